/*
 * Shows and edits one camera channel's region detection settings. It keeps the parsed parameters
 * for each channel in a static map, fills the form from the selected region, writes form edits
 * back into that map and sends the whole data block to the device. Requests go out through
 * CloudEyeAPI.TranControlv4 and are recorded by sequence number in mRequestMap. A response thread
 * started in onResume matches replies to those entries and hands parsed data to
 * DetectRegionHandler on the UI thread, while a second thread expires entries that get no reply.
 * mCanDoFlag marks a request in flight and blocks saving and channel switching until a reply, a
 * send failure, a timeout or onPause clears it.
 */
package com.ml.cloudEye4AIPlusEN.smartConfig2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlusEN.model.Responsev2Param;
import com.ml.cloudEye4AIPlusEN.smartconfig.PointParam;
import com.ml.cloudEye4AIPlusEN.smartconfig.SmartConfigActivity;
import com.ml.cloudEye4AIPlusEN.smartconfig.TransControlV4Param;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.ml.cloudEye4AIPlusEN.views.SwitchButton;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The activity is its own click listener: every tappable row and button wired in init is routed
 * through onClick by view id.
 */
public class DetectRegionActivity2 extends BaseActivity implements View.OnClickListener {
    /**
     * Created with the activity, so messages from the worker threads reach the UI thread through
     * this one handler; it is also passed to the popup lists together with their message codes.
     */
    DetectRegionHandler mDetectRegionHandler = new DetectRegionHandler(this);

    /**
     * Runs on the thread that created it, the UI thread here, and applies results to the views.
     * Message codes are 53 for fetched region data, the two save result codes, and the four
     * selection codes handed to the popup lists.
     */
    public class DetectRegionHandler extends Handler {
        public final WeakReference<DetectRegionActivity2> detectRegionActivity;

