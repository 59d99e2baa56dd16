package com.p2p.cloudclientsdk;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the far side of the P2P SDK: the super/P2P servers and one simulated device per
 * UID (cameras and recorders are not rebuilt). The starting state is one JSON data file, read on
 * first use: system property {@code cloudeye.devices}, default {@code stubs/devices.json}
 * (relative to the working directory). It holds the server addresses and, per device: Uid,
 * UserName/Password, Online, Ip/DirectPort (LAN search and direct login), Stream (resolutions,
 * fps, audio law), Login (the LoginInfoParam JSON), Configs (reply bodies of the TranControl
 * get-commands, keyed "cmd[:Channel[:StreamType[:IfNo]]]"), Recordings (a time without a date
 * means every day) and Faces (libraries, faces, compare matches). The smart and light forms of
 * TranControlv4 are SimSmart's (stubs/smart-defaults.json).
 *
 * CloudEyeAPI hands on to these entry points, one line per member:
 *   Login4P2PServer → login4P2PServer     Login4Direct → login4Direct      Logout → logout
 *   QueryServer → queryServer             QueryP2PServer → queryP2PServer  QueryDeviceState → queryDeviceState
 *   ConfigureDevice → configureDevice     GetLastError → getLastError
 *   RealPlay → realPlay   StopRealPlay → stopRealPlay   ControlRealPlay → controlRealPlay
 *   ControlPTZ → controlPTZ   Talk → talk   StopTalk → stopTalk   SendTalkData → sendTalkData
 *   FindFile → findFile   Replay → replay   ControlReplay → controlReplay   StopReplay → stopReplay
 *   TranControl → tranControl   TranControlv2 → tranControlv2   TranControlv4 → tranControlv4
 *   SubscribeAlarmv2 → subscribeAlarmv2   StartSearch → startSearch (after storing the target)
 *   SetStreamDataCallBack → streamTarget (after storing the target)
 * Replies go to CloudEyeAPI.deliverResponse a moment after the request (the caller first files
 * the sequence number), packets to deliverStreamData / deliverAlarmData / deliverSearchDev /
 * deliverException. Reply Cmd 0xA013/0xA017/0xA019 (TranControl/v2/v4) are the ones the app
 * checks; the other reply Cmds are this stand-in's own.
 * For tests: raiseAlarm, setOnline, sessionCount, device, reload.
 */
public class SimDevices {

    private static final String TAG = "SimDevices";

    public static final int ERROR_PASSWORD = 29;
    public static final int ERROR_NETWORK = 55;
    /** A request the device refused for its parameters (this stand-in's own code). */
    public static final int ERROR_PARAMETER = 17;

    static final int RESULT_OK = 0;
    static final int RESULT_FAILED = 1;
    static final int RESULT_NOT_PLAYING = 9;
    static final int RESULT_UNSUPPORTED = -9;

    static final int RES_REALPLAY = 0xA001;
    static final int RES_STOPREALPLAY = 0xA003;
    static final int RES_CTRLREALPLAY = 0xA005;
    static final int RES_PTZ = 0xA007;
    static final int RES_TALK = 0xA009;
    static final int RES_STOPTALK = 0xA00B;
    static final int RES_FINDFILE = 0xA00D;
    static final int RES_REPLAY = 0xA00F;
    static final int RES_CTRLREPLAY = 0xA011;
    static final int RES_TRANCONTROL = 0xA013;
    static final int RES_STOPREPLAY = 0xA015;
    static final int RES_TRANCONTROLV2 = 0xA017;
    static final int RES_TRANCONTROLV4 = 0xA019;
    static final int CMD_CONFIGURE_PORT = 0xA01B;
    static final int RES_SUBSCRIBE = 0xA01D;

    private static final long REPLY_DELAY_MS = 80;

