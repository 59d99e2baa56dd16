/*
 * Plays live video from one device on channel 1 and stream type 2, switches on smart data, draws
 * face boxes over the video and lists captured face JPEGs under it. onResume starts the player
 * thread, looks up the login handle, registers this activity as the SDK stream callback, starts
 * real play and then enables smart data. onPause stops the player thread, disables smart data,
 * stops real play and unregisters the callback. StreamDataCallBack, called by the SDK, posts faces
 * and redraw requests through FaceDetectionHandler, so mFaceList and MySmartView change only on
 * the main thread. Tapping a face opens FaceCollectActivity with that image.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.CtrlRealPlayParam;
import com.ml.cloudEye4AIPlusEN.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlusEN.model.RealPlayPacket;
import com.ml.cloudEye4AIPlusEN.model.RealPlayParam;
import com.ml.cloudEye4AIPlusEN.smartconfig.MySmartView;
import com.ml.cloudEye4AIPlusEN.smartconfig.SmartUtils;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;
import com.ml.cloudEye4AIPlusEN.utils.VideoPlayUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 人脸检测页面
 * 预览当前设备（CloudEyeAPP.mDevLastUid）的视频并打开智能数据，人脸框画在视频上，抓拍到的人脸图片列在下方；
 * 点击人脸图片带 FaceBitMap 进入人脸采集页面。
 */
public class FaceDetectionActivity extends BaseActivity implements View.OnClickListener {

    //人脸检测的通道和码流（子码流）
    private static final int FACE_CHANNEL = 1;
    private static final int FACE_STREAM_TYPE = 2;
    //最多保留的人脸图片
    private static final int MAX_FACE_NUM = 40;

    /**
     * Message codes for FaceDetectionHandler. Code 101 carries one face JPEG in msg.obj, and 102
     * asks MySmartView to redraw.
     */
    private static final int MSG_ADD_FACE = 101;
    private static final int MSG_REFRESH_SMART = 102;

    /**
     * mUid stays empty until onCreate copies CloudEyeAPP.mDevLastUid into it. mUserId is the SDK
     * login handle, where 0 means not logged in, and onPause skips the SDK teardown in that case.
     */
    String mUid = "";
    long mUserId = 0;
    ImageView mBackImageView;
    FrameLayout mVideoLayout;
    VideoPlayUtil mVideoPlayUtil;
    MySmartView mMySmartView;
    GridView mFaceGridView;
    FaceAdapter mFaceAdapter;
    /**
     * Holds face JPEGs newest first, capped at MAX_FACE_NUM, and backs FaceAdapter. It is changed
     * only in addFace, which runs from the handler on the main thread.
     */
    List<byte[]> mFaceList = new ArrayList<>();
    /**
     * Time of the last redraw request. It keeps successive MSG_REFRESH_SMART posts more than 100
     * ms apart.
     */
    long mLastSmartTime = 0;

    FaceDetectionHandler mFaceDetectionHandler = new FaceDetectionHandler(this);

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity alive. A
     * message that arrives after the activity is gone is dropped.
     */
    private static class FaceDetectionHandler extends Handler {
        private final WeakReference<FaceDetectionActivity> mActivity;

        FaceDetectionHandler(FaceDetectionActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FaceDetectionActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_ADD_FACE:
                    activity.addFace((byte[]) msg.obj);
                    break;
                case MSG_REFRESH_SMART:
                    activity.mMySmartView.invalidate();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_detection);
        mUid = CloudEyeAPP.mDevLastUid;
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoPlayUtil.startThread();
        mUserId = CloudEyeAPP.getUserId(mUid);
        // If the uid has no login, nothing is registered or started. The player thread has already
        // started, and onPause stops it again.
        if (mUserId == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            return;
        }
        // The callback is registered before RealPlay is requested, so StreamDataCallBack is in
        // place when the stream starts.
        CloudEyeAPI.SetStreamDataCallBack(this, mUserId);
        // The player is set to the same channel and stream type that are requested from the
        // device.
        mVideoPlayUtil.setChannel(FACE_CHANNEL);
        mVideoPlayUtil.setStreamType(FACE_STREAM_TYPE);
        if (startRealPlay(mUserId, FACE_CHANNEL, FACE_STREAM_TYPE)) {
            // 打开智能数据（规则和结果）
            ctrlRealPlay(mUserId, FACE_CHANNEL, FACE_STREAM_TYPE, 9, 3);
        } else {
            AppUtil.showToast(getString(R.string.start_realplay_failed));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoPlayUtil.stopThread();
        if (mUserId != 0) {
            // Smart data is switched off with command 10 before the stream is stopped, which
            // mirrors the order used in onResume.
            ctrlRealPlay(mUserId, FACE_CHANNEL, FACE_STREAM_TYPE, 10, 3);
            stopRealPlay(mUserId, FACE_CHANNEL, FACE_STREAM_TYPE);
            CloudEyeAPI.SetStreamDataCallBack(null, mUserId);
        }
        mMySmartView.clearSmartView();
        AppUtil.saveLog();
    }

