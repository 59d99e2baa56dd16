/*
 * Sets a new gesture password. An empty answer puts GestureLockViewGroup into set mode. The
 * listener reports the first drawing through onFirstSetPattern and the confirming drawing through
 * onGestureEvent, and the prompt text changes at each step. When the second drawing matches, the
 * pattern and the show-path choice are saved on the application as a SettingLock, and the page
 * finishes with RESULT_OK.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.SettingLock;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.views.GestureLockViewGroup;

/**
 * 设置手势密码页面
 * 连续两次绘制相同的手势（至少 4 个点）后保存为新的滑动密码。
 */
public class LockOnActivity extends BaseActivity {

    private CloudEyeAPP mCloudEyeApp;

    private Context mContext;

    private TextView mTextView;

    private ImageView mBackImageView;

    private CheckBox mShowPathCheckBox;

    private GestureLockViewGroup mGesture;

    /**
     * Passes the view's callbacks on to the methods below. Exceeding the mismatch limit triggers
     * nothing on this page.
     */
    private GestureLockViewGroup.OnGestureLockViewListener mListener = new GestureLockViewGroup.OnGestureLockViewListener() {
        @Override
        public void onGestureEvent(boolean isCorrect) {
            gestureEvent(isCorrect);
        }

        @Override
        public void onUnmatchedExceedBoundary() {
        }

        @Override
        public void onFirstSetPattern(boolean sucess) {
            firstSetPattern(sucess);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_on);

        mContext = this;
        mCloudEyeApp = CloudEyeAPP.getInstance();

        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mTextView = ((TextView) findViewById(R.id.tv_prompt_lock_on));
        mTextView.setText(getString(R.string.gesture_password_draw));
        mGesture = ((GestureLockViewGroup) findViewById(R.id.gesture_lock_view_group_lock_on));
        mShowPathCheckBox = ((CheckBox) findViewById(R.id.cb_show_path_lock_on));
        mBackImageView = ((ImageView) findViewById(R.id.lock_on_back));

        // 空答案即设置模式
        mGesture.setAnswer("");
        // Path display starts from the checkbox's state in the layout, then follows the checkbox
        // through the listener below.
        mGesture.setShowPath(mShowPathCheckBox.isChecked());
        mGesture.setOnGestureLockViewListener(mListener);

        mShowPathCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mGesture.setShowPath(isChecked);
            }
        });
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 第一次绘制完成
     *
     * @param sucess 点数是否足够
     */
    private void firstSetPattern(boolean sucess) {
        // false means the first drawing was rejected, so only the prompt changes and nothing is
        // stored.
        if (sucess) {
            mTextView.setText("Draw the pattern again to confirm");
        } else {
            mTextView.setText("Connect at least 4 points, please draw again");
        }
    }

    /**
     * 第二次绘制完成
     *
     * @param isCorrect 两次绘制是否一致
     */
    private void gestureEvent(boolean isCorrect) {
        if (isCorrect) {
            mTextView.setText(getString(R.string.gesture_correct));
            // 保存新的手势和是否显示轨迹（"1" 显示），返回 RESULT_OK 让上一页刷新并保存
            mCloudEyeApp.setSettingLock(new SettingLock(mGesture.getPattern(), mShowPathCheckBox.isChecked() ? "1" : "0"));
            LockOnActivity.this.setResult(RESULT_OK);
            finish();
        } else {
            // 两次不一致时控件回到第一次绘制
            mTextView.setText(getString(R.string.gesture_wrong) + ", " + getString(R.string.gesture_password_draw));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.saveLog();
    }

}