    static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static Map<String, Device> sDevices;
    private static JsonObject sServers = new JsonObject();
    private static final Map<Long, Session> sSessions = new ConcurrentHashMap<>();
    private static final AtomicLong sNextHandle = new AtomicLong(0x1000);
    private static final AtomicInteger sNextSeqNo = new AtomicInteger(1);
    private static final AtomicInteger sNextCapture = new AtomicInteger(1);
    private static volatile int sLastError;
    private static final ScheduledExecutorService sReplies = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "SimDevices-replies");
        thread.setDaemon(true);
        return thread;
    });

    /** One simulated device; its state is guarded by the object's monitor. */
    public static class Device {
        final JsonObject mData;
        final String mUid;
        volatile boolean mOnline;
        volatile int mDirectPort;
        final JsonObject mLogin;
        final Map<String, JsonElement> mConfigs = new LinkedHashMap<>();
        final JsonArray mLibraries;
        final JsonArray mFaces;
        int mNextFaceId;
        final Map<Integer, List<JsonObject>> mCompareResults = new LinkedHashMap<>();
        int mNextCompareHandle = 1;
        int mNextReplayId = 1;
        long mClockOffsetMs;
        List<Integer> mFormatted = new ArrayList<>();
        int mFormatQueries;
        JsonObject mUpdate;
        int mUpdateStep;
        /** The last second of talk the device heard, as decoded 8 kHz samples. */
        final java.util.Deque<Short> mHeard = new java.util.ArrayDeque<>();

        Device(JsonObject data) {
            mData = data;
            mUid = str(data, "Uid", "");
            mOnline = !data.has("Online") || data.get("Online").getAsBoolean();
            mDirectPort = num(data, "DirectPort", 0);
            mLogin = data.has("Login") ? data.getAsJsonObject("Login").deepCopy() : new JsonObject();
            if (!mLogin.has("SerialNo")) {
                mLogin.addProperty("SerialNo", mUid);
            }
            JsonObject faces = data.has("Faces") ? data.getAsJsonObject("Faces") : null;
            mLibraries = faces != null && faces.has("Libraries") ? faces.getAsJsonArray("Libraries").deepCopy() : null;
            mFaces = faces != null && faces.has("Faces") ? faces.getAsJsonArray("Faces").deepCopy() : null;
            if (mFaces != null) {
                for (JsonElement face : mFaces) {
                    mNextFaceId = Math.max(mNextFaceId, num(face.getAsJsonObject(), "FaceId", 0));
                }
            }
            mNextFaceId++;
            reset();
        }

        /** Factory state of the configurations. */
        synchronized void reset() {
            mConfigs.clear();
            JsonObject configs = mData.getAsJsonObject("Configs");
            if (configs != null) {
                for (Map.Entry<String, JsonElement> entry : configs.entrySet()) {
                    mConfigs.put(entry.getKey(), entry.getValue().deepCopy());
                }
            }
            mClockOffsetMs = 0;
        }

        public String getUid() {
            return mUid;
        }

        public int getDevType() {
            return num(mLogin, "Type", 0);
        }

        public int getChanNum() {
            return num(mLogin, "ChanNum", 1);
        }

        JsonObject stream() {
            return mData.has("Stream") ? mData.getAsJsonObject("Stream") : new JsonObject();
        }

        synchronized String loginInfo() {
            return mLogin.toString();
        }

        boolean hasFaces() {
            return mLibraries != null && mFaces != null;
        }
    }

    /** A login handle and what runs on it. */
    static class Session {
        final long mHandle;
        final Device mDevice;
        volatile boolean mAlive = true;
        volatile boolean mStreamTarget;
        volatile boolean mTalk;
        /** Last PTZ command taken (100 = stopped). */
        volatile int mPtz = 100;
        /** Every PTZ command taken, as "cmd/Params[0]" (the flag, or the preset number). */
        final List<String> mPtzLog = new java.util.concurrent.CopyOnWriteArrayList<>();
        final int[] mAlarmTypes = new int[8];
        /** Channel → {stream type, audio on, next frame number, frames left to send, key frame next, smart data on}. */
        final Map<Integer, int[]> mLive = new ConcurrentHashMap<>();
        /** Replay id → {channel, stream type}. */
        final Map<Integer, int[]> mReplays = new ConcurrentHashMap<>();

        Session(long handle, Device device) {
            mHandle = handle;
            mDevice = device;
        }
    }

    /** Result and Param of a reply. */
    static class Answer {
        final int mResult;
        final JsonObject mParam;

        Answer(int result, JsonObject param) {
            mResult = result;
            mParam = param;
        }

        static Answer ok(JsonObject param) {
            return new Answer(RESULT_OK, param);
        }

        static Answer fail(int result) {
            return new Answer(result, null);
        }
    }

    interface Handler {
        Answer handle(Session session, JsonObject request);
    }

    // ---------------------------------------------------------------- data file

    private static synchronized Map<String, Device> devices() {
        if (sDevices == null) {
            sDevices = new LinkedHashMap<>();
            String path = System.getProperty("cloudeye.devices", "stubs/devices.json");
            try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                sServers = root;
                for (JsonElement element : root.getAsJsonArray("Devices")) {
                    Device device = new Device(element.getAsJsonObject());
                    sDevices.put(device.mUid, device);
                }
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "no device data from " + path, e);
            }
        }
        return sDevices;
    }

    /** Drops every login and reads the data file again. */
    public static synchronized void reload() {
        for (Session session : sSessions.values()) {
            session.mAlive = false;
        }
        sSessions.clear();
        sDevices = null;
        SimSmart.reset();
        devices();
    }

    /** The camera that stands in access-point mode for the Wi-Fi setup: the first device of the data file. */
    public static Device accessPointDevice() {
        return devices().values().iterator().next();
    }

    /** The device of a UID; the P2P side takes UIDs in either case (a scanned code's UID comes lower-cased). */
    public static Device device(String uid) {
        if (uid == null) {
            return null;
        }
        for (Device device : devices().values()) {
            if (device.mUid.equalsIgnoreCase(uid)) {
                return device;
            }
        }
        return null;
    }

    private static Device deviceAt(String ip, int port) {
        for (Device device : devices().values()) {
            if (str(device.mData, "Ip", "").equals(ip) && device.mDirectPort == port) {
                return device;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- servers and login

    public static int getLastError() {
        return sLastError;
    }

    static int fail(int error) {
        sLastError = error;
        return 0;
    }

    public static long login4P2PServer(String p2pServer, String uid, String username, String password, byte[] devInfo) {
        if (p2pServer == null || p2pServer.isEmpty()) {
            return fail(ERROR_NETWORK);
        }
        return login(device(uid), username, password, devInfo);
    }

    public static long login4Direct(String ip, int port, String username, String password, byte[] devInfo) {
        return login(deviceAt(ip, port), username, password, devInfo);
    }

    private static long login(Device device, String username, String password, byte[] devInfo) {
        if (device == null || !device.mOnline) {
            return fail(ERROR_NETWORK);
        }
        if (!str(device.mData, "UserName", "").equals(username) || !str(device.mData, "Password", "").equals(password)) {
            return fail(ERROR_PASSWORD);
        }
        if (devInfo != null) {
            writeCString(device.loginInfo(), devInfo);
        }
        Session session = new Session(sNextHandle.incrementAndGet(), device);
        sSessions.put(session.mHandle, session);
        sLastError = 0;
        return session.mHandle;
    }

    public static int logout(long hUserId) {
        Session session = sSessions.remove(hUserId);
        if (session == null) {
            return fail(ERROR_NETWORK);
        }
        session.mAlive = false;
        sLastError = 0;
        return 1;
    }

    public static int queryServer(String uid, byte[] serverInfo) {
        if (device(uid) == null) {
            return fail(ERROR_NETWORK);
        }
        JsonObject info = new JsonObject();
        info.addProperty("SuperServer", str(sServers, "SuperServer", ""));
        info.addProperty("SuperPort", num(sServers, "SuperPort", 0));
        info.addProperty("P2PServer", str(sServers, "P2PServer", ""));
        info.addProperty("P2PPort", num(sServers, "P2PPort", 0));
        writeCString(info.toString(), serverInfo);
        sLastError = 0;
        return 1;
    }

    public static int queryP2PServer(String uid, String superServer, byte[] p2pServerInfo, int[] port) {
        if (device(uid) == null) {
            return fail(ERROR_NETWORK);
        }
        writeCString(str(sServers, "P2PServer", ""), p2pServerInfo);
        if (port != null && port.length > 0) {
            port[0] = num(sServers, "P2PPort", 0);
        }
        sLastError = 0;
        return 1;
    }

    /** state[0] = 2 when the device is online, 0 when not. */
    public static int queryDeviceState(String uid, String p2pServer, int[] state) {
        Device device = device(uid);
        if (device == null) {
            return fail(ERROR_NETWORK);
        }
        if (state != null && state.length > 0) {
            state[0] = device.mOnline ? 2 : 0;
        }
        sLastError = 0;
        return 1;
    }

    /** Port change on the LAN: {"SrcPort","DestPort","SerialNo"}; 0 = done, -1 = failed. */
    public static int configureDevice(String ip, int port, int cmd, String inParam, byte[] outParam, int[] outParamLen) {
        JsonObject in = parse(inParam);
        Device device = in == null ? null : device(str(in, "SerialNo", null));
        if (device == null || !device.mOnline || !str(device.mData, "Ip", "").equals(ip)
                || port != num(sServers, "SearchPort", port)) {
            sLastError = ERROR_NETWORK;
            return -1;
        }
        int destPort = num(in, "DestPort", 0);
        if (cmd != CMD_CONFIGURE_PORT || num(in, "SrcPort", -1) != device.mDirectPort || destPort <= 0 || destPort > 65535) {
            sLastError = ERROR_PARAMETER;
            return -1;
        }
        device.mDirectPort = destPort;
        if (outParamLen != null && outParamLen.length > 0) {
            outParamLen[0] = 0;
        }
        sLastError = 0;
        return 0;
    }

    /** Every online device of the data file answers the LAN search on the search port. */
    public static int startSearch(int port) {
        if (port != num(sServers, "SearchPort", port)) {
            return 1;
        }
        List<Device> found = new ArrayList<>();
        for (Device device : devices().values()) {
            if (device.mOnline && device.mData.has("Ip")) {
                found.add(device);
            }
        }
        Thread thread = new Thread(() -> {
            for (Device device : found) {
                sleep(100);
                JsonObject info = new JsonObject();
                info.addProperty("RemoteIP", str(device.mData, "Ip", ""));
                info.addProperty("RemotePort", String.valueOf(port));
                info.addProperty("DirectPort", String.valueOf(device.mDirectPort));
                info.addProperty("DevType", String.valueOf(device.getDevType()));
                info.addProperty("ChanNum", String.valueOf(device.getChanNum()));
                info.addProperty("UserName", str(device.mData, "UserName", ""));
                info.addProperty("Password", Base64.getEncoder().encodeToString(
                        str(device.mData, "Password", "").getBytes(StandardCharsets.UTF_8)));
                byte[] body = info.toString().getBytes(StandardCharsets.UTF_8);
                CloudEyeAPI.deliverSearchDev(device.mUid.getBytes(StandardCharsets.UTF_8), body, body.length);
            }
        }, "SimDevices-search");
        thread.setDaemon(true);
        thread.start();
        sLastError = 0;
        return 1;
    }

    // ---------------------------------------------------------------- requests on a login handle

    public static int realPlay(long hUserId, String json, int[] seqno) {
        return request(hUserId, json, seqno, RES_REALPLAY, (session, request) -> {
            int channel = num(request, "Channel", 0);
            int streamType = num(request, "StreamType", 0);
            if (!validChannel(session, channel) || (streamType != 1 && streamType != 2)) {
                return Answer.fail(RESULT_FAILED);
            }
            int[] old = session.mLive.get(channel);
            session.mLive.put(channel, new int[]{streamType, 0, old == null ? 1 : old[2], 0, 1, 0});
            SimStream.live(session, channel);
            return Answer.ok(null);
        });
    }

    public static int stopRealPlay(long hUserId, String json, int[] seqno) {
        return request(hUserId, json, seqno, RES_STOPREALPLAY, (session, request) -> {
            session.mLive.remove(num(request, "Channel", 0));
            return Answer.ok(null);
        });
    }

    /** Cmd 1 audio on, 2 audio off, 3 switch to stream Params[2], 9/10 smart data on/off. */
    public static int controlRealPlay(long hUserId, String json, int[] seqno) {
        return request(hUserId, json, seqno, RES_CTRLREALPLAY, (session, request) -> {
            JsonArray params = request.has("Params") ? request.getAsJsonArray("Params") : new JsonArray();
            int[] live = params.size() > 1 ? session.mLive.get(params.get(1).getAsInt()) : null;
            if (live == null) {
                return Answer.fail(RESULT_NOT_PLAYING);
            }
            int channel = params.get(1).getAsInt();
            switch (num(request, "Cmd", 0)) {
                case 1:
                    live[1] = 1;
                    SimStream.live(session, channel);
                    return Answer.ok(null);
                case 2:
                    live[1] = 0;
                    return Answer.ok(null);
                case 3:
                    int streamType = params.size() > 2 ? params.get(2).getAsInt() : 0;
                    if (streamType != 1 && streamType != 2) {
                        return Answer.fail(RESULT_FAILED);
                    }
                    live[0] = streamType;
                    SimStream.live(session, channel);
                    return Answer.ok(null);
                case 9:
                    live[5] = 1;
                    SimStream.live(session, channel);
                    SimStream.faces(session, channel);
                    return Answer.ok(null);
                case 10:
                    live[5] = 0;
                    return Answer.ok(null);
                default:
                    return Answer.fail(RESULT_UNSUPPORTED);
            }
        });
    }

    public static int controlPTZ(long hUserId, String json, int[] seqno) {
        return request(hUserId, json, seqno, RES_PTZ, (session, request) -> {
            if (!validChannel(session, num(request, "Channel", 0))) {
                return Answer.fail(RESULT_FAILED);
            }
            session.mPtz = num(request, "Cmd", 0);
            JsonArray params = request.has("Params") ? request.getAsJsonArray("Params") : new JsonArray();
            session.mPtzLog.add(session.mPtz + "/" + (params.size() > 0 ? params.get(0).getAsInt() : 0));
            return Answer.ok(null);
        });
    }

    public static int talk(long hUserId, String json, int[] seqno) {
        return request(hUserId, json, seqno, RES_TALK, (session, request) -> {
            if (!validChannel(session, num(request, "Channel", 0))) {
                return Answer.fail(RESULT_FAILED);
            }
            session.mTalk = true;
            return Answer.ok(null);
        });
    }

    public static int stopTalk(long hUserId, String json, int[] seqno) {
        return request(hUserId, json, seqno, RES_STOPTALK, (session, request) -> {
            session.mTalk = false;
            return Answer.ok(null);
        });
    }

    /** 1 = taken, while a talk is open on the handle. */
    public static int sendTalkData(long hUserId, byte[] head, int headLen, byte[] data, int dataLen) {
        Session session = sSessions.get(hUserId);
        if (session == null || !session.mDevice.mOnline) {
            return fail(ERROR_NETWORK);
        }
        if (!session.mTalk || data == null || dataLen <= 0) {
            return fail(ERROR_PARAMETER);
        }
        // header bytes 4-5: codec model, 2 = µ-law, 1 = A-law
        int law = head != null && headLen > 4 && head[4] == 2 ? 1 : 2;
        short[] samples = new short[dataLen];
        CloudEyeAPI.G711Decode(law, data, dataLen, samples, null);
        synchronized (session.mDevice.mHeard) {
            for (short sample : samples) {
                session.mDevice.mHeard.addLast(sample);
                if (session.mDevice.mHeard.size() > 8000) {
                    session.mDevice.mHeard.removeFirst();
                }
            }
        }
        sLastError = 0;
        return 1;
    }

    /** The talk samples the device heard last (up to one second). */
    public static short[] heard(String uid) {
        Device device = devices().get(uid);
        synchronized (device.mHeard) {
            short[] samples = new short[device.mHeard.size()];
            int i = 0;
            for (short sample : device.mHeard) {
                samples[i++] = sample;
            }
            return samples;
        }
    }

    /** Param.FileInfo: the recordings of the channel within BeginTime..EndTime. */
    public static int findFile(long hUserId, String json, int[] seqno) {
        return request(hUserId, json, seqno, RES_FINDFILE, (session, request) -> {
            int channel = num(request, "Channel", 0);
            if (!validChannel(session, channel)) {
                return Answer.fail(RESULT_FAILED);
            }
            JsonObject param = new JsonObject();
            param.add("FileInfo", SimStream.findFiles(session.mDevice, channel, num(request, "FileType", -1),
                    str(request, "BeginTime", ""), str(request, "EndTime", "")));
            return Answer.ok(param);
        });
    }

    public static int replay(long hUserId, String json, int[] seqno) {
        return request(hUserId, json, seqno, RES_REPLAY, (session, request) -> {
            JsonArray list = request.has("ReplayParam") ? request.getAsJsonArray("ReplayParam") : new JsonArray();
            JsonObject target = list.size() > 0 ? list.get(0).getAsJsonObject() : new JsonObject();
            int channel = num(target, "Channel", 0);
            int streamType = num(target, "StreamType", 1);
            long begin = SimStream.parseTime(str(request, "BeginTime", ""));
            if (!validChannel(session, channel) || begin < 0) {
                return Answer.fail(RESULT_FAILED);
            }
            int replayId;
            synchronized (session.mDevice) {
                replayId = session.mDevice.mNextReplayId++;
            }
            session.mReplays.put(replayId, new int[]{channel, streamType});
            SimStream.replay(session, replayId, begin);
            JsonObject param = new JsonObject();
            param.addProperty("ReplayId", replayId);
            return Answer.ok(param);
        });
    }

    public static int controlReplay(long hUserId, String json, int[] seqno) {
        return request(hUserId, json, seqno, RES_CTRLREPLAY, (session, request) ->
                session.mReplays.containsKey(num(request, "ReplayId", 0)) ? Answer.ok(null) : Answer.fail(RESULT_NOT_PLAYING));
    }

    public static int stopReplay(long hUserId, int replayId, int[] seqno) {
        return request(hUserId, "{\"ReplayId\":" + replayId + "}", seqno, RES_STOPREPLAY, (session, request) ->
                session.mReplays.remove(replayId) != null ? Answer.ok(null) : Answer.fail(RESULT_NOT_PLAYING));
    }

    public static int tranControl(long hUserId, String json, int[] seqno) {
        return request(hUserId, json, seqno, RES_TRANCONTROL, SimDevices::tranControlAnswer);
    }

    public static int tranControlv2(long hUserId, String json, int[] seqno) {
        return request(hUserId, json, seqno, RES_TRANCONTROLV2, SimDevices::tranControlAnswer);
    }

    public static int tranControlv4(long hUserId, String json, int[] seqno) {
        return request(hUserId, json, seqno, RES_TRANCONTROLV4, (session, request) -> {
            String payload = SimTranControl.handleV4(session.mDevice, request, json);
            if (payload == null) {
                return Answer.fail(RESULT_UNSUPPORTED);
            }
            JsonObject reply = parse(payload);
            if (reply != null && reply.has("Header") && reply.get("Header").isJsonObject()) {
                return new Answer(num(reply.getAsJsonObject("Header"), "Result", RESULT_OK),
                        reply.has("Param") ? reply.getAsJsonObject("Param") : null);
            }
            JsonObject param = new JsonObject();
            param.addProperty("DataSize", payload.length());
            param.addProperty("BinaryData", payload);
            return Answer.ok(param);
        });
    }

    /** types: the 256 alarm flags in eight words, flag (type - 1) = bit type-1 % 32 of word (type-1) / 32. */
    public static int subscribeAlarmv2(long hUserId, int[] types, int[] seqno) {
        return request(hUserId, "{}", seqno, RES_SUBSCRIBE, (session, request) -> {
            for (int i = 0; i < session.mAlarmTypes.length; i++) {
                session.mAlarmTypes[i] = types != null && i < types.length ? types[i] : 0;
            }
            return Answer.ok(null);
        });
    }

    /** The stream target of a handle was set (true) or removed. */
    public static void streamTarget(long hUserId, boolean set) {
        Session session = sSessions.get(hUserId);
        if (session != null) {
            session.mStreamTarget = set;
        }
    }

    /** Inner {"Header":{"Cmd"},"Body"} in Base64 BinaryData; the reply carries the same. */
    private static Answer tranControlAnswer(Session session, JsonObject request) {
        String data = str(request, "BinaryData", null);
        int size = num(request, "DataSize", 0);
        if (data == null) {
            return Answer.fail(RESULT_FAILED);
        }
        if (size > 0 && size <= data.length()) {
            data = data.substring(0, size);
        }
        JsonObject inner;
        try {
            inner = parse(new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            inner = null;
        }
        if (inner == null || !inner.has("Header")) {
            return Answer.fail(RESULT_FAILED);
        }
        int cmd = num(inner.getAsJsonObject("Header"), "Cmd", 0);
        JsonObject body = inner.has("Body") && inner.get("Body").isJsonObject() ? inner.getAsJsonObject("Body") : new JsonObject();
        JsonObject reply = SimTranControl.handle(session.mDevice, cmd, body);
        if (reply == null) {
            return Answer.fail(RESULT_UNSUPPORTED);
        }
        String encoded = Base64.getEncoder().encodeToString(reply.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject param = new JsonObject();
        param.addProperty("DataSize", encoded.length());
        param.addProperty("BinaryData", encoded);
        return Answer.ok(param);
    }

    /**
     * Sends a request on a login handle: fills seqno[0], returns 1, and queues the reply
     * {"Header":{"Cmd","SeqNo","Result"},"Param"} for GetResponse; 0 and a last error when the
     * handle is not logged in or the device is offline.
     */
    private static int request(long hUserId, String json, int[] seqno, int resCmd, Handler handler) {
        Session session = sSessions.get(hUserId);
        if (session == null || !session.mDevice.mOnline) {
            return fail(ERROR_NETWORK);
        }
        JsonObject request = parse(json);
        if (request == null) {
            return fail(ERROR_PARAMETER);
        }
        int seq = sNextSeqNo.getAndIncrement();
        if (seqno != null && seqno.length > 0) {
            seqno[0] = seq;
        }
        Answer answer;
        try {
            answer = handler.handle(session, request);
        } catch (RuntimeException e) {
            Log.w(TAG, "bad request " + json, e);
            answer = Answer.fail(RESULT_FAILED);
        }
        JsonObject header = new JsonObject();
        header.addProperty("Cmd", resCmd);
        header.addProperty("SeqNo", seq);
        header.addProperty("Result", answer.mResult);
        JsonObject reply = new JsonObject();
        reply.add("Header", header);
        if (answer.mParam != null) {
            reply.add("Param", answer.mParam);
        }
        String text = reply.toString();
        sReplies.schedule(() -> CloudEyeAPI.deliverResponse(text), REPLY_DELAY_MS, TimeUnit.MILLISECONDS);
        sLastError = 0;
        return 1;
    }

    private static boolean validChannel(Session session, int channel) {
        return channel >= 1 && channel <= session.mDevice.getChanNum();
    }

    // ---------------------------------------------------------------- alarms and connection

    /**
     * Pushes an alarm of the device to every login that subscribed to the type: header short@2 = 6
     * (JSON alarm), body {"uid","alarm_data":[{type,param,state,time,context{uri4capture}}]}.
     * Returns the number of logins it went to.
     */
    public static int raiseAlarm(String uid, int type, int channel) {
        Device device = device(uid);
        if (device == null || type < 1 || type > 256) {
            return 0;
        }
        JsonObject context = new JsonObject();
        context.addProperty("uri4capture", "http://capture.example/capture/capture_" + sNextCapture.getAndIncrement() + ".jpg");
        JsonObject alarm = new JsonObject();
        alarm.addProperty("type", type);
        alarm.addProperty("param", channel);
        alarm.addProperty("state", 1);
        alarm.addProperty("time", new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date()));
        alarm.add("context", context);
        JsonArray list = new JsonArray();
        list.add(alarm);
        JsonObject message = new JsonObject();
        message.addProperty("uid", uid);
        message.add("alarm_data", list);
        byte[] body = message.toString().getBytes(StandardCharsets.UTF_8);
        byte[] head = new byte[16];
        SimStream.putShort(head, 0, channel);
        SimStream.putShort(head, 2, 6);
        SimStream.putInt(head, 4, body.length);
        int count = 0;
        for (Session session : sSessions.values()) {
            if (session.mDevice == device && ((session.mAlarmTypes[(type - 1) / 32] >>> ((type - 1) % 32)) & 1) == 1) {
                CloudEyeAPI.deliverAlarmData(session.mHandle, head, head.length, body, body.length);
                count++;
            }
        }
        return count;
    }

    /** Takes a device on or off line; going off line breaks its logins (ExceptionHandleCallBack). */
    public static void setOnline(String uid, boolean online) {
        Device device = device(uid);
        if (device == null) {
            return;
        }
        device.mOnline = online;
        if (!online) {
            for (Session session : new ArrayList<>(sSessions.values())) {
                if (session.mDevice == device) {
                    sSessions.remove(session.mHandle);
                    session.mAlive = false;
                    CloudEyeAPI.deliverException(session.mHandle);
                }
            }
        }
    }

    /** The device restarts: its logins break (ExceptionHandleCallBack) once the pending replies are out. */
    static void restart(Device device) {
        sReplies.schedule(() -> {
            for (Session session : new ArrayList<>(sSessions.values())) {
                if (session.mDevice == device) {
                    sSessions.remove(session.mHandle);
                    session.mAlive = false;
                    CloudEyeAPI.deliverException(session.mHandle);
                }
            }
        }, 2 * REPLY_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    /** Number of open logins on the device. */
    public static int sessionCount(String uid) {
        int count = 0;
        for (Session session : sSessions.values()) {
            if (session.mDevice.mUid.equals(uid)) {
                count++;
            }
        }
        return count;
    }

    /** Channel → {stream type, audio on} of the live streams open on the device's logins. */
    public static Map<Integer, int[]> liveStreams(String uid) {
        Map<Integer, int[]> live = new java.util.TreeMap<>();
        for (Session session : sSessions.values()) {
            if (session.mDevice.mUid.equals(uid)) {
                for (Map.Entry<Integer, int[]> entry : session.mLive.entrySet()) {
                    live.put(entry.getKey(), new int[]{entry.getValue()[0], entry.getValue()[1]});
                }
            }
        }
        return live;
    }

    /** Whether a talk is open on one of the device's logins. */
    public static boolean talking(String uid) {
        for (Session session : sSessions.values()) {
            if (session.mDevice.mUid.equals(uid) && session.mTalk) {
                return true;
            }
        }
        return false;
    }

    /** The PTZ commands the device's logins took, in order, as "cmd/Params[0]". */
    public static List<String> ptzLog(String uid) {
        List<String> log = new ArrayList<>();
        for (Session session : sSessions.values()) {
            if (session.mDevice.mUid.equals(uid)) {
                log.addAll(session.mPtzLog);
            }
        }
        return log;
    }

    /** The last PTZ command one of the device's logins took (100 = stopped). */
    public static int ptz(String uid) {
        int cmd = 100;
        for (Session session : sSessions.values()) {
            if (session.mDevice.mUid.equals(uid)) {
                cmd = session.mPtz;
            }
        }
        return cmd;
    }

    static boolean alive(Session session) {
        return session.mAlive && sSessions.get(session.mHandle) == session;
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject parse(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String str(JsonObject object, String key, String def) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? def : value.getAsString();
    }

    static int num(JsonObject object, String key, int def) {
        JsonElement value = object == null ? null : object.get(key);
        if (value == null || !value.isJsonPrimitive()) {
            return def;
        }
        try {
            return value.getAsInt();
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Copies text into out as a NUL-terminated C string (cut to fit). */
    private static void writeCString(String text, byte[] out) {
        if (out == null || out.length == 0) {
            return;
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int n = Math.min(bytes.length, out.length - 1);
        System.arraycopy(bytes, 0, out, 0, n);
        out[n] = 0;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
