/*
 * Lets the user rename a face library on a device, change its list type and pick the channels it
 * is linked to, then sends the change as a transparent control command. init fills the form from
 * the app-wide face library cache and the device's channel bitmask, and onClick builds the request
 * through alterFaceLib. Each send raises a shared pending counter and registers its sequence
 * number in mRequestMap. ResponseThread matches replies by sequence number and CheckRequestThread
 * expires unanswered ones; both run between onResume and onPause. Results reach the UI thread
 * through FaceLibAlterHandler, which after a successful change queries the library list again and
 * updates the cache.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.adapter.FaceChannelAdapter;
import com.ml.cloudEye4AIPlusEN.adapter.SwitchInterfaceAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.AlterFaceLib;
import com.ml.cloudEye4AIPlusEN.model.EngineItemsBean;
import com.ml.cloudEye4AIPlusEN.model.Face2Channel;
import com.ml.cloudEye4AIPlusEN.model.FaceLibList;
import com.ml.cloudEye4AIPlusEN.model.GetFaceLib;
import com.ml.cloudEye4AIPlusEN.model.GetFaceLibRes;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 人脸库修改
 */
public class FaceLibAlterActivity extends BaseActivity implements View.OnClickListener {

    ImageView mBackImageView;

    LinearLayout mFaceLibLayout;     //人脸库

    LinearLayout mListTypeLayout;   //名单类型

    EditText mFaceLibEditText; //人脸库文本

    TextView mListTypeTextView;  //名单类型文本

    CheckBox mAllCheckBox; //全选框

    GridView mGridView; //通道选择

    RelativeLayout mAlterReyout;     //修改

    /**
     * Cleared by stopResponseThread; the loop checks it once per GetResponse poll, so the thread
     * leaves after its current poll.
     */
    volatile boolean mResposeThreadFlag = false;         //Response接收线程的标志位

    volatile boolean mCheckResponseThreadFlag = false;   //检测请求的线程标志位

    /**
     * Set false just before the thread starts and true as the thread's last step, so
     * stopResponseThread can wait on it.
     */
    volatile boolean mResposeThreadExitFlag = true; //接收线程运行状态，true:已经退出  false运行

    volatile boolean mCheckResponseThreadExitFlag = true;   //检测请求线程的运行状态

    ResponseThread mResponseThread = null;

    CheckRequestThread mCheckRequestThread = null;

    FaceLibAlterHandler mFaceLibAlterHandler = new FaceLibAlterHandler(this);

    /**
     * Keyed by the sequence number that TranControlv2 returns, written as a decimal string; an
     * entry exists from a successful send until its response arrives, it expires or the threads
     * stop.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<String, RequestParam>();  //保存请求消息

    /**
     * Held across each send-and-register step, each response lookup-and-remove and each timeout
     * sweep, so these compound steps on mRequestMap never interleave.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);

    /**
     * Guards every read and write of mCounter, which the UI, response and check threads all touch.
     */
    private final ReentrantLock mLock4Counter = new ReentrantLock(true);

    PopupWindow mSwitchWindow;  //弹窗

    String mDevUid = null;

    /**
     * Library being edited, from the "FaceLib" extra; sent as TargetName and replaced by mNewLib
     * after a successful change.
     */
    String mCurLib = null;

    /**
     * Stays null until the user edits the text, because init calls setText before it attaches the
     * watcher that writes this field.
     */
    String mNewLib = null;  //新人脸库

    /**
     * Pending-request count. Raised before TranControlv2 and lowered on a send failure, a matched
     * response or a timeout, reset to zero when the threads stop; never allowed below zero.
     */
    int mCounter = 0;   //计数器

    /**
     * White list label first, black list label second; these are the choices in the type popup.
     */
    List<String> mTypeList = new ArrayList<>();

    /**
     * Copy of this device's cached entries, keyed by target name.
     */
    ConcurrentHashMap<String, EngineItemsBean> mFaceLibMap = new ConcurrentHashMap<>();   //人脸库列表

    /**
     * One 0/1 slot per channel, where slot index is channel number minus one; filled to 128 slots
     * in init.
     */
    ArrayList<Integer> mChannelLists = new ArrayList<>();  //通道号列表

