/*
 * Searches the local network for the device whose uid arrives in the "DevUid" extra, and shows
 * that device's IP. One second after creation, or whenever the search layout is tapped, it starts
 * four things: the radar enter animation, a thread that redraws the RadarView, a 20 s countdown
 * that greys out and locks both buttons, and a DeviceSearcher. When the searcher finishes, its
 * callback posts either GET_IP_SUCCEED with the IP or GET_IP_FAILED to mSearchHandler. The handler
 * then stops the sweep thread, ends the countdown early and shows the result. Going back opens
 * DevWifiConfigActivity and closes this screen.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.DeviceSearcher;
import com.ml.cloudEye4AIPlusEN.views.RadarView;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Set;

public class DevWifiSearchActivity extends BaseActivity implements View.OnClickListener {
    EditText mUid;
    EditText mIP;
    RelativeLayout mSearchLayout;
    RelativeLayout mFinishLayout;
    TextView mSearchView;
    RadarView mRadarView;
    ImageView mBack;
    TextView mShowView;
    /**
     * If the bundle exists but has no DevUid key, getString leaves this null; any equals(null) is
     * then false, so no found device can match.
     */
    String  mNeedUid = "";
    /**
     * Codes that onSearchFinish sends to mSearchHandler; their values only need to differ from each
     * other.
     */
    private final static int GET_IP_FAILED = 222;
    private final static int GET_IP_SUCCEED = 333;
    /**
     * Built as a field while the activity is constructed on the main thread, so it runs messages
     * on the main looper; this lets handleMessage change views even if onSearchFinish is called
     * from another thread.
     */
    SearchHandler mSearchHandler = new SearchHandler(this);
    /**
     * Kept so handleMessage can interrupt the sweep; each new search overwrites the reference with
     * a new thread.
     */
    private Thread radarSweepThread = null;

    Animation radarAnimEnter = null;
    Animation radarAnimExit = null;
    TimeCount mTimeCount = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.getip);
        Intent mIntent = getIntent();
        Bundle mBundle = mIntent.getExtras();
        if (mBundle != null){
            mNeedUid = mBundle.getString("DevUid");
        }
        init();
    }


    public void init() {
        mUid = (EditText) findViewById(R.id.devuid);
        mIP = (EditText) findViewById(R.id.ip);
        mBack = (ImageView) findViewById(R.id.back);
        mRadarView = (RadarView)findViewById(R.id.radar);
        mShowView = (TextView)findViewById(R.id.port);
        mSearchView = (TextView) findViewById(R.id.saomview);
        mSearchLayout = (RelativeLayout) findViewById(R.id.saom);
        mFinishLayout = (RelativeLayout) findViewById(R.id.wanc);
        mSearchLayout.setOnClickListener(this);
        mFinishLayout.setOnClickListener(this);
        mBack.setOnClickListener(this);

        mUid.setText(mNeedUid);
        radarAnimEnter = AnimationUtils.loadAnimation(this, R.anim.radar_anim_enter);
        radarAnimExit = AnimationUtils.loadAnimation(this,R.anim.radar_anim_exit);

        // Runs 20 s and ticks every second; onTick shows whole seconds by integer division, so
        // 19500 ms left shows as 19.
        mTimeCount = new TimeCount(20 * 1000, 1000);//构造CountDownTimer对象
        //延时一秒开始搜索设备
        mSearchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRadarView.startAnimation(radarAnimEnter);
                if (radarSweepThread != null) {
                    radarSweepThread.interrupt();
                }
                radarSweepThread = new Thread(new RadarSweep());
                radarSweepThread.start();
                mTimeCount.start();
                startSearch();
            }
        },1000);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Opens the config screen as a new activity and then finishes this one, instead of
                // popping the back stack.
                Intent mIntent2 = new Intent(DevWifiSearchActivity.this, DevWifiConfigActivity.class);
                startActivity(mIntent2);
                finish();
                break;

            case R.id.saom:
                mRadarView.startAnimation(radarAnimEnter);
                if (radarSweepThread != null) {
                    radarSweepThread.interrupt();
                }
                radarSweepThread = new Thread(new RadarSweep());
                radarSweepThread.start();
                mTimeCount.start();
                startSearch();
                break;
            case R.id.wanc:
                finish();
                break;
            default:
                break;

        }

    }

    //开始搜索设备
    public void startSearch(){
        // The anonymous subclass gets the target uid through the constructor and only supplies the
        // callbacks; start() below begins the search.
        DeviceSearcher mDeviceSearcher = new DeviceSearcher(mNeedUid) {

            //搜索开始的时候回调
            @Override
            public void onSearchStart() {
            }

            //搜索结束的时候回调
            @Override
            public void onSearchFinish(Set deviceSet) {
                LogUtils.e("==Set="+deviceSet);
                // An empty set fails. A non-empty set with no matching name also fails. The first
                // match sends success with its IP, and the break ensures only one success message
                // is sent.
                if (deviceSet.size() != 0) {
                    boolean isScucceed = false;
                    for (Iterator iter = deviceSet.iterator(); iter.hasNext();) {
                        DeviceSearcher.DeviceBean element = (DeviceSearcher.DeviceBean) iter.next();
                        LogUtils.e("==deviceBean=" + element.getIp()+"===uid=="+element.getName());
                        if(element.getName().equals(mNeedUid)){
                            Message msg = mSearchHandler.obtainMessage(GET_IP_SUCCEED,element.getIp());
                            mSearchHandler.sendMessage(msg);
                            isScucceed = true;
                            break;
                        }

                    }
                    if (!isScucceed){//发现局域网设备，但就是搜索不到你要找的
                        mSearchHandler.sendMessage(mSearchHandler.obtainMessage(GET_IP_FAILED));
                    }

                }
                else {
                    mSearchHandler.sendMessage(mSearchHandler.obtainMessage(GET_IP_FAILED));
                }
            }
        };
        mDeviceSearcher.start();
    }

    @Override
    protected void onDestroy() {
        mSearchHandler.removeCallbacksAndMessages(null);
        if (radarSweepThread != null) {
            radarSweepThread.interrupt();
        }
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key does what the back icon does, and the event is still passed to
        // super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent mIntent3 = new Intent(DevWifiSearchActivity.this, DevWifiConfigActivity.class);
            startActivity(mIntent3);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * handleMessage also calls this directly before cancel(), so when a search ends early the
         * buttons unlock at once instead of waiting out the full 20 s.
         */
        @Override
        public void onFinish() {//计时完毕时触发
            mSearchLayout.setClickable(true);//设置按钮可点
            mSearchLayout.setBackgroundColor(getResources().getColor(R.color.hei_s));
            mFinishLayout.setClickable(true);
            mFinishLayout.setBackgroundColor(getResources().getColor(R.color.hei_s));
            mSearchView.setText(getString(R.string.dev_wifi_config_search));
        }

        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            // Runs each second, keeping both layouts unclickable so no new search or finish can
            // start while the countdown runs.
            mSearchLayout.setClickable(false);//设置按钮不能点
            mSearchLayout.setBackgroundColor(getResources().getColor(R.color.hui_s));
            mFinishLayout.setClickable(false);
            mFinishLayout.setBackgroundColor(getResources().getColor(R.color.hui_s));
            mSearchView.setText(millisUntilFinished /1000 +"");
        }

    }


    private class SearchHandler extends Handler{
        private final WeakReference<DevWifiSearchActivity> searchActivity;
        public SearchHandler(DevWifiSearchActivity mActivity){
            searchActivity = new WeakReference<DevWifiSearchActivity>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_IP_FAILED://获取IP失败
                    // Interrupting either sets the flag checked by RadarSweep's loop or wakes it
                    // from sleep, and either way the sweep thread ends.
                    mRadarView.startAnimation(radarAnimExit);
                    radarSweepThread.interrupt();
                    if (mTimeCount != null) {
                        mTimeCount.onFinish();
                        mTimeCount.cancel();
                    }
                    mShowView.setText(getString(R.string.dev_wifi_config_config_failed_try_again));
                    AppUtil.showToast(getString(R.string.dev_wifi_config_wifi_set_failed));
                    break;

                case GET_IP_SUCCEED://获取IP成功

                    mRadarView.startAnimation(radarAnimExit);
                    radarSweepThread.interrupt();
                    if (mTimeCount != null) {
                        mTimeCount.onFinish();
                        mTimeCount.cancel();
                    }
                    // msg.obj is the value of element.getIp() passed to obtainMessage in
                    // onSearchFinish.
                    mIP.setText((String)msg.obj);
                    mShowView.setText(getString(R.string.dev_wifi_config_config_succeed));
                    AppUtil.showToast(getString(R.string.dev_wifi_config_config_succeed));
                    break;
            }
        }
    }


    private class RadarSweep implements  Runnable{
        /**
         * Set to 0 when sleep is interrupted, because throwing InterruptedException clears the
         * thread's interrupted flag, so isInterrupted() alone would let the loop keep running.
         */
        int running = 1;
        @Override
        public void run() {
            while(!Thread.currentThread().isInterrupted() && running == 1){
                try {
                    //invalidate() 是用来刷新View的，此处即时View重回画面达到动画效果
                    mRadarView.postInvalidate();

                    // A 10 ms pause gives roughly 100 redraw requests per second, which the view
                    // handles on its own thread.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    running = 0;
                }
            }
        }
    }


}
