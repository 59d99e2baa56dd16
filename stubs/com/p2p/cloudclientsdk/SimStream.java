package com.p2p.cloudclientsdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Streams and recordings of a simulated device (part of the SimDevices stand-in).
 * After RealPlay (until StopRealPlay, the logout or the stream target's removal; a stream switch
 * or audio on restarts with a key frame), packets go to the handle's stream target (waiting for
 * SetStreamDataCallBack if it comes later): a key frame (SPS, PPS, IDR) every LIVE_FRAMES frames and
 * P-frames of H.264 (codec 1) at the device's fps, with G.711 audio packets while audio is on. A
 * Replay streams the recording for up to ten seconds (until StopReplay), a key frame every second,
 * audio always. Smart data on: see smart() and, on a device with faces, faces().
 * Live header (31 bytes): channel short@0, type short@2 (1 video, 2 audio), audio law byte@4,
 * frame type short@5 (1/2 main I/P, 3/4 sub I/P), seconds int@7, microseconds int@11,
 * width short@15, height short@17, fps short@27. Replay header (35 bytes): channel, type (4 video,
 * 5 audio), replay id int@4, law byte@8, then the live fields 4 bytes later. Times are the device's
 * local clock. Body: a 36-byte frame header (frame number int@8, width short@24, height short@26,
 * codec byte@28, relative ms int@32), then the payload (Annex-B H.264, or 320 bytes of G.711).
 */
final class SimStream {

    private static final int CODEC_H264 = 1;
    private static final int LIVE_FRAMES = 12;
    private static final int REPLAY_SECONDS = 10;
    private static final int AUDIO_SAMPLES = 320;
    private static final long TARGET_WAIT_MS = 5000;

    private SimStream() {
    }

    /** Starts the stream on the channel, or has the running one send a key frame next. */
    static void live(SimDevices.Session session, int channel) {
        int[] state = session.mLive.get(channel);
        if (state == null) {
            return;
        }
        synchronized (state) {
            boolean running = state[3] > 0;
            state[3] = LIVE_FRAMES;
            state[4] = 1;
            if (running) {
                return;
            }
        }
        start(() -> {
            JsonObject stream = session.mDevice.stream();
            int fps = Math.max(1, SimDevices.num(stream, "Fps", 25));
            int law = SimDevices.num(stream, "AudioCodec", 1);
            while (waitTarget(session) && session.mLive.get(channel) == state) {
                boolean key;
                synchronized (state) {
                    key = state[4] == 1 || state[3] == 1;
                    state[3] = state[3] <= 1 ? LIVE_FRAMES : state[3] - 1;
                    state[4] = 0;
                }
                int[] size = size(stream, state[0]);
                long now = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();
                int frameNo = state[2]++;
                byte[] head = new byte[31];
                putShort(head, 0, channel);
                putShort(head, 2, 1);
                putShort(head, 5, (state[0] == 1 ? 1 : 3) + (key ? 0 : 1));
                putTime(head, 7, now);
                putShort(head, 15, size[0]);
                putShort(head, 17, size[1]);
                putShort(head, 27, fps);
                byte[] body = frame(frameNo, size, CODEC_H264, frameNo * 1000 / fps, video(size, key));
                CloudEyeAPI.deliverStreamData(session.mHandle, head, head.length, body, body.length);
                if (key && state[5] == 1) {
                    smart(session, channel);
                }
                if (state[1] == 1) {
                    byte[] audioHead = new byte[31];
                    putShort(audioHead, 0, channel);
                    putShort(audioHead, 2, 2);
                    audioHead[4] = (byte) law;
                    putTime(audioHead, 7, now);
                    byte[] audio = frame(frameNo, new int[2], law, frameNo * 1000 / fps, audio(law, frameNo));
                    CloudEyeAPI.deliverStreamData(session.mHandle, audioHead, audioHead.length, audio, audio.length);
                }
                SimDevices.sleep(1000 / fps);
            }
            synchronized (state) {
                state[3] = 0;
            }
        });
    }

