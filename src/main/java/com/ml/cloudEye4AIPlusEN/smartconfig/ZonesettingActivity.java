/*
 * Lets the user draw and tune one of four zones for a smart-detection mode over the device's
 * real-play video, then writes the result into static zone beans owned by the mode's setup
 * activity. The mode number from the launching intent (1 to 4) chooses which activity's point, AB,
 * R and scale maps seed MyDrawView, and which beans save() fills. Edits are committed in a fixed
 * order: getMap() checks the target value and copies the current zone from the draw view into the
 * four ConcurrentHashMaps, then save() copies every stored zone into the beans. Only after that
 * does the screen finish, or switch zone through ZonesettingHandler. Portrait and landscape have
 * duplicate controls that share one draw view, and the current orientation decides which text
 * boxes getMap() reads. onResume and onPause pair the decoder thread with the real-play stream,
 * whose packets reach VideoPlayUtil through StreamDataCallBack.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlusEN.model.RealPlayPacket;
import com.ml.cloudEye4AIPlusEN.model.RealPlayParam;
import com.ml.cloudEye4AIPlusEN.model.Reconnect4RealPlayParam;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;
import com.ml.cloudEye4AIPlusEN.utils.VideoPlayUtil;
import com.ml.cloudEye4AIPlusEN.views.MyDrawView;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Handles clicks for both the portrait and the landscape control sets, so every button id from
 * either layout is routed through the single onClick switch below.
 */
public class ZonesettingActivity extends BaseActivity implements View.OnClickListener {

    ImageView mBackView;
    TextView mSaveTextView;
    LinearLayout mDetectLayout;
    TextView mDetectTextView;
    RelativeLayout mDrawLayout;
    RelativeLayout mClearLayout;
    RelativeLayout mCtrolLayout;
    TextView mCtrolTextView;
    /**
     * Portrait box for the zone's target value. Both watchers and getMap hold it to the range 0 to
     * 10000.
     */
    EditText mScaleEditText;
    /**
     * The only draw view, used in both orientations. It holds the zone being edited (its detect
     * type) together with the points, AB pair and R point drawn for that zone.
     */
    MyDrawView mMyDrawView;
    LinearLayout mPorLayout;
    LinearLayout mLandLayout;
    LinearLayout mViewLayout;
    TextView mNotice1TextView;
    TextView mNotice2TextView;
    TextView mNotice3TextView;
    TextView mNotice4TextView;
    /**
     * Taken from the layout in init and given stream packets in StreamDataCallBack. Its decoder
     * thread is started in onResume and stopped in onPause.
     */
    VideoPlayUtil mVideoPlayUtil;
    //横屏
    LinearLayout mDetectLayout4Land;
    TextView mDetectTextView4Land;
    RelativeLayout mDrawLayout4Land;
    RelativeLayout mClearLayout4Land;
    RelativeLayout mCtrolLayout4Land;
    TextView mCtrolTextView4Land;
    /**
     * Landscape twin of mScaleEditText. It is kept in step by the handler and by init, but getMap
     * reads it only while the screen is in landscape.
     */
    EditText mScaleEditText4Land;



    /**
     * Created when the field is initialised, so it already exists when a zone-list popup is built
     * from onClick and given this handler.
     */
    ZonesettingHandler mZonesettingHandler = new ZonesettingHandler(this);

    /**
     * Bundle key under which the zone popup's message carries the chosen zone number, read back in
     * ZonesettingHandler.
     */
    String SET_DETECT = "set_detect";

    /**
     * Message code the handler checks for before it switches zones.
     */
    final int MSG_SET_DETECT = 111;

    int mFromSome = 0; //1区域检测2计数3逆行4离岗
    /**
     * Device uid from the intent. It is the key for CloudEyeAPP.getUserId and for the login map
     * lookup in startRealPlay.
     */
    String mUid = "";



    //键为防区号 值为区域集合
    ConcurrentHashMap<Integer, List<PointParam>> mPointMap = new ConcurrentHashMap<>();
    //键为防区号  值为AB点集合
    ConcurrentHashMap<Integer, List<PointParam>> mABMap = new ConcurrentHashMap<>();

    //键为防区号  值为R点集合
    ConcurrentHashMap<Integer, PointParam> mRMap = new ConcurrentHashMap<>();

    //键为防区号  值为目标数
    ConcurrentHashMap<Integer, Integer> mTargetMap = new ConcurrentHashMap<>();


