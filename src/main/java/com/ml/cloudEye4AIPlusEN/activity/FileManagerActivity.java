/*
 * Builds a file manager screen over the recordings and pictures that VideoRecordAPI reports,
 * grouped by creation date. onCreate runs init, which parses the file list and wires the views,
 * then initData, which turns each file into a FileGridViewInfo and groups them by date into mLists
 * for the list adapter. Text search, the date and device popup, and "show all" each rebuild what
 * mShownLists points to, either mLists or mSearchLists, and pass it to adapter.refresh. Select-all
 * marks mShownLists. Delete scans mLists for checked groups and files, removes them and calls
 * VideoRecordAPI.DeleteFile for each checked file.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.itheima.wheelpicker.WheelPicker;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.adapter.FileManager4ListViewAdapter;
import com.ml.cloudEye4AIPlusEN.adapter.FileManagerSearchAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.controller.LiveDataBusController;
import com.ml.cloudEye4AIPlusEN.model.DateSort;
import com.ml.cloudEye4AIPlusEN.model.DayBean;
import com.ml.cloudEye4AIPlusEN.model.FileGridViewInfo;
import com.ml.cloudEye4AIPlusEN.model.FileListViewInfo;
import com.ml.cloudEye4AIPlusEN.model.FileManager4Dev;
import com.ml.cloudEye4AIPlusEN.model.FileManagerParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.InternalMessageTypeUtil;
import com.p2p.cloudclientsdk.VideoRecordAPI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileManagerActivity extends BaseActivity implements View.OnClickListener {
    ImageView mBackImageView, mSelectImageView, mDelImageView, mShowAllImageView;
    EditText mSearchEditText;
    LinearLayout mSearchLayout;
    RelativeLayout mSearchReLayout;
    ListView mListView;
    /**
     * Full set of date groups built once in initData; delete and "show all" work on this list.
     */
    List<FileListViewInfo> mLists = new ArrayList<>();
    /**
     * Reused result list for text, date and device searches; cleared at the start of each search.
     */
    List<FileListViewInfo> mSearchLists = new ArrayList<>();
    /**
     * Points at whichever list the adapter currently displays, so select-all marks only what is on
     * screen.
     */
    List<FileListViewInfo> mShownLists = mLists;
    FileManager4ListViewAdapter adapter = null;
    //搜索条件框
    PopupWindow mDateChooseWindow;
    WheelPicker mStartYear, mStartMonth, mStartDay, mEndYear, mEndMonth, mEndDay;
    List<FileManager4Dev> mDevLists = new ArrayList<>();

    /**
     * Stays null when the loaded JSON is empty, malformed in shape, or has a nonzero result;
     * initData then builds an empty screen.
     */
    List<FileManagerParam.ParamBean.FileInfoBean> mDataLists = null;
    boolean mSelect = false;
    /**
     * Shared by both wheel trios in initWheelDate, which clears and refills them with the same
     * values on each call.
     */
    List<Integer> yearList = new ArrayList<>();
    List<Integer> monthList = new ArrayList<>();
    /**
     * Days per month for a common year, indexed by zero-based month position as the month wheel
     * reports it.
     */
    int[] dayArr = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31//普通年份
    };
    int[] runDayArr = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31//闰年年份
    };
    /**
     * Filled by updateYearValue, which appends twelve month entries on each call; updateDayValue
     * reads entry i as month position i.
     */
    List<DayBean> dayBeans = new ArrayList<>();
    List<DayBean> runDayBeans = new ArrayList<>();

    /**
     * One single-entry map per kept file, keyed by its date string, so mapCombine can merge files
     * that share a date.
     */
    List<ConcurrentHashMap<String, FileGridViewInfo>> mTempList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posts MAIN2_ONPAUSE to the "MainActivity2" bus target before the layout is set.
        LiveDataBusController.getInstance().sendBusMessage(
                "MainActivity2",
                Message.obtain(null, InternalMessageTypeUtil.MAIN2_ONPAUSE)
        );
        setContentView(R.layout.activity_file_manage);
        // init must run first: initData reads mDataLists and uses mListView, both set in init.
        init();
        initData();
    }

    public void init() {
        String res = VideoRecordAPI.LoadFileList();
        LogUtils.i("FilemanageActivity====loadfile===" + res);
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(res)) {
            FileManagerParam data = gson.fromJson(res, FileManagerParam.class);
            if (data != null) {
                if (data.getHeader() != null) {
                    // Only a header result of 0 is accepted; any other result leaves mDataLists as
                    // it was.
                    if (data.getHeader().getResult() == 0) {
                        if (data.getParam() != null && data.getParam().getFileInfo() != null) {
                            // Reuses the list if it already exists, so a repeated init does not
                            // keep stale entries.
                            if (mDataLists == null) {
                                mDataLists = new ArrayList<>();
                            } else {
                                mDataLists.clear();
                            }
                            for (FileManagerParam.ParamBean.FileInfoBean info : data.getParam().getFileInfo()) {
                                // A size of 0 or less drops the entry before any view data is
                                // built from it.
                                if (info.getFileSize() > 0) {//已经生成且没有失败的文件
                                    mDataLists.add(info);
                                }

                            }
                        }
                    }
                }
            }
        }
        mBackImageView = (ImageView) findViewById(R.id.file_back);
        mSelectImageView = (ImageView) findViewById(R.id.file_select);
        mDelImageView = (ImageView) findViewById(R.id.file_del);
        mShowAllImageView = (ImageView) findViewById(R.id.file_showall);
        mListView = (ListView) findViewById(R.id.file_lv);
        mSearchEditText = (EditText) findViewById(R.id.file_et);
        mSearchLayout = (LinearLayout) findViewById(R.id.file_searchly);
        mSearchReLayout = findViewById(R.id.file_searchrl);
        mBackImageView.setOnClickListener(this);
        mSelectImageView.setOnClickListener(this);
        mDelImageView.setOnClickListener(this);
        mShowAllImageView.setOnClickListener(this);
        mSearchReLayout.setOnClickListener(this);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs the search on every keystroke, so the list narrows as the user types and an
                // emptied box restores all groups.
                searchResetData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mSearchEditText.addTextChangedListener(watcher);
    }

    public void initData() {
        List<String> tempDevList = new ArrayList<>();
        if (mDataLists != null && mDataLists.size() > 0) {

            for (int i = 0; i < mDataLists.size(); i++) {
                // Names starting with "preload" are skipped, so they appear in neither the date
                // groups nor the device list.
                if (!mDataLists.get(i).getFileName().startsWith("preload")) {//过滤预存文件
                    //绑定VIEW视图
                    FileGridViewInfo ginfo = new FileGridViewInfo();
                    ginfo.setCheck(false);
                    ginfo.setType(mDataLists.get(i).getFileType() + "");

                    // For file types 1, 2 and 3 the shown path comes from the related file and the
                    // video path from the file itself; every other type swaps the two.
                    if (mDataLists.get(i).getFileType() == 2 || mDataLists.get(i).getFileType() == 1 || mDataLists.get(i).getFileType() == 3) {
                        ginfo.setPath(mDataLists.get(i).getRelateFileName());
                        ginfo.setVideoPath(mDataLists.get(i).getFileName());
                    } else {
                        ginfo.setPath(mDataLists.get(i).getFileName());
                        ginfo.setVideoPath(mDataLists.get(i).getRelateFileName());
                    }

                    ginfo.setName(mDataLists.get(i).getFileName());
                    // AppUtil.getTimedate with mode 2 formats the three timestamps for display;
                    // mode 1 below builds the grouping key.
                    ginfo.setCreatTime(AppUtil.getTimedate(mDataLists.get(i).getCreateTime() + "", 2));
                    ginfo.setStartTime(AppUtil.getTimedate(mDataLists.get(i).getStartTime() + "", 2));
                    ginfo.setStopTime(AppUtil.getTimedate(mDataLists.get(i).getStopTime() + "", 2));
                    ConcurrentHashMap<String, FileGridViewInfo> mTempMap = new ConcurrentHashMap<>();
                    // The key is the date string later matched by text search and compared by date
                    // search.
                    mTempMap.put(AppUtil.getTimedate(mDataLists.get(i).getCreateTime() + "", 1), ginfo);
                    mTempList.add(mTempMap);


                    // The device name is the part of the file name before the first "_"; a kept
                    // name without "_" makes substring(0, -1) throw.
                    tempDevList.add(mDataLists.get(i).getFileName().substring(0, mDataLists.get(i).getFileName().indexOf("_")));
                }
            }
        }

        // A HashSet removes repeated device names, so the order of mDevLists follows hash
        // iteration, not file order.
        HashSet<String> set = new HashSet<>(tempDevList);//去重
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            FileManager4Dev manage4Dev = new FileManager4Dev();
            manage4Dev.setDev(iterator.next());
            manage4Dev.setSelect(false);
            mDevLists.add(manage4Dev);
        }
        // ConcurrentHashMap iteration has no defined order, so the groups are added unsorted and
        // sorted by DateSort afterwards.
        ConcurrentHashMap<String, List<FileGridViewInfo>> map = mapCombine(mTempList);//按日期合并
        for (Map.Entry<String, List<FileGridViewInfo>> entry : map.entrySet()) {
            //绑定视图--同一日期放在一组
            FileListViewInfo info = new FileListViewInfo();
            info.setDate(entry.getKey());//时间
            info.setCheck(false);//没选中状态
            info.setInfos(entry.getValue());//内容集合
            mLists.add(info);
        }
        Collections.sort(mLists, new DateSort());//按日期排序
        adapter = new FileManager4ListViewAdapter(this, mLists);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check skips the refresh when no adapter has been attached.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Calls AppUtil.saveLog each time the screen leaves the foreground.
        AppUtil.saveLog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.file_back:
                finish();
                break;
            case R.id.file_showall:
                // Hides the button that a date search shows; text search never shows it.
                mShowAllImageView.setVisibility(View.INVISIBLE);
                // Shows the full grouped list again and makes select-all act on it.
                adapter.refresh(mLists);
                mShownLists = mLists;
                break;
            case R.id.file_select:
                // mSelect toggles select-all. It marks every shown group and every file inside
                // it, so delete then acts on what is shown; clearing unmarks every group and file.
                if (!mSelect) {
                    mSelect = true;
                    for (int i = 0; i < mShownLists.size(); i++) {
                        mShownLists.get(i).setCheck(true);
                        for (int j = 0; j < mShownLists.get(i).getInfos().size(); j++) {
                            mShownLists.get(i).getInfos().get(j).setCheck(true);
                        }
                    }
                } else {
                    mSelect = false;
                    for (int i = 0; i < mShownLists.size(); i++) {
                        mShownLists.get(i).setCheck(false);
                    }
                    // Unmarking walks mLists as well, so files that search groups share with
                    // mLists are cleared too.
                    for (int i = 0; i < mLists.size(); i++) {
                        mLists.get(i).setCheck(false);
                        for (int j = 0; j < mLists.get(i).getInfos().size(); j++) {
                            mLists.get(i).getInfos().get(j).setCheck(false);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.file_del:
                boolean mSelectFlag = false;
                // Looks through mLists, not only the shown list, for any checked group or file
                // before asking for confirmation.
                if (mLists != null && mLists.size() > 0) {
                    Iterator<FileListViewInfo> iterator = mLists.iterator();
                    while (iterator.hasNext()) {
                        FileListViewInfo info = iterator.next();
                        if (info.isCheck()) {
                            mSelectFlag = true;
                        }
                        Iterator<FileGridViewInfo> iterator1 = info.getInfos().iterator();
                        while (iterator1.hasNext()) {
                            FileGridViewInfo ginfo = iterator1.next();
                            if (ginfo.isCheck()) {
                                mSelectFlag = true;
                            }
                        }
                    }
                }
                // With nothing checked, a toast is shown and no dialog opens.
                if (!mSelectFlag) {
                    AppUtil.showToast(getString(R.string.please_select_one_file));
                    return;
                }
                AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
                normalDialog.setIcon(R.mipmap.notice);
                normalDialog.setTitle(CloudEyeAPP.getInstance().getString(R.string.prompt));
                normalDialog.setMessage(CloudEyeAPP.getInstance().getString(R.string.are_you_sure_to_delete));
                normalDialog.setPositiveButton(CloudEyeAPP.getInstance().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletion happens only after the user confirms; cancel just
                                // dismisses the dialog.
                                delFile();
                            }
                        });
                normalDialog.setNegativeButton(CloudEyeAPP.getInstance().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // 显示
                normalDialog.show();

                break;
            case R.id.file_searchrl:
                // Each click builds a new popup, so its wheels reset to today, while device
                // selections survive because mDevLists is shared.
                initDateChooseWindow(this);
                if (!mDateChooseWindow.isShowing()) {
                    showDateChooseWindow(mBackImageView);
                } else {
                    mDateChooseWindow.dismiss();
                }
                break;
        }
    }

    /**
     * Inflates the full-screen search popup, sets up the two date wheel trios, and wires search,
     * album and device-toggle actions. It must run before showDateChooseWindow, which uses
     * mDateChooseWindow.
     */
    public void initDateChooseWindow(Activity context) {

        View view = ((LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pup_file_search, null);
        mDateChooseWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow可获得焦点
        mDateChooseWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Focusable and outside-touchable together let touches outside the content and the back
        // key dismiss the popup.
        mDateChooseWindow.setFocusable(true);

        mDateChooseWindow.setOutsideTouchable(true);

        // 设置非PopupWindow区域可触摸
        mDateChooseWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        LinearLayout ly = view.findViewById(R.id.pup_file_search_ly);
        // Tapping the popup's root layout closes it without searching.
        ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateChooseWindow.dismiss();
            }
        });

        mStartYear = (WheelPicker) view.findViewById(R.id.pup_file_search_sy);
        mStartMonth = (WheelPicker) view.findViewById(R.id.pup_file_search_sm);
        mStartDay = (WheelPicker) view.findViewById(R.id.pup_file_search_sd);
        mEndYear = (WheelPicker) view.findViewById(R.id.pup_file_search_ey);
        mEndMonth = (WheelPicker) view.findViewById(R.id.pup_file_search_em);
        mEndDay = (WheelPicker) view.findViewById(R.id.pup_file_search_ed);

        //初始化
        initWheelDate(mStartYear, mStartMonth, mStartDay);
        initWheelDate(mEndYear, mEndMonth, mEndDay);

        //监听事件
        mStartYear.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // Wheel position 0 is 2001, so position 23 gives 2024; changing the year rebuilds
                // the day wheel for the current month.
                updateYearValue(position + 2001, mStartMonth, mStartDay);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        mStartMonth.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // The month position is zero-based and passed as is, so position 1 selects
                // February's day list.
                int year = mStartYear.getCurrentItemPosition() + 2001;
                updateDayValue(year, position, mStartDay);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        mEndYear.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                updateYearValue(position + 2001, mEndMonth, mEndDay);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        mEndMonth.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                int year = mEndYear.getCurrentItemPosition() + 2001;
                updateDayValue(year, position, mEndDay);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        //立即搜索
        RelativeLayout serch = (RelativeLayout) view.findViewById(R.id.pup_file_search_rl1);
        serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions are turned back into calendar values: year position 23, month position
                // 2 and day position 6 give getPupTime(2024, 3, 7), which returns "2024-03-07".
                String stime = getPupTime(mStartYear.getCurrentItemPosition() + 2001, mStartMonth.getCurrentItemPosition() + 1, mStartDay.getCurrentItemPosition() + 1);
                String etime = getPupTime(mEndYear.getCurrentItemPosition() + 2001, mEndMonth.getCurrentItemPosition() + 1, mEndDay.getCurrentItemPosition() + 1);
                List<String> mTempDevList = new ArrayList<>();
                // Collects only the devices toggled on in the device list below.
                for (int i = 0; i < mDevLists.size(); i++) {
                    if (mDevLists.get(i).isSelect()) {
                        mTempDevList.add(mDevLists.get(i).getDev());
                    }
                }
                // An empty device list means "all devices". Otherwise only files whose device
                // name, the part of the name before the first "_", is selected are kept.
                search4Time(stime, etime, mTempDevList);
                // Shows the "show all" button so the user can leave the filtered view.
                mShowAllImageView.setVisibility(View.VISIBLE);
                mDateChooseWindow.dismiss();
            }
        });
        //从相册管理搜索
        RelativeLayout photo = (RelativeLayout) view.findViewById(R.id.pup_file_search_rl2);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateChooseWindow.dismiss();
                // Opens an image picker through ACTION_GET_CONTENT with startActivity, so no
                // chosen item is returned to this screen.
                Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                innerIntent.setType("image/*");
                startActivity(innerIntent);
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.pup_file_search_lv);
        FileManagerSearchAdapter searchadapter = new FileManagerSearchAdapter(context, mDevLists);
        listView.setAdapter(searchadapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping a device flips its selection; the search button reads these flags later.
                if (!mDevLists.get(position).isSelect()) {
                    mDevLists.get(position).setSelect(true);
                } else {
                    mDevLists.get(position).setSelect(false);
                }
                searchadapter.notifyDataSetChanged();
            }
        });
    }

    public void showDateChooseWindow(View view) {
        // Centers the popup in the window that holds the given anchor view.
        mDateChooseWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * 初始化
     */
    public void initWheelDate(WheelPicker year, WheelPicker month, WheelPicker day) {
        yearList.clear();
        monthList.clear();
        Calendar calendar = Calendar.getInstance();
        // Years 2001 to 2099 give 99 entries; position = year - 2001.
        for (int i = 2001; i < 2100; i++) {
            yearList.add(i);
        }
        year.setData(yearList);

        for (int i = 0; i < 12; i++) {
            monthList.add(i + 1);
        }
        month.setData(monthList);
        // Calendar.MONTH is zero-based, matching the month wheel position directly.
        year.setSelectedItemPosition(calendar.get(Calendar.YEAR) - 2001);
        month.setSelectedItemPosition(calendar.get(Calendar.MONTH));
        // Year and month positions are set first so updateYearValue loads the day list for today's
        // month before the day position is chosen.
        updateYearValue(year.getCurrentItemPosition() + 2001, month, day);
        // The day position is set after the day data, so today's day of month, minus one, lands
        // inside a list long enough to hold it.
        day.setSelectedItemPosition(calendar.get(Calendar.DAY_OF_MONTH) - 1);

    }

    /**
     * 更改日期
     */
    public void updateYearValue(int year, WheelPicker mon, WheelPicker day) {
        int month = mon.getCurrentItemPosition();
        if (isRunYear(year)) {//闰年
            for (int i = 0; i < 12; i++) {
                DayBean dayBean = new DayBean();
                dayBean.setMonth(i + 1);
                List<Integer> rundayList = new ArrayList<>();
                for (int j = 1; j <= runDayArr[i]; j++) {
                    rundayList.add(j);
                    // The same list object is set on each pass, so the bean ends up holding all
                    // the days of that month.
                    dayBean.setDay(rundayList);
                }
                runDayBeans.add(dayBean);
                if (month == i) {
                    day.setData(runDayBeans.get(month).getDay());
                }
            }
        } else {//不是闰年
            for (int i = 0; i < 12; i++) {
                DayBean dayBean = new DayBean();
                dayBean.setMonth(i + 1);
                List<Integer> dayList = new ArrayList<>();
                for (int j = 1; j <= dayArr[i]; j++) {
                    dayList.add(j);
                    dayBean.setDay(dayList);
                }
                dayBeans.add(dayBean);
                if (month == i) {
                    day.setData(dayBeans.get(month).getDay());
                }
            }
        }
    }

    /**
     * 更改日期
     */
    public void updateDayValue(int year, int month, WheelPicker day) {
        if (isRunYear(year)) {
            for (int i = 0; i < runDayBeans.size(); i++) {
                if (month == i) {
                    day.setData(runDayBeans.get(i).getDay());
                }
            }
        } else {
            for (int i = 0; i < dayBeans.size(); i++) {
                if (month == i) {
                    day.setData(dayBeans.get(i).getDay());
                }
            }
        }
    }

    /**
     * 判断是否为闰年
     */
    public boolean isRunYear(int year) {
        // Gregorian rule: divisible by 4 but not by 100, or divisible by 400. For example 2024 is
        // leap; in the 2001 to 2099 wheel range only the divisible-by-4 test decides.
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    /**
     * Filters mLists by the typed text and shows the result. A group whose date contains the text
     * is kept as the same object. Otherwise a new, unchecked group holds only the files whose name
     * contains it. Typing "05" keeps whole groups with "05" in their date and, from the rest, only
     * files with "05" in their name.
     */
    public void searchResetData(String s) {
        mSearchLists.clear();
        // An empty query shows every group, but through mSearchLists, so select-all then marks the
        // search list's entries.
        if (s.equals("")) {
            mSearchLists.addAll(mLists);
        } else {
            for (int i = 0; i < mLists.size(); i++) {
                if (mLists.get(i).getDate().contains(s)) {
                    mSearchLists.add(mLists.get(i));
                } else {
                    List<FileGridViewInfo> lists = mLists.get(i).getInfos();
                    // The new group holds the same file objects as mLists, so checking a file here
                    // is seen by delete, which scans mLists.
                    List<FileGridViewInfo> mFileGridViewInfo = new ArrayList<>();
                    if (lists != null) {
                        mFileGridViewInfo.clear();
                        for (int j = 0; j < lists.size(); j++) {
                            if (lists.get(j).getName().contains(s)) {
                                mFileGridViewInfo.add(lists.get(j));
                            }
                        }
                        // Groups with no matching file are left out, so the result never shows an
                        // empty date group.
                        if (mFileGridViewInfo == null || mFileGridViewInfo.size() <= 0) {

                        } else {
                            FileListViewInfo info = new FileListViewInfo();
                            info.setInfos(mFileGridViewInfo);
                            info.setDate(mLists.get(i).getDate());
                            info.setCheck(false);
                            mSearchLists.add(info);
                        }
                    }

                }
            }

        }
        adapter.refresh(mSearchLists);
        mShownLists = mSearchLists;

    }

    /**
     * Keeps files from groups whose date lies between stime and etime, both inclusive. When lists
     * holds device names, a file's device must also be among them. Matching files go into new
     * unchecked groups in mSearchLists, which becomes the shown list.
     */
    public void search4Time(String stime, String etime, List<String> lists) {
        mSearchLists.clear();
        if (lists == null || lists.size() <= 0) {
            if (mLists == null || mLists.size() <= 0) {

            } else {
                for (int j = 0; j < mLists.size(); j++) {
                    List<FileGridViewInfo> mFileGridViewInfo = new ArrayList<>();
                    for (int k = 0; k < mLists.get(j).getInfos().size(); k++) {
                        // String comparison follows calendar order only because both bounds and
                        // the group dates use the same zero-padded year-month-day shape. For
                        // example "2024-03-01" <= "2024-03-15" <= "2024-03-31" keeps that group. A
                        // start after the end keeps nothing.
                        if (stime.compareTo(mLists.get(j).getDate()) <= 0 && etime.compareTo(mLists.get(j).getDate()) >= 0) {
                            mFileGridViewInfo.add(mLists.get(j).getInfos().get(k));
                        }
                    }
                    if (mFileGridViewInfo == null || mFileGridViewInfo.size() <= 0) {
                    } else {
                        FileListViewInfo info = new FileListViewInfo();
                        info.setInfos(mFileGridViewInfo);
                        info.setDate(mLists.get(j).getDate());
                        info.setCheck(false);
                        mSearchLists.add(info);
                    }
                }
            }
        } else {
            // One pass over all groups keeps the files of every selected device, so each date
            // yields one group.
                if (mLists == null || mLists.size() <= 0) {

                } else {
                    for (int j = 0; j < mLists.size(); j++) {
                        List<FileGridViewInfo> mFileGridViewInfo = new ArrayList<>();
                        for (int k = 0; k < mLists.get(j).getInfos().size(); k++) {
                            if (stime.compareTo(mLists.get(j).getDate()) <= 0 && etime.compareTo(mLists.get(j).getDate()) >= 0) {
                                String name = mLists.get(j).getInfos().get(k).getName();
                                // Uses the same before-the-first-"_" rule as initData, so a name
                                // without "_" throws here as well.
                                if (lists.contains(name.substring(0, name.indexOf("_")))) {
                                    mFileGridViewInfo.add(mLists.get(j).getInfos().get(k));
                                }
                            }

                        }
                        if (mFileGridViewInfo == null || mFileGridViewInfo.size() <= 0) {
                        } else {
                            FileListViewInfo info = new FileListViewInfo();
                            info.setInfos(mFileGridViewInfo);
                            info.setDate(mLists.get(j).getDate());
                            info.setCheck(false);
                            mSearchLists.add(info);
                        }
                    }
                }
        }
        adapter.refresh(mSearchLists);
        mShownLists = mSearchLists;
    }

    /**
     * Zero-pads month and day to two digits so the result compares correctly as a string. For
     * example (2024, 3, 7) gives "2024-03-07" and (2024, 11, 20) gives "2024-11-20".
     */
    public String getPupTime(int year, int month, int day) {
        String mMonth = "";
        if (month < 10) {
            mMonth = "-0" + month;
        } else {
            mMonth = "-" + month;
        }
        String mDay = "";
        if (day < 10) {
            mDay = "-0" + day;
        } else {
            mDay = "-" + day;
        }
        return year + mMonth + mDay;
    }


    /**
     * 合并concurrenthashmap并且key相同时合并value;
     */
    public static ConcurrentHashMap<String, List<FileGridViewInfo>> mapCombine(List<ConcurrentHashMap<String, FileGridViewInfo>> list) {
        // Each key's list collects files in list order. For example, entries keyed A, A, B give
        // A:[f1, f2] and B:[f3].
        ConcurrentHashMap<String, List<FileGridViewInfo>> map = new ConcurrentHashMap<String, List<FileGridViewInfo>>();
        for (Map<String, FileGridViewInfo> m : list) {
            for (Iterator<String> it = m.keySet().iterator(); it.hasNext(); ) {
                String key = it.next();
                if (!map.containsKey(key)) {
                    List<FileGridViewInfo> lst = new ArrayList<FileGridViewInfo>();
                    lst.add(m.get(key));
                    map.put(key, lst);
                } else {
                    map.get(key).add(m.get(key));
                }
            }
        }
        return map;
    }

    /**
     * Removes checked groups from mLists, then, for every group including a removed one, removes
     * checked files and deletes each through VideoRecordAPI. A group that was not checked but lost
     * all its files stays, with an empty file list.
     */
    public void delFile() {
        if (mLists != null && mLists.size() > 0) {
            Iterator<FileListViewInfo> iterator = mLists.iterator();
            while (iterator.hasNext()) {
                FileListViewInfo info = iterator.next();
                if (info.isCheck()) {
                    iterator.remove();
                }
                Iterator<FileGridViewInfo> iterator1 = info.getInfos().iterator();
                while (iterator1.hasNext()) {
                    FileGridViewInfo ginfo = iterator1.next();
                    if (ginfo.isCheck()) {
                        iterator1.remove();
                        // The type string was built from an int in initData, so parseInt turns it
                        // back into the same number for DeleteFile.
                        VideoRecordAPI.DeleteFile(ginfo.getName(), Integer.parseInt(ginfo.getType()));
                    }
                }
            }
        }
        // Afterwards the full list is shown again, whether the delete started from a search view
        // or not.
        adapter.refresh(mLists);
        mShownLists = mLists;
    }
}
