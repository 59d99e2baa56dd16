/*
 * Lets the user choose, for one device, which alarm kinds raise push notifications, and stores the
 * choice as JSON in the app's alarm rule database. The stored record is parsed with Gson into
 * per-kind lists of [position, flag] entries. Each list is held both in a field and in the shared
 * static map CloudEyeAPP.mPushAlarmRuleMap4Temp, under integer keys 1 to 6, 10, 11 and 20 to 38. A
 * master checkbox per kind rewrites every flag of its list at once; a row opens a dialog whose
 * adapter reports changes to the handler, which recomputes that kind's master box from the map.
 * Saving re-reads every list from the map, rebuilds the JSON, writes it under the device uid and
 * then calls CloudEyeAPP's subscription methods, and every access to the map is synchronized on
 * the map itself.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.adapter.PushAlarmRuleSettingAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.PullAlarmRuleRecord;
import com.ml.cloudEye4AIPlusEN.model.PushAlarmRuleParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Back and save register this activity as their click listener in init, and the numbered row ids
 * are handled in the same switch in onClick; each master checkbox gets its own anonymous listener
 * instead.
 */
public class PushAlarmRuleSettingActivity extends BaseActivity
        implements View.OnClickListener
{

    /**
     * Device uid taken from the "DevUid" extra. It is the key of the alarm rule record read in
     * initPushAlarmRule and written in save, and the argument to every CloudEyeAPP call made on
     * save. It stays null without extras, and then no record is loaded.
     */
    String mDevUid = null;
    /**
     * Device name from the "DevName" extra; init shows it as the title only when it is not null.
     */
    String mDevName = null;

    TextView mTitleTextView = null;
    ImageView mBackImageView = null;
    ImageView mSaveImageView = null;

    /**
     * Master checkboxes, one per list-based alarm kind. A box is checked exactly when every entry
     * of its kind's list has flag 1, and clicking it sets every flag of that list to the box's new
     * state.
     */
    CheckBox mVideoMotionCheckBox = null;
    CheckBox mAlarmInCheckBox = null;
    CheckBox mVideoLostCheckBox = null;
    CheckBox mVideoMaskCheckBox = null;
    CheckBox mDiskFullCheckBox = null;
    CheckBox mDiskErrorCheckBox = null;
    /**
     * Illegeaccess, NetDisconnect and IPconflict are plain on/off flags with no list and no map
     * key. They are read from the body's integer fields in initPushAlarmRule and written back as 1
     * or 0 in save.
     */
    CheckBox mIllegeaccessCheckBox = null;
    CheckBox mNetDisconnectCheckBox = null;
    CheckBox mIPconflictCheckBox = null;

    /**
     * Checkboxes cb10 to cb30 follow the same master rule; their lists live under map keys 10, 11
     * and then 20 to 38.
     */
    CheckBox mBodyInDuctionCheckBox = null;
    CheckBox mMediaDisconnectCheckBox = null;
    CheckBox mCountWireCheckBox = null;
    CheckBox mDetectWireCheckBox = null;
    CheckBox mDetectRegionCheckBox = null;
    CheckBox mObjectRegionCheckBox = null;
    CheckBox mSoundAlarmCheckBox = null;
    CheckBox mPlatedetectAlarmCheckBox = null;
    CheckBox mFacedetectAlarmCheckBox = null;
    CheckBox mFireDetectAlarmCheckBox = null;
    CheckBox mVideoDiagonseColorCheckBox = null;
    CheckBox mVideoDiagonseBrightCheckBox = null;
    CheckBox mVideoDiagonseBlurCheckBox = null;
    CheckBox mVideoDiagonseDarkCheckBox = null;
    CheckBox mVideoDiagonseVILostCheckBox = null;
    CheckBox mMotionDetectCheckBox = null;
    CheckBox mTempHighCheckBox = null;
    CheckBox mTempLowCheckBox = null;
    CheckBox mRetrogradeCheckBox = null;
    CheckBox mAbsentCheckBox = null;
    CheckBox mMaskCheckBox = null;

    /**
     * Row views ly1 to ly30 are paired by number with cb1 to cb30. onClick opens the entry dialog
     * for a row whose kind has a non-empty list; rows ly7 to ly9 have no case there.
     */
    LinearLayout mVideoMotionLinearLayout = null;
    LinearLayout mAlarmInLinearLayout = null;
    LinearLayout mVideoLostLinearLayout = null;
    LinearLayout mVideoMaskLinearLayout = null;
    LinearLayout mDiskFullLinearLayout = null;
    LinearLayout mDiskErrorLinearLayout = null;
    LinearLayout mIllegeaccessLinearLayout = null;
    LinearLayout mNetDisconnectLinearLayout = null;
    LinearLayout mIPconflictLinearLayout = null;

    LinearLayout mBodyInDuctionLinearLayout = null;
    LinearLayout mMediaDisconnectLinearLayout = null;
    LinearLayout mCountWireLinearLayout = null;
    LinearLayout mDetectWireLinearLayout = null;
    LinearLayout mDetectRegionLinearLayout = null;
    LinearLayout mObjectRegionLinearLayout = null;
    LinearLayout mSoundAlarmLinearLayout = null;
    LinearLayout mPlatedetectAlarmLinearLayout = null;
    LinearLayout mFacedetectAlarmLinearLayout = null;
    LinearLayout mFireDetectAlarmLinearLayout = null;
    LinearLayout mVideoDiagonseColorLinearLayout = null;
    LinearLayout mVideoDiagonseBrightLinearLayout = null;
    LinearLayout mVideoDiagonseBlurLinearLayout = null;
    LinearLayout mVideoDiagonseDarkLinearLayout = null;
    LinearLayout mVideoDiagonseVILostLinearLayout = null;
    LinearLayout mMotionDetectLinearLayout = null;
    LinearLayout mTempHighLinearLayout = null;
    LinearLayout mTempLowLinearLayout = null;
    LinearLayout mRetrogradeLinearLayout = null;
    LinearLayout mAbsentLinearLayout = null;
    LinearLayout mMaskLinearLayout = null;

    /**
     * Assigned only by initPopupWindow. When it is present, onClick dismisses it before handling
     * any click.
     */
    PopupWindow mPopupWindow = null;
    /**
     * Adapter of the most recently built dialog or popup; it is replaced each time one is built.
     */
    PushAlarmRuleSettingAdapter mPushAlarmRuleSettingAdapter = null;

    /**
     * Built during field initialization with no Looper argument, so it binds to the looper of the
     * thread constructing the activity, which is the main thread. Messages from the adapter are
     * therefore handled where the checkboxes may be touched.
     */
    PushAlarmRuleSettingHandler mHandler = new PushAlarmRuleSettingHandler(this);

    /**
     * Per-kind rule lists. In each List<Integer> entry, index 1 is the flag, where 1 means on, and
     * index 0 is rewritten by the master listeners to the entry's 1-based position, for example
     * [[1,1],[2,0]]. The same objects are put into the shared map, so a change made through either
     * reference is visible to both until a different list is stored in the map.
     */
    List<List<Integer>> mVideoMotionList = null;
    List<List<Integer>> mAlarmInList = null;
    List<List<Integer>> mVideoLostList = null;
    List<List<Integer>> mVideoMaskList = null;
    List<List<Integer>> mDiskFullList = null;
    List<List<Integer>> mDiskErrorList = null;
    /**
     * Keys 10 and 11 hold this list and the next. From mCountWireList on, the keys run from 20 to
     * 38 in declaration order, ending with mMaskList at 38.
     */
    List<List<Integer>> mBodyInDuctionList = null;
    List<List<Integer>> mMediaDisconnectList = null;
    List<List<Integer>> mCountWireList = null;
    List<List<Integer>> mDetectWireList = null;
    List<List<Integer>> mDetectRegionList = null;
    List<List<Integer>> mObjectRegionList = null;
    List<List<Integer>> mSoundAlarmList = null;
    List<List<Integer>> mPlatedetectAlarmList = null;
    List<List<Integer>> mFacedetectAlarmList = null;
    List<List<Integer>> mFireDetectAlarmList = null;
    List<List<Integer>> mVideoDiagonseColorList = null;
    List<List<Integer>> mVideoDiagonseBrightList = null;
    List<List<Integer>> mVideoDiagonseBlurList = null;
    List<List<Integer>> mVideoDiagonseDarkList = null;
    List<List<Integer>> mVideoDiagonseVILostList = null;
    List<List<Integer>> mMotionDetectList = null;
    List<List<Integer>> mTempHighList = null;
    List<List<Integer>> mTempLowList = null;
    List<List<Integer>> mRetrogradeList = null;
    List<List<Integer>> mAbsentList = null;
    List<List<Integer>> mMaskList = null;

    /**
     * Startup order matters. The shared map is emptied so no list from an earlier screen survives,
     * the layout is set before init looks views up, and init runs before initPushAlarmRule because
     * loading sets checkbox states. The master listeners are attached last.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle bundle = null;
        Intent intent = getIntent();
        if (null != intent)
        {
            bundle = intent.getExtras();
        }
        // The map is cleared under its own lock, the same lock every other access in this class
        // takes.
        synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
        {
            CloudEyeAPP.mPushAlarmRuleMap4Temp.clear();
        }

        // Without extras both uid and name stay null. The title then keeps its layout text, and
        // initPushAlarmRule loads nothing, so every list stays null.
        if (null != bundle)
        {
            mDevUid = bundle.getString("DevUid");
            mDevName = bundle.getString("DevName");
        }

        // Must come before init, because findViewById returns null until this layout is set.
        setContentView(R.layout.push_set);
        init(mDevName);
        // Fills the lists, the map and the checkbox states from the stored record before any
        // listener exists.
        initPushAlarmRule(mDevUid);
        // Each of the calls from here attaches one master listener. setChecked calls made during
        // loading do not fire click listeners anyway, so this order only decides when clicks start
        // to take effect.
        initVideoMotionCheckBox();
        initAlarmInCheckBox();
        initVideoLostCheckBox();
        initVideoMaskCheckBox();
        initDiskFullCheckBox();
        initDiskErrorCheckBox();
        initBodyInDuctionCheckBox();
        initMediaDisconnectCheckBox();
        initCountWireCheckBox();
        initDetectWireCheckBox();
        initDetectRegionCheckBox();
        initObjectRegionCheckBox();
        initSoundAlarmCheckBox();
        initPlatedetectAlarmCheckBox();
        initFacedetectAlarmCheckBox();
        initFireDetectAlarmCheckBox();
        initVideoDiagonseColorCheckBox();
        initVideoDiagonseBrightCheckBox();
        initVideoDiagonseBlurCheckBox();
        initVideoDiagonseDarkCheckBox();
        initVideoDiagonseVILostCheckBox();
        initMotionDetectCheckBox();
        initTempHighCheckBox();
        initTempLowCheckBox();
        initRetrogradeCheckBox();
        initAbsentCheckBox();
        initMaskCheckBox();
    }

    /**
     * Looks up the title, back and save views, the 30 checkboxes and the 30 row layouts by their
     * numbered ids, registers this activity for back and save clicks, and sets the title. Checkbox
     * cbN and row lyN share the number N, which is how onClick's row cases line up with the same
     * kinds as the boxes.
     */
    public void init(String dev_name)
    {
        mTitleTextView = (TextView) findViewById(R.id.push_set_title);
        mBackImageView = (ImageView) findViewById(R.id.push_set_back);
        mSaveImageView = (ImageView) findViewById(R.id.push_set_save);
        mVideoMotionCheckBox = (CheckBox) findViewById(R.id.push_set_cb1);
        mAlarmInCheckBox = (CheckBox) findViewById(R.id.push_set_cb2);
        mVideoLostCheckBox = (CheckBox) findViewById(R.id.push_set_cb3);
        mVideoMaskCheckBox = (CheckBox) findViewById(R.id.push_set_cb4);
        mDiskFullCheckBox = (CheckBox) findViewById(R.id.push_set_cb5);
        mDiskErrorCheckBox = (CheckBox) findViewById(R.id.push_set_cb6);
        mIllegeaccessCheckBox = (CheckBox) findViewById(R.id.push_set_cb7);
        mNetDisconnectCheckBox = (CheckBox) findViewById(R.id.push_set_cb8);
        mIPconflictCheckBox = (CheckBox) findViewById(R.id.push_set_cb9);

        mBodyInDuctionCheckBox = (CheckBox) findViewById(R.id.push_set_cb10);
        mMediaDisconnectCheckBox = (CheckBox) findViewById(R.id.push_set_cb11);
        mCountWireCheckBox = (CheckBox) findViewById(R.id.push_set_cb12);
        mDetectWireCheckBox = (CheckBox) findViewById(R.id.push_set_cb13);
        mDetectRegionCheckBox = (CheckBox) findViewById(R.id.push_set_cb14);
        mObjectRegionCheckBox = (CheckBox) findViewById(R.id.push_set_cb15);
        mSoundAlarmCheckBox = (CheckBox) findViewById(R.id.push_set_cb16);
        mPlatedetectAlarmCheckBox = (CheckBox) findViewById(R.id.push_set_cb17);
        mFacedetectAlarmCheckBox = (CheckBox) findViewById(R.id.push_set_cb18);
        mFireDetectAlarmCheckBox = (CheckBox) findViewById(R.id.push_set_cb19);
        mVideoDiagonseColorCheckBox = (CheckBox) findViewById(R.id.push_set_cb20);
        mVideoDiagonseBrightCheckBox = (CheckBox) findViewById(R.id.push_set_cb21);
        mVideoDiagonseBlurCheckBox = (CheckBox) findViewById(R.id.push_set_cb22);
        mVideoDiagonseDarkCheckBox = (CheckBox) findViewById(R.id.push_set_cb23);
        mVideoDiagonseVILostCheckBox = (CheckBox) findViewById(R.id.push_set_cb24);
        mMotionDetectCheckBox = (CheckBox) findViewById(R.id.push_set_cb25);
        mTempHighCheckBox = (CheckBox) findViewById(R.id.push_set_cb26);
        mTempLowCheckBox = (CheckBox) findViewById(R.id.push_set_cb27);
        mRetrogradeCheckBox = (CheckBox) findViewById(R.id.push_set_cb28);
        mAbsentCheckBox = (CheckBox) findViewById(R.id.push_set_cb29);
        mMaskCheckBox = (CheckBox) findViewById(R.id.push_set_cb30);

        mVideoMotionLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly1);
        mAlarmInLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly2);
        mVideoLostLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly3);
        mVideoMaskLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly4);
        mDiskFullLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly5);
        mDiskErrorLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly6);
        mIllegeaccessLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly7);
        mNetDisconnectLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly8);
        mIPconflictLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly9);

        mBodyInDuctionLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly10);
        mMediaDisconnectLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly11);
        mCountWireLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly12);
        mDetectWireLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly13);
        mDetectRegionLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly14);
        mObjectRegionLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly15);
        mSoundAlarmLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly16);
        mPlatedetectAlarmLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly17);
        mFacedetectAlarmLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly18);
        mFireDetectAlarmLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly19);
        mVideoDiagonseColorLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly20);
        mVideoDiagonseBrightLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly21);
        mVideoDiagonseBlurLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly22);
        mVideoDiagonseDarkLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly23);
        mVideoDiagonseVILostLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly24);
        mMotionDetectLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly25);
        mTempHighLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly26);
        mTempLowLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly27);
        mRetrogradeLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly28);
        mAbsentLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly29);
        mMaskLinearLayout = (LinearLayout) findViewById(R.id.push_set_ly30);

        // Back, save and the rows that have a case are registered here; their clicks reach
        // onClick's switch.
        mBackImageView.setOnClickListener(this);
        mSaveImageView.setOnClickListener(this);
        mVideoMotionLinearLayout.setOnClickListener(this);
        mAlarmInLinearLayout.setOnClickListener(this);
        mVideoLostLinearLayout.setOnClickListener(this);
        mVideoMaskLinearLayout.setOnClickListener(this);
        mDiskFullLinearLayout.setOnClickListener(this);
        mDiskErrorLinearLayout.setOnClickListener(this);
        mBodyInDuctionLinearLayout.setOnClickListener(this);
        mMediaDisconnectLinearLayout.setOnClickListener(this);
        mCountWireLinearLayout.setOnClickListener(this);
        mDetectWireLinearLayout.setOnClickListener(this);
        mDetectRegionLinearLayout.setOnClickListener(this);
        mObjectRegionLinearLayout.setOnClickListener(this);
        mSoundAlarmLinearLayout.setOnClickListener(this);
        mPlatedetectAlarmLinearLayout.setOnClickListener(this);
        mFacedetectAlarmLinearLayout.setOnClickListener(this);
        mFireDetectAlarmLinearLayout.setOnClickListener(this);
        mVideoDiagonseColorLinearLayout.setOnClickListener(this);
        mVideoDiagonseBrightLinearLayout.setOnClickListener(this);
        mVideoDiagonseBlurLinearLayout.setOnClickListener(this);
        mVideoDiagonseDarkLinearLayout.setOnClickListener(this);
        mVideoDiagonseVILostLinearLayout.setOnClickListener(this);
        mMotionDetectLinearLayout.setOnClickListener(this);
        mTempHighLinearLayout.setOnClickListener(this);
        mTempLowLinearLayout.setOnClickListener(this);
        mRetrogradeLinearLayout.setOnClickListener(this);
        mAbsentLinearLayout.setOnClickListener(this);
        mMaskLinearLayout.setOnClickListener(this);

        // A null name keeps whatever title text the layout provides.
        if (null != dev_name)
        {
            mTitleTextView.setText(dev_name);
        }
    }

    /**
     * Loads the device's stored rule record, parses its JSON content with Gson into
     * PushAlarmRuleParam, copies every per-kind list into the fields and the shared map, and then
     * sets each checkbox to match. Nothing happens when dev_uid is null. For a non-null uid, the
     * record, the parsed param and its body are used without checks, so all three must be present.
     */
    public void initPushAlarmRule(String dev_uid)
    {
        if (null != dev_uid)
        {
            // A fresh Gson per call maps the stored JSON onto PushAlarmRuleParam and its BodyBean.
            Gson gson = new Gson();
            PullAlarmRuleRecord pull_alarm_record = CloudEyeAPP.getAlarmRuleDB()
                    .getAlarmRuleRecord(dev_uid);
            String content = pull_alarm_record.getContent();
            PushAlarmRuleParam push_alarm_param = gson.fromJson(content, PushAlarmRuleParam.class);
            PushAlarmRuleParam.BodyBean push_alarm_body = push_alarm_param.getBody();
            // Each field takes its kind's list as the body getter returns it. A null list is later
            // treated as nothing to show by onClick and as nothing to count by the update methods.
            mVideoMotionList = push_alarm_body.getVideoMotion();
            mVideoLostList = push_alarm_body.getVideoLost();
            mVideoMaskList = push_alarm_body.getVideoMask();
            mAlarmInList = push_alarm_body.getAlarmIn();
            mDiskFullList = push_alarm_body.getDiskFull();
            mDiskErrorList = push_alarm_body.getDiskError();
            mBodyInDuctionList = push_alarm_body.getBodyInDuction();
            mMediaDisconnectList = push_alarm_body.getMediaDisconnect();
            mCountWireList = push_alarm_body.getCountWire();
            mDetectWireList = push_alarm_body.getDetectWire();
            mDetectRegionList = push_alarm_body.getDetectRegion();
            mObjectRegionList = push_alarm_body.getObjectRegion();
            mSoundAlarmList = push_alarm_body.getSoundAlarm();
            mPlatedetectAlarmList = push_alarm_body.getPlatedetectAlarm();
            mFacedetectAlarmList = push_alarm_body.getFacedetectAlarm();
            mFireDetectAlarmList = push_alarm_body.getFireDetectAlarm();
            mVideoDiagonseColorList = push_alarm_body.getVideoDiagonseColor();
            mVideoDiagonseBrightList = push_alarm_body.getVideoDiagonseBright();
            mVideoDiagonseBlurList = push_alarm_body.getVideoDiagonseBlur();
            mVideoDiagonseDarkList = push_alarm_body.getVideoDiagonseDark();
            mVideoDiagonseVILostList = push_alarm_body.getVideoDiagonseVILost();
            mMotionDetectList = push_alarm_body.getMotionDetect();
            mTempHighList = push_alarm_body.getTempHigh();
            mTempLowList = push_alarm_body.getTempLow();
            mRetrogradeList = push_alarm_body.getRetrograde();
            mAbsentList = push_alarm_body.getAbsent();
            mMaskList = push_alarm_body.getMask();

            // These integer keys tie each list to its kind across the whole screen. The same
            // numbers are passed to the adapter as alarm_type and come back as msg.arg1 in the
            // handler, so a key changed here must also change in the listeners, the update
            // methods, onClick, save and the handler.
            synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
            {
                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(1, mVideoMotionList);
                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(2, mAlarmInList);
                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(3, mVideoLostList);
                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(4, mVideoMaskList);
                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(5, mDiskFullList);
                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(6, mDiskErrorList);
                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(10, mBodyInDuctionList);
                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(11, mMediaDisconnectList);
                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(20, mCountWireList);
                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(21, mDetectWireList);
                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(22, mDetectRegionList);
                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(23, mObjectRegionList);
                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(24, mSoundAlarmList);
                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(25, mPlatedetectAlarmList);
                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(26, mFacedetectAlarmList);
                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(27, mFireDetectAlarmList);
                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(28, mVideoDiagonseColorList);
                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(29, mVideoDiagonseBrightList);
                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(30, mVideoDiagonseBlurList);
                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(31, mVideoDiagonseDarkList);
                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(32, mVideoDiagonseVILostList);
                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(33, mMotionDetectList);
                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(34, mTempHighList);
                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(35, mTempLowList);
                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(36, mRetrogradeList);
                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(37, mAbsentList);
                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(38, mMaskList);
            }

            // Passing false makes each update method use the field just loaded instead of
            // re-reading the map. Each checkbox ends checked only when every entry's flag is 1.
            updateVideoMotionCheckBox(false);
            updateAlarmInCheckBox(false);
            updateVideoLostCheckBox(false);
            updateVideoMaskCheckBox(false);
            updateDiskFullCheckBox(false);
            updateDiskErrorCheckBox(false);
            updateBodyInDuctionCheckBox(false);
            updateMediaDisconnectCheckBox(false);
            updateCountWireCheckBox(false);
            updateDetectWireCheckBox(false);
            updateDetectRegionCheckBox(false);
            updateObjectRegionCheckBox(false);
            updateSoundAlarmCheckBox(false);
            updatePlatedetectAlarmCheckBox(false);
            updateFacedetectAlarmCheckBox(false);
            updateFireDetectAlarmCheckBox(false);
            updateVideoDiagonseColorCheckBox(false);
            updateVideoDiagonseBrightCheckBox(false);
            updateVideoDiagonseBlurCheckBox(false);
            updateVideoDiagonseDarkCheckBox(false);
            updateVideoDiagonseVILostCheckBox(false);
            updateMotionDetectCheckBox(false);
            updateTempHighCheckBox(false);
            updateTempLowCheckBox(false);
            updateRetrogradeCheckBox(false);
            updateAbsentCheckBox(false);
            updateMaskCheckBox(false);

            // These three kinds are single integers. A box is checked only for the exact value 1,
            // so 0 or any other number leaves it unchecked.
            mIllegeaccessCheckBox.setChecked(push_alarm_body.getIllegeaccess() == 1);
            mNetDisconnectCheckBox.setChecked(push_alarm_body.getNetDisconnect() == 1);
            mIPconflictCheckBox.setChecked(push_alarm_body.getIPconflict() == 1);
        }
    }

    /**
     * Calls AppUtil.saveLog every time the screen leaves the foreground, after the base class has
     * paused.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        AppUtil.saveLog();
    }

    /**
     * Adds nothing beyond the base class. The shared map is not cleared here, so its lists remain
     * until the next onCreate clears them.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Handles back, save and row clicks in one switch. A row case opens initPopupWindow2 with the
     * kind's list, its map key and a title string. A null list returns at once, and an empty list
     * opens nothing.
     */
    @Override
    public void onClick(View v)
    {
        int height = 0;

        // One twelfth of the screen height, using integer division. A 1920-pixel screen gives 1920
        // * 1 / 12 = 160, so the usual height argument, height * 4, is 640.
        height = ScreenUtil.getSrceenHeightv2(this) * 1 / 12;

        // Any popup built by initPopupWindow is dismissed first, whatever view was clicked.
        if (null != mPopupWindow)
        {
            mPopupWindow.dismiss();
        }
        switch (v.getId())
        {
            // Leaves without saving. Edits are not written to the database, though the static map
            // keeps them until the next onCreate clears it.
            case R.id.push_set_back:
                finish();
                break;
            case R.id.push_set_save:
                // When CloudEyeAPP.getUserId returns 0 for this uid, the device is treated as
                // offline: a toast is shown, and nothing is saved or sent.
                long user_id  = CloudEyeAPP.getUserId(mDevUid);
                if (user_id == 0L)
                {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));

                    return;
                }
                // Writes the JSON to the database first, so the stored record already holds the
                // new rules before the CloudEyeAPP calls below run.
                save();

                // The constant arguments 2, 1 and "2" are passed as written. The success toast
                // follows without checking any result from these calls.
                CloudEyeAPP.onSubcribeAlarm(2, mDevUid);
                CloudEyeAPP.onSubcribeAlarm(1, mDevUid);

                CloudEyeAPP.uploadDevice("2", mDevUid);
                //subscribe
                CloudEyeAPP.subAlarm(user_id, mDevUid);

                AppUtil.showToast(getString(R.string.alter_config_succ));
                break;
            // Row 1 opens the dialog for key 1 with the fixed height argument height * 4, whatever
            // the list size.
            case R.id.push_set_ly1:
                if (null == mVideoMotionList)
                {
                    return;
                }
                if (mVideoMotionList.size() > 0)
                {
                    initPopupWindow2(PushAlarmRuleSettingActivity.this, mVideoMotionList, 1,height * 4, R.string.alarm_videomotion_type);
                }
                break;
            // Row 2 clamps the height argument by entry count. With height 160, three entries give
            // 480, and six entries give 640, the cap of four rows.
            case R.id.push_set_ly2:
                if (null == mAlarmInList)
                {
                    return;
                }
                if (mAlarmInList.size() > 0)
                {
                    // This computes min(size, 4) * height. The size is at least 1 here because of
                    // the check above, so the result is never 0.
                    int height_5 = 0;
                    if (mAlarmInList.size() >= 4)
                    {
                        height_5 = height*4;
                    }else {
                        height_5 = height*mAlarmInList.size();
                    }
                    initPopupWindow2(PushAlarmRuleSettingActivity.this, mAlarmInList, 2,height_5, R.string.alarm_alarmin_type);

                }
                break;
            // Row 3 maps to key 3 with the fixed argument height * 4.
            case R.id.push_set_ly3:
                if (null == mVideoLostList)
                {
                    return;
                }
                if (mVideoLostList.size() > 0)
                {
                    initPopupWindow2(PushAlarmRuleSettingActivity.this, mVideoLostList, 3,height*4, R.string.alarm_videolost_type);
                }
                break;
            // Row 4 maps to key 4, also with height * 4.
            case R.id.push_set_ly4:
                if (null == mVideoMaskList)
                {
                    return;
                }
                if (mVideoMaskList.size() > 0)
                {
                    initPopupWindow2(PushAlarmRuleSettingActivity.this, mVideoMaskList, 4,height*4, R.string.alarm_videomask_type);
                }
                break;
            // Row 5 clamps like row 2: one entry with height 160 gives 160, and five entries give
            // 640.
            case R.id.push_set_ly5:
                if (null == mDiskFullList)
                {
                    return;
                }
                if (mDiskFullList.size() > 0)
                {
                    int height_5 = 0;
                    if (mDiskFullList.size() >= 4)
                    {
                        height_5 = height*4;
                    }else {
                        height_5 = height*mDiskFullList.size();
                    }
                    initPopupWindow2(PushAlarmRuleSettingActivity.this, mDiskFullList, 5,height_5, R.string.alarm_disk_full_type);

                }
                break;
            // Row 6 clamps the same way: four or more entries give height * 4, and two give height
            // * 2.
            case R.id.push_set_ly6:
                if (null == mDiskErrorList)
                {
                    return;
                }
                if (mDiskErrorList.size() > 0)
                {
                    int height_5 = 0;
                    if (mDiskErrorList.size() >= 4)
                    {
                        height_5 = height*4;
                    }else {
                        height_5 = height*mDiskErrorList.size();
                    }
                    initPopupWindow2(PushAlarmRuleSettingActivity.this, mDiskErrorList, 6,height_5, R.string.alarm_disk_error_type);

                }
                break;
            // Rows 7 to 9 have no case, so their clicks fall to default. Row 10 maps to key 10.
            case R.id.push_set_ly10:
                if (null == mBodyInDuctionList)
                {
                    return;
                }
                if (mBodyInDuctionList.size() > 0)
                {
                    initPopupWindow2(PushAlarmRuleSettingActivity.this, mBodyInDuctionList, 10,height*4, R.string.alarm_bodyinduction_type);
                }
                break;
            // Row 11 maps to key 11. From row 12 on, the key is the row number plus 8.
            case R.id.push_set_ly11:
                if (null == mMediaDisconnectList)
                {
                    return;
                }
                if (mMediaDisconnectList.size() > 0)
                {
                    initPopupWindow2(PushAlarmRuleSettingActivity.this, mMediaDisconnectList, 11,height*4, R.string.alarm_mediadisconnect_type);
                }
                break;
            // Row 12 maps to key 20, which is 12 + 8.
            case R.id.push_set_ly12:
                if (null == mCountWireList)
                {
                    return;
                }
                if (mCountWireList.size() > 0)
                {
                    initPopupWindow2(PushAlarmRuleSettingActivity.this, mCountWireList, 20,height*4, R.string.alarm_ivs_countwire_type);
                }
                break;
            // Row 13 maps to key 21.
            case R.id.push_set_ly13:
                if (null == mDetectWireList)
                {
                    return;
                }
                if (mDetectWireList.size() > 0)
                {
                    initPopupWindow2(PushAlarmRuleSettingActivity.this, mDetectWireList, 21,height*4, R.string.alarm_ivs_detectwire_type);
                }
                break;
            // Row 14 maps to key 22.
            case R.id.push_set_ly14:
                if (null == mDetectRegionList)
                {
                    return;
                }
                if (mDetectRegionList.size() > 0)
                {
                    initPopupWindow2(PushAlarmRuleSettingActivity.this, mDetectRegionList, 22,height*4, R.string.alarm_ivs_detectregion_type);
                }
                break;
            // Row 15 maps to key 23.
            case R.id.push_set_ly15:
                if (null == mObjectRegionList)
                {
                    return;
                }
                if (mObjectRegionList.size() > 0)
                {
                    initPopupWindow2(PushAlarmRuleSettingActivity.this, mObjectRegionList, 23,height*4, R.string.alarm_ivs_objectregion_type);
                }
                break;
            // Row 16 maps to key 24.
            case R.id.push_set_ly16:
                if (null == mSoundAlarmList)
                {
                    return;
                }
                if (mSoundAlarmList.size() > 0)
                {
                    initPopupWindow2(PushAlarmRuleSettingActivity.this, mSoundAlarmList, 24,height*4, R.string.alarm_ivs_soundalarm_type);
                }
                break;
            // Row 17 maps to key 25.
            case R.id.push_set_ly17:
                if (null == mPlatedetectAlarmList)
                {
                    return;
                }
                if (mPlatedetectAlarmList.size() > 0)
                {
                    initPopupWindow2(PushAlarmRuleSettingActivity.this, mPlatedetectAlarmList, 25,height*4, R.string.alarm_ivs_platedetectalarm_type);
                }
                break;
            // Row 18 maps to key 26.
            case R.id.push_set_ly18:
                if (null == mFacedetectAlarmList)
                {
                    return;
                }
                if (mFacedetectAlarmList.size() > 0)
                {
                    initPopupWindow2(PushAlarmRuleSettingActivity.this, mFacedetectAlarmList, 26,height*4, R.string.alarm_ivs_facedetectalarm_type);
                }
                break;
            // Row 19 maps to key 27.
            case R.id.push_set_ly19:
                if (null == mFireDetectAlarmList)
                {
                    return;
                }
                if (mFireDetectAlarmList.size() > 0)
                {
                    initPopupWindow2(PushAlarmRuleSettingActivity.this, mFireDetectAlarmList, 27,height*4, R.string.alarm_ivs_firedetectalarm_type);
                }
                break;
            // Row 20 maps to key 28.
            case R.id.push_set_ly20:
                if (null == mVideoDiagonseColorList)
                {
                    return;
                }
                if (mVideoDiagonseColorList.size() > 0)
                {
                    initPopupWindow2(PushAlarmRuleSettingActivity.this, mVideoDiagonseColorList, 28,height*4, R.string.alarm_ivs_videodiagonsecolor_type);
                }
                break;
            // Row 21 maps to key 29.
            case R.id.push_set_ly21:
                if (null == mVideoDiagonseBrightList)
                {
                    return;
                }
                if (mVideoDiagonseBrightList.size() > 0)
                {
                    initPopupWindow2(PushAlarmRuleSettingActivity.this, mVideoDiagonseBrightList, 29,height*4, R.string.alarm_ivs_videodiagonsebright_type);
                }
                break;
            // Row 22 maps to key 30.
            case R.id.push_set_ly22:
                if (null == mVideoDiagonseBlurList)
                {
                    return;
                }
                if (mVideoDiagonseBlurList.size() > 0)
                {
                    initPopupWindow2(PushAlarmRuleSettingActivity.this, mVideoDiagonseBlurList, 30,height*4, R.string.alarm_ivs_videodiagonseblur_type);
                }
                break;
            // Row 23 maps to key 31.
            case R.id.push_set_ly23:
                if (null == mVideoDiagonseDarkList)
                {
                    return;
                }
                if (mVideoDiagonseDarkList.size() > 0)
                {
                    initPopupWindow2(PushAlarmRuleSettingActivity.this, mVideoDiagonseDarkList, 31,height*4, R.string.alarm_ivs_videodiagonsedark_type);
                }
                break;
            // Row 24 maps to key 32.
            case R.id.push_set_ly24:
                if (null == mVideoDiagonseVILostList)
                {
                    return;
                }
                if (mVideoDiagonseVILostList.size() > 0)
                {
                    initPopupWindow2(PushAlarmRuleSettingActivity.this, mVideoDiagonseVILostList, 32,height*4, R.string.alarm_ivs_videodiagonsevilost_type);
                }
                break;
            // Row 25 maps to key 33.
            case R.id.push_set_ly25:
                if (null == mMotionDetectList)
                {
                    return;
                }
                if (mMotionDetectList.size() > 0)
                {
                    initPopupWindow2(PushAlarmRuleSettingActivity.this, mMotionDetectList, 33,height*4, R.string.alarm_ivs_motiondetect_type);
                }
                break;
            // Row 26 maps to key 34.
            case R.id.push_set_ly26:
                if (null == mTempHighList)
                {
                    return;
                }
                if (mTempHighList.size() > 0)
                {
                    initPopupWindow2(PushAlarmRuleSettingActivity.this, mTempHighList, 34,height*4, R.string.alarm_ivs_temphigh_type);
                }
                break;
            // Row 27 maps to key 35.
            case R.id.push_set_ly27:
                if (null == mTempLowList)
                {
                    return;
                }
                if (mTempLowList.size() > 0)
                {
                    initPopupWindow2(PushAlarmRuleSettingActivity.this, mTempLowList, 35,height*4, R.string.alarm_ivs_templow_type);
                }
                break;
            // Row 28 maps to key 36.
            case R.id.push_set_ly28:
                if (null == mRetrogradeList)
                {
                    return;
                }
                if (mRetrogradeList.size() > 0)
                {
                    initPopupWindow2(PushAlarmRuleSettingActivity.this, mRetrogradeList, 36,height*4, R.string.alarm_ivs_retrograde);
                }
                break;
            // Row 29 maps to key 37.
            case R.id.push_set_ly29:
                if (null == mAbsentList)
                {
                    return;
                }
                if (mAbsentList.size() > 0)
                {
                    initPopupWindow2(PushAlarmRuleSettingActivity.this, mAbsentList, 37,height*4, R.string.alarm_ivs_absent);
                }
                break;
            // Row 30 maps to key 38, the highest key. A null list returns from onClick just as in
            // every other row case.
            case R.id.push_set_ly30:
                if (null == mMaskList)
                {
                    return;
                }
                if (mMaskList.size() > 0)
                {
                    initPopupWindow2(PushAlarmRuleSettingActivity.this, mMaskList, 38,height*4, R.string.alarm_ivs_mask);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Attaches the master listener for key 1. A click reads the checkbox state after the toggle
     * and rebuilds every entry as [position, flag], where position is index + 1 and flag is 1 when
     * checked or 0 when not. A non-empty list is then stored back in the map under key 1.
     */
    public void initVideoMotionCheckBox()
    {
        mVideoMotionCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<Integer> temp_list = null;
                // A null list means nothing was loaded. The click then only flips the box, and no
                // data changes.
                if (null != mVideoMotionList)
                {
                    if (mVideoMotionCheckBox.isChecked())
                    {
                        // Example: checking a list of three entries turns [[1,0],[2,1],[3,0]] into
                        // [[1,1],[2,1],[3,1]]. Each entry is a new ArrayList, so the list must
                        // support set, and any first element the stored entry carried is replaced
                        // by its position.
                        for (int i = 0; i < mVideoMotionList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(1);
                            mVideoMotionList.set(i, temp_list);
                        }
                    }
                    else
                    {
                        for (int i = 0; i < mVideoMotionList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(0);
                            mVideoMotionList.set(i, temp_list);
                        }
                    }

                    // An empty list is never written to the map; the loops above do nothing for
                    // it.
                    if (mVideoMotionList.size() > 0)
                    {
                        // Both branches leave key 1 mapped to this list. The map usually already
                        // holds this same object from initPushAlarmRule, so the write mainly
                        // matters when the key is absent or mapped to null.
                        synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
                        {
                            if (null != CloudEyeAPP.mPushAlarmRuleMap4Temp.get(1))
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(1, mVideoMotionList);
                            }
                            else
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(1, mVideoMotionList);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Master listener for key 2, the alarm-in kind. The state tested is the one after the click's
     * toggle, so a click that checks the box writes flag 1. Example: two entries [[1,0],[2,0]]
     * become [[1,1],[2,1]]. The rebuilt list is stored back under key 2 unless it is empty; a null
     * list leaves the map untouched, and only the box flips.
     */
    public void initAlarmInCheckBox()
    {
        mAlarmInCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<Integer> temp_list = null;
                if (null != mAlarmInList)
                {
                    if (mAlarmInCheckBox.isChecked())
                    {
                        for (int i = 0; i < mAlarmInList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(1);
                            mAlarmInList.set(i, temp_list);
                        }
                    }
                    else
                    {
                        for (int i = 0; i < mAlarmInList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(0);
                            mAlarmInList.set(i, temp_list);
                        }
                    }

                    if (mAlarmInList.size() > 0)
                    {
                        synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
                        {
                            if (null != CloudEyeAPP.mPushAlarmRuleMap4Temp.get(2))
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(2, mAlarmInList);
                            }
                            else
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(2, mAlarmInList);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Master listener for key 3. Every entry is rebuilt from its index alone, so an entry stored
     * as [5,1] at index 0 becomes [1,0] after an uncheck: the old first element is not kept. A
     * non-empty result is stored back under key 3 inside the map's lock.
     */
    public void initVideoLostCheckBox()
    {
        mVideoLostCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<Integer> temp_list = null;
                if (null != mVideoLostList)
                {
                    if (mVideoLostCheckBox.isChecked())
                    {
                        for (int i = 0; i < mVideoLostList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(1);
                            mVideoLostList.set(i, temp_list);
                        }
                    }
                    else
                    {
                        for (int i = 0; i < mVideoLostList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(0);
                            mVideoLostList.set(i, temp_list);
                        }
                    }

                    if (mVideoLostList.size() > 0)
                    {
                        synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
                        {
                            if (null != CloudEyeAPP.mPushAlarmRuleMap4Temp.get(3))
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(3, mVideoLostList);
                            }
                            else
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(3, mVideoLostList);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Master listener for key 4. A click makes all entries agree, so the next
     * updateVideoMaskCheckBox call finds either every flag at 1 or every flag at 0, and sets the
     * box to match the click. A null list skips both the rewrite and the map write.
     */
    public void initVideoMaskCheckBox()
    {
        mVideoMaskCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<Integer> temp_list = null;
                if (null != mVideoMaskList)
                {
                    if (mVideoMaskCheckBox.isChecked())
                    {
                        for (int i = 0; i < mVideoMaskList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(1);
                            mVideoMaskList.set(i, temp_list);
                        }
                    }
                    else
                    {
                        for (int i = 0; i < mVideoMaskList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(0);
                            mVideoMaskList.set(i, temp_list);
                        }
                    }

                    if (mVideoMaskList.size() > 0)
                    {
                        synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
                        {
                            if (null != CloudEyeAPP.mPushAlarmRuleMap4Temp.get(4))
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(4, mVideoMaskList);
                            }
                            else
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(4, mVideoMaskList);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Master listener for key 5. The loop walks the list by index and replaces entries with set,
     * never adding or removing any. The list size, and so the row count used by onClick's clamped
     * height, stays the same: four entries still give height * 4.
     */
    public void initDiskFullCheckBox()
    {
        mDiskFullCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<Integer> temp_list = null;
                if (null != mDiskFullList)
                {
                    if (mDiskFullCheckBox.isChecked())
                    {
                        for (int i = 0; i < mDiskFullList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(1);
                            mDiskFullList.set(i, temp_list);
                        }
                    }
                    else
                    {
                        for (int i = 0; i < mDiskFullList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(0);
                            mDiskFullList.set(i, temp_list);
                        }
                    }

                    if (mDiskFullList.size() > 0)
                    {
                        synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
                        {
                            if (null != CloudEyeAPP.mPushAlarmRuleMap4Temp.get(5))
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(5, mDiskFullList);
                            }
                            else
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(5, mDiskFullList);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Master listener for key 6. Unchecking three entries gives [[1,0],[2,0],[3,0]]. The map write
     * happens inside a block synchronized on the map, the lock every other method here takes
     * before touching it.
     */
    public void initDiskErrorCheckBox()
    {
        mDiskErrorCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<Integer> temp_list = null;
                if (null != mDiskErrorList)
                {
                    if (mDiskErrorCheckBox.isChecked())
                    {
                        for (int i = 0; i < mDiskErrorList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(1);
                            mDiskErrorList.set(i, temp_list);
                        }
                    }
                    else
                    {
                        for (int i = 0; i < mDiskErrorList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(0);
                            mDiskErrorList.set(i, temp_list);
                        }
                    }

                    if (mDiskErrorList.size() > 0)
                    {
                        synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
                        {
                            if (null != CloudEyeAPP.mPushAlarmRuleMap4Temp.get(6))
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(6, mDiskErrorList);
                            }
                            else
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(6, mDiskErrorList);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Master listener for key 10, the first key after the gap at 7 to 9. Checking rewrites each
     * flag to 1 and each position to index + 1. The non-empty list then goes back into the map
     * under 10, where save later reads it.
     */
    public void initBodyInDuctionCheckBox()
    {
        mBodyInDuctionCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<Integer> temp_list = null;
                if (null != mBodyInDuctionList)
                {
                    if (mBodyInDuctionCheckBox.isChecked())
                    {
                        for (int i = 0; i < mBodyInDuctionList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(1);
                            mBodyInDuctionList.set(i, temp_list);
                        }
                    }
                    else
                    {
                        for (int i = 0; i < mBodyInDuctionList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(0);
                            mBodyInDuctionList.set(i, temp_list);
                        }
                    }

                    if (mBodyInDuctionList.size() > 0)
                    {
                        synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
                        {
                            if (null != CloudEyeAPP.mPushAlarmRuleMap4Temp.get(10))
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(10, mBodyInDuctionList);
                            }
                            else
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(10, mBodyInDuctionList);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Master listener for key 11. Nothing is stored in the database here: the rewritten list
     * reaches storage only when the save click runs save, which reads key 11 from the map.
     */
    public void initMediaDisconnectCheckBox()
    {
        mMediaDisconnectCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<Integer> temp_list = null;
                if (null != mMediaDisconnectList)
                {
                    if (mMediaDisconnectCheckBox.isChecked())
                    {
                        for (int i = 0; i < mMediaDisconnectList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(1);
                            mMediaDisconnectList.set(i, temp_list);
                        }
                    }
                    else
                    {
                        for (int i = 0; i < mMediaDisconnectList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(0);
                            mMediaDisconnectList.set(i, temp_list);
                        }
                    }

                    if (mMediaDisconnectList.size() > 0)
                    {
                        synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
                        {
                            if (null != CloudEyeAPP.mPushAlarmRuleMap4Temp.get(11))
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(11, mMediaDisconnectList);
                            }
                            else
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(11, mMediaDisconnectList);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Master listener for key 20, the first of the keys that run up to 38. Checking a single-entry
     * list gives [[1,1]]. An empty list stays empty and is not written to the map.
     */
    public void initCountWireCheckBox()
    {
        mCountWireCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<Integer> temp_list = null;
                if (null != mCountWireList)
                {
                    if (mCountWireCheckBox.isChecked())
                    {
                        for (int i = 0; i < mCountWireList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(1);
                            mCountWireList.set(i, temp_list);
                        }
                    }
                    else
                    {
                        for (int i = 0; i < mCountWireList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(0);
                            mCountWireList.set(i, temp_list);
                        }
                    }

                    if (mCountWireList.size() > 0)
                    {
                        synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
                        {
                            if (null != CloudEyeAPP.mPushAlarmRuleMap4Temp.get(20))
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(20, mCountWireList);
                            }
                            else
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(20, mCountWireList);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Master listener for key 21. Because the field and the map usually hold the same list object,
     * the rewrite is already visible through the map before the put or replace below. That write
     * matters when the map holds null or nothing under 21.
     */
    public void initDetectWireCheckBox()
    {
        mDetectWireCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<Integer> temp_list = null;
                if (null != mDetectWireList)
                {
                    if (mDetectWireCheckBox.isChecked())
                    {
                        for (int i = 0; i < mDetectWireList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(1);
                            mDetectWireList.set(i, temp_list);
                        }
                    }
                    else
                    {
                        for (int i = 0; i < mDetectWireList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(0);
                            mDetectWireList.set(i, temp_list);
                        }
                    }

                    if (mDetectWireList.size() > 0)
                    {
                        synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
                        {
                            if (null != CloudEyeAPP.mPushAlarmRuleMap4Temp.get(21))
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(21, mDetectWireList);
                            }
                            else
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(21, mDetectWireList);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Master listener for key 22. Example: unchecking five entries yields flag 0 at positions 1 to
     * 5. The list must support set, because each index is replaced with a fresh ArrayList.
     */
    public void initDetectRegionCheckBox()
    {
        mDetectRegionCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<Integer> temp_list = null;
                if (null != mDetectRegionList)
                {
                    if (mDetectRegionCheckBox.isChecked())
                    {
                        for (int i = 0; i < mDetectRegionList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(1);
                            mDetectRegionList.set(i, temp_list);
                        }
                    }
                    else
                    {
                        for (int i = 0; i < mDetectRegionList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(0);
                            mDetectRegionList.set(i, temp_list);
                        }
                    }

                    if (mDetectRegionList.size() > 0)
                    {
                        synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
                        {
                            if (null != CloudEyeAPP.mPushAlarmRuleMap4Temp.get(22))
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(22, mDetectRegionList);
                            }
                            else
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(22, mDetectRegionList);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Master listener for key 23. A later click in the opposite direction undoes it fully, because
     * both branches rebuild every entry from scratch instead of toggling each flag.
     */
    public void initObjectRegionCheckBox()
    {
        mObjectRegionCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<Integer> temp_list = null;
                if (null != mObjectRegionList)
                {
                    if (mObjectRegionCheckBox.isChecked())
                    {
                        for (int i = 0; i < mObjectRegionList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(1);
                            mObjectRegionList.set(i, temp_list);
                        }
                    }
                    else
                    {
                        for (int i = 0; i < mObjectRegionList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(0);
                            mObjectRegionList.set(i, temp_list);
                        }
                    }

                    if (mObjectRegionList.size() > 0)
                    {
                        synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
                        {
                            if (null != CloudEyeAPP.mPushAlarmRuleMap4Temp.get(23))
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(23, mObjectRegionList);
                            }
                            else
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(23, mObjectRegionList);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Master listener for key 24. The branch is chosen from mSoundAlarmCheckBox.isChecked(), which
     * the click has already toggled, so a checked box means every flag is turned on.
     */
    public void initSoundAlarmCheckBox()
    {
        mSoundAlarmCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<Integer> temp_list = null;
                if (null != mSoundAlarmList)
                {
                    if (mSoundAlarmCheckBox.isChecked())
                    {
                        for (int i = 0; i < mSoundAlarmList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(1);
                            mSoundAlarmList.set(i, temp_list);
                        }
                    }
                    else
                    {
                        for (int i = 0; i < mSoundAlarmList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(0);
                            mSoundAlarmList.set(i, temp_list);
                        }
                    }

                    if (mSoundAlarmList.size() > 0)
                    {
                        synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
                        {
                            if (null != CloudEyeAPP.mPushAlarmRuleMap4Temp.get(24))
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(24, mSoundAlarmList);
                            }
                            else
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(24, mSoundAlarmList);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Master listener for key 25. With two entries [[1,1],[2,0]], checking gives [[1,1],[2,1]] and
     * unchecking gives [[1,0],[2,0]]. The list then goes back to key 25 if it is not empty.
     */
    public void initPlatedetectAlarmCheckBox()
    {
        mPlatedetectAlarmCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<Integer> temp_list = null;
                if (null != mPlatedetectAlarmList)
                {
                    if (mPlatedetectAlarmCheckBox.isChecked())
                    {
                        for (int i = 0; i < mPlatedetectAlarmList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(1);
                            mPlatedetectAlarmList.set(i, temp_list);
                        }
                    }
                    else
                    {
                        for (int i = 0; i < mPlatedetectAlarmList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(0);
                            mPlatedetectAlarmList.set(i, temp_list);
                        }
                    }

                    if (mPlatedetectAlarmList.size() > 0)
                    {
                        synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
                        {
                            if (null != CloudEyeAPP.mPushAlarmRuleMap4Temp.get(25))
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(25, mPlatedetectAlarmList);
                            }
                            else
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(25, mPlatedetectAlarmList);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Master listener for key 26. If the list is null, the box still toggles visually, but nothing
     * for key 26 is rewritten or written to the map here.
     */
    public void initFacedetectAlarmCheckBox()
    {
        mFacedetectAlarmCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<Integer> temp_list = null;
                if (null != mFacedetectAlarmList)
                {
                    if (mFacedetectAlarmCheckBox.isChecked())
                    {
                        for (int i = 0; i < mFacedetectAlarmList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(1);
                            mFacedetectAlarmList.set(i, temp_list);
                        }
                    }
                    else
                    {
                        for (int i = 0; i < mFacedetectAlarmList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(0);
                            mFacedetectAlarmList.set(i, temp_list);
                        }
                    }

                    if (mFacedetectAlarmList.size() > 0)
                    {
                        synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
                        {
                            if (null != CloudEyeAPP.mPushAlarmRuleMap4Temp.get(26))
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(26, mFacedetectAlarmList);
                            }
                            else
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(26, mFacedetectAlarmList);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Master listener for key 27. Each entry is built as a new ArrayList<Integer> with exactly two
     * elements, so it always has the two-element shape from which the update methods read index 1.
     */
    public void initFireDetectAlarmCheckBox()
    {
        mFireDetectAlarmCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<Integer> temp_list = null;
                if (null != mFireDetectAlarmList)
                {
                    if (mFireDetectAlarmCheckBox.isChecked())
                    {
                        for (int i = 0; i < mFireDetectAlarmList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(1);
                            mFireDetectAlarmList.set(i, temp_list);
                        }
                    }
                    else
                    {
                        for (int i = 0; i < mFireDetectAlarmList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(0);
                            mFireDetectAlarmList.set(i, temp_list);
                        }
                    }

                    if (mFireDetectAlarmList.size() > 0)
                    {
                        synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
                        {
                            if (null != CloudEyeAPP.mPushAlarmRuleMap4Temp.get(27))
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(27, mFireDetectAlarmList);
                            }
                            else
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(27, mFireDetectAlarmList);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Master listener for key 28. Example: checking four entries gives [[1,1],[2,1],[3,1],[4,1]].
     * The list is then written back under 28 inside the lock.
     */
    public void initVideoDiagonseColorCheckBox()
    {
        mVideoDiagonseColorCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<Integer> temp_list = null;
                if (null != mVideoDiagonseColorList)
                {
                    if (mVideoDiagonseColorCheckBox.isChecked())
                    {
                        for (int i = 0; i < mVideoDiagonseColorList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(1);
                            mVideoDiagonseColorList.set(i, temp_list);
                        }
                    }
                    else
                    {
                        for (int i = 0; i < mVideoDiagonseColorList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(0);
                            mVideoDiagonseColorList.set(i, temp_list);
                        }
                    }

                    if (mVideoDiagonseColorList.size() > 0)
                    {
                        synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
                        {
                            if (null != CloudEyeAPP.mPushAlarmRuleMap4Temp.get(28))
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(28,
                                        mVideoDiagonseColorList);
                            }
                            else
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(28, mVideoDiagonseColorList);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Master listener for key 29. The map write is skipped for an empty list, so an empty list
     * reaches the map only through initPushAlarmRule's put.
     */
    public void initVideoDiagonseBrightCheckBox()
    {
        mVideoDiagonseBrightCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<Integer> temp_list = null;
                if (null != mVideoDiagonseBrightList)
                {
                    if (mVideoDiagonseBrightCheckBox.isChecked())
                    {
                        for (int i = 0; i < mVideoDiagonseBrightList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(1);
                            mVideoDiagonseBrightList.set(i, temp_list);
                        }
                    }
                    else
                    {
                        for (int i = 0; i < mVideoDiagonseBrightList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(0);
                            mVideoDiagonseBrightList.set(i, temp_list);
                        }
                    }

                    if (mVideoDiagonseBrightList.size() > 0)
                    {
                        synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
                        {
                            if (null != CloudEyeAPP.mPushAlarmRuleMap4Temp.get(29))
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(29,
                                        mVideoDiagonseBrightList);
                            }
                            else
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(29, mVideoDiagonseBrightList);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Master listener for key 30. The click callback runs on the UI thread, so the lock here
     * matters only against any other thread touching the shared map.
     */
    public void initVideoDiagonseBlurCheckBox()
    {
        mVideoDiagonseBlurCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<Integer> temp_list = null;
                if (null != mVideoDiagonseBlurList)
                {
                    if (mVideoDiagonseBlurCheckBox.isChecked())
                    {
                        for (int i = 0; i < mVideoDiagonseBlurList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(1);
                            mVideoDiagonseBlurList.set(i, temp_list);
                        }
                    }
                    else
                    {
                        for (int i = 0; i < mVideoDiagonseBlurList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(0);
                            mVideoDiagonseBlurList.set(i, temp_list);
                        }
                    }

                    if (mVideoDiagonseBlurList.size() > 0)
                    {
                        synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
                        {
                            if (null != CloudEyeAPP.mPushAlarmRuleMap4Temp.get(30))
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(30,
                                        mVideoDiagonseBlurList);
                            }
                            else
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(30, mVideoDiagonseBlurList);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Master listener for key 31. Unchecking a list whose flags are already all 0 still rebuilds
     * every entry and still rewrites each position to index + 1.
     */
    public void initVideoDiagonseDarkCheckBox()
    {
        mVideoDiagonseDarkCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<Integer> temp_list = null;
                if (null != mVideoDiagonseDarkList)
                {
                    if (mVideoDiagonseDarkCheckBox.isChecked())
                    {
                        for (int i = 0; i < mVideoDiagonseDarkList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(1);
                            mVideoDiagonseDarkList.set(i, temp_list);
                        }
                    }
                    else
                    {
                        for (int i = 0; i < mVideoDiagonseDarkList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(0);
                            mVideoDiagonseDarkList.set(i, temp_list);
                        }
                    }

                    if (mVideoDiagonseDarkList.size() > 0)
                    {
                        synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
                        {
                            if (null != CloudEyeAPP.mPushAlarmRuleMap4Temp.get(31))
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(31,
                                        mVideoDiagonseDarkList);
                            }
                            else
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(31, mVideoDiagonseDarkList);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Master listener for key 32. Checking sets flag 1 everywhere, and the matching update method
     * would then set this box checked, so the listener and the update method agree.
     */
    public void initVideoDiagonseVILostCheckBox()
    {
        mVideoDiagonseVILostCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<Integer> temp_list = null;
                if (null != mVideoDiagonseVILostList)
                {
                    if (mVideoDiagonseVILostCheckBox.isChecked())
                    {
                        for (int i = 0; i < mVideoDiagonseVILostList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(1);
                            mVideoDiagonseVILostList.set(i, temp_list);
                        }
                    }
                    else
                    {
                        for (int i = 0; i < mVideoDiagonseVILostList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(0);
                            mVideoDiagonseVILostList.set(i, temp_list);
                        }
                    }

                    if (mVideoDiagonseVILostList.size() > 0)
                    {
                        synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
                        {
                            if (null != CloudEyeAPP.mPushAlarmRuleMap4Temp.get(32))
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(32,
                                        mVideoDiagonseVILostList);
                            }
                            else
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(32, mVideoDiagonseVILostList);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Master listener for key 33. Example: three entries, unchecked, become [[1,0],[2,0],[3,0]].
     * The list is placed under 33 by replace when the map has a non-null value there, and by put
     * otherwise.
     */
    public void initMotionDetectCheckBox()
    {
        mMotionDetectCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<Integer> temp_list = null;
                if (null != mMotionDetectList)
                {
                    if (mMotionDetectCheckBox.isChecked())
                    {
                        for (int i = 0; i < mMotionDetectList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(1);
                            mMotionDetectList.set(i, temp_list);
                        }
                    }
                    else
                    {
                        for (int i = 0; i < mMotionDetectList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(0);
                            mMotionDetectList.set(i, temp_list);
                        }
                    }

                    if (mMotionDetectList.size() > 0)
                    {
                        synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
                        {
                            if (null != CloudEyeAPP.mPushAlarmRuleMap4Temp.get(33))
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(33, mMotionDetectList);
                            }
                            else
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(33, mMotionDetectList);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Master listener for key 34. Positions come from the loop counter, running from 1 for index 0
     * up to the list size for the last index.
     */
    public void initTempHighCheckBox()
    {
        mTempHighCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<Integer> temp_list = null;
                if (null != mTempHighList)
                {
                    if (mTempHighCheckBox.isChecked())
                    {
                        for (int i = 0; i < mTempHighList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(1);
                            mTempHighList.set(i, temp_list);
                        }
                    }
                    else
                    {
                        for (int i = 0; i < mTempHighList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(0);
                            mTempHighList.set(i, temp_list);
                        }
                    }

                    if (mTempHighList.size() > 0)
                    {
                        synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
                        {
                            if (null != CloudEyeAPP.mPushAlarmRuleMap4Temp.get(34))
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(34, mTempHighList);
                            }
                            else
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(34, mTempHighList);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Master listener for key 35. temp_list is assigned a fresh list for every index, so no two
     * entries share a list object.
     */
    public void initTempLowCheckBox()
    {
        mTempLowCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<Integer> temp_list = null;
                if (null != mTempLowList)
                {
                    if (mTempLowCheckBox.isChecked())
                    {
                        for (int i = 0; i < mTempLowList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(1);
                            mTempLowList.set(i, temp_list);
                        }
                    }
                    else
                    {
                        for (int i = 0; i < mTempLowList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(0);
                            mTempLowList.set(i, temp_list);
                        }
                    }

                    if (mTempLowList.size() > 0)
                    {
                        synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
                        {
                            if (null != CloudEyeAPP.mPushAlarmRuleMap4Temp.get(35))
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(35, mTempLowList);
                            }
                            else
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(35, mTempLowList);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Master listener for key 36. A single entry [[1,1]], unchecked, becomes [[1,0]] and then goes
     * back to key 36.
     */
    public void initRetrogradeCheckBox()
    {
        mRetrogradeCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<Integer> temp_list = null;
                if (null != mRetrogradeList)
                {
                    if (mRetrogradeCheckBox.isChecked())
                    {
                        for (int i = 0; i < mRetrogradeList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(1);
                            mRetrogradeList.set(i, temp_list);
                        }
                    }
                    else
                    {
                        for (int i = 0; i < mRetrogradeList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(0);
                            mRetrogradeList.set(i, temp_list);
                        }
                    }

                    if (mRetrogradeList.size() > 0)
                    {
                        synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
                        {
                            if (null != CloudEyeAPP.mPushAlarmRuleMap4Temp.get(36))
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(36, mRetrogradeList);
                            }
                            else
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(36, mRetrogradeList);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Master listener for key 37. The rewrite changes only memory. The database record changes
     * only when save runs from the save click, and only while getUserId reports a non-zero id.
     */
    public void initAbsentCheckBox()
    {
        mAbsentCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<Integer> temp_list = null;
                if (null != mAbsentList)
                {
                    if (mAbsentCheckBox.isChecked())
                    {
                        for (int i = 0; i < mAbsentList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(1);
                            mAbsentList.set(i, temp_list);
                        }
                    }
                    else
                    {
                        for (int i = 0; i < mAbsentList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(0);
                            mAbsentList.set(i, temp_list);
                        }
                    }

                    if (mAbsentList.size() > 0)
                    {
                        synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
                        {
                            if (null != CloudEyeAPP.mPushAlarmRuleMap4Temp.get(37))
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(37, mAbsentList);
                            }
                            else
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(37, mAbsentList);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Master listener for key 38, the highest key. Like the others, it writes a non-empty list
     * back to the map and does nothing for a null list beyond the visual toggle.
     */
    public void initMaskCheckBox()
    {
        mMaskCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<Integer> temp_list = null;
                if (null != mMaskList)
                {
                    if (mMaskCheckBox.isChecked())
                    {
                        for (int i = 0; i < mMaskList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(1);
                            mMaskList.set(i, temp_list);
                        }
                    }
                    else
                    {
                        for (int i = 0; i < mMaskList.size(); i++)
                        {
                            temp_list = new ArrayList<Integer>();
                            temp_list.add(i + 1);
                            temp_list.add(0);
                            mMaskList.set(i, temp_list);
                        }
                    }

                    if (mMaskList.size() > 0)
                    {
                        synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
                        {
                            if (null != CloudEyeAPP.mPushAlarmRuleMap4Temp.get(38))
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(38, mMaskList);
                            }
                            else
                            {
                                CloudEyeAPP.mPushAlarmRuleMap4Temp.put(38, mMaskList);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets the key-1 master checkbox from its list. With flag true, it first re-reads the list
     * from the map under its lock, adopting whatever is stored there, even null; with false, it
     * uses the field as it is. The box ends checked only when every entry's index-1 value is 1.
     */
    public void updateVideoMotionCheckBox(boolean flag)
    {
        if (true == flag)
        {
            synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
            {
                this.mVideoMotionList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(1);
            }
        }
        // A null list, for example when the map has nothing under key 1, leaves the checkbox as it
        // was.
        if (null != mVideoMotionList)
        {
            List<Integer> temp_list = null;
            int checked_counter = 0;
            int unchecked_counter = 0;
            // Each entry must have at least two elements and a non-null index 1; otherwise get(1)
            // or its unboxing throws. Example: [[1,1],[2,0],[3,1]] gives checked 2 and unchecked
            // 1.
            for (int i = 0; i < mVideoMotionList.size(); i++)
            {
                temp_list = mVideoMotionList.get(i);
                if (temp_list.get(1) == 1)
                {
                    checked_counter++;
                }
                else
                {
                    unchecked_counter++;
                }
            }
            // With size 3 and checked 2, the box is cleared; with all three flags at 1, it is set.
            if (checked_counter == mVideoMotionList.size())
            {
                mVideoMotionCheckBox.setChecked(true);
            }
            else
            {
                mVideoMotionCheckBox.setChecked(false);
            }
            // This second test only changes the outcome for an empty list. There, 0 == 0 first
            // sets the box and then unchecked 0 == 0 clears it, so an empty list ends unchecked.
            if (unchecked_counter == mVideoMotionList.size())
            {
                mVideoMotionCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Sets the alarm-in master box from key 2's list, re-reading the map first when flag is true,
     * as the handler does after a dialog edit. Example: [[1,1],[2,1]] gives checked 2 of 2, so the
     * box is set. setChecked here does not fire the box's click listener, so the list is not
     * rewritten in return.
     */
    public void updateAlarmInCheckBox(boolean flag)
    {
        if (true == flag)
        {
            synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
            {
                this.mAlarmInList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(2);
            }
        }
        if (null != mAlarmInList)
        {
            List<Integer> temp_list = null;
            int checked_counter = 0;
            int unchecked_counter = 0;
            for (int i = 0; i < mAlarmInList.size(); i++)
            {
                temp_list = mAlarmInList.get(i);
                if (temp_list.get(1) == 1)
                {
                    checked_counter++;
                }
                else
                {
                    unchecked_counter++;
                }
            }
            if (checked_counter == mAlarmInList.size())
            {
                mAlarmInCheckBox.setChecked(true);
            }
            else
            {
                mAlarmInCheckBox.setChecked(false);
            }
            if (unchecked_counter == mAlarmInList.size())
            {
                mAlarmInCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Key 3 version. With flag true, the field is replaced by the map's value, possibly null,
     * before counting. Example: [[1,0]] gives unchecked 1 of 1, so both tests clear the box.
     */
    public void updateVideoLostCheckBox(boolean flag)
    {
        if (true == flag)
        {
            synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
            {
                this.mVideoLostList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(3);
            }
        }
        if (null != mVideoLostList)
        {
            List<Integer> temp_list = null;
            int checked_counter = 0;
            int unchecked_counter = 0;
            for (int i = 0; i < mVideoLostList.size(); i++)
            {
                temp_list = mVideoLostList.get(i);
                if (temp_list.get(1) == 1)
                {
                    checked_counter++;
                }
                else
                {
                    unchecked_counter++;
                }
            }
            if (checked_counter == mVideoLostList.size())
            {
                mVideoLostCheckBox.setChecked(true);
            }
            else
            {
                mVideoLostCheckBox.setChecked(false);
            }
            if (unchecked_counter == mVideoLostList.size())
            {
                mVideoLostCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Key 4 version. Any flag other than 1, such as 2 or 0, counts as unchecked, so [[1,1],[2,2]]
     * leaves the box cleared.
     */
    public void updateVideoMaskCheckBox(boolean flag)
    {
        if (true == flag)
        {
            synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
            {
                this.mVideoMaskList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(4);
            }
        }
        if (null != mVideoMaskList)
        {
            List<Integer> temp_list = null;
            int checked_counter = 0;
            int unchecked_counter = 0;
            for (int i = 0; i < mVideoMaskList.size(); i++)
            {
                temp_list = mVideoMaskList.get(i);
                if (temp_list.get(1) == 1)
                {
                    checked_counter++;
                }
                else
                {
                    unchecked_counter++;
                }
            }
            if (checked_counter == mVideoMaskList.size())
            {
                mVideoMaskCheckBox.setChecked(true);
            }
            else
            {
                mVideoMaskCheckBox.setChecked(false);
            }
            if (unchecked_counter == mVideoMaskList.size())
            {
                mVideoMaskCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Key 5 version. Example: four entries with flags 1, 1, 1, 0 give checked 3, which differs
     * from the size 4, so the box is cleared even though most flags are on.
     */
    public void updateDiskFullCheckBox(boolean flag)
    {
        if (true == flag)
        {
            synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
            {
                this.mDiskFullList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(5);
            }
        }
        if (null != mDiskFullList)
        {
            List<Integer> temp_list = null;
            int checked_counter = 0;
            int unchecked_counter = 0;
            for (int i = 0; i < mDiskFullList.size(); i++)
            {
                temp_list = mDiskFullList.get(i);
                if (temp_list.get(1) == 1)
                {
                    checked_counter++;
                }
                else
                {
                    unchecked_counter++;
                }
            }
            if (checked_counter == mDiskFullList.size())
            {
                mDiskFullCheckBox.setChecked(true);
            }
            else
            {
                mDiskFullCheckBox.setChecked(false);
            }
            if (unchecked_counter == mDiskFullList.size())
            {
                mDiskFullCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Key 6 version. An empty list, as when the record holds no entries for this kind, ends
     * unchecked, because the second test clears what the first one set.
     */
    public void updateDiskErrorCheckBox(boolean flag)
    {
        if (true == flag)
        {
            synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
            {
                this.mDiskErrorList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(6);
            }
        }
        if (null != mDiskErrorList)
        {
            List<Integer> temp_list = null;
            int checked_counter = 0;
            int unchecked_counter = 0;
            for (int i = 0; i < mDiskErrorList.size(); i++)
            {
                temp_list = mDiskErrorList.get(i);
                if (temp_list.get(1) == 1)
                {
                    checked_counter++;
                }
                else
                {
                    unchecked_counter++;
                }
            }
            if (checked_counter == mDiskErrorList.size())
            {
                mDiskErrorCheckBox.setChecked(true);
            }
            else
            {
                mDiskErrorCheckBox.setChecked(false);
            }
            if (unchecked_counter == mDiskErrorList.size())
            {
                mDiskErrorCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Key 10 version. Each entry needs a non-null index 1, because comparing the Integer with 1
     * unboxes it; a null there throws NullPointerException.
     */
    public void updateBodyInDuctionCheckBox(boolean flag)
    {
        if (true == flag)
        {
            synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
            {
                this.mBodyInDuctionList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(10);
            }
        }
        if (null != mBodyInDuctionList)
        {
            List<Integer> temp_list = null;
            int checked_counter = 0;
            int unchecked_counter = 0;
            for (int i = 0; i < mBodyInDuctionList.size(); i++)
            {
                temp_list = mBodyInDuctionList.get(i);
                if (temp_list.get(1) == 1)
                {
                    checked_counter++;
                }
                else
                {
                    unchecked_counter++;
                }
            }
            if (checked_counter == mBodyInDuctionList.size())
            {
                mBodyInDuctionCheckBox.setChecked(true);
            }
            else
            {
                mBodyInDuctionCheckBox.setChecked(false);
            }
            if (unchecked_counter == mBodyInDuctionList.size())
            {
                mBodyInDuctionCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Key 11 version. With flag false, as during loading, only the field is used and the map is
     * not read.
     */
    public void updateMediaDisconnectCheckBox(boolean flag)
    {
        if (true == flag)
        {
            synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
            {
                this.mMediaDisconnectList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(11);
            }
        }
        if (null != mMediaDisconnectList)
        {
            List<Integer> temp_list = null;
            int checked_counter = 0;
            int unchecked_counter = 0;
            for (int i = 0; i < mMediaDisconnectList.size(); i++)
            {
                temp_list = mMediaDisconnectList.get(i);
                if (temp_list.get(1) == 1)
                {
                    checked_counter++;
                }
                else
                {
                    unchecked_counter++;
                }
            }
            if (checked_counter == mMediaDisconnectList.size())
            {
                mMediaDisconnectCheckBox.setChecked(true);
            }
            else
            {
                mMediaDisconnectCheckBox.setChecked(false);
            }
            if (unchecked_counter == mMediaDisconnectList.size())
            {
                mMediaDisconnectCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Key 20 version, called by the handler when msg.arg1 is 20. Example: [[1,1],[2,1],[3,1]] sets
     * the box.
     */
    public void updateCountWireCheckBox(boolean flag)
    {
        if (true == flag)
        {
            synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
            {
                this.mCountWireList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(20);
            }
        }
        if (null != mCountWireList)
        {
            List<Integer> temp_list = null;
            int checked_counter = 0;
            int unchecked_counter = 0;
            for (int i = 0; i < mCountWireList.size(); i++)
            {
                temp_list = mCountWireList.get(i);
                if (temp_list.get(1) == 1)
                {
                    checked_counter++;
                }
                else
                {
                    unchecked_counter++;
                }
            }
            if (checked_counter == mCountWireList.size())
            {
                mCountWireCheckBox.setChecked(true);
            }
            else
            {
                mCountWireCheckBox.setChecked(false);
            }
            if (unchecked_counter == mCountWireList.size())
            {
                mCountWireCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Key 21 version. Mixed flags always clear the box: there is no partial state, and the box is
     * checked only when every flag is on.
     */
    public void updateDetectWireCheckBox(boolean flag)
    {
        if (true == flag)
        {
            synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
            {
                this.mDetectWireList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(21);
            }
        }
        if (null != mDetectWireList)
        {
            List<Integer> temp_list = null;
            int checked_counter = 0;
            int unchecked_counter = 0;
            for (int i = 0; i < mDetectWireList.size(); i++)
            {
                temp_list = mDetectWireList.get(i);
                if (temp_list.get(1) == 1)
                {
                    checked_counter++;
                }
                else
                {
                    unchecked_counter++;
                }
            }
            if (checked_counter == mDetectWireList.size())
            {
                mDetectWireCheckBox.setChecked(true);
            }
            else
            {
                mDetectWireCheckBox.setChecked(false);
            }
            if (unchecked_counter == mDetectWireList.size())
            {
                mDetectWireCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Key 22 version. An entry with fewer than two elements makes get(1) throw
     * IndexOutOfBoundsException, so the stored JSON must give every entry at least two numbers.
     */
    public void updateDetectRegionCheckBox(boolean flag)
    {
        if (true == flag)
        {
            synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
            {
                this.mDetectRegionList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(22);
            }
        }
        if (null != mDetectRegionList)
        {
            List<Integer> temp_list = null;
            int checked_counter = 0;
            int unchecked_counter = 0;
            for (int i = 0; i < mDetectRegionList.size(); i++)
            {
                temp_list = mDetectRegionList.get(i);
                if (temp_list.get(1) == 1)
                {
                    checked_counter++;
                }
                else
                {
                    unchecked_counter++;
                }
            }
            if (checked_counter == mDetectRegionList.size())
            {
                mDetectRegionCheckBox.setChecked(true);
            }
            else
            {
                mDetectRegionCheckBox.setChecked(false);
            }
            if (unchecked_counter == mDetectRegionList.size())
            {
                mDetectRegionCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Key 23 version. Example: a single entry [[1,1]] gives checked 1 of 1 and sets the box.
     */
    public void updateObjectRegionCheckBox(boolean flag)
    {
        if (true == flag)
        {
            synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
            {
                this.mObjectRegionList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(23);
            }
        }
        if (null != mObjectRegionList)
        {
            List<Integer> temp_list = null;
            int checked_counter = 0;
            int unchecked_counter = 0;
            for (int i = 0; i < mObjectRegionList.size(); i++)
            {
                temp_list = mObjectRegionList.get(i);
                if (temp_list.get(1) == 1)
                {
                    checked_counter++;
                }
                else
                {
                    unchecked_counter++;
                }
            }
            if (checked_counter == mObjectRegionList.size())
            {
                mObjectRegionCheckBox.setChecked(true);
            }
            else
            {
                mObjectRegionCheckBox.setChecked(false);
            }
            if (unchecked_counter == mObjectRegionList.size())
            {
                mObjectRegionCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Key 24 version. With flag true, mSoundAlarmList is also repointed to the map's list, so a
     * later row-16 click hands that list to the dialog.
     */
    public void updateSoundAlarmCheckBox(boolean flag)
    {
        if (true == flag)
        {
            synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
            {
                this.mSoundAlarmList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(24);
            }
        }
        if (null != mSoundAlarmList)
        {
            List<Integer> temp_list = null;
            int checked_counter = 0;
            int unchecked_counter = 0;
            for (int i = 0; i < mSoundAlarmList.size(); i++)
            {
                temp_list = mSoundAlarmList.get(i);
                if (temp_list.get(1) == 1)
                {
                    checked_counter++;
                }
                else
                {
                    unchecked_counter++;
                }
            }
            if (checked_counter == mSoundAlarmList.size())
            {
                mSoundAlarmCheckBox.setChecked(true);
            }
            else
            {
                mSoundAlarmCheckBox.setChecked(false);
            }
            if (unchecked_counter == mSoundAlarmList.size())
            {
                mSoundAlarmCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Key 25 version. Two entries [[1,0],[2,0]] give unchecked 2 of 2; the first test clears the
     * box, and the second clears it again.
     */
    public void updatePlatedetectAlarmCheckBox(boolean flag)
    {
        if (true == flag)
        {
            synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
            {
                this.mPlatedetectAlarmList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(25);
            }
        }
        if (null != mPlatedetectAlarmList)
        {
            List<Integer> temp_list = null;
            int checked_counter = 0;
            int unchecked_counter = 0;
            for (int i = 0; i < mPlatedetectAlarmList.size(); i++)
            {
                temp_list = mPlatedetectAlarmList.get(i);
                if (temp_list.get(1) == 1)
                {
                    checked_counter++;
                }
                else
                {
                    unchecked_counter++;
                }
            }
            if (checked_counter == mPlatedetectAlarmList.size())
            {
                mPlatedetectAlarmCheckBox.setChecked(true);
            }
            else
            {
                mPlatedetectAlarmCheckBox.setChecked(false);
            }
            if (unchecked_counter == mPlatedetectAlarmList.size())
            {
                mPlatedetectAlarmCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Key 26 version. Only index 1 of each entry is read; index 0 plays no part in the box state.
     */
    public void updateFacedetectAlarmCheckBox(boolean flag)
    {
        if (true == flag)
        {
            synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
            {
                this.mFacedetectAlarmList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(26);
            }
        }
        if (null != mFacedetectAlarmList)
        {
            List<Integer> temp_list = null;
            int checked_counter = 0;
            int unchecked_counter = 0;
            for (int i = 0; i < mFacedetectAlarmList.size(); i++)
            {
                temp_list = mFacedetectAlarmList.get(i);
                if (temp_list.get(1) == 1)
                {
                    checked_counter++;
                }
                else
                {
                    unchecked_counter++;
                }
            }
            if (checked_counter == mFacedetectAlarmList.size())
            {
                mFacedetectAlarmCheckBox.setChecked(true);
            }
            else
            {
                mFacedetectAlarmCheckBox.setChecked(false);
            }
            if (unchecked_counter == mFacedetectAlarmList.size())
            {
                mFacedetectAlarmCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Key 27 version. Example: five entries with one flag at 0 give checked 4 of 5, so the box is
     * cleared.
     */
    public void updateFireDetectAlarmCheckBox(boolean flag)
    {
        if (true == flag)
        {
            synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
            {
                this.mFireDetectAlarmList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(27);
            }
        }
        if (null != mFireDetectAlarmList)
        {
            List<Integer> temp_list = null;
            int checked_counter = 0;
            int unchecked_counter = 0;
            for (int i = 0; i < mFireDetectAlarmList.size(); i++)
            {
                temp_list = mFireDetectAlarmList.get(i);
                if (temp_list.get(1) == 1)
                {
                    checked_counter++;
                }
                else
                {
                    unchecked_counter++;
                }
            }
            if (checked_counter == mFireDetectAlarmList.size())
            {
                mFireDetectAlarmCheckBox.setChecked(true);
            }
            else
            {
                mFireDetectAlarmCheckBox.setChecked(false);
            }
            if (unchecked_counter == mFireDetectAlarmList.size())
            {
                mFireDetectAlarmCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Key 28 version. If the map holds null under 28, flag true sets the field to null, and the
     * box keeps its current state.
     */
    public void updateVideoDiagonseColorCheckBox(boolean flag)
    {
        if (true == flag)
        {
            synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
            {
                this.mVideoDiagonseColorList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(28);
            }
        }
        if (null != mVideoDiagonseColorList)
        {
            List<Integer> temp_list = null;
            int checked_counter = 0;
            int unchecked_counter = 0;
            for (int i = 0; i < mVideoDiagonseColorList.size(); i++)
            {
                temp_list = mVideoDiagonseColorList.get(i);
                if (temp_list.get(1) == 1)
                {
                    checked_counter++;
                }
                else
                {
                    unchecked_counter++;
                }
            }
            if (checked_counter == mVideoDiagonseColorList.size())
            {
                mVideoDiagonseColorCheckBox.setChecked(true);
            }
            else
            {
                mVideoDiagonseColorCheckBox.setChecked(false);
            }
            if (unchecked_counter == mVideoDiagonseColorList.size())
            {
                mVideoDiagonseColorCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Key 29 version. The map read happens under the map's lock, but the counting after it reads
     * the list without the lock.
     */
    public void updateVideoDiagonseBrightCheckBox(boolean flag)
    {
        if (true == flag)
        {
            synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
            {
                this.mVideoDiagonseBrightList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(29);
            }
        }
        if (null != mVideoDiagonseBrightList)
        {
            List<Integer> temp_list = null;
            int checked_counter = 0;
            int unchecked_counter = 0;
            for (int i = 0; i < mVideoDiagonseBrightList.size(); i++)
            {
                temp_list = mVideoDiagonseBrightList.get(i);
                if (temp_list.get(1) == 1)
                {
                    checked_counter++;
                }
                else
                {
                    unchecked_counter++;
                }
            }
            if (checked_counter == mVideoDiagonseBrightList.size())
            {
                mVideoDiagonseBrightCheckBox.setChecked(true);
            }
            else
            {
                mVideoDiagonseBrightCheckBox.setChecked(false);
            }
            if (unchecked_counter == mVideoDiagonseBrightList.size())
            {
                mVideoDiagonseBrightCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Key 30 version. Example: [[1,1],[2,1]] sets the box; changing either flag to 0 would clear
     * it on the next call.
     */
    public void updateVideoDiagonseBlurCheckBox(boolean flag)
    {
        if (true == flag)
        {
            synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
            {
                this.mVideoDiagonseBlurList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(30);
            }
        }
        if (null != mVideoDiagonseBlurList)
        {
            List<Integer> temp_list = null;
            int checked_counter = 0;
            int unchecked_counter = 0;
            for (int i = 0; i < mVideoDiagonseBlurList.size(); i++)
            {
                temp_list = mVideoDiagonseBlurList.get(i);
                if (temp_list.get(1) == 1)
                {
                    checked_counter++;
                }
                else
                {
                    unchecked_counter++;
                }
            }
            if (checked_counter == mVideoDiagonseBlurList.size())
            {
                mVideoDiagonseBlurCheckBox.setChecked(true);
            }
            else
            {
                mVideoDiagonseBlurCheckBox.setChecked(false);
            }
            if (unchecked_counter == mVideoDiagonseBlurList.size())
            {
                mVideoDiagonseBlurCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Key 31 version. The two counters always add up to the list size, so the second test is true
     * only when no entry is on.
     */
    public void updateVideoDiagonseDarkCheckBox(boolean flag)
    {
        if (true == flag)
        {
            synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
            {
                this.mVideoDiagonseDarkList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(31);
            }
        }
        if (null != mVideoDiagonseDarkList)
        {
            List<Integer> temp_list = null;
            int checked_counter = 0;
            int unchecked_counter = 0;
            for (int i = 0; i < mVideoDiagonseDarkList.size(); i++)
            {
                temp_list = mVideoDiagonseDarkList.get(i);
                if (temp_list.get(1) == 1)
                {
                    checked_counter++;
                }
                else
                {
                    unchecked_counter++;
                }
            }
            if (checked_counter == mVideoDiagonseDarkList.size())
            {
                mVideoDiagonseDarkCheckBox.setChecked(true);
            }
            else
            {
                mVideoDiagonseDarkCheckBox.setChecked(false);
            }
            if (unchecked_counter == mVideoDiagonseDarkList.size())
            {
                mVideoDiagonseDarkCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Key 32 version. It is called with false once during loading, and with true from the handler
     * whenever msg.arg1 is 32.
     */
    public void updateVideoDiagonseVILostCheckBox(boolean flag)
    {
        if (true == flag)
        {
            synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
            {
                this.mVideoDiagonseVILostList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(32);
            }
        }
        if (null != mVideoDiagonseVILostList)
        {
            List<Integer> temp_list = null;
            int checked_counter = 0;
            int unchecked_counter = 0;
            for (int i = 0; i < mVideoDiagonseVILostList.size(); i++)
            {
                temp_list = mVideoDiagonseVILostList.get(i);
                if (temp_list.get(1) == 1)
                {
                    checked_counter++;
                }
                else
                {
                    unchecked_counter++;
                }
            }
            if (checked_counter == mVideoDiagonseVILostList.size())
            {
                mVideoDiagonseVILostCheckBox.setChecked(true);
            }
            else
            {
                mVideoDiagonseVILostCheckBox.setChecked(false);
            }
            if (unchecked_counter == mVideoDiagonseVILostList.size())
            {
                mVideoDiagonseVILostCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Key 33 version. Example: three entries all at 0 give unchecked 3 of 3, and the box is
     * cleared.
     */
    public void updateMotionDetectCheckBox(boolean flag)
    {
        if (true == flag)
        {
            synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
            {
                this.mMotionDetectList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(33);
            }
        }
        if (null != mMotionDetectList)
        {
            List<Integer> temp_list = null;
            int checked_counter = 0;
            int unchecked_counter = 0;
            for (int i = 0; i < mMotionDetectList.size(); i++)
            {
                temp_list = mMotionDetectList.get(i);
                if (temp_list.get(1) == 1)
                {
                    checked_counter++;
                }
                else
                {
                    unchecked_counter++;
                }
            }
            if (checked_counter == mMotionDetectList.size())
            {
                mMotionDetectCheckBox.setChecked(true);
            }
            else
            {
                mMotionDetectCheckBox.setChecked(false);
            }
            if (unchecked_counter == mMotionDetectList.size())
            {
                mMotionDetectCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Key 34 version. Flags are compared with == against the literal 1, which unboxes the Integer,
     * so the comparison is by value rather than by object identity.
     */
    public void updateTempHighCheckBox(boolean flag)
    {
        if (true == flag)
        {
            synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
            {
                this.mTempHighList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(34);
            }
        }
        if (null != mTempHighList)
        {
            List<Integer> temp_list = null;
            int checked_counter = 0;
            int unchecked_counter = 0;
            for (int i = 0; i < mTempHighList.size(); i++)
            {
                temp_list = mTempHighList.get(i);
                if (temp_list.get(1) == 1)
                {
                    checked_counter++;
                }
                else
                {
                    unchecked_counter++;
                }
            }
            if (checked_counter == mTempHighList.size())
            {
                mTempHighCheckBox.setChecked(true);
            }
            else
            {
                mTempHighCheckBox.setChecked(false);
            }
            if (unchecked_counter == mTempHighList.size())
            {
                mTempHighCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Key 35 version. An empty list under 35 ends with the box cleared, since counting gives 0 and
     * 0 for size 0.
     */
    public void updateTempLowCheckBox(boolean flag)
    {
        if (true == flag)
        {
            synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
            {
                this.mTempLowList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(35);
            }
        }
        if (null != mTempLowList)
        {
            List<Integer> temp_list = null;
            int checked_counter = 0;
            int unchecked_counter = 0;
            for (int i = 0; i < mTempLowList.size(); i++)
            {
                temp_list = mTempLowList.get(i);
                if (temp_list.get(1) == 1)
                {
                    checked_counter++;
                }
                else
                {
                    unchecked_counter++;
                }
            }
            if (checked_counter == mTempLowList.size())
            {
                mTempLowCheckBox.setChecked(true);
            }
            else
            {
                mTempLowCheckBox.setChecked(false);
            }
            if (unchecked_counter == mTempLowList.size())
            {
                mTempLowCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Key 36 version. Example: [[1,1]] sets the box, and [[1,0]] clears it.
     */
    public void updateRetrogradeCheckBox(boolean flag)
    {
        if (true == flag)
        {
            synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
            {
                this.mRetrogradeList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(36);
            }
        }
        if (null != mRetrogradeList)
        {
            List<Integer> temp_list = null;
            int checked_counter = 0;
            int unchecked_counter = 0;
            for (int i = 0; i < mRetrogradeList.size(); i++)
            {
                temp_list = mRetrogradeList.get(i);
                if (temp_list.get(1) == 1)
                {
                    checked_counter++;
                }
                else
                {
                    unchecked_counter++;
                }
            }
            if (checked_counter == mRetrogradeList.size())
            {
                mRetrogradeCheckBox.setChecked(true);
            }
            else
            {
                mRetrogradeCheckBox.setChecked(false);
            }
            if (unchecked_counter == mRetrogradeList.size())
            {
                mRetrogradeCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Key 37 version. The field may be replaced by the map's list here, and whatever list it then
     * holds is what a row-29 click hands to the dialog.
     */
    public void updateAbsentCheckBox(boolean flag)
    {
        if (true == flag)
        {
            synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
            {
                this.mAbsentList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(37);
            }
        }
        if (null != mAbsentList)
        {
            List<Integer> temp_list = null;
            int checked_counter = 0;
            int unchecked_counter = 0;
            for (int i = 0; i < mAbsentList.size(); i++)
            {
                temp_list = mAbsentList.get(i);
                if (temp_list.get(1) == 1)
                {
                    checked_counter++;
                }
                else
                {
                    unchecked_counter++;
                }
            }
            if (checked_counter == mAbsentList.size())
            {
                mAbsentCheckBox.setChecked(true);
            }
            else
            {
                mAbsentCheckBox.setChecked(false);
            }
            if (unchecked_counter == mAbsentList.size())
            {
                mAbsentCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Key 38 version, the last of the handler's cases. Example: four entries with flags 1, 0, 1, 1
     * give checked 3 of 4, so the box is cleared.
     */
    public void updateMaskCheckBox(boolean flag)
    {
        if (true == flag)
        {
            synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
            {
                this.mMaskList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(38);
            }
        }
        if (null != mMaskList)
        {
            List<Integer> temp_list = null;
            int checked_counter = 0;
            int unchecked_counter = 0;
            for (int i = 0; i < mMaskList.size(); i++)
            {
                temp_list = mMaskList.get(i);
                if (temp_list.get(1) == 1)
                {
                    checked_counter++;
                }
                else
                {
                    unchecked_counter++;
                }
            }
            if (checked_counter == mMaskList.size())
            {
                mMaskCheckBox.setChecked(true);
            }
            else
            {
                mMaskCheckBox.setChecked(false);
            }
            if (unchecked_counter == mMaskList.size())
            {
                mMaskCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Builds, but does not show, a PopupWindow from pup_push_set sized half the screen width by
     * the given height. Its list uses an adapter over alarm_rule_list that is handed mHandler.
     * showPopupWindow displays it, and tapping the pup_push_set_ly area dismisses it.
     */
    public void initPopupWindow(Context context, List<List<Integer>> alarm_rule_list, int alarm_type,
            int height)
    {
        // Inflated through the application instance's inflater service with a null parent, so the
        // root's XML layout parameters are not resolved against any parent.
        View view = ((LayoutInflater) CloudEyeAPP.getInstance().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pup_push_set, null);
        // Integer division: a screen 1080 pixels wide gives a popup 540 pixels wide.
        int width = ScreenUtil.getSrceenWidth(context) * 1 / 2;
        mPopupWindow = new PopupWindow(view, width, height);

        // Focusable lets the popup take touches and the back key, and outside-touchable lets a
        // touch outside dismiss it. A background drawable is set as well, because older Android
        // versions dismiss on outside touches only when the popup has one.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        ListView listView = (ListView) view.findViewById(R.id.pup_push_set_lv);
        // The adapter gets the live list, its map key as alarm_type and mHandler, which is the
        // channel for the 773 message the handler answers.
        mPushAlarmRuleSettingAdapter = new PushAlarmRuleSettingAdapter(
                PushAlarmRuleSettingActivity.this, alarm_rule_list, alarm_type, mHandler);
        listView.setAdapter(mPushAlarmRuleSettingAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

            }
        });

        // Tapping this area closes the popup.
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.pup_push_set_ly);
        linearLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Shows the popup anchored below parent. initPopupWindow must have run first, because
     * mPopupWindow is null before that.
     */
    public void showPopupWindow(View parent)
    {
        mPopupWindow.showAsDropDown(parent);
    }

    /**
     * Opens a dialog titled by the pop_type string resource that lists alarm_rule_list through a
     * new adapter, which receives the kind's map key and mHandler. Tapping main_zhenlv_ly closes
     * the dialog, and so does a touch outside it.
     */
    public void initPopupWindow2(Context context, List<List<Integer>> alarm_rule_list, int alarm_type,int height,int pop_type){


        // The dialog is shown before its content view is set. Its only reference is this local,
        // which the close listener below captures.
        final Dialog dialog = new Dialog(this, R.style.LoadWindowDialogStyle);
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // Dims what lies behind the dialog to half strength.
        window.setDimAmount(0.5f);

        TextView popup_aim = (TextView) view.findViewById(R.id.popup_aim);
        // pop_type is a string resource id such as R.string.alarm_alarmin_type, not text, so
        // setText(int) looks the string up.
        popup_aim.setText(pop_type);

        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);

        // Replaces the field with this dialog's adapter. The list passed is the same object held
        // by the field and usually by the map, so a change made to its entries is seen through
        // both.
        mPushAlarmRuleSettingAdapter = new PushAlarmRuleSettingAdapter(PushAlarmRuleSettingActivity.this,alarm_rule_list,alarm_type,mHandler);

        listView.setAdapter(mPushAlarmRuleSettingAdapter);
        LinearLayout main_zhenlv_ly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        main_zhenlv_ly.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view){
                dialog.dismiss();
            }
        });

    }

    /**
     * Rebuilds the whole rule record from the current state and writes it to the database under
     * mDevUid. The lists come from the map rather than the fields, so whatever the map holds under
     * a key replaces the field's list. The three single flags come from their checkboxes, and
     * SubscribeFlag is always 1.
     */
    public void save()
    {

        // Every list is read under one hold of the lock, which gives a consistent set. A key
        // missing from the map sets its field to null.
        synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp)
        {
            this.mVideoMotionList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(1);
            this.mAlarmInList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(2);
            this.mVideoLostList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(3);
            this.mVideoMaskList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(4);
            this.mDiskFullList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(5);
            this.mDiskErrorList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(6);
            this.mBodyInDuctionList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(10);
            this.mMediaDisconnectList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(11);
            this.mCountWireList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(20);
            this.mDetectWireList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(21);
            this.mDetectRegionList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(22);
            this.mObjectRegionList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(23);
            this.mSoundAlarmList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(24);
            this.mPlatedetectAlarmList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(25);
            this.mFacedetectAlarmList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(26);
            this.mFireDetectAlarmList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(27);
            this.mVideoDiagonseColorList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(28);
            this.mVideoDiagonseBrightList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(29);
            this.mVideoDiagonseBlurList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(30);
            this.mVideoDiagonseDarkList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(31);
            this.mVideoDiagonseVILostList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(32);
            this.mMotionDetectList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(33);
            this.mTempHighList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(34);
            this.mTempLowList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(35);
            this.mRetrogradeList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(36);

            this.mAbsentList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(37);
            this.mMaskList = CloudEyeAPP.mPushAlarmRuleMap4Temp.get(38);
        }

        // A new param and body are built rather than editing the loaded ones, so only what is set
        // below reaches the stored JSON. Any other field of the loaded body is not carried over.
        PushAlarmRuleParam push_alarm_param = new PushAlarmRuleParam();
        PushAlarmRuleParam.BodyBean push_alarm_body = new PushAlarmRuleParam.BodyBean();
        push_alarm_body.setSubscribeFlag(1);
        // Example: with Illegeaccess checked and the other two boxes cleared, the values stored
        // are 1, 0 and 0.
        if (mIllegeaccessCheckBox.isChecked())
        {
            push_alarm_body.setIllegeaccess(1);
        }
        else
        {
            push_alarm_body.setIllegeaccess(0);
        }
        if (mNetDisconnectCheckBox.isChecked())
        {
            push_alarm_body.setNetDisconnect(1);
        }
        else
        {
            push_alarm_body.setNetDisconnect(0);
        }
        if (mIPconflictCheckBox.isChecked())
        {
            push_alarm_body.setIPconflict(1);
        }
        else
        {
            push_alarm_body.setIPconflict(0);
        }

        // A null list is passed on as null. With Gson's default settings, a null field is left out
        // of the JSON rather than written as null.
        push_alarm_body.setVideoMotion(mVideoMotionList);
        push_alarm_body.setVideoLost(mVideoLostList);
        push_alarm_body.setVideoMask(mVideoMaskList);
        push_alarm_body.setAlarmIn(mAlarmInList);
        push_alarm_body.setDiskFull(mDiskFullList);
        push_alarm_body.setDiskError(mDiskErrorList);

        push_alarm_body.setBodyInDuction(mBodyInDuctionList);
        push_alarm_body.setMediaDisconnect(mMediaDisconnectList);
        push_alarm_body.setCountWire(mCountWireList);
        push_alarm_body.setDetectWire(mDetectWireList);
        push_alarm_body.setDetectRegion(mDetectRegionList);
        push_alarm_body.setObjectRegion(mObjectRegionList);
        push_alarm_body.setSoundAlarm(mSoundAlarmList);
        push_alarm_body.setPlatedetectAlarm(mPlatedetectAlarmList);
        push_alarm_body.setFacedetectAlarm(mFacedetectAlarmList);
        push_alarm_body.setFireDetectAlarm(mFireDetectAlarmList);
        push_alarm_body.setVideoDiagonseColor(mVideoDiagonseColorList);
        push_alarm_body.setVideoDiagonseBright(mVideoDiagonseBrightList);
        push_alarm_body.setVideoDiagonseBlur(mVideoDiagonseBlurList);
        push_alarm_body.setVideoDiagonseDark(mVideoDiagonseDarkList);
        push_alarm_body.setVideoDiagonseVILost(mVideoDiagonseVILostList);
        push_alarm_body.setMotionDetect(mMotionDetectList);
        push_alarm_body.setTempHigh(mTempHighList);
        push_alarm_body.setTempLow(mTempLowList);
        push_alarm_body.setRetrograde(mRetrogradeList);
        push_alarm_body.setAbsent(mAbsentList);
        push_alarm_body.setMask(mMaskList);

        push_alarm_param.setBody(push_alarm_body);

        // The JSON produced here is what initPushAlarmRule parses on the next visit, so both must
        // keep the same PushAlarmRuleParam shape.
        Gson gson = new Gson();
        String content = gson.toJson(push_alarm_param);

        // Written under mDevUid, the same key getAlarmRuleRecord uses in initPushAlarmRule.
        CloudEyeAPP.getAlarmRuleDB().updateAlarmRuleRecord(mDevUid, content);
    }

    /**
     * Receives change notices from the adapter and brings the matching master checkbox in line
     * with the map. As a non-static inner class, it calls the activity's update methods directly.
     */
    private class PushAlarmRuleSettingHandler extends Handler
    {

        /**
         * Holds the activity passed at construction through a weak reference.
         */
        private final WeakReference<PushAlarmRuleSettingActivity> pushAlarmRuleActivity;

        public PushAlarmRuleSettingHandler(PushAlarmRuleSettingActivity push_alarm_rule_activity)
        {

            pushAlarmRuleActivity = new WeakReference<PushAlarmRuleSettingActivity>(
                    push_alarm_rule_activity);
        }

        /**
         * For what 773, arg1 carries the map key of the changed kind, and the call passes true so
         * the update method re-reads the list from the map before counting flags. Keys with no
         * case, and any other what value, are ignored. Example: arg1 = 20 refreshes the CountWire
         * box from map key 20.
         */
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // push alarm rule changed by the adapter
                case 773:
                    // The case labels must match the keys used with the map and the adapter. A
                    // kind added elsewhere needs a case here, or its box never refreshes after a
                    // dialog edit.
                    switch (msg.arg1)
                    {
                        case 1:
                            updateVideoMotionCheckBox(true);
                            break;
                        case 2:
                            updateAlarmInCheckBox(true);
                            break;
                        case 3:
                            updateVideoLostCheckBox(true);
                            break;
                        case 4:
                            updateVideoMaskCheckBox(true);
                            break;
                        case 5:
                            updateDiskFullCheckBox(true);
                            break;
                        case 6:
                            updateDiskErrorCheckBox(true);
                            break;
                        // There is no case for 7 to 9; the three single-flag kinds have no list
                        // and no key.
                        case 10:
                            updateBodyInDuctionCheckBox(true);
                            break;
                        case 11:
                            updateMediaDisconnectCheckBox(true);
                            break;
                        // From 20 on, there is one case per key up to 38, each calling the update
                        // method that reads that key.
                        case 20:
                            updateCountWireCheckBox(true);
                            break;
                        case 21:
                            updateDetectWireCheckBox(true);
                            break;
                        case 22:
                            updateDetectRegionCheckBox(true);
                            break;
                        case 23:
                            updateObjectRegionCheckBox(true);
                            break;
                        case 24:
                            updateSoundAlarmCheckBox(true);
                            break;
                        case 25:
                            updatePlatedetectAlarmCheckBox(true);
                            break;
                        case 26:
                            updateFacedetectAlarmCheckBox(true);
                            break;
                        case 27:
                            updateFireDetectAlarmCheckBox(true);
                            break;
                        case 28:
                            updateVideoDiagonseColorCheckBox(true);
                            break;
                        case 29:
                            updateVideoDiagonseBrightCheckBox(true);
                            break;
                        case 30:
                            updateVideoDiagonseBlurCheckBox(true);
                            break;
                        case 31:
                            updateVideoDiagonseDarkCheckBox(true);
                            break;
                        case 32:
                            updateVideoDiagonseVILostCheckBox(true);
                            break;
                        case 33:
                            updateMotionDetectCheckBox(true);
                            break;
                        case 34:
                            updateTempHighCheckBox(true);
                            break;
                        case 35:
                            updateTempLowCheckBox(true);
                            break;
                        case 36:
                            updateRetrogradeCheckBox(true);
                            break;
                        case 37:
                            updateAbsentCheckBox(true);
                            break;
                        case 38:
                            updateMaskCheckBox(true);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
