/*
 * Shows a list of device function values handed in by the launching screen and, when one is
 * tapped, sends a matching query to the device through CloudEyeAPI.TranControl. Each query is
 * recorded in mRequestMap under the sequence number the SDK reports, tagged with an opt code from
 * 6 to 9. ResponseThread polls CloudEyeAPI.GetResponse, matches each reply to its pending request
 * by sequence number, consumes the entry and routes the reply by opt to an On...Res parser. The
 * parser Base64-decodes the payload and posts it to DeviceInfoHandler, which opens the matching
 * detail screen. CheckRequestThread ages pending entries once a second and drops stale ones; both
 * threads start in init and are stopped, with the map cleared, in onPause.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.adapter.DeviceInfoAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.Body;
import com.ml.cloudEye4AIPlusEN.model.Header;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.model.RequestTranControl;
import com.ml.cloudEye4AIPlusEN.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlusEN.model.Responsev2Param;
import com.ml.cloudEye4AIPlusEN.model.TranControlParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The activity is its own list click listener, so every tap on the function list arrives in
 * onItemClick.
 */
public class DeviceInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Read from the launching intent; used to look up the device's userId and forwarded to every
     * detail screen.
     */
    String mDevUid;
    /**
     * Only forwarded to the basic-info and channel-state screens, never used for requests here.
     */
    int mChanNum;
    /**
     * Starts empty but is replaced by the "FuncValue" extra, and Bundle.getIntegerArrayList
     * returns null when that key is absent, so readers must null-check it.
     */
    ArrayList<Integer> mFuncValueList = new ArrayList<Integer>();
    ListView mListView;
    ImageView mBackImageView;
    /**
     * Run flags: each worker loop keeps going while its flag is true, and stopResponseThread
     * clears them to ask the loops to end.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    /**
     * Exit flags start true, meaning "no thread running"; startResponseThread sets them false and
     * each thread sets its own back to true as its last step, which stopResponseThread waits for.
     */
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    /**
     * These references double as "already started" markers: startResponseThread only creates a
     * thread while the field is null, and stopResponseThread nulls them again.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    /**
     * Built in a field initializer, so it is bound to the looper of the thread that constructs the
     * activity, and messages posted from ResponseThread are handled there.
     */
    DeviceInfoHandler mDeviceInfoHandler = new DeviceInfoHandler(this);
    /**
     * Pending requests keyed by the decimal string of the SDK sequence number; written by the
     * request methods, consumed by ResponseThread and aged by CheckRequestThread.
     */
    ConcurrentHashMap<String,RequestParam> mRequestMap = new ConcurrentHashMap<String,RequestParam>();
    /**
     * A fair lock held around every map access, so get-then-remove in ResponseThread and the
     * iterate-and-remove pass in CheckRequestThread each run as one step even though three threads
     * touch the map.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = null;
        if(intent != null){
            bundle = intent.getExtras();
        }
        // Without extras the fields keep their defaults: mDevUid null, mChanNum 0 and the empty
        // function list.
        if(bundle != null){
            mDevUid = bundle.getString("DevUid");
            mChanNum = bundle.getInt("ChanNum");
            mFuncValueList = bundle.getIntegerArrayList("FuncValue");
        }
        // The layout must be set before init, because init looks up the list and back button by
        // id.
        setContentView(R.layout.device_info);
        init();
    }

    /**
     * Binds the function list to a fresh adapter, wires the click listeners and starts the worker
     * threads; called from both onCreate and onResume, and the null checks in startResponseThread
     * keep a second call from adding threads while the first ones still run.
     */
    public void init(){
        mListView = (ListView)findViewById(R.id.device_info_lv);
        DeviceInfoAdapter adapter = new DeviceInfoAdapter(DeviceInfoActivity.this,mFuncValueList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(DeviceInfoActivity.this);
        mBackImageView = (ImageView)findViewById(R.id.device_info_back);
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to DeviceManageActivity2, starting it with a slide animation only when
                // AppUtil.isExistActivity reports it is not already present, then finishes this
                // screen; the loading dialog shown afterwards is dismissed in onPause.
                if(!AppUtil.isExistActivity(DeviceManageActivity2.class,DeviceInfoActivity.this)){
                    startActivity(new Intent(DeviceInfoActivity.this, DeviceManageActivity2.class));
                    overridePendingTransition(R.anim.left_to_right,R.anim.left_to_right_exit);
                }
                finish();
                ShowLoadWindowUtil.showLoadDialogPB(0.5f,DeviceInfoActivity.this,getString(R.string.string_destroy));
            }
        });
        startResponseThread();
    }

    @Override
    public void onBackPressed() {
        // Same return path as the back button, so the system back key and the on-screen arrow
        // behave alike.
        if(!AppUtil.isExistActivity(DeviceManageActivity2.class,this)){
            startActivity(new Intent(this, DeviceManageActivity2.class));
            overridePendingTransition(R.anim.left_to_right,R.anim.left_to_right_exit);
        }
        finish();
        ShowLoadWindowUtil.showLoadDialogPB(0.5f,DeviceInfoActivity.this,getString(R.string.string_destroy));
    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Threads are stopped first, which also clears mRequestMap, so a reply that arrives after
        // the screen resumes finds no matching entry and is ignored.
        stopResponseThread();
        AppUtil.saveLog();
        ShowLoadWindowUtil.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if((mFuncValueList != null) && (mFuncValueList.size() > 0) && (mFuncValueList.size() >= position)) {
            // A userId of 0 from CloudEyeAPP.getUserId is treated as "device offline", and no
            // request is sent.
            long userId = CloudEyeAPP.getUserId(mDevUid);
            if (userId == 0) {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            } else {
                final Integer item = mFuncValueList.get(position);
                // Each function value picks one request and its command. Example: a value of 4100
                // calls getDiskInfo(userId, 4101), which registers opt 9; a matching reply goes
                // through OnDiskInfoRes and message 211 and opens DiskInfoActivity. Values other
                // than 4097–4100 do nothing and show no dialog.
                switch (item) {
                    case 4097:
                        getDevBasicInfo(userId, 4098);
                        ShowLoadWindowUtil.showLoadDialogPB(0.5f, DeviceInfoActivity.this,getString(R.string.string_info_request));
                        break;
                    case 4098:
                        getChannelState(userId, 4099, 1);
                        ShowLoadWindowUtil.showLoadDialogPB(0.5f, DeviceInfoActivity.this,getString(R.string.string_info_request));
                        break;
                    case 4099:
                        getInterfaceCapability(userId, 4102);
                        ShowLoadWindowUtil.showLoadDialogPB(0.5f, DeviceInfoActivity.this,getString(R.string.string_info_request));
                        break;
                    case 4100:
                        getDiskInfo(userId, 4101);
                        ShowLoadWindowUtil.showLoadDialogPB(0.5f, DeviceInfoActivity.this,getString(R.string.string_info_request));
                        break;
                    default:
                        break;
                }
            }
        }
        else {
            // Reached when the function list is null or empty.
            AppUtil.showToast(getString(R.string.invalid_func_describe));
        }
    }

    /**
     *  获取设备基本信息
     */
    public boolean getDevBasicInfo(long userId,int cmd){
        // A one-element array is passed to TranControl, and element 0 is read back afterwards as
        // the sequence number that the reply will carry.
        int[] iSeqno = new int[1];
        iSeqno[0] = 0;

        // The request is packed in two layers: a header holding cmd plus an empty body is
        // serialised to JSON and Base64-encoded, and that text is then wrapped in a
        // TranControlParam and serialised again.
        Gson gson = new Gson();
        Header header = new Header();
        Body body = new Body();
        header.setCmd(cmd);

        RequestTranControl requestTC = new RequestTranControl();
        requestTC.setHeader(header);
        requestTC.setBody(body);
        String reqTranCtrl = gson.toJson(requestTC);
        String reqTranCtrlBase64 = AppUtil.Base64Encode(reqTranCtrl);

        TranControlParam param = new TranControlParam();
        // DataSize is the character length of the Base64 text; the On...Res parsers apply the same
        // rule when they trim the returned binary data before decoding it.
        param.setDataSize(reqTranCtrlBase64.length());
        param.setBinaryData(reqTranCtrlBase64);

        String json_request = gson.toJson(param);
        int ret = CloudEyeAPI.TranControl(userId, json_request, iSeqno);
        // A return of 0 is treated as a send failure. It is reported to the crash reporter with
        // GetLastError and logged, and nothing is registered, so no reply can be matched to it.
        if(ret == 0){
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=getDevBasicInfo="+ CloudEyeAPI.GetLastError() +"][" + mDevUid + "][" + userId+ "]["));
            LogUtils.e(AppUtil.getTopStackInfo() + "=getDevBasicInfo=][" + mDevUid + "][" + userId+ "][");
            return false;
        }

        RequestParam requestParam = new RequestParam();
        // Opt 6 is the tag ResponseThread switches on to pick OnBasicInfoRes; Time starts at 0 so
        // CheckRequestThread can age the entry from the first pass.
        requestParam.setOpt(6);
        requestParam.setChannel(0);
        requestParam.setStreamType(0);
        requestParam.setSeqno(iSeqno[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);

        // Stored under the same decimal-string form that ResponseThread builds from the reply
        // header's SeqNo, so both sides produce identical keys.
        String seqno = String.valueOf(iSeqno[0]);
        mLock4RequestMap.lock();
        mRequestMap.put(seqno,requestParam);
        mLock4RequestMap.unlock();

        return true;
    }

    /**
     * 获取通道状态
     */
    public boolean getChannelState(long userId,int cmd,int channel){
        // Same two-layer packing as getDevBasicInfo, except that the body also carries the
        // channel; onItemClick always asks for channel 1.
        int[] iSeqno = new int[1];
        iSeqno[0] = 0;

        Gson gson = new Gson();
        Header header = new Header();
        Body body = new Body();
        header.setCmd(cmd);
        body.setChannel(channel);

        RequestTranControl requestTC = new RequestTranControl();
        requestTC.setHeader(header);
        requestTC.setBody(body);
        String reqTranCtrl = gson.toJson(requestTC);
        String reqTranCtrlBase64 = AppUtil.Base64Encode(reqTranCtrl);

        TranControlParam param = new TranControlParam();
        param.setDataSize(reqTranCtrlBase64.length());
        param.setBinaryData(reqTranCtrlBase64);

        String json_request = gson.toJson(param);
        int ret = CloudEyeAPI.TranControl(userId, json_request, iSeqno);
        if(ret == 0){
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=getChannelState="+ CloudEyeAPI.GetLastError() +"][" + mDevUid + "][" + channel+ "][" + userId));
            LogUtils.e(AppUtil.getTopStackInfo() + "=getChannelState=][" + mDevUid + "][" + channel+ "][" + userId);
            return false;
        }

        RequestParam requestParam = new RequestParam();
        // Opt 7 routes the reply to OnChanStateRes, and the channel is recorded in both Channel
        // and CtrlParam.
        requestParam.setOpt(7);
        requestParam.setChannel(channel);
        requestParam.setStreamType(0);
        requestParam.setSeqno(iSeqno[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(channel);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);

        String seqno = String.valueOf(iSeqno[0]);
        mLock4RequestMap.lock();
        mRequestMap.put(seqno,requestParam);
        mLock4RequestMap.unlock();

        return true;
    }

    /**
     * 获取接口能力
     */
    public boolean getInterfaceCapability(long userId,int cmd){
        // Same packing and registration steps as getDevBasicInfo, with an empty body.
        int[] iSeqno = new int[1];
        iSeqno[0] = 0;

        Gson gson = new Gson();
        Header header = new Header();
        Body body = new Body();
        header.setCmd(cmd);

        RequestTranControl requestTC = new RequestTranControl();
        requestTC.setHeader(header);
        requestTC.setBody(body);
        String reqTranCtrl = gson.toJson(requestTC);
        String reqTranCtrlBase64 = AppUtil.Base64Encode(reqTranCtrl);

        TranControlParam param = new TranControlParam();
        param.setDataSize(reqTranCtrlBase64.length());
        param.setBinaryData(reqTranCtrlBase64);

        String json_request = gson.toJson(param);
        int ret = CloudEyeAPI.TranControl(userId, json_request, iSeqno);
        if(ret == 0){
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=getInterfaceCapability="+ CloudEyeAPI.GetLastError() +"][" + mDevUid + "][" + cmd+ "][" + userId));
            LogUtils.e(AppUtil.getTopStackInfo() + "=getInterfaceCapability=][" + mDevUid + "][" + cmd+ "][" + userId);
            return false;
        }

        RequestParam requestParam = new RequestParam();
        // Opt 8 routes the reply to OnInterfaceCapabilityRes.
        requestParam.setOpt(8);
        requestParam.setChannel(0);
        requestParam.setStreamType(0);
        requestParam.setSeqno(iSeqno[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);

        String seqno = String.valueOf(iSeqno[0]);
        mLock4RequestMap.lock();
        mRequestMap.put(seqno,requestParam);
        mLock4RequestMap.unlock();

        return true;
    }

    /**
     * 获取磁盘信息
     */
    public boolean getDiskInfo(long userId,int cmd){
        // Same packing and registration steps as getDevBasicInfo, with an empty body.
        int[] iSeqno = new int[1];
        iSeqno[0] = 0;

        Gson gson = new Gson();
        Header header = new Header();
        Body body = new Body();
        header.setCmd(cmd);

        RequestTranControl requestTC = new RequestTranControl();
        requestTC.setHeader(header);
        requestTC.setBody(body);
        String reqTranCtrl = gson.toJson(requestTC);
        String reqTranCtrlBase64 = AppUtil.Base64Encode(reqTranCtrl);

        TranControlParam param = new TranControlParam();
        param.setDataSize(reqTranCtrlBase64.length());
        param.setBinaryData(reqTranCtrlBase64);

        String json_request = gson.toJson(param);
        int ret = CloudEyeAPI.TranControl(userId, json_request, iSeqno);
        if(ret == 0){
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=getDiskInfo="+ CloudEyeAPI.GetLastError() +"][" + mDevUid + "][" + cmd+ "][" + userId));
            LogUtils.e(AppUtil.getTopStackInfo() + "=getDiskInfo=][" + mDevUid + "][" + cmd+ "][" + userId);
            return false;
        }

        RequestParam requestParam = new RequestParam();
        // Opt 9 routes the reply to OnDiskInfoRes.
        requestParam.setOpt(9);
        requestParam.setChannel(0);
        requestParam.setStreamType(0);
        requestParam.setSeqno(iSeqno[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);

        String seqno = String.valueOf(iSeqno[0]);
        mLock4RequestMap.lock();
        mRequestMap.put(seqno,requestParam);
        mLock4RequestMap.unlock();

        return true;
    }

    /**
     * Each flag pair is set before its thread starts, so the loop sees its run flag true on the
     * first check and stopResponseThread knows to wait for it.
     */
    public void startResponseThread(){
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
     * Clears both run flags, then sleeps in 40 ms steps until each thread has set its exit flag.
     * ResponseThread notices within one 40-unit GetResponse wait, and CheckRequestThread only
     * after its current one-second sleep, so this call can block the caller for about a second.
     */
    public void stopResponseThread(){
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        while(mResposeThreadExitFlag == false){
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        while(mCheckResponseThreadExitFlag == false){
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Once both loops have ended, the fields are returned to the idle state so the next
        // startResponseThread creates fresh threads. Clearing the map drops every unanswered
        // request.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        LogUtils.i("stopResponseThread end");
    }

    /**
     * Polls the SDK for replies and hands each matched reply to the parser chosen by the opt of
     * its request.
     */
    public class ResponseThread implements Runnable{
        @Override
        public void run() {
            while(mResposeThreadFlag){
                String response = CloudEyeAPI.GetResponse(40);
                // An empty poll just loops, which also lets the run flag be rechecked about every
                // 40 units.
                if((response == null) || (TextUtils.isEmpty(response))){
                    continue;
                }
                Gson gson = new Gson();
                // Only the header's sequence number, result and command are read here; the full
                // reply is parsed again by the chosen handler.
                Responsev2Param responsev2Param = Responsev2Param.parse(gson, response);
                if (responsev2Param == null){
                    continue;
                }
                int iSeqno = responsev2Param.getHeader().getSeqNo();
                int result = responsev2Param.getHeader().getResult();
                int cmd = responsev2Param.getHeader().getCmd();
                String seqno = String.valueOf(iSeqno);
                // Lookup and removal happen under one lock so each request is consumed by exactly
                // one reply and the checker cannot drop it in between. Replies whose sequence
                // number is not in the map, because it expired, was cleared or was never
                // registered here, are skipped.
                mLock4RequestMap.lock();
                RequestParam requestParam = mRequestMap.get(seqno);
                if(requestParam == null){
                    mLock4RequestMap.unlock();
                    continue;
                }
                mRequestMap.remove(seqno);
                mLock4RequestMap.unlock();
                // The entry is already removed at this point, so a reply whose result is non-zero
                // or whose command is not 40979 is dropped and nothing is shown.
                switch (requestParam.getOpt()){
                    case 6:
                        if((result == 0)&&(cmd == 40979)){
                            OnBasicInfoRes(response);
                        }
                        break;
                    case 7:
                        if((result == 0)&&(cmd == 40979)){
                            OnChanStateRes(response);
                        }
                        break;
                    case 8:
                        if((result == 0)&&(cmd == 40979)){
                            OnInterfaceCapabilityRes(response);
                        }
                        break;
                    case 9:
                        if((result == 0)&&(cmd == 40979)){
                            OnDiskInfoRes(response);
                        }
                        break;
                    default:
                        break;
                }
            }
            mResposeThreadExitFlag = true;
        }
    }

    /**
     * Runs a timeout pass over the pending requests roughly once a second.
     */
    public class CheckRequestThread implements Runnable{
        @Override
        public void run() {
            while(mCheckResponseThreadFlag){
                // Expired keys are collected in a separate map and removed after the scan, rather
                // than during the scan itself.
                ConcurrentHashMap<String,RequestParam> invalid_request_map = new ConcurrentHashMap<String,RequestParam>();
                mLock4RequestMap.lock();
                Iterator<Map.Entry<String,RequestParam>> iterator = mRequestMap.entrySet().iterator();
                while(iterator.hasNext()){
                    Map.Entry<String,RequestParam> entry = iterator.next();
                    String seqno = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int time = requestParam.getTime();
                    // requests without a response after about 45 seconds are dropped
                    if(time > 45){
                        invalid_request_map.put(seqno,requestParam);
                    }
                    else{
                        requestParam.setTime(time+1);
                        // setTime already changed the stored object, so replace just puts the same
                        // instance back under its key.
                        mRequestMap.replace(seqno,requestParam);
                    }
                }
                iterator = invalid_request_map.entrySet().iterator();
                while(iterator.hasNext()){
                    Map.Entry<String,RequestParam> entry = iterator.next();
                    String seqno = entry.getKey();
                    mRequestMap.remove(seqno);
                }
                // The lock is released before the sleep so request methods and ResponseThread are
                // not blocked for the full second.
                mLock4RequestMap.unlock();
                invalid_request_map.clear();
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
     * Parses the full reply and quietly drops it if the wrapper, its param or its binary data is
     * missing, or if DataSize is zero, negative or larger than the text. Example: with 12
     * characters of binary data and a DataSize of 8, only the first 8 characters are decoded; a
     * DataSize of 13 drops the reply.
     */
    public void OnBasicInfoRes(String response){
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(response,Responsev24TranControl.class);
        if(responsev24TranControl == null){
            return;
        }
        Responsev24TranControl.Param param = responsev24TranControl.getParam();
        if(param == null){
            return;
        }
        String binaryData = param.getBinaryData();
        if(binaryData == null){
            return;
        }
        int dataSize = param.getDataSize();
        if((dataSize <= 0)||(dataSize > binaryData.length())){
            return;
        }
        binaryData = binaryData.substring(0,dataSize);
        // Runs on ResponseThread, so the decoded text is handed to the handler with message 208
        // instead of starting the screen from here.
        Message msg = new Message();
        msg.what = 208;
        msg.obj = AppUtil.Base64Decode(binaryData);
        mDeviceInfoHandler.sendMessage(msg);
    }

    /**
     * Same checks and trimming as OnBasicInfoRes; posts message 209 for the channel-state screen.
     */
    public void OnChanStateRes(String response){
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(response,Responsev24TranControl.class);
        if(responsev24TranControl == null){
            return;
        }
        Responsev24TranControl.Param param = responsev24TranControl.getParam();
        if(param == null){
            return;
        }
        String binaryData = param.getBinaryData();
        if(binaryData == null){
            return;
        }
        int dataSize = param.getDataSize();
        if((dataSize <= 0)||(dataSize > binaryData.length())){
            return;
        }
        binaryData = binaryData.substring(0,dataSize);
        Message msg = new Message();
        msg.what = 209;
        msg.obj = AppUtil.Base64Decode(binaryData);
        mDeviceInfoHandler.sendMessage(msg);
    }

    /**
     * Same checks and trimming as OnBasicInfoRes; posts message 210 for the interface screen.
     */
    public void OnInterfaceCapabilityRes(String response){
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(response,Responsev24TranControl.class);
        if(responsev24TranControl == null){
            return;
        }
        Responsev24TranControl.Param param = responsev24TranControl.getParam();
        if(param == null){
            return;
        }
        String binaryData = param.getBinaryData();
        if(binaryData == null){
            return;
        }
        int dataSize = param.getDataSize();
        if((dataSize <= 0)||(dataSize > binaryData.length())){
            return;
        }
        binaryData = binaryData.substring(0,dataSize);
        Message msg = new Message();
        msg.what = 210;
        msg.obj = AppUtil.Base64Decode(binaryData);
        mDeviceInfoHandler.sendMessage(msg);
    }

    /**
     * Same checks and trimming as OnBasicInfoRes; posts message 211 for the disk screen.
     */
    public void OnDiskInfoRes(String response){
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(response,Responsev24TranControl.class);
        if(responsev24TranControl == null){
            return;
        }
        Responsev24TranControl.Param param = responsev24TranControl.getParam();
        if(param == null){
            return;
        }
        String binaryData = param.getBinaryData();
        if(binaryData == null){
            return;
        }
        int dataSize = param.getDataSize();
        if((dataSize <= 0)||(dataSize > binaryData.length())){
            return;
        }
        binaryData = binaryData.substring(0,dataSize);
        Message msg = new Message();
        msg.what = 211;
        msg.obj = AppUtil.Base64Decode(binaryData);
        mDeviceInfoHandler.sendMessage(msg);
    }

    /**
     * Turns the decoded payloads into screens: each message code opens one detail activity and
     * passes msg.obj through toString along with the device id. As an inner class it reads
     * mChanNum and mDevUid straight from the enclosing activity.
     */
    private class DeviceInfoHandler extends Handler {
        private final WeakReference<DeviceInfoActivity> deviceInfoActivity;
        public DeviceInfoHandler(DeviceInfoActivity deviceInfoActivity1) {
            deviceInfoActivity = new WeakReference<DeviceInfoActivity>(deviceInfoActivity1);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 208:
                    // The basic-info and channel-state screens also get ChanNum; the interface and
                    // disk screens get only DevUid and their payload.
                    Intent i1 = new Intent(DeviceInfoActivity.this, BasicInfoActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("ChanNum",mChanNum);
                    bundle1.putString("DevUid",mDevUid);
                    bundle1.putString("DevBasicInfo",msg.obj.toString());
                    i1.putExtras(bundle1);
                    startActivity(i1);
                    break;
                case 209:
                    Intent i2 = new Intent(DeviceInfoActivity.this, ChannelStateActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("ChanNum",mChanNum);
                    bundle2.putString("DevUid",mDevUid);
                    bundle2.putString("ChanState",msg.obj.toString());
                    i2.putExtras(bundle2);
                    startActivity(i2);
                    break;
                case 210:
                    Intent i3 = new Intent(DeviceInfoActivity.this, InterfaceInfoActivity.class);
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("DevUid",mDevUid);
                    bundle3.putString("InterfaceCapability",msg.obj.toString());
                    i3.putExtras(bundle3);
                    startActivity(i3);
                    break;
                case 211:
                    Intent i4 = new Intent(DeviceInfoActivity.this, DiskInfoActivity.class);
                    Bundle bundle4  = new Bundle();
                    bundle4.putString("DiskInfo",msg.obj.toString());
                    bundle4.putString("DevUid",mDevUid);
                    i4.putExtras(bundle4);
                    startActivity(i4);
                    break;
                default:
                    break;
            }
        }
    }
}
