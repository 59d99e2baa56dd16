/*
 * Adds a camera or recorder to the local device list, either by cloud UID (link mode 2) or by
 * direct IP and port login (link mode 1). The form can be typed, picked from a LAN search, filled
 * from a scanned QR code, or prefilled from extras passed by the launching screen. init wires the
 * views and reads the launch bundle into origin flags, and those flags decide where back and a
 * successful save lead. save validates the form. In direct mode it logs in synchronously through
 * CloudEyeAPI and parses the reply; it then writes a DeviceRecord, puts a DeviceLoginInfo into the
 * shared CloudEyeAPP.mLoginMap and calls uploadDevice. LoginHandler brings search hits and the
 * results of the HTTP chain queryPWD, getGlobalIPV2, getGlobalIPV1, getDevInfo back to the UI
 * thread as message codes, while mBackClickFlag tells onDestroy whether to keep the rest of the
 * activity stack.
 */
package com.ml.cloudEye4AIPlusEN;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ml.cloudEye4AIPlusEN.activity.DeviceManageActivity;
import com.ml.cloudEye4AIPlusEN.activity.DeviceManageActivity2;
import com.ml.cloudEye4AIPlusEN.activity.LocalNetSearchActivity;
import com.ml.cloudEye4AIPlusEN.activity.NewWifi1Activity;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.adapter.SwitchInterfaceAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.DeviceSearch;
import com.ml.cloudEye4AIPlusEN.model.IP4Dev;
import com.ml.cloudEye4AIPlusEN.model.LoginInfoParam;
import com.ml.cloudEye4AIPlusEN.model.QueryDeviceResult;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.ConstUtil;
import com.ml.cloudEye4AIPlusEN.utils.NetworkUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlusEN.utils.SharedPreferencesUtil;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.ml.cloudEye4AIPlusEN.zxing.activity.CaptureActivity;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONObject;

import rx.functions.Action1;

