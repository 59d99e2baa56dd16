/*
 * Lets the user view and edit retrograde-detection settings of one device, identified by a Uid,
 * per channel and per detection zone, and save them back to the device. Settings start from a JSON
 * extra for channel 1 and live in a static map keyed by channel, which static getters read to
 * expose the current channel's zone points and scales. Reads (opt 0x36) and writes (opt 0x3a) go
 * out through CloudEyeAPI.TranControlv4 and are recorded by sequence number in a pending-request
 * map under a fair lock. A polling thread matches responses to that map, a second thread drops
 * requests left unanswered too long, and a Handler carries results back to the UI thread. onResume
 * starts both threads and onPause stops them, so requests are matched only while the screen is in
 * the foreground.
 */
package com.ml.cloudEye4AIPlusEN.smartConfig2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
 * UI-thread code and the two worker runnables share mRequestMap, mCanDoFlag and the thread flags;
 * the settings map and current channel are static and so outlive any one instance.
 */
public class RetrogradeActivity2 extends BaseActivity implements View.OnClickListener{
     LinearLayout mTimeLayout, mZoneLayout, mLinkLayout, mDetectLayout, mTargetLayout, mCHLayout;
     TextView mSaveTextView, mIsenableTextView, mDetectTextView, mTargetTextView, mCHTextView;
     View mCover1Layout;
     ImageView mBackView;
     /**
      * Built during field initialisation, so it binds to the looper of the thread creating the
      * activity; worker threads post through it to reach the views.
      */
     RetrogradeHandler mRetrogradeHandler = new RetrogradeHandler(this);
     /**
      * Bundle keys under which handleMessage reads the popup's chosen item back; each pairs with
      * the MSG_SET_* code of the same kind below.
      */
     String SET_DETECT = "set_detect";
     String SET_TARGET = "set_target";
     String SET_CH = "set_ch";
     /**
      * Message codes handed to PopupUtils and matched in RetrogradeHandler; they must differ from
      * 0x36 (54), 0xc9 and 0xca, which the same handler also uses.
      */
     final int MSG_SET_DETECT = 111;
     final int MSG_SET_TARGET = 112;
     final int MSG_SET_CH = 113;
     EditText mTargetthanEditText;
     SwitchButton mEnableSwitch;
     String mUid = "";
     String tempString = "";
     /**
      * Number of channels from the extras; init turns it into the labels "1" to mChanNum, so 0
      * leaves the channel list empty.
      */
     int mChanNum = 0; //通道数
     /**
      * Run flags: each worker loop keeps going while its flag is true.
      */
     volatile boolean mResposeThreadFlag = false;
     volatile boolean mCheckResponseThreadFlag = false;
     /**
      * Exit flags: true means no loop is running; each loop sets its own flag back to true as it
      * leaves, and stopResponseThread waits on these.
      */
     volatile boolean mResposeThreadExitFlag = true;
     volatile boolean mCheckResponseThreadExitFlag = true;
     /**
      * The response runnable is started on an unnamed Thread, while the check runnable's Thread is
      * kept in mCheckThread so stopResponseThread can interrupt its sleep.
      */
     ResponseThread mResponseThread = null;
     CheckRequestThread mCheckRequestThread = null;
     private Thread mCheckThread = null;
     /**
      * Pending requests keyed by the sequence number as a string; entries are added after a
      * successful send and removed when a matching response arrives, when they time out, or on
      * stop.
      */
     ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<String, RequestParam>();
     /**
      * Fair lock: the sending methods hold it across the send and the insert, so a response that
      * arrives at once waits in ResponseThread until its entry exists.
      */
     private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);    //guards mRequestMap
     /**
      * Order matters: the list index is the objType value, so person is 0, car 1 and all 2 in both
      * setView and saveView.
      */
     List<String> mObjectTypeLists = new ArrayList<>(); //设置目标类型的数据
     List<String> mCHLists = new ArrayList<>(); //设置通道的数据
     Gson gson = new Gson();
     /**
      * Posted by ResponseThread when a 0x3a write response arrives; success needs result 0 and cmd
      * 0xa019.
      */
     final int  MSG_SAVE_SUCCEED = 0xc9;
     final int  MSG_SAVE_FAILED = 0xca;
     /**
      * Busy flag: set before a save or channel read; cleared by a failed send, by ResponseThread
      * after any matched response, by the timeout thread, or by stopResponseThread. Save and
      * channel clicks are refused while it is true.
      */
     boolean mCanDoFlag = false;  //是否有命令正在执行
     /**
      * Static so getPointMap, getPointAB and getScaleMap can read them without an instance;
      * onCreate resets both when the intent carries extras.
      */
     static ConcurrentHashMap<Integer, RetrogradeParam2> mRetrogradeMap = new ConcurrentHashMap<Integer, RetrogradeParam2>();
     static int mCurChannel = 1;
    /**
     * Reads Uid, channel count and the initial settings JSON from the extras before the layout is
     * set. With no extras the static map and channel keep whatever an earlier instance left.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            mUid = bundle.getString("Uid");
            mChanNum = bundle.getInt("channel");
            // The static state may hold data from a previous screen, so it is reset before the new
            // settings are loaded.
            mCurChannel = 1;
            mRetrogradeMap.clear();
            String string4temp = bundle.getString("Retrograde");
            LogUtils.e("======string4temp==="+string4temp);
            if (!TextUtils.isEmpty(string4temp))
            {
                // Only a parse with result 0 is stored, and always under channel 1; otherwise
                // setView later finds no entry and locks the controls.
                RetrogradeParam2 param2 = gson.fromJson(string4temp, RetrogradeParam2.class);
                if (param2 != null && param2.getResult() == 0) {
                    mRetrogradeMap.put(1, param2);
                }
            }

        }
        // The layout must be set before init, which looks up its views.
        setContentView(R.layout.activity_retrograde2);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Wires views and listeners, builds the target and channel lists, then shows the current
     * zone's stored values.
     */
    public void init()
    {
        mBackView = findViewById(R.id.retrograde_back);
        mSaveTextView = findViewById(R.id.retrograde_save);
        mIsenableTextView = findViewById(R.id.retrograde_enabletv1);
        mEnableSwitch = findViewById(R.id.retrograde_sw1);
        mTimeLayout = findViewById(R.id.retrograde_time);
        mZoneLayout = findViewById(R.id.retrograde_zone);
        mLinkLayout = findViewById(R.id.retrograde_link);
        mDetectLayout = findViewById(R.id.retrograde_detect);
        mDetectTextView = findViewById(R.id.retrograde_detect_tv);
        mTargetthanEditText = findViewById(R.id.retrograde_et1);
        mTargetLayout = findViewById(R.id.retrograde_targettype);
        mTargetTextView = findViewById(R.id.retrograde_targettype_tv);
        mCover1Layout = findViewById(R.id.retrograde_cover1);
        mCHLayout = findViewById(R.id.retrograde_ch);
        mCHTextView = findViewById(R.id.retrograde_ch_tv);
        mBackView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);
        mTimeLayout.setOnClickListener(this);
        mZoneLayout.setOnClickListener(this);
        mLinkLayout.setOnClickListener(this);
        mDetectLayout.setOnClickListener(this);
        mTargetLayout.setOnClickListener(this);
        mCHLayout.setOnClickListener(this);
        // Mirrors the switch into the status text and the cover: on hides the cover, off shows it.
        mEnableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    mIsenableTextView.setText(getString(R.string.enable_describe));
                    mCover1Layout.setVisibility(View.GONE);
                }
                else
                {
                    mIsenableTextView.setText(getString(R.string.close));
                    mCover1Layout.setVisibility(View.VISIBLE);
                    // Passing null to setOnClickListener still makes the cover clickable, so it
                    // takes taps without acting on them.
                    mCover1Layout.setOnClickListener(null);
                }
            }
        });
        mObjectTypeLists.add(getString(R.string.smart_string_person));
        mObjectTypeLists.add(getString(R.string.smart_string_car));
        mObjectTypeLists.add(getString(R.string.smart_string_all));
        // Labels are 1-based: with mChanNum 3 the list is "1", "2", "3".
        for (int i = 0; i < mChanNum; i++)
        {
            mCHLists.add(""+(i + 1));
        }

        // The zone text holds a 1-based number; subtracting one gives the index setView expects,
        // and non-numeric text would make Integer.valueOf throw.
        setView(Integer.valueOf(mDetectTextView.getText().toString()) - 1);

    }
    /**
     * Shows the current channel's enable state and the object type of zone detectNum (0-based);
     * with no stored entry it disables the switch and shows the cover and a toast instead.
     */
    public void setView(int detectNum)
    {  //===============拿到设置内容，赋值控件状态============//只设置当前区域的值
        if (mRetrogradeMap.get(mCurChannel) == null) {
            mCover1Layout.setVisibility(View.VISIBLE);
            mCover1Layout.setOnClickListener(null);
            AppUtil.showToast(getString(R.string.smart_string_save_no_data));
            mEnableSwitch.setClickable(false);
            mEnableSwitch.setEnabled(false);
            // setChecked(false) also fires the listener set in init, which sets the closed text
            // and cover.
            mEnableSwitch.setChecked(false);
            return;
        }

        RetrogradeParam2 param2 = mRetrogradeMap.get(mCurChannel);
        if (param2 != null && param2.getData() != null)
        {
            RetrogradeParam2.DataBean dataBean = param2.getData();
            mEnableSwitch.setClickable(true);
            mEnableSwitch.setEnabled(true);
            // Only the value 1 counts as enabled; any other value shows the switch off.
            if (dataBean.getEnableRetrograde() == 1)
            {
                mEnableSwitch.setChecked(true);
                mIsenableTextView.setText(getString(R.string.enable_describe));
                mCover1Layout.setVisibility(View.GONE);
            }else
            {
                mEnableSwitch.setChecked(false);
                mIsenableTextView.setText(getString(R.string.close));
                mCover1Layout.setVisibility(View.VISIBLE);
                mCover1Layout.setOnClickListener(null);
            }
            if (dataBean.getRetrogradeDetParam() != null) {
                List<RetrogradeParam2.DataBean.RetrogradeDetParamBean> lists = dataBean.getRetrogradeDetParam();
                LogUtils.e("------lists------"+detectNum);
                // Out-of-range zones or object types leave the target text as it was. Example:
                // detectNum 2 with four zones reads zone 3, and objType 1 shows the car label.
                if (detectNum < lists.size()) {
                    RetrogradeParam2.DataBean.RetrogradeDetParamBean retrogradeDetParamBean = lists.get(detectNum);
                    if (retrogradeDetParamBean.getObjType() < mObjectTypeLists.size()) {
                        mTargetTextView.setText(mObjectTypeLists.get(retrogradeDetParamBean.getObjType()));
                    }
                }
            }
        }

    }
    /**
     * Maps each 1-based zone number to its outline: CounterPoint entries from index 3 on, x
     * divided by 704 and y by 576, then the index 3 point again so the last point equals the
     * first. With seven entries, indices 3 to 6 give four points plus the repeat, five in all;
     * with three or fewer entries the zone's list is empty but its key is still present.
     */
    public static Map<Integer, List<PointParam>> getPointMap(){
        Map<Integer, List<PointParam>> map = new HashMap<>();
        RetrogradeParam2 param2 = mRetrogradeMap.get(mCurChannel);
        if (param2 != null && param2.getData() != null)
        {
            RetrogradeParam2.DataBean dataBean = param2.getData();
            if (dataBean.getRetrogradeDetParam() != null) {
                List<RetrogradeParam2.DataBean.RetrogradeDetParamBean> lists = dataBean.getRetrogradeDetParam();
                for (int i= 0; i < lists.size(); i++)
                {
                    RetrogradeParam2.DataBean.RetrogradeDetParamBean retrogradeDetParamBean = lists.get(i);
                    List<List<Float>> pointlist = retrogradeDetParamBean.getCounterPoint();
                    List<PointParam> PointParamlists = new ArrayList<>();
                    if (pointlist != null && pointlist.size() > 0)
                    {
                        // Example: a point (352, 288) becomes (0.5, 0.5).
                        for (int j = 3; j < pointlist.size(); j ++)
                        {
                            List<Float> points = pointlist.get(j);
                            PointParam pointParam = new PointParam( points.get(0) / 704f ,points.get(1)/ 576f);
                            PointParamlists.add(pointParam);
                        }
                        if (pointlist.size() > 3) {
                            PointParam pointParam = new PointParam(pointlist.get(3).get(0) / 704.0f, pointlist.get(3).get(1) / 576.0f);
                            PointParamlists.add(pointParam);
                        }
                    }

                    map.put(i+1, PointParamlists);
                }
            }

        }
        return map;
    }
    /**
     * Maps each 1-based zone number to the two points at CounterPoint indices 1 and 2, scaled as
     * in getPointMap; zones with fewer than three entries get an empty list. Index 0 is read by
     * neither method.
     */
    public static Map<Integer, List<PointParam>> getPointAB(){
        Map<Integer, List<PointParam>> map = new HashMap<>();
        RetrogradeParam2 param2 = mRetrogradeMap.get(mCurChannel);
        if (param2 != null && param2.getData() != null)
        {
            RetrogradeParam2.DataBean dataBean = param2.getData();
            if (dataBean.getRetrogradeDetParam() != null) {
                List<RetrogradeParam2.DataBean.RetrogradeDetParamBean> lists = dataBean.getRetrogradeDetParam();
                for (int i= 0; i < lists.size(); i++)
                {
                    RetrogradeParam2.DataBean.RetrogradeDetParamBean retrogradeDetParamBean = lists.get(i);
                    List<List<Float>> pointlist = retrogradeDetParamBean.getCounterPoint();
                    List<PointParam> PointParamlists = new ArrayList<>();
                    if (pointlist != null && pointlist.size() > 2)
                    {
                        PointParamlists.add(new PointParam( pointlist.get(1).get(0) / 704f ,pointlist.get(1).get(1)/ 576f));
                        PointParamlists.add(new PointParam( pointlist.get(2).get(0) / 704f ,pointlist.get(2).get(1)/ 576f));
                    }

                    map.put(i+1, PointParamlists);
                }
            }

        }
        return map;
    }

    /**
     * Maps each 1-based zone number to that zone's scale for the current channel; returns an empty
     * map when nothing is stored.
     */
    public static Map<Integer, Integer> getScaleMap(){
        Map<Integer, Integer> map = new HashMap<>();
        RetrogradeParam2 param2 = mRetrogradeMap.get(mCurChannel);
        if (param2 != null && param2.getData() != null)
        {
            RetrogradeParam2.DataBean dataBean = param2.getData();
            if (dataBean.getRetrogradeDetParam() != null) {
                List<RetrogradeParam2.DataBean.RetrogradeDetParamBean> lists = dataBean.getRetrogradeDetParam();
                for (int i= 0; i < lists.size(); i++)
                {
                    RetrogradeParam2.DataBean.RetrogradeDetParamBean retrogradeDetParamBean = lists.get(i);
                    map.put(i+1, retrogradeDetParamBean.getScale());
                }
            }

        }
        return map;
    }
    /**
     * Writes the on-screen choices back into the stored settings for the current channel before a
     * save or zone change. It returns false only when the channel has no entry, after locking the
     * controls; with an entry it returns true even when data is null and nothing is written.
     */
    public boolean saveView(int detecttype)
    {
        if (mRetrogradeMap.get(mCurChannel) == null) {
            mCover1Layout.setVisibility(View.VISIBLE);
            mCover1Layout.setOnClickListener(null);
            mEnableSwitch.setClickable(false);
            mEnableSwitch.setEnabled(false);
            mEnableSwitch.setChecked(false);
            AppUtil.showToast(getString(R.string.smart_string_save_no_data));
            return false;
        }

        RetrogradeParam2 param2 = mRetrogradeMap.get(mCurChannel);
        if (param2 != null && param2.getData() != null) {
            RetrogradeParam2.DataBean dataBean = param2.getData();
            if (dataBean.getRetrogradeDetParam() != null && detecttype < dataBean.getRetrogradeDetParam().size()) {
                List<RetrogradeParam2.DataBean.RetrogradeDetParamBean> lists = dataBean.getRetrogradeDetParam();
                // detecttype is the 0-based zone index taken from the detect text view. As in
                // setView, a zone number above the list size skips the zone update.
                RetrogradeParam2.DataBean.RetrogradeDetParamBean retrogradeDetParamBean = lists.get(detecttype);
                // The object type becomes the index of the label matching the target text; if no
                // label matches, objType keeps its old value.
                for (int i = 0; i < mObjectTypeLists.size(); i++) {
                    if (mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i))) {
                        retrogradeDetParamBean.setObjType(i);
                        break;
                    }
                }
                lists.set(detecttype, retrogradeDetParamBean);
                dataBean.setRetrogradeDetParam(lists);
            }
            RetrogradeParam2.DataBean.RetrogradeDetHandleTypeBean retrogradeDetHandleType = dataBean.getRetrogradeDetHandleType();
            // Alarm-output entries of -1 are written as 0, others are kept: [-1, 2, -1] becomes
            // [0, 2, 0].
            if (retrogradeDetHandleType.getRelAlarmOut() != null)
            {
                List<Integer> lists = retrogradeDetHandleType.getRelAlarmOut();
                LogUtils.e("========getRelAlarmOut===="+lists);
                List<Integer> templists = new ArrayList<>();
                for (int i = 0; i < lists.size(); i++)
                {
                    if (lists.get(i) == -1) {
                        // templists holds exactly i items here, so add(i, 0) appends at the same
                        // position the value came from.
                        templists.add(i,0);
                    }else
                        templists.add(lists.get(i));
                }
                retrogradeDetHandleType.setRelAlarmOut(templists);
            }
            dataBean.setRetrogradeDetHandleType(retrogradeDetHandleType);
            // The enable flag comes from the switch: 1 when checked, 0 when not.
            dataBean.setEnableRetrograde(mEnableSwitch.isChecked() ? 1 : 0);
            param2.setData(dataBean);
            // replace acts only on an existing key; the null check at the top guarantees the
            // channel has one.
            mRetrogradeMap.replace(mCurChannel, param2);
        }
        return true;
    }
    /**
     * Sends the current channel's stored settings as a write request with opt 0x3a; the result
     * reaches the user as a toast through MSG_SAVE_SUCCEED or MSG_SAVE_FAILED.
     */
    public void save()
    {
        long hUserId = CloudEyeAPP.getUserId(mUid);
        // The toast treats a user id of 0 as the device being offline, so the busy flag is cleared
        // and nothing is sent.
        if (hUserId == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            mCanDoFlag = false;
            return;
        }
        if (mRetrogradeMap.get(mCurChannel) != null)
        {
            RetrogradeParam2.DataBean param2 = mRetrogradeMap.get(mCurChannel).getData();
            String data = gson.toJson(param2);
            LogUtils.e("==data=="+data);
            setRetrograde(hUserId, "frmRetrogradeDectPara", mCurChannel, 0x3a, param2);
        }
    }
    /**
     * Popups are a third of the screen wide; the zone and target popups wrap their height, while
     * the channel popup uses a third of the screen height.
     */
    @Override
    public void onClick(View v) {
        int width = ScreenUtil.getSrceenWidth(RetrogradeActivity2.this) / 3;
        int height = ScreenUtil.getSrceenHeightv2(RetrogradeActivity2.this) / 3;
        switch (v.getId())
        {
            case R.id.retrograde_back:
                finish();
                break;
            case R.id.retrograde_save:
                // A second save while one is pending is refused with a toast; the flag is set
                // before saveView so repeated taps are caught.
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                mCanDoFlag = true;
                if (saveView(Integer.valueOf(mDetectTextView.getText().toString()) - 1))
                {
                    save();
                }

                break;
            case R.id.retrograde_time:
                // The time, zone and link screens each get the origin code 3, the Uid and the
                // current channel.
                Intent intent = new Intent(this, TheirtimeActivity2.class);
                Bundle bundle = new Bundle();
                bundle.putInt(SmartConfigActivity.FROM_SOME, 3);
                bundle.putString("Uid", mUid);
                bundle.putInt("channel", mCurChannel);
                intent.putExtras(bundle);
                startActivity(intent);

                break;
            case R.id.retrograde_zone:
                Intent intent1 = new Intent(this, ZonesettingActivity2.class);
                Bundle bundle1 = new Bundle();
                bundle1.putInt(SmartConfigActivity.FROM_SOME, 3);
                bundle1.putString("Uid", mUid);
                bundle1.putInt("channel", mCurChannel);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
            case R.id.retrograde_link:
                Intent intent2 = new Intent(this, LinkConfigActivity2.class);
                Bundle bundle2 = new Bundle();
                bundle2.putInt(SmartConfigActivity.FROM_SOME, 3);
                bundle2.putString("Uid", mUid);
                bundle2.putInt("channel", mCurChannel);
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;
            case R.id.retrograde_detect://===保存好当前的值~
                // The current zone's edits are stored first so picking another zone keeps them;
                // without channel data the popup does not open.
                if (!saveView(Integer.valueOf(mDetectTextView.getText().toString()) - 1))
                    break;
                List<String> mlists = new ArrayList<>();
                // The zone list is fixed at four entries, "1" to "4", whatever the stored zone
                // count.
                for (int i = 1; i < 5; i++)
                {
                    mlists.add(""+i);
                }
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
                PopupUtils.initCommonListWindow(this, mRetrogradeHandler, mlists, width, height, SET_DETECT, MSG_SET_DETECT);
                // A tap while the popup is open closes it instead.
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }


                break;
            case R.id.retrograde_targettype:
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
                PopupUtils.initCommonListWindow(this, mRetrogradeHandler, mObjectTypeLists, width, height, SET_TARGET, MSG_SET_TARGET);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }

                break;
            case R.id.retrograde_ch:

                // Switching channel is refused while a request is pending, which matters because
                // the handler stores read results under whatever mCurChannel is when they arrive.
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                // The current channel is passed along with the list; the choice comes back as
                // MSG_SET_CH.
                PopupUtils.initCommonListWindow2(this, mRetrogradeHandler, mCHLists, width, height, SET_CH, MSG_SET_CH, mCurChannel);
                if (!PopupUtils.mCommonListWindow2.isShowing()) {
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
     * Starts the workers and clears the busy flag, since stopResponseThread in onPause emptied the
     * pending map.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startResponseThread();

        mCanDoFlag = false;
    }

    /**
     * Stops and waits for both workers; pending requests are discarded, so replies arriving later
     * are ignored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopResponseThread();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Starts each worker only if its runnable is null, so repeated calls start no duplicates;
     * flags are set before start so the loop runs and stopResponseThread has something to wait
     * for.
     */
    public void startResponseThread()
    {
        LogUtils.i("startResponseThread begin");

        if (mResponseThread == null)
        {
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            new Thread(mResponseThread).start();
        }

        if (mCheckRequestThread == null)
        {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            mCheckThread = new Thread(mCheckRequestThread);
            mCheckThread.start();
        }

        LogUtils.i("startResponseThread end");
    }
    /**
     * Runs on the UI thread and blocks until both worker loops see their flags cleared. That takes
     * up to about 40 ms for the response loop; the timeout loop's one-second sleep is interrupted.
     */
    public void stopResponseThread()
    {
        LogUtils.i("stopResponseThread begin");
        // Clearing the run flags first lets each loop finish its current pass and exit.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        if (mCheckThread != null) {
            mCheckThread.interrupt();
        }

        while (mResposeThreadExitFlag != true)
        {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


        while (mCheckResponseThreadExitFlag != true)
        {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Resetting the runnables to null lets the next startResponseThread create fresh workers.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;

        // Pending entries are dropped under the lock, so a late response finds no entry and is
        // skipped.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mCanDoFlag = false;
        mLock4RequestMap.unlock();
        LogUtils.i("stopResponseThread end");
    }
    /**
     * Once a second, ages every pending request by one tick and removes those whose counter is
     * already above 45, clearing the busy flag for each. Example: a counter that has reached 46 is
     * removed on the following pass.
     */
    public class CheckRequestThread implements Runnable
    {
        @Override
        public void run() {

            // Expired keys are collected during the scan and removed in a second loop, both while
            // the lock is held.
            ConcurrentHashMap<String, RequestParam> invalid_request_map = new ConcurrentHashMap<String, RequestParam>();

            while (mCheckResponseThreadFlag == true)
            {
                invalid_request_map.clear();

                mLock4RequestMap.lock();

                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet())
                {
                    String seqno_string = entry.getKey();
                    RequestParam requestParam = entry.getValue();

                    int curTime = requestParam.getTime();
                    if (curTime > 45)
                    {
                        invalid_request_map.put(seqno_string, requestParam);
                        mCanDoFlag = false;
                        continue;
                    }

                    curTime++;
                    requestParam.setTime(curTime);
                    mRequestMap.replace(seqno_string, requestParam);
                }

                for (Map.Entry<String, RequestParam> entry : invalid_request_map.entrySet())
                {
                    String seqno_string = entry.getKey();
                    mRequestMap.remove(seqno_string);
                }

                mLock4RequestMap.unlock();

                // When interrupted the sleep ends early; the loop then rechecks its flag, exits
                // and sets its exit flag.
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
     * Polls CloudEyeAPI for responses, matches each to a pending request by sequence number, and
     * dispatches by the request's opt code. Anything that touches views is posted to
     * mRetrogradeHandler, since this runs off the UI thread.
     */
    public class ResponseThread implements Runnable
    {
        //每40ms検索今回Responseメッセージがあるかどうか
        @Override
        public void run() {

            while(mResposeThreadFlag == true)
            {
                String response_string = CloudEyeAPI.GetResponse(40);
                if(response_string == null || TextUtils.isEmpty(response_string))
                    continue;
                Gson gson = new Gson();
                Responsev2Param responsev2Param = gson.fromJson(response_string, Responsev2Param.class);
                // Only the header fields seqNo, result and cmd are read here; for reads the body
                // is parsed again in OnGetRetrogradeRes.
                int seqno = responsev2Param.getHeader().getSeqNo();
                int result = responsev2Param.getHeader().getResult();
                int cmd = responsev2Param.getHeader().getCmd();

                String seqno_string = String.valueOf(seqno);
                mLock4RequestMap.lock();
                // Responses with no pending entry, such as timed-out or discarded requests, are
                // skipped; removing the entry under the lock means each sequence number matches
                // once.
                RequestParam requestParam = mRequestMap.get(seqno_string);
                if(requestParam ==null)
                {
                    mLock4RequestMap.unlock();
                    continue;
                }
                mRequestMap.remove(seqno_string);
                mLock4RequestMap.unlock();
                LogUtils.e(AppUtil.getTopStackInfo() + " Result["+result+":"+cmd+response_string+"]");
                switch (requestParam.getOpt()) {
                    // A read succeeds only with result 0 and cmd 0xa019; a failed read posts
                    // nothing, so the controls stay locked as MSG_SET_CH left them.
                    case 0x36://54
                        if (result == 0 && cmd == 0xa019) {
                            OnGetRetrogradeRes(response_string, requestParam.getOpt());
                        }
                        break;
                    case 0x3a://58
                        // Writes report either way: success needs result 0 and cmd 0xa019,
                        // anything else posts the failure toast.
                        if (result == 0 && cmd == 0xa019)
                        {
                            mRetrogradeHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                        } else {
                            mRetrogradeHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                        }
                        break;

                }
                // Any matched response clears the busy flag, even when two requests are pending
                // after a save followed by a channel switch.
                mCanDoFlag = false;
            }

            mResposeThreadExitFlag = true;
        }
    }

    /**
     * Runs on the UI thread and applies popup choices, save results and read results to the views
     * and the static settings map.
     */
    public class RetrogradeHandler extends Handler {
        public final WeakReference<RetrogradeActivity2> retrogradeActivity;

        public RetrogradeHandler(RetrogradeActivity2 reference) {
            retrogradeActivity = new WeakReference<RetrogradeActivity2>(reference);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            Bundle bundle;
            switch (msg.what) {
                // msg.obj is the binary-data string forwarded by OnGetRetrogradeRes; a result of 0
                // stores it under mCurChannel, which MSG_SET_CH has already set to the channel
                // that was read.
                case 0x36:
                    LogUtils.e("==Requst_NVR_CounterWire======" + msg.obj.toString());
                    if (!TextUtils.isEmpty(msg.obj.toString())) {
                        RetrogradeParam2 param2 = gson.fromJson(msg.obj.toString(), RetrogradeParam2.class);
                        if (param2 != null)
                            LogUtils.e("==222222======" + param2.getResult());
                        if (param2 != null && param2.getResult() == 0) {
                            if (mRetrogradeMap.get(mCurChannel) != null) {
                                mRetrogradeMap.replace(mCurChannel, param2);
                            } else {
                                mRetrogradeMap.put(mCurChannel, param2);
                            }
                            //===============拿到设置内容，赋值控件状态============//只设置当前区域的值
                            setView(Integer.valueOf(mDetectTextView.getText().toString()) - 1);
                        } else {
                            // On failure the same text is parsed as an error; only the error
                            // string FrontNotsupport also disables the switch, and in either case
                            // the switch is turned off and the cover shown.
                            NVRErrorParam param = gson.fromJson(msg.obj.toString(), NVRErrorParam.class);
                            if (param != null && param.getErrorString().equals("FrontNotsupport"))
                            {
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
                case MSG_SAVE_SUCCEED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_succeed));
                    break;
                case MSG_SAVE_FAILED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_failed));
                    break;
                // Shows the chosen zone and refreshes its values: choosing "3" calls setView(2).
                case MSG_SET_DETECT:
                    bundle = msg.getData();
                    mDetectTextView.setText(bundle.getString(SET_DETECT));
                    int type = Integer.parseInt(bundle.getString(SET_DETECT));
                    setView(type - 1);
                    break;
                // Only the label changes here; the stored objType is updated by the next saveView.
                case MSG_SET_TARGET:
                    bundle = msg.getData();
                    mTargetTextView.setText(bundle.getString(SET_TARGET));
                    break;
                // Locks the controls until the new channel's data arrives, then either asks
                // whether to save the old channel first or, with no data stored, switches at once.
                case MSG_SET_CH:  //======重新对通道进行赋值==================
                    bundle = msg.getData();
                    final String temp = bundle.getString(SET_CH);
                    mCover1Layout.setVisibility(View.VISIBLE);
                    mCover1Layout.setOnClickListener(null);
                    mEnableSwitch.setClickable(false);
                    mEnableSwitch.setEnabled(false);
                    if (mRetrogradeMap.get(mCurChannel) != null) {
                        final AlertDialog.Builder normalDialog =
                                new AlertDialog.Builder(RetrogradeActivity2.this);
                        normalDialog.setIcon(R.mipmap.notice);
                        normalDialog.setTitle(CloudEyeAPP.getInstance().getString(R.string.prompt));
                        normalDialog.setMessage(CloudEyeAPP.getInstance().getString(R.string.smart_string_save_this));
                        normalDialog.setPositiveButton(CloudEyeAPP.getInstance().getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // save() runs before mCurChannel changes, so it writes the
                                        // old channel; the new channel is read afterwards, and
                                        // both requests can be pending at once.
                                        if (saveView(Integer.valueOf(mDetectTextView.getText().toString()) - 1)) {
                                            save();
                                            mEnableSwitch.setChecked(false);
                                            mCHTextView.setText(temp);
                                            // From here on the handler stores read results under
                                            // the new channel number.
                                            mCurChannel = Integer.parseInt(temp);

                                            long hUserId = CloudEyeAPP.getUserId(mUid);
                                            if (hUserId == 0) {
                                                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                                                return;
                                            }
                                            mCanDoFlag = true;
                                            getRetrograde(hUserId, "frmRetrogradeDectPara", mCurChannel, 0x36);

                                        }
                                    }
                                });
                        normalDialog.setNegativeButton(CloudEyeAPP.getInstance().getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancel switches without writing the screen's edits into
                                        // the stored settings.
                                        mEnableSwitch.setChecked(false);
                                        mCHTextView.setText(temp);
                                        mCurChannel = Integer.parseInt(temp);
                                        long hUserId = CloudEyeAPP.getUserId(mUid);
                                        if (hUserId == 0) {
                                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                                            return;
                                        }
                                        mCanDoFlag = true;
                                        getRetrograde(hUserId, "frmRetrogradeDectPara", mCurChannel, 0x36);
                                        dialog.dismiss();
                                    }
                                });
                        normalDialog.show();
                    } else {
                        // No stored data for the old channel, so there is nothing to save before
                        // switching.
                        mEnableSwitch.setChecked(false);
                        mCHTextView.setText(temp);
                        mCurChannel = Integer.parseInt(temp);
                        long hUserId = CloudEyeAPP.getUserId(mUid);
                        if (hUserId == 0) {
                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                            return;
                        }
                        mCanDoFlag = true;
                        getRetrograde(hUserId, "frmRetrogradeDectPara", mCurChannel, 0x36);

                    }
                    break;

            }
        }
    }
    /**
     * Called on the response thread for a successful read; forwards the binary data to the handler
     * with what set to the request's opt, but only when the data is non-null and its stated size
     * is above 0.
     */
    public void OnGetRetrogradeRes(String response_string, int what)
    {
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(response_string, Responsev24TranControl.class);
        String string4BinaryData;
        int size4BinaryData;
        if(responsev24TranControl == null ||responsev24TranControl.getParam() == null)
            return;

        string4BinaryData = responsev24TranControl.getParam().getBinaryData();
        size4BinaryData = responsev24TranControl.getParam().getDataSize();
        LogUtils.e("rrrrrr========="+size4BinaryData +"======"+ (string4BinaryData == null ? 0 : string4BinaryData.length()));

        if(string4BinaryData != null && size4BinaryData > 0)
        {
            Message message = mRetrogradeHandler.obtainMessage();
            message.what = what;
            message.obj = string4BinaryData;
            mRetrogradeHandler.sendMessage(message);
        }
    }

    /**
     * Sends a read request for channel ch with type 0 and no data, and records it as pending with
     * opt requstOpt. The sequence number comes back through the one-element seqno array; when
     * TranControlv4 returns 0 it clears the busy flag and returns false.
     */
    public boolean getRetrograde(long userId, String urldata, int ch, int requstOpt)
    {
        int seqno[] = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(0);
        param.setUrlSize(urldata.length());
        param.setUrlData(urldata);
        BinaryDataParam binaryDataParam = new BinaryDataParam();
        binaryDataParam.setCh(ch);
        binaryDataParam.setType(0);
        String string4binary = gson.toJson(binaryDataParam);
        param.setBinaryData(string4binary);
        // Size here is the string's char count.
        param.setBinarySize(string4binary.length());
        String string4Request = gson.toJson(param);
        LogUtils.e("==string4Request===="+string4Request);

        // The lock spans the send and the insert, so ResponseThread, which locks before its
        // lookup, cannot look up this sequence number before it is recorded.
        mLock4RequestMap.lock();
        int result = CloudEyeAPI.TranControlv4(userId, string4Request, seqno);
        if( result == 0)
        {
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());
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
     * Same flow as getRetrograde, but the binary part carries type 1 and the settings data.
     */
    public boolean setRetrograde(long userId, String urldata, int ch, int requstOpt, RetrogradeParam2.DataBean data)
    {
        int seqno[] = new int[1];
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
        try {
            // Size is the UTF-8 byte count, which differs from the char count for non-ASCII text:
            // "é" is one char but two bytes. Every Java platform supports UTF-8, so the catch is
            // not expected to run.
            param.setBinarySize(string4binary.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String string4Request = gson.toJson(param);
        LogUtils.e("==string4Request===="+string4Request);

        mLock4RequestMap.lock();
        int result = CloudEyeAPI.TranControlv4(userId, string4Request, seqno);
        if( result == 0)
        {
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());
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

}
