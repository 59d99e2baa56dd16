/*
 * Launch screen that gates startup on a privacy-consent panel and runtime permissions, then sets
 * up logging and the two native SDKs and routes onward after a one-second delay. On API 23 and
 * above, a missing "privacy_show" preference shows the consent panel. Agreeing stores the flag,
 * starts push and checks permissions; refusing closes the screen. Startup continues into
 * authorizationSuccess2 when checkPermissions returns true, when onRequestPermissionsResult
 * reports success, or on the delayed recheck in onResume after authorizationIsCheck was set. That
 * method forwards a notification payload from the launching intent to the message screen, or else
 * sends the user to mail login or tries an automatic login with stored credentials.
 */
package com.ml.cloudEye4AIPlusEN;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.apkfuns.log2file.LogFileEngineFactory;
import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.activity.MailLoginActivity;
import com.ml.cloudEye4AIPlusEN.activity.MessageNoticeActivity;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.PhoneResult;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.PermissionUtils;
import com.ml.cloudEye4AIPlusEN.utils.SharedPreferencesUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.p2p.cloudclientsdk.VideoRecordAPI;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public class BeautyBootActivity extends BaseActivity implements PermissionUtils.PermissionGrant {
    RelativeLayout mAgree;
    RelativeLayout mRefuse;
    TextView mPrivacyTextView;
    /**
     * Consent panel; hidden once the user has agreed, either now or on an earlier launch.
     */
    RelativeLayout mView;
    /**
     * Used for the delayed navigation and the delayed permission recheck; pending runnables call
     * back into this activity.
     */
    Handler mHandler = new Handler();
    /**
     * One-shot request for a permission recheck, consumed by the next onResume.
     */
    boolean authorizationIsCheck = false;

    /**
     * Arms the recheck; the permission check itself runs only on the next resume, not here.
     */
    public void setAuthorizationIsCheck(boolean authorizationIsCheck) {
        this.authorizationIsCheck = authorizationIsCheck;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beautyboot);
        mView = (RelativeLayout) findViewById(R.id.sflash_privacy);

        mAgree = (RelativeLayout) findViewById(R.id.privacy2_read);
        mRefuse = (RelativeLayout) findViewById(R.id.privacy2_refuse);
        // Push is initialized only after consent. The stored "1" makes later launches skip the
        // panel. If checkPermissions returns false, startup waits for onRequestPermissionsResult
        // or the onResume recheck.
        mAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JPushInterface.init(CloudEyeAPP.getInstance());
                SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "privacy_show", "1");
                mView.setVisibility(View.GONE);
                if (checkPermissions()) {
                    authorizationSuccess2();
                }
            }
        });
        // Refusing stores nothing, so the panel appears again on the next launch.
        mRefuse.setVisibility(View.VISIBLE);
        mRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPrivacyTextView = (TextView) findViewById(R.id.privacy2_text);
        // The whole text of the privacy view becomes one link, because the span runs from 0 to the
        // full length.
        SpannableString spannable = new SpannableString(mPrivacyTextView.getText().toString());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The Chinese policy page is chosen when the system language contains "zh"; any
                // other language gets the English page.
                String url;
                if (AppUtil.getSysLanguage().contains("zh")) {
                    url = "http://cloud.example:8001/static/html/app_file_fsan.htm";
                }
                else {
                    url = "http://cloud.example:8001/static/html/app_file_fsan_en.htm";
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.lan));
                ds.setUnderlineText(true);
            }
        };
        spannable.setSpan(clickableSpan, 0, spannable.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpan.
        mPrivacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mPrivacyTextView.setText(spannable);

        disablePatternLock(true);
        CloudEyeAPP.getInstance().setSettingLock(AppUtil.getGestureSettings());

        // Below API 23 permissions are granted at install time, so the consent panel and the
        // permission check are both skipped.
        if (android.os.Build.VERSION.SDK_INT < 23) {
            authorizationSuccess2();  //低系统走2
        } else {
            // An empty flag means consent was never given, so startup waits for a button tap;
            // otherwise this repeats the agree path without storing anything.
            String privacyagreeflag = (String) SharedPreferencesUtil.get(getApplicationContext(), "privacy_show", "");
            if (TextUtils.isEmpty(privacyagreeflag)) {
                mView.setVisibility(View.VISIBLE);
            } else {
                mView.setVisibility(View.GONE);
                if (checkPermissions()) {
                    authorizationSuccess2();
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        if (authorizationIsCheck) {
            // Reset before posting, so later resumes do not queue more rechecks until the flag is
            // set again.
            authorizationIsCheck = false;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (checkPermissions()) {
                        authorizationSuccess2();
                    }
                }
            }, 500);
        }
    }


    /**
     * PermissionUtils receives this activity both as host and as grant listener; a true result is
     * taken to mean startup may go on.
     */
    private boolean checkPermissions() {
        return PermissionUtils.requestMultiPermissions(this, this);
    }

    /**
     * Startup variant that, besides the setup done in authorizationSuccess2, refreshes stored
     * device states and seeds CloudEyeAPP.mLoginMap. After one second it routes by payload first,
     * then to MainActivity2 if any device records exist, else to LoginActivity.
     */
    private void authorizationSuccess() {


        // Both "opensmart" preferences are cleared to false on every startup through this path.
        SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "opensmartrule", false);
        SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "opensmartresult", false);


        LogUtils.getLog2FileConfig()
                .configLog2FileEnable(true)            //是否开启日志保存到文件中
                .configLog2FilePath(CloudEyeAPP.mRoot + "/cloudeye/")    //日志文件的目录
                .configLog2FileNameFormat("%d{yyyyMMdd}.txt") //日志文件名字的格式
                .configLog2FileLevel(6)     //保存到日志文件中的日志级别
                .configLogFileEngine(new LogFileEngineFactory(this));


        // CloudEyeAPI.Init reports success as 1, while VideoRecordAPI.Init below reports success
        // as 0. Each global flag is set only on success, so a failed init is attempted again on a
        // later startup.
        if (!CloudEyeAPP.mCloudClientInitFlag) {
            if ((CloudEyeAPI.Init(16, CloudEyeAPP.mRoot + "/cloudeye"))== 1) {
                CloudEyeAPP.mCloudClientInitFlag = true;
            }
        }

        if (!CloudEyeAPP.mVideoRecordInitFlag) {
            int videoreeordInited = VideoRecordAPI.Init(CloudEyeAPP.mRoot, CloudEyeAPP.mRoot + "/cloudeye/filemanager/");
            if (videoreeordInited ==  0) {
                CloudEyeAPP.mVideoRecordInitFlag =true;
            }
        }

        // A failure while refreshing device states is only printed, so startup still proceeds.
        try {
            CloudEyeAPP.getDeviceDB().updateDeviceRecordState();
        } catch (Exception e) {
            e.printStackTrace();
        }


        final ArrayList<DeviceRecord> deviceRecordList = CloudEyeAPP.getDeviceDB().getDeviceRecords();
        // Captured as final so the delayed runnable can route on the number of records read before
        // the delay.
        final int count = deviceRecordList.size();
        if (count != 0) {

            // mLoginMap is shared application-wide, so it is filled under its own lock. Records
            // sharing a uid overwrite each other, and the last one read wins.
            synchronized (CloudEyeAPP.mLoginMap) {

                for (int i = 0; i < count; i++) {
                    // Each entry starts offline with handle 0, devType 255 and zeroed counters;
                    // only state, name, user name and password come from the stored record.
                    DeviceLoginInfo devLoginInfo = new DeviceLoginInfo();
                    devLoginInfo.setHandle(0);
                    devLoginInfo.setState(deviceRecordList.get(i).getDevState());
                    devLoginInfo.setDevname(deviceRecordList.get(i).getDevName());
                    devLoginInfo.setUsername(deviceRecordList.get(i).getUserName());
                    devLoginInfo.setPassword(deviceRecordList.get(i).getPassword());
                    devLoginInfo.setNatType(0);
                    devLoginInfo.setDevType(255);
                    devLoginInfo.setAlarmInNum(0);
                    devLoginInfo.setDiskNum(0);
                    devLoginInfo.setTryCount(0);
                    devLoginInfo.setOnline(false);
                    devLoginInfo.setErrorCode(0);
                    devLoginInfo.setVersion(0);
                    devLoginInfo.setBuildDate(0);
                    devLoginInfo.setUpgrade(0);
                    CloudEyeAPP.mLoginMap.put(deviceRecordList.get(i).getUid(), devLoginInfo);
                }
            }

        }

        LogUtils.e(AppUtil.getTopStackInfo() +  "====" + "intent===" + getIntent());

        // Payload lookup order: data URI, then the "JMessageExtra" extra, then JPush EXTRA_EXTRA.
        // isFromOpen ends up true only when the payload came from the last lookup. Example: no
        // data URI and extras holding only EXTRA_EXTRA open MessageNoticeActivity with isFromOpen
        // true.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String data = null;
                final Intent intent;
                boolean isFromOpen = false;
                if (getIntent() != null)
                {
                    if (getIntent().getData() != null)
                    {
                        data =getIntent().getData().toString();
                    }
                    if (TextUtils.isEmpty(data) && getIntent().getExtras() != null)
                    {
                        data =getIntent().getExtras().getString("JMessageExtra");
                    }
                    if (TextUtils.isEmpty(data) && getIntent().getExtras() != null)
                    {
                        data =getIntent().getExtras().getString(JPushInterface.EXTRA_EXTRA);
                        isFromOpen = true;
                    }
                    // A non-empty payload takes priority over normal routing; return skips the
                    // device-count branch after finish.
                    if (!TextUtils.isEmpty(data)) {
                        intent = new Intent(BeautyBootActivity.this, MessageNoticeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("data", data);
                        bundle.putBoolean("isFromOpen", isFromOpen);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        finish();
                        return;
                    }
                }

                if (count != 0) {

                    intent = new Intent(BeautyBootActivity.this, MainActivity2.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    finish();
                } else {
                    intent = new Intent(BeautyBootActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    finish();
                }
            }
        }, 1000);
    }


    /**
     * Path used by every caller in this activity: the same preference, log and SDK setup as
     * authorizationSuccess, without seeding mLoginMap. After one second it routes by notification
     * payload, or else by the stored "self_login" flag.
     */
    private void authorizationSuccess2() {

        SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "opensmartrule", false);
        SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "opensmartresult", false);


        LogUtils.getLog2FileConfig()
                .configLog2FileEnable(true)            //是否开启日志保存到文件中
                .configLog2FilePath(CloudEyeAPP.mRoot + "/cloudeye/")    //日志文件的目录
                .configLog2FileNameFormat("%d{yyyyMMdd}.txt") //日志文件名字的格式
                .configLog2FileLevel(6)     //保存到日志文件中的日志级别
                .configLogFileEngine(new LogFileEngineFactory(this));


        if (!CloudEyeAPP.mCloudClientInitFlag) {
            if ((CloudEyeAPI.Init(16, CloudEyeAPP.mRoot + "/cloudeye"))== 1) {
                CloudEyeAPP.mCloudClientInitFlag = true;
            }
        }

        if (!CloudEyeAPP.mVideoRecordInitFlag) {
            int videoreeordInited = VideoRecordAPI.Init(CloudEyeAPP.mRoot, CloudEyeAPP.mRoot + "/cloudeye/filemanager/");
            if (videoreeordInited ==  0) {
                CloudEyeAPP.mVideoRecordInitFlag =true;
            }
        }


        LogUtils.e(AppUtil.getTopStackInfo() + "====" + "intent===" + getIntent());

        // Same three-step payload lookup and isFromOpen rule as in authorizationSuccess.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String data = null;
                final Intent intent;
                boolean isFromOpen = false;
                if (getIntent() != null)
                {
                    if (getIntent().getData() != null)
                    {
                        data =getIntent().getData().toString();
                    }
                    if (TextUtils.isEmpty(data) && getIntent().getExtras() != null)
                    {
                        data =getIntent().getExtras().getString("JMessageExtra");
                    }
                    if (TextUtils.isEmpty(data) && getIntent().getExtras() != null)
                    {
                        data =getIntent().getExtras().getString(JPushInterface.EXTRA_EXTRA);
                        isFromOpen = true;
                    }
                    if (!TextUtils.isEmpty(data)) {
                        intent = new Intent(BeautyBootActivity.this, MessageNoticeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("data", data);
                        bundle.putBoolean("isFromOpen", isFromOpen);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                        return;
                    }
                }

                String selfloginflag = (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "self_login", "");
                // An empty or "0" self_login means no automatic login, so mail login opens. Any
                // other value starts a login request with the stored credentials.
                if (TextUtils.isEmpty(selfloginflag) || selfloginflag.equals("0")) {
                    {
                        intent = new Intent(BeautyBootActivity.this, MailLoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        finish();
                    }
                } else {
                    // Login model 1 is set before the request, whatever its outcome.
                    CloudEyeAPP.mLoginModel = 1;

                    // isoCode is "CN" when the system language contains "zh", otherwise "EN".
                    String isocode = "EN";

                    if (AppUtil.getSysLanguage().contains("zh")) {
                        isocode = "CN";
                    }

                    String url  = "http://cloud.example:8001/api/v1/loginUser";

                    // JSON body with vendor 10, isoCode, the stored email as account and the
                    // stored password Base64-encoded by AppUtil; missing preferences default to
                    // empty strings.
                    Map<String, Object> map = new HashMap<>();
                    map.put("vendor", 10);
                    map.put("isoCode", isocode);
                    map.put("account", (String)SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "email", ""));
                    map.put("password", AppUtil.Base64Encode((String)SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "password", "")));
                    // Connection timeout is 30000 ms, that is 30 seconds.
                    OkHttpUtils
                            .postString()
                            .url(url)
                            .mediaType(MediaType.parse("application/json; charset=utf-8"))
                            .content(new Gson().toJson(map))
                            .build()
                            .connTimeOut(30000)
                            .execute(new Callback(){


                                @Override
                                public Object parseNetworkResponse(Response response, int id) throws Exception {
                                    String xml = response.body().string();
                                    PhoneResult result = CloudEyeAPP.gson.fromJson(xml, PhoneResult.class);
                                    LogUtils.e("==xml====" + xml);
                                    if (result.getResultcode() != null) {
                                        if (result.getResultcode() == 0) {
                                            CloudEyeAPP.getSplitScreenNum();

                                            try {
                                                // As in the other startup path, a failed
                                                // device-state refresh is only printed and does not
                                                // stop navigation.
                                                CloudEyeAPP.getDeviceDB().updateDeviceRecordState();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            Intent intent = new Intent(BeautyBootActivity.this, MainActivity2.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                            finish();
                                        }else {
                                            {
                                                Intent intent = new Intent(BeautyBootActivity.this, MailLoginActivity.class);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                                finish();
                                            }
                                        }

                                    }
                                    return null;
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    {
                                        Intent intent = new Intent(BeautyBootActivity.this, MailLoginActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                        finish();
                                    }
                                }

                                @Override
                                public void onResponse(Object response, int id) {

                                }
                            });

                }
            }
        }, 1000);
    }


    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, this)) {
            authorizationSuccess2();
        }
    }
}
