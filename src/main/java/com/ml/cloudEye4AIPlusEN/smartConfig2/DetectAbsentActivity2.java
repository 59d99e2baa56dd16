/*
 * Edits the absence-detection settings of one device channel at a time and sends them to the
 * device. Channel 1's settings come as JSON in the intent; other channels are fetched with a query
 * (opt 55) and written back with a save (opt 59), both sent through CloudEyeAPI.TranControlv4.
 * Each request is recorded by sequence number in mRequestMap under mLock4RequestMap.
 * ResponseThread polls CloudEyeAPI.GetResponse, matches replies to those entries and posts results
 * to DetectAbsentHandler. CheckRequestThread ages the entries once per loop and drops stale ones,
 * and mCanDoFlag blocks a new save or channel switch while a request is outstanding.
 */
package com.ml.cloudEye4AIPlusEN.smartConfig2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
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
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;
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
 * The activity is its own click listener for every clickable row, and onClick dispatches on the
 * view id. The threads are started in onResume and stopped in onPause, so replies only reach the
 * UI while the screen is in the foreground.
 */
public class DetectAbsentActivity2 extends BaseActivity implements View.OnClickListener {

    ImageView mBackView;/*返回*/
    TextView mSaveTextView;/*保存设置*/
    TextView mIsenableTextView;
    SwitchButton mEnableSwitch;/*开关*/
    LinearLayout mTimeLayout;/*设防时间段*/
    LinearLayout mZoneLayout;/*检测区域*/
    LinearLayout mLinkLayout;/*联动配置*/
    LinearLayout mDetectLayout;/*区域*/
    TextView mDetectTextView;/*区域tv*/
    EditText mTargetthanEditText;
    EditText mTimeEditText;
    TextView mIsenable2TextView;/*激活*/
    SwitchButton mEnable2Switch;

    LinearLayout mCHLayout;/*通道*/
    TextView mCHTextView;/*通道tv*/

    /**
     * Overlay shown whenever detection is off or there is no data. Setting a null click listener
     * still marks a View clickable, so the visible overlay swallows touches meant for the controls
     * beneath it.
     */
    View mCover1Layout;/*遮罩*/


    /**
     * Created during construction on the UI thread, so its messages run on the main looper and may
     * touch views. It receives popup selections, query replies (what 55) and save results.
     */
    DetectAbsentHandler mDetectAbsentHandler = new DetectAbsentHandler(this);

    /**
     * Bundle keys and message codes used by the region and channel popups to report the chosen
     * item back through mDetectAbsentHandler.
     */
    String SET_DETECT     = "set_detect";
    final int MSG_SET_DETECT              = 111;
    String SET_CH     = "set_ch";
    final int MSG_SET_CH              = 112;

    /**
     * Channel labels "1" to mChanNum, built in init; mChanNum 0 leaves the channel popup empty.
     */
    List<String> mCHLists    = new ArrayList<String>();
    /**
     * Static, so the values outlive this instance and can be read by the static getPointMap and
     * getScaleMap. Only channels whose data parsed with result 0 get an entry, and a missing entry
     * is what drives the no-data state in setView and saveView.
     */
    static ConcurrentHashMap<Integer, DetectAbsentParam2> mDetectAbsentMap = new ConcurrentHashMap<>();
    /**
     * One-based channel number used as the key into mDetectAbsentMap. It is reset to 1 in onCreate
     * because it is static and would otherwise keep a previous instance's channel.
     */
    static int mCurChannel = 1; //当前通道
    String mUid = "";
    String tempString = "";
    int mChanNum = 0;

    /**
     * Each run flag keeps its thread looping. The matching exit flag is true while that thread is
     * not running, and stopResponseThread spins until both exit flags are true again.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    private Thread mCheckThread = null;
    /**
     * Pending requests keyed by sequence number as a string. Sends, lookups, removals and expiry
     * all take mLock4RequestMap, so a reply and a timeout cannot both handle the same entry.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap  = new ConcurrentHashMap<>();
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);

    Gson gson = new Gson();
    final int MSG_SAVE_SUCCEED              = 201;
    final int MSG_SAVE_FAILED               = 202;
    /**
     * True while a save or query is outstanding. It is cleared when a matched reply arrives, when
     * a request expires, when sending fails, or when the threads are stopped.
     */
    volatile boolean mCanDoFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = null;
        Intent intent = getIntent();
        if (intent != null)
            b = intent.getExtras();
        // Without extras, mUid stays empty and mChanNum stays 0. The static map is then not
        // cleared here, so it may still hold entries from an earlier instance.
        if (b != null) {
            mUid = b.getString("Uid");
            mChanNum = b.getInt("channel");
            mCurChannel = 1;
            // Drop every channel left over from a previous visit before loading channel 1.
            mDetectAbsentMap.clear();
            String string4temp = b.getString("DetectAbsent");
            LogUtils.e("======string4temp===" + string4temp);
            if(!TextUtils.isEmpty(string4temp)) {
                DetectAbsentParam2 param = gson.fromJson(string4temp, DetectAbsentParam2.class);
                // A non-zero result leaves the map empty, so the screen opens locked and shows the
                // no-data toast.
                if(param != null && param.getResult() == 0) {
                    mDetectAbsentMap.put(1, param);
                }
            }

        }
        // Views must exist before init looks them up.
        setContentView(R.layout.activity_detectabsent2);

