package com.ml.cloudEye4AIPlusEN;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.adapter.ChannelAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.fragment.AdjustColorFragment;
import com.ml.cloudEye4AIPlusEN.fragment.PTZ4LandscapeFragment;
import com.ml.cloudEye4AIPlusEN.fragment.PTZ4PortraitFragment;
import com.ml.cloudEye4AIPlusEN.model.GetColor;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlusEN.model.SetColor;
import com.ml.cloudEye4AIPlusEN.model.TranControlParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;
import com.ml.cloudEye4AIPlusEN.utils.VideoPlayUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.tencent.bugly.crashreport.CrashReport;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    ImageView mImageLeftUp, mImageUp, mImageRightUp, mImageLeft, mImageRight, mImageLeftDown, mImageDown, mImageRightDown, mImageViewCircle;
    LinearLayout mPresetViewLayout, mZoomLayout, mFocusLayout, mIrisLayout, mCruiseLayout;
    TextView mPresetTextView;
    VideoPlayUtil[] mVideoPlayUtils = new VideoPlayUtil[16];
    RelativeLayout mViewContent;
    ImageView mMultiScreen2LandImageView, mCaptureJpeg4LandscapeImageView, mBottom1ImageView;
    ChannelAdapter mChannelAdapter = null;
    String mCurDevUid = "";
    long mCurHandle = 0;
    MainActivityHandler mMainActivityHandler = new MainActivityHandler(this);
    VideoPlayUtil mCurVideoPlayUtil = null;
    boolean mPTZopen = false;

    // Channel 65535 with stream type 0 marks an idle play window
    private void onCloseChannel() {
        // Only the selected window is acted on; with no selection nothing happens and no toast is
        // shown.
        if( mCurVideoPlayUtil != null) {
            if(mCurVideoPlayUtil.getChannel() == 65535) {
                AppUtil.showToast(getString(R.string.invalid_channel));
                return;
            }
            if( mCurVideoPlayUtil.getStreamType() == 0) {
                AppUtil.showToast(getString(R.string.invalid_streamtype));
                return;
            }
            // A running recording is stopped and its indicator hidden before the stream goes, so
            // the record state never outlives the stream it was writing.
            if( mCurVideoPlayUtil.isRecord()) { //正在录像
                mCurVideoPlayUtil.setRecord(false,"",0);
                mCurVideoPlayUtil.setShowRecordBitMapFlag(false);
                mCurVideoPlayUtil.setHideRecordBitMapFlag(true);
            }
            if( TextUtils.isEmpty(mCurDevUid)) {
                AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
                return;
            }
            // The handle is looked up fresh on every call because the device may have gone offline
            // since the stream opened; 0 means no live session.
            mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);
            if (mCurHandle == 0) { // offline
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                return;
            }
            // The window is kept hidden while the stream is stopped, then shown again empty, so
            // the last decoded frame is not left on screen.
            mCurVideoPlayUtil.setVisibility(View.GONE);
            stopRealPlay(mCurHandle, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType());
            mCurVideoPlayUtil.setVisibility(View.VISIBLE);
            // Putting back channel 65535 and stream type 0 marks the window idle again, and the
            // other checks in this class treat it as having no stream.
            mCurVideoPlayUtil.setChannel(65535);
            mCurVideoPlayUtil.setStreamType(0);
            mCurVideoPlayUtil.setPlayAudio(false);
            mCurVideoPlayUtil.setTalk(false);
            mCurVideoPlayUtil.setEnableProgressBarFlag(false);
            mCurVideoPlayUtil.setDisableProgressBarFlag(true);
            mCurVideoPlayUtil.setFirstReceiveStreamFlag(true);
            // The channel list is rebuilt so the channel just closed can be chosen again.
            if( mChannelAdapter != null) {
                mChannelAdapter.refresh(getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum));
            }
        }
    }

    private void onCtrlPTZ(int srceenType) {
        // PTZ control only works in single-window mode, so the command always reaches the one
        // visible stream.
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
        // srceenType 1 is portrait, which uses the inline direction pad; any other value uses the
        // landscape popup.
        if( srceenType == 1) {
            if(mPTZopen == false) {
                showPTZ();
                // The auto-hide timer is cancelled while PTZ is open so the menu stays up, and it
                // is posted again with the same 5000 ms delay when PTZ closes.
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
            // The popup is built again on every call, then shown or dismissed, so the same button
            // toggles it.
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
     * The five PTZ sub-panels are exclusive: all are hidden first, then the chosen one is toggled,
     * so at most one is ever visible.
     */
    private void onPTZShowMenu(LinearLayout view) {
        mZoomLayout.setVisibility(View.GONE);
        mFocusLayout.setVisibility(View.GONE);
        mIrisLayout.setVisibility(View.GONE);
        mPresetViewLayout.setVisibility(View.GONE);
        mCruiseLayout.setVisibility(View.GONE);
        if (view.getVisibility() == View.VISIBLE)
            view.setVisibility(View.GONE);
        else
            view.setVisibility(View.VISIBLE);
    }

    private void onPTZPupShow() {
        // The popup is one fifth of the screen wide and one third high; on a 1080x1920 screen that
        // is 216x640.
        int srceenW = ScreenUtil.getSrceenWidth(this);
        int srceenH = ScreenUtil.getSrceenHeightv2(this);
        int w = srceenW * 1 / 5;
        int h = srceenH * 1 / 3;
        List<String> list = new ArrayList<>();
        // Preset numbers offered are 1 to 255; 0 is not listed.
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
        // Any older color popup is dismissed and dropped first so the new one starts from the
        // brightness, contrast, saturation and hue passed in now.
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

    /**
     * Sends a get-color request through the device's transparent control channel. It returns false
     * if the SDK refuses the send, and then no request is recorded.
     */
    private boolean onGetColor(long userId, int cmd, int channel) {
        int[] seqno = new int[1];
        Gson gs = new Gson();
        GetColor dataModel = new GetColor();
        GetColor.HeaderBean headerBean = new GetColor.HeaderBean();
        GetColor.BodyBean bodyBean = new GetColor.BodyBean();
        headerBean.setCmd(cmd);
        bodyBean.setChannel(channel);
        dataModel.setHeader(headerBean);
        dataModel.setBody(bodyBean);
        // The header/body JSON is Base64-encoded, and the data size is the length of the encoded
        // text, not of the JSON.
        String strData = gs.toJson(dataModel);
        strData = AppUtil.Base64Encode(strData);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(strData.length());
        tranControlParam.setBinaryData(strData);
        String strRquest = gs.toJson(tranControlParam);
        // The SDK writes the sequence number of this request into seqno[0]; here a return of 0
        // means the send failed.
        int nRet = CloudEyeAPI.TranControl(userId, strRquest, seqno);
        if (nRet == 0) {
            CrashReport.postCatchedException(new Exception( AppUtil.getTopStackInfo() + "=onGetColor=" + CloudEyeAPI.GetLastError() +  "][" + mCurDevUid + "]["
                    + cmd + "][" + userId));
            LogUtils.e(AppUtil.getTopStackInfo() + "=onGetColor=][" + mCurDevUid + "]["
                    + cmd + "][" + userId);
            return false;
        }
        RequestParam requestParam = new RequestParam();
        // Opt 21 marks a get-color request, so the reply can be sent to onGetColorRes when it is
        // matched by sequence number.
        requestParam.setOpt(21);
        requestParam.setChannel(channel);
        requestParam.setStreamType(0);   //0为默认值
        requestParam.setSeqno(seqno[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);
        // Requests are stored under their sequence number as a string, so that a reply carrying
        // the same number can find its request.
        String skey = String.valueOf(seqno[0]);
        mLock4RequestMap.lock();
        try {
            mRequestMap.put(skey, requestParam);
        } finally {
            mLock4RequestMap.unlock();
        }
        return true;
    }

    /**
     * Parses a transparent-control reply. It drops the reply silently when it is null, has no
     * param, or has a data size outside 1..length of the payload.
     */
    private  void onGetColorRes(String json) {
        Gson gson = new Gson();
        Responsev24TranControl resp = gson.fromJson(json, Responsev24TranControl.class);
        if( resp == null || resp.getParam() == null) {
            return;
        }
        String str = resp.getParam().getBinaryData();
        int dataSize = resp.getParam().getDataSize();
        if( str == null || dataSize <= 0 || dataSize > str.length()) {
            return;
        }
        // Only the first dataSize characters are Base64 data; anything after them is ignored
        // before decoding.
        str = str.substring(0, dataSize);
        LogUtils.e(AppUtil.getTopStackInfo()  + "==sss222==" + str);
        Message msg = new Message();
        // The decoded color JSON is handed to the UI thread as message 800 instead of touching
        // views from the SDK callback thread.
        msg.what = 800;
        msg.obj = AppUtil.Base64Decode(str);
        mMainActivityHandler.sendMessage(msg);
    }

    /**
     * Same envelope and failure handling as onGetColor, carrying the four color values in the
     * body.
     */
    private boolean onSetColor(long userId, int cmd, int channel, int brightness, int contrast, int saturation, int hue) {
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
        // Opt 22 marks a set-color request in the pending map.
        requestParam.setOpt(22);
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

    /**
     * Returns false while RECORD_AUDIO is not granted and starts the request. The result comes
     * back later with request code 11, so the caller has to try again after that.
     */
    private boolean checkPermission() {
        boolean bRet = true;
        if( ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // The toast is shown only when the user has already denied once, which is when Android
            // asks for a rationale.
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
    /**
     * Hides the settings bar and the landscape switch button; posted with a delay so the overlay
     * fades out by itself.
     */
    Runnable mHideMenuRunnable = new Runnable() {
        @Override
        public void run() {
            mSettingLinearLayout.setVisibility(View.GONE);
            mMultiScreen2LandImageView.setVisibility(View.GONE);
        }
    };
    /**
     * A fair lock guards puts to the request map, so writers are served in arrival order.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    List<Integer> mChooseChannelList = new ArrayList<>();

    public void initScreen() {
        mViewContent = (RelativeLayout)findViewById(R.id.main_surface);
        mChooseChannelList.clear();
        // All 16 windows are created at size 0x0 and idle; showScreen gives them their size and
        // position later.
        for(int i = 0; i < mVideoPlayUtils.length; i++) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
            mVideoPlayUtils[i] = new VideoPlayUtil(this);
            mVideoPlayUtils[i].setLayoutParams(params);
            // Each window gets its index, so a single or double tap can tell which window was hit.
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
            // Only windows that have both a real channel and a stream type count as chosen
            // channels.
            if( (mVideoPlayUtils[i].getChannel() != 65535) && (mVideoPlayUtils[i].getStreamType() != 0)) {
                mChooseChannelList.add(mVideoPlayUtils[i].getChannel());
            }
            CloudEyeAPP.mWindowParams[i].setChannel(65535);
            CloudEyeAPP.mWindowParams[i].setStreamType(0);
            CloudEyeAPP.mWindowParams[i].setPlayAudio(false);
            CloudEyeAPP.mWindowParams[i].setTalk(false);
        }
        // The first window with an active stream becomes the selection with a red border; if none
        // has one, window 0 is selected.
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

    /**
     * row and col give the grid, choose_id is a 1-based window index used in single mode, and
     * screentype 1 is portrait.
     */
    public void showScreen(int row, int col, int choose_id, int screentype) {
        for(int i = 0; i < mVideoPlayUtils.length; i++)
            mVideoPlayUtils[i].setBorderColor(getResources().getColor(R.color.quantouming));
        int grid_w = 0, grid_h = 0;
        if( screentype == 1) {
            // In portrait the video area takes 5/12 of the screen height. On a 1080x1920 screen
            // with row 2 each cell is 540 wide and 1920*5/24 = 400 high.
            grid_w = ScreenUtil.getSrceenWidth(this) / row;
            grid_h = ScreenUtil.getSrceenHeight(this) * 5/ (row*12);
        } else {
            grid_w = ScreenUtil.getSrceenWidth(this) / row;
            grid_h = ScreenUtil.getSrceenHeight(this) / row;
        }
        // The selected window is given the cell size, so it must already be set by initScreen
        // before this runs.
        mCurVideoPlayUtil.setFatherW_H(grid_w, grid_h);
        if( (row * col) == 1) { //单画面特殊处理
            mMultiScreen2LandImageView.setVisibility(View.GONE);
            // An out-of-range choose_id leaves the layout as it is; valid values are 1 to 16.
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
                    // Each cell is placed by its top-left margin: column j at grid_w*j and row i
                    // at grid_h*i.
                    params.setMargins(grid_w*j, grid_h*i, 0, 0);
                    params.width = grid_w;
                    params.height = grid_h;
                    mVideoPlayUtils[i*row+j].setLayoutParams(params);
                    mVideoPlayUtils[i*row+j].setVisibility(View.VISIBLE);
                    mVideoPlayUtils[i*row+j].setBorderColor(getResources().getColor(R.color.lan_s));
                    mVideoPlayUtils[i*row+j].setRect(grid_w, grid_h);
                }
            }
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
}
