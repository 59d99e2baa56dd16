package com.ml.cloudEye4AIPlusEN.application;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ml.cloudEye4AIPlusEN.model.AlarmRecord;
import com.ml.cloudEye4AIPlusEN.model.AlarmRecordProcessParam;
import com.ml.cloudEye4AIPlusEN.model.AlarmRuleParam;
import com.ml.cloudEye4AIPlusEN.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlusEN.model.FaceLibList;
import com.ml.cloudEye4AIPlusEN.model.FindFileRecord;
import com.ml.cloudEye4AIPlusEN.model.LocalConfigParam;
import com.ml.cloudEye4AIPlusEN.model.Message4MQTTParam;
import com.ml.cloudEye4AIPlusEN.model.PreOpenChannel;
import com.ml.cloudEye4AIPlusEN.model.ServerAddr2Dev;
import com.ml.cloudEye4AIPlusEN.model.SettingLock;
import com.ml.cloudEye4AIPlusEN.model.Uid4Time;
import com.ml.cloudEye4AIPlusEN.model.WindowParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.ConstUtil;
import com.ml.cloudEye4AIPlusEN.utils.DataBase4AlarmDataUtil;
import com.ml.cloudEye4AIPlusEN.utils.DataBase4AlarmRuleUtil;
import com.ml.cloudEye4AIPlusEN.utils.DataBase4DeviceUtil;
import com.ml.cloudEye4AIPlusEN.utils.DataBase4ServerAddr4DevUtil;
import com.ml.cloudEye4AIPlusEN.utils.SharedPreferencesUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.p2p.cloudclientsdk.VideoRecordAPI;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Application subclass that holds process-wide state in static fields, shared between activities,
 * background threads and SDK callbacks. Most statics are set in onCreate, so they stay null or
 * default in any non-main process, which returns early.
 */
public class CloudEyeAPP extends Application {

    private static CloudEyeAPP mCloudEyeApp = null;

    private static DataBase4DeviceUtil mDataBase4DeviceUtil = null;
    private static DataBase4AlarmDataUtil mDataBase4AlarmDataUtil = null;
    private static DataBase4AlarmRuleUtil mDataBase4AlarmRuleUtil = null;
    private static DataBase4ServerAddr4DevUtil mDateBase4Server4DevUtil = null;

    public static String mDevLastUid = "";
    public static String mDevCurUid = "";
    public static String mUid4Preview = "";

    public static String[] mUrls = {"server-en.example","server-cn.example"};//系统默认的服务器地址

    public static ConcurrentLinkedQueue<AlarmRuleParam> mAlarmRuleParamQueue = new ConcurrentLinkedQueue<AlarmRuleParam>();
    public static ConcurrentLinkedQueue<AlarmRecord> mAlarmRecordQueue = new ConcurrentLinkedQueue<AlarmRecord>();
    public static ConcurrentLinkedQueue<AlarmRecordProcessParam> mAlarmRecordProcessQueue = new ConcurrentLinkedQueue<AlarmRecordProcessParam>();

    public static ConcurrentHashMap<String, DeviceLoginInfo> mLoginMap = new ConcurrentHashMap<String, DeviceLoginInfo>();
    public static ConcurrentHashMap<String, Long> mLogoutMap = new ConcurrentHashMap<String, Long>();
    public static ConcurrentHashMap<String, FindFileRecord> mFileRecordMap = new ConcurrentHashMap<String, FindFileRecord>();

    public static ConcurrentHashMap<Integer, List<List<Integer>>> mPushAlarmRuleMap4Temp = new ConcurrentHashMap<Integer, List<List<Integer>>>();
    public static  ConcurrentLinkedQueue<Message4MQTTParam> mMessageParam4MQTTQueue = new ConcurrentLinkedQueue<Message4MQTTParam>();
    public static  ConcurrentHashMap<String, FaceLibList> mFaceLibListMap = new ConcurrentHashMap<String, FaceLibList>();
    public static  ConcurrentHashMap<String, Set<String>> mPushTagMap = new ConcurrentHashMap<String, Set<String>>();
    public static  ConcurrentHashMap<String, ServerAddr2Dev> mServerAddrMap = new ConcurrentHashMap<String, ServerAddr2Dev>();

    public static LinkedList<String> mLoginUidList = new LinkedList<String>();
    public static LinkedList<String> mStopRealPlayList = new LinkedList<String>();
    public static ConcurrentHashMap<String, Uid4Time> mUid4TimeMap = new ConcurrentHashMap<String, Uid4Time>();

