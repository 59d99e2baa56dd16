/*
 * Lists the disks of one device, lets the user format one, and reports the format result and
 * progress. Each request is JSON, Base64-encoded into a transfer envelope and sent with
 * CloudEyeAPI.TranControlv2. It is stored in mRequestMap under its sequence number. A response
 * thread started in onResume matches incoming responses to those entries, and a checker thread
 * drops entries left unanswered for about eleven seconds. Results reach the UI only as messages to
 * DiskInfoHandler. A shared counter allows one outstanding request at a time, and onPause stops
 * both threads and forgets pending requests.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.adapter.DiskInfoAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.Body;
import com.ml.cloudEye4AIPlusEN.model.DiskFormatParam;
import com.ml.cloudEye4AIPlusEN.model.DiskFormatRes;
import com.ml.cloudEye4AIPlusEN.model.DiskFormatStatus;
import com.ml.cloudEye4AIPlusEN.model.DiskInfoParam;
import com.ml.cloudEye4AIPlusEN.model.DiskParam;
import com.ml.cloudEye4AIPlusEN.model.Header;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.model.RequestTranControl;
import com.ml.cloudEye4AIPlusEN.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlusEN.model.Responsev2Param;
import com.ml.cloudEye4AIPlusEN.model.TranControlParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class DiskInfoActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout mDiskView;
    ImageView mBackImageView;
    ListView mListView;
    /**
     * Created while the activity is constructed on the main thread, so messages posted by the
     * worker threads run on the UI thread. It is also handed to DiskInfoAdapter. The 0xd3 message
     * that opens the format prompt is never sent inside this class.
     */
    DiskInfoHandler mDiskInfoHandler = new DiskInfoHandler(this);

    ResponseThread mResponseThread = null;
    DiskInfoActivity.CheckRequestThread mCheckRequestThread = null;
    /**
     * Run flags are cleared by stopResponseThread to end the loops, and exit flags are set by each
     * thread as it leaves run. Exit flags start true, so stopping without a prior start returns at
     * once.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;

    /**
     * Number of sent requests not yet answered, failed or timed out. It is raised before each send
     * and lowered once per request, and any non-zero value blocks new requests.
     */
    int mCounter = 0;
    /**
     * Pending requests keyed by the decimal string of the sequence number the SDK returned. Values
     * carry the opt code that decides how the response is parsed, plus the timeout tick count in
     * time.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<String, RequestParam>();

    /**
     * Fair lock held around every compound read-modify on mRequestMap, so the response and checker
     * threads never both claim the same entry.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);  //队列锁
    private final ReentrantLock mLock4Counter = new ReentrantLock(true);

    Gson mGson = new Gson();
    /**
     * Disk chosen through the 0xd3 message. It is used both as the disk in the format request and
     * to pick the matching entry in the progress list.
     */
    int mDiskNo = 0;
    String mCurDevUid = "";

    TextView mStatusView;
    RelativeLayout mOKView;
    /**
     * While true, dispatchTouchEvent swallows every touch. It is set when formatting starts and
     * cleared by a final status, a status failure or onResume.
     */
    boolean mClickEnable = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<DiskParam> diskParamList = null;
        Bundle extras = null;
        // Expects a DevUid string and a DiskInfo JSON string in the extras. If either the JSON or
        // its body is absent, diskParamList stays null.
        Intent intent = getIntent();
        if (intent != null)
            extras = intent.getExtras();
        if (extras != null) {
            mCurDevUid = extras.getString("DevUid");
            String string4DiskInfo = extras.getString("DiskInfo");
            LogUtils.e("-==string4DiskInfo====" + string4DiskInfo);
            if (string4DiskInfo != null){
                DiskInfoParam param = mGson.fromJson(string4DiskInfo, DiskInfoParam.class);
                if (param != null) {
                    if (param.getBody() != null) {
                        diskParamList = param.getBody().getDiskParamList();

                    }
                }

            }
        }
        // The layout must be set before init, because init looks up its views with findViewById.
        setContentView(R.layout.device_info_hd2);
        init(diskParamList);
    }

    public void init(List<DiskParam> diskParamList) {
        mListView = (ListView) findViewById(R.id.hd_lv);
        mBackImageView = (ImageView) findViewById(R.id.hd_back);
        mDiskView = (LinearLayout) findViewById(R.id.hd_view);
        mStatusView = (TextView) findViewById(R.id.disk_status);
        mOKView = (RelativeLayout) findViewById(R.id.disk_ok);
        mOKView.setOnClickListener(this);

        // A null or empty disk list leaves the ListView without an adapter, so nothing is listed
        // and no format prompt can be opened.
        if (diskParamList != null && diskParamList.size() > 0) {
            DiskInfoAdapter diskInfoAdapter = new DiskInfoAdapter(this, diskParamList, mDiskInfoHandler);
            mListView.setAdapter(diskInfoAdapter);
        }
        mBackImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hd_back:
                // Leaving the screen also triggers onPause, which stops the worker threads and
                // dismisses ShowLoadWindowUtil's window.
                finish();
                ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_destroy));
                break;
            case R.id.disk_ok:
                // Hides the progress panel that was made visible when the format command
                // succeeded.
                mDiskView.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * 生命周期
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Touches are re-enabled each time the screen returns, and the worker threads are started
        // again, because onPause stops them.
        mClickEnable = false;
        startResponseThread();  //开启
    }

    /**
     * 当系统打开其他页面（Activity）时，或点击back键回到桌面的时候
     */
    @Override
    protected void onPause() {
        super.onPause();
        // stopResponseThread blocks the UI thread until both worker loops have exited, which takes
        // up to about one second because of the checker's sleep.
        AppUtil.saveLog();
        stopResponseThread();
        ShowLoadWindowUtil.dismiss();
    }

    /**
     * @param ev 监听所有的点击事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the event before any view sees it, which locks the whole screen
        // during formatting.
        if(mClickEnable) return  true;
        return super.dispatchTouchEvent(ev);

    }

    /**
     * The message codes are consecutive from 0x0300: succeed 0x0300, failed 0x0301, start status
     * 0x0302, status succeed 0x0303, status failed 0x0304.
     */
    public static final int   MSG_set_diskformat_succeed = 0x0300;
    public static final int   MSG_set_diskformat_failed = MSG_set_diskformat_succeed+1;
    public static final int   MSG_start_diskformatstatus = MSG_set_diskformat_succeed+2;
    public static final int   MSG_get_diskformatstatus_succeed = MSG_set_diskformat_succeed+3;
    public static final int   MSG_get_diskformatstatus_failed = MSG_set_diskformat_succeed+4;

    /*****************************设置SD格式化def********************************/
    public static final int   REQUEST_SET_DISKFORMAT = 0x02FE;
    /**
     * Returns false when another request is still outstanding or the SDK refused the send. It
     * returns true once the request is recorded, and the outcome then arrives asynchronously
     * through ResponseThread.
     */
    public boolean setDiskFormat(long hUserId, int cmd, int disk){

        int []pSeqNo = new int[1];
        DiskFormatParam diskFormatParam = new DiskFormatParam();
        DiskFormatParam.HeaderBean headerBean = new DiskFormatParam.HeaderBean();
        DiskFormatParam.BodyBean bodyBean = new DiskFormatParam.BodyBean();

        /****************判断是否可以进行操作********************/
        if(!canDoOperation()) return false;

        headerBean.setCmd(cmd);
        List<Integer> formatList = new ArrayList<Integer>();
        formatList.add(disk);
        // The request always formats exactly one disk, as a one-element list.
        bodyBean.setFormatList(formatList);
        diskFormatParam.setHeader(headerBean);
        diskFormatParam.setBody(bodyBean);

        String request = mGson.toJson(diskFormatParam);
        String request_base64 = AppUtil.Base64Encode(request);  //编码
        TranControlParam tranControlParam = new TranControlParam();
        // DataSize is the length of the encoded string. The response parsers read only that many
        // characters of BinaryData.
        tranControlParam.setDataSize(request_base64.length());
        tranControlParam.setBinaryData(request_base64);

        String transCMD =  mGson.toJson(tranControlParam);
        // Counting up before the send ensures a very fast response cannot decrement first.
        // Otherwise the counter would be clamped at 0 and then left at 1, blocking every later
        // request.
        selfPlusCounter();
        int iRet = CloudEyeAPI.TranControlv2(hUserId, transCMD, pSeqNo);
        // A return of 0 is treated as failure, so the counter is rolled back and no map entry is
        // made. pSeqNo is filled only by the SDK call.
        if(iRet == 0) {
            LogUtils.e(AppUtil.getTopStackInfo() + "====" + CloudEyeAPI.GetLastError());
            selfSubtractCounter();
            return false;
        } else {
            // Only opt, seqno and ctrlCmd carry information; time starts at 0 and counts checker
            // ticks toward the timeout.
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(REQUEST_SET_DISKFORMAT);
            requestParam.setChannel(0);
            requestParam.setStreamType(0);
            requestParam.setSeqno(pSeqNo[0]);
            requestParam.setCtrlCmd(cmd);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);

            String pSeqNo_string = String.valueOf(pSeqNo[0]);
            mLock4RequestMap.lock();
            mRequestMap.put(pSeqNo_string, requestParam);
            mLock4RequestMap.unlock();
        }
        return true;
    }

    /**
     * Runs on ResponseThread. It unwraps the envelope, decodes the inner JSON and turns the inner
     * header result into a success or failure message. Missing fields return without any message,
     * so the UI shows nothing in those cases.
     */
    public void setDiskFormatRes(String response_string) {
        DiskFormatRes diskFormatRes = null;
        Responsev24TranControl responsev24TranControl = mGson.fromJson(response_string, Responsev24TranControl.class);
        if (responsev24TranControl == null) return ;
        if (responsev24TranControl.getParam() == null) return ;
        String binaryData = responsev24TranControl.getParam().getBinaryData();
        int dataSize = responsev24TranControl.getParam().getDataSize();
        // Rejects a size the string cannot hold. For example, DataSize 8 with a 12-character
        // BinaryData decodes only the first 8 characters, while DataSize 20 returns early.
        if (binaryData == null || dataSize <= 0 || dataSize > binaryData.length()) return;
        binaryData = binaryData.substring(0, dataSize);
        LogUtils.e("===string4BinaryData===" + AppUtil.Base64Decode(binaryData));
        diskFormatRes = mGson.fromJson(AppUtil.Base64Decode(binaryData), DiskFormatRes.class);

        if(diskFormatRes != null) {
            if(diskFormatRes.getHeader() == null) return ;
            int ret = diskFormatRes.getHeader().getResult();
            if (ret == 0) {
                mDiskInfoHandler.sendEmptyMessage(MSG_set_diskformat_succeed);
            } else {
                mDiskInfoHandler.sendEmptyMessage(MSG_set_diskformat_failed);
            }
        }
    }



    /********************************  获取获取磁盘格式化进度状态, def*************************************/
    public static final int  REQUEST_GET_DISKFORMATSTATUS = 0x02FF;
    /**
     * Same send-and-record sequence as setDiskFormat, but with an empty body. A false return means
     * another request is pending or the send failed.
     */
    public boolean getDiskFormatStatus(long hUserId, int cmd) {
        int []pSeqNo = new int[1];//发消息需要序列号数组
        Header header = new Header();
        Body body = new Body();

        /****************判断是否可以进行操作********************/
        if(!canDoOperation()) return false;
        header.setCmd(cmd);

        RequestTranControl requestTranControl = new RequestTranControl();
        requestTranControl.setHeader(header);
        requestTranControl.setBody(body);

        String request = mGson.toJson(requestTranControl);
        String request_base64 = AppUtil.Base64Encode(request);  //编码
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(request_base64.length());
        tranControlParam.setBinaryData(request_base64);

        String transCMD =  mGson.toJson(tranControlParam);
        selfPlusCounter();
        int iRet = CloudEyeAPI.TranControlv2(hUserId, transCMD, pSeqNo);
        if(iRet == 0) { //发送出现问题了
            LogUtils.e(AppUtil.getTopStackInfo() + "====" + CloudEyeAPI.GetLastError());
            selfSubtractCounter();
            return false;
        } else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(REQUEST_GET_DISKFORMATSTATUS);
            requestParam.setChannel(0);
            requestParam.setStreamType(0);
            requestParam.setSeqno(pSeqNo[0]);
            requestParam.setCtrlCmd(cmd);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);

            String pSeqNo_string = String.valueOf(pSeqNo[0]);
            mLock4RequestMap.lock();
            mRequestMap.put(pSeqNo_string, requestParam);
            mLock4RequestMap.unlock();
        }
        return true;
    }

    /**
     * Runs on ResponseThread and reports the status of mDiskNo in arg1. A missing body or an
     * undecodable payload yields the failure message.
     */
    public void getDiskFormatStatusRes(String response_string) {
        DiskFormatStatus diskFormatStatus = null;
        Responsev24TranControl responsev24TranControl = mGson.fromJson(response_string, Responsev24TranControl.class);
        if (responsev24TranControl == null) return;
        if (responsev24TranControl.getParam() == null) return;
        String binaryData = responsev24TranControl.getParam().getBinaryData();
        int dataSize = responsev24TranControl.getParam().getDataSize();
        if (binaryData == null || dataSize <= 0 || dataSize > binaryData.length()) return;
        binaryData = binaryData.substring(0, dataSize);
        LogUtils.e("===string4BinaryData===" + AppUtil.Base64Decode(binaryData));
        diskFormatStatus = mGson.fromJson(AppUtil.Base64Decode(binaryData), DiskFormatStatus.class);
        if(diskFormatStatus != null) {//收到了结果
            List<DiskFormatStatus.BodyBean.ProgressListBean> progressList = null;
            Message message = mDiskInfoHandler.obtainMessage();
            if(diskFormatStatus.getBody() == null) {//如果为 null 的话
                mDiskInfoHandler.sendEmptyMessage(MSG_get_diskformatstatus_failed);
                return ;
            }
            progressList = diskFormatStatus.getBody().getProgressList();
            if(progressList == null) {
                mDiskInfoHandler.sendEmptyMessage(MSG_get_diskformatstatus_failed);
                return ;
            }
            // If no entry matches mDiskNo, no message is sent, and the panel keeps its previous
            // text.
            int length = progressList.size();
            for(int i = 0; i < length; i++) {
                if(progressList.get(i).getDiskNo() == mDiskNo) {
                    message.what = MSG_get_diskformatstatus_succeed;
                    message.arg1 = progressList.get(i).getStatus();
                    mDiskInfoHandler.sendMessage(message);
                    break;
                }
            }
        } else {
            mDiskInfoHandler.sendEmptyMessage(MSG_get_diskformatstatus_failed);
        }
    }

    /**
     * Schedules one status query 3 seconds later. onPause cancels it through
     * removeCallbacksAndMessages.
     */
    public void UpdateStatus(){
        mDiskInfoHandler.sendEmptyMessageDelayed(MSG_start_diskformatstatus, 3000);
    }

    /*************************************网络部分(开启关闭线程)*************************************************/
    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");
        // The null checks keep repeated onResume calls from starting a second copy of either
        // thread.
        if(mResponseThread == null) {
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            new Thread(mResponseThread).start();
        }

        if(mCheckRequestThread == null) {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            new Thread(mCheckRequestThread).start();
        }
        LogUtils.i("startResponseThread end");
    }

    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");

        // Pending handler messages, including a delayed status query, are dropped first, so none
        // runs while the threads are stopped.
        mDiskInfoHandler.removeCallbacksAndMessages(null);
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        // Polls every 40 ms until each thread has left its loop. The checker may take up to its
        // one-second sleep to notice the cleared flag.
        while(!mResposeThreadExitFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            continue;
        }

        while(!mCheckResponseThreadExitFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            continue;
        }

        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;

        // Cleared references let the next startResponseThread create fresh threads.
        mResponseThread = null;
        mCheckRequestThread = null;

        // Requests still pending are forgotten, so responses arriving after a restart are ignored
        // as unknown sequence numbers.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        mLock4Counter.lock();
        mCounter = 0;
        mLock4Counter.unlock();

        LogUtils.i("stopResponseThread end");
    }

    //判断能否进行请求操作
    boolean canDoOperation() {
        boolean bCanDo = false;
        mLock4Counter.lock();
        // Only a count of zero permits a new request, which serialises format and status commands.
        if(mCounter == 0) {
            bCanDo = true;
        }
        mLock4Counter.unlock();
        return bCanDo;
    }

    void selfPlusCounter() {
        mLock4Counter.lock();
        mCounter ++;
        mLock4Counter.unlock();
    }

    void selfSubtractCounter() {
        mLock4Counter.lock();
        mCounter --;
        // The count is clamped so an extra decrement cannot drive it negative.
        if(mCounter < 0) mCounter = 0;
        mLock4Counter.unlock();
    }


    /**
     * //从p2p服务获取返回信息
     */
    public class ResponseThread implements Runnable{
        @Override
        public void run() {
            String response_string = null;
            while (mResposeThreadFlag){
                response_string = CloudEyeAPI.GetResponse(40);  //收到消息
                // Empty polls are skipped, keeping the loop responsive to mResposeThreadFlag.
                if(response_string == null || TextUtils.isEmpty(response_string)) continue;
                Gson gsonT = new Gson();
                Responsev2Param responsev2Param = Responsev2Param.parse(gsonT, response_string); //转为消息体
                if (responsev2Param == null) continue;
                int seqNo = responsev2Param.getHeader().getSeqNo();         //消息序列号
                int result = responsev2Param.getHeader().getResult();       //错误码 0：为成功
                int Cmd = responsev2Param.getHeader().getCmd();          //命令字 请求发送的命令字转回写
                String seqNo_string = String.valueOf(seqNo);

                // Lookup and removal happen under one lock, so an entry is consumed either here or
                // by the timeout thread, never both. The counter therefore drops exactly once per
                // request.
                mLock4RequestMap.lock();
                RequestParam requestParam = mRequestMap.get(seqNo_string);
                // Responses with unknown sequence numbers are skipped without touching the
                // counter.
                if(requestParam == null) { //没有这个结构体的话
                    mLock4RequestMap.unlock();
                    continue;
                }
                mRequestMap.remove(seqNo_string);
                mLock4RequestMap.unlock();

                LogUtils.e("===response_string===" + response_string);
                switch (requestParam.getOpt()){
                    /***************************设置SD卡格式化返回************************************/
                    case REQUEST_SET_DISKFORMAT:
                        // A response counts as good only if the outer result is 0 and the command
                        // echoes the value 40983 the code expects. Any other combination reports
                        // failure directly.
                        if (result == 0 && Cmd == 40983) { // 透传命令的返回命令字
                            setDiskFormatRes(response_string);
                        } else {
                            mDiskInfoHandler.sendEmptyMessage(MSG_set_diskformat_failed);
                        }
                        break;

                    /***************************获取SD卡格式化状态返回************************************/
                    case REQUEST_GET_DISKFORMATSTATUS:
                        if (result == 0 && Cmd == 40983) {
                            getDiskFormatStatusRes(response_string);
                        } else {//发送失败
                            mDiskInfoHandler.sendEmptyMessage(MSG_get_diskformatstatus_failed);
                        }
                        break;
                }
                // Decrementing after the handling step frees the slot for the next request, for
                // example the status query that follows a successful format.
                selfSubtractCounter();
            }
            mResposeThreadExitFlag = true;
        }
    }


    /**
     * 检查请求的线程
     */
    public class CheckRequestThread implements Runnable{

        @Override
        public void run() {
            while (mCheckResponseThreadFlag) {
                ConcurrentHashMap<String, RequestParam> invalid_request_map = new ConcurrentHashMap<String, RequestParam>();
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry: mRequestMap.entrySet()) {
                    String seqNo_string = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    // time is bumped once per pass, about once per second. A request sent at tick
                    // 0 reaches 11 after eleven passes and is dropped on the twelfth, roughly
                    // eleven to twelve seconds after sending.
                    int curTime = requestParam.getTime();
                    if(curTime > 10) {
                        invalid_request_map.put(seqNo_string, requestParam);
                        // A timed-out request releases its counter slot here, since no response
                        // will do so. A timed-out status query also reports failure.
                        selfSubtractCounter();
                        if(requestParam.getOpt() == REQUEST_GET_DISKFORMATSTATUS) {
                            mDiskInfoHandler.sendEmptyMessage(MSG_get_diskformatstatus_failed);
                        }
                    } else {
                        requestParam.setTime(curTime + 1);
                        mRequestMap.replace(seqNo_string, requestParam);
                    }
                }

                // Expired entries are removed after the scan, while the lock is still held.
                for (Map.Entry<String, RequestParam> entry: invalid_request_map.entrySet()) {
                    String seqNo_string = entry.getKey();
                    mRequestMap.remove(seqNo_string);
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


    //线程分发
    private class DiskInfoHandler extends Handler {
        private final WeakReference<DiskInfoActivity> diskInfoActivity;
        public DiskInfoHandler(DiskInfoActivity activity) {
            diskInfoActivity = new WeakReference<DiskInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // arg1 is taken as the disk number. Nothing is sent until the user confirms the
                // dialog.
                case 0xd3:
                    mDiskNo = msg.arg1;
                    ShowLoadWindowUtil.showMsgCS(DiskInfoActivity.this,R.mipmap.icon_notice_red, CloudEyeAPP.getInstance().getString(R.string.prompt)
                            , CloudEyeAPP.getInstance().getString(R.string.string_dev_diskformat1), true
                            , CloudEyeAPP.getInstance().getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ShowLoadWindowUtil.dismiss();
                                }
                            }, CloudEyeAPP.getInstance().getString(R.string.confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ShowLoadWindowUtil.dismiss();
                                    long userId = CloudEyeAPP.getUserId(mCurDevUid);
                                    // A user id of 0 means no connection handle for mCurDevUid, so
                                    // the user is told the device is offline.
                                    if(userId == 0){ //如果没有拿到userId
                                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                                    } else {
                                        setDiskFormat(userId, 8194, mDiskNo); // 开始磁盘格式化命令
                                    }
                                }
                            });
                    break;

                case MSG_set_diskformat_succeed:  //设置成功
                    // Locks the screen and shows the progress panel, then schedules the first
                    // status query.
                    mClickEnable = true;
                    mDiskView.setVisibility(View.VISIBLE);
                    UpdateStatus();
                    break;

                case MSG_set_diskformat_failed:
                    AppUtil.showToast(getString(R.string.disk_format_failed));
                    break;

                // Sent by UpdateStatus 3 seconds after a successful format. A query refused by
                // canDoOperation is dropped silently.
                case MSG_start_diskformatstatus:
                    long userId = CloudEyeAPP.getUserId(mCurDevUid);
                    if(userId == 0){ //如果没有拿到userId
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    } else {
                        getDiskFormatStatus(userId, 8195); // 获取磁盘格式化状态命令
                    }
                    break;

                case MSG_get_diskformatstatus_succeed: //获取状态
                    int status = msg.arg1;
                    LogUtils.e("=status===" + status);
                    /*
                    1 - 磁盘格式化中
                    2 - 不能进行磁盘格式化，因为有磁盘正在格式化中
                    3 - 磁盘格式化完成
                    4 - 格式化有异常
                     */
                    switch(status) {
                        // Status 1 updates the text and asks again 3 s later; status 2 only
                        // updates the text. Both leave the screen locked. Statuses 3 and 4 unlock
                        // it, and other values change nothing.
                        case 1: //磁盘格式化中,不可以点击
                            mStatusView.setText(getString(R.string.string_dev_diskformat3));
                            UpdateStatus();
                            break;

                        case 2:
                            mStatusView.setText(getString(R.string.string_dev_diskformat4));
                            break;

                        case 3:
                            mStatusView.setText(getString(R.string.string_dev_diskformat5));
                            mClickEnable = false;
                            break;

                        case 4:
                            mStatusView.setText(getString(R.string.string_dev_diskformat6));
                            mClickEnable = false;
                            break;
                    }
                    break;

                case MSG_get_diskformatstatus_failed:
                    // Unlocks the screen, so the user can leave after a failed status query.
                    mClickEnable = false;
                    AppUtil.showToast(getString(R.string.string_dev_update_failed));
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Behaves like the back arrow: it finishes the screen and shows the closing dialog.
        finish();
        ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_destroy));
    }
}