    private void init() {
        mBackImageView = (ImageView) findViewById(R.id.face_detection_back);
        mVideoLayout = (FrameLayout) findViewById(R.id.face_detection_video_ly);
        mVideoPlayUtil = (VideoPlayUtil) findViewById(R.id.face_detection_view);
        mMySmartView = (MySmartView) findViewById(R.id.face_detection_smart);
        mFaceGridView = (GridView) findViewById(R.id.face_detection_gv);

        // 视频区域按 16:9 显示
        ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
        // The height is width*9/16 in whole pixels, so a screen 1080 px wide gives 607. If the
        // width is 0 or less, the layout keeps its own height.
        int width = ScreenUtil.getSrceenWidth(this);
        if (width > 0) {
            layoutParams.height = width * 9 / 16;
            mVideoLayout.setLayoutParams(layoutParams);
        }

        mFaceAdapter = new FaceAdapter();
        mFaceGridView.setAdapter(mFaceAdapter);
        mFaceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a click whose position no longer lies inside mFaceList.
                if (position >= 0 && position < mFaceList.size()) {
                    Intent intent = new Intent(FaceDetectionActivity.this, FaceCollectActivity.class);
                    // The JPEG bytes travel in the intent under "FaceBitMap". This page then
                    // finishes, so it is not left in the back stack.
                    intent.putExtra("FaceBitMap", mFaceList.get(position));
                    startActivity(intent);
                    finish();
                }
            }
        });
        mBackImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.face_detection_back:
                backToMain();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed to backToMain, so the default finish, which
        // would not reopen the main screen, never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 主界面进入本页面时已经关闭，返回时重新打开
     */
    private void backToMain() {
        Intent intent = new Intent(FaceDetectionActivity.this, MainActivity2.class);
        startActivity(intent);
        finish();
    }

    /**
     * 新的人脸放在最前面，超过上限时丢弃最旧的
     */
    private void addFace(byte[] jpeg) {
        if (jpeg == null || jpeg.length == 0) {
            return;
        }
        // Example: with 40 faces stored, the new one goes to index 0, and the loop removes the
        // entry at index 40, which is the oldest, leaving 40.
        mFaceList.add(0, jpeg);
        while (mFaceList.size() > MAX_FACE_NUM) {
            mFaceList.remove(mFaceList.size() - 1);
        }
        mFaceAdapter.notifyDataSetChanged();
    }

    public boolean startRealPlay(long userId, int channel, int streamtype) {
        // mLoginMap is read under its own monitor, the same lock used elsewhere for this shared
        // map. mDevType is set to this device's type, and stays unchanged when mUid has no login
        // info.
        synchronized (CloudEyeAPP.mLoginMap) {
            DeviceLoginInfo deviceLoginInfo = CloudEyeAPP.mLoginMap.get(mUid);
            if (deviceLoginInfo != null) {
                CloudEyeAPP.mDevType = deviceLoginInfo.getDevType();
            }
        }
        int[] seqno = new int[1];
        // The request is the JSON form of RealPlayParam. The SDK reports success as 1, and any
        // other value is logged together with GetLastError.
        String realplay_request = new Gson().toJson(new RealPlayParam(channel, streamtype));
        if (CloudEyeAPI.RealPlay(userId, realplay_request, seqno) == 1) {
            return true;
        }
        LogUtils.e(AppUtil.getTopStackInfo() + "=RealPlay failed=" + CloudEyeAPI.GetLastError() + "][" + channel + "][" + streamtype);
        return false;
    }

    public boolean stopRealPlay(long userId, int channel, int streamtype) {
        int[] seqno = new int[1];
        String stoprealplay_request = new Gson().toJson(new RealPlayParam(channel, streamtype));
        // A failed stop is recorded in mStopRealPlayList as "userId&channel&streamtype", for
        // example "12&1&2", and the method returns false.
        if (CloudEyeAPI.StopRealPlay(userId, stoprealplay_request, seqno) != 1) {
            synchronized (CloudEyeAPP.mStopRealPlayList) {
                CloudEyeAPP.mStopRealPlayList.add(userId + "&" + channel + "&" + streamtype);
            }
            LogUtils.e(AppUtil.getTopStackInfo() + "=StopRealPlay failed=][" + channel + "][" + streamtype);
            return false;
        }
        return true;
    }

    /**
     * 智能数据开关：命令 9 打开，10 关闭；参数顺序为码流、通道、参数、0
     */
    public boolean ctrlRealPlay(long userId, int channel, int streamtype, int realplaycmd, int param) {
        int[] seqno = new int[1];
        CtrlRealPlayParam ctrlRealPlayParam = new CtrlRealPlayParam();
        ctrlRealPlayParam.setRealPlayCmd(realplaycmd);
        // The order of params is fixed: stream type, channel, param, then 0. For example, onResume
        // sends [2, 1, 3, 0] with command 9.
        ArrayList<Integer> params = new ArrayList<Integer>();
        params.add(streamtype);
        params.add(channel);
        params.add(param);
        params.add(0);
        ctrlRealPlayParam.setParams(params);
        String ctrlrealplay_request = new Gson().toJson(ctrlRealPlayParam);
        if (CloudEyeAPI.ControlRealPlay(userId, ctrlrealplay_request, seqno) == 1) {
            return true;
        }
        LogUtils.e(AppUtil.getTopStackInfo() + "=ControlRealPlay failed=" + CloudEyeAPI.GetLastError() + "][" + channel + "][" + realplaycmd);
        return false;
    }

    /**
     * SDK 的码流回调：视频送解码，智能结果帧（8/11）解析人脸框和人脸图片
     */
    public int StreamDataCallBack(long hUserId, byte[] byInBuffer1,
                                  int nBufSize1, byte[] byInBuffer2, int nBufSize2, Object lpUser) {
        int ret = 0;
        // The header buffer needs at least 7 bytes, because shorts are read at offsets 2 and 5,
        // which is bytes 2 to 6. Shorter or null input returns 0.
        if (byInBuffer1 == null || byInBuffer2 == null || nBufSize1 < 7) {
            return ret;
        }
        int frametype = DataConvertUtil.byteArray2Short(byInBuffer1, 2);
        int subframetype = DataConvertUtil.byteArray2Short(byInBuffer1, 5);

        // Only frame type 1 is handled. Subframes 8 and 11 go to face decoding, subframes below 7
        // or above 12 go to the video player, and 7, 9, 10 and 12 are ignored.
        if (frametype == 1) {
            if (subframetype == 8 || subframetype == 11) {
                // decodeFacePFrame runs first, then the pictures are taken from the same buffer.
                // Each picture is posted as its own message, so it is added on the main thread.
                SmartUtils.decodeFacePFrame(byInBuffer2, nBufSize2);
                List<byte[]> pictures = SmartUtils.decodeFacePicture(byInBuffer2, nBufSize2);
                for (byte[] picture : pictures) {
                    mFaceDetectionHandler.sendMessage(mFaceDetectionHandler.obtainMessage(MSG_ADD_FACE, picture));
                }
                // Throttles redraws. With frames 40 ms apart, a redraw is posted only at 120 ms,
                // 240 ms and so on, which is every third frame.
                if (System.currentTimeMillis() - mLastSmartTime > 100) {
                    mLastSmartTime = System.currentTimeMillis();
                    mFaceDetectionHandler.sendEmptyMessage(MSG_REFRESH_SMART);
                }
            } else if (subframetype < 7 || subframetype > 12) {
                RealPlayPacket realPlayPacket = new RealPlayPacket();
                realPlayPacket.setHeader(byInBuffer1, nBufSize1);
                realPlayPacket.setBody(byInBuffer2, nBufSize2);
                // Returns 1 only when the player rejects a video packet. Smart frames and ignored
                // frames return 0.
                if (!mVideoPlayUtil.inputPacket(realPlayPacket)) {
                    ret = 1;
                }
            }
        }
        return ret;
    }

    /**
     * Shows mFaceList in list order, so the newest face comes first. Each row decodes its JPEG
     * again every time it is bound.
     */
    private class FaceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFaceList.size();
        }

        @Override
        public Object getItem(int position) {
            return mFaceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(FaceDetectionActivity.this).inflate(R.layout.item_face_imgview, parent, false);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.item_faceimg);
            byte[] jpeg = mFaceList.get(position);
            // decodeByteArray returns null for data it cannot decode, and the row's image is then
            // cleared.
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            imageView.setImageBitmap(bitmap);
            return convertView;
        }
    }
}