    public static boolean mLoginThreadFlag = true;
    public static boolean mLogoutThreadFlag = true;
    public static boolean mAlarmSubcribeThreadFlag = true;
    public static boolean mAlarmRecordThreadFlag = true;
    public static boolean mMessage4MQTTThreadFlag = true;//mqtt
    public static boolean mServer4DevThreadFlag = true;//查询服务器
    public static boolean mLoginThreadEndFlag = false;
    public static boolean mLogoutThreadEndFlag = false;
    public static boolean mAlarmSubcribeThreadEndFlag = false;
    public static boolean mAlarmRecordThreadEndFlag = false;
    public static boolean mMessage4MQTTThreadEndFlag = false;
    public static boolean mServer4DevThreadEndFlag = false;
    public static boolean mAudioPlayFlag = false;
    public static boolean mAudioRecordFlag = false;
    public static boolean mCallExceptionCallBack = false;//是否回调设备异常信息
    public static boolean mLogin2Preview = false;//是否登录直接进入预览界面
    public static boolean mCloudClientInitFlag = false;//p2p库是否初始化成功
    public static boolean mVideoRecordInitFlag = false;//录像库是否初始化成功
    public static boolean mShowUpdateFlag = false;//是否显示升级入口
    public static boolean mShowTimeFlag = false;//预览是否显示时间戳OSD

    public static int mSplitScreenNum = 2;
    public static int mPreSplitScreenNum = 1;
    public static int mDevType = 0xFF;//设备类型

    public static ReentrantLock mLock4AlarmRuleParamQueue = new ReentrantLock(true);
    public static ReentrantLock mLock4AlarmRecordQueue = new ReentrantLock(true);
    public static ReentrantLock mLock4AlarmRecordProcessQueue = new ReentrantLock(true);
    public static ReentrantLock mLock4MessageParam4MQTTQueue = new ReentrantLock(true);

    public static ReentrantLock mLock4LocalConfigParam = new ReentrantLock(true);
    public static ReentrantLock mLock4DatabaseFile = new ReentrantLock(true);

    public static WindowParam[] mWindowParams = new WindowParam[16];

    /**
     * The path is read once, when the class is loaded.
     */
    public static String mRoot = "" + Environment.getExternalStorageDirectory();

    public static Notification mNotification = null;
    public static NotificationManager mNotificationManager = null;
    public static NotificationCompat.Builder mBuilder = null;


    public static LocalConfigParam mLocalConfigParam = new LocalConfigParam();//本地设置的参数
    public static LocalConfigParam mLocalConfigParam4Old = new LocalConfigParam();//旧的本地设置的参数结构

    public static PreOpenChannel mPreOpenChannel = new PreOpenChannel();
    public static boolean mPreOpenChannelFlag = false;//是否启动预览通道队列缓存机制
    public static boolean mTryPreDeviceFlag = false;//设备列表中是否试看设备
    public static boolean mPushTagFlag = true;//是否给设备打标签
    public static boolean mCleanTagFlag = true;//退出登录是否删除标签
    public static boolean mFfmpegDecodeFlag = false;//是否开启ffmpeg软解
    public static boolean mDownDeviceFlag = false;//是否登录部分不在线设备
    public static int mLoginModel = 1;//设备登录是否开启异步网络(1 异步网络，0非异步网络)
    public static int mG711Model = 1;//g711解码是否开启异步(1 异步，0非异步)
    /**
     * This shared Gson writes nulls and pretty-prints, and generateNonExecutableJson adds a
     * non-executable prefix to its output. JSON that is sent to other parties may need a plain
     * Gson instead.
     */
    public static Gson gson = new GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd").disableInnerClassSerialization().generateNonExecutableJson().disableHtmlEscaping().setPrettyPrinting().create();


    private SettingLock mSettingLock;//设置密码锁管理器

    private long mLockTime = 0;

    private List<Activity> mActivityList = new LinkedList<Activity>();

    int mRuleCount = 0;

