/*
 * Builds a full-screen landscape popup that drives a camera's pan, tilt, zoom, focus, iris and
 * presets through CloudEyeAPI, and turns finger gestures into movement commands.
 * initPTZPopupWindow inflates the layout, stores views and the user and channel ids in static
 * fields, and wires every button; it has to run before showPTZPopupwindow or any touch, since
 * every other method reads those fields. Drags and pinches go through PreviewTouchListener, which
 * picks a command code, draws matching arrows through showPoint and sends the code through
 * ctrlPTZ; lifting the finger queues stop code 100. Button presses go through ZoomPTZ, which sends
 * a code and then, except for 116, a stop half a second later.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.itheima.wheelpicker.WheelPicker;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.CtrlPTZParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.VideoPlayUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 横屏时的云台控制
 * */

public class PTZ4LandscapeFragment {
    /**
     * Activity from the last initPTZPopupWindow call; the touch handler hands it to
     * AppUtil.setLayout when placing the touch circle.
     */
    public static Activity mMainActivity;
    /**
     * Shared by all static methods and null until initPTZPopupWindow has run, so
     * showPTZPopupwindow before that call would throw.
     */
    public static PopupWindow mPopupWindow;
    public static ImageView mImageViewPTZ,mImageViewCircle,imageViewDel;
    public static RelativeLayout mRelativeLayout;
    /**
     * The five sub-menus that onPTZShowMenu toggles, at most one open at a time.
     */
    public static LinearLayout mZoomLayout,mFocusLayout,mIrisLayout,mPresetViewLayout,mCruiseLayout;
    /**
     * The eight direction arrows; hidePoint clears all of them and showPoint makes one side or
     * corner arrow, or all four corner arrows, visible.
     */
    public static ImageView mImageUp,mImageDown,mImageRight,mImageLeft,mImageLeftUp,mImageRightUp,mImageLeftDown,mImageRightDown;

    /**
     * Device user id and channel, copied in by initPTZPopupWindow and sent with every ctrlPTZ call
     * from the gesture handler and from ZoomPTZ.
     */
    public static long mUserId = 0L;
    public static int mChannel = 0xFFFF;

    /**
     * Raw screen position of the first finger at ACTION_DOWN, and the two-finger distance taken at
     * ACTION_POINTER_DOWN that later pinch distances are compared with.
     */
    public static float mStartX = 0,mStartY = 0,mOldDist = 0;
    public static int mMode = 0;// 触摸点数，0 表示未按下
    /**
     * mCmd is the code chosen by the current gesture and mLastCmd the last code actually sent, so
     * a command goes out once per change rather than on every move event; mPresetId follows the
     * wheel picker.
     */
    public static int mCmd = 100,mLastCmd = 100,mPresetId = 1; // 100 表示停止

