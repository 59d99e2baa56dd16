/*
 * Edits the detection-linkage settings of one device channel: the sound alert, the alarm outputs
 * and the fill light. It reads two JSON extras into a settings bean and a sound list, and shows
 * them in checkboxes and popups. On save it edits that same bean, sends it with
 * CloudEyeAPI.TranControlv4, and records the returned sequence number in mRequestMap. While the
 * screen is resumed, two threads run: one matches device responses to recorded sequence numbers
 * and posts success or failure to the handler, and the other ages pending requests each second and
 * drops stale ones. mCanDoFlag blocks a second save until the first one resolves.
 */
package com.ml.cloudEye4AIPlusEN.smartConfig2;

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
import com.ml.cloudEye4AIPlusEN.smartconfig.ChannelCheck;
import com.ml.cloudEye4AIPlusEN.smartconfig.PopupUtils;
import com.ml.cloudEye4AIPlusEN.smartconfig.SmartConfigActivity;
import com.ml.cloudEye4AIPlusEN.smartconfig.TransControlV4Param;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 联动设置
 */
public class LinkConfigActivity3 extends BaseActivity implements View.OnClickListener {
    ImageView mBackView;

    /**
     * Tapping this icon opens the per-output alarm popup built from mLists.
     */
    ImageView mAlarmView;

    TextView mSaveView;

    CheckBox mEmailCheckBox;
    CheckBox mAlarmCheckBox;
    CheckBox mPTZCheckBox;

    /**
     * Shows the preset label picked in the PTZ popup. save() never reads it.
     */
    TextView mPTZTextView;

    CheckBox mSoundCheckBox;
    TextView mSoundTextView;

    LinearLayout mPTZLayout;
    LinearLayout mSoundLayout;
    LinearLayout mAlarmLayout;

    /**
     * Overlays that are visible while the PTZ (cover1) or sound (cover2) checkbox is unchecked, so
     * the row beneath cannot be tapped.
     */
    View mCover1Layout;
    View mCover2Layout;

    LinkConfigHandler mLinkConfigHandler = new LinkConfigHandler(this);

    /**
     * Key for CloudEyeAPP.mLoginMap and CloudEyeAPP.getUserId. It is empty unless the intent
     * carries "Uid".
     */
    String mUid = "";
    /**
     * Parsed from the "link" extra. save() edits its data bean in place and sends that bean.
     */
    NVRdetectLinkResult mLinkConfigParam = null;

    NVRSoundParam mLinkSoundParam = null;

    /**
     * Sound names in list order. Position i stands for audio number i + 1, both when shown and
     * when saved.
     */
    List<String> mSoundLists = new ArrayList<>();
    /**
     * Filled in init() with eight labels, the preset prefix followed by 0 to 7.
     */
    List<String> mPTZLists = new ArrayList<>();
    /**
     * Bundle keys under which a popup selection comes back in MSG_SET_PTZ and MSG_SET_Sound
     * messages.
     */
    String SET_PTZ = "set_detect";
    String SET_Sound = "set_type";

    final int MSG_SET_PTZ = 111;
    final int MSG_SET_Sound = 112;

    PopupWindow mPopupWindow = null;
    MyAdapter mMyAdapter = null;

    /**
     * One entry per alarm output. Output channel k + 1 maps to bit k of alarmOut. The popup
     * adapter shares this same list, so toggles in the popup edit these entries directly.
     */
    List<ChannelCheck> mLists = new ArrayList<>();
    /**
     * Each run flag keeps its thread looping. Each exit flag is set by its thread when the loop
     * ends, and stopResponseThread() polls it.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;

    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    private Thread mCheckThread = null;

    /**
     * Pending requests keyed by the sequence number as a string. The fair lock makes
     * lookup-then-remove, and send-then-register, atomic across the UI thread and both worker
     * threads.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);

    LinearLayout mEmailLayoutView;
    LinearLayout mPTZLayoutView;
    LinearLayout mLightLayoutView;

    Gson gson = new Gson();

    CheckBox mLightCheckBox;

    /**
     * The value 5 swaps the email and PTZ rows for the fill-light row.
     */
    int mFromSome = 0;

    final int MSG_SAVE_SUCCEED = 201;
    final int MSG_SAVE_FAILED = 202;

    /**
     * True while a save is in flight. It is cleared on a matched response, on expiry, when the
     * threads stop, and on every early exit of save().
     */
    boolean mCanDoFlag = false;

