/*
 * Shows every stored device by name and, on a tap, asks that device over the CloudEyeAPI
 * TranControl channel for its remote-configuration capability list, then opens
 * RemoteFunctionActivity with the uid, channel count and capability values.
 * getRemoteConfigCapability sends each request and records it in mRequestMap under its sequence
 * number. ResponseThread polls for replies, matches them by sequence number, decodes the payload
 * and hands it to RemoteConfigHandler. CheckRequestThread ages pending entries once a second and
 * drops stale ones. Both threads run only between onResume and onPause.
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
import com.ml.cloudEye4AIPlusEN.adapter.RemoteConfigAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.controller.LiveDataBusController;
import com.ml.cloudEye4AIPlusEN.model.Body;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.Header;
import com.ml.cloudEye4AIPlusEN.model.RemoteConfigCapabilityParam;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.model.RequestTranControl;
import com.ml.cloudEye4AIPlusEN.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlusEN.model.Responsev2Param;
import com.ml.cloudEye4AIPlusEN.model.TranControlParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.ml.cloudEye4AIPlusEN.utils.InternalMessageTypeUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class RemoteConfigActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Lets the static finishActivity close the latest instance from elsewhere without keeping it
     * alive.
     */
    private static WeakReference<RemoteConfigActivity> sActivityRef;
    ImageView mBackImageView;
    ListView mListView;
    /**
     * Parallel to the adapter's name list: index n of both comes from the n-th database record, so
     * a list position looks up its uid here.
     */
    ArrayList<String> mUidList = new ArrayList<>();
    /**
     * Row whose capability request was last sent; the handler reads it when a reply arrives, so if
     * two requests are in flight both replies open the last tapped device.
     */
    int mPosition = 0;

    /**
     * Run flags checked at the top of each loop pass; clearing them lets the current pass finish
     * and the loop end.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;

    /**
     * Exit flags start true (no thread running), are set false when a thread starts, and are set
     * back to true by the thread itself as it leaves its loop; stopResponseThread waits on them.
     */
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;

    /**
     * Non-null once a thread has been started; startResponseThread only creates one when null, so
     * repeated resumes without a pause don't start duplicates.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;

    RemoteConfigHandler mRemoteConfigHandler = new RemoteConfigHandler(this);
    /**
     * Pending requests keyed by the decimal string of the sequence number TranControl returned;
     * the response thread removes an entry when it consumes the matching reply.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    /**
     * Fair lock held around every read-modify of mRequestMap, so the response thread's
     * lookup-then-remove and the checker's age-and-purge pass never interleave.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);

    public static void finishActivity() {
        if (sActivityRef != null && sActivityRef.get() != null) {
            sActivityRef.get().finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivityRef = new WeakReference<>(this);
        LiveDataBusController.getInstance().sendBusMessage("MainActivity2", Message.obtain(null, InternalMessageTypeUtil.MAIN2_ONPAUSE));
        this.setContentView(R.layout.activity_remote_config);
        init();
    }

    /**
     * Fills mUidList and the name list in database order; with a null or empty record list the
     * adapter gets an empty list and no rows appear.
     */
    public void init() {
        ArrayList<String> DevNameList = new ArrayList<>();
        ArrayList<DeviceRecord> DevRecordList = CloudEyeAPP.getDeviceDB().getDeviceRecords();
        if (DevRecordList != null && DevRecordList.size() > 0) {
            for (int index = 0; index < DevRecordList.size(); index++) {
                mUidList.add(DevRecordList.get(index).getUid());
                DevNameList.add(DevRecordList.get(index).getDevName());
            }
        }

        mListView = (ListView) findViewById(R.id.remote_lv);
        RemoteConfigAdapter adapter = new RemoteConfigAdapter(this, DevNameList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        mBackImageView = (ImageView) findViewById(R.id.remote_back);
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ShowLoadWindowUtil.showLoadDialogPB(0.5f, RemoteConfigActivity.this, getString(R.string.string_destroy));
            }
        });
    }


    /**
     * Shows a loading dialog, then requires that the record exists, its state equals 2 and
     * CloudEyeAPP returns a nonzero handle for the uid; each failed check shows a toast and
     * dismisses the dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShowLoadWindowUtil.showLoadDialogPB(0.5f,this, getString(R.string.string_loading));
        //弹窗获取设备通道数和支持功能值

        DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mUidList.get(position));
        if (deviceRecord == null) {
            AppUtil.showToast(getString(R.string.dev_is_no_exist));
            ShowLoadWindowUtil.dismiss();
        }else if (deviceRecord.getDevState() != 2) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            ShowLoadWindowUtil.dismiss();
        } else {
            long hUserId = CloudEyeAPP.getUserId(mUidList.get(position));
            if (hUserId == 0){
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                ShowLoadWindowUtil.dismiss();
            }
            else{
                // Sends the capability request with command 1 and leaves the dialog showing;
                // a refused or unanswered request closes it, and onPause and onDestroy dismiss it.
                getRemoteConfigCapability(hUserId, 1);
                mPosition = position;
            }

        }
    }

    /**
     * Threads start on resume and stop on pause, and stopping clears mRequestMap, so requests
     * still pending when the screen pauses are discarded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startResponseThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopResponseThread();
        AppUtil.saveLog();
        ShowLoadWindowUtil.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShowLoadWindowUtil.dismiss();
    }

    /**
     * Flags are set before each Runnable is given to a new Thread, so the loop sees its run flag
     * true on its first check.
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
     * Blocks the caller, polling every 40 ms, until both loops report exit; the checker may be
     * inside its one-second sleep, so the wait can last about a second.
     */
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");

        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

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

        // Flags and references are reset after the wait so the next startResponseThread creates
        // fresh threads.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;

        mResponseThread = null;
        mCheckRequestThread = null;

        // Pending requests are dropped under the lock; a reply that still arrives later finds no
        // entry and is skipped.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();

        LogUtils.i("stopResponseThread end");
    }

    public class ResponseThread implements Runnable {

        @Override
        public void run() {

            // Each pass fetches one response string; a null or empty result just starts the next
            // pass.
            while (mResposeThreadFlag) {
                String response_string = CloudEyeAPI.GetResponse(40);
                if (response_string !=null && !TextUtils.isEmpty(response_string)) {
                    //解析
                    Gson gson = new Gson();
                    // This first parse reads only the header for seqno, result and cmd; the typed
                    // payload parse waits until the request's opt is known.
                    Responsev2Param responsev2Param = gson.fromJson(response_string, Responsev2Param.class);
                    int seqno = responsev2Param.getHeader().getSeqNo();
                    int result = responsev2Param.getHeader().getResult();
                    int cmd = responsev2Param.getHeader().getCmd();

                    String seqno_string = String.valueOf(seqno);

                    mLock4RequestMap.lock();
                    // Lookup and removal happen in one lock hold so the checker cannot purge the
                    // entry in between; an unknown seqno (expired, cleared or never registered
                    // here) is ignored, and the lock is released before continuing.
                    RequestParam requestParam = mRequestMap.get(seqno_string);

                    if (requestParam == null) {
                        mLock4RequestMap.unlock();
                        continue;
                    }

                    mRequestMap.remove(seqno_string);
                    mLock4RequestMap.unlock();

                    switch (requestParam.getOpt()) {
                        // Opt 20 is what getRemoteConfigCapability stores; the payload is used
                        // when result is 0, or when result is nonzero and cmd is 40979; any other
                        // nonzero result, or a reply without data, ends the wait with a failure.
                        case 20:
                            if (result != 0) {
                                if (cmd != 40979) {
                                    mRemoteConfigHandler.obtainMessage(773, R.string.smart_string_opt_failed, 0).sendToTarget();
                                    break;
                                }
                            }
                            Responsev24TranControl responsev24TranControl = gson.fromJson(response_string, Responsev24TranControl.class);
                            if(responsev24TranControl==null || responsev24TranControl.getHeader() == null || responsev24TranControl.getParam()==null || responsev24TranControl.getParam().getBinaryData()==null) {
                                mRemoteConfigHandler.obtainMessage(773, R.string.smart_string_opt_failed, 0).sendToTarget();
                                break;
                            }
                            String string4BinaryData =  responsev24TranControl.getParam().getBinaryData();
                            if(string4BinaryData==null) break;
                            int size4BinaryData = responsev24TranControl.getParam().getDataSize();
                            // dataSize must be from 1 to the field's length; the string is cut to
                            // that many characters before Base64 decoding, e.g. dataSize 8 with a
                            // 12-character field keeps the first 8.
                            if(size4BinaryData<=0 ||size4BinaryData> string4BinaryData.length()) break;
                            string4BinaryData = string4BinaryData.substring(0,size4BinaryData);
                            Message message = new Message();
                            message.what = 772;
                            message.obj = AppUtil.Base64Decode(string4BinaryData);
                            // The decoded text is handed to the handler so parsing and
                            // startActivity run on the handler's looper, not this worker thread.
                            mRemoteConfigHandler.sendMessage(message);
                            break;

                        default:
                            break;
                    }
                }
            }
            mResposeThreadExitFlag = true;
        }
    }

    public class CheckRequestThread implements Runnable {

        /**
         * Runs about once a second, adding one to every pending request's age.
         */
        @Override
        public void run() {
            while (mCheckResponseThreadFlag) {

                ConcurrentHashMap<String, RequestParam> invalid_request_map = new ConcurrentHashMap<>();

                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {

                    String seqno_string = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int curTime = requestParam.getTime();
                    // An entry is dropped on the pass where its age is already above 45; starting
                    // from 0 it reaches 46 on pass 46 and is removed on pass 47, roughly 47
                    // seconds after sending.
                    if (curTime > 45) {
                        invalid_request_map.put(seqno_string, requestParam);
                    } else {
                        requestParam.setTime(curTime + 1);
                        mRequestMap.replace(seqno_string, requestParam);
                    }
                }
                // Expired keys are collected during the scan and removed afterwards, still under
                // the lock.
                for (Map.Entry<String, RequestParam> entry : invalid_request_map.entrySet()) {
                    String seqno_string = entry.getKey();
                    mRequestMap.remove(seqno_string);
                    // The device never answered: the loading dialog is closed with a timeout toast.
                    mRemoteConfigHandler.obtainMessage(773, R.string.request_time_out, 0).sendToTarget();
                }

                mLock4RequestMap.unlock();

                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mCheckResponseThreadExitFlag = true;
        }
    }

    /**
     * Serializes a header carrying cmd plus an empty body to JSON, Base64-encodes it, and wraps it
     * in a TranControlParam whose dataSize is the Base64 length; TranControl writes the assigned
     * sequence number into seqno[0].
     */
    public boolean getRemoteConfigCapability(long hUserId, int cmd) {

        //=====请求设备的远程配置能力
        int[] seqno = new int[1];
        Gson gson = new Gson();
        Header header = new Header();
        Body body = new Body();
        RequestTranControl requestTranControl = new RequestTranControl();
        header.setCmd(cmd);
        requestTranControl.setHeader(header);
        requestTranControl.setBody(body);
        String string4RequestTranCtrl = gson.toJson(requestTranControl);
        String string4Base64 = AppUtil.Base64Encode(string4RequestTranCtrl);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(string4Base64.length());
        tranControlParam.setBinaryData(string4Base64);
        String string4Request = gson.toJson(tranControlParam);
        // A return of 0 counts as failure: the GetLastError code, command and handle go to Bugly
        // and the log, and nothing is registered, so no reply can be matched.
        if (CloudEyeAPI.TranControl(hUserId, string4Request, seqno) == 0) {
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=getRemoteConfigCapability="+CloudEyeAPI.GetLastError() +"][]["+cmd+"]["+ hUserId));
            LogUtils.e(AppUtil.getTopStackInfo() + "=getRemoteConfigCapability=][]["+cmd+"]["+ hUserId);
            return false;
        } else {
            // Registered with opt 20 and age 0; the threads read back only opt and time, the other
            // fields are stored as given.
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(20);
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
            return true;
        }
    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread constructing the
     * activity. For message 772 it parses the decoded capability JSON, collects each capability's
     * value in list order, and starts RemoteFunctionActivity for the device at mPosition with its
     * uid, the record's channel count and the values.
     */
    private class RemoteConfigHandler extends Handler {

        private final WeakReference<RemoteConfigActivity> remoteConfigActivity;

        public RemoteConfigHandler(RemoteConfigActivity activity) {
            remoteConfigActivity = new WeakReference<RemoteConfigActivity>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            switch (message.what) {

                case 772:

                    Gson gson = new Gson();
                    ArrayList<Integer> FunValueList = new ArrayList<>();
                    LogUtils.e("======message.obj.toString()=" + message.obj.toString());
                    RemoteConfigCapabilityParam remoteConfigCapabilityParam = gson.fromJson(message.obj.toString(), RemoteConfigCapabilityParam.class);
                    // A null body or capability list, a missing uid, or a record removed since the
                    // tap ends handling without navigating.
                    if(remoteConfigCapabilityParam==null || remoteConfigCapabilityParam.getBody()==null) break;
                    List<RemoteConfigCapabilityParam.BodyBean.RemoteCapabilityBean> RemoteCapabilityBeanList = remoteConfigCapabilityParam.getBody().getRemoteCapability();
                    if(RemoteCapabilityBeanList==null) break;
                    for (int index = 0; index < RemoteCapabilityBeanList.size(); index++) {
                        //放入数字集合中
                        Integer integer4Value = RemoteCapabilityBeanList.get(index).getValue();
                        FunValueList.add(integer4Value);
                    }
                    //跳转到具体的页面
                    Intent intent = new Intent(RemoteConfigActivity.this, RemoteFunctionActivity.class);
                    Bundle bundle = new Bundle();
                    String Uid = mUidList.get(mPosition);
                    if(Uid==null) break;
                    DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(Uid);
                    if(deviceRecord==null) break;
                    bundle.putString("DevUid", Uid);
                    bundle.putInt("ChanNum", deviceRecord.getChanNum());
                    bundle.putIntegerArrayList("FuncValue", FunValueList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;

                // The capability request failed or timed out; arg1 is the text to show.
                case 773:
                    ShowLoadWindowUtil.dismiss();
                    AppUtil.showToast(getString(message.arg1));
                    break;

            }

        }

    }
    /**
     * Back key and back image act the same: finish, then show a loading dialog with the destroy
     * string, which onDestroy dismisses.
     */
    @Override
    public void onBackPressed() {
        finish();
        ShowLoadWindowUtil.showLoadDialogPB(0.5f,this,getString(R.string.string_destroy));
    }

}