    static void replay(SimDevices.Session session, int replayId, long beginMs) {
        start(() -> {
            JsonObject stream = session.mDevice.stream();
            int fps = Math.max(1, SimDevices.num(stream, "Fps", 25));
            int law = SimDevices.num(stream, "AudioCodec", 1);
            for (int i = 0; i < fps * REPLAY_SECONDS && waitTarget(session); i++) {
                int[] replay = session.mReplays.get(replayId);
                if (replay == null) {
                    return;
                }
                int[] size = size(stream, replay[1]);
                long at = beginMs + TimeZone.getDefault().getRawOffset() + i * 1000L / fps;
                byte[] head = new byte[35];
                putShort(head, 0, replay[0]);
                putShort(head, 2, 4);
                putInt(head, 4, replayId);
                putShort(head, 9, (replay[1] == 1 ? 1 : 3) + (i % fps == 0 ? 0 : 1));
                putTime(head, 11, at);
                putShort(head, 19, size[0]);
                putShort(head, 21, size[1]);
                putShort(head, 31, fps);
                byte[] body = frame(i + 1, size, CODEC_H264, i * 1000 / fps, video(size, i % fps == 0));
                CloudEyeAPI.deliverStreamData(session.mHandle, head, head.length, body, body.length);
                byte[] audioHead = new byte[35];
                putShort(audioHead, 0, replay[0]);
                putShort(audioHead, 2, 5);
                putInt(audioHead, 4, replayId);
                audioHead[8] = (byte) law;
                putTime(audioHead, 11, at);
                byte[] audio = frame(i + 1, new int[2], law, i * 1000 / fps, audio(law, i));
                CloudEyeAPI.deliverStreamData(session.mHandle, audioHead, audioHead.length, audio, audio.length);
                SimDevices.sleep(1000 / fps);
            }
        });
    }

    /**
     * Smart data on (ControlRealPlay 9) on a device with faces: one result frame (type 1, frame type
     * 8) whose face node (type 19) carries the picture of each stored face as a capture. Body: 36-byte
     * head (node count short@24), per node 20 bytes (magic, version, id, data length, type) and the
     * node data: seven ints (result count, seek, length, picture seek, picture length, box seek,
     * box length), then the picture.
     */
    static void faces(SimDevices.Session session, int channel) {
        if (!session.mDevice.hasFaces()) {
            return;
        }
        List<byte[]> nodes = new ArrayList<>();
        int id = 1;
        synchronized (session.mDevice) {
            for (JsonElement face : session.mDevice.mFaces) {
                byte[] picture = java.util.Base64.getDecoder().decode(SimDevices.str(face.getAsJsonObject(), "FaceData", ""));
                byte[] node = new byte[20 + 28 + picture.length];
                putInt(node, 4, 2);
                putInt(node, 8, id++);
                putInt(node, 12, 28 + picture.length);
                putInt(node, 16, 19);
                putInt(node, 20 + 12, 28);
                putInt(node, 20 + 16, picture.length);
                System.arraycopy(picture, 0, node, 48, picture.length);
                nodes.add(node);
            }
        }
        start(() -> {
            if (!waitTarget(session)) {
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] head = new byte[36];
            putShort(head, 24, nodes.size());
            body.write(head, 0, head.length);
            for (byte[] node : nodes) {
                body.write(node, 0, node.length);
            }
            byte[] header = new byte[31];
            putShort(header, 0, channel);
            putShort(header, 2, 1);
            putShort(header, 5, 8);
            putTime(header, 7, System.currentTimeMillis() + TimeZone.getDefault().getRawOffset());
            CloudEyeAPI.deliverStreamData(session.mHandle, header, header.length, body.toByteArray(), body.size());
        });
    }

