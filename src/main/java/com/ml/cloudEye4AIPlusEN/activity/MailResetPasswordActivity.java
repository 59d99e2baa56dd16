/*
 * Implements an Android screen that resets an account password using a mail address and a
 * verification code. Typing '@' in the mail field opens a domain suggestion popup, and a picked
 * domain is appended to the address. The code button validates the address, starts a 90-second
 * countdown that locks the button, and sends a GET request. The submit button validates every
 * field, then posts the reset as JSON. Network callbacks only post Messages to the inner handler,
 * which shows toasts, saves the password, finishes the screen and unlocks the code button.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.PhoneResult;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;
import com.ml.cloudEye4AIPlusEN.utils.SharedPreferencesUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public class MailResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Inputs for the mail address, the verification code, the new password and its confirmation.
     * All are looked up in init, so init must run before any listener or handler touches them.
     */
    EditText mMailEditText, mYZMEditText, mPSWEditText, mRePSWEditText;

    ImageView mBackImageView;

    Button mGetYZMButton;

    RelativeLayout mNextRelativeLayout;

    ToggleButton mEyeButton, mQrEyeButton;

    /**
     * Set just before the handler writes a picked domain into the mail field, so that the watcher
     * skips the text change this causes.
     */
    boolean mSelectMail = false;

    /**
     * Created during construction, so it is bound to the thread that builds the activity. It
     * receives results from network callbacks and domain picks from the popup.
     */
    MailResetPasswordHandler mMailResetPasswordHandler = new MailResetPasswordHandler(this);

    /**
     * Cancelled in onDestroy, so it must exist by then; onCreate creates it through init.
     */
    TimeCount mTimeCount;
    /**
     * True while a reset request is in flight; a second tap on submit shows a wait toast instead
     * of sending again.
     */
    boolean mLoginMail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_resetpsw);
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
        // Stops the countdown so onTick and onFinish do not write to the button after the screen
        // is destroyed.
        mTimeCount.cancel();
        super.onDestroy();
    }

    public void init() {
        mMailEditText = (EditText) findViewById(R.id.mail_modifypsw_mail);
        mYZMEditText = (EditText) findViewById(R.id.mail_modifypsw_yzm);
        mPSWEditText = (EditText) findViewById(R.id.mail_modifypsw_psw);
        mRePSWEditText = (EditText) findViewById(R.id.mail_modifypsw_qrpsw);
        mBackImageView = (ImageView) findViewById(R.id.mail_modifypsw_back);
        mGetYZMButton = (Button) findViewById(R.id.mail_modifypsw_getyzm);
        mNextRelativeLayout = (RelativeLayout) findViewById(R.id.mail_modifypsw_next);
        mBackImageView.setOnClickListener(this);
        mGetYZMButton.setOnClickListener(this);
        mNextRelativeLayout.setOnClickListener(this);
        // 90000 ms in 1000 ms steps, so the code button shows a falling seconds count for about a
        // minute and a half.
        mTimeCount = new TimeCount(90000, 1000);
        mMailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A change caused by the handler appending a domain only clears the flag here.
                // Without this, that change would run the branch below and dismiss the popup.
                if (mSelectMail) {
                    mSelectMail = false;
                } else {
                    // Offer mail domain suggestions once '@' has been typed
                    if (s.toString().endsWith("@")) {
                        List<String> list4Mail = new ArrayList<>();
                        String[] string4Mail = getResources().getStringArray(R.array.mail);
                        if (string4Mail != null) {
                            for (int index = 0; index < string4Mail.length; index++) {
                                list4Mail.add(string4Mail[index]);
                            }
                        }
                        // The popup takes half the screen width and a fifth of its height.
                        int width = ScreenUtil.getSrceenWidth(MailResetPasswordActivity.this) / 2;
                        int height = ScreenUtil.getSrceenHeight(MailResetPasswordActivity.this) / 5;
                        // Passes the handler and message code 0x370, so a domain picked in the
                        // popup comes back to the 0x370 case below. The popup is rebuilt each time
                        // the text ends with '@'.
                        Popup4PortraitUtil.initMailWindow(MailResetPasswordActivity.this, mMailResetPasswordHandler, list4Mail, width, height, "mail", 0x370);
                        // Works as a toggle: if the popup is already open when '@' ends the text
                        // again, it closes instead of reopening.
                        if (!Popup4PortraitUtil.mMailWindow.isShowing()) {
                            Popup4PortraitUtil.showMailWindow(mMailEditText);
                        } else {
                            Popup4PortraitUtil.mMailWindow.dismiss();
                        }
                    } else {
                        // The window exists only after '@' has been typed once, so any earlier
                        // edit must not touch it.
                        if (Popup4PortraitUtil.mMailWindow != null) {
                            Popup4PortraitUtil.mMailWindow.dismiss();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEyeButton = (ToggleButton) findViewById(R.id.mail_modifypsw_eye);
        mEyeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // When checked, the password is shown as plain text; when unchecked, it is
                    // masked.
                    mPSWEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mPSWEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the cursor back to the end of the text after the display mode changes.
                mPSWEditText.setSelection(mPSWEditText.getText().length());
            }
        });
        mQrEyeButton = (ToggleButton) findViewById(R.id.mail_modifypsw_qreye);
        mQrEyeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Same show/hide toggle as above, for the confirmation field.
                    mRePSWEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mRePSWEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mRePSWEditText.setSelection(mRePSWEditText.getText().length());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Request body for the reset POST. It is filled only in the submit case.
        Map<String, Object> map = new HashMap<String, Object>();
        String url;
        switch (v.getId()) {
            case R.id.mail_modifypsw_back:
                finish();
                break;
            case R.id.mail_modifypsw_next:
                // Checks run in a fixed order and stop at the first failure, each with its own
                // toast. The order is mail empty, mail format, password empty, confirmation empty,
                // mismatch, code empty, length, then request already pending.
                if (TextUtils.isEmpty(mMailEditText.getText().toString())) {
                    AppUtil.showToast(getString(R.string.mail_string_mail_cannot_null));
                    return;
                }
                if (!AppUtil.isAccoutValid(mMailEditText.getText().toString().trim())) {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.mail_string_number));
                    return;
                }
                if (TextUtils.isEmpty(mPSWEditText.getText().toString())) {
                    AppUtil.showToast(getString(R.string.mail_string_psw_cannot_null));
                    return;
                }
                if (TextUtils.isEmpty(mRePSWEditText.getText().toString())) {
                    AppUtil.showToast(getString(R.string.mail_string_psw_cannot_null));
                    return;
                }
                // Compares the untrimmed texts, so "abc123 " and "abc123" count as different here,
                // even though the later length check and the request both use trimmed text.
                if (!mPSWEditText.getText().toString().equals(mRePSWEditText.getText().toString())) {
                    AppUtil.showToast(getString(R.string.mail_string_psw_unlike));
                    return;
                }
                if (TextUtils.isEmpty(mYZMEditText.getText().toString())) {
                    AppUtil.showToast(getString(R.string.mail_string_yzm_cannot_null));
                    return;
                }
                // Length is counted after trimming. For example, "  abc  " trims to 3 characters
                // and is rejected; 6 to 16 characters pass.
                if (mPSWEditText.getText().toString().trim().length() < 6 || mPSWEditText.getText().toString().trim().length() > 16) {
                    AppUtil.showToast(getString(R.string.mail_string_psw_in_6_to_16));
                    return;
                }
                // Placed after validation so that input errors are still reported while a request
                // is pending.
                if (mLoginMail) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                String language;
                // Any system language containing "zh" sends "CN"; every other language sends "EN".
                if (AppUtil.getSysLanguage().contains("zh")) {
                    language = "CN";
                } else {
                    language = "EN";
                }
                // Set before the request starts. Both parseNetworkResponse and onError clear it,
                // so the next submit is allowed once a reply or an error arrives.
                mLoginMail = true;
                map.clear();
                map.put("vendor", 10);
                map.put("isoCode", language);
                map.put("account", mMailEditText.getText().toString().trim());
                // Only the password is Base64-encoded; the account and the code are sent as
                // trimmed plain text.
                map.put("password", AppUtil.Base64Encode(mPSWEditText.getText().toString().trim()));
                map.put("verifyCode", mYZMEditText.getText().toString().trim());
                // JSON POST with a 30-second connect timeout. The outcome is handled inside
                // parseNetworkResponse, and onResponse is left empty.
                OkHttpUtils.postString()
                        .url("http://cloud-api.example:8001/api/v1/resetPassword")
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .content(new Gson().toJson(map))
                        .build()
                        .connTimeOut(30000)
                        .execute(new Callback() {
                            @Override
                            public Object parseNetworkResponse(Response response, int id) throws Exception {
                                mLoginMail = false;
                                // Reads the whole body as text and maps it to PhoneResult with the
                                // application-wide Gson instance.
                                String xml = response.body().string();
                                PhoneResult phoneResult = CloudEyeAPP.gson.fromJson(xml, PhoneResult.class);
                                // A reply with no result code posts no message, so the user sees
                                // nothing after the flag is cleared.
                                if (phoneResult.getResultcode() != null) {
                                    // Result code 0 leads to the success case, which saves the
                                    // password and closes the screen. Any other code is passed in
                                    // arg1 to the 0x6c toast case.
                                    if (phoneResult.getResultcode() == 0) {
                                        Message message = new Message();
                                        message.what = 0x86;
                                        mMailResetPasswordHandler.sendMessage(message);
                                    } else {
                                        Message message = new Message();
                                        message.what = 0x6c;
                                        message.arg1 = phoneResult.getResultcode();
                                        mMailResetPasswordHandler.sendMessage(message);
                                    }
                                }
                                return null;
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // A failed request only shows a toast through the 0x6c case, with
                                // 0x87 as the code. The countdown is not involved here.
                                mLoginMail = false;
                                Message message = new Message();
                                message.what = 0x6c;
                                message.arg1 = 0x87;
                                mMailResetPasswordHandler.sendMessage(message);
                            }

                            @Override
                            public void onResponse(Object response, int id) {
                            }
                        });
                break;
            case R.id.mail_modifypsw_getyzm:
                // Hides the soft keyboard before validating, so toasts and the countdown text are
                // not covered.
                AppUtil.hideInputMethod(MailResetPasswordActivity.this, mGetYZMButton);
                if (TextUtils.isEmpty(mMailEditText.getText().toString())) {
                    AppUtil.showToast(getString(R.string.mail_string_mail_cannot_null));
                    return;
                }
                if (!AppUtil.isAccoutValid(mMailEditText.getText().toString().trim())) {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.mail_string_number));
                    return;
                }
                // The countdown starts before the request is sent. Only a request failure (0x87)
                // stops it early; a non-zero server code leaves it running.
                mTimeCount.start();
                String codeLanguage;
                if (AppUtil.getSysLanguage().contains("zh")) {
                    codeLanguage = "CN";
                } else {
                    codeLanguage = "EN";
                }
                url = "http://cloud-api.example:8001/api/v1/resetPasswordCode?isoCode=" + codeLanguage + "&account=" + Uri.encode(mMailEditText.getText().toString().trim()) + "&vendor=10";
                LogUtils.e("=======url=====" + url);
                OkHttpUtils.get().url(url).build().connTimeOut(30000).execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String xml = response.body().string();
                        PhoneResult phoneResult = CloudEyeAPP.gson.fromJson(xml, PhoneResult.class);
                        if (phoneResult.getResultcode() != null) {
                            // Code 0 shows the code-sent toast. Any other code goes to the 0x6c
                            // case, which shows a toast while the button stays locked.
                            if (phoneResult.getResultcode() == 0) {
                                Message message = new Message();
                                message.what = 0x83;
                                mMailResetPasswordHandler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = 0x6c;
                                message.arg1 = phoneResult.getResultcode();
                                mMailResetPasswordHandler.sendMessage(message);
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Message message = new Message();
                        // Uses 0x87 as the message code, not 0x6c, so the handler also cancels the
                        // countdown and makes the code button usable again.
                        message.what = 0x87;
                        message.arg1 = 0x87;
                        mMailResetPasswordHandler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Shows the remaining seconds on the code button and keeps it unclickable until the time runs
     * out. It is started by the code request and cancelled on request failure or on destroy.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mGetYZMButton.setClickable(true);
            mGetYZMButton.setText(getString(R.string.mail_string_get_yzm));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mGetYZMButton.setClickable(false);
            // Whole seconds are shown by integer division. For example, 45300 ms remaining shows
            // "45" followed by the time suffix string.
            mGetYZMButton.setText(millisUntilFinished / 1000 + getString(R.string.mail_string_time));
        }
    }

    /**
     * Runs every UI reaction to network results and popup picks on the handler's thread, keyed by
     * msg.what.
     */
    private class MailResetPasswordHandler extends Handler {

        private final WeakReference<MailResetPasswordActivity> mailModifyPswActivity;

        public MailResetPasswordHandler(MailResetPasswordActivity mailModifyPswActivity) {
            this.mailModifyPswActivity = new WeakReference<MailResetPasswordActivity>(mailModifyPswActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x6c:
                    // arg1 holds either the server result code or 0x87 after a request failure;
                    // phoneResultToast picks the text from that value.
                    AppUtil.phoneResultToast(msg.arg1);
                    break;
                case 0x83:
                    AppUtil.showToast(getString(R.string.mail_string_get_yzm) + getString(R.string.mail_succeed));
                    break;
                case 0x86:
                    // Reads the password field at the time the message is handled, trims it, saves
                    // it under "password", then closes the screen.
                    SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "password", mPSWEditText.getText().toString().trim());
                    AppUtil.showToast(getString(R.string.mail_string_modify_psw) + getString(R.string.mail_succeed));
                    finish();
                    break;
                case 0x87:
                    AppUtil.phoneResultToast(msg.arg1);
                    // Puts the code button in the same state as TimeCount.onFinish, so the user
                    // can ask for a code again at once.
                    mTimeCount.cancel();
                    mGetYZMButton.setClickable(true);
                    mGetYZMButton.setText(getString(R.string.mail_string_get_yzm));
                    break;
                case 0x370:
                    // A mail domain was picked from the suggestion popup
                    mSelectMail = true;
                    String mail = msg.getData().getString("mail");
                    mMailEditText.setText(mMailEditText.getText().toString().trim() + mail);
                    mMailEditText.setSelection(mMailEditText.getText().length());
                    break;
            }
        }
    }

}