    public void addActivity(Activity activity) {
        // Duplicates are skipped, so an activity added twice is finished only once.
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    public void finishActivitys() {
        for (Activity activity : mActivityList) {
            activity.finish();
        }
        // Ends the whole process right after the finish requests. Activities do not get to run
        // their normal lifecycle to the end, and background threads are killed without their stop
        // handshakes.
        System.exit(0);
    }

    public long getLockTime() {
        return mLockTime;
    }

    public void setLockTime(long mLockTime) {
        this.mLockTime = mLockTime;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // only the main process initializes the application state
        String processName = AppUtil.getProcessName(this);
        // onCreate runs once per process. Pushes and other SDK services may start extra processes,
        // and those must not open the databases, initialise the native libraries or start
        // background threads again.
        if (processName == null || !processName.equals(getPackageName())) {
            return;
        }
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        //bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // Sixteen window slots are set up, matching the 16 channels passed to CloudEyeAPI.Init.
        // 0xFFFF is the first WindowParam argument for every empty slot.
        for (int i = 0; i < mWindowParams.length; i++) {
            mWindowParams[i] = new WindowParam(0xFFFF, 0, false, false);
        }
        LogUtils.getLogConfig()
                .configAllowLog(false)// 是否输出log
                .configShowBorders(true)
                .configLevel(1);

        LogUtils.i(AppUtil.getTopStackInfo() + "application-->onCreate begin");

        try {
            // The working directory is created before the native libraries are initialised,
            // because both take paths under mRoot/cloudeye.
            File file = new File(mRoot + "/cloudeye");
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // This lookup is for the app's own package, so NameNotFoundException is not expected.
            // If it were thrown, the database helpers would stay null, and the openWriteDB calls
            // below would throw NullPointerException.
            getPackageManager().getPackageInfo(getPackageName(), 0);
            mDataBase4DeviceUtil = new DataBase4DeviceUtil(getApplicationContext());
            mDataBase4AlarmDataUtil = new DataBase4AlarmDataUtil(getApplicationContext());
            mDataBase4AlarmRuleUtil = new DataBase4AlarmRuleUtil(getApplicationContext());
            mDateBase4Server4DevUtil = new DataBase4ServerAddr4DevUtil(getApplicationContext());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // getInstance() returns null until this point, so nothing before it may call getInstance()
        // or initNotification().
        mCloudEyeApp = this;
        mCloudClientInitFlag = false;
        mVideoRecordInitFlag = false;
        // CloudEyeAPI.Init reports success with 1, while VideoRecordAPI.Init below reports it with
        // 0. The flags start false, so a failed init leaves them false for callers to check.
        if (CloudEyeAPI.Init(16, mRoot + "/cloudeye") == 1) {
            mCloudClientInitFlag = true;
        }

        // The file manager path must end with a slash because it is handed over as a directory
        // prefix.
        if (VideoRecordAPI.Init(mRoot, mRoot + "/cloudeye/filemanager/") == 0) {
            mVideoRecordInitFlag = true;
        }

        // Databases are opened only after the helpers exist and before startBackThread, because
        // the background threads read and write them through the static getters.
        mDataBase4DeviceUtil.openWriteDB();
        mDataBase4DeviceUtil.openReadDB();
        mDataBase4AlarmRuleUtil.openWriteDB();
        mDataBase4AlarmRuleUtil.openReadDB();
        mDataBase4AlarmDataUtil.openWriteDB();
        mDataBase4AlarmDataUtil.openReadDB();
        mDateBase4Server4DevUtil.openWriteDB();
        mDateBase4Server4DevUtil.openReadDB();
        initNotification();
        getLocalConfigParam4File("/localconfig.dat");
        // The first run decides the ffmpeg setting: software decoding is switched on only when
        // AppUtil.isSupportCodecV2() is false. The result is stored, and later runs reuse the
        // stored value and do not check again.
        if (SharedPreferencesUtil.contains(getInstance(), "Ffmpeg_flag_open")) {
            mFfmpegDecodeFlag = (boolean) SharedPreferencesUtil.get(getInstance(), "Ffmpeg_flag_open", ConstUtil.SHARE_BOOLEAN);
        } else {
            boolean isSupportCodecV2 = AppUtil.isSupportCodecV2();
            if (!isSupportCodecV2) {
                mFfmpegDecodeFlag = true;
            }
            SharedPreferencesUtil.put(getInstance(), "Ffmpeg_flag_open", mFfmpegDecodeFlag);
        }
        startBackThread();
        // If the key is missing, the current default (false) is written, so the key exists from
        // then on.
        if (SharedPreferencesUtil.contains(getInstance(), "showtime")) {
            mShowTimeFlag = (boolean) SharedPreferencesUtil.get(getInstance(), "showtime", ConstUtil.SHARE_BOOLEAN);
        } else {
            SharedPreferencesUtil.put(getInstance(), "showtime", mShowTimeFlag);
        }
        // Push is initialised only once a non-empty privacy_show value has been stored, which
        // means after the user has accepted the privacy prompt.
        String privacyagreeflag = (String) SharedPreferencesUtil.get(getApplicationContext(),"privacy_show","") ;
        if(!TextUtils.isEmpty(privacyagreeflag)){
            JPushInterface.init(getApplicationContext());
            LogUtils.e("=="+"privacyagreeflag=="+privacyagreeflag);
        }
        LogUtils.i("application-->onCreate end");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LogUtils.i("application-->onTerminate begin");
        // onTerminate is not called on real devices, so this cleanup cannot be relied on at
        // process death.
        CloudEyeAPI.Uninit();
        VideoRecordAPI.Uninit();

        mDataBase4DeviceUtil.closeWriteDB();
        mDataBase4DeviceUtil.closeReadDB();
        mDataBase4AlarmRuleUtil.closeWriteDB();
        mDataBase4AlarmRuleUtil.closeReadDB();
        mDataBase4AlarmDataUtil.closeWriteDB();
        mDataBase4AlarmDataUtil.closeReadDB();
        mDateBase4Server4DevUtil.closeWriteDB();
        mDateBase4Server4DevUtil.closeReadDB();
        stopBackThread();
        LogUtils.i("application-->onTerminate end");
    }


    public SettingLock getSettingLock() {
        return mSettingLock;
    }

    public void setSettingLock(SettingLock settingLock) {
        mSettingLock = settingLock;
    }

    public static CloudEyeAPP getInstance() {
        return mCloudEyeApp;
    }

    public static DataBase4DeviceUtil getDeviceDB() {
        return mDataBase4DeviceUtil;
    }

    public static DataBase4AlarmRuleUtil getAlarmRuleDB() {
        return mDataBase4AlarmRuleUtil;
    }

    public static DataBase4AlarmDataUtil getAlarmDataDB() {
        return mDataBase4AlarmDataUtil;
    }
    public static DataBase4ServerAddr4DevUtil getServerAddr4DevDB() {
        return mDateBase4Server4DevUtil;
    }
    public static void onSubcribeAlarm(int opt, String string4DevUid) {
        // The lock guards a queue that is already thread-safe. It only has an effect if the
        // consumers hold the same lock while they drain the queue.
        mLock4AlarmRuleParamQueue.lock();
        AlarmRuleParam alarmRuleParam = new AlarmRuleParam();
        alarmRuleParam.setOpt(opt);
        alarmRuleParam.setUid(string4DevUid);
        mAlarmRuleParamQueue.add(alarmRuleParam);
        mLock4AlarmRuleParamQueue.unlock();
    }

    public static void onAddAlarmRecordProcess(int opt, ArrayList<Integer> string4AlarmKeyIdList) {
        mLock4AlarmRecordProcessQueue.lock();
        AlarmRecordProcessParam alarmRecordProcessParam = new AlarmRecordProcessParam();
        alarmRecordProcessParam.setOpt(opt);
        alarmRecordProcessParam.setAlarmIdList(string4AlarmKeyIdList);
        mAlarmRecordProcessQueue.add(alarmRecordProcessParam);
        mLock4AlarmRecordProcessQueue.unlock();

    }

    /**
     * The message is built outside the lock, so the lock is held only for the add.
     */
    public static void addMessage2Queue(String string4Topic, String string4Message) {
        Message4MQTTParam message4MQTTParam = new Message4MQTTParam();
        message4MQTTParam.setTopic(string4Topic);
        message4MQTTParam.setMessage(string4Message);
        mLock4MessageParam4MQTTQueue.lock();
        mMessageParam4MQTTQueue.add(message4MQTTParam);
        mLock4MessageParam4MQTTQueue.unlock();
    }

    public static void addAlarmRecord2Queue(AlarmRecord alarmRecord) {
        mLock4AlarmRecordQueue.lock();
        mAlarmRecordQueue.add(alarmRecord);
        mLock4AlarmRecordQueue.unlock();
        // The notification is posted after the lock is released, so a slow notification does not
        // hold up other threads adding records.
        startNotification(alarmRecord);
    }

    public static void stopLoginThread() {
        LogUtils.i("stopLoginThread begin");
        mLoginThreadFlag = false;
        // Waits with no timeout until the worker thread sets mLoginThreadEndFlag. If that thread
        // never started or never sets the flag, this loop blocks the caller forever, so never call
        // it on a thread the worker depends on.
        while (!mLoginThreadEndFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogUtils.i("stopLoginThread end");
    }

    public static void stopLogoutThread() {
        LogUtils.i("stopLogoutThread begin");
        mLogoutThreadFlag = false;
        while (!mLogoutThreadEndFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogUtils.i("stopLogoutThread end");
    }

    public static void stopAlarmSubcribeThread() {
        LogUtils.i("stopAlarmSubcribeThread begin");
        mAlarmSubcribeThreadFlag = false;
        mAlarmRecordThreadFlag = false;
        mMessage4MQTTThreadFlag = false;
        // All three stop flags are cleared before any wait, so the three threads wind down in
        // parallel. The waits run in this order: MQTT first, then subscribe, then record. Each end
        // flag must be set by its own thread, or this loop never returns.
        while (!mMessage4MQTTThreadEndFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        while (!mAlarmSubcribeThreadEndFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        while (!mAlarmRecordThreadEndFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogUtils.i("stopAlarmSubcribeThread end");
    }

    public static void stopServer4DevThread() {
        LogUtils.i("stopServer4DevThread begin");
        mServer4DevThreadFlag = false;
        // Same no-timeout wait as the other stop methods. It relies on the server-query thread
        // setting mServer4DevThreadEndFlag once it sees the cleared run flag.
        while (!mServer4DevThreadEndFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogUtils.i("stopServer4DevThread end");
    }

    public static void logout4Devices() {
        LogUtils.i("devices logout begin");
        List<Long> loginId_list = new ArrayList<Long>();
        // 登陆成功
        synchronized (mLoginMap) {
            for (Map.Entry<String, DeviceLoginInfo> entry : mLoginMap.entrySet()) {
                DeviceLoginInfo devLoginInfo = entry.getValue();
                if (devLoginInfo != null) {
                    // A handle of 0 means no live login, so it is skipped rather than passed to
                    // CloudEyeAPI.Logout.
                    if (devLoginInfo.getHandle() != 0) {
                        loginId_list.add(devLoginInfo.getHandle());
                    }
                }
            }
            mLoginMap.clear();
        }

        // mLogoutMap entries are collected together with mLoginMap entries, so one pass logs out
        // handles from both maps. If the same handle sits in both maps, Logout is called twice for
        // it.
        synchronized (mLogoutMap) {
            for (Map.Entry<String, Long> entry : mLogoutMap.entrySet()) {
                if (entry.getValue() != 0) {
                    loginId_list.add(entry.getValue());
                }
            }
            mLogoutMap.clear();
        }
        if (loginId_list != null && loginId_list.size() > 0) {
            for (int i = 0; i < loginId_list.size(); i++) {
                long loginID = loginId_list.get(i);
                CloudEyeAPI.Logout(loginID);
            }
        }
        LogUtils.i("devices logout end");
    }

    public static void cleanFileRecords() {
        synchronized (mFileRecordMap) {
            mFileRecordMap.clear();
        }
    }

    public static long getUserId(String string4DevUid) {
        long loginID = 0;
        synchronized (mLoginMap) {
            DeviceLoginInfo devLoginInfo = mLoginMap.get(string4DevUid);
            if (devLoginInfo != null) {
                loginID = devLoginInfo.getHandle();
            }
        }
        return loginID;
    }

    public static boolean isSupportFaceDetection(String string4DevUid) {
        long loginID = 0;
        boolean faceAbility = false;
        boolean isSupport = false;
        synchronized (mLoginMap) {
            DeviceLoginInfo devLoginInfo = mLoginMap.get(string4DevUid);
            if (devLoginInfo != null) {
                loginID = devLoginInfo.getHandle();
                // bit 1 of the ability mask marks face detection support
                faceAbility = (((devLoginInfo.getAbility() >> 1) & 0x01) == 1);
                // Support needs both the ability bit and a nonzero login handle, so a device that
                // is known but logged out reports false.
                if (loginID != 0 && faceAbility) {
                    isSupport = true;
                }
            }
        }
        return isSupport;
    }

    public void initNotification() {
        // This relies on getInstance() already being set, so it is valid only after mCloudEyeApp
        // is assigned in onCreate.
        mNotificationManager = (NotificationManager) CloudEyeAPP.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
    }

}
