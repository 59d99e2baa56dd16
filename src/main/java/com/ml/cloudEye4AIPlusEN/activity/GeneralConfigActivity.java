/*
 * Shows a device's general configuration, decoded from a JSON intent extra, and lets the user edit
 * the name, ID, output resolution and PTZ type, then sends the edits through
 * CloudEyeAPI.TranControl. A save builds a header/body request, turns it into JSON, Base64-encodes
 * it, wraps it in a TranControlParam and records the returned sequence number in mRequestMap.
 * ResponseThread polls CloudEyeAPI.GetResponse, matches each reply to a pending sequence number
 * and posts a message to GeneralConfigHandler on the UI thread, while CheckRequestThread ages
 * pending entries once a second and drops stale ones. mCanDoFlag is shared by the UI thread and
 * both workers so that only one save is in flight. The workers start in init and onResume and stop in onPause.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.Body;
import com.ml.cloudEye4AIPlusEN.model.GeneralConfigParam;
import com.ml.cloudEye4AIPlusEN.model.Header;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.model.RequestTranControl;
import com.ml.cloudEye4AIPlusEN.model.Responsev2Param;
import com.ml.cloudEye4AIPlusEN.model.TranControlParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class GeneralConfigActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout mDevNameLayout;
    EditText mDevNameTextView;
    LinearLayout mDevIDLayout;
    EditText mDevIDTextView;
    LinearLayout mDevTypeLayout;
    TextView mDevTypeTextView;
    LinearLayout mDevSerNoLayout;
    TextView mDevSerNoTextView;
    LinearLayout mChanNumLayout;
    TextView mChanNumTextView;
    LinearLayout mAONumLayout;
    TextView mAONumTextView;
    LinearLayout mAINumLayout;
    TextView mAINumTextView;
    LinearLayout mDiskNumLayout;
    TextView mDiskNumTextView;
    LinearLayout mResolutionAllLayout;
    LinearLayout mPTZTypeAllLayout;
    LinearLayout mResolutionLayout;
    TextView mResolutionTextView;
    LinearLayout mPTZTypeLayout;
    TextView mPTZTypeTextView;
    ImageView mBackImageView;
    ImageView mSaveImageView;

    /**
     * mPTZPosition is the PTZ type index chosen now, changed by handler message 515, and is the
     * value sent on save; mCurPTZPosition is the index loaded from the device. A difference
     * between them is one of the two triggers for the confirmation dialog.
     */
    int mPTZPosition = 0;
    int mCurPTZPosition = 0;
    /**
     * Resolution reported by the device, kept as text for comparison with mResolutionTextView at
     * save; stays "" when the device sends none.
     */
    String mCurResolution = "";

    String mCurUid = null;
    GeneralConfigParam mGeneralConfigParam = null;

    /**
     * Run flags (mResposeThreadFlag, mCheckResponseThreadFlag) are read by the worker loops. Exit
     * flags are set true by each worker as its loop ends and are polled by stopResponseThread;
     * their initial true means no worker is running.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    /**
     * Non-null while a worker is started; stopResponseThread nulls them so that
     * startResponseThread can create new ones.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;

    /**
     * Replaced in init by the device's own list, or set to null when the device sends none; the
     * popup in onClick checks for null before use.
     */
    List<String> mResolutionList = new ArrayList<String>();
    List<String> mPTZTypeList = new ArrayList<String>();

    /**
     * Created during field initialisation, so the no-argument Handler binds to the looper of the
     * thread building the activity, the main thread, and handleMessage may touch views.
     */
    GeneralConfigHandler mGeneralConfigHandler = new GeneralConfigHandler(this);

    /**
     * Pending requests keyed by sequence number as a string. Every access also takes
     * mLock4RequestMap, so ResponseThread's get-then-remove and CheckRequestThread's aging pass
     * cannot interleave; the lock is fair and grants waiters in arrival order.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<String, RequestParam> ();
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);

    /**
     * True while a save awaits its answer. Set in onClick; cleared when sending fails, on any
     * matched response, on timeout, and in onResume.
     */
    boolean mCanDoFlag = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = null;
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
        }
        // Reads DevUid and the GeneralConfig JSON; if the JSON is missing or empty,
        // mGeneralConfigParam stays null and init fills no values.
        if (bundle != null) {
            mCurUid = bundle.getString("DevUid");
            String string4GeneralConfig = bundle.getString("GeneralConfig");
            if (string4GeneralConfig != null && !TextUtils.isEmpty(string4GeneralConfig)) {
                Gson gson = new Gson();
                mGeneralConfigParam = gson.fromJson(string4GeneralConfig, GeneralConfigParam.class);
            }
            LogUtils.e("==string4GeneralConfig==" + string4GeneralConfig);
        }

        // Must come before init, which looks up the views of this layout.
        setContentView(R.layout.remote_function_general);

        init();
    }

    public void init() {

        // Fills mPTZTypeList first because the device's PTZ type is used as an index into it
        // further down.
        getPTZTypeCapability();

        mDevNameTextView = (EditText) findViewById(R.id.general_et1);
        mDevIDTextView = (EditText) findViewById(R.id.general_et2);
        mDevTypeTextView = (TextView) findViewById(R.id.general_tv3);
        mDevSerNoTextView = (TextView) findViewById(R.id.general_tv4);
        mChanNumTextView = (TextView) findViewById(R.id.general_tv5);
        mAONumTextView = (TextView) findViewById(R.id.general_tv7);
        mAINumTextView = (TextView) findViewById(R.id.general_tv6);
        mDiskNumTextView = (TextView) findViewById(R.id.general_tv8);
        mResolutionTextView = (TextView) findViewById(R.id.general_tv9);
        mPTZTypeTextView = (TextView) findViewById(R.id.general_tv10);
        mBackImageView = (ImageView) findViewById(R.id.general_back);
        mSaveImageView = (ImageView) findViewById(R.id.general_save);
        mDevNameLayout = (LinearLayout) findViewById(R.id.general_ly1);
        mDevIDLayout = (LinearLayout) findViewById(R.id.general_ly2);
        mDevTypeLayout = (LinearLayout) findViewById(R.id.general_ly3);
        mDevSerNoLayout = (LinearLayout) findViewById(R.id.general_ly4);
        mChanNumLayout = (LinearLayout) findViewById(R.id.general_ly5);
        mAONumLayout = (LinearLayout) findViewById(R.id.general_ly7);
        mAINumLayout = (LinearLayout) findViewById(R.id.general_ly6);
        mDiskNumLayout = (LinearLayout) findViewById(R.id.general_ly8);
        mResolutionAllLayout = (LinearLayout) findViewById(R.id.general_ly91);
        mPTZTypeAllLayout = (LinearLayout) findViewById(R.id.general_ly101);
        mResolutionLayout = (LinearLayout) findViewById(R.id.general_ly9);
        mPTZTypeLayout = (LinearLayout) findViewById(R.id.general_ly10);

        // For each field, a null value hides its row and writes a placeholder. For name and ID the
        // placeholder matters, because save still reads both text fields: an ID of "1" keeps
        // Integer.valueOf working when the ID row is hidden.
        if (mGeneralConfigParam != null && mGeneralConfigParam.getBody() != null) {
            if (mGeneralConfigParam.getBody().getDevName() != null) {
                mDevNameTextView.setText(mGeneralConfigParam.getBody().getDevName());
            } else {
                mDevNameTextView.setText("default");
                mDevNameLayout.setVisibility(View.GONE);
            }

            if (mGeneralConfigParam.getBody().getDevID() != null) {
                mDevIDTextView.setText("" + mGeneralConfigParam.getBody().getDevID());
            } else {
                mDevIDTextView.setText("1");
                mDevIDLayout.setVisibility(View.GONE);
            }

            // Codes 2 and 5 both display NVR. An unlisted code shows Unknown with the row still
            // visible, while a null code hides the row.
            if (mGeneralConfigParam.getBody().getDevType() != null) {
                switch (mGeneralConfigParam.getBody().getDevType()) {
                    case 1:
                        mDevTypeTextView.setText("DVR");
                        break;
                    case 2:
                        mDevTypeTextView.setText("NVR");
                        break;
                    case 3:
                        mDevTypeTextView.setText("IPCAM");
                        break;
                    case 4:
                        mDevTypeTextView.setText("DEC");
                        break;
                    case 5:
                        mDevTypeTextView.setText("NVR");
                        break;
                    case 8:
                        mDevTypeTextView.setText("HVR");
                        break;
                    default:
                        mDevTypeTextView.setText("Unknown");
                        break;
                }
            } else {
                mDevTypeTextView.setText("Unknown");
                mDevTypeLayout.setVisibility(View.GONE);
            }

            if (mGeneralConfigParam.getBody().getDevSerialNo() != null) {
                mDevSerNoTextView.setText(mGeneralConfigParam.getBody().getDevSerialNo());
            } else {
                mDevSerNoTextView.setText("Unknown");
                mDevSerNoLayout.setVisibility(View.GONE);
            }

            if (mGeneralConfigParam.getBody().getChanNum() != null) {
                mChanNumTextView.setText(""+mGeneralConfigParam.getBody().getChanNum());
            } else {
                mChanNumTextView.setText("0");
                mChanNumLayout.setVisibility(View.GONE);
            }

            if (mGeneralConfigParam.getBody().getAONum() != null) {
                mAONumTextView.setText(""+mGeneralConfigParam.getBody().getAONum());
            } else {
                mAONumTextView.setText("0");
                mAONumLayout.setVisibility(View.GONE);
            }

            if (mGeneralConfigParam.getBody().getAINum() != null) {
                mAINumTextView.setText(""+mGeneralConfigParam.getBody().getAINum());
            } else {
                mAINumTextView.setText("0");
                mAINumLayout.setVisibility(View.GONE);
            }

            if (mGeneralConfigParam.getBody().getDiskNum() != null) {
                mDiskNumTextView.setText(""+mGeneralConfigParam.getBody().getDiskNum());
            } else {
                mDiskNumTextView.setText("0");
                mDiskNumLayout.setVisibility(View.GONE);
            }

            if (mGeneralConfigParam.getBody().getResolutionID() != null) {
                mResolutionTextView.setText(""+mGeneralConfigParam.getBody().getResolutionID());
                mCurResolution = ""+mGeneralConfigParam.getBody().getResolutionID();
            } else {
                mResolutionTextView.setText("");
            }

            // Example: PTZType 2 with four list entries passes 2 <= 3, so the third entry is shown
            // and both positions become 2. PTZType 7 shows empty text and sets mCurPTZPosition to
            // 0 while mPTZPosition stays 7, so the two differ and a save prompts and sends 7
            // unless the user picks another entry.
            if (mGeneralConfigParam.getBody().getPTZType() != null) {
                mPTZPosition = mGeneralConfigParam.getBody().getPTZType();
                if (mPTZPosition > mPTZTypeList.size() - 1) {
                    mPTZTypeTextView.setText("");
                    mCurPTZPosition = 0;
                } else {
                    mPTZTypeTextView.setText(mPTZTypeList.get(mPTZPosition));
                    mCurPTZPosition = mGeneralConfigParam.getBody().getPTZType();
                }
            } else {
                mPTZTypeAllLayout.setVisibility(View.GONE);
            }

            // A missing list hides the resolution row, and the popup for it is then never opened.
            if (mGeneralConfigParam.getBody().getResolutionList() != null) {
                mResolutionList = mGeneralConfigParam.getBody().getResolutionList();
            } else {
                mResolutionList = null;
                mResolutionAllLayout.setVisibility(View.GONE);
            }
        }

        mBackImageView.setOnClickListener(this);
        mSaveImageView.setOnClickListener(this);
        mResolutionLayout.setOnClickListener(this);
        mPTZTypeLayout.setOnClickListener(this);

        // Both workers are started here, and again on each resume.
        startResponseThread();
    }

    /**
     * Entry order defines the index sent as PTZType and compared with the device value (0 is none,
     * 1 PTZ control, and so on). Each call appends, so a second call would duplicate the entries.
     */
    public void getPTZTypeCapability() {
        mPTZTypeList.add(getString(R.string.none));
        mPTZTypeList.add(getString(R.string.ptz_control));
        mPTZTypeList.add(getString(R.string.keyboard_485));
        mPTZTypeList.add(getString(R.string.keyboard_485_pelcod));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears a leftover in-flight mark, so a save is not refused after returning to the
        // screen.
        mCanDoFlag = false;
        startResponseThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks the calling thread until both workers see their cleared flags and exit, then
        // discards pending requests; any reply that arrives later finds no entry.
        stopResponseThread();

        AppUtil.saveLog();

        ShowLoadWindowUtil.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The activity is finished first and the loading dialog is shown afterwards with the
            // string_destroy text.
            case R.id.general_back:
                finish();
                ShowLoadWindowUtil.showLoadDialogPB(0.5f, GeneralConfigActivity.this, getString(R.string.string_destroy));
                break;
            case R.id.general_save:
                // The ID is checked only when its row is visible; a hidden row keeps the "1"
                // placeholder. Example: "300" is rejected as out of range, "255" is accepted,
                // "abc" fails the integer check.
                if (mDevIDLayout.getVisibility() == View.VISIBLE) {
                    if (!AppUtil.isInteger(mDevIDTextView.getText().toString())) {
                        AppUtil.showToast(getString(R.string.input_number_character));
                        return;
                    }
                    if (Integer.valueOf(mDevIDTextView.getText().toString()).intValue() < 0 || Integer.valueOf(mDevIDTextView.getText().toString()).intValue() > 255) {
                        AppUtil.showToast(getString(R.string.id_data_range));
                        return;
                    }
                }

                // A user id of 0 from CloudEyeAPP is treated as offline, and this is checked
                // before any dialog appears.
                long hUserId = CloudEyeAPP.getUserId(mCurUid);
                if (hUserId == 0) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    return;
                }
                // Refuses a second save while one is pending. The flag is set before the dialog,
                // so a tap while the dialog is open is also refused.
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                mCanDoFlag = true;

                // A changed PTZ index or resolution text asks for confirmation with the
                // modify_to_dev_reboot prompt; name or ID changes alone are sent at once.
                if (mCurPTZPosition != mPTZPosition || !mCurResolution.equals(mResolutionTextView.getText().toString())) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setIcon(R.mipmap.notice);
                    alertDialog.setTitle(getString(R.string.prompt));
                    alertDialog.setMessage(getString(R.string.modify_to_dev_reboot));
                    alertDialog.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The user id is read again because the device may go offline while
                            // the dialog is open.
                            long hUserId = CloudEyeAPP.getUserId(mCurUid);
                            if (hUserId == 0) {
                                mCanDoFlag = false;
                                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                            } else {
                                alterGeneralConfig(hUserId, 18, mDevNameTextView.getText().toString(), Integer.valueOf(mDevIDTextView.getText().toString()).intValue(),
                                        mResolutionTextView.getText().toString(), mPTZPosition);
                            }
                        }
                    });
                    alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mCanDoFlag = false;
                            dialog.dismiss();
                        }
                    });
                    alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            mCanDoFlag = false;
                        }
                    });
                    alertDialog.show();
                } else {
                    alterGeneralConfig(hUserId, 18, mDevNameTextView.getText().toString(), Integer.valueOf(mDevIDTextView.getText().toString()).intValue(),
                            mResolutionTextView.getText().toString(), mPTZPosition);
                }
                break;
            // The popup gets mGeneralConfigHandler and the current text; the handler's 514 case
            // reads a ChanNo index into mResolutionList.
            case R.id.general_ly9:
                if (mResolutionList != null && mResolutionList.size() > 0)
                    Popup4PortraitUtil.initSwitchResolutionWindow2(this, mGeneralConfigHandler, mResolutionList, mResolutionTextView.getText().toString(), R.string.output_resolution_describe);
                break;
            case R.id.general_ly10:
                if (mPTZTypeList != null && mPTZTypeList.size() > 0)
                    Popup4PortraitUtil.initSwitchPTZTypeWindow2(this, mGeneralConfigHandler, mPTZTypeList, mPTZTypeTextView.getText().toString(), R.string.rs485_describe);
                break;
            default:
                break;
        }
    }

    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");

        // The null checks make repeated calls harmless while the workers run. Flags are set before
        // start, so each loop passes its first check and stopResponseThread has something to wait
        // on.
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

    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");

        // The run flags are cleared first so both loops end. The waits below poll every 40 ms
        // until each worker reports its exit.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        while (mResposeThreadExitFlag == false) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        while (mCheckResponseThreadExitFlag == false) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Returns every flag and reference to the idle state that startResponseThread expects.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;

        // Clearing under the lock keeps this step apart from any late pass of a worker.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();

        LogUtils.i("stopResponseThread end");
    }

    /**
     * Sends one configuration change and returns whether TranControl accepted it. seqno is a
     * one-element array that TranControl fills as an out parameter; on success the request is
     * stored under that number, for example key "7", for ResponseThread to match.
     */
    public boolean alterGeneralConfig(long userId, int cmd, String name, int id, String resulotion, int PTZType) {

        int seqno[] = new int[1];
        Gson gson = new Gson();

        Header header = new Header();

        Body body = new Body();

        header.setCmd(cmd);

        body.setDevName(name);
        body.setDevID(id);
        body.setResolutionID(resulotion);
        body.setPTZType(PTZType);

        RequestTranControl requestTranControl = new RequestTranControl();
        requestTranControl.setHeader(header);
        requestTranControl.setBody(body);

        // Encoding chain: JSON of header and body, then Base64; DataSize is the length of the
        // Base64 string, not of the JSON.
        String string4ReqeustTranCtrl = gson.toJson(requestTranControl);
        String string4Base64 = AppUtil.Base64Encode(string4ReqeustTranCtrl);

        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(string4Base64.length());
        tranControlParam.setBinaryData(string4Base64);
        String string4Request = gson.toJson(tranControlParam);

        // A zero result is reported to crash reporting with the last API error, uid, cmd and user
        // id, and mCanDoFlag is cleared so the user can retry.
        if (CloudEyeAPI.TranControl(userId, string4Request, seqno) == 0) {
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=alterGeneralConfig=" + CloudEyeAPI.GetLastError() + "][" + mCurUid + "][" + cmd + "]" + "[" + userId));
            LogUtils.e(AppUtil.getTopStackInfo() + "=alterGeneralConfig=" + "][" + mCurUid + "][" + cmd + "]" + "[" + userId);
            mCanDoFlag = false;
            return false;
        } else {
            RequestParam requestParam = new RequestParam();
            // Opt 16 is what ResponseThread switches on; time starts at 0 as the aging counter for
            // CheckRequestThread.
            requestParam.setOpt(16);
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

    @Override
    public void onBackPressed() {
        finish();
        ShowLoadWindowUtil.showLoadDialogPB(0.5f, GeneralConfigActivity.this, getString(R.string.string_destroy));
    }

    public class ResponseThread implements Runnable {
        @Override
        public void run() {

            while(mResposeThreadFlag) {

                // A null or empty result loops straight back, so how fast a stop takes effect
                // depends on how long this call blocks.
                String response_string = CloudEyeAPI.GetResponse(40);
                if (response_string == null || TextUtils.isEmpty(response_string)) {
                    continue;
                }

                Gson gson = new Gson();
                Responsev2Param responsev2Param = Responsev2Param.parse(gson, response_string);
                if (responsev2Param == null) {
                    continue;
                }

                // Only the header's sequence number, result and cmd are used to resolve the reply.
                int seqno = responsev2Param.getHeader().getSeqNo();
                int result = responsev2Param.getHeader().getResult();
                int cmd = responsev2Param.getHeader().getCmd();

                String seqno_string = String.valueOf(seqno);

                // The lookup and removal happen under one lock hold, so a reply and a timeout
                // cannot both claim the same entry. Replies with an unknown sequence number are
                // skipped without touching mCanDoFlag.
                mLock4RequestMap.lock();

                RequestParam requestParam = mRequestMap.get(seqno_string);
                if (requestParam == null) {
                    mLock4RequestMap.unlock();
                    continue;
                }
                mRequestMap.remove(seqno_string);
                mLock4RequestMap.unlock();

                // Only an opt-16 entry with result 0 and cmd 40979 posts message 256. Any other
                // matched reply still clears mCanDoFlag below but shows no toast.
                switch (requestParam.getOpt()) {
                    case 16:
                        if (result == 0 && cmd == 40979) {
                            Message message = new Message();
                            message.what = 256;
                            mGeneralConfigHandler.sendMessage(message);
                        }

                        break;
                }

                mCanDoFlag = false;
            }

            // Signals stopResponseThread that this loop has ended.
            mResposeThreadExitFlag = true;
        }
    }

    public class CheckRequestThread implements Runnable {
        @Override
        public void run() {
            while (mCheckResponseThreadFlag) {
                // Expired keys are collected in a separate map and removed after the scan
                // finishes.
                ConcurrentHashMap<String, RequestParam> invalid_request_map = new ConcurrentHashMap<String, RequestParam>();

                mLock4RequestMap.lock();

                Iterator iter = mRequestMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String key = (String) entry.getKey();
                    RequestParam requestParam = (RequestParam) entry.getValue();

                    // Requests unanswered for more than 45 checks are dropped
                    int curTime = requestParam.getTime();
                    // Example: an entry added with time 0 is read as 0 and set to 1 on the first
                    // pass, so on pass k it reads k-1; it is dropped when it reads 46, on the 47th
                    // pass, about 47 seconds after sending given the 1 s sleep.
                    if (curTime > (45)) {
                        invalid_request_map.put(key, requestParam);

                        // A timeout releases the in-flight mark so the user can save again.
                        mCanDoFlag = false;
                        continue;
                    }
                    requestParam.setTime(curTime + 1);
                    // setTime has already changed the stored object; replace writes the same
                    // object back under its key.
                    mRequestMap.replace(key, requestParam);
                }

                iter = invalid_request_map.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String key = (String) entry.getKey();

                    mRequestMap.remove(key);
                }

                mLock4RequestMap.unlock();

                try {
                    // One second between passes is what turns the counter into roughly seconds.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Signals stopResponseThread that this loop has ended.
            mCheckResponseThreadExitFlag = true;
        }
    }

    /**
     * Runs on the main thread and reads the outer activity's fields and views directly.
     */
    private class GeneralConfigHandler extends Handler {

        private final WeakReference<GeneralConfigActivity> generalConfigActivity;

        public GeneralConfigHandler(GeneralConfigActivity activity1) {
            generalConfigActivity = new WeakReference<GeneralConfigActivity>(activity1);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            Bundle bundle;

            switch (message.what) {
                case 256: {
                    // For message 256 the chosen values are compared again with the loaded ones to
                    // pick the toast. mCurPTZPosition and mCurResolution are not updated on
                    // success, so they still hold the values loaded from the device.
                    if (mCurPTZPosition != mPTZPosition || !mCurResolution.equals(mResolutionTextView.getText().toString())) {
                        AppUtil.showToast(getString(R.string.modify_to_dev_reboot_2));
                    } else {
                        AppUtil.showToast(getString(R.string.alter_config_succ));
                    }
                    break;
                }
                // ChanNo indexes mResolutionList; the new text is what save compares with
                // mCurResolution and sends.
                case 514: {
                    bundle = message.getData();
                    mResolutionTextView.setText(mResolutionList.get(bundle.getInt("ChanNo")));
                    break;
                }
                case 515: {
                    bundle = message.getData();
                    // ChanNo becomes the PTZ index that save sends as PTZType.
                    mPTZPosition = bundle.getInt("ChanNo");
                    mPTZTypeTextView.setText(mPTZTypeList.get(mPTZPosition));
                    break;
                }
            }
        }
    }
}
