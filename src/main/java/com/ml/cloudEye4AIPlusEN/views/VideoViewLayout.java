/*
 * Plays one camera channel's video stream inside a RelativeLayout, with a SurfaceView for frames
 * and a preview image, spinner, record icon and smart overlay on top. Producers hand
 * RealPlayPacket objects to inputPacket, which queues at most 25 of them. A PlayVideoThread
 * started by startThread polls the queue, parses each header, passes frames to recording, JPEG
 * capture and overlay parsing, then decodes them to the surface with MediaCodec or, as a fallback,
 * FFmpegAPI, and sleeps to pace playback. Surface callbacks set and clear mSurface, which both
 * decoders need; worker-side UI changes go through VideoPlayHandler messages, and stopThread waits
 * for the worker to exit before it releases the decoder and empties the queue.
 */
package com.ml.cloudEye4AIPlusEN.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.RealPlayPacket;
import com.ml.cloudEye4AIPlusEN.smartconfig.MySmartView;
import com.ml.cloudEye4AIPlusEN.smartconfig.SmartUtils;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.p2p.cloudclientsdk.FFmpegAPI;
import com.p2p.cloudclientsdk.VideoRecordAPI;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 播放视频控件
 */
public class VideoViewLayout extends RelativeLayout implements SurfaceHolder.Callback {

    private static final String TAG = "VideoViewLayout";

    /**
     * Hardware decoder built by startDecoder and set to null by resetDecoder and stopDecoder;
     * Decode rebuilds it on the next key frame whenever it is null.
     */
    private MediaCodec mMediaCodecv1;
    private MediaFormat mMediaFormatv1;
    /**
     * Reused by releaseOutputBuffer for every dequeue; it stays null until the first startDecoder,
     * and while it is null output draining does nothing.
     */
    private MediaCodec.BufferInfo mBufferInfov1;

    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; startDecoder refuses to build a
     * decoder and the FFmpeg path skips frames while it is null.
     */
    private Surface mSurface;

    private RelativeLayout mRootView;
    private ProgressBar progressbar;
    private SurfaceView mVideoSurface;
    private ImageView mLoadImage;
    private ImageView mIsRecord;
    private RelativeLayout mVideoShowIcon;
    private MySmartView mMySmartView;

    /**
     * Presentation time of the latest decoded frame in milliseconds, taken as the absolute stamp
     * divided by 1000.
     */
    private long mFrameTimeMSec;

    /**
     * Stays false until the handler handles message 24; while false, each rendered MediaCodec
     * buffer and each decoded FFmpeg key frame posts another 24, so the placeholder disappears
     * with the first visible frame.
     */
    private boolean mFirstReceiveStreamFlag;

    /**
     * Format of the running decoder; Decode compares every incoming frame against these three and
     * resets the decoder on any difference.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoCodecId = 0;

    /**
     * Counter kept in step with mVideoDataCache under mLock4VideoDataCache; inputPacket stops
     * accepting packets once it reaches mVideoDataCacheMaxNum (25).
     */
    private int mVideoDataCacheSize = 0;
    private int mVideoDataCacheMaxNum = 25;

    private boolean mPlayAudio;
    Context context = null;

    private int mStreamType = 0;//流的类型---->2是子码流 1是主码流 0是默认

    private int mPlayNo = 0;

    boolean mTalkFlag = false; //对讲标志
    /**
     * Playback speed exponent: 0 keeps natural pacing, values of 2 or more give a fixed interval
     * of 1000/2^n ms and decode only key frames for data type 4, and 1 or negative values scale
     * the measured interval by 2^-n.
     */
    private int mSpeed;
    /**
     * While true the worker only sleeps in 10 ms steps and takes no packets, so the queue fills
     * and inputPacket starts dropping.
     */
    private boolean mPause;

    /**
     * File name prefixes; onCaptureJpeg and onRecord append channel, stream type and a 14-digit
     * timestamp to them.
     */
    private String mString4Jpeg = "";
    private String mString4Record = "";

    /**
     * Codec and size of the open recording file; a frame that differs in any of them closes the
     * file so a new one starts.
     */
    private int mVideoCodecId4WriteFile = 0;
    private int mVideoWidth4WriteFile = 0;
    private int mVideoHeight4WriteFile = 0;

    private int mBorderColor = 0;
    private int mWidth4Window = 0;
    private int mHeight4Window = 0;

    /**
     * mMaxRecordTime is the segment length in ms, where 0 means no limit; mCurRecordTime is the
     * wall-clock time the current file was opened.
     */
    private long mMaxRecordTime = 0;
    private long mCurRecordTime = 0;

    /**
     * Native recording file handle, 0 when no file is open; read and written only while
     * mLock4WriteFile is held.
     */
    private long mFileHandle = 0;
    /**
     * Timeout for MediaCodec dequeue calls, which take microseconds, so each wait lasts at most 10
     * ms.
     */
    private long BUFFER_TIMEOUT = 10_000;

    /**
     * Handshake with the worker: mVideoThreadFlag keeps its loop running, and the worker sets
     * mVideoThreadExitFlag to true as its last step, which stopThread polls for.
     */
    private volatile boolean mVideoThreadFlag = false;
    private volatile boolean mVideoThreadExitFlag = true;

    /**
     * True once a key frame has arrived and frame numbers have stayed consecutive since; both
     * decode paths drop non-key frames while it is false.
     */
    private boolean mFirstIFrameFlag = false;
    /**
     * Capture requests armed by the setters and consumed on the worker after the next video frame.
     */
    private boolean mCaptureJpegFlag = false;
    private boolean mCaptureBmpFlag = false;

    private ReentrantLock mLock4Surface = new ReentrantLock(true);
    /**
     * Guards the recording handle, the file-format fields and the capture flags against concurrent
     * use by UI callers and the worker.
     */
    private ReentrantLock mLock4WriteFile = new ReentrantLock(true);
    private ReentrantLock mLock4PreViewBitmap = new ReentrantLock(true);
    private ReentrantLock mLock4RecordBitmap = new ReentrantLock(true);
    /**
     * Packet queue shared by the producer and the worker; its count lives in mVideoDataCacheSize,
     * and both are changed only under mLock4VideoDataCache.
     */
    private ConcurrentLinkedQueue<RealPlayPacket> mVideoDataCache = new ConcurrentLinkedQueue<>();
    private ReentrantLock mLock4VideoDataCache = new ReentrantLock(true);
    /**
     * Builds the year-to-second timestamp suffix for recording and capture file names.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private Bitmap mBmpBitmap;
    /**
     * Created by the no-argument Handler constructor, so it runs messages on the looper of the
     * thread that builds this view.
     */
    private VideoPlayHandler mVideoPlayHandler = new VideoPlayHandler();
    private PlayVideoThread mPlayVideoThread;
    /**
     * Holds the body of the most recent key frame, guarded by mLock4RealPlayPacket; onCaptureJpeg
     * copies from it.
     */
    RealPlayPacket mRealPlayPacket = null;

    private ReentrantLock mLock4RealPlayPacket = new ReentrantLock(true);

    private SurfaceHolder mSurfaceHolder = null;

    boolean mRecordFlag = false;

    /**
     * 0xFFFF means no channel is bound: Decode and the FFmpeg path drop frames, and setInitView
     * shows only the placeholder.
     */
    private int mChannel = 0xFFFF;

    /**
     * Consecutive failures to get a MediaCodec input buffer; a success resets it, and below 125
     * each failure forces a wait for the next key frame.
     */
    int index4inputv1FailCount = 0;
    /**
     * Number of the last frame that passed the continuity check, shared by the MediaCodec and
     * FFmpeg paths.
     */
    private int mPreFrameNo;
    /**
     * Lets inputPacket log only its first call.
     */
    boolean firstinput = true;

    FFmpegAPI mFFmpegAPI;
    /**
     * Once true, the worker decodes with FFmpegAPI instead of MediaCodec; startDecoder sets it on
     * an exception and Decode sets it after more than 50 exceptions, and nothing in this class
     * sets it back to false.
     */
    private boolean mFfmpegDecodeFlag;
    private boolean mSamsung;
    /**
     * Counts exceptions thrown inside Decode; setInitView resets it to 0.
     */
    private int mCount;
    /**
     * Time of the last overlay redraw, used to limit redraws to one per 100 ms.
     */
    long mCurTime = 0;
    /**
     * Enable parsing of smart rule frames (types 7 and 10) and smart result frames (types 8 and
     * 11) for the overlay.
     */
    boolean mSmartRuleFlag = false;
    boolean mSmartReSultFlag = false;

    public int getmCount() {
        return mCount;
    }

    public void setmCount(int mCount) {
        this.mCount = mCount;
    }

