/*
 * Hands router Wi-Fi settings to a device over the device's own network. The user fills a device
 * SSID/password pair (from a scan list or a QR code), a router pair, and optional static IP
 * fields. The config button validates them, and ConnectAsyncTask joins the device network. The
 * connection receiver passes CONNECTED to setWifiState, which starts DevConnectThread; it reads a
 * serial number over HTTP and posts the router settings. On success the handler joins the router,
 * and the next matching CONNECTED opens DevWifiSearchActivity with that serial number. Flags
 * shared by the main thread and the workers keep these steps in order.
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
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import com.ml.cloudEye4AIPlusEN.utils.JumpToSettingUtil;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.ml.cloudEye4AIPlusEN.utils.WifiAutoConnectManager;
import com.ml.cloudEye4AIPlusEN.utils.WifiAutoConnectManager.WifiCipherType;
import com.ml.cloudEye4AIPlusEN.zxing.activity.CaptureActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Response;

/**
 * The activity is its own click listener for the search, QR, type, config and back views. Its two
 * broadcast receivers are built in initWifiState and are registered only between onResume and
 * onPause, so no Wi-Fi state reaches the flow while the screen is paused.
 */
public class DevWifiConfigActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes for DevWifiConfigHandler. SET_DEV_SSID and SET_SSID carry an IP4Wifi picked
     * from a scan list. The DEV variant writes the device fields and mType; the other writes the
     * router fields and mType2.
     */
    public static final int SET_DEV_SSID = 111;//扫描查询到的wifi名称
    public static final int SET_SSID = 222;//扫描查询到的wifi名称
    /**
     * SET_DEV_TYPE and SET_TYPE carry a WPA or WEP entry picked by hand, which overrides the type
     * inferred from the scan data for the matching side.
     */
    public static final int SET_DEV_TYPE = 333;//wifi类型选择
    public static final int SET_TYPE = 444;//wifi类型选择
    /**
     * CONNECT_WIFI is sent by DevConnectThread once the device accepts the router settings.
     * SET_WIFI_FAILED and GET_UID_FAILED each re-enable the config button and show a toast.
     */
    public static final int CONNECT_WIFI = 555;
    public static final int SET_WIFI_FAILED = 666;
    public static final int GET_UID_FAILED = 777;
    /**
     * Posted one second after the last edit of the IP or mask field, through mDelayIPRun and
     * mDelayMaskRun, to derive the next field from what was typed.
     */
    public static final int SET_IP_FINISH=811;
    public static final int SET_MASK_FINISH=812;
    public static final int SET_GATEWAY_FINISH=813;

    /**
     * Request codes for the QR scanner activity result and for the runtime camera permission
     * request.
     */
    public static final int REQ_QR_CODE = 11002;
    public static final int REQ_PERM_CAMERA = 11003;

    /**
     * Fields prefixed mDev describe the network joined first, the device side. The unprefixed
     * fields below describe the router whose credentials are sent to the device.
     */
    EditText mDevSSIDEditText;
    EditText mDevPswEditText;
    ImageButton mDevSearchImageButton;
    ImageButton mDevQRcodeImageButton;
    ToggleButton mDevEyeButton;
    TextView mDevTypeTextView;
    LinearLayout mDevTypeLayout;
    ImageView mDevWifiLine;
    ImageView mDevTypeLine;
    EditText mSSIDEditText;
    EditText mPswEditText;
    ImageButton mSearchImageButton;
    ToggleButton mEyeButton;
    TextView mTypeTextView;
    LinearLayout mTypeLayout;
    ImageView mWifiLine;
    ImageView mTypeLine;
    /**
     * When checked, the device is told to use DHCP, and the static IP, mask and gateway fields are
     * neither validated nor sent.
     */
    CheckBox mDHCPCheckBox;
    LinearLayout mIPLayout;
    EditText mIPaddrEditText;
    EditText mMaskEditText;
    EditText mGateWayEditText;
    RelativeLayout mConfigLayout;
    ImageView mBackImageView;

    /**
     * Refreshes mScanResultList whenever scan results become available.
     */
    private BroadcastReceiver mWifiSearchBroadcastReceiver;
    private IntentFilter mWifiSearchIntentFilter;

    /**
     * At most one scan task and one connect task run at a time, because each new start cancels and
     * replaces the previous one.
     */
    WorkAsyncTask mWorkAsyncTask = null;
    private BroadcastReceiver mWifiConnectBroadcastReceiver;
    private IntentFilter mWifiConnectIntentFilter;

    private WifiAutoConnectManager mWifiAutoConnectManager;
    ConnectAsyncTask mConnectAsyncTask = null;

    List<ScanResult> mScanResultList = new ArrayList<>();//wifi列表
    /**
     * Written on the main thread by setWifiState and read by ConnectAsyncTask's worker after its
     * eight-second wait. It is volatile so the worker sees the latest value.
     */
    volatile boolean isLinked = false;//连接状态
    /**
     * The single popup used for the WPA/WEP choice. It is dismissed and rebuilt on each open
     * rather than reused.
     */
    PopupWindow mSerarchWindow = null;
    DevWifiConfigHandler mDevWifiConfigHandler = new DevWifiConfigHandler(this);

    List<IP4Wifi> mIP4WifiList = new ArrayList<>();
    /**
     * Last picked or scanned SSID. Device and router picks share it, so it holds whichever was
     * chosen most recently.
     */
    String mSsid = "";//查询到的wifi名称--名称待连接设备
    /**
     * Serial number read from the device by DevConnectThread and handed on as the DevUid extra.
     */
    String mUid="";
    /**
     * mType is used when joining the device network and mType2 when joining the router. Both start
     * as open and change on scan picks, QR scans or manual type picks.
     */
    WifiCipherType mType = WifiCipherType.WIFICIPHER_NOPASS;//查询到的wifi类型
    WifiCipherType mType2 = WifiCipherType.WIFICIPHER_NOPASS;//查询到的wifi类型

    /**
     * 1 means the scan was started for the device fields and 2 for the router fields.
     * WorkAsyncTask.onPostExecute reads it to choose which message code the list will send.
     */
    public int mWifiListFrom = 0;//来自于哪个界面的
    /**
     * 1 while joining the device network, 2 while joining the router, 0 otherwise. setWifiState
     * and the failure dialog title branch on it.
     */
    public int mWifiConnectFrom = 0;//来自于哪个界面的
    /**
     * isFirst is set once a CONNECTED state has been handled, so later state broadcasts are
     * ignored until a new connect step clears it. isClick blocks a second config press while a
     * flow runs. isGetUid and isSetWifi record how far DevConnectThread got, for its exception
     * handler.
     */
    boolean isFirst = false;
    boolean isClick = false;
    boolean isGetUid=false;
    boolean isSetWifi=false;
    private Dialog dialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devwificonfig);
        init();
        initWifiState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen drops any half-finished flow state and restores the idle
        // button look, so an interrupted flow does not leave the button locked.
        mWifiListFrom = 0;
        mWifiConnectFrom = 0;
        isFirst = false;
        isClick = false;
        isGetUid=false;
        isSetWifi=false;
        mConfigLayout.setBackground(getDrawable(R.drawable.shape_btn_bg_selector2));
        // NETWORK_STATE_CHANGED is a sticky broadcast, so registering delivers the current state
        // at once. With mWifiConnectFrom just reset to 0, a CONNECTED state then only sets
        // isLinked and isFirst.
        registerReceiver(mWifiConnectBroadcastReceiver, mWifiConnectIntentFilter);
        registerReceiver(mWifiSearchBroadcastReceiver, mWifiSearchIntentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            unregisterReceiver(mWifiSearchBroadcastReceiver);
            unregisterReceiver(mWifiConnectBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These receivers were already unregistered in onPause. Unregistering a receiver that is
        // not registered throws IllegalArgumentException, which the catch absorbs.
        try {
            unregisterReceiver(mWifiSearchBroadcastReceiver);
            unregisterReceiver(mWifiConnectBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful scan is parsed. A cancelled scan leaves the device fields as they
        // were.
        if (requestCode == REQ_QR_CODE && resultCode == RESULT_OK) {
            //扫描二维码回传
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("QRScanResult");
            try {
                // Example: "S:Cam;P:pass1;" splits into "S:Cam" and "P:pass1", giving SSID Cam and
                // password pass1. Only the text after the first colon is kept, so a colon inside a
                // value survives, but a semicolon inside one splits it. A result without a
                // semicolon changes nothing. The cipher type is inferred from scan data, and the
                // type label is not updated.
                if (scanResult.contains(";")) {//二维码内容以;分隔，S:为wifi名称，P:为密码
                    String[] string4Temp = scanResult.split(";");
                    for (int i = 0; i < string4Temp.length; i++) {
                        if (string4Temp[i].startsWith("S:")) {
                            mSsid = string4Temp[i].substring(string4Temp[i].indexOf(":") + 1);
                            mDevSSIDEditText.setText(mSsid);
                            mType = WifiAutoConnectManager.getCipherType(mSsid);
                        }
                        if (string4Temp[i].startsWith("P:")) {
                            mDevPswEditText.setText(string4Temp[i].substring(string4Temp[i].indexOf(":") + 1));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Looks up the views and wires the listeners. It must run after setContentView and before
     * initWifiState, which writes into mSSIDEditText.
     */
    public void init() {
        mDevSSIDEditText = findViewById(R.id.devwifi_devssid);
        mDevPswEditText = findViewById(R.id.devwifi_devpsw);
        mDevSearchImageButton = findViewById(R.id.devwifi_search1);
        mDevQRcodeImageButton = findViewById(R.id.devwifi_qrcode);
        mDevEyeButton = findViewById(R.id.devwifi_deveye);
        mDevTypeTextView = findViewById(R.id.devwifi_devtype);
        mDevTypeLayout = findViewById(R.id.devwifi_devtype_ly);
        mDevWifiLine = findViewById(R.id.devwifi_devwifiline);
        mDevTypeLine = findViewById(R.id.devwifi_devtypeline);
        mSSIDEditText = findViewById(R.id.devwifi_ssid);
        mPswEditText = findViewById(R.id.devwifi_psw);
        mSearchImageButton = findViewById(R.id.devwifi_search2);
        mEyeButton = findViewById(R.id.devwifi_eye);
        mTypeTextView = findViewById(R.id.devwifi_type);
        mTypeLayout = findViewById(R.id.devwifi_type_ly);
        mWifiLine = findViewById(R.id.devwifi_line);
        mTypeLine = findViewById(R.id.devwifi_typeline);
        mDHCPCheckBox = findViewById(R.id.devwifi_dhcp);
        mIPLayout = findViewById(R.id.devwifi_ip_ly);
        mIPaddrEditText = findViewById(R.id.devwifi_ip);
        mMaskEditText = findViewById(R.id.devwifi_mask);
        mGateWayEditText = findViewById(R.id.devwifi_gateway);
        mConfigLayout = findViewById(R.id.devwifi_config);
        mBackImageView = findViewById(R.id.devwifi_back);

        mDevSearchImageButton.setOnClickListener(this);
        mDevQRcodeImageButton.setOnClickListener(this);
        mDevTypeLayout.setOnClickListener(this);
        mSearchImageButton.setOnClickListener(this);
        mTypeLayout.setOnClickListener(this);
        mConfigLayout.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);
        mDevEyeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text. Moving the selection to the end keeps
                // the cursor after the last character once the transformation has been swapped.
                if (isChecked){
                    mDevPswEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    mDevPswEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mDevPswEditText.setSelection(mDevPswEditText.getText().length());
            }
        });//可见性
        mEyeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    mPswEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    mPswEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mPswEditText.setSelection(mPswEditText.getText().length());
            }
        });//可见性
        // The box is checked before the listener is attached, so the initial state raises no
        // prompt.
        mDHCPCheckBox.setChecked(true);
        mDHCPCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mIPLayout.setVisibility(View.GONE);
                } else {
                    // Unchecking asks for confirmation. Cancel re-checks the box, which re-enters
                    // this listener with true and hides the IP block; confirm shows the block.
                    ShowLoadWindowUtil.showMsgCS(DevWifiConfigActivity.this, 0, getString(R.string.prompt), getString(R.string.dev_wifi_config_dhcp), true, getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShowLoadWindowUtil.dismiss();
                            mDHCPCheckBox.setChecked(true);
                        }
                    }, getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShowLoadWindowUtil.dismiss();
                            mIPLayout.setVisibility(View.VISIBLE);
                        }
                    });
                }

            }
        });//自动获取IP
        // Posted through the handler so the prompt appears 500 ms later on the main thread, after
        // onCreate has returned and the window exists.
        mDevWifiConfigHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                confirmWifiPermisson();
            }
        }, 500);//确定wifi权限
        mIPaddrEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: each edit removes the pending runnable and re-posts it, so
                // SET_IP_FINISH fires only one second after the last keystroke. For example,
                // eleven characters typed in quick succession yield a single message.
                if (mDelayIPRun != null) {
                    mDevWifiConfigHandler.removeCallbacks(mDelayIPRun);
                }
                mDevWifiConfigHandler.postDelayed(mDelayIPRun, 1000);
                LogUtils.e("ipwww==" + s.toString());
            }
        });
        mMaskEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same one-second debounce for the mask. SET_IP_FINISH also writes this field,
                // which restarts this timer, so a gateway is computed one second after the mask is
                // filled or cleared.
                if (mDelayMaskRun != null) {
                    mDevWifiConfigHandler.removeCallbacks(mDelayMaskRun);
                }
                mDevWifiConfigHandler.postDelayed(mDelayMaskRun, 1000);
                LogUtils.e("imsssw==" + s.toString());
            }
        });
    }

    /**
     * 依赖链接：确认wifi权限
     */
    public void confirmWifiPermisson() {
        // Shows a two-button prompt on every creation of the activity. Confirm opens the settings
        // screen through JumpToSettingUtil; cancel only closes the prompt. It reads no permission
        // state itself.
        ShowLoadWindowUtil.showMsgCS(DevWifiConfigActivity.this, 0, getString(R.string.prompt), getString(R.string.dev_wifi_config_string_check_wifi_permisson), true, getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowLoadWindowUtil.dismiss();
            }
        }, getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpToSettingUtil.gotoSetting(DevWifiConfigActivity.this);
                ShowLoadWindowUtil.dismiss();
            }
        });
    }

    /**
     * 依赖链接：初始化连接Wifi的参数
     */
    public void initWifiState() {
        // Only SCAN_RESULTS_AVAILABLE is acted on. The state and RSSI actions in this receiver's
        // filter arrive but change nothing.
        mWifiSearchBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {

                    mScanResultList = WifiAutoConnectManager.getScanResults();
                }
            }
        };
        mWifiSearchIntentFilter = new IntentFilter();
        mWifiSearchIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        mWifiSearchIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mWifiSearchIntentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        // Uses the application context's WifiManager, which WifiAutoConnectManager then holds and
        // the connect task uses through its wifiManager field.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        mWifiAutoConnectManager = WifiAutoConnectManager.newInstance(wifiManager);

        mWifiConnectBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                LogUtils.d("=action=" + action);
                if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {// 这个监听wifi的打开与关闭，与wifi的连接无关
                    switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)) {
                        case WifiManager.WIFI_STATE_ENABLED:
                            break;
                        case WifiManager.WIFI_STATE_ENABLING:
                            break;
                        case WifiManager.WIFI_STATE_DISABLING:
                            break;
                        case WifiManager.WIFI_STATE_DISABLED:
                            break;
                    }
                } else if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                    // 123 is the fallback when the broadcast carries no error extra. Only
                    // ERROR_AUTHENTICATING is logged, and nothing else reacts to this action.
                    int linkWifiResult = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 123);
                    LogUtils.e(mSsid + "linkWifiResult:" + linkWifiResult);
                    if (linkWifiResult == WifiManager.ERROR_AUTHENTICATING) {
                        LogUtils.e(mSsid + "onReceive:密码错误");
                    }
                } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    // 监听wifi的连接状态即是否连上了一个有效无线路由
                    // 获取的State对象则代表着连接成功与否等状态
                    NetworkInfo.DetailedState state = ((NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)).getDetailedState();

                    // Once isFirst is set, further state changes are ignored, so one CONNECTED
                    // broadcast advances the flow by at most one step.
                    if (!isFirst) {
                        setWifiState(state);
                    }
                }
            }
        };
        mWifiConnectIntentFilter = new IntentFilter();
        mWifiConnectIntentFilter.addAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
        mWifiConnectIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mWifiConnectIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        mWifiConnectIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        // Pre-fills the router SSID with the network the phone is on now and infers its cipher
        // into mType2. The router type label is left as it is.
        mSSIDEditText.setText(mWifiAutoConnectManager.getSSID());
        mType2 = mWifiAutoConnectManager.getCipherType(mWifiAutoConnectManager.getSSID());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.devwifi_back:
                finish();
                break;
            case R.id.devwifi_search1:
                // cancel(true) also keeps the old task's onPostExecute from running, so only the
                // newest scan opens a list.
                if (mWorkAsyncTask != null) {
                    mWorkAsyncTask.cancel(true);
                    mWorkAsyncTask = null;
                }

                mWorkAsyncTask = new WorkAsyncTask();
                mWorkAsyncTask.execute();

                // This is set after execute() and is still in time, because onPostExecute is
                // posted to the main thread and cannot run until this click handler returns.
                mWifiListFrom = 1;

                AppUtil.isMasklegal("192.168.2.21","255.255.255.240","192.168.2.17");

                break;
            case R.id.devwifi_qrcode:

                // Without the camera permission, the click only requests it and returns. The
                // scanner opens on a later click once the permission is granted.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQ_PERM_CAMERA);
                    return;
                }
                Intent intent = new Intent(DevWifiConfigActivity.this, CaptureActivity.class);
                startActivityForResult(intent, REQ_QR_CODE);
                break;
            case R.id.devwifi_devtype_ly:
                // A fixed two-entry choice with score 0, so the adapter shows no signal icons. The
                // pick comes back as SET_DEV_TYPE.
                mIP4WifiList.clear();
                IP4Wifi ip4wifi = new IP4Wifi();
                ip4wifi.setName("WPA");
                ip4wifi.setScore(0);
                mIP4WifiList.add(ip4wifi);
                IP4Wifi ip4wifi2 = new IP4Wifi();
                ip4wifi2.setName("WEP");
                ip4wifi2.setScore(0);
                mIP4WifiList.add(ip4wifi2);

                if (mSerarchWindow != null) {
                    mSerarchWindow.dismiss();
                }
                mSerarchWindow = null;
                initSearchWindow(this, mIP4WifiList, mDevWifiConfigHandler, SET_DEV_TYPE, getString(R.string.dev_wifi_config_string_type_model));
                // A freshly built window is not showing yet, so this branch always opens it below
                // the type line.
                if (!mSerarchWindow.isShowing()) {
                    showSearchWindow(mDevTypeLine);
                } else {
                    mSerarchWindow.dismiss();
                }
                break;
            case R.id.devwifi_search2:
                if (mWorkAsyncTask != null) {
                    mWorkAsyncTask.cancel(true);
                    mWorkAsyncTask = null;
                }

                mWorkAsyncTask = new WorkAsyncTask();
                mWorkAsyncTask.execute();
                mWifiListFrom = 2;
                break;
            case R.id.devwifi_type_ly:
                mIP4WifiList.clear();
                IP4Wifi ip4wifi3 = new IP4Wifi();
                ip4wifi3.setName("WPA");
                ip4wifi3.setScore(0);
                mIP4WifiList.add(ip4wifi3);
                IP4Wifi ip4wifi4 = new IP4Wifi();
                ip4wifi4.setName("WEP");
                ip4wifi4.setScore(0);
                mIP4WifiList.add(ip4wifi4);

                if (mSerarchWindow != null) {
                    mSerarchWindow.dismiss();
                }
                mSerarchWindow = null;
                initSearchWindow(this, mIP4WifiList, mDevWifiConfigHandler, SET_TYPE, getString(R.string.dev_wifi_config_string_type_model));
                if (!mSerarchWindow.isShowing()) {
                    showSearchWindow(mTypeLine);
                } else {
                    mSerarchWindow.dismiss();
                }
                break;
            case R.id.devwifi_config:
                // isClick stays true from here until a failure message, a connection to some other
                // network, the end of the router step, or onResume resets it.
                if (isClick) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                // Required fields are checked in screen order: device SSID, device password,
                // router SSID, router password. The first empty one produces its own toast and
                // stops the click.
                if (TextUtils.isEmpty(mDevSSIDEditText.getText().toString())) {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_dev_wifi_ssid));
                    return;
                }
                if (TextUtils.isEmpty(mDevPswEditText.getText().toString())) {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_dev_wifi_psw));
                    return;
                }
                if (TextUtils.isEmpty(mSSIDEditText.getText().toString())) {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_wifi_ssid));
                    return;
                }
                if (TextUtils.isEmpty(mPswEditText.getText().toString())) {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_wifi_psw));
                    return;
                }

                // Static IP checks run only when DHCP is off. Each field must be filled and well
                // formed, with the mask text going through the same helper as the gateway.
                // AppUtil.isMasklegal then checks the IP, mask and gateway together.
                if (!mDHCPCheckBox.isChecked()) {
                    if (TextUtils.isEmpty(mIPaddrEditText.getText().toString())) {
                        AppUtil.showToast(getString(R.string.dev_wifi_config_wifi_ip));
                        return;
                    }
                    if (TextUtils.isEmpty(mMaskEditText.getText().toString())) {
                        AppUtil.showToast(getString(R.string.dev_wifi_config_wifi_mask));
                        return;
                    }
                    if (TextUtils.isEmpty(mGateWayEditText.getText().toString())) {
                        AppUtil.showToast(getString(R.string.dev_wifi_config_wifi_gateway));
                        return;
                    }
                    if (!AppUtil.isIPlegal(mIPaddrEditText.getText().toString())) {
                        AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.dev_wifi_config_string_ip));
                        return;
                    }
                    if (!AppUtil.isGateWaylegal(mMaskEditText.getText().toString())) {
                        AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.dev_wifi_config_string_mask));
                        return;
                    }
                    if (!AppUtil.isGateWaylegal(mGateWayEditText.getText().toString())) {
                        AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.dev_wifi_config_string_gateway));
                        return;
                    }
                    if (!AppUtil.isMasklegal(mIPaddrEditText.getText().toString(),mMaskEditText.getText().toString(),mGateWayEditText.getText().toString())) {
                        AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.dev_wifi_config_string_ip) +","+
                                getString(R.string.dev_wifi_config_string_mask) +","+ getString(R.string.dev_wifi_config_string_gateway));
                        return;
                    }
                }


                if (mConnectAsyncTask != null) {
                    mConnectAsyncTask.cancel(true);
                    mConnectAsyncTask = null;
                }

                // First leg: joins the device network with mType. The flags below are set right
                // after execute(), before any state broadcast can be delivered, since broadcasts
                // also arrive on the main thread.
                mConnectAsyncTask = new ConnectAsyncTask(mDevSSIDEditText.getText().toString(), mDevPswEditText.getText().toString(), mType);
                mConnectAsyncTask.execute();
                mWifiConnectFrom = 1;
                isLinked = false;
                isFirst = false;
                isClick = true;
                mConfigLayout.setBackground(getResources().getDrawable(R.drawable.shape_btn_bg_pressed2));

                break;
        }
    }

    /**
     * 依赖链接：设置连接wifi的状态
     *
     * @param state
     */
    public void setWifiState(NetworkInfo.DetailedState state) {
        // Only CONNECTED moves the flow forward. The states that clear isLinked make
        // ConnectAsyncTask report a failure when its wait ends, and the remaining states change
        // nothing.
        if (state == NetworkInfo.DetailedState.AUTHENTICATING) {//正在验证身份信息
        } else if (state == NetworkInfo.DetailedState.BLOCKED) {//访问受阻，由于DNS中心问或IP地址重复等问题
        } else if (state == NetworkInfo.DetailedState.CONNECTED) {//已经连接上了
            // isFirst is set whatever mWifiConnectFrom holds, so with no attempt in progress a
            // CONNECTED broadcast only sets the two flags.
            isLinked = true;
            isFirst = true;
            switch (mWifiConnectFrom) {
                case 1:

                    // Case 1: the phone is on the device network as typed, so the HTTP exchange
                    // starts on its own thread. If it joined some other network, the flow is
                    // abandoned and the button restored. isLinked stays true in that case, so the
                    // waiting connect task shows no failure dialog.
                    if (mDevSSIDEditText.getText().toString().equals(mWifiAutoConnectManager.getSSID())) {

                        new Thread(new DevConnectThread()).start();
                    } else {
                        isFirst = false;
                        isClick = false;
                        mConfigLayout.setBackground(getDrawable(R.drawable.shape_btn_bg_selector2));
                    }

                    break;
                case 2:

                    // Case 2: the phone joined the router and the flow is complete. Cancelling the
                    // connect task interrupts its eight-second sleep, and the task's catch absorbs
                    // that, so no failure dialog follows. The serial number goes to
                    // DevWifiSearchActivity as DevUid.
                    if (mSSIDEditText.getText().toString().equals(mWifiAutoConnectManager.getSSID())) {
                        {
                            if (mConnectAsyncTask != null) {
                                mConnectAsyncTask.cancel(true);
                                mConnectAsyncTask = null;
                            }
                            Intent intent = new Intent(this,DevWifiSearchActivity.class);
                            Bundle bundle= new Bundle();
                            bundle.putString("DevUid",mUid);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            this.finish();
                            // These resets still run, because finish() only schedules the
                            // activity's teardown.
                            mWifiListFrom = 0;
                            mWifiConnectFrom = 0;
                            isFirst = false;
                            isClick = false;
                            isGetUid=false;
                            isSetWifi=false;
                            mConfigLayout.setBackground(getDrawable(R.drawable.shape_btn_bg_selector2));
                        }
                    } else {
                        isFirst = false;
                        isClick = false;
                        mConfigLayout.setBackground(getDrawable(R.drawable.shape_btn_bg_selector2));
                    }

                    break;
            }
        } else if (state == NetworkInfo.DetailedState.CONNECTING) {//正在连接中
            isLinked = false;
        } else if (state == NetworkInfo.DetailedState.DISCONNECTED) {//与网络的连接已经断开
            isLinked = false;
        } else if (state == NetworkInfo.DetailedState.DISCONNECTING) {//正在断开连接的过程中
            isLinked = false;
        } else if (state == NetworkInfo.DetailedState.FAILED) {//获取设备状态信息失败
            isLinked = false;
        } else if (state == NetworkInfo.DetailedState.IDLE) {//未连接状态
        } else if (state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {//正在获取设备IP地址的状态信息
        } else if (state == NetworkInfo.DetailedState.SCANNING) {//正在扫描设备状态信息
        } else if (state == NetworkInfo.DetailedState.SUSPENDED) {//已暂停状态
        }
    }
    /**
     * 依赖链接：设置wifi搜索弹框
     *
     * @param context
     * @param lists
     * @param handler
     * @param what
     * @param name
     */
    public void initSearchWindow(Context context, List<IP4Wifi> lists, Handler handler, int what, String name) {

        // Builds a new popup on each call. Picking row i posts a Message whose what is the
        // caller's code and whose obj is lists.get(i), then closes the popup, so the handler
        // receives the same IP4Wifi object shown in the row.
        View popWindowView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.login_search, null);

        mSerarchWindow = new PopupWindow(popWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable plus outside-touchable lets a tap outside the popup or the back key dismiss
        // it. The background drawable set next is required on older platform versions for outside
        // touches to register.
        mSerarchWindow.setFocusable(true); //设置PopupWindow可获得焦点
        mSerarchWindow.setOutsideTouchable(true); //设置PopupWindow可触摸补充区域
        mSerarchWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));
        TextView title = popWindowView.findViewById(R.id.login_search_name);
        title.setText(name);
        // A tap on the root layout around the list closes the popup.
        LinearLayout linearLayout = popWindowView.findViewById(R.id.login_search);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSerarchWindow.dismiss();
            }
        });//空白处关闭
        ListView listView = popWindowView.findViewById(R.id.login_search_lv);
        // The adapter keeps the caller's list itself, so later changes to mIP4WifiList also change
        // what an open list shows.
        WifiListAdapter wifiListAdapter = new WifiListAdapter(lists, LayoutInflater.from(this));
        listView.setAdapter(wifiListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Message msg = new Message();
                msg.obj = lists.get(i);
                msg.what = what;
                handler.sendMessage(msg);
                mSerarchWindow.dismiss();
            }
        });
    }

    /**
     * 依赖链接：显示wifi搜索弹框
     */
    public void showSearchWindow(View view) {
        // Anchors the popup below the given view. initSearchWindow must have run first, or
        // mSerarchWindow is null.
        mSerarchWindow.showAsDropDown(view);
    }
    /**
     * Created in a field initializer on the main thread, so every message is handled there. The
     * weak reference is stored, but the cases work directly on the enclosing activity's fields.
     */
    private class DevWifiConfigHandler extends Handler {
        private final WeakReference<DevWifiConfigActivity> devWifiConfigActivity;

        public DevWifiConfigHandler(DevWifiConfigActivity devWifiConfigActivity) {
            this.devWifiConfigActivity = new WeakReference<DevWifiConfigActivity>(devWifiConfigActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SET_DEV_SSID:
                    {
                        // Infers the cipher from scan data for the picked name. A type other than
                        // WPA or WEP leaves the label empty. The device password field is set to a
                        // fixed default, replacing anything typed.
                        IP4Wifi ip4Wifi = (IP4Wifi) msg.obj;
                        mSsid = ip4Wifi.getName();
                        mType = WifiAutoConnectManager.getCipherType(mSsid);
                        String type = "";
                        if (mType == WifiCipherType.WIFICIPHER_WPA) {
                            type = "WPA";
                        } else if (mType == WifiCipherType.WIFICIPHER_WEP) {
                            type = "WEP";
                        }
                        mDevSSIDEditText.setText(mSsid);
                        mDevTypeTextView.setText(type);
                        mDevPswEditText.setText("12345678");
                    }
                    break;
                case SET_SSID:
                    {
                        // Same as the device pick, but for the router fields and mType2. The
                        // router password is left untouched.
                        IP4Wifi ip4Wifi = (IP4Wifi) msg.obj;
                        mSsid = ip4Wifi.getName();
                        mType2 = WifiAutoConnectManager.getCipherType(mSsid);
                        String type = "";
                        if (mType2 == WifiCipherType.WIFICIPHER_WPA) {
                            type = "WPA";
                        } else if (mType2 == WifiCipherType.WIFICIPHER_WEP) {
                            type = "WEP";
                        }
                        mSSIDEditText.setText(mSsid);
                        mTypeTextView.setText(type);
                    }


                    break;
                case SET_DEV_TYPE:
                    {
                        // The manual pick overrides the inferred type. Only the two listed names
                        // are offered, so one branch always matches.
                        IP4Wifi ip4Wifi = (IP4Wifi) msg.obj;
                        mDevTypeTextView.setText(ip4Wifi.getName());
                        if ("WPA".equals(ip4Wifi.getName())) {
                            mType = WifiCipherType.WIFICIPHER_WPA;
                        } else if ("WEP".equals(ip4Wifi.getName())) {
                            mType = WifiCipherType.WIFICIPHER_WEP;
                        }
                    }
                    break;
                case SET_TYPE:
                    {
                        IP4Wifi ip4Wifi = (IP4Wifi) msg.obj;
                        mTypeTextView.setText(ip4Wifi.getName());
                        if ("WPA".equals(ip4Wifi.getName())) {
                            mType2 = WifiCipherType.WIFICIPHER_WPA;
                        } else if ("WEP".equals(ip4Wifi.getName())) {
                            mType2 = WifiCipherType.WIFICIPHER_WEP;
                        }
                    }
                    break;
                case CONNECT_WIFI:
                    // Second leg: joins the router with the router fields and mType2. Clearing
                    // isFirst lets the next CONNECTED broadcast reach case 2 of setWifiState.
                    // isClick stays set until that step ends.
                    if (mConnectAsyncTask != null) {
                        mConnectAsyncTask.cancel(true);
                        mConnectAsyncTask = null;
                    }

                    mConnectAsyncTask = new ConnectAsyncTask(mSSIDEditText.getText().toString(), mPswEditText.getText().toString(), mType2);
                    mConnectAsyncTask.execute();
                    mWifiConnectFrom = 2;
                    isLinked = false;
                    isFirst = false;
                    break;
                case SET_WIFI_FAILED:
                    // Ends the flow: re-enables the config button and restores its idle look
                    // before the toast.
                    isClick = false;
                    mConfigLayout.setBackground(getDrawable(R.drawable.shape_btn_bg_selector2));
                    AppUtil.showToast(getString(R.string.dev_wifi_config_wifi_set_failed));
                    break;
                case GET_UID_FAILED:
                    isClick = false;
                    mConfigLayout.setBackground(getDrawable(R.drawable.shape_btn_bg_selector2));
                    AppUtil.showToast(getString(R.string.dev_wifi_config_wifi_get_failed));
                    break;
                case SET_IP_FINISH:
                    // An invalid IP clears both dependent fields; a valid one gets a mask from
                    // AppUtil.getMask. Writing the mask either way restarts the mask watcher, so
                    // SET_MASK_FINISH follows one second later.
                    if (!AppUtil.isIPlegal(mIPaddrEditText.getText().toString())) {
                        AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb)+getString(R.string.dev_wifi_config_string_ip));
                        mMaskEditText.setText("");
                        mGateWayEditText.setText("");
                    } else {
                        mMaskEditText.setText(AppUtil.getMask(mIPaddrEditText.getText().toString()));
                    }
                    break;
                case SET_MASK_FINISH:

                    // Derives the gateway from the current IP and mask text. It also runs after
                    // the mask was cleared, in which case whatever getGateWay returns for those
                    // inputs replaces the gateway field.
                    mGateWayEditText.setText(AppUtil.getGateWay(mIPaddrEditText.getText().toString(), mMaskEditText.getText().toString()));
                    break;
            }
        }
    }
    /**
     * Field initializers run at construction, before onCreate calls init, so the text watchers
     * always find these runnables set.
     */
    private Runnable mDelayIPRun = new Runnable() {
        @Override
        public void run() {
            mDevWifiConfigHandler.sendEmptyMessage(SET_IP_FINISH);
        }
    };
    private Runnable mDelayMaskRun = new Runnable() {
        @Override
        public void run() {
            mDevWifiConfigHandler.sendEmptyMessage(SET_MASK_FINISH);
        }
    };
    /**
     * 依赖链接：wifi搜索的适配器
     */
    class WifiListAdapter extends BaseAdapter {

        /**
         * selectItem starts at -1, so no row is drawn gray until setSelectItem picks one.
         */
        private List<IP4Wifi> mWifiList;
        private LayoutInflater mLayoutInflater;
        private int selectItem = -1;

        public WifiListAdapter(List<IP4Wifi> wifiList, LayoutInflater layoutInflater) {
            mWifiList = wifiList;
            mLayoutInflater = layoutInflater;
        }

        @Override
        public int getCount() {
            return mWifiList.size();
        }

        @Override
        public Object getItem(int i) {
            return mWifiList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycles the row view when one is supplied. The tag carries the row's IP4Wifi.
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.fragment_wifi_list_item, null);
            }
            IP4Wifi sr = mWifiList.get(i);
            view.setTag(sr);
            TextView name = view.findViewById(R.id.wifi_item_name);
            ImageView score = view.findViewById(R.id.wifi_item_iv);
            int numLevel = sr.getScore();
            // Score 0 marks entries without a signal reading, such as the WPA/WEP choices, and
            // hides the icon. Scores 1 to 4 choose one of four icons. Any other score keeps the
            // icon visible with whatever background the recycled view last had.
            if (numLevel == 0) {
                name.setText(sr.getName());
                score.setVisibility(View.GONE);
            } else {
                score.setVisibility(View.VISIBLE);
                switch (numLevel) {
                    case 1:
                        name.setText(sr.getName());
                        score.setBackgroundResource(R.mipmap.percent_5);
                        break;
                    case 2:
                        name.setText(sr.getName());
                        score.setBackgroundResource(R.mipmap.percent_20);
                        break;
                    case 3:
                        name.setText(sr.getName());
                        score.setBackgroundResource(R.mipmap.percent_60);
                        break;
                    case 4:
                        name.setText(sr.getName());
                        score.setBackgroundResource(R.mipmap.percent_100);
                        break;
                    default:
                        name.setText(sr.getName());
                        break;
                }
            }
            // The background is reset on every bind so a recycled row does not keep the gray of a
            // previously selected position.
            view.setBackgroundColor(Color.WHITE);
            if (i == selectItem) {
                view.setBackgroundColor(Color.GRAY);
            }
            return view;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        public void setmWifiList(List<IP4Wifi> mWifiList) {
            this.mWifiList = mWifiList;
        }
    }

    /**
     * 依赖链接：搜索附近wifi的异步任务
     */
    private class WorkAsyncTask extends AsyncTask<Void, Void, List<ScanResult>> {

        /**
         * Starts a scan and takes the current results only if WifiAutoConnectManager reports that
         * the scan started; otherwise the list stays empty. Results are copied into a new list,
         * with null giving an empty one, and a 100 ms pause follows before they go to the main
         * thread.
         */
        private List<ScanResult> mScanResult = new ArrayList<ScanResult>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<ScanResult> doInBackground(Void... voids) {

            if (WifiAutoConnectManager.startStan()) {
                mScanResult = WifiAutoConnectManager.getScanResults();
            }

            List<ScanResult> filterScanResultList = new ArrayList<>();
            if (mScanResult != null) {
                for (ScanResult wifi : mScanResult) {
                    filterScanResultList.add(wifi);
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return filterScanResultList;
        }

        @Override
        protected void onPostExecute(List<ScanResult> scanResults) {
            super.onPostExecute(scanResults);
            mScanResultList = scanResults;
            mIP4WifiList.clear();
            // Entries with an empty SSID, as hidden networks report, are dropped. Each remaining
            // entry gets a score from its signal level via getSignalNumsLevel with 5 steps.
            // Duplicate SSIDs from several access points stay as separate rows.
            for (int i = 0; i < scanResults.size(); i++) {
                if (!TextUtils.isEmpty(scanResults.get(i).SSID)) {
                    IP4Wifi IP4temp = new IP4Wifi();
                    IP4temp.setName(scanResults.get(i).SSID);
                    IP4temp.setScore(WifiAutoConnectManager.getSignalNumsLevel(scanResults.get(i).level, 5));
                    mIP4WifiList.add(IP4temp);
                }
            }

            // Any open type popup is closed first, because the scan list is shown as a dialog
            // instead. With mWifiListFrom at 0, no list is shown.
            if (mSerarchWindow != null) {
                mSerarchWindow.dismiss();
            }
            mSerarchWindow = null;
            switch (mWifiListFrom) {
                case 1:
                    initSearchWindow2(DevWifiConfigActivity.this, mIP4WifiList, mDevWifiConfigHandler, SET_DEV_SSID, getString(R.string.dev_wifi_config_string_wifi_list));
                    break;
                case 2:
                    initSearchWindow2(DevWifiConfigActivity.this, mIP4WifiList, mDevWifiConfigHandler, SET_SSID, getString(R.string.dev_wifi_config_string_wifi_list));

                    break;
            }
        }
    }
    /**
     * 依赖链接：设置wifi搜索弹框
     *
     * @param context
     * @param lists
     * @param handler
     * @param what
     * @param name
     */
    public void initSearchWindow2(Context context, List<IP4Wifi> lists, Handler handler, int what, String name) {
        // Shows a new dialog on each call and stores it in dialog, which the row and background
        // handlers dismiss. The dialog is shown before its content is set, then widened to full
        // screen width with the backdrop dimmed to half.
        dialog = new Dialog(context, R.style.LoadWindowDialogStyle);
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.5f);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        TextView title = view.findViewById(R.id.popup_aim);
        title.setText(name);
        ListView listView = view.findViewById(R.id.main_zhenlv_lv);
        WifiListAdapter wifiListAdapter = new WifiListAdapter(lists, LayoutInflater.from(this));
        listView.setAdapter(wifiListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same message contract as initSearchWindow: what is the caller's code and obj is
                // the picked IP4Wifi.
                Message msg = new Message();
                msg.obj = lists.get(i);
                msg.what = what;
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        LinearLayout linearLayout = view.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 依赖链接：连接wifi的异步任务
     */
    class ConnectAsyncTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Holds the SSID, password and cipher type passed in at creation, so a running attempt
         * does not follow later field edits. The result only says whether enableNetwork accepted
         * the network; whether the connection came up is learned from the broadcast receiver.
         */
        private String ssid;
        private String password;
        private WifiCipherType type;
        WifiConfiguration tempConfig;

        public ConnectAsyncTask(String ssid, String password, WifiCipherType type) {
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
            // Short pause before touching the radio.
            try {
                Thread.sleep(100);
            } catch (InterruptedException ie) {
                LogUtils.e(ie.toString());
            }

            // Turns Wi-Fi on, then polls every 100 ms while the state is ENABLING, so the
            // configuration calls below run only after enabling has finished.
            mWifiAutoConnectManager.openWifi();

            while (mWifiAutoConnectManager.wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    LogUtils.e(ie.toString());
                }
            }

            tempConfig = mWifiAutoConnectManager.isExsits(ssid);

            // Every saved network is disabled first so the phone does not fall back to another
            // saved network while joining this one.
            List<WifiConfiguration> existingConfigs = mWifiAutoConnectManager.wifiManager.getConfiguredNetworks();
            for (WifiConfiguration c : existingConfigs) {
                mWifiAutoConnectManager.wifiManager.disableNetwork(c.networkId);
            }
            boolean result;

            if (tempConfig != null) {
                LogUtils.d(ssid + "配置过！");
                // Passing true to enableNetwork also disables all other networks, leaving this one
                // as the only candidate.
                result = mWifiAutoConnectManager.wifiManager.enableNetwork(tempConfig.networkId, true);
                // isLinked is cleared here, so only a CONNECTED state handled by setWifiState
                // during the wait below can set it again.
                isLinked = false;
                LogUtils.d("rrr==" + result+"==ttt=="+type);
                if (!isLinked) {

                    if (type != WifiCipherType.WIFICIPHER_NOPASS) {//如果获取的连接类型不是no_pass类型，那么，就需要自动尝试连接并等待返回结果

                        try {
                            // Fixed eight-second wait; if still not linked afterwards, the network
                            // is disabled and the failure dialog is posted. A cancel(true) during
                            // the wait interrupts the sleep, and the catch ends the attempt
                            // silently. For an open network there is no wait and no dialog.
                            Thread.sleep(8000);
                            if (!isLinked) {
                                LogUtils.d(ssid + "连接失败！");
                                mWifiAutoConnectManager.wifiManager.disableNetwork(tempConfig.networkId);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The screen may have been left during the wait; a dialog needs a live window.
                                        if (isFinishing()) return;
                                        isClick = false;
                                        mConfigLayout.setBackground(getDrawable(R.drawable.shape_btn_bg_selector2));
                                        String title;
                                        // The title depends on which leg failed: 1 means the
                                        // device network; otherwise it names the router SSID.
                                        if (mWifiConnectFrom == 1) {
                                            title = getString(R.string.dev_wifi_config_devwifi_connect_failed);
                                        } else {
                                            title = getString(R.string.dev_wifi_config_conn_wifi) + "-" + ssid + getString(R.string.dev_wifi_config_failed);
                                        }
                                        new AlertDialog.Builder(DevWifiConfigActivity.this)
                                                .setTitle(title)
                                                .setMessage(getString(R.string.dev_wifi_config_please_check_psw))
                                                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        dialogInterface.dismiss();
                                                    }
                                                }).show();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                LogUtils.d("result=" + result);
            } else {
                LogUtils.d(ssid + "没有配置过！");
                WifiConfiguration wifiConfig = null;
                // An open network with no password is joined by the new-configuration path below.
                if (type == WifiCipherType.WIFICIPHER_NOPASS && !TextUtils.isEmpty(password)) {
                    if (!TextUtils.isEmpty(password)) {
                        // A password given for a type inferred as open still builds and adds a
                        // fresh configuration with it. This path has no wait and no failure
                        // dialog.
                        wifiConfig = mWifiAutoConnectManager.createWifiInfo(ssid, password, type);
                        if (wifiConfig == null) {
                            LogUtils.d("wifiConfig is null!");
                            return false;
                        } else {
                            LogUtils.d(wifiConfig.SSID);
                            int netID = mWifiAutoConnectManager.wifiManager.addNetwork(wifiConfig);
                            result = mWifiAutoConnectManager.wifiManager.enableNetwork(netID, true);
                            LogUtils.d("3799enableNetwork status enable=" + result);
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final EditText inputServer = new EditText(DevWifiConfigActivity.this);
                                new AlertDialog.Builder(DevWifiConfigActivity.this)
                                        .setTitle("请输入密码")
                                        .setView(inputServer)
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        })
                                        .setPositiveButton("连接", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                password = inputServer.getText().toString();

                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        WifiConfiguration wifiConfig = mWifiAutoConnectManager.createWifiInfo(ssid, password, type);
                                                        if (wifiConfig == null) {
                                                            LogUtils.d("wifiConfig is null!");
                                                            return;
                                                        }

                                                        LogUtils.d(wifiConfig.SSID);

                                                        int netID = mWifiAutoConnectManager.wifiManager.addNetwork(wifiConfig);
                                                        boolean enabled = mWifiAutoConnectManager.wifiManager.enableNetwork(netID, true);
                                                        LogUtils.d("enableNetwork status enable=" + enabled);
                                                    }
                                                }).start();

                                            }
                                        }).show();
                            }
                        });
                        return false;
                    }
                } else {
                    LogUtils.d("33新建wifi模式");
                    // New-configuration path for every other case: a protected type, or an open
                    // type with an empty password.
                    wifiConfig = mWifiAutoConnectManager.createWifiInfo(ssid, password, type);
                    if (wifiConfig == null) {
                        LogUtils.d("wifiConfig is null!");
                        return false;
                    }

                    // createWifiInfo may return a configuration that already carries a network id.
                    // Only an id of -1 is added as a new network before enabling.
                    int netID = wifiConfig.networkId;
                    LogUtils.d("33==21111=" + netID);
                    if (netID == -1) {
                        netID = mWifiAutoConnectManager.wifiManager.addNetwork(wifiConfig);
                    }
                    LogUtils.d("33==2222=" + netID);
                    result = mWifiAutoConnectManager.wifiManager.enableNetwork(netID, true);
                    LogUtils.d("enableNetwork status enable=" + result);
                    isLinked = false;
                    if (!isLinked) {
                        if (type != WifiCipherType.WIFICIPHER_NOPASS) {//如果获取的连接类型不是no_pass类型，那么，就需要自动尝试连接并等待返回结果

                            try {
                                // Same eight-second check as the saved-network path, disabling the
                                // id that was just enabled.
                                Thread.sleep(8000);
                                if (!isLinked) {
                                    LogUtils.d(ssid + "连接失败！");
                                    mWifiAutoConnectManager.wifiManager.disableNetwork(netID);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The screen may have been left during the wait; a dialog needs a live window.
                                            if (isFinishing()) return;
                                            isClick = false;
                                            mConfigLayout.setBackground(getDrawable(R.drawable.shape_btn_bg_selector2));
                                            String title;
                                            if (mWifiConnectFrom == 1) {
                                                title = getString(R.string.dev_wifi_config_devwifi_connect_failed);
                                            } else {
                                                title = getString(R.string.dev_wifi_config_conn_wifi) + "-" + ssid + getString(R.string.dev_wifi_config_failed);
                                            }
                                            new AlertDialog.Builder(DevWifiConfigActivity.this)
                                                    .setTitle(title)
                                                    .setMessage(getString(R.string.dev_wifi_config_please_check_psw))
                                                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            dialogInterface.dismiss();
                                                        }
                                                    }).show();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }



                        }
                    }
                }
            }
            // The result is false when no configuration could be built, and otherwise is what
            // enableNetwork returned.
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Clears the reference when the task finishes, so the next start has nothing to
            // cancel. A cancelled task skips this method.
            mConnectAsyncTask = null;
        }
    }

    /**
     * 依赖链接：通过反射忘记指定netId的wifi配置
     *
     * @param wm
     * @param netId
     */
    public static void forgetNetwork(WifiManager wm, int netId) {
        // Looks up WifiManager's non-public forget(int, ActionListener) by reflection and calls it
        // with a null listener, removing the saved network with that id. A null manager returns at
        // once, and any lookup or call failure is only printed.
        try {
            if (wm == null)
                return;
            Method forgetMethod = wm.getClass().getDeclaredMethod(
                    "forget",
                    new Class[]{int.class,
                            Class.forName("android.net.wifi.WifiManager$ActionListener")});
            if (forgetMethod != null) {
                forgetMethod.setAccessible(true);

                forgetMethod.invoke(wm, netId, null);
                LogUtils.e("==forget==" + netId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Talks to the device with blocking HTTP calls, so it must run off the main thread. Step one
     * posts type 0 with an empty data object and reads the serial number into mUid. Step two posts
     * type 1 with the router SSID, password, auth type and IP settings. Results reach the UI only
     * as handler messages.
     */
    public class DevConnectThread implements Runnable {
        @Override
        public void run() {
            try {
                // Waits one second after the CONNECTED state before the first request.
                Thread.sleep(1000);
                String body = "";
                PostBody postBody=new PostBody();
                postBody.setDev(1);
                postBody.setCh(0);
                postBody.setType(0);
                postBody.setData(new PostBody.DataBean());
                Gson gson = new Gson();
                body = gson.toJson(postBody);
                LogUtils.e("===body==" + body);
                // The connect timeout is five seconds. A timeout or refused connection throws and
                // lands in the catch below.
                Response response = OkHttpUtils.postString().url("http://192.168.10.1:80/digest/frmDevicePara").mediaType(MediaType.parse("application/json; charset=utf-8")).content(body).build().connTimeOut(5000).execute();
                if (response != null) {
                    // A reply that is not valid JSON for PostResponse makes Gson throw, which also
                    // ends in the catch.
                    String response_xml = response.body().string();
                    LogUtils.e("==893=response_xml==" + response_xml);
                    if (response_xml != null) {

                        Gson gson2 = new Gson();
                        PostResponse postResponse = gson2.fromJson(response_xml, PostResponse.class);
                        if (postResponse!=null){
                            if (postResponse.getData()!=null){
                                mUid=postResponse.getData().getSerialNumber();
                            }
                        }
                    }
                    // An empty serial number, whether the reply had no data or no value, ends the
                    // flow with GET_UID_FAILED.
                    if (!TextUtils.isEmpty(mUid)){
                        isGetUid=true;
                        PostBody postBody2=new PostBody();
                        postBody2.setDev(1);
                        postBody2.setCh(0);
                        postBody2.setType(1);
                        PostBody.DataBean dataBean=new PostBody.DataBean();
                        PostBody.DataBean.ModifyApBean modifyApBean=new PostBody.DataBean.ModifyApBean();
                        PostBody.DataBean.ModifyApBean.STACfgBean stcfgBean=new PostBody.DataBean.ModifyApBean.STACfgBean();
                        PostBody.DataBean.ModifyApBean.IpAddrCfgBean ipAddrCfgBean=new PostBody.DataBean.ModifyApBean.IpAddrCfgBean();
                        // The router fields are read at send time, so the device receives what is
                        // on screen now.
                        stcfgBean.setSsid(mSSIDEditText.getText().toString());
                        stcfgBean.setPsk(mPswEditText.getText().toString());
                        stcfgBean.setMac("");

                        // Example: label WPA or WEP gives auth type 6. An empty label, which
                        // SET_SSID leaves when the inferred type is neither, gives 0.
                        if (mTypeTextView.getText().toString().equals("WPA")){
                            stcfgBean.setAuthType(6);
                        }else if (mTypeTextView.getText().toString().equals("WEP")){
                            stcfgBean.setAuthType(6);
                        }else {
                            stcfgBean.setAuthType(0);
                        }

                        // DHCP sends 1 with no addresses. Static sends 0 with the IP, mask and
                        // gateway strings as typed.
                        if (mDHCPCheckBox.isChecked()){
                            ipAddrCfgBean.setDhcp(1);
                        }else {
                            ipAddrCfgBean.setDhcp(0);
                            ipAddrCfgBean.setIP(mIPaddrEditText.getText().toString());
                            ipAddrCfgBean.setNetMask(mMaskEditText.getText().toString());
                            ipAddrCfgBean.setGateWay(mGateWayEditText.getText().toString());
                        }
                        modifyApBean.setSTACfg(stcfgBean);
                        modifyApBean.setIpAddrCfg(ipAddrCfgBean);
                        dataBean.setModifyAp(modifyApBean);
                        postBody2.setData(dataBean);
                        Gson gson3 = new Gson();
                        String body2 = gson3.toJson(postBody2);
                        Response response2 = OkHttpUtils.postString().url("http://192.168.10.1:80/digest/frmSwitchSTAPara").mediaType(MediaType.parse("application/json; charset=utf-8")).content(body2).build().connTimeOut(5000).execute();
                        if (response2!=null){
                            String response_xml2 = response2.body().string();
                            LogUtils.e("==929=response_xmlV2==" + response_xml2);
                            if (response_xml2 != null) {
                                Gson gson4 = new Gson();
                                PostResponse postResponse = gson4.fromJson(response_xml2, PostResponse.class);
                                if (postResponse!=null){
                                    // Only result 0 counts as accepted. CONNECT_WIFI is sent
                                    // before isSetWifi is set, and the check below still sees true
                                    // because it runs later on this same thread.
                                    if (postResponse.getResult()==0){
                                        mDevWifiConfigHandler.sendEmptyMessage(CONNECT_WIFI);
                                        isSetWifi=true;
                                    }
                                }
                            }
                        }
                        if (!isSetWifi){
                            mDevWifiConfigHandler.sendEmptyMessage(SET_WIFI_FAILED);
                        }
                    } else {
                        // Reached when the first reply carried no serial number.
                        mDevWifiConfigHandler.sendEmptyMessage(GET_UID_FAILED);
                    }
                }


            } catch (Exception e) {
                // An exception before the serial number was read posts both GET_UID_FAILED and
                // SET_WIFI_FAILED, so two toasts appear. One after the read posts only
                // SET_WIFI_FAILED. One after the device accepted the settings posts nothing.
                if (!isGetUid){
                    mDevWifiConfigHandler.sendEmptyMessage(GET_UID_FAILED);
                }
                if (!isSetWifi){
                    mDevWifiConfigHandler.sendEmptyMessage(SET_WIFI_FAILED);
                }
                e.printStackTrace();
            }

        }
    }

}
