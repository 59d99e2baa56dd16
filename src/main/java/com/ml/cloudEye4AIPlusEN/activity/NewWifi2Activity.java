/*
 * Runs one step of a device Wi-Fi setup: the user gives an SSID and password (typed, picked from a
 * scan list, or read from a QR code), and the phone joins that network. When a CONNECTED broadcast
 * arrives and the SSID field matches the current network, a worker thread posts two JSON requests
 * over HTTP: first it reads a serial number, then it sends the target network settings passed in
 * from the previous screen. Receivers registered in onResume feed scan results and connection
 * state into setWifiState. AsyncTasks scan and connect off the UI thread, and NewWifi2Handler
 * brings results back to the main thread to open NewWifi3Activity or re-enable the Next button.
 * The flags isClick, isFirst, isLinked, isGetUid and isSetWifi are shared by the UI thread, the
 * receivers, the tasks and the worker, and onResume resets them.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.model.IP4Wifi;
import com.ml.cloudEye4AIPlusEN.model.PostBody;
import com.ml.cloudEye4AIPlusEN.model.PostResponse;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlusEN.utils.TxVoiceUtil;
import com.ml.cloudEye4AIPlusEN.utils.WifiAutoConnectManager;
import com.ml.cloudEye4AIPlusEN.zxing.activity.CaptureActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Response;

/**
 * The activity is its own click listener, so one onClick switch on the view id serves the back,
 * help, search, QR and Next controls.
 */