    int mCurChannel = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = null;
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
        }

        if (bundle != null) {
            mFromSome = bundle.getInt(SmartConfigActivity.FROM_SOME);

            mUid = bundle.getString("Uid");

            mCurChannel = bundle.getInt("channel");

            String string4temp = bundle.getString("link");

            String string4temp2 = bundle.getString("link_sound");

            LogUtils.e("======string4temp===" + string4temp);

            if (!TextUtils.isEmpty(string4temp)
                    && !TextUtils.isEmpty(string4temp2)
                    ) {
                mLinkConfigParam = gson.fromJson(string4temp, NVRdetectLinkResult.class);
                mLinkSoundParam = gson.fromJson(string4temp2, NVRSoundParam.class);

                LogUtils.e("==mLinkSoundParam======" + string4temp2);
            }
        }

        // The layout must be set before init(), because init() looks up every view by id.
        setContentView(R.layout.activity_linkconfig);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Response polling runs only while the screen is in the foreground, and it is restarted on
        // every resume.
        startResponseThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks the UI thread until both worker threads have left their loops, then drops all
        // pending requests.
        stopResponseThread();
    }

    /**
     * Binds the views, wires the listeners, fills the PTZ labels, picks the rows by mFromSome, and
     * finally loads the saved state through setView().
     */
    public void init() {
        mBackView = findViewById(R.id.linkconfig_back);
        mSaveView = findViewById(R.id.linkconfig_save);
        mAlarmView = findViewById(R.id.linkconfig_alarm_iv);

        mEmailCheckBox = findViewById(R.id.linkconfig_email_cb);
        mAlarmCheckBox = findViewById(R.id.linkconfig_alarm_cb);
        mPTZCheckBox = findViewById(R.id.linkconfig_ptz_cb);
        mSoundCheckBox = findViewById(R.id.linkconfig_sound_cb);

        mPTZTextView = findViewById(R.id.linkconfig_ptz_tv);
        mSoundTextView = findViewById(R.id.linkconfig_sound_tv);

        mPTZLayout = findViewById(R.id.linkconfig_ptz_ly);
        mSoundLayout = findViewById(R.id.linkconfig_sound_ly);
        mAlarmLayout = findViewById(R.id.linkconfig_alarm_ly);

        mCover1Layout = findViewById(R.id.linkconfig_cover1);
        mCover2Layout = findViewById(R.id.linkconfig_cover2);

        mPTZCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A null listener is still registered on the cover when it is shown, which makes
                // the cover clickable so it swallows taps meant for the row underneath.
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

        // The master alarm box forces every output row to its own state. Because setView() and the
        // handler call setChecked on this box, they trigger this listener as well.
        mAlarmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == false) {
                    for (int i = 0; i < mLists.size(); i++) {
                        if (mLists.get(i).isFlag()) {
                            mLists.get(i).setFlag(false);
                        }
                    }
                } else {
                    for (int i = 0; i < mLists.size(); i++) {
                        if (mLists.get(i).isFlag() == false) {
                            mLists.get(i).setFlag(true);
                        }
                    }
                }
            }
        });

        for (int i = 0; i < 8; i++) {
            mPTZLists.add(getString(R.string.ptz_preset)+i);
        }

        mEmailLayoutView = findViewById(R.id.linkconfig_email_view);
        mPTZLayoutView = findViewById(R.id.linkconfig_ptz_view);
        mLightLayoutView = findViewById(R.id.linkconfig_light_view);

        mLightCheckBox = findViewById(R.id.linkconfig_light_cb);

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

    /**
     * Builds the sound name list first, so that the stored audio number can be turned into a name.
     */
    public void setView() {
        if (mLinkSoundParam != null
                && mLinkSoundParam.getData() != null
                && mLinkSoundParam.getData().getResList() != null
                && mLinkSoundParam.getData().getResList().size() > 0) {
            for (int i = 0; i < mLinkSoundParam.getData().getResList().size(); i++) {
                NVRSoundParam.DataBean.ResListBean bean = mLinkSoundParam.getData().getResList().get(i);
                mSoundLists.add(bean.getName());
            }
        }

        if (mLinkConfigParam != null
                && mLinkConfigParam.getData() != null) {
            NVRdetectLinkResult.DataBean dataBean = mLinkConfigParam.getData();

            //声音联系
            if (dataBean.getEnableAudio() == 1) {
                mSoundCheckBox.setChecked(true);

                mCover2Layout.setVisibility(View.GONE);
            } else {
                mSoundCheckBox.setChecked(false);

                mCover2Layout.setVisibility(View.VISIBLE);
                mCover2Layout.setOnClickListener(null);
            }

            if (mSoundLists != null && mSoundLists.size() > 0) {
                // audioNo is 1-based. With two sounds, audioNo 2 shows the second name, while
                // audioNo 0 or 3 is out of range and leaves the label unchanged.
                if (dataBean.getAudioNo() - 1 >= 0
                        && dataBean.getAudioNo() - 1 < mSoundLists.size())
                    mSoundTextView.setText(mSoundLists.get(dataBean.getAudioNo() - 1));
            }

            //告警联动
            int alarmMask = dataBean.getAlarmOut();
            // A negative alarmOut hides the alarm row and leaves mLists empty. save() then leaves
            // the negative value as it was.
            if (alarmMask < 0) {
                mAlarmLayout.setVisibility(View.GONE);
            } else {
                mAlarmLayout.setVisibility(View.VISIBLE);

                // Creates one row per alarm output that the login entry reports. For example, mask
                // 5 with three outputs turns outputs 1 and 3 on and output 2 off.
                for (int k = 0; k < CloudEyeAPP.mLoginMap.get(mUid).getAlarmOutNum(); k++) {
                    ChannelCheck check = new ChannelCheck();

                    check.setChannel(k + 1);
                    check.setFlag(((alarmMask >> k) & 0x1) == 1);

                    mLists.add(check);
                }

                // Any non-zero mask checks the master box. For mask 5 its listener first marks all
                // three rows on, and the loop below then restores the pattern on, off, on.
                if (alarmMask > 0) {
                    mAlarmCheckBox.setChecked(true);
                } else {
                    mAlarmCheckBox.setChecked(false);
                }

                // The master box listener sets every row, so the per-output bits are applied again.
                for (int k = 0; k < mLists.size(); k++) {
                    mLists.get(k).setFlag(((alarmMask >> k) & 0x1) == 1);
                }
            }

            //补光
            int handletype = dataBean.getHandleType();

            // Bit 9 of handleType is the fill-light flag. For example, 512 gives 1 and 511 gives
            // 0.
            int lightflag = (handletype >> 9) & 0x1;

            if (lightflag == 1) {
                mLightCheckBox.setChecked(true);
            } else {
                mLightCheckBox.setChecked(false);
            }
        }
    }

    //保存
    public void save() {
        // Clears mCanDoFlag on each early return, so that the next tap on save is not blocked.
        if (mLinkConfigParam == null || mLinkConfigParam.getData() == null) {
            mCanDoFlag = false;
            AppUtil.showToast(getString(R.string.smart_string_opt_failed));
            return;
        }

        long hUserId = CloudEyeAPP.getUserId(mUid);

        // A user id of 0 is treated as the device being offline, and nothing is sent.
        if (hUserId != 0) {
            NVRdetectLinkResult.DataBean dataBean = mLinkConfigParam.getData();

            //声音联系
            if (mSoundCheckBox.isChecked()) {
                dataBean.setEnableAudio(1);
            } else {
                dataBean.setEnableAudio(0);
            }

            // Stores the 1-based position of the name shown in the sound label. If that name is
            // not in the list, the old audioNo is kept.
            for (int i = 0; i < mSoundLists.size(); i++) {
                if (mSoundLists.get(i).equals(mSoundTextView.getText().toString())) {
                    dataBean.setAudioNo(i + 1);
                    break;
                }
            }

            //告警联动
            int mask = 0;

            // Rebuilds the mask from the rows. If outputs 1 and 3 are checked, the mask is 1 + 4 =
            // 5.
            for (int i=0; i<mLists.size(); i++) {
                int channel = mLists.get(i).getChannel();
                boolean state = mLists.get(i).isFlag();

                if (state) {
                    mask += (1 << (channel - 1));
                }
            }

            // The mask is written only when the device reported a non-negative alarmOut, which
            // keeps a negative value intact.
            if (dataBean.getAlarmOut() >= 0)
                dataBean.setAlarmOut(mask);

            //补光
            int tempHandle = dataBean.getHandleType();
            // Bit 9 (value 512) holds the fill-light flag, and it is cleared here before the
            // checkbox state is OR-ed back in. For example, 515 (bits 0, 1 and 9) becomes 3. All
            // other bits are kept.
            tempHandle = tempHandle & ~512;

            int handleType9 = ((mLightCheckBox.isChecked() == true ? 1 : 0) << 9);

            int handleType = tempHandle | handleType9;

            dataBean.setHandleType(handleType);

            // Both fields are overwritten with fixed values on every save, whatever the device
            // sent.
            dataBean.setDetectLinkType(16);

            dataBean.setAlarmTimeType(0);
            
            String data = gson.toJson(dataBean);
            LogUtils.e("data=======" + data);

            // On a successful send, mCanDoFlag stays true until the response thread or the expiry
            // thread clears it.
            setNVRDetectLink(hUserId, "frmDetectLinkPara", mCurChannel, 1115, dataBean);
        } else {
            mCanDoFlag = false;
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
        }
    }

    @Override
    public void onClick(View v) {
        // Default popup size is a third of the screen each way. The sound popup widens to two
        // thirds, and the alarm popup uses wrap-content height.
        int popupWidth = ScreenUtil.getSrceenWidth(LinkConfigActivity3.this) / 3;
        int popupHeight = ScreenUtil.getSrceenHeightv2(LinkConfigActivity3.this) / 3;

        switch (v.getId()) {
            case R.id.linkconfig_back:
                this.finish();
                break;
            case R.id.linkconfig_save:
                // mCanDoFlag stays true from the tap until a response matches, the request expires
                // or is dropped, or the save cannot be sent. Taps in between only show a wait message.
                if(mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                mCanDoFlag = true;

                save();
                break;
            case R.id.linkconfig_alarm_iv:
                popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

                // The alarm popup is rebuilt on every tap from the current mLists.
                initPopupWindow(LinkConfigActivity3.this,mLists,popupHeight);
                if (!mPopupWindow.isShowing()) {
                    showPopupWindow(mAlarmCheckBox);
                } else {
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.linkconfig_ptz_ly:
                // PopupUtils keeps one shared list window. The chosen text comes back to
                // mLinkConfigHandler as MSG_SET_PTZ, under the key SET_PTZ.
                PopupUtils.initCommonListWindow(LinkConfigActivity3.this,mLinkConfigHandler,mPTZLists,popupWidth,popupHeight,SET_PTZ,MSG_SET_PTZ);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.linkconfig_sound_ly:
                popupWidth = ScreenUtil.getSrceenWidth(LinkConfigActivity3.this) * 2 / 3;

                // Works like the PTZ case, but sends MSG_SET_Sound back under the key SET_Sound.
                PopupUtils.initCommonListWindow(LinkConfigActivity3.this,mLinkConfigHandler,mSoundLists,popupWidth,popupHeight,SET_Sound,MSG_SET_Sound);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The popup is half the screen wide. Focusable with outside touches enabled, it closes when
     * the user taps outside it. Its list adapter works on the passed list itself, not on a copy.
     */
    public void initPopupWindow(Context context, List<ChannelCheck> alarm_rule_list, int popupHeight) {
        CloudEyeAPP application = CloudEyeAPP.getInstance();
        LayoutInflater mLayoutInflater = (LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.pup_push_set, null);
        int popupWidth = ScreenUtil.getSrceenWidth(context) * 1 / 2;

        mPopupWindow = new PopupWindow(view, popupWidth, popupHeight);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        ListView listView = (ListView) view.findViewById(R.id.pup_push_set_lv);
        mMyAdapter = new MyAdapter(LinkConfigActivity3.this, alarm_rule_list, mLinkConfigHandler);
        listView.setAdapter(mMyAdapter);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.pup_push_set_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
    }

    public void showPopupWindow(View view) {
        // Anchors the popup below the view, shifted 500 px left and 50 px down.
        mPopupWindow.showAsDropDown(view, -500, 50);
    }

    /**
     * Rows over a shared ChannelCheck list. Each toggle updates that entry's flag and posts
     * MSG_NOTIFY carrying the whole list, so the master box can be synced.
     */
    public static class MyAdapter extends BaseAdapter {
        Context mContext = null;
        LayoutInflater mLayoutInflater = null;
        List<ChannelCheck> mList = null;
        Handler mHandler;

        public MyAdapter(Context context, List<ChannelCheck> alarmRuleList, Handler handler) {
            this.mContext = context;
            this.mLayoutInflater = LayoutInflater.from(context);
            this.mList = alarmRuleList;

            mHandler = handler;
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
            final ChannelCheck channelCheck = mList.get(position);
            // A new row is inflated on every call and convertView is ignored, so each row gets a
            // fresh listener bound to its own entry.
            convertView = mLayoutInflater.inflate(R.layout.item_push_set, parent, false);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.tv = convertView.findViewById(R.id.item_push_set_tv);
            viewHolder.cb = convertView.findViewById(R.id.item_push_set_cb);
            convertView.setTag(viewHolder);
            viewHolder.tv.setText(channelCheck.getChannel() + "");
            viewHolder.cb.setChecked(channelCheck.isFlag());
            viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        channelCheck.setFlag(true);
                    } else {
                        channelCheck.setFlag(false);
                    }

                    mList.set(position,channelCheck);

                    Message message = new Message();
                    message.obj = mList;
                    // Handled by the master-box logic in LinkConfigHandler.
                    message.what = MSG_NOTIFY;
                    mHandler.sendMessage(message);
                }
            });

            return convertView;
        }

        private class ViewHolder {
            TextView tv;
            CheckBox cb;
        }
    }

    static final int MSG_NOTIFY = 200;

    /**
     * An inner class, so it works on the activity's views directly. Because it is built at field
     * initialisation, it posts to the thread that created the activity.
     */
    public class LinkConfigHandler extends Handler {

        public final WeakReference<LinkConfigActivity3> linkConfigActivity;

        public LinkConfigHandler(LinkConfigActivity3 activity) {
            linkConfigActivity = new WeakReference<LinkConfigActivity3>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle bundle;
            switch (msg.what) {
                // Checks the master box only when every row is on, and unchecks it only when every
                // row is off. With rows on, on it is checked; with off, off it is unchecked; with
                // on, off it is untouched. Unchecking it on a mixed list would fire its listener
                // and clear every row. An empty list changes nothing.
                case MSG_NOTIFY:
                    boolean ischeck = false;
                    boolean isNocheck = false;

                    List<ChannelCheck> lists = (List<ChannelCheck>) msg.obj;

                    for (int i=0; i<lists.size(); i++) {
                        if (lists.get(i).isFlag()) {
                            ischeck = true;
                        } else {
                            ischeck = false;
                            break;
                        }
                    }

                    for (int i=0; i<lists.size(); i++) {
                        if (lists.get(i).isFlag()) {
                            isNocheck = false;
                            break;
                        } else {
                            isNocheck = true;
                        }
                    }

                    if (ischeck) {
                        mAlarmCheckBox.setChecked(ischeck);
                    }

                    if (isNocheck) {
                        mAlarmCheckBox.setChecked(false);
                    }
                    break;
                case MSG_SET_PTZ:
                    bundle = msg.getData();
                    mPTZTextView.setText(bundle.getString(SET_PTZ));
                    break;
                case MSG_SET_Sound:
                    bundle = msg.getData();
                    mSoundTextView.setText(bundle.getString(SET_Sound));
                    break;
                // Both result codes are sent only by ResponseThread, after it has matched a
                // sequence number.
                case MSG_SAVE_SUCCEED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_succeed));
                    break;
                case MSG_SAVE_FAILED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_failed));
                    break;
                default:
                    break;
            }
        }
    }

    public class ResponseThread implements Runnable {
        @Override
        public void run() {
            // The loop checks the run flag only between GetResponse calls, so stopping waits for
            // the current call to return.
            while(mResposeThreadFlag) {
                String response_string = CloudEyeAPI.GetResponse(40);

                if (response_string != null
                        && !TextUtils.isEmpty(response_string)) {
                    Gson gson = new Gson();

                    Responsev2Param responsev2Param = gson.fromJson(response_string, Responsev2Param.class);

                    int seqno = responsev2Param.getHeader().getSeqNo();
                    int result = responsev2Param.getHeader().getResult();
                    int cmd = responsev2Param.getHeader().getCmd();

                    String seqno_string = String.valueOf(seqno);

                    // Lookup and removal happen under the lock. A response whose sequence number
                    // is not pending (an unrelated response, an expired request, or one cleared by
                    // a stop) is skipped.
                    mLock4RequestMap.lock();
                    RequestParam requestParam = mRequestMap.get(seqno_string);

                    if (requestParam == null) {
                        mLock4RequestMap.unlock();
                        continue;
                    }
                    mRequestMap.remove(seqno_string);
                    mLock4RequestMap.unlock();

                    LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + result + ":" + cmd + response_string + "]");

                    // Only a zero result with command 40985 counts as success. Any other pairing
                    // is reported as failure.
                    if (result == 0 && cmd == 40985) {
                        mLinkConfigHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                    } else {
                        mLinkConfigHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                    }

                    mCanDoFlag = false;
                }
            }

            mResposeThreadExitFlag = true;
        }
    }

    /**
     * Once a second, adds one tick to each pending request's time. A request whose time is already
     * above 45 is removed, and the save lock is released.
     */
    public class CheckRequestThread implements Runnable {
        @Override
        public void run() {
            while(mCheckResponseThreadFlag) {
                ConcurrentHashMap<String, RequestParam> invalid_request_map = new ConcurrentHashMap<>();

                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String seqno_string = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int curTime = requestParam.getTime();
                    // Entries over the limit are first collected in a separate map, then removed
                    // after the scan, still under the same lock hold.
                    if (curTime > 45) {
                        invalid_request_map.put(seqno_string, requestParam);
                        mCanDoFlag = false;
                    } else {
                        requestParam.setTime(curTime + 1);
                        mRequestMap.replace(seqno_string, requestParam);
                    }
                }

                for (Map.Entry<String, RequestParam> entry : invalid_request_map.entrySet()) {
                    String seqno_string = entry.getKey();
                    mRequestMap.remove(seqno_string);
                }
                mLock4RequestMap.unlock();

                try {
                    // stopResponseThread() interrupts this sleep, so the loop rechecks its flag
                    // without waiting out the second.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            mCheckResponseThreadExitFlag = true;
        }
    }

    /**
     * The null checks prevent a second copy of either thread. Exit flags are cleared before start,
     * so a stop always waits for a thread it started.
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

    /**
     * Run flags are cleared first, then the expiry thread's sleep is interrupted, then the UI
     * thread polls every 40 ms until both threads report exit.
     */
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");

        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        if (mCheckThread != null) {
            mCheckThread.interrupt();
        }

        while(!mResposeThreadExitFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        while(!mCheckResponseThreadExitFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;

        mResponseThread = null;
        mCheckRequestThread = null;

        // Pending requests are dropped and the save lock released, so responses to them are
        // ignored after the next resume.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mCanDoFlag = false;
        mLock4RequestMap.unlock();

        LogUtils.i("stopResponseThread end");
    }

    /**
     * Wraps the bean as binary JSON together with the channel and type 1, and sends it under the
     * given URL name. It returns true only when a sequence number was issued and registered.
     */
    public boolean setNVRDetectLink(long userId, String urldata, int ch, int requstOpt, NVRdetectLinkResult.DataBean data) {
        int seqno[] = new int[1];

        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(0);
        param.setUrlSize(urldata.length());
        param.setUrlData(urldata);

        BinaryDataParam binaryDataParam = new BinaryDataParam();
        binaryDataParam.setCh(ch);
        binaryDataParam.setType(1);
        binaryDataParam.setData(data);

        String string4binary = gson.toJson(binaryDataParam);
        param.setBinaryData(string4binary);
        try {
            // The size is counted in UTF-8 bytes, not chars. For example, "é" has a length of 1
            // but is 2 bytes.
            param.setBinarySize(string4binary.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String string4Request = gson.toJson(param);

        LogUtils.e("==string4Request====" + string4Request);

        // The lock is held across the send and the map insert. Otherwise a fast response could be
        // looked up before its sequence number is registered, and it would be dropped.
        mLock4RequestMap.lock();
        int ret = CloudEyeAPI.TranControlv4(userId, string4Request, seqno);

        // A return of 0 means the send failed. Nothing is registered and the save lock is released
        // at once.
        if (ret == 0) {
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());

            mCanDoFlag = false;

            return false;
        } else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(requstOpt);
            requestParam.setSeqno(seqno[0]);
            String seqno_string = String.valueOf(seqno[0]);

            mRequestMap.put(seqno_string, requestParam);
            mLock4RequestMap.unlock();
        }

        return true;
    }
}
