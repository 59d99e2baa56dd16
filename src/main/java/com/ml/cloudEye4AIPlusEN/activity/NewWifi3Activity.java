/*
 * Joins the phone to a chosen Wi-Fi network and then finds a device with a given UID on that
 * network to get its IP. onCreate reads the UID, SSID and password from the intent extras. init
 * schedules a ConnectAsyncTask that does the joining in the background. A broadcast receiver built
 * in initWifiState feeds connection states to setWifiState; when the wanted SSID connects, it
 * starts the radar sweep, the 20-second countdown and a DeviceSearcher. Search results reach
 * LoginHandler as messages, which stops the sweep and countdown and fills the IP field or reports
 * failure. The isLinked flag is shared between the receiver and the task's 8-second wait, and the
 * finish button passes the UID and IP on to LoginActivity.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.LoginActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.DeviceSearcher;
import com.ml.cloudEye4AIPlusEN.utils.TxVoiceUtil;
import com.ml.cloudEye4AIPlusEN.utils.WifiAutoConnectManager;
import com.ml.cloudEye4AIPlusEN.views.RadarView;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Set;

/**
 * 新的配网向导
 * wifi的操作
 */
public class NewWifi3Activity extends  BaseActivity implements  View.OnClickListener{
    ImageView mBackView;

    RadarView mRadarView;
    TextView mShowView;
    TextView mSearchView;
    TextView mHelpView;

    /**
     * Both layouts act as buttons; TimeCount makes them unclickable and greys them while a search
     * runs, then restores them.
     */
    RelativeLayout mSearchLayout;
    RelativeLayout mFinishLayout;

    /**
     * Prefilled from the "DevUid" extra and shown to the user.
     */
    EditText mUid;
    /**
     * Filled by LoginHandler when the search finds the device; the finish button reads its trimmed
     * text, so a typed value is passed on too.
     */
    EditText mIP;

    /**
     * Stays empty only when the intent has no extras at all; otherwise it takes whatever the
     * "DevUid" key holds.
     */
    String mNeedUid = "";

    /**
     * Message codes for LoginHandler; only GET_IP_SUCCEED carries a payload, the device IP string
     * in msg.obj.
     */
    private static final int GET_IP_FAILED = 222;
    private static final int GET_IP_SUCCEED = 333;
    /**
     * Created during construction on the main thread, so it is bound to the main looper; it takes
     * the search results and also runs the delayed runnables below.
     */
    LoginHandler mLoginHandler = new LoginHandler(NewWifi3Activity.this);

    /**
     * Background thread that keeps redrawing the radar; interrupting it ends its loop, and each
     * search start replaces it.
     */
    private Thread RadarSweepThread = null;
    Animation radarAnimEnter = null;
    Animation radarAnimExit = null;

    /**
     * Built in init; start begins the countdown, and LoginHandler ends it early.
     */
    TimeCount mTimeCount = null;

