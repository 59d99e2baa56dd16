/*
 * Edits a device's per-channel line-counting settings. Configuration arrives as JSON, either from
 * the launching intent's "CounterWire" extra or from a channel switch. It is parsed into
 * CountWireParam2 and kept in the static mCountWireMap, keyed by channel number. setView copies
 * one counting line's fields from the stored entry into the widgets; saveView writes the widgets
 * back into that entry; save and setCounterWire send it through CloudEyeAPI.TranControlv4.
 * Requests are recorded in mRequestMap by sequence number. ResponseThread matches replies to them
 * and hands results to CounterWireHandler, while CheckRequestThread drops requests that stay
 * unanswered. mCanDoFlag is raised while a request is pending and blocks new saves and channel
 * switches.
 */
package com.ml.cloudEye4AIPlusEN.smartConfig2;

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
import com.ml.cloudEye4AIPlusEN.smartconfig.PointParam;
import com.ml.cloudEye4AIPlusEN.smartconfig.PopupUtils;
import com.ml.cloudEye4AIPlusEN.smartconfig.SmartConfigActivity;
import com.ml.cloudEye4AIPlusEN.smartconfig.TransControlV4Param;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.ml.cloudEye4AIPlusEN.views.SwitchButton;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements OnClickListener itself, so every row registered in init is routed through the single
 * switch in onClick.
 */
public class CounterWireActivity2 extends BaseActivity implements View.OnClickListener {

    /**
     * Created while the activity is constructed, so the Handler binds to the constructing thread's
     * Looper and its handleMessage runs there; worker threads post to it instead of touching
     * views.
     */
    CounterWireHandler mCounterWireHandler = new CounterWireHandler(this);
    /**
     * Bundle keys under which the popup list windows return the picked item; handleMessage reads
     * each one under the MSG_ code with the same suffix.
     */
    String SET_DETECT = "set_detect";
    String SET_TYPE = "set_type";
    String SET_TYPE2 = "set_type2";
    String SET_TARGET = "set_target";
    String SET_TIME1 = "set_time1";
    String SET_TIME2 = "set_time2";
    String SET_TIME3 = "set_time3";
    String SET_TIME4 = "set_time4";
    String SET_CH = "set_ch";
    /**
     * Message codes the popups post back to mCounterWireHandler; they must stay distinct from 52,
     * 201 and 202, which are handled in the same switch in handleMessage.
     */
    final int MSG_SET_DETECT = 111;
    final int MSG_SET_TYPE = 112;
    final int MSG_SET_TYPE2 = 113;
    final int MSG_SET_TARGET = 114;
    final int MSG_SET_TIME1 = 116;
    final int MSG_SET_TIME2 = 117;
    final int MSG_SET_TIME3 = 118;
    final int MSG_SET_TIME4 = 119;
    final int MSG_SET_CH = 120;

    public CounterWireActivity2() {

    }

    /**
     * Choice lists for the popups, filled once in init: hours "0".."23", minutes "0".."59",
     * channels "1".."mChanNum", and the count-type and object-type labels, whose list index is the
     * numeric value stored in the parameters.
     */
    List<String> mHourLists = new ArrayList<>();
    List<String> mMinuteLists = new ArrayList<>();
    List<String> mTypeLists = new ArrayList<>();
    List<String> mObjectTypeLists = new ArrayList<>();
    List<String> mCHLists = new ArrayList<>();

