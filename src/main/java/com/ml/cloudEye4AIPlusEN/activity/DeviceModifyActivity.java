/*
 * Edits a saved device entry's name, login credentials and connection mode, then writes the result
 * to the device database, the shared login and logout maps, the alarm rules and the upload call.
 * init reads a DeviceRecord from the launching intent. A colon-joined key of the form uid:ip:port
 * fills the IP and port fields for direct mode (link model 1); any other key is shown as a bare
 * UID for P2P mode (link model 2). On save, onClick validates the fields, then compares
 * mNewLinkModel with mOldLinkModel to pick one of four handlers. The back button, the back key and
 * save each set mBackClickFlag, reopen DeviceManageActivity2 when it is not already running, and
 * finish.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;

/**
 * Implements OnClickListener itself, so one onClick switch on the view id handles back, save and
 * the fields that clear on tap.
 */
public class DeviceModifyActivity extends BaseActivity implements View.OnClickListener {
    EditText mDevUidEditText;
    EditText mDevNameEditText;
    EditText mDevUserNameEditText;
    EditText mDevPasswordEditText;
    ImageView mBackImageView;
    RelativeLayout mSaveRelativeLayout;
    EditText mIpEditText;
    EditText mPortEditText;
    RadioButton mP2PRadioButton;
    RadioButton mDirectRadioButton;
    LinearLayout mPortLayout;
    ImageView mLineImageView;
    /**
     * Set true by each deliberate exit. onDestroy reads it to tell those exits apart from any
     * other destruction, and only in the other case calls finishActivitys on the application.
     */
    boolean mBackClickFlag = false;
    DeviceRecord mDeviceRecord = null;
    /**
     * Host and port parsed from the original direct-mode key. They stay empty for a P2P record.
     * DirectModel compares the edited fields against them to decide whether the key changes.
     */
    String mOldIP = "";
    String mOldPort = "";
    /**
     * Mode currently selected: 1 is direct by IP and port, 2 is P2P by UID. The radio listeners
     * and init keep it in step with the checked button, and onClick switches on it.
     */
    int mNewLinkModel = 2;
    /**
     * Mode of the record as loaded, set only in init. When it differs from mNewLinkModel, save
     * uses the handlers that delete the old key and add a new one.
     */
    int mOldLinkModel = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_modify);
        init();
    }

    /**
     * Binds views and listeners before loading the record, so the final switch on mNewLinkModel
     * sets the radio buttons and the IP/port row through listeners that are already registered.
     */
    public void init() {
        mDevUidEditText = findViewById(R.id.modifydev_uid);
        mDevNameEditText = findViewById(R.id.modifydev_name);
        mDevUserNameEditText = findViewById(R.id.modifydev_username);
        mDevPasswordEditText = findViewById(R.id.modifydev_password);
        mBackImageView = findViewById(R.id.modifydev_back);
        mSaveRelativeLayout = findViewById(R.id.modifydev_save);
        mIpEditText = findViewById(R.id.modifydev_ip);
        mPortEditText = findViewById(R.id.modifydev_port);
        mP2PRadioButton = findViewById(R.id.modifydev_p2p);
        mDirectRadioButton = findViewById(R.id.modifydev_direct);
        mPortLayout = findViewById(R.id.modifydev_ly);
        mLineImageView = findViewById(R.id.modifydev_line);
        mBackImageView.setOnClickListener(this);
        mSaveRelativeLayout.setOnClickListener(this);
        mDevNameEditText.setOnClickListener(this);
        mDevUserNameEditText.setOnClickListener(this);
        mDevPasswordEditText.setOnClickListener(this);
        mIpEditText.setOnClickListener(this);
        mPortEditText.setOnClickListener(this);
        // Removing the key listener makes the UID field read-only, so its text always equals the
        // UID part of the loaded key. The save handlers rely on this when they build keys from it.
        mDevUidEditText.setKeyListener(null);
        // The two listeners mirror each other, and each sets the other button to the opposite
        // state. CompoundButton only notifies when the checked state actually changes, so the
        // cross-updates stop after one round instead of looping.
        mP2PRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    mNewLinkModel = 2;
                    mP2PRadioButton.setChecked(true);
                    mDirectRadioButton.setChecked(false);
                    mLineImageView.setVisibility(View.GONE);
                    mPortLayout.setVisibility(View.GONE);
                } else {
                    mNewLinkModel = 1;
                    mP2PRadioButton.setChecked(false);
                    mDirectRadioButton.setChecked(true);
                    mLineImageView.setVisibility(View.VISIBLE);
                    mPortLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        mDirectRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    mNewLinkModel = 1;
                    mP2PRadioButton.setChecked(false);
                    mDirectRadioButton.setChecked(true);
                    mLineImageView.setVisibility(View.VISIBLE);
                    mPortLayout.setVisibility(View.VISIBLE);
                } else {
                    mNewLinkModel = 2;
                    mP2PRadioButton.setChecked(true);
                    mDirectRadioButton.setChecked(false);
                    mLineImageView.setVisibility(View.GONE);
                    mPortLayout.setVisibility(View.GONE);
                }
            }
        });
        Bundle bundle = null;
        Intent intent = getIntent();
        if(intent != null) {
            bundle = intent.getExtras();
        }
        if(bundle != null) {
            mDeviceRecord = bundle.getParcelable("devRecord");
            if(mDeviceRecord != null) {
                // A colon marks a direct-mode key. For "uid:host:port", split gives
                // ["uid","host","port"]. Index 0 goes to the read-only UID field, and indexes 1
                // and 2 become mOldIP and mOldPort.
                if(mDeviceRecord.getUid().contains(":")){
                    mNewLinkModel = 1;
                    mOldLinkModel = 1;
                    String[] keyParts = mDeviceRecord.getUid().split(":");
                    mLineImageView.setVisibility(View.VISIBLE);
                    mPortLayout.setVisibility(View.VISIBLE);
                    mOldIP = keyParts[1];
                    mOldPort = keyParts[2];
                    mDevUidEditText.setText(keyParts[0]);
                    mIpEditText.setText(mOldIP);
                    mPortEditText.setText(mOldPort);
                    mDevNameEditText.setText(mDeviceRecord.getDevName());
                    mDevUserNameEditText.setText(mDeviceRecord.getUserName());
                    mDevPasswordEditText.setText(mDeviceRecord.getPassword());
                    // In direct mode the IP field gets focus with the cursor at its end. In P2P
                    // mode the name field gets the same treatment below.
                    mIpEditText.requestFocus();
                    mIpEditText.setSelection(mIpEditText.getText().length());
                } else {
                    mNewLinkModel = 2;
                    mOldLinkModel = 2;
                    mPortLayout.setVisibility(View.GONE);
                    mLineImageView.setVisibility(View.GONE);

                    mDevUidEditText.setText(mDeviceRecord.getUid());
                    mDevNameEditText.setText(mDeviceRecord.getDevName());
                    mDevUserNameEditText.setText(mDeviceRecord.getUserName());
                    mDevPasswordEditText.setText(mDeviceRecord.getPassword());
                    mDevNameEditText.requestFocus();
                    mDevNameEditText.setSelection(mDevNameEditText.getText().length());
                }
            }
        }
        // Applies the loaded mode to the radio buttons. With no intent, no extras or no record,
        // mNewLinkModel keeps its initial 2 and the screen opens in P2P mode. The default branch
        // behaves like case 2 for any other value.
        switch (mNewLinkModel) {
            case 1:
                mP2PRadioButton.setChecked(false);
                mDirectRadioButton.setChecked(true);
                mLineImageView.setVisibility(View.VISIBLE);
                mPortLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                mP2PRadioButton.setChecked(true);
                mDirectRadioButton.setChecked(false);
                mLineImageView.setVisibility(View.GONE);
                mPortLayout.setVisibility(View.GONE);
                break;
            default:
                mP2PRadioButton.setChecked(true);
                mDirectRadioButton.setChecked(false);
                mLineImageView.setVisibility(View.GONE);
                mPortLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Reopens the device list only when AppUtil reports it is not already running, then
            // finishes. The same sequence runs after a save and in onKeyDown.
            case R.id.modifydev_back:
                mBackClickFlag = true;
                if(!AppUtil.isExistActivity(DeviceManageActivity2.class, this)) {
                    startActivity(new Intent(this, DeviceManageActivity2.class));
                    overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
                }
                finish();
                break;
            case R.id.modifydev_save:
                // The flag is set before validation, so a save that fails a check and keeps the
                // page open still counts as a deliberate exit if the activity is later destroyed.
                mBackClickFlag = true;
                // In these three checks, break leaves the outer switch at once. Nothing is written
                // and the page stays open, the same result as the return statements in the mode
                // checks below.
                if(TextUtils.isEmpty(mDevNameEditText.getText().toString())) {
                    AppUtil.showToast(getString(R.string.dev_name_cannot_null));
                    break;
                }
                if(TextUtils.isEmpty(mDevUserNameEditText.getText().toString())) {
                    AppUtil.showToast(getString(R.string.dev_username_cannot_null));
                    break;
                }
                // The duplicate-name lookup runs only when the name was edited, so keeping the
                // current name never collides with its own record.
                if(!mDeviceRecord.getDevName().equals(mDevNameEditText.getText().toString())) {
                    if(CloudEyeAPP.getDeviceDB().checkDevReocrdByName(mDevNameEditText.getText().toString())) {
                        AppUtil.showToast(getString(R.string.dev_name_cannot_repetition));
                        break;
                    }
                }
                //校验失败时直接返回，不保存也不关闭页面
                switch (mNewLinkModel) {
                    case 1:
                        if(TextUtils.isEmpty(mIpEditText.getText().toString())) {
                            AppUtil.showToast(getString(R.string.login_ip_can_not_null));
                            return;
                        }
                        if(TextUtils.isEmpty(mPortEditText.getText().toString())) {
                            AppUtil.showToast(getString(R.string.login_port_can_not_null));
                            return;
                        }
                        // The IP must contain a dot and also pass AppUtil.isIP. Either failure
                        // shows the same invalid-IP toast.
                        if(mIpEditText.getText().toString().contains(".")) {
                            if (AppUtil.isIP(mIpEditText.getText().toString())) {
                                if (AppUtil.isInteger(mPortEditText.getText().toString())) {
                                    // Accepts ports from 1025 to 65534 inclusive. For example,
                                    // "1024" and "65535" are rejected and "8000" passes. The text
                                    // is parsed once for each bound.
                                    if(Integer.valueOf(mPortEditText.getText().toString()) <= 1024 || Integer.valueOf(mPortEditText.getText().toString()) >= 65535) {
                                        AppUtil.showToast(getString(R.string.login_port_is_invialble));
                                        return;
                                    }
                                    // A direct key that differs from the loaded one and is already
                                    // held by a valid record stops the save and keeps the page open.
                                    String new_key = mDevUidEditText.getText().toString() + ":" + mIpEditText.getText().toString() + ":" + mPortEditText.getText().toString();
                                    if(!new_key.equals(mDeviceRecord.getUid()) && CloudEyeAPP.getDeviceDB().checkValidDeviceByKey(new_key)) {
                                        AppUtil.showToast(getString(R.string.dev_is_already_exist));
                                        return;
                                    }
                                    // Staying in direct mode goes to DirectModel, which may keep
                                    // the key. Coming from P2P always builds a new uid:ip:port key
                                    // in P2PModel2DirectModel.
                                    if(mNewLinkModel != mOldLinkModel) {
                                        P2PModel2DirectModel();
                                    } else {
                                        DirectModel();
                                    }
                                } else {
                                    AppUtil.showToast(getString(R.string.login_port_is_invialble));
                                    return;
                                }
                            } else {
                                AppUtil.showToast(getString(R.string.login_ip_is_invialble));
                                return;
                            }
                        } else {
                            AppUtil.showToast(getString(R.string.login_ip_is_invialble));
                            return;
                        }

                        break;
                    // P2P mode needs only a non-empty UID. The IP and port fields are ignored and
                    // never enter the key.
                    case 2:
                        if(TextUtils.isEmpty(mDevUidEditText.getText().toString())) {
                            AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
                            return;
                        } else {
                            if(mNewLinkModel != mOldLinkModel) {
                                DirectModel2P2PModel();
                            } else {
                                P2PModel();
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Runs after whichever handler was chosen, with the stored key and 0 as the
                // second argument. In direct mode the key is the uid:ip:port built from the fields.
                CloudEyeAPP.getDeviceDB().updateDeviceRecord(mNewLinkModel == 1 ? mDevUidEditText.getText().toString() + ":" + mIpEditText.getText().toString() + ":" + mPortEditText.getText().toString() : mDevUidEditText.getText().toString(), 0);
                if(!AppUtil.isExistActivity(DeviceManageActivity2.class, this)) {
                    startActivity(new Intent(this, DeviceManageActivity2.class));
                    overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
                }

                finish();
                break;
            case R.id.modifydev_ip:
                mIpEditText.getText().clear();
                break;
            case R.id.modifydev_port:
                mPortEditText.getText().clear();
                break;
            case R.id.modifydev_username:
                mDevUserNameEditText.getText().clear();
                break;
            case R.id.modifydev_password:
                mDevPasswordEditText.getText().clear();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //保存日志
        AppUtil.saveLog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the activity is destroyed without any of the three deliberate exits, finishActivitys
        // is called on the application.
        if(!mBackClickFlag) {
            CloudEyeAPP.getInstance().finishActivitys();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the hardware back key with the same reopen-and-finish sequence as the back
        // button. It returns false after finish, and every other key goes to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            mBackClickFlag = true;
            if(!AppUtil.isExistActivity(DeviceManageActivity2.class, this)) {
                startActivity(new Intent(this, DeviceManageActivity2.class));
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 旧模式直连
     * 新模式直连
     */
    public void DirectModel() {
        // Splits the old key the same way init does. Only keyParts[0], the UID part, is used, in new_key
        // below. Because the UID field is read-only, keyParts[0] matches the UID field text used for
        // key.
        String[] keyParts = mDeviceRecord.getUid().split(":");
        //判断是否修改IP或端口
        if(mOldIP.equals(mIpEditText.getText().toString()) && mOldPort.equals(mPortEditText.getText().toString())) {
            //若没有修改修改数据库
            String key = mDeviceRecord.getUid();
            // Reached when both IP and port are unchanged. The key stays the same, so the entry is
            // edited in place rather than replaced.
            DeviceLoginInfo deviceLoginInfo;
            // The lookup and update run under the map's own lock, the same object the remove and
            // put paths lock. State, try count, online flag and error code are reset along with
            // the new credentials. If no entry exists the map is skipped, but the database is
            // still updated.
            synchronized (CloudEyeAPP.mLoginMap) {
                deviceLoginInfo = CloudEyeAPP.mLoginMap.get(key);
                if(deviceLoginInfo != null) {
                    deviceLoginInfo.setUsername(mDevUserNameEditText.getText().toString());//用户名
                    deviceLoginInfo.setPassword(mDevPasswordEditText.getText().toString());//密码
                    deviceLoginInfo.setState(0);
                    deviceLoginInfo.setTryCount(0);//错误尝试次数
                    deviceLoginInfo.setOnline(false);//不在线
                    deviceLoginInfo.setErrorCode(0);//错误号
                    // Writes the same object back under the same key. The null check has already
                    // ensured the key is present.
                    CloudEyeAPP.mLoginMap.replace(key, deviceLoginInfo);//更新到设备登陆列表
                }
            }
            // Writes the name, username and password to the row found by the unchanged key.
            CloudEyeAPP.getDeviceDB().updateDeviceRecord(key, mDevNameEditText.getText().toString(),
                                                        mDevUserNameEditText.getText().toString(),
                                                        mDevPasswordEditText.getText().toString());//更新数据库
            CloudEyeAPP.uploadDevice("2", mDevUidEditText.getText().toString());
        } else {
            //验证是否已经存在
            String new_key = keyParts[0] + ":" + mIpEditText.getText().toString() + ":" + mPortEditText.getText().toString();
            // A changed IP or port means a new key. If a valid record already has that key, only a
            // toast is shown and nothing is changed.
            if(CloudEyeAPP.getDeviceDB().checkValidDeviceByKey(new_key)) {
                AppUtil.showToast(getString(R.string.dev_is_already_exist));
            } else {
                // The new login entry starts from zero: handle, state, counts, error and version
                // fields are cleared, it is marked offline and given device type 255. The two
                // mode-switch handlers use the same defaults.
                DeviceLoginInfo deviceLoginInfo = new DeviceLoginInfo();
                deviceLoginInfo.setHandle(0);
                deviceLoginInfo.setState(0);//状态
                deviceLoginInfo.setDevname(mDevNameEditText.getText().toString());//设备名
                deviceLoginInfo.setUsername(mDevUserNameEditText.getText().toString());//用户名
                deviceLoginInfo.setPassword(mDevPasswordEditText.getText().toString());//密码
                deviceLoginInfo.setNatType(0);//NAT类型
                deviceLoginInfo.setDevType(255);//设备类型
                deviceLoginInfo.setAlarmInNum(0);//输入报警
                deviceLoginInfo.setDiskNum(0);//硬盘个数
                deviceLoginInfo.setTryCount(0);//错误尝试次数
                deviceLoginInfo.setOnline(false);//不在线
                deviceLoginInfo.setErrorCode(0);//错误号
                deviceLoginInfo.setVersion(0);//版本
                deviceLoginInfo.setBuildDate(0);//编译日期
                deviceLoginInfo.setUpgrade(0);//升级
                //直连模式
                String old_key = mDeviceRecord.getUid();
                // Builds the new direct-mode key. For example, UID "abc", IP field "host" and port
                // "9000" give "abc:host:9000".
                String key = mDevUidEditText.getText().toString() + ":" + mIpEditText.getText().toString() + ":" + mPortEditText.getText().toString();
                DeviceRecord devRecord = new DeviceRecord();
                devRecord.setUid(key);//UID
                devRecord.setDevName(deviceLoginInfo.getDevname());//设备名
                devRecord.setUserName(deviceLoginInfo.getUsername());//用户名
                devRecord.setPassword(deviceLoginInfo.getPassword());//密码
                devRecord.setDevType(255);//设备类型
                devRecord.setDevState(3);//设备状态
                // The old login handle is read before the old map entry is removed. A non-zero
                // handle is then moved to mLogoutMap under the old key.
                long hUserId = CloudEyeAPP.getUserId(old_key);//获取登录ID
                // Between this remove and the final put, the login map holds neither the old key
                // nor the new one.
                synchronized (CloudEyeAPP.mLoginMap) {
                    CloudEyeAPP.mLoginMap.remove(old_key);//删除原有设备登陆列表
                }
                if(hUserId != 0) {
                    synchronized (CloudEyeAPP.mLogoutMap) {
                        CloudEyeAPP.mLogoutMap.put(old_key, hUserId);//添加到登出列表
                    }
                }
                // Delete then add replaces the database row under the new key, with device state 3
                // and type 255.
                CloudEyeAPP.getDeviceDB().delDeviceRecord(old_key);//删除数据库中设备
                CloudEyeAPP.getDeviceDB().addDeviceRecord(devRecord);//添加数据库中设备
                //删除报警规则
                CloudEyeAPP.getAlarmRuleDB().delAlarmRuleRecord(old_key);
                // Alarm rules stored for the old key are deleted, and the old key is passed to
                // onSubcribeAlarm with 2, before the new record is uploaded.
                CloudEyeAPP.onSubcribeAlarm(2, old_key);
                CloudEyeAPP.uploadDevice("2", devRecord.getUid());
                // The new login entry is added last, after the database already holds the new
                // record.
                synchronized (CloudEyeAPP.mLoginMap) {
                    CloudEyeAPP.mLoginMap.put(key, deviceLoginInfo);//添加到设备登陆列表
                }
            }
        }
    }

    /**
     * 旧模式直连
     * p2p模式
     */
    public void DirectModel2P2PModel() {
        // Follows the same replacement sequence as the changed-key branch of DirectModel, but the
        // new key is the bare UID without the ":ip:port" suffix of the old direct key.
        DeviceLoginInfo deviceLoginInfo = new DeviceLoginInfo();
        deviceLoginInfo.setHandle(0);
        deviceLoginInfo.setState(0);//状态
        deviceLoginInfo.setDevname(mDevNameEditText.getText().toString());//设备名
        deviceLoginInfo.setUsername(mDevUserNameEditText.getText().toString());//用户名
        deviceLoginInfo.setPassword(mDevPasswordEditText.getText().toString());//密码
        deviceLoginInfo.setNatType(0);//NAT类型
        deviceLoginInfo.setDevType(255);//设备类型
        deviceLoginInfo.setAlarmInNum(0);//输入报警
        deviceLoginInfo.setDiskNum(0);//硬盘个数
        deviceLoginInfo.setTryCount(0);//错误尝试次数
        deviceLoginInfo.setOnline(false);//不在线
        deviceLoginInfo.setErrorCode(0);//错误号
        deviceLoginInfo.setVersion(0);//版本
        deviceLoginInfo.setBuildDate(0);//编译日期
        deviceLoginInfo.setUpgrade(0);//升级
        String old_key = mDeviceRecord.getUid();//旧KEY
        // Because the UID field is read-only, this equals the first part of the old key. For
        // example, "abc:host:9000" becomes "abc".
        String key = mDevUidEditText.getText().toString();
        DeviceRecord devRecord = new DeviceRecord();
        devRecord.setUid(key);//UID
        devRecord.setDevName(deviceLoginInfo.getDevname());//设备名
        devRecord.setUserName(deviceLoginInfo.getUsername());//用户名
        devRecord.setPassword(deviceLoginInfo.getPassword());//密码
        devRecord.setDevType(255);//设备类型
        devRecord.setDevState(3);//设备状态
        long hUserId = CloudEyeAPP.getUserId(old_key);//获取登录ID
        synchronized (CloudEyeAPP.mLoginMap) {
            CloudEyeAPP.mLoginMap.remove(old_key);//删除原有设备登陆列表
        }
        if(hUserId != 0) {
            synchronized (CloudEyeAPP.mLogoutMap) {
                CloudEyeAPP.mLogoutMap.put(old_key, hUserId);//添加到登出列表
            }
        }
        // The old row, the alarm rules and the removed login entry all use old_key. Only the added
        // row and the new login entry use the bare UID key.
        CloudEyeAPP.getDeviceDB().delDeviceRecord(old_key);//删除数据库中设备
        CloudEyeAPP.getDeviceDB().addDeviceRecord(devRecord);//添加数据库中设备
        //删除报警规则
        CloudEyeAPP.getAlarmRuleDB().delAlarmRuleRecord(old_key);
        CloudEyeAPP.onSubcribeAlarm(2, old_key);
        CloudEyeAPP.uploadDevice("2", devRecord.getUid());
        synchronized (CloudEyeAPP.mLoginMap) {
            CloudEyeAPP.mLoginMap.put(key, deviceLoginInfo);//添加到设备登陆列表
        }
    }

    /**
     * 旧模式P2P
     * P2P模式
     */
    public void P2PModel() {
        // For a record loaded in P2P mode, the UID field holds the whole stored key, so this key
        // equals mDeviceRecord.getUid(). Only the name and credentials change, in place.
        String key = mDevUidEditText.getText().toString();
        DeviceLoginInfo deviceLoginInfo;
        // Same in-place credential update and reset as the unchanged branch of DirectModel, under
        // the map's lock.
        synchronized (CloudEyeAPP.mLoginMap) {
            deviceLoginInfo = CloudEyeAPP.mLoginMap.get(key);
            if(deviceLoginInfo != null) {
                deviceLoginInfo.setUsername(mDevUserNameEditText.getText().toString());//用户名
                deviceLoginInfo.setPassword(mDevPasswordEditText.getText().toString());//密码
                deviceLoginInfo.setState(0);
                deviceLoginInfo.setTryCount(0);//错误尝试次数
                deviceLoginInfo.setOnline(false);//不在线
                deviceLoginInfo.setErrorCode(0);//错误号
                CloudEyeAPP.mLoginMap.replace(key, deviceLoginInfo);//更新到设备登陆列表
            }
        }
        CloudEyeAPP.getDeviceDB().updateDeviceRecord(key, mDevNameEditText.getText().toString(),
                mDevUserNameEditText.getText().toString(),
                mDevPasswordEditText.getText().toString());//更新数据库
        CloudEyeAPP.uploadDevice("2", mDevUidEditText.getText().toString());
    }

    /**
     * 旧模式P2P
     * 新模式直连
     */
    public void P2PModel2DirectModel() {
        // Replaces a P2P entry with a direct one. It builds default login info, removes the old
        // UID key from the login map and queues a non-zero old handle for logout. It then swaps
        // the database row, clears alarm rules for the old key and adds the entry under the new
        // key.
        DeviceLoginInfo deviceLoginInfo = new DeviceLoginInfo();
        deviceLoginInfo.setHandle(0);
        deviceLoginInfo.setState(0);//状态
        deviceLoginInfo.setDevname(mDevNameEditText.getText().toString());//设备名
        deviceLoginInfo.setUsername(mDevUserNameEditText.getText().toString());//用户名
        deviceLoginInfo.setPassword(mDevPasswordEditText.getText().toString());//密码
        deviceLoginInfo.setNatType(0);//NAT类型
        deviceLoginInfo.setDevType(255);//设备类型
        deviceLoginInfo.setAlarmInNum(0);//输入报警
        deviceLoginInfo.setDiskNum(0);//硬盘个数
        deviceLoginInfo.setTryCount(0);//错误尝试次数
        deviceLoginInfo.setOnline(false);//不在线
        deviceLoginInfo.setErrorCode(0);//错误号
        deviceLoginInfo.setVersion(0);//版本
        deviceLoginInfo.setBuildDate(0);//编译日期
        deviceLoginInfo.setUpgrade(0);//升级
        String old_key = mDeviceRecord.getUid();
        // Appends the IP and port fields to the UID. For example, "abc" with "host" and "9000"
        // becomes "abc:host:9000", the form init later splits apart.
        String key = mDevUidEditText.getText().toString() + ":" + mIpEditText.getText().toString() + ":" + mPortEditText.getText().toString();
        DeviceRecord devRecord = new DeviceRecord();
        devRecord.setUid(key);//UID
        devRecord.setDevName(deviceLoginInfo.getDevname());//设备名
        devRecord.setUserName(deviceLoginInfo.getUsername());//用户名
        devRecord.setPassword(deviceLoginInfo.getPassword());//密码
        devRecord.setDevType(255);//设备类型
        devRecord.setDevState(3);//设备状态
        long hUserId = CloudEyeAPP.getUserId(old_key);//获取登录ID
        synchronized (CloudEyeAPP.mLoginMap) {
            CloudEyeAPP.mLoginMap.remove(old_key);//删除原有设备登陆列表
        }
        if(hUserId != 0) {
            synchronized (CloudEyeAPP.mLogoutMap) {
                CloudEyeAPP.mLogoutMap.put(old_key, hUserId);//添加到登出列表
            }
        }
        CloudEyeAPP.getDeviceDB().delDeviceRecord(old_key);//删除数据库中设备
        CloudEyeAPP.getDeviceDB().addDeviceRecord(devRecord);//添加数据库中设备
        //删除报警规则
        CloudEyeAPP.getAlarmRuleDB().delAlarmRuleRecord(old_key);
        CloudEyeAPP.onSubcribeAlarm(2, old_key);
        // Uploads with the new key directly, the same value DirectModel passes as
        // devRecord.getUid().
        CloudEyeAPP.uploadDevice("2", key);
        synchronized (CloudEyeAPP.mLoginMap) {
            CloudEyeAPP.mLoginMap.put(key, deviceLoginInfo);//添加到设备登陆列表
        }
    }
}