    /**
     * Each of the four constructors passes straight to initView, so the layout is inflated and the
     * surface callbacks are registered whichever one the inflater uses.
     */
    public VideoViewLayout(Context context) {
        super(context);
        initView(context);
    }

    public VideoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public VideoViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * GONE also hides the SurfaceView, which lets the system destroy its surface and clear
     * mSurface through surfaceDestroyed; any other value brings the SurfaceView back only if it
     * was GONE.
     */
    public void setViewVisibility(int visibility) {
        if (visibility == View.GONE) {
            setSurfaceViewVisibility(View.GONE);
        } else {
            if (mVideoSurface.getVisibility() == View.GONE) {
                setSurfaceViewVisibility(View.VISIBLE);
            }
        }
        setVisibility(visibility);
    }

    /**
     * 设置surface是否显示
     *
     * @param vi
     */
    public void setSurfaceViewVisibility(int vi) {
        // Visibility is set only when it differs, so repeated calls do not touch the SurfaceView.
        if (mVideoSurface.getVisibility() != vi) {
            mVideoSurface.setVisibility(vi);
        }
    }

    /**
     * True while the preview image is shown, that is, before the first frame renders or after
     * setInitView or message 23 shows it again.
     */
    public boolean isShowLoadAnimationLoadImage() {
        return mLoadImage.getVisibility() == View.VISIBLE;
    }


    /**
     * Prepares the view for a new stream: it clears the Decode exception counter, shows the cached
     * snapshot for this channel or the no_picture image, shows the spinner, and rearms
     * mFirstReceiveStreamFlag so the next rendered frame hides them. With no channel or no device
     * uid only the placeholder is shown, and the flag is left as it was.
     */
    public void setInitView() {
        setmCount(0);
        if (mChannel == 0xFFFF || TextUtils.isEmpty(CloudEyeAPP.mDevCurUid)) {
            setLoadImage(R.mipmap.no_picture);
            showLoadAnimation();
        } else {
            // Same path the worker rewrites every 10 s with a key-frame snapshot, for example
            // mRoot + "/cloudeye/preload_" + uid + "_2.jpg" for channel 2.
            String filepath = CloudEyeAPP.mRoot + "/cloudeye/preload_" + CloudEyeAPP.mDevCurUid + "_"
                    + (mChannel) + ".jpg";
            if (TextUtils.isEmpty(filepath) || !new File(filepath).exists()) {
                setLoadImage(R.mipmap.no_picture);// 设置预览图片，表面黑色背景
            } else {
                setLoadImage(filepath);
            }
            showLoadAnimation();
            // Cleared only for a bound channel, so the first frame that renders posts message 24
            // and hides the image and spinner.
            mFirstReceiveStreamFlag = false;
        }
    }

    /**
     * Same display as setInitView, but it leaves mCount and mFirstReceiveStreamFlag alone; if the
     * flag is already true, no message 24 follows and the placeholder stays until hideLoad is
     * called.
     */
    public void setInitView2() {
        if (mChannel == 0xFFFF || TextUtils.isEmpty(CloudEyeAPP.mDevCurUid)) {
            setLoadImage(R.mipmap.no_picture);
            showLoadAnimation();
        } else {
            String filepath = CloudEyeAPP.mRoot + "/cloudeye/preload_" + CloudEyeAPP.mDevCurUid + "_"
                    + (mChannel) + ".jpg";
            if (TextUtils.isEmpty(filepath) || !new File(filepath).exists()) {
                setLoadImage(R.mipmap.no_picture);// 设置预览图片，表面黑色背景
            } else {
                setLoadImage(filepath);
            }
            showLoadAnimation();
        }
    }

    public SurfaceView surfaceView() {
        return mVideoSurface;
    }

    public void hideLoad() {
        hideLoadAnimation();
        hideLoadImage();
    }

    /**
     * True when the preview image is not visible, i.e. video is showing.
     */
    public boolean getLocalVisible() {
        return mLoadImage.getVisibility() != VISIBLE;
    }

    public boolean getRecordFlag() {
        return mRecordFlag;
    }

    /**
     * Returns the view to its unbound state; setRecordFlag(false) also closes an open recording
     * and notifies the activity before the flag clears.
     */
    public void clearSomeInfo() {
        hideRecordImage();
        hideLoadImage();
        hideLoadAnimation();
        setChannel(0xFFFF);
        setStreamType(0);
        setRecordFlag(false);
        setTalk(false);
        setPlayAudio(false);
        setSmartRuleFlag(false);
        setSmartReSultFlag(false);
        mMySmartView.clearSmartView();
    }

    // Update record status
    public void setRecordFlag(boolean mRecordFlag) {
        // Only the icon is shown when recording is turned on; the file itself is opened later by
        // onRecord on a key frame.
        if (mRecordFlag) {
            showRecordImage();
        } else {
            hideRecordImage();
            // Stop the previous record
            if (this.mRecordFlag && context != null) {
                // Closes the native file through setRecord and then sends message 789 to the
                // hosting activity, so the context must be a MainActivity2; this runs only when
                // recording was previously on.
                setRecord(false, "", 0);
                ((MainActivity2) context).handleMessage(Message.obtain(null, 789));
            }
        }
        // Assigned last, so the check above still sees the previous value; setRecord has already
        // cleared it in the stopping case.
        this.mRecordFlag = mRecordFlag;
    }

    public boolean getPlayAudio() {
        return mPlayAudio;
    }

    public int getChannel() {
        return mChannel;
    }

    public void setChannel(int mChannel) {
        this.mChannel = mChannel;
    }

    public int getStreamType() {
        return mStreamType;
    }

    public void setStreamType(int mStreamType) {
        // Only 1 and 2 are kept; any other value is stored as 0.
        if (mStreamType == 1 || mStreamType == 2) {
            this.mStreamType = mStreamType;
        } else {
            this.mStreamType = 0;
        }
    }

    public SurfaceView getmVideoSurface() {
        return mVideoSurface;
    }

    /**
     * Initialize control parameter
     *
     * @param context
     */
    private void initView(final Context context) {

        // Passing this as the root attaches the video_layout children directly to this
        // RelativeLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.video_layout, this);
        mRootView = (RelativeLayout) view.findViewById(R.id.root_view);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        hideLoadAnimation();

        mVideoSurface = (SurfaceView) view.findViewById(R.id.video_surface);
        mLoadImage = (ImageView) view.findViewById(R.id.load_image);
        mIsRecord = (ImageView) view.findViewById(R.id.is_record);
        mVideoShowIcon = (RelativeLayout) view.findViewById(R.id.video_show_icon);
        mMySmartView = (MySmartView) view.findViewById(R.id.video_smart);
        this.context = context;


        // Registers this view for surface lifecycle callbacks, which are what set and clear
        // mSurface for the decoders.
        mSurfaceHolder = mVideoSurface.getHolder();
        mSurfaceHolder.addCallback(this);
        // The surface buffer stays 1920x1080 whatever the view size, and the SurfaceView scales it
        // to its bounds.
        mSurfaceHolder.setFixedSize(1920, 1080);
        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        mVideoDataCacheMaxNum = 25;
        mVideoDataCacheSize = 0;

    }

    /**
     * 设置图片预览
     */
    private void setLoadImage(int drawableId) {
        // A zero id is ignored and leaves the image as it was; on a load error Glide falls back to
        // no_picture.
        if (drawableId != 0) {
            Glide.with(context)
                    .load(drawableId)
                    .apply(new RequestOptions().centerCrop().error(R.mipmap.no_picture))

                    .into(mLoadImage);
            mLoadImage.setVisibility(VISIBLE);
        }
    }

    /**
     * Memory and disk caching are both off, so a snapshot rewritten at the same path shows its new
     * content instead of a cached copy.
     */
    private void setLoadImage(String drawablePath) {
        if (!TextUtils.isEmpty((drawablePath))) {
            RequestOptions requestOptions = new RequestOptions()
                    .fitCenter()
                    .error(R.mipmap.no_picture)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(context)
                    .load(drawablePath)
                    .apply(requestOptions)
                    .into(mLoadImage);
            mLoadImage.setVisibility(VISIBLE);
        }
    }

    private void hideLoadImage() {
        mLoadImage.setVisibility(GONE);
    }

    private void hideRecordImage() {
        mIsRecord.setVisibility(GONE);
    }

    private void showRecordImage() {
        mIsRecord.setVisibility(VISIBLE);
    }

    private void showLoadAnimation() {
        progressbar.setVisibility(View.VISIBLE);
    }

    private void hideLoadAnimation() {
        progressbar.setVisibility(View.GONE);
    }

    public void setPlayNo(int index) {
        mPlayNo = index;
    }

    public void setPlayAudio(boolean playAudio) {
        this.mPlayAudio = playAudio;
    }

    public void setTalk(boolean talk) {
        mTalkFlag = talk;
    }

