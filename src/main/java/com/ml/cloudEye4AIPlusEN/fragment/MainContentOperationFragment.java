/*
 * Runs the operation panel under the main video view and swaps child fragments among three
 * containers: a fixed operation area, a "show" area and a "show_full" overlay area. Internal
 * messages reach handleMessage, which either forwards them to the fixed children or toggles an
 * overlay panel, while public methods let callers open split-screen or PTZ panels and adapt to
 * orientation. Most panels toggle: if a fragment of the same type already sits in the target
 * container it is removed, otherwise a cached or new instance is put in. Several paths cast the
 * host activity to MainActivity2, and onCreateView must run first because it creates the two fixed
 * children.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.GetColorRes;
import com.ml.cloudEye4AIPlusEN.presenter.MainContentOperationFragmentPersenter;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.FragmentCheckUtil;
import com.ml.cloudEye4AIPlusEN.utils.InternalMessageTypeUtil;
import com.ml.cloudEye4AIPlusEN.views.VideoViewLayout;

import java.util.ArrayList;

public class MainContentOperationFragment extends BasePresenterFragment<MainContentOperationFragmentPersenter> {
    public static final String TAG = "MainContentOperationFragment";
    private ImageView mPushImageView;

    /**
     * Both are created in onCreateView and added by initView; messages are forwarded to them only
     * while they are added.
     */
    private MainCenterOperationFragment mMainCenterOperationFragment;
    private VideoChannelSelectionFragment mVideoChannelSelectionFragment;


    /**
     * The split-screen, PTZ, stream-type and device-chooser fragments are created once and reused,
     * whereas the color, light and smart fragments are recreated on every opening so each gets
     * fresh arguments.
     */
    private SpilScreenFragment mSpilScreenFragment;
    private PTZControlletNullPresenterFragment mPtzControlletNullPresenterFragment;
    private StreamTypeFragment2 mStreamTypeFragment2;

    private ChooseDevFragment mChooseDevFragment;

    private AdjustColorFragment2 mAdjustColorFragment2;
    private LightFragment mLightFragment;
    private OpenSmartFragment mOpenSmartFragment;

    @Override
    public MainContentOperationFragmentPersenter creatPersenter() {
        return new MainContentOperationFragmentPersenter();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages are dropped while detached, because the cases below run fragment transactions
        // and call getString, which need an attached fragment.
        if (isAdded() == false) return false;
        switch (msg.what){
            case InternalMessageTypeUtil.RESET_DEV_NAME:{
                if (FragmentCheckUtil.checkFragmentIsAdd(mMainCenterOperationFragment)) {
                    mMainCenterOperationFragment.handleMessage(msg);
                }
            }
            break;
            case InternalMessageTypeUtil.OPEN_CLOSE_COLOR_SETTING:{
                // msg.obj is cast without a check, so a sender must put a GetColorRes (or null)
                // there; a null result is handled by addSetColorFragment with a toast.
                GetColorRes res = (GetColorRes) msg.obj;
                addSetColorFragment(res);
            }
            break;
            case InternalMessageTypeUtil.OPEN_CLOSE_LIGHT_SETTING:{
                // The sender supplies the current light value under "light" and the supported
                // options under "lightsupport"; either may be missing, which addSetLightFragment
                // turns into a toast.
                Bundle bundle = msg.getData();
                String lightdata = bundle.getString("light");
                ArrayList<String> lists = bundle.getStringArrayList("lightsupport");
                addSetLightFragment(lists,lightdata);
            }
            break;
            case InternalMessageTypeUtil.REFRESH_CHANNEL_DATA:{
                if (FragmentCheckUtil.checkFragmentIsAdd(mVideoChannelSelectionFragment)) {
                    mVideoChannelSelectionFragment.handleMessage(msg);
                }
            }
            break;
            case InternalMessageTypeUtil.SHOW_CLOSE_PTZ_CONTROLLER_SETTING:{
                // An arg1 of -1 closes the PTZ panel, and any other value tries to open it,
                // subject to the checks in showPTZFragment.
                if(msg.arg1 == -1){
                    closePTZFragment();
                }else{
                    showPTZFragment();
                }
            }
            break;
            case InternalMessageTypeUtil.SHOW_CHOOES_STREAM_TYPE:{
                addStreamTypeFragment();
            }
            break;
            case InternalMessageTypeUtil.DEV_CHOOSE_FRAGMENT:{
                addDevChooseFragment();
            }
            break;
            case InternalMessageTypeUtil.SHOW_SMART:{
                // Same toggle rule as the other overlays: a second SHOW_SMART while the smart
                // panel is in show_full removes it.
                Fragment fragment = getFragment(R.id.main_content_opration_show_full);
                if (fragment instanceof OpenSmartFragment) {
                    removeFragment(R.id.main_content_opration_show_full);
                }else{
                    mOpenSmartFragment = new OpenSmartFragment();
                    if (mOpenSmartFragment.isAdded() == false) {
                        replaceFragment(mOpenSmartFragment, R.id.main_content_opration_show_full, "OpenSmartFragment");
                    }
                }
            }
            break;
        }
        // Every path returns false, including unknown message types.
        return false;
    }

    private void addSetColorFragment(GetColorRes res){
        Fragment fragment = getFragment(R.id.main_content_opration_show_full);
        if (fragment instanceof AdjustColorFragment2) {
            removeFragment(R.id.main_content_opration_show_full);
        } else {
            if (mAdjustColorFragment2 != null) {
                mAdjustColorFragment2 = null;
            }
            mAdjustColorFragment2 = new AdjustColorFragment2();
            // When the response or its body is missing, a toast is shown but the panel is still
            // displayed, just without initArgument values.
            if(res != null && res.getBody() != null){
                mAdjustColorFragment2.initArgument(res.getBody().getBrightness(),res.getBody().getContrast()
                        ,res.getBody().getSaturation(),res.getBody().getHue());
            }else{
                AppUtil.showToast(getString(R.string.color_show_failed));
            }
            if (mAdjustColorFragment2.isAdded() == false) {
                replaceFragment(mAdjustColorFragment2, R.id.main_content_opration_show_full,
                        "AdjustColorFragment2");
            }
        }
    }

    private void addStreamTypeFragment(){
        Fragment fragment = getFragment(R.id.main_content_opration_show_full);
        if (fragment instanceof StreamTypeFragment2) {
            removeFragment(R.id.main_content_opration_show_full);
        } else {
            // The instance is reused, but its stream type is copied from the current video view on
            // each opening so it reflects the latest stream; if there is no current view the
            // previously set value stays.
            if(mStreamTypeFragment2 == null){
                mStreamTypeFragment2 = new StreamTypeFragment2();
            }
            VideoViewLayout mCurVideoViewLayout = ((MainActivity2)mActivity).getCurVideoViewLayout();
            if(mCurVideoViewLayout != null){
                mStreamTypeFragment2.setStreamtype(mCurVideoViewLayout.getStreamType());
            }
            if (mStreamTypeFragment2.isAdded() == false) {
                replaceFragment(mStreamTypeFragment2, R.id.main_content_opration_show_full,
                        "StreamTypeFragment2");
            }
        }
    }

    private void addDevChooseFragment(){
        // The device chooser lives in the "show" area, not the overlay, and is added and removed
        // with the animated variants.
        Fragment fragment = getFragment(R.id.main_content_opration_show);
        if (fragment instanceof ChooseDevFragment) {
            removeFragment_Anim(R.id.main_content_opration_show);
        } else {
            // removeListFragment is called for the overlay and for the channel-selection panel
            // before the chooser is added, so the chooser opens without them.
            removeListFragment(R.id.main_content_opration_show_full);
            removeListFragment("VideoChannelSelectionFragment", R.id.main_content_opration_show);
            if(mChooseDevFragment == null){
                mChooseDevFragment = new ChooseDevFragment();
            }
            if (mChooseDevFragment.isAdded() == false) {
                addFragment_Anim(mChooseDevFragment, R.id.main_content_opration_show,
                        "ChooseDevFragment");
            }
        }
    }

    private void addSetLightFragment(ArrayList<String> lightList,String curLight){
        Fragment fragment = getFragment(R.id.main_content_opration_show_full);
        if (fragment instanceof LightFragment) {
            removeFragment(R.id.main_content_opration_show_full);
        } else {
            if (mLightFragment != null) {
                mLightFragment = null;
            }
            mLightFragment = new LightFragment();
            // The channel count stays 0 when the current uid has no record in the device database.
            int mChanNum = 0;
            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(((MainActivity2)mActivity).getCurDevUid());
            if(deviceRecord != null){
                mChanNum = deviceRecord.getChanNum();
            }
            // Unlike the color panel, the light panel is shown only when both the option list and
            // a non-empty current value exist; for example curLight "" gives just a toast and
            // nothing in show_full.
            if(lightList != null && !TextUtils.isEmpty(curLight)){
                mLightFragment.initData(lightList,curLight,mChanNum);
                if (mLightFragment.isAdded() == false) {
                    replaceFragment(mLightFragment, R.id.main_content_opration_show_full,   "LightFragment");
                }
            }else{
                AppUtil.showToast(getString(R.string.color_show_failed));
            }
        }
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View v = inflater.inflate(R.layout.main_content_operation_fragment_layout, null);
        // Fresh child instances are built each time the view is created, so a recreated view gets
        // new center and channel panels.
        mMainCenterOperationFragment = new MainCenterOperationFragment();
        mVideoChannelSelectionFragment = new VideoChannelSelectionFragment();

        mPushImageView = (ImageView) v.findViewById(R.id.main_content_opration_push);
        mPushImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The push button only acts when the parent is a MainContentFragment; under any
                // other parent the tap does nothing.
                Fragment fragment = getParentFragment();
                if(fragment instanceof MainContentFragment){
                    ((MainContentFragment)fragment).addNewFragment();
                }
            }
        });

        // Must come after the two child fields are assigned, since initView adds them to their
        // containers.
        initView();
        return v;
    }

    private void initView() {
        addFragment(mMainCenterOperationFragment, R.id.main_content_opration_opration, "MainCenterOperationFragment");
        addFragment(mVideoChannelSelectionFragment, R.id.main_content_opration_show, "VideoChannelSelectionFragment");
    }

    public void showSpilScreen(){
        // Toggles in the "show" area; opening first calls removeListFragment for the overlay and
        // the channel list, as the device chooser does.
        Fragment fragment = getFragment(R.id.main_content_opration_show);
        if(fragment instanceof SpilScreenFragment){
            removeFragment(R.id.main_content_opration_show);
        }else {
            removeListFragment(R.id.main_content_opration_show_full);
            removeListFragment("VideoChannelSelectionFragment", R.id.main_content_opration_show);
            if (mSpilScreenFragment == null) {
                mSpilScreenFragment = new SpilScreenFragment();
            }
            if (mSpilScreenFragment.isAdded() == false) {
                addFragment(mSpilScreenFragment, R.id.main_content_opration_show, "SpilScreenFragment");
            }
        }
    }

    public void resetView(boolean isLand){
        // Landscape forwards the change to the center panel; portrait only clears whatever overlay
        // is in show_full.
        if(isLand){
            if (FragmentCheckUtil.checkFragmentIsAdd(mMainCenterOperationFragment)) {
                mMainCenterOperationFragment.resetView(isLand);
            }
        }else{
            removeFragment(R.id.main_content_opration_show_full);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Never consumes the back press, leaving it to other handlers.
        return false;
    }

    public void showPTZFragment(){
        // The instance is created even when the checks below fail, and is then reused on later
        // attempts.
        if (mPtzControlletNullPresenterFragment == null) {
            mPtzControlletNullPresenterFragment = new PTZControlletNullPresenterFragment();
        }
        // PTZ is allowed only with one screen, or when a double-click has enlarged a single view;
        // for example a four-way split without double-click gives the "change to one screen"
        // toast.
        if(CloudEyeAPP.mSplitScreenNum != 1 && !((MainActivity2)mActivity).getDoubleClickSingleView()){
            AppUtil.showToast(getString(R.string.please_change_to_one_screen));
        }else {
            VideoViewLayout mCurVideoViewLayout = ((MainActivity2)mActivity).getCurVideoViewLayout();
            // Checks run in order and stop at the first failure: no current view or channel 65535,
            // stream type 0, empty device uid, then a user id of 0, which is reported as the
            // device being offline.
            if (mCurVideoViewLayout == null || mCurVideoViewLayout.getChannel() == 65535) {
                AppUtil.showToast(getString(R.string.invalid_channel));
            }else if(mCurVideoViewLayout.getStreamType() == 0){
                AppUtil.showToast(getString(R.string.invalid_streamtype));
            }else if(TextUtils.isEmpty(((MainActivity2)mActivity).getCurDevUid())){
                AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
            }else if(CloudEyeAPP.getUserId(((MainActivity2)mActivity).getCurDevUid()) == 0){
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            }else{
                if (mPtzControlletNullPresenterFragment.isAdded() == false) {
                    replaceFragment(mPtzControlletNullPresenterFragment, R.id.main_content_opration_show_full,"PTZControlletNullPresenterFragment");
                }
            }
        }
    }

    public void closePTZFragment(){
        // Removal goes by tag and is attempted only while the PTZ fragment is added.
        if (FragmentCheckUtil.checkFragmentIsAdd(mPtzControlletNullPresenterFragment)) {
            removeFragment("PTZControlletNullPresenterFragment");
        }
    }

    public View getBottom1ImageView() {
        View view = null;
        // Portrait takes the view from the center panel and landscape from the PTZ panel; the
        // result is null when the relevant child is not added.
        if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            if (FragmentCheckUtil.checkFragmentIsAdd(mMainCenterOperationFragment)) {
                view = mMainCenterOperationFragment.getBottom1ImageView();
            }
        }else{
            if(FragmentCheckUtil.checkFragmentIsAdd(mPtzControlletNullPresenterFragment)){
                view = mPtzControlletNullPresenterFragment.getBottom1ImageView();
            }
        }
        return view;
    }
}