    /**
     * Parsed configuration per 1-based channel number. It is static so that the static getters
     * below can read it without an instance. onCreate clears it, so it only holds what this screen
     * has loaded. A missing key means no data is available for that channel, and setView and
     * saveView then show the locked no-data state.
     */
    static ConcurrentHashMap<Integer, CountWireParam2> mCountWireMap = new ConcurrentHashMap<>();
    ImageView mBackView;
    TextView mSaveTextView;
    TextView mIsenableTextView;
    SwitchButton mEnableSwitch;
    LinearLayout mTimeLayout;
    LinearLayout mZoneLayout;
    LinearLayout mLinkLayout;
    LinearLayout mDetectLayout;
    TextView mDetectTextView;
    LinearLayout mCounttype1Layout;
    TextView mCounttype1TextView;
    LinearLayout mCounttype2Layout;
    TextView mCounttype2TextView;
    TextView mIsenable2TextView;
    SwitchButton mEnable2Switch;
    EditText mTotalyuEditText;
    EditText mCountgapEditText;
    TextView mIsenable3TextView;
    SwitchButton mEnable3Switch;
    LinearLayout mTime1Layout;
    LinearLayout mTime2Layout;
    LinearLayout mTime3Layout;
    LinearLayout mTime4Layout;
    TextView mTime1TextView;
    TextView mTime2TextView;
    TextView mTime3TextView;
    TextView mTime4TextView;
    EditText mAlarmyuEditText;
    EditText mTimethanEditText;
    LinearLayout mTargetLayout;
    TextView mTargetTextView;
    View mCover1Layout;
    View mCover2Layout;
    View mCover3Layout;
    LinearLayout mCHLayout;
    TextView mCHTextView;
    /**
     * Channel currently shown and edited, 1-based; static for the same reason as mCountWireMap,
     * and reset to 1 in onCreate.
     */
    static int mCurChannel = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads "Uid", the "channel" count (kept in mChanNum and used by init to build the channel
        // choices) and the optional "CounterWire" JSON; without extras the map stays empty.
        super.onCreate(savedInstanceState);
        Bundle bundle = null;
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            mUid = bundle.getString("Uid");
            mChanNum = bundle.getInt("channel");

            // Static fields outlive earlier instances of this screen, so the channel and map are
            // reset before loading new data.
            mCurChannel = 1;
            mCountWireMap.clear();

            String string4temp = bundle.getString("CounterWire");
            LogUtils.e("======string4temp===" + string4temp);
            if (!TextUtils.isEmpty(string4temp)) {
                CountWireParam2 param2;
                param2 = gson.fromJson(string4temp, CountWireParam2.class);
                // Only a parsed object with result 0 becomes channel 1's entry; anything else
                // leaves the map empty, and setView then shows the no-data toast.
                if (param2 != null&&param2.getResult()==0) {
                    mCountWireMap.put(1, param2);
                }
            }
        }
        // The layout must be set before init, which looks up every view by id.
        setContentView(R.layout.activity_counterwire2);
        init();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both worker threads run only while the screen is in the foreground; clearing the busy
        // flag here lets the user act again after returning from another screen.
        startResponseThread();
        mCanDoFlag = false;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks until both worker threads have left their loops and the pending map is emptied;
        // the loading dialog shown when another screen was started is dismissed here.
        stopResponseThread();
        ShowLoadWindowUtil.dismiss();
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
     * Binds the views, wires the listeners, builds the choice lists and finally renders the line
     * number shown in mDetectTextView; it must run after setContentView.
     */
    public void init() {
        mBackView = (ImageView) findViewById(R.id.counterwire_back);
        mSaveTextView = (TextView) findViewById(R.id.counterwire_save);
        mIsenableTextView = (TextView) findViewById(R.id.counterwire_enabletv1);
        mEnableSwitch = (SwitchButton) findViewById(R.id.counterwire_sw1);
        mTimeLayout = (LinearLayout) findViewById(R.id.counterwire_time);
        mZoneLayout = (LinearLayout) findViewById(R.id.counterwire_zone);
        mLinkLayout = (LinearLayout) findViewById(R.id.counterwire_link);
        mDetectLayout = (LinearLayout) findViewById(R.id.counterwire_detect);
        mDetectTextView = (TextView) findViewById(R.id.counterwire_detect_tv);
        mCounttype1Layout = (LinearLayout) findViewById(R.id.counterwire_counttype_ly1);
        mCounttype1TextView = (TextView) findViewById(R.id.counterwire_counttype_tv1);
        mCounttype2Layout = (LinearLayout) findViewById(R.id.counterwire_counttype_ly2);
        mCounttype2TextView = (TextView) findViewById(R.id.counterwire_counttype_tv2);
        mIsenable2TextView = (TextView) findViewById(R.id.counterwire_enabletv2);
        mEnable2Switch = (SwitchButton) findViewById(R.id.counterwire_sw2);
        mTotalyuEditText = (EditText) findViewById(R.id.counterwire_et1);
        mCountgapEditText = (EditText) findViewById(R.id.counterwire_et2);
        mIsenable3TextView = (TextView) findViewById(R.id.counterwire_enabletv3);
        mEnable3Switch = (SwitchButton) findViewById(R.id.counterwire_sw3);
        mTime1Layout = (LinearLayout) findViewById(R.id.counterwire_ly1);
        mTime2Layout = (LinearLayout) findViewById(R.id.counterwire_ly2);
        mTime3Layout = (LinearLayout) findViewById(R.id.counterwire_ly3);
        mTime4Layout = (LinearLayout) findViewById(R.id.counterwire_ly4);
        mTime1TextView = (TextView) findViewById(R.id.counterwire_tv1);
        mTime2TextView = (TextView) findViewById(R.id.counterwire_tv2);
        mTime3TextView = (TextView) findViewById(R.id.counterwire_tv3);
        mTime4TextView = (TextView) findViewById(R.id.counterwire_tv4);
        mAlarmyuEditText = (EditText) findViewById(R.id.counterwire_et3);
        mTimethanEditText = (EditText) findViewById(R.id.counterwire_et4);
        mTargetLayout = (LinearLayout) findViewById(R.id.counterwire_targettype);
        mTargetTextView = (TextView) findViewById(R.id.counterwire_targettype_tv);
        mCover1Layout = findViewById(R.id.counterwire_cover1);
        mCover2Layout = findViewById(R.id.counterwire_cover2);
        mCover3Layout = findViewById(R.id.counterwire_cover3);
        mCHLayout = (LinearLayout) findViewById(R.id.counterwire_ch);
        mCHTextView = (TextView) findViewById(R.id.counterwire_ch_tv);

        // Cursors are hidden on the three numeric fields that get clamping watchers below.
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
        mCHLayout.setOnClickListener(this);
        // Each switch drives its cover view. When off, the label reads "close", the cover is made
        // visible and its click listener is set to null; when on, the cover is hidden. setView
        // sets the same states directly when it loads data.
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
        // Same pattern as the master switch, for the second label and cover.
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
        // Same pattern again, for the time-period switch with the third label and cover; saveView
        // checks the time order only while this switch is on.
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

        // Clamps the count threshold to at most 65535: typing "70000" rewrites the text to
        // "65535". setText re-enters this watcher, but "65535" is not above the limit, so it
        // settles after one extra pass. Empty or non-integer text is left alone here; saveView
        // rejects it later.
        mTotalyuEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    if (AppUtil.isInteger(s.toString())) {
                        if (Integer.valueOf(s.toString()) > 65535)
                            mTotalyuEditText.setText("65535");
                    }
                }
            }
        });

        // Same clamp for the count interval field, capped at 3600: "5000" becomes "3600".
        mCountgapEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    if (AppUtil.isInteger(s.toString())) {
                        if (Integer.valueOf(s.toString()) > 3600)
                            mCountgapEditText.setText("3600");
                    }
                }
            }
        });

        // Same clamp for the alarm threshold field, capped at 65535 like the count threshold.
        mAlarmyuEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    if (AppUtil.isInteger(s.toString())) {
                        if (Integer.valueOf(s.toString()) > 65535)
                            mAlarmyuEditText.setText("65535");
                    }
                }
            }
        });
        // Values are plain decimal strings without zero padding, "9" rather than "09"; saveView
        // parses the picked text back with Integer.valueOf.
        int i;
        for (i = 0; i < 24; i++) {
            mHourLists.add(i + "");
        }

        for (i = 0; i < 60; i++) {
            mMinuteLists.add(i + "");
        }
        // Channel labels are 1-based: with mChanNum = 4 the list is "1","2","3","4"; a count of
        // zero gives an empty list.
        for (i = 0; i < mChanNum; i++) {
            mCHLists.add((i + 1) + "");
        }

        // The order matters: a label's index (0, 1, 2 in the order added) is the detType number
        // that setView reads and saveView writes.
        mTypeLists.add(getString(R.string.smart_string_ignore));
        mTypeLists.add(getString(R.string.smart_string_reducecount));
        mTypeLists.add(getString(R.string.smart_string_addcount));
        // Likewise, the index of each object-type label is the objType number stored in the line
        // parameters.
        mObjectTypeLists.add(getString(R.string.smart_string_person));
        mObjectTypeLists.add(getString(R.string.smart_string_car));
        mObjectTypeLists.add(getString(R.string.smart_string_all));
        // The detection-line text holds a 1-based number from the layout and must parse as an
        // integer; subtracting 1 gives the 0-based index into counterPara.
        setView(Integer.valueOf(mDetectTextView.getText().toString()) - 1);
    }

    /**
     * Renders line detectNum (0-based) of the current channel's entry. Without an entry, the
     * master switch is disabled and unchecked, the cover is shown and a no-data toast appears.
     * Otherwise the master switch follows enableTargetCount, mDetectLists is rebuilt from
     * supportLineNum, and, if detectNum lies inside counterPara, that line's fields fill the
     * widgets. An index past the end leaves the line widgets unchanged.
     */
    public void setView(int detectNum) {
        if (mCountWireMap.get(mCurChannel) == null) {
            mCover1Layout.setVisibility(View.VISIBLE);
            mCover1Layout.setOnClickListener(null);
            mEnableSwitch.setClickable(false);
            mEnableSwitch.setEnabled(false);
            mEnableSwitch.setChecked(false);
            AppUtil.showToast(getString(R.string.smart_string_save_no_data));
        } else {
            CountWireParam2 param2 = mCountWireMap.get(mCurChannel);
            if (param2 != null && param2.getData() != null) {
                CountWireParam2.DataBean dataBean = param2.getData();
                mEnableSwitch.setClickable(true);
                mEnableSwitch.setEnabled(true);
                // Only 1 counts as enabled; any other value renders the master switch as off.
                if (dataBean.getEnableTargetCount() == 1) {
                    mEnableSwitch.setChecked(true);
                    mIsenableTextView.setText(getString(R.string.enable_describe));
                    mCover1Layout.setVisibility(View.GONE);
                } else {
                    mEnableSwitch.setChecked(false);
                    mIsenableTextView.setText(getString(R.string.close));
                    mCover1Layout.setVisibility(View.VISIBLE);
                    mCover1Layout.setOnClickListener(null);
                }
                // Rebuilding the list here keeps the detection-line popup in step with what the
                // device reports; supportLineNum 3 gives "1","2","3", and 0 gives an empty list.
                mMaxDetNum = dataBean.getSupportLineNum();
                mDetectLists.clear();
                for (int i = 1; i <= mMaxDetNum; i++) {
                    mDetectLists.add(i + "");
                }
                if (dataBean.getCounterPara() != null) {
                    List<CountWireParam2.DataBean.CounterParaBean> lists = dataBean.getCounterPara();
                    LogUtils.e("------lists------" + detectNum);
                    if (detectNum < lists.size()) {

                        CountWireParam2.DataBean.CounterParaBean counterParaBean = lists.get(detectNum);
                        // A type code outside the label list keeps the previous text instead of
                        // throwing; for example, detType 5 with three labels changes nothing.
                        if (counterParaBean.getDetType() < mTypeLists.size())
                            mCounttype2TextView.setText(mTypeLists.get(counterParaBean.getDetType()));

                        if (counterParaBean.getEnableFlowCount() == 1) {
                            mEnable2Switch.setChecked(true);
                            mIsenable2TextView.setText(getString(R.string.enable_describe));
                            mCover2Layout.setVisibility(View.GONE);
                        } else {
                            mEnable2Switch.setChecked(false);
                            mIsenable2TextView.setText(getString(R.string.close));
                            mCover2Layout.setVisibility(View.VISIBLE);
                            mCover2Layout.setOnClickListener(null);
                        }
                        // Setting these texts runs the clamping watchers, so a stored value above
                        // the cap is displayed, and later saved, as the cap.
                        mTotalyuEditText.setText(counterParaBean.getCountAlarmThreshold() + "");
                        mCountgapEditText.setText(counterParaBean.getCountIntervalTime() + "");

                        if (counterParaBean.getEnableTimeFlowCount() == 1) {
                            mEnable3Switch.setChecked(true);
                            mIsenable3TextView.setText(getString(R.string.enable_describe));
                            mCover3Layout.setVisibility(View.GONE);
                        } else {
                            mEnable3Switch.setChecked(false);
                            mIsenable3TextView.setText(getString(R.string.close));
                            mCover3Layout.setVisibility(View.VISIBLE);
                            mCover3Layout.setOnClickListener(null);
                        }
                        LogUtils.e("===ccctim==" + counterParaBean.getCountTime());
                        // countTime must hold at least four entries, read as start hour, start
                        // minute, stop hour, stop minute; this is the same order in which saveView
                        // builds it.
                        mTime1TextView.setText(counterParaBean.getCountTime().get(0) + "");
                        mTime2TextView.setText(counterParaBean.getCountTime().get(1) + "");
                        mTime3TextView.setText(counterParaBean.getCountTime().get(2) + "");
                        mTime4TextView.setText(counterParaBean.getCountTime().get(3) + "");

                        mAlarmyuEditText.setText(counterParaBean.getTotalAlarmThreshold() + "");

                        // As with detType, an objType outside the label list leaves the target
                        // text unchanged.
                        if (counterParaBean.getObjType() < mObjectTypeLists.size())
                            mTargetTextView.setText(mObjectTypeLists.get(counterParaBean.getObjType()));
                    }
                }
            }
        }
    }

    /**
     * Maps each 1-based line number to the counterPoint entries from index 4 onward, each scaled
     * to a fraction by dividing x by 704 and y by 576; for example, (352, 288) becomes (0.5, 0.5).
     * A null list or one with four or fewer entries gives an empty list, but the key is still
     * present. With no stored data the map is empty.
     */
    public static Map<Integer,List<PointParam>> getPointMap(){
        Map<Integer,List<PointParam>> map=new HashMap<>();
        CountWireParam2 param2 = mCountWireMap.get(mCurChannel);
        if (param2 != null && param2.getData() != null) {
            CountWireParam2.DataBean dataBean = param2.getData();
            if (dataBean.getCounterPara() != null) {
                List<CountWireParam2.DataBean.CounterParaBean> lists = dataBean.getCounterPara();
                for (int i=0;i<lists.size();i++) {
                    CountWireParam2.DataBean.CounterParaBean counterParaBean= lists.get(i);
                    List<List<Float>> pointlist=counterParaBean.getCounterPoint();
                    List<PointParam> PointParamlists=new ArrayList<>();
                    if (pointlist!=null&&pointlist.size()>0){
                        // Entries 1 to 3 are read by getPointAB and getRMap; each entry used here
                        // must hold at least an x and a y value.
                        for (int j=4;j<pointlist.size();j++){
                            List<Float> points=pointlist.get(j);
                            PointParam PointParam=new PointParam(points.get(0)/704.0f,points.get(1)/576.0f);
                            PointParamlists.add(PointParam);
                        }

                    }
                    map.put(i+1,PointParamlists);
                }
            }
        }
        return map;
    }

    /**
     * For each line, returns counterPoint entries 1 and 2, scaled the same way as in getPointMap.
     * A line with fewer than three entries gets an empty list under its key.
     */
    public static Map<Integer,List<PointParam>> getPointAB(){
        Map<Integer,List<PointParam>> map=new HashMap<>();
        CountWireParam2 param2 = mCountWireMap.get(mCurChannel);
        if (param2 != null && param2.getData() != null) {
            CountWireParam2.DataBean dataBean = param2.getData();
            if (dataBean.getCounterPara() != null) {
                List<CountWireParam2.DataBean.CounterParaBean> lists = dataBean.getCounterPara();
                for (int i=0;i<lists.size();i++) {
                    CountWireParam2.DataBean.CounterParaBean counterParaBean= lists.get(i);
                    List<List<Float>> pointlist=counterParaBean.getCounterPoint();
                    List<PointParam> PointParamlists=new ArrayList<>();
                    if (pointlist!=null&&pointlist.size()>2){
                        PointParam PointParam1=new PointParam(pointlist.get(1).get(0)/704.0f,pointlist.get(1).get(1)/576.0f);
                        PointParamlists.add(PointParam1);
                        PointParam PointParam2=new PointParam(pointlist.get(2).get(0)/704.0f,pointlist.get(2).get(1)/576.0f);
                        PointParamlists.add(PointParam2);
                    }
                    map.put(i+1,PointParamlists);
                }
            }
        }
        return map;
    }

    /**
     * For each line, returns counterPoint entry 3, scaled like the other points. Unlike the other
     * getters, a line with fewer than four entries gets no key at all, so callers must expect
     * missing keys.
     */
    public static Map<Integer,PointParam> getRMap(){
        Map<Integer,PointParam> map=new HashMap<>();
        CountWireParam2 param2 = mCountWireMap.get(mCurChannel);
        if (param2 != null && param2.getData() != null) {
            CountWireParam2.DataBean dataBean = param2.getData();
            if (dataBean.getCounterPara() != null) {
                List<CountWireParam2.DataBean.CounterParaBean> lists = dataBean.getCounterPara();
                for (int i=0;i<lists.size();i++) {
                    CountWireParam2.DataBean.CounterParaBean counterParaBean= lists.get(i);
                    List<List<Float>> pointlist=counterParaBean.getCounterPoint();
                    if (pointlist!=null&&pointlist.size()>3){
                        PointParam PointParamR=new PointParam(pointlist.get(3).get(0)/704.0f,pointlist.get(3).get(1)/576.0f);
                        map.put(i+1,PointParamR);
                    }

                }
            }
        }
        return map;
    }


    /**
     * Maps each 1-based line number to its scale value exactly as stored, without any scaling or
     * conversion.
     */
    public static Map<Integer,Integer> getScaleMap(){
        Map<Integer,Integer> map=new HashMap<>();
        CountWireParam2 param2 = mCountWireMap.get(mCurChannel);
        if (param2 != null && param2.getData() != null) {
            CountWireParam2.DataBean dataBean = param2.getData();
            if (dataBean.getCounterPara() != null) {
                List<CountWireParam2.DataBean.CounterParaBean> lists = dataBean.getCounterPara();
                for (int i=0;i<lists.size();i++) {
                    CountWireParam2.DataBean.CounterParaBean counterParaBean= lists.get(i);
                    map.put(i+1,counterParaBean.getScale());
                }
            }
        }
        return map;
    }


    /**
     * Validates the form and writes it back into line detecttype (0-based) of the current
     * channel's entry, returning true when the caller may go on. Empty numeric fields return false
     * without a message, and non-integers show a toast naming the field. When detecttype lies
     * outside counterPara, only the channel-wide fields are written. The changes live only in
     * mCountWireMap until save sends them.
     */
    public boolean saveView(int detecttype) {
        if (mCountWireMap.get(mCurChannel) == null) {
            mCover1Layout.setVisibility(View.VISIBLE);
            mCover1Layout.setOnClickListener(null);
            mEnableSwitch.setClickable(false);
            mEnableSwitch.setEnabled(false);
            mEnableSwitch.setChecked(false);
            AppUtil.showToast(getString(R.string.smart_string_save_no_data));
            return false;
        } else {
            if (TextUtils.isEmpty(mCountgapEditText.getText().toString()))
                return false;
            if (!AppUtil.isInteger(mCountgapEditText.getText().toString())) {
                AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.smart_string_countgap));
                return false;
            }

            if (TextUtils.isEmpty(mTotalyuEditText.getText().toString()))
                return false;
            if (!AppUtil.isInteger(mTotalyuEditText.getText().toString())) {
                AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.smart_string_countthreshold));
                return false;
            }
            if (TextUtils.isEmpty(mAlarmyuEditText.getText().toString()))
                return false;
            if (!AppUtil.isInteger(mAlarmyuEditText.getText().toString())) {
                AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.smart_string_alarmthreshold));
                return false;
            }
            // Times are packed as hour*100 + minute so they compare in order: 8:30 gives 830 and
            // 17:05 gives 1705, so 830 to 1705 passes, while 17:05 to 8:30 or equal times are
            // rejected. The check applies only while the time-period switch is on.
            int starttime = Integer.valueOf(mTime1TextView.getText().toString()) * 100 + Integer.valueOf(mTime2TextView.getText().toString());
            int stoptime = Integer.valueOf(mTime3TextView.getText().toString()) * 100 + Integer.valueOf(mTime4TextView.getText().toString());
            if (mEnable3Switch.isChecked() && starttime >= stoptime) {
                AppUtil.showToast(getString(R.string.smart_string_starttime_stoptime));
                return false;
            } else {
                CountWireParam2 param2 = mCountWireMap.get(mCurChannel);
                if (param2 != null && param2.getData() != null) {
                    CountWireParam2.DataBean dataBean = param2.getData();
                    int i;
                    if (dataBean.getCounterPara() != null && detecttype < dataBean.getCounterPara().size()) {
                        List<CountWireParam2.DataBean.CounterParaBean> counterParaBeanlist = dataBean.getCounterPara();
                        LogUtils.e("==counterParaBeanlist==" + counterParaBeanlist);
                        CountWireParam2.DataBean.CounterParaBean counterParaBean = counterParaBeanlist.get(detecttype);
                        // Each picked label is matched back to its list index; if the text matches
                        // no label, the stored detType or objType is kept.
                        for (i = 0; i < mTypeLists.size(); i++) {
                            if (mCounttype2TextView.getText().toString().equals(mTypeLists.get(i))) {
                                counterParaBean.setDetType(i);
                                break;
                            }
                        }
                        for (i = 0; i < mObjectTypeLists.size(); i++) {
                            if (mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i))) {
                                counterParaBean.setObjType(i);
                                break;
                            }
                        }

                        // These texts passed the AppUtil.isInteger checks above, and the watchers
                        // cap them at 65535, 3600 and 65535 respectively.
                        counterParaBean.setCountAlarmThreshold(Integer.valueOf(mTotalyuEditText.getText().toString()));
                        counterParaBean.setCountIntervalTime(Integer.valueOf(mCountgapEditText.getText().toString()));
                        counterParaBean.setTotalAlarmThreshold(Integer.valueOf(mAlarmyuEditText.getText().toString()));
                        // A fresh list replaces countTime, in the same four-entry order that
                        // setView reads.
                        List<Integer> countime = new ArrayList<>();
                        countime.add(Integer.valueOf(mTime1TextView.getText().toString()));
                        countime.add(Integer.valueOf(mTime2TextView.getText().toString()));
                        countime.add(Integer.valueOf(mTime3TextView.getText().toString()));
                        countime.add(Integer.valueOf(mTime4TextView.getText().toString()));
                        counterParaBean.setCountTime(countime);
                        counterParaBean.setEnableFlowCount(mEnable2Switch.isChecked() ? 1 : 0);
                        counterParaBean.setEnableTimeFlowCount(mEnable3Switch.isChecked() ? 1 : 0);
                        counterParaBeanlist.set(detecttype, counterParaBean);
                        dataBean.setCounterPara(counterParaBeanlist);

                    }
                    // getCounterHandleType must return non-null here. Entries of -1 in relAlarmOut
                    // are sent as 0 and the others pass through unchanged, so [-1, 1, -1] becomes
                    // [0, 1, 0]; add(i, 0) appends because the new list's size equals i at that
                    // point.
                    CountWireParam2.DataBean.CounterHandleTypeBean counterHandleType = dataBean.getCounterHandleType();
                    if (counterHandleType.getRelAlarmOut() != null) {
                        List<Integer> lists = counterHandleType.getRelAlarmOut();
                        LogUtils.e("========getRelAlarmOut====" + lists);
                        List<Integer> templists = new ArrayList<Integer>();
                        for (i = 0; i < lists.size(); i++) {
                            if (lists.get(i) == -1)
                                templists.add(i, 0);
                            else
                                templists.add(lists.get(i));
                        }
                        counterHandleType.setRelAlarmOut(templists);
                    }
                    dataBean.setCounterHandleType(counterHandleType);
                    // The master switch is written for the whole channel, whichever line was being
                    // edited.
                    dataBean.setEnableTargetCount(mEnableSwitch.isChecked() ? 1 : 0);
                    param2.setData(dataBean);
                    // The entry is written back under the current channel, the key that save reads
                    // next.
                    mCountWireMap.replace(mCurChannel, param2);
                }
                return true;
            }

        }
    }

    /**
     * Sends the current channel's stored parameters with opt 56; an offline device (user id 0)
     * gets a toast and clears mCanDoFlag.
     */
    public void save() {
        long hUserId = CloudEyeAPP.getUserId(mUid);
        if (hUserId == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            mCanDoFlag = false;
        } else {
            // Only the data part is sent; the top-level result stays local. The JSON string built
            // here is used only for logging, because setCounterWire serializes the bean again.
            if (mCountWireMap.get(mCurChannel) != null) {
                CountWireParam2.DataBean param2 = mCountWireMap.get(mCurChannel).getData();
                String data = gson.toJson(param2);
                LogUtils.e("==data==" + data);
                setCounterWire(hUserId, "frmTargetCountPara", mCurChannel, 56, param2);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Popups are sized to one third of the screen width and height; a 1080 px wide screen
        // gives 360.
        int width = ScreenUtil.getSrceenWidth(this);
        width = width / 3;
        int height = ScreenUtil.getSrceenHeightv2(this);
        height = height / 3;
        Intent intent;
        Bundle bundle;
        switch (v.getId()) {
            // finish() leads to onPause, which dismisses the closing dialog shown here.
            case R.id.counterwire_back:
                finish();
                ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_destroy));
                break;
            case R.id.counterwire_save:
                // A pending request refuses the save. The flag drops when a matching reply
                // arrives, when CheckRequestThread expires the request, or when the screen pauses
                // or resumes.
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                } else {
                    // The flag is raised before save() so a second tap is refused. save or
                    // setCounterWire lowers it again if the device is offline or the send fails.
                    if (saveView(Integer.valueOf(mDetectTextView.getText().toString()) - 1)) {
                        mCanDoFlag = true;
                        save();
                    }
                }
                break;
            // The time, zone and link screens receive the Uid, the current channel and FROM_SOME =
            // 2; a loading dialog is shown as they start, and onPause dismisses it.
            case R.id.counterwire_time:
                intent = new Intent(CounterWireActivity2.this, TheirtimeActivity2.class);
                bundle = new Bundle();
                bundle.putInt(SmartConfigActivity.FROM_SOME, 2);
                bundle.putString("Uid", mUid);
                bundle.putInt("channel", mCurChannel);
                intent.putExtras(bundle);
                startActivity(intent);
                ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_request));

                break;
            case R.id.counterwire_zone:
                intent = new Intent(CounterWireActivity2.this, ZonesettingActivity2.class);
                bundle = new Bundle();
                bundle.putInt(SmartConfigActivity.FROM_SOME, 2);
                bundle.putString("Uid", mUid);
                bundle.putInt("channel", mCurChannel);
                intent.putExtras(bundle);
                startActivity(intent);
                ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_request));
                break;
            case R.id.counterwire_link:
                intent = new Intent(CounterWireActivity2.this, LinkConfigActivity2.class);
                bundle = new Bundle();
                bundle.putInt(SmartConfigActivity.FROM_SOME, 2);
                bundle.putString("Uid", mUid);
                bundle.putInt("channel", mCurChannel);
                intent.putExtras(bundle);
                startActivity(intent);
                ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_request));
                break;
            // Switching lines first commits the current line's edits into the stored entry; if
            // validation fails, the popup is not opened. The pick comes back as MSG_SET_DETECT.
            case R.id.counterwire_detect:
                if (saveView(Integer.valueOf(mDetectTextView.getText().toString()) - 1))
                    Popup4PortraitUtil.initCommonListWindow(this, mCounterWireHandler, mDetectLists, width, height, SET_DETECT, MSG_SET_DETECT, R.string.smart_string_nondetectionline, mDetectTextView.getText().toString());
                break;
            // Uses PopupUtils' shared window anchored at mBackView, opening it or dismissing it if
            // it is already showing.
            case R.id.counterwire_counttype_ly1:
                PopupUtils.initCommonListWindow(this, mCounterWireHandler, mTypeLists, width, ViewGroup.LayoutParams.WRAP_CONTENT, SET_TYPE, MSG_SET_TYPE);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            // The current label is passed along with the list; the picked type returns as
            // MSG_SET_TYPE2 and only changes the text until saveView reads it.
            case R.id.counterwire_counttype_ly2:
                Popup4PortraitUtil.initCommonListWindow(this, mCounterWireHandler, mTypeLists, width, height, SET_TYPE2, MSG_SET_TYPE2, 0, mCounttype2TextView.getText().toString());
                break;
            // Hour and minute pickers for the start (ly1, ly2) and stop (ly3, ly4) times. Picks
            // only change the text views; saveView reads them back.
            case R.id.counterwire_ly1:
                Popup4PortraitUtil.initCommonListWindow(this, mCounterWireHandler, mHourLists, width, height, SET_TIME1, MSG_SET_TIME1, R.string.smart_string_timeslot, mTime1TextView.getText().toString());
                break;
            case R.id.counterwire_ly2:
                Popup4PortraitUtil.initCommonListWindow(this, mCounterWireHandler, mMinuteLists, width, height, SET_TIME2, MSG_SET_TIME2, R.string.smart_string_timeslot, mTime2TextView.getText().toString());
                break;
            case R.id.counterwire_ly3:
                Popup4PortraitUtil.initCommonListWindow(this, mCounterWireHandler, mHourLists, width, height, SET_TIME3, MSG_SET_TIME3, R.string.smart_string_timeslot, mTime3TextView.getText().toString());
                break;
            case R.id.counterwire_ly4:
                Popup4PortraitUtil.initCommonListWindow(this, mCounterWireHandler, mMinuteLists, width, height, SET_TIME4, MSG_SET_TIME4, R.string.smart_string_timeslot, mTime4TextView.getText().toString());
                break;
            case R.id.counterwire_targettype:
                Popup4PortraitUtil.initCommonListWindow(this, mCounterWireHandler, mObjectTypeLists, width, height, SET_TARGET, MSG_SET_TARGET, R.string.smart_string_targettype, mTargetTextView.getText().toString());
                break;
            // Channel switching is refused while a request is pending, because a reply is stored
            // under whatever mCurChannel holds when it arrives.
            case R.id.counterwire_ch:
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                } else {
                    Popup4PortraitUtil.initCommonListWindow2(this, mCounterWireHandler, mCHLists, width, height, SET_CH, MSG_SET_CH, mCurChannel, R.string.smart_string_ch, mCHTextView.getText().toString());
                }

                break;
        }
    }

    /**
     * Applies popup picks, device replies (what = 52) and save results to the screen on the
     * handler's thread. Calls that go through get() use the weak reference; view fields are
     * reached directly, since this is an inner class.
     */
    public class CounterWireHandler extends Handler {
        public final WeakReference<CounterWireActivity2> counterWireActivity;

        public CounterWireHandler(CounterWireActivity2 activity) {
            counterWireActivity = new WeakReference<CounterWireActivity2>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle;
            switch (msg.what) {
                // A reply to opt 52 carries the binary data JSON from OnGetCountWireRes. With
                // result 0 it is stored under mCurChannel and the selected line is re-rendered.
                // Otherwise it is parsed as an NVRErrorParam; the error string "FrontNotsupport"
                // also disables the master switch with a not-supported toast. Every failure leaves
                // the switch unchecked and the cover shown.
                case 52:
                        LogUtils.e("==Requst_NVR_CounterWire======" + msg.obj.toString());
                        if (!TextUtils.isEmpty(msg.obj.toString())) {
                            CountWireParam2 param2 = null;
                            param2 = counterWireActivity.get().gson.fromJson(msg.obj.toString(), CountWireParam2.class);
                            LogUtils.e("==222222======" + param2.getResult());
                            if (param2 != null && param2.getResult() == 0) {
                                if (CounterWireActivity2.mCountWireMap.get(mCurChannel) != null) {
                                    mCountWireMap.replace(mCurChannel, param2);
                                } else {
                                    CounterWireActivity2.mCountWireMap.put(mCurChannel, param2);
                                }

                                // The line number comes from the detection text, so after a
                                // channel switch the same line number is shown for the new
                                // channel.
                                counterWireActivity.get().setView(Integer.valueOf(mDetectTextView.getText().toString()) - 1);
                            } else {
                                NVRErrorParam param = counterWireActivity.get().gson.fromJson(msg.obj.toString(), NVRErrorParam.class);
                                // getErrorString must be non-null for this comparison when the
                                // parse succeeds.
                                if (param != null && param.getErrorString().equals("FrontNotsupport")) {
                                    mEnableSwitch.setClickable(false);
                                    mEnableSwitch.setEnabled(false);
                                    AppUtil.showToast(getString(R.string.smart_string_ipc_not_support));
                                }
                                mEnableSwitch.setChecked(false);
                                mIsenableTextView.setText(getString(R.string.close));
                                mCover1Layout.setVisibility(View.VISIBLE);
                                mCover1Layout.setOnClickListener(null);
                            }
                        }
                    break;
                // The popup label is 1-based and setView takes a 0-based index, so picking "2"
                // renders counterPara[1].
                case MSG_SET_DETECT:
                    bundle = msg.getData();
                    mDetectTextView.setText(bundle.getString(SET_DETECT));
                    int type = Integer.parseInt(bundle.getString(SET_DETECT));
                    counterWireActivity.get().setView(type - 1);
                    break;
                case MSG_SET_TYPE:
                    bundle = msg.getData();
                    mCounttype1TextView.setText(bundle.getString(SET_TYPE));
                    break;
                case MSG_SET_TYPE2:
                    bundle = msg.getData();
                    mCounttype2TextView.setText(bundle.getString(SET_TYPE2));

                    break;
                case MSG_SET_TARGET:
                    bundle = msg.getData();
                    mTargetTextView.setText(bundle.getString(SET_TARGET));
                    break;
                case MSG_SET_TIME1:
                    bundle = msg.getData();
                    mTime1TextView.setText(bundle.getString(SET_TIME1));
                    break;
                case MSG_SET_TIME2:
                    bundle = msg.getData();
                    mTime2TextView.setText(bundle.getString(SET_TIME2));
                    break;
                case MSG_SET_TIME3:
                    bundle = msg.getData();
                    mTime3TextView.setText(bundle.getString(SET_TIME3));
                    break;
                case MSG_SET_TIME4:
                    bundle = msg.getData();
                    mTime4TextView.setText(bundle.getString(SET_TIME4));
                    break;
                // A channel pick first locks the master switch and shows the cover. If the current
                // channel has data, a prompt offers cancel or confirm; otherwise the switch
                // happens straight away. Each switching path sets mCurChannel, unchecks the switch
                // and requests the new channel's data with opt 52, whose reply comes back here as
                // what = 52.
                case MSG_SET_CH:
                    bundle = msg.getData();
                    String temp=bundle.getString(SET_CH);
                    mCover1Layout.setVisibility(View.VISIBLE);
                    mCover1Layout.setOnClickListener(null);
                    mEnableSwitch.setClickable(false);
                    mEnableSwitch.setEnabled(false);
                    if (mCountWireMap.get(mCurChannel) != null) {
                        ShowLoadWindowUtil.showMsgCS(counterWireActivity.get(), R.mipmap.icon_notice_red, CloudEyeAPP.getInstance().getString(R.string.prompt), CloudEyeAPP.getInstance().getString(R.string.smart_string_save_this), true, CloudEyeAPP.getInstance().getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Listener given after the cancel label: switch to the picked
                                // channel without sending the old channel's edits.
                                mEnableSwitch.setChecked(false);
                                mCHTextView.setText(temp);
                                mCurChannel=Integer.parseInt(temp);
                                long hUserId = CloudEyeAPP.getUserId(counterWireActivity.get().mUid);
                                if (hUserId == 0) {
                                    AppUtil.showToast(counterWireActivity.get().getString(R.string.dev_offline_try_again_later));
                                } else {
                                    mCanDoFlag = true;
                                    counterWireActivity.get().getCountWire(hUserId, "frmTargetCountPara", mCurChannel, 52);
                                    ShowLoadWindowUtil.dismiss();
                                }
                            }
                        }, CloudEyeAPP.getInstance().getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Listener given after the confirm label: save() runs before
                                // mCurChannel changes, so the old channel's entry is sent. If
                                // saveView fails, neither the save nor the switch happens.
                                if (counterWireActivity.get().saveView(Integer.valueOf(mDetectTextView.getText().toString()) - 1)) {
                                    counterWireActivity.get().save();
                                    mEnableSwitch.setChecked(false);
                                    mCHTextView.setText(temp);
                                    mCurChannel=Integer.parseInt(temp);
                                    long hUserId = CloudEyeAPP.getUserId(counterWireActivity.get().mUid);
                                    if (hUserId == 0) {
                                        AppUtil.showToast(counterWireActivity.get().getString(R.string.dev_offline_try_again_later));
                                    } else {
                                        mCanDoFlag = true;
                                        counterWireActivity.get().getCountWire(hUserId, "frmTargetCountPara", mCurChannel, 52);
                                        ShowLoadWindowUtil.dismiss();
                                    }
                                }

                            }
                        });
                    } else {

                        // The current channel has no data, so there is nothing to offer saving;
                        // the switch happens directly.
                        mEnableSwitch.setChecked(false);
                        mCHTextView.setText(temp);
                        mCurChannel=Integer.parseInt(temp);
                        long hUserId = CloudEyeAPP.getUserId(counterWireActivity.get().mUid);
                        if (hUserId == 0) {
                            AppUtil.showToast(counterWireActivity.get().getString(R.string.dev_offline_try_again_later));
                        } else {
                            mCanDoFlag = true;
                            counterWireActivity.get().getCountWire(hUserId, "frmTargetCountPara", mCurChannel, 52);
                        }
                    }
                    break;
                // Save outcomes posted by ResponseThread for opt 56 replies.
                case MSG_SAVE_SUCCEED:
                    AppUtil.showToast(counterWireActivity.get().getString(R.string.smart_string_opt_succeed));
                    break;
                case MSG_SAVE_FAILED:
                    AppUtil.showToast(counterWireActivity.get().getString(R.string.smart_string_opt_failed));
                    break;
            }
        }
    }

    /**
     * mCanDoFlag is true while a request is pending. It is written by the main thread and by both
     * worker threads.
     */
    final int MSG_SAVE_SUCCEED = 201;
    final int MSG_SAVE_FAILED = 202;
    boolean mCanDoFlag = false;

    /**
     * Filled by setView from the device's supportLineNum; they stay 0 and empty until some
     * channel's data has been shown.
     */
    int mMaxDetNum = 0;
    List<String> mDetectLists = new ArrayList<>();

    /**
     * mUid is the device id from the intent, turned into a session id by CloudEyeAPP.getUserId
     * before each request; mChanNum is the channel count from the intent.
     */
    String mUid = "";
    String tempString = "";
    int mChanNum = 0;

    // 线程
    volatile boolean mResposeThreadFlag = false;
    /**
     * Each worker loops while its run flag is true (mResposeThreadFlag for the response thread,
     * this one for the checker). The matching exit flag is false while the thread runs and set
     * true as it leaves; stopResponseThread polls these exit flags every 40 ms.
     */
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    private Thread mCheckThread = null;
    /**
     * Pending requests keyed by their sequence number as a string. getCountWire and setCounterWire
     * add entries, ResponseThread claims and removes them, and CheckRequestThread ages them.
     * Compound steps on the map are guarded by mLock4RequestMap, a fair lock.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    /**
     * Shared Gson for main-thread parsing and request building; the worker-side methods create
     * their own instances.
     */
    Gson gson = new Gson();
    /**
     * Starts each worker only if its Runnable reference is null, so a second call before
     * stopResponseThread starts no duplicates. The flags are set before start() so each new thread
     * enters its loop.
     */
    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");
        if(mResponseThread == null) {
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            // start
            Thread thread = new Thread(mResponseThread);
            thread.start();
        }
        if(mCheckRequestThread == null) {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            // start
            mCheckThread = new Thread(mCheckRequestThread);
            mCheckThread.start();
        }
        LogUtils.i("startResponseThread end");
    }
    /**
     * Clears the run flags and interrupts the checker, then waits in 40 ms steps until both
     * threads report that they have exited. The response thread gets no interrupt and leaves after
     * its current CloudEyeAPI.GetResponse call returns. Afterwards the pending map is emptied
     * under the lock and the busy flag is cleared.
     */
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        if (mCheckThread != null) {
            // Wakes the checker from its one-second sleep; the exception is only printed, and the
            // loop then sees the cleared run flag.
            mCheckThread.interrupt();
        }
        while(!mResposeThreadExitFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        while(!mCheckResponseThreadExitFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Resets the flags and drops the references so the next startResponseThread creates fresh
        // threads.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;
        // Clearing under the lock keeps this from interleaving with a send that is registering a
        // request.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mCanDoFlag = false;
        mLock4RequestMap.unlock();
        LogUtils.i("stopResponseThread end");
    }
    /**
     * Once a second, under the lock, adds one tick to every pending request and removes those
     * whose tick count is above 45. A request starting at 0 is removed on the 47th pass, roughly
     * 46 seconds after it was recorded. An expiry also clears mCanDoFlag so the user can act
     * again.
     */
    public class CheckRequestThread implements Runnable {
        @Override
        public void run() {
            while(mCheckResponseThreadFlag) {
                // Expired keys are collected during the scan and removed afterwards, still under
                // the same lock.
                ConcurrentHashMap<String, RequestParam> invalid_request_map = new ConcurrentHashMap<>();
                mLock4RequestMap.lock();
                for(Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String seqno_string = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int curTime = requestParam.getTime();
                    if(curTime > 45) {
                        invalid_request_map.put(seqno_string, requestParam);
                        mCanDoFlag = false;
                    } else {
                        requestParam.setTime(curTime+1);
                        mRequestMap.replace(seqno_string, requestParam);
                    }
                }
                for(Map.Entry<String, RequestParam> entry : invalid_request_map.entrySet()) {
                    String seqno_string = entry.getKey();
                    mRequestMap.remove(seqno_string);
                }
                mLock4RequestMap.unlock();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mCheckResponseThreadExitFlag = true;
        }
    }
    /**
     * Polls CloudEyeAPI.GetResponse and parses the reply header, then claims the matching pending
     * request under the lock; replies with no pending entry are skipped. Opt 52 with result 0 and
     * cmd 0xA019 forwards the payload through OnGetCountWireRes. Opt 56 posts success under the
     * same condition and failure otherwise.
     */
    public class ResponseThread implements Runnable {
        @Override
        public void run() {
            while(mResposeThreadFlag) {
                String response_string;
                response_string = CloudEyeAPI.GetResponse(40);
                // A null or empty string means nothing arrived in this poll, and the loop tries
                // again.
                if (response_string != null && !TextUtils.isEmpty(response_string)) {
                    Gson gson = new Gson();
                    // Only the header is needed to match the reply: seqNo finds the request, and
                    // result and cmd decide success.
                    Responsev2Param responsev2Param = gson.fromJson(response_string, Responsev2Param.class);
                    int seqno = responsev2Param.getHeader().getSeqNo();
                    int result = responsev2Param.getHeader().getResult();
                    int cmd = responsev2Param.getHeader().getCmd();
                    String seqno_string = String.valueOf(seqno);
                    mLock4RequestMap.lock();
                    RequestParam requestParam = mRequestMap.get(seqno_string);
                    // The lock must be released on this early path too before skipping to the next
                    // poll.
                    if (requestParam == null) {
                        mLock4RequestMap.unlock();
                        continue;
                    }
                    // Removing the entry before handling means the checker cannot also expire it,
                    // and a repeated reply with the same sequence number is ignored.
                    mRequestMap.remove(seqno_string);
                    mLock4RequestMap.unlock();
                    LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + result + ":" + cmd + response_string + "]");
                    // 处理回调
                    switch (requestParam.getOpt()) {
                        case 52:
                            if(result == 0 && cmd == 0xA019) {
                                OnGetCountWireRes(response_string, requestParam.getOpt());
                            }

                            break;
                        case 56:
                            if(result == 0 && cmd == 0xA019) {
                                mCounterWireHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                            } else {
                                mCounterWireHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                            }
                            break;
                        default:
                            break;
                    }
                    // Cleared after any matched reply, including failures and opts with no case.
                    mCanDoFlag = false;
                }
            }
            mResposeThreadExitFlag = true;
        }
    }

    /**
     * Builds a read request. The url field carries urldata, and the binary part is BinaryDataParam
     * JSON with ch and type 0, sized by its String length. Returns false after clearing the busy
     * flag when the send fails, true once the request is registered.
     */
    public boolean getCountWire(long userId, String urldata, int ch, int requstOpt) {
        // One-element array that receives the sequence number assigned by TranControlv4.
        int[] seqno = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(0);
        param.setUrlSize(urldata.length());
        param.setUrlData(urldata);
        BinaryDataParam binaryDataParam = new BinaryDataParam();
        binaryDataParam.setCh(ch);
        binaryDataParam.setType(0);
        String string4binary = gson.toJson(binaryDataParam);
        param.setBinaryData(string4binary);
        param.setBinarySize(string4binary.length());
        String string4Request = gson.toJson(param);
        LogUtils.e("==string4Request====" + string4Request);
        // Sending and registering under one lock keeps ResponseThread from looking up the reply
        // before its entry exists.
        mLock4RequestMap.lock();
        // A return of 0 is treated as a failed send; CloudEyeAPI.GetLastError is logged.
        if (CloudEyeAPI.TranControlv4(userId, string4Request, seqno) == 0) {
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            return false;
        }
        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(requstOpt);
        requestParam.setSeqno(seqno[0]);
        String seqno_string = String.valueOf(seqno[0]);
        mRequestMap.put(seqno_string, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }

    /**
     * Runs on ResponseThread. It extracts the binary data string and posts it to the handler with
     * what set to the request opt (52), but only when the string is non-null and dataSize is
     * positive. Otherwise nothing is posted and the screen keeps its current state.
     */
    public void
    OnGetCountWireRes(String response_string, int what) {
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(response_string, Responsev24TranControl.class);
        if (responsev24TranControl != null && responsev24TranControl.getParam() != null) {
            String string4BinaryData = responsev24TranControl.getParam().getBinaryData();
            int size4BinaryData = responsev24TranControl.getParam().getDataSize();
            LogUtils.e("rrrrrr=========" + size4BinaryData + "======" + (string4BinaryData == null ? 0 : string4BinaryData.length()));
            if (string4BinaryData != null && size4BinaryData > 0) {
                Message message = mCounterWireHandler.obtainMessage();
                message.what = what;
                message.obj = string4BinaryData;
                mCounterWireHandler.sendMessage(message);
            }
        }
    }

    /**
     * Same flow as getCountWire, but with type 1 and the channel's data bean embedded in the
     * binary part. binarySize is the UTF-8 byte count rather than the char count: "aé" has length
     * 2 but 3 bytes. Returns false after clearing the busy flag if the send fails.
     */
    public boolean
    setCounterWire(long userId, String urldata, int ch, int requstOpt, CountWireParam2.DataBean data) {
        int[] seqno = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(0);
        param.setUrlSize(urldata.length());
        param.setUrlData(urldata);
        BinaryDataParam binaryDataParam = new BinaryDataParam();
        binaryDataParam.setCh(ch);
        binaryDataParam.setType(1);
        binaryDataParam.setData(data);

        String string4binary = gson.toJson(binaryDataParam);
        param.setBinaryData(string4binary);
        // UTF-8 support is required of every Java platform, so the catch is not expected to run.
        try {
            param.setBinarySize(string4binary.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String string4Request = gson.toJson(param);
        LogUtils.e("==string4Request====" + string4Request);
        mLock4RequestMap.lock();
        if (CloudEyeAPI.TranControlv4(userId, string4Request, seqno) == 0) {
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            return false;
        }
        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(requstOpt);
        requestParam.setSeqno(seqno[0]);
        String seqno_string = String.valueOf(seqno[0]);
        mRequestMap.put(seqno_string, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }

    /**
     * Behaves like the back icon: the activity finishes and shows a closing dialog that onPause
     * dismisses.
     */
    @Override
    public void onBackPressed() {
        finish();
        ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_destroy));
    }
}
