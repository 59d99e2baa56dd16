package com.ml.cloudEye4AIPlusEN;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.AdapterView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.fragment.AdjustColorFragment;
import com.ml.cloudEye4AIPlusEN.fragment.PTZ4LandscapeFragment;
import com.ml.cloudEye4AIPlusEN.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlusEN.model.PreOpenChannel;
import com.ml.cloudEye4AIPlusEN.model.Reconnect4RealPlayParam;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4LandscapeUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlusEN.utils.VideoPlayUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

public class MainActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    // CloudEye4AIPlusEN 视频播放工具类对象
    VideoPlayUtil[] mVideoPlayUtils = new VideoPlayUtil[16];

    // 开始监听时的屏幕旋转角度, -2表示待记录
    int mStartRotation = 0;


    // 当前正在预览的设备名称
    String mCurDevName = "";
    // 当前设备UID
    String mCurDevUid = "";
    // 用户会话句柄
    long mCurHandle = 0;

    // 从报警模块进入时记录的设备UID
    String mUid4FromAlarmModel = "";
    // 从设备管理模块进入时记录的设备UID
    String mUid4FromDeviceManagerModel = "";

    // 用于消息通讯交互的Handler
    MainActivityHandler mMainActivityHandler = new MainActivityHandler(this);

    // 4AIPlusEN 用于接收命令响应线程的标志
    boolean mResposeThreadFlag = false;
    // 4AIPlusEN 接收命令响应线程退出成功标志, true=表示退出成功/初始状态; false=表示正在退出
    boolean mResposeThreadExitFlag = true;
    // 4AIPlusEN 监控远程命令调用返回结果线程标志
    boolean mCheckResponseThreadFlag = false;
    // 4AIPlusEN 监控远程命令调用返回结果线程退出成功标志, true=表示退出成功/初始状态; false=表示正在退出
    boolean mCheckResponseThreadExitFlag = true;

    // 4AIPlusEN 监控设备预览中断后重新预览的线程标志
    boolean mReconnectThreadFlag = false;
    // 4AIPlusEN 监控设备预览中断后重新预览的线程退出成功标志, true=表示退出成功/初始状态; false=表示正在退出
    boolean mReconnectThreadExitFlag = true;

    // 4AIPlusEN 是否从报警模块进入
    boolean mFromAlarmModel = false;
    // 4AIPlusEN 是否从设备管理模块进入
    boolean mFromDeviceManagerModel = false;

    // 4AIPlusEN 维护mRequestMap的锁
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);

    // 4AIPlusEN 保护mReconnect4RealPlayQueue的锁
    private final ReentrantLock mLock4ReconnectRealPlay = new ReentrantLock(true);
    // 4AIPlusEN 需要重新连接预览的队列
    ConcurrentLinkedQueue<Reconnect4RealPlayParam> mReconnect4RealPlayQueue = new ConcurrentLinkedQueue<Reconnect4RealPlayParam>();
    // 4AIPlusEN 已发出且没有返回结果的远程命令调用请求
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<String, RequestParam>();

    // 4AIPlusEN 进入当前界面、已选择的设备通道列表
    List<Integer> mChooseChannelList = new ArrayList<Integer>();

    // 4AIPlusEN 接收命令响应的线程
    ResponseThread mResponseThread = null;

    // 4AIPlusEN 监控远程命令调用返回结果线程,如响应超时,则进行超时处理
    CheckRequestThread mCheckRequestThread = null;

    // 4AIPlusEN 监控设备预览中断后重新预览的线程
    ReconnectThread mReconnectThread = null;

    // 4AIPlusEN 屏幕方向变化的侦听器
    OrientationEventListener mOrientationListener = null;

    // 4AIPlusEN 上次退出的时间戳, 用于判断预开通道是否过期
    long mPreLastTime = 0;

    // 4AIPlusEN 停止各响应线程
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");

        // Both loops are signalled before waiting so they shut down in parallel. The two
        // busy-waits then block until each run() sets its exit flag. Calling this when the threads
        // never started returns at once, because the exit flags start as true.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        while(true) {
            if (mResposeThreadExitFlag) {
                break;
            } else {
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        while(true) {
            if (mCheckResponseThreadExitFlag) {
                break;
            } else {
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        mResposeThreadFlag = false;
        mResposeThreadExitFlag = true;
        mResponseThread = null;

        mCheckResponseThreadFlag = false;
        mCheckResponseThreadExitFlag = true;
        mCheckRequestThread = null;

        // Pending requests are cleared only after the checker has exited, so no timeout fires for
        // a request that was discarded at stop.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();

        LogUtils.i("stopResponseThread end");
    }

    // 启动断线重连线程
    public void startReconnectThread() {
        LogUtils.i("startReconnectThread begin");

        // This starts at most one reconnect thread. The exit flag is cleared before the thread
        // starts so a quick stop call still waits for the thread.
        if (mReconnectThread == null) {
            mReconnectThreadFlag = true;
            mReconnectThreadExitFlag = false;
            mReconnectThread = new ReconnectThread();
            new Thread(mReconnectThread).start();
        }

        LogUtils.i("startReconnectThread end");
    }

    // 停止断线重连线程
    public void stopReconnectThread() {
        LogUtils.i("stopReconnectThread begin");

        mReconnectThreadFlag = false;
        while(true) {
            if (mReconnectThreadExitFlag) {
                break;
            } else {
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        mReconnectThreadFlag = false;
        mReconnectThreadExitFlag = true;
        mReconnectThread = null;

        // The queue is cleared after the thread exits, so no queued reconnect can be taken after
        // stop returns.
        mLock4ReconnectRealPlay.lock();
        mReconnect4RealPlayQueue.clear();
        mLock4ReconnectRealPlay.unlock();

        LogUtils.i("stopReconnectThread end");
    }

    /**
     * 释放资源操作
     *
     */
    public void releaseResource() {
        // The release work runs 100 ms later on the handler's thread. Since it busy-waits on
        // worker threads, it blocks that thread until they exit.
        mMainActivityHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("releaseResource begin");

                // 4AIPlusEN 停止解码线程
                stopDecoderThread();

                long hUserId = CloudEyeAPP.getUserId(mCurDevUid);
                mCurHandle = hUserId;

                CloudEyeAPP.mDevLastUid = mCurDevUid;

                for (int index=0; index<mVideoPlayUtils.length; index++) {
                    // Only windows holding a real channel and stream type are stopped and reset.
                    // Windows marked with 0xFFFF or stream type 0 are left untouched.
                    if (mVideoPlayUtils[index].getChannel() != 0xFFFF && mVideoPlayUtils[index].getStreamType() != 0) {
                        if (hUserId != 0)
                        {
                            stopRealPlay(hUserId, mVideoPlayUtils[index].getChannel(), mVideoPlayUtils[index].getStreamType());

                            if (mVideoPlayUtils[index].getTalk()) {
                                stopTalk(hUserId, mVideoPlayUtils[index].getChannel());
                            }
                        }

                        if (mVideoPlayUtils[index].isRecord()) {
                            mVideoPlayUtils[index].setRecord(false, "", 0);
                            mVideoPlayUtils[index].setShowRecordBitMapFlag(false);
                            mVideoPlayUtils[index].setHideRecordBitMapFlag(true);
                        }

                        mVideoPlayUtils[index].setPlayAudio(false);
                        mVideoPlayUtils[index].setTalk(false);

                        // 通过隐藏再显示窗口刷新
                        if (mVideoPlayUtils[index].getVisibility() == View.VISIBLE) {
                            mVideoPlayUtils[index].setVisibility(View.INVISIBLE);
                            mVideoPlayUtils[index].setVisibility(View.VISIBLE);
                        }

                        mVideoPlayUtils[index].setEnableProgressBarFlag(false);
                        mVideoPlayUtils[index].setDisableProgressBarFlag(false);

                        mVideoPlayUtils[index].setFirstReceiveStreamFlag(true);
                    }
                }

                stopResponseThread();
                CloudEyeAPP.stopLoginThread();
                CloudEyeAPP.stopLogoutThread();
                CloudEyeAPP.stopAlarmSubcribeThread();

                CloudEyeAPP.logout4Devices();

                CloudEyeAPP.getDeviceDB().updateDeviceRecordState();
                CloudEyeAPP.cleanFileRecords();
                CloudEyeAPP.stopServer4DevThread();

                LogUtils.i("releaseResource end");
            }
        }, 100);
    }


    // 屏幕旋转方向监听变化
    private final void startOrientationListener() {
        mOrientationListener = new OrientationEventListener(this)
        {
            @Override
            public void onOrientationChanged(int rotation) {
                // A start value of -2 means the next reading becomes the baseline. Turns are
                // measured along the shorter arc, so 350° against 10° counts as 20°, not 340°.
                if (mStartRotation == -2) {
                    mStartRotation = rotation;
                }
                int r = Math.abs(mStartRotation - rotation);
                if (r > 180) {
                    r = 360 - r;
                }
                // Once the device turns more than 60° from the baseline, free sensor rotation is
                // enabled and the listener turns itself off. It fires only once per enable.
                if (r > 60) {
                    // 切换为随传感器旋转
                    MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    // 设置取消监听
                    this.disable();
                }
            }
        };
    }


    // 关闭各种下拉框
    public void closeAllPopup() {
        // 4AIPlusEN 关闭Popup4PortraitUtil中的相关下拉框
        if (Popup4PortraitUtil.mSwitchStreamTypeWindow != null) {
            Popup4PortraitUtil.mSwitchStreamTypeWindow.dismiss();
        }
        if (Popup4PortraitUtil.mSwitchSrceenWindow != null) {
            Popup4PortraitUtil.mSwitchSrceenWindow.dismiss();
        }
        if (Popup4PortraitUtil.mSwitchDevWindow != null) {
            Popup4PortraitUtil.mSwitchDevWindow.dismiss();
        }

        // 4AIPlusEN 关闭Popup4LandscapeUtil中的相关下拉框
        if (Popup4LandscapeUtil.mSwitchStreamTypeWindow != null) {
            Popup4LandscapeUtil.mSwitchStreamTypeWindow.dismiss();
        }
        if (Popup4LandscapeUtil.mSwitchSrceenWindow != null) {
            Popup4LandscapeUtil.mSwitchSrceenWindow.dismiss();
        }
        if (Popup4LandscapeUtil.mSwitchDevWindow != null) {
            Popup4LandscapeUtil.mSwitchDevWindow.dismiss();
        }

        // 4AIPlusEN 关闭各Fragment中的下拉框
        if (PTZ4LandscapeFragment.mPopupWindow != null) {
            PTZ4LandscapeFragment.mPopupWindow.dismiss();
        }
        if (AdjustColorFragment.mPopupWindow != null) {
            AdjustColorFragment.mPopupWindow.dismiss();
        }
    }

    /**
     * 根据系统自动旋转设置调整屏幕方向
     */
    private  void setScreenOrientation() {
        int newRotationStatus = 0;
        try {
            newRotationStatus = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            // A setting value of 1 means auto-rotate is on. Any other value locks the current
            // orientation. If the setting is missing, the orientation is left unchanged.
            if (newRotationStatus == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * 屏幕旋转监听
     *
     */
    private class RotationObserver extends ContentObserver
    {
        ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
        }

        //屏幕旋转设置改变时调用
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            setScreenOrientation();
        }

        public void startObserver() {
            mResolver.registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }

    /**
     * 释放预览资源并保存预开通道的runnable
     *
     */
    class ReleaseRunnable extends BaseActivityRunnableThead<MainActivity> {
        @Override
        public void run() {
            long hUserId = CloudEyeAPP.getUserId(mCurDevUid);
            mCurHandle = hUserId;

            // The stream callback is detached before the previews stop so no frames reach this
            // activity during release.
            if (hUserId != 0) {
                CloudEyeAPI.SetStreamDataCallBack(null, hUserId);
            }
            CloudEyeAPP.mDevLastUid = mCurDevUid;
            mCurDevUid = "";
            mCurDevName = "";

            // 4AIPlusEN 重置标志
            mUid4FromAlarmModel = "";
            mUid4FromDeviceManagerModel = "";
            mFromAlarmModel = false;
            mFromDeviceManagerModel = false;

            // Setting this flag stops CheckRequestThread from reporting expiry of the pre-open
            // channels while they are being saved.
            CloudEyeAPP.mPreOpenChannelFlag = true;

            // 4AIPlusEN 停止解码线程
            stopDecoderThread();

            for (int index=0; index<mVideoPlayUtils.length; index++) {
                if (mVideoPlayUtils[index].getChannel() != 0xFFFF && mVideoPlayUtils[index].getStreamType() != 0) {
                    if (hUserId != 0)
                    {
                        stopRealPlay(hUserId, mVideoPlayUtils[index].getChannel(), mVideoPlayUtils[index].getStreamType());

                        if (mVideoPlayUtils[index].getTalk()) {
                            stopTalk(hUserId, mVideoPlayUtils[index].getChannel());
                        }
                    }

                    if (mVideoPlayUtils[index].isRecord()) {
                        mVideoPlayUtils[index].setRecord(false, "", 0);
                        mVideoPlayUtils[index].setShowRecordBitMapFlag(false);
                        mVideoPlayUtils[index].setHideRecordBitMapFlag(true);
                    }

                    mVideoPlayUtils[index].setPlayAudio(false);
                    mVideoPlayUtils[index].setTalk(false);

                    mVideoPlayUtils[index].setEnableProgressBarFlag(false);
                    mVideoPlayUtils[index].setDisableProgressBarFlag(true);

                    mVideoPlayUtils[index].setFirstReceiveStreamFlag(true);

                    // Only windows whose channel was among the chosen channels are written into
                    // mWindowParams. Other windows keep whatever values they already held.
                    for (int j = 0; j < mChooseChannelList.size(); j++) {
                        if (mChooseChannelList.get(j) == mVideoPlayUtils[index].getChannel()) {
                            // 4AIPlusEN 记录上次退出时预览的通道
                            CloudEyeAPP.mWindowParams[index].setChannel(mVideoPlayUtils[index].getChannel());
                            CloudEyeAPP.mWindowParams[index].setStreamType(mVideoPlayUtils[index].getStreamType());
                            CloudEyeAPP.mWindowParams[index].setPlayAudio(mVideoPlayUtils[index].getPlayAudio());
                            CloudEyeAPP.mWindowParams[index].setTalk(mVideoPlayUtils[index].getTalk());
                        }
                    }
                }
            }

            Gson gson = new Gson();
            PreOpenChannel mPreOpenChannel = new PreOpenChannel();
            mPreOpenChannel.setSplitScreenNum(CloudEyeAPP.mSplitScreenNum);
            mPreOpenChannel.setUid(CloudEyeAPP.mDevLastUid);
            mPreOpenChannel.setWindowParams(CloudEyeAPP.mWindowParams);

            AppUtil.saveFileV3(gson.toJson(mPreOpenChannel), "/preopenchannel.dat");					// 备份存储

            // Threads are stopped only after the pre-open state has been saved. The broadcast is
            // sent last, so a receiver sees that release has fully completed.
            stopResponseThread();
            stopReconnectThread();

            Intent intent = new Intent();
            intent.setAction("notify_release_succeed");
            sendBroadcast(intent);
        }
    }

    // 4AIPlusEN 监控设备重连的线程
    public class ReconnectThread implements Runnable
    {
        @Override
        public void run() {
            while(mReconnectThreadFlag) {
                Reconnect4RealPlayParam reconnect4RealPlayParam = null;
                long hUserId = 0;
                boolean bContinue = false;

                // 4AIPlusEN 取出重连队列中的记录
                mLock4ReconnectRealPlay.lock();
                if (!mReconnect4RealPlayQueue.isEmpty()) {
                    reconnect4RealPlayParam = mReconnect4RealPlayQueue.poll();
                }
                mLock4ReconnectRealPlay.unlock();

                if (reconnect4RealPlayParam == null) {
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                // The loop waits in 40 ms steps while the device is still in the login map but has
                // no handle yet. If the device leaves the map, the record is dropped without
                // retrying.
                while(mReconnectThreadFlag) {
                    if (isValidDev4LoginMap(reconnect4RealPlayParam.getDevUid())) {
                        hUserId = CloudEyeAPP.getUserId(reconnect4RealPlayParam.getDevUid());
                        if (hUserId == 0) {
                            try {
                                Thread.sleep(40);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtils.i(reconnect4RealPlayParam.getDevUid() + " online");
                            bContinue = true;
                            break;
                        }
                    } else {
                        LogUtils.i(reconnect4RealPlayParam.getDevUid() + " invalid");
                        bContinue = false;
                        break;
                    }
                }

                // A channel of 0xFFFF or a stream type of 0 marks an empty window, so there is
                // nothing to reopen.
                if (!bContinue || reconnect4RealPlayParam.getChannel() == 0xFFFF || reconnect4RealPlayParam.getStreamType() == 0)
                {
                    continue;
                }

                LogUtils.i(reconnect4RealPlayParam.getDevUid() + "=hUserId==" + hUserId + ":reopen preview now[" + reconnect4RealPlayParam.getChannel() + ":" + reconnect4RealPlayParam.getStreamType() +"]");

                // 4AIPlusEN 重新预览
                stopRealPlay(hUserId, reconnect4RealPlayParam.getChannel(), reconnect4RealPlayParam.getStreamType());	// 先停止
                CloudEyeAPI.SetStreamDataCallBack(MainActivity.this, hUserId);

                if (startRealPlay(hUserId, reconnect4RealPlayParam.getChannel(), reconnect4RealPlayParam.getStreamType(), 2, reconnect4RealPlayParam.getAudioFlag(), reconnect4RealPlayParam.getDevUid()))
                {
                    if (reconnect4RealPlayParam.getAudioFlag()) {
                        // Audio is reopened only after the video start succeeds. The control
                        // command 1 appears to switch audio on for the reopened stream.
                        ctrlRealPlay(hUserId, reconnect4RealPlayParam.getChannel(), reconnect4RealPlayParam.getStreamType(), 1, 0, reconnect4RealPlayParam.getSrceenModel());
                    }
                }
            }

            // stopReconnectThread spins until this is set. The thread exits only after it finishes
            // its current record, which can include the wait for the device to come online.
            mReconnectThreadExitFlag = true;
            LogUtils.i("ReconnectThread exit succ");
        }
    }

    // 4AIPlusEN 监控请求命令响应超时并进行处理
    public class CheckRequestThread implements Runnable
    {
        @Override
        public void run() {
            while(mCheckResponseThreadFlag)
            {
                //--------------- 4AIPlusEN 预开通道超过60秒则通知过期 ----------------------------
                if (CloudEyeAPP.mPreOpenChannel != null && !CloudEyeAPP.mPreOpenChannelFlag) {
                    // Message 864 is sent on every pass after the 60-second window expires, not
                    // just once. This continues until mPreOpenChannelFlag is set or
                    // mPreOpenChannel becomes null.
                    if (System.currentTimeMillis() - mPreLastTime > 60000L) {
                        mMainActivityHandler.sendEmptyMessage(864);
                    }
                }


                //---------------处理待停止的预览----------------------
                String[] stopTemps = null;
                synchronized (CloudEyeAPP.mStopRealPlayList) {
                    if(CloudEyeAPP.mStopRealPlayList.size()>0){
                        // The entry is removed by value, so if the same string is queued twice,
                        // only one copy is removed per pass. Each pass stops at most one preview.
                        String stopTemp = CloudEyeAPP.mStopRealPlayList.getFirst();         // 4AIPlusEN getFirst() 返回第一个元素,但不移除
                        CloudEyeAPP.mStopRealPlayList.remove(stopTemp);
                        // Entries have the form "handle&channel&streamType". A malformed entry
                        // throws NumberFormatException or ArrayIndexOutOfBoundsException and ends
                        // this thread without setting its exit flag.
                        stopTemps = stopTemp.split("&");
                    }
                }

                if (stopTemps != null) {
                    boolean validFlag = false;
                    // The stop is issued only if the handle still belongs to a logged-in device. A
                    // handle from a device that has already logged out is skipped.
                    synchronized (CloudEyeAPP.mLoginMap) {
                        for (Map.Entry<String, DeviceLoginInfo> entry : CloudEyeAPP.mLoginMap.entrySet()) {
                            DeviceLoginInfo devLoginInfo = entry.getValue();
                            if (devLoginInfo != null && devLoginInfo.getHandle() == Long.parseLong(stopTemps[0])) {
                                validFlag = true;
                                break;
                            }
                        }
                    }

                    if (validFlag) {
                        stopRealPlay(Long.parseLong(stopTemps[0]), Integer.valueOf(stopTemps[1]), Integer.valueOf(stopTemps[2]));
                    }
                }


                //----------------查询请求超时并进行处理----------------
                ConcurrentHashMap<String, RequestParam> invalid_request_map = new ConcurrentHashMap<String, RequestParam>();

                // Expired entries are gathered first and removed in a second loop. Timeout
                // handling then runs after the lock is released, so the handler and reconnect
                // queue are never touched while other threads wait on mLock4RequestMap.
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String seqno_string = entry.getKey();
                    RequestParam requestParam = entry.getValue();

                    int curTime = requestParam.getTime();

                    // The counter advances by one per loop pass, and each pass sleeps about one
                    // second. A request is therefore dropped after roughly 46 passes. For example,
                    // a request added with time 0 reaches 46 on the 46th pass and is collected on
                    // the next one.
                    if (curTime > 45) {
                        invalid_request_map.put(seqno_string, requestParam);
                    } else {
                        // 4AIPlusEN 执行更新
                        requestParam.setTime(curTime + 1);

                        mRequestMap.replace(seqno_string, requestParam);
                    }
                }

                for (Map.Entry<String, RequestParam> entry : invalid_request_map.entrySet()) {
                    String seqno_string = entry.getKey();

                    mRequestMap.remove(seqno_string);
                }
                mLock4RequestMap.unlock();


                // 4AIPlusEN 发出超时通知
                for (Map.Entry<String, RequestParam> entry : invalid_request_map.entrySet()) {
                    String key = entry.getKey();
                    RequestParam requestParam = entry.getValue();

                    // The low 16 bits of the request opt select the request kind: 1 is a real-play
                    // request and 2 is a control request. Other values time out silently.
                    switch (requestParam.getOpt() & 0xFFFF)
                    {
                        case 1:
                        {
                            LogUtils.e(AppUtil.getTopStackInfo() + "RealPlay Request[" + requestParam.getChannel() + ":" + requestParam.getStreamType() +"]" + " Timeout");

                            // The high 16 bits of opt carry the real-play mode. Mode 2 marks a
                            // reconnect request, so its timeout queues another reconnect attempt
                            // instead of notifying the UI. This matches the 2 passed to
                            // startRealPlay in ReconnectThread, which makes reconnects retry until
                            // they succeed or the thread stops.
                            if (((requestParam.getOpt() >> 16) & 0xFFFF) == 2) {
                                Reconnect4RealPlayParam reconnect4RealPlayParam = new Reconnect4RealPlayParam();
                                reconnect4RealPlayParam.setChannel(requestParam.getChannel());
                                reconnect4RealPlayParam.setStreamType(requestParam.getStreamType());
                                reconnect4RealPlayParam.setAudioFlag(requestParam.getAudioFlag());
                                reconnect4RealPlayParam.setDevUid(requestParam.getUid());
                                reconnect4RealPlayParam.setSrceenModel(getResources().getConfiguration().orientation);

                                mLock4ReconnectRealPlay.lock();
                                mReconnect4RealPlayQueue.add(reconnect4RealPlayParam);
                                mLock4ReconnectRealPlay.unlock();
                            } else {
                                Message message = new Message();
                                message.what = 25;
                                mMainActivityHandler.sendMessage(message);
                            }
                            break;
                        }

                        case 2:
                        {
                            if (requestParam.getCtrlCmd() == 3) {

                            }

                            LogUtils.e(AppUtil.getTopStackInfo() + "CtrlRealPlay Request Timeout");

                            Message message = new Message();
                            message.what = 27;
                            // The control command is packed into the high 16 bits of arg1 and its
                            // parameter into the low 16 bits. For example, command 1 with
                            // parameter 5 gives 0x00010005. The parameter must fit in 16 bits or
                            // it will overwrite command bits.
                            message.arg1 = (requestParam.getCtrlCmd() << 16) | requestParam.getCtrlParam();
                            // The screen status goes in the high 16 bits of arg2, and the low half
                            // is left at zero.
                            message.arg2 = requestParam.getScreenStatus() << 16;

                            mMainActivityHandler.sendMessage(message);
                            break;
                        }

                        default:
                            break;
                    }
                }

                invalid_request_map.clear();

                try
                {
                    Thread.sleep(1000);
                }catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }

            // stopResponseThread busy-waits on this flag, so every exit path from the loop must
            // reach this line or the caller spins forever.
            mCheckResponseThreadExitFlag = true;
        }
    }


}
