package com.ml.cloudEye4AIPlusEN;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlusEN.activity.ReplayActivity;
import com.ml.cloudEye4AIPlusEN.adapter.ChannelAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.WindowParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.AudioRecordUtil;
import com.ml.cloudEye4AIPlusEN.utils.VideoPlayUtil;

public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    ImageView mSound4LandscapeImageView;
    ImageView mSoundImageView;
    ImageView mTalk4LandscapeImageView;
    ImageView mTalkImageView;

    VideoPlayUtil[] mVideoPlayUtils = new VideoPlayUtil[16];
    ChannelAdapter mChannelAdapter = null;

    int mCounter4DoubleClick = 0;

    String mCurDevName = "";
    String mCurDevUid = "";
    long mCurHandle = 0;

    MainActivityHandler mMainActivityHandler = new MainActivityHandler(this);

    VideoPlayUtil mCurVideoPlayUtil = null;

    boolean mBackClickFlag = false;

    AudioRecordUtil mAudioRecordUtil = null;

    private void onNextPage() {
        int nScreenNum = CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum;
        WindowParam[] windowParams;

        mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);
        DeviceRecord deviceRecord = null;

        deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mCurDevUid);

        // Paging needs a known device record, a non-zero user id and an adapter. Otherwise nothing
        // is stopped or changed.
        if (deviceRecord == null || mCurHandle == 0 || mChannelAdapter == null) {
            LogUtils.i("no support next page");
            return;
        }

        // With one channel every page maps back to the same channel, so paging is refused.
        if (deviceRecord.getChanNum() == 1) {
            AppUtil.showToast(getString(R.string.dev_channum_is_one));
            return;
        }

        // advance each window's channel by one page, wrapping around the device's channel count
        windowParams = new WindowParam[nScreenNum];
        if (nScreenNum == 1) {
            // 0xFFFF with stream type 0 marks an empty window. Windows that were empty stay empty
            // on the next page.
            windowParams[0] = new WindowParam(0xFFFF, 0, false, false);
            int nChannel = mCurVideoPlayUtil.getChannel();
            if (nChannel != 0xFFFF) {
                // Channels are 1-based and wrap modulo the channel count, with a result of 0
                // mapped to the count itself. Adding getChanNum() keeps the sum positive before
                // the modulo. With a single window nScreenNum is 1, so 8 channels and channel 8
                // give 8+1+8=17, 17%8=1.
                nChannel = nChannel + nScreenNum + deviceRecord.getChanNum();
                if (nChannel % deviceRecord.getChanNum() == 0) {
                    nChannel = deviceRecord.getChanNum();
                } else {
                    nChannel = nChannel % deviceRecord.getChanNum();
                }
                windowParams[0].setChannel(nChannel);
                // Every window that gets a channel on the next page uses stream type 2.
                windowParams[0].setStreamType(2);
            }
        } else {
            for (int i = 0; i < windowParams.length; i++) {
                windowParams[i] = new WindowParam(0xFFFF, 0, false, false);
                int nChannel = mVideoPlayUtils[i].getChannel();
                if (nChannel != 0xFFFF) {
                    // Each window moves forward by a whole page of nScreenNum channels. With 8
                    // channels and 4 windows, channel 7 gives 7+4+8=19, 19%8=3, and channel 4
                    // gives 16%8=0, which becomes 8.
                    nChannel = nChannel + nScreenNum + deviceRecord.getChanNum();
                    if (nChannel % deviceRecord.getChanNum() == 0) {
                        nChannel = deviceRecord.getChanNum();
                    } else {
                        nChannel = nChannel % deviceRecord.getChanNum();
                    }

                    windowParams[i].setChannel(nChannel);
                    windowParams[i].setStreamType(2);
                }
                LogUtils.i("ch[" + i + "]:" + nChannel);
            }
        }

        // Paging turns off audio and talk flags globally, matching the per-window
        // setPlayAudio(false)/setTalk(false) below.
        mCounter4DoubleClick = 0;
        CloudEyeAPP.mAudioPlayFlag = false;
        CloudEyeAPP.mAudioRecordFlag = false;
        CloudEyeAPP.mPreSplitScreenNum = 1;

        //close all
        for (int nLoop = 0; nLoop < mVideoPlayUtils.length; nLoop++) {
            // Only windows with both a real channel and a stream type were started, so only those
            // are stopped. Talk is stopped only while its stream is being closed.
            if (mVideoPlayUtils[nLoop].getChannel() != 0xFFFF && mVideoPlayUtils[nLoop].getStreamType() != 0) {
                LogUtils.i("next page stop realplay[" + mVideoPlayUtils[nLoop].getChannel() + ":" + mVideoPlayUtils[nLoop].getStreamType() + "]");
                stopRealPlay(mCurHandle, mVideoPlayUtils[nLoop].getChannel(), mVideoPlayUtils[nLoop].getStreamType());
                if (mVideoPlayUtils[nLoop].getTalk()) {
                    stopTalk(mCurHandle, mVideoPlayUtils[nLoop].getChannel());
                }
            }

            // An active recording on a window is ended and its record indicator hidden, because
            // the window's channel is about to change.
            if (mVideoPlayUtils[nLoop].isRecord()) {
                mVideoPlayUtils[nLoop].setRecord(false, "", 0);
                mVideoPlayUtils[nLoop].setShowRecordBitMapFlag(false);
                mVideoPlayUtils[nLoop].setHideRecordBitMapFlag(true);
            }

            mVideoPlayUtils[nLoop].setChannel(0xFFFF);
            mVideoPlayUtils[nLoop].setStreamType(0);
            mVideoPlayUtils[nLoop].setPlayAudio(false);
            mVideoPlayUtils[nLoop].setTalk(false);
            // Cycling visibility is only done for visible windows. Hidden ones keep their
            // visibility.
            if (mVideoPlayUtils[nLoop].getVisibility() == View.VISIBLE) {
                mVideoPlayUtils[nLoop].setVisibility(View.INVISIBLE);
                mVideoPlayUtils[nLoop].setVisibility(View.VISIBLE);
            }

            mVideoPlayUtils[nLoop].setEnableProgressBarFlag(false);
            mVideoPlayUtils[nLoop].setDisableProgressBarFlag(true);
            // Reset windows go back to waiting for a first stream, with the progress bar off.
            mVideoPlayUtils[nLoop].setFirstReceiveStreamFlag(true);
        }

        // In single-window mode only mCurVideoPlayUtil is reassigned. The other windows stay
        // cleared.
        if (nScreenNum == 1) {
            mCurVideoPlayUtil.setStreamType(windowParams[0].getStreamType());
            mCurVideoPlayUtil.setChannel(windowParams[0].getChannel());
            mCurVideoPlayUtil.setPlayAudio(false);
            mCurVideoPlayUtil.setTalk(false);
            mCurVideoPlayUtil.setEnableProgressBarFlag(true);
            mCurVideoPlayUtil.setDisableProgressBarFlag(false);
            mCurVideoPlayUtil.setFirstReceiveStreamFlag(false);
            // The single-window layout refreshes the channel list with the V2 builder. The
            // multi-window branch uses getChooseVideoChannelList.
            mChannelAdapter.refresh(getChooseVideoChannelListV2(CloudEyeAPP.mSplitScreenNum));

            if (mCurVideoPlayUtil.getChannel() != 0xFFFF && mCurVideoPlayUtil.getStreamType() != 0) {
                // On a failed start the call is made once more, but its result is not checked. The
                // window is then put back in the waiting state either way.
                if (!startRealPlay(mCurHandle, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), 1, mCurVideoPlayUtil.getPlayAudio(), mCurDevUid)) {
                    startRealPlay(mCurHandle, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), 1, mCurVideoPlayUtil.getPlayAudio(), mCurDevUid);
                    mCurVideoPlayUtil.setEnableProgressBarFlag(false);
                    mCurVideoPlayUtil.setDisableProgressBarFlag(true);
                    mCurVideoPlayUtil.setFirstReceiveStreamFlag(true);
                }
            }
        } else {
            //update parameters
            for (int i = 0; i < windowParams.length; i++) {
                // Windows whose next channel is empty are left in the cleared state from the loop
                // above.
                if (windowParams[i].getChannel() != 0xFFFF && windowParams[i].getStreamType() != 0) {
                    mVideoPlayUtils[i].setStreamType(windowParams[i].getStreamType());
                    mVideoPlayUtils[i].setChannel(windowParams[i].getChannel());
                    mVideoPlayUtils[i].setPlayAudio(false);
                    mVideoPlayUtils[i].setTalk(false);
                    mVideoPlayUtils[i].setEnableProgressBarFlag(true);
                    mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                    mVideoPlayUtils[i].setFirstReceiveStreamFlag(false);
                }
            }

            // The adapter is refreshed after every window's parameters are set and before any
            // stream starts.
            mChannelAdapter.refresh(getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum));

            for (int i = 0; i < windowParams.length; i++) {
                if (mVideoPlayUtils[i].getChannel() != 0xFFFF && mVideoPlayUtils[i].getStreamType() != 0) {
                    LogUtils.i("next page start realplay[" + mVideoPlayUtils[i].getChannel() + ":" + mVideoPlayUtils[i].getStreamType() + "]");
                    if (!startRealPlay(mCurHandle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid)) {
                        startRealPlay(mCurHandle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid);
                        mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                        mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                    }
                }
            }
        }
    }

    /**
     * turn on or off speaker
     */
    private void onPreviewAudio(int srceenType) {
        // Every check below returns with a toast and leaves audio state unchanged. mCurHandle is
        // refreshed from the uid on each call.
        if (mCurVideoPlayUtil != null) {
            if (mCurVideoPlayUtil.getChannel() == 0xFFFF) {
                AppUtil.showToast(getString(R.string.invalid_channel));
                return;
            }

            if (mCurVideoPlayUtil.getStreamType() == 0) {
                AppUtil.showToast(getString(R.string.invalid_streamtype));
                return;
            }

            if (TextUtils.isEmpty(mCurDevUid)) {
                AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
                return;
            }

            mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);
            if (mCurHandle == 0) {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                return;
            }

            // The ctrlRealPlay mode 2 call turns sound off and mode 1 turns it on.
            if (mCurVideoPlayUtil.getPlayAudio()) {
                CloudEyeAPP.mAudioPlayFlag = false;
                if (srceenType == 1) {
                    mSoundImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag ? R.mipmap.audio_themecolor : R.mipmap.adjust_sound);
                } else {
                    mSound4LandscapeImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag ? R.mipmap.audio_themecolor : R.mipmap.adjust_sound);
                }

                ctrlRealPlay(mCurHandle, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), 2, 0, srceenType);

                mCurVideoPlayUtil.setPlayAudio(false);

                // Turning sound off while a talk session exists restarts sending recorded audio
                // and marks talk as active again.
                if (mCurVideoPlayUtil.getTalk()) {
                    if (mAudioRecordUtil != null) {
                        mAudioRecordUtil.setUserId(mCurHandle);
                        mAudioRecordUtil.setChannel(mCurVideoPlayUtil.getChannel());
                        mAudioRecordUtil.setAudioRecordPlay(true);
                    }
                    CloudEyeAPP.mAudioRecordFlag = true;
                    if (srceenType == 1) {
                        mTalkImageView.setBackgroundResource(CloudEyeAPP.mAudioRecordFlag ? R.mipmap.talk_themecolor : R.mipmap.talkwhite);
                    } else {
                        mTalk4LandscapeImageView.setBackgroundResource(CloudEyeAPP.mAudioRecordFlag ? R.mipmap.talk_themecolor : R.mipmap.talkwhite);
                    }
                }
            } else {
                // Turning sound on first ends any talk session, so speaker playback and talk are
                // not active together.
                if (mCurVideoPlayUtil.getTalk()) {
                    if (mAudioRecordUtil != null) {
                        mAudioRecordUtil.setAudioRecordPlay(false);
                    }
                    stopTalk(mCurHandle, mCurVideoPlayUtil.getChannel());
                    CloudEyeAPP.mAudioRecordFlag = false;
                    mCurVideoPlayUtil.setTalk(false);
                    if (srceenType == 1) {
                        mTalkImageView.setBackgroundResource(CloudEyeAPP.mAudioRecordFlag ? R.mipmap.talk_themecolor : R.mipmap.talkwhite);
                    } else {
                        mTalk4LandscapeImageView.setBackgroundResource(CloudEyeAPP.mAudioRecordFlag ? R.mipmap.talk_themecolor : R.mipmap.talkwhite);
                    }
                }

                ctrlRealPlay(mCurHandle, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), 1, 0, srceenType);

                mCurVideoPlayUtil.setPlayAudio(true);

                CloudEyeAPP.mAudioPlayFlag = true;
                if (srceenType == 1) {
                    mSoundImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag ? R.mipmap.audio_themecolor : R.mipmap.adjust_sound);
                } else {
                    mSound4LandscapeImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag ? R.mipmap.audio_themecolor : R.mipmap.adjust_sound);
                }
            }
        }
    }

    /**
     * turn on or off talk
     */
    private void onTalk(int srceenType) {
        if (mCurVideoPlayUtil != null) {
            if (mCurVideoPlayUtil.getChannel() == 0xFFFF) {
                AppUtil.showToast(getString(R.string.invalid_channel));
                return;
            }

            if (mCurVideoPlayUtil.getStreamType() == 0) {
                AppUtil.showToast(getString(R.string.invalid_streamtype));
                return;
            }

            // Talk needs the permission checked by checkPermission before any state changes.
            if (!checkPermission()) {
                AppUtil.showToast(getString(R.string.failed_open_app_by_nopermission));
                return;
            }

            if (TextUtils.isEmpty(mCurDevUid)) {
                AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
                return;
            }

            mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);
            if (mCurHandle == 0) {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                return;
            }

            // Stopping talk clears the record flag and icon before stopTalk is called. If sound
            // was on for this window, the sound icon is shown as on again.
            if (mCurVideoPlayUtil.getTalk()) {
                if (mAudioRecordUtil != null) {
                    mAudioRecordUtil.setAudioRecordPlay(false);
                }
                CloudEyeAPP.mAudioRecordFlag = false;
                if (srceenType == 1) {
                    mTalkImageView.setBackgroundResource(CloudEyeAPP.mAudioRecordFlag ? R.mipmap.talk_themecolor : R.mipmap.talkwhite);
                } else {
                    mTalk4LandscapeImageView.setBackgroundResource(CloudEyeAPP.mAudioRecordFlag ? R.mipmap.talk_themecolor : R.mipmap.talkwhite);
                }
                stopTalk(mCurHandle, mCurVideoPlayUtil.getChannel());
                mCurVideoPlayUtil.setTalk(false);

                if (mCurVideoPlayUtil.getPlayAudio()) {
                    CloudEyeAPP.mAudioPlayFlag = true;
                    if (srceenType == 1) {
                        mSoundImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag ? R.mipmap.audio_themecolor : R.mipmap.adjust_sound);
                    } else {
                        mSound4LandscapeImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag ? R.mipmap.audio_themecolor : R.mipmap.adjust_sound);
                    }
                }
            } else {
                // Starting talk first turns off speaker audio on this window. The landscape sound
                // icon is updated only when srceenType is exactly 2.
                if (mCurVideoPlayUtil.getPlayAudio()) {
                    CloudEyeAPP.mAudioPlayFlag = false;
                    mCurVideoPlayUtil.setPlayAudio(false);
                    ctrlRealPlay(mCurHandle, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), 2, 0, srceenType);
                    if (srceenType == 1) {
                        mSoundImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag ? R.mipmap.audio_themecolor : R.mipmap.adjust_sound);
                    } else if (srceenType == 2) {
                        mSound4LandscapeImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag ? R.mipmap.audio_themecolor : R.mipmap.adjust_sound);
                    }
                }

                // The recorder is pointed at the current user id and channel before it is enabled,
                // and the talk session is started after that.
                if (mAudioRecordUtil != null) {
                    mAudioRecordUtil.setUserId(mCurHandle);
                    mAudioRecordUtil.setChannel(mCurVideoPlayUtil.getChannel());
                    mAudioRecordUtil.setAudioRecordPlay(true);
                }
                CloudEyeAPP.mAudioRecordFlag = true;
                if (srceenType == 1) {
                    mTalkImageView.setBackgroundResource(CloudEyeAPP.mAudioRecordFlag ? R.mipmap.talk_themecolor : R.mipmap.talkwhite);
                } else {
                    mTalk4LandscapeImageView.setBackgroundResource(CloudEyeAPP.mAudioRecordFlag ? R.mipmap.talk_themecolor : R.mipmap.talkwhite);
                }
                startTalk(mCurHandle, mCurVideoPlayUtil.getChannel());
                mCurVideoPlayUtil.setTalk(true);
            }
        }
    }

    /**
     * This opens ReplayActivity for the current window's device, channel and stream type, but only
     * when the window holds a live channel and the device is online.
     */
    private void onReplay() {
        if (mCurVideoPlayUtil != null) {
            if (mCurVideoPlayUtil.getChannel() == 0xFFFF) {
                AppUtil.showToast(getString(R.string.invalid_channel));
                return;
            }

            if (mCurVideoPlayUtil.getStreamType() == 0) {
                AppUtil.showToast(getString(R.string.invalid_streamtype));
                return;
            }

            if (TextUtils.isEmpty(mCurDevUid)) {
                AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
                return;
            }

            mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);
            if (mCurHandle == 0) {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                return;
            }

            {
                Intent intent = new Intent(this, ReplayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("DevUid", mCurDevUid);
                bundle.putInt("ChanNo", mCurVideoPlayUtil.getChannel());
                bundle.putInt("StreamType", mCurVideoPlayUtil.getStreamType());
                LogUtils.i("replay uid[" + mCurDevUid + ":" + mCurVideoPlayUtil.getChannel() + ":" + mCurVideoPlayUtil.getStreamType() + "]");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * mBackClickFlag is set before this activity finishes itself to go to LoginActivity with
     * FromMain set.
     */
    private void onScanQR() {
        mBackClickFlag = true;
        Intent intent = new Intent(this, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("FromMain", true);
        intent.putExtras(bundle);
        startActivity(intent);

        finish();
    }

    private void onCaptureJpeg() {
        if (mCurVideoPlayUtil != null) {
            if (mCurVideoPlayUtil.getChannel() == 0xFFFF) {
                AppUtil.showToast(getString(R.string.invalid_channel));
                return;
            }

            if (mCurVideoPlayUtil.getStreamType() == 0) {
                AppUtil.showToast(getString(R.string.invalid_streamtype));
                return;
            }

            if (TextUtils.isEmpty(mCurDevUid)) {
                AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
                return;
            }

            if (CloudEyeAPP.getUserId(mCurDevUid) == 0) {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                return;
            }

            // The capture is only requested here. The window performs it, tagged with mCurDevName.
            mCurVideoPlayUtil.setCaptureJpeg(true, mCurDevName);
        }
    }

    private void onRecord() {
        // The config values are read under mLock4LocalConfigParam and the lock is released before
        // any UI work.
        CloudEyeAPP.mLock4LocalConfigParam.lock();
        int nDiskReservation = CloudEyeAPP.mLocalConfigParam.getDiskReservation();
        CloudEyeAPP.mLock4LocalConfigParam.unlock();
        // Recording is refused when the configured disk reservation exceeds the available SD
        // space. This check runs even when no window is selected.
        if (nDiskReservation > AppUtil.getSDAvailableSize()) {
            AppUtil.showToast(getString(R.string.SDAvailableSize_is_not_enough));
            return;
        }

        if (mCurVideoPlayUtil != null) {
            if (mCurVideoPlayUtil.getChannel() == 0xFFFF) {
                AppUtil.showToast(getString(R.string.invalid_channel));
                return;
            }

            if (mCurVideoPlayUtil.getStreamType() == 0) {
                AppUtil.showToast(getString(R.string.invalid_streamtype));
                return;
            }

            if (TextUtils.isEmpty(mCurDevUid)) {
                AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
                return;
            }

            if (CloudEyeAPP.getUserId(mCurDevUid) == 0) {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                return;
            }

            // Recording toggles. Stopping sends message 789 and starting sends message 787 to
            // mMainActivityHandler.
            if (mCurVideoPlayUtil.isRecord()) {
                mCurVideoPlayUtil.setRecord(false, "", 0);
                mCurVideoPlayUtil.setShowRecordBitMapFlag(false);
                mCurVideoPlayUtil.setHideRecordBitMapFlag(true);
                Message message = new Message();
                message.what = 789;
                mMainActivityHandler.sendMessage(message);
                LogUtils.i("stop record now");
            } else {
                CloudEyeAPP.mLock4LocalConfigParam.lock();
                int nRecordSegment = CloudEyeAPP.mLocalConfigParam.getRecordSegment();
                boolean videoLoopFlag = CloudEyeAPP.mLocalConfigParam.getVideoLoop() == 1;
                // The segment time is passed only when video looping is enabled. 0 is passed
                // otherwise.
                int nVideoSegmentTime = videoLoopFlag ? nRecordSegment : 0;
                CloudEyeAPP.mLock4LocalConfigParam.unlock();

                mCurVideoPlayUtil.setRecord(true, mCurDevName, nVideoSegmentTime);
                mCurVideoPlayUtil.setShowRecordBitMapFlag(true);
                mCurVideoPlayUtil.setHideRecordBitMapFlag(false);
                Message message = new Message();
                message.what = 787;
                mMainActivityHandler.sendMessage(message);
                LogUtils.i("start record now");
            }

        }
    }
}