    /**
     * Calling it again builds a new popup and overwrites every static view field and both ids with
     * the new ones.
     */
    public static void initPTZPopupWindow(Activity activity, Handler mHandler, long mUserID, int ChannelID, final VideoPlayUtil videoPlayUtil){
        LayoutInflater layoutInflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        WindowManager wm1 = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        // Inflated without a parent, so the root's own layout parameters are not applied; the
        // popup sets the full-screen size below.
        View view = layoutInflater.inflate(R.layout.ptz_land, null);
        mMainActivity = activity;

        // MATCH_PARENT on both sides makes the popup cover the whole window, so the touch area
        // spans the video underneath.
        mPopupWindow = new PopupWindow(view,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true); //PopupWindow获取焦点
        mPopupWindow.setOutsideTouchable(true); // 点击外部popueWindow 消失
        mImageUp = view.findViewById(R.id.up);
        mImageDown = view.findViewById(R.id.down);
        mImageRight = view.findViewById(R.id.right);
        mImageLeft = view.findViewById(R.id.left);
        mImageLeftDown = view.findViewById(R.id.leftdown);
        mImageLeftUp = view.findViewById(R.id.leftup);
        mImageRightDown = view.findViewById(R.id.rightdown);
        mImageRightUp = view.findViewById(R.id.rightup);
        mImageViewCircle = view.findViewById(R.id.main_circleview);
        mImageViewPTZ = view.findViewById(R.id.land_ptz);
        imageViewDel = view.findViewById(R.id.main_ptz_exit);
        mRelativeLayout = view.findViewById(R.id.main_yuntai_ctl);
        mUserId = mUserID;
        mChannel = ChannelID;
        // The listener reads mUserId and mChannel, which are assigned just above.
        mRelativeLayout.setOnTouchListener(new PreviewTouchListener());

        //退出云台
        imageViewDel.setOnClickListener(new View.OnClickListener() {
            // Hides the PTZ icon, removes the touch listener from the video view and dismisses the
            // popup; tapping the PTZ icon below does the same three steps.
            public void onClick(View v) {
                mImageViewPTZ.setVisibility(View.GONE);
                videoPlayUtil.setOnTouchListener(null);
                mPopupWindow.dismiss();
            }
        });
        //点击云台图标同样退出
        mImageViewPTZ.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mImageViewPTZ.setVisibility(View.GONE);
                videoPlayUtil.setOnTouchListener(null);
                mPopupWindow.dismiss();
            }
        });

        // Each of the five tool icons opens its sub-menu through onPTZShowMenu, and a second tap
        // on the same icon closes it.
        ImageView zoom = view.findViewById(R.id.main_land_ptz_zoom);
        mZoomLayout = view.findViewById(R.id.main_ptz_zoom_ly);
        RelativeLayout mZoomINLayout = view.findViewById(R.id.main_ptz_zoom_in);
        RelativeLayout mZoomOUTLayout = view.findViewById(R.id.main_ptz_zoom_out);

        ImageView focus = view.findViewById(R.id.main_land_ptz_focus);
        mFocusLayout = view.findViewById(R.id.main_ptz_focus_ly);
        RelativeLayout mFocusINLayout = view.findViewById(R.id.main_ptz_focus_in);
        RelativeLayout mFocusOUTLayout = view.findViewById(R.id.main_ptz_focus_out);

        ImageView iris = view.findViewById(R.id.main_land_ptz_iris);
        mIrisLayout = view.findViewById(R.id.main_ptz_iris_ly);
        RelativeLayout mIrisINLayout = view.findViewById(R.id.main_ptz_iris_in);
        RelativeLayout mIrisOUTLayout = view.findViewById(R.id.main_ptz_iris_out);

        ImageView preset = view.findViewById(R.id.main_land_ptz_preset);
        mPresetViewLayout = view.findViewById(R.id.main_ptz_preset);
        WheelPicker wheelPicker = view.findViewById(R.id.main_ptz_wp);
        RelativeLayout mPresetSetLayout = view.findViewById(R.id.main_ptz_sz);
        RelativeLayout mPresetDelLayout = view.findViewById(R.id.main_ptz_del);
        RelativeLayout mPresetCallLayout = view.findViewById(R.id.main_ptz_use);

        ImageView cruise = view.findViewById(R.id.main_land_ptz_cruise);
        mCruiseLayout = view.findViewById(R.id.main_ptz_cruise_ly);


        //ptz Zoom
        zoom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onPTZShowMenu(mZoomLayout);
            }
        });
        // Zoom, focus and iris buttons each send one code with 8 as the first parameter through
        // ZoomPTZ, which sends stop 500 ms later, so each press gives a short burst: zoom in 113,
        // zoom out 114, focus 111 and 112, iris 109 and 110.
        mZoomINLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ZoomPTZ(113,8);
            }
        });
        mZoomOUTLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ZoomPTZ(114,8);
            }
        });
        //ptz Focus
        focus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onPTZShowMenu(mFocusLayout);
            }
        });
        mFocusINLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ZoomPTZ(111,8);
            }
        });
        mFocusOUTLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ZoomPTZ(112,8);
            }
        });
        //ptz Iris
        iris.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onPTZShowMenu(mIrisLayout);
            }
        });
        mIrisINLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ZoomPTZ(109,8);
            }
        });
        mIrisOUTLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ZoomPTZ(110,8);
            }
        });
        //ptz Preset
        preset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onPTZShowMenu(mPresetViewLayout);
            }
        });
        // Preset numbers 1 through 255 as strings; wheel position p holds p + 1, so position 0 is
        // preset 1.
        final List<String> mPresetList = new ArrayList<String>();
        mPresetList.clear();
        for(int i = 1; i < 256; i++) {
            mPresetList.add(i + "");
        }
        wheelPicker.setData(mPresetList);
        wheelPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // Parses the chosen entry back to an int; until the wheel is first moved,
                // mPresetId keeps its earlier value, 1 at start.
                mPresetId = Integer.valueOf(mPresetList.get(position));
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        //预置点设置
        mPresetSetLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Preset buttons pass the selected id as the parameter: 115 here, 117 for delete
                // and 116 for call. ZoomPTZ follows 115 and 117 with a stop but sends 116 alone.
                ZoomPTZ(115,mPresetId);
            }
        });
        //预置点删除
        mPresetDelLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ZoomPTZ(117,mPresetId);
            }
        });
        //预置点调用
        mPresetCallLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ZoomPTZ(116,mPresetId);
            }
        });
        //ptz Cruise
        cruise.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onPTZShowMenu(mCruiseLayout);
            }
        });




    }


    /**
     * Shows the PTZ icon and opens the popup at the window's top-left corner; the view only
     * supplies the window to attach to.
     */
    public static void showPTZPopupwindow(View view){
        mImageViewPTZ.setVisibility(View.VISIBLE);
        mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    }


    /**
     * Preview Touch Listener For PTZ operation
     */
    public static class PreviewTouchListener implements View.OnTouchListener {
        @SuppressLint({"WrongCall", "ClickableViewAccessibility"})
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Sector bounds for an eight-way drag: tan 22.5° is about 0.414 and tan 67.5° about
            // 2.414, so a slope |dy/dx| below 0.414 counts as horizontal, above 2.414 as vertical,
            // and in between as diagonal.
            double min_tan = Math.tan(Math.toRadians(22.5));
            double max_tan = Math.tan(Math.toRadians(67.5));

            // Masking strips the pointer index from the action, so a second finger's down and up
            // events reach the POINTER cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
//手指按下屏幕时触发
                case MotionEvent.ACTION_DOWN:
                    mStartX = event.getRawX();
                    mStartY = event.getRawY();

                    // A tap that never passes the drag threshold keeps mCmd at 100, so nothing is
                    // sent and showPoint leaves every arrow hidden.
                    mCmd = 100;
                    // mMode counts fingers: 1 here, plus one for each extra finger, minus one for
                    // each extra finger lifted, and 0 on release or cancel.
                    mMode = 1;
                    mImageViewCircle.setVisibility(View.VISIBLE);
                    int x = (int) mStartX;
                    int y = (int) mStartY;

                    // Places the circle at the touch point, then scales it from 0 to 10 and back
                    // to 0 over 500 ms as touch feedback.
                    AppUtil.setLayout(mMainActivity,mImageViewCircle,x,y);//设置布局

                    //在触摸位置播放缩放动画
                    ObjectAnimator revealAnimator_x =
                            ObjectAnimator.ofFloat(mImageViewCircle, "scaleX", 0.0f,10f,0f);
                    ObjectAnimator revealAnimator_y =
                            ObjectAnimator.ofFloat(mImageViewCircle, "scaleY", 0.0f,10f,0f);
//动画的集合
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(500); //设置时长
                    animatorSet.setInterpolator(new LinearInterpolator());//设置动画曲线
//同时播放X，Y轴动画
                    animatorSet.playTogether(revealAnimator_x, revealAnimator_y);
                    animatorSet.start();//启动动画
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Pinch baseline: later moves compare against this distance, not the previous
                    // move, so the zoom code reflects the net change since the second finger
                    // landed.
                    mOldDist = spacing(event);
                    mMode+=1;
                    break;
                // Cancel is handled like release, so an interrupted gesture still queues a stop.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // A stop is sent only if a movement command went out during this gesture. The
                    // pause comes before the stop, so the camera keeps moving briefly after
                    // release. The pause is posted to the view, so the touch-handling thread is
                    // not blocked.
                    if(mLastCmd != 100) {
                        // Cleared at once so the next gesture can send any code again, and so the
                        // delayed task can tell whether a new command went out meanwhile.
                        mLastCmd = 100;
                        mRelativeLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A command sent within the 500 ms sets mLastCmd to that code, so
                                // this stop is dropped and the camera keeps following the new
                                // gesture.
                                if (mLastCmd != 100) {
                                    return;
                                }
                                if (!ctrlPTZ(mUserId, mChannel, 100, 0)) {
                                    AppUtil.showToast(CloudEyeAPP.getInstance().getApplicationContext().getString(R.string.ptz_control_failed));
                                }
                                // Runs on the UI thread because it was posted to the view; the
                                // arrows stay visible until the stop has been sent.
                                hidePoint();
                            }
                        }, 500);
                    }
                    mMode = 0;
                    break;
                // Only extra fingers arrive here; the last finger ends with ACTION_UP, which sets
                // mMode to 0.
                case MotionEvent.ACTION_POINTER_UP:
                    mMode-=1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // With two or more fingers, spreading past the baseline picks 113 and pinching
                    // picks 114; an equal distance leaves mCmd unchanged.
                    if(mMode >= 2) {
                        float newDist = spacing(event);
                        if (newDist > mOldDist) {
                            mCmd = 113;
                        }
                        if (newDist < mOldDist) {
                            mCmd = 114;
                        }
                    }
                    else if(mMode == 1){
                        // Raw screen coordinates, matching mStartX and mStartY from ACTION_DOWN.
                        float moveX = event.getRawX();
                        float moveY = event.getRawY();
                        float x_offset = moveX - mStartX;
                        float y_offset = moveY - mStartY;
                        // getWidth() and getHeight() are ints, so the division is integer before
                        // the float conversion; a 1920 by 1080 area gives 192 and 135 px, and a
                        // drag must pass either limit before any direction is chosen.
                        float x_limit = mRelativeLayout.getWidth() / 10;
                        float y_limit = mRelativeLayout.getHeight() / 8;

                        if (Math.abs(x_offset) > x_limit || Math.abs(y_offset) > y_limit) {
                            // Exactly vertical or horizontal drags are settled here, because the
                            // slope block below needs a non-zero x_offset.
                            if (x_offset == 0 && y_offset > 0) {
                                mCmd = 102;
                            }else if (x_offset == 0 && y_offset < 0) {
                                mCmd = 101;
                            }
                            if (x_offset > 0 && y_offset == 0) {
                                mCmd = 104;
                            }else if (x_offset < 0 && y_offset == 0) {
                                mCmd = 103;
                            }
                            if (x_offset != 0) {
                                // Example: x_offset 200 and y_offset -100 give 0.5, between 0.414
                                // and 2.414, moving right and up, so 107 and the right-up arrow. A
                                // slope exactly equal to either bound matches no branch and leaves
                                // mCmd as it was.
                                double direc = Math.abs(y_offset / x_offset);
                                if (x_offset > 0) { //right moved
                                    if (y_offset > 0) { //down moved
                                        if (direc < min_tan) {
                                            mCmd = 104;
                                        }
                                        else if (direc < max_tan && direc > min_tan) {
                                            mCmd = 108;
                                        }
                                        else if (direc > max_tan) {
                                            mCmd = 102;
                                        }
                                    }
                                    else if(y_offset < 0){ //up moved
                                        if (direc < min_tan) {
                                            mCmd = 104;
                                        }
                                        else if (direc < max_tan && direc > min_tan) {
                                            mCmd = 107;
                                        }
                                        else if (direc > max_tan) {
                                            mCmd = 101;
                                        }
                                    }
                                }
                                else if(x_offset < 0) { //left moved
                                    if (y_offset > 0) { //down moved
                                        if (direc < min_tan) {
                                            mCmd = 103;
                                        }
                                        else if(direc < max_tan && direc > min_tan){
                                            mCmd = 106;
                                        }
                                        else if(direc > max_tan){
                                            mCmd = 102;
                                        }
                                    }
                                    else if (y_offset < 0) {
                                        if (direc < min_tan) {
                                            mCmd = 103;
                                        }
                                        else if(direc < max_tan && direc > min_tan){
                                            mCmd = 105;
                                        }
                                        else if(direc > max_tan){
                                            mCmd = 101;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Redrawn on every move so the arrows follow the current direction even when
                    // nothing new is sent.
                    showPoint(mCmd);
                    // A direction change mid-drag sends the new code directly, with no stop in
                    // between; code 100 is never sent from here.
                    if(mCmd != 100 && mCmd != mLastCmd) {
                        // Movement uses 8 as the first parameter. A failure only shows a toast;
                        // mLastCmd is still updated, so the same code is not retried until the
                        // direction changes.
                        if(!ctrlPTZ(mUserId, mChannel, mCmd, 8)) {
                            AppUtil.showToast(CloudEyeAPP.getInstance().getApplicationContext().getString(R.string.ptz_control_failed));
                        }
                        mLastCmd = mCmd;
                    }
                    break;
            }
            // Returning true consumes every event, so this listener receives the rest of the
            // gesture after ACTION_DOWN.
            return true;
        }
    }

    /**
     * Distance between pointer 0 and pointer 1 in view coordinates, so at least two pointers must
     * be down; callers use it on a second finger's down event or while mMode counts two or more.
     * Example: (0,0) and (3,4) give 5.
     */
    public static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Called before new arrows are drawn and after each stop command.
     */
    public static void hidePoint() {
        mImageRightUp.setVisibility(View.GONE);
        mImageLeftUp.setVisibility(View.GONE);
        mImageRightDown.setVisibility(View.GONE);
        mImageLeftDown.setVisibility(View.GONE);

        mImageRight.setVisibility(View.GONE);
        mImageUp.setVisibility(View.GONE);
        mImageLeft.setVisibility(View.GONE);
        mImageDown.setVisibility(View.GONE);
    }

    /**
     * Type 0 uses outward-pointing corner arrows for zoom in. Type 1 puts each corner's opposite
     * arrow in place so they point inward for zoom out. showPoint sets type 0 first, so later
     * diagonal moves show the outward images again.
     */
    public static void setPointImage(int type) {
        switch (type) {
            case 0:
                mImageLeftUp.setBackgroundResource(R.mipmap.live_ptz_arrow_left_up2);
                mImageRightUp.setBackgroundResource(R.mipmap.live_ptz_arrow_right_up2);
                mImageLeftDown.setBackgroundResource(R.mipmap.live_ptz_arrow_left_down2);
                mImageRightDown.setBackgroundResource(R.mipmap.live_ptz_arrow_right_down2);
                break;
            case 1:
                mImageLeftUp.setBackgroundResource(R.mipmap.live_ptz_arrow_right_down2);
                mImageRightUp.setBackgroundResource(R.mipmap.live_ptz_arrow_left_down2);
                mImageLeftDown.setBackgroundResource(R.mipmap.live_ptz_arrow_right_up2);
                mImageRightDown.setBackgroundResource(R.mipmap.live_ptz_arrow_left_up2);
                break;
        }
    }

    /**
     * Codes 101 to 108 show one side or corner arrow, 113 all four corners pointing outward and
     * 114 all four pointing inward; any other code, including 100 and the focus, iris and preset
     * codes, leaves every arrow hidden.
     */
    public static void showPoint(int cmd)
    {
        hidePoint();
        // Restores the outward corner images each time, since an earlier 114 left them swapped.
        setPointImage(0);
        if(cmd == 101) {
            mImageUp.setVisibility(View.VISIBLE);
        }else if(cmd == 102){
            mImageDown.setVisibility(View.VISIBLE);
        }else if(cmd == 104){
            mImageRight.setVisibility(View.VISIBLE);
        }else if(cmd == 103){
            mImageLeft.setVisibility(View.VISIBLE);
        }else if(cmd == 106){
            mImageLeftDown.setVisibility(View.VISIBLE);
        }else if(cmd == 105){
            mImageLeftUp.setVisibility(View.VISIBLE);
        }else if(cmd == 108){
            mImageRightDown.setVisibility(View.VISIBLE);
        }else if(cmd == 107){
            mImageRightUp.setVisibility(View.VISIBLE);
        }else if(cmd == 114){
            setPointImage(1);
            mImageRightUp.setVisibility(View.VISIBLE);
            mImageLeftUp.setVisibility(View.VISIBLE);
            mImageRightDown.setVisibility(View.VISIBLE);
            mImageLeftDown.setVisibility(View.VISIBLE);
        }else if(cmd == 113){
            setPointImage(0);
            mImageRightUp.setVisibility(View.VISIBLE);
            mImageLeftUp.setVisibility(View.VISIBLE);
            mImageRightDown.setVisibility(View.VISIBLE);
            mImageLeftDown.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Returns true when CloudEyeAPI.ControlPTZ returns non-zero; a return of 0 counts as failure.
     */
    public static boolean ctrlPTZ(long mUserID,int channel,int PTZCmd,int params) {
        // One-element array handed to ControlPTZ together with the JSON.
        int[] seq = new int[1];
        Gson gson = new Gson();
        CtrlPTZParam ctrlPTZParam = new CtrlPTZParam();
        ctrlPTZParam.setChannel(channel);
        ctrlPTZParam.setPTZCmd(PTZCmd);
        // Always four entries: the caller's value, then 5, 5, 5; for example the zoom-in button's
        // 113 carries [8, 5, 5, 5].
        ArrayList<Integer> params_list = new ArrayList<Integer>();
        params_list.add(params);
        params_list.add(5);
        params_list.add(5);
        params_list.add(5);
        ctrlPTZParam.setParams(params_list);
        // Gson builds the JSON keys from CtrlPTZParam's field names.
        String ctrlptz_string = gson.toJson(ctrlPTZParam);
        int ret = CloudEyeAPI.ControlPTZ(mUserID, ctrlptz_string, seq);
        if (ret == 0) {
            return false;
        }

        return true;
    }

    /**
     * Sends one code and shows its arrows; if the send fails a toast appears, and a code other
     * than 116 is still followed by the timed stop.
     */
    public static void ZoomPTZ(int PTZCmd,int params){
        if (!ctrlPTZ(mUserId,mChannel,PTZCmd,params)) {
            AppUtil.showToast(CloudEyeAPP.getInstance().getApplicationContext().getString(R.string.ptz_control_failed));
        }
        showPoint(PTZCmd);
        if(PTZCmd != 116){
            // The 500 ms wait runs on its own thread so the UI thread is not blocked while the
            // command acts.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The stop's result is not checked here, so no toast appears if it fails.
                    ctrlPTZ(mUserId,mChannel,100,0);
                    // Posted to the view because hidePoint changes views and this code runs on the
                    // worker thread.
                    mRelativeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            hidePoint();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * All five menus are hidden first, the chosen one included. The visibility read before that
     * decides the flip, so a second press on an open menu closes it.
     */
    public static void onPTZShowMenu(LinearLayout menuLayout){
        boolean wasVisible = menuLayout.getVisibility() == View.VISIBLE;
        mZoomLayout.setVisibility(View.GONE);
        mFocusLayout.setVisibility(View.GONE);
        mIrisLayout.setVisibility(View.GONE);
        mPresetViewLayout.setVisibility(View.GONE);
        mCruiseLayout.setVisibility(View.GONE);
        if(wasVisible){
            menuLayout.setVisibility(View.GONE);
        }else{
            menuLayout.setVisibility(View.VISIBLE);
        }
    }


}