    /**
     * Holds the pending connect task so a new start can cancel it; onPostExecute sets it back to
     * null.
     */
    ConnectAsyncTask mConnectAsyncTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle != null){
            // Read before setContentView and init because init puts both the SSID and the UID into
            // views.
            mNeedUid = bundle.getString("DevUid");
            mNeedSsid = bundle.getString("ssid");
            mNeedPsw = bundle.getString("psw");
        }
        setContentView(R.layout.activity_newwifi3);
        init();
        // Runs after init, but the connect task that init schedules starts 500 ms later on the
        // main thread, so mWifiAutoConnectManager is already set when the task needs it.
        initWifiState();
    }



    public void init(){
        mHelpView = (TextView)findViewById(R.id.newwifi3_help);
        // The help text is the resource string followed by the SSID; for example, an SSID of
        // HomeNet puts HomeNet at the end of the text.
        String inputString = getString(R.string.string_new_wifi_help15)+mNeedSsid;

        SpannableString ss = new SpannableString(inputString);
        // The span's own onClick does nothing; it is there only for its red, underlined styling,
        // and taps are handled by the view listener set below, which opens the Wi-Fi settings.
        ClickableSpan click_span = new ClickableSpan() {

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

        // The span runs from 0 to the string's length, so the whole text, SSID included, is drawn
        // red and underlined.
        ss.setSpan(click_span, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置TextView可点击
        mHelpView.setMovementMethod(LinkMovementMethod.getInstance());
        mHelpView.setText(ss);

        mHelpView.setOnClickListener(this);
        mBackView = (ImageView)findViewById(R.id.newwifi3_back);
        mBackView.setOnClickListener(this);

        mUid =(EditText)findViewById(R.id.newwifi3_devuid);

        mIP = (EditText)findViewById(R.id.newwifi3_ip);

        mRadarView =(RadarView)findViewById(R.id.newwifi3_radar);
        mShowView = (TextView)findViewById(R.id.newwifi3_port);
        mSearchView = (TextView)findViewById(R.id.newwifi3_saomview);
        mSearchLayout = (RelativeLayout)findViewById(R.id.newwifi3_saom);
        mFinishLayout = (RelativeLayout)findViewById(R.id.newwifi3_wanc);

        mSearchLayout.setOnClickListener(this);
        mFinishLayout.setOnClickListener(this);

        mUid.setText(mNeedUid);

        radarAnimEnter = AnimationUtils.loadAnimation(this, R.anim.radar_anim_enter);
        radarAnimExit = AnimationUtils.loadAnimation(this, R.anim.radar_anim_exit);

        // 20000 ms in total with one tick per second, so the label counts down the seconds left
        // from about 20.
        mTimeCount = new TimeCount(20*1000, 1000);


        // The first connect attempt starts 500 ms after init. Any task still held is cancelled
        // first, so only one task runs. The task gets the cipher type that WifiAutoConnectManager
        // reports for this SSID.
        mLoginHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mConnectAsyncTask != null) {
                    mConnectAsyncTask.cancel(true);
                    mConnectAsyncTask = null;
                }
                mConnectAsyncTask = new ConnectAsyncTask(mNeedSsid, mNeedPsw, WifiAutoConnectManager.getCipherType(mNeedSsid));
                mConnectAsyncTask.execute();
                // Cleared so that only a CONNECTED broadcast arriving after this point can set the
                // flag again.
                isLinked = false;
            }
        }, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver listens only while the screen is in front, so a connection reported while
        // paused does not start the automatic search.
        registerReceiver(mWifiConnectBroadcastReceiver,mWifiConnectIntentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws if the receiver is not registered; the catch keeps onPause
        // from crashing in that case.
        try{
            unregisterReceiver(mWifiConnectBroadcastReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.newwifi3_help:
                // Tapping the help text opens the system Wi-Fi settings so the user can join the
                // network by hand.
                Intent it1 = new Intent(Settings.ACTION_WIFI_SETTINGS);

                startActivity(it1);
                break;

            case R.id.newwifi3_back:
                // Back goes explicitly to NewWifi2Activity and closes this screen, the same as the
                // hardware back key in onKeyDown.
                Intent it2 = new Intent(this, NewWifi2Activity.class);
                startActivity(it2);
                finish();
                break;

            case R.id.newwifi3_saom:

                // Manual search: radar animation, sweep thread, then the countdown, whose first
                // tick disables both buttons until LoginHandler or the timer restores them.
                mRadarView.startAnimation(radarAnimEnter);
                RadarSweepThread = new Thread(new RadarSweep());
                RadarSweepThread.start();

                mTimeCount.start();

                // 开始扫描
                startSearch();


                break;

            case R.id.newwifi3_wanc:
                // Hands the UID, the trimmed IP field and a fromWifi flag of true to
                // LoginActivity, then closes this screen.
                Intent it = new Intent(this,LoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("DevUid",mNeedUid);
                bundle.putString("ip",mIP.getText().toString().trim());
                bundle.putBoolean("fromWifi",true);
                it.putExtras(bundle);
                startActivity(it);

                finish();
                break;
        }
    }

    /**
     * Each call builds a new DeviceSearcher for mNeedUid. Results are not applied to views here;
     * they are sent to mLoginHandler so the UI work runs on the main thread, whichever thread
     * calls onSearchFinish.
     */
    public  void startSearch(){

        // 扫描
        DeviceSearcher deviceSearcher = new DeviceSearcher(mNeedUid) {
            @Override
            public void onSearchStart() {

            }

            @Override
            public void onSearchFinish(Set set) {
                LogUtils.e("==Set="+set);
                // An empty set means failure. Otherwise the first device whose name equals
                // mNeedUid wins and its IP is sent. For example, with devices named A and B and
                // mNeedUid B, B's IP is sent; with no match, failure is sent.
                if(set.size()!= 0){
                    boolean isScucceed = false;
                    Iterator<DeviceSearcher.DeviceBean> deviceBeanIterator =   set.iterator();
                    while (deviceBeanIterator.hasNext()){
                        DeviceSearcher.DeviceBean deviceBean = deviceBeanIterator.next();
                        LogUtils.e("==deviceBean="+deviceBean.getIp()+"===uid=="+deviceBean.getName());
                        if(deviceBean.getName().equals(mNeedUid)){

                            isScucceed = true;
                            Message msg = mLoginHandler.obtainMessage(GET_IP_SUCCEED,deviceBean.getIp());
                            mLoginHandler.sendMessage(msg);
                            break;
                        }
                    }
                    if(!isScucceed){
                        Message msg = mLoginHandler.obtainMessage(GET_IP_FAILED);
                        mLoginHandler.sendMessage(msg);
                    }

                }else {
                    Message msg = mLoginHandler.obtainMessage(GET_IP_FAILED);
                    mLoginHandler.sendMessage(msg);
                }
            }
        };

        deviceSearcher.start();
    }

    /**
     * Calls postInvalidate, which may be used from a non-UI thread, about every 10 ms (roughly 100
     * redraws a second) until the thread is interrupted.
     */
    private class RadarSweep implements Runnable{

        int i = 1;

        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {

                if (i == 1) {
                    try {
                        mRadarView.postInvalidate();


                        // An interrupt during the sleep throws and leaves the loop through the
                        // catch; an interrupt between sleeps ends it through the while check.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        i = 0;
                        break;
                    }


                }

            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class LoginHandler extends Handler {
        // WeakReference to the outer class's instance.
        // 防止Activity泄漏
        private final WeakReference<NewWifi3Activity> loginActivity;

        public LoginHandler(NewWifi3Activity activity) {
            loginActivity = new WeakReference<NewWifi3Activity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_IP_FAILED:

                    mRadarView.startAnimation(radarAnimExit);
                    RadarSweepThread.interrupt();

                    // onFinish is called by hand so both buttons come back at once instead of
                    // after 20 s; cancel then stops further ticks that would disable them again.
                    if(mTimeCount != null){
                        mTimeCount.onFinish();
                        mTimeCount.cancel();
                    }

                    mShowView.setText(getString(R.string.dev_wifi_config_config_failed_try_again));
                    AppUtil.showToast(getString(R.string.dev_wifi_config_wifi_set_failed));


                    break;
                case GET_IP_SUCCEED:

                    mRadarView.startAnimation(radarAnimExit);
                    RadarSweepThread.interrupt();

                    if(mTimeCount != null){
                        mTimeCount.onFinish();
                        mTimeCount.cancel();
                    }


                    // The IP string that startSearch put into the message; the finish button
                    // passes it to LoginActivity.
                    mIP.setText((String)msg.obj);



                   mShowView.setText(getString(R.string.dev_wifi_config_config_succeed));

                    AppUtil.showToast(getString(R.string.dev_wifi_config_config_succeed));

                    break;

                default:
                    break;
            }
        }
    }

    //==========================以下为连接wifi的方法===============================

    String mNeedSsid = "";
    String mNeedPsw = "";

    /**
     * Set to true by setWifiState on any CONNECTED state and to false on connecting, disconnect or
     * failure; ConnectAsyncTask reads it after its 8-second wait to decide whether to show the
     * failure dialog.
     */
    boolean isLinked = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intent it;
        //按下的如果是BACK
        if (keyCode == KeyEvent.KEYCODE_BACK ){
            // The key event still goes on to super after this screen has been finished.
            it = new Intent(this, NewWifi2Activity.class);

            startActivity(it);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }


    private IntentFilter mWifiConnectIntentFilter;
    private BroadcastReceiver mWifiConnectBroadcastReceiver;
    private WifiAutoConnectManager mWifiAutoConnectManager;

    public void initWifiState(){
        // Uses the application context's WifiManager to build the connect helper that
        // ConnectAsyncTask drives.
        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        mWifiAutoConnectManager = WifiAutoConnectManager.newInstance(wifiManager);


        // Registered in onResume and unregistered in onPause; only the network-state action leads
        // to real work, through setWifiState.
        mWifiConnectBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                LogUtils.d("=action="+action);
                // 这个监听wifi的打开与关闭，与wifi的连接无关
                if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                            WifiManager.WIFI_STATE_UNKNOWN);

                    if (wifiState == WifiManager.WIFI_STATE_ENABLED) {

                        // wifi被打开了

                    }
                } else if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                    // 123 is the fallback when the extra is absent; only ERROR_AUTHENTICATING gets
                    // its own log line.
                    int linkWifiResult = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 123);
                    LogUtils.e("linkWifiResult:" + linkWifiResult);
                    if (linkWifiResult == WifiManager.ERROR_AUTHENTICATING) {
                        LogUtils.e("onReceive:密码错误");
                    }
                } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    // The NetworkInfo extra carries the detailed state that setWifiState switches
                    // on.
                    NetworkInfo.DetailedState state = ((NetworkInfo)
                            intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)).getDetailedState();
                    setWifiState(state);
                }
            }
        };
        mWifiConnectIntentFilter = new IntentFilter();

        mWifiConnectIntentFilter.addAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
        // 监听wifi连接状态的变化
        mWifiConnectIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mWifiConnectIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        mWifiConnectIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

    }

    public void setWifiState(NetworkInfo.DetailedState state){
        // Only CONNECTED starts work. CONNECTING, DISCONNECTED, DISCONNECTING and FAILED clear
        // isLinked, and the other states do nothing. CONNECTED sets isLinked for any network,
        // before the SSID check, and then schedules the search only if the current SSID equals
        // mNeedSsid.
        if (state == NetworkInfo.DetailedState.AUTHENTICATING) {
            // "正在认证..."
        } else if (state == NetworkInfo.DetailedState.BLOCKED) {
            // "连接已阻断"
        } else if (state == NetworkInfo.DetailedState.CONNECTED) {
            //"已经连接";

            isLinked = true;
            // 如果是要链接的Wifi信号就连接
                    if (mNeedSsid.equals(WifiAutoConnectManager.getSSID())) {

                // 已经连上了
                // 连上路由器后，再次进入这里
                mLoginHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 2000 ms after the CONNECTED event, one second after the search
                        // below has started.
                        new TxVoiceUtil(getString(R.string.string_new_wifi_help9));
                    }
                }, 2000);

                // After 1000 ms the old sweep thread is interrupted and replaced, so repeated
                // CONNECTED events do not leave several threads redrawing the radar.
                mLoginHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRadarView.startAnimation(radarAnimEnter);
                        if(RadarSweepThread != null){
                            RadarSweepThread.interrupt();
                            RadarSweepThread = null;
                        }


                        RadarSweepThread = new Thread(new RadarSweep());
                        RadarSweepThread.start();

                        // Starts the same countdown as the manual search, which greys out both
                        // buttons while the search runs.
                        mTimeCount.start();

                        startSearch();

                    }
                }, 1000);

            }

        } else if (state == NetworkInfo.DetailedState.CONNECTING) {
            // "正在连接.."
            isLinked = false;
        } else if (state == NetworkInfo.DetailedState.DISCONNECTED) {
            // "已经断开"
            isLinked = false;
        } else if (state == NetworkInfo.DetailedState.DISCONNECTING) {
            // "正在断开连接"
            isLinked = false;
        } else if (state == NetworkInfo.DetailedState.FAILED) {
            // "连接失败"
            isLinked = false;
        } else if (state == NetworkInfo.DetailedState.IDLE) {
            // "空置的"
        } else if (state == NetworkInfo.DetailedState.OBTAINING_IPADDR){
            // "正在获取手机IP"
        } else if (state == NetworkInfo.DetailedState.SCANNING) {
            // "扫描WiFi中"
        } else if (state == NetworkInfo.DetailedState.SUSPENDED) {
            // "已经暂停"
        }

    }
    /**
     * Does the joining on a background thread. It turns Wi-Fi on, waits while it is enabling, and
     * disables every saved network. It then enables either the saved configuration for the SSID or
     * a newly created one. For secured networks it waits 8 s and, if isLinked is still false,
     * disables that network and shows a dialog.
     */
    class ConnectAsyncTask extends AsyncTask<Void,Void, Boolean> {

        private String ssid;
        private String password;
        private WifiAutoConnectManager.WifiCipherType type;
        public ConnectAsyncTask(String ssid, String password, WifiAutoConnectManager.WifiCipherType type) {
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


            try {
                // A short 100 ms pause before turning Wi-Fi on; the loop below then polls every
                // 100 ms while the state stays ENABLING.
                Thread.sleep(100);
            } catch (InterruptedException ie) {
                LogUtils.e(ie.toString());
            }
            mWifiAutoConnectManager.openWifi();

            while (mWifiAutoConnectManager.wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    LogUtils.e(ie.toString());
                }
            }

            // Looked up before the saved networks are disabled; a non-null result means the SSID
            // already has a saved configuration.
            tempConfig = mWifiAutoConnectManager.isExsits(ssid);
            // Every saved network is disabled first, so none of them stays enabled besides the one
            // enabled afterwards.
            for (WifiConfiguration c : mWifiAutoConnectManager.wifiManager.getConfiguredNetworks()) {
                mWifiAutoConnectManager.wifiManager.disableNetwork(c.networkId);
            }

            if (tempConfig !=  null) {
                LogUtils.d(ssid+"配置过！");
                // 之前已经配置过了，只要使能enableNetwork就可以了


                boolean result = mWifiAutoConnectManager.wifiManager.enableNetwork(tempConfig.networkId, true);
                // Cleared right after enableNetwork so that only a CONNECTED broadcast during the
                // 8-second sleep counts. For example, a connection reported at 3 s sets it true,
                // and the check at 8 s then shows no dialog.
                isLinked = false;

                LogUtils.d("rrr=="+result+"==ttt=="+type);
                // Open networks skip the wait and the failure dialog.
                if(!isLinked && type != WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS){
                    try {
                        // The 8000 ms sleep blocks only this worker thread; an interrupt or other
                        // exception is printed and skips the check.
                        Thread.sleep(8 * 1000);
                        if(!isLinked) {
                            LogUtils.d(ssid + "连接失败！");

                            mWifiAutoConnectManager.wifiManager.disableNetwork(tempConfig.networkId);

                            // The dialog is built on the main thread because views and windows can
                            // only be touched there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The screen may have been left during the wait; a dialog needs a live window.
                                    if (isFinishing()) return;
                                    String title = getString(R.string.dev_wifi_config_conn_wifi) + "-" + ssid + getString(R.string.dev_wifi_config_failed);
                                    new AlertDialog.Builder(NewWifi3Activity.this)
                                            .setTitle(title)
                                            .setMessage(getString(R.string.dev_wifi_config_please_check_psw))
                                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                }
                            });

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                LogUtils.d("result="+result);
                // Returns what enableNetwork reported, not whether the connection actually came
                // up; onPostExecute does not use the value.
                return result;





            }  else {
                LogUtils.d(ssid+"没有配置过！");

                // An open network with no password is joined by the new-configuration path below.
                if(type == WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS && !TextUtils.isEmpty(password)){


                    // 是开放的wifi且在wifi列表里也没找到，
                    if(!TextUtils.isEmpty(password)){
                        // 有密码时新建一个WifiConfiguration设置wifi信息

                        WifiConfiguration wifiConfig = mWifiAutoConnectManager.createWifiInfo(ssid, password, type);
                        if (wifiConfig == null) {
                            LogUtils.d("wifiConfig is null!");
                            return false;
                        } else {
                            LogUtils.d(wifiConfig.SSID);
                            // addNetwork returns the new network id, or -1 if the configuration is
                            // rejected; enableNetwork then tries that id.
                            int netID = mWifiAutoConnectManager.wifiManager.addNetwork(wifiConfig);
                            // 连接wifi
                            boolean enabled = mWifiAutoConnectManager.wifiManager.enableNetwork(netID, true);
                            LogUtils.d("3799enableNetwork status enable=" + enabled);
                            return enabled;
                        }
                    }else {

                        // 没有密码时弹框让用户输入
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final EditText inputServer = new EditText(NewWifi3Activity.this);
                                AlertDialog.Builder builder = new AlertDialog.Builder(NewWifi3Activity.this);
                                builder.setTitle("请输入密码").setView(inputServer).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.setPositiveButton("连接", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                password = inputServer.getText().toString();

                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        WifiConfiguration wifiConfig = mWifiAutoConnectManager.createWifiInfo(ssid, password, type);
                                                        if (wifiConfig == null) {
                                                            LogUtils.d("wifiConfig is null!");
                                                        } else {
                                                            LogUtils.d(wifiConfig.SSID);
                                                            int netID = mWifiAutoConnectManager.wifiManager.addNetwork(wifiConfig);
                                                            // 连接wifi
                                                            boolean enabled = mWifiAutoConnectManager.wifiManager.enableNetwork(netID, true);
                                                            LogUtils.d("enableNetwork status enable=" + enabled);
                                                        }
                                                    }
                                                }).start();

                                            }
                                        }).show();
                            }
                        });

                        return false;
                    }


                }else {
                    // 不是开放wifi，新建配置后连接
                    LogUtils.d("33新建wifi模式");
                    // Builds a configuration from the SSID, password and cipher type; a null
                    // result ends the task with false.
                    WifiConfiguration wifiConfig = mWifiAutoConnectManager.createWifiInfo(ssid, password, type);
                    if (wifiConfig == null) {
                        LogUtils.d("wifiConfig is null!");
                        return false;
                    } else {

                        // A configuration that already carries an id is reused; -1 means it still
                        // has to be added. For example, -1 becomes the id returned by addNetwork,
                        // say 5, and enableNetwork(5, true) follows.
                        int netID = wifiConfig.networkId;
                        LogUtils.d("33==21111="+netID);
                        if(netID == -1){
                            netID = mWifiAutoConnectManager.wifiManager.addNetwork(wifiConfig);
                        }

                        LogUtils.d("33==2222="+netID);
                        // 连接wifi
                        boolean enabled = mWifiAutoConnectManager.wifiManager.enableNetwork(netID, true);
                        LogUtils.d("enableNetwork status enable=" + enabled);

                        // Same 8-second wait and failure dialog as the saved-configuration path,
                        // here disabling the id that was just enabled.
                        isLinked = false;
                        if(!isLinked && type != WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS){
                            try {
                                Thread.sleep(8 * 1000);
                                if(!isLinked) {
                                    LogUtils.d(ssid + "连接失败！");

                                    mWifiAutoConnectManager.wifiManager.disableNetwork(netID);

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The screen may have been left during the wait; a dialog needs a live window.
                                            if (isFinishing()) return;
                                            String title = getString(R.string.dev_wifi_config_conn_wifi) + "-" + ssid + getString(R.string.dev_wifi_config_failed);
                                            new AlertDialog.Builder(NewWifi3Activity.this)
                                                    .setTitle(title)
                                                    .setMessage(getString(R.string.dev_wifi_config_please_check_psw))
                                                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    }).show();
                                        }
                                    });

                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        return enabled;
                    }
                }

            }

        }


        /**
         * Written in doInBackground and read only there.
         */
        WifiConfiguration tempConfig;

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Clearing the reference means a later start finds no task to cancel; the result
            // itself is ignored.
            mConnectAsyncTask = null;
        }
    }

    /*
     * 搜索倒计时
     * */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {
            // Restores both buttons with the hei_l colour and resets the search label;
            // LoginHandler also calls this directly to end a search early.
            mSearchLayout.setClickable(true);
            mSearchLayout.setBackgroundColor(getResources().getColor(R.color.hei_l));

            mFinishLayout.setClickable(true);
            mFinishLayout.setBackgroundColor(getResources().getColor(R.color.hei_l));

            mSearchView.setText(getString(R.string.dev_wifi_config_search));
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps both buttons disabled and greyed and shows the whole seconds left;
            // for example, 14999 ms shows 14.
            mSearchLayout.setClickable(false);
            mSearchLayout.setBackgroundColor(getResources().getColor(R.color.hui_s));

            mFinishLayout.setClickable(false);
            mFinishLayout.setBackgroundColor(getResources().getColor(R.color.hui_s));

            mSearchView.setText((millisUntilFinished / 1000)+"");
        }
    }
}
