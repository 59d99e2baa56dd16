/*
 * Both handle and the frmFaceCompare search run under the device's lock, so each reply sees every
 * earlier change to the device's config map, face lists, format and upgrade counters and compare
 * handles.
 */
package com.p2p.cloudclientsdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The pass-through commands of a simulated device (part of the SimDevices stand-in).
 * TranControl/TranControlv2: inner {"Header":{"Cmd"},"Body"} → {"Header":{"Cmd","Result"},"Body"}.
 * A get answers the stored body of its key "cmd[:Channel[:StreamType[:IfNo]]]" (falling back to the
 * key without Channel, then to "cmd"); a set merges its body into the key of its get-command, for
 * the channels in CopyChannels too. Faces (4354-4357, 4362-4365), disk format (8194/8195; the
 * first status query after a format finds it running, the next one done), firmware upgrade
 * (8196/8197), reboot (8198: the logins break) and factory reset (8199) act on the device.
 * TranControlv4: frmFaceCompare here, every other URL or form (smart settings, lights) in SimSmart.
 * null = a command the device does not know.
 */
final class SimTranControl {

    private static final int RESULT_OK = 0;
    private static final int RESULT_FAILED = 1;
    private static final int RESULT_LIBRARY_FULL = 36;

    /** Upgrade states the device walks through, 7 = finished. */
    private static final int[] UPDATE_STEPS = {0, 1, 3, 4, 5, 6, 7};

    private SimTranControl() {
    }

    static JsonObject handle(SimDevices.Device dev, int cmd, JsonObject body) {
        synchronized (dev) {
            switch (cmd) {
                case 18:
                    return set(dev, cmd, 2, body);
                case 19:
                    long time = SimStream.parseTime(SimDevices.str(body, "Time", ""));
                    JsonObject reply = set(dev, cmd, 3, body);
                    if (reply != null && time >= 0) {
                        dev.mClockOffsetMs = time - System.currentTimeMillis();
                    }
                    return reply;
                case 21:
                    return set(dev, cmd, 5, body);
                case 22:
                    return set(dev, cmd, 6, body);
                case 25:
                    return set(dev, cmd, 9, body);
                case 4610:
                    return set(dev, cmd, 4609, body);
                case 8194:
                    return formatDisks(dev, body);
                case 8195:
                    return formatStatus(dev);
                case 8196:
                    dev.mUpdate = body.deepCopy();
                    dev.mUpdateStep = 0;
                    return reply(cmd, RESULT_OK, null);
                case 8197:
                    return updateStatus(dev);
                case 8198:
                    SimDevices.restart(dev);
                    return reply(cmd, RESULT_OK, null);
                case 8199:
                    dev.reset();
                    return reply(cmd, RESULT_OK, null);
                case 4354:
                case 4355:
                case 4356:
                case 4357:
                case 4362:
                case 4363:
                case 4364:
                case 4365:
                    return dev.hasFaces() ? faces(dev, cmd, body) : null;
                default:
                    JsonObject stored = lookup(dev, cmd, body);
                    if (stored == null) {
                        return null;
                    }
                    if (cmd == 3) {
                        stored.addProperty("Time", new SimpleDateFormat(SimDevices.TIME_FORMAT, Locale.US)
                                .format(new Date(System.currentTimeMillis() + dev.mClockOffsetMs)));
                    }
                    return reply(cmd, RESULT_OK, stored);
            }
        }
    }

    private static JsonObject reply(int cmd, int result, JsonObject body) {
        JsonObject header = new JsonObject();
        header.addProperty("Cmd", cmd);
        header.addProperty("Result", result);
        JsonObject reply = new JsonObject();
        reply.add("Header", header);
        reply.add("Body", body == null ? new JsonObject() : body);
        return reply;
    }

    private static String key(int cmd, int channel, int streamType, String ifNo) {
        String key = cmd + ":" + (channel > 0 ? channel : "") + ":" + (streamType > 0 ? streamType : "") + ":"
                + (ifNo == null ? "" : ifNo);
        while (key.endsWith(":")) {
            key = key.substring(0, key.length() - 1);
        }
        return key;
    }

    /** A copy of the stored body for the request's Channel/StreamType/IfNo, or null. */
    private static JsonObject lookup(SimDevices.Device dev, int cmd, JsonObject request) {
        int channel = SimDevices.num(request, "Channel", 0);
        int streamType = SimDevices.num(request, "StreamType", 0);
        String ifNo = SimDevices.str(request, "IfNo", null);
        for (String key : new String[]{key(cmd, channel, streamType, ifNo), key(cmd, 0, streamType, ifNo), key(cmd, 0, 0, null)}) {
            JsonElement stored = dev.mConfigs.get(key);
            if (stored != null && stored.isJsonObject()) {
                JsonObject body = stored.getAsJsonObject().deepCopy();
                if (channel > 0 && body.has("Channel")) {
                    body.addProperty("Channel", channel);
                }
                if (streamType > 0 && body.has("StreamType")) {
                    body.addProperty("StreamType", streamType);
                }
                return body;
            }
        }
        return null;
    }

