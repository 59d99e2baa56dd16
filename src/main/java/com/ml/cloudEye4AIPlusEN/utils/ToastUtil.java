/*
 * Shows a toast's view for a chosen number of seconds by adding it straight to the window manager
 * instead of calling Toast.show(). The constructor borrows the view of a Toast built with makeText
 * and prepares bottom-centred layout params. show() adds the view and schedules its removal on a
 * Timer, and cancel() removes it early. Once cancel() has ended the Timer, another show() on the
 * same instance fails when it tries to schedule.
 */
package com.ml.cloudEye4AIPlusEN.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class ToastUtil {
    private WindowManager wdm;

    private Timer timer;

    private View mView;
    private WindowManager.LayoutParams params;


    private double time;//设置toast消失时间(单位秒)

    private ToastUtil(Context context, String text, double time) {
        wdm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        timer = new Timer();
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        mView = toast.getView();
        params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        toast.getView().getAnimation();
        params.windowAnimations = -1;
        params.type = WindowManager.LayoutParams.TYPE_TOAST;

        params.setTitle("Toast");
        // NOT_FOCUSABLE and NOT_TOUCHABLE let key and touch input pass through to the windows
        // below, and KEEP_SCREEN_ON keeps the screen on while the view is attached.
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // With BOTTOM gravity, y is an offset from the bottom edge, so -30 moves the view 30
        // pixels down toward that edge.
        params.y = -30;
        this.time = time;
    }

    public static ToastUtil makeText(Context context, String text, double time) {
        return new ToastUtil(context, text, time);
    }

    public void show() {
        // addView throws if the view is already attached, so each instance can be shown only once.
        wdm.addView(mView, params);
        // The delay is time in milliseconds: 2.5 seconds gives (long)(2.5 * 1000) = 2500 ms, and
        // any fraction of a millisecond is dropped.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer thread, so the removal is posted to the view's own thread;
                // cancel() before this fires removes the view first.
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.this.cancel();
                    }
                });
            }
        }, (long) (time * 1000));
    }

    public void cancel() {
        // A view that the timed removal or an earlier cancel took away is no longer attached.
        if (mView.getParent() != null) {
            wdm.removeView(mView);
        }
        // Stops the pending removal.
        timer.cancel();
    }
}
