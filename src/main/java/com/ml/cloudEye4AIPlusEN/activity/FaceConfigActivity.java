/*
 * Shows the face libraries stored on one device and the channels each library is linked to, and
 * lets the user switch the shown library, open the alter or add screens, or delete a library.
 * onResume builds the screen from the app-wide maps in CloudEyeAPP and starts two worker threads,
 * and onPause stops them. Each request is JSON, Base64-encoded and sent with
 * CloudEyeAPI.TranControlv2, then recorded in mRequestMap under its sequence number.
 * ResponseThread polls replies, matches them by sequence number, decodes them and posts numbered
 * messages to FaceConfigHandler, which updates the views on the thread that owns the handler.
 * CheckRequestThread drops requests that get no reply, and mCounter counts requests still pending,
 * so a new operation is allowed only when none is outstanding.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.ml.cloudEye4AIPlusEN.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlusEN.model.EngineItemsBean;
import com.ml.cloudEye4AIPlusEN.model.Face2Channel;
import com.ml.cloudEye4AIPlusEN.model.FaceLibList;
import com.ml.cloudEye4AIPlusEN.model.GetFaceId;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Views are looked up again on every init() call, so these fields are set from the first onResume
 * onward and not in onCreate.
 */
public class FaceConfigActivity extends BaseActivity implements View.OnClickListener {

    ImageView mBackImageView;
    LinearLayout mFaceLibLayout, mListTypeLayout;
    TextView mFaceLibTextView, mListTypeTextView;
    GridView mGridView;
    RelativeLayout mAlterReyout, mAddReyout, mDeleteReyout;

    /**
     * Receives the results posted by the popup and the worker threads and applies them to the
     * views. The message codes are: 807 for a library picked in the popup, 816 for a failed list
     * query, 817 for a decoded list, and 833 and 834 for a delete that succeeded or failed.
     */
    private class FaceConfigHandler extends Handler {
        /**
         * Holds the activity weakly, but handleMessage uses the outer instance directly and never
         * reads this reference.
         */
        private final WeakReference<FaceConfigActivity> faceConfigActivity;

