/*
 * Pan-tilt-zoom control panel that turns taps and joystick moves into Message objects passed
 * straight to the hosting MainActivity2 through its handleMessage, with no Handler involved.
 * onCreateView binds the views and fills the wheel picker with preset numbers. It then calls init,
 * which makes the fragment the click listener for every control. Two tabs switch between a
 * joystick panel and a preset panel and save the choice as the cloud platform flag. The zoom,
 * focus, iris and preset buttons open submenus, at most one at a time. The chosen preset number is
 * kept in mPresetId: the wheel updates it, and the set and use buttons read it.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.itheima.wheelpicker.WheelPicker;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.presenter.NullPersenterFragmentPersenter;
import com.ml.cloudEye4AIPlusEN.utils.InternalMessageTypeUtil;
import com.ml.cloudEye4AIPlusEN.utils.SharedPreferencesUtil2;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.ml.cloudEye4AIPlusEN.views.RemoteControlView;

import java.util.ArrayList;
import java.util.List;

/**
 * 云台控制
 */

public class NewPtzFragment extends BasePresenterFragment<NullPersenterFragmentPersenter> implements View.OnClickListener, View.OnTouchListener {

    public static final String TAG = "NewPtzFragment";
    //变焦
    private RelativeLayout mZoom;

    //聚焦
    private RelativeLayout mFocus;

    //光圈
    private RelativeLayout mIris;

    //预置位
    private RelativeLayout mPreset;

    //退出按钮
    private ImageView mExit;

    //预置位菜单
    private LinearLayout mPTZPreset;

    //远中近选择
    private LinearLayout mPtzYzd;

    //滑轮控件
    private WheelPicker mPtzWp;

    //设置和使用
    private RelativeLayout mPTZSz, mPTZUse;

    //放大缩小
    private LinearLayout mPTZZoomLy;
    /**
     * Zoom step buttons inside mPTZZoomLy, reachable only while that submenu is open; each tap
     * sends a single command.
     */
    private ImageView mPTZZoomIn, mPTZZoomOut;

    //聚焦
    private LinearLayout mPTZFocusLy;
    /**
     * Focus step buttons inside mPTZFocusLy; like zoom and iris, each tap sends one command with
     * arg2 fixed at 8.
     */
    private ImageView mPTZFocusIn, mPTZFocusOut;

    //光圈
    private LinearLayout mPTZIrisLy;
    /**
     * Iris step buttons inside mPTZIrisLy, toggled open by the main_iris button.
     */
    private ImageView mPTZIrisIn, mPTZIrisOut;

    //预置位
    private int mPresetId = 1;

    private ImageView mBottom1ImageView;

    private View mPTZView;
    /**
     * Tab that shows the joystick panel and saves the cloud platform flag as "0"; its label is
     * mPTZTextView2.
     */
    private RelativeLayout mPTZTextView;
    private View mYZDView;
    /**
     * Tab that shows the preset panel and saves the flag as "1"; its label is mYZDTextView2.
     */
    private RelativeLayout mYZDTextView;

    /**
     * Panel holding the joystick; it is hidden whenever either tab is tapped, before the chosen
     * panel is handled.
     */
    private LinearLayout mPTZLinearLayout;
    private RemoteControlView mRemoteControlView;
    private TextView mPTZTextView2;
    private TextView mYZDTextView2;


    @Override
    public NullPersenterFragmentPersenter creatPersenter() {
        return new NullPersenterFragmentPersenter();
    }


