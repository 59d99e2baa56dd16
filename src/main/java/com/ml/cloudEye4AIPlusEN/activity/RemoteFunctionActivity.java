/*
 * Shows the list of remote settings for one device and turns each tap into an asynchronous control
 * request sent through CloudEyeAPI. Every request method builds a JSON envelope, sends it with
 * TranControl, TranControlv2 or TranControlv4, and files the returned sequence number with an opt
 * code in mRequestMap. ResponseThread polls CloudEyeAPI.GetResponse, matches each reply's sequence
 * number against that map and routes it by opt code to an On...Res parser. The parser posts the
 * payload to RemoteFunctionHandler, which on the main thread either adds smart-function rows to
 * the list or opens the matching settings screen. CheckRequestThread ages pending entries once a
 * second and drops those that go unanswered. Both threads run only between onResume and onPause,
 * and mCanDoFlag refuses new taps while a request is in flight.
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

import cn.jpush.android.api.JPushInterface;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.adapter.RemoteFunctionAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.Body;
import com.ml.cloudEye4AIPlusEN.model.EncodeCapability;
import com.ml.cloudEye4AIPlusEN.model.FaceLibList;
import com.ml.cloudEye4AIPlusEN.model.GetFaceLib;
import com.ml.cloudEye4AIPlusEN.model.GetFaceLibRes;
import com.ml.cloudEye4AIPlusEN.model.GetPush;
import com.ml.cloudEye4AIPlusEN.model.Header;
import com.ml.cloudEye4AIPlusEN.model.RecordConfig;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.model.RequestTranControl;
import com.ml.cloudEye4AIPlusEN.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlusEN.model.Responsev2Param;
import com.ml.cloudEye4AIPlusEN.model.TranControlParam;
import com.ml.cloudEye4AIPlusEN.smartConfig2.BinaryDataParam;
import com.ml.cloudEye4AIPlusEN.smartConfig2.CounterWireActivity2;
import com.ml.cloudEye4AIPlusEN.smartConfig2.DetectAbsentActivity2;
import com.ml.cloudEye4AIPlusEN.smartConfig2.DetectRegionActivity2;
import com.ml.cloudEye4AIPlusEN.smartConfig2.NVRresultParam;
import com.ml.cloudEye4AIPlusEN.smartConfig2.PersonsActivity2;
import com.ml.cloudEye4AIPlusEN.smartConfig2.RetrogradeActivity2;
import com.ml.cloudEye4AIPlusEN.smartConfig2.VoiceConfigActivity2;
import com.ml.cloudEye4AIPlusEN.smartConfig2.VoiceConfigActivity3;
import com.ml.cloudEye4AIPlusEN.smartconfig.CounterWireActivity;
import com.ml.cloudEye4AIPlusEN.smartconfig.DetectAbsentActivity;
import com.ml.cloudEye4AIPlusEN.smartconfig.DetectRegionActivity;
import com.ml.cloudEye4AIPlusEN.smartconfig.LightActivity;
import com.ml.cloudEye4AIPlusEN.smartconfig.LightSupport;
import com.ml.cloudEye4AIPlusEN.smartconfig.PersonsActivity;
import com.ml.cloudEye4AIPlusEN.smartconfig.RetrogradeActivity;
import com.ml.cloudEye4AIPlusEN.smartconfig.SmartAbilityParam;
import com.ml.cloudEye4AIPlusEN.smartconfig.TransControlV4Param;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Every row tap goes through onItemClick. Each row holds an integer function value, and that value
 * picks both the request that is sent and, through its opt code, the screen that opens when the
 * reply arrives.
 */