    private static JsonObject set(SimDevices.Device dev, int cmd, int getCmd, JsonObject body) {
        JsonObject written = body.deepCopy();
        JsonElement copy = written.remove("CopyChannels");
        int channel = SimDevices.num(written, "Channel", 0);
        List<Integer> channels = new ArrayList<>();
        channels.add(channel);
        if (copy != null && copy.isJsonArray()) {
            for (int i = 0; i < copy.getAsJsonArray().size(); i++) {
                if (copy.getAsJsonArray().get(i).getAsInt() == 1 && i + 1 != channel) {
                    channels.add(i + 1);
                }
            }
        }
        for (int ch : channels) {
            JsonObject selector = written.deepCopy();
            if (ch > 0) {
                selector.addProperty("Channel", ch);
            }
            JsonObject stored = lookup(dev, getCmd, selector);
            if (stored == null) {
                return null;
            }
            for (Map.Entry<String, JsonElement> entry : selector.entrySet()) {
                stored.add(entry.getKey(), entry.getValue());
            }
            dev.mConfigs.put(key(getCmd, ch, SimDevices.num(selector, "StreamType", 0),
                    SimDevices.str(selector, "IfNo", null)), stored);
        }
        return reply(cmd, RESULT_OK, null);
    }

    private static JsonObject formatDisks(SimDevices.Device dev, JsonObject body) {
        JsonObject disks = lookup(dev, 4101, new JsonObject());
        JsonArray list = body.has("FormatList") ? body.getAsJsonArray("FormatList") : new JsonArray();
        if (disks == null || !disks.has("Disks") || list.size() == 0) {
            return reply(8194, RESULT_FAILED, null);
        }
        List<Integer> formatted = new ArrayList<>();
        for (JsonElement number : list) {
            JsonObject disk = null;
            for (JsonElement element : disks.getAsJsonArray("Disks")) {
                if (SimDevices.num(element.getAsJsonObject(), "DiskNum", -1) == number.getAsInt()) {
                    disk = element.getAsJsonObject();
                }
            }
            if (disk == null) {
                return reply(8194, RESULT_FAILED, null);
            }
            disk.addProperty("FreeSpace", SimDevices.num(disk, "Capacity", 0));
            formatted.add(number.getAsInt());
        }
        dev.mConfigs.put("4101", disks);
        dev.mFormatted = formatted;
        dev.mFormatQueries = 0;
        return reply(8194, RESULT_OK, null);
    }

