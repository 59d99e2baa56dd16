package com.ml.cloudEye4AIPlusEN;

import android.content.res.Configuration;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlusEN.adapter.ChannelAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.ChannelInfo;
import com.ml.cloudEye4AIPlusEN.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.VideoPlayUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    ImageView mImageRightUp, mImageLeftUp, mImageRightDown, mImageLeftDown, mImageRight,
            mImageUp, mImageLeft, mImageDown;
    ImageView mLike4LandscapeImageView, mAlarm4LandscapeImageView, mBack4LandscapeImageView,
            mTalk4LandscapeImageView, mSound4LandscapeImageView, mMultiScreen2LandImageView;
    VideoPlayUtil[] mVideoPlayUtils = new VideoPlayUtil[16];
    ImageView mBottom1ImageView, mSoundImageView, mTalkImageView, mPTZCtrlImageView;
    ChannelAdapter mChannelAdapter = null;
    long mCurHandle = 0;
    LinearLayout mPTZLayout, mRight4LandscapeLayout, mBottom4LandscapeLayout,
            mMidLayout, mBottomLayout, mSettingLinearLayout;
    MainActivityHandler mMainActivityHandler = new MainActivityHandler(this);
    GridView mLeftMenuGridView, mChannelGridView, mChannel4LandscapeGridView;
    RelativeLayout mTitleLayout;
    VideoPlayUtil mCurVideoPlayUtil = null, mPreVideoPlayUtil = null;
 
    boolean mClick4LandFlag = false;//false----hide    true-----show
    boolean mPTZopen = false;//false----hide    true-----show
    List<Integer> mChooseChannelList = new ArrayList<>();

    public void hidePTZ() {
        mPTZopen = false;//false----hide    true-----show
        mImageRightUp.setVisibility(View.GONE);
        mImageLeftUp.setVisibility(View.GONE);
        mImageRightDown.setVisibility(View.GONE);
        mImageLeftDown.setVisibility(View.GONE);
        mImageRight.setVisibility(View.GONE);
        mImageUp.setVisibility(View.GONE);
        mImageLeft.setVisibility(View.GONE);
        mImageDown.setVisibility(View.GONE);
        mPTZCtrlImageView.setBackgroundResource(R.mipmap.ptz_white_with_shadow);

        // With no window selected yet, window 0 becomes current and gets the red selected border,
        // so the touch listener below always has a target.
        if (null == mCurVideoPlayUtil) {
            mCurVideoPlayUtil = mVideoPlayUtils[0];
            mCurVideoPlayUtil.setBorderColor(getResources().getColor(R.color.red));
        }
        // Touch handling on the video is removed when PTZ is closed; showPTZ only enables focus
        // and does not reattach the listener.
        mCurVideoPlayUtil.setOnTouchListener(null);

        mTitleLayout.setVisibility(View.VISIBLE);
        mBottom1ImageView.setVisibility(View.VISIBLE);
        mMidLayout.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
        mPTZLayout.setVisibility(View.GONE);
    }

    public void showPTZ() {
        mPTZopen = true;//false----hide    true-----show
        mImageRightUp.setVisibility(View.VISIBLE);
        mImageLeftUp.setVisibility(View.VISIBLE);
        mImageRightDown.setVisibility(View.VISIBLE);
        mImageLeftDown.setVisibility(View.VISIBLE);
        mImageRight.setVisibility(View.VISIBLE);
        mImageUp.setVisibility(View.VISIBLE);
        mImageLeft.setVisibility(View.VISIBLE);
        mImageDown.setVisibility(View.VISIBLE);
        mPTZCtrlImageView.setBackgroundResource(R.mipmap.ptz_themecolor_with_shadow);

        // showPTZ assumes a current window exists; unlike hidePTZ it does not fall back to window
        // 0.
        mCurVideoPlayUtil.setFocusableInTouchMode(true);

        mTitleLayout.setVisibility(View.VISIBLE);
        // In PTZ mode the direction arrows replace the middle and top-bottom controls, while the
        // title and bottom bar stay visible.
        mBottom1ImageView.setVisibility(View.GONE);
        mMidLayout.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.VISIBLE);
        mPTZLayout.setVisibility(View.VISIBLE);
    }

    public void showLandView() {
        mRight4LandscapeLayout.setVisibility(View.VISIBLE);
        mBottom4LandscapeLayout.setVisibility(View.VISIBLE);
        mBack4LandscapeImageView.setVisibility(View.VISIBLE);
        mLike4LandscapeImageView.setVisibility(View.GONE);
        mAlarm4LandscapeImageView.setVisibility(View.GONE);
    }

    public void hideLandView() {
        mRight4LandscapeLayout.setVisibility(View.GONE);
        mBottom4LandscapeLayout.setVisibility(View.GONE);
        mBack4LandscapeImageView.setVisibility(View.GONE);
        mLike4LandscapeImageView.setVisibility(View.GONE);
        mAlarm4LandscapeImageView.setVisibility(View.GONE);

    }

    Runnable mHideMenuRunnable = new Runnable() {
        @Override
        public void run() {
            mSettingLinearLayout.setVisibility(View.GONE);
            mMultiScreen2LandImageView.setVisibility(View.GONE);
        }
    };

    /**
     * With bPXTZ true the settings bar is toggled, otherwise the multi-screen button is toggled;
     * the other control is always hidden. Showing a control schedules mHideMenuRunnable after 5000
     * ms, and hiding it by hand cancels that callback so it cannot fire later.
     */
    public void showFloatMenu4Portrait(boolean bPXTZ) {
        if (bPXTZ) {
            if (mMultiScreen2LandImageView.getVisibility() != View.GONE) {
                mMultiScreen2LandImageView.setVisibility(View.GONE);
            }

            if (mSettingLinearLayout.getVisibility() == View.GONE) {
                mSettingLinearLayout.setVisibility(View.VISIBLE);
                mMainActivityHandler.postDelayed(mHideMenuRunnable, 5000);
            } else {
                mSettingLinearLayout.setVisibility(View.GONE);
                mMainActivityHandler.removeCallbacks(mHideMenuRunnable);
            }
        } else {
            if (mSettingLinearLayout.getVisibility() != View.GONE) {
                mSettingLinearLayout.setVisibility(View.GONE);
            }

            if (mMultiScreen2LandImageView.getVisibility() == View.GONE) {
                mMultiScreen2LandImageView.setVisibility(View.VISIBLE);
                mMainActivityHandler.postDelayed(mHideMenuRunnable, 5000);
            } else {
                mMultiScreen2LandImageView.setVisibility(View.GONE);
                mMainActivityHandler.removeCallbacks(mHideMenuRunnable);
            }
        }
    }

    public void initLeftMenu() {
        // The icon and name arrays are paired by index and must keep the same length and order,
        // because the loop reads name[index] for each icon.
        int icno[] = {R.mipmap.liveview_remoteset, R.mipmap.liveview_localset,
                R.mipmap.liveview_file, R.mipmap.liveview_devicemanager,
                R.mipmap.liveview_pushset, R.mipmap.liveview_message,
                R.mipmap.liveview_help, R.mipmap.liveview_about};
        String name[] = {getString(R.string.remote_config_describe), getString(R.string.local_config_describe),
                getString(R.string.file_mamager_describe), getString(R.string.device_manager_describe)
                , getString(R.string.message_pull_config_describe), getString(R.string.message_manager_describe),
                getString(R.string.help_describe), getString(R.string.about_describe)};
        List<Map<String, Object>> menuFunctionList = new ArrayList<Map<String, Object>>();
        for (int index = 0; index < icno.length; index++) {
            Map<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("img", icno[index]);
            hashMap.put("text", name[index]);
            menuFunctionList.add(hashMap);
        }
        // The keys "img" and "text" map, in order, to the image and text views of item_main_left.
        String from[] = {"img", "text"};
        SimpleAdapter functionSimpleAdapter = new SimpleAdapter(this, menuFunctionList, R.layout.item_main_left,
                from, new int[]{R.id.main_left_img, R.id.main_left_text});
        mLeftMenuGridView.setAdapter(functionSimpleAdapter);
        mLeftMenuGridView.setOnItemClickListener(this);
    }

    /**
     * Builds channels 1..nChanNum for the portrait grid, highlighted from mChooseChannelList. The
     * portrait and landscape builders each replace mChannelAdapter, so only the grid built last
     * gets later refreshes.
     */
    public void initChannelView4Portrait(int nChanNum, final String Uid) {
        List<ChannelInfo> channelList = new ArrayList<>();
        for (int index = 0; index < nChanNum; index++) {
            ChannelInfo channelInfo = new ChannelInfo();
            // Channel numbers are 1-based, so grid position p means channel p + 1.
            channelInfo.setChannel(index + 1);
            channelInfo.setSelect(false);
            channelList.add(channelInfo);
        }
        mChannelAdapter = new ChannelAdapter(this, channelList);
        mChannelGridView.setAdapter(mChannelAdapter);

        mChannelAdapter.refresh(mChooseChannelList);

        mChannelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long hUserId = CloudEyeAPP.getUserId(Uid);
                mCurHandle = hUserId;

                // A handle of 0 means the device has no live login, so nothing is stopped or
                // started and the channel list stays unchanged.
                if (0 == hUserId) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    return;
                }
                //判断当前通道是否已经在播放
                for (int index = 0; index < mVideoPlayUtils.length; index++) {
                    // Each channel may play in only one window at a time, so a tap on a channel
                    // already shown in any of the 16 windows is refused before the current window
                    // is touched.
                    if (mVideoPlayUtils[index].getChannel() == (position + 1)) {
                        AppUtil.showToast("CH" + (position + 1) + " " + getString(R.string.channel_is_playing));
                        return;
                    }
                }

                // 65535 marks a window with no channel; any other value is a 1-based channel
                // number that this window is currently streaming.
                if (mCurVideoPlayUtil.getChannel() != 65535) {
                    // Removing by Integer.valueOf drops the channel number itself, not the entry
                    // at that list index.
                    mChooseChannelList.remove(Integer.valueOf(mCurVideoPlayUtil.getChannel()));

                    int nStopChanNum = mCurVideoPlayUtil.getChannel();
                    // The window is marked empty before stopRealPlay so that stream data for the
                    // old channel no longer matches this window while it is being torn down.
                    mCurVideoPlayUtil.setChannel(65535);
                    mCurVideoPlayUtil.cleanBuf();
                    stopRealPlay(hUserId, nStopChanNum, mCurVideoPlayUtil.getStreamType());

                    if (mCurVideoPlayUtil.isRecord()) {
                        mCurVideoPlayUtil.setRecord(false, "", 0);
                        mCurVideoPlayUtil.setShowRecordBitMapFlag(false);
                        mCurVideoPlayUtil.setHideRecordBitMapFlag(true);
                        Message message = new Message();
                        // Message 789 asks the handler to refresh the record indicator after
                        // recording in this window was forced off.
                        message.what = 789;
                        mMainActivityHandler.sendMessage(message);
                    }

                    if (mCurVideoPlayUtil.getPlayAudio()) {
                        // Audio and talk are per window but the app-wide flags mirror only the
                        // current window, so both must be cleared together with the window's own
                        // state.
                        CloudEyeAPP.mAudioPlayFlag = false;
                        mCurVideoPlayUtil.setPlayAudio(false);
                        mSoundImageView.setBackgroundResource(R.mipmap.adjust_sound);
                        mSound4LandscapeImageView.setBackgroundResource(R.mipmap.adjust_sound);
                    }

                    if (mCurVideoPlayUtil.getTalk()) {
                        stopTalk(hUserId, nStopChanNum);
                        CloudEyeAPP.mAudioRecordFlag = false;
                        mCurVideoPlayUtil.setTalk(false);
                        mTalkImageView.setBackgroundResource(R.mipmap.talkwhite);
                        mTalk4LandscapeImageView.setBackgroundResource(R.mipmap.talkwhite);
                    }
                }

                // mChooseChannelList must hold exactly the channels playing in windows, because
                // the adapter highlights from it and the tap check above relies on the windows
                // agreeing with it.
                mChooseChannelList.add(position + 1);

                mCurVideoPlayUtil.setChannel(position + 1);
                // Every newly chosen channel starts on stream type 2; a stream type of 0 is not
                // counted as playing by getChooseVideoChannelList.
                mCurVideoPlayUtil.setStreamType(2);
                mChannelAdapter.refresh(mChooseChannelList);

                // Toggling to INVISIBLE and back makes the window redraw, so the frame from the
                // previous channel does not linger.
                if (mCurVideoPlayUtil.getVisibility() == View.VISIBLE) {
                    mCurVideoPlayUtil.setVisibility(View.INVISIBLE);
                    mCurVideoPlayUtil.setVisibility(View.VISIBLE);
                }

                // These three flags put the window into its waiting-for-first-frame state; they
                // are reversed below if starting the stream fails.
                mCurVideoPlayUtil.setEnableProgressBarFlag(true);
                mCurVideoPlayUtil.setDisableProgressBarFlag(false);
                mCurVideoPlayUtil.setFirstReceiveStreamFlag(false);

                // The stream callback is registered for this handle before playback starts, so the
                // first frames have somewhere to go.
                CloudEyeAPI.SetStreamDataCallBack(MainActivity.this, hUserId);
                // A failed start is retried once. The retry's result is ignored and the failure is
                // reported anyway, so the progress bar and toast show failure even if the retry
                // succeeds.
                if (!startRealPlay(hUserId, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(),
                        1, false, Uid)) {
                    startRealPlay(hUserId, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(),
                            1, false, Uid);

                    mCurVideoPlayUtil.setEnableProgressBarFlag(false);
                    mCurVideoPlayUtil.setDisableProgressBarFlag(true);
                    mCurVideoPlayUtil.setFirstReceiveStreamFlag(true);
                    AppUtil.showToast(getString(R.string.start_realplay_failed));
                }
            }
        });
    }

    /**
     * Landscape counterpart of initChannelView4Portrait, bound to mChannel4LandscapeGridView with
     * the same tap handling.
     */
    public void initChannelView4Landscape(int nChanNum, final String Uid) {
        List<ChannelInfo> channelList = new ArrayList<>();
        for (int index = 0; index < nChanNum; index++) {
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.setChannel(index + 1);
            channelInfo.setSelect(false);
            channelList.add(channelInfo);
        }
        mChannelAdapter = new ChannelAdapter(this, channelList);
        mChannel4LandscapeGridView.setAdapter(mChannelAdapter);

        mChannelAdapter.refresh(mChooseChannelList);

        mChannel4LandscapeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long hUserId = CloudEyeAPP.getUserId(Uid);
                mCurHandle = hUserId;

                if (0 == hUserId) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    return;
                }

                //判断当前通道是否已经在播放
                for (int index = 0; index < mVideoPlayUtils.length; index++) {
                    if (mVideoPlayUtils[index].getChannel() == (position + 1)) {
                        AppUtil.showToast("CH" + (position + 1) + " " + getString(R.string.channel_is_playing));
                        return;
                    }
                }

                // Same teardown as the portrait handler: clear the old channel, stop its stream,
                // and switch off recording, audio and talk before the new channel is assigned.
                if (mCurVideoPlayUtil.getChannel() != 65535) {
                    mChooseChannelList.remove(Integer.valueOf(mCurVideoPlayUtil.getChannel()));

                    int nStopChanNum = mCurVideoPlayUtil.getChannel();
                    mCurVideoPlayUtil.setChannel(65535);

                    mCurVideoPlayUtil.cleanBuf();
                    stopRealPlay(hUserId, nStopChanNum, mCurVideoPlayUtil.getStreamType());

                    if (mCurVideoPlayUtil.isRecord()) {
                        mCurVideoPlayUtil.setRecord(false, "", 0);
                        mCurVideoPlayUtil.setShowRecordBitMapFlag(false);
                        mCurVideoPlayUtil.setHideRecordBitMapFlag(true);
                        Message message = new Message();
                        message.what = 789;
                        mMainActivityHandler.sendMessage(message);
                    }

                    if (mCurVideoPlayUtil.getPlayAudio()) {
                        CloudEyeAPP.mAudioPlayFlag = false;
                        mCurVideoPlayUtil.setPlayAudio(false);
                        mSoundImageView.setBackgroundResource(R.mipmap.adjust_sound);
                        mSound4LandscapeImageView.setBackgroundResource(R.mipmap.adjust_sound);
                    }

                    if (mCurVideoPlayUtil.getTalk()) {
                        stopTalk(hUserId, nStopChanNum);
                        CloudEyeAPP.mAudioRecordFlag = false;
                        mCurVideoPlayUtil.setTalk(false);
                        mTalkImageView.setBackgroundResource(R.mipmap.talkwhite);
                        mTalk4LandscapeImageView.setBackgroundResource(R.mipmap.talkwhite);
                    }
                }

                mChooseChannelList.add(position + 1);

                mCurVideoPlayUtil.setChannel(position + 1);
                mCurVideoPlayUtil.setStreamType(2);
                mChannelAdapter.refresh(mChooseChannelList);

                if (mCurVideoPlayUtil.getVisibility() == View.VISIBLE) {
                    mCurVideoPlayUtil.setVisibility(View.INVISIBLE);
                    mCurVideoPlayUtil.setVisibility(View.VISIBLE);
                }

                mCurVideoPlayUtil.setEnableProgressBarFlag(true);
                mCurVideoPlayUtil.setDisableProgressBarFlag(false);
                mCurVideoPlayUtil.setFirstReceiveStreamFlag(false);

                CloudEyeAPI.SetStreamDataCallBack(MainActivity.this, hUserId);
                // Failure handling mirrors the portrait handler: one retry whose result is
                // ignored, then the window is shown as failed.
                if (!startRealPlay(hUserId, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(),
                        1, false, Uid)) {
                    startRealPlay(hUserId, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(),
                            1, false, Uid);

                    mCurVideoPlayUtil.setEnableProgressBarFlag(false);
                    mCurVideoPlayUtil.setDisableProgressBarFlag(true);
                    mCurVideoPlayUtil.setFirstReceiveStreamFlag(true);
                    AppUtil.showToast(getString(R.string.start_realplay_failed));
                }
            }
        });
    }

    public boolean isValidDev4LoginMap(String string4DevUid) {
        // Reads mLoginMap under its own lock so the lookup does not race with other threads that
        // update the map.
        synchronized (CloudEyeAPP.mLoginMap) {
            DeviceLoginInfo deviceLoginInfo = CloudEyeAPP.mLoginMap.get(string4DevUid);
            if (null == deviceLoginInfo) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Rebuilds mChooseChannelList from the windows that are visible in a splitScreenNum x
     * splitScreenNum layout, e.g. 3 gives the first 9 windows. A window counts only if it has a
     * channel and a stream type other than 0. The returned list is the shared field itself, not a
     * copy.
     */
    public List<Integer> getChooseVideoChannelList(int splitScreenNum) {
        int nWindowNum = splitScreenNum * splitScreenNum;
        mChooseChannelList.clear();
        if (splitScreenNum == 1) {
            //只有一路视频，通道那块直接就cur
            mCurVideoPlayUtil = mVideoPlayUtils[0];
            if (mVideoPlayUtils[0].getChannel() != 65535 &&
                    mVideoPlayUtils[0].getStreamType() != 0) {
                mChooseChannelList.add(mVideoPlayUtils[0].getChannel());
            }
        } else {
            int index = 0;
            for (index = 0; index < mVideoPlayUtils.length; index++) {
                if (index < nWindowNum) {
                    if (mVideoPlayUtils[index].getChannel() != 65535 &&
                            mVideoPlayUtils[index].getStreamType() != 0) {
                        mChooseChannelList.add(mVideoPlayUtils[index].getChannel());
                    }
                } else {
                    break;
                }
            }
        }
        return mChooseChannelList;
    }

    /**
     * Same as getChooseVideoChannelList, except single-screen mode reports the current window
     * instead of resetting to window 0, and a null current window yields an empty list.
     */
    public List<Integer> getChooseVideoChannelListV2(int splitScreenNum) {
        int nWindowNum = splitScreenNum * splitScreenNum;
        mChooseChannelList.clear();
        if (splitScreenNum == 1) {
            //只有一路视频，通道那块直接就cur
            if (mCurVideoPlayUtil != null &&
                    mCurVideoPlayUtil.getChannel() != 65535 &&
                    mCurVideoPlayUtil.getStreamType() != 0) {
                mChooseChannelList.add(mCurVideoPlayUtil.getChannel());
            }
        } else {
            int index = 0;
            for (index = 0; index < mVideoPlayUtils.length; index++) {
                if (index < nWindowNum) {
                    if (mVideoPlayUtils[index].getChannel() != 65535 &&
                            mVideoPlayUtils[index].getStreamType() != 0) {
                        mChooseChannelList.add(mVideoPlayUtils[index].getChannel());
                    }
                } else {
                    break;
                }
            }
        }
        return mChooseChannelList;
    }

    public void onOneClick(int playNo) {
        int talkThemeIcon = R.mipmap.talk_themecolor;
        int audioThemeIcon = R.mipmap.audio_themecolor;

        // One tap toggles different menus depending on orientation. Portrait toggles a floating
        // menu that hides itself after 5 s. Landscape flips the overlay and mClick4LandFlag
        // together.
        int nOrientation = getResources().getConfiguration().orientation;
        if (nOrientation == Configuration.ORIENTATION_PORTRAIT) {//================== now is portrait

            LogUtils.i("Portrait");

            if (CloudEyeAPP.mSplitScreenNum == 1) {
                showFloatMenu4Portrait(true);//只有单分屏的时候才需要展开所以菜单
            } else {
                showFloatMenu4Portrait(false);
            }
        } else if (nOrientation == Configuration.ORIENTATION_LANDSCAPE) {//================== now is landscape

            LogUtils.i("Landscape");

            if (!mClick4LandFlag) {
                showLandView();
            } else {
                hideLandView();
            }

            mClick4LandFlag = !mClick4LandFlag;
        }

        // Every window is reset to the unselected colour first, so that only the current window
        // ends with the red border.
        for (int index = 0; index < mVideoPlayUtils.length; index++) {
            mVideoPlayUtils[index].setBorderColor(getResources().getColor(R.color.lan_s));
        }

        // Tapping the current window only restores its red border. Tapping another window makes it
        // current and syncs the app-wide audio and talk flags and icons with that window's state.
        if (mVideoPlayUtils[playNo] == mCurVideoPlayUtil) {
            mVideoPlayUtils[playNo].setBorderColor(getResources().getColor(R.color.red));
        } else {
            // The previously current window is kept in mPreVideoPlayUtil before the switch.
            mPreVideoPlayUtil = mCurVideoPlayUtil;
            mCurVideoPlayUtil = mVideoPlayUtils[playNo];
            mCurVideoPlayUtil.setBorderColor(getResources().getColor(R.color.red));
            CloudEyeAPP.mAudioPlayFlag = mCurVideoPlayUtil.getPlayAudio();
            mSoundImageView.setBackgroundResource(mCurVideoPlayUtil.getPlayAudio() ?
                    audioThemeIcon : R.mipmap.adjust_sound);
            mSound4LandscapeImageView.setBackgroundResource(!mCurVideoPlayUtil.getPlayAudio() ?
                    R.mipmap.adjust_sound : audioThemeIcon);
            CloudEyeAPP.mAudioRecordFlag = mCurVideoPlayUtil.getTalk();
            mTalkImageView.setBackgroundResource(mCurVideoPlayUtil.getTalk() ?
                    talkThemeIcon : R.mipmap.talkwhite);
            mTalk4LandscapeImageView.setBackgroundResource(!mCurVideoPlayUtil.getTalk() ?
                    R.mipmap.talkwhite : talkThemeIcon);
        }
    }
}
