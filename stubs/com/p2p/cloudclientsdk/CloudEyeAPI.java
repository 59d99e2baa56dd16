package com.p2p.cloudclientsdk;

import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the P2P client SDK (native library, not served by any registry): the static API the
 * app calls, with the signatures its call sites show. The servers and devices on the other side
 * are SimDevices (simulated devices from a JSON data file): logins, queries and requests hand on
 * to it, its replies queue here for GetResponse (null when none arrives within the timeout).
 * Real here: Init, the G.711 µ-law/A-law codec and the SPS/PPS parsers.
 * The callback targets (objects that declare StreamDataCallBack, ExceptionHandleCallBack,
 * AlarmDataCallBack, SearchDevCallBack by name, as the native SDK calls them) are stored by the
 * Set*CallBack and StartSearch calls; the deliver* methods call them for a device side.
 */
public class CloudEyeAPI {

    private static final String TAG = "CloudEyeAPI";

    private static final LinkedBlockingQueue<String> sResponses = new LinkedBlockingQueue<>();
    private static final Map<Long, Object> sStreamTargets = new ConcurrentHashMap<>();
    private static final Map<Long, Object> sAlarmTargets = new ConcurrentHashMap<>();
    private static volatile Object sExceptionTarget;
    private static volatile Object sSearchTarget;
    /* one per Init: a reader that first asked before the last Uninit belongs to a closed SDK and gets nothing */
    private static volatile int sGeneration;
    private static final ThreadLocal<Integer> sReaderGeneration = new ThreadLocal<>();

    // ---------------------------------------------------------------- life cycle

    /**
     * Returns 1 when the SDK is ready; logPath is the SDK's working folder.
     */
    public static int Init(int maxLinks, String logPath) {
        if (logPath != null) {
            new File(logPath).mkdirs();
        }
        return 1;
    }

    public static void Uninit() {
        sGeneration++;
        sResponses.clear();
        sStreamTargets.clear();
        sAlarmTargets.clear();
        sExceptionTarget = null;
        sSearchTarget = null;
    }

    public static int GetLastError() {
        return SimDevices.getLastError();
    }

