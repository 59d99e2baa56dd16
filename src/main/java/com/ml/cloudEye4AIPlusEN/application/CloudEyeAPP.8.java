package com.ml.cloudEye4AIPlusEN.application;
import android.app.Application;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ml.cloudEye4AIPlusEN.model.AlarmRuleParam;
import com.ml.cloudEye4AIPlusEN.model.PullAlarmRuleRecord;
import com.ml.cloudEye4AIPlusEN.model.PushAlarmRuleParam;
import com.ml.cloudEye4AIPlusEN.model.PushTag;
import com.ml.cloudEye4AIPlusEN.model.ServerAddr4Dev;
import com.ml.cloudEye4AIPlusEN.model.SetPush;
import com.ml.cloudEye4AIPlusEN.model.TranControlParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.tencent.bugly.crashreport.CrashReport;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CloudEyeAPP extends Application{

    public static ConcurrentHashMap<String,Set<String>> mPushTagMap = new ConcurrentHashMap<>();
    public static boolean mPushTagFlag = true;
    public static Gson gson = new GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd")
            .disableInnerClassSerialization().generateNonExecutableJson().disableHtmlEscaping().setPrettyPrinting()
            .create();

    /* 推送标签  根据设备报警规则向极光推送注册标签，并保存到文件  */
    public boolean pushTag(AlarmRuleParam param, PullAlarmRuleRecord wlandata) {

        Gson gson = new Gson();
        if (param == null) {

            return false;
        }

        String uid = param.getUid();
        // The rule content comes from the local database record for this uid, not from the
        // wlandata argument, which is never read. With no stored record, nothing is tagged.
        PullAlarmRuleRecord dataCloud = getAlarmRuleDB().getAlarmRuleRecord(uid);

        if (dataCloud == null) {
            return false;
        }

        String alarmRuleStr = dataCloud.getContent();
        // A null or empty content makes Gson return null, and a missing body makes body null. The
        // next lines then throw NullPointerException instead of returning false.
        PushAlarmRuleParam alarmRuleParam = gson.fromJson(alarmRuleStr, PushAlarmRuleParam.class);
        PushAlarmRuleParam.BodyBean body = alarmRuleParam.getBody();

        // The database lookup above uses the full uid, but tags, the map key and the file name use
        // only the part before the first ':'. For example "ABC:1" becomes "ABC". A uid such as
        // ":x" returns false.
        if (uid.contains(":")) {

            String[] array_uid = uid.split(":");
            if (TextUtils.isEmpty(array_uid[0])) {

                return false;
            }

            uid = array_uid[0];
        }

        // The set only collects tags for enabled rules, so a device with nothing enabled still
        // gets an empty set stored, registered and saved.
        Set<String> sets = new HashSet<>();

        List<List<Integer>> list_motion = body.getVideoMotion();
        if (list_motion != null && list_motion.size() > 0) {

            for (int i = 0; i < list_motion.size(); i++) {

                // Each rule is read as a pair; element 1 equal to 1 means enabled. An inner list
                // with fewer than two elements throws IndexOutOfBoundsException, and a null
                // element 1 throws NullPointerException on unboxing.
                if (list_motion.get(i).get(1) == 1) {

                    sets.add(uid + "&&" + 1);
                    // One enabled rule is enough for the category tag, so the scan stops at the
                    // first match.
                    break;
                }
            }
        }
        List<List<Integer>> list_Lost = body.getVideoLost();
        if (list_Lost != null && list_Lost.size() > 0) {

            for (int i = 0; i < list_Lost.size(); i++) {

                if (list_Lost.get(i).get(1) == 1) {

                    sets.add(uid + "&&" + 3);
                    break;
                }
            }
        }
        List<List<Integer>> list_videoMask = body.getVideoMask();
        if(list_videoMask != null && list_videoMask.size() > 0){
            for(int i=0;i<list_videoMask.size();i++){

                if(list_videoMask.get(i).get(1) == 1){
                    sets.add(uid + "&&" + 4);
                    break;
                }
            }
        }

        List<List<Integer>> list_AlarmIn = body.getAlarmIn();
        if (list_AlarmIn != null && list_AlarmIn.size() > 0) {

            for (int i = 0; i < list_AlarmIn.size(); i++) {

                if (list_AlarmIn.get(i).get(1) == 1) {

                    sets.add(uid + "&&" + 2);
                    break;
                }
            }
        }

        List<List<Integer>> list_diskFull = body.getDiskFull();
        if (list_diskFull != null && list_diskFull.size() > 0) {
            for (int i = 0; i < list_diskFull.size(); i++) {
                if (list_diskFull.get(i).get(1) == 1) {
                    sets.add(uid + "&&" + 5);
                    break;
                }
            }
        }

        List<List<Integer>> list_diskError = body.getDiskError();
        if (list_diskError != null && list_diskError.size() > 0) {
            for (int i = 0; i < list_diskError.size(); i++) {
                if (list_diskError.get(i).get(1) == 1) {
                    sets.add(uid + "&&" + 6);
                    break;
                }
            }
        }

        List<List<Integer>> mBodyInDuctionList = body.getBodyInDuction();
        if (mBodyInDuctionList != null && mBodyInDuctionList.size() > 0) {
            for (int i = 0; i < mBodyInDuctionList.size(); i++) {
                if (mBodyInDuctionList.get(i).get(1) == 1) {
                    sets.add(uid + "&&" + 10);
                    break;
                }
            }
        }

        List<List<Integer>> mMediaDisconnecList = body.getMediaDisconnect();
        if (mMediaDisconnecList != null && mMediaDisconnecList.size() > 0) {
            for (int i = 0; i < mMediaDisconnecList.size(); i++) {
                if (mMediaDisconnecList.get(i).get(1) == 1) {
                    sets.add(uid + "&&" + 11);
                    break;
                }
            }
        }

        List<List<Integer>> mCountWireList = body.getCountWire();
        if (mCountWireList != null && mCountWireList.size() > 0) {
            for (int i = 0; i < mCountWireList.size(); i++) {
                if (mCountWireList.get(i).get(1) == 1) {
                    sets.add(uid + "&&" + 20);
                    break;
                }
            }
        }

        List<List<Integer>> mDetectWireList = body.getDetectWire();
        if (mDetectWireList != null && mDetectWireList.size() > 0) {
            for (int i = 0; i < mDetectWireList.size(); i++) {
                if (mDetectWireList.get(i).get(1) == 1) {
                    sets.add(uid + "&&" + 21);
                    break;
                }
            }
        }

        List<List<Integer>> mDetectRegionList = body.getDetectRegion();
        if (mDetectRegionList != null && mDetectRegionList.size() > 0) {
            for (int i = 0; i < mDetectRegionList.size(); i++) {
                if (mDetectRegionList.get(i).get(1) == 1) {
                    sets.add(uid + "&&" + 22);
                    break;
                }
            }
        }

        List<List<Integer>> mObjectRegionList = body.getObjectRegion();
        if (mObjectRegionList != null && mObjectRegionList.size() > 0) {
            for (int i = 0; i < mObjectRegionList.size(); i++) {
                if (mObjectRegionList.get(i).get(1) == 1) {
                    sets.add(uid + "&&" + 23);
                    break;
                }
            }
        }

        List<List<Integer>> mSoundAlarmList = body.getSoundAlarm();
        if (mSoundAlarmList != null && mSoundAlarmList.size() > 0) {
            for (int i = 0; i < mSoundAlarmList.size(); i++) {
                if (mSoundAlarmList.get(i).get(1) == 1) {
                    sets.add(uid + "&&" + 24);
                    break;
                }
            }
        }

        List<List<Integer>> mPlatedetectAlarmList = body.getPlatedetectAlarm();
        if (mPlatedetectAlarmList != null && mPlatedetectAlarmList.size() > 0) {
            for (int i = 0; i < mPlatedetectAlarmList.size(); i++) {
                if (mPlatedetectAlarmList.get(i).get(1) == 1) {
                    sets.add(uid + "&&" + 25);
                    break;
                }
            }
        }

        List<List<Integer>> mFacedetectAlarmList = body.getFacedetectAlarm();
        if (mFacedetectAlarmList != null && mFacedetectAlarmList.size() > 0) {
            for (int i = 0; i < mFacedetectAlarmList.size(); i++) {
                if (mFacedetectAlarmList.get(i).get(1) == 1) {
                    // Unlike the other lists, this loop has no break, so every enabled face rule
                    // adds its own tag, made distinct by element 0.
                    sets.add(uid + "&&" + 26 + "&&" + mFacedetectAlarmList.get(i).get(0));
                }
            }
        }

        List<List<Integer>> mFireDetectAlarmList = body.getFireDetectAlarm();
        if (mFireDetectAlarmList != null && mFireDetectAlarmList.size() > 0) {
            for (int i = 0; i < mFireDetectAlarmList.size(); i++) {
                if (mFireDetectAlarmList.get(i).get(1) == 1) {
                    // No break here either: each enabled fire rule adds a tag carrying its own
                    // element 0.
                    sets.add(uid + "&&" + 27 + "&&" + mFireDetectAlarmList.get(i).get(0));
                }
            }
        }

        List<List<Integer>> mVideoDiagonseColorList = body.getVideoDiagonseColor();
        if (mVideoDiagonseColorList != null && mVideoDiagonseColorList.size() > 0) {
            for (int i = 0; i < mVideoDiagonseColorList.size(); i++) {
                if (mVideoDiagonseColorList.get(i).get(1) == 1) {
                    sets.add(uid + "&&" + 28);
                    break;
                }
            }
        }

        List<List<Integer>> mVideoDiagonseBrightList = body.getVideoDiagonseBright();
        if (mVideoDiagonseBrightList != null && mVideoDiagonseBrightList.size() > 0) {
            for (int i = 0; i < mVideoDiagonseBrightList.size(); i++) {
                if (mVideoDiagonseBrightList.get(i).get(1) == 1) {
                    sets.add(uid + "&&" + 29);
                    break;
                }
            }
        }

        List<List<Integer>> mVideoDiagonseBlurList = body.getVideoDiagonseBlur();
        if (mVideoDiagonseBlurList != null && mVideoDiagonseBlurList.size() > 0) {
            for (int i = 0; i < mVideoDiagonseBlurList.size(); i++) {
                if (mVideoDiagonseBlurList.get(i).get(1) == 1) {
                    sets.add(uid + "&&" + 30);
                    break;
                }
            }
        }

        List<List<Integer>> mVideoDiagonseDarkList = body.getVideoDiagonseDark();
        if (mVideoDiagonseDarkList != null && mVideoDiagonseDarkList.size() > 0) {
            for (int i = 0; i < mVideoDiagonseDarkList.size(); i++) {
                if (mVideoDiagonseDarkList.get(i).get(1) == 1) {
                    sets.add(uid + "&&" + 31);
                    break;
                }
            }
        }

        List<List<Integer>> mVideoDiagonseVILostList = body.getVideoDiagonseVILost();
        if (mVideoDiagonseVILostList != null && mVideoDiagonseVILostList.size() > 0) {
            for (int i = 0; i < mVideoDiagonseVILostList.size(); i++) {
                if (mVideoDiagonseVILostList.get(i).get(1) == 1) {
                    sets.add(uid + "&&" + 32);
                    break;
                }
            }
        }


        List<List<Integer>> mMotionDetectList = body.getMotionDetect();
        if (mMotionDetectList != null && mMotionDetectList.size() > 0) {
            for (int i = 0; i < mMotionDetectList.size(); i++) {
                if (mMotionDetectList.get(i).get(1) == 1) {
                    sets.add(uid + "&&" + 33);
                    break;
                }
            }
        }
        List<List<Integer>> mTempHighList = body.getTempHigh();
        if (mTempHighList != null && mTempHighList.size() > 0) {
            for (int i = 0; i < mTempHighList.size(); i++) {
                if (mTempHighList.get(i).get(1) == 1) {
                    sets.add(uid + "&&" + 34);
                    break;
                }
            }
        }
        List<List<Integer>> mTempLowList = body.getTempLow();
        if (mTempLowList != null && mTempLowList.size() > 0) {
            for (int i = 0; i < mTempLowList.size(); i++) {
                if (mTempLowList.get(i).get(1) == 1) {
                    sets.add(uid + "&&" + 35);
                    break;
                }
            }
        }
        List<List<Integer>> mRetrogradeList = body.getRetrograde();
        if (mRetrogradeList != null && mRetrogradeList.size() > 0) {
            for (int i = 0; i < mRetrogradeList.size(); i++) {
                if (mRetrogradeList.get(i).get(1) == 1) {
                    sets.add(uid + "&&" + 36);
                    break;
                }
            }
        }
        List<List<Integer>> mAbsentList = body.getAbsent();
        if (mAbsentList != null && mAbsentList.size() > 0) {
            for (int i = 0; i < mAbsentList.size(); i++) {
                if (mAbsentList.get(i).get(1) == 1) {
                    sets.add(uid + "&&" + 37);
                    break;
                }
            }
        }
        List<List<Integer>> mMaskList = body.getMask();
        if (mMaskList != null && mMaskList.size() > 0) {
            for (int i = 0; i < mMaskList.size(); i++) {
                if (mMaskList.get(i).get(1) == 1) {
                    sets.add(uid + "&&" + 38);
                    break;
                }
            }
        }

        // These three rules are single Integer flags rather than rule lists. The null check comes
        // first so unboxing cannot throw.
        if (body.getIllegeaccess() != null && body.getIllegeaccess() == 1) {

            sets.add(uid + "&&" + 7);
        }

        if (body.getNetDisconnect() != null && body.getNetDisconnect() == 1) {

            sets.add(uid + "&&" + 8);
        }

        if (body.getIPconflict() != null && body.getIPconflict() == 1) {

            sets.add(uid + "&&" + 9);
        }

        // ConcurrentHashMap.put is already atomic. The lock only orders this write against other
        // code that synchronizes on the same map.
        synchronized (mPushTagMap) {

            mPushTagMap.put(uid, sets);
        }
        // The flag is cleared after the map update, so code that checks it sees the new entry.
        mPushTagFlag = false;

        // JPush addTags adds to the tags already registered for this installation and does not
        // replace them. Sequence 1 is reused on every call, so callbacks cannot tell these calls
        // apart.
        JPushInterface.addTags(getInstance(), 1, sets);
        PushTag pushTag = new PushTag();
        pushTag.setUid(uid);
        pushTag.setSets(sets);
        String content = CloudEyeAPP.gson.toJson(pushTag);
        // The file is named after the trimmed uid, so uids that share a prefix before ':'
        // overwrite each other's file.
        AppUtil.saveFileV3(content, "/" + uid + ".txt");
        return true;
    }

    public boolean setPush(long userId, int cmd, int system, int account, List<Integer> rules) {

        // Out-parameter the native call fills with a request sequence number. It is not read
        // afterwards.
        int[] sequence = new int[1];

        Gson gson = new Gson();
        SetPush SetPushParam = new SetPush();
        SetPush.HeaderBean header = new SetPush.HeaderBean();
        SetPush.BodyBean body = new SetPush.BodyBean();

        header.setCmd(cmd);
        body.setIMEI(AppUtil.getIMEI());
        body.setRegId(JPushInterface.getRegistrationID(getInstance()));
        body.setSystem(system);
        body.setCustom(account);
        body.setAlarmRules(rules);
        SetPushParam.setHeader(header);
        SetPushParam.setBody(body);
        String str = gson.toJson(SetPushParam);
        LogUtils.e("===string4ReqeustTranCtrl=====" + str);
        // The JSON is Base64-encoded before wrapping, and dataSize is the length of the encoded
        // string, not the raw JSON.
        str = AppUtil.Base64Encode(str);

        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(str.length());
        tranControlParam.setBinaryData(str);
        String requestStr = gson.toJson(tranControlParam);

        // 返回 0 表示发送失败
        if (CloudEyeAPI.TranControlv2(userId, requestStr, sequence) == 0) {

            // Any result other than 0 counts as success. On failure, the SDK's last error is
            // reported to Bugly together with cmd and userId.
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=setPush=" + CloudEyeAPI.GetLastError() + "][][" + cmd + "][" + userId));
            LogUtils.e(AppUtil.getTopStackInfo() + "=setPush=][][" + cmd + "][" + userId);
            return false;
        }
        return true;
    }

    /**
     * 获取P2P服务器地址
     *
     * @param uid 设备ID
     * @return true p2p地址解析成功  false p2p地址解析失败
     */
    public boolean getP2PAddress(String uid) {

        // The same 30 is passed to every native query, so a full miss over three super servers can
        // take several timeouts in a row.
        int timeOut = 30;
        boolean isSuccess = false;

        ServerAddr4Dev serverAddr4Dev = getServerAddr4DevDB().getServerAddr4Dev(uid);

        //serverAddr4Dev == null
        if (serverAddr4Dev == null) {

            // Without a cached record, the lookup is done by getServerAddr. Success means only
            // that it returned non-null; no device-state check happens in this branch.
            serverAddr4Dev = getServerAddr(uid, timeOut);

            if (serverAddr4Dev != null) {
                updateServerAddr4Dev(serverAddr4Dev);
                isSuccess = true;
            }

            //serverAddr4Dev != null
        } else {

            // If either cached address is empty, both are looked up again instead of reusing the
            // other one.
            if (TextUtils.isEmpty(serverAddr4Dev.getSuperServerAddr()) || TextUtils.isEmpty(serverAddr4Dev.getP2PServerAddr())) {

                int i = 0;
                String szSuperServer[] = {
                        "super-server-a.example",
                        "super-server-b.example",
                        "super-server-c.example"
                };
                for (i = 0; i < szSuperServer.length; i++) {
                    // Buffer of 100 bytes that the native query fills with the P2P address. It is
                    // turned into a string through AppUtil.ByteToString.
                    byte[] szP2PParam = new byte[100];
                    int[] len = new int[1];
                    int[] devState = new int[1];

                    try {

                        if (CloudEyeAPI.QueryP2PServer(uid, szSuperServer[i], szP2PParam, len, timeOut) == 1) {
                            // A query result of 1 with an empty address still counts as a miss,
                            // and the loop moves on to the next server.
                            if (len[0] > 0) {

                                // These fields are written before the device state is confirmed.
                                // If a later server also fails, the loop overwrites them, and the
                                // !isSuccess path clears them.
                                serverAddr4Dev.setUid(uid);
                                serverAddr4Dev.setSuperServerAddr(szSuperServer[i]);
                                serverAddr4Dev.setP2PServerAddr(AppUtil.ByteToString(szP2PParam));

                                int isSuccess4query = CloudEyeAPI.QueryDeviceState(uid, serverAddr4Dev.getP2PServerAddr(), devState, timeOut);
                                if (isSuccess4query == 1) {
                                    // Only state 2 counts as reachable. The loop stops at the
                                    // first super server that reports it.
                                    if (devState[0] == 2) {

                                        isSuccess = true;
                                        break;
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // On failure, the cached addresses and time are blanked and saved, so the next
                // call takes this lookup path again.
                if (!isSuccess) {

                    serverAddr4Dev.setUid(uid);
                    serverAddr4Dev.setSuperServerAddr("");
                    serverAddr4Dev.setP2PServerAddr("");
                    serverAddr4Dev.setTime("");
                    updateServerAddr4Dev(serverAddr4Dev);
                } else {

                    // The time is stored as epoch milliseconds in text form, e.g. "1700000000000".
                    serverAddr4Dev.setTime(System.currentTimeMillis() + "");
                    updateServerAddr4Dev(serverAddr4Dev);
                }

            } else {

                int devState[] = new int[1];

                // Cached addresses are checked only through a state query. Any failure or a state
                // other than 2 clears the cache, but there is no new lookup in this call.
                int isSuccess4query = CloudEyeAPI.QueryDeviceState(uid, serverAddr4Dev.getP2PServerAddr(), devState, timeOut);
                if (isSuccess4query == 1) {

                    if (devState[0] == 2) {

                        isSuccess = true;
                    } else {

                        serverAddr4Dev.setUid(uid);
                        serverAddr4Dev.setSuperServerAddr("");
                        serverAddr4Dev.setP2PServerAddr("");
                        serverAddr4Dev.setTime("");
                        updateServerAddr4Dev(serverAddr4Dev);
                    }
                } else {

                    serverAddr4Dev.setUid(uid);
                    serverAddr4Dev.setSuperServerAddr("");
                    serverAddr4Dev.setP2PServerAddr("");
                    serverAddr4Dev.setTime("");
                    updateServerAddr4Dev(serverAddr4Dev);
                }
            }
        }

        return isSuccess;
    }
}
