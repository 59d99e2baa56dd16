/*
 * Drives the live-view screen: up to sixteen VideoPlayUtil windows laid out as an N×N grid, fed by
 * CloudEyeAPI stream callbacks, with separate portrait and landscape controls over the same
 * windows. Taps, channel-grid picks and popup results arrive through onClick, the grid listeners
 * and MainActivityHandler, and become RealPlay, ControlRealPlay, Talk and TranControl calls. Each
 * sent request is stored in mRequestMap by sequence number until ResponseThread claims its reply
 * or CheckRequestThread times it out, and failed previews go to mReconnect4RealPlayQueue for
 * ReconnectThread. onResume starts these threads; onPause or an exit stops them and saves the open
 * channels.
 */
package com.ml.cloudEye4AIPlusEN;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlusEN.activity.AboutActivity;
import com.ml.cloudEye4AIPlusEN.activity.FaceDetectionActivity;
import com.ml.cloudEye4AIPlusEN.adapter.ChannelAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.application.ThreadPoolManager;
import com.ml.cloudEye4AIPlusEN.fragment.PTZ4PortraitFragment;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.Reconnect4RealPlayParam;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.AudioPlayUtil;
import com.ml.cloudEye4AIPlusEN.utils.AudioRecordUtil;
import com.ml.cloudEye4AIPlusEN.utils.NetworkUtil;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;
import com.ml.cloudEye4AIPlusEN.utils.VideoPlayUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.activity.DeviceManageActivity;
import com.ml.cloudEye4AIPlusEN.activity.FileManagerActivity;
import com.ml.cloudEye4AIPlusEN.activity.HelpActivity;
import com.ml.cloudEye4AIPlusEN.activity.LocalConfigActivity;
import com.ml.cloudEye4AIPlusEN.activity.MessageNoticeActivity;
import com.ml.cloudEye4AIPlusEN.activity.PushAlarmRuleActivity;
import com.ml.cloudEye4AIPlusEN.activity.RemoteConfigActivity;
import com.ml.cloudEye4AIPlusEN.model.PreOpenChannel;
import com.ml.cloudEye4AIPlusEN.model.WindowParam;
import com.ml.cloudEye4AIPlusEN.utils.Popup4LandscapeUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import android.os.Message;
import com.ml.cloudEye4AIPlusEN.activity.ReplayActivity;
import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import com.ml.cloudEye4AIPlusEN.fragment.AdjustColorFragment;
import com.ml.cloudEye4AIPlusEN.fragment.PTZ4LandscapeFragment;
import com.ml.cloudEye4AIPlusEN.model.GetColor;
import com.ml.cloudEye4AIPlusEN.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlusEN.model.SetColor;
import com.ml.cloudEye4AIPlusEN.model.TranControlParam;
import com.tencent.bugly.crashreport.CrashReport;
import android.content.IntentFilter;
import android.graphics.Color;
import android.widget.SimpleAdapter;
import com.ml.cloudEye4AIPlusEN.model.ChannelInfo;
import com.ml.cloudEye4AIPlusEN.model.DeviceLoginInfo;
import java.util.HashMap;
import java.util.Map;
import com.ml.cloudEye4AIPlusEN.model.CtrlRealPlayParam;
import com.ml.cloudEye4AIPlusEN.model.RealPlayPacket;
import com.ml.cloudEye4AIPlusEN.model.RealPlayParam;
import com.ml.cloudEye4AIPlusEN.model.TalkParam;
import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;
import android.content.BroadcastReceiver;
import android.content.Context;
import com.ml.cloudEye4AIPlusEN.model.Responsev2Param;
import java.lang.ref.WeakReference;
import java.util.Collections;
import com.ml.cloudEye4AIPlusEN.model.GetColorRes;

