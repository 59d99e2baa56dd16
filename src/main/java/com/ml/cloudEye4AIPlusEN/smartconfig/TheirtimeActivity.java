/*
 * Lets the user edit a weekly alarm schedule for one device and sends the whole week back through
 * CloudEyeAPI. The week has seven weekdays, each with eight time segments, and each segment stores
 * its start and stop as hour*100+minute. onCreate parses the schedule passed in the intent into
 * per-day maps, init wires the grid of rows, check boxes and covers, and setWeek and getWeek move
 * one day between mWeekSaveMap and the rows on screen. Hour, minute and weekday choices come from
 * PopupUtils list windows and return as TheirtimeHandler messages. save and setSmartTime serialize
 * the week to JSON and register the request's sequence number in mRequestMap; ResponseThread
 * matches device replies and CheckRequestThread expires unanswered requests, both reporting
 * through the handler while running between onResume and onPause.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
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
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Screen state lives in instance fields shared by the main thread, ResponseThread and
 * CheckRequestThread; the view fields are only touched on the main thread, directly or through
 * TheirtimeHandler.
 */
public class TheirtimeActivity extends BaseActivity implements View.OnClickListener
{
    ImageView       mBackView;
    TextView        mSaveTextView;

    /**
     * The weekday selector's label text is the only record of which day the rows show, since
     * setWeek and getWeek map that text back to a weekday index.
     */
    LinearLayout    mWeekLayout;
    TextView        mWeekTextView;

    /**
     * Grid of 32 tappable cells named m<row><column>: rows 0 to 7 are segments sched0 to sched7,
     * columns 1 to 4 are start hour, start minute, stop hour and stop minute. Tapping a cell opens
     * a list popup only when that row's check box is checked.
     */
    LinearLayout    m01Layout;
    LinearLayout    m02Layout;
    LinearLayout    m03Layout;
    LinearLayout    m04Layout;
    LinearLayout    m11Layout;
    LinearLayout    m12Layout;
    LinearLayout    m13Layout;
    LinearLayout    m14Layout;
    LinearLayout    m21Layout;
    LinearLayout    m22Layout;
    LinearLayout    m23Layout;
    LinearLayout    m24Layout;
    LinearLayout    m31Layout;
    LinearLayout    m32Layout;
    LinearLayout    m33Layout;
    LinearLayout    m34Layout;
    LinearLayout    m41Layout;
    LinearLayout    m42Layout;
    LinearLayout    m43Layout;
    LinearLayout    m44Layout;
    LinearLayout    m51Layout;
    LinearLayout    m52Layout;
    LinearLayout    m53Layout;
    LinearLayout    m54Layout;
    LinearLayout    m61Layout;
    LinearLayout    m62Layout;
    LinearLayout    m63Layout;
    LinearLayout    m64Layout;
    LinearLayout    m71Layout;
    LinearLayout    m72Layout;
    LinearLayout    m73Layout;
    LinearLayout    m74Layout;

    /**
     * Each cell's text is a plain decimal number that is both displayed and parsed back by
     * getWeek: texts "8" and "30" in m31 and m32 become a sched3 start of 830.
     */
    TextView        m01TextView;
    TextView        m02TextView;
    TextView        m03TextView;
    TextView        m04TextView;
    TextView        m11TextView;
    TextView        m12TextView;
    TextView        m13TextView;
    TextView        m14TextView;
    TextView        m21TextView;
    TextView        m22TextView;
    TextView        m23TextView;
    TextView        m24TextView;
    TextView        m31TextView;
    TextView        m32TextView;
    TextView        m33TextView;
    TextView        m34TextView;
    TextView        m41TextView;
    TextView        m42TextView;
    TextView        m43TextView;
    TextView        m44TextView;
    TextView        m51TextView;
    TextView        m52TextView;
    TextView        m53TextView;
    TextView        m54TextView;
    TextView        m61TextView;
    TextView        m62TextView;
    TextView        m63TextView;
    TextView        m64TextView;
    TextView        m71TextView;
    TextView        m72TextView;
    TextView        m73TextView;
    TextView        m74TextView;

    /**
     * One check box per row enables that segment; its listener rewrites the row's four texts, so a
     * programmatic setChecked that changes the state also changes them.
     */
    CheckBox        mCheckBox0;
    CheckBox        mCheckBox1;
    CheckBox        mCheckBox2;
    CheckBox        mCheckBox3;
    CheckBox        mCheckBox4;
    CheckBox        mCheckBox5;
    CheckBox        mCheckBox6;
    CheckBox        mCheckBox7;

    /**
     * Overlay per row, shown while the segment is off; setOnClickListener(null) is called on it
     * because a View becomes clickable when given a listener, even a null one, so the visible
     * cover absorbs taps aimed at the row beneath.
     */
    View            mCover0Layout;
    View            mCover1Layout;
    View            mCover2Layout;
    View            mCover3Layout;
    View            mCover4Layout;
    View            mCover5Layout;
    View            mCover6Layout;
    View            mCover7Layout;

    /**
     * Created with the activity on the main thread, so its messages run there; the worker threads
     * use it to reach the views.
     */
    TheirtimeHandler mTheirtimeHandler = new TheirtimeHandler(this);

