/*
 * Edits the settings of four counting wires on one device channel and sends them back to the
 * device. The channel arrives as JSON in the "CounterWire" extra and is parsed into four static
 * wire beans. The screen shows one wire at a time: picking a number in the detect picker first
 * writes the form into the current bean through saveView, then refills the form from the chosen
 * bean. Saving sends the whole channel through TranControlv4, and read requests fetch schedule and
 * linkage data for other screens. Two worker threads, started in onResume and stopped in onPause,
 * match responses to pending requests by sequence number in a locked map and hand results to the
 * UI thread through CounterWireHandler. mCanDoFlag lets only one tracked request run at a time.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlusEN.model.Responsev2Param;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;
import com.ml.cloudEye4AIPlusEN.views.SwitchButton;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Handles clicks for every view that init registers. All request state lives in this instance:
 * mRequestMap, its lock, the busy flag and the two worker Runnables.
 */
public class CounterWireActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The wire beans are static so the static getters below (getPointMap, getPointAB, getRMap,
     * getScaleMap) can read them without an activity instance. init nulls and refills them, so
     * they always hold the data of the most recently created instance.
     */
    public static  TargetcountParam.CounterWireBean.Device0Bean.Channel0Bean.WireId0Bean mWireId0Bean=null;
    public static  TargetcountParam.CounterWireBean.Device0Bean.Channel0Bean.WireId1Bean mWireId1Bean=null;
    public static  TargetcountParam.CounterWireBean.Device0Bean.Channel0Bean.WireId2Bean mWireId2Bean=null;
    public static  TargetcountParam.CounterWireBean.Device0Bean.Channel0Bean.WireId3Bean mWireId3Bean=null;

    /**
     * This handler is built during field initialisation on the UI thread, so it runs on the main
     * looper. Worker threads post results here instead of touching views themselves.
     */
    CounterWireHandler mCounterWireHandler = new CounterWireHandler(this);

    /**
     * Each key names the Bundle entry that carries a popup selection back. It is passed to
     * PopupUtils.initCommonListWindow together with the matching MSG_ code, and the handler reads
     * the chosen string under the same key.
     */
    String SET_DETECT = "set_detect";
    String SET_TYPE= "set_type";
    String SET_TYPE2 = "set_type2";
    String SET_TARGET = "set_target";
    String SET_TIME1 = "set_time1";
    String SET_TIME2 = "set_time2";
    String SET_TIME3= "set_time3";
    String SET_TIME4 = "set_time4";

    /**
     * These codes share CounterWireHandler's what space with the request opt codes 6, 10 and 1111
     * and with the save codes 201 and 202. A new code must not reuse any of those values.
     */
    final int MSG_SET_DETECT=111;
    final int MSG_SET_TYPE=112;
    final int MSG_SET_TYPE2=113;
    final int MSG_SET_TARGET=114;
    final int MSG_SET_TIME1=116;
    final int MSG_SET_TIME2=117;
    final int MSG_SET_TIME3=118;
    final int MSG_SET_TIME4=119;


    /**
     * The position of an entry in mTypeLists or mObjectTypeLists is the number stored in a bean.
     * setView reads from these lists by index and saveView converts a displayed string back to its
     * index, so their order must stay fixed.
     */
    List<String> mHourLists=new ArrayList<String>();
    List<String> mMinuteLists=new ArrayList<String>();
    List<String> mTypeLists=new ArrayList<String>();
    List<String> mObjectTypeLists=new ArrayList<String>();

    /**
     * mUid comes from the "Uid" extra and selects the device for every request. tempString holds
     * the linkage payload from the opt 10 response until the opt 1111 response arrives, and then
     * both go to LinkConfigActivity.
     */
    String mUid="";
    String tempString="";

    /**
     * Stays null when the extra is missing or empty. In that case init builds four empty wire
     * beans and leaves the form at its layout defaults.
     */
    TargetcountParam mTargetcountParam=null;

    /**
     * Each cover belongs to one switch: switch 1 is the channel enable, switch 2 the rate alarm,
     * switch 3 the total alarm. A cover is shown while its switch is off.
     */
    View mCover1Layout,mCover2Layout,mCover3Layout;
    TextView mDetectTextView,mCounttype1TextView,mCounttype2TextView,mIsenableTextView,mIsenable2TextView,mIsenable3TextView,mTime1TextView,mTime2TextView,mTime3TextView,mTime4TextView,mTargetTextView;
    TextView mSaveTextView;
    EditText mTotalyuEditText,mCountgapEditText,mAlarmyuEditText,mTimethanEditText;
    ImageView mBackView;
    SwitchButton mEnableSwitch,mEnable2Switch,mEnable3Switch;
    LinearLayout mCounttype1Layout,mCounttype2Layout,mTimeLayout,mZoneLayout,mLinkLayout,mDetectLayout,mTime1Layout,mTime2Layout,mTime3Layout,mTime4Layout;
    LinearLayout mTargetLayout;


    /**
     * These run and exit flags are volatile booleans that the UI thread writes and the worker
     * threads read, so the writes are visible across threads.
     */
    volatile boolean mResposeThreadFlag=false;
    volatile boolean mCheckResponseThreadFlag=false;
    /**
     * The exit flags start true, meaning no worker is running. stopResponseThread therefore
     * returns at once if no worker has ever been started.
     */
    volatile boolean mResposeThreadExitFlag=true;
    volatile boolean mCheckResponseThreadExitFlag=true;
    /**
     * The Runnables are kept so startResponseThread can tell whether a worker already exists.
     * mCheckThread is also kept so stop can interrupt the checker's one-second sleep; no Thread
     * object is kept for the response worker.
     */
    ResponseThread mResponseThread=null;
    CheckRequestThread mCheckRequestThread=null;
    private Thread mCheckThread = null;
    /**
     * Pending requests are keyed by their sequence number as a string. The map is concurrent, but
     * every compound step goes through the fair lock: send then put, look up then remove, and scan
     * then expire. The UI thread and both workers all take it.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();

    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);

    /**
     * Used on the UI thread to build request JSON. The worker code creates its own Gson instances.
     */
    Gson gson = new Gson();

    final int MSG_SAVE_SUCCEED = 201;
    final int MSG_SAVE_FAILED = 202;

    /**
     * Busy guard for the save, time and link buttons. It is set when a request starts and cleared
     * when any tracked response is matched, when a request expires, when a send fails, when the
     * device is offline, or when the activity pauses.
     */
    volatile boolean  mCanDoFlag=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = null;
        // The extras are read before setContentView because init fills the views from
        // mTargetcountParam.
        Intent intent = getIntent();
        if (intent!=null)
        {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            mUid = bundle.getString("Uid");
            String string4temp=bundle.getString("CounterWire");
            LogUtils.e("======string4temp==="+string4temp);
            if (!TextUtils.isEmpty(string4temp)) {
                Gson gson_temp = new Gson();
                // A string that is not valid JSON for TargetcountParam makes Gson throw here, and
                // onCreate does not catch it.
                mTargetcountParam = gson_temp.fromJson(string4temp, TargetcountParam.class);
                LogUtils.e("==mTargetcountParam======"+mTargetcountParam.getCounterWire());
            }
        }

        // The layout must be set before init, because init finds every view by id.
        setContentView(R.layout.activity_counterwire);
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Workers run only while the activity is in the foreground. A response that arrives while
        // paused is not read here.
        startResponseThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This blocks until both workers exit, then empties the pending map and clears the busy
        // flag. A response to a request sent before the pause is ignored after resume because its
        // sequence number is gone.
        stopResponseThread();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds views and listeners and fills the picker lists. It then loads the four wire beans and
     * makes sure each has a counter alarm, because saveView and the setView methods call
     * getCounterAlarm() without checking for null.
     */
    public void init() {
        mBackView=(ImageView) findViewById(R.id.counterwire_back);
        mSaveTextView=(TextView) findViewById(R.id.counterwire_save);
        mIsenableTextView = (TextView) findViewById(R.id.counterwire_enabletv1);
        mEnableSwitch = (SwitchButton) findViewById(R.id.counterwire_sw1);
        mTimeLayout=(LinearLayout) findViewById(R.id.counterwire_time);
        mZoneLayout=(LinearLayout) findViewById(R.id.counterwire_zone);
        mLinkLayout=(LinearLayout) findViewById(R.id.counterwire_link);
        mDetectLayout=(LinearLayout) findViewById(R.id.counterwire_detect);
        mDetectTextView= (TextView) findViewById(R.id.counterwire_detect_tv);
        mCounttype1Layout=findViewById(R.id.counterwire_counttype_ly1);
        mCounttype1TextView=findViewById(R.id.counterwire_counttype_tv1);

        mCounttype2Layout=findViewById(R.id.counterwire_counttype_ly2);
        mCounttype2TextView=findViewById(R.id.counterwire_counttype_tv2);
        mIsenable2TextView = (TextView) findViewById(R.id.counterwire_enabletv2);
        mEnable2Switch = (SwitchButton) findViewById(R.id.counterwire_sw2);
        mTotalyuEditText=(EditText) findViewById(R.id.counterwire_et1);
        mCountgapEditText=(EditText) findViewById(R.id.counterwire_et2);
        mIsenable3TextView = (TextView) findViewById(R.id.counterwire_enabletv3);
        mEnable3Switch = (SwitchButton) findViewById(R.id.counterwire_sw3);
        mTime1Layout=(LinearLayout) findViewById(R.id.counterwire_ly1);
        mTime2Layout=(LinearLayout) findViewById(R.id.counterwire_ly2);
        mTime3Layout=(LinearLayout) findViewById(R.id.counterwire_ly3);
        mTime4Layout=(LinearLayout) findViewById(R.id.counterwire_ly4);
        mTime1TextView= (TextView) findViewById(R.id.counterwire_tv1);
        mTime2TextView= (TextView) findViewById(R.id.counterwire_tv2);
        mTime3TextView= (TextView) findViewById(R.id.counterwire_tv3);
        mTime4TextView= (TextView) findViewById(R.id.counterwire_tv4);
        mAlarmyuEditText=(EditText) findViewById(R.id.counterwire_et3);
        mTimethanEditText=(EditText) findViewById(R.id.counterwire_et4);
        mTargetLayout=(LinearLayout) findViewById(R.id.counterwire_targettype);
        mTargetTextView=(TextView) findViewById(R.id.counterwire_targettype_tv);
        mCover1Layout=findViewById(R.id.counterwire_cover1);
        mCover2Layout=findViewById(R.id.counterwire_cover2);
        mCover3Layout=findViewById(R.id.counterwire_cover3);

        // The cursor is hidden on the three threshold fields; mTimethanEditText keeps its cursor.
        mTotalyuEditText.setCursorVisible(false);
        mCountgapEditText.setCursorVisible(false);
        mAlarmyuEditText.setCursorVisible(false);

        mBackView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);
        mTimeLayout.setOnClickListener(this);
        mZoneLayout.setOnClickListener(this);
        mDetectLayout.setOnClickListener(this);
        mLinkLayout.setOnClickListener(this);
        mCounttype2Layout.setOnClickListener(this);
        mTime1Layout.setOnClickListener(this);
        mTime2Layout.setOnClickListener(this);
        mTime3Layout.setOnClickListener(this);
        mTime4Layout.setOnClickListener(this);
        mTargetLayout.setOnClickListener(this);

        // With the switch off, the cover is shown. Passing null to setOnClickListener still marks
        // a View as clickable, so the visible cover takes taps meant for the controls under it.
        // The same pattern repeats for switches 2 and 3.
        mEnableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mIsenableTextView.setText(getString(R.string.enable_describe));
                    mCover1Layout.setVisibility(View.GONE);
                } else {
                    mIsenableTextView.setText(getString(R.string.close));
                    mCover1Layout.setVisibility(View.VISIBLE);
                    mCover1Layout.setOnClickListener(null);
                }
            }
        });

        mEnable2Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mIsenable2TextView.setText(getString(R.string.enable_describe));
                    mCover2Layout.setVisibility(View.GONE);
                } else {
                    mIsenable2TextView.setText(getString(R.string.close));
                    mCover2Layout.setVisibility(View.VISIBLE);
                    mCover2Layout.setOnClickListener(null);
                }
            }
        });

        mEnable3Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mIsenable3TextView.setText(getString(R.string.enable_describe));
                    mCover3Layout.setVisibility(View.GONE);
                } else {
                    mIsenable3TextView.setText(getString(R.string.close));
                    mCover3Layout.setVisibility(View.VISIBLE);
                    mCover3Layout.setOnClickListener(null);
                }
            }
        });

        // Clamps the total threshold to 65535. The setText call fires this watcher again, but
        // "65535" is not above the limit, so it stops after one pass. For example, typing "70000"
        // leaves "65535" in the field.
        mTotalyuEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())&&AppUtil.isInteger(s.toString())) {
                    if(Integer.valueOf(s.toString())>65535){
                        mTotalyuEditText.setText("65535");
                    }
                }
            }
        });

        // Clamps the count interval to 3600, in the same way. For example, "5000" becomes "3600".
        mCountgapEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())&&AppUtil.isInteger(s.toString())) {
                    if(Integer.valueOf(s.toString())>3600){
                        mCountgapEditText.setText("3600");
                    }
                }
            }
        });

        // Clamps the alarm threshold to 65535, as for the total threshold.
        mAlarmyuEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())&&AppUtil.isInteger(s.toString())) {
                    if(Integer.valueOf(s.toString())>65535){
                        mAlarmyuEditText.setText("65535");
                    }
                }
            }
        });

        // Hours "0" to "23" for the start and stop hour pickers. The picked string is later parsed
        // back with Integer.valueOf in saveView.
        for (int i=0;i<24;i++)
        {
            mHourLists.add(i+"");
        }

        // Minutes "0" to "59" for the minute pickers.
        for (int i=0;i<60;i++)
        {
            mMinuteLists.add(i+"");
        }

        // Index 0, 1 and 2 are the detectType values written into a wire bean.
        mTypeLists.add(getString(R.string.smart_string_ignore));
        mTypeLists.add(getString(R.string.smart_string_reducecount));
        mTypeLists.add(getString(R.string.smart_string_addcount));

        // Index 0, 1 and 2 are the objectType values written into a wire bean.
        mObjectTypeLists.add(getString(R.string.smart_string_person));
        mObjectTypeLists.add(getString(R.string.smart_string_car));
        mObjectTypeLists.add(getString(R.string.smart_string_all));

        // Clears the beans left by an earlier instance, so wires missing from this payload are
        // rebuilt empty instead of reused.
        mWireId0Bean=null;
        mWireId1Bean=null;
        mWireId2Bean=null;
        mWireId3Bean=null;
        boolean channelParsed=false;

        // Only a complete CounterWire, Device0, Channel0 path supplies beans and sets the master
        // switch. Any null link leaves all four wires to be created empty below.
        if (mTargetcountParam!=null&&mTargetcountParam.getCounterWire()!=null&&mTargetcountParam.getCounterWire().getDevice0()!=null&&mTargetcountParam.getCounterWire().getDevice0().getChannel0()!=null)
        {
            TargetcountParam.CounterWireBean.Device0Bean.Channel0Bean channel0Bean=mTargetcountParam.getCounterWire().getDevice0().getChannel0();

            mWireId0Bean=channel0Bean.getWireId0();
            mWireId1Bean=channel0Bean.getWireId1();
            mWireId2Bean=channel0Bean.getWireId2();
            mWireId3Bean=channel0Bean.getWireId3();

            // Only an enable value of exactly 1 turns the master switch on; every other value
            // shows it as off.
            if (channel0Bean.getEnable()==1)
            {
                mEnableSwitch.setChecked(true);
                mIsenableTextView.setText(getString(R.string.enable_describe));
                mCover1Layout.setVisibility(View.GONE);

            }else {
                mEnableSwitch.setChecked(false);
                mIsenableTextView.setText(getString(R.string.close));
                mCover1Layout.setVisibility(View.VISIBLE);
                mCover1Layout.setOnClickListener(null);
            }
            channelParsed=true;
        }

        // A missing wire gets a bean with every sub-object present and an empty vertex map. A
        // parsed wire only gets a counter alarm when one is absent; its direction, minimum area
        // and vertices stay as parsed.
        if (mWireId0Bean==null)
        {
            mWireId0Bean=new TargetcountParam.CounterWireBean.Device0Bean.Channel0Bean.WireId0Bean();
            mWireId0Bean.setCounterAlarm(new TargetcountParam.CounterAlarmBean());
            mWireId0Bean.setDirection(new TargetcountParam.DirectionBean());
            mWireId0Bean.setMinArea(new TargetcountParam.MinAreaBean());
            mWireId0Bean.setVerTexList(new HashMap<>());
        }
        else if (mWireId0Bean.getCounterAlarm()==null)
        {
            mWireId0Bean.setCounterAlarm(new TargetcountParam.CounterAlarmBean());
        }

        // The form is filled from wire 0 only when a channel was parsed. This happens after wire
        // 0's counter alarm is ensured and before wires 1 to 3 are prepared, so only wire 0 must
        // be ready at this point.
        if (channelParsed)
        {
            setView1();
        }

        // Wires 1 to 3 are prepared the same way as wire 0, so switching to them later through the
        // detect picker finds a counter alarm in each.
        if (mWireId1Bean==null)
        {
            mWireId1Bean=new TargetcountParam.CounterWireBean.Device0Bean.Channel0Bean.WireId1Bean();
            mWireId1Bean.setCounterAlarm(new TargetcountParam.CounterAlarmBean());
            mWireId1Bean.setDirection(new TargetcountParam.DirectionBean());
            mWireId1Bean.setMinArea(new TargetcountParam.MinAreaBean());
            mWireId1Bean.setVerTexList(new HashMap<>());
        }
        else if (mWireId1Bean.getCounterAlarm()==null)
        {
            mWireId1Bean.setCounterAlarm(new TargetcountParam.CounterAlarmBean());
        }

        if (mWireId2Bean==null)
        {
            mWireId2Bean=new TargetcountParam.CounterWireBean.Device0Bean.Channel0Bean.WireId2Bean();
            mWireId2Bean.setCounterAlarm(new TargetcountParam.CounterAlarmBean());
            mWireId2Bean.setDirection(new TargetcountParam.DirectionBean());
            mWireId2Bean.setMinArea(new TargetcountParam.MinAreaBean());
            mWireId2Bean.setVerTexList(new HashMap<>());
        }
        else if (mWireId2Bean.getCounterAlarm()==null)
        {
            mWireId2Bean.setCounterAlarm(new TargetcountParam.CounterAlarmBean());
        }

        if (mWireId3Bean==null)
        {
            mWireId3Bean=new TargetcountParam.CounterWireBean.Device0Bean.Channel0Bean.WireId3Bean();
            mWireId3Bean.setCounterAlarm(new TargetcountParam.CounterAlarmBean());
            mWireId3Bean.setDirection(new TargetcountParam.DirectionBean());
            mWireId3Bean.setMinArea(new TargetcountParam.MinAreaBean());
            mWireId3Bean.setVerTexList(new HashMap<>());
        }
        else if (mWireId3Bean.getCounterAlarm()==null)
        {
            mWireId3Bean.setCounterAlarm(new TargetcountParam.CounterAlarmBean());
        }
    }

    /**
     * Fills the shared controls from wire 0. setView2 to setView4 do the same for wires 1 to 3.
     * The getters chained off getCounterAlarm and getMinArea assume those objects exist, which
     * init() guarantees for beans it creates itself and, for wire 0, also the counter alarm.
     */
    public void setView1()
    {
        // The upper bound protects the get call when a device reports a type beyond the three
        // known entries; in that case the label keeps its previous text.
        if (mWireId0Bean.getDetectType()<mTypeLists.size()) {
            mCounttype2TextView.setText(mTypeLists.get(mWireId0Bean.getDetectType()));
        }
        // Setting the switch here also runs its change listener. The explicit text and cover
        // updates match what that listener would do.
        if (mWireId0Bean.getCounterAlarm().getRateEnable() == 1) {
            mEnable2Switch.setChecked(true);
            mIsenable2TextView.setText(getString(R.string.enable_describe));
            mCover2Layout.setVisibility(View.GONE);

        } else {
            mEnable2Switch.setChecked(false);
            mIsenable2TextView.setText(getString(R.string.close));
            mCover2Layout.setVisibility(View.VISIBLE);
            mCover2Layout.setOnClickListener(null);
        }

        mTotalyuEditText.setText(mWireId0Bean.getCounterAlarm().getAlarmNum() + "");
        mCountgapEditText.setText(mWireId0Bean.getCounterAlarm().getRateAlarmInterval() + "");

        if (mWireId0Bean.getCounterAlarm().getTotalEnable() == 1) {
            mEnable3Switch.setChecked(true);
            mIsenable3TextView.setText(getString(R.string.enable_describe));
            mCover3Layout.setVisibility(View.GONE);

        } else {
            mEnable3Switch.setChecked(false);
            mIsenable3TextView.setText(getString(R.string.close));
            mCover3Layout.setVisibility(View.VISIBLE);
            mCover3Layout.setOnClickListener(null);
        }

        // The time is stored as hour * 100 + minute and split back here. For example, 830 shows 8
        // and 30, and 2359 shows 23 and 59.
        mTime1TextView.setText(mWireId0Bean.getCounterAlarm().getStartTime() / 100+"");
        mTime2TextView.setText(mWireId0Bean.getCounterAlarm().getStartTime() % 100+"");
        mTime3TextView.setText(mWireId0Bean.getCounterAlarm().getStopTime() / 100+"");
        mTime4TextView.setText(mWireId0Bean.getCounterAlarm().getStopTime() % 100+"");
        mAlarmyuEditText.setText(mWireId0Bean.getCounterAlarm().getTotalAlarmNum()+"");
        // The minimum area value is shown in mTimethanEditText.
        mTimethanEditText.setText(mWireId0Bean.getMinArea().getArea()+"");
        if (mWireId0Bean.getObjectType()<mObjectTypeLists.size())
        {
            mTargetTextView.setText(mObjectTypeLists.get(mWireId0Bean.getObjectType()));
        }
    }

    /**
     * Fills the shared controls from wire 1. It is reached when "2" is picked in the detect
     * picker.
     */
    public void setView2()
    {
        // Same index guard as in setView1, applied to wire 1.
        if (mWireId1Bean.getDetectType()<mTypeLists.size()) {
            mCounttype2TextView.setText(mTypeLists.get(mWireId1Bean.getDetectType()));
        }
        if (mWireId1Bean.getCounterAlarm().getRateEnable() == 1) {
            mEnable2Switch.setChecked(true);
            mIsenable2TextView.setText(getString(R.string.enable_describe));
            mCover2Layout.setVisibility(View.GONE);

        } else {
            mEnable2Switch.setChecked(false);
            mIsenable2TextView.setText(getString(R.string.close));
            mCover2Layout.setVisibility(View.VISIBLE);
            mCover2Layout.setOnClickListener(null);
        }

        mTotalyuEditText.setText(mWireId1Bean.getCounterAlarm().getAlarmNum() + "");
        mCountgapEditText.setText(mWireId1Bean.getCounterAlarm().getRateAlarmInterval() + "");

        if (mWireId1Bean.getCounterAlarm().getTotalEnable() == 1) {
            mEnable3Switch.setChecked(true);
            mIsenable3TextView.setText(getString(R.string.enable_describe));
            mCover3Layout.setVisibility(View.GONE);

        } else {
            mEnable3Switch.setChecked(false);
            mIsenable3TextView.setText(getString(R.string.close));
            mCover3Layout.setVisibility(View.VISIBLE);
            mCover3Layout.setOnClickListener(null);
        }

        // For example, a stop time of 1745 is shown as hour 17 and minute 45.
        mTime1TextView.setText(mWireId1Bean.getCounterAlarm().getStartTime() / 100+"");
        mTime2TextView.setText(mWireId1Bean.getCounterAlarm().getStartTime() % 100+"");
        mTime3TextView.setText(mWireId1Bean.getCounterAlarm().getStopTime() / 100+"");
        mTime4TextView.setText(mWireId1Bean.getCounterAlarm().getStopTime() % 100+"");
        mAlarmyuEditText.setText(mWireId1Bean.getCounterAlarm().getTotalAlarmNum()+"");
        mTimethanEditText.setText(mWireId1Bean.getMinArea().getArea()+"");
        if (mWireId1Bean.getObjectType()<mObjectTypeLists.size())
        {
            mTargetTextView.setText(mObjectTypeLists.get(mWireId1Bean.getObjectType()));
        }

    }

    /**
     * Fills the shared controls from wire 2. It is reached when "3" is picked in the detect
     * picker.
     */
    public void setView3()
    {
        if (mWireId2Bean.getDetectType()<mTypeLists.size()) {
            mCounttype2TextView.setText(mTypeLists.get(mWireId2Bean.getDetectType()));
        }
        if (mWireId2Bean.getCounterAlarm().getRateEnable() == 1) {
            mEnable2Switch.setChecked(true);
            mIsenable2TextView.setText(getString(R.string.enable_describe));
            mCover2Layout.setVisibility(View.GONE);

        } else {
            mEnable2Switch.setChecked(false);
            mIsenable2TextView.setText(getString(R.string.close));
            mCover2Layout.setVisibility(View.VISIBLE);
            mCover2Layout.setOnClickListener(null);
        }

        mTotalyuEditText.setText(mWireId2Bean.getCounterAlarm().getAlarmNum() + "");
        mCountgapEditText.setText(mWireId2Bean.getCounterAlarm().getRateAlarmInterval() + "");

        if (mWireId2Bean.getCounterAlarm().getTotalEnable() == 1) {
            mEnable3Switch.setChecked(true);
            mIsenable3TextView.setText(getString(R.string.enable_describe));
            mCover3Layout.setVisibility(View.GONE);

        } else {
            mEnable3Switch.setChecked(false);
            mIsenable3TextView.setText(getString(R.string.close));
            mCover3Layout.setVisibility(View.VISIBLE);
            mCover3Layout.setOnClickListener(null);
        }

        // Same hour * 100 + minute split as setView1, applied to wire 2.
        mTime1TextView.setText(mWireId2Bean.getCounterAlarm().getStartTime() / 100+"");
        mTime2TextView.setText(mWireId2Bean.getCounterAlarm().getStartTime() % 100+"");
        mTime3TextView.setText(mWireId2Bean.getCounterAlarm().getStopTime() / 100+"");
        mTime4TextView.setText(mWireId2Bean.getCounterAlarm().getStopTime() % 100+"");
        mAlarmyuEditText.setText(mWireId2Bean.getCounterAlarm().getTotalAlarmNum()+"");
        mTimethanEditText.setText(mWireId2Bean.getMinArea().getArea()+"");
        if (mWireId2Bean.getObjectType()<mObjectTypeLists.size())
        {
            mTargetTextView.setText(mObjectTypeLists.get(mWireId2Bean.getObjectType()));
        }
    }

    /**
     * Fills the shared controls from wire 3. It is reached when "4" is picked in the detect
     * picker.
     */
    public void setView4()
    {
        if (mWireId3Bean.getDetectType()<mTypeLists.size()) {
            mCounttype2TextView.setText(mTypeLists.get(mWireId3Bean.getDetectType()));
        }
        if (mWireId3Bean.getCounterAlarm().getRateEnable() == 1) {
            mEnable2Switch.setChecked(true);
            mIsenable2TextView.setText(getString(R.string.enable_describe));
            mCover2Layout.setVisibility(View.GONE);

        } else {
            mEnable2Switch.setChecked(false);
            mIsenable2TextView.setText(getString(R.string.close));
            mCover2Layout.setVisibility(View.VISIBLE);
            mCover2Layout.setOnClickListener(null);
        }

        mTotalyuEditText.setText(mWireId3Bean.getCounterAlarm().getAlarmNum() + "");
        mCountgapEditText.setText(mWireId3Bean.getCounterAlarm().getRateAlarmInterval() + "");

        if (mWireId3Bean.getCounterAlarm().getTotalEnable() == 1) {
            mEnable3Switch.setChecked(true);
            mIsenable3TextView.setText(getString(R.string.enable_describe));
            mCover3Layout.setVisibility(View.GONE);

        } else {
            mEnable3Switch.setChecked(false);
            mIsenable3TextView.setText(getString(R.string.close));
            mCover3Layout.setVisibility(View.VISIBLE);
            mCover3Layout.setOnClickListener(null);
        }

        // Same split, applied to wire 3. For example, a start time of 5 shows hour 0 and minute 5.
        mTime1TextView.setText(mWireId3Bean.getCounterAlarm().getStartTime() / 100+"");
        mTime2TextView.setText(mWireId3Bean.getCounterAlarm().getStartTime() % 100+"");
        mTime3TextView.setText(mWireId3Bean.getCounterAlarm().getStopTime() / 100+"");
        mTime4TextView.setText(mWireId3Bean.getCounterAlarm().getStopTime() % 100+"");
        mAlarmyuEditText.setText(mWireId3Bean.getCounterAlarm().getTotalAlarmNum()+"");
        mTimethanEditText.setText(mWireId3Bean.getMinArea().getArea()+"");
        if (mWireId3Bean.getObjectType()<mObjectTypeLists.size())
        {
            mTargetTextView.setText(mObjectTypeLists.get(mWireId3Bean.getObjectType()));
        }
    }


    /**
     * Builds each wire's polygon as a list of float points, keyed 1 to 4 for wires 0 to 3, the
     * same numbering as the detect picker. A wire with a null bean or an empty vertex list gets no
     * entry. Beans that init created itself start with an empty map, so they are left out.
     */
    public static Map<Integer, List<PointParam>> getPointMap()
    {
        Map<Integer, List<PointParam>> map=new HashMap<Integer, List<PointParam>>();
        if (mWireId0Bean!=null)
        {
            // JsontoList is called before the vertex list is read, on every call, for each
            // non-null wire.
            mWireId0Bean.JsontoList();
            if (mWireId0Bean.getVerTexList()!=null&&mWireId0Bean.getVerTexList().size()>0)
            {
                List<PointParam> lists=new ArrayList<>();
                // The loop runs getVertexCnt() times and looks up each vertex by its index i in
                // the vertex map, so the count and the map keys must agree.
                for (int i = 0; i < mWireId0Bean.getVertexCnt(); i++) {
                    TargetcountParam.VerTexBean verTexBean=mWireId0Bean.getVerTexList().get(i);

                    PointParam pointParam = new PointParam((float)(verTexBean.getX()), (float)(verTexBean.getY()));

                    lists.add(pointParam);
                }
                map.put(1,lists);
            }
        }

        if (mWireId1Bean!=null)
        {
            mWireId1Bean.JsontoList();
            if (mWireId1Bean.getVerTexList()!=null&&mWireId1Bean.getVerTexList().size()>0)
            {
                List<PointParam> lists=new ArrayList<>();
                for (int i = 0; i < mWireId1Bean.getVertexCnt(); i++) {
                    TargetcountParam.VerTexBean verTexBean=mWireId1Bean.getVerTexList().get(i);
                    PointParam pointParam = new PointParam((float)(verTexBean.getX()), (float)(verTexBean.getY()));

                    lists.add(pointParam);
                }
                map.put(2,lists);
            }
        }

        if (mWireId2Bean!=null)
        {
            mWireId2Bean.JsontoList();
            if (mWireId2Bean.getVerTexList()!=null&&mWireId2Bean.getVerTexList().size()>0)
            {
                List<PointParam> lists=new ArrayList<>();
                for (int i = 0; i < mWireId2Bean.getVertexCnt(); i++) {
                    TargetcountParam.VerTexBean verTexBean=mWireId2Bean.getVerTexList().get(i);
                    PointParam pointParam = new PointParam((float)(verTexBean.getX()), (float)(verTexBean.getY()));

                    lists.add(pointParam);
                }
                map.put(3,lists);
            }
        }

        if (mWireId3Bean!=null)
        {
            mWireId3Bean.JsontoList();
            if (mWireId3Bean.getVerTexList()!=null&&mWireId3Bean.getVerTexList().size()>0)
            {
                List<PointParam> lists=new ArrayList<>();
                for (int i = 0; i < mWireId3Bean.getVertexCnt(); i++) {
                    TargetcountParam.VerTexBean verTexBean=mWireId3Bean.getVerTexList().get(i);
                    PointParam pointParam = new PointParam((float)(verTexBean.getX()), (float)(verTexBean.getY()));

                    lists.add(pointParam);
                }
                map.put(4,lists);
            }
        }

        return map;
    }

    /**
     * Builds the direction arrow of each wire as a two-point list: start first, end second. It
     * uses the same keys 1 to 4. A wire is left out when its direction, start or end is null.
     */
    public static Map<Integer, List<PointParam>> getPointAB()
    {
        Map<Integer, List<PointParam>> map=new HashMap<Integer, List<PointParam>>();
        if (mWireId0Bean!=null&&mWireId0Bean.getDirection()!=null)
        {
            if (mWireId0Bean.getDirection().getStart()!=null&&mWireId0Bean.getDirection().getEnd()!=null)
            {
                List<PointParam> lists = new ArrayList<>();
                PointParam pointParamA = new PointParam((float)(mWireId0Bean.getDirection().getStart().getX()),
                        (float)(mWireId0Bean.getDirection().getStart().getY()));
                lists.add(pointParamA);
                PointParam pointParamB = new PointParam((float)(mWireId0Bean.getDirection().getEnd().getX()),
                        (float)(mWireId0Bean.getDirection().getEnd().getY()));
                lists.add(pointParamB);
                map.put(1, lists);
            }
        }

        if (mWireId1Bean!=null&&mWireId1Bean.getDirection()!=null)
        {
            if (mWireId1Bean.getDirection().getStart()!=null&&mWireId1Bean.getDirection().getEnd()!=null)
            {
                List<PointParam> lists = new ArrayList<>();
                PointParam pointParamA = new PointParam((float)(mWireId1Bean.getDirection().getStart().getX()),
                        (float)(mWireId1Bean.getDirection().getStart().getY()));
                lists.add(pointParamA);
                PointParam pointParamB = new PointParam((float)(mWireId1Bean.getDirection().getEnd().getX()),
                        (float)(mWireId1Bean.getDirection().getEnd().getY()));
                lists.add(pointParamB);
                map.put(2, lists);
            }
        }

        if (mWireId2Bean!=null&&mWireId2Bean.getDirection()!=null)
        {
            if (mWireId2Bean.getDirection().getStart()!=null&&mWireId2Bean.getDirection().getEnd()!=null)
            {
                List<PointParam> lists = new ArrayList<>();
                PointParam pointParamA = new PointParam((float)(mWireId2Bean.getDirection().getStart().getX()),
                        (float)(mWireId2Bean.getDirection().getStart().getY()));
                lists.add(pointParamA);
                PointParam pointParamB = new PointParam((float)(mWireId2Bean.getDirection().getEnd().getX()),
                        (float)(mWireId2Bean.getDirection().getEnd().getY()));
                lists.add(pointParamB);
                map.put(3, lists);
            }
        }

        if (mWireId3Bean!=null&&mWireId3Bean.getDirection()!=null)
        {
            if (mWireId3Bean.getDirection().getStart()!=null&&mWireId3Bean.getDirection().getEnd()!=null)
            {
                List<PointParam> lists = new ArrayList<>();
                PointParam pointParamA = new PointParam((float)(mWireId3Bean.getDirection().getStart().getX()),
                        (float)(mWireId3Bean.getDirection().getStart().getY()));
                lists.add(pointParamA);
                PointParam pointParamB = new PointParam((float)(mWireId3Bean.getDirection().getEnd().getX()),
                        (float)(mWireId3Bean.getDirection().getEnd().getY()));
                lists.add(pointParamB);
                map.put(4, lists);
            }
        }

        return map;
    }


    /**
     * Maps each wire, keyed 1 to 4, to the position where its counting result is shown. It checks
     * the bean but not getCounterAlarm(), so it relies on init having set a counter alarm on every
     * bean.
     */
    public static Map<Integer, PointParam> getRMap()
    {
        Map<Integer, PointParam> map=new HashMap<Integer, PointParam>();
        if (mWireId0Bean!=null&&mWireId0Bean.getCounterAlarm().getResultPos()!=null)
        {
            PointParam pointParam = new PointParam((float)(mWireId0Bean.getCounterAlarm().getResultPos().getX()),
                    (float)(mWireId0Bean.getCounterAlarm().getResultPos().getY()));
            map.put(1,pointParam);
        }

        if (mWireId1Bean!=null&&mWireId1Bean.getCounterAlarm().getResultPos()!=null)
        {
            PointParam pointParam = new PointParam((float)(mWireId1Bean.getCounterAlarm().getResultPos().getX()),
                    (float)(mWireId1Bean.getCounterAlarm().getResultPos().getY()));
            map.put(2,pointParam);
        }

        if (mWireId2Bean!=null&&mWireId2Bean.getCounterAlarm().getResultPos()!=null)
        {
            PointParam pointParam = new PointParam((float)(mWireId2Bean.getCounterAlarm().getResultPos().getX()),
                    (float)(mWireId2Bean.getCounterAlarm().getResultPos().getY()));
            map.put(3,pointParam);
        }

        if (mWireId3Bean!=null&&mWireId3Bean.getCounterAlarm().getResultPos()!=null)
        {
            PointParam pointParam = new PointParam((float)(mWireId3Bean.getCounterAlarm().getResultPos().getX()),
                    (float)(mWireId3Bean.getCounterAlarm().getResultPos().getY()));
            map.put(4,pointParam);
        }

        return map;
    }

    /**
     * Maps each wire, keyed 1 to 4, to its minimum area value. A wire with a null bean or a null
     * MinArea is left out.
     */
    public static Map<Integer, Integer> getScaleMap()
    {
        Map<Integer, Integer> map=new HashMap<Integer, Integer>();
        if (mWireId0Bean!=null&&mWireId0Bean.getMinArea()!=null)
        {
            map.put(1,mWireId0Bean.getMinArea().getArea());
        }
        if (mWireId1Bean!=null&&mWireId1Bean.getMinArea()!=null)
        {
            map.put(2,mWireId1Bean.getMinArea().getArea());
        }
        if (mWireId2Bean!=null&&mWireId2Bean.getMinArea()!=null)
        {
            map.put(3,mWireId2Bean.getMinArea().getArea());
        }
        if (mWireId3Bean!=null&&mWireId3Bean.getMinArea()!=null)
        {
            map.put(4,mWireId3Bean.getMinArea().getArea());
        }

        return map;
    }

    /**
     * Checks the form and, if it is valid, copies it into the bean for detecttype 1 to 4. The
     * checks run in order: count interval, total threshold, alarm threshold, then time order. The
     * first failure shows its toast and returns false, and any empty field also returns false. The
     * result gates both saving and switching wires.
     */
    public boolean saveView(int detecttype)
    {
        boolean isok=false;
        if (!TextUtils.isEmpty(mCountgapEditText.getText().toString())) {
            if (!AppUtil.isInteger(mCountgapEditText.getText().toString())) {
                AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb)+getString(R.string.smart_string_countgap));
            } else {
                if (!TextUtils.isEmpty(mTotalyuEditText.getText().toString())) {
                    if (!AppUtil.isInteger(mTotalyuEditText.getText().toString())) {
                        AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb)+getString(R.string.smart_string_countthreshold));
                    } else {
                        if (!TextUtils.isEmpty(mAlarmyuEditText.getText().toString())) {
                            if (!AppUtil.isInteger(mAlarmyuEditText.getText().toString())) {
                                AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb)+getString(R.string.smart_string_alarmthreshold));
                            } else {
                                // times are encoded as hour * 100 + minute
                                int hour1 = Integer.valueOf(mTime1TextView.getText().toString()) * 100 + Integer.valueOf(mTime2TextView.getText().toString());
                                // Encodes the stop time the same way as the start time on the line
                                // above. For example, 8:05 becomes 805.
                                int hour2 = Integer.valueOf(mTime3TextView.getText().toString()) * 100 + Integer.valueOf(mTime4TextView.getText().toString());
                                // The start must not be later than the stop on the same day. A
                                // window from 22:00 to 06:30 compares 2200 > 630 and is rejected,
                                // while equal times pass.
                                if (hour1 > hour2) {
                                    AppUtil.showToast(getString(R.string.smart_string_starttime_stoptime));
                                } else {
                                    // isok is set before the switch, so a detecttype outside 1 to
                                    // 4 returns true without writing to any bean.
                                    isok=true;
                                    switch (detecttype) {
                                        case 1:

                                            // The displayed text is matched against the list to
                                            // get the stored index. If the text matches no entry,
                                            // for example a layout default, the bean keeps its
                                            // earlier detectType.
                                            for (int i=0;i<mTypeLists.size();i++)
                                            {
                                                if (mCounttype2TextView.getText().toString().equals(mTypeLists.get(i)))
                                                {
                                                    mWireId0Bean.setDetectType(i);
                                                }
                                            }

                                            for (int i=0;i<mObjectTypeLists.size();i++)
                                            {
                                                if (mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i)))
                                                {
                                                    mWireId0Bean.setObjectType(i);
                                                }
                                            }

                                            // Switch states are stored as 1 or 0, the same values
                                            // setView tests against 1.
                                            mWireId0Bean.getCounterAlarm().setRateEnable(mEnable2Switch.isChecked() ? 1 : 0);
                                            mWireId0Bean.getCounterAlarm().setRateAlarmInterval(Integer.valueOf(mCountgapEditText.getText().toString()));
                                            mWireId0Bean.getCounterAlarm().setAlarmNum(Integer.valueOf(mTotalyuEditText.getText().toString()));
                                            mWireId0Bean.getCounterAlarm().setTotalEnable(mEnable3Switch.isChecked() ? 1 : 0);
                                            mWireId0Bean.getCounterAlarm().setTotalAlarmNum(Integer.valueOf(mAlarmyuEditText.getText().toString()));
                                            // The stored start and stop times use the same hour *
                                            // 100 + minute values that were checked above.
                                            mWireId0Bean.getCounterAlarm().setStartTime(Integer.valueOf(mTime1TextView.getText().toString()) * 100 + Integer.valueOf(mTime2TextView.getText().toString()));
                                            mWireId0Bean.getCounterAlarm().setStopTime(Integer.valueOf(mTime3TextView.getText().toString()) * 100 + Integer.valueOf(mTime4TextView.getText().toString()));
                                            break;
                                        // Wire 1: the same copy as case 1.
                                        case 2:

                                            for (int i=0;i<mTypeLists.size();i++)
                                            {
                                                if (mCounttype2TextView.getText().toString().equals(mTypeLists.get(i)))
                                                {
                                                    mWireId1Bean.setDetectType(i);
                                                }
                                            }

                                            for (int i=0;i<mObjectTypeLists.size();i++)
                                            {
                                                if (mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i)))
                                                {
                                                    mWireId1Bean.setObjectType(i);
                                                }
                                            }

                                            mWireId1Bean.getCounterAlarm().setRateEnable(mEnable2Switch.isChecked() ? 1 : 0);
                                            mWireId1Bean.getCounterAlarm().setRateAlarmInterval(Integer.valueOf(mCountgapEditText.getText().toString()));
                                            mWireId1Bean.getCounterAlarm().setAlarmNum(Integer.valueOf(mTotalyuEditText.getText().toString()));
                                            mWireId1Bean.getCounterAlarm().setTotalEnable(mEnable3Switch.isChecked() ? 1 : 0);
                                            mWireId1Bean.getCounterAlarm().setTotalAlarmNum(Integer.valueOf(mAlarmyuEditText.getText().toString()));
                                            mWireId1Bean.getCounterAlarm().setStartTime(Integer.valueOf(mTime1TextView.getText().toString()) * 100 + Integer.valueOf(mTime2TextView.getText().toString()));
                                            mWireId1Bean.getCounterAlarm().setStopTime(Integer.valueOf(mTime3TextView.getText().toString()) * 100 + Integer.valueOf(mTime4TextView.getText().toString()));
                                            break;
                                        // Wire 2: the same copy as case 1.
                                        case 3:

                                            for (int i=0;i<mTypeLists.size();i++)
                                            {
                                                if (mCounttype2TextView.getText().toString().equals(mTypeLists.get(i)))
                                                {
                                                    mWireId2Bean.setDetectType(i);
                                                }
                                            }

                                            for (int i=0;i<mObjectTypeLists.size();i++)
                                            {
                                                if (mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i)))
                                                {
                                                    mWireId2Bean.setObjectType(i);
                                                }
                                            }

                                            mWireId2Bean.getCounterAlarm().setRateEnable(mEnable2Switch.isChecked() ? 1 : 0);
                                            mWireId2Bean.getCounterAlarm().setRateAlarmInterval(Integer.valueOf(mCountgapEditText.getText().toString()));
                                            mWireId2Bean.getCounterAlarm().setAlarmNum(Integer.valueOf(mTotalyuEditText.getText().toString()));
                                            mWireId2Bean.getCounterAlarm().setTotalEnable(mEnable3Switch.isChecked() ? 1 : 0);
                                            mWireId2Bean.getCounterAlarm().setTotalAlarmNum(Integer.valueOf(mAlarmyuEditText.getText().toString()));
                                            mWireId2Bean.getCounterAlarm().setStartTime(Integer.valueOf(mTime1TextView.getText().toString()) * 100 + Integer.valueOf(mTime2TextView.getText().toString()));
                                            mWireId2Bean.getCounterAlarm().setStopTime(Integer.valueOf(mTime3TextView.getText().toString()) * 100 + Integer.valueOf(mTime4TextView.getText().toString()));
                                            break;
                                        // Wire 3: the same copy as case 1.
                                        case 4:

                                            for (int i=0;i<mTypeLists.size();i++)
                                            {
                                                if (mCounttype2TextView.getText().toString().equals(mTypeLists.get(i)))
                                                {
                                                    mWireId3Bean.setDetectType(i);
                                                }
                                            }

                                            for (int i=0;i<mObjectTypeLists.size();i++)
                                            {
                                                if (mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i)))
                                                {
                                                    mWireId3Bean.setObjectType(i);
                                                }
                                            }

                                            mWireId3Bean.getCounterAlarm().setRateEnable(mEnable2Switch.isChecked() ? 1 : 0);
                                            mWireId3Bean.getCounterAlarm().setRateAlarmInterval(Integer.valueOf(mCountgapEditText.getText().toString()));
                                            mWireId3Bean.getCounterAlarm().setAlarmNum(Integer.valueOf(mTotalyuEditText.getText().toString()));
                                            mWireId3Bean.getCounterAlarm().setTotalEnable(mEnable3Switch.isChecked() ? 1 : 0);
                                            mWireId3Bean.getCounterAlarm().setTotalAlarmNum(Integer.valueOf(mAlarmyuEditText.getText().toString()));
                                            mWireId3Bean.getCounterAlarm().setStartTime(Integer.valueOf(mTime1TextView.getText().toString()) * 100 + Integer.valueOf(mTime2TextView.getText().toString()));
                                            mWireId3Bean.getCounterAlarm().setStopTime(Integer.valueOf(mTime3TextView.getText().toString()) * 100 + Integer.valueOf(mTime4TextView.getText().toString()));
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
        return isok;
    }

    /**
     * Sends the whole channel, with all four wire beans, as one JSON body. Wires other than the
     * one shown hold whatever saveView last wrote into them when the user switched away. A user id
     * of 0 means the device is offline, and the busy flag is released at once.
     */
    public void save()
    {
        long userId = CloudEyeAPP.getUserId(mUid);
        if (userId == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            mCanDoFlag=false;
        } else {
            TargetcountParam targetcountParam=new TargetcountParam();
            TargetcountParam.CounterWireBean counterWireBean=new TargetcountParam.CounterWireBean();
            TargetcountParam.CounterWireBean.Device0Bean device0Bean=new TargetcountParam.CounterWireBean.Device0Bean();
            TargetcountParam.CounterWireBean.Device0Bean.Channel0Bean channel0Bean=new TargetcountParam.CounterWireBean.Device0Bean.Channel0Bean();
            channel0Bean.setEnable(mEnableSwitch.isChecked()?1:0);
            // The detection interval and wire count are fixed values written on every save,
            // whatever the device sent.
            channel0Bean.setDetectIntervalMSec(40);
            channel0Bean.setNumber(4);
            channel0Bean.setWireId0(mWireId0Bean);
            channel0Bean.setWireId1(mWireId1Bean);
            channel0Bean.setWireId2(mWireId2Bean);
            channel0Bean.setWireId3(mWireId3Bean);

            device0Bean.setChannel0(channel0Bean);
            counterWireBean.setDevice0(device0Bean);
            targetcountParam.setCounterWire(counterWireBean);
            String data = gson.toJson(targetcountParam);
            LogUtils.e("==data=="+data);
            // Opt 14 tags this request, so ResponseThread turns its answer into the save success
            // or failure toast. If the send fails, setCounterWire clears the busy flag itself.
            setCounterWire(userId, "/SmartServer/Attribute/CounterWire", 14, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Popups are a third of the screen wide; the hour and minute lists are also capped at a
        // third of its height.
        int width = ScreenUtil.getSrceenWidth(this) / 3;
        int height = ScreenUtil.getSrceenHeightv2(this) / 3;
        long userId;

        switch (v.getId()){
            case R.id.counterwire_back:
                finish();
                break;
            case R.id.counterwire_save:
                if (mCanDoFlag)
                {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                }else if(saveView(Integer.valueOf(mDetectTextView.getText().toString())))
                {
                    mCanDoFlag=true;
                    save();
                }
                break;
            case R.id.counterwire_time:
                if (mCanDoFlag)
                {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                }else {
                    // The busy flag is set before the user id check and released if the device is
                    // offline.
                    mCanDoFlag=true;
                    userId = CloudEyeAPP.getUserId(mUid);
                    if (userId == 0) {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        mCanDoFlag=false;
                    } else {
                        // Opt 6 is a read request. Its response payload reaches handler case 6,
                        // which opens TheirtimeActivity with it.
                        getSmartTime(userId,"/alarm/triggercfg/counterwire", 6);
                    }
                }

                break;
            case R.id.counterwire_zone:
                // Opens the zone editor without any request, passing only Uid and FROM_SOME 2.
                Intent intent_setting = new Intent(this, ZonesettingActivity.class);
                Bundle bundle_setting = new Bundle();
                bundle_setting.putInt(SmartConfigActivity.FROM_SOME,2);
                bundle_setting.putString("Uid", mUid);
                intent_setting.putExtras(bundle_setting);
                startActivity(intent_setting);
                break;
            case R.id.counterwire_link:
                if (mCanDoFlag)
                {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                }else {
                    mCanDoFlag=true;
                    userId = CloudEyeAPP.getUserId(mUid);
                    if (userId == 0) {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        mCanDoFlag=false;
                    } else {
                        // Opt 10 starts a two-step read. Its payload is kept in tempString, a
                        // second read with opt 1111 follows, and both payloads go to
                        // LinkConfigActivity. The busy flag is cleared as soon as the first
                        // response is matched.
                        getSmartTime(userId,"/alarm/LinkageCfg/counterwire", 10);
                    }
                }
                break;
            case R.id.counterwire_detect:
                // Switching wires first commits the form to the current wire. If validation fails,
                // the picker does not open, so the user cannot leave a wire while its form is
                // invalid.
                if (saveView(Integer.valueOf(mDetectTextView.getText().toString())))
                {
                    List<String> mlists=new ArrayList<>();
                    // The options are "1" to "4", the same numbers the handler maps to setView1 to
                    // setView4 and saveView maps to wires 0 to 3.
                    for (int i=1;i<5;i++)
                    {
                        mlists.add(i+"");
                    }
                    PopupUtils.initCommonListWindow(this, mCounterWireHandler, mlists, width, ViewGroup.LayoutParams.WRAP_CONTENT, SET_DETECT, MSG_SET_DETECT);
                    // The popup window is static and shared in PopupUtils. A second tap while it
                    // is showing closes it instead of opening it again.
                    if (!PopupUtils.mCommonListWindow.isShowing()) {
                        PopupUtils.showCommonListWindow(mBackView);
                    } else {
                        PopupUtils.mCommonListWindow.dismiss();
                    }
                }
                break;
            case R.id.counterwire_counttype_ly1:
                PopupUtils.initCommonListWindow(this, mCounterWireHandler, mTypeLists, width, ViewGroup.LayoutParams.WRAP_CONTENT, SET_TYPE, MSG_SET_TYPE);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.counterwire_counttype_ly2:
                PopupUtils.initCommonListWindow(this, mCounterWireHandler, mTypeLists, width, ViewGroup.LayoutParams.WRAP_CONTENT, SET_TYPE2, MSG_SET_TYPE2);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.counterwire_ly1:
                // The start hour picker. Its selection comes back as MSG_SET_TIME1 and is read by
                // saveView from mTime1TextView.
                PopupUtils.initCommonListWindow(this, mCounterWireHandler, mHourLists, width, height, SET_TIME1, MSG_SET_TIME1);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.counterwire_ly2:
                PopupUtils.initCommonListWindow(this, mCounterWireHandler, mMinuteLists, width, height, SET_TIME2, MSG_SET_TIME2);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.counterwire_ly3:
                PopupUtils.initCommonListWindow(this, mCounterWireHandler, mHourLists, width, height, SET_TIME3, MSG_SET_TIME3);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.counterwire_ly4:
                PopupUtils.initCommonListWindow(this, mCounterWireHandler, mMinuteLists, width, height, SET_TIME4, MSG_SET_TIME4);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.counterwire_targettype:
                PopupUtils.initCommonListWindow(this, mCounterWireHandler, mObjectTypeLists, width, ViewGroup.LayoutParams.WRAP_CONTENT, SET_TARGET, MSG_SET_TARGET);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs every UI update that comes from popups and worker threads. what values 6, 10 and 1111
     * carry response payloads from OnGetSmartTimeRes, the MSG_ codes carry picker selections in
     * the message Bundle, and 201 and 202 carry the save result.
     */
    public class CounterWireHandler extends Handler {

        public final WeakReference<CounterWireActivity> counterWireActivity;

        public CounterWireHandler(CounterWireActivity activity) {
            counterWireActivity = new WeakReference<CounterWireActivity>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Bundle bundle;
            switch (message.what) {
                // message.obj is the binary data string of the opt 6 response, passed on
                // unchanged.
                case 6:
                    Intent intent_setting = new Intent(CounterWireActivity.this, TheirtimeActivity.class);
                    Bundle bundle_setting = new Bundle();
                    bundle_setting.putString("Uid", mUid);
                    bundle_setting.putString("Time_CounterWire", message.obj.toString());
                    bundle_setting.putInt(SmartConfigActivity.FROM_SOME,2);
                    intent_setting.putExtras(bundle_setting);
                    startActivity(intent_setting);
                    LogUtils.e("===="+message.obj.toString());
                    break;
                case 10:
                    // The linkage payload must be kept here because the opt 1111 response that
                    // follows carries only the sound payload. If the device is offline, only a
                    // toast is shown and the chain stops.
                    tempString=message.obj.toString();
                    long userId = CloudEyeAPP.getUserId(mUid);
                    if (userId == 0) {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    } else {
                        getSmartTime(userId,"/alarm/SoundAlarmCfg", 1111);
                    }

                    break;
                case 1111:
                    // Both payloads of the two-step read are handed on together: the linkage data
                    // saved in case 10 and the sound data in this message.
                    Intent intent_1111 = new Intent(CounterWireActivity.this, LinkConfigActivity.class);
                    Bundle bundle_1111 = new Bundle();
                    bundle_1111.putString("Uid", mUid);
                    bundle_1111.putString("link", tempString);
                    bundle_1111.putString("link_sound", message.obj.toString());
                    bundle_1111.putInt(SmartConfigActivity.FROM_SOME,2);
                    intent_1111.putExtras(bundle_1111);
                    startActivity(intent_1111);
                    LogUtils.e("===="+message.obj.toString());
                    break;

                case MSG_SET_DETECT:
                    bundle = message.getData();
                    // The label is set before the bean is loaded, so it names the wire that the
                    // next saveView call will write to.
                    mDetectTextView.setText(bundle.getString(SET_DETECT));
                    // The selection is one of "1" to "4" from the detect picker, so parseInt
                    // cannot fail here.
                    int type=Integer.parseInt(bundle.getString(SET_DETECT));
                    switch (type)
                    {
                        case 1:
                            setView1();
                            break;
                        case 2:
                            setView2();
                            break;
                        case 3:
                            setView3();
                            break;
                        case 4:
                            setView4();
                            break;
                        default:
                            break;
                    }

                    break;
                case MSG_SET_TYPE:
                    bundle = message.getData();
                    mCounttype1TextView.setText(bundle.getString(SET_TYPE));
                    break;
                case MSG_SET_TYPE2:
                    bundle = message.getData();
                    mCounttype2TextView.setText(bundle.getString(SET_TYPE2));
                    break;
                case MSG_SET_TARGET:
                    bundle = message.getData();
                    mTargetTextView.setText(bundle.getString(SET_TARGET));
                    break;
                case MSG_SET_TIME1:
                    bundle = message.getData();
                    mTime1TextView.setText(bundle.getString(SET_TIME1));
                    break;
                case MSG_SET_TIME2:
                    bundle = message.getData();
                    mTime2TextView.setText(bundle.getString(SET_TIME2));
                    break;
                case MSG_SET_TIME3:
                    bundle = message.getData();
                    mTime3TextView.setText(bundle.getString(SET_TIME3));
                    break;
                case MSG_SET_TIME4:
                    bundle = message.getData();
                    mTime4TextView.setText(bundle.getString(SET_TIME4));
                    break;

                case MSG_SAVE_SUCCEED:
                    // Shown for opt 14 responses; the busy flag has already been cleared by
                    // ResponseThread.
                    AppUtil.showToast(getString(R.string.smart_string_opt_succeed));
                    break;
                case MSG_SAVE_FAILED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_failed));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts each worker only if its Runnable is null, so a repeated onResume without a stop does
     * not start a second one. The flags are set before start so each loop runs on its first check.
     */
    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");
        if (mResponseThread == null) {
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            // The Thread object is not kept; this worker stops only through its flag.
            new Thread(mResponseThread).start();
        }

        if (mCheckRequestThread == null) {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            mCheckThread = new Thread(mCheckRequestThread);
            mCheckThread.start();
        }
        LogUtils.i("startResponseThread end");
    }

    /**
     * Clears both run flags, interrupts the checker's sleep, waits for both exit flags, and then
     * resets all state so the next start creates fresh workers.
     */
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        if (mCheckThread != null) {
            mCheckThread.interrupt();
        }
        // This loop blocks the calling thread, which is the UI thread when called from onPause,
        // until both workers see their flags cleared and exit. The wait is at most about one
        // GetResponse poll; the checker's 1000 ms sleep is interrupted.
        while (!mResposeThreadExitFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        while (!mCheckResponseThreadExitFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The flags and references are reset after both loops have ended, so the null checks in
        // startResponseThread create new workers next time.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;

        // Pending requests are dropped under the lock so no send in flight can add to the map
        // while it is cleared. Releasing the busy flag lets the user retry after resuming.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        mCanDoFlag=false;
        LogUtils.i("stopResponseThread end");
    }

    /**
     * About once a second, ages every pending request by one tick and drops requests whose age is
     * above 45, then clears the busy flag if any were dropped. An entry starting at 0 reaches 46
     * on the 46th pass and is removed on the 47th, roughly 47 seconds after it was sent.
     */
    public class CheckRequestThread implements Runnable {

        @Override
        public void run() {
            while (mCheckResponseThreadFlag) {
                // Expired entries are collected first and removed after the scan, so the map is
                // not changed by removal while it is being walked.
                ConcurrentHashMap<String, RequestParam> invalid_request_map = new ConcurrentHashMap<>();
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String seqno_string = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int curTime = requestParam.getTime();
                    if (curTime > 45) {
                        invalid_request_map.put(seqno_string, requestParam);
                    } else {
                        curTime += 1;
                        requestParam.setTime(curTime);
                        mRequestMap.replace(seqno_string, requestParam);
                    }
                }
                for (Map.Entry<String, RequestParam> entry : invalid_request_map.entrySet()) {
                    String seqno_string = entry.getKey();
                    mRequestMap.remove(seqno_string);
                }
                // An expired request may be the one holding the busy flag, so the flag is cleared
                // to unblock the buttons.
                if (!invalid_request_map.isEmpty()) {
                    mCanDoFlag=false;
                }
                // The lock is released before sleeping, so sends and responses are not held up for
                // the whole second.
                mLock4RequestMap.unlock();
                try {
                    // When stopResponseThread interrupts the sleep, the exception is caught and
                    // the loop re-reads its flag and ends.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mCheckResponseThreadExitFlag = true;
        }
    }


    /**
     * Polls the SDK for responses, claims the matching pending request by sequence number, turns
     * opt 14 results into save toasts, and forwards successful payloads to the handler.
     */
    public class ResponseThread implements Runnable {

        @Override
        public void run() {
            while (mResposeThreadFlag) {
                // An empty or null string means no response this round, and the loop polls again.
                String response_string = CloudEyeAPI.GetResponse(40);
                if (response_string != null && !TextUtils.isEmpty(response_string)) {
                    Gson gson = new Gson();
                    Responsev2Param responsev2Param = gson.fromJson(response_string, Responsev2Param.class);
                    int seqno = responsev2Param.getHeader().getSeqNo();
                    int result = responsev2Param.getHeader().getResult();
                    int cmd = responsev2Param.getHeader().getCmd();
                    String seqno_string = String.valueOf(seqno);

                    // Lookup and removal happen under one lock, so a response and the expiry scan
                    // cannot both handle the same request.
                    mLock4RequestMap.lock();
                    RequestParam requestParam = mRequestMap.get(seqno_string);
                    // A sequence number that is not pending, such as one already expired or
                    // cleared by a stop, is skipped.
                    if (requestParam == null) {
                        mLock4RequestMap.unlock();
                        continue;
                    } else {
                        mRequestMap.remove(seqno_string);
                        mLock4RequestMap.unlock();
                    }

                    LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + result + ":" + cmd + response_string + "]");

                    switch (requestParam.getOpt()) {
                        case 14:
                            // A save counts as successful only when result is 0 and cmd is 40985;
                            // anything else shows the failure toast.
                            if (result == 0 && cmd == 40985) {
                                mCounterWireHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                            } else {
                                mCounterWireHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                            }
                            break;
                        default:
                            break;
                    }

                    // Only a successful response passes its payload on, with the request opt as
                    // the message what. For opt 14 that message would have what 14, which the
                    // handler has no case for, so nothing more happens.
                    if (result == 0 && cmd == 40985) {
                        OnGetSmartTimeRes(response_string, requestParam.getOpt());
                    }
                    // mCanDoFlag is cleared for any matched response, whatever its result or cmd,
                    // so the busy guard lifts as soon as one tracked request is answered. A
                    // request that gets no answer is dropped by CheckRequestThread, which also
                    // clears the flag.
                    mCanDoFlag=false;
                }
            }
            mResposeThreadExitFlag = true;
        }
    }

    /**
     * Sends a read request: opt 1 with only the URL and a binary size of 0. On success it records
     * requstOpt under the sequence number returned in seqno[0], so ResponseThread can route the
     * answer. It returns false when TranControlv4 returns 0, which is the failure case.
     */
    public boolean getSmartTime(long userId, String urldata,  int requstOpt) {
        boolean ret = false;
        int[] seqno = new int[1];

        TransControlV4Param transControlV4Param = new TransControlV4Param();
        transControlV4Param.setOpt(1);
        transControlV4Param.setUrlSize(urldata.length());
        transControlV4Param.setUrlData(urldata);
        transControlV4Param.setBinarySize(0);
        String string4Request = gson.toJson(transControlV4Param);
        LogUtils.e("==string4Request===="+string4Request);
        mLock4RequestMap.lock();
        // The SDK writes the new sequence number into seqno[0]. The one-element array is how this
        // call returns it alongside the status.
        int iRet = CloudEyeAPI.TranControlv4(userId, string4Request, seqno);
        if (iRet == 0) {
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());
            // A failed send releases the busy flag, because no response will ever arrive to clear
            // it.
            mCanDoFlag=false;
            ret = false;
        } else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(requstOpt);
            requestParam.setSeqno(seqno[0]);
            String seqno_string = String.valueOf(seqno[0]);
            // The lock is held from before the send, so a response read before this put waits
            // for it instead of finding no entry.
            mRequestMap.put(seqno_string, requestParam);
            mLock4RequestMap.unlock();
            ret = true;
        }
        return ret;
    }

    /**
     * Reads the response again as a TranControl v4 reply and forwards its binary data to the
     * handler with what set to the request opt. Nothing is sent when the param or the data is
     * null, or when the size is 0 or less.
     */
    public void OnGetSmartTimeRes(String response_string, int what) {
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(response_string, Responsev24TranControl.class);

        if (responsev24TranControl != null && responsev24TranControl.getParam() != null) {
            String string4BinaryData = responsev24TranControl.getParam().getBinaryData();
            int size4BinaryData = responsev24TranControl.getParam().getDataSize();
            LogUtils.e("rrrrrr========="+size4BinaryData+"======"+(string4BinaryData == null ? 0 : string4BinaryData.length()));
            if (string4BinaryData != null && size4BinaryData > 0) {
                Message message = mCounterWireHandler.obtainMessage();
                message.what = what;
                message.obj = string4BinaryData;
                mCounterWireHandler.sendMessage(message);
            }
        }
    }

    /**
     * Sends a write request: opt 0 with the URL and the JSON body. Apart from that it works like
     * getSmartTime, with the same lock around the send and put, the same failure handling and the
     * same sequence tracking.
     */
    public boolean setCounterWire(long userId, String urldata,  int requstOpt, String data) {
        boolean ret = false;
        int[] seqno = new int[1];

        TransControlV4Param transControlV4Param = new TransControlV4Param();
        transControlV4Param.setOpt(0);
        transControlV4Param.setUrlSize(urldata.length());
        transControlV4Param.setUrlData(urldata);
        transControlV4Param.setBinaryData(data);
        // The size given is the String's char count, which equals its byte count only when every
        // character is ASCII.
        transControlV4Param.setBinarySize(data.length());
        String string4Request = gson.toJson(transControlV4Param);
        LogUtils.e("==string4Request===="+string4Request);

        // The lock is taken before the send so the map entry exists before ResponseThread can look
        // it up.
        mLock4RequestMap.lock();
        int iRet = CloudEyeAPI.TranControlv4(userId, string4Request, seqno);
        if (iRet == 0) {
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());
            mCanDoFlag=false;
            ret = false;
        } else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(requstOpt);
            requestParam.setSeqno(seqno[0]);
            String seqno_string = String.valueOf(seqno[0]);
            mRequestMap.put(seqno_string, requestParam);
            mLock4RequestMap.unlock();
            ret = true;
        }
        return ret;
    }
}
