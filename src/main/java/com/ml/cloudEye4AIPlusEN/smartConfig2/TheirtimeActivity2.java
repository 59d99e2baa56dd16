/*
 * Shows and edits a weekly alarm schedule of eight time segments per day, and writes the result
 * back to whichever screen opened it. onCreate takes the schedule either from a static per-channel
 * map of one of four caller activities or from a JSON extra. It puts the schedule in mWeekMap and
 * copies it to mWeekSaveMap. setWeek draws one day from these maps, getWeek checks the on-screen
 * values and stores them for that day, and save writes every stored day back. For source 5 the
 * schedule is instead sent to the device through CloudEyeAPI. ResponseThread and
 * CheckRequestThread then match the device reply by sequence number and report through
 * TheirtimeHandler.
 */
package com.ml.cloudEye4AIPlusEN.smartConfig2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.model.Responsev2Param;
import com.ml.cloudEye4AIPlusEN.smartconfig.SmartConfigActivity;
import com.ml.cloudEye4AIPlusEN.smartconfig.TransControlV4Param;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 模式  时间段设置界面
 */

public class TheirtimeActivity2 extends BaseActivity implements View.OnClickListener{

    /**
     * Save button; its click runs getWeek and, only when that validation passes, save.
     */
    TextView mSaveTextView;
    ImageView mBackView;

    /**
     * Created while the activity object is constructed on the main thread. The no-argument Handler
     * constructor binds it to that thread's looper, so messages sent from the response thread
     * reach the views on the UI thread.
     */
    TheirtimeHandler mTheirtimeHandler = new TheirtimeHandler(this);

    /**
     * Tap targets for the week selector and for each of the 32 time fields. Layout mXY is segment
     * X (0 to 7), field Y: 1 start hour, 2 start minute, 3 stop hour, 4 stop minute.
     */
    LinearLayout mWeekLayout,
            m01Layout,
            m02Layout,
            m03Layout,
            m04Layout,
            m11Layout,
            m12Layout,
            m13Layout,
            m14Layout,
            m21Layout,
            m22Layout,
            m23Layout,
            m24Layout,
            m31Layout,
            m32Layout,
            m33Layout,
            m34Layout,
            m41Layout,
            m42Layout,
            m43Layout,
            m44Layout,
            m51Layout,
            m52Layout,
            m53Layout,
            m54Layout,
            m61Layout,
            m62Layout,
            m63Layout,
            m64Layout,
            m71Layout,
            m72Layout,
            m73Layout,
            m74Layout;
    /**
     * Text holders for the week name and the 32 time fields, using the same segment and field
     * numbering as the layouts. getWeek parses these texts as the authoritative values, so they
     * must hold plain decimal integers.
     */
    TextView mWeekTextView,
            m01TextView,
            m02TextView,
            m03TextView,
            m04TextView,
            m11TextView,
            m12TextView,
            m13TextView,
            m14TextView,
            m21TextView,
            m22TextView,
            m23TextView,
            m24TextView,
            m31TextView,
            m32TextView,
            m33TextView,
            m34TextView,
            m41TextView,
            m42TextView,
            m43TextView,
            m44TextView,
            m51TextView,
            m52TextView,
            m53TextView,
            m54TextView,
            m61TextView,
            m62TextView,
            m63TextView,
            m64TextView,
            m71TextView,
            m72TextView,
            m73TextView,
            m74TextView;
    /**
     * One enable box per segment. Checking a box fills its row with 0:00 to 23:59, and unchecking
     * it zeroes the row and shows the segment's cover.
     */
    CheckBox    mCheckBox0,
            mCheckBox1,
            mCheckBox2,
            mCheckBox3,
            mCheckBox4,
            mCheckBox5,
            mCheckBox6,
            mCheckBox7;
    /**
     * Cover views laid over each segment row; a cover is visible exactly when its segment's
     * checkbox is unchecked.
     */
    View mCover0Layout, mCover1Layout, mCover2Layout, mCover3Layout, mCover4Layout, mCover5Layout, mCover6Layout, mCover7Layout;

    /**
     * Bundle keys for the popup result. Each popup call passes one of these keys, and the handler
     * reads the chosen text back under the same key for the matching message code, so each key and
     * code pair must stay together.
     */
    String  SET_WEEK            = "set_week",
            SET_TIME01          = "set_time01",
            SET_TIME02          = "set_time02",
            SET_TIME03          = "set_time03",
            SET_TIME04          = "set_time04",
            SET_TIME11          = "set_time11",
            SET_TIME12          = "set_time12",
            SET_TIME13          = "set_time13",
            SET_TIME14          = "set_time14",
            SET_TIME21          = "set_time21",
            SET_TIME22          = "set_time22",
            SET_TIME23          = "set_time23",
            SET_TIME24          = "set_time24",
            SET_TIME31          = "set_time31",
            SET_TIME32          = "set_time32",
            SET_TIME33          = "set_time33",
            SET_TIME34          = "set_time34",
            SET_TIME41          = "set_time41",
            SET_TIME42          = "set_time42",
            SET_TIME43          = "set_time43",
            SET_TIME44          = "set_time44",
            SET_TIME51          = "set_time51",
            SET_TIME52          = "set_time52",
            SET_TIME53          = "set_time53",
            SET_TIME54          = "set_time54",
            SET_TIME61          = "set_time61",
            SET_TIME62          = "set_time62",
            SET_TIME63          = "set_time63",
            SET_TIME64          = "set_time64",
            SET_TIME71          = "set_time71",
            SET_TIME72          = "set_time72",
            SET_TIME73          = "set_time73",
            SET_TIME74          = "set_time74";
    /**
     * Message codes follow 1XY for segment X, field Y, with 100 for the week choice. Because they
     * are final and initialised with constants, they can be used as switch labels in the handler,
     * and each one must stay distinct.
     */
    final int MSG_SET_WEEK      = 100,
            MSG_SET_TIME01      = 101,
            MSG_SET_TIME02      = 102,
            MSG_SET_TIME03      = 103,
            MSG_SET_TIME04      = 104,
            MSG_SET_TIME11      = 111,
            MSG_SET_TIME12      = 112,
            MSG_SET_TIME13      = 113,
            MSG_SET_TIME14      = 114,
            MSG_SET_TIME21      = 121,
            MSG_SET_TIME22      = 122,
            MSG_SET_TIME23      = 123,
            MSG_SET_TIME24      = 124,
            MSG_SET_TIME31      = 131,
            MSG_SET_TIME32      = 132,
            MSG_SET_TIME33      = 133,
            MSG_SET_TIME34      = 134,
            MSG_SET_TIME41      = 141,
            MSG_SET_TIME42      = 142,
            MSG_SET_TIME43      = 143,
            MSG_SET_TIME44      = 144,
            MSG_SET_TIME51      = 151,
            MSG_SET_TIME52      = 152,
            MSG_SET_TIME53      = 153,
            MSG_SET_TIME54      = 154,
            MSG_SET_TIME61      = 161,
            MSG_SET_TIME62      = 162,
            MSG_SET_TIME63      = 163,
            MSG_SET_TIME64      = 164,
            MSG_SET_TIME71      = 171,
            MSG_SET_TIME72      = 172,
            MSG_SET_TIME73      = 173,
            MSG_SET_TIME74      = 174;
    /**
     * Choices for the popups. The week names are in Monday-first order, and a name's index is the
     * day key used in both week maps. Hours run 0 to 23 and minutes 0 to 59 as decimal strings.
     */
    List<String> mWeekLists     = new ArrayList<String>();
    List<String> mHourLists     = new ArrayList<String>();
    List<String> mMinuteLists   = new ArrayList<String>();

    /**
     * Device id from the intent extras; save uses it to look up the login handle for source 5.
     */
    String mUid                                                             = "";
    /**
     * mCurChannel selects the entry in the caller's static map and is sent as the channel for
     * source 5. mFromSome selects the source and destination of the schedule (1 to 5); any other
     * value leaves both maps empty.
     */
    int mCurChannel                                                         = 0,
            mFromSome                                                       = 0;
    /**
     * Schedule as loaded: day index to eight segments of four integers [startHour, startMinute,
     * stopHour, stopMinute]. It is never changed after onCreate, and while it is empty both
     * setWeek and getWeek do nothing.
     */
    ConcurrentHashMap<Integer, List<List<Integer>>> mWeekMap                = new ConcurrentHashMap<Integer, List<List<Integer>>>();
    /**
     * Working copy holding the edits. It starts as a copy of mWeekMap, and getWeek replaces a
     * day's entry each time that day's screen passes validation. save writes out whatever this map
     * holds.
     */
    ConcurrentHashMap<Integer, List<List<Integer>>> mWeekSaveMap           = new ConcurrentHashMap<Integer, List<List<Integer>>>();
    /**
     * Parsed JSON extra for source 5. save reuses it as the envelope for the new alarm times.
     */
    NVRtimeResult                                                           mNVRtimeResult = null;