    public int getPlayNo() {
        return mPlayNo;
    }

    public boolean getTalk() {
        return mTalkFlag;
    }

    public void setSpeed(int nSpeed) {
        this.mSpeed = nSpeed;
    }

    public void setPause(boolean bPause) {
        this.mPause = bPause;
    }

    public void setFrameTime(long frameTimeMSec) {
        mFrameTimeMSec = frameTimeMSec;
    }

    /**
     * Only arms the request; the worker takes the JPEG after its next video frame from the last
     * stored key frame.
     */
    public void setCaptureJpeg(boolean bCaptureJpeg, String string4DevName) {
        mLock4WriteFile.lock();

        mCaptureJpegFlag = bCaptureJpeg;
        mString4Jpeg = string4DevName;

        mLock4WriteFile.unlock();
    }


    /**
     * Any open file is closed first, so every call, whether it starts or stops, ends the current
     * segment; with bRecord true, onRecord opens the next file on the next key frame.
     */
    public void setRecord(boolean bRecord, String string4DevName, int maxrecordtime) {

        mLock4WriteFile.lock();

        // The handle is read and cleared under the same lock onRecord holds while writing, so a
        // frame is never written to a file that is being destroyed.
        if (0 != mFileHandle) {
            VideoRecordAPI.DestroyFile(mFileHandle);
            mFileHandle = 0;
        }

        mVideoCodecId4WriteFile = 0;
        mVideoWidth4WriteFile = 0;
        mVideoHeight4WriteFile = 0;

        mRecordFlag = bRecord;
        mString4Record = string4DevName;

        // Minutes to milliseconds: 5 gives 300000, and 0 leaves segments without a time limit.
        mMaxRecordTime = maxrecordtime * 60 * 1000;

        mCurRecordTime = 0;

        mLock4WriteFile.unlock();

    }

    /**
     * Clears any earlier bitmap so a stale capture cannot be read after a new request.
     */
    public void setCaptureBmp(boolean bCaptureBmp) {
        mLock4WriteFile.lock();

        mCaptureBmpFlag = bCaptureBmp;
        mBmpBitmap = null;

        mLock4WriteFile.unlock();
    }

    /**
     * Positions the SurfaceView inside this layout directly, without requesting a new layout pass.
     */
    public void changeLayout(int newLeft, int newTop, int newRight, int newBottom) {
        mVideoSurface.layout(newLeft, newTop, newRight, newBottom);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        LogUtils.i("surfaceCreate begin");
        // ViewGroups skip onDraw by default; this turns drawing back on once a surface exists.
        setWillNotDraw(false);
        mSurface = surfaceHolder.getSurface();
        LogUtils.i("surfaceCreate end");
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        LogUtils.i("surfaceChanged begin");

        LogUtils.i("surfaceChanged end");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        LogUtils.i("surfaceDestroyed begin");
        mSurface = null;

        LogUtils.i("surfaceDestroyed end");
    }

    /**
     * Builds and starts a MediaCodec from a key frame: it extracts the parameter sets from the
     * frame, puts them into a MediaFormat and configures output to mSurface. It returns false on a
     * null buffer, missing parameter sets, a null surface or any exception, and an exception also
     * switches this view to FFmpeg decoding.
     */
    private boolean startDecoder(int codec_id, int w, int h, byte[] buffer, int buffer_size) {
        int[] pnSPS_Len;
        int[] pnPPS_Len;
        pnSPS_Len = new int[1];
        pnPPS_Len = new int[1];

        // The length arrays pass the buffer capacity of 512 into the native parsers and come back
        // holding the number of bytes written.
        pnSPS_Len[0] = 512;
        pnPPS_Len[0] = 512;

        byte[] pSPS_Buffer = new byte[512];
        byte[] pPPS_Buffer = new byte[512];
        if (null == buffer) {
            return false;
        }
        String mineTyoe;
        // Ids 1, 3, 4, 8 and 9 go to the AVC decoder, 2 to MJPEG, 16 to HEVC and all others to
        // MPEG-4; for MJPEG and other ids nothing is parsed, so both lengths stay 512 and pass the
        // check below.
        switch (codec_id) {
            case 1:// h264;
            case 3:
            case 4:
            case 8:
            case 9:
                mineTyoe = "video/avc";
                CloudEyeAPI.ParseSPS(buffer, buffer_size, pSPS_Buffer, pnSPS_Len);
                CloudEyeAPI.ParsePPS(buffer, buffer_size, pPPS_Buffer, pnPPS_Len);
                break;
            case 2:// mjpeg;
                mineTyoe = "video/mjpeg";
                break;
            case 16:// hevc;
                mineTyoe = "video/hevc";
                CloudEyeAPI.ParseSPS4HEVC(buffer, buffer_size, pSPS_Buffer, pnSPS_Len);
                CloudEyeAPI.ParsePPS4HEVC(buffer, buffer_size, pPPS_Buffer, pnPPS_Len);
                break;
            default:
                mineTyoe = "video/mp4v-es";
                break;
        }
        // A zero or negative length means the parser found no SPS or PPS in this frame; no decoder
        // is created and Decode tries again on the next key frame.
        if (pnSPS_Len[0] <= 0 || pnPPS_Len[0] <= 0) {
            LogUtils.e(AppUtil.getTopStackInfo() +
                    "sps invalid[" + pnSPS_Len[0] + "] pps invalid[" + pnPPS_Len[0] + "]"
            );
            return false;
        }

        // Trims each set to its parsed size; an SPS of 25 bytes becomes a 25-byte csd-0.
        pSPS_Buffer = Arrays.copyOfRange(pSPS_Buffer, 0, pnSPS_Len[0]);
        pPPS_Buffer = Arrays.copyOfRange(pPPS_Buffer, 0, pnPPS_Len[0]);

        LogUtils.i("codec->" + codec_id + "sps_nal len->" + pnSPS_Len[0] + " pps_nal len->" + pnPPS_Len[0] + " width->" + w + " height->" + h);

        if (null == mSurface) {
            LogUtils.e(AppUtil.getTopStackInfo() +
                    "mSurface Invalid"
            );

            return false;
        }

        try {
            mBufferInfov1 = new MediaCodec.BufferInfo();
            mMediaCodecv1 = MediaCodec.createDecoderByType(mineTyoe);
            mMediaFormatv1 = MediaFormat.createVideoFormat(mineTyoe, w, h);

            // Codec-specific data is set on every device except isSamsung ones, where only AVC
            // gets it; there HEVC and other decoders must take their parameter sets from the
            // stream.
            if (!AppUtil.isSamsung()) {
                mSamsung = false;
                mMediaFormatv1.setByteBuffer("csd-" + 0, ByteBuffer.wrap(pSPS_Buffer));
                mMediaFormatv1.setByteBuffer("csd-" + 1, ByteBuffer.wrap(pPPS_Buffer));
            } else {
                if (mineTyoe.equalsIgnoreCase("video/avc")) {
                    mSamsung = false;
                    mMediaFormatv1.setByteBuffer("csd-" + 0, ByteBuffer.wrap(pSPS_Buffer));
                    mMediaFormatv1.setByteBuffer("csd-" + 1, ByteBuffer.wrap(pPPS_Buffer));
                }
            }

            // The maximum size equals the stream size; frame rate, I-frame interval and bitrate
            // mode are fixed values that do not depend on the stream.
            mMediaFormatv1.setInteger(MediaFormat.KEY_MAX_HEIGHT, h);
            mMediaFormatv1.setInteger(MediaFormat.KEY_MAX_WIDTH, w);
            mMediaFormatv1.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
            mMediaFormatv1.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            mMediaFormatv1.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
            // Decoded frames are rendered straight to mSurface, so releaseOutputBuffer only has to
            // release buffers with render set to true.
            mMediaCodecv1.configure(mMediaFormatv1, mSurface, null, 0);
            mMediaCodecv1.start();

            // Resets continuity state so the decoder accepts nothing until a key frame arrives,
            // and records the format Decode compares against.
            mPreFrameNo = 0;

            mVideoWidth = w;
            mVideoHeight = h;
            mVideoCodecId = codec_id;

            mFirstIFrameFlag = false;
            LogUtils.i("codec->" + codec_id + "sps_nal len->" + pnSPS_Len[0] + " pps_nal len->" + pnPPS_Len[0] + " width->" + mVideoWidth + " height->" + mVideoHeight);
            return true;
        } catch (Exception e) {
            LogUtils.e(AppUtil.getTopStackInfo() +
                    "catch error" + e
            );

            // Any exception above switches the worker to FFmpegAPI, and nothing in this class
            // switches it back.
            mFfmpegDecodeFlag = true;
            e.printStackTrace();
        }

        LogUtils.e(AppUtil.getTopStackInfo() +
                "Unknown Error"
        );

        return false;
    }

