package com.ml.cloudEye4AIPlusEN;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.activity.AboutActivity;
import com.ml.cloudEye4AIPlusEN.activity.DeviceManageActivity;
import com.ml.cloudEye4AIPlusEN.activity.FileManagerActivity;
import com.ml.cloudEye4AIPlusEN.activity.HelpActivity;
import com.ml.cloudEye4AIPlusEN.activity.LocalConfigActivity;
import com.ml.cloudEye4AIPlusEN.activity.MessageNoticeActivity;
import com.ml.cloudEye4AIPlusEN.activity.PushAlarmRuleActivity;
import com.ml.cloudEye4AIPlusEN.activity.RemoteConfigActivity;
import com.ml.cloudEye4AIPlusEN.adapter.ChannelAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.PreOpenChannel;
import com.ml.cloudEye4AIPlusEN.model.WindowParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4LandscapeUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlusEN.utils.VideoPlayUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * app主界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    //竖屏底部按钮
    ImageView mBottom1ImageView;
    ImageView mBottom2ImageView;

    //横屏抓图按钮
    ImageView mCaptureJpeg4LandscapeImageView;
    
    //主界面侧滑菜单
    DrawerLayout mDrawerLayout = null;

    //横屏侧滑菜单
    DrawerLayout mLandscapeDrawerLayout;

    //横屏分隔线
    ImageView mLine4LandscapeImageView;

    //图片显示视频播放的views
    VideoPlayUtil[] mVideoPlayUtils = new VideoPlayUtil[16];

    //选择通道控件中的适配器
    ChannelAdapter mChannelAdapter = null;

    //双击计数
    int mCounter4DoubleClick = 0;

    //当前的设备名称及UID
    String mCurDevName = "";
    String mCurDevUid = "";
    
    //当前设备连接句柄
    long mCurHandle = 0;

    //主界面消息处理器
    MainActivityHandler mMainActivityHandler = new MainActivityHandler(this);
    
    //当前视频播放器
    VideoPlayUtil mCurVideoPlayUtil = null;

    //是否回退标志
    boolean mBackClickFlag = false;
    
    //选择通道列表
    List<Integer> mChooseChannelList = new ArrayList<Integer>();
    
    //侧滑菜单条目点击响应事件
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions follow the order of the items in the side menu; other positions do nothing.
        switch (position) {
            case 0:
                // 远程配置
                Intent intent1 = new Intent(MainActivity.this, RemoteConfigActivity.class);
                startActivity(intent1);
                break;
            case 1:
                // 本地配置
                Intent intent2 = new Intent(MainActivity.this, LocalConfigActivity.class);
                startActivity(intent2);
                break;
            case 2:
                // 文件管理
                Intent intent3 = new Intent(MainActivity.this, FileManagerActivity.class);
                startActivity(intent3);
                break;
            case 3:
                // 设备管理
                mBackClickFlag = true;
                Intent intent4 = new Intent(MainActivity.this, DeviceManageActivity.class);
                startActivity(intent4);
                finish();
                break;
            case 4:
                // 告警设置
                Intent intent5 = new Intent(MainActivity.this, PushAlarmRuleActivity.class);
                startActivity(intent5);
                break;
            case 5:
                // 消息通知
                mBackClickFlag = true;
                Intent intent6 = new Intent(MainActivity.this, MessageNoticeActivity.class);
                startActivity(intent6);
                finish();
                break;
            case 6:
                // 帮助中心
                Intent intent7 = new Intent(MainActivity.this, HelpActivity.class);
                startActivity(intent7);
                break;
            case 7:
                // 关于
                mBackClickFlag = true;
                Intent intent8 = new Intent(MainActivity.this, AboutActivity.class);
                startActivity(intent8);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 竖屏模式
     */
    public void verticalScreenModel() {
        //横变竖
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setScreenOrientation();
    }
    
    //键盘事件（后退及菜单）
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:// 菜单键
                LogUtils.i("press menu key");
                break;
            case KeyEvent.KEYCODE_HOME: // 主界面
                LogUtils.i("press home key");
                break;
            case KeyEvent.KEYCODE_BACK:
                // In landscape, Back only turns the screen back to portrait and does not offer the
                // exit dialog.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏时切换为竖屏
                    verticalScreenModel();
                    return false;
                }

                LogUtils.i("press back key onKeyDown()");
                AlertDialog.Builder normalDialog = new AlertDialog.Builder(MainActivity.this);
                normalDialog.setIcon(R.mipmap.ic_launcher);
                normalDialog.setTitle(getString(R.string.prompt));
                normalDialog.setMessage(getString(R.string.are_you_sure_to_exit));
                normalDialog.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int i, j;

                        //关闭侧滑菜单项目
                        mDrawerLayout.closeDrawer(Gravity.LEFT);
                        mLandscapeDrawerLayout.closeDrawer(Gravity.RIGHT);

                        //保存上次开启的通道参数
                        for (i = 0;i < mVideoPlayUtils.length;i++) {
                            // Only windows that are playing a channel that is still in
                            // mChooseChannelList are saved. Windows that fail this check keep
                            // their earlier values in mWindowParams.
                            if ((mVideoPlayUtils[i].getChannel() != 0xFFFF) && (mVideoPlayUtils[i].getStreamType() != 0)) {
                                for (j = 0;j < mChooseChannelList.size();j++) {
                                    if (mChooseChannelList.get(j) == mVideoPlayUtils[i].getChannel()) {
                                        CloudEyeAPP.mWindowParams[i].setChannel(mVideoPlayUtils[i].getChannel());
                                        CloudEyeAPP.mWindowParams[i].setStreamType(mVideoPlayUtils[i].getStreamType());
                                        CloudEyeAPP.mWindowParams[i].setPlayAudio(mVideoPlayUtils[i].getPlayAudio());
                                        CloudEyeAPP.mWindowParams[i].setTalk(mVideoPlayUtils[i].getTalk());
                                    }
                                }
                            }
                        }

                        // Remembers the device and the open channels so the next start can reopen
                        // them.
                        CloudEyeAPP.mDevLastUid = mCurDevUid;
                        CloudEyeAPP.mPreOpenChannelFlag = true;

                        //保存上次打开的设备及通道号
                        Gson gson = new Gson();
                        PreOpenChannel mPreOpenChannel = new PreOpenChannel();
                        mPreOpenChannel.setSplitScreenNum(CloudEyeAPP.mSplitScreenNum);
                        mPreOpenChannel.setUid(CloudEyeAPP.mDevLastUid);
                        mPreOpenChannel.setWindowParams(CloudEyeAPP.mWindowParams);
                        // Saved as JSON holding the split count, the device UID and the per-window
                        // parameters.
                        AppUtil.saveFileV3(gson.toJson(mPreOpenChannel), "/preopenchannel.dat");

                        //退出APP前释放所有资源
                        releaseResource();

                        //退出APP
                        CloudEyeAPP.getInstance().finishActivitys();
                    }
                });
                normalDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                normalDialog.show();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 切换分屏处理
     */
    private void onSwitchSrceen(int orientationType) {
        if (orientationType == Configuration.ORIENTATION_PORTRAIT) {
            Popup4PortraitUtil.initSwitchSrceenWindow(this, mMainActivityHandler);
            // Tapping the same button again closes the popup when it is already showing.
            if (!Popup4PortraitUtil.mSwitchSrceenWindow.isShowing()) {
                Popup4PortraitUtil.showSwitchSrceenWindow(mBottom2ImageView);
            } else {
                Popup4PortraitUtil.mSwitchSrceenWindow.dismiss();
            }
        } else {
            Popup4LandscapeUtil.initSwitchSrceenWindow(this, mMainActivityHandler);
            if (!Popup4LandscapeUtil.mSwitchSrceenWindow.isShowing()) {
                Popup4LandscapeUtil.showSwitchSrceenWindow(mCaptureJpeg4LandscapeImageView);
            } else {
                Popup4LandscapeUtil.mSwitchSrceenWindow.dismiss();
            }
        }
    }
    
    /**
     * 切换设备处理
     */
    private void onSwitchDev(int orientationType) {
        if (orientationType == Configuration.ORIENTATION_PORTRAIT) {
            Popup4PortraitUtil.initSwitchDevWindow(this, mMainActivityHandler, mCurDevName);
            if (!Popup4PortraitUtil.mSwitchDevWindow.isShowing()) {
                Popup4PortraitUtil.showSwitchDevWindow(mBottom2ImageView);
            } else {
                Popup4PortraitUtil.mSwitchDevWindow.dismiss();
            }
        } else {
            Popup4LandscapeUtil.initSwitchDevWindow(this, mMainActivityHandler, mCurDevName);
            if (!Popup4LandscapeUtil.mSwitchDevWindow.isShowing()) {
                Popup4LandscapeUtil.showSwitchDevWindow(mLine4LandscapeImageView);
            } else {
                Popup4LandscapeUtil.mSwitchDevWindow.dismiss();
            }
        }
    }
    
    /**
     * 切换窗口处理
     */
    private void onSwitchWindows(int orientationType) {
        if (orientationType == Configuration.ORIENTATION_PORTRAIT) {
            LogUtils.i("Portrait->Landscape Now");
            //竖变横
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setScreenOrientation();
        } else {
            LogUtils.i("Landscape->Portrait Now");
            //横变竖
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setScreenOrientation();
        }
    }
    
    /**
     * 切换码流处理
     */
    private void onSwitchStreamType(int orientationType) {
        if (orientationType == Configuration.ORIENTATION_PORTRAIT) {
            // Stream type can only be switched with a single window. Portrait also hides the PTZ
            // controls first.
            if (CloudEyeAPP.mSplitScreenNum != 1) {
                AppUtil.showToast(getString(R.string.please_change_to_one_screen));
            } else {
                hidePTZ();
                Popup4PortraitUtil.initSwitchStreamTypeWindow(this, mMainActivityHandler, mCurVideoPlayUtil.getStreamType());
                if (!Popup4PortraitUtil.mSwitchStreamTypeWindow.isShowing()) {
                    Popup4PortraitUtil.showSwitchStreamTypeWindow(mBottom1ImageView);
                } else {
                    Popup4PortraitUtil.mSwitchStreamTypeWindow.dismiss();
                }
            }
        } else {
            if (CloudEyeAPP.mSplitScreenNum != 1) {
                AppUtil.showToast(getString(R.string.please_change_to_one_screen));
            } else {
                Popup4LandscapeUtil.initSwitchStreamTypeWindow(this, mMainActivityHandler, mCurVideoPlayUtil.getStreamType());
                if (!Popup4LandscapeUtil.mSwitchStreamTypeWindow.isShowing()) {
                    Popup4LandscapeUtil.showSwitchStreamTypeWindow(mCaptureJpeg4LandscapeImageView);
                } else {
                    Popup4LandscapeUtil.mSwitchStreamTypeWindow.dismiss();
                }
            }
        }
    }
    
    /**
     * 上一页处理
     */
    private void onPrePage() {
        int i;
        int nCurChannel = 0;
        // mSplitScreenNum is the grid side, so 2 gives 4 windows and 4 gives 16, which fills the
        // mVideoPlayUtils array.
        int nScreenNum = CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum;
        long hUserId = CloudEyeAPP.getUserId(mCurDevUid);
        mCurHandle = hUserId;
        DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mCurDevUid);
        // Needs a known device, a non-zero connection handle and an adapter; otherwise only a log
        // line is written.
        if (deviceRecord != null && hUserId != 0 && mChannelAdapter != null) {
            // A device with one channel has no other page to go to.
            if (deviceRecord.getChanNum() == 1) {
                AppUtil.showToast(getString(R.string.dev_channum_is_one));
            } else {
                // New channel layout for the page, built from the current players before they are
                // reset by the loop below, which clears every channel to 0xFFFF.
                WindowParam[] windowParams = new WindowParam[nScreenNum];

                // In single-screen mode only the current player moves back one channel. Example:
                // chanNum 4 and channel 1 gives 1-1+4 = 4, which wraps to channel 4.
                if (nScreenNum == 1) {
                    // 0xFFFF with stream type 0 marks an empty window; a window keeps this when
                    // its player had no channel.
                    windowParams[0] = new WindowParam(0xFFFF, 0, false, false);
                    nCurChannel = mCurVideoPlayUtil.getChannel();
                    if (nCurChannel != 0xFFFF) {
                        // Steps each window back one page, wrapping within 1..chanNum. Example:
                        // chanNum 8, 4 windows, channel 2: 2-4 = -2, +8 = 6, so 6. Channel 4: 4-4
                        // = 0, +8 = 8, and 8 % 8 == 0 maps to 8 rather than 0.
                        nCurChannel -= nScreenNum;
                        //可能为负值
                        nCurChannel += deviceRecord.getChanNum();
                        // Channels are 1-based, so a remainder of 0 means the last channel. Adding
                        // chanNum once only keeps the value non-negative when nScreenNum is no
                        // larger than chanNum.
                        if (nCurChannel % deviceRecord.getChanNum() == 0) {
                            nCurChannel = deviceRecord.getChanNum();
                        } else {
                            nCurChannel = nCurChannel % deviceRecord.getChanNum();
                        }
                        
                        windowParams[0].setChannel(nCurChannel);
                        // The new page always opens with stream type 2, whatever stream each
                        // window played before.
                        windowParams[0].setStreamType(2);
                    }
                } else {
                    for (i = 0;i < windowParams.length;i++) {
                        windowParams[i] = new WindowParam(0xFFFF, 0, false, false);
                        nCurChannel = mVideoPlayUtils[i].getChannel();
                        if (nCurChannel != 0xFFFF) {
                            nCurChannel -= nScreenNum;
                            //可能为负值
                            nCurChannel += deviceRecord.getChanNum();
                            if (nCurChannel % deviceRecord.getChanNum() == 0) {
                                nCurChannel = deviceRecord.getChanNum();
                            } else {
                                nCurChannel = nCurChannel % deviceRecord.getChanNum();
                            }
                            windowParams[i].setChannel(nCurChannel);
                            windowParams[i].setStreamType(2);
                        }
                        LogUtils.i("ch[" + i + "]:" + nCurChannel);
                    }
                }

                //清除双击计数
                mCounter4DoubleClick = 0;

                //停止音频播放
                CloudEyeAPP.mAudioPlayFlag = false;

                //停止音频数据采集
                CloudEyeAPP.mAudioRecordFlag = false;
                // Reset to 1 before the new page is started.
                CloudEyeAPP.mPreSplitScreenNum = 1;

                //停止所有窗口的预览并复位状态
                for (i = 0;i < mVideoPlayUtils.length;i++) {
                    if (mVideoPlayUtils[i].getChannel() != 0xFFFF && mVideoPlayUtils[i].getStreamType() != 0) {
                        LogUtils.i("pre page stop realplay[" + mVideoPlayUtils[i].getChannel() + ":" + mVideoPlayUtils[i].getStreamType() + "]");
                        stopRealPlay(hUserId, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType());
                        if (mVideoPlayUtils[i].getTalk()) {
                            stopTalk(hUserId, mVideoPlayUtils[i].getChannel());
                        }
                    }

                    if (mVideoPlayUtils[i].isRecord()) {
                        mVideoPlayUtils[i].setRecord(false, "", 0);

                        //隐藏录像标志
                        mVideoPlayUtils[i].setShowRecordBitMapFlag(false);
                        mVideoPlayUtils[i].setHideRecordBitMapFlag(true);
                    }

                    mVideoPlayUtils[i].setChannel(0xFFFF);
                    mVideoPlayUtils[i].setStreamType(0);
                    mVideoPlayUtils[i].setPlayAudio(false);
                    mVideoPlayUtils[i].setTalk(false);
                    
                    // Hiding and then showing again forces a visible player to redraw its cleared
                    // state.
                    if (mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                        mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                        mVideoPlayUtils[i].setVisibility(View.VISIBLE);
                    }
                    
                    mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                    mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                    
                    //为第一次收到流
                    mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                }

                if (nScreenNum == 1) {
                    mCurVideoPlayUtil.setStreamType(windowParams[0].getStreamType());
                    mCurVideoPlayUtil.setChannel(windowParams[0].getChannel());

                    mCurVideoPlayUtil.setPlayAudio(false);
                    mCurVideoPlayUtil.setTalk(false);
                    
                    mCurVideoPlayUtil.setEnableProgressBarFlag(true);
                    mCurVideoPlayUtil.setDisableProgressBarFlag(false);
                    
                    mCurVideoPlayUtil.setFirstReceiveStreamFlag(false);

                    //上一页设置通道 选择通道更新
                    mChannelAdapter.refresh(getChooseVideoChannelListV2(CloudEyeAPP.mSplitScreenNum));
                    // One retry if the first start fails. The player only goes back to the waiting
                    // state when that first attempt fails; the result of the retry is not checked.
                    if (mCurVideoPlayUtil.getChannel() != 0xFFFF && mCurVideoPlayUtil.getStreamType() != 0) {
                        if (!startRealPlay(hUserId, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), 1, mCurVideoPlayUtil.getPlayAudio(), mCurDevUid)) {
                            startRealPlay(hUserId, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), 1, mCurVideoPlayUtil.getPlayAudio(), mCurDevUid);
                            
                            mCurVideoPlayUtil.setEnableProgressBarFlag(false);
                            mCurVideoPlayUtil.setDisableProgressBarFlag(true);
                            
                            //为第一次收到流
                            mCurVideoPlayUtil.setFirstReceiveStreamFlag(true);
                        }
                    }
                } else {
                    // Copies the new layout only into the first nScreenNum players; the rest stay
                    // empty after the reset above.
                    for (i = windowParams.length - 1;i >= 0;i--) {
                        if (windowParams[i].getChannel() != 0xFFFF && windowParams[i].getStreamType() != 0) {
                            mVideoPlayUtils[i].setStreamType(windowParams[i].getStreamType());
                            mVideoPlayUtils[i].setChannel(windowParams[i].getChannel());
                            mVideoPlayUtils[i].setPlayAudio(false);
                            mVideoPlayUtils[i].setTalk(false);
                            
                            mVideoPlayUtils[i].setEnableProgressBarFlag(true);
                            mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                            
                            mVideoPlayUtils[i].setFirstReceiveStreamFlag(false);
                        }
                    }

                    //上一页设置通道 选择通道更新
                    mChannelAdapter.refresh(getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum));

                    // Starts the new page with one retry per window. A toast is shown for each
                    // window whose first attempt fails.
                    for (i = 0;i < windowParams.length;i++) {
                        if (mVideoPlayUtils[i].getChannel() != 0xFFFF && mVideoPlayUtils[i].getStreamType() != 0) {
                            LogUtils.i("pre page stop realplay[" + mVideoPlayUtils[i].getChannel() + ":" + mVideoPlayUtils[i].getStreamType() + "]");
                            if (!startRealPlay(hUserId, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid)) {
                                startRealPlay(hUserId, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid);
                                
                                mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                                mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                                
                                //为第一次收到流
                                mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                                
                                AppUtil.showToast(getString(R.string.start_realplay_failed));
                            }
                        }
                    }
                }
            }
        } else {
            LogUtils.i("no support pre page");
        }
    }

}