public class LoginActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Opens a help popup about finding the UID; the find-password text below opens the same popup
     * with different strings.
     */
    TextView mFindUidTextView;

    TextView mFindPswTextView;

    TextView mWifiConfigTextView;

    ImageView mSearchBackView;

    RelativeLayout mPreviewRelativeLayout;

    RelativeLayout mSaveRelativeLayout;

    /**
     * Holds the UID. In direct mode it is made unfocusable, so there it only gets text from a
     * search pick, a QR scan or launch extras, and it may be left empty.
     */
    EditText mDevUid;

    EditText mDevName;

    EditText mUserName;

    EditText mPassword;

    /**
     * Read only in direct mode (mLinkModel 1), together with mPort; save requires a dotted value
     * that AppUtil.isIP accepts.
     */
    EditText mIP;

    /**
     * Read only in direct mode; save requires an integer strictly between 1024 and 65535.
     */
    EditText mPort;

    /**
     * Toggles whether mPassword shows plain or masked text.
     */
    ToggleButton mEyeButton;

    /**
     * The P2P and direct buttons are kept opposite by their own listeners, which set each other
     * explicitly and keep mLinkModel in step.
     */
    RadioButton mP2PRadioButton;

    RadioButton mDirectRadioButton;

    /**
     * This image and mIPLayout are visible only while mLinkModel is 1.
     */
    ImageView mIPImageView;

    LinearLayout mIPLayout;

    ImageButton mSearchPushButton;

    ImageButton mSearchQRCodeButton;

    ImageView mSearchLineView;

    RelativeLayout mLocalNetRelativeLayout;

    TextView mPrivacyTextView;

    /**
     * Mirrors the persisted privacy_agree preference; the save button is refused while it is
     * unchecked.
     */
    CheckBox mPrivacyCheckBox;

    /**
     * Panel holding the LAN search results; the search button toggles it, and picking an entry
     * hides it.
     */
    LinearLayout mSearchViewLayout;

    ListView mSearchListView;

    // 为true时onDestroy不结束所有Activity
    boolean mBackClickFlag = false;

    /**
     * Taken from the FromDevManager extra; when true, back and a non-main save lead to
     * DeviceManageActivity2.
     */
    boolean mFromDeviceManagerFlag = false;

    /**
     * True when launched with no extras, with FromMain, with FromCapture, or with the wifi or uid
     * extras; back then returns to MainActivity2 unless one already exists.
     */
    boolean mFromMainActivityFlag = false;

    /**
     * Set true only when the activity is started with no extras; like mFromMainActivityFlag, it
     * sends a successful save to MainActivity2.
     */
    boolean mFromBeautyBootActivityFlag = false;

    /**
     * Set on the QR-capture entry and on the wifi or direct-login entry of init; it is read only
     * at the capture branch inside init.
     */
    boolean mFromCaptureActivityFlag = false;

    /**
     * 1 means direct IP and port login, 2 means P2P by UID; it starts at 2, so init's switch opens
     * in P2P mode.
     */
    int mLinkModel = 2;

    /**
     * Created at construction so init can post to it at once; it also carries search hits, the 5 s
     * stop-search timer and the HTTP chain's results.
     */
    LoginHandler mLoginHandler = new LoginHandler(LoginActivity.this);

    /**
     * UIDs from the LAN search in arrival order, shared with the list adapter; cleared at each new
     * search.
     */
    List<String> mDevLists = new ArrayList<>();

    /**
     * Search payloads decoded from JSON in SearchDevCallBack, keyed by the UID string; list clicks
     * and message 806 read IP, port and password from here.
     */
    ConcurrentHashMap<String, IP4Dev> mIP4UidMap = new ConcurrentHashMap<>();

    Gson mGson = new Gson();

    /**
     * Built on the first accepted search hit and refreshed in place afterwards.
     */
    SwitchInterfaceAdapter mAdapter = null;

    /**
     * Busy flag for the queryPWD lookup chain; while it is true, a new queryPWD only shows a
     * please-wait toast.
     */
    boolean mLoginMail = false;

    /**
     * Inflates the login layout before init, because init looks up every view from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        init();
    }

    /**
     * Runs once from onCreate. The search list, privacy text and form fields are found first; the
     * launch bundle is read last, because its cases write into those fields and one of them
     * returns early.
     */
    public void init()
    {
        // Posted with a 50 ms delay so it runs after init has returned; by then mDevUid, the
        // popup's anchor, has been assigned further down.
        mLoginHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // An empty or "0" privacy_show value means the notice has not been accepted, so
                // the popup opens; any other value skips it.
                String privacyagreeflag = (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "privacy_show", "");

                if (TextUtils.isEmpty(privacyagreeflag) || privacyagreeflag.equals("0"))
                {
                    Popup4PortraitUtil.initShowPrivacyWindow2(LoginActivity.this);

                    // initShowPrivacyWindow2 rebuilds the shared popup; showing it only when it is
                    // hidden and otherwise dismissing it makes this call a toggle.
                    if (Popup4PortraitUtil.mShowPrivacy2.isShowing() == false)
                    {
                        Popup4PortraitUtil.showPrivacyWindow2(mDevUid);
                    }
                    else
                    {
                        Popup4PortraitUtil.mShowPrivacy2.dismiss();
                    }
                }
            }
        }, 50);

        mSearchViewLayout = (LinearLayout) findViewById(R.id.search_search);

        mSearchListView = (ListView) findViewById(R.id.login_search_lv);
        // Picking a search result stops the search and copies that device's data into the form for
        // the user to save.
        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                CloudEyeAPI.StopSearch();

                // Returns without change when the list is empty or the chosen entry is null.
                if (mDevLists == null || mDevLists.size() == 0)
                {
                    return;
                }

                if (mDevLists.get(i) == null)
                {
                    return;
                }

                // Picks the first free default name: start at record count + 1 and step up while
                // the name is taken. With 3 records, where DeviceName4 already exists, it tries
                // DeviceName4 and then settles on DeviceName5.
                int devNum = CloudEyeAPP.getDeviceDB().getDeviceRecordCount() + 1;
                String devnameStr = "DeviceName" + devNum;

                while (CloudEyeAPP.getDeviceDB().checkDevReocrdByName(devnameStr) == true)
                {
                    devNum++;
                    devnameStr = "DeviceName" + devNum;
                }

                // In direct mode the IP row is shown again so the filled IP and port are visible.
                if (mLinkModel == 1)
                {
                    mIPImageView.setVisibility(View.VISIBLE);
                    mIPLayout.setVisibility(View.VISIBLE);
                }

                String UIDStr = mDevLists.get(i);
                LogUtils.e("==uid===" + UIDStr);

                // IP, port and encoded password come from the payload stored for this UID; the
                // password passes through AppUtil.decodePwd, and the username is always set to
                // admin here.
                mIP.setText(mIP4UidMap.get(UIDStr).getRemoteIP());
                mPort.setText(mIP4UidMap.get(UIDStr).getDirectPort() + "");
                mDevUid.setText(UIDStr);
                mDevName.setText(devnameStr);
                mUserName.setText("admin");
                mPassword.setText(AppUtil.decodePwd(mIP4UidMap.get(UIDStr).getPassword()));
                mSearchViewLayout.setVisibility(View.GONE);
            }
        });

        mPrivacyTextView = (TextView) findViewById(R.id.mail_rgs_privacy);
        String tempstring1 = getString(R.string.mail_login_agree);
        String tempstring2 = getString(R.string.mail_login_privacy);
        // The text is the agree phrase, a space, then the privacy phrase; only the tail is made
        // clickable.
        SpannableString spannable = new SpannableString(tempstring1 + " " + tempstring2);
        ClickableSpan clickableSpan = new ClickableSpan()
        {
            @Override
            public void onClick(View widget)
            {
                Popup4PortraitUtil.initShowPrivacyWindow2(LoginActivity.this);

                if (Popup4PortraitUtil.mShowPrivacy2.isShowing() == false)
                {
                    Popup4PortraitUtil.showPrivacyWindow2(mPrivacyTextView);
                }
                else
                {
                    Popup4PortraitUtil.mShowPrivacy2.dismiss();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.lan));
                ds.setUnderlineText(false);     //去掉下划线
            }
        };
        // The span runs from tempstring1.length(), which is the separating space, to the end. An
        // 8-character agree text and a 14-character privacy text give a 23-character string with
        // the span over [8, 23).
        spannable.setSpan(clickableSpan, tempstring1.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //需要这一句 不然点击没有反应
        mPrivacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mPrivacyTextView.setText(spannable);
        mPrivacyTextView.setTextColor(getResources().getColor(R.color.bai));
        // A transparent highlight keeps a tap from painting a selection background behind the
        // link.
        mPrivacyTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));

        mPrivacyCheckBox = (CheckBox) findViewById(R.id.mail_rgs_checkbox);
        // The listener writes every change of the box to privacy_agree as "1" or "0".
        mPrivacyCheckBox.setOnCheckedChangeListener(new PrivacyCheckListener());

        // Restores the box from privacy_agree. Because the listener is already attached, a change
        // to checked also rewrites the stored value as "1".
        String privacyagreeflag = (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "privacy_agree", "");

        if (TextUtils.isEmpty(privacyagreeflag) || privacyagreeflag.equals("0"))
        {
            mPrivacyCheckBox.setChecked(false);
        }
        else
        {
            mPrivacyCheckBox.setChecked(true);
        }

        // The form fields are found only here; the delayed privacy runnable and the listeners
        // below read them.
        mDevUid = (EditText) LoginActivity.this
                .findViewById(R.id.devuid);
        mDevName = (EditText) LoginActivity.this
                .findViewById(R.id.devname);
        mUserName = (EditText) LoginActivity.this
                .findViewById(R.id.username);
        mPassword = (EditText) LoginActivity.this
                .findViewById(R.id.password);
        mIP = (EditText) LoginActivity.this
                .findViewById(R.id.login_ip);
        mPort = (EditText) LoginActivity.this
                .findViewById(R.id.login_port);
        mSearchPushButton = (ImageButton) LoginActivity.this
                .findViewById(R.id.search_push);
        mSearchQRCodeButton = (ImageButton) LoginActivity.this
                .findViewById(R.id.search_qrcode);
        mSearchLineView = (ImageView) LoginActivity.this
                .findViewById(R.id.search_line);
        mPreviewRelativeLayout = (RelativeLayout) LoginActivity.this
                .findViewById(R.id.search_preview);
        mP2PRadioButton = (RadioButton) LoginActivity.this.findViewById(R.id.login_p2p);
        mDirectRadioButton = (RadioButton) LoginActivity.this.findViewById(R.id.login_direct);
        mIPImageView = (ImageView) LoginActivity.this.findViewById(R.id.login_iv_ip);
        mIPLayout = (LinearLayout) LoginActivity.this.findViewById(R.id.login_ly_ip);

        mEyeButton = (ToggleButton) findViewById(R.id.eye);
        // Checked shows the password in plain text and unchecked masks it; the cursor is then put
        // back at the end of the text.
        mEyeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked == true)
                {
                    mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else
                {
                    mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                mPassword.setSelection(mPassword.getText().length());
            }
        });

        mSearchPushButton.setOnClickListener(this);
        mSearchQRCodeButton.setOnClickListener(this);
        mPreviewRelativeLayout.setOnClickListener(this);
        mWifiConfigTextView = (TextView) LoginActivity.this.findViewById(R.id.search_devwificonfig);
        mWifiConfigTextView.setOnClickListener(this);
        mFindUidTextView = (TextView) this.findViewById(R.id.search_find_uid);
        mFindPswTextView = (TextView) this.findViewById(R.id.search_find_psw);
        mLocalNetRelativeLayout = (RelativeLayout) this.findViewById(R.id.search_local_net);
        mFindUidTextView.setOnClickListener(this);
        mFindPswTextView.setOnClickListener(this);
        mLocalNetRelativeLayout.setOnClickListener(this);

        // One request covers audio, storage, phone state, notification policy and camera.
        // RxPermissions emits a single combined result, and a denial only shows a toast.
        RxPermissions.getInstance(LoginActivity.this)
                .request(Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_NOTIFICATION_POLICY,
                        Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>()
                {
                    @Override
                    public void call(Boolean granted)
                    {
                        if (granted == false)
                        {
                            AppUtil.showToast(getString(R.string.please_open_permission_for_use));
                        }
                    }
                });

        // mLinkModel is still at its initial value, so this applies the P2P layout. The listeners
        // are attached after this switch, so these setChecked calls do not run them.
        switch (mLinkModel)
        {
            case 1:
                mP2PRadioButton.setChecked(false);
                mDirectRadioButton.setChecked(true);

                mIPImageView.setVisibility(View.VISIBLE);
                mIPLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                mP2PRadioButton.setChecked(true);
                mDirectRadioButton.setChecked(false);

                mIPImageView.setVisibility(View.GONE);
                mIPLayout.setVisibility(View.GONE);
                break;
            default:
                mP2PRadioButton.setChecked(true);
                mDirectRadioButton.setChecked(false);

                mIPImageView.setVisibility(View.GONE);
                mIPLayout.setVisibility(View.GONE);
                break;
        }

        // Each radio listener also sets the other button, so one tap fires both listeners. Both
        // paths assign the same mLinkModel, and the chain stops because setChecked with an
        // unchanged state fires nothing.
        mP2PRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked)
            {
                if (isChecked)
                {
                    mLinkModel = 2;
                    mP2PRadioButton.setChecked(true);
                    mDirectRadioButton.setChecked(false);
                    mIPImageView.setVisibility(View.GONE);
                    mIPLayout.setVisibility(View.GONE);
                    // In P2P mode the UID field becomes editable and takes focus; in direct mode
                    // it is made unfocusable.
                    mDevUid.setFocusableInTouchMode(true);
                    mDevUid.setFocusable(true);
                    mDevUid.requestFocus();
                }
                else
                {
                    mLinkModel = 1;
                    mP2PRadioButton.setChecked(false);
                    mDirectRadioButton.setChecked(true);
                    mIPImageView.setVisibility(View.VISIBLE);
                    mIPLayout.setVisibility(View.VISIBLE);
                    mDevUid.setFocusable(false);
                    mDevUid.setFocusableInTouchMode(false);
                }
            }
        });

        mDirectRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked)
            {
                if (isChecked)
                {
                    // Hides the soft keyboard, using the direct button as the anchor, before the
                    // UID field loses focusability.
                    AppUtil.hideInputMethod(LoginActivity.this, mDirectRadioButton);
                    mLinkModel = 1;
                    mP2PRadioButton.setChecked(false);
                    mDirectRadioButton.setChecked(true);
                    mIPImageView.setVisibility(View.VISIBLE);
                    mIPLayout.setVisibility(View.VISIBLE);
                    mDevUid.setFocusable(false);
                    mDevUid.setFocusableInTouchMode(false);
                }
                else
                {
                    mLinkModel = 2;
                    mP2PRadioButton.setChecked(true);
                    mDirectRadioButton.setChecked(false);
                    mIPImageView.setVisibility(View.GONE);
                    mIPLayout.setVisibility(View.GONE);
                    mDevUid.setFocusableInTouchMode(true);
                    mDevUid.setFocusable(true);
                    mDevUid.requestFocus();
                }
            }
        });

        // The launch extras pick one entry case, checked in this order: no extras, FromDevManager,
        // FromMain, FromCapture, then fromWifi or a uid key. Only the matched cases wire the back
        // and save views.
        Intent intent = getIntent();
        Bundle bundle = null;

        if (intent != null)
        {
            bundle = intent.getExtras();
        }

        // No extras: save is shown, back is hidden, and both the main and boot flags end true, so
        // a save leads to MainActivity2.
        if (bundle == null)
        {
            mSearchBackView = (ImageView) this.findViewById(R.id.search_back);
            mSaveRelativeLayout = (RelativeLayout) this.findViewById(R.id.search_save);

            mSearchBackView.setOnClickListener(this);
            mSaveRelativeLayout.setOnClickListener(this);

            mFromDeviceManagerFlag = false;
            mFromMainActivityFlag = false;

            mSearchBackView.setVisibility(View.GONE);
            mSaveRelativeLayout.setVisibility(View.VISIBLE);
            mPreviewRelativeLayout.setVisibility(View.GONE);

            mFromDeviceManagerFlag = false;
            mFromMainActivityFlag = true;
            mFromBeautyBootActivityFlag = true;
        }
        else
        {
            // getBoolean returns false for a missing key, so each later case is reached only when
            // the earlier keys are absent or false.
            mFromDeviceManagerFlag = bundle.getBoolean("FromDevManager");

            if (mFromDeviceManagerFlag == true)
            {
                mSearchBackView = (ImageView) this.findViewById(R.id.search_back);
                mSaveRelativeLayout = (RelativeLayout) this.findViewById(R.id.search_save);

                mSearchBackView.setOnClickListener(this);
                mSaveRelativeLayout.setOnClickListener(this);

                mSearchBackView.setVisibility(View.VISIBLE);
                mSaveRelativeLayout.setVisibility(View.VISIBLE);
                mPreviewRelativeLayout.setVisibility(View.GONE);

                mFromDeviceManagerFlag = true;
                mFromMainActivityFlag = false;
                mFromBeautyBootActivityFlag = false;
            }
            else
            {
                // Opened from the main screen: back and save are both shown and the preview entry
                // is hidden.
                mFromMainActivityFlag = bundle.getBoolean("FromMain");

                if (mFromMainActivityFlag == true)
                {
                    mSearchBackView = (ImageView) this.findViewById(R.id.search_back);
                    mSaveRelativeLayout = (RelativeLayout) this.findViewById(R.id.search_save);

                    mSearchBackView.setOnClickListener(this);
                    mSaveRelativeLayout.setOnClickListener(this);

                    mSearchBackView.setVisibility(View.VISIBLE);
                    mSaveRelativeLayout.setVisibility(View.VISIBLE);
                    mPreviewRelativeLayout.setVisibility(View.GONE);

                    mFromDeviceManagerFlag = false;
                    mFromMainActivityFlag = true;
                    mFromBeautyBootActivityFlag = false;
                }
                else
                {
                    // A QR result passed by the launcher is applied through setQRData, which may
                    // schedule save(); returning here skips the wifi and direct-login case.
                    mFromCaptureActivityFlag = bundle.getBoolean("FromCapture");
                    if (mFromCaptureActivityFlag)
                    {
                        mSearchBackView = (ImageView) this.findViewById(R.id.search_back);
                        mSaveRelativeLayout = (RelativeLayout) this.findViewById(R.id.search_save);

                        mSearchBackView.setOnClickListener(this);
                        mSaveRelativeLayout.setOnClickListener(this);

                        mSearchBackView.setVisibility(View.VISIBLE);
                        mSaveRelativeLayout.setVisibility(View.VISIBLE);
                        mPreviewRelativeLayout.setVisibility(View.GONE);

                        mFromDeviceManagerFlag = false;
                        mFromMainActivityFlag = true;
                        mFromBeautyBootActivityFlag = false;
                        mFromCaptureActivityFlag = true;
                        setQRData(bundle);
                        return;
                    }
                    // Either the fromWifi marker or a uid key switches the form to direct mode
                    // with IP and port prefilled.
                    boolean mFromNewWifi3ActivityFlag = bundle.getBoolean("fromWifi");
                    // 直连登录(MailLoginActivity)带 ip/port/uid/devname 进入
                    boolean mFromDirectLoginFlag = bundle.containsKey("uid");
                    if (mFromNewWifi3ActivityFlag || mFromDirectLoginFlag)
                    {
                        // These setChecked calls run the listeners attached above, and that is
                        // what sets mLinkModel to 1 and makes the UID field unfocusable.
                        mP2PRadioButton.setChecked(false);
                        mDirectRadioButton.setChecked(true);

                        mIPImageView.setVisibility(View.VISIBLE);
                        mIPLayout.setVisibility(View.VISIBLE);

                        // DevUid supplies the UID in the wifi case; in the direct-login case it is
                        // replaced by the uid extra below.
                        String devStr = bundle.getString("DevUid");
                        String ipStr = bundle.getString("ip");
                        mSearchBackView = (ImageView) this.findViewById(R.id.search_back);
                        mSaveRelativeLayout = (RelativeLayout) this.findViewById(R.id.search_save);

                        mSearchBackView.setOnClickListener(this);
                        mSaveRelativeLayout.setOnClickListener(this);

                        mSearchBackView.setVisibility(View.VISIBLE);
                        mSaveRelativeLayout.setVisibility(View.VISIBLE);
                        mPreviewRelativeLayout.setVisibility(View.GONE);

                        mFromDeviceManagerFlag = false;
                        mFromMainActivityFlag = true;
                        mFromBeautyBootActivityFlag = false;
                        mFromCaptureActivityFlag = true;

                        // Same first-free default name search as in the list click handler.
                        int devNum = CloudEyeAPP.getDeviceDB().getDeviceRecordCount() + 1;
                        String devnameStr = "DeviceName" + devNum;

                        while (CloudEyeAPP.getDeviceDB().checkDevReocrdByName(devnameStr) == true)
                        {
                            devNum++;
                            devnameStr = "DeviceName" + devNum;
                        }

                        if (mFromDirectLoginFlag)
                        {
                            devStr = bundle.getString("uid");
                            // The devname extra overrides the generated name only when it is
                            // present.
                            devnameStr = bundle.getString("devname", devnameStr);
                        }

                        mDevUid.setText(devStr);
                        mDevName.setText(devnameStr);
                        mUserName.setText("admin");
                        mIP.setText(ipStr);
                        // The port falls back to "6888" when no port extra is given.
                        mPort.setText(bundle.getString("port", "6888"));
                    }
                }
            }
        }
    }

    /**
     * Persists the privacy agreement under privacy_agree; init reads it back, and the save button
     * checks it through the box.
     */
    private class PrivacyCheckListener implements CompoundButton.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked)
        {
            if (ischecked == true)
            {
                SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "privacy_agree", "1");
            }
            else
            {
                SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "privacy_agree", "0");
            }
        }
    }

    /**
     * Without camera permission it requests it under code 11003 and returns, and
     * onRequestPermissionsResult calls this method again on grant. With permission it opens
     * CaptureActivity for result code 11002, which onActivityResult handles.
     */
    private void startQRCode()
    {
        // 申请相机权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA},
                    11003);
            return;
        }
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("fromlogin", true);
        startActivityForResult(intent, 11002);
    }

    // check应用程序是否拥有指定权限的方法
    private boolean checkPermission()
    {
        // Starts an asynchronous RxPermissions request for audio and storage. The value this
        // method returns comes only from the synchronous storage check below, not from this
        // request.
        RxPermissions.getInstance(LoginActivity.this)
                .request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>()
                {
                    @Override
                    public void call(Boolean granted)
                    {
                        if (granted == false)
                        {
                            AppUtil.showToast(getString(R.string.please_open_permission_for_use));
                        }
                    }
                });

        boolean permissionFlag = false;

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            // The rationale flag is set after an earlier denial, so a toast is shown first; the
            // system request under code 11111 is sent in either case.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                AppUtil.showToast(getString(R.string.failed_open_app_by_nopermission));
            }

            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    11111);

            return false;
        }
        else
        {
            // Permission is already held, so a success toast is shown and true is returned.
            AppUtil.showToast(getString(R.string.authorization_succeed));
            permissionFlag = true;
        }

        return permissionFlag;
    }

    /**
     * Single dispatcher, keyed by view id, for the views that init registered with
     * setOnClickListener(this).
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.search_back:
                // Set before leaving so onDestroy keeps the rest of the stack. MainActivity2 is
                // started only when none exists, so an existing instance is reached by finishing
                // this one.
                mBackClickFlag = true;
                if (mFromDeviceManagerFlag == true)
                {
                    Intent intent = new Intent(LoginActivity.this, DeviceManageActivity2.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
                }

                if (mFromMainActivityFlag == true)
                {
                    if (AppUtil.isExistActivity(MainActivity2.class, this) == false)
                    {
                        Intent intent = new Intent(LoginActivity.this, MainActivity2.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
                    }
                }

                LoginActivity.this.finish();
                break;
            case R.id.search_save:
                // Save is blocked until the privacy box is checked; the save() calls scheduled by
                // a QR scan do not go through this check.
                if (mPrivacyCheckBox.isChecked() == false)
                {
                    AppUtil.showToast(getString(R.string.mail_login_please_agree_privacy));
                    return;
                }
                save();
                break;

            case R.id.search_find_uid:
                // Both help links rebuild the same find popup with their own strings and toggle
                // it, anchored on the privacy text.
                Popup4PortraitUtil.initShowFindWindow(LoginActivity.this, getString(R.string.string_find_uid),
                        getString(R.string.string_find_uid_content),
                        getString(R.string.string_find_uid_text1),
                        getString(R.string.string_find_uid_text2));

                if (Popup4PortraitUtil.mShowFind.isShowing() == false)
                {
                    Popup4PortraitUtil.showFindWindow(mPrivacyTextView);
                }
                else
                {
                    Popup4PortraitUtil.mShowFind.dismiss();
                }
                break;
            case R.id.search_find_psw:
                Popup4PortraitUtil.initShowFindWindow(LoginActivity.this, getString(R.string.string_find_psw),
                        getString(R.string.string_find_psw_content),
                        getString(R.string.string_find_psw_text1),
                        getString(R.string.string_find_psw_text2));

                if (Popup4PortraitUtil.mShowFind.isShowing() == false)
                {
                    Popup4PortraitUtil.showFindWindow(mPrivacyTextView);
                }
                else
                {
                    Popup4PortraitUtil.mShowFind.dismiss();
                }
                break;
            case R.id.search_push:

                // The search button toggles the result panel. Closing it returns before a new
                // search starts, so a running search continues until its stop timer fires.
                if (mSearchViewLayout.getVisibility() == View.VISIBLE)
                {
                    mSearchViewLayout.setVisibility(View.GONE);
                    return;
                }
                else
                {
                    mSearchViewLayout.setVisibility(View.VISIBLE);
                }

                LogUtils.e("========1111111111111=");
                // A fresh search clears earlier UIDs and payloads, and refreshes an existing
                // adapter so old rows disappear.
                mDevLists.clear();
                mIP4UidMap.clear();

                if (mAdapter != null)
                {
                    mAdapter.refresh(mDevLists);
                }

                // Stops any earlier search, then starts a new one on ConstUtil.SEARCH_PORT and
                // passes this activity to the SDK.
                CloudEyeAPI.StopSearch();
                CloudEyeAPI.StartSearch(ConstUtil.SEARCH_PORT, this);

                // Any pending stop is cancelled and a new one is scheduled, so the search runs for
                // 5000 ms from the latest tap.
                if (mStopSearchRunnable != null)
                {
                    mLoginHandler.removeCallbacks(mStopSearchRunnable);
                }

                mLoginHandler.postDelayed(mStopSearchRunnable, 5000);
                break;

            case R.id.search_qrcode:
                startQRCode();
                break;

            case R.id.search_local_net:
                // Hands over to the local-network search screen. The origin flags are forwarded as
                // FromDevManager and FromMain extras, and this screen finishes without tearing
                // down the stack.
                mBackClickFlag = true;

                Intent intent1 = new Intent(LoginActivity.this, LocalNetSearchActivity.class);

                Bundle bundle = new Bundle();
                bundle.putBoolean("FromDevManager", mFromDeviceManagerFlag);
                bundle.putBoolean("FromMain", mFromMainActivityFlag);

                intent1.putExtras(bundle);
                startActivity(intent1);
                LoginActivity.this.finish();
                break;

            case R.id.search_devwificonfig:
                // Wi-Fi setup needs the phone on Wi-Fi. Any NetworkUtil state other than 1 shows a
                // dialog whose confirm button opens the system Wi-Fi picker, and the method
                // returns without leaving.
                if (NetworkUtil.getNetWorkState(LoginActivity.this) != 1)
                {
                    ShowLoadWindowUtil.showMsgCS(LoginActivity.this, 0,
                            getString(R.string.prompt),
                            getString(R.string.dev_wifi_config_string_conn_wifi),
                            true,
                            getString(R.string.cancel), new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    ShowLoadWindowUtil.dismiss();
                                }
                            },
                            getString(R.string.confirm), new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    Intent wifiintent = new Intent();
                                    wifiintent.setAction(android.net.wifi.WifiManager.ACTION_PICK_WIFI_NETWORK);
                                    startActivity(wifiintent);
                                    ShowLoadWindowUtil.dismiss();
                                }
                            });
                    return;
                }
                // On Wi-Fi, opens the first Wi-Fi setup screen and finishes this one while keeping
                // the stack.
                mBackClickFlag = true;
                Intent intent = new Intent(LoginActivity.this, NewWifi1Activity.class);
                startActivity(intent);
                LoginActivity.this.finish();
                break;

            default:
                break;
        }
    }

    /**
     * Handles two results: 11002 from the QR scanner started by startQRCode, and 11007, which
     * carries a JSON list of local-network devices.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描二维码的返回信息
        if (requestCode == 11002 && resultCode == Activity.RESULT_OK)
        {
            // The scan text is either UID&user&password or a bare UID. With "ABC&admin&xyz" the
            // UID becomes "abc", the user "admin" and the password decodePwd("xyz"), and save()
            // follows 1 s later.
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("QRScanResult");
            try
            {
                // Clears the password first so an earlier entry is not kept when the scan carries
                // none.
                mPassword.setText("");
                //该处默认设置为APP限定设备与APP用户名及APP密码为&分隔连接。如有自定制需求需自己编码及解码。
                if (scanResult.contains("&"))
                {
                    String[] sourceStrArray = scanResult.split("&");

                    String DevUidStr = "";
                    String UserNameStr = "";
                    String PasswordStr = "";

                    // split drops trailing empty fields, so "uid&&" yields one element and leaves
                    // the user and password empty.
                    if (sourceStrArray.length >= 1)
                    {
                        DevUidStr = sourceStrArray[0].toLowerCase();
                    }

                    if (sourceStrArray.length >= 2)
                    {
                        UserNameStr = sourceStrArray[1];
                    }

                    if (sourceStrArray.length >= 3)
                    {
                        PasswordStr = sourceStrArray[2];
                    }

                    // filtrateDev decides whether the UID is accepted; a rejected UID only shows
                    // the mismatch toast and leaves the form unchanged.
                    if (AppUtil.filtrateDev(DevUidStr) == true)
                    {
                        String pasWord = AppUtil.decodePwd(PasswordStr);

                        int devNum = CloudEyeAPP.getDeviceDB().getDeviceRecordCount() + 1;
                        String devnameStr = "DeviceName" + devNum;

                        while (CloudEyeAPP.getDeviceDB().checkDevReocrdByName(devnameStr) == true)
                        {
                            devNum++;
                            devnameStr = "DeviceName" + devNum;
                        }

                        mDevUid.setText(DevUidStr);
                        mDevName.setText(devnameStr);
                        mUserName.setText(UserNameStr);
                        mPassword.setText(pasWord);

                        // save() is delayed 1000 ms after the fields are filled and runs on this
                        // handler's thread, without the privacy check that the save button
                        // applies.
                        mLoginHandler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                save();
                            }
                        }, 1000);
                    }
                    else
                    {
                        AppUtil.showToast(getString(R.string.qrcode_is_not_match));
                    }
                }
                else  //需要兼容部分旧版二维码
                {
                    // Bare-UID form: the lowercased UID is filtered the same way, the user is set
                    // to admin and no save is scheduled.
                    if (AppUtil.filtrateDev(scanResult.toLowerCase()) == true)
                    {
                        int devNum = CloudEyeAPP.getDeviceDB().getDeviceRecordCount() + 1;
                        String devnameStr = "DeviceName" + devNum;

                        while (CloudEyeAPP.getDeviceDB().checkDevReocrdByName(devnameStr) == true)
                        {
                            devNum++;
                            devnameStr = "DeviceName" + devNum;
                        }

                        mDevUid.setText(scanResult.toLowerCase());
                        mDevName.setText(devnameStr);
                        mUserName.setText("admin");

                        // For bare UIDs with that prefix a fixed default password is filled in;
                        // other bare UIDs leave the password empty.
                        if (scanResult.toLowerCase().startsWith("05b5") == true)
                        {
                            mPassword.setText("123456");
                        }
                    }
                    else
                    {
                        AppUtil.showToast(getString(R.string.qrcode_is_not_match));
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (requestCode == 11007 && resultCode == Activity.RESULT_OK)
        {
            // Parses the localnet extra as a JSON array of DeviceSearch objects, then passes the
            // list to saveAll 1000 ms later.
            Bundle bundle = data.getExtras();
            final String result = bundle.getString("localnet");

            JsonArray Jarray = new JsonParser().parse(result).getAsJsonArray();

            final List<DeviceSearch> lists = new ArrayList<DeviceSearch>();

            for (JsonElement obj : Jarray)
            {
                DeviceSearch deviceSearch = mGson.fromJson(obj, DeviceSearch.class);
                lists.add(deviceSearch);
            }

            mLoginHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    saveAll(lists);
                }
            }, 1000);

            LogUtils.e("====lists===" + lists.size());
        }
    }

    /**
     * Scheduled 5 s after each search start and cancelled in onDestroy; picking a list entry also
     * stops the search early.
     */
    Runnable mStopSearchRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            CloudEyeAPI.StopSearch();
        }
    };

    /**
     * Only the camera request from startQRCode (11003) is handled. A grant retries startQRCode; a
     * denial or an empty result array shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case 11003:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    startQRCode();
                }
                else
                {
                    AppUtil.showToast(getString(R.string.please_open_camerapermission));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Validates the form and adds one device. The count guard refuses only when more than 16
     * records exist: with 16 stored a 17th is still added, with 17 it is refused. Direct mode (1)
     * logs in and keys the record as serial:ip:port; P2P mode (2) keys it by the UID and stores it
     * without a login.
     */
    public void save()
    {
        // 用户名,设备名称不允许为空
        if (TextUtils.isEmpty(mUserName.getText().toString()))
        {
            AppUtil.showToast(getString(R.string.dev_username_cannot_null));
        }
        else if (TextUtils.isEmpty(mDevName.getText().toString()))
        {
            AppUtil.showToast(getString(R.string.dev_name_cannot_null));
        }
        else if (CloudEyeAPP.getDeviceDB().getDeviceRecordCount() > 16)
        {
            AppUtil.showToast(getString(R.string.over_dev_count));
        }
        else
        {
            long errCodeLong;
            // Every new entry starts in state 3 with handle 0, devType 0xff and offline; only a
            // successful direct login below changes these.
            DeviceLoginInfo devLoginInfo = new DeviceLoginInfo();
            devLoginInfo.setHandle(0);
            devLoginInfo.setState(3);
            devLoginInfo.setDevname(mDevName.getText().toString());
            devLoginInfo.setUsername(mUserName.getText().toString());
            devLoginInfo.setPassword(mPassword.getText().toString());
            devLoginInfo.setNatType(0);
            devLoginInfo.setDevType(0xff);
            devLoginInfo.setAlarmInNum(0);
            devLoginInfo.setDiskNum(0);
            devLoginInfo.setTryCount(0);
            devLoginInfo.setOnline(false);
            devLoginInfo.setErrorCode(0);
            devLoginInfo.setVersion(0);
            devLoginInfo.setBuildDate(0);
            devLoginInfo.setUpgrade(0);

            // Direct mode checks, in order: IP empty, port empty, IP form, port integer, port
            // range. The first failure shows its toast and nothing else happens.
            if (mLinkModel == 1)
            {
                mIPImageView.setVisibility(View.VISIBLE);
                mIPLayout.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(mIP.getText().toString()))
                {
                    AppUtil.showToast(getString(R.string.login_ip_can_not_null));
                }
                else if (TextUtils.isEmpty(mPort.getText().toString()))
                {
                    AppUtil.showToast(getString(R.string.login_port_can_not_null));
                }
                else if (mIP.getText().toString().contains(".") == false ||
                        AppUtil.isIP(mIP.getText().toString()) == false)
                {
                    AppUtil.showToast(getString(R.string.login_ip_is_invialble));
                }
                else if (AppUtil.isInteger(mPort.getText().toString()) == false)
                {
                    AppUtil.showToast(getString(R.string.login_port_is_invialble));
                }
                else if ((Integer.valueOf(mPort.getText().toString()) <= 1024)
                        || (Integer.valueOf(mPort.getText().toString()) >= 65535))
                {
                    AppUtil.showToast(getString(R.string.login_port_is_invialble));
                }
                else
                {
                    // A typed UID that is already stored aborts before any network call; an empty
                    // UID skips this check.
                    if (TextUtils.isEmpty(mDevUid.getText().toString()) == false)
                    {
                        if (CloudEyeAPP.getDeviceDB().checkValidDeviceByKey(mDevUid.getText().toString()) == true)
                        {
                            AppUtil.showToast(getString(R.string.dev_is_already_exist));
                            return;
                        }
                    }

                    String devUidStr = mDevUid.getText().toString();

                    // An empty UID becomes the text "null" in the provisional key, giving
                    // null:<ip>:<port>.
                    if (TextUtils.isEmpty(devUidStr))
                    {
                        devUidStr = "null";
                    }

                    String nameStr = devUidStr + ":" + mIP.getText().toString()
                            + ":" + mPort.getText().toString();
                    // byReserved is a 1024-byte buffer for the SDK's login reply. The call is
                    // synchronous, and save runs on the UI thread from onClick and from handler
                    // posts.
                    byte[] byReserved = new byte[1024];
                    long loginHandle = CloudEyeAPI.Login4Direct(mIP.getText().toString(),
                            Integer.valueOf(mPort.getText().toString()),
                            devLoginInfo.getUsername(), devLoginInfo.getPassword(),
                            byReserved, 5000);
                    // The SDK's last error code is stored on devLoginInfo for the failure toasts
                    // below.
                    errCodeLong = CloudEyeAPI.GetLastError();
                    devLoginInfo.setErrorCode((int) errCodeLong);

                    LogUtils.e("===setErrorCode====" + devLoginInfo.getErrorCode());

                    // A non-zero handle marks a successful login; the entry moves to state 2,
                    // keeps the handle and is marked online.
                    if (loginHandle != 0)
                    {
                        devLoginInfo.setState(2);
                        devLoginInfo.setHandle(loginHandle);
                        devLoginInfo.setTryCount(0);
                        devLoginInfo.setOnline(true);
                        String result_string = null;

                        try
                        {
                            // The buffer is decoded as UTF-8, cut to the text between the first
                            // character and the first "}", then wrapped in braces again. The reply
                            // must be a flat JSON object starting at byte 0: {"a":1} followed by
                            // zero bytes becomes {"a":1}.
                            result_string = new String(byReserved, "UTF-8");
                            String result_stringv1 = result_string.substring("{".length(), result_string.indexOf("}"));
                            result_stringv1 = "{" + result_stringv1 + "}";

                            Gson gson = new Gson();
                            LoginInfoParam loginInfoParam = gson.fromJson(result_stringv1, LoginInfoParam.class);
                            devLoginInfo.setNatType(loginInfoParam.getNatType());
                            devLoginInfo.setDevType(loginInfoParam.getDevType());
                            devLoginInfo.setAlarmInNum(loginInfoParam.getAlarmInNum());
                            devLoginInfo.setDiskNum(loginInfoParam.getDiskNum());
                            devLoginInfo.setAbility(loginInfoParam.getAbility());
                            devLoginInfo.setFaceChannels(loginInfoParam.getFaceChannels());
                            devLoginInfo.setVersion(loginInfoParam.getVersion());
                            devLoginInfo.setBuildDate(loginInfoParam.getBuildDate());
                            devLoginInfo.setUpgrade(loginInfoParam.getUpgrade());

                            // Checks for duplicates again, this time on the serial the device
                            // reports, which is present even when no UID was typed.
                            if (CloudEyeAPP.getDeviceDB().checkValidDeviceByKey(loginInfoParam.getSerialNo()))
                            {
                                AppUtil.showToast(getString(R.string.dev_is_already_exist));
                                return;
                            }

                            // The final key is serial:ip:port and replaces the provisional key
                            // built from the typed UID.
                            nameStr = loginInfoParam.getSerialNo() + ":" + mIP.getText().toString()
                                    + ":" + mPort.getText().toString();

                            DeviceRecord deviceRecord = new DeviceRecord();
                            deviceRecord.setUid(nameStr);
                            deviceRecord.setDevName(devLoginInfo.getDevname());
                            deviceRecord.setUserName(devLoginInfo.getUsername());
                            deviceRecord.setPassword(devLoginInfo.getPassword());
                            deviceRecord.setDevType(loginInfoParam.getDevType());
                            deviceRecord.setDevState(devLoginInfo.getState());
                            deviceRecord.setLinkModel(loginInfoParam.getLinkModel());
                            deviceRecord.setChanNum(loginInfoParam.getChanNum());
                            // The record, alarm rule, alarm subscription, login-map entry and
                            // upload all use the same nameStr key, in this order.
                            CloudEyeAPP.getDeviceDB().addDeviceRecord(deviceRecord);

                            CloudEyeAPP.onAddAlarmRule(nameStr,
                                    loginInfoParam.getChanNum(),
                                    loginInfoParam.getAlarmInNum(),
                                    loginInfoParam.getDiskNum(),
                                    loginInfoParam.getFaceChannels());
                            CloudEyeAPP.onSubcribeAlarm(1, nameStr);
                            // mLoginMap is shared across the app, and every write here
                            // synchronizes on the map itself.
                            synchronized (CloudEyeAPP.mLoginMap)
                            {
                                CloudEyeAPP.mLoginMap.put(nameStr, devLoginInfo);
                            }

                            CloudEyeAPP.uploadDevice("1", nameStr);

                            mBackClickFlag = true;
                            // Launched from the main or boot path, it returns to MainActivity2;
                            // otherwise it opens DeviceManageActivity2. When this is now the only
                            // stored record, the app is flagged to open its preview directly.
                            if (mFromMainActivityFlag == true || mFromBeautyBootActivityFlag == true)
                            {
                                // 登录成功直接进入设备预览页面
                                if (CloudEyeAPP.getDeviceDB().getDeviceRecordCount() == 1)
                                {
                                    CloudEyeAPP.mLogin2Preview = true;
                                    CloudEyeAPP.mUid4Preview = deviceRecord.getUid();
                                }

                                if (AppUtil.isExistActivity(MainActivity2.class, this) == false)
                                {
                                    Intent intent = new Intent(LoginActivity.this, MainActivity2.class);
                                    startActivity(intent);
                                }
                            }
                            else
                            {
                                Intent intent = new Intent(LoginActivity.this, DeviceManageActivity2.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
                            }

                            LoginActivity.this.finish();
                        }
                        catch (UnsupportedEncodingException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        // Failure toasts by SDK error: 29 and 55 each get their own message, any
                        // other non-zero code gets a generic one, and 0 shows nothing.
                        if (devLoginInfo.getErrorCode() == 29)
                        {
                            AppUtil.showToast(getString(R.string.dev_password_error));
                        }
                        else if (devLoginInfo.getErrorCode() == 55)
                        {
                            AppUtil.showToast(getString(R.string.string_uid_net_error));
                        }
                        else if (devLoginInfo.getErrorCode() != 0)
                        {
                            AppUtil.showToast(getString(R.string.dev_login_failed_nameorpassword));
                        }
                    }
                }
            }
            else
            {
                String nameStr = "";

                if (mLinkModel == 2)
                {
                    mIPImageView.setVisibility(View.GONE);
                    mIPLayout.setVisibility(View.GONE);

                    // The UID must be non-empty, contain no dot or colon, and not already be
                    // stored; each failure returns early, and the dot and colon cases reuse the
                    // empty-UID toast.
                    if (TextUtils.isEmpty(mDevUid.getText().toString()))
                    {
                        AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
                        return;
                    }
                    //uid可能注册地址 域名 ip
                    if (mDevUid.getText().toString().contains(".") == true)
                    {
                        AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
                        return;
                    }
                    //此种是直连模式 ip : 端口
                    if (mDevUid.getText().toString().contains(":") == true)
                    {
                        AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
                        return;
                    }
                    if (CloudEyeAPP.getDeviceDB().checkValidDeviceByKey(mDevUid.getText().toString()) == true)
                    {
                        AppUtil.showToast(getString(R.string.dev_is_already_exist));
                        return;
                    }

                    nameStr = mDevUid.getText().toString();
                }

                // filtrateDev gives the final verdict on the UID format; a rejection shows the QR
                // mismatch toast even for a typed UID.
                if (AppUtil.filtrateDev(nameStr) == false)
                {
                    AppUtil.showToast(getString(R.string.qrcode_is_not_match));
                }
                else
                {
                    // No login is attempted here: the entry goes into mLoginMap still at state 3,
                    // handle 0 and offline, keyed by the bare UID.
                    synchronized (CloudEyeAPP.mLoginMap)
                    {
                        CloudEyeAPP.mLoginMap.put(nameStr, devLoginInfo);
                    }

                    DeviceRecord deviceRecord = new DeviceRecord();
                    deviceRecord.setUid(nameStr);
                    deviceRecord.setDevName(mDevName.getText().toString());
                    deviceRecord.setUserName(mUserName.getText().toString());
                    deviceRecord.setPassword(mPassword.getText().toString());
                    deviceRecord.setDevType(0xff);
                    deviceRecord.setDevState(devLoginInfo.getState());
                    CloudEyeAPP.getDeviceDB().addDeviceRecord(deviceRecord);

                    // The record is uploaded with the same key, then navigation follows the same
                    // origin rules as the direct branch.
                    CloudEyeAPP.uploadDevice("1", nameStr);

                    mBackClickFlag = true;

                    if (mFromMainActivityFlag == true || mFromBeautyBootActivityFlag == true)
                    {
                        // 登录成功直接进入设备预览页面
                        if (CloudEyeAPP.getDeviceDB().getDeviceRecordCount() == 1)
                        {
                            CloudEyeAPP.mLogin2Preview = true;
                            CloudEyeAPP.mUid4Preview = deviceRecord.getUid();
                        }

                        if (AppUtil.isExistActivity(MainActivity2.class, this) == false)
                        {
                            Intent intent = new Intent(LoginActivity.this, MainActivity2.class);
                            startActivity(intent);
                        }
                    }
                    else
                    {
                        Intent intent = new Intent(LoginActivity.this, DeviceManageActivity2.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
                    }
                    LoginActivity.this.finish();

                }
            }
        }
    }

    /**
     * Adds each selected DeviceSearch as a direct-mode device without logging in, then navigates
     * once at the end even when nothing was added. Unselected entries, entries past the count
     * guard and entries whose UID is already stored are skipped silently.
     */
    public void saveAll(List<DeviceSearch> lists)
    {
        for (int i = 0; i < lists.size(); i++)
        {
            DeviceSearch devSearch = lists.get(i);

            if (devSearch.isSelect() == false)
            {
                continue;
            }

            // A missing username defaults to admin and is written back into the DeviceSearch.
            if (TextUtils.isEmpty(devSearch.getUsername()))
            {
                devSearch.setUsername("admin");
            }

            // The count is read again on each pass. With 15 stored and 4 selected, the first two
            // are added (records 16 and 17) and the last two are skipped.
            if (CloudEyeAPP.getDeviceDB().getDeviceRecordCount() > 16)
            {
                continue;
            }

            if (TextUtils.isEmpty(devSearch.getUid()) == false)
            {
                if (CloudEyeAPP.getDeviceDB().checkValidDeviceByKey(devSearch.getUid()) == true)
                {
                    continue;
                }
            }

            // Each added device gets the next free default name, found with the same search used
            // elsewhere.
            int devNum = CloudEyeAPP.getDeviceDB().getDeviceRecordCount() + 1;
            String devnameStr = "DeviceName" + devNum;

            while (CloudEyeAPP.getDeviceDB().checkDevReocrdByName(devnameStr) == true)
            {
                devNum++;
                devnameStr = "DeviceName" + devNum;
            }

            DeviceLoginInfo devLoginInfo = new DeviceLoginInfo();
            devLoginInfo.setHandle(0);
            devLoginInfo.setState(3);
            devLoginInfo.setDevname(devnameStr);
            devLoginInfo.setUsername(devSearch.getUsername());
            devLoginInfo.setPassword(devSearch.getPassword());
            devLoginInfo.setNatType(0);
            devLoginInfo.setDevType(0xff);
            devLoginInfo.setAlarmInNum(0);
            devLoginInfo.setDiskNum(0);
            devLoginInfo.setTryCount(0);
            devLoginInfo.setOnline(false);
            devLoginInfo.setErrorCode(0);
            devLoginInfo.setVersion(0);
            devLoginInfo.setBuildDate(0);
            devLoginInfo.setUpgrade(0);

            // The key is uid:ip:port, with "null" for a missing UID, the same format as save's
            // provisional key; no serial lookup is done here.
            String nameStr = devSearch.getUid();

            if (TextUtils.isEmpty(nameStr))
            {
                nameStr = "null";
            }

            nameStr = nameStr + ":" + devSearch.getIp()
                    + ":" + devSearch.getPort();

            DeviceRecord deviceRecord = new DeviceRecord();
            deviceRecord.setUid(nameStr);
            deviceRecord.setDevName(devLoginInfo.getDevname());
            deviceRecord.setUserName(devLoginInfo.getUsername());
            deviceRecord.setPassword(devLoginInfo.getPassword());
            deviceRecord.setDevType(0xff);
            deviceRecord.setDevState(devLoginInfo.getState());
            CloudEyeAPP.getDeviceDB().addDeviceRecord(deviceRecord);

            CloudEyeAPP.uploadDevice("1", nameStr);

            synchronized (CloudEyeAPP.mLoginMap)
            {
                CloudEyeAPP.mLoginMap.put(nameStr, devLoginInfo);
            }
        }

        // Unlike save, this path never sets the direct-preview flag, even when the first record
        // was added.
        mBackClickFlag = true;
        if (mFromMainActivityFlag == true || mFromBeautyBootActivityFlag == true)
        {
            if (AppUtil.isExistActivity(MainActivity2.class, this) == false)
            {
                Intent intent = new Intent(LoginActivity.this, MainActivity2.class);
                startActivity(intent);
            }
        }
        else
        {
            Intent intent = new Intent(LoginActivity.this, DeviceManageActivity2.class);
            startActivity(intent);
            overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
        }
        LoginActivity.this.finish();
    }

    /**
     * Receives one search hit. byUid and byBuf are decoded with the platform default charset, and
     * byBuf is parsed as an IP4Dev JSON payload. The UID is posted as message 805 for filtering
     * and listing, and the payload is stored under the same string; nBufSize is only logged.
     */
    public void SearchDevCallBack(byte[] byUid, byte[] byBuf, int nBufSize, Object lpUser)
    {
        String uidStr = new String(byUid);
        Message message = mLoginHandler.obtainMessage();
        message.obj = uidStr;
        message.what = 805;
        mLoginHandler.sendMessage(message);

        mIP4UidMap.put(uidStr, mGson.fromJson(new String(byBuf), IP4Dev.class));
        LogUtils.i("call SearchDevCallBack UID=" + uidStr + " BufSize=" + nBufSize);
    }

    /**
     * Dispatches on msg.what: 805 search hit, 806 form fill from a hit, 141 store a P2P device
     * after the cloud check, 142 server result code, and the remaining codes show toasts.
     */
    private class LoginHandler extends Handler
    {
        private final WeakReference<LoginActivity> loginActivity;

        public LoginHandler(LoginActivity activity)
        {
            loginActivity = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case 805:
                    // Only UIDs accepted by filtrateDev are listed; a repeated hit is appended
                    // again because mDevLists is a plain list.
                    if (AppUtil.filtrateDev((String) msg.obj) == true)
                    {
                        mDevLists.add((String) msg.obj);

                        // The adapter is created on the first hit and bound to the list view;
                        // later hits refresh it with the same list.
                        if (mAdapter == null)
                        {
                            mAdapter = new SwitchInterfaceAdapter(LoginActivity.this, mDevLists);
                            mSearchListView.setAdapter(mAdapter);
                        }
                        else
                        {
                            mAdapter.refresh(mDevLists);
                        }
                    }

                    break;

                // Does the same form fill as a list click, using msg.obj as the UID key into
                // mIP4UidMap.
                case 806:
                    CloudEyeAPI.StopSearch();
                    int devNum = CloudEyeAPP.getDeviceDB().getDeviceRecordCount() + 1;
                    String devnameStr = "DeviceName" + devNum;

                    while (CloudEyeAPP.getDeviceDB().checkDevReocrdByName(devnameStr) == true)
                    {
                        devNum++;
                        devnameStr = "DeviceName" + devNum;
                    }

                    if (mLinkModel == 1)
                    {
                        mIPImageView.setVisibility(View.VISIBLE);
                        mIPLayout.setVisibility(View.VISIBLE);
                    }

                    mIP.setText(mIP4UidMap.get((String) msg.obj).getRemoteIP());
                    mPort.setText(mIP4UidMap.get((String) msg.obj).getDirectPort() + "");
                    mDevUid.setText((String) msg.obj);
                    mDevName.setText(devnameStr);
                    mUserName.setText("admin");
                    mPassword.setText(AppUtil.decodePwd(mIP4UidMap.get((String) msg.obj).getPassword()));
                    break;

                case 836:
                    AppUtil.showToast(getString(R.string.dev_login_failed));
                    break;

                case 838:
                    AppUtil.showToast(getString(R.string.dev_login_failed_server));
                    break;

                case 140:
                    AppUtil.showToast(getString(R.string.mail_string_timeout));
                    break;
                // Sent by getDevInfo when the cloud accepts the UID. It stores the device as
                // save's P2P branch does, but its non-main path opens DeviceManageActivity.
                case 141:
                    DeviceLoginInfo devLoginInfo = new DeviceLoginInfo();
                    devLoginInfo.setHandle(0);
                    devLoginInfo.setState(3);
                    devLoginInfo.setDevname(mDevName.getText().toString());
                    devLoginInfo.setUsername(mUserName.getText().toString());
                    devLoginInfo.setPassword(mPassword.getText().toString());
                    devLoginInfo.setNatType(0);
                    devLoginInfo.setDevType(0xff);
                    devLoginInfo.setAlarmInNum(0);
                    devLoginInfo.setDiskNum(0);
                    devLoginInfo.setTryCount(0);
                    devLoginInfo.setOnline(false);
                    devLoginInfo.setErrorCode(0);
                    devLoginInfo.setVersion(0);
                    devLoginInfo.setBuildDate(0);
                    devLoginInfo.setUpgrade(0);

                    // The key is read from the UID field when the message arrives, not taken from
                    // the UID sent to the lookup.
                    String nameStr = mDevUid.getText().toString();

                    synchronized (CloudEyeAPP.mLoginMap)
                    {
                        CloudEyeAPP.mLoginMap.put(nameStr, devLoginInfo);
                    }

                    DeviceRecord deviceRecord = new DeviceRecord();
                    deviceRecord.setUid(nameStr);
                    deviceRecord.setDevName(mDevName.getText().toString());
                    deviceRecord.setUserName(mUserName.getText().toString());
                    deviceRecord.setPassword(mPassword.getText().toString());
                    deviceRecord.setDevType(0xff);
                    deviceRecord.setDevState(devLoginInfo.getState());
                    CloudEyeAPP.getDeviceDB().addDeviceRecord(deviceRecord);

                    CloudEyeAPP.uploadDevice("1", nameStr);

                    mBackClickFlag = true;
                    if (mFromMainActivityFlag == true || mFromBeautyBootActivityFlag == true)
                    {
                        // 登录成功直接进入设备预览页面
                        if (CloudEyeAPP.getDeviceDB().getDeviceRecordCount() == 1)
                        {
                            CloudEyeAPP.mLogin2Preview = true;
                            CloudEyeAPP.mUid4Preview = deviceRecord.getUid();
                        }

                        if (AppUtil.isExistActivity(MainActivity2.class, LoginActivity.this) == false)
                        {
                            Intent intent = new Intent(LoginActivity.this, MainActivity2.class);
                            startActivity(intent);
                        }
                    }
                    else
                    {
                        Intent intent = new Intent(LoginActivity.this, DeviceManageActivity.class);
                        startActivity(intent);
                    }
                    LoginActivity.this.finish();
                    break;
                // arg1 carries the resultCode from the lookup or query server. Listed codes get
                // specific toasts, and any other code gets the update-failed toast.
                case 142:
                    int resultcode = msg.arg1;
                    switch (resultcode)
                    {
                        case 1000:
                            AppUtil.showToast(getString(R.string.string_dev_gloabip1));
                            break;
                        case 1001:
                            AppUtil.showToast(getString(R.string.string_dev_gloabip2));
                            break;
                        case 1002:
                            AppUtil.showToast(getString(R.string.string_dev_gloabip3));
                            break;
                        case 1003:
                            AppUtil.showToast(getString(R.string.string_dev_gloabip4));
                            break;
                        case 1004:
                            AppUtil.showToast(getString(R.string.string_dev_gloabip5));
                            break;
                        case 1005:
                            AppUtil.showToast(getString(R.string.string_dev_gloabip6));
                            break;
                        case 10000:
                            AppUtil.showToast(getString(R.string.string_dev_update_failed));
                            break;
                        case 10001:
                            AppUtil.showToast(getString(R.string.string_dev_isnot_online));
                            break;
                        case 10002:
                            AppUtil.showToast(getString(R.string.string_dev_date_none));
                            break;
                        default:
                            AppUtil.showToast(getString(R.string.string_dev_update_failed));
                            break;
                    }
                    break;

                // Sent by getDevInfo when the cloud's username or decoded password does not match
                // the form.
                case 144:
                    AppUtil.showToast(getString(R.string.dev_login_failed_nameorpassword));
                    break;

                case 837:
                    AppUtil.showToast(getString(R.string.dev_login_failed_nameorpassword));
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Stops the search and its pending stop timer on every exit. When mBackClickFlag is false,
     * including a destroy not started by this class's navigation, every activity is finished
     * through CloudEyeAPP; AppUtil.saveLog runs last.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        CloudEyeAPI.StopSearch();

        if (mStopSearchRunnable != null)
        {
            mLoginHandler.removeCallbacks(mStopSearchRunnable);
        }

        if (mBackClickFlag == false)
        {
            CloudEyeAPP.getInstance().finishActivitys();
        }

        AppUtil.saveLog();
    }

    /**
     * Back does what onClick's back does, but it sets mBackClickFlag only when a flag names a
     * destination. With neither flag set, finishing triggers the finish-all in onDestroy. Back
     * returns false after finishing; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean keyFlag;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            LogUtils.i("按下了back键 onKeyDown()");

            if (mFromDeviceManagerFlag == true)
            {
                mBackClickFlag = true;
                Intent intent = new Intent(LoginActivity.this, DeviceManageActivity2.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
            }

            if (mFromMainActivityFlag == true)
            {
                mBackClickFlag = true;
                if (AppUtil.isExistActivity(MainActivity2.class, this) == false)
                {
                    Intent intent = new Intent(LoginActivity.this, MainActivity2.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
                }
            }

            LoginActivity.this.finish();
            keyFlag = false;
        }
        else
        {
            keyFlag = super.onKeyDown(keyCode, event);
        }

        return keyFlag;
    }

    /**
     * Same parsing and form filling as the 11002 branch of onActivityResult, but read from the
     * launch bundle's QRScanResult. A valid UID&user&password scan schedules save() after 1000 ms.
     */
    public void setQRData(Bundle bundle)
    {
        String scanResult = bundle.getString("QRScanResult");
        try
        {
            // Clears any earlier password so a scan without one leaves the field empty.
            mPassword.setText("");
            //该处默认设置为APP限定设备与APP用户名及APP密码为&分隔连接。如有自定制需求需自己编码及解码。
            if (scanResult.contains("&"))
            {
                String[] sourceStrArray = scanResult.split("&");

                String DevUidStr = "";
                String UserNameStr = "";
                String PasswordStr = "";

                if (sourceStrArray.length >= 1)
                {
                    DevUidStr = sourceStrArray[0].toLowerCase(); //设备uid
                }

                if (sourceStrArray.length >= 2)
                {
                    UserNameStr = sourceStrArray[1];
                }

                if (sourceStrArray.length >= 3)
                {
                    PasswordStr = sourceStrArray[2];
                }

                // A UID rejected by filtrateDev leaves the form untouched apart from the cleared
                // password.
                if (AppUtil.filtrateDev(DevUidStr) == true)
                {
                    String pasWord = AppUtil.decodePwd(PasswordStr);

                    int devNum = CloudEyeAPP.getDeviceDB().getDeviceRecordCount() + 1;
                    String devnameStr = "DeviceName" + devNum;

                    while (CloudEyeAPP.getDeviceDB().checkDevReocrdByName(devnameStr) == true)
                    {
                        devNum++;
                        devnameStr = "DeviceName" + devNum;
                    }

                    mDevUid.setText(DevUidStr);
                    mDevName.setText(devnameStr);
                    mUserName.setText(UserNameStr);
                    mPassword.setText(pasWord);

                    mLoginHandler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            save();
                        }
                    }, 1000);
                }
                else
                {
                    AppUtil.showToast(getString(R.string.qrcode_is_not_match));
                }
            }
            else  //需要兼容部分旧版二维码
            {
                //旧版二维码扫描设置默认用户名和密码
                if (AppUtil.filtrateDev(scanResult.toLowerCase()) == true)
                {
                    int devNum = CloudEyeAPP.getDeviceDB().getDeviceRecordCount() + 1;
                    String devnameStr = "DeviceName" + devNum;

                    while (CloudEyeAPP.getDeviceDB().checkDevReocrdByName(devnameStr) == true)
                    {
                        devNum++;
                        devnameStr = "DeviceName" + devNum;
                    }

                    mDevUid.setText(scanResult.toLowerCase());
                    mDevName.setText(devnameStr);
                    mUserName.setText("admin");  //默认设置admin帐号

                    //05b5开头的设备填充默认密码
                    if (scanResult.toLowerCase().startsWith("05b5") == true)
                    {
                        mPassword.setText("123456");
                    }
                }
                else
                {
                    AppUtil.showToast(getString(R.string.qrcode_is_not_match));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same validation and direct login as save, with DeviceManageActivity as the non-main
     * destination. In P2P mode it verifies the UID with the cloud through getGlobalIPV2 instead of
     * storing it, and message 141 does the store.
     */
    public void queryPWD()
    {
        String nameStr = "";
        if (TextUtils.isEmpty(mUserName.getText().toString()))
        {
            AppUtil.showToast(getString(R.string.dev_username_cannot_null));
        }
        else if (TextUtils.isEmpty(mDevName.getText().toString()))
        {
            AppUtil.showToast(getString(R.string.dev_name_cannot_null));
        }
        else if (CloudEyeAPP.getDeviceDB().getDeviceRecordCount() > 16)
        {
            AppUtil.showToast(getString(R.string.over_dev_count));
        }
        else
        {
            long errCodeLong;
            DeviceLoginInfo devLoginInfo = new DeviceLoginInfo();
            devLoginInfo.setHandle(0);
            devLoginInfo.setState(3);
            devLoginInfo.setDevname(mDevName.getText().toString());
            devLoginInfo.setUsername(mUserName.getText().toString());
            devLoginInfo.setPassword(mPassword.getText().toString());
            devLoginInfo.setNatType(0);
            devLoginInfo.setDevType(0xff);
            devLoginInfo.setAlarmInNum(0);
            devLoginInfo.setDiskNum(0);
            devLoginInfo.setTryCount(0);
            devLoginInfo.setOnline(false);
            devLoginInfo.setErrorCode(0);
            devLoginInfo.setVersion(0);
            devLoginInfo.setBuildDate(0);
            devLoginInfo.setUpgrade(0);
            if (mLinkModel == 1)
            {
                mIPImageView.setVisibility(View.VISIBLE);
                mIPLayout.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(mIP.getText().toString()))
                {
                    AppUtil.showToast(getString(R.string.login_ip_can_not_null));
                }
                else if (TextUtils.isEmpty(mPort.getText().toString()))
                {
                    AppUtil.showToast(getString(R.string.login_port_can_not_null));
                }
                else if (mIP.getText().toString().contains(".") == false ||
                        AppUtil.isIP(mIP.getText().toString()) == false)
                {
                    AppUtil.showToast(getString(R.string.login_ip_is_invialble));
                }
                else if (AppUtil.isInteger(mPort.getText().toString()) == false)
                {
                    AppUtil.showToast(getString(R.string.login_port_is_invialble));
                }
                else if ((Integer.valueOf(mPort.getText().toString()) <= 1024)
                        || (Integer.valueOf(mPort.getText().toString()) >= 65535))
                {
                    AppUtil.showToast(getString(R.string.login_port_is_invialble));
                }
                else
                {
                    if (TextUtils.isEmpty(mDevUid.getText().toString()) == false)
                    {
                        if (CloudEyeAPP.getDeviceDB().checkValidDeviceByKey(mDevUid.getText().toString()) == true)
                        {
                            AppUtil.showToast(getString(R.string.dev_is_already_exist));
                            return;
                        }
                    }

                    String devUidStr = mDevUid.getText().toString();

                    if (TextUtils.isEmpty(devUidStr))
                    {
                        devUidStr = "null";
                    }

                    // Same provisional key, login call and serial-based final key as in save.
                    nameStr = devUidStr + ":" + mIP.getText().toString()
                            + ":" + mPort.getText().toString();
                    byte[] byReserved = new byte[1024];
                    long loginHandle = CloudEyeAPI.Login4Direct(mIP.getText().toString(),
                            Integer.valueOf(mPort.getText().toString()),
                            devLoginInfo.getUsername(), devLoginInfo.getPassword(),
                            byReserved, 5000);
                    errCodeLong = CloudEyeAPI.GetLastError();
                    devLoginInfo.setErrorCode((int) errCodeLong);

                    LogUtils.e("===setErrorCode====" + devLoginInfo.getErrorCode());

                    if (loginHandle != 0)
                    {
                        devLoginInfo.setState(2);
                        devLoginInfo.setHandle(loginHandle);
                        devLoginInfo.setTryCount(0);
                        devLoginInfo.setOnline(true);
                        String result_string = null;

                        try
                        {
                            result_string = new String(byReserved, "UTF-8");
                            String result_stringv1 = result_string.substring("{".length(), result_string.indexOf("}"));
                            result_stringv1 = "{" + result_stringv1 + "}";

                            Gson gson = new Gson();
                            LoginInfoParam loginInfoParam = gson.fromJson(result_stringv1, LoginInfoParam.class);
                            devLoginInfo.setNatType(loginInfoParam.getNatType());
                            devLoginInfo.setDevType(loginInfoParam.getDevType());
                            devLoginInfo.setAlarmInNum(loginInfoParam.getAlarmInNum());
                            devLoginInfo.setDiskNum(loginInfoParam.getDiskNum());
                            devLoginInfo.setAbility(loginInfoParam.getAbility());
                            devLoginInfo.setFaceChannels(loginInfoParam.getFaceChannels());
                            devLoginInfo.setVersion(loginInfoParam.getVersion());
                            devLoginInfo.setBuildDate(loginInfoParam.getBuildDate());
                            devLoginInfo.setUpgrade(loginInfoParam.getUpgrade());

                            if (CloudEyeAPP.getDeviceDB().checkValidDeviceByKey(loginInfoParam.getSerialNo()))
                            {
                                AppUtil.showToast(getString(R.string.dev_is_already_exist));
                                return;
                            }

                            nameStr = loginInfoParam.getSerialNo() + ":" + mIP.getText().toString()
                                    + ":" + mPort.getText().toString();

                            DeviceRecord deviceRecord = new DeviceRecord();
                            deviceRecord.setUid(nameStr);
                            deviceRecord.setDevName(devLoginInfo.getDevname());
                            deviceRecord.setUserName(devLoginInfo.getUsername());
                            deviceRecord.setPassword(devLoginInfo.getPassword());
                            deviceRecord.setDevType(loginInfoParam.getDevType());
                            deviceRecord.setDevState(devLoginInfo.getState());
                            deviceRecord.setLinkModel(loginInfoParam.getLinkModel());
                            deviceRecord.setChanNum(loginInfoParam.getChanNum());
                            CloudEyeAPP.getDeviceDB().addDeviceRecord(deviceRecord);

                            CloudEyeAPP.onAddAlarmRule(nameStr,
                                    loginInfoParam.getChanNum(),
                                    loginInfoParam.getAlarmInNum(),
                                    loginInfoParam.getDiskNum(),
                                    loginInfoParam.getFaceChannels());
                            CloudEyeAPP.onSubcribeAlarm(1, nameStr);
                            synchronized (CloudEyeAPP.mLoginMap)
                            {
                                CloudEyeAPP.mLoginMap.put(nameStr, devLoginInfo);
                            }

                            CloudEyeAPP.uploadDevice("1", nameStr);

                            mBackClickFlag = true;
                            if (mFromMainActivityFlag == true || mFromBeautyBootActivityFlag == true)
                            {
                                // 登录成功直接进入设备预览页面
                                if (CloudEyeAPP.getDeviceDB().getDeviceRecordCount() == 1)
                                {
                                    CloudEyeAPP.mLogin2Preview = true;
                                    CloudEyeAPP.mUid4Preview = deviceRecord.getUid();
                                }

                                if (AppUtil.isExistActivity(MainActivity2.class, this) == false)
                                {
                                    Intent intent = new Intent(LoginActivity.this, MainActivity2.class);
                                    startActivity(intent);
                                }
                            }
                            else
                            {
                                Intent intent = new Intent(LoginActivity.this, DeviceManageActivity.class);
                                startActivity(intent);
                            }

                            LoginActivity.this.finish();
                        }
                        catch (UnsupportedEncodingException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        if (devLoginInfo.getErrorCode() == 29)
                        {
                            AppUtil.showToast(getString(R.string.dev_password_error));
                        }
                        else if (devLoginInfo.getErrorCode() == 55)
                        {
                            AppUtil.showToast(getString(R.string.string_uid_net_error));
                        }
                        else if (devLoginInfo.getErrorCode() != 0)
                        {
                            AppUtil.showToast(getString(R.string.dev_login_failed_nameorpassword));
                        }
                    }
                }
            }
            else
            {
                // Same P2P UID checks as save; if they pass, the lookup chain starts instead of a
                // direct store.
                if (mLinkModel == 2)
                {
                    mIPImageView.setVisibility(View.GONE);
                    mIPLayout.setVisibility(View.GONE);

                    if (TextUtils.isEmpty(mDevUid.getText().toString()))
                    {
                        AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
                        return;
                    }
                    if (mDevUid.getText().toString().contains(".") == true)
                    {
                        AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
                        return;
                    }
                    if (mDevUid.getText().toString().contains(":") == true)
                    {
                        AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
                        return;
                    }
                    if (CloudEyeAPP.getDeviceDB().checkValidDeviceByKey(mDevUid.getText().toString()) == true)
                    {
                        AppUtil.showToast(getString(R.string.dev_is_already_exist));
                        return;
                    }

                    nameStr = mDevUid.getText().toString();
                }

                if (AppUtil.filtrateDev(nameStr) == false)
                {
                    AppUtil.showToast(getString(R.string.qrcode_is_not_match));
                }
                else
                {
                    // Set before the asynchronous chain starts and cleared by its callbacks, so
                    // overlapping lookups are refused.
                    if (mLoginMail == true)
                    {
                        AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                        return;
                    }

                    mLoginMail = true;
                    final String finalString4Uid = nameStr;
                    // The password and username are trimmed for the cloud comparison, while
                    // message 141 later stores the untrimmed form values.
                    final String finalString4PassWord = mPassword.getText().toString().trim();
                    final String finalString4UserName = mUserName.getText().toString().trim();
                    getGlobalIPV2(finalString4Uid, finalString4PassWord, finalString4UserName);

                }
            }
        }
    }

    /**
     * Fallback lookup of the sub-server for one serial. It posts {"serialNos":[uid]} as JSON with
     * a 5 s connect timeout. Result code 0 with a non-empty body.<uid>.globalIP continues to
     * getDevInfo; an empty IP or a parse error sends 838, a non-zero code sends 142 with that
     * code, and a network error sends 140.
     */
    public void getGlobalIPV1(final String uid, final String password, final String userName)
    {
        Map<Object, Object> paramsMap = new HashMap<Object, Object>();
        List<String> templist = new ArrayList();
        templist.add(uid);
        paramsMap.put("serialNos", templist);
        LogUtils.e("=====map===" + mGson.toJson(paramsMap));
        String url = "http://query-a.example:8100/api/v1/querySubServers";

        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(mGson.toJson(paramsMap))
                .build()
                .connTimeOut(5000)
                .execute(new Callback()
                {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception
                    {
                        // All the work happens in parseNetworkResponse, which returns null;
                        // onResponse is empty, so results reach the UI only through mLoginHandler
                        // messages.
                        String xml = response.body().string();
                        LogUtils.e("==xml==" + xml);
                        try
                        {
                            JSONObject jsonObject = new JSONObject(xml);
                            int result = jsonObject.optInt("resultCode");
                            String errorString = jsonObject.optString("errorString");
                            if (result == 0)
                            {
                                JSONObject bodyObject = jsonObject.getJSONObject("body");
                                // getJSONObject throws when the body has no entry for this uid,
                                // and the catch below turns that into message 838.
                                JSONObject uidObject = bodyObject.getJSONObject(uid);
                                String localIP = uidObject.getString("localIP");
                                String globalIP = uidObject.getString("globalIP");
                                LogUtils.e("====globalIP===" + globalIP);
                                if (!TextUtils.isEmpty(globalIP))
                                {
                                    getDevInfo(uid, password, userName, globalIP);
                                }
                                else
                                {
                                    // Each path that ends the chain here clears mLoginMail before
                                    // reporting.
                                    mLoginMail = false;
                                    mLoginHandler.sendEmptyMessage(838);
                                }
                            }
                            else
                            {
                                mLoginMail = false;
                                Message message = mLoginHandler.obtainMessage();
                                message.what = 142;
                                message.arg1 = result;
                                mLoginHandler.sendMessage(message);
                            }
                        }
                        catch (Exception eee)
                        {
                            eee.printStackTrace();
                            LogUtils.e("====eee===" + eee);
                            mLoginMail = false;
                            mLoginHandler.sendEmptyMessage(838);
                        }
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        mLoginMail = false;
                        Message message = mLoginHandler.obtainMessage();
                        message.what = 140;
                        mLoginHandler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Object response, int id)
                    {

                    }
                });
    }

    /**
     * Primary lookup with the same request and parsing as getGlobalIPV1, but against another
     * server. A non-zero resultCode or a network error falls back to getGlobalIPV1 instead of
     * reporting, so a failed primary costs a second request before any toast.
     */
    public void getGlobalIPV2(final String uid, final String password, final String userName)
    {
        Map<Object, Object> paramsMap = new HashMap<Object, Object>();
        List<String> templist = new ArrayList();
        templist.add(uid);
        paramsMap.put("serialNos", templist);
        LogUtils.e("=====map===" + mGson.toJson(paramsMap));
        String url = "http://query-b.example:8100/api/v1/querySubServers";

        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(mGson.toJson(paramsMap))
                .build()
                .connTimeOut(5000)
                .execute(new Callback()
                {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception
                    {
                        String xml = response.body().string();
                        LogUtils.e("==xml==" + xml);
                        try
                        {
                            JSONObject jsonObject = new JSONObject(xml);
                            int result = jsonObject.optInt("resultCode");
                            String errorString = jsonObject.optString("errorString");
                            if (result == 0)
                            {
                                JSONObject bodyObject = jsonObject.getJSONObject("body");
                                JSONObject uidObject = bodyObject.getJSONObject(uid);
                                String localIP = uidObject.getString("localIP");
                                String globalIP = uidObject.getString("globalIP");
                                LogUtils.e("====globalIP===" + globalIP);
                                if (!TextUtils.isEmpty(globalIP))
                                {
                                    getDevInfo(uid, password, userName, globalIP);
                                }
                                else
                                {
                                    mLoginMail = false;
                                    mLoginHandler.sendEmptyMessage(838);
                                }
                            }
                            else
                            {
                                // Falls back without clearing mLoginMail, because the chain is
                                // still running.
                                getGlobalIPV1(uid, password, userName);
                            }
                        }
                        catch (Exception eee)
                        {
                            eee.printStackTrace();
                            LogUtils.e("====eee===" + eee);
                            mLoginMail = false;
                            mLoginHandler.sendEmptyMessage(838);
                        }
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        getGlobalIPV1(uid, password, userName);
                    }

                    @Override
                    public void onResponse(Object response, int id)
                    {

                    }
                });
    }

    /**
     * Queries the device record on the sub-server at globalIP, port 8102, with a 30 s connect
     * timeout, and compares the returned credentials with the form's.
     */
    public void getDevInfo(final String uid, final String password, final String userName, String globalIP)
    {
        String url = "http://" + globalIP + ":8102/api/v1/queryDevice";
        LogUtils.e("====url===" + url);
        Map<Object, Object> paramsMap = new HashMap<Object, Object>();
        List<String> templist = new ArrayList();
        templist.add(uid);
        paramsMap.put("serialNos", templist);
        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(mGson.toJson(paramsMap))
                .build()
                .connTimeOut(30000)
                .execute(new Callback()
                {
                    @Override
                    public Object parseNetworkResponse(final Response response, int id) throws Exception
                    {
                        // The busy flag is cleared as soon as any response arrives, before
                        // parsing.
                        mLoginMail = false;
                        String xml = response.body().string();
                        LogUtils.e("==-mm-" + userName);
                        // An empty or non-JSON body ends the chain with no message, so no toast
                        // appears.
                        if (TextUtils.isEmpty(xml) == false)
                        {
                            if (AppUtil.isJSONValid(xml))
                            {
                                QueryDeviceResult queryDeviceResult = mGson.fromJson(xml, QueryDeviceResult.class);
                                // Result code 0 scans the body for entries whose serialNo equals
                                // uid; a non-zero code is forwarded as message 142.
                                if (queryDeviceResult != null && queryDeviceResult.getResultCode() == 0)
                                {
                                    List<QueryDeviceResult.BodyBean> lists = queryDeviceResult.getBody();
                                    if (lists != null)
                                    {
                                        if (lists.size() > 0)
                                        {
                                            for (int i = 0; i < lists.size(); i++)
                                            {
                                                if (lists.get(i).getSerialNo().equals(uid))
                                                {
                                                    String psw = lists.get(i).getPassword();
                                                    String username = lists.get(i).getUsername();
                                                    LogUtils.e("====username====" + username + "==ssss===" + userName);
                                                    // A stored username of "Unknown" accepts the device
                                                    // without checking credentials. Otherwise the
                                                    // decoded password and the username must both match
                                                    // exactly, or 144 is sent. Every entry with a
                                                    // matching serial sends its own message.
                                                    if (username.equals("Unknown"))
                                                    {
                                                        Message message = mLoginHandler.obtainMessage();
                                                        message.what = 141;
                                                        mLoginHandler.sendMessage(message);
                                                    }
                                                    else
                                                    {
                                                        if (AppUtil.decodePwd(psw).equals(password) && username.equals(userName))
                                                        {
                                                            Message message = mLoginHandler.obtainMessage();
                                                            message.what = 141;
                                                            mLoginHandler.sendMessage(message);
                                                        }
                                                        else
                                                        {
                                                            Message message = mLoginHandler.obtainMessage();
                                                            message.what = 144;
                                                            mLoginHandler.sendMessage(message);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    Message message = mLoginHandler.obtainMessage();
                                    message.what = 142;
                                    message.arg1 = queryDeviceResult.getResultCode();
                                    mLoginHandler.sendMessage(message);
                                }
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        // A network failure clears the busy flag and shows the timeout toast
                        // through message 140.
                        mLoginMail = false;
                        LogUtils.e("==e==" + e);
                        Message message = mLoginHandler.obtainMessage();
                        message.what = 140;
                        mLoginHandler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Object response, int id)
                    {

                    }
                });
    }

}