    /** The disks of the last format: formatting (Status 1) at the first query, then done (3). */
    private static JsonObject formatStatus(SimDevices.Device dev) {
        JsonArray progress = new JsonArray();
        int status = dev.mFormatQueries++ == 0 ? 1 : 3;
        for (int disk : dev.mFormatted) {
            JsonObject item = new JsonObject();
            item.addProperty("DiskNo", disk);
            item.addProperty("Status", status);
            progress.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("ProgressList", progress);
        return reply(8195, RESULT_OK, body);
    }

    /** Each query moves an upgrade one state on; when finished the device has the new version. */
    private static JsonObject updateStatus(SimDevices.Device dev) {
        JsonObject body = new JsonObject();
        if (dev.mUpdate == null) {
            body.addProperty("Status", 0);
            body.addProperty("Progress", 0);
            return reply(8197, RESULT_OK, body);
        }
        int step = Math.min(dev.mUpdateStep++, UPDATE_STEPS.length - 1);
        body.addProperty("Status", UPDATE_STEPS[step]);
        body.addProperty("Progress", step * 100 / (UPDATE_STEPS.length - 1));
        if (step == UPDATE_STEPS.length - 1) {
            dev.mLogin.addProperty("Version", SimDevices.num(dev.mUpdate, "Version", SimDevices.num(dev.mLogin, "Version", 0)));
            dev.mLogin.addProperty("BuildDate", SimDevices.num(dev.mUpdate, "BuildDate", SimDevices.num(dev.mLogin, "BuildDate", 0)));
            dev.mLogin.addProperty("Upgrade", 0);
            dev.mUpdate = null;
        }
        return reply(8197, RESULT_OK, body);
    }

    // ---------------------------------------------------------------- faces

    private static JsonObject library(SimDevices.Device dev, String name) {
        for (JsonElement element : dev.mLibraries) {
            if (SimDevices.str(element.getAsJsonObject(), "TargetName", "").equals(name)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject face(SimDevices.Device dev, String faceId) {
        for (JsonElement element : dev.mFaces) {
            if (SimDevices.str(element.getAsJsonObject(), "FaceId", "").equals(faceId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> facesOf(SimDevices.Device dev, String library) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : dev.mFaces) {
            if (SimDevices.str(element.getAsJsonObject(), "TargetName", "").equals(library)) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject faces(SimDevices.Device dev, int cmd, JsonObject body) {
        String name = SimDevices.str(body, "TargetName", "");
        JsonObject library = library(dev, name);
        JsonObject result = new JsonObject();
        switch (cmd) {
            case 4363:
                result.add("EngineItems", dev.mLibraries.deepCopy());
                return reply(cmd, RESULT_OK, result);
            case 4362:
                if (name.isEmpty() || library != null) {
                    return reply(cmd, RESULT_FAILED, null);
                }
                dev.mLibraries.add(body.deepCopy());
                return reply(cmd, RESULT_OK, null);
            case 4364:
                String newName = SimDevices.str(body, "NewTargetName", "");
                if (library == null || (!newName.isEmpty() && !newName.equals(name) && library(dev, newName) != null)) {
                    return reply(cmd, RESULT_FAILED, null);
                }
                if (!newName.isEmpty()) {
                    library.addProperty("TargetName", newName);
                    for (JsonObject face : facesOf(dev, name)) {
                        face.addProperty("TargetName", newName);
                    }
                }
                library.addProperty("TargetType", SimDevices.num(body, "TargetType", SimDevices.num(library, "TargetType", 0)));
                if (body.has("LinkChList")) {
                    library.add("LinkChList", body.get("LinkChList").deepCopy());
                }
                return reply(cmd, RESULT_OK, null);
            case 4365:
                if (library == null) {
                    return reply(cmd, RESULT_FAILED, null);
                }
                dev.mLibraries.remove(library);
                for (JsonObject face : facesOf(dev, name)) {
                    dev.mFaces.remove(face);
                }
                return reply(cmd, RESULT_OK, null);
            case 4354:
                String target = SimDevices.str(body, "TargetName", "");
                if (library(dev, target) == null || SimDevices.str(body, "FaceData", "").isEmpty()) {
                    return reply(cmd, RESULT_FAILED, null);
                }
                JsonObject faces = dev.mData.getAsJsonObject("Faces");
                if (facesOf(dev, target).size() >= SimDevices.num(faces, "MaxFaces", Integer.MAX_VALUE)) {
                    return reply(cmd, RESULT_LIBRARY_FULL, null);
                }
                JsonObject face = new JsonObject();
                face.addProperty("FaceId", String.valueOf(dev.mNextFaceId++));
                face.addProperty("TargetName", target);
                face.addProperty("Name", SimDevices.str(body, "Name", ""));
                face.addProperty("Describe", SimDevices.str(body, "Describe", ""));
                face.addProperty("FaceData", SimDevices.str(body, "FaceData", ""));
                dev.mFaces.add(face);
                JsonObject added = reply(cmd, RESULT_OK, null);
                added.getAsJsonObject("Header").addProperty("FaceId", SimDevices.str(face, "FaceId", ""));
                return added;
            case 4355:
                if (library == null) {
                    return reply(cmd, RESULT_FAILED, null);
                }
                List<JsonObject> list = facesOf(dev, name);
                int offset = Math.max(0, SimDevices.num(body, "Offset", 0));
                int num = SimDevices.num(body, "Num", list.size());
                JsonArray ids = new JsonArray();
                for (int i = offset; i < list.size() && i < offset + num; i++) {
                    ids.add(SimDevices.str(list.get(i), "FaceId", ""));
                }
                result.add("FaceIds", ids);
                result.addProperty("TotalCount", list.size());
                return reply(cmd, RESULT_OK, result);
            case 4356:
                JsonObject found = face(dev, SimDevices.str(body, "FaceId", ""));
                if (found == null || (!name.isEmpty() && !name.equals(SimDevices.str(found, "TargetName", "")))) {
                    return reply(cmd, RESULT_FAILED, null);
                }
                result.addProperty("Name", SimDevices.str(found, "Name", ""));
                result.addProperty("Describe", SimDevices.str(found, "Describe", ""));
                result.addProperty("FaceData", SimDevices.str(found, "FaceData", ""));
                return reply(cmd, RESULT_OK, result);
            default:
                JsonObject removed = face(dev, SimDevices.str(body, "FaceId", ""));
                if (removed == null) {
                    return reply(cmd, RESULT_FAILED, null);
                }
                dev.mFaces.remove(removed);
                return reply(cmd, RESULT_OK, null);
        }
    }

    // ---------------------------------------------------------------- TranControlv4

    /** The reply's BinaryData (plain JSON), or null for a URL or form the device does not know. */
    static String handleV4(SimDevices.Device dev, JsonObject request, String requestJson) {
        String url = SimDevices.str(request, "UrlData", "");
        JsonObject binary = SimDevices.parse(SimDevices.str(request, "BinaryData", null));
        if (url.equals("frmFaceCompare")) {
            return dev.hasFaces() && binary != null ? faceCompare(dev, binary) : null;
        }
        return SimSmart.handleV4(dev, requestJson);
    }

    /**
     * Face search over the device's compare records: Type 3 by list type, 2 by picture, 4 status,
     * 5 a page of results, 8 release. A recorder wraps the answers in {"Result","Data"}; a
     * one-channel camera answers the Data part alone.
     */
    private static String faceCompare(SimDevices.Device dev, JsonObject binary) {
        JsonObject data = binary.has("Data") && binary.get("Data").isJsonObject() ? binary.getAsJsonObject("Data") : new JsonObject();
        boolean flat = dev.getChanNum() == 1;
        JsonObject answer = new JsonObject();
        int result = RESULT_OK;
        synchronized (dev) {
            int handle = SimDevices.num(data, "ResultHandle", 0);
            List<JsonObject> found = dev.mCompareResults.get(handle);
            switch (SimDevices.num(binary, "Type", 0)) {
                case 2:
                case 3:
                    List<JsonObject> matches = matches(dev, data, SimDevices.num(binary, "Type", 0) == 2);
                    handle = dev.mNextCompareHandle++;
                    dev.mCompareResults.put(handle, matches);
                    answer.addProperty("ResultHandle", handle);
                    break;
                case 4:
                    if (found == null) {
                        result = RESULT_FAILED;
                        answer.addProperty("StatusCode", RESULT_FAILED);
                        break;
                    }
                    answer.addProperty("StatusCode", RESULT_OK);
                    answer.addProperty("TotalSearchNum", found.size());
                    answer.addProperty("CurrentSearchNum", found.size());
                    answer.addProperty("MatchNum", found.size());
                    break;
                case 5:
                    if (found == null) {
                        result = RESULT_FAILED;
                        break;
                    }
                    int offset = Math.max(0, SimDevices.num(data, "Offset", 0));
                    int num = SimDevices.num(data, "Num", 10);
                    JsonArray page = new JsonArray();
                    for (int i = offset; i < found.size() && i < offset + num; i++) {
                        page.add(found.get(i).deepCopy());
                    }
                    answer.add("FaceResults", page);
                    break;
                case 8:
                    dev.mCompareResults.remove(handle);
                    break;
                default:
                    return null;
            }
        }
        if (flat) {
            return answer.toString();
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("Result", result);
        reply.add("Data", answer);
        return reply.toString();
    }

    /** The compare records within the time range and channels; a time without a date is today. */
    private static List<JsonObject> matches(SimDevices.Device dev, JsonObject data, boolean byPicture) {
        JsonObject faces = dev.mData.getAsJsonObject("Faces");
        JsonArray records = faces.has("Matches") ? faces.getAsJsonArray("Matches") : new JsonArray();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        long begin = SimStream.parseTime(SimDevices.str(data, "BeginDateTime", ""));
        long end = SimStream.parseTime(SimDevices.str(data, "EndDateTime", ""));
        int searchType = SimDevices.num(data, "SearchType", 0);
        int similarity = SimDevices.num(data, "Similarity", 0);
        JsonArray channels = data.has("Channels") ? data.getAsJsonArray("Channels") : null;
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : records) {
            JsonObject record = element.getAsJsonObject().deepCopy();
            String time = SimDevices.str(record, "Time", "");
            if (time.length() <= 8) {
                time = today + " " + time;
                record.addProperty("Time", time);
            }
            long at = SimStream.parseTime(time);
            if ((begin >= 0 && at < begin) || (end >= 0 && at > end)
                    || (channels != null && !contains(channels, SimDevices.num(record, "Channel", 0)))
                    || (byPicture ? SimDevices.num(record, "Similarity", 0) < similarity
                    : searchType != 0 && SimDevices.num(record, "Target", 0) != searchType)) {
                continue;
            }
            list.add(record);
        }
        return list;
    }

    private static boolean contains(JsonArray array, int value) {
        for (JsonElement element : array) {
            if (element.getAsInt() == value) {
                return true;
            }
        }
        return false;
    }
}
