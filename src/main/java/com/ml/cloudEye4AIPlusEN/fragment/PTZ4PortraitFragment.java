/*
 * Turns touch gestures on a preview view into pan-tilt-zoom commands for a camera, and shows
 * matching arrow images. startPTZ must run first: it stores the activity, the views, the user id
 * and the channel in static fields, which every other method reads, and installs
 * PreviewTouchListener. A one-finger drag past a threshold picks one of eight direction codes from
 * the drag angle, and a two-finger pinch picks 113 or 114. Each new code is sent once through
 * ctrlPTZ, which wraps it in JSON for CloudEyeAPI.ControlPTZ. Lifting the finger schedules stop
 * code 100, while ZoomPTZ sends one command and, for codes other than 116, a timed stop.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.CtrlPTZParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.util.ArrayList;

public class PTZ4PortraitFragment {
	/**
	 * Passed to every ctrlPTZ call; these keep their defaults until startPTZ sets them.
	 */
	public static long mUserId = 0;
	public static int mChannel = 0xffff;
	public static Activity mMainActivity;
	public static View mRelativeLayout;
	public static ImageView mImageViewCircle;

	/**
	 * Raw screen coordinates of the ACTION_DOWN point, from which drag distances are measured.
	 */
	public static float mStartX = 0;
	public static float mStartY = 0;
	/**
	 * Finger spacing taken when the second pointer went down; the zoom branch of ACTION_MOVE
	 * compares against it.
	 */
	public static float mOldDist = 0;

	public static ImageView mImageUp;
	public static ImageView mImageDown;
	public static ImageView mImageLeft;
	public static ImageView mImageRight;
	public static ImageView mImageLeftUp;
	public static ImageView mImageLeftDown;
	public static ImageView mImageRightUp;
	public static ImageView mImageRightDown;

	public static int mMode = 0;// 0:normal, 1: drag, >=2: zoom
	/**
	 * mCmd is the code chosen for the current gesture and mLastCmd the last code sent, so repeated
	 * move events in the same direction send nothing new.
	 */
	public static int mCmd = 100;
	public static int mLastCmd = 100;// 100: stop

	public static void startPTZ(Activity mainActivity, View relativeLayout_, long userId, int channel, ImageView imageUp_,
			ImageView imageDown_, ImageView imageRight_, ImageView imageLeft_, ImageView imageLeftUp_,
			ImageView imageLeftDown_, ImageView imageRightUp_, ImageView imageRightDown_, ImageView imageViewCircle_) {
		mMainActivity = mainActivity;
		mRelativeLayout = relativeLayout_;
		mUserId = userId;
		mChannel = channel;

		mImageUp = imageUp_;
		mImageDown = imageDown_;
		mImageRight = imageRight_;
		mImageLeft = imageLeft_;
		mImageLeftUp = imageLeftUp_;
		mImageLeftDown = imageLeftDown_;
		mImageRightUp = imageRightUp_;
		mImageRightDown = imageRightDown_;

		mImageViewCircle = imageViewCircle_;
		mRelativeLayout.setOnTouchListener(new PreviewTouchListener());
	}

	public static class PreviewTouchListener implements View.OnTouchListener {
		@SuppressLint({ "WrongCall", "ClickableViewAccessibility" })
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean ret_val = true;
			// The tangents of 22.5 and 67.5 degrees (about 0.414 and 2.414) split each quadrant
			// into a straight, a diagonal and a perpendicular sector.
			double min_tan = Math.tan(Math.toRadians(22.5f));
			double max_tan = Math.tan(Math.toRadians(67.5f));

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mStartX = event.getRawX();
				mStartY = event.getRawY();
				// Resetting to 100 means a tap without a long enough drag sends no command.
				mCmd = 100;
				mMode = 1;
				mImageViewCircle.setVisibility(View.VISIBLE);

				// The circle is placed at the touch point, then scales up to ten times its size
				// and back to zero over 500 ms.
				AppUtil.setLayout(mMainActivity, mImageViewCircle, (int) mStartX, (int) mStartY);
				ObjectAnimator animX = ObjectAnimator.ofFloat(mImageViewCircle, "scaleX", 0f, 10f, 0f);
				ObjectAnimator animY = ObjectAnimator.ofFloat(mImageViewCircle, "scaleY", 0f, 10f, 0f);
				AnimatorSet set = new AnimatorSet();
				set.setDuration(500);
				set.setInterpolator(new LinearInterpolator());
				set.playTogether(animX, animY);
				set.start();

				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Only a gesture that actually sent a command needs a stop.
				if (mLastCmd != 100) {
					// Delays the stop by half a second without blocking the touch thread, so the
					// camera keeps moving at least that long after lift.
					mRelativeLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							// mLastCmd is reset to 100 right after posting, so this check skips
							// the stop only if a new drag sent another command within the half
							// second.
							if (mLastCmd != 100) {
								return;
							}
							if(!ctrlPTZ(mUserId, mChannel, 100, 0)) {
								AppUtil.showToast(CloudEyeAPP.getInstance().getApplicationContext().getString(R.string.ptz_control_failed));
							}
						}
					}, 500);
					hidePoint();
					mLastCmd = 100;
				}
				mMode = 0;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				mOldDist = spacing(event);
				// A second finger raises mMode to 2 and selects the zoom branch; each
				// ACTION_POINTER_UP lowers it again.
				mMode += 1;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				mMode -= 1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mMode >= 2) {

					// Compared with the spacing at pointer down, not at the previous move, so any
					// net spread picks 113 and any net pinch picks 114; an equal spacing keeps the
					// earlier code.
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

					float distX = moveX - mStartX;
					float distY = moveY - mStartY;

					// Integer division: with a 1080 by 800 layout, xLimit is 108 and yLimit is
					// 100.
					float xLimit = mRelativeLayout.getWidth() / 10;
					float yLimit = mRelativeLayout.getHeight() / 8;

					float absDistX = Math.abs(distX);
					float absDistY = Math.abs(distY);
					// Inside both limits mCmd stays 100, so nothing is sent and showPoint(100)
					// leaves every arrow hidden.
					if (absDistX > xLimit || absDistY > yLimit) {
						// Raw Y grows downward, so a positive distY is a downward drag and maps to
						// 102, the code that shows the down arrow.
						if (distX == 0 && distY > 0) {
							mCmd = 102;
						} else if (distX == 0 && distY < 0) {
							mCmd = 101;
						}
						if (distX > 0 && distY == 0) {
							mCmd = 104;
						} else if (distX < 0 && distY == 0) {
							mCmd = 103;
						}
						if (distX != 0) {
							// Example: distX 150 and distY -60 give direc 0.4, which is below
							// min_tan, so the code is 104 (right) rather than 107.
							double direc = Math.abs(distY / distX);
							if (distX > 0) {
								if (distY > 0) {
									if (direc < min_tan) {
										mCmd = 104;
									} else if (direc < max_tan && direc > min_tan) {
										mCmd = 108;
									} else if (direc > max_tan) {
										mCmd = 102;
									}
								} else if (distY < 0) {
									if (direc < min_tan) {
										mCmd = 104;
									} else if (direc < max_tan && direc > min_tan) {
										mCmd = 107;
									} else if (direc > max_tan) {
										mCmd = 101;
									}
								}
							} else if (distX < 0) {
								if (distY > 0) {
									if (direc < min_tan) {
										mCmd = 103;
									} else if (direc < max_tan && direc > min_tan) {
										mCmd = 106;
									} else if (direc > max_tan) {
										mCmd = 102;
									}
								} else if (distY < 0) {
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
				showPoint(mCmd);
				if (mCmd != 100 && mCmd != mLastCmd) {
					// Move commands carry action value 8, and stops carry 0.
					if(!ctrlPTZ(mUserId, mChannel, mCmd, 8)) {
						AppUtil.showToast(CloudEyeAPP.getInstance().getApplicationContext().getString(R.string.ptz_control_failed));
					}
					mLastCmd = mCmd;
				}
				break;
			}
			return ret_val;
		}
	}

	public static float spacing(MotionEvent event) {
		// Reads pointers 0 and 1 in view coordinates, so it must only be called while two pointers
		// are down.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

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
	 * State 0 gives each corner its own diagonal arrow; state 1 swaps in the opposite diagonal,
	 * which is used for code 114.
	 */
	public static void setPointImage(int state) {
		switch (state) {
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
		default:
			break;
		}
	}

	public static void showPoint(int cmd) {
		// Hiding everything first leaves at most one arrow or one four-corner set visible; codes
		// not listed below leave all arrows hidden.
		hidePoint();
		setPointImage(0);
		if (cmd == 101) {
			mImageUp.setVisibility(View.VISIBLE);
		} else if (cmd == 102) {
			mImageDown.setVisibility(View.VISIBLE);
		} else if (cmd == 104) {
			mImageRight.setVisibility(View.VISIBLE);
		} else if (cmd == 103) {
			mImageLeft.setVisibility(View.VISIBLE);
		} else if (cmd == 106) {
			mImageLeftDown.setVisibility(View.VISIBLE);
		} else if (cmd == 105) {
			mImageLeftUp.setVisibility(View.VISIBLE);
		} else if (cmd == 108) {
			mImageRightDown.setVisibility(View.VISIBLE);
		} else if (cmd == 107) {
			mImageRightUp.setVisibility(View.VISIBLE);
		} else if (cmd == 114) {
			setPointImage(1);
			mImageRightUp.setVisibility(View.VISIBLE);
			mImageLeftUp.setVisibility(View.VISIBLE);
			mImageRightDown.setVisibility(View.VISIBLE);
			mImageLeftDown.setVisibility(View.VISIBLE);
		} else if (cmd == 113) {
			setPointImage(0);
			mImageRightUp.setVisibility(View.VISIBLE);
			mImageLeftUp.setVisibility(View.VISIBLE);
			mImageRightDown.setVisibility(View.VISIBLE);
			mImageLeftDown.setVisibility(View.VISIBLE);
		}
	}

	public static boolean ctrlPTZ(long hUserId, int ptzChannel, int ptzcmd, int action) {
		boolean isSuccess = true;

		// A one-element array that ControlPTZ receives as its sequence-number argument.
		int[] seqno = new int[1];
		Gson objGson = new Gson();
		CtrlPTZParam ctrlptz_param = new CtrlPTZParam();
		ctrlptz_param.setChannel(ptzChannel);
		ctrlptz_param.setPTZCmd(ptzcmd);
		ArrayList<Integer> ctrl_arr = new ArrayList<Integer>();
		// The params list is the action value followed by three fixed 5s; Gson serializes it
		// together with the channel and the command code.
		ctrl_arr.add(action);
		ctrl_arr.add(5);
		ctrl_arr.add(5);
		ctrl_arr.add(5);
		ctrlptz_param.setParams(ctrl_arr);

		String ctrlptz_string = objGson.toJson(ctrlptz_param);

		int ret = CloudEyeAPI.ControlPTZ(hUserId, ctrlptz_string, seqno);
		// Only a return of 0 counts as failure; any other value is reported as success.
		if (ret == 0) {
			isSuccess = false;
		}
		return isSuccess;

	}

	/**
	 * Sends cmd_type with the given action value and, except for 116, follows it 500 ms later
	 * on a background thread with a stop command.
	 */
	public static void ZoomPTZ(int cmd_type, int action) {
		if (!ctrlPTZ(mUserId, mChannel, cmd_type, action)) {
			AppUtil.showToast(CloudEyeAPP.getInstance().getApplicationContext().getString(R.string.ptz_control_failed));
		}
		showPoint(cmd_type);

		if (cmd_type != 116) {
			// The 500 ms wait runs on a new thread so the caller's thread is not held.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Unlike the touch path, this stop is sent without checking mLastCmd, and its
					// result is not checked.
					ctrlPTZ(mUserId, mChannel, 100, 0);
					// hidePoint is posted to the layout so the view changes run on the UI thread.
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
}
