/*
 * Lets the user draw and edit one detection zone (points, direction markers and a scale value) on
 * top of a live video preview for one device channel. mFromSome, read from the launching intent,
 * picks one of four modes, and each mode reads and writes the per-channel parameter map held
 * statically by its own source activity (DetectRegionActivity2, CounterWireActivity2,
 * RetrogradeActivity2 or DetectAbsentActivity2). getMap copies what MyDrawView holds into
 * mZonePointMap and mTargetMap keyed by detect type, and save then writes every collected entry
 * into that channel's bean list at index type minus one. Live video starts in onResume and stops
 * in onPause: decoder thread, SDK stream callback, then RealPlay, with frames arriving in
 * StreamDataCallBack. Picking a new detect type comes back asynchronously through
 * ZonesettingHandler.
 */
package com.ml.cloudEye4AIPlusEN.smartConfig2;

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
import com.ml.cloudEye4AIPlusEN.smartconfig.PopupUtils;
import com.ml.cloudEye4AIPlusEN.smartconfig.SmartConfigActivity;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;
import com.ml.cloudEye4AIPlusEN.utils.VideoPlayUtil;
import com.ml.cloudEye4AIPlusEN.views.MyDrawView;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Clicks from both the portrait and the landscape control sets all go to onClick, so each action
 * has two view ids that behave alike.
 */
public class ZonesettingActivity2 extends BaseActivity implements View.OnClickListener{

    /**
     * Receives the detect-type choice from the popup list windows; it is created with the
     * activity, so it is ready before any popup is shown.
     */
    ZonesettingHandler mZonesettingHandler = new ZonesettingHandler(this);

    ImageView mBackView;
    /**
     * Portrait controls; the landscape twins below mirror them, and only the set that matches the
     * current orientation is read when saving.
     */
    TextView mSaveTextView, mCtrolTextView, mNotice1TextView, mNotice2TextView, mNotice3TextView, mNotice4TextView, mDetectTextView;
    RelativeLayout mDrawLayout, mClearLayout, mCtrolLayout;
    LinearLayout mDetectLayout;
    EditText mScaleEditText;

    /**
     * Landscape counterparts, shown or hidden by onConfigurationChanged.
     */
    TextView mCtrolTextView4Land, mDetectTextView4Land;
    LinearLayout mPorLayout, mViewLayout, mLandLayout, mDetectLayout4Land;
    EditText mScaleEditText4Land;
    RelativeLayout mDrawLayout4Land, mClearLayout4Land, mCtrolLayout4Land;

    MyDrawView mMyDrawView;
    VideoPlayUtil mVideoPlayUtil;

    /**
     * Bundle key the popup puts the chosen list entry under; ZonesettingHandler reads it back with
     * the same key.
     */
    String SET_DETECT = "set_detect";
    /**
     * Message code the popup posts to mZonesettingHandler when a detect type is chosen.
     */
    final int MSG_SET_DETECT = 111;

    /**
     * Mode selector from the intent: 1 region, 2 counter wire, 3 retrograde, 4 absent; any other
     * value skips every mode switch, so nothing is loaded or saved.
     */
    int mFromSome = 0;
    String mUid = "";
    int mCurChannel = 0;
    /**
     * Time in milliseconds of the last scale edit passed to MyDrawView, shared by both edit boxes
     * so the two watchers throttle together.
     */
    long mCurTime = 0;

    /**
     * Scale value per detect type, filled by getMap and written into the bean at index type minus
     * one by save.
     */
    ConcurrentHashMap<Integer, Integer> mTargetMap = new ConcurrentHashMap<>();
    /**
     * Drawn point lists per detect type; an entry is added only when the draw view held at least
     * one list, so an empty drawing leaves the stored points as they were.
     */
    ConcurrentHashMap<Integer, List<List<Float>>> mZonePointMap = new ConcurrentHashMap<>();
    /**
     * Reads the mode, device uid and channel from the intent before init runs, because init uses
     * mFromSome to choose which source activity's maps to load; without extras the defaults (mode
     * 0, empty uid, channel 0) stay.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zonesetting);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mFromSome = bundle.getInt(SmartConfigActivity.FROM_SOME);
            mUid = bundle.getString("Uid");
            mCurChannel = bundle.getInt("channel");
        }
        init();
    }

    /**
     * Restarts the preview each time the screen comes to the front; the decoder thread starts
     * before the stream callback and RealPlay, so the first packets already have a consumer.
     */
    @Override
    protected void onResume() {
        super.onResume();

        startDecoderThread();
        long userid = CloudEyeAPP.getUserId(mUid);
        // Registers this activity as the SDK's stream receiver for the device's user id; packets
        // then arrive in StreamDataCallBack.
        CloudEyeAPI.SetStreamDataCallBack(this, userid);

        mVideoPlayUtil.setChannel(mCurChannel);
        // Stream type 2 and opt 1 with audio off; the same stream type 2 must be passed to
        // stopRealPlay in onPause to end the same stream.
        startRealPlay(userid, mCurChannel, 2, 1, false, mUid);
    }

