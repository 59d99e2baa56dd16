/*
 * Runs the live-preview screen: a title fragment wrapping a content fragment, plus a video-play
 * fragment handed in through setVideoPlayFragment. The current device, handle, split mode and
 * selection live in the presenter from creatPersenter. handleMessage is the hub that routes
 * Message codes either to a fragment or to a local handler. Light and color requests go out
 * through CloudEyeAPI, and a successful send stores its sequence number in the presenter with the
 * opt code of the handleMessage case that parses the reply. onResume builds threads and listeners,
 * myPause saves the open channels and releases them, and RefreshDevReceiver chooses what to show
 * on notify_update_device.
 */
package com.ml.cloudEye4AIPlusEN.activity2;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivityRunnableThead;
import com.ml.cloudEye4AIPlusEN.LoginActivity;
import com.ml.cloudEye4AIPlusEN.MainActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity.AboutActivity;
import com.ml.cloudEye4AIPlusEN.activity.DeviceManageActivity2;
import com.ml.cloudEye4AIPlusEN.activity.FaceCompareActivity;
import com.ml.cloudEye4AIPlusEN.activity.FaceDetectionActivity;
import com.ml.cloudEye4AIPlusEN.activity.ReplayActivity;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.application.ThreadPoolManager;
import com.ml.cloudEye4AIPlusEN.controller.LiveDataBusController;
import com.ml.cloudEye4AIPlusEN.fragment.MainContentFragment;
import com.ml.cloudEye4AIPlusEN.fragment.TitleFragment;
import com.ml.cloudEye4AIPlusEN.fragment.VideoPlayFragment;
import com.ml.cloudEye4AIPlusEN.model.ChannelInfo;
import com.ml.cloudEye4AIPlusEN.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.GetColor;
import com.ml.cloudEye4AIPlusEN.model.GetColorRes;
import com.ml.cloudEye4AIPlusEN.model.PreOpenChannel;
import com.ml.cloudEye4AIPlusEN.model.Reconnect4RealPlayParam;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlusEN.model.SetColor;
import com.ml.cloudEye4AIPlusEN.model.TranControlParam;
import com.ml.cloudEye4AIPlusEN.presenter.MainActivityPersenter;
import com.ml.cloudEye4AIPlusEN.smartConfig2.BinaryDataParam;
import com.ml.cloudEye4AIPlusEN.smartConfig2.LightParam4NVR;
import com.ml.cloudEye4AIPlusEN.smartConfig2.LightSupport4NVR;
import com.ml.cloudEye4AIPlusEN.smartconfig.LightSupport;
import com.ml.cloudEye4AIPlusEN.smartconfig.TransControlV4Param;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.AudioPlayUtil;
import com.ml.cloudEye4AIPlusEN.utils.AudioRecordUtil;
import com.ml.cloudEye4AIPlusEN.utils.FragmentCheckUtil;
import com.ml.cloudEye4AIPlusEN.utils.InternalMessageTypeUtil;
import com.ml.cloudEye4AIPlusEN.utils.MainActivity2Utils;
import com.ml.cloudEye4AIPlusEN.utils.NetworkUtil;
import com.ml.cloudEye4AIPlusEN.utils.SharedPreferencesUtil;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.ml.cloudEye4AIPlusEN.views.VideoViewLayout;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 主界面
 */

public class MainActivity2 extends BaseFragmentActivity<MainActivityPersenter> implements LiveDataBusController.LiveDataBusCallBack {

    private static final String TAG = MainActivity2.class.getSimpleName();

    /**
     * One instance is reused. myPause submits this same object to the long thread pool on each
     * pause, and its run clears the entry flags, stops the decoding, response and reconnect
     * threads, then broadcasts notify_release_succeed.
     */
    ReleaseRunnable mReleaseRunnable = new ReleaseRunnable();

    /**
     * Created lazily by startDecoderThread and set back to null by stopDecoderThread. The getters
     * below, onTalk, onPreviewAudio and stopAll may therefore see null between a release and the
     * next resume, and each use in this class checks for null first.
     */
    AudioPlayUtil mAudioPlayUtil = null;
    AudioRecordUtil mAudioRecordUtil = null;

    //表示从报警模块过来
    public boolean mFromAlarmModel = false;

    //表示从点击设备管理模块过来
    public boolean mFromDeviceManagerModel = false;

    /**
     * Channel to open when started from an alarm notice. It stays 65535 unless the FromNotice
     * extra is true, and 65535 is the channel value the rest of this class rejects with the
     * invalid_channel notice.
     */
    public int mChanNo4FromAlarmModel = 65535;

    /**
     * Registered in onResume only while null, and set back to null wherever it is unregistered
     * (myPause, onDestroy), so the two paths never unregister the same receiver twice.
     */
    private RefreshDevReceiver mRefreshDevReceiver;//刷新设备列表Receiver

    /**
     * Device uids taken from the DevUid extra; Bundle.getString yields null when the key is
     * absent. ReleaseRunnable resets both to empty after each pause.
     */
    public String mUid4FromAlarmModel = "";
    public String mUid4FromDeviceManagerModel = "";

    private TitleFragment mTitleFragment;

    private MainContentFragment mMainContentFragment;

    /**
     * Not created in this class. Only setVideoPlayFragment assigns it, so until then every video
     * operation here is skipped by its null or FragmentCheckUtil check.
     */
    private VideoPlayFragment mVideoPlayFragment;

    /**
     * Watches the system auto-rotate setting while resumed. onResume makes it when null, and
     * myPause and onDestroy stop it and set it back to null.
     */
    private RotationObserver mRotationObserver;

    /**
     * True from the end of onCreate until the first onResume. That resume uses it to apply the
     * landscape layout once, because onConfigurationChanged is not called for the orientation an
     * activity starts in.
     */
    boolean isOnCreate = false;

    /**
     * Guard for the setup block in onResume. In this class only myPause sets it back to false, so
     * a resume that follows a pause without myPause skips the setup and keeps the threads already
     * running.
     */
    boolean mResumeFlag = false;

    /**
     * Busy flag for light requests. onGetLight, onGetLight4NVR, onSetLight and onSetLight4NVR set
     * it when they send. A failed send, the light reply handlers, the 1283 to 1285 results,
     * onResume and myPause clear it. While it is true, messages 38 and 1282 only show the
     * please-wait notice.
     */
    boolean  mCanDoFlag = false;

    /**
     * Supported light types from the last ability reply (message 36). Each such reply replaces the
     * list, and it is handed with the attribute data of message 39 to the light settings panel. It
     * is null until the first ability reply.
     */
    ArrayList<String> mLightTypeLists = null;


    /**
     * Null before startDecoderThread runs and after stopDecoderThread; the same holds for
     * getAudioRecordUtil.
     */
    public AudioPlayUtil getAudioPlayUtil(){
        return mAudioPlayUtil;
    }

    public AudioRecordUtil getAudioRecordUtil(){
        return mAudioRecordUtil;
    }

    /**
     * Asks the presenter to recompute the channels on screen. With no presenter it returns a new
     * empty list, not null.
     */
    public List<ChannelInfo> upDataNowShowVideoChannel(){
        if(mPersenter != null){
            return mPersenter.upDataNowShowVideoChannel();
        } else {
            return new ArrayList<ChannelInfo>();
        }
    }

    /**
     * Unlike the list getters around it, this returns null when there is no presenter, so callers
     * must check.
     */
    public LinkedHashMap<Integer, ChannelInfo> getChannelList(){
        if(mPersenter != null){
            return mPersenter.getmChannelMap();
        } else {
            return null;
        }
    }

    /**
     * Falls back to ONE_SCREEN without a presenter. Elsewhere in this class ONE_SCREEN goes with
     * CloudEyeAPP.mSplitScreenNum 1 and FOUR_SCREEN with 2, and the window count is the square, so
     * 2 gives 4 windows.
     */
    public MainActivityPersenter.SpliScreen getmNowShowVideoNumModel(){
        if(mPersenter != null){
            return mPersenter.getmNowShowVideoNumModel();
        } else {
            return MainActivityPersenter.SpliScreen.ONE_SCREEN;
        }
    }

    /**
     * Reads the old mode before storing the new one so updataNowShowVideoNumModel can hand both to
     * the video fragment. setOnlyNowShowVideoNumModel changes the mode without that notification.
     */
    public void setmNowShowVideoNumModel(MainActivityPersenter.SpliScreen mNowShowVideoNum){
        MainActivityPersenter.SpliScreen oldVideoNum = mPersenter.getmNowShowVideoNumModel();
        if(mPersenter != null){
            mPersenter.setmNowShowVideoNumModel(mNowShowVideoNum);
            updataNowShowVideoNumModel(oldVideoNum,mNowShowVideoNum);
        }
    }

