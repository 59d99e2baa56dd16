/*
 * Plays one recorded video file from the app's file-manager folder and mirrors the playback
 * position onto a scrollable timebar, with one control set for portrait and one for full-screen
 * landscape. A daemon ticker thread posts message 66 every 100 ms to a handler, which maps the
 * video position onto the visible timebar's clock and moves its cursor. Dragging a timebar stops
 * the ticker, and releasing it seeks the video and restarts the ticker. Orientation is driven by
 * the system auto-rotate setting (watched by a content observer), by the full-screen and
 * back-to-portrait buttons, and by a one-shot sensor listener. On a configuration change the video
 * view is resized and the matching layout is set up again. The pause flag, the last dragged time
 * and the full-screen flag are shared by the click handlers, the timebar callbacks and the tick
 * handler.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.scaletimebar.RecordDataExistTimeSegment;
import com.ml.cloudEye4AIPlusEN.scaletimebar.ScalableTimebarView;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;
import com.ml.cloudEye4AIPlusEN.views.MyVideoView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The activity is its own click, prepared and completion listener, so every button tap lands in
 * onClick and both player callbacks land in this class.
 */
public class LocalReplayActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    //返回
    ImageView mLocalReplayBackImageView;
    //标题栏
    RelativeLayout mLocalReplayTitleLayout;
    //快捷菜单栏
    LinearLayout mLocalReplayMenuLayout;
    //中间布局
    LinearLayout mLocalReplayMidLayout;
    //底部布局
    LinearLayout mLocalReplayBottomLayout;
    //显示当前录像时间，时分秒
    TextView mTimeTextView;
    //显示当前录像日期，年月日
    TextView mDateTextView;
    //竖屏下的录像进度条
    ScalableTimebarView mScalableTimebarView;
    //快进
    ImageView mLocalReplayFFImageView;
    //暂停
    ImageView mLocalReplayPauseImageView;
    //快退
    ImageView mLocalReplayREWImageView;
    //声音
    ImageView mLocalReplaySoundImageView;
    //缩略图
    ImageView mThumImageView;
    //抓拍
    ImageView mLocalReplayCaptureImageView;
    //竖屏变全屏
    ImageView mLocalReplay2LandImageView;
    //底部显示箭头
    ImageView mBottom1ImageView;
    //全屏时显示的布局
    RelativeLayout mLocalReplay4LandLayout;
    //全屏返回，退出
    ImageView mLocalReplay4LandBackImageView;
    //横屏返回竖屏
    ImageView mLocalReplay4Land2PorImageView;
    //显示回放的小时分钟秒
    TextView mLandTimeTextView;
    //显示回放的年月日
    TextView mLandDateTextView;
    //横屏的进度条
    ScalableTimebarView mLandScalableTimebarView;
    //横屏的快进
    ImageView mLocalReplay4LandFFImageView;
    //横屏的暂停
    ImageView mLocalReplay4LandPauseImageView;
    //横屏的快退
    ImageView mLocalReplay4LandREWImageView;
    //横屏的声音
    ImageView mLocalReplay4LandSoundImageView;
    //横屏的抓拍
    ImageView mLocalReplay4LandCaptureImageView;

    /**
     * Assigned in initVideo and set to null in onDestroy after playback stops; the click handlers,
     * timebar callbacks and tick handler all reach the player through it.
     */
    MyVideoView mVideoView;
    //录像开始时间
    String mString4BeginTime = null;
    //结束时间
    String mString4EndTime = null;
    //当前播放时间
    String mString4CurTime = null;
    //本地录像文件路径
    String mFilePath = "";
    //旋转角度
    int mStartRotation = 0;
    //是否全屏
    boolean mFullScreen = false;
    //时间线程开启标志
    volatile boolean mTimeThreadFlag = false;
    //时间线程退出标志
    volatile boolean mTimeThreadExitFlag = true;
    //全屏点击标志
    boolean mLocalReplay4LandClickFlag = false;
    //按下Home键标志
    boolean mEnterHomeKeyFlag = false;
    //退出标志
    boolean mBackClickFlag = false;
    //是否暂停标志
    boolean mPauseFlag = false;
    //当前时间
    long mCurTimeMSec = 0;
    //方向
    OrientationEventListener mOrientationListener = null;
    //时间格式
    SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Both formats use the default time zone captured when the activity is built, and so does the
     * timeZone field below, which keeps their offsets in step.
     */
    SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm:ss");
    //线程
    TimeThread mTimeThread = null;
    //活动消息
    FileManageVideoHandler mLocalReplayHandler = new FileManageVideoHandler(this);
    //可回放的时间段列表
    List<RecordDataExistTimeSegment> recordDataExistTimeSegments = new ArrayList<RecordDataExistTimeSegment>();
    //时区
    TimeZone timeZone = TimeZone.getDefault();
    //旋转观察者
    RotationObserver mRotationObserver = null;

    /**
     * Registered in onResume and unregistered in onPause, so the auto-rotate setting is only
     * watched while the activity is in the foreground.
     */
    private class RotationObserver extends ContentObserver {
        /**
         * Captured once at construction and reused for both registration and unregistration.
         */
        ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
        }

        //自动旋转设置变化时重新设置屏幕方向
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            setScreenOrientation();
        }

        /**
         * Watches only the single accelerometer-rotation setting URI (descendants are not
         * included); each call is paired with stopObserver in onPause.
         */
        public void startObserver() {
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }

    /**
     * Holds the activity only through a weak reference, so a queued message does not by itself
     * keep the activity reachable. It runs on the looper of the thread that built the activity.
     */
    private static class FileManageVideoHandler extends Handler {
        private final WeakReference<LocalReplayActivity> fileManageVideoActivity;

        public FileManageVideoHandler(LocalReplayActivity activity) {
            fileManageVideoActivity = new WeakReference<LocalReplayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 66 is the only message handled; it is the tick posted by TimeThread.
            switch (msg.what) {
                case 66:
                    // The video position counts milliseconds from the start of the file, and
                    // adding the portrait bar's leftmost time puts it on the bar's clock. For
                    // example, with the left edge at T and a position of 12000, the value is T +
                    // 12000, twelve seconds into the range.
                    long curMsec = fileManageVideoActivity.get().mVideoView.getCurrentPosition() + fileManageVideoActivity.get().mScalableTimebarView.getMostLeftTimeInMillisecond();
                    if (!fileManageVideoActivity.get().mFullScreen) {
                        // A reading is applied only if it is later than the last dragged or scaled
                        // time and strictly inside the bar's range. Before any drag mCurTimeMSec
                        // is 0, so every in-range reading passes; after a drag to X, readings at
                        // or before X are dropped.
                        if (curMsec > fileManageVideoActivity.get().mCurTimeMSec && curMsec > fileManageVideoActivity.get().mScalableTimebarView.getMostLeftTimeInMillisecond() && curMsec < fileManageVideoActivity.get().mScalableTimebarView.getMostRightTimeInMillisecond()) {
                            fileManageVideoActivity.get().mScalableTimebarView.setCurrentTimeInMillisecond(curMsec);
                            fileManageVideoActivity.get().mScalableTimebarView.invalidate();
                            // The label is read back from the bar rather than from curMsec, so it
                            // shows whatever time the bar accepted.
                            fileManageVideoActivity.get().mTimeTextView.setText(fileManageVideoActivity.get().mTimeFormat.format(fileManageVideoActivity.get().mScalableTimebarView.getCurrentTimeInMillisecond()) + " ");
                        }
                    } else {
                        // The landscape branch checks the range of the landscape bar, but curMsec
                        // above is still built from the portrait bar's left edge.
                        if (curMsec > fileManageVideoActivity.get().mCurTimeMSec && curMsec > fileManageVideoActivity.get().mLandScalableTimebarView.getMostLeftTimeInMillisecond() && curMsec < fileManageVideoActivity.get().mLandScalableTimebarView.getMostRightTimeInMillisecond()) {
                            fileManageVideoActivity.get().mLandScalableTimebarView.setCurrentTimeInMillisecond(curMsec);
                            fileManageVideoActivity.get().mLandScalableTimebarView.invalidate();
                            fileManageVideoActivity.get().mLandTimeTextView.setText(fileManageVideoActivity.get().mTimeFormat.format(fileManageVideoActivity.get().mLandScalableTimebarView.getCurrentTimeInMillisecond()) + " ");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Ticker that drives the timebar. It has no state of its own and talks to the activity only
     * through the two volatile flags and the handler.
     */
    class TimeThread extends Thread {
        TimeThread() {
            // As a daemon thread it does not keep the process alive.
            setDaemon(true);
        }

        public void run() {
            // The flag is volatile, so the false written by stopTimeThread is seen at the next
            // loop check, at most one 100 ms sleep later.
            while (mTimeThreadFlag) {
                //定时通知界面刷新进度条时间
                mLocalReplayHandler.sendEmptyMessage(66);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Tells stopTimeThread that the loop has exited and its wait can end.
            mTimeThreadExitFlag = true;
        }
    }

    /**
     * The order matters: the views must be found in initLocalReplay before initVideo installs the
     * touch listener and before either show method touches the layouts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = null;
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must come before any findViewById call, or every lookup would return null.
        setContentView(R.layout.file_manage_video);

        Intent intent = getIntent();
        if (intent != null)
            bundle = intent.getExtras();
        if (bundle != null) {
            // Any key missing from the extras gives null here, and empty time strings make the
            // timebar setup fall back to today's full day.
            mFilePath = bundle.getString("file_path4video");
            mString4BeginTime = bundle.getString("file_stime");
            mString4EndTime = bundle.getString("file_etime");
            // The cursor starts at the begin time, so the bar opens with the current time at its
            // left edge.
            mString4CurTime = mString4BeginTime;
        }

        //初始化回放
        initLocalReplay();
        //初始化录像视频
        initVideo();

        // Chooses the starting layout from the orientation at creation. Any value other than
        // portrait or landscape sets up neither layout.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                LogUtils.i("LocalReplay Portrait");
                showLocalReplay4Portrait();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                LogUtils.i("LocalReplay Landscape");
                showLocalReplay4Landscape();
                break;
        }
    }

    /**
     * startTimeThread does nothing if a ticker is already running, so repeated resumes start at
     * most one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startTimeThread();

        // One observer is reused across resumes; its Handler is created here on the main thread,
        // so onChange runs there.
        if (null == mRotationObserver) {
            mRotationObserver = new RotationObserver(new Handler());
        }
        mRotationObserver.startObserver();

        // Applied once right away, since the observer only fires on later changes to the setting.
        setScreenOrientation();
    }

    /**
     * stopTimeThread blocks the main thread until the ticker loop has exited, which can take up to
     * about one 100 ms sleep.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopTimeThread();
        AppUtil.saveLog();
        // onResume always runs before onPause, so the observer built there is present here.
        mRotationObserver.stopObserver();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Turns off the sensor listener so it gets no further readings, then stops the player and
     * drops the view reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mOrientationListener != null)
            mOrientationListener.disable();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView = null;
        }
    }

    /**
     * Rewind and fast-forward share one case for both layouts, while pause has a separate case per
     * layout because each swaps its own layout's icons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.file_manage_video_back:
                finish();
                break;
            case R.id.file_manage_video_fullsrceen:
                mLocalReplay4LandClickFlag = false;
                // The requested landscape is kept until the device is turned by more than 60°,
                // after which the auto-rotate setting decides the orientation again.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // The old listener is switched off before it is replaced, so only one listener
                // receives sensor readings.
                if (mOrientationListener != null)
                    mOrientationListener.disable();
                // -2 marks the reference angle as unset, and the new listener takes its first
                // reading as the reference.
                mStartRotation = -2;
                // The listener must be built before it can be enabled on the next line.
                startOrientationListener();
                mOrientationListener.enable();
                break;
            case R.id.file_manage_video_slow:
            case R.id.file_manage_video_land_slow:
                // Skips only while not paused. For example, a position of 20000 ms seeks to 15000.
                if (!mPauseFlag)
                    mVideoView.seekTo(mVideoView.getCurrentPosition() - 5000);
                break;
            case R.id.file_manage_video_pause:
                // The toggle follows the player's isPlaying state and keeps mPauseFlag in step.
                // The rewind and forward icons are shown disabled while paused, matching the
                // mPauseFlag check on those buttons.
                if (mVideoView.isPlaying()) {
                    mPauseFlag = true;
                    mVideoView.pause();
                    mLocalReplayPauseImageView.setBackgroundResource(R.mipmap.playback_play);
                    mLocalReplayREWImageView.setBackgroundResource(R.mipmap.playback_rewind_disable);
                    mLocalReplayFFImageView.setBackgroundResource(R.mipmap.playback_forward_disable);
                } else {
                    mPauseFlag = false;
                    mVideoView.start();
                    mLocalReplayPauseImageView.setBackgroundResource(R.mipmap.playback_pause);
                    mLocalReplayREWImageView.setBackgroundResource(R.mipmap.playback_rewind);
                    mLocalReplayFFImageView.setBackgroundResource(R.mipmap.playback_forward);
                }
                break;
            case R.id.file_manage_video_fast:
            case R.id.file_manage_video_land_fast:
                // Jumps 15 s ahead: a position of 20000 ms seeks to 35000.
                if (!mPauseFlag)
                    mVideoView.seekTo(mVideoView.getCurrentPosition() + 15000);
                break;
            case R.id.file_manage_video_land_back:
                mBackClickFlag = true;
                finish();
                break;
            case R.id.file_manage_video_land_pause:
                if (mVideoView.isPlaying()) {
                    mPauseFlag = true;
                    mVideoView.pause();
                    mLocalReplay4LandPauseImageView.setBackgroundResource(R.mipmap.playback_play);
                    mLocalReplay4LandREWImageView.setBackgroundResource(R.mipmap.playback_rewind_disable);
                    mLocalReplay4LandFFImageView.setBackgroundResource(R.mipmap.playback_forward_disable);
                } else {
                    mPauseFlag = false;
                    mVideoView.start();
                    mLocalReplay4LandPauseImageView.setBackgroundResource(R.mipmap.playback_pause);
                    mLocalReplay4LandREWImageView.setBackgroundResource(R.mipmap.playback_rewind);
                    mLocalReplay4LandFFImageView.setBackgroundResource(R.mipmap.playback_forward);
                }
                break;
            case R.id.file_manage_video_land_land2portrait:
                // The portrait request is made first, then setScreenOrientation replaces it with
                // FULL_SENSOR or LOCKED according to the auto-rotate setting.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setScreenOrientation();
                break;
        }
    }

    //初始化视频播放
    public void initVideo() {
        // Uses the layout fields set in initLocalReplay, so it must run after it, as onCreate
        // does.
        mVideoView = (MyVideoView) findViewById(R.id.file_manage_videoView);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In full screen each touch event flips the overlay between shown and hidden.
                if (mFullScreen) {
                    if (mLocalReplay4LandLayout.getVisibility() == View.VISIBLE)
                        mLocalReplay4LandLayout.setVisibility(View.GONE);
                    else
                        mLocalReplay4LandLayout.setVisibility(View.VISIBLE);
                } else {
                    // In portrait each touch shows the quick menu and queues its own hide 3000 ms
                    // later. Earlier queued hides are not removed, so the first one still hides
                    // the menu 3 s after its own touch.
                    mLocalReplayMenuLayout.setVisibility(View.VISIBLE);
                    mLocalReplayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLocalReplayMenuLayout.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
                // Returning false lets the view's own touch handling run as well.
                return false;
            }
        });

        mVideoView.setVideoPath("file://" + CloudEyeAPP.mRoot + "/cloudeye/filemanager/" + mFilePath);
        // Playback starts at once, and onPrepared sets the scaling mode when the player is ready.
        mVideoView.start();
    }

    //初始化回放
    public void initLocalReplay() {
        // Both control sets live in one layout, and the show methods switch between them with
        // visibility. Every button gets this activity as its click listener.
        LogUtils.i("LocalReplay initReplay Begin");

        mLocalReplayBackImageView = (ImageView) findViewById(R.id.file_manage_video_back);
        mLocalReplayTitleLayout = (RelativeLayout) findViewById(R.id.file_manage_video_headlayout);
        mLocalReplayMenuLayout = (LinearLayout) findViewById(R.id.file_manage_video_sz);
        mLocalReplayMidLayout = (LinearLayout) findViewById(R.id.file_manage_video_midlayout);
        mLocalReplayBottomLayout = (LinearLayout) findViewById(R.id.file_manage_video_bottomlayout);
        mTimeTextView = (TextView) findViewById(R.id.file_manage_video_txttime);
        mDateTextView = (TextView) findViewById(R.id.file_manage_video_date);
        mScalableTimebarView = (ScalableTimebarView) findViewById(R.id.file_manage_video_bar);
        mLocalReplayFFImageView = (ImageView) findViewById(R.id.file_manage_video_fast);
        mLocalReplayREWImageView = (ImageView) findViewById(R.id.file_manage_video_slow);
        mLocalReplayPauseImageView = (ImageView) findViewById(R.id.file_manage_video_pause);
        mLocalReplaySoundImageView = (ImageView) findViewById(R.id.file_manage_video_sound);
        mThumImageView = (ImageView) findViewById(R.id.file_manage_video_suo);
        mLocalReplayCaptureImageView = (ImageView) findViewById(R.id.file_manage_video_zx);
        mLocalReplay2LandImageView = (ImageView) findViewById(R.id.file_manage_video_fullsrceen);
        mBottom1ImageView = (ImageView) findViewById(R.id.file_manage_video_bottom);

        mLocalReplay4LandLayout = (RelativeLayout) findViewById(R.id.file_manage_video_land_cover);
        mLocalReplay4LandBackImageView = (ImageView) findViewById(R.id.file_manage_video_land_back);
        mLocalReplay4Land2PorImageView = (ImageView) findViewById(R.id.file_manage_video_land_land2portrait);
        mLandTimeTextView = (TextView) findViewById(R.id.file_manage_video_land_txttime);
        mLandDateTextView = (TextView) findViewById(R.id.file_manage_video_land_date);
        mLandScalableTimebarView = (ScalableTimebarView) findViewById(R.id.file_manage_video_land_bar);
        mLocalReplay4LandFFImageView = (ImageView) findViewById(R.id.file_manage_video_land_fast);
        mLocalReplay4LandREWImageView = (ImageView) findViewById(R.id.file_manage_video_land_slow);
        mLocalReplay4LandPauseImageView = (ImageView) findViewById(R.id.file_manage_video_land_pause);
        mLocalReplay4LandSoundImageView = (ImageView) findViewById(R.id.file_manage_video_land_sound);
        mLocalReplay4LandCaptureImageView = (ImageView) findViewById(R.id.file_manage_video_land_zx);

        mLocalReplayFFImageView.setOnClickListener(this);
        mLocalReplayREWImageView.setOnClickListener(this);
        mLocalReplayPauseImageView.setOnClickListener(this);
        mLocalReplaySoundImageView.setOnClickListener(this);
        mLocalReplayBackImageView.setOnClickListener(this);
        mLocalReplayCaptureImageView.setOnClickListener(this);
        mLocalReplay4LandBackImageView.setOnClickListener(this);
        mLocalReplay4Land2PorImageView.setOnClickListener(this);
        mLocalReplay4LandFFImageView.setOnClickListener(this);
        mLocalReplay4LandREWImageView.setOnClickListener(this);
        mLocalReplay4LandPauseImageView.setOnClickListener(this);
        mLocalReplay4LandSoundImageView.setOnClickListener(this);
        mLocalReplay2LandImageView.setOnClickListener(this);
        mLocalReplay4LandCaptureImageView.setOnClickListener(this);
        LogUtils.i("LocalReplay initReplay End");
    }

    //竖屏场景
    public void showLocalReplay4Portrait() {
        LogUtils.i("LocalReplay showReplay4Portrait Begin");
        // mFullScreen decides which bar the tick handler updates and what a touch on the video
        // does.
        mFullScreen = false;
        mLocalReplayTitleLayout.setVisibility(View.VISIBLE);
        mLocalReplayMidLayout.setVisibility(View.VISIBLE);
        mLocalReplayBottomLayout.setVisibility(View.VISIBLE);
        mLocalReplay4LandLayout.setVisibility(View.GONE);
        // The icons are rebuilt from mPauseFlag, so a rotation keeps the paused or playing look.
        if (mPauseFlag) {
            mLocalReplayPauseImageView.setBackgroundResource(R.mipmap.playback_play);
            mLocalReplayREWImageView.setBackgroundResource(R.mipmap.playback_rewind_disable);
            mLocalReplayFFImageView.setBackgroundResource(R.mipmap.playback_forward_disable);
        } else {
            mLocalReplayPauseImageView.setBackgroundResource(R.mipmap.playback_pause);
            mLocalReplayREWImageView.setBackgroundResource(R.mipmap.playback_rewind);
            mLocalReplayFFImageView.setBackgroundResource(R.mipmap.playback_forward);
        }
        if (mEnterHomeKeyFlag) {
            mEnterHomeKeyFlag = false;
        }

        // Each portrait setup appends one segment to the list it shares with the landscape bar.
        // The landscape setup appends none.
        initScalableTimeBar4Portrait(mString4BeginTime, mString4EndTime, mString4CurTime);

        if (!TextUtils.isEmpty(mString4BeginTime)) {
            // The last three characters are dropped before parsing, and the raw zone offset is
            // subtracted before local formatting. With an offset of +8 h, format(t − 8 h) in local
            // time reads as t would in UTC, ignoring daylight saving.
            mTimeTextView.setText(mTimeFormat.format(AppUtil.getMillisFromDate(mString4BeginTime.substring(0, mString4BeginTime.length() - 3)) - timeZone.getRawOffset()));
            mDateTextView.setText(mDateFormat.format(AppUtil.getMillisFromDate(mString4BeginTime.substring(0, mString4BeginTime.length() - 3)) - timeZone.getRawOffset()));
        } else {
            // With no begin time the labels show the current local time, with no offset
            // subtracted.
            mTimeTextView.setText(mTimeFormat.format(System.currentTimeMillis()));
            mDateTextView.setText(mDateFormat.format(System.currentTimeMillis()));
        }

        LogUtils.i("LocalReplay showReplay4Portrait End");
    }

    //全屏场景
    public void showLocalReplay4Landscape() {
        LogUtils.i("LocalReplay showReplay4Land Begin");
        // Also hides the portrait quick menu, which a portrait touch may have left showing.
        mFullScreen = true;
        mLocalReplayTitleLayout.setVisibility(View.GONE);
        mLocalReplayMenuLayout.setVisibility(View.GONE);
        mLocalReplayMidLayout.setVisibility(View.GONE);
        mLocalReplayBottomLayout.setVisibility(View.GONE);
        mLocalReplay4LandLayout.setVisibility(View.VISIBLE);
        if (mPauseFlag) {
            mLocalReplay4LandPauseImageView.setBackgroundResource(R.mipmap.playback_play);
            mLocalReplay4LandREWImageView.setBackgroundResource(R.mipmap.playback_rewind_disable);
            mLocalReplay4LandFFImageView.setBackgroundResource(R.mipmap.playback_forward_disable);
        } else {
            mLocalReplay4LandPauseImageView.setBackgroundResource(R.mipmap.playback_pause);
            mLocalReplay4LandREWImageView.setBackgroundResource(R.mipmap.playback_rewind);
            mLocalReplay4LandFFImageView.setBackgroundResource(R.mipmap.playback_forward);
        }

        if (mEnterHomeKeyFlag) {
            mEnterHomeKeyFlag = false;
        }

        // Uses the same shared segment list the portrait setup filled.
        initScalableTimeBar4Landscape(mString4BeginTime, mString4EndTime, mString4CurTime);

        if (!TextUtils.isEmpty(mString4BeginTime)) {
            mLandTimeTextView.setText(mTimeFormat.format(AppUtil.getMillisFromDate(mString4BeginTime.substring(0, mString4BeginTime.length() - 3)) - timeZone.getRawOffset()));
            mLandDateTextView.setText(mDateFormat.format(AppUtil.getMillisFromDate(mString4BeginTime.substring(0, mString4BeginTime.length() - 3)) - timeZone.getRawOffset()));
        } else {
            mLandTimeTextView.setText(mTimeFormat.format(System.currentTimeMillis()));
            mLandDateTextView.setText(mDateFormat.format(System.currentTimeMillis()));
        }

        LogUtils.i("LocalReplay showReplay4Land End");
    }

    //方向监听
    private final void startOrientationListener() {
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                // The first reading after the -2 marker becomes the reference angle.
                if (mStartRotation == -2) {
                    mStartRotation = rotation;
                }
                // delta is the shorter way round the circle. For reference 350 and reading 20, the
                // raw difference is 330, which becomes 30, so nothing happens. For reading 60 it
                // is 290, which becomes 70 and passes the 60 check.
                int delta = 0;
                if (mStartRotation >= rotation)
                    delta = mStartRotation - rotation;
                else
                    delta = rotation - mStartRotation;
                if (delta > 180)
                    delta = 360 - delta;
                // After a turn of more than 60° from the reference, the auto-rotate setting takes
                // over the orientation and the listener switches itself off, so this happens once.
                if (delta > 60) {
                    setScreenOrientation();
                    // Turning the listener off inside its own callback stops any further readings
                    // until the next full-screen tap.
                    disable();
                }
            }
        };
    }

    /**
     * With no time strings the range is today from 00:00:00 to 23:59:59, local wall clock minus
     * the raw zone offset. setSeconds does not clear milliseconds, so both ends keep the current
     * millisecond.
     */
    private void initScalableTimeBar4Portrait(String begintime, String endtime, String curtime) {
        Date date4Begin = new Date(System.currentTimeMillis());
        Date date4End = new Date(System.currentTimeMillis());
        Date date4Cur = new Date(System.currentTimeMillis());

        date4Begin.setHours(0);
        date4Begin.setMinutes(0);
        date4Begin.setSeconds(0);

        date4End.setHours(23);
        date4End.setMinutes(59);
        date4End.setSeconds(59);


        long beginTime = 0;
        long endTime = 0;
        long curTime = 0;
        //是否初始化起始时间或结束时间
        if (TextUtils.isEmpty(begintime) || TextUtils.isEmpty(endtime) || TextUtils.isEmpty(curtime)) {

            beginTime = date4Begin.getTime() - timeZone.getRawOffset();
            endTime = date4End.getTime() - timeZone.getRawOffset();
            curTime = date4Cur.getTime() - timeZone.getRawOffset();

        } else {
            // The last three characters are cut off before parsing, so each extra time string must
            // carry a three-character tail after the part that getMillisFromDate reads.
            beginTime = AppUtil.getMillisFromDate(begintime.substring(0, begintime.length() - 3));
            endTime = AppUtil.getMillisFromDate(endtime.substring(0, endtime.length() - 3));
            curTime = AppUtil.getMillisFromDate(curtime.substring(0, curtime.length() - 3));

        }

        // The video is placed on this range, and the tick handler and seek math read its left edge
        // as file position 0.
        mScalableTimebarView.initTimebarLengthAndPosition(beginTime, endTime, curTime);

        // One segment spans the whole range.
        RecordDataExistTimeSegment recordDataExistTimeSegment = new RecordDataExistTimeSegment(beginTime, endTime, 0);
        recordDataExistTimeSegments.add(recordDataExistTimeSegment);

        mScalableTimebarView.setRecordDataExistTimeClipsList(recordDataExistTimeSegments);
        // Dragging is allowed, and it is the only way the seek callbacks below are reached.
        mScalableTimebarView.setBanDragFlag(false);
        mScalableTimebarView.invalidate();

        mScalableTimebarView.setOnBarMoveListener(new ScalableTimebarView.OnBarMoveListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onBarMove(long screenLeftTime, long screenRightTime, long currentTime) {
                // Records the dragged time, so the tick handler drops readings until playback
                // passes it. The labels are formatted without the offset shift used at setup.
                mCurTimeMSec = currentTime;
                mTimeTextView.setText(mTimeFormat.format(currentTime));
                mDateTextView.setText(mDateFormat.format(currentTime));
                // Stops the ticker so its updates cannot move the cursor during the drag; this
                // waits for the loop to exit.
                stopTimeThread();

            }

            @Override
            public void OnBarMoveFinish(long screenLeftTime, long screenRightTime, long currentTime) {
                //播放拖动时间后的视频文件
                if (currentTime < mScalableTimebarView.getMostRightTimeInMillisecond()) {
                    mVideoView.seekTo((int) (currentTime - mScalableTimebarView.getMostLeftTimeInMillisecond()));
                    startTimeThread();
                }

            }
        });
        mScalableTimebarView.setOnBarScaledListener(new ScalableTimebarView.OnBarScaledListener() {

            @Override
            public void onBarScaled(long screenLeftTime, long screenRightTime, long currentTime) {
                // Portrait scaling also moves the drop threshold used by the tick handler.
                mCurTimeMSec = currentTime;
            }

            @Override
            public void onBarScaleFinish(long mostLeftTime, long mostRightTime, long currentTime) {


            }
        });

    }

    /**
     * Same setup as the portrait bar, except that no segment is appended and scaling does not
     * change mCurTimeMSec.
     */
    private void initScalableTimeBar4Landscape(String begintime, String endtime, String curtime) {
        Date date4Begin = new Date(System.currentTimeMillis());
        Date date4End = new Date(System.currentTimeMillis());
        Date date4Cur = new Date(System.currentTimeMillis());

        date4Begin.setHours(0);
        date4Begin.setMinutes(0);
        date4Begin.setSeconds(0);

        date4End.setHours(23);
        date4End.setMinutes(59);
        date4End.setSeconds(59);

        long beginTime = 0;
        long endTime = 0;
        long curTime = 0;
        //是否初始化起始时间或结束时间
        if (TextUtils.isEmpty(begintime) || TextUtils.isEmpty(endtime) || TextUtils.isEmpty(curtime)) {

            beginTime = date4Begin.getTime() - timeZone.getRawOffset();
            endTime = date4End.getTime() - timeZone.getRawOffset();
            curTime = date4Cur.getTime() - timeZone.getRawOffset();
        } else {
            beginTime = AppUtil.getMillisFromDate(begintime.substring(0, begintime.length() - 3));
            endTime = AppUtil.getMillisFromDate(endtime.substring(0, endtime.length() - 3));
            curTime = AppUtil.getMillisFromDate(curtime.substring(0, curtime.length() - 3));

        }
        // Rebuilt from the extras, or from today, on every landscape setup, so the bar shows the
        // same range as the portrait one.
        mLandScalableTimebarView.initTimebarLengthAndPosition(beginTime, endTime, curTime);
        mLandScalableTimebarView.setRecordDataExistTimeClipsList(recordDataExistTimeSegments);
        mLandScalableTimebarView.setBanDragFlag(false);
        mLandScalableTimebarView.invalidate();
        mLandScalableTimebarView.setOnBarMoveListener(new ScalableTimebarView.OnBarMoveListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onBarMove(long screenLeftTime, long screenRightTime, long currentTime) {
                // Works like the portrait drag: it records the threshold, updates the landscape
                // labels and waits for the ticker to stop.
                mCurTimeMSec = currentTime;
                mLandTimeTextView.setText(mTimeFormat.format(currentTime));
                mLandDateTextView.setText(mDateFormat.format(currentTime));
                stopTimeThread();
            }

            @Override
            public void OnBarMoveFinish(long screenLeftTime, long screenRightTime, long currentTime) {
                //播放拖动时间后的视频文件
                if (currentTime < mLandScalableTimebarView.getMostRightTimeInMillisecond()) {
                    mVideoView.seekTo((int) (currentTime - mLandScalableTimebarView.getMostLeftTimeInMillisecond()));
                    startTimeThread();
                }

            }
        });

        mLandScalableTimebarView.setOnBarScaledListener(new ScalableTimebarView.OnBarScaledListener() {

            @Override
            public void onBarScaled(long screenLeftTime, long screenRightTime, long currentTime) {

            }

            @Override
            public void onBarScaleFinish(long mostLeftTime, long mostRightTime, long currentTime) {


            }
        });
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Scales the video to fill the view and crops whatever overflows, instead of letting it
        // letterbox.
        mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Both control sets switch to the paused look, so either layout shown later matches. The
        // next pause tap restarts through start(), because isPlaying is then false.
        mPauseFlag = true;
        mLocalReplayPauseImageView.setBackgroundResource(R.mipmap.playback_play);
        mLocalReplayREWImageView.setBackgroundResource(R.mipmap.playback_rewind_disable);
        mLocalReplayFFImageView.setBackgroundResource(R.mipmap.playback_forward_disable);

        mLocalReplay4LandPauseImageView.setBackgroundResource(R.mipmap.playback_play);
        mLocalReplay4LandREWImageView.setBackgroundResource(R.mipmap.playback_rewind_disable);
        mLocalReplay4LandFFImageView.setBackgroundResource(R.mipmap.playback_forward_disable);
    }

    //开启线程
    public void startTimeThread() {
        // Only one ticker at a time. Both flags are set before start(), so the loop's first check
        // passes and stopTimeThread does not see a stale exit flag.
        if (mTimeThread == null) {
            mTimeThreadFlag = true;
            mTimeThreadExitFlag = false;
            mTimeThread = new TimeThread();
            mTimeThread.start();
        }
    }

    //停止线程
    public void stopTimeThread() {
        if (mTimeThread != null) {
            // Clearing the flag lets the loop end after its current sleep, and the wait below
            // checks every 40 ms for the exit flag.
            mTimeThreadFlag = false;

            while (mTimeThreadExitFlag != true) {
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Leaves both flags idle and drops the thread, so the next startTimeThread builds a
            // new one.
            mTimeThreadFlag = false;
            mTimeThreadExitFlag = true;
            mTimeThread = null;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Read from the resources, which already reflect the new configuration after super.
        final int nCurOrientation = getResources().getConfiguration().orientation;
        if (nCurOrientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtils.i("Change Portrait");
            ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
            layoutParams.width = ScreenUtil.getSrceenWidth(this);
            // In portrait the video takes 4/11 of the screen height. Multiplying first keeps
            // integer precision: 2200 × 4 = 8800, and 8800 / 11 = 800.
            layoutParams.height = ScreenUtil.getSrceenHeightv2(this) * 4 / 11;

            mVideoView.setLayoutParams(layoutParams);
            showLocalReplay4Portrait();

        } else if (nCurOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtils.i("Change Landscape");
            ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
            layoutParams.width = ScreenUtil.getSrceenWidth(this);
            // In landscape the video takes the full screen height.
            layoutParams.height = ScreenUtil.getSrceenHeightv2(this);

            mVideoView.setLayoutParams(layoutParams);
            showLocalReplay4Landscape();
        }
    }

    private void setScreenOrientation() {
        try {
            // 1 means auto-rotate is on. If the setting is missing, the exception is caught and
            // the requested orientation stays as it was.
            int rotationSetting = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);

            if (rotationSetting == 1) {
                //如果受自动转屏控制
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                // 如果控制键关闭，则锁定当前方向
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }


}
