/*
 * Places a MainCenterOperationFragment in the device slot and, in a second slot, either the
 * channel grid (VideoChannelSelectionFragment) or a ChooseDevFragment. onCreateView creates all
 * three child fragments, passes the current device name from MainActivity2 to the operation
 * fragment, and adds the operation and grid children. A DEV_CHOOSE_FRAGMENT message toggles the
 * device list. If the second slot already holds a ChooseDevFragment it is removed with animation;
 * otherwise the chooser is added there. updataChannelData forwards messages to the grid fragment
 * only while it is added.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.presenter.NullPersenterFragmentPersenter;
import com.ml.cloudEye4AIPlusEN.utils.FragmentCheckUtil;
import com.ml.cloudEye4AIPlusEN.utils.InternalMessageTypeUtil;

public class VieoChannelSelectionLandFragment extends BasePresenterFragment<NullPersenterFragmentPersenter> {
    public static final String TAG = "VieoChannelSelectionLandFragment";

    private MainCenterOperationFragment mMainCenterOperationFragment;
    private ChooseDevFragment mChooseDevFragment;
    private VideoChannelSelectionFragment mMideoChannelSelectionFragment;
    private View mDevLy;


    @Override
    public NullPersenterFragmentPersenter creatPersenter() {
        return new NullPersenterFragmentPersenter();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Handles only DEV_CHOOSE_FRAGMENT and always returns false.
        switch (message.what){
            case InternalMessageTypeUtil.DEV_CHOOSE_FRAGMENT:
                showDevList();
                break;
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_channel_selection_land_layput, null);
        mMainCenterOperationFragment = new MainCenterOperationFragment();
        // setDevName needs the operation fragment created just above, so calling it before
        // onCreateView would hit a null field.
        setDevName(((MainActivity2)mActivity).getCurDevName()); //设置设备名称
        mChooseDevFragment = new ChooseDevFragment();

        mMideoChannelSelectionFragment = new VideoChannelSelectionFragment();
        init();
        return view;
    }

    public void setDevName(String curDevName) {
        mMainCenterOperationFragment.setDevName(curDevName);
    }

    private void init(){
        addFragment(mMainCenterOperationFragment,R.id.video_channel_selection_lan_dev,"MainCenterOperationFragment");
        addFragment(mMideoChannelSelectionFragment,R.id.video_channel_selection_lan_chooes,"VideoChannelSelectionFragment");
    }

    public void showDevList() {
        // The instanceof test is false for null as well, so an empty slot falls through to adding
        // the chooser.
        Fragment f=getFragment(R.id.video_channel_selection_lan_chooes);
        if(f!=null&&f instanceof ChooseDevFragment) {
            removeFragment_Anim(R.id.video_channel_selection_lan_chooes);
        }else {
            // The chooser is normally created in onCreateView; this covers a call that comes
            // before that.
            if (mChooseDevFragment == null) {
                mChooseDevFragment = new ChooseDevFragment();
            }
            // Adding an instance that is already added would make the fragment manager throw an
            // IllegalStateException, so it is skipped.
            if (mChooseDevFragment != null && !mChooseDevFragment.isAdded()) {
                addFragment_Anim(mChooseDevFragment, R.id.video_channel_selection_lan_chooes, "ChooseDevFragment");
            }
        }
    }

    /**
     * The message is passed on unchanged; the grid fragment acts only on REFRESH_CHANNEL_DATA.
     */
    public void updataChannelData(Message msg) {
        if(FragmentCheckUtil.checkFragmentIsAdd(mMideoChannelSelectionFragment)){
            mMideoChannelSelectionFragment.handleMessage(msg);
        }
    }
}
