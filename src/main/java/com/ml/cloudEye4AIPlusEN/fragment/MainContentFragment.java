/*
 * Hosts the main live-view screen: it builds a drawer layout, attaches child fragments for the
 * video area, the side menu and a swappable operation area, and routes internal messages to
 * whichever children are attached. handleMessage picks its targets by message type and, for
 * several types, by the current screen orientation, and returns false on every path. The operation
 * container holds either NewFragment or MainContentOperationFragment; addNewFragment and
 * addOperationFragment toggle that slot and onBackPressed empties it. The side drawer opens only
 * through the title's left button. The portrait bottom-bar buttons delegate to MainActivity2
 * through casts of mActivity, so the host activity must be that class.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.controller.LiveDataBusController;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.presenter.MainContentFragmentPersenter;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.FragmentCheckUtil;
import com.ml.cloudEye4AIPlusEN.utils.InternalMessageTypeUtil;
import com.ml.cloudEye4AIPlusEN.zxing.activity.CaptureActivity;

public class MainContentFragment extends BasePresenterFragment<MainContentFragmentPersenter> implements View.OnClickListener, TitleClick {

    public static final String TAG = "MainContentFragment";
    private DrawerLayout mDrawerLayout;
    private RelativeLayout mMeunLayout;
    private LinearLayout mBottomLayout;
    private FrameLayout mVideoLayout;
    private FrameLayout mOprationLayout;
    private FrameLayout mTitlePlaceholderLayout;
    /**
     * The four child fragments are created anew in each onCreateView, so any earlier instances are
     * replaced whenever the view is rebuilt.
     */
    private MainContentVideoFragment mMainContentVideoFragment;
    private MainContentOperationFragment mMainContentOperationFragment;
    private MainMenuFragment mMainMenuFragment;
    /**
     * Shares R.id.main_content_opration_layout with mMainContentOperationFragment; only one of
     * them is meant to occupy that container at a time.
     */
    private NewFragment mNewFragment;
    private ImageView mCapture;
    private ImageView mRecord;
    private ImageView mSwitchSreen;
    private ImageView mFace;
    private ImageView mSound;
    private ImageView mTalk;

    @Override
    public MainContentFragmentPersenter creatPersenter() {
        return new MainContentFragmentPersenter();
    }

    /**
     * Each branch forwards the message only to children that pass the attachment check, so a child
     * that is detached or swapped out of its container simply misses it. Nothing is forwarded
     * while this fragment itself is not added, and false is returned in every case.
     */
    @Override
    public boolean handleMessage(Message message) {
        if (isAdded()) {
            switch (message.what) {
                // These numeric codes are forwarded to mNewFragment alone, unchanged.
                case 785:
                case 786:
                case 882:
                    if (FragmentCheckUtil.checkFragmentIsAdd(mNewFragment)) {
                        mNewFragment.handleMessage(message);
                    }
                    return false;
                case InternalMessageTypeUtil.NOW_SHOW_VIDEO_NUMMODEL_CHANGE:
                    if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentVideoFragment)) {
                        mMainContentVideoFragment.handleMessage(message);
                    }
                    return false;
                // NOW_SHOW_VIDEO_CHANNEL_CHANGE reaches the video fragment once here; the shared REFRESH_CHANNEL_DATA branch it falls
                // into skips the video fragment for it.
                case InternalMessageTypeUtil.NOW_SHOW_VIDEO_CHANNEL_CHANGE:
                    if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentVideoFragment)) {
                        mMainContentVideoFragment.handleMessage(message);
                    }
                    // falls through: also dispatched to the other child fragments
                case InternalMessageTypeUtil.REFRESH_CHANNEL_DATA:
                    if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentOperationFragment)) {
                        mMainContentOperationFragment.handleMessage(message);
                    }
                    if (message.what != InternalMessageTypeUtil.NOW_SHOW_VIDEO_CHANNEL_CHANGE && FragmentCheckUtil.checkFragmentIsAdd(mMainContentVideoFragment)) {
                        mMainContentVideoFragment.handleMessage(message);
                    }
                    if (FragmentCheckUtil.checkFragmentIsAdd(mNewFragment)) {
                        mNewFragment.handleMessage(message);
                    }
                    return false;
                case InternalMessageTypeUtil.RESET_DEV_NAME:
                    // In portrait the renamed device is shown by the operation area and
                    // NewFragment; in landscape only the video fragment receives it, since the
                    // operation container is hidden there.
                    if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentOperationFragment)) {
                            mMainContentOperationFragment.handleMessage(message);
                        }
                        if (FragmentCheckUtil.checkFragmentIsAdd(mNewFragment)) {
                            mNewFragment.handleMessage(message);
                        }
                    } else {
                        if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentVideoFragment)) {
                            mMainContentVideoFragment.handleMessage(message);
                        }
                    }
                    return false;
                case InternalMessageTypeUtil.DEV_CHOOSE_FRAGMENT:
                case InternalMessageTypeUtil.SHOW_CHOOES_STREAM_TYPE:
                    // Same orientation split as RESET_DEV_NAME, except NewFragment is not notified
                    // in portrait.
                    if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentOperationFragment)) {
                            mMainContentOperationFragment.handleMessage(message);
                        }
                        return false;
                    } else {
                        if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentVideoFragment)) {
                            mMainContentVideoFragment.handleMessage(message);
                        }
                    }
                    return false;
                case InternalMessageTypeUtil.OPEN_CLOSE_COLOR_SETTING:
                case InternalMessageTypeUtil.SHOW_SMART:
                case InternalMessageTypeUtil.OPEN_CLOSE_LIGHT_SETTING:
                    // Portrait sends these setting toggles to NewFragment, landscape to the video
                    // fragment; exactly one target is tried.
                    if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (FragmentCheckUtil.checkFragmentIsAdd(mNewFragment)) {
                            mNewFragment.handleMessage(message);
                        }
                        return false;
                    } else {
                        if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentVideoFragment)) {
                            mMainContentVideoFragment.handleMessage(message);
                        }
                        return false;
                    }
                case InternalMessageTypeUtil.SHOW_CLOSE_PTZ_CONTROLLER_SETTING:
                    // The operation fragment gets the PTZ message only in portrait, while the
                    // video fragment gets it in either orientation.
                    if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                            && FragmentCheckUtil.checkFragmentIsAdd(mMainContentOperationFragment)) {
                        mMainContentOperationFragment.handleMessage(message);
                    }
                    if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentVideoFragment)) {
                        mMainContentVideoFragment.handleMessage(message);
                    }
                    return false;
                case InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING:
                case InternalMessageTypeUtil.REMOTECONTROLVIEW_CONTROL:
                    if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentVideoFragment)) {
                        mMainContentVideoFragment.handleMessage(message);
                    }
                    return false;
                case InternalMessageTypeUtil.SET_SOUND_TALK_ICON:
                    if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentVideoFragment)) {
                        mMainContentVideoFragment.handleMessage(message);
                    }
                    // The bottom-bar icons are updated after forwarding, reading arg1 as the sound
                    // state and arg2 as the talk state.
                    setSoundTalk(message.arg1, message.arg2);
                    return false;
                case InternalMessageTypeUtil.CLEAR_SCALE_DATA:
                    if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentVideoFragment)) {
                        mMainContentVideoFragment.handleMessage(message);
                    }
                    if (FragmentCheckUtil.checkFragmentIsAdd(mNewFragment)) {
                        mNewFragment.handleMessage(message);
                    }
                    return false;
                case InternalMessageTypeUtil.SHOW_TIME_FIRST_STREAM:
                    // This branch uses checkFragmentIsNoNull rather than the checkFragmentIsAdd
                    // test used by the other branches.
                    if (FragmentCheckUtil.checkFragmentIsNoNull(mMainContentVideoFragment)) {
                        mMainContentVideoFragment.handleMessage(message);
                    }
                    return false;
                case InternalMessageTypeUtil.SET_COLOR_CLOSE_DIALOG:
                    if (FragmentCheckUtil.checkFragmentIsAdd(mNewFragment)) {
                        // A new message carrying only the what code is sent, so any arguments or
                        // object on the incoming message are not passed on.
                        mNewFragment.handleMessage(Message.obtain(null, InternalMessageTypeUtil.SET_COLOR_CLOSE_DIALOG));
                    }
                    return false;
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Only -1 and 1 change an icon: -1 selects the plain image and 1 the theme-coloured one. Any
     * other value, for example 0, leaves that icon unchanged, so the two arguments can be updated
     * independently.
     */
    private void setSoundTalk(int sound, int talk) {
        if (sound == -1) {
            mSound.setBackgroundResource(R.mipmap.adjust_sound);
        } else if (sound == 1) {
            mSound.setBackgroundResource(R.mipmap.audio_themecolor);
        }

        if (talk == -1) {
            mTalk.setBackgroundResource(R.mipmap.talkwhite);
        } else if (talk == 1) {
            mTalk.setBackgroundResource(R.mipmap.talk_themecolor);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout_ attributes are not applied
        // against a container.
        View view = inflater.inflate(R.layout.main_content_fragment_layout, null);
        mDrawerLayout = view.findViewById(R.id.main_content_drawer_layout);
        mMeunLayout = view.findViewById(R.id.main_content_meun_layout);
        mBottomLayout = view.findViewById(R.id.main_content_bottom_layout);

        mCapture = view.findViewById(R.id.main_capturejpeg4portrait);
        mRecord = view.findViewById(R.id.main_record4portrait);
        mSwitchSreen = view.findViewById(R.id.main_switchsrceen4portrait);
        mFace = view.findViewById(R.id.main_face4portrait);
        mSound = view.findViewById(R.id.main_sound4portrait);
        mTalk = view.findViewById(R.id.main_talk4portrait);

        mVideoLayout = view.findViewById(R.id.main_content_video_layout);
        mOprationLayout = view.findViewById(R.id.main_content_opration_layout);
        mTitlePlaceholderLayout = view.findViewById(R.id.title_placeholder_layout);

        // The children must exist before initView, which attaches them.
        mMainContentVideoFragment = new MainContentVideoFragment();
        mMainContentOperationFragment = new MainContentOperationFragment();
        mMainMenuFragment = new MainMenuFragment();
        mNewFragment = new NewFragment();
        initView();
        return view;
    }

    private void initView() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//禁止手动滑动
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);//去除阴影
        mDrawerLayout.setOnClickListener(this);
        mCapture.setOnClickListener(this);
        mRecord.setOnClickListener(this);
        mSwitchSreen.setOnClickListener(this);
        mFace.setOnClickListener(this);
        mSound.setOnClickListener(this);
        mTalk.setOnClickListener(this);
        // Only the video, menu and NewFragment children are attached here; the operation fragment
        // stays detached until addOperationFragment adds it.
        addFragment(mMainContentVideoFragment, R.id.main_content_video_layout, "MainContentVideoFragment");
        addFragment(mMainMenuFragment, R.id.main_content_meun_content, "MainMenuFragment");
        addFragment(mNewFragment, R.id.main_content_opration_layout, "NewFragment");
    }


    /**
     * Toggles the operation slot: when NewFragment is not attached it is added with animation,
     * otherwise removeFragment_Anim is called on the shared container id.
     */
    public void addNewFragment() {
        if (!FragmentCheckUtil.checkFragmentIsAdd(mNewFragment)) {
            addFragment_Anim(this.mNewFragment, R.id.main_content_opration_layout, "NewFragment");
        } else {
            removeFragment_Anim(R.id.main_content_opration_layout);
        }
    }


    /**
     * Same toggle as addNewFragment but for the operation fragment.
     */
    public void addOperationFragment() {
        if (!FragmentCheckUtil.checkFragmentIsAdd(mMainContentOperationFragment)) {
            addFragment_Anim(this.mMainContentOperationFragment, R.id.main_content_opration_layout, "MainContentOperationFragment");
        } else {
            removeFragment_Anim(R.id.main_content_opration_layout);
        }
        // Runs whichever branch was taken, always passing the portrait flag true.
        mMainContentOperationFragment.resetView(true);
    }

    @Override
    public void onClick(View v) {
        // Every button except the drawer itself casts mActivity to MainActivity2; under any other
        // host activity these casts throw ClassCastException.
        switch (v.getId()) {
            case R.id.main_capturejpeg4portrait:
                ((MainActivity2) mActivity).onCaptureJpeg();
                break;
            case R.id.main_record4portrait:
                ((MainActivity2) mActivity).onRecord();
                break;
            case R.id.main_switchsrceen4portrait:
                showSpilScreen();
                break;
            case R.id.main_face4portrait:
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.JUMP_TO_THE_FACE_ACTIVITY));
                break;
            case R.id.main_sound4portrait:
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.OPEN_CLOSE_SOUND));
                break;
            case R.id.main_talk4portrait:
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.OPEN_CLOSE_TALK));
                break;
            case R.id.main_content_drawer_layout:
                closeDrawer();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing on pause keeps the drawer from still being open when the screen returns.
        closeDrawer();
    }

    private void showSpilScreen() {
        // The current device's record is looked up by uid; with no record nothing happens. For
        // example a record with getChanNum() of 1 shows a toast, while 4 asks the operation
        // fragment for split screen, and only if that fragment is attached.
        DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(((MainActivity2) mActivity).getCurDevUid());
        if (deviceRecord != null) {
            int chanNumber = deviceRecord.getChanNum();
            if (chanNumber == 1) {

                AppUtil.showToast(getString(R.string.dev_channum_is_one_cannot_switch));
            } else {
                if (mMainContentOperationFragment != null && mMainContentOperationFragment.isAdded()) {
                    mMainContentOperationFragment.showSpilScreen();
                }
            }
        }
    }

    /**
     * Does nothing when the drawer is already closed; after closing it relocks the drawer closed
     * so it cannot be swiped open again.
     */
    private void closeDrawer() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }


    @Override
    public void titleLeftClick() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            mDrawerLayout.openDrawer(Gravity.START);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    public void titleRightClick() {
        if (mActivity instanceof MainActivity2) {
            // MainActivity2 is notified through the bus key "MainActivity2" before CaptureActivity
            // starts, and the FromMain extra marks the launch as coming from this screen. Nothing
            // happens if the host is another activity.
            LiveDataBusController.getInstance().sendBusMessage("MainActivity2", Message.obtain(null, InternalMessageTypeUtil.MAIN2_ONPAUSE));
            Intent intent = new Intent((MainActivity2) mActivity, CaptureActivity.class);
            intent.putExtra("FromMain", true);
            startActivity(intent);
        }
    }

    /**
     * isVert true is portrait: the operation container is shown; in both orientations the bottom
     * layout ends up GONE. The drawer is closed and the same flag is then passed to each attached
     * child so their layouts follow.
     */
    public void resetView(boolean isVert) {
        if (isVert) {
            mOprationLayout.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.GONE);
        } else {
            mOprationLayout.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.GONE);
        }
        closeDrawer();

        if (mMainContentOperationFragment != null && mMainContentOperationFragment.isAdded()) {
            mMainContentOperationFragment.resetView(isVert);
        }
        if (mMainContentVideoFragment != null && mMainContentVideoFragment.isAdded()) {
            mMainContentVideoFragment.resetView(isVert);
        }
    }


    /**
     * Returns true when it had to close an open drawer, letting the caller treat the event as
     * handled. Unlike closeDrawer it leaves the lock mode as it was.
     */
    public boolean checkDrawerIsOpen() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
            return true;
        }
        return false;
    }


    @Override
    public boolean onBackPressed() {
        boolean isBack = false;
        Fragment fragment = getFragment(R.id.main_content_opration_layout);
        if (fragment != null) {
            removeFragment(R.id.main_content_opration_layout);
            isBack = true;
        }

        return isBack;
    }

    public void showPTZFragment() {
        if (mMainContentOperationFragment != null && mMainContentOperationFragment.isAdded()) {
            mMainContentOperationFragment.showPTZFragment();
        }
    }


    /**
     * Tests only for null, not attachment, and answers 0 when the video fragment has not been
     * created.
     */
    public int getStreamType(int current) {
        if (mMainContentVideoFragment != null) {
            return mMainContentVideoFragment.getStreamType(current);
        } else {
            return 0;
        }
    }


    /**
     * Returns null whenever NewFragment is not attached, so callers must handle a null view.
     */
    public View getBottom1ImageView() {
        if (FragmentCheckUtil.checkFragmentIsAdd(mNewFragment)){
            return mNewFragment.getBottom1ImageView();
        }else {
            return null;
        }
    }

    /**
     * showhide is passed straight to setVisibility, so it must be a View visibility constant such
     * as View.VISIBLE or View.GONE. The call is skipped before the view exists or when the
     * fragment is not added.
     */
    public void setTitlePlaceholderLayoutShowHide(int showhide) {
        if (isAdded() && mTitlePlaceholderLayout != null) {
            mTitlePlaceholderLayout.setVisibility(showhide);
        }
    }

    /**
     * Falls back to false when the video fragment check fails.
     */
    public boolean getShowTimeFirstStream(){
        if (FragmentCheckUtil.checkFragmentIsNoNull(mMainContentVideoFragment)){
            return mMainContentVideoFragment.getShowTimeFirstStream();
        }else {
            return false;
        }
    }

    /**
     * Puts both bottom-bar icons back to the images setSoundTalk uses for -1, then returns the
     * video fragment's own resetButton result, or false when that fragment check fails.
     */
    public boolean resetButton() {
        mSound.setBackgroundResource(R.mipmap.adjust_sound);
        mTalk.setBackgroundResource(R.mipmap.talkwhite);
        if (FragmentCheckUtil.checkFragmentIsNoNull(mMainContentVideoFragment)){
            return  mMainContentVideoFragment.resetButton();
        }else {
            return  false;
        }
    }
}
