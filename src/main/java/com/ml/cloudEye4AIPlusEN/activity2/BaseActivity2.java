/*
 * Base activity that shows the gesture lock screen when the app returns after more than a minute
 * away. Each pause stamps the current time on the object from CloudEyeAPP.getInstance(), and each
 * resume compares the clock against that stamp. Because the stamp lives on that object rather than
 * on the activity, it outlasts the activity that wrote it. Subclasses turn the check off for
 * themselves with disablePatternLock.
 */
package com.ml.cloudEye4AIPlusEN.activity2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ml.cloudEye4AIPlusEN.activity.LockActivity;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;

public abstract class BaseActivity2 extends AppCompatActivity {

    private static final String TAG = BaseActivity2.class.getSimpleName();
    private Context mContext;
    private CloudEyeAPP myApp;
    private boolean enableLock = true; //使能Activity锁
    private boolean nextShowLock = true; //通知下一个Activity是否显示锁？

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        myApp = CloudEyeAPP.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (enableLock) {
            //计算时间差大于60秒
            if ((System.currentTimeMillis() - myApp.getLockTime()) > (60 * 1000)) {
                showLockActivity();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //如果使能锁或者下一个不需要显示锁时，则记录时间
        if (enableLock || !nextShowLock)
            myApp.setLockTime(System.currentTimeMillis());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /** 显示锁屏视图界面 **/
    private void showLockActivity() {
        // LockActivity starts only when a lock setting exists with a non-empty gesture; otherwise
        // the time check has no visible effect.
        if (null != myApp.getSettingLock() && null != myApp.getSettingLock().getGesture() &&
                !myApp.getSettingLock().getGesture().isEmpty()) {
            startActivity(new Intent(mContext, LockActivity.class));
        }
    }

    /**
     * Turns the check off for this activity, and must run before onResume to affect the first
     * check; NextShowLock decides whether this activity's pauses still stamp the time.
     */
    protected void disablePatternLock(final boolean NextShowLock) {
        this.enableLock = false;
        this.nextShowLock = NextShowLock;
    }
}
