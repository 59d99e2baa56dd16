/*
 * Shows the face records stored in one device's face libraries, ten IDs per page. The user can
 * page through them, pick a library or an ID, and delete a face. Each action builds a JSON
 * request, Base64-encodes it into a TranControlParam, sends it with CloudEyeAPI.TranControlv2 and
 * records the returned sequence number in mRequestMap. A response thread and a timeout checker run
 * between onResume and onPause; they match replies or expire requests and pass results to
 * FaceInfoQueryHandler on the main thread. A shared counter of outstanding requests lets a new get
 * or delete request start only when none is pending.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.adapter.SwitchInterfaceAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeleteFace4ID;
import com.ml.cloudEye4AIPlusEN.model.EngineItemsBean;
import com.ml.cloudEye4AIPlusEN.model.FaceLibList;
import com.ml.cloudEye4AIPlusEN.model.GetFaceId;
import com.ml.cloudEye4AIPlusEN.model.GetFaceIdRes;
import com.ml.cloudEye4AIPlusEN.model.GetFaceInfo;
import com.ml.cloudEye4AIPlusEN.model.GetFaceInfoRes;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlusEN.model.Responsev2Param;
import com.ml.cloudEye4AIPlusEN.model.Result4Transv2;
import com.ml.cloudEye4AIPlusEN.model.TranControlParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Activity for one device, whose UID arrives in the "DevUid" extra; the fields below are shared
 * between the main thread, the reply reader and the timeout checker.
 */
