/*
 * Reads and edits a per-channel person-detection setting (an on/off switch and a minimum size) on
 * a device through the CloudEyeAPI transparent-control channel. Each request is a JSON envelope
 * sent with TranControlv4, and the returned sequence number is stored with an operation code in
 * mRequestMap. A response thread matches replies by that number and posts their data to
 * PersonsHandler, and a check thread expires requests that get no reply. The handler runs on the
 * UI thread: it fills the views, shows result toasts, or opens the time and link screens.
 * mCanDoFlag allows one user-started request at a time, and both worker threads run only between
 * onResume and onPause.
 */
package com.ml.cloudEye4AIPlusEN.smartConfig2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlusEN.model.Responsev2Param;
import com.ml.cloudEye4AIPlusEN.smartconfig.PopupUtils;
import com.ml.cloudEye4AIPlusEN.smartconfig.SmartConfigActivity;
import com.ml.cloudEye4AIPlusEN.smartconfig.TransControlV4Param;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;
import com.ml.cloudEye4AIPlusEN.views.SwitchButton;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class PersonsActivity2 extends BaseActivity implements View.OnClickListener
{
    //===定义常量
    static ConcurrentHashMap<Integer, PersonParam2.DataBean> mPersonMap = new ConcurrentHashMap<Integer, PersonParam2.DataBean>();
    /**
     * Channel currently shown, counted from 1 to match the labels in mCHLists; reset to 1 in
     * onCreate.
     */
    static int mCurChannel = 1;

    //===定义界面相关参数
    ImageView mBackView;
    TextView mSaveTextView;
    TextView mIsenableTextView;
    SwitchButton mEnableSwitch;
    /**
     * Overlay placed over the settings controls whenever they must not be edited: the switch is
     * off, no data has been read yet, or the channel is changing.
     */
    View mCover1Layout;
    /**
     * Minimum size typed by the user. It is clamped to 300 while typing and checked against the
     * range 30 to 300 in saveView.
     */
    EditText mMinSizeEditText;
    LinearLayout mTimeLayout;
    LinearLayout mZoneLayout;
    LinearLayout mLinkLayout;
    LinearLayout mCHLayout;
    TextView mCHTextView;

    //===定义变量
    PersonsHandler mPersonsHandler = new PersonsHandler(this);
    String mUid = "";
    /**
     * Holds the detect-link reply (operation 10) until the audio alarm reply (operation 1111)
     * arrives, so both can be handed to the link screen together.
     */
    String tempString = "";//过渡变量
    /**
     * Loop flags read by the two worker threads. stopResponseThread clears them to make the
     * threads leave their loops.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    /**
     * Each worker sets its flag true as its last step, and stopResponseThread waits on them. They
     * start true, so a stop with no running thread returns at once.
     */
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    private Thread mCheckThread = null;
    /**
     * Requests awaiting a reply, keyed by the decimal string of the SDK sequence number. Each
     * value carries the operation code that routes the reply and a counter that the timeout sweep
     * advances.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<String, RequestParam>();
    /**
     * Fair lock guarding mRequestMap during send-and-register, reply lookup-and-remove, and the
     * timeout sweep, so these three steps never interleave.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    Gson mGson = new Gson();
    /**
     * Handler message codes. They share the what space with the operation codes 10, 60, 1111 and
     * 1115, which OnGetSmartTimeRes uses as message codes, so all of them must stay distinct.
     */
    final int MSG_SAVE_SUCCEED = 201;
    final int MSG_SAVE_FAILED = 202;
    /**
     * While true, a device request is in flight and the save, channel, time and link actions are
     * refused. It is cleared on a reply, on a timeout, on a send failure, on a validation failure,
     * when the device is offline or when the screen pauses.
     */
    boolean mCanDoFlag = false;
    /**
     * Channel count passed in by the caller. It builds the channel list, which stays empty when
     * the count is 0 or missing.
     */
    int mChanNum = 0;
    /**
     * Bundle key under which the channel popup returns the chosen channel text.
     */
    String SET_CH = "set_ch";
    final int MSG_SET_CH = 203;
    final int MSG_DATA_ERROR = 204;
    /**
     * Channel labels "1" to mChanNum for the popup; for mChanNum 4 the list is "1", "2", "3", "4".
     */
    List<String> mCHLists = new ArrayList<>();

    /**
     * Resets the shared map and channel before init, so data from an earlier instance is never
     * shown. init sends the first read at once, and its reply is picked up after onResume starts
     * the response thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //===初始化全局参数
        mPersonMap.clear();
        mCurChannel = 1;

        // ===获取相关参数
        Bundle bundle = null;
        Intent intent = getIntent();
        if (intent != null)
            bundle = intent.getExtras();
        if (bundle != null) {
            mUid = bundle.getString("Uid");
            mChanNum = bundle.getInt("channel");
            // The "persons" extra is only logged; the screen's data comes from the device read
            // started in init.
            String string4temp = bundle.getString("persons");
            LogUtils.e("======string4temp===" + string4temp);
        }
        //===加载界面
        setContentView(R.layout.activity_persons2);
        init();
    }

    /**
     * The workers run only while the screen is in the foreground. onPause drops all pending
     * requests, so any reply to them is skipped after a resume.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        startResponseThread();
    }

    /**
     * Blocks until both workers have left their loops, then forgets pending requests and clears
     * the busy flag.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        stopResponseThread();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds views and listeners, locks the controls, and then asks the device for channel 1 with
     * operation 60. A user id of 0 is treated as offline: a toast is shown and the controls stay
     * locked.
     */
    public void init()
    {
        //获取相关参数
        mBackView = findViewById(R.id.person2_back);
        mSaveTextView = findViewById(R.id.person2_save);
        mIsenableTextView = findViewById(R.id.person2_enabletv);
        mEnableSwitch = findViewById(R.id.person2_sw);
        mTimeLayout = findViewById(R.id.person2_time);
        mZoneLayout = findViewById(R.id.person2_zone);
        mLinkLayout = findViewById(R.id.person2_link);
        mMinSizeEditText = findViewById(R.id.person2_et);
        mCover1Layout = findViewById(R.id.person2_cover);
        mCHLayout = findViewById(R.id.person2_ch);
        mCHTextView = findViewById(R.id.person2_ch_tv);

        //相关监听
        mBackView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);
        mTimeLayout.setOnClickListener(this);
        mZoneLayout.setOnClickListener(this);
        mLinkLayout.setOnClickListener(this);
        mCHLayout.setOnClickListener(this);
        mEnableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Switching on lifts the cover so the size field and the rows below can be used;
                // switching off covers them again.
                if(isChecked){
                    mIsenableTextView.setText(getString(R.string.enable_describe));
                    mCover1Layout.setVisibility(View.GONE);
                }else{
                    mIsenableTextView.setText(getString(R.string.close));
                    mCover1Layout.setVisibility(View.VISIBLE);
                    // setOnClickListener, even with null, makes the cover clickable, so the cover
                    // takes the taps meant for the controls beneath it.
                    mCover1Layout.setOnClickListener(null);
                }
            }
        });
        mMinSizeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
            @Override
            public void afterTextChanged(Editable s)
            {
                // Caps the value while typing, so "450" becomes "300". The setText call runs this
                // watcher again, but "300" is not above 300, so it stops there. Values below 30
                // are left for saveView to reject.
                if(!TextUtils.isEmpty(s.toString()) && AppUtil.isInteger(s.toString()) && Integer.valueOf(s.toString()) > 300){
                    mMinSizeEditText.setText("300");
                }
            }
        });

        //===初始化公共数组
        for(int i = 0 ; i < mChanNum ; i++){
            mCHLists.add((i+1)+"");
        }

        //===设置界面不可用
        mCover1Layout.setVisibility(View.VISIBLE);
        mCover1Layout.setOnClickListener(null);
        //===设置行选择按钮不可选
        mEnableSwitch.setClickable(false);
        mEnableSwitch.setEnabled(false);

        //===获取数据（通道信息，默认获取第一个通道）
        long userId = CloudEyeAPP.getUserId(mUid);
        if (0 == userId) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
        } else {
            // Marked busy from the first read, so save, time, link and channel actions wait for
            // its reply.
            mCanDoFlag = true;
            getNVRPerson(userId, "frmVideoPersonPara", mCurChannel, 60);
        }
    }

    /**
     * Copies the current channel's stored settings into the views. Without an entry, the controls
     * are locked and a no-data toast is shown. With an entry, the switch is unlocked, its checked
     * state follows enable == 1, and the size field shows minSize.
     */
    public void setView()
    {
        if (mPersonMap.get(mCurChannel) == null) {
            mCover1Layout.setVisibility(View.VISIBLE);
            mCover1Layout.setOnClickListener(null);
            mEnableSwitch.setClickable(false);
            mEnableSwitch.setEnabled(false);
            // setChecked fires the switch listener when the state actually changes, and the
            // listener also updates the label and the cover.
            mEnableSwitch.setChecked(false);
            AppUtil.showToast(getString(R.string.smart_string_save_no_data));
        } else {
            PersonParam2.DataBean lPersonParam2 = mPersonMap.get(mCurChannel);
            if(lPersonParam2 != null){
                mEnableSwitch.setClickable(true);
                mEnableSwitch.setEnabled(true);
                if(lPersonParam2.getEnable() == 1){
                    mEnableSwitch.setChecked(true);
                    mIsenableTextView.setText(getString(R.string.enable_describe));
                    mCover1Layout.setVisibility(View.GONE);
                }else{
                    mEnableSwitch.setChecked(false);
                    mIsenableTextView.setText(getString(R.string.close));
                    mCover1Layout.setVisibility(View.VISIBLE);
                    mCover1Layout.setOnClickListener(null);
                }
                mMinSizeEditText.setText(lPersonParam2.getMinSize()+"");
            }
        }
    }

    /**
     * Validates the form and writes it into the stored entry for the current channel. It returns
     * true only when the entry exists and the size is an integer from 30 to 300. For example, "25"
     * or "abc" gives a toast and false, while "120" sets minSize to 120 and returns true. Every
     * rejection after the entry check also clears mCanDoFlag.
     */
    public boolean saveView()
    {
        boolean flag = false;
        if (mPersonMap.get(mCurChannel) == null) {
            mCover1Layout.setVisibility(View.VISIBLE);
            mCover1Layout.setOnClickListener(null);
            mEnableSwitch.setClickable(false);
            mEnableSwitch.setEnabled(false);
            mEnableSwitch.setChecked(false);
            AppUtil.showToast(getString(R.string.smart_string_save_no_data));
        } else {
            String temp = mMinSizeEditText.getText().toString().trim();
            if(TextUtils.isEmpty(temp)){
                mCanDoFlag = false;
                AppUtil.showToast(getString(R.string.string_draw2_size));
                return flag;
            }
            if(!AppUtil.isInteger(temp)){
                mCanDoFlag = false;
                AppUtil.showToast(getString(R.string.string_draw2_size));
                return flag;
            }
            int minsize = Integer.valueOf(temp);
            if(minsize < 30 || minsize > 300){
                mCanDoFlag = false;
                AppUtil.showToast(getString(R.string.string_draw2_size));
                return flag;
            }
            // The map value is changed in place. The region setters write back values the entry
            // already holds, so the detection and mask regions go out unchanged alongside the new
            // enable flag and size.
            PersonParam2.DataBean mPersonParam = mPersonMap.get(mCurChannel);
            mPersonParam.setEnable((mEnableSwitch.isChecked()) ? 1 : 0);
            mPersonParam.setMinSize(minsize);
            mPersonParam.setDetectRegion(mPersonMap.get(mCurChannel).getDetectRegion());
            mPersonParam.setMaskRegion0(mPersonMap.get(mCurChannel).getMaskRegion0());
            mPersonParam.setMaskRegion1(mPersonMap.get(mCurChannel).getMaskRegion1());
            mPersonParam.setMaskRegion2(mPersonMap.get(mCurChannel).getMaskRegion2());
            mPersonParam.setMaskRegion3(mPersonMap.get(mCurChannel).getMaskRegion3());
            mPersonMap.replace(mCurChannel, mPersonParam);
            flag = true;
        }
        return flag;
    }

    /**
     * Sends the current channel's stored entry as a set request (operation 61); the outcome
     * arrives later as MSG_SAVE_SUCCEED or MSG_SAVE_FAILED. The caller must already have set
     * mCanDoFlag. It is cleared here when the user id is 0, and in setNVRPerson when sending
     * fails.
     */
    public void save()
    {
        if (mPersonMap.get(mCurChannel) == null) {
            AppUtil.showToast(getString(R.string.smart_string_save_no_data));
        } else {
            long userId = CloudEyeAPP.getUserId(mUid);
            if (0 == userId) {
                mCanDoFlag = false;
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            } else {
                PersonParam2.DataBean mPersonParam = mPersonMap.get(mCurChannel);
                // Serialized only for the log; setNVRPerson serializes the entry again inside the
                // request.
                String data = mGson.toJson(mPersonParam);
                LogUtils.e("==data==" + data);
                setNVRPerson(userId, "frmVideoPersonPara", mCurChannel, 61, mPersonParam);
            }
        }
    }

    /**
     * Dispatches the toolbar and row taps. Save, channel, time and link are refused with a toast
     * while mCanDoFlag is set. Zone opens its screen directly, because it sends no request from
     * here.
     */
    @Override
    public void onClick(View v)
    {
        //===弹窗尺寸
        int width = ScreenUtil.getSrceenWidth(this)/3;
        int height = ScreenUtil.getSrceenHeightv2(this)/3;
        switch (v.getId()){
            case R.id.person2_back:
                finish();
                break;
            case R.id.person2_save:
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                // The busy flag is set only after validation passes, so a rejected form leaves the
                // screen free for another action.
                if(saveView()){
                    mCanDoFlag = true;
                    save();
                }
                break;
            case R.id.person2_ch:
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                PopupUtils.initCommonListWindow2(this,mPersonsHandler,mCHLists,width,height,SET_CH,MSG_SET_CH, mCurChannel);
                // The same tap toggles the popup: it opens if hidden and closes if already
                // showing.
                if(!PopupUtils.mCommonListWindow2.isShowing()){
                    PopupUtils.showCommonListWindow2(mBackView);
                }else{
                    PopupUtils.mCommonListWindow2.dismiss();
                }
                break;
            case R.id.person2_time:
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                // Time: requests the smart-link data as operation 1115. Its reply opens
                // TheirtimeActivity2 through the handler.
                mCanDoFlag = true;
                //===则获取相关参数
                long userId = CloudEyeAPP.getUserId(mUid);
                if (0 == userId) {
                    mCanDoFlag = false;
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                } else {
                    getNVRTime(userId, "frmSmartLinkPara",mCurChannel,1115);
                }
                break;
            case R.id.person2_zone:
                //===进入界面
                Intent intent = new Intent(this,ZonesettingActivity4.class);
                Bundle bundle = new Bundle();
                bundle.putInt(SmartConfigActivity.FROM_SOME,4);
                bundle.putInt("channel",mCurChannel);
                bundle.putString("Uid",mUid);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.person2_link:
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                // Link: a two-step read. Operation 10 fetches the detect-link data, and its reply
                // triggers a second read of the audio alarm config as operation 1111. That second
                // reply opens LinkConfigActivity3 with both results.
                mCanDoFlag = true;
                //===则获取相关参数
                userId = CloudEyeAPP.getUserId(mUid);
                if (0 == userId) {
                    mCanDoFlag = false;
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                } else {
                    getNVRLink(userId, "frmDetectLinkPara",mCurChannel,10);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts each worker only if its reference is null, so repeated onResume calls never run two
     * copies. The exit flags are set false before start, so a stop issued right away still waits
     * for the thread.
     */
    public void startResponseThread()
    {
        LogUtils.i("startResponseThread begin");
        //===判断是否存在线程
        if (mResponseThread == null) {
            //===开启线程
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            new Thread(mResponseThread).start();
        }
        //===判断是否存在线程
        if (mCheckRequestThread == null) {
            //===开启线程
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            mCheckThread = new Thread(mCheckRequestThread);
            mCheckThread.start();
        }
        LogUtils.i("startResponseThread end");
    }

    /**
     * Stops both workers and waits on the calling thread, in 40 ms steps, until each sets its exit
     * flag. interrupt cuts the check thread's one-second sleep short; the response thread leaves
     * after its current GetResponse call returns. Clearing the map under the lock leaves any later
     * reply to an old request unmatched, so that reply is ignored.
     */
    public void stopResponseThread()
    {
        LogUtils.i("stopResponseThread begin");
        //===关闭线程
        //结束线程
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        if (mCheckThread != null) {
            mCheckThread.interrupt();
        }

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
        // Resets flags and references so the next startResponseThread builds fresh threads.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;

        //===清空发送请求map
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mCanDoFlag = false;
        mLock4RequestMap.unlock();
        LogUtils.i("stopResponseThread end");
    }

    //===获取smartlink
    public boolean getNVRTime(long userId, String urldata, int ch, int requstOpt)
    {
        // Builds a get request (type 0) for the given channel that asks for smart-link type 0x05
        // under the url name urldata. On a successful send it registers the sequence number with
        // requstOpt. It returns false and clears mCanDoFlag when TranControlv4 returns 0.
        boolean status = true;
        // One-slot array that the SDK fills with the request's sequence number.
        int[] seqno = new int[1];
        TransControlV4Param mTransControlV4Param = new TransControlV4Param();
        NVRtimeResult.DataBean mDataBean = new NVRtimeResult.DataBean();
        mDataBean.setSmartLinkType(0x05);
        mTransControlV4Param.setOpt(0);
        // urlSize is the character count of urldata.
        mTransControlV4Param.setUrlSize(urldata.length());
        mTransControlV4Param.setUrlData(urldata);
        BinaryDataParam mBinaryDataParam = new BinaryDataParam();
        mBinaryDataParam.setCh(ch);
        mBinaryDataParam.setType(0);
        mBinaryDataParam.setData(mDataBean);
        String string4binary = mGson.toJson(mBinaryDataParam);
        mTransControlV4Param.setBinaryData(string4binary);
        try {
            // binarySize is the UTF-8 byte count of the JSON, which exceeds its character count
            // once non-ASCII text appears; "é", for example, is one character but two bytes.
            mTransControlV4Param.setBinarySize(string4binary.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String string4Request = mGson.toJson(mTransControlV4Param);
        LogUtils.e("==string4Request===="+string4Request);
        // The lock is held across the send and the map insert. The response thread takes the same
        // lock, so it cannot look up a reply's sequence number before that number is registered.
        mLock4RequestMap.lock();
        if (0 == CloudEyeAPI.TranControlv4(userId, string4Request, seqno)) {
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            status = false;
        } else {
            /*
             * 保存发送命令请求参数，在监听线程中等待设备返回，
             * 并根据Cmd进行相关操作
             */
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(requstOpt);
            requestParam.setSeqno(seqno[0]);

            String seqno_string = String.valueOf(seqno[0]);

            mRequestMap.put(seqno_string, requestParam);
            mLock4RequestMap.unlock();
        }
        return status;
    }

    /**
     * Same envelope and registration as getNVRTime, but the data asks for detect-link type 0x10
     * with alarm-time type 0x00.
     */
    public boolean getNVRLink(long userId, String urldata, int ch, int requstOpt)
    {
        boolean status = true;
        int[] seqno = new int[1];
        TransControlV4Param mTransControlV4Param = new TransControlV4Param();
        NVRdetectLinkResult.DataBean mDataBean = new NVRdetectLinkResult.DataBean();
        mDataBean.setDetectLinkType(0x10);
        mDataBean.setAlarmTimeType(0x00);
        mTransControlV4Param.setOpt(0);
        mTransControlV4Param.setUrlSize(urldata.length());
        mTransControlV4Param.setUrlData(urldata);
        BinaryDataParam mBinaryDataParam = new BinaryDataParam();
        mBinaryDataParam.setCh(ch);
        mBinaryDataParam.setType(0);
        mBinaryDataParam.setData(mDataBean);
        String string4binary = mGson.toJson(mBinaryDataParam);
        mTransControlV4Param.setBinaryData(string4binary);
        try {
            mTransControlV4Param.setBinarySize(string4binary.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String string4Request = mGson.toJson(mTransControlV4Param);
        LogUtils.e("==string4Request===="+string4Request);
        mLock4RequestMap.lock();
        if (0 == CloudEyeAPI.TranControlv4(userId, string4Request, seqno)) {
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            status = false;
        } else {
            /*
             * 保存发送命令请求参数，在监听线程中等待设备返回，
             * 并根据Cmd进行相关操作
             */
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(requstOpt);
            requestParam.setSeqno(seqno[0]);

            String seqno_string = String.valueOf(seqno[0]);

            mRequestMap.put(seqno_string, requestParam);
            mLock4RequestMap.unlock();
        }
        return status;
    }

    //===智能时间结果
    public void OnGetSmartTimeRes(String response_string, int what)
    {
        // Called on the response thread for every matched reply with result 0 and cmd 40985. It
        // forwards the reply's binaryData to the handler, with what set to the request's operation
        // code, after checking dataSize. Example: 7-byte data with dataSize 7 passes; with
        // dataSize 0 or 10 it fails and MSG_DATA_ERROR is posted instead.
        Responsev24TranControl responsev24TranControl_old = mGson.fromJson(response_string, Responsev24TranControl.class);
        // A reply without a param block is reported as a data error rather than forwarded.
        if(responsev24TranControl_old == null || responsev24TranControl_old.getParam() == null){
            mPersonsHandler.sendEmptyMessage(MSG_DATA_ERROR);
            return;
        }
        String string4BinaryData = responsev24TranControl_old.getParam().getBinaryData();
        int size4BinaryData = responsev24TranControl_old.getParam().getDataSize();
        try {
            byte[] byte4UTF8 = (string4BinaryData == null) ? new byte[0] : string4BinaryData.getBytes("UTF-8");
            //===判断数据大小
            if (string4BinaryData != null && size4BinaryData > 0 && size4BinaryData <= byte4UTF8.length) {
                //===发送数据消息
                Message message = mPersonsHandler.obtainMessage();
                message.what = what;
                message.obj = string4BinaryData;
                mPersonsHandler.sendMessage(message);
            } else {
                //====数据返回错误
                mPersonsHandler.sendEmptyMessage(MSG_DATA_ERROR);
            }
            LogUtils.e("=======size4BinaryData====="+size4BinaryData+"===sss=="+byte4UTF8.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //===获取nvr参数
    public boolean getNVRPerson(long userId, String urldata, int ch, int requstOpt)
    {
        // Builds a get request (type 0) with no data object for the given channel. It serves both
        // the person settings (frmVideoPersonPara, operation 60) and the audio alarm config
        // (operation 1111). Here binarySize is the JSON's String.length() character count.
        boolean status = true;
        int[] seqno = new int[1];
        TransControlV4Param mTransControlV4Param = new TransControlV4Param();
        mTransControlV4Param.setOpt(0);
        mTransControlV4Param.setUrlSize(urldata.length());
        mTransControlV4Param.setUrlData(urldata);
        BinaryDataParam mBinaryDataParam = new BinaryDataParam();
        mBinaryDataParam.setCh(ch);
        mBinaryDataParam.setType(0);//表示获取
        String string4binary = mGson.toJson(mBinaryDataParam);
        mTransControlV4Param.setBinaryData(string4binary);
        mTransControlV4Param.setBinarySize(string4binary.length());
        String string4Request = mGson.toJson(mTransControlV4Param);
        LogUtils.e("==string4Request===="+string4Request);
        mLock4RequestMap.lock();
        if (0 == CloudEyeAPI.TranControlv4(userId, string4Request, seqno)) {
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            status = false;
        } else {
            /*
             * 保存发送命令请求参数，在监听线程中等待设备返回，
             * 并根据Cmd进行相关操作
             */
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(requstOpt);
            requestParam.setSeqno(seqno[0]);

            String seqno_string = String.valueOf(seqno[0]);

            mRequestMap.put(seqno_string, requestParam);
            mLock4RequestMap.unlock();
        }
        return status;
    }

    /**
     * Builds a set request (type 1) carrying mParam as its data object. The response thread turns
     * the reply for operation 61 into a success or failure toast.
     */
    public boolean setNVRPerson(long userId, String urldata, int ch, int requstOpt, PersonParam2.DataBean mParam)
    {
        boolean status = true;
        int[] seqno = new int[1];
        TransControlV4Param mTransControlV4Param = new TransControlV4Param();
        mTransControlV4Param.setOpt(0);
        mTransControlV4Param.setUrlSize(urldata.length());
        mTransControlV4Param.setUrlData(urldata);
        BinaryDataParam mBinaryDataParam = new BinaryDataParam();
        mBinaryDataParam.setCh(ch);
        mBinaryDataParam.setType(1);//表示设置
        mBinaryDataParam.setData(mParam);
        String string4binary = mGson.toJson(mBinaryDataParam);
        mTransControlV4Param.setBinaryData(string4binary);
        try {
            mTransControlV4Param.setBinarySize(string4binary.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String string4Request = mGson.toJson(mTransControlV4Param);
        LogUtils.e("==string4Request===="+string4Request);
        mLock4RequestMap.lock();
        if (0 == CloudEyeAPI.TranControlv4(userId, string4Request, seqno)) {
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            status = false;
        } else {
            /*
             * 保存发送命令请求参数，在监听线程中等待设备返回，
             * 并根据Cmd进行相关操作
             */
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(requstOpt);
            requestParam.setSeqno(seqno[0]);

            String seqno_string = String.valueOf(seqno[0]);

            mRequestMap.put(seqno_string, requestParam);
            mLock4RequestMap.unlock();
        }
        return status;
    }

    //===接收消息
    public class PersonsHandler extends Handler
    {
        //===弱引用
        public final WeakReference<PersonsActivity2> personsActivity;

        /**
         * Runs on the UI thread and, as an inner class, reads and writes the activity's fields
         * directly.
         */
        public PersonsHandler(PersonsActivity2 mtheActivity)
        {
            personsActivity = new WeakReference<PersonsActivity2>(mtheActivity);
        }

        /**
         * what is either an operation code (10, 60, 1111, 1115) with the reply JSON in obj, or one
         * of the 20x status codes. A forwarded reply to operation 61 also arrives, as what 61, and
         * falls through to default.
         */
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            Bundle  bundle;
            switch (msg.what) {
                // First step of the link read: keep the detect-link JSON and request the audio
                // alarm config as operation 1111.
                case 10:
                    //===结果处理
                    tempString = msg.obj.toString();
                    LogUtils.e("==tempString=="+tempString);
                    long userId = CloudEyeAPP.getUserId(mUid);
                    if (0 == userId) {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    } else {
                        getNVRPerson(userId, "frmAudioAlarmCfg", mCurChannel, 1111);
                    }
                    break;
                // Read reply for the person settings. Empty text or text that is not JSON is
                // treated as unsupported and locks the form.
                case 60:
                    LogUtils.e("==Requst_NVR_Person======"+msg.obj.toString());
                    if(TextUtils.isEmpty(msg.obj.toString()) || !AppUtil.isJSONValid(msg.obj.toString())){
                        mEnableSwitch.setChecked(false);
                        mIsenableTextView.setText(getString(R.string.close));
                        mCover1Layout.setVisibility(View.VISIBLE);
                        mCover1Layout.setOnClickListener(null);
                        AppUtil.showToast(getString(R.string.smart_string_ipc_not_support));
                        return;
                    }
                    PersonParam2 mPersonParam = mGson.fromJson(msg.obj.toString(), PersonParam2.class);
                    // Stored only when result is 0 and data is present; any other reply is parsed
                    // as an error object.
                    if (mPersonParam != null && mPersonParam.getResult() == 0 && mPersonParam.getData() != null) {
                        //===保存至公共参数
                        if (mPersonMap.get(mCurChannel) != null) {
                            mPersonMap.replace(mCurChannel, mPersonParam.getData());
                        } else {
                            mPersonMap.put(mCurChannel, mPersonParam.getData());
                        }
                        //===设置界面值
                        setView();
                    }else{
                        NVRErrorParam mNVRErrorParam = mGson.fromJson(msg.obj.toString(), NVRErrorParam.class);
                        // For the error string "FrontNotsupport", the switch is also disabled, so
                        // it cannot be turned on.
                        if(mNVRErrorParam != null && mNVRErrorParam.getErrorString().equals("FrontNotsupport")){
                            mEnableSwitch.setClickable(false);
                            mEnableSwitch.setEnabled(false);
                        }
                        mEnableSwitch.setChecked(false);
                        mIsenableTextView.setText(getString(R.string.close));
                        mCover1Layout.setVisibility(View.VISIBLE);
                        mCover1Layout.setOnClickListener(null);
                        AppUtil.showToast(getString(R.string.smart_string_ipc_not_support));
                    }
                    break;
                case MSG_DATA_ERROR:
                    AppUtil.showToast(getString(R.string.smart_string_ipc_not_support));
                    break;
                case MSG_SAVE_SUCCEED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_succeed));
                    break;
                case MSG_SAVE_FAILED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_failed));
                    break;
                // Channel change. The controls are locked first. If the current channel has data,
                // the user is asked whether to save it before switching; otherwise the switch
                // happens at once. Each path then reads the new channel with operation 60.
                case MSG_SET_CH:
                    //===选择通道
                    bundle = msg.getData();
                    String temp = bundle.getString(SET_CH);
                    //===设置界面不可用
                    mCover1Layout.setVisibility(View.VISIBLE);
                    mCover1Layout.setOnClickListener(null);
                    mEnableSwitch.setClickable(false);
                    mEnableSwitch.setEnabled(false);
                    if(mPersonMap.get(mCurChannel) != null){
                        AlertDialog.Builder normalDialog = new AlertDialog.Builder(PersonsActivity2.this);
                        normalDialog.setIcon(R.mipmap.notice);
                        normalDialog.setTitle(CloudEyeAPP.getInstance().getString(R.string.prompt));
                        normalDialog.setMessage(CloudEyeAPP.getInstance().getString(R.string.smart_string_save_this));
                        normalDialog.setPositiveButton(CloudEyeAPP.getInstance().getString(R.string.confirm), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                //===保存当前通道信息
                                if(saveView()){
                                    save();
                                    //===设置行选择按钮不可选
                                    mEnableSwitch.setChecked(false);
                                    mCHTextView.setText(temp);
                                    mCurChannel = Integer.parseInt(temp);
                                    long userId = CloudEyeAPP.getUserId(mUid);
                                    if (0 == userId) {
                                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                                    } else {
                                        // Two requests are now pending, the save (61) and the read
                                        // (60), and the first reply to arrive clears mCanDoFlag.
                                        mCanDoFlag = true;
                                        getNVRPerson(userId, "frmVideoPersonPara", mCurChannel, 60);
                                    }
                                }
                            }
                        });
                        normalDialog.setNegativeButton(CloudEyeAPP.getInstance().getString(R.string.cancel), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                //===设置行选择按钮不可选
                                mEnableSwitch.setChecked(false);
                                mCHTextView.setText(temp);
                                mCurChannel = Integer.parseInt(temp);
                                long userId = CloudEyeAPP.getUserId(mUid);
                                if (0 == userId) {
                                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                                } else {
                                    mCanDoFlag = true;
                                    getNVRPerson(userId, "frmVideoPersonPara", mCurChannel, 60);
                                    dialog.dismiss();
                                }
                            }
                        });
                        normalDialog.show();
                    }else{
                        //===设置行选择按钮不可选
                        mEnableSwitch.setChecked(false);
                        // The chosen text becomes both the label and the channel number, so it
                        // must be a decimal number like the entries of mCHLists.
                        mCHTextView.setText(temp);
                        mCurChannel = Integer.parseInt(temp);
                        long userId2 = CloudEyeAPP.getUserId(mUid);
                        if (0 == userId2) {
                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        } else {
                            mCanDoFlag = true;
                            getNVRPerson(userId2, "frmVideoPersonPara", mCurChannel, 60);
                        }
                    }
                    break;
                // Time reply: opens the time screen with the raw smart-link JSON under
                // "Time_CounterWire".
                case 1115:
                    //===进入界面
                    Intent mIntent = new Intent(PersonsActivity2.this, TheirtimeActivity2.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("Uid", mUid);
                    mBundle.putInt("channel", mCurChannel);
                    mBundle.putString("Time_CounterWire", msg.obj.toString());
                    mBundle.putInt(SmartConfigActivity.FROM_SOME,5);
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                    LogUtils.e("===="+msg.obj.toString());
                    break;
                // Second link reply: opens the link screen with the detect-link JSON kept in
                // tempString plus this audio alarm JSON.
                case 1111:
                    //===显示界面
                    Intent mIntent1 = new Intent(PersonsActivity2.this, LinkConfigActivity3.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("Uid", mUid);
                    bundle1.putInt("channel", mCurChannel);
                    bundle1.putString("link", tempString);
                    bundle1.putString("link_sound", msg.obj.toString());
                    bundle1.putInt(SmartConfigActivity.FROM_SOME,5);
                    mIntent1.putExtras(bundle1);
                    startActivity(mIntent1);
                    LogUtils.e("===="+msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    }

    /*
     * 命令回复接收线程，接收各种登陆，设备控制等返回，
     * 具体需要看各命令返回的cmd,如果执行状态正确，则进行相关的数据保存操作
     */
    public class ResponseThread implements Runnable
    {
        /**
         * Loops while mResposeThreadFlag is set, polling GetResponse with 40 and skipping empty or
         * null results.
         */
        @Override
        public void run()
        {
            String response_string;
            while (mResposeThreadFlag) {
                //===接收发送命令返回结果
                response_string = CloudEyeAPI.GetResponse(40);
                if (response_string == null || TextUtils.isEmpty(response_string))
                    continue;

                Gson gson = new Gson();
                // Every reply is parsed for its header; seqno, result and cmd decide the routing.
                Responsev2Param responsev2Param = gson.fromJson(response_string, Responsev2Param.class);
                int seqno = responsev2Param.getHeader().getSeqNo();
                int result = responsev2Param.getHeader().getResult();
                int cmd = responsev2Param.getHeader().getCmd();
                String seqno_string = String.valueOf(seqno);

                // Lookup and removal happen in one lock hold, so the timeout sweep cannot also
                // expire a request that is being answered. Replies with unknown sequence numbers
                // are skipped.
                mLock4RequestMap.lock();
                RequestParam requestParam = mRequestMap.get(seqno_string);
                if (null == requestParam) {
                    mLock4RequestMap.unlock();
                    continue;
                }
                mRequestMap.remove(seqno_string);
                mLock4RequestMap.unlock();
                LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + result + ":" + cmd + response_string + "]");
                // Only operation 61 turns result and cmd into a toast. Success needs result 0 and
                // cmd 40985; anything else counts as failure.
                switch (requestParam.getOpt()) {
                    case 61:
                        if(result == 0 && cmd == 40985){
                            mPersonsHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                        }else{
                            mPersonsHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                        }
                        break;
                    default:
                        break;
                }

                //===透明通道数据处理
                if (result == 0 && cmd == 40985)
                    OnGetSmartTimeRes(response_string, requestParam.getOpt());
                // Any matched reply, success or not, ends the busy state.
                mCanDoFlag = false;
            }
            mResposeThreadExitFlag = true;
        }
    }

    //===循环检测
    public class CheckRequestThread implements Runnable
    {
        @Override
        public void run()
        {
            // Timeout sweep that runs once per second while mCheckResponseThreadFlag is set.
            while (mCheckResponseThreadFlag) {
                //===检测map中rquest，若发送命令后约45秒没接收到回复，则视为失败处理。
                ConcurrentHashMap<String, RequestParam> invalid_request_map = new ConcurrentHashMap<String, RequestParam>();
                mLock4RequestMap.lock();
                //找到无效的请求包
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String seqno_string = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int curTime = requestParam.getTime();
                    // A timed-out request is collected here. It is removed below, where a failure
                    // message is sent and the busy flag is cleared.
                    if (curTime > 45) {
                        invalid_request_map.put(seqno_string, requestParam);
                    } else {
                        // Each pass adds one to the counter. A counter at 45 becomes 46 on the
                        // next pass, and the pass after that expires the request.
                        requestParam.setTime(curTime + 1);
                        mRequestMap.replace(seqno_string, requestParam);
                    }
                }
                //删除已经无效的参数
                for (Map.Entry<String, RequestParam> entry : invalid_request_map.entrySet()) {
                    String seqno_string = entry.getKey();
                    mRequestMap.remove(seqno_string);
                    mCanDoFlag = false;
                    // Every expiry is reported as MSG_SAVE_FAILED whatever the operation, and it
                    // ends the busy state.
                    mPersonsHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                }
                mLock4RequestMap.unlock();
                try {
                    // stopResponseThread interrupts this sleep to end the wait early; the loop
                    // then sees the cleared flag and exits.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mCheckResponseThreadExitFlag = true;
        }
    }
}
