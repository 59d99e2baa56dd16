package com.ml.cloudEye4AIPlusEN.application;
import android.app.Application;
import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.model.PullAlarmRuleRecord;
import com.ml.cloudEye4AIPlusEN.model.PushAlarmRuleParam;
import com.ml.cloudEye4AIPlusEN.model.ServerAddr4Dev;
import com.ml.cloudEye4AIPlusEN.model.Uid4Time;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CloudEyeAPP extends Application {

    /** 储存UID和时间的关系 */
    public static ConcurrentHashMap<String, Uid4Time> mUid4TimeMap = new ConcurrentHashMap<>();

    /**
     * Returns true only when the device reports online state 2 through the P2P server. Along the
     * way it fills, refreshes or clears the cached ServerAddr4Dev for this uid. Native queries use
     * a timeout argument of 30.
     */
    public boolean getP2PAddressV2(String uid) {
        boolean temp = false;
        ServerAddr4Dev serverAddr4Dev = getServerAddr4DevDB().getServerAddr4Dev(uid);
        if (serverAddr4Dev == null) {
            serverAddr4Dev = new ServerAddr4Dev();
            byte[] p2pServerInfo = new byte[100];
            int[] p2pPort = new int[1];
            int[] onlineState = new int[1];
            try {
                // A query result other than 1, or a non-positive port, counts as unreachable.
                // Nothing is cached in that case.
                if (CloudEyeAPI.QueryP2PServer(uid, "superserver.example", p2pServerInfo, p2pPort, 30) != 1
                        || p2pPort[0] <= 0) {
                    return temp;
                }

                serverAddr4Dev.setUid(uid);
                serverAddr4Dev.setSuperServerAddr("superserver.example");
                serverAddr4Dev.setP2PServerAddr(AppUtil.ByteToString(p2pServerInfo));

                if (CloudEyeAPI.QueryDeviceState(uid, serverAddr4Dev.getP2PServerAddr(), onlineState, 30) == 1) {
                    if (onlineState[0] == 2) {
                        // Only an online device gets its address cached, stamped with the current
                        // time in milliseconds as a string.
                        serverAddr4Dev.setTime(System.currentTimeMillis() + "");
                        CloudEyeAPP.getInstance().updateServerAddr4Dev(serverAddr4Dev);
                        temp = true;
                    }
                }
                // Returns from inside the try, so a freshly built record never reaches the
                // cached-record checks below. Only an exception falls through; at that point
                // serverAddr4Dev is non-null, so the next block still runs.
                return temp;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (serverAddr4Dev != null) {
            //有可能uid没有绑定超级服务器地址和P2P服务器地址
            if (TextUtils.isEmpty(serverAddr4Dev.getSuperServerAddr()) || TextUtils.isEmpty(serverAddr4Dev.getP2PServerAddr())) {
                byte[] p2pServerInfo = new byte[100];
                int[] p2pPort = new int[1];
                int[] onlineState = new int[1];
                try {
                    if (CloudEyeAPI.QueryP2PServer(uid, "superserver.example", p2pServerInfo, p2pPort, 30) == 1) {
                        if (p2pPort[0] <= 0) {
                            return temp;
                        }
                        serverAddr4Dev.setUid(uid);
                        serverAddr4Dev.setSuperServerAddr("superserver.example");
                        serverAddr4Dev.setP2PServerAddr(AppUtil.ByteToString(p2pServerInfo));

                        if (CloudEyeAPI.QueryDeviceState(uid, serverAddr4Dev.getP2PServerAddr(), onlineState, 30) == 1) {
                            if (onlineState[0] == 2) {
                                serverAddr4Dev.setTime(System.currentTimeMillis() + "");
                                CloudEyeAPP.getInstance().updateServerAddr4Dev(serverAddr4Dev);
                                temp = true;
                            }
                        }
                    }
                    // As above, an exception falls through to the final state check, which uses
                    // whatever P2P address is currently held.
                    return temp;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A cached, non-empty address is checked again each call. Any result other than online
            // (state 2) blanks the stored addresses and time, which forces a fresh server query on
            // the next call.
            int[] onlineState = new int[1];
            if (CloudEyeAPI.QueryDeviceState(uid, serverAddr4Dev.getP2PServerAddr(), onlineState, 30) == 1) {
                if (onlineState[0] == 2) {
                    temp = true;
                } else {
                    serverAddr4Dev.setUid(uid);
                    serverAddr4Dev.setSuperServerAddr("");
                    serverAddr4Dev.setP2PServerAddr("");
                    serverAddr4Dev.setTime("");
                    CloudEyeAPP.getInstance().updateServerAddr4Dev(serverAddr4Dev);
                }
            } else {
                serverAddr4Dev.setUid(uid);
                serverAddr4Dev.setSuperServerAddr("");
                serverAddr4Dev.setP2PServerAddr("");
                serverAddr4Dev.setTime("");
                CloudEyeAPP.getInstance().updateServerAddr4Dev(serverAddr4Dev);
            }
        }
        return temp;
    }

    /** 登录线程执行标志 */
    public static boolean mLoginThreadFlag = true;
    /** 退出登录线程执行标志 */
    public static boolean mLogoutThreadFlag = true;
    /** 报警订阅线程执行标志 */
    public static boolean mAlarmSubcribeThreadFlag = true;
    /** 报警录制线程执行标志 */
    public static boolean mAlarmRecordThreadFlag = true;
    /** 消息处理线程执行标志 */
    public static boolean mMessage4MQTTThreadFlag = true;
    /** 登录线程结束标志 */
    public static boolean mLoginThreadEndFlag = false;
    /** 退出登录线程结束标志 */
    public static boolean mLogoutThreadEndFlag = false;
    /** 报警订阅线程结束标志 */
    public static boolean mAlarmSubcribeThreadEndFlag = false;
    /** 报警录制线程结束标志 */
    public static boolean mAlarmRecordThreadEndFlag = false;
    /** 消息处理线程结束标志 */
    public static boolean mMessage4MQTTThreadEndFlag  =false;
    /** 异常回调正在执行标志 */
    public static boolean mCallExceptionCallBack = false;
    /** true 为登录完成，需要开启预览 */
    public static boolean mLogin2Preview = false;


    /**
     * Resets every run and end flag before spawning the workers, so loops stopped by an earlier
     * stop see them as running again. The flags are plain static booleans, not volatile, and the
     * Thread objects are not kept. Calling this twice without stopping starts a second set of
     * workers.
     */
    public void startBackThread() {
        mLogin2Preview = false;

        mLoginThreadFlag = true; //登录线程执行标志
        mLogoutThreadFlag = true; //退出登录线程执行标志
        mAlarmSubcribeThreadFlag = true; //报警订阅线程执行标志
        mAlarmRecordThreadFlag = true; //报警录制线程执行标志
        mMessage4MQTTThreadFlag = true; //消息处理线程执行标志

        mLoginThreadEndFlag = false; //登录线程结束标志
        mLogoutThreadEndFlag = false; //退出登录线程结束标志
        mAlarmSubcribeThreadEndFlag = false; //报警订阅线程结束标志
        mAlarmRecordThreadEndFlag = false; //报警录制线程结束标志
        mMessage4MQTTThreadEndFlag = false; //消息处理线程结束标志
        mCallExceptionCallBack = false;

        // Four login workers run in parallel, while alarm subscription uses a single worker.
        int loginThreadNum = 4;
        int alarmSubcribeThreadNum = 1;

        for (int i = 0; i < loginThreadNum; i++) {
            Thread loginThread = new Thread(new LoginThreadV2());
            loginThread.start();
        }

        Thread logoutThread = new Thread(new LogoutThread());
        logoutThread.start();

        for (int i = 0; i < alarmSubcribeThreadNum; i++) {
            Thread alarmSubcribeThread = new Thread(new AlarmSubcribeThread());
            alarmSubcribeThread.start();
        }
        Thread alarmRecordThread = new Thread(new AlarmRecordThread());
        alarmRecordThread.start();

        Thread handleAlarmRecordThread = new Thread(new MessageProcessThread());
        handleAlarmRecordThread.start();

        Thread ruleFilterThread = new Thread(new RuleFilterThread());
        ruleFilterThread.start();
    }

    /**
     * 停止后台线程并让设备退出登录
     */
    public void stopBackThread() {
        // Devices are logged out only after the login, logout and alarm-subscription loops are
        // told to stop. The alarm-record, message and rule-filter threads are not stopped here.
        stopLoginThread();
        stopLogoutThread();
        stopAlarmSubcribeThread();
        logout4Devices();
    }

    /** mUid4TimeMap存取同步锁 */
    public static void updateUid4Time(String uid, Uid4Time uid4Time ,int what){
        synchronized (mUid4TimeMap){
            Uid4Time uid4Timetemp = mUid4TimeMap.get(uid);
            if (uid4Timetemp == null){
                mUid4TimeMap.put(uid,uid4Time);
            }else {
                switch (what){
                    case 1 :
                        uid4Timetemp.setBeforelogin(uid4Time.getBeforelogin());
                        break;
                    case 2 :
                        uid4Timetemp.setAfterlogin(uid4Time.getAfterlogin());
                        break;
                    case 3 :
                        uid4Timetemp.setBeforeopen(uid4Time.getBeforeopen());
                        break;
                    case 4 :
                        uid4Timetemp.setAfteropen(uid4Time.getAfteropen());
                        break;
                    case 5 :
                        uid4Timetemp.setBeforeserver(uid4Time.getBeforeserver());
                        break;
                    case 6 :
                        uid4Timetemp.setAfterserver(uid4Time.getAfterserver());
                        break;
                    case 7 :
                        uid4Timetemp.setRecivestream(uid4Time.getRecivestream());
                        break;
                    default:
                        break;
                }
                // The entry has already been changed in place, so this replace only writes the
                // same reference back.
                mUid4TimeMap.replace(uid,uid4Timetemp);
            }
        }
    }
    /** mUid4TimeMap存取同步锁 */
    public static Uid4Time getUid4Time(String uid){
        synchronized (mUid4TimeMap){
            return mUid4TimeMap.get(uid);
        }
    }

    /**
     * 根据报警规则生成订阅位图并向设备订阅报警
     */
    public static void subAlarm(long handle, String uid) {
        int[] seqno = new int[1];
        int[] array = new int[8];
        Gson gson = new Gson();
        PullAlarmRuleRecord pullAlarmRecord = getAlarmRuleDB().getAlarmRuleRecord(uid);
        if (pullAlarmRecord != null) {
            String string4Content = pullAlarmRecord.getContent();
            // A stored content string that is not valid JSON makes Gson throw, and this method
            // does not catch it. A null body would throw further down when the first getter is
            // called on bodyBean.
            PushAlarmRuleParam pushAlarmRuleParam = gson.fromJson(string4Content, PushAlarmRuleParam.class);
            PushAlarmRuleParam.BodyBean bodyBean = pushAlarmRuleParam.getBody();
            // The split result is only used to stop on an empty prefix: a uid such as ":abc"
            // returns without subscribing or pushing anything.
            if (uid.contains(":")) {
                if (TextUtils.isEmpty(uid.split(":")[0])) {
                    return;
                }
                String s = uid.split(":")[0];
            }
            // One slot per alarm type, indexed by its bit position in the subscription bitmap.
            // Only indices 0 to 37 are ever set here, so array[2] through array[7] always stay 0.
            // The array must hold at least array.length * 32 slots, or the packing loop goes out
            // of bounds.
            int[] tempint = new int[256];
            for (int index = 0; index < tempint.length; index++) {
                tempint[index] = 0;
            }
            int i;
            //每种报警类型只要有一个通道开启，就把对应的位置1
            List<List<Integer>> mVideoMotionList = bodyBean.getVideoMotion();
            if (mVideoMotionList != null && mVideoMotionList.size() > 0) {
                for (i = 0; i < mVideoMotionList.size(); i++) {
                    // Each inner list must have at least two elements, index 1 being the enable
                    // flag. A shorter entry or a null element throws and aborts the whole
                    // subscription. A null or empty outer list simply leaves that type's bit at 0.
                    if (mVideoMotionList.get(i).get(1).intValue() == 1) {
                        tempint[0] = 1;
                        break;
                    }
                }
            }
            List<List<Integer>> mVideoLostList = bodyBean.getVideoLost();
            if (mVideoLostList != null && mVideoLostList.size() > 0) {
                for (i = 0; i < mVideoLostList.size(); i++) {
                    if (mVideoLostList.get(i).get(1).intValue() == 1) {
                        tempint[2] = 1;
                        break;
                    }
                }
            }
            List<List<Integer>> mVideoMaskList = bodyBean.getVideoMask();
            if (mVideoMaskList != null && mVideoMaskList.size() > 0) {
                for (i = 0; i < mVideoMaskList.size(); i++) {
                    if (mVideoMaskList.get(i).get(1).intValue() == 1) {
                        tempint[3] = 1;
                        break;
                    }
                }
            }
            List<List<Integer>> mAlarmInList = bodyBean.getAlarmIn();
            if (mAlarmInList != null && mAlarmInList.size() > 0) {
                for (i = 0; i < mAlarmInList.size(); i++) {
                    if (mAlarmInList.get(i).get(1).intValue() == 1) {
                        tempint[1] = 1;
                        break;
                    }
                }
            }
            List<List<Integer>> mDiskFullList = bodyBean.getDiskFull();
            if (mDiskFullList != null && mDiskFullList.size() > 0) {
                for (i = 0; i < mDiskFullList.size(); i++) {
                    if (mDiskFullList.get(i).get(1).intValue() == 1) {
                        tempint[4] = 1;
                        break;
                    }
                }
            }
            List<List<Integer>> mDiskErrorList = bodyBean.getDiskError();
            if (mDiskErrorList != null && mDiskErrorList.size() > 0) {
                for (i = 0; i < mDiskErrorList.size(); i++) {
                    if (mDiskErrorList.get(i).get(1).intValue() == 1) {
                        tempint[5] = 1;
                        break;
                    }
                }
            }
            List<List<Integer>> mBodyInDuctionList = bodyBean.getBodyInDuction();
            if (mBodyInDuctionList != null && mBodyInDuctionList.size() > 0) {
                for (i = 0; i < mBodyInDuctionList.size(); i++) {
                    if (mBodyInDuctionList.get(i).get(1).intValue() == 1) {
                        tempint[9] = 1;
                        break;
                    }
                }
            }
            List<List<Integer>> mMediaDisconnectList = bodyBean.getMediaDisconnect();
            if (mMediaDisconnectList != null && mMediaDisconnectList.size() > 0) {
                for (i = 0; i < mMediaDisconnectList.size(); i++) {
                    if (mMediaDisconnectList.get(i).get(1).intValue() == 1) {
                        tempint[10] = 1;
                        break;
                    }
                }
            }
            List<List<Integer>> mCountWireList = bodyBean.getCountWire();
            if (mCountWireList != null && mCountWireList.size() > 0) {
                for (i = 0; i < mCountWireList.size(); i++) {
                    if (mCountWireList.get(i).get(1).intValue() == 1) {
                        tempint[19] = 1;
                        break;
                    }
                }
            }
            List<List<Integer>> mDetectWireList = bodyBean.getDetectWire();
            if (mDetectWireList != null && mDetectWireList.size() > 0) {
                for (i = 0; i < mDetectWireList.size(); i++) {
                    if (mDetectWireList.get(i).get(1).intValue() == 1) {
                        tempint[20] = 1;
                        break;
                    }
                }
            }
            List<List<Integer>> mDetectRegionList = bodyBean.getDetectRegion();
            if (mDetectRegionList != null && mDetectRegionList.size() > 0) {
                for (i = 0; i < mDetectRegionList.size(); i++) {
                    if (mDetectRegionList.get(i).get(1).intValue() == 1) {
                        tempint[21] = 1;
                        break;
                    }
                }
            }
            List<List<Integer>> mObjectRegionList = bodyBean.getObjectRegion();
            if (mObjectRegionList != null && mObjectRegionList.size() > 0) {
                for (i = 0; i < mObjectRegionList.size(); i++) {
                    if (mObjectRegionList.get(i).get(1).intValue() == 1) {
                        tempint[22] = 1;
                        break;
                    }
                }
            }
            List<List<Integer>> mSoundAlarmList = bodyBean.getSoundAlarm();
            if (mSoundAlarmList != null && mSoundAlarmList.size() > 0) {
                for (i = 0; i < mSoundAlarmList.size(); i++) {
                    if (mSoundAlarmList.get(i).get(1).intValue() == 1) {
                        tempint[23] = 1;
                        break;
                    }
                }
            }
            List<List<Integer>> mPlatedetectAlarmList = bodyBean.getPlatedetectAlarm();
            if (mPlatedetectAlarmList != null && mPlatedetectAlarmList.size() > 0) {
                for (i = 0; i < mPlatedetectAlarmList.size(); i++) {
                    if (mPlatedetectAlarmList.get(i).get(1).intValue() == 1) {
                        tempint[24] = 1;
                        break;
                    }
                }
            }
            List<List<Integer>> mFacedetectAlarmList = bodyBean.getFacedetectAlarm();
            if (mFacedetectAlarmList != null && mFacedetectAlarmList.size() > 0) {
                for (i = 0; i < mFacedetectAlarmList.size(); i++) {
                    if (mFacedetectAlarmList.get(i).get(1).intValue() == 1) {
                        tempint[25] = 1;
                        break;
                    }
                }
            }
            List<List<Integer>> mFireDetectAlarmList = bodyBean.getFireDetectAlarm();
            if (mFireDetectAlarmList != null && mFireDetectAlarmList.size() > 0) {
                for (i = 0; i < mFireDetectAlarmList.size(); i++) {
                    if (mFireDetectAlarmList.get(i).get(1).intValue() == 1) {
                        tempint[26] = 1;
                        break;
                    }
                }
            }
            List<List<Integer>> mVideoDiagonseColorList = bodyBean.getVideoDiagonseColor();
            if (mVideoDiagonseColorList != null && mVideoDiagonseColorList.size() > 0) {
                for (i = 0; i < mVideoDiagonseColorList.size(); i++) {
                    if (mVideoDiagonseColorList.get(i).get(1).intValue() == 1) {
                        tempint[27] = 1;
                        break;
                    }
                }
            }
            List<List<Integer>> mVideoDiagonseBrightList = bodyBean.getVideoDiagonseBright();
            if (mVideoDiagonseBrightList != null && mVideoDiagonseBrightList.size() > 0) {
                for (i = 0; i < mVideoDiagonseBrightList.size(); i++) {
                    if (mVideoDiagonseBrightList.get(i).get(1).intValue() == 1) {
                        tempint[28] = 1;
                        break;
                    }
                }
            }
            List<List<Integer>> mVideoDiagonseBlurList = bodyBean.getVideoDiagonseBlur();
            if (mVideoDiagonseBlurList != null && mVideoDiagonseBlurList.size() > 0) {
                for (i = 0; i < mVideoDiagonseBlurList.size(); i++) {
                    if (mVideoDiagonseBlurList.get(i).get(1).intValue() == 1) {
                        tempint[29] = 1;
                        break;
                    }
                }
            }
            List<List<Integer>> mVideoDiagonseDarkList = bodyBean.getVideoDiagonseDark();
            if (mVideoDiagonseDarkList != null && mVideoDiagonseDarkList.size() > 0) {
                for (i = 0; i < mVideoDiagonseDarkList.size(); i++) {
                    if (mVideoDiagonseDarkList.get(i).get(1).intValue() == 1) {
                        tempint[30] = 1;
                        break;
                    }
                }
            }
            List<List<Integer>> mVideoDiagonseVILostList = bodyBean.getVideoDiagonseVILost();
            if (mVideoDiagonseVILostList != null && mVideoDiagonseVILostList.size() > 0) {
                for (i = 0; i < mVideoDiagonseVILostList.size(); i++) {
                    if (mVideoDiagonseVILostList.get(i).get(1).intValue() == 1) {
                        tempint[31] = 1;
                        break;
                    }
                }
            }
            List<List<Integer>> mMotionDetectList = bodyBean.getMotionDetect();
            if (mMotionDetectList != null && mMotionDetectList.size() > 0) {
                for (i = 0; i < mMotionDetectList.size(); i++) {
                    if (mMotionDetectList.get(i).get(1).intValue() == 1) {
                        tempint[32] = 1;
                        break;
                    }
                }
            }
            List<List<Integer>> mTempHighList = bodyBean.getTempHigh();
            if (mTempHighList != null && mTempHighList.size() > 0) {
                for (i = 0; i < mTempHighList.size(); i++) {
                    if (mTempHighList.get(i).get(1).intValue() == 1) {
                        tempint[33] = 1;
                        break;
                    }
                }
            }
            List<List<Integer>> mTempLowList = bodyBean.getTempLow();
            if (mTempLowList != null && mTempLowList.size() > 0) {
                for (i = 0; i < mTempLowList.size(); i++) {
                    if (mTempLowList.get(i).get(1).intValue() == 1) {
                        tempint[34] = 1;
                        break;
                    }
                }
            }
            List<List<Integer>> mRetrogradeList = bodyBean.getRetrograde();
            if (mRetrogradeList != null && mRetrogradeList.size() > 0) {
                for (i = 0; i < mRetrogradeList.size(); i++) {
                    if (mRetrogradeList.get(i).get(1).intValue() == 1) {
                        tempint[35] = 1;
                        break;
                    }
                }
            }
            List<List<Integer>> mAbsentList = bodyBean.getAbsent();
            if (mAbsentList != null && mAbsentList.size() > 0) {
                for (i = 0; i < mAbsentList.size(); i++) {
                    if (mAbsentList.get(i).get(1).intValue() == 1) {
                        tempint[36] = 1;
                        break;
                    }
                }
            }
            List<List<Integer>> mMaskList = bodyBean.getMask();
            if (mMaskList != null && mMaskList.size() > 0) {
                for (i = 0; i < mMaskList.size(); i++) {
                    if (mMaskList.get(i).get(1).intValue() == 1) {
                        tempint[37] = 1;
                        break;
                    }
                }
            }
            // These three are single Integer switches rather than per-channel lists. A null value
            // means the bit stays 0.
            if (bodyBean.getIllegeaccess() != null && bodyBean.getIllegeaccess().intValue() == 1) {
                tempint[6] = 1;
            }
            if (bodyBean.getNetDisconnect() != null && bodyBean.getNetDisconnect().intValue() == 1) {
                tempint[7] = 1;
            }
            if (bodyBean.getIPconflict() != null && bodyBean.getIPconflict().intValue() == 1) {
                tempint[8] = 1;
            }
            //每32个标志位合成一个int
            for (int j = 0; j < array.length; j++) {
                for (int k = 0; k < 32; k++) {
                    // Packs the 256 flags into eight 32-bit words, flag n going to bit (n % 32) of
                    // array[n / 32]. For example, flag 33 (TempHigh) sets bit 1 of array[1], and
                    // flag 0 (VideoMotion) sets bit 0 of array[0]. Flag 31 lands in the sign bit,
                    // so array[0] reads negative when it is set.
                    array[j] = tempint[j * 32 + k] << k | array[j];
                }
            }
            LogUtils.e("==array=====" + array[0] + "====" + array[1]);
            // The return value and seqno are not checked, so setPush below runs even when the
            // subscription call fails.
            CloudEyeAPI.SubscribeAlarmv2(handle, array, seqno);
            List<Integer> lists = new ArrayList<>();
            for (int i2 = 0; i2 < array.length; i2++) {
                lists.add(Integer.valueOf(array[i2]));
            }
            // Sends the same eight bitmap words, in array order, through setPush.
            getInstance().setPush(handle, 4610, 2, 2, lists);
        }
    }
}
