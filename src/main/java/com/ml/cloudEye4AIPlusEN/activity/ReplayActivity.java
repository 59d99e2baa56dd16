/*
 * Plays back a camera's recorded video for one device and channel. It sends JSON requests to the
 * CloudEyeAPI SDK to search for records, start, control and stop playback, and each request is
 * stored in mRequestMap under its sequence number. ResponseThread matches SDK responses to those
 * entries and calls the On...Res handlers, while CheckRequestThread expires entries that get no
 * answer. Results reach the UI thread as numbered ReplayHandler messages, which refresh the
 * scalable timebars and start or restart playback. StreamDataCallBack feeds packets to the
 * players, and TimeThread moves the on-screen time.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.CtrlReplayParam;
import com.ml.cloudEye4AIPlusEN.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.FindFileParam;
import com.ml.cloudEye4AIPlusEN.model.FindFileRecord;
import com.ml.cloudEye4AIPlusEN.model.RealPlayPacket;
import com.ml.cloudEye4AIPlusEN.model.ReplayParam;
import com.ml.cloudEye4AIPlusEN.model.ReplayParamv2;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.model.Responsev24FindFile;
import com.ml.cloudEye4AIPlusEN.model.Responsev24Replay;
import com.ml.cloudEye4AIPlusEN.model.Responsev2Param;
import com.ml.cloudEye4AIPlusEN.scaletimebar.RecordDataExistTimeSegment;
import com.ml.cloudEye4AIPlusEN.scaletimebar.ScalableTimebarView;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.AudioPlayUtil;
import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4LandscapeUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.ml.cloudEye4AIPlusEN.utils.VideoPlayUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * mReplayOptState works as a one-slot guard for starting playback: 1 means a start may be sent,
 * and a successful startReplay call moves it to 2. It returns to 1 when the start response arrives
 * (message 68), when the start fails in OnStartReplayRes, or when CheckRequestThread expires the
 * request (message 69). Every check-and-set of this state is done while holding
 * mLock4ReplayOptState, so a seek, a date choice and a resume cannot each launch a replay at the
 * same time.
 */
public class ReplayActivity extends BaseActivity implements View.OnClickListener {
    //当前设备的Uid号
    String mCurDevUid = "";
    //回放开始时间
    String mString4BeginTime = null;
    //回放结束时间
    String mString4EndTime = null;
    //放像机当前播放的时间
    String mString4CurTime = null;
    //查询录像记录的开始时间
    String mString4BeginTimev2 = null;
    //当前码流类型
    int mCurStreamType = 0;
    //当前打开的通道
    int mCurOpenChan = 0xFFFF;
    //当前中断计数
    int mStopCounter = 0;
    //当前选择的日期位置
    int mCurPosition = 0;
    //回放ID
    int mReplayId = -1;
    //回放加速计数值
    int mSpeedCounter = 0;
    //回放模式
    int mReplayMode = 1;
    //回放操作状态
    int mReplayOptState = 1;
    //设备账号ID
    long mUserId = 0;
    //一个小时的毫秒数
    long mOneHourInMSec = 1000 * 60 * 60;
    //当前回放的时间
    long mCurTimeMSec = 0;

    //请求MAP表
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    //响应报文处理线程
    ResponseThread mResponseThread = null;
    //请求报文检查线程
    CheckRequestThread mCheckRequestThread = null;
    //播放窗口视图
    VideoPlayUtil mVideoPlayUtil = null;
    //播放视频的音频
    AudioPlayUtil mAudioPlayUtil = null;

    //全屏
    boolean mFullScreen = false;
    /**
     * Each worker thread has a pair of flags: the run flag keeps its loop going, and the exit flag
     * is set by the thread itself as it leaves run(). The stop methods clear the run flag and then
     * poll the exit flag, so they return only after the loop has really ended; the same pair
     * exists for CheckRequestThread below.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mCheckResponseThreadExitFlag = true;


    //回放（竖屏）
    LinearLayout mReplayMenuLayout;
    /**
     * The middle and bottom portrait panels are hidden together with the title bar in landscape
     * and shown again by showReplay4Portrait.
     */
    LinearLayout mReplayMidLayout;
    LinearLayout mReplayBottomLayout;
    //显示远程时间
    TextView mTimeTextView;
    //显示日期
    TextView mDateTextView;
    //显示速度
    TextView mSpeedTextView;
    //进度条
    ScalableTimebarView mScalableTimebarView;
    //滚轮
    LinearLayout mReplayWheelLayout;
    //返回图片
    ImageView mReplayBackImageView;
    /**
     * Portrait title bar, set to GONE in landscape so the video can fill the screen.
     */
    RelativeLayout mReplayTitleLayout;
    //远程快进
    ImageView mReplayFFImageView;
    //远程减速
    ImageView mReplayREWImageView;
    //远程暂停
    ImageView mReplayPauseImageView;
    //远程声音
    ImageView mReplaySoundImageView;
    //录像
    ImageView mReplayRecordImageView;
    //抓拍
    ImageView mReplayCaptureJpegImageView;
    /**
     * Used only as the anchor view when the portrait date popup is shown.
     */
    ImageView mBottom1ImageView;
    //回放放大，时间点击
    ImageView mReplay2LandImageView;
    /**
     * Clicking this portrait date area (id portrait_replay_settime) opens or closes the date
     * popup.
     */
    LinearLayout mTimeClickLayout;

    //回放（横屏）
    RelativeLayout mReplay4LandLayout;
    //横屏返回
    ImageView mReplay4LandBackImageView;
    //全屏复原
    ImageView mReplay4Land2PorImageView;
    //远程快进
    ImageView mReplay4LandFFImageView;
    //远程减速
    ImageView mReplay4LandREWImageView;
    //远程暂停
    ImageView mReplay4LandPauseImageView;
    //远程声音
    ImageView mReplay4LandSoundImageView;
    //录像
    ImageView mReplay4LandRecordImageView;
    //抓拍
    ImageView mReplay4LandCaptureJpegImageView;
    //横屏时间
    TextView mLandTimeTextView;
    //横屏日期
    TextView mLandDateTextView;
    //横屏速度
    TextView mLandSpeedTextView;
    //横屏录像记录
    ScalableTimebarView mLandScalableTimebarView;
    /**
     * This overlay is shown whenever a search or start request goes out and is hidden by message
     * 73 once the first video packet arrives.
     */
    ImageView mNopictureImageView;
    /**
     * In landscape this date area both opens the date popup and serves as its anchor.
     */
    LinearLayout mTimeClick4LandLayout;

    //竖屏缩略图
    ImageView mThumImageView;
    //正在录像图标，默认不显示
    ImageView mLittleImageView;
    //横屏缩略图
    ImageView mLandThumImageView;
    //通道切换
    ImageView mChannelImageView;
    /**
     * The landscape channel button opens the same channel popup as the portrait one, centred on
     * the screen instead of near the right edge.
     */
    ImageView mChannel4LandImageView;

    //开始回放到停止
    boolean mPlayFlag = false;
    //暂停和继续
    boolean mPauseFlag = false;
    //播放声音
    boolean mPlayAudioFlag = false;
    /**
     * mEnterReplayActivityFlag is true only between onCreate and the first onResume, which lets
     * that first onResume skip rebuilding what onCreate has just built. mEnterHomeKeyFlag is set
     * in onStart after a stop, and it makes the next showReplay4Portrait or showReplay4Landscape
     * restart playback from the time saved in onPause.
     */
    boolean mEnterReplayActivityFlag = false;
    boolean mEnterHomeKeyFlag = false;

    //回放返回键标记
    boolean mBackClickFlag = false;
    /**
     * Stays false until message 67 has auto-started playback for the current record list. A date
     * change or a channel change clears it, so the next record list starts playback again.
     */
    boolean mFirstReplayFlag = false;
    //横屏菜单是否显示
    boolean mReplay4LandClickFlag = false;
    //日期选择窗口是否显示
    boolean mReplayTimePickFlag = false;
    /**
     * Landscape counterpart of mReplayTimePickFlag; it flips on each click of the landscape date
     * area.
     */
    boolean mReplay4LandTimePickFlag = false;
    //判断进度条是否移动
    boolean mMoveTimebar = false;
    //屏幕旋转
    OrientationEventListener mOrientationListener = null;
    /**
     * The launching intent and its extras are kept in fields so that ReleaseCallReceiver can read
     * the FromNotice extra later.
     */
    Intent intent = null;
    Bundle bundle = null;
    /**
     * ReleaseCallReceiver clears this flag when a fresh cached record list let it start playback
     * without sending a new search.
     */
    boolean bFindFileFlag = true;
    //日期与时间格式
    SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Both formats use the device's default time zone, and every date and time shown on screen
     * passes through them.
     */
    SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm:ss");
    TimeThread mTimeThread = null;
    //设置回放状态
    private final ReentrantLock mLock4ReplayOptState = new ReentrantLock(true);
    //设置请求MAP的线程锁
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    /**
     * Worker threads and SDK callbacks post numbered messages here, so all view updates and state
     * changes they cause run on the main thread.
     */
    private final ReplayHandler mReplayHandler = new ReplayHandler(this);
    /**
     * Holds the from argument of the latest stopReplay call; message 66 reads it.
     */
    int mStopFlag = 0;
    //主动关闭标记位
    boolean bSeekEndFlag = false;
    //切换通道标记位
    boolean bChanNumEndFlag = false;

    /**
     * Run/exit flag pair for TimeThread, used the same way as the response-thread flags.
     */
    volatile boolean mTimeThreadFlag = false;
    volatile boolean mTimeThreadExitFlag = true;

    //释放通知广播接收器
    ReleaseCallReceiver mReleaseCallReceiver;
    /**
     * Created once in onResume, registered on every onResume and unregistered in onPause.
     */
    RotationObserver mRotationObserver = null;

    //时间条结束时间
    long mEndTime4Timebar = 0;
    //是否从人脸比对进入
    boolean mFromFaceCompareFlag = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras decide where playback starts: a notice or face-compare launch carries a start
        // time, while a preview launch carries only the device, channel and stream type.
        intent = getIntent();
        if (intent != null)
            bundle = intent.getExtras();
        // The layout and the release receiver are set up only once here. The receiver has to be
        // registered before the broadcast below, because this activity handles that broadcast
        // itself.
        if (!mEnterReplayActivityFlag) {
            mEnterReplayActivityFlag = true;
            mFirstReplayFlag = false;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(R.layout.activity_replay);
            initReceiver();
        }
        LogUtils.i("Replay onCreate Begin");
        if (bundle != null) {
            mFromFaceCompareFlag = bundle.getBoolean("fromFaceCompare");
            // Notice and face-compare launches fix the stream type at 2. They add the
            // three-character "z00" suffix that every time string here carries and that the code
            // strips again before parsing.
            if (bundle.getBoolean("FromNotice") || mFromFaceCompareFlag) {
                mCurDevUid = bundle.getString("DevUid");
                mCurOpenChan = bundle.getInt("ChanNo");
                mCurStreamType = 2;
                mString4BeginTime = bundle.getString("StartTime") + "z00";
                //发送释放完成广播
                Intent intent = new Intent();
                intent.setAction("notify_release_succeed");
                // ReleaseCallReceiver, registered just above, receives this broadcast. For these
                // launches it skips the record cache and calls FindFile with the start time taken
                // from the extras.
                sendBroadcast(intent);


                LogUtils.i("replay from alarm model[" + mCurDevUid + ":" + mCurOpenChan + ":" + mCurStreamType + ":" + mString4BeginTime + "]");
            } else {
                mCurDevUid = bundle.getString("DevUid");
                mCurOpenChan = bundle.getInt("ChanNo");
                mCurStreamType = bundle.getInt("StreamType");
                LogUtils.i("replay from preview model[" + mCurDevUid + ":" + mCurOpenChan + ":" + mCurStreamType + ":" + mString4BeginTime + "]");
            }
        }
        // initReplay binds the views and starts the response, time and decoder threads; only after
        // that is the layout for the current orientation applied.
        initReplay();

        switch (this.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                LogUtils.i("Replay Portrait");
                showReplay4Portrait();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                LogUtils.i("Replay Landscape");
                showReplay4Landscape();
                break;
            default:
                break;
        }
        LogUtils.i("Replay onCreate End");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i("Replay onResume Begin");

        // The counter is reset on every resume, so a single onStop before the next onStart leaves
        // it at 1. That count sets mEnterHomeKeyFlag, and returning from the background then
        // restarts playback.
        mStopCounter = 0;
        // onPause stopped all threads, so they and the layout are rebuilt here. On the first
        // resume after onCreate this work was already done and is skipped.
        if (!mEnterReplayActivityFlag) {
            initReplay();
            switch (this.getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    LogUtils.i("Replay Portrait");
                    showReplay4Portrait();
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    LogUtils.i("Replay Landscape");
                    showReplay4Landscape();
                    break;
                default:
                    break;
            }
        }
        mEnterReplayActivityFlag = false;
        // From now on the observer re-applies the system auto-rotate setting whenever it changes.
        if (mRotationObserver == null)
            mRotationObserver = new RotationObserver(new Handler());
        mRotationObserver.startObserver();
        // Applies the current auto-rotate setting right away instead of waiting for a change.
        setScreenOrientation();
        LogUtils.i("Replay onResume End");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.i("Replay onPause Begin");
        LogUtils.i("Replay onPause stopReplay[" + mReplayId + "] Begin");

        // The stop is sent with from 0, so no request entry is registered for it. ResponseThread
        // therefore drops its response, and no restart follows.
        long hUserId = CloudEyeAPP.getUserId(mCurDevUid);
        if (hUserId != 0 && mReplayId != -1)
            stopReplay(hUserId, mReplayId, 0);
        // A local recording in progress is ended before playback state is reset.
        if (mVideoPlayUtil.isRecord()) {
            mVideoPlayUtil.setRecord(false, "", 0);
            mVideoPlayUtil.setShowRecordBitMapFlag(false);
            mVideoPlayUtil.setHideRecordBitMapFlag(true);
        }
        // State goes back to no replay, 1X and not paused, so the restart after the next resume
        // begins from a clean state.
        mReplayId = -1;
        mSpeedCounter = 0;
        mPlayFlag = false;
        mPauseFlag = false;
        if (mVideoPlayUtil != null) {
            mVideoPlayUtil.setSpeed(0);
            mVideoPlayUtil.setPause(false);
        }
        if (mAudioPlayUtil != null) {
            mAudioPlayUtil.setSpeed(0);
            mAudioPlayUtil.setPause(false);
        }
        LogUtils.i("Replay onPause stopReplay[" + mReplayId + "] End");
        // The date and time on screen are the last playback position. They are saved here with the
        // "z00" suffix, so the restart in showReplay4Portrait or showReplay4Landscape after the
        // next onStart resumes at that point.
        if (mFullScreen)
            mString4BeginTime = mLandDateTextView.getText() + " " + mLandTimeTextView.getText()+"z00";
        else
            mString4BeginTime = mDateTextView.getText() + " " + mTimeTextView.getText()+"z00";
        LogUtils.i("Replay onPause BeginTime->" + mString4BeginTime);