/**
 * The activity is itself the target of the SDK's stream-data and exception callbacks and the click
 * listener for the controls of both layouts. Most state lives in the fields below and in static
 * fields of CloudEyeAPP, so the UI thread, the SDK callbacks and the three worker threads all read
 * and write the same window objects and flags.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener
{
    // Watches the system auto-rotate setting and reapplies the screen orientation
    private class RotationObserver extends ContentObserver
    {
        /**
         * Taken from the enclosing activity when the observer is constructed; onResume creates the
         * observer once and reuses it, so the same resolver both registers and unregisters it.
         */
        ContentResolver mResolver = getContentResolver();
        
        public RotationObserver(Handler handler)
        {
            super(handler);
        }
        
        /**
         * Runs on the Handler given to the constructor, which onResume creates on the UI thread,
         * each time the auto-rotate setting changes, so the requested orientation follows the
         * user's toggle while this screen is in front.
         */
        @Override
        public void onChange(boolean selfChange)
        {
            super.onChange(selfChange);
            setScreenOrientation();
        }
        
        /**
         * Watches only the ACCELEROMETER_ROTATION key (false ignores descendant URIs). It is
         * registered in onResume and removed in onPause, so a change made while paused is picked
         * up by the setScreenOrientation call that follows registration in onResume.
         */
        public void startObserver()
        {
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }
        
        public void stopObserver()
        {
            mResolver.unregisterContentObserver(this);
        }
    }
    
    /**
     * View references for both layouts live in this one activity: names ending in 4Landscape
     * belong to the landscape bars and drawer, the others mostly to the portrait layout.
     * initPortrait and initLandscape bind all of them during onCreate, so any method that touches
     * them must run after that setup.
     */
    ImageView mAdjustColorImageView;
    ImageView mAlarm4LandscapeImageView;
    ImageView mAlarmTriggerImageView;
    ImageView mBack4LandscapeImageView;
    ImageView mBottom1ImageView;
    ImageView mBottom2ImageView;
    LinearLayout mBottom4LandscapeLayout;
    LinearLayout mBottomLayout;
    ImageView mCaptureJpeg4LandscapeImageView;
    ImageView mCaptureJpegImageView;
    GridView mChannel4LandscapeGridView;
    ImageView mChannel4LandscapeImageView;
    GridView mChannelGridView;
    ImageView mCloseAllChannel4LandscapeImageView;
    ImageView mCloseAllChannelImageView;
    ImageView mColor4LandscapeImageView;
    LinearLayout mCruiseLayout;
    TextView mDevCaptionTextView;
    ImageView mDevManager4LandscapeImageView;
    LinearLayout mDevName4LandscapeLinearLayout;
    TextView mDevName4LandscapeTextView;
    DrawerLayout mDrawerLayout;
    ImageView mFace4LandscapeImageView;
    ImageView mFaceImageView;
    RelativeLayout mFocusINLayout;
    LinearLayout mFocusLayout;
    RelativeLayout mFocusOUTLayout;
    ImageView mImageCruise;
    ImageView mImageDown;
    ImageView mImageFocus;
    ImageView mImageIris;
    ImageView mImageLeft;
    ImageView mImageLeftDown;
    ImageView mImageLeftUp;
    ImageView mImagePresetPoint;
    ImageView mImageRight;
    ImageView mImageRightDown;
    ImageView mImageRightUp;
    ImageView mImageUp;
    ImageView mImageViewCircle;
    ImageView mImageViewDel;
    ImageView mImageZoom;
    RelativeLayout mIrisINLayout;
    LinearLayout mIrisLayout;
    RelativeLayout mIrisOUTLayout;
    LinearLayout mLandLayout;
    DrawerLayout mLandscapeDrawerLayout;
    ImageView mLandscapeImageView;
    GridView mLeftMenuGridView;
    LinearLayout mLeftMenuLayout;
    ImageView mLike4LandscapeImageView;
    ImageView mLine4LandscapeImageView;
    TextView mMainCaptionTextView;
    ImageView mMenuImageView;
    FrameLayout mMidFrameLayout;
    LinearLayout mMidLayout;
    ImageView mMultiScreen2LandImageView;
    ImageView mNextChannel4LandscapeImageView;
    ImageView mNextChannelImageView;
    ImageView mPTZCtrl4LandscapeImageView;
    ImageView mPTZCtrlImageView;
    LinearLayout mPTZLayout;
    RelativeLayout mPTZRelativeLayout;
    ImageView mPreChannel4LandscapeImageView;
    ImageView mPreChannelImageView;
    RelativeLayout mPresetCallLayout;
    RelativeLayout mPresetDelLayout;
    LinearLayout mPresetLayout;
    RelativeLayout mPresetSetLayout;
    TextView mPresetTextView;
    LinearLayout mPresetViewLayout;
    ImageView mQRImageView;
    ImageView mRecord4LandscapeImageView;
    ImageView mRecordImageView;
    ImageView mRecordLittleView;
    ImageView mReplay4LandscapeImageView;
    ImageView mReplayImageView;
    LinearLayout mRight4LandscapeLayout;
    LinearLayout mSettingLinearLayout;
    ImageView mSound4LandscapeImageView;
    ImageView mSoundImageView;
    ImageView mSplitScreenImageView;
    ImageView mStreamType4LandscapeImageView;
    ImageView mStreamTypeImageView;
    LinearLayout mSwitchDevLinearLayout;
    ImageView mTalk4LandscapeImageView;
    ImageView mTalkImageView;
    RelativeLayout mTitleLayout;
    RelativeLayout mViewContent;
    RelativeLayout mZoomINLayout;
    LinearLayout mZoomLayout;
    RelativeLayout mZoomOUTLayout;
    
    /**
     * Sixteen play windows, enough for a 4×4 grid. A window whose channel is 0xFFFF (65535) and
     * whose stream type is 0 is idle, and nearly every loop in this class tests that pair to skip
     * windows that are not streaming. The objects are created in initScreen, so nothing may index
     * this array before onCreate's setup has run.
     */
    VideoPlayUtil[] mVideoPlayUtils = new VideoPlayUtil[16];
    
    /**
     * View ids for the sixteen windows in window order, so window i always gets mIds[i]; the array
     * length must equal mVideoPlayUtils.length or initScreen would read past its end.
     */
    int[] mIds = { R.id.surfaceview1, R.id.surfaceview2, R.id.surfaceview3,
            R.id.surfaceview4, R.id.surfaceview5, R.id.surfaceview6,
            R.id.surfaceview7, R.id.surfaceview8, R.id.surfaceview9,
            R.id.surfaceview10, R.id.surfaceview11, R.id.surfaceview12,
            R.id.surfaceview13, R.id.surfaceview14, R.id.surfaceview15,
            R.id.surfaceview16, };
    
    /**
     * Adapter of whichever channel grid was built last; initChannelView4Portrait and
     * initChannelView4Landscape both replace it. Paging refuses to run while it is still null, and
     * other callers refresh it only when it is set.
     */
    ChannelAdapter mChannelAdapter = null;
    /**
     * Parity counter for the double-click zoom: an even value means the next double-click enlarges
     * the current window to a single view, an odd value means it restores the previous split.
     * Paging, split and device changes reset it to 0, and choosing a one-window split sets it to 1
     * so the next double-click restores.
     */
    int mCounter4DoubleClick = 0;
    
    /**
     * Channel to open when entered from an alarm notification; 65535 (idle) until onCreate reads
     * the ChanNo extra, and set back to that value once showPortraitView or showLandscapeView has
     * used it.
     */
    int mChanNo4FromAlarmModel = 65535;
    int mStartRotation = 0;
    String mCurDevName = "";
    String mCurDevUid = "";
    /**
     * Login handle of the device on screen, 0 when offline or unknown. Most actions refresh it
     * from CloudEyeAPP.getUserId just before use, and StreamDataCallBack compares every incoming
     * handle with it to reject streams from other logins.
     */
    long mCurHandle = 0;
    
    String mUid4FromAlarmModel = "";
    String mUid4FromDeviceManagerModel = "";
    
    /**
     * UI-thread handler for popup results, record and colour notices and messages posted by the
     * worker threads; it reaches the activity through a WeakReference.
     */
    MainActivityHandler mMainActivityHandler = new MainActivityHandler(this);
    
    /**
     * The selected window (red border) and the one selected before it. Most actions act on
     * mCurVideoPlayUtil; initScreen always assigns it, so later code treats it as non-null.
     */
    VideoPlayUtil mCurVideoPlayUtil = null;
    VideoPlayUtil mPreVideoPlayUtil = null;
    
    /**
     * Registered by whichever of initPortrait and initLandscape runs first; the null check in both
     * keeps it to a single registration, which onDestroy unregisters.
     */
    RefreshDevReceiver mRefreshDevReceiver = null;
    
    /**
     * onCreate sets this so the first onResume skips rebuilding the view onCreate has just built;
     * onResume clears it, so every later resume (back from another screen) redoes the
     * orientation-specific setup and restarts the previews.
     */
    boolean mEnterMainActivityFlag = false;
    boolean mEnterHomeKeyFlag = false;
    
    /**
     * Run and exit flag pairs for the three worker threads. A start method sets run true and exit
     * false; a stop method clears run and then polls exit every 40 ms until the thread leaves its
     * loop and sets exit true. They are volatile so each loop sees the change without locking.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mCheckResponseThreadExitFlag = true;
    volatile boolean mReconnectThreadFlag = false;
    volatile boolean mReconnectThreadExitFlag = true;
    boolean mFromAlarmModel = false;//是否是从通知栏进入的
    boolean mFromDeviceManagerModel = false;//是否是从设备管理页面进入的
    /**
     * Landscape tap toggle: false means the next single tap shows the landscape bars, true means
     * it hides them; onOneClick flips it on each landscape tap.
     */
    boolean mClick4LandFlag = false;
    /**
     * Set just before leaving for another screen with finish(); onDestroy then neither finishes
     * every activity nor releases the SDK resources, work that is kept for an exit from this
     * screen.
     */
    boolean mBackClickFlag = false;
    /**
     * True while the portrait PTZ overlay is shown; showPTZ and hidePTZ keep it in step and
     * onCtrlPTZ reads it to decide whether a tap opens or closes the overlay.
     */
    boolean mPTZopen = false;
    /**
     * Fair lock around mRequestMap. It makes the look-up-then-remove in ResponseThread and the
     * collect-then-remove sweep in CheckRequestThread atomic with respect to each other, so a
     * request is either answered or timed out, never both.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    /**
     * Fair lock around the reconnect queue, so the isEmpty-then-poll in ReconnectThread and the
     * clear in stopReconnectThread cannot interleave with additions from other threads.
     */
    private final ReentrantLock mLock4ReconnectRealPlay = new ReentrantLock(
            true);
    
    //等待重连的通道
    ConcurrentLinkedQueue<Reconnect4RealPlayParam> mReconnect4RealPlayQueue = new ConcurrentLinkedQueue<Reconnect4RealPlayParam>();
    /**
     * Outstanding SDK requests keyed by the decimal sequence number the SDK returned. The low 16
     * bits of RequestParam.opt give the request kind, as ResponseThread dispatches them: 1 start
     * preview, 2 control preview, 21 read colour, 22 set colour. The time field counts one-second
     * sweeps for the timeout.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<String, RequestParam>();
    /**
     * Channels shown by the windows of the current grid, used for the channel-grid highlight and
     * for finding unused channels when a split grows. getChooseVideoChannelList rebuilds it from
     * the windows; the channel-grid click handlers add and remove entries in place.
     */
    List<Integer> mChooseChannelList = new ArrayList<Integer>();
    
    /**
     * Non-null while the matching thread runs; the start methods use null to avoid launching a
     * second copy and the stop methods clear the reference once the thread has exited.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    ReconnectThread mReconnectThread = null;
    /**
     * Shared speaker output and microphone capture; created once by startDecoderThread and set to
     * null by stopDecoderThread, so the next resume builds fresh ones.
     */
    AudioPlayUtil mAudioPlayUtil = null;
    AudioRecordUtil mAudioRecordUtil = null;
    OrientationEventListener mOrientationListener = null;
    /**
     * Time at which restoring the saved pre-open channels began; CheckRequestThread abandons the
     * restore 60 s after it.
     */
    long mPreLastTime = 0;
    
    /**
     * A single instance is reused so onDestroy can ask the pool to drop exactly the task onPause
     * queued.
     */
    Runnable mReleaseRunnable = new ReleaseRunnable();
    
    RotationObserver mRotationObserver = null;

    /**
     * Hides the settings strip and the rotate button. It is posted with a 5 s delay when the float
     * menu opens or the PTZ overlay closes, and removed when the menu is closed by hand or the PTZ
     * overlay opens.
     */
    Runnable mHideMenuRunnable = new Runnable()
    {

        @Override
        public void run()
        {
            mSettingLinearLayout.setVisibility(View.GONE);
            mMultiScreen2LandImageView.setVisibility(View.GONE);
        }
    };

    /**
     * Adds the activity to the app's list, reads how the screen was entered, then builds both
     * layouts. The FromNotice extra, with DevUid and ChanNo, opens one alarm channel;
     * FromDevManager with DevUid opens that device. These fields are consumed by the first
     * showPortraitView or showLandscapeView call and then cleared.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);   
        CloudEyeAPP.getInstance().addActivity(this);
        Intent intent = getIntent();
        Bundle extras = null;
        if(intent != null)
        {
            extras = intent.getExtras();
        }
        if(extras != null)
        {
            mFromAlarmModel = extras.getBoolean("FromNotice");
            mFromDeviceManagerModel = extras.getBoolean("FromDevManager");
            if(mFromAlarmModel)
            {   
                mUid4FromAlarmModel = extras.getString("DevUid");
                mChanNo4FromAlarmModel = extras.getInt("ChanNo");
            }
            if(mFromDeviceManagerModel)
            {   
                mUid4FromDeviceManagerModel = extras.getString("DevUid");
            }
        }
        // Always true on a fresh instance because the field starts false; setting the flag here
        // tells the next onResume that the view is already in place.
        if (!mEnterMainActivityFlag)
        {
            mEnterMainActivityFlag = true;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(R.layout.activity_main);
            // The SDK exception callback is registered once per process; the static flag stops
            // later instances of this screen from registering again. This activity is passed as
            // the target, and ExceptionHandleCallBack below does the handling.
            if (!CloudEyeAPP.mCallExceptionCallBack)
            {
                CloudEyeAPP.mCallExceptionCallBack = true;
                CloudEyeAPI.SetExceptionHandleCallBack(this);
            }
            // Called on the UI thread, so runOnUiThread runs this at once: the windows exist
            // before onResume starts their decoder threads. initScreen has to come first because
            // the show methods size, select and restart those windows.
            runOnUiThread(new Runnable() 
            {
                
                @Override
                public void run()
                {
                    initScreen();
                    initPortrait();
                    initLandscape();
                    // Only portrait and landscape get a view; any other configuration leaves both
                    // layouts unsized until a rotation calls onConfigurationChanged.
                    switch (getResources().getConfiguration().orientation)
                    {
                    case Configuration.ORIENTATION_PORTRAIT:
                        LogUtils.i("Portrait");
                        showPortraitView();
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        LogUtils.i("Landscape");
                        showLandscapeView();
                        break;
                    default:
                        break;
                    }
                }
            });
        }
    }
    
    /**
     * Restarts the worker threads, follows the auto-rotate setting, sends a deferred device
     * refresh for a pending preview, checks for an app update and, except on the first resume
     * after onCreate, rebuilds the layout for the current orientation, which also reopens the
     * previews that onPause stopped.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // startResponseThread and startReconnectThread only create a thread whose reference is
        // null, so repeated resumes do not stack copies; startDecoderThread calls startThread on
        // all sixteen windows on every call.
        startDecoderThread();
        startResponseThread();
        startReconnectThread();
        // Built on the first resume and kept; it is registered again on each resume because
        // onPause unregisters it.
        if(mRotationObserver == null)
        {
            mRotationObserver = new RotationObserver(new Handler());
        }
        mRotationObserver.startObserver();
        setScreenOrientation();
        // When CloudEyeAPP.mUid4Preview is set and holds a ':', a notify_update_device broadcast
        // is sent 1.5 s later; RefreshDevReceiver handles it and, with mLogin2Preview set, opens
        // that device's first channels.
        if (!TextUtils.isEmpty(CloudEyeAPP.mUid4Preview)
                && CloudEyeAPP.mUid4Preview.contains(":"))
        {
            mMainActivityHandler.postDelayed(new Runnable()
            {
                
                @Override
                public void run()
                {
                    Intent intent = new Intent();
                    intent.setAction("notify_update_device");
                    sendBroadcast(intent);
                }
            }, 1500);
        }
        
        // Skipped while an APK download is running. Otherwise, with no network a toast is shown;
        // with one, the update lookup gets this activity's handler, whose case 29 renders download
        // progress.
        if (!AboutActivity.mDownloadAPKFlag)
        {
            runOnUiThread(new Runnable()
            {
                
                @Override
                public void run()
                {
                    if(NetworkUtil.getNetWorkState(MainActivity.this) == -1)
                    {
                        AppUtil.showToast(getString(R.string.please_check_network_isavailable));
                    }
                    else
                    {
                        CloudEyeAPP.mShowUpdateFlag = false;
                        // AppUtil.isChina selects between the two lookup variants; both receive
                        // the same arguments and anchor view.
                        if(AppUtil.isChina())
                        {
                            AboutActivity.getAPKURIV2(MainActivity.this,
                                    mMainActivityHandler, mBottom1ImageView, 1);
                        }
                        else
                        {
                            AboutActivity.getAPKURIV1(MainActivity.this,
                                    mMainActivityHandler, mBottom1ImageView, 1);
                        }
                    }
                }
            });
        }
        LogUtils.i("onResume begin(mEnterMainActivityFlag->"+mEnterMainActivityFlag+")");
        // Only later resumes reach this block; re-showing the orientation view restores or
        // reconnects the previews that ReleaseRunnable stopped during onPause.
        if (!mEnterMainActivityFlag)
        {
            if (!CloudEyeAPP.mCallExceptionCallBack)
            {
                CloudEyeAPP.mCallExceptionCallBack = true;
                CloudEyeAPI.SetExceptionHandleCallBack(this);
            }
            switch (getResources().getConfiguration().orientation)
            {
            case Configuration.ORIENTATION_PORTRAIT:
                LogUtils.i("Portrait");
                showPortraitView();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                LogUtils.i("Landscape");
                showLandscapeView();
                break;
            default:
                break;
            }
        }
        LogUtils.i("onResume end(mEnterMainActivityFlag->"+mEnterMainActivityFlag+")");
        // Cleared after the first resume so every following resume takes the rebuild path above.
        mEnterMainActivityFlag = false;
        AppUtil.saveLog();
    }
    
    /**
     * Closes both drawers, hands the teardown to ReleaseRunnable on a pool thread and stops
     * watching the rotation setting. The teardown waits for threads in 40 ms steps, so it runs off
     * the UI thread here.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        runOnUiThread(new Runnable()
        {
            
            @Override
            public void run()
            {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                mLandscapeDrawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });
        // ReleaseRunnable stops the previews, saves the chosen channels, stops the response and
        // reconnect threads and broadcasts notify_release_succeed when done.
        ThreadPoolManager.getLongPool().excute(mReleaseRunnable);
        CloudEyeAPP.mShowUpdateFlag = true;
        mRotationObserver.stopObserver();
    }
    
    /**
     * Pending handler work is dropped first so no queued popup, timeout or auto-hide message
     * touches views of a dying activity. With mBackClickFlag set the app keeps running; otherwise
     * every activity is finished and releaseResource, posted 100 ms later, stops the SDK threads
     * and logs out the devices.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mMainActivityHandler.removeCallbacksAndMessages(null);
        LogUtils.i("onDestroy begin");
        if (!mBackClickFlag)
        {
            CloudEyeAPP.getInstance().finishActivitys();
            releaseResource();
        }
        // Matches the single registerReceiver call made in initPortrait or initLandscape.
        unregisterReceiver(mRefreshDevReceiver);
        // Passes the same instance onPause queued, so the pool can identify the task.
        ThreadPoolManager.getLongPool().remove(mReleaseRunnable);
    }
    
    /**
     * The activity handles rotation itself. In portrait the video container becomes full width and
     * 5/12 of the screen height (a 1920-pixel-tall screen gives 800); in landscape it takes the
     * whole screen. The matching show method then re-lays out the windows and reselects the
     * device.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        int nCurOrientation = getResources().getConfiguration().orientation;
        
        ViewGroup.LayoutParams layoutParams; 
        switch (nCurOrientation)
        {
        case Configuration.ORIENTATION_PORTRAIT:
            LogUtils.i("Change Portrait");
            layoutParams = mViewContent.getLayoutParams();
            layoutParams.width = ScreenUtil.getSrceenWidth(this);
            layoutParams.height = ScreenUtil.getSrceenHeight(this) * 5 / 12;
            mViewContent.setLayoutParams(layoutParams);
            showPortraitView();
            break;
        case Configuration.ORIENTATION_LANDSCAPE:
            LogUtils.i("Change Landscape");
            layoutParams = mViewContent.getLayoutParams();
            layoutParams.width = ScreenUtil.getSrceenWidth(this);
            layoutParams.height = ScreenUtil.getSrceenHeight(this);
            mViewContent.setLayoutParams(layoutParams);
            showLandscapeView();
            break;
        default:
            break;
        }
    }
    
    /**
     * Routes the clicks of every control bound with setOnClickListener(this). Portrait and
     * landscape twins share a case where the work is identical; otherwise an argument picks icons
     * and popup anchors, 1 or ORIENTATION_PORTRAIT for portrait and 2 or ORIENTATION_LANDSCAPE for
     * landscape.
     */
    @Override
    public void onClick(View v)
    {
        long hUserId;
        switch (v.getId())
        {
            // The menu button toggles the portrait left drawer that initLeftMenu fills.
            case R.id.main_menu:
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT))
                {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                else
                {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
                break;
                
            // The floating rotate button of a multi-window portrait view; PORTRAIT here means
            // "currently portrait", so onSwitchWindows turns the screen to landscape.
            case R.id.nine_portrait2landscape:
                onSwitchWindows(Configuration.ORIENTATION_PORTRAIT);
                break;
            
            case R.id.main_pre:
            case R.id.main_land_pre:
                onPrePage();
                break;
            case R.id.main_next:
            case R.id.main_land_next:
                onNextPage();
                break;
            case R.id.man_switchdev4landscape:
                onSwitchDev(Configuration.ORIENTATION_LANDSCAPE);
                break;
            case R.id.main_switchdev4portrait:
                onSwitchDev(Configuration.ORIENTATION_PORTRAIT);
                break;
            
            // A one-channel device has nothing to split, so a toast replaces the popup; an unknown
            // uid does nothing at all.
            case R.id.main_switchsrceen4landscape:
            {
                DeviceRecord landscapeDeviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mCurDevUid);
                if(null != landscapeDeviceRecord)
                { 
                    if(landscapeDeviceRecord.getChanNum() == 1){
                        AppUtil.showToast(getString(R.string.dev_channum_is_one_cannot_switch));
                    }else{
                        onSwitchSrceen(Configuration.ORIENTATION_LANDSCAPE);
                    }
                }
            }
                break;
            case R.id.main_switchsrceen4portrait:
            {
                DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mCurDevUid);
            if(null != deviceRecord)
            {
                if(deviceRecord.getChanNum() == 1){
                    AppUtil.showToast(getString(R.string.dev_channum_is_one_cannot_switch));
                }else{
                    onSwitchSrceen(Configuration.ORIENTATION_PORTRAIT);
                }
            }
            }
                break;
            // Stream-type popups open only in single-window view; onSwitchStreamType enforces
            // that.
            case R.id.main_switchstreamtype4portrait:
                onSwitchStreamType(Configuration.ORIENTATION_PORTRAIT);
                break;
            case R.id.main_switchstreamtype4landscape:
                onSwitchStreamType(Configuration.ORIENTATION_LANDSCAPE);
                break;
            // The landscape channel list is a right-hand drawer; the same button opens and closes
            // it.
            case R.id.main_channelwindow4landscape:
                if (mLandscapeDrawerLayout.isDrawerOpen(Gravity.RIGHT))
                {
                    mLandscapeDrawerLayout.closeDrawer(Gravity.RIGHT);
                }
                else
                {
                    mLandscapeDrawerLayout.openDrawer(Gravity.RIGHT);
                }
                break;
            // 2 selects the landscape sound icon, 1 the portrait one; the state itself belongs to
            // the selected window.
            case R.id.main_sound4landscape:
                onPreviewAudio(2);
                break;
            case R.id.main_sound4portrait:
                onPreviewAudio(1);
                break;
            case R.id.main_talk4landscape:
                onTalk(2);
                break;
            case R.id.main_talk4portrait:
                onTalk(1);
                break;
            case R.id.enter_landscape_replay:
            case R.id.enter_portrait_replay:
                onReplay();
                break;
            // Opens the preset-number picker; its choice returns as message 791 and is written
            // into mPresetTextView, which the three preset buttons below parse.
            case R.id.main_ptz_yzd:
                onPTZPupShow();
                break;
            // Preset set, delete and call pass their command codes straight to
            // PTZ4PortraitFragment.ZoomPTZ with the number shown in mPresetTextView;
            // Integer.valueOf throws NumberFormatException if that text is not a number.
            case R.id.main_ptz_sz:
            {
                PTZ4PortraitFragment.ZoomPTZ(115, Integer.valueOf(mPresetTextView.getText().toString()));
            }
                break;
            case R.id.main_ptz_del:
            {
                PTZ4PortraitFragment.ZoomPTZ(117, Integer.valueOf(mPresetTextView.getText().toString()));
               
            }
                break;
            case R.id.main_ptz_use:
            {
                PTZ4PortraitFragment.ZoomPTZ(116, Integer.valueOf(mPresetTextView.getText().toString()));
                
            }
                break;
            // Zoom, focus and iris buttons each send their own command code to ZoomPTZ with the
            // same fixed second argument, 0x08.
            case R.id.main_ptz_zoom_in:
                PTZ4PortraitFragment.ZoomPTZ(113, 0x08);
                    break;
            case R.id.main_ptz_zoom_out:
                PTZ4PortraitFragment.ZoomPTZ(114, 0x08);
                    break;
            case R.id.main_ptz_focus_in:
                PTZ4PortraitFragment.ZoomPTZ(111, 0x08);
                    break;
            case R.id.main_ptz_focus_out:
                PTZ4PortraitFragment.ZoomPTZ(112, 0x08);
                    break;
            case R.id.main_ptz_iris_in:
                PTZ4PortraitFragment.ZoomPTZ(109, 0x08);
                    break;
            case R.id.main_ptz_iris_out:
                PTZ4PortraitFragment.ZoomPTZ(110, 0x08);
                    break;
            // These buttons open one PTZ sub-panel at a time; onPTZShowMenu closes the others.
            case R.id.main_zoom:
                onPTZShowMenu(mZoomLayout);
                    break;
            case R.id.main_focus:
                onPTZShowMenu(mFocusLayout);
                   break;
            case R.id.main_preset:
                onPTZShowMenu(mPresetViewLayout);
                   break;
            case R.id.main_ptz_cruise:
                onPTZShowMenu(mCruiseLayout);
                    break;
            case R.id.main_ptz_iris:
                onPTZShowMenu(mIrisLayout);
                   break;
            // Closing the PTZ panel restores the normal bars and schedules the float menu to hide
            // after 5 s.
            case R.id.main_ptz_exit:
                    hidePTZ();
                    mMainActivityHandler.postDelayed(mHideMenuRunnable, 5000);
                    break;
            
            case R.id.main_capturejpeg4portrait:
            case R.id.main_capturejpeg4landscape:
                onCaptureJpeg();
                break;
            case R.id.main_record4portrait:
            case R.id.main_record4landscape:
                onRecord();
                break;
            case R.id.main_closeall:
            case R.id.main_land_del:
                onCloseChannel();
                break;
            // Colour adjustment first reads the device's current values with TranControl command 9
            // on the selected channel. The reply travels ResponseThread, onGetColorRes, message
            // 800 and onColorShow, which opens the sliders with those values.
            case R.id.main_land_fb:
            case R.id.main_coloradjust4portrait:
                
                hUserId = CloudEyeAPP.getUserId(mCurDevUid);
                mCurHandle = hUserId;
                if (mCurHandle == 0)
                {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                }
                else
                {
                    onGetColor(hUserId, 9, mCurVideoPlayUtil.getChannel());
                }
                
                break;
            // 1 opens the portrait overlay, 2 the landscape popup.
            case R.id.main_ctrlptz4portrait:
                onCtrlPTZ(1);
                break;
            case R.id.main_ctrlptz4landscape:
                onCtrlPTZ(2);
                break;
            // Face detection needs an online device that CloudEyeAPP reports as supporting it;
            // this screen then finishes, with mBackClickFlag set so onDestroy does not end the
            // app.
            case R.id.main_land_face:
            case R.id.main_face4portrait:
                
                hUserId = CloudEyeAPP.getUserId(mCurDevUid);
                mCurHandle = hUserId;
                if (mCurHandle == 0)
                {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                }else if(!CloudEyeAPP.isSupportFaceDetection(mCurDevUid)){
                    AppUtil.showToast(getString(R.string.no_support_face_detection));
                }
                else
                {
                    mBackClickFlag = true;
                    Intent intent = new Intent(MainActivity.this, FaceDetectionActivity.class);
                    startActivity(intent);
                    finish();
                }
                
                break;
            // LANDSCAPE here means "currently landscape", so the screen turns back to portrait.
            case R.id.main_landscape2portrait:
                onSwitchWindows(Configuration.ORIENTATION_LANDSCAPE);
                break;
            // onScanQR leaves for the login screen and finishes this one.
            case R.id.main_qr:
                onScanQR();
                break;
            default:
                break;
        }
    }
    
    //侧滑菜单条目点击响应事件
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions follow the order of the icno and name arrays in initLeftMenu, so reordering
        // either array changes which screen each item opens. Items 3, 5 and 7 finish this screen
        // with mBackClickFlag set so onDestroy leaves the app running; the others open on top of
        // it.
        switch (position) {
            case 0:
                // 远程配置
                Intent intent1 = new Intent(MainActivity.this, RemoteConfigActivity.class);
                startActivity(intent1);
                break;
            case 1:
                // 本地配置
                Intent intent2 = new Intent(MainActivity.this, LocalConfigActivity.class);
                startActivity(intent2);
                break;
            case 2:
                // 文件管理
                Intent intent3 = new Intent(MainActivity.this, FileManagerActivity.class);
                startActivity(intent3);
                break;
            case 3:
                // 设备管理
                mBackClickFlag = true;
                Intent intent4 = new Intent(MainActivity.this, DeviceManageActivity.class);
                startActivity(intent4);
                finish();
                break;
            case 4:
                // 告警设置
                Intent intent5 = new Intent(MainActivity.this, PushAlarmRuleActivity.class);
                startActivity(intent5);
                break;
            case 5:
                // 消息通知
                mBackClickFlag = true;
                Intent intent6 = new Intent(MainActivity.this, MessageNoticeActivity.class);
                startActivity(intent6);
                finish();
                break;
            case 6:
                // 帮助中心
                Intent intent7 = new Intent(MainActivity.this, HelpActivity.class);
                startActivity(intent7);
                break;
            case 7:
                // 关于
                mBackClickFlag = true;
                Intent intent8 = new Intent(MainActivity.this, AboutActivity.class);
                startActivity(intent8);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 竖屏模式
     */
    public void verticalScreenModel() {
        //横变竖
        setScreenOrientation();
        // setScreenOrientation may first request FULL_SENSOR or LOCKED from the system setting;
        // the explicit PORTRAIT request made right after it is the one that takes effect.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    //键盘事件（后退及菜单）
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in landscape only turns the screen to portrait. Back in portrait asks for
        // confirmation; on confirm the open channels are saved for the next start, the resources
        // are released and every activity finishes. Menu and Home are only logged and passed to
        // the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:// 菜单键
                LogUtils.i("press menu key");
                break;
            case KeyEvent.KEYCODE_HOME: // 主界面
                LogUtils.i("press home key");
                break;
            case KeyEvent.KEYCODE_BACK:
                // Returns before the exit dialog, so in landscape Back never leaves the screen.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏时切换为竖屏
                    verticalScreenModel();
                    return false;
                }

                LogUtils.i("press back key onKeyDown()");
                // The dialog's positive button performs the exit; the negative button only
                // dismisses it.
                AlertDialog.Builder normalDialog = new AlertDialog.Builder(MainActivity.this);
                normalDialog.setIcon(R.mipmap.ic_launcher);
                normalDialog.setTitle(getString(R.string.prompt));
                normalDialog.setMessage(getString(R.string.are_you_sure_to_exit));
                normalDialog.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int i, j;

                        //关闭侧滑菜单项目
                        mDrawerLayout.closeDrawer(Gravity.LEFT);
                        mLandscapeDrawerLayout.closeDrawer(Gravity.RIGHT);

                        //保存上次开启的通道参数
                        for (i = 0;i < mVideoPlayUtils.length;i++) {
                            // A window is saved only when it is streaming and its channel is also
                            // in mChooseChannelList. mWindowParams is indexed by window number, so
                            // it needs an entry for each of the sixteen windows.
                            if ((mVideoPlayUtils[i].getChannel() != 0xFFFF) && (mVideoPlayUtils[i].getStreamType() != 0)) {
                                for (j = 0;j < mChooseChannelList.size();j++) {
                                    if (mChooseChannelList.get(j) == mVideoPlayUtils[i].getChannel()) {
                                        CloudEyeAPP.mWindowParams[i].setChannel(mVideoPlayUtils[i].getChannel());
                                        CloudEyeAPP.mWindowParams[i].setStreamType(mVideoPlayUtils[i].getStreamType());
                                        CloudEyeAPP.mWindowParams[i].setPlayAudio(mVideoPlayUtils[i].getPlayAudio());
                                        CloudEyeAPP.mWindowParams[i].setTalk(mVideoPlayUtils[i].getTalk());
                                    }
                                }
                            }
                        }

                        // mPreOpenChannelFlag true marks the saved set as handled for this
                        // process, while the JSON written below carries split count, uid and
                        // window parameters into preopenchannel.dat.
                        CloudEyeAPP.mDevLastUid = mCurDevUid;
                        CloudEyeAPP.mPreOpenChannelFlag = true;

                        //保存上次打开的设备及通道号
                        Gson gson = new Gson();
                        // The file is written before releaseResource, whose work runs 100 ms later
                        // on the handler, and before the activities finish.
                        PreOpenChannel mPreOpenChannel = new PreOpenChannel();
                        mPreOpenChannel.setSplitScreenNum(CloudEyeAPP.mSplitScreenNum);
                        mPreOpenChannel.setUid(CloudEyeAPP.mDevLastUid);
                        mPreOpenChannel.setWindowParams(CloudEyeAPP.mWindowParams);
                        AppUtil.saveFileV3(gson.toJson(mPreOpenChannel), "/preopenchannel.dat");

                        //退出APP前释放所有资源
                        releaseResource();

                        //退出APP
                        CloudEyeAPP.getInstance().finishActivitys();
                    }
                });
                // Cancel keeps everything playing.
                normalDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                normalDialog.show();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 切换分屏处理
     */
    private void onSwitchSrceen(int orientationType) {
        // Initialises the split popup, then shows it below the anchor or dismisses it if it is
        // already showing, so the same button toggles it. handleMessage receives split choices as
        // 17 (portrait) and 20 (landscape).
        if (orientationType == Configuration.ORIENTATION_PORTRAIT) {
            Popup4PortraitUtil.initSwitchSrceenWindow(this, mMainActivityHandler);
            if (!Popup4PortraitUtil.mSwitchSrceenWindow.isShowing()) {
                Popup4PortraitUtil.showSwitchSrceenWindow(mBottom2ImageView);
            } else {
                Popup4PortraitUtil.mSwitchSrceenWindow.dismiss();
            }
        } else {
            Popup4LandscapeUtil.initSwitchSrceenWindow(this, mMainActivityHandler);
            if (!Popup4LandscapeUtil.mSwitchSrceenWindow.isShowing()) {
                Popup4LandscapeUtil.showSwitchSrceenWindow(mCaptureJpeg4LandscapeImageView);
            } else {
                Popup4LandscapeUtil.mSwitchSrceenWindow.dismiss();
            }
        }
    }
    
    /**
     * 切换设备处理
     */
    private void onSwitchDev(int orientationType) {
        // Same toggle for the device list, given the current device name; choices are handled as
        // message 18 (portrait) or 21 (landscape).
        if (orientationType == Configuration.ORIENTATION_PORTRAIT) {
            Popup4PortraitUtil.initSwitchDevWindow(this, mMainActivityHandler, mCurDevName);
            if (!Popup4PortraitUtil.mSwitchDevWindow.isShowing()) {
                Popup4PortraitUtil.showSwitchDevWindow(mBottom2ImageView);
            } else {
                Popup4PortraitUtil.mSwitchDevWindow.dismiss();
            }
        } else {
            Popup4LandscapeUtil.initSwitchDevWindow(this, mMainActivityHandler, mCurDevName);
            if (!Popup4LandscapeUtil.mSwitchDevWindow.isShowing()) {
                Popup4LandscapeUtil.showSwitchDevWindow(mLine4LandscapeImageView);
            } else {
                Popup4LandscapeUtil.mSwitchDevWindow.dismiss();
            }
        }
    }
    
    /**
     * 切换窗口处理
     */
    private void onSwitchWindows(int orientationType) {
        // The argument is the current orientation, so each branch requests the other one.
        // setScreenOrientation runs first and its FULL_SENSOR or LOCKED request is overridden
        // right away.
        if (orientationType == Configuration.ORIENTATION_PORTRAIT) {
            LogUtils.i("Portrait->Landscape Now");
            //竖变横
            setScreenOrientation();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            LogUtils.i("Landscape->Portrait Now");
            //横变竖
            setScreenOrientation();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    
    /**
     * 切换码流处理
     */
    private void onSwitchStreamType(int orientationType) {
        // Stream type can only change while a single window is shown. The portrait branch also
        // closes the PTZ overlay first; the choice returns as message 16 (portrait) or 19
        // (landscape) with the current type passed in for the popup.
        if (orientationType == Configuration.ORIENTATION_PORTRAIT) {
            if (CloudEyeAPP.mSplitScreenNum != 1) {
                AppUtil.showToast(getString(R.string.please_change_to_one_screen));
            } else {
                hidePTZ();
                Popup4PortraitUtil.initSwitchStreamTypeWindow(this, mMainActivityHandler, mCurVideoPlayUtil.getStreamType());
                if (!Popup4PortraitUtil.mSwitchStreamTypeWindow.isShowing()) {
                    Popup4PortraitUtil.showSwitchStreamTypeWindow(mBottom1ImageView);
                } else {
                    Popup4PortraitUtil.mSwitchStreamTypeWindow.dismiss();
                }
            }
        } else {
            if (CloudEyeAPP.mSplitScreenNum != 1) {
                AppUtil.showToast(getString(R.string.please_change_to_one_screen));
            } else {
                Popup4LandscapeUtil.initSwitchStreamTypeWindow(this, mMainActivityHandler, mCurVideoPlayUtil.getStreamType());
                if (!Popup4LandscapeUtil.mSwitchStreamTypeWindow.isShowing()) {
                    Popup4LandscapeUtil.showSwitchStreamTypeWindow(mCaptureJpeg4LandscapeImageView);
                } else {
                    Popup4LandscapeUtil.mSwitchStreamTypeWindow.dismiss();
                }
            }
        }
    }
    
    /**
     * 上一页处理
     */
    private void onPrePage() {
        // Moves every active window back one page of N×N channels on the current device, wrapping
        // within 1..ChanNum. The targets are computed first, then every window is stopped and
        // reset, the new channels assigned, the grid highlight refreshed and each preview started
        // on stream type 2. Nothing happens without a device record, a login handle and a channel
        // adapter.
        int i;
        int nCurChannel = 0;
        // Page size is the number of grid cells: a split of 3 gives 9.
        int nScreenNum = CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum;
        long hUserId = CloudEyeAPP.getUserId(mCurDevUid);
        mCurHandle = hUserId;
        DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mCurDevUid);
        if (deviceRecord != null && hUserId != 0 && mChannelAdapter != null) {
            if (deviceRecord.getChanNum() == 1) {
                AppUtil.showToast(getString(R.string.dev_channum_is_one));
            } else {
                // Windows that are idle keep 0xFFFF and stream type 0 in their target, so they
                // stay idle after the page change.
                WindowParam[] windowParams = new WindowParam[nScreenNum];

                // With one window the current window is used, which after a double-click zoom need
                // not be window 0.
                if (nScreenNum == 1) {
                    windowParams[0] = new WindowParam(0xFFFF, 0, false, false);
                    nCurChannel = mCurVideoPlayUtil.getChannel();
                    if (nCurChannel != 0xFFFF) {
                        // Example with 8 channels and a 2×2 split: channel 1 becomes 1-4+8=5;
                        // channel 4 becomes 4-4+8=8, whose remainder 0 maps to 8, keeping results
                        // in 1..8. Adding ChanNum before the remainder keeps the sum positive when
                        // the page size is not larger than the channel count.
                        nCurChannel -= nScreenNum;
                        //可能为负值
                        nCurChannel += deviceRecord.getChanNum();
                        if (nCurChannel % deviceRecord.getChanNum() == 0) {
                            nCurChannel = deviceRecord.getChanNum();
                        } else {
                            nCurChannel = nCurChannel % deviceRecord.getChanNum();
                        }
                        
                        windowParams[0].setChannel(nCurChannel);
                        windowParams[0].setStreamType(2);
                    }
                } else {
                    for (i = 0;i < windowParams.length;i++) {
                        windowParams[i] = new WindowParam(0xFFFF, 0, false, false);
                        // Each cell uses its own window's channel, so a 2×2 grid showing 5,6,7,8
                        // on an 8-channel device becomes 1,2,3,4.
                        nCurChannel = mVideoPlayUtils[i].getChannel();
                        if (nCurChannel != 0xFFFF) {
                            nCurChannel -= nScreenNum;
                            //可能为负值
                            nCurChannel += deviceRecord.getChanNum();
                            if (nCurChannel % deviceRecord.getChanNum() == 0) {
                                nCurChannel = deviceRecord.getChanNum();
                            } else {
                                nCurChannel = nCurChannel % deviceRecord.getChanNum();
                            }
                            windowParams[i].setChannel(nCurChannel);
                            windowParams[i].setStreamType(2);
                        }
                        LogUtils.i("ch[" + i + "]:" + nCurChannel);
                    }
                }

                //清除双击计数
                mCounter4DoubleClick = 0;

                //停止音频播放
                CloudEyeAPP.mAudioPlayFlag = false;

                //停止音频数据采集
                CloudEyeAPP.mAudioRecordFlag = false;
                // Sound and talk flags are cleared because every window restarts without them;
                // mPreSplitScreenNum and the double-click counter are reset so a later
                // double-click starts a fresh zoom cycle.
                CloudEyeAPP.mPreSplitScreenNum = 1;

                //停止所有窗口的预览并复位状态
                for (i = 0;i < mVideoPlayUtils.length;i++) {
                    // All sixteen windows are stopped and reset, not only those in the grid,
                    // including their recordings and talk sessions; the hide-and-show flip makes
                    // each window redraw empty.
                    if (mVideoPlayUtils[i].getChannel() != 0xFFFF && mVideoPlayUtils[i].getStreamType() != 0) {
                        LogUtils.i("pre page stop realplay[" + mVideoPlayUtils[i].getChannel() + ":" + mVideoPlayUtils[i].getStreamType() + "]");
                        stopRealPlay(hUserId, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType());
                        if (mVideoPlayUtils[i].getTalk()) {
                            stopTalk(hUserId, mVideoPlayUtils[i].getChannel());
                        }
                    }

                    if (mVideoPlayUtils[i].isRecord()) {
                        mVideoPlayUtils[i].setRecord(false, "", 0);

                        //隐藏录像标志
                        mVideoPlayUtils[i].setShowRecordBitMapFlag(false);
                        mVideoPlayUtils[i].setHideRecordBitMapFlag(true);
                    }

                    mVideoPlayUtils[i].setChannel(0xFFFF);
                    mVideoPlayUtils[i].setStreamType(0);
                    mVideoPlayUtils[i].setPlayAudio(false);
                    mVideoPlayUtils[i].setTalk(false);
                    
                    // Hiding and showing again refreshes the surface, as the same step in
                    // releaseResource is commented.
                    if (mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                        mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                        mVideoPlayUtils[i].setVisibility(View.VISIBLE);
                    }
                    
                    mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                    mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                    
                    //为第一次收到流
                    mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                }

                // With a single window mCurVideoPlayUtil receives the new channel, and the V2 list
                // reads from it instead of forcing window 0.
                if (nScreenNum == 1) {
                    mCurVideoPlayUtil.setStreamType(windowParams[0].getStreamType());
                    mCurVideoPlayUtil.setChannel(windowParams[0].getChannel());

                    mCurVideoPlayUtil.setPlayAudio(false);
                    mCurVideoPlayUtil.setTalk(false);
                    
                    mCurVideoPlayUtil.setEnableProgressBarFlag(true);
                    mCurVideoPlayUtil.setDisableProgressBarFlag(false);
                    
                    mCurVideoPlayUtil.setFirstReceiveStreamFlag(false);

                    //上一页设置通道 选择通道更新
                    mChannelAdapter.refresh(getChooseVideoChannelListV2(CloudEyeAPP.mSplitScreenNum));
                    // Only a window that received a target channel is started.
                    if (mCurVideoPlayUtil.getChannel() != 0xFFFF && mCurVideoPlayUtil.getStreamType() != 0) {
                        // startRealPlay returns false when the SDK call fails; it has then already
                        // queued a reconnect. The call is tried once more at once and the spinner
                        // is switched off, leaving the queued reconnect to bring the picture.
                        if (!startRealPlay(hUserId, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), 1, mCurVideoPlayUtil.getPlayAudio(), mCurDevUid)) {
                            startRealPlay(hUserId, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), 1, mCurVideoPlayUtil.getPlayAudio(), mCurDevUid);
                            
                            mCurVideoPlayUtil.setEnableProgressBarFlag(false);
                            mCurVideoPlayUtil.setDisableProgressBarFlag(true);
                            
                            //为第一次收到流
                            mCurVideoPlayUtil.setFirstReceiveStreamFlag(true);
                        }
                    }
                } else {
                    // Each step writes only its own window, so the reverse order does not change
                    // the result.
                    for (i = windowParams.length - 1;i >= 0;i--) {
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

                    //上一页设置通道 选择通道更新
                    mChannelAdapter.refresh(getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum));

                    for (i = 0;i < windowParams.length;i++) {
                        if (mVideoPlayUtils[i].getChannel() != 0xFFFF && mVideoPlayUtils[i].getStreamType() != 0) {
                            LogUtils.i("pre page stop realplay[" + mVideoPlayUtils[i].getChannel() + ":" + mVideoPlayUtils[i].getStreamType() + "]");
                            if (!startRealPlay(hUserId, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid)) {
                                startRealPlay(hUserId, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid);
                                
                                mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                                mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                                
                                //为第一次收到流
                                mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                                
                                AppUtil.showToast(getString(R.string.start_realplay_failed));
                            }
                        }
                    }
                }
            }
        } else {
            LogUtils.i("no support pre page");
        }
    }

    /**
     * Forward counterpart of onPrePage, with the same preconditions and the same compute, stop,
     * reset and restart sequence; it returns early instead of nesting.
     */
    private void onNextPage() {
        int nScreenNum = CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum;
        WindowParam[] windowParams;

        mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);
        DeviceRecord deviceRecord = null;

        deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mCurDevUid);

        if (deviceRecord == null || mCurHandle == 0 || mChannelAdapter == null) {
            LogUtils.i("no support next page");
            return;
        }

        if (deviceRecord.getChanNum() == 1) {
            AppUtil.showToast(getString(R.string.dev_channum_is_one));
            return;
        }

        // advance each window's channel by one page, wrapping around the device's channel count
        windowParams = new WindowParam[nScreenNum];
        if (nScreenNum == 1) {
            windowParams[0] = new WindowParam(0xFFFF, 0, false, false);
            int nChannel = mCurVideoPlayUtil.getChannel();
            if (nChannel != 0xFFFF) {
                // Example with 8 channels and a 2×2 split: channel 5 becomes 5+4+8=17, remainder
                // 1; channel 4 becomes 16, remainder 0, which maps to 8. So a grid showing 5,6,7,8
                // moves to 1,2,3,4.
                nChannel = nChannel + nScreenNum + deviceRecord.getChanNum();
                if (nChannel % deviceRecord.getChanNum() == 0) {
                    nChannel = deviceRecord.getChanNum();
                } else {
                    nChannel = nChannel % deviceRecord.getChanNum();
                }
                windowParams[0].setChannel(nChannel);
                windowParams[0].setStreamType(2);
            }
        } else {
            for (int i = 0; i < windowParams.length; i++) {
                windowParams[i] = new WindowParam(0xFFFF, 0, false, false);
                int nChannel = mVideoPlayUtils[i].getChannel();
                if (nChannel != 0xFFFF) {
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

        // Same resets as in onPrePage: double-click cycle, sound, talk and the remembered split.
        mCounter4DoubleClick = 0;
        CloudEyeAPP.mAudioPlayFlag = false;
        CloudEyeAPP.mAudioRecordFlag = false;
        CloudEyeAPP.mPreSplitScreenNum = 1;

        //close all
        for (int nLoop = 0; nLoop < mVideoPlayUtils.length; nLoop++) {
            // Stop requests go to mCurHandle, which was refreshed from the current uid at the top
            // of the method.
            if (mVideoPlayUtils[nLoop].getChannel() != 0xFFFF && mVideoPlayUtils[nLoop].getStreamType() != 0) {
                LogUtils.i("next page stop realplay[" + mVideoPlayUtils[nLoop].getChannel() + ":" + mVideoPlayUtils[nLoop].getStreamType() + "]");
                stopRealPlay(mCurHandle, mVideoPlayUtils[nLoop].getChannel(), mVideoPlayUtils[nLoop].getStreamType());
                if (mVideoPlayUtils[nLoop].getTalk()) {
                    stopTalk(mCurHandle, mVideoPlayUtils[nLoop].getChannel());
                }
            }

            if (mVideoPlayUtils[nLoop].isRecord()) {
                mVideoPlayUtils[nLoop].setRecord(false, "", 0);
                mVideoPlayUtils[nLoop].setShowRecordBitMapFlag(false);
                mVideoPlayUtils[nLoop].setHideRecordBitMapFlag(true);
            }

            mVideoPlayUtils[nLoop].setChannel(0xFFFF);
            mVideoPlayUtils[nLoop].setStreamType(0);
            mVideoPlayUtils[nLoop].setPlayAudio(false);
            mVideoPlayUtils[nLoop].setTalk(false);
            if (mVideoPlayUtils[nLoop].getVisibility() == View.VISIBLE) {
                mVideoPlayUtils[nLoop].setVisibility(View.INVISIBLE);
                mVideoPlayUtils[nLoop].setVisibility(View.VISIBLE);
            }

            mVideoPlayUtils[nLoop].setEnableProgressBarFlag(false);
            mVideoPlayUtils[nLoop].setDisableProgressBarFlag(true);
            mVideoPlayUtils[nLoop].setFirstReceiveStreamFlag(true);
        }

        // A single window keeps the selected window as the target and refreshes the highlight from
        // it.
        if (nScreenNum == 1) {
            mCurVideoPlayUtil.setStreamType(windowParams[0].getStreamType());
            mCurVideoPlayUtil.setChannel(windowParams[0].getChannel());
            mCurVideoPlayUtil.setPlayAudio(false);
            mCurVideoPlayUtil.setTalk(false);
            mCurVideoPlayUtil.setEnableProgressBarFlag(true);
            mCurVideoPlayUtil.setDisableProgressBarFlag(false);
            mCurVideoPlayUtil.setFirstReceiveStreamFlag(false);
            mChannelAdapter.refresh(getChooseVideoChannelListV2(CloudEyeAPP.mSplitScreenNum));

            if (mCurVideoPlayUtil.getChannel() != 0xFFFF && mCurVideoPlayUtil.getStreamType() != 0) {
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
                // Only windows inside the grid that received a target get a channel and the
                // spinner; the rest stay idle.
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
        // Toggles sound for the selected window. Checks run in order—idle channel, missing stream
        // type, empty uid, offline device—each ending with a toast. Turning sound on first ends a
        // talk session on the window; turning it off resumes microphone capture if the window's
        // talk flag is set.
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

            // The window's own flag decides the direction; CloudEyeAPP.mAudioPlayFlag mirrors it
            // for StreamDataCallBack and the icons.
            if (mCurVideoPlayUtil.getPlayAudio()) {
                CloudEyeAPP.mAudioPlayFlag = false;
                if (srceenType == 1) {
                    mSoundImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag ? R.mipmap.audio_themecolor : R.mipmap.adjust_sound);
                } else {
                    mSound4LandscapeImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag ? R.mipmap.audio_themecolor : R.mipmap.adjust_sound);
                }

                // ControlRealPlay command 2 turns sound off and command 1, below, turns it on; the
                // screen type is stored with the request so a timeout can report which layout
                // asked.
                ctrlRealPlay(mCurHandle, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), 2, 0, srceenType);

                mCurVideoPlayUtil.setPlayAudio(false);

                // Capture is pointed at the current handle and channel before it is enabled.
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
                // Talk is stopped on the device and locally before sound is enabled, so speaker
                // and microphone are not used together.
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

                // Command 1 asks the device to add sound to this preview.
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
        // Microphone counterpart of onPreviewAudio. Starting talk first mutes this window's sound
        // on the device; stopping talk restores the speaker flag and icon when the window's sound
        // flag is still set. The permission check comes after the channel checks and before the
        // device checks.
        if (mCurVideoPlayUtil != null) {
            if (mCurVideoPlayUtil.getChannel() == 0xFFFF) {
                AppUtil.showToast(getString(R.string.invalid_channel));
                return;
            }

            if (mCurVideoPlayUtil.getStreamType() == 0) {
                AppUtil.showToast(getString(R.string.invalid_streamtype));
                return;
            }

            // checkPermission returns false while the permission request is pending, so this tap
            // ends here whatever the user then decides.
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

            // The current window's talk flag decides the direction.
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
                // Sound is muted on the device with command 2 and the global flag cleared, so
                // StreamDataCallBack stops passing this window's audio packets to the speaker.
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

                if (mAudioRecordUtil != null) {
                    mAudioRecordUtil.setUserId(mCurHandle);
                    mAudioRecordUtil.setChannel(mCurVideoPlayUtil.getChannel());
                    mAudioRecordUtil.setAudioRecordPlay(true);
                }
                // Setting mAudioRecordFlag also lets StreamDataCallBack pass type-3 packets of
                // this channel to the audio player.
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

    private void onReplay() {
        // Opens ReplayActivity with DevUid, ChanNo and StreamType of the selected window after the
        // usual checks; this screen is not finished and keeps streaming until onPause.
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

    private void onScanQR() {
        // Leaves for LoginActivity with FromMain true and finishes this screen; mBackClickFlag
        // keeps onDestroy from ending the app.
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

            // Only flags the window together with the device name; VideoPlayUtil performs the
            // capture.
            mCurVideoPlayUtil.setCaptureJpeg(true, mCurDevName);
        }
    }

    private void onRecord() {
        // Recording is refused when the configured disk reservation exceeds
        // AppUtil.getSDAvailableSize(); the value is read under
        // CloudEyeAPP.mLock4LocalConfigParam.
        CloudEyeAPP.mLock4LocalConfigParam.lock();
        int nDiskReservation = CloudEyeAPP.mLocalConfigParam.getDiskReservation();
        CloudEyeAPP.mLock4LocalConfigParam.unlock();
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

            // Stopping hides the record mark and posts message 789 for the "stopped" toast;
            // starting posts 787 for the "started" one.
            if (mCurVideoPlayUtil.isRecord()) {
                mCurVideoPlayUtil.setRecord(false, "", 0);
                mCurVideoPlayUtil.setShowRecordBitMapFlag(false);
                mCurVideoPlayUtil.setHideRecordBitMapFlag(true);
                Message message = new Message();
                message.what = 789;
                mMainActivityHandler.sendMessage(message);
                LogUtils.i("stop record now");
            } else {
                // With loop recording on (VideoLoop == 1) the window gets RecordSegment as its
                // segment time, otherwise 0: RecordSegment 10 gives 10 with loop on and 0 with
                // loop off.
                CloudEyeAPP.mLock4LocalConfigParam.lock();
                int nRecordSegment = CloudEyeAPP.mLocalConfigParam.getRecordSegment();
                boolean videoLoopFlag = CloudEyeAPP.mLocalConfigParam.getVideoLoop() == 1;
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

    // Channel 65535 with stream type 0 marks an idle play window
    private void onCloseChannel() {
        if( mCurVideoPlayUtil != null) {
            if(mCurVideoPlayUtil.getChannel() == 65535) {
                AppUtil.showToast(getString(R.string.invalid_channel));
                return;
            }
            if( mCurVideoPlayUtil.getStreamType() == 0) {
                AppUtil.showToast(getString(R.string.invalid_streamtype));
                return;
            }
            // Recording stops before the uid and online checks, so it ends even when the close
            // itself is refused.
            if( mCurVideoPlayUtil.isRecord()) { //正在录像
                mCurVideoPlayUtil.setRecord(false,"",0);
                mCurVideoPlayUtil.setShowRecordBitMapFlag(false);
                mCurVideoPlayUtil.setHideRecordBitMapFlag(true);
            }
            if( TextUtils.isEmpty(mCurDevUid)) {
                AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
                return;
            }
            mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);
            if (mCurHandle == 0) { // offline
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                return;
            }
            // The window is hidden while its preview stops and shown again, then reset to idle so
            // StreamDataCallBack, which matches windows by channel, stops routing packets to it.
            mCurVideoPlayUtil.setVisibility(View.GONE);
            stopRealPlay(mCurHandle, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType());
            mCurVideoPlayUtil.setVisibility(View.VISIBLE);
            mCurVideoPlayUtil.setChannel(65535);
            mCurVideoPlayUtil.setStreamType(0);
            mCurVideoPlayUtil.setPlayAudio(false);
            mCurVideoPlayUtil.setTalk(false);
            mCurVideoPlayUtil.setEnableProgressBarFlag(false);
            mCurVideoPlayUtil.setDisableProgressBarFlag(true);
            mCurVideoPlayUtil.setFirstReceiveStreamFlag(true);
            // The closed channel drops out of the grid highlight.
            if( mChannelAdapter != null) {
                mChannelAdapter.refresh(getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum));
            }
        }
    }

    private void onCtrlPTZ(int srceenType) {
        // PTZ needs a single window showing an active channel of an online device. Portrait
        // toggles the overlay wired to the eight direction arrows and the circle view; landscape
        // toggles a popup and hides the landscape bars while it opens.
        if( CloudEyeAPP.mSplitScreenNum != 1) {
            AppUtil.showToast(getString(R.string.please_change_to_one_screen));
            return;
        }
        if(mCurVideoPlayUtil.getChannel() == 65535) {
            AppUtil.showToast(getString(R.string.invalid_channel));
            return;
        }
        if( mCurVideoPlayUtil.getStreamType() == 0) {
            AppUtil.showToast(getString(R.string.invalid_streamtype));
            return;
        }
        if( TextUtils.isEmpty(mCurDevUid)) {
            AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
            return;
        }
        mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);
        if (mCurHandle == 0) { // offline
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            return;
        }
        if( srceenType == 1) {
            if(mPTZopen == false) {
                showPTZ();
                // A pending auto-hide is cancelled so it cannot hide the menu while the overlay is
                // open.
                if( mHideMenuRunnable != null)
                    mMainActivityHandler.removeCallbacks(mHideMenuRunnable);
                PTZ4PortraitFragment.startPTZ(this, mCurVideoPlayUtil, mCurHandle,
                        mCurVideoPlayUtil.getChannel(), mImageUp, mImageDown, mImageRight, mImageLeft,
                        mImageLeftUp, mImageLeftDown, mImageRightUp, mImageRightDown, mImageViewCircle);
            } else {
                hidePTZ();
                mMainActivityHandler.postDelayed(mHideMenuRunnable,5000);
            }
        } else {
            // The popup is initialised on each tap with the current handle, channel and window,
            // then shown or dismissed.
            PTZ4LandscapeFragment.initPTZPopupWindow(this, mMainActivityHandler, mCurHandle, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil);
            if( !PTZ4LandscapeFragment.mPopupWindow.isShowing()) {
                hideLandView();
                PTZ4LandscapeFragment.showPTZPopupwindow(mCaptureJpeg4LandscapeImageView);
            }
            else
                PTZ4LandscapeFragment.mPopupWindow.dismiss();
        }
    }

    /**
     * The five PTZ sub-panels are exclusive: all are hidden first, then the chosen one is toggled
     * by its visibility before the hide, so at most one is ever visible and a second tap closes it.
     */
    private void onPTZShowMenu(LinearLayout view) {
        boolean wasVisible = view.getVisibility() == View.VISIBLE;
        mZoomLayout.setVisibility(View.GONE);
        mFocusLayout.setVisibility(View.GONE);
        mIrisLayout.setVisibility(View.GONE);
        mPresetViewLayout.setVisibility(View.GONE);
        mCruiseLayout.setVisibility(View.GONE);
        if (wasVisible)
            view.setVisibility(View.GONE);
        else
            view.setVisibility(View.VISIBLE);
    }

    private void onPTZPupShow() {
        // Offers preset numbers 1 to 255 in a popup a fifth of the screen width by a third of its
        // height (1080×1920 gives 216×640); the choice returns as message 791 under the key
        // SwitchPreset.
        int srceenW = ScreenUtil.getSrceenWidth(this);
        int srceenH = ScreenUtil.getSrceenHeightv2(this);
        int w = srceenW * 1 / 5;
        int h = srceenH * 1 / 3;
        List<String> list = new ArrayList<>();
        // Labels are built as strings "1".."255" in order.
        for(int i = 1; i < 256; i++) {
            String value = i + "";
            list.add(value);
        }
        Popup4PortraitUtil.initSwitchPTZWindow(this, mMainActivityHandler,list, w, h, "SwitchPreset", 791);
        if( !Popup4PortraitUtil.mSwitchPTZPsetWindow.isShowing()) {
            Popup4PortraitUtil.showSwitchPTZWindow(mPresetTextView);
        }
        else
            Popup4PortraitUtil.mSwitchPTZPsetWindow.dismiss();
    }

    private void onColorShow(int srceenType, int brightness, int contrast, int saturation, int hue) {
        // Called from message 800 with the values read from the device. The same preconditions as
        // PTZ apply; srceenType here is the Configuration orientation, 1 for portrait and 2 for
        // landscape.
        if( CloudEyeAPP.mSplitScreenNum != 1) {
            AppUtil.showToast(getString(R.string.please_change_to_one_screen));
            return;
        }
        if(mCurVideoPlayUtil.getChannel() == 65535) {
            AppUtil.showToast(getString(R.string.invalid_channel));
            return;
        }
        if( mCurVideoPlayUtil.getStreamType() == 0) {
            AppUtil.showToast(getString(R.string.invalid_streamtype));
            return;
        }
        if( TextUtils.isEmpty(mCurDevUid)) {
            AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
            return;
        }
        mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);
        if (mCurHandle == 0) { // offline
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            return;
        }
        // Any open colour popup is dismissed and the reference cleared, so a new popup is built
        // from the fresh device values.
        if( AdjustColorFragment.mPopupWindow != null)
            AdjustColorFragment.mPopupWindow.dismiss();
        AdjustColorFragment.mPopupWindow = null;
        AdjustColorFragment.initAdjustColorWindow(this, mMainActivityHandler, brightness, contrast, saturation, hue, srceenType);
        if( !AdjustColorFragment.mPopupWindow.isShowing()) {
            AdjustColorFragment.showAdjustColorWindow(mBottom1ImageView, srceenType);
        }
        else
            AdjustColorFragment.mPopupWindow.dismiss();
    }

    private boolean onGetColor(long userId, int cmd, int channel) {
        // Serialises {header: cmd, body: channel} to JSON, Base64-encodes it and wraps it in
        // TranControlParam with DataSize set to the encoded length. TranControl returns 0 on
        // failure, which is reported and returns false; otherwise a kind-21 entry is stored under
        // the returned sequence number so ResponseThread can route the reply.
        int[] seqno = new int[1];
        Gson gs = new Gson();
        GetColor dataModel = new GetColor();
        GetColor.HeaderBean headerBean = new GetColor.HeaderBean();
        GetColor.BodyBean bodyBean = new GetColor.BodyBean();
        headerBean.setCmd(cmd);
        bodyBean.setChannel(channel);
        dataModel.setHeader(headerBean);
        dataModel.setBody(bodyBean);
        String strData = gs.toJson(dataModel);
        strData = AppUtil.Base64Encode(strData);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(strData.length());
        tranControlParam.setBinaryData(strData);
        String strRquest = gs.toJson(tranControlParam);
        // seqno is a one-element array the SDK fills with the request's sequence number.
        int nRet = CloudEyeAPI.TranControl(userId, strRquest, seqno);
        if (nRet == 0) {
            CrashReport.postCatchedException(new Exception( AppUtil.getTopStackInfo() + "=onGetColor=" + CloudEyeAPI.GetLastError() +  "][" + mCurDevUid + "]["
                    + cmd + "][" + userId));
            LogUtils.e(AppUtil.getTopStackInfo() + "=onGetColor=][" + mCurDevUid + "]["
                    + cmd + "][" + userId);
            return false;
        }
        // Stream type, control fields and the timeout counter start at 0.
        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(21);
        requestParam.setChannel(channel);
        requestParam.setStreamType(0);   //0为默认值
        requestParam.setSeqno(seqno[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);
        String skey = String.valueOf(seqno[0]);
        mLock4RequestMap.lock();
        try {
            mRequestMap.put(skey, requestParam);
        } finally {
            mLock4RequestMap.unlock();
        }
        return true;
    }

    private  void onGetColorRes(String json) {
        // Runs on ResponseThread. BinaryData is cut to DataSize characters before Base64 decoding,
        // and the decoded JSON is handed to the UI thread as message 800.
        Gson gson = new Gson();
        Responsev24TranControl resp = gson.fromJson(json, Responsev24TranControl.class);
        if( resp == null || resp.getParam() == null) {
            return;
        }
        String str = resp.getParam().getBinaryData();
        int dataSize = resp.getParam().getDataSize();
        // A missing payload, a non-positive size or a size longer than the string ends silently;
        // DataSize 8 with a 12-character string keeps the first 8.
        if( str == null || dataSize <= 0 || dataSize > str.length()) {
            return;
        }
        str = str.substring(0, dataSize);
        LogUtils.e(AppUtil.getTopStackInfo()  + "==sss222==" + str);
        Message msg = new Message();
        msg.what = 800;
        msg.obj = AppUtil.Base64Decode(str);
        mMainActivityHandler.sendMessage(msg);
    }

    private boolean onSetColor(long userId, int cmd, int channel, int brightness, int contrast, int saturation, int hue) {
        // Same envelope as onGetColor with brightness, contrast, saturation and hue added. It is
        // stored as kind 22, and a successful reply with the expected command becomes message 802
        // for the confirmation toast.
        int[] seqno = new int[1];

        Gson gs = new Gson();
        SetColor dataModel = new SetColor();
        SetColor.HeaderBean headerBean = new SetColor.HeaderBean();
        SetColor.BodyBean bodyBean = new SetColor.BodyBean();
        headerBean.setCmd(cmd);
        bodyBean.setChannel(channel);
        bodyBean.setBrightness(brightness);
        bodyBean.setContrast(contrast);
        bodyBean.setSaturation(saturation);
        bodyBean.setHue(hue);
        dataModel.setHeader(headerBean);
        dataModel.setBody(bodyBean);
        String strData = gs.toJson(dataModel);
        strData = AppUtil.Base64Encode(strData);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(strData.length());
        tranControlParam.setBinaryData(strData);
        String strRquest = gs.toJson(tranControlParam);
        int nRet = CloudEyeAPI.TranControl(userId, strRquest, seqno);
        if (nRet == 0) {
            CrashReport.postCatchedException(new Exception( AppUtil.getTopStackInfo() + "=onSetColor=" + CloudEyeAPI.GetLastError() +  "][" + mCurDevUid + "]["
                    + cmd + "][" + userId));
            LogUtils.e(AppUtil.getTopStackInfo() + "=onSetColor=][" + mCurDevUid + "]["
                    + cmd + "][" + userId);
            return false;
        }
        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(22);
        // The entry's channel is 0 here, unlike the read request, since the reply handler does not
        // use it.
        requestParam.setChannel(0);
        requestParam.setStreamType(0);   //0为默认值
        requestParam.setSeqno(seqno[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);
        String skey = String.valueOf(seqno[0]);
        mLock4RequestMap.lock();
        try {
            mRequestMap.put(skey, requestParam);
        } finally {
            mLock4RequestMap.unlock();
        }
        return true;
    }

    private boolean checkPermission() {
        // Returns true only when RECORD_AUDIO is already granted. Otherwise it shows a toast if
        // the system says a rationale is due, starts the request with code 11 and returns false.
        boolean bRet = true;
        if( ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if( ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                AppUtil.showToast(getString(R.string.failed_open_app_by_nopermission));
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    11);
            bRet = false;
        }
        return bRet;
    }

    public void initScreen() {
        // Creates the sixteen windows at zero size, idle, with the spinner off and a listener that
        // tells single from double taps; showScreen sizes them later. The saved window parameters
        // are then copied into the windows, their channels collected into mChooseChannelList, and
        // the saved copy blanked so it is applied once.
        mViewContent = (RelativeLayout)findViewById(R.id.main_surface);
        mChooseChannelList.clear();
        for(int i = 0; i < mVideoPlayUtils.length; i++) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
            mVideoPlayUtils[i] = new VideoPlayUtil(this);
            mVideoPlayUtils[i].setLayoutParams(params);
            // Each listener carries its window index so onOneClick and onDoubleClick know which
            // window was tapped.
            mVideoPlayUtils[i].setOnClickListener(new MainActivity.VideoPlayClickListener(i, new MainActivity.VideoPlayClickListener.MyClickCallBack() {
                @Override
                public void oneClick(int playNo) {
                    onOneClick(playNo);
                }

                @Override
                public void doubleClick(int playNo) {
                    onDoubleClick(playNo);
                }
            }));
            mVideoPlayUtils[i].setId(mIds[i]);
            mVideoPlayUtils[i].setPlayNo(i);
	        mVideoPlayUtils[i].setRect(0, 0);
            mVideoPlayUtils[i].setChannel(65535);
            mVideoPlayUtils[i].setStreamType(0);
            mVideoPlayUtils[i].setPlayAudio(false);
            mVideoPlayUtils[i].setTalk(false);
            mVideoPlayUtils[i].setEnableProgressBarFlag(false);
            mVideoPlayUtils[i].setDisableProgressBarFlag(true);
            mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
            mViewContent.addView(mVideoPlayUtils[i]);
        }
        // Take over the saved window settings, then reset them
        for(int i = 0; i < CloudEyeAPP.mWindowParams.length; i++) {
            mVideoPlayUtils[i].setChannel(CloudEyeAPP.mWindowParams[i].getChannel());
            mVideoPlayUtils[i].setStreamType(CloudEyeAPP.mWindowParams[i].getStreamType());
            mVideoPlayUtils[i].setPlayAudio(CloudEyeAPP.mWindowParams[i].isPlayAudio());
            mVideoPlayUtils[i].setTalk(CloudEyeAPP.mWindowParams[i].isTalk());
            // Only windows restored as streaming count as chosen channels.
            if( (mVideoPlayUtils[i].getChannel() != 65535) && (mVideoPlayUtils[i].getStreamType() != 0)) {
                mChooseChannelList.add(mVideoPlayUtils[i].getChannel());
            }
            CloudEyeAPP.mWindowParams[i].setChannel(65535);
            CloudEyeAPP.mWindowParams[i].setStreamType(0);
            CloudEyeAPP.mWindowParams[i].setPlayAudio(false);
            CloudEyeAPP.mWindowParams[i].setTalk(false);
        }
        // The first window restored as streaming becomes current; with none, window 0 is used, so
        // mCurVideoPlayUtil is set whenever this method returns.
        for(int i = 0; i < mVideoPlayUtils.length; i++) {
            if((mVideoPlayUtils[i].getChannel() != 65535) && (mVideoPlayUtils[i].getStreamType() != 0)) {
                if( mCurVideoPlayUtil == null) {
                    mCurVideoPlayUtil = mVideoPlayUtils[i];
                    mCurVideoPlayUtil.setBorderColor(getResources().getColor(R.color.red));
                    break;
                }
            }
        }
        if( mCurVideoPlayUtil == null) {
            mCurVideoPlayUtil = mVideoPlayUtils[0];
            mCurVideoPlayUtil.setBorderColor(getResources().getColor(R.color.red));
        }
    }

    public void showScreen(int row, int col, int choose_id, int screentype) {
        // Lays out row × col windows in the video area. screentype 1 (portrait) uses 5/12 of the
        // screen height, anything else the full height: a 2×2 portrait grid on 1080×1920 makes
        // each cell 540×400. Callers pass row == col, so i*row+j numbers cells left to right, top
        // to bottom.
        for(int i = 0; i < mVideoPlayUtils.length; i++)
            mVideoPlayUtils[i].setBorderColor(getResources().getColor(R.color.quantouming));
        int grid_w = 0, grid_h = 0;
        if( screentype == 1) {
            grid_w = ScreenUtil.getSrceenWidth(this) / row;
            grid_h = ScreenUtil.getSrceenHeight(this) * 5/ (row*12);
        } else {
            grid_w = ScreenUtil.getSrceenWidth(this) / row;
            grid_h = ScreenUtil.getSrceenHeight(this) / row;
        }
        // The cell size is given to the current window before the layout changes.
        mCurVideoPlayUtil.setFatherW_H(grid_w, grid_h);
        // Single view: window choose_id-1 gets the whole area and a red border; other windows keep
        // their earlier size and visibility, and a choose_id outside 1..16 changes nothing.
        if( (row * col) == 1) { //单画面特殊处理
            mMultiScreen2LandImageView.setVisibility(View.GONE);
            if( (choose_id >= 1) && (choose_id <= mVideoPlayUtils.length)) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(grid_w, grid_h);
                mVideoPlayUtils[choose_id - 1].setLayoutParams(params);
                mVideoPlayUtils[choose_id - 1].setVisibility(View.VISIBLE);
                mVideoPlayUtils[choose_id - 1].setBorderColor(getResources().getColor(R.color.red));
                mVideoPlayUtils[choose_id - 1].setRect(grid_w, grid_h);
                if( mCurVideoPlayUtil == null)
                    mCurVideoPlayUtil = mVideoPlayUtils[choose_id - 1];
            }
        } else { //多画面
            for(int i = 0; i < row; i++) {
                for (int j = 0; j < col; j++) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mVideoPlayUtils[i*row+j].getLayoutParams();
                    params.setMargins(grid_w*j, grid_h*i, 0, 0);
                    params.width = grid_w;
                    params.height = grid_h;
                    mVideoPlayUtils[i*row+j].setLayoutParams(params);
                    mVideoPlayUtils[i*row+j].setVisibility(View.VISIBLE);
                    mVideoPlayUtils[i*row+j].setBorderColor(getResources().getColor(R.color.lan_s));
                    mVideoPlayUtils[i*row+j].setRect(grid_w, grid_h);
                }
            }
            // Both branches select window 0, so after a multi-window layout the red border and the
            // current window move to the first cell.
            if((choose_id > (row * col))) {
                //默认选中第一个窗口
                mVideoPlayUtils[0].setBorderColor(getResources().getColor(R.color.red));
                mCurVideoPlayUtil = mVideoPlayUtils[0];
            } else {
                //默认选中第一个窗口
                mVideoPlayUtils[0].setBorderColor(getResources().getColor(R.color.red));
                mCurVideoPlayUtil = mVideoPlayUtils[0];
            }
        }
    }


    public void showScreenV2(int row, int col, int checked_id, int type) {
        // Used after a split or device change: all sixteen windows are hidden first, then only the
        // grid cells are shown. In single view window 0 becomes the only, current window for any
        // checked_id in 1..16.
        for (int i = 0; i < mVideoPlayUtils.length; i++) {
            mVideoPlayUtils[i].setVisibility(View.GONE);
        }

        int mWidth = 0;
        int mHeight = 0;

        // type 1: the video area takes 5/12 of the screen height
        if(type == 1){
            mWidth = ScreenUtil.getSrceenWidth(this) / row;
            mHeight = ScreenUtil.getSrceenHeight(this) * 5 / (12 * row);
        } else {
            mWidth = ScreenUtil.getSrceenWidth(this) / row;
            mHeight = ScreenUtil.getSrceenHeight(this) / row;
        }

        mCurVideoPlayUtil.setFatherW_H(mWidth, mHeight);

        // checked_id plays no part in which window fills a single view here.
        if (row * col == 1) {
            mMultiScreen2LandImageView.setVisibility(View.GONE);
            if (checked_id >= 1 && checked_id <= 16) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mWidth, mHeight);
                mVideoPlayUtils[0].setLayoutParams(lp);
                mVideoPlayUtils[0].setVisibility(View.VISIBLE);
                mVideoPlayUtils[0].setBorderColor(this.getResources().getColor(R.color.red));
                mVideoPlayUtils[0].setRect(mWidth, mHeight);
                mCurVideoPlayUtil = mVideoPlayUtils[0];
            }
        } else {
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < col; j++) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoPlayUtils[i * row + j].getLayoutParams();
                    lp.setMargins(j * mWidth, i * mHeight, 0, 0);
                    lp.width = mWidth;
                    lp.height = mHeight;
                    mVideoPlayUtils[i * row + j].setLayoutParams(lp);
                    mVideoPlayUtils[i * row + j].setVisibility(View.VISIBLE);
                    mVideoPlayUtils[i * row + j].setBorderColor(this.getResources().getColor(R.color.lan_s));
                    mVideoPlayUtils[i * row + j].setRect(mWidth, mHeight);
                }
            }
            if (checked_id > row * col) {
                mVideoPlayUtils[0].setBorderColor(this.getResources().getColor(R.color.red));
                mCurVideoPlayUtil = mVideoPlayUtils[0];
            } else {
                mVideoPlayUtils[0].setBorderColor(this.getResources().getColor(R.color.red));
                mCurVideoPlayUtil = mVideoPlayUtils[0];
            }
        }

    }

    public void showScreen4DoubleClick(int row, int col, int checked_id, int type) {
        // Layout for the double-click zoom. Enlarging hides every window except the tapped one and
        // gives it the whole area; restoring hides idle windows, lays out the grid and marks the
        // tapped window red without changing mCurVideoPlayUtil. type is the Configuration
        // orientation from onDoubleClick, so 1 means portrait.
        for (int i = 0; i < mVideoPlayUtils.length; i++) {
            if (row * col == 1) {
                if ((checked_id - 1) != i) {
                    mVideoPlayUtils[i].setVisibility(View.GONE);
                }
            } else {
                int display_channel = mVideoPlayUtils[i].getChannel();
                int display_stream_type = mVideoPlayUtils[i].getStreamType();

                // hide windows with no channel assigned
                if (display_channel == 0xFFFF && display_stream_type == 0) {
                    mVideoPlayUtils[i].setVisibility(View.GONE);
                }
            }
        }



        int mWidth = 0;
        int mHeight = 0;
        // type 1: the video area takes 5/12 of the screen height
        if(type == 1){
            mWidth = ScreenUtil.getSrceenWidth(this) / row;
            mHeight = ScreenUtil.getSrceenHeight(this) * 5 / (12 * row);
        } else {
            mWidth = ScreenUtil.getSrceenWidth(this) / row;
            mHeight = ScreenUtil.getSrceenHeight(this) / row;
        }

        mCurVideoPlayUtil.setFatherW_H(mWidth, mHeight);

        if (row * col == 1) {
            mMultiScreen2LandImageView.setVisibility(View.GONE);
            if (checked_id >= 1 && checked_id <= 16) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mWidth, mHeight);
                mVideoPlayUtils[checked_id - 1].setLayoutParams(lp);
                mVideoPlayUtils[checked_id - 1].setVisibility(View.VISIBLE);
                mVideoPlayUtils[checked_id - 1].setBorderColor(this.getResources().getColor(R.color.red));
                mVideoPlayUtils[checked_id - 1].setRect(mWidth, mHeight);
                if (mCurVideoPlayUtil == null) {
                    mCurVideoPlayUtil = mVideoPlayUtils[checked_id - 1];
                }
            }
        } else {
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < col; j++) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoPlayUtils[i * row + j].getLayoutParams();
                    lp.setMargins(j * mWidth, i * mHeight, 0, 0);
                    lp.width = mWidth;
                    lp.height = mHeight;
                    mVideoPlayUtils[i * row + j].setLayoutParams(lp);
                    mVideoPlayUtils[i * row + j].setVisibility(View.VISIBLE);
                    mVideoPlayUtils[i * row + j].setBorderColor(this.getResources().getColor(R.color.lan_s));
                    mVideoPlayUtils[i * row + j].setRect(mWidth, mHeight);
                }
            }
            // checked_id is playNo+1 from onDoubleClick, so it is at least 1 and the index is
            // valid when it lies inside the grid.
            if (checked_id > row * col) {
                mVideoPlayUtils[0].setBorderColor(this.getResources().getColor(R.color.red));
            } else {
                mVideoPlayUtils[checked_id - 1].setBorderColor(this.getResources().getColor(R.color.red));
            }
        }
    }


    public void initPortrait() {
        // Binds the portrait controls and routes their clicks to onClick, registers the
        // device-refresh receiver if initLandscape has not, and fills the left menu. It must run
        // after setContentView and before any show method touches these views.
        mMenuImageView = findViewById(R.id.main_menu);
        mDrawerLayout = findViewById(R.id.main_darwlayout4portrait);
        // A transparent scrim leaves the video visible behind the open drawer.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        View portrait_drawlayout = findViewById(R.id.main_leftmenu_layout);
        // Tapping the drawer's own area closes it.
        portrait_drawlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
            }
        });
        mStreamTypeImageView = findViewById(R.id.main_switchstreamtype4portrait);
        mAdjustColorImageView = findViewById(R.id.main_coloradjust4portrait);
        mPTZCtrlImageView = findViewById(R.id.main_ctrlptz4portrait);
        mAlarmTriggerImageView = findViewById(R.id.main_alarmtrigger4portrait);
        mLandscapeImageView = findViewById(R.id.main_portrait2landscape);
        mSettingLinearLayout = findViewById(R.id.main_sz);
        mChannelGridView = findViewById(R.id.main_td);
        mSplitScreenImageView = findViewById(R.id.main_switchsrceen4portrait);
        mCaptureJpegImageView = findViewById(R.id.main_capturejpeg4portrait);
        mRecordImageView = findViewById(R.id.main_record4portrait);
        mSoundImageView = findViewById(R.id.main_sound4portrait);
        mTalkImageView = findViewById(R.id.main_talk4portrait);
        mSwitchDevLinearLayout = findViewById(R.id.main_switchdev4portrait);
        mTitleLayout = findViewById(R.id.main_titlelayout);
        mMidLayout = findViewById(R.id.main_midlayout);
        mBottomLayout = findViewById(R.id.main_bottomlayout);
        mLandLayout = findViewById(R.id.main_land);
        mPTZRelativeLayout = findViewById(R.id.main_yuntai_ctl);
        mPTZLayout = findViewById(R.id.main_ptz);
        mMidFrameLayout = findViewById(R.id.main_fl_mid);
        mLeftMenuLayout = findViewById(R.id.main_leftmenu);
        mMultiScreen2LandImageView = findViewById(R.id.nine_portrait2landscape);
        mReplayImageView = findViewById(R.id.enter_portrait_replay);
        mBottom1ImageView = findViewById(R.id.main_bottom);
        mBottom2ImageView = findViewById(R.id.main_bottom2);
        mQRImageView = findViewById(R.id.main_qr);
        mMainCaptionTextView = findViewById(R.id.main_title);
        mDevCaptionTextView = findViewById(R.id.main_name);
        mPreChannelImageView = findViewById(R.id.main_pre);
        mNextChannelImageView = findViewById(R.id.main_next);
        mCloseAllChannelImageView = findViewById(R.id.main_closeall);
        mRecordLittleView = findViewById(R.id.main_recordlittle);
        mFaceImageView = findViewById(R.id.main_face4portrait);

        mImageUp = findViewById(R.id.up);
        mImageDown = findViewById(R.id.down);
        mImageRight = findViewById(R.id.right);
        mImageLeft = findViewById(R.id.left);
        mImageLeftDown = findViewById(R.id.leftdown);
        mImageLeftUp = findViewById(R.id.leftup);
        mImageRightDown = findViewById(R.id.rightdown);
        mImageRightUp = findViewById(R.id.rightup);

        mImageViewCircle = findViewById(R.id.main_circleview);

        mImageZoom = findViewById(R.id.main_zoom);//变焦
        mImageFocus = findViewById(R.id.main_focus);//调焦
        mImageIris = findViewById(R.id.main_ptz_iris);//光圈
        mImagePresetPoint = findViewById(R.id.main_preset);//预置点
        mImageViewDel = findViewById(R.id.main_ptz_exit);//返回
        mPresetViewLayout = findViewById(R.id.main_ptz_preset);
        mPresetLayout = findViewById(R.id.main_ptz_yzd);
        mPresetSetLayout = findViewById(R.id.main_ptz_sz);
        mPresetDelLayout = findViewById(R.id.main_ptz_del);
        mPresetCallLayout = findViewById(R.id.main_ptz_use);
        mPresetTextView = findViewById(R.id.main_ptz_tv);
        mZoomLayout = findViewById(R.id.main_ptz_zoom_ly);
        mZoomINLayout = findViewById(R.id.main_ptz_zoom_in);
        mZoomOUTLayout = findViewById(R.id.main_ptz_zoom_out);
        mFocusLayout = findViewById(R.id.main_ptz_focus_ly);
        mFocusINLayout = findViewById(R.id.main_ptz_focus_in);
        mFocusOUTLayout = findViewById(R.id.main_ptz_focus_out);
        mIrisLayout = findViewById(R.id.main_ptz_iris_ly);
        mIrisINLayout = findViewById(R.id.main_ptz_iris_in);
        mIrisOUTLayout = findViewById(R.id.main_ptz_iris_out);
        mImageCruise = findViewById(R.id.main_ptz_cruise);
        mCruiseLayout = findViewById(R.id.main_ptz_cruise_ly);

        mImageViewDel.setOnClickListener(this);
        mImageZoom.setOnClickListener(this);
        mImageFocus.setOnClickListener(this);
        mImageIris.setOnClickListener(this);
        mImagePresetPoint.setOnClickListener(this);

        mPresetLayout.setOnClickListener(this);
        mPresetSetLayout.setOnClickListener(this);
        mPresetDelLayout.setOnClickListener(this);
        mPresetCallLayout.setOnClickListener(this);

        mZoomINLayout.setOnClickListener(this);
        mZoomOUTLayout.setOnClickListener(this);
        mFocusINLayout.setOnClickListener(this);
        mFocusOUTLayout.setOnClickListener(this);
        mIrisINLayout.setOnClickListener(this);
        mIrisOUTLayout.setOnClickListener(this);

        mImageCruise.setOnClickListener(this);

        mMenuImageView.setOnClickListener(this);
        mStreamTypeImageView.setOnClickListener(this);
        mAdjustColorImageView.setOnClickListener(this);
        mPTZCtrlImageView.setOnClickListener(this);
        mAlarmTriggerImageView.setOnClickListener(this);
        mLandscapeImageView.setOnClickListener(this);
        mSplitScreenImageView.setOnClickListener(this);
        mCaptureJpegImageView.setOnClickListener(this);
        mRecordImageView.setOnClickListener(this);
        mSoundImageView.setOnClickListener(this);
        mTalkImageView.setOnClickListener(this);
        mSwitchDevLinearLayout.setOnClickListener(this);
        mLandLayout.setOnClickListener(this);
        mReplayImageView.setOnClickListener(this);
        mPTZRelativeLayout.setOnClickListener(this);
        mQRImageView.setOnClickListener(this);
        mPreChannelImageView.setOnClickListener(this);
        mNextChannelImageView.setOnClickListener(this);
        mCloseAllChannelImageView.setOnClickListener(this);
        mMultiScreen2LandImageView.setOnClickListener(this);
        mFaceImageView.setOnClickListener(this);
        mLeftMenuGridView = findViewById(R.id.main_left_gv);

        // The receiver handles the page broadcasts and notify_update_device, which onResume and
        // ExceptionHandleCallBack also send.
        if (mRefreshDevReceiver == null) {
            mRefreshDevReceiver = new RefreshDevReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("notify_update_device");
            intentFilter.addAction("notify_pre_device");
            intentFilter.addAction("notify_next_device");
            registerReceiver(mRefreshDevReceiver, intentFilter);
        }

        initLeftMenu();
        LogUtils.i("Portrait->startDecoderThread " + mEnterHomeKeyFlag);
    }

    public void initLandscape() {
        // Binds the landscape controls. The like and alarm views are found but get no click
        // listener, and showLandView and hideLandView both keep them GONE.
        mBack4LandscapeImageView = findViewById(R.id.main_landscape2portrait);
        mRight4LandscapeLayout = findViewById(R.id.main_land_zxlayout);
        mBottom4LandscapeLayout = findViewById(R.id.main_land_bottomlayout);
        mSound4LandscapeImageView = findViewById(R.id.main_sound4landscape);

        mChannel4LandscapeImageView = findViewById(R.id.main_switchsrceen4landscape);
        mPTZCtrl4LandscapeImageView = findViewById(R.id.main_ctrlptz4landscape);
        mCaptureJpeg4LandscapeImageView = findViewById(R.id.main_capturejpeg4landscape);

        mLandscapeDrawerLayout = findViewById(R.id.main_drawlayout4landscape);
        mDevManager4LandscapeImageView = findViewById(R.id.main_channelwindow4landscape);
        mDevName4LandscapeLinearLayout = findViewById(R.id.man_switchdev4landscape);
        mChannel4LandscapeGridView = findViewById(R.id.land_td);
        mDevName4LandscapeTextView = findViewById(R.id.land_name);
        mLine4LandscapeImageView = findViewById(R.id.land_line);

        mStreamType4LandscapeImageView = findViewById(R.id.main_switchstreamtype4landscape);

        mTalk4LandscapeImageView = findViewById(R.id.main_talk4landscape);

        mReplay4LandscapeImageView = findViewById(R.id.enter_landscape_replay);

        mLike4LandscapeImageView = findViewById(R.id.main_land_sc);

        mAlarm4LandscapeImageView = findViewById(R.id.main_land_cf);

        mPreChannel4LandscapeImageView = findViewById(R.id.main_land_pre);

        mNextChannel4LandscapeImageView = findViewById(R.id.main_land_next);

        mCloseAllChannel4LandscapeImageView = findViewById(R.id.main_land_del);

        mRecord4LandscapeImageView = findViewById(R.id.main_record4landscape);
        mColor4LandscapeImageView = findViewById(R.id.main_land_fb);
        mFace4LandscapeImageView = findViewById(R.id.main_land_face);

        mBack4LandscapeImageView.setOnClickListener(this);
        mSound4LandscapeImageView.setOnClickListener(this);
        mChannel4LandscapeImageView.setOnClickListener(this);
        mPTZCtrl4LandscapeImageView.setOnClickListener(this);
        mDevManager4LandscapeImageView.setOnClickListener(this);
        mDevName4LandscapeLinearLayout.setOnClickListener(this);
        mStreamType4LandscapeImageView.setOnClickListener(this);
        mTalk4LandscapeImageView.setOnClickListener(this);
        mReplay4LandscapeImageView.setOnClickListener(this);
        mPreChannel4LandscapeImageView.setOnClickListener(this);
        mNextChannel4LandscapeImageView.setOnClickListener(this);
        mCloseAllChannel4LandscapeImageView.setOnClickListener(this);
        mCaptureJpeg4LandscapeImageView.setOnClickListener(this);
        mRecord4LandscapeImageView.setOnClickListener(this);
        mColor4LandscapeImageView.setOnClickListener(this);
        mFace4LandscapeImageView.setOnClickListener(this);

        // Only registers when initPortrait has not done so already.
        if (mRefreshDevReceiver == null) {
            mRefreshDevReceiver = new RefreshDevReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("notify_update_device");
            intentFilter.addAction("notify_pre_device");
            intentFilter.addAction("notify_next_device");
            registerReceiver(mRefreshDevReceiver, intentFilter);
        }

        LogUtils.i("Landscape->startDecoderThread " + mEnterHomeKeyFlag);
    }

    // Restores the portrait layout and resumes playback for the device that should be shown.
    public void showPortraitView()
    {
        // Window numbers are 0-based while showScreen takes 1-based ids, hence the +1 below.
        int choose_id = 0;
        if (null!=mCurVideoPlayUtil)
        {
            choose_id = mCurVideoPlayUtil.getPlayNo();
        }
        // One drawer per orientation is usable: the landscape channel drawer is locked closed, the
        // portrait menu unlocked.
        mLandscapeDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        if (mLandscapeDrawerLayout.isDrawerOpen(Gravity.RIGHT))
        {
            mLandscapeDrawerLayout.closeDrawer(Gravity.RIGHT);
        }
        // Screen type 1 makes showScreen use 5/12 of the height, matching the container size set
        // in onConfigurationChanged.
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

        if (null!=mCurVideoPlayUtil)
        {
            CloudEyeAPP.mAudioPlayFlag = mCurVideoPlayUtil.getPlayAudio();
            CloudEyeAPP.mAudioRecordFlag = mCurVideoPlayUtil.getTalk();
        }
        mSoundImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag?R.mipmap.audio_themecolor:R.mipmap.adjust_sound);
        mTalkImageView.setBackgroundResource(CloudEyeAPP.mAudioRecordFlag?R.mipmap.talk_themecolor:R.mipmap.talkwhite);
        // The device to show is chosen in this order: alarm entry, device-manager entry, the last
        // device in CloudEyeAPP.mDevLastUid, a saved pre-open set not yet restored, then the
        // current or first online device. State 2 is the online state used throughout this class.
        if (mFromAlarmModel)
        {
            CloudEyeAPP.mDevLastUid = "";
            mCurDevUid = "";
            mCurDevName = "";
            mDevCaptionTextView.setText(mCurDevName);
            mChannelGridView.setVisibility(View.GONE);

            // Stopping and restarting the reconnect thread also empties its queue, so reconnects
            // for the previous device cannot reopen its streams.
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

            // Only an online record with a live handle opens the alarm channel in window 0 on
            // stream type 2; otherwise the screen stays empty. The alarm fields are cleared either
            // way so a later show does not repeat this path.
            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mUid4FromAlarmModel);
            if (null!=deviceRecord  && deviceRecord.getDevState()== 2)
            {
                mCurDevUid = deviceRecord.getUid();
                mCurDevName = deviceRecord.getDevName();
                mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);

                if (mCurHandle != 0L)
                {
                    // Stream data for this handle is routed to this activity before any preview is
                    // requested.
                    CloudEyeAPI.SetStreamDataCallBack(this, mCurHandle);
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
                    // Called for its side effect of rebuilding mChooseChannelList for a single
                    // view from window 0; the returned list is not needed.
                    getChooseVideoChannelList(1);
                    initChannelView4Portrait(deviceRecord.getChanNum(), mCurDevUid);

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

            // Same reset and start as the alarm path, but every grid cell gets a channel.
            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mUid4FromDeviceManagerModel);
            if (null!=deviceRecord  && deviceRecord.getDevState()== 2)
            {
                mCurDevUid = deviceRecord.getUid();
                mCurDevName = deviceRecord.getDevName();
                mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);

                if (mCurHandle != 0L)
                {
                    CloudEyeAPI.SetStreamDataCallBack(this, mCurHandle);
                    // Windows 0,1,… get channels 1,2,… up to the number of cells or channels,
                    // whichever is smaller: a 2×2 split on a 3-channel device opens channels 1, 2
                    // and 3.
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
            // mDevLastUid is consumed here, so the next show falls through to the later cases.
            String uid = CloudEyeAPP.mDevLastUid;
            CloudEyeAPP.mDevLastUid = "";
            mCurDevUid = "";
            mCurDevName = "";
            mDevCaptionTextView.setText(mCurDevName);
            mChannelGridView.setVisibility(View.GONE);
            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(uid);
            // The last device was deleted: streaming windows are reset and the first online device
            // becomes current, with its channel grid shown but no preview started.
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
                            return;
                        }
                    }
                }
            }
            else if (null!=deviceRecord  && deviceRecord.getDevState()== 2)
            {
                // The last device still exists and is online; previews are restarted only when
                // some window still holds a channel from before the pause.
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
                // The reconnect restart drops queued entries first, then each remembered window
                // shows its spinner and is started again.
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
            // Restores a saved channel set from an earlier run. mPreOpenChannelFlag is set and
            // then cleared again when some window holds a channel, so the restore stays pending
            // until a preview starts below, CheckRequestThread expires it 60 s after mPreLastTime,
            // or RefreshDevReceiver starts it once the device reports online.
            String uid = CloudEyeAPP.mPreOpenChannel.getUid();
            mDevCaptionTextView.setText(mCurDevName);
            mChannelGridView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(uid))
            {
                mCurDevName = "";
                // Start of the 60 s window that CheckRequestThread measures.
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
            // Default path: a known current device only gets its name and channel grid back; an
            // unknown one clears every window.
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

            // Picks the first online device, shows its channel grid and returns; no preview starts
            // on this path.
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
    }                    // channel  for landscape gridview


    public void showLandscapeView() {
        // Landscape twin of showPortraitView: the portrait drawer is locked and the landscape
        // channel drawer unlocked, the portrait-only bars are hidden, and the same
        // device-selection order is applied with the landscape name label and channel grid.
        int choose_id = 0;
        // 5，adjust to landscape layout
        if (mCurVideoPlayUtil != null) {
            choose_id = mCurVideoPlayUtil.getPlayNo();
        }
        // landscape view

        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mLandscapeDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }

        // Screen type 2 makes showScreen use the full height; hidePTZ below re-shows portrait
        // bars, which the lines after it hide again, so that order matters.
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
            CloudEyeAPP.mAudioPlayFlag = mCurVideoPlayUtil.getPlayAudio();
            CloudEyeAPP.mAudioRecordFlag = mCurVideoPlayUtil.getTalk();
        }
        mSound4LandscapeImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag ? R.mipmap.audio_themecolor : R.mipmap.adjust_sound);
        mTalk4LandscapeImageView.setBackgroundResource(CloudEyeAPP.mAudioRecordFlag ? R.mipmap.talk_themecolor : R.mipmap.talkwhite);

        // device status
        long userId;
        // Same alarm path as in portrait, using the landscape label and grid.
        if (mFromAlarmModel)
        {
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

            // set channel and device status from alarm
            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mUid4FromAlarmModel);
            if (null != deviceRecord && 2 == deviceRecord.getDevState()) {
                mCurDevUid = deviceRecord.getUid();
                mCurDevName = deviceRecord.getDevName();
                userId = CloudEyeAPP.getUserId(mCurDevUid);
                mCurHandle = userId;

                if (0 != mCurHandle) {
                    CloudEyeAPI.SetStreamDataCallBack(this, mCurHandle);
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
                    initChannelView4Landscape(deviceRecord.getChanNum(), mCurDevUid);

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
                    initChannelView4Landscape(deviceRecord.getChanNum(), mCurDevUid);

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
            // The remembered uid is consumed and the current device cleared before the record is
            // looked up.
            String mLastDevUid2 = CloudEyeAPP.mDevLastUid;
            CloudEyeAPP.mDevLastUid = "";
            mCurDevUid = "";
            mCurDevName = "";

            // if device is delete
            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mLastDevUid2);
            // Deleted device: streaming windows are reset and the first online device, if any,
            // gets the grid without a preview.
            if (null == deviceRecord) {
                // set all playutil channel and device status
                for (int i = 0; i < mVideoPlayUtils.length; i++) {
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
                        initChannelView4Landscape(deviceRecordList.get(i).getChanNum(), mCurDevUid);

                        break;
                    }
                }
            }
            else if (null != deviceRecord && 2 == deviceRecord.getDevState()) {
                // Any remembered channel means previews were running before the pause and are
                // restarted below.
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
            mDevName4LandscapeTextView.setText(mCurDevName);
            mChannel4LandscapeGridView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mLastDevUid2)) {
                // In this branch the saved uid becomes current before its record is looked up.
                mCurDevUid = mLastDevUid2;
                mCurDevName = "";   // reset then find device name
                mPreLastTime = System.currentTimeMillis();

                CloudEyeAPP.mPreOpenChannelFlag = true;

                // if realplay exist
                for (int i = 0; i < mVideoPlayUtils.length; i++) {
                    if (mVideoPlayUtils[i].getChannel() == 65535 || mVideoPlayUtils[i].getStreamType() == 0) {
                        continue;
                    }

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

                    mDevName4LandscapeTextView.setText(mCurDevName);

                    mChannel4LandscapeGridView.setVisibility(View.VISIBLE);


                    // left slide channel view
                    initChannelView4Landscape(deviceRecord.getChanNum(), mCurDevUid);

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
                // Default path, as in portrait: a known current device only gets its label and
                // grid back, an unknown one clears every window.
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
                    return;
                } else {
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

            // Picks the first online device and shows its grid; no preview starts here.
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

    public void hidePTZ() {
        // Hides the eight direction arrows and the PTZ bar, restores the normal portrait bars and
        // resets the PTZ icon. It also removes the current window's touch listener, first making
        // window 0 current if none is set.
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

        if (null == mCurVideoPlayUtil) {
            mCurVideoPlayUtil = mVideoPlayUtils[0];
            mCurVideoPlayUtil.setBorderColor(getResources().getColor(R.color.red));
        }
        // Detaching the touch listener stops gestures on the video from being handled while the
        // overlay is closed.
        mCurVideoPlayUtil.setOnTouchListener(null);

        mTitleLayout.setVisibility(View.VISIBLE);
        mBottom1ImageView.setVisibility(View.VISIBLE);
        mMidLayout.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
        mPTZLayout.setVisibility(View.GONE);
    }

    public void showPTZ() {
        // Shows the arrows and the PTZ bar, hides the portrait middle section and marks the PTZ
        // icon active.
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

        // mCurVideoPlayUtil must be set here; onCtrlPTZ only calls this after its checks on that
        // window.
        mCurVideoPlayUtil.setFocusableInTouchMode(true);

        mTitleLayout.setVisibility(View.VISIBLE);
        mBottom1ImageView.setVisibility(View.GONE);
        mMidLayout.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.VISIBLE);
        mPTZLayout.setVisibility(View.VISIBLE);
    }

    public void showLandView() {
        // The landscape bars toggle with single taps through mClick4LandFlag in onOneClick.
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

    public void showFloatMenu4Portrait(boolean bPXTZ) {
        // bPXTZ true (single view) toggles the settings strip, false toggles the rotate button.
        // The other control is hidden first so one shows at a time; opening schedules the 5 s
        // auto-hide and closing cancels it.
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
        // Eight entries built from parallel icon and label arrays; each position matches a case of
        // onItemClick.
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
        String from[] = {"img", "text"};
        SimpleAdapter functionSimpleAdapter = new SimpleAdapter(this, menuFunctionList, R.layout.item_main_left,
                from, new int[]{R.id.main_left_img, R.id.main_left_text});
        mLeftMenuGridView.setAdapter(functionSimpleAdapter);
        mLeftMenuGridView.setOnItemClickListener(this);
    }

    public void initChannelView4Portrait(int nChanNum, final String Uid) {
        // Builds a fresh adapter for channels 1..nChanNum, highlights those in mChooseChannelList
        // and installs a click handler bound to Uid. A tap replaces the selected window's channel:
        // it is refused when the device is offline or any window already shows that channel;
        // otherwise the old channel is stopped with its recording, sound and talk, and the new one
        // starts on stream type 2.
        List<ChannelInfo> channelList = new ArrayList<>();
        for (int index = 0; index < nChanNum; index++) {
            ChannelInfo channelInfo = new ChannelInfo();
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

                // Only a window that was showing something needs its old preview stopped.
                if (mCurVideoPlayUtil.getChannel() != 65535) {
                    mChooseChannelList.remove(Integer.valueOf(mCurVideoPlayUtil.getChannel()));

                    int nStopChanNum = mCurVideoPlayUtil.getChannel();
                    // The channel is set to idle before the buffer is cleared and the stop sent,
                    // so StreamDataCallBack stops feeding this window; nStopChanNum keeps the old
                    // number for the stop and talk requests.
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

                // Grid position p maps to channel p+1.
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

                // The callback is registered for this handle before the start request.
                CloudEyeAPI.SetStreamDataCallBack(MainActivity.this, hUserId);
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

    public void initChannelView4Landscape(int nChanNum, final String Uid) {
        // Landscape twin of initChannelView4Portrait; the shared mChannelAdapter now points at the
        // landscape grid.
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

                // Same replacement sequence as the portrait handler.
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
        // True when the uid has an entry in the shared login map, whatever that entry's state;
        // ReconnectThread uses it to drop reconnects for devices no longer in the map.
        synchronized (CloudEyeAPP.mLoginMap) {
            DeviceLoginInfo deviceLoginInfo = CloudEyeAPP.mLoginMap.get(string4DevUid);
            if (null == deviceLoginInfo) {
                return false;
            } else {
                return true;
            }
        }
    }

    public List<Integer> getChooseVideoChannelList(int splitScreenNum) {
        // Rebuilds mChooseChannelList in place from the windows inside the current grid (the first
        // splitScreenNum² windows) and returns that same list object. With one screen it also
        // makes window 0 current.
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

    public List<Integer> getChooseVideoChannelListV2(int splitScreenNum) {
        // Same as getChooseVideoChannelList except that a single view reads the current window and
        // leaves the selection alone, so after a double-click zoom on window 3 the highlight shows
        // window 3's channel.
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
        // Single-tap handler for window playNo. In portrait it toggles the settings strip (single
        // view) or the rotate button (grid); in landscape it shows or hides the bars. It then
        // selects the tapped window.
        int talkThemeIcon = R.mipmap.talk_themecolor;
        int audioThemeIcon = R.mipmap.audio_themecolor;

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

            // The landscape bars alternate with each tap through mClick4LandFlag.
            if (!mClick4LandFlag) {
                showLandView();
            } else {
                hideLandView();
            }

            mClick4LandFlag = !mClick4LandFlag;
        }

        for (int index = 0; index < mVideoPlayUtils.length; index++) {
            mVideoPlayUtils[index].setBorderColor(getResources().getColor(R.color.lan_s));
        }

        // Tapping the selected window only re-marks it; tapping another makes it current and
        // copies its sound and talk flags to the globals and to the icons of both layouts.
        if (mVideoPlayUtils[playNo] == mCurVideoPlayUtil) {
            mVideoPlayUtils[playNo].setBorderColor(getResources().getColor(R.color.red));
        } else {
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


    public void onDoubleClick(int playNo) {
        // Acts only on the current window; a double-click on another window does nothing.
        if (mVideoPlayUtils[playNo] == mCurVideoPlayUtil) {
            // Example with a 3×3 split: the first double-click stores 3 and shows one window
            // (counter 1); the next restores 3, sets the stored split to 1 and resets the counter
            // to 0.
            if (0 == mCounter4DoubleClick % 2) {
                CloudEyeAPP.mPreSplitScreenNum = CloudEyeAPP.mSplitScreenNum;
                CloudEyeAPP.mSplitScreenNum = 1;
                LogUtils.i("xxx" + CloudEyeAPP.mSplitScreenNum + ":" + CloudEyeAPP.mPreSplitScreenNum);
                mCounter4DoubleClick++;
            } else {
                CloudEyeAPP.mSplitScreenNum = CloudEyeAPP.mPreSplitScreenNum;
                CloudEyeAPP.mPreSplitScreenNum = 1;
                LogUtils.i("yyy" + CloudEyeAPP.mSplitScreenNum + ":" + CloudEyeAPP.mPreSplitScreenNum);
                mCounter4DoubleClick = 0;
            }
            int row = CloudEyeAPP.mSplitScreenNum;
            int column = CloudEyeAPP.mSplitScreenNum;
            int screentype = getResources().getConfiguration().orientation;
            // The orientation constant is passed as the screen type, so 1 (portrait) selects the
            // 5/12 height.
            showScreen4DoubleClick(row, column, playNo + 1, screentype);

            if (mChannelAdapter != null) {
                mChannelAdapter.refresh(getChooseVideoChannelListV2(CloudEyeAPP.mSplitScreenNum));
            }
        }
    }

    public boolean startRealPlay(long userId, int channel, int streamtype, int opt, boolean audioflag, String uid) {
        // Requests a live stream and records the device type, current uid and handle as side
        // effects. opt goes into the high 16 bits of RequestParam.opt with kind 1 in the low bits:
        // opt 1 gives 0x10001, opt 2 from ReconnectThread gives 0x20001. On SDK failure it
        // reports, queues a reconnect and returns false; true only means the request was sent, its
        // result arrives in startRealPlayRes.
        boolean result = true;
        Gson gson = new Gson();

        // The login map is shared with other threads, so it is read under its own monitor.
        synchronized (CloudEyeAPP.mLoginMap) {
            DeviceLoginInfo deviceLoginInfo = CloudEyeAPP.mLoginMap.get(uid);
            if (deviceLoginInfo != null) {
                CloudEyeAPP.mDevType = deviceLoginInfo.getDevType();
            }
        }
        CloudEyeAPP.mDevCurUid = uid;
        mCurHandle = userId;
        int[] seqno = new int[1];
        RealPlayParam realPlayParam = new RealPlayParam();
        realPlayParam.setChannel(channel);
        realPlayParam.setStreamType(streamtype);
        String realplay_request = gson.toJson(realPlayParam);
        // RealPlay returns 1 when the request was sent, with seqno filled in.
        if (CloudEyeAPI.RealPlay(userId, realplay_request, seqno) == 1) {
            RequestParam requestParam = new RequestParam();
            // CheckRequestThread reads the high half to tell a reconnect (2) from a user start
            // when the request times out.
            requestParam.setOpt(((0xffff & opt) << 16) | 0x1);
            requestParam.setChannel(channel);
            requestParam.setStreamType(streamtype);
            requestParam.setSeqno(seqno[0]);
            requestParam.setCtrlCmd(0);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);
            requestParam.setAudioFlag(audioflag);
            requestParam.setUid(uid);
            String seqno_string = String.valueOf(seqno[0]);
            mLock4RequestMap.lock();
            mRequestMap.put(seqno_string, requestParam);
            mLock4RequestMap.unlock();
        } else {
            {
                Exception ex = new Exception(AppUtil.getTopStackInfo() + "=RealPlay failed=" + CloudEyeAPI.GetLastError() + "][" + mCurDevUid + "][" + channel + "][" + streamtype);
                CrashReport.postCatchedException(ex);
                LogUtils.e(AppUtil.getTopStackInfo() + "=RealPlay failed=][" + mCurDevUid + "][" + channel + "][" + streamtype);
            }

            {
                // The failed channel, stream type, sound flag, orientation and uid are queued so
                // ReconnectThread can retry once the device has a handle.
                Reconnect4RealPlayParam reconnect4RealPlayParam = new Reconnect4RealPlayParam();
                reconnect4RealPlayParam.setChannel(channel);
                reconnect4RealPlayParam.setStreamType(streamtype);
                reconnect4RealPlayParam.setAudioFlag(audioflag);
                reconnect4RealPlayParam.setSrceenModel(getResources().getConfiguration().orientation);
                reconnect4RealPlayParam.setDevUid(uid);
                mLock4ReconnectRealPlay.lock();
                mReconnect4RealPlayQueue.add(reconnect4RealPlayParam);
                mLock4ReconnectRealPlay.unlock();
            }

            result = false;
        }

        return result;
    }

    public boolean ctrlRealPlay(long userId, int channel, int streamtype, int ctrlcmd, int param, int srceentype) {
        // Sends a control command on a running preview with the parameter list [stream type,
        // channel, param, 0]. Commands 1 and 2 switch sound on and off in onPreviewAudio; command
        // 3 switches stream type with param as the new type. A sent request is tracked as kind 2
        // with command, parameter and screen type for the timeout report.
        boolean result = true;
        int[] seqno = new int[1];
        Gson gson = new Gson();
        CtrlRealPlayParam ctrlRealPlayParam = new CtrlRealPlayParam();
        ctrlRealPlayParam.setRealPlayCmd(ctrlcmd);
        ArrayList<Integer> paramList = new ArrayList<>();
        paramList.add(streamtype);
        paramList.add(channel);
        paramList.add(param);
        paramList.add(0);
        ctrlRealPlayParam.setParams(paramList);
        String ctrlrealplay_request = gson.toJson(ctrlRealPlayParam);
        if (CloudEyeAPI.ControlRealPlay(userId, ctrlrealplay_request, seqno) == 1) {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(2);
            requestParam.setChannel(channel);
            requestParam.setStreamType(streamtype);
            requestParam.setSeqno(seqno[0]);
            requestParam.setCtrlCmd(ctrlcmd);
            requestParam.setCtrlParam(param);
            requestParam.setScreenStatus(srceentype);
            requestParam.setTime(0);
            String seqno_string = String.valueOf(seqno[0]);
            mLock4RequestMap.lock();
            mRequestMap.put(seqno_string, requestParam);
            mLock4RequestMap.unlock();
        } else {

            {
                Exception ex = new Exception(AppUtil.getTopStackInfo() + "=ControlRealPlay failed=" + CloudEyeAPI.GetLastError() + "][" + mCurDevUid + "][" + channel + "][" + streamtype);
                CrashReport.postCatchedException(ex);
                LogUtils.e(AppUtil.getTopStackInfo() + "=ControlRealPlay failed=][" + mCurDevUid + "][" + channel + "][" + streamtype);
            }
            result = false;
        }


        return result;
    }

    public boolean stopRealPlay(long userId, int channel, int streamtype) {
        // Stops a live stream. On failure the stop is queued as "handle&channel&streamtype" in
        // CloudEyeAPP.mStopRealPlayList, which CheckRequestThread takes one per second and retries
        // while the handle is still logged in. No reply is tracked.
        boolean result = true;
        int[] seqno = new int[1];
        Gson gson = new Gson();
        RealPlayParam realPlayParam = new RealPlayParam();
        realPlayParam.setChannel(channel);
        realPlayParam.setStreamType(streamtype);
        String stoprealplay_request = gson.toJson(realPlayParam);
        if (CloudEyeAPI.StopRealPlay(userId, stoprealplay_request, seqno) != 1) {
            {
                synchronized (CloudEyeAPP.mStopRealPlayList) {
                    CloudEyeAPP.mStopRealPlayList.add(userId + "&" + channel + "&" + streamtype);
                }

                Exception ex = new Exception(AppUtil.getTopStackInfo() + "=StopRealPlay failed=" + CloudEyeAPI.GetLastError() + "][" + mCurDevUid + "][" + channel + "][" + streamtype);
                CrashReport.postCatchedException(ex);
                LogUtils.e(AppUtil.getTopStackInfo() + "=StopRealPlay failed=][" + mCurDevUid + "][" + channel + "][" + streamtype);
            }
            result = false;
        }

        return result;
    }

    public boolean startTalk(long userId, int channel) {
        // Opens the talk channel with a fixed set of encoding parameters; stopTalk sends the same
        // set. Returns false and reports on SDK failure; no reply is tracked.
        boolean result = true;
        int[] seqno = new int[1];
        Gson gson = new Gson();
        TalkParam talkParam = new TalkParam();
        talkParam.setChannel(channel);
        talkParam.setEncodeType(1);
        talkParam.setTrack(1);
        talkParam.setSampleBitWidth(2);
        talkParam.setSampleRate(1);
        String talk_request = gson.toJson(talkParam);
        if (CloudEyeAPI.Talk(userId, talk_request, seqno) != 1) {
            {
                Exception ex = new Exception(AppUtil.getTopStackInfo() + "=Talk failed=" + CloudEyeAPI.GetLastError() + "][" + mCurDevUid + "][" + channel + "][");
                CrashReport.postCatchedException(ex);
                LogUtils.e(AppUtil.getTopStackInfo() + "=Talk failed=][" + mCurDevUid + "][" + channel + "][");
            }
            result = false;
        }

        return result;
    }

    public boolean stopTalk(long userId, int channel) {
        // Closes the talk channel with the same parameters startTalk used.
        boolean result = true;
        int[] seqno = new int[1];
        Gson gson = new Gson();
        TalkParam talkParam = new TalkParam();
        talkParam.setChannel(channel);
        talkParam.setEncodeType(1);
        talkParam.setTrack(1);
        talkParam.setSampleBitWidth(2);
        talkParam.setSampleRate(1);
        String talk_request = gson.toJson(talkParam);
        if (CloudEyeAPI.StopTalk(userId, talk_request, seqno) != 1) {
            {
                Exception ex = new Exception(AppUtil.getTopStackInfo() + "=Stoptalk failed=" + CloudEyeAPI.GetLastError() + "][" + mCurDevUid + "][" + channel + "][");
                CrashReport.postCatchedException(ex);
                LogUtils.e(AppUtil.getTopStackInfo() + "=Stoptalk failed=][" + mCurDevUid + "][" + channel + "][");
            }
            result = false;
        }

        return result;
    }

    /**
     * Runs on ResponseThread for kind-1 replies. A non-zero result resets the device's login entry
     * (handle 0, offline, type 255) and switches off the spinner of the first window showing that
     * channel and stream type.
     */
    public void startRealPlayRes(final int result, final RequestParam requestParam) {

        LogUtils.e(AppUtil.getTopStackInfo() + "start realplay result[" + result + "]");

        if (result != 0) {

            synchronized (CloudEyeAPP.mLoginMap) {
                DeviceLoginInfo devLoginInfo = CloudEyeAPP.mLoginMap.get(requestParam.getUid());
                if (devLoginInfo != null) {
                    devLoginInfo.setHandle(0);
                    devLoginInfo.setState(0);
                    devLoginInfo.setNatType(0);
                    devLoginInfo.setDevType(255);
                    devLoginInfo.setAlarmInNum(0);
                    devLoginInfo.setDiskNum(0);
                    devLoginInfo.setTryCount(0);
                    devLoginInfo.setOnline(false);
                    devLoginInfo.setErrorCode(0);
                    CloudEyeAPP.mLoginMap.replace(requestParam.getUid(), devLoginInfo);
                }
            }

            for (int i = 0; i < mVideoPlayUtils.length; i++) {
                if (mVideoPlayUtils[i].getChannel() == requestParam.getChannel() && mVideoPlayUtils[i].getStreamType() == requestParam.getStreamType()) {
                    mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                    mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                    mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                    break;
                }
            }
        }

        return;

    }

    /**
     * Runs on ResponseThread for kind-2 replies; only a failed stream-type switch (command 3)
     * changes anything, by switching off the matching window's spinner.
     */
    public void ctrlRealPlayRes(final int result, final RequestParam requestParam) {

        LogUtils.e(AppUtil.getTopStackInfo() + "ctrl realplay result[" + result + "]");

        if (result != 0) {
            if (requestParam.getCtrlCmd() == 3)
            {
                for (int i = 0; i < mVideoPlayUtils.length; i++) {
                    if (mVideoPlayUtils[i].getChannel() == requestParam.getChannel() && mVideoPlayUtils[i].getStreamType() == requestParam.getStreamType())
                    {
                        mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                        mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                        break;
                    }
                }
            }

        }

        return;

    }

    /**
     * Receives each stream packet as a header buffer and a payload buffer. Channel, data type,
     * frame type and frame time come from fixed offsets of the header. Packets from a handle other
     * than mCurHandle are rejected; the rest go to the windows by channel (type 1), to the current
     * window and the speaker (type 2), or to the speaker during talk (type 3).
     */
    @SuppressWarnings("unused")
    public int StreamDataCallBack(long hUserId, byte[] byInBuffer1, int nBufSize1, byte[] byInBuffer2, int nBufSize2, Object lpUser) {

        int channel = DataConvertUtil.byteArray2Short(byInBuffer1, 0);
        int dataType = DataConvertUtil.byteArray2Short(byInBuffer1, 2);
        int frametype = DataConvertUtil.byteArray2Short(byInBuffer1, 5);
        DataConvertUtil.byteArray2Int(byInBuffer2, 8);
        int frametime = DataConvertUtil.byteArray2Int(byInBuffer1, 7);

        // A foreign handle has its stream queued for stopping, but only on frames whose time is a
        // multiple of 5, which limits duplicate entries: time 1000 queues a stop, 1001 does not.
        // Frame types 1 and 2 map to stream 1, 3 and 4 to stream 2.
        if (mCurHandle != 0 && mCurHandle != hUserId) {
            // Stream belongs to another login handle: schedule it to be stopped
            if (frametime % 5 == 0) {
                synchronized (CloudEyeAPP.mStopRealPlayList) {
                    if (frametype == 1 || frametype == 2) {
                        CloudEyeAPP.mStopRealPlayList.add(hUserId + "&" + channel + "&1");
                    } else if (frametype == 3 || frametype == 4) {
                        CloudEyeAPP.mStopRealPlayList.add(hUserId + "&" + channel + "&2");
                    }
                }
            }

            return 0;
        }


        // One packet object is shared by every consumer below.
        RealPlayPacket realPlayPacket = new RealPlayPacket();
        realPlayPacket.setHeader(byInBuffer1, nBufSize1);
        realPlayPacket.setBody(byInBuffer2, nBufSize2);


        if (dataType == 1)
        {
            // Frame types 7 to 12 are not passed to the video windows.
            if (frametype == 7 || frametype == 8 || frametype == 9 || frametype == 10 || frametype == 11 || frametype == 12)
                return 0;

            for (int i = 0; i < mVideoPlayUtils.length; i++) {
                if (mVideoPlayUtils[i].getChannel() == channel && (mVideoPlayUtils[i].getVisibility() == View.VISIBLE)) {
                    // A packet refused by a window that still has a channel returns 1 at once, so
                    // later windows showing the same channel do not receive this packet.
                    if (mVideoPlayUtils[i].inputPacket(realPlayPacket) == false) {
                        if (mVideoPlayUtils[i].getChannel() != 65535) {
                            return 1;
                        }

                    }
                }
            }
        } else if (dataType == 2)
        {

            for (int i = 0; i < mVideoPlayUtils.length; i++) {
                // Audio goes only to the current slot, and only while that slot is visible and its
                // channel matches.
                if (mVideoPlayUtils[i] == mCurVideoPlayUtil && mCurVideoPlayUtil.getChannel() == channel && (mVideoPlayUtils[i].getVisibility() == View.VISIBLE)) {
                    int input_cnt = 4;

                    // One attempt per packet: if the player refuses it, the callback sleeps 10 ms
                    // and moves on without offering it again; the same holds for the window below.
                    if (CloudEyeAPP.mAudioPlayFlag) {
                        if (input_cnt > 0 && mAudioPlayUtil != null && mAudioPlayUtil.inputPacket(realPlayPacket) == false) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            input_cnt--;
                        }
                    }

                    input_cnt = 4;
                    if (input_cnt > 0 && mVideoPlayUtils[i].inputPacket(realPlayPacket) == false) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        input_cnt--;
                    }


                    break;
                }
            }
        } else if (dataType == 3)
        {
            // Talk audio is played only while talk is on and the current window shows this
            // channel.
            if (CloudEyeAPP.mAudioRecordFlag && mCurVideoPlayUtil.getChannel() == channel) {
                int input_cnt = 4;
                if (input_cnt > 0 && mAudioPlayUtil != null && mAudioPlayUtil.inputPacket(realPlayPacket) == false) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    input_cnt--;
                }
            }

        }

        return 0;
    }


    /**
     * Called with a handle that has failed. The login entry owning it is reset under the map's
     * lock; the dead handle is given to CloudEyeAPP.cleanStopRealPlay.
     */
    @SuppressWarnings("unused")
    public void ExceptionHandleCallBack(long hUserId) {
        String devUid = "";
        DeviceLoginInfo deviceLoginInfo = null;
        synchronized (CloudEyeAPP.mLoginMap) {
            for (Map.Entry<String, DeviceLoginInfo> entry : CloudEyeAPP.mLoginMap.entrySet()) {
                deviceLoginInfo = entry.getValue();
                if (deviceLoginInfo != null && deviceLoginInfo.getHandle() == hUserId) {
                    devUid = entry.getKey();
                    deviceLoginInfo.setHandle(0);
                    deviceLoginInfo.setState(0);
                    deviceLoginInfo.setNatType(0);
                    deviceLoginInfo.setDevType(255);
                    deviceLoginInfo.setAlarmInNum(0);
                    deviceLoginInfo.setDiskNum(0);
                    deviceLoginInfo.setTryCount(0);
                    deviceLoginInfo.setOnline(false);
                    deviceLoginInfo.setErrorCode(0);
                    break;
                }
            }
        }
        CloudEyeAPP.cleanStopRealPlay(hUserId);

        // Only a handle found in the login map leads further: the record is marked state 0,
        // notify_update_device is broadcast, the handle goes to mLogoutMap, and if it belonged to
        // the device on screen every streaming window shows its spinner and is queued for
        // ReconnectThread, which waits until the device has a new handle.
        if (!devUid.equals("")) {
            CloudEyeAPP.getDeviceDB().updateDeviceRecord(devUid, 0);

            Intent notificationIntent = new Intent();
            notificationIntent.setAction("notify_update_device");
            sendBroadcast(notificationIntent);

            synchronized (CloudEyeAPP.mLogoutMap) {
                CloudEyeAPP.mLogoutMap.put(devUid, hUserId);
            }

            synchronized (CloudEyeAPP.mLoginMap) {
                CloudEyeAPP.mLoginMap.replace(devUid, deviceLoginInfo);
            }

            // The queued entries keep each window's channel, stream type and sound flag so the
            // same picture comes back.
            if (!TextUtils.isEmpty(devUid) && devUid.equals(mCurDevUid)) {
                for (int i = 0; i < mVideoPlayUtils.length; i++) {
                    if (mVideoPlayUtils[i].getChannel() != 65535 && mVideoPlayUtils[i].getStreamType() != 0) {
                        mVideoPlayUtils[i].setEnableProgressBarFlag(true);
                        mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(false);
                        {
                            Reconnect4RealPlayParam reconnect4RealPlayParam = new Reconnect4RealPlayParam();
                            reconnect4RealPlayParam.setDevUid(mCurDevUid);
                            reconnect4RealPlayParam.setChannel(mVideoPlayUtils[i].getChannel());
                            reconnect4RealPlayParam.setStreamType(mVideoPlayUtils[i].getStreamType());
                            reconnect4RealPlayParam.setAudioFlag(mVideoPlayUtils[i].getPlayAudio());
                            reconnect4RealPlayParam.setSrceenModel(getResources().getConfiguration().orientation);
                            mLock4ReconnectRealPlay.lock();
                            mReconnect4RealPlayQueue.add(reconnect4RealPlayParam);
                            mLock4ReconnectRealPlay.unlock();
                        }
                    }
                }
            }
        }

        LogUtils.i("ExctptionHandleCallBack-" + devUid + hUserId);
        return;
    }

    /**
     * Starts each window's decoder thread and, if absent, creates the audio player (started with
     * playback on) and the microphone recorder.
     */
    public void startDecoderThread() {
        LogUtils.i("startDecoderThread begin");
        for (int i = 0; i < mVideoPlayUtils.length; i++) {
            mVideoPlayUtils[i].startThread();
        }

        if (mAudioPlayUtil == null) {
            mAudioPlayUtil = new AudioPlayUtil(this);
            mAudioPlayUtil.setPlayNo(0);
            mAudioPlayUtil.startThread();
            mAudioPlayUtil.setAudioPlay(true);
        }

        if (mAudioRecordUtil == null) {
            mAudioRecordUtil = new AudioRecordUtil(this);
            mAudioRecordUtil.startRecordThread();
        }
        LogUtils.i("startDecoderThread end");

    }

    /**
     * Stops each window's decoder and drops both audio helpers, so startDecoderThread creates new
     * ones.
     */
    public void stopDecoderThread() {
        LogUtils.i("stopDecoderThread begin");
        for (int i = 0; i < mVideoPlayUtils.length; i++) {
            mVideoPlayUtils[i].stopThread();

        }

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

    /**
     * Starts ResponseThread and CheckRequestThread unless already running; the flags are set
     * before start so each loop sees run=true on entry.
     */
    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");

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
            new Thread(mCheckRequestThread).start();
        }
        
        LogUtils.i("startResponseThread end");

    }

    // 4AIPlusEN 停止各响应线程
    public void stopResponseThread() {
        // Clears both run flags together so the two threads wind down in parallel.
        LogUtils.i("stopResponseThread begin");

        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        // Blocks the caller until each thread leaves its loop, ResponseThread after its current
        // GetResponse call returns. ReleaseRunnable calls this on a pool thread and
        // releaseResource from its posted task.
        while(true) {
            if (mResposeThreadExitFlag) {
                break;
            } else {
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        while(true) {
            if (mCheckResponseThreadExitFlag) {
                break;
            } else {
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // The flags and references are reset and pending requests dropped, so replies arriving
        // after a restart find no entry and are ignored.
        mResposeThreadFlag = false;
        mResposeThreadExitFlag = true;
        mResponseThread = null;

        mCheckResponseThreadFlag = false;
        mCheckResponseThreadExitFlag = true;
        mCheckRequestThread = null;

        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();

        LogUtils.i("stopResponseThread end");
    }

    // 启动断线重连线程
    public void startReconnectThread() {
        // Starts ReconnectThread unless one is running.
        LogUtils.i("startReconnectThread begin");

        if (mReconnectThread == null) {
            mReconnectThreadFlag = true;
            mReconnectThreadExitFlag = false;
            mReconnectThread = new ReconnectThread();
            new Thread(mReconnectThread).start();
        }

        LogUtils.i("startReconnectThread end");
    }

    // 停止断线重连线程
    public void stopReconnectThread() {
        // Blocks until ReconnectThread exits—its waits are 40 ms sleeps—then empties the queue.
        // Callers that stop and start again rely on this to discard reconnects for a previous
        // device.
        LogUtils.i("stopReconnectThread begin");

        mReconnectThreadFlag = false;
        while(true) {
            if (mReconnectThreadExitFlag) {
                break;
            } else {
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        mReconnectThreadFlag = false;
        mReconnectThreadExitFlag = true;
        mReconnectThread = null;

        mLock4ReconnectRealPlay.lock();
        mReconnect4RealPlayQueue.clear();
        mLock4ReconnectRealPlay.unlock();

        LogUtils.i("stopReconnectThread end");
    }

    /**
     * 释放资源操作
     *
     */
    public void releaseResource() {
        // Teardown for leaving the app, run 100 ms later on the UI thread: decoders stop, every
        // streaming window's preview and talk are stopped on the current handle, then the response
        // thread and the app's login, logout, alarm and server threads stop and all devices are
        // logged out.
        mMainActivityHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("releaseResource begin");

                // 4AIPlusEN 停止解码线程
                stopDecoderThread();

                // The handle is read after the decoders stop; with handle 0 no stop requests are
                // sent and only local state is reset.
                long hUserId = CloudEyeAPP.getUserId(mCurDevUid);
                mCurHandle = hUserId;

                CloudEyeAPP.mDevLastUid = mCurDevUid;

                for (int index=0; index<mVideoPlayUtils.length; index++) {
                    if (mVideoPlayUtils[index].getChannel() != 0xFFFF && mVideoPlayUtils[index].getStreamType() != 0) {
                        if (hUserId != 0)
                        {
                            stopRealPlay(hUserId, mVideoPlayUtils[index].getChannel(), mVideoPlayUtils[index].getStreamType());

                            if (mVideoPlayUtils[index].getTalk()) {
                                stopTalk(hUserId, mVideoPlayUtils[index].getChannel());
                            }
                        }

                        if (mVideoPlayUtils[index].isRecord()) {
                            mVideoPlayUtils[index].setRecord(false, "", 0);
                            mVideoPlayUtils[index].setShowRecordBitMapFlag(false);
                            mVideoPlayUtils[index].setHideRecordBitMapFlag(true);
                        }

                        mVideoPlayUtils[index].setPlayAudio(false);
                        mVideoPlayUtils[index].setTalk(false);

                        // 通过隐藏再显示窗口刷新
                        if (mVideoPlayUtils[index].getVisibility() == View.VISIBLE) {
                            mVideoPlayUtils[index].setVisibility(View.INVISIBLE);
                            mVideoPlayUtils[index].setVisibility(View.VISIBLE);
                        }

                        mVideoPlayUtils[index].setEnableProgressBarFlag(false);
                        mVideoPlayUtils[index].setDisableProgressBarFlag(false);

                        mVideoPlayUtils[index].setFirstReceiveStreamFlag(true);
                    }
                }

                // Response threads stop before logout, so replies to the stops above may be
                // discarded.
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
        }, 100);
    }


    // 屏幕旋转方向监听变化
    private final void startOrientationListener() {
        mOrientationListener = new OrientationEventListener(this)
        {
            @Override
            public void onOrientationChanged(int rotation) {
                if (mStartRotation == -2) {
                    mStartRotation = rotation;
                }
                int r = Math.abs(mStartRotation - rotation);
                if (r > 180) {
                    r = 360 - r;
                }
                if (r > 60) {
                    // 切换为随传感器旋转
                    MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    // 设置取消监听
                    this.disable();
                }
            }
        };
    }


    // 关闭各种下拉框
    public void closeAllPopup() {
        // 4AIPlusEN 关闭Popup4PortraitUtil中的相关下拉框
        if (Popup4PortraitUtil.mSwitchStreamTypeWindow != null) {
            // Dismisses each static popup of both layouts that has been created, so none stays
            // open across an orientation change.
            Popup4PortraitUtil.mSwitchStreamTypeWindow.dismiss();
        }
        if (Popup4PortraitUtil.mSwitchSrceenWindow != null) {
            Popup4PortraitUtil.mSwitchSrceenWindow.dismiss();
        }
        if (Popup4PortraitUtil.mSwitchDevWindow != null) {
            Popup4PortraitUtil.mSwitchDevWindow.dismiss();
        }

        // 4AIPlusEN 关闭Popup4LandscapeUtil中的相关下拉框
        if (Popup4LandscapeUtil.mSwitchStreamTypeWindow != null) {
            Popup4LandscapeUtil.mSwitchStreamTypeWindow.dismiss();
        }
        if (Popup4LandscapeUtil.mSwitchSrceenWindow != null) {
            Popup4LandscapeUtil.mSwitchSrceenWindow.dismiss();
        }
        if (Popup4LandscapeUtil.mSwitchDevWindow != null) {
            Popup4LandscapeUtil.mSwitchDevWindow.dismiss();
        }

        // 4AIPlusEN 关闭各Fragment中的下拉框
        if (PTZ4LandscapeFragment.mPopupWindow != null) {
            PTZ4LandscapeFragment.mPopupWindow.dismiss();
        }
        if (AdjustColorFragment.mPopupWindow != null) {
            AdjustColorFragment.mPopupWindow.dismiss();
        }
    }

    /**
     * 根据系统自动旋转设置调整屏幕方向
     */
    private  void setScreenOrientation() {
        // Follows the system auto-rotate switch: 1 lets the sensor pick among all orientations,
        // any other value locks the current one. If the setting is missing, the requested
        // orientation is left as it was.
        int newRotationStatus = 0;
        try {
            newRotationStatus = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            if (newRotationStatus == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放预览资源并保存预开通道的runnable
     *
     */
    class ReleaseRunnable extends BaseActivityRunnableThead<MainActivity> {
        @Override
        public void run() {
            // Runs on a pool thread from onPause. The stream callback is detached first so no more
            // packets reach this activity; the device is kept in mDevLastUid and the entry modes
            // cleared. Then previews, talk and recordings stop, the chosen windows are saved to
            // mWindowParams and preopenchannel.dat, and the response and reconnect threads stop
            // before notify_release_succeed is broadcast.
            long hUserId = CloudEyeAPP.getUserId(mCurDevUid);
            mCurHandle = hUserId;

            // Passing null as the target for this handle detaches the activity from its stream
            // data.
            if (hUserId != 0) {
                CloudEyeAPI.SetStreamDataCallBack(null, hUserId);
            }
            CloudEyeAPP.mDevLastUid = mCurDevUid;
            mCurDevUid = "";
            mCurDevName = "";

            // 4AIPlusEN 重置标志
            mUid4FromAlarmModel = "";
            mUid4FromDeviceManagerModel = "";
            mFromAlarmModel = false;
            mFromDeviceManagerModel = false;

            // Marks the saved set as already restored, so the next show takes the mDevLastUid path
            // instead of restoring again.
            CloudEyeAPP.mPreOpenChannelFlag = true;

            // 4AIPlusEN 停止解码线程
            stopDecoderThread();

            // The windows keep their channel and stream type here, so the resume path can find and
            // reopen them.
            for (int index=0; index<mVideoPlayUtils.length; index++) {
                if (mVideoPlayUtils[index].getChannel() != 0xFFFF && mVideoPlayUtils[index].getStreamType() != 0) {
                    if (hUserId != 0)
                    {
                        stopRealPlay(hUserId, mVideoPlayUtils[index].getChannel(), mVideoPlayUtils[index].getStreamType());

                        if (mVideoPlayUtils[index].getTalk()) {
                            stopTalk(hUserId, mVideoPlayUtils[index].getChannel());
                        }
                    }

                    if (mVideoPlayUtils[index].isRecord()) {
                        mVideoPlayUtils[index].setRecord(false, "", 0);
                        mVideoPlayUtils[index].setShowRecordBitMapFlag(false);
                        mVideoPlayUtils[index].setHideRecordBitMapFlag(true);
                    }

                    mVideoPlayUtils[index].setPlayAudio(false);
                    mVideoPlayUtils[index].setTalk(false);

                    mVideoPlayUtils[index].setEnableProgressBarFlag(false);
                    mVideoPlayUtils[index].setDisableProgressBarFlag(true);

                    mVideoPlayUtils[index].setFirstReceiveStreamFlag(true);

                    // Only channels also present in mChooseChannelList are saved for their window.
                    for (int j = 0; j < mChooseChannelList.size(); j++) {
                        if (mChooseChannelList.get(j) == mVideoPlayUtils[index].getChannel()) {
                            // 4AIPlusEN 记录上次退出时预览的通道
                            CloudEyeAPP.mWindowParams[index].setChannel(mVideoPlayUtils[index].getChannel());
                            CloudEyeAPP.mWindowParams[index].setStreamType(mVideoPlayUtils[index].getStreamType());
                            CloudEyeAPP.mWindowParams[index].setPlayAudio(mVideoPlayUtils[index].getPlayAudio());
                            CloudEyeAPP.mWindowParams[index].setTalk(mVideoPlayUtils[index].getTalk());
                        }
                    }
                }
            }

            // The same file and format as the exit path in onKeyDown.
            Gson gson = new Gson();
            PreOpenChannel mPreOpenChannel = new PreOpenChannel();
            mPreOpenChannel.setSplitScreenNum(CloudEyeAPP.mSplitScreenNum);
            mPreOpenChannel.setUid(CloudEyeAPP.mDevLastUid);
            mPreOpenChannel.setWindowParams(CloudEyeAPP.mWindowParams);

            AppUtil.saveFileV3(gson.toJson(mPreOpenChannel), "/preopenchannel.dat");					// 备份存储

            // Blocking stops are acceptable here since this runs off the UI thread.
            stopResponseThread();
            stopReconnectThread();

            Intent intent = new Intent();
            intent.setAction("notify_release_succeed");
            sendBroadcast(intent);
        }
    }

    // 4AIPlusEN 监控设备重连的线程
    public class ReconnectThread implements Runnable
    {
        @Override
        public void run() {
            // Takes one entry at a time from the queue and waits in 40 ms steps until the device's
            // login entry has a handle, dropping the entry if the device leaves the login map or
            // the thread is stopped. It then stops and restarts that preview with opt 2 and turns
            // sound back on when the entry asks for it.
            while(mReconnectThreadFlag) {
                Reconnect4RealPlayParam reconnect4RealPlayParam = null;
                long hUserId = 0;
                boolean bContinue = false;

                // 4AIPlusEN 取出重连队列中的记录
                mLock4ReconnectRealPlay.lock();
                // isEmpty and poll run under the same lock, so the entry taken is the one seen.
                if (!mReconnect4RealPlayQueue.isEmpty()) {
                    reconnect4RealPlayParam = mReconnect4RealPlayQueue.poll();
                }
                mLock4ReconnectRealPlay.unlock();

                // An empty queue costs one 40 ms sleep per pass.
                if (reconnect4RealPlayParam == null) {
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                // The inner wait keeps checking the run flag, so stopReconnectThread can end it
                // within about 40 ms.
                while(mReconnectThreadFlag) {
                    if (isValidDev4LoginMap(reconnect4RealPlayParam.getDevUid())) {
                        hUserId = CloudEyeAPP.getUserId(reconnect4RealPlayParam.getDevUid());
                        if (hUserId == 0) {
                            try {
                                Thread.sleep(40);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtils.i(reconnect4RealPlayParam.getDevUid() + " online");
                            bContinue = true;
                            break;
                        }
                    } else {
                        LogUtils.i(reconnect4RealPlayParam.getDevUid() + " invalid");
                        bContinue = false;
                        break;
                    }
                }

                // Entries for an invalid device or an idle channel are discarded.
                if (!bContinue || reconnect4RealPlayParam.getChannel() == 0xFFFF || reconnect4RealPlayParam.getStreamType() == 0)
                {
                    continue;
                }

                LogUtils.i(reconnect4RealPlayParam.getDevUid() + "=hUserId==" + hUserId + ":reopen preview now[" + reconnect4RealPlayParam.getChannel() + ":" + reconnect4RealPlayParam.getStreamType() +"]");

                // 4AIPlusEN 重新预览
                stopRealPlay(hUserId, reconnect4RealPlayParam.getChannel(), reconnect4RealPlayParam.getStreamType());	// 先停止
                // The stop clears any half-open stream on the new handle, and the callback is
                // registered again because the handle may differ from the one the window used
                // before.
                CloudEyeAPI.SetStreamDataCallBack(MainActivity.this, hUserId);

                // opt 2 marks the request as a reconnect, so a timeout puts it back in this queue
                // instead of showing a toast; a failed send queues it again too, so the retries
                // continue until the thread stops.
                if (startRealPlay(hUserId, reconnect4RealPlayParam.getChannel(), reconnect4RealPlayParam.getStreamType(), 2, reconnect4RealPlayParam.getAudioFlag(), reconnect4RealPlayParam.getDevUid()))
                {
                    // Sound is restored with command 1 only when the start request was sent.
                    if (reconnect4RealPlayParam.getAudioFlag()) {
                        ctrlRealPlay(hUserId, reconnect4RealPlayParam.getChannel(), reconnect4RealPlayParam.getStreamType(), 1, 0, reconnect4RealPlayParam.getSrceenModel());
                    }
                }
            }

            mReconnectThreadExitFlag = true;
            LogUtils.i("ReconnectThread exit succ");
        }
    }

    // 4AIPlusEN 监控请求命令响应超时并进行处理
    public class CheckRequestThread implements Runnable
    {
        /**
         * Once a second it expires a pending pre-open restore after 60 s, retries one queued stop,
         * and ages every tracked request, dropping those older than 45 sweeps.
         */
        @Override
        public void run() {
            while(mCheckResponseThreadFlag)
            {
                //--------------- 4AIPlusEN 预开通道超过60秒则通知过期 ----------------------------
                if (CloudEyeAPP.mPreOpenChannel != null && !CloudEyeAPP.mPreOpenChannelFlag) {
                    // Message 864 is sent on every pass after the 60 s until its handler sets
                    // mPreOpenChannelFlag.
                    if (System.currentTimeMillis() - mPreLastTime > 60000L) {
                        mMainActivityHandler.sendEmptyMessage(864);
                    }
                }


                //---------------处理待停止的预览----------------------
                String[] stopTemps = null;
                // getFirst followed by remove(Object) takes the oldest entry, one stop per second.
                synchronized (CloudEyeAPP.mStopRealPlayList) {
                    if(CloudEyeAPP.mStopRealPlayList.size()>0){
                        String stopTemp = CloudEyeAPP.mStopRealPlayList.getFirst();         // 4AIPlusEN getFirst() 返回第一个元素,但不移除
                        CloudEyeAPP.mStopRealPlayList.remove(stopTemp);
                        stopTemps = stopTemp.split("&");
                    }
                }

                // The stop is sent only if some login entry still holds that handle; entries for
                // dead handles are simply dropped.
                if (stopTemps != null) {
                    boolean validFlag = false;
                    synchronized (CloudEyeAPP.mLoginMap) {
                        for (Map.Entry<String, DeviceLoginInfo> entry : CloudEyeAPP.mLoginMap.entrySet()) {
                            DeviceLoginInfo devLoginInfo = entry.getValue();
                            if (devLoginInfo != null && devLoginInfo.getHandle() == Long.parseLong(stopTemps[0])) {
                                validFlag = true;
                                break;
                            }
                        }
                    }

                    if (validFlag) {
                        stopRealPlay(Long.parseLong(stopTemps[0]), Integer.valueOf(stopTemps[1]), Integer.valueOf(stopTemps[2]));
                    }
                }


                //----------------查询请求超时并进行处理----------------
                ConcurrentHashMap<String, RequestParam> invalid_request_map = new ConcurrentHashMap<String, RequestParam>();

                // Counting and removal happen under the lock so ResponseThread cannot claim an
                // entry halfway through the sweep.
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String seqno_string = entry.getKey();
                    RequestParam requestParam = entry.getValue();

                    int curTime = requestParam.getTime();

                    // A request is dropped on the pass where its counter is already above 45,
                    // which is the 47th sweep after it was stored, about 47 seconds.
                    if (curTime > 45) {
                        invalid_request_map.put(seqno_string, requestParam);
                    } else {
                        // 4AIPlusEN 执行更新
                        requestParam.setTime(curTime + 1);

                        mRequestMap.replace(seqno_string, requestParam);
                    }
                }

                // Timed-out entries are collected first and removed after iteration.
                for (Map.Entry<String, RequestParam> entry : invalid_request_map.entrySet()) {
                    String seqno_string = entry.getKey();

                    mRequestMap.remove(seqno_string);
                }
                mLock4RequestMap.unlock();


                // 4AIPlusEN 发出超时通知
                for (Map.Entry<String, RequestParam> entry : invalid_request_map.entrySet()) {
                    String key = entry.getKey();
                    RequestParam requestParam = entry.getValue();

                    // Reactions run after the lock is released. A timed-out start with opt 2 goes
                    // back to the reconnect queue; a user start sends message 25. A control
                    // timeout sends 27 with the command in the upper and the parameter in the
                    // lower half of arg1 (command 3, param 1 gives 0x30001) and the screen type in
                    // the upper half of arg2.
                    switch (requestParam.getOpt() & 0xFFFF)
                    {
                        case 1:
                        {
                            LogUtils.e(AppUtil.getTopStackInfo() + "RealPlay Request[" + requestParam.getChannel() + ":" + requestParam.getStreamType() +"]" + " Timeout");

                            if (((requestParam.getOpt() >> 16) & 0xFFFF) == 2) {
                                Reconnect4RealPlayParam reconnect4RealPlayParam = new Reconnect4RealPlayParam();
                                reconnect4RealPlayParam.setChannel(requestParam.getChannel());
                                reconnect4RealPlayParam.setStreamType(requestParam.getStreamType());
                                reconnect4RealPlayParam.setAudioFlag(requestParam.getAudioFlag());
                                reconnect4RealPlayParam.setDevUid(requestParam.getUid());
                                reconnect4RealPlayParam.setSrceenModel(getResources().getConfiguration().orientation);

                                mLock4ReconnectRealPlay.lock();
                                mReconnect4RealPlayQueue.add(reconnect4RealPlayParam);
                                mLock4ReconnectRealPlay.unlock();
                            } else {
                                Message message = new Message();
                                message.what = 25;
                                mMainActivityHandler.sendMessage(message);
                            }
                            break;
                        }

                        case 2:
                        {
                            if (requestParam.getCtrlCmd() == 3) {

                            }

                            LogUtils.e(AppUtil.getTopStackInfo() + "CtrlRealPlay Request Timeout");

                            Message message = new Message();
                            message.what = 27;
                            message.arg1 = (requestParam.getCtrlCmd() << 16) | requestParam.getCtrlParam();
                            message.arg2 = requestParam.getScreenStatus() << 16;

                            mMainActivityHandler.sendMessage(message);
                            break;
                        }

                        default:
                            break;
                    }
                }

                // The temporary map is per pass; clearing it releases the entries before the
                // sleep.
                invalid_request_map.clear();

                try
                {
                    // This one-second sleep is the unit of both timeouts above.
                    Thread.sleep(1000);
                }catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }

            // Lets stopResponseThread finish waiting.
            mCheckResponseThreadExitFlag = true;
        }
    }


    /**
     * Tells single from double taps on a window: taps are counted and, 400 ms after a tap, one tap
     * calls oneClick and two call doubleClick; three or more call neither. Each listener owns its
     * Handler, so it must be built on a thread with a Looper.
     */
    public static class VideoPlayClickListener implements View.OnClickListener {

        public interface MyClickCallBack {
            public void doubleClick(int nIndex);

            public void oneClick(int nIndex);
        }

        /**
         * Milliseconds to wait for a second tap.
         */
        private int mTimeout = 400;
        private int mClickCount = 0;

        private int mPlayNo = -1;
        private Handler mHandler;
        private MyClickCallBack mMyClickCallBack;

        public VideoPlayClickListener(int index, MyClickCallBack myClickCallBack) {
            mPlayNo = index;
            mMyClickCallBack = myClickCallBack;
            mHandler = new Handler();
        }

        @Override
        public void onClick(View view) {
            // Each tap posts a check; the first check to run handles the count and removes the
            // later ones. Two taps 150 ms apart: the check at 400 ms sees 2 and calls doubleClick,
            // the second check is removed.
            mClickCount++;
            // Count the clicks within the timeout to tell a single click from a double click
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mClickCount == 1) {
                        mMyClickCallBack.oneClick(mPlayNo);
                    } else if (mClickCount == 2) {
                        mMyClickCallBack.doubleClick(mPlayNo);
                    }
                    // Removing the remaining posts and resetting the count starts the next gesture
                    // from zero.
                    mHandler.removeCallbacksAndMessages(null);
                    mClickCount = 0;
                }
            }, mTimeout);
        }
    }

    /**
     * UI-thread handler that reaches the activity through a WeakReference; handleMessage does
     * nothing once it is gone. Its private helpers carry out the split, device and stream-type
     * choices made in the popups.
     */
    private class MainActivityHandler extends Handler {
        private final WeakReference<MainActivity> mainActivity;

        private MainActivityHandler(MainActivity activity) {
            mainActivity = new WeakReference<>(activity);
        }
            /*
             切换分屏
             */
            private void onSwitchSrceen(int screenNum, int splitScreenType) {
                // Applies a new N×N split. Shrinking stops and clears the windows beyond the new
                // grid; growing fills idle cells with the next channels not yet shown, starting
                // after the lowest chosen one and wrapping at ChanNum, until every channel is in
                // use. Without an online handle only the layout changes.
                DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mCurDevUid);//根据 uid 从设备表中查询出设备
                if (deviceRecord != null) {
                    mCounter4DoubleClick = 0;
                    // The old split is remembered first, because the grow-or-shrink choice below
                    // compares it with the new one.
                    CloudEyeAPP.mPreSplitScreenNum = CloudEyeAPP.mSplitScreenNum;
                    CloudEyeAPP.mSplitScreenNum = screenNum;
                    mSettingLinearLayout.setVisibility(View.GONE);

                    int choose_controId=0;
                    if (mCurVideoPlayUtil!=null)
                    {
                        choose_controId=mCurVideoPlayUtil.getPlayNo();
                    }

                    // Setting the counter to 1 makes the next double-click restore
                    // mPreSplitScreenNum instead of zooming.
                    if (CloudEyeAPP.mSplitScreenNum == 1) {
                        mCounter4DoubleClick = 1;
                    }
                    //显示 screen
                    showScreenV2(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, choose_controId+1, splitScreenType);
                    //关闭选择分屏的弹框
                    if (splitScreenType == 1) {
                        Popup4PortraitUtil.mSwitchSrceenWindow.dismiss();
                    } else {
                        Popup4LandscapeUtil.mSwitchSrceenWindow.dismiss();
                    }

                    if (!TextUtils.isEmpty(mCurDevUid)) {
                        long hUserId = CloudEyeAPP.getUserId(mCurDevUid);

                        mCurHandle = hUserId;
//添加回调，与底层交互
                        if (hUserId != 0) {
                            // Stream data for the handle is routed here before any new preview
                            // starts.
                            CloudEyeAPI.SetStreamDataCallBack( MainActivity.this,hUserId);

if (CloudEyeAPP.mPreSplitScreenNum > screenNum)
{ //之前的分屏数大于用户选择的分屏
                                //遍历控件 VideoPlayUtil
                                for (int i = (screenNum * screenNum); i < mVideoPlayUtils.length; i++) {
                                    if ((mVideoPlayUtils[i].getChannel() != 0xFFFF) && (mVideoPlayUtils[i].getStreamType() != 0)) {
                                        if (hUserId != 0) {
                                            stopRealPlay(hUserId, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType());//停止播放

                                        }
                                        mVideoPlayUtils[i].setChannel(0xFFFF);
                                        mVideoPlayUtils[i].setStreamType(0);
                                        mVideoPlayUtils[i].setPlayAudio(false);
                                        mVideoPlayUtils[i].setTalk(false);

                                    }
                                }

                            } else {

                                // 0 is a placeholder so Collections.min has an element; it is not
                                // counted as a used channel because only positive entries are.
                                if (mChooseChannelList.size() == 0) {
                                    mChooseChannelList.add(0);
                                }

                                // 寻找最小值
                                int minVal = Collections.min(mChooseChannelList);
                                // Only idle cells inside the new grid receive a channel; cells
                                // already showing one keep it.
                                for (int i = 0; i < (screenNum * screenNum); i++) {
                                    if (mVideoPlayUtils[i].getChannel() == 0xFFFF) {
                                        // 设置真实通道号
                                        int newChanNo = minVal + 1;

                                        // 判断数量是否够用
                                        int count = 0;
                                        // count is the number of real channels already in use.
                                        for (int j = 0; j < mChooseChannelList.size(); j++) {
                                            if (mChooseChannelList.get(j) > 0) {
                                                count++;
                                            }
                                        }
                                        if (count >= deviceRecord.getChanNum()) {
                                            newChanNo = 0xFFFF;
                                        } else {
                                            // Example: a 4-channel device showing {1}, new split
                                            // 2×2: cells 1, 2 and 3 get 2, 3 and 4. Had all four
                                            // channels been in use, a cell would get 0xFFFF and
                                            // stay idle. The while loop skips channels already
                                            // listed, wrapping from 4 to 1.
                                            newChanNo = (newChanNo - 1) % deviceRecord.getChanNum() + 1;
                                            while (mChooseChannelList.contains(newChanNo)) {
                                                newChanNo = newChanNo % deviceRecord.getChanNum() + 1;
                                            }
                                            minVal = newChanNo;
                                            mChooseChannelList.add(newChanNo);
                                        }
                                        if (newChanNo != 0xFFFF) {
                                            mVideoPlayUtils[i].setChannel(newChanNo);
                                            mVideoPlayUtils[i].setStreamType(2);
                                            boolean isSuccess = startRealPlay(hUserId, mVideoPlayUtils[i].getChannel(),
                                                    2, 1, false, mCurDevUid );
                                            // After a failed first try it retries once and leaves
                                            // the spinner flags on, with the failed call's queued
                                            // reconnect still pending.
                                            if(!isSuccess){
                                                startRealPlay(hUserId, mVideoPlayUtils[i].getChannel(),
                                                        2, 1, false, mCurDevUid );
                                                mVideoPlayUtils[i].setEnableProgressBarFlag(true);
                                                mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                                                mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                                            }

                                        }
                                    }
                                }
                            }

                            // The highlight is rebuilt from the windows of the new grid.
                            if (mChannelAdapter != null) {
                                List<Integer> chooseVideoChannelList = getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum);
                                mChannelAdapter.refresh(chooseVideoChannelList);
                            }
                        }
                    }
                }
            }

            /*
              切换设备
             */
            private void onSwitchDev(String curUid, int splitScreenType)
            {

                // Choosing the current device again only rebuilds its channel grid when it is
                // online; if it is gone or offline every window is cleared and the first online
                // device's grid is shown. A different device: the old handle's previews stop, all
                // windows clear, and an online new device gets split 1 for one channel or 2×2
                // otherwise, with channels 1..min(4, ChanNum) started.
                if (mCurDevUid.equals(curUid)) {//当前设备替换自己
                    DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(curUid);//根据 uid 从设备表中查询出设备

                    if (deviceRecord != null && deviceRecord.getDevState() == 2) //设备状态 online=2
                    {
                            mCounter4DoubleClick = 0;
                            mCurDevUid = deviceRecord.getUid();
                            mCurDevName = deviceRecord.getDevName();
                            if (splitScreenType == 1) {
                                mDevCaptionTextView.setText(mCurDevName);
                                mChannelGridView.setVisibility(View.VISIBLE);
                                initChannelView4Portrait(deviceRecord.getChanNum(), mCurDevUid);

                                Popup4PortraitUtil.mSwitchDevWindow.dismiss();
                            } else {
                                mDevName4LandscapeTextView.setText(mCurDevName);
                                mChannel4LandscapeGridView.setVisibility(View.VISIBLE);
                                initChannelView4Landscape(deviceRecord.getChanNum(), mCurDevUid);

                                Popup4LandscapeUtil.mSwitchDevWindow.dismiss();
                            }
                        } else {////设备不存在或不在线
                            // Current device gone or offline: windows reset without stop requests,
                            // and recordings end.
                            for (int i = 0; i < mVideoPlayUtils.length; i++) {
                                mVideoPlayUtils[i].setStreamType(0);
                                mVideoPlayUtils[i].setChannel(0xFFFF);
                                mVideoPlayUtils[i].setPlayAudio(false);
                                mVideoPlayUtils[i].setTalk(false);
                                if (mVideoPlayUtils[i].isRecord()) {
                                    mVideoPlayUtils[i].setRecord(false, "", 0);
                                    mVideoPlayUtils[i].setShowRecordBitMapFlag(false);
                                    mVideoPlayUtils[i].setHideRecordBitMapFlag(true);
                                }
                                if (mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                                    mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                                    mVideoPlayUtils[i].setVisibility(View.VISIBLE);
                                }
                                mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                                mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                                mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                            }
                            mCounter4DoubleClick = 0;
                            mCurDevUid = "";
                            mCurDevName = "";
                            CloudEyeAPP.mDevLastUid = "";
                            // 切换完没有设备的情况下，清空已选的设备通道
                            mChooseChannelList.clear();

                            if (splitScreenType == 1) {
                                mSoundImageView.setBackgroundResource(R.mipmap.adjust_sound);
                                mTalkImageView.setBackgroundResource(R.mipmap.talkwhite);
                                mDevCaptionTextView.setText(mCurDevName);
                                mChannelGridView.setVisibility(View.INVISIBLE);
                            } else {
                                mSound4LandscapeImageView.setBackgroundResource(R.mipmap.adjust_sound);
                                mTalk4LandscapeImageView.setBackgroundResource(R.mipmap.talkwhite);
                                mDevName4LandscapeTextView.setText(mCurDevName);
                                mChannel4LandscapeGridView.setVisibility(View.INVISIBLE);
                            }

                            // Falls back to the first online device, with its grid but no preview.
                            ArrayList<DeviceRecord> deviceRecordList = CloudEyeAPP.getDeviceDB()
                                    .getDeviceRecords();
                            if (deviceRecordList != null && deviceRecordList.size() > 0) {
                            for (int i = 0;i < deviceRecordList.size();i++)
                                {
                                    if (deviceRecordList.get(i).getDevState() == 2)
                                    {
                                        mCurDevUid = deviceRecordList.get(i).getUid();
                                        mCurDevName = deviceRecordList.get(i).getDevName();

                                        if (splitScreenType == 1) {
                                            mDevCaptionTextView.setText(mCurDevName);
                                            mChannelGridView.setVisibility(View.VISIBLE);
                                            getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum);
                                            initChannelView4Portrait(deviceRecordList.get(i).getChanNum(),
                                                    mCurDevUid);

                                            Popup4PortraitUtil.mSwitchDevWindow.dismiss();
                                        } else {
                                            mDevName4LandscapeTextView.setText(mCurDevName);
                                            mChannel4LandscapeGridView.setVisibility(View.VISIBLE);
                                            getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum);//取单双分屏的通道
                                            initChannelView4Landscape(deviceRecordList.get(i).getChanNum(),
                                                    mCurDevUid);

                                            Popup4LandscapeUtil.mSwitchDevWindow.dismiss();
                                        }
                                        break;
                                    }
                                }

                            }
                        }
                } else {
                    // Marks the saved pre-open set as handled so it cannot reopen channels of the
                    // previous device.
                    CloudEyeAPP.mPreOpenChannelFlag = true;
                    mChooseChannelList.clear(); //清空通道列表
                    long hUserId = CloudEyeAPP.getUserId(mCurDevUid); //根据 uid 得到 hUserId
                    mCurHandle = hUserId;
                    // The stops go to the old device's handle, read before mCurDevUid is replaced.
                    for (int i = 0; i < mVideoPlayUtils.length; i++) { //重置所有播放窗口
                        if (mVideoPlayUtils[i].getChannel() != 0xFFFF
                                && mVideoPlayUtils[i].getStreamType() != 0) {
                            if (hUserId != 0) {
                                stopRealPlay(hUserId,
                                        mVideoPlayUtils[i].getChannel(),
                                        mVideoPlayUtils[i].getStreamType());

                                if (mVideoPlayUtils[i].getTalk()) {
                                    stopTalk(hUserId, mVideoPlayUtils[i].getChannel());
                                }
                            }
                        }
                        mVideoPlayUtils[i].setStreamType(0);
                        mVideoPlayUtils[i].setChannel(0xFFFF);
                        mVideoPlayUtils[i].setPlayAudio(false);
                        mVideoPlayUtils[i].setTalk(false);
                        if (mVideoPlayUtils[i].isRecord()) {
                            mVideoPlayUtils[i].setRecord(false, "", 0);
                            mVideoPlayUtils[i].setShowRecordBitMapFlag(false);
                            mVideoPlayUtils[i].setHideRecordBitMapFlag(true);
                        }
                        if (mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                            mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                            mVideoPlayUtils[i].setVisibility(View.VISIBLE);
                        }
                        mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                        mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                    }

                    if (splitScreenType == 1) {
                        mSoundImageView.setBackgroundResource(R.mipmap.adjust_sound);
                        mTalkImageView.setBackgroundResource(R.mipmap.talkwhite);
                    } else {
                        mSound4LandscapeImageView.setBackgroundResource(R.mipmap.adjust_sound);
                        mTalk4LandscapeImageView.setBackgroundResource(R.mipmap.talkwhite);
                    }
                    mCounter4DoubleClick = 0;
                    mCurDevUid = "";
                    mCurDevName = "";
                    CloudEyeAPP.mDevLastUid = "";
                    if (splitScreenType == 1) {
                        mDevCaptionTextView.setText(mCurDevName);
                        mChannelGridView.setVisibility(View.INVISIBLE);
                    } else {
                        mDevName4LandscapeTextView.setText(mCurDevName);
                        mChannel4LandscapeGridView.setVisibility(View.INVISIBLE);
                    }
                    // 切换完之后
                    DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(curUid);
                    if (deviceRecord != null) {
                        if (deviceRecord.getDevState() == 2)//设备状态
                        {
                            // One channel gives a single view; anything more gives a 2×2 grid.
                            if (deviceRecord.getChanNum() == 1) {
                                CloudEyeAPP.mSplitScreenNum = 1;
                            } else {
                                CloudEyeAPP.mSplitScreenNum = 2;
                            }

                            // showScreenV2 makes window 0 current for a single view and the first
                            // cell current for a grid.
                            int play_controlNO=0;
                            if (mCurVideoPlayUtil!=null)
                            {
                                play_controlNO=mCurVideoPlayUtil.getPlayNo();
                            }
                            showScreenV2(CloudEyeAPP.mSplitScreenNum,
                                    CloudEyeAPP.mSplitScreenNum, play_controlNO+1,
                                    splitScreenType);

                            mCurDevUid = deviceRecord.getUid();
                            mCurDevName = deviceRecord.getDevName();

                            hUserId = CloudEyeAPP.getUserId(mCurDevUid);
                            mCurHandle = hUserId;
                            CloudEyeAPP.mDevCurUid = mCurDevUid;
                            CloudEyeAPI.SetStreamDataCallBack( MainActivity.this,hUserId);
                            // An 8-channel device fills cells 0..3 with channels 1..4; a 3-channel
                            // device leaves cell 3 idle.
                            for (int i = 0; i < (CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum) && i < deviceRecord.getChanNum(); i++) {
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
                            getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum);//获取单双通道选择的通道

                            for (int i = 0; i < (CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum) && i < deviceRecord.getChanNum(); i++) {
                                if (mVideoPlayUtils[i].getChannel() != 0xFFFF
                                        && mVideoPlayUtils[i].getStreamType() != 0) {
                                    boolean isSuccess = startRealPlay(
                                            hUserId,///设备对应的 hUserId
                                            mVideoPlayUtils[i].getChannel(),////通道号
                                            mVideoPlayUtils[i].getStreamType(),////码流
                                            1,
                                            mVideoPlayUtils[i].getPlayAudio(),////是否播放音频
                                            mCurDevUid); ///当前设备的 uid
                                    if (!isSuccess) {
                                        startRealPlay(
                                                hUserId,
                                                mVideoPlayUtils[i].getChannel(),
                                                mVideoPlayUtils[i].getStreamType(),
                                                1,
                                                mVideoPlayUtils[i].getPlayAudio(),
                                                mCurDevUid);
                                        mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                                        mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                                    }

                                }
                            }

                            // The channel grid is built after the previews start so its highlight
                            // includes the new channels.
                            if (splitScreenType == 1) {
                                mDevCaptionTextView.setText(mCurDevName);
                                mChannelGridView.setVisibility(View.VISIBLE);

                                getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum);
                                initChannelView4Portrait(deviceRecord.getChanNum(),
                                        mCurDevUid);

                                Popup4PortraitUtil.mSwitchDevWindow.dismiss();
                            } else {
                                mDevName4LandscapeTextView.setText(mCurDevName);
                                mChannel4LandscapeGridView.setVisibility(View.VISIBLE);

                                getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum);
                                initChannelView4Landscape(deviceRecord.getChanNum(),
                                        mCurDevUid);

                                Popup4LandscapeUtil.mSwitchDevWindow.dismiss();
                            }
                        }
                    }
                }
            }

            // 隐藏浮动菜单
            private void onHide4FloatMenu() {
                // Message 30 hides whichever float control belongs to the current split.
                if (CloudEyeAPP.mSplitScreenNum == 1) {
                    mSettingLinearLayout.setVisibility(View.GONE);
                } else {
                    mMultiScreen2LandImageView.setVisibility(View.GONE);
                }
            }

        /**
         * Switches the selected window between stream types 2 and 1 with ControlRealPlay command
         * 3, matched by popup label: the high-stream label acts only from type 2, the
         * standard-stream label only from type 1; any other pair just closes the popup. An offline
         * device closes it silently, an idle window with a toast.
         */
        private void onSwitchStreamType(String string4StreamType, int srceenType) {
            long hUserId = CloudEyeAPP.getUserId(mCurDevUid);
            mCurHandle = hUserId;
            if (hUserId == 0) {
                if (srceenType == 1) {
                    Popup4PortraitUtil.mSwitchStreamTypeWindow.dismiss();
                } else {
                    Popup4LandscapeUtil.mSwitchStreamTypeWindow.dismiss();
                }
                return;
            } else if (mCurVideoPlayUtil.getChannel() == 0xFFFF) {
                /*0xFFFF 表示无效通道*/
                AppUtil.showToast(getString(R.string.invalid_channel));
                if (srceenType == 1) {
                    Popup4PortraitUtil.mSwitchStreamTypeWindow.dismiss();
                } else {
                    Popup4LandscapeUtil.mSwitchStreamTypeWindow.dismiss();
                }
                return;
            }
            if (string4StreamType.equals(getString(R.string.hight_stream))
                    && mCurVideoPlayUtil.getStreamType() == 2) {
                LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":1" + "]");
                // The request names the current type 2, and param 1 is the new type; the window's
                // type changes only when the request was sent.
                if (ctrlRealPlay(hUserId, mCurVideoPlayUtil.getChannel(), 2, 3, 1, srceenType)) {
                    LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":1" + "]succ");
                    mCurVideoPlayUtil.setEnableProgressBarFlag(true);
                    mCurVideoPlayUtil.setDisableProgressBarFlag(false);
                    mCurVideoPlayUtil.setFirstReceiveStreamFlag(false);
                    mCurVideoPlayUtil.setStreamType(1);
                    // Sound is turned on again on the new stream when the window had it.
                    if (mCurVideoPlayUtil.getPlayAudio()) {
                        LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":1" + "]start audio");
                        ctrlRealPlay(hUserId,
                                mCurVideoPlayUtil.getChannel(),
                                mCurVideoPlayUtil.getStreamType(), 1, 0, srceenType);
                        LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":1" + "]start audio succ");
                    }
                }
            } else if (string4StreamType.equals(getString(R.string.standard_stream))
                    && mCurVideoPlayUtil.getStreamType() == 1) {
                LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":2" + "]");
                // Reverse switch: current type 1, new type 2.
                if (ctrlRealPlay(hUserId, mCurVideoPlayUtil.getChannel(), 1, 3, 2, srceenType)) {
                    LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":2" + "]succ");
                    mCurVideoPlayUtil.setEnableProgressBarFlag(true);
                    mCurVideoPlayUtil.setDisableProgressBarFlag(false);
                    mCurVideoPlayUtil.setFirstReceiveStreamFlag(false);
                    mCurVideoPlayUtil.setStreamType(2);
                    if (mCurVideoPlayUtil.getPlayAudio()) {
                        LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":2" + "]start audio");
                        ctrlRealPlay(hUserId,
                                mCurVideoPlayUtil.getChannel(),
                                mCurVideoPlayUtil.getStreamType(),
                                1,
                                0, srceenType);
                        LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":2" + "]start audio succ");
                    }
                }
            }
            if (srceenType == 1) {
                Popup4PortraitUtil.mSwitchStreamTypeWindow.dismiss();
            } else {
                Popup4LandscapeUtil.mSwitchStreamTypeWindow.dismiss();
            }
        }

        /**
         * Message codes: 16 and 19 stream type, 17 and 20 split, 18 and 21 device, for portrait
         * and landscape; 30 hides the float menu; 787 and 789 record toasts; 791 preset number;
         * 800 colour read reply; 801 apply colour from the sliders; 802 colour saved; 864 pre-open
         * restore expired; 29 download progress. Other codes go to Handler's default.
         */
        @Override
        public void handleMessage(Message msg) {
            // A collected activity makes every message a no-op.
            MainActivity mainActivityObj = mainActivity.get();
            if(null == mainActivityObj) {
                super.handleMessage(msg);
                return;
            }

            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 16: {
                    /*竖屏切换码流*/
                    onSwitchStreamType(bundle.getString("StreamType"), 1);
                }
                break;
                case 17: {
                    /*竖屏切换模式*/
                    onSwitchSrceen(bundle.getInt("ScreenNum"), 1);
                }
                break;
                case 18: {
                    /*竖屏切换设备*/
                    onSwitchDev(bundle.getString("DevUid"), 1);
                }
                break;
                case 19: {
                    /*横屏切换码流*/
                    onSwitchStreamType(bundle.getString("StreamType"), 2);
                }
                break;
                case 20: {
                    /*横屏切换模式*/
                    onSwitchSrceen(bundle.getInt("ScreenNum"), 2);
                }
                break;
                case 21: {
                    /*横屏切换设备*/
                    onSwitchDev(bundle.getString("DevUid"), 2);
                }
                break;
                case 30:{
                    onHide4FloatMenu();
                }break;
                case 789: {
                    /*停止录像成功*/
                    AppUtil.showToast(getString(R.string.stop_record_succ));
                }
                break;
                case 787: {
                    /*开始录像成功*/
                    AppUtil.showToast(getString(R.string.start_record_succ));
                }
                break;
                case 791: {
                    /*转跳预置点成功*/
                    mPresetTextView.setText(bundle.getString("SwitchPreset"));
                }
                break;
                case 800: {
                    Gson gson = new Gson();
                    // msg.obj is the Base64-decoded JSON from onGetColorRes; without a body a
                    // toast is shown and no popup opens.
                    GetColorRes getColorRes = gson.fromJson(msg.obj.toString(), GetColorRes.class);
                    if (getColorRes == null || getColorRes.getBody() == null) {
                        AppUtil.showToast(getString(R.string.color_show_failed));
                        return;
                    }
                    onColorShow(getResources().getConfiguration().orientation, getColorRes.getBody().getBrightness()
                            , getColorRes.getBody().getContrast(), getColorRes.getBody().getSaturation(), getColorRes.getBody().getHue());
                }
                break;
                case 801: {
                    /*设置颜色*/
                    mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);
                    if (mCurHandle == 0) {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        return;
                    }
                    // Brightness, Contrast, Saturation and Hue come from the bundle and are sent
                    // with command 25 for the current window's channel.
                    onSetColor(mCurHandle, 25, mCurVideoPlayUtil.getChannel(),
                            bundle.getInt("Brightness"),
                            bundle.getInt("Contrast"),
                            bundle.getInt("Saturation"),
                            bundle.getInt("Hue"));
                }
                break;
                case 802: {
                    /*设置颜色成功*/
                    AppUtil.showToast(getString(R.string.color_set_succeed));
                }
                break;
                case 864: {
                    /*重新打开监控画面*/
                    CloudEyeAPP.mPreOpenChannelFlag = true;

                    // Abandons the restore: windows holding a channel are set to idle with the
                    // spinner off and the channel highlight is emptied; stream types are left as
                    // they were.
                    mChooseChannelList.clear();
                    if (null != mChannelAdapter) {
                        mChannelAdapter.refresh(mChooseChannelList);
                    }

                    for (int i = 0; i < mVideoPlayUtils.length; i++) {
                        if (mVideoPlayUtils[i].getChannel() == 0xFFFF
                                || mVideoPlayUtils[i].getStreamType() == 0)
                            continue;
                        mVideoPlayUtils[i].setChannel(0xFFFF);
                        mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                        mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                    }
                }
                break;
                case 29: {
                    /*更新下载进度通知*/
                    int progress = (Integer) msg.obj;
                    // The notification updates only when progress grew, but the last value is
                    // stored either way: 40 after 60 is not shown and becomes the new baseline.
                    if (progress > AboutActivity.mPreProgress) {
                        AboutActivity.mBuilder.setProgress(100, progress, false);
                        AboutActivity.mNotification = AboutActivity.mBuilder.build();
                        AboutActivity.mNotificationManager.notify(0, AboutActivity.mNotification);
                    }
                    AboutActivity.mPreProgress = (Integer) msg.obj;
                }
                break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Polls CloudEyeAPI.GetResponse(40) in a loop, parses the header and claims the matching
     * request from mRequestMap under the lock. Replies without an entry—timed out or never
     * tracked—are skipped. The low 16 bits of opt select the handler, and the colour replies act
     * only on result 0 with the expected command code.
     */
    public class ResponseThread implements Runnable {
        @Override
        public void run() {
            String response_string = "";
            Gson gson;

            while (mResposeThreadFlag) {
                // Null and empty strings mean no reply this round and are ignored.
                response_string = CloudEyeAPI.GetResponse(40);
                if (response_string != null && !TextUtils.isEmpty(response_string)) {
                    gson = new Gson();
                    Responsev2Param responsev2Param = gson.fromJson(response_string, Responsev2Param.class);
                    int nSeqNo = responsev2Param.getHeader().getSeqNo();
                    int nResult = responsev2Param.getHeader().getResult();
                    int nCmd = responsev2Param.getHeader().getCmd();

                    String sSeqNo = String.valueOf(nSeqNo);

                    // Look-up and removal happen under the same lock, so CheckRequestThread cannot
                    // time out an entry this thread is claiming.
                    mLock4RequestMap.lock();
                    RequestParam requestParam = mRequestMap.get(sSeqNo);
                    if (requestParam == null) {
                        mLock4RequestMap.unlock();
                        continue;
                    }

                    // Each reply is handled once; its entry is gone from here on.
                    mRequestMap.remove(sSeqNo);
                    mLock4RequestMap.unlock();

                    switch (requestParam.getOpt() & 0x0000FFFF) {
                        case 1:
                            startRealPlayRes(nResult, requestParam);
                            break;
                        case 2:
                            ctrlRealPlayRes(nResult, requestParam);
                            break;
                        case 21:
                            LogUtils.i("OnGetColorRes Result[" + nResult + ":" + nCmd + "]===rr==" + response_string);
                            if (nResult == 0) {
                                // The colour reply is routed only for the command code 40979, for
                                // both read and set.
                                if (nCmd == 40979) {
                                    onGetColorRes(response_string);
                                }
                            }
                            break;
                        case 22:
                            LogUtils.i("OnSetColorRes Result[" + nResult + ":" + nCmd + "]===rr==" + response_string);
                            if (nResult == 0) {
                                if (nCmd == 40979) {
                                    Message message = new Message();
                                    message.what = 802;
                                    mMainActivityHandler.sendMessage(message);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            // Lets stopResponseThread finish waiting.
            mResposeThreadExitFlag = true;
        }
    }


    /**
     * Runs on the UI thread for the three broadcasts registered in initPortrait and initLandscape.
     * Pre and next page call onPrePage and onNextPage; notify_update_device re-decides which
     * device to show, in order: a pending login-to-preview request, a pending pre-open restore,
     * the device already playing, else the first online device.
     */
    private class RefreshDevReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int nCurOrientation;
            int nPlayNo;
            DeviceRecord deviceRecord;
            // Read once per broadcast; only the update branches use it.
            ArrayList<DeviceRecord> deviceRecordList = CloudEyeAPP.getDeviceDB().getDeviceRecords();
            if (intent != null) {
                switch (intent.getAction()) {

                case "notify_pre_device":
                    onPrePage();
                    break;
                case "notify_next_device":
                    onNextPage();
                    break;
                case "notify_update_device":
                    // A pending preview from login: every window is reset, then the device in
                    // CloudEyeAPP.mUid4Preview opens with one window for a single-channel device
                    // or 2×2 otherwise. The request is consumed only when that device is online.
                    if (CloudEyeAPP.mLogin2Preview) {
                        CloudEyeAPP.mDevLastUid = "";
                        mCurDevUid = "";
                        mCurDevName = "";
                        mDevCaptionTextView.setText(mCurDevName);
                        mChannelGridView.setVisibility(View.GONE);

                        stopReconnectThread();
                        startReconnectThread();

                        for (nPlayNo = 0; nPlayNo < mVideoPlayUtils.length; nPlayNo++) {
                            mVideoPlayUtils[nPlayNo].setStreamType(0);
                            mVideoPlayUtils[nPlayNo].setChannel(0xffff);
                            mVideoPlayUtils[nPlayNo].setPlayAudio(false);
                            mVideoPlayUtils[nPlayNo].setTalk(false);
                            if (mVideoPlayUtils[nPlayNo].getVisibility() == View.VISIBLE) {
                                mVideoPlayUtils[nPlayNo].setVisibility(View.INVISIBLE);
                                mVideoPlayUtils[nPlayNo].setVisibility(View.VISIBLE);
                            }
                            mVideoPlayUtils[nPlayNo].setEnableProgressBarFlag(false);
                            mVideoPlayUtils[nPlayNo].setDisableProgressBarFlag(true);
                            mVideoPlayUtils[nPlayNo].setFirstReceiveStreamFlag(true);
                        }

                        deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(CloudEyeAPP.mUid4Preview);
                        if (deviceRecord != null) {
                            if (deviceRecord.getDevState() == 2) {
                                mCurDevUid = deviceRecord.getUid();
                                mCurDevName = deviceRecord.getDevName();
                                long handle = CloudEyeAPP.getUserId(mCurDevUid);

                                mCurHandle = handle;
                                if (mCurHandle != 0) {
                                    // Same split rule as onSwitchDev: one channel gives a single
                                    // view, more give a 2×2 grid.
                                    if (deviceRecord.getChanNum() == 1) {
                                        CloudEyeAPP.mSplitScreenNum = 1;
                                    } else {
                                        CloudEyeAPP.mSplitScreenNum = 2;
                                    }

                                    if (mCurVideoPlayUtil != null) {
                                        nPlayNo = mCurVideoPlayUtil.getPlayNo();
                                    } else {
                                        nPlayNo = 0;
                                    }
                                    showScreenV2(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, nPlayNo + 1, 1);
                                    CloudEyeAPI.SetStreamDataCallBack(MainActivity.this, handle);

                                    // Cells beyond the channel count stay idle; a 3-channel device
                                    // fills cells 0..2.
                                    for (nPlayNo = 0; nPlayNo < CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum; nPlayNo++) {
                                        if (nPlayNo < deviceRecord.getChanNum()) {
                                            mVideoPlayUtils[nPlayNo].setStreamType(2);
                                            mVideoPlayUtils[nPlayNo].setChannel(nPlayNo + 1);
                                            mVideoPlayUtils[nPlayNo].setPlayAudio(false);
                                            mVideoPlayUtils[nPlayNo].setTalk(false);
                                            mVideoPlayUtils[nPlayNo].setEnableProgressBarFlag(true);
                                            mVideoPlayUtils[nPlayNo].setDisableProgressBarFlag(false);
                                            mVideoPlayUtils[nPlayNo].setFirstReceiveStreamFlag(false);
                                        }
                                    }

                                    mDevCaptionTextView.setText(mCurDevName);
                                    mChannelGridView.setVisibility(View.VISIBLE);
                                    getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum);
                                    initChannelView4Portrait(deviceRecord.getChanNum(), mCurDevUid);

                                    for (nPlayNo = 0; nPlayNo < CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum; nPlayNo++) {
                                        if (nPlayNo < deviceRecord.getChanNum()) {
                                            if (!startRealPlay(handle, mVideoPlayUtils[nPlayNo].getChannel(), mVideoPlayUtils[nPlayNo].getStreamType(), 1, mVideoPlayUtils[nPlayNo].getPlayAudio(), mCurDevUid)) {
                                                startRealPlay(handle, mVideoPlayUtils[nPlayNo].getChannel(), mVideoPlayUtils[nPlayNo].getStreamType(), 1, mVideoPlayUtils[nPlayNo].getPlayAudio(), mCurDevUid);
                                                mVideoPlayUtils[nPlayNo].setEnableProgressBarFlag(false);
                                                mVideoPlayUtils[nPlayNo].setDisableProgressBarFlag(true);
                                                mVideoPlayUtils[nPlayNo].setFirstReceiveStreamFlag(true);
                                            }
                                        }
                                    }
                                }

                                // Clearing both fields ends the login-to-preview mode, so later
                                // broadcasts take the paths below.
                                CloudEyeAPP.mUid4Preview = "";
                                CloudEyeAPP.mLogin2Preview = false;
                            }
                        }
                        break;
                    }

                    // Restores the saved channel set once its device reports online; the windows
                    // already carry the saved channels, so they are collected into
                    // mChooseChannelList before the grid is built.
                    if (CloudEyeAPP.mPreOpenChannel != null && !TextUtils.isEmpty(CloudEyeAPP.mPreOpenChannel.getUid()) && !CloudEyeAPP.mPreOpenChannelFlag) {
                        mChooseChannelList.clear();
                        for (int i = 0; i < deviceRecordList.size(); i++) {
                            deviceRecord = deviceRecordList.get(i);
                            if (deviceRecord.getUid().equals(CloudEyeAPP.mPreOpenChannel.getUid())) {
                                if (deviceRecord.getDevState() == 2) {
                                    for (nPlayNo = 0; nPlayNo < mVideoPlayUtils.length; nPlayNo++) {
                                        if ((mVideoPlayUtils[nPlayNo].getChannel() != 0xffff) && (mVideoPlayUtils[nPlayNo].getStreamType() != 0)) {
                                            mChooseChannelList.add(mVideoPlayUtils[nPlayNo].getChannel());
                                        }
                                    }

                                    mCurDevUid = deviceRecordList.get(i).getUid();
                                    mCurDevName = deviceRecordList.get(i).getDevName();
                                    mDevCaptionTextView.setText(mCurDevName);

                                    mChannelGridView.setVisibility(View.VISIBLE);
                                    initChannelView4Portrait(deviceRecordList.get(i).getChanNum(), mCurDevUid);

                                    // The reconnect restart discards queued entries before the
                                    // restored previews start.
                                    stopReconnectThread();
                                    startReconnectThread();

                                    long handle = CloudEyeAPP.getUserId(mCurDevUid);
                                    mCurHandle = handle;
                                    if (mCurHandle != 0) {
                                        CloudEyeAPP.mPreOpenChannelFlag = true;
                                        CloudEyeAPI.SetStreamDataCallBack(MainActivity.this, handle);

                                        for (int nIndex = 0; nIndex < mVideoPlayUtils.length; nIndex++) {
                                            if ((mVideoPlayUtils[nIndex].getChannel() != 0xffff) && (mVideoPlayUtils[nIndex].getStreamType() != 0)) {
                                                if (mVideoPlayUtils[nIndex].getVisibility() == View.VISIBLE) {
                                                    mVideoPlayUtils[nIndex].setVisibility(View.INVISIBLE);
                                                    mVideoPlayUtils[nIndex].setVisibility(View.VISIBLE);
                                                }
                                                mVideoPlayUtils[nIndex].setEnableProgressBarFlag(true);
                                                mVideoPlayUtils[nIndex].setDisableProgressBarFlag(false);
                                                mVideoPlayUtils[nIndex].setFirstReceiveStreamFlag(false);
                                            }
                                        }

                                        for (int nIndex = 0; nIndex < mVideoPlayUtils.length; nIndex++) {
                                            if ((mVideoPlayUtils[nIndex].getChannel() != 0xffff) && (mVideoPlayUtils[nIndex].getStreamType() != 0)) {

                                                if (!startRealPlay(handle, mVideoPlayUtils[nIndex].getChannel(), mVideoPlayUtils[nIndex].getStreamType(), 1, mVideoPlayUtils[nIndex].getPlayAudio(), mCurDevUid)) {
                                                    startRealPlay(handle, mVideoPlayUtils[nIndex].getChannel(), mVideoPlayUtils[nIndex].getStreamType(), 1, mVideoPlayUtils[nIndex].getPlayAudio(), mCurDevUid);
                                                    mVideoPlayUtils[nIndex].setEnableProgressBarFlag(false);
                                                    mVideoPlayUtils[nIndex].setDisableProgressBarFlag(true);
                                                    mVideoPlayUtils[nIndex].setFirstReceiveStreamFlag(true);
                                                }
                                                LogUtils.i("Portrait->startRealPlay[" + mCurDevUid + ":" + mVideoPlayUtils[nIndex].getChannel() + ":" + mVideoPlayUtils[nIndex].getStreamType() + ":" + mVideoPlayUtils[nIndex].getPlayAudio() + "]");
                                            }
                                        }
                                    }

                                    break;
                                }
                            }
                        }
                        break;
                    }

                    // While the current device has something playing, only its name and channel
                    // grid are refreshed for the current orientation; the previews keep running.
                    if (!TextUtils.isEmpty(mCurDevUid)) {
                        // Check Current Play
                        boolean bRealPlayFlag = false;
                        for (nPlayNo = 0; nPlayNo < mVideoPlayUtils.length; nPlayNo++) {
                            if ((mVideoPlayUtils[nPlayNo].getChannel() != 0xffff) && (mVideoPlayUtils[nPlayNo].getStreamType() != 0)) {
                                bRealPlayFlag = true;
                                break;
                            }
                        }
                        if (bRealPlayFlag) {
                            deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mCurDevUid);
                            if (deviceRecord != null) {
                                if (deviceRecord.getDevState() == 2) {
                                    mCurDevUid = deviceRecord.getUid();
                                    mCurDevName = deviceRecord.getDevName();

                                    nCurOrientation = getResources().getConfiguration().orientation;
                                    if (nCurOrientation == Configuration.ORIENTATION_PORTRAIT) {
                                        LogUtils.i("Portrait");
                                        mDevCaptionTextView.setText(mCurDevName);

                                        mChannelGridView.setVisibility(View.VISIBLE);
                                        initChannelView4Portrait(deviceRecord.getChanNum(), mCurDevUid);
                                        break;
                                    } else if (nCurOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                                        LogUtils.i("Landscape");
                                        mDevName4LandscapeTextView.setText(mCurDevName);

                                        mChannel4LandscapeGridView.setVisibility(View.VISIBLE);
                                        initChannelView4Landscape(deviceRecord.getChanNum(), mCurDevUid);
                                    }
                                }
                            }
                            break;
                        }
                    }

                    // Nothing playing: portrait picks the first online device only when no name is
                    // shown yet, while landscape switches to the first online device every time.
                    nCurOrientation = getResources().getConfiguration().orientation;
                    if (nCurOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        LogUtils.i("Portrait");

                        String sDevName = mDevCaptionTextView.getText().toString();
                        if (TextUtils.isEmpty(sDevName) && deviceRecordList != null && deviceRecordList.size() > 0) {
                            for (int i = 0; i < deviceRecordList.size(); i++) {
                                if (deviceRecordList.get(i).getDevState() == 2) {
                                    mCurDevUid = deviceRecordList.get(i).getUid();
                                    mCurDevName = deviceRecordList.get(i).getDevName();

                                    mDevCaptionTextView.setText(mCurDevName);
                                    mChannelGridView.setVisibility(View.VISIBLE);
                                    initChannelView4Portrait(deviceRecordList.get(i).getChanNum(), mCurDevUid);
                                    break;
                                }
                            }
                        }
                    } else if (nCurOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        LogUtils.i("Landscape");

                        if (deviceRecordList != null && deviceRecordList.size() > 0) {
                            for (int i = 0; i < deviceRecordList.size(); i++) {
                                if (deviceRecordList.get(i).getDevState() == 2) {
                                    mCurDevUid = deviceRecordList.get(i).getUid();
                                    mCurDevName = deviceRecordList.get(i).getDevName();

                                    mDevName4LandscapeTextView.setText(mCurDevName);
                                    mChannel4LandscapeGridView.setVisibility(View.VISIBLE);
                                    initChannelView4Landscape(deviceRecordList.get(i).getChanNum(), mCurDevUid);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }
}
