/*
 * Holds process-wide state for a camera client and runs its background work: static maps, queues,
 * locks and flags shared by screens, native SDK callbacks and worker threads. onCreate, only in
 * the main process, opens four databases, initializes the P2P and recording libraries, loads local
 * settings and calls startBackThread. Login workers take uids from mLoginMap, log in directly or
 * through a stored P2P server address, then merge alarm rules and subscribe to alarms. Alarm
 * messages go from AlarmDataCallBack through the MQTT queue into pushAlarmRecord, which builds
 * notices and queues them for batched storage. Stop methods clear a run flag, then wait for the
 * worker's end flag.
 */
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
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity.MessageNoticeActivity;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.QueryServerParam;
import com.ml.cloudEye4AIPlusEN.model.ServerAddr4Dev;
import com.zhy.http.okhttp.OkHttpUtils;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import okhttp3.Response;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import com.ml.cloudEye4AIPlusEN.model.PullAlarmRuleRecord;
import com.ml.cloudEye4AIPlusEN.model.PushAlarmRuleParam;
import com.ml.cloudEye4AIPlusEN.model.Devices4Server;
import com.ml.cloudEye4AIPlusEN.model.PhoneResult;
import com.ml.cloudEye4AIPlusEN.utils.AndroidDes3Util;
import com.zhy.http.okhttp.callback.Callback;
import java.util.HashMap;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import com.ml.cloudEye4AIPlusEN.activity.AboutActivity;
import com.ml.cloudEye4AIPlusEN.model.PullAlarmParam;
import com.ml.cloudEye4AIPlusEN.model.LoginInfoParam;
import com.ml.cloudEye4AIPlusEN.model.PushTag;
import com.ml.cloudEye4AIPlusEN.model.SetPush;
import com.ml.cloudEye4AIPlusEN.model.TranControlParam;
import java.util.HashSet;
import com.ml.cloudEye4AIPlusEN.model.AlarmResult;
import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;

/**
 * Nearly all state is static, so worker threads, native callbacks and activities reach it without
 * holding the instance. getInstance returns the instance whose onCreate got past the process-name
 * check; in any other process that check returns early and the instance field stays null.
 */
public class CloudEyeAPP extends Application {

    /**
     * Assigned in onCreate after the databases are created and before preferences are read through
     * getInstance(); stays null in any process that fails the process-name check.
     */
    private static CloudEyeAPP mCloudEyeApp = null;

    /**
     * Database helpers, created in onCreate and opened there for both reading and writing; the
     * static getters below hand out these same objects, so every thread shares one helper per
     * database.
     */
    private static DataBase4DeviceUtil mDataBase4DeviceUtil = null;
    private static DataBase4AlarmDataUtil mDataBase4AlarmDataUtil = null;
    private static DataBase4AlarmRuleUtil mDataBase4AlarmRuleUtil = null;
    /**
     * Holds each uid's super-server and P2P-server addresses with a millisecond timestamp kept as
     * text; it is read before every P2P login and rewritten by the address lookups further down.
     */
    private static DataBase4ServerAddr4DevUtil mDateBase4Server4DevUtil = null;

    public static String mDevLastUid = "";
    public static String mDevCurUid = "";
    public static String mUid4Preview = "";

    public static String[] mUrls = {"server-en.example","server-cn.example"};//系统默认的服务器地址

    /**
     * Alarm-tag requests (opt 1 adds push tags, opt 2 deletes them), filled by onSubcribeAlarm and
     * consumed by AlarmSubcribeThread, which peeks and polls under mLock4AlarmRuleParamQueue.
     */
    public static ConcurrentLinkedQueue<AlarmRuleParam> mAlarmRuleParamQueue = new ConcurrentLinkedQueue<AlarmRuleParam>();
    /**
     * Alarm records waiting for batch storage; addAlarmRecord2Queue adds one at a time, and
     * AlarmRecordThread drains the whole queue in one step under mLock4AlarmRecordQueue.
     */
    public static ConcurrentLinkedQueue<AlarmRecord> mAlarmRecordQueue = new ConcurrentLinkedQueue<AlarmRecord>();
    /**
     * Delete (opt 2) and mark-read (opt 3) requests on stored alarm ids; AlarmRecordThread takes
     * one request per pass.
     */
    public static ConcurrentLinkedQueue<AlarmRecordProcessParam> mAlarmRecordProcessQueue = new ConcurrentLinkedQueue<AlarmRecordProcessParam>();

    /**
     * Login state per uid. A uid is either a bare serial, logged in through a P2P server, or
     * serial:host:port for a direct device. State values used in this class: 0 waiting, 1 being
     * logged in, 2 logged in, 3 loaded from the server list; a handle of 0 means no session.
     * Although concurrent, the map is also locked with synchronized for multi-step updates, and
     * mLoginUidList is guarded by the same monitor.
     */
    public static ConcurrentHashMap<String, DeviceLoginInfo> mLoginMap = new ConcurrentHashMap<String, DeviceLoginInfo>();
    /**
     * uid to login handle of sessions to close; LogoutThread drains it every 40 ms and
     * logout4Devices drains it at shutdown. Handles of 0 are skipped in both places.
     */
    public static ConcurrentHashMap<String, Long> mLogoutMap = new ConcurrentHashMap<String, Long>();
    /**
     * File-search results whose keys contain the device uid; LogoutThread removes every key that
     * contains a logged-out uid, and cleanFileRecords empties the map.
     */
    public static ConcurrentHashMap<String, FindFileRecord> mFileRecordMap = new ConcurrentHashMap<String, FindFileRecord>();

    public static ConcurrentHashMap<Integer, List<List<Integer>>> mPushAlarmRuleMap4Temp = new ConcurrentHashMap<Integer, List<List<Integer>>>();
    /**
     * Raw alarm messages: the topic is the device uid and the message the alarm JSON.
     * AlarmDataCallBack fills it through addMessage2Queue, and MessageProcessThread parses each
     * message into a PullAlarmParam.
     */
    public static  ConcurrentLinkedQueue<Message4MQTTParam> mMessageParam4MQTTQueue = new ConcurrentLinkedQueue<Message4MQTTParam>();
    public static  ConcurrentHashMap<String, FaceLibList> mFaceLibListMap = new ConcurrentHashMap<String, FaceLibList>();
    /**
     * Tag set registered for each uid, keyed by the part before any ':', written by pushTag.
     */
    public static  ConcurrentHashMap<String, Set<String>> mPushTagMap = new ConcurrentHashMap<String, Set<String>>();
    /**
     * Per-uid server addresses with an online flag and a try count, written by getServerAddrV2.
     */
    public static  ConcurrentHashMap<String, ServerAddr2Dev> mServerAddrMap = new ConcurrentHashMap<String, ServerAddr2Dev>();

    /**
     * Work list of uids for the login workers; it is a plain LinkedList, so it is read and changed
     * only while holding the mLoginMap monitor.
     */
    public static LinkedList<String> mLoginUidList = new LinkedList<String>();
    /**
     * Entries are matched by the decimal text of a login handle; cleanStopRealPlay removes one
     * entry per call under this list's own monitor.
     */
    public static LinkedList<String> mStopRealPlayList = new LinkedList<String>();
    /**
     * Per-uid timing marks taken around the server lookup and the login, changed only through
     * updateUid4Time.
     */
    public static ConcurrentHashMap<String, Uid4Time> mUid4TimeMap = new ConcurrentHashMap<String, Uid4Time>();

    /**
     * Run flags: each worker loop continues while its flag is true. volatile makes a stop method's
     * write visible to the worker without further locking, and startBackThread sets them true
     * again before starting workers.
     */
    public static volatile boolean mLoginThreadFlag = true;
    public static volatile boolean mLogoutThreadFlag = true;
    public static volatile boolean mAlarmSubcribeThreadFlag = true;
    public static volatile boolean mAlarmRecordThreadFlag = true;
    public static volatile boolean mMessage4MQTTThreadFlag = true;//mqtt
    public static volatile boolean mServer4DevThreadFlag = true;//查询服务器
    /**
     * End flags: each worker sets its own flag as its last step, and the stop methods sleep in 40
     * ms steps until it turns true.
     */
    public static volatile boolean mLoginThreadEndFlag = false;
    public static volatile boolean mLogoutThreadEndFlag = false;
    public static volatile boolean mAlarmSubcribeThreadEndFlag = false;
    public static volatile boolean mAlarmRecordThreadEndFlag = false;
    public static volatile boolean mMessage4MQTTThreadEndFlag = false;
    public static volatile boolean mServer4DevThreadEndFlag = false;
    public static boolean mAudioPlayFlag = false;
    public static boolean mAudioRecordFlag = false;
    public static boolean mCallExceptionCallBack = false;//是否回调设备异常信息
    public static boolean mLogin2Preview = false;//是否登录直接进入预览界面
    public static boolean mCloudClientInitFlag = false;//p2p库是否初始化成功
    public static boolean mVideoRecordInitFlag = false;//录像库是否初始化成功
    public static boolean mShowUpdateFlag = false;//是否显示升级入口
    public static boolean mShowTimeFlag = false;//预览是否显示时间戳OSD

    /**
     * Number of preview windows, 2 by default; getSplitScreenNum replaces it with the saved count,
     * or resets it to 2 when no saved layout exists.
     */
    public static int mSplitScreenNum = 2;
    public static int mPreSplitScreenNum = 1;
    /**
     * 0xFF equals the 255 this class gives DeviceLoginInfo and DeviceRecord as the device type
     * before a login reports the real one.
     */
    public static int mDevType = 0xFF;//设备类型

    /**
     * Fair locks: the true argument makes waiting threads acquire in arrival order. Each lock
     * guards one queue, so an emptiness check and the following poll or peek happen as one step
     * for every user of that lock.
     */
    public static ReentrantLock mLock4AlarmRuleParamQueue = new ReentrantLock(true);
    public static ReentrantLock mLock4AlarmRecordQueue = new ReentrantLock(true);
    public static ReentrantLock mLock4AlarmRecordProcessQueue = new ReentrantLock(true);
    public static ReentrantLock mLock4MessageParam4MQTTQueue = new ReentrantLock(true);

    /**
     * Guards both mLocalConfigParam and mLocalConfigParam4Old; readers such as startNotification
     * also take it just to read the notice mode.
     */
    public static ReentrantLock mLock4LocalConfigParam = new ReentrantLock(true);
    /**
     * Serializes writes of the device backup file in setDataBase2File.
     */
    public static ReentrantLock mLock4DatabaseFile = new ReentrantLock(true);

    /**
     * Per-window preview parameters for up to 16 windows; onCreate fills every slot with a default
     * WindowParam so none is null, and getSplitScreenNum may replace the whole array or only its
     * first entries.
     */
    public static WindowParam[] mWindowParams = new WindowParam[16];

    /**
     * External storage root as text, evaluated once when the class loads; the app's own files live
     * under mRoot + "/cloudeye".
     */
    public static String mRoot = "" + Environment.getExternalStorageDirectory();

    /**
     * One notification builder is shared by all alarm notices; startNotification reconfigures it
     * for each alarm and keeps the last built Notification here.
     */
    public static Notification mNotification = null;
    public static NotificationManager mNotificationManager = null;
    public static NotificationCompat.Builder mBuilder = null;


    /**
     * Current local settings. mLocalConfigParam4Old holds the last saved copy; AlarmRecordThread
     * compares their JSON every 3 seconds and rewrites the settings file when they differ, so
     * changing mLocalConfigParam under its lock is enough to persist a setting.
     */
    public static LocalConfigParam mLocalConfigParam = new LocalConfigParam();//本地设置的参数
    public static LocalConfigParam mLocalConfigParam4Old = new LocalConfigParam();//旧的本地设置的参数结构

    /**
     * Preview layout loaded by getSplitScreenNum; set to null there when no saved file exists, and
     * preChannel4Login returns early while it is null.
     */
    public static PreOpenChannel mPreOpenChannel = new PreOpenChannel();
    public static boolean mPreOpenChannelFlag = false;//是否启动预览通道队列缓存机制
    public static boolean mTryPreDeviceFlag = false;//设备列表中是否试看设备
    /**
     * Cleared by pushTag and by a tag delete; AlarmSubcribeThread holds back requests while it is
     * false, for at most 20 seconds after the last push or delete.
     */
    public static boolean mPushTagFlag = true;//是否给设备打标签
    /**
     * Checked by AlarmSubcribeThread before its first request; being static, it clears all tags
     * once per process and is then set false.
     */
    public static boolean mCleanTagFlag = true;//退出登录是否删除标签
    public static boolean mFfmpegDecodeFlag = false;//是否开启ffmpeg软解
    public static boolean mDownDeviceFlag = false;//是否登录部分不在线设备
    /**
     * Chooses the saved-layout file in getSplitScreenNum (1 or 2), and only the value 1 lets
     * downDeviceList, uploadDeviceList and uploadDevice contact the device server.
     */
    public static int mLoginModel = 1;//设备登录是否开启异步网络(1 异步网络，0非异步网络)
    public static int mG711Model = 1;//g711解码是否开启异步(1 异步，0非异步)
    /**
     * Shared Gson: it serializes null fields, pretty-prints, leaves HTML characters unescaped and
     * writes a non-executable prefix before its JSON. getServerAddr, getServerAddrV2, pushTag's
     * tag file, AlarmDataCallBack and the tag delete in AlarmSubcribeThread all use this instance.
     */
    public static Gson gson = new GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd").disableInnerClassSerialization().generateNonExecutableJson().disableHtmlEscaping().setPrettyPrinting().create();


    private SettingLock mSettingLock;//设置密码锁管理器

    private long mLockTime = 0;

    /**
     * Activities registered through addActivity and finished together by finishActivitys; the list
     * keeps a strong reference to each one until then.
     */
    private List<Activity> mActivityList = new LinkedList<Activity>();

    /**
     * Attempt counter for RuleFilterThread, which loops while it is below 3; a parsed reply sets
     * it to 3 and the other callbacks add 1.
     */
    int mRuleCount = 0;

