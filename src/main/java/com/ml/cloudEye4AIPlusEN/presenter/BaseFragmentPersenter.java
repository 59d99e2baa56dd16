/*
 * Base for fragment presenters, with the same delivery rule as the activity base. MessageToView
 * returns the view's own answer only when called on the main thread; from any other thread it
 * posts the call to the main looper and returns false. Subclasses supply the lifecycle hooks, and
 * deatchView stops further delivery.
 */
package com.ml.cloudEye4AIPlusEN.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class BaseFragmentPersenter {

    public PersenterToView mPersenterToView;
    Handler mainHandle = new Handler(Looper.getMainLooper());

    /**
     * 绑定view
     *
     * @param view
     */
    public void attchView(PersenterToView view) {
        this.mPersenterToView = view;
    }

    public abstract void onCreat();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestory();

    /**
     * 发送信息到view
     *
     * @param msg
     * @return
     */
    public boolean MessageToView(final Message msg) {
        if (null != mPersenterToView) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return mPersenterToView.handleMessage(msg);
            } else {
                mainHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again at run time since the view may be detached before the
                        // posted call executes.
                        if (null != mPersenterToView)
                            mPersenterToView.handleMessage(msg);
                    }
                });
            }
        }
        return false;
    }

    /**
     * 解除view
     */
    public void deatchView() {
        if (mPersenterToView != null) {
            this.mPersenterToView = null;
        }
    }
}
