/*
 * Plays a camera video stream on a SurfaceView. Callers push packets through inputPacket into a
 * bounded queue, and PlayVideoThread drains that queue. The thread parses each packet's header and
 * body, then hands the payload either to a MediaCodec decoder that renders straight onto the
 * view's Surface (Decode and startDecoder) or to FFmpegAPI. It paces itself from the frame timing
 * it reads, and along the way each frame can be written to a record file, kept for a JPEG capture,
 * or saved now and then as a preload picture. Work the thread must not do itself (the preload
 * image, the record icon, toasts and the five-dot loading animation) is sent as VideoPlayHandler
 * messages, and onDraw paints those bitmaps and dots over the video. Touch handling drags, pinches
 * and double-tap zooms by laying the view out again inside its parent, and horizontal swipes send
 * broadcasts; startThread must be paired with stopThread, which blocks until the thread has exited
 * and then tears down the decoder and the queue.
 */
package com.ml.cloudEye4AIPlusEN.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.RealPlayPacket;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.p2p.cloudclientsdk.FFmpegAPI;
import com.p2p.cloudclientsdk.VideoRecordAPI;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements SurfaceHolder.Callback only to track the Surface: it is taken in surfaceCreated and
 * cleared in surfaceDestroyed, and both decode paths check it before they use it.
 */
public class VideoPlayUtil extends SurfaceView implements SurfaceHolder.Callback {

    private static final int MODE_DRAG = 1;//表示是拖动模式
    private static final int MODE_ZOOM = 2;//缩放模式
    /**
     * Static, so every instance shares the last value written by a constructor; onTouchMove moves
     * the view only once a finger has travelled at least this many pixels since the last applied
     * move.
     */
    private static float mTouchSlop = 0f;//判断滑动的阀值
    private View mView; //当前的view
    private Context mContext = null;
    private Surface mSurface = null;
    private SurfaceHolder mSurfaceHolder = null;
    private MediaCodec mMediaCodecv1 = null;
    private MediaFormat mMediaFormatv1 = null;
    private MediaCodec.BufferInfo mBufferInfov1 = null;
    private PlayVideoThread mPlayVideoThread = null;
    /**
     * Frame number of the last frame accepted for decoding. A following frame must be exactly one
     * higher unless its type is 1, 3, 13, 17 or 19; otherwise it is dropped and decoding waits for
     * such a frame.
     */
    private int mPreFrameNo = 0;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int mVideoCodecId = 0;
    /**
     * Queue length kept by hand under mLock4VideoDataCache beside the ConcurrentLinkedQueue, whose
     * size() walks the whole queue. inputPacket compares it with mVideoDataCacheMaxNum, the thread
     * decrements it on each poll, and the thread reads it for catch-up pacing.
     */
    private int mVideoDataCacheSize = 0;
    private int mVideoDataCacheMaxNum = 0;
    /**
     * Playback speed used in the thread's pacing. 0 is normal, values below 2 scale the frame
     * interval by 2 to the power of minus mSpeed, and 2 or more give a fixed interval and make
     * datatype 4 packets decode only frames of type 1, 3, 13, 17 or 19. stopDecoder resets it to
     * 0.
     */
    private int mSpeed = 0;
    private int mPlayNo = 0;
    /**
     * Starts at 65535, and both Decode and the FFmpeg path refuse every frame while the channel
     * still has that value, so setChannel must be called before anything is shown. The channel
     * also goes into record and capture file names.
     */
    private int mChannel = 65535;
    private int mStreamType = 0;

    private int mVideoCodecId4WriteFile = 0;
    private int mVideoWidth4WriteFile = 0;
    private int mVideoHeight4WriteFile = 0;

    private int mBorderColor = 0;

    /**
     * Set only through setRect. These decide where onDraw places the record icon and the loading
     * circle, and how handler message 23 scales the preview picture; the preview is skipped while
     * either value is 0.
     */
    private int mWidth4Window = 0;
    private int mHeight4Window = 0;

    /**
     * Record rollover limit in milliseconds, converted from minutes in setRecord. 0 means no
     * time-based rollover. mCurRecordTime holds the wall-clock time at which the current file was
     * opened.
     */
    private long mMaxRecordTime = 0;
    private long mCurRecordTime = 0;
    private long mFrameTimeMSec = 0;
    /**
     * Native file handle from VideoRecordAPI.CreateFile. 0 means no record file is open. It is
     * read and changed only while mLock4WriteFile is held.
     */
    private long mFileHandle = 0;
    private long BUFFER_TIMEOUT = 10000; // 10ms

    private boolean mPause = false;
    /**
     * mVideoThreadFlag keeps PlayVideoThread's loop running. mVideoThreadExitFlag is set to true
     * by the thread only as the last step of run(), and stopThread polls it to know when the
     * thread is gone.
     */
    private volatile boolean mVideoThreadFlag = false;
    private volatile boolean mVideoThreadExitFlag = true;
    /**
     * False until a frame of type 1, 3, 13, 17 or 19 has been accepted. While it is false all
     * other frames are dropped; it is cleared again whenever a gap in frame numbers is found or
     * the decoder has no free input buffer.
     */
    private boolean mFirstIFrameFlag = false;
    private boolean mCaptureJpegFlag = false;
    private boolean mCaptureBmpFlag = false;
    private boolean mRecordFlag = false;
    private boolean mPlayAudioFlag = false;
    private boolean mTalkFlag = false;
    private boolean mEnableProgressBarFlag = false;
    private boolean mDisableProgressBarFlag = false;
    /**
     * Set when the first decoded picture appears, which also sends handler message 24 once to stop
     * the loading dots and drop the preview bitmap. Callers reset it with
     * setFirstReceiveStreamFlag(false) to get that signal again.
     */
    private boolean mFirstReceiveStreamFlag = false;
    private boolean mShowRecordBitMapFlag = false;
    private boolean mHideRecordBitMapFlag = false;

    private String mString4Jpeg = "";
    private String mString4Record = "";

    /**
     * Fair locks. mLock4WriteFile guards the record file state, the capture flags and mBmpBitmap.
     * The two bitmap locks guard mPreViewBitmap and mRecordBitmap, which handler messages replace
     * or recycle while onDraw reads them.
     */
    private ReentrantLock mLock4Surface = new ReentrantLock(true);
    private ReentrantLock mLock4WriteFile = new ReentrantLock(true);
    private ReentrantLock mLock4PreViewBitmap = new ReentrantLock(true);
    private ReentrantLock mLock4RecordBitmap = new ReentrantLock(true);
    /**
     * Packets are queued by reference, not copied, so a caller must not reuse a RealPlayPacket
     * after inputPacket accepts it.
     */
    private ConcurrentLinkedQueue<RealPlayPacket> mVideoDataCache = new ConcurrentLinkedQueue<>();

    private ReentrantLock mLock4VideoDataCache = new ReentrantLock(true);
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs the view. Messages sent from PlayVideoThread therefore run their bitmap, toast
     * and animation work on that thread.
     */
    private VideoPlayHandler mVideoPlayHandler = new VideoPlayHandler();
    private Bitmap mBmpBitmap = null;
    private Bitmap mPreViewBitmap = null;
    private Bitmap mRecordBitmap = null;
    private Paint mPaint = null;
    private GestureDetector mGestureDetector = null;
    private ScaleGestureDetector mScaleGestureDetector = null;

    private int mScreenHeight = 0;
    private int mScreenWidth = 0;
    private int mMode = 0; //用于识别当前是单点还是多点触摸
    private int start_Top = -1;
    private int start_Right = -1;
    private int start_Left = -1;
    private int start_Bottom = -1;
    private int mView_Width = 0;//当前view的宽度
    private int mView_Height = 0;//当前view的高度
    private int mInitViewWidth = 0;
    private int mInitViewHeight = 0;
    private int mDistanceX = 0;
    private int mDistanceY = 0;
    private boolean mControl_Vertical = false;
    private boolean mControl_Horizal = false;
    /**
     * Step size for double-tap zoom. Each step moves the edges by a total of height × 0.30 / 5,
     * i.e. 6% of the current height.
     */
    private float mRatio = 0.30f;

    float mStart_x = 0;
    float mStart_y = 0;
    private boolean mMultipointFlag = false;

    /**
     * Current points on the circle path for the five loading dots. Each is filled by its
     * ValueAnimator through PathMeasure.getPosTan and drawn by onDraw.
     */
    private float mCurrentPositionOne[] = new float[2];//用于记录各个状态值的坐标
    private float mCurrentPositionTwo[] = new float[2];
    private float mCurrentPositionThree[] = new float[2];
    private float mCurrentPositionFour[] = new float[2];
    private float mCurrentPositionFive[] = new float[2];

    private Path rotationPath;
    private PathMeasure pathMeasure;
    private ValueAnimator valueAnimatorOne = null;
    private ValueAnimator valueAnimatorTwo = null;
    private ValueAnimator valueAnimatorThree = null;
    private ValueAnimator valueAnimatorFour = null;
    private ValueAnimator valueAnimatorFive = null;
    private int start_x, start_y;
    private int current_x, current_y;
    /**
     * Loading-animation state machine: -1 before the first round, 0 after handler message 865 has
     * started the animators, 1 after onDraw has posted the next round 1600 ms later.
     */
    private int currentStatus = -1;
    private Paint circlePaintOne;
    /**
     * False after stopAnimate. startAnimate uses it to know that currentStatus and the dot paint
     * must be reset before the animation can run again.
     */
    private boolean animateOrNot = true;
    private boolean mCircleFlag = false;
    /**
     * Time at which startAnimate was last called. PlayVideoThread sends message 24 to hide the
     * animation once more than 7 seconds have passed with mCircleFlag still set.
     */
    private long mCircleTime = 0l;
    /**
     * Starts true. startDecoder clears it except on a Samsung device with a non-AVC codec, the one
     * case where no csd buffers are set. While it is true, Decode flags each input buffer from the
     * NAL type of the payload.
     */
    private boolean mSamsung = true;//是否是三星手机
    /**
     * Parent size given through setFatherW_H. Drag, pinch and double-tap zoom act only when the
     * parent is at least as wide as the screen, and they clamp the view's edges against these
     * sizes.
     */
    private int mFatherView_W, mFatherView_H;

