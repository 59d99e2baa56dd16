/*
 * Reads and edits the video encoding settings of one channel and stream on a remote device.
 * Requests are built as JSON, Base64-encoded, wrapped in a TranControlParam and sent through
 * CloudEyeAPI.TranControl, and each send is recorded in mRequestMap under its sequence number with
 * an opt tag saying which reply handler applies. ResponseThread polls CloudEyeAPI.GetResponse,
 * claims the matching entry and posts the decoded payload to ChanEncodeHandler, which fills the
 * option lists and the visible fields on the UI thread. CheckRequestThread ages pending entries
 * once per second and drops those that get no reply. Each option list holds the labels shown to
 * the user, and its paired map turns a label back into the device value that onModifyConfig sends.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.EncodeCapability;
import com.ml.cloudEye4AIPlusEN.model.EncodeCapabilityParam;
import com.ml.cloudEye4AIPlusEN.model.EncodeConfig4Alter;
import com.ml.cloudEye4AIPlusEN.model.EncodeConfigParam;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlusEN.model.Responsev2Param;
import com.ml.cloudEye4AIPlusEN.model.TranControlParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class ChannelEncodeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Overwritten from the capability body in onCreate and by handler cases 215, 216, 512 and 16;
     * if no usable capability arrives in the intent, init sends its first config request with
     * 65535 as the channel.
     */
    int mCurChan = 65535;// 表示当前通道，默认无效
    /**
     * Only the values 1 and 2 are acted on by the switches in this class; they match the values
     * InitAVCapability stores for the main and sub stream labels.
     */
    int mCurStreamType = 0;// 表示当前码流类型
    /**
     * Taken from the intent's "ChanNum"; sets how many CHn labels are built and how long the
     * copyChannels list is in alterEncodeConfig. init reads entry 0 of the channel list, so at
     * least one channel is expected.
     */
    int mChanNum = 0;
    String mDevUid = null;
    /**
     * Capability and config replies are kept per stream type: main in the mMain fields, sub in the
     * mSub fields. onModifyConfig reads the H264 profile back from the stored config of the stream
     * being saved.
     */
    EncodeCapabilityParam mMainEncodeCapabilityParam = null;
    EncodeCapabilityParam mSubEncodeCapabilityParam = null;
    EncodeConfigParam mMainEncodeConfigParam = null;
    EncodeConfigParam mSubEncodeConfigParam = null;
    /**
     * Run flags are read by the two worker loops; clearing them asks the loops to end. The exit
     * flags are set true by each thread as its last act, and stopResponseThread waits on them. The
     * exit flags start true so that stopping before any start returns at once.
     */
    volatile boolean mResposeThreadFlag = false;// 响应线程控制标志
    volatile boolean mCheckResponseThreadFlag = false;// 监控同步请求等待时间线程控制标志
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    /**
     * Non-null while a thread has been started and not yet stopped; startResponseThread uses this
     * to avoid starting a second copy.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the activity; messages posted from the worker threads are therefore handled on
     * that thread, where the views can be touched.
     */
    ChanEncodeHandler mChanEncodeHandler = new ChanEncodeHandler(this);
    /**
     * Pending requests keyed by the String form of the sequence number TranControl returns.
     * Entries are added after a successful send, removed by ResponseThread when the reply is
     * matched, and removed by CheckRequestThread when they time out.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<String, RequestParam>();

    /**
     * Each list keeps labels in display order, and the popups report a chosen index into it; the
     * map of the same name pairs each label with the device value as a string.
     */
    List<String> mChannelList = new ArrayList<String>();// 通道列表
    List<String> mStreamTypeList = new ArrayList<String>();// 码流类型列表
    List<String> mAVTypeList = new ArrayList<String>();// 音视频流类型列表

    List<String> mResolutionList = new ArrayList<String>();// 分辨率列表
    List<String> mBitTypeList = new ArrayList<String>();// 视频压缩码率类型列表
    List<String> mBitRateList = new ArrayList<String>();// 视频压缩码率列表
    List<String> mFrameRateList = new ArrayList<String>();// 视频压缩帧率列表
    List<String> mPicQualityList = new ArrayList<String>();// 视频质量列表
    List<String> mVideoCodecIdList = new ArrayList<String>();// 视频编码类型列表
    List<String> mH264ProfileList = new ArrayList<String>();// H264编码等级列表

    /**
     * Label to device value, e.g. "CH2" to "2". onModifyConfig looks values up by the text shown
     * in each field, and DisplayEncodeParam searches the values to find the label to show.
     */
    ConcurrentHashMap<String, String> mChannelMap = new ConcurrentHashMap<String, String>();// 通道列表
    ConcurrentHashMap<String, String> mStreamTypeMap = new ConcurrentHashMap<String, String>();// 码流类型列表
    ConcurrentHashMap<String, String> mAVTypeMap = new ConcurrentHashMap<String, String>();// 音视频流类型列表
    ConcurrentHashMap<String, String> mResolutionMap = new ConcurrentHashMap<String, String>();// 分辨率列表
    ConcurrentHashMap<String, String> mBitTypeMap = new ConcurrentHashMap<String, String>();//视频压缩码率类型列表
    ConcurrentHashMap<String, String> mBitRateMap = new ConcurrentHashMap<String, String>();// 视频压缩码率列表
    ConcurrentHashMap<String, String> mFrameRateMap = new ConcurrentHashMap<String, String>();// 视频编码帧率列表
    ConcurrentHashMap<String, String> mPicQualityMap = new ConcurrentHashMap<String, String>();// 视频质量列表
    ConcurrentHashMap<String, String> mVideoCodecIdMap = new ConcurrentHashMap<String, String>();// 视频编码类型列表
    ConcurrentHashMap<String, String> mH264ProfileMap = new ConcurrentHashMap<String, String>();// H264编码等级列表

    TextView mChannelTextView;
    TextView mStreamTypeTextView;
    TextView mAVTypeTextView;
    TextView mResolutionTextView;
    TextView mBitTypeTextView;
    TextView mBitRateTextView;
    TextView mFrameRateTextView;
    TextView mPicQualityTextView;
    TextView mVideoEncTypeTextView;
    EditText mIFrameIntervalTextView;
    EditText mInBitRateEditText;
    ImageView mBackImageView;
    ImageView mSaveImageView;
    LinearLayout mCustomBitLayout;
    LinearLayout mChannelLayout;
    LinearLayout mStreamTypeLayout;
    LinearLayout mAVTypeLayout;
    LinearLayout mResolutionLayout;
    LinearLayout mBitTypeLayout;
    LinearLayout mBitRateLayout;
    LinearLayout mFrameRateLayout;
    LinearLayout mPicQualityLayout;
    LinearLayout mVideoEncTypeLayout;

    /**
     * A fair lock, so waiting threads get it in arrival order. It makes the look-up-then-remove in
     * ResponseThread and the whole sweep in CheckRequestThread atomic with respect to each other
     * and to the puts in the request methods.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    /**
     * Cleared by getEncodeConfig and set again when ResponseThread handles the opt 14 reply,
     * whatever its result, or when that request fails to send, expires or is discarded on stop.
     * While false, onClick refuses every button, including back.
     */
    boolean mDoOperation = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            mDevUid = bundle.getString("DevUid");
            mChanNum = bundle.getInt("ChanNum");
            String string4EncodeCapability = bundle.getString("Capability");
            // The isEmpty check also covers an empty string, so an absent or blank capability
            // skips parsing and the lists stay empty until a later capability reply.
            if (string4EncodeCapability != null && !TextUtils.isEmpty(string4EncodeCapability)) {
                Gson gson = new Gson();
                EncodeCapabilityParam encodeCapabilityParam = gson.fromJson(string4EncodeCapability, EncodeCapabilityParam.class);
                if (encodeCapabilityParam != null && encodeCapabilityParam.getBody() != null) {
                    // 0x0001 and 0x0002 are the same 1 and 2 that InitAVCapability stores for the
                    // main and sub stream labels; any other value leaves the lists empty and
                    // mCurChan at 65535.
                    switch (encodeCapabilityParam.getBody().getStreamType()) {
                        case 0x0001: {
                            mCurChan = encodeCapabilityParam.getBody().getChannel();
                            mCurStreamType = encodeCapabilityParam.getBody().getStreamType();
                            mMainEncodeCapabilityParam = encodeCapabilityParam;
                            // InitAVCapability only fills lists and maps and calls getString, so
                            // it can run before setContentView; nothing here touches a view.
                            InitAVCapability(mCurChan, mCurStreamType, mMainEncodeCapabilityParam);
                            break;
                        }
                        case 0x0002: {
                            mCurChan = encodeCapabilityParam.getBody().getChannel();
                            mCurStreamType = encodeCapabilityParam.getBody().getStreamType();
                            mSubEncodeCapabilityParam = encodeCapabilityParam;
                            InitAVCapability(mCurChan, mCurStreamType, mSubEncodeCapabilityParam);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }


        // The layout must be inflated first because init looks up every view with findViewById.
        setContentView(R.layout.remote_encode_config);
        init();
    }

    /**
     * Binds the views and click listeners, starts the worker threads and sends the first config
     * request. It is called once, from onCreate, after the layout is set.
     */
    public void init() {
        mChannelTextView = (TextView) findViewById(R.id.encode_tv1);
        mStreamTypeTextView = (TextView) findViewById(R.id.encode_tv);
        mAVTypeTextView = (TextView) findViewById(R.id.encode_tv2);
        mResolutionTextView = (TextView) findViewById(R.id.encode_tv3);
        mBitTypeTextView = (TextView) findViewById(R.id.encode_tv4);
        mBitRateTextView = (TextView) findViewById(R.id.encode_tv5);
        mFrameRateTextView = (TextView) findViewById(R.id.encode_tv6);
        mPicQualityTextView = (TextView) findViewById(R.id.encode_tv7);
        mVideoEncTypeTextView = (TextView) findViewById(R.id.encode_tv8);
        mIFrameIntervalTextView = (EditText) findViewById(R.id.encode_et2);
        mInBitRateEditText = (EditText) findViewById(R.id.encode_et);

        mBackImageView = (ImageView) findViewById(R.id.encode_back);
        mSaveImageView = (ImageView) findViewById(R.id.encode_save);

        mCustomBitLayout = (LinearLayout) findViewById(R.id.encode_ly);
        mChannelLayout = (LinearLayout) findViewById(R.id.encode_ly1);
        mStreamTypeLayout = (LinearLayout) findViewById(R.id.encode_ly2);
        mAVTypeLayout = (LinearLayout) findViewById(R.id.encode_ly3);
        mResolutionLayout = (LinearLayout) findViewById(R.id.encode_ly4);

        mBitTypeLayout = (LinearLayout) findViewById(R.id.encode_ly5);
        mBitRateLayout = (LinearLayout) findViewById(R.id.encode_ly6);
        mFrameRateLayout = (LinearLayout) findViewById(R.id.encode_ly7);
        mPicQualityLayout = (LinearLayout) findViewById(R.id.encode_ly8);
        mVideoEncTypeLayout = (LinearLayout) findViewById(R.id.encode_ly9);

        mChannelLayout.setOnClickListener(this);
        mStreamTypeLayout.setOnClickListener(this);
        mAVTypeLayout.setOnClickListener(this);
        mResolutionLayout.setOnClickListener(this);
        mBitTypeLayout.setOnClickListener(this);
        mBitRateLayout.setOnClickListener(this);
        mFrameRateLayout.setOnClickListener(this);
        mPicQualityLayout.setOnClickListener(this);
        mVideoEncTypeLayout.setOnClickListener(this);

        mBackImageView.setOnClickListener(this);
        mSaveImageView.setOnClickListener(this);

        // Started before the first request is sent, so the reply loop is already polling when
        // getEncodeConfig registers its entry.
        startResponseThread();

        {
            // Builds labels CH1..CHn with values "1".."n"; for example mChanNum 3 gives CH1→"1",
            // CH2→"2", CH3→"3". This repeats what InitAVCapability does, so the list exists even
            // when no capability came in the intent.
            mChannelList.clear();
            mChannelMap.clear();
            for (int index = 0; index < mChanNum; index++) {
                String chv1 = "CH";
                String chv2 = String.valueOf(index + 1);
                String chv3 = chv1 + chv2;
                mChannelList.add(chv3);
                mChannelMap.put(chv3, chv2);
            }
            // Shows the first channel, not mCurChan. DisplayEncodeParam replaces it with the
            // channel carried in the config reply.
            mChannelTextView.setText(mChannelList.get(0));

            // A zero handle is treated as no session, and the request is skipped; the operation
            // gate then stays open because getEncodeConfig is never called.
            long hUserId = CloudEyeAPP.getUserId(mDevUid);
            if (hUserId != 0) {
                getEncodeConfig(hUserId, 5, mCurChan, mCurStreamType);
            }


        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startResponseThread();
    }

    @Override
    protected void onPause() {
        // Stops both worker threads and clears pending requests. Only init starts the threads, and
        // init runs only from onCreate, so nothing in this class restarts them when the activity
        // comes back to the foreground.
        super.onPause();
        stopResponseThread();
        AppUtil.saveLog();
        ShowLoadWindowUtil.dismiss();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Both stay 0 and are passed to every popup as its width and height.
        int width = 0;
        int height = 0;

        // While a config read is outstanding, every click, including back and save, only shows the
        // wait message.
        if (!canDoOperation()) {
            AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
        } else {
            switch (v.getId()) {
                case R.id.encode_back:
                    finish();
                    // The loading dialog is shown after finish() has been requested, while the
                    // activity is still closing.
                    ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_destroy));
                    break;
                case R.id.encode_save:
                    // The I-frame interval must be non-empty, an integer as AppUtil.isInteger
                    // judges it, and between 2 and 255 inclusive; "1" or "256" shows the range
                    // message, "2" and "255" pass.
                    if (TextUtils.isEmpty(mIFrameIntervalTextView.getText().toString())) {
                        AppUtil.showToast(getString(R.string.please_input_number));
                        break;
                    }
                    if (!AppUtil.isInteger(mIFrameIntervalTextView.getText().toString())) {
                        AppUtil.showToast(getString(R.string.please_input_number));
                        break;
                    }
                    if (!TextUtils.isEmpty(mIFrameIntervalTextView.getText().toString()) && (Integer.valueOf(mIFrameIntervalTextView.getText().toString()) < 2 ||
                            Integer.valueOf(mIFrameIntervalTextView.getText().toString()) > 255)) {
                        AppUtil.showToast(getString(R.string.channel_encode_iframe));
                        break;
                    }

                    // The custom bit rate box is checked even when its row is hidden, because
                    // onModifyConfig always parses it with Integer.valueOf; it must hold an
                    // integer, but no range is enforced.
                    if (TextUtils.isEmpty(mInBitRateEditText.getText().toString())) {
                        AppUtil.showToast(getString(R.string.please_input_number));
                        break;
                    }
                    if (!AppUtil.isInteger(mInBitRateEditText.getText().toString())) {
                        AppUtil.showToast(getString(R.string.please_input_number));
                        break;
                    }
                    onModifyConfig();
                    break;
                case R.id.encode_ly1:
                    // The int tags passed here are the handler case numbers: 0x0200 is 512, 0x0010
                    // is 16, and 0x0210 to 0x0216 are 528 to 534. Each handler case reads the
                    // chosen index from the bundle under the same key string given here, such as
                    // "ChanNo".
                    Popup4PortraitUtil.initSwitchEncodeWindow2(this, mChanEncodeHandler, mChannelList, width, height, "ChanNo", 0x0200, R.string.channel_describe, mChannelTextView.getText().toString());
                    break;
                case R.id.encode_ly2:
                    Popup4PortraitUtil.initSwitchEncodeWindow2(this, mChanEncodeHandler, mStreamTypeList, width, height, "StreamType", 0x0010, R.string.encode_setting_describe, mStreamTypeTextView.getText().toString());
                    break;
                case R.id.encode_ly3:
                    Popup4PortraitUtil.initSwitchEncodeWindow2(this, mChanEncodeHandler, mAVTypeList, width, height, "AVType", 0x0210, R.string.stream_type_describe, mAVTypeTextView.getText().toString());
                    break;
                case R.id.encode_ly4:
                    Popup4PortraitUtil.initSwitchEncodeWindow2(this, mChanEncodeHandler, mResolutionList, width, height, "Resolution", 0x0211, R.string.resolution_describe, mResolutionTextView.getText().toString());
                    break;
                case R.id.encode_ly5:
                    Popup4PortraitUtil.initSwitchEncodeWindow2(this, mChanEncodeHandler, mBitTypeList, width, height, "BitType", 0x0212, R.string.bit_type_describe, mBitTypeTextView.getText().toString());
                    break;
                case R.id.encode_ly6:
                    Popup4PortraitUtil.initSwitchEncodeWindow2(this, mChanEncodeHandler, mBitRateList, width, height, "BitRate", 0x0213, R.string.bit_rate_describe, mBitRateTextView.getText().toString());
                    break;
                case R.id.encode_ly7:
                    Popup4PortraitUtil.initSwitchEncodeWindow2(this, mChanEncodeHandler, mFrameRateList, width, height, "FrameRate", 0x0214, R.string.frame_rate_describe, mFrameRateTextView.getText().toString());
                    break;
                case R.id.encode_ly8:
                    Popup4PortraitUtil.initSwitchEncodeWindow2(this, mChanEncodeHandler, mPicQualityList, width, height, "PicQuality", 0x0215, R.string.image_quality_describe, mPicQualityTextView.getText().toString());
                    break;
                case R.id.encode_ly9:
                    Popup4PortraitUtil.initSwitchEncodeWindow2(this, mChanEncodeHandler, mVideoCodecIdList, width, height, "VideoCodecId", 0x0216, R.string.encode_type_describe, mVideoEncTypeTextView.getText().toString());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reports the gate that getEncodeConfig closes and the opt 14 reply reopens.
     */
    public boolean canDoOperation() {
        return mDoOperation;
    }

    public void setmDoOperation(boolean doOperation) {
        this.mDoOperation = doOperation;
    }


    /**
     * Reply loop run on its own thread. It takes each response string, finds the pending request
     * by sequence number and dispatches on the opt tag the request method stored: 13 for
     * capability, 14 for config read, 18 for config change.
     */
    public class ResponseThread implements Runnable {

        public ResponseThread() {

        }

        @Override
        public void run() {
            while (mResposeThreadFlag) {
                // An empty or null result starts the next pass at once without sleeping, so how
                // fast the loop spins depends on how long GetResponse blocks.
                String response_string = CloudEyeAPI.GetResponse(40);
                if (response_string == null || TextUtils.isEmpty(response_string)) {
                    continue;
                }
                Gson gson = new Gson();
                // Only the header is read here; the full string is parsed again by the
                // opt-specific handler.
                Responsev2Param responsev2Param = Responsev2Param.parse(gson, response_string);
                if (responsev2Param == null) {
                    continue;
                }
                int seqno = responsev2Param.getHeader().getSeqNo();
                int result = responsev2Param.getHeader().getResult();
                int cmd = responsev2Param.getHeader().getCmd();

                String seqno_string = String.valueOf(seqno);
                // The get and remove happen under the lock, so a reply and the timeout sweep
                // cannot both act on one entry. A sequence number not in the map, such as one
                // already expired, is ignored.
                mLock4RequestMap.lock();
                RequestParam requestParam = mRequestMap.get(seqno_string);
                if (requestParam == null) {
                    mLock4RequestMap.unlock();
                    continue;
                }
                mRequestMap.remove(seqno_string);
                mLock4RequestMap.unlock();

                switch (requestParam.getOpt()) {
                    case 13: {
                        LogUtils.e(AppUtil.getTopStackInfo() + "OnEncodeCapabilityRes Result[" + result + ":" + cmd + "]");
                        // Only a zero result together with the command value 40979 counts as a
                        // usable reply; anything else is just logged.
                        if (result == 0 && cmd == 40979) {
                            OnEncodeCapabilityRes(response_string);
                        }
                    }
                    break;
                    case 14: {
                        LogUtils.e(AppUtil.getTopStackInfo() + "OnRemoteEncodeConfigRes Result[" + result + ":" + cmd + "]");
                        if (result == 0 && cmd == 40979) {
                            OnRemoteEncodeConfigRes(response_string);
                        }
                        // Reopened whatever the result, so a failed config read still lets the
                        // user act again.
                        setmDoOperation(true);
                    }
                    break;
                    case 18: {
                        LogUtils.e(AppUtil.getTopStackInfo() + "OnAlterRemoteEncodeConfigRes Result[" + result + ":" + cmd + "]");
                        if (result == 0 && cmd == 40979) {
                            // Success posts 258, which shows the success toast; a failed change
                            // shows nothing to the user.
                            Message message = new Message();
                            message.what = 258;
                            mChanEncodeHandler.sendMessage(message);
                        }
                    }
                    break;
                    default:
                        break;
                }

            }
            // Set only after the loop has ended, so stopResponseThread knows no further pass will
            // run.
            mResposeThreadExitFlag = true;
        }

    }

    /**
     * The null checks make repeated calls start each thread at most once. The run flag is set
     * before the thread starts so its loop does not end on the first check.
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

    /**
     * Clears the run flags and waits, polling every 40 ms, until both threads report exit. It runs
     * on the caller's thread, so from onPause it can block for up to one CheckRequestThread sleep
     * of 1000 ms plus one GetResponse call.
     */
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");
        // 响应线程控制标志
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        while (!mResposeThreadExitFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        while (!mCheckResponseThreadExitFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Everything is reset to the not-started state so a later startResponseThread creates
        // fresh threads; the pending map is emptied because no thread remains to match or expire
        // its entries.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;

        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        setmDoOperation(true);
        LogUtils.i("stopResponseThread end");
    }

    /**
     * Timeout sweeper, run about once per second. Each pass adds one to every pending entry's time
     * counter and removes entries whose counter has passed 45.
     */
    public class CheckRequestThread implements Runnable {

        CheckRequestThread() {
        }

        @Override
        public void run() {
            while (mCheckResponseThreadFlag) {
                // Expired entries are collected first and removed after the scan, keeping the scan
                // and the removal apart.
                ConcurrentHashMap<String, RequestParam> invalid_request_map = new ConcurrentHashMap<String, RequestParam>();
                mLock4RequestMap.lock();
                for (ConcurrentHashMap.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String seqno_string = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    // Worked example: an entry put with time 0 is seen at 0 on the first pass and
                    // set to 1; on pass k it is seen at k-1. Pass 47 sees 46, which is over 45, so
                    // it is removed about 46 to 47 seconds after the send.
                    int curTime = requestParam.getTime();
                    // 判断时间是否超过指定范围，如果超过指定时间无回调则认为命令字无回调
                    if (curTime > 45) {
                        invalid_request_map.put(seqno_string, requestParam);
                    } else {
                        // 每次循环记录时间加一
                        requestParam.setTime(curTime + 1);
                        mRequestMap.replace(seqno_string, requestParam);
                    }
                }

                for (ConcurrentHashMap.Entry<String, RequestParam> entry : invalid_request_map.entrySet()) {
                    String seqno_string = entry.getKey();
                    mRequestMap.remove(seqno_string);
                    if (entry.getValue().getOpt() == 14) {
                        setmDoOperation(true);
                    }
                }
                // Released before sleeping so ResponseThread can match replies during the
                // one-second wait.
                mLock4RequestMap.unlock();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mCheckResponseThreadExitFlag = true;
        }
    }

    /**
     * Sends a capability request for one channel and stream type and, on success, registers it
     * with opt 13 so its reply reaches OnEncodeCapabilityRes. Unlike getEncodeConfig it does not
     * touch the operation gate. Returns false when TranControl returns 0.
     */
    public boolean getEncodeCapability(long userId, int cmd, int channel, int streamtype) {
        // A one-element array, so TranControl can hand back the sequence number it assigned.
        int[] seqno = new int[1];
        Gson gson = new Gson();
        EncodeCapability encodeCapability = new EncodeCapability();
        EncodeCapability.HeaderBean header = new EncodeCapability.HeaderBean();
        EncodeCapability.BodyBean body = new EncodeCapability.BodyBean();
        header.setCmd(cmd);
        body.setChannel(channel);
        body.setStreamType(streamtype);
        encodeCapability.setHeader(header);
        encodeCapability.setBody(body);
        String string4ReqeustTranCtrl = gson.toJson(encodeCapability);
        // DataSize is set to the length of the Base64 text; replies are checked the same way in
        // the On...Res methods.
        String string4Base64 = AppUtil.Base64Encode(string4ReqeustTranCtrl);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(string4Base64.length());
        tranControlParam.setBinaryData(string4Base64);
        String string4Request = gson.toJson(tranControlParam);
        int res = CloudEyeAPI.TranControl(userId, string4Request, seqno);
        // A zero return is handled as failure: the last error is reported to the crash service and
        // logged, and nothing is registered, so no reply will be matched.
        if (res == 0) {
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=getEncodeCapability=" + CloudEyeAPI.GetLastError() +
                    "][" + mDevUid + "][" + channel + "][" + streamtype));
            LogUtils.e(AppUtil.getTopStackInfo() + "=getEncodeCapability=][" + mDevUid + "][" + channel + "][" + streamtype);
            return false;
        }

        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(13);
        requestParam.setChannel(channel);
        requestParam.setStreamType(streamtype);
        requestParam.setSeqno(seqno[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        // The counter starts at 0 so CheckRequestThread gives the request its full wait before
        // dropping it.
        requestParam.setTime(0);

        String seqno_string = String.valueOf(seqno[0]);
        mLock4RequestMap.lock();
        mRequestMap.put(seqno_string, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }

    /**
     * Same request shape as getEncodeCapability, but registered with opt 14 so the reply reaches
     * OnRemoteEncodeConfigRes. It first closes the operation gate; ResponseThread's opt 14 case
     * opens it again, as do a failed send, an expired request and stopResponseThread.
     */
    public boolean getEncodeConfig(long userId, int cmd, int channel, int streamtype) {
        setmDoOperation(false);
        int[] seqno = new int[1];
        Gson gson = new Gson();
        EncodeCapability encodeCapability = new EncodeCapability();
        EncodeCapability.HeaderBean header = new EncodeCapability.HeaderBean();
        EncodeCapability.BodyBean body = new EncodeCapability.BodyBean();
        header.setCmd(cmd);
        body.setChannel(channel);
        body.setStreamType(streamtype);
        encodeCapability.setHeader(header);
        encodeCapability.setBody(body);
        String string4ReqeustTranCtrl = gson.toJson(encodeCapability);
        String string4Base64 = AppUtil.Base64Encode(string4ReqeustTranCtrl);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(string4Base64.length());
        tranControlParam.setBinaryData(string4Base64);
        String string4Request = gson.toJson(tranControlParam);
        int res = CloudEyeAPI.TranControl(userId, string4Request, seqno);
        if (res == 0) {
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=getEncodeConfig=" + CloudEyeAPI.GetLastError() +
                    "][" + mDevUid + "][" + channel + "][" + streamtype));
            LogUtils.e(AppUtil.getTopStackInfo() + "=getEncodeConfig=][" + mDevUid + "][" + channel + "][" + streamtype);
            setmDoOperation(true);
            return false;
        }

        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(14);
        requestParam.setChannel(channel);
        requestParam.setStreamType(streamtype);
        requestParam.setSeqno(seqno[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);

        String seqno_string = String.valueOf(seqno[0]);
        mLock4RequestMap.lock();
        mRequestMap.put(seqno_string, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }

    /**
     * Sends a full set of compression settings for one channel and stream and registers the
     * request with opt 18. All values are passed in as device values already mapped from labels by
     * onModifyConfig.
     */
    public boolean alterEncodeConfig(long userId, int cmd, int channel, int streamType, int avType, int resolution, int bitType,
                                     int bitRate, int frameRate, int picQuality, int codeType, int iframeInterval, int h264Profile, int inBit) {
        int[] seqno = new int[1];
        Gson gson = new Gson();
        List<Integer> copyChannelList = new ArrayList<>();
        // One flag per channel, 1 only for the channel being changed. For example mChanNum 4 and
        // channel 2 gives [0, 1, 0, 0]; a channel of 0 matches no index and gives all zeros.
        for (int index = 0; index < mChanNum; index++) {
            if (channel == index + 1) {
                copyChannelList.add(1);
                continue;
            }
            copyChannelList.add(0);
        }

        EncodeConfig4Alter encodeConfig4Alter = new EncodeConfig4Alter();
        EncodeConfig4Alter.HeaderBean header = new EncodeConfig4Alter.HeaderBean();
        EncodeConfig4Alter.BodyBean body = new EncodeConfig4Alter.BodyBean();
        EncodeConfig4Alter.BodyBean.CompressParamBean compressParamBean = new EncodeConfig4Alter.BodyBean.CompressParamBean();

        compressParamBean.setAVType(avType);
        compressParamBean.setResolution(resolution);
        compressParamBean.setBitType(bitType);
        compressParamBean.setBitRate(bitRate);
        compressParamBean.setVideoEncType(codeType);
        compressParamBean.setFrameRate(frameRate);
        compressParamBean.setPicQuality(picQuality);
        compressParamBean.setIFrameInterval(iframeInterval);
        compressParamBean.setH264Profile(h264Profile);
        // The custom bit rate is always sent, whether or not the custom row is visible.
        compressParamBean.setInBit(inBit);

        header.setCmd(cmd);

        body.setChannel(channel);
        body.setStreamType(streamType);
        body.setCompressParam(compressParamBean);
        body.setCopyChannels(copyChannelList);

        encodeConfig4Alter.setHeader(header);
        encodeConfig4Alter.setBody(body);
        String string4TranCtrl = gson.toJson(encodeConfig4Alter);
        String string4Base64 = AppUtil.Base64Encode(string4TranCtrl);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(string4Base64.length());
        tranControlParam.setBinaryData(string4Base64);
        String string4Request = gson.toJson(tranControlParam);
        int res = CloudEyeAPI.TranControl(userId, string4Request, seqno);
        if (res == 0) {
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=alterEncodeConfig=" + CloudEyeAPI.GetLastError() +
                    "][" + mDevUid + "][" + channel + "]["));
            LogUtils.e(AppUtil.getTopStackInfo() + "=alterEncodeConfig=][" + mDevUid + "][" + channel + "][");
            return false;
        }

        RequestParam requestParam = new RequestParam();
        // Opt 18 makes ResponseThread post message 258 on success; this method leaves the
        // operation gate as it is.
        requestParam.setOpt(18);
        requestParam.setChannel(channel);
        requestParam.setStreamType(streamType);
        requestParam.setSeqno(seqno[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);

        String seqno_string = String.valueOf(seqno[0]);
        mLock4RequestMap.lock();
        mRequestMap.put(seqno_string, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }

    /**
     * Runs on the response thread. It parses the transparent-control wrapper, keeps only DataSize
     * characters of the Base64 text, decodes them and posts the result to the handler as message
     * 215.
     */
    public void OnEncodeCapabilityRes(String response_string) {
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(response_string, Responsev24TranControl.class);
        if (responsev24TranControl == null) {
            return;
        }

        if (responsev24TranControl.getParam() == null) {
            return;
        }

        String string4BinaryData = responsev24TranControl.getParam().getBinaryData();
        int size4BinaryData = responsev24TranControl.getParam().getDataSize();

        // DataSize must be between 1 and the text length. For example, text of 120 characters with
        // DataSize 100 decodes the first 100; DataSize 130 or 0 drops the reply without notice.
        if (string4BinaryData == null || size4BinaryData <= 0 || size4BinaryData > string4BinaryData.length()) {
            return;
        }

        string4BinaryData = string4BinaryData.substring(0, size4BinaryData);
        Message message = new Message();
        message.what = 215;
        // The decoded JSON travels as message.obj; the handler parses it into
        // EncodeCapabilityParam on the UI thread.
        message.obj = AppUtil.Base64Decode(string4BinaryData);
        mChanEncodeHandler.sendMessage(message);
    }

    /**
     * Same unwrapping and length check as OnEncodeCapabilityRes, but the decoded text is posted as
     * message 216 for parsing into EncodeConfigParam.
     */
    public void OnRemoteEncodeConfigRes(String response_string) {
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(response_string, Responsev24TranControl.class);
        if (responsev24TranControl == null) {
            return;
        }

        if (responsev24TranControl.getParam() == null) {
            return;
        }

        String string4BinaryData = responsev24TranControl.getParam().getBinaryData();
        int size4BinaryData = responsev24TranControl.getParam().getDataSize();

        if (string4BinaryData == null || size4BinaryData <= 0 || size4BinaryData > string4BinaryData.length()) {
            return;
        }

        string4BinaryData = string4BinaryData.substring(0, size4BinaryData);
        Message message = new Message();
        message.what = 216;
        message.obj = AppUtil.Base64Decode(string4BinaryData);
        mChanEncodeHandler.sendMessage(message);
    }


    /**
     * Rebuilds every option list and map for a capability. Channels, stream types, AV types,
     * picture quality and bit type get fixed entries; resolution, bit type, bit rate, frame rate,
     * codec and H264 profile are then taken from the capability when present. The channel and
     * stream type arguments do not change the result.
     */
    public void InitAVCapability(int channel, int streamType, EncodeCapabilityParam encodeCapabilityParam) {

        mChannelList.clear();
        mChannelMap.clear();
        for (int index = 0; index < mChanNum; index++) {
            String chv1 = "CH";
            String chv2 = String.valueOf(index + 1);
            String chv3 = chv1 + chv2;
            mChannelList.add(chv3);
            mChannelMap.put(chv3, chv2);
        }

        mStreamTypeList.clear();
        mStreamTypeMap.clear();
        {
            // Stream type labels map to "1" and "2"; these are the values onModifyConfig and the
            // handler's stream type cases parse and switch on.
            String chv1 = String.valueOf(0x0001);
            String chv2 = getString(R.string.mainstream);
            mStreamTypeList.add(chv2);
            mStreamTypeMap.put(chv2, chv1);
        }
        {
            String chv1 = String.valueOf(0x0002);
            String chv2 = getString(R.string.substream);
            mStreamTypeList.add(chv2);
            mStreamTypeMap.put(chv2, chv1);
        }

        // 音视频流类型选项
        mAVTypeList.clear();
        // Fixed AV type options: the video-only label maps to "0" and the audio-and-video label to
        // "1".
        mAVTypeMap.clear();
        {
            {
                String chv1 = String.valueOf(0x0000);
                String chv2 = getString(R.string.video_stream);
                mAVTypeList.add(chv2);
                mAVTypeMap.put(chv2, chv1);
            }
            {
                String chv1 = String.valueOf(0x0001);
                String chv2 = getString(R.string.av_stream);
                mAVTypeList.add(chv2);
                mAVTypeMap.put(chv2, chv1);
            }
        }


        // Six fixed picture quality levels map to the values "0" through "5" in display order.
        mPicQualityList.clear();
        mPicQualityMap.clear();
        {
            {
                String chv1 = String.valueOf(0);
                String chv2 = getString(R.string.quality_level_0);
                mPicQualityList.add(chv2);
                mPicQualityMap.put(chv2, chv1);
            }
            {
                String chv1 = String.valueOf(1);
                String chv2 = getString(R.string.quality_level_1);
                mPicQualityList.add(chv2);
                mPicQualityMap.put(chv2, chv1);
            }
            {
                String chv1 = String.valueOf(2);
                String chv2 = getString(R.string.quality_level_2);
                mPicQualityList.add(chv2);
                mPicQualityMap.put(chv2, chv1);
            }
            {
                String chv1 = String.valueOf(3);
                String chv2 = getString(R.string.quality_level_3);
                mPicQualityList.add(chv2);
                mPicQualityMap.put(chv2, chv1);
            }
            {
                String chv1 = String.valueOf(4);
                String chv2 = getString(R.string.quality_level_4);
                mPicQualityList.add(chv2);
                mPicQualityMap.put(chv2, chv1);
            }
            {
                String chv1 = String.valueOf(5);
                String chv2 = getString(R.string.quality_level_5);
                mPicQualityList.add(chv2);
                mPicQualityMap.put(chv2, chv1);
            }
        }

        // Default bit type options, "0" and "1"; the capability's own bit type list replaces them
        // below when present.
        mBitTypeList.clear();
        mBitTypeMap.clear();
        {
            {
                String chv1 = String.valueOf(0);
                String chv2 = getString(R.string.cbr);
                mBitTypeList.add(chv2);
                mBitTypeMap.put(chv2, chv1);
            }
            {
                String chv1 = String.valueOf(1);
                String chv2 = getString(R.string.vbr);
                mBitTypeList.add(chv2);
                mBitTypeMap.put(chv2, chv1);
            }
        }

        // body is assumed non-null; both callers check getBody() before calling. With no compress
        // ability, the capability-driven lists keep whatever they held before.
        if (encodeCapabilityParam.getBody().getCompressAbility() != null) {
            // 分辨率列表
            {
                // Each capability entry is a list whose element 0 is the label and element 1 the
                // device value; for example an entry ["A", "7"] adds "A" to the list and maps "A"
                // to "7". Repeated labels appear twice in the list but the map keeps the last
                // value.
                List<List<String>> ResolutionList = encodeCapabilityParam.getBody().getCompressAbility().getResolution();
                if (ResolutionList != null) {
                    mResolutionList.clear();
                    mResolutionMap.clear();
                    for (int index = 0; index < ResolutionList.size(); index++) {
                        mResolutionList.add(ResolutionList.get(index).get(0));
                        mResolutionMap.put(ResolutionList.get(index).get(0), ResolutionList.get(index).get(1));
                    }
                }
            }

            // 码率类型
            {
                List<List<String>> BitTypeList = encodeCapabilityParam.getBody().getCompressAbility().getBitType();
                if (BitTypeList != null) {
                    mBitTypeList.clear();
                    mBitTypeMap.clear();
                    for (int index = 0; index < BitTypeList.size(); index++) {
                        mBitTypeList.add(BitTypeList.get(index).get(0));
                        mBitTypeMap.put(BitTypeList.get(index).get(0), BitTypeList.get(index).get(1));
                    }
                }
            }

            // 码率列表
            {
                // Bit rate labels are stored in capability order; handler case 531 treats the last
                // one as the custom entry, so that order matters.
                List<List<String>> BitRateList = encodeCapabilityParam.getBody().getCompressAbility().getBitRate();
                if (BitRateList != null) {
                    mBitRateList.clear();
                    mBitRateMap.clear();
                    for (int index = 0; index < BitRateList.size(); index++) {
                        mBitRateList.add(BitRateList.get(index).get(0));
                        mBitRateMap.put(BitRateList.get(index).get(0), BitRateList.get(index).get(1));
                    }
                }
            }

            // 帧率列表
            {
                List<List<String>> FrameRateList = encodeCapabilityParam.getBody().getCompressAbility().getFrameRate();
                if (FrameRateList != null) {
                    mFrameRateList.clear();
                    mFrameRateMap.clear();
                    for (int index = 0; index < FrameRateList.size(); index++) {
                        mFrameRateList.add(FrameRateList.get(index).get(0));
                        mFrameRateMap.put(FrameRateList.get(index).get(0), FrameRateList.get(index).get(1));
                    }
                }
            }


            // 视频编码类型
            {
                // A null field in the capability leaves that list and map untouched by this
                // method.
                List<List<String>> VideoCoedcIdList = encodeCapabilityParam.getBody().getCompressAbility().getVideoEncType();
                if (VideoCoedcIdList != null) {
                    mVideoCodecIdList.clear();
                    mVideoCodecIdMap.clear();
                    for (int index = 0; index < VideoCoedcIdList.size(); index++) {
                        mVideoCodecIdList.add(VideoCoedcIdList.get(index).get(0));
                        mVideoCodecIdMap.put(VideoCoedcIdList.get(index).get(0), VideoCoedcIdList.get(index).get(1));
                    }
                }
            }

            //H264编码等级
            {
                List<List<String>> H264ProfileList = encodeCapabilityParam.getBody().getCompressAbility().getH264Profile();
                if (H264ProfileList != null) {
                    mH264ProfileList.clear();
                    mH264ProfileMap.clear();
                    for (int index = 0; index < H264ProfileList.size(); index++) {
                        mH264ProfileList.add(H264ProfileList.get(index).get(0));
                        mH264ProfileMap.put(H264ProfileList.get(index).get(0), H264ProfileList.get(index).get(1));
                    }
                }
            }
        }
    }

    /**
     * Shows a config reply in the fields. Each value is turned back into a label by scanning its
     * map for an entry whose value equals it. If nothing matches, the field keeps its previous
     * text; if a map is empty, the field is blanked first.
     */
    public void DisplayEncodeParam(int channel, int streamType, EncodeConfigParam encodeConfigParam) {
        String chv1 = "CH";
        String chv2 = String.valueOf(channel);
        String chv3 = chv1 + chv2;
        // Built the same way as the init labels, e.g. channel 3 becomes "CH3", so onModifyConfig
        // can find it again in mChannelMap.
        mChannelTextView.setText(chv3);

        if (mStreamTypeMap.size() == 0) {
            mStreamTypeTextView.setText("");
        }

        if (mAVTypeMap.size() == 0) {
            mAVTypeTextView.setText("");
        }

        if (mResolutionMap.size() == 0) {
            mResolutionTextView.setText("");
        }

        if (mBitTypeMap.size() == 0) {
            mBitTypeTextView.setText("");
        }

        if (mBitRateMap.size() == 0) {
            mBitRateTextView.setText("");
            // With no bit rate options the custom row is hidden as well as the text cleared.
            mCustomBitLayout.setVisibility(View.INVISIBLE);
        }

        if (mFrameRateMap.size() == 0) {
            mFrameRateTextView.setText("");
        }

        if (mPicQualityMap.size() == 0) {
            mPicQualityTextView.setText("");
        }

        if (mVideoCodecIdMap.size() == 0) {
            mVideoEncTypeTextView.setText("");
        }

        {
            chv1 = String.valueOf(streamType);
            // The first matching value wins. Map iteration order is not fixed, so if two labels
            // share a value, which one appears is not fixed either.
            for (ConcurrentHashMap.Entry<String, String> stringStringEntry : mStreamTypeMap.entrySet()) {
                String string4Key = stringStringEntry.getKey();
                String string4Value = stringStringEntry.getValue();
                if (string4Key != null && string4Value != null && string4Value.equals(chv1)) {
                    mStreamTypeTextView.setText(string4Key);
                    break;
                }
            }
        }

        // body is assumed non-null; the handler checks getBody() before calling. Without compress
        // parameters only the channel and stream type fields are updated.
        if (encodeConfigParam.getBody().getCompressParam() != null) {
            {
                chv1 = String.valueOf(encodeConfigParam.getBody().getCompressParam().getAVType());
                for (ConcurrentHashMap.Entry<String, String> stringStringEntry : mAVTypeMap.entrySet()) {
                    String string4Key = stringStringEntry.getKey();
                    String string4Value = stringStringEntry.getValue();
                    if (string4Key != null && string4Value != null && string4Value.equals(chv1)) {
                        mAVTypeTextView.setText(string4Key);
                        break;
                    }
                }
            }

            {
                chv1 = String.valueOf(encodeConfigParam.getBody().getCompressParam().getResolution());
                for (ConcurrentHashMap.Entry<String, String> stringStringEntry : mResolutionMap.entrySet()) {
                    String string4Key = stringStringEntry.getKey();
                    String string4Value = stringStringEntry.getValue();
                    if (string4Key != null && string4Value != null && string4Value.equals(chv1)) {
                        mResolutionTextView.setText(string4Key);
                        break;
                    }
                }
            }

            {
                chv1 = String.valueOf(encodeConfigParam.getBody().getCompressParam().getBitType());
                for (ConcurrentHashMap.Entry<String, String> stringStringEntry : mBitTypeMap.entrySet()) {
                    String string4Key = stringStringEntry.getKey();
                    String string4Value = stringStringEntry.getValue();
                    if (string4Key != null && string4Value != null && string4Value.equals(chv1)) {
                        mBitTypeTextView.setText(string4Key);
                        break;
                    }
                }
            }

            {
                chv1 = String.valueOf(encodeConfigParam.getBody().getCompressParam().getBitRate());
                for (ConcurrentHashMap.Entry<String, String> stringStringEntry : mBitRateMap.entrySet()) {
                    String string4Key = stringStringEntry.getKey();
                    String string4Value = stringStringEntry.getValue();
                    if (string4Key != null && string4Value != null && string4Value.equals(chv1)) {
                        mBitRateTextView.setText(string4Key);
                        break;
                    }
                }
                // A bit rate of 0 or -1 shows the custom row filled with InBit; for example
                // BitRate -1 and InBit 512 shows the row with "512". Any other value hides the
                // row.
                if (encodeConfigParam.getBody().getCompressParam().getBitRate() == 0
                        || encodeConfigParam.getBody().getCompressParam().getBitRate() == -1) {
                    mCustomBitLayout.setVisibility(View.VISIBLE);
                    mInBitRateEditText.setText(String.valueOf(encodeConfigParam.getBody().getCompressParam().getInBit()));
                } else {
                    mCustomBitLayout.setVisibility(View.INVISIBLE);
                }
            }


            {
                chv1 = String.valueOf(encodeConfigParam.getBody().getCompressParam().getFrameRate());
                for (ConcurrentHashMap.Entry<String, String> stringStringEntry : mFrameRateMap.entrySet()) {
                    String string4Key = stringStringEntry.getKey();
                    String string4Value = stringStringEntry.getValue();
                    if (string4Key != null && string4Value != null && string4Value.equals(chv1)) {
                        mFrameRateTextView.setText(string4Key);
                        break;
                    }
                }
            }

            {
                chv1 = String.valueOf(encodeConfigParam.getBody().getCompressParam().getPicQuality());
                for (ConcurrentHashMap.Entry<String, String> stringStringEntry : mPicQualityMap.entrySet()) {
                    String string4Key = stringStringEntry.getKey();
                    String string4Value = stringStringEntry.getValue();
                    if (string4Key != null && string4Value != null && string4Value.equals(chv1)) {
                        mPicQualityTextView.setText(string4Key);
                        break;
                    }
                }
            }

            {
                chv1 = String.valueOf(encodeConfigParam.getBody().getCompressParam().getVideoEncType());
                for (ConcurrentHashMap.Entry<String, String> stringStringEntry : mVideoCodecIdMap.entrySet()) {
                    String string4Key = stringStringEntry.getKey();
                    String string4Value = stringStringEntry.getValue();
                    if (string4Key != null && string4Value != null && string4Value.equals(chv1)) {
                        mVideoEncTypeTextView.setText(string4Key);
                        break;
                    }
                }
            }

            {
                chv1 = String.valueOf(encodeConfigParam.getBody().getCompressParam().getH264Profile());
                for (ConcurrentHashMap.Entry<String, String> stringStringEntry : mH264ProfileMap.entrySet()) {
                    String string4Key = stringStringEntry.getKey();
                    String string4Value = stringStringEntry.getValue();
                    if (string4Key != null && string4Value != null && string4Value.equals(chv1)) {
                        break;
                    }
                }
            }

            {
                // The interval is shown as a plain number with no lookup, so whatever the device
                // reports is editable and checked against 2..255 only on save.
                chv1 = String.valueOf(encodeConfigParam.getBody().getCompressParam().getIFrameInterval());
                mIFrameIntervalTextView.setText(chv1);
            }
        }
    }

    /**
     * Gathers the shown labels, turns each into its device value through its map, and sends them
     * with command value 21. A label missing from its map leaves that value at 0. If the session
     * handle is 0, nothing is sent and nothing is shown.
     */
    public void onModifyConfig() {
        int channel = 0;
        int streamType = 0;
        int avType = 0;
        int resolution = 0;
        int bitType = 0;
        int bitRate = 0;
        int frameRate = 0;
        int picQuality = 0;
        int codeType = 0;
        int h264Profile = 0;

        long hUserId = CloudEyeAPP.getUserId(mDevUid);
        if (hUserId == 0) {
            return;
        }
        {
            String string4Temp = mChannelMap.get(mChannelTextView.getText().toString());
            if (string4Temp != null) {
                channel = Integer.valueOf(string4Temp);
            }
        }


        {
            String string4Temp = mStreamTypeMap.get(mStreamTypeTextView.getText().toString());
            if (string4Temp != null) {
                streamType = Integer.valueOf(string4Temp);
            }
        }


        {
            String string4Temp = mAVTypeMap.get(mAVTypeTextView.getText().toString());
            if (string4Temp != null) {
                avType = Integer.valueOf(string4Temp);
            }
        }

        {
            String string4Temp = mResolutionMap.get(mResolutionTextView.getText().toString());
            if (string4Temp != null) {
                resolution = Integer.valueOf(string4Temp);
            }
        }

        {
            String string4Temp = mBitTypeMap.get(mBitTypeTextView.getText().toString());
            if (string4Temp != null) {
                bitType = Integer.valueOf(string4Temp);
            }
        }

        {
            String string4Temp = mBitRateMap.get(mBitRateTextView.getText().toString());
            if (string4Temp != null) {
                bitRate = Integer.valueOf(string4Temp);
            }
        }

        {
            String string4Temp = mFrameRateMap.get(mFrameRateTextView.getText().toString());
            if (string4Temp != null) {
                frameRate = Integer.valueOf(string4Temp);
            }
        }

        {
            String string4Temp = mPicQualityMap.get(mPicQualityTextView.getText().toString());
            if (string4Temp != null) {
                picQuality = Integer.valueOf(string4Temp);
            }
        }


        {
            String string4Temp = mVideoCodecIdMap.get(mVideoEncTypeTextView.getText().toString());
            if (string4Temp != null) {
                codeType = Integer.valueOf(string4Temp);
            }
        }


        // The H264 profile has no field on this screen, so the value last reported by the device
        // for that stream is sent back unchanged; with no stored config, or a stream type other
        // than 1 or 2, 0 is sent.
        switch (streamType) {
            case 1: {
                if (mMainEncodeConfigParam != null && mMainEncodeConfigParam.getBody() != null && mMainEncodeConfigParam.getBody().getCompressParam() != null) {
                    h264Profile = mMainEncodeConfigParam.getBody().getCompressParam().getH264Profile();
                }
                break;
            }
            case 2: {
                if (mSubEncodeConfigParam != null && mSubEncodeConfigParam.getBody() != null && mSubEncodeConfigParam.getBody().getCompressParam() != null) {
                    h264Profile = mSubEncodeConfigParam.getBody().getCompressParam().getH264Profile();
                }
                break;
            }
            default:
                break;
        }

        {
            // Both fields were checked as integers in onClick, which is the only caller; the
            // interval was also checked to be within 2..255.
            int iframeInterval = Integer.valueOf(mIFrameIntervalTextView.getText().toString());
            int inBit = Integer.valueOf(mInBitRateEditText.getText().toString());

            alterEncodeConfig(hUserId, 21, channel, streamType, avType, resolution, bitType,
                    bitRate, frameRate, picQuality, codeType, iframeInterval, h264Profile, inBit);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_destroy));
    }

    /**
     * Runs on the looper it was created on and handles both reply messages (215 and 216, plus 258)
     * and popup selections (16, 512 and 528 to 534). handleMessage works directly on the enclosing
     * activity's fields.
     */
    private class ChanEncodeHandler extends Handler {
        private final WeakReference<ChannelEncodeActivity> chanEncodeActivity;

        public ChanEncodeHandler(ChannelEncodeActivity activity) {
            chanEncodeActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Gson gson = new Gson();
            Bundle bundle;
            super.handleMessage(msg);
            switch (msg.what) {
                case 216: {
                    LogUtils.i(msg.obj.toString());
                    // Config reply: it is stored as main or sub by its stream type, which also
                    // becomes the current channel and stream, and is then displayed. Stream types
                    // other than 1 and 2 are ignored.
                    EncodeConfigParam encodeConfigParam = gson.fromJson(msg.obj.toString(), EncodeConfigParam.class);
                    if (encodeConfigParam == null || encodeConfigParam.getBody() == null) {
                        AppUtil.showToast(getString(R.string.string_error_json));
                        break;
                    }
                    switch (encodeConfigParam.getBody().getStreamType()) {
                        case 1: {
                            mCurChan = encodeConfigParam.getBody().getChannel();
                            mCurStreamType = encodeConfigParam.getBody().getStreamType();
                            mMainEncodeConfigParam = encodeConfigParam;
                            DisplayEncodeParam(mCurChan, mCurStreamType, mMainEncodeConfigParam);
                            break;
                        }
                        case 2: {
                            mCurChan = encodeConfigParam.getBody().getChannel();
                            mCurStreamType = encodeConfigParam.getBody().getStreamType();
                            mSubEncodeConfigParam = encodeConfigParam;
                            DisplayEncodeParam(mCurChan, mCurStreamType, mSubEncodeConfigParam);
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                case 215: {
                    LogUtils.i(msg.obj.toString());
                    //清空编码能力列表
                    mStreamTypeMap.clear();
                    // The maps are emptied before parsing so no values from the previous
                    // capability remain; the lists are cleared field by field inside
                    // InitAVCapability. If parsing fails, the maps stay empty and only the error
                    // toast is shown.
                    mAVTypeMap.clear();
                    mResolutionMap.clear();
                    mBitTypeMap.clear();
                    mBitRateMap.clear();
                    mFrameRateMap.clear();
                    mPicQualityMap.clear();
                    mVideoCodecIdMap.clear();
                    mH264ProfileMap.clear();
                    EncodeCapabilityParam encodeCapabilityParam = gson.fromJson(msg.obj.toString(), EncodeCapabilityParam.class);
                    if (encodeCapabilityParam == null || encodeCapabilityParam.getBody() == null) {
                        AppUtil.showToast(getString(R.string.string_error_json));
                        break;
                    }
                    switch (encodeCapabilityParam.getBody().getStreamType()) {
                        case 1: {
                            mCurChan = encodeCapabilityParam.getBody().getChannel();
                            mCurStreamType = encodeCapabilityParam.getBody().getStreamType();
                            mMainEncodeCapabilityParam = encodeCapabilityParam;
                            InitAVCapability(mCurChan, mCurStreamType, mMainEncodeCapabilityParam);
                            break;
                        }
                        case 2: {
                            mCurChan = encodeCapabilityParam.getBody().getChannel();
                            mCurStreamType = encodeCapabilityParam.getBody().getStreamType();
                            mSubEncodeCapabilityParam = encodeCapabilityParam;
                            InitAVCapability(mCurChan, mCurStreamType, mSubEncodeCapabilityParam);
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                case 512: {
                    String chNum = null;
                    long hUserId = 0;
                    bundle = msg.getData();
                    // The bundle index selects the channel label. Capability (command value 7) and
                    // config (command value 5) are then requested for that channel and the current
                    // stream type; the config request closes the operation gate.
                    mChannelTextView.setText(mChannelList.get(bundle.getInt("ChanNo")));

                    {
                        chNum = mChannelMap.get(mChannelTextView.getText().toString());
                        String string4StreamType = mStreamTypeMap.get(mStreamTypeTextView.getText().toString());
                        // When the shown stream label has no value, for example before any
                        // capability has loaded, the main stream "1" is used.
                        if (TextUtils.isEmpty(string4StreamType))
                            string4StreamType = Integer.toString(1);
                        if (chNum != null && string4StreamType != null) {
                            mCurChan = Integer.valueOf(chNum);
                            mCurStreamType = Integer.valueOf(string4StreamType);

                            hUserId = CloudEyeAPP.getUserId(mDevUid);
                            if (hUserId == 0) {
                                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                                break;
                            }
                            getEncodeCapability(hUserId, 7, mCurChan, mCurStreamType);
                            getEncodeConfig(hUserId, 5, mCurChan, mCurStreamType);
                        }
                    }

                    break;
                }
                case 16: {
                    String chNum = null;
                    long hUserId = 0;
                    bundle = msg.getData();
                    // Same flow as channel selection, but without the fallback: if the stream or
                    // channel label has no value, nothing is requested.
                    mStreamTypeTextView.setText(mStreamTypeList.get(bundle.getInt("StreamType")));

                    {
                        chNum = mChannelMap.get(mChannelTextView.getText().toString());
                        String string4StreamType = mStreamTypeMap.get(mStreamTypeTextView.getText().toString());
                        if (chNum != null && string4StreamType != null) {
                            mCurChan = Integer.valueOf(chNum);
                            mCurStreamType = Integer.valueOf(string4StreamType);

                            hUserId = CloudEyeAPP.getUserId(mDevUid);
                            if (hUserId == 0) {
                                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                                break;
                            }
                            getEncodeCapability(hUserId, 7, mCurChan, mCurStreamType);
                            getEncodeConfig(hUserId, 5, mCurChan, mCurStreamType);
                        }
                    }
                    break;
                }
                case 528: {
                    bundle = msg.getData();
                    // These selections only change the shown label; the value is looked up and
                    // sent when the user saves.
                    mAVTypeTextView.setText(mAVTypeList.get(bundle.getInt("AVType")));
                    break;
                }
                case 529: {
                    bundle = msg.getData();
                    mResolutionTextView.setText(mResolutionList.get(bundle.getInt("Resolution")));
                    break;
                }
                case 530: {
                    bundle = msg.getData();
                    mBitTypeTextView.setText(mBitTypeList.get(bundle.getInt("BitType")));
                    break;
                }
                case 531: {
                    bundle = msg.getData();
                    mBitRateTextView.setText(mBitRateList.get(bundle.getInt("BitRate")));
                    //点击了自定义码率，显示码率输入框
                    if (bundle.getInt("BitRate") == mBitRateList.size() - 1) {
                        // Picking the last bit rate entry shows the custom input row, and any
                        // other entry hides it.
                        mCustomBitLayout.setVisibility(View.VISIBLE);
                    } else {
                        mCustomBitLayout.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
                case 532: {
                    bundle = msg.getData();
                    mFrameRateTextView.setText(mFrameRateList.get(bundle.getInt("FrameRate")));
                    break;
                }
                case 533: {
                    bundle = msg.getData();
                    mPicQualityTextView.setText(mPicQualityList.get(bundle.getInt("PicQuality")));
                    break;
                }
                case 534: {
                    bundle = msg.getData();
                    mVideoEncTypeTextView.setText(mVideoCodecIdList.get(bundle.getInt("VideoCodecId")));
                    break;
                }

                case 258: {
                    // Posted by ResponseThread when an opt 18 change reply reports success.
                    AppUtil.showToast(getString(R.string.alter_config_succ));
                    break;
                }

                default:
                    break;
            }

        }
    }
}
