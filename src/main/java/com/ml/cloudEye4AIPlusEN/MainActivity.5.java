package com.ml.cloudEye4AIPlusEN;

import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;
import com.ml.cloudEye4AIPlusEN.utils.VideoPlayUtil;

/**
 * Main live-view screen. Fields come in portrait and landscape pairs, and each set is bound by its
 * own init method. Clicks from both sets go to this activity's onClick and onItemClick.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    ImageView mMenuImageView;//菜单
    DrawerLayout mDrawerLayout;

    ImageView mAdjustColorImageView;//图像调整
    ImageView mPTZCtrlImageView;//云台控制
    ImageView mStreamTypeImageView;//码流
    ImageView mAlarmTriggerImageView;//关联报警
    ImageView mLandscapeImageView;//横屏
    ImageView mQRImageView;//二维码
    ImageView mSplitScreenImageView;//分屏
    ImageView mCaptureJpegImageView;//拍照
    ImageView mRecordImageView;//录像
    ImageView mSoundImageView;//声音
    ImageView mTalkImageView;//对讲
    ImageView mReplayImageView;//回放
    ImageView mMultiScreen2LandImageView;

    ImageView mLine4LandscapeImageView;//竖线

    ImageView mBottom1ImageView;//灰色图片

    ImageView mBottom2ImageView;//灰色图片

    ImageView mPreChannelImageView;//上一个通道

    ImageView mNextChannelImageView;//下一个通道

    ImageView mCloseAllChannelImageView;//关闭所有通道
    ImageView mRecordLittleView;

    ImageView mImageUp;
    ImageView mImageDown;
    ImageView mImageRight;
    ImageView mImageLeft;
    ImageView mImageLeftUp;
    ImageView mImageLeftDown;
    ImageView mImageRightUp;
    ImageView mImageRightDown;

    ImageView mImageViewCircle;


    ImageView mImageZoom;
    ImageView mImageFocus;
    ImageView mImageIris;
    ImageView mImagePresetPoint;
    ImageView mImageViewDel;
    ImageView mImageCruise;

    LinearLayout mSettingLinearLayout;
    GridView mChannelGridView;

    LinearLayout mSwitchDevLinearLayout;//竖屏通道切换
    TextView mDevCaptionTextView;//设备名称
    TextView mMainCaptionTextView;//系统名称


    LinearLayout mPTZLayout;

    GridView mLeftMenuGridView;
    LinearLayout mLeftMenuLayout;

    /******************横屏*s***************************/
    ImageView mBack4LandscapeImageView; //展开

    ImageView mSound4LandscapeImageView; //音频

    ImageView mTalk4LandscapeImageView; //对讲
    ImageView mChannel4LandscapeImageView; //分屏

    ImageView mPTZCtrl4LandscapeImageView;
    ImageView mStreamType4LandscapeImageView; //码流

    ImageView mDevManager4LandscapeImageView;
    TextView mDevName4LandscapeTextView;
    LinearLayout mDevName4LandscapeLinearLayout;

    LinearLayout mRight4LandscapeLayout; //右侧抽屉
    DrawerLayout mLandscapeDrawerLayout; //横屏抽屉
    GridView mChannel4LandscapeGridView;//设备列表

    ImageView mLike4LandscapeImageView; //收藏

    ImageView mReplay4LandscapeImageView; //回放

    ImageView mAlarm4LandscapeImageView; //报警

    ImageView mPreChannel4LandscapeImageView; //上一个

    ImageView mNextChannel4LandscapeImageView; //下一个

    ImageView mCloseAllChannel4LandscapeImageView; //关闭所有

    ImageView mCaptureJpeg4LandscapeImageView;//拍照

    ImageView mRecord4LandscapeImageView;//录像

    ImageView mColor4LandscapeImageView;//图像调整

    ImageView mFaceImageView;

    ImageView mFace4LandscapeImageView;

    LinearLayout mMidLayout;//button布局
    LinearLayout mBottomLayout;//下面三个button布局
    LinearLayout mBottom4LandscapeLayout;

    RelativeLayout mTitleLayout;

    LinearLayout mLandLayout;//图片布局

    FrameLayout mMidFrameLayout;

    RelativeLayout mPTZRelativeLayout;

    LinearLayout mPresetViewLayout;
    LinearLayout mPresetLayout;
    TextView mPresetTextView;
    RelativeLayout mPresetSetLayout;
    RelativeLayout mPresetCallLayout;
    RelativeLayout mPresetDelLayout;

    RelativeLayout mZoomINLayout;
    RelativeLayout mZoomOUTLayout;
    RelativeLayout mFocusINLayout;
    RelativeLayout mFocusOUTLayout;
    RelativeLayout mIrisINLayout;
    RelativeLayout mIrisOUTLayout;
    LinearLayout mZoomLayout;
    LinearLayout mFocusLayout;
    LinearLayout mIrisLayout;
    LinearLayout mCruiseLayout;

    /**
     * A fixed pool of 16 windows, enough for a 4x4 split. Indexes run 0..15, so callers index it
     * with checked_id - 1.
     */
    VideoPlayUtil[] mVideoPlayUtils = new VideoPlayUtil[16];
    /**
     * This is the window that has the red border. Both layout methods call setFatherW_H on it
     * before it is reassigned.
     */
    VideoPlayUtil mCurVideoPlayUtil = null;

    RefreshDevReceiver mRefreshDevReceiver = null;

    /**
     * The flag is only read here, for the log lines in both init methods.
     */
    boolean mEnterHomeKeyFlag = false;


    /**
     * Lays out the split-screen grid and always makes window 0 the current window. type 1 selects
     * the shorter video area used in portrait; any other type uses the full screen height.
     */
    public void showScreenV2(int row, int col, int checked_id, int type) {
        // Every window is hidden first, so only the windows laid out below end up visible. The
        // rest stay GONE until the next layout call.
        for (int i = 0; i < mVideoPlayUtils.length; i++) {
            mVideoPlayUtils[i].setVisibility(View.GONE);
        }

        int mWidth = 0;
        int mHeight = 0;

        // type 1: the video area takes 5/12 of the screen height
        if(type == 1){
            mWidth = ScreenUtil.getSrceenWidth(this) / row;
            // Integer math: with a 1920-pixel-high screen and row 2, the height is 1920*5/24 = 400
            // pixels, and any remainder is dropped.
            mHeight = ScreenUtil.getSrceenHeight(this) * 5 / (12 * row);
        } else {
            mWidth = ScreenUtil.getSrceenWidth(this) / row;
            mHeight = ScreenUtil.getSrceenHeight(this) / row;
        }

        mCurVideoPlayUtil.setFatherW_H(mWidth, mHeight);

        if (row * col == 1) {
            mMultiScreen2LandImageView.setVisibility(View.GONE);
            // checked_id is 1-based and must be 1..16 to match the 16 windows. Outside that range
            // nothing is shown, because all windows were hidden above.
            if (checked_id >= 1 && checked_id <= 16) {
                // A fresh LayoutParams has no margins, so the single window sits at the parent's
                // top-left corner.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mWidth, mHeight);
                mVideoPlayUtils[0].setLayoutParams(lp);
                mVideoPlayUtils[0].setVisibility(View.VISIBLE);
                // Red marks the selected window. In the multi-window loop the other windows get
                // the lan_s color instead.
                mVideoPlayUtils[0].setBorderColor(this.getResources().getColor(R.color.red));
                mVideoPlayUtils[0].setRect(mWidth, mHeight);
                mCurVideoPlayUtil = mVideoPlayUtils[0];
            }
        } else {
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < col; j++) {
                    // This reuses the window's existing params and casts them to
                    // RelativeLayout.LayoutParams, so each window must sit directly inside a
                    // RelativeLayout.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoPlayUtils[i * row + j].getLayoutParams();
                    // The margins place the cell j widths to the right and i heights down. With
                    // 540x400 cells, cell (1,1) gets left margin 540 and top margin 400.
                    lp.setMargins(j * mWidth, i * mHeight, 0, 0);
                    lp.width = mWidth;
                    lp.height = mHeight;
                    mVideoPlayUtils[i * row + j].setLayoutParams(lp);
                    mVideoPlayUtils[i * row + j].setVisibility(View.VISIBLE);
                    // Every grid cell first gets the lan_s border. The selected cell is recolored
                    // red after the loop.
                    mVideoPlayUtils[i * row + j].setBorderColor(this.getResources().getColor(R.color.lan_s));
                    mVideoPlayUtils[i * row + j].setRect(mWidth, mHeight);
                }
            }
            if (checked_id > row * col) {
                mVideoPlayUtils[0].setBorderColor(this.getResources().getColor(R.color.red));
                mCurVideoPlayUtil = mVideoPlayUtils[0];
            } else {
                mVideoPlayUtils[0].setBorderColor(this.getResources().getColor(R.color.red));
                mCurVideoPlayUtil = mVideoPlayUtils[0];
            }
        }

    }

    /**
     * This is a variant of showScreenV2 for a double-click on a window. It keeps the clicked
     * window's index instead of moving it to slot 0. In the multi-window case it hides only
     * windows without a channel, and it does not reassign the current window.
     */
    public void showScreen4DoubleClick(int row, int col, int checked_id, int type) {
        for (int i = 0; i < mVideoPlayUtils.length; i++) {
            if (row * col == 1) {
                // In single-window mode every window except index checked_id-1 is hidden. The
                // chosen window keeps its own channel and state instead of being reset into slot
                // 0.
                if ((checked_id - 1) != i) {
                    mVideoPlayUtils[i].setVisibility(View.GONE);
                }
            } else {
                int display_channel = mVideoPlayUtils[i].getChannel();
                int display_index = mVideoPlayUtils[i].getStreamType();

                // hide windows with no channel assigned
                if (display_channel == 0xFFFF && display_index == 0) {
                    mVideoPlayUtils[i].setVisibility(View.GONE);
                }
            }
        }



        int mWidth = 0;
        int mHeight = 0;
        // type 1: the video area takes 5/12 of the screen height
        if(type == 1){
            mWidth = ScreenUtil.getSrceenWidth(this) / row;
            mHeight = ScreenUtil.getSrceenHeight(this) * 5 / (12 * row);
        } else {
            mWidth = ScreenUtil.getSrceenWidth(this) / row;
            mHeight = ScreenUtil.getSrceenHeight(this) / row;
        }

        mCurVideoPlayUtil.setFatherW_H(mWidth, mHeight);

        // mMultiScreen2LandImageView is hidden in single-window mode. It is not made visible again
        // here.
        if (row * col == 1) {
            mMultiScreen2LandImageView.setVisibility(View.GONE);
            if (checked_id >= 1 && checked_id <= 16) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mWidth, mHeight);
                mVideoPlayUtils[checked_id - 1].setLayoutParams(lp);
                mVideoPlayUtils[checked_id - 1].setVisibility(View.VISIBLE);
                mVideoPlayUtils[checked_id - 1].setBorderColor(this.getResources().getColor(R.color.red));
                mVideoPlayUtils[checked_id - 1].setRect(mWidth, mHeight);
                // The current window is only set here when none is selected yet. An existing
                // selection is left as it is.
                if (mCurVideoPlayUtil == null) {
                    mCurVideoPlayUtil = mVideoPlayUtils[checked_id - 1];
                }
            }
        } else {
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < col; j++) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoPlayUtils[i * row + j].getLayoutParams();
                    lp.setMargins(j * mWidth, i * mHeight, 0, 0);
                    lp.width = mWidth;
                    lp.height = mHeight;
                    mVideoPlayUtils[i * row + j].setLayoutParams(lp);
                    mVideoPlayUtils[i * row + j].setVisibility(View.VISIBLE);
                    mVideoPlayUtils[i * row + j].setBorderColor(this.getResources().getColor(R.color.lan_s));
                    mVideoPlayUtils[i * row + j].setRect(mWidth, mHeight);
                }
            }
            if (checked_id > row * col) {
                mVideoPlayUtils[0].setBorderColor(this.getResources().getColor(R.color.red));
            } else {
                // checked_id is 1-based. When it falls inside the grid, that window gets the red
                // border; a larger value puts the red border on the first window instead.
                mVideoPlayUtils[checked_id - 1].setBorderColor(this.getResources().getColor(R.color.red));
            }
        }
    }


    /**
     * Binds the portrait views and routes their clicks to this activity's onClick. It also
     * registers the device broadcast receiver and builds the left menu. The layout holding these
     * ids must already be set.
     */
    public void initPortrait() {
        mMenuImageView = findViewById(R.id.main_menu);
        mDrawerLayout = findViewById(R.id.main_darwlayout4portrait);
        // A transparent scrim keeps the video behind the open drawer fully visible.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        View portrait_drawlayout = findViewById(R.id.main_leftmenu_layout);
        // Tapping the drawer's own layout closes it. The check avoids a close call when the drawer
        // is already shut.
        portrait_drawlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
            }
        });
        mStreamTypeImageView = findViewById(R.id.main_switchstreamtype4portrait);
        mAdjustColorImageView = findViewById(R.id.main_coloradjust4portrait);
        mPTZCtrlImageView = findViewById(R.id.main_ctrlptz4portrait);
        mAlarmTriggerImageView = findViewById(R.id.main_alarmtrigger4portrait);
        mLandscapeImageView = findViewById(R.id.main_portrait2landscape);
        mSettingLinearLayout = findViewById(R.id.main_sz);
        mChannelGridView = findViewById(R.id.main_td);
        mSplitScreenImageView = findViewById(R.id.main_switchsrceen4portrait);
        mCaptureJpegImageView = findViewById(R.id.main_capturejpeg4portrait);
        mRecordImageView = findViewById(R.id.main_record4portrait);
        mSoundImageView = findViewById(R.id.main_sound4portrait);
        mTalkImageView = findViewById(R.id.main_talk4portrait);
        mSwitchDevLinearLayout = findViewById(R.id.main_switchdev4portrait);
        mTitleLayout = findViewById(R.id.main_titlelayout);
        mMidLayout = findViewById(R.id.main_midlayout);
        mBottomLayout = findViewById(R.id.main_bottomlayout);
        mLandLayout = findViewById(R.id.main_land);
        mPTZRelativeLayout = findViewById(R.id.main_yuntai_ctl);
        mPTZLayout = findViewById(R.id.main_ptz);
        mMidFrameLayout = findViewById(R.id.main_fl_mid);
        mLeftMenuLayout = findViewById(R.id.main_leftmenu);
        mMultiScreen2LandImageView = findViewById(R.id.nine_portrait2landscape);
        mReplayImageView = findViewById(R.id.enter_portrait_replay);
        mBottom1ImageView = findViewById(R.id.main_bottom);
        mBottom2ImageView = findViewById(R.id.main_bottom2);
        mQRImageView = findViewById(R.id.main_qr);
        mMainCaptionTextView = findViewById(R.id.main_title);
        mDevCaptionTextView = findViewById(R.id.main_name);
        mPreChannelImageView = findViewById(R.id.main_pre);
        mNextChannelImageView = findViewById(R.id.main_next);
        mCloseAllChannelImageView = findViewById(R.id.main_closeall);
        mRecordLittleView = findViewById(R.id.main_recordlittle);
        mFaceImageView = findViewById(R.id.main_face4portrait);

        mImageUp = findViewById(R.id.up);
        mImageDown = findViewById(R.id.down);
        mImageRight = findViewById(R.id.right);
        mImageLeft = findViewById(R.id.left);
        mImageLeftDown = findViewById(R.id.leftdown);
        mImageLeftUp = findViewById(R.id.leftup);
        mImageRightDown = findViewById(R.id.rightdown);
        mImageRightUp = findViewById(R.id.rightup);

        mImageViewCircle = findViewById(R.id.main_circleview);

        mImageZoom = findViewById(R.id.main_zoom);//变焦
        mImageFocus = findViewById(R.id.main_focus);//调焦
        mImageIris = findViewById(R.id.main_ptz_iris);//光圈
        mImagePresetPoint = findViewById(R.id.main_preset);//预置点
        mImageViewDel = findViewById(R.id.main_ptz_exit);//返回
        mPresetViewLayout = findViewById(R.id.main_ptz_preset);
        mPresetLayout = findViewById(R.id.main_ptz_yzd);
        mPresetSetLayout = findViewById(R.id.main_ptz_sz);
        mPresetDelLayout = findViewById(R.id.main_ptz_del);
        mPresetCallLayout = findViewById(R.id.main_ptz_use);
        mPresetTextView = findViewById(R.id.main_ptz_tv);
        mZoomLayout = findViewById(R.id.main_ptz_zoom_ly);
        mZoomINLayout = findViewById(R.id.main_ptz_zoom_in);
        mZoomOUTLayout = findViewById(R.id.main_ptz_zoom_out);
        mFocusLayout = findViewById(R.id.main_ptz_focus_ly);
        mFocusINLayout = findViewById(R.id.main_ptz_focus_in);
        mFocusOUTLayout = findViewById(R.id.main_ptz_focus_out);
        mIrisLayout = findViewById(R.id.main_ptz_iris_ly);
        mIrisINLayout = findViewById(R.id.main_ptz_iris_in);
        mIrisOUTLayout = findViewById(R.id.main_ptz_iris_out);
        mImageCruise = findViewById(R.id.main_ptz_cruise);
        mCruiseLayout = findViewById(R.id.main_ptz_cruise_ly);

        mImageViewDel.setOnClickListener(this);
        mImageZoom.setOnClickListener(this);
        mImageFocus.setOnClickListener(this);
        mImageIris.setOnClickListener(this);
        mImagePresetPoint.setOnClickListener(this);

        mPresetLayout.setOnClickListener(this);
        mPresetSetLayout.setOnClickListener(this);
        mPresetDelLayout.setOnClickListener(this);
        mPresetCallLayout.setOnClickListener(this);

        mZoomINLayout.setOnClickListener(this);
        mZoomOUTLayout.setOnClickListener(this);
        mFocusINLayout.setOnClickListener(this);
        mFocusOUTLayout.setOnClickListener(this);
        mIrisINLayout.setOnClickListener(this);
        mIrisOUTLayout.setOnClickListener(this);

        mImageCruise.setOnClickListener(this);

        mMenuImageView.setOnClickListener(this);
        mStreamTypeImageView.setOnClickListener(this);
        mAdjustColorImageView.setOnClickListener(this);
        mPTZCtrlImageView.setOnClickListener(this);
        mAlarmTriggerImageView.setOnClickListener(this);
        mLandscapeImageView.setOnClickListener(this);
        mSplitScreenImageView.setOnClickListener(this);
        mCaptureJpegImageView.setOnClickListener(this);
        mRecordImageView.setOnClickListener(this);
        mSoundImageView.setOnClickListener(this);
        mTalkImageView.setOnClickListener(this);
        mSwitchDevLinearLayout.setOnClickListener(this);
        mLandLayout.setOnClickListener(this);
        mReplayImageView.setOnClickListener(this);
        mPTZRelativeLayout.setOnClickListener(this);
        mQRImageView.setOnClickListener(this);
        mPreChannelImageView.setOnClickListener(this);
        mNextChannelImageView.setOnClickListener(this);
        mCloseAllChannelImageView.setOnClickListener(this);
        mMultiScreen2LandImageView.setOnClickListener(this);
        mFaceImageView.setOnClickListener(this);
        // The left menu grid is looked up before initLeftMenu runs, since that call follows at the
        // end of this method.
        mLeftMenuGridView = findViewById(R.id.main_left_gv);

        // The receiver is registered only once, because initLandscape checks the same field.
        // Calling both init methods still leaves a single registration.
        if (mRefreshDevReceiver == null) {
            mRefreshDevReceiver = new RefreshDevReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // The device-list refresh and the previous/next device requests arrive through these
            // three broadcast actions.
            intentFilter.addAction("notify_update_device");
            intentFilter.addAction("notify_pre_device");
            intentFilter.addAction("notify_next_device");
            registerReceiver(mRefreshDevReceiver, intentFilter);
        }

        initLeftMenu();
        LogUtils.i("Portrait->startDecoderThread " + mEnterHomeKeyFlag);
    }

    /**
     * Binds the landscape views and routes their clicks to onClick. It registers the device
     * receiver only if initPortrait has not already done so.
     */
    public void initLandscape() {
        mBack4LandscapeImageView = findViewById(R.id.main_landscape2portrait);
        mRight4LandscapeLayout = findViewById(R.id.main_land_zxlayout);
        mBottom4LandscapeLayout = findViewById(R.id.main_land_bottomlayout);
        mSound4LandscapeImageView = findViewById(R.id.main_sound4landscape);

        mChannel4LandscapeImageView = findViewById(R.id.main_switchsrceen4landscape);
        mPTZCtrl4LandscapeImageView = findViewById(R.id.main_ctrlptz4landscape);
        mCaptureJpeg4LandscapeImageView = findViewById(R.id.main_capturejpeg4landscape);

        mLandscapeDrawerLayout = findViewById(R.id.main_drawlayout4landscape);
        mDevManager4LandscapeImageView = findViewById(R.id.main_channelwindow4landscape);
        mDevName4LandscapeLinearLayout = findViewById(R.id.man_switchdev4landscape);
        mChannel4LandscapeGridView = findViewById(R.id.land_td);
        mDevName4LandscapeTextView = findViewById(R.id.land_name);
        mLine4LandscapeImageView = findViewById(R.id.land_line);

        mStreamType4LandscapeImageView = findViewById(R.id.main_switchstreamtype4landscape);

        mTalk4LandscapeImageView = findViewById(R.id.main_talk4landscape);

        mReplay4LandscapeImageView = findViewById(R.id.enter_landscape_replay);

        mLike4LandscapeImageView = findViewById(R.id.main_land_sc);

        mAlarm4LandscapeImageView = findViewById(R.id.main_land_cf);

        mPreChannel4LandscapeImageView = findViewById(R.id.main_land_pre);

        mNextChannel4LandscapeImageView = findViewById(R.id.main_land_next);

        mCloseAllChannel4LandscapeImageView = findViewById(R.id.main_land_del);

        mRecord4LandscapeImageView = findViewById(R.id.main_record4landscape);
        mColor4LandscapeImageView = findViewById(R.id.main_land_fb);
        mFace4LandscapeImageView = findViewById(R.id.main_land_face);

        mBack4LandscapeImageView.setOnClickListener(this);
        mSound4LandscapeImageView.setOnClickListener(this);
        mChannel4LandscapeImageView.setOnClickListener(this);
        mPTZCtrl4LandscapeImageView.setOnClickListener(this);
        mDevManager4LandscapeImageView.setOnClickListener(this);
        mDevName4LandscapeLinearLayout.setOnClickListener(this);
        mStreamType4LandscapeImageView.setOnClickListener(this);
        mTalk4LandscapeImageView.setOnClickListener(this);
        mReplay4LandscapeImageView.setOnClickListener(this);
        mPreChannel4LandscapeImageView.setOnClickListener(this);
        mNextChannel4LandscapeImageView.setOnClickListener(this);
        mCloseAllChannel4LandscapeImageView.setOnClickListener(this);
        mCaptureJpeg4LandscapeImageView.setOnClickListener(this);
        mRecord4LandscapeImageView.setOnClickListener(this);
        mColor4LandscapeImageView.setOnClickListener(this);
        mFace4LandscapeImageView.setOnClickListener(this);

        // This uses the same guard as initPortrait, so switching orientation does not register a
        // second receiver.
        if (mRefreshDevReceiver == null) {
            mRefreshDevReceiver = new RefreshDevReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("notify_update_device");
            intentFilter.addAction("notify_pre_device");
            intentFilter.addAction("notify_next_device");
            registerReceiver(mRefreshDevReceiver, intentFilter);
        }

        LogUtils.i("Landscape->startDecoderThread " + mEnterHomeKeyFlag);
    }
}
