/*
 * Shows live video from one channel of a logged-in device under a drawing overlay, on which the
 * user marks either a detection region or mask regions for that channel. onResume starts the
 * decoder thread, registers the activity for stream data and requests the stream. onPause undoes
 * these steps, and in between StreamDataCallBack feeds qualifying video packets to the player. A
 * popup list picks the region kind, and ZonesettingHandler turns the chosen text into a detect
 * type on MyDrawView3. Region values live in this channel's object in PersonsActivity2.mPersonMap,
 * which the draw view, remove() and numberOfMaskRegion() all read, so that map must hold an entry
 * for mCurChannel.
 */
package com.ml.cloudEye4AIPlusEN.smartConfig2;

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
import com.ml.cloudEye4AIPlusEN.smartconfig.PopupUtils;
import com.ml.cloudEye4AIPlusEN.smartconfig.SmartConfigActivity;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;
import com.ml.cloudEye4AIPlusEN.utils.VideoPlayUtil;
import com.ml.cloudEye4AIPlusEN.views.MyDrawView3;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Setting detection area activity
 */

public class ZonesettingActivity4 extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to PopupUtils along with SET_DETECT and MSG_SET_DETECT, so a choice made in the list
     * window comes back to this activity as a message.
     */
    ZonesettingHandler mZonesettingHandler = new ZonesettingHandler(this);
    /**
     * Bundle key under which the chosen list text arrives in the handler's message.
     */
    String SET_DETECT = "set_detect";
    /**
     * Message code the handler matches; it ignores every other code.
     */
    final int MSG_SET_DETECT = 111;

    int mFromSome = 0;
    String mUid="";
    /**
     * Back button
     */
    ImageView mBackView;
    /**
     * Save button
     */
    TextView mSaveTextView;
    /**
     * Detection area layout (option)
     */
    LinearLayout mDetectLayout;
    /**
     * Detection region option
     */
    TextView mDetectTextView;
    /**
     * Drawing board
     */
    MyDrawView3 mMyDrawView;
    /**
     * Playback area
     */
    VideoPlayUtil mVideoPlayUtil;
    /**
     * Drawing operation area
     */
    RelativeLayout mDrawLayout;
    /**
     * Draw text
     */
    TextView mDraw4TextView;
    /**
     * Clear drawing
     */
    RelativeLayout mClearLayout;
    /**
     * Portrait mode label
     */
    LinearLayout mPorLayout;
    /**
     * Playback mode layout
     */
    LinearLayout mViewLayout;
    /**
     * Landscape mode
     */
    LinearLayout mLandLayout;
    /**
     * Detection area layout (option)
     */
    LinearLayout mDetectLayout4Land;
    /**
     * Detection region options
     */
    TextView mDetectTextView4Land;
    /**
     * Drawing rectangle operation area
     */
    RelativeLayout mDrawLayout4Land;
    /**
     * Clear drawing
     */
    RelativeLayout mClearLayout4Land;
    /**
     * No.1 note
     */
    TextView mNotice1TextView;
    /**
     * No.2 note
     */
    TextView mNotice2TextView;
    /**
     * No.3 note
     */
    TextView mNotice3TextView;
    /**
     * No.4 note
     */
    TextView mNotice4TextView;
    /**
     * Draw text
     */
    TextView mDraw4TextView4Land;

    Gson gson = new Gson();

    /**
     * Detection area option
     */
    ArrayList<String> mDetectTypeLists = new ArrayList<String>();

    /**
     * Device channel whose stream is played and whose region object is edited; it stays 0 when the
     * intent carries no extras.
     */
    int mCurChannel = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zonesetting4);
        // Without extras the uid stays empty and the channel stays 0, so the later login lookup
        // and the stream request use those defaults.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mFromSome = extras.getInt(SmartConfigActivity.FROM_SOME);
            mUid = extras.getString("Uid");
            mCurChannel = extras.getInt("channel");
        }
        // init() looks views up by id, so it must run after setContentView.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The decoder thread starts before the stream is requested, so packets passed to the
        // player already have a running consumer.
        startDecoderThread();

        long nUserID = CloudEyeAPP.getUserId(mUid);
        // Registers this activity as the stream-data receiver for the device's user id before
        // playback is requested.
        CloudEyeAPI.SetStreamDataCallBack(this, nUserID);
        mVideoPlayUtil.setChannel(mCurChannel);
        // Stream type 2 must match the type that onPause passes to stopRealPlay; opt is 1 and
        // audio is not requested.
        startRealPlay(nUserID,mCurChannel,2,1,false,mUid);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs in the reverse order of onResume: decoding stops first, then the device stream is
        // stopped with the same channel and stream type 2.
        stopDecoderThread();
        long nUserID = CloudEyeAPP.getUserId(mUid);
        stopRealPlay(nUserID,mCurChannel,2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Initialization control
     */
    public void init() {

        mBackView = (ImageView) findViewById(R.id.zonesetting3_back);
        mSaveTextView = (TextView) findViewById(R.id.zonesetting3_save);
        mDetectLayout = (LinearLayout) findViewById(R.id.zonesetting3_ly2);
        mDetectTextView = (TextView) findViewById(R.id.zonesetting3_tv2);
        mMyDrawView = (MyDrawView3) findViewById(R.id.zonesetting3_drawview);
        mVideoPlayUtil = (VideoPlayUtil) findViewById(R.id.zonesetting3_view);
        mDrawLayout = (RelativeLayout) findViewById(R.id.zonesetting3_ly3);
        mClearLayout = (RelativeLayout) findViewById(R.id.zonesetting3_ly4);

        mPorLayout = (LinearLayout) findViewById(R.id.zonesetting3_porly);
        mViewLayout = (LinearLayout) findViewById(R.id.zonesetting3_viewly);
        mNotice1TextView = (TextView) findViewById(R.id.zonesetting3_notice1);
        mNotice2TextView = (TextView) findViewById(R.id.zonesetting3_notice2);
        mNotice3TextView = (TextView) findViewById(R.id.zonesetting3_notice3);
        mNotice4TextView = (TextView) findViewById(R.id.zonesetting3_notice4);
        mDraw4TextView = (TextView) findViewById(R.id.zonesetting3_tv3);

        mLandLayout = (LinearLayout) findViewById(R.id.zonesetting3_landly);
        mDetectLayout4Land = (LinearLayout) findViewById(R.id.zonesetting3_ly1_land);
        mDetectTextView4Land = (TextView) findViewById(R.id.zonesetting3_tv1_land);
        mDrawLayout4Land = (RelativeLayout) findViewById(R.id.zonesetting3_ly2_land);
        mClearLayout4Land = (RelativeLayout) findViewById(R.id.zonesetting3_ly3_land);
        mDraw4TextView4Land = (TextView) findViewById(R.id.zonesetting3_ly2_tv);

        mBackView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);
        mDetectLayout.setOnClickListener(this);
        mDrawLayout.setOnClickListener(this);
        mClearLayout.setOnClickListener(this);

        mDetectLayout4Land.setOnClickListener(this);
        mDrawLayout4Land.setOnClickListener(this);
        mClearLayout4Land.setOnClickListener(this);

        // Type 0 matches the initial label, the non-detection-zone text set below; the handler and
        // the clear buttons keep the label and the type in step.
        mMyDrawView.setDetectType(0);
        // Gives the draw view this channel's region object; remove() and numberOfMaskRegion() read
        // the same map entry.
        mMyDrawView.setDetectPersonChObj(PersonsActivity2.mPersonMap.get(mCurChannel));

        mNotice1TextView.setText(getString(R.string.smart_string_notice1));
        mNotice2TextView.setText(getString(R.string.smart_string_notice6));
        mNotice3TextView.setText("");
        mNotice4TextView.setText("");

        // There are two choices: the first text selects detect type 0, and any other choice is
        // treated as the mask kind.
        mDetectTypeLists.add(getString(R.string.smart_string_nondetectionzone));
        mDetectTypeLists.add(getString(R.string.smart_string_noarea));
        mDetectTextView.setText(getString(R.string.smart_string_nondetectionzone));
    }

    /**
     * Clear drawing
     */
    public void remove() {
        // Type 0 clears only the detection region; any other type clears all four mask regions.
        if (mMyDrawView.getDetectType() == 0) {
            mMyDrawView.clearPoint(PersonsActivity2.mPersonMap.get(mCurChannel).getDetectRegion());
        } else{
            mMyDrawView.clearPoint(PersonsActivity2.mPersonMap.get(mCurChannel).getMaskRegion0());
            mMyDrawView.clearPoint(PersonsActivity2.mPersonMap.get(mCurChannel).getMaskRegion1());
            mMyDrawView.clearPoint(PersonsActivity2.mPersonMap.get(mCurChannel).getMaskRegion2());
            mMyDrawView.clearPoint(PersonsActivity2.mPersonMap.get(mCurChannel).getMaskRegion3());
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reads the orientation from the resources rather than from newConfig; each branch swaps
        // the visible control panel and resizes the video layout and the draw view together.
        int nCurOrientation = this.getResources().getConfiguration().orientation;
        if (nCurOrientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtils.i("Change Portrait");
            mLandLayout.setVisibility(View.GONE);
            mPorLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = mViewLayout.getLayoutParams();
            layoutParams.width = ScreenUtil.getSrceenWidth(this);
            // Portrait uses a fixed height of 900 pixels for both the video area and the draw
            // view, with the full screen width.
            layoutParams.height = 900;
            mViewLayout.setLayoutParams(layoutParams);

            mMyDrawView.setWH(ScreenUtil.getSrceenWidth(this), 900);
        } else if (nCurOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtils.i("Change Landscape");
            mLandLayout.setVisibility(View.VISIBLE);
            mPorLayout.setVisibility(View.GONE);

            ViewGroup.LayoutParams layoutParams = mViewLayout.getLayoutParams();
            layoutParams.width = ScreenUtil.getSrceenWidth(this);
            // Landscape gives the video area the full width and the screen height minus 150. On a
            // 1920x1080 screen the layout is 1920x930, and the draw view is 1536x930 because it
            // takes 4/5 of the width.
            layoutParams.height = ScreenUtil.getSrceenHeight(this) - 150;
            mViewLayout.setLayoutParams(layoutParams);

            mMyDrawView.setWH(ScreenUtil.getSrceenWidth(this) * 4 / 5, ScreenUtil.getSrceenHeight(this) - 150);
        }

    }

    @Override
    public void onClick(View arg0) {

        // The popup width is one third of the screen width for the portrait selector; the
        // landscape branch narrows it to one fifth.
        int wid = ScreenUtil.getSrceenWidth(this) / 3;
        int hei = ScreenUtil.getSrceenHeightv2(this) / 3;

        switch (arg0.getId()) {
            case R.id.zonesetting3_back: {
                finish();
            }
            break;
            case R.id.zonesetting3_save: {
                finish();
            }
            break;
            case R.id.zonesetting3_ly2: {
                // The list window is set up on each click and then toggled: it is shown at offset
                // (20, -400) from the portrait label if hidden, and dismissed if it is already
                // showing.
                PopupUtils.initCommonListWindow(this, mZonesettingHandler, mDetectTypeLists, wid, ViewGroup.LayoutParams.WRAP_CONTENT, SET_DETECT, MSG_SET_DETECT);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow4Land(mDetectTextView, 20, -400);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
            }
            break;
            case R.id.zonesetting3_ly1_land: {

                // One fifth of the screen width; for example, 1920 pixels gives a 384-pixel list,
                // shown at zero offset from the landscape label.
                wid = ScreenUtil.getSrceenWidth(this) / 5;
                PopupUtils.initCommonListWindow(this, mZonesettingHandler, mDetectTypeLists, wid, ViewGroup.LayoutParams.WRAP_CONTENT, SET_DETECT, MSG_SET_DETECT);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow4Land(mDetectTextView4Land, 0, 0);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }

            }
            break;
            // The portrait and landscape draw buttons share this branch. mStartDrawFlag toggles
            // drawing on or off, and both labels are updated so either orientation shows the same
            // state.
            case R.id.zonesetting3_ly2_land:
            case R.id.zonesetting3_ly3: {
                if (mMyDrawView.mStartDrawFlag) {
                    mMyDrawView.mStartDrawFlag = false;
                    mDraw4TextView.setText(getString(R.string.smart_string_startdraw));
                    mDraw4TextView4Land.setText(getString(R.string.smart_string_startdraw));
                } else {
                    mMyDrawView.startDraw();
                    mDraw4TextView.setText(getString(R.string.string_stopdraw));
                    mDraw4TextView4Land.setText(getString(R.string.string_stopdraw));
                }
            }
            break;
            case R.id.zonesetting3_ly4: {
                mMyDrawView.onClear();
                mMyDrawView.clearAllPoint();

                // After clearing, the detect type is set again from the label: 0 for the
                // non-detection-zone text, otherwise 1. The handler instead uses the count of
                // painted mask regions plus one.
                if (mDetectTextView.getText().toString().equals(getString(R.string.smart_string_nondetectionzone))) {
                    mMyDrawView.setDetectType(0);
                } else {
                    mMyDrawView.setDetectType(1);
                }
            }
            break;
            case R.id.zonesetting3_ly3_land: {
                mMyDrawView.onClear();
                mMyDrawView.clearAllPoint();

                // Same as the portrait clear branch, but it reads the landscape label.
                if (mDetectTextView4Land.getText().toString().equals(getString(R.string.smart_string_nondetectionzone))) {
                    mMyDrawView.setDetectType(0);
                } else {
                    mMyDrawView.setDetectType(1);
                }
            }
            break;
        }
    }

    public boolean startRealPlay(long nUserID, int channel, int streamtype, int opt, boolean audioflag, String uid) {
        Gson gson = new Gson();
        // Under the lock on the shared login map, the device type for this uid is copied to
        // CloudEyeAPP.mDevType; a uid with no login entry leaves the previous value in place.
        synchronized (CloudEyeAPP.mLoginMap) {
            DeviceLoginInfo item = CloudEyeAPP.mLoginMap.get(uid);
            if (null != item) {
                CloudEyeAPP.mDevType = item.getDevType();
            }
        }
        // One-element array used as an out parameter: RealPlay writes the request sequence number
        // into index 0.
        int[] seqNo = new int[1];
        boolean flag = false;

        RealPlayParam param = new RealPlayParam();
        param.setChannel(channel);
        param.setStreamType(streamtype);
        String realplay_request = gson.toJson(param);
        // Only a return value of 1 counts as success; any other value takes the failure branch and
        // the method returns false.
        if (CloudEyeAPI.RealPlay(nUserID, realplay_request, seqNo) == 1) {
            RequestParam reqParam = new RequestParam();
            // Shift binds tighter than OR, so the low 16 bits of opt move into the upper half and
            // bit 0 is set; opt 1 gives 1 | 65536 = 65537.
            reqParam.setOpt(1 | (opt & 0xffff) << 16);
            reqParam.setChannel(channel);
            reqParam.setStreamType(streamtype);
            reqParam.setSeqno(seqNo[0]);
            reqParam.setCtrlCmd(0);
            reqParam.setCtrlParam(0);
            reqParam.setScreenStatus(0);
            reqParam.setTime(0);
            reqParam.setAudioFlag(audioflag);
            reqParam.setUid(uid);
            String.valueOf(seqNo[0]);
            flag = true;
        } else {
            // The failure is reported to Bugly with the SDK's last error, the channel and the
            // stream type; the log line leaves out the error code.
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=RealPlay failed=" + CloudEyeAPI.GetLastError() + "][][" + channel + "][" + streamtype));
            LogUtils.e(AppUtil.getTopStackInfo() + "=RealPlay failed=" + "][][" + channel + "][" + streamtype);
            Reconnect4RealPlayParam paramObj = new Reconnect4RealPlayParam();
            paramObj.setChannel(channel);
            paramObj.setStreamType(streamtype);
            paramObj.setAudioFlag(audioflag);
            paramObj.setSrceenModel(this.getResources().getConfiguration().orientation);
            paramObj.setDevUid(uid);
            flag = false;

        }
        return flag;
    }

    public boolean stopRealPlay(long nUserID, int channel, int streamtype) {
        int[] seqNo = new int[1];
        boolean flag = true;
        Gson gson = new Gson();
        RealPlayParam param = new RealPlayParam();
        param.setChannel(channel);
        param.setStreamType(streamtype);
        String stoprealplay_request = gson.toJson(param);
        // A stop that does not return 1 is recorded in CloudEyeAPP.mStopRealPlayList as
        // "userId&channel&streamType", taken under that list's own lock. For example, user 5,
        // channel 0 and stream 2 give "5&0&2".
        if (CloudEyeAPI.StopRealPlay(nUserID, stoprealplay_request, seqNo) != 1) {
            synchronized (CloudEyeAPP.mStopRealPlayList) {
                CloudEyeAPP.mStopRealPlayList.add(nUserID + "&" + channel + "&" + streamtype);
            }
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=StopRealPlay failed=" + CloudEyeAPI.GetLastError() + "][][" + channel + "][" + streamtype));
            LogUtils.e(AppUtil.getTopStackInfo() + "=StopRealPlay failed=" + "][][" + channel + "][" + streamtype);
            flag = false;
        }
        return flag;
    }


    /**
     * Camera data callback
     *
     * @param lRealHandle : user handle
     * @param pDataBuf1   : header data
     * @param nBufSize1   : header data length
     * @param pDataBuf2   : stream data
     * @param nBufSize2   : stream data length
     * @param param       : user-defined parameters
     * @return 1 if a video packet could not be queued for decoding, otherwise 0
     */
    public int StreamDataCallBack(long lRealHandle, byte[] pDataBuf1,
                                  int nBufSize1, byte[] pDataBuf2, int nBufSize2, Object param) {

        DataConvertUtil.byteArray2Short(pDataBuf1, 0);
        // The packet type is the short at byte offset 2 of the header, and the frame type is the
        // short at offset 5.
        int pktType = DataConvertUtil.byteArray2Short(pDataBuf1, 2);
        int frm_type = DataConvertUtil.byteArray2Short(pDataBuf1, 5);

        DataConvertUtil.byteArray2Int(pDataBuf2, 8);
        DataConvertUtil.byteArray2Int(pDataBuf1, 7);


        RealPlayPacket packet = new RealPlayPacket();
        packet.setHeader(pDataBuf1, nBufSize1);
        packet.setBody(pDataBuf2, nBufSize2);
        // Only packets of type 1 whose frame type lies outside 7 to 12 reach the player. For
        // example, pktType 1 with frm_type 3 is queued, while frm_type 9 or pktType 2 is dropped
        // and the callback returns 0.
        if (pktType == 1 && frm_type != 7 && frm_type != 8 && frm_type != 9 && frm_type != 10 && frm_type != 11 && frm_type != 12) {
            // If the player refuses the packet, the callback returns 1.
            if (!mVideoPlayUtil.inputPacket(packet)) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Start decoding thread
     */
    public void startDecoderThread() {
        LogUtils.i("startDecoderThread begin");
        mVideoPlayUtil.startThread();
        LogUtils.i("startDecoderThread end");
    }

    /**
     * Stop decoding thread
     */
    public void stopDecoderThread() {
        LogUtils.i("stopDecoderThread begin");
        mVideoPlayUtil.stopThread();
        LogUtils.i("stopDecoderThread end");
    }

    /**
     * Applies list-window choices to the activity: it updates both region labels and the draw
     * view's detect type, then redraws.
     */
    public class ZonesettingHandler extends Handler {

        public final WeakReference<ZonesettingActivity4> zonesettingActivity;

        public ZonesettingHandler(ZonesettingActivity4 zonesettingActivity1) {
            this.zonesettingActivity = new WeakReference<ZonesettingActivity4>(zonesettingActivity1);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_DETECT: {
                    Bundle bundle = msg.getData();
                    mDetectTextView.setText(bundle.getString(SET_DETECT));
                    mDetectTextView4Land.setText(bundle.getString(SET_DETECT));
                    // The non-detection-zone text gives type 0. Any other text gives the number of
                    // painted mask regions plus one, so 0 to 4 painted regions map to types 1 to
                    // 5.
                    if (bundle.getString(SET_DETECT).equals(getString(R.string.smart_string_nondetectionzone))) {
                        mMyDrawView.setDetectType(0);
                    } else {
                        mMyDrawView.setDetectType(numberOfMaskRegion() + 1);
                    }

                    // Redraws the overlay so the new detect type shows at once.
                    mMyDrawView.invalidate();
                    break;
                }
                default: {
                }
                break;
            }
        }

    }

    /**
     * Sums isMaskRegionPainted over the current channel's four mask regions, giving 0 to 4. For
     * example, regions 0 and 2 set, with regions 1 and 3 all zero, gives 2.
     */
    public int numberOfMaskRegion() {
        int res = 0;
        res = res + isMaskRegionPainted(PersonsActivity2.mPersonMap.get(mCurChannel).getMaskRegion0());
        res = res + isMaskRegionPainted(PersonsActivity2.mPersonMap.get(mCurChannel).getMaskRegion1());
        res = res + isMaskRegionPainted(PersonsActivity2.mPersonMap.get(mCurChannel).getMaskRegion2());
        res = res + isMaskRegionPainted(PersonsActivity2.mPersonMap.get(mCurChannel).getMaskRegion3());
        return res;
    }

    /**
     * Returns 0 only when x, y, w and h are all below 0.0001, otherwise 1. So x 0.25 with the rest
     * 0 counts as painted, while negative values count as unpainted, just like zeros.
     */
    public int isMaskRegionPainted(PersonParam2.DataBean.DetectRegionBean region) {
        float minNum = 0.0001f;
        if(region.getX()<minNum&&region.getY()<minNum&&region.getW()<minNum&&region.getH()<minNum){
            return 0;
        }else{
            return 1;
        }

    }


}
