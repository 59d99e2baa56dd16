/*
 * Lets the user view and edit a remote device's time settings (clock, time zone, NTP, daylight
 * saving by week rule or by date, and offset) and send them to the device. The current settings
 * arrive as JSON in the launching intent, are parsed into mTimeConfigParam and copied into widgets
 * and int fields by init. Picker popups post the chosen index back through TimeConfigHandler,
 * which updates the matching field and label. Saving builds an AlterTimeConfigParam, wraps it
 * Base64-encoded in a TranControlParam, sends it with CloudEyeAPI.TranControl and records the
 * returned sequence number in mRequestMap. ResponseThread matches replies to that map while
 * CheckRequestThread ages and expires entries and ticks the shown clock; both start at the end of
 * init and on each resume and stop in onPause, and mCanDoFlag allows only one save in flight.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.AlterTimeConfigParam;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.model.Responsev2Param;
import com.ml.cloudEye4AIPlusEN.model.TimeConfigParam;
import com.ml.cloudEye4AIPlusEN.model.TranControlParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Serves as the click listener for the back and save icons and for every picker row, all routed
 * through onClick by view id.
 */
public class TimeConfigActivity extends BaseActivity implements View.OnClickListener{
    ImageView mBackImageView, mSaveImageView;
    /**
     * Picker-backed labels hold a number or list entry followed by a unit string; save later pulls
     * the number back out of the hour, minute and offset labels.
     */
    TextView mDevTimeTextView, mTimeZoneTextView, mStartMonthTextView, mStartWeekTextView, mStartWeekDayTextView, mStartHourTextView, mStartMinuteTextView,
            mStopMonthTextView, mStopWeekTextView, mStopWeekDayTextView, mStopHourTextView, mStopMinuteTextView, mOffsetTimeTextView;
    /**
     * Free-text fields whose text is sent unchanged on save: the NTP server and the date-mode
     * start and stop times.
     */
    EditText mTimeServerTextView, mStartTimeTextView, mEndTimeTextView;
    /**
     * Rows that open pickers when tapped; mDSTWeekLayout and mDSTDateLayout are swapped between
     * VISIBLE and GONE by the chosen daylight-saving type.
     */
    LinearLayout mDSTWeekLayout, mDSTDateLayout, mTimeZoneLayout, mStartMonthLayout, mStartWeekLayout, mStartWeekDayLayout, mStartHourLayout, mStartMinuteLayout,
            mStopMonthLayout, mStopWeekLayout, mStopWeekDayLayout, mStopHourLayout, mStopMinuteLayout, mOffsetTimeLayout;
    RadioButton mNTPopenRadioButton, mNTPcloseRadioButton, mDST4WeekRadioButton, mDST4DateRadioButton;
    CheckBox mSyncTimeCheckBox, mDSTCheckBox;
    /**
     * Taken from the "DevUid" extra; resolves the user id on save and is included in crash
     * reports.
     */
    String mCurUid = null;
    /**
     * Parsed from the "SystemTime" extra; stays null when that extra is absent or empty, in which
     * case init leaves the widgets as the layout defines them.
     */
    TimeConfigParam mTimeConfigParam = null;
    /**
     * These lists are filled once by getDateCapability; a list index is the value stored in the
     * int fields and sent to the device, e.g. index 0 of mMonthList is January and is sent as
     * month 0.
     */
    List<String> mMonthList = new ArrayList<>();
    List<String> mWeekList = new ArrayList<>();
    List<String> mWeekDayList = new ArrayList<>();
    List<String> mHourList = new ArrayList<>();
    List<String> mMinuteList = new ArrayList<>();
    List<String> mTimeZoneList = new ArrayList<>();
    List<String> mOffsetTimeList = new ArrayList<>();
    /**
     * Loop condition for ResponseThread; set by startResponseThread and cleared by
     * stopResponseThread.
     */
    volatile boolean mResposeThreadFlag =  false;
    volatile boolean mCheckResponseThreadFlag = false;
    /**
     * True whenever the matching thread is not running; stopResponseThread spins until both exit
     * flags are true again.
     */
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    /**
     * Non-null while a thread is considered started, so startResponseThread never launches a
     * second copy.
     */
    TimeConfigActivity.ResponseThread mResponseThread = null;
    TimeConfigActivity.CheckRequestThread mCheckRequestThread = null;
    /**
     * Created while the activity is instantiated, so this Handler binds to that thread's Looper
     * and its handleMessage runs on the UI thread, where widgets may be touched.
     */
    TimeConfigActivity.TimeConfigHandler mTimeConfigHandler = new TimeConfigActivity.TimeConfigHandler(this);
    /**
     * Pending requests keyed by the decimal string of the sequence number TranControl returned.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    /**
     * Fair lock held around compound map operations so a lookup-and-remove in one thread and the
     * expiry sweep in another cannot both act on the same entry.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    /**
     * Formats the phone's current time when sync is checked and the once-per-second clock tick.
     */
    SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Current selections sent on save; the DST, NTP and type flags are 0 or 1 and the others are
     * indexes into the picker lists.
     */
    int mDSTType = 0, mDSTEnable = 0, mNTPEnable = 0, mTimeZone = 0, mStartMonth = 0, mStartWeek = 0, mStartWeekDay = 0,
            mStopMonth = 0, mStopWeek = 0, mStopWeekDay = 0;
    /**
     * True while a save awaits its reply; cleared on send failure, on any matched reply, on
     * timeout, and on every resume.
     */
    boolean mCanDoFlag = false;

