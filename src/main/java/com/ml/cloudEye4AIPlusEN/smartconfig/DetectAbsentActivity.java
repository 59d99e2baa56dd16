/*
 * Shows and edits a four-item absence-detection setting for one device, whose id arrives as "Uid"
 * in the intent together with the current config as JSON under "DetectAbsent". The four items live
 * in static beans that init fills. The item selector swaps one shared time box and motion switch
 * between those beans, and save sends all four back to the device as JSON. Requests go out through
 * CloudEyeAPI.TranControlv4 and are recorded in mRequestMap by sequence number; ResponseThread
 * matches replies and hands results to DetectAbsentHandler, while CheckRequestThread drops entries
 * that never get a reply. Both threads run from onResume to onPause, and mCanDoFlag keeps at most
 * one save, alarm-time or link operation in flight.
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
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import com.ml.cloudEye4AIPlusEN.smartconfig.DetectAbsentParam.DetectAbsentBean;
import com.ml.cloudEye4AIPlusEN.smartconfig.DetectAbsentParam.DetectAbsentBean.Device0Bean;
import com.ml.cloudEye4AIPlusEN.smartconfig.DetectAbsentParam.DetectAbsentBean.Device0Bean.Channel0Bean;
import com.ml.cloudEye4AIPlusEN.smartconfig.DetectAbsentParam.DetectAbsentBean.Device0Bean.Channel0Bean.WireId0Bean;
import com.ml.cloudEye4AIPlusEN.smartconfig.DetectAbsentParam.DetectAbsentBean.Device0Bean.Channel0Bean.WireId1Bean;
import com.ml.cloudEye4AIPlusEN.smartconfig.DetectAbsentParam.DetectAbsentBean.Device0Bean.Channel0Bean.WireId2Bean;
import com.ml.cloudEye4AIPlusEN.smartconfig.DetectAbsentParam.DetectAbsentBean.Device0Bean.Channel0Bean.WireId3Bean;
import com.ml.cloudEye4AIPlusEN.smartconfig.DetectAbsentParam.MinAreaBean;
import com.ml.cloudEye4AIPlusEN.smartconfig.DetectAbsentParam.VerTexBean;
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
 * Detect-Absent page
 */

public class DetectAbsentActivity extends BaseActivity implements View.OnClickListener{
        ImageView mBackView;
        TextView mSaveTextView;
        TextView mIsenableTextView;
        SwitchButton mEnableSwitch;
        /**
         * Rows that open the alarm-time page, the zone page and the link page; each is handled in
         * onClick by its view id.
         */
        LinearLayout mTimeLayout ,  mZoneLayout ,mLinkLayout;
        LinearLayout mDetectLayout;
        /**
         * Shows the selected item number; saveView and the handler parse its text as an int, so it
         * must hold one of "1" to "4" whenever save or the selector is used.
         */
        TextView mDetectTextView;
        /**
         * mTimeEditText holds the linger time of the selected item only, because one box serves
         * all four items; its value must be written into the right bean before another item is
         * shown.
         */
        EditText mTargetthanEditText , mTimeEditText;
        TextView mIsenable2TextView;
        /**
         * Detect-motion flag of the selected item, stored in the bean as 1 when checked and 0
         * otherwise.
         */
        SwitchButton mEnable2Switch;
        /**
         * Cover shown while the main enable switch is off and hidden while it is on.
         */
        View mCover1Layout;

    /**
     * These are static so that they outlive the activity and can be read through getPointMap and
     * getScaleMap without an instance. Index 0 to 3 maps to items and map keys 1 to 4. Each init
     * resets them, then takes them from a received config that carries Channel0 or makes empty
     * ones, so values from an earlier visit do not remain.
     */
    public static WireId0Bean mWireId0Bean = null;
    public static WireId1Bean mWireId1Bean = null;
    public static WireId2Bean mWireId2Bean = null;
    public static WireId3Bean mWireId3Bean = null;

    /**
     * Created while the activity object is being constructed on the main thread, so it uses the
     * main looper and its handleMessage may touch views and start activities.
     */
    DetectAbsentHandler mDetectAbsentHandler = new DetectAbsentHandler(this);
        /**
         * Passed to PopupUtils.initCommonListWindow; the handler reads the chosen entry from
         * messages whose what is MSG_SET_DETECT, under the bundle key SET_DETECT.
         */
        String SET_DETECT = "set_detect";
        final int MSG_SET_DETECT = 111;


        /**
         * Device id from the intent; every request first turns it into a user id with
         * CloudEyeAPP.getUserId, and a result of 0 is treated as the device being offline.
         */
        String mUid = "";
                /**
                 * Holds the linkage config reply (opt 10) until the sound alarm reply (opt 1111)
                 * arrives, and then both are passed to LinkConfigActivity.
                 */
                String tempString = "";

        /**
         * Parsed incoming config; stays null when the intent had no "DetectAbsent" text, and init
         * then falls back to empty items.
         */
        DetectAbsentParam mDetectAbsentParam = null;