    /**
     * Bundle keys handed to the popups; TheirtimeHandler reads the chosen text under the key that
     * matches the message code it receives, so each key must stay paired with its MSG_ constant.
     */
    String          SET_WEEK = "set_week";
    String          SET_TIME01 = "set_time01";
    String          SET_TIME02 = "set_time02";
    String          SET_TIME03 = "set_time03";
    String          SET_TIME04 = "set_time04";
    String          SET_TIME11 = "set_time11";
    String          SET_TIME12 = "set_time12";
    String          SET_TIME13 = "set_time13";
    String          SET_TIME14 = "set_time14";
    String          SET_TIME21 = "set_time21";
    String          SET_TIME22 = "set_time22";
    String          SET_TIME23 = "set_time23";
    String          SET_TIME24 = "set_time24";
    String          SET_TIME31 = "set_time31";
    String          SET_TIME32 = "set_time32";
    String          SET_TIME33 = "set_time33";
    String          SET_TIME34 = "set_time34";
    String          SET_TIME41 = "set_time41";
    String          SET_TIME42 = "set_time42";
    String          SET_TIME43 = "set_time43";
    String          SET_TIME44 = "set_time44";
    String          SET_TIME51 = "set_time51";
    String          SET_TIME52 = "set_time52";
    String          SET_TIME53 = "set_time53";
    String          SET_TIME54 = "set_time54";
    String          SET_TIME61 = "set_time61";
    String          SET_TIME62 = "set_time62";
    String          SET_TIME63 = "set_time63";
    String          SET_TIME64 = "set_time64";
    String          SET_TIME71 = "set_time71";
    String          SET_TIME72 = "set_time72";
    String          SET_TIME73 = "set_time73";
    String          SET_TIME74 = "set_time74";
    /**
     * Message codes are 100 plus ten times the row plus the column: row 3, column 2 gives 100 + 32
     * = 132. The highest is 174, below MSG_SAVE_SUCCEED at 201, so the cases in TheirtimeHandler
     * do not collide.
     */
    final int       MSG_SET_WEEK = 100;
    final int       MSG_SET_TIME01 = MSG_SET_WEEK + 1;
    final int       MSG_SET_TIME02 = MSG_SET_WEEK + 2;
    final int       MSG_SET_TIME03 = MSG_SET_WEEK + 3;
    final int       MSG_SET_TIME04 = MSG_SET_WEEK + 4;
    final int       MSG_SET_TIME11 = MSG_SET_WEEK + 11;
    final int       MSG_SET_TIME12 = MSG_SET_WEEK + 12;
    final int       MSG_SET_TIME13 = MSG_SET_WEEK + 13;
    final int       MSG_SET_TIME14 = MSG_SET_WEEK + 14;
    final int       MSG_SET_TIME21 = MSG_SET_WEEK + 21;
    final int       MSG_SET_TIME22 = MSG_SET_WEEK + 22;
    final int       MSG_SET_TIME23 = MSG_SET_WEEK + 23;
    final int       MSG_SET_TIME24 = MSG_SET_WEEK + 24;
    final int       MSG_SET_TIME31 = MSG_SET_WEEK + 31;
    final int       MSG_SET_TIME32 = MSG_SET_WEEK + 32;
    final int       MSG_SET_TIME33 = MSG_SET_WEEK + 33;
    final int       MSG_SET_TIME34 = MSG_SET_WEEK + 34;
    final int       MSG_SET_TIME41 = MSG_SET_WEEK + 41;
    final int       MSG_SET_TIME42 = MSG_SET_WEEK + 42;
    final int       MSG_SET_TIME43 = MSG_SET_WEEK + 43;
    final int       MSG_SET_TIME44 = MSG_SET_WEEK + 44;
    final int       MSG_SET_TIME51 = MSG_SET_WEEK + 51;
    final int       MSG_SET_TIME52 = MSG_SET_WEEK + 52;
    final int       MSG_SET_TIME53 = MSG_SET_WEEK + 53;
    final int       MSG_SET_TIME54 = MSG_SET_WEEK + 54;
    final int       MSG_SET_TIME61 = MSG_SET_WEEK + 61;
    final int       MSG_SET_TIME62 = MSG_SET_WEEK + 62;
    final int       MSG_SET_TIME63 = MSG_SET_WEEK + 63;
    final int       MSG_SET_TIME64 = MSG_SET_WEEK + 64;
    final int       MSG_SET_TIME71 = MSG_SET_WEEK + 71;
    final int       MSG_SET_TIME72 = MSG_SET_WEEK + 72;
    final int       MSG_SET_TIME73 = MSG_SET_WEEK + 73;
    final int       MSG_SET_TIME74 = MSG_SET_WEEK + 74;

    /**
     * Popup contents filled in init: weekday labels from Monday to Sunday, hours "0" to "23" and
     * minutes "0" to "59".
     */
    List<String>    mWeekLists = new ArrayList<String>();
    List<String>    mHourLists = new ArrayList<String>();
    List<String>    mMinuteLists = new ArrayList<String>();

    /**
     * Maps a weekday index to its label with 0 as Sunday and 6 as Saturday; that index is the key
     * in mWeekMap and mWeekSaveMap, and its order differs from mWeekLists, which starts at Monday.
     */
    Map<Integer, String> mWeekdayMap = new HashMap<Integer, String>();
    String          mUid = "";
    /**
     * Schedule parsed from the intent; besides filling the maps, save reads only the enable value
     * of its first resList entry.
     */
    SmartTimeParam  mSmartTimeParam = null;
    /**
     * Per-day schedule as received, keyed by weekday index; setWeek falls back to it when
     * mWeekSaveMap has no entry for the chosen day.
     */
    Map<Integer, SmartTimeParam.WeekdayBean> mWeekMap = new HashMap<Integer, SmartTimeParam.WeekdayBean>();
    /**
     * Working copy of the week: it starts as the received days, getWeek overwrites the day on
     * screen, and save sends all seven entries from it.
     */
    ConcurrentHashMap<Integer, SmartTimeParam.WeekdayBean> mWeekSaveMap = new ConcurrentHashMap<>();
    /**
     * Another copy of the received days, filled in onCreate next to mWeekSaveMap.
     */
    ConcurrentHashMap<Integer, SmartTimeParam.WeekdayBean> mTempWeekMap = new ConcurrentHashMap<>();

    /**
     * Run flags end each worker loop when cleared; exit flags are set by each worker as its loop
     * ends and are polled by stopResponseThread. All four are volatile because they are written on
     * one thread and read on another.
     */
    volatile boolean         mResposeThreadFlag = false;
    volatile boolean         mCheckResponseThreadFlag = false;
    volatile boolean         mResposeThreadExitFlag = true;
    volatile boolean         mCheckResponseThreadExitFlag = true;
    /**
     * Non-null once a worker has been started; startResponseThread checks for null to avoid
     * starting a second one, and stopResponseThread resets both.
     */
    ResponseThread  mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    /**
     * Kept so stopResponseThread can interrupt the check thread's one-second sleep.
     */
    private Thread mCheckThread = null;
    /**
     * Pending requests keyed by sequence number as a decimal string; setSmartTime adds them,
     * ResponseThread removes one when its reply arrives and CheckRequestThread removes those that
     * expire.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<String, RequestParam>();
    /**
     * Fair lock held around each compound use of mRequestMap, so a lookup-then-remove on one
     * thread cannot interleave with another thread's iteration or insert.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);

    Gson            gson = new Gson();
    /**
     * Selects the URL path in save: values 1 to 5 map to paths, any other value leaves the URL
     * empty.
     */
    int             mFromSome = 0;

    /**
     * Results posted by the worker threads; these values lie outside the 100 to 174 range used by
     * the popup messages.
     */
    final int       MSG_SAVE_SUCCEED = 201;
    final int       MSG_SAVE_FAILED = 202;
    /**
     * mCanDoFlag is true while a save is in flight and blocks the save button; mBackFlag, set only
     * after a confirmed back-dialog save, makes a successful reply close the screen.
     */
    boolean         mCanDoFlag = false;
    boolean         mBackFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = null;

        if (intent != null)
            bundle = intent.getExtras();

        if (bundle != null)
        {
            // A missing FROM_SOME reads as 0 from Bundle.getInt, which later leaves the save URL
            // empty.
            mFromSome = bundle.getInt(SmartConfigActivity.FROM_SOME);
            mUid = bundle.getString("Uid");
            // Schedule JSON in the SmartTimeParam shape; when it is absent or empty, every map
            // stays empty and setWeek leaves the rows as the layout defines them.
            String string4temp = bundle.getString("Time_CounterWire");
            LogUtils.e("======string4temp===" + string4temp);
            if (!TextUtils.isEmpty(string4temp))
            {

                mSmartTimeParam = gson.fromJson(string4temp, SmartTimeParam.class);
                if (mSmartTimeParam != null && mSmartTimeParam.getResList() != null && mSmartTimeParam.getResList().size() > 0)
                {
                    // Each resList entry writes keys 0 to 6 again, so with several entries the
                    // last entry's weekdays are the ones kept in all three maps.
                    for (int i = 0; i < mSmartTimeParam.getResList().size(); i++)
                    {
                        SmartTimeParam.ResListBean resListBean = mSmartTimeParam.getResList().get(i);

                        mWeekMap.put(0, resListBean.getWeekday0());
                        mWeekMap.put(1, resListBean.getWeekday1());
                        mWeekMap.put(2, resListBean.getWeekday2());
                        mWeekMap.put(3, resListBean.getWeekday3());
                        mWeekMap.put(4, resListBean.getWeekday4());
                        mWeekMap.put(5, resListBean.getWeekday5());
                        mWeekMap.put(6, resListBean.getWeekday6());

                        mWeekSaveMap.putAll(mWeekMap);
                        mTempWeekMap.putAll(mWeekMap);
                    }

                }
            }
        }

