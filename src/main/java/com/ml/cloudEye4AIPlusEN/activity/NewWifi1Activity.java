/*
 * Runs the first screen of a Wi-Fi setup flow. It prefills the SSID of the phone's current network
 * and any password saved for it, lets the user scan for another network and pick one, and on next
 * checks the input and starts NewWifi2Activity with ssid, psw and an encryption type code. A
 * search starts WorkAsyncTask, whose results become IP4Wifi entries in a picker dialog. A pick
 * comes back as a SET_SSID message through mDevWifiConfigHandler, which updates the SSID, the
 * cipher in mType2 and the password. Passwords are kept per SSID in a SharedPreferences map that
 * setPsw reads and saveMap writes; init must run before initWifiState, and the scan receiver only
 * listens between onResume and onPause.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.LoginActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.model.IP4Wifi;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.JumpToSettingUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlusEN.utils.SharedPreferencesUtil;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.ml.cloudEye4AIPlusEN.utils.TxVoiceUtil;
import com.ml.cloudEye4AIPlusEN.utils.WifiAutoConnectManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects an SSID and password, with optional static IP fields, and hands ssid, psw and a type
 * code to NewWifi2Activity; it is also the click listener for the back, help, next and search
 * views.
 */
public class NewWifi1Activity extends BaseActivity implements View.OnClickListener {

    /**
     * SharedPreferences key under which a map from SSID to the last password used with it is
     * stored.
     */
    public static final String SHARE_MAP = "wifi3";