    /**
     * Close Decode
     *
     * @return
     */
    private boolean stopDecoder() {
        // Stops and releases the decoder and resets all decode and playback state, including
        // mSpeed and mPause, so speed and pause must be set again after stopThread.
        if (null != mMediaCodecv1) {
            try {
                mMediaCodecv1.stop();
                mMediaCodecv1.release();
                mMediaCodecv1 = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // Cleared even without a decoder, so the next stream starts by waiting for a key frame.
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
     * Releases the codec but keeps mVideoWidth, mVideoHeight and mVideoCodecId; the next key frame
     * calls startDecoder, which records the new format.
     */
    private void resetDecoder() {
        try {
            if (mMediaCodecv1 != null) {
                mMediaCodecv1.reset();
                mMediaCodecv1.release();
                mMediaCodecv1 = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Feeds one frame to MediaCodec and drains rendered output. It returns false when the frame is
     * not fed (no channel, codec id 0, the decoder cannot start, or the stream is waiting for a
     * key frame), and the caller then skips pacing for this packet; after a caught exception it
     * still returns true.
     */
    private boolean Decode(int codec_id, int w, int h, byte[]
            buffer, int buffer_size, int frameno, int frametype, long stampime) {
        try {
            // Codec id 0 or the 0xFFFF channel sentinel means there is nothing to decode yet.
            if (0 == codec_id || 0xFFFF == getChannel())
                return false;

            // A change of codec or size drops the decoder, so the new stream needs a key frame
            // before the next startDecoder.
            if (mVideoCodecId != codec_id || mVideoWidth != w || mVideoHeight != h) {
                LogUtils.e(AppUtil.getTopStackInfo() +
                        "videocode[" + mVideoCodecId + ":" + codec_id + "]" +
                        " width[" + mVideoWidth + ":" + w + "]" +
                        "height[" + mVideoHeight + ":" + h + "]" +
                        "frametype[" + frametype + "]"
                );
                resetDecoder();
            }

            if (null == mMediaCodecv1) {
                // Only types 1, 3 and 13 can start a decoder; types 17 and 19 count as key frames
                // below but cannot build one.
                if (1 == frametype || 3 == frametype || 13 == frametype) {
                    if (!startDecoder(codec_id, w, h, buffer, buffer_size))
                        return false;
                } else {
                    LogUtils.e(AppUtil.getTopStackInfo() +
                            "MediaCodecv1[" + mMediaCodecv1 + "]" + "  invalid"
                    );
                    return false;
                }

            }
            // After a start or a gap, frames are dropped until a key-type frame arrives, but
            // buffered output is still drained so earlier frames keep rendering.
            if (!mFirstIFrameFlag) {
                if ((1 == frametype) || (3 == frametype) || (13 == frametype) || (17 == frametype) || (19 == frametype)) {
                    mPreFrameNo = frameno;
                    mFirstIFrameFlag = true;
                } else {
                    releaseOutputBuffer();
                    return false;
                }
            }
            // Masking an int with 0xFFFFFFFF leaves its value unchanged, so this tests frameno ==
            // previous + 1: after 100, frame 101 passes, while 103 is dropped and starts a resync
            // unless it is a key-type frame, which resyncs at once.
            if (((mPreFrameNo & 0xFFFFFFFF) + 1) != (frameno & 0xFFFFFFFF)) {
                if ((1 == frametype) || (3 == frametype) || (13 == frametype) || (17 == frametype) || (19 == frametype)) {
                    mFirstIFrameFlag = true;
                } else {
                    mFirstIFrameFlag = false;
                    releaseOutputBuffer();
                    LogUtils.i(AppUtil.getTopStackInfo() +
                            "PreFrameNo" + "[" + mPreFrameNo + "]CurFrameNo[" + frameno + "] error" + "==" + "fratype=" + frametype);
                    return false;
                }

            }
            // The stamp passed in is frametime * 1000000 + tick; for example 5 and 250000 give
            // 5250000, stored as 5250.
            mPreFrameNo = frameno;
            setFrameTime(stampime / (1000L));

            int inputBufferIndex = 0;

            int nalUnitType = 0;

            if (mFirstIFrameFlag) {
                if (mMediaCodecv1 != null) {
                    // Waits up to BUFFER_TIMEOUT; a negative index means no input buffer was free
                    // within 10 ms.
                    inputBufferIndex = mMediaCodecv1.dequeueInputBuffer(BUFFER_TIMEOUT);
                    if (inputBufferIndex >= 0) {
                        index4inputv1FailCount = 0;
                        ByteBuffer inputBuffer;
                        // getInputBuffer needs API 21; older releases index into the buffer array
                        // instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            inputBuffer = mMediaCodecv1.getInputBuffer(inputBufferIndex);
                        } else {
                            inputBuffer = mMediaCodecv1.getInputBuffers()[inputBufferIndex];
                        }
                        if (inputBuffer != null) {
                            // The whole payload is copied in; a payload larger than the buffer
                            // throws, is caught below and counts toward the FFmpeg switch.
                            inputBuffer.clear();
                            inputBuffer.put(buffer, 0, buffer_size);

                            // In this mode the low four bits of byte 4 choose the queue flag: 7 or
                            // 8 are queued as codec config, 5 as a sync frame, and anything else
                            // with no flag.
                            if (mSamsung) {
                                nalUnitType = buffer[4] & 0xF;
                                if (nalUnitType == 7 || nalUnitType == 8) {
                                    mMediaCodecv1.queueInputBuffer(inputBufferIndex, 0, buffer_size, stampime, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                                } else if (nalUnitType == 5) {
                                    mMediaCodecv1.queueInputBuffer(inputBufferIndex, 0, buffer_size, stampime, MediaCodec.BUFFER_FLAG_SYNC_FRAME);
                                } else {
                                    mMediaCodecv1.queueInputBuffer(inputBufferIndex, 0, buffer_size, stampime, 0);
                                }
                            } else {
                                // Without that mode frames are queued with no flags, relying on
                                // the csd set in startDecoder.
                                mMediaCodecv1.queueInputBuffer(inputBufferIndex, 0, buffer_size, stampime, 0);
                            }
                        }
                    }
                    // Output is drained after each input attempt, even a failed one, so decoded
                    // frames reach the surface one packet later at most.
                    releaseOutputBuffer();
                }

                // For the first 124 consecutive failures the key-frame flag is cleared, so the
                // decoder resynchronises on the next key frame; after that it stays set and frames
                // keep being attempted.
                if (inputBufferIndex < 0) {

                    if (++index4inputv1FailCount < 125) {
                        mFirstIFrameFlag = false;
                        LogUtils.e(AppUtil.getTopStackInfo() +
                                "2 inputBufferIndex" + " ->" + inputBufferIndex + "FrameType->" + frametype + "FrameNo->" + frameno
                        );
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // With mCount at 50, the next exception makes it 51, which is over 50, so the worker
            // moves to FFmpeg and the count starts again from 0.
            this.mCount++;
            if (this.mCount > 50) {
                this.mFfmpegDecodeFlag = true;
                this.mCount = 0;
            }
        }
        return true;
    }

    /**
     * Renders every decoded buffer that becomes available to the surface, each dequeue waiting up
     * to 10 ms, and stops at the first negative index such as try-again or a format change.
     * Exceptions are caught here and do not reach Decode's counter.
     */
    private void releaseOutputBuffer() {
        try {
            if (mMediaCodecv1 != null && mBufferInfov1 != null) {
                int outputBufferIndex;
                // The first dequeue also waits up to 10 ms, so each call can add that much to a
                // frame's handling time, which the pacing code later subtracts.
                outputBufferIndex = mMediaCodecv1.dequeueOutputBuffer(mBufferInfov1, BUFFER_TIMEOUT);
                while (outputBufferIndex >= 0) {
                    mMediaCodecv1.releaseOutputBuffer(outputBufferIndex, true);
                    outputBufferIndex = mMediaCodecv1.dequeueOutputBuffer(mBufferInfov1, BUFFER_TIMEOUT);
                    // The flag is set only when the handler runs, so several messages 24 may be
                    // posted before it turns true; handling them again is harmless.
                    if (!mFirstReceiveStreamFlag) {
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
     * Empties the queue, then starts a worker only if none exists, so calling it twice leaves a
     * single thread; both flags are set before start so the loop runs at once.
     */
    public void startThread() {
        this.cleanBuf();

        // The worker field stays non-null until stopThread clears it, even if the loop has ended.
        if (null == mPlayVideoThread) {
            mVideoThreadFlag = true;
            mVideoThreadExitFlag = false;
            mPlayVideoThread = new PlayVideoThread();
            mPlayVideoThread.start();
        }
    }

    /**
     * Blocks the caller, checking every 40 ms, until the worker finishes its current packet and
     * any pacing sleep; only then are the decoder stopped and the queue emptied, so the worker
     * never uses a released codec.
     */
    public void stopThread() {

        if (null != mPlayVideoThread) {
            mVideoThreadFlag = false;
            // The worker sets the exit flag only after it releases its FFmpeg decoder, so that
            // release is finished when this loop ends.
            while (false == mVideoThreadExitFlag) {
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
        // Runs even when no worker was running, so decoder state and speed are reset on every
        // call.
        stopDecoder();
        this.cleanBuf();
    }

    /**
     * Queues a packet for the worker and returns false when it is dropped because 25 are already
     * queued. The packet is stored by reference and read later on the worker thread.
     */
    public boolean inputPacket(RealPlayPacket realPlayPacket) {
        boolean flag = false;
        if (firstinput) {
            firstinput = false;
            Log.e(TAG, "inputPacket");
        }
        mLock4VideoDataCache.lock();
        // A full queue drops the new packet rather than an old one, so playback falls behind
        // instead of skipping ahead.
        if (mVideoDataCacheSize >= mVideoDataCacheMaxNum) {
            // cache is full, the packet is dropped
        } else {
            mVideoDataCache.add(realPlayPacket);
            mVideoDataCacheSize++;
            flag = true;
        }
        mLock4VideoDataCache.unlock();

        return flag;
    }

    /**
     * Count and queue are cleared under the same lock the worker polls with, so they stay equal.
     */
    public void cleanBuf() {
        mLock4VideoDataCache.lock();
        mVideoDataCache.clear();
        mVideoDataCacheSize = 0;
        mLock4VideoDataCache.unlock();
    }

    /**
     * Writes the full packet body, including its 36-byte prefix, to the recording file. A file
     * opens only on a key frame while recording is armed, and it closes when codec or size change
     * or the time limit passes. The frame that triggers a close is not written, and the next key
     * frame opens a new segment.
     */
    public void onRecord(int codec_id, int w, int h, int frametype, byte[]
            buffer, int buffer_size, int frameRate) {
        // Codec id 2, the MJPEG stream, is never recorded.
        if (codec_id == 2) return;

        mLock4WriteFile.lock();

        if (mRecordFlag) {
            // With no file open, every frame before the first key-type frame is skipped, so each
            // file begins with a key frame.
            if (0 == mFileHandle) {
                if ((1 == frametype) || (3 == frametype) || (13 == frametype)) {

                } else {
                    mLock4WriteFile.unlock();
                    return;
                }

                int nOpt = mChannel;

                long[] hTempHandle = new long[1];
                long lCurTime = System.currentTimeMillis();
                // Example name: prefix "cam", channel 1 and stream type 2 give "cam_1_2_" followed
                // by the 14-digit timestamp.
                String string4FileName = mString4Record + "_" + mChannel + "_" + mStreamType + "_" + mDateFormat.format(lCurTime);

                // The handle comes back through the one-element array and is kept only when the
                // result is 0; on failure message 788 is posted and the frame is dropped.
                int nRet = VideoRecordAPI.CreateFile(hTempHandle, string4FileName, 3, nOpt, null, 0);

                if (0 != nRet) {
                    mLock4WriteFile.unlock();
                    mVideoPlayHandler.sendEmptyMessage(788);

                    LogUtils.e(AppUtil.getTopStackInfo() +
                            "=CreateFile failed=" + nRet
                    );
                    return;
                }

                mFileHandle = hTempHandle[0];

                mVideoCodecId4WriteFile = codec_id;
                mVideoWidth4WriteFile = w;
                mVideoHeight4WriteFile = h;
                mCurRecordTime = lCurTime;

                LogUtils.i("Create File " + string4FileName + "succ" + mMaxRecordTime);

            }

            // Frame types 5 and 6 never trigger a rotation check.
            if ((0 != mFileHandle) && (5 != frametype) && (6 != frametype)) {
                long intervalue = System.currentTimeMillis() - mCurRecordTime;


                // With a limit of 300000 ms and a file opened at time T, a frame at T + 300001
                // closes the file, and recording goes on in a new file from the next key frame.
                if ((mVideoCodecId4WriteFile != codec_id)
                        || (mVideoWidth4WriteFile != w)
                        || (mVideoHeight4WriteFile != h)
                        || ((0 != mMaxRecordTime) && (intervalue >= mMaxRecordTime))) {

                    LogUtils.i("Close File codec[" + mVideoCodecId4WriteFile + ":" + codec_id + "]" +
                            " width[" + mVideoWidth4WriteFile + ":" + w + "]" +
                            " height[" + mVideoHeight4WriteFile + ":" + h + "]" +
                            " record time[" + intervalue + ":" + mMaxRecordTime + "]"
                    );

                    if (0 != mFileHandle) {
                        VideoRecordAPI.DestroyFile(mFileHandle);
                        mFileHandle = 0;
                    }

                    mVideoCodecId4WriteFile = 0;
                    mVideoWidth4WriteFile = 0;
                    mVideoHeight4WriteFile = 0;
                    mCurRecordTime = 0;
                }
            }


            // The frame that closed the file above is not written; the handle is 0 by now.
            if (0 != mFileHandle) {
                int nTemp = frameRate;
                // A frame rate of 0 from the header is written as 25.
                if (0 == frameRate) {
                    nTemp = 25;
                }

                int nRet = VideoRecordAPI.InputDataFile(mFileHandle, buffer, buffer_size, nTemp);

                // A failed write closes the file but leaves recording armed, so the next key frame
                // opens a fresh file.
                if (0 != nRet) {
                    VideoRecordAPI.DestroyFile(mFileHandle);

                    mFileHandle = 0;
                    mVideoCodecId4WriteFile = 0;
                    mVideoWidth4WriteFile = 0;
                    mVideoHeight4WriteFile = 0;
                    mCurRecordTime = 0;

                    LogUtils.e(AppUtil.getTopStackInfo() +
                            "=InputDataFile failed=" + nRet
                    );
                }
            }
        }

        mLock4WriteFile.unlock();
    }

    /**
     * Runs on the worker after each video frame. When a capture is armed and a key frame has been
     * stored, it copies the body of that key frame, writes it through CreateCaptureFile and posts
     * 785 on success or 786 on failure. With no key frame stored yet, the request stays armed for
     * a later frame.
     */
    public void onCaptureJpeg() {
        if (mCaptureJpegFlag) {
            mLock4RealPlayPacket.lock();
            // The flag is read without mLock4WriteFile; only the stored key frame is read under
            // its own lock.
            if (mRealPlayPacket == null) {
                mLock4RealPlayPacket.unlock();
                return;
            }

            // Copies bodySize bytes under the lock so the worker can replace the stored frame
            // right after the unlock.
            byte[] buffer = Arrays.copyOf(mRealPlayPacket.getBody(), mRealPlayPacket.getBodySize());
            int buffer_size = buffer.length;

            mLock4RealPlayPacket.unlock();

            // The channel fills the low bits of a fixed option value; the same form is used for
            // the periodic preview snapshot.
            int nOpt = 0x54000000 | mChannel;

            String string4FileName = mString4Jpeg + "_" + mChannel + "_" + mStreamType + "_" + mDateFormat.format(System.currentTimeMillis());

            int nRet = VideoRecordAPI.CreateCaptureFile(string4FileName, nOpt, buffer, buffer_size);

            if (0 == nRet) {
                mVideoPlayHandler.sendEmptyMessage(785);
                LogUtils.i("Create JPEG File" + string4FileName + "succ");
            } else {
                mVideoPlayHandler.sendEmptyMessage(786);
                LogUtils.e(AppUtil.getTopStackInfo() +
                        "Create JPEG File" + string4FileName + "failed[" + nRet + "]" + "=ssss==" + buffer_size
                );
            }

            // Cleared after one attempt, success or failure, so each request yields one file.
            mCaptureJpegFlag = false;
            mString4Jpeg = "";

        }

    }

    /**
     * When armed, writes the given frame to a temporary capture file named from channel, stream
     * type and time, decodes it into mBmpBitmap and deletes the file; the request is cleared even
     * when creation fails.
     */
    public void onCaptureBmp(byte[] buffer, int buffer_size) {
        mLock4WriteFile.lock();

        if (mCaptureBmpFlag) {
            int nOpt = 0x5c000000 | mChannel;

            String string4FileName = "temp_" + mChannel + "_" + mStreamType + "_" + mDateFormat.format(System.currentTimeMillis());
            int nRet = VideoRecordAPI.CreateCaptureFile(string4FileName, nOpt, buffer, buffer_size);

            if (0 == nRet) {
                // mBmpBitmap stays null if creation failed or the file could not be decoded.
                mBmpBitmap = BitmapFactory.decodeFile(string4FileName);
                VideoRecordAPI.DeleteFile(string4FileName, 0x7);
            }

            mCaptureBmpFlag = false;
        }

        mLock4WriteFile.unlock();
    }

    /**
     * Consumer loop that turns queued packets into recorded, captured and displayed frames and
     * sleeps between them to keep the stream's pace; it owns the FFmpeg decoder, which it creates
     * and releases.
     */
    public class PlayVideoThread extends Thread {

        @Override
        public void run() {

            super.run();
            // These locals persist across loop passes, so a packet that lacks a field, such as the
            // frame rate in a short header, reuses the last value seen.
            int width = 0;
            int height = 0;
            long intervaltime;

            int videocodec = 0;
            int frameno = 0;
            long frametime = 0;
            long frametickcount = 0;
            int frametype = 0;
            int frameRate = 0;
            long absolutetime = 0;
            long lasttime = System.currentTimeMillis();
            int timePerFrame;

            long pretime4videodecode;
            long RelativeTime = 0;
            long preRelativeTime = 0;
            int lastframeno = 0;

            // The flag is checked before every packet, and stopThread waits for the loop to end
            // here.
            while (mVideoThreadFlag) {
                // While paused, packets stay queued, and the flag is rechecked every 10 ms.
                if (mPause) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                pretime4videodecode = System.currentTimeMillis();

                RealPlayPacket realPlayPacket = null;

                // Poll and count change together under the lock; the clamp keeps the count from
                // going below 0.
                mLock4VideoDataCache.lock();
                realPlayPacket = mVideoDataCache.poll();
                if (realPlayPacket != null) {
                    mVideoDataCacheSize--;
                    // Never negative, so inputPacket and the backlog check see a valid count.
                    mVideoDataCacheSize = (mVideoDataCacheSize < 0) ? 0 : mVideoDataCacheSize;
                }
                mLock4VideoDataCache.unlock();

                // An empty queue means a 10 ms wait before polling again.
                if (null == realPlayPacket) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                int nBodySize = realPlayPacket.getBodySize();
                byte[] pHeader = realPlayPacket.getHeader();
                byte[] pBody = realPlayPacket.getBody();
                // Packets with no header or body, or a size outside the body array, are skipped
                // without pacing.
                if (pHeader == null || pBody == null || nBodySize < 0 || nBodySize > pBody.length) {
                    continue;
                }
                // The filtered output may be up to 36 bytes larger than the body, so FilterH264
                // gets that much extra room.
                byte[] pFilterBuff = new byte[nBodySize + 36];
                int[] nFilterBuffLen = new int[1];

                // Frame type is a short at header offset 5; smart metadata types are handled
                // before the data type is read.
                frametype = DataConvertUtil.byteArray2Short(pHeader, 5);

                // Types 7 and 10 carry rule data and 8 and 11 carry result data; each is parsed
                // into SmartUtils only when its flag is set.
                if (frametype == 7 || frametype == 10) {
                    if (isSmartRuleFlag()) {
                        SmartUtils.decodeIFrame(pBody, nBodySize);
                        // handleMessage is called directly on this worker thread, not posted; case
                        // 881 only calls postInvalidate, which may be called from any thread.
                        mVideoPlayHandler.handleMessage(Message.obtain(null, 881));
                    }
                }
                if (frametype == 8 || frametype == 11) {

                    if (isSmartReSultFlag()) {
                        SmartUtils.decodePFrame(pBody, nBodySize);
                        SmartUtils.decodeFacePFrame(pBody, nBodySize);
                        mVideoPlayHandler.handleMessage(Message.obtain(null, 881));
                    }
                }

                // Types 7 to 12 carry metadata, not video, so they are neither recorded nor
                // decoded and cause no pacing sleep.
                if (frametype == 7 || frametype == 8 || frametype == 9 ||
                        frametype == 10 || frametype == 11 || frametype == 12) {
                    continue;
                }

                // Data type is a short at header offset 2: 1 and 4 are video packets with
                // different header layouts, 2 only updates codec and frame type, and any other
                // value goes straight to pacing using the previous values.
                int dataType = DataConvertUtil.byteArray2Short(pHeader, 2);

                // Frame data begins at body offset 36 and body fields up to offset 35 are read, so
                // shorter video bodies are dropped.
                if ((dataType == 1 || dataType == 4) && nBodySize < 36) {
                    continue;
                }

                // These packets update codec and frame type without being paced or decoded.
                if (dataType == 2) {
                    videocodec = DataConvertUtil.byteArray2Short(pHeader, 4);
                    frametype = DataConvertUtil.byteArray2Short(pHeader, 5);
                    continue;
                } else if (dataType == 1) {
                    // Data type 1 layout: header offset 5 holds the type, 7 the seconds and 11 the
                    // tick count; body offsets 24 and 26 hold width and height, 28 the codec, 32
                    // the relative time and 8 the frame number.
                    frametype = DataConvertUtil.byteArray2Short(pHeader, 5);

                    frametime = DataConvertUtil.byteArray2Int(pHeader, 7);
                    frametickcount = DataConvertUtil.byteArray2Int(pHeader, 11);
                    width = DataConvertUtil.byteArray2Short(pBody, 24);
                    height = DataConvertUtil.byteArray2Short(pBody, 26);
                    videocodec = DataConvertUtil.byteArray2Byte(pBody, 28);
                    RelativeTime = DataConvertUtil.byteArray2Int(pBody, 32);
                    // The frame rate is read only when the header has at least 31 bytes; otherwise
                    // the previous value stays.
                    if (pHeader.length >= 31) {
                        frameRate = DataConvertUtil.byteArray2Short(pHeader, 27);
                    }

                    byte[] FrameData = null;

                    // For device type 8, H.264 key frames go through FilterH264 and are used only
                    // when it returns 0 with an output length between 36 and the buffer size;
                    // otherwise the body is used as it is.
                    if (CloudEyeAPP.mDevType != 8) {
                        frameno = DataConvertUtil.byteArray2Int(pBody, 8);
                        videocodec = DataConvertUtil.byteArray2Byte(pBody, 28);

                        FrameData = Arrays.copyOfRange(pBody, 36, nBodySize);

                        // Recording gets the whole body before the decode path runs, so frames are
                        // recorded even when decoding drops them.
                        onRecord(videocodec, width, height, frametype, pBody, nBodySize, frameRate);
                    } else {
                        switch (videocodec) {
                            case 1:// h264;
                            case 3:
                            case 4:
                            case 8:
                            case 9:

                                if ((1 == frametype) || (3 == frametype) || (13 == frametype)) {
                                    // On success, the frame number, codec, payload, recording and
                                    // stored key frame all come from the filtered buffer, which
                                    // also replaces pBody.
                                    int nRet = VideoRecordAPI.FilterH264(pBody, nBodySize, pFilterBuff, nBodySize + 36, nFilterBuffLen);
                                    if (0 == nRet && nFilterBuffLen[0] >= 36 && nFilterBuffLen[0] <= pFilterBuff.length) {
                                        nBodySize = nFilterBuffLen[0];
                                        frameno = DataConvertUtil.byteArray2Int(pFilterBuff, 8);
                                        videocodec = DataConvertUtil.byteArray2Byte(pFilterBuff, 28);
                                        FrameData = Arrays.copyOfRange(pFilterBuff, 36, nBodySize);
                                        onRecord(videocodec, width, height, frametype, pFilterBuff, nBodySize, frameRate);
                                        pBody = pFilterBuff;
                                    } else {
                                        frameno = DataConvertUtil.byteArray2Int(pBody, 8);
                                        videocodec = DataConvertUtil.byteArray2Byte(pBody, 28);
                                        FrameData = Arrays.copyOfRange(pBody, 36, nBodySize);
                                        onRecord(videocodec, width, height, frametype, pBody, nBodySize, frameRate);
                                    }
                                } else {
                                    frameno = DataConvertUtil.byteArray2Int(pBody, 8);
                                    videocodec = DataConvertUtil.byteArray2Byte(pBody, 28);
                                    FrameData = Arrays.copyOfRange(pBody, 36, nBodySize);
                                    onRecord(videocodec, width, height, frametype, pBody, nBodySize, frameRate);
                                }

                                break;
                            default:
                                frameno = DataConvertUtil.byteArray2Int(pBody, 8);
                                videocodec = DataConvertUtil.byteArray2Byte(pBody, 28);
                                FrameData = Arrays.copyOfRange(pBody, 36, nBodySize);
                                onRecord(videocodec, width, height, frametype, pBody, nBodySize, frameRate);

                                break;
                        }
                    }

                    // Combines seconds and tick count into one stamp; 5 and 250000 give 5250000.
                    absolutetime = frametime * 1000L * 1000L + frametickcount;
                    // Runs before the current key frame is stored below, so a capture uses the key
                    // frame saved from an earlier packet.
                    onCaptureJpeg();

                    // Key-type frames 1, 3 and 13 replace the stored frame that captures are taken
                    // from.
                    if ((1 == frametype) || (3 == frametype) || (13 == frametype)) {
                        mLock4RealPlayPacket.lock();
                        if (mRealPlayPacket == null) {
                            mRealPlayPacket = new RealPlayPacket();
                        }
                        mRealPlayPacket.setBody(pBody, nBodySize);
                        mLock4RealPlayPacket.unlock();
                        // At most once every 10 s, and only while not recording, a key frame is
                        // written as the channel's preview snapshot that setInitView and message
                        // 23 show.
                        if (System.currentTimeMillis() - lasttime > 10_000 && !mRecordFlag) {
                            lasttime = System.currentTimeMillis();

                            int nOpt = 0x54000000 | mChannel;
                            String string4FileName = CloudEyeAPP.mRoot + "/cloudeye/preload_" + CloudEyeAPP.mDevCurUid + "_"
                                    + (mChannel) + ".jpg";
                            VideoRecordAPI.CreateCaptureFilev2(string4FileName, nOpt, pBody, nBodySize);
                        }
                    }

                    // MediaCodec is used only on API 23 or later and while neither the app-wide
                    // nor this view's FFmpeg flag is set; a false result skips pacing.
                    if (!CloudEyeAPP.mFfmpegDecodeFlag && !mFfmpegDecodeFlag && Build.VERSION.SDK_INT >= 23) {
                        if (!Decode(videocodec, width, height, FrameData, nBodySize - 36, frameno, frametype, absolutetime)) {
                            continue;
                        }
                    } else {
                        // The first packet on this path only creates the decoder and is then
                        // discarded: H.264 ids and unlisted codecs give type 0, HEVC gives 1.
                        if (mFFmpegAPI == null) {
                            LogUtils.e("=startFfmpeg==");
                            int type = 0;
                            switch (videocodec) {
                                case 1:// h264;
                                case 3:
                                case 4:
                                case 8:
                                case 9:
                                    type = 0;
                                    break;
                                case 16:// hevc;
                                    type = 1;
                                    break;
                            }
                            mFFmpegAPI = new FFmpegAPI(type);
                            // Discarding this packet usually means the next one is not a key
                            // frame, so output waits for the following key frame.
                            continue;
                        }
                        // Same gating as Decode, plus a surface check, because frames are rendered
                        // straight to mSurface.
                        if (videocodec == 0 || 0xFFFF == getChannel() || null == mSurface)
                            continue;
                        // Same key-frame wait and frame-number continuity rule as in Decode, with
                        // state shared through mFirstIFrameFlag and mPreFrameNo.
                        if (!mFirstIFrameFlag) {
                            if ((1 == frametype) || (3 == frametype) || (13 == frametype) || (17 == frametype) || (19 == frametype)) {
                                mPreFrameNo = frameno;
                                mFirstIFrameFlag = true;
                            } else {
                                continue;
                            }
                        }
                        if (((mPreFrameNo & 0xFFFFFFFF) + 1) != (frameno & 0xFFFFFFFF)) {
                            if ((1 == frametype) || (3 == frametype) || (13 == frametype) || (17 == frametype) || (19 == frametype)) {
                                mFirstIFrameFlag = true;
                            } else {
                                mFirstIFrameFlag = false;
                                continue;
                            }
                        }
                        mPreFrameNo = frameno;
                        if (getFFmpegAPI() != null) {
                            int ret = mFFmpegAPI.decodeStream(FrameData, FrameData.length, videocodec, mSurface, width, height);
                            // A nonzero result skips pacing and the placeholder message for this
                            // frame.
                            if (ret != 0) continue;
                        }
                        // Only key-type frames post message 24 on this path, so the placeholder
                        // goes away on the first key frame that decodes.
                        if (!mFirstReceiveStreamFlag && ((1 == frametype) || (3 == frametype)
                                || (13 == frametype) || (17 == frametype) || (19 == frametype))) {
                            Message msg = new Message();
                            msg.what = 24;
                            mVideoPlayHandler.sendMessage(msg);
                        }
                    }
                } else if (dataType == 4) {

                    // Data type 4 layout: header offset 9 holds the type, 11 the seconds, 15 the
                    // tick count, 19 and 21 the width and height, and 31 the frame rate; body
                    // fields are read as for data type 1.
                    frametype = DataConvertUtil.byteArray2Short(pHeader, 9);

                    frametime = DataConvertUtil.byteArray2Int(pHeader, 11);
                    frametickcount = DataConvertUtil.byteArray2Int(pHeader, 15);
                    width = DataConvertUtil.byteArray2Short(pHeader, 19);
                    height = DataConvertUtil.byteArray2Short(pHeader, 21);
                    videocodec = DataConvertUtil.byteArray2Byte(pBody, 28);
                    RelativeTime = DataConvertUtil.byteArray2Int(pBody, 32);

                    // The frame rate is read only when the header has at least 35 bytes.
                    if (pHeader.length >= 35) {
                        frameRate = DataConvertUtil.byteArray2Short(pHeader, 31);
                    }

                    byte[] FrameData;
                    // Same device type 8 filtering as for data type 1; no preview snapshot is
                    // written for data type 4.
                    if (CloudEyeAPP.mDevType != 8) {
                        frameno = DataConvertUtil.byteArray2Int(pBody, 8);
                        videocodec = DataConvertUtil.byteArray2Byte(pBody, 28);
                        FrameData = Arrays.copyOfRange(pBody, 36, nBodySize);
                        onRecord(videocodec, width, height, frametype, pBody, nBodySize, frameRate);
                    } else {
                        switch (videocodec) {
                            case 1:// h264;
                            case 3:
                            case 4:
                            case 8:
                            case 9:
                                if ((1 == frametype) || (3 == frametype) || (13 == frametype)) {

                                    int nRet = VideoRecordAPI.FilterH264(pBody, nBodySize, pFilterBuff, nBodySize + 36, nFilterBuffLen);

                                    if (0 == nRet && nFilterBuffLen[0] >= 36 && nFilterBuffLen[0] <= pFilterBuff.length) {
                                        nBodySize = nFilterBuffLen[0];
                                        frameno = DataConvertUtil.byteArray2Int(pFilterBuff, 8);

                                        videocodec = DataConvertUtil.byteArray2Byte(pFilterBuff, 28);

                                        FrameData = Arrays.copyOfRange(pFilterBuff, 36, nBodySize);
                                        onRecord(videocodec, width, height, frametype, pFilterBuff, nBodySize, frameRate);
                                        pBody = pFilterBuff;
                                    } else {
                                        frameno = DataConvertUtil.byteArray2Int(pBody, 8);

                                        videocodec = DataConvertUtil.byteArray2Byte(pBody, 28);

                                        FrameData = Arrays.copyOfRange(pBody, 36, nBodySize);
                                        onRecord(videocodec, width, height, frametype, pBody, nBodySize, frameRate);
                                    }
                                } else {
                                    frameno = DataConvertUtil.byteArray2Int(pBody, 8);

                                    videocodec = DataConvertUtil.byteArray2Byte(pBody, 28);

                                    FrameData = Arrays.copyOfRange(pBody, 36, nBodySize);
                                    onRecord(videocodec, width, height, frametype, pBody, nBodySize, frameRate);
                                }
                                break;
                            default:
                                frameno = DataConvertUtil.byteArray2Int(pBody, 8);

                                videocodec = DataConvertUtil.byteArray2Byte(pBody, 28);

                                FrameData = Arrays.copyOfRange(pBody, 36, nBodySize);
                                onRecord(videocodec, width, height, frametype, pBody, nBodySize, frameRate);

                                break;
                        }
                    }

                    absolutetime = frametime * 1000L * 1000L + frametickcount;
                    onCaptureJpeg();

                    if ((1 == frametype) || (3 == frametype) || (13 == frametype)) {
                        mLock4RealPlayPacket.lock();
                        if (mRealPlayPacket == null) {
                            mRealPlayPacket = new RealPlayPacket();
                        }
                        mRealPlayPacket.setBody(pBody, nBodySize);
                        mLock4RealPlayPacket.unlock();
                    }

                    // at high speed only key frames are decoded
                    if (mSpeed >= 2) {
                        // Frames skipped here were already passed to onRecord and the key frame
                        // store above, and they also skip the pacing sleep.
                        switch (frametype) {
                            case 1:
                            case 3:
                            case 13:
                            case 17:
                            case 19:
                                break;
                            default:
                                continue;

                        }
                    }

                    // Same decoder choice as for data type 1; only this FFmpeg branch also updates
                    // mFrameTimeMSec.
                    if (!CloudEyeAPP.mFfmpegDecodeFlag && !mFfmpegDecodeFlag && Build.VERSION.SDK_INT >= 23) {
                        if (!Decode(videocodec, width, height, FrameData, nBodySize - 36, frameno, frametype, absolutetime)) {
                            continue;
                        }
                    } else {
                        if (mFFmpegAPI == null) {
                            int type = 0;
                            switch (videocodec) {
                                case 1:// h264;
                                case 3:
                                case 4:
                                case 8:
                                case 9:
                                    type = 0;
                                    break;
                                case 16:// hevc;
                                    type = 1;
                                    break;
                            }
                            mFFmpegAPI = new FFmpegAPI(type);
                            continue;
                        }
                        if (videocodec == 0 || 0xFFFF == getChannel() || null == mSurface)
                            continue;
                        if (!mFirstIFrameFlag) {
                            if ((1 == frametype) || (3 == frametype) || (13 == frametype) || (17 == frametype) || (19 == frametype)) {
                                mPreFrameNo = frameno;
                                mFirstIFrameFlag = true;
                            } else {
                                continue;
                            }
                        }
                        if (((mPreFrameNo & 0xFFFFFFFF) + 1) != (frameno & 0xFFFFFFFF)) {
                            if ((1 == frametype) || (3 == frametype) || (13 == frametype) || (17 == frametype) || (19 == frametype)) {
                                mFirstIFrameFlag = true;
                            } else {
                                mFirstIFrameFlag = false;
                                continue;
                            }
                        }
                        mPreFrameNo = frameno;
                        if (getFFmpegAPI() != null) {
                            // Milliseconds from the combined stamp: 5250000 becomes 5250.
                            setFrameTime(absolutetime / (1000L));
                            int ret = mFFmpegAPI.decodeStream(FrameData, FrameData.length, videocodec, mSurface, width, height);

                            if (ret != 0) continue;
                        }

                        if (!(mFirstReceiveStreamFlag) && ((1 == frametype) || (3 == frametype)
                                || (13 == frametype) || (17 == frametype) || (19 == frametype))) {
                            Message msg = new Message();
                            msg.what = 24;
                            mVideoPlayHandler.sendMessage(msg);
                        }
                    }
                }
                // Codecs 8, 9 and 16 pace by the absolute difference of relative times divided by
                // 90, so a difference of 3600 gives 40 ms; other codecs use the difference of the
                // absolute stamps.
                if ((videocodec == 8) || (videocodec == 9) || (videocodec == 16)) {
                    if (RelativeTime > preRelativeTime)
                        intervaltime = (RelativeTime - preRelativeTime) / 90;
                    else
                        intervaltime = (preRelativeTime - RelativeTime) / 90;
                    preRelativeTime = RelativeTime;
                } else {
                    intervaltime = absolutetime - preRelativeTime;
                    preRelativeTime = absolutetime;
                }
                // 0 means 40 ms per frame; 25 fps gives 40 and 30 fps gives 33, rounded down by
                // integer division.
                if (0 == frameRate)
                    timePerFrame = 40;
                else
                    timePerFrame = 1000 / frameRate;
                // Gaps longer than one frame period, zero or negative gaps and backward frame
                // numbers all fall back to one period: at 20 fps a measured 120 becomes 50.
                if (intervaltime > timePerFrame || intervaltime <= 0 || frameno < lastframeno)
                    intervaltime = timePerFrame;
                lastframeno = frameno;
                // For data type 1 with 20 or more packets queued, the wait is cut to a third to
                // drain the backlog: 40 becomes 13.
                if (dataType == 1) {
                    mLock4VideoDataCache.lock();
                    if (mVideoDataCacheSize >= 20) {
                        intervaltime /= 3;
                    }
                    mLock4VideoDataCache.unlock();
                }

                // Time already spent on this packet, including recording, capture and decoding, is
                // subtracted from the wait below.
                long elapsedTime4videodecode = System.currentTimeMillis() - pretime4videodecode;
                // Speeds of 2 or more replace the measured interval: 2 gives 250 ms and 3 gives
                // 125. Other nonzero speeds scale it: -2 turns 40 into 160, and 1 turns 40 into
                // 20.
                if (0 != mSpeed) {
                    if (mSpeed >= 2) {
                        intervaltime = 1000 / (1 << mSpeed);//1000/(2^n)
                    } else {
                        //intervaltime*(2^(-n))
                        intervaltime = (long) (intervaltime * Math.pow(2.0, -mSpeed));
                    }
                }
                // An interval of 40 with 15 ms elapsed sleeps 25; with 50 ms elapsed it does not
                // sleep at all.
                intervaltime = ((intervaltime - elapsedTime4videodecode) >= 0) ? (intervaltime - elapsedTime4videodecode) : 0;

                if (intervaltime > 0) {
                    try {
                        Thread.sleep(intervaltime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The decoder is released on the thread that created it, before the exit flag releases
            // stopThread.
            if (mFFmpegAPI != null) {
                mFFmpegAPI.release();
                mFFmpegAPI = null;
            }
            // Must stay the last step, because stopThread stops waiting as soon as it sees this
            // flag.
            mVideoThreadExitFlag = true;
        }
    }

    /**
     * Runs UI updates requested by the worker and the record methods: 792 and 793 show and hide
     * the record icon, 24 marks the first frame and hides the placeholder, 23 shows it again with
     * the channel snapshot, 881 redraws the overlay, 785 and 786 report capture results and 865
     * shows the spinner.
     */
    public class VideoPlayHandler extends Handler {

        @Override
        @SuppressLint("ResourceType")
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 792: {
                    showRecordImage();
                }
                break;
                case 793: {
                    hideRecordImage();
                }
                break;
                // Setting the flag stops releaseOutputBuffer and the FFmpeg path from posting
                // further 24 messages.
                case 24: {
                    mFirstReceiveStreamFlag = true;
                    hideLoadAnimation();
                    hideLoadImage();
                }
                break;
                // Shows the same snapshot path the worker writes, or no_picture if that file does
                // not exist yet.
                case 23: {
                    showLoadAnimation();
                    String filepath = CloudEyeAPP.mRoot + "/cloudeye/preload_" + CloudEyeAPP.mDevCurUid + "_"
                            + (mChannel) + ".jpg";
                    if (AppUtil.isFileExists(filepath)) {
                        setLoadImage(filepath);
                    } else {
                        setLoadImage(R.mipmap.no_picture);
                    }
                }
                break;
                // Can run on the worker thread as well as the handler's own thread, since the
                // worker calls handleMessage directly.
                case 881: {
                    // Redraws at most once per 100 ms: requests at 0, 50 and 120 ms redraw at 0
                    // and 120.
                    if (System.currentTimeMillis() - mCurTime > 100) {
                        mMySmartView.postInvalidate();
                        mCurTime = System.currentTimeMillis();
                    }
                }
                break;
                case 785: {
                    // Assumes the context is a MainActivity2; in portrait the result goes to the
                    // activity, otherwise a toast shows it.
                    if (((MainActivity2) context).isPortrait()) {
                        ((MainActivity2) context).handleMessage(Message.obtain(null, 785));
                    } else {
                        AppUtil.showToast(CloudEyeAPP.getInstance().getApplicationContext().getString(R.string.capture_succeed));
                    }
                }
                break;
                case 786: {
                    if (((MainActivity2) context).isPortrait()) {
                        ((MainActivity2) context).handleMessage(Message.obtain(null, 786));
                    } else {
                        AppUtil.showToast(CloudEyeAPP.getInstance().getApplicationContext().getString(R.string.capture_failed));
                    }
                }
                break;
                case 865: {
                    showLoadAnimation();
                }
                break;
                default:
                    break;
            }
        }
    }

    public FFmpegAPI getFFmpegAPI() {
        return mFFmpegAPI;
    }

    public void setFFmpegAPI(FFmpegAPI fFmpegAPI) {
        mFFmpegAPI = fFmpegAPI;
    }

    public boolean isSmartRuleFlag() {
        return mSmartRuleFlag;
    }

    public void setSmartRuleFlag(boolean smartRuleFlag) {
        mSmartRuleFlag = smartRuleFlag;
    }

    public boolean isSmartReSultFlag() {
        return mSmartReSultFlag;
    }

    public void setSmartReSultFlag(boolean smartReSultFlag) {
        mSmartReSultFlag = smartReSultFlag;
    }

    public void clearSmartView() {
        mMySmartView.clearSmartView();
    }

    /**
     * Changes only the overlay's visibility; rule and result parsing continue while the smart
     * flags are set.
     */
    public void setSmartViewVisible(int type) {
        mMySmartView.setVisibility(type);
    }
}
