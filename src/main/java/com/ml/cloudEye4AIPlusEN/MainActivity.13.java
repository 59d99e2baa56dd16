package com.ml.cloudEye4AIPlusEN;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.activity.AboutActivity;
import com.ml.cloudEye4AIPlusEN.adapter.ChannelAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.GetColorRes;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4LandscapeUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlusEN.utils.VideoPlayUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    TextView mPresetTextView;

    /*绘制监控视频*/
    VideoPlayUtil[] mVideoPlayUtils = new VideoPlayUtil[16];

    ChannelAdapter mChannelAdapter = null;

    String mCurDevUid = "";

    /**
     * A handle of 0 means the device in mCurDevUid has no active session.
     */
    long mCurHandle = 0;

    VideoPlayUtil mCurVideoPlayUtil = null;

    List<Integer> mChooseChannelList = new ArrayList<Integer>();

    private class MainActivityHandler extends Handler {
        private final WeakReference<MainActivity> mainActivity;

        private void onSwitchStreamType(String string4StreamType, int srceenType) {
            long hUserId = CloudEyeAPP.getUserId(mCurDevUid);
            mCurHandle = hUserId;
            // A handle of 0 means the current device has no login session, so there is nothing to
            // switch. Only the popup is closed.
            if (hUserId == 0) {
                if (srceenType == 1) {
                    Popup4PortraitUtil.mSwitchStreamTypeWindow.dismiss();
                } else {
                    Popup4LandscapeUtil.mSwitchStreamTypeWindow.dismiss();
                }
                return;
            } else if (mCurVideoPlayUtil.getChannel() == 0xFFFF) {
                /*0xFFFF 表示无效通道*/
                AppUtil.showToast(getString(R.string.invalid_channel));
                if (srceenType == 1) {
                    Popup4PortraitUtil.mSwitchStreamTypeWindow.dismiss();
                } else {
                    Popup4LandscapeUtil.mSwitchStreamTypeWindow.dismiss();
                }
                return;
            }
            // The stream is switched only when the request differs from the current type. Choosing
            // the type already playing just closes the popup.
            if (string4StreamType.equals(getString(R.string.hight_stream))
                    && mCurVideoPlayUtil.getStreamType() == 2) {
                LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":1" + "]");
                // Requested "high stream" while the current type is 2: the call passes 2 as the
                // current type and 1 as the target. State is reset only if the call reports
                // success, so a failed switch leaves the tile unchanged.
                if (ctrlRealPlay(hUserId, mCurVideoPlayUtil.getChannel(), 2, 3, 1, srceenType)) {
                    LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":1" + "]succ");
                    // Show the progress bar again and mark the first frame as not yet received, so
                    // the tile waits for the new stream.
                    mCurVideoPlayUtil.setEnableProgressBarFlag(true);
                    mCurVideoPlayUtil.setDisableProgressBarFlag(false);
                    mCurVideoPlayUtil.setFirstReceiveStreamFlag(false);
                    mCurVideoPlayUtil.setStreamType(1);
                    // Audio runs on the stream being played, so after the switch it is restarted
                    // on the new stream type just set.
                    if (mCurVideoPlayUtil.getPlayAudio()) {
                        LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":1" + "]start audio");
                        ctrlRealPlay(hUserId,
                                mCurVideoPlayUtil.getChannel(),
                                mCurVideoPlayUtil.getStreamType(), 1, 0, srceenType);
                        LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":1" + "]start audio succ");
                    }
                }
            } else if (string4StreamType.equals(getString(R.string.standard_stream))
                    && mCurVideoPlayUtil.getStreamType() == 1) {
                LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":2" + "]");
                // Same as the high-stream branch with the types reversed: current 1, target 2.
                if (ctrlRealPlay(hUserId, mCurVideoPlayUtil.getChannel(), 1, 3, 2, srceenType)) {
                    LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":2" + "]succ");
                    mCurVideoPlayUtil.setEnableProgressBarFlag(true);
                    mCurVideoPlayUtil.setDisableProgressBarFlag(false);
                    mCurVideoPlayUtil.setFirstReceiveStreamFlag(false);
                    mCurVideoPlayUtil.setStreamType(2);
                    if (mCurVideoPlayUtil.getPlayAudio()) {
                        LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":2" + "]start audio");
                        ctrlRealPlay(hUserId,
                                mCurVideoPlayUtil.getChannel(),
                                mCurVideoPlayUtil.getStreamType(),
                                1,
                                0, srceenType);
                        LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":2" + "]start audio succ");
                    }
                }
            }
            // The stream-type popup is dismissed on every path. Type 1 means portrait and anything
            // else means landscape.
            if (srceenType == 1) {
                Popup4PortraitUtil.mSwitchStreamTypeWindow.dismiss();
            } else {
                Popup4LandscapeUtil.mSwitchStreamTypeWindow.dismiss();
            }
        }

        public MainActivityHandler(final MainActivity activity)
        {
            mainActivity = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The handler holds the activity weakly so queued messages do not keep it alive. Once
            // it has been collected, messages fall through to the default handling.
            MainActivity mainActivityObj = mainActivity.get();
            if(null == mainActivityObj) {
                super.handleMessage(msg);
                return;
            }

            Bundle bundle = msg.getData();
            switch (msg.what) {
                // Codes 16 to 18 are the portrait popup actions and 19 to 21 the landscape ones.
                // They differ only in the screen type passed, 1 or 2.
                case 16: {
                    /*竖屏切换码流*/
                    onSwitchStreamType(bundle.getString("StreamType"), 1);
                }
                break;
                case 17: {
                    /*竖屏切换模式*/
                    onSwitchSrceen(bundle.getInt("ScreenNum"), 1);
                }
                break;
                case 18: {
                    /*竖屏切换设备*/
                    onSwitchDev(bundle.getString("DevUid"), 1);
                }
                break;
                case 19: {
                    /*横屏切换码流*/
                    onSwitchStreamType(bundle.getString("StreamType"), 2);
                }
                break;
                case 20: {
                    /*横屏切换模式*/
                    onSwitchSrceen(bundle.getInt("ScreenNum"), 2);
                }
                break;
                case 21: {
                    /*横屏切换设备*/
                    onSwitchDev(bundle.getString("DevUid"), 2);
                }
                break;
                case 30:{
                    onHide4FloatMenu();
                }break;
                case 789: {
                    /*停止录像成功*/
                    AppUtil.showToast(getString(R.string.stop_record_succ));
                }
                break;
                case 787: {
                    /*开始录像成功*/
                    AppUtil.showToast(getString(R.string.start_record_succ));
                }
                break;
                case 791: {
                    /*转跳预置点成功*/
                    mPresetTextView.setText(bundle.getString("SwitchPreset"));
                }
                break;
                case 800: {
                    Gson gson = new Gson();
                    // msg.obj must hold JSON text for GetColorRes. A null result or a missing body
                    // counts as a failed read.
                    GetColorRes getColorRes = gson.fromJson(msg.obj.toString(), GetColorRes.class);
                    if (getColorRes == null || getColorRes.getBody() == null) {
                        AppUtil.showToast(getString(R.string.color_show_failed));
                        // This returns from handleMessage, which has the same effect as break
                        // here.
                        return;
                    }
                    onColorShow(getResources().getConfiguration().orientation, getColorRes.getBody().getBrightness()
                            , getColorRes.getBody().getContrast(), getColorRes.getBody().getSaturation(), getColorRes.getBody().getHue());
                }
                break;
                case 801: {
                    /*设置颜色*/
                    mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);
                    // The handle is refreshed before each set, because the device may have dropped
                    // since the last call. The value 25 is passed through to onSetColor as given.
                    if (mCurHandle == 0) {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        return;
                    }
                    onSetColor(mCurHandle, 25, mCurVideoPlayUtil.getChannel(),
                            bundle.getInt("Brightness"),
                            bundle.getInt("Contrast"),
                            bundle.getInt("Saturation"),
                            bundle.getInt("Hue"));
                }
                break;
                case 802: {
                    /*设置颜色成功*/
                    AppUtil.showToast(getString(R.string.color_set_succeed));
                }
                break;
                case 864: {
                    /*重新打开监控画面*/
                    CloudEyeAPP.mPreOpenChannelFlag = true;

                    mChooseChannelList.clear();
                    if (null != mChannelAdapter) {
                        mChannelAdapter.refresh(mChooseChannelList);
                    }

                    // This loop assumes all 16 array slots are filled. Tiles that are already
                    // invalid or have stream type 0 are skipped, and the others are put back to
                    // their empty initial state.
                    for (int i = 0; i < mVideoPlayUtils.length; i++) {
                        if (mVideoPlayUtils[i].getChannel() == 0xFFFF
                                || mVideoPlayUtils[i].getStreamType() == 0)
                            continue;
                        mVideoPlayUtils[i].setChannel(0xFFFF);
                        mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                        mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                    }
                }
                break;
                case 29: {
                    /*更新下载进度通知*/
                    int progress = (Integer) msg.obj;
                    // The notification is updated only when progress goes up, to avoid posting
                    // repeats. The previous value is always stored, so a lower value lowers the
                    // threshold for the next update.
                    if (progress > AboutActivity.mPreProgress) {
                        // Progress is on a 0 to 100 scale. For example, 42 fills 42% of the bar.
                        // Notification id 0 is reused so that each update replaces the one before.
                        AboutActivity.mBuilder.setProgress(100, progress, false);
                        AboutActivity.mNotification = AboutActivity.mBuilder.build();
                        AboutActivity.mNotificationManager.notify(0, AboutActivity.mNotification);
                    }
                    AboutActivity.mPreProgress = (Integer) msg.obj;
                }
                break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