    //设备wifi管理
    TextView mHelpTextView;//帮助
    ImageView mBackView;//返回
    RelativeLayout mNextRelativeLayout;//下一步
    EditText mSSIDEditText, mPswEditText, mIPaddrEditText, mMaskEditText, mGateWayEditText;//ssid，密码输入框
    ImageButton mSearchImageButton;//搜索按钮
    ToggleButton mEyeButton;//密码是否可见按钮
    ImageView mWifiLine;
    CheckBox mDHCPCheckBox;
    LinearLayout mIPLayout;
    /**
     * Current scan task; a new search cancels the previous one before starting another, so this
     * holds at most one.
     */
    WorkAsyncTask mWorkAsyncTask = null;
    /**
     * Latest scan results, replaced as a whole either by the scan-results broadcast or by the
     * search task's onPostExecute.
     */
    List<ScanResult> mScanResultList = new ArrayList<>();
    /**
     * Popup built by initSearchWindow; the search task dismisses it and sets it to null before
     * showing its dialog.
     */
    PopupWindow mSerarchWindow = null;
    /**
     * Created while the activity object is constructed on the main thread, so delayed runnables
     * and list-pick messages all run on the UI thread.
     */
    NewWifi1Handler mDevWifiConfigHandler = new NewWifi1Handler(NewWifi1Activity.this);
    /**
     * Entries shown in the network picker, rebuilt from the scan results after each search; only
     * networks with a non-empty SSID are added.
     */
    List<IP4Wifi> mIP4WifiList = new ArrayList<>();
    /**
     * SSID of the network last picked from the list.
     */
    String mSsid = "";
    /**
     * Cipher of the chosen network; it starts as no-password and is replaced from the current SSID
     * at startup and again on each pick.
     */
    WifiAutoConnectManager.WifiCipherType mType2 = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS;
    /**
     * Chooses how scan results are shown; the search button sets 2, which is the only value that
     * opens the picker dialog.
     */
    public int mWifiListFrom = 0;
    //wifi状态监听
    private BroadcastReceiver mWifiSearchBroadcastReceiver;
    private IntentFilter mWifiSearchIntentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_newwifi1);

        // init must come first, because initWifiState writes into mSSIDEditText and mPswEditText,
        // which init binds.
        init();
        initWifiState();
    }


    /**
     * Binds the views, wires the toggles and text watchers, and schedules the voice prompt and the
     * permission dialog for half a second after creation.
     */
    public void init() {
        mHelpTextView = (TextView) findViewById(R.id.newwifi1_help);
        String str = getString(R.string.string_new_wifi_help6);
        SpannableString spannableString = new SpannableString(str);
        // The span only styles the help text red and underlined; its onClick does nothing, and the
        // help popup is opened from this activity's onClick instead.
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
        // The span runs from 0 to the string's length, so the whole help text is styled.
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mHelpTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mHelpTextView.setText(spannableString);

        mBackView = (ImageView) findViewById(R.id.newwifi1_back);
        mNextRelativeLayout = (RelativeLayout) findViewById(R.id.newwifi1_next);
        mSSIDEditText = (EditText) findViewById(R.id.newwifi1_ssid);
        mPswEditText = (EditText) findViewById(R.id.newwifi1_psw);
        mSearchImageButton = (ImageButton) findViewById(R.id.newwifi1_search);
        mEyeButton = (ToggleButton) findViewById(R.id.newwifi1_eye);//密码是否可见
        mWifiLine = (ImageView) findViewById(R.id.newwifi1_line);
        mDHCPCheckBox = (CheckBox) findViewById(R.id.newwifi1_dhcp);
        mIPLayout = (LinearLayout) findViewById(R.id.newwifi1_ip_ly);
        mIPaddrEditText = (EditText) findViewById(R.id.newwifi1_ip);
        mMaskEditText = (EditText) findViewById(R.id.newwifi1_mask);
        mGateWayEditText = (EditText) findViewById(R.id.newwifi1_gateway);


        mEyeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPswEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mPswEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                // After the transformation method is swapped, the caret is put back at the end of
                // the password.
                mPswEditText.setSelection(mPswEditText.getText().length());
            }
        });


        // The box is checked before its listener is attached, so this starting state does not
        // bring up the confirmation dialog.
        mDHCPCheckBox.setChecked(true);
        mDHCPCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked means DHCP, so the static IP fields are hidden; unchecking asks for
                // confirmation first.
                if (b) {
                    mIPLayout.setVisibility(View.GONE);
                } else {
                    //收到选择是否要修改dhcp的指令
                    new android.support.v7.app.AlertDialog.Builder(NewWifi1Activity.this)
                            .setTitle(getString(R.string.prompt))
                            .setMessage(getString(R.string.dev_wifi_config_dhcp))
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // Re-checking fires this same listener with true, which hides
                                    // the IP layout again.
                                    mDHCPCheckBox.setChecked(true);
                                }
                            })
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The box stays unchecked and the IP, mask and gateway fields
                                    // are shown.
                                    mIPLayout.setVisibility(View.VISIBLE);
                                }
                            })
                            .show();
                }
            }
        });

        mIPaddrEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: each edit removes the pending runnable and posts it again, so
                // SET_IP_FINISH is sent only after typing pauses for 1000 ms. For example, typing
                // "192.168" quickly gives one message a second after the last key. mDelayIPRun is
                // a field set before onCreate runs, so it is already non-null here.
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
                // Same 1000 ms debounce for the mask field, ending in a single SET_MASK_FINISH.
                if (mDelayMaskRun != null) {
                    mDevWifiConfigHandler.removeCallbacks(mDelayMaskRun);
                }
                mDevWifiConfigHandler.postDelayed(mDelayMaskRun, 1000);

                LogUtils.e("imsssw==" + s.toString());
            }
        });


        mBackView.setOnClickListener(this);
        mHelpTextView.setOnClickListener(this);
        mNextRelativeLayout.setOnClickListener(this);
        mSearchImageButton.setOnClickListener(this);
        // Both delayed tasks run 500 ms after init on the UI handler: the first speaks the help
        // prompt through TxVoiceUtil, and the second asks the user to check the Wi-Fi permission.
        mDevWifiConfigHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new TxVoiceUtil(getString(R.string.string_new_wifi_help1));
            }
        }, 500);

        mDevWifiConfigHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                confirmWifiPermisson();
            }
        }, 500);
    }

    /**
     * 初始化wifi状态监听
     */
    public void initWifiState() {
        // Only the scan-results action updates mScanResultList; the state and RSSI actions in the
        // filter also reach this receiver but are ignored.
        mWifiSearchBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                    mScanResultList = WifiAutoConnectManager.getScanResults();
                }
            }
        };

        mWifiSearchIntentFilter = new IntentFilter();//wifi状态监听
        mWifiSearchIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        mWifiSearchIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mWifiSearchIntentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // WifiAutoConnectManager is given the application's WifiManager before its static SSID and
        // cipher lookups below are used.
        WifiAutoConnectManager.newInstance(wifiManager);

        // Prefills the current network's SSID and reads its cipher; setPsw then looks up a saved
        // password for that SSID.
        mSSIDEditText.setText(WifiAutoConnectManager.getSSID());
        mType2 = WifiAutoConnectManager.getCipherType(WifiAutoConnectManager.getSSID());
        setPsw();//设置密码框
    }


    /**
     * 确认wifi权限
     */
    public void confirmWifiPermisson() {
        // Shows a prompt with cancel and confirm buttons; confirm opens the system settings
        // through JumpToSettingUtil, and both buttons close the prompt.
        ShowLoadWindowUtil.showMsgCS(this, 0, getString(R.string.prompt), getString(R.string.dev_wifi_config_string_check_wifi_permisson), true, getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowLoadWindowUtil.dismiss();
            }
        }, getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpToSettingUtil.gotoSetting(NewWifi1Activity.this);
                ShowLoadWindowUtil.dismiss();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        registerReceiver(mWifiSearchBroadcastReceiver, mWifiSearchIntentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, so the failure is caught and printed and onPause carries on.
            unregisterReceiver(mWifiSearchBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    返回键跳转回登录界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns to LoginActivity with FromMain set to true and finishes this
        // screen, the same path as the back view.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("FromMain", true);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.newwifi1_back:
                // Same return path as the back key: LoginActivity with FromMain true, then finish.
                Intent intent2 = new Intent(this, LoginActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("FromMain", true);
                intent2.putExtras(bundle2);
                startActivity(intent2);
                finish();
                break;
            case R.id.newwifi1_search://搜索
                // A running scan is cancelled with interruption before a new one starts; a
                // cancelled AsyncTask does not call onPostExecute, so only the newest search opens
                // the picker.
                if (mWorkAsyncTask != null) {
                    mWorkAsyncTask.cancel(true);
                    mWorkAsyncTask = null;
                }

                mWorkAsyncTask = new

                        WorkAsyncTask();

                mWorkAsyncTask.execute();

                // Setting this after execute still works, because onPostExecute runs later on the
                // UI thread, after this click handler returns, and so sees 2.
                mWifiListFrom = 2;
                break;
            case R.id.newwifi1_help://帮助
                // initShowFindWindow is called on every tap, then the popup is toggled: shown
                // below mBackView if hidden, dismissed if showing.
                Popup4PortraitUtil.initShowFindWindow(NewWifi1Activity.this, getString(R.string.string_new_wifi_help11), getString(R.string.string_new_wifi_help12), "", "");
                if (!Popup4PortraitUtil.mShowFind.isShowing()) {
                    Popup4PortraitUtil.showFindWindow(mBackView);
                } else {
                    Popup4PortraitUtil.mShowFind.dismiss();
                }
                break;
            case R.id.newwifi1_next://下一按钮
                // Both fields are trimmed before the checks, so a name made only of spaces counts
                // as empty.
                String ssid = mSSIDEditText.getText().toString().trim();
                String psw = mPswEditText.getText().toString().trim();
                if (TextUtils.isEmpty(ssid)) {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_wifi_ssid));
                } else {
                    // An empty password is accepted, but a non-empty one needs at least 8
                    // characters; for example "abc123", length 6, is rejected with a toast.
                    if (!TextUtils.isEmpty(psw) && psw.length() < 8) {
                        AppUtil.showToast(getString(R.string.string_new_wifi_help10));
                    } else {


                        // Type code for the next screen: WPA and WEP both give 6, and any other
                        // cipher, including no password, gives 0.
                        int type = 0;
                        if (mType2 == WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA) {
                            type = 6;
                        } else if (mType2 == WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WEP) {
                            type = 6;
                        }
                        // The password is stored under the SSID before moving on, replacing any
                        // earlier one for that SSID, so setPsw can prefill it next time.
                        saveMap(ssid, psw);
                        Intent intent = new Intent(this, NewWifi2Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("ssid", ssid);
                        bundle.putString("psw", psw);
                        bundle.putInt("type", type);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * 填充各个popupwindow
     *
     * @param context
     * @param name
     */
    public void initSearchWindow(final Context context, final List<IP4Wifi> lists, final Handler handler, final int what, String name) {
        //获得PopupWindow布局 实例化控件
        View popupView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.login_search, null);
        // Popup form of the network picker. Each item click sends a Message to the given handler,
        // with the picked IP4Wifi as obj and the given what code, then closes the popup; nothing
        // appears until showSearchWindow is called.
        mSerarchWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置焦点使得下层元素无法操作
        mSerarchWindow.setFocusable(true);
        //空白处消失popup
        mSerarchWindow.setOutsideTouchable(true);
        //设置背景
        mSerarchWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));
        TextView textView = (TextView) popupView.findViewById(R.id.login_search_name);
        textView.setText(name);
        // Tapping the header layout closes the popup without a selection.
        LinearLayout linearLayout = (LinearLayout) popupView.findViewById(R.id.login_search);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSerarchWindow.dismiss();
            }
        });
        //设置listview
        ListView listView = (ListView) popupView.findViewById(R.id.login_search_lv);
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
     * 显示popup
     *
     * @param view
     */
    public void showSearchWindow(View view) {
        // Needs initSearchWindow to have run first, since that is what creates mSerarchWindow.
        mSerarchWindow.showAsDropDown(view);
    }

    /**
     * Clears the password field, then fills it with the saved password whose key exactly equals
     * the current SSID text, without trimming. Map keys are unique, so at most one entry matches;
     * any exception is logged.
     */
    public void setPsw() {
        try {
            mPswEditText.setText("");
            if (SharedPreferencesUtil.contains(this, SHARE_MAP)) {
                HashMap<String, String> map = SharedPreferencesUtil.getMapData(SHARE_MAP);
                if (map != null && map.size() > 0) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        if (entry.getKey().equals(mSSIDEditText.getText().toString())) {
                            mPswEditText.setText(entry.getValue());
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("====e===" + e);
        }
    }

    /**
     * Adds or overwrites the SSID-to-password entry. It loads the stored map if the key exists,
     * otherwise starts a new map, then writes the whole map back; for example, saving ("Home",
     * "12345678") over {"Home": "old"} stores {"Home": "12345678"}.
     */
    public void saveMap(String key, String value) {
        try {
            if (SharedPreferencesUtil.contains(this, SHARE_MAP)) {
                HashMap<String, String> map = SharedPreferencesUtil.getMapData(SHARE_MAP);
                if (map != null) {
                    map.put(key, value);
                }
                SharedPreferencesUtil.putHashMapData(SHARE_MAP, map);
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put(key, value);
                SharedPreferencesUtil.putHashMapData(SHARE_MAP, map);
            }
        } catch (Exception e) {
            LogUtils.e("===e222===" + e);
        }
    }

    /**
     * Picker dialog from initSearchWindow2, kept in a field so the item and header click handlers
     * can dismiss it.
     */
    private Dialog dialog;

    public void initSearchWindow2(final Context context, final List<IP4Wifi> lists, final Handler handler, final int what, String name) {
        // Dialog form of the picker used after a search: it is shown first, then given its content
        // view and widened to the full screen width with a 0.5 dim behind it. Item clicks send the
        // picked IP4Wifi with the given what code to the handler and close the dialog.
        dialog = new Dialog(context, R.style.LoadWindowDialogStyle);
        dialog.show();
        View view2 = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(view2);
        dialog.setCanceledOnTouchOutside(true);//点其他区域dialog自动消失
        dialog.getWindow().setDimAmount(0.5f);//灰度0-1 全黑
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度
        dialogWindow.setAttributes(lp);
        //初始化view
        TextView textView = (TextView) view2.findViewById(R.id.popup_aim);
        textView.setText(name);
        ListView listView = (ListView) view2.findViewById(R.id.main_zhenlv_lv);
        WifiListAdapter wifiListAdapter = new WifiListAdapter(lists, LayoutInflater.from(this));
        listView.setAdapter(wifiListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Message msg = new Message();
                msg.obj = lists.get(i);
                msg.what = what;
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        // Tapping the header layout closes the dialog without a selection.
        LinearLayout linearLayout = (LinearLayout) view2.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /*
    ====================Handler部分=====================================================================
     */
    //常用指令0
    public static final int REQ_QR_CODE = 11002;//请求打开二维码扫描
    public static final int REQ_PERM_CAMERA = 11003;//摄像头权限管理
    //常用指令4--联网部分
    public static final int SET_DEV_SSID = 111;//联网界面获取wifi名称
    /**
     * Message codes for mDevWifiConfigHandler; list picks send SET_SSID, and the debounce
     * runnables send SET_IP_FINISH and SET_MASK_FINISH.
     */
    public static final int SET_SSID = 222;//联网界面获取wifi名称
    public static final int SET_DEV_TYPE = 333;//联网界面获取wifi加密方式
    public static final int CONNECT_WIFI = 555;//连接wifi
    public static final int SET_WIFI_FAILED = 666;
    public static final int GET_UID_FAILED = 777;
    public static final int SET_TYPE = 444;
    public static final int SET_IP_FINISH = 811;
    public static final int SET_MASK_FINISH = 812;
    public static final int SET_GATEWAY_FINISH = 813;

    /**
     * Handles messages on the UI thread; only SET_SSID is acted on, and other codes pass through
     * with no effect.
     */
    private class NewWifi1Handler extends Handler {
        private final WeakReference<NewWifi1Activity> devWifiConfigActivity;

        public NewWifi1Handler(NewWifi1Activity activity) {
            devWifiConfigActivity = new WeakReference<NewWifi1Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SET_SSID:
                    // A picked network sets mSsid and its cipher, then the SSID field; the field
                    // is written before setPsw because setPsw reads it to find the saved password.
                    IP4Wifi IP4Wifi = (IP4Wifi) msg.obj;
                    mSsid = IP4Wifi.getName();
                    mType2 = WifiAutoConnectManager.getCipherType(mSsid);
                    mSSIDEditText.setText(mSsid);
                    setPsw();
                    //选择Popup设备wifi
                    break;
            }
        }
    }

    /**
     * Posted by the IP text watcher with a 1000 ms delay; sends SET_IP_FINISH to the handler.
     */
    private Runnable mDelayIPRun = new Runnable() {
        @Override
        public void run() {
            mDevWifiConfigHandler.sendEmptyMessage(SET_IP_FINISH);
        }
    };

    /**
     * Posted by the mask text watcher with a 1000 ms delay; sends SET_MASK_FINISH to the handler.
     */
    private Runnable mDelayMaskRun = new Runnable() {
        @Override
        public void run() {
            mDevWifiConfigHandler.sendEmptyMessage(SET_MASK_FINISH);
        }
    };


    /**
     * 搜索wifi异步
     */
    private class WorkAsyncTask extends AsyncTask<Void, Void, List<ScanResult>> {

        /**
         * Starts empty, so if the scan does not start the task still returns an empty list.
         */
        private List<ScanResult> mScanResult = new ArrayList<>();

        //任务开始前
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        //任务执行中
        @Override
        protected List<ScanResult> doInBackground(Void... args) {
            //扫描wifi
            if (WifiAutoConnectManager.startStan()) {
                // Results are read only when startStan returns true.
                mScanResult = WifiAutoConnectManager.getScanResults();
            }
            // Builds a new list from the results, so the returned list is a separate object from
            // the one getScanResults returned.
            List<ScanResult> filterScanResultList = new ArrayList<>();
            if (mScanResult != null) {
                for (ScanResult wifi : mScanResult) {
                    filterScanResultList.add(wifi);
                }
            }
            try {
                // Short pause before returning; an interrupt from cancel(true) ends the sleep
                // early and is only printed.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


            return filterScanResultList;
        }

        //任务执行完成后
        @Override
        protected void onPostExecute(List<ScanResult> result) {
            super.onPostExecute(result);


            mScanResultList = result;

            // Rebuilds the picker entries: results with an empty SSID are skipped, and each entry
            // gets a score from getSignalNumsLevel with the raw level and 5.
            mIP4WifiList.clear();
            for (int i = 0; i < result.size(); i++) {
                if (!TextUtils.isEmpty(result.get(i).SSID)) {
                    IP4Wifi IP4Wifi = new IP4Wifi();
                    IP4Wifi.setName(result.get(i).SSID);
                    IP4Wifi.setScore(WifiAutoConnectManager.getSignalNumsLevel(result.get(i).level, 5));
                    mIP4WifiList.add(IP4Wifi);
                }
            }

            // Any open popup picker is closed and cleared before the dialog picker is shown.
            if (null != mSerarchWindow) {
                mSerarchWindow.dismiss();
            }
            mSerarchWindow = null;
            // Only the value 2, set by the search button, opens the dialog; a pick comes back as a
            // SET_SSID message.
            switch (mWifiListFrom) {
                case 2:
                    initSearchWindow2(NewWifi1Activity.this, mIP4WifiList, mDevWifiConfigHandler, SET_SSID, getString(R.string.dev_wifi_config_string_wifi_list));
                    break;
            }

        }
    }


    /**
     * wifi列表适配器
     */
    class WifiListAdapter extends BaseAdapter {
        /**
         * Position drawn with a gray background; -1 means no row is highlighted.
         */
        private int selectItem = -1;
        /**
         * Held by reference, so the adapter reads the caller's list directly.
         */
        private List<IP4Wifi> mWifiList;
        private LayoutInflater mLayoutInflater;

        public WifiListAdapter(List<IP4Wifi> mWifiList, LayoutInflater mLayoutInflater) {
            this.mWifiList = mWifiList;
            this.mLayoutInflater = mLayoutInflater;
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

        /**
         * Reuses convertView when one is given; the row's tag is set to the IP4Wifi it shows.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.fragment_wifi_list_item, null);
            }
            IP4Wifi sr = mWifiList.get(position);
            convertView.setTag(sr);

            TextView wifiname = (TextView) convertView.findViewById(R.id.wifi_item_name);//wifi名称
            ImageView wifilevel = (ImageView) convertView.findViewById(R.id.wifi_item_iv);//wifi等级
            // A score of 0 hides the signal icon; 1 to 4 choose the 5, 20, 60 and 100 percent
            // images; any other score only sets the name.
            int numLevel = sr.getScore();//0不显示信号图标，1-4为信号强度
            if (numLevel == 0) {
                wifiname.setText(sr.getName());
                wifilevel.setVisibility(View.GONE);
            } else {
                wifilevel.setVisibility(View.VISIBLE);
                switch (numLevel) {
                    case 1:
                        wifiname.setText(sr.getName());
                        wifilevel.setBackgroundResource(R.mipmap.percent_5);
                        break;
                    case 2:
                        wifiname.setText(sr.getName());
                        wifilevel.setBackgroundResource(R.mipmap.percent_20);
                        break;
                    case 3:
                        wifiname.setText(sr.getName());
                        wifilevel.setBackgroundResource(R.mipmap.percent_60);
                        break;
                    case 4:
                        wifiname.setText(sr.getName());
                        wifilevel.setBackgroundResource(R.mipmap.percent_100);
                        break;
                    default:
                        wifiname.setText(sr.getName());
                        break;
                }
            }
            // The background is reset to white on every call, because a reused row may still carry
            // the gray highlight.
            convertView.setBackgroundColor(Color.WHITE);
            if (position == selectItem) {
                convertView.setBackgroundColor(Color.GRAY);
            }
            return convertView;
        }

        /**
         * Sets which position is highlighted; it takes effect the next time rows are drawn.
         */
        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        /**
         * Replaces the list the adapter reads from.
         */
        public void setmWifiList(List<IP4Wifi> mWifiList) {
            this.mWifiList = mWifiList;
        }
    }
}
