/*
 * A control bar whose buttons each forward one InternalMessageTypeUtil message to MainActivity2,
 * which carries out the action. It also shows the current device name. setDevName, whether called
 * directly or through a RESET_DEV_NAME message, stores the name in mDeviceName, and initView
 * reapplies it when the view is created, so a name set before the view exists still appears. In
 * landscape, the add, replay and close-all buttons are hidden at view creation. resetView(true)
 * brings back add and close-all and fetches the name from the activity.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.presenter.MainCenterOperationFragmentPersenter;
import com.ml.cloudEye4AIPlusEN.utils.InternalMessageTypeUtil;

public class MainCenterOperationFragment extends BasePresenterFragment<MainCenterOperationFragmentPersenter> implements View.OnClickListener {
    public static final String TAG = "MainCenterOperationFragment";

    private View mSwitchDev; // 切换窗口

    private TextView mDevName; // 设备名

    private ImageView mAddDev; // 添加设备

    private ImageView mReplay,mBottom1ImageView; // 回看

    private ImageView mLast; // 上一页

    private ImageView mNext; // 下一页

    private ImageView mCloseAll; // 关闭所有窗

    /**
     * The last name passed to setDevName. It is kept so that initView can show it once the view is
     * built.
     */
    String mDeviceName = "";

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_center_operation_fragment_layout, null);

        mSwitchDev = view.findViewById(R.id.main_switchdev4portrait);

        mDevName = view.findViewById(R.id.main_name);

        mAddDev = view.findViewById(R.id.main_qr);

        mReplay = view.findViewById(R.id.enter_portrait_replay);

        mLast = view.findViewById(R.id.main_pre);

        mNext = view.findViewById(R.id.main_next);

        mCloseAll = view.findViewById(R.id.main_closeall);

        // Exposed through getBottom1ImageView. No click listener is set on it here.
        mBottom1ImageView = view.findViewById(R.id.main_bottom2);

        // initView must run after the findViewById calls above, because it dereferences every
        // field they assign.
        initView();

        return view;
    }


    private void initView() {
        mSwitchDev.setOnClickListener(this);
        mAddDev.setOnClickListener(this);
        mReplay.setOnClickListener(this);
        mLast.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mCloseAll.setOnClickListener(this);

        // Orientation is checked only when the view is created, so a rotation takes effect only
        // when the view is recreated.
        if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mAddDev.setVisibility(View.GONE);
            mReplay.setVisibility(View.GONE);
            mCloseAll.setVisibility(View.GONE);
        }

        // An empty stored name leaves whatever text the layout provides.
        if(isAdded() && mDevName != null){
            if(!TextUtils.isEmpty(mDeviceName)){
                mDevName.setText(mDeviceName);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each case sends a Message carrying only a what code. mActivity must be a MainActivity2,
        // or the cast throws.
        switch (view.getId()){
            case R.id.main_switchdev4portrait://切换窗口
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.DEV_CHOOSE_FRAGMENT));
                break;
            case R.id.main_qr://扫描二维码
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.JUMP_TO_THE_SCAN_SCREEN_ACTIVITY));
                break;
            case R.id.enter_portrait_replay://进入回放
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.JUMP_TO_THE_RECORD_ACTIVITY));
                break;
            case R.id.main_pre://上一页
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.BEFORE_GROUP_VIDEO_CHANNEL));
                break;
            case R.id.main_next://下一页
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.AFTER_GROUP_VIDEO_CHANNEL));
                break;
            case R.id.main_closeall://关闭所有窗口
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.CLOSE_SELECT_VIDEO_CHANNEL));
                break;
            default:
                break;
        }
    }

    @Override
    public MainCenterOperationFragmentPersenter creatPersenter() {
        return new MainCenterOperationFragmentPersenter();
    }

    /**
     * Only code RESET_DEV_NAME is handled, and only while the fragment is attached. msg.obj must be a
     * String, otherwise the cast throws. It always returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if(isAdded()) {
            switch (msg.what) {
                case InternalMessageTypeUtil.RESET_DEV_NAME:// 更新当前窗口的设备
                    String devName = (String) msg.obj;
                    setDevName(devName);
                    break;
                default:
                    break;
            }
        }
        return false;
    }


    /**
     * The name is stored even while detached or when empty. The label is updated only when
     * attached and the name is non-empty, so an empty name never clears the shown text.
     */
    public void setDevName(String devName){
        mDeviceName = devName;

        if(isAdded()){
            if(mDevName != null){
                if(!TextUtils.isEmpty(devName)){
                    mDevName.setText(devName);
                }
            }
        }
    }

    /**
     * Returns null until onCreateView has run.
     */
    public View getBottom1ImageView(){
        return mBottom1ImageView;
    }

    /**
     * false does nothing. true shows add and close-all, keeps replay hidden, and reads the name
     * from MainActivity2. It needs the view to exist, since the fields are dereferenced without
     * null checks.
     */
    public void resetView(boolean isLowVersion) {
        if(isLowVersion){
            mAddDev.setVisibility(View.VISIBLE);
            mReplay.setVisibility(View.GONE);
            mCloseAll.setVisibility(View.VISIBLE);

            mDevName.setText(((MainActivity2) mActivity).getCurDevName());

        }

    }
}
