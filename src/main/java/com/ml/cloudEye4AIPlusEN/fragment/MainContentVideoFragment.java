/*
 * Hosts the live-video screen, with a playback child and an operation child in fixed containers,
 * an end-side DrawerLayout whose menu container holds one swappable settings fragment, and a
 * second operation container for the PTZ panel. handleMessage is the central router: each internal
 * message type is either forwarded to the child fragment that owns it, usually only while that
 * child is added, or turned into drawer and PTZ actions here. The drawer is locked against swipes,
 * so it moves only through openDrawer, closeDrawer, checkDrawerIsOpen or the toggles in
 * handleMessage. mDrawerLayout is assigned in onCreateView, so messages and public methods that
 * touch the drawer need the view created first.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.GetColorRes;
import com.ml.cloudEye4AIPlusEN.presenter.MainContentVideoFragmentPersenter;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.FragmentCheckUtil;
import com.ml.cloudEye4AIPlusEN.utils.InternalMessageTypeUtil;
import com.ml.cloudEye4AIPlusEN.views.VideoViewLayout;

import java.util.ArrayList;

public class MainContentVideoFragment extends BasePresenterFragment<MainContentVideoFragmentPersenter> implements View.OnClickListener {

    public static final String TAG = "MainContentVideoFragment";
    private DrawerLayout mDrawerLayout;

    private VideoPlayFragment mVideoPlayFragment;
    private MainVideoOperationFragment mMainVideoOperationFragment;
    /**
     * Recreated on every SHOW_VIDEO_CHANNEL_FRAGMENT request but reused by
     * SHOW_VIDEO_CHOOSE_DEV_FRAGMENT, so DEV_CHOOSE_FRAGMENT messages reach whichever instance was
     * created last, and only while it is added.
     */
    private VieoChannelSelectionLandFragment mVideoChannelSelectionFragment;
    private SpilScreenFragment mSpilScreenFragment;
    private StreamTypeFragment2 mStreamTypeFragment2;
    private PTZVideoOparetionFragment mPtzVideoOparetionFragment;
    private ChooseDevFragment mChooseDevFragment;
    private OpenSmartFragment mOpenSmartFragment;
    private LightFragment mLightFragment;
    /**
     * Created lazily on the first OPEN_CLOSE_COLOR_SETTING message; before that,
     * openDrawer(SHOW_VIDEO_SETTING_COLOR_FRAGMENT) passes null and replaceFragmentToMenu skips
     * it, leaving the drawer open with its old content.
     */
    private AdjustColorFragment2 mAdjustColorFragment2;

    @Override
    public MainContentVideoFragmentPersenter creatPersenter() {
        return new MainContentVideoFragmentPersenter();
    }


    /**
     * Type codes accepted by openDrawer; any other value opens the drawer without changing its
     * content.
     */
    public final static int SHOW_VIDEO_CHANNEL_FRAGMENT = 0x01;
    public final static int SHOW_VIDEO_CHOOSE_DEV_FRAGMENT = 0x02;
    public final static int SHOW_VIDEO_SRCEEN_SPIL_FRAGMENT = 0x03;
    public final static int SHOW_VIDEO_STREAM_TYPE_FRAGMENT = 0x04;
    public final static int SHOW_VIDEO_SETTING_COLOR_FRAGMENT = 0x05;



    @Override
    public boolean handleMessage(Message msg) {
        // Each forwarding case checks the target child before calling it, so a message that
        // arrives while its child is detached is silently dropped.
        switch (msg.what){
            case InternalMessageTypeUtil.REFRESH_CHANNEL_DATA:
                updataChannelData(msg);
                break;


            case InternalMessageTypeUtil.RESET_DEV_NAME:
                 String name = (String)msg.obj;
                 resetDevName(name);
                   break;
            case InternalMessageTypeUtil.NOW_SHOW_VIDEO_NUMMODEL_CHANGE:
            case InternalMessageTypeUtil.NOW_SHOW_VIDEO_CHANNEL_CHANGE:
                if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
                    mVideoPlayFragment.handleMessage(msg);
                }
                break;
            case InternalMessageTypeUtil.DEV_CHOOSE_FRAGMENT:
                if(FragmentCheckUtil.checkFragmentIsAdd(mVideoChannelSelectionFragment)) {
                    mVideoChannelSelectionFragment.handleMessage(msg);
                }
                break;
            case InternalMessageTypeUtil.SHOW_CHOOES_STREAM_TYPE:
            case InternalMessageTypeUtil.SET_SOUND_TALK_ICON:
            case InternalMessageTypeUtil.CLEAR_SCALE_DATA:
                if(FragmentCheckUtil.checkFragmentIsAdd(mMainVideoOperationFragment)) {
                    mMainVideoOperationFragment.handleMessage(msg);
                }
                break;
            case InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING:
            case InternalMessageTypeUtil.REMOTECONTROLVIEW_CONTROL:
                if(FragmentCheckUtil.checkFragmentIsAdd(mPtzVideoOparetionFragment)) {
                    mPtzVideoOparetionFragment.handleMessage(msg);
                }
                break;


            case InternalMessageTypeUtil.OPEN_CLOSE_COLOR_SETTING:
                // A colour reply with a body fills the fragment and opens it. Without a body, arg1
                // == 0 shows a failure toast but still falls through to open the drawer with the
                // fragment's previous or default values, while any other arg1 closes the drawer
                // and the inner break leaves the switch before openDrawer.
                GetColorRes getColorRes = (GetColorRes) msg.obj;
                if (mAdjustColorFragment2==null) {
                    mAdjustColorFragment2 = new AdjustColorFragment2();
                }
                if (getColorRes!=null && getColorRes.getBody()!=null) {
                    mAdjustColorFragment2.initArgument(getColorRes.getBody().getBrightness(), getColorRes.getBody().getContrast(), getColorRes.getBody().getSaturation(),getColorRes.getBody().getHue());
                } else {
                    if (msg.arg1 == 0) {
                        AppUtil.showToast(getString(R.string.color_show_failed));
                    } else {
                        closeDrawer();
                        break;
                    }
                }
                openDrawer(SHOW_VIDEO_SETTING_COLOR_FRAGMENT);
            break;

            case InternalMessageTypeUtil.SHOW_CLOSE_PTZ_CONTROLLER_SETTING:
                // Only arg1 == -1 hides the PTZ panel; every other value, including 0, tries to
                // show it.
                if (msg.arg1 == -1) {
                    closePTZFragment();
                } else {
                    showPTZFragment();
                }

                break;

            case InternalMessageTypeUtil.SHOW_TIME_FIRST_STREAM:
                // Unlike the other forwarding cases, this one uses checkFragmentIsNoNull rather
                // than checkFragmentIsAdd.
                if(FragmentCheckUtil.checkFragmentIsNoNull(mMainVideoOperationFragment)) {
                    mMainVideoOperationFragment.handleMessage(msg);
                }
                break;



            case InternalMessageTypeUtil.SHOW_SMART:
                // A fresh instance each time, so replaceFragmentToMenu always performs the swap.
                // The drawer is toggled: opened if closed, closed if already open. The fragment is
                // swapped either way.
                mOpenSmartFragment = new OpenSmartFragment();
                if (!mDrawerLayout.isDrawerOpen(GravityCompat.END))
                    mDrawerLayout.openDrawer(GravityCompat.END);
                else
                    mDrawerLayout.closeDrawer(GravityCompat.END);
                replaceFragmentToMenu(mOpenSmartFragment, "OpenSmartFragment");
                break;
            case InternalMessageTypeUtil.OPEN_CLOSE_LIGHT_SETTING:
                mLightFragment = new LightFragment();
                // The channel count comes from the stored record for the activity's current device
                // UID and stays 0 when no record matches.
                DeviceRecord curDevice= CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(((MainActivity2)mActivity).getCurDevUid());
                int chanNum = 0;
                if (curDevice!=null) {
                    chanNum = curDevice.getChanNum();
                }

                Bundle bundle = msg.getData();
                String light = bundle.getString("light");
                ArrayList<String> lightlist = bundle.getStringArrayList("lightsupport");
                // Missing data follows the colour case: arg1 == 0 toasts and still shows the
                // uninitialised light fragment, any other arg1 closes the drawer and leaves the
                // switch.
                if (lightlist==null||TextUtils.isEmpty(light)){
                    if (msg.arg1 == 0) {
                        AppUtil.showToast(getString(R.string.string_smartlight_light12));
                    }else {
                        closeDrawer();
                        break;
                    }
                }else {
                    mLightFragment.initData(lightlist, light, chanNum);
                }
                if (!mDrawerLayout.isDrawerOpen(GravityCompat.END))
                    mDrawerLayout.openDrawer(GravityCompat.END);
                else
                    mDrawerLayout.closeDrawer(GravityCompat.END);
                replaceFragmentToMenu(mLightFragment, "LightFragment");
                break;

        }
        // Returns false for every message, whether or not a case handled it.
        return false;
    }

    private void addSetColorFragment(GetColorRes getColorRes){

    }

    private void updataColorlData(Message msg){
        VieoChannelSelectionLandFragment fragment = isOpenDevFragment();
        if (fragment!=null) {
            fragment.updataChannelData(msg);
        }
    }

    private void updataChannelData(Message msg){
        VieoChannelSelectionLandFragment fragment = isOpenDevFragment();
        if (fragment!=null) {
            fragment.updataChannelData(msg);
        }
    }

    private void resetDevName(String name){
        VieoChannelSelectionLandFragment fragment = isOpenDevFragment();
        if (fragment!=null) {
            fragment.setDevName(name);
        }
    }



    /**
     * Yields the channel-selection fragment only when the drawer is open and the menu container
     * currently holds that type; callers treat null as "nothing to update".
     */
    private VieoChannelSelectionLandFragment isOpenDevFragment(){
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            Fragment f = getFragment(R.id.main_content_video_meun_content);
            if (f!=null && f instanceof VieoChannelSelectionLandFragment){
                return (VieoChannelSelectionLandFragment)f;
            }
            return null;
        }
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The two child fragments are instantiated before initView, which adds them, so they exist
        // by the time any message is forwarded.
        View view = inflater.inflate(R.layout.main_content_video_fragment_layout,null);
        mDrawerLayout = (DrawerLayout)view.findViewById(R.id.main_content_video_drawerlayout);
        mMainVideoOperationFragment = new MainVideoOperationFragment();
        mVideoPlayFragment = new VideoPlayFragment();
        initView();
        return view;
    }

    private void initView(){
        mDrawerLayout.setFocusableInTouchMode(false);
        mDrawerLayout.setOnClickListener(this);
        // A fully transparent scrim keeps the video visible behind the open drawer, and locking it
        // closed stops swipe gestures while programmatic open and close still work.
        mDrawerLayout.setScrimColor(0x00000000);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Operation and playback children go into separate fixed containers, outside the drawer's
        // swappable menu container.
        addFragment(mMainVideoOperationFragment,R.id.main_content_video_operation,"MainVideoOperation");
        addFragment(mVideoPlayFragment,R.id.main_content_video_video,"VideoPlayFragment");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.main_content_video_drawerlayout:
                closeDrawer();
                break;
        }
    }

    /**
     * Does nothing when the drawer is already closed, so it is harmless to call from any path.
     */
    private void closeDrawer(){
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)){
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
    }

    /**
     * 重置UI
     */
   public void resetView(boolean reseChannelSelection){
       // The drawer is closed only when channel selection is being reset, but the PTZ container is
       // cleared on every call regardless of the flag.
       if (reseChannelSelection)
        closeDrawer();
       if(FragmentCheckUtil.checkFragmentIsAdd(mMainVideoOperationFragment)) {
           mMainVideoOperationFragment.resetView(reseChannelSelection);
       }
       if(FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
           mVideoPlayFragment.resetView(reseChannelSelection);
       }
       removeFragment(R.id.main_content_video_operation2);
    }

    /**
     * 打开弹出菜单
     */
    public void openDrawer(int type){
        // The drawer is opened before the type switch, so even an unknown type or a skipped
        // replacement leaves it showing.
        if (!mDrawerLayout.isDrawerOpen(GravityCompat.END)){
            mDrawerLayout.openDrawer(GravityCompat.END);
        }
        switch (type){
            case SHOW_VIDEO_CHANNEL_FRAGMENT:
                mVideoChannelSelectionFragment = new VieoChannelSelectionLandFragment();
                replaceFragmentToMenu(mVideoChannelSelectionFragment,"VieoChannelSelectionLandFragment");
                break;
            case SHOW_VIDEO_CHOOSE_DEV_FRAGMENT:
                if(mVideoChannelSelectionFragment == null) {
                    mVideoChannelSelectionFragment = new VieoChannelSelectionLandFragment();
                }
                replaceFragmentToMenu(mVideoChannelSelectionFragment,"VieoChannelSelectionLandFragment");
                break;
            case SHOW_VIDEO_SRCEEN_SPIL_FRAGMENT:
                if(mSpilScreenFragment == null) {
                    mSpilScreenFragment = new SpilScreenFragment();
                }
                replaceFragmentToMenu(mSpilScreenFragment,"SpilScreenFragment");
                break;
            case SHOW_VIDEO_STREAM_TYPE_FRAGMENT:
                if(mStreamTypeFragment2 == null) {
                    mStreamTypeFragment2 = new StreamTypeFragment2();
                }
                // The current stream type is pushed into the fragment before it is displayed; with
                // no current video view the fragment keeps its last value.
                VideoViewLayout videoViewLayout = ((MainActivity2)mActivity).getCurVideoViewLayout();
                if (videoViewLayout!=null) {
                    mStreamTypeFragment2.setStreamtype(videoViewLayout.getStreamType());
                }
                replaceFragmentToMenu(mStreamTypeFragment2,"StreamTypeFragment2");
                break;

            case SHOW_VIDEO_SETTING_COLOR_FRAGMENT:
                replaceFragmentToMenu(mAdjustColorFragment2,"AdjustColorFragment2");
                break;


        }

    }

    private void replaceFragmentToMenu(BaseFragment2 fragment2,String tag){
        // Null fragments and ones already added are skipped, so requesting the menu that is
        // already shown does not restart it.
        if (fragment2!=null && !fragment2.isAdded()) {
            replaceFragment(fragment2,R.id.main_content_video_meun_content,tag);
        }
    }

    /**
     * 横屏时检查菜单是否打开了，如果打开了那么就关闭并返回true
     * 竖屏时交由父级MainContentFragment检查
     */
    public boolean checkDrawerIsOpen(){
        boolean isHandle = false;
        // Landscape: closes an open drawer and reports true. Portrait: defers to a
        // MainContentFragment parent. Any other orientation, or a different parent, returns false.
        if(((MainActivity2)mActivity).getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            if (mDrawerLayout.isDrawerOpen(GravityCompat.END)){
                mDrawerLayout.closeDrawer(GravityCompat.END);
                isHandle = true;
            } else {
                isHandle = false;
            }
        } else if (((MainActivity2)mActivity).getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            if (getParentFragment() instanceof  MainContentFragment) {
              isHandle = ((MainContentFragment)getParentFragment()).checkDrawerIsOpen();
            }
        }
        return isHandle;
    }

    /**
     * 显示ptz操作fragment
     */
    public void showPTZFragment(){
        // Created before the checks, so the instance exists even when a check below rejects the
        // request.
        if (mPtzVideoOparetionFragment == null) {
            mPtzVideoOparetionFragment = new PTZVideoOparetionFragment();
        }
        // Checks run in order and stop at the first failure: single-screen layout or double-click
        // single view, valid channel, non-zero stream type, non-empty device UID, non-zero user
        // id. Portrait reports the reason through the activity's handler, landscape by toast.
        if (CloudEyeAPP.mSplitScreenNum != 1&&!((MainActivity2)mActivity).getDoubleClickSingleView()) {
            if (((MainActivity2)mActivity).isPortrait()) {
                ((MainActivity2)mActivity).handleMessage(Message.obtain(null,882,getString(R.string.please_change_to_one_screen)));
            } else {
                AppUtil.showToast(getString(R.string.please_change_to_one_screen));
            }
            return;
        }
        VideoViewLayout mCurVideoViewLayout = ((MainActivity2)mActivity).getCurVideoViewLayout();
        // 65535 表示无效通道
        if (mCurVideoViewLayout == null || mCurVideoViewLayout.getChannel() == 65535) {
            if (((MainActivity2)mActivity).isPortrait()) {
                ((MainActivity2)mActivity).handleMessage(Message.obtain(null,882,getString(R.string.invalid_channel)));
            } else {
                AppUtil.showToast(getString(R.string.invalid_channel));
            }
            return;
        }
        if (mCurVideoViewLayout.getStreamType()==0) {
            if (((MainActivity2)mActivity).isPortrait()) {
                ((MainActivity2)mActivity).handleMessage(Message.obtain(null,882,getString(R.string.invalid_streamtype)));
            } else {
                AppUtil.showToast(getString(R.string.invalid_streamtype));
            }
            return;
        }
        if (TextUtils.isEmpty(((MainActivity2)mActivity).getCurDevUid())) {
            if (((MainActivity2)mActivity).isPortrait()) {
                ((MainActivity2)mActivity).handleMessage(Message.obtain(null,882,getString(R.string.dev_uid_cannot_null)));
            } else {
                AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
            }
            return;
        }
        // A user id of 0 for the current device is treated as offline.
        if (CloudEyeAPP.getUserId(((MainActivity2)mActivity).getCurDevUid()) == 0) {
            if (((MainActivity2)mActivity).isPortrait()) {
                ((MainActivity2)mActivity).handleMessage(Message.obtain(null,882,getString(R.string.dev_offline_try_again_later)));
            } else {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            }
            return;
        }
        // The current handle and video view are passed only when the panel is not already added,
        // so a repeated show keeps the original arguments.
        if(!mPtzVideoOparetionFragment.isAdded()) {
            mPtzVideoOparetionFragment.initArgment(((MainActivity2)mActivity).getCurHandle(), ((MainActivity2)mActivity).getCurVideoViewLayout());
            replaceFragment(mPtzVideoOparetionFragment,R.id.main_content_video_operation2,"PTZVideoOparetionFragment");
        }
    }
    /**
     * 关闭PTZFragment
     */
    public void closePTZFragment(){
        if(FragmentCheckUtil.checkFragmentIsAdd(mPtzVideoOparetionFragment)) {
            // Clears the whole PTZ container, and only when the PTZ fragment is added.
            removeFragment(R.id.main_content_video_operation2);
        }
    }

    /**
     *
     * false标识没有处理消息
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * 显示视频通道选择布局
     */
    public void showVideoChannelSelection(){
        openDrawer(SHOW_VIDEO_CHANNEL_FRAGMENT);
    }

    public int getStreamType(int i){
        // Falls back to 0 when the playback child has not been created yet.
        return mVideoPlayFragment != null ? mVideoPlayFragment.getStreamType(i) : 0;
    }

    /**
     * 显示左侧的分屏Fragment
     */
    public void showSrceenSpil(){
        openDrawer(SHOW_VIDEO_SRCEEN_SPIL_FRAGMENT);
    }

    /**
     * MainContentVideoFragment  ->  MainVideoOperationFragment  ->Button
     */
    public boolean getShowTimeFirstStream() {
        // Both delegates return false when the operation child fails the check, and otherwise
        // return its own answer.
        return FragmentCheckUtil.checkFragmentIsNoNull(mMainVideoOperationFragment) && mMainVideoOperationFragment.getShowTimeFirstStream();
    }

    /**
     * MainContentVideoFragment  ->  MainVideoOperationFragment  ->Button
     */
    public boolean resetButton() {
        return FragmentCheckUtil.checkFragmentIsNoNull(mMainVideoOperationFragment) && mMainVideoOperationFragment.resetButton();
    }
}
