package com.ml.cloudEye4AIPlusEN.utils;

import android.os.Handler;
import android.view.View;

/**
 * 实现双击事件
 */
/**
 * Implementation of double-click event (双击事件)
 */
public class DoubleClick implements View.OnClickListener {
    /**
     * The handler is built with the no-argument constructor, so it binds to the looper of the
     * thread that creates this listener, normally the main thread.
     */
    private Handler mHandler;
    private int mTimeout = 400; // 双击的间隔  // Double-click interval
    private MyClickCallBack mMyClickCallBack;
    private int mClickCount = 0; // 用户点击的次数  // Number of times the user clicks

    public DoubleClick(MyClickCallBack myClickCallBack) {
        mMyClickCallBack = myClickCallBack;
        mHandler = new Handler();
    }

    @Override
    public void onClick(final View v) {
        // Every tap schedules its own delayed check. The first check to run decides between a
        // single and a double click, then clears the rest.
        mClickCount++;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mClickCount == 1) {
                    mMyClickCallBack.oneClick(v);
                } else if (mClickCount == 2) {
                    mMyClickCallBack.doubleClick(v);
                }
                // This drops the checks still pending from the later taps of the same burst, so
                // one burst fires at most one callback. It also drops anything else posted to this
                // handler.
                mHandler.removeCallbacksAndMessages(null); // 清空所有的消息列队  // Empty all message queues
                // Three or more taps inside the window fire neither callback; the count is then
                // reset.
                mClickCount = 0;
            }
        }, mTimeout);
    }

    public interface MyClickCallBack {
        /**
         * 单击事件

         * Single click event
         *
         * @param v
         */
        void oneClick(View v);

        /**
         * 双击事件

         * Double click event
         *
         * @param v
         */
        void doubleClick(View v);
    }
}
