/*
 * Lets the user choose which actions an alarm linkage page triggers on one device: mail, alarm
 * outputs, a PTZ preset, a sound, and a light on page 5. It then sends the choices and reports the
 * reply. The launching intent supplies the uid, a page selector and the current settings as JSON.
 * setView maps those settings onto checkboxes, labels and a per-channel list, and save reads the
 * controls back into a new JSON body for setSmartLink. Pending sends sit in a map keyed by
 * sequence number, shared under one lock by a response thread and a timeout thread that run
 * between onResume and onPause. Popup choices and results reach the UI through LinkConfigHandler,
 * and mCanDoFlag allows only one save to be pending at a time.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.model.Responsev2Param;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class LinkConfigActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static so the static MyAdapter can post it. The handler's switch matches it alongside the
     * instance codes 111, 112, 201 and 202, so all five values must stay distinct.
     */
    static final int MSG_NOTIFY = 200;
    /**
     * Built during field initialisation with this activity; popup choices, channel row changes and
     * worker thread results all reach the UI through it.
     */
    LinkConfigHandler mLinkConfigHandler = new LinkConfigHandler(this);
    String mUid = "";
    LinkConfigParam mLinkConfigParam = null;
    LinkSoundParam mLinkSoundParam = null;
    /**
     * Sound names in the order the sound param lists them. A position in this list is the index
     * that LinkSound reads and saves, so setView must fill it before looking that index up.
     */
    List<String> mSoundLists = new ArrayList<String>();
    /**
     * Holds eight labels built in init; the position of the shown label is the preset index saved
     * for LinkPtz.
     */
    List<String> mPTZLists = new ArrayList<String>();
    /**
     * Bundle keys handed to the popup helper; the handler's MSG_SET_PTZ and MSG_SET_Sound cases
     * read the chosen label back under these same keys.
     */
    String SET_PTZ = "set_detect";
    String SET_Sound = "set_type";
    final int MSG_SET_PTZ = 111;
    final int MSG_SET_Sound = 112;

    ImageView mBackView;
    TextView mSaveView;
    CheckBox mEmailCheckBox, mAlarmCheckBox, mPTZCheckBox, mSoundCheckBox, mLightCheckBox;
    ImageView mAlarmView;
    TextView mPTZTextView, mSoundTextView;
    LinearLayout mPTZLayout, mSoundLayout, mEmailLayoutView, mPTZLayoutView, mLightLayoutView;
    View mCover1Layout, mCover2Layout;

    PopupWindow mPopupWindow = null;
    MyAdapter mMyAdapter = null;
    /**
     * Holds one entry per alarm output, built in setView from mask0. The master alarm checkbox,
     * the popup rows and save all read and write the same entries.
     */
    List<ChannelCheck> mLists = new ArrayList<ChannelCheck>();

    volatile boolean mResposeThreadFlag = false;                                          // 设置结果响应线程标志
    volatile boolean mCheckResponseThreadFlag = false;                                    // 检查设置结果超时线程标志
    volatile boolean mResposeThreadExitFlag = true;                                       // 设置结果响应线程退出标志
    volatile boolean mCheckResponseThreadExitFlag = true;                                 // 检查设置结果超时线程退出标志
    ResponseThread mResponseThread = null;                                              // 设置结果响应线程
    CheckRequestThread mCheckRequestThread = null;                                     // 检查设置结果超时线程
    private Thread mCheckThread = null;
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<String, RequestParam>();  // 发送请求数据缓存MAP
    /**
     * Fair lock taken around every read or change of mRequestMap, so a reply lookup, the timeout
     * sweep and a new send never interleave on an entry.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    Gson gson = new Gson();
    /**
     * Page selector from the intent. Values 1 to 5 pick the save path in save, and 5 also swaps
     * the mail and PTZ rows for the light row.
     */
    int mFromSome = 0;
    final int MSG_SAVE_SUCCEED = 201;
    final int MSG_SAVE_FAILED = 202;

    boolean mCanDoFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = null;
        Intent intent = getIntent();
        if (intent != null) {
            data = intent.getExtras();
        }
        // Both JSON blobs must be present for either one to be parsed. If one is missing, both
        // params stay null and setView leaves every control at its layout default.
        if (data != null) {
            mFromSome = data.getInt(SmartConfigActivity.FROM_SOME);
            mUid = data.getString("Uid");
            String string4temp = data.getString("link");
            String string4sound = data.getString("link_sound");
            LogUtils.e("======string4temp===" + string4temp);
            if (!TextUtils.isEmpty(string4temp) && !TextUtils.isEmpty(string4sound)) {
                mLinkConfigParam = gson.fromJson(string4temp, LinkConfigParam.class);
                mLinkSoundParam = gson.fromJson(string4sound, LinkSoundParam.class);
                LogUtils.e("==mLinkSoundParam======" + string4sound);
            }

        }
        // The layout must be set before init looks up its views.
        setContentView(R.layout.activity_linkconfig);
        init();

    }

    protected void onResume() {
        super.onResume();
        // Threads start here rather than in onCreate, so they run again after each pause that
        // stopped them.
        startResponseThread();                  // 启动设置结果响应线程
    }

    protected void onPause() {
        super.onPause();
        stopResponseThread();                   // 停止设置结果响应线程
    }

    public void init() {
        mBackView = (ImageView) findViewById(R.id.linkconfig_back);
        mSaveView = (TextView) findViewById(R.id.linkconfig_save);
        mAlarmView = (ImageView) findViewById(R.id.linkconfig_alarm_iv);
        mEmailCheckBox = (CheckBox) findViewById(R.id.linkconfig_email_cb);
        mAlarmCheckBox = (CheckBox) findViewById(R.id.linkconfig_alarm_cb);
        mPTZCheckBox = (CheckBox) findViewById(R.id.linkconfig_ptz_cb);
        mSoundCheckBox = (CheckBox) findViewById(R.id.linkconfig_sound_cb);
        mPTZTextView = (TextView) findViewById(R.id.linkconfig_ptz_tv);
        mSoundTextView = (TextView) findViewById(R.id.linkconfig_sound_tv);
        mPTZLayout = (LinearLayout) findViewById(R.id.linkconfig_ptz_ly);
        mSoundLayout = (LinearLayout) findViewById(R.id.linkconfig_sound_ly);
        mCover1Layout = findViewById(R.id.linkconfig_cover1);
        mCover2Layout = findViewById(R.id.linkconfig_cover2);

        // Unchecking PTZ shows a cover over its row. setOnClickListener, even with null, marks the
        // cover clickable, so it swallows taps meant for the row under it.
        mPTZCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCover1Layout.setVisibility(View.GONE);
                } else {
                    mCover1Layout.setVisibility(View.VISIBLE);
                    mCover1Layout.setOnClickListener(null);
                }
            }
        });
        mSoundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCover2Layout.setVisibility(View.GONE);
                } else {
                    mCover2Layout.setVisibility(View.VISIBLE);
                    mCover2Layout.setOnClickListener(null);
                }
            }
        });
        mBackView.setOnClickListener(this);
        mSaveView.setOnClickListener(this);
        mAlarmView.setOnClickListener(this);
        mPTZLayout.setOnClickListener(this);
        mSoundLayout.setOnClickListener(this);
        // The master alarm box copies its state into every channel entry. It fires on any change
        // of checked state, including changes made by setView and by the MSG_NOTIFY case.
        mAlarmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    for (int i = 0; i < mLists.size(); i++) {
                        if (mLists.get(i).isFlag()) {
                            mLists.get(i).setFlag(false);
                        }
                    }
                } else {
                    for (int i = 0; i < mLists.size(); i++) {
                        if (!mLists.get(i).isFlag()) {
                            mLists.get(i).setFlag(true);
                        }
                    }
                }
            }
        });

        // Labels are the preset string followed by 0 to 7, so a stored index maps straight to a
        // list position.
        for (int i = 0; i < 8; i++) {
            mPTZLists.add(getString(R.string.ptz_preset) + i);
        }
        mEmailLayoutView = (LinearLayout) findViewById(R.id.linkconfig_email_view);
        mPTZLayoutView = (LinearLayout) findViewById(R.id.linkconfig_ptz_view);
        mLightLayoutView = (LinearLayout) findViewById(R.id.linkconfig_light_view);
        mLightCheckBox = (CheckBox) findViewById(R.id.linkconfig_light_cb);
        // Page 5 shows the light row in place of mail and PTZ; save also adds LinkLightAlarm only
        // for that page.
        if (mFromSome == 5) {
            mEmailLayoutView.setVisibility(View.GONE);
            mPTZLayoutView.setVisibility(View.GONE);
            mLightLayoutView.setVisibility(View.VISIBLE);
        } else {
            mEmailLayoutView.setVisibility(View.VISIBLE);
            mPTZLayoutView.setVisibility(View.VISIBLE);
            mLightLayoutView.setVisibility(View.GONE);

        }
        setView();
    }

    public void setView() {
        // Sound names are collected first because the LinkSound entry below looks its index up in
        // this list.
        if (mLinkSoundParam != null && mLinkSoundParam.getResList() != null && mLinkSoundParam.getResList().size() > 0) {
            for (int i = 0; i < mLinkSoundParam.getResList().size(); i++) {
                LinkSoundParam.ResListBean resListBean = mLinkSoundParam.getResList().get(i);
                mSoundLists.add(resListBean.getName());
            }
        }
        if (mLinkConfigParam != null && mLinkConfigParam.getResList() != null && mLinkConfigParam.getResList().size() > 0) {
            for (int i = 0; i < mLinkConfigParam.getResList().size(); i++) {
                LinkConfigParam.ResListBean resListBean = mLinkConfigParam.getResList().get(i);
                // Entries are matched by action name, so their order in the list does not matter;
                // names not listed here are skipped.
                if (resListBean.getActionName().equals("LinkMail")) {
                    if (resListBean.getEnable() == 1) {
                        mEmailCheckBox.setChecked(true);
                    } else {
                        mEmailCheckBox.setChecked(false);
                    }
                }
                if (resListBean.getActionName().equals("LinkAlarmOut")) {
                    if (resListBean.getEnable() == 1) {
                        // The box is set before the channel list is built. Its listener rewrites
                        // every entry in mLists, but the entries from mask0 are added only
                        // afterwards, so the mask survives.
                        mAlarmCheckBox.setChecked(true);
                    } else {
                        mAlarmCheckBox.setChecked(false);
                    }
                    int mask0 = resListBean.getMask0();//蜂鸣器链表

                    // Bit j of mask0 is channel j+1, for the count that getAlarmOutNum returns for
                    // mUid's login entry. For example, mask0 5 with four outputs gives channels 1
                    // and 3 checked and 2 and 4 unchecked. mUid must be present in mLoginMap.
                    for (int j = 0; j < CloudEyeAPP.mLoginMap.get(mUid).getAlarmOutNum(); j++) {
                        ChannelCheck channel = new ChannelCheck();
                        boolean state = ((mask0 >> j) & 1) == 1;
                        channel.setChannel(j + 1);
                        channel.setFlag(state);
                        mLists.add(channel);
                    }

                }
                if (resListBean.getActionName().equals("LinkPtz")) {
                    // PTZ reads its state from type rather than enable, matching what save writes.
                    if (resListBean.getType() == 1) {
                        mPTZCheckBox.setChecked(true);
                        // Visibility is set here as well as by the listener, because the listener
                        // fires only when the checked state actually changes.
                        mCover1Layout.setVisibility(View.GONE);
                    } else {
                        mPTZCheckBox.setChecked(false);
                        mCover1Layout.setVisibility(View.VISIBLE);
                        mCover1Layout.setOnClickListener(null);
                    }
                    // The index must be 0 to 7 to fall inside mPTZLists.
                    mPTZTextView.setText(mPTZLists.get(resListBean.getIndex()));
                }
                if (resListBean.getActionName().equals("LinkSound")) {
                    if (resListBean.getEnable() == 1) {
                        mSoundCheckBox.setChecked(true);
                        mCover2Layout.setVisibility(View.GONE);
                    } else {
                        mSoundCheckBox.setChecked(false);
                        mCover2Layout.setVisibility(View.VISIBLE);
                        mCover2Layout.setOnClickListener(null);
                    }
                    // The index must fall inside mSoundLists, which was built from the sound param
                    // above.
                    mSoundTextView.setText(mSoundLists.get(resListBean.getIndex()));
                }
                if (resListBean.getActionName().equals("LinkLightAlarm")) {
                    if (resListBean.getEnable() == 1) {
                        mLightCheckBox.setChecked(true);
                    } else {
                        mLightCheckBox.setChecked(false);
                    }
                }
            }
        }

    }

    /**
     * Rebuilds the full linkage list from the controls, one entry per action, then serialises it
     * and sends it to the path chosen by mFromSome. A user id of 0 is treated as the device being
     * offline.
     */
    public void save() {
        long lUserID = CloudEyeAPP.getUserId(mUid);
        if (lUserID != 0) {
            LinkConfigParam linkConfigParam = new LinkConfigParam();
            List<LinkConfigParam.ResListBean> resListBeans = new ArrayList<>();
            LinkConfigParam.ResListBean mEmailLayoutBean = new LinkConfigParam.ResListBean();
            mEmailLayoutBean.setActionName("LinkMail");
            mEmailLayoutBean.setEnable(mEmailCheckBox.isChecked() ? 1 : 0);
            resListBeans.add(mEmailLayoutBean);
            LinkConfigParam.ResListBean mAlarmoutLayoutBean = new LinkConfigParam.ResListBean();
            mAlarmoutLayoutBean.setActionName("LinkAlarmOut");
            mAlarmoutLayoutBean.setEnable(mAlarmCheckBox.isChecked() ? 1 : 0);
            // Inverse of setView: channel c adds bit c-1, so channels 1 and 3 checked give 1 + 4 =
            // 5. Each channel appears once in mLists, so no bit is added twice.
            int mask0 = 0;
            for (int i = 0; i < mLists.size(); i++) {
                int channel = mLists.get(i).getChannel();
                boolean state = mLists.get(i).isFlag();
                if (state) {
                    mask0 += (1 << (channel - 1));
                }
            }
            mAlarmoutLayoutBean.setMask0(mask0);
            resListBeans.add(mAlarmoutLayoutBean);
            LinkConfigParam.ResListBean mPTZLayoutBean = new LinkConfigParam.ResListBean();
            mPTZLayoutBean.setActionName("LinkPtz");
            mPTZLayoutBean.setType(mPTZCheckBox.isChecked() ? 1 : 0);
            // The index is recovered by matching the shown label against the list; if nothing
            // matches, setIndex is not called.
            for (int i = 0; i < mPTZLists.size(); i++) {
                if (mPTZLists.get(i).equals(mPTZTextView.getText().toString())) {
                    mPTZLayoutBean.setIndex(i);
                    break;
                }
            }
            resListBeans.add(mPTZLayoutBean);
            LinkConfigParam.ResListBean mSoundLayoutBean = new LinkConfigParam.ResListBean();
            mSoundLayoutBean.setActionName("LinkSound");
            mSoundLayoutBean.setEnable(mSoundCheckBox.isChecked() ? 1 : 0);
            for (int i = 0; i < mSoundLists.size(); i++) {
                if (mSoundLists.get(i).equals(mSoundTextView.getText().toString())) {
                    mSoundLayoutBean.setIndex(i);
                    break;
                }
            }
            resListBeans.add(mSoundLayoutBean);
            if (mFromSome == 5) {
                LinkConfigParam.ResListBean mLightLayoutBean = new LinkConfigParam.ResListBean();
                mLightLayoutBean.setActionName("LinkLightAlarm");
                mLightLayoutBean.setEnable(mLightCheckBox.isChecked() ? 1 : 0);
                resListBeans.add(mLightLayoutBean);
            }
            linkConfigParam.setResList(resListBeans);
            String string4temp = gson.toJson(linkConfigParam);
            String cpage = "";
            // A selector outside 1 to 5 leaves cpage empty, and the request is still sent.
            switch (mFromSome) {
                case 1:
                    cpage = "/alarm/LinkageCfg/DetectRegion";
                    break;
                case 2:
                    cpage = "/alarm/LinkageCfg/counterwire";
                    break;
                case 3:
                    cpage = "/alarm/LinkageCfg/Retrograde";
                    break;
                case 4:
                    cpage = "/alarm/LinkageCfg/DetectAbsent";
                    break;
                case 5:
                    cpage = "/alarm/LinkageCfg/DetectPerson";

                    break;
            }
            // The result is not checked here; setSmartLink itself clears mCanDoFlag when the send
            // fails.
            setSmartLink(lUserID, cpage, 13, string4temp);


        } else {
            mCanDoFlag = false;
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
        }
    }

    @Override
    public void onClick(View view) {
        // Popup size defaults to a third of the screen in each direction; the alarm and sound
        // cases change one of the two.
        int width = ScreenUtil.getSrceenWidth(this) / 3;
        int height = ScreenUtil.getSrceenHeightv2(this) / 3;
        switch (view.getId()) {
            case R.id.linkconfig_back:
                finish();
                break;
            case R.id.linkconfig_save:
                // mCanDoFlag blocks a second save while one is pending. It is cleared on a send
                // failure, when the device is offline, or when the response thread matches a
                // reply. It is also cleared when a request times out or the screen pauses.
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                mCanDoFlag = true;
                save();
                break;
            case R.id.linkconfig_alarm_iv:
                // The channel popup's height wraps its rows.
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // A new window and adapter are built on every tap, so the rows always reflect the
                // current mLists.
                initPopupWindow(this, mLists, height);
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    showPopupWindow(mAlarmCheckBox);
                }
                break;
            case R.id.linkconfig_ptz_ly:
                // The popup helper receives the handler, key and message code; the chosen label
                // comes back through the MSG_SET_PTZ case.
                PopupUtils.initCommonListWindow(this, mLinkConfigHandler, mPTZLists, width, height, SET_PTZ, MSG_SET_PTZ);
                if (PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.mCommonListWindow.dismiss();
                } else {
                    PopupUtils.showCommonListWindow(mBackView);
                }

                break;
            case R.id.linkconfig_sound_ly:
                // Sound names get a wider window, two thirds of the screen.
                width = ScreenUtil.getSrceenWidth(this) * 2 / 3;
                PopupUtils.initCommonListWindow(this, mLinkConfigHandler, mSoundLists, width, height, SET_Sound, MSG_SET_Sound);
                if (PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.mCommonListWindow.dismiss();
                } else {
                    PopupUtils.showCommonListWindow(mBackView);
                }
                break;
        }
    }

    /**
     * Shows one row per alarm output with its number and a checkbox. Ticking a row writes the flag
     * into the shared ChannelCheck and posts MSG_NOTIFY so the master box can follow.
     */
    public static class MyAdapter extends BaseAdapter {
        Context mContext = null;
        LayoutInflater mLayoutInflater = null;
        List<ChannelCheck> mList = null;
        Handler mHandler;

        public MyAdapter(Context context, List<ChannelCheck> alarm_rule_list, Handler handler) {
            this.mContext = context;
            mLayoutInflater = (LayoutInflater.from(mContext));
            this.mList = alarm_rule_list;
            this.mHandler = handler;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ChannelCheck channel = mList.get(position);
            // A new row is inflated on every call, and convertView is not reused.
            View view = mLayoutInflater.inflate(R.layout.item_push_set, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tv = (TextView) view.findViewById(R.id.item_push_set_tv);
            viewHolder.cb = (CheckBox) view.findViewById(R.id.item_push_set_cb);
            view.setTag(viewHolder);
            viewHolder.tv.setText("" + channel.getChannel());
            // The state is set before the listener is attached, so filling a row posts no message.
            viewHolder.cb.setChecked(channel.isFlag());
            viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        channel.setFlag(true);
                    } else {
                        channel.setFlag(false);
                    }
                    // channel is already the element at position, so this set leaves the list as
                    // it was. The message carries the same list object the activity holds as
                    // mLists.
                    mList.set(position, channel);
                    Message message = new Message();
                    message.obj = mList;
                    message.what = MSG_NOTIFY;
                    mHandler.sendMessage(message);
                }
            });
            return view;
        }

        private class ViewHolder {
            CheckBox cb;
            TextView tv;
        }
    }

    /**
     * Builds the channel popup at half the screen width with the given height. Being focusable and
     * outside-touchable lets a tap outside close it, and a tap on the content's outer layout also
     * dismisses it.
     */
    public void initPopupWindow(Context context, List<ChannelCheck> alarm_rule_list, int height) {
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.pup_push_set, null);
        int width = ScreenUtil.getSrceenWidth(context) * 1 / 2;
        mPopupWindow = new PopupWindow(contentView, width, height);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));
        ListView list = (ListView) contentView.findViewById(R.id.pup_push_set_lv);
        mMyAdapter = new MyAdapter(this, alarm_rule_list, mLinkConfigHandler);
        list.setAdapter(mMyAdapter);
        LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.pup_push_set_ly);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    public void showPopupWindow(View view) {
        // Offsets of -500 and 50 pixels place the popup left of and below the anchor.
        mPopupWindow.showAsDropDown(view, -500, 50);
    }

    /**
     * Runs on the thread that created the activity and applies popup choices, channel changes and
     * save results to the views.
     */
    public class LinkConfigHandler extends Handler {
        public final WeakReference<LinkConfigActivity> linkConfigActivity;

        public LinkConfigHandler(LinkConfigActivity activity) {
            linkConfigActivity = new WeakReference<LinkConfigActivity>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle;
            switch (msg.what) {
                case MSG_SET_PTZ:
                    bundle = msg.getData();
                    mPTZTextView.setText(bundle.getString(SET_PTZ));
                    break;
                case MSG_SET_Sound:
                    bundle = msg.getData();
                    mSoundTextView.setText(bundle.getString(SET_Sound));
                    break;
                case MSG_NOTIFY:
                    // ischeck ends true only if every entry is flagged, and isNocheck only if none
                    // is. For example, flags T,T check the master box, F,F uncheck it, and T,F
                    // leave it as it is. An empty list leaves both false.
                    boolean ischeck = false;
                    boolean isNocheck = false;
                    List<ChannelCheck> lists = (List<ChannelCheck>) msg.obj;
                    for (int i = 0; i < lists.size(); i++) {
                        if (!lists.get(i).isFlag()) {
                            ischeck = false;
                            break;
                        } else {
                            ischeck = true;
                        }
                    }
                    for (int i = 0; i < lists.size(); i++) {
                        if (lists.get(i).isFlag()) {
                            isNocheck = false;
                            break;
                        } else {
                            isNocheck = true;
                        }
                    }
                    // Setting the master box fires its listener, which rewrites every flag; in
                    // these two cases the flags already match, so nothing changes.
                    if (ischeck) {
                        mAlarmCheckBox.setChecked(ischeck);
                    }
                    if (isNocheck) {
                        mAlarmCheckBox.setChecked(false);
                    }
                    break;
                // Posted by the response thread; a timeout in CheckRequestThread posts neither of
                // these.
                case MSG_SAVE_SUCCEED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_succeed));
                    break;
                case MSG_SAVE_FAILED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_failed));
                    break;
            }
        }
    }

    // 设置结果响应线程
    public class ResponseThread implements Runnable {
        public void run() {
            while (mResposeThreadFlag) {
                String string4response = CloudEyeAPI.GetResponse(40);
                // An empty poll just loops again, which is also how the loop rechecks
                // mResposeThreadFlag.
                if (string4response == null || TextUtils.isEmpty(string4response)) {
                    continue;
                }
                Gson gson = new Gson();
                Responsev2Param response_param = gson.fromJson(string4response, Responsev2Param.class);
                int seqNo = response_param.getHeader().getSeqNo();
                int result = response_param.getHeader().getResult();
                int cmd = response_param.getHeader().getCmd();
                String string4SeqNo = String.valueOf(seqNo);
                // Lookup and removal happen under the lock, so the timeout sweep cannot remove or
                // bump the same entry in between, and each reply is taken at most once.
                mLock4RequestMap.lock();
                RequestParam temp_param = mRequestMap.get(string4SeqNo);
                // Replies whose sequence number is not pending are dropped, such as ones that
                // already timed out or were cleared by a pause.
                if (temp_param == null) {
                    mLock4RequestMap.unlock();
                    continue;
                }
                mRequestMap.remove(string4SeqNo);
                mLock4RequestMap.unlock();
                LogUtils.e(AppUtil.getTopStackInfo() + " " + "Result[" + result + ":" + cmd + string4response + "]");
                // Success needs both a zero result and the expected reply command; anything else
                // is reported as a failure.
                if (result == 0 && cmd == 40985) {
                    mLinkConfigHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                } else {
                    mLinkConfigHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                }
                // Cleared on failure as well, so the user can save again.
                mCanDoFlag = false;
            }
            mResposeThreadExitFlag = true;
        }
    }

    // 启动设置结果响应线程和超时检查线程
    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");
        // A thread is started only when none is recorded; stopResponseThread nulls both, so the
        // next onResume starts new ones.
        if (mResponseThread == null) {
            // The run flag is raised before start so the new loop does not exit at once. The exit
            // flag reads false until the loop ends, and stopResponseThread waits on it.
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

    // 停止设置结果响应线程和超时检查线程
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        if (mCheckThread != null) {
            // Only the checker is interrupted, which cuts its sleep short; no Thread object is
            // kept for the responder.
            mCheckThread.interrupt();
        }
        // Busy-waits on the UI thread until each worker leaves its loop. Each worker sets its exit
        // flag only after its current blocking call or sleep returns, so a pause can stall for up
        // to one GetResponse wait; the checker's one-second sleep is interrupted.
        while (mResposeThreadExitFlag != true) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        while (mCheckResponseThreadExitFlag != true) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Both loops have exited, so the state is reset for a clean later start. Emptying the
        // pending map makes late replies to old requests get ignored.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        // A save still pending at pause is abandoned, so the save button is unlocked.
        mCanDoFlag = false;
        LogUtils.i("stopResponseThread end");
    }

    // 设置结果超时检查线程
    public class CheckRequestThread implements Runnable {
        public void run() {
            while (mCheckResponseThreadFlag) {
                // Expired keys are collected during the scan and removed after it.
                ConcurrentHashMap<String, RequestParam> invalid_request_map = new ConcurrentHashMap<String, RequestParam>();
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String seqno_string = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int curTime = requestParam.getTime();
                    // Each pass adds one to a request's counter and then sleeps a second, so the
                    // counter roughly tracks seconds waited. An entry at 45 is bumped to 46 and
                    // removed on the next pass.
                    if (curTime > 45) {
                        // 超时
                        invalid_request_map.put(seqno_string, requestParam);        // 只处理规定的时间内得不到响应的
                        // A timeout only unlocks saving; no failure message is posted.
                        mCanDoFlag = false;
                    } else {
                        curTime++;
                        requestParam.setTime(curTime);
                        mRequestMap.replace(seqno_string, requestParam);
                    }
                }
                for (Map.Entry<String, RequestParam> entry : invalid_request_map.entrySet()) {
                    String seqno_string = entry.getKey();
                    // 从MAP中移除该数据包
                    mRequestMap.remove(seqno_string);
                }
                mLock4RequestMap.unlock();
                try {
                    // An interrupt from stopResponseThread ends the sleep early; the loop then
                    // sees the cleared flag and exits.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mCheckResponseThreadExitFlag = true;
        }
    }

    // 发送设置并记录状态
    public boolean setSmartLink(long lUserID, String cpage, int cmd, String string4temp) {
        // Wraps the body and path in a TransControlV4Param and sends it. On success it records the
        // returned sequence number, with cmd as its opt, so the response thread can match the
        // reply.
        boolean result = false;
        // A one-element array used as an out parameter for the sequence number the send assigns.
        int seqNo[] = new int[1];
        TransControlV4Param transControlV4Param = new TransControlV4Param();
        transControlV4Param.setOpt(0);
        // Both sizes are Java char counts taken from length().
        transControlV4Param.setUrlSize(cpage.length());
        transControlV4Param.setUrlData(cpage);
        transControlV4Param.setBinaryData(string4temp);
        transControlV4Param.setBinarySize(string4temp.length());
        String string4Request = gson.toJson(transControlV4Param);
        LogUtils.e("==string4Request====" + string4Request);
        // The lock is held across the send and the put. A reply that arrives at once then waits on
        // the lock in the response thread until its entry exists, rather than being dropped as
        // unknown.
        mLock4RequestMap.lock();
        // A return of 0 is treated as failure, and the error code is only logged.
        if (CloudEyeAPI.TranControlv4(lUserID, string4Request, seqNo) == 0) {
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
        } else {
            RequestParam param = new RequestParam();
            param.setOpt(cmd);
            param.setSeqno(seqNo[0]);
            String string4SeqNo = String.valueOf(seqNo[0]);
            mRequestMap.put(string4SeqNo, param);
            mLock4RequestMap.unlock();
            result = true;
        }
        return result;
    }

}