    /**
     * Returns false, so this fragment never consumes a back press.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_ attributes are not resolved
        // against the container.
        View v = inflater.inflate(R.layout.fragment_new_ptz, null);
        //初始化view
        mZoom = v.findViewById(R.id.main_zoom);
        mFocus = v.findViewById(R.id.main_focus);
        mIris = v.findViewById(R.id.main_iris);
        mPreset = v.findViewById(R.id.main_preset);
        mExit = v.findViewById(R.id.main_exit);

        mPTZPreset = v.findViewById(R.id.main_ptz_preset);
        mPtzYzd = v.findViewById(R.id.main_ptz_yzd);
        mPtzWp = v.findViewById(R.id.main_ptz_wp);


        //预置位
        final List<String> mPresetList = new ArrayList<>();
        mPresetList.clear();
        // Entries run from "1" to "255", so wheel position p shows preset p + 1; position 0 is
        // preset 1, matching the initial mPresetId.
        for (int i = 1; i < 256; i++) {
            mPresetList.add(i + "");
        }
        mPtzWp.setData(mPresetList);
        mPtzWp.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {
            }

            @Override
            public void onWheelSelected(int position) {
                // Reads the number from the shown entry; position 4 holds "5", so mPresetId
                // becomes 5.
                mPresetId = Integer.valueOf(mPresetList.get(position));
                // Saves the zero-based position rather than the preset number; with position 4 the
                // stored string is "4".
                SharedPreferencesUtil2.setCloud_wheelPicker_flg(String.valueOf(position));
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });

        mPTZSz = v.findViewById(R.id.main_ptz_sz);
        mPTZUse = v.findViewById(R.id.main_ptz_use);

        mPTZZoomLy = v.findViewById(R.id.main_ptz_zoom_ly);
        mPTZZoomIn = v.findViewById(R.id.main_ptz_zoom_in);
        mPTZZoomOut = v.findViewById(R.id.main_ptz_zoom_out);
        mPTZFocusLy = v.findViewById(R.id.main_ptz_focus_ly);
        mPTZFocusIn = v.findViewById(R.id.main_ptz_focus_in);
        mPTZFocusOut = v.findViewById(R.id.main_ptz_focus_out);
        mPTZIrisLy = v.findViewById(R.id.main_ptz_iris_ly);
        mPTZIrisIn = v.findViewById(R.id.main_ptz_iris_in);
        mPTZIrisOut = v.findViewById(R.id.main_ptz_iris_out);

        mPTZTextView = v.findViewById(R.id.new_ptz_ptz);
        mYZDTextView = v.findViewById(R.id.new_ptz_yzd);
        mPTZLinearLayout = v.findViewById(R.id.new_ptz_ly);
        mRemoteControlView = v.findViewById(R.id.new_ptz_view);

        mPTZTextView2 = v.findViewById(R.id.new_ptz_ptz_tv);
        mYZDTextView2 = v.findViewById(R.id.new_ptz_yzd_tv);

        // Joystick moves go to the activity as what REMOTECONTROLVIEW_CONTROL with the direction sign in arg1; arg2
        // is always 0.
        mRemoteControlView.setRemoteListener(new RemoteControlView.RemoteListener() {

            @Override
            public void onRemoteListener(int sign) {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.REMOTECONTROLVIEW_CONTROL, sign, 0));
            }
        });


        // Must come after all the findViewById calls, because init registers listeners on every
        // bound field and a null field would throw.
        init();

        // The root consumes every touch in onTouch, so touches on empty parts of this panel do not
        // fall through to views beneath it.
        v.setOnTouchListener(this);

        return v;
    }

    /**
     * Routes clicks from every control, including the submenu containers and the joystick view, to
     * onClick; ids with no case there do nothing.
     */
    private void init() {
        mExit.setOnClickListener(this);
        mZoom.setOnClickListener(this);
        mFocus.setOnClickListener(this);
        mIris.setOnClickListener(this);
        mPreset.setOnClickListener(this);

        mPTZPreset.setOnClickListener(this);
        mPtzYzd.setOnClickListener(this);
        mPtzWp.setOnClickListener(this);

        mPTZSz.setOnClickListener(this);
        mPTZUse.setOnClickListener(this);

        mPTZZoomLy.setOnClickListener(this);
        mPTZZoomIn.setOnClickListener(this);
        mPTZZoomOut.setOnClickListener(this);
        mPTZFocusLy.setOnClickListener(this);
        mPTZFocusIn.setOnClickListener(this);
        mPTZFocusOut.setOnClickListener(this);
        mPTZIrisLy.setOnClickListener(this);
        mPTZIrisIn.setOnClickListener(this);
        mPTZIrisOut.setOnClickListener(this);

        mPTZTextView.setOnClickListener(this);
        mYZDTextView.setOnClickListener(this);
        mPTZLinearLayout.setOnClickListener(this);
        mRemoteControlView.setOnClickListener(this);
    }

