/*
 * Shows the state of one device channel (its number, online or offline status, and main and sub
 * stream rates), first from a JSON launch extra and then from replies the device sends back.
 * getChannelState wraps a JSON request in Base64 and sends it through CloudEyeAPI.TranControl. It
 * then records the request in mRequestMap under the returned sequence number. ResponseThread polls
 * CloudEyeAPI.GetResponse, matches each reply to its pending request by sequence number, decodes
 * channel-state payloads and posts them as message 209 to DeviceChanStateHandler, which updates
 * the views. CheckRequestThread ages pending requests once a second and drops stale ones. Both
 * threads start in init and stop in onPause, and a channel picked in the popup comes back as
 * message 512 and triggers a new request.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.Body;
import com.ml.cloudEye4AIPlusEN.model.ChannelStateParam;
import com.ml.cloudEye4AIPlusEN.model.Header;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.model.RequestTranControl;
import com.ml.cloudEye4AIPlusEN.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlusEN.model.Responsev2Param;
import com.ml.cloudEye4AIPlusEN.model.TranControlParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class ChannelStateActivity extends BaseActivity implements View.OnClickListener
{
    TextView mChanTextView;  //通道提示
    TextView mChanStateTextView;    //通道状态提示
    TextView mMainStreamTextView;   //主码流提示
    TextView mSubStreamTextView;    //辅码流提示
    ImageView mBackImageView;   //返回
    ImageView mChanImageView;
    TextView mChanTextViewt;  //通道提示
    TextView mChanStateTextViewt;    //通道状态提示
    TextView mMainStreamTextViewt;   //主码流提示
    TextView mSubStreamTextViewt;    //辅码流提示
    LinearLayout mChanStateLayout;
    LinearLayout mMainStreamLayout;
    LinearLayout mSubStreamLayout;

    /**
     * The run flags keep each worker looping; each worker sets its exit flag to true when its loop
     * ends, and stopResponseThread waits on the exit flags.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    /**
     * Non-null while a worker has been started and not yet stopped, so startResponseThread can
     * tell whether a new one is needed.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    DeviceChanStateHandler mDeviceChanStateHandler = new DeviceChanStateHandler(this);  //与设备通道状态通信的handler
    /**
     * Pending requests keyed by the decimal string of the sequence number from TranControl.
     * getChannelState adds entries, ResponseThread consumes them and CheckRequestThread ages them,
     * always while holding mLock4RequestMap.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<String, RequestParam>();
    /**
     * Fair lock, so the response thread and the timeout sweep take turns in arrival order.
     */
    private ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    int mChanNum = 0;   //通道数量
    String mCurUid = null;
    /**
     * Set from the "ChanState" extra and replaced each time a 209 message arrives.
     */
    ChannelStateParam mChannelStateParam = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle extras = null;
        Intent intent = getIntent();
        if (intent != null)
        {
            extras = intent.getExtras();
        }
        if (extras != null)
        {
            // getInt gives 0 when the key is absent, and the channel range check in the 512 case
            // then rejects every pick.
            mChanNum = extras.getInt("ChanNum");
            mCurUid = extras.getString("DevUid");
            String chanStateString = extras.getString("ChanState");
            if (chanStateString != null)
            {
                Gson gson = new Gson();
                mChannelStateParam = gson.fromJson(chanStateString, ChannelStateParam.class);
            }
        }
        setContentView(R.layout.device_chan_state);
        init();
    }

    public void init()
    {
        //绑定控件
        mChanTextView = (TextView) findViewById(R.id.chan_state_tv1);
        mChanStateTextView = (TextView) findViewById(R.id.chan_state_tv2);
        mMainStreamTextView = (TextView) findViewById(R.id.chan_state_tv3);
        mSubStreamTextView = (TextView) findViewById(R.id.chan_state_tv4);
        mBackImageView = (ImageView) findViewById(R.id.chan_state_back);
        mChanImageView = (ImageView) findViewById(R.id.chan_state_iv);
        mChanTextViewt = (TextView) findViewById(R.id.chan_state_tvt1);
        mChanStateTextViewt = (TextView) findViewById(R.id.chan_state_tvt2);
        mMainStreamTextViewt = (TextView) findViewById(R.id.chan_state_tvt3);
        mSubStreamTextViewt = (TextView) findViewById(R.id.chan_state_tvt4);
        mChanStateLayout = (LinearLayout) findViewById(R.id.chan_state_ly2);
        mMainStreamLayout = (LinearLayout) findViewById(R.id.chan_state_ly3);
        mSubStreamLayout = (LinearLayout) findViewById(R.id.chan_state_ly4);
        // A status other than 1 or 0 leaves the state text as it was.
        if (mChannelStateParam != null)
        {
            if (mChannelStateParam.getBody() != null)
            {
                mChanTextView.setText(mChannelStateParam.getBody().getChannel() + "");
                if (mChannelStateParam.getBody().getStatus() == 1)
                {
                    mChanStateTextView.setText(getString(R.string.online));
                } else if (mChannelStateParam.getBody().getStatus() == 0)
                {
                    mChanStateTextView.setText(getString(R.string.offline));
                }
                mMainStreamTextView.setText(mChannelStateParam.getBody().getMainRate());
                mSubStreamTextView.setText(mChannelStateParam.getBody().getSubRate());
            }
        }
        mChanTextView.setOnClickListener(this);
        mChanStateTextView.setOnClickListener(this);
        mMainStreamTextView.setOnClickListener(this);
        mSubStreamTextView.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);
        mChanTextViewt.setOnClickListener(this);
        mChanStateLayout.setOnClickListener(this);
        mMainStreamLayout.setOnClickListener(this);
        mSubStreamLayout.setOnClickListener(this);
        mChanImageView.setOnClickListener(this);
        // init runs from both onCreate and onResume, so on first launch it runs twice; the null
        // checks in startResponseThread keep that from starting duplicate workers.
        startResponseThread();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Restarts the workers that onPause stopped, and reapplies the stored state to the views.
        init();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Blocks the UI thread until both workers leave their loops, which can take up to the
        // checker's one-second sleep.
        stopResponseThread();
        AppUtil.saveLog();
        ShowLoadWindowUtil.dismiss();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

    }

    @Override
    public void onClick(View v)
    {
        // Closes any open text popup first, so at most one is shown.
        if (Popup4PortraitUtil.mTextWindow != null)
        {
            Popup4PortraitUtil.mTextWindow.dismiss();
        }
        switch (v.getId())
        {
            case R.id.chan_state_back:
                finish();
                ShowLoadWindowUtil.showLoadDialogPB(0.5f, this,getString(R.string.string_destroy));
                break;
            case R.id.chan_state_tv1:
                // Opens the channel picker with this activity's handler; the handler's 512 case
                // reads the chosen number from the "ChanNo" extra.
                Popup4PortraitUtil.initSwitchChanWindow2(this, mDeviceChanStateHandler, mChanNum,R.string.channel_describe, mChanTextView.getText().toString());
                break;
            case R.id.chan_state_tvt1:
                Popup4PortraitUtil.initTextWindow2(this, mChanTextViewt.getText().toString(), mChanTextView.getText().toString(), "ok");
                break;
            case R.id.chan_state_iv:
                Popup4PortraitUtil.initSwitchChanWindow2(this, mDeviceChanStateHandler, mChanNum,R.string.channel_describe, mChanTextView.getText().toString());
                break;
            case R.id.chan_state_ly2:
                Popup4PortraitUtil.initTextWindow2(this, mChanStateTextViewt.getText().toString(), mChanStateTextView.getText().toString(), "ok");
                break;
            case R.id.chan_state_ly3:
                Popup4PortraitUtil.initTextWindow2(this, mMainStreamTextViewt.getText().toString(), mMainStreamTextView.getText().toString(), "ok");
                break;
            case R.id.chan_state_ly4:
                Popup4PortraitUtil.initTextWindow2(this, mSubStreamTextViewt.getText().toString(), mSubStreamTextView.getText().toString(), "ok");
                break;
        }
    }

    public void startResponseThread()
    {
        LogUtils.i("startResponseThread begin");
        // Starts each worker only if it is not already running, so repeated init calls do not
        // duplicate them.
        if (mResponseThread == null)
        {
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            new Thread(mResponseThread).start();
        }

        if (mCheckRequestThread == null)
        {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            new Thread(mCheckRequestThread).start();
        }
        LogUtils.i("startResponseThread end");
    }

    public void stopResponseThread()
    {
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        // Waits in 40 ms steps until each worker confirms it has left its loop.
        while (!mResposeThreadExitFlag)
        {
            try
            {
                Thread.sleep(40);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        while (!mCheckResponseThreadExitFlag)
        {
            try
            {
                Thread.sleep(40);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        // Resets all state so the next startResponseThread creates fresh workers.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;
        // Drops pending requests, so replies to requests sent before the pause find no entry and
        // ResponseThread ignores them.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        LogUtils.i("stopResponseThread end");
    }

    /**
     * Builds a JSON request with cmd in the header and channel in the body, Base64 encodes it,
     * wraps it in a TranControlParam and sends it. A return value of 0 counts as failure, is
     * reported to the crash reporter and the log, and leaves nothing pending. Any other value
     * records a pending opt 7 request under the sequence number. Returns true only when the send
     * was accepted.
     */
    public boolean getChannelState(final long userId, final int cmd, final int channel)
    {
        boolean isSuccess = false;
        int nRet = 0;
        // A one-element array works as an out parameter that receives the sequence number of the
        // sent request.
        int[] nSeqNo = new int[1];
        Gson gson = new Gson();
        Header header = new Header();
        Body body = new Body();
        header.setCmd(cmd);
        body.setChannel(channel);
        RequestTranControl requestTranControl = new RequestTranControl();
        requestTranControl.setHeader(header);
        requestTranControl.setBody(body);
        String requestTranControlString = gson.toJson(requestTranControl);
        String base64String = AppUtil.Base64Encode(requestTranControlString);
        TranControlParam tranControlParam = new TranControlParam();
        // DataSize is the character count of the Base64 text, not of the original JSON.
        tranControlParam.setDataSize(base64String.length());
        tranControlParam.setBinaryData(base64String);
        String tranControlParamStr = gson.toJson(tranControlParam);

        nRet = CloudEyeAPI.TranControl(userId, tranControlParamStr, nSeqNo);
        if (nRet == 0)
        {
            CrashReport.postCatchedException(new Exception(AppUtil.getTopStackInfo() + "=getChannelState=" + CloudEyeAPI.GetLastError() + "][" + mCurUid + "][" + channel + "]["));
            LogUtils.e(AppUtil.getTopStackInfo() + "=getChannelState=][" + mCurUid + "][" + channel + "][");
            isSuccess = false;
        } else
        {
            RequestParam request = new RequestParam();
            request.setOpt(7);   //透传控制请求
            request.setChannel(channel);
            request.setStreamType(0);
            request.setSeqno(nSeqNo[0]);
            request.setCtrlCmd(cmd);
            request.setCtrlParam(channel);
            request.setScreenStatus(0);
            // Time starts at 0; CheckRequestThread increments it once per pass as the request's
            // age.
            request.setTime(0);

            String seqNoString = String.valueOf(nSeqNo[0]);
            mLock4RequestMap.lock();
            // The key matches the string ResponseThread builds from the reply's header seqNo.
            mRequestMap.put(seqNoString, request);
            mLock4RequestMap.unlock();
            isSuccess = true;
        }
        return isSuccess;
    }

    /* 响应回调消息处理线程 */
    public class ResponseThread implements Runnable
    {
        @Override
        public void run()
        {
            // Polls with an argument of 40. A null or empty result means nothing arrived, and the
            // loop goes back to check the run flag.
            while (mResposeThreadFlag)
            {
                String responseData = CloudEyeAPI.GetResponse(40);
                if (responseData == null)
                {
                    continue;
                }
                if (TextUtils.isEmpty(responseData))
                {
                    continue;
                }
                Gson gson = new Gson();
                Responsev2Param responseParam = Responsev2Param.parse(gson, responseData);
                if (responseParam == null)
                {
                    continue;
                }

                int nSeqNo = responseParam.getHeader().getSeqNo();
                int nResult = responseParam.getHeader().getResult();
                int cmd = responseParam.getHeader().getCmd();

                String nSeqNoString = String.valueOf(nSeqNo);

                // The lookup and the removal happen under one lock hold, so a reply and the
                // timeout sweep cannot both take the same entry. Sequence numbers with no entry
                // (timed out, cleared on pause, or never sent from here) are skipped.
                mLock4RequestMap.lock();
                RequestParam request = mRequestMap.get(nSeqNoString);
                if (request == null)
                {
                    mLock4RequestMap.unlock();
                    continue;
                } else
                {
                    mRequestMap.remove(nSeqNoString);
                }
                mLock4RequestMap.unlock();
                switch (request.getOpt())
                {
                    case 7:
                        // Only result 0 with command 40979 counts as a channel-state reply; any
                        // other reply uses up its entry with no UI change.
                        if ((nResult == 0) && (cmd == 40979))  //获取通道状态成功
                        {
                            Responsev24TranControl responseTranCtrl = gson.fromJson(responseData, Responsev24TranControl.class);
                            String getOriData;
                            int getOriDataSize;
                            if (responseTranCtrl != null)
                            {
                                if (responseTranCtrl.getParam() != null)
                                {
                                    getOriData = responseTranCtrl.getParam().getBinaryData();
                                    getOriDataSize = responseTranCtrl.getParam().getDataSize();

                                    if ((getOriData != null) && (getOriDataSize > 0))
                                    {
                                        // Cuts the payload to DataSize characters before Base64
                                        // decoding. For example, DataSize 8 with a 12-character
                                        // string keeps the first 8. A DataSize larger than the
                                        // string drops the reply.
                                        if (getOriDataSize <= getOriData.length())
                                        {
                                            getOriData = getOriData.substring(0, getOriDataSize);
                                            // The decoded JSON goes to the handler because the
                                            // views may only be changed on the thread that created
                                            // the handler.
                                            Message msg = new Message();
                                            msg.what = 209;   //更新通道状态
                                            msg.obj = AppUtil.Base64Decode(getOriData);
                                            mDeviceChanStateHandler.sendMessage(msg);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                }
            }
            // Lets the wait loop in stopResponseThread move on.
            mResposeThreadExitFlag = true;
        }

    }

    /* 设备通道状态的handler */
    private class DeviceChanStateHandler extends Handler
    {
        private final WeakReference<ChannelStateActivity> deviceChanStateActivity;

        public DeviceChanStateHandler(ChannelStateActivity activity)
        {
            deviceChanStateActivity = new WeakReference<ChannelStateActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 209:   //更新通道状态
                {
                    Gson gson = new Gson();
                    // Parses the decoded text as a ChannelStateParam, the same shape as the launch
                    // extra, and replaces the stored state.
                    mChannelStateParam = gson.fromJson(msg.obj.toString(), ChannelStateParam.class);

                    if (mChannelStateParam != null)
                    {
                        if (mChannelStateParam.getBody() != null)
                        {
                            mChanTextView.setText(mChannelStateParam.getBody().getChannel() + "");
                            if (mChannelStateParam.getBody().getStatus() == 1)
                            {
                                mChanStateTextView.setText(getString(R.string.online));
                            } else if (mChannelStateParam.getBody().getStatus() == 0)
                            {
                                mChanStateTextView.setText(getString(R.string.offline));
                            }
                            mMainStreamTextView.setText(mChannelStateParam.getBody().getMainRate());
                            mSubStreamTextView.setText(mChannelStateParam.getBody().getSubRate());
                        }
                    }
                }
                break;
                case 512:   //切换通道
                {
                    int chanNo = msg.getData().getInt("ChanNo");
                    // Looks up the session id from the device uid; when it is 0, no request is
                    // sent.
                    long nUserId = CloudEyeAPP.getUserId(mCurUid);
                    if (nUserId != 0)
                    {
                        // Channels count from 1. With mChanNum 4, picks 1 to 4 send a request,
                        // while 0 and 5 are ignored.
                        if ((chanNo >= 1) && (chanNo <= mChanNum))
                        {
                            // Sends command 4099; ResponseThread applies the matching reply only
                            // if its command is 40979.
                            getChannelState(nUserId, 4099, chanNo);
                        }
                    }
                }
                break;
            }
        }
    }

    /* 请求超时检查线程 */
    public class CheckRequestThread implements Runnable
    {
        @Override
        public void run()
        {
            while (mCheckResponseThreadFlag)
            {
                // Expired keys are collected first and removed after the scan, so the counting
                // pass and the removal pass stay separate.
                ConcurrentHashMap<String, RequestParam> invalidRequestMap = new ConcurrentHashMap<String, RequestParam>();
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet())
                {
                    String key = entry.getKey();
                    RequestParam Node = entry.getValue();
                    int curTime = Node.getTime();
                    // A request starts at 0 and gains 1 per pass while it is at most 45. It
                    // reaches 46 on pass 46 and is removed on pass 47, about 47 seconds after it
                    // was sent.
                    if (curTime > 45)
                    {
                        invalidRequestMap.put(key, Node);
                    } else
                    {
                        Node.setTime(curTime + 1);
                        // setTime has already changed the stored object, so replace puts the same
                        // instance back.
                        mRequestMap.replace(key, Node);
                    }
                }
                for (Map.Entry<String, RequestParam> entry : invalidRequestMap.entrySet())
                {
                    String key = entry.getKey();
                    mRequestMap.remove(key);
                }
                mLock4RequestMap.unlock();
                try
                {
                    // This one-second sleep sets both the timeout resolution and the longest time
                    // stopResponseThread waits for this worker.
                    Thread.sleep(1000);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            mCheckResponseThreadExitFlag = true;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Does the same as the back icon: finish the activity and show the closing load dialog.
        finish();
        ShowLoadWindowUtil.showLoadDialogPB(0.5f, this,getString(R.string.string_destroy));
    }
}
