/*
 * Shows the device's recorded files grouped by day, and lets the user filter, select and delete
 * them. init reads the file list as JSON from VideoRecordAPI and keeps entries with a positive
 * size. initData turns them into one FileListViewInfo per date, sorts them and binds them to the
 * list adapter, and collects the distinct device prefixes of the file names into mDevLists. Typing
 * in the search box or picking a date range and devices in the bottom dialog builds mSearchLists
 * from mLists, and mShownLists tracks which of the two the adapter shows. Select all acts on
 * mShownLists, while deletion walks mLists and calls VideoRecordAPI.DeleteFile for each checked
 * file.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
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
import com.ml.cloudEye4AIPlusEN.adapter.FileManagerSearchAdapter2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.controller.LiveDataBusController;
import com.ml.cloudEye4AIPlusEN.model.DateSort;
import com.ml.cloudEye4AIPlusEN.model.DayBean;
import com.ml.cloudEye4AIPlusEN.model.FileGridViewInfo;
import com.ml.cloudEye4AIPlusEN.model.FileListViewInfo;
import com.ml.cloudEye4AIPlusEN.model.FileManager4Dev;
import com.ml.cloudEye4AIPlusEN.model.FileManagerParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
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

/**
 * Activity for the file list; it is its own click listener for the header buttons, the search
 * icons and the search-dialog opener.
 */
