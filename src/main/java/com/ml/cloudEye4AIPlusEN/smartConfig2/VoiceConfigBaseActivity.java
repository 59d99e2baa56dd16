/*
 * Reads the device Uid, channel count and current sound config JSON from the intent, parses the
 * config with the subclass's paramClass, and lists its sounds through the subclass adapter.
 * Messages 4889 and 4890 on VoiceConfigHandler become playSound and alterSound. An edit snapshots
 * the config as JSON, changes one sound and sends the whole config with CloudEyeAPI.TranControlv4,
 * storing the returned sequence number in mRequestMap. While the screen is resumed, ResponseThread
 * matches replies by sequence number and CheckRequestThread expires unanswered requests; both post
 * results back to the handler, which clears the busy flag and, on failure, restores the snapshot.
 */
package com.ml.cloudEye4AIPlusEN.smartConfig2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.model.Responsev2Param;
import com.ml.cloudEye4AIPlusEN.smartconfig.TransControlV4Param;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.TxVoiceUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 声音报警配置页面（/alarm/SoundAlarmCfg）的共同部分，P 为整份配置，B 为其中一个声音
 * 列出设备的报警声音，可试听（本地语音播放声音名称）、修改声音名称和播放次数（86400 为循环播放），修改后整份配置写回设备。
 */
public abstract class VoiceConfigBaseActivity<P, B> extends BaseActivity implements View.OnClickListener {

    //声音报警配置的url
    public static final String URL_SOUND_ALARM = "/alarm/SoundAlarmCfg";

    /**
     * Looked up through CloudEyeAPP.getUserId on each edit; a result of 0 is treated as offline.
     */
    String mUid = "";
    //设备通道数
    int mChanNum = 0;
    ImageView mBackImageView;
    TextView mTitleTextView;
    ListView mVoiceListView;
    BaseAdapter mVoiceConfigAdapter;
    Gson mGson = new Gson();
    /**
     * Stays null if the extra is missing or does not parse; the list is then empty and every edit
     * returns early.
     */
    P mLinkSoundParam = null;
    /**
     * When the config parses, this is the config's own ResList object, so setNameTimes on an
     * element changes what toJson(mLinkSoundParam) sends.
     */
    List<B> mSoundList = new ArrayList<>();
    //修改失败时恢复
    String mString4LastSound = null;

    /**
     * Created with the activity; it holds the activity only weakly.
     */
    VoiceConfigHandler mVoiceConfigHandler = new VoiceConfigHandler(this);

    /**
     * Run flags keep each loop going; the exit flags start true (no thread), are set false on
     * start and are set true by each thread as it leaves its loop, which is what
     * stopResponseThread waits for.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    /**
     * A null runnable means its thread is not running; startResponseThread starts only the threads
     * whose runnable is null.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    private Thread mCheckThread = null;
    /**
     * Key is the sequence number as a string; the value holds the request kind and its age in
     * one-second ticks.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    /**
     * Fair lock grouping each multi-step use of the map: store-after-send, look-up-then-remove,
     * and the age-and-expire pass.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);

    static final int MSG_SAVE_SUCCEED = 201;
    static final int MSG_SAVE_FAILED = 202;
    final int REQUEST_SET_SOUND = 1114;
    //请求未返回时不能再次修改
    boolean mCanDoFlag = false;

    /**
     * Used both to parse the intent extra and to parse the snapshot in restoreSound.
     */
    abstract Class<P> paramClass();

    abstract List<B> getResList(P param);

    /**
     * restoreSound uses it to point the restored config at mSoundList again, so the list the
     * adapter holds stays the one that gets serialized.
     */
    abstract void setResList(P param, List<B> soundList);

    abstract void setNameTimes(B sound, String name, int times);

