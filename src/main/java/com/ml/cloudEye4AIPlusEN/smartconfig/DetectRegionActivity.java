/*
 * Shows and edits the settings of four detection regions, starting from a JSON string passed in
 * the intent and sending the whole set back through CloudEyeAPI.TranControlv4. Each outgoing
 * request is recorded in mRequestMap under its sequence number. ResponseThread polls
 * CloudEyeAPI.GetResponse, matches each reply to its entry and posts the outcome to
 * DetectRegionHandler, which updates the UI or opens the next screen on the main thread.
 * CheckRequestThread ages the pending entries and drops stale ones. Both threads start in onResume
 * and are stopped and joined in onPause, which also discards whatever is still pending.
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

public class DetectRegionActivity extends BaseActivity implements View.OnClickListener{

    ImageView mBackView;
    TextView mSaveTextView;

    TextView mIsenableTextView;
    SwitchButton mEnableSwitch;
    LinearLayout mTimeLayout;
    LinearLayout mZoneLayout;
    LinearLayout mLinkLayout;
    LinearLayout mDetectLayout;
    TextView mDetectTextView;
    LinearLayout mTypeLayout;
    TextView mTypeTextView;
    EditText mScaleEditText;
    EditText mTimeEditText;//延时时间
    LinearLayout mTargetLayout;
    TextView mTargetTextView;
    /**
     * mCover1Layout is shown while the enable switch is off. mCover2Layout is shown whenever
     * mTypeTextView's text differs from the wandering entry of mTypeLists.
     */
    View mCover1Layout;
    View mCover2Layout;


    /**
     * Created during field initialisation on the main thread, so its messages are handled there;
     * ResponseThread and the popup lists both post to it.
     */
    DetectRegionHandler mDetectRegionHandler = new DetectRegionHandler(DetectRegionActivity.this);
    /**
     * Bundle keys handed to PopupUtils together with the matching MSG_SET_* code; handleMessage
     * reads the picked text back under the same key.
     */
    String SET_DETECT = "set_detect";
    String SET_TYPE = "set_type";
    String SET_TARGET = "set_target";

    /**
     * Popup selection codes. They share one switch in handleMessage with the request opts 7, 10
     * and 1111 and with the save codes 201 and 202, so all of these values must stay distinct.
     */
    final int MSG_SET_DETECT = 111;
    final int MSG_SET_TYPE = 112;
    final int MSG_SET_TARGET = 113;

    /**
     * List position is the numeric value stored in the beans. saveView writes the index of the
     * matching text and setView1 to setView4 read the text back by index, so reordering these
     * entries changes what is sent to the device.
     */
    List<String> mTypeLists = new ArrayList<>();
    List<String> mObjectTypeLists = new ArrayList<>();

    /**
     * The four region beans are static so other screens can read them through getPointMap and
     * getScaleMap. They live past this activity, and each onCreate resets them from the incoming
     * JSON, or to blank beans when it has no channel0.
     */
    public static ElecfenceParam.DetectRegionBean.Device0Bean.Channel0Bean.WireId0Bean mWireId0Bean = null;
    public static ElecfenceParam.DetectRegionBean.Device0Bean.Channel0Bean.WireId1Bean mWireId1Bean = null;
    public static ElecfenceParam.DetectRegionBean.Device0Bean.Channel0Bean.WireId2Bean mWireId2Bean = null;
    public static ElecfenceParam.DetectRegionBean.Device0Bean.Channel0Bean.WireId3Bean mWireId3Bean = null;

    /**
     * Key passed to CloudEyeAPP.getUserId before every request; a result of 0 is treated as the
     * device being offline.
     */
    String mUid = "";
    /**
     * Holds the linkage config from the opt 10 reply until the opt 1111 reply arrives and both are
     * passed on together.
     */
    String tempString = "";
    /**
     * Stays null when the DetectRegion extra is missing or empty, and init then falls back to
     * blank beans.
     */
    ElecfenceParam mDetectRegionParam = null;

    /**
     * Each thread has a run flag that its loop checks and an exit flag that the thread sets when
     * it leaves. An exit flag of true means that thread is not running, which is the state
     * stopResponseThread waits for.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    /**
     * These references only mark that a thread has been started; mCheckThread is also kept so that
     * stopResponseThread can interrupt its sleep.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    private Thread mCheckThread = null;
    /**
     * Pending requests keyed by the sequence number as a string. The fair lock is held from the
     * send until the put, so a fast reply cannot be looked up before its entry exists, and it also
     * keeps the timeout sweep and the reply matching from removing the same entry at once.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<String, RequestParam>();
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);

    /**
     * Shared by the request builders on the UI thread; the worker threads create their own Gson
     * instances.
     */
    Gson gson = new Gson();

    final int MSG_SAVE_SUCCEED = 201;
    final int MSG_SAVE_FAILED = 202;

    /**
     * True while a request is outstanding. Save, time and link clicks are refused while it is set.
     * The response thread clears it after any matched reply, and a failed send clears it too. A
     * request dropped by CheckRequestThread or discarded on pause clears it as well.
     */
    boolean mCanDoFlag = false;

    /**
     * The intent extras are read before init because init decides between the parsed region data
     * and blank beans based on mDetectRegionParam.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = null;
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            mUid = bundle.getString("Uid");
            String string4temp = bundle.getString("DetectRegion");
            LogUtils.e("======string4temp==="+string4temp);
            if(!TextUtils.isEmpty(string4temp)) {
                Gson gson = new Gson();
                mDetectRegionParam = gson.fromJson(string4temp, ElecfenceParam.class);
            }
        }
        setContentView(R.layout.activity_detectregion);
        init();
    }

    /**
     * Threads are started on every resume; startResponseThread does nothing for a thread whose
     * reference is still set.
     */
    @Override
    protected void onResume(){
        super.onResume();
        startResponseThread();
    }

    @Override
    protected void onPause(){
        super.onPause();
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
     * Binds the views and listeners, fills the two option lists, then loads the four static beans.
     */
    public void init(){
        mBackView = (ImageView) findViewById(R.id.detectregion_back);
        mSaveTextView = (TextView) findViewById(R.id.detectregion_save);

        mIsenableTextView = (TextView) findViewById(R.id.detectregion_isenable);
        mEnableSwitch = (SwitchButton) findViewById(R.id.detectregion_sw);
        mTimeLayout = (LinearLayout) findViewById(R.id.detectregion_time);
        mZoneLayout = (LinearLayout) findViewById(R.id.detectregion_zone);
        mLinkLayout = (LinearLayout) findViewById(R.id.detectregion_link);
        mDetectLayout = (LinearLayout) findViewById(R.id.detectregion_detect);
        mDetectTextView = (TextView) findViewById(R.id.detectregion_detect_tv);
        mTypeLayout = (LinearLayout) findViewById(R.id.detectregion_type);
        mTypeTextView = (TextView) findViewById(R.id.detectregion_type_tv);
        mScaleEditText = (EditText) findViewById(R.id.detectregion_et1);
        mTimeEditText = (EditText) findViewById(R.id.detectregion_et2);
        mTargetLayout = (LinearLayout) findViewById(R.id.detectregion_targettype);
        mTargetTextView = (TextView) findViewById(R.id.detectregion_targettype_tv);
        mCover1Layout = findViewById(R.id.detectregion_cover1);
        mCover2Layout = findViewById(R.id.detectregion_cover2);
        mTimeEditText.setCursorVisible(false);
        mBackView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);
        mTimeLayout.setOnClickListener(this);
        mZoneLayout.setOnClickListener(this);
        mLinkLayout.setOnClickListener(this);
        mDetectLayout.setOnClickListener(this);
        mTypeLayout.setOnClickListener(this);
        mTargetLayout.setOnClickListener(this);
        // setOnClickListener makes a view clickable even when the listener is null, so the visible
        // cover absorbs taps meant for the controls beneath it.
        mEnableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (isChecked){
                    mIsenableTextView.setText(getString(R.string.enable_describe));
                    mCover1Layout.setVisibility(View.GONE);
                }
                else {
                    mIsenableTextView.setText(getString(R.string.close));
                    mCover1Layout.setVisibility(View.VISIBLE);
                    mCover1Layout.setOnClickListener(null);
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

            // Caps the value at 3600. For example, typing 4000 is replaced with 3600. That setText
            // fires this watcher again, but 3600 is not greater than 3600, so it stops there. Text
            // that is not an integer is left as it is here, and saveView rejects it.
            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(s.toString())
                    && AppUtil.isInteger(s.toString())
                    && Integer.valueOf(s.toString()) > 3600) {
                    mTimeEditText.setText("3600");
                }
            }});

        // The option lists are filled before any bean is shown because setView1 below indexes
        // them. Their order defines the values, so detect type 3 is the wandering entry and object
        // type 2 is the smart_string_all entry.
        mTypeLists.add(getString(R.string.smart_string_targetenter));
        mTypeLists.add(getString(R.string.smart_string_targetout));
        mTypeLists.add(getString(R.string.smart_string_targetenterorout));

        mTypeLists.add(getString(R.string.smart_string_targetwandering));
        mTypeLists.add(getString(R.string.smart_string_intrusiondetection));

        mObjectTypeLists.add(getString(R.string.smart_string_person));
        mObjectTypeLists.add(getString(R.string.smart_string_car));
        mObjectTypeLists.add(getString(R.string.smart_string_all));

        // Nothing is shown from the device unless every level down to channel0 is present.
        // Otherwise the static beans stay reset and get blank beans below.
        mWireId0Bean = null;
        mWireId1Bean = null;
        mWireId2Bean = null;
        mWireId3Bean = null;
        if(mDetectRegionParam != null
            && mDetectRegionParam.getDetectRegion()!= null
            && mDetectRegionParam.getDetectRegion().getDevice0() != null
            && mDetectRegionParam.getDetectRegion().getDevice0().getChannel0() != null) {
            ElecfenceParam.DetectRegionBean.Device0Bean.Channel0Bean channel0Bean = mDetectRegionParam.getDetectRegion().getDevice0().getChannel0();
            mWireId0Bean = channel0Bean.getWireId0();
            mWireId1Bean = channel0Bean.getWireId1();
            mWireId2Bean = channel0Bean.getWireId2();
            mWireId3Bean = channel0Bean.getWireId3();
            // Only an enable value of exactly 1 counts as on; any other value shows the closed
            // state with the cover up.
            if (channel0Bean.getEnable() == 1) {
                mEnableSwitch.setChecked(true);
                mIsenableTextView.setText(getString(R.string.enable_describe));
                mCover1Layout.setVisibility(View.GONE);
            } else {
                mEnableSwitch.setChecked(false);
                mIsenableTextView.setText(getString(R.string.close));
                mCover1Layout.setVisibility(View.VISIBLE);
                mCover1Layout.setOnClickListener(null);
            }
            // Fills the form from wire 0, which is the entry numbered 1 in the detect popup.
            setView1();
        }

        // Any wire missing from the input, or all four when no JSON came in, gets a blank bean
        // with an empty MinAreaBean. This means save always has four beans to send and getScaleMap
        // finds a min area on each blank bean.
        if (mWireId0Bean == null) {
            mWireId0Bean = new ElecfenceParam.DetectRegionBean.Device0Bean.Channel0Bean.WireId0Bean();
            mWireId0Bean.setMinArea(new ElecfenceParam.MinAreaBean());
        }

        if (mWireId1Bean == null) {
            mWireId1Bean = new ElecfenceParam.DetectRegionBean.Device0Bean.Channel0Bean.WireId1Bean();
            mWireId1Bean.setMinArea(new ElecfenceParam.MinAreaBean());
        }
        if (mWireId2Bean == null) {
            mWireId2Bean = new ElecfenceParam.DetectRegionBean.Device0Bean.Channel0Bean.WireId2Bean();
            mWireId2Bean.setMinArea(new ElecfenceParam.MinAreaBean());
        }
        if (mWireId3Bean == null) {
            mWireId3Bean = new ElecfenceParam.DetectRegionBean.Device0Bean.Channel0Bean.WireId3Bean();
            mWireId3Bean.setMinArea(new ElecfenceParam.MinAreaBean());
        }
    }

    /**
     * A type or object value outside the list range leaves the previous text in place. Only this
     * view method sets mCover2Layout itself; after the others the handler's closing check does it.
     */
    public void setView1(){
        if (mWireId0Bean != null) {
            if (mWireId0Bean.getDetectType() < mTypeLists.size()) {
                mTypeTextView.setText(mTypeLists.get(mWireId0Bean.getDetectType()));
            }

            if (!mTypeTextView.getText().toString().equals(getString(R.string.smart_string_targetwandering))) {
                mCover2Layout.setVisibility(View.VISIBLE);
                mCover2Layout.setOnClickListener(null);
            }
            else {
                mCover2Layout.setVisibility(View.GONE);
            }
            // This goes through the time watcher, so a stored linger time above 3600 is shown as
            // 3600.
            mTimeEditText.setText(""+mWireId0Bean.getLingerTime());
            if (mWireId0Bean.getObjectType() < mObjectTypeLists.size()) {
                mTargetTextView.setText(mObjectTypeLists.get(mWireId0Bean.getObjectType()));
            }
        }
    }
    /**
     * Same as setView1 for wire 1, the detect entry numbered 2.
     */
    public void setView2(){
        if (mWireId1Bean != null) {
            if (mWireId1Bean.getDetectType() < mTypeLists.size()) {
                mTypeTextView.setText(mTypeLists.get(mWireId1Bean.getDetectType()));
            }
            mTimeEditText.setText(""+mWireId1Bean.getLingerTime());
            if (mWireId1Bean.getObjectType() < mObjectTypeLists.size()) {
                mTargetTextView.setText(mObjectTypeLists.get(mWireId1Bean.getObjectType()));
            }
        }
    }
    /**
     * Same as setView1 for wire 2, the detect entry numbered 3.
     */
    public void setView3(){
        if (mWireId2Bean != null) {
            if (mWireId2Bean.getDetectType() < mTypeLists.size()) {
                mTypeTextView.setText(mTypeLists.get(mWireId2Bean.getDetectType()));
            }
            mTimeEditText.setText(""+mWireId2Bean.getLingerTime());
            if (mWireId2Bean.getObjectType() < mObjectTypeLists.size()) {
                mTargetTextView.setText(mObjectTypeLists.get(mWireId2Bean.getObjectType()));
            }
        }
    }
    /**
     * Same as setView1 for wire 3, the detect entry numbered 4.
     */
    public void setView4(){
        if (mWireId3Bean != null) {
            if (mWireId3Bean.getDetectType() < mTypeLists.size()) {
                mTypeTextView.setText(mTypeLists.get(mWireId3Bean.getDetectType()));
            }
            mTimeEditText.setText(""+mWireId3Bean.getLingerTime());
            if (mWireId3Bean.getObjectType() < mObjectTypeLists.size()) {
                mTargetTextView.setText(mObjectTypeLists.get(mWireId3Bean.getObjectType()));
            }
        }
    }

    /**
     * Returns one closed outline per wire, keyed 1 to 4 for wires 0 to 3. JsontoList is called
     * before getVerTexList is read. The first getVertexCnt vertices are copied as floats, and then
     * the first vertex is appended again; for example, 3 vertices give 4 points, the last equal to
     * the first. A wire whose vertex list is null or empty gets no key.
     */
    public static Map<Integer,List<PointParam>> getPointMap(){
        Map<Integer,List<PointParam>> map = new HashMap<>();

        if (mWireId0Bean!= null) {
            mWireId0Bean.JsontoList();
            if (mWireId0Bean.getVerTexList() != null && mWireId0Bean.getVerTexList().size() > 0) {
                List<PointParam> lists = new ArrayList<>();
                for (int i = 0; i < mWireId0Bean.getVertexCnt(); i++) {
                    ElecfenceParam.VerTexBean verTexBean = mWireId0Bean.getVerTexList().get(i);
                    PointParam pointParam = new PointParam((float) verTexBean.getX(), (float) verTexBean.getY());
                    lists.add(pointParam);
                }
                // Repeating the first point closes the polygon, so the list can be drawn as
                // consecutive segments.
                lists.add(new PointParam((float) mWireId0Bean.getVerTexList().get(0).getX(), (float) mWireId0Bean.getVerTexList().get(0).getY()));
                map.put(1, lists);
            }
        }
        if (mWireId1Bean!= null) {
            mWireId1Bean.JsontoList();
            if (mWireId1Bean.getVerTexList() != null && mWireId1Bean.getVerTexList().size() > 0) {
                List<PointParam> lists = new ArrayList<>();
                for (int i = 0; i < mWireId1Bean.getVertexCnt(); i++) {
                    ElecfenceParam.VerTexBean verTexBean = mWireId1Bean.getVerTexList().get(i);
                    PointParam pointParam = new PointParam((float) verTexBean.getX(), (float) verTexBean.getY());
                    lists.add(pointParam);
                }
                lists.add(new PointParam((float) mWireId1Bean.getVerTexList().get(0).getX(), (float) mWireId1Bean.getVerTexList().get(0).getY()));
                map.put(2, lists);
            }
        }
        if (mWireId2Bean!= null) {
            mWireId2Bean.JsontoList();
            if (mWireId2Bean.getVerTexList() != null && mWireId2Bean.getVerTexList().size() > 0) {
                List<PointParam> lists = new ArrayList<>();
                for (int i = 0; i < mWireId2Bean.getVertexCnt(); i++) {
                    ElecfenceParam.VerTexBean verTexBean = mWireId2Bean.getVerTexList().get(i);
                    PointParam pointParam = new PointParam((float) verTexBean.getX(), (float) verTexBean.getY());
                    lists.add(pointParam);
                }
                lists.add(new PointParam((float) mWireId2Bean.getVerTexList().get(0).getX(), (float) mWireId2Bean.getVerTexList().get(0).getY()));
                map.put(3, lists);
            }
        }
        if (mWireId3Bean!= null) {
            mWireId3Bean.JsontoList();
            if (mWireId3Bean.getVerTexList() != null && mWireId3Bean.getVerTexList().size() > 0) {
                List<PointParam> lists = new ArrayList<>();
                for (int i = 0; i < mWireId3Bean.getVertexCnt(); i++) {
                    ElecfenceParam.VerTexBean verTexBean = mWireId3Bean.getVerTexList().get(i);
                    PointParam pointParam = new PointParam((float) verTexBean.getX(), (float) verTexBean.getY());
                    lists.add(pointParam);
                }
                lists.add(new PointParam((float) mWireId3Bean.getVerTexList().get(0).getX(), (float) mWireId3Bean.getVerTexList().get(0).getY()));
                map.put(4, lists);
            }
        }
        return map;
    }

    /**
     * Returns each wire's min area keyed 1 to 4 in the same way as getPointMap. A bean loaded from
     * JSON without a min area gets no key, while the blank beans from init always get one.
     */
    public static Map<Integer,Integer> getScaleMap(){
        Map<Integer,Integer> map = new HashMap<>();

        if (mWireId0Bean != null && mWireId0Bean.getMinArea() != null) {
            map.put(1, mWireId0Bean.getMinArea().getArea());
        }
        if (mWireId1Bean != null && mWireId1Bean.getMinArea() != null) {
            map.put(2, mWireId1Bean.getMinArea().getArea());
        }
        if (mWireId2Bean != null && mWireId2Bean.getMinArea() != null) {
            map.put(3, mWireId2Bean.getMinArea().getArea());
        }
        if (mWireId3Bean != null && mWireId3Bean.getMinArea() != null) {
            map.put(4, mWireId3Bean.getMinArea().getArea());
        }
        return map;
    }

    /**
     * Copies the form into the bean picked by detecttype (1 to 4 for wires 0 to 3). It returns
     * false and changes nothing when the time text is empty or not an integer. Type and target are
     * matched by their text: if the type text equals mTypeLists.get(3), detect type 3 is stored,
     * and if no entry matches, the old value stays. Any other detecttype stores nothing but still
     * returns true.
     */
    public boolean saveView(int detecttype){
        boolean isok = false;
        if(!TextUtils.isEmpty(mTimeEditText.getText().toString()) && AppUtil.isInteger(mTimeEditText.getText().toString())){
            LogUtils.e("======detecttype======="+detecttype);
            switch (detecttype){
                case 1:
                    for (int i = 0;i<mTypeLists.size();i++){
                        if (mTypeTextView.getText().toString().equals(mTypeLists.get(i))){
                            mWireId0Bean.setDetectType(i);
                        }
                    }
                    for (int i = 0;i<mObjectTypeLists.size();i++){
                        if (mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i))){
                            mWireId0Bean.setObjectType(i);
                        }
                    }
                    mWireId0Bean.setLingerTime(Integer.valueOf(mTimeEditText.getText().toString()));
                    break;
                case 2:
                    for (int i = 0;i<mTypeLists.size();i++){
                        if (mTypeTextView.getText().toString().equals(mTypeLists.get(i))){
                            mWireId1Bean.setDetectType(i);
                        }
                    }
                    for (int i = 0;i<mObjectTypeLists.size();i++){
                        if (mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i))){
                            mWireId1Bean.setObjectType(i);
                        }
                    }
                    mWireId1Bean.setLingerTime(Integer.valueOf(mTimeEditText.getText().toString()));
                    break;
                case 3:
                    for (int i = 0;i<mTypeLists.size();i++){
                        if (mTypeTextView.getText().toString().equals(mTypeLists.get(i))){
                            mWireId2Bean.setDetectType(i);
                        }
                    }
                    for (int i = 0;i<mObjectTypeLists.size();i++){
                        if (mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i))){
                            mWireId2Bean.setObjectType(i);
                        }
                    }
                    mWireId2Bean.setLingerTime(Integer.valueOf(mTimeEditText.getText().toString()));
                    break;
                case 4:
                    for (int i = 0;i<mTypeLists.size();i++){
                        if (mTypeTextView.getText().toString().equals(mTypeLists.get(i))){
                            mWireId3Bean.setDetectType(i);
                        }
                    }
                    for (int i = 0;i<mObjectTypeLists.size();i++){
                        if (mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i))){
                            mWireId3Bean.setObjectType(i);
                        }
                    }
                    mWireId3Bean.setLingerTime(Integer.valueOf(mTimeEditText.getText().toString()));
                    break;
            }
            isok = true;
        }
        return isok;
    }

    /**
     * Sends all four beans, not only the one on screen, so the caller must first run saveView for
     * the current region; onClick does. When the device is offline, mCanDoFlag, which the caller
     * set, is cleared here because no reply will come to clear it.
     */
    public void save(){
        long userid = CloudEyeAPP.getUserId(mUid);
        if (userid == 0){
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            mCanDoFlag = false;
            return;
        }

        ElecfenceParam elecfenceParam = new ElecfenceParam();
        ElecfenceParam.DetectRegionBean detectRegionBean = new ElecfenceParam.DetectRegionBean();
        ElecfenceParam.DetectRegionBean.Device0Bean device0Bean = new ElecfenceParam.DetectRegionBean.Device0Bean();
        ElecfenceParam.DetectRegionBean.Device0Bean.Channel0Bean channel0Bean = new ElecfenceParam.DetectRegionBean.Device0Bean.Channel0Bean();
        // Only the enable switch comes from the form. The interval of 40 and the count of 4 are
        // fixed values written on every save.
        channel0Bean.setEnable(mEnableSwitch.isChecked() ? 1 : 0);
        channel0Bean.setDetectIntervalMSec(40);
        channel0Bean.setNumber(4);
        channel0Bean.setWireId0(mWireId0Bean);
        channel0Bean.setWireId1(mWireId1Bean);
        channel0Bean.setWireId2(mWireId2Bean);
        channel0Bean.setWireId3(mWireId3Bean);
        device0Bean.setChannel0(channel0Bean);
        detectRegionBean.setDevice0(device0Bean);
        elecfenceParam.setDetectRegion(detectRegionBean);
        String data = gson.toJson(elecfenceParam);
        LogUtils.e("==data=="+data);
        // Opt 15 marks this as a save, and ResponseThread turns its reply into MSG_SAVE_SUCCEED or
        // MSG_SAVE_FAILED.
        setDetectRegion(userid, "/SmartServer/Attribute/DetectRegion", 15, data);
    }

    /**
     * @param v 控件
     */
    @Override
    //封装UI操作
    public void onClick(View v) {
        // Each list popup is a third of the screen width wide, and its height wraps its content.
        int popwidth =  ScreenUtil.getSrceenWidth(DetectRegionActivity.this)/3;
        int popheight = ScreenUtil.getSrceenHeightv2(DetectRegionActivity.this)/3;
        switch (v.getId()){
            case R.id.detectregion_back:
                finish();
                break;
            case R.id.detectregion_save:
                // Steps run in this order: refuse while busy, store the visible region into its
                // bean, mark busy, then send. If the time is invalid, the flag is never set.
                if (mCanDoFlag){
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                // The detect text is the region number 1 to 4 last picked from the detect popup.
                if(!saveView(Integer.valueOf(mDetectTextView.getText().toString())))
                {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb)+ getString(R.string.smart_string_detectiontime));
                    return;
                }
                mCanDoFlag = true;
                save();
                break;
            case R.id.detectregion_time:
                if (mCanDoFlag){
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                // The flag is set before the offline check and is cleared again if userid is 0, so
                // a failed lookup does not leave the screen locked.
                mCanDoFlag = true;
                long userid = CloudEyeAPP.getUserId(mUid);
                if (userid == 0){
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    mCanDoFlag = false;
                    return;
                }
                // Opt 7 makes the handler open TheirtimeActivity with the returned data.
                getSmartTime(userid, "/alarm/triggercfg/DetectRegion", 7);
                break;
            // This only opens ZonesettingActivity and sends no request, so it is not gated by
            // mCanDoFlag.
            case R.id.detectregion_zone:
                Intent intent1 = new Intent(DetectRegionActivity.this, ZonesettingActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putInt(SmartConfigActivity.FROM_SOME, 1);
                bundle1.putString("Uid", mUid);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
            case R.id.detectregion_link:
                if (mCanDoFlag){
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                mCanDoFlag = true;
                long userid2 = CloudEyeAPP.getUserId(mUid);
                if (userid2 == 0){
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    mCanDoFlag = false;
                    return;
                }
                // Opt 10 starts a chain: the handler keeps this reply and then requests the sound
                // alarm config with opt 1111.
                getSmartTime(userid2, "/alarm/LinkageCfg/DetectRegion", 10);
                break;
            // The current form is stored into its bean before another region is picked, so edits
            // survive switching between regions.
            case R.id.detectregion_detect:
                if(!saveView(Integer.valueOf(mDetectTextView.getText().toString())))
                {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb)+ getString(R.string.smart_string_detectiontime));
                    return;
                }
                List<String> mlists = new ArrayList<>();
                for (int i=1;i<5;i++){
                    mlists.add(i+"");
                }

                PopupUtils.initCommonListWindow(DetectRegionActivity.this, mDetectRegionHandler,
                        mlists, popwidth, ViewGroup.LayoutParams.WRAP_CONTENT, SET_DETECT, MSG_SET_DETECT);
                // Tapping the row again while the popup is open closes it instead of showing it.
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            // Picking a type only changes the text. It reaches a bean at the next save or region
            // switch through saveView.
            case R.id.detectregion_type:
                PopupUtils.initCommonListWindow(DetectRegionActivity.this, mDetectRegionHandler,
                        mTypeLists, popwidth, ViewGroup.LayoutParams.WRAP_CONTENT, SET_TYPE, MSG_SET_TYPE);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.detectregion_targettype:
                PopupUtils.initCommonListWindow(DetectRegionActivity.this, mDetectRegionHandler,
                        mObjectTypeLists, popwidth, ViewGroup.LayoutParams.WRAP_CONTENT, SET_TARGET, MSG_SET_TARGET);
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
     * Each thread is created only if its reference is null. The run and exit flags are set before
     * start, so the loop does not end at once and stopResponseThread sees it as running. The
     * ResponseThread's Thread object is not kept, so it stops only when its loop rechecks the flag
     * between GetResponse calls.
     */
    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");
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
            mCheckThread = new Thread(mCheckRequestThread);
            mCheckThread.start();
        }
        LogUtils.i("startResponseThread end");
    }

    /**
     * Blocks the UI thread until both loops notice their flag and exit. CheckRequestThread's
     * one-second sleep is interrupted, so it is not waited out. Pending requests are then
     * discarded, so late replies are ignored.
     */
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        if (mCheckThread != null) {
            mCheckThread.interrupt();
        }

        // ResponseThread notices its cleared flag once the GetResponse call it is inside returns.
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

        // Resets the flags and drops the references so that the next startResponseThread creates
        // fresh threads.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;

        mResponseThread = null;
        mCheckRequestThread = null;

        // Clearing under the lock keeps this from running at the same time as a send or a timeout
        // sweep.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        mCanDoFlag = false;
        LogUtils.i("stopResponseThread end");
    }

    /**
     * @param userid 设备id
     * @param urldata   命令
     * @param requstOpt 定义命令类型
     */
    public boolean getSmartTime(long userid,String urldata,int requstOpt){
        boolean isTranControl = false;
        int[] seqno = new int[1];

        TransControlV4Param tranControlParam = new TransControlV4Param();
        tranControlParam.setOpt(1);
        tranControlParam.setUrlSize(urldata.length());
        tranControlParam.setUrlData(urldata);
        tranControlParam.setBinarySize(0);
        String string4Request = gson.toJson(tranControlParam);
        LogUtils.e("==string4Request===="+string4Request);
        this.mLock4RequestMap.lock();
        if (CloudEyeAPI.TranControlv4(userid, string4Request,  seqno) == 0) {
            this.mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
        } else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(requstOpt);
            requestParam.setSeqno(seqno[0]);
            String seqno_string = String.valueOf(seqno[0]);

            mRequestMap.put(seqno_string, requestParam);
            this.mLock4RequestMap.unlock();
            isTranControl = true;
        }
        return isTranControl;
    }


    /**
     * Runs on ResponseThread. It re-parses the reply as Responsev24TranControl and posts
     * BinaryData with what set to the request opt. Nothing is posted when the data is null or
     * DataSize is 0 or less, and the screen then stays as it is even though mCanDoFlag is cleared.
     */
    public void OnGetSmartTimeRes(String response_string,final int what) {
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(response_string, Responsev24TranControl.class);
        if (responsev24TranControl != null && responsev24TranControl.getParam() != null) {
            String string4BinaryData = responsev24TranControl.getParam().getBinaryData();
            int size4BinaryData = responsev24TranControl.getParam().getDataSize();
            LogUtils.e("rrrrrr========="+size4BinaryData+"======"+(string4BinaryData == null ? 0 : string4BinaryData.length()));
            if (string4BinaryData != null && size4BinaryData > 0) {
                Message msg = mDetectRegionHandler.obtainMessage();
                msg.what = what;
                msg.obj = string4BinaryData;
                mDetectRegionHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Same send and bookkeeping as getSmartTime, except that opt is 0 and the JSON in data goes in
     * BinaryData with BinarySize set to data.length().
     */
    public boolean setDetectRegion(long userid, String urldata, int requstOpt,String data){
        boolean isTranControl = false;
        int[] seqno = new int[1];

        TransControlV4Param tranControlParam = new TransControlV4Param();
        tranControlParam.setOpt(0);
        tranControlParam.setUrlSize(urldata.length());
        tranControlParam.setUrlData(urldata);
        tranControlParam.setBinaryData(data);
        tranControlParam.setBinarySize(data.length());
        String string4Request = gson.toJson(tranControlParam);
        LogUtils.e("==string4Request===="+string4Request);
        this.mLock4RequestMap.lock();
        if (CloudEyeAPI.TranControlv4(userid, string4Request,  seqno) == 0) {
            this.mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
        } else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(requstOpt);
            requestParam.setSeqno(seqno[0]);
            String seqno_string = String.valueOf(seqno[0]);

            mRequestMap.put(seqno_string, requestParam);
            this.mLock4RequestMap.unlock();
            isTranControl = true;
        }
        return isTranControl;
    }

    /**
     * Handler机制
     */
    public class DetectRegionHandler extends Handler{

        public final  WeakReference<DetectRegionActivity> detectRegionActivity;

        public DetectRegionHandler(DetectRegionActivity activity) {
            detectRegionActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b;
            switch(msg.what) {
                case MSG_SAVE_SUCCEED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_succeed));
                    break;
                case MSG_SAVE_FAILED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_failed));
                    break;
                // Shows the picked region number and loads that wire's values into the form. For
                // example, picking "3" runs setView3 and shows wire 2.
                case MSG_SET_DETECT:
                    b = msg.getData();
                    mDetectTextView.setText(b.getString(SET_DETECT));
                    int type = Integer.parseInt(b.getString(SET_DETECT));
                    switch (type) {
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
                    }
                    break;
                case MSG_SET_TYPE:
                    b = msg.getData();
                    mTypeTextView.setText(b.getString(SET_TYPE));
                    break;
                case MSG_SET_TARGET:
                    b = msg.getData();
                    mTargetTextView.setText(b.getString(SET_TARGET));
                    break;
                case 7:
                    Intent intent = new Intent(DetectRegionActivity.this,TheirtimeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Uid",mUid);
                    bundle.putString("Time_CounterWire",msg.obj.toString());
                    bundle.putInt(SmartConfigActivity.FROM_SOME,1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    LogUtils.e("====" + msg.obj.toString());
                    break;
                case 10:
                    // keep the linkage config and fetch the sound alarm config next
                    tempString = msg.obj.toString();
                    // An offline device here returns early, which also skips the cover update at
                    // the end of this method.
                    long userid = CloudEyeAPP.getUserId(mUid);
                    if (userid == 0){
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        return;
                    }
                    // This request does not set mCanDoFlag, which ResponseThread has just cleared
                    // after the opt 10 reply.
                    getSmartTime(userid, "/alarm/SoundAlarmCfg", 1111);
                    break;
                // Relies on tempString saved by case 10, so the linkage and sound configs reach
                // LinkConfigActivity together.
                case 1111:
                    Intent intent2 = new Intent(DetectRegionActivity.this,LinkConfigActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("Uid",mUid);
                    bundle2.putString("link",tempString);
                    bundle2.putString("link_sound",msg.obj.toString());
                    bundle2.putInt(SmartConfigActivity.FROM_SOME,1);
                    intent2.putExtras(bundle2);
                    startActivity(intent2);
                    LogUtils.e("====" + msg.obj.toString());
                    break;
            }

            // Runs after every case, so mCover2Layout follows the type text after type picks and
            // region switches alike.
            if (!mTypeTextView.getText().toString().equals(getString(R.string.smart_string_targetwandering))) {
                mCover2Layout.setVisibility(View.VISIBLE);
                mCover2Layout.setOnClickListener(null);
            }
            else {
                mCover2Layout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Loops while mResposeThreadFlag is set. It parses each reply's header and looks up the
     * sequence number in mRequestMap. Replies with no pending entry are skipped, and that includes
     * requests already timed out or discarded on pause. A matched entry is removed under the lock
     * so the timeout sweep cannot also drop it.
     */
    public class ResponseThread implements Runnable {
        @Override
        public void run() {
            while (mResposeThreadFlag == true) {
                String response_string = CloudEyeAPI.GetResponse(40);

                if (response_string != null
                        && !TextUtils.isEmpty(response_string)) {

                    Gson gson = new Gson();
                    Responsev2Param responsev2Param = gson.fromJson(response_string, Responsev2Param.class);
                    int seqno = responsev2Param.getHeader().getSeqNo();
                    int result = responsev2Param.getHeader().getResult();
                    int cmd = responsev2Param.getHeader().getCmd();
                    String seqno_string = String.valueOf(seqno);

                    mLock4RequestMap.lock();
                    RequestParam requestParam = mRequestMap.get(seqno_string);
                    if (requestParam == null) {
                        mLock4RequestMap.unlock();
                        continue;
                    }
                    else {
                        mRequestMap.remove(seqno_string);
                    }
                    mLock4RequestMap.unlock();
                    LogUtils.e(AppUtil.getTopStackInfo()+" Result["+result+":"+cmd+response_string+"]");
                    // A save (opt 15) counts as succeeded only when the result is 0 and cmd equals
                    // the value checked here; any other reply is reported as failed.
                    switch (requestParam.getOpt()) {
                        case 15:
                            if(result==0 && cmd==40985) {
                                mDetectRegionHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                            }
                            else
                                mDetectRegionHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                            break;
                        default:
                            break;
                    }
                    // A save reply that passes this check is also passed on with what 15.
                    // handleMessage has no case for it, so only the cover check runs.
                    if(result==0 && cmd==40985) {
                        OnGetSmartTimeRes(response_string, requestParam.getOpt());
                    }
                    // Cleared for every matched reply, successful or not, which re-enables save,
                    // time and link.
                    mCanDoFlag = false;
                }
            }
            // Set only after the loop ends; this is what stopResponseThread waits for.
            mResposeThreadExitFlag = true;
        }
    }

    /**
     * Ages each pending request by one per pass, about once a second. An entry whose counter is
     * already above 45 is collected and then removed. If the counter starts at 0, an entry is
     * dropped on its 47th pass.
     */
    public class CheckRequestThread implements Runnable {
        @Override
        public void run() {
            while (mCheckResponseThreadFlag == true) {
                // Expired entries are gathered first and removed in a second loop, so the entry
                // set is not shrunk while it is being iterated.
                ConcurrentHashMap<String, RequestParam> invalid_request_map = new ConcurrentHashMap<String, RequestParam>();

                // age pending requests once per second and drop those waiting too long
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap
                        .entrySet()) {
                    String seqno_string = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int curTime = requestParam.getTime();
                    if (curTime > 45) {
                        invalid_request_map.put(seqno_string, requestParam);
                    }
                    else {
                        requestParam.setTime(curTime+1);
                        mRequestMap.replace(seqno_string, requestParam);
                    }
                }

                for (Map.Entry<String, RequestParam> entry : invalid_request_map
                        .entrySet()) {
                    String seqno_string = entry.getKey();
                    mRequestMap.remove(seqno_string);
                    // A timed-out request only clears the busy flag; the user gets no toast.
                    mCanDoFlag = false;
                }

                mLock4RequestMap.unlock();

                // When stopResponseThread interrupts this sleep, the catch only logs it, and the
                // loop then sees that its flag has already been cleared.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mCheckResponseThreadExitFlag = true;
        }
    }

}
