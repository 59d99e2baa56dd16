/*
 * Lets the user edit one device channel's person-detection settings (an on/off switch and a
 * minimum size) and reach the time, zone and linkage screens for them. The device uid and the
 * current settings as JSON arrive in the launching extras. Each request goes out through
 * CloudEyeAPI.TranControlv4 and is recorded in mRequestMap under its sequence number with an opt
 * code. ResponseThread polls CloudEyeAPI.GetResponse and matches replies to those records, while
 * CheckRequestThread ages the records and drops stale ones. Matched replies reach PersonsHandler,
 * which shows a toast or opens another screen. Both threads run from onResume to onPause, and
 * mCanDoFlag lets only one gated operation run at a time.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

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
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;
import com.ml.cloudEye4AIPlusEN.views.SwitchButton;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class PersonsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built during field initialisation with the no-argument Handler constructor, so it is bound
     * to the looper of the thread that creates the activity. Messages from ResponseThread
     * therefore run on the UI thread.
     */
    PersonsHandler mPersonsHandler = new PersonsHandler(this);
    ImageView mBackView;
    TextView mSaveTextView;
    TextView mIsenableTextView;
    SwitchButton mEnableSwitch;
    LinearLayout mTimeLayout;
    LinearLayout mZoneLayout;
    LinearLayout mLinkLayout;
    EditText mMinSizeEditText;
    View mCover1Layout;
    /**
     * Replaced in onCreate by the "Uid" extra, which is null if the bundle has no such key.
     * CloudEyeAPP.getUserId turns it into the device handle before every request.
     */
    String mUid = "";
    /**
     * Holds the linkage config payload from the opt 10 reply until the sound-alarm reply (opt
     * 1111) arrives, so that both can be handed to LinkConfigActivity together.
     */
    String tempString = "";
    /**
     * Parsed from the "persons" extra. It stays null when that extra is missing or empty, and init
     * then builds default channel data.
     */
    PersonParam mPersonParam = null;
    /**
     * Static, so it outlives this activity instance. init() clears it, then takes the channel
     * data from the extras or builds a fresh object, so a value left by an earlier instance is
     * not reused.
     */
    static PersonParam.PersonsBean.Device0Bean.Channel0Bean mDetectPersonChObj = null;

    /**
     * Run flags tell each polling loop to keep going. Exit flags turn true once a loop has
     * finished, and stopResponseThread waits on them.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    private Thread mCheckThread = null;
    /**
     * Pending requests keyed by the decimal sequence number returned by TranControlv4. Each value
     * holds the opt code that routes the reply and an age counter. The map is concurrent, but
     * every compound step (send then put, get then remove, age then purge) also takes
     * mLock4RequestMap so those steps do not interleave.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();

    /**
     * A fair lock, so the UI thread and the two worker threads acquire it in arrival order.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    Gson mGson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras are read before setContentView and init, because init fills the views from
        // mPersonParam.
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null)
            bundle = intent.getExtras();

        if (bundle != null) {
            mUid = bundle.getString("Uid");
            String string4temp = bundle.getString("persons");
            LogUtils.e("======string4temp==="+string4temp);
            if (!TextUtils.isEmpty(string4temp)) {
                // Gson throws on malformed JSON, so a bad "persons" extra fails here instead of
                // leaving mPersonParam null.
                mPersonParam = mGson.fromJson(string4temp, PersonParam.class);
            }
        }


        setContentView(R.layout.activity_persons);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the reply and expiry threads each time the screen becomes visible.
        // startResponseThread skips any thread that is still referenced.
        startResponseThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks the UI thread until both loops have exited, then discards every pending request.
        // A reply that arrives later finds no entry and is ignored.
        stopResponseThread();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void init() {
        mBackView = (ImageView) findViewById(R.id.person_back);
        mSaveTextView = (TextView) findViewById(R.id.person_save);
        mIsenableTextView = (TextView) findViewById(R.id.person_enabletv);
        mEnableSwitch = (SwitchButton) findViewById(R.id.person_sw);
        mTimeLayout = (LinearLayout) findViewById(R.id.person_time);
        mZoneLayout = (LinearLayout) findViewById(R.id.person_zone);
        mLinkLayout = (LinearLayout) findViewById(R.id.person_link);
        mMinSizeEditText = (EditText) findViewById(R.id.person_et);
        mCover1Layout = findViewById(R.id.person_cover);

        mBackView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);
        mTimeLayout.setOnClickListener(this);
        mZoneLayout.setOnClickListener(this);
        mLinkLayout.setOnClickListener(this);

        // When the switch is off, the cover is shown over the settings. Passing a null listener
        // still marks an Android View clickable, so the cover takes the taps meant for the
        // controls beneath it.
        mEnableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mIsenableTextView.setText(getString(R.string.enable_describe));
                    mCover1Layout.setVisibility(View.GONE);

                } else {
                    mIsenableTextView.setText(getString(R.string.close));
                    mCover1Layout.setVisibility(View.VISIBLE);
                    mCover1Layout.setOnClickListener(null);
                }
            }
        });

        mMinSizeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only values above 300 are corrected. Typing "350" becomes "300", and the setText
            // call runs this watcher once more, where 300 is no longer above the limit, so it does
            // not loop. Values below 30 and non-integer text are left for save() to reject.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    if (AppUtil.isInteger(s.toString())) {
                        if (Integer.valueOf(s.toString()) > 300) {
                            mMinSizeEditText.setText("300");
                        }
                    }
                }
            }
        });

        // Clears any channel object left in the static field, so only this launch's extras or a
        // fresh default are used.
        mDetectPersonChObj = null;
        // Each level of the persons/device0/channel0 chain is checked, because the extra may lack
        // any of them.
        if (mPersonParam != null && mPersonParam.getPersons() != null && mPersonParam.getPersons().getDevice0() != null && mPersonParam.getPersons().getDevice0().getChannel0() != null) {
            mDetectPersonChObj = mPersonParam.getPersons().getDevice0().getChannel0();
            // Only an enable value of 1 counts as on. Any other number shows the switch off with
            // the cover visible.
            if (mDetectPersonChObj.getEnable() == 1) {
                mEnableSwitch.setChecked(true);
                mIsenableTextView.setText(getString(R.string.enable_describe));
                mCover1Layout.setVisibility(View.GONE);

            } else {
                mEnableSwitch.setChecked(false);
                mIsenableTextView.setText(getString(R.string.close));
                mCover1Layout.setVisibility(View.VISIBLE);
                mCover1Layout.setOnClickListener(null);
            }
            // This setText triggers the clamp watcher, so a stored size of 450 is shown, and later
            // saved, as 300.
            mMinSizeEditText.setText(mDetectPersonChObj.getMinSize() + "");
        }

        // The fallback gets empty region objects, so save() and the zone editor never meet null
        // regions.
        if (mDetectPersonChObj == null) {
            mDetectPersonChObj = new PersonParam.PersonsBean.Device0Bean.Channel0Bean();
            mDetectPersonChObj.setDetectRegion(new PersonParam.PersonsBean.Device0Bean.Channel0Bean.DetectRegionBean());
            mDetectPersonChObj.setMaskRegion0(new PersonParam.PersonsBean.Device0Bean.Channel0Bean.DetectRegionBean());
            mDetectPersonChObj.setMaskRegion1(new PersonParam.PersonsBean.Device0Bean.Channel0Bean.DetectRegionBean());
            mDetectPersonChObj.setMaskRegion2(new PersonParam.PersonsBean.Device0Bean.Channel0Bean.DetectRegionBean());
            mDetectPersonChObj.setMaskRegion3(new PersonParam.PersonsBean.Device0Bean.Channel0Bean.DetectRegionBean());
        }

    }

    /**
     * Validation runs in order: empty text, then non-integer text, then the range 30 to 300
     * inclusive. Each rejection clears mCanDoFlag and shows the same size toast. For example, "25"
     * is rejected and "120" is sent. On a successful send the flag stays set until ResponseThread
     * matches the reply or CheckRequestThread expires the request.
     */
    public void save() {
        String temp = mMinSizeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(temp)) {
            mCanDoFlag = false;
            AppUtil.showToast(getString(R.string.string_draw2_size));
        } else {
            if (!AppUtil.isInteger(temp)) {
                mCanDoFlag = false;
                AppUtil.showToast(getString(R.string.string_draw2_size));
            } else {
                int minsize = Integer.valueOf(temp);
                if (minsize >= 30 && minsize <= 300) {

                    // A user id of 0 means no connection to the device, so nothing is sent.
                    long hUserId = CloudEyeAPP.getUserId(mUid);
                    if (hUserId != 0) {
                        // The loaded channel object is sent with the switch state, the size and the
                        // five regions set, so its other fields keep the device's values.
                        PersonParam param = new PersonParam();
                        PersonParam.PersonsBean personsBean = new PersonParam.PersonsBean();
                        PersonParam.PersonsBean.Device0Bean device0Bean = new PersonParam.PersonsBean.Device0Bean();
                        PersonParam.PersonsBean.Device0Bean.Channel0Bean channel0Bean = mDetectPersonChObj;
                        channel0Bean.setEnable(mEnableSwitch.isChecked() ? 1 : 0);
                        channel0Bean.setMinSize(minsize);
                        channel0Bean.setDetectRegion(mDetectPersonChObj.getDetectRegion());
                        channel0Bean.setMaskRegion0(mDetectPersonChObj.getMaskRegion0());
                        channel0Bean.setMaskRegion1(mDetectPersonChObj.getMaskRegion1());
                        channel0Bean.setMaskRegion2(mDetectPersonChObj.getMaskRegion2());
                        channel0Bean.setMaskRegion3(mDetectPersonChObj.getMaskRegion3());
                        device0Bean.setChannel0(channel0Bean);
                        personsBean.setDevice0(device0Bean);
                        param.setPersons(personsBean);

                        String data = mGson.toJson(param);
                        LogUtils.e("=="+"data=="+data);
                        // Opt 1114 is what makes ResponseThread post MSG_SAVE_SUCCEED or
                        // MSG_SAVE_FAILED for this reply.
                        setPerson(hUserId, "/SmartServer/Attribute/Persons", 1114, data);
                    } else {
                        mCanDoFlag = false;
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    }

                } else {
                    mCanDoFlag = false;
                    AppUtil.showToast(getString(R.string.string_draw2_size));
                }
            }
        }
    }

    /**
     * Message codes that PersonsHandler handles alongside the opt codes 10, 1111 and 1115.
     */
    final int MSG_SAVE_SUCCEED = 201;
    final int MSG_SAVE_FAILED = 202;
    /**
     * Busy gate for device operations. A click is refused while it is true. It is cleared on
     * validation failure, when the device is offline, when the send fails, after any matched
     * reply in ResponseThread, when a request expires, and when pending requests are cleared.
     */
    boolean mCanDoFlag = false;

    @Override
    public void onClick(View v) {
        int width3 = ScreenUtil.getSrceenWidth(this) / 3;
        int height3 = ScreenUtil.getSrceenHeightv2(this) / 3;
        long hUserId = 0;
        // Save, time and link are gated by mCanDoFlag, so a second tap during a pending request
        // only shows a toast. Back and zone are not gated.
        switch (v.getId()) {
            case R.id.person_back:
                finish();
                break;
            case R.id.person_save:
                if(mCanDoFlag){
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                mCanDoFlag = true;
                save();
                break;
            case R.id.person_time:
                if(mCanDoFlag){
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                mCanDoFlag = true;

                hUserId = CloudEyeAPP.getUserId(mUid);
                if (hUserId != 0) {
                    // Opt 1115 routes the reply payload to PersonsHandler, which opens
                    // TheirtimeActivity with it.
                    getSmartTime(hUserId, "/alarm/triggercfg/DetectPerson", 1115);

                } else {
                    mCanDoFlag = false;
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                }

                break;
            case R.id.person_zone:
                // The zone screen is opened with only the uid and origin code 4, without a device
                // request.
                Intent intent_zone = new Intent(this, Zonesetting3Activity.class);
                Bundle bundle_zone = new Bundle();
                bundle_zone.putInt(SmartConfigActivity.FROM_SOME, 4);
                bundle_zone.putString("Uid", mUid);
                intent_zone.putExtras(bundle_zone);
                startActivity(intent_zone);
                break;
            case R.id.person_link:
                if(mCanDoFlag){
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                mCanDoFlag = true;
                hUserId = CloudEyeAPP.getUserId(mUid);
                if (hUserId != 0) {
                    // Opt 10 starts a two-step chain. Its reply is stored in tempString, and then
                    // PersonsHandler requests the sound-alarm config as opt 1111 before opening
                    // LinkConfigActivity.
                    getSmartTime(hUserId, "/alarm/LinkageCfg/DetectPerson", 10);
                } else {
                    mCanDoFlag = false;
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                }
                break;
        }

    }



    /**
     * The null checks keep a second call before stopResponseThread from starting duplicate
     * threads. The flags are set before start() so that each loop sees its run flag true on its
     * first check.
     */
    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");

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
            mCheckThread = new Thread(mCheckRequestThread);
            mCheckThread.start();
        }

        LogUtils.i("startResponseThread end");
    }

    /**
     * Clearing the run flags ends both loops after their current pass. Interrupting mCheckThread
     * ends its one-second sleep early, while ResponseThread exits only after its current
     * GetResponse call returns. The loops below poll the exit flags every 40 ms. Afterwards the
     * thread references are nulled so the next onResume creates new threads, the map is cleared
     * under the lock, and the busy flag is reset.
     */
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");

        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        if (mCheckThread != null) {
            mCheckThread.interrupt();
        }
        while(!mResposeThreadExitFlag)
        {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        while(!mCheckResponseThreadExitFlag)
        {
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
        mCanDoFlag = false;

        LogUtils.i("stopResponseThread end");
    }

    /**
     * Polls for device replies until mResposeThreadFlag is cleared, then sets
     * mResposeThreadExitFlag to report that it has exited.
     */
    public class ResponseThread implements Runnable{
        @Override
        public void run() {
            while(mResposeThreadFlag) {
                String response_string = CloudEyeAPI.GetResponse(40);
                if (response_string != null && !TextUtils.isEmpty(response_string)) {
                    Gson gson = new Gson();
                    Responsev2Param responsev2Param = gson.fromJson(response_string, Responsev2Param.class);
                    // The header's sequence number is the link back to the request that
                    // getSmartTime or setPerson recorded.
                    int seqno = responsev2Param.getHeader().getSeqNo();
                    int result = responsev2Param.getHeader().getResult();
                    int cmd = responsev2Param.getHeader().getCmd();
                    String seqno_string = String.valueOf(seqno);

                    // The lookup and removal happen under the lock, so CheckRequestThread cannot
                    // expire the entry between them. A reply whose sequence number is not in the
                    // map is skipped without touching mCanDoFlag.
                    mLock4RequestMap.lock();
                    RequestParam requestParam = mRequestMap.get(seqno_string);
                    if (requestParam == null) {
                        mLock4RequestMap.unlock();
                        continue;
                    }
                    mRequestMap.remove(seqno_string);
                    mLock4RequestMap.unlock();

                    LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + result + ":" + cmd + response_string + "]");

                    switch (requestParam.getOpt()) {
                        case 1114:  //save person detection params
                        if (0 == result && cmd == 40985) {
                            mPersonsHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                        } else {
                            mPersonsHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                        }
                        break;
                        default:
                            break;
                    }


                    // Any matched success with cmd 40985 forwards its payload under the request's
                    // opt code as the message's what. Opt 1115, for example, becomes case 1115 in
                    // PersonsHandler. A 1114 save reply also passes through here, but the handler
                    // has no case for 1114, so only the save toast results.
                    if (0 == result && cmd == 40985) {
                        OnGetSmartTimeRes(response_string, requestParam.getOpt());
                    }
                    // The busy flag is cleared after any matched reply, whether it succeeded or
                    // failed.
                    mCanDoFlag = false;
                }
            }

            mResposeThreadExitFlag = true;

        }
    }


    /**
     * An inner class, so handleMessage reads and writes the activity's fields (mUid, tempString)
     * directly. Cases 10, 1111 and 1115 come from OnGetSmartTimeRes, and the save codes come from
     * ResponseThread.
     */
    public class PersonsHandler extends Handler {
        public final WeakReference<PersonsActivity> personsActivity;

        public PersonsHandler(PersonsActivity activity) {
            personsActivity = new WeakReference<PersonsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent_link = null;
            Intent intent_time = null;
            switch (msg.what) {
                case 10:
                    tempString = msg.obj.toString();
                    LogUtils.e("==tempString==" + tempString);

                    // Second step of the linkage chain. mCanDoFlag was already cleared by
                    // ResponseThread, so this request runs ungated.
                    long hUserId = CloudEyeAPP.getUserId(mUid);
                    if (hUserId != 0) {
                        getSmartTime(hUserId, "/alarm/SoundAlarmCfg", 1111);
                    } else {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    }

                    break;
                case 1111:
                    intent_link = new Intent(PersonsActivity.this, LinkConfigActivity.class);
                    Bundle bundle_link = new Bundle();
                    bundle_link.putString("Uid", mUid);
                    // tempString carries the opt 10 payload, while msg.obj carries the sound-alarm
                    // payload from opt 1111.
                    bundle_link.putString("link", tempString);
                    bundle_link.putString("link_sound", msg.obj.toString());
                    bundle_link.putInt(SmartConfigActivity.FROM_SOME, 5);
                    intent_link.putExtras(bundle_link);
                    startActivity(intent_link);

                    LogUtils.e("====" + msg.obj.toString());
                    break;

                case 1115:
                    intent_time = new Intent(PersonsActivity.this, TheirtimeActivity.class);
                    Bundle bundle_time = new Bundle();
                    bundle_time.putString("Uid", mUid);
                    bundle_time.putString("Time_CounterWire", msg.obj.toString());
                    bundle_time.putInt(SmartConfigActivity.FROM_SOME, 5);
                    intent_time.putExtras(bundle_time);
                    startActivity(intent_time);

                    LogUtils.e("====" + msg.obj.toString());
                    break;
                // Posted by ResponseThread for opt 1114.
                case MSG_SAVE_SUCCEED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_succeed));
                    break;
                case MSG_SAVE_FAILED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_failed));
                    break;
            }
        }
    }


    /**
     * Expires requests that never get a reply. About once a second, each entry's counter is raised
     * by one. An entry whose counter is already above 45 is removed and mCanDoFlag is cleared. For
     * example, an entry at 45 becomes 46 on one pass and is removed on the next. Expired keys are
     * gathered first and removed after the scan, all while holding the lock.
     */
    public class CheckRequestThread implements Runnable {

        @Override
        public void run() {
            while (mCheckResponseThreadFlag){
                ConcurrentHashMap<String, RequestParam> invalid_request_map = new ConcurrentHashMap<>();

                mLock4RequestMap.lock();
                for(Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()){
                    String seqno_string = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int curTime = requestParam.getTime();
                    if(curTime > 45){
                        invalid_request_map.put(seqno_string, requestParam);
                        mCanDoFlag = false;
                    }else{
                        requestParam.setTime(curTime+1);
                        mRequestMap.replace(seqno_string, requestParam);
                    }
                }

                for(Map.Entry<String, RequestParam> entry : invalid_request_map.entrySet()){
                    String seqno_string = entry.getKey();
                    mRequestMap.remove(seqno_string);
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
     * Sends a request with opt 1 and no binary payload for the given URL, and tags it with
     * requstOpt for routing. The lock is held from the send until the map entry exists, so
     * ResponseThread blocks on the lock and cannot check the map before the entry is there, even
     * if the reply comes back at once. A return of 0 from TranControlv4 means the send failed:
     * nothing is recorded, the busy flag is cleared and false is returned.
     */
    public boolean getSmartTime(long userId, String urldata, int requstOpt){
        boolean sent = false;
        int[] seqno = new int[1];
        TransControlV4Param param = new TransControlV4Param();

        param.setOpt(1);
        param.setUrlSize(urldata.length());
        param.setUrlData(urldata);
        param.setBinarySize(0);
        String string4Request = mGson.toJson(param);
        LogUtils.e("==string4Request===="+string4Request);

        mLock4RequestMap.lock();
        if(CloudEyeAPI.TranControlv4(userId, string4Request, seqno) == 0){
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
        }else{
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(requstOpt);
            requestParam.setSeqno(seqno[0]);
            String seqno_string = String.valueOf(seqno[0]);
            mRequestMap.put(seqno_string, requestParam);
            mLock4RequestMap.unlock();
            sent = true;
        }
        return  sent;
    }

    /**
     * Parses the reply a second time as Responsev24TranControl and posts only its binary-data
     * string, using the opt code as the message's what. A reply with no data or a size of 0 posts
     * nothing, so no screen is opened for it.
     */
    public void OnGetSmartTimeRes(String response_string, int what){
        Gson gson = new Gson();
        Responsev24TranControl responsev24TranControl = gson.fromJson(response_string, Responsev24TranControl.class);
        if(responsev24TranControl != null && responsev24TranControl.getParam() != null){
            String string4BinaryData = responsev24TranControl.getParam().getBinaryData();
            int size4BinaryData = responsev24TranControl.getParam().getDataSize();
            LogUtils.e("rrrrrr========="+size4BinaryData+"======"+(string4BinaryData == null ? 0 : string4BinaryData.length()));
            if(string4BinaryData != null && size4BinaryData > 0){
                Message msg = mPersonsHandler.obtainMessage();
                msg.what = what;
                msg.obj = string4BinaryData;
                mPersonsHandler.sendMessage(msg);
            }
        }
    }




    /**
     * Same record-and-send protocol as getSmartTime, but with opt 0 and the settings JSON as the
     * binary payload. BinarySize is set from the string's length.
     */
    public boolean setPerson(long userId, String urldata, int requstOpt, String data){
        boolean sent = false;
        int[] seqno = new int[1];
        TransControlV4Param param = new TransControlV4Param();

        param.setOpt(0);
        param.setUrlSize(urldata.length());
        param.setUrlData(urldata);
        param.setBinaryData(data);
        param.setBinarySize(data.length());
        String string4Request = mGson.toJson(param);
        LogUtils.e("==string4Request===="+string4Request);

        mLock4RequestMap.lock();
        if(CloudEyeAPI.TranControlv4(userId, string4Request, seqno) == 0){
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
        }else{
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(requstOpt);
            requestParam.setSeqno(seqno[0]);
            String seqno_string = String.valueOf(seqno[0]);
            mRequestMap.put(seqno_string, requestParam);
            mLock4RequestMap.unlock();
            sent = true;
        }
        return  sent;
    }



}
