/*
 * Turns touch gestures on the video preview, and PTZ messages from the handler, into pan/tilt/zoom
 * commands sent through CloudEyeAPI.ControlPTZ, and shows arrow images for the chosen direction. A
 * one-finger drag past a size threshold picks one of eight directions from the drag angle, and a
 * two-finger spread or pinch picks 113 or 114. The touch listener shares mCmd, mLastCmd and mMode
 * so a command is sent only when it changes, and a stop command (100) is sent after release.
 * initArgment must supply the device handle, channel and preview view before any drag, since
 * ACTION_MOVE and ZoomPTZ use that view.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.CtrlPTZParam;
import com.ml.cloudEye4AIPlusEN.presenter.PTZVideoOparetionFragmentPresenter;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.InternalMessageTypeUtil;
import com.ml.cloudEye4AIPlusEN.views.VideoViewLayout;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.util.ArrayList;

/**
 * 云台处理类
 */
public class PTZVideoOparetionFragment extends BasePresenterFragment<PTZVideoOparetionFragmentPresenter> implements View.OnClickListener {
    /**
     * Pointer spacing captured only when a second finger lands; every later two-finger move is
     * compared with this fixed value, so zoom direction reflects the change since that finger went
     * down, not since the previous event.
     */
    private float mOldDist;//两指距离
    private ImageView mLeftup, mLeft, mLeftdown, mDown, mRightdown, mRight, mRightup, mCircleview, mUp, mLandPtz;
    private long mUserId;
    private int mChannel;
    /**
     * Command picked by the current gesture; 100 means no direction has been chosen yet.
     */
    private int mCmd;
    /**
     * Last command actually sent by a gesture; starting at 100 makes the first real direction
     * always go out, and release resets it to 100.
     */
    int mLastCmd = 100;
    public static final String TAG = "PTZVideoOparetionFragment";
    /**
     * Raw screen coordinates of the first finger, used as the origin of the drag vector.
     */
    private float mStartX;
    private float mStartY;
    /**
     * Set by initArgment; its size sets the drag thresholds and ZoomPTZ posts UI work to it.
     */
    private View mRelativeLayout;//点击view
    private FrameLayout mPtzController;
    private PTZControlletNullPresenterFragment mPtzControlletNullPresenterFragment;

    @Override
    public PTZVideoOparetionFragmentPresenter creatPersenter() {
        return new PTZVideoOparetionFragmentPresenter();
    }