    Gson mGson                                                              = new Gson();

    /**
     * The two run flags keep the worker loops going, and the two exit flags are set by the workers
     * once their loops end. They are volatile so the UI thread and the workers see each other's
     * writes without locking.
     */
    volatile boolean mResposeThreadFlag                                     = false;
    volatile boolean mCheckResponseThreadFlag                               = false;
    volatile boolean mResposeThreadExitFlag                                 = true;
    volatile boolean mCheckResponseThreadExitFlag                           = true;
    ResponseThread mResponseThread                                          = null;
    CheckRequestThread mCheckRequestThread                                  = null;
    private Thread mCheckThread                                             = null;
    /**
     * Requests sent and still waiting for a reply, keyed by sequence number as a string.
     * setNVRTime adds entries, ResponseThread removes them when matched, and CheckRequestThread
     * ages and drops them.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap                     = new ConcurrentHashMap<String, RequestParam>();
    /**
     * A fair lock, so waiting threads get it in arrival order. Every read-modify pass over
     * mRequestMap by the three users runs while holding it.
     */
    private final ReentrantLock mLock4RequestMap                            = new ReentrantLock(true);

    /**
     * Reads the extras, loads the schedule for the chosen source, then inflates the layout and
     * wires it. The views must exist before init, because init both reads and writes them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = null;
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
        }
        // With no extras, the fields keep their defaults: source 0, empty uid, channel 0. Both
        // maps then stay empty, so the screen stays in its default state and save and week
        // switching are refused.
        if (bundle != null) {
            mFromSome = bundle.getInt(SmartConfigActivity.FROM_SOME);
            mUid = bundle.getString("Uid");
            mCurChannel = bundle.getInt("channel");

            // Outer list index is the day (0 = Monday, matching mWeekLists), the middle index is
            // the segment, and the inner list holds the four time values.
            List<List<List<Integer>>> templist = null;
            // Sources 1 to 4 read from the static per-channel map of the matching activity, which
            // must already hold an entry for this channel.
            switch (mFromSome) {
                case 1:
                    templist = DetectRegionActivity2.mDetectRegionMap.get(mCurChannel).getData().getAlarmTime();
                    break;
                case 2:
                    templist = CounterWireActivity2.mCountWireMap.get(mCurChannel).getData().getAlarmTime();
                    break;
                case 3:
                    templist = RetrogradeActivity2.mRetrogradeMap.get(mCurChannel).getData().getAlarmTime();
                    break;
                case 4:
                    templist = DetectAbsentActivity2.mDetectAbsentMap.get(mCurChannel).getData().getAlarmTime();
                    break;
                case 5:
                    {
                        // For value 5 the schedule comes as a JSON string extra. If the string is
                        // empty or not valid JSON, an error toast is shown and
                        // mNVRtimeResult stays null.
                        String tempstring = bundle.getString("Time_CounterWire");
                        if (!TextUtils.isEmpty(tempstring) && AppUtil.isJSONValid(tempstring)) {
                            mNVRtimeResult = mGson.fromJson(tempstring, NVRtimeResult.class);
                            if (mNVRtimeResult != null && mNVRtimeResult.getData() != null
                                    && mNVRtimeResult.getData().getAlarmTime() != null) {
                                templist = mNVRtimeResult.getData().getAlarmTime();
                            }
                        } else {
                            AppUtil.showToast(getString(R.string.string_error_json));
                        }
                    }
                    break;
                default:
                    break;
            }
            // Each position i becomes day key i. An empty or missing schedule leaves both maps
            // empty.
            if (templist != null && templist.size() > 0) {
                for (int i = 0; i < templist.size(); i++) {
                    mWeekMap.put(i, templist.get(i));
                }
                // The editable copy starts out equal to the loaded schedule, so a day the user
                // never opens is saved back unchanged.
                mWeekSaveMap.putAll(mWeekMap);
            }
            LogUtils.e("======templist=====" + templist);
        }

        // Layout must be set before init looks up views by id.
        setContentView(R.layout.activity_theirtime);
        init();
    }

    /**
     * Starts the reply workers each time the screen comes to the front, and dismisses any loading
     * dialog left over from an earlier exit.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startResponseThread();
        ShowLoadWindowUtil.dismiss();
    }

    /**
     * Stops the workers and drops pending requests, so a reply arriving while the screen is paused
     * is not matched. stopResponseThread blocks until both workers report that they have ended.
     */
    @Override
    protected void onPause() {
        super.onPause();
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
    /**
     * Finds all views, attaches the checkbox and click listeners, fills the popup lists, then
     * shows Monday. The listeners have to be in place before setWeek calls setChecked, because
     * setWeek relies on them firing.
     */
    public void init() {
        mBackView = (ImageView) findViewById(R.id.theirtime_back);
        mSaveTextView = (TextView) findViewById(R.id.theirtime_save);

        mWeekLayout = (LinearLayout) findViewById(R.id.theirtime_week_ly);
        mWeekTextView           = (TextView) findViewById(R.id.theirtime_weekday);

        m01Layout = (LinearLayout) findViewById(R.id.theirtime_0ly1);
        m02Layout = (LinearLayout) findViewById(R.id.theirtime_0ly2);
        m03Layout = (LinearLayout) findViewById(R.id.theirtime_0ly3);
        m04Layout = (LinearLayout) findViewById(R.id.theirtime_0ly4);

        m11Layout = (LinearLayout) findViewById(R.id.theirtime_1ly1);
        m12Layout = (LinearLayout) findViewById(R.id.theirtime_1ly2);
        m13Layout = (LinearLayout) findViewById(R.id.theirtime_1ly3);
        m14Layout = (LinearLayout) findViewById(R.id.theirtime_1ly4);

        m21Layout = (LinearLayout) findViewById(R.id.theirtime_2ly1);
        m22Layout = (LinearLayout) findViewById(R.id.theirtime_2ly2);
        m23Layout = (LinearLayout) findViewById(R.id.theirtime_2ly3);
        m24Layout = (LinearLayout) findViewById(R.id.theirtime_2ly4);

        m31Layout = (LinearLayout) findViewById(R.id.theirtime_3ly1);
        m32Layout = (LinearLayout) findViewById(R.id.theirtime_3ly2);
        m33Layout = (LinearLayout) findViewById(R.id.theirtime_3ly3);
        m34Layout = (LinearLayout) findViewById(R.id.theirtime_3ly4);

        m41Layout = (LinearLayout) findViewById(R.id.theirtime_4ly1);
        m42Layout = (LinearLayout) findViewById(R.id.theirtime_4ly2);
        m43Layout = (LinearLayout) findViewById(R.id.theirtime_4ly3);
        m44Layout = (LinearLayout) findViewById(R.id.theirtime_4ly4);

        m51Layout = (LinearLayout) findViewById(R.id.theirtime_5ly1);
        m52Layout = (LinearLayout) findViewById(R.id.theirtime_5ly2);
        m53Layout = (LinearLayout) findViewById(R.id.theirtime_5ly3);
        m54Layout = (LinearLayout) findViewById(R.id.theirtime_5ly4);

        m61Layout = (LinearLayout) findViewById(R.id.theirtime_6ly1);
        m62Layout = (LinearLayout) findViewById(R.id.theirtime_6ly2);
        m63Layout = (LinearLayout) findViewById(R.id.theirtime_6ly3);
        m64Layout = (LinearLayout) findViewById(R.id.theirtime_6ly4);

        m71Layout = (LinearLayout) findViewById(R.id.theirtime_7ly1);
        m72Layout = (LinearLayout) findViewById(R.id.theirtime_7ly2);
        m73Layout = (LinearLayout) findViewById(R.id.theirtime_7ly3);
        m74Layout = (LinearLayout) findViewById(R.id.theirtime_7ly4);

        m01TextView = (TextView) findViewById(R.id.theirtime_0tv1);
        m02TextView = (TextView) findViewById(R.id.theirtime_0tv2);
        m03TextView = (TextView) findViewById(R.id.theirtime_0tv3);
        m04TextView = (TextView) findViewById(R.id.theirtime_0tv4);

        m11TextView = (TextView) findViewById(R.id.theirtime_1tv1);
        m12TextView = (TextView) findViewById(R.id.theirtime_1tv2);
        m13TextView = (TextView) findViewById(R.id.theirtime_1tv3);
        m14TextView = (TextView) findViewById(R.id.theirtime_1tv4);

        m21TextView = (TextView) findViewById(R.id.theirtime_2tv1);
        m22TextView = (TextView) findViewById(R.id.theirtime_2tv2);
        m23TextView = (TextView) findViewById(R.id.theirtime_2tv3);
        m24TextView = (TextView) findViewById(R.id.theirtime_2tv4);

        m31TextView = (TextView) findViewById(R.id.theirtime_3tv1);
        m32TextView = (TextView) findViewById(R.id.theirtime_3tv2);
        m33TextView = (TextView) findViewById(R.id.theirtime_3tv3);
        m34TextView = (TextView) findViewById(R.id.theirtime_3tv4);

        m41TextView = (TextView) findViewById(R.id.theirtime_4tv1);
        m42TextView = (TextView) findViewById(R.id.theirtime_4tv2);
        m43TextView = (TextView) findViewById(R.id.theirtime_4tv3);
        m44TextView = (TextView) findViewById(R.id.theirtime_4tv4);

        m51TextView = (TextView) findViewById(R.id.theirtime_5tv1);
        m52TextView = (TextView) findViewById(R.id.theirtime_5tv2);
        m53TextView = (TextView) findViewById(R.id.theirtime_5tv3);
        m54TextView = (TextView) findViewById(R.id.theirtime_5tv4);

        m61TextView = (TextView) findViewById(R.id.theirtime_6tv1);
        m62TextView = (TextView) findViewById(R.id.theirtime_6tv2);
        m63TextView = (TextView) findViewById(R.id.theirtime_6tv3);
        m64TextView = (TextView) findViewById(R.id.theirtime_6tv4);

        m71TextView = (TextView) findViewById(R.id.theirtime_7tv1);
        m72TextView = (TextView) findViewById(R.id.theirtime_7tv2);
        m73TextView = (TextView) findViewById(R.id.theirtime_7tv3);
        m74TextView = (TextView) findViewById(R.id.theirtime_7tv4);

        mCheckBox0      = (CheckBox) findViewById(R.id.theirtime_cb0);
        mCheckBox1      = (CheckBox) findViewById(R.id.theirtime_cb1);
        mCheckBox2      = (CheckBox) findViewById(R.id.theirtime_cb2);
        mCheckBox3      = (CheckBox) findViewById(R.id.theirtime_cb3);
        mCheckBox4      = (CheckBox) findViewById(R.id.theirtime_cb4);
        mCheckBox5      = (CheckBox) findViewById(R.id.theirtime_cb5);
        mCheckBox6      = (CheckBox) findViewById(R.id.theirtime_cb6);
        mCheckBox7      = (CheckBox) findViewById(R.id.theirtime_cb7);
        mCover0Layout   = findViewById(R.id.theirtime_cover0);
        mCover1Layout   = findViewById(R.id.theirtime_cover1);
        mCover2Layout   = findViewById(R.id.theirtime_cover2);
        mCover3Layout   = findViewById(R.id.theirtime_cover3);
        mCover4Layout   = findViewById(R.id.theirtime_cover4);
        mCover5Layout   = findViewById(R.id.theirtime_cover5);
        mCover6Layout   = findViewById(R.id.theirtime_cover6);
        mCover7Layout   = findViewById(R.id.theirtime_cover7);
        // Each checkbox listener runs both for user taps and when setWeek calls setChecked with a
        // changed state. In the second case setWeek overwrites the four texts straight afterwards
        // with the stored values.
        mCheckBox0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Enabling gives a full-day default of 0:00 to 23:59. As minute values 0 and 2359,
                // this passes the start-before-stop check in getWeek.
                if (isChecked) {
                    mCover0Layout.setVisibility(View.GONE);
                    m01TextView.setText("0");
                    m02TextView.setText("0");
                    m03TextView.setText("23");
                    m04TextView.setText("59");
                } else {
                    // Disabled rows show zeros. getWeek skips its range check for unchecked boxes,
                    // so 0:00 to 0:00 is stored without complaint.
                    mCover0Layout.setVisibility(View.VISIBLE);
                    // In the Android View implementation, setting even a null listener marks the
                    // cover clickable, so the visible cover takes taps meant for the row. onClick
                    // also checks the box before it opens a popup.
                    mCover0Layout.setOnClickListener(null);
                    m01TextView.setText("0");
                    m02TextView.setText("0");
                    m03TextView.setText("0");
                    m04TextView.setText("0");
                }
            }
        });

        mCheckBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mCover1Layout.setVisibility(View.GONE);
                    m11TextView.setText("0");
                    m12TextView.setText("0");
                    m13TextView.setText("23");
                    m14TextView.setText("59");
                } else {
                    mCover1Layout.setVisibility(View.VISIBLE);
                    mCover1Layout.setOnClickListener(null);
                    m11TextView.setText("0");
                    m12TextView.setText("0");
                    m13TextView.setText("0");
                    m14TextView.setText("0");
                }
            }
        });

        mCheckBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mCover2Layout.setVisibility(View.GONE);
                    m21TextView.setText("0");
                    m22TextView.setText("0");
                    m23TextView.setText("23");
                    m24TextView.setText("59");
                } else {
                    mCover2Layout.setVisibility(View.VISIBLE);
                    mCover2Layout.setOnClickListener(null);
                    m21TextView.setText("0");
                    m22TextView.setText("0");
                    m23TextView.setText("0");
                    m24TextView.setText("0");
                }
            }
        });

        mCheckBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mCover3Layout.setVisibility(View.GONE);
                    m31TextView.setText("0");
                    m32TextView.setText("0");
                    m33TextView.setText("23");
                    m34TextView.setText("59");
                } else {
                    mCover3Layout.setVisibility(View.VISIBLE);
                    mCover3Layout.setOnClickListener(null);
                    m31TextView.setText("0");
                    m32TextView.setText("0");
                    m33TextView.setText("0");
                    m34TextView.setText("0");
                }
            }
        });

        mCheckBox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mCover4Layout.setVisibility(View.GONE);
                    m41TextView.setText("0");
                    m42TextView.setText("0");
                    m43TextView.setText("23");
                    m44TextView.setText("59");
                } else {
                    mCover4Layout.setVisibility(View.VISIBLE);
                    mCover4Layout.setOnClickListener(null);
                    m41TextView.setText("0");
                    m42TextView.setText("0");
                    m43TextView.setText("0");
                    m44TextView.setText("0");
                }
            }
        });

        mCheckBox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mCover5Layout.setVisibility(View.GONE);
                    m51TextView.setText("0");
                    m52TextView.setText("0");
                    m53TextView.setText("23");
                    m54TextView.setText("59");
                } else {
                    mCover5Layout.setVisibility(View.VISIBLE);
                    mCover5Layout.setOnClickListener(null);
                    m51TextView.setText("0");
                    m52TextView.setText("0");
                    m53TextView.setText("0");
                    m54TextView.setText("0");
                }
            }
        });

        mCheckBox6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mCover6Layout.setVisibility(View.GONE);
                    m61TextView.setText("0");
                    m62TextView.setText("0");
                    m63TextView.setText("23");
                    m64TextView.setText("59");
                } else {
                    mCover6Layout.setVisibility(View.VISIBLE);
                    mCover6Layout.setOnClickListener(null);
                    m61TextView.setText("0");
                    m62TextView.setText("0");
                    m63TextView.setText("0");
                    m64TextView.setText("0");
                }
            }
        });

        mCheckBox7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mCover7Layout.setVisibility(View.GONE);
                    m71TextView.setText("0");
                    m72TextView.setText("0");
                    m73TextView.setText("23");
                    m74TextView.setText("59");
                } else {
                    mCover7Layout.setVisibility(View.VISIBLE);
                    mCover7Layout.setOnClickListener(null);
                    m71TextView.setText("0");
                    m72TextView.setText("0");
                    m73TextView.setText("0");
                    m74TextView.setText("0");
                }
            }
        });
        // Every clickable element routes to onClick below, which switches on the view id.
        mBackView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);

        mWeekLayout.setOnClickListener(this);
        m01Layout.setOnClickListener(this);
        m02Layout.setOnClickListener(this);
        m03Layout.setOnClickListener(this);
        m04Layout.setOnClickListener(this);

        m11Layout.setOnClickListener(this);
        m12Layout.setOnClickListener(this);
        m13Layout.setOnClickListener(this);
        m14Layout.setOnClickListener(this);

        m21Layout.setOnClickListener(this);
        m22Layout.setOnClickListener(this);
        m23Layout.setOnClickListener(this);
        m24Layout.setOnClickListener(this);

        m31Layout.setOnClickListener(this);
        m32Layout.setOnClickListener(this);
        m33Layout.setOnClickListener(this);
        m34Layout.setOnClickListener(this);

        m41Layout.setOnClickListener(this);
        m42Layout.setOnClickListener(this);
        m43Layout.setOnClickListener(this);
        m44Layout.setOnClickListener(this);

        m51Layout.setOnClickListener(this);
        m52Layout.setOnClickListener(this);
        m53Layout.setOnClickListener(this);
        m54Layout.setOnClickListener(this);

        m61Layout.setOnClickListener(this);
        m62Layout.setOnClickListener(this);
        m63Layout.setOnClickListener(this);
        m64Layout.setOnClickListener(this);

        m71Layout.setOnClickListener(this);
        m72Layout.setOnClickListener(this);
        m73Layout.setOnClickListener(this);
        m74Layout.setOnClickListener(this);

        // The order of these names fixes the day index: Monday is 0 and Sunday is 6. setWeek and
        // getWeek both turn the shown name into an index by searching this list.
        mWeekLists.add(getString(R.string.monday));
        mWeekLists.add(getString(R.string.tuesday));
        mWeekLists.add(getString(R.string.wednesday));
        mWeekLists.add(getString(R.string.thursday));
        mWeekLists.add(getString(R.string.friday));
        mWeekLists.add(getString(R.string.saturday));
        mWeekLists.add(getString(R.string.sunday));
        // Popup entries are plain decimal strings with no padding, so the chosen text parses
        // straight back with Integer.valueOf.
        for (int i = 0; i < 24; i ++) {
            mHourLists.add("" + i);
        }
        for (int i = 0; i < 60; i ++) {
            mMinuteLists.add("" + i);
        }

        // Monday is shown before setWeek so the name lookup finds index 0.
        mWeekTextView.setText(getString(R.string.monday));
        // Draws Monday from the maps. getWeek then stores the displayed values for Monday in
        // mWeekSaveMap; both return early if no schedule was loaded.
        setWeek();
        getWeek();
    }

    /**
     * Draws the segments of the day named in mWeekTextView. It prefers the edited copy in
     * mWeekSaveMap and falls back to the loaded schedule if that day is missing there. It expects
     * the chosen day to hold eight segments of at least four values.
     */
    public void setWeek() {
        if (this.mWeekMap == null || this.mWeekMap.size() == 0) {
            return ;
        }

        // A name not found in mWeekLists leaves the index at 0, so Monday is shown.
        String week = mWeekTextView.getText().toString();
        int weekday = 0;
        for (int i = 0; i < mWeekLists.size(); i ++) {
            if (mWeekLists.get(i).equals(week)) {
                weekday = i;
                break;
            }
        }

        // A local map named like the field hides it in the rest of this method. From here on,
        // mWeekMap means this merged copy, and this.mWeekMap means the loaded schedule.
        ConcurrentHashMap<Integer, List<List<Integer>>> mWeekMap = new ConcurrentHashMap<Integer, List<List<Integer>>>();
        if (mWeekSaveMap.get(weekday) != null) {             // 如果保存的数据有
            mWeekMap.putAll(mWeekSaveMap);
        } else {                                            // 显示原始数据
            mWeekMap.putAll(this.mWeekMap);
        }

        // Guards the merged copy. It is non-null by construction, and it is empty only if the
        // source map was empty.
        if (mWeekMap == null || mWeekMap.size() == 0) {
            return ;
        }

        // A segment counts as enabled if any of its values is non-zero. [0,0,0,0] leaves the box
        // unchecked, while [8,0,17,30] or even [0,0,0,1] checks it.
        boolean showFlag = false;

        // The same check-then-fill block repeats for segments 0 to 7, each using its own checkbox,
        // cover and four texts.
        for (int i = 0; i < mWeekMap.get(weekday).get(0).size(); i ++) {
            if (mWeekMap.get(weekday).get(0).get(i) != 0) {
                showFlag = true;
            }
        }
        // setChecked fires the listener only when the state actually changes. When it does, the
        // listener first writes default times, which the lines below then overwrite.
        if (showFlag) {
            mCheckBox0.setChecked(true);
            mCover0Layout.setVisibility(View.GONE);
        } else {
            mCheckBox0.setChecked(false);
            mCover0Layout.setVisibility(View.VISIBLE);
            mCover0Layout.setOnClickListener(null);
        }
        // The texts are written after setChecked, so the stored values win over the defaults the
        // listener may have just written.
        m01TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(0).get(0)));
        m02TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(0).get(1)));
        m03TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(0).get(2)));
        m04TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(0).get(3)));

        showFlag = false;
        for (int i = 0; i < mWeekMap.get(weekday).get(1).size(); i ++) {
            if (mWeekMap.get(weekday).get(1).get(i) != 0) {
                showFlag = true;
            }
        }
        if (showFlag) {
            mCheckBox1.setChecked(true);
            mCover1Layout.setVisibility(View.GONE);
        } else {
            mCheckBox1.setChecked(false);
            mCover1Layout.setVisibility(View.VISIBLE);
            mCover1Layout.setOnClickListener(null);
        }
        m11TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(1).get(0)));
        m12TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(1).get(1)));
        m13TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(1).get(2)));
        m14TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(1).get(3)));

        showFlag = false;
        for (int i = 0; i < mWeekMap.get(weekday).get(2).size(); i ++) {
            if (mWeekMap.get(weekday).get(2).get(i) != 0) {
                showFlag = true;
            }
        }
        if (showFlag) {
            mCheckBox2.setChecked(true);
            mCover2Layout.setVisibility(View.GONE);
        } else {
            mCheckBox2.setChecked(false);
            mCover2Layout.setVisibility(View.VISIBLE);
            mCover2Layout.setOnClickListener(null);
        }
        m21TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(2).get(0)));
        m22TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(2).get(1)));
        m23TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(2).get(2)));
        m24TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(2).get(3)));

        showFlag = false;
        for (int i = 0; i < mWeekMap.get(weekday).get(3).size(); i ++) {
            if (mWeekMap.get(weekday).get(3).get(i) != 0) {
                showFlag = true;
            }
        }
        if (showFlag) {
            mCheckBox3.setChecked(true);
            mCover3Layout.setVisibility(View.GONE);
        } else {
            mCheckBox3.setChecked(false);
            mCover3Layout.setVisibility(View.VISIBLE);
            mCover3Layout.setOnClickListener(null);
        }
        m31TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(3).get(0)));
        m32TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(3).get(1)));
        m33TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(3).get(2)));
        m34TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(3).get(3)));

        showFlag = false;
        for (int i = 0; i < mWeekMap.get(weekday).get(4).size(); i ++) {
            if (mWeekMap.get(weekday).get(4).get(i) != 0) {
                showFlag = true;
            }
        }
        if (showFlag) {
            mCheckBox4.setChecked(true);
            mCover4Layout.setVisibility(View.GONE);
        } else {
            mCheckBox4.setChecked(false);
            mCover4Layout.setVisibility(View.VISIBLE);
            mCover4Layout.setOnClickListener(null);
        }
        m41TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(4).get(0)));
        m42TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(4).get(1)));
        m43TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(4).get(2)));
        m44TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(4).get(3)));

        showFlag = false;
        for (int i = 0; i < mWeekMap.get(weekday).get(5).size(); i ++) {
            if (mWeekMap.get(weekday).get(5).get(i) != 0) {
                showFlag = true;
            }
        }
        if (showFlag) {
            mCheckBox5.setChecked(true);
            mCover5Layout.setVisibility(View.GONE);
        } else {
            mCheckBox5.setChecked(false);
            mCover5Layout.setVisibility(View.VISIBLE);
            mCover5Layout.setOnClickListener(null);
        }
        m51TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(5).get(0)));
        m52TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(5).get(1)));
        m53TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(5).get(2)));
        m54TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(5).get(3)));

        showFlag = false;
        for (int i = 0; i < mWeekMap.get(weekday).get(6).size(); i ++) {
            if (mWeekMap.get(weekday).get(6).get(i) != 0) {
                showFlag = true;
            }
        }
        if (showFlag) {
            mCheckBox6.setChecked(true);
            mCover6Layout.setVisibility(View.GONE);
        } else {
            mCheckBox6.setChecked(false);
            mCover6Layout.setVisibility(View.VISIBLE);
            mCover6Layout.setOnClickListener(null);
        }
        m61TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(6).get(0)));
        m62TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(6).get(1)));
        m63TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(6).get(2)));
        m64TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(6).get(3)));

        showFlag = false;
        for (int i = 0; i < mWeekMap.get(weekday).get(7).size(); i ++) {
            if (mWeekMap.get(weekday).get(7).get(i) != 0) {
                showFlag = true;
            }
        }
        if (showFlag) {
            mCheckBox7.setChecked(true);
            mCover7Layout.setVisibility(View.GONE);
        } else {
            mCheckBox7.setChecked(false);
            mCover7Layout.setVisibility(View.VISIBLE);
            mCover7Layout.setOnClickListener(null);
        }
        m71TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(7).get(0)));
        m72TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(7).get(1)));
        m73TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(7).get(2)));
        m74TextView.setText("" + String.valueOf(mWeekMap.get(weekday).get(7).get(3)));
    }

    /**
     * Validates the displayed day and, if every enabled segment is valid, stores all eight
     * segments as that day's entry in mWeekSaveMap. The save and week buttons call it first, so
     * edits are kept before the screen moves on and nothing is saved while a segment is invalid.
     */
    public boolean getWeek() {
        // Returns false when nothing was loaded, which disables both saving and week switching for
        // that case.
        if (mWeekMap == null || mWeekMap.size() == 0) {
            return false;
        }

        // Finds the day index the same way setWeek does, so the stored entry goes under the day
        // that is currently shown.
        String week = mWeekTextView.getText().toString();
        int weekday = 0;
        for (int i = 0; i < mWeekLists.size(); i ++) {
            if (mWeekLists.get(i).equals(week)) {
                weekday = i;
                break;
            }
        }

        // A time is turned into one comparable number as hour*100 + minute. For example, 8:30
        // becomes 830 and 17:05 becomes 1705, and since minutes are under 100 the ordering is
        // kept.
        int start0 = Integer.valueOf(m01TextView.getText().toString()) * 100 + Integer.valueOf(m02TextView.getText().toString());
        int stop0 = Integer.valueOf(m03TextView.getText().toString()) * 100 + Integer.valueOf(m04TextView.getText().toString());
        // Only enabled segments are checked. Start must be strictly before stop, so 8:30 to 8:30
        // (830 >= 830) is refused, and a toast names the segment.
        if (mCheckBox0.isChecked() && start0 >= stop0) {
            AppUtil.showToast(getString(R.string.time_segment_describe_v1) + getString(R.string.smart_string_starttime_stoptime));
            return false;
        }
        int start1 = Integer.valueOf(m11TextView.getText().toString()) * 100 + Integer.valueOf(m12TextView.getText().toString());
        int stop1 = Integer.valueOf(m13TextView.getText().toString()) * 100 + Integer.valueOf(m14TextView.getText().toString());
        if (mCheckBox1.isChecked() && start1 >= stop1) {
            AppUtil.showToast(getString(R.string.time_segment_describe_v2) + getString(R.string.smart_string_starttime_stoptime));
            return false;
        }
        int start2 = Integer.valueOf(m21TextView.getText().toString()) * 100 + Integer.valueOf(m22TextView.getText().toString());
        int stop2 = Integer.valueOf(m23TextView.getText().toString()) * 100 + Integer.valueOf(m24TextView.getText().toString());
        if (mCheckBox2.isChecked() && start2 >= stop2) {
            AppUtil.showToast(getString(R.string.time_segment_describe_v3) + getString(R.string.smart_string_starttime_stoptime));
            return false;
        }
        int start3 = Integer.valueOf(m31TextView.getText().toString()) * 100 + Integer.valueOf(m32TextView.getText().toString());
        int stop3 = Integer.valueOf(m33TextView.getText().toString()) * 100 + Integer.valueOf(m34TextView.getText().toString());
        if (mCheckBox3.isChecked() && start3 >= stop3) {
            AppUtil.showToast(getString(R.string.time_segment_describe_v4) + getString(R.string.smart_string_starttime_stoptime));
            return false;
        }
        int start4 = Integer.valueOf(m41TextView.getText().toString()) * 100 + Integer.valueOf(m42TextView.getText().toString());
        int stop4 = Integer.valueOf(m43TextView.getText().toString()) * 100 + Integer.valueOf(m44TextView.getText().toString());
        if (mCheckBox4.isChecked() && start4 >= stop4) {
            AppUtil.showToast(getString(R.string.time_segment_describe_v5) + getString(R.string.smart_string_starttime_stoptime));
            return false;
        }
        int start5 = Integer.valueOf(m51TextView.getText().toString()) * 100 + Integer.valueOf(m52TextView.getText().toString());
        int stop5 = Integer.valueOf(m53TextView.getText().toString()) * 100 + Integer.valueOf(m54TextView.getText().toString());
        if (mCheckBox5.isChecked() && start5 >= stop5) {
            AppUtil.showToast(getString(R.string.time_segment_describe_v6) + getString(R.string.smart_string_starttime_stoptime));
            return false;
        }
        int start6 = Integer.valueOf(m61TextView.getText().toString()) * 100 + Integer.valueOf(m62TextView.getText().toString());
        int stop6 = Integer.valueOf(m63TextView.getText().toString()) * 100 + Integer.valueOf(m64TextView.getText().toString());
        if (mCheckBox6.isChecked() && start6 >= stop6) {
            AppUtil.showToast(getString(R.string.time_segment_describe_v7) + getString(R.string.smart_string_starttime_stoptime));
            return false;
        }
        int start7 = Integer.valueOf(m71TextView.getText().toString()) * 100 + Integer.valueOf(m72TextView.getText().toString());
        int stop7 = Integer.valueOf(m73TextView.getText().toString()) * 100 + Integer.valueOf(m74TextView.getText().toString());
        if (mCheckBox7.isChecked() && start7 >= stop7) {
            AppUtil.showToast(getString(R.string.time_segment_describe_v8) + getString(R.string.smart_string_starttime_stoptime));
            return false;
        }
        // All eight segments are stored, including disabled ones, which carry their zero values.
        // The order is segment 0 to 7 and hour, minute, hour, minute within each, matching the
        // layout the schedule was loaded in.
        List<List<Integer>> list = new ArrayList<List<Integer>>();
        List<Integer> templist0 = new ArrayList<Integer>();
        List<Integer> templist1 = new ArrayList<Integer>();
        List<Integer> templist2 = new ArrayList<Integer>();
        List<Integer> templist3 = new ArrayList<Integer>();
        List<Integer> templist4 = new ArrayList<Integer>();
        List<Integer> templist5 = new ArrayList<Integer>();
        List<Integer> templist6 = new ArrayList<Integer>();
        List<Integer> templist7 = new ArrayList<Integer>();
        templist0.add(Integer.valueOf(m01TextView.getText().toString()));
        templist0.add(Integer.valueOf(m02TextView.getText().toString()));
        templist0.add(Integer.valueOf(m03TextView.getText().toString()));
        templist0.add(Integer.valueOf(m04TextView.getText().toString()));

        templist1.add(Integer.valueOf(m11TextView.getText().toString()));
        templist1.add(Integer.valueOf(m12TextView.getText().toString()));
        templist1.add(Integer.valueOf(m13TextView.getText().toString()));
        templist1.add(Integer.valueOf(m14TextView.getText().toString()));

        templist2.add(Integer.valueOf(m21TextView.getText().toString()));
        templist2.add(Integer.valueOf(m22TextView.getText().toString()));
        templist2.add(Integer.valueOf(m23TextView.getText().toString()));
        templist2.add(Integer.valueOf(m24TextView.getText().toString()));

        templist3.add(Integer.valueOf(m31TextView.getText().toString()));
        templist3.add(Integer.valueOf(m32TextView.getText().toString()));
        templist3.add(Integer.valueOf(m33TextView.getText().toString()));
        templist3.add(Integer.valueOf(m34TextView.getText().toString()));

        templist4.add(Integer.valueOf(m41TextView.getText().toString()));
        templist4.add(Integer.valueOf(m42TextView.getText().toString()));
        templist4.add(Integer.valueOf(m43TextView.getText().toString()));
        templist4.add(Integer.valueOf(m44TextView.getText().toString()));

        templist5.add(Integer.valueOf(m51TextView.getText().toString()));
        templist5.add(Integer.valueOf(m52TextView.getText().toString()));
        templist5.add(Integer.valueOf(m53TextView.getText().toString()));
        templist5.add(Integer.valueOf(m54TextView.getText().toString()));

        templist6.add(Integer.valueOf(m61TextView.getText().toString()));
        templist6.add(Integer.valueOf(m62TextView.getText().toString()));
        templist6.add(Integer.valueOf(m63TextView.getText().toString()));
        templist6.add(Integer.valueOf(m64TextView.getText().toString()));

        templist7.add(Integer.valueOf(m71TextView.getText().toString()));
        templist7.add(Integer.valueOf(m72TextView.getText().toString()));
        templist7.add(Integer.valueOf(m73TextView.getText().toString()));
        templist7.add(Integer.valueOf(m74TextView.getText().toString()));

        list.add(templist0);
        list.add(templist1);
        list.add(templist2);
        list.add(templist3);
        list.add(templist4);
        list.add(templist5);
        list.add(templist6);
        list.add(templist7);

        // Both branches leave the day mapped to the new list; the list is a fresh object, so it is
        // not shared with the views or the loaded schedule.
        if (mWeekSaveMap.get(weekday) == null) {
            mWeekSaveMap.put(weekday, list);
        } else {
            mWeekSaveMap.replace(weekday, list);
        }
        return true;
    }

    /**
     * Writes mWeekSaveMap back to the source chosen by mFromSome. Sources 1 to 4 update the
     * caller's static map and close at once. Source 5 sends the schedule to the device and closes
     * only when the success message arrives.
     */
    public void save() {
        switch (mFromSome) {
            case 1:
                {
                    DetectRegionParam2 param = DetectRegionActivity2.mDetectRegionMap.get(mCurChannel);
                    DetectRegionParam2.DataBean dataBean = param.getData();
                    // Each day's list is added in the map's iteration order; onCreate reads such a
                    // list back by position, giving index i to day i.
                    List<List<List<Integer>>> tempList = new ArrayList<List<List<Integer>>>();
                    for (Map.Entry<Integer, List<List<Integer>>> entry : mWeekSaveMap.entrySet()) {
                        tempList.add(entry.getValue());
                    }
                    // The same param object taken from the static map is changed and then put back
                    // under the channel, so the calling activity sees the new alarm times.
                    dataBean.setAlarmTime(tempList);
                    param.setData(dataBean);
                    DetectRegionActivity2.mDetectRegionMap.replace(mCurChannel, param);
                    // Closing here returns straight to the caller, with no device round trip for
                    // this source.
                    finish();
                }
                break;
            case 2:
                {
                    CountWireParam2 param = CounterWireActivity2.mCountWireMap.get(mCurChannel);
                    CountWireParam2.DataBean dataBean = param.getData();
                    List<List<List<Integer>>> tempList = new ArrayList<List<List<Integer>>>();
                    for (Map.Entry<Integer, List<List<Integer>>> entry : mWeekSaveMap.entrySet()) {
                        tempList.add(entry.getValue());
                    }
                    dataBean.setAlarmTime(tempList);
                    param.setData(dataBean);
                    CounterWireActivity2.mCountWireMap.replace(mCurChannel, param);
                    finish();
                }
                break;
            case 3:
                {
                    RetrogradeParam2 param = RetrogradeActivity2.mRetrogradeMap.get(mCurChannel);
                    RetrogradeParam2.DataBean dataBean = param.getData();
                    List<List<List<Integer>>> tempList = new ArrayList<List<List<Integer>>>();
                    for (Map.Entry<Integer, List<List<Integer>>> entry : mWeekSaveMap.entrySet()) {
                        tempList.add(entry.getValue());
                    }
                    dataBean.setAlarmTime(tempList);
                    param.setData(dataBean);
                    RetrogradeActivity2.mRetrogradeMap.replace(mCurChannel, param);
                    finish();
                }
                break;
            case 4:
                {
                    DetectAbsentParam2 param = DetectAbsentActivity2.mDetectAbsentMap.get(mCurChannel);
                    DetectAbsentParam2.DataBean dataBean = param.getData();
                    List<List<List<Integer>>> tempList = new ArrayList<List<List<Integer>>>();
                    for (Map.Entry<Integer, List<List<Integer>>> entry : mWeekSaveMap.entrySet()) {
                        tempList.add(entry.getValue());
                    }
                    dataBean.setAlarmTime(tempList);
                    param.setData(dataBean);
                    DetectAbsentActivity2.mDetectAbsentMap.replace(mCurChannel, param);
                    finish();
                }
                break;
            case 5:
                {
                    // Same collection as the other cases, but the result goes inside the parsed
                    // JSON object instead of a static map.
                    List<List<List<Integer>>> tempList = new ArrayList<List<List<Integer>>>();
                    for (Map.Entry<Integer, List<List<Integer>>> entry : mWeekSaveMap.entrySet()) {
                        tempList.add(entry.getValue());
                    }
                    // mNVRtimeResult is non-null only when valid JSON was passed in for
                    // value 5. Link type 5 is set before sending.
                    mNVRtimeResult.getData().setAlarmTime(tempList);
                    mNVRtimeResult.getData().setSmartLinkType(5);
                    // A handle of 0 is taken to mean the device is not logged in. A toast is shown
                    // and nothing is sent, so the screen stays open.
                    long loginHandle = CloudEyeAPP.getUserId(mUid);
                    if (loginHandle == 0) {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        break;
                    }
                    // On success the request is only queued, and the screen stays until
                    // ResponseThread reports the reply. A false return means the SDK call itself
                    // refused, and the user is told at once.
                    if (!setNVRTime(loginHandle, "frmSmartLinkPara", mCurChannel, 1115, mNVRtimeResult.getData())) {
                        AppUtil.showToast(getString(R.string.smart_string_opt_failed));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles back, save, week selection and the 32 time fields. Every time field opens a list
     * popup only while its segment is enabled. The popup reports the choice back through
     * mTheirtimeHandler, using the key and message code passed here.
     */
    @Override
    public void onClick(View view) {
        // Popups take one third of the screen width and height, except the week list, which wraps
        // its content.
        int width = ScreenUtil.getSrceenWidth(this) / 3;
        int height = ScreenUtil.getSrceenHeightv2(this) / 3;
        switch (view.getId()) {
            case R.id.theirtime_back:
                finish();
                // The loading dialog is shown after finish is requested; onPause dismisses it when
                // the activity goes to the background.
                ShowLoadWindowUtil.showLoadDialogPB(0.5f,TheirtimeActivity2.this,getString(R.string.string_destroy));
                break;
            case R.id.theirtime_save:
                // Saving is refused while any enabled segment has start not before stop; getWeek
                // has already shown the toast.
                if (getWeek()) {
                    save();
                }
                break;
            case R.id.theirtime_week_ly:
                // The current day is stored before another day can be picked, so edits are not
                // lost. The handler then redraws via setWeek for the new day.
                if (getWeek()) {
                    // Only the week list uses wrap-content height; the time lists keep the
                    // one-third screen height.
                    height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mWeekLists, width, height, SET_WEEK, MSG_SET_WEEK, R.string.week_describe_v2, mWeekTextView.getText().toString());
                }
                break;
            // Odd fields (1 and 3) take hours and even fields (2 and 4) take minutes. The current
            // text is passed so the popup can mark the present value.
            case R.id.theirtime_0ly1:
                if (mCheckBox0.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME01, MSG_SET_TIME01, R.string.time_segment_describe_v1, m01TextView.getText().toString());
                }
                break;
            case R.id.theirtime_0ly2:
                if (mCheckBox0.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME02, MSG_SET_TIME02, R.string.time_segment_describe_v1, m02TextView.getText().toString());
                }
                break;
            case R.id.theirtime_0ly3:
                if (mCheckBox0.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME03, MSG_SET_TIME03, R.string.time_segment_describe_v1, m03TextView.getText().toString());
                }
                break;
            case R.id.theirtime_0ly4:
                if (mCheckBox0.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME04, MSG_SET_TIME04, R.string.time_segment_describe_v1, m04TextView.getText().toString());
                }
                break;
            case R.id.theirtime_1ly1:
                if (mCheckBox1.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME11, MSG_SET_TIME11, R.string.time_segment_describe_v2, m11TextView.getText().toString());
                }
                break;
            case R.id.theirtime_1ly2:
                if (mCheckBox1.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME12, MSG_SET_TIME12, R.string.time_segment_describe_v2, m12TextView.getText().toString());
                }
                break;
            case R.id.theirtime_1ly3:
                if (mCheckBox1.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME13, MSG_SET_TIME13, R.string.time_segment_describe_v2, m13TextView.getText().toString());
                }
                break;
            case R.id.theirtime_1ly4:
                if (mCheckBox1.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME14, MSG_SET_TIME14, R.string.time_segment_describe_v2, m14TextView.getText().toString());
                }
                break;
            case R.id.theirtime_2ly1:
                if (mCheckBox2.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME21, MSG_SET_TIME21, R.string.time_segment_describe_v3, m21TextView.getText().toString());
                }
                break;
            case R.id.theirtime_2ly2:
                if (mCheckBox2.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME22, MSG_SET_TIME22, R.string.time_segment_describe_v3, m22TextView.getText().toString());
                }
                break;
            case R.id.theirtime_2ly3:
                if (mCheckBox2.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME23, MSG_SET_TIME23, R.string.time_segment_describe_v3, m23TextView.getText().toString());
                }
                break;
            case R.id.theirtime_2ly4:
                if (mCheckBox2.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME24, MSG_SET_TIME24, R.string.time_segment_describe_v3, m24TextView.getText().toString());
                }
                break;
            case R.id.theirtime_3ly1:
                if (mCheckBox3.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME31, MSG_SET_TIME31, R.string.time_segment_describe_v4, m31TextView.getText().toString());
                }
                break;
            case R.id.theirtime_3ly2:
                if (mCheckBox3.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME32, MSG_SET_TIME32, R.string.time_segment_describe_v4, m32TextView.getText().toString());
                }
                break;
            case R.id.theirtime_3ly3:
                if (mCheckBox3.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME33, MSG_SET_TIME33, R.string.time_segment_describe_v4, m33TextView.getText().toString());
                }
                break;
            case R.id.theirtime_3ly4:
                if (mCheckBox3.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME34, MSG_SET_TIME34, R.string.time_segment_describe_v4, m34TextView.getText().toString());
                }
                break;
            case R.id.theirtime_4ly1:
                if (mCheckBox4.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME41, MSG_SET_TIME41, R.string.time_segment_describe_v5, m41TextView.getText().toString());
                }
                break;
            case R.id.theirtime_4ly2:
                if (mCheckBox4.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME42, MSG_SET_TIME42, R.string.time_segment_describe_v5, m42TextView.getText().toString());
                }
                break;
            case R.id.theirtime_4ly3:
                if (mCheckBox4.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME43, MSG_SET_TIME43, R.string.time_segment_describe_v5, m43TextView.getText().toString());
                }
                break;
            case R.id.theirtime_4ly4:
                if (mCheckBox4.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME44, MSG_SET_TIME44, R.string.time_segment_describe_v5, m44TextView.getText().toString());
                }
                break;
            case R.id.theirtime_5ly1:
                if (mCheckBox5.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME51, MSG_SET_TIME51, R.string.time_segment_describe_v6, m51TextView.getText().toString());
                }
                break;
            case R.id.theirtime_5ly2:
                if (mCheckBox5.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME52, MSG_SET_TIME52, R.string.time_segment_describe_v6, m52TextView.getText().toString());
                }
                break;
            case R.id.theirtime_5ly3:
                if (mCheckBox5.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME53, MSG_SET_TIME53, R.string.time_segment_describe_v6, m53TextView.getText().toString());
                }
                break;
            case R.id.theirtime_5ly4:
                if (mCheckBox5.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME54, MSG_SET_TIME54, R.string.time_segment_describe_v6, m54TextView.getText().toString());
                }
                break;
            case R.id.theirtime_6ly1:
                if (mCheckBox6.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME61, MSG_SET_TIME61, R.string.time_segment_describe_v7, m61TextView.getText().toString());
                }
                break;
            case R.id.theirtime_6ly2:
                if (mCheckBox6.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME62, MSG_SET_TIME62, R.string.time_segment_describe_v7, m62TextView.getText().toString());
                }
                break;
            case R.id.theirtime_6ly3:
                if (mCheckBox6.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME63, MSG_SET_TIME63, R.string.time_segment_describe_v7, m63TextView.getText().toString());
                }
                break;
            case R.id.theirtime_6ly4:
                if (mCheckBox6.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME64, MSG_SET_TIME64, R.string.time_segment_describe_v7, m64TextView.getText().toString());
                }
                break;
            case R.id.theirtime_7ly1:
                if (mCheckBox7.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME71, MSG_SET_TIME71, R.string.time_segment_describe_v8, m71TextView.getText().toString());
                }
                break;
            case R.id.theirtime_7ly2:
                if (mCheckBox7.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME72, MSG_SET_TIME72, R.string.time_segment_describe_v8, m72TextView.getText().toString());
                }
                break;
            case R.id.theirtime_7ly3:
                if (mCheckBox7.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME73, MSG_SET_TIME73, R.string.time_segment_describe_v8, m73TextView.getText().toString());
                }
                break;
            case R.id.theirtime_7ly4:
                if (mCheckBox7.isChecked()) {
                    Popup4PortraitUtil.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME74, MSG_SET_TIME74, R.string.time_segment_describe_v8, m74TextView.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives popup choices and save results on the main thread. A time message only changes its
     * text; the value is read back and checked when getWeek next runs. A week message also redraws
     * the new day.
     */
    public class TheirtimeHandler extends Handler {
        public final WeakReference<TheirtimeActivity2> theirtimeActivity;
        public TheirtimeHandler(TheirtimeActivity2 theirtimeActivity) {
            this.theirtimeActivity = new WeakReference<TheirtimeActivity2>(theirtimeActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle;
            switch (msg.what) {
                // The text is set before setWeek, because setWeek finds the day index from this
                // text.
                case MSG_SET_WEEK:
                    bundle = msg.getData();
                    mWeekTextView.setText(bundle.getString(SET_WEEK));
                    setWeek();
                    break;
                // The popup's Bundle carries the chosen string under the key that was passed in
                // onClick; the same pattern repeats for every time field below.
                case MSG_SET_TIME01:
                    bundle = msg.getData();
                    m01TextView.setText(bundle.getString(SET_TIME01));
                    break;
                case MSG_SET_TIME02:
                    bundle = msg.getData();
                    m02TextView.setText(bundle.getString(SET_TIME02));
                    break;
                case MSG_SET_TIME03:
                    bundle = msg.getData();
                    m03TextView.setText(bundle.getString(SET_TIME03));
                    break;
                case MSG_SET_TIME04:
                    bundle = msg.getData();
                    m04TextView.setText(bundle.getString(SET_TIME04));
                    break;
                case MSG_SET_TIME11:
                    bundle = msg.getData();
                    m11TextView.setText(bundle.getString(SET_TIME11));
                    break;
                case MSG_SET_TIME12:
                    bundle = msg.getData();
                    m12TextView.setText(bundle.getString(SET_TIME12));
                    break;
                case MSG_SET_TIME13:
                    bundle = msg.getData();
                    m13TextView.setText(bundle.getString(SET_TIME13));
                    break;
                case MSG_SET_TIME14:
                    bundle = msg.getData();
                    m14TextView.setText(bundle.getString(SET_TIME14));
                    break;
                case MSG_SET_TIME21:
                    bundle = msg.getData();
                    m21TextView.setText(bundle.getString(SET_TIME21));
                    break;
                case MSG_SET_TIME22:
                    bundle = msg.getData();
                    m22TextView.setText(bundle.getString(SET_TIME22));
                    break;
                case MSG_SET_TIME23:
                    bundle = msg.getData();
                    m23TextView.setText(bundle.getString(SET_TIME23));
                    break;
                case MSG_SET_TIME24:
                    bundle = msg.getData();
                    m24TextView.setText(bundle.getString(SET_TIME24));
                    break;
                case MSG_SET_TIME31:
                    bundle = msg.getData();
                    m31TextView.setText(bundle.getString(SET_TIME31));
                    break;
                case MSG_SET_TIME32:
                    bundle = msg.getData();
                    m32TextView.setText(bundle.getString(SET_TIME32));
                    break;
                case MSG_SET_TIME33:
                    bundle = msg.getData();
                    m33TextView.setText(bundle.getString(SET_TIME33));
                    break;
                case MSG_SET_TIME34:
                    bundle = msg.getData();
                    m34TextView.setText(bundle.getString(SET_TIME34));
                    break;
                case MSG_SET_TIME41:
                    bundle = msg.getData();
                    m41TextView.setText(bundle.getString(SET_TIME41));
                    break;
                case MSG_SET_TIME42:
                    bundle = msg.getData();
                    m42TextView.setText(bundle.getString(SET_TIME42));
                    break;
                case MSG_SET_TIME43:
                    bundle = msg.getData();
                    m43TextView.setText(bundle.getString(SET_TIME43));
                    break;
                case MSG_SET_TIME44:
                    bundle = msg.getData();
                    m44TextView.setText(bundle.getString(SET_TIME44));
                    break;
                case MSG_SET_TIME51:
                    bundle = msg.getData();
                    m51TextView.setText(bundle.getString(SET_TIME51));
                    break;
                case MSG_SET_TIME52:
                    bundle = msg.getData();
                    m52TextView.setText(bundle.getString(SET_TIME52));
                    break;
                case MSG_SET_TIME53:
                    bundle = msg.getData();
                    m53TextView.setText(bundle.getString(SET_TIME53));
                    break;
                case MSG_SET_TIME54:
                    bundle = msg.getData();
                    m54TextView.setText(bundle.getString(SET_TIME54));
                    break;
                case MSG_SET_TIME61:
                    bundle = msg.getData();
                    m61TextView.setText(bundle.getString(SET_TIME61));
                    break;
                case MSG_SET_TIME62:
                    bundle = msg.getData();
                    m62TextView.setText(bundle.getString(SET_TIME62));
                    break;
                case MSG_SET_TIME63:
                    bundle = msg.getData();
                    m63TextView.setText(bundle.getString(SET_TIME63));
                    break;
                case MSG_SET_TIME64:
                    bundle = msg.getData();
                    m64TextView.setText(bundle.getString(SET_TIME64));
                    break;
                case MSG_SET_TIME71:
                    bundle = msg.getData();
                    m71TextView.setText(bundle.getString(SET_TIME71));
                    break;
                case MSG_SET_TIME72:
                    bundle = msg.getData();
                    m72TextView.setText(bundle.getString(SET_TIME72));
                    break;
                case MSG_SET_TIME73:
                    bundle = msg.getData();
                    m73TextView.setText(bundle.getString(SET_TIME73));
                    break;
                case MSG_SET_TIME74:
                    bundle = msg.getData();
                    m74TextView.setText(bundle.getString(SET_TIME74));
                    break;
                // Sent by ResponseThread for a matched reply with result 0 and the expected
                // command. This is the only path that closes the screen after a source-5 save.
                case MSG_SAVE_SUCCEED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_succeed));
                    finish();
                    break;
                // Covers a matched reply with any other result or command. The screen stays open
                // so the user can retry.
                case MSG_SAVE_FAILED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_failed));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts each worker only if its reference is null, so calling it again while they run creates
     * no duplicates. The flags are set before start, so the first check in each loop sees true.
     */
    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");
        if (mResponseThread == null) {
            mResposeThreadFlag     = true;
            mResposeThreadExitFlag = false;
            mResponseThread       = new ResponseThread();
            new Thread(mResponseThread).start();
        }
        // The check thread is kept as a Thread object so stopResponseThread can interrupt its
        // one-second sleep.
        if (mCheckRequestThread == null) {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread      = new CheckRequestThread();
            mCheckThread = new Thread(mCheckRequestThread);
            mCheckThread.start();
        }
        LogUtils.i("startResponseThread end");
    }

    // 停止接收响应包线程
    public void stopResponseThread() {
        // Stops both workers and waits until each reports it has ended. It then resets the state
        // so the next startResponseThread creates fresh workers.
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        // Interrupting cuts short the check thread's sleep. The response thread is not
        // interrupted; it leaves after its current GetResponse call returns.
        if (mCheckThread != null) {
            mCheckThread.interrupt();
        }
        // Each exit flag is polled every 40 ms on the calling thread, until the worker's run
        // method sets it at its end.
        while (!mResposeThreadExitFlag) {
            try {
                Thread.sleep(40);       // sleep 40ms
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        while (!mCheckResponseThreadExitFlag) {
            try {
                Thread.sleep(40);       // sleep 40ms
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        // Nulling the references is what lets startResponseThread build new workers on the next
        // resume.
        mResponseThread = null;
        mCheckRequestThread = null;
        // Pending requests are dropped under the lock, so any reply arriving later finds no match
        // and is ignored.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        LogUtils.i("stopResponseThread end");
    }

    /**
     * Builds a TransControlV4Param whose URL part is urldata and whose binary part is the JSON of
     * channel, type 1 and the schedule data. It sends this through CloudEyeAPI and records the
     * returned sequence number with requstOpt. It returns true once the request is queued.
     */
    public boolean setNVRTime(long userId, String urldata, int ch, int requstOpt, NVRtimeResult.DataBean data) {
        // One-element array used as an out parameter; TranControlv4 writes the sequence number
        // assigned to the request into slot 0.
        int[] seqno = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(0);
        // URL size is the char count of urldata, which equals its byte count for an ASCII name
        // such as "frmSmartLinkPara".
        param.setUrlSize(urldata.length());
        param.setUrlData(urldata);
        // The payload wraps the channel, type 1 and the schedule object, and is serialised to JSON
        // below.
        BinaryDataParam binaryDataParam = new BinaryDataParam<>();
        binaryDataParam.setCh(ch);
        binaryDataParam.setType(1);
        binaryDataParam.setData(data);
        String string4binary = mGson.toJson(binaryDataParam);
        param.setBinaryData(string4binary);
        try {
            // Binary size is counted in UTF-8 bytes, not chars. For non-ASCII text the two differ,
            // for example "é" is one char but two bytes.
            param.setBinarySize(string4binary.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String string4Request = mGson.toJson(param);
        LogUtils.e("==string4Request====" + string4Request);
        // The lock is held across the send and the insert, so ResponseThread cannot look up this
        // sequence number before the request is recorded and drop the reply as unmatched.
        mLock4RequestMap.lock();
        // A return of 0 is treated as failure: the lock is released, the SDK error is logged and
        // nothing is recorded.
        if (CloudEyeAPI.TranControlv4(userId, string4Request, seqno) == 0) {
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            return false;
        }
        // 记录请求, 等待响应线程匹配
        RequestParam requestParam = new RequestParam();
        // The opt code is kept with the request, and the sequence number is also the map key used
        // to match the reply.
        requestParam.setOpt(requstOpt);
        requestParam.setSeqno(seqno[0]);
        String seqno_string = String.valueOf(seqno[0]);
        mRequestMap.put(seqno_string, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }

    /**
     * Same exit as the back icon: finish, then show the loading dialog, which onPause dismisses.
     */
    @Override
    public void onBackPressed() {
        finish();
        ShowLoadWindowUtil.showLoadDialogPB(0.5f, TheirtimeActivity2.this, getString(R.string.string_destroy));
    }

    // 接收SDK返回响应包
    public class ResponseThread implements Runnable {
        /**
         * Polls the SDK for replies while its run flag is set. Each reply is parsed, matched to a
         * pending request by sequence number, and the outcome is sent to the handler. It sets its
         * exit flag once the loop ends.
         */
        @Override public void run() {
            while (mResposeThreadFlag) {
                // Called with 40 on each pass, and it may return null or an empty string, in which
                // case the loop simply polls again.
                String response_string = CloudEyeAPI.GetResponse(40);
                if (response_string != null && !TextUtils.isEmpty(response_string)) {
                    Gson gson = new Gson();
                    // The header gives the sequence number used for matching, plus the result and
                    // command that decide success.
                    Responsev2Param responsev2Param = gson.fromJson(response_string, Responsev2Param.class);
                    int seqno = responsev2Param.getHeader().getSeqNo();
                    int result = responsev2Param.getHeader().getResult();
                    int cmd = responsev2Param.getHeader().getCmd();
                    String seqno_string = String.valueOf(seqno);

                    // The lookup and the removal happen under one lock hold, so a reply is matched
                    // at most once and the check thread cannot drop the entry in between.
                    mLock4RequestMap.lock();
                    RequestParam requestParam = mRequestMap.get(seqno_string);
                    // A reply for a request this screen did not send, or one already aged out, is
                    // skipped without notifying anyone.
                    if (requestParam == null) {
                        mLock4RequestMap.unlock();
                        continue;
                    }
                    // Removing the entry before reporting means a repeated reply with the same
                    // sequence number is ignored.
                    mRequestMap.remove(seqno_string);
                    mLock4RequestMap.unlock();
                    LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + result + ":" + cmd + response_string + "]");
                    // Success needs both a zero result and command 40985; any other combination is
                    // reported as a failure.
                    if (result == 0 && cmd == 40985) {
                        mTheirtimeHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                    } else {
                        mTheirtimeHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                    }
                    mCanDoFlag = false;
                }
            }
            mResposeThreadExitFlag = true;
        }
    }

    /**
     * Set to false after a failed send and after each matched reply.
     */
    boolean mCanDoFlag = false;
    /**
     * Save outcome codes for the handler, kept apart from the 100 to 174 range used by the popup
     * messages.
     */
    final int MSG_SAVE_SUCCEED = 201;
    final int MSG_SAVE_FAILED = 202;
    // 检查请求包是否有效, 超过45s认为请求无效
    public class CheckRequestThread implements Runnable {
        /**
         * About once a second, it raises the age counter of every pending request and discards
         * those past the limit. Replies for discarded requests are later ignored by
         * ResponseThread.
         */
        @Override public void run() {
            while (mCheckResponseThreadFlag) {
                // Expired keys are gathered first and removed after the scan, so the scan itself
                // only updates counters.
                ConcurrentHashMap<String, RequestParam> invalid_request_map = new ConcurrentHashMap<String, RequestParam>();
                // The lock is held for both the scan and the removals, so ResponseThread cannot
                // match a request that is half-way through being dropped.
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String  seqno_string = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int curTime = requestParam.getTime();
                    // The counter rises by one per pass, so a request is dropped on the first pass
                    // after its counter passes 45. Starting from 0, that is about 47 one-second
                    // passes.
                    if (curTime > 45) {         // 抛弃请求数据
                        invalid_request_map.put(seqno_string, requestParam);
                    } else {
                        requestParam.setTime(curTime + 1);
                        mRequestMap.replace(seqno_string, requestParam);
                    }
                }

                for (Map.Entry<String, RequestParam> entry : invalid_request_map.entrySet()) {
                    String  seqno_string = entry.getKey();
                    mRequestMap.remove(seqno_string);
                }
                mLock4RequestMap.unlock();

                // The interrupt from stopResponseThread ends this sleep early; the loop then sees
                // its cleared flag and exits.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Setting this flag lets stopResponseThread stop waiting. It is set only after the
            // loop exits; the stop call interrupts the one-second sleep, so it does not wait it out.
            mCheckResponseThreadExitFlag = true;
        }
    }

}