    /**
     * Mirrors onResume: the decoder thread stops first, then the SDK is asked to stop the stream
     * for the same user id, channel and stream type.
     */
    @Override
    protected void onPause() {
        super.onPause();

        stopDecoderThread();
        long userid = CloudEyeAPP.getUserId(mUid);
        stopRealPlay(userid, mCurChannel, 2);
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
     * method desc：初始化
     */
    public void init() {
        // Looks up both orientation layouts at once; the ids must exist in activity_zonesetting or
        // later calls on these fields throw.
        mBackView = (ImageView) findViewById(R.id.zonesetting_back);
        mSaveTextView = (TextView) findViewById(R.id.zonesetting_save);
        mDetectLayout = (LinearLayout) findViewById(R.id.zonesetting_ly1);
        mDetectTextView = (TextView) findViewById(R.id.zonesetting_tv1);
        mMyDrawView = (MyDrawView) findViewById(R.id.zonesetting_drawview);
        mVideoPlayUtil = (VideoPlayUtil) findViewById(R.id.zonesetting_view);
        mDrawLayout = (RelativeLayout) findViewById(R.id.zonesetting_ly2);
        mClearLayout = (RelativeLayout) findViewById(R.id.zonesetting_ly3);
        mCtrolLayout = (RelativeLayout) findViewById(R.id.zonesetting_ly4);

        mCtrolTextView = (TextView) findViewById(R.id.zonesetting_tv4);
        mScaleEditText = (EditText) findViewById(R.id.zonesetting_et1);
        mPorLayout = (LinearLayout) findViewById(R.id.zonesetting_porly);
        mViewLayout = (LinearLayout) findViewById(R.id.zonesetting_viewly);
        mNotice1TextView = (TextView) findViewById(R.id.zonesetting_notice1);
        mNotice2TextView = (TextView) findViewById(R.id.zonesetting_notice2);
        mNotice3TextView = (TextView) findViewById(R.id.zonesetting_notice3);
        mNotice4TextView = (TextView) findViewById(R.id.zonesetting_notice4);

        mLandLayout = (LinearLayout) findViewById(R.id.zonesetting_landly);
        mDetectLayout4Land = (LinearLayout) findViewById(R.id.zonesetting_ly1_land);
        mDetectTextView4Land = (TextView) findViewById(R.id.zonesetting_tv1_land);
        mDrawLayout4Land = (RelativeLayout) findViewById(R.id.zonesetting_ly2_land);
        mClearLayout4Land = (RelativeLayout) findViewById(R.id.zonesetting_ly3_land);
        mCtrolLayout4Land = (RelativeLayout) findViewById(R.id.zonesetting_ly4_land);
        mCtrolTextView4Land = (TextView) findViewById(R.id.zonesetting_tv4_land);
        mScaleEditText4Land = (EditText) findViewById(R.id.zonesetting_et1_land);

        // Tapping an edit box also goes through onClick, which empties it for fresh input.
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

        // Pushes typed scale values to MyDrawView. Only non-empty integer text passes, and only if
        // at least 100 ms have gone by since the last accepted change; values above 10000 are
        // clamped, so typing 20000 leaves "10000" in the box and 10000 in the view.
        mScaleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // mCurTime is shared with the landscape watcher, so an edit in either box inside
                // 100 ms of the last accepted one is ignored here.
                if (!TextUtils.isEmpty(s.toString())
                        && AppUtil.isInteger(s.toString())
                        && System.currentTimeMillis() - mCurTime >= 100) {
                    // setText re-enters this watcher with "10000"; that nested call passes the
                    // checks and applies 10000 before the outer call reads the box again.
                    if (Integer.valueOf(s.toString()) > 10000) {
                        mScaleEditText.setText("10000");
                    }
                    // Updated before setScaleNum so the throttle window starts at the accepted
                    // edit.
                    mCurTime = System.currentTimeMillis();
                    // Reads the box again instead of s, so a clamp done just above is what reaches
                    // the view.
                    mMyDrawView.setScaleNum(Integer.valueOf(mScaleEditText.getText().toString()));
                }
            }
        });

        // Same rule as the portrait watcher, applied to the landscape box and sharing mCurTime
        // with it.
        mScaleEditText4Land.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())
                        && AppUtil.isInteger(s.toString())
                        && System.currentTimeMillis() - mCurTime >= 100) {
                    if (Integer.valueOf(s.toString()) > 10000) {
                        mScaleEditText4Land.setText("10000");
                    }
                    mCurTime = System.currentTimeMillis();
                    mMyDrawView.setScaleNum(Integer.valueOf(mScaleEditText4Land.getText().toString()));
                }
            }
        });

        // The starting detect type comes from the label text in the layout, so that text must be
        // an integer or Integer.valueOf throws.
        mMyDrawView.setDetectType(Integer.valueOf(mDetectTextView.getText().toString()));
        // Each mode sets its own draw-view flag and loads the point data its source activity
        // exposes; counter wire also loads the A/B and R maps, retrograde the A/B map.
        switch (mFromSome) {
            case 1: {//非布控区域设置
                mMyDrawView.setForDetectRegionFlag(true);
                // Point data for all detect types is handed over; MyDrawView uses its current
                // detect type to pick what to show.
                mMyDrawView.setPointMap(DetectRegionActivity2.getPointMap());
                // Both boxes get the stored scale for the current detect type, so either
                // orientation starts in step.
                mScaleEditText.setText("" + String.valueOf(DetectRegionActivity2.getScaleMap().get(mMyDrawView.getDetectType())));
                mScaleEditText4Land.setText("" + String.valueOf(DetectRegionActivity2.getScaleMap().get(mMyDrawView.getDetectType())));

                mNotice1TextView.setText(getString(R.string.smart_string_notice1));
                mNotice2TextView.setText(getString(R.string.smart_string_notice2));
                mNotice3TextView.setText(getString(R.string.smart_string_notice3));
                mNotice4TextView.setText("");
                break;
            }
            case 2: {//绊线
                mMyDrawView.setForCounterWireFlag(true);
                mCtrolTextView.setText(getString(R.string.smart_string_exchangab));
                mMyDrawView.setPointMap(CounterWireActivity2.getPointMap());
                mMyDrawView.setPointABMap(CounterWireActivity2.getPointAB());
                mMyDrawView.setRMap(CounterWireActivity2.getRMap());
                mScaleEditText.setText("" + String.valueOf(CounterWireActivity2.getScaleMap().get(mMyDrawView.getDetectType())));
                mScaleEditText4Land.setText("" + String.valueOf(CounterWireActivity2.getScaleMap().get(mMyDrawView.getDetectType())));

                mNotice1TextView.setText(getString(R.string.smart_string_notice1));
                mNotice2TextView.setText(getString(R.string.smart_string_notice2));
                mNotice3TextView.setText(getString(R.string.smart_string_notice4));
                mNotice4TextView.setText("");
                break;
            }
            case 3: {//逆行
                mMyDrawView.setForRetrogradeFlag(true);
                mMyDrawView.setPointMap(RetrogradeActivity2.getPointMap());
                mMyDrawView.setPointABMap(RetrogradeActivity2.getPointAB());
                mScaleEditText.setText("" + String.valueOf(RetrogradeActivity2.getScaleMap().get(mMyDrawView.getDetectType())));
                mScaleEditText4Land.setText("" + String.valueOf(RetrogradeActivity2.getScaleMap().get(mMyDrawView.getDetectType())));

                mNotice1TextView.setText(getString(R.string.smart_string_notice1));
                mNotice2TextView.setText(getString(R.string.smart_string_notice2));
                mNotice3TextView.setText(getString(R.string.smart_string_notice3));
                mNotice4TextView.setText(getString(R.string.smart_string_notice5));
                break;
            }
            case 4: {//缺岗
                mMyDrawView.setForDetectAbsentFlag(true);
                mMyDrawView.setPointMap(DetectAbsentActivity2.getPointMap());
                mScaleEditText.setText("" + String.valueOf(DetectAbsentActivity2.getScaleMap().get(mMyDrawView.getDetectType())));
                mScaleEditText4Land.setText("" + String.valueOf(DetectAbsentActivity2.getScaleMap().get(mMyDrawView.getDetectType())));

                mNotice1TextView.setText(getString(R.string.smart_string_notice1));
                mNotice2TextView.setText(getString(R.string.smart_string_notice2));
                mNotice3TextView.setText(getString(R.string.smart_string_notice3));
                mNotice4TextView.setText("");
                break;
            }
        }
        // Only empty text is replaced with "0" before parsing below.
        if (TextUtils.isEmpty(mScaleEditText.getText().toString())) {
            mScaleEditText.setText("0");
        }
        // Applied directly rather than through the watchers, whose 100 ms throttle may have
        // dropped the setText calls made in the switch.
        mMyDrawView.setScaleNum(Integer.valueOf(mScaleEditText.getText().toString()));
    }


    /**
     * Checks the scale in the visible edit box and, when valid, records the current detect type's
     * drawn points and scale into mZonePointMap and mTargetMap. Returns false, recording nothing,
     * when the text is empty, not an integer or above 10000; callers then show a toast instead of
     * saving.
     */
    public boolean getMap() {
        boolean res = false;
        String scaleStr = "";
        String detectStr = "";
        // Reads from the visible layout only; in any other orientation both strings stay empty and
        // the check below fails.
        int nCurOrientation = getResources().getConfiguration().orientation;
        if (nCurOrientation == Configuration.ORIENTATION_PORTRAIT) {
            scaleStr = mScaleEditText.getText().toString();
            detectStr = mDetectTextView.getText().toString();
        } else if (nCurOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            scaleStr = mScaleEditText4Land.getText().toString();
            detectStr = mDetectTextView4Land.getText().toString();
        }
        // Accepts 0 to 10000; for example "10000" passes and "10001" fails.
        if (!TextUtils.isEmpty(scaleStr) && AppUtil.isInteger(scaleStr) && Integer.valueOf(scaleStr) <= 10000) {
            // Detect type is taken from the visible label so the key matches what the user last
            // picked.
            mMyDrawView.setDetectType(Integer.valueOf(detectStr));
            switch (mFromSome) {
                case 1: {
                    // A fresh outer list holding the draw view's inner lists, so later changes to
                    // the draw view's outer list do not alter what is stored.
                    List<List<Float>> floatlist = new ArrayList<>();
                    if (null != mMyDrawView.getDetectRegionList() && mMyDrawView.getDetectRegionList().size() > 0) {
                        floatlist.addAll(mMyDrawView.getDetectRegionList());
                    }
                    // An empty drawing stores nothing, leaving any earlier entry for this type in
                    // place; either branch below ends with the type mapped to the new list.
                    if (floatlist.size() > 0) {
                        if (mZonePointMap.get(mMyDrawView.getDetectType()) != null) {
                            mZonePointMap.replace(mMyDrawView.getDetectType(), floatlist);
                        } else {
                            mZonePointMap.put(mMyDrawView.getDetectType(), floatlist);
                        }
                    }
                    break;
                }
                case 2: {
                    List<List<Float>> floatlist = new ArrayList<>();
                    if (null != mMyDrawView.getCountWireList() && mMyDrawView.getCountWireList().size() > 0) {
                        floatlist.addAll(mMyDrawView.getCountWireList());
                    }
                    if (floatlist.size() > 0) {
                        if (mZonePointMap.get(mMyDrawView.getDetectType()) != null) {
                            mZonePointMap.replace(mMyDrawView.getDetectType(), floatlist);
                        } else {
                            mZonePointMap.put(mMyDrawView.getDetectType(), floatlist);
                        }
                    }
                    break;
                }
                case 3: {
                    List<List<Float>> floatlist = new ArrayList<>();
                    if (null != mMyDrawView.getRetrogradeList() && mMyDrawView.getRetrogradeList().size() > 0) {
                        floatlist.addAll(mMyDrawView.getRetrogradeList());
                    }
                    if (floatlist.size() > 0) {
                        if (mZonePointMap.get(mMyDrawView.getDetectType()) != null) {
                            mZonePointMap.replace(mMyDrawView.getDetectType(), floatlist);
                        } else {
                            mZonePointMap.put(mMyDrawView.getDetectType(), floatlist);
                        }
                    }
                    break;
                }
                case 4: {
                    List<List<Float>> floatlist = new ArrayList<>();
                    if (null != mMyDrawView.getDetectAbsentList() && mMyDrawView.getDetectAbsentList().size() > 0) {
                        floatlist.addAll(mMyDrawView.getDetectAbsentList());
                    }
                    if (floatlist.size() > 0) {
                        if (mZonePointMap.get(mMyDrawView.getDetectType()) != null) {
                            mZonePointMap.replace(mMyDrawView.getDetectType(), floatlist);
                        } else {
                            mZonePointMap.put(mMyDrawView.getDetectType(), floatlist);
                        }
                    }
                    break;
                }
            }

            // The scale is recorded even when no points were drawn, so save updates the scale on
            // its own.
            if (mTargetMap.get(mMyDrawView.getDetectType()) != null) {
                mTargetMap.replace(mMyDrawView.getDetectType(), Integer.valueOf(scaleStr));
            } else {
                mTargetMap.put(mMyDrawView.getDetectType(), Integer.valueOf(scaleStr));
            }

            // Only this path reports success, after both maps are filled.
            res = true;
        } else {
            res = false;
        }
        return res;
    }

    /**
     * Writes every collected entry, not just the current type, into the channel's parameter in the
     * mode's static map. Detect type n maps to bean index n - 1, so types 1 to 4 fill indexes 0 to
     * 3; the channel must already have an entry there or the get returns null.
     */
    public void save() {
        switch (mFromSome) {
            case 1: {
                // The channel's region parameter object fetched from DetectRegionActivity2's
                // static map is changed in place, so that activity sees the edits.
                DetectRegionParam2 detectRegionParam = DetectRegionActivity2.mDetectRegionMap.get(mCurChannel);
                DetectRegionParam2.DataBean detectRegionChanModel = detectRegionParam.getData();
                List<DetectRegionParam2.DataBean.AreaDetParamBean> counterParaBeanList = detectRegionChanModel.getAreaDetParam();
                // Entries from detect types set earlier in this screen are written again along
                // with the current one.
                for (Map.Entry<Integer, List<List<Float>>> entry : mZonePointMap.entrySet()) {
                    LogUtils.e("========" + String.valueOf(entry.getKey()) + "==--" + String.valueOf(entry.getValue()));
                    // Key 3, for example, sets the points of the bean at index 2.
                    counterParaBeanList.get(entry.getKey() - 1).setCounterPoint(entry.getValue());
                }
                // Scale values are written after points and use the same type-minus-one indexing.
                for (Map.Entry<Integer, Integer> entry : mTargetMap.entrySet()) {
                    counterParaBeanList.get(entry.getKey() - 1).setScale(entry.getValue());
                }
                // Setting the list back and replacing the map entry keep the same object, making
                // the update explicit.
                detectRegionChanModel.setAreaDetParam(counterParaBeanList);
                detectRegionParam.setData(detectRegionChanModel);
                DetectRegionActivity2.mDetectRegionMap.replace(mCurChannel, detectRegionParam);
                break;
            }
            case 2: {
                CountWireParam2 countWireParam = CounterWireActivity2.mCountWireMap.get(mCurChannel);
                CountWireParam2.DataBean countWireChanModel = countWireParam.getData();
                List<CountWireParam2.DataBean.CounterParaBean> counterParaBeanList = countWireChanModel.getCounterPara();
                for (Map.Entry<Integer, List<List<Float>>> entry : mZonePointMap.entrySet()) {
                    LogUtils.e("========" + String.valueOf(entry.getKey()) + "==--" + String.valueOf(entry.getValue()));
                    counterParaBeanList.get(entry.getKey() - 1).setCounterPoint(entry.getValue());
                }
                for (Map.Entry<Integer, Integer> entry : mTargetMap.entrySet()) {
                    counterParaBeanList.get(entry.getKey() - 1).setScale(entry.getValue());
                }
                countWireChanModel.setCounterPara(counterParaBeanList);
                countWireParam.setData(countWireChanModel);
                CounterWireActivity2.mCountWireMap.replace(mCurChannel, countWireParam);
                break;
            }
            case 3: {
                RetrogradeParam2 retrogradeParam = RetrogradeActivity2.mRetrogradeMap.get(mCurChannel);
                RetrogradeParam2.DataBean retrogradeChanModel = retrogradeParam.getData();
                List<RetrogradeParam2.DataBean.RetrogradeDetParamBean> retrogradeParaBeanList = retrogradeChanModel.getRetrogradeDetParam();
                for (Map.Entry<Integer, List<List<Float>>> entry : mZonePointMap.entrySet()) {
                    LogUtils.e("========" + String.valueOf(entry.getKey()) + "==--" + String.valueOf(entry.getValue()));
                    retrogradeParaBeanList.get(entry.getKey() - 1).setCounterPoint(entry.getValue());
                }
                for (Map.Entry<Integer, Integer> entry : mTargetMap.entrySet()) {
                    retrogradeParaBeanList.get(entry.getKey() - 1).setScale(entry.getValue());
                }
                retrogradeChanModel.setRetrogradeDetParam(retrogradeParaBeanList);
                retrogradeParam.setData(retrogradeChanModel);
                RetrogradeActivity2.mRetrogradeMap.replace(mCurChannel, retrogradeParam);
                break;
            }
            case 4: {
                DetectAbsentParam2 detectAbsentParam = DetectAbsentActivity2.mDetectAbsentMap.get(mCurChannel);
                DetectAbsentParam2.DataBean detectAbsentChanModel = detectAbsentParam.getData();
                List<DetectAbsentParam2.DataBean.AbsentDetParamBean> detectAbsentParaBeanList = detectAbsentChanModel.getAbsentDetParam();
                for (Map.Entry<Integer, List<List<Float>>> entry : mZonePointMap.entrySet()) {
                    LogUtils.e("========" + String.valueOf(entry.getKey()) + "==--" + String.valueOf(entry.getValue()));
                    detectAbsentParaBeanList.get(entry.getKey() - 1).setCounterPoint(entry.getValue());
                }
                for (Map.Entry<Integer, Integer> entry : mTargetMap.entrySet()) {
                    detectAbsentParaBeanList.get(entry.getKey() - 1).setScale(entry.getValue());
                }
                detectAbsentChanModel.setAbsentDetParam(detectAbsentParaBeanList);
                detectAbsentParam.setData(detectAbsentChanModel);
                DetectAbsentActivity2.mDetectAbsentMap.replace(mCurChannel, detectAbsentParam);
                break;
            }
        }

    }

    /**
     * Resets the current detect type's stored zone in the mode's static map to placeholder point
     * lists, leaving other types alone. It is called after MyDrawView.onClear, and the index rule
     * is the same as in save: type n maps to bean index n - 1.
     */
    public void remove() {
        switch (mFromSome) {
            case 1: {
                DetectRegionParam2 detectRegionParam = DetectRegionActivity2.mDetectRegionMap.get(mCurChannel);
                DetectRegionParam2.DataBean detectRegionChanModel = detectRegionParam.getData();
                List<DetectRegionParam2.DataBean.AreaDetParamBean> counterParaBeanList = detectRegionChanModel.getAreaDetParam();
                // The region placeholder is a single pair holding 0 and 20, with the point count
                // set to zero.
                List<List<Float>> templist = new ArrayList<>();
                List<Float> temp0 = new ArrayList<>();
                temp0.add(0f);
                temp0.add(20f);
                templist.add(temp0);
                // Only the bean for the currently shown detect type is replaced.
                counterParaBeanList.get(mMyDrawView.getDetectType() - 1).setCounterPoint(templist);
                counterParaBeanList.get(mMyDrawView.getDetectType() - 1).setPointNum(0);
                detectRegionChanModel.setAreaDetParam(counterParaBeanList);
                detectRegionParam.setData(detectRegionChanModel);
                DetectRegionActivity2.mDetectRegionMap.replace(mCurChannel, detectRegionParam);
                break;
            }
            case 2:
                CountWireParam2 countWireParam = CounterWireActivity2.mCountWireMap.get(mCurChannel);
                CountWireParam2.DataBean countWireChanModel = countWireParam.getData();
                List<CountWireParam2.DataBean.CounterParaBean> counterParaBeanList = countWireChanModel.getCounterPara();
                // The counter-wire placeholder keeps four lists: the 0 and 20 pair, then zero
                // pairs for A, B and R, matching the layout the swap in onClick expects.
                List<List<Float>> templist = new ArrayList<>();
                List<Float> temp0 = new ArrayList<>();
                temp0.add(0f);
                temp0.add(20f);
                List<Float> tempA = new ArrayList<>();
                tempA.add(0f);
                tempA.add(0f);
                List<Float> tempB = new ArrayList<>();
                tempB.add(0f);
                tempB.add(0f);
                List<Float> tempR = new ArrayList<>();
                tempR.add(0f);
                tempR.add(0f);
                templist.add(temp0);//区域点
                templist.add(tempA);//A
                templist.add(tempB);//B
                templist.add(tempR);//R
                counterParaBeanList.get(mMyDrawView.getDetectType() - 1).setCounterPoint(templist);
                counterParaBeanList.get(mMyDrawView.getDetectType() - 1).setPointNum(0);
                countWireChanModel.setCounterPara(counterParaBeanList);
                countWireParam.setData(countWireChanModel);
                CounterWireActivity2.mCountWireMap.replace(mCurChannel, countWireParam);
                break;
            case 3: {
                RetrogradeParam2 retrogradeParam = RetrogradeActivity2.mRetrogradeMap.get(mCurChannel);
                RetrogradeParam2.DataBean retrogradeChanModel = retrogradeParam.getData();
                List<RetrogradeParam2.DataBean.RetrogradeDetParamBean> retrogradeParaBeanList = retrogradeChanModel.getRetrogradeDetParam();
                // Retrograde keeps three lists (the 0 and 20 pair plus zero A and B), without R
                // and without touching the point count.
                List<List<Float>> templist3 = new ArrayList<>();
                List<Float> temp03 = new ArrayList<>();
                temp03.add(0f);
                temp03.add(20f);
                List<Float> tempA3 = new ArrayList<>();
                tempA3.add(0f);
                tempA3.add(0f);
                List<Float> tempB3 = new ArrayList<>();
                tempB3.add(0f);
                tempB3.add(0f);
                templist3.add(temp03);
                templist3.add(tempA3);
                templist3.add(tempB3);
                retrogradeParaBeanList.get(mMyDrawView.getDetectType() - 1).setCounterPoint(templist3);
                retrogradeChanModel.setRetrogradeDetParam(retrogradeParaBeanList);
                retrogradeParam.setData(retrogradeChanModel);
                RetrogradeActivity2.mRetrogradeMap.replace(mCurChannel, retrogradeParam);
                break;
            }
            case 4: {
                DetectAbsentParam2 detectAbsentParam = DetectAbsentActivity2.mDetectAbsentMap.get(mCurChannel);
                DetectAbsentParam2.DataBean detectAbsentChanModel = detectAbsentParam.getData();
                List<DetectAbsentParam2.DataBean.AbsentDetParamBean> detectAbsentParaBeanList = detectAbsentChanModel.getAbsentDetParam();
                // Absent detection uses only the single 0 and 20 pair, and the point count is not
                // changed.
                List<List<Float>> templist4 = new ArrayList<>();
                List<Float> temp4 = new ArrayList<>();
                temp4.add(0f);
                temp4.add(20f);
                templist4.add(temp4);
                detectAbsentParaBeanList.get(mMyDrawView.getDetectType() - 1).setCounterPoint(templist4);
                detectAbsentChanModel.setAbsentDetParam(detectAbsentParaBeanList);
                detectAbsentParam.setData(detectAbsentChanModel);
                DetectAbsentActivity2.mDetectAbsentMap.replace(mCurChannel, detectAbsentParam);
                break;
            }
        }

    }

    /**
     * Switches between the portrait and landscape layouts and resizes the video area and draw view
     * to match. Only this method sets these sizes; onCreate leaves them as the layout defines.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads orientation from current resources; any other value changes nothing.
        int nCurOrientation = getResources().getConfiguration().orientation;
        if (nCurOrientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtils.i("Change Portrait");
            //竖屏
            mLandLayout.setVisibility(View.GONE);
            mPorLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = mViewLayout.getLayoutParams();
            lp.width = ScreenUtil.getSrceenWidth(this);
            // Portrait uses a fixed 900 pixel height and the full screen width for both the video
            // area and the draw view.
            lp.height = 900;
            mViewLayout.setLayoutParams(lp);
            mMyDrawView.setWH(ScreenUtil.getSrceenWidth(this), 900);

        } else if (nCurOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtils.i("Change Landscape");
            //横屏
            mLandLayout.setVisibility(View.VISIBLE);
            mPorLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = mViewLayout.getLayoutParams();
            lp.width = ScreenUtil.getSrceenWidth(this);
            // Landscape keeps 150 pixels below the video for the controls; a 1920 by 1080 screen
            // gives a 1920 by 930 video area.
            lp.height = ScreenUtil.getSrceenHeight(this) - 150;
            mViewLayout.setLayoutParams(lp);
            // The draw view takes four fifths of the width, 1536 of 1920 in that example, matching
            // the landscape control column's share of the screen.
            mMyDrawView.setWH(ScreenUtil.getSrceenWidth(this) * 4 / 5,
                    ScreenUtil.getSrceenHeight(this) - 150);
        }
    }

    /**
     * Handles every tap; each portrait action has a landscape id that does the same work on the
     * landscape views.
     */
    @Override
    public void onClick(View v) {
        // Default popup size; the portrait list uses only the width, and the landscape case
        // recomputes both.
        int popwidth = ScreenUtil.getSrceenWidth(this) / 3;
        int popheight = ScreenUtil.getSrceenHeightv2(this) / 3;
        switch (v.getId()) {
            // Leaves without calling getMap or save, so edits since the last save are dropped.
            case R.id.zonesetting_back:
                finish();
                break;
            // Commits the current type and every earlier one to the source activity's map and
            // closes; an invalid scale keeps the screen open with a toast.
            case R.id.zonesetting_save: {
                boolean res = getMap();
                if (res) {
                    save();
                    finish();
                } else {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.smart_string_targetthan));
                }
                break;
            }
            // The current type is saved before the list opens, so switching types does not lose
            // the work in progress.
            case R.id.zonesetting_ly1: {//布控类型
                boolean res = getMap();
                if (res) {
                    save();
                    // The choices are the strings "1" to "4", the same numbers used as detect
                    // types and map keys.
                    List<String> mlists = new ArrayList<>();
                    for (int i = 1; i < 5; i++) {
                        mlists.add("" + i);
                    }
                    // The chosen entry comes back as MSG_SET_DETECT to mZonesettingHandler, with
                    // the current label passed in as the preselected value.
                    Popup4PortraitUtil.initCommonListWindow(this, mZonesettingHandler,
                            mlists, popwidth, ViewGroup.LayoutParams.WRAP_CONTENT,
                            SET_DETECT, MSG_SET_DETECT, R.string.smart_string_nondetectionzone,
                            mDetectTextView.getText().toString().trim());
                } else {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.smart_string_targetthan));
                }
                break;
            }
            // The scale box is reset to "0" before drawing starts, so a new zone begins with zero
            // scale once the watcher applies it.
            case R.id.zonesetting_ly2://开始布控区域
                mScaleEditText.setText("0");
                mMyDrawView.startDraw();
                break;
            // Clears the view first, then resets the stored zone for the current type through
            // remove.
            case R.id.zonesetting_ly3://清除布控区域
                mMyDrawView.onClear();
                remove();
                break;
            case R.id.zonesetting_ly4://绊线时交换A/B，否则关闭布控区域
                // In counter-wire mode the button swaps A and B both in the draw view and in the
                // stored bean; in other modes it closes the line being drawn.
                if (mFromSome == 2) {
                    mMyDrawView.exchangeAB();
                    //A<->B
                    CountWireParam2 countWireParam = CounterWireActivity2.mCountWireMap.get(mCurChannel);
                    CountWireParam2.DataBean countWireChanModel = countWireParam.getData();
                    List<CountWireParam2.DataBean.CounterParaBean> counterParaBeanList = countWireChanModel.getCounterPara();
                    if (counterParaBeanList != null && counterParaBeanList.size() > 0) {
                        CountWireParam2.DataBean.CounterParaBean counterParaBean = counterParaBeanList.get(mMyDrawView.getDetectType() - 1);
                        List<List<Float>> lists = counterParaBean.getCounterPoint();
                        List<Float> tempA = new ArrayList<>();
                        List<Float> tempB = new ArrayList<>();
                        // Entry 1 holds A and entry 2 holds B; they are copied into the opposite
                        // temporaries.
                        for (int i = 0; i < lists.size(); i++) {
                            if (i == 1) {
                                tempB.addAll(lists.get(i));
                            }
                            if (i == 2) {
                                tempA.addAll(lists.get(i));
                            }
                        }
                        // With four entries [points, A, B, R] the list becomes [points, B, A, R];
                        // the points and R keep their place.
                        if (lists.size() > 1) {
                            lists.set(1, tempA);
                        }
                        if (lists.size() > 2) {
                            lists.set(2, tempB);
                        }
                        // The bean holds the same list object, so these set calls store the
                        // swapped list again explicitly.
                        counterParaBean.setCounterPoint(lists);
                        counterParaBeanList.set(mMyDrawView.getDetectType() - 1, counterParaBean);
                    }
                    countWireChanModel.setCounterPara(counterParaBeanList);
                    countWireParam.setData(countWireChanModel);
                    CounterWireActivity2.mCountWireMap.replace(mCurChannel, countWireParam);
                } else {
                    // Ends the shape being drawn; what closeLine does with the points is up to
                    // MyDrawView.
                    mMyDrawView.closeLine();
                }
                break;
            // Empties the box for fresh input; the watcher ignores empty text, so the draw view
            // keeps its previous scale until a number is typed.
            case R.id.zonesetting_et1:
                mScaleEditText.setText("");
                break;
            // Same save-then-choose flow as the portrait button, but through PopupUtils, sized to
            // a fifth of the screen width and anchored at the landscape label.
            case R.id.zonesetting_ly1_land: {//布控类型
                boolean res = getMap();
                if (res) {
                    save();
                    List<String> mlists = new ArrayList<>();
                    for (int i = 1; i < 5; i++) {
                        mlists.add("" + i);
                    }

                    // Overrides the portrait defaults: the landscape list is narrower and sizes
                    // its own height.
                    popwidth = ScreenUtil.getSrceenWidth(this) / 5;
                    popheight = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // The window is set up first so mCommonListWindow exists before its showing
                    // state is checked.
                    PopupUtils.initCommonListWindow(this, mZonesettingHandler, mlists, popwidth, popheight, SET_DETECT, MSG_SET_DETECT);
                    // Toggles the list: a second tap while it is open closes it instead of showing
                    // it again.
                    if (!PopupUtils.mCommonListWindow.isShowing()) {
                        PopupUtils.showCommonListWindow4Land(mDetectTextView4Land, 0, 0);
                    } else {
                        PopupUtils.mCommonListWindow.dismiss();
                    }
                } else {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.smart_string_targetthan));
                }
                break;
            }
            // Same as the portrait start-draw button, resetting the landscape scale box.
            case R.id.zonesetting_ly2_land://开始布控区域
                mScaleEditText4Land.setText("0");
                mMyDrawView.startDraw();
                break;
            // Same clear-and-reset as the portrait button.
            case R.id.zonesetting_ly3_land://清除布控区域
                mMyDrawView.onClear();
                remove();
                break;
            // Same A/B swap or line close as the portrait button, changing the same stored bean.
            case R.id.zonesetting_ly4_land://绊线时交换A/B，否则关闭布控区域
                if (mFromSome == 2) {
                    mMyDrawView.exchangeAB();
                    //A<->B
                    CountWireParam2 countWireParam = CounterWireActivity2.mCountWireMap.get(mCurChannel);
                    CountWireParam2.DataBean countWireChanModel = countWireParam.getData();
                    List<CountWireParam2.DataBean.CounterParaBean> counterParaBeanList = countWireChanModel.getCounterPara();
                    if (counterParaBeanList != null && counterParaBeanList.size() > 0) {
                        CountWireParam2.DataBean.CounterParaBean counterParaBean = counterParaBeanList.get(mMyDrawView.getDetectType() - 1);
                        List<List<Float>> lists = counterParaBean.getCounterPoint();
                        List<Float> tempA = new ArrayList<>();
                        List<Float> tempB = new ArrayList<>();
                        for (int i = 0; i < lists.size(); i++) {
                            if (i == 1) {
                                tempB.addAll(lists.get(i));
                            }
                            if (i == 2) {
                                tempA.addAll(lists.get(i));
                            }
                        }
                        if (lists.size() > 1) {
                            lists.set(1, tempA);
                        }
                        if (lists.size() > 2) {
                            lists.set(2, tempB);
                        }
                        counterParaBean.setCounterPoint(lists);
                        counterParaBeanList.set(mMyDrawView.getDetectType() - 1, counterParaBean);
                    }
                    countWireChanModel.setCounterPara(counterParaBeanList);
                    countWireParam.setData(countWireChanModel);
                    CounterWireActivity2.mCountWireMap.replace(mCurChannel, countWireParam);
                } else {
                    mMyDrawView.closeLine();
                }
                break;
            // Empties the landscape box; the watcher ignores empty text, as in portrait.
            case R.id.zonesetting_et1_land:
                mScaleEditText4Land.setText("");
                break;
        }
    }

    /**
     * method desc：开启实时浏览
     * param streamType 码流类型
     * param audioflag 音频标志
     */
    public boolean startRealPlay(long userid, int channel, int streamType, int opt, boolean audioflag, String uid) {
        // Returns true when CloudEyeAPI.RealPlay returns 1; any other result counts as failure,
        // which is reported and logged and returns false.
        Gson gson = new Gson();

        // Under the lock on the shared login map, the global device type is set from this uid's
        // login record; with no record it keeps its previous value.
        synchronized (CloudEyeAPP.mLoginMap) {
            DeviceLoginInfo deviceLoginInfo = CloudEyeAPP.mLoginMap.get(uid);
            if (null != deviceLoginInfo) {
                CloudEyeAPP.mDevType = deviceLoginInfo.getDevType();
            }
        }
        int[] seqnum = new int[1];

        // The request goes to the SDK as JSON holding only channel and stream type.
        RealPlayParam realplayReqModel = new RealPlayParam();
        realplayReqModel.setChannel(channel);
        realplayReqModel.setStreamType(streamType);
        String realplay_request = gson.toJson(realplayReqModel);
        // seqnum is a one-element array that receives the sequence number from the SDK.
        int realplay = CloudEyeAPI.RealPlay(userid, realplay_request, seqnum);
        // Only 1 counts as success.
        if (realplay == 1) {
            RequestParam requestParam = new RequestParam();
            // Keeps the low 16 bits of opt and moves them to the upper half, then sets bit 0; opt
            // 1 gives 0x10001, which is 65537.
            requestParam.setOpt(((0xffff) & opt) << 16 | 1);
            requestParam.setChannel(channel);
            requestParam.setStreamType(streamType);
            requestParam.setSeqno(seqnum[0]);
            requestParam.setCtrlCmd(0);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);
            requestParam.setAudioFlag(audioflag);
            requestParam.setUid(uid);
            String seqid = String.valueOf(seqnum[0]);

            return true;
        } else {//预览失败
            // Sends a handled exception to Bugly with the SDK's last error, channel and stream
            // type, and also logs it locally.
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=RealPlay failed=" + CloudEyeAPI.GetLastError() + "][][" + channel + "][" + streamType));
            LogUtils.e(AppUtil.getTopStackInfo() + "=RealPlay failed=][][" + channel + "][" + streamType);
            Reconnect4RealPlayParam reconnect4RealPlayParam = new Reconnect4RealPlayParam();
            reconnect4RealPlayParam.setChannel(channel);
            reconnect4RealPlayParam.setStreamType(streamType);
            reconnect4RealPlayParam.setAudioFlag(audioflag);
            reconnect4RealPlayParam.setSrceenModel(getResources().getConfiguration().orientation);
            reconnect4RealPlayParam.setDevUid(uid);
            return false;
        }
    }

    /**
     * method desc：关闭实时浏览
     */
    public boolean stopRealPlay(long userid, int channel, int streamType) {
        // Asks the SDK to stop the stream for this channel and stream type. On failure it appends
        // the stream's key to the app-wide mStopRealPlayList, reports the error and returns false;
        // returns true when the SDK returns 1.
        boolean res = true;
        int[] seqnum = new int[1];
        Gson gson = new Gson();
        RealPlayParam stoprealplayReqModel = new RealPlayParam();
        stoprealplayReqModel.setChannel(channel);
        stoprealplayReqModel.setStreamType(streamType);

        String stoprealplay_request = gson.toJson(stoprealplayReqModel);
        // The request mirrors startRealPlay's: JSON with channel and stream type, plus a sequence
        // number out-parameter.
        int stoprealplay = CloudEyeAPI.StopRealPlay(userid, stoprealplay_request, seqnum);
        if (stoprealplay == 1) {
            res = true;
        } else {//失败
            // The shared list is locked while adding; a key reads, for example, "123&0&2" for user
            // id 123, channel 0, stream type 2.
            synchronized (CloudEyeAPP.mStopRealPlayList) {
                CloudEyeAPP.mStopRealPlayList.add(userid + "&" + channel + "&" + streamType);
            }
            res = false;
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=StopRealPlay failed=" + CloudEyeAPI.GetLastError() + "][][" + channel + "][" + streamType));
            LogUtils.e(AppUtil.getTopStackInfo() + "=StopRealPlay failed=][][" + channel + "][" + streamType);
        }
        return res;
    }

    /**
     * Applies a detect-type choice from the popup list and reloads that type's points and scale
     * into the draw view.
     */
    public class ZonesettingHandler extends Handler {
        /**
         * Held as a weak reference to the activity.
         */
        public final WeakReference<ZonesettingActivity2> zonesettingActivity;

        public ZonesettingHandler(ZonesettingActivity2 activity) {
            zonesettingActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only MSG_SET_DETECT is handled; other message codes are ignored.
            switch (msg.what) {
                case MSG_SET_DETECT:
                    Bundle bundle = msg.getData();
                    // Both orientation labels are updated so either layout shows the chosen type.
                    mDetectTextView.setText(bundle.getString(SET_DETECT));
                    mDetectTextView4Land.setText(bundle.getString(SET_DETECT));
                    mMyDrawView.setDetectType(Integer.valueOf(mDetectTextView.getText().toString()));
                    // Drawing mode ends and the in-progress points are dropped before the new
                    // type's data is loaded.
                    mMyDrawView.mStartDrawFlag = false;
                    mMyDrawView.mPointLists.clear();
                    // Reloads the mode's maps so the draw view shows data for the newly chosen
                    // type, including edits save wrote just before the popup opened.
                    switch (mFromSome) {
                        case 1:
                            mMyDrawView.setPointMap(DetectRegionActivity2.getPointMap());
                            mScaleEditText.setText("" + String.valueOf(DetectRegionActivity2.getScaleMap().get(mMyDrawView.getDetectType())));
                            mScaleEditText4Land.setText("" + String.valueOf(DetectRegionActivity2.getScaleMap().get(mMyDrawView.getDetectType())));
                            break;
                        case 2:
                            mMyDrawView.setRMap(CounterWireActivity2.getRMap());
                            mMyDrawView.setPointMap(CounterWireActivity2.getPointMap());
                            mMyDrawView.setPointABMap(CounterWireActivity2.getPointAB());
                            mScaleEditText.setText("" + String.valueOf(CounterWireActivity2.getScaleMap().get(mMyDrawView.getDetectType())));
                            mScaleEditText4Land.setText("" + String.valueOf(CounterWireActivity2.getScaleMap().get(mMyDrawView.getDetectType())));
                            break;
                        case 3:
                            mMyDrawView.setPointMap(RetrogradeActivity2.getPointMap());
                            mMyDrawView.setPointABMap(RetrogradeActivity2.getPointAB());
                            mScaleEditText.setText("" + String.valueOf(RetrogradeActivity2.getScaleMap().get(mMyDrawView.getDetectType())));
                            mScaleEditText4Land.setText("" + String.valueOf(RetrogradeActivity2.getScaleMap().get(mMyDrawView.getDetectType())));
                            break;
                        case 4:
                            mMyDrawView.setPointMap(DetectAbsentActivity2.getPointMap());
                            mScaleEditText.setText("" + String.valueOf(DetectAbsentActivity2.getScaleMap().get(mMyDrawView.getDetectType())));
                            mScaleEditText4Land.setText("" + String.valueOf(DetectAbsentActivity2.getScaleMap().get(mMyDrawView.getDetectType())));
                            break;
                    }
                    // The scale is read back from the visible box and applied directly, because
                    // the two setText calls above come within 100 ms of each other and the watcher
                    // throttle may have skipped one.
                    String scaleStr = "";
                    int nCurOrientation = getResources().getConfiguration().orientation;
                    if (nCurOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        scaleStr = mScaleEditText.getText().toString();
                    } else if (nCurOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        scaleStr = mScaleEditText4Land.getText().toString();
                    }
                    // Empty text counts as 0.
                    if (TextUtils.isEmpty(scaleStr)) scaleStr = "0";
                    mMyDrawView.setScaleNum(Integer.valueOf(scaleStr));
                    break;
            }
        }
    }

    /**
     * method desc：视频流回调
     */
    public int StreamDataCallBack(long hUserId, byte[] byInBuffer1, int nBufSize1, byte[] byInBuffer2, int nBufSize2, Object lpUser) {
        // Receives stream packets for the user id registered in onResume: header bytes in the
        // first buffer, payload in the second. Returns 1 when the decoder rejects a video packet
        // and 0 otherwise, including for packets it skips.
        int flag = DataConvertUtil.byteArray2Short(byInBuffer1, 0);
        int packetType = DataConvertUtil.byteArray2Short(byInBuffer1, 2);
        int frameType = DataConvertUtil.byteArray2Short(byInBuffer1, 5);
        int timestamp = DataConvertUtil.byteArray2Int(byInBuffer2, 8);
        int streamType = DataConvertUtil.byteArray2Int(byInBuffer1, 7);

        // Header and body are wrapped together so the decoder gets both in one object.
        RealPlayPacket realPlayPacket = new RealPlayPacket();
        realPlayPacket.setHeader(byInBuffer1, nBufSize1);
        realPlayPacket.setBody(byInBuffer2, nBufSize2);

        // Only packet type 1 reaches the decoder; any other type returns 0 without decoding.
        if (packetType == 1) {//Video data
            // Frame types 7 through 12 are dropped here and still return 0.
            if ((frameType == 7) || (frameType == 8) || (frameType == 9) || (frameType == 10) || (frameType == 11) || (frameType == 12)) {
                //这些帧类型不送入解码
            } else {
                // A refused packet makes the callback return 1 to the SDK.
                boolean success = mVideoPlayUtil.inputPacket(realPlayPacket);
                if (!success) {
                    return 1;
                }
            }
        }
        return 0;
    }


    /**
     * Starts MyDrawView's video decoder thread in VideoPlayUtil; onResume calls it before any
     * stream data can arrive.
     */
    public void startDecoderThread() {
        LogUtils.i("startDecoderThread begin");
        mVideoPlayUtil.startThread();
        LogUtils.i("startDecoderThread end");
    }

    /**
     * Stops the decoder thread; onPause calls it before asking the SDK to stop the stream.
     */
    public void stopDecoderThread() {
        LogUtils.i("stopDecoderThread begin");
        mVideoPlayUtil.stopThread();
        LogUtils.i("stopDecoderThread end");
    }
}
