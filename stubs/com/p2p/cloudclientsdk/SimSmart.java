package com.p2p.cloudclientsdk;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the smart-analysis settings a device keeps (they live on the camera or recorder,
 * which is not rebuilt), reached through TranControlv4.
 * A camera (DevType 3) answers paths such as /SmartServer/Attribute/CounterWire: Opt 1 reads the
 * stored JSON, Opt 0 merges BinaryData into it. A recorder answers forms such as
 * frmTargetCountPara: BinaryData {"Type":0 read|1 write,"Ch","Data"}, a read gives
 * {"Result":0,"Data":{...}}, a write merges Data into the channel's record; a channel whose camera
 * lacks the form answers {"Result":1,"ErrorString":"FrontNotsupport"}.
 * Starting state: stubs/smart-defaults.json ("IPC" paths; "NVR" forms for the whole "Device" or per
 * "Channel", and the "Unsupported" forms per channel number; "Devices" holds per-UID changes to
 * these; "@Name" strings stand for "Templates" entries).
 */
public class SimSmart {

    static final String DEFAULTS_FILE = "stubs/smart-defaults.json";
    static final int DEV_TYPE_IPC = 3;
    static final int RESULT_FAILED = 1;
    static final String FRONT_NOT_SUPPORT = "FrontNotsupport";
    /** Keys of a form's Data that pick one of its records, e.g. SmartLinkType 5 (persons). */
    private static final String[] SELECTORS = {"SmartLinkType", "DetectLinkType", "AlarmTimeType"};
    /** Recorder lists that hold one entry per channel. */
    private static final Set<String> CHANNEL_LISTS = new HashSet<>(Arrays.asList("RelRecordChan", "RelPreviewChan",
            "RelSnapChan", "PresetEnable", "PresetNo", "CruiseEnable", "CruiseNo", "TrackEnable", "TrackNo"));

    private static final Gson sGson = new Gson();
    private static JsonObject sDefaults;
    private static final Map<String, DeviceState> sStates = new HashMap<>();

    private static class DeviceState {
        JsonObject mProfile;
        /** Path, or form + selectors + channel, to the stored JSON. */
        final Map<String, JsonElement> mStore = new HashMap<>();
    }

    /**
     * Answers one TranControlv4 request of dev: returns the reply body (GetResponse carries it as
     * Param.BinaryData, DataSize = its length), or null for a request it does not know.
     */
    public static synchronized String handleV4(SimDevices.Device dev, String requestJson) {
        JsonObject request = object(parse(requestJson));
        String url = string(request, "UrlData");
        if (dev == null || url == null) {
            return null;
        }
        DeviceState state = sStates.get(dev.getUid());
        if (state == null) {
            state = new DeviceState();
            state.mProfile = profile(dev);
            sStates.put(dev.getUid(), state);
        }
        if (dev.getDevType() == DEV_TYPE_IPC) {
            return onCamera(state, url, request);
        }
        return onRecorder(dev, state, url, request);
    }

    /** Forgets what was written, so every device starts again from the data file. */
    static synchronized void reset() {
        sStates.clear();
        sDefaults = null;
    }

    private static String onCamera(DeviceState state, String url, JsonObject request) {
        JsonElement initial = state.mProfile.get(url);
        if (initial == null || !initial.isJsonObject()) {
            return null;
        }
        JsonObject stored = (JsonObject) state.mStore.get(url);
        if (stored == null) {
            stored = initial.deepCopy().getAsJsonObject();
            state.mStore.put(url, stored);
        }
        int opt = integer(request, "Opt", -1);
        if (opt == 1) {
            return sGson.toJson(stored);
        }
        JsonObject written = object(parse(string(request, "BinaryData")));
        if (opt != 0 || written == null) {
            return null;
        }
        merge(stored, written);
        return result(0, null);
    }

    private static String onRecorder(SimDevices.Device dev, DeviceState state, String form, JsonObject request) {
        JsonObject param = object(parse(string(request, "BinaryData")));
        if (param == null) {
            return null;
        }
        int type = integer(param, "Type", -1);
        int ch = integer(param, "Ch", 0);
        JsonObject data = object(param.get("Data"));
        if (data == null) {
            data = new JsonObject();
        }
        JsonObject deviceForms = object(state.mProfile.get("Device"));
        JsonObject channelForms = object(state.mProfile.get("Channel"));
        String key = form;
        JsonObject initial;
        if (deviceForms != null && object(deviceForms.get(form)) != null) {
            initial = deviceForms.getAsJsonObject(form);
        } else if (channelForms != null && object(channelForms.get(form)) != null) {
            if (!isSupported(dev, state.mProfile, form, ch)) {
                return result(RESULT_FAILED, FRONT_NOT_SUPPORT);
            }
            initial = channelForms.getAsJsonObject(form);
            key = form + "#" + ch;
        } else {
            return null;
        }
        if (type != 0 && type != 1) {
            return null;
        }
        for (String selector : SELECTORS) {
            if (data.has(selector)) {
                key += "|" + selector + "=" + data.get(selector).getAsString();
            }
        }
        JsonObject stored = (JsonObject) state.mStore.get(key);
        if (stored == null) {
            stored = initial.deepCopy();
            for (String selector : SELECTORS) {
                if (data.has(selector)) {
                    stored.add(selector, data.get(selector).deepCopy());
                }
            }
            fitChannels(stored, dev.getChanNum());
            state.mStore.put(key, stored);
        }
        if (type == 0) {
            JsonObject reply = new JsonObject();
            reply.addProperty("Result", 0);
            reply.add("Data", stored);
            return sGson.toJson(reply);
        }
        merge(stored, data);
        return result(0, null);
    }

