/*
 * Shows the pan-tilt-zoom control panel and turns each tap into a Message handed straight to the
 * host activity's handleMessage, so the camera work happens in the activity. onCreateView picks a
 * landscape or portrait layout from the activity's orientation, binds the controls, fills the
 * preset wheel and routes clicks through onClick. The preset number chosen on the wheel is the
 * only value shared between callbacks; the set, delete and use commands read it. Wheel position
 * and the active tab are also written to SharedPreferencesUtil2.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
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
 * Every handler casts mActivity to MainActivity2, so this fragment must be attached to that
 * activity or its first callback throws ClassCastException.
 */
public class PTZControlletNullPresenterFragment extends BasePresenterFragment<NullPersenterFragmentPersenter>
        implements View.OnClickListener, View.OnTouchListener {
    public static final String TAG = "PTZControlletNullPresenterFragment";

    @Override
    public NullPersenterFragmentPersenter creatPersenter() {
        return new NullPersenterFragmentPersenter();
    }

    private ImageView mExit;
    private ImageView mZoom;
    private ImageView mFocus;
    private ImageView mIris;
    private ImageView mPreset;
    private ImageView mPtzCruise;

    private RelativeLayout mPTZUse;
    private RelativeLayout mPTZDel;
    private RelativeLayout mPTZSz;


    private ImageView mBottom1ImageView;

    //云台旁边的布局
    private LinearLayout mPTZZoomLy;
    private LinearLayout mPTZFocusLy;
    private LinearLayout mPTZIrisLy;
    private LinearLayout mPTZCruiseLy;
    private LinearLayout mPTZPreset;
    private LinearLayout mPtzYzd;

    /**
     * Each in/out button sends one command per click; nothing here repeats a command while the
     * button is held down.
     */
    private RelativeLayout mPTZZoomIn;
    private RelativeLayout mPTZZoomOut;

    private RelativeLayout mPTZFocusIn;
    private RelativeLayout mPTZFocusOut;

    private RelativeLayout mPTZIrisIn;
    private RelativeLayout mPTZIrisOut;
    private RemoteControlView mRemoteControlView;

    private WheelPicker mPtzWp;

    /**
     * These are the content areas behind the two text tabs below; show_ptz_cloud and
     * show_ptz_preset leave exactly one of them visible after a tab tap.
     */
    private LinearLayout main_ptz_cloud_linear;
    private LinearLayout main_ptz_preset_linear;

    private TextView main_ptz_cloud_txt;
    private TextView main_ptz_preset_txt;

    /**
     * Preset number from the wheel, 1 to 255; 1, the wheel's first entry, until the wheel reports
     * a selection.
     */
    private int mPresetId = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v;
        // 2 = landscape
        if (((MainActivity2) mActivity).getScreenOrientation() == 2) {
            // Inflating with a null parent means the root's XML layout parameters are not applied
            // at inflation time; the returned view is attached later by the fragment machinery.
            v = inflater.inflate(R.layout.ptz_controller_landscape_layout, null);
        } else {
            v = inflater.inflate(R.layout.ptz_controller_vertical_layout, null);
        }
        mZoom           = (ImageView)v.findViewById(R.id.main_zoom);
        mFocus          = (ImageView)v.findViewById(R.id.main_focus);
        mIris           = (ImageView)v.findViewById(R.id.main_iris);
        mPreset         = (ImageView)v.findViewById(R.id.main_preset);
        mPtzCruise      = (ImageView)v.findViewById(R.id.main_ptz_cruise);
        mExit           = (ImageView)v.findViewById(R.id.main_exit);

        mPTZPreset      = (LinearLayout)v.findViewById(R.id.main_ptz_preset);
        mPtzYzd         = (LinearLayout)v.findViewById(R.id.main_ptz_yzd);
        mPtzWp          = (WheelPicker)v.findViewById(R.id.main_ptz_wp);
        // This list is final because the anonymous listener reads it. Entry i holds the text of
        // i+1, so a wheel position maps back to a preset number.
        final List<String> mPresetList = new ArrayList<>();
        mPresetList.clear();
        // This builds 255 entries, "1" to "255": position 0 is "1" and position 254 is "255".
        for(int i=1;i<256;i++){
            mPresetList.add(i+"");
        }
        mPtzWp.setData(mPresetList);
        mPtzWp.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {}

            @Override
            public void onWheelSelected(int position) {
                // The number is parsed from the entry text rather than computed from the position.
                // For position 4 the entry is "5", so mPresetId becomes 5.
                mPresetId = Integer.valueOf(mPresetList.get(position));
                // This persists the position, not the preset number, as a string, so choosing
                // preset 5 stores "4".
                SharedPreferencesUtil2.setCloud_wheelPicker_flg(position+"");
            }

            @Override
            public void onWheelScrollStateChanged(int state) {}
        });

        mPTZSz = (RelativeLayout)v.findViewById(R.id.main_ptz_sz);
        mPTZDel = (RelativeLayout)v.findViewById(R.id.main_ptz_del);
        mPTZUse = (RelativeLayout)v.findViewById(R.id.main_ptz_use);

        mPTZZoomLy  = (LinearLayout) v.findViewById(R.id.main_ptz_zoom_ly);
        mPTZZoomIn  = (RelativeLayout)v.findViewById(R.id.main_ptz_zoom_in);
        mPTZZoomOut = (RelativeLayout)v.findViewById(R.id.main_ptz_zoom_out);

        mPTZFocusLy  = (LinearLayout)v.findViewById(R.id.main_ptz_focus_ly);
        mPTZFocusIn  = (RelativeLayout)v.findViewById(R.id.main_ptz_focus_in);
        mPTZFocusOut = (RelativeLayout)v.findViewById(R.id.main_ptz_focus_out);

        mPTZIrisLy  = (LinearLayout)v.findViewById(R.id.main_ptz_iris_ly);
        mPTZIrisIn  = (RelativeLayout)v.findViewById(R.id.main_ptz_iris_in);
        mPTZIrisOut = (RelativeLayout)v.findViewById(R.id.main_ptz_iris_out);

        //巡航布局
        mPTZCruiseLy = (LinearLayout)v.findViewById(R.id.main_ptz_cruise_ly);

        //新方向盘
        main_ptz_cloud_txt = (TextView)v.findViewById(R.id.main_ptz_cloud_txt);
        main_ptz_preset_txt = (TextView)v.findViewById(R.id.main_ptz_preset_txt);

        main_ptz_cloud_linear = (LinearLayout)v.findViewById(R.id.main_ptz_cloud_linear);
        main_ptz_preset_linear = (LinearLayout)v.findViewById(R.id.main_ptz_preset_linear);

        mRemoteControlView = (RemoteControlView)v.findViewById(R.id.new_ptz_view);
        // Direction pad events go to the activity as what REMOTECONTROLVIEW_CONTROL, with the pad's action code in
        // arg1.
        mRemoteControlView.setRemoteListener(new RemoteControlView.RemoteListener() {
            @Override
            public void onRemoteListener(int action) {
                ((MainActivity2)mActivity)
                        .handleMessage(Message.obtain(null, InternalMessageTypeUtil.REMOTECONTROLVIEW_CONTROL, action, 0));
            }
        });
        //初始化按钮事件
        init();
        // Together with onTouch returning true, the root consumes any touch its children do not,
        // so taps on empty parts of the panel never reach views behind the fragment.
        v.setOnTouchListener(this);
        return v;
    }

    /**
     * Registering a click listener also makes each view clickable. Container views such as the
     * side panels and the wheel have no case in onClick, so their clicks are absorbed without
     * effect.
     */
    private void init() {
        mExit.setOnClickListener(this);

        mZoom.setOnClickListener(this);
        mFocus.setOnClickListener(this);
        mIris.setOnClickListener(this);

        mPreset.setOnClickListener(this);
        mPtzCruise.setOnClickListener(this);

        mPTZPreset.setOnClickListener(this);
        mPtzYzd.setOnClickListener(this);
        mPtzWp.setOnClickListener(this);

        mPTZSz.setOnClickListener(this);
        mPTZDel.setOnClickListener(this);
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

        //巡航布局
        mPTZCruiseLy.setOnClickListener(this);

        //新方向盘
        main_ptz_cloud_txt.setOnClickListener(this);
        main_ptz_preset_txt.setOnClickListener(this);

    }

    /**
     * Hides all five side panels, then flips the chosen one. The flip uses the visibility read
     * before the GONE calls, so a second tap on an open panel closes it.
     */
    private void onPTZShowMenu(LinearLayout layout) {
        boolean wasVisible = layout.getVisibility() == View.VISIBLE;
        mPTZZoomLy.setVisibility(View.GONE);
        mPTZFocusLy.setVisibility(View.GONE);
        mPTZIrisLy.setVisibility(View.GONE);
        mPTZPreset.setVisibility(View.GONE);
        mPTZCruiseLy.setVisibility(View.GONE);
        if (wasVisible) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false for every message, because this fragment only sends messages to the
        // activity and handles none itself.
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public View getBottom1ImageView() {
        return mBottom1ImageView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returns true for every event, consuming it whatever its action.
        return true;
    }

    /**
     * Panel commands use what PTZ_CONTROL_SIGNALING. arg1 is the command code and arg2 is the preset number for
     * set, delete and use, or 8 for zoom, focus and iris.
     */
    @Override
    public void onClick(View v) {
        // The lens commands come in in/out pairs: zoom is 113/114, focus 111/112 and iris 109/110.
        // The preset codes are 115 for set, 117 for delete and 116 for use. Ids not listed here,
        // such as the panel containers, mPtzYzd and the wheel, match no case and do nothing.
        switch(v.getId()) {
            case R.id.main_exit:
                ((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_CLOSE_PTZ_CONTROLLER_SETTING, -1, 0));
                break;
            case R.id.main_ptz_sz:
                ((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, 115,Integer.valueOf(mPresetId)));
                break;
            case R.id.main_ptz_del:
                ((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, 117,Integer.valueOf(mPresetId)));
                break;
            case R.id.main_ptz_use:
                ((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, 116,Integer.valueOf(mPresetId)));
                break;
            case R.id.main_ptz_zoom_in:
                ((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, 113,8));
                break;
            case R.id.main_ptz_zoom_out:
                ((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, 114,8));
                break;
            case R.id.main_ptz_focus_in:
                ((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, 111,8));
                break;
            case R.id.main_ptz_focus_out:
                ((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, 112,8));
                break;
            case R.id.main_ptz_iris_in:
                ((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, 109,8));
                break;
            case R.id.main_ptz_iris_out:
                ((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING, 110,8));
                break;
            case R.id.main_zoom:
                onPTZShowMenu(mPTZZoomLy);
                break;
            case R.id.main_focus:
                onPTZShowMenu(mPTZFocusLy);
                break;
            case R.id.main_iris:
                onPTZShowMenu(mPTZIrisLy);
                break;
            case R.id.main_preset:
                onPTZShowMenu(mPTZPreset);
                break;
            case R.id.main_ptz_cruise:
                onPTZShowMenu(mPTZCruiseLy);
                break;
            case R.id.main_ptz_cloud_txt:
                show_ptz_cloud();
                break;
            case R.id.main_ptz_preset_txt:
                show_ptz_preset();
                break;
        }
    }

    /**
     * 显示云台
     */
    private void show_ptz_cloud() {
        // The active tab's text turns white and the other tab's text takes hei_s, so the colours
        // follow whichever content area is shown.
        main_ptz_cloud_txt.setTextColor(getResources().getColor(R.color.color_white));
        main_ptz_preset_txt.setTextColor(getResources().getColor(R.color.hei_s));

        main_ptz_cloud_linear.setVisibility(View.VISIBLE);
        // Visibility is set first so the entrance animation plays on a view that is shown. The
        // other area is hidden at once, without animation.
        ShowLoadWindowUtil.viewLoadAnimation(main_ptz_cloud_linear, R.anim.anim_view_visible);

        main_ptz_preset_linear.setVisibility(View.GONE);

        // Stores "0" for the direction pad tab; show_ptz_preset stores "1" for the preset tab.
        SharedPreferencesUtil2.setCloud_platform_flg("0");
    }

    /**
     * 显示预置位
     */
    private void show_ptz_preset() {
        main_ptz_cloud_txt.setTextColor(getResources().getColor(R.color.hei_s));
        main_ptz_preset_txt.setTextColor(getResources().getColor(R.color.color_white));

        main_ptz_cloud_linear.setVisibility(View.GONE);

        main_ptz_preset_linear.setVisibility(View.VISIBLE);
        ShowLoadWindowUtil.viewLoadAnimation(main_ptz_preset_linear, R.anim.anim_view_visible);

        SharedPreferencesUtil2.setCloud_platform_flg("1");
    }
}
