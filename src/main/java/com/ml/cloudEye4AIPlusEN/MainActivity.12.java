package com.ml.cloudEye4AIPlusEN;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ml.cloudEye4AIPlusEN.adapter.ChannelAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.utils.Popup4LandscapeUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlusEN.utils.VideoPlayUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

    // 主界面
    public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

        GridView mChannel4LandscapeGridView; // 横屏通道
        GridView mChannelGridView; // 通道
        TextView mDevCaptionTextView; // 设备名称
        TextView mDevName4LandscapeTextView; // 横屏设备名称
        ImageView mMultiScreen2LandImageView; // 多分屏浮动菜单
        LinearLayout mSettingLinearLayout; // 通道动态布局
        ImageView mSound4LandscapeImageView; // 横屏音频
        ImageView mSoundImageView; // 音频
        ImageView mTalk4LandscapeImageView; // 横屏对讲
        ImageView mTalkImageView; // 对讲

        // 用来播放实时监视的调用方法
        VideoPlayUtil[] mVideoPlayUtils = new VideoPlayUtil[16];
        ChannelAdapter mChannelAdapter = null; // 通道适配器
        int mCounter4DoubleClick = 0; // 用来计数双击全屏

        String mCurDevName = ""; // 当前设备名

        String mCurDevUid = ""; // 当前设备 UID
        long mCurHandle = 0L; // 当前设备的 hUserId
        VideoPlayUtil mCurVideoPlayUtil = null; // 当前视频播放指针

        List<Integer> mChooseChannelList = new ArrayList<Integer>(); // 选中的通道号

        /**
         * Runs the screen-split, device-switch and float-menu actions against the activity's
         * player slots. A slot whose channel is 0xFFFF and stream type is 0 is treated as empty
         * throughout.
         */
        private class MainActivityHandler extends Handler {
            /*
             切换分屏
             */
            private void onSwitchSrceen(int screenNum, int splitScreenType) {
                DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mCurDevUid);//根据 uid 从设备表中查询出设备
                if (deviceRecord != null) {
                    mCounter4DoubleClick = 0;
                    // The old split count must be saved before it is overwritten, because the
                    // branch further down compares it with the new count to decide whether to stop
                    // or start streams.
                    CloudEyeAPP.mPreSplitScreenNum = CloudEyeAPP.mSplitScreenNum;
                    CloudEyeAPP.mSplitScreenNum = screenNum;
                    mSettingLinearLayout.setVisibility(View.GONE);

                    int choose_controId=0;
                    if (mCurVideoPlayUtil!=null)
                    {
                        choose_controId=mCurVideoPlayUtil.getPlayNo();
                    }

                    // With a single pane the double-click counter starts at 1, not 0, so the next
                    // double-click leaves full-screen mode rather than entering it.
                    if (CloudEyeAPP.mSplitScreenNum == 1) {
                        mCounter4DoubleClick = 1;
                    }
                    //显示 screen
                    showScreenV2(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, choose_controId+1, splitScreenType);
                    //关闭选择分屏的弹框
                    if (splitScreenType == 1) {
                        // This assumes the popup that opened this action was created and is still
                        // held in the static field; if it was not, dismiss would throw.
                        Popup4PortraitUtil.mSwitchSrceenWindow.dismiss();
                    } else {
                        Popup4LandscapeUtil.mSwitchSrceenWindow.dismiss();
                    }

                    if (!TextUtils.isEmpty(mCurDevUid)) {
                        long hUserId = CloudEyeAPP.getUserId(mCurDevUid);

                        // The handle is stored even when it is 0. A handle of 0 skips all stream
                        // work below, so the grid changes but nothing plays or stops.
                        mCurHandle = hUserId;
//添加回调，与底层交互
                        if (hUserId != 0) {
                            // The stream callback is registered before any start or stop call, so
                            // frames from streams opened below reach this activity.
                            CloudEyeAPI.SetStreamDataCallBack( MainActivity.this,hUserId);

// Shrinking the grid, for example 3x3 to 2x2: slots 4 to 15 now lie outside the visible grid, so
// any stream still open there is stopped and the slot is reset to empty.
if (CloudEyeAPP.mPreSplitScreenNum > screenNum)
{ //之前的分屏数大于用户选择的分屏
                                //遍历控件 VideoPlayUtil
                                for (int i = (screenNum * screenNum); i < mVideoPlayUtils.length; i++) {
                                    if ((mVideoPlayUtils[i].getChannel() != 0xFFFF) && (mVideoPlayUtils[i].getStreamType() != 0)) {
                                        if (hUserId != 0) {
                                            stopRealPlay(hUserId, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType());//停止播放

                                        }
                                        mVideoPlayUtils[i].setChannel(0xFFFF);
                                        mVideoPlayUtils[i].setStreamType(0);
                                        mVideoPlayUtils[i].setPlayAudio(false);
                                        mVideoPlayUtils[i].setTalk(false);

                                    }
                                }

                            } else {

                                // Collections.min throws on an empty list, so 0 is added as a
                                // seed. Because the count below only includes entries above 0,
                                // this seed never uses up a channel.
                                if (mChooseChannelList.size() == 0) {
                                    mChooseChannelList.add(0);
                                }

                                // 寻找最小值
                                int minVal = Collections.min(mChooseChannelList);
                                // Growing the grid: only slots that are empty inside the new
                                // screenNum x screenNum area get a channel. Slots that are already
                                // playing keep theirs.
                                for (int i = 0; i < (screenNum * screenNum); i++) {
                                    if (mVideoPlayUtils[i].getChannel() == 0xFFFF) {
                                        // 设置真实通道号
                                        int newChanNo = minVal + 1;

                                        // 判断数量是否够用
                                        int count = 0;
                                        // Counts how many real (positive) channels are already
                                        // chosen. Once that count reaches the device's channel
                                        // total there is nothing left to assign.
                                        for (int j = 0; j < mChooseChannelList.size(); j++) {
                                            if (mChooseChannelList.get(j) > 0) {
                                                count++;
                                            }
                                        }
                                        if (count >= deviceRecord.getChanNum()) {
                                            // When every channel is already taken, the sentinel
                                            // 0xFFFF leaves this slot empty and no stream is
                                            // started.
                                            newChanNo = 0xFFFF;
                                        } else {
                                            // Probes upward from the last value for a number not
                                            // yet in the chosen list, wrapping modulo the channel
                                            // total. For example, with 4 channels, chosen {1,2}
                                            // and minVal 1, it tries 2 (taken) and then settles on
                                            // 3.
                                            while (mChooseChannelList.contains(newChanNo)) {
                                                newChanNo = newChanNo + 1;
                                                newChanNo = newChanNo % deviceRecord.getChanNum();
                                            }
                                            // Moving minVal forward makes the next empty slot
                                            // search past the channel just given out, instead of
                                            // finding the same number again.
                                            minVal = newChanNo;
                                        }
                                        if (newChanNo != 0xFFFF) {
                                            mVideoPlayUtils[i].setChannel(newChanNo);
                                            mVideoPlayUtils[i].setStreamType(2);
                                            // A failed start is tried once more. Its result is not
                                            // checked; instead the slot's flags are set so its
                                            // progress bar shows while the stream is awaited.
                                            boolean isSuccess = startRealPlay(hUserId, mVideoPlayUtils[i].getChannel(),
                                                    2, 1, false, mCurDevUid );
                                            if(!isSuccess){
                                                startRealPlay(hUserId, mVideoPlayUtils[i].getChannel(),
                                                        2, 1, false, mCurDevUid );
                                                mVideoPlayUtils[i].setEnableProgressBarFlag(true);
                                                mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                                                mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                                            }

                                        }
                                    }
                                }
                            }

                            // The channel grid is rebuilt from the slots' current channels so that
                            // selection marks match what is now playing.
                            if (mChannelAdapter != null) {
                                List<Integer> chooseVideoChannelList = getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum);
                                mChannelAdapter.refresh(chooseVideoChannelList);
                            }
                        }
                    }
                }
            }

            /*
              切换设备
             */
            private void onSwitchDev(String curUid, int splitScreenType)
            {

                // Picking the device that is already current. If it is still online, only the
                // channel view is rebuilt and the popup closed; running streams are left alone.
                if (mCurDevUid.equals(curUid)) {//当前设备替换自己
                    DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(curUid);//根据 uid 从设备表中查询出设备

                    if (deviceRecord != null && deviceRecord.getDevState() == 2) //设备状态 online=2
                    {
                            mCounter4DoubleClick = 0;
                            mCurDevUid = deviceRecord.getUid();
                            mCurDevName = deviceRecord.getDevName();
                            if (splitScreenType == 1) {
                                mDevCaptionTextView.setText(mCurDevName);
                                mChannelGridView.setVisibility(View.VISIBLE);
                                initChannelView4Portrait(deviceRecord.getChanNum(), mCurDevUid);

                                Popup4PortraitUtil.mSwitchDevWindow.dismiss();
                            } else {
                                mDevName4LandscapeTextView.setText(mCurDevName);
                                mChannel4LandscapeGridView.setVisibility(View.VISIBLE);
                                initChannelView4Landscape(deviceRecord.getChanNum(), mCurDevUid);

                                Popup4LandscapeUtil.mSwitchDevWindow.dismiss();
                            }
                        } else {////设备不存在或不在线
                            // The current device is gone or offline, so every slot is reset to
                            // empty and any recording flag is cleared. No stop call is made here,
                            // because no handle is looked up in this branch.
                            for (int i = 0; i < mVideoPlayUtils.length; i++) {
                                mVideoPlayUtils[i].setStreamType(0);
                                mVideoPlayUtils[i].setChannel(0xFFFF);
                                mVideoPlayUtils[i].setPlayAudio(false);
                                mVideoPlayUtils[i].setTalk(false);
                                if (mVideoPlayUtils[i].isRecord()) {
                                    mVideoPlayUtils[i].setRecord(false, "", 0);
                                    mVideoPlayUtils[i].setShowRecordBitMapFlag(false);
                                    mVideoPlayUtils[i].setHideRecordBitMapFlag(true);
                                }
                                // A visible player is briefly hidden and shown again, so it passes
                                // through a visibility change and redraws in its reset state.
                                if (mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                                    mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                                    mVideoPlayUtils[i].setVisibility(View.VISIBLE);
                                }
                                mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                                mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                                mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                            }
                            mCounter4DoubleClick = 0;
                            mCurDevUid = "";
                            mCurDevName = "";
                            CloudEyeAPP.mDevLastUid = "";
                            // 切换完没有设备的情况下，清空已选的设备通道
                            mChooseChannelList.clear();

                            if (splitScreenType == 1) {
                                mSoundImageView.setBackgroundResource(R.mipmap.adjust_sound);
                                mTalkImageView.setBackgroundResource(R.mipmap.talkwhite);
                                mDevCaptionTextView.setText(mCurDevName);
                                mChannelGridView.setVisibility(View.INVISIBLE);
                            } else {
                                mSound4LandscapeImageView.setBackgroundResource(R.mipmap.adjust_sound);
                                mTalk4LandscapeImageView.setBackgroundResource(R.mipmap.talkwhite);
                                mDevName4LandscapeTextView.setText(mCurDevName);
                                mChannel4LandscapeGridView.setVisibility(View.INVISIBLE);
                            }

                            ArrayList<DeviceRecord> deviceRecordList = CloudEyeAPP.getDeviceDB()
                                    .getDeviceRecords();
                            // Falls back to the first online device in database order. If none is
                            // online, the screen stays with no device and the channel grid hidden.
                            if (deviceRecordList != null && deviceRecordList.size() > 0) {
                            for (int i = 0;i < deviceRecordList.size();i++)
                                {
                                    if (deviceRecordList.get(i).getDevState() == 2)
                                    {
                                        mCurDevUid = deviceRecordList.get(i).getUid();
                                        mCurDevName = deviceRecordList.get(i).getDevName();

                                        if (splitScreenType == 1) {
                                            mDevCaptionTextView.setText(mCurDevName);
                                            mChannelGridView.setVisibility(View.VISIBLE);
                                            getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum);
                                            initChannelView4Portrait(deviceRecordList.get(i).getChanNum(),
                                                    mCurDevUid);

                                            Popup4PortraitUtil.mSwitchDevWindow.dismiss();
                                        } else {
                                            mDevName4LandscapeTextView.setText(mCurDevName);
                                            mChannel4LandscapeGridView.setVisibility(View.VISIBLE);
                                            getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum);//取单双分屏的通道
                                            initChannelView4Landscape(deviceRecordList.get(i).getChanNum(),
                                                    mCurDevUid);

                                            Popup4LandscapeUtil.mSwitchDevWindow.dismiss();
                                        }
                                        break;
                                    }
                                }

                            }
                        }
                } else {
                    // Switching to a different device. The old device's handle must be fetched
                    // here, while mCurDevUid still holds the old uid, because that uid is cleared
                    // further down.
                    CloudEyeAPP.mPreOpenChannelFlag = true;
                    mChooseChannelList.clear(); //清空通道列表
                    long hUserId = CloudEyeAPP.getUserId(mCurDevUid); //根据 uid 得到 hUserId
                    mCurHandle = hUserId;
                    for (int i = 0; i < mVideoPlayUtils.length; i++) { //重置所有播放窗口
                        if (mVideoPlayUtils[i].getChannel() != 0xFFFF
                                && mVideoPlayUtils[i].getStreamType() != 0) {
                            if (hUserId != 0) {
                                stopRealPlay(hUserId,
                                        mVideoPlayUtils[i].getChannel(),
                                        mVideoPlayUtils[i].getStreamType());

                                // Talk is stopped only when a stream was open on that slot and a
                                // handle exists.
                                if (mVideoPlayUtils[i].getTalk()) {
                                    stopTalk(hUserId, mVideoPlayUtils[i].getChannel());
                                }
                            }
                        }
                        // Every slot is reset whether or not it was playing, so no state from the
                        // old device carries over to the new one.
                        mVideoPlayUtils[i].setStreamType(0);
                        mVideoPlayUtils[i].setChannel(0xFFFF);
                        mVideoPlayUtils[i].setPlayAudio(false);
                        mVideoPlayUtils[i].setTalk(false);
                        if (mVideoPlayUtils[i].isRecord()) {
                            mVideoPlayUtils[i].setRecord(false, "", 0);
                            mVideoPlayUtils[i].setShowRecordBitMapFlag(false);
                            mVideoPlayUtils[i].setHideRecordBitMapFlag(true);
                        }
                        if (mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                            mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                            mVideoPlayUtils[i].setVisibility(View.VISIBLE);
                        }
                        mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                        mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                    }

                    if (splitScreenType == 1) {
                        mSoundImageView.setBackgroundResource(R.mipmap.adjust_sound);
                        mTalkImageView.setBackgroundResource(R.mipmap.talkwhite);
                    } else {
                        mSound4LandscapeImageView.setBackgroundResource(R.mipmap.adjust_sound);
                        mTalk4LandscapeImageView.setBackgroundResource(R.mipmap.talkwhite);
                    }
                    mCounter4DoubleClick = 0;
                    mCurDevUid = "";
                    mCurDevName = "";
                    CloudEyeAPP.mDevLastUid = "";
                    if (splitScreenType == 1) {
                        mDevCaptionTextView.setText(mCurDevName);
                        mChannelGridView.setVisibility(View.INVISIBLE);
                    } else {
                        mDevName4LandscapeTextView.setText(mCurDevName);
                        mChannel4LandscapeGridView.setVisibility(View.INVISIBLE);
                    }
                    // 切换完之后
                    DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(curUid);
                    if (deviceRecord != null) {
                        if (deviceRecord.getDevState() == 2)//设备状态
                        {
                            // A single-channel device gets a 1x1 layout; any other device starts
                            // at 2x2, whatever split was chosen before.
                            if (deviceRecord.getChanNum() == 1) {
                                CloudEyeAPP.mSplitScreenNum = 1;
                            } else {
                                CloudEyeAPP.mSplitScreenNum = 2;
                            }

                            int play_controlNO=0;
                            if (mCurVideoPlayUtil!=null)
                            {
                                play_controlNO=mCurVideoPlayUtil.getPlayNo();
                            }
                            showScreenV2(CloudEyeAPP.mSplitScreenNum,
                                    CloudEyeAPP.mSplitScreenNum, play_controlNO+1,
                                    splitScreenType);

                            mCurDevUid = deviceRecord.getUid();
                            mCurDevName = deviceRecord.getDevName();

                            // The handle and the stream callback are updated to the new device
                            // before the loop below starts any streams.
                            hUserId = CloudEyeAPP.getUserId(mCurDevUid);
                            mCurHandle = hUserId;
                            CloudEyeAPP.mDevCurUid = mCurDevUid;
                            CloudEyeAPI.SetStreamDataCallBack( MainActivity.this,hUserId);
                            // Slot i is given channel i + 1, bounded by both the grid size and the
                            // channel count. For example, a 4-channel device at 2x2 fills slots 0
                            // to 3 with channels 1 to 4, while a 2-channel device at 2x2 fills
                            // only slots 0 and 1.
                            for (int i = 0; i < (CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum) && i < deviceRecord.getChanNum(); i++) {
                                mVideoPlayUtils[i].setStreamType(2);
                                mVideoPlayUtils[i].setChannel(i + 1);
                                mVideoPlayUtils[i].setPlayAudio(false);
                                mVideoPlayUtils[i].setTalk(false);
                                mVideoPlayUtils[i].setEnableProgressBarFlag(true);
                                mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                                mVideoPlayUtils[i].setFirstReceiveStreamFlag(false);
                            }

                            mDevCaptionTextView.setText(mCurDevName);
                            mChannelGridView.setVisibility(View.VISIBLE);
                            getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum);//获取单双通道选择的通道

                            for (int i = 0; i < (CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum) && i < deviceRecord.getChanNum(); i++) {
                                if (mVideoPlayUtils[i].getChannel() != 0xFFFF
                                        && mVideoPlayUtils[i].getStreamType() != 0) {
                                    boolean isSuccess = startRealPlay(
                                            hUserId,///设备对应的 hUserId
                                            mVideoPlayUtils[i].getChannel(),////通道号
                                            mVideoPlayUtils[i].getStreamType(),////码流
                                            1,
                                            mVideoPlayUtils[i].getPlayAudio(),////是否播放音频
                                            mCurDevUid); ///当前设备的 uid
                                    // A failed start is retried once and its result is not
                                    // checked. The slot is then marked as having no live stream,
                                    // with its progress bar disabled.
                                    if (!isSuccess) {
                                        startRealPlay(
                                                hUserId,
                                                mVideoPlayUtils[i].getChannel(),
                                                mVideoPlayUtils[i].getStreamType(),
                                                1,
                                                mVideoPlayUtils[i].getPlayAudio(),
                                                mCurDevUid);
                                        mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                                        mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                                    }

                                }
                            }

                            if (splitScreenType == 1) {
                                mDevCaptionTextView.setText(mCurDevName);
                                mChannelGridView.setVisibility(View.VISIBLE);

                                getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum);
                                initChannelView4Portrait(deviceRecord.getChanNum(),
                                        mCurDevUid);

                                Popup4PortraitUtil.mSwitchDevWindow.dismiss();
                            } else {
                                mDevName4LandscapeTextView.setText(mCurDevName);
                                mChannel4LandscapeGridView.setVisibility(View.VISIBLE);

                                getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum);
                                initChannelView4Landscape(deviceRecord.getChanNum(),
                                        mCurDevUid);

                                Popup4LandscapeUtil.mSwitchDevWindow.dismiss();
                            }
                        }
                    }
                }
            }

            // 隐藏浮动菜单
            private void onHide4FloatMenu() {
                // The float menu to hide depends on the layout: the settings row in single-pane
                // mode, and the multi-screen button otherwise.
                if (CloudEyeAPP.mSplitScreenNum == 1) {
                    mSettingLinearLayout.setVisibility(View.GONE);
                } else {
                    mMultiScreen2LandImageView.setVisibility(View.GONE);
                }
            }
        }

    }