    /** A channel out of 1..ChanNum has no camera; "Unsupported" lists the forms each camera lacks. */
    private static boolean isSupported(SimDevices.Device dev, JsonObject profile, String form, int ch) {
        if (ch < 1 || ch > dev.getChanNum()) {
            return false;
        }
        JsonObject unsupported = object(profile.get("Unsupported"));
        JsonElement forms = unsupported == null ? null : unsupported.get(String.valueOf(ch));
        return forms == null || !forms.isJsonArray() || !forms.getAsJsonArray().contains(new JsonPrimitive(form));
    }

    private static String result(int result, String error) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Result", result);
        if (error != null) {
            reply.addProperty("ErrorString", error);
        }
        return sGson.toJson(reply);
    }

    private static JsonObject profile(SimDevices.Device dev) {
        JsonObject defaults = defaults();
        JsonObject base = object(defaults.get(dev.getDevType() == DEV_TYPE_IPC ? "IPC" : "NVR"));
        JsonObject profile = base == null ? new JsonObject() : base.deepCopy();
        JsonObject devices = object(defaults.get("Devices"));
        JsonObject changes = devices == null ? null : object(devices.get(dev.getUid()));
        if (changes != null) {
            merge(profile, changes);
        }
        return profile;
    }

    private static JsonObject defaults() {
        if (sDefaults == null) {
            File file = new File(DEFAULTS_FILE);
            try {
                JsonObject defaults = object(parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
                if (defaults == null) {
                    throw new IllegalStateException("not a JSON object: " + file.getAbsolutePath());
                }
                JsonObject templates = object(defaults.remove("Templates"));
                sDefaults = (JsonObject) resolve(defaults, templates == null ? new JsonObject() : templates);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file.getAbsolutePath(), e);
            }
        }
        return sDefaults;
    }

    /** Replaces each "@Name" string whose Name is a template by a copy of that template. */
    private static JsonElement resolve(JsonElement element, JsonObject templates) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String name = element.getAsString();
            if (name.startsWith("@") && templates.has(name.substring(1))) {
                return resolve(templates.get(name.substring(1)).deepCopy(), templates);
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            for (String key : new ArrayList<>(object.keySet())) {
                object.add(key, resolve(object.get(key), templates));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolve(array.get(i), templates));
            }
        }
        return element;
    }

    /** Objects merge key by key; any other written value (lists too) replaces the stored one. */
    private static void merge(JsonObject stored, JsonObject written) {
        for (Map.Entry<String, JsonElement> entry : written.entrySet()) {
            JsonObject storedChild = object(stored.get(entry.getKey()));
            JsonObject writtenChild = object(entry.getValue());
            if (storedChild != null && writtenChild != null) {
                merge(storedChild, writtenChild);
            } else {
                stored.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
    }

    /** Sizes the per-channel lists to the recorder's channel count, repeating the last entry. */
    private static void fitChannels(JsonElement element, int chanNum) {
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                fitChannels(child, chanNum);
            }
        }
        if (!element.isJsonObject()) {
            return;
        }
        JsonObject object = element.getAsJsonObject();
        for (String key : new ArrayList<>(object.keySet())) {
            JsonElement value = object.get(key);
            if (key.equals("SupportLocalChNum")) {
                object.addProperty(key, chanNum);
            } else if (CHANNEL_LISTS.contains(key) && value.isJsonArray()) {
                JsonArray list = value.getAsJsonArray();
                JsonArray fitted = new JsonArray();
                for (int i = 0; i < chanNum; i++) {
                    if (i < list.size()) {
                        fitted.add(list.get(i).deepCopy());
                    } else {
                        fitted.add(list.size() > 0 ? list.get(list.size() - 1).deepCopy() : new JsonPrimitive(0));
                    }
                }
                object.add(key, fitted);
            } else {
                fitChannels(value, chanNum);
            }
        }
    }

    private static JsonElement parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return JsonParser.parseString(json);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject object(JsonElement element) {
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    private static int integer(JsonObject object, String key, int fallback) {
        JsonElement value = object == null ? null : object.get(key);
        try {
            return value != null && value.isJsonPrimitive() ? value.getAsInt() : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