        // stopResponseThread blocks until both worker loops have ended and then clears
        // mRequestMap. Responses to requests sent before the pause therefore find no entry and are
        // ignored.
        stopDecoderThread();
        stopResponseThread();
        stopTimeThread();

        AppUtil.saveLog();
        // Rotation-setting changes are no longer watched while the activity is not in the
        // foreground.
        mRotationObserver.stopObserver();
        LogUtils.i("Replay onPause End");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.i("Replay onStart Begin");

        // mStopCounter counts onStop calls since the last onResume. A count of 1 or 3 sets
        // mEnterHomeKeyFlag, 2 clears it, and any other count leaves it unchanged.
        switch (mStopCounter) {
            case 1:
                mEnterHomeKeyFlag = true;
                break;
            case 2:
                mEnterHomeKeyFlag = false;
                break;
            case 3:
                mEnterHomeKeyFlag = true;
                break;
            default:
                break;
        }

        LogUtils.i("Replay onStart End");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.i("Replay onStop Begin");
        mStopCounter++;
        LogUtils.i("Replay onStop End");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mOrientationListener != null)
            mOrientationListener.disable();
        // Ends a local recording if one is running and posts message 789 for its toast.
        stopRecord();

        unregisterReceiver(mReleaseCallReceiver);
        // The date popups live in static fields of the popup helper classes. They are cleared here
        // so that a later screen does not find this activity's windows.
        Popup4PortraitUtil.mDateChooseWindow = null;
        Popup4LandscapeUtil.mDateChooseWindow = null;

        // Only a close through one of the back buttons, which set mBackClickFlag, skips the call
        // to CloudEyeAPP.finishActivitys().
        if (mBackClickFlag == false)
            CloudEyeAPP.getInstance().finishActivitys();
        ShowLoadWindowUtil.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // bRet stays false for the back key, so that key is handled entirely here; every other key
        // goes to the default handling.
        boolean bRet = false;

        switch (keyCode) {
            //返回键
            case KeyEvent.KEYCODE_BACK: {
                // Setting mBackClickFlag keeps onDestroy from calling finishActivitys, and the
                // player speed and pause state are reset before leaving.
                mBackClickFlag = true;
                if (mVideoPlayUtil != null) {
                    mVideoPlayUtil.setSpeed(0);
                    mVideoPlayUtil.setPause(false);
                }
                if (mAudioPlayUtil != null) {
                    mAudioPlayUtil.setSpeed(0);
                    mAudioPlayUtil.setPause(false);
                }
                // A face-compare launch simply closes. Any other launch first starts MainActivity2
                // if it is not already running, so there is a screen to return to.
                if (mFromFaceCompareFlag) {
                    finish();
                } else {
                    if (!AppUtil.isExistActivity(MainActivity2.class, this)) {
                        Intent intent = new Intent(this, MainActivity2.class);
                        startActivity(intent);
                    }
                    finish();
                }
                // A loading dialog covers the teardown; onDestroy dismisses it.
                ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, ReplayActivity.this.getString(R.string.string_destroy));
                break;
            }
            default:
                bRet = super.onKeyDown(keyCode, event);
                break;
        }
        return bRet;
    }

    //按钮监听事件
    @Override
    public void onClick(View v) {
        // These two locals are shared by all the cases below; each case reads the current login id
        // again before acting.
        long hUserId = 0;
        int nSpeed = 0;
        switch (v.getId()) {
            //返回键
            case R.id.portrait_replay_back: {
                // Portrait back button, handled the same way as the hardware back key.
                mBackClickFlag = true;
                if (mVideoPlayUtil != null) {
                    mVideoPlayUtil.setSpeed(0);
                    mVideoPlayUtil.setPause(false);
                }
                if (mAudioPlayUtil != null) {
                    mAudioPlayUtil.setSpeed(0);
                    mAudioPlayUtil.setPause(false);
                }
                if (mFromFaceCompareFlag) {
                    finish();
                } else {
                    if (!AppUtil.isExistActivity(MainActivity2.class, this)) {
                        Intent intent = new Intent(this, MainActivity2.class);
                        startActivity(intent);
                    }
                    finish();
                }
                ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_destroy));
                break;
            }
            //点击视频区域显示或隐藏菜单
            case R.id.replay_view: {
                // In landscape a tap toggles the control overlay. When the overlay is shown, the
                // landscape bar is reloaded from the cached record list, or with an empty list if
                // there is none.
                if (mFullScreen) {
                    if (!mReplay4LandClickFlag) {
                        mReplay4LandLayout.setVisibility(View.VISIBLE);
                        mReplay4LandClickFlag = true;
                        LogUtils.i("FileRecord Key:" + AppUtil.getFileRecordKey(mCurDevUid, mString4BeginTimev2, mCurOpenChan));
                        // The key is built from the device uid, the search start string and the
                        // channel. OnFindFileRes writes the cache under this same key.
                        FindFileRecord findFileRecord = CloudEyeAPP.mFileRecordMap.get(AppUtil.getFileRecordKey(mCurDevUid, mString4BeginTimev2, mCurOpenChan));
                        if (findFileRecord != null) {
                            mLandScalableTimebarView.setRecordDataExistTimeClipsList(findFileRecord.getRecordDataExistTimeSegments());
                        } else {
                            List<RecordDataExistTimeSegment> RecordDataExistTimeClipsList = new ArrayList<>();
                            mLandScalableTimebarView.setRecordDataExistTimeClipsList(RecordDataExistTimeClipsList);
                        }
                        showReplay4Landscape();
                        mLandScalableTimebarView.invalidate();
                    } else {
                        if (Popup4LandscapeUtil.mDateChooseWindow != null)
                            Popup4LandscapeUtil.mDateChooseWindow.dismiss();
                        mReplay4LandLayout.setVisibility(View.GONE);
                        mReplay4LandClickFlag = false;
                    }
                } else {
                    //显示菜单，3秒后隐藏
                    mReplayMenuLayout.setVisibility(View.VISIBLE);
                    // The portrait menu hides itself 3000 ms after each tap. Every tap posts a new
                    // runnable, and runnables posted earlier still run.
                    mReplayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mReplayMenuLayout.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
                break;
            }
            //全屏切换
            case R.id.replay_fullsrceen: {
                if (Popup4PortraitUtil.mDateChooseWindow != null)
                    Popup4PortraitUtil.mDateChooseWindow.dismiss();
                mReplay4LandClickFlag = false;
                // Forcing landscape leads to onConfigurationChanged, which resizes the video and
                // shows the landscape layout. The request is kept until the device is turned by
                // more than 60 degrees, after which the auto-rotate setting decides again.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                if (mOrientationListener != null)
                    mOrientationListener.disable();
                mStartRotation = -2;
                startOrientationListener();
                mOrientationListener.enable();
                break;
            }
            //慢放
            case R.id.portrait_replay_slow: {
                // A control acts only when the device is still logged in under the same user id
                // this replay started with; otherwise the click does nothing. A replay id that is
                // not positive, or a paused state, stops the speed change with a toast.
                hUserId = CloudEyeAPP.getUserId(mCurDevUid);
                if (hUserId != 0 && mUserId == hUserId) {
                    if (mReplayId <= 0) {
                        AppUtil.showToast(this.getString(R.string.invalid_replay_id));
                        break;
                    }
                    if (mPauseFlag) {
                        AppUtil.showToast(this.getString(R.string.replay_pause_state));
                        break;
                    }
                    // A slow step lowers the counter but never below -4. Through getSpeed,
                    // counters -1 to -4 give -2X, -4X, -8X and -16X, and both speed labels are
                    // updated.
                    mSpeedCounter--;
                    mSpeedCounter = (mSpeedCounter <= -4) ? (-4) : mSpeedCounter;
                    nSpeed = getSpeed(mSpeedCounter, mSpeedTextView, mLandSpeedTextView);
                    if (mAudioPlayUtil != null) {
                        mAudioPlayUtil.setSpeed(mSpeedCounter);
                    }
                    if (mVideoPlayUtil != null) {
                        mVideoPlayUtil.setSpeed(mSpeedCounter);
                    }
                    // The device receives a nonzero speed through command 6 only at 8X or 16X,
                    // that is counter 3 or 4. Every other rate sends 0 and changes only the local
                    // players' speed. For example, slowing from 4 to 3 sends 8, and slowing from 3
                    // to 2 sends 0.
                    if (nSpeed >= 8) {
                        LogUtils.i("Replay Slow4Portrait SetSpeed[" + nSpeed + "][" + mSpeedCounter + "] Begin");
                        ctrlReplay(mUserId, mReplayId, 6, mCurStreamType, mCurOpenChan, nSpeed, 0);
                        LogUtils.i("Replay Slow4Portrait SetSpeed[" + nSpeed + "][" + mSpeedCounter + "] End");
                    } else {
                        LogUtils.i("Replay Slow4Portrait SetSpeed[0][" + mSpeedCounter + "] Begin");
                        ctrlReplay(mUserId, mReplayId, 6, mCurStreamType, mCurOpenChan, 0, 0);
                        LogUtils.i("Replay Slow4Portrait SetSpeed[0][" + mSpeedCounter + "] End");
                    }
                }//if hUserId != 0
                break;
            }
            case R.id.portrait_replay_fast: {
                hUserId = CloudEyeAPP.getUserId(mCurDevUid);
                if (hUserId != 0 && hUserId == mUserId) {
                    if (mReplayId <= 0) {
                        AppUtil.showToast(this.getString(R.string.invalid_replay_id));
                        break;
                    }
                    if (mPauseFlag) {
                        AppUtil.showToast(this.getString(R.string.replay_pause_state));
                        break;
                    }
                    // A fast step raises the counter but never above 4; for example, 3 becomes 4,
                    // which gives 16X.
                    mSpeedCounter++;
                    mSpeedCounter = (mSpeedCounter >= 4) ? 4 : mSpeedCounter;
                    nSpeed = getSpeed(mSpeedCounter, mSpeedTextView, mLandSpeedTextView);
                    if (mAudioPlayUtil != null) {
                        mAudioPlayUtil.setSpeed(mSpeedCounter);
                    }
                    if (mVideoPlayUtil != null) {
                        mVideoPlayUtil.setSpeed(mSpeedCounter);
                    }
                    if (nSpeed >= 8) {
                        LogUtils.i("Replay Fast4Portrait SetSpeed[" + nSpeed + "][" + mSpeedCounter + "] Begin");
                        ctrlReplay(mUserId, mReplayId, 6, mCurStreamType, mCurOpenChan, nSpeed, 0);
                        LogUtils.i("Replay Fast4Portrait SetSpeed[" + nSpeed + "][" + mSpeedCounter + "] End");
                    } else {
                        LogUtils.i("Replay Fast4Portrait SetSpeed[0][" + mSpeedCounter + "] Begin");
                        ctrlReplay(mUserId, mReplayId, 6, mCurStreamType, mCurOpenChan, 0, 0);
                        LogUtils.i("Replay Fast4Portrait SetSpeed[0][" + mSpeedCounter + "] End");
                    }
                }//if hUserId != 0
                break;
            }
            //暂停
            case R.id.portrait_replay_pause: {
                hUserId = CloudEyeAPP.getUserId(mCurDevUid);
                if (hUserId != 0 && hUserId == mUserId) {
                    if (mReplayId <= 0) {
                        AppUtil.showToast(this.getString(R.string.invalid_replay_id));
                        break;
                    }

                    // Command 2 with parameter 1 pauses the device stream, and the local players
                    // are paused too. The rewind and forward icons switch to their disabled
                    // images, matching the pause check in the speed and sound cases.
                    if (!mPauseFlag) {
                        mPauseFlag = true;
                        LogUtils.i("Replay Pause4Portrait Play->Pause Begin");
                        ctrlReplay(mUserId, mReplayId, 2, mCurStreamType, mCurOpenChan, 1, 0);
                        LogUtils.i("Replay Pause4Portrait Play->Pause End");

                        if (mVideoPlayUtil != null) {
                            mVideoPlayUtil.setPause(mPauseFlag);
                        }
                        if (mAudioPlayUtil != null) {
                            mAudioPlayUtil.setPause(mPauseFlag);
                        }
                        mReplayPauseImageView.setBackgroundResource(R.mipmap.playback_play);
                        mReplayREWImageView.setBackgroundResource(R.mipmap.playback_rewind_disable);
                        mReplayFFImageView.setBackgroundResource(R.mipmap.playback_forward_disable);
                    } else {
                        // On resume the local players are unpaused first, and then command 2 with
                        // parameter 0 is sent.
                        mPauseFlag = false;
                        if (mVideoPlayUtil != null) {
                            mVideoPlayUtil.setPause(mPauseFlag);
                        }
                        if (mAudioPlayUtil != null) {
                            mAudioPlayUtil.setPause(mPauseFlag);
                        }
                        LogUtils.i("Replay Pause4Portrait Pause->Play Begin");
                        ctrlReplay(mUserId, mReplayId, 2, mCurStreamType, mCurOpenChan, 0, 0);
                        LogUtils.i("Replay Pause4Portrait Pause->Play End");
                        mReplayPauseImageView.setBackgroundResource(R.mipmap.playback_pause);
                        mReplayREWImageView.setBackgroundResource(R.mipmap.playback_rewind);
                        mReplayFFImageView.setBackgroundResource(R.mipmap.playback_forward);
                    }
                }
                break;
            }
            //选择日期
            case R.id.portrait_replay_settime: {
                // The flag flips on every click. A date picked in the popup comes back to
                // mReplayHandler as message 64, with the list position in arg1 and the date string
                // in obj; mCurPosition marks the current choice when the popup opens.
                if (!mReplayTimePickFlag) {
                    Popup4PortraitUtil.initDateChooseWindow(this, AppUtil.getDateList(), mReplayHandler, mCurPosition);
                    if (!Popup4PortraitUtil.mDateChooseWindow.isShowing()) {
                        Popup4PortraitUtil.showDateChooseWindow(mBottom1ImageView);
                    } else {
                        Popup4PortraitUtil.mDateChooseWindow.dismiss();
                    }
                    mReplayTimePickFlag = true;
                } else {
                    Popup4PortraitUtil.mDateChooseWindow.dismiss();
                    mReplayTimePickFlag = false;
                }
                break;
            }
                //通道切换
            case R.id.replay_sb: {
                // Message 873 sets bChanNumEndFlag when a channel switch begins. The start
                // response or the no-records message 72 clears it, so a second switch has to wait
                // until then.
                if (bChanNumEndFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    break;
                }
                //每次点击时先把之前通道page关闭
                if (Popup4PortraitUtil.mReplayChanNumWindow != null)
                    Popup4PortraitUtil.mReplayChanNumWindow.dismiss();
                // The channel count comes from the local device database. Without a record for
                // this uid the click does nothing.
                final DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB()
                        .getDeviceRecordByUid(mCurDevUid);
                if (deviceRecord != null) {
                    hUserId = CloudEyeAPP.getUserId(mCurDevUid);
                    if (hUserId != 0 && hUserId == mUserId) {
                        int chanNum = deviceRecord.getChanNum();
                        // The popup is placed 100 px from the right edge at a third of the screen
                        // height. A chosen channel comes back as message 873, with the channel
                        // stored under the key "replay_channel".
                        int x = ScreenUtil.getSrceenWidth(this) - 100;
                        int y = ScreenUtil.getSrceenHeight(this) / 3;
                        Popup4PortraitUtil.initReplayChanNumWindow(this,
                                mReplayHandler,
                                x,
                                y,
                                chanNum,
                                mCurOpenChan,
                                "replay_channel",
                                873);
                        if (!Popup4PortraitUtil.mReplayChanNumWindow.isShowing()) {
                            Popup4PortraitUtil.showReplayChanNumWindow(mSpeedTextView);
                        } else {
                            Popup4PortraitUtil.mReplayChanNumWindow.dismiss();
                        }
                    } else {
                        AppUtil.showToast(this.getString(R.string.dev_offline_try_again_later));
                    }
                }
                break;
            }
            //图片抓拍
            case R.id.replay_zx:
            case R.id.replay_land_zx: {
                // Capture and record are shared by the portrait and landscape buttons.
                onCaptureJpeg();
                break;
            }
            //录像
            case R.id.replay_record:
            case R.id.replay_land_lx: {
                onRecord();
                break;
            }
            //播放音频
            case R.id.portrait_replay_sound: {
                hUserId = CloudEyeAPP.getUserId(mCurDevUid);
                if (hUserId != 0 && hUserId == mUserId) {
                    if (mReplayId <= 0) {
                        AppUtil.showToast(this.getString(R.string.invalid_replay_id));
                        break;
                    }
                    if (mPauseFlag) {
                        AppUtil.showToast(this.getString(R.string.replay_pause_state));
                        break;
                    }
                    // Turning sound on first flushes both player buffers and then sends command 4;
                    // turning it off sends command 5. The flag is also passed to the audio player,
                    // and StreamDataCallBack feeds audio packets only while the flag is set.
                    if (!mPlayAudioFlag) {
                        if (mAudioPlayUtil != null) {
                            mAudioPlayUtil.cleanBuf();
                        }
                        if (mVideoPlayUtil != null) {
                            mVideoPlayUtil.cleanBuf();
                        }
                        LogUtils.i("Replay PlaySound4Portrait Begin");
                        ctrlReplay(mUserId, mReplayId, 4, mCurStreamType, mCurOpenChan, 0, 0);
                        LogUtils.i("Replay PlaySound4Portrait End");
                        mPlayAudioFlag = true;
                        mReplaySoundImageView.setBackgroundResource(R.mipmap.audio_themecolor);
                    } else {
                        LogUtils.i("Replay StopSound4Portrait Begin");
                        ctrlReplay(mUserId, mReplayId, 5, mCurStreamType, mCurOpenChan, 0, 0);
                        LogUtils.i("Replay StopSound4Portrait End");
                        mPlayAudioFlag = false;
                        mReplaySoundImageView.setBackgroundResource(R.mipmap.adjust_sound);
                    }
                    if (mAudioPlayUtil != null) {
                        LogUtils.i("Replay mAudioPlayUtil setAudioPlay[" + mPlayAudioFlag + "]");
                        mAudioPlayUtil.setAudioPlay(mPlayAudioFlag);
                    }
                }
                break;
            }
            case R.id.landscape_replay_back: {
                // Unlike the portrait back button, this one does not check for a face-compare
                // launch and shows no loading dialog.
                mBackClickFlag = true;
                if (mVideoPlayUtil != null) {
                    mVideoPlayUtil.setSpeed(0);
                    mVideoPlayUtil.setPause(false);
                }
                if (mAudioPlayUtil != null) {
                    mAudioPlayUtil.setSpeed(0);
                    mAudioPlayUtil.setPause(false);
                }
                if (!AppUtil.isExistActivity(MainActivity2.class, this)) {
                    Intent intent = new Intent(this, MainActivity2.class);
                    startActivity(intent);
                }
                finish();
                break;
            }
            case R.id.landscape_replay_settime: {
                // Landscape date popup, anchored at the landscape date area; the chosen date
                // arrives as message 64, as it does in portrait.
                if (!mReplay4LandTimePickFlag) {
                    Popup4LandscapeUtil.initDateChooseWindow(this, AppUtil.getDateList(), mReplayHandler, mCurPosition);
                    if (!Popup4LandscapeUtil.mDateChooseWindow.isShowing()) {
                        Popup4LandscapeUtil.showDateChooseWindow(mTimeClick4LandLayout);
                    } else {
                        Popup4LandscapeUtil.mDateChooseWindow.dismiss();
                    }
                    mReplay4LandTimePickFlag = true;
                } else {
                    Popup4LandscapeUtil.mDateChooseWindow.dismiss();
                    mReplay4LandTimePickFlag = false;
                }
                break;
            }
            case R.id.replay_land_sb: {
                // Landscape channel switch. It uses the same guard, the same popup helper and the
                // same message 873, but the popup is placed at the screen centre.
                if (bChanNumEndFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    break;
                }
                //每次点击时先把之前通道page关闭
                if (Popup4PortraitUtil.mReplayChanNumWindow != null)
                    Popup4PortraitUtil.mReplayChanNumWindow.dismiss();
                final DeviceRecord deviceRecord2 = CloudEyeAPP.getDeviceDB()
                        .getDeviceRecordByUid(mCurDevUid);
                if (deviceRecord2 != null) {
                    hUserId = CloudEyeAPP.getUserId(mCurDevUid);
                    if (hUserId != 0 && hUserId == mUserId) {
                        int chanNum = deviceRecord2.getChanNum();
                        int x = ScreenUtil.getSrceenWidth(this) / 2;
                        int y = ScreenUtil.getSrceenHeight(this) / 2;
                        Popup4PortraitUtil.initReplayChanNumWindow(this,
                                mReplayHandler,
                                x,
                                y,
                                chanNum,
                                mCurOpenChan,
                                "replay_channel",
                                873);
                        if (!Popup4PortraitUtil.mReplayChanNumWindow.isShowing()) {
                            Popup4PortraitUtil.showReplayChanNumWindow(mSpeedTextView);
                        } else {
                            Popup4PortraitUtil.mReplayChanNumWindow.dismiss();
                        }
                    } else {
                        AppUtil.showToast(this.getString(R.string.dev_offline_try_again_later));
                    }
                }
                break;
            }
            case R.id.landscape_replay_sound: {
                // Landscape sound toggle, using the same commands as in portrait; it differs only
                // in the icon it sets when sound is off.
                hUserId = CloudEyeAPP.getUserId(mCurDevUid);
                if (hUserId != 0 && hUserId == mUserId) {
                    if (mReplayId <= 0) {
                        AppUtil.showToast(this.getString(R.string.invalid_replay_id));
                        break;
                    }
                    if (mPauseFlag) {
                        AppUtil.showToast(this.getString(R.string.replay_pause_state));
                        break;
                    }
                    if (!mPlayAudioFlag) {
                        if (mAudioPlayUtil != null) {
                            mAudioPlayUtil.cleanBuf();
                        }
                        if (mVideoPlayUtil != null) {
                            mVideoPlayUtil.cleanBuf();
                        }
                        LogUtils.i("Replay PlaySound4Landscape Begin");
                        ctrlReplay(mUserId, mReplayId, 4, mCurStreamType, mCurOpenChan, 0, 0);
                        LogUtils.i("Replay PlaySound4Landscape End");
                        mPlayAudioFlag = true;
                        mReplay4LandSoundImageView.setBackgroundResource(R.mipmap.audio_themecolor);
                    } else {
                        LogUtils.i("Replay StopSound4Landscape Begin");
                        ctrlReplay(mUserId, mReplayId, 5, mCurStreamType, mCurOpenChan, 0, 0);
                        LogUtils.i("Replay StopSound4Landscape Begin");
                        mPlayAudioFlag = false;
                        mReplay4LandSoundImageView.setBackgroundResource(R.mipmap.audiowhite);
                    }
                    if (mAudioPlayUtil != null) {
                        LogUtils.i("Replay mAudioPlayUtil setAudioPlay[" + mPlayAudioFlag + "]");
                        mAudioPlayUtil.setAudioPlay(mPlayAudioFlag);
                    }
                }
                break;
            }
            case R.id.landscape_replay_slow: {
                // Landscape slow step, identical to the portrait one; getSpeed updates both speed
                // labels.
                hUserId = CloudEyeAPP.getUserId(mCurDevUid);
                if (hUserId != 0 && hUserId == mUserId) {
                    if (mReplayId <= 0) {
                        AppUtil.showToast(this.getString(R.string.invalid_replay_id));
                        break;
                    }
                    if (mPauseFlag) {
                        AppUtil.showToast(this.getString(R.string.replay_pause_state));
                        break;
                    }
                    mSpeedCounter--;
                    mSpeedCounter = (mSpeedCounter <= -4) ? (-4) : mSpeedCounter;
                    nSpeed = getSpeed(mSpeedCounter, mSpeedTextView, mLandSpeedTextView);
                    if (mAudioPlayUtil != null)
                        mAudioPlayUtil.setSpeed(mSpeedCounter);
                    if (mVideoPlayUtil != null)
                        mVideoPlayUtil.setSpeed(mSpeedCounter);
                    if (nSpeed >= 8) {
                        LogUtils.i("Replay Slow4Landscape SetSpeed[" + nSpeed + "][" + mSpeedCounter + "] Begin");
                        ctrlReplay(mUserId, mReplayId, 6, mCurStreamType, mCurOpenChan, nSpeed, 0);
                        LogUtils.i("Replay Slow4Landscape SetSpeed[" + nSpeed + "][" + mSpeedCounter + "] End");
                    } else {
                        LogUtils.i("Replay Slow4Landscape SetSpeed[0][" + mSpeedCounter + "] Begin");
                        ctrlReplay(mUserId, mReplayId, 6, mCurStreamType, mCurOpenChan, 0, 0);
                        LogUtils.i("Replay Slow4Landscape SetSpeed[0][" + mSpeedCounter + "] End");
                    }
                }//if hUserId != 0
                break;
            }
            case R.id.landscape_replay_fast: {
                // Landscape fast step, identical to the portrait one.
                hUserId = CloudEyeAPP.getUserId(mCurDevUid);
                if (hUserId != 0 && hUserId == mUserId) {
                    if (mReplayId <= 0) {
                        AppUtil.showToast(this.getString(R.string.invalid_replay_id));
                        break;
                    }
                    if (mPauseFlag) {
                        AppUtil.showToast(this.getString(R.string.replay_pause_state));
                        break;
                    }
                    mSpeedCounter++;
                    mSpeedCounter = (mSpeedCounter >= 4) ? 4 : mSpeedCounter;
                    nSpeed = getSpeed(mSpeedCounter, mSpeedTextView, mLandSpeedTextView);
                    if (mAudioPlayUtil != null) {
                        mAudioPlayUtil.setSpeed(mSpeedCounter);
                    }
                    if (mVideoPlayUtil != null) {
                        mVideoPlayUtil.setSpeed(mSpeedCounter);
                    }
                    if (nSpeed >= 8) {
                        LogUtils.i("Replay Fast4Landscape SetSpeed[" + nSpeed + "][" + mSpeedCounter + "] Begin");
                        ctrlReplay(mUserId, mReplayId, 6, mCurStreamType, mCurOpenChan, nSpeed, 0);
                        LogUtils.i("Replay Fast4Landscape SetSpeed[" + nSpeed + "][" + mSpeedCounter + "] End");
                    } else {
                        LogUtils.i("Replay Fast4Landscape SetSpeed[0][" + mSpeedCounter + "] Begin");
                        ctrlReplay(mUserId, mReplayId, 6, mCurStreamType, mCurOpenChan, 0, 0);
                        LogUtils.i("Replay Fast4Landscape SetSpeed[0][" + mSpeedCounter + "] End");
                    }
                }//if hUserId != 0
                break;
            }
            case R.id.landscape_replay_pause: {
                // Landscape pause toggle; it switches the landscape icons only, and
                // showReplay4Portrait re-syncs the portrait icons from mPauseFlag.
                hUserId = CloudEyeAPP.getUserId(mCurDevUid);
                if (hUserId != 0 && hUserId == mUserId) {
                    if (mReplayId <= 0) {
                        AppUtil.showToast(this.getString(R.string.invalid_replay_id));
                        break;
                    }
                    if (!mPauseFlag) {
                        mPauseFlag = true;
                        LogUtils.i("Replay Pause4Landscape Play->Pause Begin");
                        ctrlReplay(mUserId, mReplayId, 2, mCurStreamType, mCurOpenChan, 1, 0);
                        LogUtils.i("Replay Pause4Landscape Play->Pause End");
                        if (mVideoPlayUtil != null) {
                            mVideoPlayUtil.setPause(mPauseFlag);
                        }
                        if (mAudioPlayUtil != null) {
                            mAudioPlayUtil.setPause(mPauseFlag);
                        }
                        mReplay4LandPauseImageView.setBackgroundResource(R.mipmap.playback_play);
                        mReplay4LandREWImageView.setBackgroundResource(R.mipmap.playback_rewind_disable);
                        mReplay4LandFFImageView.setBackgroundResource(R.mipmap.playback_forward_disable);
                    } else {
                        mPauseFlag = false;
                        if (mVideoPlayUtil != null) {
                            mVideoPlayUtil.setPause(mPauseFlag);
                        }
                        if (mAudioPlayUtil != null) {
                            mAudioPlayUtil.setPause(mPauseFlag);
                        }
                        LogUtils.i("Replay Pause4Landscape Pause->Play Begin");
                        ctrlReplay(mUserId, mReplayId, 2, mCurStreamType, mCurOpenChan, 0, 0);
                        LogUtils.i("Replay Pause4Landscape Pause->Play End");
                        mReplay4LandPauseImageView.setBackgroundResource(R.mipmap.playback_pause);
                        mReplay4LandREWImageView.setBackgroundResource(R.mipmap.playback_rewind);
                        mReplay4LandFFImageView.setBackgroundResource(R.mipmap.playback_forward);
                    }
                }//if hUserId != 0
                break;
            }
            case R.id.replay_land2portrait: {
                // When returning to portrait, the portrait bar is reloaded from the cached record
                // list before the portrait layout is shown.
                if (Popup4LandscapeUtil.mDateChooseWindow != null)
                    Popup4LandscapeUtil.mDateChooseWindow.dismiss();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setScreenOrientation();
                LogUtils.i("FileRecord Key:" + AppUtil.getFileRecordKey(mCurDevUid, mString4BeginTimev2, mCurOpenChan));
                FindFileRecord findFileRecord = CloudEyeAPP.mFileRecordMap.get(AppUtil.getFileRecordKey(mCurDevUid, mString4BeginTimev2, mCurOpenChan));
                if (findFileRecord != null) {
                    mScalableTimebarView.setRecordDataExistTimeClipsList(findFileRecord.getRecordDataExistTimeSegments());
                } else {
                    List<RecordDataExistTimeSegment> RecordDataExistTimeClipsList = new ArrayList<>();
                    mScalableTimebarView.setRecordDataExistTimeClipsList(RecordDataExistTimeClipsList);
                }
                showReplay4Portrait();
                mScalableTimebarView.invalidate();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.i("Replay onConfigurationChanged Begin");
        // The video view is resized to match the orientation. Portrait uses 4/11 of
        // getSrceenHeightv2; for example, 1100 px gives 400 px. Landscape uses the full height.
        int nCurOrientation = this.getResources().getConfiguration().orientation;
        if (nCurOrientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtils.i("Change Portrait");
            ViewGroup.LayoutParams layoutParams = mVideoPlayUtil.getLayoutParams();
            layoutParams.width = ScreenUtil.getSrceenWidth(this);
            layoutParams.height = ScreenUtil.getSrceenHeightv2(this) * 4 / 11;
            mVideoPlayUtil.setLayoutParams(layoutParams);
            showReplay4Portrait();
        } else if (nCurOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtils.i("Change Landscape");
            ViewGroup.LayoutParams layoutParams = mVideoPlayUtil.getLayoutParams();
            layoutParams.width = ScreenUtil.getSrceenWidth(this);
            layoutParams.height = ScreenUtil.getSrceenHeightv2(this);
            mVideoPlayUtil.setLayoutParams(layoutParams);
            showReplay4Landscape();
        }
        LogUtils.i("Replay onConfigurationChanged End");
    }

    private void resetPauseIcon() {
        // Restores the playing-state icons, but only on the control set of the current
        // orientation. Message 81 calls it after a stop is confirmed.
        int nCurOrientation = this.getResources().getConfiguration().orientation;
        if (nCurOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mReplayPauseImageView.setBackgroundResource(R.mipmap.playback_pause);
            mReplayREWImageView.setBackgroundResource(R.mipmap.playback_rewind);
            mReplayFFImageView.setBackgroundResource(R.mipmap.playback_forward);
        } else {
            mReplay4LandPauseImageView.setBackgroundResource(R.mipmap.playback_pause);
            mReplay4LandREWImageView.setBackgroundResource(R.mipmap.playback_rewind);
            mReplay4LandFFImageView.setBackgroundResource(R.mipmap.playback_forward);
        }
    }

    /**
     * 初始化回放信息
     */
    public void initReplay() {
        LogUtils.i("Replay initReplay Begin");
        //竖屏
        mReplayBackImageView = this.findViewById(R.id.portrait_replay_back);
        mReplayTitleLayout = this.findViewById(R.id.replay_headlayout);
        mReplayMenuLayout = this.findViewById(R.id.replay_sz);
        mReplayMidLayout = this.findViewById(R.id.replay_midlayout);
        mReplayBottomLayout = this.findViewById(R.id.replay_bottomlayout);
        mTimeTextView = this.findViewById(R.id.replay_txttime);
        mDateTextView = this.findViewById(R.id.replay_date);
        mSpeedTextView = this.findViewById(R.id.portrait_replay_speed);
        mScalableTimebarView = this.findViewById(R.id.replay_bar);
        mReplayFFImageView = this.findViewById(R.id.portrait_replay_fast);
        mReplayREWImageView = this.findViewById(R.id.portrait_replay_slow);
        mReplayPauseImageView = this.findViewById(R.id.portrait_replay_pause);
        mReplaySoundImageView = this.findViewById(R.id.portrait_replay_sound);
        mReplayRecordImageView = this.findViewById(R.id.replay_record);
        mReplayCaptureJpegImageView = this.findViewById(R.id.replay_zx);
        mTimeClickLayout = this.findViewById(R.id.portrait_replay_settime);
        mReplayWheelLayout = this.findViewById(R.id.replay_whlayout);
        mReplay2LandImageView = this.findViewById(R.id.replay_fullsrceen);
        mBottom1ImageView = this.findViewById(R.id.replay_bottom);
        // The replay_view layout view is the video player itself. It is also the click target that
        // toggles the menus.
        mVideoPlayUtil = this.findViewById(R.id.replay_view);
        mThumImageView = this.findViewById(R.id.replay_suo);
        mLittleImageView = this.findViewById(R.id.replay_little);
        mNopictureImageView = this.findViewById(R.id.replay_no_picture);
        // The no-picture overlay starts out visible; message 73 hides it when video arrives.
        mNopictureImageView.setVisibility(View.VISIBLE);
        //横屏
        mReplay4LandLayout = this.findViewById(R.id.replay_land_cover);
        mReplay4LandBackImageView = this.findViewById(R.id.landscape_replay_back);
        mReplay4Land2PorImageView = this.findViewById(R.id.replay_land2portrait);
        mLandTimeTextView = this.findViewById(R.id.replay_land_txttime);
        mLandDateTextView = this.findViewById(R.id.replay_land_date);
        mLandSpeedTextView = this.findViewById(R.id.landscape_replay_speed);
        mLandScalableTimebarView = this.findViewById(R.id.replay_land_bar);
        mReplay4LandFFImageView = this.findViewById(R.id.landscape_replay_fast);
        mReplay4LandREWImageView = this.findViewById(R.id.landscape_replay_slow);
        mReplay4LandPauseImageView = this.findViewById(R.id.landscape_replay_pause);
        mReplay4LandSoundImageView = this.findViewById(R.id.landscape_replay_sound);
        mReplay4LandRecordImageView = this.findViewById(R.id.replay_land_lx);
        mReplay4LandCaptureJpegImageView = this.findViewById(R.id.replay_land_zx);
        mTimeClick4LandLayout = this.findViewById(R.id.landscape_replay_settime);
        mLandThumImageView = this.findViewById(R.id.replay_land_view);

        //视频区域只响应单击，清除触摸监听
        mVideoPlayUtil.setOnClickListener(this);
        // The touch listener is removed so that only clicks, handled in onClick, reach the video
        // view.
        mVideoPlayUtil.setOnTouchListener(null);
        //时间点击
        mTimeClickLayout.setOnClickListener(this);
        mReplayFFImageView.setOnClickListener(this);
        mReplayREWImageView.setOnClickListener(this);
        mReplayPauseImageView.setOnClickListener(this);
        mReplaySoundImageView.setOnClickListener(this);
        mReplayRecordImageView.setOnClickListener(this);
        mReplayCaptureJpegImageView.setOnClickListener(this);
        mReplayBackImageView.setOnClickListener(this);
        mReplay4LandBackImageView.setOnClickListener(this);
        mReplay4Land2PorImageView.setOnClickListener(this);
        mReplay4LandFFImageView.setOnClickListener(this);
        mReplay4LandREWImageView.setOnClickListener(this);
        mReplay4LandPauseImageView.setOnClickListener(this);
        mReplay4LandSoundImageView.setOnClickListener(this);
        mReplay4LandRecordImageView.setOnClickListener(this);
        mReplay4LandCaptureJpegImageView.setOnClickListener(this);
        mReplay2LandImageView.setOnClickListener(this);
        mTimeClick4LandLayout.setOnClickListener(this);

        mChannelImageView = (ImageView) this.findViewById(R.id.replay_sb);
        mChannel4LandImageView = (ImageView) this.findViewById(R.id.replay_land_sb);
        mChannelImageView.setOnClickListener(this);
        mChannel4LandImageView.setOnClickListener(this);

        // mUserId records the login id at this point. Later controls compare it with the current
        // login id and ignore clicks when the two differ.
        mUserId = CloudEyeAPP.getUserId(mCurDevUid);
        // The response thread must be running before any request is sent, because it is the only
        // reader of SDK responses.
        startResponseThread();
        startTimeThread();
        startDecoderThread();
        // Tells the player which channel this screen is playing.
        mVideoPlayUtil.setChannel(mCurOpenChan);
        LogUtils.i("Replay initReplay End");
    }

    /**
     * 显示竖屏回放界面
     */
    public void showReplay4Portrait() {
        LogUtils.i("Replay showReplay4Portrait Begin");
        // Open popups are closed because they are anchored to views of the layout being replaced.
        if (Popup4PortraitUtil.mDateChooseWindow != null)
            Popup4PortraitUtil.mDateChooseWindow.dismiss();
        if (Popup4LandscapeUtil.mDateChooseWindow != null)
            Popup4LandscapeUtil.mDateChooseWindow.dismiss();
        if (Popup4PortraitUtil.mReplayChanNumWindow != null)
            Popup4PortraitUtil.mReplayChanNumWindow.dismiss();

        mFullScreen = false;
        // The player's parent size matches the 4/11 height used in onConfigurationChanged.
        mVideoPlayUtil.setFatherW_H(ScreenUtil.getSrceenWidth(this), ScreenUtil.getSrceenHeightv2(this) * 4 / 11);
        mReplayTitleLayout.setVisibility(View.VISIBLE);
        mReplayMidLayout.setVisibility(View.VISIBLE);
        mReplayBottomLayout.setVisibility(View.VISIBLE);
        mReplay4LandLayout.setVisibility(View.GONE);
        // The icons follow mPauseFlag and mPlayAudioFlag, so state set in one orientation shows
        // correctly in the other.
        if (mPauseFlag) {
            mReplayPauseImageView.setBackgroundResource(R.mipmap.playback_play);
            mReplayREWImageView.setBackgroundResource(R.mipmap.playback_rewind_disable);
            mReplayFFImageView.setBackgroundResource(R.mipmap.playback_forward_disable);
        } else {
            mReplayPauseImageView.setBackgroundResource(R.mipmap.playback_pause);
            mReplayREWImageView.setBackgroundResource(R.mipmap.playback_rewind);
            mReplayFFImageView.setBackgroundResource(R.mipmap.playback_forward);
        }
        if (mPlayAudioFlag) {
            mReplaySoundImageView.setBackgroundResource(R.mipmap.audio_themecolor);
        } else {
            mReplaySoundImageView.setBackgroundResource(R.mipmap.adjust_sound);
        }
        // After a return from the background, playback restarts from the time saved in onPause,
        // unless a start request is already pending. The flag is consumed so this happens only
        // once.
        if (mEnterHomeKeyFlag) {
            mEnterHomeKeyFlag = false;
            mLock4ReplayOptState.lock();
            if (mReplayOptState == 1) {
                if (startReplay(mUserId, mCurOpenChan, mReplayMode, 1, mString4BeginTime, mString4EndTime, mCurStreamType)) {
                    mReplayOptState = 2;
                }
            }
            mLock4ReplayOptState.unlock();
        }
        // The bar listeners are attached on every layout switch.
        initScalableTimeBar4Portrait();
        // The shown time comes from mString4BeginTime with its three-character suffix removed.
        // When there is no start time yet, the current clock is shown instead.
        if (!TextUtils.isEmpty(mString4BeginTime)) {
            mTimeTextView.setText(mTimeFormat.format(AppUtil.getMillisFromDate(mString4BeginTime.substring(0, (mString4BeginTime.length() - 3)))));
            mDateTextView.setText(mDateFormat.format(AppUtil.getMillisFromDate(mString4BeginTime.substring(0, mString4BeginTime.length() - 3))));
        } else {
            mTimeTextView.setText(mTimeFormat.format(System.currentTimeMillis()));
            mDateTextView.setText(mDateFormat.format(System.currentTimeMillis()));
        }
        LogUtils.i("Replay showReplay4Portrait End");
    }

    public void showReplay4Landscape() {
        // Landscape counterpart of showReplay4Portrait: the video fills the screen, the portrait
        // panels are hidden, and the landscape overlay stays as it is until a tap. It restarts
        // after a background return in the same way.
        LogUtils.i("Replay showReplay4Land Begin");
        if (Popup4PortraitUtil.mDateChooseWindow != null)
            Popup4PortraitUtil.mDateChooseWindow.dismiss();
        if (Popup4LandscapeUtil.mDateChooseWindow != null)
            Popup4LandscapeUtil.mDateChooseWindow.dismiss();
        if (Popup4PortraitUtil.mReplayChanNumWindow != null)
            Popup4PortraitUtil.mReplayChanNumWindow.dismiss();

        mFullScreen = true;
        mVideoPlayUtil.setFatherW_H(ScreenUtil.getSrceenWidth(this), ScreenUtil.getSrceenHeightv2(this));
        mVideoPlayUtil.setOnTouchListener(null);
        mReplayTitleLayout.setVisibility(View.GONE);
        mReplayMenuLayout.setVisibility(View.GONE);
        mReplayMidLayout.setVisibility(View.GONE);
        mReplayBottomLayout.setVisibility(View.GONE);
        if (mPauseFlag) {
            mReplay4LandPauseImageView.setBackgroundResource(R.mipmap.playback_play);
            mReplay4LandREWImageView.setBackgroundResource(R.mipmap.playback_rewind_disable);
            mReplay4LandFFImageView.setBackgroundResource(R.mipmap.playback_forward_disable);
        } else {
            mReplay4LandPauseImageView.setBackgroundResource(R.mipmap.playback_pause);
            mReplay4LandREWImageView.setBackgroundResource(R.mipmap.playback_rewind);
            mReplay4LandFFImageView.setBackgroundResource(R.mipmap.playback_forward);
        }
        if (mPlayAudioFlag) {
            mReplay4LandSoundImageView.setBackgroundResource(R.mipmap.audio_themecolor);
        } else {
            mReplay4LandSoundImageView.setBackgroundResource(R.mipmap.audiowhite);
        }
        if (mEnterHomeKeyFlag) {
            mEnterHomeKeyFlag = false;
            mLock4ReplayOptState.lock();
            if (mReplayOptState == 1) {
                if (startReplay(mUserId, mCurOpenChan, mReplayMode, 1, mString4BeginTime, mString4EndTime, mCurStreamType)) {
                    mReplayOptState = 2;
                }
            }
            mLock4ReplayOptState.unlock();
        }
        initScalableTimeBar4Landscape();
        if (!TextUtils.isEmpty(mString4BeginTime)) {
            mLandTimeTextView.setText(mTimeFormat.format(AppUtil.getMillisFromDate(mString4BeginTime.substring(0, (mString4BeginTime.length() - 3)))));
            mLandDateTextView.setText(mDateFormat.format(AppUtil.getMillisFromDate(mString4BeginTime.substring(0, mString4BeginTime.length() - 3))));
        } else {
            mLandTimeTextView.setText(mTimeFormat.format(System.currentTimeMillis()));
            mLandDateTextView.setText(mDateFormat.format(System.currentTimeMillis()));
        }
        LogUtils.i("Replay showReplay4Land End");
    }

    /**
     * 获取回放录像文件，回放录像文件根据时间段划分
     *
     * @param beginTime 开始时间
     */
    public void FindFile(String beginTime) {
        //自定义时间格式
        SimpleDateFormat mSimpleDateFormat4BeginTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The default range is today from 00:00:00 to 23:59:59 in local time, built with the Date
        // hour, minute and second setters.
        SimpleDateFormat mSimpleDateFormat4EndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        //当前时间
        Date mDate4BeginTime = new Date(System.currentTimeMillis());
        Date mDate4EndTime = new Date(System.currentTimeMillis());
        mDate4BeginTime.setHours(0);
        mDate4BeginTime.setMinutes(0);
        mDate4BeginTime.setSeconds(0);
        mDate4EndTime.setHours(23);
        mDate4EndTime.setMinutes(59);
        mDate4EndTime.setSeconds(59);

        //格式化时间
        mString4BeginTime = mSimpleDateFormat4BeginTime.format(mDate4BeginTime);
        mString4EndTime = mSimpleDateFormat4EndTime.format(mDate4EndTime);

        TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        TimeZone tz = TimeZone.getDefault();
        //时区偏移
        LogUtils.i("TimeZoneOffsetTime(MSec)->" + (tz.getRawOffset() / 1000));
        // A given start string must have the full "yyyy-MM-dd HH:mm:ssz00" form. Cutting its last
        // 11 characters ("HH:mm:ssz00") leaves "yyyy-MM-dd ", and appending "23:59:59z00" gives
        // the end of that same day.
        if (!TextUtils.isEmpty(beginTime)) {
            LogUtils.e("===beginTime====" + beginTime);
            mString4BeginTime = beginTime;
            mString4EndTime = beginTime.substring(0, (beginTime.length() - 11)) + "23:59:59z00";
            mString4BeginTimev2 = beginTime;

        } else {

            // The default range gets the same suffix, and its start also becomes
            // mString4BeginTimev2, the part of the cache key that names the day.
            mString4BeginTime = mString4BeginTime + "z00";
            mString4EndTime = mString4EndTime + "z00";
            mString4BeginTimev2 = mString4BeginTime;
        }
        // The visible bar is emptied so that segments from an earlier search are not shown while
        // the new search runs.
        if (!mFullScreen) {
            List<RecordDataExistTimeSegment> RecordDataExistTimeClipsList = new ArrayList<>();
            mScalableTimebarView.setRecordDataExistTimeClipsList(RecordDataExistTimeClipsList);
            mScalableTimebarView.invalidate();
        } else {
            List<RecordDataExistTimeSegment> RecordDataExistTimeClipsList = new ArrayList<>();
            mLandScalableTimebarView.setRecordDataExistTimeClipsList(RecordDataExistTimeClipsList);
            mLandScalableTimebarView.invalidate();
        }

        // File type -1 is sent for every search in this class. The search starts at
        // mString4BeginTimev2 and ends at the end of that day.
        FindFile(CloudEyeAPP.getUserId(mCurDevUid), mCurOpenChan, -1, mString4BeginTimev2, mString4EndTime);
    }

    public boolean FindFile(long userId, int channel, int fileType, String startTime,
                            String stopTime) {
        // The stop time without its suffix becomes the right end of the timebar, which message 67
        // uses.
        mEndTime4Timebar = AppUtil.getMillisFromDate(stopTime.substring(0, stopTime.length() - 3));
        LogUtils.e("mEndTime4Timebar======" + mEndTime4Timebar + "===startTime=====" + startTime);
        mNopictureImageView.setVisibility(View.VISIBLE);
        boolean bRet = true;
        int[] seqno = new int[1];
        Gson gson = new Gson();
        FindFileParam findFileParam = new FindFileParam();
        findFileParam.setChannel(channel);
        findFileParam.setFileType(fileType);
        findFileParam.setStartTime(startTime);
        findFileParam.setStopTime(stopTime);

        String findfile_request = gson.toJson(findFileParam);

        // A zero return from the SDK counts as failure: a toast is shown, and the error goes to
        // the crash reporter and the log. On success the sequence number written into seqno[0] is
        // registered with opt 3, so ResponseThread routes the answer to OnFindFileRes. Time 0
        // starts the expiry count in CheckRequestThread.
        if (CloudEyeAPI.FindFile(userId, findfile_request, seqno) == 0) {
            bRet = false;
            AppUtil.showToast(this.getString(R.string.finfile_failed));
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=Findfile failed=" + CloudEyeAPI.GetLastError()
                    + "][" + mCurDevUid + "][" + channel + "]["));
            LogUtils.e(AppUtil.getTopStackInfo() + "=Findfile failed" + "=][" + mCurDevUid + "][" + channel + "][");
        }//if FindFile()
        else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(3);
            requestParam.setChannel(channel);
            requestParam.setStreamType(0);
            requestParam.setSeqno(seqno[0]);
            requestParam.setCtrlCmd(0);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);

            String seqno_string = String.valueOf(seqno[0]);
            mLock4RequestMap.lock();
            mRequestMap.put(seqno_string, requestParam);
            mLock4RequestMap.unlock();
        }
        return bRet;
    }//FindFile()

    private void initScalableTimeBar4Portrait() {
        mScalableTimebarView.setOnBarMoveListener(new ScalableTimebarView.OnBarMoveListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onBarMove(long mostLeftTime, long mostRightTime, long currentTime) {
                // bSeekEndFlag is set while a seek's stop is pending (stopReplay with from 1) and
                // is cleared in OnStartReplayRes. Drag events during that window are ignored.
                if (bSeekEndFlag) {
                    return;
                }
                // Moving the bar ends any local recording and shows the time under the cursor.
                stopRecord();
                Math.abs(currentTime - System.currentTimeMillis());
                mTimeTextView.setText(mTimeFormat.format(currentTime));
                mDateTextView.setText(mDateFormat.format(currentTime));
                // mMoveTimebar stops message 66 from moving the cursor while the user drags.
                // Message 68 clears it once the new replay has started.
                mMoveTimebar = true;
                mReplayHandler.sendEmptyMessage(71);
                mScalableTimebarView.invalidate();
            }

            @Override
            public void OnBarMoveFinish(long mostLeftTime, long mostRightTime, long currentTime) {
                LogUtils.i("Portrait OnBarMoveFinish Begin");
                if (bSeekEndFlag) {
                    return;
                }
                // Message 65 performs the seek: it stops the running replay and then starts a new
                // one at mCurTimeMSec, which is set on the next line.
                mReplayHandler.sendEmptyMessage(65);
                mCurTimeMSec = currentTime;
                LogUtils.i("Portrait OnBarMoveFinish End" + currentTime);
            }
        });

        // Zooming the bar only redraws it; playback is unaffected.
        mScalableTimebarView.setOnBarScaledListener(new ScalableTimebarView.OnBarScaledListener() {
            @Override
            public void onBarScaled(long mostLeftTime, long mostRightTime, long currentTime) {
                mScalableTimebarView.invalidate();
            }

            @Override
            public void onBarScaleFinish(long mostLeftTime, long mostRightTime, long currentTime) {
                mScalableTimebarView.invalidate();
            }
        });
    }

    private void initScalableTimeBar4Landscape() {
        // Landscape bar listeners, identical to the portrait ones apart from the views they
        // update.
        mLandScalableTimebarView.setOnBarMoveListener(new ScalableTimebarView.OnBarMoveListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onBarMove(long mostLeftTime, long mostRightTime, long currentTime) {
                if (bSeekEndFlag) {
                    return;
                }
                stopRecord();
                Math.abs(currentTime - System.currentTimeMillis());
                mLandTimeTextView.setText(mTimeFormat.format(currentTime));
                mLandDateTextView.setText(mDateFormat.format(currentTime));
                mMoveTimebar = true;
                mReplayHandler.sendEmptyMessage(71);

                mLandScalableTimebarView.invalidate();
            }

            @Override
            public void OnBarMoveFinish(long mostLeftTime, long mostRightTime, long currentTime) {
                LogUtils.i("Landscape OnBarMoveFinish Begin");
                if (bSeekEndFlag) {
                    return;
                }
                mReplayHandler.sendEmptyMessage(65);
                mCurTimeMSec = currentTime;
                LogUtils.i("Landscape OnBarMoveFinish End");
            }
        });

        mLandScalableTimebarView.setOnBarScaledListener(new ScalableTimebarView.OnBarScaledListener() {
            @Override
            public void onBarScaled(long mostLeftTime, long mostRightTime, long currentTime) {
                mLandScalableTimebarView.invalidate();
            }

            @Override
            public void onBarScaleFinish(long mostLeftTime, long mostRightTime, long currentTime) {
                mLandScalableTimebarView.invalidate();
            }
        });
    }

    /**
     * 开始回放
     *
     * @param userId  设备账号ID
     * @param channel 通道
     * @param mode    回放模式
     * @param count   回放次数
     * @return success:true , failed:false
     */
    public boolean startReplay(long userId, int channel, int mode, int count, String startTime,
                               String stopTime, int streamtype) {
        // The device type is copied from the login map while holding its monitor, so it matches
        // this device before the start request is sent.
        synchronized (CloudEyeAPP.mLoginMap) {
            DeviceLoginInfo deviceLoginInfo = CloudEyeAPP.mLoginMap.get(mCurDevUid);
            if (null != deviceLoginInfo) {
                CloudEyeAPP.mDevType = deviceLoginInfo.getDevType();
            }
        }
        mNopictureImageView.setVisibility(View.VISIBLE);
        boolean bRet = true;
        int[] seqno = new int[1];
        Gson gson = new Gson();
        // The request holds the mode, the count, the start and stop strings, and a one-entry list
        // with this channel and stream type.
        ReplayParamv2 replayParamv2 = new ReplayParamv2();
        replayParamv2.setMode(mode);
        replayParamv2.setCount(count);
        replayParamv2.setStartTime(startTime);
        replayParamv2.setStopTime(stopTime);
        List<ReplayParam> replayParams = new ArrayList<>();
        ReplayParam replayParam = new ReplayParam();
        replayParam.setChannel(channel);
        replayParam.setStreamType(streamtype);
        replayParams.add(replayParam);
        replayParamv2.setReplayParam(replayParams);
        String replay_request = gson.toJson(replayParamv2);
        // A zero return from the SDK counts as failure and returns false, and callers leave
        // mReplayOptState at 1. On success the request is registered with opt 4, and dragging on
        // both bars is blocked until message 68, 69 or 72, or a search expiry, allows it again.
        if (CloudEyeAPI.Replay(userId, replay_request, seqno) == 0) {
            bRet = false;
            AppUtil.showToast(this.getString(R.string.start_replay_failed));
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=RePlay failed=" + CloudEyeAPI.GetLastError()
                    + "][" + mCurDevUid + "][" + channel + "][" + streamtype));
            LogUtils.e(AppUtil.getTopStackInfo() + "=RePlay failed" + "=][" + mCurDevUid + "][" + channel + "][" + streamtype);
        }//if startReplay
        else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(4);
            requestParam.setChannel(channel);
            requestParam.setStreamType(streamtype);
            requestParam.setSeqno(seqno[0]);
            requestParam.setCtrlCmd(0);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);

            mLandScalableTimebarView.setBanDragFlag(true);
            mScalableTimebarView.setBanDragFlag(true);

            String seqno_string = String.valueOf(seqno[0]);
            mLock4RequestMap.lock();
            mRequestMap.put(seqno_string, requestParam);
            mLock4RequestMap.unlock();
        }
        return bRet;
    }

    /**
     * 停止回放
     *
     * @param userId   用户ID（登陆时返回）
     * @param replayId 回放ID
     * @param from     1表示拖动时间条后重新回放
     * @return success:true , failed:false
     */
    public boolean stopReplay(long userId, int replayId, int from) {
        boolean bRet = true;
        int[] seqno = new int[1];
        // Recorded for message 66, which treats a stop made for a seek (from 1) as a reason to
        // re-check the cursor.
        mStopFlag = from;
        if (CloudEyeAPI.StopReplay(userId, replayId, seqno) == 0) {
            bRet = false;
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=StopRePlay failed=" + CloudEyeAPI.GetLastError()
                    + "][" + mCurDevUid + "][" + replayId + "]["));
            LogUtils.e(AppUtil.getTopStackInfo() + "=StopRePlay failed" + "=][" + mCurDevUid + "][" + replayId + "][");
        }//if stopReplay
        else {
            // Only a stop with from 1 registers an opt 33 entry. Its response therefore reaches
            // OnStopReplayRes and message 81, which restarts at mCurTimeMSec. Stops with from 0
            // have no entry, and their responses are discarded.
            if (from == 1) {
                bSeekEndFlag = true;
                RequestParam requestParam = new RequestParam();
                requestParam.setOpt(33);
                requestParam.setChannel(0);
                requestParam.setStreamType(0);
                requestParam.setSeqno(seqno[0]);
                requestParam.setCtrlCmd(0);
                requestParam.setCtrlParam(0);
                requestParam.setScreenStatus(0);
                requestParam.setTime(0);

                String seqno_string = String.valueOf(seqno[0]);
                mLock4RequestMap.lock();
                mRequestMap.put(seqno_string, requestParam);
                mLock4RequestMap.unlock();
            }
        }
        return bRet;
    }

    /**
     * 控制回放
     *
     * @param userId      用户ID（登陆成功后返回）
     * @param replay_id   回放ID
     * @param cmd         控制指令
     * @param streamtype  流的类型（子流、主流）
     * @param channel     通道
     * @param mainParam   参数
     * @param extendParam 备用参数
     * @return success:true , failed:false
     */
    public boolean ctrlReplay(long userId, int replay_id, int cmd, int streamtype, int channel,
                              int mainParam, int extendParam) {
        boolean bRet = true;
        int[] seqno = new int[1];
        Gson gson = new Gson();
        CtrlReplayParam ctrlReplayParam = new CtrlReplayParam();
        ctrlReplayParam.setReplayId(replay_id);
        ctrlReplayParam.setReplayCmd(cmd);
        // The device reads the parameters in this order: stream type, channel, main parameter,
        // extend parameter.
        ArrayList<Integer> params = new ArrayList<>();
        params.add(streamtype);
        params.add(channel);
        params.add(mainParam);
        params.add(extendParam);
        ctrlReplayParam.setParams(params);
        String ctrlreplay_request = gson.toJson(ctrlReplayParam);
        if (CloudEyeAPI.ControlReplay(userId, ctrlreplay_request, seqno) == 0) {
            bRet = false;
            AppUtil.showToast(this.getString(R.string.ctrl_replay_failed));
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=ControlRePlay failed=" + CloudEyeAPI.GetLastError()
                    + "][" + mCurDevUid + "][" + channel + "][" + streamtype));
            LogUtils.e(AppUtil.getTopStackInfo() + "=ControlRePlay failed" + "=][" + mCurDevUid + "][" + channel + "][" + streamtype);
        }//if ctrlReplay
        else {
            // Registered with opt 5, together with the command and main parameter. The matching
            // response only gets logged in OnCtrlReplayRes, while an expiry posts message 70.
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(5);
            requestParam.setChannel(channel);
            requestParam.setStreamType(streamtype);
            requestParam.setSeqno(seqno[0]);
            requestParam.setCtrlCmd(cmd);
            requestParam.setCtrlParam(mainParam);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);

            String seqno_string = String.valueOf(seqno[0]);
            mLock4RequestMap.lock();
            mRequestMap.put(seqno_string, requestParam);
            mLock4RequestMap.unlock();
        }
        return bRet;
    }

    public int getSpeed(int nSpeedCounter, TextView view, TextView view2) {
        // Maps counters -4 to 4 to -16, -8, -4, -2, 1, 2, 4, 8 and 16, and writes the value with
        // an "X" to both labels; for example, counter -2 shows "-4X". Callers clamp the counter,
        // so the default branch, which would show "0X", is not reached from onClick.
        int nSpeed = 0;
        switch (nSpeedCounter) {
            case -4:
                nSpeed = -16;
                break;
            case -3:
                nSpeed = -8;
                break;
            case -2:
                nSpeed = -4;
                break;
            case -1:
                nSpeed = -2;
                break;
            case 0:
                nSpeed = 1;
                break;
            case 1:
                nSpeed = 2;
                break;
            case 2:
                nSpeed = 4;
                break;
            case 3:
                nSpeed = 8;
                break;
            case 4:
                nSpeed = 16;
                break;
            default:
                break;
        }
        view.setText(nSpeed + "X");
        view2.setText(nSpeed + "X");
        return nSpeed;
    }

    public int StreamDataCallBack(long hUserId, byte[] byInBuffer1, int nBufSize1,
                                  byte[] byInBuffer2, int nBufSize2, Object lpUser) {
        // Header fields are read from byInBuffer1 at byte offsets 0 (channel, short), 2 (data
        // type, short), 4 (replay id, int) and 9 (packet type, short).
        int channel = DataConvertUtil.byteArray2Short(byInBuffer1, 0);
        int dataType = DataConvertUtil.byteArray2Short(byInBuffer1, 2);
        int replayId = DataConvertUtil.byteArray2Int(byInBuffer1, 4);
        int nPacketType = DataConvertUtil.byteArray2Short(byInBuffer1, 9);
        DataConvertUtil.byteArray2Int(byInBuffer2, 8);

        // A packet that arrives under a login id other than mUserId causes that replay to be
        // stopped with from 0, and the packet is dropped.
        if ((mUserId != hUserId)) {
            stopReplay(hUserId, replayId, 0);
            return 0;
        } else {
            if ((mCurOpenChan != channel) || (mUserId != hUserId) || (replayId != mReplayId)) {
                LogUtils.e(AppUtil.getTopStackInfo() + "ch[" + mCurOpenChan + "-" + channel + "]userId[" + mUserId + "-" + hUserId + "]replayId[" + mReplayId + "-" + replayId + "] error");
                return 0;
            }//if
            // Packet types 7 to 12 never reach the players. Every other packet is wrapped with its
            // header and body.
            if (nPacketType != 7 && nPacketType != 8 && nPacketType != 9 && nPacketType != 10 && nPacketType != 11 && nPacketType != 12) {
                RealPlayPacket realPlayPacket = new RealPlayPacket();
                realPlayPacket.setHeader(byInBuffer1, nBufSize1);
                realPlayPacket.setBody(byInBuffer2, nBufSize2);
                // Audio packets reach the player only while sound is on. The callback returns 1
                // when a player rejects a packet and 0 otherwise.
                if (dataType == 5)//audio
                {
                    if (mPlayAudioFlag) {
                        if (!mAudioPlayUtil.inputPacket(realPlayPacket))
                            return 1;
                    }//if PlaySoundFlag
                }//if == 5
                else if (dataType == 4)//video
                {
                    // Every video packet posts message 73, which hides the no-picture overlay if
                    // it is still visible.
                    mReplayHandler.sendEmptyMessage(73);
                    if (!mVideoPlayUtil.inputPacket(realPlayPacket))
                        return 1;
                }//if == 4
            }//if packettype
            return 0;
        }//if hUserId == mUserId
    }

    private final void startOrientationListener() {
        // When mStartRotation holds -2, the first reading becomes the reference. The difference
        // wraps around 360 degrees; for example, a reference of 350 and a reading of 20 give 330,
        // which folds to 30, so nothing happens. Only a turn of more than 60 degrees hands the
        // orientation back to the auto-rotate setting and disables the listener.
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (mStartRotation == -2)
                    mStartRotation = rotation;
                int r = Math.abs(mStartRotation - rotation);
                if (r > 180)
                    r = 360 - r;
                if (r > 60) {
                    setScreenOrientation();
                    disable();
                }
            }
        };
    }

    /**
     * Reference angle for the orientation listener.
     */
    int mStartRotation = 0;

    public void startDecoderThread() {
        LogUtils.i("startDecoderThread begin");
        // The video player is the layout view, so only its decoding thread is restarted. The audio
        // player is created only when it is null, and stopDecoderThread sets it to null, so every
        // resume builds a fresh one with the current sound flag.
        if (mVideoPlayUtil != null) {
            mVideoPlayUtil.setPlayNo(0);
            mVideoPlayUtil.startThread();
            LogUtils.i("mVideoPlayUtil start thread");
        }
        if (mAudioPlayUtil == null) {
            mAudioPlayUtil = new AudioPlayUtil(this);
            mAudioPlayUtil.setPlayNo(0);
            mAudioPlayUtil.startThread();
            mAudioPlayUtil.setAudioPlay(mPlayAudioFlag);
            LogUtils.i("mAudioPlayUtil setAudioPlay[" + mPlayAudioFlag + "]");
        }
        LogUtils.i("startDecoderThread end");
    }

    public void stopDecoderThread() {
        LogUtils.i("stopDecoderThread begin");
        // Stops both decoders. The audio player is discarded, and the video view stays in the
        // layout.
        if (mVideoPlayUtil != null) {
            LogUtils.i("mVideoPlayUtil stop thread");
            mVideoPlayUtil.stopThread();
        }
        if (mAudioPlayUtil != null) {
            LogUtils.i("mAudioPlayUtil stop thread[" + mPlayAudioFlag + "]");
            mAudioPlayUtil.stopThread();
            mAudioPlayUtil = null;
        }
        LogUtils.i("stopDecoderThread end");
    }

    /**
     * 创建线程
     */
    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");
        // Each thread is created only when its field is null. The flags are set before the thread
        // starts, so the loop runs from its first check.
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

    /**
     * 关闭线程
     */
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");
        // Clearing the run flags lets both loops finish. The polling every 40 ms can last about a
        // second, because CheckRequestThread sees the flag only after its 1000 ms sleep and
        // ResponseThread only after its current GetResponse call returns. The map is cleared once
        // both loops have ended.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        while (!mResposeThreadExitFlag)
            try {
                Thread.sleep(1000 / 25);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        while (!mCheckResponseThreadExitFlag)
            try {
                Thread.sleep(1000 / 25);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        LogUtils.i("stopResponseThread end");
    }

    /**
     * 创建时间线程
     */
    public void startTimeThread() {
        // Starts the ticker only when none is running; it is daemon, so it does not keep the
        // process alive.
        if (mTimeThread == null) {
            mTimeThreadFlag = true;
            mTimeThreadExitFlag = false;
            mTimeThread = new TimeThread();
            mTimeThread.start();
        }
    }

    /**
     * 关闭时间线程
     */
    public void stopTimeThread() {
        // Waits in 40 ms steps until TimeThread has left its loop, then drops the reference so
        // startTimeThread can make a new one.
        if (mTimeThread != null) {
            mTimeThreadFlag = false;
            while (!mTimeThreadExitFlag)
                try {
                    Thread.sleep(1000 / 25);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            mTimeThreadFlag = false;
            mTimeThreadExitFlag = true;
            mTimeThread = null;
        }
    }

    public void OnFindFileRes(int result, String response_string) {
        // Runs on ResponseThread. A nonzero result is logged and releases the channel-switch
        // guard, and the bars are left as they are.
        LogUtils.i("OnFindFileRes Begin");
        LogUtils.i(response_string);
        if (result != 0) {
            bChanNumEndFlag = false;
            LogUtils.i("OnFindFileRes End(Error[" + result + "])");
        } else {
            Gson gson = new Gson();
            Responsev24FindFile responsev24FindFile = gson.fromJson(response_string, Responsev24FindFile.class);
            List<Responsev24FindFile.FileInfo> FileInfoList = responsev24FindFile.getParameter().getFileInfoList();
            List<RecordDataExistTimeSegment> RecordDataExistTimeClipsList = new ArrayList<>();
            // Each file becomes a segment in milliseconds, built from its start and stop strings
            // without their suffix and from its file type. mString4CurTime is set to the first
            // file's start.
            if (FileInfoList != null && FileInfoList.size() > 0) {
                for (int index = 0; index < FileInfoList.size(); index++) {

                    String startTime = FileInfoList.get(index).getStartTime();
                    String endTime = FileInfoList.get(index).getStopTime();
                    mString4CurTime = FileInfoList.get(0).getStartTime();
                    startTime = startTime.substring(0, startTime.length() - 3);// 去掉"z00"
                    endTime = endTime.substring(0, endTime.length() - 3);// 去掉"z00"
                    RecordDataExistTimeSegment recordDataExistTimeSegment = new RecordDataExistTimeSegment(AppUtil.getMillisFromDate(startTime), AppUtil.getMillisFromDate(endTime), FileInfoList.get(index).getFileType());
                    RecordDataExistTimeClipsList.add(recordDataExistTimeSegment);
                }
                LogUtils.i("FindFile Update Begin");
                // The list is stored in the app-wide cache under the key for this device, day and
                // channel. The current time is stored as the operation time, and readers use it to
                // treat entries younger than 180000 ms as fresh.
                synchronized (CloudEyeAPP.mFileRecordMap) {
                    FindFileRecord findFileRecord = CloudEyeAPP.mFileRecordMap.get(AppUtil.getFileRecordKey(mCurDevUid, mString4BeginTimev2, mCurOpenChan));
                    if (findFileRecord != null) {
                        LogUtils.i("FindFile Upgrade Now");
                        findFileRecord.setOptTime(System.currentTimeMillis());
                        findFileRecord.setRecordDataExistTimeSegments(RecordDataExistTimeClipsList);
                        CloudEyeAPP.mFileRecordMap.replace(AppUtil.getFileRecordKey(mCurDevUid, mString4BeginTimev2, mCurOpenChan), findFileRecord);
                    } else {
                        LogUtils.i("FindFile Add Now");
                        FindFileRecord findFileRecord1 = new FindFileRecord();
                        findFileRecord1.setOptTime(System.currentTimeMillis());
                        findFileRecord1.setRecordDataExistTimeSegments(RecordDataExistTimeClipsList);
                        CloudEyeAPP.mFileRecordMap.put(AppUtil.getFileRecordKey(mCurDevUid, mString4BeginTimev2, mCurOpenChan), findFileRecord1);
                    }
                }
                // Message 67 applies the list on the UI thread and can start playback. An empty or
                // missing list posts 72 instead.
                Message message = new Message();
                message.what = 67;
                mReplayHandler.sendMessage(message);
                LogUtils.i("FindFile Update End");
            } else {
                //没有查询到录像文件，弹出提示框
                Message message = new Message();
                message.what = 72;
                mReplayHandler.sendMessage(message);
            }//if FileInfoList != null
            LogUtils.i("OnFindFileRes End");
        }
    }

    public void OnStartReplayRes(int result, String response_string) {
        // Runs on ResponseThread. The seek and channel-switch guards are cleared whatever the
        // result, so the bars and the channel button respond again.
        LogUtils.i("OnStartReplayRes Begin");
        bSeekEndFlag = false;
        bChanNumEndFlag = false;
        if (result != 0) {
            mLock4ReplayOptState.lock();
            mReplayOptState = 1;
            mLock4ReplayOptState.unlock();
            mLandScalableTimebarView.setBanDragFlag(false);
            mScalableTimebarView.setBanDragFlag(false);
            LogUtils.i("OnStartReplayRes End(Error[" + result + "])");
        } else {
            LogUtils.i("UserId:" + mUserId);
            // On success this activity is registered as the stream callback for mUserId, and the
            // new replay id is passed to message 68 in arg1.
            CloudEyeAPI.SetStreamDataCallBack(this, mUserId);
            Gson gson = new Gson();
            Responsev24Replay responsev24Replay = gson.fromJson(response_string, Responsev24Replay.class);
            Message message = new Message();
            message.what = 68;
            message.arg1 = responsev24Replay.getParameter().getReplayId();
            mReplayHandler.sendMessage(message);
            LogUtils.i("OnStartReplayRes End" + mUserId + response_string);
        }
    }

    public void OnCtrlReplayRes(int result, String response_string) {
        // Control responses are only logged; the UI state was already changed when the command was
        // sent.
        LogUtils.i("OnCtrlReplayRes Begin");
        LogUtils.i(response_string);
        LogUtils.i("OnCtrlReplayRes End");
    }

    public void OnStopReplayRes(int result, String response_string) {
        LogUtils.i("OnStopReplayRes Begin" + response_string);
        // Results 0 and 9 both count as a completed stop and lead to message 81 and a restart. Any
        // other result only shows a toast through message 82.
        if (result != 0 && result != 9) {
            Message message = new Message();
            message.what = 82;
            mReplayHandler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = 81;
            mReplayHandler.sendMessage(message);
            LogUtils.i("OnStopReplayRes End");
        }
    }

    private void onCaptureJpeg() {
        // A capture needs a non-empty uid and a logged-in device. The device name from the
        // database is passed to the player along with the capture request.
        if (mVideoPlayUtil != null) {
            if (TextUtils.isEmpty(mCurDevUid)) {
                AppUtil.showToast(ReplayActivity.this.getString(R.string.dev_uid_cannot_null));
            } else if (CloudEyeAPP.getUserId(mCurDevUid) != 0) {
                mVideoPlayUtil.setCaptureJpeg(true, CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mCurDevUid).getDevName());
            } else {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            }
        }//if mVideoPlayUtil != null
    }

    private void onRecord() {
        // The reserved disk amount is read while holding the config lock. When it is larger than
        // the SD card's available size, recording is refused.
        CloudEyeAPP.mLock4LocalConfigParam.lock();
        int nDiskReservation = CloudEyeAPP.mLocalConfigParam
                .getDiskReservation();
        CloudEyeAPP.mLock4LocalConfigParam.unlock();
        if (nDiskReservation > AppUtil.getSDAvailableSize()) {
            AppUtil.showToast(getString(R.string.SDAvailableSize_is_not_enough));
        } else {
            if (mVideoPlayUtil != null) {
                if (TextUtils.isEmpty(mCurDevUid)) {
                    AppUtil.showToast(ReplayActivity.this.getString(R.string.dev_uid_cannot_null));
                } else if (CloudEyeAPP.getUserId(mCurDevUid) != 0) {
                    if (mVideoPlayUtil.isRecord()) {
                        mVideoPlayUtil.setRecord(false, "", 0);
                        mVideoPlayUtil.setShowRecordBitMapFlag(false);
                        mVideoPlayUtil.setHideRecordBitMapFlag(true);
                        Message message = new Message();
                        message.what = 789;
                        mReplayHandler.sendMessage(message);
                        LogUtils.i("stop record now");
                    } else {
                        // The segment length comes from the local config only when video looping
                        // is set to 1; otherwise 0 is passed. The name and segment length go to
                        // the player, and message 787 shows the recording icon.
                        CloudEyeAPP.mLock4LocalConfigParam.lock();
                        int VideoSegmentTime = CloudEyeAPP.mLocalConfigParam.getRecordSegment();
                        if (CloudEyeAPP.mLocalConfigParam.getVideoLoop() != 1) {
                            VideoSegmentTime = 0;
                        }
                        CloudEyeAPP.mLock4LocalConfigParam.unlock();
                        mVideoPlayUtil.setRecord(true, CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mCurDevUid).getDevName(), VideoSegmentTime);
                        mVideoPlayUtil.setShowRecordBitMapFlag(true);
                        mVideoPlayUtil.setHideRecordBitMapFlag(false);
                        Message message = new Message();
                        message.what = 787;
                        mReplayHandler.sendMessage(message);
                        LogUtils.i("start record now");
                    }
                } else {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                }
            }//if
        }//if nDiskReservation > AppUtil.getSDAvailableSize
    }

    private void stopRecord() {
        // Does nothing when no recording is running; otherwise it ends the recording and hides the
        // recording icon through message 789.
        if (mVideoPlayUtil != null) {
            if (mVideoPlayUtil.isRecord()) {
                mVideoPlayUtil.setRecord(false, "", 0);
                mVideoPlayUtil.setShowRecordBitMapFlag(false);
                mVideoPlayUtil.setHideRecordBitMapFlag(true);
                Message message = new Message();
                message.what = 789;
                mReplayHandler.sendMessage(message);
                LogUtils.i("stop record now");
            }//if isReocrd
        }//if mVideoPlayUtil
    }

    //注册释放通知广播
    private void initReceiver() {
        // Listens for the same "notify_release_succeed" action that onCreate broadcasts.
        mReleaseCallReceiver = new ReleaseCallReceiver();
        IntentFilter mReleaseCallFilter = new IntentFilter();
        mReleaseCallFilter.addAction("notify_release_succeed");
        registerReceiver(mReleaseCallReceiver, mReleaseCallFilter);
    }

    //释放通知广播
    private class ReleaseCallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            LogUtils.e("===mString4BeginTime=11111====" + mString4BeginTime);
            // Preview launches set the range to today and first look in the record cache. A list
            // younger than 180000 ms is used directly; for example, one stored 100 s ago gives
            // 100000 ms, which is within the limit. Notice and face-compare launches skip the
            // cache and search from their given start time.
            if (CloudEyeAPP.mFileRecordMap != null && !(bundle.getBoolean("FromNotice")) && !(mFromFaceCompareFlag)) {
                String mString4BeginTime = mDateFormat.format(System.currentTimeMillis()) + " 00:00:00z00";
                String mString4EndTime = mDateFormat.format(System.currentTimeMillis()) + " 23:59:59z00";
                ReplayActivity.this.mString4BeginTime = mString4BeginTime;
                ReplayActivity.this.mString4BeginTimev2 = mString4BeginTime;
                ReplayActivity.this.mString4EndTime = mString4EndTime;
                mString4CurTime = mString4BeginTime;
                synchronized (CloudEyeAPP.mFileRecordMap) {
                    FindFileRecord findFileRecord = CloudEyeAPP.mFileRecordMap.get(AppUtil.getFileRecordKey(mCurDevUid, mString4BeginTimev2, mCurOpenChan));
                    if (findFileRecord != null) {
                        LogUtils.i("Find Key->" + AppUtil.getFileRecordKey(mCurDevUid, mString4BeginTimev2, mCurOpenChan) + " FileList");
                        //录像记录3分钟内有效
                        if (System.currentTimeMillis() - findFileRecord.getOptTime() <= 180000) {
                            LogUtils.i("Find Key->" + AppUtil.getFileRecordKey(mCurDevUid, mString4BeginTimev2, mCurOpenChan) + " FileList OK");
                            bFindFileFlag = false;
                            mLock4ReplayOptState.lock();
                            // Inside this block, mString4BeginTime is the local variable declared
                            // above. The start taken from the first cached segment goes to
                            // startReplay without changing the field.
                            mString4BeginTime = AppUtil.getDateFromMillis(findFileRecord.getRecordDataExistTimeSegments().get(0).getBeginTimeInMillisecond() + "") + "z00";
                            if (mReplayOptState == 1) {
                                if (startReplay(mUserId, mCurOpenChan, mReplayMode, 1, mString4BeginTime, mString4EndTime, mCurStreamType)) {
                                    mReplayOptState = 2;
                                }
                            }
                            mLock4ReplayOptState.unlock();
                            long curTime = findFileRecord.getRecordDataExistTimeSegments().get(0).getBeginTimeInMillisecond();

                            long beginTime = findFileRecord.getRecordDataExistTimeSegments().get(0).getBeginTimeInMillisecond();
                            long endTime = findFileRecord.getRecordDataExistTimeSegments().get(findFileRecord.getRecordDataExistTimeSegments().size() - 1).getEndTimeInMillisecond();
                            // Both bars span from the first segment's begin to the last segment's
                            // end, with the cursor at the first segment.
                            mScalableTimebarView.setRecordDataExistTimeClipsList(findFileRecord.getRecordDataExistTimeSegments());
                            mScalableTimebarView.initTimebarLengthAndPosition(beginTime, endTime, curTime);
                            mScalableTimebarView.invalidate();

                            mLandScalableTimebarView.setRecordDataExistTimeClipsList(findFileRecord.getRecordDataExistTimeSegments());
                            mLandScalableTimebarView.initTimebarLengthAndPosition(beginTime, endTime, curTime);
                            mLandScalableTimebarView.invalidate();
                        }
                    }
                }
            }

            LogUtils.e("===mString4BeginTime=2222====" + mString4BeginTime);
            // When the cache was not used, the record search runs with the field's start time.
            if (bFindFileFlag) {
                FindFile(mString4BeginTime);
            }
        }
    }

    class TimeThread extends Thread {
        TimeThread() {
            setDaemon(true);
        }

        @Override
        public void run() {
            // While the bar is not being dragged, the loop posts message 66 about 25 times a
            // second (every 40 ms).
            while (mTimeThreadFlag) {
                if (!mMoveTimebar) {
                    mReplayHandler.sendEmptyMessage(66);
                    try {
                        Thread.sleep(1000 / 25);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            mTimeThreadExitFlag = true;
        }
    }

    public class CheckRequestThread implements Runnable {
        @Override
        public void run() {
            // Once a second, each pending request ages by one tick. An entry whose count is above
            // 45 is expired, so a request sent at count 0 is removed on the 47th pass, roughly 47
            // seconds later. Expired entries are collected and removed while holding the lock, and
            // handled after it is released.
            while (mCheckResponseThreadFlag) {
                ConcurrentHashMap<String, RequestParam> invalid_request_map = new ConcurrentHashMap<>();
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String seqno_string = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int curTime = requestParam.getTime();
                    if (curTime > 45)
                        invalid_request_map.put(seqno_string, requestParam);
                    else {
                        requestParam.setTime(curTime + 1);
                        mRequestMap.replace(seqno_string, requestParam);
                    }
                }//for entry
                for (Map.Entry<String, RequestParam> entry : invalid_request_map.entrySet()) {
                    String seqno_string = entry.getKey();
                    mRequestMap.remove(seqno_string);
                }//for entry
                mLock4RequestMap.unlock();
                for (Map.Entry<String, RequestParam> entry : invalid_request_map.entrySet()) {
                    String seqno_string = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    // Expiry handling by request type: a search re-enables dragging, a start posts
                    // 69, a control posts 70, and a seek-stop posts 82 for the failure toast.
                    switch (requestParam.getOpt()) {
                        case 3: {
                            if (mScalableTimebarView != null) {
                                mLandScalableTimebarView.setBanDragFlag(false);
                                mScalableTimebarView.setBanDragFlag(false);
                            }

                            break;
                        }
                        case 4: {
                            LogUtils.e(AppUtil.getTopStackInfo() + "StartReplay Request Timeout");
                            Message message = new Message();
                            message.what = 69;
                            mReplayHandler.sendMessage(message);
                            break;
                        }
                        case 5: {
                            LogUtils.e(AppUtil.getTopStackInfo() + "CtrlReplay Request Timeout");
                            Message message = new Message();
                            message.what = 70;
                            mReplayHandler.sendMessage(message);
                            break;
                        }
                        case 33: {
                            LogUtils.e(AppUtil.getTopStackInfo() + "STOPReplay Request Timeout");
                            Message message = new Message();
                            message.what = 82;
                            mReplayHandler.sendMessage(message);
                        }
                        default:
                            break;
                    }

                }//for entry
                invalid_request_map.clear();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }//while
            mCheckResponseThreadExitFlag = true;
        }
    }

    public class ResponseThread implements Runnable {
        @Override
        public void run() {
            // The loop polls the SDK with GetResponse(40) and re-checks the run flag after each
            // call returns.
            while (mResposeThreadFlag) {
                String response_string = CloudEyeAPI.GetResponse(40);

                if (response_string != null && !TextUtils.isEmpty(response_string)) {
                    Gson gson = new Gson();
                    Responsev2Param responsev2Param = gson.fromJson(response_string, Responsev2Param.class);
                    // Only the header's sequence number and result are used to route the response.
                    // The entry is looked up and removed while holding the lock, and a response
                    // with no entry is skipped. Such responses include stops sent with from 0 and
                    // requests that have already expired.
                    int seqno = responsev2Param.getHeader().getSeqNo();
                    int result = responsev2Param.getHeader().getResult();
                    responsev2Param.getHeader().getCmd();
                    String seqno_string = String.valueOf(seqno);
                    mLock4RequestMap.lock();
                    RequestParam requestParam = mRequestMap.get(seqno_string);
                    LogUtils.e(AppUtil.getTopStackInfo() + "========response_string=======" + response_string + "==" + requestParam + "====" + seqno_string);

                    if (requestParam == null) {

                        mLock4RequestMap.unlock();
                        continue;
                    }
                    mRequestMap.remove(seqno_string);
                    mLock4RequestMap.unlock();
                    // The handler is chosen from the request's opt code and runs on this thread
                    // after the lock is released.
                    switch (requestParam.getOpt()) {
                        case 3: {
                            OnFindFileRes(result, response_string);
                            break;
                        }
                        case 4: {
                            OnStartReplayRes(result, response_string);
                            break;
                        }
                        case 5: {
                            OnCtrlReplayRes(result, response_string);
                            break;
                        }
                        case 33: {
                            OnStopReplayRes(result, response_string);
                            break;
                        }
                        default:
                            break;
                    }
                }//if response
            }//while
            mResposeThreadExitFlag = true;
        }
    }

    private void setScreenOrientation() {
        try {
            // An auto-rotate setting of 1 allows all sensor orientations; any other value locks
            // the current one. When the setting is missing, only the stack trace is printed.
            if (Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    private class RotationObserver extends ContentObserver {
        ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Re-applies the orientation rule whenever the system auto-rotate setting changes.
            setScreenOrientation();
        }

        public void startObserver() {
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }

    private class ReplayHandler extends Handler {
        private final WeakReference<ReplayActivity> replayActivity;

        public ReplayHandler(ReplayActivity activity) {
            replayActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                //日期选择
                case 64: {
                    // This local flag, not the field, decides whether a search is needed. Any
                    // running replay is stopped with from 0, and the range is set to the chosen
                    // day with suffixed strings that also form the new cache key.
                    boolean bFindFileFlag = true;
                    long hUserId = CloudEyeAPP.getUserId(mCurDevUid);
                    if (hUserId != 0) {
                        if (mUserId != 0 && mReplayId != -1)
                            stopReplay(mUserId, mReplayId, 0);
                        mCurPosition = msg.arg1;
                        String curDate = msg.obj.toString();
                        mDateTextView.setText(curDate);
                        mTimeTextView.setText("00:00:00");
                        mLandDateTextView.setText(curDate);
                        mLandTimeTextView.setText("00:00:00");
                        mString4BeginTime = curDate + " 00:00:00";
                        mString4EndTime = curDate + " 23:59:59";

                        mString4BeginTime = mString4BeginTime + "z00";
                        mString4EndTime = mString4EndTime + "z00";
                        mString4BeginTimev2 = mString4BeginTime;
                        mString4CurTime = mString4BeginTime;
                        LogUtils.i("Choose Date Begin");
                        synchronized (CloudEyeAPP.mFileRecordMap) {
                            LogUtils.i("FileRecord Key:" + AppUtil.getFileRecordKey(mCurDevUid, mString4BeginTimev2, mCurOpenChan));
                            FindFileRecord findFileRecord = CloudEyeAPP.mFileRecordMap.get(AppUtil.getFileRecordKey(mCurDevUid, mString4BeginTimev2, mCurOpenChan));
                            // A cached list younger than 180000 ms is drawn on both bars, and
                            // message 65 is posted to play from the cursor. Otherwise the visible
                            // bar is cleared, mFirstReplayFlag is reset so message 67 auto-starts
                            // playback, and a new search is sent.
                            if (findFileRecord != null &&
                                    System.currentTimeMillis() - findFileRecord.getOptTime() <= 180000) {
                                bFindFileFlag = false;
                                LogUtils.i("Choose Date And No FindFile");
                                long beginTime = findFileRecord.getRecordDataExistTimeSegments().get(0).getBeginTimeInMillisecond();
                                long endTime = findFileRecord.getRecordDataExistTimeSegments().get(findFileRecord.getRecordDataExistTimeSegments().size() - 1).getEndTimeInMillisecond();
                                long curTime = beginTime;
                                mMoveTimebar = true;
                                mCurTimeMSec = curTime;
                                mScalableTimebarView.setRecordDataExistTimeClipsList(findFileRecord.getRecordDataExistTimeSegments());
                                mScalableTimebarView.initTimebarLengthAndPosition(beginTime, endTime, curTime);
                                mScalableTimebarView.invalidate();

                                mLandScalableTimebarView.setRecordDataExistTimeClipsList(findFileRecord.getRecordDataExistTimeSegments());
                                mLandScalableTimebarView.initTimebarLengthAndPosition(beginTime, endTime, curTime);
                                mLandScalableTimebarView.invalidate();

                                mReplayHandler.sendEmptyMessage(65);
                            }//if
                        }//synchronized

                        LogUtils.i("Choose Date End");
                        if (bFindFileFlag) {
                            if (!mFullScreen) {
                                List<RecordDataExistTimeSegment> RecordDataExistTimeClipsList = new ArrayList<>();
                                mScalableTimebarView.setRecordDataExistTimeClipsList(RecordDataExistTimeClipsList);
                                mScalableTimebarView.invalidate();
                            } else {
                                List<RecordDataExistTimeSegment> RecordDataExistTimeClipsList = new ArrayList<>();
                                mLandScalableTimebarView.setRecordDataExistTimeClipsList(RecordDataExistTimeClipsList);
                                mLandScalableTimebarView.invalidate();
                            }
                            mFirstReplayFlag = false;
                            FindFile(hUserId, mCurOpenChan, -1, mString4BeginTimev2, mString4EndTime);
                        }//if bFindFileFlag
                    }//if hUserId
                    break;
                }
                //回放时间条控制
                case 65: {
                    LogUtils.i("call ctrl replay seek begin");
                    // Thumbnails and buffered video are cleared, and mMoveTimebar stops the time
                    // ticks. If a start request is pending (state 2), the seek is ignored.
                    mVideoPlayUtil.setCaptureBmp(false);
                    mThumImageView.setImageBitmap(null);
                    mLandThumImageView.setImageBitmap(null);
                    mLock4ReplayOptState.lock();
                    mMoveTimebar = true;
                    mVideoPlayUtil.cleanBuf();
                    if (mReplayOptState != 1) {
                        mLock4ReplayOptState.unlock();
                        LogUtils.i("call ctrl replay seek end(replaying...)");
                    } else {
                        mLock4ReplayOptState.unlock();
                        LogUtils.i("call ctrl replay seek (stop replay begin)" + mReplayId);
                        // With a replay running, the stop is sent with from 1, and message 81
                        // restarts playback after the stop is confirmed. With no replay, the state
                        // is reset and a start at mCurTimeMSec is sent directly.
                        if (mUserId != 0 && mReplayId != -1) {
                            if (!stopReplay(mUserId, mReplayId, 1))
                                LogUtils.i("call stop replay failed");
                        } else {
                            mReplayId = -1;
                            mSpeedCounter = 0;
                            mPlayFlag = false;
                            mPauseFlag = false;
                            mSpeedTextView.setText("1X");
                            mLandSpeedTextView.setText("1X");
                            if (mVideoPlayUtil != null) {
                                mVideoPlayUtil.setSpeed(0);
                                mVideoPlayUtil.setPause(false);
                                mVideoPlayUtil.cleanBuf();
                            }
                            if (mAudioPlayUtil != null) {
                                mAudioPlayUtil.setSpeed(0);
                                mAudioPlayUtil.setPause(false);
                                mAudioPlayUtil.cleanBuf();
                            }
                            LogUtils.i("call ctrl replay seek (stop replay end)");
                            long hUserId = CloudEyeAPP.getUserId(mCurDevUid);
                            if (hUserId == 0) {
                                LogUtils.i("call ctrl replay seek (hUserId invalid)");
                                break;
                            }
                            // mCurTimeMSec from the bar is turned into a request time string with
                            // the same AppUtil.getDateFromMillis conversion used for segment
                            // begin times.
                            mString4BeginTime = AppUtil.getDateFromMillis(mCurTimeMSec + "") + "z00";
                            mLock4ReplayOptState.lock();
                            if (mReplayOptState == 1) {
                                if (startReplay(hUserId, mCurOpenChan, mReplayMode, 1, mString4BeginTime, mString4EndTime, mCurStreamType)) {
                                    mReplayOptState = 2;
                                    mUserId = hUserId;
                                }
                            }
                            mLock4ReplayOptState.unlock();
                            LogUtils.i("call ctrl replay seek end");
                        }//if mUserId && mReplayId
                    }//if mReplayOptState
                    break;
                }
                //时间条变化
                case 66: {
                    if (mMoveTimebar) {
                        LogUtils.i("Update Replay Time Invalid");
                        break;
                    }
                    TimeZone tz = TimeZone.getDefault();
                    // The decoded frame time minus the default zone's raw offset (daylight saving
                    // not included) is the value the bar cursor is compared against.
                    long curMsec = mVideoPlayUtil.getFrameTime() - tz.getRawOffset();

                    //帧时间与当前时间相差超过6秒时重置当前时间
                    if (mStopFlag == 1 && mCurTimeMSec != 0) {
                        if (Math.abs(curMsec - mCurTimeMSec) > 6000) {
                            mCurTimeMSec = 0;
                            break;
                        }
                    }
                    // A jump of more than 6000 ms from the last cursor position resets the cursor
                    // and skips this tick. For example, a cursor at 10:00:00.000 and a frame at
                    // 10:00:07.000 differ by 7000 ms, so the cursor becomes 0, and the next tick
                    // accepts any frame time inside the bar's range.
                    if (mCurTimeMSec != 0) {
                        if (Math.abs(curMsec - mCurTimeMSec) > 6000) {
                            mCurTimeMSec = 0;
                            break;
                        }
                    }
                    if (!mFullScreen) {
                        // The cursor only moves forward and only within the visible bar. Only the
                        // bar of the current orientation is updated.
                        if ((curMsec > mCurTimeMSec)) {
                            if ((curMsec > mScalableTimebarView.getMostLeftTimeInMillisecond()) && (curMsec < mScalableTimebarView.getMostRightTimeInMillisecond())) {
                                mCurTimeMSec = curMsec;
                                mScalableTimebarView.setCurrentTimeInMillisecond(curMsec);
                                mScalableTimebarView.invalidate();
                                mTimeTextView.setText(mTimeFormat.format(mScalableTimebarView.getCurrentTimeInMillisecond()) + " ");
                            }//if
                        }
                    } else {
                        if ((curMsec > mCurTimeMSec)) {
                            if ((curMsec > mLandScalableTimebarView.getMostLeftTimeInMillisecond()) && (curMsec < mLandScalableTimebarView.getMostRightTimeInMillisecond())) {
                                mCurTimeMSec = curMsec;
                                mLandScalableTimebarView.setCurrentTimeInMillisecond(curMsec);
                                mLandScalableTimebarView.invalidate();
                                mLandTimeTextView.setText(mTimeFormat.format(mLandScalableTimebarView.getCurrentTimeInMillisecond()) + " ");
                            }//if
                        }
                    }//if mFullScreen
                    break;
                }
                case 67://update录像记录
                {
                    // Applies a new record list: any running replay is stopped with from 0, and
                    // the playback state is reset before the bars are redrawn.
                    if (mUserId != 0 && mReplayId != -1) {
                        stopReplay(mUserId, mReplayId, 0);
                    }
                    mReplayId = -1;
                    mSpeedCounter = 0;
                    mPlayFlag = false;
                    mPauseFlag = false;
                    if (mVideoPlayUtil != null) {
                        mVideoPlayUtil.setSpeed(0);
                        mVideoPlayUtil.setPause(false);
                        mVideoPlayUtil.cleanBuf();
                    }
                    if (mAudioPlayUtil != null) {
                        mAudioPlayUtil.setSpeed(0);
                        mAudioPlayUtil.setPause(false);
                        mAudioPlayUtil.cleanBuf();
                    }

                    List<RecordDataExistTimeSegment> RecordDataExistTimeClipsList = null;
                    synchronized (CloudEyeAPP.mFileRecordMap) {
                        LogUtils.i("FileRecord Key:" + AppUtil.getFileRecordKey(mCurDevUid, mString4BeginTimev2, mCurOpenChan));
                        FindFileRecord findFileRecord = CloudEyeAPP.mFileRecordMap.get(AppUtil.getFileRecordKey(mCurDevUid, mString4BeginTimev2, mCurOpenChan));
                        if (findFileRecord != null) {
                            RecordDataExistTimeClipsList = findFileRecord.getRecordDataExistTimeSegments();
                        }
                    }//synchronized
                    LogUtils.i("Refresh TimeBar Begin");
                    if (RecordDataExistTimeClipsList != null) {
                        long curTime = -1;
                        long beginTime = -1;
                        long endTime = -1;
                        // Playback auto-starts from the first segment only once per list, and not
                        // after a background return, because the show methods handle that restart.
                        if (!mEnterHomeKeyFlag && !mFirstReplayFlag) {
                            mFirstReplayFlag = true;
                            mString4BeginTime = AppUtil.getDateFromMillis(RecordDataExistTimeClipsList.get(0).getBeginTimeInMillisecond() + "") + "z00";
                            LogUtils.i("BeginTime->" + mString4BeginTime + " EndTime->" + mString4EndTime);
                            long hUserId = CloudEyeAPP.getUserId(mCurDevUid);
                            if (hUserId != 0) {
                                mLock4ReplayOptState.lock();
                                if (mReplayOptState == 1) {
                                    if (startReplay(hUserId, mCurOpenChan, mReplayMode, 1, mString4BeginTime, mString4EndTime, mCurStreamType)) {
                                        mReplayOptState = 2;
                                        mUserId = hUserId;
                                    }
                                }
                                mLock4ReplayOptState.unlock();
                            }
                        }//if mEnterHomeKeyFlag
                        // The bars span from the first segment's begin to mEndTime4Timebar, the
                        // end of the searched day, with the cursor on the first segment.
                        curTime = RecordDataExistTimeClipsList.get(0).getBeginTimeInMillisecond();
                        beginTime = RecordDataExistTimeClipsList.get(0).getBeginTimeInMillisecond();
                        endTime = mEndTime4Timebar;
                        mScalableTimebarView.setRecordDataExistTimeClipsList(RecordDataExistTimeClipsList);
                        mScalableTimebarView.initTimebarLengthAndPosition(beginTime, endTime, curTime);
                        mScalableTimebarView.invalidate();
                        mLandScalableTimebarView.setRecordDataExistTimeClipsList(RecordDataExistTimeClipsList);
                        mLandScalableTimebarView.initTimebarLengthAndPosition(beginTime, endTime, curTime);
                        mLandScalableTimebarView.invalidate();
                    }
                    LogUtils.i("Refresh TimeBar End");
                    break;
                }
                case 68: {
                    LogUtils.i("call replay response begin");
                    // Start confirmed: the replay id is stored, time ticks resume, state returns
                    // to 1 and dragging is allowed again. When sound was on, command 4 is sent
                    // again for the new replay.
                    mPlayFlag = true;
                    mReplayId = msg.arg1;
                    mMoveTimebar = false;
                    mLock4ReplayOptState.lock();
                    mReplayOptState = 1;
                    mLock4ReplayOptState.unlock();
                    mLandScalableTimebarView.setBanDragFlag(false);
                    mScalableTimebarView.setBanDragFlag(false);
                    LogUtils.i("call replay response ReplayId->" + mReplayId + " ReplaySoundFlag->" + mPlayAudioFlag);
                    if (mPlayAudioFlag) {
                        LogUtils.i("ReplaySoundFlag->" + mPlayAudioFlag + " ctrlReplay Audio");
                        if (mReplayId <= 0) {
                            AppUtil.showToast(ReplayActivity.this.getString(R.string.invalid_replay_id));
                            break;
                        }
                        LogUtils.i("set audio play");
                        ctrlReplay(mUserId, mReplayId, 4, mCurStreamType, mCurOpenChan, 0, 0);
                    }//if PlaySoundFlag
                    LogUtils.i("call replay response end");
                    break;
                }
                case 69: {
                    LogUtils.i("call replay response(failed) begin");
                    // Start request expired: the start guard and dragging are released so the user
                    // can try again.
                    mLock4ReplayOptState.lock();
                    mReplayOptState = 1;
                    mLock4ReplayOptState.unlock();

                    mLandScalableTimebarView.setBanDragFlag(false);
                    mScalableTimebarView.setBanDragFlag(false);
                    LogUtils.i("call replay response(failed) end");
                    break;
                }

                case 72://无录像文件
                    // No records for this day and channel: dragging and the channel-switch guard
                    // are released, and a toast is shown.
                    mScalableTimebarView.setBanDragFlag(false);
                    mLandScalableTimebarView.setBanDragFlag(false);

                    bChanNumEndFlag = false;
                    AppUtil.showToast(ReplayActivity.this.getString(R.string.findfile_no_data));
                    break;
                case 73: {
                    // Hides the no-picture overlay once; later video packets find it already gone.
                    if (mNopictureImageView.getVisibility() == View.VISIBLE) {
                        mNopictureImageView.setVisibility(View.GONE);
                    }
                    break;
                }

                case 70: {
                    LogUtils.i("call ctrlreplay response(failed) begin");
                    LogUtils.i("call ctrlreplay response(failed) end");
                    break;
                }
                case 789:
                    AppUtil.showToast(getString(R.string.stop_record_succ));
                    mLittleImageView.setVisibility(View.GONE);
                    break;
                case 787:
                    AppUtil.showToast(getString(R.string.start_record_succ));
                    mLittleImageView.setVisibility(View.VISIBLE);
                    break;
                case 82:
                    AppUtil.showToast(ReplayActivity.this.getString(R.string.stop_replay_failed));
                    break;
                case 81: {
                    // Stop confirmed after a seek: playback state and icons are reset, and a new
                    // replay starts at mCurTimeMSec when the device is logged in and no start is
                    // pending.
                    mReplayId = -1;
                    mSpeedCounter = 0;
                    mPlayFlag = false;
                    mPauseFlag = false;
                    resetPauseIcon();
                    mSpeedTextView.setText("1X");
                    mLandSpeedTextView.setText("1X");
                    if (mVideoPlayUtil != null) {
                        mVideoPlayUtil.setSpeed(0);
                        mVideoPlayUtil.setPause(false);
                        mVideoPlayUtil.cleanBuf();
                    }
                    if (mAudioPlayUtil != null) {
                        mAudioPlayUtil.setSpeed(0);
                        mAudioPlayUtil.setPause(false);
                        mAudioPlayUtil.cleanBuf();
                    }
                    LogUtils.i("call ctrl replay seek (stop replay end)");
                    long hUserId = CloudEyeAPP.getUserId(mCurDevUid);
                    if (hUserId == 0) {
                        LogUtils.i("call ctrl replay seek (hUserId invalid)");
                        break;
                    }
                    mString4BeginTime = AppUtil.getDateFromMillis(mCurTimeMSec + "") + "z00";
                    mLock4ReplayOptState.lock();
                    if (mReplayOptState == 1) {
                        if (startReplay(hUserId, mCurOpenChan, mReplayMode, 1, mString4BeginTime, mString4EndTime, mCurStreamType)) {
                            mReplayOptState = 2;
                            mUserId = hUserId;
                        }
                    }
                    mLock4ReplayOptState.unlock();
                    LogUtils.i("call ctrl replay seek end");
                    break;
                }
                case 873: {
                    // Channel switch: the current replay is stopped, the cursor is cleared and the
                    // new channel is read from the message bundle. The auto-start flags are
                    // cleared so the new channel's records start playback, and the guard blocks
                    // further switches.
                    if (mUserId != 0 && mReplayId != -1) {
                        stopReplay(mUserId, mReplayId, 0);
                    }
                    mCurTimeMSec = 0;
                    mCurOpenChan = msg.getData().getInt("replay_channel");
                    mVideoPlayUtil.setChannel(mCurOpenChan);
                    mEnterHomeKeyFlag = false;
                    mFirstReplayFlag = false;
                    mSpeedTextView.setText("1X");
                    mLandSpeedTextView.setText("1X");
                    bChanNumEndFlag = true;
                    // Searches the new channel from the same search start as the current one.
                    FindFile(mString4BeginTimev2);
                }
                default:
                    break;
            }//switch
        }//handleMessage()
    }
}
