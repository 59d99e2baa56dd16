/*
 * Drives an about screen where the user can check for and install app updates, share today's log
 * file, recover a device password from a scanned QR code, and log out. A version check fetches an
 * XML manifest, readXML turns it into an UpdateParam, and compareVersion decides whether it is
 * newer. If it is, either a popup built by initPopupWindow asks first or downloadAPK starts at
 * once, and installAPK runs only when the MD5 digest matches. Most update state lives in static
 * fields shared by these static methods and their network callbacks, and mDownFlag guards against
 * overlapping checks. UIHandler carries download progress, share results and server messages back
 * to the screen while the activity is alive.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.facebook.Facebook;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.twitter.Twitter;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.weibo.SinaWeibo;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.controller.LiveDataBusController;
import com.ml.cloudEye4AIPlusEN.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlusEN.model.FindDevPwd;
import com.ml.cloudEye4AIPlusEN.model.PhoneResult;
import com.ml.cloudEye4AIPlusEN.model.UpdateParam;
import com.ml.cloudEye4AIPlusEN.share.ShareBoard;
import com.ml.cloudEye4AIPlusEN.share.ShareBoardlistener;
import com.ml.cloudEye4AIPlusEN.share.SnsPlatform;
import com.ml.cloudEye4AIPlusEN.utils.AndroidDes3Util;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.InternalMessageTypeUtil;
import com.ml.cloudEye4AIPlusEN.utils.MD5Util;
import com.ml.cloudEye4AIPlusEN.utils.NetworkUtil;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;
import com.ml.cloudEye4AIPlusEN.utils.SharedPreferencesUtil;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.ml.cloudEye4AIPlusEN.utils.SystemCallUtil;
import com.ml.cloudEye4AIPlusEN.zxing.activity.CaptureActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The activity listens for clicks on every row itself. Views are bound in init, which runs from
 * onResume rather than onCreate, so the listeners and the progress dialog are rebuilt each time
 * the screen comes back to the foreground.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout mCheckversionLinearLayout, mShareAppLinearLayout, mLogLinearLayout, mLogoutLinearLayout,mShareLogLinearLayout;
    LinearLayout mFindPswLinearLayout;
    TextView mVersionTextView;
    static PopupWindow mPopupWindow;
    /**
     * Static list of update notes filled by readXML. The popup's ArrayAdapter and each
     * UpdateParam's note list point at this same object, so a new parse clears what an open popup
     * shows.
     */
    static List<String> mMessageList4UpdateAPK = new ArrayList<String>();
    public static String mFileName4APK = CloudEyeAPP.mRoot + "/cloudeye.apk";
    /**
     * readXML's callers set these from the most recently parsed manifest. downloadAPK compares
     * mVersion4APK with the installed version name, and its onResponse compares mMD54APK with the
     * downloaded file's digest.
     */
    public static String mMD54APK = null;
    public static String mVersion4APK = "";
    public static String mURL4APK = null;
    /**
     * A value of "1" makes the popup modal: it is not focusable, outside touches are ignored and
     * its cancel row cannot be clicked. initPopupWindow turns an empty or null value into "0"
     * before using it.
     */
    public static String mForce = "0";
    public static String mForce4Notice = "0";
    public static String mCheckURL4APKV1 = "http://update-en.example:8000/checkappversion.xml";
    /**
     * getAPKURIV2 picks one index at random and getAPKURIV4 uses the other, so a failed first
     * request falls back to the second entry.
     */
    public static String[] mCheckURL4APKV2 =
            {"http://update-cn.example:8000/checkappversion.xml",
                    "http://update-cn.example:8000/checkappversion.xml"};
    /**
     * Name of the manifest element whose attributes describe the update. readXML matches it
     * without regard to case.
     */
    public static String mKey = "truecloud";
    public static boolean mDownloadAPKFlag = false;
    /**
     * Set to true once a popup has been built. While this flag or CloudEyeAPP.mShowUpdateFlag is
     * true, a check response that finds a newer version skips the popup and downloads straight
     * away. The check-version click resets both flags to false first.
     */
    public static boolean mInitPupFlag = false;
    public static boolean mDownloadFileFlag = false;
    /**
     * Records which index getAPKURIV2 chose, so that getAPKURIV4 can try the other one.
     */
    public static boolean mChinaServerFlag = false;
    public static Notification mNotification = null;
    public static NotificationManager mNotificationManager = null;
    public static NotificationCompat.Builder mBuilder = null;
    /**
     * Last progress percent reported. The notification is refreshed only when a new value is
     * higher than this.
     */
    public static int mPreProgress = 0;
    /**
     * Busy guard for the whole check-and-download cycle. The check-version click sets it, and it
     * is cleared on the paths that end the cycle: no newer version, an empty or unparsable
     * manifest, a popup cancel, or a finished download.
     */
    public static boolean mDownFlag = false;
    /**
     * True when this screen leaves through its own back button, the back key or logout. onDestroy
     * reads it to decide whether to call finishActivitys.
     */
    public boolean mBackClickFlag=false;
    ImageView mBackImageView;

    /**
     * Runs when a platform is picked on the share board. mAction is fixed at 9, so each pick
     * shares a file (share type 7) rather than text.
     */
    private ShareBoardlistener mShareBoardlistener = new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, String platform) {

            switch (mAction) {
                case 9:
                    mProgressDialog.show();
                    ShareParams shareParams = new ShareParams();
                    shareParams.setShareType(7);
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");//设置日期格式
                    String nowTime =df.format(new Date());// new Date()为获取当前系统时间
                    // Shares the log file named after today's date in yyyyMMdd form, under the
                    // cloudeye folder of CloudEyeAPP.mRoot. The result comes back through
                    // mShareListener, which has UIHandler close mProgressDialog.
                    shareParams.setFilePath(CloudEyeAPP.mRoot+"/cloudeye/"+nowTime+".txt");
                    JShareInterface.share(platform, shareParams, mShareListener);
                    break;
                default:
                    break;
            }
        }
    };
    private ShareBoard mShareBoard;
    /**
     * Static so that the static UIHandler can dismiss it when a share result arrives. init creates
     * a new dialog on each resume, and onDestroy dismisses it and sets it to null.
     */
    static private ProgressDialog mProgressDialog;
    /**
     * Only case 9 does anything in mShareBoardlistener, and nothing here changes this value.
     */
    private int mAction = 9;
    /**
     * The handler holds the activity only weakly, so delayed posts and network callbacks cannot
     * keep a finished screen alive.
     */
    UIHandler mUIHandler = new UIHandler(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sends MAIN2_ONPAUSE to MainActivity2 over the bus, addressed by its simple class name,
        // when this screen is created.
        Message msgSend = Message.obtain(null, InternalMessageTypeUtil.MAIN2_ONPAUSE);
        LiveDataBusController.getInstance().sendBusMessage(MainActivity2.class.getSimpleName(), msgSend);

        LogUtils.i("AboutActivity onCreate Begin");
        setContentView(R.layout.about);
        // A newly created screen starts with no check or download marked as running.
        mDownFlag = false;
        LogUtils.i("AboutActivity onCreate End");
    }


    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i("AboutActivity onResume Begin");
        init();
        LogUtils.i("AboutActivity onResume End");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i("AboutActivity onDestroy Begin");
        // Flushes the log before the rest of the teardown.
        AppUtil.saveLog();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        //如果是返回键 则不应该进行finishActivitys
        if (!mBackClickFlag){
            LogUtils.i("AboutActivity onDestroy(CloudEyeApp.getInstance().finishActivitys())");
            // Any other way of destroying the screen finishes every activity that CloudEyeAPP
            // tracks.
            CloudEyeAPP.getInstance().finishActivitys();
        }
        LogUtils.i("AboutActivity onDestroy End");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key returns to MainActivity2, starting it only if it is not already in the
        // stack. After finish the method returns false rather than passing the key on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.i("press back key onKeyDown()");
            mBackClickFlag = true;
            if (!AppUtil.isExistActivity(MainActivity2.class, this)) {
                Intent intent = new Intent(this, MainActivity2.class);
                startActivity(intent);
            }
            finish();
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    /**
     * Resets the popup and file flags so that a check started from this screen shows a popup
     * first. It then binds the rows, shows the installed version name and creates the progress
     * dialog used when sharing the log.
     */
    public void init() {
        mInitPupFlag = false;
        mDownloadFileFlag = false;
        mBackImageView = findViewById(R.id.about_back);
        mVersionTextView = findViewById(R.id.about_version);

        mCheckversionLinearLayout = findViewById(R.id.about_checkversion);
        mShareAppLinearLayout = findViewById(R.id.about_share);
        mLogLinearLayout = findViewById(R.id.about_log);
        mLogoutLinearLayout = findViewById(R.id.about_exit);
        mShareLogLinearLayout = findViewById(R.id.about_share_log);
        mFindPswLinearLayout = findViewById(R.id.about_find_psw);
        mVersionTextView.setText(AppUtil.getVersionName(this));

        mBackImageView.setOnClickListener(this);
        mCheckversionLinearLayout.setOnClickListener(this);
        mShareAppLinearLayout.setOnClickListener(this);
        mLogLinearLayout.setOnClickListener(this);
        mLogoutLinearLayout.setOnClickListener(this);
        mShareLogLinearLayout.setOnClickListener(this);
        mFindPswLinearLayout.setOnClickListener(this);

        // A new dialog is created on every resume, replacing the static one left from an earlier
        // resume.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle(getString(R.string.share_please_hold_on));
    }


    /**
     * Builds the download-progress notification on the application context. On Android O and later
     * a low-importance channel must exist before it is used; before O the notification is marked
     * ongoing instead. UIHandler message 29 uses mBuilder and mNotificationManager, and the
     * callers invoke this right after each downloadAPK call.
     */
    public static void initNotifaction() {
        String id = "my_channel_01";
        String name = CloudEyeAPP.getInstance().getString(R.string.app_name);
        mNotificationManager = (NotificationManager) CloudEyeAPP.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(mChannel);
            mBuilder = new NotificationCompat.Builder(CloudEyeAPP.getInstance())
                    .setChannelId(id)
                    .setContentTitle(CloudEyeAPP.getInstance().getString(R.string.downloading))
                    .setContentText(CloudEyeAPP.getInstance().getString(R.string.download))
                    .setSmallIcon(R.mipmap.ic_launcher);
            mNotification = mBuilder.build();
        } else {
            mBuilder = new NotificationCompat.Builder(CloudEyeAPP.getInstance())
                    .setContentTitle(CloudEyeAPP.getInstance().getString(R.string.downloading))
                    .setContentText(CloudEyeAPP.getInstance().getString(R.string.download))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setOngoing(true);
            mNotification = mBuilder.build();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.about_back:
                // Same exit as the back key: mBackClickFlag stops onDestroy from finishing the
                // other tracked activities.
                mBackClickFlag = true;
                if (!AppUtil.isExistActivity(MainActivity2.class, this)) {
                    Intent intent = new Intent(this, MainActivity2.class);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.about_checkversion:
                //如果正在升级 则不进行操作
                if (mDownFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    break;
                }
                mDownFlag = true;
                mUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int networkType = NetworkUtil.getNetWorkState(AboutActivity.this);
                        // NetworkUtil returns -1 when there is no network.
                        if (-1 == networkType) {
                            AppUtil.showToast(AboutActivity.this.getString(R.string.please_check_network_isavailable));
                        } else {
                            // Clearing both flags makes a newer version show the popup instead of
                            // downloading silently. from is 2, so an up-to-date result also shows
                            // the latest-version toast.
                            mInitPupFlag = false;
                            CloudEyeAPP.mShowUpdateFlag = false;
                            // In China the check uses two servers with a fallback; elsewhere it
                            // uses the single check URL.
                            if (AppUtil.isChina()) {
                                getAPKURIV2(AboutActivity.this, mUIHandler, mVersionTextView, 2);
                            } else {
                                getAPKURIV1(AboutActivity.this, mUIHandler, mVersionTextView, 2);
                            }

                        }
                    }
                }, 100);//延迟100毫秒

                break;
            case R.id.about_share:
                Intent intent = new Intent(this, AboutShareAppActivity.class);
                startActivity(intent);
                break;
            case R.id.about_log:
                Intent intent_log = new Intent(this, AboutLogActivity.class);
                startActivity(intent_log);
                break;
            case R.id.about_share_log:
                showBroadView();
                break;
            case R.id.about_find_psw: {
                Intent intent2 = new Intent(this, CaptureActivity.class);
                // Opens the QR scanner with request code 11002 and shows a loading dialog, which
                // onActivityResult closes.
                startActivityForResult(intent2, 11002);
                ShowLoadWindowUtil.showLoadDialogPB(0.5f,this,getString(R.string.string_open_camera));
                break;
            }

            case R.id.about_exit:
                // Login model 1 asks for confirmation and then also wipes the stored credentials
                // and local databases. Other models take the shorter path below, which resets
                // device state without touching the preferences or the per-device device, address
                // and alarm-rule records.
                if (CloudEyeAPP.mLoginModel==1){
                    ShowLoadWindowUtil.showMsgCS(this,R.mipmap.icon_notice_red, getString(R.string.prompt), getString(R.string.mail_string_sure_logout), true, getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShowLoadWindowUtil.dismiss();
                        }
                    }, getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShowLoadWindowUtil.dismiss();
                            CloudEyeAPP.mDevLastUid="";
                            mBackClickFlag = true;
                            // Removes the saved login fields so the login screen starts empty.
                            SharedPreferencesUtil.remove(CloudEyeAPP.getInstance(), "isocode");
                            SharedPreferencesUtil.remove(CloudEyeAPP.getInstance(), "phone");
                            SharedPreferencesUtil.remove(CloudEyeAPP.getInstance(), "password");
                            SharedPreferencesUtil.remove(CloudEyeAPP.getInstance(), "rem_psw");
                            SharedPreferencesUtil.remove(CloudEyeAPP.getInstance(), "self_login");
                            CloudEyeAPP.cleanFileRecords();
                            CloudEyeAPP.getAlarmDataDB().delAlarmRecords();
                            AppUtil.deletefileV3("/preopenchannel.dat");
                            // Locks mLoginMap while its keys are read, then deletes each device's
                            // record, server address and alarm rules. This loop runs before
                            // logout4Devices.
                            synchronized (CloudEyeAPP.mLoginMap) {
                                for (Map.Entry<String, DeviceLoginInfo> entry : CloudEyeAPP.mLoginMap.entrySet()) {
                                    CloudEyeAPP.getDeviceDB().delDeviceRecord(entry.getKey());
                                    CloudEyeAPP.getServerAddr4DevDB().delServerAddr4Dev(entry.getKey());
                                    CloudEyeAPP.getAlarmRuleDB().delAlarmRuleRecord(entry.getKey());
                                }
                            }
                            CloudEyeAPP.logout4Devices();
                            // Each playback window goes back to channel 65535, stream type 0 and
                            // no audio.
                            for (int i = 0; i < CloudEyeAPP.mWindowParams.length; i++) {
                                CloudEyeAPP.mWindowParams[i].setChannel(65535);
                                CloudEyeAPP.mWindowParams[i].setStreamType(0);
                                CloudEyeAPP.mWindowParams[i].setPlayAudio(false);
                                CloudEyeAPP.mWindowParams[i].setPlayAudio(false);
                            }
                            CloudEyeAPP.mDownDeviceFlag = false;
                            Intent intentbackLogin = new Intent(AboutActivity.this, MailLoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK empties the back stack, so
                            // pressing back on the login screen cannot return to the logged-in
                            // screens.
                            intentbackLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intentbackLogin);
                            finish();
                        }
                    });
                    break;
                }

                CloudEyeAPP.mDevLastUid="";
                mBackClickFlag = true;
                CloudEyeAPP.mDownDeviceFlag = false;
                CloudEyeAPP.cleanFileRecords();
                CloudEyeAPP.logout4Devices();
                for(int i = 0; i < CloudEyeAPP.mWindowParams.length; i++) {
                    CloudEyeAPP.mWindowParams[i].setChannel(65535);
                    CloudEyeAPP.mWindowParams[i].setStreamType(0);
                    CloudEyeAPP.mWindowParams[i].setPlayAudio(false);
                    CloudEyeAPP.mWindowParams[i].setPlayAudio(false);
                }
                Intent intent2 = new Intent(this, MailLoginActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent2);
                finish();
                break;
        }
    }

    /**
     * Static handler with a weak reference, so queued messages do not hold the activity. Messages
     * are dropped once the activity is gone or finishing. Code 133 shows a server message, 29
     * updates the download notification and 872 shows a share result and closes the progress
     * dialog.
     */
    public static class UIHandler extends Handler {

        WeakReference<AboutActivity> weakReference;

        public UIHandler(AboutActivity activity) {
            weakReference = new WeakReference<AboutActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AboutActivity aboutActivity = weakReference.get();
            if (aboutActivity == null || aboutActivity.isFinishing()) {
                return;
            }
            switch (msg.what) {

                case 133:
                    String result = (String) msg.obj;
                    AppUtil.showToast(result);
                    break;

                case 29:
                    // Progress percent from downloadAPK's inProgress. For example, 36 followed by
                    // 37 refreshes the notification, while a repeated 37 does not. mPreProgress
                    // always takes the latest value.
                    int process = (Integer) msg.obj;
                    if (process > mPreProgress) {
                        mBuilder.setProgress(100, process, false);
                        mNotification = mBuilder.build();
                        mNotificationManager.notify(0, mNotification);
                    }
                    mPreProgress = (Integer) msg.obj;
                    break;

                case 872:
                    String showMsg = (String) msg.obj;
                    AppUtil.showToast(showMsg);
                    // The dialog can already be null after onDestroy, or closed, so it is checked
                    // before dismiss.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds, but does not show, the full-screen update popup, replacing any previous one. It sets
     * mInitPupFlag, CloudEyeAPP.mShowUpdateFlag and mDownloadAPKFlag to true. As a result, a later
     * check response that arrives without the click's reset downloads directly. Callers must call
     * popupWindowShow afterwards.
     */
    public static void initPopupWindow(String url, String path, Context context, Handler uiHandler, View txtView, int from) {
        mInitPupFlag = true;
        CloudEyeAPP.mShowUpdateFlag = true;
        mDownloadAPKFlag = true;
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mPopupWindow = null;
        }
        LayoutInflater mLayoutInflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = mLayoutInflater.inflate(R.layout.pup_downapk, null);
        int popupWidth = ScreenUtil.getSrceenWidth(context) * 3 / 4;
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ListView listView = (ListView) popupView.findViewById(R.id.apk_lv);
        // The adapter is bound to the shared note list, so it shows the notes from the last
        // readXML call.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(CloudEyeAPP.getInstance(), R.layout.item_textview, mMessageList4UpdateAPK);
        listView.setAdapter(adapter);
        TextView version = (TextView) popupView.findViewById(R.id.apk_version);
        version.setText(context.getString(R.string.update_version) + ":" + mVersion4APK);
        //绑定需要调用的view事件
        RelativeLayout ok_button = (RelativeLayout) popupView.findViewById(R.id.apk_btn1);
        RelativeLayout cancel_button = (RelativeLayout) popupView.findViewById(R.id.apk_btn2);
        if (TextUtils.isEmpty(mForce)) {
            mForce = "0";
        }
        // OK closes the popup, starts downloadAPK with the same arguments and then builds the
        // notification that the progress messages update.
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                downloadAPK(url, path, context, uiHandler, txtView, from);
                initNotifaction();
            }
        });
        // Cancel only clears the busy guard. The flags set above stay true, so later check
        // responses download without asking.
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDownFlag = false;
                mDownloadAPKFlag = true;
                mPopupWindow.dismiss();
            }
        });
        if (mForce.equals("1")) {
            mPopupWindow.setFocusable(false);
            mPopupWindow.setOutsideTouchable(false);
            cancel_button.setClickable(false);
        } else {
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            cancel_button.setClickable(true);
        }
    }

    /**
     * initPopupWindow must run first, because mPopupWindow is null until then. The popup is
     * centred in the window that holds the given view.
     */
    public static void popupWindowShow(View txtView) {
        mPopupWindow.showAtLocation(txtView, Gravity.CENTER, 0, 0);
    }

    /**
     * Downloads the APK to path/cloudeye.apk unless the manifest version equals the installed
     * version name. The connect timeout is 60 s and the read and write timeouts are 15 minutes
     * each. The file is installed only if its digest matches; the other outcomes clear mDownFlag
     * and cancel the notifications.
     */
    public static void downloadAPK(String url, String path, Context context, Handler uiHandler, View txtView, int from) {

        if (!mVersion4APK.equals(AppUtil.getVersionName(context)))/*判断版本号是否相同,如果相同则不进行下载*/ {

            OkHttpUtils
                    .get()
                    .url(url)
                    .build()
                    .connTimeOut(60 * 1000L)
                    .readTimeOut(15 * 60 * 1000L)
                    .writeTimeOut(15 * 60 * 1000L)
                    .execute(new FileCallBack(path, "cloudeye.apk") {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // In China a failed download runs the check again against the fallback
                            // server. Because the popup flags are cleared first, that check shows
                            // the popup again rather than downloading silently.
                            if (AppUtil.isChina()) {
                                mInitPupFlag = false;
                                CloudEyeAPP.mShowUpdateFlag = false;
                                getAPKURIV4(context, uiHandler, txtView, from);
                            }
                            AppUtil.showToast(context.getString(R.string.download_file_failed));
                            mNotificationManager.cancelAll();
                        }

                        @Override
                        public void onResponse(File file, int id) {
                            mDownloadAPKFlag = true;
                            try {
                                // Both digests are upper-cased before comparison, so the letter
                                // case of the hex in the manifest does not matter.
                                if (file.exists() && (MD5Util.getFileMD5(file).toUpperCase().equals(mMD54APK.toUpperCase())))/*判断MD5是否相同,相同则进行安装,不相同进行异常处理*/ {
                                    LogUtils.e(AppUtil.getTopStackInfo() + "APK File Path:" + file.getAbsolutePath());

                                    // Loosens permissions on the root folder and on the file
                                    // through a root shell before handing the file to the
                                    // installer.
                                    SystemCallUtil.rootExec("chmod 777 " + CloudEyeAPP.mRoot);
                                    SystemCallUtil.rootExec("chmod 777 " + file.getAbsolutePath());
                                    installAPK(file.getAbsolutePath(), context);
                                    mDownFlag = false;
                                    mNotificationManager.cancelAll();
                                } else {
                                    mDownFlag = false;
                                    mNotificationManager.cancelAll();
                                }
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                                mDownFlag = false;
                                mNotificationManager.cancelAll();
                            } catch (IOException e) {
                                e.printStackTrace();
                                mDownFlag = false;
                                mNotificationManager.cancelAll();
                            }
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                            // progress is a fraction, so 0.374 becomes 37. Each value is sent to
                            // uiHandler as message 29.
                            int nProgress = (int) (progress * 100);
                            if (nProgress % 1 == 0 && uiHandler != null) {
                                Message msgSend = uiHandler.obtainMessage(29, nProgress);
                                uiHandler.sendMessage(msgSend);
                            }
                        }

                    });
        }

    }

    public static void installAPK(String apkPath, Context context) {
        // 通过Intent安装APK文件
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){ //Android7以上
            //参数1 上下文, 参数2 Provider主机地址和配置文件中保持一致，参数3  共享的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            Uri apkUri =  FileProvider.getUriForFile(context, "com.hdt.truecloudf.fileprovider", new File(apkPath));
            //通过Intent安装APK文件
            intent.setDataAndType(
                    apkUri,
                    "application/vnd.android.package-archive");
        }else{//Android7.0以下
            intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                    "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * Compares dot-separated versions part by part, pads the shorter one with "0" and returns the
     * first non-zero result. Numeric parts compare as numbers: "1.2.10" against "1.2.9" gives 1 at
     * the third part, and "1.2" against "1.2.0" gives 0. If a part is not a number, as in "2b"
     * against "2a", String.compareTo is used, which can return a value other than 1 or -1.
     */
    private static int compareVersion(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i].trim() : "0";
            String y = i < b.length ? b[i].trim() : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Parses the update manifest into an UpdateParam, or returns null if no element named key
     * comes first. The date, version, md5, uri, force and force4Notice attributes come from the
     * key element, and notes come from later tags whose names contain "note". Parsing returns at
     * the key's end tag or at an "android" end tag, whichever comes first. A parse error returns
     * whatever had been built so far.
     */
    public static UpdateParam readXML(String xml, String key) {
        String xmlText = xml;
        // Before parsing, the text is cut after a fixed three-character prefix if it has one,
        // otherwise at the first '<'. These steps sit outside the try, so an empty string, or one
        // with neither the prefix nor any '<', throws to the caller.
        if (xml.charAt(0) == '\u00ef' && xml.charAt(1) == '\u00bb' && xml.charAt(2) == '\u00bf') {
            xmlText = xml.substring(3, xml.length());
        } else {
            xmlText = xml.substring(xml.indexOf("<"));
        }
        boolean isKeyExist = false;
        String keyCache = null;
        UpdateParam infors = null;
        // The shared note list is emptied up front, so a manifest without notes leaves the popup
        // list empty.
        mMessageList4UpdateAPK.clear();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xmlParser = factory.newPullParser();
            xmlParser.setInput(new StringReader(xmlText));//传入要解析的xml字符串
            int evtType = xmlParser.getEventType();//获取当前解析事件
            while (evtType != XmlPullParser.END_DOCUMENT) {

                String tag = xmlParser.getName();//获取当前解析到的节点名称
                switch (evtType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (tag.equalsIgnoreCase(key)) {
                            infors = new UpdateParam();
                            infors.setTime(xmlParser.getAttributeValue(null, "date"));
                            infors.setVersion(xmlParser.getAttributeValue(null, "version"));
                            infors.setMd5(xmlParser.getAttributeValue(null, "md5"));
                            infors.setURI(xmlParser.getAttributeValue(null, "uri"));
                            infors.setForce(xmlParser.getAttributeValue(null, "force"));
                            infors.setForce4Notice(xmlParser.getAttributeValue(null, "force4Notice"));
                            break;
                        } else if ((infors != null)) {
                            // Prefers notes under a child element named after the system language:
                            // "zh" for any language starting with zh, "en" otherwise. Meeting that
                            // element empties the list, so notes gathered earlier outside it are
                            // replaced by its own.
                            String language = AppUtil.getSysLanguageV2().startsWith("zh") ? "zh" : "en";
                            if (tag.equalsIgnoreCase(language)) {

                                isKeyExist = true;
                                keyCache = language;
                                mMessageList4UpdateAPK.clear();
                            } else if (!TextUtils.isEmpty(keyCache) && isKeyExist && tag.contains("note")) {
                                // nextText reads the note's text and leaves the parser on its end
                                // tag, so that end tag never reaches the END_TAG case below.
                                mMessageList4UpdateAPK.add(xmlParser.nextText());
                                infors.setUpdateNoteList(mMessageList4UpdateAPK);
                            }
                            // Until a matching language element appears, every note tag is
                            // gathered, which covers manifests that have no language sections.
                            if (!isKeyExist && tag.contains("note")) {
                                mMessageList4UpdateAPK.add(xmlParser.nextText());
                                infors.setUpdateNoteList(mMessageList4UpdateAPK);
                            }
                            break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ((xmlParser.getName().equalsIgnoreCase(key) && infors != null) || xmlParser.getName().equalsIgnoreCase("android")) {
                            return infors;
                        } else if (xmlParser.getName().equalsIgnoreCase(AppUtil.getSysLanguageV2())) {
                            keyCache = null;
                        }
                        break;
                    default:
                        break;
                }
                evtType = xmlParser.next();//进入下一个元素并触发相应事件
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infors;
    }

    /**
     * Check against the single server. It parses the response and stores the manifest fields in
     * the static fields. When the version is newer, it either downloads directly or builds and
     * shows the popup. With from equal to 2, as from the check-version click, it also shows a
     * toast when the app is already up to date. A request error does nothing.
     */
    public static void getAPKURIV1(Context context, Handler uiHandler, View txtView, int from) {

        OkHttpUtils
                .get()
                .url(mCheckURL4APKV1)
                .build()
                .connTimeOut(30 * 1000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        UpdateParam updateParam = null;
                        if (response != null) {
                            updateParam = readXML(response, mKey);
                        }
                        // A null parse result ends the check, so a new tap is accepted.
                        if (updateParam == null) {
                            mDownFlag = false;
                        }
                        if (updateParam != null) {
                            mURL4APK = updateParam.getURI();
                            mVersion4APK = updateParam.getVersion();
                            mMD54APK = updateParam.getMd5();
                            mForce = updateParam.getForce();
                            if (TextUtils.isEmpty(mVersion4APK)) {
                                mDownFlag = false;
                                return;
                            }

                            // Only a strictly newer manifest version is acted on; an equal or
                            // older one counts as up to date.
                            if (0 < compareVersion(mVersion4APK, AppUtil.getVersionName(CloudEyeAPP.getInstance()))) {
                                mForce4Notice = updateParam.getForce4Notice();
                                if (mInitPupFlag || CloudEyeAPP.mShowUpdateFlag) {
                                    //后台下载
                                    downloadAPK(mURL4APK, CloudEyeAPP.mRoot, context, uiHandler, txtView, from);
                                    initNotifaction();
                                } else {
                                    initPopupWindow(mURL4APK, CloudEyeAPP.mRoot, context, uiHandler, txtView, from);
                                    if (!mPopupWindow.isShowing()) {
                                        popupWindowShow(txtView);
                                    } else {
                                        mPopupWindow.dismiss();
                                    }
                                }
                            } else {/*已是最新版本*/
                                if (from == 2) {
                                    mDownFlag = false;
                                    AppUtil.showToast(context.getString(R.string.appversion_lastest));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Check against two servers, used in China. It picks one of the two URLs at random and on a
     * request error hands over to getAPKURIV4, which asks the other one. A successful response is
     * handled as in getAPKURIV1, and mDownloadFileFlag is also set when an update is found.
     */
    public static void getAPKURIV2(Context context, Handler uiHandler, View txtView, int from) {

        String urlV2;
        final Random random = new Random();
        mChinaServerFlag = random.nextBoolean();
        if (mChinaServerFlag) {
            urlV2 = mCheckURL4APKV2[0];
        } else {
            urlV2 = mCheckURL4APKV2[1];
        }
        OkHttpUtils
                .get()
                .url(urlV2)
                .build()
                .connTimeOut(30 * 1000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        getAPKURIV4(context, uiHandler, txtView, from);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        UpdateParam updateParam = null;
                        if (response != null) {
                            updateParam = readXML(response, mKey);
                        }
                        if (updateParam == null) {
                            mDownFlag = false;
                        }
                        if (updateParam != null) {
                            mURL4APK = updateParam.getURI();
                            mVersion4APK = updateParam.getVersion();
                            mMD54APK = updateParam.getMd5();
                            mForce = updateParam.getForce();
                            if (TextUtils.isEmpty(mVersion4APK)) {
                                mDownFlag = false;
                                return;
                            }
                            if (0 < compareVersion(mVersion4APK, AppUtil.getVersionName(CloudEyeAPP.getInstance()))) {
                                mDownloadFileFlag = true;
                                mForce4Notice = updateParam.getForce4Notice();
                                if (mInitPupFlag || CloudEyeAPP.mShowUpdateFlag) {
                                    //后台下载
                                    downloadAPK(mURL4APK, CloudEyeAPP.mRoot, context, uiHandler, txtView, from);
                                    initNotifaction();
                                } else {
                                    initPopupWindow(mURL4APK, CloudEyeAPP.mRoot, context, uiHandler, txtView, from);
                                    if (!mPopupWindow.isShowing()) {
                                        popupWindowShow(txtView);
                                    } else {
                                        mPopupWindow.dismiss();
                                    }
                                }
                            } else {/*已是最新版本*/
                                if (from == 2) {
                                    mDownFlag = false;
                                    AppUtil.showToast(context.getString(R.string.appversion_lastest));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Same flow as getAPKURIV1 against the same URL, but mDownFlag is left untouched on every
     * path. A request error does nothing.
     */
    public static void getAPKURIV3(Context context, Handler uiHandler, View txtView, int from) {

        OkHttpUtils
                .get()
                .url(mCheckURL4APKV1)
                .build()
                .connTimeOut(30 * 1000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        UpdateParam updateParam = null;
                        if (response != null) {
                            updateParam = readXML(response, mKey);
                        }
                        if (updateParam != null) {
                            mURL4APK = updateParam.getURI();
                            mVersion4APK = updateParam.getVersion();
                            mMD54APK = updateParam.getMd5();
                            mForce = updateParam.getForce();
                            if (TextUtils.isEmpty(mVersion4APK)) {
                                return;
                            }

                            if (0 < compareVersion(mVersion4APK, AppUtil.getVersionName(CloudEyeAPP.getInstance()))) {
                                mForce4Notice = updateParam.getForce4Notice();
                                if (mInitPupFlag || CloudEyeAPP.mShowUpdateFlag) {
                                    //后台下载
                                    downloadAPK(mURL4APK, CloudEyeAPP.mRoot, context, uiHandler, txtView, from);
                                    initNotifaction();
                                } else {
                                    initPopupWindow(mURL4APK, CloudEyeAPP.mRoot, context, uiHandler, txtView, from);
                                    if (!mPopupWindow.isShowing()) {
                                        popupWindowShow(txtView);
                                    } else {
                                        mPopupWindow.dismiss();
                                    }
                                }
                            } else {/*已是最新版本*/
                                if (from == 2) {
                                    AppUtil.showToast(context.getString(R.string.appversion_lastest));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Fallback check against the URL that getAPKURIV2 did not choose. It is reached from
     * getAPKURIV2's error path and from a failed download in China. If this request fails too, a
     * check started by the click (from 2) ends with a network toast and clears mDownFlag.
     */
    public static void getAPKURIV4(Context context, Handler uiHandler, View txtView, int from) {
        String urlV2;
        if (mChinaServerFlag) {
            urlV2 = mCheckURL4APKV2[1];
        } else {
            urlV2 = mCheckURL4APKV2[0];
        }
        OkHttpUtils
                .get()
                .url(urlV2)
                .build()
                .connTimeOut(30 * 1000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (from == 2) {
                            mDownFlag = false;
                            AppUtil.showToast(context.getString(R.string.please_check_network_isavailable));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        UpdateParam updateParam = null;
                        if (response != null) {
                            updateParam = readXML(response, mKey);/*解析服务器升级版本数据*/
                        }
                        if (updateParam == null) {
                            mDownFlag = false;
                        }
                        if (updateParam != null) {/*解析出有有效数据*/
                            mURL4APK = updateParam.getURI();
                            mVersion4APK = updateParam.getVersion();
                            mMD54APK = updateParam.getMd5();
                            mForce = updateParam.getForce();
                            if (TextUtils.isEmpty(mVersion4APK)) {
                                mDownFlag = false;
                                return;/*直接返回*/
                            }
                            /*服务器上的版本名称大于当前APP的版本名称*/
                            if (compareVersion(mVersion4APK, AppUtil.getVersionName(CloudEyeAPP.getInstance())) > 0) {
                                mDownloadFileFlag = true;
                                mForce4Notice = updateParam.getForce4Notice();
                                if (mInitPupFlag || CloudEyeAPP.mShowUpdateFlag) {
                                    //后台下载
                                    downloadAPK(mURL4APK, CloudEyeAPP.mRoot, context, uiHandler, txtView, from);
                                    initNotifaction();
                                } else {
                                    initPopupWindow(mURL4APK, CloudEyeAPP.mRoot, context, uiHandler, txtView, from);
                                    if (!mPopupWindow.isShowing()) {
                                        popupWindowShow(txtView);
                                    } else {
                                        mPopupWindow.dismiss();
                                    }
                                }
                            } else {/*小于或等于,已是最新版本*/

                                if (from == 2) {
                                    mDownFlag = false;
                                    AppUtil.showToast(context.getString(R.string.appversion_lastest));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Builds the share board once per activity instance, skipping the eight platform names listed
     * below, then shows it. Picks on the board go to mShareBoardlistener.
     */
    private void showBroadView() {
        if (mShareBoard == null) {
            mShareBoard = new ShareBoard(this);
            List<String> mPlatFormList = JShareInterface.getPlatformList();
            // A null platform list leaves the board with no platforms.
            if (mPlatFormList != null) {
                for (String platName :
                        mPlatFormList) {
                    if (platName.equals("FbMessenger") || platName.equals("Facebook") ||
                            platName.equals("SinaWeiboMessage") || platName.equals("SinaWeibo") ||
                            platName.equals("WechatFavorite") || platName.equals("WechatMoments") ||
                            platName.equals("QZone") || platName.equals("QQ")) {
                        continue;
                    }
                    SnsPlatform snsPlatform = createSnsPlatform(platName);
                    mShareBoard.addPlatform(snsPlatform);
                }
            }
            mShareBoard.setShareboardclickCallback(mShareBoardlistener);
        }
        mShareBoard.show();
    }

    /**
     * Maps five known platform names to resource names for the icon and the label. Any other name
     * is used as its own label and keyword, with empty icon names.
     */
    public static SnsPlatform createSnsPlatform(String platName) {
        String mShowWord = platName;
        String mIcon = "";
        String mGrayIcon = "";
        String mKeyword = platName;
        if (platName.equals(Wechat.Name)) {
            mIcon = "jiguang_socialize_wechat";
            mGrayIcon = "jiguang_socialize_wechat";
            mShowWord = "jiguang_socialize_text_weixin_key";
        } else if (platName.equals((SinaWeibo.Name))) {
            mIcon = "jiguang_socialize_sina";
            mGrayIcon = "jiguang_socialize_sina";
            mShowWord = "jiguang_socialize_text_sina_key";
        } else if (platName.equals(QQ.Name)) {
            mIcon = "jiguang_socialize_qq";
            mGrayIcon = "jiguang_socialize_qq";
            mShowWord = "jiguang_socialize_text_qq_key";
        } else if (platName.equals(Facebook.Name)) {
            mIcon = "jiguang_socialize_facebook";
            mGrayIcon = "jiguang_socialize_facebook";
            mShowWord = "jiguang_socialize_text_facebook_key";
        } else if (platName.equals(Twitter.Name)) {
            mIcon = "jiguang_socialize_twitter";
            mGrayIcon = "jiguang_socialize_twitter";
            mShowWord = "jiguang_socialize_text_twitter_key";
        }
        return ShareBoard.createSnsPlatform(mShowWord, mKeyword, mIcon, mGrayIcon, 0);
    }

    /**
     * Each share outcome posts message 872 with a text for UIHandler, which shows it as a toast
     * and closes the progress dialog opened when sharing began.
     */
    private PlatActionListener mShareListener = new PlatActionListener() {


        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
            if (mUIHandler != null) {
                Message msgSend = new Message();
                msgSend.obj = getString(R.string.share_succeed);
                msgSend.what = 872;
                mUIHandler.sendMessage(msgSend);
            }
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
            if (mUIHandler != null) {
                Message msgSend = new Message();
                // The failure text adds the error message and the error code, separated by "---".
                msgSend.obj = getString(R.string.share_failed)+error.getMessage()+"---"+errorCode;
                LogUtils.e(AppUtil.getTopStackInfo()+"=======error.getMessage()======"+error.getMessage());
                msgSend.what = 872;
                mUIHandler.sendMessage(msgSend);

            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (mUIHandler != null) {
                Message msgSend = new Message();
                msgSend.obj =  getString(R.string.share_cancel);
                msgSend.what = 872;
                mUIHandler.sendMessage(msgSend);

            }
        }
    };
    /**
     * Handles the scanner result. The loading dialog is closed first, whatever the request code.
     * The QR text is read as JSON into FindDevPwd, and a temporary-login request is sent with the
     * phone and/or email, the self-test flag and the re-encrypted temporary password.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShowLoadWindowUtil.dismiss();
        // 完成扫描二维码操作后返回到此处理
        if (requestCode ==11002) {
            if (resultCode == RESULT_OK) {
                //解析返回结果
                String scanResult = data.getExtras().getString("QRScanResult");
                try {
                    LogUtils.e("===scanResult=====");
                    if (TextUtils.isEmpty(scanResult)) {
                        // An empty scan result returns without any message.
                        return;
                    }
                    LogUtils.e("===11111111=====");
                    Gson gson = new Gson();
                    FindDevPwd findDevPwd = gson.fromJson(scanResult, FindDevPwd.class);
                    if (findDevPwd == null) {
                        return;
                    }
                    String phone = "";
                    String email = "";
                    String psw = "";
                    String test_self = "1"; //是否为自测，默认为1
                    if (!TextUtils.isEmpty(findDevPwd.getPhone())) {
                        phone = findDevPwd.getPhone();
                    }
                    if (!TextUtils.isEmpty(findDevPwd.getEmail())) {
                        // The email and the temporary password arrive encoded and are decoded with
                        // AppUtil.decodePwd; the phone is used as it is.
                        email = AppUtil.decodePwd(findDevPwd.getEmail());
                    }
                    if (!TextUtils.isEmpty(findDevPwd.getTest_self())) {
                        test_self = findDevPwd.getTest_self();
                    }
                    if (!TextUtils.isEmpty(findDevPwd.getTemp_password())) {
                        psw = AppUtil.decodePwd(findDevPwd.getTemp_password());
                    }
                    String isocode;
                    // isoCode is CN for any system language containing "zh" and EN otherwise.
                    if (AppUtil.getSysLanguage().contains("zh")) {
                        isocode = "CN";
                    }else {
                        isocode = "EN";
                    }
                    // A code with neither a phone nor an email is not treated as a recovery code.
                    if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
                        AppUtil.showToast(getString(R.string.string_ewm_error));
                    }else {
                        String strUrl = "http://update-en.example:8001/api/v1/tempLoginPwd?vendor=10&isoCode=" + isocode;
                        // Only non-empty identifiers are added. For example, a phone with an empty
                        // email gives isoCode, phone, testSelf and password, in that order. Every
                        // value goes through URLEncoder with UTF-8.
                        if (TextUtils.isEmpty(phone)) {
                            strUrl += "&email=" + URLEncoder.encode(email, "UTF-8");
                            strUrl += "&testSelf=" + test_self;
                            // The decoded password is encrypted again with AndroidDes3Util.encode2
                            // before it is sent.
                            strUrl += "&password=" + URLEncoder.encode(AndroidDes3Util.encode2(psw), "UTF-8");
                        } else if (TextUtils.isEmpty(email)) {
                            strUrl += "&phone=" + URLEncoder.encode(phone, "UTF-8");
                            strUrl += "&testSelf=" + test_self;
                            strUrl += "&password=" + URLEncoder.encode(AndroidDes3Util.encode2(psw), "UTF-8");
                        } else {
                            strUrl += "&phone=" + URLEncoder.encode(phone, "UTF-8");
                            strUrl += "&email=" + URLEncoder.encode(email, "UTF-8");
                            strUrl += "&testSelf=" + test_self;
                            strUrl += "&password=" + URLEncoder.encode(AndroidDes3Util.encode2(psw), "UTF-8");
                        }
                        // Only the part before '?' is logged, so the query values stay out of the
                        // log.
                        LogUtils.e("=====url==" + strUrl.substring(0, strUrl.indexOf('?')));

                        OkHttpUtils
                                .get()
                                .url(strUrl)
                                .build()
                                .connTimeOut(30 * 1000L)
                                .execute(new Callback() {
                                    @Override
                                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                                        // Reads the body as a JSON PhoneResult. When it has a
                                        // result code, its show message is posted as message 133
                                        // so that UIHandler shows it as a toast. Returning null
                                        // leaves onResponse with nothing to do.
                                        String result= response.body().string();
                                        PhoneResult phoneResult=CloudEyeAPP.gson.fromJson(result, PhoneResult.class);
                                        LogUtils.e("==result=="+result);
                                        if (phoneResult.getResultcode() != null) {
                                            Message msg = new Message();
                                            msg.what = 133;
                                            msg.obj = phoneResult.getShowMessage();
                                            mUIHandler.sendMessage(msg);
                                        }
                                        return null;
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        // A failed request shows the network toast.
                                        AppUtil.showToast(getString(R.string.please_check_network_isavailable));
                                    }

                                    @Override
                                    public void onResponse(Object response, int id) {
                                    }
                                });

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    // Malformed JSON or any other exception while handling the scan shows the same
                    // QR-code error toast as a code without a phone or email.
                    AppUtil.showToast(getString(R.string.string_ewm_error));
                }

            }
        }
    }
}