    /**
     * The next reply JSON, or null when none arrives within timeoutMs.
     */
    public static String GetResponse(int timeoutMs) {
        if (sReaderGeneration.get() == null) {
            sReaderGeneration.set(sGeneration);
        }
        try {
            if (sReaderGeneration.get() != sGeneration) {
                Thread.sleep(Math.max(0, timeoutMs));
                return null;
            }
            return sResponses.poll(Math.max(0, timeoutMs), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    // ---------------------------------------------------------------- servers and login

    /**
     * Logs in to the device at ip:port; fills devInfo with the device's login JSON and returns its
     * handle, or 0.
     */
    public static long Login4Direct(String ip, int port, String username, String password, byte[] devInfo,
                                    int timeoutMs) {
        return SimDevices.login4Direct(ip, port, username, password, devInfo);
    }

    /**
     * Logs in to the device uid through the P2P server; as Login4Direct.
     */
    public static long Login4P2PServer(String p2pServer, String uid, String username, String password,
                                       byte[] devInfo, int timeoutMs) {
        return SimDevices.login4P2PServer(p2pServer, uid, username, password, devInfo);
    }

    public static int Logout(long hUserId) {
        sStreamTargets.remove(hUserId);
        sAlarmTargets.remove(hUserId);
        return SimDevices.logout(hUserId);
    }

    /**
     * Asks the super server for the device's server addresses (JSON into serverInfo); 1 = found.
     */
    public static int QueryServer(String uid, byte[] serverInfo, int timeout) {
        return SimDevices.queryServer(uid, serverInfo);
    }

    /**
     * Asks a super server for the device's P2P server (its address into p2pServerInfo, its port
     * into port[0]); 1 = found.
     */
    public static int QueryP2PServer(String uid, String superServer, byte[] p2pServerInfo, int[] port, int timeout) {
        return SimDevices.queryP2PServer(uid, superServer, p2pServerInfo, port);
    }

    /**
     * Asks the P2P server whether the device is online (state[0]); 1 = answered.
     */
    public static int QueryDeviceState(String uid, String p2pServer, int[] state, int timeout) {
        return SimDevices.queryDeviceState(uid, p2pServer, state);
    }

    /**
     * Sends a configuration command to a device on the local network; 0 = done (as its caller
     * checks), -1 = failed.
     */
    public static int ConfigureDevice(String ip, int port, int cmd, String inParam, int inParamLen,
                                      byte[] outParam, int[] outParamLen, int timeoutMs) {
        return SimDevices.configureDevice(ip, port, cmd, inParam, outParam, outParamLen);
    }

    // ---------------------------------------------------------------- requests on a login handle
    // Each sends a JSON request, puts its sequence number into seqno[0] and returns 1 when sent,
    // 0 otherwise; the reply comes through GetResponse.

    public static int RealPlay(long hUserId, String json, int[] seqno) {
        return SimDevices.realPlay(hUserId, json, seqno);
    }

    public static int StopRealPlay(long hUserId, String json, int[] seqno) {
        return SimDevices.stopRealPlay(hUserId, json, seqno);
    }

    public static int ControlRealPlay(long hUserId, String json, int[] seqno) {
        return SimDevices.controlRealPlay(hUserId, json, seqno);
    }

    public static int Talk(long hUserId, String json, int[] seqno) {
        return SimDevices.talk(hUserId, json, seqno);
    }

    public static int StopTalk(long hUserId, String json, int[] seqno) {
        return SimDevices.stopTalk(hUserId, json, seqno);
    }

    public static int ControlPTZ(long hUserId, String json, int[] seqno) {
        return SimDevices.controlPTZ(hUserId, json, seqno);
    }

    public static int FindFile(long hUserId, String json, int[] seqno) {
        return SimDevices.findFile(hUserId, json, seqno);
    }

    public static int Replay(long hUserId, String json, int[] seqno) {
        return SimDevices.replay(hUserId, json, seqno);
    }

    public static int ControlReplay(long hUserId, String json, int[] seqno) {
        return SimDevices.controlReplay(hUserId, json, seqno);
    }

    public static int StopReplay(long hUserId, int replayId, int[] seqno) {
        return SimDevices.stopReplay(hUserId, replayId, seqno);
    }

    public static int TranControl(long hUserId, String json, int[] seqno) {
        return SimDevices.tranControl(hUserId, json, seqno);
    }

    public static int TranControlv2(long hUserId, String json, int[] seqno) {
        return SimDevices.tranControlv2(hUserId, json, seqno);
    }

    public static int TranControlv4(long hUserId, String json, int[] seqno) {
        return SimDevices.tranControlv4(hUserId, json, seqno);
    }

    /**
     * Subscribes to the alarm types whose entries in types are set.
     */
    public static int SubscribeAlarmv2(long hUserId, int[] types, int[] seqno) {
        return SimDevices.subscribeAlarmv2(hUserId, types, seqno);
    }

    /**
     * Sends one talk packet (head, then G.711 data); 1 = sent.
     */
    public static int SendTalkData(long hUserId, byte[] head, int headLen, byte[] data, int dataLen) {
        return SimDevices.sendTalkData(hUserId, head, headLen, data, dataLen);
    }

    // ---------------------------------------------------------------- callbacks

    /**
     * target declares {@code public int StreamDataCallBack(long, byte[], int, byte[], int, Object)};
     * null detaches the handle's stream.
     */
    public static void SetStreamDataCallBack(Object target, long hUserId) {
        if (target == null) {
            sStreamTargets.remove(hUserId);
        } else {
            sStreamTargets.put(hUserId, target);
        }
        SimDevices.streamTarget(hUserId, target != null);
    }

    /**
     * target declares {@code public void ExceptionHandleCallBack(long)}, called when a login
     * handle's connection breaks.
     */
    public static void SetExceptionHandleCallBack(Object target) {
        sExceptionTarget = target;
    }

    /**
     * target declares {@code public int AlarmDataCallBack(long, byte[], int, byte[], int, Object)}.
     */
    public static void SetAlarmDataCallBack(Object target, long hUserId) {
        if (target == null) {
            sAlarmTargets.remove(hUserId);
        } else {
            sAlarmTargets.put(hUserId, target);
        }
    }

    /**
     * Starts the local-network search on port; target declares
     * {@code public void SearchDevCallBack(byte[] uid, byte[] info, int infoSize, Object user)}.
     */
    public static int StartSearch(int port, Object target) {
        sSearchTarget = target;
        return SimDevices.startSearch(port);
    }

    public static void StopSearch() {
        sSearchTarget = null;
    }

    static int deliverStreamData(long hUserId, byte[] head, int headLen, byte[] body, int bodyLen) {
        Object result = invoke(sStreamTargets.get(hUserId), "StreamDataCallBack",
                new Class<?>[]{long.class, byte[].class, int.class, byte[].class, int.class, Object.class},
                hUserId, head, headLen, body, bodyLen, null);
        return result instanceof Integer ? (Integer) result : 0;
    }

    static int deliverAlarmData(long hUserId, byte[] head, int headLen, byte[] body, int bodyLen) {
        Object result = invoke(sAlarmTargets.get(hUserId), "AlarmDataCallBack",
                new Class<?>[]{long.class, byte[].class, int.class, byte[].class, int.class, Object.class},
                hUserId, head, headLen, body, bodyLen, null);
        return result instanceof Integer ? (Integer) result : 0;
    }

    static void deliverException(long hUserId) {
        invoke(sExceptionTarget, "ExceptionHandleCallBack", new Class<?>[]{long.class}, hUserId);
    }

    static void deliverSearchDev(byte[] uid, byte[] info, int infoSize) {
        invoke(sSearchTarget, "SearchDevCallBack",
                new Class<?>[]{byte[].class, byte[].class, int.class, Object.class}, uid, info, infoSize, null);
    }

    static void deliverResponse(String json) {
        sResponses.offer(json);
    }

    private static Object invoke(Object target, String name, Class<?>[] types, Object... args) {
        if (target == null) {
            return null;
        }
        try {
            Method method = target.getClass().getMethod(name, types);
            return method.invoke(target, args);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            Log.w(TAG, target.getClass().getName() + " has no public " + name, e);
        } catch (InvocationTargetException e) {
            Log.w(TAG, name + " threw", e.getCause());
        }
        return null;
    }

    // ---------------------------------------------------------------- audio and video helpers

    /**
     * G.711 encode: law 1 = µ-law, 2 = A-law; 16-bit samples in, one byte per sample out
     * (outLen[0]). Returns 1 on success, 0 for an unknown law or short buffers.
     */
    public static int G711Encode(int law, short[] in, int inLen, byte[] out, int[] outLen) {
        if ((law != 1 && law != 2) || in == null || out == null || inLen > in.length || inLen > out.length) {
            return 0;
        }
        for (int i = 0; i < inLen; i++) {
            out[i] = law == 1 ? G711.linearToUlaw(in[i]) : G711.linearToAlaw(in[i]);
        }
        if (outLen != null && outLen.length > 0) {
            outLen[0] = inLen;
        }
        return 1;
    }

    /**
     * G.711 decode: law 1 = µ-law, 2 = A-law; one byte per sample in, 16-bit samples out
     * (outLen[0]). Returns 1 on success, 0 for an unknown law or short buffers.
     */
    public static int G711Decode(int law, byte[] in, int inLen, short[] out, int[] outLen) {
        if ((law != 1 && law != 2) || in == null || out == null || inLen > in.length || inLen > out.length) {
            return 0;
        }
        for (int i = 0; i < inLen; i++) {
            out[i] = law == 1 ? G711.ulawToLinear(in[i]) : G711.alawToLinear(in[i]);
        }
        if (outLen != null && outLen.length > 0) {
            outLen[0] = inLen;
        }
        return 1;
    }

    /**
     * Copies the first H.264 SPS (with a 4-byte start code) of an Annex-B frame into out; outLen[0]
     * is the capacity on entry and the length found (0 if none) on return. Returns 1 if found.
     */
    public static int ParseSPS(byte[] frame, int len, byte[] out, int[] outLen) {
        return NalUnits.copy(frame, len, out, outLen, false, 7);
    }

    /**
     * As ParseSPS, for the H.264 PPS.
     */
    public static int ParsePPS(byte[] frame, int len, byte[] out, int[] outLen) {
        return NalUnits.copy(frame, len, out, outLen, false, 8);
    }

    /**
     * As ParseSPS, for HEVC: the VPS followed by the SPS.
     */
    public static int ParseSPS4HEVC(byte[] frame, int len, byte[] out, int[] outLen) {
        return NalUnits.copy(frame, len, out, outLen, true, 32, 33);
    }

    /**
     * As ParseSPS, for the HEVC PPS.
     */
    public static int ParsePPS4HEVC(byte[] frame, int len, byte[] out, int[] outLen) {
        return NalUnits.copy(frame, len, out, outLen, true, 34);
    }
}
