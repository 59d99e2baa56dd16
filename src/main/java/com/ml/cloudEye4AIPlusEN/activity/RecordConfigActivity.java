/*
 * Shows and edits a device's recording settings for each channel. The settings are record mode,
 * pre-record time, record delay and, for each weekday, eight begin/end time segments. Each option
 * list is paired with a map from its on-screen label to the numeric value the device uses. The
 * text views hold the working state, and labels become numbers again only when the schedule is
 * read or saved. Requests go out as Base64-wrapped JSON through CloudEyeAPI.TranControl and are
 * tracked in mRequestMap by sequence number. ResponseThread matches the replies,
 * CheckRequestThread expires unanswered requests, and RecordConfigHandler applies results on the
 * main thread; configurations are cached per channel in mRecordConfigMap.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.RecordConfig;
import com.ml.cloudEye4AIPlusEN.model.RecordConfig4Alter;
import com.ml.cloudEye4AIPlusEN.model.RecordConfigParam;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlusEN.model.Responsev2Param;
import com.ml.cloudEye4AIPlusEN.model.TranControlParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class RecordConfigActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Channel whose configuration is shown. It is set from a passed-in or received configuration
     * and from the channel picker, and it is 1-based to match the values in mChannelMap. It starts
     * at 0xFFFF until a configuration supplies a channel.
     */
    int mCurChan = 0xFFFF;
    /**
     * Number of channels, read from the "ChanNum" extra. It sizes both the channel picker list and
     * the CopyChannels list sent on save, so it must be read before InitRecordCapability runs.
     */
    int mChanNum = 0;
    /**
     * Weekday index whose segments are on screen, where 0 is Monday as built in
     * InitRecordCapability. When the user picks another day, the week picker uses it to know which
     * cached day receives the edits currently shown.
     */
    int mPreDayOfWeek = 0;

    ImageView mBackImageView, mSaveImageView;
    TextView mChannelTextView, mRecordModeTextView, mWeekTextView;
    /**
     * Time segment views. In mTimeNMTextView, N is the segment from 1 to 8 and M is begin hour,
     * begin minute, end hour or end minute, matching the four integers of one schedule row.
     * getRecordSched parses their text back into numbers, so they must always hold plain digits.
     */
    TextView mTime11TextView, mTime12TextView, mTime13TextView, mTime14TextView;
    TextView mTime21TextView, mTime22TextView, mTime23TextView, mTime24TextView;
    TextView mTime31TextView, mTime32TextView, mTime33TextView, mTime34TextView;
    TextView mTime41TextView, mTime42TextView, mTime43TextView, mTime44TextView;
    TextView mTime51TextView, mTime52TextView, mTime53TextView, mTime54TextView;
    TextView mTime61TextView, mTime62TextView, mTime63TextView, mTime64TextView;
    TextView mTime71TextView, mTime72TextView, mTime73TextView, mTime74TextView;
    TextView mTime81TextView, mTime82TextView, mTime83TextView, mTime84TextView;
    /**
     * Their text must be a key of mPreRecordTimeMap or mRecordDelayMap for a save to pick up the
     * value; otherwise 0 is sent.
     */
    TextView mPreRecordTimeTextView, mRecordDelayTextView;

    LinearLayout mChannelLayout, mRecordModeLayout, mWeekLayout;
    /**
     * Clickable containers around each time view; each one opens the picker for just that field.
     */
    LinearLayout mTime11LinearLayout, mTime12LinearLayout, mTime13LinearLayout, mTime14LinearLayout;
    LinearLayout mTime21LinearLayout, mTime22LinearLayout, mTime23LinearLayout, mTime24LinearLayout;
    LinearLayout mTime31LinearLayout, mTime32LinearLayout, mTime33LinearLayout, mTime34LinearLayout;
    LinearLayout mTime41LinearLayout, mTime42LinearLayout, mTime43LinearLayout, mTime44LinearLayout;
    LinearLayout mTime51LinearLayout, mTime52LinearLayout, mTime53LinearLayout, mTime54LinearLayout;
    LinearLayout mTime61LinearLayout, mTime62LinearLayout, mTime63LinearLayout, mTime64LinearLayout;
    LinearLayout mTime71LinearLayout, mTime72LinearLayout, mTime73LinearLayout, mTime74LinearLayout;
    LinearLayout mTime81LinearLayout, mTime82LinearLayout, mTime83LinearLayout, mTime84LinearLayout;
    LinearLayout mPreRecordLayout, mRecordDelayLayout;

    /**
     * Device id from the "DevUid" extra. It is used to look up the session handle through
     * CloudEyeAPP.getUserId and is included in error reports.
     */
    String mDevUid = null;

    /**
     * Each list holds the labels a picker shows, in display order. The handler turns the picked
     * index back into a label by reading the same list, so list order and index must stay in step.
     */
    List<String> mChannelList = new ArrayList<String>();
    List<String> mRecordModeList = new ArrayList<String>();
    List<String> mWeekList = new ArrayList<String>();
    List<String> mPreRecordTimeList = new ArrayList<String>();//录像预录
    List<String> mRecordDelayList = new ArrayList<String>();//录像延时
    List<String> mHour4BeginTimeList = new ArrayList<String>();
    List<String> mMinute4BeginTimeList = new ArrayList<String>();
    List<String> mHour4EndTimeList = new ArrayList<String>();
    List<String> mMinute4EndTimeList = new ArrayList<String>();

    /**
     * Each map turns a label back into its device value as a string, for example "1min" to "60" or
     * "CH3" to "3". Labels are keys, so labels within one list must be distinct, or a later entry
     * overwrites an earlier one.
     */
    ConcurrentHashMap<String, String> mChannelMap = new ConcurrentHashMap<String, String>();
    ConcurrentHashMap<String, String> mRecordModeMap = new ConcurrentHashMap<String, String>();
    ConcurrentHashMap<String, String> mWeekMap = new ConcurrentHashMap<String, String>();
    ConcurrentHashMap<String, String> mPreRecordTimeMap = new ConcurrentHashMap<String, String>();
    ConcurrentHashMap<String, String> mRecordDelayMap = new ConcurrentHashMap<String, String>();
    ConcurrentHashMap<String, String> mHour4BeginTimeMap = new ConcurrentHashMap<String, String>();
    ConcurrentHashMap<String, String> mMinute4BeginTimeMap = new ConcurrentHashMap<String, String>();
    ConcurrentHashMap<String, String> mHour4EndTimeMap = new ConcurrentHashMap<String, String>();
    ConcurrentHashMap<String, String> mMinute4EndTimeMap = new ConcurrentHashMap<String, String>();

    //用于保存已获取录像配置信息的通道
    ConcurrentHashMap<String, RecordConfigParam> mRecordConfigMap = new ConcurrentHashMap<String, RecordConfigParam>();

    /**
     * Run flags for ResponseThread and CheckRequestThread; the loops keep going while these are
     * true and stop once stopResponseThread clears them.
     */
    volatile boolean mResposeThreadFlag = false;
    /**
     * Exit flags are true whenever no worker loop is running. Each thread sets its own flag to
     * true as its run method ends, and stopResponseThread waits for both.
     */
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mCheckResponseThreadExitFlag = true;

    /**
     * A null field means the worker is not started. This lets startResponseThread skip a worker
     * that is already running.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    /**
     * Created during field initialisation on the activity's thread, so its messages are handled on
     * that thread's looper. Worker threads and pickers post here instead of touching views
     * directly.
     */
    RecordConfigHandler mRecordConfigHandler = new RecordConfigHandler(this);

    //用于存放发送的请求参数及响应结果
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<String, RequestParam>();
    /**
     * Fair lock taken around every compound step on mRequestMap. It stops the response thread's
     * look-up-then-remove, the expiry scan and the senders' puts from interleaving.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    /**
     * Save busy flag. It is set when a save starts and cleared in several cases: when the send
     * fails locally, when getRecordSched rejects the schedule, when any tracked reply arrives,
     * when a tracked request expires, and on resume. While it is set, the save button only shows a
     * wait message.
     */
    boolean mCanDoFlag = false;

    /**
     * Reads the extras before building the views. ChanNum must be known before
     * InitRecordCapability builds the channel list, and a valid initial config must be cached so
     * that init can show it straight away.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = null;
        // Started without extras, the screen keeps mChanNum 0 and mDevUid null, and the channel
        // list stays empty.
        Intent intent = getIntent();
        if (intent != null)
            bundle = intent.getExtras();

        if (bundle != null) {
            // The cache starts empty, so the only channel known at first is the one in the config
            // passed in.
            mRecordConfigMap.clear();
            mChanNum = bundle.getInt("ChanNum");
            mDevUid = bundle.getString("DevUid");

            String string4RecordConfig = bundle.getString("RecordConfig");

            // The config extra is optional. Without it the cache stays empty, and
            // DisplayRecordConfig sets only the channel label until a channel is picked.
            if (string4RecordConfig != null && !TextUtils.isEmpty(string4RecordConfig)) {
                Gson gson = new Gson();
                LogUtils.e("====string4RecordConfig=====" + string4RecordConfig);
                RecordConfigParam recordConfigParam = gson.fromJson(string4RecordConfig, RecordConfigParam.class);
                // A config without a body or schedule is treated as absent, because showing and
                // editing the week both need the schedule.
                if (recordConfigParam == null || recordConfigParam.getBody() == null || recordConfigParam.getBody().getRecordSched() == null)
                    recordConfigParam = null;

                if (recordConfigParam != null) {
                    // The channel comes from inside the config, not from an extra. Its decimal
                    // string is the cache key, the same form used by every later lookup.
                    mCurChan = recordConfigParam.getBody().getChannel();
                    String channelString = String.valueOf(mCurChan);
                    mRecordConfigMap.put(channelString, recordConfigParam);
                }
            }
        }

        // The layout must exist before init looks up views. InitRecordCapability must run first
        // because DisplayRecordConfig, called from init, maps device values back to labels through
        // the maps it fills.
        setContentView(R.layout.remote_record_config);

        InitRecordCapability();
        init();
    }

    /***
     * 页面初始化
     */
    public void init() {
        //显示tv
        mChannelTextView = (TextView) this.findViewById(R.id.video_tv1);
        // Rows tv4 to tv11 are segments 1 to 8, and their sub-views tv1 to tv4 are the four time
        // fields, matching the row-by-row order in showRecordSched.
        mRecordModeTextView = (TextView) this.findViewById(R.id.video_tv2);
        mWeekTextView = (TextView) this.findViewById(R.id.video_tv3);
        mTime11TextView = (TextView) this.findViewById(R.id.video_tv4_tv1);
        mTime12TextView = (TextView) this.findViewById(R.id.video_tv4_tv2);
        mTime13TextView = (TextView) this.findViewById(R.id.video_tv4_tv3);
        mTime14TextView = (TextView) this.findViewById(R.id.video_tv4_tv4);

        mTime21TextView = (TextView) this.findViewById(R.id.video_tv5_tv1);
        mTime22TextView = (TextView) this.findViewById(R.id.video_tv5_tv2);
        mTime23TextView = (TextView) this.findViewById(R.id.video_tv5_tv3);
        mTime24TextView = (TextView) this.findViewById(R.id.video_tv5_tv4);

        mTime31TextView = (TextView) this.findViewById(R.id.video_tv6_tv1);
        mTime32TextView = (TextView) this.findViewById(R.id.video_tv6_tv2);
        mTime33TextView = (TextView) this.findViewById(R.id.video_tv6_tv3);
        mTime34TextView = (TextView) this.findViewById(R.id.video_tv6_tv4);

        mTime41TextView = (TextView) this.findViewById(R.id.video_tv7_tv1);
        mTime42TextView = (TextView) this.findViewById(R.id.video_tv7_tv2);
        mTime43TextView = (TextView) this.findViewById(R.id.video_tv7_tv3);
        mTime44TextView = (TextView) this.findViewById(R.id.video_tv7_tv4);

        mTime51TextView = (TextView) this.findViewById(R.id.video_tv8_tv1);
        mTime52TextView = (TextView) this.findViewById(R.id.video_tv8_tv2);
        mTime53TextView = (TextView) this.findViewById(R.id.video_tv8_tv3);
        mTime54TextView = (TextView) this.findViewById(R.id.video_tv8_tv4);

        mTime61TextView = (TextView) this.findViewById(R.id.video_tv9_tv1);
        mTime62TextView = (TextView) this.findViewById(R.id.video_tv9_tv2);
        mTime63TextView = (TextView) this.findViewById(R.id.video_tv9_tv3);
        mTime64TextView = (TextView) this.findViewById(R.id.video_tv9_tv4);

        mTime71TextView = (TextView) this.findViewById(R.id.video_tv10_tv1);
        mTime72TextView = (TextView) this.findViewById(R.id.video_tv10_tv2);
        mTime73TextView = (TextView) this.findViewById(R.id.video_tv10_tv3);
        mTime74TextView = (TextView) this.findViewById(R.id.video_tv10_tv4);

        mTime81TextView = (TextView) this.findViewById(R.id.video_tv11_tv1);
        mTime82TextView = (TextView) this.findViewById(R.id.video_tv11_tv2);
        mTime83TextView = (TextView) this.findViewById(R.id.video_tv11_tv3);
        mTime84TextView = (TextView) this.findViewById(R.id.video_tv11_tv4);

        mPreRecordTimeTextView = (TextView) findViewById(R.id.video_tv12);
        mRecordDelayTextView = (TextView) findViewById(R.id.video_tv13);

        // The screen opens on weekday 0, so the first week switch writes the visible edits back
        // into day 0 of the cache.
        mPreDayOfWeek = 0;

        mBackImageView = (ImageView) this.findViewById(R.id.video_back);
        mSaveImageView = (ImageView) this.findViewById(R.id.video_save);


        //录像预录、延时
        mPreRecordLayout = (LinearLayout) findViewById(R.id.video_ly12);
        mRecordDelayLayout = (LinearLayout) findViewById(R.id.video_ly13);

        mTime11LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly4_ly1);
        mTime12LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly4_ly2);
        mTime13LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly4_ly3);
        mTime14LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly4_ly4);

        mTime21LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly5_ly1);
        mTime22LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly5_ly2);
        mTime23LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly5_ly3);
        mTime24LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly5_ly4);

        mTime31LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly6_ly1);
        mTime32LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly6_ly2);
        mTime33LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly6_ly3);
        mTime34LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly6_ly4);

        mTime41LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly7_ly1);
        mTime42LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly7_ly2);
        mTime43LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly7_ly3);
        mTime44LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly7_ly4);

        mTime51LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly8_ly1);
        mTime52LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly8_ly2);
        mTime53LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly8_ly3);
        mTime54LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly8_ly4);

        mTime61LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly9_ly1);
        mTime62LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly9_ly2);
        mTime63LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly9_ly3);
        mTime64LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly9_ly4);

        mTime71LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly10_ly1);
        mTime72LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly10_ly2);
        mTime73LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly10_ly3);
        mTime74LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly10_ly4);

        mTime81LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly11_ly1);
        mTime82LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly11_ly2);
        mTime83LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly11_ly3);
        mTime84LinearLayout = (LinearLayout) this.findViewById(R.id.video_ly11_ly4);

        mChannelLayout = (LinearLayout) this.findViewById(R.id.video_ly1);
        mRecordModeLayout = (LinearLayout) this.findViewById(R.id.video_ly2);
        mWeekLayout = (LinearLayout) this.findViewById(R.id.video_ly3);

        // Views are filled from the cache before listeners are attached. With an empty cache, only
        // the channel label is set and the other views keep their layout text.
        DisplayRecordConfig(mCurChan, mPreDayOfWeek);


        mBackImageView.setOnClickListener(this);
        mSaveImageView.setOnClickListener(this);

        mTime11LinearLayout.setOnClickListener(this);
        mTime12LinearLayout.setOnClickListener(this);
        mTime13LinearLayout.setOnClickListener(this);
        mTime14LinearLayout.setOnClickListener(this);

        mTime21LinearLayout.setOnClickListener(this);
        mTime22LinearLayout.setOnClickListener(this);
        mTime23LinearLayout.setOnClickListener(this);
        mTime24LinearLayout.setOnClickListener(this);

        mTime31LinearLayout.setOnClickListener(this);
        mTime32LinearLayout.setOnClickListener(this);
        mTime33LinearLayout.setOnClickListener(this);
        mTime34LinearLayout.setOnClickListener(this);

        mTime41LinearLayout.setOnClickListener(this);
        mTime42LinearLayout.setOnClickListener(this);
        mTime43LinearLayout.setOnClickListener(this);
        mTime44LinearLayout.setOnClickListener(this);

        mTime51LinearLayout.setOnClickListener(this);
        mTime52LinearLayout.setOnClickListener(this);
        mTime53LinearLayout.setOnClickListener(this);
        mTime54LinearLayout.setOnClickListener(this);

        mTime61LinearLayout.setOnClickListener(this);
        mTime62LinearLayout.setOnClickListener(this);
        mTime63LinearLayout.setOnClickListener(this);
        mTime64LinearLayout.setOnClickListener(this);

        mTime71LinearLayout.setOnClickListener(this);
        mTime72LinearLayout.setOnClickListener(this);
        mTime73LinearLayout.setOnClickListener(this);
        mTime74LinearLayout.setOnClickListener(this);

        mTime81LinearLayout.setOnClickListener(this);
        mTime82LinearLayout.setOnClickListener(this);
        mTime83LinearLayout.setOnClickListener(this);
        mTime84LinearLayout.setOnClickListener(this);

        mChannelLayout.setOnClickListener(this);
        mRecordModeLayout.setOnClickListener(this);
        mWeekLayout.setOnClickListener(this);
        mPreRecordLayout.setOnClickListener(this);
        mRecordDelayLayout.setOnClickListener(this);

        // Workers are started here and again on each resume; onPause stops them and drops
        // pending requests.
        startResponseThread();
    }

    /**
     * Clears the busy flag, so a save left pending when the screen went to the background does not
     * block the save button.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mCanDoFlag = false;
        startResponseThread();
    }

    /**
     * Stops both workers and drops every pending request, so replies that arrive while paused are
     * never matched. It also flushes the log and closes any loading window.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopResponseThread();
        AppUtil.saveLog();
        ShowLoadWindowUtil.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Routes clicks. Back closes the screen, save starts an upload unless one is pending, and
     * every other row opens a picker. Each picker receives its label list, the current label, a
     * title and a message code. RecordConfigHandler switches on that code and reads the chosen
     * index under the "ChanNo" key to update the matching view.
     */
    @Override
    public void onClick(View v) {
        // Passed to every popup as zero.
        int width = 0;
        int height = 0;
        switch (v.getId()) {
            case R.id.video_back: {
                // Closes the screen the same way onBackPressed does: finish first, then a loading
                // dialog with the R.string.string_destroy text.
                finish();
                ShowLoadWindowUtil.showLoadDialogPB(0.5f,RecordConfigActivity.this,getString(R.string.string_destroy));
            }
            break;
            case R.id.video_save: {
                // Only one save may be in flight. The flag is cleared by a matched reply, by
                // expiry, by onResume, or by onModifyConfig and alterRecordConfig when they cannot
                // send.
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }

                // Set before onModifyConfig runs, so a second tap during the send is refused.
                mCanDoFlag = true;
                onModifyConfig();
            }
            break;
            case R.id.video_ly1:
                // Channel picker. On selection the handler asks the device for that channel's
                // configuration; the cache changes only when the reply arrives.
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mChannelList, width, height, "ChanNo", 0x0200, R.string.channel_describe, mChannelTextView.getText().toString());
                break;
            case R.id.video_ly2:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mRecordModeList, width, height, "ChanNo", 0x0217, R.string.record_model_describe, mRecordModeTextView.getText().toString());
                break;
            case R.id.video_ly3:
                // Week picker. On a switch, the handler writes the segments on screen back to the
                // previous day before showing the new one.
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mWeekList, width, height, "ChanNo", 0x0218, R.string.week_describe_v2, mWeekTextView.getText().toString());
                break;
            case R.id.video_ly4_ly1:
                // Codes 0x0219 to 0x0238 cover the 32 time fields in order, four per segment:
                // begin hour, begin minute, end hour, end minute. Begin fields use the ascending
                // hour and minute lists; end fields use the descending ones.
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mHour4BeginTimeList, width, height, "ChanNo", 0x0219, R.string.time_segment_describe_v1, mTime11TextView.getText().toString());
                break;
            case R.id.video_ly4_ly2:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mMinute4BeginTimeList, width, height, "ChanNo", 0x021A, R.string.time_segment_describe_v1, mTime12TextView.getText().toString());
                break;
            case R.id.video_ly4_ly3:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mHour4EndTimeList, width, height, "ChanNo", 0x021B, R.string.time_segment_describe_v1, mTime13TextView.getText().toString());
                break;
            case R.id.video_ly4_ly4:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mMinute4EndTimeList, width, height, "ChanNo", 0x021C, R.string.time_segment_describe_v1, mTime14TextView.getText().toString());
                break;
            case R.id.video_ly5_ly1:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mHour4BeginTimeList, width, height, "ChanNo", 0x021D, R.string.time_segment_describe_v2, mTime21TextView.getText().toString());
                break;
            case R.id.video_ly5_ly2:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mMinute4BeginTimeList, width, height, "ChanNo", 0x021E, R.string.time_segment_describe_v2, mTime22TextView.getText().toString());
                break;
            case R.id.video_ly5_ly3:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mHour4EndTimeList, width, height, "ChanNo", 0x021F, R.string.time_segment_describe_v2, mTime23TextView.getText().toString());
                break;
            case R.id.video_ly5_ly4:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mMinute4EndTimeList, width, height, "ChanNo", 0x0220, R.string.time_segment_describe_v2, mTime24TextView.getText().toString());
                break;
            case R.id.video_ly6_ly1:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mHour4BeginTimeList, width, height, "ChanNo", 0x0221, R.string.time_segment_describe_v3, mTime31TextView.getText().toString());
                break;
            case R.id.video_ly6_ly2:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mMinute4BeginTimeList, width, height, "ChanNo", 0x0222, R.string.time_segment_describe_v3, mTime32TextView.getText().toString());
                break;
            case R.id.video_ly6_ly3:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mHour4EndTimeList, width, height, "ChanNo", 0x0223, R.string.time_segment_describe_v3, mTime33TextView.getText().toString());
                break;
            case R.id.video_ly6_ly4:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mMinute4EndTimeList, width, height, "ChanNo", 0x0224, R.string.time_segment_describe_v3, mTime34TextView.getText().toString());
                break;
            case R.id.video_ly7_ly1:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mHour4BeginTimeList, width, height, "ChanNo", 0x0225, R.string.time_segment_describe_v4, mTime41TextView.getText().toString());
                break;
            case R.id.video_ly7_ly2:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mMinute4BeginTimeList, width, height, "ChanNo", 0x0226, R.string.time_segment_describe_v4, mTime42TextView.getText().toString());
                break;
            case R.id.video_ly7_ly3:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mHour4EndTimeList, width, height, "ChanNo", 0x0227, R.string.time_segment_describe_v4, mTime43TextView.getText().toString());
                break;
            case R.id.video_ly7_ly4:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mMinute4EndTimeList, width, height, "ChanNo", 0x0228, R.string.time_segment_describe_v4, mTime44TextView.getText().toString());
                break;
            case R.id.video_ly8_ly1:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mHour4BeginTimeList, width, height, "ChanNo", 0x0229, R.string.time_segment_describe_v5, mTime51TextView.getText().toString());
                break;
            case R.id.video_ly8_ly2:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mMinute4BeginTimeList, width, height, "ChanNo", 0x022A, R.string.time_segment_describe_v5, mTime52TextView.getText().toString());
                break;
            case R.id.video_ly8_ly3:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mHour4EndTimeList, width, height, "ChanNo", 0x022B, R.string.time_segment_describe_v5, mTime53TextView.getText().toString());
                break;
            case R.id.video_ly8_ly4:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mMinute4EndTimeList, width, height, "ChanNo", 0x022C, R.string.time_segment_describe_v5, mTime54TextView.getText().toString());
                break;
            case R.id.video_ly9_ly1:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mHour4BeginTimeList, width, height, "ChanNo", 0x022D, R.string.time_segment_describe_v6, mTime61TextView.getText().toString());
                break;
            case R.id.video_ly9_ly2:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mMinute4BeginTimeList, width, height, "ChanNo", 0x022E, R.string.time_segment_describe_v6, mTime62TextView.getText().toString());
                break;
            case R.id.video_ly9_ly3:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mHour4EndTimeList, width, height, "ChanNo", 0x022F, R.string.time_segment_describe_v6, mTime63TextView.getText().toString());
                break;
            case R.id.video_ly9_ly4:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mMinute4EndTimeList, width, height, "ChanNo", 0x0230, R.string.time_segment_describe_v6, mTime64TextView.getText().toString());
                break;
            case R.id.video_ly10_ly1:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mHour4BeginTimeList, width, height, "ChanNo", 0x0231, R.string.time_segment_describe_v7, mTime71TextView.getText().toString());
                break;
            case R.id.video_ly10_ly2:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mMinute4BeginTimeList, width, height, "ChanNo", 0x0232, R.string.time_segment_describe_v7, mTime72TextView.getText().toString());
                break;
            case R.id.video_ly10_ly3:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mHour4EndTimeList, width, height, "ChanNo", 0x0233, R.string.time_segment_describe_v7, mTime73TextView.getText().toString());
                break;
            case R.id.video_ly10_ly4:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mMinute4EndTimeList, width, height, "ChanNo", 0x0234, R.string.time_segment_describe_v7, mTime74TextView.getText().toString());
                break;
            case R.id.video_ly11_ly1:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mHour4BeginTimeList, width, height, "ChanNo", 0x0235, R.string.time_segment_describe_v8, mTime81TextView.getText().toString());
                break;
            case R.id.video_ly11_ly2:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mMinute4BeginTimeList, width, height, "ChanNo", 0x0236, R.string.time_segment_describe_v8, mTime82TextView.getText().toString());
                break;
            case R.id.video_ly11_ly3:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mHour4EndTimeList, width, height, "ChanNo", 0x0237, R.string.time_segment_describe_v8, mTime83TextView.getText().toString());
                break;
            case R.id.video_ly11_ly4:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mMinute4EndTimeList, width, height, "ChanNo", 0x0238, R.string.time_segment_describe_v8, mTime84TextView.getText().toString());
                break;
            case R.id.video_ly12:
                // Pre-record and delay pickers use codes 0x0239 and 0x023A. The handler only
                // updates the label, and the value is looked up at save time.
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mPreRecordTimeList, width, height, "ChanNo", 0x0239, R.string.prerecord_time_describe, mPreRecordTimeTextView.getText().toString());
                break;
            case R.id.video_ly13:
                Popup4PortraitUtil.initSwitchRecordWindow2(RecordConfigActivity.this, mRecordConfigHandler, mRecordDelayList, width, height, "ChanNo", 0x023A, R.string.record_delay_describe, mRecordDelayTextView.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * Starts each worker only if its field is null, so a repeated call does not create duplicates.
     * Each exit flag is cleared before its thread starts, so a stop issued immediately afterwards
     * still waits for the loop to end.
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
            new Thread(mCheckRequestThread).start();
        }

        LogUtils.i("startResponseThread end");
    }

    /**
     * Blocks the caller until both worker loops have returned, polling their exit flags every 40
     * ms. It then resets the fields so startResponseThread can create fresh workers. The run flags
     * must be cleared first, or the loops never end and this wait never returns.
     * CheckRequestThread can take up to about one second of sleep to notice.
     */
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        while (false == mResposeThreadExitFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        while (false == mCheckResponseThreadExitFlag) {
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

        //delete all data
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        LogUtils.i("stopResponseThread end");
    }

    /**
     * Pulls replies from CloudEyeAPI.GetResponse and matches each one to a pending request by
     * sequence number. It then dispatches on the request's opt value: 15 marks a config read from
     * getRecordConfig, and 19 marks a save from alterRecordConfig. Anything that touches views is
     * passed to RecordConfigHandler.
     */
    public class ResponseThread implements Runnable {
        @Override
        public void run() {
            String response_string = null;

            while (mResposeThreadFlag == true) {
                // A null or empty result means nothing arrived this round, so the loop checks its
                // run flag and polls again.
                response_string = CloudEyeAPI.GetResponse(40);
                if (response_string == null || TextUtils.isEmpty(response_string))
                    continue;

                Gson gson = new Gson();
                Responsev2Param responsev2Param = Responsev2Param.parse(gson, response_string);
                if (responsev2Param == null)
                    continue;
                // Only header fields are read here. The whole reply string is passed on, so
                // OnRecordConfigRes can parse the payload itself.
                int seqno = responsev2Param.getHeader().getSeqNo();
                int result = responsev2Param.getHeader().getResult();
                int cmd = responsev2Param.getHeader().getCmd();
                String seqno_string = String.valueOf(seqno);

                // Look-up and removal happen within one lock hold, so each reply claims its entry
                // exactly once even while the expiry scan runs. Replies with no entry, whether
                // unknown or already expired, are skipped.
                mLock4RequestMap.lock();
                RequestParam requestParam = mRequestMap.get(seqno_string);
                if (requestParam == null) {
                    mLock4RequestMap.unlock();
                    continue;
                }

                mRequestMap.remove(seqno_string);
                mLock4RequestMap.unlock();

                switch (requestParam.getOpt()) {
                    case 15:
                        LogUtils.e(AppUtil.getTopStackInfo() + "OnRecordConfigRes Result[" + result + ":" + cmd + response_string + "]");
                        // Only a reply with result 0 and cmd 40979 is decoded. Any other reply
                        // still uses up the request entry, so the screen simply keeps its current
                        // data.
                        if (result == 0 && cmd == 40979)
                            OnRecordConfigRes(response_string);
                        break;
                    case 19:
                        LogUtils.e(AppUtil.getTopStackInfo() + "OnAlterRecordConfigRes Result[" + result + ":" + cmd + response_string + "]");
                        // A successful save only triggers a toast through message 0x0103. The
                        // cache already holds the saved values through the week-switch
                        // write-backs.
                        if (result == 0 && cmd == 40979) {
                            Message message = new Message();
                            message.what = 0x0103;
                            mRecordConfigHandler.sendMessage(message);
                        }
                        break;
                    default:
                        break;
                }

                // Any matched reply, successful or not, re-enables the save button.
                mCanDoFlag = false;
            }

            // Set as the very last step, so stopResponseThread returns only after this loop has
            // fully ended.
            mResposeThreadExitFlag = true;
        }
    }

    /**
     * Once a second, ages every pending request by one tick and drops those past 45 ticks. A
     * request registered with time 0 reaches 46 after 46 passes and is removed on the 47th. An
     * unanswered request is therefore forgotten after roughly 47 seconds, and any late reply to it
     * is ignored.
     */
    public class CheckRequestThread implements Runnable {
        @Override
        public void run() {
            while (mCheckResponseThreadFlag == true) {
                // Expired entries are collected here and removed only after the scan, so the map
                // is not changed while its own iterator walks it.
                ConcurrentHashMap<String, RequestParam> invalid_request_map = new ConcurrentHashMap<String, RequestParam>();
                mLock4RequestMap.lock();
                Iterator<Map.Entry<String, RequestParam>> iter = mRequestMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, RequestParam> entry = iter.next();
                    String seqno_string = entry.getKey();
                    RequestParam requestParam = entry.getValue();

                    int curTime = requestParam.getTime();
                    if (curTime > 45) {
                        invalid_request_map.put(seqno_string, requestParam);
                        // Expiry also re-enables saving, so a save whose reply never comes does
                        // not block the button past the timeout.
                        mCanDoFlag = false;
                    } else {
                        // The count is stored on the entry object; replace puts the same object
                        // back under the same key.
                        requestParam.setTime(curTime + 1);
                        mRequestMap.replace(seqno_string, requestParam);
                    }
                }

                iter = invalid_request_map.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, RequestParam> entry = iter.next();
                    String seqno_string = entry.getKey();
                    mRequestMap.remove(seqno_string);
                }
                // The lock covers both the aging pass and the removals, so a reply cannot claim an
                // entry midway through a scan.
                mLock4RequestMap.unlock();

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Set last, so stopResponseThread waits until this loop has really ended.
            mCheckResponseThreadExitFlag = true;
        }
    }

    /**
     * Asks the device for one channel's record configuration. The request JSON holds only cmd and
     * channel. It is Base64-encoded and wrapped in a TranControlParam, whose DataSize is the
     * length of the encoded text. A TranControl return of 0 is treated as failure: it is reported
     * to the crash reporter and the log, and nothing is tracked.
     */
    public boolean getRecordConfig(long userId, int cmd, int channel) {
        int[] seqno = new int[1];
        Gson gson = new Gson();
        RecordConfig recordConfig = new RecordConfig();
        RecordConfig.HeaderBean header = new RecordConfig.HeaderBean();
        RecordConfig.BodyBean body = new RecordConfig.BodyBean();

        header.setCmd(cmd);
        body.setChannel(channel);
        recordConfig.setHeader(header);
        recordConfig.setBody(body);
        String string_record = gson.toJson(recordConfig);

        String string4Base64 = AppUtil.Base64Encode(string_record);

        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(string4Base64.length());
        tranControlParam.setBinaryData(string4Base64);
        String string4Request = gson.toJson(tranControlParam);

        // seqno is a one-element array so that TranControl can hand back the sequence number that
        // keys mRequestMap.
        int iRet = CloudEyeAPI.TranControl(userId, string4Request, seqno);
        if (iRet == 0) {
            CrashReport.postCatchedException((new Exception(AppUtil.getTopStackInfo() + "=getRecordConfig=" + CloudEyeAPI.GetLastError() + "][" + mDevUid + "][" + cmd + "][" + userId)));
            LogUtils.e(AppUtil.getTopStackInfo() + "=getRecordConfig=" + "][" + mDevUid + "][" + cmd + "][" + userId);
            return false;
        }

        RequestParam requestParam = new RequestParam();
        // opt 15 marks a config read. ResponseThread switches on it to send the reply to
        // OnRecordConfigRes; time 0 starts the expiry count.
        requestParam.setOpt(15);
        requestParam.setChannel(channel);
        requestParam.setStreamType(0);
        requestParam.setSeqno(seqno[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);

        // The key is the decimal string of the sequence number, the same form ResponseThread
        // builds from the reply header.
        String seqno_string = String.valueOf(seqno[0]);
        mLock4RequestMap.lock();
        mRequestMap.put(seqno_string, requestParam);
        mLock4RequestMap.unlock();

        return true;
    }

    /**
     * Sends the full configuration for one channel: mode, pre-record time, delay, the whole week
     * schedule and a CopyChannels list. Encoding and sending work as in getRecordConfig. On
     * failure it also clears mCanDoFlag, because the save it belongs to has ended. On success the
     * request is tracked with opt 19, so a good reply shows the success toast.
     */
    public boolean alterRecordConfig(long userId, int cmd, int channel, int record_mode, int pre_record_time, int record_delay_time, List<List<List<Integer>>> recordSchedTime) {
        int[] seqno = new int[1];
        Gson gson = new Gson();
        RequestParam requestParam = new RequestParam();

        RecordConfig4Alter recordConfig4Alter = new RecordConfig4Alter();
        RecordConfig4Alter.HeaderBean header = new RecordConfig4Alter.HeaderBean();
        RecordConfig4Alter.BodyBean body = new RecordConfig4Alter.BodyBean();

        List<Integer> copyChannelsList = new ArrayList<>();
        // CopyChannels has one 0/1 entry per channel, with 1 only at the channel being saved. For
        // example, mChanNum 4 and channel 2 give [0, 1, 0, 0]. A channel outside 1 to mChanNum
        // gives all zeros.
        for (int i = 0; i < mChanNum; i++) {
            if (channel == (i + 1))
                copyChannelsList.add(1);
            else
                copyChannelsList.add(0);
        }

        header.setCmd(cmd);
        body.setChannel(channel);
        body.setRecordMode(record_mode);
        body.setPreRecordTime(pre_record_time);
        // The value chosen in the record-delay list is sent as RecordTime, in seconds; for
        // example, "2min" is sent as 120.
        body.setRecordTime(record_delay_time);
        body.setRecordSched(recordSchedTime);
        body.setCopyChannels(copyChannelsList);
        recordConfig4Alter.setHeader(header);
        recordConfig4Alter.setBody(body);
        String string_record = gson.toJson(recordConfig4Alter);
        String string4Base64 = AppUtil.Base64Encode(string_record);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(string4Base64.length());
        tranControlParam.setBinaryData(string4Base64);
        String string4Request = gson.toJson(tranControlParam);

        int iRet = CloudEyeAPI.TranControl(userId, string4Request, seqno);
        // Same failure handling as getRecordConfig, with GetLastError added to the crash report;
        // the busy flag is cleared below so the user can retry.
        if (iRet == 0) {
            CrashReport.postCatchedException((new Exception(AppUtil.getTopStackInfo() + "=alterRecordConfig=" + CloudEyeAPI.GetLastError() + "][" + mDevUid + "][" + cmd + "][" + userId)));
            LogUtils.e(AppUtil.getTopStackInfo() + "=alterRecordConfig=" + "][" + mDevUid + "][" + cmd + "][" + userId);
            mCanDoFlag = false;
            return false;
        }

        requestParam = new RequestParam();
        requestParam.setOpt(19);
        requestParam.setChannel(channel);
        requestParam.setStreamType(0);
        requestParam.setSeqno(seqno[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);

        String seqno_string = String.valueOf(seqno[0]);
        mLock4RequestMap.lock();
        mRequestMap.put(seqno_string, requestParam);
        mLock4RequestMap.unlock();

        return true;
    }

    /**
     * Runs on ResponseThread. Takes the Base64 payload from the TranControl reply, keeps only its
     * first DataSize characters and decodes it. The resulting JSON string is posted to the handler
     * as message 0x00D9, where it is parsed, cached and shown.
     */
    public void OnRecordConfigRes(String response_string) {
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(response_string, Responsev24TranControl.class);
        if (responsev24TranControl == null || responsev24TranControl.getParam() == null)
            return;

        String binaryData = responsev24TranControl.getParam().getBinaryData();
        int dataSize = responsev24TranControl.getParam().getDataSize();

        // Rejects a missing payload, or a DataSize that is zero, negative or longer than the
        // payload, so the substring below stays in range. For example, DataSize 120 with a
        // 124-character payload keeps 120 characters, while DataSize 130 drops the reply.
        if (binaryData == null || dataSize <= 0 || dataSize > binaryData.length())
            return;

        binaryData = binaryData.substring(0, dataSize);
        Message message = new Message();
        message.what = 0x00D9;
        // Decoding happens here on the worker thread; only the finished string is passed to the
        // main thread.
        message.obj = AppUtil.Base64Decode(binaryData);
        mRecordConfigHandler.sendMessage(message);
    }

    /**
     * Fills every picker list and its label-to-value map. It reads mChanNum, so it must run after
     * onCreate has read the extras. Each block clears its list and map first, so calling it again
     * rebuilds them instead of appending.
     */
    public void InitRecordCapability() {
        String name = null;
        String value = null;

        mChannelList.clear();
        mChannelMap.clear();
        String currentMonitorChanel = "CH";
        // Channels are 1-based: with mChanNum 3 the list is CH1, CH2, CH3, mapping to "1", "2",
        // "3". With mChanNum 0 the list is empty and the channel picker has nothing to offer.
        for (int i = 0; i < mChanNum; ++i) {
            name = currentMonitorChanel + String.valueOf(i + 1);
            value = String.valueOf(i + 1);
            mChannelList.add(name);
            mChannelMap.put(name, value);
        }

        //录像模式
        mRecordModeList.clear();
        mRecordModeMap.clear();

        // Record modes map to 0 to 3 in list order. The labels come from string resources, so they
        // follow the app's locale, and the save path depends on the label still matching exactly.
        name = getString(R.string.stop_record);
        value = String.valueOf(0);
        mRecordModeList.add(name);
        mRecordModeMap.put(name, value);

        name = getString(R.string.time_record);
        value = String.valueOf(1);
        mRecordModeList.add(name);
        mRecordModeMap.put(name, value);

        name = getString(R.string.alarm_record);
        value = String.valueOf(2);
        mRecordModeList.add(name);
        mRecordModeMap.put(name, value);

        name = getString(R.string.time_and_alarm_record);
        value = String.valueOf(3);
        mRecordModeList.add(name);
        mRecordModeMap.put(name, value);

        //周
        mWeekList.clear();
        mWeekMap.clear();

        // Weekdays run from Monday = 0 to Sunday = 6. The index is used directly as the position
        // in the RecordSched week list.
        name = getString(R.string.monday);
        value = String.valueOf(0);
        mWeekList.add(name);
        mWeekMap.put(name, value);

        name = getString(R.string.tuesday);
        value = String.valueOf(1);
        mWeekList.add(name);
        mWeekMap.put(name, value);

        name = getString(R.string.wednesday);
        value = String.valueOf(2);
        mWeekList.add(name);
        mWeekMap.put(name, value);

        name = getString(R.string.thursday);
        value = String.valueOf(3);
        mWeekList.add(name);
        mWeekMap.put(name, value);

        name = getString(R.string.friday);
        value = String.valueOf(4);
        mWeekList.add(name);
        mWeekMap.put(name, value);

        name = getString(R.string.saturday);
        value = String.valueOf(5);
        mWeekList.add(name);
        mWeekMap.put(name, value);

        name = getString(R.string.sunday);
        value = String.valueOf(6);
        mWeekList.add(name);
        mWeekMap.put(name, value);

        mHour4BeginTimeList.clear();
        mHour4BeginTimeMap.clear();
        // Hour and minute labels are the numbers themselves, so these maps are identity lookups;
        // begin hours cover 0 to 23 and begin minutes 0 to 59.
        for (int i = 0; i < 24; ++i) {
            name = String.valueOf(i);
            value = String.valueOf(i);
            mHour4BeginTimeList.add(name);
            mHour4BeginTimeMap.put(name, value);
        }

        mMinute4BeginTimeList.clear();
        mMinute4BeginTimeMap.clear();
        for (int i = 0; i < 60; ++i) {
            name = String.valueOf(i);
            value = String.valueOf(i);
            mMinute4BeginTimeList.add(name);
            mMinute4BeginTimeMap.put(name, value);
        }

        // End-time lists count down
        mHour4EndTimeList.clear();
        mHour4EndTimeMap.clear();
        // Because this list runs from 23 down to 0, picker index 0 gives "23" and index 23 gives
        // "0". The handler reads the label from this same list, so the order affects only what the
        // popup shows first.
        for (int i = 23; i >= 0; --i) {
            name = String.valueOf(i);
            value = String.valueOf(i);
            mHour4EndTimeList.add(name);
            mHour4EndTimeMap.put(name, value);
        }

        mMinute4EndTimeList.clear();
        mMinute4EndTimeMap.clear();
        for (int i = 59; i >= 0; --i) {
            name = String.valueOf(i);
            value = String.valueOf(i);
            mMinute4EndTimeList.add(name);
            mMinute4EndTimeMap.put(name, value);
        }

        //录像预录信息
        mPreRecordTimeList.clear();
        mPreRecordTimeMap.clear();

        // Pre-record choices are in seconds, with 0 meaning none. The "5S" label also appears in
        // the delay list, which is harmless because each list has its own map.
        name = getString(R.string.no_prerecord);
        value = String.valueOf(0);
        mPreRecordTimeList.add(name);
        mPreRecordTimeMap.put(name, value);

        name = "5S";
        value = String.valueOf(5);
        mPreRecordTimeList.add(name);
        mPreRecordTimeMap.put(name, value);

        name = "10S";
        value = String.valueOf(10);
        mPreRecordTimeList.add(name);
        mPreRecordTimeMap.put(name, value);

        name = "15S";
        value = String.valueOf(15);
        mPreRecordTimeList.add(name);
        mPreRecordTimeMap.put(name, value);

        name = "20S";
        value = String.valueOf(20);
        mPreRecordTimeList.add(name);
        mPreRecordTimeMap.put(name, value);

        name = "25S";
        value = String.valueOf(25);
        mPreRecordTimeList.add(name);
        mPreRecordTimeMap.put(name, value);

        name = "30S";
        value = String.valueOf(30);
        mPreRecordTimeList.add(name);
        mPreRecordTimeMap.put(name, value);

        //录像延时信息
        mRecordDelayList.clear();
        mRecordDelayMap.clear();
        // Delay choices are stored in seconds, so "1min" is 60, "5min" 300 and "10min" 600.
        name = getString(R.string.no_delayed);
        value = String.valueOf(0);
        mRecordDelayList.add(name);
        mRecordDelayMap.put(name, value);

        name = "5S";
        value = String.valueOf(5);
        mRecordDelayList.add(name);
        mRecordDelayMap.put(name, value);

        name = "20S";
        value = String.valueOf(20);
        mRecordDelayList.add(name);
        mRecordDelayMap.put(name, value);

        name = "30S";
        value = String.valueOf(30);
        mRecordDelayList.add(name);
        mRecordDelayMap.put(name, value);

        name = "1min";
        value = String.valueOf(60);
        mRecordDelayList.add(name);
        mRecordDelayMap.put(name, value);

        name = "2min";
        value = String.valueOf(120);
        mRecordDelayList.add(name);
        mRecordDelayMap.put(name, value);

        name = "5min";
        value = String.valueOf(300);
        mRecordDelayList.add(name);
        mRecordDelayMap.put(name, value);

        name = "10min";
        value = String.valueOf(600);
        mRecordDelayList.add(name);
        mRecordDelayMap.put(name, value);
    }

    /**
     * Shows the cached configuration for one channel and weekday. The channel label is always set
     * to "CH" plus the number; with no cached config, the rest of the screen is left as it was.
     * Each device value is turned back into its label by scanning the matching map for an equal
     * value string. A value missing from the list leaves that label unchanged; for example, a
     * pre-record time of 12 keeps the previous text.
     */
    public void DisplayRecordConfig(int channel, int dayofweek) {
        String name = null;
        String value = null;
        String currentMonitorChanel = "CH";

        name = currentMonitorChanel + String.valueOf(channel);
        mChannelTextView.setText(name);

        RecordConfigParam recordConfigParam = mRecordConfigMap.get(String.valueOf(channel));
        if (recordConfigParam == null || recordConfigParam.getBody() == null)
            return;

        // For example, record mode 2 matches the entry added for R.string.alarm_record, so that
        // label is shown.
        value = String.valueOf(recordConfigParam.getBody().getRecordMode());
        for (ConcurrentHashMap.Entry<String, String> entry : mRecordModeMap.entrySet()) {
            name = entry.getKey();
            String v = entry.getValue();
            if ((name != null) && (v != null) && (v.equals(value))) {
                mRecordModeTextView.setText(name);
                break;
            }
        }

        // The week label comes from the requested day, not from anything in the config.
        value = String.valueOf(dayofweek);
        for (ConcurrentHashMap.Entry<String, String> entry : mWeekMap.entrySet()) {
            name = entry.getKey();
            String v = entry.getValue();
            if ((name != null) && (v != null) && (v.equals(value))) {
                mWeekTextView.setText(name);
                break;
            }
        }

        value = String.valueOf(recordConfigParam.getBody().getPreRecordTime());
        for (ConcurrentHashMap.Entry<String, String> entry : mPreRecordTimeMap.entrySet()) {
            name = entry.getKey();
            String v = entry.getValue();
            if ((name != null) && (v != null) && (v.equals(value))) {
                mPreRecordTimeTextView.setText(name);
                break;
            }
        }

        value = String.valueOf(recordConfigParam.getBody().getRecordTime());
        for (ConcurrentHashMap.Entry<String, String> entry : mRecordDelayMap.entrySet()) {
            name = entry.getKey();
            String v = entry.getValue();
            if ((name != null) && (v != null) && (v.equals(value))) {
                mRecordDelayTextView.setText(name);
                break;
            }
        }

        List<List<List<Integer>>> record_sched_time = recordConfigParam.getBody().getRecordSched();
        // The day index must exist in the week list. If the list has dayofweek entries or fewer,
        // the segment views keep their old text.
        if (record_sched_time == null || record_sched_time.size() <= 0 || record_sched_time.size() <= dayofweek)
            return;

        List<List<Integer>> record_sched4DayofWeek = record_sched_time.get(dayofweek);
        if (record_sched4DayofWeek == null)
            return;

        showRecordSched(record_sched4DayofWeek);
    }

    /**
     * Writes the eight segments of one day into the 32 time views, with row i of the list going to
     * mTime(i+1)x. Each row is read as begin hour, begin minute, end hour, end minute, so the day
     * needs at least eight rows of at least four numbers. Values appear as plain numbers, for
     * example 8 rather than 08, which is the form the hour and minute maps use as keys.
     */
    public void showRecordSched(List<List<Integer>> recordSched4Day) {
        mTime11TextView.setText("" + String.valueOf(recordSched4Day.get(0).get(0)));
        mTime12TextView.setText("" + String.valueOf(recordSched4Day.get(0).get(1)));
        mTime13TextView.setText("" + String.valueOf(recordSched4Day.get(0).get(2)));
        mTime14TextView.setText("" + String.valueOf(recordSched4Day.get(0).get(3)));

        mTime21TextView.setText("" + String.valueOf(recordSched4Day.get(1).get(0)));
        mTime22TextView.setText("" + String.valueOf(recordSched4Day.get(1).get(1)));
        mTime23TextView.setText("" + String.valueOf(recordSched4Day.get(1).get(2)));
        mTime24TextView.setText("" + String.valueOf(recordSched4Day.get(1).get(3)));

        mTime31TextView.setText("" + String.valueOf(recordSched4Day.get(2).get(0)));
        mTime32TextView.setText("" + String.valueOf(recordSched4Day.get(2).get(1)));
        mTime33TextView.setText("" + String.valueOf(recordSched4Day.get(2).get(2)));
        mTime34TextView.setText("" + String.valueOf(recordSched4Day.get(2).get(3)));

        mTime41TextView.setText("" + String.valueOf(recordSched4Day.get(3).get(0)));
        mTime42TextView.setText("" + String.valueOf(recordSched4Day.get(3).get(1)));
        mTime43TextView.setText("" + String.valueOf(recordSched4Day.get(3).get(2)));
        mTime44TextView.setText("" + String.valueOf(recordSched4Day.get(3).get(3)));

        mTime51TextView.setText("" + String.valueOf(recordSched4Day.get(4).get(0)));
        mTime52TextView.setText("" + String.valueOf(recordSched4Day.get(4).get(1)));
        mTime53TextView.setText("" + String.valueOf(recordSched4Day.get(4).get(2)));
        mTime54TextView.setText("" + String.valueOf(recordSched4Day.get(4).get(3)));

        mTime61TextView.setText("" + String.valueOf(recordSched4Day.get(5).get(0)));
        mTime62TextView.setText("" + String.valueOf(recordSched4Day.get(5).get(1)));
        mTime63TextView.setText("" + String.valueOf(recordSched4Day.get(5).get(2)));
        mTime64TextView.setText("" + String.valueOf(recordSched4Day.get(5).get(3)));

        mTime71TextView.setText("" + String.valueOf(recordSched4Day.get(6).get(0)));
        mTime72TextView.setText("" + String.valueOf(recordSched4Day.get(6).get(1)));
        mTime73TextView.setText("" + String.valueOf(recordSched4Day.get(6).get(2)));
        mTime74TextView.setText("" + String.valueOf(recordSched4Day.get(6).get(3)));

        mTime81TextView.setText("" + String.valueOf(recordSched4Day.get(7).get(0)));
        mTime82TextView.setText("" + String.valueOf(recordSched4Day.get(7).get(1)));
        mTime83TextView.setText("" + String.valueOf(recordSched4Day.get(7).get(2)));
        mTime84TextView.setText("" + String.valueOf(recordSched4Day.get(7).get(3)));
    }

    //Channel Week Time
    public List<List<List<Integer>>> getRecordSched(int channel, int dayofweek) {
        // Builds the week schedule to save. The given day is replaced by the eight segments on
        // screen, and every other day is taken from the cached config; the cache itself is not
        // changed here. Returns null when the channel has no cached schedule, when the day is past
        // the end of the week list, or when a segment is invalid.
        RecordConfigParam recordConfigParam = mRecordConfigMap.get(String.valueOf(channel));
        if (recordConfigParam == null || recordConfigParam.getBody() == null || recordConfigParam.getBody().getRecordSched() == null)
            return null;

        List<List<List<Integer>>> recordTimeWeek = recordConfigParam.getBody().getRecordSched();
        if (recordTimeWeek == null || recordTimeWeek.size() <= dayofweek)
            return null;

        List<List<Integer>> recordSched4Day = new ArrayList<>();
        List<List<List<Integer>>> recordSched4Week = null;
        List<Integer> recordTime = null;

        int startTime = 0, stopTime = 0;

        // Times are compared as hour * 100 + minute. For example, 8:30 to 17:05 gives 830 and 1705
        // and is accepted. A 0:00 to 0:00 segment is kept as an empty slot. Any other segment
        // whose start is not before its end, such as 12:00 to 12:00 or 18:00 to 9:00, shows a
        // toast naming that segment and aborts the whole build.
        startTime = Integer.valueOf(mTime11TextView.getText().toString()) * 100 + Integer.valueOf(mTime12TextView.getText().toString());
        stopTime = Integer.valueOf(mTime13TextView.getText().toString()) * 100 + Integer.valueOf(mTime14TextView.getText().toString());
        if (startTime == 0 && stopTime == 0) {
            recordTime = new ArrayList<>();
            // Each field is converted through its label map, which returns the same number for
            // these identity maps; for example, "7" becomes 7.
            recordTime.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime11TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime12TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mHour4EndTimeMap.get(mTime13TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime14TextView.getText().toString())));
            recordSched4Day.add(recordTime);
        } else {
            if (startTime >= stopTime) {
                AppUtil.showToast(getString(R.string.time_segment_describe_v1) + getString(R.string.smart_string_starttime_stoptime));
                return null;
            }
            recordTime = new ArrayList<>();
            recordTime.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime11TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime12TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mHour4EndTimeMap.get(mTime13TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime14TextView.getText().toString())));
            recordSched4Day.add(recordTime);
        }


        // Segments 2 to 8 repeat the same check with their own views and toast text, so the first
        // invalid segment in order is the one reported.
        startTime = Integer.valueOf(mTime21TextView.getText().toString()) * 100 + Integer.valueOf(mTime22TextView.getText().toString());
        stopTime = Integer.valueOf(mTime23TextView.getText().toString()) * 100 + Integer.valueOf(mTime24TextView.getText().toString());
        if (startTime == 0 && stopTime == 0) {
            recordTime = new ArrayList<>();
            recordTime.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime21TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime22TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mHour4EndTimeMap.get(mTime23TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime24TextView.getText().toString())));
            recordSched4Day.add(recordTime);
        } else {
            if (startTime >= stopTime) {
                AppUtil.showToast(getString(R.string.time_segment_describe_v2) + getString(R.string.smart_string_starttime_stoptime));
                return null;
            }
            recordTime = new ArrayList<>();
            recordTime.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime21TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime22TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mHour4EndTimeMap.get(mTime23TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime24TextView.getText().toString())));
            recordSched4Day.add(recordTime);
        }


        startTime = Integer.valueOf(mTime31TextView.getText().toString()) * 100 + Integer.valueOf(mTime32TextView.getText().toString());
        stopTime = Integer.valueOf(mTime33TextView.getText().toString()) * 100 + Integer.valueOf(mTime34TextView.getText().toString());
        if (startTime == 0 && stopTime == 0) {
            recordTime = new ArrayList<>();
            recordTime.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime31TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime32TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mHour4EndTimeMap.get(mTime33TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime34TextView.getText().toString())));
            recordSched4Day.add(recordTime);
        } else {
            if (startTime >= stopTime) {
                AppUtil.showToast(getString(R.string.time_segment_describe_v3) + getString(R.string.smart_string_starttime_stoptime));
                return null;
            }
            recordTime = new ArrayList<>();
            recordTime.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime31TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime32TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mHour4EndTimeMap.get(mTime33TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime34TextView.getText().toString())));
            recordSched4Day.add(recordTime);
        }


        startTime = Integer.valueOf(mTime41TextView.getText().toString()) * 100 + Integer.valueOf(mTime42TextView.getText().toString());
        stopTime = Integer.valueOf(mTime43TextView.getText().toString()) * 100 + Integer.valueOf(mTime44TextView.getText().toString());
        if (startTime == 0 && stopTime == 0) {
            recordTime = new ArrayList<>();
            recordTime.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime41TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime42TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mHour4EndTimeMap.get(mTime43TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime44TextView.getText().toString())));
            recordSched4Day.add(recordTime);
        } else {
            if (startTime >= stopTime) {
                AppUtil.showToast(getString(R.string.time_segment_describe_v4) + getString(R.string.smart_string_starttime_stoptime));
                return null;
            }
            recordTime = new ArrayList<>();
            recordTime.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime41TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime42TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mHour4EndTimeMap.get(mTime43TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime44TextView.getText().toString())));
            recordSched4Day.add(recordTime);
        }


        startTime = Integer.valueOf(mTime51TextView.getText().toString()) * 100 + Integer.valueOf(mTime52TextView.getText().toString());
        stopTime = Integer.valueOf(mTime53TextView.getText().toString()) * 100 + Integer.valueOf(mTime54TextView.getText().toString());
        if (startTime == 0 && stopTime == 0) {
            recordTime = new ArrayList<>();
            recordTime.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime51TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime52TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mHour4EndTimeMap.get(mTime53TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime54TextView.getText().toString())));
            recordSched4Day.add(recordTime);
        } else {
            if (startTime >= stopTime) {
                AppUtil.showToast(getString(R.string.time_segment_describe_v5) + getString(R.string.smart_string_starttime_stoptime));
                return null;
            }
            recordTime = new ArrayList<>();
            recordTime.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime51TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime52TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mHour4EndTimeMap.get(mTime53TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime54TextView.getText().toString())));
            recordSched4Day.add(recordTime);
        }


        startTime = Integer.valueOf(mTime61TextView.getText().toString()) * 100 + Integer.valueOf(mTime62TextView.getText().toString());
        stopTime = Integer.valueOf(mTime63TextView.getText().toString()) * 100 + Integer.valueOf(mTime64TextView.getText().toString());
        if (startTime == 0 && stopTime == 0) {
            recordTime = new ArrayList<>();
            recordTime.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime61TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime62TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mHour4EndTimeMap.get(mTime63TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime64TextView.getText().toString())));
            recordSched4Day.add(recordTime);
        } else {
            if (startTime >= stopTime) {
                AppUtil.showToast(getString(R.string.time_segment_describe_v6) + getString(R.string.smart_string_starttime_stoptime));
                return null;
            }
            recordTime = new ArrayList<>();
            recordTime.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime61TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime62TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mHour4EndTimeMap.get(mTime63TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime64TextView.getText().toString())));
            recordSched4Day.add(recordTime);
        }


        startTime = Integer.valueOf(mTime71TextView.getText().toString()) * 100 + Integer.valueOf(mTime72TextView.getText().toString());
        stopTime = Integer.valueOf(mTime73TextView.getText().toString()) * 100 + Integer.valueOf(mTime74TextView.getText().toString());
        if (startTime == 0 && stopTime == 0) {
            recordTime = new ArrayList<>();
            recordTime.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime71TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime72TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mHour4EndTimeMap.get(mTime73TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime74TextView.getText().toString())));
            recordSched4Day.add(recordTime);
        } else {
            if (startTime >= stopTime) {
                AppUtil.showToast(getString(R.string.time_segment_describe_v7) + getString(R.string.smart_string_starttime_stoptime));
                return null;
            }
            recordTime = new ArrayList<>();
            recordTime.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime71TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime72TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mHour4EndTimeMap.get(mTime73TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime74TextView.getText().toString())));
            recordSched4Day.add(recordTime);
        }


        startTime = Integer.valueOf(mTime81TextView.getText().toString()) * 100 + Integer.valueOf(mTime82TextView.getText().toString());
        stopTime = Integer.valueOf(mTime83TextView.getText().toString()) * 100 + Integer.valueOf(mTime84TextView.getText().toString());
        if (startTime == 0 && stopTime == 0) {
            recordTime = new ArrayList<>();
            recordTime.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime81TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime82TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mHour4EndTimeMap.get(mTime83TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime84TextView.getText().toString())));
            recordSched4Day.add(recordTime);
        } else {
            if (startTime >= stopTime) {
                AppUtil.showToast(getString(R.string.time_segment_describe_v8) + getString(R.string.smart_string_starttime_stoptime));
                return null;
            }
            recordTime = new ArrayList<>();
            recordTime.add(Integer.valueOf(mHour4BeginTimeMap.get(mTime81TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4BeginTimeMap.get(mTime82TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mHour4EndTimeMap.get(mTime83TextView.getText().toString())));
            recordTime.add(Integer.valueOf(mMinute4EndTimeMap.get(mTime84TextView.getText().toString())));
            recordSched4Day.add(recordTime);
        }

        // A new outer list is built, but the days left untouched are the same inner lists held in
        // the cache, not copies.
        recordSched4Week = new ArrayList<>();
        for (int i = 0; i < recordTimeWeek.size(); ++i) {
            if (dayofweek == i)
                recordSched4Week.add(recordSched4Day);
            else
                recordSched4Week.add(recordTimeWeek.get(i));
        }

        return recordSched4Week;
    }

    /**
     * Save path. Reads every label back into its device value, builds the week with getRecordSched
     * for the day on screen, and sends it through alterRecordConfig with cmd 22. If the device has
     * no session handle, meaning userId is 0, nothing is sent.
     */
    public void onModifyConfig() {
        long hUserId = CloudEyeAPP.getUserId(mDevUid);
        if (hUserId == 0) {
            mCanDoFlag = false;
            return;
        }

        int channel = 0xFFFF;
        int record_mode = 0;
        int DayofWeek = 0;
        String channelString = null;
        int pre_record_time = 0;
        int record_delay_time = 0;

        // A label missing from its map leaves the default: channel 0xFFFF, day 0, and 0 for mode,
        // pre-record and delay.
        channelString = mChannelMap.get(mChannelTextView.getText().toString());
        if (channelString != null)
            channel = Integer.valueOf(channelString);

        String recordModeString = mRecordModeMap.get(mRecordModeTextView.getText().toString());
        if (recordModeString != null)
            record_mode = Integer.valueOf(recordModeString);

        String weekString = mWeekMap.get(mWeekTextView.getText().toString());
        if (weekString != null)
            DayofWeek = Integer.valueOf(weekString);

        //录像预录
        String preTimeString = mPreRecordTimeMap.get(mPreRecordTimeTextView.getText().toString());
        if (preTimeString != null) {
            pre_record_time = Integer.valueOf(preTimeString);
        }

        //录像延时
        String delayTimeString = mRecordDelayMap.get(mRecordDelayTextView.getText().toString());
        if (delayTimeString != null) {
            record_delay_time = Integer.valueOf(delayTimeString);
        }

        // Uses the weekday from the label, which equals mPreDayOfWeek after any switch, so the
        // edits on screen go to the day being viewed. Days visited earlier already had their edits
        // written into the cache by the week picker, so one save carries all of them.
        List<List<List<Integer>>> recordSchedTime = getRecordSched(channel, DayofWeek);

        // A null schedule ends the save. The busy flag is cleared so the user can correct the
        // segment and save again.
        if (recordSchedTime == null) {
            mCanDoFlag = false;
            LogUtils.i("getRecordSched[" + channel + ":" + DayofWeek + "] Failed");
            return;
        }

        alterRecordConfig(hUserId, 22, channel, record_mode, pre_record_time, record_delay_time, recordSchedTime);
    }

    /**
     * Closes the screen like the back button: finish, then a loading dialog with the
     * R.string.string_destroy text.
     */
    @Override
    public void onBackPressed() {
        finish();
        ShowLoadWindowUtil.showLoadDialogPB(0.5f,RecordConfigActivity.this,getString(R.string.string_destroy));
    }

    /**
     * Handles messages on the main thread and is the only place where picker results and device
     * replies change the views. Picker messages carry the chosen list index under "ChanNo"; codes
     * 0x00D9 and 0x0103 come from this activity's worker thread.
     */
    private class RecordConfigHandler extends Handler {
        private final WeakReference<RecordConfigActivity> recordConfigActivity;

        /**
         * Keeps only a weak reference to the activity passed in.
         */
        public RecordConfigHandler(RecordConfigActivity activity) {
            recordConfigActivity = new WeakReference<RecordConfigActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle bundle;
            int what = msg.what;

            switch (what) {
                // Decoded config from OnRecordConfigRes. It is parsed, cached under its own
                // channel (replacing any older copy), made current, and shown with weekday 0,
                // which also sets the week label to the R.string.monday label.
                case 0x00D9:
                {
                    String value4Config = msg.obj.toString();
                    Gson gson = new Gson();
                    RecordConfigParam recordConfigParam = gson.fromJson(value4Config, RecordConfigParam.class);
                    if (recordConfigParam == null || recordConfigParam.getBody() == null || recordConfigParam.getBody().getRecordSched() == null)
                        break;

                    mCurChan = recordConfigParam.getBody().getChannel();
                    String channelString = String.valueOf(mCurChan);
                    // Whether the key exists decides between replace and put; either way, the
                    // newest reply wins.
                    if (mRecordConfigMap.get(channelString) != null)
                        mRecordConfigMap.replace(channelString, recordConfigParam);
                    else
                        mRecordConfigMap.put(channelString, recordConfigParam);

                    mPreDayOfWeek = 0;
                    DisplayRecordConfig(mCurChan, 0);
                }
                break;
                case 0x0103:
                    AppUtil.showToast(getString(R.string.alter_config_succ));
                    break;
                case 0x0200: {//返回的是选择的Channel
                    bundle = msg.getData();
                    // Picking a channel changes the label, shows any cached config for it and
                    // sends a read request; the views are refreshed again when the reply arrives
                    // as 0x00D9. If the device has no session, a toast is shown and nothing is
                    // sent.
                    mChannelTextView.setText(mChannelList.get(bundle.getInt("ChanNo")));
                    String channelString = mChannelMap.get(mChannelTextView.getText().toString());
                    if (channelString != null) {
                        mCurChan = Integer.valueOf(channelString);
                        DisplayRecordConfig(mCurChan, mPreDayOfWeek);
                        long hUserId = CloudEyeAPP.getUserId(mDevUid);
                        if (hUserId == 0) {
                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                            return;
                        }

                        getRecordConfig(hUserId, 6, mCurChan);
                    }
                }
                break;
                case 0x0217: {//返回的是选择的录像模式
                    bundle = msg.getData();
                    // Only the label changes; onModifyConfig reads the mode back from it at save
                    // time.
                    mRecordModeTextView.setText(mRecordModeList.get(bundle.getInt("ChanNo")));
                }
                break;
                case 0x0218: {//返回的是选择的Week
                    bundle = msg.getData();
                    // Before the new day is shown, the segments on screen are stored in the cached
                    // schedule for mPreDayOfWeek. Edits on several days therefore survive until
                    // one save sends them all. Nothing is written when the same day is picked
                    // again.
                    mWeekTextView.setText(mWeekList.get(bundle.getInt("ChanNo")));

                    String channelString = mChannelMap.get(mChannelTextView.getText().toString());
                    String dayofweekString = mWeekMap.get(mWeekTextView.getText().toString());
                    if (mPreDayOfWeek != Integer.valueOf(dayofweekString)) {
                        // If a segment is invalid, getRecordSched shows its toast and returns
                        // null. The previous day's edits are then left out of the cache, while the
                        // screen still moves to the new day.
                        List<List<List<Integer>>> recordSchedTime = getRecordSched(Integer.valueOf(channelString), mPreDayOfWeek);
                        if (recordSchedTime != null) {
                            RecordConfigParam recordConfigParam = mRecordConfigMap.get(channelString);
                            if (recordConfigParam != null) {
                                // The cached body is changed in place, and replace puts back the
                                // same object.
                                recordConfigParam.getBody().setRecordSched(recordSchedTime);
                                mRecordConfigMap.replace(channelString, recordConfigParam);
                            }
                        }
                    }
                    // Recorded before the checks below, so the next switch writes back to this day
                    // even when it has no schedule to display.
                    mPreDayOfWeek = Integer.valueOf(dayofweekString);

                    //显示当前选择的week时间段
                    RecordConfigParam recordConfigParam = mRecordConfigMap.get(channelString);
                    if (recordConfigParam == null || recordConfigParam.getBody() == null || recordConfigParam.getBody().getRecordSched() == null)
                        break;

                    List<List<List<Integer>>> record_sched_time = recordConfigParam.getBody().getRecordSched();
                    if (record_sched_time == null || record_sched_time.size() <= 0 || record_sched_time.size() <= Integer.valueOf(dayofweekString))
                        break;

                    List<List<Integer>> record_sched4DayofWeek = record_sched_time.get(Integer.valueOf(dayofweekString));
                    if (record_sched4DayofWeek == null)
                        break;

                    showRecordSched(record_sched4DayofWeek);
                }
                break;
                case 0x0219:
                    bundle = msg.getData();
                    // Each code from 0x0219 to 0x0238 sets one time field from the same list the
                    // popup was given. For example, an end-hour index of 0 shows "23".
                    mTime11TextView.setText(mHour4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x021A:
                    bundle = msg.getData();
                    mTime12TextView.setText(mMinute4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x021B:
                    bundle = msg.getData();
                    mTime13TextView.setText(mHour4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x021C:
                    bundle = msg.getData();
                    mTime14TextView.setText(mMinute4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x021D:
                    bundle = msg.getData();
                    mTime21TextView.setText(mHour4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x021E:
                    bundle = msg.getData();
                    mTime22TextView.setText(mMinute4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x021F:
                    bundle = msg.getData();
                    mTime23TextView.setText(mHour4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x0220:
                    bundle = msg.getData();
                    mTime24TextView.setText(mMinute4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x0221:
                    bundle = msg.getData();
                    mTime31TextView.setText(mHour4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x0222:
                    bundle = msg.getData();
                    mTime32TextView.setText(mMinute4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x0223:
                    bundle = msg.getData();
                    mTime33TextView.setText(mHour4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x0224:
                    bundle = msg.getData();
                    mTime34TextView.setText(mMinute4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x0225:
                    bundle = msg.getData();
                    mTime41TextView.setText(mHour4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x0226:
                    bundle = msg.getData();
                    mTime42TextView.setText(mMinute4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x0227:
                    bundle = msg.getData();
                    mTime43TextView.setText(mHour4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x0228:
                    bundle = msg.getData();
                    mTime44TextView.setText(mMinute4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x0229:
                    bundle = msg.getData();
                    mTime51TextView.setText(mHour4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x022A:
                    bundle = msg.getData();
                    mTime52TextView.setText(mMinute4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x022B:
                    bundle = msg.getData();
                    mTime53TextView.setText(mHour4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x022C:
                    bundle = msg.getData();
                    mTime54TextView.setText(mMinute4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x022D:
                    bundle = msg.getData();
                    mTime61TextView.setText(mHour4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x022E:
                    bundle = msg.getData();
                    mTime62TextView.setText(mMinute4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x022F:
                    bundle = msg.getData();
                    mTime63TextView.setText(mHour4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x0230:
                    bundle = msg.getData();
                    mTime64TextView.setText(mMinute4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x0231:
                    bundle = msg.getData();
                    mTime71TextView.setText(mHour4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x0232:
                    bundle = msg.getData();
                    mTime72TextView.setText(mMinute4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x0233:
                    bundle = msg.getData();
                    mTime73TextView.setText(mHour4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x0234:
                    bundle = msg.getData();
                    mTime74TextView.setText(mMinute4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x0235:
                    bundle = msg.getData();
                    mTime81TextView.setText(mHour4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x0236:
                    bundle = msg.getData();
                    mTime82TextView.setText(mMinute4BeginTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x0237:
                    bundle = msg.getData();
                    mTime83TextView.setText(mHour4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x0238:
                    bundle = msg.getData();
                    mTime84TextView.setText(mMinute4EndTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x0239:
                    bundle = msg.getData();
                    // Sets the pre-record and delay labels from their lists; the values are looked
                    // up again when saving.
                    mPreRecordTimeTextView.setText(mPreRecordTimeList.get(bundle.getInt("ChanNo")));
                    break;
                case 0x023A:
                    bundle = msg.getData();
                    mRecordDelayTextView.setText(mRecordDelayList.get(bundle.getInt("ChanNo")));
                    break;
            }
        }
    }
}
