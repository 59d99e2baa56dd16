/*
 * Shows a gesture lock screen that closes only when the drawn pattern matches the stored gesture.
 * The expected pattern and whether the path is drawn come from CloudEyeAPP.getSettingLock(), and a
 * wrong pattern only updates the prompt.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.views.GestureLockViewGroup;

/**
 * 手势解锁密码页面
 *
 */
public class LockActivity extends BaseActivity {

    private CloudEyeAPP mCloudEyeApp;

    private Context mContext;

    private TextView mTextView;

    private GestureLockViewGroup mGesture;

    /**
     * Forwards the view's events to gestureEvent and unmatchedExceedBoundary. The first-set
     * callback is left empty, since this screen only checks a pattern.
     */
    private GestureLockViewGroup.OnGestureLockViewListener mListener = new GestureLockViewGroup.OnGestureLockViewListener() {
        @Override
        public void onGestureEvent(boolean isCorrect) {
            gestureEvent(isCorrect);
        }

        @Override
        public void onUnmatchedExceedBoundary() {
            unmatchedExceedBoundary();
        }

        @Override
        public void onFirstSetPattern(boolean sucess) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);

        mContext = this;
        mCloudEyeApp = CloudEyeAPP.getInstance();

        /**
         * 开启锁屏
         */
        disablePatternLock(false);

        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mTextView = ((TextView) findViewById(R.id.tv_prompt_lock));
        mTextView.setText(getString(R.string.gesture_password_draw));
        mGesture = ((GestureLockViewGroup) findViewById(R.id.gesture_lock_view_group_lock));
        // With no saved lock setting, no answer is given to the view.
        if(mCloudEyeApp.getSettingLock() !=null){
            mGesture.setAnswer(mCloudEyeApp.getSettingLock().getGesture());
            // The path is shown only when the stored value is exactly "1".
            mGesture.setShowPath("1".equals(mCloudEyeApp.getSettingLock().getShowPath()));
        }
        mGesture.setOnGestureLockViewListener(mListener);
    }

    /**
     * 重写系统返回
     */
    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so this screen can't
        // be skipped with back.
        moveTaskToBack(true);
    }

    /**
     * 手势轨迹密码
     *
     * @param isCorrect 轨迹密码输入是否正确
     */
    private void gestureEvent(boolean isCorrect) {
        if (isCorrect) {
            mTextView.setText(getString(R.string.gesture_correct));
            // Finishing on a correct pattern is the only way this screen closes itself.
            finish();
        } else {
            mTextView.setText(getString(R.string.gesture_wrong));
        }
    }

    /**
     * 多次输入错误
     */
    private void unmatchedExceedBoundary() {
        // Too many wrong tries only shows a toast here; drawing can go on.
        AppUtil.showToast(getString(R.string.gesture_wrong_more_time));
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.saveLog();
    }

}