public class NewWifi2Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for NewWifi2Handler. SET_DEV_SSID comes from a list pick; CONNECT_WIFI,
     * SET_WIFI_FAILED and GET_UID_FAILED come from DevConnectThread.
     */
    public static final int SET_DEV_SSID = 111;
    public static final int SET_SSID = 222;
    public static final int SET_DEV_TYPE = 333;
    public static final int SET_TYPE = 444;
    public static final int CONNECT_WIFI = 555;
    public static final int SET_WIFI_FAILED = 666;
    public static final int GET_UID_FAILED = 777;
    /**
     * REQ_QR_CODE is the request code passed to CaptureActivity and matched in onActivityResult;
     * REQ_PERM_CAMERA is the request code for the camera permission.
     */
    public static final int REQ_QR_CODE = 11002;
    public static final int REQ_PERM_CAMERA = 11003;
    public static final int SET_IP_FINISH = 811;
    public static final int SET_MASK_FINISH = 812;
    public static final int SET_GATEWAY_FINISH = 813;

    ImageView mWifiLine;
    ImageView mBackView;
    TextView mHelpTextView;
    RelativeLayout mNextRelativeLayout;
    EditText mSSIDEditText, mPswEditText;
    ImageButton mSearchImageButton, mQRImageButton;
    ToggleButton mEyeButton;
    /**
     * At most one of each task is kept. onClick cancels the previous task before starting a new
     * one, and ConnectAsyncTask clears its own field in onPostExecute.
     */
    WorkAsyncTask mWorkAsyncTask = null;
    ConnectAsyncTask mConnectAsyncTask = null;

    private WifiAutoConnectManager mWifiAutoConnectManager;
    private IntentFilter mWifiSearchIntentFilter, mWifiConnectIntentFilter;
    private BroadcastReceiver mWifiSearchBroadcastReceiver, mWifiConnectBroadcastReceiver;
    /**
     * Overwritten both by the scan-results broadcast and by WorkAsyncTask.onPostExecute, whichever
     * runs last.
     */
    List<ScanResult> mScanResultList = new ArrayList<>();
    /**
     * Volatile because setWifiState writes it on the main thread, while ConnectAsyncTask reads it
     * on a background thread after its 8 s wait.
     */
    volatile boolean isLinked = false;
    /**
     * Set by initSearchWindow. WorkAsyncTask dismisses it and sets it to null before it shows the
     * list dialog.
     */
    PopupWindow mSerarchWindow = null;
    /**
     * Built during field initialisation, on the main thread, so its messages and posted runnables
     * run on the main looper. As an inner class, handleMessage reaches the activity's fields
     * directly.
     */
    NewWifi2Handler mDevWifiConfigHandler = new NewWifi2Handler(NewWifi2Activity.this);
    /**
     * The list dialog from initSearchWindow2. Each call replaces it, and a list pick or a tap on
     * its background dismisses it.
     */
    private Dialog dialog;

    /**
     * The same list instance goes to the list adapter. WorkAsyncTask clears and refills it on each
     * scan.
     */
    List<IP4Wifi> mIP4WifiList = new ArrayList<>();
    /**
     * mSsid is set only by a list pick or a QR scan and drives mType. mUid is filled by
     * DevConnectThread and forwarded as "DevUid".
     */
    String mSsid = "", mUid = "";
    /**
     * The SSID text is not read here. mType changes only on a list pick or a QR scan, so a typed
     * SSID keeps whatever type was last chosen (open by default) when Next is pressed.
     */
    WifiAutoConnectManager.WifiCipherType mType = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS;
    /**
     * Both are 0 after onResume and are set to 1 by the search and Next buttons. WorkAsyncTask
     * shows the list only when mWifiListFrom is 1, and setWifiState starts DevConnectThread only
     * when mWifiConnectFrom is 1.
     */
    public int mWifiListFrom = 0;
    public int mWifiConnectFrom = 0;
    /**
     * Set on the first CONNECTED state so that later network broadcasts are ignored. Next,
     * onResume and an SSID mismatch clear it again.
     */
    boolean isFirst = false;
    /**
     * True from a valid Next tap until a failure path clears it; while it is set, further Next
     * taps only show a wait toast.
     */
    boolean isClick = false;
    /**
     * Progress markers for DevConnectThread. Its catch block reads them to decide which failure
     * messages to send.
     */
    boolean isGetUid = false;
    boolean isSetWifi = false;

    // 页面跳转带进来的参数
    String mNeedSSid = "", mNeedPsw = "";
    /**
     * These extras are not used on this screen. They are forwarded unchanged into the device
     * request (ssid, psk, authType) and on to NewWifi3Activity; getInt gives 0 when "type" is
     * absent.
     */
    int mNeedType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newwifi2);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A missing key makes getString return null, which replaces the empty default.
            mNeedSSid = bundle.getString("ssid");
            mNeedPsw = bundle.getString("psw");
            mNeedType = bundle.getInt("type");
        }
        // Receivers are only built here; onResume registers them and onPause unregisters them.
        init();
        initWifiState();
    }

    public void init() {
        mHelpTextView = (TextView) findViewById(R.id.newwifi2_help);
        String str = getString(R.string.string_new_wifi_help8);
        SpannableString spannable = new SpannableString(str);
        // The span's onClick does nothing. The span exists only to draw the help text red and
        // underlined, and taps reach the TextView's own click listener registered below.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.red));
                ds.setUnderlineText(true);
            }
        };
        // The span covers the whole string, from 0 to its length.
        spannable.setSpan(clickableSpan, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mHelpTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mHelpTextView.setText(spannable);

        mBackView = (ImageView) findViewById(R.id.newwifi2_back);
        mNextRelativeLayout = (RelativeLayout) findViewById(R.id.newwifi2_next);
        mSSIDEditText = (EditText) findViewById(R.id.newwifi2_ssid);
        mPswEditText = (EditText) findViewById(R.id.newwifi2_psw);
        mSearchImageButton = (ImageButton) findViewById(R.id.newwifi2_search);
        mQRImageButton = (ImageButton) findViewById(R.id.newwifi2_qrcode);
        mEyeButton = (ToggleButton) findViewById(R.id.newwifi2_eye);
        mWifiLine = (ImageView) findViewById(R.id.newwifi2_line);
        mEyeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 如果选中，显示密码
                if (isChecked) {
                    mPswEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mPswEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the password after switching between shown
                // and hidden text.
                mPswEditText.setSelection(mPswEditText.getText().length());
            }
        });
        mBackView.setOnClickListener(this);
        mHelpTextView.setOnClickListener(this);
        mNextRelativeLayout.setOnClickListener(this);
        mSearchImageButton.setOnClickListener(this);
        mQRImageButton.setOnClickListener(this);

        // Creates the TxVoiceUtil with the help text 500 ms after setup. It is posted through the
        // handler, so it runs on the main thread.
        mDevWifiConfigHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new TxVoiceUtil(getString(R.string.string_new_wifi_help3));
            }
        }, 500);
    }

    public void initWifiState() {

        // The filter also carries state and RSSI actions, but this receiver reacts only to
        // SCAN_RESULTS_AVAILABLE_ACTION, where it replaces mScanResultList with the static scan
        // results.
        mWifiSearchBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                    mScanResultList = WifiAutoConnectManager.getScanResults();
                }
            }
        };
        mWifiSearchIntentFilter = new IntentFilter();
        mWifiSearchIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        mWifiSearchIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mWifiSearchIntentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // Built from the application context's WifiManager. ConnectAsyncTask uses its wifiManager
        // field directly for enable, disable and add calls.
        mWifiAutoConnectManager = WifiAutoConnectManager.newInstance(wifiManager);

        // Of the actions received, only NETWORK_STATE_CHANGED_ACTION affects the flow; Wi-Fi
        // on/off states are ignored and supplicant errors are only logged.
        mWifiConnectBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                LogUtils.d("=action=" + action);
                //监听wifi状态
                if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                    int wifiState = intent.getIntExtra(
                            WifiManager.EXTRA_WIFI_STATE,
                            WifiManager.WIFI_STATE_UNKNOWN);
                    switch (wifiState) {

                        case WifiManager.WIFI_STATE_DISABLED:
                            break;

                        case WifiManager.WIFI_STATE_ENABLED:
                            break;
                    }
                } else if (action
                        .equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                    // The second argument is the default used when the broadcast has no error
                    // extra. Only ERROR_AUTHENTICATING gets its own log line.
                    int linkWifiResult = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 123);
                    LogUtils.e(mSsid + "linkWifiResult:" + linkWifiResult);
                    if (linkWifiResult == WifiManager.ERROR_AUTHENTICATING) {
                        LogUtils.e(mSsid + "onReceive:密码错误");
                    }
                } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    Parcelable parcelableExtra = intent
                            .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    NetworkInfo.DetailedState state = ((NetworkInfo) parcelableExtra)
                            .getDetailedState();
                    // 更新当前链接的WIFI信息
                    if (!isFirst) {
                        setWifiState(state);
                    }
                }
            }
        };
        mWifiConnectIntentFilter = new IntentFilter();// 监听器
        // ACTION_PICK_WIFI_NETWORK is in the filter, but the receiver has no branch for it.
        mWifiConnectIntentFilter.addAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
        mWifiConnectIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mWifiConnectIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        mWifiConnectIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWifiListFrom = 0;
        mWifiConnectFrom = 0;
        isFirst = false;
        isClick = false;
        isGetUid = false;
        isSetWifi = false;
        mNextRelativeLayout.setBackgroundColor(getResources().getColor(R.color.hei_l));
        // Registered on each resume and unregistered in onPause, so the receivers act only while
        // the screen is in the foreground.
        registerReceiver(mWifiConnectBroadcastReceiver, mWifiConnectIntentFilter);
        registerReceiver(mWifiSearchBroadcastReceiver, mWifiSearchIntentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The catch only logs it so that onPause always completes.
        try {
            unregisterReceiver(mWifiSearchBroadcastReceiver);
            unregisterReceiver(mWifiConnectBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 按下手机返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back goes explicitly to NewWifi1Activity and finishes this screen rather than
                // relying on the back stack.
                Intent intent = new Intent(NewWifi2Activity.this, NewWifi1Activity.class);
                startActivity(intent);
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 从二维码回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Expects ";"-separated fields: "S:" gives the SSID and "P:" gives the password, each
        // taken after the first colon. For example, "S:Net:5G;P:abcd1234" gives SSID "Net:5G" and
        // password "abcd1234". A string without ";" changes nothing, and a null result throws
        // inside the try and is only logged.
        if (requestCode == REQ_QR_CODE && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("QRScanResult");
            LogUtils.d("==scanResult=" + scanResult);
            try {
                if (scanResult.contains(";")) {
                    String[] string4Temp = scanResult.split(";");
                    for (int i = 0; i < string4Temp.length; i++) {
                        LogUtils.d("qr=======" + string4Temp[i]);
                        if (string4Temp[i].startsWith("S:")) {
                            mSsid = string4Temp[i].substring(string4Temp[i].indexOf(":") + 1);
                            mSSIDEditText.setText(mSsid);
                            // The cipher type comes from the SSID alone; the scanned password does
                            // not affect it.
                            mType = WifiAutoConnectManager.getCipherType(mSsid);
                        }
                        if (string4Temp[i].startsWith("P:")) {
                            mPswEditText.setText(string4Temp[i].substring(string4Temp[i].indexOf(":") + 1));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.newwifi2_back:
                Intent intent2 = new Intent(NewWifi2Activity.this, NewWifi1Activity.class);
                startActivity(intent2);
                finish();
                break;
            case R.id.newwifi2_search:
                // A cancelled AsyncTask never reaches onPostExecute, so only the newest scan can
                // open the list.
                if (mWorkAsyncTask != null) {
                    mWorkAsyncTask.cancel(true);
                    mWorkAsyncTask = null;
                }
                mWorkAsyncTask = new WorkAsyncTask();
                mWorkAsyncTask.execute();
                // Setting this after execute is enough, because onPostExecute runs later on the
                // main thread, after this click handler returns.
                mWifiListFrom = 1;
                break;
            case R.id.newwifi2_qrcode:
                // Without camera permission, this only requests it and returns; the scanner opens
                // only from a click made while permission is granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
                    //申请CAMERA权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                            .CAMERA}, REQ_PERM_CAMERA);
                    return;
                } else {
                    Intent intent = new Intent(NewWifi2Activity.this, CaptureActivity.class);
                    startActivityForResult(intent, REQ_QR_CODE);
                }
                break;
            case R.id.newwifi2_help:
                // The popup is rebuilt on every tap, then shown if hidden or dismissed if showing,
                // so the help button toggles it.
                Popup4PortraitUtil.initShowFindWindow(NewWifi2Activity.this, getString(R.string
                                .string_new_wifi_help13), getString(R.string.string_new_wifi_help14),
                        "", "");
                if (!Popup4PortraitUtil.mShowFind.isShowing()) {
                    Popup4PortraitUtil.showFindWindow(mBackView);
                } else {
                    Popup4PortraitUtil.mShowFind.dismiss();
                }
                break;
            case R.id.newwifi2_next:
                // Guards against a second connect attempt while the first is still in flight.
                // isClick is cleared only by the failure paths or by onResume.
                if (isClick) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                String ssid = mSSIDEditText.getText().toString().trim();
                String psw = mPswEditText.getText().toString().trim();
                if (TextUtils.isEmpty(ssid)) {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_dev_wifi_ssid));
                    return;
                }
                // The password must be empty (an open network) or at least 8 characters after
                // trimming. "abc" is rejected, while "" and "abcd1234" pass.
                if (!TextUtils.isEmpty(psw) && psw.length() < 8) {
                    AppUtil.showToast(getString(R.string.string_new_wifi_help10));
                    return;
                }
                if (mConnectAsyncTask != null) {
                    mConnectAsyncTask.cancel(true);
                    mConnectAsyncTask = null;
                }
                // The connect runs with the mType chosen by the last list pick or QR scan.
                mConnectAsyncTask = new ConnectAsyncTask(ssid, psw, mType);
                mConnectAsyncTask.execute();
                mWifiConnectFrom = 1;
                isLinked = false;
                // Clearing isFirst lets the next CONNECTED broadcast reach the device step. The
                // button turns grey until a failure path restores it.
                isFirst = false;
                isClick = true;
                mNextRelativeLayout.setBackgroundColor(getResources().getColor(R.color.hui_s));
                break;
            default:
                break;
        }
    }

    /**
     * Only CONNECTED, CONNECTING, DISCONNECTED, DISCONNECTING and FAILED change anything here; the
     * other states are no-ops.
     */
    public void setWifiState(NetworkInfo.DetailedState mState) {
        if (mState == NetworkInfo.DetailedState.AUTHENTICATING) {

        } else if (mState == NetworkInfo.DetailedState.BLOCKED) {

        } else if (mState == NetworkInfo.DetailedState.CONNECTED) {

            // isLinked tells a waiting ConnectAsyncTask that the link came up, and isFirst stops
            // later broadcasts from starting a second DevConnectThread.
            isLinked = true;
            isFirst = true;
            switch (mWifiConnectFrom) {
                case 1:
                    String dev = mSSIDEditText.getText().toString();
                    // If the field says "CamAP" but getSSID reports a different network, the flags
                    // and button reset so a later CONNECTED state can check again; otherwise the
                    // device exchange starts on its own thread.
                    if (dev.equals(mWifiAutoConnectManager.getSSID())) {
                        new Thread(new DevConnectThread()).start();
                    } else {
                        isFirst = false;
                        isClick = false;
                        mNextRelativeLayout.setBackgroundColor(getResources().getColor(R.color.hei_l));
                    }
                    break;
            }
        } else if (mState == NetworkInfo.DetailedState.CONNECTING) {
            isLinked = false;
        } else if (mState == NetworkInfo.DetailedState.DISCONNECTED) {
            isLinked = false;
        } else if (mState == NetworkInfo.DetailedState.DISCONNECTING) {
            isLinked = false;
        } else if (mState == NetworkInfo.DetailedState.FAILED) {
            isLinked = false;
        } else if (mState == NetworkInfo.DetailedState.IDLE) {

        } else if (mState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {

        } else if (mState == NetworkInfo.DetailedState.SCANNING) {

        } else if (mState == NetworkInfo.DetailedState.SUSPENDED) {

        }
    }

    /**
     * @param context
     * @param list    数据list
     * @param handler
     * @param what
     */
    public void initSearchWindow(Context context, final List<IP4Wifi> list, final Handler handler, final int what, String name) {
        // Builds a drop-down PopupWindow listing the entries. A pick sends a Message to the
        // handler, with what as the given code and obj as the chosen IP4Wifi, then closes the
        // window.
        View view = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.login_search, null);
        mSerarchWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable, outside-touchable and a background drawable are set together so that taps
        // outside the window dismiss it.
        mSerarchWindow.setFocusable(true);
        mSerarchWindow.setOutsideTouchable(true);
        ColorDrawable cd = new ColorDrawable(Color.parseColor("#f1f3fc"));
        mSerarchWindow.setBackgroundDrawable(cd);

        TextView title = (TextView) view.findViewById(R.id.login_search_name);
        title.setText(name);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.login_search);
        // Tapping the popup's outer layout closes it without sending a pick.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSerarchWindow.dismiss();
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.login_search_lv);
        WifiListAdapter wifiListAdapter = new WifiListAdapter(list, LayoutInflater.from(this));
        listView.setAdapter(wifiListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Message msg = new Message();
                msg.obj = list.get(position);
                msg.what = what;
                handler.sendMessage(msg);
                mSerarchWindow.dismiss();
            }
        });
    }

    //弹出查询界面
    public void showSearchWindow(View v) {
        // Must follow initSearchWindow, because mSerarchWindow is null until that call.
        mSerarchWindow.showAsDropDown(v);
    }

    /**
     * @param context
     * @param list    数据list
     * @param handler
     * @param what
     */
    public void initSearchWindow2(Context context, final List<IP4Wifi> list, final Handler handler, final int what, String name) {
        // The dialog is shown before its content is set. It spans the full width, dims what is
        // behind it by half, and closes on an outside tap.
        dialog = new Dialog(context, R.style.LoadWindowDialogStyle);
        dialog.show();
        View view2 = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(view2);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.5f);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        TextView title = (TextView) view2.findViewById(R.id.popup_aim);
        title.setText(name);
        ListView listView = (ListView) view2.findViewById(R.id.main_zhenlv_lv);
        // The adapter holds the caller's list itself, so it shows whatever that list contains when
        // rows are drawn.
        WifiListAdapter wifiListAdapter = new WifiListAdapter(list, LayoutInflater.from(this));
        listView.setAdapter(wifiListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The pick is delivered as a Message, so with mDevWifiConfigHandler it is handled
                // on the main thread under the given what code.
                Message msg = new Message();
                msg.obj = list.get(position);
                msg.what = what;
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        // Tapping the dialog's outer layout closes it without sending a pick.
        LinearLayout linearLayout = (LinearLayout) view2.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }

    /**
     * Shows each IP4Wifi as a name plus a signal icon. Score 0 hides the icon, scores 1 to 4 pick
     * one of four images, and any other score shows the name with the image visible and its
     * background left as it was.
     */
    class WifiListAdapter extends BaseAdapter {

        private List<IP4Wifi> mWifiList;
        private LayoutInflater mLayoutInflater;
        /**
         * -1 means no row is highlighted; setSelectItem changes which position is drawn grey.
         */
        private int selectItem = -1;

        public WifiListAdapter(List<IP4Wifi> wifiList, LayoutInflater inflater) {
            mWifiList = wifiList;
            mLayoutInflater = inflater;
        }

        @Override
        public int getCount() {
            return mWifiList.size();
        }

        @Override
        public Object getItem(int position) {
            return mWifiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated only when there is no recycled view; otherwise the old row is
            // refilled.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.fragment_wifi_list_item, null);
            }
            IP4Wifi sr = mWifiList.get(position);
            // The row keeps its IP4Wifi as its tag.
            convertView.setTag(sr);

            TextView textView = (TextView) convertView.findViewById(R.id.wifi_item_name);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.wifi_item_iv);

            int numLevel = sr.getScore();
            if (numLevel == 0) {
                textView.setText(sr.getName());
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                switch (numLevel) {
                    case 1:
                        textView.setText(sr.getName());
                        imageView.setBackgroundResource(R.mipmap.percent_5);
                        break;
                    case 2:
                        textView.setText(sr.getName());
                        imageView.setBackgroundResource(R.mipmap.percent_20);
                        break;
                    case 3:
                        textView.setText(sr.getName());
                        imageView.setBackgroundResource(R.mipmap.percent_60);
                        break;
                    case 4:
                        textView.setText(sr.getName());
                        imageView.setBackgroundResource(R.mipmap.percent_100);
                        break;
                    default:
                        textView.setText(sr.getName());
                        break;
                }
            }
            // White is set first because a recycled row may still be grey from an earlier
            // highlighted position.
            convertView.setBackgroundColor(Color.WHITE);
            if (position == selectItem) {
                convertView.setBackgroundColor(Color.GRAY);
            }
            return convertView;
        }


        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        /**
         * Swaps the backing list; rows pick it up the next time the adapter draws them.
         */
        public void setmWifiList(List<IP4Wifi> mWifiList) {
            this.mWifiList = mWifiList;
        }
    }

    /**
     * Scans off the UI thread and hands the results to the main thread, which turns them into
     * IP4Wifi entries and shows the pick list when the search button started it.
     */
    private class WorkAsyncTask extends AsyncTask<Void, Void, List<ScanResult>> {
        private List<ScanResult> mScanResult = new ArrayList<ScanResult>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<ScanResult> doInBackground(Void... params) {
            // 开始搜索
            if (WifiAutoConnectManager.startStan()) {
                mScanResult = WifiAutoConnectManager.getScanResults();
            }

            List<ScanResult> filterScanResultList = new ArrayList<ScanResult>();
            if (mScanResult != null) {
                // Copies into a new list, so the list handed to onPostExecute is separate from the
                // one getScanResults returned.
                for (ScanResult wifi : mScanResult) {
                    filterScanResultList.add(wifi);
                }
            }

            try {
                // A fixed 100 ms pause before returning; an interrupt is only logged.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return filterScanResultList;
        }

        @Override
        protected void onPostExecute(List<ScanResult> result) {
            super.onPostExecute(result);
            NewWifi2Activity.this.mScanResultList = result;
            // Cleared in place because the adapter of an earlier dialog may still hold this same
            // list.
            mIP4WifiList.clear();
            for (int i = 0; i < result.size(); i++) {
                // Results with an empty SSID are skipped. The score comes from getSignalNumsLevel
                // with the result's level and 5.
                if (!TextUtils.isEmpty(result.get(i).SSID)) {
                    IP4Wifi ip4Wifi = new IP4Wifi();
                    ip4Wifi.setName(result.get(i).SSID);
                    ip4Wifi.setScore(WifiAutoConnectManager.getSignalNumsLevel(result.get(i).level, 5));
                    mIP4WifiList.add(ip4Wifi);
                }
            }
            if (mSerarchWindow != null) {
                mSerarchWindow.dismiss();
            }
            mSerarchWindow = null;
            // The list dialog opens only for a scan started by the search button, and a pick comes
            // back as SET_DEV_SSID.
            switch (mWifiListFrom) {
                case 1:
                    initSearchWindow2(NewWifi2Activity.this, mIP4WifiList, mDevWifiConfigHandler, SET_DEV_SSID, getString(R.string.dev_wifi_config_string_wifi_list));
                    break;
            }
        }
    }

    private class NewWifi2Handler extends Handler {
        private final WeakReference<NewWifi2Activity> devWifiConfigActivity;

        public NewWifi2Handler(NewWifi2Activity activity) {
            devWifiConfigActivity = new WeakReference<NewWifi2Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A list pick sets the SSID field and derives the cipher type from the chosen
                // name.
                case SET_DEV_SSID:
                    IP4Wifi ip4Wifi = (IP4Wifi) msg.obj;
                    mSsid = ip4Wifi.getName();
                    mType = WifiAutoConnectManager.getCipherType(mSsid);
                    mSSIDEditText.setText(mSsid);
                    break;
                case CONNECT_WIFI:
                    // Success: moves to NewWifi3Activity with the serial number and the target
                    // network extras, and finishes this screen.
                    Intent intent = new Intent(NewWifi2Activity.this, NewWifi3Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("DevUid", mUid);
                    bundle.putString("ssid", mNeedSSid);
                    bundle.putString("psw", mNeedPsw);
                    bundle.putInt("type", mNeedType);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    NewWifi2Activity.this.finish();
                    break;
                case SET_WIFI_FAILED:
                    // Both failure codes unlock Next, restore its colour and show a toast naming
                    // the failed step.
                    isClick = false;
                    mNextRelativeLayout.setBackgroundColor(getResources().getColor(R.color.hei_l));
                    AppUtil.showToast(getString(R.string.dev_wifi_config_wifi_set_failed));
                    break;
                case GET_UID_FAILED:
                    isClick = false;
                    mNextRelativeLayout.setBackgroundColor(getResources().getColor(R.color.hei_l));
                    AppUtil.showToast(getString(R.string.dev_wifi_config_wifi_get_failed));
                    break;
            }
        }
    }

    /**
     * Joins the chosen network. A saved configuration is re-enabled if one exists; otherwise a new
     * one is created and enabled. The returned Boolean only reflects whether the enable call was
     * accepted, while the actual link is reported by the CONNECTED broadcast.
     */
    class ConnectAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private String ssid;
        private String password;
        private WifiAutoConnectManager.WifiCipherType type;
        WifiConfiguration tempConfig;

        public ConnectAsyncTask(String ssid, String password,
                                WifiAutoConnectManager.WifiCipherType type) {
            this.ssid = ssid;
            this.password = password;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Starts as true and is replaced by the enableNetwork outcome, or set to false when no
            // configuration can be built.
            Boolean result = true;
            //开启wifi
            try {
                Thread.sleep(100);
            } catch (InterruptedException ie) {
                LogUtils.e(ie.toString());
            }
            // After turning Wi-Fi on, the loop polls every 100 ms until the state leaves ENABLING,
            // so the configured-network calls below run on a radio that has finished starting.
            mWifiAutoConnectManager.openWifi();
            //开启wifi功能需要一段时间，所以要等到wifi
            //状态不再是WIFI_STATE_ENABLING的时候才能执行下面的语句
            while (mWifiAutoConnectManager.wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    LogUtils.e(ie.toString());
                }
            }

            // 开启wifi后判断是否配置过，若配置过，直接连接
            tempConfig = mWifiAutoConnectManager.isExsits(ssid);
            // 清除所有的以前链接信息
            for (WifiConfiguration c : mWifiAutoConnectManager.wifiManager.getConfiguredNetworks()) {
                mWifiAutoConnectManager.wifiManager.disableNetwork(c.networkId);
            }

            if (tempConfig != null) {
                LogUtils.d(ssid + "配置过！");
                // The true argument asks the system to disable the other networks and try this
                // one.
                boolean enabled = mWifiAutoConnectManager.wifiManager.enableNetwork(
                        tempConfig.networkId, true);
                // Cleared before the wait so that only a CONNECTED state arriving during the next
                // 8 s counts. Open networks skip the wait entirely.
                isLinked = false;
                LogUtils.d("rrr==" + enabled + "==ttt==" + type);
                if (!isLinked && type != WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS) {
                    // 等待链接
                    try {
                        Thread.sleep(8000);
                        if (!isLinked) {
                            // 链接失败
                            LogUtils.d(ssid + "连接失败！");
                            // After 8 s without a link, the network is disabled again and a
                            // failure dialog is shown on the UI thread.
                            mWifiAutoConnectManager.wifiManager.disableNetwork(tempConfig.networkId);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The screen may have been left during the wait; a dialog needs a live window.
                                    if (isFinishing()) return;
                                    isClick = false;
                                    // This path restores Next with the colour hei_s, while the
                                    // handler's failure paths use hei_l.
                                    mNextRelativeLayout.setBackgroundColor(getResources().getColor(R.color.hei_s));
                                    String title = "";
                                    // Next-started attempts (mWifiConnectFrom 1) get the device
                                    // title; otherwise the title is the connect text, "-", the
                                    // SSID and the failed text.
                                    if (mWifiConnectFrom == 1) {
                                        title = getString(R.string.dev_wifi_config_devwifi_connect_failed);
                                    } else {
                                        title = getString(R.string.dev_wifi_config_conn_wifi) + "-" + ssid
                                                + getString(R.string.dev_wifi_config_failed);
                                    }
                                    new AlertDialog.Builder(NewWifi2Activity.this)
                                            .setTitle(title)
                                            .setMessage(getString(R.string.dev_wifi_config_please_check_psw))
                                            .setNegativeButton(getString(R.string.cancel),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            dialog.dismiss();
                                                        }
                                                    }).show();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                LogUtils.d("result=" + enabled);
                result = enabled;
            } else { // 如果没有配置过此wifi，则创建新的链接网络
                LogUtils.d(ssid + "没有配置过！");
                // Taken for an open-type SSID with a non-empty password. It adds and enables a new
                // configuration with no 8 s wait, so a failure here shows no dialog.
                if (type == WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS && !TextUtils.isEmpty(password)) {
                    if (!TextUtils.isEmpty(password)) {
                        WifiConfiguration wifiConfig = mWifiAutoConnectManager
                                .createWifiInfo(ssid, password, type);
                        // A null configuration ends this attempt with false and does not touch the
                        // network.
                        if (wifiConfig == null) {
                            LogUtils.d("wifiConfig is null!");
                            result = false;
                        } else {
                            LogUtils.d(wifiConfig.SSID);

                            // addNetwork returns the new network id, which is then enabled with
                            // the others disabled.
                            int netID = mWifiAutoConnectManager.wifiManager.addNetwork(wifiConfig);
                            boolean enabled = mWifiAutoConnectManager.wifiManager.enableNetwork(netID, true);
                            LogUtils.d("3799enableNetwork status enable=" + enabled);
                            result = enabled;
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder;
                                final EditText inputServer = new EditText(
                                        NewWifi2Activity.this);
                                builder = new AlertDialog.Builder(NewWifi2Activity.this)
                                        .setTitle("请输入密码")
                                        .setView(inputServer)
                                        .setNegativeButton("取消",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                builder.setPositiveButton("连接",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                password = inputServer.getText()
                                                        .toString();
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        WifiConfiguration wifiConfig = mWifiAutoConnectManager
                                                                .createWifiInfo(
                                                                        ssid,
                                                                        password,
                                                                        type);
                                                        if (wifiConfig == null) {
                                                            LogUtils.d("wifiConfig is null!");
                                                        } else {
                                                            LogUtils.d(wifiConfig.SSID);

                                                            int netID = mWifiAutoConnectManager.wifiManager
                                                                    .addNetwork(wifiConfig);
                                                            boolean enabled = mWifiAutoConnectManager.wifiManager
                                                                    .enableNetwork(
                                                                            netID,
                                                                            true);
                                                            LogUtils.d("enableNetwork status enable="
                                                                    + enabled);
                                                        }
                                                    }
                                                }).start();
                                            }
                                        }).show();
                            }
                        });
                        result = false;
                    }
                } else {
                    // Taken for any secured type, or for an open type with an empty password.
                    LogUtils.d("33新建wifi模式");
                    WifiConfiguration wifiConfig = mWifiAutoConnectManager.createWifiInfo(ssid,
                            password, type);
                    if (wifiConfig == null) {
                        LogUtils.d("wifiConfig is null!");
                        result = false;
                    } else {
                        int netID = wifiConfig.networkId;
                        LogUtils.d("33==21111=" + netID);
                        // -1 is the id a configuration has before it is added, so only then is it
                        // added to get a real id.
                        if (netID == -1) {
                            netID = mWifiAutoConnectManager.wifiManager.addNetwork(wifiConfig);
                        }
                        LogUtils.d("33==2222=" + netID);
                        boolean enabled = mWifiAutoConnectManager.wifiManager.enableNetwork(netID,
                                true);
                        LogUtils.d("enableNetwork status enable=" + enabled);
                        // Same 8 s check as the saved-network path, but on failure it disables the
                        // id found or added just above.
                        isLinked = false;
                        if (!isLinked && type != WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS) {
                            // 等待链接
                            try {
                                Thread.sleep(8000);
                                if (!isLinked) {
                                    // 链接失败
                                    LogUtils.d(ssid + "连接失败！");
                                    // Disabling the network stops further retries on a network
                                    // that did not link in time.
                                    mWifiAutoConnectManager.wifiManager.disableNetwork(netID);

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The screen may have been left during the wait; a dialog needs a live window.
                                            if (isFinishing()) return;
                                            // The early return matches the saved-network path: no
                                            // dialog and no button reset once the screen is
                                            // finishing.
                                            isClick = false;
                                            mNextRelativeLayout.setBackgroundColor(getResources().getColor(R.color.hei_s));
                                            String title = "";
                                            if (mWifiConnectFrom == 1) {
                                                title = getString(R.string.dev_wifi_config_devwifi_connect_failed);
                                            } else {
                                                title = getString(R.string.dev_wifi_config_conn_wifi) + "-" + ssid
                                                        + getString(R.string.dev_wifi_config_failed);
                                            }
                                            new AlertDialog.Builder(NewWifi2Activity.this)
                                                    .setTitle(title)
                                                    .setMessage(getString(R.string.dev_wifi_config_please_check_psw))
                                                    .setNegativeButton(getString(R.string.cancel),
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog,
                                                                                    int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            }).show();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Here too the result reports only whether enableNetwork was accepted.
                        result = enabled;
                    }
                }

            }

            return result;
        }


        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Clearing the field lets the next Next tap start a fresh task; the Boolean itself is
            // not acted on.
            mConnectAsyncTask = null;
        }
    }

    /**
     * Runs after the phone joins the device's network. It reads a serial number, then sends the
     * target network settings, and reports the outcome to the handler.
     */
    public class DevConnectThread implements Runnable {

        @Override
        public void run() {
            try {
                // Waits 1 s after the CONNECTED state before the first request.
                Thread.sleep(1000);
                PostBody postBody = new PostBody();
                // The first request has type 0 and an empty DataBean. Its response's data serial
                // number becomes mUid.
                postBody.setDev(1);
                postBody.setCh(0);
                postBody.setType(0);
                postBody.setData(new PostBody.DataBean());
                String body = new Gson().toJson(postBody);
                LogUtils.e("===body==" + body);
                Response response;
                response = OkHttpUtils.postString().url("http://192.168.10.1:80/digest/frmDevicePara")
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .content(body)
                        .build().connTimeOut(5 * 1000).execute();
                if (response != null) {
                    String response_json = response.body().string();
                    LogUtils.e("==893=response_xml==" + response_json);
                    if (response_json != null) {
                        PostResponse postResponse = new Gson().fromJson(response_json, PostResponse.class);
                        if (postResponse != null && postResponse.getData() != null) {
                            // mUid keeps its earlier value when the response has no data object.
                            mUid = postResponse.getData().getSerialNumber();
                        }
                    }

                    if (!TextUtils.isEmpty(mUid)) {
                        // The second request has type 1 and carries the forwarded SSID, password
                        // and auth type, an empty MAC, and DHCP set to 1.
                        isGetUid = true;
                        PostBody postBody2 = new PostBody();
                        postBody2.setDev(1);
                        postBody2.setCh(0);
                        postBody2.setType(1);
                        PostBody.DataBean dataBean2 = new PostBody.DataBean();
                        PostBody.DataBean.ModifyApBean modifyApBean2 = new PostBody.DataBean.ModifyApBean();
                        PostBody.DataBean.ModifyApBean.STACfgBean stACfgBean2 = new PostBody.DataBean.ModifyApBean.STACfgBean();
                        PostBody.DataBean.ModifyApBean.IpAddrCfgBean ipAddrCfgBean2 = new PostBody.DataBean.ModifyApBean.IpAddrCfgBean();
                        stACfgBean2.setSsid(mNeedSSid);
                        stACfgBean2.setPsk(mNeedPsw);
                        stACfgBean2.setMac("");
                        stACfgBean2.setAuthType(mNeedType);
                        ipAddrCfgBean2.setDhcp(1);
                        modifyApBean2.setSTACfg(stACfgBean2);
                        modifyApBean2.setIpAddrCfg(ipAddrCfgBean2);
                        dataBean2.setModifyAp(modifyApBean2);
                        postBody2.setData(dataBean2);

                        String body2 = new Gson().toJson(postBody2);
                        Response response2 = OkHttpUtils.postString().url("http://192.168.10.1:80/digest/frmSwitchSTAPara")
                                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                                .content(body2)
                                .build().connTimeOut(5 * 1000).execute();

                        if (response2 != null) {
                            String response_json2 = response2.body().string();
                            LogUtils.e("==929=response_xmlV2==" + response_json2);
                            if (response_json2 != null) {
                                PostResponse postResponse = new Gson().fromJson(response_json2, PostResponse.class);
                                // Only a result of 0 counts as success: CONNECT_WIFI is sent and
                                // isSetWifi is set.
                                if (postResponse != null && postResponse.getResult() == 0) {
                                    mDevWifiConfigHandler.sendEmptyMessage(CONNECT_WIFI);
                                    isSetWifi = true;
                                }
                            }
                        }
                        // Any other outcome of the second request, including a non-zero result,
                        // reports SET_WIFI_FAILED.
                        if (!isSetWifi) {
                            mDevWifiConfigHandler.sendEmptyMessage(SET_WIFI_FAILED);
                        }
                    } else {
                        // An empty serial number stops the exchange before the second request.
                        mDevWifiConfigHandler.sendEmptyMessage(GET_UID_FAILED);
                    }
                }
            } catch (Exception e) {
                // The flags decide which failures to report. A failure before the serial number
                // arrives leaves both flags false, so both GET_UID_FAILED and SET_WIFI_FAILED are
                // sent and two toasts appear.
                if (!isGetUid) {
                    mDevWifiConfigHandler.sendEmptyMessage(GET_UID_FAILED);
                }
                if (!isSetWifi) {
                    mDevWifiConfigHandler.sendEmptyMessage(SET_WIFI_FAILED);
                }
                e.printStackTrace();
            }
        }
    }
}
