/*
 * Lists the stored devices and acts on each row: delete, edit, show device info, open live view,
 * or check for and install a firmware upgrade. Row buttons reach the adapter callback set up in
 * init. Info and upgrade requests are wrapped as Base64 JSON, sent through CloudEyeAPI control
 * calls, and filed in mRequestMap under their sequence numbers. A response thread started in
 * onResume matches replies by sequence number and posts results to DeviceManageHandler, which
 * updates the UI on the main thread; a second thread ages and drops unanswered requests once a
 * second. mCounter counts outstanding requests so a new row operation is refused while one is
 * pending, and onPause stops both threads and empties the map.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.LoginActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.adapter.DeviceManagerAdapter;
import com.ml.cloudEye4AIPlusEN.adapter.LogDegreeAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.Body;
import com.ml.cloudEye4AIPlusEN.model.DevInfoCapabilityParam;
import com.ml.cloudEye4AIPlusEN.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.Header;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.model.RequestTranControl;
import com.ml.cloudEye4AIPlusEN.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlusEN.model.Responsev2Param;
import com.ml.cloudEye4AIPlusEN.model.TranControlParam;
import com.ml.cloudEye4AIPlusEN.model.UpdateDevParam;
import com.ml.cloudEye4AIPlusEN.model.UpdateDevResult;
import com.ml.cloudEye4AIPlusEN.model.UpdateDevStatus;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.SharedPreferencesUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.Response;

public class DeviceManageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Registered at the end of init and unregistered in onDestroy, so it lives for the whole
     * activity lifetime and not just while it is resumed.
     */
    DataReceiver mDataReceiver;
    ListView mListView;
    ImageView mBackImageView;
    ImageView mAddImageView;
    LinearLayout mAllView;

    ArrayList<DeviceRecord> mDeviceRecordList;
    DeviceManagerAdapter mDeviceManagerAdapter;
    /**
     * Created with the activity and bound to the thread that builds the activity, so every UI
     * change posted from the worker threads and the HTTP callback runs there; stopResponseThread
     * and the final upgrade states wipe its queue.
     */
    DeviceManageHandler mDeviceManageHandler = new DeviceManageHandler(this);
    /**
     * What codes for the outcome of the firmware lookup over HTTP: found, server-side failure with
     * the code in arg1, or network error.
     */
    public static final int Result_succeed = 635;
    public static final int Result_failed = 636;
    public static final int Result_timeout = 637;
    /**
     * These two values are stored as the RequestParam opt so the response thread can tell upgrade
     * replies apart from the capability query, which uses opt 32.
     */
    public static final int REQUEST_SET_UPDATEDEV = 638;
    public static final int REQUEST_GET_UPDATEDEVSTATUS = 639;
    /**
     * What codes the response thread and the polling timer use to drive the upgrade panel through
     * DeviceManageHandler.
     */
    public static final int MSG_updatedev_succeed = 640;
    public static final int MSG_updatedev_failed = 641;
    public static final int MSG_start_updatedevstatus = 642;
    public static final int MSG_updatedevstatus_succeed = 643;
    public static final int MSG_updatedevstatus_failed = 644;


    /**
     * Static and reset in onCreate; every path that leaves this screen on purpose sets it to true,
     * so onDestroy only calls finishActivitys when the activity is destroyed without such a
     * navigation.
     */
    public static boolean mBackClickFlag = false;
    LinearLayout mUpdateView;
    TextView mNameView;
    TextView mUidView;
    TextView mStatusView;
    ProgressBar mProgressBar;
    TextView mGressView;
    RelativeLayout mConfirmView;
    LinearLayout mConfirmlyView;
    LinearLayout mUpdateLogView;
    TextView mCurVersionView;
    TextView mVersionView;
    ListView mLogListView;
    RelativeLayout mUpdateLaterView;
    RelativeLayout mUpdateNowView;


    LinearLayout mUpdateNoversionView;
    TextView mNoVersionView;
    RelativeLayout mOKView;

    /**
     * Non-null while the response loop is running; startResponseThread checks it to avoid starting
     * a second loop, and stopResponseThread sets it back to null.
     */
    ResponseThread mResponseThread = null;

    CheckRequestThread mCheckRequestThread = null;


    /**
     * Run flags read by the two worker loops; clearing them asks the loops to end after their
     * current pass.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;

    /**
     * Exit flags that start as true, go false when a thread is started, and go true again as the
     * loop returns; stopResponseThread spins on them to wait for the threads to finish.
     */
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;


    /**
     * Number of control requests sent and not yet answered, timed out or cleared; it is changed
     * only under mLock4Counter and clamped at zero.
     */
    int mCounter = 0;
    /**
     * Row index of the last button press, read later by the handler to find the device for the
     * info screen and for the channel count shown in the upgrade panel.
     */
    int mCurPos = 0;

    /**
     * Pending requests keyed by the SDK sequence number as a string; send methods add entries, the
     * response thread removes matched ones, and the check thread ages and drops stale ones.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<String, RequestParam>();
    /**
     * Fair lock held around every compound use of mRequestMap, so a lookup-then-remove in the
     * response thread cannot interleave with the check thread's scan-and-drop pass.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    private final ReentrantLock mLock4Counter = new ReentrantLock(true);

    DeviceRecord mCurDeviceRecord = null;

    /**
     * UID of the device picked for the firmware check; the upgrade buttons and the status polling
     * all act on this device.
     */
    String mCurDevUid = "";

    /**
     * Firmware details from the last successful lookup; built in the Result_succeed handler and
     * sent to the device when Update Now is pressed.
     */
    UpdateDevParam.BodyBean mUpdateInfo = null;


    Gson mGson = new Gson();

    /**
     * Set before the firmware HTTP request and cleared in both callbacks, so a second check is
     * refused while one is in flight.
     */
    boolean mHttpFlag = false;
    /**
     * When true, dispatchTouchEvent swallows every touch; it is set while an upgrade runs and
     * cleared when the device reports status 7 or 8 or the screen resumes.
     */
    boolean mClickEnable = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is static, so a value left over from an earlier instance is cleared here.
        mBackClickFlag = false;
        setContentView(R.layout.devicemanage);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resuming re-enables touch even if an upgrade was in progress when the screen was left.
        mClickEnable = false;
        // Worker threads run only between onResume and onPause, matching stopResponseThread in
        // onPause.
        startResponseThread();

        // Reloads from the database because edits, adds or deletes made on other screens change
        // the list while this one is paused.
        mDeviceRecordList = CloudEyeAPP.getDeviceDB().getDeviceRecords();
        if (mDeviceManagerAdapter != null) {
            mDeviceManagerAdapter.refresh(mDeviceRecordList);
        }
    }

    public void init() {
        mListView = (ListView) findViewById(R.id.devmg_lv);
        mBackImageView = (ImageView) findViewById(R.id.devmg_back);
        mAddImageView = (ImageView) findViewById(R.id.devmg_add);

        mAllView = (LinearLayout) findViewById(R.id.devmg_ly);


        mBackImageView.setOnClickListener(this);
        mAddImageView.setOnClickListener(this);

        mUpdateView = (LinearLayout) findViewById(R.id.devmg_update_view);
        mNameView = (TextView) findViewById(R.id.devmg_update_name);
        mUidView = (TextView) findViewById(R.id.devmg_update_uid);
        mStatusView = (TextView) findViewById(R.id.devmg_update_status);
        mProgressBar = (ProgressBar) findViewById(R.id.devmg_update_pb);
        mGressView = (TextView) findViewById(R.id.devmg_update_gress);
        mConfirmView = (RelativeLayout) findViewById(R.id.devmg_update_confirm);
        mConfirmlyView = (LinearLayout) findViewById(R.id.devmg_update_confirm_ly);
        mConfirmView.setOnClickListener(this);

        mUpdateLogView = (LinearLayout) findViewById(R.id.devmg_update_log);
        mCurVersionView = (TextView) findViewById(R.id.devmg_update_log_curversion);
        mVersionView = (TextView) findViewById(R.id.devmg_update_log_version);
        mLogListView = (ListView) findViewById(R.id.devmg_update_log_lv);
        mUpdateLaterView = (RelativeLayout) findViewById(R.id.devmg_update_log_downlater);
        mUpdateNowView = (RelativeLayout) findViewById(R.id.devmg_update_log_downnow);
        mUpdateLaterView.setOnClickListener(this);
        mUpdateNowView.setOnClickListener(this);

        mUpdateNoversionView = (LinearLayout) findViewById(R.id.devmg_update_noversion);
        mNoVersionView = (TextView) findViewById(R.id.pup_devmg_update_noversion_version);
        mOKView = (RelativeLayout) findViewById(R.id.pup_devmg_update_noversion_ok);
        mOKView.setOnClickListener(this);

        // The same list object is handed to the adapter; later reloads replace the field and push
        // the new list through refresh.
        mDeviceRecordList = CloudEyeAPP.getDeviceDB().getDeviceRecords();

        mDeviceManagerAdapter = new DeviceManagerAdapter(this, mDeviceRecordList);

        mListView.setAdapter(mDeviceManagerAdapter);

        mDeviceManagerAdapter.buttonSetOnclick(new DeviceManagerAdapter.ButtonInterface() {
            @Override
            public void onclick(View view, final int position, int which) {

                // Refuses any row action while a control request is still outstanding, so at most
                // one row operation is queued against the SDK at once.
                if (canDoOperation() == false) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }

                // The adapter may report a click after the last row was deleted; an empty list
                // gives no position to act on.
                if (mDeviceRecordList == null || mDeviceRecordList.size() == 0) {
                    return;
                }

                // Saved before the switch because the capability and firmware results arrive later
                // on the handler and look up the row again by this index.
                mCurPos = position;

                // which tells which row button was pressed: 1 delete, 2 edit, 3 device info, 4
                // live view, 5 firmware check.
                switch (which) {
                    // The delete only happens when the dialog's confirm button is pressed; the
                    // dialog is not modal for the worker threads, which keep running.
                    case 1:
                        AlertDialog.Builder normalDialog = new AlertDialog.Builder(DeviceManageActivity.this);
                        normalDialog.setIcon(R.mipmap.notice);
                        normalDialog.setTitle(CloudEyeAPP.getInstance().getString(R.string.prompt));
                        normalDialog.setMessage(CloudEyeAPP.getInstance().getString(R.string.are_you_sure_to_delete));
                        normalDialog.setPositiveButton(CloudEyeAPP.getInstance().getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // position is the captured index from the button press, so
                                        // it refers to the row as it was when the dialog opened.
                                        DeviceRecord deviceRecord = mDeviceRecordList.get(position);

                                        if (deviceRecord != null) {
                                            // Looked up before removing the login entry, because
                                            // the handle is what lets the logout map log the
                                            // device out later.
                                            long handle = CloudEyeAPP.getUserId(deviceRecord.getUid());

                                            // The login map is shared application state, so it is
                                            // locked on itself as the other users of it in this
                                            // file do.
                                            synchronized (CloudEyeAPP.mLoginMap) {
                                                CloudEyeAPP.mLoginMap.remove(deviceRecord.getUid());
                                            }

                                            // A zero handle means the device is not logged in, so
                                            // there is nothing to log out.
                                            if (handle != 0) {
                                                synchronized (CloudEyeAPP.mLogoutMap) {
                                                    CloudEyeAPP.mLogoutMap.put(deviceRecord.getUid(), handle);
                                                }
                                            }

                                            // update to server
                                            CloudEyeAPP.uploadDevice("3", deviceRecord.getUid());
                                            // Local cleanup covers the device table, its alarm
                                            // rules, the alarm subscription and the server-address
                                            // link, so no record of the UID remains in these
                                            // stores.
                                            CloudEyeAPP.getDeviceDB().delDeviceRecord(deviceRecord.getUid());
                                            CloudEyeAPP.getAlarmRuleDB().delAlarmRuleRecord(deviceRecord.getUid());
                                            CloudEyeAPP.onSubcribeAlarm(2, deviceRecord.getUid());

                                            // 删除绑定服务器地址关联
                                            CloudEyeAPP.getServerAddr4DevDB().delServerAddr4Dev(deviceRecord.getUid());

                                            // Clears the remembered last-used device when it is
                                            // the one being deleted.
                                            if (deviceRecord.getUid().equals(CloudEyeAPP.mDevLastUid)) {
                                                CloudEyeAPP.mDevLastUid = "";
                                            }

                                            // 删除预打开通道
                                            if (CloudEyeAPP.mPreOpenChannel != null
                                                    && CloudEyeAPP.mPreOpenChannel.getUid() != null
                                                    && CloudEyeAPP.mPreOpenChannel.getUid().equals(deviceRecord.getUid())) {
                                                // Which pre-open-channel file to delete depends on
                                                // the login model: model 1 uses one file name and
                                                // model 2 another.
                                                String dir = "";
                                                if (CloudEyeAPP.mLoginModel == 1) {
                                                    dir = "/preopenchannel.dat";
                                                } else if (CloudEyeAPP.mLoginModel == 2) {
                                                    dir = "/localpreopenchannel.dat";
                                                }
                                                // 删除预打开通道
                                                AppUtil.deletefileV3(dir);
                                            }
                                        }

                                        // The row is removed from the list even when the record
                                        // was null, so the list stays in step with the database.
                                        mDeviceRecordList.remove(position);
                                        mDeviceManagerAdapter.refresh(mDeviceRecordList);
                                    }
                                });
                        normalDialog.setNegativeButton(CloudEyeAPP.getInstance().getString(R.string.close),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                        // 显示
                        normalDialog.show();
                        break;
                    // Opens the edit screen and passes the record both as a Parcelable and as
                    // separate string extras; a null record sends empty strings instead.
                    case 2:
                        Intent intent = new Intent(DeviceManageActivity.this, DeviceModifyActivity.class);
                        Bundle bundle = new Bundle();
                        DeviceRecord deviceRecord = mDeviceRecordList.get(position);
                        if (deviceRecord != null) {
                            bundle.putParcelable("devRecord", deviceRecord);

                            bundle.putString("DevUid", deviceRecord.getUid());
                            bundle.putString("DevName", deviceRecord.getDevName());
                            bundle.putString("UserName", deviceRecord.getUserName());
                            bundle.putString("Password", deviceRecord.getPassword());
                        } else {
                            bundle.putString("DevUid", "");
                            bundle.putString("DevName", "");
                            bundle.putString("UserName", "");
                            bundle.putString("Password", "");
                        }

                        // Set before leaving so onDestroy does not close the other activities.
                        mBackClickFlag = true;

                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    // The device must have a nonzero login handle; the capability query is then
                    // sent with the command value 4097 and its reply handled as opt 32.
                    case 3: {
                        DeviceRecord deviceRecord2 = mDeviceRecordList.get(position);
                        if (deviceRecord2 == null) {
                            LogUtils.i("Device Invalid");
                            break;
                        }

                        long hUserId = CloudEyeAPP.getUserId(deviceRecord2.getUid());
                        if (hUserId == 0) {
                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                            LogUtils.i("Device[" + deviceRecord2.getUid() + "] UserId Invalid");
                            break;
                        }

                        LogUtils.e(AppUtil.getTopStackInfo() + "deviceinfo click start");
                        // The result is not checked here; on success the screen changes only when
                        // the reply arrives as message 867, and on failure nothing is shown.
                        getDevInfoCapability(hUserId, 4097);
                        LogUtils.e(AppUtil.getTopStackInfo() + "deviceinfo click end");
                        break;
                    }
                    // Live view is allowed only for a device whose login entry exists with error
                    // code 0 and whose handle is nonzero.
                    case 4:
                        DeviceRecord deviceRecord3 = mDeviceRecordList.get(position);
                        if (deviceRecord3 == null) {
                            LogUtils.i("Device Invalid");
                            break;
                        }

                        synchronized (CloudEyeAPP.mLoginMap) {
                            DeviceLoginInfo deviceLoginInfo = CloudEyeAPP.mLoginMap.get(deviceRecord3.getUid());

                            // No login entry at all ends the case silently; each nonzero error
                            // code ends it with a toast.
                            if (deviceLoginInfo == null) {
                                break;
                            } else if (deviceLoginInfo.getErrorCode() == 29) {
                                AppUtil.showToast(getString(R.string.dev_password_error));
                                break;
                            } else if (deviceLoginInfo.getErrorCode() == 55) {
                                AppUtil.showToast(getString(R.string.string_uid_net_error));
                                break;
                            } else if (deviceLoginInfo.getErrorCode() != 0) {
                                AppUtil.showToast(getString(R.string.dev_is_loging));
                                break;
                            }
                        }

                        // A zero login handle is checked separately, because a zero error code
                        // alone does not prove the device has a session.
                        if (CloudEyeAPP.getUserId(deviceRecord3.getUid()) == 0) {
                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                            LogUtils.i("Device[" + deviceRecord3.getUid() + "] UserId Invalid");
                            break;
                        }

                        // A single-channel device opens with one view; any other channel count
                        // opens with split-screen value 2.
                        if (deviceRecord3.getChanNum() == 1) {
                            CloudEyeAPP.mSplitScreenNum = 1;
                        } else {
                            CloudEyeAPP.mSplitScreenNum = 2;
                        }
                        // Both intelligent-overlay preferences are turned off before opening live
                        // view, so it always starts with them off.
                        SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "opensmartrule", false);//默认关闭智能规则
                        SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "opensmartresult", false);
                        LogUtils.e(AppUtil.getTopStackInfo() + "realplay click start");
                        mBackClickFlag = true;
                        Intent intent3 = new Intent(DeviceManageActivity.this, MainActivity2.class);
                        Bundle bundle3 = new Bundle();
                        bundle3.putString("DevUid", deviceRecord3.getUid());
                        bundle3.putBoolean("FromDevManager", true);
                        intent3.putExtras(bundle3);
                        startActivity(intent3);
                        // This screen finishes after starting live view, with mBackClickFlag
                        // already set so the rest of the stack is kept.
                        finish();
                        LogUtils.e(AppUtil.getTopStackInfo() + "realplay click end");
                        break;
                    // The firmware check reads the device's current version, build date and
                    // upgrade value from its login entry; an upgrade value of 0 shows the "no new
                    // version" panel, and any other value queries the firmware server.
                    case 5:
                        if (CloudEyeAPP.getUserId(mDeviceRecordList.get(position).getUid()) == 0) {
                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                            break;
                        }

                        // Stored for the Update Now button and the status polling, which run after
                        // this handler has returned.
                        mCurDevUid = mDeviceRecordList.get(position).getUid();

                        int lastversion = -1;
                        int builddate = -1;
                        int updateNo = -1;

                        // A device with no login entry ends the case silently, and the -1 defaults
                        // are never used.
                        synchronized (CloudEyeAPP.mLoginMap) {
                            if (CloudEyeAPP.mLoginMap.get(mCurDevUid) == null) {
                                break;
                            }

                            lastversion = CloudEyeAPP.mLoginMap.get(mCurDevUid).getVersion();
                            builddate = CloudEyeAPP.mLoginMap.get(mCurDevUid).getBuildDate();
                            updateNo = CloudEyeAPP.mLoginMap.get(mCurDevUid).getUpgrade();
                        }

                        // Zero means there is no upgrade, so only the local panel is shown and no
                        // HTTP request is made.
                        if (updateNo == 0) {
                            mUpdateNoversionView.setVisibility(View.VISIBLE);

                            // The version is packed one byte per part in the top three bytes; for
                            // example 0x01020300 gives main 1, sub 2, min 3.
                            int mainversion = (lastversion >> 24) & 0xFF;
                            int subversion = (lastversion >> 16) & 0xFF;
                            int minversion = (lastversion >> 8) & 0xFF;

                            // The build date keeps the year in the upper 16 bits, the month in
                            // bits 8 to 15 and the day in the low byte.
                            int year = (builddate >> 16) & 0xFFFF;
                            int month = (builddate >> 8) & 0xFF;
                            int day = builddate & 0xFF;
                            String tempYear = String.valueOf(year);
                            String tempMonth = "";
                            String tempDay = "";
                            // Month and day are padded to two digits, so month 3 and day 7 become
                            // 03 and 07 after the year digits.
                            if (month < 10) {
                                tempMonth = "0" + month;
                            } else {
                                tempMonth = String.valueOf(month);
                            }

                            if (day < 10) {
                                tempDay = "0" + day;
                            } else {
                                tempDay = String.valueOf(day);
                            }

                            // Single-channel devices show two version parts, for example v1.2;
                            // others show three, for example v1.2.3.
                            String tempversion = "";
                            if (mDeviceRecordList.get(position).getChanNum() == 1) {
                                tempversion = "v" + mainversion + "." + subversion;
                            } else {
                                tempversion = "v" + mainversion + "." + subversion + "." + minversion;
                            }

                            String tempDate = tempYear + tempMonth + tempDay;
                            mNoVersionView.setText(tempversion + "." + tempDate);
                            break;
                        }

                        // Guards against a second HTTP check while the first is still waiting;
                        // mHttpFlag is cleared in both callbacks.
                        if (mHttpFlag == true) {
                            AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                            break;
                        }
                        mHttpFlag = true;
                        String language = "";
                        // Any system language containing "zh" asks for the cn change log; every
                        // other language asks for en.
                        if (AppUtil.getSysLanguage().contains("zh")) {
                            language = "cn";
                        } else {//英文
                            language = "en";
                        }

                        // The device type is chosen from the channel count: one channel is sent as
                        // IPCAM, anything else as NVR.
                        String type = "";
                        if (mDeviceRecordList.get(position).getChanNum() == 1) {
                            type = "IPCAM";
                        } else {
                            type = "NVR";
                        }
                        // The product id is the first four characters of the UID; a UID shorter
                        // than four characters makes substring throw.
                        String productId = mDeviceRecordList.get(position).getUid().substring(0, 4);
                        // The query sends the packed version and build date as the raw integers
                        // read above, not the formatted strings.
                        String url = "http://firmware.example:8001//api/v1/devFirmware?vendor=10&type=" + type + "&productId=" + productId +
                                "&version=" + lastversion + "&buildDate=" + builddate + "&language=" + language;

                        LogUtils.e("=====url===" + url);
                        OkHttpUtils.get().
                                url(url).
                                build().
                                connTimeOut(30000).
                                execute(new com.zhy.http.okhttp.callback.Callback() {
                                    @Override
                                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                                        // The result is handled in parseNetworkResponse, on the
                                        // HTTP library's worker thread, so it only hands the raw
                                        // text to the handler and returns null.
                                        mHttpFlag = false;
                                        String tempstr = response.body().string();
                                        UpdateDevResult updateDevResult = CloudEyeAPP.gson.fromJson(tempstr, UpdateDevResult.class);

                                        LogUtils.e("==xml==" + tempstr);

                                        // 获取 http请求结果
                                        if (updateDevResult.getResultCode() != null) {
                                            // A result code of 0 posts the whole JSON text for the
                                            // handler to parse again; any other code posts only
                                            // the code; a missing code posts nothing and the user
                                            // sees no reply.
                                            if (updateDevResult.getResultCode() == 0) {
                                                Message message = mDeviceManageHandler.obtainMessage();
                                                message.what = Result_succeed;
                                                message.obj = tempstr;

                                                mDeviceManageHandler.sendMessage(message);
                                            } else {
                                                Message message = mDeviceManageHandler.obtainMessage();
                                                message.what = Result_failed;
                                                message.arg1 = updateDevResult.getResultCode();
                                                mDeviceManageHandler.sendMessage(message);
                                            }
                                        }

                                        return null;
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        // Network and timeout errors both end up as
                                        // Result_timeout.
                                        mHttpFlag = false;

                                        Message message = mDeviceManageHandler.obtainMessage();
                                        message.what = Result_timeout;
                                        mDeviceManageHandler.sendMessage(message);
                                    }

                                    // Left empty because parseNetworkResponse already posted the
                                    // outcome.
                                    @Override
                                    public void onResponse(Object response, int id) {
                                        // 在此之前已经处理了
                                    }
                                });


                        break;
                }
            }
        });

        // Either broadcast action reloads the whole list from the database.
        mDataReceiver = new DataReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("notify_update_device");
        intentFilter.addAction("notify_update_device_all");// 刷新所有数据
        registerReceiver(mDataReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stopping here joins the worker threads and drops pending requests, so a reply that
        // arrives while paused is not matched.
        stopResponseThread();

        AppUtil.saveLog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here because the receiver was registered in init, which runs once per
        // instance.
        unregisterReceiver(mDataReceiver);
        // Unless the user navigated away from here on purpose, leaving this screen also closes the
        // app's other activities.
        if (!mBackClickFlag) {
            CloudEyeAPP.getInstance().finishActivitys();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Goes back to live view, starting it first if it is no longer on the activity
                // stack.
                if (!AppUtil.isExistActivity(MainActivity2.class, DeviceManageActivity.this)) {
                    Intent intent = new Intent(DeviceManageActivity.this, MainActivity2.class);
                    startActivity(intent);
                }

                finish();
                mBackClickFlag = true;
                // Returning false after finishing lets the system carry on with the key; the flag
                // is set so onDestroy keeps the other activities.
                ret = false;
                break;
            }
            default: {
                ret = super.onKeyDown(keyCode, event);
                break;
            }
        }
        return ret;
    }

    private class DataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds from the database rather than patching one row, because the broadcast
            // carries no device details that this code reads.
            mDeviceRecordList = CloudEyeAPP.getDeviceDB().getDeviceRecords();
            if (mDeviceManagerAdapter != null)
                mDeviceManagerAdapter.refresh(mDeviceRecordList);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consuming every event here blocks all touches, including the back and row buttons, while
        // an upgrade is running.
        if (mClickEnable == true) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.devmg_back: {
                // Same navigation as the hardware back key: reopen live view if it is gone, then
                // finish.
                mBackClickFlag = true;
                if (!AppUtil.isExistActivity(MainActivity2.class, DeviceManageActivity.this)) {
                    Intent intent = new Intent(DeviceManageActivity.this, MainActivity2.class);
                    startActivity(intent);
                }
                finish();
                break;
            }
            case R.id.devmg_add: {
                // Adding a device goes through the login screen with FromDevManager set, and this
                // screen finishes.
                mBackClickFlag = true;
                Intent intent = new Intent(DeviceManageActivity.this, LoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("FromDevManager", true);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.devmg_update_confirm:
                mUpdateView.setVisibility(View.GONE);
                break;
            case R.id.devmg_update_log_downlater:
                mUpdateLogView.setVisibility(View.GONE);
                break;
            // Sends the stored firmware details to the device; nothing is sent if no device was
            // picked or it has gone offline.
            case R.id.devmg_update_log_downnow: {
                mUpdateLogView.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(mCurDevUid)) {
                    long hUserId = CloudEyeAPP.getUserId(mCurDevUid);

                    if (hUserId == 0) {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        break;
                    }

                    // setDevUpdate also returns false when a request is still pending or
                    // mUpdateInfo is null, and in those cases nothing is shown.
                    setDevUpdate(hUserId, 8196, mUpdateInfo);
                }
                break;
            }
            case R.id.pup_devmg_update_noversion_ok:
                mUpdateNoversionView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    /**
     * Runs off the main thread, pulls SDK responses, pairs each with its pending request by
     * sequence number, and turns the reply into a handler message.
     */
    public class ResponseThread implements Runnable {
        @Override
        public void run() {

            // The flag is re-read after each GetResponse call, so stopping waits at most for one
            // call to return.
            while (mResposeThreadFlag) {
                // The argument 40 is passed to the SDK as is; a null or empty string means nothing
                // was read in this call and the loop polls again.
                String response_string = CloudEyeAPI.GetResponse(40);

                if (response_string != null && !TextUtils.isEmpty(response_string)) {

                    Gson gson = new Gson();

                    Responsev2Param response = gson.fromJson(response_string, Responsev2Param.class);

                    // Every reply is first read through the common header to get its sequence
                    // number, result and command, before the opt decides the full type.
                    int seqno = response.getHeader().getSeqNo();
                    int result = response.getHeader().getResult();
                    int cmd = response.getHeader().getCmd();
                    String seqno_string = String.valueOf(seqno);

                    // The lookup and removal happen under the lock, so the check thread cannot
                    // drop the same entry between them.
                    mLock4RequestMap.lock();
                    RequestParam request = mRequestMap.get(seqno_string);
                    // Replies with no pending entry, for example ones that already timed out or
                    // belong to another screen, are skipped without touching the counter.
                    if (request == null) {
                        mLock4RequestMap.unlock();
                        continue;
                    }
                    mRequestMap.remove(seqno_string);
                    mLock4RequestMap.unlock();
                    LogUtils.e("=response_string==" + response_string);

                    // The opt saved when sending selects how the reply is parsed.
                    switch (request.getOpt()) {
                        // 设备能力集
                        case 32: {
                            LogUtils.e(AppUtil.getTopStackInfo() + "deviceinfo Result[" + result + ":" + cmd + "===res==" + response_string + "]");
                            // The capability reply is accepted only with result 0 and command
                            // 40979; any other reply is dropped with no message.
                            if (result != 0 || cmd != 40979) {
                                break;
                            }

                            com.ml.cloudEye4AIPlusEN.model.Responsev24TranControl responsev24TranControl = gson.fromJson(response_string, com.ml.cloudEye4AIPlusEN.model.Responsev24TranControl.class);
                            if (responsev24TranControl == null) {
                                break;
                            }

                            com.ml.cloudEye4AIPlusEN.model.Responsev24TranControl.Param param4Response = responsev24TranControl.getParam();
                            if (param4Response == null) {
                                break;
                            }

                            String string4Base64 = param4Response.getBinaryData();
                            if (string4Base64 == null) {
                                break;
                            }
                            int size = param4Response.getDataSize();
                            // dataSize must be positive and no longer than the Base64 text; the
                            // text is cut to that length before decoding.
                            if (size <= 0 || size > string4Base64.length()) {
                                break;
                            }

                            // For example, dataSize 12 with a 16-character field keeps only the
                            // first 12 characters for the Base64 decode.
                            String string4ResData = string4Base64.substring(0, size);
                            DevInfoCapabilityParam devInfoCapabilityParam = gson.fromJson(AppUtil.Base64Decode(string4ResData), DevInfoCapabilityParam.class);

                            if ((devInfoCapabilityParam == null) ||
                                    (devInfoCapabilityParam.getBody() == null)) {
                                break;
                            }
                            List<DevInfoCapabilityParam.BodyBean.DevInfoCapabilityBean> DevInfoCapabilityList = devInfoCapabilityParam.getBody().getDevInfoCapability();

                            if (DevInfoCapabilityList != null) {
                                // Maps each capability value to its description; entries with no
                                // description are left out, and a repeated value keeps the last
                                // description.
                                ConcurrentHashMap<Integer, String> DevInfoFuncCapabilityMap = new ConcurrentHashMap<Integer, String>();//功能和描述集合
                                for (int index = 0; index < DevInfoCapabilityList.size(); index++) {
                                    Integer integer4Value = DevInfoCapabilityList.get(index).getValue();//value
                                    String string4FunDescribe = DevInfoCapabilityList.get(index).getDescribe();//功能描述
                                    if (string4FunDescribe != null) {
                                        DevInfoFuncCapabilityMap.put(integer4Value, string4FunDescribe);
                                    }
                                }

                                Message message = new Message();
                                message.obj = DevInfoFuncCapabilityMap;
                                // 867 is the what code the handler uses to open the device info
                                // screen with these capability values.
                                message.what = 867;
                                mDeviceManageHandler.sendMessage(message);
                            }
                            break;
                        }
                        // Upgrade start succeeds only when result is 0 and the command is 40983;
                        // anything else reports failure.
                        case REQUEST_SET_UPDATEDEV:
                            if (result == 0 && cmd == 40983) {
                                mDeviceManageHandler.sendEmptyMessage(MSG_updatedev_succeed);
                            } else {
                                mDeviceManageHandler.sendEmptyMessage(MSG_updatedev_failed);
                            }
                            break;
                        // A status reply with result 0 and command 40983 is decoded in
                        // getDevUpdateStatusRes; any other reply reports a failed status query.
                        case REQUEST_GET_UPDATEDEVSTATUS:
                            if (result == 0 && cmd == 40983) {
                                getDevUpdateStatusRes(response_string);
                            } else {
                                Message message = new Message();
                                message.what = MSG_updatedevstatus_failed;
                                mDeviceManageHandler.sendMessage(message);
                            }
                            break;
                        default:
                            break;
                    }

                    // Matched replies release their slot whatever the parse result, so
                    // canDoOperation becomes true again.
                    selfSubtractCounter();
                }
            }
            // Signals stopResponseThread that this loop has returned.
            mResposeThreadExitFlag = true;
        }
    }


    /**
     * Runs once a second and drops requests that were never answered, so a lost reply does not
     * block canDoOperation for good.
     */
    public class CheckRequestThread implements Runnable {
        @Override
        public void run() {

            // A fresh list of expired entries is built on each pass and removed after the scan.
            while (mCheckResponseThreadFlag) {
                ConcurrentHashMap<String, RequestParam> invalid_request_map = new ConcurrentHashMap<String, RequestParam>();

                /**
                 * 查询&更新过期超时响应包
                 */

                mLock4RequestMap.lock();
                // Each entry's time counts passes: it starts at 0, gains 1 each second, and once
                // above 10 it is dropped, about twelve passes after the send.
                Iterator<Map.Entry<String, RequestParam>> it_request = mRequestMap.entrySet().iterator();
                while (it_request.hasNext()) {
                    Map.Entry<String, RequestParam> entry = it_request.next();
                    String seqno_string = entry.getKey();
                    RequestParam requestParam = entry.getValue();

                    int curTime = requestParam.getTime();
                    // The counter is released as soon as an entry is found expired, one decrement
                    // per dropped request.
                    if (curTime > 10) {
                        invalid_request_map.put(seqno_string, requestParam);
                        selfSubtractCounter();
                    } else {
                        // replace writes back the same object; the setTime call has already
                        // updated it in place.
                        requestParam.setTime(curTime + 1);
                        mRequestMap.replace(seqno_string, requestParam);
                    }
                }

                // Expired keys are removed in a second loop over the collected copy, after the
                // scan of mRequestMap has finished.
                it_request = invalid_request_map.entrySet().iterator();
                while (it_request.hasNext()) {
                    Map.Entry<String, RequestParam> entry = it_request.next();
                    String seqno_string = entry.getKey();

                    mRequestMap.remove(seqno_string);
                }
                mLock4RequestMap.unlock();

                // The one-second sleep is the time unit of the timeout count above.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Signals stopResponseThread that this loop has returned.
            mCheckResponseThreadExitFlag = true;
        }
    }

    /**
     * Starts each worker only if it is not already running, so calling this on each onResume never
     * creates a second thread of either kind.
     */
    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");
        // Flags are set before start so the new thread sees its run flag as true on its first
        // check.
        if (mResponseThread == null) {
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            new Thread(mResponseThread).start();
        }

        if (mCheckRequestThread == null) {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            new Thread(mCheckRequestThread).start();
        }
        LogUtils.i("startResponseThread end");
    }


    /**
     * Must run on the main thread during onPause; it blocks until both workers have left their
     * loops, then drops every pending request.
     */
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");

        // Clears queued and delayed messages first, including the three-second upgrade polling, so
        // no result lands on a paused screen.
        mDeviceManageHandler.removeCallbacksAndMessages(null);

        // Clearing the run flags ends each loop after its current pass; the response loop may
        // still be inside a GetResponse call.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        // Polls every 40 ms until each thread sets its exit flag.
        while (mResposeThreadExitFlag == false) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        while (mCheckResponseThreadExitFlag == false) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Resets to the stopped state so the next startResponseThread starts both threads again.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;

        mResponseThread = null;
        mCheckRequestThread = null;

        // Each request still pending gives back one counter slot, and the map is then emptied.
        mLock4RequestMap.lock();
        for (int i = mRequestMap.size(); i > 0; i--) {
            selfSubtractCounter();
        }
        mRequestMap.clear();
        mLock4RequestMap.unlock();

        LogUtils.i("stopResponseThread end");
    }

    /**
     * Sends a control request with an empty body and the given command, and files it as opt 32 so
     * the reply becomes message 867; it returns false if another request is pending or the SDK
     * send returns 0.
     */
    public boolean getDevInfoCapability(long userId, int cmd) {
        int[] seqno = new int[1];
        Gson gson = new Gson();
        Header header = new Header();
        com.ml.cloudEye4AIPlusEN.model.Body body = new com.ml.cloudEye4AIPlusEN.model.Body();//body是个空body

        // Checked before sending so a second request cannot be filed while one is outstanding.
        if (canDoOperation() == false) {

            return false;
        }

        header.setCmd(cmd);

        RequestTranControl requestTranControl = new RequestTranControl();
        requestTranControl.setHeader(header);
        requestTranControl.setBody(body);

        String string4TranCtrl = gson.toJson(requestTranControl);
        // The request JSON is Base64 encoded and wrapped with its length in dataSize, the same
        // shape the response parsing reads back.
        String string4Base64 = AppUtil.Base64Encode(string4TranCtrl);

        TranControlParam tranCtrlParam = new TranControlParam();
        tranCtrlParam.setDataSize(string4Base64.length());
        tranCtrlParam.setBinaryData(string4Base64);
        String string4Request = gson.toJson(tranCtrlParam);

        // The counter is raised before the send and lowered again if the send fails, so a failure
        // does not leave a slot taken.
        selfPlusCounter();

        // A zero return from the SDK is taken as failure; seqno[0] is filled by the SDK and used
        // as the map key only on success.
        if (CloudEyeAPI.TranControl(userId, string4Request, seqno) == 0) {
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=getDevInfoCapability="
                    + CloudEyeAPI.GetLastError() + "][][" + cmd + "][" + userId));
            LogUtils.e(AppUtil.getTopStackInfo() + "=getDevInfoCapability=" + "][][" + cmd + "][" + userId);
            selfSubtractCounter();
            return false;
        }

        // Only opt, sequence number, command and time are read back by the worker threads; the
        // other fields are set to 0.
        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(32);
        requestParam.setChannel(0);
        requestParam.setStreamType(0);
        requestParam.setSeqno(seqno[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        // Time 0 starts the timeout count of the check thread.
        requestParam.setTime(0);

        String seqno_string = String.valueOf(seqno[0]);

        // Filed after the send, so a very fast reply read before this put finds no entry and is
        // skipped.
        mLock4RequestMap.lock();
        mRequestMap.put(seqno_string, requestParam);
        mLock4RequestMap.unlock();


        return true;
    }

    /**
     * Sends the firmware details as the body of an upgrade command through TranControlv2 and files
     * the request as REQUEST_SET_UPDATEDEV; it returns false when a request is pending, no details
     * are stored, or the send fails.
     */
    public boolean setDevUpdate(long userId, int cmd, UpdateDevParam.BodyBean mUpdateInfo) {
        if (canDoOperation() == false) {
            return false;
        }
        // mUpdateInfo is only set after a successful firmware lookup, so pressing Update Now
        // without one sends nothing.
        if(mUpdateInfo == null){
            return false;
        }

        int[] seqno = new int[1];

        // header
        UpdateDevParam updateDevParam = new UpdateDevParam();
        UpdateDevParam.HeaderBean headerBean = new UpdateDevParam.HeaderBean();
        headerBean.setCmd(cmd);
        updateDevParam.setHeader(headerBean);

        // body
        updateDevParam.setBody(mUpdateInfo);

        // The header holds only the command; the body carries version, build date, encrypt flag,
        // size, MD5 and firmware URL from the lookup.
        String string4ReqeustTranCtrl = mGson.toJson(updateDevParam);
        String string4Base64 = AppUtil.Base64Encode(string4ReqeustTranCtrl);

        // param
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(string4Base64.length());
        tranControlParam.setBinaryData(string4Base64);
        String string4Request = mGson.toJson(tranControlParam);

        // Counter handling matches getDevInfoCapability: raised before the send, lowered if the
        // send fails.
        selfPlusCounter();

        // 发送数据
        if (CloudEyeAPI.TranControlv2(userId, string4Request, seqno) == 0) {
            LogUtils.e(AppUtil.getTopStackInfo() + "====" + CloudEyeAPI.GetLastError());
            selfSubtractCounter();
            return false;
        }

        // The reply to this request is reported as MSG_updatedev_succeed or MSG_updatedev_failed
        // by the response thread.
        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(REQUEST_SET_UPDATEDEV);
        requestParam.setChannel(0);
        requestParam.setStreamType(0);
        requestParam.setSeqno(seqno[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);

        String seqno_string = String.valueOf(seqno[0]);

        mLock4RequestMap.lock();
        mRequestMap.put(seqno_string, requestParam);
        mLock4RequestMap.unlock();

        return true;
    }

    /**
     * Sends an empty-body status query with the given command through TranControlv2 and files it
     * as REQUEST_GET_UPDATEDEVSTATUS; it returns false when a request is pending or the send
     * fails.
     */
    public boolean getDevUpdateStatus(long userId, int cmd) {
        int[] seqno = new int[1];

        // header
        Header header = new Header();

        // body
        Body body = new Body();

        // While the previous status query is still pending this returns false, so that polling
        // tick sends nothing but the next tick is still scheduled.
        if (canDoOperation() == false) {
            return false;
        }

        header.setCmd(cmd);

        RequestTranControl requestTranControl = new RequestTranControl();
        requestTranControl.setHeader(header);
        requestTranControl.setBody(body);

        String string4TranCtrl = mGson.toJson(requestTranControl);
        String string4Base64 = AppUtil.Base64Encode(string4TranCtrl);

        TranControlParam tranCtrlParam = new TranControlParam();
        tranCtrlParam.setDataSize(string4Base64.length());
        tranCtrlParam.setBinaryData(string4Base64);
        String string4Request = mGson.toJson(tranCtrlParam);
        // Raised before the send and lowered on failure, matching the other send methods.
        selfPlusCounter();

        // 发送数据
        if (CloudEyeAPI.TranControlv2(userId, string4Request, seqno) == 0) {
            LogUtils.e(AppUtil.getTopStackInfo() + "====" + CloudEyeAPI.GetLastError());
            selfSubtractCounter();
            return false;
        }

        // The response thread routes the reply for this opt to getDevUpdateStatusRes.
        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(REQUEST_GET_UPDATEDEVSTATUS);
        requestParam.setChannel(0);
        requestParam.setStreamType(0);
        requestParam.setSeqno(seqno[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);

        String seqno_string = String.valueOf(seqno[0]);

        mLock4RequestMap.lock();
        mRequestMap.put(seqno_string, requestParam);
        mLock4RequestMap.unlock();

        return true;
    }

    /**
     * 获取设备状态消息
     *
     * @param response_string
     */
    public void getDevUpdateStatusRes(String response_string) {
        // Runs on the response thread, decodes the status reply and posts the progress and status
        // to the handler.
        Responsev24TranControl response24 = mGson.fromJson(response_string, Responsev24TranControl.class);
        if (response24 != null && response24.getParam() != null) {
            String string4BinaryData = response24.getParam().getBinaryData();
            int size4BinaryData = response24.getParam().getDataSize();

            // A missing payload or a dataSize that is zero, negative or longer than the text ends
            // without any message, so the UI keeps its last progress.
            if ((string4BinaryData == null) || (size4BinaryData <= 0) || (size4BinaryData > string4BinaryData.length())) {
                return;
            }

            // The payload is cut to dataSize, Base64 decoded and then parsed as JSON.
            string4BinaryData = string4BinaryData.substring(0, size4BinaryData);
            UpdateDevStatus updateDevStatus = mGson.fromJson(AppUtil.Base64Decode(string4BinaryData), UpdateDevStatus.class);
            LogUtils.e("==string4BinaryData===" + AppUtil.Base64Decode(string4BinaryData));

            // Progress goes in arg1 and the status code in arg2; a body that fails to parse
            // reports a failed status query.
            if (updateDevStatus != null && updateDevStatus.getBody() != null) {
                Message message = mDeviceManageHandler.obtainMessage();
                message.what = MSG_updatedevstatus_succeed;
                message.arg1 = updateDevStatus.getBody().getUpdateProgress();
                message.arg2 = updateDevStatus.getBody().getUpdateStatus();
                mDeviceManageHandler.sendMessage(message);
            } else {
                Message message = mDeviceManageHandler.obtainMessage();
                message.what = MSG_updatedevstatus_failed;
                mDeviceManageHandler.sendMessage(message);
            }
        }
    }

    /**
     * 延迟定时查询设备升级状态
     */
    public void UpdateStatus() {
        // Each call schedules one status query three seconds later; the handler calls this again
        // after each query, which makes the polling repeat.
        mDeviceManageHandler.sendEmptyMessageDelayed(MSG_start_updatedevstatus, 3000);
    }

    /**
     * True only when no request is outstanding; the lock gives a consistent read of mCounter
     * against the worker threads.
     */
    boolean canDoOperation() {
        boolean bCanDo = false;

        mLock4Counter.lock();

        if (mCounter == 0) {
            bCanDo = true;
        }

        mLock4Counter.unlock();

        return bCanDo;

    }

    /**
     * Called once before each SDK send.
     */
    void selfPlusCounter() {
        mLock4Counter.lock();
        mCounter++;
        mLock4Counter.unlock();
    }

    /**
     * Called on send failure, on each matched reply, on each timed-out entry and for each entry
     * cleared on stop.
     */
    void selfSubtractCounter() {
        mLock4Counter.lock();
        mCounter--;
        // The clamp keeps the count from going negative if a request is released more than once.
        if (mCounter < 0) {
            mCounter = 0;
        }
        mLock4Counter.unlock();
    }

    /**
     * Runs on the main thread and applies every result posted by the HTTP callback and the worker
     * threads to the views.
     */
    private class DeviceManageHandler extends Handler {
        private final WeakReference<DeviceManageActivity> deviceManageActivity;

        public DeviceManageHandler(DeviceManageActivity activity) {
            // Holds the activity weakly, but handleMessage uses the outer activity's fields
            // directly rather than this reference.
            deviceManageActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // The posted text is parsed a second time here because only the string was passed
                // across threads.
                case Result_succeed:
                    String xml = (String) msg.obj;
                    UpdateDevResult updateDevResult = CloudEyeAPP.gson.fromJson(xml, UpdateDevResult.class);

                    // 解析请求结果
                    if (updateDevResult.getBody() != null) {
                        // The change-log panel is shown first; if the device has no login entry by
                        // now the case ends with the panel visible but current version, log list
                        // and upgrade details unset.
                        mUpdateLogView.setVisibility(View.VISIBLE);
                        String version = updateDevResult.getBody().getVersion() + "." + updateDevResult.getBody().getBuildDate();
                        mVersionView.setText(version);

                        int lastversion = -1;
                        int builddate = -1;

                        // The current version is read again from the login map because it may have
                        // changed since the button press.
                        synchronized (CloudEyeAPP.mLoginMap) {
                            if (CloudEyeAPP.mLoginMap.get(mCurDevUid) == null) {
                                break;
                            }

                            lastversion = CloudEyeAPP.mLoginMap.get(mCurDevUid).getVersion();
                            builddate = CloudEyeAPP.mLoginMap.get(mCurDevUid).getBuildDate();
                        }

                        // Same byte unpacking as the firmware-check button: for 0x01020300 the
                        // parts are 1, 2 and 3.
                        int mainversion = (lastversion >> 24) & 0xFF;
                        int subversion = (lastversion >> 16) & 0xFF;
                        int minversion = (lastversion >> 8) & 0xFF;

                        int year = (builddate >> 16) & 0xFFFF;
                        int month = (builddate >> 8) & 0xFF;
                        int day = builddate & 0xFF;

                        String tempYear = String.valueOf(year);
                        String tempMonth = "";
                        String tempDay = "";
                        if (month < 10) {
                            tempMonth = "0" + month;
                        } else {
                            tempMonth = String.valueOf(month);
                        }

                        if (day < 10) {
                            tempDay = "0" + day;
                        } else {
                            tempDay = String.valueOf(day);
                        }

                        // Two parts for a single-channel device, three otherwise, as in the
                        // no-new-version panel.
                        String tempversion = "v" + mainversion + "." + subversion;
                        if (mDeviceRecordList.get(mCurPos).getChanNum() != 1) {
                            tempversion = tempversion + "." + minversion;
                        }
                        String tempDate = tempYear + tempMonth + tempDay;

                        // The text ends with " /" so it reads as the current version before the
                        // new version shown next to it.
                        mCurVersionView.setText(tempversion + "." + tempDate + " /");

                        // The log list from the server is shown as is; the adapter receives it
                        // even when it is null.
                        List<UpdateDevResult.BodyBean.LogListBean> lists = updateDevResult.getBody().getLogList();
                        LogDegreeAdapter logDegreeAdapter = new LogDegreeAdapter(lists, DeviceManageActivity.this);
                        mLogListView.setAdapter(logDegreeAdapter);

                        // 保存升级参数
                        mUpdateInfo = new UpdateDevParam.BodyBean();
                        // These fields are what setDevUpdate later sends; the server's uri becomes
                        // the firmware URL.
                        mUpdateInfo.setVersion(updateDevResult.getBody().getVersion());
                        mUpdateInfo.setBuildDate(updateDevResult.getBody().getBuildDate());
                        mUpdateInfo.setEncrypt(updateDevResult.getBody().getEncrypt());

                        mUpdateInfo.setFileSize(updateDevResult.getBody().getFileSize());
                        mUpdateInfo.setMd5(updateDevResult.getBody().getMd5());
                        mUpdateInfo.setFrimwareUrl(updateDevResult.getBody().getUri());

                    }
                    break;
                case Result_failed:
                    // Server result code 128 shows the status2 text; every other failure code
                    // shows the generic upgrade-failed toast.
                    if (msg.arg1 == 128) {
                        AppUtil.showToast(getString(R.string.string_dev_update_status2));
                    } else {
                        AppUtil.showToast(getString(R.string.string_dev_update_failed));
                    }
                    break;
                // Sent from the HTTP onError callback for both timeouts and connection errors.
                case Result_timeout:
                    AppUtil.showToast(getString(R.string.string_dev_update_timeout));
                    break;
                // The device accepted the upgrade: the progress panel opens, polling starts and
                // all touches are blocked until a final status arrives.
                case MSG_updatedev_succeed: {
                    String uid = mCurDevUid;
                    // Only the part before the first colon is shown; a UID without a colon is
                    // shown whole.
                    if (uid.contains(":")) {
                        String tempArr[] = uid.split(":");
                        uid = tempArr[0];
                    }

                    mUpdateView.setVisibility(View.VISIBLE);

                    mNameView.setText(mVersionView.getText().toString());
                    mUidView.setText(uid);
                    // Starts the three-second status polling loop.
                    UpdateStatus();

                    // Blocks touches through dispatchTouchEvent while the device upgrades.
                    mClickEnable = true;
                    break;
                }
                case MSG_updatedev_failed:
                    AppUtil.showToast(getString(R.string.string_dev_update_failed));
                    break;
                // One polling tick: queries the status if the device is still logged in and
                // schedules the next tick; when it is offline a toast is shown and polling stops.
                case MSG_start_updatedevstatus: {
                    long userId = CloudEyeAPP.getUserId(mCurDevUid);
                    if (userId == 0) {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        break;
                    }

                    // The command value 8197 is passed to the status query; its reply is filed
                    // under REQUEST_GET_UPDATEDEVSTATUS.
                    getDevUpdateStatus(userId, 8197);
                    // Rescheduled whether or not the query was sent, so a pending earlier query
                    // only skips this tick.
                    UpdateStatus();
                    break;
                }
                // Updates the progress bar and text with the reported percentage and picks the
                // status text from the status code.
                case MSG_updatedevstatus_succeed: {
                    int updateprogress = msg.arg1;
                    int updatestatus = msg.arg2;
                    // The progress value is used as reported, for example 45 sets the bar to 45
                    // and shows "45%".
                    mProgressBar.setProgress(updateprogress);
                    mGressView.setText(updateprogress + "%");
                    mStatusView.setTextColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.red));
                    switch (updatestatus) {
                        case 0:
                            mStatusView.setText(getString(R.string.string_dev_update_status0));
                            break;
                        case 1:
                            mStatusView.setText(getString(R.string.string_dev_update_status1));
                            break;
                        case 2:
                            mStatusView.setText(getString(R.string.string_dev_update_status2));
                            break;
                        case 3:
                            mStatusView.setText(getString(R.string.string_dev_update_status3));
                            break;
                        case 4:
                            mStatusView.setText(getString(R.string.string_dev_update_status4));
                            break;
                        case 5:
                            mStatusView.setText(getString(R.string.string_dev_update_status5));
                            break;
                        case 6:
                            mStatusView.setText(getString(R.string.string_dev_update_status6));
                            break;
                        // Status 7 and 8 are the final states: the confirm row appears, touch is
                        // unblocked and all pending messages, including the next poll, are
                        // removed.
                        case 7:
                            mStatusView.setText(getString(R.string.string_dev_update_status7));
                            mConfirmlyView.setVisibility(View.VISIBLE);
                            mClickEnable = false;
                            // Removing all messages here is what ends the polling loop started by
                            // UpdateStatus.
                            mDeviceManageHandler.removeCallbacksAndMessages(null);
                            break;
                        case 8:
                            mStatusView.setText(getString(R.string.string_dev_update_status8));
                            mConfirmlyView.setVisibility(View.VISIBLE);
                            mClickEnable = false;
                            mDeviceManageHandler.removeCallbacksAndMessages(null);
                            break;
                        default:
                            break;
                    }

                }
                break;
                case MSG_updatedevstatus_failed:
                    AppUtil.showToast(getString(R.string.string_dev_update_failed));
                    break;
                // Capability reply: the capability values become an integer list and the device
                // info screen opens for the row saved in mCurPos.
                case 867: {
                    ConcurrentHashMap<Integer, String> DevInfoFuncCapabilityMap = (ConcurrentHashMap<Integer, String>) msg.obj;
                    ArrayList<Integer> FunValueList = new ArrayList<Integer>();
                    // Only the keys are passed on; the descriptions collected by the response
                    // thread are not used here.
                    Iterator<Map.Entry<Integer, String>> it = DevInfoFuncCapabilityMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<Integer, String> entry = it.next();
                        FunValueList.add(entry.getKey());
                    }
                    // Set before finishing so onDestroy keeps the other activities.
                    mBackClickFlag = true;
                    Intent intent = new Intent(DeviceManageActivity.this, DeviceInfoActivity.class);
                    Bundle bundle = new Bundle();
                    // mCurPos is the index saved at the button press, so a list reload in between
                    // can point it at another row.
                    bundle.putString("DevUid", mDeviceRecordList.get(mCurPos).getUid());
                    bundle.putInt("ChanNum", mDeviceRecordList.get(mCurPos).getChanNum());
                    bundle.putIntegerArrayList("FuncValue", FunValueList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // This screen finishes after starting the info screen, the same way it does
                    // after opening live view.
                    finish();
                }
                break;
                default:
                    break;
            }
        }
    }
}