    /**
     * One entry per channel set in the device's bitmask, holding the channel number and similarity
     * as strings plus a checked flag; this list backs the grid.
     */
    List<Face2Channel> mFace2ChannelList = new ArrayList<>();    //记录人脸库到通道号的映射

    FaceChannelAdapter mFaceChannelAdapter = null;  //人脸库通道选择适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // The device id picks both the cached library list and the login entry used in init
            // and for sending.
            mDevUid = intent.getStringExtra("DevUid");
            mCurLib = intent.getStringExtra("FaceLib");
        }
        setContentView(R.layout.face_lib_alter);
        // init runs before any worker thread starts; onResume starts them afterwards.
        init(mCurLib);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Worker threads run only while this screen is in front; onPause stops them again.
        startResponseThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks until both worker threads have exited and drops every pending request, so a reply
        // that arrives later is ignored.
        stopResponseThread();
        AppUtil.saveLog();
    }

    private void init(String lib) {
        mBackImageView = findViewById(R.id.face_alter_back);
        mFaceLibLayout = findViewById(R.id.face_alter_ly1);
        mListTypeLayout = findViewById(R.id.face_alter_ly2);
        mFaceLibEditText = findViewById(R.id.face_alter_lib);
        mListTypeTextView = findViewById(R.id.face_alter_list);
        mAllCheckBox = findViewById(R.id.face_lib_alter_cb);
        mGridView = findViewById(R.id.face_lib_alter_gv);
        mAlterReyout = findViewById(R.id.face_alter_alter);
        mBackImageView.setOnClickListener(this);
        mFaceLibLayout.setOnClickListener(this);
        mListTypeLayout.setOnClickListener(this);
        mAlterReyout.setOnClickListener(this);
        mTypeList.add(getString(R.string.face_white_list));
        mTypeList.add(getString(R.string.face_black_list));

        // When the cache has no entry for this device, only the type labels and listeners are set
        // up and the grid stays empty.
        FaceLibList faceLibList = CloudEyeAPP.mFaceLibListMap.get(mDevUid);
        if (faceLibList != null) {
            List<EngineItemsBean> mLists = faceLibList.getLists();
            if (mLists != null && mLists.size() > 0) {
                for (int i = 0; i < mLists.size(); i++) {
                    EngineItemsBean bean = new EngineItemsBean();
                    // Entries with an empty name are skipped; when two entries share a name, the
                    // later one overwrites the earlier.
                    if (!TextUtils.isEmpty(mLists.get(i).getTargetName())) {
                        bean.setTargetName(mLists.get(i).getTargetName());
                        if (mLists.get(i).getTargetType() != null) {
                            bean.setTargetType(mLists.get(i).getTargetType());
                        }
                        if (mLists.get(i).getLinkChList() != null) {
                            bean.setLinkChList(mLists.get(i).getLinkChList());
                        }
                        mFaceLibMap.put(mLists.get(i).getTargetName(), bean);
                    }
                }
            }
            if (mFaceLibMap != null && mFaceLibMap.size() > 0) {
                String string4type = "";
                mFaceLibEditText.setText(lib);
                // Type 1 shows the white list label, 2 the black list label, any other value the
                // fallback label; a null type leaves the text empty.
                if (mFaceLibMap.get(lib).getTargetType() != null) {
                    switch (mFaceLibMap.get(lib).getTargetType()) {
                        case 1:
                            string4type = getString(R.string.face_white_list);
                            break;
                        case 2:
                            string4type = getString(R.string.face_black_list);
                            break;
                        default:
                            string4type = getString(R.string.face_else);
                            break;
                    }
                }
                mListTypeTextView.setText(string4type);
                // 128 slots cover four 32-bit words of the channel bitmask.
                for (int i = 0; i < 128; i++) {
                    mChannelLists.add(0);
                }
                ArrayList<Integer> lists;
                synchronized (CloudEyeAPP.mLoginMap) {
                    // Each Integer in this list is a 32-bit mask covering one block of 32
                    // channels, first block first.
                    lists = CloudEyeAPP.mLoginMap.get(mDevUid).getFaceChannels();
                }
                int i;
                if (lists != null && lists.size() > 0) {
                    for ( i = 0; i < lists.size(); i++) {
                        if (lists.get(i) != 0) {
                            for (int j = 0; j < 32; j++) {
                                // Bit j of word i fills slot i*32+j; for example word 1 with value
                                // 5 (binary 101) sets slots 32 and 34, that is channels 33 and 35.
                                mChannelLists.set(i * 32 + j, (lists.get(i) >> j) & 1);
                            }
                        }
                    }
                }

                for (i = 0; i < mChannelLists.size(); i++) {
                    if (mChannelLists.get(i) == 1) {
                        Face2Channel face2Channel = new Face2Channel();
                        // Channel numbers are one-based, so slot 0 becomes "1".
                        face2Channel.setChannel((i + 1) + "");
                        face2Channel.setCheck(false);
                        face2Channel.setSimilar("0");
                        mFace2ChannelList.add(face2Channel);
                    }
                }

                List<EngineItemsBean.LinkChListBean> list =  mFaceLibMap.get(lib).getLinkChList();
                if (list != null && list.size() > 0) {
                    // Matching compares channel strings; channels not linked to this library stay
                    // unchecked with similarity "0".
                    for (i = 0; i < mFace2ChannelList.size(); i++) {
                        mFace2ChannelList.get(i).setCheck(false);
                        mFace2ChannelList.get(i).setSimilar("0");
                        for (int j = 0; j < list.size(); j++) {
                            if (mFace2ChannelList.get(i).getChannel().equals(list.get(j).getCh() + "")) {
                                mFace2ChannelList.get(i).setCheck(true);
                                // If a channel appears twice in the linked list, the last match
                                // decides its similarity.
                                mFace2ChannelList.get(i).setSimilar(list.get(j).getSimilarity() + "");
                            }
                        }
                    }
                }

                mFaceChannelAdapter = new FaceChannelAdapter(FaceLibAlterActivity.this, mFace2ChannelList);
                mGridView.setAdapter(mFaceChannelAdapter);
            }
        }

        mFaceLibEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Holds the whole current text, so clearing the field sets mNewLib to an empty
                // string.
                mNewLib = s.toString();
            }
        });

        mAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sets every entry the same way and redraws the grid; the similarity values are
                // left unchanged.
                if (isChecked) {
                    for (int i = 0; i < mFace2ChannelList.size(); i++) {
                        mFace2ChannelList.get(i).setCheck(true);
                    }
                } else {
                    for (int i = 0; i < mFace2ChannelList.size(); i++) {
                        mFace2ChannelList.get(i).setCheck(false);
                    }
                }
                mFaceChannelAdapter.refresh(mFace2ChannelList);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Every click, including back, is refused while any request is pending, that is while
        // mCounter is not zero.
        if (!canDoOperation()) {
            AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
            return;
        }
        switch (v.getId()) {
            case R.id.face_alter_back:
                finish();
                break;
            case R.id.face_alter_ly2: {
                // Popup is a quarter of the screen wide; picking an item posts message 808 with
                // the chosen label.
                int width = ScreenUtil.getSrceenWidth(FaceLibAlterActivity.this) * 1 / 4;
                int height = FrameLayout.LayoutParams.WRAP_CONTENT;
                initSwitchWindow(FaceLibAlterActivity.this, mFaceLibAlterHandler, mTypeList, width, height, "SwitchFaceList", 808);
                if (!mSwitchWindow.isShowing()) {
                    showSwitchWindow(mListTypeTextView);
                } else {
                    mSwitchWindow.dismiss();
                }
            }
            break;
            case R.id.face_alter_alter: {
                int type = -1;
                // A value of 0 means the device has no login session.
                long hUserId = CloudEyeAPP.getUserId(mDevUid);    //获取登录id
                List<AlterFaceLib.BodyBean.LinkChListBean> lists = new ArrayList<>();
                if (hUserId == 0) { //未登录
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    break;
                }
                // The type comes from the shown label; a label matching neither list (the fallback
                // label or an empty text) leaves type at -1.
                if (mListTypeTextView.getText().toString().equals(getString(R.string.face_white_list))) {
                    type = 1;
                } else if (mListTypeTextView.getText().toString().equals(getString(R.string.face_black_list))) {
                    type = 2;
                }
                // Only checked channels are sent; the stored strings are parsed back to integers,
                // so a channel checked by select-all carries similarity 0.
                for (int i = 0; i < mFace2ChannelList.size(); i++) {
                    AlterFaceLib.BodyBean.LinkChListBean bean = new AlterFaceLib.BodyBean.LinkChListBean();
                    if (mFace2ChannelList.get(i).isCheck()) {
                        bean.setSimilarity(Integer.valueOf(mFace2ChannelList.get(i).getSimilar()));
                        bean.setCh(Integer.valueOf(mFace2ChannelList.get(i).getChannel()));
                        lists.add(bean);
                    }
                }
                // Command 4364 asks for the change; the reply is routed through opt 26 to
                // alterFaceLibRes.
                alterFaceLib(hUserId, 4364, type, lists);
            }
            break;
            default:
                break;
        }
    }

    //启动response接收线程
    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");
        // Each worker is created only while its field is null, so a second call without a stop
        // starts no second copy; the flags are set before start so the loop runs and a stop waits
        // for it.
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

    //停止response接收线程
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        // The loop ends only when the thread sets its exit flag. The flag is volatile, so that
        // write becomes visible to this thread.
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
        // After both threads have exited, the flags and thread fields are reset so the next start
        // creates fresh workers.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;
        // Clearing the map and the counter makes canDoOperation true again even for a request that
        // never got an answer.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        mLock4Counter.lock();
        mCounter = 0;
        mLock4Counter.unlock();
        LogUtils.i("stopResponseThread end");
    }

    /**
     * Polls the SDK for replies, matches each one to a pending request by sequence number and
     * routes it by the request's opt tag.
     */
    public class ResponseThread implements Runnable {
        @Override
        public void run() {
            while (mResposeThreadFlag) {
                String seqno_string;
                // Polls with argument 40; a null or empty result just loops back to test the run
                // flag.
                String response_string = CloudEyeAPI.GetResponse(40);
                if (response_string != null && !TextUtils.isEmpty(response_string)) {
                    Gson gson = new Gson();
                    Responsev2Param responsev2Param = gson.fromJson(response_string, Responsev2Param.class);
                    int seqno = responsev2Param.getHeader().getSeqNo();
                    int result = responsev2Param.getHeader().getResult();
                    int cmd = responsev2Param.getHeader().getCmd();
                    seqno_string = String.valueOf(seqno);
                    // Lookup and removal happen in one lock hold, so the check thread cannot
                    // expire the same request in between.
                    mLock4RequestMap.lock();
                    RequestParam requestParam = mRequestMap.get(seqno_string);
                    // Sequence numbers not registered here are dropped; such replies may belong to
                    // requests that expired or were cleared by a stop.
                    if (requestParam == null) {  //避免空指针异常
                        mLock4RequestMap.unlock();
                        continue;
                    }
                    mRequestMap.remove(seqno_string);
                    mLock4RequestMap.unlock();
                    // The counter drops before the reply is handled, so the follow-up query that
                    // message 818 sends can pass canDoOperation.
                    selfSubtractCounter();
                    switch (requestParam.getOpt()) {
                        case 26: {
                            LogUtils.e(AppUtil.getTopStackInfo() + "AlterFacelib Result[" + result + ":" + cmd + response_string + "]");
                            // Only result 0 with cmd 40983 is forwarded; any other reply is only
                            // logged and no message reaches the handler.
                            if ((result == 0) && (cmd == 40983)) {
                                alterFaceLibRes(response_string);
                            }
                        }
                        break;
                        case 25: {
                            LogUtils.e(AppUtil.getTopStackInfo() + "QueryFacelib Result[" + result + ":" + cmd + "===" + response_string + "]");
                            if ((result == 0 ) && (cmd == 40983)) {
                                OnFaceLibRes(response_string);
                            }
                        }
                        break;
                        default:
                            break;
                    }
                }
            }
            mResposeThreadExitFlag = true;
        }
    }

    /**
     * Once a second ages every pending request and drops those that waited too long, releasing
     * their share of the counter.
     */
    public class CheckRequestThread implements Runnable {

        @Override
        public void run() {
            while (mCheckResponseThreadFlag) {
                ConcurrentHashMap<String, RequestParam> invalid_request_map = new ConcurrentHashMap<String, RequestParam>();
                String seqno_string;
                mLock4RequestMap.lock();
                Iterator<Map.Entry<String, RequestParam>> iterator = mRequestMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, RequestParam> entry = iterator.next();
                    seqno_string = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int curTime = requestParam.getTime();
                    // Time starts at 0 on registration and each pass adds one up to 11; the next
                    // pass sees a value above 10 and expires the request, about twelve seconds
                    // after sending.
                    if (curTime > 10) {
                        invalid_request_map.put(seqno_string, requestParam);
                        // Lowers the counter once per expired request, as a matched reply would.
                        selfSubtractCounter();
                    } else {
                        requestParam.setTime(++curTime);
                        mRequestMap.replace(seqno_string, requestParam);
                    }
                }

                // Expired keys are removed only after the scan ends, still inside the same lock
                // hold.
                iterator = invalid_request_map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, RequestParam> entry = iterator.next();
                    seqno_string = entry.getKey();
                    mRequestMap.remove(seqno_string);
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

    /**
     * 名单类型选择弹窗
     */
    public void initSwitchWindow(Context context, Handler handler, List<String> list, int wight, int height, String key, int what) {
        // Builds a new window on each call and replaces the previous reference in mSwitchWindow.
        View view = ((LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.main_zhenlv, null);
        mSwitchWindow = new PopupWindow(view, wight, height);
        // Focusable with outside touches enabled, so a tap outside the popup closes it.
        mSwitchWindow.setFocusable(true);
        mSwitchWindow.setOutsideTouchable(true);
        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);// 这里获取listview
        SwitchInterfaceAdapter adapter = new SwitchInterfaceAdapter(context, list);// 数据适配器
        listView.setAdapter(adapter);// 设置适配器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                //发送消息
                Message message = new Message();
                // Sends the picked label with the caller's message code, so the handler decides
                // what the choice changes.
                message.obj = list.get(index);
                message.what = what;
                handler.sendMessage(message);
                mSwitchWindow.dismiss();
            }
        });
        mSwitchWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        // A tap on the popup's container also closes it without choosing.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSwitchWindow.dismiss();
            }
        });
    }

    /**
     * 显示弹窗
     */
    public void showSwitchWindow(View view) {
        // Anchors the popup directly below the given view with no offset.
        mSwitchWindow.showAsDropDown(view, 0, 0);
    }

    /**
     * 告警引擎修改
     */
    public boolean alterFaceLib(long userid, int cmd, int type, List<AlterFaceLib.BodyBean.LinkChListBean> lists) {
        // Returns false when another request is pending or the send fails, and true once the
        // request is registered for its reply.
        if (!canDoOperation()) {
            return false;
        }
        // One-element array used as an out-parameter for the sequence number that TranControlv2
        // assigns.
        int seqno[] = new int[1];
        Gson gson = new Gson();
        AlterFaceLib alterFaceLib = new AlterFaceLib();
        AlterFaceLib.HeaderBean header = new AlterFaceLib.HeaderBean();
        AlterFaceLib.BodyBean body = new AlterFaceLib.BodyBean();
        header.setCmd(cmd);
        // mNewLib is null when the name field was never edited.
        body.setTargetName(mCurLib);  //当前人脸库
        body.setNewTargetName(mNewLib); //新人脸库名称
        body.setTargetType(type);
        body.setLinkChList(lists);
        alterFaceLib.setHeader(header);
        alterFaceLib.setBody(body);
        String string4ReqeustTranCtrl = gson.toJson(alterFaceLib);
        // The JSON request is Base64-encoded and DataSize is the length of that Base64 string, not
        // of the raw JSON.
        String string4Base64 = AppUtil.Base64Encode(string4ReqeustTranCtrl);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(string4Base64.length());
        tranControlParam.setBinaryData(string4Base64);
        String string4Request = gson.toJson(tranControlParam);
        // The counter rises before sending so other operations are blocked at once; the failure
        // branch lowers it again.
        selfPlusCounter();
        // The lock spans the send and the map insert, so the response thread, which looks up under
        // this lock, cannot handle a reply before its request is registered.
        mLock4RequestMap.lock();
        int ret = CloudEyeAPI.TranControlv2(userid, string4Request, seqno);
        // In this code a return value of 0 from TranControlv2 means the send failed.
        if (ret == 0) {
            mLock4RequestMap.unlock();
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=alterFaceLib=" + CloudEyeAPI.GetLastError() + "][" + mDevUid + "][" + cmd + "][" + userid));
            LogUtils.e(AppUtil.getTopStackInfo() + "=alterFaceLib=][" + mDevUid + "][" + cmd + "][" + userid);
            selfSubtractCounter();
            return false;
        }
        RequestParam requestParam = new RequestParam();
        // Opt 26 routes the reply to alterFaceLibRes, and time 0 starts the timeout count in
        // CheckRequestThread.
        requestParam.setOpt(26);
        requestParam.setChannel(0);
        requestParam.setStreamType(0);
        requestParam.setSeqno(seqno[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);
        String seqno_string = String.valueOf(seqno[0]);
        mRequestMap.put(seqno_string, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }

    //告警引擎修改结果
    public void alterFaceLibRes(String response_string) {
        // Runs on the response thread, so the outcome is reported to the UI thread through the
        // handler.
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(response_string, Responsev24TranControl.class);
        if (responsev24TranControl != null && responsev24TranControl.getParam() != null) {
            String string4BinaryData = responsev24TranControl.getParam().getBinaryData();
            int size4BinaryData = responsev24TranControl.getParam().getDataSize();
            // Only the first DataSize characters are decoded; a size of 0, a size larger than the
            // string or a null string counts as failure (819).
            if (string4BinaryData != null && size4BinaryData > 0 && size4BinaryData <= string4BinaryData.length()) {
                String strJson = AppUtil.Base64Decode(string4BinaryData.substring(0, size4BinaryData));
                Result4Transv2 result4Transv2 = gson.fromJson(strJson, Result4Transv2.class);
                if (result4Transv2 != null && result4Transv2.getHeader() != null) {
                    // Inner result 0 posts 818; any other result, or any missing layer of the
                    // reply, posts 819.
                    if (result4Transv2.getHeader().getResult() == 0) {
                        mFaceLibAlterHandler.sendEmptyMessage(818);
                    } else {
                        mFaceLibAlterHandler.sendEmptyMessage(819);
                    }
                } else {
                    mFaceLibAlterHandler.sendEmptyMessage(819);
                }
            } else {
                mFaceLibAlterHandler.sendEmptyMessage(819);
            }
        } else {
            mFaceLibAlterHandler.sendEmptyMessage(819);
        }
    }

    //告警引擎查询
    public boolean getFaceLib(long userid, int cmd) {
        // Same send-and-register steps as alterFaceLib but with an empty body; returns false when
        // blocked or when the send fails.
        if (!canDoOperation()) {
            return false;
        }
        int seqno[] = new int[1];
        Gson gson = new Gson();
        GetFaceLib getFaceLib = new GetFaceLib();
        GetFaceLib.HeaderBean header = new GetFaceLib.HeaderBean();
        GetFaceLib.BodyBean body = new GetFaceLib.BodyBean();
        header.setCmd(cmd);
        getFaceLib.setHeader(header);
        getFaceLib.setBody(body);
        String string4ReqeustTranCtrl = gson.toJson(getFaceLib);
        String string4Base64 = AppUtil.Base64Encode(string4ReqeustTranCtrl);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(string4Base64.length());
        tranControlParam.setBinaryData(string4Base64);
        String string4Request = gson.toJson(tranControlParam);
        selfPlusCounter();
        mLock4RequestMap.lock();
        int ret = CloudEyeAPI.TranControlv2(userid, string4Request, seqno);
        if (ret == 0) {
            mLock4RequestMap.unlock();
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=getFaceLib=" + CloudEyeAPI.GetLastError() + "][" + mDevUid + "][" + cmd + "][" + userid));
            LogUtils.e(AppUtil.getTopStackInfo() + "=getFaceLib=][" + mDevUid + "][" + cmd + "][" + userid);
            selfSubtractCounter();
            return false;
        }
        RequestParam requestParam = new RequestParam();
        // Opt 25 routes the reply to OnFaceLibRes.
        requestParam.setOpt(25);
        requestParam.setChannel(0);
        requestParam.setStreamType(0);
        requestParam.setSeqno(seqno[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);
        String seqno_string = String.valueOf(seqno[0]);
        mRequestMap.put(seqno_string, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }

    //告警引擎结果
    public void OnFaceLibRes(String response_string) {
        // Hands the decoded JSON to the UI thread as message 817; any missing or malformed layer
        // posts 816 instead.
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(response_string, Responsev24TranControl.class);
        if (responsev24TranControl != null && responsev24TranControl.getParam() != null) {
            String string4BinaryData = responsev24TranControl.getParam().getBinaryData();
            int size4BinaryData = responsev24TranControl.getParam().getDataSize();
            if (string4BinaryData != null && size4BinaryData > 0 && size4BinaryData <= string4BinaryData.length()) {
                string4BinaryData = string4BinaryData.substring(0, size4BinaryData);
                Message message = new Message();
                message.what = 817;
                message.obj = AppUtil.Base64Decode(string4BinaryData);
                mFaceLibAlterHandler.sendMessage(message);
            } else {
                mFaceLibAlterHandler.sendEmptyMessage(816);
            }
        } else {
            mFaceLibAlterHandler.sendEmptyMessage(816);
        }
    }

    /**
     * True only when no request is pending.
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

    void selfPlusCounter() {
        mLock4Counter.lock();
        mCounter++;
        mLock4Counter.unlock();
    }

    void selfSubtractCounter() {
        mLock4Counter.lock();
        // Clamped at zero, so an extra decrement cannot push the counter below zero and block
        // later checks.
        mCounter--;
        if (mCounter < 0) {
            mCounter = 0;
        }
        mLock4Counter.unlock();
    }

    /**
     * Created as a field while the activity is constructed, so the no-argument Handler constructor
     * binds it to the main thread's looper and all cases below run there.
     */
    private class FaceLibAlterHandler extends Handler {

        private final WeakReference<FaceLibAlterActivity> faceLibAlterActivity;

        public FaceLibAlterHandler(FaceLibAlterActivity activity) {
            faceLibAlterActivity = new WeakReference<FaceLibAlterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 808: {
                    // Message 808 comes from the type popup and carries the chosen label.
                    mListTypeTextView.setText((String) msg.obj);
                }
                break;
                case 818: {
                    // A null or empty new name keeps the current name, so later requests still
                    // target the existing library.
                    if (!TextUtils.isEmpty(mNewLib)) {
                        mCurLib = mNewLib;
                    }
                    AppUtil.showToast(getString(R.string.face_lib_alter_succeed));
                    long hUserId = CloudEyeAPP.getUserId(mDevUid);    //获取登录id
                    if (hUserId == 0) { //未登录
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        break;
                    }
                    // Command 4363 asks for the library list again; the reply comes back as 817 or
                    // 816.
                    getFaceLib(hUserId, 4363);
                }
                break;
                case 819: {
                    AppUtil.showToast(getString(R.string.face_lib_alter_failed));
                }
                break;
                case 817: {
                    Gson gson = new Gson();
                    // msg.obj is the decoded JSON string produced by OnFaceLibRes.
                    GetFaceLibRes getFaceLibRes = gson.fromJson(msg.obj.toString(), GetFaceLibRes.class);
                    if (getFaceLibRes != null && getFaceLibRes.getBody() != null && getFaceLibRes.getBody().getEngineItems() != null) {
                        // Updates the app-wide cache under its lock, creating the entry when
                        // absent and stamping the refresh time; the form on this screen is not
                        // rebuilt from it.
                        synchronized (CloudEyeAPP.mFaceLibListMap) {
                            FaceLibList faceLibList = CloudEyeAPP.mFaceLibListMap.get(mDevUid);
                            if (faceLibList != null) {
                                faceLibList.setCurOptTime(System.currentTimeMillis());
                                faceLibList.setLists(getFaceLibRes.getBody().getEngineItems());
                                CloudEyeAPP.mFaceLibListMap.replace(mDevUid, faceLibList);
                            } else {
                                faceLibList = new FaceLibList();
                                faceLibList.setCurOptTime(System.currentTimeMillis());
                                faceLibList.setLists(getFaceLibRes.getBody().getEngineItems());
                                CloudEyeAPP.mFaceLibListMap.put(mDevUid, faceLibList);
                            }
                        }
                    }
                }
                break;
                case 816: {
                    AppUtil.showToast(getString(R.string.face_lib_get_failed));
                }
                break;
            }
        }
    }
}