        /**
         * Run flags are read by the worker loops on each pass; exit flags are set by the loops
         * when they end and polled by stopResponseThread. Volatile so that a write on one thread
         * is seen by the others.
         */
        volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;

    /**
     * These references also mark whether the threads are running: startResponseThread starts a
     * thread only while its reference is null, and stopResponseThread sets both back to null.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    /**
     * Kept so stopResponseThread can interrupt the checker's one-second sleep.
     */
    private Thread mCheckThread = null;

    /**
     * Pending requests keyed by sequence number as a decimal string; each value holds the opt code
     * that the reply is routed by and an age counter.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    /**
     * Fair lock held around send-and-register, lookup-and-remove and the timeout sweep, so the
     * three threads never act on the same entry at once.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);

    Gson gson = new Gson();

    /**
     * Posted by ResponseThread for opt 17 replies; the handler only shows a toast for each.
     */
    final int MSG_SAVE_SUCCEED = 201;
    final int MSG_SAVE_FAILED = 202;

    /**
     * Busy flag set when save, alarm time or link starts; it is cleared by the offline check, a
     * failed send, any matched reply, a timeout or stopResponseThread. While it is set those three
     * actions only show a wait toast, but the zone row and item selector do not check it.
     */
    boolean mCanDoFlag = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = null;
        Intent intent = getIntent();
        if(intent!= null){
            data = intent.getExtras();
        }
        // "DetectAbsent" carries the current config as JSON. When it is absent or empty,
        // mDetectAbsentParam stays null and the items get empty defaults.
        if(data != null) {
            mUid = data.getString("Uid");

            String string4temp = data.getString("DetectAbsent");
            LogUtils.e("======string4temp===" +string4temp);
            if(!TextUtils.isEmpty(string4temp)){
                this.mDetectAbsentParam = gson.fromJson(string4temp,DetectAbsentParam.class);
            }
        }
        // The layout must be set before init, because init looks up every view by id.
        setContentView(R.layout.activity_detectabsent);

