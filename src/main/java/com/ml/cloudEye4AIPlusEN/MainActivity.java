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

/**
 * Main live-view screen: up to 16 video windows, portrait and landscape layouts, PTZ controls and
 * the background response, request-check and reconnect workers. Threads are started in onResume
 * and their resources are released from onPause through a pooled runnable.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener
{
    // Watches the system auto-rotate setting and reapplies the screen orientation
    private class RotationObserver extends ContentObserver
    {
        /**
         * The resolver is captured when the observer is built; the same one is used to register
         * and unregister.
         */
        ContentResolver mResolver = getContentResolver();
        
        public RotationObserver(Handler handler)
        {
            super(handler);
        }
        
        @Override
        public void onChange(boolean selfChange)
        {
            super.onChange(selfChange);
            setScreenOrientation();
        }
        
        public void startObserver()
        {
            // Only the auto-rotate setting URI is watched, with descendants excluded.
            mResolver.registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), false, this);
        }
        
        public void stopObserver()
        {
            mResolver.unregisterContentObserver(this);
        }
    }
    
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
     * One player slot per surface view in mIds. Both arrays have 16 entries, so an index valid for
     * one is valid for the other.
     */
    VideoPlayUtil[] mVideoPlayUtils = new VideoPlayUtil[16];
    
    int[] mIds = { R.id.surfaceview1, R.id.surfaceview2, R.id.surfaceview3,
            R.id.surfaceview4, R.id.surfaceview5, R.id.surfaceview6,
            R.id.surfaceview7, R.id.surfaceview8, R.id.surfaceview9,
            R.id.surfaceview10, R.id.surfaceview11, R.id.surfaceview12,
            R.id.surfaceview13, R.id.surfaceview14, R.id.surfaceview15,
            R.id.surfaceview16, };
    
    ChannelAdapter mChannelAdapter = null;
    int mCounter4DoubleClick = 0;
    
    /**
     * 65535 is the starting value until an alarm launch supplies a channel.
     */
    int mChanNo4FromAlarmModel = 65535;
    int mStartRotation = 0;
    String mCurDevName = "";
    String mCurDevUid = "";
    long mCurHandle = 0;
    
    String mUid4FromAlarmModel = "";
    String mUid4FromDeviceManagerModel = "";
    
    MainActivityHandler mMainActivityHandler = new MainActivityHandler(this);
    
    VideoPlayUtil mCurVideoPlayUtil = null;
    VideoPlayUtil mPreVideoPlayUtil = null;
    
    RefreshDevReceiver mRefreshDevReceiver = null;
    
    boolean mEnterMainActivityFlag = false;
    boolean mEnterHomeKeyFlag = false;
    
    /**
     * Each worker has a run flag and an exit flag. The exit flag starts true, meaning no thread of
     * that kind is running yet.
     */
    boolean mResposeThreadFlag = false;
    boolean mResposeThreadExitFlag = true;
    boolean mCheckResponseThreadFlag = false;
    boolean mCheckResponseThreadExitFlag = true;
    boolean mReconnectThreadFlag = false;
    boolean mReconnectThreadExitFlag = true;
    boolean mFromAlarmModel = false;//是否是从通知栏进入的
    boolean mFromDeviceManagerModel = false;//是否是从设备管理页面进入的
    boolean mClick4LandFlag = false;
    boolean mBackClickFlag = false;
    boolean mPTZopen = false;
    /**
     * Both locks are created fair, so waiting threads take them in arrival order.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    private final ReentrantLock mLock4ReconnectRealPlay = new ReentrantLock(
            true);
    
    //等待重连的通道
    ConcurrentLinkedQueue<Reconnect4RealPlayParam> mReconnect4RealPlayQueue = new ConcurrentLinkedQueue<Reconnect4RealPlayParam>();
    /**
     * A concurrent map and queue, because the response, check and reconnect worker threads touch
     * them alongside the UI thread.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<String, RequestParam>();
    List<Integer> mChooseChannelList = new ArrayList<Integer>();
    
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    ReconnectThread mReconnectThread = null;
    AudioPlayUtil mAudioPlayUtil = null;
    AudioRecordUtil mAudioRecordUtil = null;
    OrientationEventListener mOrientationListener = null;
    long mPreLastTime = 0;
    
    Runnable mReleaseRunnable = new ReleaseRunnable();
    
    RotationObserver mRotationObserver = null;

    Runnable mHideMenuRunnable = new Runnable()
    {

        @Override
        public void run()
        {
            mSettingLinearLayout.setVisibility(View.GONE);
            mMultiScreen2LandImageView.setVisibility(View.GONE);
        }
    };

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
            // Both extras default to false when absent. A launch without them leaves the alarm uid
            // and the channel sentinel 65535 untouched.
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
        // onCreate sets this flag so that the onResume that follows skips its own layout pass.
        // onResume clears it at the end, so every later resume re-applies the portrait or
        // landscape view itself.
        if (!mEnterMainActivityFlag)
        {
            mEnterMainActivityFlag = true;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(R.layout.activity_main);
            // The SDK exception callback is registered once per process. The static app flag keeps
            // later instances of this activity from registering again, and onResume repeats the
            // same guarded call.
            if (!CloudEyeAPP.mCallExceptionCallBack)
            {
                CloudEyeAPP.mCallExceptionCallBack = true;
                CloudEyeAPI.SetExceptionHandleCallBack(this);
            }
            // Screen setup runs in this order: views are created first, then the portrait and
            // landscape parts are wired, and only then is the matching view shown. Showing a view
            // before its init would touch unset fields.
            runOnUiThread(new Runnable() 
            {
                
                @Override
                public void run()
                {
                    initScreen();
                    initPortrait();
                    initLandscape();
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
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // The workers start on every resume. The release runnable queued in onPause is what stops
        // them, so each pause and resume pairs one stop with one start.
        startDecoderThread();
        startResponseThread();
        startReconnectThread();
        // The observer is created once and reused. It is registered here and unregistered in
        // onPause, so registrations never stack up across resumes.
        if(mRotationObserver == null)
        {
            mRotationObserver = new RotationObserver(new Handler());
        }
        mRotationObserver.startObserver();
        // Orientation is applied immediately as well, because the observer only fires on later
        // changes to the setting.
        setScreenOrientation();
        // The device-refresh broadcast is sent only when the preview uid is non-empty and contains
        // a colon. The 1.5 s delay runs through the activity handler, so onDestroy's
        // removeCallbacksAndMessages cancels it if the screen goes away first.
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
        
        // The update check is skipped while an APK download is in progress. With no network (state
        // -1) only a toast is shown. Otherwise the update flag is cleared and the region decides
        // which lookup is used.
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
        // The flag is cleared on every resume, so only the first resume after onCreate skips the
        // layout pass.
        mEnterMainActivityFlag = false;
        AppUtil.saveLog();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        runOnUiThread(new Runnable()
        {
            
            @Override
            public void run()
            {
                // Both drawers are closed on pause so the screen does not come back with a drawer
                // open.
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                mLandscapeDrawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });
        // Release work runs on the long-lived pool rather than blocking the UI thread during
        // onPause. onDestroy removes the runnable in case it has not run yet.
        ThreadPoolManager.getLongPool().excute(mReleaseRunnable);
        // Setting this flag on every pause lets the update prompt be shown again later.
        CloudEyeAPP.mShowUpdateFlag = true;
        // The observer always exists here, because onResume creates it before any pause.
        mRotationObserver.stopObserver();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pending delayed runnables, such as the broadcast and menu hide, are dropped so they
        // never run against a destroyed activity.
        mMainActivityHandler.removeCallbacksAndMessages(null);
        LogUtils.i("onDestroy begin");
        // When leaving for face detection, mBackClickFlag is set and the other activities and
        // resources are left alone. Any other destroy finishes all tracked activities and releases
        // resources.
        if (!mBackClickFlag)
        {
            CloudEyeAPP.getInstance().finishActivitys();
            releaseResource();
        }
        // This unregisters a receiver that is not registered in this file. If mRefreshDevReceiver
        // were never registered, the platform would throw IllegalArgumentException here.
        unregisterReceiver(mRefreshDevReceiver);
        ThreadPoolManager.getLongPool().remove(mReleaseRunnable);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The orientation is read from the current resources rather than from newConfig.
        int nCurOrientation = getResources().getConfiguration().orientation;
        
        ViewGroup.LayoutParams layoutParams; 
        switch (nCurOrientation)
        {
        case Configuration.ORIENTATION_PORTRAIT:
            LogUtils.i("Change Portrait");
            layoutParams = mViewContent.getLayoutParams();
            layoutParams.width = ScreenUtil.getSrceenWidth(this);
            // Portrait gives the video area the full width and 5/12 of the screen height. For
            // example, a 1920 px tall screen gives 1920*5/12 = 800 px. Integer math drops any
            // fraction.
            layoutParams.height = ScreenUtil.getSrceenHeight(this) * 5 / 12;
            mViewContent.setLayoutParams(layoutParams);
            showPortraitView();
            break;
        case Configuration.ORIENTATION_LANDSCAPE:
            LogUtils.i("Change Landscape");
            layoutParams = mViewContent.getLayoutParams();
            layoutParams.width = ScreenUtil.getSrceenWidth(this);
            // Landscape gives the video area the full screen.
            layoutParams.height = ScreenUtil.getSrceenHeight(this);
            mViewContent.setLayoutParams(layoutParams);
            showLandscapeView();
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onClick(View v)
    {
        long hUserId;
        switch (v.getId())
        {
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
                
            case R.id.nine_portrait2landscape:
                onSwitchWindows(1);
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
                onSwitchDev(2);
                break;
            case R.id.main_switchdev4portrait:
                onSwitchDev(1);
                break;
            
            case R.id.main_switchsrceen4landscape:
            {
                // A device with a single channel has nothing to split, so only a toast is shown.
                // An unknown uid does nothing at all.
                DeviceRecord landscapeDeviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mCurDevUid);
                if(null != landscapeDeviceRecord)
                { 
                    if(landscapeDeviceRecord.getChanNum() == 1){
                        AppUtil.showToast(getString(R.string.dev_channum_is_one_cannot_switch));
                    }else{
                        onSwitchSrceen(2);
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
                    onSwitchSrceen(1);
                }
            }
            }
                break;
            case R.id.main_switchstreamtype4portrait:
                onSwitchStreamType(1);
                break;
            case R.id.main_switchstreamtype4landscape:
                onSwitchStreamType(2);
                break;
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
            case R.id.main_ptz_yzd:
                onPTZPupShow();
                break;
            case R.id.main_ptz_sz:
            {
                // The preset number is parsed from the text view. Integer.valueOf throws
                // NumberFormatException if the text is empty or not a number. Codes 115, 117 and
                // 116 are sent for set, delete and call.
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
            case R.id.main_ptz_zoom_in:
                // Each lens button sends its own command code with the same argument, 0x08.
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
            case R.id.main_ptz_exit:
                    // After the PTZ panel is hidden, the settings row and the multi-screen button
                    // are hidden 5 s later by mHideMenuRunnable.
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
            case R.id.main_land_fb:
            case R.id.main_coloradjust4portrait:
                
                // A user id of 0 means the device has no live session, so the action stops at a
                // toast. The id is also cached in mCurHandle.
                hUserId = CloudEyeAPP.getUserId(mCurDevUid);
                mCurHandle = hUserId;
                if (mCurHandle == 0)
                {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                }
                else
                {
                    // This uses the current player's channel, so mCurVideoPlayUtil must be set
                    // before color adjustment is tapped.
                    onGetColor(hUserId, 9, mCurVideoPlayUtil.getChannel());
                }
                
                break;
            case R.id.main_ctrlptz4portrait:
                onCtrlPTZ(1);
                break;
            case R.id.main_ctrlptz4landscape:
                onCtrlPTZ(2);
                break;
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
                    // mBackClickFlag is set before finish so that onDestroy skips finishing all
                    // activities and releasing resources while face detection takes over.
                    mBackClickFlag = true;
                    Intent intent = new Intent(MainActivity.this, FaceDetectionActivity.class);
                    startActivity(intent);
                    finish();
                }
                
                break;
            case R.id.main_landscape2portrait:
                onSwitchWindows(2);
                break;
            case R.id.main_qr:
                onScanQR();
                break;
            default:
                break;
        }
    }
}