    Gson gson = new Gson();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zonesetting);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mFromSome = bundle.getInt(SmartConfigActivity.FROM_SOME);
            mUid = bundle.getString("Uid");
        }

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //开启解码线程
        startDecoderThread();

        long userId = CloudEyeAPP.getUserId(mUid);

        CloudEyeAPI.SetStreamDataCallBack(this, userId);
        // Channel 1 matches the channel asked for in the startRealPlay call on the next line.
        mVideoPlayUtil.setChannel(1);
        startRealPlay(userId, 1, 2, 1, false, mUid);
    }

    @Override
    protected void onPause() {
        super.onPause();

        //停止解码线程
        stopDecoderThread();

        long userId = CloudEyeAPP.getUserId(mUid);

        stopRealPlay(userId, 1, 2);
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
     * Binds the views and registers every control with onClick. It then attaches one throttled
     * watcher to each target box and loads the first zone's saved data for the current mode into
     * the draw view and both target boxes.
     */
    public void init() {
        mBackView = findViewById(R.id.zonesetting_back);
        mSaveTextView = findViewById(R.id.zonesetting_save);
        mDetectLayout = findViewById(R.id.zonesetting_ly1);
        mDetectTextView = findViewById(R.id.zonesetting_tv1);
        mMyDrawView = findViewById(R.id.zonesetting_drawview);
        mVideoPlayUtil = findViewById(R.id.zonesetting_view);
        mDrawLayout = findViewById(R.id.zonesetting_ly2);
        mClearLayout = findViewById(R.id.zonesetting_ly3);
        mCtrolLayout = findViewById(R.id.zonesetting_ly4);
        mCtrolTextView = findViewById(R.id.zonesetting_tv4);
        mScaleEditText = findViewById(R.id.zonesetting_et1);
        mPorLayout = findViewById(R.id.zonesetting_porly);
        mViewLayout = findViewById(R.id.zonesetting_viewly);
        mNotice1TextView = findViewById(R.id.zonesetting_notice1);
        mNotice2TextView = findViewById(R.id.zonesetting_notice2);
        mNotice3TextView = findViewById(R.id.zonesetting_notice3);
        mNotice4TextView = findViewById(R.id.zonesetting_notice4);

        //横屏
        mLandLayout = findViewById(R.id.zonesetting_landly);
        mDetectLayout4Land = findViewById(R.id.zonesetting_ly1_land);
        mDetectTextView4Land = findViewById(R.id.zonesetting_tv1_land);
        mDrawLayout4Land = findViewById(R.id.zonesetting_ly2_land);
        mClearLayout4Land = findViewById(R.id.zonesetting_ly3_land);
        mCtrolLayout4Land = findViewById(R.id.zonesetting_ly4_land);
        mCtrolTextView4Land = findViewById(R.id.zonesetting_tv4_land);
        mScaleEditText4Land = findViewById(R.id.zonesetting_et1_land);


        mBackView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);
        mDetectLayout.setOnClickListener(this);
        mDrawLayout.setOnClickListener(this);
        mClearLayout.setOnClickListener(this);
        mCtrolLayout.setOnClickListener(this);
        mScaleEditText.setOnClickListener(this);
        mDetectLayout4Land.setOnClickListener(this);
        mDrawLayout4Land.setOnClickListener(this);
        mClearLayout4Land.setOnClickListener(this);
        mCtrolLayout4Land.setOnClickListener(this);
        mScaleEditText4Land.setOnClickListener(this);

        // Sends typed target values to the draw view. Only non-empty integer text counts, so
        // clearing the box leaves the draw view's earlier scale in place.
        mScaleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (!TextUtils.isEmpty(s.toString()) && AppUtil.isInteger(s.toString())) {

                    // Drops any change that arrives less than 100 ms after the last accepted one;
                    // both watchers share mCurTime. If "25" is accepted at time t, a change to
                    // "250" at t+40 ms is ignored and the draw view keeps 25 until another edit
                    // comes at least 100 ms later.
                    if (System.currentTimeMillis() - mCurTime >= 100) {
                        // Values above 10000 are cut to 10000. mCurTime is not updated yet, so the
                        // nested watcher call caused by setText also passes the throttle and
                        // applies 10000 itself.
                        if (Integer.valueOf(s.toString()) > 10000) { //超过最大的值
                            mScaleEditText.setText("10000");
                        }

                        mCurTime = System.currentTimeMillis();

                        // The text is read again instead of using s, so after the cap the draw
                        // view gets 10000, not the typed 12345.
                        mMyDrawView.setScaleNum(Integer.valueOf(mScaleEditText.getText().toString()));

                    }
                }
            }
        });

        // Same behaviour as the portrait watcher, but for the landscape box. It shares the same
        // mCurTime, so an edit in either box throttles the other.
        mScaleEditText4Land.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (!TextUtils.isEmpty(s.toString()) && AppUtil.isInteger(s.toString())) {

                    if (System.currentTimeMillis() - mCurTime >= 100) {
                        if (Integer.valueOf(s.toString()) > 10000) { //超过最大的值
                            mScaleEditText4Land.setText("10000");
                        }

                        mCurTime = System.currentTimeMillis();

                        mMyDrawView.setScaleNum(Integer.valueOf(mScaleEditText4Land.getText().toString()));
                    }
                }
            }
        });

        // The first zone comes from the text already in the detect label. It must be an integer
        // string, or Integer.valueOf throws NumberFormatException.
        mMyDrawView.setDetectType(Integer.valueOf(mDetectTextView.getText().toString()));

        // Each mode seeds the draw view from its own setup activity's static maps for the zone in
        // the detect label. Mode 1 and mode 4 load only the outline. Mode 3 adds the AB pair, and
        // mode 2 adds the AB pair and the R point. The four notice lines are set per mode; mode 3
        // is the only one that shows a fourth notice.
        switch (mFromSome) {
            case 1:
                mMyDrawView.setForDetectRegionFlag(true);
                mMyDrawView.setPointMap(DetectRegionActivity.getPointMap());

                //还要记录区域的目标数最小值信息
                mScaleEditText.setText("" + String.valueOf(DetectRegionActivity.getScaleMap().get(mMyDrawView.getDetectType())));
                mScaleEditText4Land.setText("" + String.valueOf(DetectRegionActivity.getScaleMap().get(mMyDrawView.getDetectType())));

                mNotice1TextView.setText(getString(R.string.smart_string_notice1));
                mNotice2TextView.setText(getString(R.string.smart_string_notice2));
                mNotice3TextView.setText(getString(R.string.smart_string_notice3));
                mNotice4TextView.setText("");
                break;
            case 2:
                mMyDrawView.setForCounterWireFlag(true);
                // In mode 2 the control button becomes the AB-exchange button, which matches
                // onClick calling exchangeAB instead of closeLine for this mode.
                mCtrolTextView.setText(getString(R.string.smart_string_exchangab));
                mMyDrawView.setRMap(CounterWireActivity.getRMap());
                mMyDrawView.setPointMap(CounterWireActivity.getPointMap());
                mMyDrawView.setPointABMap(CounterWireActivity.getPointAB());
                //还要记录区域的目标数最小值信息
                mScaleEditText.setText("" + String.valueOf(CounterWireActivity.getScaleMap().get(mMyDrawView.getDetectType())));
                mScaleEditText4Land.setText("" + String.valueOf(CounterWireActivity.getScaleMap().get(mMyDrawView.getDetectType())));

                mNotice1TextView.setText(getString(R.string.smart_string_notice1));
                mNotice2TextView.setText(getString(R.string.smart_string_notice2));
                mNotice3TextView.setText(getString(R.string.smart_string_notice4));
                mNotice4TextView.setText("");
                break;
            case 3:
                mMyDrawView.setForRetrogradeFlag(true);
                mMyDrawView.setPointMap(RetrogradeActivity.getPointMap());
                mMyDrawView.setPointABMap(RetrogradeActivity.getPointAB());
                //还要记录区域的目标数最小值信息
                mScaleEditText.setText("" + String.valueOf(RetrogradeActivity.getScaleMap().get(mMyDrawView.getDetectType())));
                mScaleEditText4Land.setText("" + String.valueOf(RetrogradeActivity.getScaleMap().get(mMyDrawView.getDetectType())));

                mNotice1TextView.setText(getString(R.string.smart_string_notice1));
                mNotice2TextView.setText(getString(R.string.smart_string_notice2));
                mNotice3TextView.setText(getString(R.string.smart_string_notice3));
                mNotice4TextView.setText(getString(R.string.smart_string_notice5));
                break;
            case 4:
                mMyDrawView.setForDetectAbsentFlag(true);
                mMyDrawView.setPointMap(DetectAbsentActivity.getPointMap());
                //还要记录区域的目标数最小值信息
                mScaleEditText.setText("" + String.valueOf(DetectAbsentActivity.getScaleMap().get(mMyDrawView.getDetectType())));
                mScaleEditText4Land.setText("" + String.valueOf(DetectAbsentActivity.getScaleMap().get(mMyDrawView.getDetectType())));

                mNotice1TextView.setText(getString(R.string.smart_string_notice1));
                mNotice2TextView.setText(getString(R.string.smart_string_notice2));
                mNotice3TextView.setText(getString(R.string.smart_string_notice3));
                mNotice4TextView.setText("");
                break;
        }
        // Only the portrait box is checked here. When it is empty or holds "null" it becomes "0",
        // so the parse below always has a number.
        if (TextUtils.isEmpty(mScaleEditText.getText().toString()) || mScaleEditText.getText().toString().equals("null")) {
            mScaleEditText.setText("0");
        }
        // This parses the portrait text after an empty or "null" box was replaced above.
        mMyDrawView.setScaleNum(Integer.valueOf(mScaleEditText.getText().toString()));

    }


    /**
     * Returns true only when the target text from the current orientation is a non-empty integer
     * no greater than 10000. It then stores the current zone's outline, AB, R and target in the
     * four maps. Example: portrait, target "2500", zone "3", five drawn points: mPointMap gets 3
     * mapped to those five points, mTargetMap gets 3 mapped to 2500, and the result is true. With
     * "12000", nothing is stored and the result is false.
     */
    public boolean getMap() {
        boolean ret = false;

        String scaleString = "";
        String detetString = "";
        // The strings start empty. If the orientation is neither portrait nor landscape, both stay
        // empty, the check below fails and nothing is stored.
        int nCurOrientation = getResources().getConfiguration().orientation;
        if (nCurOrientation == Configuration.ORIENTATION_PORTRAIT) {
            scaleString = mScaleEditText.getText().toString();
            detetString = mDetectTextView.getText().toString();
        } else if (nCurOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            scaleString = mScaleEditText4Land.getText().toString();
            detetString = mDetectTextView4Land.getText().toString();
        }

        if (!TextUtils.isEmpty(scaleString) && AppUtil.isInteger(scaleString)) {
            if (Integer.valueOf(scaleString) <= 10000) { //没有超过最大值
                ret = true;
                // The detect type is set first because every map key below is read back from
                // mMyDrawView.getDetectType().
                mMyDrawView.setDetectType(Integer.valueOf(detetString));

                // The points are copied into a new list, so the stored list is a separate object
                // from the draw view's. When the handler later clears mPointLists, that object may
                // be emptied, but this copy keeps the saved points.
                List<PointParam> templist = new ArrayList<>();
                if (mMyDrawView.getPointLists() != null && mMyDrawView.getPointLists().size() > 0) {
                    templist.addAll(mMyDrawView.getPointLists());
                }

                // When nothing has been drawn, the zone's earlier entry in mPointMap is removed.
                if (templist.size() > 0) {
                    if (mPointMap.get(mMyDrawView.getDetectType()) != null) {
                        mPointMap.replace(mMyDrawView.getDetectType(), templist);
                    } else {
                        mPointMap.put(mMyDrawView.getDetectType(), templist);
                    }
                } else {
                    mPointMap.remove(mMyDrawView.getDetectType());
                }

                // Unlike the outline, the AB points are always stored, even when they are empty.
                // The R point is stored only when the draw view has one.
                List<PointParam> templist1 = new ArrayList<>();
                // addAll throws NullPointerException if getABXY() returns null, so the draw view
                // must always return a list here, even if it is empty.
                templist1.addAll(mMyDrawView.getABXY());
                if (mABMap.get(mMyDrawView.getDetectType()) != null) {
                    mABMap.replace(mMyDrawView.getDetectType(), templist1);
                } else {
                    mABMap.put(mMyDrawView.getDetectType(), templist1);
                }

                // The R point follows the same rule as the outline: with no R point the zone's
                // entry is removed, otherwise it is added or overwritten.
                PointParam pointParamR = mMyDrawView.getRXY();
                if (pointParamR == null) {
                    mRMap.remove(mMyDrawView.getDetectType());
                } else if (mRMap.get(mMyDrawView.getDetectType()) != null) {
                    mRMap.replace(mMyDrawView.getDetectType(), pointParamR);
                } else {
                    mRMap.put(mMyDrawView.getDetectType(), pointParamR);
                }


                // After a successful check every stored zone has a target, so save() always writes
                // a minimum area for it.
                if (mTargetMap.get(mMyDrawView.getDetectType()) != null) {
                    mTargetMap.replace(mMyDrawView.getDetectType(), Integer.valueOf(scaleString));
                } else {
                    mTargetMap.put(mMyDrawView.getDetectType(), Integer.valueOf(scaleString));
                }
            }
        }

        return ret;
    }

    /**
     * Copies every zone held in the maps into the static beans of the activity chosen by
     * mFromSome: zone 1 to mWireId0Bean through zone 4 to mWireId3Bean. Keys outside 1 to 4 are
     * skipped. Zones missing from a map are not written, so their beans keep their values. Call it
     * only after getMap() has returned true, so the current zone is included.
     */
    public void save() {
        switch (mFromSome) {
            case 1:

                // Mode 1 writes outlines and minimum areas. It does not write the AB or R points
                // that getMap also stored.
                Iterator iterator = mPointMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    List<PointParam> lists = (List<PointParam>) entry.getValue();
                    // Vertices are keyed by their index in drawing order. Three points give keys
                    // 0, 1 and 2, and the vertex count set below is 3.
                    Map<Integer, ElecfenceParam.VerTexBean> map = new HashMap<>();
                    for (int i = 0; i < lists.size(); i++) {
                        ElecfenceParam.VerTexBean verTexBean = new ElecfenceParam.VerTexBean();
                        verTexBean.setX(lists.get(i).getX());
                        verTexBean.setY(lists.get(i).getY());
                        map.put(i, verTexBean);
                    }

                    LogUtils.e("kkkkkkk===" + String.valueOf(entry.getKey()));
                    // Zone numbers start at 1 but the bean names start at 0, so key 1 goes to
                    // mWireId0Bean.
                    switch ((int) entry.getKey()) {
                        case 1:
                            DetectRegionActivity.mWireId0Bean.setVerTexList(map);
                            // ListtoJson is called after setVerTexList, so it works on the vertex
                            // map just set for this zone.
                            DetectRegionActivity.mWireId0Bean.ListtoJson();
                            DetectRegionActivity.mWireId0Bean.setVertexCnt(lists.size());
                            break;
                        case 2:
                            DetectRegionActivity.mWireId1Bean.setVerTexList(map);
                            DetectRegionActivity.mWireId1Bean.ListtoJson();
                            DetectRegionActivity.mWireId1Bean.setVertexCnt(lists.size());
                            break;
                        case 3:
                            DetectRegionActivity.mWireId2Bean.setVerTexList(map);
                            DetectRegionActivity.mWireId2Bean.ListtoJson();
                            DetectRegionActivity.mWireId2Bean.setVertexCnt(lists.size());
                            break;
                        case 4:
                            DetectRegionActivity.mWireId3Bean.setVerTexList(map);
                            DetectRegionActivity.mWireId3Bean.ListtoJson();
                            DetectRegionActivity.mWireId3Bean.setVertexCnt(lists.size());

                            LogUtils.e("=====map====" + map);
                            break;
                    }
                }

                //按道理可以和点集合和AB一起设置
                Iterator iterator4 = mTargetMap.entrySet().iterator();
                while (iterator4.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator4.next();

                    ElecfenceParam.MinAreaBean minAreaBean = new ElecfenceParam.MinAreaBean();
                    minAreaBean.setArea((Integer) entry.getValue());
                    // The total is fixed at 10000, the same cap the target boxes and getMap
                    // enforce, so a target of 2500 is stored as 2500 out of 10000.
                    minAreaBean.setTotalArea(10000);

                    switch ((int) entry.getKey()) {
                        case 1:
                            DetectRegionActivity.mWireId0Bean.setMinArea(minAreaBean);
                            break;
                        case 2:
                            DetectRegionActivity.mWireId1Bean.setMinArea(minAreaBean);
                            break;
                        case 3:
                            DetectRegionActivity.mWireId2Bean.setMinArea(minAreaBean);
                            break;
                        case 4:
                            DetectRegionActivity.mWireId3Bean.setMinArea(minAreaBean);
                            break;
                    }


                }


                break;
            // Mode 2 is the only mode that writes all four maps: outline, AB direction, R point
            // and minimum area.
            case 2:
                Iterator iterator2 = mPointMap.entrySet().iterator();
                while (iterator2.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator2.next();
                    List<PointParam> lists = (List<PointParam>) entry.getValue();
                    Map<Integer, TargetcountParam.VerTexBean> map = new HashMap<>();
                    for (int i = 0; i < lists.size(); i++) {
                        TargetcountParam.VerTexBean verTexBean = new TargetcountParam.VerTexBean();
                        verTexBean.setX(lists.get(i).getX());
                        verTexBean.setY(lists.get(i).getY());
                        map.put(i, verTexBean);
                    }

                    switch ((int) entry.getKey()) {
                        case 1:
                            CounterWireActivity.mWireId0Bean.setVerTexList(map);
                            CounterWireActivity.mWireId0Bean.ListtoJson();
                            CounterWireActivity.mWireId0Bean.setVertexCnt(lists.size());
                            break;
                        case 2:
                            CounterWireActivity.mWireId1Bean.setVerTexList(map);
                            CounterWireActivity.mWireId1Bean.ListtoJson();
                            CounterWireActivity.mWireId1Bean.setVertexCnt(lists.size());
                            break;
                        case 3:
                            CounterWireActivity.mWireId2Bean.setVerTexList(map);
                            CounterWireActivity.mWireId2Bean.ListtoJson();
                            CounterWireActivity.mWireId2Bean.setVertexCnt(lists.size());
                            break;
                        case 4:
                            CounterWireActivity.mWireId3Bean.setVerTexList(map);
                            CounterWireActivity.mWireId3Bean.ListtoJson();
                            CounterWireActivity.mWireId3Bean.setVertexCnt(lists.size());
                            break;
                    }
                }

                //按道理可以和点集合和AB一起设置
                Iterator iterator3 = mABMap.entrySet().iterator();
                while (iterator3.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator3.next();
                    List<PointParam> lists = (List<PointParam>) entry.getValue();
                    // getMap stores an AB list even when it is empty, so zones with zero or one
                    // point are skipped here. Their beans keep the direction they had before.
                    if (lists.size() < 2) {
                        continue;
                    }

                    TargetcountParam.DirectionBean directionBean = new TargetcountParam.DirectionBean();
                    TargetcountParam.DirectionBean.StartBean startBean = new TargetcountParam.DirectionBean.StartBean();
                    TargetcountParam.DirectionBean.EndBean endBean = new TargetcountParam.DirectionBean.EndBean();
                    // The first point is the start and the second is the end; any further points
                    // are not used. For [(10,20), (300,20)] the direction runs from (10,20) to
                    // (300,20).
                    startBean.setX(lists.get(0).getX());
                    startBean.setY(lists.get(0).getY());
                    endBean.setX(lists.get(1).getX());
                    endBean.setY(lists.get(1).getY());
                    directionBean.setStart(startBean);
                    directionBean.setEnd(endBean);

                    switch ((int) entry.getKey()) {
                        case 1:
                            CounterWireActivity.mWireId0Bean.setDirection(directionBean);
                            break;
                        case 2:
                            CounterWireActivity.mWireId1Bean.setDirection(directionBean);
                            break;
                        case 3:
                            CounterWireActivity.mWireId2Bean.setDirection(directionBean);
                            break;
                        case 4:
                            CounterWireActivity.mWireId3Bean.setDirection(directionBean);
                            break;
                    }
                }

                // Each zone's R point becomes the result position of that zone's counter alarm.
                Iterator iterator5 = mRMap.entrySet().iterator();
                while (iterator5.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator5.next();

                    switch ((int) entry.getKey()) {
                        case 1:
                            // If the bean already has a counter alarm with a result position, the
                            // coordinates are changed in place. Otherwise a new position is built
                            // and attached to the bean's counter alarm.
                            if (CounterWireActivity.mWireId0Bean.getCounterAlarm() != null
                                    && CounterWireActivity.mWireId0Bean.getCounterAlarm().getResultPos() != null) {
                                CounterWireActivity.mWireId0Bean.getCounterAlarm().getResultPos().setX(((PointParam) entry.getValue()).getX());
                                CounterWireActivity.mWireId0Bean.getCounterAlarm().getResultPos().setY(((PointParam) entry.getValue()).getY());
                            } else {
                                TargetcountParam.CounterAlarmBean.ResultPosBean resultPosBean = new TargetcountParam.CounterAlarmBean.ResultPosBean();
                                resultPosBean.setX(((PointParam) entry.getValue()).getX());
                                resultPosBean.setY(((PointParam) entry.getValue()).getY());
                                CounterWireActivity.mWireId0Bean.getCounterAlarm().setResultPos(resultPosBean);
                            }
                            break;
                        case 2:
                            if (CounterWireActivity.mWireId1Bean.getCounterAlarm() != null
                                    && CounterWireActivity.mWireId1Bean.getCounterAlarm().getResultPos() != null) {
                                CounterWireActivity.mWireId1Bean.getCounterAlarm().getResultPos().setX(((PointParam) entry.getValue()).getX());
                                CounterWireActivity.mWireId1Bean.getCounterAlarm().getResultPos().setY(((PointParam) entry.getValue()).getY());
                            } else {
                                TargetcountParam.CounterAlarmBean.ResultPosBean resultPosBean = new TargetcountParam.CounterAlarmBean.ResultPosBean();
                                resultPosBean.setX(((PointParam) entry.getValue()).getX());
                                resultPosBean.setY(((PointParam) entry.getValue()).getY());
                                CounterWireActivity.mWireId1Bean.getCounterAlarm().setResultPos(resultPosBean);
                            }
                            break;
                        case 3:
                            if (CounterWireActivity.mWireId2Bean.getCounterAlarm() != null
                                    && CounterWireActivity.mWireId2Bean.getCounterAlarm().getResultPos() != null) {
                                CounterWireActivity.mWireId2Bean.getCounterAlarm().getResultPos().setX(((PointParam) entry.getValue()).getX());
                                CounterWireActivity.mWireId2Bean.getCounterAlarm().getResultPos().setY(((PointParam) entry.getValue()).getY());
                            } else {
                                TargetcountParam.CounterAlarmBean.ResultPosBean resultPosBean = new TargetcountParam.CounterAlarmBean.ResultPosBean();
                                resultPosBean.setX(((PointParam) entry.getValue()).getX());
                                resultPosBean.setY(((PointParam) entry.getValue()).getY());
                                CounterWireActivity.mWireId2Bean.getCounterAlarm().setResultPos(resultPosBean);
                            }
                            break;
                        case 4:
                            if (CounterWireActivity.mWireId3Bean.getCounterAlarm() != null
                                    && CounterWireActivity.mWireId3Bean.getCounterAlarm().getResultPos() != null) {
                                CounterWireActivity.mWireId3Bean.getCounterAlarm().getResultPos().setX(((PointParam) entry.getValue()).getX());
                                CounterWireActivity.mWireId3Bean.getCounterAlarm().getResultPos().setY(((PointParam) entry.getValue()).getY());
                            } else {
                                TargetcountParam.CounterAlarmBean.ResultPosBean resultPosBean = new TargetcountParam.CounterAlarmBean.ResultPosBean();
                                resultPosBean.setX(((PointParam) entry.getValue()).getX());
                                resultPosBean.setY(((PointParam) entry.getValue()).getY());
                                CounterWireActivity.mWireId3Bean.getCounterAlarm().setResultPos(resultPosBean);
                            }
                            break;
                    }
                }


                //按道理可以和点集合和AB一起设置
                Iterator iterator6 = mTargetMap.entrySet().iterator();
                while (iterator6.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator6.next();

                    TargetcountParam.MinAreaBean minAreaBean = new TargetcountParam.MinAreaBean();
                    minAreaBean.setArea((Integer) entry.getValue());
                    minAreaBean.setTotalArea(10000);

                    switch ((int) entry.getKey()) {
                        case 1:
                            CounterWireActivity.mWireId0Bean.setMinArea(minAreaBean);
                            break;
                        case 2:
                            CounterWireActivity.mWireId1Bean.setMinArea(minAreaBean);
                            break;
                        case 3:
                            CounterWireActivity.mWireId2Bean.setMinArea(minAreaBean);
                            break;
                        case 4:
                            CounterWireActivity.mWireId3Bean.setMinArea(minAreaBean);
                            break;
                    }

                }


                break;
            // Mode 3 writes outline, AB direction and minimum area. It does not write the R point.
            case 3:
                Iterator iterator7 = mPointMap.entrySet().iterator();
                while (iterator7.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator7.next();
                    List<PointParam> lists = (List<PointParam>) entry.getValue();
                    Map<Integer, RetrogradecheckParam.VerTexBean> map = new HashMap<>();
                    for (int i = 0; i < lists.size(); i++) {
                        RetrogradecheckParam.VerTexBean verTexBean = new RetrogradecheckParam.VerTexBean();
                        verTexBean.setX(lists.get(i).getX());
                        verTexBean.setY(lists.get(i).getY());
                        map.put(i, verTexBean);
                    }

                    switch ((int) entry.getKey()) {
                        case 1:
                            RetrogradeActivity.mWireId0Bean.setVerTexList(map);
                            RetrogradeActivity.mWireId0Bean.ListtoJson();
                            RetrogradeActivity.mWireId0Bean.setVertexCnt(lists.size());
                            break;
                        case 2:
                            RetrogradeActivity.mWireId1Bean.setVerTexList(map);
                            RetrogradeActivity.mWireId1Bean.ListtoJson();
                            RetrogradeActivity.mWireId1Bean.setVertexCnt(lists.size());
                            break;
                        case 3:
                            RetrogradeActivity.mWireId2Bean.setVerTexList(map);
                            RetrogradeActivity.mWireId2Bean.ListtoJson();
                            RetrogradeActivity.mWireId2Bean.setVertexCnt(lists.size());
                            break;
                        case 4:
                            RetrogradeActivity.mWireId3Bean.setVerTexList(map);
                            RetrogradeActivity.mWireId3Bean.ListtoJson();
                            RetrogradeActivity.mWireId3Bean.setVertexCnt(lists.size());
                            break;
                    }
                }

                //按道理可以和点集合和AB一起设置
                Iterator iterator8 = mABMap.entrySet().iterator();
                while (iterator8.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator8.next();
                    List<PointParam> lists = (List<PointParam>) entry.getValue();
                    if (lists.size() < 2) {
                        continue;
                    }

                    RetrogradecheckParam.DirectionBean directionBean = new RetrogradecheckParam.DirectionBean();
                    RetrogradecheckParam.DirectionBean.StartBean startBean = new RetrogradecheckParam.DirectionBean.StartBean();
                    RetrogradecheckParam.DirectionBean.EndBean endBean = new RetrogradecheckParam.DirectionBean.EndBean();
                    startBean.setX(lists.get(0).getX());
                    startBean.setY(lists.get(0).getY());
                    endBean.setX(lists.get(1).getX());
                    endBean.setY(lists.get(1).getY());
                    directionBean.setStart(startBean);
                    directionBean.setEnd(endBean);

                    switch ((int) entry.getKey()) {
                        case 1:
                            RetrogradeActivity.mWireId0Bean.setDirection(directionBean);
                            break;
                        case 2:
                            RetrogradeActivity.mWireId1Bean.setDirection(directionBean);
                            break;
                        case 3:
                            RetrogradeActivity.mWireId2Bean.setDirection(directionBean);
                            break;
                        case 4:
                            RetrogradeActivity.mWireId3Bean.setDirection(directionBean);
                            break;
                    }
                }


                //按道理可以和点集合和AB一起设置
                Iterator iterator9 = mTargetMap.entrySet().iterator();
                while (iterator9.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator9.next();

                    RetrogradecheckParam.MinAreaBean minAreaBean = new RetrogradecheckParam.MinAreaBean();
                    minAreaBean.setArea((int) entry.getValue());
                    minAreaBean.setTotalArea(10000);

                    switch ((int) entry.getKey()) {
                        case 1:
                            RetrogradeActivity.mWireId0Bean.setMinArea(minAreaBean);
                            break;
                        case 2:
                            RetrogradeActivity.mWireId1Bean.setMinArea(minAreaBean);
                            break;
                        case 3:
                            RetrogradeActivity.mWireId2Bean.setMinArea(minAreaBean);
                            break;
                        case 4:
                            RetrogradeActivity.mWireId3Bean.setMinArea(minAreaBean);
                            break;
                    }

                }

                break;
            // Mode 4 writes only outlines and minimum areas.
            case 4:
                Iterator iterator10 = mPointMap.entrySet().iterator();
                while (iterator10.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator10.next();
                    List<PointParam> lists = (List<PointParam>) entry.getValue();
                    Map<Integer, DetectAbsentParam.VerTexBean> map = new HashMap<>();
                    for (int i = 0; i < lists.size(); i++) {
                        DetectAbsentParam.VerTexBean verTexBean = new DetectAbsentParam.VerTexBean();
                        verTexBean.setX(lists.get(i).getX());
                        verTexBean.setY(lists.get(i).getY());
                        map.put(i, verTexBean);
                    }

                    switch ((int) entry.getKey()) {
                        case 1:
                            DetectAbsentActivity.mWireId0Bean.setVerTexList(map);
                            DetectAbsentActivity.mWireId0Bean.ListtoJson();
                            DetectAbsentActivity.mWireId0Bean.setVertexCnt(lists.size());
                            break;
                        case 2:
                            DetectAbsentActivity.mWireId1Bean.setVerTexList(map);
                            DetectAbsentActivity.mWireId1Bean.ListtoJson();
                            DetectAbsentActivity.mWireId1Bean.setVertexCnt(lists.size());
                            break;
                        case 3:
                            DetectAbsentActivity.mWireId2Bean.setVerTexList(map);
                            DetectAbsentActivity.mWireId2Bean.ListtoJson();
                            DetectAbsentActivity.mWireId2Bean.setVertexCnt(lists.size());
                            break;
                        case 4:
                            DetectAbsentActivity.mWireId3Bean.setVerTexList(map);
                            DetectAbsentActivity.mWireId3Bean.ListtoJson();
                            DetectAbsentActivity.mWireId3Bean.setVertexCnt(lists.size());
                            break;
                    }
                }


                //按道理可以和点集合和AB一起设置
                Iterator iterator11 = mTargetMap.entrySet().iterator();
                while (iterator11.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator11.next();

                    DetectAbsentParam.MinAreaBean minAreaBean = new DetectAbsentParam.MinAreaBean();
                    minAreaBean.setArea((int) entry.getValue());
                    minAreaBean.setTotalArea(10000);

                    switch ((int) entry.getKey()) {
                        case 1:
                            DetectAbsentActivity.mWireId0Bean.setMinArea(minAreaBean);
                            break;
                        case 2:
                            DetectAbsentActivity.mWireId1Bean.setMinArea(minAreaBean);
                            break;
                        case 3:
                            DetectAbsentActivity.mWireId2Bean.setMinArea(minAreaBean);
                            break;
                        case 4:
                            DetectAbsentActivity.mWireId3Bean.setMinArea(minAreaBean);
                            break;
                    }

                }


                break;
        }


    }

    /**
     * For the zone being edited, clears only the vertex data in the current mode's bean: vertices
     * become null and the count becomes 0. Direction, result position and minimum area are left as
     * they were. This clear is needed because the next getMap drops the empty zone from mPointMap,
     * and save() would then never write an empty outline for it.
     */
    public void remove() {
        switch (mFromSome) {
            case 1:
                switch (mMyDrawView.getDetectType()) {
                    case 1:
                        DetectRegionActivity.mWireId0Bean.setVerTex(null);
                        DetectRegionActivity.mWireId0Bean.setVertexCnt(0);
                        break;
                    case 2:
                        DetectRegionActivity.mWireId1Bean.setVerTex(null);
                        DetectRegionActivity.mWireId1Bean.setVertexCnt(0);
                        break;
                    case 3:
                        DetectRegionActivity.mWireId2Bean.setVerTex(null);
                        DetectRegionActivity.mWireId2Bean.setVertexCnt(0);
                        break;
                    case 4:
                        DetectRegionActivity.mWireId3Bean.setVerTex(null);
                        DetectRegionActivity.mWireId3Bean.setVertexCnt(0);
                        break;
                }
                break;
            case 2:
                switch (mMyDrawView.getDetectType()) {
                    case 1:
                        CounterWireActivity.mWireId0Bean.setVerTex(null);
                        CounterWireActivity.mWireId0Bean.setVertexCnt(0);
                        break;
                    case 2:
                        CounterWireActivity.mWireId1Bean.setVerTex(null);
                        CounterWireActivity.mWireId1Bean.setVertexCnt(0);
                        break;
                    case 3:
                        CounterWireActivity.mWireId2Bean.setVerTex(null);
                        CounterWireActivity.mWireId2Bean.setVertexCnt(0);
                        break;
                    case 4:
                        CounterWireActivity.mWireId3Bean.setVerTex(null);
                        CounterWireActivity.mWireId3Bean.setVertexCnt(0);
                        break;
                }
                break;
            case 3:
                switch (mMyDrawView.getDetectType()) {
                    case 1:
                        RetrogradeActivity.mWireId0Bean.setVerTex(null);
                        RetrogradeActivity.mWireId0Bean.setVertexCnt(0);
                        break;
                    case 2:
                        RetrogradeActivity.mWireId1Bean.setVerTex(null);
                        RetrogradeActivity.mWireId1Bean.setVertexCnt(0);
                        break;
                    case 3:
                        RetrogradeActivity.mWireId2Bean.setVerTex(null);
                        RetrogradeActivity.mWireId2Bean.setVertexCnt(0);
                        break;
                    case 4:
                        RetrogradeActivity.mWireId3Bean.setVerTex(null);
                        RetrogradeActivity.mWireId3Bean.setVertexCnt(0);
                        break;
                }
                break;

            case 4:
                switch (mMyDrawView.getDetectType()) {
                    case 1:
                        DetectAbsentActivity.mWireId0Bean.setVerTex(null);
                        DetectAbsentActivity.mWireId0Bean.setVertexCnt(0);
                        break;
                    case 2:
                        DetectAbsentActivity.mWireId1Bean.setVerTex(null);
                        DetectAbsentActivity.mWireId1Bean.setVertexCnt(0);
                        break;
                    case 3:
                        DetectAbsentActivity.mWireId2Bean.setVerTex(null);
                        DetectAbsentActivity.mWireId2Bean.setVertexCnt(0);
                        break;
                    case 4:
                        DetectAbsentActivity.mWireId3Bean.setVerTex(null);
                        DetectAbsentActivity.mWireId3Bean.setVertexCnt(0);
                        break;
                }
                break;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int nCurOrientation = getResources().getConfiguration().orientation;
        if (nCurOrientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtils.i("Change Portrait");
            mLandLayout.setVisibility(View.GONE);
            mPorLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = mViewLayout.getLayoutParams();
            lp.width = ScreenUtil.getSrceenWidth(this);
            // Portrait uses a fixed height of 900 px at full screen width, and the draw view gets
            // the same size as the video area.
            lp.height = 900;
            mViewLayout.setLayoutParams(lp);
            mMyDrawView.setWH(ScreenUtil.getSrceenWidth(this), 900);

        } else if (nCurOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtils.i("Change Landscape");
            mLandLayout.setVisibility(View.VISIBLE);
            mPorLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = mViewLayout.getLayoutParams();
            lp.width = ScreenUtil.getSrceenWidth(this);
            // Landscape leaves 150 px of screen height free. The draw view takes four fifths of
            // the width. On a 2400x1080 screen the video area is 2400x930 and the draw view is
            // 1920x930.
            lp.height = ScreenUtil.getSrceenHeight(this) - 150;
            mViewLayout.setLayoutParams(lp);
            mMyDrawView.setWH(4 * ScreenUtil.getSrceenWidth(this) / 5, ScreenUtil.getSrceenHeight(this) - 150);

        }
    }

    /**
     * Time of the last accepted target edit. Both text watchers read and update it for their 100
     * ms throttle.
     */
    long mCurTime = 0;

    @Override
    public void onClick(View view) {
        // The default popup width is a third of the screen width. Both popup branches replace
        // height with WRAP_CONTENT, and the landscape branch also sets the width to a fifth.
        int width = ScreenUtil.getSrceenWidth(this) / 3;
        int height = ScreenUtil.getSrceenHeightv2(this) / 3;
        switch (view.getId()) {
            case R.id.zonesetting_back:
                finish();
                break;
            case R.id.zonesetting_save:
                //返回处理
                if (getMap()) {
                    LogUtils.e("==mpinmap=" + mPointMap);
                    // save() runs only after getMap() succeeds, because it reads the maps getMap
                    // just filled. The screen closes only after the beans are updated.
                    save();
                    finish();
                } else {
                    // Shown when the target is empty, not an integer or above 10000; nothing is
                    // saved and the screen stays open.
                    AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.smart_string_targetthan));
                }
                break;
            case R.id.zonesetting_ly1:
                // The current zone is committed before the zone list opens, so its drawing reaches
                // the beans before the handler loads the next zone.
                if (getMap()) {
                    save();
                    List<String> mlists = new ArrayList<>();
                    // The popup lists the zone numbers "1" to "4", which match the keys that
                    // save() and remove() map to the four beans.
                    for (int i = 1; i < 5; i++) {
                        mlists.add("" + i);
                    }

                    height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // The popup gets the handler, the bundle key and the message code, which the
                    // handler then uses to read the chosen zone.
                    PopupUtils.initCommonListWindow(this, mZonesettingHandler, mlists, width, height, SET_DETECT, MSG_SET_DETECT);
                    // The same button opens the list when it is hidden and closes it when it is
                    // already open.
                    if (!PopupUtils.mCommonListWindow.isShowing()) {
                        PopupUtils.showCommonListWindow(mBackView);
                    } else {
                        PopupUtils.mCommonListWindow.dismiss();
                    }
                } else {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.smart_string_targetthan));
                }
                break;
            case R.id.zonesetting_ly2:
                // The target is reset to 0 before drawing starts. Through the watcher this also
                // sets the draw view's scale to 0, unless the 100 ms throttle drops it.
                mScaleEditText.setText("0");
                mMyDrawView.startDraw();
                break;
            case R.id.zonesetting_ly3:
                // The drawing is cleared on screen and in the current zone's bean. The maps are
                // brought up to date on the next getMap.
                mMyDrawView.onClear();
                this.remove();
                break;
            case R.id.zonesetting_ly4:
                // Mode 2 uses this button to swap the AB pair; every other mode uses it to close
                // the drawn outline.
                if (mFromSome == 2) {
                    mMyDrawView.exchangeAB();
                } else {
                    mMyDrawView.closeLine();
                }
                break;
            case R.id.zonesetting_et1:
                // Tapping the box empties it for new input. The watcher ignores empty text, and
                // getMap rejects it, so saving or switching zone fails until a number is entered.
                mScaleEditText.setText("");
                break;
            case R.id.zonesetting_ly1_land:
                if (getMap()) {
                    save();
                    List<String> mlists = new ArrayList<>();
                    for (int i = 1; i < 5; i++) {
                        mlists.add("" + i);
                    }

                    // The landscape zone list is a fifth of the screen wide and is anchored to the
                    // landscape detect label.
                    width = ScreenUtil.getSrceenWidth(this)/5;
                    height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    PopupUtils.initCommonListWindow(this, mZonesettingHandler, mlists, width, height, SET_DETECT, MSG_SET_DETECT);
                    if (!PopupUtils.mCommonListWindow.isShowing()) {
                        PopupUtils.showCommonListWindow4Land(mDetectTextView4Land ,0 ,0);
                    } else {
                        PopupUtils.mCommonListWindow.dismiss();
                    }
                } else {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.smart_string_targetthan));
                }
                break;
            case R.id.zonesetting_ly2_land:
                // Same reset-then-draw step as in portrait, but on the landscape target box.
                mScaleEditText4Land.setText("0");
                mMyDrawView.startDraw();
                break;
            case R.id.zonesetting_ly3_land:
                mMyDrawView.onClear();
                this.remove();
                break;
            case R.id.zonesetting_ly4_land:
                if (mFromSome == 2) {
                    mMyDrawView.exchangeAB();
                } else {
                    mMyDrawView.closeLine();
                }
                break;
            case R.id.zonesetting_et1_land:
                mScaleEditText4Land.setText("");
                break;
        }
    }

    /**
     * Receives the zone picked in the popup and loads that zone's stored data into the draw view
     * and both target boxes.
     */
    public class ZonesettingHandler extends Handler {

        public final WeakReference<ZonesettingActivity> zonesettingActivity;

        public ZonesettingHandler(ZonesettingActivity activity) {
            //WeakReference是一个弱引用
            zonesettingActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_DETECT:
                    Bundle bundleString = msg.getData();
                    // Both labels are set, so getMap finds the same zone whichever orientation is
                    // active.
                    mDetectTextView.setText(bundleString.getString(SET_DETECT));
                    mDetectTextView4Land.setText(bundleString.getString(SET_DETECT));
                    // The zone string from the list ("1" to "4") becomes the draw view's detect
                    // type, which later keys getMap and the per-zone lookups below.
                    mMyDrawView.setDetectType(Integer.valueOf(mDetectTextView.getText().toString()));
                    // Drawing mode is ended and any points of the earlier zone are dropped before
                    // the new zone's maps are loaded.
                    mMyDrawView.mStartDrawFlag = false;
                    mMyDrawView.mPointLists.clear();



                    // The lookups use the zone set just above. Mode 2 also reloads the R and AB
                    // maps, and mode 3 reloads the AB map.
                    switch (mFromSome) {
                        case 1:
                            mMyDrawView.setPointMap(DetectRegionActivity.getPointMap());
                            mScaleEditText.setText("" + String.valueOf(DetectRegionActivity.getScaleMap().get(mMyDrawView.getDetectType())));
                            mScaleEditText4Land.setText("" + String.valueOf(DetectRegionActivity.getScaleMap().get(mMyDrawView.getDetectType())));
                            break;
                        case 2:
                            mMyDrawView.setRMap(CounterWireActivity.getRMap());
                            mMyDrawView.setPointMap(CounterWireActivity.getPointMap());
                            mMyDrawView.setPointABMap(CounterWireActivity.getPointAB());
                            mScaleEditText.setText("" + String.valueOf(CounterWireActivity.getScaleMap().get(mMyDrawView.getDetectType())));
                            mScaleEditText4Land.setText("" + String.valueOf(CounterWireActivity.getScaleMap().get(mMyDrawView.getDetectType())));
                            break;
                        case 3:
                            mMyDrawView.setPointMap(RetrogradeActivity.getPointMap());
                            mMyDrawView.setPointABMap(RetrogradeActivity.getPointAB());
                            mScaleEditText.setText("" + String.valueOf(RetrogradeActivity.getScaleMap().get(mMyDrawView.getDetectType())));
                            mScaleEditText4Land.setText("" + String.valueOf(RetrogradeActivity.getScaleMap().get(mMyDrawView.getDetectType())));
                            break;
                        case 4:
                            mMyDrawView.setPointMap(DetectAbsentActivity.getPointMap());
                            mScaleEditText.setText("" + String.valueOf(DetectAbsentActivity.getScaleMap().get(mMyDrawView.getDetectType())));
                            mScaleEditText4Land.setText("" + String.valueOf(DetectAbsentActivity.getScaleMap().get(mMyDrawView.getDetectType())));
                            break;
                    }


                    // The scale is read from the box for the current orientation. A zone with no
                    // stored scale shows "null", which, like empty text, is turned into 0 here
                    // before parsing.
                    int nCurOrientation = getResources().getConfiguration().orientation;
                    String targetString = "";
                    if (nCurOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        targetString = mScaleEditText.getText().toString();
                    } else if (nCurOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        targetString = mScaleEditText4Land.getText().toString();
                    }
                    LogUtils.e("===scale==" + targetString);
                    if (TextUtils.isEmpty(targetString) || targetString.equals("null")) {
                        targetString = "0";
                    }
                    mMyDrawView.setScaleNum(Integer.valueOf(targetString));
                    break;
            }
        }
    }


    /**
     * Asks the SDK to start streaming the given channel and stream type, and returns true only
     * when CloudEyeAPI.RealPlay returns 1. On failure the SDK's last error is reported through
     * Bugly and logged.
     */
    public boolean startRealPlay(long userId, int channel, int streamtype, int opt, boolean audioflag, String uid) {

        Gson gson = new Gson();

        // The login map is read under its own lock, and the device type of the matching login
        // becomes the app-wide mDevType. An unknown uid leaves mDevType unchanged.
        synchronized (CloudEyeAPP.mLoginMap) {
            DeviceLoginInfo deviceLoginInfo = CloudEyeAPP.mLoginMap.get(uid);
            if (deviceLoginInfo != null) {
                CloudEyeAPP.mDevType = deviceLoginInfo.getDevType();
            }
        }

        boolean ret = false;
        int[] seqno = new int[1];
        RealPlayParam realPlayParam = new RealPlayParam();
        realPlayParam.setChannel(channel);
        realPlayParam.setStreamType(streamtype);
        // The request is the JSON form of channel and stream type. seqno is a one-element array
        // that the SDK call fills with the request's sequence number.
        String realplay_request = gson.toJson(realPlayParam);
        if (CloudEyeAPI.RealPlay(userId, realplay_request, seqno) == 1) {
            //表示发送请求成功
            ret = true;

            RequestParam requestParam = new RequestParam();
            int valueParam = opt & (0xFFFF);
            valueParam <<= 16;
            requestParam.setOpt(1 | valueParam);
            requestParam.setChannel(channel);
            requestParam.setStreamType(streamtype);
            requestParam.setSeqno(seqno[0]);
            requestParam.setCtrlCmd(0);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);
            requestParam.setAudioFlag(audioflag);
            requestParam.setUid(uid);

            String seqKey = String.valueOf(seqno[0]);

        } else {

            String exceptionString = AppUtil.getTopStackInfo() + "=RealPlay failed=" + CloudEyeAPI.GetLastError() + "][][" + channel + "][" + streamtype;
            CrashReport.postCatchedException(new Exception(exceptionString));

            LogUtils.e(AppUtil.getTopStackInfo() + "=RealPlay failed=][][" + channel + "][" + streamtype);

            Reconnect4RealPlayParam reconnect4RealPlayParam = new Reconnect4RealPlayParam();
            reconnect4RealPlayParam.setChannel(channel);
            reconnect4RealPlayParam.setStreamType(streamtype);
            reconnect4RealPlayParam.setAudioFlag(audioflag);
            reconnect4RealPlayParam.setSrceenModel(getResources().getConfiguration().orientation);
            reconnect4RealPlayParam.setDevUid(uid);
        }

        return ret;
    }


    /**
     * Asks the SDK to stop the given stream and returns false when CloudEyeAPI.StopRealPlay does
     * not return 1.
     */
    public boolean stopRealPlay(long userId, int channel, int streamtype) {

        boolean ret = true;
        int[] seqno = new int[1];
        Gson gson = new Gson();
        RealPlayParam realPlayParam = new RealPlayParam();
        realPlayParam.setChannel(channel);
        realPlayParam.setStreamType(streamtype);
        String stoprealplay_request = gson.toJson(realPlayParam);
        if (CloudEyeAPI.StopRealPlay(userId, stoprealplay_request, seqno) != 1) {
            ret = false;
            synchronized (CloudEyeAPP.mStopRealPlayList) {
                // A failed stop is recorded under the list's lock as "userId&channel&streamtype".
                // For user id 5, channel 1 and stream type 2 this is "5&1&2".
                CloudEyeAPP.mStopRealPlayList.add(userId + "&" + channel + "&" + streamtype);
            }

            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=StopRealPlay failed=" + CloudEyeAPI.GetLastError() + "][][" + channel + "][" + streamtype));
            LogUtils.e(AppUtil.getTopStackInfo() + "=StopRealPlay failed=][][" + channel + "][" + streamtype);
        }

        return ret;
    }

    /**
     * Receives one stream packet, with the header in byInBuffer1 and the body in byInBuffer2. It
     * returns 0 unless a video packet was given to the decoder and inputPacket returned false, in
     * which case it returns 1.
     */
    public int StreamDataCallBack(long hUserId, byte[] byInBuffer1,
                                  int nBufSize1, byte[] byInBuffer2, int nBufSize2, Object lpUser) {

        //视频流处理
        int ret = 0;

        int fd = DataConvertUtil.byteArray2Short(byInBuffer1, 0);

        // The frame type is a two-byte value at header offset 2, and the sub frame type is read at
        // offset 5.
        int frametype = DataConvertUtil.byteArray2Short(byInBuffer1, 2);

        int subframetype = DataConvertUtil.byteArray2Short(byInBuffer1, 5);

        int ntimestamp = DataConvertUtil.byteArray2Int(byInBuffer2, 8);

        int framenum = DataConvertUtil.byteArray2Int(byInBuffer1, 7);

        // The header and body are wrapped with their given sizes into one packet, which is what
        // VideoPlayUtil.inputPacket accepts.
        RealPlayPacket realPlayPacket = new RealPlayPacket();
        realPlayPacket.setHeader(byInBuffer1, nBufSize1);
        realPlayPacket.setBody(byInBuffer2, nBufSize2);

        if (frametype == 1) { //视频流数据

            // Only frame type 1 reaches the decoder, and among those, sub frame types 7 to 12 are
            // not passed on.
            if (subframetype != 7 && subframetype != 8 && subframetype != 9 && subframetype != 10 && subframetype != 11 && subframetype != 12) {
                //视频数据，送入解码失败时返回1
                if (!mVideoPlayUtil.inputPacket(realPlayPacket)) {
                    ret = 1;
                }
            }

        }


        return ret;

    }

    /**
     * Called from onResume before the stream is requested; stopDecoderThread is its pair in
     * onPause.
     */
    public void startDecoderThread() {

        LogUtils.i("startDecoderThread begin");
        mVideoPlayUtil.startThread();
        LogUtils.i("startDecoderThread end");
    }

    public void stopDecoderThread() {

        LogUtils.i("stopDecoderThread begin");

        mVideoPlayUtil.stopThread();
        LogUtils.i("stopDecoderThread end");
    }
}
