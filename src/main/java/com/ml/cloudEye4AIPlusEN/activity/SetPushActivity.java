/*
 * Lets the user turn system and custom push notifications on or off for one device and sends that
 * choice to the device. onCreate reads the device uid and an optional JSON of the current push
 * state from the intent, and init maps that state onto two switches whose listeners keep mSysPush
 * and mCustomPush as 0 or 1. Saving wraps the values as JSON, Base64-encodes them into a transport
 * request and records the returned sequence number in mRequestMap. While the activity is resumed,
 * one thread matches incoming responses to that map and another expires stale entries. mCounter,
 * guarded by its own lock, blocks new operations until each request is answered or dropped.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.GetPushRes;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlusEN.model.Responsev2Param;
import com.ml.cloudEye4AIPlusEN.model.SetPush;
import com.ml.cloudEye4AIPlusEN.model.TranControlParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.ml.cloudEye4AIPlusEN.views.SwitchButton;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class SetPushActivity extends BaseActivity implements View.OnClickListener {
    SwitchButton mSysPushSwitch;
    SwitchButton mCustomPushSwitch;
    ImageView mBackImageView;
    ImageView mSaveImageView;

    /**
     * Each run flag keeps a worker loop going, and each exit flag is set true by the worker when
     * its loop ends, so stopResponseThread can wait for it; the exit flags start true so a stop
     * without a start never waits.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    /**
     * Keyed by the sequence number as a decimal string; setPush adds entries, and they leave on a
     * matching response, on timeout, or all at once in stopResponseThread.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    /**
     * Fair locks; where both are held, the map lock is always taken first and the counter lock
     * inside it.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    private final ReentrantLock mLock4Counter = new ReentrantLock(true);
    SetPushHandler mSetPushHandler = new SetPushHandler(this);
    GetPushRes mGetPushRes = null;
    String mCurUid = null;
    //防止发送多条命令，接收会紊乱
    int mCounter = 0;

    /**
     * 2 marks a value not yet known; any nonzero value shows the switch as on, and if the user
     * never toggles it, 2 is sent unchanged.
     */
    int mSysPush = 2;
    int mCustomPush = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both null checks allow a start without extras, leaving mCurUid and mGetPushRes null.
        Bundle bundle = null;
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            mCurUid = bundle.getString("DevUid");
            String string4getpush = bundle.getString("Getpush");
            LogUtils.e(AppUtil.getTopStackInfo() + "====string4getpush===" + string4getpush);
            if (!TextUtils.isEmpty(string4getpush)) {
                mGetPushRes = CloudEyeAPP.gson.fromJson(string4getpush, GetPushRes.class);
            }
        }

        setContentView(R.layout.activity_setpush);
        init();
    }

    public void init() {
        mSysPushSwitch = (SwitchButton) findViewById(R.id.setpush_sys);
        mCustomPushSwitch = (SwitchButton) findViewById(R.id.setpush_custom);

        mBackImageView = (ImageView) this.findViewById(R.id.setpush_back);
        mSaveImageView = (ImageView) this.findViewById(R.id.setpush_save);
        mBackImageView.setOnClickListener(this);
        mSaveImageView.setOnClickListener(this);

        // Each level is checked because the device JSON may omit the body or either field; a
        // missing field keeps the default 2.
        if (null != mGetPushRes) {
            if (null != mGetPushRes.getBody()) {
                if (null != mGetPushRes.getBody().getSystem()) {
                    mSysPush = mGetPushRes.getBody().getSystem();
                }
                if (null != mGetPushRes.getBody().getCustom()) {
                    mCustomPush = mGetPushRes.getBody().getCustom();
                }
            }
        }
        // Any nonzero value, including the default 2, shows the switch checked.
        if (mSysPush == 0) {
            mSysPushSwitch.setChecked(false);
        } else {
            mSysPushSwitch.setChecked(true);
        }
        if (mCustomPush == 0) {
            mCustomPushSwitch.setChecked(false);
        } else {
            mCustomPushSwitch.setChecked(true);
        }

        // Listeners are attached after the initial setChecked calls, so loading the state does not
        // rewrite a loaded 2 as 1; values change only when the user toggles.
        mSysPushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSysPush = 1;
                } else {
                    mSysPush = 0;
                }
            }
        });
        mCustomPushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCustomPush = 1;
                } else {
                    mCustomPush = 0;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopResponseThread in onPause, so the workers run only while the screen is
        // in the foreground.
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
    public void onClick(View v) {
        // Applies to the back icon too, so leaving is blocked while a save is still pending.
        if (!canDoOperation()) {
            AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
            return;
        }
        switch (v.getId()) {
            case R.id.setpush_back:
                finish();
                // The dialog opened here is dismissed again when onPause runs.
                ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_destroy));
                break;
            case R.id.setpush_save: {
                long hUserId = CloudEyeAPP.getUserId(mCurUid);
                // A zero handle means no connection exists for this uid, so nothing is sent.
                if (hUserId == 0) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    return;
                }
                // 4610: set push command
                setPush(hUserId,
                        4610,
                        mSysPush,
                        mCustomPush
                );
                break;
            }
            default:
                break;
        }
    }

    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");
        // The null checks make repeated calls harmless; each flag is set before its thread starts
        // so the loop condition is already true.
        if (null == mResponseThread) {
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            new Thread(mResponseThread).start();
        }

        if (null == mCheckRequestThread) {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            new Thread(mCheckRequestThread).start();
        }
        LogUtils.i("startResponseThread end");
    }

    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        // Blocks the caller, the main thread when called from onPause, in 40 ms steps until each
        // loop finishes its current pass, including a pending GetResponse call or the checker's
        // one-second sleep.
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

        // Each pending request still holds one count, so one decrement per entry returns the
        // counter to 0 and saving works after the next resume; for example, one unanswered save
        // takes the counter from 1 to 0.
        mLock4RequestMap.lock();
        for (int i = mRequestMap.size(); i > 0; i--) {
            selfSubtractCounter();
        }
        mRequestMap.clear();
        mLock4RequestMap.unlock();


        LogUtils.i("stopResponseThread end");
    }

    public class ResponseThread implements Runnable {
        @Override
        public void run() {
            // Polls the SDK each pass; an empty result means nothing arrived and the loop simply
            // polls again.
            while (mResposeThreadFlag) {
                String response_string = CloudEyeAPI.GetResponse(40);
                if (!TextUtils.isEmpty(response_string)) {
                    Gson gson = new Gson();
                    Responsev2Param responsev2Param = gson.fromJson(response_string, Responsev2Param.class);
                    int seqno = responsev2Param.getHeader().getSeqNo();
                    int result = responsev2Param.getHeader().getResult();
                    int cmd = responsev2Param.getHeader().getCmd();

                    String seqno_string = String.valueOf(seqno);
                    // Lookup and removal happen under the map lock so a response and the timeout
                    // checker cannot both settle the same request; an unknown sequence number,
                    // such as one already expired, is dropped without touching the counter.
                    mLock4RequestMap.lock();
                    RequestParam requestParam = mRequestMap.get(seqno_string);
                    if (null == requestParam) {
                        mLock4RequestMap.unlock();
                        continue;
                    } else {
                        mRequestMap.remove(seqno_string);
                    }
                    mLock4RequestMap.unlock();

                    // Only setPush registers requests, always with opt 34; any other opt is
                    // ignored but still releases its count below.
                    switch (requestParam.getOpt()) {
                        case 34: {
                            LogUtils.e(AppUtil.getTopStackInfo() + "setpush Result[" + result + ":" + cmd + "===" + response_string + "]");
                            // A failed result or an unexpected cmd shows no toast; the request is
                            // only removed and its count released.
                            if (result == 0) {
                                // 40983: set push response
                                if (cmd == 40983) {
                                    OnSetPushRes(response_string);
                                }
                            }
                        }
                        break;
                        default:
                            break;
                    }
                    // Exactly one decrement per matched request, whatever its result.
                    selfSubtractCounter();
                }
            }
            mResposeThreadExitFlag = true;
        }
    }

    public class CheckRequestThread implements Runnable {
        @Override
        public void run() {
            while (mCheckResponseThreadFlag) {
                // Expired entries are gathered first and removed in a second pass, still inside
                // the same lock hold.
                ConcurrentHashMap<String, RequestParam> invalid_request_map = new ConcurrentHashMap<>();
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String seqno_string = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int curTime = requestParam.getTime();
                    // With time starting at 0 and one tick per second, passes 1 to 11 raise it to
                    // 11 and pass 12 expires it, so an unanswered request is dropped after about
                    // twelve seconds.
                    if (curTime > 10) {
                        invalid_request_map.put(seqno_string, requestParam);
                        // Releases the expired request's count while the map lock is held, keeping
                        // the lock order map then counter.
                        selfSubtractCounter();
                    } else {
                        requestParam.setTime(curTime + 1);
                        mRequestMap.replace(seqno_string, requestParam);
                    }
                }

                for (Map.Entry<String, RequestParam> entry : invalid_request_map.entrySet()) {
                    String seqno_string = entry.getKey();
                    mRequestMap.remove(seqno_string);
                }
                mLock4RequestMap.unlock();

                try {
                    // The one-second sleep makes each time unit roughly one second.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mCheckResponseThreadExitFlag = true;
        }
    }

    /**
     * Returns false when another operation is pending or the SDK rejects the send; true only means
     * the request went out, not that the device applied it.
     */
    public boolean setPush(long userId, int cmd,
                           int syspush, int custompush) {
        boolean success = true;
        do {
            if (!canDoOperation()) {
                success = false;
                break;
            }

            // One-element array used as an out parameter for the sequence number the SDK assigns.
            int seqno[] = new int[1];
            Gson gson = new Gson();
            SetPush setPush = new SetPush();
            SetPush.HeaderBean header = new SetPush.HeaderBean();
            SetPush.BodyBean body = new SetPush.BodyBean();
            header.setCmd(cmd);
            body.setIMEI(AppUtil.getIMEI());
            body.setRegId(JPushInterface.getRegistrationID(CloudEyeAPP.getInstance()));
            body.setSystem(syspush);
            body.setCustom(custompush);
            setPush.setHeader(header);
            setPush.setBody(body);
            String string4ReqeustTranCtrl = gson.toJson(setPush);
            LogUtils.e("--==string4ReqeustTranCtrl===" + string4ReqeustTranCtrl);

            String string4Base64 = AppUtil.Base64Encode(string4ReqeustTranCtrl);
            TranControlParam tranControlParam = new TranControlParam();
            // DataSize is the length of the Base64 text, so a 20-character encoding gives 20.
            tranControlParam.setDataSize(string4Base64.length());
            tranControlParam.setBinaryData(string4Base64);
            String string4Request = gson.toJson(tranControlParam);

            // Counted before sending so canDoOperation refuses other clicks at once; the failure
            // branch undoes the count to keep it balanced.
            selfPlusCounter();
            // A return of 0 is treated as failure and reported to the crash service with the SDK's
            // last error.
            if (CloudEyeAPI.TranControlv2(userId, string4Request, seqno) == 0) {
                CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=setPush=" + CloudEyeAPI.GetLastError() + "][" + mCurUid + "][" + cmd + "][" + userId));
                LogUtils.e(AppUtil.getTopStackInfo() + "=setPush=][" + mCurUid + "][" + cmd + "][" + userId);
                success = false;
                selfSubtractCounter();
                break;
            } else {
                RequestParam requestParam = new RequestParam();
                requestParam.setOpt(34);
                requestParam.setChannel(0);
                requestParam.setStreamType(0);
                requestParam.setSeqno(seqno[0]);
                requestParam.setCtrlCmd(cmd);
                requestParam.setCtrlParam(0);
                requestParam.setScreenStatus(0);
                // Time 0 starts the timeout count kept by CheckRequestThread.
                requestParam.setTime(0);

                String seqno_string = String.valueOf(seqno[0]);
                mLock4RequestMap.lock();
                mRequestMap.put(seqno_string, requestParam);
                mLock4RequestMap.unlock();
            }
        } while (false);

        return success;
    }

    /**
     * Runs on the response thread, so the result is passed to the handler instead of touching the
     * UI here.
     */
    public void OnSetPushRes(String response_string) {
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(response_string, Responsev24TranControl.class);
        if (null != responsev24TranControl && null != responsev24TranControl.getParam()) {
            String string4BinaryData = responsev24TranControl.getParam().getBinaryData();
            int size4BinaryData = responsev24TranControl.getParam().getDataSize();
            // Keeps only the first DataSize characters, e.g. DataSize 8 with 12 characters keeps
            // 8; the decoded text is only logged. A DataSize of 0 or longer than the text counts
            // as failure.
            if (null != string4BinaryData && size4BinaryData > 0 && size4BinaryData <= string4BinaryData.length()) {
                string4BinaryData = string4BinaryData.substring(0, size4BinaryData);
                LogUtils.e(AppUtil.getTopStackInfo() + "===string4BinaryData=====" + AppUtil.Base64Decode(string4BinaryData));
                mSetPushHandler.sendEmptyMessage(868);
            } else {
                mSetPushHandler.sendEmptyMessage(869);
            }
        } else {
            mSetPushHandler.sendEmptyMessage(869);
        }
    }

    /**
     * True only when no request is outstanding.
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

    /**
     * Clamped at 0, so an extra decrement cannot push the counter negative; 0 goes to -1 and back
     * to 0.
     */
    void selfSubtractCounter() {
        mLock4Counter.lock();
        mCounter--;
        if (mCounter < 0) {
            mCounter = 0;
        }
        mLock4Counter.unlock();
    }

    @Override
    public void onBackPressed() {
        // Unlike the back icon, this path is not gated by canDoOperation.
        finish();
        ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_destroy));
    }

    /**
     * Created in a field initializer, so the no-argument Handler constructor binds it to the
     * looper of the thread that builds the activity, the main thread, where toasts run.
     */
    private class SetPushHandler extends Handler {
        private final WeakReference<SetPushActivity> setPushActivity;

        public SetPushHandler(SetPushActivity activity) {
            setPushActivity = new WeakReference<SetPushActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 868 comes from OnSetPushRes on a usable payload and 869 on a missing or malformed
            // one.
            switch (msg.what) {
                case 868: {
                    AppUtil.showToast(getString(R.string.notice_config_set_succeed));
                }
                break;
                case 869: {
                    AppUtil.showToast(getString(R.string.notice_config_set_failed));
                }
                break;
                default:
                    break;
            }
        }
    }
}