    /**
     * Smart data while on (ControlRealPlay 9 until 10), sent with each key frame by a camera
     * (DevType 3) whose region rule (/SmartServer/Attribute/DetectRegion, Device0/Channel0/WireId0)
     * is enabled: a rule frame (frame type 7) with the rule's polygon, then a result frame (type 8)
     * with one object box in the middle of the polygon's bounds. Each body: the 36-byte head (node
     * count short@24), one node (20 bytes: magic, version 1, id 1, data length, type 2 region) and
     * its data: the 192-byte region rule (vertex count int@180, seek @184, length @188) then the
     * vertices, or the 20-byte region result (object count @8, seek @12, length @16) then the box.
     * Points and boxes are fractions of the picture (numerator, denominator int pairs).
     */
    private static void smart(SimDevices.Session session, int channel) {
        if (session.mDevice.getDevType() != SimSmart.DEV_TYPE_IPC) {
            return;
        }
        JsonObject read = new JsonObject();
        read.addProperty("Opt", 1);
        read.addProperty("UrlData", "/SmartServer/Attribute/DetectRegion");
        JsonObject rule = SimDevices.parse(SimSmart.handleV4(session.mDevice, read.toString()));
        for (String key : new String[]{"DetectRegion", "Device0", "Channel0"}) {
            rule = rule != null && rule.get(key) != null && rule.get(key).isJsonObject() ? rule.getAsJsonObject(key) : null;
        }
        if (rule == null || SimDevices.num(rule, "Enable", 0) != 1 || !rule.has("WireId0")) {
            return;
        }
        JsonObject wire = rule.getAsJsonObject("WireId0");
        JsonObject vertices = wire.has("VerTex") ? wire.getAsJsonObject("VerTex") : new JsonObject();
        int count = Math.min(SimDevices.num(wire, "VertexCnt", 0), vertices.size());
        if (count < 3) {
            return;
        }
        byte[] ruleData = new byte[192 + count * 16];
        putInt(ruleData, 0, SimDevices.num(wire, "DetectType", 0));
        putInt(ruleData, 180, count);
        putInt(ruleData, 184, 192);
        putInt(ruleData, 188, count * 16);
        float[] bounds = {1, 1, 0, 0};
        for (int i = 0; i < count; i++) {
            JsonObject vertex = vertices.getAsJsonObject("VerTex" + i);
            float x = vertex.get("X").getAsFloat();
            float y = vertex.get("Y").getAsFloat();
            putPercent(ruleData, 192 + i * 16, x);
            putPercent(ruleData, 200 + i * 16, y);
            bounds = new float[]{Math.min(bounds[0], x), Math.min(bounds[1], y), Math.max(bounds[2], x), Math.max(bounds[3], y)};
        }
        byte[] resultData = new byte[20 + 32];
        putInt(resultData, 8, 1);
        putInt(resultData, 12, 20);
        putInt(resultData, 16, 32);
        float w = (bounds[2] - bounds[0]) / 2;
        float h = (bounds[3] - bounds[1]) / 2;
        float[] box = {bounds[0] + w / 2, bounds[1] + h / 2, w, h};
        for (int i = 0; i < 4; i++) {
            putPercent(resultData, 20 + i * 8, box[i]);
        }
        long now = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();
        int frameType = 7;
        for (byte[] data : new byte[][]{ruleData, resultData}) {
            byte[] body = new byte[36 + 20 + data.length];
            putShort(body, 24, 1);
            putInt(body, 36 + 4, 1);
            putInt(body, 36 + 8, 1);
            putInt(body, 36 + 12, data.length);
            putInt(body, 36 + 16, 2);
            System.arraycopy(data, 0, body, 56, data.length);
            byte[] header = new byte[31];
            putShort(header, 0, channel);
            putShort(header, 2, 1);
            putShort(header, 5, frameType++);
            putTime(header, 7, now);
            CloudEyeAPI.deliverStreamData(session.mHandle, header, header.length, body, body.length);
        }
    }

    private static void putPercent(byte[] buffer, int offset, float fraction) {
        putInt(buffer, offset, Math.round(fraction * 10000));
        putInt(buffer, offset + 4, 10000);
    }

    private static void start(Runnable burst) {
        Thread thread = new Thread(burst, "SimStream");
        thread.setDaemon(true);
        thread.start();
    }

