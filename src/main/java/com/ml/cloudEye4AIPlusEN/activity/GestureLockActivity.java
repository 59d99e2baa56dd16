/*
 * Screen that lets the user turn the gesture (slide) lock on or off, and copies the app-wide
 * SettingLock into SharedPreferences. onCreate builds the views, which already saves the current
 * SettingLock, then sets the button label from that same state. A tap opens LockOnActivity or
 * LockOffActivity for a result. When that screen returns RESULT_OK, the label is recomputed and
 * the SettingLock is saved again, so the stored JSON follows whatever the child screen left on
 * CloudEyeAPP. The static pair setGestureSettings/getGestureSettings writes and reads that object
 * as JSON under "Key_GestureSettings".
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.SettingLock;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.SharedPreferencesUtil;

public class GestureLockActivity extends BaseActivity {

	private CloudEyeAPP mCloudEyeApp;
	private Button mLockButton;
	private Context mContext;
	private ImageView mBackImageView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturelockview);
		mContext = this;
		mCloudEyeApp = CloudEyeAPP.getInstance();
		// initView must run before changeStatus, because changeStatus writes to mLockButton.
		initView();
		changeStatus();
	}

	private void initView() {
		mLockButton = (Button) findViewById(R.id.btn_to_set_lock);
		mLockButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toSetLock();
			}
		});
		savePattern();// 保存当前锁屏密码设置
		mBackImageView = (ImageView) findViewById(R.id.gesture_back);
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	 /**
     * 设置滑动密码
     */
    private void toSetLock(){
    	// This uses the same test as changeStatus, so the label the user sees matches the screen
    	// opened. With no SettingLock or an empty gesture string the LockOnActivity screen opens;
    	// any other gesture opens LockOffActivity.
    	Intent intent;
        //设置锁时，返回是否设置的标识值是由当前标记键密码来判断的，当前标记密码未设置的时候，返回是“”，反之，返回的是树枝值
    	String mCurrentLock = "";
    	if (mCloudEyeApp.getSettingLock() == null || mCurrentLock.equals(mCloudEyeApp.getSettingLock().getGesture())){
            intent = new Intent(mContext, LockOnActivity.class);
        } else {
            intent = new Intent(mContext, LockOffActivity.class);
        }
        // Request code 1 is never checked in onActivityResult; only the result code matters there.
        startActivityForResult(intent, 1);
    }
    //根据当前密码设置的不同来更改按钮的设置
    private void changeStatus() {
    	//设置锁时，返回是否设置的标识值是由当前标记键密码来判断的，当前标记密码未设置的时候，返回是“”，反之，返回的是树枝值
    	String mCurrentLock = "";
    	// No SettingLock or an empty gesture gives the "set" label; any other gesture value gives
    	// the "cancel" label.
    	if (mCloudEyeApp.getSettingLock() == null ||mCurrentLock.equals(mCloudEyeApp.getSettingLock().getGesture())){
			mLockButton.setText(getString(R.string.gesture_password_setting));
    	} else {
			mLockButton.setText(getString(R.string.gesture_password_cancel));

    	}
	}
    //保存当前密码设置
    private void savePattern() {
        GestureLockActivity.setGestureSettings(mCloudEyeApp.getSettingLock());
    }
    //在设置滑动密码界面关闭后，刷新当前界面对应status状态，刷新密码重新设置
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the child screen, leaves both the label and the
        // stored settings unchanged.
        if (resultCode == RESULT_OK){
            changeStatus();
            savePattern();// 保存当前锁屏密码设置
        }
    }
    //界面销毁时，将记录的时间清零
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The app-level lock time is reset to 0 each time this screen is destroyed, whatever the
        // result of the lock screens.
        mCloudEyeApp.setLockTime(0L);
        // 保存log文件
    	AppUtil.saveLog();
    }

    /**
     * 将滑动密码键信息写入SharedPreferences
     *
     * @param model 要保存的对象
     */
    public static void setGestureSettings(SettingLock model) {
        // Serializes the whole SettingLock with Gson and overwrites any earlier value under the
        // same key.
        Gson gson = new Gson();
        String strJson = gson.toJson(model);
        SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "Key_GestureSettings",strJson);
    }
    /**
     * 获取SharedPreferences里面最新保存的滑动密码键值对象
     *
     * @return 返回最新保存的对象
     */
    public static SettingLock getGestureSettings() {
        SettingLock model = null;
        Gson gson = new Gson();
        // Without the key this returns null rather than a default object, so callers must handle
        // null.
        if (SharedPreferencesUtil.contains(CloudEyeAPP.getInstance(), "Key_GestureSettings")){
            String strJson = (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "Key_GestureSettings", "");
            model = gson.fromJson(strJson, SettingLock.class);
        }
        return model;
    }
}