public class FileManagerActivity2 extends BaseActivity implements View.OnClickListener {
    //返回按钮
    ImageView mBackImageView;
    //选择按钮
    ImageView mSelectImageView;
    //删除按钮
    ImageView mDelImageView;
    //列表
    ListView mListView;
    /**
     * Search box: each text change reruns searchResetData, and its focus changes swap the search
     * and cancel icons.
     */
    EditText mSearchEditText;
    /**
     * All day groups built by initData; deletion and the show-all button always act on this list.
     */
    List<FileListViewInfo> mLists = new ArrayList<>();
    /**
     * Reused result list for both the text search and the date search; it is cleared at the start
     * of each search.
     */
    List<FileListViewInfo> mSearchLists = new ArrayList<>();
    /**
     * Starts as mLists and is switched to mSearchLists after a search and back to mLists after
     * show-all or delete, so select all checks what is on screen.
     */
    List<FileListViewInfo> mShownLists = mLists;
    FileManager4ListViewAdapter adapter = null;
    //设备名称集合
    List<FileManager4Dev> mDevLists = new ArrayList<>();
    /**
     * Parsed entries from VideoRecordAPI with a file size above zero; it stays null if the JSON is
     * empty or its header result is not 0.
     */
    List<FileManagerParam.ParamBean.FileInfoBean> mDataLists = null;
    //全选标志 true 全选
    boolean mSelect = false;
    /**
     * Date wheels; both initDateChooseWindow and initDialog reassign them, so they always point at
     * the most recently built picker view.
     */
    WheelPicker mStartYear, mStartMonth, mStartDay, mEndYear, mEndMonth, mEndDay;
    PopupWindow mDateChooseWindow;
    ImageView mShowAllImageView;
    LinearLayout mSearchLayout;
    RelativeLayout mSearchReLayout;
    private ImageView file_orin, file_search, file_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends MAIN2_ONPAUSE on the bus under the key "MainActivity2" before this screen builds
        // its layout.
        LiveDataBusController.getInstance().sendBusMessage("MainActivity2", Message.obtain(null, InternalMessageTypeUtil.MAIN2_ONPAUSE));
        setContentView(R.layout.activity_file_manage);
        // init must run before initData: it fills mDataLists and finds mListView, and initData
        // reads both.
        init();
        initData();
    }

    /**
     * Year and month values for the wheels; initWheelDate clears and refills them on each call.
     */
    List<Integer> yearList = new ArrayList<>();
    List<Integer> monthList = new ArrayList<>();
    /**
     * Days in each month from January to December; runDayArr differs only in giving February 29.
     */
    int[] dayArr = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    int[] runDayArr = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * Day lists for each month, filled by updateYearValue and read by updateDayValue by month
     * index, dayBeans for ordinary years and runDayBeans for leap years.
     */
    List<DayBean> dayBeans = new ArrayList<>();
    List<DayBean> runDayBeans = new ArrayList<>();

    public void init() {
        // The file list comes back as a JSON string and is logged before parsing.
        String res = VideoRecordAPI.LoadFileList();
        LogUtils.i("FilemanageActivity====loadfile===" + res);
        Gson gson = new Gson();
        // An empty response leaves mDataLists as it was, so initData then builds no groups.
        if (!TextUtils.isEmpty(res)) {
            FileManagerParam param = gson.fromJson(res, FileManagerParam.class);
            if (param != null && param.getHeader() != null) {
                // Only a header result of 0 with a non-null file array is used; the list is
                // created once and cleared on later calls.
                if (param.getHeader().getResult() == 0 && param.getParam() != null && param.getParam().getFileInfo() != null) {
                    if (mDataLists == null) {
                        mDataLists = new ArrayList<>();
                    } else {
                        mDataLists.clear();
                    }
                    for (FileManagerParam.ParamBean.FileInfoBean info : param.getParam().getFileInfo()) {
                        // Entries with a size of zero or less are left out.
                        if (info.getFileSize() > 0) {
                            mDataLists.add(info);
                        }
                    }
                }
            }
        }
        mBackImageView = findViewById(R.id.file_back);
        mSelectImageView = findViewById(R.id.file_select);
        mDelImageView = findViewById(R.id.file_del);
        mShowAllImageView = findViewById(R.id.file_showall);
        mListView = findViewById(R.id.file_lv);

        // Any change in scroll state closes the keyboard, drops focus from the search box and
        // restores the idle search icon.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Reads file_orin, file_search and file_delete, which are only looked up below, so
                // the listener relies on init finishing before the first scroll.
                KeyBoardCancel();
                mSearchEditText.clearFocus();
                file_orin.setVisibility(View.GONE);
                file_search.setVisibility(View.VISIBLE);
                file_delete.setVisibility(View.GONE);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        file_orin = findViewById(R.id.file_orin);
        file_orin.setOnClickListener(this);
        file_search = findViewById(R.id.file_search);
        file_search.setOnClickListener(this);
        mSearchEditText = findViewById(R.id.file_et);
        mSearchEditText.setOnFocusChangeListener(focusChangeListener);
        file_delete = findViewById(R.id.file_delete);
        file_delete.setOnClickListener(this);
        mSearchLayout = findViewById(R.id.file_searchly);
        mSearchReLayout = findViewById(R.id.file_searchrl);

        mBackImageView.setOnClickListener(this);
        mSelectImageView.setOnClickListener(this);
        mDelImageView.setOnClickListener(this);
        mShowAllImageView.setOnClickListener(this);
        mSearchReLayout.setOnClickListener(this);
        // Filters on every keystroke, and clearing the text also restores the full list because
        // searchResetData treats "" as all groups.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchResetData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mSearchEditText.addTextChangedListener(watcher);
    }

    /**
     * One single-entry map per file, keyed by its day string, which mapCombine merges into one
     * list per day.
     */
    List<ConcurrentHashMap<String, FileGridViewInfo>> mTempList = new ArrayList<>();

    /**
     * Builds the day groups: per file a FileGridViewInfo, a one-entry map keyed by its creation
     * day, and a device prefix; it then merges the maps into groups, sorts them with DateSort and
     * binds the adapter.
     */
    public void initData() {
        List<String> tempDevList = new ArrayList<>();
        if (mDataLists != null && mDataLists.size() > 0) {
            for (int i = 0; i < mDataLists.size(); i++) {
                // Files whose names start with "preload" are skipped and appear in neither the
                // groups nor the device list.
                if (!mDataLists.get(i).getFileName().startsWith("preload")) {
                    FileGridViewInfo ginfo = new FileGridViewInfo();
                    ginfo.setCheck(false);
                    ginfo.setType(mDataLists.get(i).getFileType() + "");
                    // For file types 1, 2 and 3 the related file name becomes the path and the
                    // file's own name the video path; for every other type the two are swapped.
                    if (mDataLists.get(i).getFileType() == 2 || mDataLists.get(i).getFileType() == 1 || mDataLists.get(i).getFileType() == 3) {
                        ginfo.setPath(mDataLists.get(i).getRelateFileName());
                        ginfo.setVideoPath(mDataLists.get(i).getFileName());
                    } else {
                        ginfo.setPath(mDataLists.get(i).getFileName());
                        ginfo.setVideoPath(mDataLists.get(i).getRelateFileName());
                    }
                    ginfo.setName(mDataLists.get(i).getFileName());
                    // The three times use format code 2 of AppUtil.getTimedate, while the grouping
                    // key at the map below uses code 1.
                    ginfo.setCreatTime(AppUtil.getTimedate(mDataLists.get(i).getCreateTime() + "", 2));
                    ginfo.setStartTime(AppUtil.getTimedate(mDataLists.get(i).getStartTime() + "", 2));
                    ginfo.setStopTime(AppUtil.getTimedate(mDataLists.get(i).getStopTime() + "", 2));
                    ConcurrentHashMap<String, FileGridViewInfo> mTempMap = new ConcurrentHashMap<>();
                    mTempMap.put(AppUtil.getTimedate(mDataLists.get(i).getCreateTime() + "", 1), ginfo);
                    mTempList.add(mTempMap);
                    // Device name is the text before the first "_", so every file not named
                    // "preload…" must contain "_"; for "cam01_0001.mp4" the device is "cam01".
                    tempDevList.add(mDataLists.get(i).getFileName().substring(0, mDataLists.get(i).getFileName().indexOf("_")));
                }
            }
        }
        // The HashSet removes duplicate prefixes, so each device appears once in mDevLists, in the
        // set's iteration order.
        HashSet<String> set = new HashSet<>(tempDevList);
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            FileManager4Dev manage4Dev = new FileManager4Dev();
            manage4Dev.setDev(iterator.next());
            manage4Dev.setSelect(false);
            mDevLists.add(manage4Dev);
        }
        // ConcurrentHashMap iteration order is not date order, which is why mLists is sorted with
        // DateSort before the adapter is built.
        ConcurrentHashMap<String, List<FileGridViewInfo>> map = mapCombine(mTempList);
        for (Map.Entry<String, List<FileGridViewInfo>> entry : map.entrySet()) {
            FileListViewInfo info = new FileListViewInfo();
            info.setDate(entry.getKey());
            info.setCheck(false);
            info.setInfos(entry.getValue());
            mLists.add(info);
        }
        Collections.sort(mLists, new DateSort());
        adapter = new FileManager4ListViewAdapter(this, mLists);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }

    /**
     * Redraws the list on return so any check state that changed while the screen was hidden is
     * shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // AppUtil.saveLog runs each time the screen pauses.
        AppUtil.saveLog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Header buttons, search icons and the search-dialog opener all come through this switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.file_back:
                finish();
                break;
            case R.id.file_showall://显示全部内容
                // Show-all hides itself again and rebinds the full list after a date search made
                // it visible.
                mShowAllImageView.setVisibility(View.INVISIBLE);
                adapter.refresh(mLists);
                mShownLists = mLists;
                break;
            case R.id.file_select:
                // Select all is a toggle. It checks every shown group and file, and clearing
                // unchecks every group and file.
                if (!mSelect) {///全选
                    mSelect = true;
                    for (int i = 0; i < mShownLists.size(); i++) {
                        mShownLists.get(i).setCheck(true);
                        for (int j = 0; j < mShownLists.get(i).getInfos().size(); j++) {
                            mShownLists.get(i).getInfos().get(j).setCheck(true);
                        }
                    }
                } else {///取消全选
                    mSelect = false;
                    for (int i = 0; i < mShownLists.size(); i++) {
                        mShownLists.get(i).setCheck(false);
                    }
                    for (int i = 0; i < mLists.size(); i++) {
                        mLists.get(i).setCheck(false);
                        for (int j = 0; j < mLists.get(i).getInfos().size(); j++) {
                            mLists.get(i).getInfos().get(j).setCheck(false);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            // Deletion needs at least one checked day group or file in mLists; otherwise a toast
            // asks for a selection and no dialog opens.
            case R.id.file_del:///删除
                boolean mSelectFlag = false;//是否选中的标志
                // Scans mLists rather than mShownLists; search groups hold the same file objects
                // as mLists, so files checked in a search view are found here.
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
                if (!mSelectFlag) {
                    AppUtil.showToast(getString(R.string.please_select_one_file));
                    break;
                }
                // Asks for confirmation first; cancel only closes the dialog, and only confirm
                // runs delFile before closing it.
                ShowLoadWindowUtil.showMsgCS(this, R.mipmap.icon_notice_red, CloudEyeAPP.getInstance().getString(R.string.prompt), CloudEyeAPP.getInstance().getString(R.string.are_you_sure_to_delete), true, CloudEyeAPP.getInstance().getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowLoadWindowUtil.dismiss();
                    }
                }, CloudEyeAPP.getInstance().getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delFile();
                        ShowLoadWindowUtil.dismiss();
                    }
                });
                break;
            // Cancel icon: leaves search mode by dropping focus, hiding the keyboard and restoring
            // the search icon.
            case R.id.file_orin:
                mSearchEditText.clearFocus();
                KeyBoardCancel();
                file_orin.setVisibility(View.GONE);
                file_search.setVisibility(View.VISIBLE);
                file_delete.setVisibility(View.GONE);
                break;
            // Search icon: focuses the box and opens the keyboard, then shows the cancel and clear
            // icons.
            case R.id.file_search:
                mSearchEditText.requestFocus();
                KeyBoardShow(mSearchEditText);
                file_search.setVisibility(View.GONE);
                file_orin.setVisibility(View.VISIBLE);
                file_delete.setVisibility(View.VISIBLE);
                break;
            case R.id.file_delete:
                // Setting "" triggers the text watcher, which restores every group.
                mSearchEditText.setText("");
                break;
            case R.id.file_searchrl:
                // Opens the bottom date and device search dialog.
                initDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a full-screen popup from pup_file_search2 with the same wheels, device list and
     * buttons as initDialog; tapping the outer layout closes it.
     */
    public void initDateChooseWindow(Activity context) {
        View view = ((LayoutInflater) CloudEyeAPP.getInstance().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pup_file_search2, null);
        mDateChooseWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);// 随父控件大小
        mDateChooseWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mDateChooseWindow.setFocusable(true);
        mDateChooseWindow.setOutsideTouchable(true);
        // A fully transparent background is set so the outside-touch setting can close the popup.
        mDateChooseWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        LinearLayout ly = view.findViewById(R.id.pup_file_search_ly);
        ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateChooseWindow.dismiss();
            }
        });
        /**
         * 设置起始日期
         */
        mStartYear = (WheelPicker) view.findViewById(R.id.pup_file_search_sy);
        mStartMonth = (WheelPicker) view.findViewById(R.id.pup_file_search_sm);
        mStartDay = (WheelPicker) view.findViewById(R.id.pup_file_search_sd);
        /**
         * 设置结束日期
         */
        mEndYear = (WheelPicker) view.findViewById(R.id.pup_file_search_ey);
        mEndMonth = (WheelPicker) view.findViewById(R.id.pup_file_search_em);
        mEndDay = (WheelPicker) view.findViewById(R.id.pup_file_search_ed);

        // Start and end wheels are both set to today's date by initWheelDate.
        initWheelDate(mStartYear, mStartMonth, mStartDay);
        initWheelDate(mEndYear, mEndMonth, mEndDay);
        /**
         * 起始日期与结束日期监听
         */
        mStartYear.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int position) {

            }

            @Override
            public void onWheelSelected(int position) {
                // Wheel position 0 is 2001, so position 23 is 2024; a new year rebuilds the day
                // list for the chosen month.
                updateYearValue(position + 2001, mStartMonth, mStartDay);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        mStartMonth.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int position) {

            }

            @Override
            public void onWheelSelected(int position) {
                // A new month keeps the year and swaps the day wheel to that month's length, for
                // example February 2024 gives 29 days.
                int year = mStartYear.getCurrentItemPosition() + 2001;
                updateDayValue(year, position, mStartDay);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        mEndYear.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int position) {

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
            public void onWheelScrolled(int position) {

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

        RelativeLayout serch = view.findViewById(R.id.pup_file_search_rl1);
        serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wheel positions are zero-based, so month and day get +1; positions 23, 2 and 6
                // give "2024-03-07".
                String stime = getPupTime(mStartYear.getCurrentItemPosition() + 2001, mStartMonth.getCurrentItemPosition() + 1, mStartDay.getCurrentItemPosition() + 1);
                String etime = getPupTime(mEndYear.getCurrentItemPosition() + 2001, mEndMonth.getCurrentItemPosition() + 1, mEndDay.getCurrentItemPosition() + 1);
                List<String> mTempDevList = new ArrayList<>();
                for (int i = 0; i < mDevLists.size(); i++) {
                    if (mDevLists.get(i).isSelect()) {//设备名称被选中
                        mTempDevList.add(mDevLists.get(i).getDev());
                    }
                }
                search4Time(stime, etime, mTempDevList);
                mShowAllImageView.setVisibility(View.VISIBLE);
                mDateChooseWindow.dismiss();
            }
        });
        RelativeLayout photo = view.findViewById(R.id.pup_file_search_rl2);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateChooseWindow.dismiss();
                // Opens the system content picker for images; startActivity is used, so no chosen
                // image comes back to this screen.
                Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                innerIntent.setType("image/*");
                startActivity(innerIntent);
            }
        });
        ListView listView = view.findViewById(R.id.pup_file_search_lv);
        FileManagerSearchAdapter searchadapter = new FileManagerSearchAdapter(context, mDevLists);
        listView.setAdapter(searchadapter);
        // Tapping a device flips its select flag; the flags live on the shared mDevLists objects,
        // so they persist between openings of the search UI.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!mDevLists.get(position).isSelect()) {
                    mDevLists.get(position).setSelect(true);
                } else {
                    mDevLists.get(position).setSelect(false);
                }
                searchadapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Needs initDateChooseWindow to have run first, or mDateChooseWindow is null.
     */
    public void showDateChooseWindow(View view) {
        mDateChooseWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    private View view2;
    private Dialog dialog;

    /**
     * Builds a bottom-anchored, full-width dialog with the date wheels, device list and search
     * button; it is built fresh on every opening.
     */
    private void initDialog() {
        dialog = new Dialog(this, R.style.LoadWindowBottomStyle);
        // The dialog is shown before its content and window attributes are set; the width and
        // bottom gravity are applied after show.
        dialog.show();
        view2 = LayoutInflater.from(this).inflate(R.layout.pup_file_search2, null);
        dialog.setContentView(view2);
        dialog.setCanceledOnTouchOutside(true);//点击外部可取消
        // Dims whatever is behind the dialog to half strength.
        dialog.getWindow().setDimAmount(0.5f);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        LinearLayout ly = view2.findViewById(R.id.pup_file_search_ly);
        ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        /**
         * 设置起始日期
         */
        mStartYear = (WheelPicker) view2.findViewById(R.id.pup_file_search_sy);
        mStartMonth = (WheelPicker) view2.findViewById(R.id.pup_file_search_sm);
        mStartDay = (WheelPicker) view2.findViewById(R.id.pup_file_search_sd);
        /**
         * 设置结束日期
         */
        mEndYear = (WheelPicker) view2.findViewById(R.id.pup_file_search_ey);
        mEndMonth = (WheelPicker) view2.findViewById(R.id.pup_file_search_em);
        mEndDay = (WheelPicker) view2.findViewById(R.id.pup_file_search_ed);

        // Resets both ranges to today on every opening, so a previous range is not kept.
        initWheelDate(mStartYear, mStartMonth, mStartDay);
        initWheelDate(mEndYear, mEndMonth, mEndDay);
        /**
         * 起始日期与结束日期监听
         */
        mStartYear.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int position) {

            }

            @Override
            public void onWheelSelected(int position) {
                updateYearValue(position + 2001, mStartMonth, mStartDay);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        mStartMonth.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int position) {

            }

            @Override
            public void onWheelSelected(int position) {
                int year = mStartYear.getCurrentItemPosition() + 2001;
                updateDayValue(year, position, mStartDay);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        mEndYear.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int position) {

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
            public void onWheelScrolled(int position) {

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

        RelativeLayout serch = view2.findViewById(R.id.pup_file_search_rl1);
        serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start and end dates are rebuilt from the wheel positions in the same zero-padded
                // yyyy-MM-dd form as getPupTime.
                String stime = getPupTime(mStartYear.getCurrentItemPosition() + 2001, mStartMonth.getCurrentItemPosition() + 1, mStartDay.getCurrentItemPosition() + 1);
                String etime = getPupTime(mEndYear.getCurrentItemPosition() + 2001, mEndMonth.getCurrentItemPosition() + 1, mEndDay.getCurrentItemPosition() + 1);
                // Only checked devices filter the search; if none is checked, search4Time keeps
                // every file in the date range.
                List<String> mTempDevList = new ArrayList<>();
                for (int i = 0; i < mDevLists.size(); i++) {
                    if (mDevLists.get(i).isSelect()) {//设备名称被选中
                        mTempDevList.add(mDevLists.get(i).getDev());
                    }
                }
                search4Time(stime, etime, mTempDevList);
                mShowAllImageView.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        // Same image picker as the popup version, closing this dialog first.
        RelativeLayout photo = view2.findViewById(R.id.pup_file_search_rl2);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                innerIntent.setType("image/*");
                startActivity(innerIntent);
            }
        });
        ListView listView = view2.findViewById(R.id.pup_file_search_lv);
        // Uses FileManagerSearchAdapter2 on this activity, where the popup uses
        // FileManagerSearchAdapter.
        FileManagerSearchAdapter2 searchadapter = new FileManagerSearchAdapter2(this, mDevLists);
        listView.setAdapter(searchadapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!mDevLists.get(position).isSelect()) {
                    mDevLists.get(position).setSelect(true);
                } else {
                    mDevLists.get(position).setSelect(false);
                }
                searchadapter.notifyDataSetChanged();
            }
        });
    }

    //初始化滚轮日期数据
    public void initWheelDate(WheelPicker year, WheelPicker moth, WheelPicker day) {
        // Years run from 2001 to 2099 (positions 0–98) and months from 1 to 12, so today's month
        // maps straight to its zero-based Calendar value.
        yearList.clear();
        monthList.clear();
        Calendar calendar = Calendar.getInstance();
        for (int i = 2001; i < 2100; i++) {
            yearList.add(i);
        }
        year.setData(yearList);
        for (int i = 0; i < 12; i++) {
            monthList.add(i + 1);
        }
        moth.setData(monthList);
        // The current year minus 2001 gives its position: 2024 becomes 23.
        year.setSelectedItemPosition(calendar.get(Calendar.YEAR) - 2001);
        moth.setSelectedItemPosition(calendar.get(Calendar.MONTH));
        // Runs after the month is selected so the day wheel gets that month's length, and the day
        // position is set only once the day data exists.
        updateYearValue(year.getCurrentItemPosition() + 2001, moth, day);
        day.setSelectedItemPosition(calendar.get(Calendar.DAY_OF_MONTH) - 1);
    }

    //更新年月日选择数据
    public void updateYearValue(int year, WheelPicker mon, WheelPicker day) {
        // Builds day lists 1..n for all twelve months of the given year type and loads the wheel
        // with the one for the current month position.
        int month = mon.getCurrentItemPosition();
        // A leap year uses runDayArr, so for 2024 the February list (position 1) is 1..29; 2023
        // gives 1..28.
        if (isRunYear(year)) {
            for (int i = 0; i < 12; i++) {
                DayBean dayBean = new DayBean();
                dayBean.setMonth(i + 1);
                List<Integer> rundayList = new ArrayList<>();
                for (int j = 1; j <= runDayArr[i]; j++) {
                    rundayList.add(j);
                    dayBean.setDay(rundayList);
                }
                runDayBeans.add(dayBean);
                // Each call appends twelve more beans, and the wheel is loaded from the entry at
                // index month.
                if (month == i) {
                    day.setData(runDayBeans.get(month).getDay());
                }
            }
        } else {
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

    //更新日期选择数据
    public void updateDayValue(int year, int month, WheelPicker day) {
        // Takes the list at index month from the bean list for this kind of year; if that list has
        // not been filled by updateYearValue yet, the day wheel is left as it is.
        if (isRunYear(year)) {//年为闰年时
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

    //判断闰年
    public boolean isRunYear(int year) {
        // Gregorian rule: divisible by 4 and not by 100, or divisible by 400; 2024 and 2000 are
        // leap years, 1900 is not.
        if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
            return true;
        }
        return false;
    }

    //过滤文件名称
    public void searchResetData(String s) {
        // Matches the text against each group's date and, failing that, against the names of its
        // files.
        mSearchLists.clear();
        // Empty text adds every group of mLists as it is, which is how clearing the box restores
        // the list.
        if (s.equals("")) {
            mSearchLists.addAll(mLists);
        } else {
            for (int i = 0; i < mLists.size(); i++) {
                // A date match adds the original group object, so its check flag is shared with
                // mLists.
                if (mLists.get(i).getDate().contains(s)) {
                    mSearchLists.add(mLists.get(i));
                } else {
                    // Otherwise a new group object holds only the files whose names contain the
                    // text; the file objects are shared with mLists, the group's check flag is
                    // not.
                    List<FileGridViewInfo> lists = mLists.get(i).getInfos();
                    List<FileGridViewInfo> mFileGridViewInfo = new ArrayList<>();
                    if (lists != null) {
                        mFileGridViewInfo.clear();
                        for (int j = 0; j < lists.size(); j++) {
                            if (lists.get(j).getName().contains(s)) {
                                mFileGridViewInfo.add(lists.get(j));
                            }
                        }
                        if (mFileGridViewInfo != null && mFileGridViewInfo.size() > 0) {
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
     * 时间段搜索
     *
     * @param stime 起始日期
     * @param etime 结束日期
     * @param lists 设备名称集合
     */
    public void search4Time(String stime, String etime, List<String> lists) {
        // Filters day groups by the date range and, when the list is non-empty, by device prefix.
        mSearchLists.clear();
        // A null or empty device list means no device filter, handled in the else branch.
        if (lists != null && lists.size() > 0) {
                if (mLists != null && mLists.size() > 0) {
                    for (int j = 0; j < mLists.size(); j++) {
                        List<FileGridViewInfo> mFileGridViewInfo = new ArrayList<>();
                        for (int k = 0; k < mLists.get(j).getInfos().size(); k++) {
                            // Compares as strings, so the group date must be in the same
                            // zero-padded form for the order to follow the calendar; "2024-03-01"
                            // to "2024-03-31" contains "2024-03-15" with both ends included.
                            if (stime.compareTo(mLists.get(j).getDate()) <= 0 && etime.compareTo(mLists.get(j).getDate()) >= 0) {//区间内查询
                                // A file matches when the part of its name before the first "_"
                                // is one of the selected devices.
                                String name = mLists.get(j).getInfos().get(k).getName();
                                if (lists.contains(name.substring(0, name.indexOf("_")))) {
                                    mFileGridViewInfo.add(mLists.get(j).getInfos().get(k));
                                }
                            }
                        }
                        if (mFileGridViewInfo != null && mFileGridViewInfo.size() > 0) {
                            FileListViewInfo info = new FileListViewInfo();
                            info.setInfos(mFileGridViewInfo);
                            info.setDate(mLists.get(j).getDate());
                            info.setCheck(false);
                            mSearchLists.add(info);
                        }
                    }
                }
        } else {
            // Without devices every file of a group inside the range is kept, so a matching group
            // carries all its files.
            if (mLists != null && mLists.size() > 0) {
                for (int j = 0; j < mLists.size(); j++) {
                    List<FileGridViewInfo> mFileGridViewInfo = new ArrayList<>();
                    for (int k = 0; k < mLists.get(j).getInfos().size(); k++) {
                        if (stime.compareTo(mLists.get(j).getDate()) <= 0 && etime.compareTo(mLists.get(j).getDate()) >= 0) {//区间内查询
                            mFileGridViewInfo.add(mLists.get(j).getInfos().get(k));
                        }
                    }
                    if (mFileGridViewInfo != null && mFileGridViewInfo.size() > 0) {
                        FileListViewInfo info = new FileListViewInfo();
                        info.setInfos(mFileGridViewInfo);
                        info.setDate(mLists.get(j).getDate());
                        info.setCheck(false);
                        mSearchLists.add(info);
                    }
                }
            }
        }
        // Only groups with at least one kept file are shown, and the show-all button brings back
        // mLists.
        adapter.refresh(mSearchLists);
        mShownLists = mSearchLists;
    }

    /**
     * 拼接日期字符串 yyyy-MM-dd
     *
     * @param year  年
     * @param month 月
     * @param day   日
     * @return 日期字符串
     */
    public String getPupTime(int year, int month, int day) {
        // Pads month and day to two digits: 2024, 3, 7 gives "2024-03-07", and 2024, 12, 25 gives
        // "2024-12-25".
        String mMonth, mDay;
        mMonth = month < 10 ? "-0" + month : "-" + month;
        mDay = day < 10 ? "-0" + day : "-" + day;
        return year + mMonth + mDay + "";
    }

    /**
     * 集合合并
     *
     * @param list
     * @return
     */
    public static ConcurrentHashMap<String, List<FileGridViewInfo>> mapCombine(List<ConcurrentHashMap<String, FileGridViewInfo>> list) {
        // Groups values by key: two one-entry maps both keyed by the same day give one list of two
        // files, in input order.
        ConcurrentHashMap<String, List<FileGridViewInfo>> map = new ConcurrentHashMap<>();
        for (Map m : list) {
            Iterator it = m.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                // The first value seen for a key starts a new list; later values with that key are
                // appended to it.
                if (!map.containsKey(key)) {//不存在key  则添加key-value  并将value封装成list添加到map中

                    List<FileGridViewInfo> newList = new ArrayList<>();
                    newList.add((FileGridViewInfo) m.get(key));
                    map.put(key, newList);
                } else {//已经存在的key的情况下就将value加入对应list
                    map.get(key).add((FileGridViewInfo) m.get(key));
                }
            }
        }
        return map;
    }

    /**
     * 删除文件
     */
    public void delFile() {
        // Walks mLists; a checked group is removed from the list, and its checked files are still
        // passed to DeleteFile.
        if (mLists != null && mLists.size() > 0) {
            Iterator<FileListViewInfo> iterator = mLists.iterator();
            while (iterator.hasNext()) {
                FileListViewInfo info = iterator.next();
                if (info.isCheck()) {
                    iterator.remove();
                }
                // Iterator.remove is used so files can be dropped while walking the group's own
                // list.
                Iterator<FileGridViewInfo> iterator1 = info.getInfos().iterator();
                while (iterator1.hasNext()) {
                    FileGridViewInfo ginfo = iterator1.next();
                    if (ginfo.isCheck()) {
                        iterator1.remove();
                        // The file type is stored as a string, so it is parsed back to int for
                        // DeleteFile.
                        VideoRecordAPI.DeleteFile(ginfo.getName(), Integer.parseInt(ginfo.getType()));
                    }
                }
            }
        }
        // After deleting, the full list is shown again even if a search was active, and
        // mShownLists follows it.
        adapter.refresh(mLists);
        mShownLists = mLists;
    }

    // 弹出键盘的焦点事件监听
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus opens the keyboard and shows the cancel and clear icons; losing it
            // hides them and restores the search icon.
            switch (v.getId()) {
                case R.id.file_et:
                    if (hasFocus) {
                        KeyBoardShow(mSearchEditText);
                        file_search.setVisibility(View.GONE);
                        file_orin.setVisibility(View.VISIBLE);
                        file_delete.setVisibility(View.VISIBLE);
                    } else {
                        KeyBoardCancel();
                        file_search.setVisibility(View.VISIBLE);
                        file_orin.setVisibility(View.GONE);
                        file_delete.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };


}