    private static boolean waitTarget(SimDevices.Session session) {
        long deadline = System.currentTimeMillis() + TARGET_WAIT_MS;
        while (!session.mStreamTarget && SimDevices.alive(session) && System.currentTimeMillis() < deadline) {
            SimDevices.sleep(20);
        }
        return session.mStreamTarget && SimDevices.alive(session);
    }

    /** {width, height} of stream type 1 (Main) or 2 (Sub). */
    private static int[] size(JsonObject stream, int streamType) {
        JsonElement size = stream.get(streamType == 1 ? "Main" : "Sub");
        if (size == null || !size.isJsonArray() || size.getAsJsonArray().size() < 2) {
            return streamType == 1 ? new int[]{1280, 720} : new int[]{640, 360};
        }
        return new int[]{size.getAsJsonArray().get(0).getAsInt(), size.getAsJsonArray().get(1).getAsInt()};
    }

    private static byte[] frame(int frameNo, int[] size, int codec, int relativeMs, byte[] payload) {
        byte[] body = new byte[36 + payload.length];
        putInt(body, 8, frameNo);
        putShort(body, 24, size[0]);
        putShort(body, 26, size[1]);
        body[28] = (byte) codec;
        putInt(body, 32, relativeMs);
        System.arraycopy(payload, 0, body, 36, payload.length);
        return body;
    }

