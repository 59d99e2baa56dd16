package com.ml.cloudEye4AIPlusEN;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.adapter.ChannelAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.CtrlRealPlayParam;
import com.ml.cloudEye4AIPlusEN.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlusEN.model.RealPlayPacket;
import com.ml.cloudEye4AIPlusEN.model.RealPlayParam;
import com.ml.cloudEye4AIPlusEN.model.Reconnect4RealPlayParam;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.model.TalkParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.AudioPlayUtil;
import com.ml.cloudEye4AIPlusEN.utils.AudioRecordUtil;
import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;
import com.ml.cloudEye4AIPlusEN.utils.VideoPlayUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.tencent.bugly.crashreport.CrashReport;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    VideoPlayUtil mVideoPlayUtils[] = new VideoPlayUtil[16];
    ChannelAdapter mChannelAdapter = null;
    int mCounter4DoubleClick = 0;
    String mCurDevUid = "";
    long mCurHandle = 0;
    VideoPlayUtil mCurVideoPlayUtil = null;
    boolean mResposeThreadFlag = false;
    boolean mResposeThreadExitFlag = true;

    boolean mCheckResponseThreadFlag = false;
    boolean mCheckResponseThreadExitFlag = true;
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    private final ReentrantLock mLock4ReconnectRealPlay = new ReentrantLock(true);

    ConcurrentLinkedQueue<Reconnect4RealPlayParam> mReconnect4RealPlayQueue = new ConcurrentLinkedQueue<>();
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap();

    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;

    AudioPlayUtil mAudioPlayUtil = null;
    AudioRecordUtil mAudioRecordUtil = null;


    /**
     * A double click toggles only on the current slot. Even counts save the layout and switch to
     * one screen; odd counts restore the saved layout and reset the counter to 0.
     */
    public void onDoubleClick(int playNo) {
        if (mVideoPlayUtils[playNo] == mCurVideoPlayUtil) {
            if (0 == mCounter4DoubleClick % 2) {
                CloudEyeAPP.mPreSplitScreenNum = CloudEyeAPP.mSplitScreenNum;
                CloudEyeAPP.mSplitScreenNum = 1;
                LogUtils.i("xxx" + CloudEyeAPP.mSplitScreenNum + ":" + CloudEyeAPP.mPreSplitScreenNum);
                mCounter4DoubleClick++;
            } else {
                CloudEyeAPP.mSplitScreenNum = CloudEyeAPP.mPreSplitScreenNum;
                CloudEyeAPP.mPreSplitScreenNum = 1;
                LogUtils.i("yyy" + CloudEyeAPP.mSplitScreenNum + ":" + CloudEyeAPP.mPreSplitScreenNum);
                mCounter4DoubleClick = 0;
            }
            int row = CloudEyeAPP.mSplitScreenNum;
            int column = CloudEyeAPP.mSplitScreenNum;
            int screentype = getResources().getConfiguration().orientation;
            // playNo is 0-based, while showScreen4DoubleClick takes it 1-based.
            showScreen4DoubleClick(row, column, playNo + 1, screentype);

            if (mChannelAdapter != null) {
                mChannelAdapter.refresh(getChooseVideoChannelListV2(CloudEyeAPP.mSplitScreenNum));
            }
        }
    }

    /**
     * Returns true once the SDK accepts the request; the actual result arrives later in
     * startRealPlayRes. On a refusal it returns false and queues a reconnect.
     */
    public boolean startRealPlay(long userId, int channel, int streamtype, int opt, boolean audioflag, String uid) {
        boolean result = true;
        Gson gson = new Gson();

        synchronized (CloudEyeAPP.mLoginMap) {
            DeviceLoginInfo deviceLoginInfo = CloudEyeAPP.mLoginMap.get(uid);
            if (deviceLoginInfo != null) {
                CloudEyeAPP.mDevType = deviceLoginInfo.getDevType();
            }
        }
        CloudEyeAPP.mDevCurUid = uid;
        mCurHandle = userId;
        int[] seqno = new int[1];
        RealPlayParam realPlayParam = new RealPlayParam();
        realPlayParam.setChannel(channel);
        realPlayParam.setStreamType(streamtype);
        String realplay_request = gson.toJson(realPlayParam);
        if (CloudEyeAPI.RealPlay(userId, realplay_request, seqno) == 1) {
            RequestParam requestParam = new RequestParam();
            // The caller's opt goes in the high 16 bits and 1 in the low 16 bits. For example, opt
            // 5 gives (5 << 16) | 1 = 0x50001. Only the low 16 bits of opt survive, and
            // ctrlRealPlay stores a plain 2.
            requestParam.setOpt(((0xffff & opt) << 16) | 0x1);
            requestParam.setChannel(channel);
            requestParam.setStreamType(streamtype);
            requestParam.setSeqno(seqno[0]);
            requestParam.setCtrlCmd(0);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);
            requestParam.setAudioFlag(audioflag);
            requestParam.setUid(uid);
            // Requests are keyed by the decimal string of the seqno the SDK returns, so a reply
            // can find its RequestParam. A repeated seqno overwrites the earlier entry.
            String seqno_string = String.valueOf(seqno[0]);
            // The request map is written only while mLock4RequestMap is held, even though the map
            // is concurrent. The put is not in a try/finally, so an exception here would leave the
            // lock held.
            mLock4RequestMap.lock();
            mRequestMap.put(seqno_string, requestParam);
            mLock4RequestMap.unlock();
        } else {
            {
                Exception ex = new Exception(AppUtil.getTopStackInfo() + "=RealPlay failed=" + CloudEyeAPI.GetLastError() + "][" + mCurDevUid + "][" + channel + "][" + streamtype);
                CrashReport.postCatchedException(ex);
                LogUtils.e(AppUtil.getTopStackInfo() + "=RealPlay failed=][" + mCurDevUid + "][" + channel + "][" + streamtype);
            }

            {
                Reconnect4RealPlayParam reconnect4RealPlayParam = new Reconnect4RealPlayParam();
                reconnect4RealPlayParam.setChannel(channel);
                reconnect4RealPlayParam.setStreamType(streamtype);
                reconnect4RealPlayParam.setAudioFlag(audioflag);
                // The orientation at the time of failure is stored, so a reconnect can restore the
                // same screen layout.
                reconnect4RealPlayParam.setSrceenModel(getResources().getConfiguration().orientation);
                reconnect4RealPlayParam.setDevUid(uid);
                // A failed start is queued for reconnect with the same channel, stream type and
                // audio flag, and the method then returns false.
                mLock4ReconnectRealPlay.lock();
                mReconnect4RealPlayQueue.add(reconnect4RealPlayParam);
                mLock4ReconnectRealPlay.unlock();
            }

            result = false;
        }

        return result;
    }

    public boolean ctrlRealPlay(long userId, int channel, int streamtype, int ctrlcmd, int param, int srceentype) {
        boolean result = true;
        int[] seqno = new int[1];
        Gson gson = new Gson();
        CtrlRealPlayParam ctrlRealPlayParam = new CtrlRealPlayParam();
        ctrlRealPlayParam.setRealPlayCmd(ctrlcmd);
        ArrayList<Integer> paramList = new ArrayList<>();
        // The params list is positional: stream type, channel, ctrl param, then a trailing 0.
        // Changing the order changes what the device receives.
        paramList.add(streamtype);
        paramList.add(channel);
        paramList.add(param);
        paramList.add(0);
        ctrlRealPlayParam.setParams(paramList);
        String ctrlrealplay_request = gson.toJson(ctrlRealPlayParam);
        if (CloudEyeAPI.ControlRealPlay(userId, ctrlrealplay_request, seqno) == 1) {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(2);
            requestParam.setChannel(channel);
            requestParam.setStreamType(streamtype);
            requestParam.setSeqno(seqno[0]);
            requestParam.setCtrlCmd(ctrlcmd);
            requestParam.setCtrlParam(param);
            requestParam.setScreenStatus(srceentype);
            requestParam.setTime(0);
            String seqno_string = String.valueOf(seqno[0]);
            mLock4RequestMap.lock();
            mRequestMap.put(seqno_string, requestParam);
            mLock4RequestMap.unlock();
        } else {

            {
                Exception ex = new Exception(AppUtil.getTopStackInfo() + "=ControlRealPlay failed=" + CloudEyeAPI.GetLastError() + "][" + mCurDevUid + "][" + channel + "][" + streamtype);
                CrashReport.postCatchedException(ex);
                LogUtils.e(AppUtil.getTopStackInfo() + "=ControlRealPlay failed=][" + mCurDevUid + "][" + channel + "][" + streamtype);
            }
            result = false;
        }


        return result;
    }

    public boolean stopRealPlay(long userId, int channel, int streamtype) {
        boolean result = true;
        int[] seqno = new int[1];
        Gson gson = new Gson();
        RealPlayParam realPlayParam = new RealPlayParam();
        realPlayParam.setChannel(channel);
        realPlayParam.setStreamType(streamtype);
        String stoprealplay_request = gson.toJson(realPlayParam);
        if (CloudEyeAPI.StopRealPlay(userId, stoprealplay_request, seqno) != 1) {
            {
                // A failed stop is remembered as "userId&channel&streamtype" in the shared stop
                // list, the same format the stream callback uses.
                synchronized (CloudEyeAPP.mStopRealPlayList) {
                    CloudEyeAPP.mStopRealPlayList.add(userId + "&" + channel + "&" + streamtype);
                }

                Exception ex = new Exception(AppUtil.getTopStackInfo() + "=StopRealPlay failed=" + CloudEyeAPI.GetLastError() + "][" + mCurDevUid + "][" + channel + "][" + streamtype);
                CrashReport.postCatchedException(ex);
                LogUtils.e(AppUtil.getTopStackInfo() + "=StopRealPlay failed=][" + mCurDevUid + "][" + channel + "][" + streamtype);
            }
            result = false;
        }

        return result;
    }

    public boolean startTalk(long userId, int channel) {
        boolean result = true;
        int[] seqno = new int[1];
        Gson gson = new Gson();
        TalkParam talkParam = new TalkParam();
        talkParam.setChannel(channel);
        // startTalk and stopTalk send the same fixed audio settings, so the stop request matches
        // the start.
        talkParam.setEncodeType(1);
        talkParam.setTrack(1);
        talkParam.setSampleBitWidth(2);
        talkParam.setSampleRate(1);
        String talk_request = gson.toJson(talkParam);
        if (CloudEyeAPI.Talk(userId, talk_request, seqno) != 1) {
            {
                Exception ex = new Exception(AppUtil.getTopStackInfo() + "=Talk failed=" + CloudEyeAPI.GetLastError() + "][" + mCurDevUid + "][" + channel + "][");
                CrashReport.postCatchedException(ex);
                LogUtils.e(AppUtil.getTopStackInfo() + "=Talk failed=][" + mCurDevUid + "][" + channel + "][");
            }
            result = false;
        }

        return result;
    }

    public boolean stopTalk(long userId, int channel) {
        boolean result = true;
        int[] seqno = new int[1];
        Gson gson = new Gson();
        TalkParam talkParam = new TalkParam();
        talkParam.setChannel(channel);
        talkParam.setEncodeType(1);
        talkParam.setTrack(1);
        talkParam.setSampleBitWidth(2);
        talkParam.setSampleRate(1);
        String talk_request = gson.toJson(talkParam);
        if (CloudEyeAPI.StopTalk(userId, talk_request, seqno) != 1) {
            {
                Exception ex = new Exception(AppUtil.getTopStackInfo() + "=Stoptalk failed=" + CloudEyeAPI.GetLastError() + "][" + mCurDevUid + "][" + channel + "][");
                CrashReport.postCatchedException(ex);
                LogUtils.e(AppUtil.getTopStackInfo() + "=Stoptalk failed=][" + mCurDevUid + "][" + channel + "][");
            }
            result = false;
        }

        return result;
    }

    public void startRealPlayRes(final int result, final RequestParam requestParam) {

        LogUtils.e(AppUtil.getTopStackInfo() + "start realplay result[" + result + "]");

        if (result != 0) {

            // A nonzero result resets the device's login record to logged out, with handle 0, dev
            // type 255 and offline.
            synchronized (CloudEyeAPP.mLoginMap) {
                DeviceLoginInfo devLoginInfo = CloudEyeAPP.mLoginMap.get(requestParam.getUid());
                if (devLoginInfo != null) {
                    devLoginInfo.setHandle(0);
                    devLoginInfo.setState(0);
                    devLoginInfo.setNatType(0);
                    devLoginInfo.setDevType(255);
                    devLoginInfo.setAlarmInNum(0);
                    devLoginInfo.setDiskNum(0);
                    devLoginInfo.setTryCount(0);
                    devLoginInfo.setOnline(false);
                    devLoginInfo.setErrorCode(0);
                    CloudEyeAPP.mLoginMap.replace(requestParam.getUid(), devLoginInfo);
                }
            }

            // Every slot is read without a null check, so all 16 slots must be filled before
            // replies arrive. Only the first slot with a matching channel and stream type is
            // changed.
            for (int i = 0; i < mVideoPlayUtils.length; i++) {
                if (mVideoPlayUtils[i].getChannel() == requestParam.getChannel() && mVideoPlayUtils[i].getStreamType() == requestParam.getStreamType()) {
                    mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                    mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                    mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                    break;
                }
            }
        }

        return;

    }

    public void ctrlRealPlayRes(final int result, final RequestParam requestParam) {

        LogUtils.e(AppUtil.getTopStackInfo() + "ctrl realplay result[" + result + "]");

        if (result != 0) {
            // Only a failed ctrl command 3 resets a slot's progress bar; other failed commands are
            // only logged.
            if (requestParam.getCtrlCmd() == 3)
            {
                for (int i = 0; i < mVideoPlayUtils.length; i++) {
                    if (mVideoPlayUtils[i].getChannel() == requestParam.getChannel() && mVideoPlayUtils[i].getStreamType() == requestParam.getStreamType())
                    {
                        mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                        mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                        break;
                    }
                }
            }

        }

        return;

    }

    @SuppressWarnings("unused")
    public int StreamDataCallBack(long hUserId, byte[] byInBuffer1, int nBufSize1, byte[] byInBuffer2, int nBufSize2, Object lpUser) {

        // The header is read as: channel at offset 0, data type at 2, frame type at 5 and frame
        // time at 7. The offsets overlap, so each field is a 16-bit or 32-bit read at the offset
        // shown.
        int channel = DataConvertUtil.byteArray2Short(byInBuffer1, 0);
        int dataType = DataConvertUtil.byteArray2Short(byInBuffer1, 2);
        int frametype = DataConvertUtil.byteArray2Short(byInBuffer1, 5);
        // The return value is discarded, so this read has no effect on the result.
        DataConvertUtil.byteArray2Int(byInBuffer2, 8);
        int frametime = DataConvertUtil.byteArray2Int(byInBuffer1, 7);

        // Once any handle is current, packets from a different login handle are dropped here and
        // never decoded; returning 0 also skips the packet building below.
        if (mCurHandle != 0 && mCurHandle != hUserId) {
            // Stream belongs to another login handle: schedule it to be stopped
            if (frametime % 5 == 0) {
                synchronized (CloudEyeAPP.mStopRealPlayList) {
                    // Frame types 1 and 2 are queued for stream type 1, and 3 and 4 for stream
                    // type 2; any other frame type queues nothing and is just dropped.
                    if (frametype == 1 || frametype == 2) {
                        CloudEyeAPP.mStopRealPlayList.add(hUserId + "&" + channel + "&1");
                    } else if (frametype == 3 || frametype == 4) {
                        CloudEyeAPP.mStopRealPlayList.add(hUserId + "&" + channel + "&2");
                    }
                }
            }

            return 0;
        }


        RealPlayPacket realPlayPacket = new RealPlayPacket();
        realPlayPacket.setHeader(byInBuffer1, nBufSize1);
        realPlayPacket.setBody(byInBuffer2, nBufSize2);


        if (dataType == 1)
        {
            // Video frames of types 7 to 12 are accepted but not decoded.
            if (frametype == 7 || frametype == 8 || frametype == 9 || frametype == 10 || frametype == 11 || frametype == 12)
                return 0;

            for (int i = 0; i < mVideoPlayUtils.length; i++) {
                if (mVideoPlayUtils[i].getChannel() == channel && (mVideoPlayUtils[i].getVisibility() == View.VISIBLE)) {
                    // A refused packet on a slot whose channel is not 65535 returns 1 to the SDK.
                    // Slots with channel 65535 are treated as unassigned, so no retry is signalled
                    // for them.
                    if (mVideoPlayUtils[i].inputPacket(realPlayPacket) == false) {
                        if (mVideoPlayUtils[i].getChannel() != 65535) {
                            return 1;
                        }

                    }
                }
            }
        } else if (dataType == 2)
        {

            for (int i = 0; i < mVideoPlayUtils.length; i++) {
                // This condition tests mCurVideoPlayUtil, not slot i. Audio therefore goes to the
                // first visible slot only while the current slot's channel matches.
                if (mCurVideoPlayUtil.getChannel() == channel && (mVideoPlayUtils[i].getVisibility() == View.VISIBLE)) {
                    // input_cnt starts at 4, but each push is a single if, so at most one attempt
                    // and one 10 ms wait happen; a refused packet is then dropped.
                    int input_cnt = 4;

                    if (CloudEyeAPP.mAudioPlayFlag) {
                        if (input_cnt > 0 && mAudioPlayUtil != null && mAudioPlayUtil.inputPacket(realPlayPacket) == false) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            input_cnt--;
                        }
                    }

                    input_cnt = 4;
                    if (input_cnt > 0 && mVideoPlayUtils[i].inputPacket(realPlayPacket) == false) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        input_cnt--;
                    }


                    break;
                }
            }
        } else if (dataType == 3)
        {
            // Data type 3 is played only while recording is on and the current slot's channel
            // matches.
            if (CloudEyeAPP.mAudioRecordFlag && mCurVideoPlayUtil.getChannel() == channel) {
                int input_cnt = 4;
                if (input_cnt > 0 && mAudioPlayUtil != null && mAudioPlayUtil.inputPacket(realPlayPacket) == false) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    input_cnt--;
                }
            }

        }

        return 0;
    }


    @SuppressWarnings("unused")
    public void ExceptionHandleCallBack(long hUserId) {
        String devUid = "";
        DeviceLoginInfo deviceLoginInfo = null;
        // The device is found by scanning for its login handle. The loop breaks on a match, so
        // only the first device with that handle is reset.
        synchronized (CloudEyeAPP.mLoginMap) {
            for (Map.Entry<String, DeviceLoginInfo> entry : CloudEyeAPP.mLoginMap.entrySet()) {
                deviceLoginInfo = entry.getValue();
                if (deviceLoginInfo != null && deviceLoginInfo.getHandle() == hUserId) {
                    devUid = entry.getKey();
                    deviceLoginInfo.setHandle(0);
                    deviceLoginInfo.setState(0);
                    deviceLoginInfo.setNatType(0);
                    deviceLoginInfo.setDevType(255);
                    deviceLoginInfo.setAlarmInNum(0);
                    deviceLoginInfo.setDiskNum(0);
                    deviceLoginInfo.setTryCount(0);
                    deviceLoginInfo.setOnline(false);
                    deviceLoginInfo.setErrorCode(0);
                    break;
                }
            }
        }
        // Stop entries for this handle are cleaned even when no device matched.
        CloudEyeAPP.cleanStopRealPlay(hUserId);

        // devUid stays "" when no device used this handle. In that case the DB, the broadcast, the
        // logout map and the reconnects are all skipped.
        if (!devUid.equals("")) {
            CloudEyeAPP.getDeviceDB().updateDeviceRecord(devUid, 0);

            Intent notificationIntent = new Intent();
            notificationIntent.setAction("notify_update_device");
            sendBroadcast(notificationIntent);

            synchronized (CloudEyeAPP.mLogoutMap) {
                CloudEyeAPP.mLogoutMap.put(devUid, hUserId);
            }

            synchronized (CloudEyeAPP.mLoginMap) {
                // deviceLoginInfo is the entry reset inside the loop above, so the replace stores
                // the record that was already changed.
                CloudEyeAPP.mLoginMap.replace(devUid, deviceLoginInfo);
            }

            // Only the device currently on screen gets its playing slots queued for reconnect.
            // Slots with channel 65535 or stream type 0 count as not playing.
            if (!TextUtils.isEmpty(devUid) && devUid.equals(mCurDevUid)) {
                for (int i = 0; i < mVideoPlayUtils.length; i++) {
                    if (mVideoPlayUtils[i].getChannel() != 65535 && mVideoPlayUtils[i].getStreamType() != 0) {
                        // The progress bar is shown and the first-stream flag cleared until the
                        // reconnected stream arrives.
                        mVideoPlayUtils[i].setEnableProgressBarFlag(true);
                        mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(false);
                        {
                            Reconnect4RealPlayParam reconnect4RealPlayParam = new Reconnect4RealPlayParam();
                            reconnect4RealPlayParam.setDevUid(mCurDevUid);
                            reconnect4RealPlayParam.setChannel(mVideoPlayUtils[i].getChannel());
                            reconnect4RealPlayParam.setStreamType(mVideoPlayUtils[i].getStreamType());
                            reconnect4RealPlayParam.setAudioFlag(mVideoPlayUtils[i].getPlayAudio());
                            reconnect4RealPlayParam.setSrceenModel(getResources().getConfiguration().orientation);
                            mLock4ReconnectRealPlay.lock();
                            mReconnect4RealPlayQueue.add(reconnect4RealPlayParam);
                            mLock4ReconnectRealPlay.unlock();
                        }
                    }
                }
            }
        }

        LogUtils.i("ExctptionHandleCallBack-" + devUid + hUserId);
        return;
    }

    public void startDecoderThread() {
        LogUtils.i("startDecoderThread begin");
        for (int i = 0; i < mVideoPlayUtils.length; i++) {
            mVideoPlayUtils[i].startThread();
        }

        // The audio player and recorder are created only when absent, so a repeated call does not
        // start a second thread. The video slots, though, get startThread on every call.
        if (mAudioPlayUtil == null) {
            mAudioPlayUtil = new AudioPlayUtil(this);
            mAudioPlayUtil.setPlayNo(0);
            mAudioPlayUtil.startThread();
            mAudioPlayUtil.setAudioPlay(true);
        }

        if (mAudioRecordUtil == null) {
            mAudioRecordUtil = new AudioRecordUtil(this);
            mAudioRecordUtil.startRecordThread();
        }
        LogUtils.i("startDecoderThread end");

    }

    public void stopDecoderThread() {
        LogUtils.i("stopDecoderThread begin");
        for (int i = 0; i < mVideoPlayUtils.length; i++) {
            mVideoPlayUtils[i].stopThread();

        }

        // The recorder is stopped before the player, and each is nulled so a later
        // startDecoderThread creates it again.
        if (mAudioRecordUtil != null) {
            mAudioRecordUtil.stopRecordThread();
            mAudioRecordUtil = null;
        }

        if (mAudioPlayUtil != null) {
            mAudioPlayUtil.stopThread();
            mAudioPlayUtil = null;
        }
        LogUtils.i("stopDecoderThread end");

    }

    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");

        // Each worker is created only once. Its run flag is set and its exit flag cleared before
        // the thread starts, so the loop sees a running state from the first check.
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
}
