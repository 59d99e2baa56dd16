/*
 * Drives an email sign-up screen: the user types an address, asks for a verification code, then
 * submits a password and that code to a registration endpoint. Network callbacks finish their work
 * off the main thread and report back only by posting numbered messages to MailRegisterHandler,
 * which shows toasts, resets the code button or moves on to the login screen. Typing an address
 * that ends in '@' opens a popup of domain suffixes, and a chosen entry comes back as message 880,
 * with mSelectMail guarding the text change that follows. A 90-second TimeCount locks the code
 * button after each accepted request, and mLoginMail refuses a second registration while one is in
 * flight.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * Implements OnClickListener so one onClick switch serves the back image, the code button, the
 * country row and the register area, all attached in init.
 */
public class MailRegisterActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Set just before the handler appends a picked domain, so the next onTextChanged call skips
     * the '@' popup check once and clears the flag again.
     */
    boolean mSelectMail = false;
    /**
     * True from the moment a registration request is sent until one of its callbacks runs; while
     * it is true, another tap on register only shows a wait toast.
     */
    boolean mLoginMail = false;
    /**
     * Created with the activity and passed to the mail popup as well, so both network callbacks
     * and the popup reach the UI through its message codes.
     */
    MailRegisterHandler mMailRegisterHandler = new MailRegisterHandler(this);


    LinearLayout mIsoLinearLayout;

    EditText mMailEditText;
    TextView mIsoTextView;
    EditText mPhoneEditText;
    EditText mPSWEditText;
    ToggleButton mEyeButton;
    EditText mRePSWEditText;
    ToggleButton mQrEyeButton;
    EditText mYZMEditText;
    Button mGetYZMButton;
    ImageView mBackImageView;
    RelativeLayout mRegistRelativeLayout;

    /**
     * Built in init with a 90 s span and 1 s ticks, started on each accepted code request and
     * cancelled in onDestroy.
     */
    TimeCount mTimeCount;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_regist);
        init();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        // Cancelled before the superclass teardown so onTick and onFinish stop writing to the code
        // button once the screen is gone; this relies on init having created the timer in
        // onCreate.
        mTimeCount.cancel();
        super.onDestroy();
    }

    /**
     * Must run after setContentView, since every findViewById here reads from that layout, and
     * onDestroy expects mTimeCount to exist.
     */
    public void init()
    {
        mMailEditText = (EditText) findViewById(R.id.mail_rgs_mail);
        mYZMEditText = (EditText) findViewById(R.id.mail_rgs_yzm);
        mPSWEditText = (EditText) findViewById(R.id.mail_rgs_psw);
        mRePSWEditText = (EditText) findViewById(R.id.mail_rgs_qrpsw);
        mPhoneEditText = (EditText) findViewById(R.id.mail_rgs_phone);

        mIsoTextView = (TextView) findViewById(R.id.mail_rgs_iso);

        mBackImageView = (ImageView) findViewById(R.id.mail_rgs_back);
        mGetYZMButton = (Button) findViewById(R.id.mail_rgs_getyzm);
        mIsoLinearLayout = (LinearLayout) findViewById(R.id.mail_rgs_country);
        mRegistRelativeLayout = (RelativeLayout) findViewById(R.id.mail_rgs_rgs);
        mBackImageView.setOnClickListener(this);
        mGetYZMButton.setOnClickListener(this);
        mIsoLinearLayout.setOnClickListener(this);
        mRegistRelativeLayout.setOnClickListener(this);

        // 90000 ms in total with 1000 ms ticks, so the button label starts at about 90 and counts
        // down until onFinish re-enables it.
        mTimeCount = new TimeCount(90000, 1000);


        mMailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A change caused by inserting a chosen domain uses up the flag and skips the
                // popup logic, so the appended text neither reopens nor dismisses the window.
                if (mSelectMail) {
                    mSelectMail = false;
                } else {
                    // Only text ending in '@' offers suggestions: typing 'bob@' loads the
                    // R.array.mail entries and toggles the popup, while any other ending dismisses
                    // an existing window.
                    if (s.toString().endsWith("@")) {
                        List<String> list4Mail = new ArrayList<>();
                        String[] string4Mail = getResources().getStringArray(R.array.mail);
                        if (string4Mail != null) {
                            for (int index = 0; index < string4Mail.length; index++)
                                list4Mail.add(string4Mail[index]);
                        }
                        // The popup is half the screen width and a fifth of its height, e.g. 540 x
                        // 384 on a 1080 x 1920 screen; 880 is the message code the handler treats
                        // as a picked domain.
                        int width = ScreenUtil.getSrceenWidth(MailRegisterActivity.this) / 2;
                        int height = ScreenUtil.getSrceenHeight(MailRegisterActivity.this) / 5;
                        Popup4PortraitUtil.initMailWindow(MailRegisterActivity.this, mMailRegisterHandler, list4Mail, width, height, "mail", 880);
                        // If the window is already showing, a second '@' ending closes it rather
                        // than showing it again.
                        if (!Popup4PortraitUtil.mMailWindow.isShowing())
                            Popup4PortraitUtil.showMailWindow(mMailEditText);
                        else
                            Popup4PortraitUtil.mMailWindow.dismiss();
                    } else {
                        if (Popup4PortraitUtil.mMailWindow != null)
                            Popup4PortraitUtil.mMailWindow.dismiss();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEyeButton = (ToggleButton) findViewById(R.id.mail_rgs_eye);
        mEyeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked)
                    mPSWEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                else
                    mPSWEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());

                // The cursor is put back at the end of the text after the transformation switch,
                // so typing continues where it left off.
                mPSWEditText.setSelection(mPSWEditText.getText().length());
            }
        });

        mQrEyeButton = (ToggleButton) findViewById(R.id.mail_rgs_qreye);
        mQrEyeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same toggle for the confirmation field, independent of the first eye button.
                if (isChecked)
                    mRePSWEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                else
                    mRePSWEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());

                mRePSWEditText.setSelection(mRePSWEditText.getText().length());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // paramsMap is new on every click and only the register branch fills it.
        Intent it;
        String isocode;
        String url;
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        switch (v.getId()) {
            // Unlike onBackPressed, this branch opens MailLoginActivity before finishing.
            case R.id.mail_rgs_back:
                //后退按钮
                it = new Intent(MailRegisterActivity.this, MailLoginActivity.class);
                startActivity(it);
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
                finish();
                break;
            case R.id.mail_rgs_getyzm:
                //获取验证码按钮
                AppUtil.hideInputMethod(MailRegisterActivity.this, mGetYZMButton);
                // Empty or invalid addresses return from onClick before the timer starts, so the
                // button stays clickable and no request is sent.
                if (TextUtils.isEmpty(mMailEditText.getText().toString())) {
                    AppUtil.showToast(getString(R.string.mail_string_mail_cannot_null));
                    return;
                } else {
                    //检测账号
                    if (!AppUtil.isAccoutValid(mMailEditText.getText().toString().trim())) {
                        AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.mail_string_number));
                        return;
                    } else {
                        // The countdown starts before the request goes out, locking the button at
                        // once; case 135 in the handler cancels it if the request fails.
                        mTimeCount.start();
                        //获取邮箱验证码
                        if (AppUtil.getSysLanguage().contains("zh"))
                            isocode = "CN";
                        else
                            isocode = "EN";

                        // The account is URL-encoded so characters such as '@' or '+' survive as a
                        // query parameter.
                        url = "http://api.service.example:8001/api/v1/registerCode?isoCode=" + isocode + "&account=" + Uri.encode(mMailEditText.getText().toString().trim()) + "&vendor=10";

                        LogUtils.e("=======url=====" + url);

                        // Parsing happens in parseNetworkResponse, off the main thread, so results
                        // are posted to the handler instead of touching views, and onResponse
                        // stays empty.
                        OkHttpUtils.get().url(url).build().connTimeOut(30000).execute(new com.zhy.http.okhttp.callback.Callback() {
                            @Override
                            public Object parseNetworkResponse(Response response, int id) throws Exception {
                                String xml = response.body().string();

                                PhoneResult mailResult = CloudEyeAPP.gson.fromJson(xml, PhoneResult.class);

                                // A null result code posts nothing, so no toast appears; code 0
                                // posts 131, and any other code posts 108 with the code in arg1
                                // for phoneResultToast.
                                if (mailResult.getResultcode() != null) {
                                    if (mailResult.getResultcode() == 0) {
                                        Message message = new Message();
                                        message.what = 131;
                                        mMailRegisterHandler.sendMessage(message);
                                    } else {
                                        Message message = new Message();
                                        message.what = 108;
                                        message.arg1 = mailResult.getResultcode();
                                        mMailRegisterHandler.sendMessage(message);
                                    }
                                }

                                return null;
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // A failed request posts 135, which also cancels the countdown and
                                // re-enables the button; arg1 carries the same 135 into
                                // phoneResultToast.
                                Message message = new Message();
                                message.what = 135;
                                message.arg1 = 135;
                                mMailRegisterHandler.sendMessage(message);
                            }

                            @Override
                            public void onResponse(Object response, int id) {

                            }
                        });
                    }
                }
                break;
            case R.id.mail_rgs_rgs:
                //注册按钮
                if (TextUtils.isEmpty(mMailEditText.getText().toString())) {
                    AppUtil.showToast(getString(R.string.mail_string_mail_cannot_null));
                    return;
                } else {
                    //检测账号
                    if (!AppUtil.isAccoutValid(mMailEditText.getText().toString().trim())) {
                        AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.mail_string_number));
                        return;
                    }
                }
                if (TextUtils.isEmpty(mPSWEditText.getText().toString())) {
                    AppUtil.showToast(getString(R.string.mail_string_psw_cannot_null));
                    return;
                }
                if (TextUtils.isEmpty(mRePSWEditText.getText().toString())) {
                    AppUtil.showToast(getString(R.string.mail_string_psw_cannot_null));
                    return;
                }
                // The comparison uses the raw text, while the length check and the request body
                // use trimmed text.
                if (!mPSWEditText.getText().toString().equals(mRePSWEditText.getText().toString())) {
                    AppUtil.showToast(getString(R.string.mail_string_psw_unlike));
                    return;
                }
                if (TextUtils.isEmpty(mYZMEditText.getText().toString())) {
                    AppUtil.showToast(getString(R.string.mail_string_yzm_cannot_null));
                    return;
                }
                // Trimmed length must be 6 to 16 inclusive: a 5-character 'abc12' or any
                // 17-character password falls through to the length toast.
                if (mPSWEditText.getText().toString().trim().length() >= 6 && mPSWEditText.getText().toString().trim().length() <= 16) {
                    if (mLoginMail) {
                        AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                        return;
                    } else {
                        if (AppUtil.getSysLanguage().contains("zh"))
                            isocode = "CN";
                        else
                            isocode = "EN";

                        // Set before the request is built so a tap during the call is refused;
                        // both callbacks reset it.
                        mLoginMail = true;
                        paramsMap.clear();
                        paramsMap.put("vendor", 10);
                        paramsMap.put("isoCode", isocode);
                        paramsMap.put("account", mMailEditText.getText().toString().trim());
                        // The password is Base64-encoded before it goes into the JSON body; the
                        // other fields go as typed, trimmed.
                        paramsMap.put("password", AppUtil.Base64Encode(mPSWEditText.getText().toString().trim()));
                        paramsMap.put("verifyCode", mYZMEditText.getText().toString().trim());

                        // Sends the map as a JSON body with a 30 s connect timeout.
                        OkHttpUtils.postString()
                                .url("http://api.service.example:8001/api/v1/registerUser")
                                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                                .content(new Gson().toJson(paramsMap)).build().connTimeOut(30000).execute(new com.zhy.http.okhttp.callback.Callback() {
                            @Override
                            public Object parseNetworkResponse(Response response, int id) throws Exception {
                                // Cleared first so the flag is released even when the result code
                                // below is null and no message follows.
                                mLoginMail = false;
                                String xml = response.body().string();
                                PhoneResult mailResult = CloudEyeAPP.gson.fromJson(xml, PhoneResult.class);
                                LogUtils.e("===xml=" + xml);
                                if (mailResult.getResultcode() != null) {
                                    // Code 0 posts 132, which opens the login screen; other codes
                                    // post 108 carrying the server code.
                                    if (mailResult.getResultcode() == 0) {
                                        Message message = new Message();
                                        message.what = 132;
                                        mMailRegisterHandler.sendMessage(message);
                                    } else {
                                        Message message = new Message();
                                        message.what = 108;
                                        message.arg1 = mailResult.getResultcode();
                                        mMailRegisterHandler.sendMessage(message);
                                    }
                                }

                                return null;
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // A failed registration posts 108, not 135, so the timer and the
                                // code button stay as they are; arg1 is 135 for the toast.
                                mLoginMail = false;
                                Message message = new Message();
                                message.what = 108;
                                message.arg1 = 135;
                                mMailRegisterHandler.sendMessage(message);
                            }

                            @Override
                            public void onResponse(Object response, int id) {

                            }
                        });
                    }
                } else {
                    AppUtil.showToast(getString(R.string.mail_string_psw_in_6_to_16));
                    return;
                }

                break;

            default:
                break;
        }
    }

    /**
     * System back only closes this screen with the slide transition and does not start
     * MailLoginActivity.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
    }

    /**
     * Inner class so its callbacks can reach mGetYZMButton and getString of the enclosing
     * activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is made unclickable on every tick, and the label is whole seconds left
            // plus a suffix, e.g. 45500 ms gives '45' followed by mail_string_time.
            mGetYZMButton.setClickable(false);//防止点击
            mGetYZMButton.setText(millisUntilFinished / 1000 + getString(R.string.mail_string_time));
        }

        @Override
        public void onFinish() {
            // After the full 90 s the button is clickable again and shows its normal label.
            mGetYZMButton.setClickable(true);
            mGetYZMButton.setText(getString(R.string.mail_string_get_yzm));
        }
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * update views posted from the network threads.
     */
    private class MailRegisterHandler extends Handler {
        private final WeakReference<MailRegisterActivity> mailRegistActivity;

        public MailRegisterHandler(MailRegisterActivity activity) {
            mailRegistActivity = new WeakReference<MailRegisterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 108 and 135 show a toast for the code in arg1, 131 and 132 report success, and 880
            // appends a picked domain.
            switch (msg.what) {
                case 108:
                    AppUtil.phoneResultToast(msg.arg1);
                    break;
                case 131:
                    AppUtil.showToast(getString(R.string.mail_string_get_yzm) + getString(R.string.mail_succeed));
                    break;
                case 132:
                    AppUtil.showToast(getString(R.string.mail_string_regist) + getString(R.string.mail_succeed));
                    // After registration succeeds, the trimmed email and password are handed to
                    // MailLoginActivity under 'email' and 'password', and this screen finishes.
                    Intent it = new Intent(MailRegisterActivity.this, MailLoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("email", mMailEditText.getText().toString().trim());
                    bundle.putString("password", mPSWEditText.getText().toString().trim());
                    it.putExtras(bundle);
                    startActivity(it);
                    finish();
                    break;
                case 135:
                    // Stops the countdown and restores the label so a new code can be requested at
                    // once.
                    mTimeCount.cancel();
                    AppUtil.phoneResultToast(msg.arg1);
                    mGetYZMButton.setClickable(true);
                    mGetYZMButton.setText(getString(R.string.mail_string_get_yzm));
                    break;
                case 880:
                    // Set before setText, because setText fires onTextChanged straight away and
                    // that call must see the flag.
                    mSelectMail = true;
                    String mail = msg.getData().getString("mail");
                    // The chosen entry is appended as is to the trimmed text, so it follows
                    // whatever was typed, including the '@'.
                    mMailEditText.setText(mMailEditText.getText().toString().trim() + mail);
                    mMailEditText.setSelection(mMailEditText.getText().length());
                    break;
                default:
                    break;
            }
        }
    }
}