        init();



    }

    @Override
    protected void onResume() {
        super.onResume();

        startResponseThread();
        // Any flag left over from before the pause is cleared, since stopResponseThread already
        // discarded the pending requests.
        mCanDoFlag = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks until both worker threads have exited, then discards all pending requests.
        stopResponseThread();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);}

    public void init(){
        mBackView = (ImageView)findViewById(R.id.detectabsent_back);
        mSaveTextView = (TextView)findViewById(R.id.detectabsent_save);
        mIsenableTextView = (TextView)findViewById(R.id.detectabsent_enabletv1);
        mEnableSwitch  = (SwitchButton)findViewById(R.id.detectabsent_sw1);
        mTimeLayout = (LinearLayout)findViewById(R.id.detectabsent_time);
        mZoneLayout = (LinearLayout)findViewById(R.id.detectabsent_zone);
        mLinkLayout = (LinearLayout)findViewById(R.id.detectabsent_link);
        mDetectLayout = (LinearLayout)findViewById(R.id.detectabsent_detect);
        mDetectTextView = (TextView)findViewById(R.id.detectabsent_detect_tv);
        mTargetthanEditText = (EditText)findViewById(R.id.detectabsent_et1);
        mTimeEditText = (EditText)findViewById(R.id.detectabsent_et2);
        mIsenable2TextView = (TextView)findViewById(R.id.detectabsent_enabletv2);
        mEnable2Switch  = (SwitchButton)findViewById(R.id.detectabsent_sw2);

        mCHLayout = (LinearLayout)findViewById(R.id.detectabsent_ch);
        mCHTextView = (TextView)findViewById(R.id.detectabsent_ch_tv);

        mCover1Layout = findViewById(R.id.detectabsent_cover1);

        // The interval field shows no cursor, though it can still be edited.
        mTimeEditText.setCursorVisible(false);

        mBackView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);
        mTimeLayout.setOnClickListener(this);
        mZoneLayout.setOnClickListener(this);
        mLinkLayout.setOnClickListener(this);
        mDetectLayout.setOnClickListener(this);
        mCHLayout.setOnClickListener(this);

        // Turning the main switch off shows the overlay over the detail controls; turning it on
        // hides it.
        mEnableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if(b){
                    mIsenableTextView.setText(getString(R.string.enable_describe));
                    mCover1Layout.setVisibility(View.GONE);
                }else{
                    mIsenableTextView.setText(getString(R.string.close));
                    mCover1Layout.setVisibility(View.VISIBLE);
                    mCover1Layout.setOnClickListener(null);

                }
            }
        });

        mEnable2Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if(b){
                    mIsenable2TextView.setText(getString(R.string.enable_describe));
                }else{
                    mIsenable2TextView.setText(getString(R.string.close));
                }
            }
        });

        //限制数值设置
        mTimeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clamps the interval to at most 3600. Typing 5000 replaces the text with "3600";
                // that setText fires this watcher again, but 3600 is not above 3600, so it stops
                // there. Empty or non-numeric text is left as typed and is rejected later by
                // saveView.
                if (!TextUtils.isEmpty(s.toString())&& AppUtil.isInteger(s.toString())) {
                    if (Integer.valueOf(s.toString()) > 3600) {
                        mTimeEditText.setText("3600");
                    }
                }
            }
        });


        //通道列表
        for (int i = 0; i < mChanNum; i++) {
            mCHLists.add(i + 1 + "");
        }
        // The region label holds a one-based number from the layout. "1" becomes index 0, and
        // non-numeric text would throw here.
        setView(Integer.valueOf(mDetectTextView.getText().toString()) - 1);
    }


    /**
     * detectNum is a zero-based region index. The enable switch reflects the whole channel, while
     * the interval and motion switch reflect only that region.
     */
    public void setView(int detectNum){
        // No data for the current channel: disable the switch, cover the controls and tell the
        // user there is nothing to edit.
        if(mDetectAbsentMap.get(mCurChannel) == null) {
            mCover1Layout.setVisibility(View.VISIBLE);
            mCover1Layout.setOnClickListener(null);
            mEnableSwitch.setClickable(false);
            mEnableSwitch.setEnabled(false);
            mEnableSwitch.setChecked(false);
            AppUtil.showToast(getString(R.string.smart_string_save_no_data));
        }else {

            DetectAbsentParam2 param = mDetectAbsentMap.get(mCurChannel);
            if(param != null && param.getData() != null) {
                DetectAbsentParam2.DataBean dataBean = param.getData();
                mEnableSwitch.setClickable(true);
                mEnableSwitch.setEnabled(true);
                // EnableAbsent is stored as 1 for on; any other value is shown as off.
                if (dataBean.getEnableAbsent() == 1) {
                    mEnableSwitch.setChecked(true);
                    mIsenableTextView.setText(getString(R.string.enable_describe));
                    mCover1Layout.setVisibility(View.GONE);
                } else {
                    mEnableSwitch.setChecked(false);
                    mIsenableTextView.setText(getString(R.string.close));
                    mCover1Layout.setVisibility(View.VISIBLE);
                    mCover1Layout.setOnClickListener(null);
                }

                if (dataBean.getAbsentDetParam() != null) {
                    List<DetectAbsentParam2.DataBean.AbsentDetParamBean> lists = dataBean.getAbsentDetParam();
                    LogUtils.e("------lists------" + detectNum);
                    // An index past the device's region list leaves the interval and motion fields
                    // showing whatever they held before.
                    if (detectNum < lists.size()) {
                        DetectAbsentParam2.DataBean.AbsentDetParamBean bean = lists.get(detectNum);
                        mTimeEditText.setText(bean.getIntervalTime() + "");
                        if (bean.getDetectMotion() == 1) {
                            mEnable2Switch.setChecked(true);
                            mIsenable2TextView.setText(getString(R.string.enable_describe));
                        } else {
                            mEnable2Switch.setChecked(false);
                            mIsenable2TextView.setText(getString(R.string.close));
                        }
                    }
                }

            }
        }
    }

    /**
     * Builds, for the current channel, one-based region number to outline points scaled to
     * fractions. It returns an empty map when the channel has no data.
     */
    public static Map<Integer, List<PointParam>> getPointMap(){
        Map<Integer, List<PointParam>> map = new HashMap<>();
        DetectAbsentParam2 param = mDetectAbsentMap.get(mCurChannel);
        if(param != null) {
            if (param.getData() != null) {
                DetectAbsentParam2.DataBean dataBean = param.getData();
                if (dataBean.getAbsentDetParam() != null) {
                    List<DetectAbsentParam2.DataBean.AbsentDetParamBean> lists = dataBean.getAbsentDetParam();
                    for (int i = 0; i < lists.size(); i++) {
                        DetectAbsentParam2.DataBean.AbsentDetParamBean bean = lists.get(i);
                        List<List<Float>> pointlist = bean.getCounterPoint();
                        List<PointParam> PointParamlists = new ArrayList();
                        // Element 0 of each point list is skipped, and the outline starts at
                        // element 1. A list with one element or none still gets a key, mapped to
                        // an empty list.
                        if (pointlist != null && pointlist.size()>1) {
                            for (int j = 1; j < pointlist.size(); j++) {
                                List<Float> ponit = pointlist.get(j);
                                // x is divided by 704 and y by 576. For example, a point (352,
                                // 288) becomes (0.5, 0.5).
                                PointParam pointParam = new PointParam((float) ponit.get(0) / ((float) 704.0), (float) ponit.get(1) / ((float) 576.0));
                                PointParamlists.add(pointParam);
                            }
                            // Element 1 is appended again after the loop, closing the outline.
                            // Elements [p0, (352,288), (704,0)] give (0.5,0.5), (1,0), (0.5,0.5).
                            PointParam pointParam = new PointParam((float) pointlist.get(1).get(0) / ((float) 704.0), (float) pointlist.get(1).get(1) / ((float) 576.0));
                            PointParamlists.add(pointParam);
                        }
                        map.put(i + 1, PointParamlists);
                    }
                }
            }
        }
        return map;
    }

    /**
     * Maps one-based region number to that region's scale for the current channel, or returns an
     * empty map without data.
     */
    public static Map<Integer, Integer> getScaleMap(){
        Map<Integer, Integer> map = new HashMap<>();
        DetectAbsentParam2 param = mDetectAbsentMap.get(mCurChannel);
        if(param != null) {
            if (param.getData() != null) {
                DetectAbsentParam2.DataBean dataBean = param.getData();
                if (dataBean.getAbsentDetParam() != null) {
                    List<DetectAbsentParam2.DataBean.AbsentDetParamBean> lists = dataBean.getAbsentDetParam();
                    for (int i = 0; i < lists.size(); i++) {
                        DetectAbsentParam2.DataBean.AbsentDetParamBean bean = lists.get(i);
                        map.put(i + 1, bean.getScale());
                    }
                }
            }
        }
        return map;
    }


    /**
     * Copies the on-screen values into the cached settings of the current channel before they are
     * sent or the region changes. It returns false only when the channel has no data or the
     * interval text is empty or not an integer. When the data bean is null it still returns true
     * without changing anything.
     */
    public boolean saveView(int detecttype){
        boolean isSave = true;
        if(mDetectAbsentMap.get(mCurChannel) == null) {
            isSave = false;
            mCover1Layout.setVisibility(View.VISIBLE);
            mCover1Layout.setOnClickListener(null);
            mEnableSwitch.setClickable(false);
            mEnableSwitch.setEnabled(false);
            mEnableSwitch.setChecked(false);
            AppUtil.showToast(getString(R.string.smart_string_save_no_data));
        }else {
            // Both checks are needed, because the watcher only clamps large numbers and does not
            // reject text.
            if (TextUtils.isEmpty(mTimeEditText.getText().toString()) || !AppUtil.isInteger(mTimeEditText.getText().toString())) {
                isSave = false;
            }else {
                DetectAbsentParam2 param = mDetectAbsentMap.get(mCurChannel);
                if(param != null && param.getData() != null) {
                    DetectAbsentParam2.DataBean dataBean = param.getData();
                    if (dataBean.getAbsentDetParam() != null && detecttype < dataBean.getAbsentDetParam().size()) {
                        List<DetectAbsentParam2.DataBean.AbsentDetParamBean> lists = dataBean.getAbsentDetParam();
                        // detecttype is used only when it is a valid index into the region list.
                        // The selector offers regions 1 to 4, but the device data may hold fewer
                        // regions.
                        DetectAbsentParam2.DataBean.AbsentDetParamBean bean = lists.get(detecttype);
                        // Only the selected region's interval and motion flag change; the other
                        // regions keep their cached values.
                        bean.setIntervalTime(Integer.valueOf(mTimeEditText.getText().toString()));
                        bean.setDetectMotion(mEnable2Switch.isChecked()? 1:0);
                        lists.set(detecttype, bean);
                        dataBean.setAbsentDetParam(lists);
                    }
                    DetectAbsentParam2.DataBean.AbsentDetHandleTypeBean typeBean = dataBean.getAbsentDetHandleType();
                    // Entries of -1 in the alarm-output list are written back as 0. Because one
                    // element is added per pass, add(i, 0) appends, so [-1, 1] becomes [0, 1].
                    if (typeBean.getRelAlarmOut() != null) {
                        List<Integer> lists = typeBean.getRelAlarmOut();
                        LogUtils.e("========getRelAlarmOut====" + lists);
                        List<Integer> templists = new ArrayList<>();
                        for(int i=0; i<lists.size() ; i++){
                            if(lists.get(i) == -1){
                                templists.add(i,0);
                            }else {
                                templists.add(lists.get(i));
                            }
                        }
                        typeBean.setRelAlarmOut(templists);
                    }
                    dataBean.setAbsentDetHandleType(typeBean);
                    // The main switch sets the channel-wide enable flag, whichever region is
                    // shown.
                    dataBean.setEnableAbsent(mEnableSwitch.isChecked() ? 1 : 0);
                    param.setData(dataBean);

                    // The same object is stored back under the same channel key, so the map entry
                    // stays in place.
                    mDetectAbsentMap.replace(mCurChannel, param);
                }
            }

        }
        return isSave;
    }

    /**
     * Sends the cached settings of the current channel as a save request. It assumes saveView has
     * just copied the UI into the cache.
     */
    public void save(){
        long id = CloudEyeAPP.getUserId(mUid);
        // A user id of 0 is treated as the device being offline: show a toast and release the busy
        // flag so the user can retry.
        if(id == 0){
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            mCanDoFlag = false;
            return;
        }
        if(mDetectAbsentMap.get(mCurChannel) == null)
            return;

        // Only the DataBean part is sent, wrapped by setDetectAbsent with the channel and type 1.
        DetectAbsentParam2.DataBean param = mDetectAbsentMap.get(mCurChannel).getData();
        String data = gson.toJson(param);
        LogUtils.e("==data==" + data);
        // 59: save request
        setDetectAbsent(id, "frmAbsentDectPara", mCurChannel, 59, param);
    }


    @Override
    public void onClick(View v) {
        // Popups are a third of the screen wide and high, except the region list, which overrides
        // the height below.
        int width = ScreenUtil.getSrceenWidth(this) / 3;
        int height = ScreenUtil.getSrceenHeightv2(this) / 3;
        switch (v.getId()){
            case R.id.detectabsent_back:
                finish();
                break;
            case R.id.detectabsent_save:
                // Refuses a second save while a request is still pending.
                if(mCanDoFlag){
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                // The toast combines an invalid-value message with the interval label, since a bad
                // interval is the usual reason saveView fails.
                if(!saveView(Integer.valueOf(mDetectTextView.getText().toString()) - 1)) {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.smart_string_absenttime));
                }else {
                    mCanDoFlag = true;
                    save();
                }
                break;
            case R.id.detectabsent_time:
                // Each sub-screen gets marker 4 under FROM_SOME, the device uid and the current
                // channel, so it works on the same channel as this screen.
                Intent their_timeintent = new Intent(DetectAbsentActivity2.this, TheirtimeActivity2.class);
                Bundle bundle1=new Bundle();
                bundle1.putInt(SmartConfigActivity.FROM_SOME, 4);
                bundle1.putString("Uid", mUid);
                bundle1.putInt("channel", mCurChannel);
                their_timeintent.putExtras(bundle1);
                startActivity(their_timeintent);
                break;
            case R.id.detectabsent_zone :
                Intent zoneintent = new Intent(DetectAbsentActivity2.this, ZonesettingActivity2.class);
                Bundle bundle2=new Bundle();
                bundle2.putInt(SmartConfigActivity.FROM_SOME, 4);
                bundle2.putString("Uid", mUid);
                bundle2.putInt("channel", mCurChannel);
                zoneintent.putExtras(bundle2);
                startActivity(zoneintent);
                break;
            case R.id.detectabsent_link :
                Intent linkintent = new Intent(DetectAbsentActivity2.this, LinkConfigActivity2.class);
                Bundle bundle3=new Bundle();
                bundle3.putInt(SmartConfigActivity.FROM_SOME, 4);
                bundle3.putString("Uid", mUid);
                bundle3.putInt("channel", mCurChannel);
                linkintent.putExtras(bundle3);
                startActivity(linkintent);
                break;
            case R.id.detectabsent_detect:
                // Commits the shown region's edits to the cache before choosing another region, so
                // switching does not lose them. A bad interval blocks the switch.
                if (!saveView(Integer.valueOf(mDetectTextView.getText().toString()) - 1)) {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.smart_string_absenttime));
                } else {
                    List<String> mlists = new ArrayList<>();
                    // The selector always offers regions 1 to 4, whatever the device data holds;
                    // setView and saveView ignore indexes beyond the stored list.
                    for(int i=1; i<5; i++){
                        mlists.add(i+"");
                    }
                    height = -2;
                    PopupUtils.initCommonListWindow(DetectAbsentActivity2.this, mDetectAbsentHandler, mlists, width, height, SET_DETECT, MSG_SET_DETECT);
                    // A second click while the list is open closes it instead.
                    if (!PopupUtils.mCommonListWindow.isShowing()) {
                        PopupUtils.showCommonListWindow(mBackView);
                    } else {
                        PopupUtils.mCommonListWindow.dismiss();
                    }
                }
                break;
            case R.id.detectabsent_ch:
                if(mCanDoFlag){
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                // Channel switching is blocked while a request is pending, because the reply would
                // be stored under whatever mCurChannel is at arrival.
                PopupUtils.initCommonListWindow2(DetectAbsentActivity2.this, mDetectAbsentHandler, mCHLists, width, height, SET_CH, MSG_SET_CH, mCurChannel);
                if(!PopupUtils.mCommonListWindow2.isShowing()) {
                    PopupUtils.showCommonListWindow2(mBackView);
                } else {
                    PopupUtils.mCommonListWindow2.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main looper and applies device replies and popup choices to the views and to
     * mDetectAbsentMap.
     */
    public class DetectAbsentHandler extends Handler {
        // WeakReference to the outer class's instance.
        public final WeakReference<DetectAbsentActivity2> detectAbsentActivity;

        public DetectAbsentHandler(DetectAbsentActivity2 activity) {
            detectAbsentActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b;
            switch (msg.what){
                // msg.obj is the BinaryData JSON forwarded by OnGetDetectAbsentRes. An empty
                // string changes nothing.
                case 55: // query response
                    LogUtils.e("==Requst_NVR_CounterWire======" + msg.obj.toString());
                    if (!TextUtils.isEmpty(msg.obj.toString())) {
                        DetectAbsentParam2 param = gson.fromJson(msg.obj.toString(), DetectAbsentParam2.class);
                        LogUtils.e("==222222======" + param.getResult());
                        // A successful reply is stored under the current channel, then the
                        // currently selected region is redrawn from it.
                        if (param != null && param.getResult() == 0) {
                            if(mDetectAbsentMap.get(mCurChannel) != null) {
                                mDetectAbsentMap.replace(mCurChannel, param);
                            }else {
                                mDetectAbsentMap.put(mCurChannel, param);
                            }
                            setView(Integer.valueOf(mDetectTextView.getText().toString()) - 1);
                        } else {
                            // On failure the same JSON is read as an error object. Only
                            // "FrontNotsupport" also disables the switch, and every failure shows
                            // the overlay with the switch off.
                            NVRErrorParam errorParam = gson.fromJson(msg.obj.toString(), NVRErrorParam.class);
                            if(errorParam != null && errorParam.getErrorString().equals("FrontNotsupport")){//当前通道不支持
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
                case MSG_SET_DETECT:
                    b = msg.getData();
                    mDetectTextView.setText(b.getString(SET_DETECT));
                    String seltedteam = b.getString(SET_DETECT);
                    // The popup returns a one-based label, so "3" shows region index 2.
                    int type = Integer.parseInt(seltedteam);
                    setView(type - 1);
                    break;
                case MSG_SET_CH:
                    b = msg.getData();
                    String temp = b.getString(SET_CH);

                    // Lock the controls at once; they unlock only when a successful query reply
                    // reaches setView.
                    mCover1Layout.setVisibility(View.VISIBLE);
                    mCover1Layout.setOnClickListener(null);
                    mEnableSwitch.setClickable(false);
                    mEnableSwitch.setEnabled(false);
                    // With cached data for the old channel, the user is asked whether to save it
                    // first; without it, the query for the new channel is sent directly.
                    if(mDetectAbsentMap.get(mCurChannel) != null) {// 弹窗//是否保存当前设置？
                        AlertDialog.Builder normalDialog =
                                new AlertDialog.Builder(DetectAbsentActivity2.this);
                        normalDialog.setIcon(R.mipmap.notice);
                        normalDialog.setTitle(CloudEyeAPP.getInstance().getString(R.string.prompt));
                        normalDialog.setMessage(CloudEyeAPP.getInstance().getString(R.string.smart_string_save_this));
                        normalDialog.setPositiveButton(CloudEyeAPP.getInstance().getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Saves the old channel before mCurChannel changes,
                                        // because save reads the current channel. If saveView
                                        // fails, the dialog closes with the channel unchanged and
                                        // the controls still locked.
                                        if(saveView(Integer.valueOf(mDetectTextView.getText().toString()) - 1)) {
                                            save();
                                            mEnableSwitch.setChecked(false);
                                            mCHTextView.setText(temp);
                                            mCurChannel = Integer.parseInt(temp);
                                            // This switch has no pending-request check of its own,
                                            // because the busy flag was already checked before the
                                            // popup opened.
                                            long id = CloudEyeAPP.getUserId(mUid);
                                            if(id == 0){
                                                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                                                return;
                                            }
                                            mCanDoFlag = true;
                                            // The query reply comes back as what 55 and fills
                                            // mDetectAbsentMap for the new channel.
                                            getDetectAbsent(id, "frmAbsentDectPara", mCurChannel, 55);
                                        }
                                    }
                                });
                        normalDialog.setNegativeButton(CloudEyeAPP.getInstance().getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mEnableSwitch.setChecked(false);
                                        mCHTextView.setText(temp);
                                        mCurChannel = Integer.parseInt(temp);
                                        long id = CloudEyeAPP.getUserId(mUid);
                                        if(id == 0){
                                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                                            return;
                                        }
                                        mCanDoFlag = true;
                                        getDetectAbsent(id, "frmAbsentDectPara", mCurChannel, 55);
                                        dialog.dismiss();
                                    }
                                });
                        // 显示
                        normalDialog.show();
                    }else {
                        mEnableSwitch.setChecked(false);
                        mCHTextView.setText(temp);
                        mCurChannel = Integer.parseInt(temp);
                        long id = CloudEyeAPP.getUserId(mUid);
                        if (id == 0) {
                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                            return;
                        }
                        mCanDoFlag = true;
                        getDetectAbsent(id, "frmAbsentDectPara", mCurChannel, 55);
                    }
                    break;
                case MSG_SAVE_SUCCEED:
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

    //*******************************接收线程
    public void startResponseThread(){
        LogUtils.i("startResponseThread begin");
        // Each thread is created only when its field is null, so repeated calls do not start
        // duplicates.
        if(mResponseThread == null){
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            // The response thread is not kept, so it is stopped only through its flags and not by
            // interrupt.
            new Thread(mResponseThread).start();
        }

        if(mCheckRequestThread == null){
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            mCheckThread = new Thread(mCheckRequestThread);
            mCheckThread.start();
        }
        LogUtils.i("startResponseThread end");
    }

    public void stopResponseThread(){
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        // Interrupting the check thread cuts its one-second sleep short. The response thread
        // leaves within one GetResponse wait.
        if (mCheckThread != null) {
            mCheckThread.interrupt();
        }

        // Busy-waits on the calling thread, usually the UI thread, in 40 ms steps until each
        // worker reports it has exited.
        while (mResposeThreadExitFlag == false){
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        while (mCheckResponseThreadExitFlag == false){
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Fields are reset so the next onResume creates fresh threads.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;

        // Pending requests are dropped under the lock; replies that arrive for them later find no
        // entry and are ignored.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mCanDoFlag = false;
        mLock4RequestMap.unlock();

        LogUtils.i("stopResponseThread end");
    }


    /**
     * Sends a query for channel ch and records it under the returned sequence number with opt
     * requstOpt. It returns false, and clears the busy flag, if TranControlv4 returns 0.
     */
    public boolean getDetectAbsent(long p2pHandle, String urldata, int ch, int requstOpt) {
        boolean ret = false;
        // One-element array that TranControlv4 fills with the request's sequence number.
        int seqno[] = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(0);
        param.setUrlSize(urldata.length());
        param.setUrlData(urldata);
        BinaryDataParam binaryDataParam = new BinaryDataParam();
        binaryDataParam.setCh(ch);
        // Type 0 in the binary payload is used for reads, while setDetectAbsent uses type 1 for
        // writes.
        binaryDataParam.setType(0);
        String string = gson.toJson(binaryDataParam);
        param.setBinaryData(string);
        // The size here is the string's length in chars, while setDetectAbsent uses the UTF-8 byte
        // count.
        param.setBinarySize(string.length());

        String jsonStr = gson.toJson(param);
        LogUtils.e("==string4Request====" + jsonStr);
        // The lock is held across the send and the put, so a fast reply cannot be looked up before
        // its entry exists.
        mLock4RequestMap.lock();
        ret = CloudEyeAPI.TranControlv4(p2pHandle, jsonStr, seqno) != 0;
        if (ret == false){
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
        }else{
            RequestParam request = new RequestParam();
            request.setOpt(requstOpt);
            request.setSeqno(seqno[0]);
            String seqno_string = String.valueOf(seqno[0]);
            mRequestMap.put(seqno_string, request);
            mLock4RequestMap.unlock();
        }
        return ret;
    }

    /**
     * Extracts the BinaryData string from a reply and posts it to the handler, with what set to
     * the request's opt (55).
     */
    public void OnGetDetectAbsentRes(String response_string, int what) {

        Gson gson = new Gson();
        Responsev24TranControl response = gson.fromJson(response_string, Responsev24TranControl.class);
        if(response != null) {
            if(response.getParam() != null) {
                String string4BinaryData = response.getParam().getBinaryData();
                int size4BinaryData = response.getParam().getDataSize();
                LogUtils.e("rrrrrr=========" + size4BinaryData + "======" + (string4BinaryData == null ? 0 : string4BinaryData.length()));
                // A missing payload or non-positive size posts nothing. ResponseThread still
                // clears the busy flag, so the UI simply stays as it was.
                if (string4BinaryData == null || size4BinaryData <= 0) {
                    return;
                }
                Message message = mDetectAbsentHandler.obtainMessage();
                message.what = what;
                message.obj = string4BinaryData;
                mDetectAbsentHandler.sendMessage(message);
            }
        }
    }

    /**
     * Writes data to channel ch. The body mirrors getDetectAbsent except for type 1, the attached
     * data and a size in UTF-8 bytes.
     */
    public boolean setDetectAbsent(long p2pHandle, String urldata, int ch, int requstOpt, DetectAbsentParam2.DataBean data) {
        boolean ret = false;
        int seqno[] = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(0);
        param.setUrlSize(urldata.length());
        param.setUrlData(urldata);
        BinaryDataParam binaryDataParam = new BinaryDataParam();
        binaryDataParam.setCh(ch);
        binaryDataParam.setType(1);
        binaryDataParam.setData(data);
        String string = gson.toJson(binaryDataParam);
        param.setBinaryData(string);
        try {
            // The size counts UTF-8 bytes, so non-ASCII text in the payload is counted correctly.
            // On an encoding error the size is left unset.
            param.setBinarySize(string.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String jsonStr = gson.toJson(param);
        LogUtils.e("==string4Request====" + jsonStr);
        mLock4RequestMap.lock();
        ret = CloudEyeAPI.TranControlv4(p2pHandle, jsonStr, seqno) != 0;
        if (ret == false){
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
        }else{
            RequestParam request = new RequestParam();
            request.setOpt(requstOpt);
            request.setSeqno(seqno[0]);
            String seqno_string = String.valueOf(seqno[0]);
            mRequestMap.put(seqno_string, request);
            mLock4RequestMap.unlock();
        }
        return ret;
    }

    public class ResponseThread implements Runnable {

        @Override
        public void run() {
            // Polls until mResposeThreadFlag is cleared; 40 is the wait argument passed to
            // GetResponse on each turn.
            while (mResposeThreadFlag) {
                String response_string = CloudEyeAPI.GetResponse(40);
                if (response_string == null || TextUtils.isEmpty(response_string))
                    continue;
                Gson gson = new Gson();
                Responsev2Param response = gson.fromJson(response_string, Responsev2Param.class);
                
                int seqno = response.getHeader().getSeqNo();
                int result = response.getHeader().getResult();
                int cmd = response.getHeader().getCmd();

                String seqno_string = String.valueOf(seqno);

                RequestParam requestParam;
                mLock4RequestMap.lock();
                requestParam = mRequestMap.get(seqno_string);
                // Replies whose sequence number is not pending are skipped, for example ones
                // already expired or cleared in stopResponseThread.
                if (requestParam == null) {
                    mLock4RequestMap.unlock();
                    continue;
                }

                // The entry is removed under the lock so each reply is handled only once and can
                // no longer expire.
                mRequestMap.remove(seqno_string);
                mLock4RequestMap.unlock();

                LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + result + ":" + cmd + response_string + "]");

                // 55: query, 59: save
                switch (requestParam.getOpt()) {
                    case 55: {
                        // A query counts as successful only with result 0 and cmd 40985. Any other
                        // reply is dropped without telling the UI.
                        if(result == 0 && cmd == 40985) {
                            OnGetDetectAbsentRes(response_string, requestParam.getOpt());
                        }
                        break;
                    }
                    case 59: {
                        // A save with any other result or command is reported as failed.
                        if(result == 0 && cmd == 40985) {
                            mDetectAbsentHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                        }else {
                            mDetectAbsentHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                        }
                        break;
                    }

                }
                // Cleared after every matched reply, success or not, so the user can act again.
                mCanDoFlag = false;

            }
            // Lets stopResponseThread's wait loop finish.
            mResposeThreadExitFlag = true;
        }
    }
    public class CheckRequestThread implements Runnable {

        @Override
        public void run() {
            while (mCheckResponseThreadFlag) {
                // Expired entries are gathered first and removed after the scan, all while the
                // lock is held.
                ConcurrentHashMap<String, RequestParam> invalid_request_map = new ConcurrentHashMap<String, RequestParam>();
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String seqno_string = entry.getKey();
                    RequestParam requestParam = entry.getValue();

                    int curTime = requestParam.getTime();
                    // Each pass adds one to an entry's counter and sleeps a second. With a counter
                    // starting at 0, passes 1 to 46 raise it to 46 and the 47th pass drops the
                    // entry, about 47 seconds after sending.
                    if (curTime > 45) {
                        invalid_request_map.put(seqno_string, requestParam);
                        // Expiry releases the busy flag so the user can retry after a request goes
                        // unanswered.
                        mCanDoFlag = false;
                    } else {
                        requestParam.setTime(curTime + 1);
                        mRequestMap.replace(seqno_string, requestParam);
                    }
                }

                for (Map.Entry<String, RequestParam> entry : invalid_request_map.entrySet()) {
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

}
