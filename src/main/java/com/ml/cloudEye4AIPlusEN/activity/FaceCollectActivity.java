/*
 * Shows a captured face image passed in the launching intent, lets the user type a name and remark
 * and pick a face library, and sends the face to the current device through CloudEyeAPI. Each
 * request is built as JSON, Base64-encoded, wrapped in a TranControlParam JSON and sent with
 * TranControlv2; an accepted request is recorded in mRequestMap under its sequence number. Two
 * background threads share that map under mLock4RequestMap: one reads device responses, matches
 * them to their records and posts results to mFaceCollectHandler, the other ages records once a
 * second and drops stale ones. A counter blocks new operations while any request is pending, and
 * onPause stops both threads and clears the map.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.adapter.SwitchInterfaceAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.AddFace;
import com.ml.cloudEye4AIPlusEN.model.AddFaceRes;
import com.ml.cloudEye4AIPlusEN.model.EngineItemsBean;
import com.ml.cloudEye4AIPlusEN.model.FaceLibList;
import com.ml.cloudEye4AIPlusEN.model.GetFaceLib;
import com.ml.cloudEye4AIPlusEN.model.GetFaceLibRes;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlusEN.model.Responsev2Param;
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

public class FaceCollectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Device connection handle looked up in init for CloudEyeAPP.mDevLastUid; zero means the
     * device is offline, and then no library list is requested.
     */
    long hUserId = 0;
    /**
     * JPEG bytes from the "FaceBitMap" extra; stays null when the extra is absent, and sending is
     * then refused with a toast.
     */
    byte[] mBitmapbytes = null;

    //成员变量
    ImageView mBackImageView;
    ImageView mPreImageView;
    EditText mNameEditText;
    EditText mRemarkEditText;
    TextView mLibTextView;
    LinearLayout mLibLayout;
    RelativeLayout mSendLayout;
    RelativeLayout mMainLayout;
    RelativeLayout mAddLayout;

    /**
     * Run flags read by the two loops; stopResponseThread clears them to ask each loop to finish
     * its current pass and exit.
     */
    volatile boolean mResposeThreadFlag=false;
    volatile boolean mCheckResponseThreadFlag =false;

    /**
     * Exit flags are true while no thread runs; each loop sets its flag back to true as its last
     * step, and stopResponseThread waits for that.
     */
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;

    /**
     * Non-null while a thread started here is alive; startResponseThread checks for null so that
     * repeated onResume calls do not start a second pair.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    FaceCollectHandler mFaceCollectHandler = new FaceCollectHandler(FaceCollectActivity.this);
    /**
     * Pending requests keyed by the decimal string of the SDK sequence number; each entry stands
     * for one increment of mCounter that must be undone exactly once.
     */
    ConcurrentHashMap<String,RequestParam> mRequestMap = new ConcurrentHashMap<String,RequestParam>();

    /**
     * Fair locks: the map lock makes the lookup-and-remove in ResponseThread and the
     * age-and-expire pass in CheckRequestThread exclusive, so only one of them can remove and
     * release a given request.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    private final ReentrantLock mLock4Counter = new ReentrantLock(true);
    //切换界面
    PopupWindow mSwitchWindow;

    /**
     * Library names backing the selection popup; filled from the cache in init or from a fresh
     * device reply in message 817.
     */
    List<String> mFaceLibList = new ArrayList<String>();

    /**
     * Count of outstanding operations; canDoOperation permits a new one only when it is zero.
     */
    int mCounter = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null){
            // Only the image is captured here; views are looked up and listeners attached in init,
            // which runs on every resume.
            mBitmapbytes = intent.getByteArrayExtra("FaceBitMap");
        }
        setContentView(R.layout.face_collect);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume re-binds views, restarts the response threads that onPause stopped, and
        // refreshes the library list if the cache is stale.
        init(mBitmapbytes);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks until both loops have exited, which can take up to the checker's one-second sleep
        // plus the reader's current GetResponse wait; pending requests are then discarded.
        stopResponseThread();
        AppUtil.saveLog();
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // While any request is pending, every click is rejected, including navigation back or to
        // the main screen.
        if (!canDoOperation()){
            AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
            return;
        }
        switch (v.getId()) {
            case R.id.face_collect_back:
                Intent intent = new Intent(FaceCollectActivity.this, FaceDetectionActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.face_collect_ly:
                //切换人脸库
                int width = ScreenUtil.getSrceenWidth(FaceCollectActivity.this)*2/3;
                int height = ScreenUtil.getSrceenHeightv2(FaceCollectActivity.this)*1/3;
                //监听窗口的修改事件
                initSwitchWindow(FaceCollectActivity.this, mFaceCollectHandler, mFaceLibList, width, height, 807);
                if (!mSwitchWindow.isShowing()) {
                    showSwitchWindow(mLibTextView);
                } else {
                    mSwitchWindow.dismiss();
                }
                break;
            case R.id.face_collect_send://发送
                //参数
                if (mBitmapbytes == null){
                    AppUtil.showToast(getString(R.string.face_no_bitmap));
                }else if(TextUtils.isEmpty(mNameEditText.getText().toString())) {
                    AppUtil.showToast(getString(R.string.face_no_name));
                }else if(TextUtils.isEmpty(mRemarkEditText.getText().toString())) {
                    AppUtil.showToast(getString(R.string.face_no_descripe));
                }else if(TextUtils.isEmpty(mLibTextView.getText().toString())){
                    AppUtil.showToast(getString(R.string.face_lib_not_exist_please_add_first));
                }else{
                    long lUerId;
                    // Handle is looked up again at click time instead of reusing hUserId, so a
                    // device that dropped or connected since init is handled correctly.
                    lUerId = CloudEyeAPP.getUserId(CloudEyeAPP.mDevLastUid);
                    if (lUerId != 0){
                        //发送到设备
                        String faceData = Base64.encodeToString(mBitmapbytes,Base64.NO_WRAP);
                        // 4354 is the add-face command; the outcome comes back through
                        // ResponseThread as message 803 or 804.
                        onSendFace(lUerId,
                                4354,
                                mLibTextView.getText().toString(),
                                mNameEditText.getText().toString(),
                                mRemarkEditText.getText().toString(),faceData);
                    }else{//设备不在线
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    }
                }
                break;
            case R.id.face_collect_add://人脸库管理
                Intent manageIntent = new Intent(FaceCollectActivity.this,FaceLibAddActivity.class);
                // The library management screen receives the current device uid so it works on the
                // same device.
                manageIntent.putExtra("DevUid",CloudEyeAPP.mDevLastUid);
                startActivity(manageIntent);
                break;
            case R.id.face_collect_main://会到主界面
                Intent backIntent = new Intent(FaceCollectActivity.this,MainActivity2.class);
                startActivity(backIntent);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key navigates the same way as the back arrow, but without the
        // pending-request check done in onClick.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            Intent intent = new Intent(FaceCollectActivity.this, FaceDetectionActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void init(byte[] byJpegBuf){
        mBackImageView = (ImageView)findViewById(R.id.face_collect_back);
        mPreImageView = (ImageView)findViewById(R.id.face_collect_iv);
        //设置预览
        if (byJpegBuf != null){
            // decodeByteArray returns null for data it cannot decode, in which case the preview is
            // left empty.
            Bitmap bitmap = BitmapFactory.decodeByteArray(byJpegBuf, 0,byJpegBuf.length );
            mPreImageView.setImageBitmap(bitmap);
        }
        mNameEditText = (EditText)findViewById(R.id.face_et1);
        mRemarkEditText = (EditText)findViewById(R.id.face_et2);
        mLibTextView = (TextView) findViewById(R.id.face_collect_lib);
        mSendLayout = (RelativeLayout)findViewById(R.id.face_collect_send);
        mMainLayout = (RelativeLayout)findViewById(R.id.face_collect_main);
        mAddLayout = (RelativeLayout)findViewById(R.id.face_collect_add);
        mLibLayout = (LinearLayout)findViewById(R.id.face_collect_ly);

        mBackImageView.setOnClickListener(this);
        mSendLayout.setOnClickListener(this);
        mMainLayout.setOnClickListener(this);
        mAddLayout.setOnClickListener(this);
        mLibLayout.setOnClickListener(this);

        // Threads start before any request is sent, so the reply to the library request below is
        // read and its record is aged.
        startResponseThread();

        hUserId = CloudEyeAPP.getUserId(CloudEyeAPP.mDevLastUid);
        if (hUserId != 0){//在线
            //校验时间
            if (CloudEyeAPP.mFaceLibListMap.get(CloudEyeAPP.mDevLastUid) != null){
                //3分钟更新一次
                if ((System.currentTimeMillis() - CloudEyeAPP.mFaceLibListMap.get(CloudEyeAPP.mDevLastUid).getCurOptTime())>180 * 1000){
                    //请求列表
                    getFaceLib(hUserId,4363);
                }else{
                    //显示到界面
                    mFaceLibList.clear();
                    List<EngineItemsBean> mLists =  CloudEyeAPP.mFaceLibListMap.get(CloudEyeAPP.mDevLastUid).getLists();
                    if (mLists != null && mLists.size() > 0){
                        for (int i=0;i<mLists.size();i++){
                            // Blank target names are skipped when filling from the cache; the 817
                            // handler path adds every name as received.
                            if (!TextUtils.isEmpty(mLists.get(i).getTargetName())){
                                mFaceLibList.add(mLists.get(i).getTargetName());
                            }
                        }
                        if (mFaceLibList != null && mFaceLibList.size() > 0){
                            // The first library becomes the default selection; with no names the
                            // text view stays unchanged and sending reports a missing library.
                            mLibTextView.setText(mFaceLibList.get(0));
                        }
                    }
                }
            }else{
                //获取人脸库列表
                getFaceLib(hUserId,4363);
            }
        }
    }
    //启动线程
    public  void startResponseThread(){
        LogUtils.i("startResponseThread begin");
        if(null == mResponseThread) {
            this.mResposeThreadFlag = true;
            this.mResposeThreadExitFlag = false;
            this.mResponseThread = new ResponseThread();
            new Thread(this.mResponseThread).start();
        }
        if (null == mCheckRequestThread){
            this.mCheckResponseThreadFlag = true;
            this.mCheckResponseThreadExitFlag = false;
            this.mCheckRequestThread = new CheckRequestThread();
            new Thread(this.mCheckRequestThread).start();
        }
        LogUtils.i("startResponseThread end");
    }
    //停止线程
    public void stopResponseThread(){
        LogUtils.i("stopResponseThread begin");

        // Clearing the run flags first lets each loop leave after its current pass; nothing here
        // interrupts the threads.
        this.mResposeThreadFlag = false;
        this.mCheckResponseThreadFlag = false;

        // Polls every 40 ms until ResponseThread sets its exit flag.
        while(!this.mResposeThreadExitFlag){
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        while(!this.mCheckResponseThreadExitFlag){
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        this.mResposeThreadFlag = false;
        this.mCheckResponseThreadFlag = false;

        // Marks both threads stopped and drops the references so the next startResponseThread
        // creates fresh threads.
        this.mResposeThreadExitFlag = true;
        this.mCheckResponseThreadExitFlag = true;

        this.mResponseThread = null;
        this.mCheckRequestThread = null;

        //删除所有请求
        this.mLock4RequestMap.lock();
        // One decrement per discarded request releases the counter slots they held; since the
        // counter floors at zero, it never goes negative.
        for (int i = 0; i < this.mRequestMap.size(); i++) {
            selfSubtractCounter();
        }
        this.mRequestMap.clear();
        this.mLock4RequestMap.unlock();

        LogUtils.i("stopResponseThread end");
    }
    //返回数据
    public class ResponseThread implements Runnable{
        @Override
        public void run() {
            String response_string = null;
            Responsev2Param responsev2Param;
            Gson gson = new Gson();

            while(mResposeThreadFlag){
                String seqno_string;
                int n32Seq = 0;
                responsev2Param = null;
                // GetResponse returns null or an empty string when nothing arrived within its
                // wait, so the loop rechecks the run flag after every call.
                response_string = CloudEyeAPI.GetResponse(40);

                if (response_string == null || TextUtils.isEmpty(response_string)){
                    continue;
                }else{
                    responsev2Param = gson.fromJson(response_string,Responsev2Param.class);
                }

                //获取请求
                n32Seq = responsev2Param.getHeader().getSeqNo();
                int n32Result = responsev2Param.getHeader().getResult();
                int ret32Cmd = responsev2Param.getHeader().getCmd();

                seqno_string = String.valueOf(n32Seq);
                // Lookup and removal happen under the map lock, so a request that
                // CheckRequestThread has already expired is not found here and is not released a
                // second time.
                mLock4RequestMap.lock();
                RequestParam requestParam = mRequestMap.get(seqno_string);
                // Replies with unknown sequence numbers, such as late replies to expired requests,
                // are ignored and do not change the counter.
                if ( null == requestParam ){//没有记录
                    mLock4RequestMap.unlock();
                    continue;
                }

                mRequestMap.remove(seqno_string);
                mLock4RequestMap.unlock();

                // Opt 23 is set by onSendFace and opt 25 by getFaceLib.
                switch (requestParam.getOpt()){
                    case 23://发送人脸
                        LogUtils.e(AppUtil.getTopStackInfo()+"SEND_FACE Result["+response_string+":"+ret32Cmd+"]");
                        switch (n32Result){
                            case 0://成功
                                // Reply type 40983 carries a Base64 payload in Param.BinaryData,
                                // with its valid length in DataSize.
                                if (ret32Cmd == 40983) {
                                    Responsev24TranControl responsev24TranControl = gson.fromJson(response_string,Responsev24TranControl.class);
                                    if (responsev24TranControl != null && responsev24TranControl.getParam() != null){
                                        String string4BinaryData = responsev24TranControl.getParam().getBinaryData();
                                        int size4BinaryData = responsev24TranControl.getParam().getDataSize();
                                        // DataSize must be positive and no longer than the string;
                                        // with DataSize 120 and a 128-character string, the first
                                        // 120 characters are kept.
                                        if ((string4BinaryData != null) && ((size4BinaryData >  0 )&& (size4BinaryData <= string4BinaryData.length()))) {
                                            //截断数据
                                            string4BinaryData = string4BinaryData.substring(0, size4BinaryData);
                                            // The decoded payload is the device's own JSON answer:
                                            // result 0 posts 803, any other result posts 804 with
                                            // that code in arg1, and an unparsable answer posts
                                            // 804 with -1.
                                            AddFaceRes addFaceRes = gson.fromJson(AppUtil.Base64Decode(string4BinaryData), AddFaceRes.class);
                                            LogUtils.e("=====AppUtil.Base64Decode(string4BinaryData)=====" + AppUtil.Base64Decode(string4BinaryData));

                                            if (addFaceRes != null && addFaceRes.getHeader() != null) {
                                                if (addFaceRes.getHeader().getResult() == 0) {
                                                    Message message = new Message();
                                                    message.what = 803;
                                                    mFaceCollectHandler.sendMessage(message);
                                                } else {
                                                    Message message = new Message();
                                                    message.what = 804;
                                                    message.arg1 = addFaceRes.getHeader().getResult();
                                                    mFaceCollectHandler.sendMessage(message);
                                                }
                                            } else {
                                                Message message = new Message();
                                                message.what = 804;
                                                message.arg1 = -1;
                                                mFaceCollectHandler.sendMessage(message);
                                            }
                                        }
                                    }
                                }
                                break;
                            // A -9 status, other non-zero statuses and other reply types post no
                            // message, so the user sees no toast, but the counter is still
                            // released below.
                            case -9://不支持
                                break;
                            default:
                                break;
                        }
                        break;
                    case 25://查询人脸库
                        LogUtils.e(AppUtil.getTopStackInfo()+"QueryFacelib Result["+n32Result+":"+ret32Cmd+"==="+response_string+"]");
                        // Only a successful 40983 reply is parsed; on any other outcome the
                        // library list keeps its previous contents.
                        if (n32Result == 0){
                            if (ret32Cmd == 40983){
                                //解析数据
                                OnFaceLibRes(response_string);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Runs once for every matched reply whatever its outcome, undoing the increment
                // made when the request was sent.
                selfSubtractCounter();
            }
            mResposeThreadExitFlag = true;
        }
    }
    //定时查询
    public class CheckRequestThread implements Runnable{
        @Override
        public void run() {
            while(mCheckResponseThreadFlag){
                ConcurrentHashMap<String,RequestParam> invalid_request_map = new ConcurrentHashMap<String,RequestParam>();
                RequestParam requestParam = null;
                String seqno_tmp = null;
                int curTime = 0;

                mLock4RequestMap.lock();
                for( Map.Entry<String, RequestParam>entryTmp:mRequestMap.entrySet() ) {
                    seqno_tmp = entryTmp.getKey();
                    requestParam = entryTmp.getValue();
                    curTime = requestParam.getTime();
                    // Records start at 0 and gain one per pass, so a record is expired on the pass
                    // that sees 11, about eleven to twelve seconds after it was added.
                    if (curTime > 10){//超时
                        invalid_request_map.put(seqno_tmp,requestParam);
                        // An expired request is released without any message, so the user gets no
                        // toast for a device that never answered.
                        selfSubtractCounter();
                    }else{
                        requestParam.setTime(curTime+1);
                        // The same object is written back under its key; the map lock keeps
                        // ResponseThread from removing it during this pass.
                        mRequestMap.replace(seqno_tmp,requestParam);
                    }

                }
                // Expired keys are collected first and removed afterwards, still under the lock,
                // so ResponseThread cannot match them once this pass ends.
                for( Map.Entry<String,RequestParam> entryTmp:invalid_request_map.entrySet()){
                    seqno_tmp = entryTmp.getKey();
                    mRequestMap.remove(seqno_tmp);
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
     * 发送人脸到设备
     * @param hUserId 设备连接句柄
     * @param iotrype 发送人脸命令
     * @param targetName 目标人脸库
     * @param name 人脸名
     * @param describe 人脸描述
     * @param faceData 人脸图片数据(Base64编码)
     * @return true-命令发送成功
     */
    private boolean onSendFace(long hUserId, int iotrype, String targetName, String name, String describe, String faceData){
        // Repeats the pending-request check so a second send cannot start while one is
        // outstanding; the caller gets false with no toast.
        if(!canDoOperation()){
            return false;
        }

        // One-element array used as an out-parameter; TranControlv2 writes the request's sequence
        // number into it.
        int[] n32Seq = new int[1];
        Gson gson = new Gson();
        AddFace addFace = new AddFace();
        AddFace.HeaderBean headerBean = new AddFace.HeaderBean();
        AddFace.BodyBean bodyBean = new AddFace.BodyBean();
        headerBean.setCmd(iotrype);
        bodyBean.setTargetName(targetName);
        bodyBean.setName(name);
        bodyBean.setDescribe(describe);
        bodyBean.setFaceData(faceData);
        addFace.setHeader(headerBean);
        addFace.setBody(bodyBean);
        // Two layers: the AddFace JSON is Base64-encoded and placed in a TranControlParam whose
        // DataSize is the Base64 length, and that wrapper is serialized again; ResponseThread
        // undoes the same layers on the reply.
        String reqeustTranCtrl = gson.toJson(addFace);
        String binaryData = AppUtil.Base64Encode(reqeustTranCtrl);
        //命令封装
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(binaryData.length());
        tranControlParam.setBinaryData(binaryData);
        String requeustBuffer = gson.toJson(tranControlParam);

        //添加计数器
        selfPlusCounter();

        // A zero return means the SDK did not accept the request; the error code is sent to the
        // crash-report service and nothing is recorded.
        if(0 ==CloudEyeAPI.TranControlv2(hUserId,requeustBuffer,n32Seq)){
            //失败
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo()+"=onSendFace="+CloudEyeAPI.GetLastError()+"]["+CloudEyeAPP.mDevLastUid+"]["+iotrype+"]["+hUserId));
            LogUtils.e(AppUtil.getTopStackInfo()+"=onSendFace="+"]["+CloudEyeAPP.mDevLastUid+"]["+iotrype+"]["+hUserId);
            selfSubtractCounter();
            return false;
        }else{
            // The record holds opt 23 to route the reply and an age of 0 for CheckRequestThread;
            // the channel, stream, control and screen fields are all zero here.
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(23);
            requestParam.setChannel(0);
            requestParam.setStreamType(0);
            requestParam.setSeqno(n32Seq[0]);
            requestParam.setCtrlCmd(iotrype);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);

            String seqno_string = String.valueOf(n32Seq[0]);
            // After this put, the counter slot is released by exactly one of ResponseThread on a
            // matching reply, CheckRequestThread on expiry, or stopResponseThread.
            mLock4RequestMap.lock();
            this.mRequestMap.put(seqno_string,requestParam);
            mLock4RequestMap.unlock();
            return true;
        }
    }
    /**
     * 获取当前设备的人脸库
     * @param hUserId 设备连接句柄
     * @param iotrype 获取人脸库命令
     * @return true-命令发送成功
     */
    public boolean getFaceLib(long hUserId, int iotrype){
        if(!canDoOperation()){
            return false;
        }

        int[] n32Seq = new int[1];
        Gson gson = new Gson();
        // Same wrapping and bookkeeping as onSendFace; the request carries only the command code
        // and an empty body.
        GetFaceLib getFaceLib = new GetFaceLib();
        GetFaceLib.HeaderBean headerBean = new GetFaceLib.HeaderBean();
        GetFaceLib.BodyBean bodyBean = new GetFaceLib.BodyBean();
        headerBean.setCmd(iotrype);
        getFaceLib.setHeader(headerBean);
        getFaceLib.setBody(bodyBean);

        String reqeustTranCtrl = gson.toJson(getFaceLib);
        String binaryData = AppUtil.Base64Encode(reqeustTranCtrl);
        //命令封装
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(binaryData.length());
        tranControlParam.setBinaryData(binaryData);
        String requeustBuffer = gson.toJson(tranControlParam);

        //添加计数器
        selfPlusCounter();

        if(0 ==CloudEyeAPI.TranControlv2(hUserId,requeustBuffer,n32Seq)){
            //失败
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo()+"=getFaceLib="+CloudEyeAPI.GetLastError()+"]["+CloudEyeAPP.mDevLastUid+"]["+iotrype+"]["+hUserId));
            LogUtils.e(AppUtil.getTopStackInfo()+"=getFaceLib="+"]["+CloudEyeAPP.mDevLastUid+"]["+iotrype+"]["+hUserId);
            selfSubtractCounter();
            return false;
        }else{
            RequestParam requestParam = new RequestParam();
            // Opt 25 makes ResponseThread pass a successful 40983 reply to OnFaceLibRes.
            requestParam.setOpt(25);
            requestParam.setChannel(0);
            requestParam.setStreamType(0);
            requestParam.setSeqno(n32Seq[0]);
            requestParam.setCtrlCmd(iotrype);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);

            String seqno_string = String.valueOf(n32Seq[0]);
            mLock4RequestMap.lock();
            this.mRequestMap.put(seqno_string,requestParam);
            mLock4RequestMap.unlock();
            return true;
        }
    }
    /**
     * 解析人脸库响应，解码后的数据交给界面处理
     * @param mResponseBuffer 设备响应数据
     */
    public void OnFaceLibRes(String mResponseBuffer){

        // Runs on ResponseThread; it only extracts the payload and leaves JSON parsing and all
        // view updates to the handler's 817 case.
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(mResponseBuffer,Responsev24TranControl.class);
        if (responsev24TranControl != null && responsev24TranControl.getParam() != null){
            String string4BinaryData = responsev24TranControl.getParam().getBinaryData();
            int size4BinaryData = responsev24TranControl.getParam().getDataSize();
            // A missing payload, a non-positive DataSize or one longer than the text ends handling
            // with no message, so the list keeps its previous contents.
            if (string4BinaryData == null || size4BinaryData <= 0 || size4BinaryData > string4BinaryData.length()) {
                return;
            }
            //截断数据
            string4BinaryData = string4BinaryData.substring(0, size4BinaryData);
            Message message = new Message();
            message.what = 817;
            // The decoded payload text is passed as msg.obj and parsed as GetFaceLibRes by the
            // handler.
            message.obj = AppUtil.Base64Decode(string4BinaryData);
            mFaceCollectHandler.sendMessage(message);
        }
    }
    /**
     * Builds a new popup listing the given strings; tapping an item posts a message with the given
     * what code and the chosen string to listenerHandler, then dismisses the popup.
     */
    public void initSwitchWindow(Context context, Handler listenerHandler,final List<String> list,int wight,int height,final int what){
        // Inflates with the application context; the adapter still gets the context passed in.
        LayoutInflater layoutInflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.main_zhenlv, null);
        mSwitchWindow = new PopupWindow(view,wight,height);
        mSwitchWindow.setFocusable(true);
        mSwitchWindow.setOutsideTouchable(true);
        ListView listView = (ListView)view.findViewById(R.id.main_zhenlv_lv);
        SwitchInterfaceAdapter adapter = new SwitchInterfaceAdapter(context,list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = new Message();
                // Position indexes the same list handed to the adapter, so the message carries
                // exactly the string shown in that row.
                message.obj = list.get(position);
                message.what = what;
                listenerHandler.sendMessage(message);
                mSwitchWindow.dismiss();
            }
        });
        //设置背景
        mSwitchWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));
        LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.main_zhenlv_ly);
        // Tapping the popup's outer layout also dismisses it without posting a selection.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchWindow.dismiss();
            }
        });
    }
    public void showSwitchWindow(View parent){
        // Shown directly below the anchor (the library text view) with no offset.
        mSwitchWindow.showAsDropDown(parent,0,0);
    }

    /**
     * Applies results on the activity's views: 803 and 804 report the send result, 817 stores and
     * shows a fetched library list, and 807 shows the library picked in the popup.
     */
    private  class FaceCollectHandler extends Handler {
        private final WeakReference<FaceCollectActivity> faceCollectActivity;

        public FaceCollectHandler(final FaceCollectActivity activity) {
            faceCollectActivity = new WeakReference<FaceCollectActivity>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 803://发送成功
                    AppUtil.showToast(getString(R.string.face_send_succeed));
                    break;
                case 804://发送失败
                    // Device result 36 gets a dedicated library-full toast; every other code,
                    // including -1 for an unreadable answer, gets the generic failure toast.
                    if (msg.arg1 == 36){
                        AppUtil.showToast(getString(R.string.face_base_full));
                    }else{
                        AppUtil.showToast(getString(R.string.face_send_failed));
                    }
                    break;
                case 817://拿到人脸库信息
                    Gson gson = new Gson();
                    // msg.obj is the decoded JSON text from OnFaceLibRes; a reply without body or
                    // engine items changes neither the cache nor the view.
                    GetFaceLibRes getFaceLibRes = gson.fromJson(msg.obj.toString(),GetFaceLibRes.class);
                    if (getFaceLibRes != null && getFaceLibRes.getBody() != null && getFaceLibRes.getBody().getEngineItems() != null){
                        // Updates the shared per-device cache while holding the map's monitor and
                        // stamps the fetch time that init's three-minute check reads.
                        synchronized (CloudEyeAPP.mFaceLibListMap) {
                            FaceLibList faceLibList =CloudEyeAPP.mFaceLibListMap.get(CloudEyeAPP.mDevLastUid);
                            if (faceLibList != null){
                                faceLibList.setCurOptTime(System.currentTimeMillis());
                                faceLibList.setLists(getFaceLibRes.getBody().getEngineItems());
                                CloudEyeAPP.mFaceLibListMap.replace(CloudEyeAPP.mDevLastUid,faceLibList);
                            }else{
                                FaceLibList faceLibList1 = new FaceLibList();
                                faceLibList1.setCurOptTime(System.currentTimeMillis());
                                faceLibList1.setLists(getFaceLibRes.getBody().getEngineItems());
                                CloudEyeAPP.mFaceLibListMap.put(CloudEyeAPP.mDevLastUid,faceLibList1);
                            }
                        }
                        //显示到界面上
                        mFaceLibList.clear();
                        List<EngineItemsBean> dataLists = getFaceLibRes.getBody().getEngineItems();
                        for (int i=0;i<dataLists.size();i++){
                            mFaceLibList.add(dataLists.get(i).getTargetName());
                        }
                        // With an empty list the previous selection text is kept.
                        if (!mFaceLibList.isEmpty()){
                            mLibTextView.setText(mFaceLibList.get(0));
                        }
                    }
                    break;
                case 807://切换人脸库
                    // msg.obj is the string chosen in the popup, set by the item listener in
                    // initSwitchWindow.
                    mLibTextView.setText((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 判断当前是否可进行网络操作
     * */
    boolean canDoOperation(){

        // Returns true only when no request is outstanding; the counter is read under its own
        // lock.
        boolean bCanDo=false;

        mLock4Counter.lock();
        if(0==mCounter){
            bCanDo=true;
        }
        mLock4Counter.unlock();

        return bCanDo;
    }
    /**
     * 累加
     * */
    void selfPlusCounter(){
        // Every increment is paired with one decrement: on send failure, on a matching reply, on
        // expiry, or when stopResponseThread discards the pending requests.
        mLock4Counter.lock();
        ++mCounter;
        mLock4Counter.unlock();
    }
    /**
     * 递减
     * */
    void selfSubtractCounter(){
        mLock4Counter.lock();
        --mCounter;
        // Clamps at zero, so extra decrements leave the counter at zero instead of going negative.
        if(mCounter<0){
            mCounter=0;
        }
        mLock4Counter.unlock();
    }
}