public class RemoteFunctionActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    ListView mListView;
    ImageView mBackImageView;

    /**
     * Channel number read from the launching intent. It is only passed on to child screens as
     * ChanNum or channel; the requests built here use their own fixed channel arguments instead.
     */
    int mChanNum = 0;
    /**
     * Device UID from the intent. It is the key for CloudEyeAPP.getUserId, mLoginMap and
     * mFaceLibListMap, and it is passed to every child screen as DevUid or Uid.
     */
    String mCurUid = null;
    /**
     * Loop condition of ResponseThread. stopResponseThread clears it, and the loop then ends after
     * its current GetResponse call and dispatch.
     */
    volatile boolean mResposeThreadFlag = false;
    /**
     * Loop condition of CheckRequestThread. Once it is cleared, the loop ends after its current
     * one-second sleep.
     */
    volatile boolean mCheckResponseThreadFlag = false;

    /**
     * Written true by ResponseThread as it leaves run(), and stopResponseThread spins until it
     * sees that. It starts true, meaning no worker is running, and startResponseThread sets it
     * false just before launching a worker.
     */
    volatile boolean mResposeThreadExitFlag = true;
    /**
     * Exit signal of CheckRequestThread, used the same way as mResposeThreadExitFlag. It starts
     * true so that a stop before any start returns at once.
     */
    volatile boolean mCheckResponseThreadExitFlag = true;

    /**
     * Non-null while a ResponseThread has been launched. startResponseThread launches a new worker
     * only when this is null, and stopResponseThread sets it back to null after the worker exits.
     */
    ResponseThread mResponseThread = null;
    /**
     * Non-null while a CheckRequestThread has been launched. It follows the same
     * null-means-not-running rule as mResponseThread.
     */
    CheckRequestThread mCheckRequestThread = null;

    /**
     * Created during field initialisation, which happens on the main thread. The no-argument
     * Handler constructor binds to the current thread's Looper, so handleMessage always runs on
     * the UI thread even though the worker threads are the ones posting to it.
     */
    RemoteFunctionHandler mRemoteFunctionHandler = new RemoteFunctionHandler(this);

    /**
     * Pending requests keyed by the decimal string of the SDK sequence number. The request methods
     * add to it, ResponseThread looks up and removes from it, CheckRequestThread ages its entries,
     * and stopResponseThread empties it. Every access in this class is made while holding
     * mLock4RequestMap.
     */
    ConcurrentHashMap<String,RequestParam> mRequestMap = new ConcurrentHashMap<String,RequestParam>();
    /* 记录获取到当前功能列表的值 */
    ArrayList<Integer> mFuncValueList = new ArrayList<Integer>();
    /**
     * Created in init around mFuncValueList. The handler calls refresh on it after appending rows
     * that were found from the device's ability reply.
     */
    RemoteFunctionAdapter adapter = null;
    /**
     * Fair lock, because the true argument grants it in arrival order. It makes the
     * lookup-then-remove in ResponseThread and the scan in CheckRequestThread atomic with respect
     * to the senders.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);

    /**
     * Works together with mClickFaceInfoQuery. onItemClick always sets the two as an opposite
     * pair, and handler case 817 reads them to decide which face screen to open once the face
     * library list has arrived.
     */
    boolean mClickFaceConfig = false; /* true: 点击人脸配置 */
    boolean mClickFaceInfoQuery = false; /* true: 点击人脸信息查询 */

    /**
     * Shared Gson instance used by the handler and by the later request methods. The earlier
     * request methods and every On...Res parser build their own local Gson instead.
     */
    Gson gson = new Gson();

    /**
     * Device type read from mLoginMap in init's delayed task. A value of 3 routes smart requests
     * to the /SmartServer URL paths through getSmartAttribute; any other value routes them to the
     * form names through getSmartNVRAttribute.
     */
    int mDevType = 0;
    /**
     * Set in onItemClick before a request is dispatched. It is cleared when a send fails, by
     * ResponseThread after any matched reply, by CheckRequestThread on a timeout, in onResume, and
     * by the Cancel button of the reboot and reset dialogs.
     */
    boolean mCanDoFlag = false; /* true: 正在执行操作，暂不可点击 */
    /**
     * Stays null until handler case 1112 fills it from the LightSupport reply that case 1 asks for. Case 1113 passes it
     * on to LightActivity under the key lightsupport, null or not.
     */
    ArrayList<String> mLightTypeLists = null;


    /**
     * The reference is weak so that this static field does not keep a finished activity alive.
     * Each onCreate overwrites it, so it always points to the most recently created instance.
     */
    private static WeakReference<RemoteFunctionActivity> sActivityRef;

    /**
     * Lets other screens close the current instance without holding a reference to it. It does
     * nothing if no instance was ever created or if the old one has already been collected.
     */
    public static void finishActivity() {
        if (sActivityRef != null && sActivityRef.get() != null) {
            sActivityRef.get().finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sActivityRef = new WeakReference<RemoteFunctionActivity>(this);

        // The extras may be missing. In that case mCurUid stays null, mChanNum stays 0, and
        // mFuncValueList keeps the empty list it got at field initialisation.
        Bundle bundle = null;
        Intent intent = getIntent();
        if (intent != null)
            bundle = intent.getExtras();
        if (bundle != null){
            mCurUid = bundle.getString("DevUid");
            mChanNum = bundle.getInt("ChanNum");
            // The list from the intent replaces the field's own list. The handler later appends
            // smart values such as 33 to 39 to this same instance, so the rows shown are the
            // initial values plus the abilities found on the device.
            mFuncValueList = bundle.getIntegerArrayList("FuncValue");
        }

        setContentView(R.layout.remote_config_function);

        // init has to run after setContentView, because it looks up views in that layout.
        init();
    }


    public void init(){

        mListView = findViewById(R.id.function_lv);
        // The adapter receives the very list instance that the handler later extends. refresh is
        // then called with that same list.
        adapter = new RemoteFunctionAdapter(RemoteFunctionActivity.this,mFuncValueList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        mBackImageView = findViewById(R.id.function_back);
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Posted on the handler with a 500 ms delay, so the ability query runs on the main thread
        // after onResume has started ResponseThread. That thread is therefore normally already
        // polling when the reply comes back.
        mRemoteFunctionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long hUserId = CloudEyeAPP.getUserId(mCurUid);
                // A userId of 0 means there is no session for this UID. The ability query is
                // skipped and only a toast appears, so no smart rows are ever added on this visit.
                if (hUserId == 0 ){
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    return;
                }
                // The device type is read while holding the map's own monitor. The entry for
                // mCurUid must be present here, because getDevType is called on it directly.
                synchronized (CloudEyeAPP.mLoginMap){
                    mDevType = CloudEyeAPP.mLoginMap.get(mCurUid).getDevType();
                }
                // Type 3 sends opt 1, which comes back as handler case 1 and is parsed as a
                // SmartAbilityParam. Any other type sends form frmLeftMenu on channel 0 with opt
                // 51, which comes back as handler case 51 and is parsed as an NVRresultParam.
                if (mDevType == 3){
                    getSmartAttribute(hUserId,"/SmartServer/Ability",1);
                }else {
                    getSmartNVRAttribute(hUserId,"frmLeftMenu",0,51);
                }
            }
        },500);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The workers are restarted on every resume, because onPause stopped them and emptied the
        // pending map.
        startResponseThread();
        // Clears the busy flag left over from before the pause. For example, the face-library rows
        // with a fresh cache, and row 39 on a device whose type is not 3, set the flag and open a
        // screen without sending any request, and this is where that flag gets cleared when the
        // user comes back.
        mCanDoFlag = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks the UI thread until both loops have exited. That can take up to one 1000 ms sleep
        // of CheckRequestThread. Pending requests are discarded, so replies that arrive while the
        // screen is paused are never matched.
        stopResponseThread();
        AppUtil.saveLog();
        // Removes any loading dialog that is still showing, because its reply will no longer be
        // handled.
        ShowLoadWindowUtil.dismiss();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Refuses the tap with a toast when there is no function list to index into.
        if (mFuncValueList == null || mFuncValueList.size() <=0
        || mFuncValueList.size() < position){
            AppUtil.showToast(getString(R.string.invalid_func_describe));
            return;
        }
        long hUserId = CloudEyeAPP.getUserId(mCurUid);
        // The device has no session, so nothing is sent and the busy flag is left unchanged.
        if (hUserId == 0){
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            return;
        }
        // Only one operation may be in flight at a time. The flag is cleared by a reply, a
        // timeout, a failed send, onResume, or Cancel in a dialog.
        if (mCanDoFlag == true){
            AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
            return;
        }
        // Set before dispatching. Every send method clears it again if CloudEyeAPI reports
        // failure.
        mCanDoFlag = true;
        // The value in the tapped row picks the request. For example, a row holding 4 calls
        // getRecordConfig(hUserId, 6, 1) and registers opt 15. The reply must carry cmd 40979,
        // goes to OnRecordConfigRes, is posted as message 217, and opens RecordConfigActivity.
        switch (mFuncValueList.get(position)){
            //设备参数
            case 1:
                // Registers opt 11. A matching reply becomes message 213, which opens
                // GeneralConfigActivity.
                getGeneralConfig(hUserId,2);
                // The loading dialog stays up until onPause dismisses it, which happens when the
                // next screen opens.
                ShowLoadWindowUtil.showLoadDialogPB(0.5f,RemoteFunctionActivity.this,getString(R.string.string_loading));
                break;
            //录像配置
            case 4:
                // Fixed channel 1 is sent and recorded as opt 15. mChanNum is not used for this
                // request.
                getRecordConfig(hUserId ,6, 1);
                ShowLoadWindowUtil.showLoadDialogPB(0.5f,RemoteFunctionActivity.this,getString(R.string.string_loading));
                break;
            //通道编码
            case 3:
                // Channel 1 and stream type 1, registered as opt 13. The reply becomes message
                // 215, which opens ChannelEncodeActivity.
                getEncodeCapability(hUserId ,7, 1, 1);
                ShowLoadWindowUtil.showLoadDialogPB(0.5f,RemoteFunctionActivity.this,getString(R.string.string_loading));
                break;
            //系统时间
            case 2:
                // Registers opt 12. The reply becomes message 214, which opens TimeConfigActivity.
                getRemoteSysTime(hUserId,3);
                ShowLoadWindowUtil.showLoadDialogPB(0.5f,RemoteFunctionActivity.this,getString(R.string.string_loading));
                break;

            //人脸库配置
            case 6:

                // Marks which face screen the library reply should open. Case 817 reads these two
                // flags.
                mClickFaceConfig = true;
                mClickFaceInfoQuery = false;

                // The cached library is reused for 180*1000 = 180000 ms, which is three minutes.
                // For example, a list cached 120 s ago opens FaceConfigActivity at once, while one
                // cached 200 s ago triggers a fresh getFaceLib with cmd 4363 over TranControlv2.
                // No loading dialog is shown on this path.
                if(CloudEyeAPP.mFaceLibListMap.get(mCurUid) == null
                        ||((System.currentTimeMillis() - CloudEyeAPP.mFaceLibListMap.get(mCurUid).getCurOptTime()) > 180*1000 )){
                    getFaceLib(hUserId, 4363);
                }else {
                    Intent intent = new Intent(RemoteFunctionActivity.this,FaceConfigActivity.class);
                    intent.putExtra("DevUid",mCurUid);
                    startActivity(intent);
                }
                break;
            /* 人脸信息查询 */
            case 7:

                // Same as the configuration row, but with the flags reversed so that case 817
                // opens FaceInfoQueryActivity instead.
                mClickFaceConfig = false;
                mClickFaceInfoQuery = true;
                // Uses the same three-minute freshness window as the face configuration row. A
                // stale or missing entry triggers getFaceLib.
                if(CloudEyeAPP.mFaceLibListMap.get(mCurUid) == null
                || ((System.currentTimeMillis() - CloudEyeAPP.mFaceLibListMap.get(mCurUid).getCurOptTime()) > 180*1000 )){
                    getFaceLib(hUserId, 4363);
                }else {
                    Intent intent = new Intent(RemoteFunctionActivity.this,FaceInfoQueryActivity.class);
                    intent.putExtra("DevUid",mCurUid);
                    startActivity(intent);
                }
                break;
            //推送设置
            case 8:
                // Sends cmd 4609 and registers opt 35. A good reply becomes message 870, which
                // opens SetPushActivity; a bad payload becomes message 871, which shows a toast.
                getPush(hUserId, 4609);
                ShowLoadWindowUtil.showLoadDialogPB(0.5f,RemoteFunctionActivity.this,getString(R.string.string_loading));
                break;
            /* 设备重启 */
            case 9:
                // Asks for confirmation first. Cancel clears the busy flag. Confirm sends cmd 8198
                // and files opt 40, for which ResponseThread has no case, so the reply is only
                // removed from the map.
                ShowLoadWindowUtil.showMsgCS(RemoteFunctionActivity.this, R.mipmap.icon_notice_red,
                        CloudEyeAPP.getInstance().getString(R.string.prompt),
                        CloudEyeAPP.getInstance().getString(R.string.string_dev_reboot_ok),true,
                        CloudEyeAPP.getInstance().getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mCanDoFlag = false;
                                ShowLoadWindowUtil.dismiss();
                            }
                        }, CloudEyeAPP.getInstance().getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // setDevReboot clears mCanDoFlag itself as soon as the send
                                // succeeds, so the list can be tapped again without waiting for
                                // the device.
                                setDevReboot(hUserId,8198,40);
                                ShowLoadWindowUtil.dismiss();
                            }
                        });
                break;
            /* 恢复出厂设置 */
            case 10:
                // Same confirm flow as reboot, but with cmd 8199 and opt 41. setDevReset likewise
                // clears the busy flag right after a successful send.
                ShowLoadWindowUtil.showMsgCS(RemoteFunctionActivity.this, R.mipmap.icon_notice_red,
                        CloudEyeAPP.getInstance().getString(R.string.prompt),
                        CloudEyeAPP.getInstance().getString(R.string.string_dev_reset_ok),true,
                        CloudEyeAPP.getInstance().getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mCanDoFlag = false;
                                ShowLoadWindowUtil.dismiss();
                            }
                        }, CloudEyeAPP.getInstance().getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                setDevReset(hUserId,8199,41);
                                ShowLoadWindowUtil.dismiss();
                            }
                        });
                break;


            //绊线计数
            case 33:
                // Type 3 reads the CounterWire attribute URL with opt 2, which leads to
                // CounterWireActivity. Other types read form frmTargetCountPara on channel 1 with
                // opt 52, which leads to CounterWireActivity2.
                if (mDevType == 3){
                    getSmartAttribute(hUserId,"/SmartServer/Attribute/CounterWire",2);
                }else {
                    getSmartNVRAttribute(hUserId,"frmTargetCountPara",1,52);
                }
                ShowLoadWindowUtil.showLoadDialogPB(0.5f,RemoteFunctionActivity.this,getString(R.string.string_loading));

                break;
            //电子围栏
            case 34:
                // Opt 3 opens DetectRegionActivity and opt 53 opens DetectRegionActivity2. Both
                // paths show the loading dialog.
                if (mDevType == 3){
                    getSmartAttribute(hUserId,"/SmartServer/Attribute/DetectRegion",3);
                }else {
                    getSmartNVRAttribute(hUserId,"frmRegionDectPara",1,53);
                }
                ShowLoadWindowUtil.showLoadDialogPB(0.5f,RemoteFunctionActivity.this,getString(R.string.string_loading));

                break;
            //逆行检测
            case 35:
                // Opt 4 opens RetrogradeActivity and opt 54 opens RetrogradeActivity2. No loading
                // dialog is shown for this row or the next one.
                if (mDevType == 3){
                    getSmartAttribute(hUserId,"/SmartServer/Attribute/Retrograde",4);
                }else {
                    getSmartNVRAttribute(hUserId,"frmRetrogradeDectPara",1,54);
                }
                break;
            //离岗检测
            case 36:
                // Opt 5 opens DetectAbsentActivity and opt 55 opens DetectAbsentActivity2.
                if (mDevType == 3){
                    getSmartAttribute(hUserId,"/SmartServer/Attribute/DetectAbsent",5);
                }else {
                    getSmartNVRAttribute(hUserId,"frmAbsentDectPara",1,55);
                }
                break;

            //声音报警设置
            case 37:
                // The same URL is sent for every device type. Reply 1111 opens
                // VoiceConfigActivity3 when the payload contains Language, and
                // VoiceConfigActivity2 otherwise.
                getSmartIPCAudio(hUserId,"/alarm/SoundAlarmCfg",1,1111);
                break;

            //灯光配置
            case 38:
                // Reply 1113 opens LightActivity together with the light types that case 1112
                // collected earlier.
                getSmartIPCLight(hUserId,"/boardsys/image/Attribute/all",1,1113);
                break;

            //人员配置
            case 39:
                // Only type 3 reads the persons attribute first, as opt 1114. Other types open
                // PersonsActivity2 straight away with only the UID and channel, and no request is
                // sent.
                if (mDevType == 3){
                    getSmartIPCPersons(hUserId,"/SmartServer/Attribute/Persons",1,1114);
                }else {
                    Intent intent = new Intent(RemoteFunctionActivity.this,PersonsActivity2.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Uid",mCurUid);
                    bundle.putInt("channel",mChanNum);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            // Values with no case send nothing.
            default:
                break;
        }
    }

    /**
     * Safe to call more than once in the sense that each worker is launched only when its Runnable
     * field is null. The flags are set before start, so the loop sees true on its first check and
     * stopResponseThread knows it must wait.
     */
    public void startResponseThread(){
        LogUtils.i("startResponseThread begin");

        if (mResponseThread == null){
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            // Only the Runnable is kept. The Thread object itself is not stored, so the exit flags
            // are the only way to know that the worker has finished.
            new Thread(mResponseThread).start();
        }

        if (mCheckRequestThread == null){
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            new Thread(mCheckRequestThread).start();
        }

        LogUtils.i("startResponseThread end");
    }

    /**
     * Signals both loops to stop, then waits on each exit flag in 40 ms steps. ResponseThread
     * exits after its current GetResponse call and dispatch, while CheckRequestThread may need up
     * to its full 1000 ms sleep.
     */
    public void stopResponseThread(){
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        while (mResposeThreadExitFlag != true){
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        while (mCheckResponseThreadExitFlag != true){
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Leaves the state as if no worker had ever started: loop flags false, exit flags true and
        // Runnables null. This way the next startResponseThread launches fresh workers.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag =false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;

        // Pending sequence numbers from before the stop are dropped, so a late reply to one of
        // them is discarded as unknown after a restart.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();

        LogUtils.i("stopResponseThread end");
    }


    /**
     * Description: 获取设备参数
     * @param userId          用户ID
     * @param cmd             cmd
     * return boolean  true：成功，false：失败
     */

    public boolean getGeneralConfig(long userId,int cmd){
        int[] seqno = new int[1];
        Gson gson = new Gson();

        Header header = new Header();
        Body body = new Body();
        header.setCmd(cmd);

        RequestTranControl requestTranControl = new RequestTranControl();
        requestTranControl.setHeader(header);
        requestTranControl.setBody(body);
        String string4ReqeustTranCtrl = gson.toJson(requestTranControl);

        String string4Base64 = AppUtil.Base64Encode(string4ReqeustTranCtrl);
        TranControlParam tranControlParam = new TranControlParam();
        // DataSize counts Base64 characters, not JSON bytes. For example, a 24-character encoding
        // gives DataSize 24. The On...Res parsers use the same convention when they trim the
        // reply.
        tranControlParam.setDataSize(string4Base64.length());
        tranControlParam.setBinaryData(string4Base64);
        String string4Request = gson.toJson(tranControlParam);

        // A return value of 0 means the send failed. The failure is reported to the crash reporter
        // with the last SDK error and logged, the busy flag is cleared, and seqno[0] is never
        // read.
        if( CloudEyeAPI.TranControl(userId,string4Request ,seqno) == 0){
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo()+"=getGeneralConfig="+CloudEyeAPI.GetLastError()+"]["+mCurUid+"]["+cmd+"]["+userId));
            LogUtils.e(AppUtil.getTopStackInfo()+"=getGeneralConfig="+"]["+mCurUid+"]["+cmd+"]["+userId);
            mCanDoFlag = false;
            return false;
        }
        else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(11);
            requestParam.setChannel(0);
            requestParam.setStreamType(0);
            requestParam.setSeqno(seqno[0]);
            requestParam.setCtrlCmd(cmd);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            // Time starts at 0. CheckRequestThread adds one per second and drops the entry once
            // the count passes 45.
            requestParam.setTime(0);

            String seqno_string = String.valueOf(seqno[0]);
            mLock4RequestMap.lock();
            // The key is the decimal string of the sequence number, which is the same form
            // ResponseThread builds from the reply header.
            mRequestMap.put(seqno_string,requestParam);
            mLock4RequestMap.unlock();
            return true;
        }
    }

    /**
     * Description: 获取设备系统时间
     * @param userId          用户ID
     * @param cmd             cmd
     * return boolean  true：成功，false：失败
     */

    public boolean getRemoteSysTime(long userId,int cmd){
        int[] seqno = new int[1];
        Gson gsong = new Gson();

        Header header = new Header();
        Body body = new Body();
        header.setCmd(cmd);

        RequestTranControl requestTranControl = new RequestTranControl();
        requestTranControl.setHeader(header);
        requestTranControl.setBody(body);
        String string4ReqeustTranCtrl = gsong.toJson(requestTranControl);

        String string4Base64 = AppUtil.Base64Encode(string4ReqeustTranCtrl);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(string4Base64.length());
        tranControlParam.setBinaryData(string4Base64);
        String string4Request = gsong.toJson(tranControlParam);

        if( CloudEyeAPI.TranControl(userId,string4Request ,seqno) == 0){
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo()+"=getRemoteSysTime="+CloudEyeAPI.GetLastError()+"]["+mCurUid+"]["+cmd+"]["+userId));
            LogUtils.e(AppUtil.getTopStackInfo()+"=getRemoteSysTime="+"]["+mCurUid+"]["+cmd+"]["+userId);
            mCanDoFlag = false;
            return false;
        }
        else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(12);
            requestParam.setChannel(0);
            requestParam.setStreamType(0);
            requestParam.setSeqno(seqno[0]);
            requestParam.setCtrlCmd(cmd);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);

            String seqno_string = String.valueOf(seqno[0]);
            mLock4RequestMap.lock();
            mRequestMap.put(seqno_string,requestParam);
            mLock4RequestMap.unlock();
            return true;
        }
    }


    /**
     * Description: 获取通道录制参数
     * @param userId          用户ID
     * @param cmd             cmd
     * return boolean  true：成功，false：失败
     */

    public boolean getRecordConfig(long userId,int cmd,int channel){

        int[] seqno = new int[1];
        Gson gson = new Gson();

        RecordConfig recordConfig = new RecordConfig();
        RecordConfig.HeaderBean header = new RecordConfig.HeaderBean();
        RecordConfig.BodyBean body = new RecordConfig.BodyBean();
        header.setCmd(cmd);
        body.setChannel(channel);
        recordConfig.setHeader(header);
        recordConfig.setBody(body);
        String string4ReqeustTranCtrl = gson.toJson(recordConfig);

        String string4Base64 = AppUtil.Base64Encode(string4ReqeustTranCtrl);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(string4Base64.length());
        tranControlParam.setBinaryData(string4Base64);
        String string4Request = gson.toJson(tranControlParam);

        if( CloudEyeAPI.TranControl(userId,string4Request ,seqno) == 0){
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo()+"=getRecordConfig="+CloudEyeAPI.GetLastError()+"]["+mCurUid+"]["+cmd+"]["+userId));
            LogUtils.e(AppUtil.getTopStackInfo()+"=getRecordConfig="+"]["+mCurUid+"]["+cmd+"]["+userId);
            mCanDoFlag = false;
            return false;
        }
        else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(15);
            requestParam.setChannel(channel);
            requestParam.setStreamType(0);
            requestParam.setSeqno(seqno[0]);
            requestParam.setCtrlCmd(cmd);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);

            String seqno_string = String.valueOf(seqno[0]);
            mLock4RequestMap.lock();
            mRequestMap.put(seqno_string,requestParam);
            mLock4RequestMap.unlock();
            return true;
        }
    }


    /**
     * Description: 获取编码能力
     * @param userId          用户ID
     * @param cmd             cmd
     * return boolean  true：成功，false：失败
     */

    public boolean getEncodeCapability(long userId,int cmd,int channel,int streamtype){
        int[] seqno = new int[1];
        Gson gson = new Gson();

        EncodeCapability encodeCapability = new EncodeCapability();
        EncodeCapability.HeaderBean header = new EncodeCapability.HeaderBean();
        EncodeCapability.BodyBean body = new EncodeCapability.BodyBean();
        header.setCmd(cmd);
        body.setChannel(channel);
        body.setStreamType(streamtype);
        encodeCapability.setHeader(header);
        encodeCapability.setBody(body);
        String string4ReqeustTranCtrl = gson.toJson(encodeCapability);

        String string4Base64 = AppUtil.Base64Encode(string4ReqeustTranCtrl);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(string4Base64.length());
        tranControlParam.setBinaryData(string4Base64);
        String string4Request = gson.toJson(tranControlParam);

        if( CloudEyeAPI.TranControl(userId,string4Request ,seqno) == 0){
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo()+"=getEncodeCapability="+CloudEyeAPI.GetLastError()+"]["+mCurUid+"]["+cmd+"]["+userId));
            LogUtils.e(AppUtil.getTopStackInfo()+"=getEncodeCapability="+"]["+mCurUid+"]["+cmd+"]["+userId);
            mCanDoFlag = false;
            return false;
        }
        else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(13);
            requestParam.setChannel(channel);
            requestParam.setStreamType(streamtype);
            requestParam.setSeqno(seqno[0]);
            requestParam.setCtrlCmd(cmd);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);

            String seqno_string = String.valueOf(seqno[0]);
            mLock4RequestMap.lock();
            mRequestMap.put(seqno_string,requestParam);
            mLock4RequestMap.unlock();
            return true;
        }

    }

    /**
     * Description: 获取人脸库列表
     * @param userId          用户ID
     * @param cmd             cmd
     * return boolean  true：成功，false：失败
     */

    public boolean getFaceLib(long userId,int cmd){
        int[] seqno = new int[1];
        Gson gsong = new Gson();

        GetFaceLib getFaceLib = new GetFaceLib();
        GetFaceLib.HeaderBean header = new GetFaceLib.HeaderBean();
        GetFaceLib.BodyBean body = new GetFaceLib.BodyBean();
        header.setCmd(cmd);

        getFaceLib.setHeader(header);
        getFaceLib.setBody(body);
        String string4ReqeustTranCtrl = gsong.toJson(getFaceLib);

        String string4Base64 = AppUtil.Base64Encode(string4ReqeustTranCtrl);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(string4Base64.length());
        tranControlParam.setBinaryData(string4Base64);
        String string4Request = gsong.toJson(tranControlParam);

        // A failed send here only clears the busy flag. The user gets no toast, because message
        // 816 is posted only by OnFaceLibRes.
        if( CloudEyeAPI.TranControlv2(userId,string4Request ,seqno) == 0){
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo()+"=getFaceLib="+CloudEyeAPI.GetLastError()+"]["+mCurUid+"]["+cmd+"]["+userId));
            LogUtils.e(AppUtil.getTopStackInfo()+"=getFaceLib="+"]["+mCurUid+"]["+cmd+"]["+userId);
            mCanDoFlag = false;
            return false;
        }
        else {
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
            mRequestMap.put(seqno_string,requestParam);
            mLock4RequestMap.unlock();
            return true;
        }
    }




    /**
     * Description: 获取gerenalConfig返回值
     * @param response_string       返回值
     *
     * return null
     */

    public void OnGeneralConfigRes(String response_string){
        Gson gsong = new Gson();
        Responsev24TranControl responsev24TranControl = gsong.fromJson(response_string,Responsev24TranControl.class);
        if (responsev24TranControl == null || responsev24TranControl.getParam() == null){
            return;
        }
        String string4BinaryData = responsev24TranControl.getParam().getBinaryData();
        int size4BinaryData = responsev24TranControl.getParam().getDataSize();
        if (string4BinaryData == null || size4BinaryData <= 0 || size4BinaryData > string4BinaryData.length()){
            return;
        }

        // Trimming removes anything past DataSize before decoding, so only the counted characters
        // are passed to Base64Decode.
        string4BinaryData = string4BinaryData.substring(0,size4BinaryData);

        Message message = new Message();
        message.what = 213;
        message.obj = AppUtil.Base64Decode(string4BinaryData);
        mRemoteFunctionHandler.sendMessage(message);
    }

    /**
     * Description: 获取设备系统时间返回值
     * @param response_string       返回值
     *
     * return null
     */

    public void OnSystemTimeRes(String response_string){
        Gson gsong = new Gson();
        Responsev24TranControl responsev24TranControl = gsong.fromJson(response_string,Responsev24TranControl.class);
        if (responsev24TranControl == null || responsev24TranControl.getParam() == null){
            return;
        }
        String string4BinaryData = responsev24TranControl.getParam().getBinaryData();
        int size4BinaryData = responsev24TranControl.getParam().getDataSize();
        if (string4BinaryData == null ||size4BinaryData <= 0 || size4BinaryData > string4BinaryData.length()){
            return;
        }
        string4BinaryData = string4BinaryData.substring(0,size4BinaryData);


        Message message = new Message();
        message.what = 214;
        message.obj = AppUtil.Base64Decode(string4BinaryData);
        mRemoteFunctionHandler.sendMessage(message);

    }

    /**
     * Description: 获取录像配置返回值
     * @param response_string       返回值
     *
     * return null
     */

    public void OnRecordConfigRes(String response_string){
        Gson gsong = new Gson();
        Responsev24TranControl responsev24TranControl = gsong.fromJson(response_string,Responsev24TranControl.class);
        if (responsev24TranControl == null || responsev24TranControl.getParam() == null){
            return;
        }
        String string4BinaryData = responsev24TranControl.getParam().getBinaryData();
        int size4BinaryData = responsev24TranControl.getParam().getDataSize();
        if (string4BinaryData == null || size4BinaryData <= 0 || size4BinaryData > string4BinaryData.length()){
            return;
        }

        string4BinaryData = string4BinaryData.substring(0,size4BinaryData);

        Message message = new Message();
        message.what = 217;
        message.obj = AppUtil.Base64Decode(string4BinaryData);
        mRemoteFunctionHandler.sendMessage(message);
    }

    /**
     * Description: 获取编码能力返回值
     * @param response_string       返回值
     *
     * return null
     */

    public void OnEncodeCapabilityRes(String response_string){
        Gson gsong = new Gson();
        Responsev24TranControl responsev24TranControl = gsong.fromJson(response_string,Responsev24TranControl.class);
        if (responsev24TranControl == null || responsev24TranControl.getParam() == null){
            return;
        }
        String string4BinaryData = responsev24TranControl.getParam().getBinaryData();
        int size4BinaryData = responsev24TranControl.getParam().getDataSize();
        if (string4BinaryData == null || size4BinaryData <= 0 || size4BinaryData > string4BinaryData.length()){
            return;
        }

        string4BinaryData = string4BinaryData.substring(0,size4BinaryData);

        Message message = new Message();
        message.what = 215;
        message.obj = AppUtil.Base64Decode(string4BinaryData);
        mRemoteFunctionHandler.sendMessage(message);
    }

    /**
     * Description: 获取人脸库列表返回值
     * @param response_string       返回值
     *
     * return null
     */

    public void OnFaceLibRes(String response_string){
        Gson gsong = new Gson();
        Responsev24TranControl responsev24TranControl = gsong.fromJson(response_string,Responsev24TranControl.class);
        if (responsev24TranControl == null || responsev24TranControl.getParam() == null){
            mRemoteFunctionHandler.sendEmptyMessage(816);
            return;
        }
        String string4BinaryData = responsev24TranControl.getParam().getBinaryData();
        int size4BinaryData = responsev24TranControl.getParam().getDataSize();
        if (string4BinaryData == null || size4BinaryData <= 0 || size4BinaryData > string4BinaryData.length()){
            mRemoteFunctionHandler.sendEmptyMessage(816);
            return;
        }

        string4BinaryData = string4BinaryData.substring(0,size4BinaryData);
        Message message = new Message();
        message.what = 817;
        message.obj = AppUtil.Base64Decode(string4BinaryData);
        mRemoteFunctionHandler.sendMessage(message);
    }


    /**
     * Description: 获取推送状态
     * @param userId          用户ID
     * @param cmd             cmd
     * return boolean  true：成功，false：失败
     */

    public boolean getPush(long userId,int cmd){
        int[] seqno = new int[1];
        Gson gsong = new Gson();

        GetPush getPush = new GetPush();
        GetPush.HeaderBean header = new GetPush.HeaderBean();
        GetPush.BodyBean body = new GetPush.BodyBean();

        header.setCmd(cmd);
        body.setIMEI(AppUtil.getIMEI());
        body.setRegId(JPushInterface.getRegistrationID(CloudEyeAPP.getInstance()));
        getPush.setHeader(header);
        getPush.setBody(body);
        String string4ReqeustTranCtrl = gsong.toJson(getPush);

        String string4Base64 = AppUtil.Base64Encode(string4ReqeustTranCtrl);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(string4Base64.length());
        tranControlParam.setBinaryData(string4Base64);
        String string4Request = gsong.toJson(tranControlParam);

        if( CloudEyeAPI.TranControl(userId,string4Request ,seqno) == 0) {
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=getPush=" + CloudEyeAPI.GetLastError() + "][" + mCurUid + "][" + cmd + "][" + userId));
            LogUtils.e(AppUtil.getTopStackInfo() + "=getPush=" + "][" + mCurUid + "][" + cmd + "][" + userId);
            mCanDoFlag = false;
            return false;
        } else{
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(35);
            requestParam.setChannel(0);
            requestParam.setStreamType(0);
            requestParam.setSeqno(seqno[0]);
            requestParam.setCtrlCmd(cmd);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);

            String seqno_string = String.valueOf(seqno[0]);
            mLock4RequestMap.lock();
            mRequestMap.put(seqno_string,requestParam);
            mLock4RequestMap.unlock();
            return true;
        }
    }

    /**
     * Description: 获取推送状态返回值
     *
     * @param response_string 返回值
     *                        <p>
     *                        return null
     */

    public void OnGetPushRes(String response_string) {
        Gson gsong = new Gson();
        Responsev24TranControl responsev24TranControl = gsong.fromJson(response_string, Responsev24TranControl.class);
        if (responsev24TranControl == null || responsev24TranControl.getParam() == null) {
            mRemoteFunctionHandler.sendEmptyMessage(871);
            return;
        }
        String string4BinaryData = responsev24TranControl.getParam().getBinaryData();
        int size4BinaryData = responsev24TranControl.getParam().getDataSize();
        if (string4BinaryData == null || size4BinaryData <= 0 || size4BinaryData > string4BinaryData.length()) {
            mRemoteFunctionHandler.sendEmptyMessage(871);
            return;
        }

        string4BinaryData = string4BinaryData.substring(0, size4BinaryData);

        Message message = new Message();
        message.what = 870;
        message.obj = AppUtil.Base64Decode(string4BinaryData);
        mRemoteFunctionHandler.sendMessage(message);
    }

    /**
     * Description: 获取智能配置
     * @param userId          用户ID
     * @param urldata         	string 访问的url
     * @param requstOpt         请求的类型
     * return boolean  true：成功，false：失败
     */

    public boolean getSmartAttribute(long userId,String urldata,int requstOpt){
        int[] seqno = new int[1];
        Gson gsong = new Gson();
        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(1);
        // UrlSize is the String length. For example, /SmartServer/Ability gives 20.
        param.setUrlSize(urldata.length());
        param.setUrlData(urldata);
        param.setBinarySize(0);
        String string4Request = gsong.toJson(param);

        LogUtils.e("=="+"string4Request===="+string4Request);
        if( CloudEyeAPI.TranControlv4(userId,string4Request ,seqno) == 0) {
            LogUtils.e("=="+"string4Request==111=="+CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            return false;
        }else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(requstOpt);
            requestParam.setSeqno(seqno[0]);

            String seqno_string = String.valueOf(seqno[0]);
            mLock4RequestMap.lock();
            mRequestMap.put(seqno_string, requestParam);
            mLock4RequestMap.unlock();
            return true;
        }

    }

    /**
     * Description: 获取智能配置返回值
     * @param response_string       返回值
     *
     * return null
     */

    public void OnGetSmartAttributeRes(String response_string,int what){
        Gson gsong = new Gson();

        Responsev24TranControl responsev24TranControl = gsong.fromJson(response_string, Responsev24TranControl.class);
        if (responsev24TranControl == null || responsev24TranControl.getParam() == null){
            return;
        }
        String string4BinaryData = responsev24TranControl.getParam().getBinaryData();
        int size4BinaryData = responsev24TranControl.getParam().getDataSize();
        if (string4BinaryData == null || size4BinaryData <= 0 || size4BinaryData > string4BinaryData.length()){
            return;
        }

        string4BinaryData = string4BinaryData.substring(0,size4BinaryData);

        Message message = mRemoteFunctionHandler.obtainMessage();
        message.what = what;
        message.obj = string4BinaryData;
        mRemoteFunctionHandler.sendMessage(message);
    }


    /**
     * Description: 获取智能配置（nvr）
     * @param userId          用户ID
     * @param urldata         	string 访问的url
     * @param requstOpt         请求的类型
     * return boolean  true：成功，false：失败
     */

    public boolean getSmartNVRAttribute(long userId,String urldata,int ch,int requstOpt){
        int[] seqno = new int[1];
        Gson gsong = new Gson();
        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(0);
        param.setUrlSize(urldata.length());
        param.setUrlData(urldata);

        BinaryDataParam binaryDataParam = new BinaryDataParam();
        binaryDataParam.setCh(ch);
        binaryDataParam.setType(0);
        String string4binary = gsong.toJson(binaryDataParam);

        param.setBinaryData(string4binary);
        param.setBinarySize(string4binary.length());

        String string4Request = gsong.toJson(param);

        LogUtils.e("=="+"string4Request===="+string4Request);
        if( CloudEyeAPI.TranControlv4(userId,string4Request ,seqno) == 0) {
            LogUtils.e("=="+"string4Request==111=="+CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            return false;
        }else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(requstOpt);
            requestParam.setSeqno(seqno[0]);

            String seqno_string = String.valueOf(seqno[0]);
            mLock4RequestMap.lock();
            mRequestMap.put(seqno_string, requestParam);
            mLock4RequestMap.unlock();
            return true;
        }

    }

    /**
     * Description: 获取智能配置(声（设备属性）)
     * @param userId          用户ID
     * @param urldata         	string 访问的url
     * @param requstOpt         请求的类型
     * return boolean  true：成功，false：失败
     */

    public boolean getSmartIPCAudio(long userId,String urldata,int ch,int requstOpt){
        int[] seqno = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(1);
        param.setUrlSize(urldata.length());
        param.setUrlData(urldata);
        param.setBinarySize(0);
        String string4Request = gson.toJson(param);

        LogUtils.e("=="+"string4Request===="+string4Request);
        if( CloudEyeAPI.TranControlv4(userId,string4Request ,seqno) == 0) {
            LogUtils.e("=="+"string4Request==111=="+CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            return false;
        }else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(requstOpt);
            requestParam.setSeqno(seqno[0]);

            String seqno_string = String.valueOf(seqno[0]);
            mLock4RequestMap.lock();
            mRequestMap.put(seqno_string, requestParam);
            mLock4RequestMap.unlock();
            return true;
        }

    }

    /**
     * Description: 获取智能配置返回值（nvr）
     * @param response_string       返回值
     *
     * return null
     */

    public void OnGetSmartNVRAttributeRes(String response_string,int what){
        Gson gsong = new Gson();

        Responsev24TranControl responsev24TranControl = gsong.fromJson(response_string, Responsev24TranControl.class);
        if (responsev24TranControl == null || responsev24TranControl.getParam() == null){
            return;
        }
        String string4BinaryData = responsev24TranControl.getParam().getBinaryData();
        int size4BinaryData = responsev24TranControl.getParam().getDataSize();

        // Any exception from the conversion or the posting is caught and printed, so no message
        // reaches the handler and the busy flag is still cleared by ResponseThread.
        try {
            byte[] bytes4BinaryData = string4BinaryData.getBytes("UTF-8");
            if (string4BinaryData != null && size4BinaryData > 0 && size4BinaryData <= bytes4BinaryData.length){
                Message message = mRemoteFunctionHandler.obtainMessage();
                message.what = what;
                message.obj = string4BinaryData;
                mRemoteFunctionHandler.sendMessage(message);
            }
            LogUtils.e("=======size4BinaryData====="+size4BinaryData+"===sss=="+bytes4BinaryData.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Description: 获取智能配置(声、光)
     * @param userId          用户ID
     * @param urldata         	string 访问的url
     * @param requstOpt         请求的类型
     * return boolean  true：成功，false：失败
     */

    public boolean getSmartIPCLightSupport(long userId,String urldata,int ch,int requstOpt){
        int[] seqno = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(1);
        param.setUrlSize(urldata.length());
        param.setUrlData(urldata);
        param.setBinarySize(0);
        String string4Request = gson.toJson(param);

        LogUtils.e("=="+"string4Request===="+string4Request);
        if( CloudEyeAPI.TranControlv4(userId,string4Request ,seqno) == 0) {
            LogUtils.e("=="+"string4Request==111=="+CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            return false;
        }else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(requstOpt);
            requestParam.setSeqno(seqno[0]);

            String seqno_string = String.valueOf(seqno[0]);
            mLock4RequestMap.lock();
            mRequestMap.put(seqno_string, requestParam);
            mLock4RequestMap.unlock();
            return true;
        }

    }

    /**
     * Description: 获取智能配置（声、光）
     * @param userId          用户ID
     * @param urldata         	string 访问的url
     * @param requstOpt         请求的类型
     * return boolean  true：成功，false：失败
     */

    public boolean getSmartIPCLight(long userId,String urldata,int ch,int requstOpt){
        int[] seqno = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(1);
        param.setUrlSize(urldata.length());
        param.setUrlData(urldata);
        param.setBinarySize(0);
        String string4Request = gson.toJson(param);

        LogUtils.e("=="+"string4Request===="+string4Request);
        if( CloudEyeAPI.TranControlv4(userId,string4Request ,seqno) == 0) {
            LogUtils.e("=="+"string4Request==111=="+CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            return false;
        }else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(requstOpt);
            requestParam.setSeqno(seqno[0]);

            String seqno_string = String.valueOf(seqno[0]);
            mLock4RequestMap.lock();
            mRequestMap.put(seqno_string, requestParam);
            mLock4RequestMap.unlock();
            return true;
        }

    }


    /**
     * Description: 获取智能配置（人员信息配置）
     * @param userId          用户ID
     * @param urldata         	string 访问的url
     * @param requstOpt         请求的类型
     * return boolean  true：成功，false：失败
     */

    public boolean getSmartIPCPersons(long userId,String urldata,int ch,int requstOpt){
        int[] seqno = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(1);
        param.setUrlSize(urldata.length());
        param.setUrlData(urldata);
        param.setBinarySize(0);
        String string4Request = gson.toJson(param);

        LogUtils.e("=="+"string4Request===="+string4Request);
        if( CloudEyeAPI.TranControlv4(userId,string4Request ,seqno) == 0) {
            LogUtils.e("=="+"string4Request==111=="+CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            return false;
        }else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(requstOpt);
            requestParam.setSeqno(seqno[0]);

            String seqno_string = String.valueOf(seqno[0]);
            mLock4RequestMap.lock();
            mRequestMap.put(seqno_string, requestParam);
            mLock4RequestMap.unlock();
            return true;
        }

    }

    /**
     * Description: 设备重启
     * @param userId          用户ID
     * @param cmd             cmd
     * return boolean  true：成功，false：失败
     */

    public boolean setDevReboot(long userId,int cmd,int requstOpt){
        int[] seqno = new int[1];

        Header header = new Header();
        Body body = new Body();
        header.setCmd(cmd);

        RequestTranControl requestTranControl = new RequestTranControl();
        requestTranControl.setHeader(header);
        requestTranControl.setBody(body);
        String string4ReqeustTranCtrl = gson.toJson(requestTranControl);

        String string4Base64 = AppUtil.Base64Encode(string4ReqeustTranCtrl);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(string4Base64.length());
        tranControlParam.setBinaryData(string4Base64);
        String string4Request = gson.toJson(tranControlParam);

        if( CloudEyeAPI.TranControl(userId,string4Request ,seqno) == 0){
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo()+"=getGeneralConfig="+CloudEyeAPI.GetLastError()+"]["+mCurUid+"]["+cmd+"]["+userId));
            LogUtils.e(AppUtil.getTopStackInfo()+"=getGeneralConfig="+"]["+mCurUid+"]["+cmd+"]["+userId);
            mCanDoFlag = false;
            return false;
        }
        else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(requstOpt);
            requestParam.setChannel(0);
            requestParam.setStreamType(0);
            requestParam.setSeqno(seqno[0]);
            requestParam.setCtrlCmd(cmd);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);

            String seqno_string = String.valueOf(seqno[0]);
            mLock4RequestMap.lock();
            mRequestMap.put(seqno_string,requestParam);
            mLock4RequestMap.unlock();
            // Cleared here because ResponseThread has no case for opt 40. The UI should not wait
            // for a reply to a reboot.
            mCanDoFlag = false;
            return true;
        }
    }


    /**
     * Description: 设备恢复出厂设置
     * @param userId          用户ID
     * @param cmd             cmd
     * return boolean  true：成功，false：失败
     */

    public boolean setDevReset(long userId,int cmd,int requstOpt){
        int[] seqno = new int[1];

        Header header = new Header();
        Body body = new Body();
        header.setCmd(cmd);
        body.setResetFunction(65535);

        RequestTranControl requestTranControl = new RequestTranControl();
        requestTranControl.setHeader(header);
        requestTranControl.setBody(body);
        String string4ReqeustTranCtrl = gson.toJson(requestTranControl);

        String string4Base64 = AppUtil.Base64Encode(string4ReqeustTranCtrl);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(string4Base64.length());
        tranControlParam.setBinaryData(string4Base64);
        String string4Request = gson.toJson(tranControlParam);

        if( CloudEyeAPI.TranControl(userId,string4Request ,seqno) == 0){
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo()+"=getGeneralConfig="+CloudEyeAPI.GetLastError()+"]["+mCurUid+"]["+cmd+"]["+userId));
            LogUtils.e(AppUtil.getTopStackInfo()+"=getGeneralConfig="+"]["+mCurUid+"]["+cmd+"]["+userId);
            mCanDoFlag = false;
            return false;
        }
        else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(requstOpt);
            requestParam.setChannel(0);
            requestParam.setStreamType(0);
            requestParam.setSeqno(seqno[0]);
            requestParam.setCtrlCmd(cmd);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);

            String seqno_string = String.valueOf(seqno[0]);
            mLock4RequestMap.lock();
            mRequestMap.put(seqno_string,requestParam);
            mLock4RequestMap.unlock();
            mCanDoFlag = false;
            return true;
        }
    }



    /**
     * Runs on the main thread. message.what is either the request's own opt code passed through by
     * a v4 parser (1 to 5, 51 to 60, 1111 to 1114) or a fixed code set by a TranControl parser
     * (213 to 217, 816, 817, 870, 871). It uses the outer activity's fields directly.
     */
    private class RemoteFunctionHandler  extends Handler {
        private final WeakReference<RemoteFunctionActivity> remoteFunctionActivity;

        public RemoteFunctionHandler(RemoteFunctionActivity activity) {
            remoteFunctionActivity = new WeakReference<RemoteFunctionActivity>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Intent intent = null;
            Bundle bundle = null;
            switch(message.what){
                // The ability and version lists are parallel, and a missing list or a size
                // mismatch aborts without adding rows. For example, CounterWire and
                // ElectronicFence with versions 1 and 1 add only 33, because ElectronicFence needs
                // version 2 or higher. DetectPerson needs no version, and 37 is always appended at
                // the end.
                case 1:

                    LogUtils.e("=====mmmsss=="+message.obj.toString());

                    SmartAbilityParam param = gson.fromJson(message.obj.toString(), SmartAbilityParam.class);
                    if (param == null || param.getAbilityList() == null || param.getAbilityVersionList() == null
                    || param.getAbilityList().size() != param.getAbilityVersionList().size()){
                        return;
                    }

                    for (int i=0;i<param.getAbilityList().size();i++){
                        if (param.getAbilityList().get(i).equals("CounterWire") && param.getAbilityVersionList().get(i) >= 1){
                            mFuncValueList.add(33);
                        }

                        if (param.getAbilityList().get(i).equals("ElectronicFence") && param.getAbilityVersionList().get(i) >= 2){
                            mFuncValueList.add(34);
                        }
                        if (param.getAbilityList().get(i).equals("Retrograde") && param.getAbilityVersionList().get(i) >= 1){
                            mFuncValueList.add(35);
                        }
                        if (param.getAbilityList().get(i).equals("DetectAbsent") && param.getAbilityVersionList().get(i) >= 1){
                            mFuncValueList.add(36);
                        }

                        if (param.getAbilityList().get(i).equals("DetectPerson")){
                            mFuncValueList.add(39);
                        }
                    }
                    //声铃配置添加
                    mFuncValueList.add(37);
                    // The adapter is given the same list it was built with, which now includes the
                    // appended values.
                    adapter.refresh(mFuncValueList);
                    // Light row 38 is added by reply 1112.
                    getSmartIPCLightSupport(CloudEyeAPP.getUserId(mCurUid),"/boardsys/image/Ability",1,1112);

                    break;

                // Type-3 attribute screens receive the raw, undecoded payload string under a key
                // named after the feature, together with the UID.
                case 2:
                    intent = new Intent(RemoteFunctionActivity.this, CounterWireActivity.class);
                    bundle = new Bundle();
                    bundle.putString("Uid",mCurUid);
                    bundle.putString("CounterWire",message.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case 3:
                    intent = new Intent(RemoteFunctionActivity.this, DetectRegionActivity.class);
                    bundle = new Bundle();
                    bundle.putString("Uid",mCurUid);
                    bundle.putString("DetectRegion",message.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case 4:
                    intent = new Intent(RemoteFunctionActivity.this, RetrogradeActivity.class);
                    bundle = new Bundle();
                    bundle.putString("Uid",mCurUid);
                    bundle.putString("Retrograde",message.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case 5:
                    intent = new Intent(RemoteFunctionActivity.this, DetectAbsentActivity.class);
                    bundle = new Bundle();
                    bundle.putString("Uid",mCurUid);
                    bundle.putString("DetectAbsent",message.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                // Each support flag must be exactly 1 to add its row. PersonDetectSupport only has
                // to be present, whatever its value. Audio row 37 is not appended on this path.
                case 51:
                    LogUtils.e("=====nvr=="+message.obj.toString());

                    NVRresultParam nvRresultParam = gson.fromJson(message.obj.toString(), NVRresultParam.class);
                    // A nonzero result or a missing data block leaves the list unchanged and skips
                    // the refresh.
                    if (nvRresultParam.getResult() != 0 || nvRresultParam.getData() == null){
                        return;
                    }

                    NVRresultParam.DataBean dataBean= nvRresultParam.getData();
                    if (dataBean.getObjectCounterSupport() != null && dataBean.getObjectCounterSupport() == 1){
                        mFuncValueList.add(33);
                    }

                    if (dataBean.getAreaDetectSupport() != null && dataBean.getAreaDetectSupport() == 1){
                        mFuncValueList.add(34);
                    }
                    if (dataBean.getRetrogradeDetectSupport() != null && dataBean.getRetrogradeDetectSupport() == 1){
                        mFuncValueList.add(35);
                    }
                    if (dataBean.getAbsentDetectSupport() != null && dataBean.getAbsentDetectSupport() == 1){
                        mFuncValueList.add(36);
                    }
                    if (dataBean.getPersonDetectSupport() != null ){
                        mFuncValueList.add(39);
                    }

                    adapter.refresh(mFuncValueList);

                    break;
                // NVR screens also receive channel, taken from mChanNum rather than from the
                // channel 1 that was used in the request.
                case 52:
                    LogUtils.e("=====nvrCounterWire=="+message.obj.toString());

                    intent = new Intent(RemoteFunctionActivity.this, CounterWireActivity2.class);
                    bundle = new Bundle();
                    bundle.putString("Uid",mCurUid);
                    bundle.putInt("channel",mChanNum);
                    bundle.putString("CounterWire",message.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case 53:
                    LogUtils.e("=====nvrDetectRegion=="+message.obj.toString());
                    intent = new Intent(RemoteFunctionActivity.this, DetectRegionActivity2.class);
                    bundle = new Bundle();
                    bundle.putString("Uid",mCurUid);
                    bundle.putInt("channel",mChanNum);
                    bundle.putString("DetectRegion",message.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case 54:
                    LogUtils.e("=====nvrRetrograde=="+message.obj.toString());
                    intent = new Intent(RemoteFunctionActivity.this, RetrogradeActivity2.class);
                    bundle = new Bundle();
                    bundle.putString("Uid",mCurUid);
                    bundle.putInt("channel",mChanNum);
                    bundle.putString("Retrograde",message.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case 55:
                    LogUtils.e("=====nvrDetectAbsent=="+message.obj.toString());
                    intent = new Intent(RemoteFunctionActivity.this, DetectAbsentActivity2.class);
                    bundle = new Bundle();
                    bundle.putString("Uid",mCurUid);
                    bundle.putInt("channel",mChanNum);
                    bundle.putString("DetectAbsent",message.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                // An empty payload shows a JSON error toast instead of opening PersonsActivity2.
                case 60:
                    LogUtils.e("=====nvrPerson=="+message.obj.toString());
                    if (TextUtils.isEmpty(message.obj.toString())){
                        AppUtil.showToast(getString(R.string.string_error_json));
                        return;
                    }
                    intent = new Intent(RemoteFunctionActivity.this, PersonsActivity2.class);
                    bundle = new Bundle();
                    bundle.putString("Uid",mCurUid);
                    bundle.putInt("channel",mChanNum);
                    bundle.putString("persons",message.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                // The payload here is the Base64-decoded text produced by OnGeneralConfigRes.
                case 213:
                    intent = new Intent(RemoteFunctionActivity.this,GeneralConfigActivity.class);
                    bundle = new Bundle();
                    bundle.putString("DevUid",mCurUid);
                    bundle.putString("GeneralConfig",message.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case 214:
                    intent = new Intent(RemoteFunctionActivity.this,TimeConfigActivity.class);
                    bundle = new Bundle();
                    bundle.putString("DevUid",mCurUid);
                    bundle.putString("SystemTime",message.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case 217:
                    intent = new Intent(RemoteFunctionActivity.this,RecordConfigActivity.class);
                    bundle = new Bundle();
                    bundle.putString("DevUid",mCurUid);
                    bundle.putInt("ChanNum",mChanNum);
                    bundle.putString("RecordConfig",message.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case 215:
                    intent = new Intent(RemoteFunctionActivity.this,ChannelEncodeActivity.class);
                    bundle = new Bundle();
                    bundle.putString("DevUid",mCurUid);
                    bundle.putInt("ChanNum",mChanNum);
                    bundle.putString("Capability",message.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                // Stores the engine items with the current time in mFaceLibListMap, so the
                // three-minute reuse window in onItemClick starts from this moment. An existing
                // entry is updated in place; otherwise a new one is inserted.
                case 817:
                    GetFaceLibRes getFaceLibRes = gson.fromJson(message.obj.toString(), GetFaceLibRes.class);
                    if (getFaceLibRes != null && getFaceLibRes.getBody() != null && getFaceLibRes.getBody().getEngineItems() != null){

                        synchronized (CloudEyeAPP.mFaceLibListMap){
                            FaceLibList faceLibList = CloudEyeAPP.mFaceLibListMap.get(mCurUid);
                            if(faceLibList != null){
                                faceLibList.setCurOptTime(System.currentTimeMillis());
                                faceLibList.setLists(getFaceLibRes.getBody().getEngineItems());
                                CloudEyeAPP.mFaceLibListMap.replace(mCurUid,faceLibList);
                            }else {
                                faceLibList = new FaceLibList();
                                faceLibList.setCurOptTime(System.currentTimeMillis());
                                faceLibList.setLists(getFaceLibRes.getBody().getEngineItems());
                                CloudEyeAPP.mFaceLibListMap.put(mCurUid,faceLibList);
                            }
                        }
                    }

                    // Only the entry for mCurUid counts. The info query screen opens when that
                    // entry exists, and the toast appears when it is missing.
                    if (CloudEyeAPP.mFaceLibListMap.get(mCurUid) != null){
                        if(mClickFaceInfoQuery == true){
                            intent = new Intent(RemoteFunctionActivity.this,FaceInfoQueryActivity.class);
                            intent.putExtra("DevUid",mCurUid);
                            startActivity(intent);
                        }
                    }else{
                        AppUtil.showToast(getString(R.string.face_lib_not_exist_please_add_first));
                    }

                    // The configuration screen opens whenever that row was tapped, even if the
                    // reply had no engine items.
                    if(mClickFaceConfig == true){
                        intent = new Intent(RemoteFunctionActivity.this,FaceConfigActivity.class);
                        intent.putExtra("DevUid",mCurUid);
                        startActivity(intent);
                    }

                    break;
                case 816:
                    AppUtil.showToast(getString(R.string.face_lib_get_failed));
                    break;
                case 870:
                    intent = new Intent(RemoteFunctionActivity.this,SetPushActivity.class);
                    bundle = new Bundle();
                    bundle.putString("DevUid",mCurUid);
                    bundle.putString("Getpush",message.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case 871:
                    AppUtil.showToast(getString(R.string.notice_config_failed));
                    break;



                // The presence of the substring Language in the payload picks VoiceConfigActivity3
                // over VoiceConfigActivity2. Both receive the same extras.
                case 1111:
                    LogUtils.e("=====AlarmAudio=="+message.obj.toString());

                    if(message.obj.toString().contains("Language")){
                        intent = new Intent(RemoteFunctionActivity.this, VoiceConfigActivity3.class);
                    }else {
                        intent = new Intent(RemoteFunctionActivity.this, VoiceConfigActivity2.class);
                    }
                    bundle = new Bundle();
                    bundle.putString("Uid",mCurUid);
                    bundle.putInt("channel",mChanNum);
                    bundle.putString("AlarmAudio",message.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;

                // Only the first ability entry is read. Its supported light names are copied into
                // a new list, and row 38 is appended only when that entry and its list are
                // present.
                case 1112:
                    LogUtils.e("=====lightsupport=="+message.obj.toString());

                    if (TextUtils.isEmpty(message.obj.toString())){
                        return;
                    }

                    LightSupport lightSupport = gson.fromJson(message.obj.toString(), LightSupport.class);
                    if (lightSupport != null && lightSupport.getAbilityList() != null
                    && lightSupport.getAbilityList().size() > 0
                    && lightSupport.getAbilityList().get(0) != null
                    && lightSupport.getAbilityList().get(0).getSupportLights() != null){
                        mLightTypeLists = new ArrayList<>();
                        for (int i=0;i<lightSupport.getAbilityList().get(0).getSupportLights().size();i++){
                            mLightTypeLists.add(lightSupport.getAbilityList().get(0).getSupportLights().get(i));
                        }
                        mFuncValueList.add(38);
                        adapter.refresh(mFuncValueList);
                    }
                    break;

                case 1113:
                    LogUtils.e("=====light=="+message.obj.toString());
                    intent = new Intent(RemoteFunctionActivity.this, LightActivity.class);
                    bundle = new Bundle();
                    bundle.putString("Uid",mCurUid);
                    bundle.putInt("channel",mChanNum);
                    bundle.putString("light",message.obj.toString());
                    bundle.putStringArrayList("lightsupport",mLightTypeLists);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case 1114:
                    LogUtils.e("=====Persons=="+message.obj.toString());
                    intent = new Intent(RemoteFunctionActivity.this, PersonsActivity.class);
                    bundle = new Bundle();
                    bundle.putString("Uid",mCurUid);
                    bundle.putInt("channel",mChanNum);
                    bundle.putString("persons",message.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;

            }
        }
    }


    /**
     * Class Name: ResponseThread
     * Description: 获取Response线程
     */

    public class ResponseThread implements Runnable{
        public void run(){
            while (mResposeThreadFlag == true){
                String response_string = CloudEyeAPI.GetResponse(40);
                if(response_string == null || TextUtils.isEmpty(response_string))
                    continue;
                int seqno = 0,result = 1,cmd = 0;
                Gson gsong = new Gson();
                Responsev2Param responsev2Param = Responsev2Param.parse(gsong, response_string);
                if (responsev2Param == null)
                    continue;
                seqno = responsev2Param.getHeader().getSeqNo();
                result = responsev2Param.getHeader().getResult();
                cmd = responsev2Param.getHeader().getCmd();

                /* 获取到返回值之后需从mRequestMap中看获取到的返回值是否有效 */
                String seqno_string = String.valueOf(seqno);
                // The lock is held only while the sequence number is looked up and removed, not
                // while the reply is parsed. A reply with no pending entry is dropped, for example
                // one that arrives after CheckRequestThread timed its request out.
                mLock4RequestMap.lock();
                RequestParam requestParam = mRequestMap.get(seqno_string);
                if (requestParam == null){
                    mLock4RequestMap.unlock();
                    continue;
                }
                // Removed before dispatch so that each sequence number is handled at most once,
                // even if the SDK delivers it again.
                mRequestMap.remove(seqno_string);
                mLock4RequestMap.unlock();
                // A reply is processed only when its result is 0 and its cmd is the one expected
                // for that opt. Anything else is logged and discarded with no message, so the
                // loading dialog stays up until onPause. Opts 40 and 41 match no case.
                switch (requestParam.getOpt()) {
                    case 11:
                        LogUtils.e(AppUtil.getTopStackInfo() + "GetGeneralConfig Result[" + result+ ":" + cmd + response_string + "]");
                        if (result != 0 || cmd != 40979) {
                        } else {
                            OnGeneralConfigRes(response_string);
                        }
                        break;
                    case 12:
                        LogUtils.e(AppUtil.getTopStackInfo() + "GetSystemConfig Result[" + result+ ":" + cmd + response_string + "]");
                        if (result != 0 || cmd != 40979) {
                        } else {
                            OnSystemTimeRes(response_string);
                        }
                        break;
                    case 13:
                        LogUtils.e(AppUtil.getTopStackInfo() + "GetEncodeCapability Result[" + result+ ":" + cmd + response_string + "]");
                        if (result != 0 || cmd != 40979) {
                        } else {
                            OnEncodeCapabilityRes(response_string);
                        }
                        break;
                    case 15:
                        LogUtils.e(AppUtil.getTopStackInfo() + "GetEncodeCapability Result[" + result+ ":" + cmd + response_string + "]");
                        if (result != 0 || cmd != 40979) {
                        } else {
                            OnRecordConfigRes(response_string);
                        }
                        break;
                    case 25:
                        LogUtils.e(AppUtil.getTopStackInfo() + "QueryFacelib Result[" + result+ ":" + cmd + "==="+response_string + "]");
                        if (result != 0 || cmd != 40983) {
                        } else {
                            OnFaceLibRes(response_string);
                        }
                        break;
                    case 35:
                        LogUtils.e(AppUtil.getTopStackInfo() + "getpush Result[" + result+ ":" + cmd + "==="+response_string + "]");
                        if (result != 0 || cmd != 40979) {
                        } else {
                            OnGetPushRes(response_string);
                        }
                        break;



                    // Type-3 ability and attribute reads must come back with cmd 40985. Their opt
                    // becomes the handler's message code.
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        LogUtils.e(AppUtil.getTopStackInfo() + "GetSmart_Ability Result[" + result+ ":" + cmd + response_string + "]");
                        if (result != 0 || cmd != 40985) {
                        } else {
                            OnGetSmartAttributeRes(response_string,requestParam.getOpt());
                        }
                        break;

                    // The NVR forms and the IPC audio, light and persons reads share the
                    // byte-length check in OnGetSmartNVRAttributeRes and also need cmd 40985.
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 51:
                    case 60:
                    case 1111:
                    case 1112:
                    case 1113:
                    case 1114:
                        LogUtils.e(AppUtil.getTopStackInfo() + "GetNVR_Ability Result[" + result+ ":" + cmd + response_string + "]");
                        if (result != 0 || cmd != 40985) {
                        } else {
                            OnGetSmartNVRAttributeRes(response_string,requestParam.getOpt());
                        }
                        break;

                }

                // Cleared after every matched reply, whether or not it was accepted, so the user
                // can tap again once the device has answered.
                mCanDoFlag = false;
            }
            // Signals stopResponseThread that the loop has ended and the join may finish.
            mResposeThreadExitFlag = true;
        }
    }

    /**
     * Once a second it adds one to the time of each pending request. An entry whose count is
     * already above 45 is removed and the busy flag is cleared. Traced from time 0, the 46th pass
     * sets it to 46 and the 47th pass removes it, about 46 to 47 s after sending.
     */
    public class CheckRequestThread implements Runnable{
        public void run(){
            while (mCheckResponseThreadFlag == true){
                // Expired keys are collected first and removed in a second loop, while the same
                // lock is still held, so the scan and the removals are one atomic step.
                ConcurrentHashMap<String,RequestParam> invalid_request_map = new ConcurrentHashMap<String,RequestParam>();
                mLock4RequestMap.lock();
                for (Map.Entry<String,RequestParam> entry : mRequestMap.entrySet()) {
                    String seqno_string = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int curTime = requestParam.getTime();
                    if (curTime > 45){
                        invalid_request_map.put(seqno_string,requestParam);
                        mCanDoFlag = false;
                        continue;
                    }
                    ++curTime;
                    requestParam.setTime(curTime);
                    // setTime has already changed the shared object, so replace simply puts back
                    // the same instance under the same key.
                    mRequestMap.replace(seqno_string,requestParam);
                }
                for (Map.Entry<String,RequestParam> entry : invalid_request_map.entrySet()) {
                    String seqno_string = entry.getKey();
                    mRequestMap.remove(seqno_string);
                }
                // The lock is released before sleeping, so senders and ResponseThread are not
                // blocked during the pause.
                mLock4RequestMap.unlock();

                try {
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
