/*
 * Edits a device's retrograde-detection settings: four wire entries, an on/off switch and a target
 * type for each wire, sent to the device as JSON over CloudEyeAPI transparent-control requests.
 * The starting configuration arrives as JSON in the launching intent. onCreate parses it and init
 * splits it into four static wire beans, which the static getters turn into point, direction and
 * area maps keyed 1 to 4. User actions send requests through getSmartTime or setRetrograde, and
 * each records its sequence number in mRequestMap under mLock4RequestMap. While the activity is
 * resumed, ResponseThread matches replies to those entries and CheckRequestThread expires stale
 * ones, and RetrogradeHandler applies the results by updating views, showing toasts or opening
 * follow-up screens.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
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

public class RetrogradeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built while the activity is constructed, so the no-argument Handler constructor ties it to
     * the looper of that thread. Worker threads post messages here instead of touching views
     * themselves.
     */
    RetrogradeHandler mRetrogradeHandler = new RetrogradeHandler(RetrogradeActivity.this);
    /**
     * Bundle keys for the popup lists. Each is passed to PopupUtils with its matching message
     * code, and handleMessage reads the chosen text from the message data under the same key.
     */
    String SET_DETECT = "set_detect";
    String SET_TARGET = "set_target";
    final int MSG_SET_DETECT = 111;
    final int MSG_SET_TARGET = 112;
    /**
     * Device id taken from the intent extras. CloudEyeAPP.getUserId maps it to a connection
     * handle, where 0 is treated as offline, and it is forwarded to every screen opened from here.
     */
    String mUid = "";
    /**
     * Holds the linkage config from the REQUEST_LINK reply until the REQUEST_LINK_SOUND reply
     * arrives, so both can be handed to LinkConfigActivity together.
     */
    String tempString = "";


    SwitchButton mEnableSwitch;
    TextView mIsenableTextView;
    ImageView mBackView;
    TextView mSaveTextView;
    LinearLayout mTimeLayout, mZoneLayout, mLinkLayout, mDetectLayout, mTargetLayout;
    TextView mDetectTextView, mTargetTextView;
    EditText mTargetthanEditText;
    /**
     * Shown over the settings while detection is switched off and hidden while it is on.
     */
    View mCover1Layout;

    /**
     * Parsed incoming configuration; stays null when the intent carries no non-empty Retrograde
     * string.
     */
    RetrogradecheckParam mRetrogradecheckParam = null;
    /**
     * stopResponseThread clears the two loop flags to ask each worker to finish. Each worker sets
     * its exit flag as its last step, and stopResponseThread polls that flag. volatile makes these
     * writes visible across threads.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    /**
     * Non-null while a worker runs. startResponseThread only starts a worker whose field is null,
     * so repeated starts do not create duplicates.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    /**
     * Kept so stopResponseThread can interrupt the checker's one-second sleep.
     */
    private Thread mCheckThread = null;
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();//key string  seqno_string
    /**
     * Fair lock for map steps that must happen together: send-then-register in the request
     * methods, and lookup-then-remove in ResponseThread. The ConcurrentHashMap on its own makes
     * only single calls atomic.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    /**
     * Static so the static getters below can read the current wires without an instance. They
     * outlive any one activity, which is why init resets them before loading.
     */
    public static RetrogradecheckParam.RetrogradeBean.Device0Bean.Channel0Bean.WireId0Bean mWireId0Bean = null;
    public static RetrogradecheckParam.RetrogradeBean.Device0Bean.Channel0Bean.WireId1Bean mWireId1Bean = null;
    public static RetrogradecheckParam.RetrogradeBean.Device0Bean.Channel0Bean.WireId2Bean mWireId2Bean = null;
    public static RetrogradecheckParam.RetrogradeBean.Device0Bean.Channel0Bean.WireId3Bean mWireId3Bean = null;
    /**
     * Target type labels. A wire's objectType is an index into this list, in the order init adds
     * them: 0 person, 1 car, 2 all.
     */
    List<String> mObjectTypeLists = new ArrayList<>();

    Gson gson = new Gson();

    final int MSG_SAVE_SUCCEED = 201;
    final int MSG_SAVE_FAILED = 202;
    boolean mCanDoFlag = false;//true为正在设置中，不能再进行操作

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before setContentView, and init runs after it because init looks up
        // views. A missing or empty Retrograde string leaves mRetrogradecheckParam null, so init
        // falls back to empty wires.
        super.onCreate(savedInstanceState);
        Bundle bundle = null;
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            mUid = bundle.getString("Uid");
            String string4temp = bundle.getString("Retrograde");
            LogUtils.e("======string4temp===" + string4temp);
            if (!TextUtils.isEmpty(string4temp)) {
                Gson gson = new Gson();
                mRetrogradecheckParam = gson.fromJson(string4temp, RetrogradecheckParam.class);
            }
        }
        setContentView(R.layout.activity_retrograde);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The workers run only between onResume and onPause, so replies that arrive while the
        // activity is paused are not read by this screen.
        startResponseThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks the calling thread until both workers have finished and drops any pending
        // requests.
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

    public void init() {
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

        mBackView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);
        mTimeLayout.setOnClickListener(this);
        mZoneLayout.setOnClickListener(this);
        mLinkLayout.setOnClickListener(this);
        mDetectLayout.setOnClickListener(this);
        mTargetLayout.setOnClickListener(this);


        // Besides user toggles, this fires when init calls setChecked with a changed state.
        // Checked hides the cover; unchecked shows it and removes any click listener from it. save
        // reads the switch state again to set the enable value.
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

        // Order matters: the list index is the objectType value stored in the wire beans and sent
        // to the device.
        mObjectTypeLists.add(getString(R.string.smart_string_person));
        mObjectTypeLists.add(getString(R.string.smart_string_car));
        mObjectTypeLists.add(getString(R.string.smart_string_all));

        // Reset first because the static beans may still hold wires from an earlier instance of
        // this screen.
        mWireId0Bean = null;
        mWireId1Bean = null;
        mWireId2Bean = null;
        mWireId3Bean = null;
        // The loaded wires are used only when the whole path down to channel0 is present. Anything
        // shorter leaves all four beans null, and the defaults below are used.
        if (mRetrogradecheckParam != null
                && mRetrogradecheckParam.getRetrograde() != null
                && mRetrogradecheckParam.getRetrograde().getDevice0() != null
                && mRetrogradecheckParam.getRetrograde().getDevice0().getChannel0() != null
        ) {
            RetrogradecheckParam.RetrogradeBean.Device0Bean.Channel0Bean channel0Bean = mRetrogradecheckParam.getRetrograde().getDevice0().getChannel0();
            mWireId0Bean = channel0Bean.getWireId0();
            mWireId1Bean = channel0Bean.getWireId1();
            mWireId2Bean = channel0Bean.getWireId2();
            mWireId3Bean = channel0Bean.getWireId3();
            // Any enable value other than 1 is shown as disabled.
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
            // Fills the target label from wire 1 (mWireId0Bean).
            setView1();
        }

        // Any wire that is still null gets an empty bean with a non-null direction, min area and
        // vertex map. As a result, save always attaches four wire objects.
        if (mWireId0Bean == null) {
            mWireId0Bean = new RetrogradecheckParam.RetrogradeBean.Device0Bean.Channel0Bean.WireId0Bean();
            mWireId0Bean.setDirection(new RetrogradecheckParam.DirectionBean());
            mWireId0Bean.setMinArea(new RetrogradecheckParam.MinAreaBean());
            mWireId0Bean.setVerTexList(new HashMap<Integer, RetrogradecheckParam.VerTexBean>());
        }
        if (mWireId1Bean == null) {
            mWireId1Bean = new RetrogradecheckParam.RetrogradeBean.Device0Bean.Channel0Bean.WireId1Bean();
            mWireId1Bean.setDirection(new RetrogradecheckParam.DirectionBean());
            mWireId1Bean.setMinArea(new RetrogradecheckParam.MinAreaBean());
            mWireId1Bean.setVerTexList(new HashMap<Integer, RetrogradecheckParam.VerTexBean>());
        }
        if (mWireId2Bean == null) {
            mWireId2Bean = new RetrogradecheckParam.RetrogradeBean.Device0Bean.Channel0Bean.WireId2Bean();
            mWireId2Bean.setDirection(new RetrogradecheckParam.DirectionBean());
            mWireId2Bean.setMinArea(new RetrogradecheckParam.MinAreaBean());
            mWireId2Bean.setVerTexList(new HashMap<Integer, RetrogradecheckParam.VerTexBean>());
        }
        if (mWireId3Bean == null) {
            mWireId3Bean = new RetrogradecheckParam.RetrogradeBean.Device0Bean.Channel0Bean.WireId3Bean();
            mWireId3Bean.setDirection(new RetrogradecheckParam.DirectionBean());
            mWireId3Bean.setMinArea(new RetrogradecheckParam.MinAreaBean());
            mWireId3Bean.setVerTexList(new HashMap<Integer, RetrogradecheckParam.VerTexBean>());
        }
    }


    /**
     * Shows wire 1's target label. Only the upper bound of the index is checked. For example,
     * objectType 1 shows the car label, while 3 or more leaves the text unchanged.
     */
    public void setView1() {
        if (mWireId0Bean != null
                && mWireId0Bean.getObjectType() < mObjectTypeLists.size()
        ) {
            mTargetTextView.setText(mObjectTypeLists.get(mWireId0Bean.getObjectType()));
        }
    }

    /**
     * Same as setView1 for wire 2 (mWireId1Bean); setView3 and setView4 do the same for wires 3
     * and 4.
     */
    public void setView2() {
        if (mWireId1Bean != null
                && mWireId1Bean.getObjectType() < mObjectTypeLists.size()
        ) {
            mTargetTextView.setText(mObjectTypeLists.get(mWireId1Bean.getObjectType()));
        }
    }

    public void setView3() {
        if (mWireId2Bean != null
                && mWireId2Bean.getObjectType() < mObjectTypeLists.size()
        ) {
            mTargetTextView.setText(mObjectTypeLists.get(mWireId2Bean.getObjectType()));
        }
    }

    public void setView4() {
        if (mWireId3Bean != null
                && mWireId3Bean.getObjectType() < mObjectTypeLists.size()
        ) {
            mTargetTextView.setText(mObjectTypeLists.get(mWireId3Bean.getObjectType()));
        }
    }

    /**
     * 外部进行集合数据获取
     */

    public static Map<Integer, List<PointParam>> getPointMap() {
        // Builds one closed outline per wire, keyed 1 to 4 for mWireId0Bean to mWireId3Bean, and
        // leaves out wires whose vertex map is null or empty. For each wire it reads vertexCnt
        // points from the vertex map using keys 0 to vertexCnt-1, then appends the first point
        // again. For example, vertexCnt 3 with points A, B, C gives the list A, B, C, A.
        Map<Integer, List<PointParam>> map = new HashMap<Integer, List<PointParam>>();
        if (mWireId0Bean != null) {
            // JsontoList is called on each bean before its vertex map is read.
            mWireId0Bean.JsontoList();
            if (mWireId0Bean.getVerTexList() != null
                    && mWireId0Bean.getVerTexList().size() > 0) {
                List<PointParam> lists = new ArrayList<>();
                for (int i = 0; i < mWireId0Bean.getVertexCnt(); i++) {
                    RetrogradecheckParam.VerTexBean verTexBean = mWireId0Bean.getVerTexList().get(i);
                    // The bean's coordinates are cast to float for PointParam.
                    PointParam p = new PointParam((float) verTexBean.getX(), (float) verTexBean.getY());
                    lists.add(p);
                }
                // Repeats vertex 0 at the end, closing the outline back to its start.
                lists.add(new PointParam((float) mWireId0Bean.getVerTexList().get(0).getX(), (float) mWireId0Bean.getVerTexList().get(0).getY()));
                map.put(1, lists);
            }
        }

        // Same steps for wire 2, stored under key 2.
        if (mWireId1Bean != null) {
            mWireId1Bean.JsontoList();
            if (mWireId1Bean.getVerTexList() != null
                    && mWireId1Bean.getVerTexList().size() > 0) {
                List<PointParam> lists = new ArrayList<>();
                for (int i = 0; i < mWireId1Bean.getVertexCnt(); i++) {
                    RetrogradecheckParam.VerTexBean verTexBean = mWireId1Bean.getVerTexList().get(i);
                    PointParam p = new PointParam((float) verTexBean.getX(), (float) verTexBean.getY());
                    lists.add(p);
                }
                lists.add(new PointParam((float) mWireId1Bean.getVerTexList().get(0).getX(), (float) mWireId1Bean.getVerTexList().get(0).getY()));
                map.put(2, lists);
            }
        }

        // Same steps for wire 3, stored under key 3.
        if (mWireId2Bean != null) {
            mWireId2Bean.JsontoList();
            if (mWireId2Bean.getVerTexList() != null
                    && mWireId2Bean.getVerTexList().size() > 0) {
                List<PointParam> lists = new ArrayList<>();
                for (int i = 0; i < mWireId2Bean.getVertexCnt(); i++) {
                    RetrogradecheckParam.VerTexBean verTexBean = mWireId2Bean.getVerTexList().get(i);
                    PointParam p = new PointParam((float) verTexBean.getX(), (float) verTexBean.getY());
                    lists.add(p);
                }
                lists.add(new PointParam((float) mWireId2Bean.getVerTexList().get(0).getX(), (float) mWireId2Bean.getVerTexList().get(0).getY()));
                map.put(3, lists);
            }
        }

        // Same steps for wire 4, stored under key 4.
        if (mWireId3Bean != null) {
            mWireId3Bean.JsontoList();
            if (mWireId3Bean.getVerTexList() != null
                    && mWireId3Bean.getVerTexList().size() > 0) {
                List<PointParam> lists = new ArrayList<>();
                for (int i = 0; i < mWireId3Bean.getVertexCnt(); i++) {
                    RetrogradecheckParam.VerTexBean verTexBean = mWireId3Bean.getVerTexList().get(i);
                    PointParam p = new PointParam((float) verTexBean.getX(), (float) verTexBean.getY());
                    lists.add(p);
                }
                lists.add(new PointParam((float) mWireId3Bean.getVerTexList().get(0).getX(), (float) mWireId3Bean.getVerTexList().get(0).getY()));
                map.put(4, lists);
            }
        }

        return map;
    }


    /**
     * 返回点ab集合
     */
    public static Map<Integer, List<PointParam>> getPointAB() {
        // Returns each wire's direction as a two-point list, start first and end second, keyed 1
        // to 4 like getPointMap. A wire is left out when its bean, direction, start or end is
        // null.
        Map<Integer, List<PointParam>> map = new HashMap<Integer, List<PointParam>>();
        if (mWireId0Bean != null
                && mWireId0Bean.getDirection() != null
                && mWireId0Bean.getDirection().getStart() != null
                && mWireId0Bean.getDirection().getEnd() != null
        ) {
            List<PointParam> lists = new ArrayList<>();
            lists.add(new PointParam((float) mWireId0Bean.getDirection().getStart().getX(), (float) mWireId0Bean.getDirection().getStart().getY()));
            lists.add(new PointParam((float) mWireId0Bean.getDirection().getEnd().getX(), (float) mWireId0Bean.getDirection().getEnd().getY()));
            map.put(1, lists);
        }
        if (mWireId1Bean != null
                && mWireId1Bean.getDirection() != null
                && mWireId1Bean.getDirection().getStart() != null
                && mWireId1Bean.getDirection().getEnd() != null
        ) {
            List<PointParam> lists = new ArrayList<>();
            lists.add(new PointParam((float) mWireId1Bean.getDirection().getStart().getX(), (float) mWireId1Bean.getDirection().getStart().getY()));
            lists.add(new PointParam((float) mWireId1Bean.getDirection().getEnd().getX(), (float) mWireId1Bean.getDirection().getEnd().getY()));
            map.put(2, lists);
        }

        if (mWireId2Bean != null
                && mWireId2Bean.getDirection() != null
                && mWireId2Bean.getDirection().getStart() != null
                && mWireId2Bean.getDirection().getEnd() != null
        ) {
            List<PointParam> lists = new ArrayList<>();
            lists.add(new PointParam((float) mWireId2Bean.getDirection().getStart().getX(), (float) mWireId2Bean.getDirection().getStart().getY()));
            lists.add(new PointParam((float) mWireId2Bean.getDirection().getEnd().getX(), (float) mWireId2Bean.getDirection().getEnd().getY()));
            map.put(3, lists);
        }

        if (mWireId3Bean != null
                && mWireId3Bean.getDirection() != null
                && mWireId3Bean.getDirection().getStart() != null
                && mWireId3Bean.getDirection().getEnd() != null
        ) {
            List<PointParam> lists = new ArrayList<>();
            lists.add(new PointParam((float) mWireId3Bean.getDirection().getStart().getX(), (float) mWireId3Bean.getDirection().getStart().getY()));
            lists.add(new PointParam((float) mWireId3Bean.getDirection().getEnd().getX(), (float) mWireId3Bean.getDirection().getEnd().getY()));
            map.put(4, lists);
        }
        return map;
    }

    /**
     * 返回 area集合
     */

    public static Map<Integer, Integer> getScaleMap() {
        // Maps wire keys 1 to 4 to each wire's min area value, including only wires that have a
        // MinArea object. The default beans that init creates always have one, so they always
        // appear here.
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        if (mWireId0Bean != null
                && mWireId0Bean.getMinArea() != null) {
            map.put(1, mWireId0Bean.getMinArea().getArea());
        }

        if (mWireId1Bean != null
                && mWireId1Bean.getMinArea() != null) {
            map.put(2, mWireId1Bean.getMinArea().getArea());
        }

        if (mWireId2Bean != null
                && mWireId2Bean.getMinArea() != null) {
            map.put(3, mWireId2Bean.getMinArea().getArea());
        }

        if (mWireId3Bean != null
                && mWireId3Bean.getMinArea() != null) {
            map.put(4, mWireId3Bean.getMinArea().getArea());
        }
        return map;
    }

    /**
     * Worker threads post here so that views are changed and activities started only on the
     * handler's thread. Several message codes come from request opts passed through
     * OnGetSmartTimeRes.
     */
    public class RetrogradeHandler extends Handler {

        public final WeakReference<RetrogradeActivity> retrogradeActivity;

        public RetrogradeHandler(RetrogradeActivity retrogradeActivity) {
            this.retrogradeActivity = new WeakReference<>(retrogradeActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle;
            Intent intent;
            Bundle bundle1 = null;
            switch (msg.what) {
                // The picked text is a wire number from 1 to 4 in the detect list. It becomes the
                // detect label, and the target label is refreshed from that wire. Any other number
                // leaves the target label as it was.
                case MSG_SET_DETECT:
                    bundle = msg.getData();
                    mDetectTextView.setText(bundle.getString(SET_DETECT));
                    int type = Integer.parseInt(bundle.getString(SET_DETECT));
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
                // Only the label changes here. The chosen type reaches the wire bean when saveView
                // runs, either on save or just before the detect picker opens.
                case MSG_SET_TARGET:
                    bundle = msg.getData();
                    mTargetTextView.setText(bundle.getString(SET_TARGET));
                    break;
                // Posted by ResponseThread for REQUEST_RETROGRADE replies, according to their
                // result.
                case MSG_SAVE_SUCCEED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_succeed));
                    break;
                case MSG_SAVE_FAILED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_failed));
                    break;
                // msg.obj holds the binary data from the /alarm/triggercfg/Retrograde reply. It is
                // passed unchanged to TheirtimeActivity together with the device id and FROM_SOME
                // set to 3.
                case SET_ALARM_TIME:
                    intent = new Intent(RetrogradeActivity.this, TheirtimeActivity.class);
                    bundle1 = new Bundle();
                    bundle1.putString("Uid", mUid);
                    bundle1.putString("Time_CounterWire", msg.obj.toString());
                    bundle1.putInt(SmartConfigActivity.FROM_SOME, 3);
                    intent.putExtras(bundle1);
                    startActivity(intent);
                    LogUtils.e("====" + msg.obj.toString());

                    break;
                // First step of a chain of two requests. It keeps the linkage config, then asks
                // for /alarm/SoundAlarmCfg, whose reply comes back as REQUEST_LINK_SOUND. If the
                // device has gone offline by now, only a toast is shown and the chain stops.
                case REQUEST_LINK:
                    tempString = msg.obj.toString();
                    long hUserId4Link = CloudEyeAPP.getUserId(mUid);
                    if (hUserId4Link == 0) {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    } else {
                        getSmartTime(hUserId4Link, "/alarm/SoundAlarmCfg", REQUEST_LINK_SOUND);
                    }
                    break;
                // Second step of the chain: opens LinkConfigActivity with both the stored linkage
                // config and the sound config.
                case REQUEST_LINK_SOUND:
                    intent = new Intent(RetrogradeActivity.this, LinkConfigActivity.class);
                    bundle1 = new Bundle();
                    bundle1.putString("Uid", mUid);
                    bundle1.putString("link", tempString);
                    bundle1.putString("link_sound", msg.obj.toString());
                    bundle1.putInt(SmartConfigActivity.FROM_SOME, 3);
                    intent.putExtras(bundle1);
                    startActivity(intent);
                    LogUtils.e("====" + msg.obj.toString());

                    break;
            }
        }
    }

    /**
     * 组织参数，保存
     */
    public void saveView(int detecttype) {
        // Writes the target label back into the wire named by detecttype, as the index of the
        // matching label. For example, the car label on wire 2 sets mWireId1Bean's objectType to
        // 1. A label that matches no entry leaves objectType unchanged, and a detecttype outside 1
        // to 4 does nothing.
        switch (detecttype) {
            case 1://矩形1
                for (int i = 0; i < mObjectTypeLists.size(); i++) {
                    if (mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i))) {
                        mWireId0Bean.setObjectType(i);
                    }
                }
                break;
            case 2://矩形2
                for (int i = 0; i < mObjectTypeLists.size(); i++) {
                    if (mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i))) {
                        mWireId1Bean.setObjectType(i);
                    }
                }
                break;
            case 3://矩形3
                for (int i = 0; i < mObjectTypeLists.size(); i++) {
                    if (mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i))) {
                        mWireId2Bean.setObjectType(i);
                    }
                }
                break;
            case 4://矩形4
                for (int i = 0; i < mObjectTypeLists.size(); i++) {
                    if (mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i))) {
                        mWireId3Bean.setObjectType(i);
                    }
                }
                break;
        }
    }

    public void save() {
        // Builds the payload from scratch instead of editing mRetrogradecheckParam, so only the
        // values set here and the contents of the four wire beans are sent.
        long hUserId = CloudEyeAPP.getUserId(mUid);
        if (hUserId == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            // When the device is offline nothing is sent, so the busy flag is released here.
            mCanDoFlag = false;
        } else {

            RetrogradecheckParam retrogradecheckParam = new RetrogradecheckParam();
            RetrogradecheckParam.RetrogradeBean retrogradeBean = new RetrogradecheckParam.RetrogradeBean();
            RetrogradecheckParam.RetrogradeBean.Device0Bean device0Bean = new RetrogradecheckParam.RetrogradeBean.Device0Bean();
            RetrogradecheckParam.RetrogradeBean.Device0Bean.Channel0Bean channel0Bean = new RetrogradecheckParam.RetrogradeBean.Device0Bean.Channel0Bean();
            channel0Bean.setEnable(mEnableSwitch.isChecked() ? 1 : 0);
            // Fixed values: a detection interval of 40 and a wire count of 4, matching the four
            // wire beans attached below.
            channel0Bean.setDetectIntervalMSec(40);
            channel0Bean.setNumber(4);
            channel0Bean.setWireId0(mWireId0Bean);
            channel0Bean.setWireId1(mWireId1Bean);
            channel0Bean.setWireId2(mWireId2Bean);
            channel0Bean.setWireId3(mWireId3Bean);

            device0Bean.setChannel0(channel0Bean);

            retrogradeBean.setDevice0(device0Bean);

            retrogradecheckParam.setRetrograde(retrogradeBean);

            String data = gson.toJson(retrogradecheckParam);
            LogUtils.e("==data==" + data);
            // Sent with opt REQUEST_RETROGRADE, so the matched reply produces a success or failure
            // toast.
            setRetrograde(hUserId, "/SmartServer/Attribute/Retrograde", REQUEST_RETROGRADE, data);
        }
    }

    @Override
    public void onClick(View v) {
        long hUserId;
        Intent intent;
        Bundle bundle;
        // The popup width is a third of the screen width. The height computed here is replaced by
        // WRAP_CONTENT in both popup cases.
        int width = ScreenUtil.getSrceenWidth(this) / 3;
        int height = ScreenUtil.getSrceenHeightv2(this) / 3;
        switch (v.getId()) {
            case R.id.retrograde_back:
                finish();
                break;
            case R.id.retrograde_save:
                // mCanDoFlag allows only one device request at a time. It stays set until a reply
                // is matched, the send fails, or a request with no reply expires and clears it.
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                } else {
                    mCanDoFlag = true;
                    // Stores the current target choice into the selected wire before save builds
                    // the payload. Integer.valueOf expects the detect label to hold a plain
                    // number.
                    saveView(Integer.valueOf(mDetectTextView.getText().toString()));
                    save();
                }

                break;
            case R.id.retrograde_time:
                // Reads the trigger-time config. Its reply opens TheirtimeActivity through
                // SET_ALARM_TIME.
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                } else {
                    mCanDoFlag = true;
                    hUserId = CloudEyeAPP.getUserId(mUid);
                    if (hUserId == 0) {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        mCanDoFlag = false;
                    } else {
                        getSmartTime(hUserId, "/alarm/triggercfg/Retrograde", SET_ALARM_TIME);
                    }
                }

                break;
            case R.id.retrograde_zone:
                // Opens zone setup directly. Nothing is sent to the device here, so the busy flag
                // is not checked.
                intent = new Intent(RetrogradeActivity.this, ZonesettingActivity.class);
                bundle = new Bundle();
                bundle.putInt(SmartConfigActivity.FROM_SOME, 3);
                bundle.putString("Uid", mUid);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.retrograde_link:
                // Starts the linkage chain handled by REQUEST_LINK and then REQUEST_LINK_SOUND.
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                } else {
                    mCanDoFlag = true;
                    hUserId = CloudEyeAPP.getUserId(mUid);
                    if (hUserId == 0) {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        mCanDoFlag = false;
                    } else {
                        getSmartTime(hUserId, "/alarm/LinkageCfg/Retrograde", REQUEST_LINK);
                    }
                }

                break;
            case R.id.retrograde_detect:
                // Saves the target choice of the wire being left before the picker can switch
                // wires, so each wire keeps its own type.
                saveView(Integer.valueOf(mDetectTextView.getText().toString()));
                List<String> mlists = new ArrayList<>();
                // The choices are the strings 1 to 4, one for each wire.
                for (int i = 1; i < 5; i++) {
                    mlists.add(i + "");
                }
                height = AbsListView.LayoutParams.WRAP_CONTENT;
                PopupUtils.initCommonListWindow(RetrogradeActivity.this, mRetrogradeHandler, mlists, width, height, SET_DETECT, MSG_SET_DETECT);
                // The click toggles the shared popup: it opens when hidden and closes when already
                // showing.
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.retrograde_targettype:

                height = AbsListView.LayoutParams.WRAP_CONTENT;
                // The same shared popup, filled with the three target labels. The choice comes
                // back as MSG_SET_TARGET.
                PopupUtils.initCommonListWindow(RetrogradeActivity.this, mRetrogradeHandler, mObjectTypeLists, width, height, SET_TARGET, MSG_SET_TARGET);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
        }
    }

    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");
        // Each worker starts only if its field is null. The loop flag and exit flag are set before
        // the start, so a later stopResponseThread cannot see an old exit value of true and return
        // too early.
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
            // The checker's Thread is kept so it can be interrupted; the response worker's Thread
            // is not kept.
            mCheckThread = new Thread(mCheckRequestThread);
            mCheckThread.start();
        }
        LogUtils.i("startResponseThread end");
    }

    /**
     * Blocks the calling thread until both workers report exit, polling every 40 ms. The response
     * worker can take up to the 40 ms GetResponse wait plus handling time to notice the flag, and
     * the checker's 1 s sleep is interrupted. After both exit, pending requests are dropped so a late
     * reply from an earlier session is ignored.
     */
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");
        // Both flags are cleared before either wait, so the two workers wind down at the same
        // time.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        if (mCheckThread != null) {
            mCheckThread.interrupt();
        }
        // A worker that never started still has its exit flag set to true, so its wait ends at
        // once.
        while (true) {
            if (mResposeThreadExitFlag == true) {
                break;
            }
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        while (true) {
            if (mCheckResponseThreadExitFlag == true) {
                break;
            }
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Restores the idle state that startResponseThread expects: loop flags off, exit flags on
        // and null worker fields, so the next onResume starts fresh workers.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        // Releases the busy flag, because any reply it was waiting for has just been dropped.
        mCanDoFlag = false;
        LogUtils.i("stopResponseThread end");
    }


    /**
     * Request kinds stored as RequestParam opt. OnGetSmartTimeRes uses the opt as the handler
     * message code, so these values must stay distinct from the other handler codes.
     */
    private static final int REQUEST_LINK = 10;
    private static final int REQUEST_LINK_SOUND = 1111;
    private static final int REQUEST_RETROGRADE = 16;
    private static final int SET_ALARM_TIME = 8;
    // cmd of a successful transparent control response
    private static final int TRANSCONTROL_RES = 40985;

    /**
     * 获取time
     */
    public boolean getSmartTime(long userId, String urldata, final int requstOpt) {
        // Sends a read request (opt 1) for urldata with no binary payload and registers its
        // sequence number under requstOpt. It returns true only when TranControlv4 returns
        // nonzero. It serves the time, linkage and sound paths.
        boolean ret = false;
        int seqno[] = new int[1];

        TransControlV4Param transControlV4Param = new TransControlV4Param();
        transControlV4Param.setOpt(1);
        transControlV4Param.setUrlSize(urldata.length());
        transControlV4Param.setUrlData(urldata);
        transControlV4Param.setBinarySize(0);
        String string4Request = gson.toJson(transControlV4Param);
        LogUtils.e("==string4Request====" + string4Request);
        // The lock is held across the send and the map insert. ResponseThread looks up under the
        // same lock, so even a fast reply cannot be checked before its entry exists.
        mLock4RequestMap.lock();
        int roc = CloudEyeAPI.TranControlv4(userId, string4Request, seqno);
        // A return of 0 is treated as failure: nothing is registered, the error is logged and the
        // busy flag is released.
        if (roc == 0) {
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
        } else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(requstOpt);
            requestParam.setSeqno(seqno[0]);

            // The key is the decimal string of the sequence number, the same form ResponseThread
            // builds from the reply header.
            String seqno_string = String.valueOf(seqno[0]);
            mRequestMap.put(seqno_string, requestParam);
            mLock4RequestMap.unlock();
            ret = true;
        }
        return ret;
    }

    /**
     * Parses the reply as Responsev24TranControl and posts its binary data to the handler, using
     * the request opt as the message code. Nothing is posted when the param or the data is missing
     * or the size is not positive, so a read with no data opens no screen.
     */
    public void OnGetSmartTimeRes(String response_string, int what) {
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(response_string, Responsev24TranControl.class);
        if (responsev24TranControl != null && responsev24TranControl.getParam() != null) {
            String string4BinaryData = responsev24TranControl.getParam().getBinaryData();
            int size4BinaryData = responsev24TranControl.getParam().getDataSize();
            LogUtils.e("rrrrrr=========" + size4BinaryData + "======" + (string4BinaryData == null ? 0 : string4BinaryData.length()));
            if (string4BinaryData != null && size4BinaryData > 0) {
                Message message = mRetrogradeHandler.obtainMessage();
                message.what = what;
                message.obj = string4BinaryData;
                mRetrogradeHandler.sendMessage(message);
            }
        }
    }

    /**
     * Registers the request the same way as getSmartTime, but sends opt 0 with data as the binary
     * payload. binarySize is data.length(), the string's character count.
     */
    public boolean setRetrograde(long userId, String urldata, final int requstOpt, String data) {
        boolean ret = false;
        int seqno[] = new int[1];
        TransControlV4Param transControlV4Param = new TransControlV4Param();
        transControlV4Param.setOpt(0);
        transControlV4Param.setUrlSize(urldata.length());
        transControlV4Param.setUrlData(urldata);
        transControlV4Param.setBinaryData(data);
        transControlV4Param.setBinarySize(data.length());
        String string4Request = gson.toJson(transControlV4Param);
        LogUtils.e("==string4Request====" + string4Request);
        mLock4RequestMap.lock();
        int roc = CloudEyeAPI.TranControlv4(userId, string4Request, seqno);
        if (roc == 0) {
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
            ret = true;
        }
        return ret;
    }

    /**
     * Ages pending requests once per second under mLock4RequestMap. An entry whose count is 45 or
     * less is incremented; an entry above 45 is collected and removed after the scan. For example,
     * an entry whose count starts at 0 is incremented on 46 passes and removed on the 47th, about
     * 47 s after sending.
     */
    public class CheckRequestThread implements Runnable {
        @Override
        public void run() {
            while (mCheckResponseThreadFlag) {
                ConcurrentHashMap<String, RequestParam> invalid_request_map = new ConcurrentHashMap<>();
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String seqno_string = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int curTime = requestParam.getTime();
                    if (curTime > 45) {
                        invalid_request_map.put(seqno_string, requestParam);
                    } else {
                        requestParam.setTime(curTime + 1);
                        mRequestMap.replace(seqno_string, requestParam);
                    }
                }
                for (Map.Entry<String, RequestParam> entry : invalid_request_map.entrySet()) {
                    String seqno_string = entry.getKey();
                    mRequestMap.remove(seqno_string);
                    mCanDoFlag = false;
                }
                mLock4RequestMap.unlock();
                // stopResponseThread interrupts this sleep. The exception is caught, and the loop
                // condition, false by then, ends the thread.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Last step, telling stopResponseThread that this worker has finished.
            mCheckResponseThreadExitFlag = true;
        }
    }


    /**
     * Polls CloudEyeAPI.GetResponse with a wait of 40 and handles only replies whose header
     * sequence number is in mRequestMap. Other replies are skipped.
     */
    public class ResponseThread implements Runnable {
        @Override
        public void run() {
            while (mResposeThreadFlag) {
                String response_string = CloudEyeAPI.GetResponse(40);
                if (response_string != null && !TextUtils.isEmpty(response_string)) {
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
                    // Removed while still under the lock, so the checker cannot expire the entry
                    // at the same moment and each reply is handled once.
                    mRequestMap.remove(seqno_string);
                    mLock4RequestMap.unlock();
                    LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + result + ":" + cmd + response_string + "]");
                    switch (requestParam.getOpt()) {
                        case REQUEST_RETROGRADE:
                            // Success needs both result 0 and cmd TRANSCONTROL_RES. Anything else
                            // gives the failure toast.
                            if (result == 0 && cmd == TRANSCONTROL_RES) {
                                mRetrogradeHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                            } else {
                                mRetrogradeHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                            }
                            break;
                        default:
                            break;
                    }
                    // On success the binary data is forwarded with the request opt as the message
                    // code. For REQUEST_RETROGRADE (16) no handler case matches, so that message
                    // has no effect.
                    if (result == 0 && cmd == TRANSCONTROL_RES) {
                        OnGetSmartTimeRes(response_string,requestParam.getOpt());
                    }
                    // Every matched reply releases the busy flag, whether it succeeded or not.
                    mCanDoFlag = false;
                }
            }
            // Last step; stopResponseThread polls this flag. It is set only after the current
            // GetResponse wait and any reply handling have finished.
            mResposeThreadExitFlag = true;
        }
    }
}