public class FaceInfoQueryActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout mFaceLibLayout, mFaceNameLayout;
    TextView mFaceLibTextView,mFaceNameTextView,mFaceIDTextView, mFaceDesTextView,mTotalNumTextView, mTotalPageTextView;
    EditText mCurNumEditText;
    ImageView mFaceImageView,mDelImageView,mBackImageView,
            mFirstPageImageView,mEndPageImageView,mPrePageImageView,mNextPageImageView;

    /**
     * Run flags for the two worker threads: each loop keeps going while its flag is true, and
     * stopResponseThread clears them to ask the threads to finish. They are volatile so a change
     * made on the main thread is seen by the loops.
     */
    volatile boolean mResposeThreadFlag = false, mCheckResponseThreadFlag;
    /**
     * Exit flags start true, meaning no worker is running; startResponseThread sets them false,
     * and each worker sets its own flag back to true as the last step of run, which is what
     * stopResponseThread waits for.
     */
    volatile boolean mResposeThreadExitFlag = true, mCheckResponseThreadExitFlag = true;
    /**
     * Non-null while the matching worker is running; startResponseThread only starts a worker when
     * its field is null, and stopResponseThread nulls both.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    /**
     * Holds the most recently built picker popup; initSwitchWindow replaces it on each picker
     * click.
     */
    PopupWindow mSwitchWindow;
    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * every message posted from the worker threads is handled on the main thread.
     */
    FaceInfoQueryHandler mFaceInfoQueryHandler = new FaceInfoQueryHandler(this);
    /**
     * Pending requests keyed by the sequence number, as a decimal string, that TranControlv2
     * returned. The reply reader removes an entry when its reply arrives and the checker removes
     * it on timeout, so each entry is handled at most once.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    /**
     * Face details from the last face-ID reply, keyed by face ID, so picking an ID on the current
     * page can show its name, text and picture without another request; cleared on each new
     * face-ID reply.
     */
    ConcurrentHashMap<String, GetFaceIdRes.BodyBean.FaceInfoListBean> mID2FaceInfoMap = new ConcurrentHashMap<>();
    /**
     * Fair locks: mLock4RequestMap makes the reader's look-up-then-remove and the checker's scan
     * atomic with respect to each other, and mLock4Counter guards mCounter.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    private final ReentrantLock mLock4Counter = new ReentrantLock(true);
    String mDevUid = null;
    /**
     * Library names shown in the library picker, filled once in init from the cached list for this
     * device.
     */
    List<String> mFaceLibList = new ArrayList<>();
    /**
     * IDs on the current page in reply order; index 0 is the one shown after each load. Handler
     * case 822 replaces this list object with the one from the reply.
     */
    List<String> mFaceIdList = new ArrayList<>();
    /**
     * Used on the main thread by the handler; the request and reply methods create their own Gson
     * instances.
     */
    Gson gson = new Gson();
    /**
     * One-based page number currently shown or requested; 0 means no page has been set yet, and
     * the face-ID reply then turns it into 1.
     */
    int mCurPage = 0;
    /**
     * Total ID count of the selected library as reported by the last face-ID reply; page counts
     * are derived from it as the count divided by ten, rounded up.
     */
    int mCurTotalIdNum = 0;
    /**
     * Number of requests sent and not yet answered, expired or cleared; canDoOperation allows a
     * new request only when it is zero.
     */
    int mCounter = 0;

    /**
     * While true, the text watcher ignores the first page number that differs from mCurPage
     * instead of scheduling a load. It is set before each page request and cleared when a face-ID
     * reply is shown.
     */
    boolean mFirstInit = true;

    /**
     * Reads the device UID before init, because init looks up this device's library list and may
     * send the first face-ID request with it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent tmp = this.getIntent();
        if (tmp != null) {
            mDevUid = tmp.getStringExtra("DevUid");
        }
        setContentView(R.layout.face_info_search);
        init();
    }

    /**
     * Starts the reply reader and the timeout checker; onPause stops both again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startResponseThread();
    }

    /**
     * Stops both workers and waits for them before returning, then discards pending requests, so
     * replies that arrive later find no matching entry.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopResponseThread();
        AppUtil.saveLog();
    }

    /**
     * Binds views and listeners, sets up the page field and fills the library list. If the device
     * has a non-zero user ID, it also requests page 1 of the first library.
     */
    private void init() {
        mBackImageView = (ImageView) findViewById(R.id.face_info_search_back);
        mFaceImageView = (ImageView) findViewById(R.id.face_info_search_iv);
        mFaceLibLayout = (LinearLayout) findViewById(R.id.face_info_search_ly1);
        mFaceNameLayout = (LinearLayout) findViewById(R.id.face_info_search_ly2);
        mFaceLibTextView = (TextView) findViewById(R.id.face_info_search_lib);
        mFaceNameTextView = (TextView) findViewById(R.id.face_info_search_name);
        mFaceIDTextView = (TextView) findViewById(R.id.face_info_search_id);
        mFaceDesTextView = (TextView) findViewById(R.id.face_info_search_des);
        mCurNumEditText = (EditText) findViewById(R.id.face_info_search_et);
        mTotalNumTextView = (TextView) findViewById(R.id.face_info_search_num);
        mTotalPageTextView = (TextView) findViewById(R.id.face_info_search_page);
        mFirstPageImageView = (ImageView) findViewById(R.id.face_info_search_head);
        mPrePageImageView = (ImageView) findViewById(R.id.face_info_search_pre);
        mNextPageImageView = (ImageView) findViewById(R.id.face_info_search_next);
        mEndPageImageView = (ImageView) findViewById(R.id.face_info_search_end);
        mDelImageView = (ImageView) findViewById(R.id.face_info_search_del);

        mBackImageView.setOnClickListener(this);
        mFaceLibLayout.setOnClickListener(this);
        mFaceNameLayout.setOnClickListener(this);
        mFirstPageImageView.setOnClickListener(this);
        mPrePageImageView.setOnClickListener(this);
        mNextPageImageView.setOnClickListener(this);
        mEndPageImageView.setOnClickListener(this);
        mDelImageView.setOnClickListener(this);

        // Places the cursor after any existing text in the page field.
        mCurNumEditText.setSelection(mCurNumEditText.getText().length());
        mCurNumEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Validates the typed page and schedules a load two seconds after the last change. The
            // page count is the total divided by ten, rounded up: 23 IDs give 2 + 1 = 3 pages, and
            // 20 give exactly 2. Empty text, 0 and a value equal to mCurPage load nothing; a
            // non-number or a page above the count shows a toast and loads nothing.
            @Override
            public void afterTextChanged(Editable editable) {
                int totalpage = 0;
                if (mCurTotalIdNum % 10 == 0) {
                    totalpage = mCurTotalIdNum / 10;
                } else {
                    totalpage = mCurTotalIdNum / 10 + 1;
                }
                // Empty text occurs while the user clears the field before typing a new number, so
                // it is ignored without a toast.
                if (TextUtils.isEmpty(editable.toString())) {
                    return;
                }
                if (!AppUtil.isInteger(editable.toString())) {
                    AppUtil.showToast(getString(R.string.please_input_number));
                    return;
                }
                // The handler writes "0" into this field when a library has no IDs, so zero must
                // not start a load.
                if (Integer.valueOf(editable.toString()) == 0) {
                    return;
                }
                if (Integer.valueOf(editable.toString()) > totalpage) {
                    AppUtil.showToast(getString(R.string.face_available_page));
                    return;
                }
                if (Integer.valueOf(editable.toString()) != mCurPage) {
                    // A differing number seen while mFirstInit is true only clears the flag;
                    // mCurPage is left unchanged and nothing is scheduled.
                    if (mFirstInit) {
                        mFirstInit = false;
                        return;
                    }
                    // Removing the pending runnable before posting it again restarts the
                    // two-second wait. Typing "1" then "12" within two seconds therefore loads
                    // only page 12, provided the library has at least 12 pages.
                    if (mEditTextRunnable != null) {
                        mFaceInfoQueryHandler.removeCallbacks(mEditTextRunnable);
                    }
                    mFaceInfoQueryHandler.postDelayed(mEditTextRunnable, 2000);
                    // mCurPage changes at once, before the delayed load, and the runnable's
                    // handler case reads it when it fires, so the last accepted value is the one
                    // requested.
                    mCurPage = Integer.valueOf(editable.toString());
                }
            }
        });

        // Builds the picker list from the cached library list for this device, skipping entries
        // with an empty target name. With no cached entry or no named entry, the list stays empty
        // and no request is sent.
        mFaceLibList.clear();
        FaceLibList mFaceLibListTmp = CloudEyeAPP.mFaceLibListMap.get(mDevUid);
        if (mFaceLibListTmp != null) {
            List<EngineItemsBean> mLists = mFaceLibListTmp.getLists();
            if (mLists != null && mLists.size() > 0) {
                for (int i = 0; i < mLists.size(); i++) {
                    if (!TextUtils.isEmpty(mLists.get(i).getTargetName())) {
                        mFaceLibList.add(mLists.get(i).getTargetName());
                    }
                }
            }
            if (mFaceLibList != null && mFaceLibList.size() > 0) {
                mFaceLibTextView.setText(mFaceLibList.get(0));
                // A user ID of 0 is treated throughout as the device being offline, and no request
                // is sent then.
                if (CloudEyeAPP.getUserId(mDevUid) != 0) {
                    mFirstInit = true;
                    // Requests page 1 of the first library; the reply arrives as handler message
                    // 822, which fills the ID list and the page counters.
                    getFaceId(CloudEyeAPP.getUserId(mDevUid), 4355, mFaceLibList.get(0), 1);
                }
            }
        }
    }

    /**
     * Runs on the main thread after the two-second wait and hands off to handler case 866, which
     * requests page mCurPage of the shown library.
     */
    Runnable mEditTextRunnable = new Runnable() {
        @Override
        public void run() {
            // load the page typed into the page field
            mFaceInfoQueryHandler.sendEmptyMessage(866);
        }
    };

    /**
     * Handles all buttons. Each case that sends a request first checks for a non-zero user ID; the
     * paging cases also check the page range worked out here, the same way as in the text watcher.
     */
    @Override
    public void onClick(View view) {
        int totalpage = 0;
        if (mCurTotalIdNum % 10 == 0) {
            totalpage = mCurTotalIdNum / 10;
        } else {
            totalpage = mCurTotalIdNum / 10 + 1;
        }
        // Because this check comes before the switch, every button, including back and the
        // pickers, is refused with a toast while any request is outstanding.
        if (!canDoOperation()) {
            AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
            return;
        }
        switch (view.getId()) {
            case R.id.face_info_search_back:
                this.finish();
                break;
            case R.id.face_info_search_ly1:
                // The picker is two thirds of the screen width and one third of its height;
                // choosing an entry sends message 807 with the library name.
                int wight = ScreenUtil.getSrceenWidth(this) * 2 / 3;
                int height = ScreenUtil.getSrceenHeightv2(this) * 1 / 3;
                initSwitchWindow(this, mFaceInfoQueryHandler, mFaceLibList, wight, height, 807);
                if(!mSwitchWindow.isShowing()){
                    showSwitchWindow(mFaceLibTextView);
                }else{
                    mSwitchWindow.dismiss();
                }
                break;
            case R.id.face_info_search_ly2:
                wight = ScreenUtil.getSrceenWidth(this) * 2 / 3;
                height = ScreenUtil.getSrceenHeightv2(this) * 1 / 3;
                // The ID picker lists only the IDs of the current page; choosing one sends message
                // 823 with that ID.
                initSwitchWindow(this, mFaceInfoQueryHandler, mFaceIdList, wight, height, 823);
                if(!mSwitchWindow.isShowing()){
                    showSwitchWindow(mFaceIDTextView);
                }else{
                    mSwitchWindow.dismiss();
                }
                break;
            case R.id.face_info_search_head:
                long hUserId = CloudEyeAPP.getUserId(mDevUid);
                if (hUserId == 0) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    break;
                }
                // With at most one page there is nowhere to move, so the paging buttons do
                // nothing.
                if (totalpage == 0 || totalpage == 1) {
                    break;
                }
                if (mCurPage == 1) {
                    AppUtil.showToast(getString(R.string.face_first_page));
                    break;
                } else {
                    // Each paging case sets mCurPage before sending, and getFaceId turns the page
                    // into an offset: the first page asks for offset 0.
                    mCurPage = 1;
                    mFirstInit = true;
                    getFaceId(hUserId, 4355, mFaceLibTextView.getText().toString(), mCurPage);
                }
                break;
            case R.id.face_info_search_pre:
                hUserId = CloudEyeAPP.getUserId(mDevUid);
                if (hUserId == 0) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    break;
                }
                if (totalpage == 0 || totalpage == 1) {
                    break;
                }
                if (mCurPage == 1) {
                    AppUtil.showToast(getString(R.string.face_first_page));
                    break;
                } else {
                    // For example, on page 3 of 3 this asks for page 2, which is offset 10.
                    mCurPage--;
                    mFirstInit = true;
                    getFaceId(hUserId, 4355, mFaceLibTextView.getText().toString(), mCurPage);
                }
                break;
            case R.id.face_info_search_next:
                hUserId = CloudEyeAPP.getUserId(mDevUid);
                if (hUserId == 0) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    break;
                }
                if (totalpage == 0 || totalpage == 1) {
                    break;
                }
                if (mCurPage == totalpage) {
                    AppUtil.showToast(getString(R.string.face_end_page));
                    break;
                } else {
                    // For example, on page 1 of 3 this asks for page 2, which is offset 10.
                    mCurPage++;
                    mFirstInit = true;
                    getFaceId(hUserId, 4355, mFaceLibTextView.getText().toString(), mCurPage);
                }
                break;
            case R.id.face_info_search_end:
                hUserId = CloudEyeAPP.getUserId(mDevUid);
                if (hUserId == 0) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    break;
                }
                if (totalpage == 0 || totalpage == 1) {
                    break;
                }
                if (mCurPage == totalpage) {
                    AppUtil.showToast(getString(R.string.face_end_page));
                    break;
                } else {
                    // With 25 IDs the last page is 3, so this requests up to ten IDs starting at
                    // offset 20.
                    mCurPage = totalpage;
                    mFirstInit = true;
                    getFaceId(hUserId, 4355, mFaceLibTextView.getText().toString(), mCurPage);
                }
                break;
            case R.id.face_info_search_del:
                // Deletion targets the ID shown in the ID field, so with no ID loaded there is
                // nothing to delete.
                if(TextUtils.isEmpty(mFaceIDTextView.getText().toString())){
                    AppUtil.showToast(getString(R.string.face_id_can_not_null));
                    break;
                }
                hUserId = CloudEyeAPP.getUserId(mDevUid);
                if (hUserId == 0) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    break;
                }
                // The user ID is read now and captured for the dialog; the face ID is read from
                // the field only when the user confirms.
                final long finalHUserId = hUserId;
                AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
                normalDialog.setIcon(R.mipmap.notice);
                normalDialog.setTitle(CloudEyeAPP.getInstance().getString(R.string.prompt));
                normalDialog.setMessage(CloudEyeAPP.getInstance().getString(R.string.are_you_sure_to_delete));
                normalDialog.setPositiveButton(CloudEyeAPP.getInstance().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // deleteFaceInfo checks canDoOperation again, because a request
                                // may have started while the dialog was open; if one has, it
                                // returns false and nothing is sent.
                                deleteFaceInfo(finalHUserId, 4357, mFaceIDTextView.getText().toString());
                            }
                        });
                normalDialog.setNegativeButton(CloudEyeAPP.getInstance().getString(R.string.close),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                normalDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Flags are set before each thread starts, so its loop condition is already true on the first
     * check. A worker is only created when its field is null, so a second call without a stop
     * starts no duplicate.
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
     * Blocks the calling thread, which is the main thread when called from onPause, until both
     * workers have set their exit flags.
     */
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");

        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        // The checker notices the cleared flag only after its current one-second sleep. This wait
        // can therefore last about a second, plus the time of the reply reader's current
        // GetResponse call.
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

        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;

        // Each pending request still holds one unit of mCounter, so one unit is released per entry
        // before the map is cleared; this lets the next operation pass canDoOperation after
        // resuming.
        mLock4RequestMap.lock();
        for (int i = mRequestMap.size(); i > 0; i--) {
            selfSubtractCounter();
        }
        mRequestMap.clear();
        mLock4RequestMap.unlock();

        LogUtils.i("stopResponseThread end");
    }

    /**
     * Builds a new popup list over the given strings and stores it in mSwitchWindow. Tapping an
     * entry posts a message whose what is the given code and whose obj is the tapped string, then
     * closes the popup. Tapping the outer layout also closes it.
     */
    public void initSwitchWindow (Context context, Handler handle, final List<String> list, int wight, int height, final int what) {
        LayoutInflater mLayoutInflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.main_zhenlv, null);
        mSwitchWindow = new PopupWindow(view, wight, height);
        mSwitchWindow.setFocusable(true);
        mSwitchWindow.setOutsideTouchable(true);
        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        SwitchInterfaceAdapter interfaceAdapter = new SwitchInterfaceAdapter(context, list);
        listView.setAdapter(interfaceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
                Message msg = new Message();
                // The list is captured by this listener, so the string posted comes from the list
                // the popup was built with, even if mFaceIdList is later replaced.
                msg.obj = list.get(pos);
                msg.what = what;
                handle.sendMessage(msg);
                mSwitchWindow.dismiss();
            }
        });
        mSwitchWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));
        LinearLayout lay = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchWindow.dismiss();
            }
        });
    }

    /**
     * Shows the popup directly under the given view with no offset.
     */
    public void showSwitchWindow (View view) {
        mSwitchWindow.showAsDropDown(view, 0, 0);
    }

    /**
     * Sends one request for up to ten face IDs of a library, starting at the first ID of the given
     * one-based page: page 1 is offset 0 and page 4 is offset 30. Returns false without
     * registering anything if another request is outstanding or the send fails, and true once the
     * request is registered for its reply.
     */
    public boolean getFaceId(long userId, int cmd, String targetName, int page) {
        if (!canDoOperation()) {
            return false;
        }

        int seqno[] = new int[1];
        Gson gson = new Gson();
        GetFaceId getFaceId = new GetFaceId();
        GetFaceId.HeaderBean header = new GetFaceId.HeaderBean();
        GetFaceId.BodyBean body = new GetFaceId.BodyBean();
        int offset = (page - 1) * 10;

        header.setCmd(cmd);
        body.setTargetName(targetName);
        body.setOffset(offset);
        body.setNum(10);
        getFaceId.setHeader(header);
        getFaceId.setBody(body);

        // The request JSON is Base64-encoded and wrapped; dataSize is the length of the encoded
        // string, not of the raw JSON.
        String reqSourcejson = gson.toJson(getFaceId);
        String reqSourcejsonBase64 = AppUtil.Base64Encode(reqSourcejson);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(reqSourcejsonBase64.length());
        tranControlParam.setBinaryData(reqSourcejsonBase64);
        String reqjson = gson.toJson(tranControlParam);
        // The counter is raised before the send, so canDoOperation refuses a second request from
        // this moment; each path that ends the request lowers it once.
        selfPlusCounter();
        // A return of 0 from TranControlv2 counts as a failed send. The error code goes to the
        // crash reporter and the log, and the counter is lowered again because no reply will be
        // tracked.
        if (CloudEyeAPI.TranControlv2(userId, reqjson, seqno) == 0) {
            int error = CloudEyeAPI.GetLastError();
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=getFaceId=" + error + "][" + mDevUid + "][" + cmd + "][" + userId));
            LogUtils.e(AppUtil.getTopStackInfo() + "=getFaceId=][" + mDevUid + "][" + cmd + "][" + userId);

            selfSubtractCounter();
            return false;
        }
        {
            RequestParam requestParam = new RequestParam();
            // Opt 28 is how ResponseThread and CheckRequestThread recognise a face-ID request; a
            // time of 0 starts its timeout count.
            requestParam.setOpt(28);
            requestParam.setChannel(0);
            requestParam.setStreamType(0);
            requestParam.setSeqno(seqno[0]);
            requestParam.setCtrlCmd(cmd);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);

            // The key is the sequence number that the API wrote into seqno[0], as a string,
            // matching how ResponseThread looks up replies.
            String seqnoString = String.valueOf(seqno[0]);
            mLock4RequestMap.lock();
            mRequestMap.put(seqnoString, requestParam);
            mLock4RequestMap.unlock();
        }
        return true;
    }

    /**
     * Runs on the reply reader thread. Unwraps the reply envelope, keeps only the first dataSize
     * characters of binaryData, Base64-decodes them and posts the decoded JSON as message 822. A
     * missing envelope or data, or a size that is zero, negative or longer than the data, posts
     * 835, which clears the screen.
     */
    public void OnFaceIdRes(String jsonString) {
        Gson gson = new Gson();
        Responsev24TranControl responsev24 = gson.fromJson(jsonString, Responsev24TranControl.class);
        if (responsev24 == null || responsev24.getParam() == null) {
            mFaceInfoQueryHandler.sendEmptyMessage(835);
            return;
        }
        String str = responsev24.getParam().getBinaryData();
        int len = responsev24.getParam().getDataSize();
        if (str == null || len <= 0 || len > str.length()) {
            mFaceInfoQueryHandler.sendEmptyMessage(835);
            return;
        }

        // Example: a dataSize of 8 with 10 characters of binaryData keeps the first 8 characters
        // and drops the other 2.
        String strbase64 = str.substring(0, len);
        Message msg = new Message();
        msg.what = 822;
        msg.obj = AppUtil.Base64Decode(strbase64);
        LogUtils.e(AppUtil.getTopStackInfo() + "==string4BinaryData==" + msg.obj);
        mFaceInfoQueryHandler.sendMessage(msg);
    }

    /**
     * Same flow as getFaceId, but asks for the details of one face ID in a library and registers
     * the request with opt 29.
     */
    public boolean getFaceInfo(long userId, int cmd, String targetName, String id) {
        if (!canDoOperation()) {
            return false;
        }

        int seqno[] = new int[1];
        Gson gson = new Gson();
        GetFaceInfo getFaceInfo = new GetFaceInfo();
        GetFaceInfo.HeaderBean header = new GetFaceInfo.HeaderBean();
        GetFaceInfo.BodyBean body = new GetFaceInfo.BodyBean();

        header.setCmd(cmd);
        body.setTargetName(targetName);
        body.setFaceId(id);
        getFaceInfo.setHeader(header);
        getFaceInfo.setBody(body);

        String reqSourcejson = gson.toJson(getFaceInfo);
        LogUtils.i("====ssbbbbbbbbb====="+reqSourcejson);
        String reqSourcejsonBase64 = AppUtil.Base64Encode(reqSourcejson);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(reqSourcejsonBase64.length());
        tranControlParam.setBinaryData(reqSourcejsonBase64);
        String reqjson = gson.toJson(tranControlParam);
        selfPlusCounter();
        if (CloudEyeAPI.TranControlv2(userId, reqjson, seqno) == 0) {
            int error = CloudEyeAPI.GetLastError();
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=getFaceInfo=" + error + "][" + mDevUid + "][" + cmd + "][" + userId));
            LogUtils.e(AppUtil.getTopStackInfo() + "=getFaceInfo=][" + mDevUid + "][" + cmd + "][" + userId);
            selfSubtractCounter();
            return false;
        }
        {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(29);
            requestParam.setChannel(0);
            requestParam.setStreamType(0);
            requestParam.setSeqno(seqno[0]);
            requestParam.setCtrlCmd(cmd);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);

            String seqnoString = String.valueOf(seqno[0]);
            mLock4RequestMap.lock();
            mRequestMap.put(seqnoString, requestParam);
            mLock4RequestMap.unlock();
        }
        return true;
    }

    /**
     * Unwraps a face-info reply like OnFaceIdRes and posts the decoded JSON as message 824. On
     * invalid data it posts nothing, so the name, text and picture on screen stay as they were.
     */
    public void OnFaceInfoRes(String jsonString) {
        Gson gson = new Gson();
        Responsev24TranControl responsev24 = gson.fromJson(jsonString, Responsev24TranControl.class);
        if (responsev24 == null || responsev24.getParam() == null) {
            return;
        }
        String str = responsev24.getParam().getBinaryData();
        int len = responsev24.getParam().getDataSize();
        LogUtils.e("==size4BinaryData=" + len +"====="+(str == null ? 0 : str.length()));
        if (str == null || len <= 0 || len > str.length()) {
            return;
        }
        String strbase64 = str.substring(0, len);
        Message msg = new Message();
        msg.what = 824;
        msg.obj = AppUtil.Base64Decode(strbase64);
        mFaceInfoQueryHandler.sendMessage(msg);
    }

    /**
     * Same flow as getFaceId, but asks to delete one face ID and registers the request with opt
     * 30; the body carries only the face ID, with no library name.
     */
    public boolean deleteFaceInfo(long userId, int cmd, String id) {
        if (!canDoOperation()) {
            return false;
        }

        int seqno[] = new int[1];
        Gson gson = new Gson();
        DeleteFace4ID deleteFace4ID = new DeleteFace4ID();
        DeleteFace4ID.HeaderBean header = new DeleteFace4ID.HeaderBean();
        DeleteFace4ID.BodyBean body = new DeleteFace4ID.BodyBean();

        header.setCmd(cmd);
        body.setFaceId(id);
        deleteFace4ID.setHeader(header);
        deleteFace4ID.setBody(body);

        String reqSourcejson = gson.toJson(deleteFace4ID);
        String reqSourcejsonBase64 = AppUtil.Base64Encode(reqSourcejson);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(reqSourcejsonBase64.length());
        tranControlParam.setBinaryData(reqSourcejsonBase64);
        String reqjson = gson.toJson(tranControlParam);
        selfPlusCounter();
        if (CloudEyeAPI.TranControlv2(userId, reqjson, seqno) == 0) {
            int error = CloudEyeAPI.GetLastError();
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=deleteFaceInfo=" + error + "][" + mDevUid + "][" + cmd + "][" + userId));
            LogUtils.e(AppUtil.getTopStackInfo() + "=deleteFaceInfo=][" + mDevUid + "][" + cmd + "][" + userId);

            selfSubtractCounter();
            return false;
        }
        {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(30);
            requestParam.setChannel(0);
            requestParam.setStreamType(0);
            requestParam.setSeqno(seqno[0]);
            requestParam.setCtrlCmd(cmd);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);

            String seqnoString = String.valueOf(seqno[0]);
            mLock4RequestMap.lock();
            mRequestMap.put(seqnoString, requestParam);
            mLock4RequestMap.unlock();
        }
        return true;
    }

    /**
     * Decodes the payload as a Result4Transv2 and posts 825 when its header result is 0, otherwise
     * 832. A payload with no header also counts as a failure, while a missing envelope or invalid
     * data posts nothing.
     */
    public void deleteFaceInfoRes(String jsonString) {
        Gson gson = new Gson();
        Responsev24TranControl responsev24 = gson.fromJson(jsonString, Responsev24TranControl.class);
        if (responsev24 == null || responsev24.getParam() == null) {
            return;
        }
        String str = responsev24.getParam().getBinaryData();
        int len = responsev24.getParam().getDataSize();
        if (str == null || len <= 0 || len > str.length()) {
            return;
        }
        String strbase64 = str.substring(0, len);
        Result4Transv2 result4Transv2 = gson.fromJson(AppUtil.Base64Decode(strbase64), Result4Transv2.class);
        if(result4Transv2 != null && result4Transv2.getHeader() != null ){
            if(result4Transv2.getHeader().getResult() == 0){
                mFaceInfoQueryHandler.sendEmptyMessage(825);
            }else{
                mFaceInfoQueryHandler.sendEmptyMessage(832);
            }
        }else{
            mFaceInfoQueryHandler.sendEmptyMessage(832);
        }
    }

    /**
     * Reply reader. Each loop pulls one response string, parses its header and matches the
     * sequence number against mRequestMap. Unmatched replies, such as those for expired or cleared
     * requests, are skipped.
     */
    public class ResponseThread implements Runnable {
        @Override
        public void run() {
            while (mResposeThreadFlag) {
                String responseString = CloudEyeAPI.GetResponse(40);
                // Null or empty results are skipped, and the loop checks the run flag again.
                if (responseString == null || TextUtils.isEmpty(responseString)) {
                    continue;
                }
                Gson gson = new Gson();
                Responsev2Param responsev2Param = null;
                try {
                    responsev2Param = gson.fromJson(responseString, Responsev2Param.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A string that does not parse is dropped without touching the map or the counter.
                if (responsev2Param == null) {
                    continue;
                }
                int seqno = responsev2Param.getHeader().getSeqNo();
                int result = responsev2Param.getHeader().getResult();
                int cmd = responsev2Param.getHeader().getCmd();
                String seqnoString = String.valueOf(seqno);

                // Look-up and removal happen under the lock so the checker cannot expire the same
                // request in between; whichever side removes the entry first handles it.
                mLock4RequestMap.lock();
                RequestParam requestParam = mRequestMap.get(seqnoString);
                if (requestParam == null) {
                    mLock4RequestMap.unlock();
                    continue;
                }
                mRequestMap.remove(seqnoString);
                mLock4RequestMap.unlock();

                // The counter is lowered before dispatch, so the follow-up getFaceInfo that
                // handler case 822 may send is not refused by canDoOperation.
                selfSubtractCounter();

                switch (requestParam.getOpt()) {
                    case 28: // get face ids
                        LogUtils.e(AppUtil.getTopStackInfo() + "GetFaceId Result[" + result + ":" + responseString + "]");
                        // Only a zero result with cmd 40983 is passed on. Any other reply ends the
                        // request with no message to the handler, which leaves the screen
                        // unchanged.
                        if (result == 0 && cmd == 40983) {
                            OnFaceIdRes(responseString);
                        }
                        break;
                    case 29: // get face info
                        LogUtils.e(AppUtil.getTopStackInfo() + "GetFaceinfo Result[" + result + ":" + cmd+ "===res===" +responseString+ "]");

                        if (result == 0 && cmd == 40983) {
                            OnFaceInfoRes(responseString);
                        }
                        break;
                    case 30: // delete face info
                        LogUtils.e(AppUtil.getTopStackInfo() + "DeleteFaceinfo Result[" + result + ":" + cmd + "]");
                        if (result == 0 && cmd == 40983) {
                            deleteFaceInfoRes(responseString);
                        }
                        break;
                    default:
                        break;
                }

            }
            // Tells stopResponseThread that this loop has ended.
            mResposeThreadExitFlag = true;
        }
    }

    /**
     * Timeout checker. About once a second it ages each pending request by one tick and expires
     * those whose count is already above 10. A request starts at 0, so it expires on the twelfth
     * scan after it was registered, roughly eleven to twelve seconds later.
     */
    public class CheckRequestThread implements Runnable {

        @Override
        public void run() {
            while (mCheckResponseThreadFlag) {
                ConcurrentHashMap<String, RequestParam> invalidRequestMap = new ConcurrentHashMap<>();

                // Expired entries are collected first and removed after the iteration. The counter
                // is lowered once per expired entry while the map lock is still held.
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String seqnoString = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int curTime = requestParam.getTime();
                    if (curTime > 10) {
                        invalidRequestMap.put(seqnoString, requestParam);
                        selfSubtractCounter();
                    } else {
                        requestParam.setTime(++curTime);
                        // The tick is stored on the RequestParam object itself; replace writes the
                        // same object back under its key.
                        mRequestMap.replace(seqnoString, requestParam);
                    }
                }

                for (Map.Entry<String, RequestParam> entry : invalidRequestMap.entrySet()) {
                    String seqnoString = entry.getKey();
                    mRequestMap.remove(seqnoString);
                }
                mLock4RequestMap.unlock();

                // Messages are posted after the lock is released. Each of the three request kinds
                // produces the same message 839; any other opt expires without a message.
                for (Map.Entry<String, RequestParam> entry : invalidRequestMap.entrySet()) {
                    String seqnoString = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    switch (requestParam.getOpt()) {
                        case 28:
                            LogUtils.e(AppUtil.getTopStackInfo() + "GET_FACE_ID Timeout");
                            Message msg = new Message();
                            msg.what = 839;
                            mFaceInfoQueryHandler.sendMessage(msg);
                            break;
                        case 29:
                            LogUtils.e(AppUtil.getTopStackInfo() + "GET_FACE_INFO Timeout");
                            msg = new Message();
                            msg.what = 839;
                            mFaceInfoQueryHandler.sendMessage(msg);
                            break;
                        case 30:
                            LogUtils.e(AppUtil.getTopStackInfo() + "DELETE_FACE_INFO Timeout");
                            msg = new Message();
                            msg.what = 839;
                            mFaceInfoQueryHandler.sendMessage(msg);
                            break;
                        default:
                            break;
                    }
                }

                invalidRequestMap.clear();
                try {
                    // The one-second sleep sets the length of a tick and the longest time
                    // stopResponseThread waits for this thread.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Ends the second wait loop in stopResponseThread.
            mCheckResponseThreadExitFlag = true;
        }
    }

    /**
     * True only when no request is outstanding; the counter is read under its lock, so a
     * concurrent raise or lower is seen whole.
     */
    boolean canDoOperation() {
        boolean bCanDo = false;

        mLock4Counter.lock();
        if (mCounter == 0) {
            bCanDo = true;
        }
        mLock4Counter.unlock();

        return bCanDo;
    }

    /**
     * Called once per send attempt, just before TranControlv2.
     */
    void selfPlusCounter() {
        mLock4Counter.lock();
        mCounter++;
        mLock4Counter.unlock();
    }

    /**
     * Lowered on a failed send, a matched reply, an expiry, or a clear in stopResponseThread. It
     * is clamped at 0, because a negative count would keep canDoOperation false until enough
     * raises brought it back to zero.
     */
    void selfSubtractCounter() {
        mLock4Counter.lock();
        mCounter--;
        if (mCounter < 0) {
            mCounter = 0;
        }
        mLock4Counter.unlock();
    }

    /**
     * Applies results on the main thread. Messages come from the reply reader (822, 824, 825, 832,
     * 835), the checker (839), the pickers (807, 823) and the page-field runnable (866).
     */
    private class FaceInfoQueryHandler extends Handler {

        private final WeakReference<FaceInfoQueryActivity> faceInfoQueryActivity;

        public FaceInfoQueryHandler(FaceInfoQueryActivity activity) {
            faceInfoQueryActivity = new WeakReference<FaceInfoQueryActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each case that sends a request reads the user ID fresh and stops with a toast if it
            // is 0.
            long hUserId = 0;
            Bitmap mBitmap;
            switch (msg.what) {
                case 839: // request timed out
                    AppUtil.showToast(getString(R.string.request_time_out));
                    break;
                case 822: // face id list received
                    // Old page data is cleared before parsing, so an empty or malformed reply
                    // leaves no IDs or cached details from the previous page.
                    mFaceIdList.clear();
                    mID2FaceInfoMap.clear();
                    mCurTotalIdNum = 0;
                    GetFaceIdRes getFaceIdRes = gson.fromJson(msg.obj.toString(), GetFaceIdRes.class);
                    if (getFaceIdRes == null || getFaceIdRes.getBody() == null || getFaceIdRes.getBody().getFaceIds() == null
                            || getFaceIdRes.getBody().getFaceIds().isEmpty()) {
                        mFaceIDTextView.setText("");
                        mTotalNumTextView.setText("0");
                        mTotalPageTextView.setText("0");
                        mCurNumEditText.setText("0");
                        mFaceNameTextView.setText("");
                        mFaceDesTextView.setText("");
                        mFaceImageView.setImageBitmap(null);
                        AppUtil.showToast(getString(R.string.curface_lib_have_no_id));
                        return;
                    }

                    // The list is replaced by the one from the reply. An empty list was cleared
                    // above like a missing one.
                    mFaceIdList = getFaceIdRes.getBody().getFaceIds();
                    if (mFaceIdList.size() == 0) {
                        return;
                    }
                    // totalCount is the library's full count, not the number of IDs on this page;
                    // it drives the page counts here, in onClick and in the text watcher.
                    mCurTotalIdNum = getFaceIdRes.getBody().getTotalCount();

                    mFaceIDTextView.setText(mFaceIdList.get(0));

                    // Example: a totalCount of 31 gives 3 + 1 = 4 pages.
                    int totalpage = 0;
                    if (mCurTotalIdNum % 10 == 0) {
                        totalpage = mCurTotalIdNum / 10;
                    } else {
                        totalpage = mCurTotalIdNum / 10 + 1;
                    }
                    mTotalNumTextView.setText("" + mCurTotalIdNum);
                    mTotalPageTextView.setText("" + totalpage);
                    // mCurPage is 0 after a library switch or on first load and is then shown as
                    // page 1; otherwise the requested page is shown. Setting the text runs the
                    // text watcher, which finds the value equal to mCurPage and schedules nothing.
                    if (mCurPage == 0) {
                        mCurPage = 1;
                        mCurNumEditText.setText("1");
                    } else {
                        mCurNumEditText.setText("" + mCurPage);
                    }
                    // Cleared after the page field is written, so from here the next differing
                    // number the user types schedules a load.
                    mFirstInit = false;

                    List<GetFaceIdRes.BodyBean.FaceInfoListBean> faceInfoListBeans = getFaceIdRes.getBody().getFaceInfoList();
                    // Each entry that has a face ID is copied into a new bean carrying only its
                    // non-null fields and cached under that ID; entries without an ID are skipped.
                    if (faceInfoListBeans != null && faceInfoListBeans.size() > 0) {
                        for (int i = 0; i < faceInfoListBeans.size(); i++) {
                            if (faceInfoListBeans.get(i).getFaceId() != null) {
                                GetFaceIdRes.BodyBean.FaceInfoListBean faceInfoListBean = new GetFaceIdRes.BodyBean.FaceInfoListBean();
                                faceInfoListBean.setFaceId(faceInfoListBeans.get(i).getFaceId());
                                if (faceInfoListBeans.get(i).getTargetName() != null) {
                                    faceInfoListBean.setTargetName(faceInfoListBeans.get(i).getTargetName());
                                }
                                if (faceInfoListBeans.get(i).getName() != null) {
                                    faceInfoListBean.setName(faceInfoListBeans.get(i).getName());
                                }
                                if (faceInfoListBeans.get(i).getDescribe() != null) {
                                    faceInfoListBean.setDescribe(faceInfoListBeans.get(i).getDescribe());
                                }
                                if (faceInfoListBeans.get(i).getFaceData() != null) {
                                    faceInfoListBean.setFaceData(faceInfoListBeans.get(i).getFaceData());
                                }
                                mID2FaceInfoMap.put(faceInfoListBeans.get(i).getFaceId(), faceInfoListBean);
                            }
                        }
                    }
                    // The first ID is shown from the cache when the reply carried its details;
                    // otherwise a face-info request is sent, and its reply arrives as 824.
                    if (mID2FaceInfoMap.get(mFaceIdList.get(0)) != null) {
                        mFaceNameTextView.setText(mID2FaceInfoMap.get(mFaceIdList.get(0)).getName());
                        mFaceDesTextView.setText(mID2FaceInfoMap.get(mFaceIdList.get(0)).getDescribe());
                        if (TextUtils.isEmpty(mID2FaceInfoMap.get(mFaceIdList.get(0)).getFaceData())) {
                            mFaceImageView.setImageBitmap(null);
                        } else {
                            // faceData holds Base64 image bytes; BitmapFactory returns null for
                            // bytes it cannot decode, which leaves the image view empty.
                            byte[] b = Base64.decode(mID2FaceInfoMap.get(mFaceIdList.get(0)).getFaceData(), Base64.NO_WRAP);
                            mBitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                            mFaceImageView.setImageBitmap(mBitmap);
                        }
                    } else {
                        hUserId = CloudEyeAPP.getUserId(mDevUid);
                        if (hUserId == 0) {
                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                            return;
                        }
                        getFaceInfo(hUserId, 4356, mFaceLibTextView.getText().toString(), mFaceIdList.get(0));
                    }
                    break;
                case 824: // face info received
                    // The reply fills the name, description and picture of the currently shown ID;
                    // the ID field itself is not changed here.
                    GetFaceInfoRes getFaceInfoRes = gson.fromJson(msg.obj.toString(), GetFaceInfoRes.class);
                    LogUtils.e("=getFaceInfoRes===" +msg.obj.toString());

                    // A reply with no body clears the three detail views.
                    if (getFaceInfoRes == null || getFaceInfoRes.getBody() == null) {
                        mFaceNameTextView.setText("");
                        mFaceDesTextView.setText("");
                        mFaceImageView.setImageBitmap(null);
                        return;
                    }
                    mFaceNameTextView.setText(getFaceInfoRes.getBody().getName());
                    mFaceDesTextView.setText(getFaceInfoRes.getBody().getDescribe());
                    if (TextUtils.isEmpty(getFaceInfoRes.getBody().getFaceData())) {
                        mFaceImageView.setImageBitmap(null);
                    } else {
                        byte[] b = Base64.decode(getFaceInfoRes.getBody().getFaceData(), Base64.NO_WRAP);
                        mBitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        mFaceImageView.setImageBitmap(mBitmap);
                    }
                    break;
                case 835: // no face id data
                    // Only the views are reset here; mFaceIdList, mID2FaceInfoMap and
                    // mCurTotalIdNum keep their previous values.
                    mFaceIDTextView.setText("");
                    mTotalNumTextView.setText("0");
                    mTotalPageTextView.setText("0");
                    mCurNumEditText.setText("0");
                    mFaceNameTextView.setText("");
                    mFaceDesTextView.setText("");
                    mFaceImageView.setImageBitmap(null);
                    AppUtil.showToast(getString(R.string.curface_lib_have_no_id));
                    break;
                case 825: // delete succeeded
                    AppUtil.showToast(getString(R.string.face_info_delete_succeed));
                    // After a successful delete the current page is reloaded, so the ID list and
                    // counts reflect the deletion.
                    hUserId = CloudEyeAPP.getUserId(mDevUid);
                    if (hUserId == 0) {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        return;
                    }
                    // If the deleted face was the only ID on this page, go back one page so the
                    // reload does not ask for a page that is now empty. On page 1 the page stays
                    // 1.
                    if (mFaceIdList != null && mFaceIdList.size() == 1 && mCurPage > 1) {
                        mCurPage = mCurPage -1;
                    }
                    // Set before the reload, as for every other page request.
                    mFirstInit = true;
                    getFaceId(hUserId, 4355, mFaceLibTextView.getText().toString(), mCurPage);
                    break;
                case 832: // delete failed
                    AppUtil.showToast(getString(R.string.face_info_delete_failed));
                    break;
                case 807: // face library picked
                    // Switching library resets paging, so the reply shows its first page as page
                    // 1.
                    mFaceLibTextView.setText((String)msg.obj);
                    mCurPage = 0;
                    mCurTotalIdNum = 0;
                    hUserId = CloudEyeAPP.getUserId(mDevUid);
                    if (hUserId == 0) {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        return;
                    }
                    mFirstInit = true;
                    // The library name is taken from the message rather than the text view, though
                    // both now hold the same value.
                    getFaceId(hUserId, 4355, (String)msg.obj, 1);
                    break;
                case 823: // face id picked
                    // The picked ID is shown immediately. Its details come from the cache filled
                    // by case 822 or, when not cached, from a face-info request answered by 824.
                    mFaceIDTextView.setText((String) msg.obj);
                    if (mID2FaceInfoMap.get((String) msg.obj) != null) {
                        mFaceNameTextView.setText(mID2FaceInfoMap.get((String) msg.obj).getName());
                        mFaceDesTextView.setText(mID2FaceInfoMap.get((String) msg.obj).getDescribe());
                        if (TextUtils.isEmpty(mID2FaceInfoMap.get((String) msg.obj).getFaceData())) {
                            mFaceImageView.setImageBitmap(null);
                            return;
                        } else {
                            byte[] b = Base64.decode(mID2FaceInfoMap.get((String) msg.obj).getFaceData(), Base64.NO_WRAP);
                            mBitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                            mFaceImageView.setImageBitmap(mBitmap);
                        }
                    } else {
                        hUserId = CloudEyeAPP.getUserId(mDevUid);
                        if (hUserId == 0) {
                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                            return;
                        }
                        getFaceInfo(hUserId, 4356, mFaceLibTextView.getText().toString(), (String) msg.obj);
                    }
                    break;
                case 866: // page typed into the page field
                    hUserId = CloudEyeAPP.getUserId(mDevUid);
                    if (hUserId == 0) {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        return;
                    }
                    // mCurPage was already set by the text watcher when the number was accepted.
                    getFaceId(hUserId, 4355, mFaceLibTextView.getText().toString(), mCurPage);
                    break;
                default:
                    break;
            }
        }

    }


}
