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
 * Portrait-mode screen that shows up to 16 video panes for one device at a time, plus a channel
 * grid, drawers and audio/talk controls.
 */
public class MainActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    DrawerLayout mDrawerLayout = null;
    DrawerLayout mLandscapeDrawerLayout = null;
    RelativeLayout mTitleLayout = null;

    LinearLayout mLeftMenuLayout = null;
    LinearLayout mMidLayout = null;
    FrameLayout mMidFrameLayout = null;
    LinearLayout mBottomLayout = null;

    ImageView mBottom1ImageView = null;
    ImageView mTalkImageView = null;
    ImageView mSoundImageView = null;

    GridView mChannelGridView = null;
    TextView mDevCaptionTextView = null;

    /**
     * Fixed pool of 16 panes; showPortraitView walks all 16 and dereferences each one, so every
     * slot must be filled before it runs.
     */
    VideoPlayUtil[] mVideoPlayUtils = new VideoPlayUtil[16];

    /**
     * 0xFFFF is the "no channel" marker, the same one the panes use. It is reset to it after the
     * alarm request has been handled.
     */
    int mChanNo4FromAlarmModel = 0xFFFF;
    String mCurDevName = "", mCurDevUid = "";
    long mCurHandle = 0;
    String mUid4FromAlarmModel = "";
    String mUid4FromDeviceManagerModel = "";

    VideoPlayUtil mCurVideoPlayUtil = null;

    boolean mFromAlarmModel = false;
    boolean mFromDeviceManagerModel = false;
    /**
     * Set to the current time in milliseconds whenever a pre-opened channel with a non-empty uid
     * is handled.
     */
    long mPreLastTime = 0;

    // Restores the portrait layout and resumes playback for the device that should be shown.
    public void showPortraitView()
    {
        // Zero-based pane number; showScreen is passed choose_id+1, so with no current pane, pane
        // 1 is selected.
        int choose_id = 0;
        if (null!=mCurVideoPlayUtil)
        {
            choose_id = mCurVideoPlayUtil.getPlayNo();
        }
        // The landscape drawer is locked shut and the portrait drawer unlocked, so only the
        // portrait menu can be swiped open.
        mLandscapeDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        if (mLandscapeDrawerLayout.isDrawerOpen(Gravity.RIGHT))
        {
            mLandscapeDrawerLayout.closeDrawer(Gravity.RIGHT);
        }
        showScreen(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, choose_id+1, 1);
        hidePTZ();
        hideLandView();
        closeAllPopup();

        mTitleLayout.setVisibility(View.VISIBLE);
        mBottom1ImageView.setVisibility(View.VISIBLE);
        mMidLayout.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
        mMidFrameLayout.setVisibility(View.VISIBLE);
        mLeftMenuLayout.setVisibility(View.VISIBLE);

        // Audio and talk state follow the selected pane so the icons below match what that pane is
        // doing. With no selected pane, the previous global flags are kept.
        if (null!=mCurVideoPlayUtil)
        {
            CloudEyeAPP.mAudioPlayFlag = mCurVideoPlayUtil.getPlayAudio();
            CloudEyeAPP.mAudioRecordFlag = mCurVideoPlayUtil.getTalk();
        }
        mSoundImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag?R.mipmap.audio_themecolor:R.mipmap.adjust_sound);
        mTalkImageView.setBackgroundResource(CloudEyeAPP.mAudioRecordFlag?R.mipmap.talk_themecolor:R.mipmap.talkwhite);
        if (mFromAlarmModel)
        {
            // mDevLastUid is cleared here so a later call does not also take the last-device
            // branch.
            CloudEyeAPP.mDevLastUid = "";
            mCurDevUid = "";
            mCurDevName = "";
            mDevCaptionTextView.setText(mCurDevName);
            mChannelGridView.setVisibility(View.GONE);

            // The reconnect thread is restarted around the switch so it runs against the newly
            // chosen device.
            stopReconnectThread();
            startReconnectThread();
            // Every pane is reset to idle: stream type 0, channel 0xFFFF, and no audio or talk.
            // Those two values together mark a pane as unused in the checks further down.
            for (int i = 0; i < mVideoPlayUtils.length; i++)
            {
                mVideoPlayUtils[i].setStreamType(0);
                mVideoPlayUtils[i].setChannel(0xFFFF);
                mVideoPlayUtils[i].setPlayAudio(false);
                mVideoPlayUtils[i].setTalk(false);
                // Toggling a visible pane to INVISIBLE and back forces it to redraw its idle
                // state.
                if (mVideoPlayUtils[i].getVisibility()== View.VISIBLE)
                {
                    mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                    mVideoPlayUtils[i].setVisibility(View.VISIBLE);
                }
                mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
            }

            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mUid4FromAlarmModel);
            // Only devices whose state is 2 are played. For any other state, or an unknown uid,
            // every pane stays idle and only the one-shot fields are cleared.
            if (null!=deviceRecord  && deviceRecord.getDevState()== 2)
            {
                mCurDevUid = deviceRecord.getUid();
                mCurDevName = deviceRecord.getDevName();
                // A handle of 0 means there is no session for this uid, so nothing is started.
                mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);

                if (mCurHandle != 0L)
                {
                    CloudEyeAPI.SetStreamDataCallBack(this, mCurHandle);
                    // The alarm's channel always plays in pane 0 with stream type 2, the value the
                    // device-manager path also uses.
                    mVideoPlayUtils[0].setStreamType(2);
                    mVideoPlayUtils[0].setChannel(mChanNo4FromAlarmModel);
                    mVideoPlayUtils[0].setPlayAudio(false);
                    mVideoPlayUtils[0].setTalk(false);
                    mVideoPlayUtils[0].setEnableProgressBarFlag(true);
                    mVideoPlayUtils[0].setDisableProgressBarFlag(false);
                    mVideoPlayUtils[0].setFirstReceiveStreamFlag(false);
                    mCurVideoPlayUtil = mVideoPlayUtils[0];
                    mDevCaptionTextView.setText(mCurDevName);
                    mChannelGridView.setVisibility(View.VISIBLE);
                    getChooseVideoChannelList(1);
                    initChannelView4Portrait(deviceRecord.getChanNum(), mCurDevUid);

                    // On failure, startRealPlay is tried once more, but its result is not checked.
                    // The pane is then put back into its no-stream progress state either way.
                    if (!startRealPlay(mCurHandle, mVideoPlayUtils[0].getChannel(), mVideoPlayUtils[0].getStreamType(), 1, mVideoPlayUtils[0].getPlayAudio(), mCurDevUid))
                    {
                        startRealPlay(mCurHandle, mVideoPlayUtils[0].getChannel(), mVideoPlayUtils[0].getStreamType(), 1, mVideoPlayUtils[0].getPlayAudio(), mCurDevUid);
                        mVideoPlayUtils[0].setEnableProgressBarFlag(false);
                        mVideoPlayUtils[0].setDisableProgressBarFlag(true);
                        mVideoPlayUtils[0].setFirstReceiveStreamFlag(true);
                    }

                }
            }
            mFromAlarmModel = false;
            mUid4FromAlarmModel = "";
            mChanNo4FromAlarmModel = 0xFFFF;
        }
        else if (mFromDeviceManagerModel)
        {
            CloudEyeAPP.mDevLastUid = "";
            mCurDevUid = "";
            mCurDevName = "";
            mDevCaptionTextView.setText(mCurDevName);
            mChannelGridView.setVisibility(View.GONE);

            stopReconnectThread();
            startReconnectThread();
            for (int i = 0; i < mVideoPlayUtils.length; i++)
            {
                mVideoPlayUtils[i].setStreamType(0);
                mVideoPlayUtils[i].setChannel(0xFFFF);
                mVideoPlayUtils[i].setPlayAudio(false);
                mVideoPlayUtils[i].setTalk(false);
                if (mVideoPlayUtils[i].getVisibility()== View.VISIBLE)
                {
                    mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                    mVideoPlayUtils[i].setVisibility(View.VISIBLE);
                }
                mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
            }

            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mUid4FromDeviceManagerModel);
            if (null!=deviceRecord  && deviceRecord.getDevState()== 2)
            {
                mCurDevUid = deviceRecord.getUid();
                mCurDevName = deviceRecord.getDevName();
                mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);

                if (mCurHandle != 0L)
                {
                    CloudEyeAPI.SetStreamDataCallBack(this, mCurHandle);
                    // Channels fill panes in order, pane i showing channel i+1. The count is
                    // limited by both the grid size and the device's channel count: a 3x3 split
                    // with a 4-channel device gives channels 1-4 in panes 0-3. If mSplitScreenNum
                    // squared is more than 16, a device with more than 16 channels would index
                    // past the pool.
                    for (int i = 0; i < (CloudEyeAPP.mSplitScreenNum*CloudEyeAPP.mSplitScreenNum) && i < deviceRecord.getChanNum(); i++)
                    {
                        mVideoPlayUtils[i].setStreamType(2);
                        mVideoPlayUtils[i].setChannel(i + 1);
                        mVideoPlayUtils[i].setPlayAudio(false);
                        mVideoPlayUtils[i].setTalk(false);
                        mVideoPlayUtils[i].setEnableProgressBarFlag(true);
                        mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(false);
                    }

                    mDevCaptionTextView.setText(mCurDevName);
                    mChannelGridView.setVisibility(View.VISIBLE);
                    getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum);
                    initChannelView4Portrait(deviceRecord.getChanNum(), mCurDevUid);

                    for (int i = 0; i < (CloudEyeAPP.mSplitScreenNum*CloudEyeAPP.mSplitScreenNum) && i < deviceRecord.getChanNum(); i++)
                    {
                        if (!startRealPlay(mCurHandle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(),
                                1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid))
                        {
                            startRealPlay(mCurHandle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(),
                                    1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid);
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
        else if (!TextUtils.isEmpty(CloudEyeAPP.mDevLastUid))
        {
            // The uid is copied before the global is cleared, since the lookup below still needs
            // it.
            String uid = CloudEyeAPP.mDevLastUid;
            CloudEyeAPP.mDevLastUid = "";
            mCurDevUid = "";
            mCurDevName = "";
            mDevCaptionTextView.setText(mCurDevName);
            mChannelGridView.setVisibility(View.GONE);
            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(uid);
            // The last device is no longer in the database. Only panes that are actually playing
            // are reset, and then the first online device is shown without starting playback. If
            // no device is online, the caption stays empty and the grid hidden.
            if (null == deviceRecord)
            {
                for (int i = 0; i < mVideoPlayUtils.length; i++) {
                    if (mVideoPlayUtils[i].getChannel() != 0xFFFF &&
                        mVideoPlayUtils[i].getStreamType() != 0) {
                        mVideoPlayUtils[i].setChannel(0xFFFF);
                        mVideoPlayUtils[i].setStreamType(0);
                        mVideoPlayUtils[i].setPlayAudio(false);
                        mVideoPlayUtils[i].setTalk(false);
                        if (mVideoPlayUtils[i].getVisibility()== View.VISIBLE) {
                            mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                            mVideoPlayUtils[i].setVisibility(View.VISIBLE);
                        }
                        mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                        mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                    }
                }
                ArrayList<DeviceRecord> deviceList = CloudEyeAPP.getDeviceDB().getDeviceRecords();
                if (null!=deviceList && deviceList.size()>0)
                {
                    for (int i = 0, max = deviceList.size(); i < max; i++)
                    {
                        if (deviceList.get(i).getDevState()==2)
                        {
                            mCurDevUid = deviceList.get(i).getUid();
                            mCurDevName = deviceList.get(i).getDevName();
                            mDevCaptionTextView.setText(mCurDevName);
                            mChannelGridView.setVisibility(View.VISIBLE);
                            getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum);
                            initChannelView4Portrait(deviceList.get(i).getChanNum(), mCurDevUid);
                            // This returns early, so no playback starts for the device picked
                            // here.
                            return;
                        }
                    }
                }
            }
            else if (null!=deviceRecord  && deviceRecord.getDevState()== 2)
            {
                // For a device that is still online, playback only restarts when some pane already
                // had a channel assigned. The existing channel and stream settings of those panes
                // are reused as they are.
                boolean isPlaying = false;
                for (int i = 0; i < mVideoPlayUtils.length; i++) {
                    if (mVideoPlayUtils[i].getChannel() != 0xFFFF &&
                            mVideoPlayUtils[i].getStreamType() != 0) {
                        isPlaying = true;
                        break;
                    }
                }
                mCurDevUid = deviceRecord.getUid();
                mCurDevName = deviceRecord.getDevName();
                mDevCaptionTextView.setText(mCurDevName);
                mChannelGridView.setVisibility(View.VISIBLE);
                initChannelView4Portrait(deviceRecord.getChanNum(), mCurDevUid);
                if (isPlaying)
                {
                    stopReconnectThread();
                    startReconnectThread();
                    mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);
                    if (mCurHandle != 0L)
                    {
                        CloudEyeAPI.SetStreamDataCallBack(this, mCurHandle);
                        for (int i = 0; i < mVideoPlayUtils.length; i++)
                        {
                            // Progress flags are first set on all active panes, and only then are
                            // their streams started, so each pane shows loading before its stream
                            // request goes out.
                            if (mVideoPlayUtils[i].getChannel() != 0xFFFF &&
                                    mVideoPlayUtils[i].getStreamType() != 0)
                            {
                                if (mVideoPlayUtils[i].getVisibility()== View.VISIBLE) {
                                    mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                                    mVideoPlayUtils[i].setVisibility(View.VISIBLE);
                                }
                                mVideoPlayUtils[i].setEnableProgressBarFlag(true);
                                mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                                mVideoPlayUtils[i].setFirstReceiveStreamFlag(false);
                            }
                        }
                        for (int i = 0; i < mVideoPlayUtils.length; i++)
                        {
                            if (mVideoPlayUtils[i].getChannel() != 0xFFFF &&
                                    mVideoPlayUtils[i].getStreamType() != 0)
                            {
                                if (!startRealPlay(mCurHandle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(),
                                        1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid))
                                {
                                    startRealPlay(mCurHandle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(),
                                            1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid);
                                    mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                                    mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                                    mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                                }
                                LogUtils.i("Portrait->startRealPlay["+mCurDevUid+":"+mVideoPlayUtils[i].getChannel()+":"+mVideoPlayUtils[i].getStreamType()+":"+mVideoPlayUtils[i].getPlayAudio()+"]");
                            }
                        }
                    }
                }
            }
        }
        else if (null!=CloudEyeAPP.mPreOpenChannel && !CloudEyeAPP.mPreOpenChannelFlag)
        {
            String uid = CloudEyeAPP.mPreOpenChannel.getUid();
            // At this point the caption still shows the previous mCurDevName, because it is only
            // cleared inside the check below.
            mDevCaptionTextView.setText(mCurDevName);
            mChannelGridView.setVisibility(View.GONE);
            // mPreOpenChannelFlag is set before the loop; finding any active pane clears it again.
            // So the pre-open request is marked handled at this point only if nothing is playing.
            // With an empty uid, the flag stays false and this branch is tried again on the next
            // call.
            if (!TextUtils.isEmpty(uid))
            {
                mCurDevName = "";
                mPreLastTime = System.currentTimeMillis();
                CloudEyeAPP.mPreOpenChannelFlag = true;
                for (int i = 0; i < mVideoPlayUtils.length; i++) {
                    if (mVideoPlayUtils[i].getChannel() != 0xFFFF &&
                            mVideoPlayUtils[i].getStreamType() != 0) {
                            CloudEyeAPP.mPreOpenChannelFlag = false;
                            mVideoPlayUtils[i].setEnableProgressBarFlag(true);
                            mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                            mVideoPlayUtils[i].setFirstReceiveStreamFlag(false);
                    }
                }

                DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(uid);
                if (null != deviceRecord && deviceRecord.getDevState() == 2)
                {
                    boolean isPlaying = false;
                    for (int i = 0; i < mVideoPlayUtils.length; i++)
                    {
                        if (mVideoPlayUtils[i].getChannel() != 0xFFFF &&
                                mVideoPlayUtils[i].getStreamType() != 0)
                        {
                            isPlaying = true;
                            break;
                        }
                    }
                    mCurDevUid = deviceRecord.getUid();
                    mCurDevName = deviceRecord.getDevName();
                    mDevCaptionTextView.setText(mCurDevName);
                    mChannelGridView.setVisibility(View.VISIBLE);
                    initChannelView4Portrait(deviceRecord.getChanNum(), mCurDevUid);
                    if (isPlaying) {
                        stopReconnectThread();
                        startReconnectThread();
                        mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);
                        // Once playback restarts for the pre-opened device, the request is marked
                        // handled whatever the handle turns out to be.
                        CloudEyeAPP.mPreOpenChannelFlag = true;
                        if (mCurHandle != 0L)
                        {
                            CloudEyeAPI.SetStreamDataCallBack(this, mCurHandle);
                            for (int i = 0; i < mVideoPlayUtils.length; i++)
                            {
                                if (mVideoPlayUtils[i].getChannel() != 0xFFFF &&
                                        mVideoPlayUtils[i].getStreamType() != 0)
                                {
                                    if (mVideoPlayUtils[i].getVisibility()== View.VISIBLE)
                                    {
                                        mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                                        mVideoPlayUtils[i].setVisibility(View.VISIBLE);
                                    }

                                    mVideoPlayUtils[i].setEnableProgressBarFlag(true);
                                    mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                                    mVideoPlayUtils[i].setFirstReceiveStreamFlag(false);
                                }
                            }
                            for (int i = 0; i < mVideoPlayUtils.length; i++) {
                                if (mVideoPlayUtils[i].getChannel() != 0xFFFF &&
                                        mVideoPlayUtils[i].getStreamType() != 0)
                                {
                                    if (!startRealPlay(mCurHandle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(),
                                            1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid))
                                    {
                                        startRealPlay(mCurHandle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(),
                                                1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid);
                                        mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                                        mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                                    }
                                    LogUtils.i("Portrait->startRealPlay["+mCurDevUid+":"+mVideoPlayUtils[i].getChannel()+":"+mVideoPlayUtils[i].getStreamType()+":"+mVideoPlayUtils[i].getPlayAudio()+"]");
                                }
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // With no pending request, the current device is kept if it is still in the database,
            // and its channel grid is rebuilt without touching playback. If it has gone, all panes
            // are reset and the code falls through to pick the first online device.
            if (!TextUtils.isEmpty(mCurDevUid)) {
                DeviceRecord deviceRecord1 = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mCurDevUid);
                if (null != deviceRecord1) {
                    mCurDevUid = deviceRecord1.getUid();
                    mCurDevName = deviceRecord1.getDevName();
                    mDevCaptionTextView.setText(mCurDevName);
                    mChannelGridView.setVisibility(View.VISIBLE);
                    initChannelView4Portrait(deviceRecord1.getChanNum(), mCurDevUid);
                    return;
                } else {
                    mCurDevUid = "";
                    mCurDevName = "";
                    mDevCaptionTextView.setText(mCurDevName);
                    mChannelGridView.setVisibility(View.GONE);
                    for (int i = 0; i < mVideoPlayUtils.length; i++) {
                        mVideoPlayUtils[i].setChannel(0xFFFF);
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

            // Reached when there is no current uid or the current device was removed. It shows the
            // first online device in list order, or leaves the caption empty if none is online.
            ArrayList<DeviceRecord> deviceList = CloudEyeAPP.getDeviceDB().getDeviceRecords();
            if (null!=deviceList && deviceList.size()>0)
            {
                for (int i = 0, max = deviceList.size(); i < max; i++)
                {
                    if (deviceList.get(i).getDevState()==2)
                    {
                        mCurDevUid = deviceList.get(i).getUid();
                        mCurDevName = deviceList.get(i).getDevName();
                        mDevCaptionTextView.setText(mCurDevName);
                        mChannelGridView.setVisibility(View.VISIBLE);
                        initChannelView4Portrait(deviceList.get(i).getChanNum(), mCurDevUid);
                        return;
                    }
                }
            }
        }
    }
}
