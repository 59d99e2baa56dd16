/*
 * Runs the account login screen, which offers three ways in: an account login over HTTP, a local
 * login from stored device records, and a direct login that first searches the LAN for devices.
 * The account and search results come back through callbacks. Those callbacks post numbered
 * messages to MailLoginHandler, which does the follow-up work on the main thread and finishes the
 * activity. Remember-password and auto-login choices are kept as "1"/"0" strings in
 * SharedPreferences, and init restores them. CloudEyeAPP.mLoginModel records which of the three
 * paths was taken.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.LoginActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.IP4Dev;
import com.ml.cloudEye4AIPlusEN.model.PhoneResult;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.ConstUtil;
import com.ml.cloudEye4AIPlusEN.utils.NetworkUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;
import com.ml.cloudEye4AIPlusEN.utils.SharedPreferencesUtil;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * Acts as the click listener for every button wired in init, and also receives LAN search results
 * through SearchDevCallBack.
 */
public class MailLoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 邮箱
	 */
	EditText mUserEditText;
	EditText mPasswordEditText;
	TextView mIsoTextView;
	LinearLayout mIsoLinearLayout;
	RelativeLayout mLoginRelativeLayout;
	RelativeLayout mP2PLoginRelativeLayout;
	TextView mRegistTextView;
	TextView mResetPwdTextView;
	TextView mUserTextView;
	CheckBox mRemPswCheckBox;
	CheckBox mSelfLoginCheckBox;
	RadioButton mMailRadioButton;
	RadioButton mPhoneRadioButton;
	TextView mLocalTextView;
	TextView mDirectTextView;
	ToggleButton mEyeButton;
	/**
	 * Set by message 880 just before the chosen mail suffix is appended, so the text change this
	 * causes is skipped once instead of reopening the suggestion popup.
	 */
	boolean mSelectMail = false;
	/**
	 * Blocks a second login request while one is in flight; it is cleared in parseNetworkResponse
	 * or onError.
	 */
	boolean mLoginMail = false;
	/**
	 * Created in a field initializer with this activity, so it exists before init passes it to the
	 * popups and before any search callback arrives.
	 */
	MailLoginHandler mMailLoginHandler = new MailLoginHandler(this);
	/**
	 * UIDs reported by the LAN search that pass AppUtil.filtrateDev, appended by message 805; the
	 * search popup is rebuilt from this list each time.
	 */
	List<String> mDevLists = new ArrayList<String>();
	/**
	 * Maps a UID to the address data parsed in SearchDevCallBack; a repeated UID replaces the
	 * earlier entry, and message 806 reads the entry for the UID it is given.
	 */
	ConcurrentHashMap<String, IP4Dev> mIP4UidMap = new ConcurrentHashMap<String, IP4Dev>();
	Gson mGson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_login);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops any running search and drops the pending 5-second stop task so it cannot run
		// against a destroyed activity; the loading dialog is dismissed so its window is not left
		// attached.
		CloudEyeAPI.StopSearch();
		if (mStopSearchRunnable != null) {
			mMailLoginHandler.removeCallbacks(mStopSearchRunnable);
		}
		if (ShowLoadWindowUtil.dialog != null)
			ShowLoadWindowUtil.dismiss();
		super.onDestroy();
	}

	/**
	 * Binds the views, attaches the listeners, restores the saved checkbox state, then fills the
	 * account fields from either the intent extras or the preferences.
	 */
	public void init() {
		mUserEditText = (EditText) findViewById(R.id.mail_login_user);
		mPasswordEditText = (EditText) findViewById(R.id.mail_login_psw);
		mIsoTextView = (TextView) findViewById(R.id.mail_login_iso);
		mRegistTextView = (TextView) findViewById(R.id.mail_login_rgs);
		mResetPwdTextView = (TextView) findViewById(R.id.mail_login_modifypsw);
		mUserTextView = (TextView) findViewById(R.id.mail_login_txtuser);
		mLocalTextView = (TextView) findViewById(R.id.mail_login_local);// 本地登录
		mDirectTextView = (TextView) findViewById(R.id.mail_login_direct);// 直连登录

		mIsoLinearLayout = (LinearLayout) findViewById(R.id.mail_login_country);
		mLoginRelativeLayout = (RelativeLayout) findViewById(R.id.mail_login_login);
		mP2PLoginRelativeLayout = (RelativeLayout) findViewById(R.id.mail_login_local_rl);// 本地登录
		mMailRadioButton = (RadioButton) findViewById(R.id.mail_login_mail);
		mPhoneRadioButton = (RadioButton) findViewById(R.id.mail_login_phone);
		mRegistTextView.setOnClickListener(this);
		mResetPwdTextView.setOnClickListener(this);
		mIsoLinearLayout.setOnClickListener(this);
		mLoginRelativeLayout.setOnClickListener(this);
		mLocalTextView.setOnClickListener(this);
		mDirectTextView.setOnClickListener(this);
		mP2PLoginRelativeLayout.setOnClickListener(this);
		mRemPswCheckBox = (CheckBox) findViewById(R.id.mail_login_rempsw);
		mSelfLoginCheckBox = (CheckBox) findViewById(R.id.mail_login_zidong);
		// While auto-login is checked, any attempt to uncheck remember-password is undone at once;
		// otherwise each change is saved as "1" or "0".
		mRemPswCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mSelfLoginCheckBox.isChecked()) {
					mRemPswCheckBox.setChecked(true);
				} else {
					if (isChecked) {
						SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "rem_psw", "1");
					} else {
						SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "rem_psw", "0");
					}
				}
			}
		});

		// Auto-login implies remember-password, so checking it forces remember-password on and
		// makes that box unclickable until auto-login is turned off again.
		mSelfLoginCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mRemPswCheckBox.setChecked(true);
					mRemPswCheckBox.setClickable(false);
					SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "self_login", "1");
				} else {
					mRemPswCheckBox.setClickable(true);
					SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "self_login", "0");
				}
			}
		});
		// 读取配置文件中的记在密码的状态信息
		String rempswflag = (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "rem_psw", "");
		String selfloginflag = (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "self_login", "");
		// A missing flag counts as off: an empty string or "0" unchecks the box, and any other
		// stored value checks it.
		if (TextUtils.isEmpty(rempswflag) || rempswflag.equals("0")) {
			mRemPswCheckBox.setChecked(false);
		} else {
			mRemPswCheckBox.setChecked(true);
		}
		// The listeners are already attached, so these setChecked calls fire them whenever the
		// state actually changes, and they write the same flag values back to preferences.
		if (TextUtils.isEmpty(selfloginflag) || selfloginflag.equals("0")) {
			mRemPswCheckBox.setClickable(true);
			mSelfLoginCheckBox.setChecked(false);
		} else {
			mRemPswCheckBox.setChecked(true);
			mRemPswCheckBox.setClickable(false);
			mSelfLoginCheckBox.setChecked(true);
		}

		// Typing a character that leaves the text ending in "@" opens a popup of domain
		// suggestions from R.array.mail; 880 is the message code the popup is given for sending
		// back the chosen entry.
		mUserEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Skips exactly one change, the one caused by message 880 appending a suggestion.
				if (mSelectMail) {
					mSelectMail = false;
				} else if (s.toString().endsWith("@")) {
					List<String> list4Mail = new ArrayList<String>();
					String[] string4Mail = getResources().getStringArray(R.array.mail);
					if (string4Mail != null) {
						for (int i = 0; i < string4Mail.length; i++) {
							list4Mail.add(string4Mail[i]);
						}
					}
					// The popup is half the screen wide and a fifth of it tall; for example, a
					// 1080x1920 screen gives 540x384.
					int width = ScreenUtil.getSrceenWidth(MailLoginActivity.this) / 2;
					int height = ScreenUtil.getSrceenHeight(MailLoginActivity.this) / 5;
					Popup4PortraitUtil.initMailWindow(MailLoginActivity.this, mMailLoginHandler, list4Mail, width,
							height, "mail", 880);
					// Calls this path a second time while the popup is showing, and the popup is
					// closed instead.
					if (!Popup4PortraitUtil.mMailWindow.isShowing()) {
						Popup4PortraitUtil.showMailWindow(mUserEditText);
					} else {
						Popup4PortraitUtil.mMailWindow.dismiss();
					}
				} else {
					// Any other edit closes an open suggestion popup. The null check covers the
					// case where no popup has been created yet.
					if (Popup4PortraitUtil.mMailWindow != null) {
						Popup4PortraitUtil.mMailWindow.dismiss();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mEyeButton = (ToggleButton) findViewById(R.id.mail_login_eye);
		mEyeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// 显示文本
					mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					// 文本转换为密码形式
					mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Moves the cursor back to the end of the text after the switch between plain and
				// masked display.
				mPasswordEditText.setSelection(mPasswordEditText.getText().length());
			}
		});
		// 读取传入的用户名密码
		Bundle bundle = this.getIntent().getExtras();
		// Extras from the launching screen take precedence. Without extras, the saved email is
		// used, and the saved password only when rem_psw is exactly "1".
		if (bundle != null) {
			mUserEditText.setText(bundle.getString("email"));
			mPasswordEditText.setText(bundle.getString("password"));
		} else {
			mUserEditText.setText((String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "email", ""));
			if (rempswflag.equals("1")) {
				mPasswordEditText.setText((String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "password", ""));
			}
			// Only on the no-extras path, and after a 500 ms delay, the privacy popup is shown if
			// the privacy_show preference has never been set.
			mMailLoginHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					String privacyagreeflag = (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(),
							"privacy_show", "");
					if (TextUtils.isEmpty(privacyagreeflag)) {
						Popup4PortraitUtil.initShowPrivacyWindow2(MailLoginActivity.this);
						// 显示隐私协议弹窗
						if (!Popup4PortraitUtil.mShowPrivacy2.isShowing()) {
							Popup4PortraitUtil.showPrivacyWindow2(mDirectTextView);
						} else {
							Popup4PortraitUtil.mShowPrivacy2.dismiss();
						}
					}
				}
			}, 500);
		}

	}

	@Override
	public void onClick(View v) {
		// Only the login branch fills this map, which becomes the JSON request body.
		Map<String, Object> map = new HashMap<>();
		switch (v.getId()) {
		case R.id.mail_login_rgs:// 注册
			Intent intent = new Intent(this, MailRegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.mail_login_modifypsw:// 忘记密码
			intent = new Intent(this, MailResetPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.mail_login_login:// 登录
			// Each branch sets mLoginModel: 1 for account login, 2 for local login, 3 for direct
			// login.
			CloudEyeAPP.mLoginModel = 1;// 邮箱登录
			map.clear();
			// Checks run in a fixed order, and each failure shows a toast and returns: empty
			// password, password length outside 6–16 after trimming, empty account, account
			// rejected by AppUtil.isAccoutValid, and a request already pending. For example, "
			// abc12 " trims to 5 characters and is rejected.
			if (TextUtils.isEmpty(mPasswordEditText.getText().toString().trim())) {
				AppUtil.showToast(getString(R.string.mail_string_psw_cannot_null));
				return;
			}
			if (mPasswordEditText.getText().toString().trim().length() < 6 || mPasswordEditText.getText().toString().trim().length() > 16) {
				AppUtil.showToast(getString(R.string.mail_string_psw_in_6_to_16));
				return;
			}

			if (TextUtils.isEmpty(mUserEditText.getText().toString().trim())) {
				AppUtil.showToast(getString(R.string.mail_string_mail_cannot_null));
				return;
			}
			if (!AppUtil.isAccoutValid(mUserEditText.getText().toString().trim())) {
				AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.mail_string_number));
				return;
			}
			if (mLoginMail) {
				AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
				return;
			}
			String isocode;
			// The ISO code sent to the server comes from the system language: any language string
			// containing "zh" sends "CN", and every other language sends "EN".
			if (AppUtil.getSysLanguage().contains("zh")) {
				isocode = "CN";
			} else {
				isocode = "EN";
			}
			mLoginMail = true;
			map.put("vendor", 10);
			map.put("isoCode", isocode);
			map.put("account", mUserEditText.getText().toString().trim());
			// The trimmed password is sent Base64-encoded through AppUtil. The account is sent
			// trimmed as typed.
			map.put("password", AppUtil.Base64Encode(mPasswordEditText.getText().toString().trim()));
			LogUtils.e("=====account===" + map.get("account"));
			String url = "http://account-server.example:8001/api/v1/loginUser";

			// The loading dialog stays up until message 108 dismisses it; on success the activity
			// finishes and onDestroy dismisses it.
			ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_request_login));
			// The map is posted as a UTF-8 JSON string with a 30-second connect timeout.
			OkHttpUtils.postString().url(url).mediaType(MediaType.parse("application/json; charset=utf-8"))
					.content(mGson.toJson(map)).build().connTimeOut(30000).execute(new Callback() {
						@Override
						public Object parseNetworkResponse(Response response, int id) throws Exception {
							mLoginMail = false;
							String xml = response.body().string();
							PhoneResult result = CloudEyeAPP.gson.fromJson(xml, PhoneResult.class);
							LogUtils.e("==xml==" + xml);
							if (result.getResultcode() != null) {
								if (result.getResultcode() == 0) {
									Message message = new Message();
									message.what = 133;
									mMailLoginHandler.sendMessage(message);
								} else {
									Message message = new Message();
									message.what = 108;
									message.arg1 = result.getResultcode();
									mMailLoginHandler.sendMessage(message);
								}
							}

							return null;
						}

						@Override
						public void onError(Call call, Exception e, int id) {
							mLoginMail = false;
							// 访问网络不成功
							Message message = new Message();
							message.what = 108;
							message.arg1 = 135;
							mMailLoginHandler.sendMessage(message);
						}

						@Override
						public void onResponse(Object response, int id) {

						}
					});
			break;
		case R.id.mail_login_local_rl:// 本地登录
			CloudEyeAPP.mLoginModel = 2;// 本地登录
			localLogin();
			break;
		case R.id.mail_login_direct:// 直连
			CloudEyeAPP.mLoginModel = 3;// 直连登录
			directLogin();
			break;
		default:
			break;
		}
	}

	/**
	 * 本地登录逻辑
	 */
	public void localLogin() {
		CloudEyeAPP.getSplitScreenNum();
		try {
			CloudEyeAPP.getDeviceDB().updateDeviceRecordState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayList<DeviceRecord> deviceRecordList = CloudEyeAPP.getDeviceDB().getDeviceRecords();
		int recordSize = deviceRecordList.size();
		if (recordSize != 0) {
			// mLoginMap is application-wide state, so it is filled under its own lock. Each record
			// becomes a fresh entry with handle 0, offline status, zeroed counters and device type
			// 255, keyed by UID so a duplicate UID overwrites the earlier entry.
			synchronized (CloudEyeAPP.mLoginMap) {
				for (int i = 0; i < recordSize; i++) {
					DeviceLoginInfo loginInfo = new DeviceLoginInfo();
					loginInfo.setHandle(0L);
					loginInfo.setState(deviceRecordList.get(i).getDevState());
					loginInfo.setDevname(deviceRecordList.get(i).getDevName());
					loginInfo.setUsername(deviceRecordList.get(i).getUserName());
					loginInfo.setPassword(deviceRecordList.get(i).getPassword());
					loginInfo.setNatType(0);
					loginInfo.setDevType(255);
					loginInfo.setAlarmInNum(0);
					loginInfo.setDiskNum(0);
					loginInfo.setTryCount(0);
					loginInfo.setOnline(false);
					loginInfo.setErrorCode(0);
					loginInfo.setVersion(0);
					loginInfo.setBuildDate(0);
					loginInfo.setUpgrade(0);
					CloudEyeAPP.mLoginMap.put(deviceRecordList.get(i).getUid(), loginInfo);
				}
			}
		}
		if (recordSize != 0) {
			Intent intent = new Intent(this, MainActivity2.class);
			startActivity(intent);
			this.finish();
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			this.finish();
		}
	}

	/**
	 * 直连登录逻辑
	 */
	public void directLogin() {
		// Only network state 1 allows the LAN search; any other state shows a toast and returns
		// without searching.
		if (NetworkUtil.getNetWorkState(this) != 1) {
			// 请打开wifi进行局域网搜索
			AppUtil.showToast(getString(R.string.mail_string_open_wifi));
			return;
		}
		// Clears the previous search results and restarts the search. After 3 seconds a toast
		// appears if nothing has been found, and at 5 seconds the search is stopped.
		mDevLists.clear();
		mIP4UidMap.clear();
		CloudEyeAPI.StopSearch();
		CloudEyeAPI.StartSearch(ConstUtil.SEARCH_PORT, this);
		// Removing the earlier stop task first keeps a previous search's timer from cutting the
		// new 5-second window short.
		if (mStopSearchRunnable != null) {
			mMailLoginHandler.removeCallbacks(mStopSearchRunnable);
		}
		mMailLoginHandler.postDelayed(mStopSearchRunnable, 5000);
		mMailLoginHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mDevLists.size() == 0) {
					AppUtil.showToast(getString(R.string.mail_string_no_dev));
				}
			}
		}, 3000);
	}

	/**
	 * A single shared instance, so it can be removed by reference in directLogin and onDestroy.
	 */
	Runnable mStopSearchRunnable = new Runnable() {
		public void run() {
			CloudEyeAPI.StopSearch();
		}
	};

	/**
	 * Holds the activity only through a WeakReference, so queued messages do not keep it alive.
	 * Each case reads the activity through that reference.
	 */
	private class MailLoginHandler extends Handler {
		private final WeakReference<MailLoginActivity> mailLoginActivity;

		public MailLoginHandler(MailLoginActivity activity) {
			mailLoginActivity = new WeakReference<MailLoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MailLoginActivity activity = mailLoginActivity.get();
			switch (msg.what) {
			// For each reported UID that passes the filter, the UID is added to the list and the
			// search popup is rebuilt from the whole list, anchored on mUserTextView. A repeated
			// UID is added again.
			case 805:
				if (!AppUtil.filtrateDev((String) msg.obj))
					return;
				activity.mDevLists.add((String) msg.obj);
				if (Popup4PortraitUtil.mSerarchWindow != null) {
					Popup4PortraitUtil.mSerarchWindow.dismiss();
				}
				// The popup field is nulled so that initSearchWindow builds a new window rather
				// than reusing the old one.
				Popup4PortraitUtil.mSerarchWindow = null;
				Popup4PortraitUtil.initSearchWindow(activity, activity.mDevLists, activity.mMailLoginHandler);
				if (!Popup4PortraitUtil.mSerarchWindow.isShowing()) {
					Popup4PortraitUtil.showSearchWindow(activity.mUserTextView);
				} else {
					Popup4PortraitUtil.mSerarchWindow.dismiss();
				}
				break;
			// msg.obj must be a UID already in mIP4UidMap. Before going on, the search is stopped
			// and every stored device, server address, alarm rule and alarm record is deleted.
			case 806:
				CloudEyeAPI.StopSearch();
				ArrayList<DeviceRecord> deviceRecordList = CloudEyeAPP.getDeviceDB().getDeviceRecords();
				CloudEyeAPP.getAlarmDataDB().delAlarmRecords();
				if (deviceRecordList != null && deviceRecordList.size() > 0) {
					for (int j = 0; j < deviceRecordList.size(); j++) {
						CloudEyeAPP.getDeviceDB().delDeviceRecord(deviceRecordList.get(j).getUid());
						CloudEyeAPP.getServerAddr4DevDB().delServerAddr4Dev(deviceRecordList.get(j).getUid());
						CloudEyeAPP.getAlarmRuleDB().delAlarmRuleRecord(deviceRecordList.get(j).getUid());
					}
				}

				// 默认设备名称
				String deviceName = "";
				// The default name starts at the record count plus one and is bumped until unused.
				// Because the records were just deleted, the count is normally 0, giving
				// "DeviceName1", or "DeviceName2" if that name still exists.
				int tempNum = CloudEyeAPP.getDeviceDB().getDeviceRecordCount() + 1;
				deviceName = "DeviceName" + tempNum;
				while (CloudEyeAPP.getDeviceDB().checkDevReocrdByName(deviceName)) {
					tempNum++;
					deviceName = "DeviceName" + tempNum;
				}
				Bundle bundle = new Bundle();
				// The IP, port, UID and default name go to LoginActivity as string extras; the
				// port is turned into a string by concatenation.
				bundle.putString("ip", activity.mIP4UidMap.get((String) msg.obj).getRemoteIP());
				bundle.putString("port", activity.mIP4UidMap.get((String) msg.obj).getDirectPort() + "");
				bundle.putString("uid", (String) msg.obj);
				bundle.putString("devname", deviceName);
				Intent intent = new Intent(activity, LoginActivity.class);
				intent.putExtras(bundle);
				activity.startActivity(intent);
				activity.finish();
				break;
			// Shared failure path for the server's nonzero codes and for network errors.
			case 108:
				// 显示返回码对应的字符串信息
				ShowLoadWindowUtil.dismiss();
				AppUtil.phoneResultToast(msg.arg1);
				break;
			// On account login success, the saved email is compared with the one entered. Only
			// when a different, non-empty email was saved before is the previous account's data
			// wiped.
			case 133:
				CloudEyeAPP.getSplitScreenNum();
				try {
					CloudEyeAPP.getDeviceDB().updateDeviceRecordState();
				} catch (Exception e) {
					e.printStackTrace();
				}
				String mail1 = (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "email", "");
				if (!activity.mUserEditText.getText().toString().trim().equals(mail1) && !TextUtils.isEmpty(mail1)) {
					SharedPreferencesUtil.remove(CloudEyeAPP.getInstance(), "isocode");
					SharedPreferencesUtil.remove(CloudEyeAPP.getInstance(), "phone");
					SharedPreferencesUtil.remove(CloudEyeAPP.getInstance(), "email");
					SharedPreferencesUtil.remove(CloudEyeAPP.getInstance(), "password");
					SharedPreferencesUtil.remove(CloudEyeAPP.getInstance(), "rem_psw");
					SharedPreferencesUtil.remove(CloudEyeAPP.getInstance(), "self_login");
					CloudEyeAPP.cleanFileRecords();
					AppUtil.deletefileV3("/preopenchannel.dat");
					ArrayList<DeviceRecord> deviceRecordList1 = CloudEyeAPP.getDeviceDB().getDeviceRecords();
					CloudEyeAPP.getAlarmDataDB().delAlarmRecords();
					if (deviceRecordList1 != null && deviceRecordList1.size() > 0) {
						for (int j = 0; j < deviceRecordList1.size(); j++) {
							CloudEyeAPP.getDeviceDB().delDeviceRecord(deviceRecordList1.get(j).getUid());
							CloudEyeAPP.getServerAddr4DevDB().delServerAddr4Dev(deviceRecordList1.get(j).getUid());
							CloudEyeAPP.getAlarmRuleDB().delAlarmRuleRecord(deviceRecordList1.get(j).getUid());
						}
					}
					CloudEyeAPP.logout4Devices();
					// Every play window is reset to channel 65535, stream type 0 and audio off.
					int windowCount = CloudEyeAPP.mWindowParams.length;
					for (int i = 0; i < windowCount; i++) {
						CloudEyeAPP.mWindowParams[i].setChannel(65535);
						CloudEyeAPP.mWindowParams[i].setStreamType(0);
						CloudEyeAPP.mWindowParams[i].setPlayAudio(false);
						CloudEyeAPP.mWindowParams[i].setPlayAudio(false);
					}
					CloudEyeAPP.mDownDeviceFlag = false;
				} else {
					LogUtils.e("not delete=");
				}
				// The email and password are saved after every successful login, whatever rem_psw
				// says; init only fills the password back in when rem_psw is "1".
				SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "email", activity.mUserEditText.getText()
						.toString().trim());
				SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "password", activity.mPasswordEditText.getText()
						.toString().trim());
				Intent intent3 = new Intent(activity, MainActivity2.class);
				activity.startActivity(intent3);
				activity.finish();
				break;
			// Sent by the mail suggestion popup. mSelectMail is set before setText, so the text
			// watcher ignores the change, and the chosen entry is appended to the trimmed text.
			case 880:
				activity.mSelectMail = true;
				String mail = msg.getData().getString("mail");
				activity.mUserEditText.setText(activity.mUserEditText.getText().toString().trim() + mail);
				activity.mUserEditText.setSelection(activity.mUserEditText.getText().length());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Called for each device found by the search that directLogin starts with this activity. The
	 * UID and payload bytes are decoded with the platform default charset, and the payload is
	 * parsed as IP4Dev JSON. Message 805 is posted before the map entry is stored.
	 */
	public void SearchDevCallBack(byte[] byDevUid, byte[] byBuf, int nBufSize, Object lpUser) {
		String uid = new String(byDevUid);

		Message m = new Message();
		m.obj = uid;
		m.what = 805;
		mMailLoginHandler.sendMessage(m);

		IP4Dev ip4Dev = mGson.fromJson(new String(byBuf), IP4Dev.class);
		mIP4UidMap.put(uid, ip4Dev);
		LogUtils.i("call SearchDevCallBack UID=" + uid + " BufSize=" + new String(byBuf));
	}
}