    /**
     * Called once from init with mSoundList; the adapter keeps that object, which is why
     * restoreSound refills the list in place.
     */
    abstract BaseAdapter newAdapter(List<B> soundList, Handler handler);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = null;
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            mUid = bundle.getString("Uid");
            mChanNum = bundle.getInt("channel");
            String string4Sound = bundle.getString("AlarmAudio");
            LogUtils.e("======AlarmAudio===" + string4Sound);
            if (!TextUtils.isEmpty(string4Sound)) {
                try {
                    // A parse failure is only logged; the screen then opens with an empty list.
                    mLinkSoundParam = mGson.fromJson(string4Sound, paramClass());
                } catch (Exception e) {
                    LogUtils.e(AppUtil.getTopStackInfo() + " AlarmAudio error " + e.getMessage());
                }
            }
        }
        // Shares the config's list instead of copying it, so edits reach the config.
        if (mLinkSoundParam != null && getResList(mLinkSoundParam) != null) {
            mSoundList = getResList(mLinkSoundParam);
        }
        // The layout must be set before init looks up the views.
        setContentView(R.layout.activity_voiceconfig);
        init();
    }

    @Override
    protected void onResume() {
        // Threads start before super.onResume, so replies can be read as soon as the screen is
        // active.
        startResponseThread();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Blocks the UI thread until both loops exit, then drops every pending request.
        stopResponseThread();
        super.onPause();
        AppUtil.saveLog();
    }

    public void init() {
        mBackImageView = (ImageView) findViewById(R.id.voiceconfig_back);
        mTitleTextView = (TextView) findViewById(R.id.voiceconfig_title);
        mVoiceListView = (ListView) findViewById(R.id.voiceconfig_lv);
        mTitleTextView.setText(getString(R.string.voice_string_voice_config));
        mBackImageView.setOnClickListener(this);

        // The adapter gets mSoundList by reference and the handler for its messages.
        mVoiceConfigAdapter = newAdapter(mSoundList, mVoiceConfigHandler);
        mVoiceListView.setAdapter(mVoiceConfigAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voiceconfig_back:
                finish();
                break;
        }
    }

    /**
     * 试听：本地播放声音名称
     */
    public void playSound(String name, int position) {
        // Empty names are ignored; position is used only for the log line.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        LogUtils.i("play sound " + position + ":" + name);
        new TxVoiceUtil(name);
    }

    /**
     * 修改第 position 个声音的名称和播放次数，并写回设备
     */
    public void alterSound(String name, int position, int times) {
        // Checks run in this order: bad position (silent), empty name, busy, offline. The snapshot
        // is taken only after all of them pass, so a rejected edit changes nothing.
        if (position < 0 || position >= mSoundList.size()) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            AppUtil.showToast(getString(R.string.smart_string_opt_failed));
            return;
        }
        if (mCanDoFlag) {
            AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
            return;
        }
        long hUserId = CloudEyeAPP.getUserId(mUid);
        if (hUserId == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            return;
        }
        // The snapshot must be taken before the sound is changed, or restoreSound would bring back
        // the edited values.
        mString4LastSound = mGson.toJson(mLinkSoundParam);
        setNameTimes(mSoundList.get(position), name, times);
        // Set before sending, so the failure message below, or any later result, clears it.
        mCanDoFlag = true;
        if (!setSound(hUserId, URL_SOUND_ALARM, REQUEST_SET_SOUND, mGson.toJson(mLinkSoundParam))) {
            // A send that fails at once takes the same path as a failed reply: the busy flag is
            // cleared and the snapshot restored.
            mVoiceConfigHandler.sendEmptyMessage(MSG_SAVE_FAILED);
        }
    }

    /**
     * Wraps the URL and JSON body in a TransControlV4Param (opt 0, sizes taken as string lengths)
     * and sends it. It returns true only when the call returned non-zero and the request was
     * recorded under its sequence number.
     */
    public boolean setSound(long userId, String urldata, int requstOpt, String data) {
        boolean ret = false;
        int[] seqno = new int[1];

        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(0);
        param.setUrlSize(urldata.length());
        param.setUrlData(urldata);
        param.setBinaryData(data);
        param.setBinarySize(data.length());

        String string4Request = mGson.toJson(param);
        LogUtils.e("==" + "string4Request====" + string4Request);
        // The lock is held across the send, so ResponseThread cannot look up this sequence number
        // before it is stored; without this, a fast reply would be dropped as unknown.
        mLock4RequestMap.lock();
        if (CloudEyeAPI.TranControlv4(userId, string4Request, seqno) == 0) {
            mLock4RequestMap.unlock();
            LogUtils.e("==" + "string4Request==111==" + CloudEyeAPI.GetLastError());
            ret = false;
        } else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(requstOpt);
            // seqno[0] is filled in by TranControlv4.
            requestParam.setSeqno(seqno[0]);
            String seqno_string = String.valueOf(seqno[0]);

            this.mRequestMap.put(seqno_string, requestParam);
            mLock4RequestMap.unlock();
            ret = true;
        }
        return ret;
    }

    /**
     * 修改失败，恢复修改前的配置
     */
    private void restoreSound() {
        // With no snapshot, the list is only redrawn.
        if (!TextUtils.isEmpty(mString4LastSound)) {
            P linkSoundParam = mGson.fromJson(mString4LastSound, paramClass());
            if (linkSoundParam != null && getResList(linkSoundParam) != null) {
                mLinkSoundParam = linkSoundParam;
                // Refilled in place, because the adapter holds this list object. Example: if sound
                // 2 was renamed and the save failed, the list now holds the parsed pre-edit
                // sounds.
                mSoundList.clear();
                mSoundList.addAll(getResList(linkSoundParam));
                // Reattaches mSoundList to the restored config, so the next edit changes the
                // config that will be sent.
                setResList(mLinkSoundParam, mSoundList);
            }
        }
        mVoiceConfigAdapter.notifyDataSetChanged();
    }

    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");
        if (mResponseThread == null) {
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            // Only the runnable is kept for the response thread, so it cannot be interrupted; it
            // stops through its flag after GetResponse returns.
            new Thread(mResponseThread).start();
        }

        if (mCheckRequestThread == null) {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            mCheckThread = new Thread(mCheckRequestThread);
            mCheckThread.start();
        }
        LogUtils.i("startResponseThread end");
    }

    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");
        // Clears the run flags first, then interrupts the check thread's one-second sleep so it
        // can see the flag sooner.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        if (mCheckThread != null) {
            mCheckThread.interrupt();
        }

        // Polls every 40 ms until each thread has set its exit flag.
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
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        // Nulling the runnables lets the next startResponseThread create fresh threads.
        mResponseThread = null;
        mCheckRequestThread = null;
        mLock4RequestMap.lock();
        // Cleared under the lock, so replies arriving later no longer match any request.
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        mCanDoFlag = false;
        LogUtils.i("stopResponseThread end");
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a closed activity alive;
     * messages from the worker threads are handled on the main thread, where the views and
     * mCanDoFlag are touched.
     */
    public static class VoiceConfigHandler extends Handler {
        public final WeakReference<VoiceConfigBaseActivity<?, ?>> voiceConfigActivity;

        public VoiceConfigHandler(VoiceConfigBaseActivity<?, ?> activity) {
            voiceConfigActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VoiceConfigBaseActivity<?, ?> activity = voiceConfigActivity.get();
            // The activity may already be gone when a late result arrives; such messages are
            // dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 4889:
                    // Message 4889 carries the sound name in obj and the position in arg1; a null
                    // obj becomes "", which playSound ignores.
                    activity.playSound(msg.obj == null ? "" : msg.obj.toString(), msg.arg1);
                    break;
                case 4890:
                    // Message 4890 carries the name in obj, the position in arg1 and the play
                    // count in arg2.
                    activity.alterSound(msg.obj == null ? "" : msg.obj.toString(), msg.arg1, msg.arg2);
                    break;
                case MSG_SAVE_SUCCEED:
                    activity.mCanDoFlag = false;
                    // The list already holds the new values, so only a redraw is needed.
                    activity.mVoiceConfigAdapter.notifyDataSetChanged();
                    AppUtil.showToast(activity.getString(R.string.smart_string_opt_succeed));
                    break;
                case MSG_SAVE_FAILED:
                    activity.mCanDoFlag = false;
                    // The busy flag is cleared before the snapshot is restored and the list
                    // redrawn.
                    activity.restoreSound();
                    AppUtil.showToast(activity.getString(R.string.smart_string_opt_failed));
                    break;
            }
        }
    }

    /**
     * Once a second, under the lock, ages each pending request by one tick and expires those
     * already past 10. Expired requests are removed, and a set-sound one posts a failure. Starting
     * from age 0, a request is expired on the twelfth pass, about 11 s after sending.
     */
    public class CheckRequestThread implements Runnable {
        @Override
        public void run() {
            while (mCheckResponseThreadFlag) {
                // Expired entries are collected first and removed after the pass over the map.
                ConcurrentHashMap<String, RequestParam> invalid_request_map = new ConcurrentHashMap<>();
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String seqno_string = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int curTime = requestParam.getTime();
                    // 超过 10 秒没有回复按失败处理
                    if (curTime > 10) {
                        invalid_request_map.put(seqno_string, requestParam);
                    } else {
                        requestParam.setTime(curTime + 1);
                        mRequestMap.replace(seqno_string, requestParam);
                    }
                }

                for (Map.Entry<String, RequestParam> entry : invalid_request_map.entrySet()) {
                    mRequestMap.remove(entry.getKey());
                    if (entry.getValue().getOpt() == REQUEST_SET_SOUND) {
                        mVoiceConfigHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                    }
                }

                // Unlocking only after removal means a reply racing the timeout finds nothing to
                // match, so each request yields one result.
                mLock4RequestMap.unlock();
                try {
                    // Sleeps outside the lock; an interrupt from stopResponseThread ends the sleep
                    // early and the loop then sees the cleared flag.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mCheckResponseThreadExitFlag = true;
        }
    }

    public class ResponseThread implements Runnable {
        @Override
        public void run() {
            while (mResposeThreadFlag) {
                // Waits up to 40 units for the next reply; null or empty means nothing arrived and
                // the loop polls again.
                String response_string = CloudEyeAPI.GetResponse(40);
                if (response_string == null || TextUtils.isEmpty(response_string)) {
                    continue;
                }
                try {
                    // A reply that is not valid JSON throws here; it is logged below and the loop
                    // continues.
                    Responsev2Param responsev2Param = mGson.fromJson(response_string, Responsev2Param.class);
                    if (responsev2Param == null || responsev2Param.getHeader() == null) {
                        continue;
                    }
                    int seqno = responsev2Param.getHeader().getSeqNo();
                    int result = responsev2Param.getHeader().getResult();
                    int cmd = responsev2Param.getHeader().getCmd();
                    String seqno_string = String.valueOf(seqno);

                    // The look-up and the removal happen under one lock hold, so a reply and a
                    // timeout cannot both report the same request.
                    mLock4RequestMap.lock();
                    RequestParam requestParam = mRequestMap.get(seqno_string);
                    // Replies with unknown or already expired sequence numbers are skipped.
                    if (requestParam == null) {
                        mLock4RequestMap.unlock();
                        continue;
                    } else {
                        mRequestMap.remove(seqno_string);
                    }
                    mLock4RequestMap.unlock();

                    LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + result + ":" + cmd + response_string + "]");
                    switch (requestParam.getOpt()) {
                        case REQUEST_SET_SOUND:
                            // Success requires result 0 together with cmd 0xA019; any other pair
                            // counts as a failure.
                            if (result == 0 && cmd == 0xA019) {
                                mVoiceConfigHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                            } else {
                                mVoiceConfigHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    LogUtils.e(AppUtil.getTopStackInfo() + " " + e.getMessage());
                }
            }
            // Set only after the loop ends, which is what lets stopResponseThread stop waiting.
            mResposeThreadExitFlag = true;
        }
    }
}
