package com.ml.cloudEye4AIPlusEN;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.model.Responsev2Param;
import com.ml.cloudEye4AIPlusEN.utils.VideoPlayUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class MainActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /* video play*/
    VideoPlayUtil[] mVideoPlayUtils = new VideoPlayUtil[16];
    /**
     * An empty uid and name mean no device is selected. A handle of 0 means no usable session, and
     * playback is not started with it.
     */
    String mCurDevName = "";
    String mCurDevUid = "";
    long mCurHandle = 0L;
    MainActivityHandler mMainActivityHandler = new MainActivityHandler(this);
    VideoPlayUtil mCurVideoPlayUtil = null;

    /**
     * The response loop runs while mResposeThreadFlag is true. mResposeThreadExitFlag starts true
     * and is set true again when the loop exits.
     */
    boolean mResposeThreadFlag = false;
    boolean mResposeThreadExitFlag = true;
    /**
     * This is a fair lock that guards the check-then-remove on mRequestMap in ResponseThread.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    /**
     * Keyed by the request's sequence number as a decimal string, to match String.valueOf(seqNo)
     * in ResponseThread.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    List<Integer> mChooseChannelList = new ArrayList<>();


    public static class VideoPlayClickListener implements View.OnClickListener {

        public interface MyClickCallBack {
            public void doubleClick(int nIndex);

            public void oneClick(int nIndex);
        }

        private int mTimeout = 400;
        private int mClickCount = 0;

        private int mPlayNo = -1;
        private Handler mHandler;
        private MyClickCallBack mMyClickCallBack;

        public VideoPlayClickListener(int index, MyClickCallBack myClickCallBack) {
            mPlayNo = index;
            mMyClickCallBack = myClickCallBack;
            // The Handler binds to the looper of the thread that constructs the listener, so
            // callbacks run on that thread.
            mHandler = new Handler();
        }

        @Override
        public void onClick(View view) {
            // Every click schedules its own delayed check, but the first one to run clears the
            // rest and resets the count. So clicks within 400 ms of the first are grouped
            // together.
            mClickCount++;
            // Count the clicks within the timeout to tell a single click from a double click
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A single click calls oneClick and two clicks call doubleClick. Three or more
                    // clicks in the window call neither; only the count is reset.
                    if (mClickCount == 1) {
                        mMyClickCallBack.oneClick(mPlayNo);
                    } else if (mClickCount == 2) {
                        mMyClickCallBack.doubleClick(mPlayNo);
                    }
                    // This drops the delayed checks queued by later clicks, so one group of clicks
                    // produces at most one callback.
                    mHandler.removeCallbacksAndMessages(null);
                    mClickCount = 0;
                }
            }, mTimeout);
        }
    }

    /**
     * The activity is held through a WeakReference, so queued messages do not keep it alive.
     */
    private class MainActivityHandler extends Handler {
        private final WeakReference<MainActivity> mainActivity;

        private MainActivityHandler(MainActivity activity) {
            mainActivity = new WeakReference<>(activity);
        }
    }

    public class ResponseThread implements Runnable {
        @Override
        public void run() {
            String response_string = "";
            Gson gson;

            while (mResposeThreadFlag) {
                response_string = CloudEyeAPI.GetResponse(40);
                // A null or empty response is skipped, and the loop polls again while
                // mResposeThreadFlag is still set.
                if (response_string != null && !TextUtils.isEmpty(response_string)) {
                    gson = new Gson();
                    Responsev2Param responsev2Param = gson.fromJson(response_string, Responsev2Param.class);
                    int nSeqNo = responsev2Param.getHeader().getSeqNo();
                    int nResult = responsev2Param.getHeader().getResult();
                    int nCmd = responsev2Param.getHeader().getCmd();

                    String sSeqNo = String.valueOf(nSeqNo);

                    // The lookup and the removal happen under one lock, so each sequence number is
                    // handled at most once even if a reply arrives twice.
                    mLock4RequestMap.lock();
                    RequestParam requestParam = mRequestMap.get(sSeqNo);
                    // A reply whose sequence number is not waiting in the map is dropped. The lock
                    // is released before continue so it is never left held.
                    if (requestParam == null) {
                        mLock4RequestMap.unlock();
                        continue;
                    }

                    mRequestMap.remove(sSeqNo);
                    mLock4RequestMap.unlock();

                    // Only the low 16 bits of the stored option pick the handler, so an option of
                    // 0x00020001 is routed as 1 and any higher bits are ignored here.
                    switch (requestParam.getOpt() & 0x0000FFFF) {
                        case 1:
                            startRealPlayRes(nResult, requestParam);
                            break;
                        case 2:
                            ctrlRealPlayRes(nResult, requestParam);
                            break;
                        case 21:
                            LogUtils.i("OnGetColorRes Result[" + nResult + ":" + nCmd + "]===rr==" + response_string);
                            if (nResult == 0) {
                                if (nCmd == 40979) {
                                    onGetColorRes(response_string);
                                }
                            }
                            break;
                        case 22:
                            LogUtils.i("OnSetColorRes Result[" + nResult + ":" + nCmd + "]===rr==" + response_string);
                            if (nResult == 0) {
                                if (nCmd == 40979) {
                                    Message message = new Message();
                                    message.what = 802;
                                    mMainActivityHandler.sendMessage(message);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            // This is set only after the loop has seen mResposeThreadFlag false, so a waiter can
            // tell the thread has actually left the loop.
            mResposeThreadExitFlag = true;
        }
    }

    GridView mChannel4LandscapeGridView;
    GridView mChannelGridView;
    TextView mDevCaptionTextView;
    TextView mDevName4LandscapeTextView;


    private class RefreshDevReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int nCurOrientation;
            int nPlayNo;
            DeviceRecord deviceRecord;
            // The list is read on every broadcast, including the page actions that do not use it.
            ArrayList<DeviceRecord> deviceRecordList = CloudEyeAPP.getDeviceDB().getDeviceRecords();
            if (intent != null) {
                switch (intent.getAction()) {

                case "notify_pre_device":
                    onPrePage();
                    break;
                case "notify_next_device":
                    onNextPage();
                    break;
                case "notify_update_device":
                    if (CloudEyeAPP.mLogin2Preview) {
                        CloudEyeAPP.mDevLastUid = "";
                        mCurDevUid = "";
                        mCurDevName = "";
                        mDevCaptionTextView.setText(mCurDevName);
                        mChannelGridView.setVisibility(View.GONE);

                        stopReconnectThread();
                        startReconnectThread();

                        for (nPlayNo = 0; nPlayNo < mVideoPlayUtils.length; nPlayNo++) {
                            mVideoPlayUtils[nPlayNo].setStreamType(0);
                            mVideoPlayUtils[nPlayNo].setChannel(0xffff);
                            mVideoPlayUtils[nPlayNo].setPlayAudio(false);
                            mVideoPlayUtils[nPlayNo].setTalk(false);
                            // The view is hidden and shown again only if it is visible already, so
                            // it gets a visibility change without ending up hidden.
                            if (mVideoPlayUtils[nPlayNo].getVisibility() == View.VISIBLE) {
                                mVideoPlayUtils[nPlayNo].setVisibility(View.INVISIBLE);
                                mVideoPlayUtils[nPlayNo].setVisibility(View.VISIBLE);
                            }
                            mVideoPlayUtils[nPlayNo].setEnableProgressBarFlag(false);
                            mVideoPlayUtils[nPlayNo].setDisableProgressBarFlag(true);
                            mVideoPlayUtils[nPlayNo].setFirstReceiveStreamFlag(true);
                        }

                        deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(CloudEyeAPP.mUid4Preview);
                        if (deviceRecord != null) {
                            if (deviceRecord.getDevState() == 2) {
                                mCurDevUid = deviceRecord.getUid();
                                mCurDevName = deviceRecord.getDevName();
                                long handle = CloudEyeAPP.getUserId(mCurDevUid);

                                mCurHandle = handle;
                                // getUserId returning 0 skips all stream setup. The preview flags
                                // are still cleared below.
                                if (mCurHandle != 0) {
                                    // A single-channel device gets a 1 x 1 grid; anything else
                                    // gets 2 x 2. For example, an 8-channel device fills only
                                    // channels 1 to 4 here.
                                    if (deviceRecord.getChanNum() == 1) {
                                        CloudEyeAPP.mSplitScreenNum = 1;
                                    } else {
                                        CloudEyeAPP.mSplitScreenNum = 2;
                                    }

                                    if (mCurVideoPlayUtil != null) {
                                        nPlayNo = mCurVideoPlayUtil.getPlayNo();
                                    } else {
                                        nPlayNo = 0;
                                    }
                                    // The play number is zero-based, while showScreenV2 is given
                                    // it plus one.
                                    showScreenV2(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, nPlayNo + 1, 1);
                                    CloudEyeAPI.SetStreamDataCallBack(MainActivity.this, handle);

                                    for (nPlayNo = 0; nPlayNo < CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum; nPlayNo++) {
                                        if (nPlayNo < deviceRecord.getChanNum()) {
                                            mVideoPlayUtils[nPlayNo].setStreamType(2);
                                            // Slot n plays channel n + 1, so slot 0 is channel 1.
                                            mVideoPlayUtils[nPlayNo].setChannel(nPlayNo + 1);
                                            mVideoPlayUtils[nPlayNo].setPlayAudio(false);
                                            mVideoPlayUtils[nPlayNo].setTalk(false);
                                            mVideoPlayUtils[nPlayNo].setEnableProgressBarFlag(true);
                                            mVideoPlayUtils[nPlayNo].setDisableProgressBarFlag(false);
                                            mVideoPlayUtils[nPlayNo].setFirstReceiveStreamFlag(false);
                                        }
                                    }

                                    mDevCaptionTextView.setText(mCurDevName);
                                    mChannelGridView.setVisibility(View.VISIBLE);
                                    getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum);
                                    initChannelView4Portrait(deviceRecord.getChanNum(), mCurDevUid);

                                    for (nPlayNo = 0; nPlayNo < CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum; nPlayNo++) {
                                        if (nPlayNo < deviceRecord.getChanNum()) {
                                            // A failed start is tried exactly once more. The
                                            // progress flags are then set back to idle whatever
                                            // the second attempt returns.
                                            if (!startRealPlay(handle, mVideoPlayUtils[nPlayNo].getChannel(), mVideoPlayUtils[nPlayNo].getStreamType(), 1, mVideoPlayUtils[nPlayNo].getPlayAudio(), mCurDevUid)) {
                                                startRealPlay(handle, mVideoPlayUtils[nPlayNo].getChannel(), mVideoPlayUtils[nPlayNo].getStreamType(), 1, mVideoPlayUtils[nPlayNo].getPlayAudio(), mCurDevUid);
                                                mVideoPlayUtils[nPlayNo].setEnableProgressBarFlag(false);
                                                mVideoPlayUtils[nPlayNo].setDisableProgressBarFlag(true);
                                                mVideoPlayUtils[nPlayNo].setFirstReceiveStreamFlag(true);
                                            }
                                        }
                                    }
                                }

                                // The preview request is cleared only when the device record
                                // exists with state 2. Otherwise it stays set for the next update
                                // broadcast.
                                CloudEyeAPP.mUid4Preview = "";
                                CloudEyeAPP.mLogin2Preview = false;
                            }
                        }
                        // This break is reached only in the preview-after-login path, so none of
                        // the steps below run in that case.
                        break;
                    }

                    // The pre-open channel is handled once: mPreOpenChannelFlag is set below after
                    // a non-zero handle is obtained, which stops later broadcasts from repeating
                    // it.
                    if (CloudEyeAPP.mPreOpenChannel != null && !TextUtils.isEmpty(CloudEyeAPP.mPreOpenChannel.getUid()) && !CloudEyeAPP.mPreOpenChannelFlag) {
                        mChooseChannelList.clear();
                        for (int i = 0; i < deviceRecordList.size(); i++) {
                            deviceRecord = deviceRecordList.get(i);
                            if (deviceRecord.getUid().equals(CloudEyeAPP.mPreOpenChannel.getUid())) {
                                if (deviceRecord.getDevState() == 2) {
                                    for (nPlayNo = 0; nPlayNo < mVideoPlayUtils.length; nPlayNo++) {
                                        // A slot counts as playing only when it has a real channel
                                        // and a non-zero stream type. Only those channels are
                                        // collected for reopening.
                                        if ((mVideoPlayUtils[nPlayNo].getChannel() != 0xffff) && (mVideoPlayUtils[nPlayNo].getStreamType() != 0)) {
                                            mChooseChannelList.add(mVideoPlayUtils[nPlayNo].getChannel());
                                        }
                                    }

                                    // Channels are collected from the current slots before the
                                    // device is switched, so the same slots are reopened on the
                                    // new handle.
                                    mCurDevUid = deviceRecordList.get(i).getUid();
                                    mCurDevName = deviceRecordList.get(i).getDevName();
                                    mDevCaptionTextView.setText(mCurDevName);

                                    mChannelGridView.setVisibility(View.VISIBLE);
                                    initChannelView4Portrait(deviceRecordList.get(i).getChanNum(), mCurDevUid);

                                    stopReconnectThread();
                                    startReconnectThread();

                                    long handle = CloudEyeAPP.getUserId(mCurDevUid);
                                    mCurHandle = handle;
                                    if (mCurHandle != 0) {
                                        CloudEyeAPP.mPreOpenChannelFlag = true;
                                        // The stream callback is set to the new handle before any
                                        // slot is restarted, so data for the reopened channels
                                        // reaches this activity.
                                        CloudEyeAPI.SetStreamDataCallBack(MainActivity.this, handle);

                                        for (int nIndex = 0; nIndex < mVideoPlayUtils.length; nIndex++) {
                                            if ((mVideoPlayUtils[nIndex].getChannel() != 0xffff) && (mVideoPlayUtils[nIndex].getStreamType() != 0)) {
                                                if (mVideoPlayUtils[nIndex].getVisibility() == View.VISIBLE) {
                                                    mVideoPlayUtils[nIndex].setVisibility(View.INVISIBLE);
                                                    mVideoPlayUtils[nIndex].setVisibility(View.VISIBLE);
                                                }
                                                mVideoPlayUtils[nIndex].setEnableProgressBarFlag(true);
                                                mVideoPlayUtils[nIndex].setDisableProgressBarFlag(false);
                                                mVideoPlayUtils[nIndex].setFirstReceiveStreamFlag(false);
                                            }
                                        }

                                        for (int nIndex = 0; nIndex < mVideoPlayUtils.length; nIndex++) {
                                            if ((mVideoPlayUtils[nIndex].getChannel() != 0xffff) && (mVideoPlayUtils[nIndex].getStreamType() != 0)) {

                                                if (!startRealPlay(handle, mVideoPlayUtils[nIndex].getChannel(), mVideoPlayUtils[nIndex].getStreamType(), 1, mVideoPlayUtils[nIndex].getPlayAudio(), mCurDevUid)) {
                                                    startRealPlay(handle, mVideoPlayUtils[nIndex].getChannel(), mVideoPlayUtils[nIndex].getStreamType(), 1, mVideoPlayUtils[nIndex].getPlayAudio(), mCurDevUid);
                                                    mVideoPlayUtils[nIndex].setEnableProgressBarFlag(false);
                                                    mVideoPlayUtils[nIndex].setDisableProgressBarFlag(true);
                                                    mVideoPlayUtils[nIndex].setFirstReceiveStreamFlag(true);
                                                }
                                                LogUtils.i("Portrait->startRealPlay[" + mCurDevUid + ":" + mVideoPlayUtils[nIndex].getChannel() + ":" + mVideoPlayUtils[nIndex].getStreamType() + ":" + mVideoPlayUtils[nIndex].getPlayAudio() + "]");
                                            }
                                        }
                                    }

                                    break;
                                }
                            }
                        }
                        // Once a pre-open channel is pending, this leaves the handler whether or
                        // not a matching device was found.
                        break;
                    }

                    // An empty uid means no device is selected yet, and then the playback check is
                    // skipped.
                    if (!TextUtils.isEmpty(mCurDevUid)) {
                        // Check Current Play
                        boolean bRealPlayFlag = false;
                        for (nPlayNo = 0; nPlayNo < mVideoPlayUtils.length; nPlayNo++) {
                            if ((mVideoPlayUtils[nPlayNo].getChannel() != 0xffff) && (mVideoPlayUtils[nPlayNo].getStreamType() != 0)) {
                                bRealPlayFlag = true;
                                break;
                            }
                        }
                        // If any slot is playing, the current device's views are refreshed and the
                        // fallback selection below is not reached. Both orientation branches end
                        // at a break.
                        if (bRealPlayFlag) {
                            deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mCurDevUid);
                            if (deviceRecord != null) {
                                if (deviceRecord.getDevState() == 2) {
                                    mCurDevUid = deviceRecord.getUid();
                                    mCurDevName = deviceRecord.getDevName();

                                    nCurOrientation = getResources().getConfiguration().orientation;
                                    if (nCurOrientation == Configuration.ORIENTATION_PORTRAIT) {
                                        LogUtils.i("Portrait");
                                        mDevCaptionTextView.setText(mCurDevName);

                                        mChannelGridView.setVisibility(View.VISIBLE);
                                        initChannelView4Portrait(deviceRecord.getChanNum(), mCurDevUid);
                                        break;
                                    } else if (nCurOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                                        LogUtils.i("Landscape");
                                        mDevName4LandscapeTextView.setText(mCurDevName);

                                        mChannel4LandscapeGridView.setVisibility(View.VISIBLE);
                                        initChannelView4Landscape(deviceRecord.getChanNum(), mCurDevUid);
                                    }
                                }
                            }
                            break;
                        }
                    }

                    // Fallback: select the first device with state 2. In portrait this happens
                    // only while the caption is empty; in landscape the choice is made on every
                    // update.
                    nCurOrientation = getResources().getConfiguration().orientation;
                    if (nCurOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        LogUtils.i("Portrait");

                        String sDevName = mDevCaptionTextView.getText().toString();
                        if (TextUtils.isEmpty(sDevName) && deviceRecordList != null && deviceRecordList.size() > 0) {
                            for (int i = 0; i < deviceRecordList.size(); i++) {
                                if (deviceRecordList.get(i).getDevState() == 2) {
                                    mCurDevUid = deviceRecordList.get(i).getUid();
                                    mCurDevName = deviceRecordList.get(i).getDevName();

                                    mDevCaptionTextView.setText(mCurDevName);
                                    mChannelGridView.setVisibility(View.VISIBLE);
                                    initChannelView4Portrait(deviceRecordList.get(i).getChanNum(), mCurDevUid);
                                    break;
                                }
                            }
                        }
                    } else if (nCurOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        LogUtils.i("Landscape");

                        if (deviceRecordList != null && deviceRecordList.size() > 0) {
                            for (int i = 0; i < deviceRecordList.size(); i++) {
                                if (deviceRecordList.get(i).getDevState() == 2) {
                                    mCurDevUid = deviceRecordList.get(i).getUid();
                                    mCurDevName = deviceRecordList.get(i).getDevName();

                                    mDevName4LandscapeTextView.setText(mCurDevName);
                                    mChannel4LandscapeGridView.setVisibility(View.VISIBLE);
                                    initChannelView4Landscape(deviceRecordList.get(i).getChanNum(), mCurDevUid);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }
}