    public VideoPlayUtil(Context context) {
        super(context);
        LogUtils.i("1 VideoSurfaceView begin");
        mContext = context;
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        // Fixes the Surface buffer at 1920×1080 whatever the view's size, so the decoder always
        // renders into that buffer and the system scales it to the view.
        mSurfaceHolder.setFixedSize(1920, 1080);
        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The queue accepts at most 25 packets; inputPacket returns false beyond that.
        mVideoDataCacheMaxNum = 25;
        mVideoDataCacheSize = 0;
        mSpeed = 0;
        mPlayVideoThread = null;
        mPause = false;
        mVideoThreadFlag = false;
        mVideoThreadExitFlag = true;

        // A non-zero colour makes onDraw stroke a rounded border around the view;
        // setBorderColor(0) turns the border off.
        mBorderColor = getResources().getColor(R.color.lan_s);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setAntiAlias(true);
        LogUtils.i("1 VideoSurfaceView end");
        mTouchSlop = ViewConfiguration.getTouchSlop();
        setFocusable(true);//能够获得焦点
        setClickable(true);
        setLongClickable(true);
        mView = this;
        // The screen size is cached here and refreshed in setFatherW_H, which should be called
        // again after rotation so that drag and zoom clamp against the current width.
        mScreenHeight = ScreenUtil.getSrceenHeightv2(getContext());
        mScreenWidth = ScreenUtil.getSrceenWidth(getContext());
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), new simpleScaleGestueListener());
        mGestureDetector = new GestureDetector(new simpleGestureListener());
    }

    /**
     * Inflation constructor with the same setup as the one above; any change to initialisation
     * must be made in both.
     */
    public VideoPlayUtil(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogUtils.i("2 VideoSurfaceView begin");
        mContext = context;
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setFixedSize(1920, 1080);
        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mVideoDataCacheMaxNum = 25;
        mVideoDataCacheSize = 0;
        mSpeed = 0;
        mPlayVideoThread = null;
        mPause = false;
        mVideoThreadFlag = false;
        mVideoThreadExitFlag = true;

        mBorderColor = getResources().getColor(R.color.lan_s);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setAntiAlias(true);
        LogUtils.i("2 VideoSurfaceView end");
        mTouchSlop = ViewConfiguration.getTouchSlop();
        setFocusable(true);//能够获得焦点
        setClickable(true);
        setLongClickable(true);
        mView = this;
        mScreenHeight = ScreenUtil.getSrceenHeightv2(getContext());
        mScreenWidth = ScreenUtil.getSrceenWidth(getContext());
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), new simpleScaleGestueListener());
        mGestureDetector = new GestureDetector(new simpleGestureListener());

    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        LogUtils.i("surfaceCreate begin");

        // A SurfaceView skips onDraw by default. Clearing willNotDraw lets onDraw paint the
        // preview, the record icon, the border and the loading dots.
        setWillNotDraw(false);
        // The decoder is configured with this Surface and FFmpegAPI draws into it, so startDecoder
        // fails and the FFmpeg path skips frames until this callback has run.
        mSurface = arg0.getSurface();

        LogUtils.i("surfaceCreate end");
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
        LogUtils.i("surfaceChanged begin");

        LogUtils.i("surfaceChanged end");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        LogUtils.i("surfaceDestroyed begin");

        // Clearing the reference makes both decode paths stop using the destroyed Surface.
        mSurface = null;
        LogUtils.i("surfaceDestroyed end");
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Draw order sets the layering: record icon first, then the preview picture on top of it
        // at 0,0, then the border and the dots. The icon sits 10 px from the right and 15 px from
        // the bottom of the setRect size; with a 640×360 window and a 40×20 icon it is drawn at
        // (590, 325).
        mLock4RecordBitmap.lock();
        if (mRecordBitmap != null) {
            canvas.drawBitmap(mRecordBitmap, mWidth4Window - mRecordBitmap.getWidth() - 10, mHeight4Window - mRecordBitmap.getHeight() - 15, mPaint);
        }
        mLock4RecordBitmap.unlock();

        mLock4PreViewBitmap.lock();
        if (mPreViewBitmap != null) {
            canvas.drawBitmap(mPreViewBitmap, 0, 0, mPaint);
        }
        mLock4PreViewBitmap.unlock();

        if (mBorderColor != 0) {
            mPaint.setColor(mBorderColor);
            int w = getWidth();
            int h = getHeight();
            // Inset by 2 px so the 2 px stroke of the rounded rectangle stays inside the view.
            RectF r = new RectF(2, 2, w - 2, h - 2);
            canvas.drawRoundRect(r, 5, 5, mPaint);
        }
        // Builds a closed loop of four cubic segments through the points 40 px above, right of,
        // below and left of the window centre. PathMeasure is rebuilt on every draw, and the
        // animators read it through the field, so the dots follow this path.
        if (mCircleFlag) {
            rotationPath.moveTo(mWidth4Window / 2, mHeight4Window / 2 - 40);
            // 右半圆
            rotationPath.cubicTo(mWidth4Window / 2, mHeight4Window / 2 - 40,
                    mWidth4Window / 2 + 40, mHeight4Window / 2 - 40,
                    mWidth4Window / 2 + 40, mHeight4Window / 2);
            rotationPath.cubicTo(mWidth4Window / 2 + 40, mHeight4Window / 2,
                    mWidth4Window / 2 + 40, mHeight4Window / 2 + 40,
                    mWidth4Window / 2, mHeight4Window / 2 + 40);
            // 左半圆
            rotationPath.cubicTo(mWidth4Window / 2, mHeight4Window / 2 + 40,
                    mWidth4Window / 2 - 40, mHeight4Window / 2 + 40,
                    mWidth4Window / 2 - 40, mHeight4Window / 2);
            rotationPath.cubicTo(mWidth4Window / 2 - 40, mHeight4Window / 2,
                    mWidth4Window / 2 - 40, mHeight4Window / 2 - 40,
                    mWidth4Window / 2, mHeight4Window / 2 - 40);
            rotationPath.close();
            pathMeasure = new PathMeasure(rotationPath, false);
            // Five dots with shrinking radii (10, 9, 7, 5, 3). Their animators run for 800 to 1600
            // ms with deceleration, so the smaller dots lag behind the larger one.
            canvas.drawCircle(mCurrentPositionOne[0], mCurrentPositionOne[1], 10, circlePaintOne);
            canvas.drawCircle(mCurrentPositionTwo[0], mCurrentPositionTwo[1], 9, circlePaintOne);
            canvas.drawCircle(mCurrentPositionThree[0], mCurrentPositionThree[1], 7, circlePaintOne);
            canvas.drawCircle(mCurrentPositionFour[0], mCurrentPositionFour[1], 5, circlePaintOne);
            canvas.drawCircle(mCurrentPositionFive[0], mCurrentPositionFive[1], 3, circlePaintOne);
            // On the first draw after startAnimate, message 865 starts the animators and sets
            // currentStatus to 0.
            if (currentStatus == -1) {
                Message message = new Message();
                message.what = 865;
                mVideoPlayHandler.sendMessage(message);
            }
            // When a round has started, the next one is posted 1600 ms later, the longest animator
            // duration, so it begins once the slowest dot has finished. Message 865 then sets
            // currentStatus back to 0 and the next draw posts again; the loop ends when
            // stopAnimate clears animateOrNot and removes this runnable.
            if (animateOrNot) {
                if (currentStatus == 0) {
                    currentStatus = 1;
                    mVideoPlayHandler.postDelayed(runnable, 1600);
                }
            }
        }
        super.onDraw(canvas);
    }

    //handler的主线程循环，完成圆圈的五个动画
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 865;
            mVideoPlayHandler.sendMessage(message);
        }
    };

    /**
     * Rotates a bitmap about its own centre and then offsets it. The matrix moves the centre to
     * the origin, rotates, and moves it back plus (moveX, moveY). For a 100×50 bitmap with angle
     * 90 and move (10, 20), the bitmap turns about its centre and its unrotated frame would start
     * at (10, 20).
     */
    private void drawRotateBitmap(Canvas canvas, Paint paint, Bitmap bitmap, float angle, float moveX, float moveY) {
        Matrix matrix = new Matrix();

        //把图片的中心移到原点
        int offsetX = bitmap.getWidth() / 2;
        int offsetY = bitmap.getHeight() / 2;
        matrix.postTranslate(-offsetX, -offsetY);

        //根据原点旋转图片
        matrix.postRotate(angle);

        //将图片平移到目标位置
        matrix.postTranslate(offsetX + moveX, offsetY + moveY);

        canvas.drawBitmap(bitmap, matrix, paint);
    }

    /**
     * Creates and starts the MediaCodec decoder from the first frame's data. It returns false when
     * the codec config cannot be parsed, when there is no Surface, or when MediaCodec throws; on
     * success it records codec, size and a fresh frame counter, which Decode compares against on
     * every frame to detect a format change.
     */
    private boolean startDecoder(int aVideoCodecId, int aWidth,
                                 int aHeight, byte[] h264_data, int len) {

        // Lengths start at the 512-byte buffer capacity. After the Parse calls the code treats
        // element 0 as the NAL length, rejecting zero or less and trimming the arrays to it.
        int sps_len[] = new int[1];
        int pps_len[] = new int[1];
        sps_len[0] = 512;
        pps_len[0] = 512;
        byte sps_nalu[] = new byte[512];
        byte pps_nalu[] = new byte[512];
        String mineType = "video/avc";
        if (h264_data == null) {
            return false;
        }

        // Codec ids 1, 3, 4, 8 and 9 map to AVC, and 16 maps to HEVC, each with SPS and PPS parsed
        // from the frame. Id 2 maps to MJPEG and any other id to MPEG-4; for those two the lengths
        // stay at 512, so the check below passes and 512-byte buffers are kept.
        switch (aVideoCodecId) {
            case 1:
            case 3:
            case 4:
            case 8:
            case 9:
                mineType = "video/avc";
                //使用h264编解码
                CloudEyeAPI.ParseSPS(h264_data, len, sps_nalu,
                        sps_len);
                CloudEyeAPI.ParsePPS(h264_data, len, pps_nalu,
                        pps_len);
                break;

            case 16:
                mineType = "video/hevc";
                CloudEyeAPI.ParseSPS4HEVC(h264_data, len, sps_nalu,
                        sps_len);
                CloudEyeAPI.ParsePPS4HEVC(h264_data, len, pps_nalu,
                        pps_len);
                break;

            case 2:
                mineType = "video/mjpeg";
                break;

            default:
                mineType = "video/mp4v-es";
                break;
        }
        if ((sps_len[0] <= 0) || (pps_len[0] <= 0)) {
            LogUtils.e(AppUtil.getTopStackInfo() + "sps invalid[" + sps_len[0] + "] pps invalid[" + pps_len[0] + "]");
            return false;
        }

        sps_nalu = Arrays.copyOfRange(sps_nalu, 0, sps_len[0]);
        pps_nalu = Arrays.copyOfRange(pps_nalu, 0, pps_len[0]);
        LogUtils.i("codec->" + aVideoCodecId + "sps_nal len->" + sps_len[0] + " pps_nal len->" + pps_len[0] + " width->" + aWidth + " height->" + aHeight);

        // Checked before any codec is allocated. Decode retries startDecoder on the next frame of
        // type 1, 3 or 13, so playback starts once surfaceCreated has run.
        if (mSurface == null) {
            LogUtils.e(AppUtil.getTopStackInfo() + "mSurface Invalid");
            return false;
        }
        try {

            mBufferInfov1 = new MediaCodec.BufferInfo();
            mMediaCodecv1 = MediaCodec.createDecoderByType(mineType);
            mMediaFormatv1 = MediaFormat.createVideoFormat(mineType, aWidth, aHeight);
            // SPS and PPS are set as csd-0 and csd-1 on every device except for a non-AVC stream
            // on Samsung. In that case mSamsung stays true, and Decode marks config NAL units
            // in-band instead.
            if (AppUtil.isSamsung() == false) {//非三星手机
                mSamsung = false;
                mMediaFormatv1.setByteBuffer("csd-0", ByteBuffer.wrap(sps_nalu));
                mMediaFormatv1.setByteBuffer("csd-1", ByteBuffer.wrap(pps_nalu));
            } else {
                if (mineType.equalsIgnoreCase("video/avc")) {
                    mSamsung = false;
                    mMediaFormatv1.setByteBuffer("csd-0", ByteBuffer.wrap(sps_nalu));
                    mMediaFormatv1.setByteBuffer("csd-1", ByteBuffer.wrap(pps_nalu));
                }
            }
            mMediaFormatv1.setInteger("max-height", aHeight);
            mMediaFormatv1.setInteger("max-width", aWidth);
            mMediaFormatv1.setInteger("frame-rate", 25);
            mMediaFormatv1.setInteger("i-frame-interval", 1);
            mMediaFormatv1.setInteger("bitrate-mode", 2);
            // Configured with the Surface, so decoded pictures are rendered when
            // releaseOutputBuffer passes render = true, and no frame data is copied back into
            // Java.
            mMediaCodecv1.configure(mMediaFormatv1, mSurface, null, 0);
            mMediaCodecv1.start();

            // These fields are what Decode compares each new frame against. mFirstIFrameFlag is
            // cleared so that the opening frame must again be of type 1, 3, 13, 17 or 19.
            mPreFrameNo = 0;
            mVideoWidth = aWidth;
            mVideoHeight = aHeight;
            mVideoCodecId = aVideoCodecId;
            mFirstIFrameFlag = false;
            LogUtils.i("codec->" + aVideoCodecId + "sps_nal len->" + sps_len[0] + " pps_nal len->" + pps_len[0] + " width->" + mVideoWidth + " height->" + mVideoHeight);
        } catch (Exception e) {
            LogUtils.e(AppUtil.getTopStackInfo() + "catch error" + e);
            // Any MediaCodec failure here switches this view to the FFmpeg path for good, because
            // PlayVideoThread checks mFfmpegDecodeFlag before it calls Decode.
            mFfmpegDecodeFlag = true;
            e.printStackTrace();
            LogUtils.e(AppUtil.getTopStackInfo() + "Unknown Error");
            return false;
        }

        return true;
    }

    /**
     * Releases the codec and resets all decoder state. It also clears mSpeed and mPause, so a
     * format change inside Decode or a call to stopThread cancels any speed or pause set earlier.
     */
    private boolean stopDecoder() {
        if (mMediaCodecv1 != null) {
            try {

                mMediaCodecv1.stop();
                mMediaCodecv1.release();
                mMediaCodecv1 = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        mPreFrameNo = 0;
        mSpeed = 0;
        mVideoWidth = 0;
        mVideoHeight = 0;
        mVideoCodecId = 0;
        mPause = false;
        mFirstIFrameFlag = false;
        return true;
    }

    /**
     * Counts exceptions thrown inside Decode. On the 21st the view switches to FFmpeg decoding and
     * the count restarts.
     */
    int mCount = 0;

    /**
     * Feeds one frame payload to MediaCodec. It returns false when the frame is dropped, either
     * for an invalid codec or channel or for gating on frame type or continuity, which makes the
     * thread skip its pacing sleep. It returns true otherwise, including after an exception.
     */
    private boolean Decode(int aVideoCodecId, int aWidth, int aHeight,
                           byte[] h264_data, int len, int FrameNo, int FrameType,
                           long absolutetime) {
        try {
            if (aVideoCodecId == 0) {
                return false;
            }
            if (getChannel() == 65535) {
                return false;
            }
            //判断video format是否变化
            if (mVideoCodecId != aVideoCodecId || mVideoWidth != aWidth || mVideoHeight != aHeight) {
                LogUtils.e(AppUtil.getTopStackInfo() + "videocode[" + mVideoCodecId + ":" + aVideoCodecId + "] width[" + mVideoWidth + ":" + aWidth + "]height[" + mVideoHeight + ":" + aHeight + "]frametype[" + FrameType + "]");
                stopDecoder();
            }

            if (mMediaCodecv1 == null) {
                // Only frame types 1, 3 and 13 can start the decoder, since startDecoder parses
                // SPS and PPS out of the frame; types 17 and 19 are accepted later but cannot
                // start it.
                if ((FrameType == 1) || (FrameType == 3) || (FrameType == 13)) {
                    if (startDecoder(aVideoCodecId, aWidth, aHeight, h264_data, len) == false) {
                        return false;
                    }
                } else {
                    LogUtils.e(AppUtil.getTopStackInfo() + "MediaCodecv1[" + mMediaCodecv1 + "]  invalid");
                    return false;
                }
            }
            // Until an accepted opening frame arrives, other frames are dropped, but output is
            // still drained so that pictures already decoded keep appearing.
            if (!mFirstIFrameFlag) {
                if ((FrameType != 1) &&
                        (FrameType != 3) && (FrameType != 13) && (FrameType != 17) && (FrameType != 19)) {
                    releaseOutputBuffer();
                    return false;
                }
                mPreFrameNo = FrameNo;
                mFirstIFrameFlag = true;
            }
            // The mask with 0xFFFFFFFF leaves an int unchanged, so this is a plain int comparison;
            // Integer.MAX_VALUE + 1 overflows to MIN_VALUE, so wrap-around still counts as
            // consecutive. Example: previous 100 and current 101 pass; current 103 of type 2 is
            // dropped and gating restarts, while 103 of type 1 is accepted.
            if ((mPreFrameNo & 0xFFFFFFFF) + 1 != (FrameNo & 0xFFFFFFFF)) {
                if ((FrameType != 1) && (FrameType != 3) && (FrameType != 13) && (FrameType != 17) && (FrameType != 19)) {
                    mFirstIFrameFlag = false;
                    releaseOutputBuffer();
                    LogUtils.i(AppUtil.getTopStackInfo() + "PreFrameNo[" + mPreFrameNo + "]CurFrameNo[" + FrameNo + "] error==" + "fratype=" + FrameType);
                    return false;
                }
                mFirstIFrameFlag = true;
            }

            mPreFrameNo = FrameNo;
            setFrameTime(absolutetime / 1000);

            if (mFirstIFrameFlag) {

                int inputBufferIndex = 0;
                if (mMediaCodecv1 != null) {
                    // Waits up to BUFFER_TIMEOUT microseconds for an input buffer. If none is free
                    // the frame is lost and mFirstIFrameFlag is cleared below, so decoding resumes
                    // only at the next frame of an accepted type.
                    inputBufferIndex = mMediaCodecv1.dequeueInputBuffer(BUFFER_TIMEOUT);
                    if (inputBufferIndex >= 0) {
                        ByteBuffer inputBuffer;
                        // getInputBuffer(index) exists from API 21; older releases index the array
                        // from getInputBuffers().
                        if (Build.VERSION.SDK_INT >= 21) {
                            inputBuffer = mMediaCodecv1
                                    .getInputBuffer(inputBufferIndex);
                        } else {
                            inputBuffer = mMediaCodecv1.getInputBuffers()[inputBufferIndex];
                        }
                        if (inputBuffer != null) {
                            inputBuffer.clear();
                            inputBuffer.put(h264_data, 0, len);
                            if (mSamsung) {
                                // The low four bits of byte 4 select the flag: 7 or 8 queue the
                                // buffer as codec config, 5 as a key frame, anything else with no
                                // flag. This path runs only when no csd buffers were set in
                                // startDecoder.
                                int NAL_unit_type = (h264_data[4] & 0x0F);
                                if (NAL_unit_type == 7 || NAL_unit_type == 8) {
                                    mMediaCodecv1.queueInputBuffer(
                                            inputBufferIndex, 0, len,
                                            absolutetime,
                                            MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                                } else if (NAL_unit_type == 5) {
                                    mMediaCodecv1.queueInputBuffer(
                                            inputBufferIndex, 0, len,
                                            absolutetime,
                                            MediaCodec.BUFFER_FLAG_KEY_FRAME);
                                } else {
                                    mMediaCodecv1.queueInputBuffer(
                                            inputBufferIndex, 0, len,
                                            absolutetime, 0);
                                }
                            } else {
                                mMediaCodecv1.queueInputBuffer(
                                        inputBufferIndex, 0, len,
                                        absolutetime, 0);
                            }
                        }
                    }
                    // Output is drained after every input so that decoded pictures reach the
                    // Surface at the pace frames arrive.
                    releaseOutputBuffer();
                }

                if (inputBufferIndex < 0) {
                    mFirstIFrameFlag = false;
                    LogUtils.e(AppUtil.getTopStackInfo() + "2 inputBufferIndex ->" + inputBufferIndex + "FrameType->" + FrameType + "FrameNo->" + FrameNo);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            mCount++;
            if (mCount > 20) {
                mFfmpegDecodeFlag = true;//标识使用ffmpeg
                mCount = 0;
            }
        }
        return true;
    }

    /**
     * Renders every output buffer the decoder has ready, waiting up to BUFFER_TIMEOUT for each.
     * Negative indices, such as try-again or format-changed, end the loop; exceptions are printed
     * and ignored.
     */
    private void releaseOutputBuffer() {
        try {
            if (mMediaCodecv1 != null && mBufferInfov1 != null) {
                int outputBufferIndex = mMediaCodecv1
                        .dequeueOutputBuffer(mBufferInfov1, BUFFER_TIMEOUT);
                while (outputBufferIndex >= 0) {
                    mMediaCodecv1.releaseOutputBuffer(outputBufferIndex, true);
                    outputBufferIndex = mMediaCodecv1.dequeueOutputBuffer(
                            mBufferInfov1, BUFFER_TIMEOUT);
                    // The first time a picture comes out, message 24 stops the loading dots and
                    // discards the preview bitmap. It fires once until
                    // setFirstReceiveStreamFlag(false) is called.
                    if (!mFirstReceiveStreamFlag) {
                        mFirstReceiveStreamFlag = true;
                        Message message = new Message();
                        message.what = 24;
                        mVideoPlayHandler.sendMessage(message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the queue and starts the thread only when none exists; a second call while it runs
     * only clears the queue.
     */
    public void startThread() {
        cleanBuf();
        if (mPlayVideoThread == null) {
            mVideoThreadFlag = true;
            mVideoThreadExitFlag = false;
            mPlayVideoThread = new PlayVideoThread();
            mPlayVideoThread.start();
        }
    }

    /**
     * Blocks the caller, polling every 40 ms, until the thread has set mVideoThreadExitFlag at the
     * end of run(). It must not be called from PlayVideoThread itself, because that flag is set
     * only when run returns. Afterwards the decoder is stopped and queued packets are discarded.
     */
    public void stopThread() {
        if (mPlayVideoThread != null) {
            mVideoThreadFlag = false;
            while (mVideoThreadExitFlag == false) {
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            mVideoThreadFlag = false;
            mVideoThreadExitFlag = true;
            mPlayVideoThread = null;
        }

        stopDecoder();
        cleanBuf();
    }

    /**
     * Returns false without queuing when 25 packets are already waiting, for example while paused
     * or while decoding falls behind. The count and the queue change together under the lock, so
     * the thread's decrement stays in step.
     */
    public boolean inputPacket(RealPlayPacket aVideoStream) {
        mLock4VideoDataCache.lock();
        if (mVideoDataCacheSize >= mVideoDataCacheMaxNum) {
            mLock4VideoDataCache.unlock();
            return false;
        }

        mVideoDataCache.add(aVideoStream);
        mVideoDataCacheSize++;
        mLock4VideoDataCache.unlock();

        return true;
    }

    public void cleanBuf() {
        mLock4VideoDataCache.lock();
        mVideoDataCache.clear();
        mVideoDataCacheSize = 0;
        mLock4VideoDataCache.unlock();
    }

    /**
     * Writes one whole packet, header bytes included, to the record file while recording is on. It
     * opens a file at the first frame of type 1, 3 or 13 and closes it on a codec or size change,
     * on the time limit or on a write error; the next frame of type 1, 3 or 13 then opens a new
     * file. Codec 2 is never recorded.
     */
    public void onRecord(int aVideoCodecId, int aWidth, int aHeight, int FrameType, byte[] h264_data, int len, int aFramerate) {
        if (aVideoCodecId == 2) {
            return;
        }
        mLock4WriteFile.lock();
        if (mRecordFlag) {
            if (mFileHandle == 0) {
                if ((FrameType != 1) && (FrameType != 3) && (FrameType != 13)) {
                    mLock4WriteFile.unlock();
                    return;
                }
                int nOpt = mChannel | 0;
                long file_handle[] = new long[1];
                long curTime = System.currentTimeMillis();
                // File names follow prefix_channel_streamType_yyyyMMddHHmmss, so two files opened
                // within the same second get the same name.
                String string4FileName = mString4Record + "_" + mChannel + "_" + mStreamType + "_" + mDateFormat.format(curTime);
                int result = VideoRecordAPI.CreateFile(file_handle, string4FileName, 3, nOpt, null, 0);
                if (result != 0) {
                    mLock4WriteFile.unlock();
                    // Message 788 is sent on failure, and no file handle is stored, so the next
                    // frame of an accepted type tries CreateFile again.
                    mVideoPlayHandler.sendEmptyMessage(788);
                    LogUtils.e(AppUtil.getTopStackInfo() + "=CreateFile failed=" + result);
                    return;
                }
                mFileHandle = file_handle[0];
                mVideoCodecId4WriteFile = aVideoCodecId;
                mVideoWidth4WriteFile = aWidth;
                mVideoHeight4WriteFile = aHeight;
                mCurRecordTime = curTime;
                LogUtils.i("Create File " + string4FileName + "succ" + mMaxRecordTime);
            }

            if (mFileHandle != 0) {
                // Frames of type 5 or 6 skip the rollover check but are still written below.
                if ((FrameType == 5) || (FrameType == 6)) {

                } else {
                    // With a 30-minute limit, mMaxRecordTime is 1,800,000 ms. The first frame at
                    // or after that interval closes the file and is itself not written, since
                    // mFileHandle is then 0.
                    long intervalue = System.currentTimeMillis() - mCurRecordTime;
                    if (mVideoCodecId4WriteFile != aVideoCodecId
                            || mVideoWidth4WriteFile != aWidth
                            || mVideoHeight4WriteFile != aHeight
                            || (mMaxRecordTime != 0 && intervalue >= mMaxRecordTime)) {
                        LogUtils.i("Close File codec[" + mVideoCodecId4WriteFile + ":" + aVideoCodecId + "] width[" + mVideoWidth4WriteFile + ":" + aWidth + "] height[" + mVideoHeight4WriteFile + ":" + aHeight + "] record time[" + intervalue + ":" + mMaxRecordTime + "]");

                        if (mFileHandle != 0) {
                            VideoRecordAPI.DestroyFile(mFileHandle);
                            mFileHandle = 0;
                        }
                        mVideoCodecId4WriteFile = 0;
                        mVideoWidth4WriteFile = 0;
                        mVideoHeight4WriteFile = 0;
                        mCurRecordTime = 0;
                    }
                }
            }

            if (mFileHandle != 0) {
                // A frame rate of 0 from the header is written as 25.
                if (aFramerate == 0) {
                    aFramerate = 25;
                }
                int result = VideoRecordAPI.InputDataFile(mFileHandle, h264_data, len, aFramerate);
                if (result != 0) {
                    VideoRecordAPI.DestroyFile(mFileHandle);
                    mFileHandle = 0;
                    mVideoCodecId4WriteFile = 0;
                    mVideoWidth4WriteFile = 0;
                    mVideoHeight4WriteFile = 0;
                    mCurRecordTime = 0;
                    LogUtils.e(AppUtil.getTopStackInfo() + "=InputDataFile failed=" + result);
                }
            }
        }
        mLock4WriteFile.unlock();
    }

    /**
     * Saves the last stored frame of type 1, 3 or 13 as a JPEG when a capture was requested,
     * reporting the result through toast messages 785 and 786. If no frame has been stored yet it
     * returns with the flag still set, so the capture is tried again on the next frame.
     */
    public void onCaptureJpeg() {
        if (mCaptureJpegFlag) {
            byte[] buffer4Jpeg;
            int size;
            mLock4RealPlayPacket.lock();
            if (mRealPlayPacket == null) {
                mLock4RealPlayPacket.unlock();
                return;
            } else
                buffer4Jpeg = Arrays.copyOf(mRealPlayPacket.getBody(), mRealPlayPacket.getBodySize());
            size = buffer4Jpeg.length;
            mLock4RealPlayPacket.unlock();
            int nOpt = 0x54000000 | mChannel;
            String string4FileName = mString4Jpeg + "_" + mChannel + "_" + mStreamType + "_" + mDateFormat.format(System.currentTimeMillis());
            int result = VideoRecordAPI.CreateCaptureFile(string4FileName, nOpt, buffer4Jpeg, size);
            if (result == 0) {
                mVideoPlayHandler.sendEmptyMessage(785);
                LogUtils.i("Create JPEG File" + string4FileName + "succ");
            } else {
                mVideoPlayHandler.sendEmptyMessage(786);
                LogUtils.e(AppUtil.getTopStackInfo() + "Create JPEG File" + string4FileName + "failed[" + result + "]=ssss==" + size);
            }

            // The request is cleared after one attempt, successful or not, so each
            // setCaptureJpeg(true, …) yields at most one file.
            mCaptureJpegFlag = false;
            mString4Jpeg = "";
        }
    }

    /**
     * While a BMP capture is requested, writes the given frame to a temporary file through
     * VideoRecordAPI, decodes it into mBmpBitmap and deletes the file. mBmpBitmap stays null if
     * the file could not be created or decoded.
     */
    public void onCaptureBmp(byte[] aH264Data, int aH264DataLen) {
        mLock4WriteFile.lock();
        if (mCaptureBmpFlag) {
            int nOpt = 0x5c000000 | mChannel;
            String string4FileName = "temp_" + mChannel + "_" + mStreamType + "_" + mDateFormat.format(System.currentTimeMillis());
            int result = VideoRecordAPI.CreateCaptureFile(string4FileName, nOpt, aH264Data, aH264DataLen);
            if (result == 0) {
                mBmpBitmap = BitmapFactory.decodeFile(string4FileName);
                VideoRecordAPI.DeleteFile(string4FileName, 7);
            }
            mCaptureBmpFlag = false;
        }
        mLock4WriteFile.unlock();
    }

    public void setPlayNo(int nPlayNo) {
        mPlayNo = nPlayNo;
    }

    public void setSpeed(int nSpeed) {
        mSpeed = nSpeed;
    }

    /**
     * While paused the thread sleeps in 10 ms steps without taking packets, so the queue fills and
     * inputPacket starts returning false after 25 packets.
     */
    public void setPause(boolean bPause) {
        mPause = bPause;
    }

    public void setFrameTime(long aFrameTimeMSec) {
        mFrameTimeMSec = aFrameTimeMSec;
    }

    public void setCaptureJpeg(boolean bCaptureJpeg, String string4DevName) {
        mLock4WriteFile.lock();
        mCaptureJpegFlag = bCaptureJpeg;
        mString4Jpeg = string4DevName;
        mLock4WriteFile.unlock();
    }

    /**
     * Closes any open file before changing settings, so toggling or restarting always begins a new
     * file at the next frame of type 1, 3 or 13. Minutes become milliseconds: 10 gives 600,000 ms,
     * and 0 means no time limit.
     */
    public void setRecord(boolean bRecord, String string4DevName, int aMaxRecordTime) {
        mLock4WriteFile.lock();
        if (mFileHandle != 0) {
            VideoRecordAPI.DestroyFile(mFileHandle);
            mFileHandle = 0;
        }

        mVideoCodecId4WriteFile = 0;
        mVideoWidth4WriteFile = 0;
        mVideoHeight4WriteFile = 0;
        mRecordFlag = bRecord;
        mString4Record = string4DevName;
        mMaxRecordTime = aMaxRecordTime * 60 * 1000;
        mCurRecordTime = 0;
        mLock4WriteFile.unlock();
    }

    /**
     * Clears any previous result, so getBmpBitmap returns null until onCaptureBmp has produced a
     * new picture.
     */
    public void setCaptureBmp(boolean bCaptureBmp) {
        mLock4WriteFile.lock();
        mCaptureBmpFlag = bCaptureBmp;
        mBmpBitmap = null;
        mLock4WriteFile.unlock();
    }

    public void setChannel(int aChannel) {
        mChannel = aChannel;
    }

    public void setStreamType(int aStreamType) {
        mStreamType = aStreamType;
    }

    public void setPlayAudio(boolean bPlayAudio) {
        mPlayAudioFlag = bPlayAudio;
    }

    public void setTalk(boolean bTalk) {
        mTalkFlag = bTalk;
    }

    public void setBorderColor(int aBorderColor) {
        mBorderColor = aBorderColor;
        // invalidate redraws with the new border; the border is drawn only while the colour is
        // non-zero.
        this.invalidate();
        this.requestLayout();
    }

    /**
     * Must be called with a non-zero size before the preview picture is shown, and before the
     * record icon and loading circle sit in the right place.
     */
    public void setRect(int aWidth, int aHeight) {
        mWidth4Window = aWidth;
        mHeight4Window = aHeight;
    }

    /**
     * Each of these flags is read and cleared by PlayVideoThread on its next loop and turned into
     * a handler message (23, 24, 792 or 793). They take effect only while the thread runs and is
     * not paused, because the pause check comes first in the loop.
     */
    public void setEnableProgressBarFlag(boolean bEnableProgressBarFlag) {
        mEnableProgressBarFlag = bEnableProgressBarFlag;
    }

    public void setDisableProgressBarFlag(boolean bDisableProgressBarFlag) {
        mDisableProgressBarFlag = bDisableProgressBarFlag;
    }

    public void setFirstReceiveStreamFlag(boolean bFirstReceiveStreamFlag) {
        mFirstReceiveStreamFlag = bFirstReceiveStreamFlag;
    }

    public void setShowRecordBitMapFlag(boolean bShowRecordBitMapFlag) {
        mShowRecordBitMapFlag = bShowRecordBitMapFlag;
    }

    public void setHideRecordBitMapFlag(boolean bHideRecordBitMapFlag) {
        mHideRecordBitMapFlag = bHideRecordBitMapFlag;
    }

    public int getPlayNo() {
        return mPlayNo;
    }

    public long getFrameTime() {
        return mFrameTimeMSec;
    }

    public Bitmap getBmpBitmap() {
        mLock4WriteFile.lock();
        Bitmap bitmap = mBmpBitmap;
        mLock4WriteFile.unlock();
        return bitmap;
    }

    public int getChannel() {
        return mChannel;
    }

    public int getStreamType() {
        return mStreamType;
    }

    public boolean getPlayAudio() {
        return mPlayAudioFlag;
    }

    public boolean getTalk() {
        return mTalkFlag;
    }

    public boolean isRecord() {
        return mRecordFlag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                mStart_x = event.getRawX();
                mStart_y = event.getRawY();
                mMultipointFlag = false;
                break;
            case MotionEvent.ACTION_UP:
                setOnClick(event);
                mMode = 0;
                //左右滑动切换设备
                if (getWidth() <= mScreenWidth && !mMultipointFlag && Math.abs(event.getRawY() - mStart_y) < 60) {
                    if (event.getRawX() - mStart_x > 80) {
                        Intent intent = new Intent();
                        intent.setAction("notify_pre_device");
                        mContext.sendBroadcast(intent);
                        break;
                    }
                    if (event.getRawX() - mStart_x < -80) {
                        Intent intent = new Intent();
                        intent.setAction("notify_next_device");
                        mContext.sendBroadcast(intent);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mMultipointFlag) {
                    onTouchMove(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mMultipointFlag = true;
                onPointerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mMode = 0;
                break;
            default:
                break;
        }
        return mScaleGestureDetector.onTouchEvent(event);
    }

    /**
     * 拖动放大后的画面
     */
    private void onTouchMove(MotionEvent event) {
        if (mFatherView_W >= mScreenWidth && mMode == MODE_DRAG) {
            int left = getLeft();
            int right = getRight();
            int top = getTop();
            int bottom = getBottom();
            mDistanceX = (int) (event.getRawX() - current_x);
            mDistanceY = (int) (event.getRawY() - current_y);
            if (mTouchSlop <= getDistance(mDistanceX, mDistanceY)) {
                left += mDistanceX;
                right += mDistanceX;
                bottom += mDistanceY;
                top += mDistanceY;
                // Horizontal pan clamps the view so its left edge never goes past 0 and its right
                // edge never comes inside the screen width. Example: left -100 moved by +150
                // becomes 50, so it is pinned to 0 with right = width.
                if (mControl_Horizal) {
                    if (left >= 0) {
                        left = 0;
                        right = getWidth();
                    }
                    if (right <= mScreenWidth) {
                        left = mScreenWidth - getWidth();
                        right = mScreenWidth;
                    }
                } else {
                    left = getLeft();
                    right = getRight();
                }
                // Vertical pan pins top at 0. A move that would bring the bottom up to the
                // parent's height is ignored altogether.
                if (mControl_Vertical) {
                    if (top > 0) {
                        top = 0;
                        bottom = getHeight();
                    }
                    if (bottom <= mFatherView_H) {
                        return;
                    }
                    if (bottom <= start_Bottom) {
                        bottom = start_Bottom;
                        top = mFatherView_H - getWidth();
                    }
                } else {
                    top = getTop();
                    bottom = getBottom();
                }
                if (bottom <= mFatherView_H) {
                    bottom = mFatherView_H;
                }
                // The view is moved only when it overflows its parent in at least one direction,
                // as measured at touch down.
                if (mControl_Horizal || mControl_Vertical) {
                    setPosition(left, top, right, bottom);
                }
                current_x = (int) event.getRawX();
                current_y = (int) event.getRawY();
            }
        }
    }

    /**
     * Pinch zoom is enabled only when exactly two pointers are down; onScale ignores events in any
     * other mode.
     */
    private void onPointerDown(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            mMode = MODE_ZOOM;
        }
    }

    /**
     * Records where the finger went down and decides, from the size at that moment, in which
     * directions the view may be panned: only along an axis where it is larger than its parent.
     */
    private void onTouchDown(MotionEvent event) {
        mMode = MODE_DRAG;
        start_x = (int) event.getRawX();
        start_y = (int) event.getRawY();
        current_x = (int) event.getRawX();
        current_y = (int) event.getRawY();
        mView_Width = getWidth();
        mView_Height = getHeight();
        mControl_Vertical = mView_Height > mFatherView_H;
        mControl_Horizal = mView_Width > mFatherView_W;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mFatherView_W < mScreenWidth) {

        }
    }

    private void setPosition(int left, int top, int right, int bottom) {
        // layout() sets the bounds directly without changing LayoutParams, so the parent's next
        // layout pass puts the view back to its params.
        layout(left, top, right, bottom);
    }

    /**
     * Scales the current LayoutParams size by mScale and centres the view; the cast requires a
     * LinearLayout parent. Example: 720×405 with mScale 2 becomes 1440×810.
     */
    public void setLayoutParam(float mScale) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        params.gravity = Gravity.CENTER;
        params.width = (int) (params.width * mScale);
        params.height = (int) (params.height * mScale);
        setLayoutParams(params);
    }

    /**
     * 计算两点间的距离
     */
    private float getDistance(float distanceX, float distanceY) {
        return (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
    }

    /**
     * Also refreshes the cached screen size, which drag and zoom clamp against.
     */
    public void setFatherW_H(int fatherView_Width, int fatherView_Height) {
        this.mFatherView_W = fatherView_Width;
        this.mFatherView_H = fatherView_Height;
        this.mScreenHeight = ScreenUtil.getSrceenHeightv2(getContext());
        this.mScreenWidth = ScreenUtil.getSrceenWidth(getContext());
    }

    private class simpleGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            int left = getLeft();
            int top = getTop();
            int bottom = getBottom();
            int right = getRight();
            if (mFatherView_W < mScreenWidth) {
                return false;
            }
            if (getHeight() > mFatherView_H) {
                while (getHeight() > mFatherView_H) {
                    // Example: at a height of 2160 the step is (int)(2160 × 0.30 / 5) = 129, so
                    // left and top move in by 64 and right and bottom move in by 64 before
                    // clamping.
                    int distance = (int) (getHeight() * mRatio / 5.0);
                    left = (getLeft() + distance / 2);
                    right = (getRight() - distance / 2);
                    bottom = (getBottom() - distance / 2);
                    top = (getTop() + distance / 2);
                    if (left >= 0) {
                        left = 0;
                    }
                    if (right <= mScreenWidth) {
                        right = mScreenWidth;
                    }
                    if (top >= 0) {
                        top = 0;
                    }
                    if (bottom <= mFatherView_H) {
                        bottom = mFatherView_H;
                    }

                    // The clamped bounds are applied only while the view is still larger than at
                    // start; otherwise the start_* bounds are used.
                    if (getWidth() > mInitViewWidth && getHeight() > mFatherView_H) {
                        setPosition(left, top, right, bottom);
                    } else {
                        setPosition(start_Left, start_Top, start_Right, start_Bottom);
                    }
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            } else if (getHeight() <= mFatherView_H) {
                mInitViewHeight = getHeight();
                while (getHeight() < mInitViewHeight * 2) {
                    int distance = (int) (getHeight() * mRatio / 5.0);
                    left = (getLeft() - distance / 2);
                    right = (getRight() + distance / 2);
                    bottom = (getBottom() + distance / 2);
                    top = (getTop() - distance / 2);
                    // Growth is applied only while the view is at most three times the screen
                    // width and three times the parent height.
                    if (getWidth() <= mScreenWidth * 3 && getHeight() <= mFatherView_H * 3) {
                        setPosition(left, top, right, bottom);
                    }
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }

                }
            }
            return true;
        }
    }

    private class simpleScaleGestueListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (mFatherView_W < mScreenWidth) {
                return false;
            }
            if (mMode == MODE_ZOOM) {
                //得到缩放的倍数
                float scale_f = detector.getScaleFactor();//得到手指挤压的缩放的比例
                int top = getTop();
                int left = getLeft();
                int bottom = getBottom();
                int right = getRight();
                // Factors above 0.80 take the growing branch, so a factor between 0.80 and 1.0
                // gives a negative distance and a slight shrink. Example: height 1080 and factor
                // 1.1 give (int)(1080 × 0.1 / 5) = 21, and each edge moves out by (int)10.5 = 10.
                if (scale_f > 0.80) {//放大
                    float distance = (int) (getHeight() * (scale_f - 1.0f) / 5.0);
                    left = (int) (left - distance / 2);
                    right = (int) (right + distance / 2);
                    bottom = (int) (bottom + distance / 2);
                    top = (int) (top - distance / 2);
                    if (left > 0) {
                        left = 0;
                        right = (int) (right + distance / 2);
                    }
                    if (top > 0) {
                        top = 0;
                        bottom = (int) (bottom + distance / 2);
                    }
                    // The size checked is the size before this step. A view smaller than the
                    // screen or parent snaps to exactly screen width × parent height at 0,0.
                    if (getWidth() >= mScreenWidth && getWidth() <= mScreenWidth * 3 && getHeight() >= mFatherView_H && getHeight() <= mFatherView_H * 3) {
                        setPosition(left, top, right, bottom);
                    } else if (getWidth() < mScreenWidth || getHeight() < mFatherView_H) {
                        setPosition(0, 0, mScreenWidth, mFatherView_H);
                    }
                } else {//缩小
                    // Example: height 1080 and factor 0.7 give (int)(1080 × 0.3 / 5) = 64, and
                    // each edge moves in by 32. The edges are then clamped so the view still
                    // covers 0 to screen width and 0 to parent height.
                    float distance = (int) (getHeight() * (1 - scale_f) / 5.0);
                    left = (int) (left + distance / 2);
                    right = (int) (right - distance / 2);
                    bottom = (int) (bottom - distance / 2);
                    top = (int) (top + distance / 2);
                    if (left >= 0) {
                        left = 0;
                    }
                    if (right <= mScreenWidth) {
                        right = mScreenWidth;
                    }
                    if (top >= 0) {
                        top = 0;
                    }
                    if (bottom <= mFatherView_H) {
                        bottom = mFatherView_H;
                    }
                    if (getWidth() > mInitViewWidth && getHeight() > mFatherView_H) {
                        setPosition(left, top, right, bottom);
                    } else {
                        setPosition(0, 0, mScreenWidth, mFatherView_H);
                    }
                }
            }
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    /**
     * A touch that moved less than 10 px on both axes counts as a click. The registered click
     * listener is called directly, through reflection on View's private mListenerInfo and
     * mOnClickListener fields; any reflection failure is swallowed, and no click is delivered.
     */
    public void setOnClick(MotionEvent event) {
        if (Math.abs(event.getRawX() - mStart_x) < 10 && Math.abs(event.getRawY() - mStart_y) < 10) {
            try {
                Field field = View.class.getDeclaredField("mListenerInfo");
                field.setAccessible(true);
                Object obj = field.get(mView); // 获得 mListenerInfo 对象
                field = obj.getClass().getDeclaredField("mOnClickListener");
                field.setAccessible(true);
                obj = field.get(obj); // 获得 mOnClickListener 对象
                if (null != obj && obj instanceof View.OnClickListener) { // 判断是否为 View.OnClickListener 类型
                    ((View.OnClickListener) obj).onClick(mView); // 调用 onClick()
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (rotationPath != null) {
            rotationPath.close();
            rotationPath = null;
        }
        if (circlePaintOne != null) {
            circlePaintOne.setColor(Color.TRANSPARENT);
            circlePaintOne = null;
        }
        //初始化数据
        rotationPath = new Path();
        circlePaintOne = new Paint();
        circlePaintOne.setColor(Color.WHITE);
    }

    /**
     * Starts the loading animation and notes the time for the 7-second auto-hide. When the
     * animation had been stopped, it resets currentStatus to -1 and invalidates, so the next
     * onDraw sends message 865 to begin the first round.
     */
    public void startAnimate() {
        mCircleFlag = true;
        mCircleTime = System.currentTimeMillis();
        clearAllAnimation();
        initData();
        if (!animateOrNot) {
            animateOrNot = true;
            currentStatus = -1;
            if (circlePaintOne != null) {
                circlePaintOne.setColor(Color.WHITE);
            }
            invalidate();
        }
    }

    /**
     * Stops the animation. It cancels and drops all animators, makes the dots transparent and
     * removes any pending round, so no new round begins.
     */
    public void stopAnimate() {
        mCircleFlag = false;
        if (animateOrNot) {
            animateOrNot = false;
        }
        clearAllAnimation();
        if (circlePaintOne != null) {
            circlePaintOne.setColor(Color.TRANSPARENT);
            invalidate();
        }
        if (runnable != null) {
            mVideoPlayHandler.removeCallbacks(runnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animation on detach so no pending runnable or animator keeps running against a
        // view that is gone.
        super.onDetachedFromWindow();
        stopAnimate();
    }

    /**
     * 清理所有的动画效果
     */
    private void clearAllAnimation() {
        if (valueAnimatorOne != null) {
            if (valueAnimatorOne.isRunning())
                valueAnimatorOne.cancel();
            valueAnimatorOne.removeAllUpdateListeners();
            valueAnimatorOne = null;

        }
        if (valueAnimatorTwo != null) {
            if (valueAnimatorTwo.isRunning())
                valueAnimatorTwo.cancel();
            valueAnimatorTwo.removeAllUpdateListeners();
            valueAnimatorTwo = null;
        }
        if (valueAnimatorThree != null) {
            if (valueAnimatorThree.isRunning())
                valueAnimatorThree.cancel();
            valueAnimatorThree.removeAllUpdateListeners();
            valueAnimatorThree = null;
        }
        if (valueAnimatorFour != null) {
            if (valueAnimatorFour.isRunning())
                valueAnimatorFour.cancel();
            valueAnimatorFour.removeAllUpdateListeners();
            valueAnimatorFour = null;
        }
        if (valueAnimatorFive != null) {
            if (valueAnimatorFive.isRunning())
                valueAnimatorFive.cancel();
            valueAnimatorFive.removeAllUpdateListeners();
            valueAnimatorFive = null;
        }
    }

    /**
     * 第一个动画用来显示一个点沿着path运动的动画。 0.8s
     */
    private int runningAnimateOne = 0;

    /**
     * Created once per animation start, over the path length at that moment. Over 800 ms with
     * deceleration it moves the largest dot once around the circle; each update writes the point
     * into mCurrentPositionOne and requests a redraw from any thread.
     */
    private void startAnimatorOne() {
        if (valueAnimatorOne == null) {
            valueAnimatorOne = ValueAnimator.ofFloat(0, pathMeasure.getLength());
            valueAnimatorOne.setDuration(800);
            valueAnimatorOne.setInterpolator(new DecelerateInterpolator());
            valueAnimatorOne.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    //根据值获得精确坐标点
                    pathMeasure.getPosTan(value, mCurrentPositionOne, null);
                    postInvalidate();
                }
            });
            valueAnimatorOne.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    runningAnimateOne = 1;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    runningAnimateOne = 0;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
        valueAnimatorOne.start();
    }

    private int runningAnimateTwo = 0;

    /**
     * Same as the first animator for the second dot, over 1000 ms; runningAnimateTwo guards
     * restarts the same way.
     */
    private void startAnimatorTwo() {
        if (valueAnimatorTwo == null) {
            valueAnimatorTwo = ValueAnimator.ofFloat(0, pathMeasure.getLength());
            valueAnimatorTwo.setDuration(1000);
            valueAnimatorTwo.setInterpolator(new DecelerateInterpolator());
            valueAnimatorTwo.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    //根据值获得精确坐标点
                    pathMeasure.getPosTan(value, mCurrentPositionTwo, null);
                    postInvalidate();
                }
            });
            valueAnimatorTwo.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    runningAnimateTwo = 1;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    runningAnimateTwo = 0;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
        valueAnimatorTwo.start();
    }

    private int runningAnimateThree = 0;

    /**
     * Third dot over 1200 ms; runningAnimateThree guards restarts.
     */
    private void startAnimatorThree() {
        if (valueAnimatorThree == null) {
            valueAnimatorThree = ValueAnimator.ofFloat(0, pathMeasure.getLength());
            valueAnimatorThree.setDuration(1200);
            valueAnimatorThree.setInterpolator(new DecelerateInterpolator());
            valueAnimatorThree.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    //根据值获得精确坐标点
                    pathMeasure.getPosTan(value, mCurrentPositionThree, null);
                    postInvalidate();
                }
            });
            valueAnimatorThree.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    runningAnimateThree = 1;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    runningAnimateThree = 0;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
        valueAnimatorThree.start();
    }

    private int runningAnimateFour = 0;

    /**
     * Fourth dot over 1400 ms; runningAnimateFour guards restarts.
     */
    private void startAnimatorFour() {
        if (valueAnimatorFour == null) {
            valueAnimatorFour = ValueAnimator.ofFloat(0, pathMeasure.getLength());
            valueAnimatorFour.setDuration(1400);
            valueAnimatorFour.setInterpolator(new DecelerateInterpolator());
            valueAnimatorFour.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    //根据值获得精确坐标点
                    pathMeasure.getPosTan(value, mCurrentPositionFour, null);
                    postInvalidate();
                }
            });
            valueAnimatorFour.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    runningAnimateFour = 1;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    runningAnimateFour = 0;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
        valueAnimatorFour.start();
    }

    private int runningAnimateFive = 0;

    /**
     * Fifth and smallest dot over 1600 ms. This is the longest duration, and onDraw waits the same
     * 1600 ms before posting the next round.
     */
    private void startAnimatorFive() {
        if (valueAnimatorFive == null) {
            valueAnimatorFive = ValueAnimator.ofFloat(0, pathMeasure.getLength());
            valueAnimatorFive.setDuration(1600);
            valueAnimatorFive.setInterpolator(new DecelerateInterpolator());
            valueAnimatorFive.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    //根据值获得精确坐标点
                    pathMeasure.getPosTan(value, mCurrentPositionFive, null);
                    postInvalidate();
                }
            });
            valueAnimatorFive.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    runningAnimateFive = 1;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    runningAnimateFive = 0;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
        valueAnimatorFive.start();
    }

    public class VideoPlayHandler extends Handler {
        @SuppressLint("ResourceType")
        @Override
        public void handleMessage(Message arg0) {
            super.handleMessage(arg0);
            switch (arg0.what) {
                // Starts the loading dots and shows a preview picture. It uses the JPEG that
                // PlayVideoThread last saved for this device and channel, or the no_picture
                // resource when that file is missing or cannot be decoded, and gives up silently
                // if both fail.
                case 23: {
                    startAnimate();
                    String filepath = CloudEyeAPP.mRoot + "/cloudeye/preload_" + CloudEyeAPP.mDevCurUid + "_" + mChannel + ".jpg";
                    InputStream is = null;
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // RGB_565 halves the memory per pixel compared with ARGB_8888. inPurgeable and
                    // inInputShareable are ignored on newer Android releases.
                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                    opt.inPurgeable = true;
                    opt.inInputShareable = true;
                    try {
                        Bitmap preload;
                        if (AppUtil.isFileExists(filepath)) {
                            is = new FileInputStream(filepath);
                            preload = BitmapFactory.decodeStream(is, null,
                                    opt);
                        } else {
                            is = CloudEyeAPP.getInstance().getResources()
                                    .openRawResource(R.mipmap.no_picture);
                            preload = BitmapFactory.decodeStream(is, null,
                                    opt);
                        }

                        if (preload == null) {
                            is.close();
                            is = CloudEyeAPP.getInstance().getResources()
                                    .openRawResource(R.mipmap.no_picture);
                            preload = BitmapFactory.decodeStream(is, null,
                                    opt);
                        }

                        if (preload == null) {
                            return;
                        }
                        if (mWidth4Window != 0) {
                            if (mHeight4Window != 0) {
                                // The image is stretched to the setRect size on both axes.
                                // Example: a 1280×720 picture in a 640×360 window gives w = h =
                                // 0.5, and both orientation branches apply the same scale.
                                float w = ((float) mWidth4Window) / preload.getWidth();
                                float h = ((float) mHeight4Window) / preload.getHeight();
                                if (!(w == 0)) {
                                    if (!(h == 0)) {
                                        Matrix matrix = new Matrix();
                                        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                            matrix.postScale(w, h);
                                        } else {
                                            matrix.postScale(w, h);
                                        }
                                        mLock4PreViewBitmap.lock();
                                        mPreViewBitmap = Bitmap.createBitmap(preload, 0, 0, preload.getWidth(), preload.getHeight(), matrix, true);
                                        mLock4PreViewBitmap.unlock();
                                        VideoPlayUtil.this.invalidate();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mPreViewBitmap != null) {
                            if (!mPreViewBitmap.isRecycled()) {
                                mPreViewBitmap.recycle();
                                mPreViewBitmap = null;
                            }
                        }
                    } finally {
                        try {
                            if (is != null) {
                                is.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Ends the loading state, either at the first decoded picture or after the
                // 7-second timeout. It stops the dots and recycles the preview so onDraw no longer
                // covers the video with it.
                case 24:
                    stopAnimate();
                    mLock4PreViewBitmap.lock();
                    if (mPreViewBitmap != null) {
                        if (!mPreViewBitmap.isRecycled()) {
                            mPreViewBitmap.recycle();
                            mPreViewBitmap = null;
                        }
                    }
                    mLock4PreViewBitmap.unlock();
                    VideoPlayUtil.this.invalidate();
                    break;
                case 785:
                    AppUtil.showToast(CloudEyeAPP.getInstance().getApplicationContext().getString(R.string.capture_succeed));
                    break;
                case 786:
                    AppUtil.showToast(CloudEyeAPP.getInstance().getApplicationContext().getString(R.string.capture_failed));
                    break;
                // Scales the record icon by the screen size. Portrait uses w/18 and h/32,
                // landscape w/32 and h/18. Example: a 1080×1920 portrait screen and a 60×60 icon
                // give w = 18 and h = 32, so the scale is 1 and the icon stays 60×60; a 1920×1080
                // landscape screen also gives a scale of 1.
                case 792: {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.recordlittle);
                    float w = ((float) ScreenUtil.getSrceenWidth(mContext)) / bitmap.getWidth();
                    float h = ((float) ScreenUtil.getSrceenHeightv2(mContext)) / bitmap.getHeight();
                    Matrix matrix = new Matrix();
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        matrix.postScale(w / 18, h / 32);
                    } else {
                        matrix.postScale(w / 32, h / 18);
                    }
                    mLock4RecordBitmap.lock();
                    mRecordBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    mLock4RecordBitmap.unlock();
                    VideoPlayUtil.this.invalidate();
                    break;
                }
                // Recycles the record icon so onDraw stops drawing it.
                case 793:
                    mLock4RecordBitmap.lock();
                    if (mRecordBitmap != null) {
                        if (!mRecordBitmap.isRecycled()) {
                            mRecordBitmap.recycle();
                            mRecordBitmap = null;
                        }
                    }
                    mLock4RecordBitmap.unlock();
                    VideoPlayUtil.this.invalidate();
                    break;
                // Starts only the animators that are not running, then marks the round as started
                // so the next onDraw schedules the following round after 1600 ms.
                case 865:
                    if (runningAnimateOne == 0) {
                        startAnimatorOne();
                    }
                    if (runningAnimateTwo == 0) {
                        startAnimatorTwo();
                    }
                    if (runningAnimateThree == 0) {
                        startAnimatorThree();
                    }
                    if (runningAnimateFour == 0) {
                        startAnimatorFour();
                    }
                    if (runningAnimateFive == 0) {
                        startAnimatorFive();
                    }
                    currentStatus = 0;
                    break;
                default:
                    break;

            }

        }
    }

    Dialog mDialog = null;
    /**
     * Last packet body of frame type 1, 3 or 13, written by PlayVideoThread and copied by
     * onCaptureJpeg, both under mLock4RealPlayPacket. It is created on the first such frame.
     */
    RealPlayPacket mRealPlayPacket = null;
    private ReentrantLock mLock4RealPlayPacket = new ReentrantLock(true);
    /**
     * Created lazily by PlayVideoThread on the FFmpeg path and released when the thread ends.
     */
    FFmpegAPI mFFmpegAPI = null;

    public FFmpegAPI getFFmpegAPI() {
        return mFFmpegAPI;
    }

    public void setFFmpegAPI(FFmpegAPI FFmpegAPI) {
        this.mFFmpegAPI = FFmpegAPI;
    }

    /**
     * Switches this view to FFmpeg decoding. It is set by startDecoder on a MediaCodec exception
     * and by Decode after more than 20 exceptions, and it is never cleared in this class.
     */
    boolean mFfmpegDecodeFlag = false;

    /**
     * The decode loop. Each pass turns pending UI flags into handler messages, takes one packet,
     * parses it by datatype, records, captures and decodes it, then sleeps to match the frame
     * timing. It runs until mVideoThreadFlag is cleared, then releases FFmpeg and signals
     * stopThread.
     */
    public class PlayVideoThread extends Thread {
        @Override
        public void run() {
            super.run();
            int frameno = 0;
            int videocodec = 0;
            int framerate = 0;
            int frametype;
            long frametime;
            long frametickcount;
            long absolutetime = 0;
            byte h264_data[];
            int len;
            int width;
            int height;
            RealPlayPacket oneAVData;
            byte msg_header[];
            byte body[];
            byte newbody[];
            int newbodylen[];
            long frameRelativeTime = 0;
            long preRelativeTime = 0;
            long timePerFrame;
            long lasttime = System.currentTimeMillis();
            int lastFrameNo = 0;
            int datatype;

            while (mVideoThreadFlag) {
                // Pause is checked before everything else, so while paused no packets are taken
                // and no UI flags are handled.
                if (mPause) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                if (mEnableProgressBarFlag) {
                    mEnableProgressBarFlag = false;
                    Message message = new Message();
                    message.what = 23;
                    mVideoPlayHandler.sendMessage(message);
                }
                // The loading animation is also hidden once it has run for more than 7 seconds
                // without a picture arriving.
                if (mDisableProgressBarFlag || (mCircleFlag && (System.currentTimeMillis() - mCircleTime) > 7 * 1000)) {
                    mDisableProgressBarFlag = false;
                    Message message = new Message();
                    message.what = 24;
                    mVideoPlayHandler.sendMessage(message);
                }
                if (mShowRecordBitMapFlag) {
                    mShowRecordBitMapFlag = false;
                    Message message = new Message();
                    message.what = 792;
                    mVideoPlayHandler.sendMessage(message);
                }
                if (mHideRecordBitMapFlag) {
                    mHideRecordBitMapFlag = false;
                    Message message = new Message();
                    message.what = 793;
                    mVideoPlayHandler.sendMessage(message);
                }
                long pretime4videodecode = System.currentTimeMillis();
                mLock4VideoDataCache.lock();
                oneAVData = mVideoDataCache
                        .poll();
                if (oneAVData != null) {
                    mVideoDataCacheSize--;
                    mVideoDataCacheSize = mVideoDataCacheSize < 0 ? 0
                            : mVideoDataCacheSize;
                }
                mLock4VideoDataCache.unlock();
                if (oneAVData == null) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                len = oneAVData.getBodySize();

                msg_header = oneAVData.getHeader();
                body = oneAVData.getBody();
                // Packets are skipped when the header is shorter than 4 bytes, the body is
                // missing, or the body size is outside 36 to the body's length. 36 is the size of
                // the body header read below.
                if (msg_header == null || msg_header.length < 4 || body == null || len < 36 || len > body.length) {
                    continue;
                }
                // Output buffer for FilterH264, 36 bytes larger than the input. A result is used
                // only when its length stays within the buffer and is at least 36.
                newbody = new byte[len + 36];
                newbodylen = new int[1];
                // The header's datatype, read at offset 2, selects the layout: 2 carries only a
                // codec id and is never decoded, while 1 and 4 carry frames with header fields at
                // different offsets.
                datatype = DataConvertUtil.byteArray2Short(msg_header, 2);
                if (datatype == 2) {
                    if (msg_header.length < 7) {
                        continue;
                    }
                    videocodec = DataConvertUtil.byteArray2Short(msg_header, 4);
                    DataConvertUtil.byteArray2Short(msg_header, 5);
                    continue;
                }
                if (datatype == 1) {
                    if (msg_header.length < 19) {
                        continue;
                    }
                    // Datatype 1 header layout: frame type at 5, frame time at 7, tick count at
                    // 11, width at 15, height at 17, and the frame rate at 27 when the header has
                    // at least 31 bytes. From the body, the codec is read at 28 and a relative
                    // timestamp at 32.
                    frametype = DataConvertUtil.byteArray2Short(msg_header, 5);
                    frametime = DataConvertUtil
                            .byteArray2Int(msg_header, 7);
                    frametickcount = DataConvertUtil.byteArray2Int(msg_header, 11);
                    width = DataConvertUtil.byteArray2Short(msg_header, 15);
                    height = DataConvertUtil.byteArray2Short(msg_header, 17);
                    videocodec = DataConvertUtil.byteArray2Byte(body, 28);
                    frameRelativeTime = DataConvertUtil.byteArray2Int(body, 32);
                    if (msg_header.length >= 31) {
                        framerate = DataConvertUtil.byteArray2Short(msg_header, 27);
                    }
                    //仅对该设备类型的H264 I帧进行过滤
                    if (CloudEyeAPP.mDevType == 8
                            && (videocodec == 1 || videocodec == 3 || videocodec == 4 || videocodec == 8 || videocodec == 9)
                            && ((frametype == 1) || (frametype == 3) || (frametype == 13))
                            && VideoRecordAPI.FilterH264(body, len, newbody, newbody.length, newbodylen) == 0
                            && newbodylen[0] >= 36 && newbodylen[0] <= newbody.length) {
                        len = newbodylen[0];
                        frameno = DataConvertUtil.byteArray2Int(newbody, 8);
                        videocodec = DataConvertUtil.byteArray2Byte(newbody, 28);
                        // Frame number at body offset 8. The payload for the decoder starts after
                        // the 36-byte body header, while onRecord receives the whole body
                        // including that header.
                        h264_data = Arrays.copyOfRange(newbody, 36, len);
                        onRecord(videocodec, width, height, frametype, newbody, len, framerate);
                        body = newbody;
                    } else {
                        frameno = DataConvertUtil.byteArray2Int(body, 8);
                        videocodec = DataConvertUtil.byteArray2Byte(body, 28);
                        h264_data = Arrays.copyOfRange(body, 36, len);
                        onRecord(videocodec, width, height, frametype, body, len, framerate);
                    }

                    // The frame time is scaled by 1,000,000 and the tick count added. Example:
                    // frame time 100 and tick count 500 give 100,000,500; Decode passes this as
                    // the MediaCodec presentation time and stores it divided by 1000 (100,000)
                    // through setFrameTime.
                    absolutetime = ((frametime) * 1000) * 1000 + frametickcount;
                    // Capture runs before this frame is stored, so a pending JPEG uses the
                    // previous stored frame of type 1, 3 or 13.
                    onCaptureJpeg();
                    if ((frametype == 1) || (frametype == 3) || (frametype == 13)) {
                        mLock4RealPlayPacket.lock();
                        if (mRealPlayPacket == null) {
                            mRealPlayPacket = new RealPlayPacket();
                        }
                        mRealPlayPacket.setBody(body, len);
                        mLock4RealPlayPacket.unlock();
                        long curTime = System.currentTimeMillis();
                        // While not recording, a frame of type 1, 3 or 13 is saved at most once
                        // every 10 seconds to the preload path that handler message 23 loads, so
                        // the next start can show a recent picture.
                        if (curTime - lasttime > 10000 && !mRecordFlag) {
                            lasttime = System.currentTimeMillis();
                            int nOpt = 0x54000000 | mChannel;
                            String string4FileName = CloudEyeAPP.mRoot + "/cloudeye/preload_" + CloudEyeAPP.mDevCurUid + "_" + mChannel + ".jpg";
                            VideoRecordAPI.CreateCaptureFilev2(string4FileName, nOpt, body, len);
                        }
                    }
                    // FFmpeg is used when the global flag or this view's flag is set, or on
                    // releases before API 23; otherwise MediaCodec through Decode.
                    if (CloudEyeAPP.mFfmpegDecodeFlag || mFfmpegDecodeFlag || Build.VERSION.SDK_INT < 23) {
                        // The first packet on this path only creates the FFmpeg decoder and is
                        // then skipped. Decode type 0 is used for the AVC ids and 1 for id 16, and
                        // any other id also gets 0.
                        if (mFFmpegAPI == null) {
                            LogUtils.e("=startFfmpeg==");
                            int decode_type = 0;
                            if (videocodec == 1 || videocodec == 3 || videocodec == 4 || videocodec == 8 || videocodec == 9) {
                                decode_type = 0;
                            } else if (videocodec == 16) {
                                decode_type = 1;
                            }
                            mFFmpegAPI = new FFmpegAPI(decode_type);
                            continue;
                        }
                        if (videocodec == 0) {
                            continue;
                        }
                        if (getChannel() == 65535) {
                            continue;
                        }

                        if (mSurface == null) {
                            continue;
                        }

                        // Same frame-type and continuity gating as in Decode, so both decoders
                        // start and recover at the same kinds of frames.
                        if (!mFirstIFrameFlag) {
                            if (frametype == 1 || frametype == 3 || frametype == 13 || (frametype == 17) || (frametype == 19)) {

                            } else {
                                continue;
                            }
                            mPreFrameNo = frameno;
                            mFirstIFrameFlag = true;
                        }

                        if ((mPreFrameNo & 0xFFFFFFFF) + 1 != (frameno & 0xFFFFFFFF)) {
                            if ((frametype == 1) || (frametype == 3) || (frametype == 13) || (frametype == 17) || (frametype == 19)) {
                                mFirstIFrameFlag = true;
                            } else {
                                mFirstIFrameFlag = false;
                                continue;
                            }
                        }
                        mPreFrameNo = frameno;

                        if (getFFmpegAPI() != null) {

                            // A non-zero result skips pacing and the first-picture signal for this
                            // frame.
                            int ret = mFFmpegAPI.decodeStream(h264_data, h264_data.length, videocodec, mSurface, width, height);
                            if (ret != 0) {
                                continue;
                            }
                        }
                        // On the FFmpeg path the first decoded frame of type 1, 3, 13, 17 or 19
                        // ends the loading state, since releaseOutputBuffer is not involved here.
                        if (!mFirstReceiveStreamFlag && ((frametype == 1) || (frametype == 3) || (frametype == 13) || (frametype == 17) || (frametype == 19))) {
                            mFirstReceiveStreamFlag = true;
                            Message message = new Message();
                            message.what = 24;
                            mVideoPlayHandler.sendMessage(message);
                        }
                    } else if (Decode(videocodec, width, height, h264_data, len - 36, frameno, frametype, absolutetime) == false) {
                        continue;
                    }

                } else if (datatype == 4) {
                    if (msg_header.length < 23) {
                        continue;
                    }
                    // Datatype 4 uses the same fields as datatype 1 shifted 4 bytes later in the
                    // header; the frame rate is read only when the header has at least 35 bytes.
                    frametype = DataConvertUtil.byteArray2Short(msg_header, 9);
                    frametime = DataConvertUtil
                            .byteArray2Int(msg_header, 11);
                    frametickcount = DataConvertUtil.byteArray2Int(msg_header, 15);
                    width = DataConvertUtil.byteArray2Short(msg_header, 19);
                    height = DataConvertUtil.byteArray2Short(msg_header, 21);
                    videocodec = DataConvertUtil.byteArray2Byte(body, 28);
                    frameRelativeTime = DataConvertUtil.byteArray2Int(body, 32);
                    if (msg_header.length >= 35) {
                        framerate = DataConvertUtil.byteArray2Short(msg_header, 31);
                    }

                    //仅对该设备类型的H264 I帧进行过滤
                    if (CloudEyeAPP.mDevType == 8
                            && (videocodec == 1 || videocodec == 3 || videocodec == 4 || videocodec == 8 || videocodec == 9)
                            && ((frametype == 1) || (frametype == 3) || (frametype == 13))
                            && VideoRecordAPI.FilterH264(body, len, newbody, newbody.length, newbodylen) == 0
                            && newbodylen[0] >= 36 && newbodylen[0] <= newbody.length) {
                        len = newbodylen[0];
                        frameno = DataConvertUtil.byteArray2Int(newbody, 8);
                        videocodec = DataConvertUtil.byteArray2Byte(newbody, 28);
                        h264_data = Arrays.copyOfRange(newbody, 36, len);
                        onRecord(videocodec, width, height, frametype, newbody, len, framerate);
                        body = newbody;
                    } else {
                        frameno = DataConvertUtil.byteArray2Int(body, 8);
                        videocodec = DataConvertUtil.byteArray2Byte(body, 28);
                        h264_data = Arrays.copyOfRange(body, 36, len);
                        onRecord(videocodec, width, height, frametype, body, len, framerate);
                    }

                    absolutetime = ((frametime) * 1000) * 1000 + frametickcount;
                    onCaptureJpeg();
                    if ((frametype == 1) || (frametype == 3) || (frametype == 13)) {
                        mLock4RealPlayPacket.lock();
                        if (mRealPlayPacket == null) {
                            mRealPlayPacket = new RealPlayPacket();
                        }
                        mRealPlayPacket.setBody(body, len);
                        mLock4RealPlayPacket.unlock();
                    }

                    //倍速播放时只解码关键帧
                    if ((mSpeed < 2) || (frametype == 1) || (frametype == 3) || (frametype == 13) || (frametype == 17) || (frametype == 19)) {
                        if (CloudEyeAPP.mFfmpegDecodeFlag || mFfmpegDecodeFlag || Build.VERSION.SDK_INT < 23) {
                            if (mFFmpegAPI == null) {
                                int decode_type = 0;
                                if (videocodec == 1 || videocodec == 3 || videocodec == 4 || videocodec == 8 || videocodec == 9) {
                                    decode_type = 0;
                                } else if (videocodec == 16) {
                                    decode_type = 1;
                                }
                                mFFmpegAPI = new FFmpegAPI(decode_type);
                                continue;
                            }
                            if (videocodec == 0) {
                                continue;
                            }
                            if (getChannel() == 65535) {
                                continue;
                            }

                            if (mSurface == null) {
                                continue;
                            }

                            if (!mFirstIFrameFlag) {
                                if (frametype == 1 || frametype == 3 || frametype == 13 || (frametype == 17) || (frametype == 19)) {

                                } else {
                                    continue;
                                }
                                mPreFrameNo = frameno;
                                mFirstIFrameFlag = true;
                            }

                            if ((mPreFrameNo & 0xFFFFFFFF) + 1 != (frameno & 0xFFFFFFFF)) {
                                if ((frametype == 1) || (frametype == 3) || (frametype == 13) || (frametype == 17) || (frametype == 19)) {
                                    mFirstIFrameFlag = true;
                                } else {
                                    mFirstIFrameFlag = false;
                                    continue;
                                }
                            }
                            mPreFrameNo = frameno;

                            if (getFFmpegAPI() != null) {

                                int ret = mFFmpegAPI.decodeStream(h264_data, h264_data.length, videocodec, mSurface, width, height);
                                if (ret != 0) {
                                    continue;
                                }
                                // On this path the frame time is updated only after FFmpeg decodes
                                // successfully.
                                setFrameTime(absolutetime / 1000);
                            }
                            if (!mFirstReceiveStreamFlag && ((frametype == 1) || (frametype == 3) || (frametype == 13) || (frametype == 17) || (frametype == 19))) {
                                mFirstReceiveStreamFlag = true;
                                Message message = new Message();
                                message.what = 24;
                                mVideoPlayHandler.sendMessage(message);
                            }
                        } else if (Decode(videocodec, width, height, h264_data, len - 36, frameno, frametype, absolutetime) == false) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                }
                long relativetime;
                // For codec ids 8, 9 and 16 the gap comes from the body's relative timestamp
                // divided by 90; a difference of 3600 gives 40 ms. Other codecs use the change in
                // absolutetime, which the frame-interval clamp below bounds.
                if (videocodec == 8 || videocodec == 9 || videocodec == 16) {
                    if (frameRelativeTime > preRelativeTime) {
                        relativetime = (frameRelativeTime - preRelativeTime) / 90;
                    } else {
                        relativetime = (preRelativeTime - frameRelativeTime) / 90;
                    }
                    preRelativeTime = frameRelativeTime;
                } else {
                    relativetime = absolutetime - preRelativeTime;
                    preRelativeTime = absolutetime;
                }

                // Frame interval in ms from the header rate, 40 when the rate is 0. A rate of 25
                // gives 40 ms and 30 gives 33 ms (integer division).
                if (framerate == 0) {
                    timePerFrame = 40;
                } else {
                    timePerFrame = 1000 / framerate;
                }

                // A gap that is longer than one frame interval, zero or negative, or that follows
                // a drop in frame number, is replaced by one interval, so timestamp jumps never
                // stall or rush playback.
                if (relativetime > timePerFrame || relativetime <= 0 || frameno < lastFrameNo) {
                    relativetime = timePerFrame;
                }
                lastFrameNo = frameno;
                //播放的如果比缓存的还多的话，进行追帧
                if (datatype == 1) {
                    mLock4VideoDataCache.lock();
                    if (mVideoDataCacheSize >= 20) {
                        relativetime = relativetime / 3;
                    }
                    mLock4VideoDataCache.unlock();
                }

                long intervaltime4videodecode = (System.currentTimeMillis() - pretime4videodecode);
                //加快播放
                if (mSpeed != 0) {
                    relativetime = mSpeed < 2 ? ((long) (relativetime * Math.pow(2.0, -mSpeed))) : (long) (1000 / (1 << mSpeed));

                }

                // Time already spent on this packet is subtracted so the whole pass, not just the
                // sleep, lasts the frame interval. Example: a 40 ms gap with 15 ms spent decoding
                // sleeps 25 ms, and a negative result sleeps 0.
                relativetime = (relativetime - intervaltime4videodecode >= 0 ? (relativetime - intervaltime4videodecode) : 0);
                if (relativetime > 0) {
                    try {
                        Thread.sleep(relativetime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The FFmpeg decoder is released on the thread that used it. The exit flag is set
            // last, so stopThread returns only after this cleanup.
            if (mFFmpegAPI != null) {
                mFFmpegAPI.release();
                mFFmpegAPI = null;
            }
            mVideoThreadExitFlag = true;
        }
    }
}