    /**
     * Stores the mode only. It sends no fragment message and does not touch
     * CloudEyeAPP.mSplitScreenNum or mPreSplitScreenNum, so callers such as onSwitchDev set
     * mSplitScreenNum themselves right before calling it.
     */
    public void setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen mNowShowVideoNum){
        if(mPersenter != null){
            mPersenter.setmNowShowVideoNumModel(mNowShowVideoNum);
        }
    }

    /**
     * Runs only when the video fragment is added and the current uid has a device record. It
     * stores the old and new modes as ints in CloudEyeAPP.mPreSplitScreenNum and mSplitScreenNum.
     * It then sends NOW_SHOW_VIDEO_NUMMODEL_CHANGE with arg1 old and arg2 new, and refreshes the
     * channel list when the content fragment is added.
     */
    private void updataNowShowVideoNumModel(MainActivityPersenter.SpliScreen mOldShowVideoNum,MainActivityPersenter.SpliScreen mNewShowVideoNum){
        if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(this.getCurDevUid());
            if(deviceRecord != null){
                // These two values are app-wide. myPause and the exit prompt later save
                // mSplitScreenNum into the pre-open record, and onSwitchDev squares it to get the
                // window count.
                CloudEyeAPP.mPreSplitScreenNum = MainActivity2Utils.enumSpliScreenToRanksInt(mOldShowVideoNum);
                CloudEyeAPP.mSplitScreenNum = MainActivity2Utils.enumSpliScreenToRanksInt(mNewShowVideoNum);
                mVideoPlayFragment.handleMessage(Message.obtain(null, InternalMessageTypeUtil.NOW_SHOW_VIDEO_NUMMODEL_CHANGE, MainActivity2Utils.enumSpliScreenToRanksInt(mOldShowVideoNum), MainActivity2Utils.enumSpliScreenToRanksInt(mNewShowVideoNum)));
                if(FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)){
                    mMainContentFragment.handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
                }
                upDataNowShowVideoChannel();
            }
        }
    }

    public List<ChannelInfo> getmNowShowVideoChannel(){
        if(mPersenter != null){
            return mPersenter.getmNowShowVideoChannel();
        } else {
            return new ArrayList<ChannelInfo>();
        }
    }

    /**
     * Defaults to {-1, -1} without a presenter. JumpRecordActivity reads element 0 as the selected
     * channel and refuses values of 1024 or more.
     */
    public int[] getNowSelectVideoIndex(){
        if(mPersenter != null){
            return mPersenter.getNowSelectVideoIndex();
        } else {
            return new int[]{-1,-1};
        }
    }

    public void setNowSelectVideoIndex(int mNowSelectVideoIndex[]){
        if(mPersenter != null){
            mPersenter.setNowSelectVideoIndex(mNowSelectVideoIndex);
        }
    }

    /**
     * Channel form of the setter, called after the grid changes with the channel of the current
     * window layout.
     */
    public void setNowSelectVideoIndex(int channel){
        if(mPersenter != null){
            mPersenter.setNowSelectVideoIndex(channel);
        }
    }

    private void updataNowSelectVideo(int mNowSelectVideoIndex){
        if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
            mVideoPlayFragment.handleMessage(Message.obtain(null,InternalMessageTypeUtil.NOW_SHOW_VIDEO_SELECT_CHANGE_FROM_GRID,mNowSelectVideoIndex,0));
        }
    }

    /**
     * Empty string when there is no presenter. Callers treat an empty name or uid as no open
     * device through TextUtils.isEmpty.
     */
    public String getCurDevName(){
        if (mPersenter == null) {
            return "";
        } else {
            return mPersenter.getCurDevName();
        }
    }

    public void setCurDevName(String mCurDevName){
        if(mPersenter != null){
            mPersenter.setCurDevName(mCurDevName);
        }
    }

    public String getCurDevUid(){
        if (mPersenter == null) {
            return "";
        } else {
            return mPersenter.getCurDevUid();
        }
    }

    public void setCurDevUid(String mCurDevUid){
        if(mPersenter != null){
            mPersenter.setCurDevUid(mCurDevUid);
        }
    }

    /**
     * 0 without a presenter. A handle of 0 is the offline case for JumpFaceScreen,
     * JumpFaceCompare, onPreviewAudio, onSetColor's target and stopAll, which all read this stored
     * value instead of asking CloudEyeAPP.getUserId again.
     */
    public long getCurHandle(){
        if (mPersenter == null) {
            return 0;
        } else {
            return mPersenter.getCurHandle();
        }
    }

    /**
     * In this class only JumpRecordActivity stores a handle here. It copies CloudEyeAPP.getUserId
     * for the current uid, even when that is 0.
     */
    public void setCurHandle(long mCurHandle){
        if(mPersenter != null){
             mPersenter.setCurHandle(mCurHandle);
        }
    }

    /**
     * Supplies the presenter that holds the state behind the getters and setters above.
     */
    @Override
    public MainActivityPersenter creatPersenter() {
        return new MainActivityPersenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the LiveDataBusController under the key MainActivity2; onDestroy removes
        // the same key and instance.
        LiveDataBusController.getInstance().addRegister("MainActivity2", this,null);
        setContentView(R.layout.activity_main2);
        // Reads the launch extras. Missing booleans read as false and a missing ChanNo as 0, so
        // the alarm and device-manager fields only change when their own flag is set.
        Bundle mainActivityParam = null;
        Intent intent = getIntent();
        if(intent != null){
            mainActivityParam = intent.getExtras();
        }
        if(mainActivityParam != null){
            mFromAlarmModel = mainActivityParam.getBoolean("FromNotice");
            mFromDeviceManagerModel = mainActivityParam.getBoolean("FromDevManager");
            if(mFromAlarmModel){
                mUid4FromAlarmModel = mainActivityParam.getString("DevUid");
                mChanNo4FromAlarmModel = mainActivityParam.getInt("ChanNo");
            }
            if(mFromDeviceManagerModel){
                mUid4FromDeviceManagerModel = mainActivityParam.getString("DevUid");
            }
        }
        // The SDK exception callback goes to the newest main screen, so a screen made again after
        // finish() gets the exceptions instead of the destroyed one.
        CloudEyeAPP.mCallExceptionCallBack = true;
        CloudEyeAPI.SetExceptionHandleCallBack(this);
        // The title fragment is the only one added to R.id.main_content. The content fragment is
        // handed to it with the tag MainContentFragment rather than added here.
        mTitleFragment = new TitleFragment();
        mMainContentFragment = new MainContentFragment();
        mTitleFragment.setInitTitle(R.mipmap.qrcode_themecolor,getResources().getString(R.string.live_describe),getResources().getString(R.string.ptz_preset_set));
        mTitleFragment.setContentFragment(mMainContentFragment,"MainContentFragment");
        addFragment(mTitleFragment,R.id.main_content,"TitleFragment");
        isOnCreate = true;
        // CloudEyeAPP.mDownDeviceFlag is app-wide, so the device list is downloaded once per
        // process even when this screen is created again.
        if(!CloudEyeAPP.mDownDeviceFlag){
            CloudEyeAPP.mDownDeviceFlag = true;
            CloudEyeAPP.downDeviceList();
        }
    }



    /**
     * May return null when there is no presenter; onResume falls back to a new Handler in that
     * case.
     */
    public Handler getMainActivityHandler(){
        if(mPersenter == null){
            return null;
        } else {
            return mPersenter.getMainActivityHandler();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume, even when the guard below skips setup, so a light reply lost
        // while away cannot keep messages 38 and 1282 blocked.
        mCanDoFlag = false;
        if(!mResumeFlag){
            mResumeFlag = true;
            LogUtils.e("==onResume====");
            if(FragmentCheckUtil.checkFragmentIsNoNull(mMainContentFragment)){
                mMainContentFragment.resetButton();
            }
            // The receiver listens for three custom actions and for ACTION_CLOSE_SYSTEM_DIALOGS,
            // which it inspects for the Home and recent-apps reasons.
            if (mRefreshDevReceiver == null) {
                mRefreshDevReceiver = new RefreshDevReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("notify_update_device");
                intentFilter.addAction("notify_pre_device");
                intentFilter.addAction("notify_next_device");
                intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                registerReceiver(mRefreshDevReceiver, intentFilter);
            }
            if (isOnCreate) {
                isOnCreate = false;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    resetView(false);
                }
            }

            // Starts decoding and creates the audio play and record helpers before the presenter's
            // onResume and the fragment start-up below.
            startDecoderThread();
            CloudEyeAPP.mShowUpdateFlag = false;
            mPersenter.onResume();
            // myPause nulls the observer, so a new one is created for each resumed period.
            if (mRotationObserver == null) {
                mRotationObserver = new RotationObserver(new Handler());
            }
            mRotationObserver.startObserver();
            // Applies the current auto-rotate setting now; the observer only reacts to later
            // changes.
            setScreenOrientation();
            // A preview uid containing a colon schedules a notify_update_device broadcast 1500 ms
            // later. The receiver registered above then handles that broadcast.
            if (!TextUtils.isEmpty(CloudEyeAPP.mUid4Preview) && CloudEyeAPP.mUid4Preview.contains(":")) {
                (getMainActivityHandler() == null ? new Handler() : getMainActivityHandler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setAction("notify_update_device");
                        sendBroadcast(intent); // 发送广播，通知主页面刷新设备列表
                    }
                }, 1500);
            }
            // Start-up chain for the video fragment. Each from* call returns true when it has
            // opened something, and the first true stops the chain. The order is alarm, device
            // manager, other activity, saved pre-open channels, then fromDefault.
            if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
                mVideoPlayFragment.setAllowReadSaveData(true);
                mVideoPlayFragment.startReconnectThread();
                boolean isOK = false;

                mVideoPlayFragment.loadProgreebar();
                if (!isOK) {
                    isOK = mVideoPlayFragment.fromAlarm(mFromAlarmModel, mUid4FromAlarmModel, mChanNo4FromAlarmModel);
                }

                if (!isOK) {
                    isOK = mVideoPlayFragment.fromDeviceManager(mFromDeviceManagerModel, mUid4FromDeviceManagerModel);
                }

                if (!isOK) {
                    isOK = mVideoPlayFragment.fromOtherActivity();
                }

                if (!isOK) {
                    isOK = mVideoPlayFragment.fromPreOpen();
                }

                if (!isOK) {
                    mVideoPlayFragment.fromDefault();
                }
            }

            // The update check runs only when a handler exists and no APK download is active. A
            // network state of -1 only shows the check-network notice. Otherwise it calls
            // getAPKURIV2 when AppUtil.isChina() is true and getAPKURIV1 when it is false.
            if (getMainActivityHandler() != null && !AboutActivity.mDownloadAPKFlag) {
                /**自动检测更新*/
                final View bottom1ImageView = getBottom1ImageView();
                if (bottom1ImageView != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (NetworkUtil.getNetWorkState(MainActivity2.this) == -1) {
                                AppUtil.showToast(getString(R.string.please_check_network_isavailable));
                            } else {
                                CloudEyeAPP.mShowUpdateFlag = false;
                                if (AppUtil.isChina()) {
                                    AboutActivity.getAPKURIV2(MainActivity2.this, getMainActivityHandler(), bottom1ImageView, 1);
                                } else {
                                    AboutActivity.getAPKURIV1(MainActivity2.this, getMainActivityHandler(), bottom1ImageView, 1);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Null unless the content fragment is added, which makes onResume skip the update check.
     */
    View getBottom1ImageView(){
        if(FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)){
            return mMainContentFragment.getBottom1ImageView();
        } else {
            return null;
        }
    }

    /**
     * Teardown runs in this order: flags, presenter pause, receiver, single-view exit, scale reset
     * and fragment save, the pre-open record, then the threaded release and the rotation observer.
     */
    public void myPause(){
        LogUtils.e("==onPause====");
        // myPause is the real teardown, used by Home, jumps and message MAIN2_ONPAUSE. It clears the
        // resume guard so the next onResume runs its setup again.
        mResumeFlag = false;
        // mLogin2Preview is cleared so a later notify_update_device broadcast takes the receiver's
        // pre-open or default branch instead of its preview branch.
        mCanDoFlag = false;
        CloudEyeAPP.mShowUpdateFlag = true;
        CloudEyeAPP.mLogin2Preview = false;
        // Only the name is cleared here. The uid stays, because it is saved below as the device to
        // reopen.
        setCurDevName("");
        mPersenter.onPause();
        if (mRefreshDevReceiver != null) {
            unregisterReceiver(mRefreshDevReceiver);
            mRefreshDevReceiver = null;
        }
        // Leaves the double-click single-window view before the scale data is cleared and
        // saveRelease runs.
        if (getDoubleClickSingleView() && mVideoPlayFragment != null) {
            mVideoPlayFragment.onSignScreen();
        }

        if(mVideoPlayFragment != null){
            handleMessage(Message.obtain(null,InternalMessageTypeUtil.CLEAR_SCALE_DATA));
            mVideoPlayFragment.saveRelease();
        }

        // Writes a PreOpenChannel JSON with the split number, device uid and window params.
        // CloudEyeAPP.mLoginModel picks the file: 1 gives /preopenchannel.dat and 2 gives
        // /localpreopenchannel.dat. For example, mSplitScreenNum 2 and current uid A save split 2
        // with uid A.
        CloudEyeAPP.mDevLastUid = this.getCurDevUid();
        // The receiver's pre-open branch runs only while mPreOpenChannelFlag is false, so setting
        // it here keeps that branch from replaying saved channels.
        CloudEyeAPP.mPreOpenChannelFlag = true;
        Gson gson = new Gson();
        PreOpenChannel mPreOpenChannel = new PreOpenChannel();
        mPreOpenChannel.setSplitScreenNum(CloudEyeAPP.mSplitScreenNum);
        mPreOpenChannel.setUid(CloudEyeAPP.mDevLastUid);
        mPreOpenChannel.setWindowParams(CloudEyeAPP.mWindowParams);
        String savePath = "";
        if(CloudEyeAPP.mLoginModel == 1){
            savePath = "/preopenchannel.dat";
        } else if(CloudEyeAPP.mLoginModel == 2){
            savePath = "/localpreopenchannel.dat";
        }
        AppUtil.saveFileV3(gson.toJson(mPreOpenChannel), savePath);
        if(CloudEyeAPP.getUserId(this.getCurDevUid()) != 0){

        }
        // The release runs on a pool thread rather than on this one; ReleaseRunnable broadcasts
        // notify_release_succeed when it is done.
        ThreadPoolManager.getLongPool().excute(mReleaseRunnable);
        if(mRotationObserver != null){
            mRotationObserver.stopObserver();
            mRotationObserver = null;
        }
    }

    /**
     * Removes the bus registration. The receiver and observer checks matter only when myPause did
     * not already release them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveDataBusController.getInstance().removeRegister("MainActivity2", this,null);
        if (mRefreshDevReceiver != null) {
            unregisterReceiver(mRefreshDevReceiver);
            mRefreshDevReceiver = null;
        }
        if(mRotationObserver != null){
            mRotationObserver.stopObserver();
            mRotationObserver = null;
        }
    }

    /**
     * Pool-thread part of myPause. It clears the entry flags first, so the next onResume no longer
     * takes the alarm or device-manager start-up path. It then stops decoding, audio, response and
     * reconnect threads and broadcasts notify_release_succeed.
     */
    public class ReleaseRunnable extends BaseActivityRunnableThead<MainActivity2> {

        @Override
        public void run() {
            mUid4FromAlarmModel = "";
            mUid4FromDeviceManagerModel = "";
            mFromAlarmModel = false;
            mFromDeviceManagerModel = false;
            CloudEyeAPP.mPreOpenChannelFlag = true;
            stopDecoderThread();
            stopResponseThread();
            if(mVideoPlayFragment != null){
                mVideoPlayFragment.stopReconnectThread();
            }
            Intent intent = new Intent();
            intent.setAction("notify_release_succeed");
            MainActivity2.this.sendBroadcast(intent); // 发送广播，通知资源已释放
        }
    }

    /**
     * Returns a Configuration.ORIENTATION_* value.
     */
    public int getScreenOrientation(){
        return getResources().getConfiguration().orientation;
    }

    /**
     * In landscape, Back only requests portrait. In any other orientation it opens the exit prompt
     * of exitDialog2.
     */
    @Override
    public void onBackPressed() {
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            //退出dialog
            exitDialog2();
        }
    }

    private void exitDialog() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setIcon(R.mipmap.ic_launcher);
        normalDialog.setTitle(getString(R.string.prompt));
        normalDialog.setMessage(getString(R.string.are_you_sure_to_exit));
        normalDialog.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)){
                            mMainContentFragment.checkDrawerIsOpen();
                        }
                        if (getDoubleClickSingleView() && mVideoPlayFragment != null) {
                            mVideoPlayFragment.onSignScreen();
                        }
                        if(mVideoPlayFragment != null){
                            mVideoPlayFragment.saveRelease();
                        }
                        CloudEyeAPP.mDevLastUid = MainActivity2.this.getCurDevUid();
                        CloudEyeAPP.mPreOpenChannelFlag = true;
                        Gson gson = new Gson();
                        PreOpenChannel mPreOpenChannel = new PreOpenChannel();
                        mPreOpenChannel.setSplitScreenNum(CloudEyeAPP.mSplitScreenNum);
                        mPreOpenChannel.setUid(CloudEyeAPP.mDevLastUid);
                        mPreOpenChannel.setWindowParams(CloudEyeAPP.mWindowParams);
                        String savePath = "";
                        if(CloudEyeAPP.mLoginModel == 1){
                            savePath = "/preopenchannel.dat";
                        } else if(CloudEyeAPP.mLoginModel == 2){
                            savePath = "/localpreopenchannel.dat";
                        }
                        AppUtil.saveFileV3(gson.toJson(mPreOpenChannel), savePath);
                        releaseResource();
                        CloudEyeAPP.getInstance().finishActivitys();
                        MainActivity2.this.finish();
                    }
                });
        normalDialog.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        normalDialog.show();
    }

    /**
     * Exit prompt. Cancel just dismisses it. Confirm closes the drawer and leaves single-window
     * view, then saves the pre-open record. It queues releaseResource and then System.exit(0), so
     * the process ends instead of only this screen finishing.
     */
    private void exitDialog2() {
        ShowLoadWindowUtil.showMsgCS(this,
                0,
                getString(R.string.prompt),
                getString(R.string.string_sure_to_exit),
                true,
                getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowLoadWindowUtil.dismiss();
                    }
                },
                getString(R.string.confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)){
                            mMainContentFragment.checkDrawerIsOpen();
                        }
                        if (getDoubleClickSingleView() && mVideoPlayFragment != null) {
                            mVideoPlayFragment.onSignScreen();
                        }
                        if(mVideoPlayFragment != null){
                            mVideoPlayFragment.saveRelease();
                        }
                        // Same pre-open save as myPause, because the exit path does not go through
                        // myPause.
                        CloudEyeAPP.mDevLastUid = MainActivity2.this.getCurDevUid();
                        CloudEyeAPP.mPreOpenChannelFlag = true;
                        Gson gson = new Gson();
                        PreOpenChannel mPreOpenChannel = new PreOpenChannel();
                        mPreOpenChannel.setSplitScreenNum(CloudEyeAPP.mSplitScreenNum);
                        mPreOpenChannel.setUid(CloudEyeAPP.mDevLastUid);
                        mPreOpenChannel.setWindowParams(CloudEyeAPP.mWindowParams);
                        String savePath = "";
                        if(CloudEyeAPP.mLoginModel == 1){
                            savePath = "/preopenchannel.dat";
                        } else if(CloudEyeAPP.mLoginModel == 2){
                            savePath = "/localpreopenchannel.dat";
                        }
                        AppUtil.saveFileV3(gson.toJson(mPreOpenChannel), savePath);
                        //释放资源
                        releaseResource();
                        // The process is ended on the same handler after the 100 ms delayed
                        // release in releaseResource has run.
                        getMainActivityHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                System.exit(0);
                            }
                        }, 100);
                        ShowLoadWindowUtil.dismiss();
                    }
                }
        );
    }

    /**
     * 释放资源
     */
    public void releaseResource() {
        getMainActivityHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("releaseResource begin");
                stopDecoderThread();
                CloudEyeAPP.mDevLastUid = MainActivity2.this.getCurDevUid();
                stopResponseThread();
                CloudEyeAPP.stopLoginThread();
                CloudEyeAPP.stopLogoutThread();
                CloudEyeAPP.stopAlarmSubcribeThread();

                CloudEyeAPP.logout4Devices();
                CloudEyeAPP.getDeviceDB().updateDeviceRecordState();
                CloudEyeAPP.cleanFileRecords();
                CloudEyeAPP.stopServer4DevThread();
                LogUtils.i("releaseResource end");
            }
        },100);
    }

    /**
     * 消息处理
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            // Replies to start and control requests, with arg1 the result and obj the
            // RequestParam. The reply is dropped when the video fragment is not added.
            case 1:{
                if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
                    mVideoPlayFragment.startRealPlayRes(msg.arg1, (RequestParam) msg.obj);
                }
                break;
            }
            case 2:{
                if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
                    mVideoPlayFragment.ctrlRealPlayRes(msg.arg1, (RequestParam) msg.obj);
                }
                break;
            }
            // obj must be the String label chosen in the stream chooser.
            case 16:{
                onSwitchStreamType((String) msg.obj);
                break;
            }
            // obj is the raw color reply JSON.
            case 21:{
                onGetColorRes((String) msg.obj);
                break;
            }
            // obj must be a Reconnect4RealPlayParam.
            case 25:{
                if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
                    mVideoPlayFragment.addReconnect4RealPlayParam((Reconnect4RealPlayParam) msg.obj);
                }
                break;
            }
            // Light ability reply. A device record with one channel goes to the single-channel
            // parser and any other count to the 4NVR parser. Without a record the reply is dropped
            // and mCanDoFlag stays as it is.
            case 36:{
                DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(this.getCurDevUid());
                if(deviceRecord != null){
                    if(deviceRecord.getChanNum() == 1){
                        onGetLightRes((String) msg.obj);
                    } else {
                        onGetLightRes4NVR((String) msg.obj);
                    }
                }
                break;
            }
            // Request for the light panel. While mCanDoFlag is set it is refused with a
            // please-wait notice; otherwise it is routed by channel count like code 36.
            case 38:{
                if(mCanDoFlag){
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    break;
                }
                DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(this.getCurDevUid());
                if(deviceRecord != null){
                    if(deviceRecord.getChanNum() == 1){
                        sendGetLight();
                    } else {
                        sendGetLight4NVR();
                    }
                }
                break;
            }
            // Light attribute reply, routed by channel count like code 36.
            case 39:{
                DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(this.getCurDevUid());
                if(deviceRecord != null){
                    if(deviceRecord.getChanNum() == 1){
                        onGetLightRes2((String) msg.obj);
                    } else {
                        onGetLightRes24NVR((String) msg.obj);
                    }
                }
                break;
            }
            // 785 and 786 are passed unchanged to the content fragment when it is added.
            case 785:{
                if(FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)){
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            }
            case 786:{
                if(FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)){
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            }
            // Record-start notice sent by onRecord; 789 is the matching stop notice.
            case 787:{
                if(isPortrait()){
                    handleMessage(Message.obtain(null,882,getString(R.string.start_record_succ)));
                } else {
                    AppUtil.showToast(getString(R.string.start_record_succ));
                }
                break;
            }
            case 789:{
                if(isPortrait()){
                    handleMessage(Message.obtain(null,882,getString(R.string.stop_record_succ)));
                } else {
                    AppUtil.showToast(getString(R.string.stop_record_succ));
                }
                break;
            }
            // Color set request. The Bundle carries Brightness, Contrast, Saturation and Hue ints.
            case 801:{
                Bundle bundle = msg.getData();
                sendSetColor(bundle);
                break;
            }
            case 802:{
                if(isPortrait()){
                    handleMessage(Message.obtain(null,882,getString(R.string.color_set_succeed)));
                } else {
                    AppUtil.showToast(getString(R.string.color_set_succeed));
                }
                break;
            }
            // Text notice in obj, shown by the content fragment; every portrait notice in this
            // class ends here.
            case 882:{
                if(FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)){
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            }
            // Light set request with the new settings under the Bundle key light. It is refused
            // while mCanDoFlag is set, and otherwise routed by channel count.
            case 1282:{
                if(mCanDoFlag){
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    break;
                }
                Bundle bundle = msg.getData();
                DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(this.getCurDevUid());
                if(deviceRecord != null){
                    if(deviceRecord.getChanNum() == 1){
                        sendSetLight(bundle);
                    } else {
                        sendSetLight4NVR(bundle);
                    }
                }
                break;
            }
            // 1283, 1284 and 1285 each end a light operation. Each clears mCanDoFlag and reports
            // success, failure or the string_smartlight_light12 text.
            case 1283:{
                mCanDoFlag = false;
                if(isPortrait()){
                    handleMessage(Message.obtain(null,882,getString(R.string.smart_string_opt_succeed)));
                } else {
                    AppUtil.showToast(getString(R.string.smart_string_opt_succeed));
                }
                break;
            }
            case 1284:{
                mCanDoFlag = false;
                if(isPortrait()){
                    handleMessage(Message.obtain(null,882,getString(R.string.smart_string_opt_failed)));
                } else {
                    AppUtil.showToast(getString(R.string.smart_string_opt_failed));
                }
                break;
            }
            case 1285:{
                mCanDoFlag = false;
                if(isPortrait()){
                    handleMessage(Message.obtain(null,882,getString(R.string.string_smartlight_light12)));
                } else {
                    AppUtil.showToast(getString(R.string.string_smartlight_light12));
                }
                break;
            }
            // The channel list is refreshed only when the video fragment was added and took the
            // message.
            case InternalMessageTypeUtil.NOW_SHOW_VIDEO_SELECT_CHANGE_FROM_GRID:{
                if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
                    mVideoPlayFragment.handleMessage(msg);
                    if(FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)){
                        mMainContentFragment.handleMessage(Message.obtain(null,InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
                    }
                }
                break;
            }
            case InternalMessageTypeUtil.JUMP_TO_THE_SCAN_SCREEN_ACTIVITY:{
                JumpScanScreen();
                break;
            }
            case InternalMessageTypeUtil.JUMP_TO_THE_RECORD_ACTIVITY:{
                JumpRecordActivity();
                break;
            }
            case InternalMessageTypeUtil.BEFORE_GROUP_VIDEO_CHANNEL:{
                beforeGroupVideoChannel();
                break;
            }
            case InternalMessageTypeUtil.AFTER_GROUP_VIDEO_CHANNEL:{
                afterGroupVideoChannel();
                break;
            }
            // The closeall preference picks the scope. Unset, empty or 0 closes every window; any
            // other value closes only the selected one. For example, with no stored closeall value
            // all windows close.
            case InternalMessageTypeUtil.CLOSE_SELECT_VIDEO_CHANNEL:{
                String closeall_flag = (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "closeall", "");
                if(TextUtils.isEmpty(closeall_flag) || closeall_flag.equals("0")){
                    closeAllVideoChannel();
                } else {
                    closeSelectVideoChannel();
                }
                break;
            }
            case InternalMessageTypeUtil.REFRESH_CHANNEL_DATA:{
                if(FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)){
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            }
            case InternalMessageTypeUtil.NOW_SHOW_VIDEO_SELECT_CHANGE_FROM_CLICK:{
                if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
                    mVideoPlayFragment.handleMessage(msg);
                    if(FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)){
                        mMainContentFragment.handleMessage(Message.obtain(null,InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
                    }
                }
                break;
            }
            case InternalMessageTypeUtil.NOW_SHOW_VIDEO_ZOOM_IN_SINGLE:{
                if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
                    mVideoPlayFragment.handleMessage(msg);
                }
                break;
            }
            case InternalMessageTypeUtil.RESET_DEV_NAME:{
                if(FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)){
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            }
            // The presenter's channel list is cleared only when the content fragment is added,
            // then the list is redrawn.
            case InternalMessageTypeUtil.CLEAR_CHANNEL_NUMBER:{
                if(FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment) && mPersenter != null){
                    mPersenter.clearChannelInfoList();
                    mMainContentFragment.handleMessage(Message.obtain(null,InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
                }
                break;
            }
            case InternalMessageTypeUtil.DEV_CHOOSE_FRAGMENT:{
                devChooseFragment(msg);
                break;
            }
            // obj is the target uid; choosing the device already shown does nothing.
            case InternalMessageTypeUtil.MSG_SWITCH_DEV_LAND:{
                if(!((String)msg.obj).equals(this.getCurDevUid())){
                    changeDev((String) msg.obj);
                }
                break;
            }
            case InternalMessageTypeUtil.JUMP_TO_THE_FACE_ACTIVITY:{
                JumpFaceScreen();
                break;
            }
            case InternalMessageTypeUtil.SHOW_CHOOES_STREAM_TYPE:{
                if(FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)){
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            }
            // arg1 is the device's channel count, which the presenter uses to build its channel
            // info.
            case InternalMessageTypeUtil.INIT_CHANNEL_DATA:{
                if(mPersenter != null){
                    mPersenter.initChannelInfo(msg.arg1);
                }
                break;
            }
            case InternalMessageTypeUtil.SEND_GET_COLOR:{
                sendGetColor();
                break;
            }
            case InternalMessageTypeUtil.OPEN_CLOSE_COLOR_SETTING:{
                if(FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)){
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            }
            case InternalMessageTypeUtil.SHOW_CLOSE_PTZ_CONTROLLER_SETTING:{
                if(FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)){
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            }
            case InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING:{
                if(FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)){
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            }
            case InternalMessageTypeUtil.SET_SOUND_TALK_ICON:{
                if(FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)){
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            }
            case InternalMessageTypeUtil.OPEN_CLOSE_SOUND:{
                onPreviewAudio();
                break;
            }
            case InternalMessageTypeUtil.OPEN_CLOSE_TALK:{
                onTalk();
                break;
            }
            case InternalMessageTypeUtil.CLEAR_SCALE_DATA:{
                if(FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)){
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            }
            // Unlike the cases around it, this checks only that the content fragment exists, not
            // that it is added.
            case InternalMessageTypeUtil.SHOW_TIME_FIRST_STREAM:{
                if(FragmentCheckUtil.checkFragmentIsNoNull(mMainContentFragment)){
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            }
            case InternalMessageTypeUtil.SHOW_SMART_RULE:{
                if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
                    mVideoPlayFragment.handleMessage(msg);
                }
                break;
            }
            case InternalMessageTypeUtil.SHOW_SMART_RESULT:{
                if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
                    mVideoPlayFragment.handleMessage(msg);
                }
                break;
            }
            case InternalMessageTypeUtil.SHOW_SMART:{
                if(FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)){
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            }
            case InternalMessageTypeUtil.MAIN2_ONPAUSE:{
                myPause();
                break;
            }
            case InternalMessageTypeUtil.OPEN_CLOSE_LIGHT_SETTING:{
                if(FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)){
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            }
            case InternalMessageTypeUtil.REMOTECONTROLVIEW_CONTROL:{
                if(FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)){
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            }
            case InternalMessageTypeUtil.JUMP_TO_THE_FACECOMPARE_ACTIVITY:{
                JumpFaceCompare();
                break;
            }
            default:{
                break;
            }
        }
        return false;
    }

    /**
     * Color set needs a logged-in device, and a user id of 0 gives the offline notice. Otherwise
     * it sends command 25 with the four Bundle ints, where a missing key reads as 0. A null Bundle
     * sends nothing.
     */
    private void sendSetColor(Bundle data){
        if(CloudEyeAPP.getUserId(this.getCurDevUid()) == 0){
            if(isPortrait()){
                handleMessage(Message.obtain(null,882,getString(R.string.dev_offline_try_again_later)));
            } else {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            }
        } else {
            if(data != null){
                onSetColor(25,data.getInt("Brightness"),data.getInt("Contrast"),data.getInt("Saturation"),data.getInt("Hue"));
            }
        }
    }

    /**
     * Asks for the current window's color settings with command 9. Nothing is sent when there is
     * no current window or its channel is 65535.
     */
    private void sendGetColor(){
        long hUserId = CloudEyeAPP.getUserId(this.getCurDevUid());
        if(hUserId == 0){
            if(isPortrait()){
                handleMessage(Message.obtain(null,882,getString(R.string.dev_offline_try_again_later)));
            } else {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            }
        } else {
            VideoViewLayout mCurVideoViewLayout = this.getCurVideoViewLayout();
            if(mCurVideoViewLayout != null && mCurVideoViewLayout.getChannel() != 65535){
                onGetColor(hUserId,9,mCurVideoViewLayout.getChannel());
            }
        }
    }

    /**
     * Writes light settings to /boardsys/image/Attribute/all, recording the request with opt 37.
     * Offline shows a notice, and a null Bundle sends nothing.
     */
    private void sendSetLight(Bundle data){
        long hUserId = CloudEyeAPP.getUserId(this.getCurDevUid());
        if(hUserId == 0){
            if(isPortrait()){
                handleMessage(Message.obtain(null,882,getString(R.string.dev_offline_try_again_later)));
            } else {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            }
        } else {
            if(data != null){
                onSetLight(hUserId,"/boardsys/image/Attribute/all",37,data.getString("light"));
            }
        }
    }

    /**
     * Reads the light ability of a single-channel device from /boardsys/image/Ability. A current
     * window must exist, but the request always passes channel 1 rather than the window's channel.
     */
    private void sendGetLight(){
        long hUserId = CloudEyeAPP.getUserId(this.getCurDevUid());
        if(hUserId == 0){
            if(isPortrait()){
                handleMessage(Message.obtain(null,882,getString(R.string.dev_offline_try_again_later)));
            } else {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            }
        } else {
            VideoViewLayout mCurVideoViewLayout = this.getCurVideoViewLayout();
            if(mCurVideoViewLayout != null){
                onGetLight(hUserId,"/boardsys/image/Ability",1);
            }
        }
    }

    /**
     * Sends a read (opt 1) with no binary payload, and the URL size is the string length, so
     * /boardsys/image/Ability gives 23. A return of 0 from TranControlv4 is handled as failure: it
     * logs GetLastError and clears the busy flag. Otherwise the seqno[0] written by the call is
     * stored with opt 36, the code of the case that parses ability replies.
     */
    private boolean onGetLight(long userId,String urldata,int ch){
        mCanDoFlag = true;
        boolean isOK = false;
        int seqno[] = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        Gson gson = new Gson();
        param.setOpt(1);
        param.setUrlSize(urldata.length());
        param.setUrlData(urldata);
        param.setBinarySize(0);
        String string4Request = gson.toJson(param);
        LogUtils.e("==string4Request===="+string4Request);
        if(CloudEyeAPI.TranControlv4(userId,string4Request,seqno) == 0){
            LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
        } else {
            isOK = true;
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(36);
            requestParam.setSeqno(seqno[0]);
            String key = String.valueOf(seqno[0]);
            if(mPersenter != null){
                mPersenter.putRequestMap(seqno[0], requestParam);
            }
        }
        return isOK;
    }

    /**
     * Second step after an ability reply: it reads the current light attributes with opt 39. It
     * leaves mCanDoFlag alone, since onGetLightRes cleared it just before calling here.
     */
    private boolean onGetLight2(long userId,String urldata,int ch){
        boolean isOK = false;
        int seqno[] = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        Gson gson = new Gson();
        param.setOpt(1);
        param.setUrlSize(urldata.length());
        param.setUrlData(urldata);
        param.setBinarySize(0);
        String string4Request = gson.toJson(param);
        LogUtils.e("==string4Request===="+string4Request);
        if(CloudEyeAPI.TranControlv4(userId,string4Request,seqno) == 0){
            LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());
        } else {
            isOK = true;
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(39);
            requestParam.setSeqno(seqno[0]);
            String key = String.valueOf(seqno[0]);
            if(mPersenter != null){
                mPersenter.putRequestMap(seqno[0], requestParam);
            }
        }
        return isOK;
    }

    /**
     * 下发灯光设置
     */
    private boolean onSetLight(long userId,String urldata,int requstOpt,String data){
        boolean isOK = false;
        VideoViewLayout mCurVideoViewLayout = null;
        if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
            mCurVideoViewLayout = mVideoPlayFragment.getCurVideoViewLayout();
        }
        if(mCurVideoViewLayout == null){
            return isOK;
        }
        mCanDoFlag = true;
        int seqno[] = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        Gson gson = new Gson();
        param.setOpt(0);
        param.setUrlSize(urldata.length());
        param.setUrlData(urldata);
        param.setBinaryData(data);
        param.setBinarySize(data.length());
        String string4Request = gson.toJson(param);
        LogUtils.e("==string4Request===="+string4Request);
        if(CloudEyeAPI.TranControlv4(userId,string4Request,seqno) == 0){
            LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
        } else {
            isOK = true;
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(requstOpt);
            requestParam.setSeqno(seqno[0]);
            String key = String.valueOf(seqno[0]);
            if(mPersenter != null){
                mPersenter.putRequestMap(seqno[0], requestParam);
            }
        }
        return isOK;
    }

    /**
     * Parses an ability reply. The binary data is used only when the declared dataSize is from 1
     * up to its UTF-8 byte length. A size of 40 with 40 bytes passes, while a size of 0 or 41 is
     * skipped with just a log line. The first ability's supportLights replace mLightTypeLists, and
     * if the device is still logged in the attribute read follows. Parse or encoding exceptions
     * are caught and printed.
     */
    private void onGetLightRes(String response_string){
        mCanDoFlag = false;
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(response_string,Responsev24TranControl.class);
        if(responsev24TranControl != null && responsev24TranControl.getParam() != null){
            String string4BinaryData = responsev24TranControl.getParam().getBinaryData();
            int size4BinaryData = responsev24TranControl.getParam().getDataSize();
            try {
                byte[] bytes4BinaryData = string4BinaryData.getBytes("UTF-8");
                if(string4BinaryData != null && size4BinaryData > 0 && size4BinaryData <= bytes4BinaryData.length){
                    if(!TextUtils.isEmpty(string4BinaryData)){
                        LightSupport lightSupport = gson.fromJson(string4BinaryData,LightSupport.class);
                        // A missing level (ability list, first entry or supportLights) shows
                        // string_smartlight_light12 instead.
                        if(lightSupport != null && lightSupport.getAbilityList() != null && lightSupport.getAbilityList().size() > 0 && lightSupport.getAbilityList().get(0) != null && lightSupport.getAbilityList().get(0).getSupportLights() != null){
                            mLightTypeLists = new ArrayList<>();
                            for(int i = 0;i < lightSupport.getAbilityList().get(0).getSupportLights().size();i++){
                                mLightTypeLists.add(lightSupport.getAbilityList().get(0).getSupportLights().get(i));
                            }
                            long userId = CloudEyeAPP.getUserId(this.getCurDevUid());
                            if(userId == 0){
                                if(isPortrait()){
                                    handleMessage(Message.obtain(null,882,getString(R.string.dev_offline_try_again_later)));
                                } else {
                                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                                }
                                return;
                            }
                            onGetLight2(userId,"/boardsys/image/Attribute/all",1);
                        } else {
                            if(isPortrait()){
                                handleMessage(Message.obtain(null,882,getString(R.string.string_smartlight_light12)));
                            } else {
                                AppUtil.showToast(getString(R.string.string_smartlight_light12));
                            }
                        }
                    }
                }
                LogUtils.e("=======size4BinaryData====="+size4BinaryData+"===sss=="+bytes4BinaryData.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Attribute reply. It applies the same size check as onGetLightRes, then hands the data and
     * the saved supported list to onLightShow.
     */
    private void onGetLightRes2(String response_string){
        mCanDoFlag = false;
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(response_string,Responsev24TranControl.class);
        if(responsev24TranControl != null && responsev24TranControl.getParam() != null){
            String string4BinaryData = responsev24TranControl.getParam().getBinaryData();
            int size4BinaryData = responsev24TranControl.getParam().getDataSize();
            try {
                byte[] bytes4BinaryData = string4BinaryData.getBytes("UTF-8");
                if(string4BinaryData != null && size4BinaryData > 0 && size4BinaryData <= bytes4BinaryData.length){
                    if(!TextUtils.isEmpty(string4BinaryData)){
                        onLightShow(mLightTypeLists,string4BinaryData);
                    }
                }
                LogUtils.e("=======size4BinaryData====="+size4BinaryData+"===sss=="+bytes4BinaryData.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the light panel only in a one-window layout or double-click single view, so a 2x2 grid
     * gives please_change_to_one_screen. The window checks run in order: channel 65535, stream
     * type 0, empty uid, offline. The first failure is reported. On success it sends
     * OPEN_CLOSE_LIGHT_SETTING with Bundle keys light and lightsupport through handleMessage to
     * the content fragment.
     */
    private void onLightShow(ArrayList<String> lists,String lightdata){
        if(CloudEyeAPP.mSplitScreenNum == 1 || getDoubleClickSingleView()){
            if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
                VideoViewLayout mCurVideoViewLayout = mVideoPlayFragment.getCurVideoViewLayout();
                if(mCurVideoViewLayout != null){
                    if(mCurVideoViewLayout.getChannel() == 65535){
                        if(isPortrait()){
                            handleMessage(Message.obtain(null,882,getString(R.string.invalid_channel)));
                        } else {
                            AppUtil.showToast(getString(R.string.invalid_channel));
                        }
                    } else if(mCurVideoViewLayout.getStreamType() == 0){
                        if(isPortrait()){
                            handleMessage(Message.obtain(null,882,getString(R.string.invalid_streamtype)));
                        } else {
                            AppUtil.showToast(getString(R.string.invalid_streamtype));
                        }
                    } else if(TextUtils.isEmpty(this.getCurDevUid())){
                        if(isPortrait()){
                            handleMessage(Message.obtain(null,882,getString(R.string.dev_uid_cannot_null)));
                        } else {
                            AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
                        }
                    } else if(CloudEyeAPP.getUserId(this.getCurDevUid()) == 0){
                        if(isPortrait()){
                            handleMessage(Message.obtain(null,882,getString(R.string.dev_offline_try_again_later)));
                        } else {
                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        }
                    } else {
                        Message message = new Message();
                        message.what = InternalMessageTypeUtil.OPEN_CLOSE_LIGHT_SETTING;
                        Bundle bundle = new Bundle();
                        bundle.putString("light",lightdata);
                        bundle.putStringArrayList("lightsupport",lists);
                        message.setData(bundle);
                        handleMessage(message);
                    }
                }
            }
        } else {
            if(isPortrait()){
                handleMessage(Message.obtain(null,882,getString(R.string.please_change_to_one_screen)));
            } else {
                AppUtil.showToast(getString(R.string.please_change_to_one_screen));
            }
        }
    }

    /**
     * 4NVR write that targets frmVideoParaEx with opt 37.
     */
    private void sendSetLight4NVR(Bundle data){
        long hUserId = CloudEyeAPP.getUserId(this.getCurDevUid());
        if(hUserId == 0){
            if(isPortrait()){
                handleMessage(Message.obtain(null,882,getString(R.string.dev_offline_try_again_later)));
            } else {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            }
        } else {
            if(data != null){
                onSetLight4NVR(hUserId,"frmVideoParaEx",37,data.getString("light"));
            }
        }
    }

    /**
     * 4NVR ability read for the current window's channel, targeting frmImageCapability.
     */
    private void sendGetLight4NVR(){
        long hUserId = CloudEyeAPP.getUserId(this.getCurDevUid());
        if(hUserId == 0){
            if(isPortrait()){
                handleMessage(Message.obtain(null,882,getString(R.string.dev_offline_try_again_later)));
            } else {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            }
        } else {
            VideoViewLayout mCurVideoViewLayout = this.getCurVideoViewLayout();
            if(mCurVideoViewLayout != null){
                onGetLight4NVR(hUserId,"frmImageCapability",mCurVideoViewLayout.getChannel());
            }
        }
    }

    /**
     * Works like onGetLight, but the binary payload is BinaryDataParam JSON holding the channel
     * and type 0. binarySize is that JSON's string length. It records opt 36.
     */
    private boolean onGetLight4NVR(long userId,String urldata,int ch){
        mCanDoFlag = true;
        boolean isOK = false;
        int seqno[] = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        Gson gson = new Gson();
        param.setOpt(1);
        param.setUrlSize(urldata.length());
        param.setUrlData(urldata);
        BinaryDataParam binaryDataParam = new BinaryDataParam();
        binaryDataParam.setCh(ch);
        binaryDataParam.setType(0);
        String string4binary = gson.toJson(binaryDataParam);
        param.setBinaryData(string4binary);
        param.setBinarySize(string4binary.length());
        String string4Request = gson.toJson(param);
        LogUtils.e("==string4Request===="+string4Request);
        if(CloudEyeAPI.TranControlv4(userId,string4Request,seqno) == 0){
            LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
        } else {
            isOK = true;
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(36);
            requestParam.setSeqno(seqno[0]);
            String key = String.valueOf(seqno[0]);
            if(mPersenter != null){
                mPersenter.putRequestMap(seqno[0], requestParam);
            }
        }
        return isOK;
    }

    /**
     * Attribute read for 4NVR devices with opt 39. The busy flag is left to its caller,
     * onGetLightRes4NVR, which has already cleared it.
     */
    private boolean onGetLight24NVR(long userId,String urldata,int ch){
        boolean isOK = false;
        int seqno[] = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        Gson gson = new Gson();
        param.setOpt(1);
        param.setUrlSize(urldata.length());
        param.setUrlData(urldata);
        BinaryDataParam binaryDataParam = new BinaryDataParam();
        binaryDataParam.setCh(ch);
        binaryDataParam.setType(0);
        String string4binary = gson.toJson(binaryDataParam);
        param.setBinaryData(string4binary);
        param.setBinarySize(string4binary.length());
        String string4Request = gson.toJson(param);
        LogUtils.e("==string4Request===="+string4Request);
        if(CloudEyeAPI.TranControlv4(userId,string4Request,seqno) == 0){
            LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());
        } else {
            isOK = true;
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(39);
            requestParam.setSeqno(seqno[0]);
            String key = String.valueOf(seqno[0]);
            if(mPersenter != null){
                mPersenter.putRequestMap(seqno[0], requestParam);
            }
        }
        return isOK;
    }

    /**
     * 下发NVR灯光设置
     */
    private boolean onSetLight4NVR(long userId,String urldata,int requstOpt,String data){
        boolean isOK = false;
        VideoViewLayout mCurVideoViewLayout = null;
        if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
            mCurVideoViewLayout = mVideoPlayFragment.getCurVideoViewLayout();
        }
        if(mCurVideoViewLayout == null){
            return isOK;
        }
        mCanDoFlag = true;
        int seqno[] = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        Gson gson = new Gson();
        param.setOpt(0);
        param.setUrlSize(urldata.length());
        param.setUrlData(urldata);
        LightParam4NVR lightParam4NVR = gson.fromJson(data,LightParam4NVR.class);
        BinaryDataParam binaryDataParam = new BinaryDataParam();
        binaryDataParam.setCh(mCurVideoViewLayout.getChannel());
        binaryDataParam.setType(1);
        binaryDataParam.setData(lightParam4NVR.getData());
        String string4binary = gson.toJson(binaryDataParam);
        param.setBinaryData(string4binary);
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run.
            param.setBinarySize(string4binary.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String string4Request = gson.toJson(param);
        LogUtils.e("==string4Request===="+string4Request);
        if(CloudEyeAPI.TranControlv4(userId,string4Request,seqno) == 0){
            LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
        } else {
            isOK = true;
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(requstOpt);
            requestParam.setSeqno(seqno[0]);
            String key = String.valueOf(seqno[0]);
            if(mPersenter != null){
                mPersenter.putRequestMap(seqno[0], requestParam);
            }
        }
        return isOK;
    }

    /**
     * 4NVR ability reply. Besides the size check it also needs AppUtil.isJSONValid. Empty or
     * invalid JSON, or missing supportLights, shows string_smartlight_light12. The attribute read
     * that follows uses the current window's channel.
     */
    private void onGetLightRes4NVR(String response_string){
        mCanDoFlag = false;
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(response_string,Responsev24TranControl.class);
        if(responsev24TranControl != null && responsev24TranControl.getParam() != null){
            String string4BinaryData = responsev24TranControl.getParam().getBinaryData();
            int size4BinaryData = responsev24TranControl.getParam().getDataSize();
            try {
                byte[] bytes4BinaryData = string4BinaryData.getBytes("UTF-8");
                LogUtils.e("====string4BinaryData==="+string4BinaryData);
                if(string4BinaryData != null && size4BinaryData > 0 && size4BinaryData <= bytes4BinaryData.length){
                    if(!TextUtils.isEmpty(string4BinaryData) && AppUtil.isJSONValid(string4BinaryData)){
                        LightSupport4NVR lightSupport4NVR = gson.fromJson(string4BinaryData,LightSupport4NVR.class);
                        if(lightSupport4NVR != null && lightSupport4NVR.getData() != null && lightSupport4NVR.getData().getSupportLights() != null){
                            mLightTypeLists = new ArrayList<>();
                            for(int i = 0;i < lightSupport4NVR.getData().getSupportLights().size();i++){
                                mLightTypeLists.add(lightSupport4NVR.getData().getSupportLights().get(i));
                            }
                            long userId = CloudEyeAPP.getUserId(this.getCurDevUid());
                            if(userId == 0){
                                if(isPortrait()){
                                    handleMessage(Message.obtain(null,882,getString(R.string.dev_offline_try_again_later)));
                                } else {
                                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                                }
                                return;
                            }
                            onGetLight24NVR(userId,"frmVideoParaEx",this.getCurVideoViewLayout().getChannel());
                        } else {
                            if(isPortrait()){
                                handleMessage(Message.obtain(null,882,getString(R.string.string_smartlight_light12)));
                            } else {
                                AppUtil.showToast(getString(R.string.string_smartlight_light12));
                            }
                        }
                    } else {
                        if(isPortrait()){
                            handleMessage(Message.obtain(null,882,getString(R.string.string_smartlight_light12)));
                        } else {
                            AppUtil.showToast(getString(R.string.string_smartlight_light12));
                        }
                    }
                }
                LogUtils.e("=======size4BinaryData====="+size4BinaryData+"===sss=="+bytes4BinaryData.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 4NVR attribute reply. Unlike the other light parsers it needs only a dataSize above 0 and
     * non-empty data, without comparing the size to the byte length, and then hands the data
     * straight on.
     */
    private void onGetLightRes24NVR(String response_string){
        mCanDoFlag = false;
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(response_string,Responsev24TranControl.class);
        if(responsev24TranControl != null && responsev24TranControl.getParam() != null){
            String string4BinaryData = responsev24TranControl.getParam().getBinaryData();
            int size4BinaryData = responsev24TranControl.getParam().getDataSize();
            try {
                byte[] bytes4BinaryData = string4BinaryData.getBytes("UTF-8");
                LogUtils.e("====string4BinaryData==="+string4BinaryData);
                if(string4BinaryData != null && size4BinaryData > 0 && !TextUtils.isEmpty(string4BinaryData)){
                    onLightShow4NVR(mLightTypeLists,string4BinaryData);
                }
                LogUtils.e("=======size4BinaryData====="+size4BinaryData+"===sss=="+bytes4BinaryData.length);
            } catch (Exception e) {
                LogUtils.e("===="+"string4BinaryData==222223333="+e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the light panel with no split-screen or window checks, unlike onLightShow.
     */
    private void onLightShow4NVR(ArrayList<String> lists,String lightdata){
        Message message = new Message();
        message.what = InternalMessageTypeUtil.OPEN_CLOSE_LIGHT_SETTING;
        Bundle bundle = new Bundle();
        bundle.putString("light",lightdata);
        bundle.putStringArrayList("lightsupport",lists);
        message.setData(bundle);
        handleMessage(message);
    }

    /**
     * 切换流类型
     */
    private void onSwitchStreamType(String string4StreamType){
        long hUserId = CloudEyeAPP.getUserId(this.getCurDevUid());
        if(hUserId == 0){
            handleMessage(Message.obtain(null,InternalMessageTypeUtil.SHOW_CHOOES_STREAM_TYPE));
        } else {
            VideoViewLayout mCurVideoViewLayout = this.getCurVideoViewLayout();
            if(mCurVideoViewLayout != null && FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
                if(mCurVideoViewLayout.getChannel() == 65535){
                    if(isPortrait()){
                        handleMessage(Message.obtain(null,882,getString(R.string.invalid_channel)));
                    } else {
                        AppUtil.showToast(getString(R.string.invalid_channel));
                    }
                    handleMessage(Message.obtain(null,InternalMessageTypeUtil.SHOW_CHOOES_STREAM_TYPE));
                } else {
                    if(string4StreamType.equals(getString(R.string.hight_stream)) && mCurVideoViewLayout.getStreamType() == 2){
                        LogUtils.i("switch stream type["+mCurVideoViewLayout.getChannel()+":1]");
                        if(mVideoPlayFragment.ctrlRealPlay(hUserId,mCurVideoViewLayout.getChannel(),2,3,1)){
                            LogUtils.i("switch stream type["+mCurVideoViewLayout.getChannel()+":1]succ");
                            mCurVideoViewLayout.setInitView();
                            mCurVideoViewLayout.setStreamType(1);
                            // After a switch, sound is restarted on the new type with the same
                            // ctrlRealPlay arguments (1, 0) that onPreviewAudio uses to start
                            // sound.
                            if(mCurVideoViewLayout.getPlayAudio()){
                                LogUtils.i("switch stream type["+mCurVideoViewLayout.getChannel()+":1]start audio");
                                mVideoPlayFragment.ctrlRealPlay(hUserId, mCurVideoViewLayout.getChannel(), mCurVideoViewLayout.getStreamType(), 1, 0);
                                LogUtils.i("switch stream type["+mCurVideoViewLayout.getChannel()+":1]start audio succ");
                            }
                        }
                    } else if(string4StreamType.equals(getString(R.string.standard_stream)) && mCurVideoViewLayout.getStreamType() == 1){
                        LogUtils.i("switch stream type["+mCurVideoViewLayout.getChannel()+":2]");
                        if(mVideoPlayFragment.ctrlRealPlay(hUserId,mCurVideoViewLayout.getChannel(),1,3,2)){
                            LogUtils.i("switch stream type["+mCurVideoViewLayout.getChannel()+":2]succ");
                            mCurVideoViewLayout.setInitView();
                            mCurVideoViewLayout.setStreamType(2);
                            if(mCurVideoViewLayout.getPlayAudio()){
                                LogUtils.i("switch stream type["+mCurVideoViewLayout.getChannel()+":2]start audio");
                                mVideoPlayFragment.ctrlRealPlay(hUserId, mCurVideoViewLayout.getChannel(), mCurVideoViewLayout.getStreamType(), 1, 0);
                                LogUtils.i("switch stream type["+mCurVideoViewLayout.getChannel()+":2]start audio succ");
                            }
                        }
                    }
                    handleMessage(Message.obtain(null,InternalMessageTypeUtil.SHOW_CHOOES_STREAM_TYPE));
                }
            } else {
                handleMessage(Message.obtain(null,InternalMessageTypeUtil.SHOW_CHOOES_STREAM_TYPE));
            }
        }
    }

    /**
     * 切换设备
     */
    private void changeDev(String devUid){
        DeviceLoginInfo deviceLoginInfo = CloudEyeAPP.mLoginMap.get(devUid);
        if(deviceLoginInfo != null){
            onSwitchDev(devUid);
        }
    }

    /**
     * 切换设备处理
     */
    private void onSwitchDev(String string4Uid) {
        // When the uid is already current but its record is missing or not in state 2, the screen
        // is cleared. The first record in state 2, if any, is then shown in the current layout.
        if (this.getCurDevUid().equals(string4Uid)) {
            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(string4Uid);
            if (deviceRecord == null || deviceRecord.getDevState() != 2) {
                //未找到设备
                if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
                    mVideoPlayFragment.clearAllVideoLayout();
                }
                this.setCurDevUid("");
                this.setCurDevName("");
                CloudEyeAPP.mDevLastUid = "";
                handleMessage(Message.obtain(null,InternalMessageTypeUtil.CLEAR_CHANNEL_NUMBER));
                //修改标题栏内容
                handleMessage(Message.obtain(null,InternalMessageTypeUtil.RESET_DEV_NAME, getCurDevName()));
                handleMessage(Message.obtain(null,InternalMessageTypeUtil.SET_SOUND_TALK_ICON, -1, -1));
                ArrayList<DeviceRecord> deviceRecordList = CloudEyeAPP.getDeviceDB().getDeviceRecords();
                if (deviceRecordList != null && deviceRecordList.size() > 0) {
                    for (int i = 0; i < deviceRecordList.size(); i++) {
                        if (deviceRecordList.get(i).getDevState() == 2) {
                            String mCurDevUid = deviceRecordList.get(i).getUid();
                            String mCurDevName = deviceRecordList.get(i).getDevName();
                            this.setCurDevUid(mCurDevUid);
                            this.setCurDevName(mCurDevName);
                            handleMessage(Message.obtain(null,InternalMessageTypeUtil.RESET_DEV_NAME, getCurDevName()));//显示设备名称
                            handleMessage(Message.obtain(null,InternalMessageTypeUtil.INIT_CHANNEL_DATA,deviceRecordList.get(i).getChanNum(),0));
                            handleMessage(Message.obtain(null, InternalMessageTypeUtil.CLEAR_SCALE_DATA));
                            if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
                                mVideoPlayFragment.setNewOpenVideo(CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum);
                            }
                            handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));//显示通道详情列表
                            return;
                        }
                    }
                }
            }
        } else {
            // Switching to another device. mPreOpenChannelFlag is set so the receiver's pre-open
            // branch does not reopen saved channels over this choice. Then the windows, icons,
            // name and channel list are cleared and the smart rule and result overlays are turned
            // off.
            CloudEyeAPP.mPreOpenChannelFlag = true;
            if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
                mVideoPlayFragment.clearAllVideoLayout();
            }
            handleMessage(Message.obtain(null,InternalMessageTypeUtil.SET_SOUND_TALK_ICON, -1, -1));
            this.setCurDevUid("");
            this.setCurDevName("");
            CloudEyeAPP.mDevLastUid = "";
            handleMessage(Message.obtain(null,InternalMessageTypeUtil.RESET_DEV_NAME, getCurDevName()));
            handleMessage(Message.obtain(null,InternalMessageTypeUtil.CLEAR_CHANNEL_NUMBER));
            SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "opensmartrule", false);
            SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "opensmartresult", false);
            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(string4Uid);
            // Only a record in state 2 is opened. One channel gives a 1x1 layout and more give
            // 2x2. The mode is set through setOnlyNowShowVideoNumModel after mSplitScreenNum, so
            // no change message is sent.
            if (deviceRecord != null && deviceRecord.getDevState() == 2) {
                //找到设备
                if(deviceRecord.getChanNum() == 1){
                    CloudEyeAPP.mSplitScreenNum = 1;
                    this.setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.ONE_SCREEN);
                } else {
                    CloudEyeAPP.mSplitScreenNum = 2;
                    this.setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.FOUR_SCREEN);
                }
                String mCurDevUid = deviceRecord.getUid();
                String mCurDevName = deviceRecord.getDevName();
                this.setCurDevUid(mCurDevUid);
                this.setCurDevName(mCurDevName);
                CloudEyeAPP.mDevCurUid = mCurDevUid;
                handleMessage(Message.obtain(null,InternalMessageTypeUtil.INIT_CHANNEL_DATA,deviceRecord.getChanNum(),0));
                handleMessage(Message.obtain(null,InternalMessageTypeUtil.RESET_DEV_NAME, getCurDevName()));//显示设备名称
                handleMessage(Message.obtain(null, InternalMessageTypeUtil.CLEAR_SCALE_DATA));
                //开始初始化通道信息
                SetStreamDataCallBack(this, CloudEyeAPP.getUserId(mCurDevUid));
                int choose_id = 0;
                if (getCurVideoViewLayout() != null) {
                    choose_id = getCurVideoViewLayout().getPlayNo();
                }
                if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
                    mVideoPlayFragment.setDoubleClickSingleView(false);
                    // Rebuilds the grid with mSplitScreenNum windows per side, passing the current
                    // play number plus one. It then prepares mSplitScreenNum squared windows, so 2
                    // gives 4.
                    mVideoPlayFragment.showScreenV2(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, choose_id + 1);
                    mVideoPlayFragment.initBeAboutToVideoLayoutInfo(CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum);
                    mVideoPlayFragment.setNewOpenVideo(CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum);
                    VideoViewLayout curVideoViewLayout = getCurVideoViewLayout();
                    if(curVideoViewLayout != null){
                        this.setNowSelectVideoIndex(curVideoViewLayout.getChannel());//更新选择的视频
                    }
                }
                handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));//显示通道详情列表
            }
        }
    }

    /**
     * 将设备信息告诉devChooseFragment
     */
    private void devChooseFragment(Message msg) {
        if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)) {
            mMainContentFragment.handleMessage(msg);
        }
    }

    /**
     * 解析获取颜色的应答
     */
    private void onGetColorRes(String response_string){
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(response_string,Responsev24TranControl.class);
        if(responsev24TranControl != null && responsev24TranControl.getParam() != null){
            String string4BinaryData = responsev24TranControl.getParam().getBinaryData();
            int size4BinaryData = responsev24TranControl.getParam().getDataSize();
            if(string4BinaryData != null && size4BinaryData > 0 && size4BinaryData <= string4BinaryData.length()){
                String base64Decode = AppUtil.Base64Decode(string4BinaryData.substring(0,size4BinaryData));
                LogUtils.e(AppUtil.getTopStackInfo()+"==sss222=="+base64Decode);
                Gson gson1 = new Gson();
                GetColorRes getColorRes = gson1.fromJson(base64Decode,GetColorRes.class);
                if(getColorRes != null && getColorRes.getBody() != null){
                    onColorShow(getColorRes);
                } else if(isPortrait()){
                    handleMessage(Message.obtain(null,882,getString(R.string.color_show_failed)));
                    closeDialog();
                } else {
                    AppUtil.showToast(getString(R.string.color_show_failed));
                }
            }
        }
    }

    /**
     * 颜色显示
     * @param colorRes
     */
    private void onColorShow(GetColorRes colorRes){
        if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
            VideoViewLayout mCurVideoViewLayout = mVideoPlayFragment.getCurVideoViewLayout();
            if(mCurVideoViewLayout != null){
                if(mCurVideoViewLayout.getChannel() == 65535){
                    if(isPortrait()){
                        closeDialog();
                        handleMessage(Message.obtain(null,882,getString(R.string.invalid_channel)));
                    } else {
                        AppUtil.showToast(getString(R.string.invalid_channel));
                    }
                } else if(mCurVideoViewLayout.getStreamType() == 0){
                    if(isPortrait()){
                        closeDialog();
                        handleMessage(Message.obtain(null,882,getString(R.string.invalid_streamtype)));
                    } else {
                        AppUtil.showToast(getString(R.string.invalid_streamtype));
                    }
                } else if(TextUtils.isEmpty(this.getCurDevUid())){
                    if(isPortrait()){
                        closeDialog();
                        handleMessage(Message.obtain(null,882,getString(R.string.dev_uid_cannot_null)));
                    } else {
                        AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
                    }
                } else if(CloudEyeAPP.getUserId(this.getCurDevUid()) == 0){
                    if(isPortrait()){
                        closeDialog();
                        handleMessage(Message.obtain(null,882,getString(R.string.dev_offline_try_again_later)));
                    } else {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    }
                } else {
                    handleMessage(Message.obtain(null,InternalMessageTypeUtil.OPEN_CLOSE_COLOR_SETTING,colorRes));
                }
            }
        }
    }

    /**
     * 关闭对话框
     */
    private void closeDialog(){
        //关闭dialog
        if(FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)){
            mMainContentFragment.handleMessage(Message.obtain(null,InternalMessageTypeUtil.SET_COLOR_CLOSE_DIALOG));
        }
    }

    /**
     * 关闭当前视频通道
     */
    private void closeSelectVideoChannel(){
        // Closes the selected window, then redraws the channel list.
        if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
            mVideoPlayFragment.closeSelectVideoChannel();
        }
        if(FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)){
            mMainContentFragment.handleMessage(Message.obtain(null,InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
        }
    }

    /**
     * 关闭所有视频通道
     */
    private void closeAllVideoChannel(){
        // The presenter's selection marks are cleared only when the content fragment is added.
        if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
            mVideoPlayFragment.closeAllVideoChannel();
        }
        if(FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)){
            mPersenter.setSelectFalseChannelInfo();
            mMainContentFragment.handleMessage(Message.obtain(null,InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
        }
    }

    /**
     * 当前视频组的前一组
     */
    private void beforeGroupVideoChannel(){
        if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
            mVideoPlayFragment.onPrePage();
        }
    }

    /**
     * 当前视频组的后一组
     */
    private void afterGroupVideoChannel(){
        if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
            mVideoPlayFragment.onNextPage();
        }
    }

    /**
     * 跳转回放页面
     */
    private void JumpRecordActivity() {
        if(mPersenter != null){
            if(mPersenter.getNowSelectVideoIndex()[0] >= 1024){
                AppUtil.showToast(getString(R.string.invalid_channel));
            } else {
                int streamType = this.getStreamType(mPersenter.getNowSelectVideoIndex()[0]);
                if(streamType == 0){
                    AppUtil.showToast(getString(R.string.invalid_streamtype));
                } else if (TextUtils.isEmpty(this.getCurDevUid())) {
                    AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
                } else {
                    long user = CloudEyeAPP.getUserId(this.getCurDevUid());
                    this.setCurHandle(user);
                    if(user == 0){
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    } else {
                        myPause();
                        Intent intent = new Intent(this, ReplayActivity.class);
                        Bundle data = new Bundle();
                        data.putString("DevUid",this.getCurDevUid());
                        data.putInt("ChanNo",mPersenter.getNowSelectVideoIndex()[0]);
                        data.putInt("StreamType",streamType);
                        intent.putExtras(data);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Returns the stream type for a channel from the content fragment, or 0 when that fragment is
     * null, which JumpRecordActivity reports as invalid_streamtype.
     */
    private int getStreamType(int chanNum){
        if(mMainContentFragment != null){
            return mMainContentFragment.getStreamType(chanNum);
        } else {
            return 0;
        }
    }

    /**
     * 跳转扫描页面
     */
    private void JumpScanScreen(){
        myPause();
        Intent intent = new Intent(this, LoginActivity.class);
        Bundle data = new Bundle();
        data.putBoolean("FromMain",true);
        intent.putExtras(data);
        startActivity(intent);
        this.finish();
    }

    /**
     * 跳转人脸识别页面
     */
    private void JumpFaceScreen(){
        if(this.getCurHandle() == 0){
            if(isPortrait()){
                handleMessage(Message.obtain(null,882,getString(R.string.dev_offline_try_again_later)));
            } else {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            }
        } else if(!CloudEyeAPP.isSupportFaceDetection(this.getCurDevUid())){
            if(isPortrait()){
                handleMessage(Message.obtain(null,882,getString(R.string.no_support_face_detection)));
            } else {
                AppUtil.showToast(getString(R.string.no_support_face_detection));
            }
        } else {
            myPause();
            Intent intent = new Intent(this, FaceDetectionActivity.class);
            startActivity(intent);
            this.finish();
        }
    }

    /**
     * 跳转人脸比对页面
     */
    private void JumpFaceCompare(){
        if(this.getCurHandle() == 0){
            if(isPortrait()){
                handleMessage(Message.obtain(null,882,getString(R.string.dev_offline_try_again_later)));
            } else {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            }
        } else if(!CloudEyeAPP.isSupportFaceDetection(this.getCurDevUid())){
            if(isPortrait()){
                handleMessage(Message.obtain(null,882,getString(R.string.no_support_face_detection)));
            } else {
                AppUtil.showToast(getString(R.string.string_facecompare6));
            }
        } else {
            myPause();
            Intent intent = new Intent(this, FaceCompareActivity.class);
            Bundle data = new Bundle();
            data.putString("uid",this.getCurDevUid());
            intent.putExtras(data);
            startActivity(intent);
            this.finish();
        }
    }

    private void onSwitchStreamType(){

    }

    /**
     * 横竖屏切换
     */

    public void orientationChange() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 屏幕旋转回调
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖
            resetView(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横
            resetView(false);
        }
    }

    /**
     * true means portrait. Each fragment is updated only when it is added.
     */
    private void resetView(boolean orientation) {
        if (mTitleFragment != null && mTitleFragment.isAdded() ) {
            mTitleFragment.resetView(orientation);
        }
        if(mMainContentFragment != null && mMainContentFragment.isAdded()){
            mMainContentFragment.resetView(orientation);
        }
    }

    /**
     * The only assignment of mVideoPlayFragment in this class.
     */
    public void setVideoPlayFragment(VideoPlayFragment videoPlayFragment) {
        this.mVideoPlayFragment = videoPlayFragment;
    }

    /**
     * Stores a sent request by its sequence number in the same presenter map the request methods
     * here fill.
     */
    public void putRequestMap(int key, RequestParam requestParam) {
        if (mPersenter != null) {
            mPersenter.putRequestMap(key, requestParam);
        }

    }

    public void startRealPlayRes(int result, RequestParam requestParam) {
        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
            mVideoPlayFragment.startRealPlayRes(result, requestParam);
        }
    }

    public void ctrlRealPlayRes(int result, RequestParam requestParam) {
        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
            mVideoPlayFragment.ctrlRealPlayRes(result, requestParam);
        }
    }

    /**
     * 查询当前设备是否存在
     * @return
     */
    public boolean isValidDev4LoginMap(String string4DevUid){
        synchronized (CloudEyeAPP.mLoginMap){
            DeviceLoginInfo deviceLoginInfo = CloudEyeAPP.mLoginMap.get(string4DevUid);
            if(deviceLoginInfo != null){
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Null when the video fragment is not added.
     */
    public int[] getVideoViewLayoutWh(){
        if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
            return mVideoPlayFragment.getVideoViewLayoutWh();
        }
        return null;
    }

    /**
     * Checks only for null, not whether the fragment is added, so myPause and the exit prompt
     * still get an answer from a detached fragment.
     */
    public boolean getDoubleClickSingleView() {
        if (mVideoPlayFragment != null) {
            return mVideoPlayFragment.getDoubleClickSingleView();
        }
        return false;
    }

    public void scaleVideoView(boolean isScale,int scaleModel){
        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
            mVideoPlayFragment.scaleVideoView(isScale,scaleModel);
        }
    }

    /**
     * Null when the video fragment is not added, and most commands in this class stop on that
     * null.
     */
    public VideoViewLayout getCurVideoViewLayout(){
        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
            return mVideoPlayFragment.getCurVideoViewLayout();
        } else {
            return null;
        }
    }

    /**
     * 启动解码线程
     */
    public void startDecoderThread() {
        LogUtils.i("startDecoderThread begin");
        if(mVideoPlayFragment != null){
            mVideoPlayFragment.startDecoderThread();
        }
        //播放线程
        if(mAudioPlayUtil == null){
            mAudioPlayUtil = new AudioPlayUtil(this);
            mAudioPlayUtil.setPlayNo(0);
            mAudioPlayUtil.startThread();
            mAudioPlayUtil.setAudioPlay(true);
        }
        //录音线程
        if(mAudioRecordUtil == null){
            mAudioRecordUtil = new AudioRecordUtil(this);
            mAudioRecordUtil.startRecordThread();
        }
        LogUtils.i("startDecoderThread end");
    }

    /**
     * 停止解码线程
     */
    public void stopDecoderThread() {
        LogUtils.i("stopDecoderThread begin");
        if(mVideoPlayFragment != null){
            mVideoPlayFragment.stopDecoderThread();
        }
        //录音线程
        if (mAudioRecordUtil != null) {
            mAudioRecordUtil.stopRecordThread();
            mAudioRecordUtil = null;
        }
        if (mAudioPlayUtil != null) {
            mAudioPlayUtil.stopThread();
            mAudioPlayUtil = null;
        }
        LogUtils.i("stopDecoderThread end");
    }

    //视频回调
    public int StreamDataCallBack(long hUserId, byte[] byInBuffer1, int nBufSize1,
                                  byte[] byInBuffer2, int nBufSize2,
                                  Object lpUser) {
        int invalid = 0;
        if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
            invalid = mVideoPlayFragment.StreamDataCallBack(hUserId,byInBuffer1,nBufSize1,byInBuffer2,nBufSize2,lpUser);
        }

        return invalid;
    }

    /**
     * Created at field initialization, so it is bound to the looper of the thread that builds the
     * activity, the main thread.
     */
    Handler mExceptionHandle = new Handler();

    /**
     * SDK exception callback. It posts to mExceptionHandle, so the video fragment handles the
     * exception on the main thread whatever thread makes this call.
     */
    public void ExceptionHandleCallBack(final long hUserId){
        mExceptionHandle.post(new Runnable() {
            @Override
            public void run() {
                if(mVideoPlayFragment != null){
                    mVideoPlayFragment.ExceptionHandleCallBack(hUserId);
                }
            }
        });
    }

    /**
     * Start counterpart of stopResponseThread, which ReleaseRunnable and releaseResource call.
     */
    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");
        if (mPersenter != null) {
            mPersenter.startResponseThread();
        }
        LogUtils.i("startResponseThread end");
    }


    public void stopResponseThread() {
        if (mPersenter != null) {
            mPersenter.stopResponseThread();
        }

    }

    /**
     * 发送获取颜色请求
     */
    private boolean onGetColor(long userId,int cmd,int channel){
        boolean isOK = false;
        int seqno[] = new int[1];
        Gson gson = new Gson();
        GetColor getColor = new GetColor();
        GetColor.HeaderBean header = new GetColor.HeaderBean();
        GetColor.BodyBean body = new GetColor.BodyBean();
        header.setCmd(cmd);
        body.setChannel(channel);
        getColor.setHeader(header);
        getColor.setBody(body);
        String string4ReqeustTranCtrl = gson.toJson(getColor);
        String string4Base64 = AppUtil.Base64Encode(string4ReqeustTranCtrl);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(string4Base64.length());
        tranControlParam.setBinaryData(string4Base64);
        String string4Request = gson.toJson(tranControlParam);
        if(CloudEyeAPI.TranControl(userId,string4Request,seqno) == 0){
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo()+"=onGetColor="+CloudEyeAPI.GetLastError()+"]["+this.getCurDevUid()+"]["+cmd+"]["+userId));
            LogUtils.e(AppUtil.getTopStackInfo()+"=onGetColor=]["+this.getCurDevUid()+"]["+cmd+"]["+userId);
        } else {
            isOK = true;
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(21);
            requestParam.setChannel(channel);
            requestParam.setStreamType(0);
            requestParam.setSeqno(seqno[0]);
            requestParam.setCtrlCmd(cmd);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);
            String key = String.valueOf(seqno[0]);
            if(mPersenter != null){
                mPersenter.putRequestMap(seqno[0], requestParam);
            }
        }
        return isOK;
    }

    /**
     * 发送设置颜色请求
     */
    private boolean onSetColor(int cmd,int bright,int contrast,int saturation,int hue){
        boolean isOK = false;
        VideoViewLayout mCurVideoViewLayout = null;
        if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
            mCurVideoViewLayout = mVideoPlayFragment.getCurVideoViewLayout();
        }
        if(mCurVideoViewLayout == null){
            return isOK;
        }
        int seqno[] = new int[1];
        Gson gson = new Gson();
        SetColor setColor = new SetColor();
        SetColor.HeaderBean header = new SetColor.HeaderBean();
        SetColor.BodyBean body = new SetColor.BodyBean();
        header.setCmd(cmd);
        body.setChannel(mCurVideoViewLayout.getChannel());
        body.setBrightness(bright);
        body.setContrast(contrast);
        body.setSaturation(saturation);
        body.setHue(hue);
        setColor.setHeader(header);
        setColor.setBody(body);
        String string4TranCtrl = gson.toJson(setColor);
        String string4Base64 = AppUtil.Base64Encode(string4TranCtrl);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(string4Base64.length());
        tranControlParam.setBinaryData(string4Base64);
        String string4Request = gson.toJson(tranControlParam);
        if(CloudEyeAPI.TranControl(this.getCurHandle(),string4Request,seqno) == 0){
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo()+"=onSetColor="+CloudEyeAPI.GetLastError()+"]["+this.getCurDevUid()+"]["+cmd+"]["+this.getCurHandle()));
        } else {
            isOK = true;
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(22);
            requestParam.setChannel(0);
            requestParam.setStreamType(0);
            requestParam.setSeqno(seqno[0]);
            requestParam.setCtrlCmd(cmd);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);
            String key = String.valueOf(seqno[0]);
            if(mPersenter != null){
                mPersenter.putRequestMap(seqno[0], requestParam);
            }
        }
        return isOK;
    }

    /**
     * 抓图
     */
    public void onCaptureJpeg(){
        VideoViewLayout mCurVideoViewLayout = this.getCurVideoViewLayout();
        String mCurDevUid = this.getCurDevUid();
        if(mCurVideoViewLayout != null){
            if(mCurVideoViewLayout.getChannel() == 65535){
                AppUtil.showToast(getString(R.string.invalid_channel));
            } else if(mCurVideoViewLayout.getStreamType() == 0){
                AppUtil.showToast(getString(R.string.invalid_streamtype));
            } else if(TextUtils.isEmpty(mCurDevUid)){
                AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
            } else if(CloudEyeAPP.getUserId(mCurDevUid) == 0){
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            } else {
                mCurVideoViewLayout.setCaptureJpeg(true, this.getCurDevName());
            }
        }
    }

    /**
     * 开始/停止录像
     */
    public void onRecord(){
        VideoViewLayout mCurVideoViewLayout = this.getCurVideoViewLayout();
        String mCurDevUid = this.getCurDevUid();
        CloudEyeAPP.mLock4LocalConfigParam.lock();
        int nDiskReservation = CloudEyeAPP.mLocalConfigParam.getDiskReservation();
        CloudEyeAPP.mLock4LocalConfigParam.unlock();
        if(nDiskReservation > AppUtil.getSDAvailableSize()){
            if(isPortrait()){
                handleMessage(Message.obtain(null,882,getString(R.string.SDAvailableSize_is_not_enough)));
            } else {
                AppUtil.showToast(getString(R.string.SDAvailableSize_is_not_enough));
            }
        } else if(mCurVideoViewLayout != null){
            if(mCurVideoViewLayout.getChannel() == 65535){
                if(isPortrait()){
                    handleMessage(Message.obtain(null,882,getString(R.string.invalid_channel)));
                } else {
                    AppUtil.showToast(getString(R.string.invalid_channel));
                }
            } else if(mCurVideoViewLayout.getStreamType() == 0){
                if(isPortrait()){
                    handleMessage(Message.obtain(null,882,getString(R.string.invalid_streamtype)));
                } else {
                    AppUtil.showToast(getString(R.string.invalid_streamtype));
                }
            } else if(TextUtils.isEmpty(mCurDevUid)){
                if(isPortrait()){
                    handleMessage(Message.obtain(null,882,getString(R.string.dev_uid_cannot_null)));
                } else {
                    AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
                }
            } else if(CloudEyeAPP.getUserId(mCurDevUid) == 0){
                if(isPortrait()){
                    handleMessage(Message.obtain(null,882,getString(R.string.dev_offline_try_again_later)));
                } else {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                }
            } else if(mCurVideoViewLayout.getRecordFlag()){
                mCurVideoViewLayout.setRecord(false, "", 0);
                mCurVideoViewLayout.setRecordFlag(false);
                handleMessage(Message.obtain(null,789));
                LogUtils.i("stop record now");
            } else {
                // For example, a configured segment of 10 with looping off starts recording with
                // segment 0.
                CloudEyeAPP.mLock4LocalConfigParam.lock();
                int nVideoSegmentTime = CloudEyeAPP.mLocalConfigParam.getRecordSegment();
                if(CloudEyeAPP.mLocalConfigParam.getVideoLoop() != 1){
                    nVideoSegmentTime = 0;
                }
                CloudEyeAPP.mLock4LocalConfigParam.unlock();
                mCurVideoViewLayout.setRecord(true, this.getCurDevName(), nVideoSegmentTime);
                mCurVideoViewLayout.setRecordFlag(true);
                handleMessage(Message.obtain(null,787));
                LogUtils.i("start record now");
            }
        }
    }

    /**
     * Pauses, then replaces this screen with DeviceManageActivity2.
     */
    public void toDeviceManageActivity(){
        myPause();
        Intent intent = new Intent(this, DeviceManageActivity2.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * False when the content fragment is null.
     */
    public boolean getShowTimeFirstStream(){
        if(FragmentCheckUtil.checkFragmentIsNoNull(mMainContentFragment)){
            return mMainContentFragment.getShowTimeFirstStream();
        }
        return false;
    }

    /**
     * 开始/停止对讲
     */
    private void onTalk(){
        VideoViewLayout mCurVideoViewLayout = this.getCurVideoViewLayout();
        if(mCurVideoViewLayout != null){
            if(mCurVideoViewLayout.getChannel() == 65535){
                if(isPortrait()){
                    handleMessage(Message.obtain(null,882,getString(R.string.invalid_channel)));
                } else {
                    AppUtil.showToast(getString(R.string.invalid_channel));
                }
            } else if(mCurVideoViewLayout.getStreamType() == 0){
                if(isPortrait()){
                    handleMessage(Message.obtain(null,882,getString(R.string.invalid_streamtype)));
                } else {
                    AppUtil.showToast(getString(R.string.invalid_streamtype));
                }
            } else if(TextUtils.isEmpty(this.getCurDevUid())){
                if(isPortrait()){
                    handleMessage(Message.obtain(null,882,getString(R.string.dev_uid_cannot_null)));
                } else {
                    AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
                }
            } else {
                long hUserId = CloudEyeAPP.getUserId(this.getCurDevUid());
                if(hUserId == 0){
                    if(isPortrait()){
                        handleMessage(Message.obtain(null,882,getString(R.string.dev_offline_try_again_later)));
                    } else {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    }
                } else if(mCurVideoViewLayout.getTalk()){
                    //停止对讲
                    if(mAudioRecordUtil != null){
                        mAudioRecordUtil.setAudioRecordPlay(false);
                    }
                    CloudEyeAPP.mAudioRecordFlag = false;
                    handleMessage(Message.obtain(null,InternalMessageTypeUtil.SET_SOUND_TALK_ICON,0,-1));
                    if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
                        mVideoPlayFragment.stopTalk(hUserId,mCurVideoViewLayout.getChannel());
                    }
                    mCurVideoViewLayout.setTalk(false);
                    if(mCurVideoViewLayout.getPlayAudio()){
                        CloudEyeAPP.mAudioPlayFlag = true;
                        handleMessage(Message.obtain(null,InternalMessageTypeUtil.SET_SOUND_TALK_ICON,1,0));
                    }
                } else {
                    //开始对讲前先停止声音
                    if(mCurVideoViewLayout.getPlayAudio()){
                        CloudEyeAPP.mAudioPlayFlag = false;
                        mCurVideoViewLayout.setPlayAudio(false);
                        if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
                            mVideoPlayFragment.ctrlRealPlay(hUserId,mCurVideoViewLayout.getChannel(),mCurVideoViewLayout.getStreamType(),2,0);
                        }
                        handleMessage(Message.obtain(null,InternalMessageTypeUtil.SET_SOUND_TALK_ICON,-1,0));
                    }
                    // The recorder gets the handle and channel before it is switched on.
                    if(mAudioRecordUtil != null){
                        mAudioRecordUtil.setUserId(hUserId);
                        mAudioRecordUtil.setChannel(mCurVideoViewLayout.getChannel());
                        mAudioRecordUtil.setAudioRecordPlay(true);
                    }
                    CloudEyeAPP.mAudioRecordFlag = true;
                    // arg1 and arg2 of SET_SOUND_TALK_ICON carry the sound and talk indicator states. -1 means
                    // off, 1 means on and 0 means unchanged, judging by how the pairs are used
                    // here.
                    handleMessage(Message.obtain(null,InternalMessageTypeUtil.SET_SOUND_TALK_ICON,0,1));
                    if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
                        mVideoPlayFragment.startTalk(hUserId,mCurVideoViewLayout.getChannel());
                    }
                    mCurVideoViewLayout.setTalk(true);
                }
            }
        }
    }

    /**
     * 开始/停止预览声音
     */
    private void onPreviewAudio(){
        long hUserId = this.getCurHandle();
        VideoViewLayout mCurVideoViewLayout = this.getCurVideoViewLayout();
        if(mCurVideoViewLayout != null){
            if(mCurVideoViewLayout.getChannel() == 65535){
                if(isPortrait()){
                    handleMessage(Message.obtain(null,882,getString(R.string.invalid_channel)));
                } else {
                    AppUtil.showToast(getString(R.string.invalid_channel));
                }
            } else if(mCurVideoViewLayout.getStreamType() == 0){
                if(isPortrait()){
                    handleMessage(Message.obtain(null,882,getString(R.string.invalid_streamtype)));
                } else {
                    AppUtil.showToast(getString(R.string.invalid_streamtype));
                }
            } else if(TextUtils.isEmpty(this.getCurDevUid())){
                if(isPortrait()){
                    handleMessage(Message.obtain(null,882,getString(R.string.dev_uid_cannot_null)));
                } else {
                    AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
                }
            } else if(hUserId == 0){
                if(isPortrait()){
                    handleMessage(Message.obtain(null,882,getString(R.string.dev_offline_try_again_later)));
                } else {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                }
            } else if(mCurVideoViewLayout.getPlayAudio()){
                //停止声音
                CloudEyeAPP.mAudioPlayFlag = false;
                handleMessage(Message.obtain(null,InternalMessageTypeUtil.SET_SOUND_TALK_ICON,-1,0));
                if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
                    mVideoPlayFragment.ctrlRealPlay(hUserId,mCurVideoViewLayout.getChannel(),mCurVideoViewLayout.getStreamType(),2,0);
                }
                mCurVideoViewLayout.setPlayAudio(false);
                if(mCurVideoViewLayout.getTalk()){
                    if(mAudioRecordUtil != null){
                        mAudioRecordUtil.setUserId(hUserId);
                        mAudioRecordUtil.setChannel(mCurVideoViewLayout.getChannel());
                        mAudioRecordUtil.setAudioRecordPlay(true);
                    }
                    CloudEyeAPP.mAudioRecordFlag = true;
                    handleMessage(Message.obtain(null,InternalMessageTypeUtil.SET_SOUND_TALK_ICON,0,1));
                }
            } else {
                //开始声音前先停止对讲
                if(mCurVideoViewLayout.getTalk()){
                    if(mAudioRecordUtil != null){
                        mAudioRecordUtil.setAudioRecordPlay(false);
                    }
                    if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
                        mVideoPlayFragment.stopTalk(hUserId,mCurVideoViewLayout.getChannel());
                    }
                    CloudEyeAPP.mAudioRecordFlag = false;
                    mCurVideoViewLayout.setTalk(false);
                    handleMessage(Message.obtain(null,InternalMessageTypeUtil.SET_SOUND_TALK_ICON,0,-1));
                }
                if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
                    mVideoPlayFragment.ctrlRealPlay(hUserId,mCurVideoViewLayout.getChannel(),mCurVideoViewLayout.getStreamType(),1,0);
                }
                mCurVideoViewLayout.setPlayAudio(true);
                CloudEyeAPP.mAudioPlayFlag = true;
                handleMessage(Message.obtain(null,InternalMessageTypeUtil.SET_SOUND_TALK_ICON,1,0));
            }
        }
    }

    /**
     * 根据系统自动旋转开关设置屏幕方向
     */
    private void setScreenOrientation(){
        try {
            if(Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    Object setStreamDataCallBack = null;

    /**
     * Registers obj with CloudEyeAPI for the stream data of handle uId. The device switch,
     * preview, pre-open and default paths each call it.
     */
    public void SetStreamDataCallBack(Object obj,long uId){
        CloudEyeAPI.SetStreamDataCallBack(obj,uId);
    }

    /**
     * Stops recording, talk and sound on the current window, but only when that window has a valid
     * channel and stream type, a uid is set and the stored handle is not 0. Unlike onRecord it
     * sends no stop notice.
     */
    public void stopAll(){
        long hUserId = this.getCurHandle();
        VideoViewLayout mCurVideoViewLayout = this.getCurVideoViewLayout();
        if (mCurVideoViewLayout != null && mCurVideoViewLayout.getChannel() != 65535 && mCurVideoViewLayout.getStreamType() != 0
                && !TextUtils.isEmpty(this.getCurDevUid()) && hUserId != 0) {
            //停止录像
            if (mCurVideoViewLayout.getRecordFlag()) {
                mCurVideoViewLayout.setRecord(false, "", 0);
                mCurVideoViewLayout.setRecordFlag(false);
            }
            //停止对讲
            if (mCurVideoViewLayout.getTalk()) {
                if (mAudioRecordUtil != null) {
                    mAudioRecordUtil.setAudioRecordPlay(false);
                }
                CloudEyeAPP.mAudioRecordFlag = false;
                handleMessage(Message.obtain(null, InternalMessageTypeUtil.SET_SOUND_TALK_ICON, 0, -1));
                if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
                    mVideoPlayFragment.stopTalk(hUserId, mCurVideoViewLayout.getChannel());
                }
                mCurVideoViewLayout.setTalk(false);
            }
            //停止声音
            if (mCurVideoViewLayout.getPlayAudio()) {
                CloudEyeAPP.mAudioPlayFlag = false;
                handleMessage(Message.obtain(null, InternalMessageTypeUtil.SET_SOUND_TALK_ICON, -1, 0));
                if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
                    mVideoPlayFragment.ctrlRealPlay(hUserId, mCurVideoViewLayout.getChannel(), mCurVideoViewLayout.getStreamType(), 2, 0);
                }
                mCurVideoViewLayout.setPlayAudio(false);
            }
        }
    }

    /**
     * Ignored when the video fragment is not added.
     */
    public void setDoubleClick(boolean flag){
        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
            mVideoPlayFragment.setDoubleClickSingleView(flag);
        }
    }

    /**
     * Square or undefined orientations count as not portrait, so notices for them go out as
     * toasts.
     */
    public boolean isPortrait(){
        int orientation = getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    long uId = -1;

    /**
     * 监听系统自动旋转开关
     */
    private class RotationObserver extends ContentObserver {
        /**
         * Resolver captured when the observer is created.
         */
        ContentResolver mResolver = MainActivity2.this.getContentResolver();

        public RotationObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            setScreenOrientation();
        }

        /**
         * false means only this exact setting URI is observed, not URIs below it.
         */
        public void startObserver() {
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }

    private class MainActivityHandler extends Handler {
        private final WeakReference<MainActivity> mainActivity;

        private MainActivityHandler(MainActivity activity) {
            mainActivity = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MainActivity mainActivityObj = mainActivity.get();
            if (mainActivityObj == null) {
                super.handleMessage(msg);
            } else {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 801: {
                        if(CloudEyeAPP.getUserId(getCurDevUid()) == 0){
                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        } else {
                            onSetColor(25,bundle.getInt("Brightness"),bundle.getInt("Contrast"),bundle.getInt("Saturation"),bundle.getInt("Hue"));
                        }
                        break;
                    }
                    case 802:{
                        AppUtil.showToast(getString(R.string.color_set_succeed));
                        break;
                    }
                    case 864: {
                        break;
                    }
                    default: {
                        super.handleMessage(msg);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 设备Receiver
     */
    private class RefreshDevReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String SYSTEM_REASON = "reason";
            String SYSTEM_HOME_KEY = "homekey";             //home key
            String SYSTEM_HOME_KEY_LONG = "recentapps";     //long home key
            // The device list is read once here and used by every branch below.
            ArrayList<DeviceRecord> deviceRecordList = CloudEyeAPP.getDeviceDB().getDeviceRecords();
            if (intent != null){
                if(intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
                    String reason = intent.getStringExtra(SYSTEM_REASON);
                    if (TextUtils.equals(reason,SYSTEM_HOME_KEY)){
                        //表示按了home键,程序到了后台
                        myPause();
                        LogUtils.e("======home=====");
                    }else if(TextUtils.equals(reason,SYSTEM_HOME_KEY_LONG)){
                        //表示长按home键,显示最近使用的程序列表
                        myPause();
                        LogUtils.e("======home=1111111111111====");
                    }
                }

            switch (intent.getAction()){

                case "notify_update_device": {
                    // Preview branch. It clears the current device, restarts the reconnect thread
                    // and calls initScreen. It then opens the record matching
                    // CloudEyeAPP.mUid4Preview if that record is in state 2. mUid4Preview and
                    // mLogin2Preview are cleared only in that case, which also stops onResume from
                    // scheduling this broadcast again.
                    if (CloudEyeAPP.mLogin2Preview) {
                        CloudEyeAPP.mDevLastUid = "";
                        MainActivity2.this.setCurDevUid("");
                        MainActivity2.this.setCurDevName("");
                        handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, MainActivity2.this.getCurDevName()));//显示设备名称
                        handleMessage(Message.obtain(null, InternalMessageTypeUtil.CLEAR_CHANNEL_NUMBER));//关闭通道详情列表
                        if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
                            mVideoPlayFragment.stopReconnectThread();
                            mVideoPlayFragment.startReconnectThread();
                            mVideoPlayFragment.initScreen();
                        }
                        DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(CloudEyeAPP.mUid4Preview);
                        if (deviceRecord != null && deviceRecord.getDevState() == 2) {
                            MainActivity2.this.setCurDevUid(deviceRecord.getUid());
                            MainActivity2.this.setCurDevName(deviceRecord.getDevName());
                            long hUserId = CloudEyeAPP.getUserId(deviceRecord.getUid());
                            // The callback is set even when the handle is 0; in that case only the
                            // uid and name change and no windows are prepared.
                            SetStreamDataCallBack(MainActivity2.this, hUserId); //设置回调
                            if (hUserId != 0) {
                                if(deviceRecord.getChanNum() == 1){
                                    CloudEyeAPP.mSplitScreenNum = 1;
                                    setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.ONE_SCREEN);
                                } else {
                                    CloudEyeAPP.mSplitScreenNum = 2;
                                    setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.FOUR_SCREEN);
                                }
                                handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, MainActivity2.this.getCurDevName()));//显示设备名称
                                handleMessage(Message.obtain(null, InternalMessageTypeUtil.CLEAR_CHANNEL_NUMBER));//关闭通道详情列表
                                //开始初始化通道信息
                                int choose_id = 0;
                                if(mPersenter != null){
                                    // Channel info is built for the device's channel count and
                                    // mSplitScreenNum squared windows, so 2 per side gives 4.
                                    mPersenter.initChannelInfo(deviceRecord.getChanNum(), CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum);
                                }
                                LogUtils.e("=CloudEyeAPP.mSplitScreenNum=="+CloudEyeAPP.mSplitScreenNum);
                                if (mVideoPlayFragment.getCurVideoViewLayout() != null) {
                                    choose_id = mVideoPlayFragment.getCurVideoViewLayout().getPlayNo();
                                }
                                mVideoPlayFragment.showScreenV2(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, choose_id + 1);
                                for(int s = 0;s < mVideoPlayFragment.getVideoLayoutList().size();s++){
                                    mVideoPlayFragment.getVideoLayoutList().get(s).hideLoad();
                                }
                                mVideoPlayFragment.setNewOpenVideo(CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum);
                                VideoViewLayout curVideoViewLayout = mVideoPlayFragment.getCurVideoViewLayout();
                                if(curVideoViewLayout != null){
                                    MainActivity2.this.setNowSelectVideoIndex(curVideoViewLayout.getChannel());//更新选择的视频
                                }
                            }
                            CloudEyeAPP.mUid4Preview = "";
                            CloudEyeAPP.mLogin2Preview = false;
                        }
                    } else {
                        // Pre-open branch. It runs when a saved PreOpenChannel has a uid and
                        // mPreOpenChannelFlag is false, and it opens that device again if its
                        // record is in state 2.
                        if(CloudEyeAPP.mPreOpenChannel != null && !TextUtils.isEmpty(CloudEyeAPP.mPreOpenChannel.getUid()) && !CloudEyeAPP.mPreOpenChannelFlag) {
                            //*********续播视频处理
                            if(mPersenter != null)mPersenter.setSelectFalseChannelInfo();
                            for (int i = 0; i < deviceRecordList.size(); i++) {
                                DeviceRecord deviceRecord = deviceRecordList.get(i);
                                if (deviceRecord.getUid().equals(CloudEyeAPP.mPreOpenChannel.getUid())) {
                                    if (deviceRecord.getDevState() == 2) {
                                        if(mPersenter != null){
                                            mPersenter.initChannelInfo(deviceRecord.getChanNum(), -1);
                                        }
                                        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
                                            mVideoPlayFragment.resetChannelInfo();
                                            mVideoPlayFragment.stopReconnectThread();
                                            mVideoPlayFragment.startReconnectThread();
                                        }
                                        MainActivity2.this.setCurDevUid(deviceRecordList.get(i).getUid());
                                        MainActivity2.this.setCurDevName(deviceRecordList.get(i).getDevName());
                                        handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, MainActivity2.this.getCurDevName()));//显示设备名称
                                        handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));//显示通道详情列表
                                        long hUserId = CloudEyeAPP.getUserId(MainActivity2.this.getCurDevUid());
                                        // With a handle, the flag is set so the saved channels are
                                        // replayed only once. Single-channel devices are forced
                                        // back to a 1x1 layout.
                                        if(hUserId != 0){
                                            CloudEyeAPP.mPreOpenChannelFlag = true;
                                            SetStreamDataCallBack(MainActivity2.this, hUserId);
                                            LogUtils.e("==mPreOpenChannel===="+deviceRecord.getChanNum());
                                            if(deviceRecord.getChanNum() == 1){
                                                if(CloudEyeAPP.mSplitScreenNum != 1){
                                                    CloudEyeAPP.mSplitScreenNum = 1;
                                                    setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.ONE_SCREEN);
                                                    int choose_id = 0;
                                                    if (mVideoPlayFragment.getCurVideoViewLayout() != null) {
                                                        choose_id = mVideoPlayFragment.getCurVideoViewLayout().getPlayNo();
                                                    }
                                                    mVideoPlayFragment.showScreenV2(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, choose_id + 1);
                                                }
                                            }
                                            if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
                                                List<VideoViewLayout> videoViewLayouts = mVideoPlayFragment.getVideoLayoutList();
                                                // Each window with a valid channel and stream type
                                                // is made visible, mapped by channel and started,
                                                // and a failed startRealPlay is tried once more. For
                                                // example, a 2x2 grid with two valid windows makes
                                                // two starts and at most two retries.
                                                for (int num = 0; num < videoViewLayouts.size(); num++) {
                                                    if (videoViewLayouts.get(num).getChannel() != 65535 && videoViewLayouts.get(num).getStreamType() != 0) {
                                                        videoViewLayouts.get(num).setSurfaceViewVisibility(View.VISIBLE);
                                                        videoViewLayouts.get(num).setInitView();
                                                        mVideoPlayFragment.putVideoLayoutMap(videoViewLayouts.get(num).getChannel(), videoViewLayouts.get(num));
                                                        if(!mVideoPlayFragment.startRealPlay(hUserId, videoViewLayouts.get(num).getChannel(), videoViewLayouts.get(num).getStreamType(), 1, videoViewLayouts.get(num).getPlayAudio(), MainActivity2.this.getCurDevUid())) {
                                                            mVideoPlayFragment.startRealPlay(hUserId, videoViewLayouts.get(num).getChannel(), videoViewLayouts.get(num).getStreamType(), 1, videoViewLayouts.get(num).getPlayAudio(), MainActivity2.this.getCurDevUid());
                                                        }
                                                    }
                                                }
                                                if(MainActivity2.this.getCurVideoViewLayout() != null){
                                                    MainActivity2.this.setNowSelectVideoIndex(MainActivity2.this.getCurVideoViewLayout().getChannel());
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        else {
                            //*********未播放视频处理
                            boolean isHaveRealPlay = false;
                            if (MainActivity2.this.getCurDevUid() != null && !MainActivity2.this.getCurDevUid().equals("")) {
                                List<VideoViewLayout> videoViewLayouts = mVideoPlayFragment.getVideoLayoutList();
                                for (int num = 0; num < videoViewLayouts.size(); num++) {
                                    if (videoViewLayouts.get(num).getChannel() != 65535 && videoViewLayouts.get(num).getStreamType() != 0) {
                                        isHaveRealPlay = true;
                                        break;
                                    }
                                }
                            }
                            if(!isHaveRealPlay){
                                // With nothing playing and fromOtherActivity not taking over, the
                                // first record in state 2 is opened. In portrait this happens only
                                // when no device name is set; in landscape it happens regardless.
                                if(!mVideoPlayFragment.fromOtherActivity()){
                                    int orientation = getResources().getConfiguration().orientation;
                                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                        //竖屏状态
                                        LogUtils.i("Portrait===" + MainActivity2.this.getCurDevName());
                                        if (TextUtils.isEmpty(MainActivity2.this.getCurDevName())) { //默认未打开设备
                                            if (deviceRecordList != null && deviceRecordList.size() > 0) {
                                                for (int i = 0; i < deviceRecordList.size(); i++) {
                                                    if (deviceRecordList.get(i).getDevState() == 2) {
                                                        DeviceRecord deviceRecord = deviceRecordList.get(i);
                                                        MainActivity2.this.setCurDevUid(deviceRecordList.get(i).getUid());
                                                        MainActivity2.this.setCurDevName(deviceRecordList.get(i).getDevName());
                                                        for(int s = 0;s < mVideoPlayFragment.getVideoLayoutList().size();s++){
                                                            mVideoPlayFragment.getVideoLayoutList().get(s).hideLoad();
                                                        }
                                                        // One channel gives a 1x1 layout and more give 2x2.
                                                        // It is set before showScreenV2 so the grid uses the
                                                        // new size.
                                                        if(deviceRecord.getChanNum() == 1){
                                                            CloudEyeAPP.mSplitScreenNum = 1;
                                                            setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.ONE_SCREEN);
                                                        } else {
                                                            CloudEyeAPP.mSplitScreenNum = 2;
                                                            setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.FOUR_SCREEN);
                                                        }
                                                        int choose_id = 0;
                                                        if (mVideoPlayFragment.getCurVideoViewLayout() != null) {
                                                            choose_id = mVideoPlayFragment.getCurVideoViewLayout().getPlayNo();
                                                        }
                                                        mVideoPlayFragment.showScreenV2(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, choose_id + 1);
                                                        long hUserId = CloudEyeAPP.getUserId(MainActivity2.this.getCurDevUid());
                                                        SetStreamDataCallBack(MainActivity2.this, hUserId); //设置回调
                                                        handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, MainActivity2.this.getCurDevName()));//显示设备名称
                                                        handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));//显示通道详情列表
                                                        if(mPersenter != null){
                                                            mPersenter.initChannelInfo(deviceRecord.getChanNum(), CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum);
                                                        }
                                                        mVideoPlayFragment.setNewOpenVideo(CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum);
                                                        VideoViewLayout curVideoViewLayout = mVideoPlayFragment.getCurVideoViewLayout();
                                                        if(curVideoViewLayout != null){
                                                            MainActivity2.this.setNowSelectVideoIndex(curVideoViewLayout.getChannel());//更新选择的视频
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                        LogUtils.i("Landscape");
                                        if (deviceRecordList != null && deviceRecordList.size() > 0) {
                                            for (int i = 0; i < deviceRecordList.size(); i++) {
                                                if (deviceRecordList.get(i).getDevState() == 2) {
                                                    DeviceRecord deviceRecord = deviceRecordList.get(i);
                                                    MainActivity2.this.setCurDevUid(deviceRecordList.get(i).getUid());
                                                    MainActivity2.this.setCurDevName(deviceRecordList.get(i).getDevName());
                                                    for(int s = 0;s < mVideoPlayFragment.getVideoLayoutList().size();s++){
                                                        mVideoPlayFragment.getVideoLayoutList().get(s).hideLoad();
                                                    }
                                                    if(deviceRecord.getChanNum() == 1){
                                                        CloudEyeAPP.mSplitScreenNum = 1;
                                                        setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.ONE_SCREEN);
                                                    } else {
                                                        CloudEyeAPP.mSplitScreenNum = 2;
                                                        setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.FOUR_SCREEN);
                                                    }
                                                    int choose_id = 0;
                                                    if (mVideoPlayFragment.getCurVideoViewLayout() != null) {
                                                        choose_id = mVideoPlayFragment.getCurVideoViewLayout().getPlayNo();
                                                    }
                                                    mVideoPlayFragment.showScreenV2(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, choose_id + 1);
                                                    long hUserId = CloudEyeAPP.getUserId(MainActivity2.this.getCurDevUid());
                                                    SetStreamDataCallBack(MainActivity2.this, hUserId); //设置回调
                                                    handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, MainActivity2.this.getCurDevName()));//显示设备名称
                                                    handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));//显示通道详情列表
                                                    if(mPersenter != null){
                                                        mPersenter.initChannelInfo(deviceRecord.getChanNum(), CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum);
                                                    }
                                                    mVideoPlayFragment.setNewOpenVideo(CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum);
                                                    VideoViewLayout curVideoViewLayout = mVideoPlayFragment.getCurVideoViewLayout();
                                                    if(curVideoViewLayout != null){
                                                        MainActivity2.this.setNowSelectVideoIndex(curVideoViewLayout.getChannel());//更新选择的视频
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                //有视频播放界面
                                DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(MainActivity2.this.getCurDevUid());
                                if (deviceRecord != null && deviceRecord.getDevState() == 2) {
                                    for(int s = 0;s < mVideoPlayFragment.getVideoLayoutList().size();s++){
                                        mVideoPlayFragment.getVideoLayoutList().get(s).hideLoad();
                                    }
                                    MainActivity2.this.setCurDevUid(deviceRecord.getUid());
                                    MainActivity2.this.setCurDevName(deviceRecord.getDevName());
                                    SetStreamDataCallBack(MainActivity2.this, CloudEyeAPP.getUserId(MainActivity2.this.getCurDevUid()));//设置回调
                                    handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, MainActivity2.this.getCurDevName()));//显示设备名称
                                    handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));//显示通道详情列表
                                }
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
                }
            }
        }
    }

}
