/*
 * Shows a live video preview from one device and lets the user draw a detection zone or masking
 * zones over it, working on the shared static PersonsActivity.mDetectPersonChObj. onResume starts
 * the decoder thread, registers this activity as the SDK stream callback and requests channel 1,
 * stream type 2; onPause stops the decoder and the stream. Incoming packets reach
 * StreamDataCallBack, which forwards only certain video frames to VideoPlayUtil. A popup list
 * picks the zone type, and its choice comes back through ZonesettingHandler, which updates both
 * the portrait and landscape labels and the draw view's detect type.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlusEN.model.RealPlayPacket;
import com.ml.cloudEye4AIPlusEN.model.RealPlayParam;
import com.ml.cloudEye4AIPlusEN.model.Reconnect4RealPlayParam;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;
import com.ml.cloudEye4AIPlusEN.utils.VideoPlayUtil;
import com.ml.cloudEye4AIPlusEN.views.MyDrawView2;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Zonesetting3Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Inner (non-static) handler, so handleMessage reads this activity's views directly;
     * PopupUtils receives it so it can post the chosen list entry back to this activity.
     */
    ZonesettingHandler mZonesettingHandler = new ZonesettingHandler(this);
    LinearLayout mPorLayout;
    LinearLayout mViewLayout;
    RelativeLayout mDrawLayout;
    LinearLayout mLandLayout;
    ImageView mBackView;
    TextView mSaveTextView;
	LinearLayout mDetectLayout;
    LinearLayout mDetectLayout4Land;
    TextView mDetectTextView4Land;
	TextView mDetectTextView;
	MyDrawView2 mMyDrawView;
	RelativeLayout mClearLayout;
    RelativeLayout mDrawLayout4Land;
    RelativeLayout mClearLayout4Land;
    TextView mNotice1TextView;
    TextView mNotice2TextView;
    TextView mNotice3TextView;
    TextView mNotice4TextView;
    TextView mDraw4TextView;
    TextView mDraw4TextView4Land;

    /**
     * Bundle key under which the popup's selected string arrives; the handler reads it with the
     * same key.
     */
    String SET_DETECT = "set_detect";
    /**
     * Message code given to PopupUtils; the handler acts only when msg.what equals it.
     */
    final int MSG_SET_DETECT = 111;

    VideoPlayUtil mVideoPlayUtil;
    /**
     * Read from the extras under SmartConfigActivity.FROM_SOME; it stays 0 when there are no
     * extras.
     */
    int mFromSome = 0;
    /**
     * Device uid from the "Uid" extra; it is the key for CloudEyeAPP.getUserId and
     * CloudEyeAPP.mLoginMap, and it stays empty when there are no extras.
     */
    String mUid = "";
    Gson gson = new Gson();

    /**
     * Popup entries in display order; only the first (non-detection zone) label is special-cased,
     * mapping to detect type 0 everywhere it is compared.
     */
    ArrayList<String> mDetectTypeLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zonesetting3);

        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mFromSome = mBundle.getInt(SmartConfigActivity.FROM_SOME);
            mUid = mBundle.getString("Uid");
        }

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The decoder thread starts before the callback is registered and the stream requested, so
        // packets handed to StreamDataCallBack already have a running consumer.
        startDecoderThread();
        long hUserId = CloudEyeAPP.getUserId(mUid);
        CloudEyeAPI.SetStreamDataCallBack(Zonesetting3Activity.this, hUserId);

        // Channel and stream type here (1 and 2) must match those passed to stopRealPlay in
        // onPause; opt is 1 and audio is off.
        mVideoPlayUtil.setChannel(1);
        startRealPlay(hUserId, 1, 2, 1, false, mUid);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Reverse of onResume: the decoder stops, then the same channel 1, stream type 2 stream is
        // stopped for the same uid.
        stopDecoderThread();

        long hUserId = CloudEyeAPP.getUserId(mUid);
        stopRealPlay(hUserId, 1, 2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void init() {

        mBackView = findViewById(R.id.zonesetting3_back);
        mSaveTextView = findViewById(R.id.zonesetting3_save);
        mDetectLayout = findViewById(R.id.zonesetting3_ly2);
        mDetectTextView = findViewById(R.id.zonesetting3_tv2);
        mMyDrawView = findViewById(R.id.zonesetting3_drawview);
        mVideoPlayUtil = findViewById(R.id.zonesetting3_view);
        mDrawLayout = findViewById(R.id.zonesetting3_ly3);
        mClearLayout = findViewById(R.id.zonesetting3_ly4);
        mPorLayout=findViewById(R.id.zonesetting3_porly);
        mViewLayout=findViewById(R.id.zonesetting3_viewly);
        mNotice1TextView=findViewById(R.id.zonesetting3_notice1);
		mNotice2TextView=findViewById(R.id.zonesetting3_notice2);
        mNotice3TextView=findViewById(R.id.zonesetting3_notice3);
        mNotice4TextView=findViewById(R.id.zonesetting3_notice4);
        mDraw4TextView=findViewById(R.id.zonesetting3_tv3);
        mLandLayout=findViewById(R.id.zonesetting3_landly);
        mDetectLayout4Land=findViewById(R.id.zonesetting3_ly1_land);
        mDetectTextView4Land=findViewById(R.id.zonesetting3_tv1_land);
        mDrawLayout4Land=findViewById(R.id.zonesetting3_ly2_land);
        mClearLayout4Land=findViewById(R.id.zonesetting3_ly3_land);
        mDraw4TextView4Land=findViewById(R.id.zonesetting3_ly2_tv);


        mBackView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);
        mDetectLayout.setOnClickListener(this);
        mDrawLayout.setOnClickListener(this);
        mClearLayout.setOnClickListener(this);
        mDetectLayout4Land.setOnClickListener(this);
        mDrawLayout4Land.setOnClickListener(this);
        mClearLayout4Land.setOnClickListener(this);

        // Type 0 matches the initial label set below, the non-detection zone; the handler and the
        // clear buttons use the same mapping from label to type.
        mMyDrawView.setDetectType(0);
        mMyDrawView.setDetectPersonChObj(PersonsActivity.mDetectPersonChObj);

        mNotice1TextView.setText(getString(R.string.smart_string_notice1));
        mNotice2TextView.setText(getString(R.string.smart_string_notice6));
        mNotice3TextView.setText("");
        mNotice4TextView.setText("");

        // Two entries, so the popup offers exactly these choices; their text is later compared
        // against the label to decide the detect type.
        mDetectTypeLists.add(getString(R.string.smart_string_nondetectionzone));
        mDetectTypeLists.add(getString(R.string.smart_string_noarea));

        mDetectTextView.setText(getString(R.string.smart_string_nondetectionzone));
    }

    /**
     * With detect type 0 only the detect region's points are cleared; any other type clears all
     * four mask regions.
     */
    public void remove() {
        if(mMyDrawView.getDetectType() == 0) {
            mMyDrawView.clearPoint(PersonsActivity.mDetectPersonChObj.getDetectRegion());
        }else{
            mMyDrawView.clearPoint(PersonsActivity.mDetectPersonChObj.getMaskRegion0());
            mMyDrawView.clearPoint(PersonsActivity.mDetectPersonChObj.getMaskRegion1());
            mMyDrawView.clearPoint(PersonsActivity.mDetectPersonChObj.getMaskRegion2());
            mMyDrawView.clearPoint(PersonsActivity.mDetectPersonChObj.getMaskRegion3());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //当前屏幕模式
        int nCurOrientation = getResources().getConfiguration().orientation;

        // The orientation is read from the current resources rather than from newConfig.
        switch (nCurOrientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                 LogUtils.i("Change Portrait");
                 mLandLayout.setVisibility(View.GONE);
                 mPorLayout.setVisibility(View.VISIBLE);
                 // Portrait: the video area is the full screen width by a fixed 900 px, and the
                 // draw view gets the same size so drawn points line up with the video.
                 ViewGroup.LayoutParams lp = mViewLayout.getLayoutParams();
                 lp.width=ScreenUtil.getSrceenWidth(this);
                 lp.height=900;
                 mViewLayout.setLayoutParams(lp);
                 mMyDrawView.setWH(ScreenUtil.getSrceenWidth(this),900);
                 break;
            case Configuration.ORIENTATION_LANDSCAPE:
                 LogUtils.i("Change Landscape");
                 mLandLayout.setVisibility(View.VISIBLE);
                 mPorLayout.setVisibility(View.GONE);
                 // Landscape: the height leaves 150 px for the controls, and the draw view takes
                 // four fifths of the width; for a 2400×1080 screen the video area is 2400×930 and
                 // the draw view 1920×930.
                 ViewGroup.LayoutParams lp1 = mViewLayout.getLayoutParams();
                 lp1.width=ScreenUtil.getSrceenWidth(this);
                 lp1.height=ScreenUtil.getSrceenHeight(this)-150;
                 mViewLayout.setLayoutParams(lp1);
                 mMyDrawView.setWH(ScreenUtil.getSrceenWidth(this)*4/5,ScreenUtil.getSrceenHeight(this)-150);
                 break;
            default:
                break;
    }}


    @Override
    public void onClick(View v) {
        // Default popup width is a third of the screen width; the landscape selector overrides it
        // with a fifth.
        int width = ScreenUtil.getSrceenWidth(this)/3;
        int height;
        int xoff = ScreenUtil.getSrceenHeightv2(this)/3;

        switch (v.getId()) {
            case R.id.zonesetting3_back:
                finish();
                break;

            case R.id.zonesetting3_save:
                finish();
                break;

            case R.id.zonesetting3_ly2:
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // The popup is rebuilt on every tap, then shown if hidden or dismissed if visible,
                // so a second tap closes it.
                PopupUtils.initCommonListWindow(this, mZonesettingHandler, mDetectTypeLists, width, height, SET_DETECT, MSG_SET_DETECT);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow4Land(mDetectTextView, 20, -400);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }

                break;

            case R.id.zonesetting3_ly4:

                    // Clearing wipes the drawing, then resets the detect type from the current
                    // label: 0 for the non-detection zone, 1 otherwise.
                    mMyDrawView.onClear();
                    mMyDrawView.clearAllPoint();

                if(mDetectTextView.getText().toString().equals(getString(R.string.smart_string_nondetectionzone))) {
                    mMyDrawView.setDetectType(0);
                } else {
                    mMyDrawView.setDetectType(1);
                }
                break;

            case R.id.zonesetting3_ly1_land:
                width = ScreenUtil.getSrceenWidth(this)/5;
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Same toggle as the portrait selector, but narrower and anchored to the landscape
                // label with no offset.
                PopupUtils.initCommonListWindow(this, mZonesettingHandler, mDetectTypeLists, width, height, SET_DETECT, MSG_SET_DETECT);

                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow4Land(mDetectTextView4Land, 0, 0);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;

            // Both draw buttons share one toggle: if drawing is on it is switched off, otherwise
            // startDraw is called; both labels are updated together so they stay in sync across
            // rotation.
            case R.id.zonesetting3_ly2_land:
            case R.id.zonesetting3_ly3:
                if (mMyDrawView.mStartDrawFlag) {
                    mMyDrawView.mStartDrawFlag = false;
                    mDraw4TextView.setText(getString(R.string.smart_string_startdraw));
                    mDraw4TextView4Land.setText(getString(R.string.smart_string_startdraw));

                } else {
                    mMyDrawView.startDraw();
                    mDraw4TextView.setText(getString(R.string.string_stopdraw));
                    mDraw4TextView4Land.setText(getString(R.string.string_stopdraw));

                }
                break;

            case R.id.zonesetting3_ly3_land:

                // Landscape clear button; same steps as the portrait one but decides the type from
                // the landscape label.
                mMyDrawView.onClear();
                mMyDrawView.clearAllPoint();

                if(mDetectTextView4Land.getText().toString().equals(getString(R.string.smart_string_nondetectionzone)  )) {
                    mMyDrawView.setDetectType(0);
                } else {
                    mMyDrawView.setDetectType(1);
                }
		  	break;
            default:
                break;
        }
    }

	public class ZonesettingHandler extends Handler {
        /**
         * Weak reference to the activity; handleMessage reaches the views through the outer
         * instance instead.
         */
        public final WeakReference<Zonesetting3Activity> zonesettingActivity;

        public ZonesettingHandler(Zonesetting3Activity activity) {
            zonesettingActivity = new WeakReference<Zonesetting3Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_DETECT:
                    Bundle mBundle = msg.getData();
                    // The chosen text is copied to both labels so either layout shows the current
                    // type after rotation.
                    mDetectTextView.setText(mBundle.getString(SET_DETECT));
                    mDetectTextView4Land.setText(mBundle.getString(SET_DETECT));

                    // A non-detection choice maps to type 0; otherwise the type is the count of
                    // painted mask regions plus one, so with two masks already painted the type
                    // becomes 3.
                    if (mBundle.getString(SET_DETECT).equals(getString(R.string.smart_string_nondetectionzone))) {
                        mMyDrawView.setDetectType(0);
                    } else {
                        mMyDrawView.setDetectType(numberOfMaskRegion() + 1);
                    }

                    // Forces the draw view to redraw with the new detect type.
                    mMyDrawView.invalidate();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     *
     * 函数名称:startRealPlay
     *
     * 功能描述:启动实时预览
     *
     * @return 命令发送成功返回true，失败返回false，失败时可通过CloudEyeAPI.GetLastError()获取错误信息
     *
     */
    @SuppressWarnings("static-access")
    public boolean startRealPlay(long userId, int channel, int streamtype, int opt, boolean audioflag, String uid) {
        Gson gson = new Gson();
        DeviceLoginInfo mLoginInfo;

        // Login info is read under the map's lock; when the uid is logged in, its device type is
        // stored globally in CloudEyeAPP.mDevType.
        synchronized (CloudEyeAPP.mLoginMap) {
            mLoginInfo = CloudEyeAPP.mLoginMap.get(uid);
            if (null != mLoginInfo)
                CloudEyeAPP.mDevType = mLoginInfo.getDevType();
        }

        // One-element array used as an out parameter so the SDK can return the sequence number.
        int[] seqno = new int[1];// 要获取这个命令尾部生成的序列号，必须要改为int[]
        RealPlayParam mRealParam = new RealPlayParam();
        mRealParam.setChannel(channel);
        mRealParam.setStreamType(streamtype);
        String realplay_request = gson.toJson(mRealParam);
        // The SDK returns 1 when the command was sent; any other value takes the failure branch.
        if (CloudEyeAPI.RealPlay(userId, realplay_request, seqno) == 1) {
            RequestParam request = new RequestParam();
            // 高16位为opt，最低位置1
            request.setOpt(((0xffff & opt) << 16) | (1));
            request.setChannel(channel);
            request.setStreamType(streamtype);
            request.setSeqno(seqno[0]);
            request.setCtrlCmd(0);
            request.setCtrlParam(0);
            request.setScreenStatus(0);
            request.setTime(0);
            request.setAudioFlag(audioflag);
            request.setUid(uid);
            @SuppressWarnings("unused")
            String str_req = String.valueOf(seqno[0]);

        } else {
            // Failure is reported to the crash service with the SDK's last error, and logged,
            // before returning false.
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=RealPlay failed=" + CloudEyeAPI.GetLastError()
                    + "][][" + channel + "][" + streamtype));
            LogUtils.e(AppUtil.getTopStackInfo() + "=RealPlay failed=][][" + channel + "][" + streamtype);

            Reconnect4RealPlayParam reconnect = new Reconnect4RealPlayParam();
            reconnect.setChannel(channel);
            reconnect.setStreamType(streamtype);
            reconnect.setAudioFlag(audioflag);
            reconnect.setSrceenModel(getResources().getConfiguration().orientation);
            reconnect.setDevUid(uid);
            return false;
        }

        return true;
    }

    /**
     *
     * 函数名称:stopRealPlay
     *
     * 功能描述:停止实时预览
     *
     * @return 命令发送成功返回true，失败返回false，失败时可通过CloudEyeAPI.GetLastError()获取错误信息
     *
     */
    @SuppressWarnings("static-access")
    public boolean stopRealPlay(long userId, int channel, int streamtype) {
        int[] seqno = new int[1];// 要获取这个命令尾部生成的序列号，必须要改为int[]
        Gson gson = new Gson();
        RealPlayParam mRealParam = new RealPlayParam();
        mRealParam.setChannel(channel);
        mRealParam.setStreamType(streamtype);
        String stoprealplay_request = gson.toJson(mRealParam);
        // On failure the stream is recorded as "userId&channel&streamtype", e.g. "42&1&2", in the
        // shared list under its lock, then reported and logged.
        if (CloudEyeAPI.StopRealPlay(userId, stoprealplay_request, seqno) != 1) {// 记录失败并上报
            synchronized (CloudEyeAPP.mStopRealPlayList) {
                CloudEyeAPP.mStopRealPlayList.add(userId + "&" + channel + "&" + streamtype);
            }
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=StopRealPlay failed=" + CloudEyeAPI.GetLastError()
                    + "][][" + channel + "][" + streamtype));
            LogUtils.e(AppUtil.getTopStackInfo() + "=StopRealPlay failed=][][" + channel + "][" + streamtype);
            return false;
        }
        return true;
    }

    /**
    *
    * 函数名称:StreamDataCallBack
    *
    * 功能描述:流数据回调函数，视频帧交给解码器处理
    *
    * 参数说明:@param hUserId：设备登录编号 @param byInBuffer1：数据包的包头
    *        @param nBufSize1：包头的大小 @param byInBuffer2:数据包的包体内容 @param nBufSize2：包体的大小
    *
    * 返回数据:视频帧送入解码器失败时返回1，否则返回0
    *
    */
    @SuppressWarnings("static-access")
    public int StreamDataCallBack(long hUserId, byte[] byInBuffer1, int nBufSize1, byte[] byInBuffer2, int nBufSize2, Object lpUser) {
        int i;
        // Header layout as read here: a short at offset 0, the data type at offset 2, the frame
        // type at offset 5 and a timestamp int at offset 7; the frame index is read from offset 8
        // of the body.
        i = DataConvertUtil.byteArray2Short(byInBuffer1, 0);

        int dataType = DataConvertUtil.byteArray2Short(byInBuffer1, 2);//数据类型，1为视频
        int frametype = DataConvertUtil.byteArray2Short(byInBuffer1, 5);

        int frameIndex = DataConvertUtil.byteArray2Int(byInBuffer2, 8);
        int timeStamp = DataConvertUtil.byteArray2Int(byInBuffer1, 7);

        // The packet is built for every callback, but is only used when the frame passes the
        // filter below.
        RealPlayPacket packet = new RealPlayPacket();
        packet.setHeader(byInBuffer1, nBufSize1);
        packet.setBody(byInBuffer2, nBufSize2);

        // Only video data is decoded, and frame types 7 through 12 are dropped; dropped packets
        // still return 0.
        if (dataType == 1 && frametype != 7 && frametype != 8 && frametype != 9 && frametype != 10 && frametype != 11 && frametype != 12) {

            // Returns 1 only when the decoder refuses the packet.
            if (!mVideoPlayUtil.inputPacket(packet)) {
                return 1;
            }
        }

        return 0;
    }


    /**
     * Called from onResume before the stream starts; pairs with stopDecoderThread in onPause.
     */
    public void startDecoderThread() {
        LogUtils.i("startDecoderThread begin");
        mVideoPlayUtil.startThread();
        LogUtils.i("startDecoderThread end");
    }


    public void stopDecoderThread() {
        LogUtils.i("stopDecoderThread begin");
        mVideoPlayUtil.stopThread();
        LogUtils.i("stopDecoderThread end");
    }

    //获取已绘制的屏蔽区域的数量
    public int numberOfMaskRegion(){
        // Sums isMaskRegionPainted over the four mask regions, giving a value from 0 to 4.
        int res = 0;
        res += isMaskRegionPainted(PersonsActivity.mDetectPersonChObj.getMaskRegion0());
        res += isMaskRegionPainted(PersonsActivity.mDetectPersonChObj.getMaskRegion1());
        res += isMaskRegionPainted(PersonsActivity.mDetectPersonChObj.getMaskRegion2());
        res += isMaskRegionPainted(PersonsActivity.mDetectPersonChObj.getMaskRegion3());
        return res;
    }

    //判断屏蔽区域是否已经被绘制，绘制了则返回1，还没有绘制则返回0
    public int isMaskRegionPainted(PersonParam.PersonsBean.Device0Bean.Channel0Bean.DetectRegionBean region){
        // A region counts as unpainted only when x, y, w and h are all below 0.0001; for example x
        // = 0, y = 0, w = 0.2, h = 0 returns 1, and negative values count as below the threshold.
        float minNum = 0.0001f;
        if((region.getX() < minNum) && (region.getY() < minNum) && (region.getW() < minNum) && ((region.getH() < minNum)) ){
            return 0;
        }
        return 1;
    }

}