    private static byte[] video(int[] size, boolean key) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] slice = new byte[key ? 240 : 60];
        Arrays.fill(slice, (byte) 0x5A);
        slice[0] = (byte) (key ? 0x88 : 0x9A);
        if (key) {
            nal(out, 0x67, sps(size[0], size[1]));
            nal(out, 0x68, pps());
            nal(out, 0x65, slice);
        } else {
            nal(out, 0x41, slice);
        }
        return out.toByteArray();
    }

    /** Baseline-profile SPS for width x height (cropped to it). */
    private static byte[] sps(int width, int height) {
        Bits bits = new Bits();
        int mbWidth = (width + 15) / 16;
        int mbHeight = (height + 15) / 16;
        bits.u(8, 66);
        bits.u(8, 0xC0);
        bits.u(8, width * height > 1280 * 720 ? 40 : 31);
        bits.ue(0);
        bits.ue(0);
        bits.ue(2);
        bits.ue(1);
        bits.u(1, 0);
        bits.ue(mbWidth - 1);
        bits.ue(mbHeight - 1);
        bits.u(1, 1);
        bits.u(1, 1);
        int cropRight = (mbWidth * 16 - width) / 2;
        int cropBottom = (mbHeight * 16 - height) / 2;
        bits.u(1, cropRight > 0 || cropBottom > 0 ? 1 : 0);
        if (cropRight > 0 || cropBottom > 0) {
            bits.ue(0);
            bits.ue(cropRight);
            bits.ue(0);
            bits.ue(cropBottom);
        }
        bits.u(1, 0);
        return bits.trailing();
    }

    private static byte[] pps() {
        Bits bits = new Bits();
        bits.ue(0);
        bits.ue(0);
        bits.u(2, 0);
        bits.ue(0);
        bits.ue(0);
        bits.ue(0);
        bits.u(3, 0);
        bits.ue(0);
        bits.ue(0);
        bits.ue(0);
        bits.u(1, 1);
        bits.u(2, 0);
        return bits.trailing();
    }

    /** Start code, NAL header, then the payload with emulation-prevention bytes. */
    private static void nal(ByteArrayOutputStream out, int header, byte[] rbsp) {
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(1);
        out.write(header);
        int zeros = 0;
        for (byte b : rbsp) {
            if (zeros >= 2 && (b & 0xFF) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(b);
            zeros = b == 0 ? zeros + 1 : 0;
        }
    }

    private static final class Bits {
        private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();
        private int mCurrent;
        private int mCount;

        void u(int n, int value) {
            for (int i = n - 1; i >= 0; i--) {
                mCurrent = (mCurrent << 1) | ((value >> i) & 1);
                if (++mCount == 8) {
                    mOut.write(mCurrent);
                    mCurrent = 0;
                    mCount = 0;
                }
            }
        }

        void ue(int value) {
            int length = 32 - Integer.numberOfLeadingZeros(value + 1);
            u(length - 1, 0);
            u(length, value + 1);
        }

        byte[] trailing() {
            u(1, 1);
            while (mCount != 0) {
                u(1, 0);
            }
            return mOut.toByteArray();
        }
    }

    /** 320 samples of a 440 Hz tone in G.711 (law 1 µ-law, 2 A-law). */
    private static byte[] audio(int law, int packetNo) {
        byte[] out = new byte[AUDIO_SAMPLES];
        for (int i = 0; i < AUDIO_SAMPLES; i++) {
            short sample = (short) (4000 * Math.sin(2 * Math.PI * 440 * (packetNo * AUDIO_SAMPLES + i) / 8000.0));
            out[i] = law == 2 ? G711.linearToAlaw(sample) : G711.linearToUlaw(sample);
        }
        return out;
    }

    // ---------------------------------------------------------------- recordings

    /** Param.FileInfo of FindFile; times "yyyy-MM-dd HH:mm:ssz00". */
    static JsonArray findFiles(SimDevices.Device dev, int channel, int fileType, String begin, String end) {
        long from = parseTime(begin);
        long to = parseTime(end);
        List<JsonObject> files = new ArrayList<>();
        JsonArray recordings = dev.mData.has("Recordings") ? dev.mData.getAsJsonArray("Recordings") : new JsonArray();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (JsonElement element : recordings) {
            JsonObject recording = element.getAsJsonObject();
            int type = SimDevices.num(recording, "FileType", 1);
            if (SimDevices.num(recording, "Channel", 0) != channel || (fileType != -1 && fileType != type)) {
                continue;
            }
            String start = SimDevices.str(recording, "StartTime", "");
            String stop = SimDevices.str(recording, "StopTime", "");
            List<String> days = new ArrayList<>();
            if (start.length() > 8) {
                days.add("");
            } else if (from >= 0 && to >= from) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(from);
                for (int n = 0; n < 31 && calendar.getTimeInMillis() <= to; n++) {
                    days.add(day.format(calendar.getTime()) + " ");
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }
            }
            for (String date : days) {
                long s = parseTime(date + start);
                long e = parseTime(date + stop);
                if (s < 0 || e < s || (from >= 0 && e < from) || (to >= 0 && s > to)) {
                    continue;
                }
                JsonObject file = new JsonObject();
                file.addProperty("Channel", channel);
                file.addProperty("FileType", type);
                file.addProperty("StartTime", format(s) + "z00");
                file.addProperty("StopTime", format(e) + "z00");
                file.addProperty("FileSize", SimDevices.num(recording, "FileSize", 0));
                files.add(file);
            }
        }
        files.sort((a, b) -> SimDevices.str(a, "StartTime", "").compareTo(SimDevices.str(b, "StartTime", "")));
        JsonArray list = new JsonArray();
        for (JsonObject file : files) {
            list.add(file);
        }
        return list;
    }

    /** Local "yyyy-MM-dd HH:mm:ss" (anything after it, such as "z00", ignored) in ms, or -1. */
    static long parseTime(String text) {
        if (text == null || text.length() < 19) {
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat(SimDevices.TIME_FORMAT, Locale.US);
        format.setLenient(false);
        try {
            return format.parse(text.substring(0, 19)).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    private static String format(long ms) {
        return new SimpleDateFormat(SimDevices.TIME_FORMAT, Locale.US).format(new Date(ms));
    }

    // ---------------------------------------------------------------- little-endian fields

    static void putShort(byte[] buffer, int offset, int value) {
        buffer[offset] = (byte) value;
        buffer[offset + 1] = (byte) (value >> 8);
    }

    static void putInt(byte[] buffer, int offset, int value) {
        putShort(buffer, offset, value);
        putShort(buffer, offset + 2, value >> 16);
    }

    /** Seconds at offset, microseconds of the second at offset + 4. */
    private static void putTime(byte[] buffer, int offset, long ms) {
        putInt(buffer, offset, (int) (ms / 1000));
        putInt(buffer, offset + 4, (int) (ms % 1000) * 1000);
    }
}