    /**
     * Reads the extras before inflating the layout, then runs init, which needs the views from
     * setContentView.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle cur_bundle = null;
        Intent cur_bundle_intent = this.getIntent();
        if (cur_bundle_intent != null){
            cur_bundle = cur_bundle_intent.getExtras();
        }
        if (cur_bundle != null){
            mCurUid = cur_bundle.getString("DevUid");
            String cur_data_string = cur_bundle.getString("SystemTime");
            if (cur_data_string != null && !TextUtils.isEmpty(cur_data_string)){
                Gson gson = new Gson();
                mTimeConfigParam = gson.fromJson(cur_data_string, TimeConfigParam.class);
            }
        }
        setContentView(R.layout.remote__time_config);
        init();
    }

    /**
     * Builds the picker lists, binds views, copies mTimeConfigParam into widgets, attaches change
     * listeners and finally starts the worker threads.
     */
    public void init(){
        // Must run before the config is copied below, since labels are looked up by index in these
        // lists.
        this.getDateCapability();
        mDevTimeTextView = (TextView)this.findViewById(R.id.time_tv2);
        mTimeZoneTextView = (TextView) this.findViewById(R.id.time_tv3);
        mTimeServerTextView = (EditText) this.findViewById(R.id.time_tv4);
        mStartMonthTextView = (TextView)this.findViewById(R.id.time_tv5);
        mStartWeekTextView = (TextView)this.findViewById(R.id.time_tv6);
        mStartWeekDayTextView = (TextView)this.findViewById(R.id.time_tv7);
        mStartHourTextView = (TextView)this.findViewById(R.id.time_tv8);
        mStartMinuteTextView = (TextView)this.findViewById(R.id.time_tv9);
        mStopMonthTextView = (TextView)this.findViewById(R.id.time_tv10);
        mStopWeekTextView = (TextView)this.findViewById(R.id.time_tv11);
        mStopWeekDayTextView = (TextView)this.findViewById(R.id.time_tv12);
        mStopHourTextView = (TextView)this.findViewById(R.id.time_tv13);
        mStopMinuteTextView = (TextView)this.findViewById(R.id.time_tv14);
        mStartTimeTextView = (EditText) this.findViewById(R.id.time_tv15);
        mEndTimeTextView = (EditText) this.findViewById(R.id.time_tv16);
        mOffsetTimeTextView = (TextView)this.findViewById(R.id.time_tv17);
        mNTPopenRadioButton = (RadioButton)this.findViewById(R.id.time_rb1);
        mNTPcloseRadioButton = (RadioButton)this.findViewById(R.id.time_rb2);
        mDST4WeekRadioButton = (RadioButton)this.findViewById(R.id.time_rb3);
        mDST4DateRadioButton = (RadioButton)this.findViewById(R.id.time_rb4);
        mSyncTimeCheckBox = (CheckBox)this.findViewById(R.id.time_cb1);
        mDSTCheckBox = (CheckBox)this.findViewById(R.id.time_cb2);
        mBackImageView = (ImageView)this.findViewById(R.id.time_back);
        mSaveImageView = (ImageView)this.findViewById(R.id.time_save);
        mDSTWeekLayout = (LinearLayout)this.findViewById(R.id.time_weekly);
        mDSTDateLayout = (LinearLayout)this.findViewById(R.id.time_dately);
        mTimeZoneLayout = (LinearLayout)this.findViewById(R.id.time_ly3);
        mStartMonthLayout = (LinearLayout)this.findViewById(R.id.time_ly5);
        mStartWeekLayout = (LinearLayout)this.findViewById(R.id.time_ly6);
        mStartWeekDayLayout = (LinearLayout)this.findViewById(R.id.time_ly7);
        mStartHourLayout = (LinearLayout)this.findViewById(R.id.time_ly8);
        mStartMinuteLayout = (LinearLayout)this.findViewById(R.id.time_ly9);
        mStopMonthLayout = (LinearLayout)this.findViewById(R.id.time_ly10);
        mStopWeekLayout = (LinearLayout)this.findViewById(R.id.time_ly11);
        mStopWeekDayLayout = (LinearLayout)this.findViewById(R.id.time_ly12);
        mStopHourLayout = (LinearLayout)this.findViewById(R.id.time_ly13);
        mStopMinuteLayout = (LinearLayout)this.findViewById(R.id.time_ly14);
        mOffsetTimeLayout = (LinearLayout)this.findViewById(R.id.time_ly17);
        mTimeZoneLayout.setOnClickListener(this);
        mStartMonthLayout.setOnClickListener(this);
        mStartWeekLayout.setOnClickListener(this);
        mStartWeekDayLayout.setOnClickListener(this);
        mStartHourLayout.setOnClickListener(this);
        mStartMinuteLayout.setOnClickListener(this);
        mStopMonthLayout.setOnClickListener(this);
        mStopWeekLayout.setOnClickListener(this);
        mStopWeekDayLayout.setOnClickListener(this);
        mStopHourLayout.setOnClickListener(this);
        mStopMinuteLayout.setOnClickListener(this);
        mOffsetTimeLayout.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);
        mSaveImageView.setOnClickListener(this);
        // Without a parsed config every int field stays 0 and the widgets keep their layout state.
        if (mTimeConfigParam != null){
            if (mTimeConfigParam.getBody() != null){
                mDevTimeTextView.setText(mTimeConfigParam.getBody().getTime());
                if (mTimeConfigParam.getBody().getNTPServer() != null){
                    mTimeServerTextView.setText(mTimeConfigParam.getBody().getNTPServer());
                }
                // An index outside the list leaves the label untouched, but the raw value stays in
                // mTimeZone and is what save sends.
                mTimeZone = mTimeConfigParam.getBody().getTimeZone();
                if (mTimeZone >= 0 && mTimeZone < mTimeZoneList.size()){
                    mTimeZoneTextView.setText(mTimeZoneList.get(mTimeZone));
                }
                // These setChecked calls run before the listeners below are attached, so no
                // listener fires; that is why mNTPEnable and the other fields are assigned here
                // directly. Values other than 0 and 1 leave the buttons as the layout sets them.
                switch (mTimeConfigParam.getBody().getEnableNTP()){
                    case 0:
                        mNTPcloseRadioButton.setChecked(true);
                        mNTPopenRadioButton.setChecked(false);
                        mTimeServerTextView.setEnabled(false);
                        break;
                    case 1:
                        mNTPEnable = 1;
                        mNTPcloseRadioButton.setChecked(false);
                        mNTPopenRadioButton.setChecked(true);
                        mTimeServerTextView.setEnabled(true);
                        break;
                    default:
                        break;
                }
                // When daylight saving is off, the week-rule button is checked as a default and
                // both type buttons are made unclickable so the type cannot be changed.
                switch (mTimeConfigParam.getBody().getSummerEnable()){
                    case 0:
                        mDSTCheckBox.setChecked(false);
                        mDST4WeekRadioButton.setChecked(true);
                        mDST4WeekRadioButton.setClickable(false);
                        mDST4DateRadioButton.setClickable(false);
                        break;
                    case 1:
                        mDSTEnable = 1;
                        mDSTCheckBox.setChecked(true);
                        mDST4WeekRadioButton.setChecked(true);
                        mDST4WeekRadioButton.setClickable(true);
                        mDST4DateRadioButton.setClickable(true);
                        break;
                    default:
                        break;
                }
                // Type 0 shows the week-rule rows, type 1 shows the date-rule text fields; other
                // values change neither layout.
                switch (mTimeConfigParam.getBody().getSummerType()){
                    case 0:
                        mDST4WeekRadioButton.setChecked(true);
                        mDST4DateRadioButton.setChecked(false);
                        mDSTWeekLayout.setVisibility(View.VISIBLE);
                        mDSTDateLayout.setVisibility(View.GONE);
                        // After AppUtil.stringFilter each week-mode string is split on commas and
                        // read as five parts in order: month, week, weekday, hour, minute.
                        String string4StartTime = mTimeConfigParam.getBody().getWeekModeStartTime();
                        String string4StopTime = mTimeConfigParam.getBody().getWeekModeStopTime();
                        LogUtils.e(AppUtil.getTopStackInfo() + "====string4StartTime=====" + string4StartTime + "====" + string4StopTime);
                        String string4StartTimev2 = AppUtil.stringFilter(string4StartTime);
                        String string4StopTimev2 = AppUtil.stringFilter(string4StopTime);
                        try {
                        String [] string4StartTimev3 = string4StartTimev2.split(",");
                        String [] string4StopTimev3 = string4StopTimev2.split(",");
                        mStartMonth = Integer.valueOf(string4StartTimev3[0]);
                        mStartWeek = Integer.valueOf(string4StartTimev3[1]);
                        mStartWeekDay = Integer.valueOf(string4StartTimev3[2]);
                        // Out-of-range indexes are clamped to the last entry so the list lookups
                        // below stay in range, e.g. month 15 becomes 11 (December), week -1
                        // becomes 4 and weekday 9 becomes 6.
                        if (mStartMonth > 11 || mStartMonth < 0){
                            mStartMonth = 11;
                        }
                        if (mStartWeek > 4 || mStartWeek < 0){
                            mStartWeek = 4;
                        }
                        if(mStartWeekDay > 6 || mStartWeekDay < 0){
                            mStartWeekDay = 6;
                        }
                        mStartMonthTextView.setText(mMonthList.get(mStartMonth));
                        mStartWeekTextView.setText(mWeekList.get(mStartWeek));
                        mStartWeekDayTextView.setText(mWeekDayList.get(mStartWeekDay));
                        // Hour and minute are not parsed here; their raw text gets the unit
                        // appended and is parsed back from the label on save.
                        mStartHourTextView.setText(string4StartTimev3[3] + getString(R.string.hour));
                        mStartMinuteTextView.setText(string4StartTimev3[4] + getString(R.string.minute));
                        mStopMonth = Integer.valueOf(string4StopTimev3[0]);
                        mStopWeek = Integer.valueOf(string4StopTimev3[1]);
                        mStopWeekDay = Integer.valueOf(string4StopTimev3[2]);
                        if (mStopMonth > 11 || mStopMonth < 0){
                            mStopMonth = 11;
                        }
                        if (mStopWeek > 4 || mStopWeek < 0){
                            mStopWeek = 4;
                        }
                        if(mStopWeekDay > 6 || mStopWeekDay < 0){
                            mStopWeekDay = 6;
                        }
                        mStopMonthTextView.setText(mMonthList.get(mStopMonth));
                        mStopWeekTextView.setText(mWeekList.get(mStopWeek));
                        mStopWeekDayTextView.setText(mWeekDayList.get(mStopWeekDay));
                        mStopHourTextView.setText(string4StopTimev3[3] + getString(R.string.hour));
                        mStopMinuteTextView.setText(string4StopTimev3[4] + getString(R.string.minute));
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                            LogUtils.e(AppUtil.getTopStackInfo() + "====week mode time parse failed=====" + e);
                        }
                        break;
                    case 1:
                        // Date-rule times are shown as given and later sent back exactly as the
                        // user leaves them.
                        mDSTType = 1;
                        mDST4WeekRadioButton.setChecked(false);
                        mDST4DateRadioButton.setChecked(true);
                        mDSTWeekLayout.setVisibility(View.GONE);
                        mDSTDateLayout.setVisibility(View.VISIBLE);
                        mStartTimeTextView.setText(mTimeConfigParam.getBody().getDateModeStartTime());
                        mEndTimeTextView.setText(mTimeConfigParam.getBody().getDateModeStopTime());
                        break;
                    default:
                        break;
                }
                // The offset is shown as minutes plus a unit; onClick strips the unit again with
                // AppUtil.getInt4String.
                mOffsetTimeTextView.setText(mTimeConfigParam.getBody().getOffsetTime() + getString(R.string.minute_v2));
            }
        }
        // Checking only replaces the shown device time with the phone's current time; unchecking
        // leaves the shown value. CheckRequestThread then advances whatever is shown.
        mSyncTimeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mDevTimeTextView.setText(mDateFormat.format(System.currentTimeMillis()));
                }
            }
        });
        // Keeps mDSTEnable in step with the box and locks the type buttons while daylight saving
        // is off.
        mDSTCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    mDSTEnable = 1;
                    mDST4WeekRadioButton.setClickable(true);
                    mDST4DateRadioButton.setClickable(true);
                }else{
                    mDSTEnable = 0;
                    mDST4WeekRadioButton.setClickable(false);
                    mDST4DateRadioButton.setClickable(false);
                }
            }
        });
        // The two type buttons act only on becoming checked, so the one being unchecked does not
        // reset mDSTType.
        mDST4WeekRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    mDSTType = 0;
                    mDSTWeekLayout.setVisibility(View.VISIBLE);
                    mDSTDateLayout.setVisibility(View.GONE);
                }
            }
        });
        mDST4DateRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    mDSTType = 1;
                    mDSTWeekLayout.setVisibility(View.GONE);
                    mDSTDateLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // The server field is editable only while NTP is on; mNTPEnable follows whichever button
        // becomes checked.
        mNTPopenRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    mNTPEnable = 1;
                    mTimeServerTextView.setEnabled(true);
                }
            }
        });
        mNTPcloseRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    mNTPEnable = 0;
                    mTimeServerTextView.setEnabled(false);
                }
            }
        });
        // Started last so the reply reader is already running before the first save can be sent.
        this.startResponseThread();
    }

    /**
     * Clears the busy guard each time the screen comes back, so a save left pending earlier does
     * not block a new one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mCanDoFlag = false;
        startResponseThread();
    }

    /**
     * Stops both workers before leaving; stopResponseThread blocks this thread until both loops
     * exit, which can take about a second because CheckRequestThread sleeps 1000 ms per pass.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.stopResponseThread();
        AppUtil.saveLog();
        ShowLoadWindowUtil.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back closes the screen, save sends the current selections, and each picker row opens a list
     * popup whose result returns through mTimeConfigHandler.
     */
    @Override
    public void onClick(View v) {
        // Both stay 0 and are passed as-is to every popup.
        int width = 0, height = 0;
        switch (v.getId()){
            case R.id.time_back:
                this.finish();
                // The loading dialog shown while finishing is dismissed again in onPause.
                ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_destroy));
                break;
            case R.id.time_save:
                // A user id of 0 is treated as the device being offline, and nothing is sent.
                long UserID = CloudEyeAPP.getUserId(mCurUid);
                if (UserID == 0){
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    break;
                }
                // Refuses a second save while the previous one has neither been answered nor timed
                // out.
                if (mCanDoFlag){
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    break;
                }
                // Set before sending; alterTimeConfig clears it again if TranControl fails.
                this.mCanDoFlag = true;
                String weekstarttime = "", weekstoptime = "";
                // These labels hold a number plus a unit, e.g. a chosen hour 3 reads as "3"
                // followed by the hour string, and AppUtil.getInt4String recovers the number.
                String starthour = mStartHourTextView.getText().toString(), startminute = mStartMinuteTextView.getText().toString(),
                        stophour = mStopHourTextView.getText().toString(), stopminute = mStopMinuteTextView.getText().toString();
                String offsettime = mOffsetTimeTextView.getText().toString();
                int offset = 0;
                if (!TextUtils.isEmpty(offsettime)){
                    offset = Integer.valueOf(AppUtil.getInt4String(offsettime));
                }
                // Week-rule strings are built only when all four time labels have text, otherwise
                // both are sent empty; with indexes 2, 1, 0 and labels giving 3 and 30 the start
                // string becomes "2-1-0 3:30". They are built whatever mDSTType is, and the
                // date-rule texts are sent too.
                if ((!TextUtils.isEmpty(starthour) && !TextUtils.isEmpty(startminute)) && (!TextUtils.isEmpty(stophour) && !TextUtils.isEmpty(stopminute))){
                    weekstarttime = mStartMonth + "-" + mStartWeek + "-" + mStartWeekDay + " " + AppUtil.getInt4String(starthour) + ":" + AppUtil.getInt4String(startminute);
                    weekstoptime = mStopMonth + "-" + mStopWeek + "-" + mStopWeekDay + " " + AppUtil.getInt4String(stophour) + ":" + AppUtil.getInt4String(stopminute);
                }
                // Sends the time text as currently shown, which CheckRequestThread keeps
                // advancing, together with command 19 and every field regardless of which mode is
                // active.
                this.alterTimeConfig(UserID, 19, mDevTimeTextView.getText().toString(), mTimeZone, mNTPEnable, mTimeServerTextView.getText().toString(),
                        mDSTEnable, mDSTType, mStartTimeTextView.getText().toString(), mEndTimeTextView.getText().toString(), weekstarttime, weekstoptime, offset);
                break;
            case R.id.time_ly3:
                // Each popup gets its list, a bundle key and a message code; TimeConfigHandler
                // must handle that same code and read that same key, so the two must be changed
                // together.
                Popup4PortraitUtil.initSwitchTimeZoneWindow2(this, mTimeConfigHandler, mTimeZoneList, width, height, "SwitchTimeZone", 516, R.string.timezone_describe, mTimeZoneTextView.getText().toString());
                break;
            case R.id.time_ly5:
                Popup4PortraitUtil.initSwitchTimeWindow2(this, mTimeConfigHandler, mMonthList, width, height, "SwitchStartMonth", 517, R.string.start_time_describe, mStartMonthTextView.getText().toString());
                break;
            case R.id.time_ly6:
                Popup4PortraitUtil.initSwitchTimeWindow2(this, mTimeConfigHandler, mWeekList, width, height, "SwitchStartWeek", 518, R.string.start_time_describe, mStartWeekTextView.getText().toString());
                break;
            case R.id.time_ly7:
                Popup4PortraitUtil.initSwitchTimeWindow2(this, mTimeConfigHandler, mWeekDayList, width, height, "SwitchStartWeekDay", 519, R.string.start_time_describe, mStartWeekDayTextView.getText().toString());
                break;
            case R.id.time_ly8:
                Popup4PortraitUtil.initSwitchTimeWindow2(this, mTimeConfigHandler, mHourList, width, height, "SwitchStartHour", 520, R.string.start_time_describe, mStartHourTextView.getText().toString());
                break;
            case R.id.time_ly9:
                Popup4PortraitUtil.initSwitchTimeWindow2(this, mTimeConfigHandler, mMinuteList, width, height, "SwitchStartMinute", 521, R.string.start_time_describe, mStartMinuteTextView.getText().toString());
                break;
            case R.id.time_ly10:
                Popup4PortraitUtil.initSwitchTimeWindow2(this, mTimeConfigHandler, mMonthList, width, height, "SwitchStopMonth", 522, R.string.stop_time_describe, mStopMonthTextView.getText().toString());
                break;
            case R.id.time_ly11:
                Popup4PortraitUtil.initSwitchTimeWindow2(this, mTimeConfigHandler, mWeekList, width, height, "SwitchStopWeek", 523, R.string.stop_time_describe, mStopWeekTextView.getText().toString());
                break;
            case R.id.time_ly12:
                Popup4PortraitUtil.initSwitchTimeWindow2(this, mTimeConfigHandler, mWeekDayList, width, height, "SwitchStopWeekDay", 524, R.string.stop_time_describe, mStopWeekDayTextView.getText().toString());
                break;
            case R.id.time_ly13:
                Popup4PortraitUtil.initSwitchTimeWindow2(this, mTimeConfigHandler, mHourList, width, height, "SwitchStopHour", 525, R.string.stop_time_describe, mStopHourTextView.getText().toString());
                break;
            case R.id.time_ly14:
                Popup4PortraitUtil.initSwitchTimeWindow2(this, mTimeConfigHandler, mMinuteList, width, height, "SwitchStopMinute", 526, R.string.stop_time_describe, mStopMinuteTextView.getText().toString());
                break;
            case R.id.time_ly17:
                Popup4PortraitUtil.initSwitchTimeWindow2(this, mTimeConfigHandler, mOffsetTimeList, width, height, "SwitchOffsetTime", 527, R.string.offset_time_describe, mOffsetTimeTextView.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * Run flags are set and exit flags cleared before each thread starts, so the loop sees true on
     * entry and stopResponseThread knows to wait.
     */
    public void startResponseThread(){
        LogUtils.i("startResponseThread begin");
        if (mResponseThread == null){
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new TimeConfigActivity.ResponseThread();
            new Thread(mResponseThread).start();
        }
        if (mCheckRequestThread == null){
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new TimeConfigActivity.CheckRequestThread();
            new Thread(mCheckRequestThread).start();
        }
        LogUtils.i("startResponseThread end");
    }

    /**
     * Order matters: clear the run flags, wait for both loops to report exit, then reset state and
     * drop pending requests. It is called on the UI thread and blocks it while waiting.
     */
    public void stopResponseThread(){
        LogUtils.i("stopResponseThread begin");
        this.mResposeThreadFlag = false;
        this.mCheckResponseThreadFlag = false;
        while (!mResposeThreadExitFlag){
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        while (!mCheckResponseThreadExitFlag){
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Resets to the not-running state so a later startResponseThread creates fresh threads.
        mResposeThreadFlag =  false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;
        // Pending requests are discarded; a reply that arrives later finds no entry and is ignored
        // by ResponseThread.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        LogUtils.i("stopResponseThread end");
    }

    /**
     * Serialises the settings with Gson, Base64-encodes the JSON and wraps it with its encoded
     * length as DataSize, then sends it; returns true only when TranControl returns non-zero,
     * which also fills seqno[0].
     */
    public boolean alterTimeConfig(long userId, int cmd, String time, int TimeZone, int EnableNTP, String NTPServer, int SummerEnable,
                                   int SummerType, String DateModeStartTime, String DateModeStopTime, String WeekModeStartTime, String WeekModeStopTime, int OffsetTime){
        boolean result_flag = false;
        int []seqno = new int[1];
        Gson gson = new Gson();
        AlterTimeConfigParam configParam = new AlterTimeConfigParam();
        AlterTimeConfigParam.HeaderBean header = new AlterTimeConfigParam.HeaderBean();
        AlterTimeConfigParam.BodyBean body = new AlterTimeConfigParam.BodyBean();
        header.setCmd(cmd);
        body.setTime(time);
        body.setTimeZone(TimeZone);
        body.setEnableNTP(EnableNTP);
        body.setNTPServer(NTPServer);
        body.setSummerEnable(SummerEnable);
        body.setSummerType(SummerType);
        body.setDateModeStartTime(DateModeStartTime);
        body.setDateModeStopTime(DateModeStopTime);
        body.setWeekModeStartTime(WeekModeStartTime);
        body.setWeekModeStopTime(WeekModeStopTime);
        body.setOffsetTime(OffsetTime);
        configParam.setHeader(header);
        configParam.setBody(body);
        String string4ReqeustTranCtrl = gson.toJson(configParam);
        String string4Base64 = AppUtil.Base64Encode(string4ReqeustTranCtrl);
        LogUtils.i(string4ReqeustTranCtrl);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(string4Base64.length());
        tranControlParam.setBinaryData(string4Base64);
        String string4Request = gson.toJson(tranControlParam);
        // A zero return counts as a failed send: it is reported to Bugly with
        // CloudEyeAPI.GetLastError and the busy guard is released so the user can retry.
        if (CloudEyeAPI.TranControl(userId, string4Request, seqno) == 0){
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=alterTimeConfig=" + CloudEyeAPI.GetLastError() + "][" + mCurUid + "][" + cmd + "][" + userId));
            LogUtils.e(AppUtil.getTopStackInfo() + "=alterTimeConfig=" + "][" + mCurUid + "][" + cmd + "][" + userId);
            this.mCanDoFlag = false;
        }else{
            result_flag = true;
            // The pending record starts at age 0 for CheckRequestThread to count up; opt 17 is the
            // tag ResponseThread switches on to recognise this request.
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(17);
            requestParam.setChannel(0);
            requestParam.setStreamType(0);
            requestParam.setSeqno(seqno[0]);
            requestParam.setCtrlCmd(cmd);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);
            String seqno_string = String.valueOf(seqno[0]);
            // Inserted under the lock so the expiry sweep and the reply lookup see either no entry
            // or a complete one.
            mLock4RequestMap.lock();
            mRequestMap.put(seqno_string, requestParam);
            mLock4RequestMap.unlock();
        }
        return result_flag;
    }

    /**
     * Fills the picker lists; the order of entries fixes the numeric meaning of each index: months
     * 0 to 11 from January, weeks 0 to 4, weekdays 0 to 6 from Sunday, 24 hours, 60 minutes, 34
     * time zones and four offsets. It appends without clearing, so a second call would duplicate
     * every entry.
     */
    public void getDateCapability(){
        mMonthList.add(getString(R.string.january));
        mMonthList.add(getString(R.string.february));
        mMonthList.add(getString(R.string.march));
        mMonthList.add(getString(R.string.april));
        mMonthList.add(getString(R.string.may));
        mMonthList.add(getString(R.string.june));
        mMonthList.add(getString(R.string.july));
        mMonthList.add(getString(R.string.august));
        mMonthList.add(getString(R.string.september));
        mMonthList.add(getString(R.string.october));
        mMonthList.add(getString(R.string.november));
        mMonthList.add(getString(R.string.december));
        mWeekList.add(getString(R.string.week_1));
        mWeekList.add(getString(R.string.week_2));
        mWeekList.add(getString(R.string.week_3));
        mWeekList.add(getString(R.string.week_4));
        mWeekList.add(getString(R.string.week_5));
        mWeekDayList.add(getString(R.string.sunday));
        mWeekDayList.add(getString(R.string.monday));
        mWeekDayList.add(getString(R.string.tuesday));
        mWeekDayList.add(getString(R.string.wednesday));
        mWeekDayList.add(getString(R.string.thursday));
        mWeekDayList.add(getString(R.string.friday));
        mWeekDayList.add(getString(R.string.saturday));
        // Labels are the number followed by the unit, e.g. i = 5 gives "5" plus the hour string,
        // matching what init and save expect.
        for (int i = 0;i < 24; i++){
            mHourList.add(i + getString(R.string.hour));
        }
        for (int i = 0;i < 60; i++){
            mMinuteList.add(i + getString(R.string.minute));
        }
        mTimeZoneList.add(getString(R.string.timezone_1));
        mTimeZoneList.add(getString(R.string.timezone_2));
        mTimeZoneList.add(getString(R.string.timezone_3));
        mTimeZoneList.add(getString(R.string.timezone_4));
        mTimeZoneList.add(getString(R.string.timezone_5));
        mTimeZoneList.add(getString(R.string.timezone_6));
        mTimeZoneList.add(getString(R.string.timezone_7));
        mTimeZoneList.add(getString(R.string.timezone_8));
        mTimeZoneList.add(getString(R.string.timezone_9));
        mTimeZoneList.add(getString(R.string.timezone_10));
        mTimeZoneList.add(getString(R.string.timezone_11));
        mTimeZoneList.add(getString(R.string.timezone_12));
        mTimeZoneList.add(getString(R.string.timezone_13));
        mTimeZoneList.add(getString(R.string.timezone_14));
        mTimeZoneList.add(getString(R.string.timezone_15));
        mTimeZoneList.add(getString(R.string.timezone_16));
        mTimeZoneList.add(getString(R.string.timezone_17));
        mTimeZoneList.add(getString(R.string.timezone_18));
        mTimeZoneList.add(getString(R.string.timezone_19));
        mTimeZoneList.add(getString(R.string.timezone_20));
        mTimeZoneList.add(getString(R.string.timezone_21));
        mTimeZoneList.add(getString(R.string.timezone_22));
        mTimeZoneList.add(getString(R.string.timezone_23));
        mTimeZoneList.add(getString(R.string.timezone_24));
        mTimeZoneList.add(getString(R.string.timezone_25));
        mTimeZoneList.add(getString(R.string.timezone_26));
        mTimeZoneList.add(getString(R.string.timezone_27));
        mTimeZoneList.add(getString(R.string.timezone_28));
        mTimeZoneList.add(getString(R.string.timezone_29));
        mTimeZoneList.add(getString(R.string.timezone_30));
        mTimeZoneList.add(getString(R.string.timezone_31));
        mTimeZoneList.add(getString(R.string.timezone_32));
        mTimeZoneList.add(getString(R.string.timezone_33));
        mTimeZoneList.add(getString(R.string.timezone_34));
        // Index 0 shows 30 minutes, up to index 3 for 120; save parses the number back from the
        // chosen label.
        mOffsetTimeList.add("30" + getString(R.string.minute_v2));
        mOffsetTimeList.add("60" + getString(R.string.minute_v2));
        mOffsetTimeList.add("90" + getString(R.string.minute_v2));
        mOffsetTimeList.add("120" + getString(R.string.minute_v2));
    }

    /**
     * Behaves like the back icon: finish, then show the closing dialog.
     */
    @Override
    public void onBackPressed() {
        this.finish();
        ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_destroy));
    }


    /**
     * Reads replies until mResposeThreadFlag is cleared, handling only those whose sequence number
     * is still pending in mRequestMap.
     */
    public class ResponseThread implements Runnable {
        @Override
        public void run() {
            int seqno, result, cmd;
            String response_string;
            while (mResposeThreadFlag){
                // A null reply means nothing came back on this call, and the loop polls again.
                response_string = CloudEyeAPI.GetResponse(40);
                if (response_string != null){
                    if (!TextUtils.isEmpty(response_string)){
                        Gson gson = new Gson();
                        // Only the header is used: sequence number to find the request, result and
                        // command to decide whether to report success.
                        Responsev2Param responsev2Param = Responsev2Param.parse(gson, response_string);
                        if (responsev2Param == null) {
                            continue;
                        }
                        seqno = responsev2Param.getHeader().getSeqNo();
                        result = responsev2Param.getHeader().getResult();
                        cmd = responsev2Param.getHeader().getCmd();
                        String seqno_string = String.valueOf(seqno);
                        // Lookup and removal happen in one lock hold, so an entry is claimed
                        // exactly once, either here or by the expiry sweep.
                        mLock4RequestMap.lock();
                        RequestParam requestParam = mRequestMap.get(seqno_string);
                        // Replies for unknown, already handled or expired sequence numbers are
                        // dropped; the lock is released before continuing.
                        if (requestParam == null){
                            mLock4RequestMap.unlock();
                            continue;
                        }
                        mRequestMap.remove(seqno_string);
                        mLock4RequestMap.unlock();
                        // Opt 17 marks a request sent by alterTimeConfig.
                        switch (requestParam.getOpt()){
                            case 17:
                                LogUtils.e(AppUtil.getTopStackInfo() + "Alter SystemTime Result[" + response_string + ":" + cmd + "]");
                                // Only result 0 with command 0xa013 triggers the success toast
                                // through message 0x101; any other matched reply is just logged.
                                if (result == 0){
                                    switch (cmd){
                                        case 0xa013:
                                            Message message = new Message();
                                            message.what = 0x101;
                                            mTimeConfigHandler.sendMessage(message);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        // Any matched reply, successful or not, frees the screen for another save.
                        mCanDoFlag = false;
                    }
                }else{
                    continue;
                }
            }
            // Reached only after the flag is cleared, which lets stopResponseThread stop waiting.
            mResposeThreadExitFlag = true;
        }
    }

    /**
     * Once per pass it ages every pending request, drops those past the limit, sleeps one second
     * and then advances the shown device clock.
     */
    public class CheckRequestThread implements Runnable {
        @Override
        public void run() {
            while (mCheckResponseThreadFlag){
                // Expired keys are gathered first and removed after the scan, so entries are not
                // removed from the map while iterating over it.
                ConcurrentHashMap<String, RequestParam> invalid_request_map = new ConcurrentHashMap<>();
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String seqno_string = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int curTime = requestParam.getTime();
                    // Age rises by one per pass; starting from 0 an entry reaches 46 after 46
                    // passes and is dropped on the 47th, roughly 47 seconds after sending.
                    if (curTime > 45){
                        invalid_request_map.put(seqno_string, requestParam);
                        // A timed-out save releases the busy guard so the user can try again.
                        mCanDoFlag = false;
                    }else{
                        requestParam.setTime(curTime + 1);
                        // Stores back the same object whose age was just updated.
                        mRequestMap.replace(seqno_string, requestParam);
                    }
                }
                for (Map.Entry<String, RequestParam> entry : invalid_request_map.entrySet()) {
                    String seqno_string = entry.getKey();
                    mRequestMap.remove(seqno_string);
                }
                mLock4RequestMap.unlock();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Adds 1000 to the value AppUtil.getMillisFromDate gives for the shown time and
                // posts it as 0x42; the handler formats it, so the display advances once per pass
                // whether or not sync is checked.
                Message message = new Message();
                message.what = 0x42;
                message.obj = AppUtil.getMillisFromDate(mDevTimeTextView.getText().toString()) + 1000L;
                mTimeConfigHandler.sendMessage(message);
            }
            // Lets stopResponseThread stop waiting once this loop has ended.
            mCheckResponseThreadExitFlag = true;
        }
    }

    /**
     * Applies clock ticks, the save success toast and picker results on the thread whose Looper it
     * was built on.
     */
    private class TimeConfigHandler extends Handler {
        private final WeakReference<TimeConfigActivity> timeConfigActivity;
        public TimeConfigHandler(TimeConfigActivity cur_activity){
            timeConfigActivity = new WeakReference<TimeConfigActivity>(cur_activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Bundle cur_bundle = null;
            // Codes 516 to 527 match the message codes handed to the popups in onClick, and each
            // reads the bundle key given with it.
            switch (message.what){
                case 0x42:
                    // message.obj is a Long, which DateFormat.format accepts as milliseconds.
                    mDevTimeTextView.setText(mDateFormat.format(message.obj));
                    break;
                case 0x101:
                    AppUtil.showToast(getString(R.string.alter_config_succ));
                    break;
                // Picker results are indexes; storing them in the int fields is what makes save
                // send the new choice.
                case 516:
                    cur_bundle = message.getData();
                    mTimeZone = cur_bundle.getInt("SwitchTimeZone");
                    mTimeZoneTextView.setText(mTimeZoneList.get(mTimeZone));
                    break;
                case 517:
                    cur_bundle = message.getData();
                    mStartMonth = cur_bundle.getInt("SwitchStartMonth");
                    mStartMonthTextView.setText(mMonthList.get(mStartMonth));
                    break;
                case 518:
                    cur_bundle = message.getData();
                    mStartWeek = cur_bundle.getInt("SwitchStartWeek");
                    mStartWeekTextView.setText(mWeekList.get(mStartWeek));
                    break;
                case 519:
                    cur_bundle = message.getData();
                    mStartWeekDay = cur_bundle.getInt("SwitchStartWeekDay");
                    mStartWeekDayTextView.setText(mWeekDayList.get(mStartWeekDay));
                    break;
                case 520:
                    cur_bundle = message.getData();
                    // Hours and minutes are kept only as label text; save reads the number back
                    // from the label.
                    mStartHourTextView.setText(mHourList.get(cur_bundle.getInt("SwitchStartHour")));
                    break;
                case 521:
                    cur_bundle = message.getData();
                    mStartMinuteTextView.setText(mMinuteList.get(cur_bundle.getInt("SwitchStartMinute")));
                    break;
                case 522:
                    cur_bundle = message.getData();
                    mStopMonth = cur_bundle.getInt("SwitchStopMonth");
                    mStopMonthTextView.setText(mMonthList.get(mStopMonth));
                    break;
                case 523:
                    cur_bundle = message.getData();
                    mStopWeek = cur_bundle.getInt("SwitchStopWeek");
                    mStopWeekTextView.setText(mWeekList.get(mStopWeek));
                    break;
                case 524:
                    cur_bundle = message.getData();
                    mStopWeekDay = cur_bundle.getInt("SwitchStopWeekDay");
                    mStopWeekDayTextView.setText(mWeekDayList.get(mStopWeekDay));
                    break;
                case 525:
                    cur_bundle = message.getData();
                    mStopHourTextView.setText(mHourList.get(cur_bundle.getInt("SwitchStopHour")));
                    break;
                case 526:
                    cur_bundle = message.getData();
                    mStopMinuteTextView.setText(mMinuteList.get(cur_bundle.getInt("SwitchStopMinute")));
                    break;
                case 527:
                    cur_bundle = message.getData();
                    // The offset is also stored only in its label and parsed from it on save.
                    mOffsetTimeTextView.setText(mOffsetTimeList.get(cur_bundle.getInt("SwitchOffsetTime")));
                    break;
                default:
                    break;
            }
        }
    }
}
