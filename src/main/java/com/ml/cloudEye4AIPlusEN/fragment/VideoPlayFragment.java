/*
 * Drives the live-video screen: a fragment that owns sixteen VideoViewLayout windows, lays them
 * out as a square grid, binds device channels to windows, and opens, closes and controls their
 * streams through CloudEyeAPI. mVideoLayoutList holds the windows by play number, mVideoLayoutMap
 * maps each open channel to its window, and mCurVideoViewLayout is the selected window. Most
 * methods keep these three, the activity's channel-list select flags and the CloudEyeAPP globals
 * in step. Requests go out as Gson JSON; successes are recorded in the activity's request map by
 * sequence number, and failures are queued on the presenter for retry.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.ChannelInfo;
import com.ml.cloudEye4AIPlusEN.model.CtrlRealPlayParam;
import com.ml.cloudEye4AIPlusEN.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.RealPlayPacket;
import com.ml.cloudEye4AIPlusEN.model.RealPlayParam;
import com.ml.cloudEye4AIPlusEN.model.Reconnect4RealPlayParam;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.model.TalkParam;
import com.ml.cloudEye4AIPlusEN.model.Uid4Time;
import com.ml.cloudEye4AIPlusEN.model.WindowParam;
import com.ml.cloudEye4AIPlusEN.presenter.MainActivityPersenter;
import com.ml.cloudEye4AIPlusEN.presenter.VideoPlayFragmentPersenter;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.AudioPlayUtil;
import com.ml.cloudEye4AIPlusEN.utils.AudioRecordUtil;
import com.ml.cloudEye4AIPlusEN.utils.ConstUtil;
import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;
import com.ml.cloudEye4AIPlusEN.utils.InternalMessageTypeUtil;
import com.ml.cloudEye4AIPlusEN.utils.MainActivity2Utils;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;
import com.ml.cloudEye4AIPlusEN.utils.SharedPreferencesUtil;
import com.ml.cloudEye4AIPlusEN.views.VideoViewLayout;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 功能 视频主界面
 */

public class VideoPlayFragment extends BasePresenterFragment<VideoPlayFragmentPersenter> {
    public static final String TAG = "VideoPlayFragment";
    /**
     * Inflated root of the fragment. Its measured size is the full size used when zoomInSingle
     * enlarges a window and the reference size for scaleVideoView's steps and limits.
     */
    private View rootView;
    /**
     * Container that initScreen adds all sixteen windows to. Windows are positioned inside it by
     * their top and left margins, which is how every layout method here places cells.
     */
    private RelativeLayout mVideoLayout;
    /**
     * Selected window, drawn with the red background. It is set through setCurVideoViewLayout, the
     * showScreen variants, page turns, onSignScreen and the from* entry paths, and stays null
     * until one of them picks a window.
     */
    VideoViewLayout mCurVideoViewLayout;
    //是否双击了单画面
    boolean isDoubleClickSingleView = false;
    /**
     * Resource ids given to the windows in play-number order. initScreen indexes this array from 0
     * to 15, so it must keep exactly sixteen entries.
     */
    int[] mIds = {
        R.id.surfaceview1,
        R.id.surfaceview2,
        R.id.surfaceview3,
        R.id.surfaceview4,
        R.id.surfaceview5,
        R.id.surfaceview6,
        R.id.surfaceview7,
        R.id.surfaceview8,
        R.id.surfaceview9,
        R.id.surfaceview10,
        R.id.surfaceview11,
        R.id.surfaceview12,
        R.id.surfaceview13,
        R.id.surfaceview14,
        R.id.surfaceview15,
        R.id.surfaceview16};

    /**
     * Handler bound to the looper of the thread that builds the fragment. It runs stop requests
     * that arrive off the main thread and the one-second delayed restarts after a page turn.
     */
    public Handler mReStopRealHandler = new Handler();
    /**
     * Last smart-rule and smart-result switches received in handleMessage. The overlay is hidden
     * and control command 10 is sent only when both are false, so each message case also checks
     * the other flag.
     */
    boolean mSmartRuleFlag = false;
    boolean mSmartReSultFlag = false;
    /**
     * Maps an open channel to its window. Entries are added through putVideoLayoutMap and once
     * directly in onSignScreen, and the close paths remove them. StreamDataCallBack looks up every
     * packet here while UI paths add, remove and iterate, so a concurrent map is used.
     */
    public Map<Integer, VideoViewLayout> mVideoLayoutMap = new ConcurrentHashMap<>(16);
    /**
     * All sixteen windows, with list index equal to play number. Only initScreen adds to it, so
     * loops and direct indexes up to 15 stay in range after the first call.
     */
    private List<VideoViewLayout> mVideoLayoutList = new ArrayList<>(16);
    long mCurTime = 0L;

    /**
     * True while one window is enlarged by double-click. Layout, paging, zooming and stream
     * filtering all branch on this value.
     */
    public boolean getDoubleClickSingleView() {
        return isDoubleClickSingleView;
    }

    /**
     * 设置是否是双击放大的模式
     *
     * @param isDoubleClickSingleView
     */
    public void setDoubleClickSingleView(boolean isDoubleClickSingleView) {
        this.isDoubleClickSingleView = isDoubleClickSingleView;

        LinkedHashMap<Integer, ChannelInfo> channels = ((MainActivity2) mActivity).getChannelList();
        VideoViewLayout videoViewLayout = getCurVideoViewLayout();

        if (isDoubleClickSingleView) {
            for (Integer key : mVideoLayoutMap.keySet()) {
                // key is an Integer and getChannel returns an int, so key is unboxed and the two
                // are compared by value.
                if ((videoViewLayout != null) && (key != videoViewLayout.getChannel())) {
                    ChannelInfo channelInfoTmp = channels.get(key);
                    if (channelInfoTmp != null) {
                        channelInfoTmp.setSelect(false);
                    }
                }
            }
        } else {
            for (Integer key : mVideoLayoutMap.keySet()) {
                if ((videoViewLayout != null) && (key != videoViewLayout.getChannel())) {
                    ChannelInfo channelInfoTmp = channels.get(key);
                    if (channelInfoTmp != null) {
                        channelInfoTmp.setSelect(true);
                    }
                }
            }
        }
        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
    }

    /**
     * Handles a queued stop retry. The string has the handle&channel&streamType form that
     * stopRealPlay builds for addStopFail; for example "7&3&2" means handle 7, channel 3 and
     * stream type 2. The parts are parsed as numbers without a check, so they must be numeric.
     */
    private void disposeReStopReal(String reStopRealStr) {
        //uid&channel&streamtype
        if (!TextUtils.isEmpty(reStopRealStr)) {
            String[] ssArr = reStopRealStr.split("&");
            // Any other part count is ignored. String.split never returns null, so only the length
            // test matters.
            if (ssArr != null && ssArr.length == 3) {
                VideoViewLayout videoViewLayout = mVideoLayoutMap.get(Integer.valueOf(ssArr[1]));
                if (videoViewLayout != null) {
                    // If the same channel is showing again under the current handle with the same
                    // stream type, that stream is wanted now. The stale stop is dropped so the
                    // live video is not cut.
                    if ((ssArr[0].equals("" + ((MainActivity2) mActivity).getCurHandle()))
                        && (ssArr[2].equals("" + videoViewLayout.getStreamType()))) {
                        return;
                    }
                }

                //买可能是视频1关闭成功了，但是视频2关闭确失败了
                boolean bReStop = false;
                // mLoginMap is locked on itself before every access in this class. The stop is
                // retried only while some logged-in device still owns that handle; a handle that
                // was reset to 0 or removed is not stopped again.
                synchronized (CloudEyeAPP.mLoginMap) {
                    for (Map.Entry<String, DeviceLoginInfo> entry : CloudEyeAPP.mLoginMap.entrySet()) {
                        DeviceLoginInfo info = entry.getValue();
                        //匹配哪一个uid
                        if ((info != null) && (info.getHandle() == Long.parseLong(ssArr[0]))) {
                            //找到了
                            bReStop = true;
                            break;
                        }
                    }
                }
                if (bReStop) {
                    // Retries with bRe set to true, so another failure queues the same string
                    // again through addStopFail.
                    stopRealPlay(Long.parseLong(ssArr[0]), Integer.valueOf(ssArr[1]), Integer.valueOf(ssArr[2]), true);
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy, so callers see and change the same windows.
     */
    public List<VideoViewLayout> getVideoLayoutList() {
        return this.mVideoLayoutList;
    }

    /**
     * Null is ignored, so this method never clears the selection. The activity receives {channel,
     * playNo}; for example, window 2 showing channel 5 sends {5, 2}.
     */
    public void setCurVideoViewLayout(VideoViewLayout mCurVideoViewLayout) {
        if (mCurVideoViewLayout != null) {
            // 设置当前显示的视频
            this.mCurVideoViewLayout = mCurVideoViewLayout;
            int data[] = new int[2];
            data[0] = mCurVideoViewLayout.getChannel();
            data[1] = mCurVideoViewLayout.getPlayNo();
            ((MainActivity2) mActivity).setNowSelectVideoIndex(data);
        }
    }

    /**
     * Delegates to the presenter's reconnect worker and does nothing before the presenter exists.
     * stopReconnectThread below is its counterpart.
     */
    public void startReconnectThread() {
        LogUtils.i("startReconnectThread begin");
        if (mPersenter != null) {
            mPersenter.startReconnectThread();
        }
        LogUtils.i("startReconnectThread end");
    }

    public void stopReconnectThread() {
        LogUtils.i("stopReconnectThread begin");
        if (mPersenter != null) {
            mPersenter.stopReconnectThread();
        }
        LogUtils.i("stopReconnectThread end");
    }

    @Override
    public VideoPlayFragmentPersenter creatPersenter() {
        return new VideoPlayFragmentPersenter();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Dispatches internal UI messages. A detached fragment returns true, so the message counts as
     * handled without touching views. Otherwise the result is false, except when a reconnection
     * restart could not be sent.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (!isAdded()) {
            return true;
        }

        boolean ret = false;
        long lUserID;
        switch (msg.what) {
            // arg1 and arg2 are the old and new grid side lengths. Enlarged mode is left first, so
            // resetSpliScreen lays out a normal grid.
            case InternalMessageTypeUtil.NOW_SHOW_VIDEO_NUMMODEL_CHANGE:
                setDoubleClickSingleView(false);
                resetSpliScreen(msg.arg1, msg.arg2);
                // 设置工具列表可用性
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.CLEAR_SCALE_DATA));
                break;
            // arg1 is the channel to open in the selected window.
            case InternalMessageTypeUtil.NOW_SHOW_VIDEO_SELECT_CHANGE_FROM_GRID:
                resetSelectVideoFromGrid(msg.arg1);
                //设置工具列表可用性
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.CLEAR_SCALE_DATA));
                break;
            case InternalMessageTypeUtil.PREVIEW_THE_RECONNECTION:
                // True only when the restart request could not be sent.
                ret = previewTheReconnection((com.ml.cloudEye4AIPlusEN.model.Reconnect4RealPlayParam) msg.obj);
                break;
            case InternalMessageTypeUtil.TAUTOLOGY_STOPREALPLAY:
                // obj is the handle&channel&streamType retry string.
                disposeReStopReal((String) msg.obj);
                break;
            case InternalMessageTypeUtil.NOW_SHOW_VIDEO_SELECT_CHANGE_FROM_CLICK:
                // arg1 is a window's play number, not a channel.
                resetSelectVideoFromPlayNo(msg.arg1);
                //设置工具列表可用性
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.CLEAR_SCALE_DATA));
                break;
            case InternalMessageTypeUtil.SHOW_SMART_RULE:
                // mCurVideoViewLayout must be non-null when either smart message arrives.
                mSmartRuleFlag = (boolean) msg.obj;
                mCurVideoViewLayout.setSmartRuleFlag(mSmartRuleFlag);
                if (!mSmartRuleFlag) {
                    mCurVideoViewLayout.clearSmartView();
                }
                // The handle is looked up from the current device uid through CloudEyeAPP rather
                // than taken from the activity's stored handle.
                lUserID = CloudEyeAPP.getUserId(((MainActivity2) mActivity).getCurDevUid());

                if (mSmartRuleFlag) {
                    mCurVideoViewLayout.setSmartViewVisible(View.VISIBLE);
                     ctrlRealPlay(lUserID, mCurVideoViewLayout.getChannel(), mCurVideoViewLayout.getStreamType(), 9, 3);
                }

                if (!mSmartRuleFlag && !mSmartReSultFlag) {
                    mCurVideoViewLayout.setSmartViewVisible(View.GONE);
                     ctrlRealPlay(lUserID, mCurVideoViewLayout.getChannel(), mCurVideoViewLayout.getStreamType(), 10, 3);
                }
                break;
            case InternalMessageTypeUtil.SHOW_SMART_RESULT:
                // Mirrors the rule case. Command 10 goes out only when the rule switch is also
                // off, so turning off one of two active overlays leaves the stream option on.
                mSmartReSultFlag = (boolean) msg.obj;
                mCurVideoViewLayout.setSmartReSultFlag(mSmartReSultFlag);
                if (!mSmartReSultFlag) {
                    mCurVideoViewLayout.clearSmartView();
                }
                lUserID = CloudEyeAPP.getUserId(((MainActivity2) mActivity).getCurDevUid());

                if (mSmartReSultFlag) {
                    mCurVideoViewLayout.setSmartViewVisible(View.VISIBLE);
                     ctrlRealPlay(lUserID, mCurVideoViewLayout.getChannel(), mCurVideoViewLayout.getStreamType(), 9, 3);
                }

