/*
 * Edits a camera's light settings. On launch the screen reads the saved image attributes and the
 * supported light types from its extras. The user picks a type, a mode (auto, manual or disabled)
 * and a brightness level from 0 to 100, and on save these are written back into the same
 * LightParam object and sent through CloudEyeAPI.TranControlv4. Sending and answering are
 * decoupled: setLight records each request's sequence number in mRequestMap, ResponseThread
 * matches incoming responses against it and posts the outcome to LightHandler, and
 * CheckRequestThread ages and drops unanswered entries. Both worker threads run only between
 * onResume and onPause, and all map accesses are guarded by mLock4RequestMap.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.adapter.LightAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.model.Responsev2Param;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class LightActivity extends BaseActivity implements View.OnClickListener {
    String mUid = "";
    ImageView mBackImageView;
    TextView mSaveTextView;
    TextView mTypeTextView;
    TextView mModelTextView;
    EditText mLightEditText;
    LinearLayout mTypeLayout;
    LinearLayout mModelLayout;
    View mCoverView;
    LinearLayout mTypeLayoutView;
    LinearLayout mModelLayoutView;
    ListView mTypeListView;
    ListView mModelListView;
    Gson mGson=new Gson();
    LightParam mLightParam=null;
    /**
     * Supported light type keys from the "lightsupport" extra; stays null when the extra is
     * absent, in which case the type dropdown is empty.
     */
    ArrayList<String> mLightTypeList=null;
    /**
     * Maps a supported type key such as "Warm" to its localized label; init reads it forward to
     * show the saved type, and modify reads it backward to turn the shown label into a key.
     */
    ConcurrentHashMap<String,String> mLightTypeMap=new ConcurrentHashMap<>();
    /**
     * Mode labels in the order auto, manual, disabled; the item click handler and modify compare
     * the shown text against these same strings, so the label on screen doubles as the mode state.
     */
    ArrayList<String> mLightModelList=new ArrayList<>();
    /**
     * Created during field initialization on the main thread, so its messages are handled on the
     * main looper and may touch views.
     */
    LightHandler mLightHandler=new LightHandler(LightActivity.this);
    /**
     * These run flags are written on the main thread and read by the worker threads, so they are
     * volatile to make each change visible.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    /**
     * Exit flags are true while no worker runs; startResponseThread clears them and each worker
     * sets its own back to true as its last step, which stopResponseThread polls for.
     */
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    ResponseThread mResponseThread=null;
    CheckRequestThread mCheckRequestThread=null;
    private Thread mCheckThread = null;
    /**
     * Pending requests keyed by the decimal string of their sequence number; an entry leaves when
     * its response arrives, when it ages out, or when the threads stop.
     */
    ConcurrentHashMap<String,RequestParam> mRequestMap=new ConcurrentHashMap<>();
    /**
     * Fair lock that makes send-and-register, match-and-remove and age-and-expire each atomic with
     * respect to the others.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    /**
     * Message codes posted from ResponseThread to LightHandler.
     */
    final int MSG_SAVE_SUCCEED = 201;
    final int MSG_SAVE_FAILED = 202;
    boolean mCanDoFlag=false;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=null;
        Intent intent=getIntent();
        if (intent!=null){
            bundle=intent.getExtras();
        }
        if (bundle!=null){
            mUid=bundle.getString("Uid");
            String string4temp2=bundle.getString("light");
            mLightTypeList=bundle.getStringArrayList("lightsupport");
            LogUtils.e("======string4temp==="+string4temp2);
            LogUtils.e("======lists==="+mGson.toJson(mLightTypeList));
            // Without a "light" extra mLightParam stays null; the screen then shows no saved
            // values and modify skips its merge step.
            if (!TextUtils.isEmpty(string4temp2)){
                mLightParam=mGson.fromJson(string4temp2,LightParam.class);
            }
        }
        // init runs after the extras are read because it builds the type list and the preset
        // values from mLightTypeList and mLightParam.
        setContentView(R.layout.activity_light);
        init();
    }

    @Override
    protected void onResume() {
        // Threads start each time the screen resumes and stop on pause, so a save whose response
        // arrives after onPause is never matched or reported.
        startResponseThread();
        super.onResume();
    }

    @Override
    protected void onPause() {
        stopResponseThread();
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds views and listeners, fills the mode and type dropdowns, then shows the saved settings;
     * the brightness watcher is attached last, so the preset level is not run through it.
     */
    public void init(){
        mBackImageView=findViewById(R.id.light_back);
        mSaveTextView=findViewById(R.id.light_save);
        mTypeTextView=findViewById(R.id.light_type_tv);
        mModelTextView=findViewById(R.id.light_model_tv);
        mLightEditText=findViewById(R.id.light_light_et);
        mTypeLayout=findViewById(R.id.light_type_ly);
        mModelLayout=findViewById(R.id.light_model_ly);
        mCoverView=findViewById(R.id.light_cover1);
        mTypeLayoutView=findViewById(R.id.light_type_view);
        mModelLayoutView=findViewById(R.id.light_model_view);
        mTypeListView=findViewById(R.id.light_type_lv);
        mModelListView=findViewById(R.id.light_model_lv);
        mBackImageView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);
        mTypeLayout.setOnClickListener(this);
        mModelLayout.setOnClickListener(this);

        mLightModelList.add(getString(R.string.string_smartlight_light7));
        mLightModelList.add(getString(R.string.string_smartlight_light8));
        mLightModelList.add(getString(R.string.string_smartlight_light9));
        LightAdapter adapter=new LightAdapter(mLightModelList,LightActivity.this);
        mModelListView.setAdapter(adapter);
        // Choosing a mode hides the dropdown and updates the label only if the choice changed;
        // auto and manual hide the cover, disabled shows it. View.setOnClickListener marks a view
        // clickable even for a null listener, so the shown cover consumes taps instead of passing
        // them through.
        mModelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mModelLayoutView.setVisibility(View.GONE);
                if (!mModelTextView.getText().toString().equals(mLightModelList.get(position))){
                    mModelTextView.setText(mLightModelList.get(position));
                    if (mLightModelList.get(position).equals(getString(R.string.string_smartlight_light7))){
                        mCoverView.setVisibility(View.GONE);
                    }else if (mLightModelList.get(position).equals(getString(R.string.string_smartlight_light8))){
                        mCoverView.setVisibility(View.GONE);
                    }else {
                        mCoverView.setVisibility(View.VISIBLE);
                        mCoverView.setOnClickListener(null);
                    }
                }
            }
        });

        // Labels for the supported types only, in the order the device listed them; unknown keys
        // are skipped. Example: ["Ir","Warm"] yields the Ir label then the Warm label, and
        // position 1 picks Warm. The click handler indexes this same list, so it must stay aligned
        // with adapter2.
        ArrayList<String> mlists=new ArrayList<>();
        if (mLightTypeList!=null){
            for (int i=0;i<mLightTypeList.size();i++){
                if (mLightTypeList.get(i).equals("Warm")){
                    mLightTypeMap.put("Warm",getString(R.string.string_smartlight_light4));
                    mlists.add(getString(R.string.string_smartlight_light4));
                }
                if (mLightTypeList.get(i).equals("Ir")){
                    mLightTypeMap.put("Ir",getString(R.string.string_smartlight_light5));
                    mlists.add(getString(R.string.string_smartlight_light5));
                }
                if (mLightTypeList.get(i).equals("Ir_Warm")){
                    mLightTypeMap.put("Ir_Warm",getString(R.string.string_smartlight_light6));
                    mlists.add(getString(R.string.string_smartlight_light6));
                }
            }
        }
        LightAdapter adapter2=new LightAdapter(mlists,LightActivity.this);
        mTypeListView.setAdapter(adapter2);
        mTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTypeLayoutView.setVisibility(View.GONE);
                if (!mTypeTextView.getText().toString().equals(mlists.get(position))){
                    mTypeTextView.setText(mlists.get(position));
                }
            }
        });

        // Presets the UI from the saved attributes: only the IrLight entry (mode, enable, level)
        // and the LightType entry (type) are read, and entries without a Param are skipped.
        if (mLightParam!=null&&mLightParam.getImageList()!=null){
            List<LightParam.ImageListBean> lists=mLightParam.getImageList();
            for (int i=0;i<lists.size();i++){
                if (lists.get(i).getTypeName().equals("IrLight")){//红外灯
                    if (lists.get(i).getParam()!=null){
                        int mode = lists.get(i).getParam().getMode();//模式：0为智能灯（红外），1为手动灯
                        int enable = lists.get(i).getParam().getEnable();

                        // Enable takes priority over mode: enable 0 shows the disabled label
                        // whatever Mode holds; with enable 1, mode 1 shows manual while mode 0 and
                        // any other value show auto.
                        if (enable==0){//禁用
                            mCoverView.setVisibility(View.VISIBLE);
                            mCoverView.setOnClickListener(null);
                            mModelTextView.setText(getString(R.string.string_smartlight_light9));
                        }else {
                            switch (mode){
                                case 0://自动
                                    mCoverView.setVisibility(View.GONE);
                                    mModelTextView.setText(getString(R.string.string_smartlight_light7));
                                    break;

                                case 1://手动
                                    mCoverView.setVisibility(View.GONE);
                                    mModelTextView.setText(getString(R.string.string_smartlight_light8));
                                    break;

                                default:
                                    mCoverView.setVisibility(View.GONE);
                                    mModelTextView.setText(getString(R.string.string_smartlight_light7));
                                    break;
                            }
                        }
                        // The level is shown for each IrLight entry with a Param, including the
                        // disabled case.
                        mLightEditText.setText(lists.get(i).getParam().getLevel()+"");
                    }
                }
                if (lists.get(i).getTypeName().equals("LightType")){//灯光类型
                    if (lists.get(i).getParam()!=null){
                        String lighttype=lists.get(i).getParam().getType();
                        // If the type key is missing or not supported, the type field is left
                        // empty.
                        mTypeTextView.setText(lighttype == null ? null : mLightTypeMap.get(lighttype));
                    }
                }
            }
        }

        mLightEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the typed level within 0..100: typing 150 replaces the text with "100" and
                // shows a warning toast. That setText re-enters this watcher with "100", which
                // passes both checks, so it does not loop. Empty or non-integer text is left as it
                // is for modify to handle.
                if (!TextUtils.isEmpty(s.toString())){
                    if (AppUtil.isInteger(s.toString())){
                        if (Integer.valueOf(s.toString())>100){
                            mLightEditText.setText("100");
                            AppUtil.showToast(getString(R.string.string_smartlight_light11));
                        }
                        if (Integer.valueOf(s.toString())<0){
                            mLightEditText.setText("0");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Save sends at once; the type and mode rows toggle their dropdown lists between visible
        // and gone.
        switch (v.getId()){
            case R.id.light_back:
                finish();
                break;

            case R.id.light_save:
                modify();
                break;

            case R.id.light_type_ly:
                if (mTypeLayoutView.getVisibility()==View.VISIBLE){
                    mTypeLayoutView.setVisibility(View.GONE);
                }else {
                    mTypeLayoutView.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.light_model_ly:
                if (mModelLayoutView.getVisibility()==View.VISIBLE){
                    mModelLayoutView.setVisibility(View.GONE);
                }else {
                    mModelLayoutView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 设置
     */
    public void modify(){
        // A zero user id from CloudEyeAPP stops the save; only the retry toast is shown.
        long hUserId = CloudEyeAPP.getUserId(mUid);
        if (hUserId==0){
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
        }else {
            // Defaults are used when no match is found. The type stays null, keeping the device's
            // type, if the shown label matches no map entry, and model stays 0 when mode is disabled.
            String type=null;
            int model=0;//0为智能灯，1为手动灯
            int level=0;//亮度等级
            int enable;
            // The mode is derived from the shown label. Example: the manual label gives enable 1
            // and model 1; the disabled label, or any other text, gives enable 0 and leaves model
            // at 0.
            if (mModelTextView.getText().toString().equals(getString(R.string.string_smartlight_light7))){//自动
                enable=1;
                model=0;
            }else if (mModelTextView.getText().toString().equals(getString(R.string.string_smartlight_light8))){//手动
                enable=1;
                model=1;
            }else {//禁用
                enable=0;
            }
            // An empty level stops the save with a toast.
            String templevel=mLightEditText.getText().toString();
            if (TextUtils.isEmpty(templevel)){
                AppUtil.showToast(getString(R.string.string_smartlight_light10));
            }else {
                if (AppUtil.isInteger(templevel)){
                    level=Integer.valueOf(templevel);
                }
                // Only a level within 0..100 is saved; outside that range nothing is sent and no
                // message is shown.
                if (level>=0&&level<=100){
                    String temptype=mTypeTextView.getText().toString();
                    // Reverse lookup of the shown type label to its key, for example the Warm
                    // label yields "Warm".
                    for(Map.Entry<String,String> entry:mLightTypeMap.entrySet()){
                        if (temptype.equals(entry.getValue())){
                            type=entry.getKey();
                        }
                    }

                    // The new values are written into the loaded object in place, so every other
                    // entry and field (thresholds, delay, other devices) keeps its loaded value;
                    // the type changes only when a key was found.
                    if (mLightParam!=null&&mLightParam.getImageList()!=null){
                        List<LightParam.ImageListBean> lists=mLightParam.getImageList();
                        for (int i=0;i<lists.size();i++){
                            if (lists.get(i).getTypeName().equals("IrLight")){//红外灯
                                if (lists.get(i).getParam()!=null){
                                    LightParam.ImageListBean.ParamBean paramBean=lists.get(i).getParam();
                                    paramBean.setMode(model);
                                    paramBean.setEnable(enable);
                                    paramBean.setLevel(level);
                                    mLightParam.getImageList().get(i).setParam(paramBean);
                                }
                            }
                            if (lists.get(i).getTypeName().equals("LightType")){//灯光类型
                                if (lists.get(i).getParam()!=null){
                                    LightParam.ImageListBean.ParamBean paramBean=lists.get(i).getParam();
                                    if (type!=null){
                                        paramBean.setType(type);
                                    }
                                    mLightParam.getImageList().get(i).setParam(paramBean);
                                }
                            }
                        }
                    }
                    // The whole object goes out as the payload of request option 1113, which
                    // ResponseThread later uses to choose the success or failure message.
                    String data=mGson.toJson(mLightParam);
                    LogUtils.e("=="+"data=="+data);
                    setLight(hUserId,"/boardsys/image/Attribute/all",1113,data);
                }
            }
        }
    }

    /**
     * Each thread is created only if its field is null, so repeated calls start no duplicates. Run
     * flags are raised and exit flags cleared before start, so the new loop sees the running state
     * on its first check.
     */
    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");
        if (mResponseThread == null) {
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread=new ResponseThread();
            new Thread(mResponseThread).start();
        }

        if (mCheckRequestThread == null) {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag =false;
            mCheckRequestThread=new CheckRequestThread();
            mCheckThread = new Thread(mCheckRequestThread);
            mCheckThread.start();
        }
        LogUtils.i("startResponseThread end");
    }

    /**
     * Blocks the main thread for up to about 40 ms for the response loop (one GetResponse timeout
     * plus a sleep). The checker's 1000 ms sleep is interrupted, so it is not waited out.
     */
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        // Interrupting cuts the checker's 1000 ms sleep short so it sees the cleared flag sooner.
        if (mCheckThread != null) {
            mCheckThread.interrupt();
        }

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
        // Once both loops have exited, state is reset so the next startResponseThread creates
        // fresh threads, and pending requests are dropped because no thread is left to answer or
        // expire them.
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
     * Sends data as a transparent control request to urldata and registers its sequence number
     * under requstOpt. It returns true once the SDK accepts the request; the outcome arrives later
     * through ResponseThread. The SDK fills seqno through a one-element array.
     */
    public boolean setLight(long userId, String urldata, int requstOpt, String data) {
        boolean ret = false;
        int[] seqno = new int[1];

        TransControlV4Param param=new TransControlV4Param();
        param.setOpt(0);
        param.setUrlSize(urldata.length());
        param.setUrlData(urldata);
        param.setBinaryData(data);
        param.setBinarySize(data.length());


        String string4Request = mGson.toJson(param);
        LogUtils.e("=="+"string4Request===="+string4Request);
        // The lock is held across the send and the map insert, so ResponseThread, which takes the
        // same lock before its lookup, cannot handle a response for this seqno before its entry
        // exists.
        mLock4RequestMap.lock();
        // A return of 0 means the SDK rejected the send; GetLastError is logged and nothing is
        // registered.
        if (CloudEyeAPI.TranControlv4(userId, string4Request, seqno) == 0) {
            mLock4RequestMap.unlock();
            LogUtils.e("=="+"string4Request==111=="+CloudEyeAPI.GetLastError());
            ret = false;
            mCanDoFlag=false;
        }else {
                RequestParam requestParam=new RequestParam();
                requestParam.setOpt(requstOpt);
                requestParam.setSeqno(seqno[0]);
                String seqno_string=String.valueOf(seqno[0]);

                this.mRequestMap.put(seqno_string,requestParam);
                mLock4RequestMap.unlock();
                ret = true; }

        return ret;
        }

    /**
     * Shows the toast for a save's outcome on the main thread.
     */
    public class LightHandler extends Handler{
        public final WeakReference<LightActivity> lightActivity;

        public LightHandler(LightActivity activity) {
            lightActivity=new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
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
     * Ages pending requests about once a second: each pass adds 1 to an entry's counter, and an
     * entry whose counter is already above 45 is dropped, so unanswered requests do not stay in
     * the map. Expired entries are collected first and removed after the scan, all under the lock.
     */
    public class CheckRequestThread implements Runnable{
        @Override
        public void run() {
            while (mCheckResponseThreadFlag){
                ConcurrentHashMap<String,RequestParam> invalid_request_map=new ConcurrentHashMap<>();
                mLock4RequestMap.lock();
                for (Map.Entry<String,RequestParam> entry:mRequestMap.entrySet()){
                    String seqno_string=entry.getKey();
                    RequestParam requestParam=entry.getValue();
                    int curTime=requestParam.getTime();
                    if (curTime>45){
                        invalid_request_map.put(seqno_string,requestParam);

                    }else {
                        requestParam.setTime(curTime+1);
                        mRequestMap.replace(seqno_string, requestParam);
                    }
                }

                for (Map.Entry<String,RequestParam> entry:invalid_request_map.entrySet()){
                    String seqno_string=entry.getKey();
                    mRequestMap.remove(seqno_string);
                }

                mLock4RequestMap.unlock();
                try {
                    // An interrupt from stopResponseThread ends the sleep early; the exception is
                    // caught and the loop re-checks its flag.
                    Thread.sleep(1000);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
            // Tells stopResponseThread that this loop has ended.
            mCheckResponseThreadExitFlag =true;
        }
    }


    /**
     * Polls the SDK for responses, each call waiting up to 40 for one; an empty result just loops,
     * so the run flag is re-checked often.
     */
    public class ResponseThread implements Runnable{
        @Override
        public void run() {
            while (true){
                if (!mResposeThreadFlag){
                    break;
                }
                String response_string=CloudEyeAPI.GetResponse(40);
                if (response_string==null||TextUtils.isEmpty(response_string)){
                    continue;
                }
                Gson gson=new Gson();
                Responsev2Param responsev2Param=gson.fromJson(response_string,Responsev2Param.class);
                // Each response is JSON whose header carries the sequence number, result code and
                // command.
                int seqno=responsev2Param.getHeader().getSeqNo();
                int result = responsev2Param.getHeader().getResult();
                int cmd = responsev2Param.getHeader().getCmd();
                String seqno_string=String.valueOf(seqno);

                // Only responses whose seqno is pending are handled, and unknown ones are ignored.
                // The entry is removed under the lock, so each response is reported once and the
                // checker cannot expire it at the same moment.
                mLock4RequestMap.lock();
                RequestParam requestParam=mRequestMap.get(seqno_string);
                if (requestParam == null) {
                    mLock4RequestMap.unlock();
                    continue;
                } else {
                    mRequestMap.remove(seqno_string);
                }
                mLock4RequestMap.unlock();

                LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + result + ":" + cmd + response_string + "]");
                // For option 1113, success needs both result 0 and the expected command value, and
                // anything else is posted as a failure. The message goes through LightHandler
                // because this runs off the main thread.
                switch (requestParam.getOpt()){
                    case 1113:
                        if (result==0&&cmd==0xA019) {
                            mLightHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                        }else {
                            mLightHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                        }
                        break;
                    default:
                        break;
                }
                mCanDoFlag=false;
            }
            // Set last, so the wait in stopResponseThread ends only after the loop is done.
            mResposeThreadExitFlag=true;
        }
    }
}