        // The layout must be set before init, which looks up every view by id.
        setContentView(R.layout.activity_theirtime);

        init();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The workers run only while the screen is in the foreground; a reply arriving while
        // paused is not matched, because stopResponseThread empties mRequestMap.
        startResponseThread();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Blocks the main thread until both workers have left their loops, then drops all pending
        // requests and clears mCanDoFlag.
        stopResponseThread();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up all views, attaches listeners, fills the popup lists, then shows Monday. setWeek
     * runs after the listeners are attached, so its setChecked calls fire them, and setWeek writes
     * the texts afterwards so the stored values win. getWeek at the end validates the loaded day
     * and stores it back into mWeekSaveMap.
     */
    public void init()
    {
        mBackView = (ImageView)findViewById(R.id.theirtime_back);
        mSaveTextView = (TextView)findViewById(R.id.theirtime_save);

        mWeekLayout = (LinearLayout) findViewById(R.id.theirtime_week_ly);
        mWeekTextView = (TextView)findViewById(R.id.theirtime_weekday);

        m01Layout = (LinearLayout)findViewById(R.id.theirtime_0ly1);
        m02Layout = (LinearLayout)findViewById(R.id.theirtime_0ly2);
        m03Layout = (LinearLayout)findViewById(R.id.theirtime_0ly3);
        m04Layout = (LinearLayout)findViewById(R.id.theirtime_0ly4);
        m11Layout = (LinearLayout)findViewById(R.id.theirtime_1ly1);
        m12Layout = (LinearLayout)findViewById(R.id.theirtime_1ly2);
        m13Layout = (LinearLayout)findViewById(R.id.theirtime_1ly3);
        m14Layout = (LinearLayout)findViewById(R.id.theirtime_1ly4);
        m21Layout = (LinearLayout)findViewById(R.id.theirtime_2ly1);
        m22Layout = (LinearLayout)findViewById(R.id.theirtime_2ly2);
        m23Layout = (LinearLayout)findViewById(R.id.theirtime_2ly3);
        m24Layout = (LinearLayout)findViewById(R.id.theirtime_2ly4);
        m31Layout = (LinearLayout)findViewById(R.id.theirtime_3ly1);
        m32Layout = (LinearLayout)findViewById(R.id.theirtime_3ly2);
        m33Layout = (LinearLayout)findViewById(R.id.theirtime_3ly3);
        m34Layout = (LinearLayout)findViewById(R.id.theirtime_3ly4);
        m41Layout = (LinearLayout)findViewById(R.id.theirtime_4ly1);
        m42Layout = (LinearLayout)findViewById(R.id.theirtime_4ly2);
        m43Layout = (LinearLayout)findViewById(R.id.theirtime_4ly3);
        m44Layout = (LinearLayout)findViewById(R.id.theirtime_4ly4);
        m51Layout = (LinearLayout)findViewById(R.id.theirtime_5ly1);
        m52Layout = (LinearLayout)findViewById(R.id.theirtime_5ly2);
        m53Layout = (LinearLayout)findViewById(R.id.theirtime_5ly3);
        m54Layout = (LinearLayout)findViewById(R.id.theirtime_5ly4);
        m61Layout = (LinearLayout)findViewById(R.id.theirtime_6ly1);
        m62Layout = (LinearLayout)findViewById(R.id.theirtime_6ly2);
        m63Layout = (LinearLayout)findViewById(R.id.theirtime_6ly3);
        m64Layout = (LinearLayout)findViewById(R.id.theirtime_6ly4);
        m71Layout = (LinearLayout)findViewById(R.id.theirtime_7ly1);
        m72Layout = (LinearLayout)findViewById(R.id.theirtime_7ly2);
        m73Layout = (LinearLayout)findViewById(R.id.theirtime_7ly3);
        m74Layout = (LinearLayout)findViewById(R.id.theirtime_7ly4);

        m01TextView = (TextView)findViewById(R.id.theirtime_0tv1);
        m02TextView = (TextView)findViewById(R.id.theirtime_0tv2);
        m03TextView = (TextView)findViewById(R.id.theirtime_0tv3);
        m04TextView = (TextView)findViewById(R.id.theirtime_0tv4);
        m11TextView = (TextView)findViewById(R.id.theirtime_1tv1);
        m12TextView = (TextView)findViewById(R.id.theirtime_1tv2);
        m13TextView = (TextView)findViewById(R.id.theirtime_1tv3);
        m14TextView = (TextView)findViewById(R.id.theirtime_1tv4);
        m21TextView = (TextView)findViewById(R.id.theirtime_2tv1);
        m22TextView = (TextView)findViewById(R.id.theirtime_2tv2);
        m23TextView = (TextView)findViewById(R.id.theirtime_2tv3);
        m24TextView = (TextView)findViewById(R.id.theirtime_2tv4);
        m31TextView = (TextView)findViewById(R.id.theirtime_3tv1);
        m32TextView = (TextView)findViewById(R.id.theirtime_3tv2);
        m33TextView = (TextView)findViewById(R.id.theirtime_3tv3);
        m34TextView = (TextView)findViewById(R.id.theirtime_3tv4);
        m41TextView = (TextView)findViewById(R.id.theirtime_4tv1);
        m42TextView = (TextView)findViewById(R.id.theirtime_4tv2);
        m43TextView = (TextView)findViewById(R.id.theirtime_4tv3);
        m44TextView = (TextView)findViewById(R.id.theirtime_4tv4);
        m51TextView = (TextView)findViewById(R.id.theirtime_5tv1);
        m52TextView = (TextView)findViewById(R.id.theirtime_5tv2);
        m53TextView = (TextView)findViewById(R.id.theirtime_5tv3);
        m54TextView = (TextView)findViewById(R.id.theirtime_5tv4);
        m61TextView = (TextView)findViewById(R.id.theirtime_6tv1);
        m62TextView = (TextView)findViewById(R.id.theirtime_6tv2);
        m63TextView = (TextView)findViewById(R.id.theirtime_6tv3);
        m64TextView = (TextView)findViewById(R.id.theirtime_6tv4);
        m71TextView = (TextView)findViewById(R.id.theirtime_7tv1);
        m72TextView = (TextView)findViewById(R.id.theirtime_7tv2);
        m73TextView = (TextView)findViewById(R.id.theirtime_7tv3);
        m74TextView = (TextView)findViewById(R.id.theirtime_7tv4);

        mCheckBox0 = (CheckBox)findViewById(R.id.theirtime_cb0);
        mCheckBox1 = (CheckBox)findViewById(R.id.theirtime_cb1);
        mCheckBox2 = (CheckBox)findViewById(R.id.theirtime_cb2);
        mCheckBox3 = (CheckBox)findViewById(R.id.theirtime_cb3);
        mCheckBox4 = (CheckBox)findViewById(R.id.theirtime_cb4);
        mCheckBox5 = (CheckBox)findViewById(R.id.theirtime_cb5);
        mCheckBox6 = (CheckBox)findViewById(R.id.theirtime_cb6);
        mCheckBox7 = (CheckBox)findViewById(R.id.theirtime_cb7);

        mCover0Layout = findViewById(R.id.theirtime_cover0);
        mCover1Layout = findViewById(R.id.theirtime_cover1);
        mCover2Layout = findViewById(R.id.theirtime_cover2);
        mCover3Layout = findViewById(R.id.theirtime_cover3);
        mCover4Layout = findViewById(R.id.theirtime_cover4);
        mCover5Layout = findViewById(R.id.theirtime_cover5);
        mCover6Layout = findViewById(R.id.theirtime_cover6);
        mCover7Layout = findViewById(R.id.theirtime_cover7);

        // Checking a row enables it with a full-day default of 0:0 to 23:59, stored as start 0 and
        // stop 2359; unchecking shows the cover and zeroes all four cells, so getWeek later stores
        // start 0 and stop 0, the pair setWeek reads as off. The seven listeners below do the same
        // for their own rows.
        mCheckBox0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    mCover0Layout.setVisibility(View.GONE);

                    m01TextView.setText("0");
                    m02TextView.setText("0");
                    m03TextView.setText("23");
                    m04TextView.setText("59");
                } else
                {
                    mCover0Layout.setVisibility(View.VISIBLE);
                    mCover0Layout.setOnClickListener(null);

                    m01TextView.setText("0");
                    m02TextView.setText("0");
                    m03TextView.setText("0");
                    m04TextView.setText("0");
                }
            }
        });

        mCheckBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    mCover1Layout.setVisibility(View.GONE);

                    m11TextView.setText("0");
                    m12TextView.setText("0");
                    m13TextView.setText("23");
                    m14TextView.setText("59");
                } else
                {
                    mCover1Layout.setVisibility(View.VISIBLE);
                    mCover1Layout.setOnClickListener(null);

                    m11TextView.setText("0");
                    m12TextView.setText("0");
                    m13TextView.setText("0");
                    m14TextView.setText("0");
                }
            }
        });

        mCheckBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    mCover2Layout.setVisibility(View.GONE);

                    m21TextView.setText("0");
                    m22TextView.setText("0");
                    m23TextView.setText("23");
                    m24TextView.setText("59");
                } else
                {
                    mCover2Layout.setVisibility(View.VISIBLE);
                    mCover2Layout.setOnClickListener(null);

                    m21TextView.setText("0");
                    m22TextView.setText("0");
                    m23TextView.setText("0");
                    m24TextView.setText("0");
                }
            }
        });

        mCheckBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    mCover3Layout.setVisibility(View.GONE);

                    m31TextView.setText("0");
                    m32TextView.setText("0");
                    m33TextView.setText("23");
                    m34TextView.setText("59");
                } else
                {
                    mCover3Layout.setVisibility(View.VISIBLE);
                    mCover3Layout.setOnClickListener(null);

                    m31TextView.setText("0");
                    m32TextView.setText("0");
                    m33TextView.setText("0");
                    m34TextView.setText("0");
                }
            }
        });

        mCheckBox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    mCover4Layout.setVisibility(View.GONE);

                    m41TextView.setText("0");
                    m42TextView.setText("0");
                    m43TextView.setText("23");
                    m44TextView.setText("59");
                } else
                {
                    mCover4Layout.setVisibility(View.VISIBLE);
                    mCover4Layout.setOnClickListener(null);

                    m41TextView.setText("0");
                    m42TextView.setText("0");
                    m43TextView.setText("0");
                    m44TextView.setText("0");
                }
            }
        });

        mCheckBox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    mCover5Layout.setVisibility(View.GONE);

                    m51TextView.setText("0");
                    m52TextView.setText("0");
                    m53TextView.setText("23");
                    m54TextView.setText("59");
                } else
                {
                    mCover5Layout.setVisibility(View.VISIBLE);
                    mCover5Layout.setOnClickListener(null);

                    m51TextView.setText("0");
                    m52TextView.setText("0");
                    m53TextView.setText("0");
                    m54TextView.setText("0");
                }
            }
        });

        mCheckBox6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    mCover6Layout.setVisibility(View.GONE);

                    m61TextView.setText("0");
                    m62TextView.setText("0");
                    m63TextView.setText("23");
                    m64TextView.setText("59");
                } else
                {
                    mCover6Layout.setVisibility(View.VISIBLE);
                    mCover6Layout.setOnClickListener(null);

                    m61TextView.setText("0");
                    m62TextView.setText("0");
                    m63TextView.setText("0");
                    m64TextView.setText("0");
                }
            }
        });

        mCheckBox7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    mCover7Layout.setVisibility(View.GONE);

                    m71TextView.setText("0");
                    m72TextView.setText("0");
                    m73TextView.setText("23");
                    m74TextView.setText("59");
                } else
                {
                    mCover7Layout.setVisibility(View.VISIBLE);
                    mCover7Layout.setOnClickListener(null);

                    m71TextView.setText("0");
                    m72TextView.setText("0");
                    m73TextView.setText("0");
                    m74TextView.setText("0");
                }
            }
        });

        // The activity's onClick serves the back and save buttons, the weekday selector and all 32
        // cells.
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

        // Listed from Monday in the order the popup shows; the chosen label comes back in
        // MSG_SET_WEEK and is turned into an index through mWeekdayMap.
        mWeekLists.add(getString(R.string.monday));
        mWeekLists.add(getString(R.string.tuesday));
        mWeekLists.add(getString(R.string.wednesday));
        mWeekLists.add(getString(R.string.thursday));
        mWeekLists.add(getString(R.string.friday));
        mWeekLists.add(getString(R.string.saturday));
        mWeekLists.add(getString(R.string.sunday));

        mWeekdayMap.put(0, getString(R.string.sunday));
        mWeekdayMap.put(1, getString(R.string.monday));
        mWeekdayMap.put(2, getString(R.string.tuesday));
        mWeekdayMap.put(3, getString(R.string.wednesday));
        mWeekdayMap.put(4, getString(R.string.thursday));
        mWeekdayMap.put(5, getString(R.string.friday));
        mWeekdayMap.put(6, getString(R.string.saturday));

        // Plain decimal strings with no leading zero, so whatever the popup returns can be parsed
        // by Integer.valueOf in getWeek.
        for (int i = 0; i < 24; i++)
        {
            mHourLists.add(i + "");
        }

        for (int i = 0; i < 60; i++)
        {
            mMinuteLists.add(i + "");
        }

        // Monday maps to index 1 in mWeekdayMap, so the first day loaded is weekday 1.
        mWeekTextView.setText(getString(R.string.monday));

        // setWeek fills the rows for Monday; getWeek then validates those values and writes them
        // back into mWeekSaveMap.
        setWeek();

        getWeek();
    }

    /**
     * Loads the day named by mWeekTextView into the rows. The label is matched by value against
     * mWeekdayMap, and a label that matches no entry leaves weekday at 0. If mWeekSaveMap holds
     * that day, the whole saved map is copied into a local map; otherwise the received field
     * mWeekMap is copied. The local name hides the field, so the fallback must use this.mWeekMap.
     */
    public void setWeek()
    {
        String week = mWeekTextView.getText().toString();
        int weekday = 0;
        for (Map.Entry entry:mWeekdayMap.entrySet()){
            if(entry.getValue().equals(week)){
                weekday = (int)entry.getKey();
                break;
            }
        }
        Map<Integer, SmartTimeParam.WeekdayBean> mWeekMap = new HashMap<Integer, SmartTimeParam.WeekdayBean>();
        if(mWeekSaveMap.get(weekday) != null) {
            mWeekMap.putAll(mWeekSaveMap);
        }else {
            mWeekMap.putAll(this.mWeekMap);
        }
        if (mWeekMap != null && mWeekMap.size() != 0)
        {
            // A segment with start 0 and stop 0 counts as off. setChecked runs before the texts
            // are set because a state change fires the listener, which would overwrite them;
            // CompoundButton does not call the listener when the state is unchanged.
            if(mWeekMap.get(weekday).getSched0().getStart() == 0 && mWeekMap.get(weekday).getSched0().getStop() == 0){
                mCheckBox0.setChecked(false);
                mCover0Layout.setVisibility(View.VISIBLE);
                mCover0Layout.setOnClickListener(null);
            }else {
                mCheckBox0.setChecked(true);
                mCover0Layout.setVisibility(View.GONE);
            }
            // Stored values are hour*100+minute: a start of 1830 shows as 18 and 30, a stop of
            // 2359 as 23 and 59, and 905 as 9 and 5 with no leading zero.
            m01TextView.setText(mWeekMap.get(weekday).getSched0().getStart() / 100 + "");
            m02TextView.setText(mWeekMap.get(weekday).getSched0().getStart() % 100 + "");
            m03TextView.setText(mWeekMap.get(weekday).getSched0().getStop() / 100 + "");
            m04TextView.setText(mWeekMap.get(weekday).getSched0().getStop() % 100 + "");


            if(mWeekMap.get(weekday).getSched1().getStart() == 0 && mWeekMap.get(weekday).getSched1().getStop() == 0){
                mCheckBox1.setChecked(false);
                mCover1Layout.setVisibility(View.VISIBLE);
                mCover1Layout.setOnClickListener(null);
            }else {
                mCheckBox1.setChecked(true);
                mCover1Layout.setVisibility(View.GONE);
            }
            m11TextView.setText(mWeekMap.get(weekday).getSched1().getStart() / 100 + "");
            m12TextView.setText(mWeekMap.get(weekday).getSched1().getStart() % 100 + "");
            m13TextView.setText(mWeekMap.get(weekday).getSched1().getStop() / 100 + "");
            m14TextView.setText(mWeekMap.get(weekday).getSched1().getStop() % 100 + "");

            if(mWeekMap.get(weekday).getSched2().getStart() == 0 && mWeekMap.get(weekday).getSched2().getStop() == 0){
                mCheckBox2.setChecked(false);
                mCover2Layout.setVisibility(View.VISIBLE);
                mCover2Layout.setOnClickListener(null);
            }else {
                mCheckBox2.setChecked(true);
                mCover2Layout.setVisibility(View.GONE);
            }
            m21TextView.setText(mWeekMap.get(weekday).getSched2().getStart() / 100 + "");
            m22TextView.setText(mWeekMap.get(weekday).getSched2().getStart() % 100 + "");
            m23TextView.setText(mWeekMap.get(weekday).getSched2().getStop() / 100 + "");
            m24TextView.setText(mWeekMap.get(weekday).getSched2().getStop() % 100 + "");

            if(mWeekMap.get(weekday).getSched3().getStart() == 0 && mWeekMap.get(weekday).getSched3().getStop() == 0){
                mCheckBox3.setChecked(false);
                mCover3Layout.setVisibility(View.VISIBLE);
                mCover3Layout.setOnClickListener(null);
            }else {
                mCheckBox3.setChecked(true);
                mCover3Layout.setVisibility(View.GONE);
            }
            m31TextView.setText(mWeekMap.get(weekday).getSched3().getStart() / 100 + "");
            m32TextView.setText(mWeekMap.get(weekday).getSched3().getStart() % 100 + "");
            m33TextView.setText(mWeekMap.get(weekday).getSched3().getStop() / 100 + "");
            m34TextView.setText(mWeekMap.get(weekday).getSched3().getStop() % 100 + "");

            if(mWeekMap.get(weekday).getSched4().getStart() == 0 && mWeekMap.get(weekday).getSched4().getStop() == 0){
                mCheckBox4.setChecked(false);
                mCover4Layout.setVisibility(View.VISIBLE);
                mCover4Layout.setOnClickListener(null);
            }else {
                mCheckBox4.setChecked(true);
                mCover4Layout.setVisibility(View.GONE);
            }
            m41TextView.setText(mWeekMap.get(weekday).getSched4().getStart() / 100 + "");
            m42TextView.setText(mWeekMap.get(weekday).getSched4().getStart() % 100 + "");
            m43TextView.setText(mWeekMap.get(weekday).getSched4().getStop() / 100 + "");
            m44TextView.setText(mWeekMap.get(weekday).getSched4().getStop() % 100 + "");

            if(mWeekMap.get(weekday).getSched5().getStart() == 0 && mWeekMap.get(weekday).getSched5().getStop() == 0){
                mCheckBox5.setChecked(false);
                mCover5Layout.setVisibility(View.VISIBLE);
                mCover5Layout.setOnClickListener(null);
            }else {
                mCheckBox5.setChecked(true);
                mCover5Layout.setVisibility(View.GONE);
            }
            m51TextView.setText(mWeekMap.get(weekday).getSched5().getStart() / 100 + "");
            m52TextView.setText(mWeekMap.get(weekday).getSched5().getStart() % 100 + "");
            m53TextView.setText(mWeekMap.get(weekday).getSched5().getStop() / 100 + "");
            m54TextView.setText(mWeekMap.get(weekday).getSched5().getStop() % 100 + "");

            if(mWeekMap.get(weekday).getSched6().getStart() == 0 && mWeekMap.get(weekday).getSched6().getStop() == 0){
                mCheckBox6.setChecked(false);
                mCover6Layout.setVisibility(View.VISIBLE);
                mCover6Layout.setOnClickListener(null);
            }else {
                mCheckBox6.setChecked(true);
                mCover6Layout.setVisibility(View.GONE);
            }
            m61TextView.setText(mWeekMap.get(weekday).getSched6().getStart() / 100 + "");
            m62TextView.setText(mWeekMap.get(weekday).getSched6().getStart() % 100 + "");
            m63TextView.setText(mWeekMap.get(weekday).getSched6().getStop() / 100 + "");
            m64TextView.setText(mWeekMap.get(weekday).getSched6().getStop() % 100 + "");

            if(mWeekMap.get(weekday).getSched7().getStart() == 0 && mWeekMap.get(weekday).getSched7().getStop() == 0){
                mCheckBox7.setChecked(false);
                mCover7Layout.setVisibility(View.VISIBLE);
                mCover7Layout.setOnClickListener(null);
            }else {
                mCheckBox7.setChecked(true);
                mCover7Layout.setVisibility(View.GONE);
            }
            m71TextView.setText(mWeekMap.get(weekday).getSched7().getStart() / 100 + "");
            m72TextView.setText(mWeekMap.get(weekday).getSched7().getStart() % 100 + "");
            m73TextView.setText(mWeekMap.get(weekday).getSched7().getStop() / 100 + "");
            m74TextView.setText(mWeekMap.get(weekday).getSched7().getStop() % 100 + "");
        }
    }

    /**
     * Validates the rows on screen and, if every enabled row passes, writes them into mWeekSaveMap
     * under the displayed day's index and returns true. At the first enabled row whose start is
     * not before its stop it shows a toast naming that row, stores nothing and returns false.
     * Callers use it as a gate before switching day, saving and opening the weekday popup.
     */
    public boolean getWeek()
    {
        String week = mWeekTextView.getText().toString();
        int weekday = 0;
        for (Map.Entry entry:mWeekdayMap.entrySet()){
            if(entry.getValue().equals(week)){
                weekday = (int)entry.getKey();
                break;
            }
        }
        // Hour and minute are combined into one number: 7 and 45 give 745, 22 and 0 give 2200.
        // Comparing these numbers orders times correctly because minutes stay below 100.
        int start0 = Integer.valueOf(m01TextView.getText().toString()) * 100 + Integer.valueOf(m02TextView.getText().toString());
        int stop0 = Integer.valueOf(m03TextView.getText().toString()) * 100 + Integer.valueOf(m04TextView.getText().toString());
        // Only checked rows are validated; an unchecked row normally holds 0 and 0 and is stored
        // as it is. Equal start and stop count as invalid, so 8:00 to 8:00 is rejected.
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
        // A new bean is built each time instead of editing the stored one, so the day's saved
        // entry is replaced as a whole with all eight segments.
        SmartTimeParam.WeekdayBean weekdayBean = new SmartTimeParam.WeekdayBean();
        SmartTimeParam.SchedBean sched0 = new SmartTimeParam.SchedBean();
        SmartTimeParam.SchedBean sched1 = new SmartTimeParam.SchedBean();
        SmartTimeParam.SchedBean sched2 = new SmartTimeParam.SchedBean();
        SmartTimeParam.SchedBean sched3 = new SmartTimeParam.SchedBean();
        SmartTimeParam.SchedBean sched4 = new SmartTimeParam.SchedBean();
        SmartTimeParam.SchedBean sched5 = new SmartTimeParam.SchedBean();
        SmartTimeParam.SchedBean sched6 = new SmartTimeParam.SchedBean();
        SmartTimeParam.SchedBean sched7 = new SmartTimeParam.SchedBean();
        sched0.setStart(start0);
        sched0.setStop(stop0);
        sched1.setStart(start1);
        sched1.setStop(stop1);
        sched2.setStart(start2);
        sched2.setStop(stop2);
        sched3.setStart(start3);
        sched3.setStop(stop3);
        sched4.setStart(start4);
        sched4.setStop(stop4);
        sched5.setStart(start5);
        sched5.setStop(stop5);
        sched6.setStart(start6);
        sched6.setStop(stop6);
        sched7.setStart(start7);
        sched7.setStop(stop7);
        weekdayBean.setSched0(sched0);
        weekdayBean.setSched1(sched1);
        weekdayBean.setSched2(sched2);
        weekdayBean.setSched3(sched3);
        weekdayBean.setSched4(sched4);
        weekdayBean.setSched5(sched5);
        weekdayBean.setSched6(sched6);
        weekdayBean.setSched7(sched7);
        // Both branches end with this bean stored under the day's key.
        if(mWeekSaveMap.get(weekday) == null){
            mWeekSaveMap.put(weekday,weekdayBean);
        }else {
            mWeekSaveMap.replace(weekday,weekdayBean);
        }
        return true;
    }

    /**
     * Builds one resList entry with device 0 and channel 0. It keeps the enable value of the first
     * received entry and sends all seven weekdays from mWeekSaveMap. If the user id for mUid is 0,
     * a toast is shown, nothing is sent, and mCanDoFlag is cleared.
     */
    public void save(){
        // A user id of 0 is treated as the device being unavailable: the offline toast is shown
        // and nothing is sent.
        long hUserId = CloudEyeAPP.getUserId(mUid);
        if (hUserId == 0){
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            mCanDoFlag = false;
        }else {
            SmartTimeParam smartTimeParam = new SmartTimeParam();
            List<SmartTimeParam.ResListBean> resListBeans = new ArrayList<>();
            SmartTimeParam.ResListBean resListBean = new SmartTimeParam.ResListBean();
            resListBean.setDevice(0);
            resListBean.setChannel(0);
            // This needs the data received in onCreate to have at least one resList entry;
            // without it nothing is sent.
            if (mSmartTimeParam == null || mSmartTimeParam.getResList() == null || mSmartTimeParam.getResList().isEmpty()) {
                AppUtil.showToast(getString(R.string.smart_string_opt_failed));
                mCanDoFlag = false;
                return;
            }
            resListBean.setEnable(mSmartTimeParam.getResList().get(0).getEnable());

            // Days the user never opened still hold the values copied from the received schedule
            // in onCreate, so they are sent unchanged; a weekday absent from mWeekSaveMap is
            // passed as null.
            resListBean.setWeekday0(mWeekSaveMap.get(0));
            resListBean.setWeekday1(mWeekSaveMap.get(1));
            resListBean.setWeekday2(mWeekSaveMap.get(2));
            resListBean.setWeekday3(mWeekSaveMap.get(3));
            resListBean.setWeekday4(mWeekSaveMap.get(4));
            resListBean.setWeekday5(mWeekSaveMap.get(5));
            resListBean.setWeekday6(mWeekSaveMap.get(6));

            resListBeans.add(resListBean);
            smartTimeParam.setResList(resListBeans);

            String data = gson.toJson(smartTimeParam);
            String url = "";
            // mFromSome picks the alarm configuration path that the schedule belongs to; for a
            // value outside 1 to 5 the url stays empty and is still passed to setSmartTime.
            switch (mFromSome) {
                case 1:
                    url = "/alarm/triggercfg/DetectRegion";
                    break;
                case 2:
                    url = "/alarm/triggercfg/counterwire";
                    break;
                case 3:
                    url = "/alarm/triggercfg/Retrograde";
                    break;
                case 4:
                    url = "/alarm/triggercfg/DetectAbsent";
                    break;
                case 5:
                    url = "/alarm/triggercfg/DetectPerson";
                    break;
                default:
                    break;
            }

            // 12 is stored as the request's opt in RequestParam; the boolean result is not read
            // here, and setSmartTime already clears mCanDoFlag when the send fails.
            setSmartTime(hUserId, url, 12, data);
        }
    }

    /**
     * Dispatches taps by view id. Popups are a third of the screen width and a third of its
     * height, except the weekday list, whose height is WRAP_CONTENT.
     */
    @Override
    public void onClick(View v)
    {
        int width = (ScreenUtil.getSrceenWidth(this)) / 3;
        int height = (ScreenUtil.getSrceenHeightv2(this)) / 3;
        // Reset on each onClick call so that only a save confirmed from the back dialog finishes
        // the screen when its reply succeeds.
        mBackFlag = false;

        switch (v.getId())
        {
            case R.id.theirtime_back:
                // Back asks whether to save: confirm validates and saves, and the screen stays
                // open until MSG_SAVE_SUCCEED finishes it; cancel closes the screen without
                // saving. If validation fails on confirm, the dialog closes and the screen stays.
                AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
                normalDialog.setIcon(R.mipmap.notice);
                normalDialog.setTitle(CloudEyeAPP.getInstance().getString(R.string.prompt));
                normalDialog.setMessage(CloudEyeAPP.getInstance().getString(R.string.string_config_save));
                normalDialog.setPositiveButton(CloudEyeAPP.getInstance().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(getWeek()) {
                                    save();
                                    mBackFlag = true;
                                }
                            }
                        });
                normalDialog.setNegativeButton(CloudEyeAPP.getInstance().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                normalDialog.show();
                break;
            case R.id.theirtime_save:
                // mCanDoFlag is set before save, so a second tap during the request only shows the
                // wait toast. It is cleared by the failure paths in save and setSmartTime, by any
                // matched or expired reply, and by stopResponseThread.
                if (mCanDoFlag)
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                else if(getWeek()) {
                    mCanDoFlag = true;
                    save();
                }
                break;
            case R.id.theirtime_week_ly:
                // The current day is validated and stored first so switching days keeps its edits;
                // with an invalid row the popup does not open. The chosen label comes back as
                // MSG_SET_WEEK.
                if(getWeek()) {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mWeekLists, width, height, SET_WEEK, MSG_SET_WEEK);
                    // The same tap toggles the shared popup: it is shown anchored at mBackView
                    // when hidden and dismissed when already showing.
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_0ly1:
                // Cells of an unchecked row open nothing, and the same check guards every row
                // below. Hour cells get mHourLists and minute cells mMinuteLists, each with its
                // own key and message code.
                if(mCheckBox0.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME01, MSG_SET_TIME01);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_0ly2:
                if(mCheckBox0.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME02, MSG_SET_TIME02);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_0ly3:
                if(mCheckBox0.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME03, MSG_SET_TIME03);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_0ly4:
                if(mCheckBox0.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME04, MSG_SET_TIME04);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_1ly1:
                if(mCheckBox1.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME11, MSG_SET_TIME11);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_1ly2:
                if(mCheckBox1.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME12, MSG_SET_TIME12);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_1ly3:
                if(mCheckBox1.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME13, MSG_SET_TIME13);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_1ly4:
                if(mCheckBox1.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME14, MSG_SET_TIME14);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_2ly1:
                if(mCheckBox2.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME21, MSG_SET_TIME21);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_2ly2:
                if(mCheckBox2.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME22, MSG_SET_TIME22);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_2ly3:
                if(mCheckBox2.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME23, MSG_SET_TIME23);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_2ly4:
                if(mCheckBox2.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME24, MSG_SET_TIME24);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_3ly1:
                if(mCheckBox3.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME31, MSG_SET_TIME31);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_3ly2:
                if(mCheckBox3.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME32, MSG_SET_TIME32);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_3ly3:
                if(mCheckBox3.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME33, MSG_SET_TIME33);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_3ly4:
                if(mCheckBox3.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME34, MSG_SET_TIME34);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_4ly1:
                if(mCheckBox4.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME41, MSG_SET_TIME41);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_4ly2:
                if(mCheckBox4.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME42, MSG_SET_TIME42);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_4ly3:
                if(mCheckBox4.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME43, MSG_SET_TIME43);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_4ly4:
                if(mCheckBox4.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME44, MSG_SET_TIME44);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_5ly1:
                if(mCheckBox5.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME51, MSG_SET_TIME51);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_5ly2:
                if(mCheckBox5.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME52, MSG_SET_TIME52);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_5ly3:
                if(mCheckBox5.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME53, MSG_SET_TIME53);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_5ly4:
                if(mCheckBox5.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME54, MSG_SET_TIME54);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_6ly1:
                if(mCheckBox6.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME61, MSG_SET_TIME61);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_6ly2:
                if(mCheckBox6.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME62, MSG_SET_TIME62);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_6ly3:
                if(mCheckBox6.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME63, MSG_SET_TIME63);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_6ly4:
                if(mCheckBox6.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME64, MSG_SET_TIME64);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_7ly1:
                if(mCheckBox7.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME71, MSG_SET_TIME71);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_7ly2:
                if(mCheckBox7.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME72, MSG_SET_TIME72);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_7ly3:
                if(mCheckBox7.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mHourLists, width, height, SET_TIME73, MSG_SET_TIME73);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.theirtime_7ly4:
                if(mCheckBox7.isChecked()) {
                    PopupUtils.initCommonListWindow(this, mTheirtimeHandler, mMinuteLists, width, height, SET_TIME74, MSG_SET_TIME74);
                    if (!PopupUtils.mCommonListWindow.isShowing())
                        PopupUtils.showCommonListWindow(mBackView);
                    else
                        PopupUtils.mCommonListWindow.dismiss();
                }
                break;
        }
    }

    /**
     * Starts ResponseThread and CheckRequestThread unless they are already started. The run flags
     * are set before start so each loop sees itself running on its first check, and the exit flags
     * go false so stopResponseThread knows it must wait.
     */
    public void startResponseThread()
    {
        LogUtils.i("startResponseThread begin");
        if (mResponseThread == null)
        {
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            // Only the check thread's Thread object is kept; the response thread is stopped
            // through its flag alone.
            new Thread(mResponseThread).start();
        }

        if (mCheckRequestThread == null)
        {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            mCheckThread = new Thread(mCheckRequestThread);
            mCheckThread.start();
        }

        LogUtils.i("startResponseThread end");
    }

    /**
     * Stops both workers in two steps: clear the run flags, then wait. The check thread is
     * interrupted so its one-second sleep ends early; the response thread leaves once
     * CloudEyeAPI.GetResponse returns and its loop re-reads the flag. Each wait polls every 40 ms
     * until that worker sets its exit flag.
     */
    public void stopResponseThread()
    {
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        if (mCheckThread != null)
        {
            mCheckThread.interrupt();
        }

        while (!mResposeThreadExitFlag)
        {
            try
            {
                Thread.sleep(40);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        while (!mCheckResponseThreadExitFlag)
        {
            try
            {
                Thread.sleep(40);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        // Flags and references are reset so a later startResponseThread creates new workers, then
        // the pending map is emptied under the lock because a request sent before the pause can no
        // longer be matched.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;

        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        mCanDoFlag = false;
        LogUtils.i("stopResponseThread end");
    }

    /**
     * Polls CloudEyeAPI.GetResponse(40) in a loop and matches each reply to a pending request by
     * the header's sequence number. A matched reply with result 0 and cmd 40985 posts
     * MSG_SAVE_SUCCEED; any other matched reply posts MSG_SAVE_FAILED.
     */
    public class ResponseThread implements Runnable
    {
        @Override
        public void run()
        {
            while (mResposeThreadFlag)
            {
                String response_string = CloudEyeAPI.GetResponse(40);
                // A null or empty string means no reply this round, and the loop goes straight
                // back to polling.
                if (response_string != null && !TextUtils.isEmpty(response_string))
                {
                    // 对应的Response,响应码，seqno
                    Gson gson = new Gson();
                    Responsev2Param responsev2Param = gson.fromJson(response_string, Responsev2Param.class);
                    // The header supplies the sequence number, result and command; only the
                    // sequence number is used for matching.
                    int seqno = responsev2Param.getHeader().getSeqNo();
                    int result = responsev2Param.getHeader().getResult();
                    int cmd = responsev2Param.getHeader().getCmd();
                    String seqno_string;
                    RequestParam requestParam;

                    // 查找对应的Request消息
                    seqno_string = String.valueOf(seqno);
                    // Lookup and removal happen under the lock so CheckRequestThread cannot expire
                    // the same request between them, and each request yields at most one result
                    // message.
                    mLock4RequestMap.lock();
                    requestParam = mRequestMap.get(seqno_string);
                    // Replies whose sequence number is not pending, such as those for requests
                    // already expired or cleared on pause, are skipped.
                    if (requestParam == null)
                    {
                        // 没有找到对应的Request消息
                        mLock4RequestMap.unlock();
                        continue;
                    }
                    // 从Map中删除对应的Request消息和处理参数
                    mRequestMap.remove(seqno_string);
                    mLock4RequestMap.unlock();
                    LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + result + ":" + cmd + response_string + "]");

                   // A reply with result 0 but a cmd other than 40985 also counts as failure.
                   if (result == 0 && cmd == 40985){
                        mTheirtimeHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                    } else {
                        mTheirtimeHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                    }
                    // mCanDoFlag is cleared after any matched reply, success or failure, so the
                    // save button works again. If a request expires without a reply,
                    // CheckRequestThread clears this flag.
                    mCanDoFlag = false;
                }
            }

            // Set last so stopResponseThread knows this loop has finished.
            mResposeThreadExitFlag = true;
        }
    }

    /**
     * Once a second, adds one to each pending request's time counter and drops requests whose
     * counter is past 45. If a counter starts at 0 it reaches 46 after 46 passes and is dropped on
     * the next, roughly 46 to 47 seconds after sending. Any expiry clears mCanDoFlag and posts one
     * MSG_SAVE_FAILED, even when several requests expire together.
     */
    public class CheckRequestThread implements Runnable
    {
        @Override
        public void run()
        {
            while (mCheckResponseThreadFlag)
            {
                ConcurrentHashMap<String, RequestParam> invalid_request_map = new ConcurrentHashMap<String, RequestParam>();
                mLock4RequestMap.lock();

                // Expired entries are gathered into a separate map during the walk and removed
                // from mRequestMap only after it.
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet())
                {
                    String seqno_string = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int curTime = requestParam.getTime();
                    if (curTime > 45)
                    {
                        invalid_request_map.put(seqno_string, requestParam);
                    } else
                    {
                        requestParam.setTime(curTime + 1);
                        mRequestMap.replace(seqno_string, requestParam);
                    }
                }

                for (Map.Entry<String, RequestParam> entry : invalid_request_map.entrySet())
                {
                    String seqno_string = entry.getKey();
                    mRequestMap.remove(seqno_string);
                }
                if (!invalid_request_map.isEmpty())
                {
                    mCanDoFlag = false;
                    mTheirtimeHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                }

                // The lock is released before sleeping so ResponseThread and setSmartTime are not
                // held up for the whole second.
                mLock4RequestMap.unlock();
                try
                {
                    // An interrupt from stopResponseThread ends the sleep early; the exception is
                    // caught, and the loop re-reads its cleared flag and exits.
                    Thread.sleep(1000);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }

            mCheckResponseThreadExitFlag = true;
        }
    }

    /**
     * Wraps the URL path and JSON payload in a TransControlV4Param with opt 0 and sends it with
     * CloudEyeAPI.TranControlv4, which returns 0 on failure and otherwise writes the request's
     * sequence number into seqno[0]. On success a RequestParam with opt requstOpt and that
     * sequence number goes into mRequestMap and the method returns true; on failure it logs
     * GetLastError, clears mCanDoFlag and returns false.
     */
    public boolean setSmartTime(long userId, String urldata, int requstOpt, String data){
        boolean ret = true;
        int[] seqno = new int[1];
        TransControlV4Param transControlV4Param = new TransControlV4Param();
        transControlV4Param.setOpt(0);
        // Sizes are String lengths in chars: the url "/alarm/triggercfg/counterwire" gives 29.
        transControlV4Param.setUrlSize(urldata.length());
        transControlV4Param.setUrlData(urldata);
        transControlV4Param.setBinaryData(data);
        transControlV4Param.setBinarySize(data.length());
        String string4Request = gson.toJson(transControlV4Param);
        LogUtils.e("==string4Request====" + string4Request);
        // The lock is taken before sending and held until the request is in mRequestMap;
        // ResponseThread takes the same lock for its lookup, so a reply that arrives at once still
        // finds its request.
        mLock4RequestMap.lock();
        if (CloudEyeAPI.TranControlv4(userId, string4Request, seqno) == 0){
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            ret = false;
        } else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(requstOpt);
            requestParam.setSeqno(seqno[0]);
            String seqno_string = String.valueOf(seqno[0]);
            mRequestMap.put(seqno_string, requestParam);
            mLock4RequestMap.unlock();
        }
        return ret;
    }

    /**
     * Walks Map1's entries, looks up each key in Map2 and tests the two values with
     * WeekdayBean.equals; isDifferent is reassigned on each entry.
     */
    public boolean compareMap(ConcurrentHashMap<Integer, SmartTimeParam.WeekdayBean> Map1, ConcurrentHashMap<Integer, SmartTimeParam.WeekdayBean> Map2){
        boolean isDifferent = false;
        for(Map.Entry entry:Map1.entrySet()){
            int testKey = (int)entry.getKey();
            if(Map1.get(testKey).equals(Map2.get(testKey))){
                isDifferent = false;
            }
            else
            {
                isDifferent = true;
            }

        }
        return isDifferent;
    }

    /**
     * Applies popup choices and save results on the main thread. As an inner class it reaches the
     * activity's views directly through the enclosing instance, not through the weak reference it
     * stores.
     */
    public class TheirtimeHandler extends Handler
    {
        public final WeakReference<TheirtimeActivity> theirtimeActivity;

        public TheirtimeHandler(TheirtimeActivity activity)
        {
            theirtimeActivity = new WeakReference<TheirtimeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            Bundle bundle;
            switch (msg.what)
            {
                // The new label is written first because setWeek reads the day to load from
                // mWeekTextView; the previous day was already stored by getWeek before the popup
                // opened.
                case MSG_SET_WEEK:
                    bundle = msg.getData();
                    mWeekTextView.setText(bundle.getString(SET_WEEK));
                    setWeek();
                     break;
                // Each cell message writes the chosen text straight into its cell without
                // validation; the order of start and stop is checked later by getWeek.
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
                // The screen closes only when the save came from the back dialog; a save started
                // with the save button leaves the screen open.
                case MSG_SAVE_SUCCEED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_succeed));
                    if (mBackFlag)
                        finish();
                    break;
                // Posted both for a matched reply that is not a success and for an expired
                // request.
                case MSG_SAVE_FAILED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_failed));
                    break;
                default:
                    break;
            }
        }
    }
}
