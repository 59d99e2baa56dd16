/*
 * Asks for the stored gesture again and, when it matches, turns the gesture lock off. A correct
 * pattern replaces the saved setting with one whose first value is empty, sets RESULT_OK and
 * finishes. A wrong one only changes the prompt.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.SettingLock;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.views.GestureLockViewGroup;

/**
 * 手势解锁密码页面
 *
 */
public class LockOffActivity extends BaseActivity {

    private CloudEyeAPP mCloudEyeApp;

    private Context mContext;

    private TextView mTextView;

    private GestureLockViewGroup mGesture;

    /**
     * Same listener shape as the lock screen; only the correct-pattern path differs.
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
        setContentView(R.layout.activity_lock_off);

        mContext = this;
        mCloudEyeApp = CloudEyeAPP.getInstance();

        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mTextView = ((TextView) findViewById(R.id.tv_prompt_lock_off));
        mTextView.setText(getString(R.string.gesture_password_draw));
        mGesture = ((GestureLockViewGroup) findViewById(R.id.gesture_lock_view_group_lock_off));

        // Expects a stored lock setting to exist, since getSettingLock() is used here without a
        // null check.
        mGesture.setAnswer(mCloudEyeApp.getSettingLock().getGesture());
        mGesture.setShowPath("1".equals(mCloudEyeApp.getSettingLock().getShowPath()));
        mGesture.setOnGestureLockViewListener(mListener);
    }

    /**
     * 手势轨迹密码
     *
     * @param isCorrect 轨迹密码输入是否正确
     */
    private void gestureEvent(boolean isCorrect) {
        if (isCorrect) {
            mTextView.setText(getString(R.string.gesture_correct_for_close));
            // Replaces the stored setting with a new SettingLock built from "" and "1".
            CloudEyeAPP.getInstance().setSettingLock(new SettingLock("", "1"));
            // Tells the caller the lock was turned off.
            LockOffActivity.this.setResult(RESULT_OK);
            finish();
        } else {
            // A wrong pattern leaves the setting and the result untouched. Back is not overridden
            // here, so leaving that way returns the default result instead of RESULT_OK.
            mTextView.setText(getString(R.string.gesture_wrong));
        }
    }

    /**
     * 多次输入错误
     */
    private void unmatchedExceedBoundary() {
        // Shows the too-many-tries toast only; the screen stays open.
        AppUtil.showToast(getString(R.string.gesture_wrong_more_time));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the log each time the screen is paused.
        AppUtil.saveLog();
    }

}