        init();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Threads run only while the page is in front; onPause stops them and clears pending
        // requests.
        startResponseThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks until both loops have ended, then drops all pending requests, so a reply that
        // arrives after a later onResume finds no entry and is skipped.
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
         * Binds views and listeners, then loads channel 0 of the received config into the four
         * static beans and shows item 1; it needs setContentView to have run first.
         */
        public void init(){
                mBackView = (ImageView)findViewById(R.id.detectabsent_back);
                mSaveTextView = (TextView)findViewById(R.id.detectabsent_save);
                mIsenableTextView= (TextView)findViewById(R.id.detectabsent_enabletv1);
                mEnableSwitch = (SwitchButton)findViewById(R.id.detectabsent_sw1);
        
                mTimeLayout = (LinearLayout)findViewById(R.id.detectabsent_time);
                mZoneLayout = (LinearLayout)findViewById(R.id.detectabsent_zone);
                mLinkLayout = (LinearLayout)findViewById(R.id.detectabsent_link);
                mDetectLayout = (LinearLayout)findViewById(R.id.detectabsent_detect);
                mDetectTextView = (TextView)findViewById(R.id.detectabsent_detect_tv);
                        
                mTargetthanEditText = (EditText)findViewById(R.id.detectabsent_et1);
                mTimeEditText = (EditText)findViewById(R.id.detectabsent_et2);
                mIsenable2TextView= (TextView)findViewById(R.id.detectabsent_enabletv2);
                mEnable2Switch = (SwitchButton)findViewById(R.id.detectabsent_sw2);
        
                mCover1Layout = findViewById(R.id.detectabsent_cover1);
                
                mTimeEditText.setCursorVisible(false);
                
                mBackView.setOnClickListener(this);
                mSaveTextView.setOnClickListener(this);
                mTimeLayout.setOnClickListener(this);
                mZoneLayout.setOnClickListener(this);
                mLinkLayout.setOnClickListener(this);
                mDetectLayout.setOnClickListener(this);
                
                // The user's toggle updates the label and cover here; init also sets the same
                // state directly when loading the config, so the page matches the config whether
                // or not this listener fires.
                mEnableSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton detectEnableSw, boolean isChecked) {
                                if(isChecked){
                                        mIsenableTextView.setText(getString(R.string.enable_describe));
                                        mCover1Layout.setVisibility(View.GONE);
                                }else{
                                        mIsenableTextView.setText(getString(R.string.close));
                                        mCover1Layout.setVisibility(View.VISIBLE);
                                        mCover1Layout.setOnClickListener(null);//Disable click event
                                }
                        }
                });
                
                // Only the label changes here; the checked state is read later by saveView.
                mEnable2Switch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton detectEnableSw, boolean isChecked) {
                                if(isChecked){
                                        mIsenable2TextView.setText(getString(R.string.enable_describe));

                                }else{
                                        mIsenable2TextView.setText(getString(R.string.close));
                                        
                                }
                        }
                });

                mTimeEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Limit input box, max 3600
                        if (!TextUtils.isEmpty(s.toString()) && AppUtil.isInteger(s.toString())) {
                            // Example: typing 5000 sets the text to 3600; that setText calls this
                            // watcher again, and since 3600 is not above 3600 it stops there.
                            // Non-integer text is left as it is and is rejected later by saveView.
                            if (Integer.valueOf(s.toString()) > 3600) {
                                mTimeEditText.setText("3600");
                            }
                        }
                    }
                });
                
                mWireId0Bean = null;
                mWireId1Bean = null;
                mWireId2Bean = null;
                mWireId3Bean = null;
                // Every level of the config may be missing; if any level is, the switches keep
                // their layout defaults, item 1 is not shown and all four items become empty beans
                // below.
                if(this.mDetectAbsentParam != null && this.mDetectAbsentParam.getDetectAbsent() != null && this.mDetectAbsentParam.getDetectAbsent().getDevice0() != null
                   && this.mDetectAbsentParam.getDetectAbsent().getDevice0().getChannel0() != null){

                    Channel0Bean channel0 = this.mDetectAbsentParam.getDetectAbsent().getDevice0().getChannel0();

                    // Keep the received values
                    mWireId0Bean = channel0.getWireId0();
                    mWireId1Bean = channel0.getWireId1();
                    mWireId2Bean = channel0.getWireId2();
                    mWireId3Bean = channel0.getWireId3();
                    // Any value other than 1 counts as disabled.
                    if(channel0.getEnable() == 1){
                        mEnableSwitch.setChecked(true);
                        mIsenableTextView.setText(getString(R.string.enable_describe));
                        mCover1Layout.setVisibility(View.GONE);
                    }else{
                        mEnableSwitch.setChecked(false);
                        mIsenableTextView.setText(getString(R.string.close));
                        mCover1Layout.setVisibility(View.VISIBLE);
                        mCover1Layout.setOnClickListener(null);//Disable click event
                    }

                    // Display parameter 1 value on interface
                    setView1();
                }

            // Items missing from the config, or all four when there was no config, get a bean with
            // an empty MinArea and an empty vertex map, so saveView and save can write into them
            // without null checks.
            if(mWireId0Bean == null){
                mWireId0Bean = new WireId0Bean();
                mWireId0Bean.setMinArea(new MinAreaBean());
                mWireId0Bean.setVerTexList(new HashMap<Integer, VerTexBean>());
            }
            if(mWireId1Bean == null){
                mWireId1Bean = new WireId1Bean();
                mWireId1Bean.setMinArea(new MinAreaBean());
                mWireId1Bean.setVerTexList(new HashMap<Integer, VerTexBean>());
            }
            if(mWireId2Bean == null){
                mWireId2Bean = new WireId2Bean();
                mWireId2Bean.setMinArea(new MinAreaBean());
                mWireId2Bean.setVerTexList(new HashMap<Integer, VerTexBean>());
            }
            if(mWireId3Bean == null){
                mWireId3Bean = new WireId3Bean();
                mWireId3Bean.setMinArea(new MinAreaBean());
                mWireId3Bean.setVerTexList(new HashMap<Integer, VerTexBean>());
            }
        }
        
        /**
         * Copies item 1's linger time and motion flag into the shared box and switch; the handler
         * calls this or setView2 to setView4 according to the selected number.
         */
        public void setView1(){     // Parameter settings for parameter 1
                if(mWireId0Bean!=null){
                        mTimeEditText.setText(""+mWireId0Bean.getLingerTime());
                        // A motion value of 1 checks the switch; any other value leaves it off.
                        if(mWireId0Bean.getDetectMotion() == 1){
                                mEnable2Switch.setChecked(true);
                                mIsenable2TextView.setText(getString(R.string.enable_describe));
                        }
                        else{
                                mEnable2Switch.setChecked(false);
                                mIsenable2TextView.setText(getString(R.string.close));
                        }
                }       
        }
        
        /**
         * Same as setView1 for item 2, read from mWireId1Bean.
         */
        public void setView2(){     // Parameter settings for parameter 2
                if(mWireId1Bean!=null){
                        mTimeEditText.setText(""+mWireId1Bean.getLingerTime());
                        if(mWireId1Bean.getDetectMotion() == 1){
                                mEnable2Switch.setChecked(true);
                                mIsenable2TextView.setText(getString(R.string.enable_describe));
                        }
                        else{
                                mEnable2Switch.setChecked(false);
                                mIsenable2TextView.setText(getString(R.string.close));
                        }
                }       
        }
        
        /**
         * Same as setView1 for item 3, read from mWireId2Bean.
         */
        public void setView3(){         // Parameter settings for parameter 3
                if(mWireId2Bean!=null){
                        mTimeEditText.setText(""+mWireId2Bean.getLingerTime());
                        if(mWireId2Bean.getDetectMotion() == 1){
                                mEnable2Switch.setChecked(true);
                                mIsenable2TextView.setText(getString(R.string.enable_describe));
                        }
                        else{
                                mEnable2Switch.setChecked(false);
                                mIsenable2TextView.setText(getString(R.string.close));
                        }
                }       
        }
        
        /**
         * Same as setView1 for item 4, read from mWireId3Bean.
         */
        public void setView4(){     // Parameter settings for parameter 4
                if(mWireId3Bean!=null){
                        mTimeEditText.setText(""+mWireId3Bean.getLingerTime());
                        if(mWireId3Bean.getDetectMotion() == 1){
                                mEnable2Switch.setChecked(true);
                                mIsenable2TextView.setText(getString(R.string.enable_describe));
                        }
                        else{
                                mEnable2Switch.setChecked(false);
                                mIsenable2TextView.setText(getString(R.string.close));
                        }
                }       
        }
        
        // Get region point from global variable for use in other places
        public static Map<Integer, List<PointParam>> getPointMap(){
            // Builds a new map on each call. Keys 1 to 4 match items 1 to 4, and an item with a
            // null or empty vertex map is left out, so callers must handle missing keys.
            Map<Integer, List<PointParam>> mPointMap = new HashMap<>();
            // Only need to put non-null points here
            if(mWireId0Bean != null) {
                mWireId0Bean.JsontoList();
                if (null != mWireId0Bean.getVerTexList() && mWireId0Bean.getVerTexList().size() > 0) {
                    List<PointParam> lists = new ArrayList<>();
                    // Vertices are fetched by keys 0 to getVertexCnt()-1 of the vertex map, so the
                    // map needs an entry for each of those keys; coordinates are cast to float for
                    // PointParam.
                    for (int i = 0; i < mWireId0Bean.getVertexCnt(); i++) {
                        VerTexBean vex = mWireId0Bean.getVerTexList().get(i);
                        PointParam p = new PointParam((float) vex.getX(), (float) vex.getY());
                        lists.add(p);
                    }
                // Add the first point again to close the path of points
                PointParam p = new PointParam((float)  mWireId0Bean.getVerTexList().get(0).getX(),
                        (float) mWireId0Bean.getVerTexList().get(0).getY());
                    // Example: three vertices A, B and C give the list A, B, C, A, which is four
                    // points, so joining consecutive points closes the outline.
                    lists.add(p);
                    mPointMap.put(1, lists);
                }
            }

            // Item 2, same steps as item 1, stored under key 2.
            if(mWireId1Bean != null) {
                mWireId1Bean.JsontoList();
                if (null != mWireId1Bean.getVerTexList() && mWireId1Bean.getVerTexList().size() > 0) {
                    List<PointParam> lists = new ArrayList<>();
                    for (int i = 0; i < mWireId1Bean.getVertexCnt(); i++) {
                        VerTexBean vex = mWireId1Bean.getVerTexList().get(i);
                        PointParam p = new PointParam((float) vex.getX(), (float) vex.getY());
                        lists.add(p);
                    }
                    // Add the first point again to close the path of points
                    PointParam p = new PointParam((float)  mWireId1Bean.getVerTexList().get(0).getX(),
                            (float) mWireId1Bean.getVerTexList().get(0).getY());
                    lists.add(p);
                    mPointMap.put(2, lists);
                }
            }

            // Item 3, stored under key 3.
            if(mWireId2Bean != null) {
                mWireId2Bean.JsontoList();
                if (null != mWireId2Bean.getVerTexList() && mWireId2Bean.getVerTexList().size() > 0) {
                    List<PointParam> lists = new ArrayList<>();
                    for (int i = 0; i < mWireId2Bean.getVertexCnt(); i++) {
                        VerTexBean vex = mWireId2Bean.getVerTexList().get(i);
                        PointParam p = new PointParam((float) vex.getX(), (float) vex.getY());
                        lists.add(p);
                    }
                    // Add the first point again to close the path of points
                    PointParam p = new PointParam((float)  mWireId2Bean.getVerTexList().get(0).getX(),
                            (float) mWireId2Bean.getVerTexList().get(0).getY());
                    lists.add(p);
                    mPointMap.put(3, lists);
                }
            }

            // Item 4, stored under key 4.
            if(mWireId3Bean != null) {
                mWireId3Bean.JsontoList();
                if (null != mWireId3Bean.getVerTexList() && mWireId3Bean.getVerTexList().size() > 0) {
                    List<PointParam> lists = new ArrayList<>();
                    for (int i = 0; i < mWireId3Bean.getVertexCnt(); i++) {
                        VerTexBean vex = mWireId3Bean.getVerTexList().get(i);
                        PointParam p = new PointParam((float) vex.getX(), (float) vex.getY());
                        lists.add(p);
                    }
                    // Add the first point again to close the path of points
                    PointParam p = new PointParam((float)  mWireId3Bean.getVerTexList().get(0).getX(),
                            (float) mWireId3Bean.getVerTexList().get(0).getY());
                    lists.add(p);
                    mPointMap.put(4, lists);
                }
            }
            return mPointMap;
        }
        
        /**
         * Maps item numbers 1 to 4 to the area of that item's MinArea; an item whose bean or
         * MinArea is null is left out.
         */
        public static Map<Integer, Integer> getScaleMap(){
            Map<Integer, Integer> mScaleMap =new HashMap<Integer, Integer>();
            if(mWireId0Bean != null && mWireId0Bean.getMinArea() != null) {
                mScaleMap.put(1, mWireId0Bean.getMinArea().getArea());
            }
            if(mWireId1Bean != null && mWireId1Bean.getMinArea() != null) {
                mScaleMap.put(2, mWireId1Bean.getMinArea().getArea());
            }
            if(mWireId2Bean != null && mWireId2Bean.getMinArea() != null) {
                mScaleMap.put(3, mWireId2Bean.getMinArea().getArea());
            }
            if(mWireId3Bean != null && mWireId3Bean.getMinArea() != null) {
                mScaleMap.put(4, mWireId3Bean.getMinArea().getArea());
            }
            return mScaleMap;
        }

        /**
         * Writes the shared box and switch into the bean of item detecttype. It returns false and
         * leaves every bean unchanged when the box is empty or not an integer; a number outside 1
         * to 4 changes nothing but still returns true. Both the save button and the item selector
         * call it, so edits to the current item are kept before another item is shown or
         * everything is sent.
         */
        public boolean saveView(int detecttype){
            boolean result = true;
            if((TextUtils.isEmpty(this.mTimeEditText.getText().toString()) || (!AppUtil.isInteger(this.mTimeEditText.getText().toString())))){
                result = false;
            }else{
                switch (detecttype) {           // Get values from different layouts based on current type
                    case 1:     // Read parameter 1
                        // The watcher has already capped this text at 3600, so a value typed as
                        // 5000 is stored as 3600.
                        mWireId0Bean.setLingerTime(Integer.valueOf(mTimeEditText.getText().toString()));
                        mWireId0Bean.setDetectMotion(mEnable2Switch.isChecked() ? 1 : 0);

                        break;
                    case 2:
                        mWireId1Bean.setLingerTime(Integer.valueOf(mTimeEditText.getText().toString()));
                        mWireId1Bean.setDetectMotion(mEnable2Switch.isChecked() ? 1 : 0);
                        break;
                    case 3:
                        mWireId2Bean.setLingerTime(Integer.valueOf(mTimeEditText.getText().toString()));
                        mWireId2Bean.setDetectMotion(mEnable2Switch.isChecked() ? 1 : 0);
                        break;
                    case 4:
                        mWireId3Bean.setLingerTime(Integer.valueOf(mTimeEditText.getText().toString()));
                        mWireId3Bean.setDetectMotion(mEnable2Switch.isChecked() ? 1 : 0);
                        break;
                }
            }
            return result;
        }

        /**
         * Sends all four items in one request, with the enable switch, a fixed interval of 40 and
         * a count of 4. When the device is offline mCanDoFlag is released here; otherwise it is
         * released by the reply, by a failed send or when the request times out.
         */
        public void save(){
            // A user id of 0 means offline; mCanDoFlag is released here because no request is
            // sent.
            long userID = CloudEyeAPP.getUserId(mUid);
            if (0 == userID) {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                mCanDoFlag = false;
            } else {
                DetectAbsentParam detectAbsentParam = new DetectAbsentParam();
              DetectAbsentBean detectAbsentBean = new DetectAbsentBean();
                Device0Bean device0 = new Device0Bean();
                Channel0Bean channel0 = new Channel0Bean();

                // Only the enable flag is taken from the page at save time; the per-item data is
                // the four static beans as they are now, including vertices and MinArea from the
                // received config.
                channel0.setEnable(mEnableSwitch.isChecked() ? 1 : 0);
                channel0.setDetectIntervalMSec(40);
                channel0.setNumber(4);

                // The beans are placed in the request object by reference, so gson serializes
                // whatever they hold at the moment of toJson.
                channel0.setWireId0(mWireId0Bean);
                channel0.setWireId1(mWireId1Bean);
                channel0.setWireId2(mWireId2Bean);
                channel0.setWireId3(mWireId3Bean);

                device0.setChannel0(channel0);
              detectAbsentBean.setDevice0(device0);

                detectAbsentParam.setDetectAbsent(detectAbsentBean);

                String data = gson.toJson(detectAbsentParam);
                LogUtils.e("==data==" + data);
                // Opt 17 tags the request so that ResponseThread answers it with MSG_SAVE_SUCCEED
                // or MSG_SAVE_FAILED. The returned boolean is ignored here; on a failed send
                // setDetectAbsent clears mCanDoFlag itself.
                setDetectAbsent(userID, "/SmartServer/Attribute/DetectAbsent", 17, data);
            }
        }

        @Override
                public void onClick(View v) {
                        // The item list popup is one third of the screen width, e.g. 360 px on a
                        // screen 1080 px wide.
                        int pop_w = ScreenUtil.getSrceenWidth(this)/3;
                        int pop_h = ScreenUtil.getSrceenHeightv2(this)/3;
                        switch (v.getId()) {
                                case R.id.detectabsent_back:
                                        finish();
                                        break;
                                case R.id.detectabsent_save:  //Save settings
                                        // The busy check comes before validation, and an invalid
                                        // linger time only shows a toast and leaves mCanDoFlag
                                        // false.
                                        if(mCanDoFlag){
                                            AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                                        }else if(!saveView(Integer.valueOf(mDetectTextView.getText().toString()))){
                                            AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb)+getString(R.string.smart_string_absenttime));
                                        }else{
                                            // Set before save so that a second tap during the
                                            // request is refused.
                                            mCanDoFlag = true;
                                            save();
                                        }
                                        break;
                                case R.id.detectabsent_time:  //Alarm time
                                            if(mCanDoFlag){
                                                AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                                            }else {
                                                // Set before the offline check and cleared again if
                                                // the device is offline. A successful reply to opt 9
                                                // makes the handler open the alarm-time page with
                                                // the returned config.
                                                mCanDoFlag = true;
                                                long userID = CloudEyeAPP.getUserId(mUid);
                                                if (0 == userID) {
                                                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                                                    mCanDoFlag = false;
                                                } else {
                                                    getSmartTime(userID, "/alarm/triggercfg/DetectAbsent", 9);
                                                }
                                            }
                                        break;
                                case R.id.detectabsent_zone:  //Detection zone
                                        // Opened without the busy check; only the device id and a
                                        // source marker of 4 are passed in the extras.
                                        Intent intent = new Intent(this, ZonesettingActivity.class);
                                        Bundle data = new Bundle();
                                    data.putInt(SmartConfigActivity.FROM_SOME,4);
                                        data.putString("Uid", mUid);
                                        intent.putExtras(data);
                                        startActivity(intent);
                                        break;
                                case R.id.detectabsent_link:  //Link to others
                                    if(mCanDoFlag){
                                        AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                                    }else {
                                        // Link is a two-step flow: the opt 10 reply makes the
                                        // handler request the sound alarm config (opt 1111), and
                                        // only that second reply opens the link page.
                                        mCanDoFlag = true;
                                        long userID = CloudEyeAPP.getUserId(mUid);
                                        if (0 == userID) {
                                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                                            mCanDoFlag = false;
                                        } else {
                                            getSmartTime(userID, "/alarm/LinkageCfg/DetectAbsent", 10);
                                        }
                                    }
                                        break;
                                case R.id.detectabsent_detect:  // Select item 