                if (!mSmartRuleFlag && !mSmartReSultFlag) {
                    mCurVideoViewLayout.setSmartViewVisible(View.GONE);
                     ctrlRealPlay(lUserID, mCurVideoViewLayout.getChannel(), mCurVideoViewLayout.getStreamType(), 10, 3);
                }
                break;
            case InternalMessageTypeUtil.NOW_SHOW_VIDEO_ZOOM_IN_SINGLE:
                // arg1 is the play number of the double-clicked window.
                zoomInSingle(msg.arg1);
                break;
        }
        return ret;
    }

    /**
     * Reopens a stream that was queued for reconnection. It acts only when the queued device is
     * the current one, has a non-zero handle and still has a window mapped for the channel.
     * Entries for other devices fall through and return false.
     */
    private boolean previewTheReconnection(com.ml.cloudEye4AIPlusEN.model.Reconnect4RealPlayParam info) {
        long lUserID = CloudEyeAPP.getUserId(info.getDevUid());
        LogUtils.i(info.getDevUid() + "=hUserId==" + lUserID + ":reopen preview now[" + info.getChannel() + ":" + info.getStreamType() + "]");
        long id = CloudEyeAPP.getUserId(((MainActivity2) mActivity).getCurDevUid());
        if ((lUserID == id) && (lUserID != 0)) {
            VideoViewLayout video = mVideoLayoutMap.get(info.getChannel());
            if (video != null) {
                // While one window is enlarged, only its channel is reopened, because the other
                // windows are hidden.
                if (getDoubleClickSingleView()) {
                    if (info.getChannel() != mCurVideoViewLayout.getChannel()) {
                        return false;
                    }
                }
                //先停止再重新开启
                stopRealPlay(lUserID, info.getChannel(), info.getStreamType());
                // The stop is sent first, then the stream is reopened with opt 2. startRealPlay
                // packs opt into the request record as (2 << 16) | 1 = 131073, compared with 65537
                // for a user open.
                boolean bsucc = startRealPlay(lUserID, info.getChannel(), info.getStreamType(), 2, info.getAudioFlag(), info.getDevUid());
                if (!bsucc) {
                    return true;
                } else {
                    if (info.getAudioFlag()) {
                        // After a successful reopen, audio is switched back on with control
                        // command 1 and parameter 0.
                        ctrlRealPlay(lUserID, info.getChannel(), info.getStreamType(), 1, 0);
                    }
                }
            }
        }
        return false;
    }

    /**
     * 双击选中的画面，在单画面放大和多画面显示之间切换
     *
     * @param nowClickVideoNO
     */
    private void zoomInSingle(int nowClickVideoNO) {
        // Toggles between the enlarged single view and the grid. The switch is read on the
        // activity's current device, and the previous grid side is kept in
        // CloudEyeAPP.mPreSplitScreenNum while a window is enlarged.
        LogUtils.e("zoomInSingle====" + nowClickVideoNO);
        DeviceRecord devRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(((MainActivity2) mActivity).getCurDevUid());
        if (devRecord != null) {
            // A single-channel device cannot toggle and only shows a toast.
            if (devRecord.getChanNum() == 1) {
                AppUtil.showToast(getString(R.string.dev_channum_is_one_cannot_switch));
            } else {
                // Only a double-click on the already selected window toggles. A double-click on
                // any other window does nothing here.
                if ((mCurVideoViewLayout != null) && (mCurVideoViewLayout.getPlayNo() == nowClickVideoNO)) {
                    int iNumber;
                    if (getDoubleClickSingleView()) {
                        // 恢复多画面显示
                        CloudEyeAPP.mSplitScreenNum = CloudEyeAPP.mPreSplitScreenNum;
                        // The saved side is used once and then reset to 1.
                        CloudEyeAPP.mPreSplitScreenNum = 1;
                        iNumber = CloudEyeAPP.mSplitScreenNum;
                        // The flag is cleared before layout, so the hidden channels are marked
                        // selected in the list again first.
                        setDoubleClickSingleView(!getDoubleClickSingleView());

                        int width = 0;
                        int height = 0;
                        // Portrait cells share 5/12 of the screen height. For example, 1080x1920
                        // portrait with side 2 gives 540 x 400 (5*1920/24). Landscape splits the
                        // full height, so 1920x1080 with side 2 gives 960 x 540.
                        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            width = ScreenUtil.getSrceenWidth(mActivity) / iNumber;
                            height = 5 * ScreenUtil.getSrceenHeight(mActivity) / (iNumber * 12);
                        } else {
                            width = ScreenUtil.getSrceenWidth(mActivity) / iNumber;
                            height = ScreenUtil.getSrceenHeight(mActivity) / iNumber;
                        }
                        // 设置各个VideoViewLayout位置
                        for (int i = 0; i < iNumber; i++) {
                            for (int j = 0; j < iNumber; j++) {
                                // Row-major index: row i, column j is window i*side + j. For
                                // example, with side 3, row 1 and column 2 is window 5, placed at
                                // margins (2w, h).
                                VideoViewLayout view1 = mVideoLayoutList.get(i * iNumber + j);
                                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view1.getLayoutParams();
                                param.setMargins(j * width, i * height, 0, 0);
                                param.width = width;
                                param.height = height;
                                view1.setLayoutParams(param);
                                view1.setViewVisibility(View.VISIBLE);
                                // Smart overlays are cleared and hidden in the grid. zoomInSingle
                                // shows them only for the enlarged window.
                                view1.clearSmartView();
                                view1.setSmartViewVisible(View.GONE);
                                // Each cell is reset to the plain background and the selected
                                // window is repainted red, so the highlight ends on the selection.
                                resetVideoViewLayoutBackground(false, view1);
                                resetVideoViewLayoutBackground(true, mCurVideoViewLayout);
                            }
                        }
                    } else {
                        // The flag is set first, so the other open channels are unselected in the
                        // list before the layout changes.
                        setDoubleClickSingleView(!getDoubleClickSingleView());
                        CloudEyeAPP.mPreSplitScreenNum = CloudEyeAPP.mSplitScreenNum;
                        CloudEyeAPP.mSplitScreenNum = 1;
                        // The loop walks every cell of the previous grid; for example, side 3
                        // gives 9. Each cell except the clicked one is hidden and loses its
                        // overlay.
                        iNumber = CloudEyeAPP.mPreSplitScreenNum * CloudEyeAPP.mPreSplitScreenNum;
                        LogUtils.e("mPreSplitScreenNum====" + CloudEyeAPP.mPreSplitScreenNum);
                        for (int i = 0; i < iNumber; i++) {
                            if (i != nowClickVideoNO) {
                                //设置其他画面不可显示
                                mVideoLayoutList.get(i).setViewVisibility(View.GONE);
                                mVideoLayoutList.get(i).clearSmartView();
                                mVideoLayoutList.get(i).setSmartViewVisible(View.GONE);
                            } else {
                                // 视频位置设置为充满屏幕
                                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mCurVideoViewLayout.getLayoutParams();
                                // The enlarged window takes the root view's current measured size
                                // with zero margins.
                                param.width = rootView.getWidth();
                                param.height = rootView.getHeight();
                                param.setMargins(0, 0, 0, 0);
                                mCurVideoViewLayout.setLayoutParams(param);
                                mVideoLayoutList.get(i).setViewVisibility(View.VISIBLE);
                                mVideoLayoutList.get(i).clearSmartView();
                                mVideoLayoutList.get(i).setSmartViewVisible(View.VISIBLE);
                            }
                        }

                        //开启后重置下智能状态
                        boolean smartRuleFlag = (boolean) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "opensmartrule", ConstUtil.SHARE_BOOLEAN);
                        boolean smartReSultFlag = (boolean) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "opensmartresult", ConstUtil.SHARE_BOOLEAN);

                        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_SMART_RULE, smartRuleFlag));
                        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_SMART_RESULT, smartReSultFlag));
                    }
                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.CLEAR_SCALE_DATA));
                }
            }
        }
    }

    /**
     * 从通道选择中选择显示
     *
     * @param newSelect
     */
    private void resetSelectVideoFromPlayNo(int newSelect) {
        // Moves only the highlight and the activity's selection; no stream is started or stopped.
        // Play numbers outside 0..15 and a reselection of the current window are ignored.
        if ((mCurVideoViewLayout != null) && (mCurVideoViewLayout.getPlayNo() != newSelect)
                && (newSelect >= 0) && (newSelect < mVideoLayoutList.size())) {
            VideoViewLayout change = mVideoLayoutList.get(newSelect);
            resetVideoViewLayoutBackground(false, mCurVideoViewLayout);
            mCurVideoViewLayout = change;
            resetVideoViewLayoutBackground(true, mCurVideoViewLayout);
            ((MainActivity2) mActivity).setNowSelectVideoIndex(new int[]{change.getChannel(), change.getPlayNo()});
        }
    }

    /**
     * 在当前选中的窗口中打开选中的通道
     *
     * @param newSelect
     */
    private void resetSelectVideoFromGrid(int newSelect) {
        long hUserId = ((MainActivity2) mActivity).getCurHandle();
        // A handle of 0 means the current device is not logged in.
        if (hUserId == 0) {
            // 当前设备处于离线状态,请稍等重试
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
        } else {
            //已经开启预览直接退出
            if (mVideoLayoutMap.get(newSelect) != null) {
                // A channel already bound to a window is not opened a second time, because
                // mVideoLayoutMap holds only one window per channel.
                AppUtil.showToast(getString(R.string.channel_is_playing));
            } else {
                long nowLUserID = ((MainActivity2) mActivity).getCurHandle();
                String uid = ((MainActivity2) mActivity).getCurDevUid();
                if (mCurVideoViewLayout != null) {
                    //先把之前的关闭了
                    resetChannelListInfo(false, mCurVideoViewLayout.getChannel());
                    // The old channel is unselected and its stream stopped before clearVideoData
                    // runs. closeVideoViewLayoutVideo skips windows whose channel is already
                    // 65535, so it has to come first.
                    closeVideoViewLayoutVideo(mCurVideoViewLayout);
                    clearVideoData(mCurVideoViewLayout);
                }
                //重新设置当前播放的窗口
                ((MainActivity2) mActivity).setNowSelectVideoIndex(newSelect);
                // mCurVideoViewLayout is dereferenced unconditionally from here on, so a window must
                // already be selected.
                mCurVideoViewLayout.setChannel(newSelect);
                // New opens from the channel list always use stream type 2.
                mCurVideoViewLayout.setStreamType(2);
                mCurVideoViewLayout.setSurfaceViewVisibility(View.VISIBLE);
                mCurVideoViewLayout.setInitView();
                // The window is mapped before the start request, so packets for the new channel
                // can reach it as soon as they arrive.
                putVideoLayoutMap(newSelect, mCurVideoViewLayout);
                // opt 1 marks a user open, and a failure is retried once at once. A failed attempt
                // may also have queued a reconnect inside startRealPlay.
                boolean bsucc = startRealPlay(nowLUserID, newSelect, 2, 1, false, uid);
                if (!bsucc) {
                    //失败时再开启一次
                    startRealPlay(nowLUserID, newSelect, 2, 1, false, uid);
                }
                resetChannelListInfo(true, newSelect);
            }
        }
    }

    /**
     * 重置主界面通道列表的选中状态
     *
     * @param flag
     * @param newSelect
     */
    void resetChannelListInfo(boolean flag, int newSelect) {
        // 根据新的选中重新设置通道列表
        LinkedHashMap<Integer, ChannelInfo> channels = ((MainActivity2) mActivity).getChannelList();
        // Channel 0, the empty marker 65535 and numbers above the list size are skipped. This
        // class treats channel keys as running from 1.
        if ((newSelect != 0) && (newSelect != 65535) && (newSelect <= channels.size())) {
            ChannelInfo info = channels.get(newSelect);
            info.setSelect(flag);
            ((MainActivity2) mActivity).upDataNowShowVideoChannel();
        }
    }

    /**
     * 切换分屏显示
     *
     * @param spliSreenNumOld
     * @param spliSreenNumNew
     */
    private synchronized void resetSpliScreen(int spliSreenNumOld, int spliSreenNumNew) {
        // choose_id is a 0-based play number, while the showScreen variants take it 1-based, hence
        // the + 1.
        int choose_id = 0;
        if (mCurVideoViewLayout != null) {
            choose_id = mCurVideoViewLayout.getPlayNo();
        }
        // 更改显示屏数
        showScreenV2(spliSreenNumNew, spliSreenNumNew, choose_id + 1);
        // The arguments are grid side lengths. Growing or keeping the size fills cells: old 2 and
        // new 3 calls setNewOpenVideo(9). Shrinking closes the cells that fall off: old 3 and new
        // 2 calls setCloseVideo(4, 9), which closes windows 4 to 8.
        if (spliSreenNumOld <= spliSreenNumNew) {
            setNewOpenVideo(spliSreenNumNew * spliSreenNumNew);
        } else {
            setCloseVideo(spliSreenNumNew * spliSreenNumNew, spliSreenNumOld * spliSreenNumOld);
        }
    }

    /**
     * 关闭视频通道,没有显示的通道需要截掉
     *
     * @param begin       开始关闭的窗口位置
     * @param totalNumber 结束的窗口位置(不包含)
     */
    private void setCloseVideo(int begin, int totalNumber) {
        // Closes windows from begin up to but not including totalNumber. Each window's stream is
        // stopped before clearVideoData empties it, and its channel is unselected in the list.
        LinkedHashMap<Integer, ChannelInfo> channels = ((MainActivity2) mActivity).getChannelList();
        // 关闭没有显屏数目的部分视频
        for (int i = begin; i < totalNumber; i++) {
            VideoViewLayout video = mVideoLayoutList.get(i);
            // 需要确保视频的通道不为空并且streamtype不等于零
            if ((video.getChannel() != 65535) && ((video.getStreamType() != 0))) {
                ChannelInfo info = channels.get(video.getChannel());
                if (info != null) {
                    info.setSelect(false);
                }
                closeVideoViewLayoutVideo(video);
                clearVideoData(video);
            }
        }
    }

    /**
     * 关闭单个视频通道
     *
     * @param video
     */
    private void closeVideoViewLayoutVideo(VideoViewLayout video) {
        // Stops one window's stream and talk, clears its recording flag and drops it from
        // mVideoLayoutMap, but keeps its channel and stream type. Callers follow with
        // clearVideoData when the window should become empty. With a handle of 0, only a toast is
        // shown and the window is left as it is.
        long lOldUserID = ((MainActivity2) mActivity).getCurHandle();
        if (lOldUserID == 0) {
            // 当前设备处于离线状态,请稍等重试
            AppUtil.showToast(mActivity.getResources().getString(R.string.dev_offline_try_again_later));
        } else {
            if ((video != null) && ((video.getChannel() != 65535) && ((video.getStreamType() != 0)))) {
                int channel = video.getChannel();
                int streamType = video.getStreamType();
                boolean talkFlage = video.getTalk();
                boolean recordFlag = video.getRecordFlag();
                if (lOldUserID != 0) {
                    stopRealPlay(lOldUserID, channel, streamType);
                }
                // Once the map entry is gone, StreamDataCallBack no longer feeds this window
                // packets for the channel.
                mVideoLayoutMap.remove(video.getChannel());
                if (recordFlag) {
                    video.setRecordFlag(false);
                }
                if (talkFlage) {
                    stopTalk(lOldUserID, channel);
                }
                video.setSurfaceViewVisibility(View.GONE);
                video.clearSomeInfo();
            }
        }
    }

    /**
     * 清除视频数据
     *
     * @param video
     */
    private void clearVideoData(VideoViewLayout video) {
        // Returns the window to the empty state (channel 65535, stream type 0) that the open
        // checks in this class look for.
        if (video != null) {
            video.setChannel(65535);
            video.setStreamType(0);
            video.setPlayAudio(false);
            video.setTalk(false);
            video.hideLoad();
            video.setRecordFlag(false);
        }
    }

    /**
     * 开始新增加的视频以及通道列表的显示
     */
    public void setNewOpenVideo(int totalNumber) {
        // Fills empty windows among the first totalNumber with channels not yet open. The search
        // starts at the smallest open channel. For example, with channels 1..8, open {3, 5} and
        // totalNumber 4, the first empty window gets 4 and the next gets 6, because 5 is skipped.
        long lUserID = ((MainActivity2) mActivity).getCurHandle();
        String uid = ((MainActivity2) mActivity).getCurDevUid();

        // 获取通道数目
        LinkedHashMap<Integer, ChannelInfo> channels = ((MainActivity2) mActivity).getChannelList();
        int minKey = -1;
        for (Integer key : mVideoLayoutMap.keySet()) {
            if (minKey == -1) {
                minKey = key;
            } else {
                if (key < minKey) {
                    minKey = key;
                }
            }
        }
        // With no open channel, or only the empty marker, the search starts at 1.
        if ((minKey == -1) || (minKey == 65535)) {
            minKey = 1;
        }
        LogUtils.e("channelList====" + channels.size());
        // With fewer channels than cells, only that many windows are filled and the search
        // restarts from 1.
        if (channels.size() < totalNumber) {
            totalNumber = channels.size();
            minKey = 1;
        }
        LogUtils.e("totalCount====" + totalNumber);
        for (int i = 0; i < totalNumber; i++) {
            VideoViewLayout video = mVideoLayoutList.get(i);
            if (video.getChannel() == 65535) {
                // Skips channels that are already open and stops once the candidate passes the
                // channel count.
                while (mVideoLayoutMap.containsKey(minKey)) {
                    if (minKey > channels.size()) {
                        break;
                    }
                    minKey += 1;
                }
                // Wraps a candidate past the end; for example, 4 channels and a candidate of 5
                // gives 1.
                if (minKey > channels.size()) {
                    minKey = minKey % channels.size();
                }
                video.setChannel(minKey);
                video.setStreamType(2);
                video.setInitView();
                putVideoLayoutMap(minKey, video);
                LogUtils.e("=====minKey===" + minKey);
                boolean b = startRealPlay(lUserID, minKey, 2, 1, false, uid);
                if (!b) {
                    //失败时再开启一次
                    startRealPlay(lUserID, minKey, 2, 1, false, uid);
                }
                ChannelInfo channelInfoTmp = channels.get(minKey);
                if (channelInfoTmp != null) {
                    channelInfoTmp.setSelect(true);
                }
            } else {
                // Windows that already show a channel only get their list flag set again.
                ChannelInfo channelInfoTmp = channels.get(video.getChannel());
                if (channelInfoTmp != null) {
                    channelInfoTmp.setSelect(true);
                }
            }
        }
        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. The fragment then registers itself with the activity and
        // builds the windows and the first layout.
        rootView = inflater.inflate(R.layout.video_play_fragment_layout, null);
        mVideoLayout = (RelativeLayout) rootView.findViewById(R.id.video_layout);
        ((MainActivity2) mActivity).setVideoPlayFragment(VideoPlayFragment.this);
        initView();
        return rootView;
    }

    /**
     * One-shot permission for readSaveData. The first read consumes it, so the saved window params
     * are applied at most once per setAllowReadSaveData(true).
     */
    boolean allowReadSaveData = false;

    public void setAllowReadSaveData(boolean allowReadSaveData) {
        this.allowReadSaveData = allowReadSaveData;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Creates or resets the windows, then lays out the grid from CloudEyeAPP.mSplitScreenNum. The
     * activity is told the matching mode by cell count, the side squared; for example, side 3
     * gives 9.
     */
    private void initView() {
        initScreen();
        int id = 0;
        if (mCurVideoViewLayout != null) {
            id = mCurVideoViewLayout.getPlayNo();
        }
        // Play numbers are 0-based while showScreen takes a 1-based choose_id, hence the + 1.
        showScreen(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, id + 1);
        ((MainActivity2) mActivity).setOnlyNowShowVideoNumModel(MainActivity2Utils.intToEnumSpliScreen(CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum));
    }

    /**
     * The first call creates sixteen windows with zero-size layout params, ids from mIds and play
     * numbers 0..15. Later calls, when the list is already full, only reset each window to empty
     * without adding views.
     */
    public void initScreen() {
        if (mVideoLayoutList.size() == 16) {
            VideoViewLayout videoViewLayout = null;
            for (int i = 0; i < 16; i++) {
                videoViewLayout = mVideoLayoutList.get(i);
                videoViewLayout.setChannel(65535);
                videoViewLayout.setStreamType(0);
                videoViewLayout.setPlayAudio(false);
                videoViewLayout.setTalk(false);
            }
        } else {
            VideoViewLayout video;
            for (int i = 0; i < 16; i++) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
                video = new VideoViewLayout(mActivity);
                video.setLayoutParams(params);
                video.setId(mIds[i]);
                video.setPlayNo(i);
                video.setChannel(65535);
                video.setStreamType(0);
                video.setPlayAudio(false);
                video.setTalk(false);
                mVideoLayout.addView(video);
                mVideoLayoutList.add(i, video);
            }
        }
    }

    /**
     * Restores windows from CloudEyeAPP.mWindowParams, marks their channels selected and counts
     * open windows. Each saved entry is then cleared to empty so it cannot be applied twice. Each
     * index is read directly, so the entries must be non-null and there must be no more than
     * sixteen.
     */
    public void readSaveData() {
        if (allowReadSaveData) {
            allowReadSaveData = false;
        } else {
            return;
        }
        ((MainActivity2) mActivity).getCurHandle();
        int index = 0;

        // The map is cleared but not refilled here. fromOtherActivity and fromPreOpen put the
        // restored windows back with putVideoLayoutMap when they start them.
        mVideoLayoutMap.clear();
        int nowOpenVideo = 0;
        for (int i = 0; i < CloudEyeAPP.mWindowParams.length; i++) {
            mVideoLayoutList.get(i).setChannel(CloudEyeAPP.mWindowParams[i].getChannel());
            mVideoLayoutList.get(i).setStreamType(CloudEyeAPP.mWindowParams[i].getStreamType());
            mVideoLayoutList.get(i).setPlayAudio(false);
            mVideoLayoutList.get(i).setTalk(false);
            if (mVideoLayoutList.get(i).equals(mCurVideoViewLayout)) {
                ((MainActivity2) mActivity).setNowSelectVideoIndex(mCurVideoViewLayout.getChannel());
            }
            if ((mVideoLayoutList.get(i).getChannel() != 65535) && (mVideoLayoutList.get(i).getStreamType() != 0)) {
                nowOpenVideo += 1;
                ChannelInfo channelInfo = ((MainActivity2) mActivity).getChannelList().get(mVideoLayoutList.get(i).getChannel());
                if (channelInfo != null) {
                    channelInfo.setSelect(true);
                }
            }
            CloudEyeAPP.mWindowParams[i].setChannel(65535);
            CloudEyeAPP.mWindowParams[i].setStreamType(0);
            CloudEyeAPP.mWindowParams[i].setPlayAudio(false);
            CloudEyeAPP.mWindowParams[i].setTalk(false);
        }

        // The saved grid side chooses the layout below.
        int readSplitScreenNum = CloudEyeAPP.getInstance().getReadSplitScreenNum();
        //找到第一个已开启的窗口进行显示

        for (int i = 0; i < mVideoLayoutList.size(); i++) {
            if ((mVideoLayoutList.get(i).getChannel() == 65535) || (mVideoLayoutList.get(i).getStreamType() == 0)) {
                continue;
            }
            //刚好开了一个窗口
            if ((nowOpenVideo == 1) && (readSplitScreenNum == 1)) {
                // With exactly one open window and a saved 1x1 layout, showScreenV3 shows that
                // window alone and selects it. The window keeps its own play number rather than
                // moving to window 0.
                if (mCurVideoViewLayout != mVideoLayoutList.get(i)) {
                    ((MainActivity2) mActivity).setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.ONE_SCREEN);
                    showScreenV3(1, 1, mVideoLayoutList.get(i).getPlayNo() + 1);
                    mCurVideoViewLayout = mVideoLayoutList.get(i);
                    //设置主窗口通道
                    ((MainActivity2) mActivity).setNowSelectVideoIndex(mCurVideoViewLayout.getChannel());
                    resetVideoViewLayoutBackground(true, mCurVideoViewLayout);
                }
            } else {
                // Otherwise the grid follows the saved side: 1, 2 and 3 give 1, 4 and 9 cells, and
                // any other value falls back to 4x4.
                index = mVideoLayoutList.get(i).getPlayNo();
                //显示窗口
                switch (readSplitScreenNum * readSplitScreenNum) {
                    case 1:
                        ((MainActivity2) mActivity).setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.ONE_SCREEN);
                        showScreenV2(1, 1, index);
                        break;
                    case 4:
                        ((MainActivity2) mActivity).setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.FOUR_SCREEN);
                        showScreenV2(2, 2, index);
                        break;
                    case 9:
                        ((MainActivity2) mActivity).setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.NINE_SCREEN);
                        showScreenV2(3, 3, index);
                        break;
                    default:
                        showScreenV2(4, 4, index);
                        ((MainActivity2) mActivity).setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.SIXTEEN_SCREEN);
                        break;
                }
            }

            // Only the first open window is handled; the loop breaks after it.
            if (mCurVideoViewLayout == null) {
                setCurVideoViewLayout(mVideoLayoutList.get(i));
                resetVideoViewLayoutBackground(false, mCurVideoViewLayout);
            }
            break;
        }

        // With nothing open, window 0 becomes the selection.
        if (mCurVideoViewLayout == null) {
            setCurVideoViewLayout(mVideoLayoutList.get(0));
            resetVideoViewLayoutBackground(false, mCurVideoViewLayout);
        }
    }

    /**
     * 调整屏幕显示画面
     *
     * @param row       行
     * @param col       列
     * @param choose_id 选中的窗口序号(从1开始)
     */
    private void showScreen(int row, int col, int choose_id) {
        // 设置默认背景
        for (int i = 0; i < mVideoLayoutList.size(); i++) {
            // Lays out without hiding anything first. Unlike showScreenV2, the 1x1 case shows the
            // chosen window where it is and selects it only when nothing is selected yet.
            resetVideoViewLayoutBackground(false, mVideoLayoutList.get(i));
        }
        int width = 0;
        int height = 0;
        // Cell width is the screen width divided by row in both orientations. In portrait the
        // height is 5/12 of the screen height divided by row; for example, 1080x1920 with row 4
        // gives 270 x 200.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = ScreenUtil.getSrceenWidth(mActivity) / row;
            height = 5 * ScreenUtil.getSrceenHeight(mActivity) / (row * 12);
        } else {
            width = ScreenUtil.getSrceenWidth(mActivity) / row;
            height = ScreenUtil.getSrceenHeight(mActivity) / row;
        }
        if ((row * col) == 1) {
            // choose_id is 1-based; values outside 1..16 leave the 1x1 layout unchanged.
            if ((choose_id >= 1) && (choose_id <= 16)) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
                mVideoLayoutList.get(choose_id - 1).setLayoutParams(param);
                mVideoLayoutList.get(choose_id - 1).setViewVisibility(View.VISIBLE);
                resetVideoViewLayoutBackground(true, mVideoLayoutList.get(choose_id - 1));
                if (mCurVideoViewLayout == null) {
                    setCurVideoViewLayout(mVideoLayoutList.get(choose_id - 1));
                }
            }
        } else {
            // 设置各个VideoViewLayout位置
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < col; j++) {
                    // Row-major index with row as the stride. Every caller in this class passes
                    // row equal to col.
                    VideoViewLayout view = mVideoLayoutList.get(i * row + j);
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    param.setMargins(j * width, i * height, 0, 0);
                    param.width = width;
                    param.height = height;
                    view.setLayoutParams(param);
                    // In enlarged mode the cells are resized but keep their visibility, and only
                    // the selected window is made visible below.
                    if (!getDoubleClickSingleView()) {
                        if ((view.getChannel() != 65535) && ((view.getStreamType() != 0))) {
                            view.setInitView();
                        }
                        view.setViewVisibility(View.VISIBLE);
                    }
                    resetVideoViewLayoutBackground(false, view);
                }
            }
            if (getDoubleClickSingleView()) {
                if (mCurVideoViewLayout != null) {
                    // Here the enlarged window uses the full screen size, not the root view size
                    // that zoomInSingle uses.
                    width = ScreenUtil.getSrceenWidth(mActivity);
                    height = ScreenUtil.getSrceenHeight(mActivity);
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mCurVideoViewLayout.getLayoutParams();
                    param.width = width;
                    param.height = height;
                    param.setMargins(0, 0, 0, 0);
                    mCurVideoViewLayout.setLayoutParams(param);
                    mCurVideoViewLayout.setViewVisibility(View.VISIBLE);
                }
                resetVideoViewLayoutBackground(true, mCurVideoViewLayout);
            } else {
                if (mCurVideoViewLayout != null) {
                    resetVideoViewLayoutBackground(true, mCurVideoViewLayout);
                } else {
                    // With no selection yet, window 0 becomes selected.
                    resetVideoViewLayoutBackground(true, mVideoLayoutList.get(0));
                    setCurVideoViewLayout(mVideoLayoutList.get(0));
                }
            }
        }
    }

    /**
     * 调整屏幕显示画面 切换分屏以及上一页，下一页的时候使用
     *
     * @param row       行
     * @param col       列
     * @param choose_id 选中的窗口序号(从1开始)
     */
    public void showScreenV2(int row, int col, int choose_id) {
        // 屏蔽其他画面显示 单画面时直接使用第一个窗口
        for (int i = 0; i < mVideoLayoutList.size(); i++) {
            // Hides all sixteen windows first, so only the new grid's cells reappear. In 1x1 mode
            // window 0 is always shown and selected, whatever choose_id is within 1..16. The page
            // turns call showScreenV2(1, 1, 1) after moving the stream into window 0.
            mVideoLayoutList.get(i).setViewVisibility(View.GONE);
        }
        int width = 0;
        int height = 0;
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = ScreenUtil.getSrceenWidth(mActivity) / row;
            height = 5 * ScreenUtil.getSrceenHeight(mActivity) / (row * 12);
        } else {
            width = ScreenUtil.getSrceenWidth(mActivity) / row;
            height = ScreenUtil.getSrceenHeight(mActivity) / row;
        }
        if ((row * col) == 1) {
            if ((choose_id >= 1) && (choose_id <= 16)) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
                mVideoLayoutList.get(0).setLayoutParams(param);
                mVideoLayoutList.get(0).setViewVisibility(View.VISIBLE);
                resetVideoViewLayoutBackground(true, mVideoLayoutList.get(0));
                setCurVideoViewLayout(mVideoLayoutList.get(0));
            }
        } else {
            // 设置各个VideoViewLayout位置
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < col; j++) {
                    VideoViewLayout view = mVideoLayoutList.get(i * row + j);
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    param.setMargins(j * width, i * height, 0, 0);
                    param.width = width;
                    param.height = height;
                    view.setLayoutParams(param);
                    if (!getDoubleClickSingleView()) {
                        // setInitView is skipped while the activity has no device uid, such as
                        // during a device switch after the uid was cleared.
                        if ((!TextUtils.isEmpty(((MainActivity2) mActivity).getCurDevUid())) && (view.getChannel() != 65535) && (view.getStreamType() != 0)) {
                            view.setInitView();
                        }
                        view.setViewVisibility(View.VISIBLE);
                    }
                    resetVideoViewLayoutBackground(false, view);
                }
            }
            if (getDoubleClickSingleView()) {
                if (mCurVideoViewLayout != null) {
                    width = ScreenUtil.getSrceenWidth(mActivity);
                    height = ScreenUtil.getSrceenHeight(mActivity);
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mCurVideoViewLayout.getLayoutParams();
                    param.width = width;
                    param.height = height;
                    param.setMargins(0, 0, 0, 0);
                    mCurVideoViewLayout.setLayoutParams(param);
                    mCurVideoViewLayout.setViewVisibility(View.VISIBLE);
                    resetVideoViewLayoutBackground(true, mCurVideoViewLayout);
                }
            } else {
                // Outside enlarged mode, the selection always moves to window 0.
                setCurVideoViewLayout(mVideoLayoutList.get(0));
                resetVideoViewLayoutBackground(true, mVideoLayoutList.get(0));
            }

        }
    }

    /**
     * 调整屏幕显示画面 单画面时显示选中的窗口
     *
     * @param row       行
     * @param col       列
     * @param choose_id 选中的窗口序号(从1开始)
     */
    public void showScreenV3(int row, int col, int choose_id) {
        // 屏蔽其他画面显示
        for (int i = 0; i < mVideoLayoutList.size(); i++) {
            // Same as showScreenV2, except that the chosen window (choose_id, 1-based) is the one
            // shown in 1x1 mode and the one selected in a grid.
            mVideoLayoutList.get(i).setViewVisibility(View.GONE);
        }
        int width = 0;
        int height = 0;
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = ScreenUtil.getSrceenWidth(mActivity) / row;
            height = 5 * ScreenUtil.getSrceenHeight(mActivity) / (row * 12);
        } else {
            width = ScreenUtil.getSrceenWidth(mActivity) / row;
            height = ScreenUtil.getSrceenHeight(mActivity) / row;
        }
        if ((row * col) == 1) {
            if ((choose_id >= 1) && (choose_id <= 16)) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
                mVideoLayoutList.get(choose_id - 1).setLayoutParams(param);
                mVideoLayoutList.get(choose_id - 1).setViewVisibility(View.VISIBLE);
                resetVideoViewLayoutBackground(true, mVideoLayoutList.get(choose_id - 1));
                setCurVideoViewLayout(mVideoLayoutList.get(choose_id - 1));
            }
        } else {
            // 设置各个VideoViewLayout位置
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < col; j++) {
                    VideoViewLayout view = mVideoLayoutList.get(i * row + j);
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    param.setMargins(j * width, i * height, 0, 0);
                    param.width = width;
                    param.height = height;
                    view.setLayoutParams(param);
                    if (!getDoubleClickSingleView()) {
                        if ((view.getChannel() != 65535) && ((view.getStreamType() != 0))) {
                            view.setInitView();
                        }
                        view.setViewVisibility(View.VISIBLE);
                    }
                    resetVideoViewLayoutBackground(false, view);
                }
            }
            if (getDoubleClickSingleView()) {
                if (mCurVideoViewLayout != null) {
                    width = ScreenUtil.getSrceenWidth(mActivity);
                    height = ScreenUtil.getSrceenHeight(mActivity);
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mCurVideoViewLayout.getLayoutParams();
                    param.width = width;
                    param.height = height;
                    param.setMargins(0, 0, 0, 0);
                    mCurVideoViewLayout.setLayoutParams(param);
                    mCurVideoViewLayout.setViewVisibility(View.VISIBLE);
                    resetVideoViewLayoutBackground(true, mCurVideoViewLayout);
                }
            } else {
                // choose_id is used here without the 1..16 range check, so grid callers must pass
                // a valid value.
                setCurVideoViewLayout(mVideoLayoutList.get(choose_id - 1));
                resetVideoViewLayoutBackground(true, mVideoLayoutList.get(choose_id - 1));
            }
        }
    }

    /**
     * 重置对应的视频当前背景数据
     *
     * @param use
     * @param view
     */
    public void resetVideoViewLayoutBackground(boolean use, VideoViewLayout view) {
        // Red marks the selected window and lan_s marks the rest. A null view is ignored.
        if (view != null) {
            if (use) {
                // 设置为红色
                view.setBackgroundResource(R.color.red);
            } else {
                // 设置为背景颜色
                view.setBackgroundResource(R.color.lan_s);
            }
        }
    }

    /**
     * 寻找对应视频显示的流类型
     *
     * @param num 视频通道
     * @return
     */
    public int getStreamType(int num) {
        // num is a channel, not a window index. A result of 0 means the channel has no open
        // window.
        VideoViewLayout video = mVideoLayoutMap.get(num);
        return video != null ? video.getStreamType() : 0;
    }

    /**
     * 按当前分屏数重新布局，并刷新已开启的画面
     *
     * @param onlyClosure
     */
    public void resetView(boolean onlyClosure) {
        int choose_id = 0;
        if (mCurVideoViewLayout != null) {
            choose_id = mCurVideoViewLayout.getPlayNo();
        }
        showScreen(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, choose_id + 1);
        // Only the cells of the current grid are reinitialised; for example, side 3 walks windows
        // 0 to 8.
        for (int i = 0; i < CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum; i++) {
            VideoViewLayout video = mVideoLayoutList.get(i);
            if ((video.getChannel() != 65535) && (video.getStreamType() != 0)) {
                video.setInitView();
            }
        }
        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.CLEAR_SCALE_DATA));
    }

    /**
     * 开启实时视频直播数据
     *
     * @param userID
     * @param channel
     * @param streamType
     * @param opt
     * @param playAudio
     * @param curDevUid
     */
    public synchronized boolean startRealPlay(long userID, int channel, int streamType, int opt, boolean playAudio, String curDevUid) {
        // Sends one open request. It returns false without sending when userID is 0, the fragment
        // is detached, or userID is no longer the current device's handle, so delayed opens after
        // a device switch are dropped. On success the request is recorded and true is returned.
        boolean result = false;
        if (userID == 0) {
            return result;
        }
        if (!isAdded()) {
            return result;
        }
        long lOldUserID = ((MainActivity2) mActivity).getCurHandle();
        if (userID == lOldUserID) {
            Gson gson = new Gson();
            // The target's device type is copied into the global under the login-map lock.
            synchronized (CloudEyeAPP.mLoginMap) {
                DeviceLoginInfo devLoginInfo = CloudEyeAPP.mLoginMap.get(curDevUid);
                if (devLoginInfo != null) {
                    CloudEyeAPP.mDevType = devLoginInfo.getDevType();
                }
            }
            CloudEyeAPP.mDevCurUid = curDevUid;
            ((MainActivity2) mActivity).setCurHandle(userID);
            //输出参数，请求序列号
            int seqno[] = new int[1];
            RealPlayParam realPlayParam = new RealPlayParam();
            realPlayParam.setChannel(channel);
            realPlayParam.setStreamType(streamType);

            //智能规则或智能结果有开启时一起发送智能参数
            boolean smartRuleFlag = (boolean) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "opensmartrule", ConstUtil.SHARE_BOOLEAN);
            boolean smartReSultFlag = (boolean) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "opensmartresult", ConstUtil.SHARE_BOOLEAN);

            if (smartRuleFlag || smartReSultFlag) {
                List<Integer> params = new ArrayList<>();
                params.add(3);
                params.add(1);
                params.add(1);
                params.add(1);
                realPlayParam.setParams(params);
            }

            // While a preference is on, its overlay is switched on through the activity before
            // every request is sent.
            if (smartRuleFlag) {
                //接收到消息 需要进行启动
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_SMART_RULE, true));
            }

            if (smartReSultFlag) {
                //接收到消息 需要启动
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_SMART_RESULT, true));
            }

            //协议规定的组织方式
            String realplay_request = gson.toJson(realPlayParam);
            // RealPlay returns 1 on success and writes the request's sequence number into
            // seqno[0]. Any other value is a failure, and GetLastError reports its cause.
            int nRet = CloudEyeAPI.RealPlay(userID, realplay_request, seqno);
            if (nRet != 1) {

                // Error 10 only shows a toast. Any other failure queues the open for the
                // presenter's reconnect worker, together with the audio flag and the current
                // orientation.
                if (CloudEyeAPI.GetLastError() == 10) {
                    AppUtil.showToast(getString(R.string.start_realplay_failed));
                } else {
                    //加入重连队列
                    Reconnect4RealPlayParam reconnect4RealPlayParam = new Reconnect4RealPlayParam();
                    reconnect4RealPlayParam.setChannel(channel);
                    reconnect4RealPlayParam.setStreamType(streamType);
                    reconnect4RealPlayParam.setAudioFlag(playAudio);
                    reconnect4RealPlayParam.setSrceenModel(getResources().getConfiguration().orientation);
                    reconnect4RealPlayParam.setDevUid(curDevUid);
                    if (mPersenter != null) {
                        mPersenter.addReconnect4RealPlayParam(reconnect4RealPlayParam);
                    }
                }
            } else {
                // Records the time before opening under type 3; startRealPlayRes later records the
                // after-open time under type 4.
                Uid4Time uid4Time = new Uid4Time();
                uid4Time.setBeforeopen(System.currentTimeMillis());
                CloudEyeAPP.updateUid4Time(((MainActivity2) mActivity).getCurDevUid(), uid4Time, 3);

                // The request record is stored in the activity under seqno[0], keeping the
                // channel, stream type, audio flag and device uid of this open.
                RequestParam requestParam = new RequestParam();
                // The high 16 bits hold opt and the low bits are 1. opt 1 gives 0x10001 (65537)
                // and opt 2 gives 0x20001 (131073). opt is masked to 16 bits before shifting.
                requestParam.setOpt((opt & 0xffff) << 16 | 1);
                requestParam.setChannel(channel);
                requestParam.setStreamType(streamType);
                requestParam.setSeqno(seqno[0]);
                requestParam.setCtrlCmd(0);
                requestParam.setCtrlParam(0);
                requestParam.setScreenStatus(0);
                requestParam.setTime(0);
                requestParam.setAudioFlag(playAudio);
                requestParam.setUid(curDevUid);

                ((MainActivity2) mActivity).putRequestMap(seqno[0], requestParam);
                result = true;
            }
        }
        return result;
    }

    /**
     * 获取对象通道的选择实体
     *
     * @param channel
     * @return
     */
    public VideoViewLayout getVideoViewLayoutFromChannel(int channel) {
        // Linear search in play-number order; the first match wins and null means no match.
        // Passing 65535 returns the first empty window.
        VideoViewLayout ret = null;
        for (VideoViewLayout view : mVideoLayoutList) {
            if (view.getChannel() == channel) {
                ret = view;
                break;
            }
        }
        return ret;
    }

    /**
     * 关闭选中的视频通道
     */
    public void closeSelectVideoChannel() {
        if (mCurVideoViewLayout == null) {
            return;
        }
        int nowShowChannel = mCurVideoViewLayout.getChannel();
        // Acts only when the selected window's channel is open. The close runs before
        // clearVideoData because it needs the channel. The window stays selected and visible but
        // empty, and the activity's selection becomes 65535.
        if ((mCurVideoViewLayout != null) && (mVideoLayoutMap.get(nowShowChannel) != null)) {
            closeVideoViewLayoutVideo(mCurVideoViewLayout);
            resetChannelListInfo(false, nowShowChannel);
            clearVideoData(mCurVideoViewLayout);
            //最后关闭的选择的是65535
            ((MainActivity2) mActivity).setNowSelectVideoIndex(65535);
            mCurVideoViewLayout.setSurfaceViewVisibility(View.VISIBLE);
        }
    }

    /**
     * 关闭全部视频
     */
    public void closeAllVideoChannel() {
        // Walks the presenter's channel map rather than mVideoLayoutMap, so only channels marked
        // selected in the list are closed. A mapped channel whose flag is false stays open.
        LinkedHashMap<Integer, ChannelInfo> channelWmap = ((MainActivity2) mActivity).mPersenter.getmChannelMap();
        List<ChannelInfo> channelInfoList = new ArrayList<>();
        for (Map.Entry<Integer, ChannelInfo> entry : channelWmap.entrySet()) {
            ChannelInfo info = entry.getValue();
            if (info.isSelect()) {
                channelInfoList.add(info);
            }
        }
        for (int i = 0; i < channelInfoList.size(); i++) {
            VideoViewLayout videoViewLayout = mVideoLayoutMap.get(channelInfoList.get(i).getChannel());
            if (videoViewLayout != null) {
                closeVideoViewLayoutVideo(videoViewLayout);
                resetChannelListInfo(false, channelInfoList.get(i).getChannel());
                clearVideoData(videoViewLayout);
                videoViewLayout.setSurfaceViewVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 注意这里计算宽高需要当前的窗口的宽高以及显示情况
     */
    public int[] getVideoViewLayoutWh() {
        // Returns the measured size of the selected window, or of window 0 when none is selected.
        // Both sizes are 0 before the first layout pass.
        int wh[] = new int[2];
        VideoViewLayout one;
        if (mCurVideoViewLayout != null) {
            one = mCurVideoViewLayout;
        } else {
            one = mVideoLayoutList.get(0);
        }
        wh[0] = one.getWidth();
        wh[1] = one.getHeight();
        return wh;
    }

    /**
     * b 为 true 时放大当前视频
     *
     * @param b
     * @param scale
     */
    public void scaleVideoView(boolean b, int scale) {
        // Each scale step is 10% of the root view size, split evenly over both sides. For example,
        // root 1000x800 with scale 2 gives 200x160, so the window grows 100 px left and right and
        // 80 px up and down. A negative scale shrinks it.
        if ((mCurVideoViewLayout != null) && (b)) {
            int vWidht = (int) (rootView.getWidth() * 0.1 * scale);
            int vHeight = (int) (rootView.getHeight() * 0.1 * scale);

            // 获取视频位置
            int l = mCurVideoViewLayout.getLeft() - vWidht / 2;
            int t = mCurVideoViewLayout.getTop() - vHeight / 2;
            int r = mCurVideoViewLayout.getRight() + vWidht / 2;
            int b1 = mCurVideoViewLayout.getBottom() + vHeight / 2;
            int vL = (r - l);
            int vT = (b1 - t);
            // Growth is refused once the new width or height would pass three times the root size.
            if ((vL <= rootView.getWidth() * 3) && ((vT <= rootView.getHeight() * 3))) {
                mCurVideoViewLayout.changeLayout(l, t, r, b1);
            }
        }
    }

    public VideoViewLayout getCurVideoViewLayout() {
        return mCurVideoViewLayout;
    }

    /**
     * 重置各个通道显示情况相关信息
     */
    public void resetChannelInfo() {
        // Clears the flags for keys 1..size, then sets them for the channels of open windows, so
        // the list ends up matching the windows.
        LinkedHashMap<Integer, ChannelInfo> channels = ((MainActivity2) mActivity).getChannelList();
        ChannelInfo info;
        for (int i = 0; i < channels.size(); i++) {
            info = channels.get(i + 1);
            if (info != null) {
                info.setSelect(false);
            }
        }
        VideoViewLayout video;
        for (int i = 0; i < mVideoLayoutList.size(); i++) {
            video = mVideoLayoutList.get(i);
            if ((video.getChannel() != 65535) && (video.getStreamType() != 0)) {
                info = channels.get(video.getChannel());
                if (info != null) {
                    info.setSelect(true);
                }
            }
        }
    }

    public void startDecoderThread() {
        LogUtils.i("startDecoderThread begin");
        // Each of the sixteen windows runs its own decoder thread; stopDecoderThread below stops
        // them in the same order.
        for (int i = 0; i < mVideoLayoutList.size(); i++) {
            mVideoLayoutList.get(i).startThread();
        }
        LogUtils.i("startDecoderThread end");
    }

    public void stopDecoderThread() {
        LogUtils.i("stopDecoderThread begin");
        for (int i = 0; i < mVideoLayoutList.size(); i++) {
            mVideoLayoutList.get(i).stopThread();
        }

        LogUtils.i("stopDecoderThread end");
    }

    public void startRealPlayRes(int res, RequestParam requestParam) {
        // Handles the result of an open request. It records the after-open time under type 4 and
        // reports the first-stream message with arg1 set to 2.
        LogUtils.e(AppUtil.getTopStackInfo() + "start realplay result[" + res + "]");
        Uid4Time uid4Time = new Uid4Time();
        uid4Time.setAfteropen(System.currentTimeMillis());
        CloudEyeAPP.updateUid4Time(((MainActivity2) mActivity).getCurDevUid(), uid4Time, 4);
        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_TIME_FIRST_STREAM, 2, 0));

        // A non-zero result resets the device's login entry: handle 0, offline, device type 255
        // and counters cleared.
        if (res != 0) {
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
                    devLoginInfo.setVersion(0);
                    devLoginInfo.setBuildDate(0);
                    devLoginInfo.setUpgrade(0);
                    // replace writes the same object, now reset, back under its uid.
                    CloudEyeAPP.mLoginMap.replace(requestParam.getUid(), devLoginInfo);
                }
            }
            VideoViewLayout nowOne = mVideoLayoutMap.get(requestParam.getChannel());
            if ((nowOne != null) && (nowOne.getStreamType() == requestParam.getStreamType())) {
            }
        }
    }

    public void ctrlRealPlayRes(int res, RequestParam requestParam) {
        // Logs the result of a control request sent by ctrlRealPlay.
        LogUtils.e(AppUtil.getTopStackInfo() + "ctrl realplay result[" + res + "]");
        if (res != 0) {
            if (requestParam.getCtrlCmd() == 3) {
                VideoViewLayout nowOne = mVideoLayoutMap.get(requestParam.getChannel());
                if ((nowOne != null) && (nowOne.getStreamType() == requestParam.getStreamType())) {

                }
            }
        }
    }

    public AudioPlayUtil getAudioPlayUtil() {
        return ((MainActivity2) mActivity).getAudioPlayUtil();
    }

    public AudioRecordUtil getAudioRecordUtil() {
        return ((MainActivity2) mActivity).getAudioRecordUtil();
    }

    /**
     * 保存各窗口的状态后关闭所有视频
     */
    public void saveRelease() {
        // Saves each window's channel, stream type, audio flag and talk flag into
        // CloudEyeAPP.mWindowParams at its play number, creating entries as needed.
        // clearAllVideoLayout then stops the streams. readSaveData and loadProgreebar read these
        // values back, and the array must hold at least sixteen slots.
        for (VideoViewLayout value : mVideoLayoutList) {
            // index is the play number, so saved slot i always describes window i.
            int index = value.getPlayNo();
            if (CloudEyeAPP.mWindowParams[index] != null) {
                CloudEyeAPP.mWindowParams[index].setChannel(value.getChannel());
                CloudEyeAPP.mWindowParams[index].setStreamType(value.getStreamType());
                CloudEyeAPP.mWindowParams[index].setPlayAudio(value.getPlayAudio());
                CloudEyeAPP.mWindowParams[index].setTalk(value.getTalk());
            } else {
                CloudEyeAPP.mWindowParams[index] = new WindowParam(value.getChannel(), value.getStreamType(), value.getPlayAudio(), value.getTalk());
            }
        }
        LogUtils.e("==CloudEyeAPP.mWindowParams====" + new Gson().toJson(CloudEyeAPP.mWindowParams));
        clearAllVideoLayout();
    }

    /**
     * 重置前面若干个窗口的数据
     */
    public void initBeAboutToVideoLayoutInfo(int num) {
        // Resets the first num windows to empty, capped by the size of the activity's
        // shown-channel list. No stream is stopped.
        for (int i = 0; (i < num) && (i < ((MainActivity2) mActivity).getmNowShowVideoChannel().size()); i++) {
            mVideoLayoutList.get(i).setStreamType(0);
            mVideoLayoutList.get(i).setChannel(65535);
            mVideoLayoutList.get(i).setPlayAudio(false);
            mVideoLayoutList.get(i).setTalk(false);
            mVideoLayoutList.get(i).hideLoad();
            mVideoLayoutList.get(i).setRecordFlag(false);
        }
    }

    /**
     * 关闭界面上显示的所有视频
     */
    public void clearAllVideoLayout() {
        // Stops every open window's stream and talk while the handle is non-zero, drops it from
        // the map, and clears its loading state and shown info. Each window's channel and stream
        // type are left in place.
        long hUserId = ((MainActivity2) mActivity).getCurHandle();
        for (int i = 0; i < mVideoLayoutList.size(); i++) {
            if ((mVideoLayoutList.get(i).getChannel() != 65535)
                    && (mVideoLayoutList.get(i).getStreamType() != 0)) {
                if (hUserId != 0) {
                    stopRealPlay(hUserId, mVideoLayoutList.get(i).getChannel(), mVideoLayoutList.get(i).getStreamType());
                    if (mVideoLayoutList.get(i).getTalk()) {
                        stopTalk(hUserId, mVideoLayoutList.get(i).getChannel());
                    }
                }
                if (mVideoLayoutList.get(i).getRecordFlag()) {
                    mVideoLayoutList.get(i).setRecordFlag(false);
                }
                // The map entry is removed even when the handle is 0 and no stop was sent.
                mVideoLayoutMap.remove(mVideoLayoutList.get(i).getChannel());
                mVideoLayoutList.get(i).setSurfaceViewVisibility(View.GONE);
                mVideoLayoutList.get(i).setSurfaceViewVisibility(View.VISIBLE);
                if (mVideoLayoutList.get(i).getRecordFlag()) {
                    mVideoLayoutList.get(i).setRecord(false, "", 0);
                    mVideoLayoutList.get(i).setRecordFlag(false);
                }
                mVideoLayoutList.get(i).hideLoad();
                mVideoLayoutList.get(i).clearSomeInfo();
            }
        }
    }

    //添加重连和重新拉流的消息
    public void addReconnect4RealPlayParam(com.ml.cloudEye4AIPlusEN.model.Reconnect4RealPlayParam param) {
        // Null params are ignored, as is any call before the presenter exists.
        if ((param != null) && (mPersenter != null)) {
            mPersenter.addReconnect4RealPlayParam(param);
        }
    }

    /**
     * Sends one control command for a stream. It returns true only when the handle is non-zero and
     * the SDK returns 1. In that case a request record with opt 2 and the current orientation is
     * stored under the sequence number.
     */
    public boolean ctrlRealPlay(long hUserID, int channel, int streamtype, int realplaycmd, int param) {
        if (hUserID != 0) {
            int seqno[] = new int[1];
            Gson gson = new Gson();
            CtrlRealPlayParam ctrlRealPlayParam = new CtrlRealPlayParam();
            ctrlRealPlayParam.setRealPlayCmd(realplaycmd);

            ArrayList<Integer> params = new ArrayList<Integer>();
            // Payload order is [streamType, channel, param, 0].
            params.add(streamtype);
            params.add(channel);
            params.add(param);
            params.add(0);
            ctrlRealPlayParam.setParams(params);

            String ctrlrealplay_request = gson.toJson(ctrlRealPlayParam);
            int nRet = CloudEyeAPI.ControlRealPlay(hUserID, ctrlrealplay_request, seqno);
            if (nRet == 1) {
                RequestParam requestParam = new RequestParam();
                requestParam.setOpt(2);
                requestParam.setChannel(channel);
                requestParam.setStreamType(streamtype);
                requestParam.setSeqno(seqno[0]); //序号
                requestParam.setCtrlCmd(realplaycmd);
                requestParam.setCtrlParam(param);
                requestParam.setScreenStatus(mActivity.getResources().getConfiguration().orientation);
                requestParam.setTime(0);

                String.valueOf(seqno[0]);
                ((MainActivity2) mActivity).putRequestMap(seqno[0], requestParam);
                return true;
            }
        }
        // Every failure, including a zero handle, is reported to the crash reporter with the last
        // SDK error, the device uid, the channel and the stream type.
        CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=ControlRealPlay failed=" + CloudEyeAPI.GetLastError() + "][" + ((MainActivity2) mActivity).getCurDevUid() + "][" + channel + "][" + streamtype));
        return false;
    }

    /**
     * On the main thread the stop runs now and its result is returned. From other threads it is
     * posted to mReStopRealHandler and true is returned at once, before the outcome is known. Both
     * paths pass bRe as true, so failures are queued for retry.
     */
    public boolean stopRealPlay(long hUserID, int channel, int streamtype) {
        boolean ret = false;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ret = stopRealPlay(hUserID, channel, streamtype, true);
        } else {
            // The arguments are effectively final, so the posted Runnable keeps the values of this
            // call.
            mReStopRealHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopRealPlay(hUserID, channel, streamtype, true);
                }
            });
            ret = true;
        }
        return ret;
    }

    //关闭实时视频
    public boolean stopRealPlay(long hUserID, int channel, int streamtype, boolean bRe) {
        // Returns false for a handle of 0 or any SDK failure. Error 10 shows a toast and is not
        // retried.
        boolean ret = true;
        if (hUserID == 0) {
            return false;
        }
        int seqno[] = new int[1];
        Gson gson = new Gson();  //协议参数，需要根据情况组织
        RealPlayParam realPlayParam = new RealPlayParam(channel, streamtype);
        String stoprealplay_request = gson.toJson(realPlayParam);

        int nRet = CloudEyeAPI.StopRealPlay(hUserID, stoprealplay_request, seqno);
        if (nRet != 1) {
            if (CloudEyeAPI.GetLastError() == 10) {
                AppUtil.showToast(getString(R.string.stop_realplay_failed));
                ret = false;
            } else {
                if (bRe) {
                    // Other failures are queued only when bRe is true, in the form that
                    // disposeReStopReal parses; for example, handle 7, channel 3 and stream 2 give
                    // "7&3&2".
                    String value = hUserID + "&" + channel + "&" + streamtype;
                    if (mPersenter != null) {
                        mPersenter.addStopFail(value);
                    }
                }
                ret = false;
            }
        }
        return ret;
    }

    /**
     * 上一页的逻辑操作
     */
    public void onPrePage() {
        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.CLEAR_SCALE_DATA));
        // Steps every open channel back one page. With n cells, each channel moves to channel − n
        // and wraps: with 8 channels and 4 cells, channel 2 goes to 2 − 4 + 8 = 6 and channel 5
        // goes to 1. An offline device only gets a toast.
        long lUserID = ((MainActivity2) mActivity).getCurHandle();
        if (lUserID == 0) {
            // 当前设备处于离线状态,请稍等重试
            AppUtil.showToast(mActivity.getResources().getString(R.string.dev_offline_try_again_later));
        } else {
            final String uid = ((MainActivity2) mActivity).getCurDevUid();
            final long curHandle = ((MainActivity2) mActivity).getCurHandle();
            MainActivityPersenter.SpliScreen mNowShowVideoNumModel = ((MainActivity2) mActivity).getmNowShowVideoNumModel();
            //一定进行一次转换
            int switchChannelSize = MainActivity2Utils.enumSpliScreenToInt(mNowShowVideoNumModel);

            // In enlarged mode paging moves one channel at a time, and the activity's mode is set
            // to one screen.
            if (getDoubleClickSingleView()) {
                switchChannelSize = 1;
                ((MainActivity2) mActivity).setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.ONE_SCREEN);
            }
            LinkedHashMap<Integer, ChannelInfo> channels = ((MainActivity2) mActivity).getChannelList();
            // Paging needs more channels than cells; otherwise only a toast is shown.
            if (switchChannelSize >= channels.size()) {
                if (channels.size() == 1) {
                    AppUtil.showToast(((MainActivity2) mActivity).getResources().getString(R.string.dev_channum_is_one));
                } else {
                    AppUtil.showToast(((MainActivity2) mActivity).getResources().getString(R.string.pages_cannot_be_turned));
                }
            } else {
                // Each entry is removed while iterating, which the concurrent map's iterator
                // allows. New assignments collect in updataChan and are mapped after the loop.
                Iterator<Map.Entry<Integer, VideoViewLayout>> iterator = mVideoLayoutMap.entrySet().iterator();
                HashMap<Integer, VideoViewLayout> updataChan = new HashMap<>(mVideoLayoutMap.size());
                ChannelInfo channelInfoTmp;
                Map.Entry<Integer, VideoViewLayout> entry;
                VideoViewLayout videoViewLayout;
                Integer key, lastKey;
                // -1 and 65535 stand for no selected window.
                int mCurPlayout = -1;
                int mCurKey = 65535;

                if (mCurVideoViewLayout != null) {
                    mCurPlayout = mCurVideoViewLayout.getPlayNo();
                    mCurKey = mCurVideoViewLayout.getChannel();
                }

                while (iterator.hasNext()) {
                    entry = iterator.next();
                    iterator.remove();
                    //获取正确的Key,正确的获取到对应的
                    key = entry.getKey();
                    // Keys 0 and 65535 are skipped after they have already been removed from the
                    // map.
                    if ((key == 0) || (key == 65535)) {
                        continue;
                    }
                    videoViewLayout = entry.getValue();
                    // The old stream is stopped first. The window keeps its channel until it is
                    // reassigned below.
                    closeVideoViewLayoutVideo(videoViewLayout);
                    videoViewLayout.setPlayAudio(false);
                    channels.get(key).setSelect(false);
                    // In single-cell paging only the selected window moves, and the other mapped
                    // windows are hidden.
                    if (switchChannelSize == 1) {
                        // The play number is -1 only when no window was selected.
                        if (mCurPlayout != -1) {
                            //单独播放一个
                            if (mCurPlayout == videoViewLayout.getPlayNo()) {
                                //如果是有效的画面就切换到上一个通道，如果是无效的画面，默认是第一个
                                if (mCurKey == 65535) {
                                    lastKey = 1;
                                } else {
                                    // Backward wrap keeps the result within 1..size; for example,
                                    // with 8 channels, channel 1 goes to 8.
                                    if ((key - switchChannelSize) < 1) {
                                        lastKey = (key - switchChannelSize + channels.size());
                                    } else {
                                        lastKey = (key - switchChannelSize);
                                    }
                                }
                                channelInfoTmp = channels.get(lastKey);

                                if (channelInfoTmp != null) {
                                    channelInfoTmp.setSelect(true);
                                    //不是第一个窗口时切换到第一个窗口
                                    if (videoViewLayout.getPlayNo() != 0) {
                                        // The new channel always plays in window 0, which
                                        // showScreenV2(1, 1, 1) shows and selects.
                                        videoViewLayout = mVideoLayoutList.get(0);
                                        showScreenV2(1, 1, 1);
                                        mCurVideoViewLayout = videoViewLayout;
                                    }
                                    videoViewLayout.setChannel(lastKey);
                                    videoViewLayout.setStreamType(2);
                                    updataChan.put(lastKey, videoViewLayout);
                                    ((MainActivity2) mActivity).setNowSelectVideoIndex(lastKey);
                                }
                            } else {
                                //直接隐藏这个
                                videoViewLayout.setViewVisibility(View.GONE);
                            }
                        } else {
                            // With no selected window, only the first channel visited is moved,
                            // because the cap is switchChannelSize, which is 1.
                            if (updataChan.size() < switchChannelSize) {
                                if ((key - switchChannelSize) < 1) {
                                    lastKey = (key - switchChannelSize + channels.size());
                                } else {
                                    lastKey = (key - switchChannelSize);
                                }
                                ((MainActivity2) mActivity).setNowSelectVideoIndex(lastKey);
                                channelInfoTmp = channels.get(lastKey);
                                if (channelInfoTmp != null) {
                                    channelInfoTmp.setSelect(true);
                                    //不是第一个窗口时切换到第一个窗口
                                    if (videoViewLayout.getPlayNo() != 0) {
                                        videoViewLayout = mVideoLayoutList.get(0);
                                        showScreenV2(1, 1, 1);
                                        mCurVideoViewLayout = videoViewLayout;
                                    }
                                    videoViewLayout.setChannel(lastKey);
                                    videoViewLayout.setStreamType(2);
                                    updataChan.put(lastKey, videoViewLayout);
                                }
                            }
                        }
                    } else {
                        // In grid paging every window keeps its cell and takes the channel one
                        // page back.
                        if ((key - switchChannelSize) < 1) {
                            lastKey = (key - switchChannelSize + channels.size());
                        } else {
                            lastKey = (key - switchChannelSize);
                        }
                        // The activity's selection follows only the selected window's channel.
                        if (mCurKey == key) {
                            ((MainActivity2) mActivity).setNowSelectVideoIndex(lastKey);
                        }
                        // If the target channel is missing from the list, the window stays closed
                        // with its old channel and is not remapped.
                        channelInfoTmp = channels.get(lastKey);
                        if (channelInfoTmp != null) {
                            channelInfoTmp.setSelect(true);
                            videoViewLayout.setChannel(lastKey);
                            videoViewLayout.setStreamType(2);
                            updataChan.put(lastKey, videoViewLayout);
                        }
                    }
                }
                //清空
                mVideoLayoutMap.clear();
                //这里延迟开启

                for (Map.Entry<Integer, VideoViewLayout> last : updataChan.entrySet()) {
                    // Each moved window is mapped and reinitialised now. Its start request is
                    // posted one second later with the handle and uid captured at the start, and
                    // startRealPlay drops the request if the current device changed in the
                    // meantime.
                    lastKey = last.getKey();

                    videoViewLayout = last.getValue();
                    videoViewLayout.setSurfaceViewVisibility(View.VISIBLE);
                    videoViewLayout.setInitView();
                    channelInfoTmp = channels.get(lastKey);
                    if (channelInfoTmp != null) {
                        channelInfoTmp.setSelect(true);
                    }
                    putVideoLayoutMap(lastKey, videoViewLayout);

                    final Integer finalKey = lastKey;
                    final VideoViewLayout finalVideoViewLayout = videoViewLayout;
                    mReStopRealHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VideoPlayFragment.this.startRealPlay(curHandle, finalKey, finalVideoViewLayout.getStreamType(), 1, false, uid);
                        }
                    }, 1 * 1000);
                }
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
            }
        }
    }

    /**
     * 下一页的逻辑操作
     */
    public void onNextPage() {
        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.CLEAR_SCALE_DATA));
        // Mirrors onPrePage but moves forward to channel + cells, wrapping past the count. For
        // example, with 8 channels and 4 cells, channel 5 goes to 9 − 8 = 1 and channel 3 goes to
        // 7.
        long lUserID = ((MainActivity2) mActivity).getCurHandle();
        if (lUserID == 0) {
            // 当前设备处于离线状态,请稍等重试
            AppUtil.showToast(mActivity.getResources().getString(R.string.dev_offline_try_again_later));
        } else {
            final String uid = ((MainActivity2) mActivity).getCurDevUid();
            final long curHandle = ((MainActivity2) mActivity).getCurHandle();
            MainActivityPersenter.SpliScreen mNowShowVideoNumModel = ((MainActivity2) mActivity).getmNowShowVideoNumModel();
            //一定进行一次转换
            int switchChannelSize = MainActivity2Utils.enumSpliScreenToInt(mNowShowVideoNumModel);

            // Enlarged mode pages one channel at a time here too.
            if (getDoubleClickSingleView()) {
                switchChannelSize = 1;
                ((MainActivity2) mActivity).setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.ONE_SCREEN);
            }
            LinkedHashMap<Integer, ChannelInfo> channels = ((MainActivity2) mActivity).getChannelList();
            if (switchChannelSize >= channels.size()) {
                if (channels.size() == 1) {
                    AppUtil.showToast(((MainActivity2) mActivity).getResources().getString(R.string.dev_channum_is_one));
                } else {
                    AppUtil.showToast(((MainActivity2) mActivity).getResources().getString(R.string.pages_cannot_be_turned));
                }
            } else {
                // The map is drained and rebuilt through updataChan in the same way as in
                // onPrePage.
                Iterator<Map.Entry<Integer, VideoViewLayout>> iterator = mVideoLayoutMap.entrySet().iterator();
                HashMap<Integer, VideoViewLayout> updataChan = new HashMap<>(mVideoLayoutMap.size());
                ChannelInfo channelInfoTmp;
                Map.Entry<Integer, VideoViewLayout> entry;
                VideoViewLayout videoViewLayout;
                Integer key, lastKey;
                int mCurPlayout = -1;
                int mCurKey = 65535;

                if (mCurVideoViewLayout != null) {
                    mCurPlayout = mCurVideoViewLayout.getPlayNo();
                    mCurKey = mCurVideoViewLayout.getChannel();
                }

                while (iterator.hasNext()) {
                    entry = iterator.next();
                    iterator.remove();
                    //获取正确的Key,正确的获取到对应的
                    key = entry.getKey();
                    if ((key == 0) || (key == 65535)) {
                        continue;
                    }
                    // Here the list flag is cleared before the stream is closed; the end state
                    // matches onPrePage.
                    channels.get(key).setSelect(false);
                    videoViewLayout = entry.getValue();
                    closeVideoViewLayoutVideo(videoViewLayout);
                    videoViewLayout.setPlayAudio(false);
                    // With one cell, only the selected window is moved to window 0, and the other
                    // mapped windows are hidden.
                    if (switchChannelSize == 1) {
                        if (mCurPlayout != -1) {
                            //单独播放一个
                            if (mCurPlayout == videoViewLayout.getPlayNo()) {
                                //如果是有效的画面就切换到下一个通道，如果是无效的画面，默认是第一个
                                if (mCurKey == 65535) {
                                    lastKey = 1;
                                } else {
                                    // Forward wrap subtracts the channel count once past the end,
                                    // so the result stays within 1..size.
                                    if ((key + switchChannelSize) <= channels.size()) {
                                        lastKey = (key + switchChannelSize);
                                    } else {
                                        lastKey = (key + switchChannelSize - channels.size());
                                    }
                                }
                                channelInfoTmp = channels.get(lastKey);

                                if (channelInfoTmp != null) {
                                    channelInfoTmp.setSelect(true);
                                    //不是第一个窗口时切换到第一个窗口
                                    if (videoViewLayout.getPlayNo() != 0) {
                                        videoViewLayout = mVideoLayoutList.get(0);
                                        showScreenV2(1, 1, 1);
                                        mCurVideoViewLayout = videoViewLayout;
                                    }
                                    videoViewLayout.setChannel(lastKey);
                                    videoViewLayout.setStreamType(2);
                                    updataChan.put(lastKey, videoViewLayout);
                                    ((MainActivity2) mActivity).setNowSelectVideoIndex(lastKey);
                                }
                            } else {
                                //直接隐藏这个
                                videoViewLayout.setViewVisibility(View.GONE);
                            }
                        } else {
                            // With no selected window, only one channel is moved.
                            if (updataChan.size() < switchChannelSize) {

                                if ((key + switchChannelSize) <= channels.size()) {
                                    lastKey = (key + switchChannelSize);
                                } else {
                                    lastKey = (key + switchChannelSize - channels.size());
                                }
                                ((MainActivity2) mActivity).setNowSelectVideoIndex(lastKey);
                                channelInfoTmp = channels.get(lastKey);

                                if (channelInfoTmp != null) {
                                    channelInfoTmp.setSelect(true);
                                    //不是第一个窗口时切换到第一个窗口
                                    if (videoViewLayout.getPlayNo() != 0) {
                                        videoViewLayout = mVideoLayoutList.get(0);
                                        showScreenV2(1, 1, 1);
                                        mCurVideoViewLayout = videoViewLayout;
                                    }
                                    videoViewLayout.setChannel(lastKey);
                                    videoViewLayout.setStreamType(2);
                                    updataChan.put(lastKey, videoViewLayout);
                                }
                            }
                        }
                    } else {
                        // In grid paging each window keeps its cell and takes the channel one page
                        // forward.
                        if ((key + switchChannelSize) <= channels.size()) {
                            lastKey = (key + switchChannelSize);
                        } else {
                            lastKey = (key + switchChannelSize - channels.size());
                        }
                        if (mCurKey == key) {
                            ((MainActivity2) mActivity).setNowSelectVideoIndex(lastKey);
                        }
                        channelInfoTmp = channels.get(lastKey);
                        if (channelInfoTmp != null) {
                            channelInfoTmp.setSelect(true);
                            videoViewLayout.setChannel(lastKey);
                            videoViewLayout.setStreamType(2);
                            updataChan.put(lastKey, videoViewLayout);
                        }
                    }

                }
                //清空
                mVideoLayoutMap.clear();
                //这里延迟开启

                for (Map.Entry<Integer, VideoViewLayout> last : updataChan.entrySet()) {
                    lastKey = last.getKey();
                    channels.get(lastKey).setSelect(true);
                    videoViewLayout = last.getValue();
                    videoViewLayout.setSurfaceViewVisibility(View.VISIBLE);
                    videoViewLayout.setInitView();
                    channelInfoTmp = channels.get(lastKey);
                    if (channelInfoTmp != null) {
                        channelInfoTmp.setSelect(true);
                    }
                    putVideoLayoutMap(lastKey, videoViewLayout);
                    final Integer finalKey = lastKey;
                    final VideoViewLayout finalVideoViewLayout = videoViewLayout;
                    // Restarts are delayed by one second, as in onPrePage, and use the captured
                    // handle and uid.
                    mReStopRealHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VideoPlayFragment.this.startRealPlay(curHandle, finalKey, finalVideoViewLayout.getStreamType(), 1, false, uid);
                        }
                    }, 1 * 1000);
                }
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
            }
        }
    }

    /**
     * 进行分离除了选中的那个窗口，然后窗口默认显示
     */
    public void onSignScreen() {
        // Switches to one window showing the selected channel: every other open channel is closed
        // and unmapped, and enlarged mode is left. If the selection is not window 0, its state is
        // copied there and the map points the channel at window 0. Packets then reach window 0
        // without the stream being reopened.
        LinkedHashMap<Integer, ChannelInfo> mChannelMap = ((MainActivity2) mActivity).getChannelList();
        Iterator<Map.Entry<Integer, VideoViewLayout>> iterator = mVideoLayoutMap.entrySet().iterator();
        Map.Entry<Integer, VideoViewLayout> entry;
        Integer key;
        int mCurPlayout = -1;
        int mCurKey = 65535;
        VideoViewLayout tmpVideoViewLayout;
        if (mCurVideoViewLayout != null) {
            mCurPlayout = mCurVideoViewLayout.getPlayNo();
            mCurKey = mCurVideoViewLayout.getChannel();
        }
        while (iterator.hasNext()) {
            entry = iterator.next();
            key = entry.getKey();
            // The selected channel's stream is kept, and entries with keys 0 and 65535 are left in
            // the map.
            if ((key == 0) || (key == 65535) || (key == mCurKey)) {
                continue;
            }
            tmpVideoViewLayout = entry.getValue();
            closeVideoViewLayoutVideo(tmpVideoViewLayout);
            tmpVideoViewLayout.setPlayAudio(false);
            mChannelMap.get(key).setSelect(false);
            iterator.remove();
        }
        // Enlarged mode is turned off and the activity's mode is set to one screen.
        if (getDoubleClickSingleView()) {
            setDoubleClickSingleView(false);
            ((MainActivity2) (mActivity)).setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.ONE_SCREEN);
        }

        //选中的不是第一个窗口时，把它的信息拷贝到第一个窗口
        if ((mCurPlayout != -1) && (mCurPlayout != 0)) {
            // Copying moves the channel, stream type and flags to window 0 and clears the source
            // window's shown info.
            copyVideoLayoutInfo(mCurVideoViewLayout, mVideoLayoutList.get(0));
            mCurVideoViewLayout = mVideoLayoutList.get(0);

            ((MainActivity2) mActivity).setNowSelectVideoIndex(mCurVideoViewLayout.getChannel());
            ChannelInfo channelInfo = mChannelMap.get(mCurVideoViewLayout.getChannel());
            if (channelInfo != null) {
                channelInfo.setSelect(true);
            }
            // This direct put replaces the old mapping for the same channel, which now points to
            // window 0.
            mVideoLayoutMap.put(mCurVideoViewLayout.getChannel(), mCurVideoViewLayout);
            showScreenV2(1, 1, 1);
        }
        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
    }

    /**
     * Copies stream identity and flags from source and then clears the source's shown info. The
     * stream itself is not restarted.
     */
    private void copyVideoLayoutInfo(VideoViewLayout source, VideoViewLayout videoViewLayout) {
        // 拷贝选中窗口的信息
        videoViewLayout.setChannel(source.getChannel());
        videoViewLayout.setStreamType(source.getStreamType());
        videoViewLayout.setRecordFlag(source.getRecordFlag());
        videoViewLayout.setTalk(source.getTalk());
        videoViewLayout.setPlayAudio(source.getPlayAudio());
        videoViewLayout.hideLoad();
        source.clearSomeInfo();
    }

    /**
     * 开启对应的对讲
     *
     * @param lOldUserID
     * @param channel
     * @return
     */
    public boolean startTalk(long lOldUserID, int channel) {
        // Talk parameters are fixed and identical in startTalk and stopTalk. Returns false when
        // the SDK does not return 1, after reporting the last error to the crash reporter.
        boolean result = true;
        int seqno[] = new int[1];
        Gson gson = new Gson();
        TalkParam talkParam = new TalkParam();
        talkParam.setChannel(channel);
        talkParam.setEncodeType(1);
        talkParam.setTrack(1);
        talkParam.setSampleBitWidth(2);
        talkParam.setSampleRate(1);
        String talk_request = gson.toJson(talkParam);
        int nRet = CloudEyeAPI.Talk(lOldUserID, talk_request, seqno);
        if (nRet != 1) {
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=Talk failed=" + CloudEyeAPI.GetLastError() + "][" + ((MainActivity2) mActivity).getCurDevUid() + "][" + channel + "][" + ""));
            result = false;
        }
        return result;
    }

    public boolean stopTalk(long lOldUserID, Integer channel) {
        // Counterpart of startTalk with the same parameters and the same failure reporting.
        boolean result = true;
        int seqno[] = new int[1];
        Gson gson = new Gson();
        TalkParam talkParam = new TalkParam();
        talkParam.setChannel(channel);
        talkParam.setEncodeType(1);
        talkParam.setTrack(1);
        talkParam.setSampleBitWidth(2);
        talkParam.setSampleRate(1);
        String talk_request = gson.toJson(talkParam);
        int nRet = CloudEyeAPI.StopTalk(lOldUserID, talk_request, seqno);
        if (nRet != 1) {
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=Stoptalk failed=" + CloudEyeAPI.GetLastError() + "][" + ((MainActivity2) mActivity).getCurDevUid() + "][" + channel + "][" + ""));
            result = false;
        }
        return result;
    }

    /**
     * 流数据回调
     *
     * @param lOldUserID
     * @param byInBuffer1
     * @param nBufSize1
     * @param byInBuffer2
     * @param nBufSize2
     * @param lpUser
     * @return
     */
    public int StreamDataCallBack(long lOldUserID, byte[] byInBuffer1, int nBufSize1, byte[] byInBuffer2, int nBufSize2, Object lpUser) {
        // Called once per packet with a header buffer and a body buffer. Header fields read here:
        // channel as a short at offset 0, packet type at 2, frame type at 5, and frame time as an
        // int at 7. Returns 1 only when an open window rejects a video packet; every other path
        // returns 0.
        int ret = 0;
        int type = DataConvertUtil.byteArray2Short(byInBuffer1, 2);
        // Type 6 bodies are only logged as text.
        if (type == 6)
        {
            LogUtils.e("=sssss=byInBuffer2======" + new String(byInBuffer2));
            return ret;
        }
        int frametype;
        int channel = DataConvertUtil.byteArray2Short(byInBuffer1, 0);
        int frametime = DataConvertUtil.byteArray2Int(byInBuffer1, 7);
        //不是当前设备的流，关闭它
        if ((((MainActivity2) mActivity).getCurHandle() != 0) && (((MainActivity2) mActivity).getCurHandle() != lOldUserID)) {
            // Packets for a handle other than the current device are dropped. A stop is sent only
            // when the frame time is a multiple of 5, so not every packet sends one. Frame types
            // 1–2 stop stream type 1, and 3–4 stop stream type 2.
            if (frametime % 5 == 0) {
                frametype = DataConvertUtil.byteArray2Short(byInBuffer1, 5);
                if ((frametype == 1) || (frametype == 2)) {
                    stopRealPlay(lOldUserID, channel, 1);
                } else if ((frametype == 3) || (frametype == 4)) {
                    stopRealPlay(lOldUserID, channel, 2);
                }
            }
            return ret;
        }

        // Frame types 7 to 12 are dropped unless one window fills the screen, either in one-screen
        // mode or in enlarged mode.
        frametype = DataConvertUtil.byteArray2Short(byInBuffer1, 5);
        //帧类型7~12只在单画面时处理
        if (((frametype == 7) || (frametype == 8) || (frametype == 9) || (frametype == 10) || (frametype == 11) || (frametype == 12))
                && ((((MainActivity2) mActivity).getmNowShowVideoNumModel() != MainActivityPersenter.SpliScreen.ONE_SCREEN)
                && (!getDoubleClickSingleView())))
        {
            return ret;
        }

        // The packet wraps both buffers with their sizes and is shared by the window and the audio
        // player.
        RealPlayPacket packetInfo = new RealPlayPacket();
        packetInfo.setHeader(byInBuffer1, nBufSize1);
        packetInfo.setBody(byInBuffer2, nBufSize2);

        if (type == 1) //视频流
        {
            // The first video packet after an open records its receive time under type 7 and
            // reports with arg1 set to 1.
            if (!((MainActivity2) mActivity).getShowTimeFirstStream()) {
                Uid4Time uid4Time = new Uid4Time();
                uid4Time.setRecivestream(System.currentTimeMillis());
                CloudEyeAPP.updateUid4Time(((MainActivity2) mActivity).getCurDevUid(), uid4Time, 7);
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_TIME_FIRST_STREAM, 1, 0));
            }

            // Only mapped, visible windows receive video; hidden windows get nothing.
            VideoViewLayout nowOne = mVideoLayoutMap.get(channel);
            if ((nowOne != null) && (nowOne.getVisibility() == View.VISIBLE)) {
                if (!nowOne.inputPacket(packetInfo)) {
                    if (nowOne.getChannel() != 65535) {
                        ret = 1;
                    }
                }
            }
        } else if (type == 2) //音频流
        {
            // Audio goes to the shared player while playback is on, and also to the window. A full
            // buffer makes this thread sleep 10 ms, and the packet is not retried.
            VideoViewLayout nowOne = mVideoLayoutMap.get(channel);
            if ((nowOne != null) && (nowOne.getVisibility() == View.VISIBLE)) {
                //写入失败时稍等片刻
                if (CloudEyeAPP.mAudioPlayFlag) {
                    if ((getAudioPlayUtil() != null) && !getAudioPlayUtil().inputPacket(packetInfo)) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (!nowOne.inputPacket(packetInfo)) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (type == 3) {
            if (CloudEyeAPP.mAudioRecordFlag) {
                // Type 3 packets are played only while recording is flagged, and only for the
                // channel of the selected window. mCurVideoViewLayout must be non-null here.
                if (mCurVideoViewLayout.getChannel() == channel) {
                    if ((getAudioPlayUtil() != null) && !getAudioPlayUtil().inputPacket(packetInfo)) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

        }

        return ret;
    }

    public void ExceptionHandleCallBack(long lOldUserID) {
        // Handles a lost connection for a handle. The matching login entry is reset and all
        // streams for the handle are treated as stopped. For a known device, its record is set to
        // state 0, a notify_update_device broadcast goes out and the uid enters the logout map.
        String uid = "";
        DeviceLoginInfo devLoginInfo = null;
        synchronized (CloudEyeAPP.mLoginMap) {
            for (Map.Entry<String, DeviceLoginInfo> entry : CloudEyeAPP.mLoginMap.entrySet()) {
                devLoginInfo = entry.getValue();
                // uid stays empty when no entry matches. That also keeps the last entry visited,
                // still held in devLoginInfo, from being written back below.
                if ((devLoginInfo != null) && (devLoginInfo.getHandle() == lOldUserID)) {
                    uid = entry.getKey();
                    devLoginInfo.setHandle(0);
                    devLoginInfo.setState(0);
                    devLoginInfo.setNatType(0);
                    devLoginInfo.setDevType(255);
                    devLoginInfo.setAlarmInNum(0);
                    devLoginInfo.setDiskNum(0);
                    devLoginInfo.setTryCount(0);
                    devLoginInfo.setOnline(false);
                    devLoginInfo.setErrorCode(0);
                    devLoginInfo.setVersion(0);
                    devLoginInfo.setBuildDate(0);
                    devLoginInfo.setUpgrade(0);
                    break;
                }
            }
        }
        // Runs even when no login entry matched the handle.
        CloudEyeAPP.cleanStopRealPlay(lOldUserID);  //异常的时候，默认所有的流都停止拉取了
        if (!uid.equals("")) {
            CloudEyeAPP.getDeviceDB().updateDeviceRecord(uid, 0);
            Intent intent = new Intent();
            intent.setAction("notify_update_device");
            mActivity.sendBroadcast(intent);

            synchronized (CloudEyeAPP.mLogoutMap) {
                CloudEyeAPP.mLogoutMap.put(uid, lOldUserID);
            }
            synchronized (CloudEyeAPP.mLoginMap) {
                CloudEyeAPP.mLoginMap.replace(uid, devLoginInfo);
            }

            if (!TextUtils.isEmpty(uid) && uid.equals(((MainActivity2) mActivity).getCurDevUid())) {
                if (mPersenter != null) {
                    //清空重连需要
                    mPersenter.clear();
                }

                // The queue was just cleared, so only the windows open now are reconnected. Each
                // is queued with its stream type, its audio flag and the current orientation.
                for (int i = 0; i < mVideoLayoutList.size(); i++) {
                    if ((mVideoLayoutList.get(i).getChannel() != 65535)
                            && (mVideoLayoutList.get(i).getStreamType() != 0)) {
                        // Views are touched only while the fragment is attached, but queueing
                        // happens either way.
                        if (isAdded()) {
                            mVideoLayoutList.get(i).setInitView();
                        }

                        //加入重连队列
                        Reconnect4RealPlayParam param = new Reconnect4RealPlayParam();
                        param.setDevUid(((MainActivity2) mActivity).getCurDevUid());
                        param.setChannel(mVideoLayoutList.get(i).getChannel());
                        param.setStreamType(mVideoLayoutList.get(i).getStreamType());
                        param.setAudioFlag(mVideoLayoutList.get(i).getPlayAudio());
                        param.setSrceenModel(mActivity.getResources().getConfiguration().orientation);
                        //直接添加重连参数
                        if (mPersenter != null) {
                            mPersenter.addReconnect4RealPlayParam(param);
                        }
                    }
                }
            }
        }
        LogUtils.i("ExctptionHandleCallBack-" + uid + lOldUserID);
    }

    /**
     * 从报警跳转过来时打开对应设备的通道
     *
     * @param fromAlarmModel
     * @param uid
     * @param channel
     * @return
     */
    public boolean fromAlarm(boolean fromAlarmModel, String uid, int channel) {
        // Opens the alarm's channel in window 0 as a single view. Returns true whenever
        // fromAlarmModel is set, even if the device is offline or absent; in that case all windows
        // are left empty and only the alarm markers are cleared.
        boolean ret = false;
        if (fromAlarmModel) {
            ret = true;
            CloudEyeAPP.mDevLastUid = "";
            ((MainActivity2) mActivity).setCurDevUid("");
            ((MainActivity2) mActivity).setCurDevName("");
            ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, ""));
            // Windows are emptied here without stopping their streams.
            for (int i = 0; i < mVideoLayoutList.size(); i++) {
                mVideoLayoutList.get(i).setStreamType(0);
                mVideoLayoutList.get(i).setChannel(65535);
                mVideoLayoutList.get(i).setPlayAudio(false);
                mVideoLayoutList.get(i).setTalk(false);
                mVideoLayoutList.get(i).hideLoad();
                if (mVideoLayoutList.get(i).getVisibility() == View.VISIBLE) {
                    mVideoLayoutList.get(i).setVisibility(View.INVISIBLE); //先隐藏再显示完成刷新
                    mVideoLayoutList.get(i).setViewVisibility(View.VISIBLE);
                }
            }
            //设备在线时，在第一个窗口打开该设备的对应通道
            DeviceRecord txtDevice = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(uid);
            // Only a device in state 2, which this class treats as online, is opened.
            if ((txtDevice != null) && (txtDevice.getDevState() == 2)) {
                ((MainActivity2) mActivity).setCurDevUid(txtDevice.getUid());
                ((MainActivity2) mActivity).setCurDevName(txtDevice.getDevName());
                long hUserId = CloudEyeAPP.getUserId(txtDevice.getUid());
                ((MainActivity2) mActivity).setCurHandle(hUserId);

                // A handle of 0 means the device is not logged in: it becomes current, but nothing
                // is opened.
                if (hUserId != 0) {
                    ((MainActivity2) mActivity).SetStreamDataCallBack(mActivity, hUserId);
                    mVideoLayoutList.get(0).setStreamType(2);
                    mVideoLayoutList.get(0).setChannel(channel);
                    mVideoLayoutList.get(0).setPlayAudio(false);
                    mVideoLayoutList.get(0).setTalk(false);
                    mCurVideoViewLayout = mVideoLayoutList.get(0);
                    // 设置主窗口通道
                    ((MainActivity2) mActivity).setNowSelectVideoIndex(mCurVideoViewLayout.getChannel());
                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, txtDevice.getDevName()));
                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.INIT_CHANNEL_DATA, txtDevice.getChanNum(), 0));

                    // 1x1 显示默认
                    CloudEyeAPP.mSplitScreenNum = 1;
                    // 设置显示情况

                    int spackIndex = 0;
                    // Window 0 was just selected, so this shows window 0 at 1x1.
                    if (getCurVideoViewLayout() != null) {
                        spackIndex = getCurVideoViewLayout().getPlayNo();
                    }
                    showScreenV2(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, spackIndex + 1);

                    ((MainActivity2) mActivity).setmNowShowVideoNumModel(MainActivityPersenter.SpliScreen.ONE_SCREEN);

                    mVideoLayoutList.get(0).setSurfaceViewVisibility(View.VISIBLE);
                    LinkedHashMap<Integer, ChannelInfo> channels = ((MainActivity2) mActivity).getChannelList();
                    ChannelInfo channelInfo = channels.get(mVideoLayoutList.get(0).getChannel());
                    if (channelInfo != null) {
                        channelInfo.setSelect(true);
                    }
                    mVideoLayoutList.get(0).setInitView();
                    // The window is mapped before its start request, with opt 1 as for any user
                    // open.
                    putVideoLayoutMap(mVideoLayoutList.get(0).getChannel(), mVideoLayoutList.get(0));
                    boolean bsucc = startRealPlay(hUserId, mVideoLayoutList.get(0).getChannel(), mVideoLayoutList.get(0).getStreamType(), 1, mVideoLayoutList.get(0).getPlayAudio(), txtDevice.getUid());
                    if (!bsucc) {
                    }
                    // 设置工具列表可用性
                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
                }
            }
            // Clearing the activity's markers makes the alarm request one-shot.
            fromAlarmModel = false;
            ((MainActivity2) mActivity).mFromAlarmModel = fromAlarmModel;
            ((MainActivity2) mActivity).mUid4FromAlarmModel = "";
            ((MainActivity2) mActivity).mChanNo4FromAlarmModel = 65535;
        }
        return ret;
    }

    /**
     * 从设备管理页面切换到这里
     *
     * @param fromDeviceManagerModel
     * @param uid
     * @return
     */
    public boolean fromDeviceManager(boolean fromDeviceManagerModel, String uid) {
        // 从设备管理界面返回到主界面进行打开
        boolean ret = false;
        // Works like fromAlarm but opens channels 1.. in windows 0.. up to the cell count or the
        // channel count, whichever is smaller. For example, side 2 and a 3-channel device open
        // channels 1–3 in windows 0–2. The grid side is the current CloudEyeAPP.mSplitScreenNum,
        // and no layout method is called here.
        if (fromDeviceManagerModel) {
            CloudEyeAPP.mDevLastUid = "";
            ((MainActivity2) mActivity).setCurDevUid("");
            ((MainActivity2) mActivity).setCurDevName("");
            ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, ""));
            for (int i = 0; i < mVideoLayoutList.size(); i++) {
                mVideoLayoutList.get(i).setStreamType(0);
                mVideoLayoutList.get(i).setChannel(65535);
                mVideoLayoutList.get(i).setPlayAudio(false);
                mVideoLayoutList.get(i).setTalk(false);
                mVideoLayoutList.get(i).hideLoad();
                if (mVideoLayoutList.get(i).getVisibility() == View.VISIBLE) {
                    mVideoLayoutList.get(i).setVisibility(View.INVISIBLE); //先隐藏再显示完成刷新
                    mVideoLayoutList.get(i).setViewVisibility(View.VISIBLE);
                }
            }
            // From here on the result is true, even if the device is offline.
            ret = true;
            DeviceRecord txtDevice = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(uid);
            if ((txtDevice != null) && (txtDevice.getDevState() == 2)) {
                ((MainActivity2) mActivity).setCurDevUid(txtDevice.getUid());
                ((MainActivity2) mActivity).setCurDevName(txtDevice.getDevName());
                long hUserId = CloudEyeAPP.getUserId(txtDevice.getUid());
                ((MainActivity2) mActivity).setCurHandle(hUserId);

                if (hUserId != 0) {
                    ((MainActivity2) mActivity).SetStreamDataCallBack(mActivity, hUserId);
                    // Window i gets channel i + 1 with stream type 2.
                    for (int i = 0; (i < CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum) && (i < txtDevice.getChanNum()); i++) {
                        mVideoLayoutList.get(i).setStreamType(2);
                        mVideoLayoutList.get(i).setChannel(i + 1);
                        mVideoLayoutList.get(i).setPlayAudio(false);
                        mVideoLayoutList.get(i).setTalk(false);
                    }
                    ((MainActivity2) mActivity).setOnlyNowShowVideoNumModel(MainActivity2Utils.intToEnumSpliScreen(CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum));
                    mCurVideoViewLayout = mVideoLayoutList.get(0);
                    // 设置主窗口通道
                    ((MainActivity2) mActivity).setNowSelectVideoIndex(mCurVideoViewLayout.getChannel());
                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, txtDevice.getDevName()));
                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.INIT_CHANNEL_DATA, txtDevice.getChanNum(), 0));

                    LinkedHashMap<Integer, ChannelInfo> channels = ((MainActivity2) mActivity).getChannelList();
                    for (int i = 0; (i < CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum) && (i < txtDevice.getChanNum()); i++) {
                        mVideoLayoutList.get(i).setSurfaceViewVisibility(View.VISIBLE);
                        if (channels != null) {
                            if (channels.get(mVideoLayoutList.get(i).getChannel()) != null) {
                                channels.get(mVideoLayoutList.get(i).getChannel()).setSelect(true);
                            }
                        }
                        mVideoLayoutList.get(i).setInitView();
                        // Each window is mapped before its start request, so early packets find
                        // it.
                        putVideoLayoutMap(mVideoLayoutList.get(i).getChannel(), mVideoLayoutList.get(i));
                        boolean bsucc = startRealPlay(hUserId, mVideoLayoutList.get(i).getChannel(), mVideoLayoutList.get(i).getStreamType(), 1, mVideoLayoutList.get(i).getPlayAudio(), txtDevice.getUid());
                        if (!bsucc) {
                        }
                    }
                    // 设置工具列表可用性
                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
                }
            }
            fromDeviceManagerModel = false;
            ((MainActivity2) mActivity).mFromDeviceManagerModel = fromDeviceManagerModel;
            ((MainActivity2) mActivity).mUid4FromDeviceManagerModel = "";
        }
        return ret;
    }

    /**
     * 从其他界面返回时恢复上次设备的画面
     *
     * @return
     */
    public boolean fromOtherActivity() {
        // Restores the last device after returning from another screen. mDevLastUid is consumed,
        // so this runs once, and the result is true whenever a last uid was set.
        boolean ret = false;
        LogUtils.e("====fromOtherActivity====" + CloudEyeAPP.mDevLastUid);
        if (!TextUtils.isEmpty(CloudEyeAPP.mDevLastUid)) {
            String uid = CloudEyeAPP.mDevLastUid;
            CloudEyeAPP.mDevLastUid = "";
            ret = true;
            ((MainActivity2) mActivity).setCurDevUid("");
            ((MainActivity2) (mActivity)).setCurDevName("");
            ((MainActivity2) (mActivity)).handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, ""));
            DeviceRecord txtDevice = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(uid);
            // If the device was removed, the windows are emptied and the first online device
            // becomes current with a 1x1 or 2x2 grid. No stream is started on this path.
            if (txtDevice == null) {
                // 需要切换到一个可以用的设备上面,添加到一个设备到屏幕上
                for (int i = 0; i < mVideoLayoutList.size(); i++) {
                    if (mVideoLayoutList.get(i).getChannel() != 65535
                            && mVideoLayoutList.get(i).getStreamType() != 0) {
                        mVideoLayoutList.get(i).setChannel(65535);
                        mVideoLayoutList.get(i).setStreamType(0);
                        mVideoLayoutList.get(i).setPlayAudio(false);
                        mVideoLayoutList.get(i).setTalk(false);
                        mVideoLayoutList.get(i).hideLoad();

                        if (mVideoLayoutList.get(i).getVisibility() == View.VISIBLE) {
                            mVideoLayoutList.get(i).setVisibility(View.INVISIBLE); //先隐藏再显示完成刷新
                            mVideoLayoutList.get(i).setViewVisibility(View.VISIBLE);
                        }
                    }
                }

                // The first device in the database whose state is 2 is used.
                ArrayList<DeviceRecord> txtDevices = CloudEyeAPP.getDeviceDB().getDeviceRecords();
                if (txtDevices != null && txtDevices.size() > 0) {
                    DeviceRecord txtDevice2;
                    for (int i = 0; i < txtDevices.size(); i++) {
                        txtDevice2 = txtDevices.get(i);
                        if (txtDevice2.getDevState() == 2) {
                            // 找到第一在线设备
                            ((MainActivity2) mActivity).setCurDevUid(txtDevice2.getUid());
                            ((MainActivity2) mActivity).setCurDevName(txtDevice2.getDevName());
                            ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, txtDevice2.getDevName()));

                            long hUserId = CloudEyeAPP.getUserId(txtDevice2.getUid());
                            if (hUserId != 0) {
                                ((MainActivity2) mActivity).SetStreamDataCallBack(mActivity, hUserId);
                            }
                            //设置为当前的显示情况
                            if (txtDevice2.getChanNum() == 1) {
                                //单通道显示一路视频控制分屏数为1
                                CloudEyeAPP.mSplitScreenNum = 1;
                            } else {
                                // 其他显示2x2
                                CloudEyeAPP.mSplitScreenNum = 2;
                            }
                            int spackIndex = 0;
                            if (getCurVideoViewLayout() != null) {
                                spackIndex = getCurVideoViewLayout().getPlayNo();
                            }
                            showScreenV2(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, spackIndex + 1);
                            break;
                        }
                    }
                }
            } else {
                // For an online device, readSaveData restores the windows from the saved params,
                // but only if setAllowReadSaveData(true) was called. Each restored window is then
                // mapped and opened.
                if ((txtDevice != null) && (txtDevice.getDevState() == 2)) {
                    // 设备在线的时候
                    boolean bShouldPlay = false;
                    readSaveData();
                    // bShouldPlay is true when at least one restored window has both a channel and
                    // a stream type.
                    for (int i = 0; i < mVideoLayoutList.size(); i++) {
                        mVideoLayoutList.get(i).hideLoad();
                        if (mVideoLayoutList.get(i).getChannel() != 65535
                                && mVideoLayoutList.get(i).getStreamType() != 0) {
                            bShouldPlay = true;
                            break;
                        }
                    }
                    // 设置当前用户情况
                    ((MainActivity2) mActivity).setCurDevUid(txtDevice.getUid());
                    ((MainActivity2) mActivity).setCurDevName(txtDevice.getDevName());
                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.INIT_CHANNEL_DATA, txtDevice.getChanNum(), 0));
                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, txtDevice.getDevName()));
                    if (bShouldPlay) {
                        // 获取登陆后handle
                        long hUserId = CloudEyeAPP.getUserId(txtDevice.getUid());
                        ((MainActivity2) mActivity).setCurHandle(hUserId);
                        LinkedHashMap<Integer, ChannelInfo> channels = ((MainActivity2) mActivity).getChannelList();
                        if (hUserId != 0) {
                            CloudEyeAPP.mDevLastUid = "";
                            ((MainActivity2) mActivity).SetStreamDataCallBack(mActivity, hUserId);
                            // Only restored windows are opened, each with its saved stream type.
                            // The audio flag passed is false, because readSaveData resets it.
                            for (int i = 0; i < mVideoLayoutList.size(); i++) {
                                mVideoLayoutList.get(i).hideLoad();
                                if (mVideoLayoutList.get(i).getChannel() != 65535
                                        && mVideoLayoutList.get(i).getStreamType() != 0) {
                                    mVideoLayoutList.get(i).setSurfaceViewVisibility(View.VISIBLE);
                                    if (channels != null) {
                                        if (channels.get(mVideoLayoutList.get(i).getChannel()) != null) {
                                            channels.get(mVideoLayoutList.get(i).getChannel()).setSelect(true);
                                        }
                                    }
                                    mVideoLayoutList.get(i).setInitView();
                                    putVideoLayoutMap(mVideoLayoutList.get(i).getChannel(), mVideoLayoutList.get(i));
                                    boolean bsucc = startRealPlay(hUserId, mVideoLayoutList.get(i).getChannel(), mVideoLayoutList.get(i).getStreamType(), 1, mVideoLayoutList.get(i).getPlayAudio(), txtDevice.getUid());
                                    if (!bsucc) {
                                    }
                                }
                            }

                            // 设置工具列表可用性
                            ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
                        }
                    }
                }
            }
        }
        return ret;
    }

    public boolean fromPreOpen() {
        // Opens the pre-selected device's saved windows once. mPreOpenChannelFlag ends false only
        // when saved windows exist but the device is not online; otherwise it ends true, which
        // blocks later calls.
        boolean ret = false;
        LogUtils.e("====fromPreOpen====" + CloudEyeAPP.mPreOpenChannelFlag);
        if ((CloudEyeAPP.mPreOpenChannel != null) && (!CloudEyeAPP.mPreOpenChannelFlag)) {
            String uid = CloudEyeAPP.mPreOpenChannel.getUid();
            // An empty uid returns false without touching the flag.
            if (TextUtils.isEmpty(uid)) {
                return ret;
            }
            ((MainActivity2) mActivity).setCurDevName("");
            CloudEyeAPP.mPreOpenChannelFlag = true;
            readSaveData();
            for (int i = 0; i < mVideoLayoutList.size(); i++) {
                if (mVideoLayoutList.get(i).getChannel() != 65535
                        && mVideoLayoutList.get(i).getStreamType() != 0) {
                    CloudEyeAPP.mPreOpenChannelFlag = false;
                }
            }
            DeviceRecord txtDevice = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(uid);
            // The result is true only for an online device.
            if ((txtDevice != null) && (txtDevice.getDevState() == 2)) {
                // 设备在线的时候
                ret = true;
                boolean bShouldPlay = false;
                for (int i = 0; i < mVideoLayoutList.size(); i++) {
                    if (mVideoLayoutList.get(i).getChannel() != 65535
                            && mVideoLayoutList.get(i).getStreamType() != 0) {
                        bShouldPlay = true;
                        break;
                    }
                }
                // 设置当前用户情况
                ((MainActivity2) mActivity).setCurDevUid(txtDevice.getUid());
                ((MainActivity2) mActivity).setCurDevName(txtDevice.getDevName());
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.INIT_CHANNEL_DATA, txtDevice.getChanNum(), 0));
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, txtDevice.getDevName()));
                if (bShouldPlay) {
                    // 获取登陆后handle
                    long hUserId = CloudEyeAPP.getUserId(txtDevice.getUid());
                    ((MainActivity2) mActivity).setCurHandle(hUserId);
                    CloudEyeAPP.mPreOpenChannelFlag = true;
                    // The grid side becomes 1 for single-channel devices and 2 otherwise, whatever
                    // was saved.
                    if (txtDevice.getChanNum() == 1) {
                        //单通道显示一路视频控制分屏数为1
                        CloudEyeAPP.mSplitScreenNum = 1;
                    } else {
                        // 其他显示2x2
                        CloudEyeAPP.mSplitScreenNum = 2;
                    }
                    int spackIndex = 0;
                    if (getCurVideoViewLayout() != null) {
                        spackIndex = getCurVideoViewLayout().getPlayNo();
                    }
                    showScreenV2(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, spackIndex + 1);

                    if (hUserId != 0) {
                        ((MainActivity2) mActivity).SetStreamDataCallBack(mActivity, hUserId);
                        LinkedHashMap<Integer, ChannelInfo> channels = ((MainActivity2) mActivity).getChannelList();
                        // Every restored window is mapped and opened with its saved stream type,
                        // and the activity's selection follows the selected window afterwards.
                        for (int i = 0; i < mVideoLayoutList.size(); i++) {
                            mVideoLayoutList.get(i).hideLoad();
                            if (mVideoLayoutList.get(i).getChannel() != 65535
                                    && mVideoLayoutList.get(i).getStreamType() != 0) {
                                mVideoLayoutList.get(i).setSurfaceViewVisibility(View.VISIBLE);
                                if (channels != null) {
                                    if (channels.get(mVideoLayoutList.get(i).getChannel()) != null) {
                                        channels.get(mVideoLayoutList.get(i).getChannel()).setSelect(true);
                                    }
                                }
                                mVideoLayoutList.get(i).setInitView();
                                putVideoLayoutMap(mVideoLayoutList.get(i).getChannel(), mVideoLayoutList.get(i));
                                boolean bsucc = startRealPlay(hUserId, mVideoLayoutList.get(i).getChannel(), mVideoLayoutList.get(i).getStreamType(), 1, mVideoLayoutList.get(i).getPlayAudio(), txtDevice.getUid());
                                if (!bsucc) {
                                }
                            }
                        }
                        // 设置主窗口通道
                        if (mCurVideoViewLayout != null) {
                            ((MainActivity2) mActivity).setNowSelectVideoIndex(mCurVideoViewLayout.getChannel());
                        }

                        // 设置工具列表可用性
                        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 默认的在线的第一个设备，从设备库中查找，切换到第一个在线设备的流
     *
     * @return
     */
    public boolean fromDefault() {
        // Makes the first online device in the database current with a 1x1 or 2x2 grid and opens
        // channels 1.. in the first cells. Returns true once such a device is found, even if it
        // has no login handle.
        boolean ret = false;
        LogUtils.e("====fromDefault====");
        ArrayList<DeviceRecord> txtDevices = CloudEyeAPP.getDeviceDB().getDeviceRecords();
        if ((txtDevices != null) && (txtDevices.size() > 0)) {
            DeviceRecord txtDevice2;
            for (int i = 0; i < txtDevices.size(); i++) {
                txtDevice2 = txtDevices.get(i);
                if (txtDevice2.getDevState() == 2) {
                    // 找到第一在线设备
                    ret = true;
                    ((MainActivity2) mActivity).setCurDevUid(txtDevice2.getUid());
                    ((MainActivity2) mActivity).setCurDevName(txtDevice2.getDevName());

                    // 隐藏加载进度
                    for (int j = 0; j < mVideoLayoutList.size(); j++) {
                        mVideoLayoutList.get(j).hideLoad();
                    }
                    //设置为当前的显示情况
                    if (txtDevice2.getChanNum() == 1) {
                        //单通道显示一路视频控制分屏数为1
                        CloudEyeAPP.mSplitScreenNum = 1;
                    } else {
                        // 其他显示2x2
                        CloudEyeAPP.mSplitScreenNum = 2;
                    }
                    int spackIndex = 0;
                    if (getCurVideoViewLayout() != null) {
                        spackIndex = getCurVideoViewLayout().getPlayNo();
                    }
                    showScreenV2(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, spackIndex + 1);

                    long hUserId = CloudEyeAPP.getUserId(txtDevice2.getUid());
                    ((MainActivity2) mActivity).setCurHandle(hUserId);
                    if (hUserId != 0) {
                        ((MainActivity2) mActivity).SetStreamDataCallBack(mActivity, hUserId);
                        // For example, side 2 and a 3-channel device fill windows 0–2 with
                        // channels 1–3; this loop does not touch window 3.
                        for (int i1 = 0; (i1 < CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum) && (i1 < txtDevice2.getChanNum()); i1++) {
                            mVideoLayoutList.get(i1).setStreamType(2);
                            mVideoLayoutList.get(i1).setChannel(i1 + 1);
                            mVideoLayoutList.get(i1).setPlayAudio(false);
                            mVideoLayoutList.get(i1).setTalk(false);
                        }
                        ((MainActivity2) mActivity).setOnlyNowShowVideoNumModel(MainActivity2Utils.intToEnumSpliScreen(CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum));

                        mCurVideoViewLayout = mVideoLayoutList.get(0);
                        // 设置主窗口通道
                        ((MainActivity2) mActivity).setNowSelectVideoIndex(mCurVideoViewLayout.getChannel());
                        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, txtDevice2.getDevName()));
                        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.INIT_CHANNEL_DATA, txtDevice2.getChanNum(), 0));
                        LinkedHashMap<Integer, ChannelInfo> channels = ((MainActivity2) mActivity).getChannelList();
                        for (int i1 = 0; (i1 < CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum) && (i1 < txtDevice2.getChanNum()); i1++) {
                            mVideoLayoutList.get(i1).setSurfaceViewVisibility(View.VISIBLE);
                            if (channels != null) {
                                if (channels.get(mVideoLayoutList.get(i1).getChannel()) != null) {
                                    channels.get(mVideoLayoutList.get(i1).getChannel()).setSelect(true);
                                }
                            }
                            mVideoLayoutList.get(i1).setInitView();
                            putVideoLayoutMap(mVideoLayoutList.get(i1).getChannel(), mVideoLayoutList.get(i1));
                            boolean bsucc = startRealPlay(hUserId, mVideoLayoutList.get(i1).getChannel(), mVideoLayoutList.get(i1).getStreamType(), 1, mVideoLayoutList.get(i1).getPlayAudio(), txtDevice2.getUid());
                            if (!bsucc) {
                            }
                        }
                        // 设置工具列表可用性
                        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
                    }
                    break;
                }
            }
        }
        return ret;
    }

    public boolean loadProgreebar() {
        // Shows the loading state in the windows before streams start. With a pending pre-open,
        // all saved window params, including audio and talk, are copied in and all sixteen windows
        // show it; otherwise only the current grid's cells do. With no device records nothing
        // happens, and the result is always false.
        boolean ret = false;
        int result = CloudEyeAPP.getDeviceDB().getDeviceRecordCount();
        if (result != 0) {
            if ((CloudEyeAPP.mPreOpenChannel != null) && (!CloudEyeAPP.mPreOpenChannelFlag)) {
                String uid = CloudEyeAPP.mPreOpenChannel.getUid();
                if (TextUtils.isEmpty(uid)) {
                    return ret;
                }
                ((MainActivity2) mActivity).setCurDevName("");
                // The loop bound is the saved array's length, which must not exceed the sixteen
                // windows.
                for (int i = 0; i < CloudEyeAPP.mWindowParams.length; i++) {
                    mVideoLayoutList.get(i).setChannel(CloudEyeAPP.mWindowParams[i].getChannel());
                    mVideoLayoutList.get(i).setStreamType(CloudEyeAPP.mWindowParams[i].getStreamType());
                    mVideoLayoutList.get(i).setPlayAudio(CloudEyeAPP.mWindowParams[i].isPlayAudio());
                    mVideoLayoutList.get(i).setTalk(CloudEyeAPP.mWindowParams[i].isTalk());
                }
                //进行一次全部显示
                for (int i = 0; i < mVideoLayoutList.size(); i++) {
                    mVideoLayoutList.get(i).setSurfaceViewVisibility(View.VISIBLE);
                    mVideoLayoutList.get(i).setInitView2();
                }
            } else {
                // Only the first side² windows are shown, for example 4 for a 2x2 grid.
                for (int i = 0; i < CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum; i++) {
                    mVideoLayoutList.get(i).setSurfaceViewVisibility(View.VISIBLE);
                    mVideoLayoutList.get(i).setInitView2();
                }
            }
        }
        return ret;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void putVideoLayoutMap(int key, VideoViewLayout value) {
        // Ignored while the fragment is detached, for the empty channel 65535 and for a null
        // window. Otherwise the window is made visible and replaces any window already mapped to
        // the channel.
        if (isAdded() && (key != 65535) && (value != null)) {
            value.setViewVisibility(View.VISIBLE);
            mVideoLayoutMap.put(key, value);
        }
    }


    /**
     * 双击选中的画面，在单画面放大和多画面显示之间切换
     *
     * @param nowClickVideoNO
     */
    private void zoomInSingleV2(int nowClickVideoNO) {
        // Variant of zoomInSingle. Entering hides the other cells and fills the root view with the
        // selected window without touching the smart switches; leaving restores the previous grid
        // layout.
        LogUtils.e("zoomInSingle====" + nowClickVideoNO);
        DeviceRecord devRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(((MainActivity2) mActivity).getCurDevUid());
        if (devRecord != null) {
            if (devRecord.getChanNum() == 1) {
                AppUtil.showToast(getString(R.string.dev_channum_is_one_cannot_switch));
            } else {
                if ((mCurVideoViewLayout != null) && (mCurVideoViewLayout.getPlayNo() == nowClickVideoNO)) {
                    int iNumber;
                    if (getDoubleClickSingleView()) {
                        // 恢复多画面显示
                        CloudEyeAPP.mSplitScreenNum = CloudEyeAPP.mPreSplitScreenNum;
                        CloudEyeAPP.mPreSplitScreenNum = 1;
                        iNumber = CloudEyeAPP.mSplitScreenNum;
                        LogUtils.e("row====" + CloudEyeAPP.mSplitScreenNum);
                        int width = 0;
                        int height = 0;
                        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            width = ScreenUtil.getSrceenWidth(mActivity) / iNumber;
                            height = 5 * ScreenUtil.getSrceenHeight(mActivity) / (iNumber * 12);
                        } else {
                            width = ScreenUtil.getSrceenWidth(mActivity) / iNumber;
                            height = ScreenUtil.getSrceenHeight(mActivity) / iNumber;
                        }
                        // 设置各个VideoLayout位置
                        for (int i = 0; i < iNumber; i++) {
                            for (int j = 0; j < iNumber; j++) {
                                VideoViewLayout view1 = mVideoLayoutList.get(i * iNumber + j);
                                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view1.getLayoutParams();
                                param.setMargins(j * width, i * height, 0, 0);
                                param.width = width;
                                param.height = height;
                                view1.setLayoutParams(param);
                                view1.setViewVisibility(View.VISIBLE);
                                view1.clearSmartView();
                                resetVideoViewLayoutBackground(false, view1);
                                resetVideoViewLayoutBackground(true, mCurVideoViewLayout);
                            }
                        }
                    } else {
                        setDoubleClickSingleView(!getDoubleClickSingleView());
                        CloudEyeAPP.mPreSplitScreenNum = CloudEyeAPP.mSplitScreenNum;
                        CloudEyeAPP.mSplitScreenNum = 1;
                        iNumber = CloudEyeAPP.mPreSplitScreenNum * CloudEyeAPP.mPreSplitScreenNum;
                        LogUtils.e("mPreSplitScreenNum====" + CloudEyeAPP.mPreSplitScreenNum);
                        for (int i = 0; i < iNumber; i++) {
                            if (i != nowClickVideoNO) {
                                //设置其他画面不可显示
                                mVideoLayoutList.get(i).setViewVisibility(View.GONE);
                            } else {
                                // 视频位置设置为充满屏幕
                                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mCurVideoViewLayout.getLayoutParams();
                                param.width = rootView.getWidth();
                                param.height = rootView.getHeight();
                                param.setMargins(0, 0, 0, 0);
                                mCurVideoViewLayout.setLayoutParams(param);
                                mVideoLayoutList.get(i).setViewVisibility(View.VISIBLE);
                                mVideoLayoutList.get(i).clearSmartView();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 进行双击事件的处理
     *
     * @param doubleClickSingleView
     */
    public void setDoubleClickSingleViewV2(boolean doubleClickSingleView) {
        // Same flag and channel-list update as setDoubleClickSingleView, followed by the same
        // refresh message.
        this.isDoubleClickSingleView = doubleClickSingleView;

        LinkedHashMap<Integer, ChannelInfo> channels = ((MainActivity2) mActivity).getChannelList();
        VideoViewLayout videoViewLayout = getCurVideoViewLayout();

        if (doubleClickSingleView) {
            for (Integer key : mVideoLayoutMap.keySet()) {
                if ((videoViewLayout != null) && (key != videoViewLayout.getChannel())) {
                    ChannelInfo channelInfoTmp = channels.get(key);
                    if (channelInfoTmp != null) {
                        channelInfoTmp.setSelect(false);
                    }
                }
            }
        } else {
            for (Integer key : mVideoLayoutMap.keySet()) {
                if ((videoViewLayout != null) && (key != videoViewLayout.getChannel())) {
                    ChannelInfo channelInfoTmp = channels.get(key);
                    if (channelInfoTmp != null) {
                        channelInfoTmp.setSelect(true);
                    }
                }
            }
        }
        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
    }
}