    /**
     * Adds an activity only once; the contains check keeps a second call for the same activity
     * from adding a duplicate entry.
     */
    public void addActivity(Activity activity) {
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    /**
     * Finishes every registered activity and then ends the process with System.exit(0), so the
     * caller never gets control back and the list is never cleared.
     */
    public void finishActivitys() {
        for (Activity activity : mActivityList) {
            activity.finish();
        }
        System.exit(0);
    }

    public long getLockTime() {
        return mLockTime;
    }

    public void setLockTime(long mLockTime) {
        this.mLockTime = mLockTime;
    }

    /**
     * Sets up shared state in a fixed order: crash reporting, window defaults, storage directory,
     * databases, native libraries, notifications, saved settings, decoder choice, worker threads
     * and, once the user agreed, push. Workers start only after the databases and settings exist,
     * because their loops read both right away.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // only the main process initializes the application state
        String processName = AppUtil.getProcessName(this);
        if (processName == null || !processName.equals(getPackageName())) {
            // A null process name also returns here, leaving every static at its default and
            // mCloudEyeApp null in that process.
            return;
        }
        // The crash handler is set up before anything else so it is in place while the remaining
        // steps run.
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        //bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // Each of the 16 windows starts as WindowParam(0xFFFF, 0, false, false); getSplitScreenNum
        // may overwrite them later from the saved layout.
        for (int i = 0; i < mWindowParams.length; i++) {
            mWindowParams[i] = new WindowParam(0xFFFF, 0, false, false);
        }
        // configAllowLog(false) switches LogUtils output off, so the log calls throughout this
        // class print nothing in this configuration.
        LogUtils.getLogConfig()
                .configAllowLog(false)// 是否输出log
                .configShowBorders(true)
                .configLevel(1);

        LogUtils.i(AppUtil.getTopStackInfo() + "application-->onCreate begin");

        try {
            // Creates the cloudeye directory that the native library is pointed at and that holds
            // the alarm pictures; a failure is printed and setup carries on.
            File file = new File(mRoot + "/cloudeye");
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // getPackageInfo only serves to raise NameNotFoundException; when it succeeds the four
            // database helpers are built with the application context.
            getPackageManager().getPackageInfo(getPackageName(), 0);
            mDataBase4DeviceUtil = new DataBase4DeviceUtil(getApplicationContext());
            mDataBase4AlarmDataUtil = new DataBase4AlarmDataUtil(getApplicationContext());
            mDataBase4AlarmRuleUtil = new DataBase4AlarmRuleUtil(getApplicationContext());
            mDateBase4Server4DevUtil = new DataBase4ServerAddr4DevUtil(getApplicationContext());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Set here, before the preference reads below, because those reads reach the context
        // through getInstance().
        mCloudEyeApp = this;
        // Both flags are reset first so they report only this run's Init results. CloudEyeAPI.Init
        // counts success as 1, while VideoRecordAPI.Init below counts success as 0.
        mCloudClientInitFlag = false;
        mVideoRecordInitFlag = false;
        if (CloudEyeAPI.Init(16, mRoot + "/cloudeye") == 1) {
            mCloudClientInitFlag = true;
        }

        // The recording library gets the storage root and the filemanager folder under cloudeye.
        if (VideoRecordAPI.Init(mRoot, mRoot + "/cloudeye/filemanager/") == 0) {
            mVideoRecordInitFlag = true;
        }

        // Each helper opens a write handle and a read handle; onTerminate closes them in the same
        // order.
        mDataBase4DeviceUtil.openWriteDB();
        mDataBase4DeviceUtil.openReadDB();
        mDataBase4AlarmRuleUtil.openWriteDB();
        mDataBase4AlarmRuleUtil.openReadDB();
        mDataBase4AlarmDataUtil.openWriteDB();
        mDataBase4AlarmDataUtil.openReadDB();
        mDateBase4Server4DevUtil.openWriteDB();
        mDateBase4Server4DevUtil.openReadDB();
        // The notification builder has to exist before any alarm reaches startNotification, so it
        // is made before the workers start.
        initNotification();
        // Loads or creates the settings before AlarmRecordThread starts comparing them; the path
        // is passed to AppUtil.getFile as given.
        getLocalConfigParam4File("/localconfig.dat");
        // A stored choice wins. On first run software decoding is turned on only when
        // AppUtil.isSupportCodecV2 returns false, and the result is saved so later starts skip the
        // check.
        if (SharedPreferencesUtil.contains(getInstance(), "Ffmpeg_flag_open")) {
            mFfmpegDecodeFlag = (boolean) SharedPreferencesUtil.get(getInstance(), "Ffmpeg_flag_open", ConstUtil.SHARE_BOOLEAN);
        } else {
            boolean isSupportCodecV2 = AppUtil.isSupportCodecV2();
            if (!isSupportCodecV2) {
                mFfmpegDecodeFlag = true;
            }
            SharedPreferencesUtil.put(getInstance(), "Ffmpeg_flag_open", mFfmpegDecodeFlag);
        }
        // Workers start here, after the databases, the settings and the notification builder are
        // ready.
        startBackThread();
        // Same pattern for the time overlay: a stored value wins, otherwise the default false is
        // saved.
        if (SharedPreferencesUtil.contains(getInstance(), "showtime")) {
            mShowTimeFlag = (boolean) SharedPreferencesUtil.get(getInstance(), "showtime", ConstUtil.SHARE_BOOLEAN);
        } else {
            SharedPreferencesUtil.put(getInstance(), "showtime", mShowTimeFlag);
        }
        // Push starts only once the privacy_show preference holds some text; TextUtils.isEmpty
        // treats a missing or empty value as not yet agreed.
        String privacyagreeflag = (String) SharedPreferencesUtil.get(getApplicationContext(),"privacy_show","") ;
        if(!TextUtils.isEmpty(privacyagreeflag)){
            JPushInterface.init(getApplicationContext());
            LogUtils.e("=="+"privacyagreeflag=="+privacyagreeflag);
        }
        LogUtils.i("application-->onCreate end");
    }

    /**
     * Uninitializes the native libraries, stops the workers and logs out sessions through
     * stopBackThread, and then closes every database handle.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        LogUtils.i("application-->onTerminate begin");
        CloudEyeAPI.Uninit();
        VideoRecordAPI.Uninit();
        stopBackThread();

        mDataBase4DeviceUtil.closeWriteDB();
        mDataBase4DeviceUtil.closeReadDB();
        mDataBase4AlarmRuleUtil.closeWriteDB();
        mDataBase4AlarmRuleUtil.closeReadDB();
        mDataBase4AlarmDataUtil.closeWriteDB();
        mDataBase4AlarmDataUtil.closeReadDB();
        mDateBase4Server4DevUtil.closeWriteDB();
        mDateBase4Server4DevUtil.closeReadDB();
        LogUtils.i("application-->onTerminate end");
    }


    public SettingLock getSettingLock() {
        return mSettingLock;
    }

    public void setSettingLock(SettingLock settingLock) {
        mSettingLock = settingLock;
    }

    /**
     * Returns the main-process instance; null before onCreate has run or in any other process.
     */
    public static CloudEyeAPP getInstance() {
        return mCloudEyeApp;
    }

    /**
     * These getters return the shared helpers, which are null until onCreate creates them.
     */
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
    /**
     * Queues an alarm-tag request for AlarmSubcribeThread: opt 1 registers push tags built from
     * the uid's stored rule, opt 2 deletes the tags saved in the uid's tag file. The uid is passed
     * whole, with any ':' parts.
     */
    public static void onSubcribeAlarm(int opt, String string4DevUid) {
        // The lock makes this add wait while AlarmSubcribeThread holds the same lock for its
        // check-and-peek or its poll.
        mLock4AlarmRuleParamQueue.lock();
        AlarmRuleParam alarmRuleParam = new AlarmRuleParam();
        alarmRuleParam.setOpt(opt);
        alarmRuleParam.setUid(string4DevUid);
        mAlarmRuleParamQueue.add(alarmRuleParam);
        mLock4AlarmRuleParamQueue.unlock();
    }

    /**
     * Queues a batch of alarm ids for AlarmRecordThread: opt 2 deletes those records and opt 3
     * marks them read; requests with other opt values are taken off the queue and ignored.
     */
    public static void onAddAlarmRecordProcess(int opt, ArrayList<Integer> alarmIdList) {
        mLock4AlarmRecordProcessQueue.lock();
        AlarmRecordProcessParam alarmRecordProcessParam = new AlarmRecordProcessParam();
        alarmRecordProcessParam.setOpt(opt);
        alarmRecordProcessParam.setAlarmIdList(alarmIdList);
        mAlarmRecordProcessQueue.add(alarmRecordProcessParam);
        mLock4AlarmRecordProcessQueue.unlock();

    }

    /**
     * Queues one raw alarm message; pushAlarmRecord later treats the topic as the device uid, so
     * callers pass the uid as the topic.
     */
    public static void addMessage2Queue(String string4Topic, String string4Message) {
        Message4MQTTParam message4MQTTParam = new Message4MQTTParam();
        message4MQTTParam.setTopic(string4Topic);
        message4MQTTParam.setMessage(string4Message);
        mLock4MessageParam4MQTTQueue.lock();
        mMessageParam4MQTTQueue.add(message4MQTTParam);
        mLock4MessageParam4MQTTQueue.unlock();
    }

    /**
     * Queues the record for the next batch write and shows its notification at once, so the notice
     * does not wait for storage. The queue lock is released before startNotification, which takes
     * mLock4LocalConfigParam.
     */
    public static void addAlarmRecord2Queue(AlarmRecord alarmRecord) {
        mLock4AlarmRecordQueue.lock();
        mAlarmRecordQueue.add(alarmRecord);
        mLock4AlarmRecordQueue.unlock();
        startNotification(alarmRecord);
    }

    /**
     * Clears the run flag and waits in 40 ms sleeps for the end flag. The four LoginThreadV2
     * workers share that one end flag, so it turns true as soon as the first of them leaves its
     * loop.
     */
    public static void stopLoginThread() {
        LogUtils.i("stopLoginThread begin");
        mLoginThreadFlag = false;
        while (!mLoginThreadEndFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogUtils.i("stopLoginThread end");
    }

    /**
     * Same handshake for LogoutThread: clear the run flag, then sleep until the thread marks its
     * end.
     */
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

    /**
     * Clears all three run flags before waiting, so the message, subscription and record threads
     * wind down together; the waits then run in that order, and returning means all three have
     * ended.
     */
    public static void stopAlarmSubcribeThread() {
        LogUtils.i("stopAlarmSubcribeThread begin");
        mAlarmSubcribeThreadFlag = false;
        mAlarmRecordThreadFlag = false;
        mMessage4MQTTThreadFlag = false;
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

    /**
     * Same handshake for Server4DevThread with its own pair of flags.
     */
    public static void stopServer4DevThread() {
        LogUtils.i("stopServer4DevThread begin");
        mServer4DevThreadFlag = false;
        while (!mServer4DevThreadEndFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogUtils.i("stopServer4DevThread end");
    }

    /**
     * Collects every nonzero handle from both maps, each map under its own monitor, and clears
     * both maps; the native Logout calls happen after the locks are released. For example, login
     * map {A: 5, B: 0} and logout map {C: 7} lead to Logout(5) and Logout(7), and both maps end
     * empty.
     */
    public static void logout4Devices() {
        LogUtils.i("devices logout begin");
        List<Long> loginId_list = new ArrayList<Long>();
        // 登陆成功
        synchronized (mLoginMap) {
            for (Map.Entry<String, DeviceLoginInfo> entry : mLoginMap.entrySet()) {
                DeviceLoginInfo devLoginInfo = entry.getValue();
                if (devLoginInfo != null) {
                    if (devLoginInfo.getHandle() != 0) {
                        loginId_list.add(devLoginInfo.getHandle());
                    }
                }
            }
            mLoginMap.clear();
        }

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

    /**
     * Returns the login handle for the uid, or 0 when the uid is not in mLoginMap or its session
     * is not open; startNotification uses 0 to mean not logged in.
     */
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

    /**
     * True only when the device has an open session (handle not 0) and the face bit of its ability
     * mask is set. Example: ability 6, binary 110, gives (6 >> 1) & 1 = 1, so face detection is
     * supported; ability 5, binary 101, gives 0.
     */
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
                if (loginID != 0 && faceAbility) {
                    isSupport = true;
                }
            }
        }
        return isSupport;
    }

    /**
     * Gets the notification manager through getInstance(), so it must run after mCloudEyeApp is
     * set, as onCreate does. The one builder made here is reused for every alarm notice.
     */
    public void initNotification() {
        mNotificationManager = (NotificationManager) CloudEyeAPP.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
    }

    /**
     * Shows one notification for an alarm when the notice mode is 1; any other mode, an unknown
     * device or a device with no open session shows nothing. The custom layout gets the title and
     * message, plus a capture picture for some alarm types.
     */
    public static void startNotification(AlarmRecord alarmRecord)
    {
        if(alarmRecord == null)
            return;

        // The mode is read under mLock4LocalConfigParam because the settings are replaced and
        // saved by other code under the same lock; a freshly created settings file holds mode 2,
        // so nothing is shown until the mode is set to 1.
        mLock4LocalConfigParam.lock();
        int nNoticeModel = mLocalConfigParam.getNoticeModel();
        mLock4LocalConfigParam.unlock();

        if(nNoticeModel == 1)
        {
            // Tapping the notice opens MessageNoticeActivity; with request code 0 and
            // FLAG_UPDATE_CURRENT every alarm reuses the same PendingIntent, updated in place.
            Intent appIntent = new Intent(getInstance().getApplicationContext(), MessageNoticeActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(getInstance().getApplicationContext(), 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews remoteViews = new RemoteViews(getInstance().getPackageName(), R.layout.item_new_notification);
            remoteViews.setTextViewText(R.id.new_notification_title, alarmRecord.getTitle());
            remoteViews.setTextViewText(R.id.new_notification_content, alarmRecord.getMessage());

            String uri4capture = null;
            // Content is comma-separated: type, param, state, time, uid, device name, then extras
            // whose layout depends on the type, as built in pushAlarmRecord. The uid in field 4 is
            // checked only when there are at least six fields.
            String[] string4Contents = alarmRecord.getContent().split(",");
            if(string4Contents.length >= 6)
            {
                String string4Uid = string4Contents[4];
                if(!TextUtils.isEmpty(string4Uid))
                {
                    DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(string4Uid);
                    // skip the notice for unknown devices or devices without a user
                    if(deviceRecord == null || CloudEyeAPP.getUserId(deviceRecord.getUid()) == 0)
                    {
                        return;
                    }
                }
            }

            // Field 0 is the alarm type and decides where a picture path sits: types 10, 34 and 38
            // keep it in field 6, type 26 in field 9, matching the strings pushAlarmRecord builds.
            // Other types leave the image view as the layout defines it.
            switch((int)Integer.valueOf(string4Contents[0]))
            {
                case 10:
                {
                    // Example for type 10: "10,2,1,T,U,Cam,/path/capture_1.jpg" has seven fields,
                    // so field 6 is the picture path.
                    if(string4Contents.length >= 7)
                    {
                        uri4capture = string4Contents[6];
                    }

                    // Only a non-empty path containing "capture" is loaded; the bytes and their
                    // length both come from AppUtil.readStream on that path. Any exception hides
                    // the image instead of failing the whole notice.
                    if(!TextUtils.isEmpty(uri4capture) && uri4capture.contains("capture"))
                    {
                        try {
                            remoteViews.setImageViewBitmap(R.id.new_notification_iv, BitmapFactory.decodeByteArray(AppUtil.readStream(uri4capture), 0, AppUtil.readStream(uri4capture).length));
                        }
                        catch (Exception e)
                        {
                            remoteViews.setViewVisibility(R.id.new_notification_iv, View.GONE);
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        //隐藏图标
                        remoteViews.setViewVisibility(R.id.new_notification_iv, View.GONE);
                    }
                    break;
                }
                case 26:
                {
                    // Type 26 content has 14 fields when pushAlarmRecord had face details; the
                    // capture path is field 9, after the name, the library name and the library
                    // type. With only six fields no picture is found and the image is hidden.
                    if(string4Contents.length >= 10)
                    {
                        uri4capture = string4Contents[9];
                    }

                    if(!TextUtils.isEmpty(uri4capture) && uri4capture.contains("capture"))
                    {
                        try {
                            remoteViews.setImageViewBitmap(R.id.new_notification_iv, BitmapFactory.decodeByteArray(AppUtil.readStream(uri4capture), 0, AppUtil.readStream(uri4capture).length));
                        }
                        catch (Exception e)
                        {
                            remoteViews.setViewVisibility(R.id.new_notification_iv, View.GONE);
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        //隐藏图标
                        remoteViews.setViewVisibility(R.id.new_notification_iv, View.GONE);
                    }
                    break;
                }
                case 34:
                {
                    // Type 34 carries the capture path in field 6 and the temperature text in
                    // field 7.
                    if(string4Contents.length >= 7)
                    {
                        uri4capture = string4Contents[6];
                    }

                    if(!TextUtils.isEmpty(uri4capture) && uri4capture.contains("capture"))
                    {
                        try {
                            remoteViews.setImageViewBitmap(R.id.new_notification_iv, BitmapFactory.decodeByteArray(AppUtil.readStream(uri4capture), 0, AppUtil.readStream(uri4capture).length));
                        }
                        catch (Exception e)
                        {
                            remoteViews.setViewVisibility(R.id.new_notification_iv, View.GONE);
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        //隐藏图标
                        remoteViews.setViewVisibility(R.id.new_notification_iv, View.GONE);
                    }
                    break;
                }
                case 38:
                {
                    // Type 38 stores its capture path in field 6, the same as type 10.
                    if(string4Contents.length >= 7)
                    {
                        uri4capture = string4Contents[6];
                    }

                    if(!TextUtils.isEmpty(uri4capture) && uri4capture.contains("capture"))
                    {
                        try {
                            remoteViews.setImageViewBitmap(R.id.new_notification_iv, BitmapFactory.decodeByteArray(AppUtil.readStream(uri4capture), 0, AppUtil.readStream(uri4capture).length));
                        }
                        catch (Exception e)
                        {
                            remoteViews.setViewVisibility(R.id.new_notification_iv, View.GONE);
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        //隐藏图标
                        remoteViews.setViewVisibility(R.id.new_notification_iv, View.GONE);
                    }
                    break;
                }
                default:
                {
                    break;
                }
            }

            // From Android O every notice needs a channel; a new channel id built from the current
            // time is created for each alarm, named with the alarm title.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                String string4IdMQTT = "cloudeye"+System.currentTimeMillis();
                NotificationChannel mChannel = null;

                // The mode is read again here under the lock; IMPORTANCE_NONE is chosen only if
                // the mode changed away from 1 since the first check.
                mLock4LocalConfigParam.lock();
                nNoticeModel = mLocalConfigParam.getNoticeModel();
                mLock4LocalConfigParam.unlock();

                if(nNoticeModel == 1)
                {
                    mChannel = new NotificationChannel(string4IdMQTT, alarmRecord.getTitle(), NotificationManager.IMPORTANCE_HIGH);
                }
                else
                {
                    mChannel = new NotificationChannel(string4IdMQTT, alarmRecord.getTitle(), NotificationManager.IMPORTANCE_NONE);
                }
                mNotificationManager.createNotificationChannel(mChannel);
                // The shared builder is reconfigured in full each time; setGroup puts all alarm
                // notices into one group, none of them a summary.
                mBuilder.setContentIntent(contentIntent)
                        .setChannelId(string4IdMQTT)
                        .setContent(remoteViews)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_MAX)
                        .setGroupSummary(false)
                        .setGroup("group");
                mNotification = mBuilder.build();
            }
            else
            {
                // Before O there are no channels, so priority, sound and vibration are set on the
                // notice itself.
                mBuilder.setContentIntent(contentIntent)
                        .setContent(remoteViews)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_MAX);
                mLock4LocalConfigParam.lock();
                nNoticeModel = mLocalConfigParam.getNoticeModel();
                mLock4LocalConfigParam.unlock();

                if(nNoticeModel == 1)
                {
                    // Mode 1 plays the beep sound from the raw resources and uses the default
                    // vibration.
                    Uri sound = Uri.parse("android.resource://com.ml.cloudeye/raw/beep");//raw下的beep文件
                    mBuilder.setSound(sound);
                    mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                }
                else
                {
                    mBuilder.setSound(null);
                    mBuilder.setDefaults(8);
                }
                mNotification = mBuilder.build();
            }
            // The id is the current time cut to an int, so each alarm gets its own id and does not
            // replace an earlier notice.
            mNotificationManager.notify((int)System.currentTimeMillis(), mNotification);
        }
    }

    /**
     * Reads the settings JSON from the given file. When it has content, two separate objects are
     * parsed so that editing mLocalConfigParam does not also change the saved snapshot. When it is
     * empty or missing, both objects get the same defaults and the defaults are written back, so
     * the next start finds the file.
     */
    public void getLocalConfigParam4File(String string4LocalConfigFile)
    {
        Gson gson = new Gson();
        if(!TextUtils.isEmpty(AppUtil.getFile(string4LocalConfigFile)))
        {
            mLock4LocalConfigParam.lock();
            // Both assignments replace the static objects, so code still holding the previous
            // instances keeps seeing the old values.
            mLocalConfigParam = gson.fromJson(AppUtil.getFile(string4LocalConfigFile), LocalConfigParam.class);
            mLocalConfigParam4Old = gson.fromJson(AppUtil.getFile(string4LocalConfigFile), LocalConfigParam.class);
            mLock4LocalConfigParam.unlock();
        }
        else
        {
            mLock4LocalConfigParam.lock();
            // Defaults written into both objects: replay 10, notice mode 2, disk reservation 1024,
            // record segment 5, video loop 1, screen rotation 1.
            mLocalConfigParam.setReplay4Sec(10);
            mLocalConfigParam.setNoticeModel(2);
            mLocalConfigParam.setDiskReservation(1024);
            mLocalConfigParam.setRecordSegment(5);
            mLocalConfigParam.setVideoLoop(1);
            mLocalConfigParam.setScreenRotate(1);

            mLocalConfigParam4Old.setReplay4Sec(10);
            mLocalConfigParam4Old.setNoticeModel(2);
            mLocalConfigParam4Old.setDiskReservation(1024);
            mLocalConfigParam4Old.setRecordSegment(5);
            mLocalConfigParam4Old.setVideoLoop(1);
            mLocalConfigParam4Old.setScreenRotate(1);
            mLock4LocalConfigParam.unlock();

            // The file is written after the lock is released, from the defaults just set.
            AppUtil.saveFileV3(gson.toJson(mLocalConfigParam), string4LocalConfigFile);
        }
    }

    /**
     * Loads the saved preview layout. Login model 1 reads preopenchannel.dat and 2 reads
     * localpreopenchannel.dat; with a saved layout the channel, the window count and the window
     * parameters come from it and preChannel4Login is enabled, otherwise the channel is cleared
     * and two windows are used.
     */
    public static void getSplitScreenNum()
    {
        String dir="";

        if(mLoginModel == 1)
        {
            dir = "/preopenchannel.dat";
        }
        else if(mLoginModel == 2)
        {
            dir = "/localpreopenchannel.dat";
        }

        String string4Openchannel = AppUtil.getFile(dir);
        if(!TextUtils.isEmpty(string4Openchannel))
        {
            LogUtils.e("===dir===="+dir+"==="+string4Openchannel);
            Gson gson = new Gson();
            mPreOpenChannel = gson.fromJson(string4Openchannel, PreOpenChannel.class);
            mSplitScreenNum = mPreOpenChannel.getSplitScreenNum();
            WindowParam[] windowParams = mPreOpenChannel.getWindowParams();

            // A full set of 16 replaces the array reference; a shorter saved set overwrites only
            // its first entries. Example: 4 saved windows replace slots 0 to 3 and keep the
            // defaults in slots 4 to 15.
            if(windowParams.length == 16)
            {
                mWindowParams = windowParams;
            }
            else
            {
                for(int i = 0; i < windowParams.length; i++)
                {
                    mWindowParams[i] = windowParams[i];
                }
            }

            // mTryPreDeviceFlag lets preChannel4Login try the saved device until a login succeeds
            // or the record is gone; mPreOpenChannelFlag is turned off at the same time.
            mTryPreDeviceFlag = mPreOpenChannel != null;
            mPreOpenChannelFlag = false;
        }
        else
        {
            // No saved layout: preChannel4Login will return at once because the channel is null.
            mPreOpenChannel = null;
            mSplitScreenNum = 2;
        }
    }

    /**
     * Reads only the saved window count from the same file choice, without touching any static
     * field; -1 means there is no saved layout.
     */
    public int getReadSplitScreenNum()
    {
        String dir="";

        if(mLoginModel == 1)
        {
            dir = "/preopenchannel.dat";
        }
        else if(mLoginModel == 2)
        {
            dir = "/localpreopenchannel.dat";
        }

        String string4Openchannel = AppUtil.getFile(dir);
        int splitScreenNum;
        if(!TextUtils.isEmpty(string4Openchannel))
        {
            Gson gson = new Gson();
            // This local variable hides the static mPreOpenChannel, which is why the cached layout
            // stays unchanged here.
            PreOpenChannel mPreOpenChannel = gson.fromJson(string4Openchannel, PreOpenChannel.class);
            splitScreenNum = mPreOpenChannel.getSplitScreenNum();
        }
        else
        {
            splitScreenNum = -1;
        }

        return splitScreenNum;
    }

    /**
     * Asks the native SDK which servers serve this uid, with time passed as the SDK's timeout. The
     * SDK fills a 1024-byte buffer with JSON text; a return of 1 yields a ServerAddr4Dev stamped
     * with the current millisecond time, and any failure returns null. The last SDK error is
     * logged either way.
     */
    public static ServerAddr4Dev getServerAddr(String uid, int time)
    {
        ServerAddr4Dev serverAddr4Dev = null;

        byte[] serverInfo = new byte[1024];
        if(CloudEyeAPI.QueryServer(uid, serverInfo, time) == 1)
        {
            try
            {
                String result_stringv1 = new String(serverInfo,"UTF-8");
                // Keeps the text between the first character and the first '}' and wraps it in
                // braces again, which drops the zero bytes that follow the JSON in the buffer.
                // Example: {"a":1} followed by zeros gives substring(1, 6) = "a":1 and the rebuilt
                // text {"a":1}. The object must start at byte 0 and must not contain nested
                // braces.
                String result_stringv2 = "{"+result_stringv1.substring("{".length(), result_stringv1.indexOf("}"))+"}";
                LogUtils.e(AppUtil.getTopStackInfo()+"===="+"result_stringv2====="+result_stringv2);
                QueryServerParam queryServerParam = gson.fromJson(result_stringv2, QueryServerParam.class);

                serverAddr4Dev = new ServerAddr4Dev();
                serverAddr4Dev.setUid(uid);
                serverAddr4Dev.setSuperServerAddr(queryServerParam.getSuperServer());

                serverAddr4Dev.setP2PServerAddr(queryServerParam.getP2PServer());

                // The timestamp is stored as text; Server4DevThread parses it back to decide when
                // the entry is older than a week.
                serverAddr4Dev.setTime(String.valueOf(System.currentTimeMillis()));
            }
            catch(UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
        LogUtils.e(AppUtil.getTopStackInfo()+"=CloudEyeAPI.QueryServer="+CloudEyeAPI.GetLastError());

        return serverAddr4Dev;
    }

    /**
     * Same SDK query as getServerAddr, but the result goes into mServerAddrMap instead of being
     * returned. It returns false when the query fails, when either host is empty or when either
     * port is 0, and in those cases the map is left alone; otherwise the entry is stored as online
     * with try count 0 and true is returned.
     */
    public static boolean getServerAddrV2(String uid, int time)
    {
        boolean flag = false;

        byte[] serverInfo = new byte[1024];
        if(CloudEyeAPI.QueryServer(uid, serverInfo, time) == 1)
        {
            try
            {
                String result_stringv1 = new String(serverInfo,"UTF-8");
                String result_stringv2 = "{"+result_stringv1.substring("{".length(), result_stringv1.indexOf("}"))+"}";
                QueryServerParam queryServerParam = gson.fromJson(result_stringv2, QueryServerParam.class);
                if(TextUtils.isEmpty(queryServerParam.getSuperServer()))
                {
                    return flag;
                }
                if(TextUtils.isEmpty(queryServerParam.getP2PServer()))
                {
                    return flag;
                }
                if(queryServerParam.getP2PPort() == 0)
                {
                    return flag;
                }
                if(queryServerParam.getSuperPort() == 0)
                {
                    return flag;
                }

                ServerAddr2Dev serverAddr2Dev = new ServerAddr2Dev();
                serverAddr2Dev.setUid(uid);
                serverAddr2Dev.setSuperServerAddr(queryServerParam.getSuperServer());
                serverAddr2Dev.setP2PServerAddr(queryServerParam.getP2PServer());
                serverAddr2Dev.setOnlineFlag(true);
                serverAddr2Dev.setTryCount(0);

                // The monitor keeps this read-then-write from mixing with other synchronized users
                // of the map; either branch leaves the new entry under the uid.
                synchronized(mServerAddrMap)
                {
                    ServerAddr2Dev serverAddr2DevV2 = mServerAddrMap.get(uid);
                    if(serverAddr2DevV2!=null)
                    {
                        mServerAddrMap.replace(uid, serverAddr2Dev);
                    }
                    else
                    {
                        mServerAddrMap.put(uid, serverAddr2Dev);
                    }
                }
            }
            catch(UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }

            flag = true;
        }

        return flag;
    }

    /**
     * Finds a device's P2P server over HTTP and checks that the device is online: first the super
     * server's port-8000 client page names the P2P server in the global_ip attribute of its
     * p2p_server element, then the P2P server's query page reports a status. Both requests run
     * synchronously, so the calling thread blocks until they return.
     */
    public static ServerAddr4Dev getServerAddr(String superServerAddr, String uid, long time)
    {
        ServerAddr4Dev serverAddr4Dev = null;

        try
        {
            Response response = OkHttpUtils.get().url("http://"+superServerAddr+":8000/index.php?role=client&")
                    .addParams("uid", uid).build().connTimeOut(time).execute();
            if(response!=null)
            {
                String response_xml = response.body().string();
                String string4P2PServerAddr = null;
                if(response_xml!=null)
                {
                    string4P2PServerAddr = readXML(response_xml, "p2p_server");
                }

                // A reply without a P2P address ends the lookup with null before the second
                // request is made.
                if(TextUtils.isEmpty(string4P2PServerAddr))
                {
                    return null;
                }

                Response responseV2 = OkHttpUtils.get().url("http://"+string4P2PServerAddr+":8000/querydev.php?")
                        .addParams("uid", uid).build().connTimeOut(time).execute();
                if(responseV2!=null)
                {
                    // state starts at 1 so a missing body or a missing status element counts as
                    // offline.
                    int state = 1;//2 online
                    String response_xmlV2 = responseV2.body().string();
                    if(response_xmlV2!=null)
                    {
                        state = readXMLV2(response_xmlV2, "device");
                    }

                    // Only status 2 yields a result; anything else returns null, and an
                    // IOException from either request also returns null.
                    if(state == 2)
                    {
                        serverAddr4Dev = new ServerAddr4Dev();
                        serverAddr4Dev.setUid(uid);
                        serverAddr4Dev.setSuperServerAddr(superServerAddr);
                        serverAddr4Dev.setP2PServerAddr(string4P2PServerAddr);
                        serverAddr4Dev.setTime(String.valueOf(System.currentTimeMillis()));
                    }
                }
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

        return serverAddr4Dev;
    }

    /**
     * Returns the global_ip attribute of the element named tagName, compared without regard to
     * case, or null when there is no such element or parsing fails. Each matching start tag
     * overwrites the result, so the last such element wins.
     */
    public static String readXML(String xmlData, String tagName)
    {
        String string4P2PServerAddr = null;

        // strip a UTF-8 BOM, otherwise start at the first tag
        String str = "";
        if((xmlData.charAt(0) == (char)0xef)&&(xmlData.charAt(1) == (char)0xbb)&&(xmlData.charAt(2) == (char)0xbf))
        {
            str = xmlData.substring(3, xmlData.length());
        }
        else
        {
            str = xmlData.substring(xmlData.indexOf("<"));
        }

        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = factory.newPullParser();

            xmlPullParser.setInput(new StringReader(str));

            int evenType = xmlPullParser.getEventType();
            while(evenType != XmlPullParser.END_DOCUMENT)
            {
                switch(evenType)
                {
                    case XmlPullParser.START_TAG:
                    {
                        String tag = xmlPullParser.getName();

                        // Other tags are passed over; this break only leaves the switch, and the
                        // loop moves on with next().
                        if(!tag.equalsIgnoreCase(tagName))
                        {
                            break;
                        }

                        string4P2PServerAddr = xmlPullParser.getAttributeValue(null, "global_ip"); //ip

                        break;
                    }

                    default:
                    {
                        break;
                    }
                }

                //指向下一个对象evenType
                evenType = xmlPullParser.next();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return string4P2PServerAddr;
    }

    /**
     * Returns the integer text of the last status element, compared without regard to case, or 1
     * when none is found. An element named tagName itself is skipped, so with tagName "device" the
     * reply <device><status>2</status></device> gives 2.
     */
    public static int readXMLV2(String xmlData, String tagName)
    {
        int state = 1;

        // strip a UTF-8 BOM, otherwise start at the first tag
        String str = "";
        if((xmlData.charAt(0) == (char)0xef)&&(xmlData.charAt(1) == (char)0xbb)&&(xmlData.charAt(2) == (char)0xbf))
        {
            str = xmlData.substring(3, xmlData.length());
        }
        else
        {
            str = xmlData.substring(xmlData.indexOf("<"));
        }

        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = factory.newPullParser();

            xmlPullParser.setInput(new StringReader(str));

            int evenType = xmlPullParser.getEventType();
            while(evenType != XmlPullParser.END_DOCUMENT)
            {
                switch(evenType)
                {
                    case XmlPullParser.START_TAG:
                    {
                        String tag = xmlPullParser.getName();

                        if(!tag.equalsIgnoreCase(tagName))
                        {
                            if(tag.equalsIgnoreCase("status"))
                            {
                                //获取标签值
                                String nextText = xmlPullParser.nextText();

                                // nextText leaves the parser on the closing tag, and next() below
                                // moves past it. Non-numeric text throws NumberFormatException,
                                // which the catch turns into returning the state found so far.
                                state = Integer.parseInt(nextText);

                                break;
                            }
                        }
                        break;
                    }

                    default:
                    {
                        break;
                    }
                }

                //指向下一个对象evenType
                evenType = xmlPullParser.next();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return state;
    }

    /**
     * Updates the uid's stored addresses and time when a row exists, otherwise inserts a new row;
     * the uid is the key in both cases.
     */
    public static void updateServerAddr4Dev(ServerAddr4Dev serverAddr4Dev)
    {
        if(getServerAddr4DevDB().getServerAddr4Dev(serverAddr4Dev.getUid())!=null)
        {
            getServerAddr4DevDB().updateServerAddr4Dev(serverAddr4Dev.getUid(), serverAddr4Dev.getSuperServerAddr(),
                    serverAddr4Dev.getP2PServerAddr(), serverAddr4Dev.getTime());
        }
        else
        {
            getServerAddr4DevDB().addServerAddr4Dev(serverAddr4Dev);
        }
    }

    /**
     * Brings a device's stored alarm rule in line with what its latest login reported. A rule body
     * holds one list per alarm type, and each entry is a pair [index, enabled]. If a rule exists,
     * every list is resized: alarm inputs to alarminNum, both disk lists to diskNum, all others to
     * chanNum. If none exists, a rule with every entry disabled is created and stored.
     */
    public static void onAddAlarmRule(String uid, int chanNum, int alarminNum, int diskNum, ArrayList<Integer> faceChannels) {
        if (getAlarmRuleDB().checkAlarmRuleRecord(uid)) {
            Gson gson = new Gson();
            // checkAlarmRuleRecord returned true, so a record is expected here; its content is
            // PushAlarmRuleParam JSON written by this method or taken from the device server.
            PullAlarmRuleRecord pullAlarmRecord = getAlarmRuleDB().getAlarmRuleRecord(uid);
            LogUtils.e("====pullAlarmRecord===" + gson.toJson(pullAlarmRecord));
            /*数据库里面已存在报警规则信息,进行同步*/
            String string4Content = pullAlarmRecord.getContent();
            PushAlarmRuleParam pushAlarmRuleParam = gson.fromJson(string4Content, PushAlarmRuleParam.class);
            PushAlarmRuleParam.BodyBean bodyBean = pushAlarmRuleParam.getBody();
            List<List<Integer>> alarmInList = bodyBean.getAlarmIn();
            List<List<Integer>> diskFullList = bodyBean.getDiskFull();
            List<List<Integer>> diskErrorList = bodyBean.getDiskError();
            List<List<Integer>> videoMotionList = bodyBean.getVideoMotion();
            List<List<Integer>> videoLostList = bodyBean.getVideoLost();
            List<List<Integer>> videoMaskList = bodyBean.getVideoMask();
            List<List<Integer>> bodyInDuctionList = bodyBean.getBodyInDuction();
            List<List<Integer>> mediaDisconnectList = bodyBean.getMediaDisconnect();
            List<List<Integer>> countWireList = bodyBean.getCountWire();
            List<List<Integer>> detectWireList = bodyBean.getDetectWire();
            List<List<Integer>> detectRegionList = bodyBean.getDetectRegion();
            List<List<Integer>> objectRegionList = bodyBean.getObjectRegion();
            List<List<Integer>> soundAlarmList = bodyBean.getSoundAlarm();
            List<List<Integer>> platedetectAlarmList = bodyBean.getPlatedetectAlarm();
            List<List<Integer>> facedetectAlarmList = bodyBean.getFacedetectAlarm();
            List<List<Integer>> fireDetectAlarmList = bodyBean.getFireDetectAlarm();
            List<List<Integer>> videoDiagonseColorList = bodyBean.getVideoDiagonseColor();
            List<List<Integer>> videoDiagonseBrightList = bodyBean.getVideoDiagonseBright();
            List<List<Integer>> videoDiagonseBlurList = bodyBean.getVideoDiagonseBlur();
            List<List<Integer>> videoDiagonseDarkList = bodyBean.getVideoDiagonseDark();
            List<List<Integer>> videoDiagonseVILostList = bodyBean.getVideoDiagonseVILost();
            List<List<Integer>> motionDetectList = bodyBean.getMotionDetect();
            List<List<Integer>> tempHighList = bodyBean.getTempHigh();
            List<List<Integer>> tempLowList = bodyBean.getTempLow();
            List<List<Integer>> retrogradeList = bodyBean.getRetrograde();
            List<List<Integer>> absentList = bodyBean.getAbsent();
            List<List<Integer>> maskList = bodyBean.getMask();

            // Resize rule used for every list below: a longer list keeps its first N entries with
            // their enabled flags, a shorter one gets new [index + 1, 0] entries, and a missing
            // one becomes N disabled entries. Example: alarminNum 4 and [[1,1],[2,0]] give
            // [[1,1],[2,0],[3,0],[4,0]]; alarminNum 1 gives [[1,1]].
            if (alarmInList != null) {
                if (alarminNum < alarmInList.size()) {
                    List<List<Integer>> alarmInList4Temp = new ArrayList<>();
                    for (int index = 0; index < alarminNum; index++) {
                        alarmInList4Temp.add(alarmInList.get(index));
                    }
                    // The kept entries already live in the new list, so clearing the old list does
                    // not lose them.
                    alarmInList.clear();
                    alarmInList = alarmInList4Temp;
                } else if (alarminNum > alarmInList.size()) {
                    int count = alarmInList.size();
                    for (int index = count; index < alarminNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        alarmInList.add(temp_list);
                    }
                }
            } else {
                alarmInList = new ArrayList<>();
                for (int index = 0; index < alarminNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    alarmInList.add(temp_list);
                }
            }
            // The disk-full and disk-error lists follow the disk count, not the channel count.
            if (diskFullList != null) {
                if (diskNum < diskFullList.size()) {
                    List<List<Integer>> diskFullList4Temp = new ArrayList<>();
                    for (int index = 0; index < diskNum; index++) {
                        diskFullList4Temp.add(diskFullList.get(index));
                    }
                    diskFullList.clear();
                    diskFullList = diskFullList4Temp;
                } else if (diskNum > diskFullList.size()) {
                    int count = diskFullList.size();
                    for (int index = count; index < diskNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        diskFullList.add(temp_list);
                    }
                }
            } else {
                diskFullList = new ArrayList<>();
                for (int index = 0; index < diskNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    diskFullList.add(temp_list);
                }
            }
            if (diskErrorList != null) {
                if (diskNum < diskErrorList.size()) {
                    List<List<Integer>> diskErrorList4Temp = new ArrayList<>();
                    for (int index = 0; index < diskNum; index++) {
                        diskErrorList4Temp.add(diskErrorList.get(index));
                    }
                    diskErrorList.clear();
                    diskErrorList = diskErrorList4Temp;
                } else if (diskNum > diskErrorList.size()) {
                    int count = diskErrorList.size();
                    for (int index = count; index < diskNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        diskErrorList.add(temp_list);
                    }
                }
            } else {
                diskErrorList = new ArrayList<>();
                for (int index = 0; index < diskNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    diskErrorList.add(temp_list);
                }
            }
            // From motion detection onwards every list follows chanNum.
            if (videoMotionList != null) {
                if (chanNum < videoMotionList.size()) {
                    List<List<Integer>> videoMotionList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        videoMotionList4Temp.add(videoMotionList.get(index));
                    }
                    videoMotionList.clear();
                    videoMotionList = videoMotionList4Temp;
                } else if (chanNum > videoMotionList.size()) {
                    int count = videoMotionList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        videoMotionList.add(temp_list);
                    }
                }
            } else {
                videoMotionList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    videoMotionList.add(temp_list);
                }
            }
            if (videoLostList != null) {
                if (chanNum < videoLostList.size()) {
                    List<List<Integer>> videoLostList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        videoLostList4Temp.add(videoLostList.get(index));
                    }
                    videoLostList.clear();
                    videoLostList = videoLostList4Temp;
                } else if (chanNum > videoLostList.size()) {
                    int count = videoLostList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        videoLostList.add(temp_list);
                    }
                }
            } else {
                videoLostList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    videoLostList.add(temp_list);
                }
            }
            if (videoMaskList != null) {
                if (chanNum < videoMaskList.size()) {
                    List<List<Integer>> videoMaskList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        videoMaskList4Temp.add(videoMaskList.get(index));
                    }
                    videoMaskList.clear();
                    videoMaskList = videoMaskList4Temp;
                } else if (chanNum > videoMaskList.size()) {
                    int count = videoMaskList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        videoMaskList.add(temp_list);
                    }
                }
            } else {
                videoMaskList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    videoMaskList.add(temp_list);
                }
            }
            if (bodyInDuctionList != null) {
                if (chanNum < bodyInDuctionList.size()) {
                    List<List<Integer>> bodyInDuctionList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        bodyInDuctionList4Temp.add(bodyInDuctionList.get(index));
                    }
                    bodyInDuctionList.clear();
                    bodyInDuctionList = bodyInDuctionList4Temp;
                } else if (chanNum > bodyInDuctionList.size()) {
                    int count = bodyInDuctionList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        bodyInDuctionList.add(temp_list);
                    }
                }
            } else {
                bodyInDuctionList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    bodyInDuctionList.add(temp_list);
                }
            }
            if (mediaDisconnectList != null) {
                if (chanNum < mediaDisconnectList.size()) {
                    List<List<Integer>> mediaDisconnectList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        mediaDisconnectList4Temp.add(mediaDisconnectList.get(index));
                    }
                    mediaDisconnectList.clear();
                    mediaDisconnectList = mediaDisconnectList4Temp;
                } else if (chanNum > mediaDisconnectList.size()) {
                    int count = mediaDisconnectList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        mediaDisconnectList.add(temp_list);
                    }
                }
            } else {
                mediaDisconnectList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    mediaDisconnectList.add(temp_list);
                }
            }
            if (countWireList != null) {
                if (chanNum < countWireList.size()) {
                    List<List<Integer>> countWireList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        countWireList4Temp.add(countWireList.get(index));
                    }
                    countWireList.clear();
                    countWireList = countWireList4Temp;
                } else if (chanNum > countWireList.size()) {
                    int count = countWireList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        countWireList.add(temp_list);
                    }
                }
            } else {
                countWireList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    countWireList.add(temp_list);
                }
            }
            if (detectWireList != null) {
                if (chanNum < detectWireList.size()) {
                    List<List<Integer>> detectWireList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        detectWireList4Temp.add(detectWireList.get(index));
                    }
                    detectWireList.clear();
                    detectWireList = detectWireList4Temp;
                } else if (chanNum > detectWireList.size()) {
                    int count = detectWireList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        detectWireList.add(temp_list);
                    }
                }
            } else {
                detectWireList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    detectWireList.add(temp_list);
                }
            }
            if (detectRegionList != null) {
                if (chanNum < detectRegionList.size()) {
                    List<List<Integer>> detectRegionList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        detectRegionList4Temp.add(detectRegionList.get(index));
                    }
                    detectRegionList.clear();
                    detectRegionList = detectRegionList4Temp;
                } else if (chanNum > detectRegionList.size()) {
                    int count = detectRegionList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        detectRegionList.add(temp_list);
                    }
                }
            } else {
                detectRegionList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    detectRegionList.add(temp_list);
                }
            }
            if (objectRegionList != null) {
                if (chanNum < objectRegionList.size()) {
                    List<List<Integer>> objectRegionList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        objectRegionList4Temp.add(objectRegionList.get(index));
                    }
                    objectRegionList.clear();
                    objectRegionList = objectRegionList4Temp;
                } else if (chanNum > objectRegionList.size()) {
                    int count = objectRegionList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        objectRegionList.add(temp_list);
                    }
                }
            } else {
                objectRegionList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    objectRegionList.add(temp_list);
                }
            }
            if (soundAlarmList != null) {
                if (chanNum < soundAlarmList.size()) {
                    List<List<Integer>> soundAlarmList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        soundAlarmList4Temp.add(soundAlarmList.get(index));
                    }
                    soundAlarmList.clear();
                    soundAlarmList = soundAlarmList4Temp;
                } else if (chanNum > soundAlarmList.size()) {
                    int count = soundAlarmList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        soundAlarmList.add(temp_list);
                    }
                }
            } else {
                soundAlarmList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    soundAlarmList.add(temp_list);
                }
            }
            if (platedetectAlarmList != null) {
                if (chanNum < platedetectAlarmList.size()) {
                    List<List<Integer>> platedetectAlarmList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        platedetectAlarmList4Temp.add(platedetectAlarmList.get(index));
                    }
                    platedetectAlarmList.clear();
                    platedetectAlarmList = platedetectAlarmList4Temp;
                } else if (chanNum > platedetectAlarmList.size()) {
                    int count = platedetectAlarmList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        platedetectAlarmList.add(temp_list);
                    }
                }
            } else {
                platedetectAlarmList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    platedetectAlarmList.add(temp_list);
                }
            }
            // faceChannels is only logged in this branch; the stored face list is resized by the
            // channel count like the others, not rebuilt from the mask.
            LogUtils.e("==faceChannels====" + gson.toJson(faceChannels) + "==facedetectAlarmList==" + gson.toJson(facedetectAlarmList));

            if (facedetectAlarmList != null) {
                if (chanNum < facedetectAlarmList.size()) {
                    List<List<Integer>> facedetectAlarmList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        facedetectAlarmList4Temp.add(facedetectAlarmList.get(index));
                    }
                    facedetectAlarmList.clear();
                    facedetectAlarmList = facedetectAlarmList4Temp;
                } else if (chanNum > facedetectAlarmList.size()) {
                    int count = facedetectAlarmList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        facedetectAlarmList.add(temp_list);
                    }
                }
            } else {
                facedetectAlarmList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    facedetectAlarmList.add(temp_list);
                }
            }
            if (fireDetectAlarmList != null) {
                if (chanNum < fireDetectAlarmList.size()) {
                    List<List<Integer>> fireDetectAlarmList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        fireDetectAlarmList4Temp.add(fireDetectAlarmList.get(index));
                    }
                    fireDetectAlarmList.clear();
                    fireDetectAlarmList = fireDetectAlarmList4Temp;
                } else if (chanNum > fireDetectAlarmList.size()) {
                    int count = fireDetectAlarmList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        fireDetectAlarmList.add(temp_list);
                    }
                }
            } else {
                fireDetectAlarmList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    fireDetectAlarmList.add(temp_list);
                }
            }

            if (videoDiagonseColorList != null) {
                if (chanNum < videoDiagonseColorList.size()) {
                    List<List<Integer>> videoDiagonseColorList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        videoDiagonseColorList4Temp.add(videoDiagonseColorList.get(index));
                    }
                    videoDiagonseColorList.clear();
                    videoDiagonseColorList = videoDiagonseColorList4Temp;
                } else if (chanNum > videoDiagonseColorList.size()) {
                    int count = videoDiagonseColorList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        videoDiagonseColorList.add(temp_list);
                    }
                }
            } else {
                videoDiagonseColorList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    videoDiagonseColorList.add(temp_list);
                }
            }
            if (videoDiagonseBrightList != null) {
                if (chanNum < videoDiagonseBrightList.size()) {
                    List<List<Integer>> videoDiagonseBrightList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        videoDiagonseBrightList4Temp.add(videoDiagonseBrightList.get(index));
                    }
                    videoDiagonseBrightList.clear();
                    videoDiagonseBrightList = videoDiagonseBrightList4Temp;
                } else if (chanNum > videoDiagonseBrightList.size()) {
                    int count = videoDiagonseBrightList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        videoDiagonseBrightList.add(temp_list);
                    }
                }
            } else {
                videoDiagonseBrightList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    videoDiagonseBrightList.add(temp_list);
                }
            }
            if (videoDiagonseBlurList != null) {
                if (chanNum < videoDiagonseBlurList.size()) {
                    List<List<Integer>> videoDiagonseBlurList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        videoDiagonseBlurList4Temp.add(videoDiagonseBlurList.get(index));
                    }
                    videoDiagonseBlurList.clear();
                    videoDiagonseBlurList = videoDiagonseBlurList4Temp;
                } else if (chanNum > videoDiagonseBlurList.size()) {
                    int count = videoDiagonseBlurList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        videoDiagonseBlurList.add(temp_list);
                    }
                }
            } else {
                videoDiagonseBlurList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    videoDiagonseBlurList.add(temp_list);
                }
            }
            if (videoDiagonseDarkList != null) {
                if (chanNum < videoDiagonseDarkList.size()) {
                    List<List<Integer>> videoDiagonseDarkList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        videoDiagonseDarkList4Temp.add(videoDiagonseDarkList.get(index));
                    }
                    videoDiagonseDarkList.clear();
                    videoDiagonseDarkList = videoDiagonseDarkList4Temp;
                } else if (chanNum > videoDiagonseDarkList.size()) {
                    int count = videoDiagonseDarkList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        videoDiagonseDarkList.add(temp_list);
                    }
                }
            } else {
                videoDiagonseDarkList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    videoDiagonseDarkList.add(temp_list);
                }
            }
            if (videoDiagonseVILostList != null) {
                if (chanNum < videoDiagonseVILostList.size()) {
                    List<List<Integer>> videoDiagonseVILostList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        videoDiagonseVILostList4Temp.add(videoDiagonseVILostList.get(index));
                    }
                    videoDiagonseVILostList.clear();
                    videoDiagonseVILostList = videoDiagonseVILostList4Temp;
                } else if (chanNum > videoDiagonseVILostList.size()) {
                    int count = videoDiagonseVILostList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        videoDiagonseVILostList.add(temp_list);
                    }
                }
            } else {
                videoDiagonseVILostList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    videoDiagonseVILostList.add(temp_list);
                }
            }
            if (motionDetectList != null) {
                if (chanNum < motionDetectList.size()) {
                    List<List<Integer>> motionDetectList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        motionDetectList4Temp.add(motionDetectList.get(index));
                    }
                    motionDetectList.clear();
                    motionDetectList = motionDetectList4Temp;
                } else if (chanNum > motionDetectList.size()) {
                    int count = motionDetectList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        motionDetectList.add(temp_list);
                    }
                }
            } else {
                motionDetectList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    motionDetectList.add(temp_list);
                }
            }
            if (tempHighList != null) {
                if (chanNum < tempHighList.size()) {
                    List<List<Integer>> tempHighList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        tempHighList4Temp.add(tempHighList.get(index));
                    }
                    tempHighList.clear();
                    tempHighList = tempHighList4Temp;
                } else if (chanNum > tempHighList.size()) {
                    int count = tempHighList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        tempHighList.add(temp_list);
                    }
                }
            } else {
                tempHighList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    tempHighList.add(temp_list);
                }
            }
            if (tempLowList != null) {
                if (chanNum < tempLowList.size()) {
                    List<List<Integer>> tempLowList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        tempLowList4Temp.add(tempLowList.get(index));
                    }
                    tempLowList.clear();
                    tempLowList = tempLowList4Temp;
                } else if (chanNum > tempLowList.size()) {
                    int count = tempLowList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        tempLowList.add(temp_list);
                    }
                }
            } else {
                tempLowList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    tempLowList.add(temp_list);
                }
            }
            if (retrogradeList != null) {
                if (chanNum < retrogradeList.size()) {
                    List<List<Integer>> retrogradeList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        retrogradeList4Temp.add(retrogradeList.get(index));
                    }
                    retrogradeList.clear();
                    retrogradeList = retrogradeList4Temp;
                } else if (chanNum > retrogradeList.size()) {
                    int count = retrogradeList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        retrogradeList.add(temp_list);
                    }
                }
            } else {
                retrogradeList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    retrogradeList.add(temp_list);
                }
            }
            if (absentList != null) {
                if (chanNum < absentList.size()) {
                    List<List<Integer>> absentList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        absentList4Temp.add(absentList.get(index));
                    }
                    absentList.clear();
                    absentList = absentList4Temp;
                } else if (chanNum > absentList.size()) {
                    int count = absentList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        absentList.add(temp_list);
                    }
                }
            } else {
                absentList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    absentList.add(temp_list);
                }
            }
            if (maskList != null) {
                if (chanNum < maskList.size()) {
                    List<List<Integer>> maskList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        maskList4Temp.add(maskList.get(index));
                    }
                    maskList.clear();
                    maskList = maskList4Temp;
                } else if (chanNum > maskList.size()) {
                    int count = maskList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        maskList.add(temp_list);
                    }
                }
            } else {
                maskList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    maskList.add(temp_list);
                }
            }

            // Each resized list is written back, even where it is the same list object, so lists
            // that were null in the stored rule now exist in the body.
            bodyBean.setVideoMotion(videoMotionList);
            bodyBean.setVideoLost(videoLostList);
            bodyBean.setVideoMask(videoMaskList);
            bodyBean.setAlarmIn(alarmInList);
            bodyBean.setDiskFull(diskFullList);
            bodyBean.setDiskError(diskErrorList);
            bodyBean.setBodyInDuction(bodyInDuctionList);
            bodyBean.setMediaDisconnect(mediaDisconnectList);
            bodyBean.setCountWire(countWireList);
            bodyBean.setDetectWire(detectWireList);
            bodyBean.setDetectRegion(detectRegionList);
            bodyBean.setObjectRegion(objectRegionList);
            bodyBean.setSoundAlarm(soundAlarmList);
            bodyBean.setPlatedetectAlarm(platedetectAlarmList);
            bodyBean.setFacedetectAlarm(facedetectAlarmList);
            bodyBean.setFireDetectAlarm(fireDetectAlarmList);
            bodyBean.setVideoDiagonseColor(videoDiagonseColorList);
            bodyBean.setVideoDiagonseBright(videoDiagonseBrightList);
            bodyBean.setVideoDiagonseBlur(videoDiagonseBlurList);
            bodyBean.setVideoDiagonseDark(videoDiagonseDarkList);
            bodyBean.setVideoDiagonseVILost(videoDiagonseVILostList);
            bodyBean.setMotionDetect(motionDetectList);
            bodyBean.setTempHigh(tempHighList);
            bodyBean.setTempLow(tempLowList);
            bodyBean.setRetrograde(retrogradeList);
            bodyBean.setAbsent(absentList);
            bodyBean.setMask(maskList);

            // Other body fields, such as the subscribe flag and the three device-wide flags, stay
            // as they were in the stored JSON.
            pushAlarmRuleParam.setBody(bodyBean);
            String string4PushAlarmRule = gson.toJson(pushAlarmRuleParam);
            // The stored record is replaced with the resized rule.
            getAlarmRuleDB().updateAlarmRuleRecord(uid, string4PushAlarmRule);
        } else {
            /*数据库里面不存在报警规则信息,生成默认报警规则信息并存在数据库里面*/
            PushAlarmRuleParam pushAlarmRuleParam = new PushAlarmRuleParam();
            // New rule: all entries are numbered from 1 and every entry starts disabled, as do the
            // four device-wide flags.
            PushAlarmRuleParam.BodyBean bodyBean = new PushAlarmRuleParam.BodyBean();

            List<Integer> list;
            // One channel list object is shared by all per-channel types; Gson writes it out
            // separately under each key, so the stored JSON holds independent copies.
            List<List<Integer>> channelList = new ArrayList<>();
            List<List<Integer>> alarmInList = new ArrayList<>();
            List<List<Integer>> diskList = new ArrayList<>();
            List<List<Integer>> faceList = new ArrayList<>();

            int index;
            // Example: chanNum 2 gives [[1,0],[2,0]]; alarminNum 0 gives an empty list.
            for (index = 1; index <= chanNum; index++) {
                list = new ArrayList<>();
                list.add(index);
                list.add(0);
                channelList.add(list);
            }
            for (index = 1; index <= alarminNum; index++) {
                list = new ArrayList<>();
                list.add(index);
                list.add(0);
                alarmInList.add(list);
            }
            for (index = 1; index <= diskNum; index++) {
                list = new ArrayList<>();
                list.add(index);
                list.add(0);
                diskList.add(list);
            }
            // 每个faceChannels元素是32个通道的位掩码
            ArrayList<Integer> mChannelLists = new ArrayList<>();
            // Slot i stands for channel i + 1 in the face list built below.
            for (int i = 0; i < 128; i++) {
                mChannelLists.add(0);
            }
            if ((faceChannels != null) && (faceChannels.size() > 0)) {
                for (int i = 0; i < faceChannels.size(); i++) {
                    // Only nonzero masks are expanded; a zero mask has no bits to set.
                    // Element i fills slots i*32 to i*32+31, so only the first four elements fit
                    // the 128 slots.
                    if (faceChannels.get(i) != 0) {
                        for (int j = 0; j < 32; j++) {
                            mChannelLists.set(i * 32 + j, faceChannels.get(i) >> j & 0x1);
                        }
                    }
                }
            }
            // Example: faceChannels [5] sets bits 0 and 2, so slots 0 and 2 become 1 and the face
            // list is [[1,0],[3,0]]; a null or empty faceChannels gives an empty face list.
            for (int i = 0; i < mChannelLists.size(); i++) {
                if (mChannelLists.get(i) == 1) {
                    list = new ArrayList<>();
                    list.add(i + 1);
                    list.add(0);
                    faceList.add(list);
                }
            }

            bodyBean.setSubscribeFlag(0);//本地赋值
            bodyBean.setIllegeaccess(0);//本地赋值
            bodyBean.setNetDisconnect(0);//本地赋值
            bodyBean.setIPconflict(0);//本地赋值
            bodyBean.setVideoMotion(channelList);//本地赋值
            bodyBean.setVideoLost(channelList);//本地赋值
            bodyBean.setVideoMask(channelList);//本地赋值
            bodyBean.setAlarmIn(alarmInList);//本地赋值
            bodyBean.setDiskFull(diskList);//本地赋值
            bodyBean.setDiskError(diskList);//本地赋值
            bodyBean.setBodyInDuction(channelList);//本地赋值
            bodyBean.setMediaDisconnect(channelList);//本地赋值
            bodyBean.setCountWire(channelList);//本地赋值
            bodyBean.setDetectWire(channelList);//本地赋值
            bodyBean.setDetectRegion(channelList);//本地赋值
            bodyBean.setObjectRegion(channelList);//本地赋值
            bodyBean.setSoundAlarm(channelList);//本地赋值
            bodyBean.setPlatedetectAlarm(channelList);//本地赋值
            bodyBean.setFacedetectAlarm(faceList);//本地赋值
            bodyBean.setFireDetectAlarm(channelList);//本地赋值
            bodyBean.setVideoDiagonseColor(channelList);//本地赋值
            bodyBean.setVideoDiagonseBright(channelList);//本地赋值
            bodyBean.setVideoDiagonseBlur(channelList);//本地赋值
            bodyBean.setVideoDiagonseDark(channelList);//本地赋值
            bodyBean.setVideoDiagonseVILost(channelList);//本地赋值
            bodyBean.setMotionDetect(channelList);//本地赋值
            bodyBean.setTempHigh(channelList);//本地赋值
            bodyBean.setTempLow(channelList);//本地赋值
            bodyBean.setRetrograde(channelList);//本地赋值
            bodyBean.setAbsent(channelList);//本地赋值
            bodyBean.setMask(channelList);//本地赋值

            pushAlarmRuleParam.setBody(bodyBean);

            Gson gson = new Gson();
            String string4PushAlarmRule = gson.toJson(pushAlarmRuleParam);
            PullAlarmRuleRecord pullAlarmRecord = new PullAlarmRuleRecord();
            pullAlarmRecord.setUid(uid);
            pullAlarmRecord.setContent(string4PushAlarmRule);
            // Stored as a new record under the uid, which later calls then find through
            // checkAlarmRuleRecord.
            getAlarmRuleDB().addAlarmRuleRecord(pullAlarmRecord);
        }
    }

    /**
     * Merges the account's device list from the device server into the local databases, then makes
     * sure every local device has an mLoginMap entry. Runs only when mLoginModel is 1.
     */
    public static void downDeviceList(){
        /**
         * download device list from server
         */
        if (mLoginModel==1) {
            // Seeds mLoginMap at once with every local device, handle 0 and its stored state; put
            // overwrites any existing entry for the same uid.
            ArrayList<DeviceRecord> tdevList = getDeviceDB().getDeviceRecords();
            LogUtils.e("==0000==" + tdevList);
            int deviceCount = tdevList.size();
            if (deviceCount != 0) {
                synchronized (mLoginMap) {
                    for (int i = 0; i < deviceCount; i++) {
                        DeviceLoginInfo loginInfo = new DeviceLoginInfo();
                        loginInfo.setHandle(0L);
                        loginInfo.setState(tdevList.get(i).getDevState());
                        loginInfo.setDevname(tdevList.get(i).getDevName());
                        loginInfo.setUsername(tdevList.get(i).getUserName());
                        loginInfo.setPassword(tdevList.get(i).getPassword());
                        loginInfo.setNatType(0);
                        loginInfo.setDevType(255);
                        loginInfo.setAlarmInNum(0);
                        loginInfo.setDiskNum(0);
                        loginInfo.setTryCount(0);
                        loginInfo.setOnline(false);
                        loginInfo.setErrorCode(0);
                        loginInfo.setVersion(0);
                        loginInfo.setBuildDate(0);
                        loginInfo.setUpgrade(0);

                        mLoginMap.put(tdevList.get(i).getUid(), loginInfo);
                    }
                }
            }

            // isoCode is CN when the system language contains "zh" and EN otherwise; the account
            // request carries it with the saved email and password, joined by '&' and encoded
            // through AndroidDes3Util.encode2.
            String isoCode = null;
            if (AppUtil.getSysLanguage().contains("zh")) {
                isoCode = "CN";
            } else {
                isoCode = "EN";
            }
            //get account and password
            String account = (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "email", "");
            String password = (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "password", "");
            String acc_pwd = isoCode + "&" + account + "&" + password;

            //get request
            String url = "http://device-cloud.example:8001/api/v1/devices?account=" + AndroidDes3Util.encode2(acc_pwd) + "&vendor=10";
            // Asynchronous request; all the work happens in parseNetworkResponse, and the empty
            // onError and onResponse mean a failed request changes nothing.
            OkHttpUtils
                    .get()
                    .url(url)
                    .build()
                    .connTimeOut(30 * 1000)
                    .execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            Gson gson = new Gson();
                            // The reply is JSON holding Base64 device data; with no reply or no
                            // data the local list is sent up instead.
                            String xml = response.body().string();
                            LogUtils.e("==xml=====" + xml);
                            PhoneResult result = gson.fromJson(xml, PhoneResult.class);
                            //1.if the device list is null; then upload local device list to server
                            if (result == null || TextUtils.isEmpty(result.getDevicedata())) {
                                uploadDeviceList();
                            } else {
                                String tempString = AppUtil.Base64Decode(result.getDevicedata()).toString();
                                LogUtils.e("-====tempString111==" + tempString);
                                // When the decoded text is longer than 20 characters and has "[],"
                                // at index 16, the first "[]," is removed before parsing.
                                if (tempString.length() > 20) {
                                    if (tempString.substring(16, 19).equals("[],")) {
                                        tempString = tempString.replaceFirst("\\[],", "");
                                    }
                                }
                                LogUtils.e("-====tempString222==" + tempString);
                                // An empty list on the server also triggers an upload of the local
                                // list.
                                if (tempString.equals("[]")) {
                                    LogUtils.e("==4444444==");
                                    uploadDeviceList();
                                } else {
                                Devices4Server devices4Server = gson.fromJson(tempString, Devices4Server.class);
                                if (devices4Server == null || devices4Server.getDevice_list() == null) {
                                    uploadDeviceList();
                                } else {
                                    List<Devices4Server.DeviceListBean> device_list = devices4Server.getDevice_list();
                                    for (int i = 0; i < device_list.size(); i++) {
                                        String uid = device_list.get(i).getUid();
                                        // A uid of exactly three ':' parts is cut to its first
                                        // part here; the records below still use the uid exactly
                                        // as the server sent it.
                                        if (uid.contains(":")) {
                                            String string4Temp[] = uid.split(":");
                                            if (string4Temp.length == 3) {
                                                uid = string4Temp[0];
                                            }
                                        }
                                        DeviceLoginInfo loginInfo = new DeviceLoginInfo();
                                        loginInfo.setHandle(0L);
                                        loginInfo.setState(3);
                                        loginInfo.setDevname(device_list.get(i).getDevname());
                                        loginInfo.setUsername(device_list.get(i).getName());
                                        loginInfo.setPassword(device_list.get(i).getPassword());
                                        loginInfo.setNatType(0);
                                        loginInfo.setDevType(255);
                                        loginInfo.setAlarmInNum(0);
                                        loginInfo.setDiskNum(0);
                                        loginInfo.setTryCount(0);
                                        loginInfo.setOnline(false);
                                        loginInfo.setErrorCode(0);
                                        loginInfo.setVersion(0);
                                        loginInfo.setBuildDate(0);
                                        loginInfo.setUpgrade(0);
                                        // Each server device is written to the device table with
                                        // type 255 and state 3, inserted when new and updated by
                                        // uid otherwise.
                                        DeviceRecord deviceRecord = new DeviceRecord();
                                        deviceRecord.setUid(device_list.get(i).getUid());
                                        deviceRecord.setDevName(device_list.get(i).getDevname());
                                        deviceRecord.setUserName(device_list.get(i).getName());
                                        deviceRecord.setPassword(device_list.get(i).getPassword());
                                        deviceRecord.setDevType(255);
                                        deviceRecord.setDevState(3);
                                        if (getDeviceDB().getDeviceRecordByUid(deviceRecord.getUid()) == null) {
                                            getDeviceDB().addDeviceRecord(deviceRecord);
                                        } else {
                                            getDeviceDB().updateDeviceRecord(deviceRecord.getUid(), deviceRecord.getDevName(), deviceRecord.getUserName(), deviceRecord.getPassword());
                                        }
                                        // Its server addresses are stored with the current time,
                                        // inserted or updated the same way.
                                        ServerAddr4Dev serverAddr4Dev = new ServerAddr4Dev();
                                        serverAddr4Dev.setUid(device_list.get(i).getUid());
                                        serverAddr4Dev.setSuperServerAddr(device_list.get(i).getSuperserver());
                                        serverAddr4Dev.setP2PServerAddr(device_list.get(i).getP2pserver());
                                        serverAddr4Dev.setTime(String.valueOf(System.currentTimeMillis()));
                                        if (getServerAddr4DevDB().getServerAddr4Dev(serverAddr4Dev.getUid()) == null) {
                                            getServerAddr4DevDB().addServerAddr4Dev(serverAddr4Dev);
                                        } else {
                                            getServerAddr4DevDB().updateServerAddr4Dev(serverAddr4Dev.getUid(), serverAddr4Dev.getSuperServerAddr(), serverAddr4Dev.getP2PServerAddr(), serverAddr4Dev.getTime());
                                        }
                                        // A server rule creates or replaces the local rule only
                                        // when it is non-empty; otherwise the local rule is kept.
                                        PullAlarmRuleRecord pullAlarmRecord = new PullAlarmRuleRecord();
                                        pullAlarmRecord.setUid(device_list.get(i).getUid());
                                        if (getAlarmRuleDB().getAlarmRuleRecord(pullAlarmRecord.getUid()) == null) {
                                            if (!TextUtils.isEmpty(device_list.get(i).getAlarmrule())) {
                                                pullAlarmRecord.setContent(device_list.get(i).getAlarmrule());
                                                getAlarmRuleDB().addAlarmRuleRecord(pullAlarmRecord);
                                            }
                                        } else {
                                            if (!TextUtils.isEmpty(device_list.get(i).getAlarmrule())) {
                                                pullAlarmRecord.setContent(device_list.get(i).getAlarmrule());
                                                getAlarmRuleDB().updateAlarmRuleRecord(pullAlarmRecord.getUid(), pullAlarmRecord.getContent());
                                            }
                                        }
                                    }
                                    ArrayList<DeviceRecord> tlocalDeviceList = getDeviceDB().getDeviceRecords();
                                    // When the local count still differs from the server's and the
                                    // local list is not empty, the local list is uploaded.
                                    // Example: 3 local devices against 2 from the server send all
                                    // local devices back.
                                    if (tlocalDeviceList.size() != device_list.size() && tlocalDeviceList.size() > 0) {
                                        uploadDeviceList();
                                    }
                                }
                                }
                            }
                            // Adds every local device missing from mLoginMap with state 0, so the
                            // login workers pick it up on their next refill.
                            ArrayList<DeviceRecord> tdevList = getDeviceDB().getDeviceRecords();
                            int deviceCount = tdevList.size();
                            if (deviceCount != 0) {
                                synchronized (mLoginMap) {
                                    for (int i = 0; i < deviceCount; i++) {
                                        DeviceLoginInfo loginInfo = new DeviceLoginInfo();
                                        loginInfo.setHandle(0L);
                                        loginInfo.setState(0);
                                        loginInfo.setDevname(tdevList.get(i).getDevName());
                                        loginInfo.setUsername(tdevList.get(i).getUserName());
                                        loginInfo.setPassword(tdevList.get(i).getPassword());
                                        loginInfo.setNatType(0);
                                        loginInfo.setDevType(255);
                                        loginInfo.setAlarmInNum(0);
                                        loginInfo.setDiskNum(0);
                                        loginInfo.setTryCount(0);
                                        loginInfo.setOnline(false);
                                        loginInfo.setErrorCode(0);
                                        loginInfo.setVersion(0);
                                        loginInfo.setBuildDate(0);
                                        loginInfo.setUpgrade(0);

                                        // keep entries that are already in the login map
                                        if (mLoginMap.get(tdevList.get(i).getUid()) == null) {
                                            mLoginMap.put(tdevList.get(i).getUid(), loginInfo);
                                        }
                                    }
                                }
                            }
                            // The parsed value is not used by onResponse, so null is returned.
                            return null;
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(Object response, int id) {
                        }
                    });
        }
    }

    /**
     * Sends the complete local device list to the device server with PUT, only in login model 1
     * and only when the local list is not empty. Each entry carries the credentials, link mode
     * "1", the stored super and P2P server (a fixed fallback address when none is stored) and the
     * stored alarm rule or an empty string.
     */
    public static void uploadDeviceList() {
        /**
         * upload local device list to server
         */
        if (mLoginModel == 1) {
            //put data to server
            Gson mGson = new Gson();
            ArrayList<DeviceRecord> tdevList = getDeviceDB().getDeviceRecords();
            List<Devices4Server.DeviceListBean> deviceList = new ArrayList<>();
            if (tdevList != null && tdevList.size() != 0) {
                for (int i = 0; i < tdevList.size(); i++) {
                    Devices4Server.DeviceListBean devListBean = new Devices4Server.DeviceListBean();
                    devListBean.setUid(tdevList.get(i).getUid());
                    devListBean.setName(tdevList.get(i).getUserName());
                    devListBean.setDevname(tdevList.get(i).getDevName());
                    devListBean.setPassword(tdevList.get(i).getPassword());
                    devListBean.setLinkmode("1");
                    if (getServerAddr4DevDB().getServerAddr4Dev(tdevList.get(i).getUid()) == null) {
                        devListBean.setSuperserver("10.0.0.1");
                    } else {
                        devListBean.setSuperserver(getServerAddr4DevDB().getServerAddr4Dev(tdevList.get(i).getUid()).getSuperServerAddr());
                    }
                    if (getServerAddr4DevDB().getServerAddr4Dev(tdevList.get(i).getUid()) == null) {
                        devListBean.setP2pserver("10.0.0.1");
                    } else {
                        devListBean.setP2pserver(getServerAddr4DevDB().getServerAddr4Dev(tdevList.get(i).getUid()).getP2PServerAddr());
                    }
                    if (getAlarmRuleDB().getAlarmRuleRecord(tdevList.get(i).getUid()) == null) {
                        devListBean.setAlarmrule("");
                    } else {
                        devListBean.setAlarmrule(getAlarmRuleDB().getAlarmRuleRecord(tdevList.get(i).getUid()).getContent());
                    }
                    deviceList.add(devListBean);
                }
                Devices4Server devices4Server = new Devices4Server();
                devices4Server.setDevice_list(deviceList);

                // The list goes as Base64 of its JSON, and the saved password is Base64-encoded
                // too; the email is sent as stored.
                String devicedata = mGson.toJson(devices4Server).toString();
                String isoCode = null;
                if (AppUtil.getSysLanguage().contains("zh")) {
                    isoCode = "CN";
                } else {
                    isoCode = "EN";
                }
                Map<String, Object> mapData = new HashMap<String, Object>();

                mapData.put("vendor", 10);
                mapData.put("isoCode", isoCode);
                mapData.put("account", (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "email", ""));
                mapData.put("password", AppUtil.Base64Encode((String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "password", "")));
                mapData.put("deviceData", AppUtil.Base64Encode(devicedata));
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mGson.toJson(mapData));
                // The reply is only logged, and errors are logged in onError.
                OkHttpUtils
                        .put()
                        .url("http://device-cloud.example:8001/api/v1/devices")
                        .requestBody(body)
                        .build()
                        .connTimeOut(30 * 1000)
                        .execute(new Callback() {
                            @Override
                            public Object parseNetworkResponse(Response response, int id) throws Exception {
                                String xml = response.body().string();
                                LogUtils.e("====xml==" + xml);
                                return null;
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                LogUtils.e("====e==" + e);
                            }

                            @Override
                            public void onResponse(Object response, int id) {
                            }
                        });
            }
        }
    }

    /**
     * Sends one device to the device server: opt "1" adds it with POST, "2" updates it with PUT
     * and "3" deletes it with DELETE; other values send nothing. It needs the device's local
     * record, so for a delete it has to run before that record is removed.
     */
    public static void uploadDevice(String opt, String uid) {
        /**
         * add/alter/delete a device
         */
        if (mLoginModel == 1) {
            //put data to server
            Gson mGson = new Gson();
            DeviceRecord tdeviceRecord = getDeviceDB().getDeviceRecordByUid(uid);
            if (tdeviceRecord != null) {
                Devices4Server.DeviceListBean devListBean = new Devices4Server.DeviceListBean();
                devListBean.setUid(tdeviceRecord.getUid());
                devListBean.setName(tdeviceRecord.getUserName());
                devListBean.setDevname(tdeviceRecord.getDevName());
                devListBean.setPassword(tdeviceRecord.getPassword());
                devListBean.setLinkmode("1");
                if (getServerAddr4DevDB().getServerAddr4Dev(tdeviceRecord.getUid()) == null) {
                    devListBean.setSuperserver("10.0.0.1");
                } else {
                    devListBean.setSuperserver(getServerAddr4DevDB().getServerAddr4Dev(tdeviceRecord.getUid()).getSuperServerAddr());
                }
                if (getServerAddr4DevDB().getServerAddr4Dev(tdeviceRecord.getUid()) == null) {
                    devListBean.setP2pserver("10.0.0.1");
                } else {
                    devListBean.setP2pserver(getServerAddr4DevDB().getServerAddr4Dev(tdeviceRecord.getUid()).getP2PServerAddr());
                }
                if (getAlarmRuleDB().getAlarmRuleRecord(tdeviceRecord.getUid()) == null) {
                    devListBean.setAlarmrule("");
                } else {
                    devListBean.setAlarmrule(getAlarmRuleDB().getAlarmRuleRecord(tdeviceRecord.getUid()).getContent());
                }
                // deviceData is the single device's JSON, Base64-encoded for add and update; the
                // delete request sends only the uid.
                String devicedata = mGson.toJson(devListBean).toString();
                String isoCode = null;
                if (AppUtil.getSysLanguage().contains("zh")) {
                    isoCode = "CN";
                } else {
                    isoCode = "EN";
                }
                Map<String, Object> mapData = new HashMap<String, Object>();

                if (opt.equals("1")) {
                    //-----add device to server
                    mapData.clear();
                    mapData.put("vendor", 10);
                    mapData.put("isoCode", isoCode);
                    mapData.put("account", (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "email", ""));
                    mapData.put("password", AppUtil.Base64Encode((String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "password", "")));
                    mapData.put("deviceData", AppUtil.Base64Encode(devicedata));
                    OkHttpUtils
                            .postString()
                            .url("http://device-cloud.example:8001/api/v1/device")
                            .mediaType(MediaType.parse("application/json; charset=utf-8"))
                            .content(mGson.toJson(mapData))
                            .build()
                            .connTimeOut(30 * 1000)
                            .execute(new Callback() {
                                @Override
                                public Object parseNetworkResponse(Response response, int id) throws Exception {
                                    String xml = response.body().string();
                                    LogUtils.e("=add==" + xml);
                                    return null;
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                }

                                @Override
                                public void onResponse(Object response, int id) {
                                }
                            });
                } else if (opt.equals("2")) {
                    //-----alter a device to server
                    mapData.clear();
                    mapData.put("vendor", 10);
                    mapData.put("isoCode", isoCode);
                    mapData.put("account", (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "email", ""));
                    mapData.put("password", AppUtil.Base64Encode((String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "password", "")));
                    mapData.put("deviceData", AppUtil.Base64Encode(devicedata));
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mGson.toJson(mapData));
                    OkHttpUtils
                            .put()
                            .url("http://device-cloud.example:8001/api/v1/device")
                            .requestBody(body)
                            .build()
                            .connTimeOut(30 * 1000)
                            .execute(new Callback() {
                                @Override
                                public Object parseNetworkResponse(Response response, int id) throws Exception {
                                    String xml = response.body().string();
                                    LogUtils.e("=alter==" + xml);
                                    return null;
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                }

                                @Override
                                public void onResponse(Object response, int id) {
                                }
                            });
                } else if (opt.equals("3")) {
                    //-----delete a device from server
                    mapData.clear();
                    mapData.put("vendor", 10);
                    mapData.put("isoCode", isoCode);
                    mapData.put("account", (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "email", ""));
                    mapData.put("password", AppUtil.Base64Encode((String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "password", "")));
                    // For the delete, a uid with ':' is cut to its first part. Example:
                    // "ABC:host:80" is sent as "ABC".
                    String tempUid = uid;
                    if (uid.contains(":")) {
                        String string4Temp[] = uid.split(":");
                        if (string4Temp.length > 1) {
                            tempUid = string4Temp[0];
                        }
                    }
                    mapData.put("uid", tempUid);
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mGson.toJson(mapData));
                    OkHttpUtils
                            .delete()
                            .url("http://device-cloud.example:8001/api/v1/device")
                            .requestBody(body)
                            .build()
                            .connTimeOut(30 * 1000)
                            .execute(new Callback() {
                                @Override
                                public Object parseNetworkResponse(Response response, int id) throws Exception {
                                    String xml = response.body().string();
                                    LogUtils.e("=delete==" + xml);
                                    return null;
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                }

                                @Override
                                public void onResponse(Object response, int id) {
                                }
                            });
                }
            }
        }
    }


    /**
     * Writes a backup of the local device list, with server addresses and alarm rules, as JSON to
     * a file under cloudeye named after AboutActivity.mKey. An empty device table writes nothing
     * and leaves any earlier backup in place.
     */
    public static void setDataBase2File() {
        Gson gson = new Gson();

        ArrayList<DeviceRecord> deviceRecordList = getDeviceDB().getDeviceRecords();

        //设置数据
        List<Devices4Server.DeviceListBean> deviceListBeans = new ArrayList<>();

        if (deviceRecordList == null || deviceRecordList.size() == 0) {
            return;
        } else {
            for (int i = 0; i < deviceRecordList.size(); i++) {
                Devices4Server.DeviceListBean deviceListBean = new Devices4Server.DeviceListBean();
                deviceListBean.setUid(deviceRecordList.get(i).getUid());
                deviceListBean.setName(deviceRecordList.get(i).getUserName());
                deviceListBean.setDevname(deviceRecordList.get(i).getDevName());
                deviceListBean.setPassword(deviceRecordList.get(i).getPassword());
                deviceListBean.setLinkmode("1");
                if (getServerAddr4DevDB().getServerAddr4Dev(deviceRecordList.get(i).getUid()) == null) {
                    deviceListBean.setSuperserver("10.0.0.1");
                } else {
                    deviceListBean.setSuperserver(getServerAddr4DevDB().getServerAddr4Dev(deviceRecordList.get(i).getUid()).getSuperServerAddr());
                }
                if (getServerAddr4DevDB().getServerAddr4Dev(deviceRecordList.get(i).getUid()) == null) {
                    deviceListBean.setP2pserver("10.0.0.1");
                } else {
                    deviceListBean.setP2pserver(getServerAddr4DevDB().getServerAddr4Dev(deviceRecordList.get(i).getUid()).getP2PServerAddr());
                }
                if (getAlarmRuleDB().getAlarmRuleRecord(deviceRecordList.get(i).getUid()) == null) {
                    deviceListBean.setAlarmrule("");
                } else {
                    deviceListBean.setAlarmrule(getAlarmRuleDB().getAlarmRuleRecord(deviceRecordList.get(i).getUid()).getContent());
                }
                deviceListBeans.add(deviceListBean);
            }
        }
        Devices4Server devices4Server = new Devices4Server();
        devices4Server.setDevice_list(deviceListBeans);
        //1.用Gson直接转换成Json




        String devicedata = gson.toJson(devices4Server);


        // The lock keeps two backups from writing the file at the same time.
        mLock4DatabaseFile.lock();
        AppUtil.saveFileV2(devicedata, mRoot + "/cloudeye/" + AboutActivity.mKey + ".dat");
        mLock4DatabaseFile.unlock();
    }

    /**
     * Restores devices from the backup written by setDataBase2File, but only while the device
     * table is empty, so it never adds to existing data. Restored devices get type 255 and state
     * 3; addresses are stored with the current time, and alarm rules only when non-empty.
     * mLoginMap is not updated here.
     */
    public static void getDataBase4File() {
        {
            ArrayList<DeviceRecord> deviceRecordList = getDeviceDB().getDeviceRecords();
            if (deviceRecordList != null && deviceRecordList.size() > 0) {
                return;
            }
        }
        Gson gson = new Gson();
        String deviceDataBaseStr = AppUtil.getFileV2(mRoot + "/cloudeye/" + AboutActivity.mKey + ".dat");
        if (TextUtils.isEmpty(deviceDataBaseStr)) {
            return;
        } else {
            Devices4Server deviceDataBase = gson.fromJson(deviceDataBaseStr, Devices4Server.class);
            if (deviceDataBase == null) {
                return;
            } else {
                if (deviceDataBase.getDevice_list() == null) {
                    return;
                } else {



                    List<Devices4Server.DeviceListBean> deviceListBeans = deviceDataBase.getDevice_list();



                    for (int i = 0; i < deviceListBeans.size(); i++) {
                        DeviceRecord deviceRecord = new DeviceRecord();
                        deviceRecord.setUid(deviceListBeans.get(i).getUid());
                        deviceRecord.setDevName(deviceListBeans.get(i).getDevname());
                        deviceRecord.setUserName(deviceListBeans.get(i).getName());
                        deviceRecord.setPassword(deviceListBeans.get(i).getPassword());
                        deviceRecord.setDevType(255);
                        deviceRecord.setDevState(3);

                        getDeviceDB().addDeviceRecord(deviceRecord);


                        ServerAddr4Dev serverAddr4Dev = new ServerAddr4Dev();
                        serverAddr4Dev.setUid(deviceListBeans.get(i).getUid());
                        serverAddr4Dev.setSuperServerAddr(deviceListBeans.get(i).getSuperserver());
                        serverAddr4Dev.setP2PServerAddr(deviceListBeans.get(i).getP2pserver());
                        serverAddr4Dev.setTime(String.valueOf(System.currentTimeMillis()));

                        getServerAddr4DevDB().addServerAddr4Dev(serverAddr4Dev);

                        PullAlarmRuleRecord pullAlarmRuleRecord = new PullAlarmRuleRecord();
                        pullAlarmRuleRecord.setUid(deviceListBeans.get(i).getUid());
                        if (TextUtils.isEmpty(deviceListBeans.get(i).getAlarmrule())) {

                        } else {
                            pullAlarmRuleRecord.setContent(deviceListBeans.get(i).getAlarmrule());
                            getAlarmRuleDB().addAlarmRuleRecord(pullAlarmRuleRecord);
                        }


                    }
                }
            }
        }
    }


    /**
     * Removes at most one stop entry per call: the first whose text contains the handle in
     * decimal. No match leaves the list unchanged.
     */
    public static void cleanStopRealPlay(long hUserId) {
        synchronized (mStopRealPlayList) {
            if (mStopRealPlayList.size() > 0) {
                String stopTemp = "";
                for (int i = 0; i < mStopRealPlayList.size(); i++) {
                    if (mStopRealPlayList.get(i).contains("" + hUserId)) {
                        stopTemp = mStopRealPlayList.get(i);
                        break;
                    }
                }
                if (TextUtils.isEmpty(stopTemp)) {

                } else {
                    mStopRealPlayList.remove(stopTemp);
                }

            }
        }
    }

	/**
	 * 将报警条目转化为报警记录并将报警记录放入到队列中去
	 *
	 * @param mGson            Gson解析器
	 * @param pullAlarmParam 拉取到的报警条目
	 * @param uid              设备ID
	 */
	public void pushAlarmRecord(Gson mGson, PullAlarmParam pullAlarmParam, String uid) {
		// Both the stored rule and the device record are required; without either the whole
		// message is dropped.
		PullAlarmRuleRecord mPullAlarmRuleRecord = getAlarmRuleDB().getAlarmRuleRecord(uid);
		DeviceRecord mDeviceRecord = getDeviceDB().getDeviceRecordByUid(uid);
		if (mPullAlarmRuleRecord == null || mDeviceRecord == null) {
			return;
		}
		String ruleContent = mPullAlarmRuleRecord.getContent();
		PushAlarmRuleParam mPushAlarmRuleParam = mGson.fromJson(ruleContent, PushAlarmRuleParam.class);
		PushAlarmRuleParam.BodyBean mBodyBean = mPushAlarmRuleParam.getBody();
		// Each alarm item is matched against the rule list for its type: for per-channel types the
		// entry whose first value equals the item's param must have enabled flag 1. Example:
		// videoMotion [[1,0],[2,1]] and an item of type 1, param 2, state 1, time T for uid U on
		// device Cam produce content "1,2,1,T,U,Cam".
		List<PullAlarmParam.AlarmDataBean> mPullAlarmParamList = pullAlarmParam.getAlarm_data();

		if (mPullAlarmParamList == null || mPullAlarmParamList.size() <= 0) {
			return;
		}
		for (int i = 0; i < mPullAlarmParamList.size(); i++) {
			List<List<Integer>> mListAlarm = null;
			// Types with no case here are ignored.
			switch (mPullAlarmParamList.get(i).getType()) {
				case 1:
					mListAlarm = mBodyBean.getVideoMotion();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						// The break after queuing ends the search at the first enabled matching
						// entry.
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_videomotion_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_videomotion_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 2:
					mListAlarm = mBodyBean.getAlarmIn();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_alarmin_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " " + getInstance().getString(R.string.alarm_alarmin_type) + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name)+ " " + getInstance().getString(R.string.alarm_alarmin_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 3:
					mListAlarm = mBodyBean.getVideoLost();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_videolost_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_videolost_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 4:
					mListAlarm = mBodyBean.getVideoMask();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_videomask_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_videomask_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 5:
					mListAlarm = mBodyBean.getDiskFull();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_disk_full_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " " + getInstance().getString(R.string.disk_name) + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_disk_full_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 6:
					mListAlarm = mBodyBean.getDiskError();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_disk_error_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " " + getInstance().getString(R.string.disk_name) + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_disk_error_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 7:
					// Types 7, 8 and 9 are device-wide alarms, gated by the single flags
					// illegeaccess, netDisconnect and IPconflict instead of a per-channel list.
					if (mBodyBean.getIllegeaccess() == 1) {
						AlarmRecord mAlarmRecord = new AlarmRecord();
						mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
						mAlarmRecord.setReadFlag(0);
						mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_illegeaaccess_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
						mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_illegeaaccess_type) + getInstance().getString(R.string.alarm_string_alarm));
						addAlarmRecord2Queue(mAlarmRecord);
					}
					break;
				case 8:
					if (mBodyBean.getNetDisconnect() == 1) {
						AlarmRecord mAlarmRecord = new AlarmRecord();
						mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
						mAlarmRecord.setReadFlag(0);
						mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_netdisconnect_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
						mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_netdisconnect_type) + getInstance().getString(R.string.alarm_string_alarm));
						addAlarmRecord2Queue(mAlarmRecord);
					}
					break;
				case 9:
					if (mBodyBean.getIPconflict() == 1) {
						AlarmRecord mAlarmRecord = new AlarmRecord();
						mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
						mAlarmRecord.setReadFlag(0);
						mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ipconflict_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
						mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ipconflict_type) + getInstance().getString(R.string.alarm_string_alarm));
						addAlarmRecord2Queue(mAlarmRecord);
					}
					break;
				case 10:
					mListAlarm = mBodyBean.getBodyInDuction();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							// With a context, the capture picture is downloaded synchronously and
							// saved in the alarm folder under the URL's last path segment; the
							// local path becomes field 6 of the content, and stays empty when
							// nothing was saved.
							if (mPullAlarmParamList.get(i).getContext() != null) {
								String uri_pic = mPullAlarmParamList.get(i).getContext().getUri4capture();
								String pic1 = "";
								// Only URIs containing "http" are fetched; if execute throws, pic1
								// stays empty and the record is still queued.
								if (!TextUtils.isEmpty(uri_pic) && uri_pic.contains("http")) {
									Response response = null;
									try {
										response = OkHttpUtils.get().url(uri_pic).build().execute();

										if (response != null) {
											String path = mRoot + "/cloudeye" + ConstUtil.P2P_LOCAL_ALARM + uri_pic.substring(uri_pic.lastIndexOf("/") + 1);
											pic1 = path;
											byte[] mBytes = response.body().bytes();
											AppUtil.saveFile4Bytes(mBytes, mRoot + "/cloudeye" + ConstUtil.P2P_LOCAL_ALARM, path);
										}
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName() + "," + pic1);
							} else {
								mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							}
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_bodyinduction_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_bodyinduction_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
						}
					}
					break;
				case 11:
					mListAlarm = mBodyBean.getMediaDisconnect();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_mediadisconnect_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_mediadisconnect_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;

				case 20:
					mListAlarm = mBodyBean.getCountWire();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_countwire_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_countwire_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 21:
					mListAlarm = mBodyBean.getDetectWire();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_detectwire_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_detectwire_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 22:
					mListAlarm = mBodyBean.getDetectRegion();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_detectregion_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_detectregion_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 23:
					mListAlarm = mBodyBean.getObjectRegion();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_objectregion_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_objectregion_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 24:
					mListAlarm = mBodyBean.getSoundAlarm();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_soundalarm_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_soundalarm_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 25:
					mListAlarm = mBodyBean.getPlatedetectAlarm();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_platedetectalarm_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_platedetectalarm_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 26:
					mListAlarm = mBodyBean.getFacedetectAlarm();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							String pic1 = "";
							String pic2 = "";
							// Defaults when the context lacks values: similarity "1", both picture
							// paths empty, and describe becomes "default" further down.
							String similarity = "1";
							if (mPullAlarmParamList.get(i).getContext() != null) {
								String describe = mPullAlarmParamList.get(i).getContext().getDescribe();
								String uri_pic = mPullAlarmParamList.get(i).getContext().getUri4capture();
								String uri_template_pic = mPullAlarmParamList.get(i).getContext().getUri4template();
								if (!TextUtils.isEmpty(uri_pic) && uri_pic.contains("http")) {
									Response response = null;
									try {
										response = OkHttpUtils.get().url(uri_pic).build().execute();

										if (response != null) {
											String path = mRoot + "/cloudeye" + ConstUtil.P2P_LOCAL_ALARM + uri_pic.substring(uri_pic.lastIndexOf("/") + 1);
											pic1 = path;
											byte[] mBytes = response.body().bytes();
											AppUtil.saveFile4Bytes(mBytes, mRoot + "/cloudeye" + ConstUtil.P2P_LOCAL_ALARM, path);
										}
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								if (!TextUtils.isEmpty(uri_template_pic) && uri_template_pic.contains("http")) {
									Response response = null;
									try {
										response = OkHttpUtils.get().url(uri_template_pic).build().execute();

										if (response != null) {
											String path = mRoot + "/cloudeye" + ConstUtil.P2P_LOCAL_ALARM + uri_template_pic.substring(uri_template_pic.lastIndexOf("/") + 1);
											pic2 = path;
											byte[] mBytes = response.body().bytes();
											AppUtil.saveFile4Bytes(mBytes, mRoot + "/cloudeye" + ConstUtil.P2P_LOCAL_ALARM, path);
										}
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								if (TextUtils.isEmpty(describe)) {
									describe = "default";
								}
								/**相似度**/
								if (mPullAlarmParamList.get(i).getContext().getFaceSimilarity() != null) {
									similarity = mPullAlarmParamList.get(i).getContext().getFaceSimilarity() + "";
								}
								/**名单类型**/
								String strLibraryType = "";
								// Engine type 1 is labelled as the white list, any other value as
								// the black list.
								if (mPullAlarmParamList.get(i).getContext().getEngineType() == 1) {
									strLibraryType = getString(R.string.face_white_list);
								} else {
									strLibraryType = getString(R.string.face_black_list);
								}
								// name, engine name and faceId come straight from the context; a
								// missing one is stored as an empty string. Only describe gets a
								// default value.
								String name = mPullAlarmParamList.get(i).getContext().getName();
								String engineNmae = mPullAlarmParamList.get(i).getContext().getEngineName();
								String faceId = mPullAlarmParamList.get(i).getContext().getFaceId();
								String deviceName = mDeviceRecord.getDevName();
								// Commas in free text are turned into '.', so the comma split in
								// startNotification keeps every one of the 14 fields in place.
								name = name == null ? "" : name.replace(",", ".");
								engineNmae = engineNmae == null ? "" : engineNmae.replace(",", ".");
								faceId = faceId == null ? "" : faceId.replace(",", ".");
								describe = describe.replace(",", ".");
								deviceName = deviceName.replace(",", ".");
								/**1:type | 2,param | 3:state | 4:time | 5:uid | 6:deviceName | 7:name | 8:engineName | 9:engineType | 10:SD卡上的对应图片 |
								 11:describe | 12:SD卡上的模板图片 | 13:faceSimilarity | 14:faceId**/
								StringBuilder faceStringBuilder = new StringBuilder();
								faceStringBuilder.append(mPullAlarmParamList.get(i).getType());//1
								faceStringBuilder.append(",");
								faceStringBuilder.append(mPullAlarmParamList.get(i).getParam());//2
								faceStringBuilder.append(",");
								faceStringBuilder.append(mPullAlarmParamList.get(i).getState());//3
								faceStringBuilder.append(",");
								faceStringBuilder.append(mPullAlarmParamList.get(i).getTime());//4
								faceStringBuilder.append(",");
								faceStringBuilder.append(uid);//5
								faceStringBuilder.append(",");
								faceStringBuilder.append(deviceName);//6
								faceStringBuilder.append(",");
								faceStringBuilder.append(name);
								faceStringBuilder.append(",");
								faceStringBuilder.append(engineNmae);
								faceStringBuilder.append(",");
								faceStringBuilder.append(mPullAlarmParamList.get(i).getContext().getEngineType());
								faceStringBuilder.append(",");
								faceStringBuilder.append(pic1);
								faceStringBuilder.append(",");
								faceStringBuilder.append(describe);
								faceStringBuilder.append(",");
								faceStringBuilder.append(pic2);
								faceStringBuilder.append(",");
								faceStringBuilder.append(similarity);
								faceStringBuilder.append(",");
								faceStringBuilder.append(faceId);
								mAlarmRecord.setContent(faceStringBuilder.toString());
								// The message uses the raw name and library name, so they may
								// still hold commas; only the content string is cleaned.
								mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getString(R.string.face_name) + " "
										+ mPullAlarmParamList.get(i).getContext().getName() + " "
										+ getString(R.string.face_library) + " "
										+ mPullAlarmParamList.get(i).getContext().getEngineName() + " "
										+ strLibraryType + " "
										+ getInstance().getString(R.string.happen_name) + " "
										+ getInstance().getString(R.string.alarm_ivs_facedetectalarm_type) + getInstance().getString(R.string.alarm_string_alarm));
							} else {
								// Without a context the content has only the six basic fields, so
								// startNotification finds no picture for it.
								mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
								mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_facedetectalarm_type) + getInstance().getString(R.string.alarm_string_alarm));
							}
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_facedetectalarm_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 27:
					mListAlarm = mBodyBean.getFireDetectAlarm();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_firedetectalarm_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_firedetectalarm_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 28:
					mListAlarm = mBodyBean.getVideoDiagonseColor();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_videodiagonsecolor_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_videodiagonsecolor_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 29:
					mListAlarm = mBodyBean.getVideoDiagonseBright();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_videodiagonsebright_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_videodiagonsebright_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 30:
					mListAlarm = mBodyBean.getVideoDiagonseBlur();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_videodiagonseblur_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_videodiagonseblur_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 31:
					mListAlarm = mBodyBean.getVideoDiagonseDark();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_videodiagonsedark_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_videodiagonsedark_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 32:
					mListAlarm = mBodyBean.getVideoDiagonseVILost();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_videodiagonsevilost_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_videodiagonsevilost_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 33:
					mListAlarm = mBodyBean.getMotionDetect();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_motiondetect_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_motiondetect_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 34:
					mListAlarm = mBodyBean.getTempHigh();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							if (mPullAlarmParamList.get(i).getContext() != null) {
								String uri_pic = mPullAlarmParamList.get(i).getContext().getUri4capture();
								String pic1 = "";
								// Temperature text is the context's value with ℃ appended, or "0℃"
								// when there is no capture URI; it becomes field 7 and is also
								// shown in the message.
								String temperatureText = "" + mPullAlarmParamList.get(i).getContext().getTemperature() + "℃";
								if (TextUtils.isEmpty(uri_pic)) {
									temperatureText = "0℃";
								}
								if (!TextUtils.isEmpty(uri_pic) && uri_pic.contains("http")) {
									Response response = null;
									try {
										response = OkHttpUtils.get().url(uri_pic).build().execute();

										if (response != null) {
											String path = mRoot + "/cloudeye" + ConstUtil.P2P_LOCAL_ALARM + uri_pic.substring(uri_pic.lastIndexOf("/") + 1);
											pic1 = path;
											byte[] mBytes = response.body().bytes();
											AppUtil.saveFile4Bytes(mBytes, mRoot + "/cloudeye" + ConstUtil.P2P_LOCAL_ALARM, path);
										}
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + ","
										+ mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + ","
										+ uid + "," + mDeviceRecord.getDevName() + "," + pic1 + "," + temperatureText);
								mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " "
										+ getInstance().getString(R.string.alarm_ivs_temphigh_type) + "(" + temperatureText + ")" + getInstance().getString(R.string.alarm_string_alarm));
							} else {
								mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
								mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_temphigh_type) + getInstance().getString(R.string.alarm_string_alarm));
							}
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_temphigh_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 35:
					mListAlarm = mBodyBean.getTempLow();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_templow_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_templow_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 36:
					mListAlarm = mBodyBean.getRetrograde();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_retrograde) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_retrograde) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 37:
					mListAlarm = mBodyBean.getAbsent();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_absent) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_absent) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 38:
					mListAlarm = mBodyBean.getMask();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							// Like type 10: with a context, the downloaded capture path becomes
							// field 6.
							if (mPullAlarmParamList.get(i).getContext() != null) {
								String uri_pic = mPullAlarmParamList.get(i).getContext().getUri4capture();
								String pic1 = "";
								if (!TextUtils.isEmpty(uri_pic) && uri_pic.contains("http")) {
									Response response = null;
									try {
										response = OkHttpUtils.get().url(uri_pic).build().execute();

										if (response != null) {
											String path = mRoot + "/cloudeye" + ConstUtil.P2P_LOCAL_ALARM + uri_pic.substring(uri_pic.lastIndexOf("/") + 1);
											pic1 = path;
											byte[] mBytes = response.body().bytes();
											AppUtil.saveFile4Bytes(mBytes, mRoot + "/cloudeye" + ConstUtil.P2P_LOCAL_ALARM, path);
										}
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," +
										mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," +
										uid + "," + mDeviceRecord.getDevName() + "," + pic1);
							} else {
								mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							}
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_mask) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_mask) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
						}
					}
					break;
				default:
					break;
			}
		}
	}

    /**
     * Logs in the device of the saved preview layout ahead of the login workers, making up to 8
     * passes. Each pass re-reads the device record and stops when the record is gone or already in
     * state 2. devInfo receives the SDK's JSON login reply.
     */
    public void preChannel4Login(byte[] devInfo) {
        if (mPreOpenChannel == null || mTryPreDeviceFlag == false) {
            return;
        }
        long hUserId = 0;
        String string4Uid = mPreOpenChannel.getUid();
        DeviceLoginInfo devLoginInfo = new DeviceLoginInfo();
        String[] string4Temps = null;
        int nTryCnt = 8;
        while (nTryCnt > 0) {
            nTryCnt--;

            DeviceRecord deviceRecord = getDeviceDB().getDeviceRecordByUid(string4Uid);
            if (deviceRecord == null) {
                mTryPreDeviceFlag = false;
                return;
            }

            // State 2 means a login already succeeded, so no further pass is needed.
            if (deviceRecord.getDevState() == 2) {
                mTryPreDeviceFlag = false;
                return;
            }

            // The same DeviceLoginInfo is refilled from the record at the start of each pass, and
            // its tryCount goes back to 0 each time.
            devLoginInfo.setHandle(0);
            devLoginInfo.setState(deviceRecord.getDevState());
            devLoginInfo.setDevname(deviceRecord.getDevName());
            devLoginInfo.setUsername(deviceRecord.getUserName());
            devLoginInfo.setPassword(deviceRecord.getPassword());
            devLoginInfo.setNatType(0);
            devLoginInfo.setDevType(255);
            devLoginInfo.setAlarmInNum(0);
            devLoginInfo.setDiskNum(0);
            devLoginInfo.setTryCount(0);
            devLoginInfo.setVersion(0);
            devLoginInfo.setBuildDate(0);
            devLoginInfo.setUpgrade(0);
            LogUtils.e("==string4Uid==" + string4Uid);
            if (string4Uid.contains(":")) {//序列号:IP或域名:端口
                string4Temps = string4Uid.split(":");
                LogUtils.e("===string4Temps====" + string4Temps);
                // A direct uid needs a port part without '.'; otherwise this pass is skipped
                // without a login.
                if (string4Temps.length < 3 || TextUtils.isEmpty(string4Temps[2])) {
                    continue;
                }
                if (string4Temps[2].contains(".")) {
                    continue;
                }
                LogUtils.e("===string4Temps====" + string4Temps[2]);
                // Logs in to the host and port taken from the uid, with a 5000 timeout.
                hUserId = CloudEyeAPI.Login4Direct(string4Temps[1], Integer.valueOf(string4Temps[2]), devLoginInfo.getUsername(), devLoginInfo.getPassword(), devInfo, 5000);
            } else {//序列号
                // A serial needs a stored P2P server address; without one this pass is skipped.
                ServerAddr4Dev serverAddr4Dev = getServerAddr4DevDB().getServerAddr4Dev(string4Uid);
                if (serverAddr4Dev == null) {
                    continue;
                }
                if (serverAddr4Dev.getP2PServerAddr() == null) {
                    continue;
                }
                hUserId = CloudEyeAPI.Login4P2PServer(serverAddr4Dev.getP2PServerAddr(), string4Uid, devLoginInfo.getUsername(), devLoginInfo.getPassword(), devInfo, 5000);
                if (hUserId == 0 && devLoginInfo.getTryCount() == 0) {//此地址无法登录,重新去服务器上拉取最新的
                    // Because tryCount is reset each pass, every failed pass asks the SDK for
                    // fresh addresses again and stores them.
                    ServerAddr4Dev serverAddr4Dev2 = getInstance().getServerAddr(string4Uid, 30);
                    if (serverAddr4Dev2 != null) {
                        getInstance().updateServerAddr4Dev(serverAddr4Dev2);
                        devLoginInfo.setTryCount(1);
                    }
                }
            }

            if (hUserId != 0) {//登录成功
                LogUtils.e(AppUtil.getTopStackInfo() + "==hUserId===" + hUserId + "=error==" + CloudEyeAPI.GetLastError() + "=uid=" + string4Uid);
                devLoginInfo.setState(2);
                devLoginInfo.setHandle(hUserId);
                try {
                    String result_stringv1 = new String(devInfo, "UTF-8");
                    // Parsed like getServerAddr: the text from the first character to the first
                    // '}' is wrapped in braces again, so the reply must be a flat JSON object at
                    // the start of devInfo.
                    String result_stringv2 = "{" + result_stringv1.substring("{".length(), result_stringv1.indexOf("}")) + "}";
                    Gson gson = new Gson();
                    LoginInfoParam loginInfoParam = gson.fromJson(result_stringv2, LoginInfoParam.class);
                    devLoginInfo.setNatType(loginInfoParam.getNatType());
                    devLoginInfo.setDevType(loginInfoParam.getDevType());
                    devLoginInfo.setAlarmInNum(loginInfoParam.getAlarmInNum());
                    devLoginInfo.setDiskNum(loginInfoParam.getDiskNum());
                    devLoginInfo.setAbility(loginInfoParam.getAbility());
                    devLoginInfo.setFaceChannels(loginInfoParam.getFaceChannels());
                    devLoginInfo.setVersion(0);
                    devLoginInfo.setBuildDate(0);
                    devLoginInfo.setUpgrade(0);

                    // For a direct device whose reported serial differs from the uid's serial
                    // part, the uid is rebuilt as serial:host:port with the reported serial.
                    // Example: uid "OLD:host:80" and serial "NEW" give "NEW:host:80" and the key
                    // "NEW:host".
                    if (string4Temps != null && !string4Temps[0].equals(loginInfoParam.getSerialNo())) {
                        String string4OldUid = string4Uid;
                        string4Uid = loginInfoParam.getSerialNo() + ":" + string4Temps[1] + ":" + string4Temps[2];
                        String string4Key = loginInfoParam.getSerialNo() + ":" + string4Temps[1];
                        deviceRecord.setUid(string4Uid);

                        deviceRecord.setDevName(devLoginInfo.getDevname());
                        deviceRecord.setUserName(devLoginInfo.getUsername());
                        deviceRecord.setPassword(devLoginInfo.getPassword());
                        deviceRecord.setDevType(loginInfoParam.getDevType());
                        deviceRecord.setDevState(devLoginInfo.getState());
                        deviceRecord.setLinkModel(loginInfoParam.getLinkModel());
                        deviceRecord.setChanNum(loginInfoParam.getChanNum());

                        // If a record with the same serial and host already exists, the old record
                        // is dropped and this session is logged out; otherwise the record moves to
                        // the new uid, its old tags and rule are removed, a fresh rule is built
                        // and subscribed, and screens are told to refresh.
                        if (getDeviceDB().checkValidDeviceByKey(string4Key)) {//序列号和地址相同的设备已存在
                            getDeviceDB().delDeviceRecord(string4OldUid);
                            CloudEyeAPI.Logout(hUserId);//退出该设备
                        } else {
                            getDeviceDB().delDeviceRecord(string4OldUid);
                            getDeviceDB().addDeviceRecord(deviceRecord);
                            onSubcribeAlarm(2, string4OldUid);
                            getAlarmRuleDB().delAlarmRuleRecord(string4OldUid);
                            onAddAlarmRule(string4Uid, loginInfoParam.getChanNum(), loginInfoParam.getAlarmInNum(), loginInfoParam.getDiskNum(), loginInfoParam.getFaceChannels());
                            onSubcribeAlarm(1, string4Uid);
                            Intent intent = new Intent();
                            intent.setAction("notify_update_device");
                            sendBroadcast(intent);
                        }
                    } else {
                        // Matching serial, or a P2P device: the record gets link model, channel
                        // count, type and state 2, the rule is merged and tags are subscribed.
                        getDeviceDB().updateDeviceRecord(string4Uid, loginInfoParam.getLinkModel(), loginInfoParam.getChanNum(), loginInfoParam.getDevType(), devLoginInfo.getState());
                        onAddAlarmRule(string4Uid, loginInfoParam.getChanNum(), loginInfoParam.getAlarmInNum(), loginInfoParam.getDiskNum(), loginInfoParam.getFaceChannels());
                        onSubcribeAlarm(1, string4Uid);
                        Intent intent = new Intent();
                        intent.setAction("notify_update_device");
                        sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // replace acts only if mLoginMap already holds string4Uid, so a renamed uid not
                // yet in the map gets no entry here.
                mTryPreDeviceFlag = false;
                synchronized (mLoginMap) {
                    mLoginMap.replace(string4Uid, devLoginInfo);
                }
                try {
                    // After a pause the loop goes on; the next pass re-reads the record for the
                    // current uid and returns if it is missing or in state 2.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /* 推送标签  根据设备报警规则向极光推送注册标签，并保存到文件  */
    public boolean pushTag(AlarmRuleParam param, PullAlarmRuleRecord wlandata) {

        // Builds the push tag set for one device from its stored rule: one tag uid&&type for each
        // alarm type with any enabled entry, per-channel tags uid&&type&&channel for types 26 and
        // 27, and tags 7, 8 and 9 for the device-wide flags. The set replaces the uid's entry in
        // mPushTagMap, is added through JPushInterface.addTags with sequence 1 and is saved to a
        // file.
        Gson gson = new Gson();
        // A null request, or a uid with no stored rule, yields false before anything changes.
        if (param == null) {

            return false;
        }

        String uid = param.getUid();
        PullAlarmRuleRecord dataCloud = getAlarmRuleDB().getAlarmRuleRecord(uid);

        if (dataCloud == null) {
            return false;
        }

        String alarmRuleStr = dataCloud.getContent();
        PushAlarmRuleParam alarmRuleParam = gson.fromJson(alarmRuleStr, PushAlarmRuleParam.class);
        PushAlarmRuleParam.BodyBean body = alarmRuleParam.getBody();

        // The database lookup above uses the full uid, but the tags and the map key use
        // only the part before the first ':'. For example "ABC:1" becomes "ABC". A uid such as
        // ":x" returns false.
        if (uid.contains(":")) {

            String[] array_uid = uid.split(":");
            if (TextUtils.isEmpty(array_uid[0])) {

                return false;
            }

            uid = array_uid[0];
        }

        Set<String> sets = new HashSet<>();

        // Example: videoMotion [[1,0],[2,1]] adds "ABC&&1"; the break stops at the first enabled
        // entry because one tag covers the whole type.
        List<List<Integer>> list_motion = body.getVideoMotion();
        if (list_motion != null && list_motion.size() > 0) {

            for (int i = 0; i < list_motion.size(); i++) {

                if (list_motion.get(i).get(1) == 1) {

                    sets.add(uid + "&&" + 1);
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

        // Face and fire detection add one tag per enabled channel. Example: face list
        // [[1,1],[3,1]] adds "ABC&&26&&1" and "ABC&&26&&3".
        List<List<Integer>> mFacedetectAlarmList = body.getFacedetectAlarm();
        if (mFacedetectAlarmList != null && mFacedetectAlarmList.size() > 0) {
            for (int i = 0; i < mFacedetectAlarmList.size(); i++) {
                if (mFacedetectAlarmList.get(i).get(1) == 1) {
                    sets.add(uid + "&&" + 26 + "&&" + mFacedetectAlarmList.get(i).get(0));
                }
            }
        }

        List<List<Integer>> mFireDetectAlarmList = body.getFireDetectAlarm();
        if (mFireDetectAlarmList != null && mFireDetectAlarmList.size() > 0) {
            for (int i = 0; i < mFireDetectAlarmList.size(); i++) {
                if (mFireDetectAlarmList.get(i).get(1) == 1) {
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

        // These flags are boxed Integers, hence the null checks before comparing with 1.
        if (body.getIllegeaccess() != null && body.getIllegeaccess() == 1) {

            sets.add(uid + "&&" + 7);
        }

        if (body.getNetDisconnect() != null && body.getNetDisconnect() == 1) {

            sets.add(uid + "&&" + 8);
        }

        if (body.getIPconflict() != null && body.getIPconflict() == 1) {

            sets.add(uid + "&&" + 9);
        }

        // put replaces any earlier set for the same uid.
        synchronized (mPushTagMap) {

            mPushTagMap.put(uid, sets);
        }
        // Cleared before the tag call; AlarmSubcribeThread holds back further requests while it is
        // false, for up to 20 seconds after this push.
        mPushTagFlag = false;

        JPushInterface.addTags(getInstance(), 1, sets);
        PushTag pushTag = new PushTag();
        pushTag.setUid(uid);
        pushTag.setSets(sets);
        // The file holds the shared Gson's output of the uid and its tag set; the delete path
        // reads it back to know which tags to remove.
        String content = CloudEyeAPP.gson.toJson(pushTag);
        // The file is named after the full uid, the name the delete (opt 2) and the tag receiver use.
        AppUtil.saveFileV3(content, "/" + param.getUid() + ".txt");
        return true;
    }

    /**
     * Sends push settings to a logged-in device through the SDK's transparent control channel: a
     * SetPush JSON with the command, the phone IMEI, the push registration id, the system and
     * custom values and the alarm rule words. Returns false and reports the SDK error through
     * CrashReport when TranControlv2 returns 0.
     */
    public boolean setPush(long userId, int cmd, int system, int custom, List<Integer> rules) {

        int[] sequence = new int[1];

        Gson gson = new Gson();
        SetPush SetPushParam = new SetPush();
        SetPush.HeaderBean header = new SetPush.HeaderBean();
        SetPush.BodyBean body = new SetPush.BodyBean();

        header.setCmd(cmd);
        body.setIMEI(AppUtil.getIMEI());
        body.setRegId(JPushInterface.getRegistrationID(getInstance()));
        body.setSystem(system);
        body.setCustom(custom);
        body.setAlarmRules(rules);
        SetPushParam.setHeader(header);
        SetPushParam.setBody(body);
        String str = gson.toJson(SetPushParam);
        LogUtils.e("===string4ReqeustTranCtrl=====" + str);
        str = AppUtil.Base64Encode(str);

        TranControlParam tranControlParam = new TranControlParam();
        // The JSON is Base64-encoded and wrapped in a TranControlParam; dataSize counts the
        // characters of the encoded text, not of the JSON.
        tranControlParam.setDataSize(str.length());
        tranControlParam.setBinaryData(str);
        String requestStr = gson.toJson(tranControlParam);

        // 返回 0 表示发送失败
        if (CloudEyeAPI.TranControlv2(userId, requestStr, sequence) == 0) {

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

        // The same timeout of 30 is passed to every SDK query in this method.
        int timeOut = 30;
        boolean isSuccess = false;

        // Three cases follow: no stored row, a row with an empty address, and a complete row.
        ServerAddr4Dev serverAddr4Dev = getServerAddr4DevDB().getServerAddr4Dev(uid);

        //serverAddr4Dev == null
        if (serverAddr4Dev == null) {

            // No row: the SDK's server query supplies both addresses; success stores them and
            // returns true without an online check, while failure leaves the table unchanged so
            // the next call asks again.
            serverAddr4Dev = getServerAddr(uid, timeOut);

            if (serverAddr4Dev != null) {
                updateServerAddr4Dev(serverAddr4Dev);
                isSuccess = true;
            }

            //serverAddr4Dev != null
        } else {

            // Incomplete row, including one blanked by an earlier failure: each super server is
            // tried in order until one names a P2P server and that server reports state 2 for the
            // device.
            if (TextUtils.isEmpty(serverAddr4Dev.getSuperServerAddr()) || TextUtils.isEmpty(serverAddr4Dev.getP2PServerAddr())) {

                int i = 0;
                String szSuperServer[] = {
                        "super-server-a.example",
                        "super-server-b.example",
                        "super-server-c.example"
                };
                for (i = 0; i < szSuperServer.length; i++) {
                    byte[] szP2PParam = new byte[100];
                    int[] len = new int[1];
                    int[] devState = new int[1];

                    try {

                        if (CloudEyeAPI.QueryP2PServer(uid, szSuperServer[i], szP2PParam, len, timeOut) == 1) {
                            // A positive length is taken as a filled reply, and ByteToString turns
                            // the buffer into the P2P address.
                            if (len[0] > 0) {

                                serverAddr4Dev.setUid(uid);
                                serverAddr4Dev.setSuperServerAddr(szSuperServer[i]);
                                serverAddr4Dev.setP2PServerAddr(AppUtil.ByteToString(szP2PParam));

                                int isSuccess4query = CloudEyeAPI.QueryDeviceState(uid, serverAddr4Dev.getP2PServerAddr(), devState, timeOut);
                                if (isSuccess4query == 1) {
                                    // Device state 2 counts as online, as in the HTTP lookup.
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

                // Failure blanks the row and its time so later calls take this path again; success
                // stores the address that answered, with the current time.
                if (!isSuccess) {

                    serverAddr4Dev.setUid(uid);
                    serverAddr4Dev.setSuperServerAddr("");
                    serverAddr4Dev.setP2PServerAddr("");
                    serverAddr4Dev.setTime("");
                    updateServerAddr4Dev(serverAddr4Dev);
                } else {

                    serverAddr4Dev.setTime(System.currentTimeMillis() + "");
                    updateServerAddr4Dev(serverAddr4Dev);
                }

            } else {

                // Complete row: the stored P2P server is asked for the device state, and anything
                // but a successful query with state 2 blanks the row.
                int devState[] = new int[1];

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

    /**
     * Variant with a single fixed super server. With no stored row it queries and stores a row
     * only when the device reports state 2. With an incomplete row it queries again and returns
     * the result. With a complete row it checks the device state and blanks the row when the
     * device is not online.
     */
    public boolean getP2PAddressV2(String uid) {
        boolean temp = false;
        ServerAddr4Dev serverAddr4Dev = getServerAddr4DevDB().getServerAddr4Dev(uid);
        if (serverAddr4Dev == null) {
            serverAddr4Dev = new ServerAddr4Dev();
            byte[] p2pServerInfo = new byte[100];
            int[] p2pPort = new int[1];
            int[] onlineState = new int[1];
            // An exception here is printed and control falls to the block below with the new
            // object whose addresses are still empty.
            try {
                if (CloudEyeAPI.QueryP2PServer(uid, "superserver.example", p2pServerInfo, p2pPort, 30) != 1
                        || p2pPort[0] <= 0) {
                    return temp;
                }

                serverAddr4Dev.setUid(uid);
                serverAddr4Dev.setSuperServerAddr("superserver.example");
                serverAddr4Dev.setP2PServerAddr(AppUtil.ByteToString(p2pServerInfo));

                // A found address is stored only for an online device, so an offline device leaves
                // no row.
                if (CloudEyeAPI.QueryDeviceState(uid, serverAddr4Dev.getP2PServerAddr(), onlineState, 30) == 1) {
                    if (onlineState[0] == 2) {
                        serverAddr4Dev.setTime(System.currentTimeMillis() + "");
                        CloudEyeAPP.getInstance().updateServerAddr4Dev(serverAddr4Dev);
                        temp = true;
                    }
                }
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
                    // The int out-value must come back positive for the reply to count.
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
                    return temp;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Complete row: a failed query or a state other than 2 blanks the stored addresses.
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


    /**
     * Resets every run and end flag before spawning the workers, so loops stopped by an earlier
     * stop see them as running again. The flags are volatile static booleans, and the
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

        // Four login workers share mLoginUidList and each takes one uid at a time under the
        // mLoginMap monitor, so no uid is handed to two of them at once.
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

        Thread messageProcessThread = new Thread(new MessageProcessThread());
        messageProcessThread.start();

        // RuleFilterThread has no run flag; it ends by itself after a reply or three counted
        // attempts, and on a later call it exits at once if mRuleCount has already reached 3.
        Thread ruleFilterThread = new Thread(new RuleFilterThread());
        ruleFilterThread.start();
    }

    /**
     * 停止后台线程并让设备退出登录
     */
    public void stopBackThread() {
        // Login workers stop first, so none adds a new session while logout4Devices drains the
        // maps; LogoutThread and the alarm threads have also ended before that final logout.
        stopLoginThread();
        stopLogoutThread();
        stopAlarmSubcribeThread();
        logout4Devices();
    }

    /** mUid4TimeMap存取同步锁 */
    public static void updateUid4Time(String uid, Uid4Time uid4Time ,int what){
        // The first call for a uid stores the given object itself; later calls copy only the field
        // chosen by what into the stored object: 1 beforelogin, 2 afterlogin, 3 beforeopen, 4
        // afteropen, 5 beforeserver, 6 afterserver, 7 recivestream. Other values change nothing.
        // Example: what 5 and then what 6 leave one object holding both server times.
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
                mUid4TimeMap.replace(uid,uid4Timetemp);
            }
        }
    }
    /** mUid4TimeMap存取同步锁 */
    public static Uid4Time getUid4Time(String uid){
        // Returns the stored object itself, so a caller sees later updates made through
        // updateUid4Time.
        synchronized (mUid4TimeMap){
            return mUid4TimeMap.get(uid);
        }
    }

    /**
     * 根据报警规则生成订阅位图并向设备订阅报警
     */
    public static void subAlarm(long handle, String uid) {
        // Turns the uid's stored rule into a subscription bitmap and sends it twice: to the device
        // through SubscribeAlarmv2 and, as eight words, through setPush. Alarm type t maps to flag
        // t - 1, which is set when any entry of that type is enabled. Nothing is sent when the uid
        // has no rule or the part before ':' is empty.
        int[] seqno = new int[1];
        int[] array = new int[8];
        Gson gson = new Gson();
        PullAlarmRuleRecord pullAlarmRecord = getAlarmRuleDB().getAlarmRuleRecord(uid);
        if (pullAlarmRecord != null) {
            String string4Content = pullAlarmRecord.getContent();
            PushAlarmRuleParam pushAlarmRuleParam = gson.fromJson(string4Content, PushAlarmRuleParam.class);
            PushAlarmRuleParam.BodyBean bodyBean = pushAlarmRuleParam.getBody();
            if (uid.contains(":")) {
                if (TextUtils.isEmpty(uid.split(":")[0])) {
                    return;
                }
                String s = uid.split(":")[0];
            }
            // 256 flags, packed below into the 8 words of array at 32 flags per word.
            int[] tempint = new int[256];
            for (int index = 0; index < tempint.length; index++) {
                tempint[index] = 0;
            }
            int i;
            //每种报警类型只要有一个通道开启，就把对应的位置1
            List<List<Integer>> mVideoMotionList = bodyBean.getVideoMotion();
            if (mVideoMotionList != null && mVideoMotionList.size() > 0) {
                for (i = 0; i < mVideoMotionList.size(); i++) {
                    if (mVideoMotionList.get(i).get(1).intValue() == 1) {
                        // Example: motion detection enabled sets flag 0 (type 1), alarm input sets
                        // flag 1 (type 2).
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
            // The device-wide flags use indexes 6, 7 and 8, for types 7, 8 and 9.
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
                    // Flag j*32 + k becomes bit k of word j. Example: flags 0 and 1 give array[0]
                    // = 3; flag 32 (type 33) gives array[1] = 1; flag 31 lands in the sign bit, so
                    // array[0] can be negative.
                    array[j] = tempint[j * 32 + k] << k | array[j];
                }
            }
            LogUtils.e("==array=====" + array[0] + "====" + array[1]);
            // The same eight words are then sent with setPush using command 4610.
            CloudEyeAPI.SubscribeAlarmv2(handle, array, seqno);
            List<Integer> lists = new ArrayList<>();
            for (int word = 0; word < array.length; word++) {
                lists.add(Integer.valueOf(array[word]));
            }
            getInstance().setPush(handle, 4610, 2, 2, lists);
        }
    }


    /* SDK 报警数据回调，类型 6 为 JSON 报警消息 */
    public int AlarmDataCallBack(long hUserId, byte[] byInBuffer1, int nBufSize1, byte[] byInBuffer2, int nBufSize2, Object lpUser) {
        // Called by the SDK for sessions registered through SetAlarmDataCallBack. When the short
        // that DataConvertUtil.byteArray2Short reads at offset 2 of the first buffer is 6, the
        // second buffer holds JSON; it is cut at its last '}', wrapped in braces again and queued
        // with the uid from the parsed AlarmResult as topic. Other message types are ignored, and
        // the return value is 0 in every case.
        if (DataConvertUtil.byteArray2Short(byInBuffer1, 2) == 6) {
            // new String without a charset decodes with the platform default; cutting at the last
            // '}' keeps nested objects.
            String result_stringv1 = new String(byInBuffer2);
            String result_stringv2 = "{" + result_stringv1.substring("{".length(), result_stringv1.lastIndexOf("}")) + "}";
            LogUtils.e("====byInBuffer2====" + result_stringv2);
            AlarmResult alarmResult = gson.fromJson(result_stringv2, AlarmResult.class);
            addMessage2Queue(alarmResult.getUid(), result_stringv2);
        }
        return 0;
    }

    /* 获取规则表达式 */
    public class RuleFilterThread implements Runnable {
        /**
         * Fetches the rule filter text and stores the reply in the "rule" preference. Each pass
         * posts the app key and sleeps 3 seconds without waiting for the reply; a parsed reply
         * sets mRuleCount to 3 and errors and completions add 1, so the loop ends after a success
         * or about three finished requests.
         */
        @Override
        public void run() {
            while (mRuleCount < 3) {
                String url = "http://rules.cloud-service.example:8100/admin/rule/getRuleFilter";
                Map<String, String> params = new HashMap<>();
                params.put("app_key", "YOUR_APP_KEY");
                OkHttpUtils
                        .postString()
                        .url(url)
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .content(new Gson().toJson(params))
                        .build()
                        .connTimeOut(30000)
                        .execute(new Callback() {
                            @Override
                            public Object parseNetworkResponse(Response response, int i) throws Exception {
                                String xml = response.body().string();
                                LogUtils.e("==xml=====" + xml);
                                SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "rule", xml);
                                // Setting 3 ends the loop; the onResponse that follows adds one
                                // more, which the < 3 test also treats as done.
                                mRuleCount = 3;
                                return null;
                            }

                            @Override
                            public void onError(Call call, Exception e, int i) {
                                mRuleCount++;
                            }

                            @Override
                            public void onResponse(Object o, int i) {
                                mRuleCount++;
                            }
                        });
                try {
                    // Because replies arrive on other threads, more than three requests can go out
                    // when replies are slow.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*  登录线程 通过uid登录 */
    public class LoginThreadV2 implements Runnable {
        @Override
        public void run() {
            // Each pass takes one uid, logs it in, writes the result back to mLoginMap and pauses
            // 3 seconds.
            while (mLoginThreadFlag) {
                String string4Uid = "";
                String string4OldUid = "";
                DeviceLoginInfo devLoginInfo = null;
                DeviceRecord deviceRecord = null;
                byte byDevInfo[] = new byte[1024];
                String[] string4Temps = null;
                synchronized (mLoginMap) {
                    // Refill only when the work list is empty: state 0 entries, and state 3
                    // entries whose error code is neither 29 nor 55. Example: {A: 0, B: 2, C: 3
                    // with error 29} refills the list with [A].
                    if (mLoginUidList.size() == 0) {
                        for (Map.Entry<String, DeviceLoginInfo> entry : mLoginMap.entrySet()) {
                            String string4Uid4Temp = entry.getKey();
                            DeviceLoginInfo devLoginInfo4Temp = entry.getValue();
                            if (devLoginInfo4Temp.getState() == 0 || (devLoginInfo4Temp.getState() == 3 && devLoginInfo4Temp.getErrorCode() != 29 && devLoginInfo4Temp.getErrorCode() != 55)) {
                                mLoginUidList.add(string4Uid4Temp);
                            }
                        }
                    }

                    if (mLoginUidList.size() > 0) {
                        // Removing the uid and marking it 1 under the same monitor keeps the other
                        // workers from taking it, since refills skip state 1.
                        string4Uid = mLoginUidList.getFirst();
                        mLoginUidList.remove(string4Uid);
                        devLoginInfo = mLoginMap.get(string4Uid);
                        if (devLoginInfo != null) {
                            devLoginInfo.setState(1);
                            // state = 1 正在尝试登录
                            mLoginMap.replace(string4Uid, devLoginInfo);
                        }
                    }
                }

                // No work: wait a second and look again.
                if (devLoginInfo == null) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                // Error codes 29 and 55 park the entry: it stays in state 1, so later refills skip
                // it, and this worker only waits 3 seconds.
                if (devLoginInfo.getErrorCode() == 29 || devLoginInfo.getErrorCode() == 55) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                switch (devLoginInfo.getState()) {
                    case 1: //正在登陆
                        long hUserId = 0;
                        if (string4Uid.contains(":")) {  //直连设备的登录信息
                            string4Temps = string4Uid.split(":");
                            LogUtils.e("===string4Temps====" + string4Uid);
                            // A direct uid needs serial:host:port with a port part free of '.';
                            // otherwise the worker moves on at once and the entry stays in state
                            // 1.
                            if (string4Temps.length < 3 || TextUtils.isEmpty(string4Temps[2]) || string4Temps[2].contains(".")) {
                                continue;
                            }
                            LogUtils.e("===string4Temps====" + string4Temps[2]);
                            // Login4Direct gets the host and the parsed port with a 5000 timeout;
                            // the SDK's last error is stored whatever the result.
                            hUserId = CloudEyeAPI.Login4Direct(string4Temps[1], Integer.valueOf(string4Temps[2]), devLoginInfo.getUsername(), devLoginInfo.getPassword(), byDevInfo, 5000);
                            devLoginInfo.setErrorCode(CloudEyeAPI.GetLastError());
                            if (hUserId != 0) {
                                devLoginInfo.setOnline(true);
                            }
                        } else {// 通过P2P服务器登录
                            // After ten counted attempts without success the stored addresses are
                            // blanked and the device treated as offline, so getP2PAddress below
                            // looks the server up again. Example: tryCount reaches 10 after ten
                            // failed logins; the eleventh pass resets it to 0 and re-resolves.
                            if (devLoginInfo.getTryCount() > 9) { // 本地登陆失败次数达到10次
                                devLoginInfo.setTryCount(0);  //清空登陆次数
                                devLoginInfo.setOnline(false); //认定为离线状态
                                String string4Time = "";
                                ServerAddr4Dev serverAddr4Dev1 = new ServerAddr4Dev();
                                serverAddr4Dev1.setUid(string4Uid);
                                serverAddr4Dev1.setSuperServerAddr("");
                                serverAddr4Dev1.setP2PServerAddr("");
                                serverAddr4Dev1.setTime(string4Time);
                                getInstance().updateServerAddr4Dev(serverAddr4Dev1);
                            }
                            Uid4Time uid4Time = new Uid4Time();
                            uid4Time.setBeforeserver(System.currentTimeMillis());
                            updateUid4Time(string4Uid, uid4Time, 5);
                            // An offline device needs an address first; failure sets state 0 so a
                            // later refill retries it, and screens are told to refresh.
                            if (!devLoginInfo.isOnline()) {
                                if (!getP2PAddress(string4Uid)) {//没有获取到地址串
                                    devLoginInfo.setState(0);
                                    devLoginInfo.setHandle(0);
                                    devLoginInfo.setOnline(false);
                                    synchronized (mLoginMap) {
                                        mLoginMap.replace(string4Uid, devLoginInfo);
                                    }
                                    Intent intent = new Intent();
                                    intent.setAction("notify_update_device_all");
                                    sendBroadcast(intent);

                                    try {
                                        Thread.sleep(3000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    continue;

                                }
                            }
                            Uid4Time uid4Time2 = new Uid4Time();
                            uid4Time2.setAfterserver(System.currentTimeMillis());
                            updateUid4Time(string4Uid, uid4Time2, 6);
                            // Reaching here marks the device online, so later passes skip the
                            // address lookup until tryCount runs past 9.
                            devLoginInfo.setOnline(true);
                            devLoginInfo.setTryCount(devLoginInfo.getTryCount() + 1);
                            Intent intent = new Intent();
                            intent.setAction("notify_update_device_all");
                            sendBroadcast(intent);
                            /*获取设备的P2P服务器地址*/
                            ServerAddr4Dev serverAddr4Dev = getServerAddr4DevDB().getServerAddr4Dev(string4Uid);
                            // Without a stored P2P address the worker moves on without a login.
                            if (serverAddr4Dev == null || serverAddr4Dev.getP2PServerAddr() == null) {
                                continue;
                            }
                            Uid4Time uid4Time3 = new Uid4Time();
                            uid4Time3.setBeforelogin(System.currentTimeMillis());
                            updateUid4Time(string4Uid, uid4Time3, 1);
                            // Logs in through the stored P2P server with a 5000 timeout; byDevInfo
                            // receives the device's JSON description.
                            hUserId = CloudEyeAPI.Login4P2PServer(serverAddr4Dev.getP2PServerAddr(), string4Uid, devLoginInfo.getUsername(), devLoginInfo.getPassword(), byDevInfo, 5000);
                            devLoginInfo.setErrorCode(CloudEyeAPI.GetLastError());
                            LogUtils.e(AppUtil.getTopStackInfo() + "==hUserId===" + hUserId + "=error==" + devLoginInfo.getErrorCode() + "===" + serverAddr4Dev.getP2PServerAddr() + "=uid=" + string4Uid);
                        }

                        // Success: the handle is kept and the attempt counter cleared.
                        if (hUserId != 0) {
                            devLoginInfo.setState(2);
                            devLoginInfo.setHandle(hUserId);
                            devLoginInfo.setTryCount(0);

                            try {
                                String result_stringv1 = new String(byDevInfo, "UTF-8");
                                // Unlike preChannel4Login, the text is cut at the last '}', so
                                // nested objects in the reply are kept.
                                String result_stringv2 = "{" + result_stringv1.substring("{".length(), result_stringv1.lastIndexOf("}")) + "}";
                                LogUtils.e("====result_stringv2====" + result_stringv2);
                                Gson gson = new Gson();
                                LoginInfoParam loginInfoParam = gson.fromJson(result_stringv2, LoginInfoParam.class);
                                devLoginInfo.setNatType(loginInfoParam.getNatType());
                                devLoginInfo.setDevType(loginInfoParam.getDevType());
                                devLoginInfo.setAlarmInNum(loginInfoParam.getAlarmInNum());
                                devLoginInfo.setDiskNum(loginInfoParam.getDiskNum());
                                devLoginInfo.setAbility(loginInfoParam.getAbility());
                                devLoginInfo.setFaceChannels(loginInfoParam.getFaceChannels());
                                devLoginInfo.setAlarmOutNum(loginInfoParam.getAlarmOutNum());
                                devLoginInfo.setVersion(loginInfoParam.getVersion());
                                devLoginInfo.setBuildDate(loginInfoParam.getBuildDate());
                                devLoginInfo.setUpgrade(loginInfoParam.getUpgrade());

                                // A P2P device, or a direct one whose reported serial matches the
                                // uid, is accepted: record updated, rule merged, tags queued,
                                // alarms subscribed and the alarm callback registered on this
                                // handle.
                                if (string4Temps == null || string4Temps[0].equals(loginInfoParam.getSerialNo())) {
                                    getDeviceDB().updateDeviceRecord(string4Uid, loginInfoParam.getLinkModel(), loginInfoParam.getChanNum(), loginInfoParam.getDevType(), devLoginInfo.getState());
                                    onAddAlarmRule(string4Uid, loginInfoParam.getChanNum(), loginInfoParam.getAlarmInNum(), loginInfoParam.getDiskNum(), loginInfoParam.getFaceChannels());
                                    onSubcribeAlarm(1, string4Uid);
                                    subAlarm(hUserId, string4Uid);
                                    CloudEyeAPI.SetAlarmDataCallBack(CloudEyeAPP.getInstance(), hUserId);
                                    Intent intent = new Intent();
                                    intent.setAction("notify_update_device");
                                    sendBroadcast(intent);
                                    LogUtils.e("==intent=" + intent.getAction());
                                } else {
                                    CloudEyeAPI.Logout(hUserId);
                                    devLoginInfo.setState(0);
                                    devLoginInfo.setHandle(0);
                                    devLoginInfo.setOnline(false);
                                    devLoginInfo.setErrorCode(55);
                                }
                                // The device is sent to the device server as an update in both
                                // cases.
                                uploadDevice("2", string4Uid);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Uid4Time uid4Time = new Uid4Time();
                            uid4Time.setAfterlogin(System.currentTimeMillis());
                            updateUid4Time(string4Uid, uid4Time, 2);


                        } else {
                            // Failure: the session fields return to their defaults with state 0,
                            // so the next refill tries again.
                            devLoginInfo.setState(0);
                            devLoginInfo.setHandle(0);
                            devLoginInfo.setNatType(0);
                            devLoginInfo.setDevType(255);
                            devLoginInfo.setAlarmInNum(0);
                            devLoginInfo.setDiskNum(0);
                            devLoginInfo.setVersion(0);
                            devLoginInfo.setBuildDate(0);
                            devLoginInfo.setUpgrade(0);
                        }

                        // replace writes back only if the uid is still in mLoginMap, so a device
                        // removed meanwhile is not added again.
                        synchronized (mLoginMap) {
                            if (!TextUtils.isEmpty(string4OldUid)) {
                                mLoginMap.remove(string4OldUid);
                                devLoginInfo.setDevname(deviceRecord.getDevName());
                                devLoginInfo.setUsername(deviceRecord.getUserName());
                                devLoginInfo.setPassword(deviceRecord.getPassword());
                                mLoginMap.put(string4Uid, devLoginInfo);
                            } else {
                                mLoginMap.replace(string4Uid, devLoginInfo);
                            }
                        }
                        break;
                    default:
                        break;
                }
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Shared by all four workers and set by whichever leaves its loop first.
            mLoginThreadEndFlag = true;
        }
    }

    /*服务器地址更新，每秒钟查询一次*/
    public class Server4DevThread implements Runnable {
        /**
         * Once a second, walks the device table: direct uids (with ':') are skipped, a serial
         * without a stored row is looked up through the SDK, and a stored row older than a week is
         * refreshed.
         */
        @Override
        public void run() {
            while (mServer4DevThreadFlag) {
                ArrayList<DeviceRecord> deviceRecordList = CloudEyeAPP.getDeviceDB().getDeviceRecords();
                if (deviceRecordList != null && deviceRecordList.size() > 0) {
                    for (int index = 0; index < deviceRecordList.size(); index++) {
                        DeviceRecord deviceRecord = deviceRecordList.get(index);
                        if (deviceRecord != null) {
                            if (deviceRecord.getUid().contains(":")) {
                                continue;
                            }
                            ServerAddr4Dev serverAddr4Dev = getServerAddr4DevDB().getServerAddr4Dev(deviceRecord.getUid());
                            if (serverAddr4Dev == null) {
                                // A failed lookup stores nothing, so the next pass tries again.
                                serverAddr4Dev = getInstance().getServerAddr(deviceRecord.getUid(), 30);
                                if (serverAddr4Dev != null) {
                                    getInstance().updateServerAddr4Dev(serverAddr4Dev);
                                }
                                continue;
                            }
                            // 24 * 7 * 3600000 = 604,800,000 ms, seven days, which still fits in
                            // an int. The stored time must be a millisecond count for parseLong.
                            if (System.currentTimeMillis() - Long.parseLong(serverAddr4Dev.getTime()) > 24 * 7 * 3600000) {
                                ServerAddr4Dev serverAddr4Dev2 = getInstance().getServerAddr(deviceRecord.getUid(), 30);
                                if (serverAddr4Dev2 != null) {
                                    getInstance().updateServerAddr4Dev(serverAddr4Dev2);
                                }
                            }
                        }
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mServer4DevThreadEndFlag = true;
        }
    }

    /**
     * Turns queued raw alarm messages into alarm records one at a time, using its own Gson
     * configured like the shared one.
     */
    public class MessageProcessThread implements Runnable {
        @Override
        public void run() {
            Gson gson = new GsonBuilder()
                    .serializeNulls()
                    .setDateFormat("yyyy-MM-dd")
                    .disableInnerClassSerialization()
                    .generateNonExecutableJson()
                    .disableHtmlEscaping()
                    .setPrettyPrinting()
                    .create();
            while (mMessage4MQTTThreadFlag) {
                Message4MQTTParam message4MQTTParam = null;
                // The poll happens under the queue lock so it pairs with the emptiness check.
                mLock4MessageParam4MQTTQueue.lock();
                if (!mMessageParam4MQTTQueue.isEmpty()) {
                    message4MQTTParam = mMessageParam4MQTTQueue.poll();
                }
                mLock4MessageParam4MQTTQueue.unlock();

                if (message4MQTTParam != null) {
                    PullAlarmParam pullAlarmParam = gson.fromJson(message4MQTTParam.getMessage(), PullAlarmParam.class);
                    if (pullAlarmParam != null) {
                        // pushAlarmRecord can download pictures synchronously, so one slow
                        // download delays the messages queued behind it.
                        pushAlarmRecord(gson, pullAlarmParam, message4MQTTParam.getTopic());
                    }
                } else {
                    try {
                        // Idle wait while the queue is empty.
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            mMessage4MQTTThreadEndFlag = true;
        }
    }

    /**
     * 设备注销处理线程
     */
    public class LogoutThread implements Runnable
    {
        /**
         * Every 40 ms drains mLogoutMap, clears stop entries and logs out the drained handles,
         * then drops file-search results whose keys contain a drained uid.
         */
        @Override
        public void run()
        {
            while (mLogoutThreadFlag)
            {
                //1. 注销设备
                List<Long> hUserIdList = new ArrayList<>();
                List<String> UidList = new ArrayList<>();
                synchronized (mLogoutMap)
                {
                    for (Map.Entry<String, Long> entry : mLogoutMap.entrySet())
                    {
                        String Uid = entry.getKey();
                        long hUserId = entry.getValue();

                        //加入队列，方便后续执行注销接口
                        UidList.add(Uid);
                        // Each drained handle also has its stop entry cleared; cleanStopRealPlay
                        // takes the stop list's monitor while this thread holds mLogoutMap's.
                        hUserIdList.add(hUserId);

                        //停止相关的接口
                        cleanStopRealPlay(hUserId);

                        LogUtils.i("Offline Dev Uid->" + Uid + " Handle->" + hUserId);
                    }
                    mLogoutMap.clear();
                }

                // Logout runs outside the mLogoutMap monitor, so callers adding to the map do not
                // wait on the SDK.
                for (int i = 0; i < hUserIdList.size(); i++)
                {
                    long hUserId = hUserIdList.get(i);
                    if (hUserId != 0)
                    {
                        CloudEyeAPI.Logout(hUserId);
                    }
                }

                //2. 删除文件查找内存队列数据
                List<String> KeyList = new ArrayList<>();
                // Keys are collected in one pass and removed in a second. Example: uid "ABC"
                // removes both "ABC_1" and "xABC", since the test is contains.
                for(int i=0; i<UidList.size();i++)
                {
                    String Uid = UidList.get(i);
                    if (Uid == null)
                    {
                        continue;
                    }

                    //查找需要释放的key
                    synchronized (mFileRecordMap)
                    {
                        if (mFileRecordMap != null)
                        {
                            //遍历查找
                            for (Map.Entry<String, FindFileRecord> entry : mFileRecordMap.entrySet())
                            {
                                if (entry.getKey().contains(Uid))
                                {
                                    //回收相关key值
                                    LogUtils.i("FindFile Invalid Key->" + entry.getKey());
                                    KeyList.add(entry.getKey());
                                }
                            }
                        }
                    }

                    //删除
                    synchronized (mFileRecordMap)
                    {
                        for(int k=0; k<KeyList.size();k++)
                        {
                            String key = KeyList.get(k);
                            if (key == null)
                            {
                                continue;
                            }
                            LogUtils.i("Delete FindFile Key->" + key);
                            mFileRecordMap.remove(key);
                        }
                    }

                    // KeyList is cleared before the next uid.
                    KeyList.clear();
                }

                //3. 等待执行下次任务...
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            mLogoutThreadEndFlag = true;
        }
        }

    /**
     * 报警事件订阅注册线程
     */
    public class AlarmSubcribeThread implements Runnable
    {
        /**
         * Processes alarm-tag requests one at a time, at most about one per second. curTime marks
         * when the last tag push or delete started and drives the 20-second release of
         * mPushTagFlag.
         */
        @Override
        public void run()
        {
            long curTime = 0;
            PullAlarmRuleRecord pullAlarmRecord = null;
            while (mAlarmSubcribeThreadFlag)
            {
                //1. 判断队列是否有数据，有则出队列，并订阅报警处理
                AlarmRuleParam alarmRuleParam = null;
                // The peek is done under the fair lock, so the emptiness check and the peek act as
                // one step for anyone else using this lock.
                mLock4AlarmRuleParamQueue.lock();
                if (!mAlarmRuleParamQueue.isEmpty())
                {
                    alarmRuleParam = mAlarmRuleParamQueue.peek();
                }
                mLock4AlarmRuleParamQueue.unlock();

                if (alarmRuleParam == null)
                {
                    try
                    {
                        //无数据，释放CPU
                        Thread.sleep(40);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    continue;
                }


                //第一次启动，清除标签
                if (mCleanTagFlag)
                {
                    // mCleanTagFlag is static, so all tags are cleared once per process, before
                    // the first request, with sequence 3.
                    mCleanTagFlag = false;
                    JPushInterface.cleanTags(getInstance(), 3);
                }

                //上次标签推送未完成时跳过本次处理，超过20秒则恢复推送标志
                if (!mPushTagFlag)
                {
                    // Example: a push at time T leaves the flag false; a request seen at T + 21 s
                    // sets it true and waits one more 40 ms step before being handled.
                    if ((System.currentTimeMillis() - curTime) > 20 * 1000)
                    {
                        mPushTagFlag = true;
                    }
                    try
                    {
                        Thread.sleep(40);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    continue;
                }
                // The request leaves the queue only here, so one held back above keeps its place.
                mLock4AlarmRuleParamQueue.lock();
                mAlarmRuleParamQueue.poll();
                mLock4AlarmRuleParamQueue.unlock();

                //2. 注册or注销
                switch (alarmRuleParam.getOpt())
                {
                    case 1://注册
                    {
                        // A successful pushTag restarts the 20-second window.
                        if (pushTag(alarmRuleParam, pullAlarmRecord))
                        {
                            curTime = System.currentTimeMillis();
                        }
                    }
                    break;

                    case 2://注销
                    {
                        // Delete reads the tag set saved by pushTag under the full uid; without
                        // that file nothing is removed and the flag stays as it was.
                        if(!TextUtils.isEmpty(AppUtil.getFile("/" + alarmRuleParam.getUid() + ".txt")))
                        {
                            //删除标签
                            PushTag pushTag = gson.fromJson(AppUtil.getFile("/" + alarmRuleParam.getUid() + ".txt"), PushTag.class);
                            if (pushTag != null)
                            {
                                Set<String> pushTagSet = pushTag.getSets();
                                mPushTagFlag = false;
                                curTime = System.currentTimeMillis();

                                if (pushTagSet != null)
                                {
                                    // deleteTags uses sequence 2, distinct from add (1) and clean
                                    // (3).
                                    JPushInterface.deleteTags(getInstance(), 2, pushTagSet);
                                }
                            }
                        }

                    }
                    break;
                    default:
                        break;
                }

                //3. 等待执行下次任务...
                try {
                    // This pause is why at most about one request is handled per second.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            mAlarmSubcribeThreadEndFlag = true;
        }
    }

    /**
     * 报警信息存储管理、本地配置文件写入线程
     */
    public class AlarmRecordThread implements Runnable
    {
        /**
         * Each one-second pass saves changed settings every 3 seconds, applies one queued delete
         * or mark-read request, and every fifth pass writes all queued alarm records in one call.
         */
        @Override
        public void run()
        {
            // Starting at 5 makes the first pass store at once; afterwards passes 6, 11, 16 and so
            // on store, about every five seconds.
            int nSleepCounter = 5;//报警数据每5次循环批量存储一次
            long preTime = 0;
            while (mAlarmRecordThreadFlag)
            {
                //0. 每3秒，判定本地配置文件参数是否发生了改变，有的话需要存储
                long curTime = System.currentTimeMillis();
                if (curTime - preTime >= 3 * 1000)
                {
                    Gson gson = new Gson();
                    mLock4LocalConfigParam.lock();
                    String string4LocalConfigv1 = gson.toJson(mLocalConfigParam4Old);
                    String string4LocalConfigv2 = gson.toJson(mLocalConfigParam);

                    // Comparing JSON text detects a change in any field without field-by-field
                    // code.
                    if (!string4LocalConfigv1.equals(string4LocalConfigv2))
                    {
                        //数据发生改变，需要重新存储到配置文件中
                        mLocalConfigParam4Old = gson.fromJson(string4LocalConfigv2, LocalConfigParam.class);

                        //存储到本地配置文件中
                        AppUtil.saveFileV3(string4LocalConfigv2, "/localconfig.dat");
                    }
                    // The file is written before unlocking, so a concurrent settings change waits
                    // until the saved text and the snapshot agree.
                    mLock4LocalConfigParam.unlock();

                    preTime = curTime;
                }

                //1. 判断处理队列是否有数据，有则在数据库中处理
                AlarmRecordProcessParam alarmDataParam = null;
                mLock4AlarmRecordProcessQueue.lock();
                if (!mAlarmRecordProcessQueue.isEmpty())
                {
                    alarmDataParam = mAlarmRecordProcessQueue.poll();
                }
                mLock4AlarmRecordProcessQueue.unlock();
                if (alarmDataParam != null)
                {
                    switch (alarmDataParam.getOpt()) {
                        case 2://删除记录
                        {
                            getAlarmDataDB().delAlarmRecords(alarmDataParam.getAlarmIdList());
                        }
                        break;

                        case 3://更新记录
                        {
                            getAlarmDataDB().updateReadFlags(alarmDataParam.getAlarmIdList());
                        }
                        break;

                        default:
                            break;
                    }
                }

                //2. 批量存储报警数据
                if (nSleepCounter >= 5)
                {
                    nSleepCounter = 0;

                    mLock4AlarmRecordQueue.lock();
                    // The queue is copied and cleared under the lock, so records added meanwhile
                    // wait for the next batch; the database write happens after unlocking, even
                    // when the array is empty.
                    AlarmRecord[] alarmRecords = new AlarmRecord[mAlarmRecordQueue.size()];
                    mAlarmRecordQueue.toArray(alarmRecords);
                    mAlarmRecordQueue.clear();
                    mLock4AlarmRecordQueue.unlock();

                    //存储报警记录
                    getAlarmDataDB().addAlarmRecord(alarmRecords);
                }
                nSleepCounter++;

                //3. 等待执行下次任务...
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Set when the loop ends; stopAlarmSubcribeThread waits for it.
            mAlarmRecordThreadEndFlag = true;
        }
    }

}