// The current item is saved before the list opens, so an invalid linger time keeps the user on the
// current item.
if(!saveView(Integer.valueOf(mDetectTextView.getText().toString()))){
                    AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb)+getString(R.string.smart_string_absenttime));
                }else {
                    List<String> mlists = new ArrayList<>();
                    // Entries "1" to "4", one for each item.
                    for (int i = 1; i < 5; i++) {
                        mlists.add("" + i);
                    }

                    PopupUtils.initCommonListWindow(this, mDetectAbsentHandler, mlists, pop_w, ViewGroup.LayoutParams.WRAP_CONTENT, SET_DETECT, MSG_SET_DETECT);

                    // Tapping the row while the list is showing closes it.
                    if (!PopupUtils.mCommonListWindow.isShowing()) {
                        PopupUtils.showCommonListWindow(mBackView);
                    } else {
                        PopupUtils.mCommonListWindow.dismiss();
                    }
                }
                                        break;
                        }
        }

    /**
     * Loops while mResposeThreadFlag is set, polling CloudEyeAPI.GetResponse(40). Each non-empty
     * reply is matched to a pending request by the sequence number in its header, and that entry
     * is removed; replies that match nothing are dropped. It sets mResposeThreadExitFlag when it
     * ends so that stopResponseThread can stop waiting.
     */
    public class ResponseThread implements Runnable{
        @Override
        public void run() {

            while(mResposeThreadFlag){
                String response_string = CloudEyeAPI.GetResponse(40);
                if(null != response_string && !TextUtils.isEmpty(response_string)){
                    Gson gson = new Gson();
                    Responsev2Param responsev2Param = gson.fromJson(response_string, Responsev2Param.class);
                    int seqno = responsev2Param.getHeader().getSeqNo();
                    int result = responsev2Param.getHeader().getResult();
                    int cmd = responsev2Param.getHeader().getCmd();


                    String seqno_string = String.valueOf(seqno);

                    // Lookup and removal happen under the same lock used for sending, so an entry
                    // cannot be swept by the checker between get and remove; the lock is released
                    // on both branches.
                    mLock4RequestMap.lock();
                    RequestParam requestParam = mRequestMap.get(seqno_string);
                    if(null == requestParam){
                        mLock4RequestMap.unlock();
                        continue;
                    }
                    mRequestMap.remove(seqno_string);
                    mLock4RequestMap.unlock();

                    LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + result + ":" + cmd + response_string + "]");

                    // Only opt 17 gets a success or failure message here; other opts reach the
                    // handler only through OnGetSmartTimeRes.
                    switch (requestParam.getOpt()) {
                        case 17:     // Set parameter operation

                            // A save counts as successful only when the result is 0 and the
                            // command is 0xa019; anything else posts MSG_SAVE_FAILED.
                            if (0 == result && 0xa019 == cmd) {
                                mDetectAbsentHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                            } else {
                                mDetectAbsentHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                            }

                            break;
                        default:
                            break;
                    }

                    // Runs for every successful reply with this command, save replies included;
                    // OnGetSmartTimeRes posts a message whose what is the request's opt, and the
                    // handler acts only on 9, 10 and 1111.
                    if(0 == result && 0xa019 == cmd) {// Get parameter operation
                        OnGetSmartTimeRes(response_string, requestParam.getOpt());
                    }

                    // Any matched reply clears the busy flag, whether it succeeded or not.
                    mCanDoFlag = false;
                }
            }

            mResposeThreadExitFlag = true;
        }
    }


    /**
     * Once a second, adds one to the age of every pending request and removes those whose age was
     * already above 45, clearing mCanDoFlag for each one removed. It sets
     * mCheckResponseThreadExitFlag when it ends.
     */
    public class CheckRequestThread implements Runnable {

        @Override
        public void run() {
            while (mCheckResponseThreadFlag) {
                // Timed-out entries are collected during the pass and removed afterwards, so the
                // map being iterated is not changed except by replace.
                ConcurrentHashMap<String, RequestParam> invalid_request_map = new ConcurrentHashMap<>();

                mLock4RequestMap.lock();
                for(Map.Entry<String, RequestParam>entry: mRequestMap.entrySet()){
                    String seqno_string = entry.getKey();
                    RequestParam requestParam = entry.getValue();

                    int curTime = requestParam.getTime();
                    // Example: an entry found at 46 is removed now; one found at 45 becomes 46 and
                    // is removed on the next pass.
                    if(curTime > 45){
                        invalid_request_map.put(seqno_string, requestParam);
                        continue;
                    }

                    requestParam.setTime(curTime+1);
                    mRequestMap.replace(seqno_string, requestParam);
                }
                for(Map.Entry<String, RequestParam> entry: invalid_request_map.entrySet()){
                    String seqno_string = entry.getKey();
                    mRequestMap.remove(seqno_string);
                    mCanDoFlag = false;
                }

                mLock4RequestMap.unlock();

                try {
                    // stopResponseThread interrupts this sleep; the exception is printed, and the
                    // loop then sees its flag is false and ends.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            mCheckResponseThreadExitFlag = true;
        }
    }

    /**
     * Calling this again while the threads run starts nothing new, because each reference is
     * checked for null.
     */
    public void startResponseThread(){
        LogUtils.i("startResponseThread begin");
        if(null == mResponseThread){
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            new Thread(mResponseThread).start();
        }

        if(null == mCheckRequestThread){
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            mCheckThread = new Thread(mCheckRequestThread);
            mCheckThread.start();
        }
        LogUtils.i("startResponseThread end");
    }

    /**
     * Clears both run flags and interrupts the checker's sleep, then polls every 40 ms until both
     * threads report that they have ended. It is called from onPause on the UI thread, so it
     * blocks for as long as the response thread's current GetResponse call takes.
     */
    public void stopResponseThread(){
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        if (mCheckThread != null) {
            mCheckThread.interrupt();
        }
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

        // Once both threads have ended, the references are reset so that the next
        // startResponseThread creates fresh threads.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;

        // Pending requests are discarded, so the replies to them are later skipped as unmatched.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        mCanDoFlag = false;
        LogUtils.i("stopResponseThread end");
    }


    /**
     * Sends a read (opt 1, no binary data) of urldata and registers the sequence number that is
     * returned with requstOpt, the code the reply is routed by. It returns false and clears
     * mCanDoFlag when TranControlv4 returns 0.
     */
    public boolean getSmartTime(long userId, String urldata, int requstOpt){
        boolean result = false;

        // One-element array that TranControlv4 fills with the request's sequence number.
        int[] seqno = new int[1];

        TransControlV4Param transControlV4Param = new TransControlV4Param();

        transControlV4Param.setOpt(1);
        // The size is the string's char count, e.g. "/alarm/triggercfg/DetectAbsent" gives 30.
        transControlV4Param.setUrlSize(urldata.length());
        transControlV4Param.setUrlData(urldata);
        transControlV4Param.setBinarySize(0);

        String string4Request = gson.toJson(transControlV4Param);
        LogUtils.e("==string4Request====" + string4Request);

        // The lock is held across the send and the put, so ResponseThread cannot look up this
        // sequence number before it has been stored.
        mLock4RequestMap.lock();
        int r = CloudEyeAPI.TranControlv4(userId, string4Request, seqno);
        if (0 == r) {
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
        } else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(requstOpt);
            requestParam.setSeqno(seqno[0]);

            String seqno_string = String.valueOf(seqno[0]);
            mRequestMap.put(seqno_string, requestParam);
            mLock4RequestMap.unlock();

            result = true;
        }

        return result;
    }

    // Process get parameter result
    public void OnGetSmartTimeRes(String response_string, int what){
        // Parses the reply again, this time as Responsev24TranControl, and posts its BinaryData
        // string to the handler with what set to the request's opt. A null string or a DataSize of
        // 0 or less posts nothing, so no page opens.
        Gson gson = new Gson();
        Responsev24TranControl responseTranControl = gson.fromJson(response_string, Responsev24TranControl.class);
        if(null != responseTranControl ){
            if(responseTranControl.getParam() != null){
                String string4BinaryData = responseTranControl.getParam().getBinaryData();
                int size4BinaryData = responseTranControl.getParam().getDataSize();
LogUtils.e("rrrrrr=========" + size4BinaryData  + "======" + (null == string4BinaryData ? 0 : string4BinaryData.length()));
                if (null!=string4BinaryData  &&  size4BinaryData > 0){
                    Message message = mDetectAbsentHandler.obtainMessage();
                    message.what = what;
                    message.obj = string4BinaryData;
                    mDetectAbsentHandler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Same flow as getSmartTime, but as a write: opt 0, with data as the binary payload. It
     * returns false and clears mCanDoFlag when the send fails.
     */
    public boolean setDetectAbsent(long userId, String urldata, int requstOpt, String data){
        boolean result = false;

        int[] seqno = new int[1];

        TransControlV4Param transControlV4Param = new TransControlV4Param();

        transControlV4Param.setOpt(0);
        transControlV4Param.setUrlSize(urldata.length());
        transControlV4Param.setUrlData(urldata);
        transControlV4Param.setBinaryData(data);
        // BinarySize is data.length(), the char count of the JSON text.
        transControlV4Param.setBinarySize(data.length());
        // data: Detect-Absent parameters as JSON
        String string4Request = gson.toJson(transControlV4Param);
        LogUtils.e("==string4Request====" + string4Request);
        mLock4RequestMap.lock();
        int r = CloudEyeAPI.TranControlv4(userId, string4Request, seqno);
        if (0 == r) {
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
        } else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(requstOpt);
            requestParam.setSeqno(seqno[0]);

            String seqno_string = String.valueOf(seqno[0]);
            mRequestMap.put(seqno_string, requestParam);
            mLock4RequestMap.unlock();

            result = true;
        }

        return result;
    }



        /**
         * Inner class, so its cases use the activity's fields and methods directly; messages come
         * from the popup list and from ResponseThread.
         */
        public class DetectAbsentHandler extends Handler{
                public final WeakReference<DetectAbsentActivity> detectAbsentActivity;
                
                public DetectAbsentHandler(DetectAbsentActivity actvt){
                        detectAbsentActivity = new WeakReference<DetectAbsentActivity>(actvt);
                }
                
                        @Override
                        public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                switch (msg.what) {
                                case MSG_SET_DETECT:
                                        Bundle data = msg.getData();
                                        mDetectTextView.setText(data.getString(SET_DETECT));

                                        // The entry is one of "1" to "4"; the previous item was
                                        // already saved by the selector click, so this only loads
                                        // the new item into the box and switch.
                                        int type =Integer.parseInt(data.getString(SET_DETECT));
                                        switch (type){
                                            case 1:  // Show the values of the selected item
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
                                        }
                        
                                        break;
                                // Result of an opt 17 save; mCanDoFlag was already cleared by
                                // ResponseThread.
                                case MSG_SAVE_SUCCEED:
                                    AppUtil.showToast(getString(R.string.smart_string_opt_succeed));
                                    break;
                                case MSG_SAVE_FAILED:
                                    AppUtil.showToast(getString(R.string.smart_string_opt_failed));
                                    break;

                                case 9:      // Open to alarm page
                                    // msg.obj is the BinaryData string of the alarm trigger config
                                    // reply, passed on as "Time_CounterWire".
                                    Intent intent = new Intent(DetectAbsentActivity.this, TheirtimeActivity.class);
                                    Bundle data2 = new Bundle();
                                    data2.putString("Uid",mUid);
                                    data2.putString("Time_CounterWire",msg.obj.toString());
                                    data2.putInt(SmartConfigActivity.FROM_SOME,4);
                                    intent.putExtras(data2);
                                    startActivity(intent);
                                    LogUtils.e("====" + msg.obj.toString());
                                    break;

                                case 10:      // First get sound alarm parameter, then open link setup page
                                    // Stored because the link page needs both replies. The
                                    // follow-up request uses opt 1111 and does not set mCanDoFlag,
                                    // which ResponseThread cleared after the opt 10 reply; if the
                                    // device is offline only a toast shows and the stored reply is
                                    // not used.
                                    tempString = msg.obj.toString();
                                    long userID = CloudEyeAPP.getUserId(mUid);
                                    if (0 == userID) {
                                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                                    } else {
                                        getSmartTime(userID, "/alarm/SoundAlarmCfg", 1111);
                                    }
                                    break;

                                case 1111:
                                    // Receives the linkage config saved by case 10 and the sound
                                    // alarm config from this reply.
                                    Intent intent2 = new Intent(DetectAbsentActivity.this, LinkConfigActivity.class);
                                    Bundle data3 = new Bundle();
                                    data3.putString("Uid",mUid);
                                    data3.putString("link",tempString);
                                    data3.putString("link_sound",msg.obj.toString());
                                    data3.putInt(SmartConfigActivity.FROM_SOME,4);
                                    intent2.putExtras(data3);
                                    startActivity(intent2);
                                    LogUtils.e("====" + msg.obj.toString());
                                    break;
                                }
                        }
        }
}
