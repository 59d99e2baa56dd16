/*
 * Lets the user create a face library on one device. The user gives a name, picks a list type from
 * a popup and checks the device's face channels, each with a similarity value. The request is sent
 * as Base64-wrapped JSON through CloudEyeAPI.TranControlv2 and stored in mRequestMap under the
 * sequence number the SDK returns; a shared counter refuses any new click or request until that
 * entry is answered or expires. Between onResume and onPause, one worker polls
 * CloudEyeAPI.GetResponse, matches replies by sequence number and posts handler messages, and
 * another ages pending entries once a second. After a successful add, the handler requests the
 * library list again and caches it in CloudEyeAPP.mFaceLibListMap for this device.
 */
package com.ml.cloudEye4AIPlusEN.activity;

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
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.ml.cloudEye4AIPlusEN.model.AddFaceLib;
import com.ml.cloudEye4AIPlusEN.model.DeviceLoginInfo;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class FaceLibAddActivity extends BaseActivity implements View.OnClickListener {
    CheckBox mAllCheckBox; //全选
    GridView mGridView; //通道信息
    RelativeLayout mAddReyout; //添加
    LinearLayout mFaceLibLayout;//人脸库名
    LinearLayout mListTypeLayout;//人脸库类型

    ImageView mBackImageView; //返回键,

    //人脸库名字,名单类型
    EditText mFaceLibEditText;
    TextView mListTypeTextView;

    /**
     * Run flags keep the two worker loops going and are cleared by stopResponseThread. Exit flags
     * start true, are set false just before each thread starts, and each thread sets its own back
     * to true when its loop ends; stopResponseThread waits on those exit flags.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    /**
     * Non-null while a worker is running. startResponseThread creates a thread only when its field
     * is null, and stopResponseThread nulls both so the next onResume starts fresh ones.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;

    PopupWindow mSwitchWindow;//弹出框
    /**
     * Created with the activity, so it uses the looper of the constructing thread, the main thread
     * for an activity; worker threads send to it to get UI work onto that thread.
     */
    FaceLibAddHandler mFaceLibAddHandler = new FaceLibAddHandler(this);

    /* 存放请求队列 */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<String, RequestParam>();
    /**
     * Both locks are fair. The map lock guards compound steps on mRequestMap (look up then remove,
     * or scan then prune), and the counter lock guards mCounter. CheckRequestThread takes the
     * counter lock while holding the map lock, so code that holds both must take them in that
     * order.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    private final ReentrantLock mLock4Counter = new ReentrantLock(true);

    /**
     * Read from the launching intent's "DevUid" extra, and null if the extra is absent; it keys
     * CloudEyeAPP.mLoginMap, mFaceLibListMap and getUserId.
     */
    String mDevUid = null;
    /**
     * Number of requests sent but not yet settled; canDoOperation allows new work only at 0.
     */
    int mCounter = 0;

    //相关集合变量
    List<String> mTypeList = new ArrayList<>();
    /**
     * 128 slots, one per possible channel, each 0 or 1 once init has decoded the device's channel
     * masks.
     */
    ArrayList<Integer> mChannelLists = new ArrayList<>();//获取的通道
    /**
     * Holds only the enabled channels, in ascending order, each with a 1-based channel string, a
     * check state and a similarity string. The grid adapter shares this list, and onClick reads it
     * to build the add request.
     */
    List<Face2Channel> mFace2ChannelList = new ArrayList<>();//gridview展示的通道+布告编号
    FaceChannelAdapter mFaceChannelAdapter = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // DevUid must be read before init, which uses it to look up this device's face
            // channels.
            mDevUid = intent.getStringExtra("DevUid");
        }

        setContentView(R.layout.face_lib_add);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Workers run only while the activity is in the foreground; onPause stops them and
        // discards pending requests.
        startResponseThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks until both workers have left their loops, then clears pending requests and the
        // counter, so a reply that arrives later finds no match.
        stopResponseThread();
        AppUtil.saveLog();
    }

    /**
     * Binds views and click handlers, builds the channel grid from the device's face-channel masks
     * and fills the list-type choices, with the white list shown as the default.
     */
    private void init() {
        mBackImageView = (ImageView)findViewById(R.id.face_add_back);
        mFaceLibLayout = (LinearLayout)findViewById(R.id.face_add_ly1);
        mListTypeLayout = (LinearLayout)findViewById(R.id.face_add_ly2);

        mFaceLibEditText = (EditText)findViewById(R.id.face_add_lib);
        mListTypeTextView = (TextView)findViewById(R.id.face_add_list);
        mAllCheckBox = (CheckBox)findViewById(R.id.face_lib_add_cb);
        mGridView = (GridView)findViewById(R.id.face_lib_add_gv);
        mAddReyout = (RelativeLayout)findViewById(R.id.face_add_add);

        mBackImageView.setOnClickListener(this);
        mFaceLibLayout.setOnClickListener(this);
        mListTypeLayout.setOnClickListener(this);
        mAddReyout.setOnClickListener(this);

        //1.获取此设备支持的通道-》gridlist
        for(int i = 0;i<128;i++){
            // Pre-fills 128 zeros so set(i*32+j) below can index any bit of the first four mask
            // words; slot k later stands for channel k+1.
            mChannelLists.add(0);
        }

        ArrayList<Integer> lists = null;
        // CloudEyeAPP.mLoginMap is shared across threads, so it is read under its own monitor. A
        // missing login entry leaves lists null, and the grid stays empty.
        synchronized (CloudEyeAPP.mLoginMap) { //从全局变量里面取资源 多线程访问
            DeviceLoginInfo loginInfo = CloudEyeAPP.mLoginMap.get(mDevUid);
            if(loginInfo!=null)
            lists = loginInfo.getFaceChannels();
        }

        // Each mask word carries 32 channels, and bit j of word i maps to slot i*32+j. For
        // example, word 0 = 5 (binary 101) sets slots 0 and 2, which become channels "1" and "3".
        // A zero word is skipped and its slots stay 0.
        if(lists!=null && lists.size()>0){
            for(int i = 0;i<lists.size();i++) {//总共的位数
                if (lists.get(i) != 0) {
                    for (int j = 0; j < 32; j++) {
                        //a2:用右移动来表示,右移动为0,再&1,获取最后一位是否为1,为1,则在i*32+j位置存1
                        mChannelLists.set(i * 32 + j,(lists.get(i) >> j) & 1);
                    }
                }
            }
        }

        //清除不可以使用的通道
        for (int i = 0; i <mChannelLists.size() ; i++) {
            // Slot indices are 0-based and channel labels 1-based; each enabled channel starts
            // unchecked with similarity "80".
            if(mChannelLists.get(i) == 1){
                Face2Channel face2Channel = new Face2Channel();
                face2Channel.setChannel((i+1)+"");
                face2Channel.setCheck(false);
                face2Channel.setSimilar("80");
                mFace2ChannelList.add(face2Channel);
            }
        }

        mFaceChannelAdapter = new FaceChannelAdapter(FaceLibAddActivity.this,mFace2ChannelList);
        mGridView.setAdapter(mFaceChannelAdapter);


        //添加数据前的准备
        mTypeList.add(getString(R.string.face_white_list));
        // Order matters here: onClick maps the white-list text to type 1 and the black-list text
        // to type 2.
        mTypeList.add(getString(R.string.face_black_list));
        mListTypeTextView.setText(getString(R.string.face_white_list));


        //全选的方法
        mAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sets every channel's check state to the box's new state, then refreshes the
                // adapter so the grid redraws.
                if(isChecked){
                    for (int i = 0; i < mFace2ChannelList.size(); i++) {
                        mFace2ChannelList.get(i).setCheck(true);
           
                    }
                }else{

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
        // Every click, back included, is refused with a toast while a request is pending (mCounter
        // > 0).
        if(canDoOperation() == false){
            AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
        }else {
            switch (v.getId()) {
                case R.id.face_add_back: {
                    finish();
                }
                break;


                case R.id.face_add_ly2: {   //名单类型
                    // The popup is a quarter of the screen wide, e.g. 270 px on a 1080 px screen,
                    // and its height wraps its rows.
                    int srceenWidth = ScreenUtil.getSrceenWidth(this);
                    int wight = srceenWidth * 1 / 4;
                    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // A row picked in the popup comes back to the handler as message 0x328
                    // carrying the row text, which the handler writes into mListTypeTextView.
                    int what = 0x328;
                    // Replaces mSwitchWindow with a newly built window on each click.
                    initSwitchWindow(this, mFaceLibAddHandler, mTypeList, wight, height, what);
                    if (!mSwitchWindow.isShowing()) {
                        showSwitchWindow(mListTypeTextView);
                    } else {
                        mSwitchWindow.dismiss();
                    }
                }break;


                case R.id.face_add_add: {    //添加
                    int type = -1;  //类型
                    // A user id of 0 means the device has no live login, and that case is reported
                    // to the user as offline.
                    long hUserId = CloudEyeAPP.getUserId(mDevUid);

                    List<EngineItemsBean.LinkChListBean> lists = new ArrayList<>();

                    // Checks run in order: an empty name first, then an offline device; the
                    // request is sent only when both pass.
                    if(TextUtils.isEmpty(mFaceLibEditText.getText().toString())){
                        AppUtil.showToast(getString(R.string.face_lib_can_not_null));
                    }else{
                        if(hUserId == 0){
                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        }else{
                            // Type comes from the displayed text: white list gives 1 and black
                            // list gives 2; any other text would leave -1.
                            if(mListTypeTextView.getText().toString().equals(getString(R.string.face_white_list))){
                                type = 1;
                            }else if(mListTypeTextView.getText().toString().equals(getString(R.string.face_black_list))){
                                type = 2;
                            }
                            // Only checked channels go into LinkChList, each with its channel
                            // number and similarity parsed from strings; with none checked, an
                            // empty list is sent.
                            for (int i = 0; i < mFace2ChannelList.size(); i++) {
                                EngineItemsBean.LinkChListBean bean = new EngineItemsBean.LinkChListBean();
                                if(mFace2ChannelList.get(i).isCheck()){
                                    bean.setSimilarity(Integer.valueOf(mFace2ChannelList.get(i).getSimilar()));
                                    bean.setCh(Integer.valueOf(mFace2ChannelList.get(i).getChannel()));
                                    lists.add(bean);
                                }
                            }
                            // The outcome arrives asynchronously through ResponseThread, not
                            // through the boolean returned here.
                            addFaceLib(hUserId,0x110A,mFaceLibEditText.getText().toString(),type,lists);
                        }
                    }
                }break;



                default:
                    break;
            }
        }
    }


    /**
     * Starts each worker only if its field is null, so repeated onResume calls do not create
     * duplicates. The exit flag is cleared before the thread starts so that stopResponseThread
     * will wait for it.
     */
    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");

        if(mResponseThread == null){
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            new Thread(mResponseThread).start();
        }

        if(mCheckRequestThread == null){
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            new Thread(mCheckRequestThread).start();
        }

        LogUtils.i("startResponseThread end");
    }

    /**
     * Clears the run flags, then polls every 40 ms until each thread reports exit; a worker
     * notices only after its current GetResponse wait or 1 s sleep ends. Afterwards it resets the
     * fields and flags, empties mRequestMap and sets mCounter to 0, which lets canDoOperation pass
     * again.
     */
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");

        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        while (mResposeThreadExitFlag != true) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        while (mCheckResponseThreadExitFlag != true) {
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

        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        mLock4Counter.lock();
        mCounter = 0;
        mLock4Counter.unlock();

        LogUtils.i("stopResponseThread end");
    }


    //PopWwindow相关的!!
    public void initSwitchWindow(Context context, Handler h, final List<String> list, int wight, int height, int what) {
        // Builds a focusable popup that lists the given strings; picking a row sends a Message
        // with what and the row text to h, then dismisses the popup. The background drawable is
        // set so that touches outside dismiss it, and a tap on the row container dismisses it as
        // well.
        CloudEyeAPP app = CloudEyeAPP.getInstance();
        CloudEyeAPP instance = CloudEyeAPP.getInstance();
        LayoutInflater layoutInflater = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contentview = layoutInflater.inflate(R.layout.main_zhenlv, null);
        mSwitchWindow = new PopupWindow(contentview, wight, height);
        mSwitchWindow.setFocusable(true);
        mSwitchWindow.setOutsideTouchable(true);
        ListView listView = (ListView) contentview.findViewById(R.id.main_zhenlv_lv);
        SwitchInterfaceAdapter interfaceAdapter = new SwitchInterfaceAdapter(context, list);
        listView.setAdapter(interfaceAdapter);

        final Handler sendHandler = h;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row text, not its index, is sent, so the receiver works with strings.
                String name = list.get(position);
                Message msg = new Message();
                msg.obj = name;
                msg.what = what;
                sendHandler.sendMessage(msg);
                mSwitchWindow.dismiss();
            }
        });
        //点击其余地方处于消失状态
        mSwitchWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        LinearLayout itemLayout = contentview.findViewById(R.id.main_zhenlv_ly);
        itemLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchWindow.dismiss();
            }
        });
    }


    public void showSwitchWindow(View view) {
        // Shows the popup directly under the anchor with no offset; initSwitchWindow must have
        // built mSwitchWindow first.
        mSwitchWindow.showAsDropDown(view, 0, 0);
    }


    /**
     * 发出增加人脸库请求  --> 0x110A
     */
    public boolean addFaceLib(long userId, int command,String lib, int type, List<EngineItemsBean.LinkChListBean> lists) {
        // Returns true only when the SDK accepted the send, and false when another request is
        // pending or TranControlv2 returns 0. The header and body are serialized to JSON and
        // Base64-encoded, then wrapped with their length in a TranControlParam, which is itself
        // serialized to JSON for the SDK.
        boolean bRet = false;
        int[] seqno = new int[1];
        int chn = 0;
        int nStreamType = 0;
        if (canDoOperation() == false) {
            bRet = false;
        } else {
        Gson gson = new Gson();

//        {"Header":{"Cmd":0},"Body":{"TargetName":"","TargetType":0,"LinkChList":[{"Ch":1,"Similarity":80}]}}

        AddFaceLib addFaceLib = new AddFaceLib();
        AddFaceLib.HeaderBean mHeader = new AddFaceLib.HeaderBean();
        EngineItemsBean mEngineItemsBean = new EngineItemsBean();
        mHeader.setCmd(command);
        mEngineItemsBean.setTargetName(lib);
        mEngineItemsBean.setTargetType(type);
        mEngineItemsBean.setLinkChList(lists);
        addFaceLib.setHeader(mHeader);
        addFaceLib.setBody(mEngineItemsBean);
        String str4Request = gson.toJson(addFaceLib);
        String str4Base64 = AppUtil.Base64Encode(str4Request);   //base64编码
        TranControlParam mTranControlParam4Request = new TranControlParam();
        mTranControlParam4Request.setDataSize(str4Base64.length());
        mTranControlParam4Request.setBinaryData(str4Base64);
        String str4TranControlRequest = gson.toJson(mTranControlParam4Request);


        // The counter goes up before the send so that no second operation can start in the
        // meantime; the failure branch takes it back down.
        selfPlusCounter();
        // TranControlv2 writes the request's sequence number into seqno[0]. A return of 0 means
        // the send failed; that case is logged with the SDK's last error and reported through
        // Bugly.
        int ret = CloudEyeAPI.TranControlv2(userId,str4TranControlRequest,seqno);
        if(ret == 0){
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo()+ "=addFaceLib=" + CloudEyeAPI.GetLastError() + "][" + mDevUid + "][" + command + "][" + userId));
            LogUtils.e(AppUtil.getTopStackInfo() + "=addFaceLib=" + "][" + mDevUid + "][" + command + "][" + userId);
            selfSubtractCounter();
            bRet = false;
        }else{
            RequestParam mrequest = new RequestParam();
            // Opt 0x1B marks this entry as an add request for ResponseThread's switch, and Time 0
            // starts its age for CheckRequestThread.
            mrequest.setOpt(0x1B); //27
            mrequest.setChannel(chn);
            mrequest.setStreamType(nStreamType);
            mrequest.setSeqno(seqno[0]);
            mrequest.setCtrlCmd(command);
            mrequest.setCtrlParam(0);
            mrequest.setScreenStatus(0);  //基本为选择状态
            mrequest.setTime(0);
            String str_seqno = String.valueOf(seqno[0]);
            // The entry is keyed by the sequence number as a string, the same key ResponseThread
            // derives from the reply header.
            mLock4RequestMap.lock();
            mRequestMap.put(str_seqno, mrequest);
            mLock4RequestMap.unlock();
            bRet = true;
        }
        }
        return bRet;
    }


    /**
     * Unwraps a successful add reply: parses the TranControl JSON, keeps the first DataSize
     * characters of BinaryData, Base64-decodes them and reads Header.Result. Result 0 sends 0x334,
     * which shows success and triggers a list refresh. Any missing part, a DataSize outside
     * 1..length, or a nonzero result sends 0x335. For example, a 50-character BinaryData with
     * DataSize 46 decodes only its first 46 characters.
     */
    public void addFaceLibRes(String param_json) {
//        {"Param":{"BinaryData":"eyJIZWFkZXIiOnsiQ21kIjozOTk5NSwiUmVzdWx0IjowfX0=","DataSize":46}}

//参数样例
//{"Param":{"BinaryData":"asdadbwidybdas","DataSize":186}}
        /*Response  解析*/               //获取结构体成员变量
        Gson g = new Gson();
        Responsev24TranControl responsev24TranControl = g.fromJson(param_json, Responsev24TranControl.class);
        if(responsev24TranControl == null || responsev24TranControl.getParam() == null){
            mFaceLibAddHandler.sendEmptyMessage(0x335);
        }else{
            String mBinaryData = responsev24TranControl.getParam().getBinaryData();
            int mDataSize = responsev24TranControl.getParam().getDataSize();
            if(mBinaryData == null || (mDataSize <= 0) || (mDataSize > mBinaryData.length())){
                //{TranControl:[{BinaryData:XXXXXXX,DataSize:XXX},......]}
                mFaceLibAddHandler.sendEmptyMessage(0x335);
            }else{
                // The check above guarantees DataSize is at most the string length, so this
                // substring stays in range.
                mBinaryData = mBinaryData.substring(0, mDataSize);
                /*Header解析*/
                Result4Transv2 result4Transv2 = g.fromJson(AppUtil.Base64Decode(mBinaryData), Result4Transv2.class);
                LogUtils.e(AppUtil.getTopStackInfo() + "======" + AppUtil.Base64Decode(mBinaryData));
                if(result4Transv2 == null || result4Transv2.getHeader() == null){
                    mFaceLibAddHandler.sendEmptyMessage(0x335);
                }else{
                    int result = result4Transv2.getHeader().getResult();
                    if(result == 0){
                        //添加成功,随后重新获取人脸库
                        mFaceLibAddHandler.sendEmptyMessage(0x334);
                    }else{
                        mFaceLibAddHandler.sendEmptyMessage(0x335);
                    }
                }
            }
        }
    }


    /**
     * 获取人脸库信息  --> 0x110B
     */
    public boolean getFaceLib(long userId, int command) {
        boolean bRet = false;
        int[] seqno = new int[1];
        int nStreamType = 0;
        int chn = 0;
        if (canDoOperation() == false) {
            bRet = false;
        }   else {
            Gson g = new Gson();
            //      {"Header":{"Cmd":0},"Body":}

            //初始化对象 获取人脸库Get 请求参数。。
        GetFaceLib getFaceLib = new GetFaceLib();
        GetFaceLib.HeaderBean mHeader = new GetFaceLib.HeaderBean();
        GetFaceLib.BodyBean mBody = new GetFaceLib.BodyBean();

            mHeader.setCmd(command);
            getFaceLib.setHeader(mHeader);
            getFaceLib.setBody(mBody);


            //base64 编码
            String str4Request = g.toJson(getFaceLib);
            String str4Base64 = AppUtil.Base64Encode(str4Request);


            //管控内传递数据结构
            TranControlParam mTranControlParam4Request = new TranControlParam();
            mTranControlParam4Request.setDataSize(str4Base64.length());
            mTranControlParam4Request.setBinaryData(str4Base64);
            String str4TranControlRequest = g.toJson(mTranControlParam4Request);
            selfPlusCounter();
            int ret = CloudEyeAPI.TranControlv2(userId,str4TranControlRequest,seqno);
            if(ret == 0){
                CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo()+ "=getFaceLib=" + CloudEyeAPI.GetLastError() + "][" + mDevUid+ "][" + command + "][" + userId));
                LogUtils.e(AppUtil.getTopStackInfo() + "=getFaceLib=" + "][" + mDevUid + "][" + command+ "][" + userId);
                selfSubtractCounter();
                bRet = false;
            } else {
            RequestParam mrequest = new RequestParam();
            mrequest.setOpt(0x19); //25
            mrequest.setChannel(chn);
            mrequest.setStreamType(nStreamType);
            mrequest.setSeqno(seqno[0]);
            mrequest.setCtrlCmd(command);
            mrequest.setCtrlParam(0);
            mrequest.setScreenStatus(0);  //基本为选择状态
            mrequest.setTime(0);
            String str_seqno = String.valueOf(seqno[0]);
            mLock4RequestMap.lock();
            mRequestMap.put(str_seqno, mrequest);
            mLock4RequestMap.unlock();
            bRet = true;
        }
    }
            return bRet;
    }

    //处理完响应后减Counter,否则无法再次操作
    public class ResponseThread implements Runnable {

        /**
         * Loops while mResposeThreadFlag is set, so a stop request is noticed after at most one
         * GetResponse(40) wait. Each reply is matched to mRequestMap by Header.SeqNo, and unknown
         * numbers, such as those already expired, are ignored. A matched entry is removed and the
         * counter decremented before dispatch, so the UI unlocks even when the reply reports
         * failure.
         */
        @Override
        public void run() {
            String response_string;

            while (mResposeThreadFlag) {
                response_string = CloudEyeAPI.GetResponse(40);
                if (response_string == null || TextUtils.isEmpty(response_string)) {
                    continue;
                }
                Gson g = new Gson();
                Responsev2Param mResponsev2Param = g.fromJson(response_string, Responsev2Param.class);
                int seqno = mResponsev2Param.getHeader().getSeqNo();
                int result = mResponsev2Param.getHeader().getResult();
                int cmd = mResponsev2Param.getHeader().getCmd();
                String seqno_string = String.valueOf(seqno);
                // The lookup and removal happen under the map lock, so CheckRequestThread cannot
                // expire the same entry between them and decrement the counter a second time.
                mLock4RequestMap.lock();
                RequestParam mrequest = mRequestMap.get(seqno_string);
                if (mrequest == null) {
                    mLock4RequestMap.unlock();
                    continue;
                }
                mRequestMap.remove(seqno_string);
                mLock4RequestMap.unlock();
                selfSubtractCounter();

                // Dispatch uses the Opt stored at send time, not the reply's Cmd; both branches
                // require Result 0 and Cmd 0xA017 before parsing.
                switch (mrequest.getOpt()) {
                    case 0x19: {//有请求请求获取人脸库命令,然后接受到了后台的结果
                        LogUtils.e(AppUtil.getTopStackInfo() + "QueryFacelib Result[" + result + ":" + cmd + "===" + response_string + "]");
                        if (result == 0 && cmd == 0xA017) {
                            OnFaceLibRes(response_string);
                        }
                    }
                    break;

                    case 0x1B: {
                        LogUtils.e(AppUtil.getTopStackInfo() + "AddFacelib Result[" + result + ":" + cmd + "===lib==" + response_string + "]");
                        // A failed add reply shows a failure toast, while a failed list reply in
                        // the branch above is dropped with only a log line.
                        if (result == 0 && cmd == 0xA017) {
                            addFaceLibRes(response_string);
                        } else {
                            //失败
                            mFaceLibAddHandler.sendEmptyMessage(0x335);
                        }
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
     * Unwraps a list reply the same way addFaceLibRes does, but passes the decoded JSON text to
     * the handler as 0x331 instead of reading its header here; malformed input sends 0x330.
     */
    public void OnFaceLibRes(String param_json) {
        String binaryData = "";
//参数样例
//{"Param":{"BinaryData":"asdadbwidybdas","DataSize":186}}

        //获取结构体成员变量
        int dataSize = 0;
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(param_json, Responsev24TranControl.class);
        if(responsev24TranControl == null || responsev24TranControl.getParam() == null){
            mFaceLibAddHandler.sendEmptyMessage(0x330);
        }else{
            //BinaryData : base64(Json);
            binaryData = responsev24TranControl.getParam().getBinaryData();
            dataSize = responsev24TranControl.getParam().getDataSize();
            if(binaryData == null || (dataSize <= 0) || (dataSize > binaryData.length())){
                //{TranControl:[{BinaryData:XXXXXXX,DataSize:XXX},......]}
                mFaceLibAddHandler.sendEmptyMessage(0x330);
            }else{
                /*Header解析*/
                binaryData = binaryData.substring(0, dataSize);
                Message msg = new Message();
                msg.what = 0x331;
                msg.obj = AppUtil.Base64Decode(binaryData);
                mFaceLibAddHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Turns worker results into UI effects on its looper thread: setting the list-type text,
     * showing toasts, sending a follow-up list request after a successful add, and updating the
     * per-device library cache.
     */
    private class FaceLibAddHandler extends Handler {
        //弱引用避免oom
        private final WeakReference<FaceLibAddActivity> faceLibAddActivity;

        public FaceLibAddHandler(FaceLibAddActivity faceLibAddActivity) {
            this.faceLibAddActivity = new WeakReference<FaceLibAddActivity>(faceLibAddActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 0x328:
                    mListTypeTextView.setText((String) msg.obj);
                    break;

                case 0x330: {//获取人脸库失败
                    AppUtil.showToast(getString(R.string.face_lib_get_failed));
                }
                break;

                case 0x331: {
                    Gson g = new Gson();
                    // obj holds the decoded reply JSON from OnFaceLibRes; a reply without
                    // Body.EngineItems leaves the cache untouched.
                    GetFaceLibRes getFaceLibRes = g.fromJson(msg.obj.toString(), GetFaceLibRes.class);
                    if (getFaceLibRes == null || getFaceLibRes.getBody() == null || getFaceLibRes.getBody().getEngineItems() == null) {
                        break;
                    }
                    // mFaceLibListMap is shared across the app, so it is updated under its
                    // monitor. An existing entry gets the new items and the current time;
                    // otherwise a new entry is created with both.
                    synchronized (CloudEyeAPP.mFaceLibListMap) {
                        FaceLibList mFaceLibList = CloudEyeAPP.mFaceLibListMap.get(mDevUid);
                        if (mFaceLibList != null) {
                            mFaceLibList.setCurOptTime(System.currentTimeMillis());

                            mFaceLibList.setLists(getFaceLibRes.getBody().getEngineItems());
                            CloudEyeAPP.mFaceLibListMap.replace(mDevUid, mFaceLibList);
                        } else {
                            mFaceLibList = new FaceLibList();
                            mFaceLibList.setCurOptTime(System.currentTimeMillis());
                            mFaceLibList.setLists(getFaceLibRes.getBody().getEngineItems());
                            CloudEyeAPP.mFaceLibListMap.put(mDevUid, mFaceLibList);
                        }
                    }
                }
                break;

                case 0x334: {
                    //添加人脸库成功 0x334
                    AppUtil.showToast(getString(R.string.face_lib_add_succeed));

                    // The counter is already back to 0 here, because ResponseThread decrements it
                    // before dispatching, so getFaceLib can pass canDoOperation.
                    long userId = CloudEyeAPP.getUserId(mDevUid);
                    if (userId == 0) {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        break;
                    } else {
                        //获取人脸库
                        getFaceLib(userId,0x110B);
                    }
                }break;

                //添加失败
                case 0x335:
                    AppUtil.showToast(getString(R.string.face_lib_add_failed));
                break;

                default:break;
            }
        }
    }


    /**
     * Ages every pending request about once per second and drops those older than 10 ticks. Time
     * starts at 0 and gains 1 per pass, reaching 11 on the 11th pass; the 12th pass sees 11 > 10
     * and removes the entry. A request unanswered for about 11 to 12 seconds is therefore dropped,
     * and the counter is decremented, which unblocks the UI.
     */
    public class CheckRequestThread implements Runnable {

        @Override
        public void run() {
            ConcurrentHashMap<String, RequestParam> invalid_request_map;

            while (mCheckResponseThreadFlag) {
                // Expired keys are collected in a separate map during the scan and removed after
                // it, all under the map lock.
                invalid_request_map = new ConcurrentHashMap<String, RequestParam>();

                mLock4RequestMap.lock();
                //遍历Map
                for(Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()){
                    String seqno_string = entry.getKey();
                    RequestParam request = entry.getValue();
                    int curTime = request.getTime();
                    if(curTime > 10){
                        invalid_request_map.put(seqno_string,request);
                        // The counter is released once per expired entry while the map lock is
                        // held; any reply that arrives later finds no entry and is ignored.
                        selfSubtractCounter();
                    }else{
                        request.setTime(curTime + 1);
                        mRequestMap.replace(seqno_string,request);
                    }
                }
                //移除Key,大于10秒的
                for(Map.Entry<String, RequestParam> invalid_entry : invalid_request_map.entrySet()){
                    String seqno_string = invalid_entry.getKey();
                    mRequestMap.remove(seqno_string);
                }
                mLock4RequestMap.unlock();

                try {
                    //阻塞查询
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            mCheckResponseThreadExitFlag = true;
        }
    }

    //锁定操作,只有计数器等于0 才能进行具体操作
    boolean canDoOperation() {
        // True only when no request is in flight; mCounter is read under its lock so the UI thread
        // sees updates made by the worker threads.
        boolean bCanDo = false;
        mLock4Counter.lock();
        if (mCounter == 0) {
            bCanDo = true;
        } else {
            bCanDo = false;
        }
        mLock4Counter.unlock();

        return bCanDo;
    }

    /**
     * Called just before each send; each increment is matched by one decrement from a failed send,
     * a matched reply or an expiry.
     */
    void selfPlusCounter() {
        mLock4Counter.lock();
        mCounter = mCounter + 1;
        mLock4Counter.unlock();
    }

    //减计算器
    void selfSubtractCounter() {
        // Clamps at 0, because a negative value would keep canDoOperation false until enough
        // increments brought it back to zero.
        mLock4Counter.lock();
        mCounter = mCounter - 1;
        if (mCounter < 0) {
            mCounter = 0;
        }
        mLock4Counter.unlock();
    }
}