        public FaceConfigHandler(FaceConfigActivity activity) {
            this.faceConfigActivity = new WeakReference<FaceConfigActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // msg.obj is the library name picked in the popup, and that name is used as the
                // key into mFaceLibMap.
                case 807:
                    // Stays empty when the library has no target type, so the list-type label is
                    // cleared in that case.
                    String type = "";
                    mFaceLibTextView.setText((String) msg.obj);
                    if (mFaceLibMap.get((String) msg.obj).getTargetType() != null) {
                        switch (mFaceLibMap.get((String) msg.obj).getTargetType()) {
                            case 1:
                                type = getString(R.string.face_white_list);
                                break;
                            case 2:
                                type = getString(R.string.face_black_list);
                                break;
                            // The default label sits above case 3, so any type other than 1 or 2
                            // gets the same "else" label as 3.
                            default:
                            case 3:
                                type = getString(R.string.face_else);
                                break;
                        }
                    }
                    mListTypeTextView.setText(type);
                    List<EngineItemsBean.LinkChListBean> lists = mFaceLibMap.get((String) msg.obj).getLinkChList();
                    // Every channel is reset before the linked ones are marked again, so checks
                    // from the previously shown library do not carry over. For example, if the
                    // library links ch 3 with similarity 80, only the entry whose channel is "3"
                    // becomes checked, with similar "80".
                    if (lists != null && lists.size() > 0) {
                        for (int i = 0; i < mFace2ChannelList.size(); i++) {
                            mFace2ChannelList.get(i).setCheck(false);
                            mFace2ChannelList.get(i).setSimilar("0");
                            for (int j = 0; j < lists.size(); j++) {
                                // Channel names are 1-based strings built in init(), so the
                                // device's ch value is compared as text.
                                if (mFace2ChannelList.get(i).getChannel().equals("" + lists.get(j).getCh())) {
                                    mFace2ChannelList.get(i).setCheck(true);
                                    mFace2ChannelList.get(i).setSimilar("" + lists.get(j).getSimilarity());
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < mFace2ChannelList.size(); i++) {
                            mFace2ChannelList.get(i).setCheck(false);
                            mFace2ChannelList.get(i).setSimilar("0");
                        }
                    }
                    // Existing channel entries are changed in place, so the adapter only needs a
                    // refresh and not a new instance.
                    mFaceChannelAdapter.refresh(mFace2ChannelList);
                    break;
                case 816:
                    AppUtil.showToast(FaceConfigActivity.this.getString(R.string.face_lib_get_failed));
                    break;
                case 817:
                    // msg.obj is the Base64-decoded JSON text that OnFaceLibRes produced.
                    Gson gson = new Gson();
                    GetFaceLibRes getFaceLibRes = gson.fromJson(msg.obj.toString(), GetFaceLibRes.class);
                    // A reply that cannot be parsed or has no engine items clears the whole cache,
                    // which covers every device and not only mDevUid.
                    if (getFaceLibRes == null || getFaceLibRes.getBody() == null || getFaceLibRes.getBody().getEngineItems() == null) {
                        CloudEyeAPP.mFaceLibListMap.clear();
                    } else {
                        // Other code shares this app-wide map, so the read and the update happen
                        // under its monitor. The entry keeps the time of the latest update
                        // together with the new list.
                        synchronized (CloudEyeAPP.mFaceLibListMap) {
                            FaceLibList faceLibList = CloudEyeAPP.mFaceLibListMap.get(mDevUid);
                            if (faceLibList != null) {
                                faceLibList.setCurOptTime(System.currentTimeMillis());
                                faceLibList.setLists(getFaceLibRes.getBody().getEngineItems());
                                CloudEyeAPP.mFaceLibListMap.replace(mDevUid, faceLibList);
                            } else {
                                FaceLibList faceLibList1 = new FaceLibList();
                                faceLibList1.setCurOptTime(System.currentTimeMillis());
                                faceLibList1.setLists(getFaceLibRes.getBody().getEngineItems());
                                CloudEyeAPP.mFaceLibListMap.put(mDevUid, faceLibList1);
                            }
                        }
                    }
                    // Rebuilds the channel grid and the library list from the cache just written,
                    // and selects the first library again.
                    init();
                    break;
                // A delete changes the device's library list, so a fresh list is requested. This
                // is allowed because ResponseThread lowered the counter before the delete result
                // was posted here.
                case 833:
                    AppUtil.showToast(FaceConfigActivity.this.getString(R.string.face_lib_delete_succeed));
                    long userId = CloudEyeAPP.getUserId(mDevUid);
                    // A user id of 0 is treated as the device not being logged in, so no request
                    // can be sent.
                    if (userId == 0) {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        break;
                    }
                    getFaceLib(userId, 0x110B);
                    break;
                case 834:
                    AppUtil.showToast(FaceConfigActivity.this.getString(R.string.face_lib_delete_failed));
                    break;
            }
        }
    }

