package com.ml.cloudEye4AIPlusEN;

import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.utils.VideoPlayUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import java.util.ArrayList;

/**
 * Hosts live video in a grid of up to 16 play views. Portrait and landscape layouts share this
 * state, and each orientation has its own drawer.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    DrawerLayout mDrawerLayout;

    // top title layout
    RelativeLayout mTitleLayout;
    ImageView mMultiScreen2LandImageView;

    // middle layout
    LinearLayout mMidLayout;
    ImageView mBottom1ImageView;
    LinearLayout mBottomLayout;
    FrameLayout mMidFrameLayout;
    LinearLayout mLeftMenuLayout;

    LinearLayout mSettingLinearLayout;

    // landscape layout
    DrawerLayout mLandscapeDrawerLayout;
    ImageView mSound4LandscapeImageView;
    ImageView mTalk4LandscapeImageView;

    LinearLayout mPTZLayout;

    GridView mChannelGridView;                    // channel gridview

    TextView mDevCaptionTextView;

    /**
     * Slot i shows pane i of the split screen. Callers index up to mSplitScreenNum squared, so
     * that square must not exceed 16. Every element is dereferenced without a null check, so all
     * 16 must be filled before showLandscapeView runs.
     */
    VideoPlayUtil[] mVideoPlayUtils = new VideoPlayUtil[16];

    /**
     * 65535 is the "no channel" marker, used the same way for every play view. It is restored
     * after the alarm entry has been handled.
     */
    int mChanNo4FromAlarmModel = 65535;
    String mCurDevName = "";
    String mCurDevUid = "";
    /**
     * A handle of 0 means there is no connection, and every start path skips playback when it is
     * 0.
     */
    long mCurHandle = 0;

    String mUid4FromAlarmModel = "";
    String mUid4FromDeviceManagerModel = "";

    VideoPlayUtil mCurVideoPlayUtil = null;

    boolean mFromAlarmModel = false;
    boolean mFromDeviceManagerModel = false;

    /**
     * Holds the time the pre-open channel path was last entered.
     */
    long mPreLastTime = 0;

    TextView mDevName4LandscapeTextView;
    GridView mChannel4LandscapeGridView;                    // channel  for landscape gridview


    /**
     * Switches to the landscape layout and picks which device and channels to show. The first
     * matching source wins: an alarm entry, then a device-manager entry, then the last device uid,
     * then a pending pre-open channel, then the current or first online device. Each entry flag or
     * uid is cleared once it has been used, so it acts only once.
     */
    public void showLandscapeView() {
        int choose_id = 0;
        // 5，adjust to landscape layout
        if (mCurVideoPlayUtil != null) {
            // choose_id is 0-based here. It is passed to showScreen plus one, so slot 0 becomes
            // screen 1.
            choose_id = mCurVideoPlayUtil.getPlayNo();
        }
        // landscape view

        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mLandscapeDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }

        showScreen(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, choose_id + 1, 2);
        showLandView();
        hidePTZ();
        closeAllPopup();
        // hide tabbed layout
        mTitleLayout.setVisibility(View.GONE);
        mSettingLinearLayout.setVisibility(View.GONE);
        mBottom1ImageView.setVisibility(View.GONE);
        mMidLayout.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
        mMidFrameLayout.setVisibility(View.GONE);
        mPTZLayout.setVisibility(View.GONE);

        mLeftMenuLayout.setVisibility(View.GONE);

        mMultiScreen2LandImageView.setVisibility(View.GONE);


        // 7，refresh the toggle button status
        if (mCurVideoPlayUtil != null) {
            // Copies the current view's audio and talk state into the global flags first, so the
            // landscape toggle icons match the view being watched.
            CloudEyeAPP.mAudioPlayFlag = mCurVideoPlayUtil.getPlayAudio();
            CloudEyeAPP.mAudioRecordFlag = mCurVideoPlayUtil.getTalk();
        }
        mSound4LandscapeImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag ? R.mipmap.audio_themecolor : R.mipmap.adjust_sound);
        mTalk4LandscapeImageView.setBackgroundResource(CloudEyeAPP.mAudioRecordFlag ? R.mipmap.talk_themecolor : R.mipmap.talkwhite);

        // device status
        long userId;
        // An alarm entry always opens a single pane on the alarm's channel, whatever the current
        // split.
        if (mFromAlarmModel)
        {
            // Clearing mDevLastUid stops a later call from taking the "last device" branch for
            // this same entry.
            CloudEyeAPP.mDevLastUid = "";
            mCurDevUid = "";
            mCurDevName = "";

            // reconnection
            stopReconnectThread();
            startReconnectThread();

            // set all playutil channel and device status
            for (int i = 0; i < mVideoPlayUtils.length; i++) {
                mVideoPlayUtils[i].setStreamType(0);
                mVideoPlayUtils[i].setChannel(65535);
                mVideoPlayUtils[i].setPlayAudio(false);
                mVideoPlayUtils[i].setTalk(false);
                // Toggling a visible view to INVISIBLE and back forces it to refresh without
                // hiding it from layout.
                if (mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                    mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                    mVideoPlayUtils[i].setVisibility(View.VISIBLE);
                }
                mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
            }

            // set channel and device status from alarm
            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mUid4FromAlarmModel);
            // The code treats a device state of 2 as the only state in which playback is started,
            // here and in every branch below.
            if (null != deviceRecord && 2 == deviceRecord.getDevState()) {
                mCurDevUid = deviceRecord.getUid();
                mCurDevName = deviceRecord.getDevName();
                userId = CloudEyeAPP.getUserId(mCurDevUid);
                mCurHandle = userId;

                // The stream callback is registered on the connection before any startRealPlay
                // call, so frames are not sent before a receiver exists.
                if (0 != mCurHandle) {
                    CloudEyeAPI.SetStreamDataCallBack(this, mCurHandle);
                    // Stream type 2 is set for every slot this method starts. 0 is reserved for
                    // idle.
                    mVideoPlayUtils[0].setStreamType(2);
                    mVideoPlayUtils[0].setChannel(this.mChanNo4FromAlarmModel);
                    mVideoPlayUtils[0].setPlayAudio(false);
                    mVideoPlayUtils[0].setTalk(false);
                    // set progressbar
                    mVideoPlayUtils[0].setEnableProgressBarFlag(true);
                    mVideoPlayUtils[0].setDisableProgressBarFlag(false);
                    mVideoPlayUtils[0].setFirstReceiveStreamFlag(false);

                    mCurVideoPlayUtil = mVideoPlayUtils[0];

                    // left holder current device name
                    mDevName4LandscapeTextView.setText(mCurDevName);

                    // left slide gridview
                    mChannel4LandscapeGridView.setVisibility(View.VISIBLE);

                    getChooseVideoChannelList(1);

                    // left slide channel view
                    initChannelView4Portrait(deviceRecord.getChanNum(), mCurDevUid);

                    // 1 screen
                    if (!startRealPlay(mCurHandle, mVideoPlayUtils[0].getChannel(), mVideoPlayUtils[0].getStreamType(), 1, mVideoPlayUtils[0].getPlayAudio(), mCurDevUid)) {
                        startRealPlay(mCurHandle, mVideoPlayUtils[0].getChannel(), mVideoPlayUtils[0].getStreamType(), 1, mVideoPlayUtils[0].getPlayAudio(), mCurDevUid);   // second open
                        // set progressbar
                        mVideoPlayUtils[0].setEnableProgressBarFlag(false);
                        mVideoPlayUtils[0].setDisableProgressBarFlag(true);
                        mVideoPlayUtils[0].setFirstReceiveStreamFlag(true);
                    }
                }
            }
            // Clears the alarm entry state so the next call falls through to the normal branches.
            mFromAlarmModel = false;
            mUid4FromAlarmModel = "";
            mChanNo4FromAlarmModel = 65535;
        } else if (mFromDeviceManagerModel) {
            CloudEyeAPP.mDevLastUid = "";
            mCurDevUid = "";
            mCurDevName = "";

            // reconnection 
            stopReconnectThread();
            startReconnectThread();

            // set all playutil channel and device status
            for (int i = 0; i < mVideoPlayUtils.length; i++) {
                mVideoPlayUtils[i].setStreamType(0);
                mVideoPlayUtils[i].setChannel(65535);
                mVideoPlayUtils[i].setPlayAudio(false);
                mVideoPlayUtils[i].setTalk(false);
                if (mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                    mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                    mVideoPlayUtils[i].setVisibility(View.VISIBLE);
                }
                mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
            }

            // set channel, device status from device management
            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mUid4FromDeviceManagerModel);
            if (null != deviceRecord && 2 == deviceRecord.getDevState()) {
                mCurDevUid = deviceRecord.getUid();
                mCurDevName = deviceRecord.getDevName();
                userId = CloudEyeAPP.getUserId(mCurDevUid);
                mCurHandle = userId;

                if (0 != mCurHandle) {
                    CloudEyeAPI.SetStreamDataCallBack(this, mCurHandle);
                    // Fills panes with channels 1..n in order. It stops at whichever is smaller,
                    // the pane count or the device's channel count. For example, a 3x3 split on a
                    // 4-channel device fills slots 0 to 3 only.
                    for (int i = 0; i < (CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum) && i < deviceRecord.getChanNum(); i++) {
                        mVideoPlayUtils[i].setStreamType(2);
                        mVideoPlayUtils[i].setChannel(i + 1);
                        mVideoPlayUtils[i].setPlayAudio(false);
                        mVideoPlayUtils[i].setTalk(false);
                        // set progressbar
                        mVideoPlayUtils[i].setEnableProgressBarFlag(true);
                        mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(false);
                    }

                    // left current device name
                    mDevName4LandscapeTextView.setText(mCurDevName);

                    // left slide gridview
                    mChannel4LandscapeGridView.setVisibility(View.VISIBLE);

                    getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum);

                    // left slide channel view
                    initChannelView4Portrait(deviceRecord.getChanNum(), mCurDevUid);

                    // choose screen number
                    for (int i = 0; i < (CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum) && i < deviceRecord.getChanNum(); i++) {
                        if (!startRealPlay(mCurHandle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid)) {
                            startRealPlay(mCurHandle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid);   // second open
                            // set progressbar
                            mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                            mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                            mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                        }
                    }
                }
            }
            mFromDeviceManagerModel = false;
            mUid4FromDeviceManagerModel = "";
        }
        else if (!TextUtils.isEmpty(CloudEyeAPP.mDevLastUid)) {
            // The uid is copied before mDevLastUid is cleared, because the global is emptied right
            // away so this branch runs only once.
            String mLastDevUid2 = CloudEyeAPP.mDevLastUid;
            CloudEyeAPP.mDevLastUid = "";
            mCurDevUid = "";
            mCurDevName = "";

            // if device is delete
            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mLastDevUid2);
            // The last device is no longer in the database, so only slots that are actually
            // assigned are cleared. After that, the first online device is chosen just for the
            // menu, and no playback is started.
            if (null == deviceRecord) {
                // set all playutil channel and device status
                for (int i = 0; i < mVideoPlayUtils.length; i++) {
                    // Slots that are already idle are skipped, so they are not refreshed for
                    // nothing.
                    if (mVideoPlayUtils[i].getChannel() == 65535
                            || mVideoPlayUtils[i].getStreamType() == 0) {
                        continue;
                    }
                    mVideoPlayUtils[i].setChannel(65535);
                    mVideoPlayUtils[i].setStreamType(0);
                    mVideoPlayUtils[i].setPlayAudio(false);
                    mVideoPlayUtils[i].setTalk(false);
                    if (mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                        mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                        mVideoPlayUtils[i].setVisibility(View.VISIBLE);
                    }
                    mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                    mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                    mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                }

                ArrayList<DeviceRecord> deviceRecordList = CloudEyeAPP.getDeviceDB().getDeviceRecords();
                if (deviceRecordList != null && deviceRecordList.size() > 0) {
                    // find online device
                    for (int i = 0; i < deviceRecordList.size(); i++) {
                        if (deviceRecordList.get(i).getDevState() != 2) {
                            continue;
                        }
                        mCurDevUid = deviceRecordList.get(i).getUid();
                        mCurDevName = deviceRecordList.get(i).getDevName();

                        // left holder current device name
                        mDevName4LandscapeTextView.setText(mCurDevName);

                        // left slide gridview
                        mChannel4LandscapeGridView.setVisibility(View.VISIBLE);

                        getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum);

                        // left slide  channel view
                        initChannelView4Portrait(deviceRecordList.get(i).getChanNum(), mCurDevUid);

                        // Only the first online device in record order is taken.
                        break;
                    }
                }
            }
            else if (null != deviceRecord && 2 == deviceRecord.getDevState()) {
                // Playback restarts only if at least one slot still holds a channel. If none does,
                // just the menu is refreshed.
                boolean flag = false;
                // check whether any channel is playing
                for (int i = 0; i < mVideoPlayUtils.length; i++) {
                    if (mVideoPlayUtils[i].getChannel() != 65535 && mVideoPlayUtils[i].getStreamType() != 0) {
                        flag = true;
                        break;
                    }
                }
                mCurDevUid = deviceRecord.getUid();
                mCurDevName = deviceRecord.getDevName();
                // left current device name
                mDevName4LandscapeTextView.setText(mCurDevName);

                // left slide gridview
                mChannel4LandscapeGridView.setVisibility(View.VISIBLE);


                // left slide
                initChannelView4Landscape(deviceRecord.getChanNum(), mCurDevUid);

                // screen split control
                if (flag) {
                    // reconnection
                    stopReconnectThread();
                    startReconnectThread();

                    // start playback
                    userId = CloudEyeAPP.getUserId(mCurDevUid);
                    mCurHandle = userId;
                    if (0 != mCurHandle) {
                        CloudEyeAPI.SetStreamDataCallBack(this, mCurHandle);
                        for (int i = 0; i < mVideoPlayUtils.length; i++) {
                            // Playback resumes on each slot's existing channel and stream type,
                            // which keeps the user's earlier pane layout.
                            if (mVideoPlayUtils[i].getChannel() == 65535 || mVideoPlayUtils[i].getStreamType() == 0) {
                                continue;
                            }
                            if (mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                                mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                                mVideoPlayUtils[i].setVisibility(View.VISIBLE);
                            }

                            // set progressbar
                            mVideoPlayUtils[i].setEnableProgressBarFlag(true);
                            mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                            mVideoPlayUtils[i].setFirstReceiveStreamFlag(false);
                        }

                        // start
                        for (int i = 0; i < mVideoPlayUtils.length; i++) {
                            if (mVideoPlayUtils[i].getChannel() == 65535 || mVideoPlayUtils[i].getStreamType() == 0) {
                                continue;
                            }
                            if (!startRealPlay(mCurHandle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid)) {
                                startRealPlay(mCurHandle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid);   // second open
                                // set progressbar
                                mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                                mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                                mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                            }
                            LogUtils.i("Portrait->startRealPlay[" + mCurDevUid + ":" + mVideoPlayUtils[i].getChannel() + ":" + mVideoPlayUtils[i].getStreamType() + ":" + mVideoPlayUtils[i].getPlayAudio() + "]");
                        }
                    }
                }
            }
        }
        else if (CloudEyeAPP.mPreOpenChannel != null && !CloudEyeAPP.mPreOpenChannelFlag) {
            String mLastDevUid2 = CloudEyeAPP.mPreOpenChannel.getUid();
            // This sets the caption from mCurDevName before that field is reset, so it shows the
            // previous device name until the record lookup replaces it.
            mDevCaptionTextView.setText(mCurDevName);
            mChannelGridView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mLastDevUid2)) {
                mCurDevUid = mLastDevUid2;
                mCurDevName = "";   // reset then find device name
                mPreLastTime = System.currentTimeMillis();

                CloudEyeAPP.mPreOpenChannelFlag = true;

                // if realplay exist
                for (int i = 0; i < mVideoPlayUtils.length; i++) {
                    if (mVideoPlayUtils[i].getChannel() == 65535 || mVideoPlayUtils[i].getStreamType() == 0) {
                        continue;
                    }

                    // If any slot is already assigned, the flag goes back to false. It is set true
                    // again only after a connection handle has been looked up further down.
                    CloudEyeAPP.mPreOpenChannelFlag = false;
                    // set progressbar
                    mVideoPlayUtils[i].setEnableProgressBarFlag(true);
                    mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                    mVideoPlayUtils[i].setFirstReceiveStreamFlag(false);
                }

                // split control
                DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mLastDevUid2);
                if (null != deviceRecord && 2 == deviceRecord.getDevState()) {
                    boolean flag = false;
                    // check whether any channel is playing
                    for (int i = 0; i < mVideoPlayUtils.length; i++) {
                        if (mVideoPlayUtils[i].getChannel() != 65535 && mVideoPlayUtils[i].getStreamType() != 0) {
                            flag = true;
                            break;
                        }
                    }
                    mCurDevUid = deviceRecord.getUid();
                    mCurDevName = deviceRecord.getDevName();

                    mDevCaptionTextView.setText(mCurDevName);

                    mChannelGridView.setVisibility(View.VISIBLE);


                    // left slide channel view
                    initChannelView4Portrait(deviceRecord.getChanNum(), mCurDevUid);

                    // split control
                    if (flag) {
                        // reconnect
                        stopReconnectThread();
                        startReconnectThread();

                        // start playback
                        userId = CloudEyeAPP.getUserId(mCurDevUid);
                        mCurHandle = userId;
                        CloudEyeAPP.mPreOpenChannelFlag = true;
                        if (0 != mCurHandle) {
                            CloudEyeAPI.SetStreamDataCallBack(this, mCurHandle);
                            for (int i = 0; i < mVideoPlayUtils.length; i++) {
                                if (mVideoPlayUtils[i].getChannel() == 65535 || mVideoPlayUtils[i].getStreamType() == 0) {
                                    continue;
                                }
                                if (mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                                    mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                                    mVideoPlayUtils[i].setVisibility(View.VISIBLE);
                                }

                                // set progressbar
                                mVideoPlayUtils[i].setEnableProgressBarFlag(true);
                                mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                                mVideoPlayUtils[i].setFirstReceiveStreamFlag(false);
                            }

                            // start
                            for (int i = 0; i < mVideoPlayUtils.length; i++) {
                                if (mVideoPlayUtils[i].getChannel() == 65535 || mVideoPlayUtils[i].getStreamType() == 0) {
                                    continue;
                                }
                                if (!startRealPlay(mCurHandle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid)) {
                                    startRealPlay(mCurHandle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid);   // second open
                                    // set progressbar
                                    mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                                    mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                                    mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                                }
                                LogUtils.i("Portrait->startRealPlay[" + mCurDevUid + ":" + mVideoPlayUtils[i].getChannel() + ":" + mVideoPlayUtils[i].getStreamType() + ":" + mVideoPlayUtils[i].getPlayAudio() + "]");
                            }
                        }
                    }
                }
            }
        }
        else {
            // start playback
            if (!TextUtils.isEmpty(mCurDevUid)) {
                DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mCurDevUid);
                if (null != deviceRecord) {
                    mCurDevUid = deviceRecord.getUid();
                    mCurDevName = deviceRecord.getDevName();
                    // left show
                    mDevName4LandscapeTextView.setText(mCurDevName);

                    // left slide gridview
                    mChannel4LandscapeGridView.setVisibility(View.VISIBLE);


                    // left slide channel view
                    initChannelView4Landscape(deviceRecord.getChanNum(), mCurDevUid);
                    // Returning here skips the search for the first online device, so an existing
                    // current device is never replaced.
                    return;
                } else {
                    // The current device was deleted, so all slots are reset. The code then falls
                    // through to choose the first online device, again without starting playback.
                    mCurDevUid = "";
                    mCurDevName = "";
                    // left current device name
                    mDevName4LandscapeTextView.setText(mCurDevName);

                    // left slide
                    mChannel4LandscapeGridView.setVisibility(View.GONE);

                    // set all playutil         channel   device status
                    for (int i = 0; i < mVideoPlayUtils.length; i++) {
                        mVideoPlayUtils[i].setChannel(65535);
                        mVideoPlayUtils[i].setStreamType(0);
                        mVideoPlayUtils[i].setPlayAudio(false);
                        mVideoPlayUtils[i].setTalk(false);
                        if (mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                            mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                            mVideoPlayUtils[i].setVisibility(View.VISIBLE);
                        }
                        mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                        mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                    }
                }
            }

            // Also reached when mCurDevUid is empty. The first device with state 2 becomes
            // current. If there is none, the name and uid stay as they were left above.
            ArrayList<DeviceRecord> deviceRecordList = CloudEyeAPP.getDeviceDB().getDeviceRecords();
            if (deviceRecordList != null && deviceRecordList.size() > 0) {
                // find online device  first
                for (int i = 0; i < deviceRecordList.size(); i++) {
                    if (deviceRecordList.get(i).getDevState() != 2) {
                        continue;
                    }
                    mCurDevUid = deviceRecordList.get(i).getUid();
                    mCurDevName = deviceRecordList.get(i).getDevName();

                    // left current device name
                    mDevName4LandscapeTextView.setText(mCurDevName);

                    mChannel4LandscapeGridView.setVisibility(View.VISIBLE);


                    // left slide channel view
                    initChannelView4Landscape(deviceRecordList.get(i).getChanNum(), mCurDevUid);
                    break;
                }
            }
        }
    }
}