    /**
     * Hides all four submenus, then toggles the chosen one, so at most one of zoom, focus, iris or
     * preset is open at a time. The visibility read before the hide decides the toggle, so a
     * second tap on an open submenu closes it.
     */
    private void onPTZShowMenu(LinearLayout linearLayout) {
        boolean wasVisible = linearLayout.getVisibility() == View.VISIBLE;
        mPTZZoomLy.setVisibility(View.GONE);
        mPTZFocusLy.setVisibility(View.GONE);
        mPTZIrisLy.setVisibility(View.GONE);
        mPTZPreset.setVisibility(View.GONE);
        if (wasVisible) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the joystick panel and the preset panel before reading the passed layout's visibility;
     * whenever the layout ends up shown, the anim_view_visible animation is played on it.
     */
    private void onPTZShowMenuV2(LinearLayout linearLayout) {
        mPTZLinearLayout.setVisibility(View.GONE);
        mPTZPreset.setVisibility(View.GONE);
        if (linearLayout.getVisibility() == View.VISIBLE) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            ShowLoadWindowUtil.viewLoadAnimation(linearLayout, R.anim.anim_view_visible);
        }
    }

    /**
     * Both labels are first reset to hei_s, then one is set to bai. True highlights the preset tab
     * and saves "1"; false highlights the joystick tab and saves "0".
     */
    private void onPTZSelect(boolean flg) {
        mPTZTextView2.setTextColor(getResources().getColor(R.color.hei_s));
        mYZDTextView2.setTextColor(getResources().getColor(R.color.hei_s));
        if (flg) {
            mPTZTextView2.setTextColor(getResources().getColor(R.color.hei_s));
            mYZDTextView2.setTextColor(getResources().getColor(R.color.bai));
            SharedPreferencesUtil2.setCloud_platform_flg("1");
        } else {
            mPTZTextView2.setTextColor(getResources().getColor(R.color.bai));
            mYZDTextView2.setTextColor(getResources().getColor(R.color.hei_s));
            SharedPreferencesUtil2.setCloud_platform_flg("0");
        }
    }


    /**
     * Returns false, so no message is treated as handled by this fragment.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    public View getBottom1ImageView() {
        return mBottom1ImageView;
    }

    /**
     * Preset and lens commands share what PTZ_CONTROL_SIGNALING: arg1 is the command code and arg2 the preset id
     * or a fixed 8 for the zoom, focus and iris buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The flag is saved by onPTZSelect before the panel is toggled, for both tabs.
            case R.id.new_ptz_ptz:
                onPTZSelect(false);
                onPTZShowMenuV2(mPTZLinearLayout);
                break;
            case R.id.new_ptz_yzd:
                onPTZSelect(true);
                onPTZShowMenuV2(mPTZPreset);
                break;
            // Tells the activity to close the controller, with arg1 set to -1. If the parent is a
            // NewFragment, it also closes this fragment through that parent; with any other
            // parent, only the message is sent.
            case R.id.main_exit:
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_CLOSE_PTZ_CONTROLLER_SETTING, -1, 0));
                Fragment fragment = getParentFragment();
                if (fragment instanceof NewFragment) {
                    ((NewFragment) fragment).closePTZFragment();
                }
                break;
            // Set and use send the current mPresetId as arg2; with wheel position 9 selected, arg2
            // is 10.
            case R.id.main_ptz_sz:
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, 115, Integer.valueOf(mPresetId)));
                break;
            case R.id.main_ptz_del:
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, 117, Integer.valueOf(mPresetId)));
                break;
            case R.id.main_ptz_use:
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, 116, Integer.valueOf(mPresetId)));
                break;
            // The zoom, focus, iris and preset buttons only toggle their submenu; commands come
            // from the buttons inside it.
            case R.id.main_zoom:
                onPTZShowMenu(mPTZZoomLy);
                break;
            case R.id.main_ptz_zoom_in:
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, 0x71, 8));
                break;
            case R.id.main_ptz_zoom_out:
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, 0x72, 8));
                break;
            case R.id.main_focus:
                onPTZShowMenu(mPTZFocusLy);
                break;
            case R.id.main_ptz_focus_in:
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, 0x6f, 8));
                break;
            case R.id.main_ptz_focus_out:
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, 0x70, 8));
                break;
            case R.id.main_iris:
                onPTZShowMenu(mPTZIrisLy);
                break;
            case R.id.main_ptz_iris_in:
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, 0x6d, 8));
                break;
            case R.id.main_ptz_iris_out:
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, 0x6e, 8));
                break;
            case R.id.main_preset:
                onPTZShowMenu(mPTZPreset);
                break;
        }
    }

    /**
     * Returning true consumes the event; this is also what lets the root keep receiving the rest
     * of a gesture after ACTION_DOWN.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