    FaceConfigHandler mFaceConfigHandler = new FaceConfigHandler(this);
    PopupWindow mSwitchWindow;
    /**
     * Library names in device order, used as the popup's items. The first name is the library
     * shown by default.
     */
    List<String> mLibList = new ArrayList<String>();
    /**
     * Maps each library name to a copy of its bean. A name that appears twice keeps its last copy.
     */
    ConcurrentHashMap<String, EngineItemsBean> mFaceLibMap = new ConcurrentHashMap<>();
    String mDevUid = null;
    /**
     * The two run flags keep their worker loops going, and the two exit flags are set by each
     * thread as it leaves its loop. stopResponseThread waits on the exit flags.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    /**
     * Pending requests keyed by the sequence number as a string. ResponseThread removes an entry
     * when its reply arrives, and CheckRequestThread removes it when it expires, both while
     * holding mLock4RequestMap. Because of that lock, each request is removed, and the counter
     * lowered, only once.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<String, RequestParam>();
    /**
     * Both locks are fair, so waiting threads get them in arrival order.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    private final ReentrantLock mLock4Counter = new ReentrantLock(true);

    /**
     * One 0/1 slot per channel, 128 in total, rebuilt from the device's bit words in init().
     */
    ArrayList<Integer> mChannelLists = new ArrayList<Integer>();
    /**
     * Holds only the enabled channels, in ascending order. Each carries its check state and
     * similarity for the grid.
     */
    List<Face2Channel> mFace2ChannelList = new ArrayList<>();
    FaceChannelAdapter mFaceChannelAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // The device uid is the key for both CloudEyeAPP.mLoginMap and
            // CloudEyeAPP.mFaceLibListMap, and it is passed on to the screens opened from here.
            mDevUid = intent.getStringExtra("DevUid");
        }
        setContentView(R.layout.face_config);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns, so changes made in FaceLibAddActivity or
        // FaceLibAlterActivity to the cached list show up.
        init();
        startResponseThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks until both worker threads have left their loops, which can take up to about a
        // second because of CheckRequestThread's sleep. It also clears pending requests, so none
        // outlive the screen.
        stopResponseThread();
        AppUtil.saveLog();
    }

    private void init() {
        mBackImageView = (ImageView) findViewById(R.id.face_config_back);
        mFaceLibLayout = (LinearLayout) findViewById(R.id.face_config_ly1);
        mListTypeLayout = (LinearLayout) findViewById(R.id.face_config_ly2);
        mFaceLibTextView = (TextView) findViewById(R.id.face_config_lib);
        mListTypeTextView = (TextView) findViewById(R.id.face_config_list);
        mGridView = (GridView) findViewById(R.id.face_config_gv);
        mAlterReyout = (RelativeLayout) findViewById(R.id.face_config_alter);
        mAddReyout = (RelativeLayout) findViewById(R.id.face_config_add);
        mDeleteReyout = (RelativeLayout) findViewById(R.id.face_config_del);
        // Listeners are set again on every call. Setting a listener replaces the previous one, so
        // nothing is registered twice.
        mBackImageView.setOnClickListener(this);
        mFaceLibLayout.setOnClickListener(this);
        mListTypeLayout.setOnClickListener(this);
        mAlterReyout.setOnClickListener(this);
        mAddReyout.setOnClickListener(this);
        mDeleteReyout.setOnClickListener(this);

        //构建mChannelLists，并初始化为0
        mChannelLists.clear();
        // Each call starts again from 128 zero slots, so channels enabled by an earlier call do
        // not remain.
        for (int i = 0; i < 128; i++) {
            mChannelLists.add(0);
        }
        ArrayList<Integer> lists = null;
        // The login map is shared app-wide, so the channel words are read under its monitor. A
        // device with no login entry leaves every slot 0.
        synchronized (CloudEyeAPP.mLoginMap) {
            DeviceLoginInfo dev = CloudEyeAPP.mLoginMap.get(mDevUid);
            if (dev != null) {
                lists = dev.getFaceChannels();
            }
        }
        if (lists != null) {
            if (lists.size() > 0) {
                for (int i = 0; i < lists.size(); i++) {
                    // Words of 0 are skipped, so their slots stay 0.
                    if (lists.get(i) != 0) {
                        // Word i holds channels i*32+1 to i*32+32. The shift binds tighter than
                        // the mask, so each slot gets bit k of the word. For example, a first word
                        // of 5 (binary 101) sets slots 0 and 2, which become channels "1" and "3".
                        // With 128 slots, at most four words fit.
                        for (int k = 0; k < 32; k++) {
                            mChannelLists.set(i * 32 + k, lists.get(i) >> k & 1);
                        }
                    }
                }
            }
        }

        mFace2ChannelList.clear();
        // Slot index i becomes channel name i+1, so channel names start at 1.
        for (int i = 0; i < mChannelLists.size(); i++) {
            if (mChannelLists.get(i) == 1) {
                Face2Channel face2Channel = new Face2Channel();
                face2Channel.setChannel("" + (i + 1));
                face2Channel.setCheck(false);
                face2Channel.setSimilar("0");
                mFace2ChannelList.add(face2Channel);
            }
        }

        FaceLibList faceLibList = null;
        faceLibList = CloudEyeAPP.mFaceLibListMap.get(mDevUid);
        // A missing or empty cache entry takes the else branch, which clears the library views and
        // shows every enabled channel unchecked.
        if (faceLibList != null && faceLibList.getLists() != null && !faceLibList.getLists().isEmpty()) {
            mFaceLibMap.clear();
            mLibList.clear();
            List<EngineItemsBean> mLists = faceLibList.getLists();
            if (mLists != null && mLists.size() > 0) {
                for (int i = 0; i < mLists.size(); i++) {
                    // A copy is stored instead of the cached bean. Entries whose target name is
                    // empty are skipped, because the name is the key.
                    EngineItemsBean bean = new EngineItemsBean();
                    if (!TextUtils.isEmpty(mLists.get(i).getTargetName())) {
                        bean.setTargetName(mLists.get(i).getTargetName());
                        if (mLists.get(i).getTargetType() != null) {
                            bean.setTargetType(mLists.get(i).getTargetType());
                        }
                        if (mLists.get(i).getLinkChList() != null) {
                            bean.setLinkChList(mLists.get(i).getLinkChList());
                        }
                        mFaceLibMap.put(mLists.get(i).getTargetName(), bean);
                        // A name that appears twice is added here twice, while the map keeps one
                        // entry for it.
                        mLibList.add(mLists.get(i).getTargetName());
                    }
                }
            }
            // If every cached entry had an empty name, this branch is skipped, and the text views
            // and grid keep whatever they showed before.
            if (mLibList != null && mLibList.size() > 0) {
                String type = "";
                mFaceLibTextView.setText(mLibList.get(0));
                if (mFaceLibMap.get(mLibList.get(0)).getTargetType() != null) {
                    switch (mFaceLibMap.get(mLibList.get(0)).getTargetType()) {
                        case 1:
                            type = getString(R.string.face_white_list);
                            break;
                        case 2:
                            type = getString(R.string.face_black_list);
                            break;
                        default:
                        case 3:
                            type = getString(R.string.face_else);
                            break;
                    }
                }
                mListTypeTextView.setText(type);
                List<EngineItemsBean.LinkChListBean> lists1 = mFaceLibMap.get(mLibList.get(0)).getLinkChList();
                // Unlike case 807, there is no reset here, because mFace2ChannelList was just
                // rebuilt with every entry unchecked.
                if (lists1 != null && lists1.size() > 0) {
                    for (int i = 0; i < mFace2ChannelList.size(); i++) {
                        for (int j = 0; j < lists1.size(); j++) {
                            if (mFace2ChannelList.get(i).getChannel().equals("" + lists1.get(j).getCh())) {
                                mFace2ChannelList.get(i).setCheck(true);
                                mFace2ChannelList.get(i).setSimilar("" + lists1.get(j).getSimilarity());
                            }
                        }
                    }
                }
                // A new adapter is created each time, because init() replaces the list contents
                // and can run again from case 817.
                mFaceChannelAdapter = new FaceChannelAdapter(this, mFace2ChannelList);
                mGridView.setAdapter(mFaceChannelAdapter);
            }
        } else {
            mFaceLibMap.clear();
            mLibList.clear();
            mFaceLibTextView.setText("");
            mListTypeTextView.setText("");
            mFaceChannelAdapter = new FaceChannelAdapter(this, mFace2ChannelList);
            mGridView.setAdapter(mFaceChannelAdapter);
        }
    }

    @Override
    public void onClick(View view) {
        // Every button, including back, is refused while a request is pending, which stops a
        // second request from overlapping the first.
        if (!canDoOperation()) {
            AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
            return;
        }
        switch (view.getId()) {
            case R.id.face_config_back:
                finish();
                break;
            case R.id.face_config_ly1:
                if (mLibList != null) {
                    // The popup is sized to two thirds of the screen width and one third of its
                    // height. For example, a 1080 by 1920 screen gives 720 by 640.
                    int width = ScreenUtil.getSrceenWidth(this);
                    int height = ScreenUtil.getSrceenHeightv2(this);
                    // A new popup is built on every click. Choosing an item posts message 807
                    // carrying the chosen name to this activity's handler.
                    initSwitchWindow(this, mFaceConfigHandler, mLibList, width * 2 / 3, height * 1 / 3,
                            "SwitchFaceLib", 807);
                    if (!mSwitchWindow.isShowing()) {
                        showSwitchWindow(mFaceLibTextView);
                    } else {
                        mSwitchWindow.dismiss();
                    }
                }
                break;
            case R.id.face_config_alter:
                // An empty library label means the device has no library to act on.
                if (TextUtils.isEmpty(mFaceLibTextView.getText().toString())) {
                    AppUtil.showToast(getString(R.string.face_lib_not_exist_please_add_first));
                } else {
                    // The alter screen gets the name of the library shown at the moment of the
                    // click.
                    Intent intent = new Intent(this, FaceLibAlterActivity.class);
                    intent.putExtra("FaceLib", mFaceLibTextView.getText().toString());
                    intent.putExtra("DevUid", mDevUid);
                    startActivity(intent);
                }
                break;
            case R.id.face_config_add:
                Intent intent1 = new Intent(this, FaceLibAddActivity.class);
                intent1.putExtra("DevUid", mDevUid);
                startActivity(intent1);
                break;
            case R.id.face_config_del:
                // The user id is read before the dialog opens, and the same value is used when the
                // user confirms.
                final long userId = CloudEyeAPP.getUserId(mDevUid);

                if (TextUtils.isEmpty(mFaceLibTextView.getText().toString())) {
                    AppUtil.showToast(getString(R.string.face_lib_not_exist_please_add_first));
                } else if (userId == 0) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                } else {
                    // Deletion needs explicit confirmation. The library name is read when Confirm
                    // is pressed, so it is the one shown at that moment.
                    AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
                    normalDialog.setIcon(R.mipmap.notice);
                    normalDialog.setTitle(CloudEyeAPP.getInstance().getString(R.string.prompt));
                    normalDialog.setMessage(CloudEyeAPP.getInstance().getString(R.string.are_you_sure_to_delete));
                    normalDialog.setPositiveButton(CloudEyeAPP.getInstance().getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // deleteFaceLib checks the counter again, so the request is
                                    // dropped without a message if another one became pending
                                    // while the dialog was open.
                                    deleteFaceLib(userId, 0x110D, mFaceLibTextView.getText().toString());
                                }
                            });
                    normalDialog.setNegativeButton(CloudEyeAPP.getInstance().getString(R.string.close),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    // 显示
                    normalDialog.show();
                }
                break;
        }
    }

    /**
     * Builds a list popup over the given names. A tap posts a message with the chosen name as obj
     * and the given what code to the given handler, then closes the popup. The key parameter is
     * not used in the body.
     */
    public void initSwitchWindow(Context context, Handler handler, List<String> list, int
            wight, int height, String key, int what) {
        View view = ((LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().
                LAYOUT_INFLATER_SERVICE)).inflate(R.layout.main_zhenlv, null);
        // Focusable and outside-touchable, with a background set below, so a touch outside the
        // popup closes it.
        mSwitchWindow = new PopupWindow(view, wight, height);
        mSwitchWindow.setFocusable(true);
        mSwitchWindow.setOutsideTouchable(true);
        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        SwitchInterfaceAdapter adapter = new SwitchInterfaceAdapter(context, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name is taken from the list passed in, so the list must not change between
                // building the popup and the tap.
                Message message = new Message();
                message.obj = list.get(position);
                message.what = what;
                handler.sendMessage(message);
                mSwitchWindow.dismiss();
            }
        });
        mSwitchWindow.setBackgroundDrawable(new
                ColorDrawable(Color.parseColor("#f1f3fc")));
        // Tapping the popup's own outer layout closes it as well.
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSwitchWindow.dismiss();
            }
        });
    }

    /**
     * Anchors the popup's top-left corner just below the given view, with no offset.
     */
    public void showSwitchWindow(View view) {
        mSwitchWindow.showAsDropDown(view, 0, 0);
    }

    /**
     * Each thread is created only when its reference is null, so a second call without a stop in
     * between starts nothing. The exit flag is cleared before start, so stopResponseThread waits
     * until the thread really ends.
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
     * The run flags are cleared first, then this thread polls each exit flag every 40 ms until
     * that worker has left its loop.
     */
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        while (true) {
            if (!mResposeThreadExitFlag) {
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }

        while (true) {
            if (!mCheckResponseThreadExitFlag) {
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }

        // Resets all flags and references, so the next startResponseThread creates fresh threads.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;

        // Pending requests are dropped and the counter is set to 0 under their locks, so a resumed
        // screen starts with every operation allowed.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        mLock4Counter.lock();
        mCounter = 0;
        mLock4Counter.unlock();
        LogUtils.i("stopResponseThread end");
    }

    /**
     * Loops while mResposeThreadFlag is set, pulling replies from the SDK with a timeout argument
     * of 40. It handles only replies whose sequence number is still in mRequestMap, and ignores
     * the rest.
     */
    public class ResponseThread implements Runnable {
        @Override
        public void run() {
            while (mResposeThreadFlag) {
                String response_string = CloudEyeAPI.GetResponse(40);
                // Empty polls are skipped, so the loop keeps rechecking the run flag between
                // waits.
                if (response_string == null || TextUtils.isEmpty(response_string)) {
                    continue;
                }

                Gson gson = new Gson();
                Responsev2Param responsev2Param = gson.fromJson(response_string, Responsev2Param.class);
                // Every reply carries a header with its sequence number, result and command, which
                // decide how it is routed.
                int seqno = responsev2Param.getHeader().getSeqNo();
                int result = responsev2Param.getHeader().getResult();
                int cmd = responsev2Param.getHeader().getCmd();

                String seqno_string = String.valueOf(seqno);
                mLock4RequestMap.lock();
                // Lookup and removal happen under the same lock that CheckRequestThread uses to
                // expire entries, so a reply and an expiry cannot both handle the same request.
                RequestParam requestParam = mRequestMap.get(seqno_string);
                // No entry means the request has already expired or was not sent by this screen,
                // so the reply is dropped.
                if (requestParam == null) {
                    mLock4RequestMap.unlock();
                    continue;
                }

                mRequestMap.remove(seqno_string);
                mLock4RequestMap.unlock();
                // One decrement per matched reply balances the increment made when the request was
                // sent. It is done before the reply is handled, so follow-up requests are allowed.
                selfSubtractCounter();

                // The opt code saved with the request chooses the handler: 25 for a library list
                // query and 31 for a library delete.
                switch (requestParam.getOpt()) {
                    case 25:
                        LogUtils.e(AppUtil.getTopStackInfo() + "QueryFacelib Result[" + result + ":" + cmd + "===" + response_string + "]");

                        // Only a successful reply with command 0xA017 is passed on. Any other
                        // reply to a query posts nothing, so the screen stays as it is.
                        if (result == 0 && cmd == 0xA017) {
                            OnFaceLibRes(response_string);
                        }
                        break;
                    case 31:
                        LogUtils.e(AppUtil.getTopStackInfo() + "DeleteFaceId Result[" + result + ":" + cmd + "]");

                        if (result == 0 && cmd == 0xA017) {
                            deleteFaceLibRes(response_string);
                        }
                        break;
                    default:
                        break;
                }
            }

            // Signals stopResponseThread that this loop has ended.
            mResposeThreadExitFlag = true;
        }
    }

    /**
     * Sends a delete for the named library and returns false if an operation is already pending or
     * the SDK refuses the send. The result arrives later through ResponseThread and
     * deleteFaceLibRes.
     */
    public boolean deleteFaceLib(long userId, int cmd, String lib) {
        boolean ret = true;

        if (!canDoOperation()) {
            ret = false;
            return ret;
        }

        // A one-element array works as an out parameter, so TranControlv2 can return the sequence
        // number it assigned.
        int[] seqno = new int[1];
        Gson gson = new Gson();
        GetFaceId getFaceId = new GetFaceId();
        GetFaceId.HeaderBean header = new GetFaceId.HeaderBean();
        GetFaceId.BodyBean body = new GetFaceId.BodyBean();
        header.setCmd(cmd);
        body.setTargetName(lib);
        getFaceId.setHeader(header);
        getFaceId.setBody(body);

        // The inner command JSON is Base64-encoded, and DataSize is the length of the encoded
        // text, which the reply handlers also use to cut their payloads.
        String str_face_info = gson.toJson(getFaceId);

        String binary_str = AppUtil.Base64Encode(str_face_info);

        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(binary_str.length());
        tranControlParam.setBinaryData(binary_str);

        String param = gson.toJson(tranControlParam);
        // The counter is raised before the send, so canDoOperation already reports busy while the
        // call is in progress.
        selfPlusCounter();
        int ret_ret = CloudEyeAPI.TranControlv2(userId, param, seqno);

        // A return of 0 means the send failed, so the error is reported and the counter lowered
        // again, because no reply will arrive to balance it.
        if (ret_ret == 0) {
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=deleteFaceLib=" + CloudEyeAPI.GetLastError() + "][" + mDevUid + "][" + cmd + "][" + userId));
            LogUtils.e(AppUtil.getTopStackInfo() + "=deleteFaceLib=]" + "[" + mDevUid + "][" + cmd + "][" + userId);
            ret = false;
            selfSubtractCounter();
        } else {
            // Opt 31 routes the reply to deleteFaceLibRes. Time is the age in seconds that
            // CheckRequestThread counts up from 0.
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(31);
            requestParam.setChannel(0);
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
        }
        return ret;
    }

    /**
     * Parses a delete reply on ResponseThread and posts 833 or 834 to the handler. An outer reply
     * without a param block, or with a bad size, returns without posting anything.
     */
    public void deleteFaceLibRes(String response_string) {
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(response_string, Responsev24TranControl.class);
        if (responsev24TranControl == null || responsev24TranControl.getParam() == null) {
            return;
        }

        String binary_str = responsev24TranControl.getParam().getBinaryData();
        int nBinarySize = responsev24TranControl.getParam().getDataSize();
        // DataSize must be positive and no longer than the text, otherwise substring would fail.
        // For example, DataSize 12 on a 16-character string keeps the first 12 characters.
        if (binary_str == null || nBinarySize <= 0 || nBinarySize > binary_str.length()) {
            return;
        }

        String str_result = binary_str.substring(0, nBinarySize);
        str_result = AppUtil.Base64Decode(str_result);
        // The decoded payload is JSON with its own header, and that header's result decides
        // success: 0 posts 833, and any other value posts 834.
        Result4Transv2 result4Transv2 = gson.fromJson(str_result, Result4Transv2.class);

        if (result4Transv2 == null || result4Transv2.getHeader() == null) {
            mFaceConfigHandler.sendEmptyMessage(834);
            return;
        }

        if (result4Transv2.getHeader().getResult() == 0) {
            mFaceConfigHandler.sendEmptyMessage(833);
        } else {
            mFaceConfigHandler.sendEmptyMessage(834);
        }
    }

    /**
     * Requests the device's library list with the given command and an empty body, using the same
     * counter and pending-map steps as deleteFaceLib but with opt 25. The reply reaches
     * OnFaceLibRes.
     */
    public boolean getFaceLib(long userId, int cmd) {
        boolean ret = true;
        if (!canDoOperation()) {
            ret = false;
            return ret;
        }

        int[] seqno = new int[1];

        Gson gson = new Gson();
        GetFaceLib getFaceLib = new GetFaceLib();
        GetFaceLib.HeaderBean header = new GetFaceLib.HeaderBean();
        GetFaceLib.BodyBean body = new GetFaceLib.BodyBean();
        header.setCmd(cmd);
        getFaceLib.setHeader(header);
        getFaceLib.setBody(body);
        String json = gson.toJson(getFaceLib);

        String binary_str = AppUtil.Base64Encode(json);
        TranControlParam param = new TranControlParam();
        param.setDataSize(binary_str.length());
        param.setBinaryData(binary_str);
        String str_param = gson.toJson(param);
        // Raised before the send and lowered again only if the send fails. Otherwise
        // ResponseThread or CheckRequestThread lowers it.
        selfPlusCounter();
        int ret_ret = CloudEyeAPI.TranControlv2(userId, str_param, seqno);
        if (ret_ret == 0) {
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=getFaceLib=" + CloudEyeAPI.GetLastError() + "][" + mDevUid + "][" + cmd + "][" + userId));
            LogUtils.e(AppUtil.getTopStackInfo() + "=getFaceLib=]" + "[" + mDevUid + "][" + cmd + "][" + userId);
            ret = false;
            selfSubtractCounter();
        } else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(25);
            requestParam.setChannel(0);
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
        }
        return ret;
    }

    /**
     * Checks and decodes a list reply on ResponseThread, then hands the JSON text to the handler
     * as message 817. The list itself is parsed on the handler's thread. A missing param block or
     * a bad size posts 816 instead.
     */
    public void OnFaceLibRes(String response_string) {
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(response_string, Responsev24TranControl.class);
        if (responsev24TranControl == null || responsev24TranControl.getParam() == null) {
            mFaceConfigHandler.sendEmptyMessage(816);
            return;
        }
        String binary_str = responsev24TranControl.getParam().getBinaryData();
        int nBinarySize = responsev24TranControl.getParam().getDataSize();
        if (binary_str == null || nBinarySize <= 0 || nBinarySize > binary_str.length()) {
            mFaceConfigHandler.sendEmptyMessage(816);
            return;
        }
        // Only the first DataSize characters are Base64 payload, so the rest is cut off before
        // decoding.
        binary_str = binary_str.substring(0, nBinarySize);
        Message message = new Message();
        message.what = 817;
        message.obj = AppUtil.Base64Decode(binary_str);
        mFaceConfigHandler.sendMessage(message);
    }
    /**
     * Returns true only when no request is pending.
     */
    boolean canDoOperation() {
        boolean ret = false;
        mLock4Counter.lock();
        if (mCounter == 0) {
            ret = true;
        }
        mLock4Counter.unlock();
        return ret;
    }

    void selfPlusCounter() {
        mLock4Counter.lock();
        mCounter++;
        mLock4Counter.unlock();
    }

    /**
     * Clamped at 0, so an extra decrement, for example after stopResponseThread has reset the
     * counter, cannot make the count negative and stop canDoOperation from ever returning true.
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
     * Number of requests sent and not yet answered or expired. It is read and written only under
     * mLock4Counter.
     */
    int mCounter = 0;

    /**
     * About once a second, ages every pending request and drops any that is too old, lowering the
     * counter for each one. No message reaches the user on expiry; the operation gate simply opens
     * again.
     */
    public class CheckRequestThread implements Runnable {
        @Override
        public void run() {
            while (mCheckResponseThreadFlag) {
                // Expired keys are collected first and removed after the scan, all while the map
                // lock is held.
                ConcurrentHashMap<String, RequestParam> invalid_request_map = new ConcurrentHashMap<String, RequestParam>();
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> requestParamEntry : mRequestMap.entrySet()) {
                    String seqno_string = requestParamEntry.getKey();
                    RequestParam requestParam = requestParamEntry.getValue();
                    int curTime = requestParam.getTime();
                    // Time starts at 0 and gains 1 per pass, so a request reaches 11 on its
                    // eleventh pass and is dropped on the twelfth, about 12 seconds after it was
                    // sent.
                    if (curTime > 10) {
                        invalid_request_map.put(seqno_string, requestParam);
                        selfSubtractCounter();
                    } else {
                        requestParam.setTime(curTime + 1);
                        mRequestMap.replace(seqno_string, requestParam);
                    }
                }

                for (Map.Entry<String, RequestParam> requestParamEntry : invalid_request_map.entrySet()) {
                    String seqno_string = requestParamEntry.getKey();
                    mRequestMap.remove(seqno_string);
                }
                mLock4RequestMap.unlock();
                try {
                    // This sleep sets the aging step and also how long stopResponseThread may wait
                    // for the thread to exit.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Signals stopResponseThread that this loop has ended.
            mCheckResponseThreadExitFlag = true;
        }
    }

}