        public DetectRegionHandler(DetectRegionActivity2 activity) {
            detectRegionActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // msg.obj holds the BinaryData string posted by OnGetDetectRegionRes. A result of
                // 0 stores the bean under the channel that is current when the message is handled,
                // then redraws the region whose one-based number is shown; for example, text "2"
                // selects index 1.
                case 53://获取区域检测参数
                    LogUtils.e("==Requst_NVR_CounterWire======" + msg.obj.toString());
                    if (!TextUtils.isEmpty(msg.obj.toString())) {
                        DetectRegionParam2 regionParam = gson.fromJson(msg.obj.toString(), DetectRegionParam2.class);
                        LogUtils.e("==222222======" + regionParam.getResult());
                        if (regionParam != null && regionParam.getResult() == 0) {
                            if (mDetectRegionMap.get(mCurChannel) != null) {
                                mDetectRegionMap.replace(mCurChannel, regionParam);
                            } else {
                                mDetectRegionMap.put(mCurChannel, regionParam);
                            }
                            setView(Integer.valueOf(mDetectTextView.getText().toString()) - 1);
                        } else {
                            // Any other result is parsed again as an error body. Only the error
                            // text FrontNotsupport also locks the switch and shows the
                            // not-supported toast, while every failure turns the switch off and
                            // shows the first cover with a null click listener.
                            NVRErrorParam error = gson.fromJson(msg.obj.toString(), NVRErrorParam.class);
                            if (error != null && error.getErrorString().equals("FrontNotsupport")) {
                                mEnableSwitch.setClickable(false);
                                mEnableSwitch.setEnabled(false);
                                AppUtil.showToast(getString(R.string.smart_string_ipc_not_support));
                            }
                            mEnableSwitch.setChecked(false);
                            mIsenableTextView.setText(getString(R.string.close));
                            mCover1Layout.setVisibility(View.VISIBLE);
                            mCover1Layout.setOnClickListener(null);
                        }
                    }
                    break;
                case MSG_SAVE_SUCCEED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_succeed));
                    break;
                case MSG_SAVE_FAILED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_failed));
                    break;
                // MSG_SET_DETECT carries a one-based region number as text, and the form is
                // refilled from that region. The previous region's edits were already written back
                // by saveView in onClick before the popup opened.
                case MSG_SET_DETECT:
                    Bundle bundle = msg.getData();
                    mDetectTextView.setText(bundle.getString(SET_DETECT));
                    int type = Integer.parseInt(bundle.getString(SET_DETECT));
                    setView(type - 1);
                    break;
                case MSG_SET_TYPE:
                    bundle = msg.getData();
                    mTypeTextView.setText(bundle.getString(SET_TYPE));
                    break;
                case MSG_SET_TARGET:
                    bundle = msg.getData();
                    mTargetTextView.setText(bundle.getString(SET_TARGET));
                    break;
                // The form is locked before the chosen channel is applied, so nothing can be
                // edited while the next channel's data is fetched. temp is captured by the dialog
                // callbacks below and applied only when the user picks a button.
                case MSG_SET_CH:
                    bundle = msg.getData();
                    String temp = bundle.getString(SET_CH);
                    mCover1Layout.setVisibility(View.VISIBLE);
                    mCover1Layout.setOnClickListener(null);
                    mEnableSwitch.setClickable(false);
                    mEnableSwitch.setEnabled(false);

                    // When the current channel has data the user chooses: cancel discards the
                    // edits and switches, while confirm writes the form into the model, sends it,
                    // then switches. Both paths set mCanDoFlag and request the new channel with
                    // opt 53.
                    if (mDetectRegionMap.get(mCurChannel) != null) {
                        ShowLoadWindowUtil.showMsgCS(DetectRegionActivity2.this, R.mipmap.icon_notice_red, CloudEyeAPP.getInstance().getString(R.string.prompt),
                                CloudEyeAPP.getInstance().getString(R.string.smart_string_save_this), true, CloudEyeAPP.getInstance().getString(R.string.cancel), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mEnableSwitch.setChecked(false);

                                        mCHTextView.setText(temp);
                                        mCurChannel = Integer.parseInt(temp);
                                        long hUserId = CloudEyeAPP.getUserId(mUid);
                                        // A handle of 0 from CloudEyeAPP.getUserId is treated as
                                        // offline; the channel label and mCurChannel have already
                                        // changed, but no fetch is sent.
                                        if (hUserId == 0) {
                                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                                        } else {
                                            mCanDoFlag = true;
                                            getDetectRegion(hUserId, "frmRegionDectPara", mCurChannel, 53);
                                            ShowLoadWindowUtil.dismiss();
                                        }
                                    }
                                }, CloudEyeAPP.getInstance().getString(R.string.confirm), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // If saveView rejects the interval text, nothing happens:
                                        // the dialog stays open and the channel is not changed.
                                        if (saveView(Integer.valueOf(mDetectTextView.getText().toString()) - 1)) {
                                            save();

                                            mEnableSwitch.setChecked(false);
                                            mCHTextView.setText(temp);
                                            mCurChannel = Integer.parseInt(temp);
                                            long hUserId = CloudEyeAPP.getUserId(mUid);
                                            if (hUserId == 0) {
                                                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                                            } else {
                                                mCanDoFlag = true;
                                                getDetectRegion(hUserId, "frmRegionDectPara", mCurChannel, 53);
                                                ShowLoadWindowUtil.dismiss();
                                            }
                                        }
                                    }
                                });
                    } else {
                        // With no data for the current channel there is nothing to save, so the
                        // switch and fetch happen at once. When the handle is 0 the method returns
                        // early and the second cover is not refreshed.
                        mEnableSwitch.setChecked(false);

                        mCHTextView.setText(temp);
                        mCurChannel = Integer.parseInt(temp);
                        long hUserId = CloudEyeAPP.getUserId(mUid);
                        if (hUserId == 0) {
                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                            return;
                        } else {
                            mCanDoFlag = true;
                            getDetectRegion(hUserId, "frmRegionDectPara", mCurChannel, 53);
                        }
                    }


                    break;
            }
            // Runs after every message. The second cover is hidden only while the type row shows
            // the smart_string_targetwandering entry, the same check setView makes.
            if (!mTypeTextView.getText().toString().equals(getString(R.string.smart_string_targetwandering))) {
                mCover2Layout.setVisibility(View.VISIBLE);
                mCover2Layout.setOnClickListener(null);
            } else {
                mCover2Layout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Popup lists are a third of the screen each way; if these calls return 1080 and 1920, the
        // popup is 360 by 640.
        int popwidth = ScreenUtil.getSrceenWidth(this) / 3;
        int popheight = ScreenUtil.getSrceenHeightv2(this) / 3;
        switch (v.getId()) {
            case R.id.detectregion_back:
                // finish runs before the dialog is shown; onPause then stops the workers and calls
                // ShowLoadWindowUtil.dismiss.
                finish();
                ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_destroy));
                break;
            case R.id.detectregion_save:
                // Refused while a request is in flight, so a second save cannot start before the
                // first reply or timeout.
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                // saveView copies the form into the cached bean. False means this channel has no
                // data, or the interval is empty or not an integer.
                if (!saveView(Integer.valueOf(mDetectTextView.getText().toString()) - 1)) {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.smart_string_detectiontime));
                    return;
                }

                // Set before sending. ResponseThread clears it when the opt 57 reply arrives, and
                // save or setDetectRegion clear it when the send cannot start.
                mCanDoFlag = true;
                save();
                break;
            case R.id.detectregion_time:
                // Each of the three sub-screens receives FROM_SOME 1, the device Uid and the
                // current channel number.
                Intent intent = new Intent(this, TheirtimeActivity2.class);
                Bundle bundle = new Bundle();
                bundle.putInt(SmartConfigActivity.FROM_SOME, 1);
                bundle.putString("Uid", mUid);
                bundle.putInt("channel",mCurChannel);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.detectregion_zone:
                Intent intent1 = new Intent(this, ZonesettingActivity2.class);
                Bundle bundle1 = new Bundle();
                bundle1.putInt(SmartConfigActivity.FROM_SOME, 1);
                bundle1.putString("Uid", mUid);
                bundle1.putInt("channel",mCurChannel);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
            case R.id.detectregion_link:
                Intent intent2 = new Intent(this, LinkConfigActivity2.class);
                Bundle bundle2 = new Bundle();
                bundle2.putInt(SmartConfigActivity.FROM_SOME, 1);
                bundle2.putString("Uid", mUid);
                bundle2.putInt("channel",mCurChannel);
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;
            case R.id.detectregion_detect:
                // The form is written back to the region shown now before another is picked, so
                // switching regions keeps the edits; invalid interval text stops the popup from
                // opening.
                if (!saveView(Integer.valueOf(mDetectTextView.getText().toString()) - 1)) {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.smart_string_detectiontime));
                    return;
                }
                Popup4PortraitUtil.initCommonListWindow(this, mDetectRegionHandler, mDetectLists, popwidth, popheight, SET_DETECT, MSG_SET_DETECT, R.string.smart_string_nondetectionzone, mDetectTextView.getText().toString());
                break;
            case R.id.detectregion_type:
                Popup4PortraitUtil.initCommonListWindow(this, mDetectRegionHandler, mTypeLists, popwidth, popheight, SET_TYPE, MSG_SET_TYPE, R.string.smart_string_assaytype, mTypeTextView.getText().toString());
                break;
            case R.id.detectregion_targettype:
                Popup4PortraitUtil.initCommonListWindow(this, mDetectRegionHandler, mObjectTypeLists, popwidth, popheight, SET_TARGET, MSG_SET_TARGET, R.string.smart_string_targettype, mTargetTextView.getText().toString());
                break;
            // Refused while busy: case 53 files data under the channel that is current when it
            // runs, so switching mid-request would file it under the new channel.
            case R.id.detectregion_ch:
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                Popup4PortraitUtil.initCommonListWindow2(this, mDetectRegionHandler, mCHLists, popwidth, popheight, SET_CH, MSG_SET_CH, mCurChannel, R.string.smart_string_ch, mCHTextView.getText().toString());
                break;
        }
    }

    ImageView mBackView;
    TextView mSaveTextView;

    //开关
    SwitchButton mEnableSwitch;
    TextView mIsenableTextView;

    LinearLayout mTimeLayout;
    LinearLayout mZoneLayout;
    LinearLayout mLinkLayout;
    LinearLayout mDetectLayout;
    LinearLayout mTypeLayout;
    LinearLayout mTargetLayout;
    TextView mDetectTextView;
    TextView mTypeTextView;
    TextView mTargetTextView;


    //et
    EditText mScaleEditText;
    EditText mTimeEditText;

    //cover
    View mCover1Layout;
    View mCover2Layout;

    //ch
    LinearLayout mCHLayout;
    TextView mCHTextView;

    /**
     * Bundle keys under which the popup lists return the picked text; each pairs with one message
     * code below.
     */
    String SET_DETECT = "set_detect";
    String SET_TYPE = "set_type";
    String SET_TARGET = "set_target";
    String SET_CH = "set_ch";

    /**
     * Popup selection codes, distinct from 53 and the 201 and 202 save codes handled in the same
     * switch.
     */
    final int MSG_SET_DETECT = 111;
    final int MSG_SET_TYPE = 112;
    final int MSG_SET_TARGET = 113;
    final int MSG_SET_CH = 114;

    /**
     * Display strings whose positions are the numeric codes stored in DetType and ObjType. Order
     * matters: setView reads them by index, and saveView writes the index of the matching text.
     */
    List<String> mTypeLists = new ArrayList<>();
    List<String> mObjectTypeLists = new ArrayList<>();
    /**
     * One-based channel numbers as text, built from mChanNum in init.
     */
    List<String> mCHLists = new ArrayList<>();
    String mUid = "";
    String tempString = "";
    int mChanNum = 0;
    /**
     * Static so the static accessors can read it; onCreate resets it to 1 whenever the screen
     * opens with extras.
     */
    static int mCurChannel = 1;//默认第一路的数据，切换后重新请求数据


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = null;
        Intent intent = this.getIntent();
        if (intent != null) {
            extras = intent.getExtras();
        }
        // Without extras, mUid stays empty and mChanNum stays 0, which leaves the channel list
        // empty.
        if (extras != null) {
            mUid = extras.getString("Uid");
            mChanNum = extras.getInt("channel");
            mCurChannel = 1;
            // The static map is cleared so data from an earlier visit is not shown. Only channel 1
            // is seeded, from the DetectRegion extra and only when its result is 0; other channels
            // are fetched when selected.
            mDetectRegionMap.clear();
            String string4temp = extras.getString("DetectRegion");
            LogUtils.e("======string4temp==="+string4temp);
            if(!TextUtils.isEmpty(string4temp)){
                DetectRegionParam2 bean = gson.fromJson(string4temp,DetectRegionParam2.class);
                if(bean!=null && bean.getResult()==0){
                    mDetectRegionMap.put(1,bean);
                }
            }
        }
        // init looks up every view by id, so the layout must be set first.
        setContentView(R.layout.activity_detectregion2);
        init();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Workers start on resume and stop on pause, so replies are read only while the screen is
        // in front. mCanDoFlag is reset because requests still pending at pause were dropped.
        startResponseThread();
        mCanDoFlag = false;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops both loops and clears pending requests before the dialog is dismissed.
        stopResponseThread();
        ShowLoadWindowUtil.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    List<String> mDetectLists = new ArrayList<>();



    /**
     * Binds the views, wires the listeners and fills the fixed lists, then draws region index 0 of
     * the current channel.
     */
    public void init() {
        mBackView = (ImageView) findViewById(R.id.detectregion_back);
        mSaveTextView = (TextView) findViewById(R.id.detectregion_save);
        mIsenableTextView = (TextView) findViewById(R.id.detectregion_isenable);
        mEnableSwitch = (SwitchButton) findViewById(R.id.detectregion_sw);
        mTimeLayout = (LinearLayout) findViewById(R.id.detectregion_time);
        mZoneLayout = (LinearLayout) findViewById(R.id.detectregion_zone);
        mLinkLayout = (LinearLayout) findViewById(R.id.detectregion_link);
        mDetectLayout = (LinearLayout) findViewById(R.id.detectregion_detect);
        mDetectTextView = (TextView) findViewById(R.id.detectregion_detect_tv);
        mTypeLayout = (LinearLayout) findViewById(R.id.detectregion_type);
        mTypeTextView = (TextView) findViewById(R.id.detectregion_type_tv);
        mScaleEditText = (EditText) findViewById(R.id.detectregion_et1);
        mTimeEditText = (EditText) findViewById(R.id.detectregion_et2);
        mTargetLayout = (LinearLayout) findViewById(R.id.detectregion_targettype);
        mTargetTextView = (TextView) findViewById(R.id.detectregion_targettype_tv);
        mCover1Layout = findViewById(R.id.detectregion_cover1);
        mCover2Layout = findViewById(R.id.detectregion_cover2);
        mCHLayout = (LinearLayout) findViewById(R.id.detectregion_ch);
        mCHTextView = (TextView) findViewById(R.id.detectregion_ch_tv);

        mTimeEditText.setCursorVisible(false);
        mBackView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);
        mTimeLayout.setOnClickListener(this);
        mZoneLayout.setOnClickListener(this);
        mLinkLayout.setOnClickListener(this);
        mDetectLayout.setOnClickListener(this);
        mTypeLayout.setOnClickListener(this);
        mTargetLayout.setOnClickListener(this);
        mCHLayout.setOnClickListener(this);

        // The switch changes only the label and the first cover; its value reaches the model only
        // when saveView reads isChecked.
        mEnableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mIsenableTextView.setText(getString(R.string.enable_describe));
                    mCover1Layout.setVisibility(View.GONE);
                } else {
                    mIsenableTextView.setText(getString(R.string.close));
                    mCover1Layout.setVisibility(View.VISIBLE);
                    mCover1Layout.setOnClickListener(null);
                }
            }
        });
        mTimeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 间隔时间最大 3600
                if (!TextUtils.isEmpty(s.toString()) && AppUtil.isInteger(s.toString()) && Integer.valueOf(s.toString()) > 3600) {
                    // Setting 3600 fires this watcher again, but 3600 is not above the limit, so
                    // it does not loop; typing 4000 ends as 3600. Empty or non-integer text passes
                    // through, and saveView rejects it later.
                    mTimeEditText.setText("3600");
                }

            }
        });

        // This order fixes DetType codes 0 to 4; a DetType of 3 shows the wandering entry and
        // lifts the second cover.
        mTypeLists.add(getString(R.string.smart_string_targetenter));
        mTypeLists.add(getString(R.string.smart_string_targetout));
        mTypeLists.add(getString(R.string.smart_string_targetenterorout));
        mTypeLists.add(getString(R.string.smart_string_targetwandering));
        mTypeLists.add(getString(R.string.smart_string_intrusiondetection));

        // ObjType codes 0 to 2, in this order.
        mObjectTypeLists.add(getString(R.string.smart_string_person));
        mObjectTypeLists.add(getString(R.string.smart_string_car));
        mObjectTypeLists.add(getString(R.string.smart_string_all));

        // An mChanNum of 4 gives "1" to "4"; 0 leaves the list empty.
        for (int i = 0; i < mChanNum; i++) {
            mCHLists.add((i + 1) + "");
        }
        setView(0);

    }

    /**
     * Maps a one-based channel number to the parsed bean for a channel whose fetch returned result
     * 0. It is static so getPointMap and getScaleMap can read it without an instance.
     */
    static ConcurrentHashMap<Integer, DetectRegionParam2> mDetectRegionMap = new ConcurrentHashMap<>();

    /**
     * detectnum is the zero-based region index. With no bean for the channel, the form is locked
     * and a toast shown. Otherwise the switch follows EnableRegiDect, the detect list is rebuilt
     * from SupportRegionNum, and the type, target and interval fields are filled from that region
     * when the index is within the list.
     */
    public void setView(int detectnum) {
        if (mDetectRegionMap.get(mCurChannel) == null) {
            mCover1Layout.setVisibility(View.VISIBLE);
            mCover1Layout.setOnClickListener(null);
            mEnableSwitch.setClickable(false);
            mEnableSwitch.setEnabled(false);

            mEnableSwitch.setChecked(false);
            AppUtil.showToast(getString(R.string.smart_string_save_no_data));
        } else {
            DetectRegionParam2 param = mDetectRegionMap.get(mCurChannel);
            if (param != null && param.getData() != null) {
                DetectRegionParam2.DataBean data = param.getData();
                mEnableSwitch.setClickable(true);
                mEnableSwitch.setEnabled(true);

                // Only an EnableRegiDect of 1 counts as enabled; any other value shows the off
                // state.
                if (data.getEnableRegiDect() == 1) {
                    mEnableSwitch.setChecked(true);
                    mIsenableTextView.setText(getString(R.string.enable_describe));
                    mCover1Layout.setVisibility(View.GONE);
                } else {
                    mEnableSwitch.setChecked(false);
                    mIsenableTextView.setText(getString(R.string.close));
                    mCover1Layout.setVisibility(View.VISIBLE);
                    mCover1Layout.setOnClickListener(null);
                }

                // A SupportRegionNum of 4 gives the choices "1" to "4"; zero or less leaves the
                // detect popup empty.
                mMaxDetNum = data.getSupportRegionNum();
                mDetectLists.clear();
                for (int i = 1; i <= mMaxDetNum; i++) {
                    mDetectLists.add("" + i);
                }
                if (data.getAreaDetParam() != null) {
                    List<DetectRegionParam2.DataBean.AreaDetParamBean> list = data.getAreaDetParam();
                    LogUtils.e("------lists------" + detectnum);
                    if (detectnum < list.size()) {
                        DetectRegionParam2.DataBean.AreaDetParamBean bean = list.get(detectnum);
                        // A code outside its list leaves the previous text in place; for example,
                        // DetType 7 against five entries changes nothing.
                        if (bean.getDetType() < mTypeLists.size()) {
                            mTypeTextView.setText(mTypeLists.get(bean.getDetType()));
                        }
                        if (bean.getObjType() < mObjectTypeLists.size()) {
                            mTargetTextView.setText(mObjectTypeLists.get(bean.getObjType()));
                        }
                        mTimeEditText.setText("" + bean.getIntervalTime());

                        if (!mTypeTextView.getText().toString().equals(getString(R.string.smart_string_targetwandering))) {
                            mCover2Layout.setVisibility(View.VISIBLE);
                            mCover2Layout.setOnClickListener(null);
                        } else {
                            mCover2Layout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }


    /**
     * Builds a map from one-based region number to outline points for the current channel. A
     * region without points maps to an empty list, so every region index still gets a key.
     */
    public static Map<Integer, List<PointParam>> getPointMap() {
        Map<Integer, List<PointParam>> map = new HashMap<>();

        DetectRegionParam2 param = mDetectRegionMap.get(mCurChannel);
        if (param != null && param.getData() != null) {
            DetectRegionParam2.DataBean data = param.getData();
            if (data.getAreaDetParam() != null) {
                List<DetectRegionParam2.DataBean.AreaDetParamBean> detect_list = data.getAreaDetParam();
                for (int i = 0; i < detect_list.size(); i++) {
                    DetectRegionParam2.DataBean.AreaDetParamBean count_bean = detect_list.get(i);
                    List<List<Float>> pointlist = count_bean.getCounterPoint();
                    List<PointParam> PointParamlists = new ArrayList<>();
                    if (pointlist != null && pointlist.size() > 0) {

                        // 坐标按 704x576 归一化
                        for (int j = 1; j < pointlist.size(); j++) {
                            List<Float> templist = pointlist.get(j);
                            // Entry 0 of the point list is skipped. Each later entry is read as
                            // [x, y]; for example, (352, 288) becomes (0.5, 0.5).
                            PointParam bean = new PointParam(templist.get(0) / 704.0f, templist.get(1) / 576.0f);
                            PointParamlists.add(bean);
                        }

                        // 闭合区域，末尾补上第一个点
                        if (pointlist.size() > 1) {
                            // Entry 1 is appended again to close the outline, so four entries
                            // yield points 1, 2, 3 and then 1 again. With a single entry the list
                            // stays empty.
                            PointParam bean4last = new PointParam(pointlist.get(1).get(0) / 704.0f, pointlist.get(1).get(1) / 576.0f);
                            PointParamlists.add(bean4last);
                        }
                    }
                    map.put(i + 1, PointParamlists);
                }
            }
        }

        return map;
    }


    /**
     * Maps one-based region number to that region's Scale for the current channel; the map is
     * empty when the channel has no data or no region list.
     */
    public static Map<Integer, Integer> getScaleMap() {
        Map<Integer, Integer> map = new HashMap<>();
        DetectRegionParam2 param = mDetectRegionMap.get(mCurChannel);
        if (param != null && param.getData() != null) {
            DetectRegionParam2.DataBean data = param.getData();
            if (data.getAreaDetParam() != null) {
                List<DetectRegionParam2.DataBean.AreaDetParamBean> areaDet = data.getAreaDetParam();
                for (int i = 0; i < areaDet.size(); i++) {
                    DetectRegionParam2.DataBean.AreaDetParamBean count_bean = areaDet.get(i);
                    map.put(i + 1, count_bean.getScale());
                }
            }

        }
        return map;
    }

    /**
     * Writes the form for the given zero-based region into the cached bean in place and reports
     * whether saving may go ahead. It returns false for a channel with no data or an interval that
     * is empty or not an integer. Otherwise it returns true, even when the bean has no data block
     * or the index is out of range.
     */
    public boolean saveView(int detectnum) {
        boolean isSave = false;
        if (mDetectRegionMap.get(mCurChannel) == null) {
            mCover1Layout.setVisibility(View.VISIBLE);
            mCover1Layout.setOnClickListener(null);
            mEnableSwitch.setClickable(false);
            mEnableSwitch.setEnabled(false);

            mEnableSwitch.setChecked(false);
            AppUtil.showToast(getString(R.string.smart_string_save_no_data));
        } else {
            if (!TextUtils.isEmpty(mTimeEditText.getText().toString()) && AppUtil.isInteger(mTimeEditText.getText().toString())) {
                DetectRegionParam2 param = mDetectRegionMap.get(mCurChannel);
                if (param != null && param.getData() != null) {
                    DetectRegionParam2.DataBean data = param.getData();
                    if (data.getAreaDetParam() != null && detectnum < data.getAreaDetParam().size()) {
                        List<DetectRegionParam2.DataBean.AreaDetParamBean> list = data.getAreaDetParam();
                        LogUtils.e("==areaDetParamBeanlist==" + list);
                        // As in setView, an index at or past the list size skips the region
                        // update.
                        DetectRegionParam2.DataBean.AreaDetParamBean bean = list.get(detectnum);
                        // Displayed text is matched back to its list index; text that matches no
                        // entry leaves the stored code unchanged.
                        for (int i = 0; i < mTypeLists.size(); i++) {
                            if (mTypeTextView.getText().toString().equals(mTypeLists.get(i))) {
                                bean.setDetType(i);
                                break;
                            }
                        }

                        for (int i = 0; i < mObjectTypeLists.size(); i++) {
                            if (mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i))) {
                                bean.setObjType(i);
                                break;
                            }
                        }

                        bean.setIntervalTime(Integer.valueOf(mTimeEditText.getText().toString()));
                        list.set(detectnum, bean);
                        data.setAreaDetParam(list);
                    }

                    DetectRegionParam2.DataBean.AreaDetHandleTypeBean handleTypeBean = data.getAreaDetHandleType();
                    if (handleTypeBean.getRelAlarmOut() != null) {
                        List<Integer> relAlarmList = handleTypeBean.getRelAlarmOut();
                        LogUtils.e("========getRelAlarmOut===="+relAlarmList);
                        // -1 替换为 0
                        List<Integer> temp = new ArrayList<>();
                        for (int i = 0; i < relAlarmList.size(); i++) {
                            if (relAlarmList.get(i) == -1) {
                                temp.add(i, 0);
                            } else {
                                temp.add(relAlarmList.get(i));
                            }
                        }
                        handleTypeBean.setRelAlarmOut(temp);
                    }
                    data.setAreaDetHandleType(handleTypeBean);
                    // The switch state is written on every accepted save, so the enable value
                    // follows the switch even when no region was updated.
                    data.setEnableRegiDect(mEnableSwitch.isChecked() ? 1 : 0);
                    param.setData(data);
                    mDetectRegionMap.replace(mCurChannel, param);
                }
                isSave = true;
            }

        }

        return isSave;
    }

    /**
     * Sends the current channel's whole data block with opt 57. A handle of 0 means the device is
     * offline, and the busy flag is cleared here; with no cached bean nothing is sent.
     */
    public void save() {
        long hUserId = CloudEyeAPP.getUserId(mUid);
        if (hUserId == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            mCanDoFlag = false;
        } else {
            if (mDetectRegionMap.get(mCurChannel) != null) {
                DetectRegionParam2.DataBean bean = mDetectRegionMap.get(mCurChannel).getData();
                // This JSON is built only for the log; setDetectRegion serialises the bean again
                // inside its own payload.
                String data = gson.toJson(bean);
                LogUtils.e("==data==" + data);

                setDetectRegion(hUserId, "frmRegionDectPara", mCurChannel, 57, bean);
            }
        }
    }

    /**
     * Each worker is created only when its field is null, so a second call without
     * stopResponseThread starts nothing. Run flags are raised and exit flags lowered before each
     * thread starts, so stopResponseThread can wait on them.
     */
    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");
        if (mResponseThread == null) {
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            new Thread(mResponseThread).start();
        }

        if (mCheckRequestThread == null) {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            mCheckThread = new Thread(mCheckRequestThread);
            mCheckThread.start();
        }
        LogUtils.i("startResponseThread end");
    }

    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");
        // Both worker loops are told to stop first. Then this thread blocks, in 40 ms sleeps,
        // until each loop sets its exit flag. The timeout loop's one-second sleep is interrupted,
        // so the UI is blocked only for the response loop's 40 ms pass.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        if (mCheckThread != null) {
            mCheckThread.interrupt();
        }
        while (!mResposeThreadExitFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        while (!mCheckResponseThreadExitFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Flags are forced to their idle values and the fields set to null, so the next onResume
        // creates fresh workers. Pending requests are cleared under the map lock, which blocks
        // until any send in progress has released it.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mCanDoFlag = false;
        mLock4RequestMap.unlock();
        LogUtils.i("stopResponseThread end");

    }

    /**
     * Run flags keep the loops going, and each loop sets its exit flag as it leaves. Exit flags
     * start true, so stopResponseThread does not wait when no worker was ever started.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    private Thread mCheckThread = null;
    /**
     * Pending requests keyed by sequence number as text; each holds the opt code that decides how
     * its reply is handled and an age counter.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<String, RequestParam>();
    /**
     * Fair lock that makes sending and registering a request one step with respect to the response
     * and timeout loops.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    Gson gson = new Gson();

    /**
     * Polls CloudEyeAPI.GetResponse, parses each reply's header and looks up its sequence number.
     * Replies with no pending entry are skipped, such as those already expired or dropped by
     * stopResponseThread. A matched entry is removed before dispatch, so each reply is handled
     * once.
     */
    public class ResponseThread implements Runnable {
        @Override
        public void run() {
            while (mResposeThreadFlag) {
                String response_string = CloudEyeAPI.GetResponse(40);
                if (response_string != null && !TextUtils.isEmpty(response_string)) {
                    Gson gson = new Gson();
                    Responsev2Param responsev2Param = gson.fromJson(response_string, Responsev2Param.class);
                    int seqno = responsev2Param.getHeader().getSeqNo();
                    int result = responsev2Param.getHeader().getResult();
                    int cmd = responsev2Param.getHeader().getCmd();
                    String seqno_string = String.valueOf(seqno);

                    mLock4RequestMap.lock();
                    RequestParam request_param = mRequestMap.get(seqno_string);
                    if (request_param == null) {
                        mLock4RequestMap.unlock();
                        continue;
                    }
                    mRequestMap.remove(seqno_string);
                    mLock4RequestMap.unlock();
                    LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + result + ":" + cmd + response_string + "]");
                    // Opt 53 passes data on only when result is 0 and cmd is 40985; otherwise
                    // nothing reaches the handler and only the busy flag is cleared. Opt 57 turns
                    // the same test into the success or failure toast.
                    switch (request_param.getOpt()) {
                        case 53:
                            if (result == 0 && cmd == 40985) {
                                OnGetDetectRegionRes(response_string, request_param.getOpt());
                            }
                            break;
                        case 57:
                            if (result == 0 && cmd == 40985) {
                                mDetectRegionHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                            } else {
                                mDetectRegionHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                            }
                            break;
                    }
                    // Any matched reply clears the busy flag, whatever its result.
                    mCanDoFlag = false;

                }
            }

            mResposeThreadExitFlag = true;
        }
    }

    /**
     * Ages every pending request once per pass, about once a second. A counter of 45 or below is
     * raised by one; a counter above 45 removes the entry in that pass and clears mCanDoFlag.
     */
    public class CheckRequestThread implements Runnable {

        @Override
        public void run() {
            while (mCheckResponseThreadFlag) {
                // 超过 45 秒未响应的请求视为超时并移除
                ConcurrentHashMap<String, RequestParam> invalid_request_map = new ConcurrentHashMap<String, RequestParam>();
                mLock4RequestMap.lock();
                Iterator<Map.Entry<String, RequestParam>> iterator = mRequestMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, RequestParam> entry = iterator.next();
                    String seqno_string = entry.getKey();
                    RequestParam request_parm = entry.getValue();
                    int cur_time = request_parm.getTime();
                    if (cur_time > 45) {
                        invalid_request_map.put(seqno_string, request_parm);
                        mCanDoFlag = false;
                    } else {
                        cur_time++;
                        request_parm.setTime(cur_time);
                        mRequestMap.replace(seqno_string, request_parm);
                    }
                }

                // Expired keys are collected first and removed after the scan, all under the lock,
                // so the response loop cannot match them in between.
                Iterator<Map.Entry<String, RequestParam>> iterator2 = invalid_request_map.entrySet().iterator();
                while (iterator2.hasNext()) {
                    Map.Entry<String, RequestParam> entry2 = iterator2.next();
                    String seqno_string2 = entry2.getKey();
                    mRequestMap.remove(seqno_string2);
                }
                mLock4RequestMap.unlock();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mCheckResponseThreadExitFlag = true;
        }
    }

    //发送获取区域检测参数命令
    public boolean getDetectRegion(long userId, String urldata, int ch, int requstOpt) {
        // Requests the parameters of channel ch: the payload wraps BinaryData with ch and type 0
        // under the URL name urldata, and the reply is routed by requstOpt, which is 53 in this
        // file. Returns false and clears mCanDoFlag when TranControlv4 returns 0.
        int[] seqno = new int[1];
        TransControlV4Param request_param = new TransControlV4Param();
        request_param.setOpt(0);
        request_param.setUrlSize(urldata.length());
        request_param.setUrlData(urldata);

        BinaryDataParam binaryDataParam = new BinaryDataParam();
        binaryDataParam.setCh(ch);
        binaryDataParam.setType(0);
        String string4binary = gson.toJson(binaryDataParam);
        request_param.setBinaryData(string4binary);
        request_param.setBinarySize(string4binary.length());


        String string4Request = gson.toJson(request_param);
        LogUtils.e("==string4Request===="+string4Request);
        // The lock is held across the send so a fast reply cannot reach ResponseThread before its
        // sequence number is in mRequestMap; otherwise it would be skipped as unknown.
        mLock4RequestMap.lock();
        if (CloudEyeAPI.TranControlv4(userId, string4Request, seqno) == 0) {//发送并检测网络链接是否有效
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            return false;
        }

        RequestParam param = new RequestParam();
        param.setOpt(requstOpt);
        // seqno[0] is read back after the call as this request's sequence number.
        param.setSeqno(seqno[0]);
        String seqno_string = String.valueOf(seqno[0]);

        mRequestMap.put(seqno_string, param);
        mLock4RequestMap.unlock();
        return true;
    }

    //处理获取的区域检测参数
    public void OnGetDetectRegionRes(String response_string, int what) {
        // Extracts BinaryData from the reply and posts it with what set to the opt code. A missing
        // BinaryData or a DataSize of 0 posts nothing, so the form keeps its previous state.
        Gson gson = new Gson();
        Responsev24TranControl response = gson.fromJson(response_string, Responsev24TranControl.class);
        if (response != null && response.getParam() != null) {
            String string4BinaryData = response.getParam().getBinaryData();
            int size4BinaryData = response.getParam().getDataSize();
            LogUtils.e("rrrrrr=========" + size4BinaryData + "======" + (string4BinaryData == null ? 0 : string4BinaryData.length()));
            if (string4BinaryData != null && size4BinaryData > 0) {
                Message msg = mDetectRegionHandler.obtainMessage();
                msg.what = what;
                msg.obj = string4BinaryData;
                mDetectRegionHandler.sendMessage(msg);
            }
        }
    }

    //配置区域检测参数
    public boolean setDetectRegion(long userId, String urldata, int ch, int requstOpt, DetectRegionParam2.DataBean data) {
        // Works like getDetectRegion, but BinaryData carries type 1 and the edited data block, and
        // requstOpt is 57 in this file.
        int[] seqno = new int[1];
        TransControlV4Param request_param = new TransControlV4Param();
        request_param.setOpt(0);
        request_param.setUrlSize(urldata.length());
        request_param.setUrlData(urldata);

        BinaryDataParam binaryDataParam = new BinaryDataParam();
        binaryDataParam.setCh(ch);
        binaryDataParam.setType(1);
        binaryDataParam.setData(data);
        String string4binary = gson.toJson(binaryDataParam);
        request_param.setBinaryData(string4binary);
        // BinarySize counts UTF-8 bytes rather than characters, so non-ASCII text in the data adds
        // more than one per character. If the encoding call throws, BinarySize is left unset.
        try {
            request_param.setBinarySize(string4binary.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String string4Request = gson.toJson(request_param);
        LogUtils.e("==string4Request===="+string4Request);
        mLock4RequestMap.lock();
        if (CloudEyeAPI.TranControlv4(userId, string4Request, seqno) == 0) {//发送并检测网络链接是否有效
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            return false;
        }

        RequestParam param = new RequestParam();
        param.setOpt(requstOpt);
        param.setSeqno(seqno[0]);
        String seqno_string = String.valueOf(seqno[0]);

        mRequestMap.put(seqno_string, param);
        mLock4RequestMap.unlock();
        return true;
    }

    /**
     * Save result codes that ResponseThread posts for opt 57.
     */
    final int MSG_SAVE_SUCCEED = 201;
    final int MSG_SAVE_FAILED = 202;
    /**
     * Busy flag: true from the moment a request is prepared until its reply, a send failure, a
     * timeout, stopResponseThread or onResume.
     */
    boolean mCanDoFlag = false;

    @Override
    public void onBackPressed() {
        finish();
        ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_destroy));
    }

    /**
     * Highest region number offered, taken from SupportRegionNum in setView.
     */
    int mMaxDetNum = 0;

}