    /**
     * Handles PTZ messages only while the fragment is attached and always returns false. Zoom
     * signaling passes arg1 as the command and arg2 as the flag; remote-control messages send arg1
     * with flag 0 when it is 100 (which also hides the arrows) and flag 8 otherwise.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (isAdded())
            switch (msg.what) {
                case InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING:
                    ZoomPTZ(msg.arg1, msg.arg2);
                    break;
                case InternalMessageTypeUtil.REMOTECONTROLVIEW_CONTROL:
                    if (isAdded())
                        if (msg.arg1 == 100) {
                            MovePTZ(msg.arg1, 0);
                        } else {
                            MovePTZ(msg.arg1, 8);
                        }
                    break;
            }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The touch listener is on the whole root view, so gestures anywhere on the fragment drive
        // the camera.
        View v = inflater.inflate(R.layout.ptz_video_fragment_layout, null);
        v.setOnTouchListener(new PreviewTouchListener());
        mPtzController = (FrameLayout) v.findViewById(R.id.ptz_controller);
        mCircleview = (ImageView) v.findViewById(R.id.main_circleview);
        mRightup = (ImageView) v.findViewById(R.id.rightup);
        mLandPtz = (ImageView) v.findViewById(R.id.land_ptz);//横屏时全屏按钮
        mLeftup = (ImageView) v.findViewById(R.id.leftup);
        mRightdown = (ImageView) v.findViewById(R.id.rightdown);
        mLeftdown = (ImageView) v.findViewById(R.id.leftdown);
        mLeft = (ImageView) v.findViewById(R.id.left);
        mRight = (ImageView) v.findViewById(R.id.right);
        mDown = (ImageView) v.findViewById(R.id.down);
        mUp = (ImageView) v.findViewById(R.id.up);
        // With orientation 2 a child fragment fills the ptz_controller container; otherwise that
        // container and mLandPtz are hidden.
        if (((MainActivity2) mActivity).getScreenOrientation() == 2) {
            //横屏
            mPtzControlletNullPresenterFragment = new PTZControlletNullPresenterFragment();
            addFragment(mPtzControlletNullPresenterFragment, R.id.ptz_controller, "PTZControlletNullPresenterFragment");
        } else {
            mLandPtz.setVisibility(View.GONE);
            mPtzController.setVisibility(View.GONE);
        }
        ininView();
        return v;
    }

    private void ininView() {
        mRightup.setOnClickListener(this);
        mLandPtz.setOnClickListener(this);
        mLeftup.setOnClickListener(this);
        mRightdown.setOnClickListener(this);
        mLeftdown.setOnClickListener(this);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mDown.setOnClickListener(this);
        mUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Must be called before the user drags, because ACTION_MOVE divides this view's width and
     * height to get thresholds.
     */
    public void initArgment(long curHandle, VideoViewLayout curVideoViewLayout) {
        this.mUserId = curHandle;
        mChannel = curVideoViewLayout.getChannel();
        this.mRelativeLayout = curVideoViewLayout;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Euclidean distance between pointers 0 and 1, so the event must carry at least two pointers;
     * e.g. (0,0) and (30,40) give 50.
     */
    public static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Number of fingers down: ACTION_DOWN sets 1, each extra pointer adds one, each lifted extra
     * pointer subtracts one, and ACTION_UP/CANCEL reset it to 0. Two or more means pinch, one
     * means drag.
     */
    private int mMode;

    public class PreviewTouchListener implements View.OnTouchListener {

        @SuppressLint({"WrongCall", "ClickableViewAccessibility"})
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Sector bounds for the drag angle: below tan 22.5° (about 0.414) counts as
            // horizontal, above tan 67.5° (about 2.414) as vertical, in between as diagonal.
            double min_tan = Math.tan(Math.toRadians(22.5));
            double max_tan = Math.tan(Math.toRadians(67.5));
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // Starts a gesture: records the origin, clears the pending command and plays a 500
                // ms pulse of the circle that scales 0→10→0 at the touch point.
                case MotionEvent.ACTION_DOWN:
                    mStartX = event.getRawX();
                    mStartY = event.getRawY();
                    mCmd = 100;
                    mMode = 1;
                    mCircleview.setVisibility(View.VISIBLE);
                    AppUtil.setLayout(mActivity, mCircleview, (int) mStartX, (int) mStartY);
                    ObjectAnimator revealAnimator = ObjectAnimator.ofFloat(mCircleview, "scaleX", 0f, 10f, 0f);
                    ObjectAnimator revealAnimator1 = ObjectAnimator.ofFloat(mCircleview, "scaleY", 0f, 10f, 0f);
                    AnimatorSet set = new AnimatorSet();
                    set.setDuration(500);
                    set.setInterpolator(new LinearInterpolator());
                    set.playTogether(revealAnimator, revealAnimator1);
                    set.start();
                    break;
                // Sends stop 500 ms after release, posted to the view so the UI thread is not
                // held, and the camera keeps moving briefly; this happens only if a moving
                // command was sent.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (mLastCmd != 100) {
                        mLastCmd = 100;
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A drag that sends a new command within the 500 ms changes
                                // mLastCmd, so this pending stop is skipped.
                                if (mLastCmd != 100) {
                                    return;
                                }
                                if (!ctrlPTZ(mUserId, mChannel, 100, 0)) {
                                    AppUtil.showToast(CloudEyeAPP.getInstance().getApplicationContext().getString(R.string.ptz_control_failed));
                                }
                                hidePoint();
                            }
                        }, 500);
                    }
                    // The mode is cleared at once even though the stop may still be pending.
                    mMode = 0;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    mOldDist = spacing(event);
                    mMode += 1;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    mMode -= 1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Pinch: a spacing larger than at finger-down gives 113, smaller gives 114,
                    // and equal keeps the previous mCmd.
                    if (mMode >= 2) {
                        float newDist = spacing(event);
                        if (newDist > mOldDist) {
                            mCmd = 113;
                        }
                        if (newDist < mOldDist) {
                            mCmd = 114;
                        }

                    } else if (mMode == 1) {
                        float moveX = event.getRawX();
                        float moveY = event.getRawY();


                        // Drag vector in raw screen pixels; y grows downward, so positive y is a
                        // downward drag.
                        float x = moveX - mStartX;
                        float y = moveY - mStartY;
                        // Integer division of the view size, e.g. a 1080×720 view gives thresholds
                        // of 108 px horizontally and 90 px vertically; crossing either one is
                        // enough to pick a direction.
                        float x_limit = mRelativeLayout.getWidth() / 10;
                        float y_limit = mRelativeLayout.getHeight() / 8;
                        float x_abs = Math.abs(x);
                        float y_abs = Math.abs(y);
                        if (x_abs > x_limit || y_abs > y_limit) {
                            // Pure vertical or horizontal drags are handled here; when y is 0 the
                            // angle branch below sets nothing, so these results stand.
                            if (x == 0 && y > 0) {
                                mCmd = 102;
                            } else if (x == 0 && y < 0) {
                                mCmd = 101;
                            }
                            if (x > 0 && y == 0) {
                                mCmd = 104;
                            } else if (x < 0 && y == 0) {
                                mCmd = 103;

                            }
                            // Example: x=100, y=50 gives 0.5, between 0.414 and 2.414, so x>0 and
                            // y>0 give 108 (down-right). A ratio exactly on a bound matches no
                            // branch and keeps the previous mCmd.
                            if (x != 0) {
                                double direc = Math.abs(y / x);
                                if (x > 0) {
                                    if (y > 0) {
                                        if (direc < min_tan) {
                                            mCmd = 104;
                                        } else if (direc < max_tan && direc > min_tan) {
                                            mCmd = 108;
                                        } else if (direc > max_tan) {
                                            mCmd = 102;
                                        }
                                    } else if (y < 0) {
                                        if (direc < min_tan) {
                                            mCmd = 104;
                                        } else if (direc < max_tan && direc > min_tan) {
                                            mCmd = 107;
                                        } else if (direc > max_tan) {
                                            mCmd = 101;
                                        }
                                    }
                                } else if (x < 0) {
                                    if (y > 0) {
                                        if (direc < min_tan) {
                                            mCmd = 103;
                                        } else if (direc < max_tan && direc > min_tan) {
                                            mCmd = 106;
                                        } else if (direc > max_tan) {
                                            mCmd = 102;
                                        }
                                    } else if (y < 0) {
                                        if (direc < min_tan) {
                                            mCmd = 103;
                                        } else if (direc < max_tan && direc > min_tan) {
                                            mCmd = 105;
                                        } else if (direc > max_tan) {
                                            mCmd = 101;
                                        }
                                    }
                                }
                            }
                        }

                    }
                    // Arrows are refreshed on every move event, even when no command is sent.
                    showPoint(mCmd);
                    // Skips sending while no direction has been reached or the direction is
                    // unchanged, so each move event does not resend the same command.
                    if (mCmd == 100 || mCmd == mLastCmd) {
                        break;
                    }
                    // Flag 8 is the value used for ongoing motion; release later sends 100 with
                    // flag 0.
                    if (!ctrlPTZ(mUserId, mChannel, mCmd, 8)) {
                        AppUtil.showToast(CloudEyeAPP.getInstance().getApplicationContext().getString(R.string.ptz_control_failed));
                    }
                    mLastCmd = mCmd;
                    break;

            }
            // Consumes every event so the rest of the gesture keeps coming to this listener.
            return true;
        }
    }

    /**
     * Hides the eight arrow views only; the circle and mLandPtz are left as they are.
     */
    public void hidePoint() {
        mRightup.setVisibility(View.GONE);
        mLeftup.setVisibility(View.GONE);
        mRightdown.setVisibility(View.GONE);
        mLeftdown.setVisibility(View.GONE);
        mRight.setVisibility(View.GONE);
        mUp.setVisibility(View.GONE);
        mLeft.setVisibility(View.GONE);
        mDown.setVisibility(View.GONE);
    }

    /**
     * Type 0 gives each corner view its own diagonal arrow; type 1 gives each the opposite
     * diagonal, so the corner arrows point inward. Other values change nothing.
     */
    public void setPointImage(int type) {
        switch (type) {
            case 0:
                mLeftup.setBackgroundResource(R.mipmap.live_ptz_arrow_left_up2);
                mRightup.setBackgroundResource(R.mipmap.live_ptz_arrow_right_up2);
                mLeftdown.setBackgroundResource(R.mipmap.live_ptz_arrow_left_down2);
                mRightdown.setBackgroundResource(R.mipmap.live_ptz_arrow_right_down2);
                break;
            case 1:
                mLeftup.setBackgroundResource(R.mipmap.live_ptz_arrow_right_down2);
                mRightup.setBackgroundResource(R.mipmap.live_ptz_arrow_left_down2);
                mLeftdown.setBackgroundResource(R.mipmap.live_ptz_arrow_right_up2);
                mRightdown.setBackgroundResource(R.mipmap.live_ptz_arrow_left_up2);
                break;
        }
    }

    /**
     * Hides everything and resets corner images first, so only the set for this command shows.
     * 101–104 map to up, down, left, right; 105–108 to left-up, left-down, right-up, right-down;
     * 113 and 114 show all four corners pointing out or in; any other value, such as 100, leaves
     * all hidden.
     */
    public void showPoint(int control) {
        hidePoint();
        setPointImage(0);
        if (control == 101) {
            mUp.setVisibility(View.VISIBLE);
        } else if (control == 102) {
            mDown.setVisibility(View.VISIBLE);
        } else if (control == 104) {
            mRight.setVisibility(View.VISIBLE);
        } else if (control == 103) {
            mLeft.setVisibility(View.VISIBLE);
        } else if (control == 106) {
            mLeftdown.setVisibility(View.VISIBLE);
        } else if (control == 105) {
            mLeftup.setVisibility(View.VISIBLE);
        } else if (control == 108) {
            mRightdown.setVisibility(View.VISIBLE);
        } else if (control == 107) {
            mRightup.setVisibility(View.VISIBLE);
        } else if (control == 114) {
            setPointImage(1);
            mRightup.setVisibility(View.VISIBLE);
            mLeftup.setVisibility(View.VISIBLE);
            mRightdown.setVisibility(View.VISIBLE);
            mLeftdown.setVisibility(View.VISIBLE);
        } else if (control == 113) {
            setPointImage(0);
            mRightup.setVisibility(View.VISIBLE);
            mLeftup.setVisibility(View.VISIBLE);
            mRightdown.setVisibility(View.VISIBLE);
            mLeftdown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Serializes a CtrlPTZParam with the channel, command and a four-value list whose first entry
     * is the flag, then passes the JSON to the SDK; seqno is a one-element array the call can
     * write into.
     */
    public boolean ctrlPTZ(long hUserId, int channel, int ptzcmd, int flag) {
        int[] seqno = new int[1];
        Gson gson = new Gson();
        CtrlPTZParam ctrlPTZParam = new CtrlPTZParam();
        ctrlPTZParam.setChannel(channel);
        ctrlPTZParam.setPTZCmd(ptzcmd);
        ArrayList<Integer> paramList = new ArrayList<>();
        paramList.add(flag);
        paramList.add(5);
        paramList.add(5);
        paramList.add(5);
        ctrlPTZParam.setParams(paramList);
        String ctrlptz_string = gson.toJson(ctrlPTZParam);
        // A nonzero return from the SDK counts as success.
        boolean isZoomSuccess = (CloudEyeAPI.ControlPTZ(hUserId, ctrlptz_string, seqno) != 0);
        return isZoomSuccess;
    }

    /**
     * Sends a command with the caller's flag and shows its arrows. For any command except 116, a
     * background thread waits 500 ms, sends stop (100, flag 0) without checking the result, and
     * posts hidePoint to the preview view so the view change happens on the UI thread.
     */
    public void ZoomPTZ(int cmd, int isstart) {
        if (!ctrlPTZ(mUserId, mChannel, cmd, isstart)) {
            AppUtil.showToast(CloudEyeAPP.getInstance().getApplicationContext().getString(R.string.ptz_control_failed));
        }
        showPoint(cmd);
        if (cmd != 116) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ctrlPTZ(mUserId, mChannel, 100, 0);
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
     * Sends the command without checking the result; flag 0 hides the arrows, any other flag shows
     * the arrows for cmd.
     */
    public void MovePTZ(int cmd, int isstart) {
        ctrlPTZ(mUserId, mChannel, cmd, isstart);
        if (isstart == 0)
            hidePoint();
        else
            showPoint(cmd);
    }
}
