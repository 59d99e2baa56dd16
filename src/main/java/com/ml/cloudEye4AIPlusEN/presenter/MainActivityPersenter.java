/*
 * Pairs CloudEye SDK responses with pending requests and keeps the channel selection behind the
 * split-screen video layout. putRequestMap files each request by sequence number and arms a 45
 * second timeout. ResponseThread polls CloudEyeAPI.GetResponse and queues each JSON string to
 * mResponesHandler, where disposeResponse removes the matching request, cancels its timeout and
 * sends a result Message to the view. A request that times out is removed instead and may ask the
 * view to reconnect. mChannelMap holds each channel's selection flag, and mNowShowVideoChannel is
 * rebuilt from it in channel order.
 */
package com.ml.cloudEye4AIPlusEN.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.activity.AboutActivity;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.ChannelInfo;
import com.ml.cloudEye4AIPlusEN.model.Reconnect4RealPlayParam;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.model.Responsev2Param;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.ErrorCallBackUtil;
import com.ml.cloudEye4AIPlusEN.utils.MainActivity2Utils;
import com.ml.cloudEye4AIPlusEN.utils.InternalMessageTypeUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class MainActivityPersenter extends BaseActivityPersenter {

    /**
     * Non-null only between startResponseThread and stopResponseThread, which is how a second
     * polling thread is avoided.
     */
    ResponseThread mResponseThread;
    /**
     * The run flag keeps the polling loop going, and the exit flag is set by the thread once its
     * loop ends, which stopResponseThread waits for; both are volatile because they are read and
     * written across threads.
     */
    private volatile boolean mResposeThreadFlag;
    private volatile boolean mResposeThreadExitFlag;

    String mCurDevName = "";
    String mCurDevUid = "";
    long mCurHandle = 0;

    private static final String TAG = "MainActivityPersenter";

    /**
     * 请求列表锁
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    /**
     * 请求及超时管理列表
     */
    HashMap<Integer, RequestParam> mRequestMap = new HashMap<Integer, RequestParam>();

    /**
     * 请求超时消息的 arg1,消息的 what 为请求的序号
     */
    private final static int SDKDOWNLOAD_TIMEOUT = 0x100;

    /**
     * 消息请求超时管理Handle
     */
    Handler mRequestHandler = new Handler() {
        // Timeout messages carry the sequence number in what, so disposeResponse can cancel one
        // with removeMessages(seqno); only arg1 equal to SDKDOWNLOAD_TIMEOUT is acted on.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case SDKDOWNLOAD_TIMEOUT:
                    mLock4RequestMap.lock();
                    // Once the entry is removed here, a late response finds nothing and is
                    // ignored; likewise a timeout finds null after a response, so each request is
                    // handled at most once.
                    RequestParam requestparam = mRequestMap.remove(msg.what);
                    mLock4RequestMap.unlock();
                    requestTimeoutDispose(requestparam);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Built with the no-argument Handler constructor, so parsing runs on the looper of the thread
     * that creates the presenter rather than on the polling thread.
     */
    Handler mResponesHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 消息处理
                case InternalMessageTypeUtil.SEND_GET_NATIVE_RESPONSE:
                    disposeResponse((String) msg.obj);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Returned by getMainActivityHandler. Message 29 carries a download progress Integer in obj,
     * drawn against a maximum of 100.
     */
    Handler mMainActivityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 下载进度更新
                case 29:
                    int progress = (int) msg.obj;
                    // The notification is refreshed only when progress rises, but the last value
                    // is stored either way: with mPreProgress at 40, a 35 updates nothing and
                    // stores 35, and a following 38 is then shown.
                    if (progress > AboutActivity.mPreProgress) {
                        AboutActivity.mBuilder.setProgress(100, progress, false);
                        AboutActivity.mNotification = AboutActivity.mBuilder.build();
                        AboutActivity.mNotificationManager.notify(0, AboutActivity.mNotification);
                    }
                    AboutActivity.mPreProgress = (int) msg.obj;
                    break;
            }
        }
    };

    /**
     * 获取当前订阅用户返回的数据
     *
     * @param response_string
     */
    private void disposeResponse(String response_string) {
        if (TextUtils.isEmpty(response_string)) return;
        Gson gson = new Gson();
        Responsev2Param response = gson.fromJson(response_string, Responsev2Param.class);

        //获取seqno
        int seqno = response.getHeader().getSeqNo();
        int result = response.getHeader().getResult();
        int cmd = response.getHeader().getCmd();

        mLock4RequestMap.lock();
        RequestParam requestParam = mRequestMap.get(seqno);
        // Responses without a pending request, for example ones already timed out or cleared, are
        // dropped here.
        if (null == requestParam) {
            mLock4RequestMap.unlock();
            return;
        }

        mRequestMap.remove(seqno);
        // Cancels the timeout that putRequestMap queued with what equal to this seqno.
        mRequestHandler.removeMessages(seqno);
        mLock4RequestMap.unlock();

        // The low 16 bits of opt select the request kind, and the high 16 bits hold a flag read
        // only on timeout. Kinds 1 and 2 forward result in arg1 together with the RequestParam;
        // the other kinds require result 0 and the expected cmd, then send either the raw JSON or
        // a bare status code.
        switch (requestParam.getOpt() & 0xFFFF) {
            case 1:
                // 实时预览请求结果
                MessageToView(Message.obtain(null, 1, result, 0, requestParam));
                break;
            case 2:
                // 停止实时预览请求结果
                MessageToView(Message.obtain(null, 2, result, 0, requestParam));
                break;
            case 21:
                LogUtils.i("OnGetColorRes Result[" + result + ":" + cmd + "]===rr==" + response_string);
                if (result == 0 && cmd == 0xA013) {
                    MessageToView(Message.obtain(null, 21, 0, 0, response_string));
                }
                break;
            case 22:
                LogUtils.i("OnSetColorRes Result[" + result + ":" + cmd + "]===rr==" + response_string);
                if (result == 0 && cmd == 0xA013) {
                    Message message = new Message();
                    message.what = 802;
                    MessageToView(message);
                }
                break;

            case 36:  //获取补光灯开关状态
                LogUtils.i("OnLightRes Result[" + result + ":" + cmd + "]===rr==" + response_string);
                // Kinds 36 and 39 both send 1285 on failure, so a failure alone does not tell the
                // view which of them failed.
                if (result == 0 && cmd == 0xA019) {
                    MessageToView(Message.obtain(null, 36, 0, 0, response_string));
                } else {
                    Message message = new Message();
                    message.what = 1285;
                    MessageToView(message);
                }
                break;
            case 37://设置补光灯状态
                LogUtils.i("OnSetlight Result[" + result + ":" + cmd + "]===rr==" + response_string);
                // Success and failure are sent as 1283 and 1284 with no payload.
                if (result == 0 && cmd == 0xA019) {
                    Message message = new Message();
                    message.what = 1283;
                    MessageToView(message);
                } else {
                    Message message = new Message();
                    message.what = 1284;
                    MessageToView(message);
                }
                break;
            case 39:  //获取补光灯开关状态
                LogUtils.i("OnLightRes2 Result[" + result + ":" + cmd + "]===rr==" + response_string);
                if (result == 0 && cmd == 0xA019) {
                    MessageToView(Message.obtain(null, 39, 0, 0, response_string));
                } else {
                    Message message = new Message();
                    message.what = 1285;
                    MessageToView(message);
                }
                break;
            default:
                break;
        }
    }

    public Handler getMainActivityHandler() {
        return mMainActivityHandler;
    }


    /**
     * 对超时的请求进行相应的处理
     *
     * @param requestparam 请求对象
     */
    private void requestTimeoutDispose(RequestParam requestparam) {
        if (null == requestparam)
            return;

        switch (requestparam.getOpt() & 0xFFFF) {
            case 1:
                // 实时预览请求超时,需要时发起重连
                LogUtils.e(AppUtil.getTopStackInfo() + "RealPlay Request[" +
                        requestparam.getChannel() + ":" + requestparam.getStreamType() + "] Timeout");
                // Reconnects only when the high half of opt is 2: opt 0x20001 gives kind 1 with
                // flag 2 and sends message 25, while opt 0x00001 only logs the timeout.
                if (((requestparam.getOpt() >> 16) & 0xFFFF) == 2) {
                    Reconnect4RealPlayParam reconnect4RealPlayParam = new Reconnect4RealPlayParam();
                    reconnect4RealPlayParam.setChannel(requestparam.getChannel());
                    reconnect4RealPlayParam.setStreamType(requestparam.getStreamType());
                    reconnect4RealPlayParam.setAudioFlag(requestparam.getAudioFlag());
                    reconnect4RealPlayParam.setDevUid(requestparam.getUid());
                    MessageToView(Message.obtain(null, 25, reconnect4RealPlayParam));
                }
                break;

            default:
                break;
        }
    }


    /**
     * 清空所有订阅
     */
    public void clearRequest() {
        // Dropping every queued timeout and pending entry means responses still in flight find no
        // entry and are ignored.
        mRequestHandler.removeCallbacksAndMessages(null);
        mRequestMap.clear();
    }

    public String getCurDevName() {
        return mCurDevName;
    }

    public void setCurDevName(String mCurDevName) {
        this.mCurDevName = mCurDevName;
    }

    public String getCurDevUid() {
        return mCurDevUid;
    }

    public void setCurDevUid(String mCurDevUid) {
        // The UID is also written to the application-wide CloudEyeAPP.mDevCurUid.
        CloudEyeAPP.mDevCurUid = mCurDevUid;
        this.mCurDevUid = mCurDevUid;
    }

    public long getCurHandle() {

        // Looked up from CloudEyeAPP by the current UID on every call rather than read from
        // mCurHandle.
        return CloudEyeAPP.getUserId(getCurDevUid());
    }

    public void setCurHandle(long mCurHandle) {
        this.mCurHandle = CloudEyeAPP.getUserId(getCurDevUid());
    }

    /**
     * 添加对一个消息的订阅
     *
     * @param seqno
     * @param requestParam
     */
    public void putRequestMap(int seqno, RequestParam requestParam) {
        if (null != requestParam) {

            mLock4RequestMap.lock();
            mRequestMap.put(seqno, requestParam);
            mLock4RequestMap.unlock();
            // Each registration arms its own 45000 ms timeout. Registering the same seqno twice
            // replaces the entry but leaves two timeout messages queued; the first one to fire
            // removes the entry and the second then finds nothing.
            int resoponse_cnt = 45 * 1000;
            mRequestHandler.sendMessageDelayed(Message.obtain(null, seqno, SDKDOWNLOAD_TIMEOUT, 0), resoponse_cnt);
        }
    }

    /**
     * 启动response 的监听线程
     */
    public void startResponseThread() {
        if (mResponseThread == null) {
            // The flags are reset before the thread starts so that its loop sees the run flag
            // already set.
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            new Thread(mResponseThread).start();
        }
    }

    /**
     * 停止response的监听线程
     */
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        // Blocks the caller, checking every 40 ms, until ResponseThread sees the cleared run flag
        // and sets the exit flag.
        while (!mResposeThreadExitFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mResposeThreadFlag = false;
        mResposeThreadExitFlag = true;
        // Clearing the reference lets the next startResponseThread create a fresh thread.
        mResponseThread = null;

        // Pending requests and their timeouts are discarded after polling has stopped, so nothing
        // answered or timed out later reaches the view.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();

        mRequestHandler.removeCallbacksAndMessages(null);
        LogUtils.i("stopResponseThread end");
    }


    /**
     * 获取云眼返回数据的线程
     */
    public class ResponseThread implements Runnable {
        @Override
        public void run() {

            while (mResposeThreadFlag) {

                // Each pass asks the SDK for one response; null or empty strings are skipped, and
                // non-empty ones are queued to mResponesHandler so that parsing happens off this
                // thread.
                String response_string = CloudEyeAPI.GetResponse(40);

                if (response_string != null && !TextUtils.isEmpty(response_string)) {
                    mResponesHandler.sendMessage(Message.obtain(null, InternalMessageTypeUtil.SEND_GET_NATIVE_RESPONSE, response_string));
                }
            }
            //对response处理的循环已结束
            mResposeThreadExitFlag = true;
        }
    }

    /**
     * 通道映射
     */
    private LinkedHashMap<Integer, ChannelInfo> mChannelMap = new LinkedHashMap<>();

    /**
     * 当前选择的区域
     */
    private int[] mNowSelectVideoIndex = {1, 1};
    /**
     * 当前显示的通道
     */
    private List<ChannelInfo> mNowShowVideoChannel = new ArrayList<ChannelInfo>(16);
    /**
     * setmNowShowVideoNumModel mirrors this into CloudEyeAPP.mSplitScreenNum, which
     * initSplitScreenNum reads back in onCreat.
     */
    private SpliScreen mNowShowVideoNumModel = SpliScreen.ONE_SCREEN;


    /**
     * 清除列表
     */
    public void clearChannelInfoList() {
        if (null != getmChannelMap()) {
            getmChannelMap().clear();
        }
    }

    /**
     * 通道映射信息初始化
     *
     * @param chanNum
     * @param selectedCount
     */
    public void initChannelInfo(int chanNum, int selectedCount) {
        if (null != getmChannelMap()) {
            getmChannelMap().clear();
        } else {
            mChannelMap = new LinkedHashMap<>();
        }

        // Channels are numbered from 1 and inserted in order, so iteration runs 1 to chanNum. With
        // chanNum 8 and selectedCount 4, channels 1 to 4 are selected; chanNum 0 leaves the map
        // empty.
        for (int j = 0; j < chanNum; j++) {
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.setChannel(j + 1);
            if (j < selectedCount) {
                channelInfo.setSelect(true);
            } else {
                channelInfo.setSelect(false);
            }
            mChannelMap.put(j + 1, channelInfo);
        }
    }

    /**
     * 通道映射信息初始化
     *
     * @param chanNum
     */
    public void initChannelInfo(int chanNum) {
        if (null != getmChannelMap()) {
            getmChannelMap().clear();
        } else {
            mChannelMap = new LinkedHashMap<>();
        }

        for (int j = 0; j < chanNum; j++) {
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.setChannel(j + 1);
            channelInfo.setSelect(false);
            mChannelMap.put(j + 1, channelInfo);
        }
    }

    /**
     * 通道信息刷新
     * @param chanNum
     * @param i
     */
    public void initRefashChannelInfo(int chanNum, int i) {
        // Rebuilds only when the channel count changes and keeps the selection of channels that
        // still exist: going from 128 channels with 3 and 100 selected to 16 channels leaves only
        // channel 3 selected.
        if (chanNum != mChannelMap.size()) {
            HashMap<Integer, ChannelInfo> ChannelInfoHashMap = new HashMap<>();
            if (null != mChannelMap) {
                for (Map.Entry<Integer, ChannelInfo> map : mChannelMap.entrySet()) {
                    if (map.getValue().isSelect()) {
                        ChannelInfoHashMap.put(map.getKey(), map.getValue());
                    }
                }
            }
            initChannelInfo(chanNum);
            if (ChannelInfoHashMap.size() > 0) {
                for (Map.Entry<Integer, ChannelInfo> map : ChannelInfoHashMap.entrySet()) {
                    ChannelInfo channelInfo = mChannelMap.get(map.getKey());
                    if (null != channelInfo) {
                        channelInfo.setSelect(true);
                    }
                }
            }
        }
    }

    /**
     * 重置list
     */
    public void setSelectFalseChannelInfo() {
        if (null != getmChannelMap()) {
            for (Map.Entry<Integer, ChannelInfo> map : mChannelMap.entrySet()) {
                map.getValue().setSelect(false);
            }
        }
    }

    public LinkedHashMap<Integer, ChannelInfo> getmChannelMap() {
        return mChannelMap;
    }

    public SpliScreen getmNowShowVideoNumModel() {
        return mNowShowVideoNumModel;
    }

    public void setmNowShowVideoNumModel(SpliScreen mNowShowVideoNum) {
        this.mNowShowVideoNumModel = mNowShowVideoNum;
        CloudEyeAPP.mSplitScreenNum = MainActivity2Utils.enumSpliScreenToRanksInt(mNowShowVideoNum);
    }

    public List<ChannelInfo> getmNowShowVideoChannel() {
        return mNowShowVideoChannel;
    }

    /**
     * 更新当前显示通道
     *
     * @return
     */
    public List<ChannelInfo> upDataNowShowVideoChannel() {
        // The list is rebuilt in place, so holders of the list from getmNowShowVideoChannel see
        // the change; order follows channel number because mChannelMap keeps insertion order.
        mNowShowVideoChannel.clear();
        Iterator<Map.Entry<Integer, ChannelInfo>> iterator = mChannelMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ChannelInfo> entry = iterator.next();
            ChannelInfo info = entry.getValue();
            if (info.isSelect()) {
                mNowShowVideoChannel.add(info);
            }
        }
        return mNowShowVideoChannel;
    }

    /**
     * 选择的视频索引
     *
     * @return
     */
    public int[] getNowSelectVideoIndex() {
        return mNowSelectVideoIndex;
    }

    /**
     * 设置 选择的视频索引
     *
     * @param mNowSelectVideoIndex
     */
    public void setNowSelectVideoIndex(int[] mNowSelectVideoIndex) {
        // The old and new first entries are compared before the new array is stored, so the shown
        // set can be adjusted while the old index is still known.
        resetChannelIsShow(this.mNowSelectVideoIndex[0], mNowSelectVideoIndex[0]);
        this.mNowSelectVideoIndex = mNowSelectVideoIndex;

    }

    /**
     * 设置 选择的视频通道
     *
     * @param channel
     */
    public void setNowSelectVideoIndex(int channel) {
        // Writes into the stored array itself and leaves the shown channels unchanged.
        this.mNowSelectVideoIndex[0] = channel;
    }

    /**
     * 更改当前通道列表状态
     *
     * @param mOldSelectVideoIndex
     * @param mNewSelectVideoIndex
     */
    private void resetChannelIsShow(int mOldSelectVideoIndex, int mNewSelectVideoIndex) {
        try {
            boolean oldIsShow = false;
            boolean newIsShow = false;
            for (ChannelInfo info : mNowShowVideoChannel) {
                if (info.getChannel() == mOldSelectVideoIndex) {
                    oldIsShow = true;
                }
                if (info.getChannel() == mNewSelectVideoIndex) {
                    newIsShow = true;
                }
            }
            // Indices of 1024 or more are never selected or deselected here; only a move from such
            // an index to a lower one selects the new channel, and only if it is not already
            // shown.
            if (mOldSelectVideoIndex >= 1024 || mNewSelectVideoIndex >= 1024) {
                if (mOldSelectVideoIndex >= 1024 && mNewSelectVideoIndex < 1024) {
                    if (!newIsShow) {
                        ChannelInfo channelInfo = mChannelMap.get(mNewSelectVideoIndex);
                        if (null != channelInfo) {
                            channelInfo.setSelect(true);
                        }
                        upDataNowShowVideoChannel();
                    }
                }
            } else {
                // For two ordinary indices the selection moves only when the old channel is shown
                // and the new one is not: with channels 1 to 4 shown, moving from 2 to 7 deselects
                // 2, selects 7 and yields 1, 3, 4, 7.
                if (oldIsShow && !newIsShow) {
                    ChannelInfo channelInfo = mChannelMap.get(mOldSelectVideoIndex);
                    if (null != channelInfo) {
                        channelInfo.setSelect(false);
                    }
                    ChannelInfo channelInfo1 = mChannelMap.get(mNewSelectVideoIndex);
                    if (null != channelInfo1) {
                        channelInfo1.setSelect(true);
                    }
                    upDataNowShowVideoChannel();
                }
            }
        } catch (Exception e) {
            // Any exception is reported through ErrorCallBackUtil instead of reaching the caller.
            ErrorCallBackUtil.CallBackError("MainActivityPersenter:resetChannelIsShow Exception ::" + e.getMessage());
        }
    }

    @Override
    public void onCreat() {
        // Starts with 128 unselected channels, and the layout is taken from the stored split
        // count.
        initChannelInfo(128);
        initSplitScreenNum();
    }

    /**
     * 初始化分屏数量
     */
    private void initSplitScreenNum() {
        int num = CloudEyeAPP.mSplitScreenNum;
        // Stored counts 1, 3 and 4 map to one, nine and sixteen panes; any other value, including
        // 2, falls back to four panes.
        if (num == 1) {
            mNowShowVideoNumModel = SpliScreen.ONE_SCREEN;
        } else if (num == 3) {
            mNowShowVideoNumModel = SpliScreen.NINE_SCREEN;
        } else if (num == 4) {
            mNowShowVideoNumModel = SpliScreen.SIXTEEN_SCREEN;
        } else {
            mNowShowVideoNumModel = SpliScreen.FOUR_SCREEN;
        }
    }

    @Override
    public void onResume() {
        startResponseThread();
    }

    @Override
    public void onPause() {
        // Stopping waits for the polling thread to finish before pending requests are cleared.
        stopResponseThread();
        clearRequest();
    }

    @Override
    public void onDestory() {
        clearRequest();
    }

    /**
     * 分屏模式
     */
    public enum SpliScreen {
        ONE_SCREEN,     //全屏
        FOUR_SCREEN,    //四分屏
        NINE_SCREEN,    //九分屏
        SIXTEEN_SCREEN  //16分屏
    }
}
