/*
 * Screen that offers four smart-analysis settings for one device. A tap sends a TranControlv4
 * request for an attribute path. A background reply loop matches the answer to the pending request
 * by sequence number, and the handler then opens the matching editor screen with the returned
 * data. Pending requests live in mRequestMap under mLock4RequestMap, which are shared by the click
 * path, the reply loop and an expiry loop that drops unanswered requests. onResume starts both
 * loops through init and onPause stops them, so replies are acted on only while the screen is in
 * front.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlusEN.model.Responsev2Param;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class SmartConfigActivity extends BaseActivity implements View.OnClickListener{

    ImageView mBackView;
    LinearLayout mDetectRegionLayout;
    LinearLayout mCounterWireLayout;
    LinearLayout mRetrogradeLayout;
    LinearLayout mDetectAbsentLayout;
    public  static String FROM_SOME = "from_some";
    /**
     * Device id used for two things: looking up the session handle in onClick, and the "Uid" extra
     * passed to each editor screen.
     */
    String mUid = "DEVICE_UID_PLACEHOLDER";

    /**
     * Run flags: each loop keeps going while its flag is true. startResponseThread sets them and
     * stopResponseThread clears them before waiting.
     */
    volatile boolean 	mResposeThreadFlag = false;
    volatile boolean		mCheckResponseThreadFlag = false;

    /**
     * startResponseThread sets these to false when it starts a loop, and each loop sets its own
     * back to true as its last step. stopResponseThread polls them to know when both loops are
     * gone.
     */
    volatile boolean		mResposeThreadExitFlag = true;	// 收取API的线程是否退出
    volatile boolean		mCheckResponseThreadExitFlag = true;	// 校验请求线程是否退出

    ResponseThread 		mResponseThread = null;			// 收取API的线程
    CheckRequestThread 	mCheckRequestThread = null;		// 校验请求线程
    /**
     * Kept so stopResponseThread can interrupt the checker's one-second sleep. The reply loop's
     * Thread object is not stored, so that loop only ends by seeing its flag.
     */
    private Thread mCheckThread = null;

    /**
     * Built while the activity is constructed on the UI thread, so its messages, and the
     * startActivity calls they trigger, run there rather than on the reply loop.
     */
    SmartConfigHandler mSmartConfigHandler = new SmartConfigHandler(SmartConfigActivity.this);

    /**
     * Requests awaiting a reply, keyed by the decimal string of their sequence number. An entry
     * leaves the map when its reply arrives, when the checker expires it, or when
     * stopResponseThread clears the map.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<String, RequestParam>();
    /**
     * Fair lock, so waiting threads take it in arrival order. Compound steps run under it so they
     * stay atomic with respect to one another: send then register, look up then remove, and scan
     * then purge.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartconfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // init runs on every resume, not once in onCreate, because onPause stops both loops and
        // they must restart each time the screen returns. View lookup and listener setup are
        // simply repeated.
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();

        stopResponseThread(); // 停止收取线程
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void init(){
        mBackView = (ImageView)findViewById(R.id.smartconfig_back);
        mDetectRegionLayout = (LinearLayout)findViewById(R.id.smartconfig_detectregion);
        mCounterWireLayout = (LinearLayout)findViewById(R.id.smartconfig_countwire);
        mRetrogradeLayout = (LinearLayout)findViewById(R.id.smartconfig_retrograde);
        mDetectAbsentLayout = (LinearLayout)findViewById(R.id.smartconfig_detectabsent);

        mBackView.setOnClickListener(this);
        mDetectRegionLayout.setOnClickListener(this);
        mCounterWireLayout.setOnClickListener(this);
        mRetrogradeLayout.setOnClickListener(this);
        mDetectAbsentLayout.setOnClickListener(this);

        startResponseThread(); // 开始收取线程
    }

    @Override
    public void onClick(View v) {
        // The session handle is fetched before dispatching; 0 means no session. Because this check
        // comes first, a tap on the back view with no session only shows the toast and does not
        // finish.
        long hUserId = CloudEyeAPP.getUserId(mUid);

        if( hUserId == 0 ){
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            return;
        }

        switch (v.getId()){
            case R.id.smartconfig_back:
                finish();
                break;
            case R.id.smartconfig_detectregion:
            {
                // The last argument becomes the request's opt and later the handler's msg.what, so
                // it picks the editor: 3 opens DetectRegionActivity, 2 CounterWireActivity, 4
                // RetrogradeActivity and 5 DetectAbsentActivity.
                getSmartAttribute(hUserId, "/SmartServer/Attribute/DetectRegion", 3);
            }
            break;
            case R.id.smartconfig_countwire:
            {
                getSmartAttribute(hUserId, "/SmartServer/Attribute/CounterWire", 2);
            }
            break;
            case R.id.smartconfig_retrograde:
            {
                getSmartAttribute(hUserId, "/SmartServer/Attribute/Retrograde", 4);
            }
            break;
            case R.id.smartconfig_detectabsent:
            {
                getSmartAttribute(hUserId, "/SmartServer/Attribute/DetectAbsent", 5);
            }
            break;
            default:
                break;
        }
    }

    public void startResponseThread()
    {
        LogUtils.i("startResponseThread begin");

        // The null checks keep repeated calls from starting a second copy of a running loop. Flags
        // are set before start() so the new loop sees its run flag true on its first test.
        if ( mResponseThread == null )
        {
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            new Thread( mResponseThread ).start();
        }

        if ( mCheckRequestThread == null )
        {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            mCheckThread = new Thread( mCheckRequestThread );
            mCheckThread.start();
        }

        LogUtils.i("startResponseThread end");
    }

    public void stopResponseThread()
    {
        LogUtils.i("stopResponseThread begin");

        // Clearing the run flags and then polling the exit flags every 40 ms blocks the caller
        // (onPause) until both loops finish. That can take up to one GetResponse wait; the
        // checker's 1 s sleep is interrupted.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        if ( mCheckThread != null )
        {
            mCheckThread.interrupt();
        }

        while( !mResposeThreadExitFlag )
        {
            try {
                Thread.sleep( 40 );
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        while( !mCheckResponseThreadExitFlag )
        {
            try {
                Thread.sleep( 40 );
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Once both loops have exited, the flags are reset to their idle values and the references
        // nulled. This is what lets the next startResponseThread create fresh loops.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;

        mResponseThread = null;
        mCheckRequestThread = null;

        // Requests made before the pause are dropped, so a late reply carrying an old sequence
        // number finds no entry and is ignored by the next reply loop.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();

        LogUtils.i("stopResponseThread end");
    }

    // 获取智能属性
    public boolean 		getSmartAttribute( long userId, String urldata, int requstOpt )
    {
        // One-element array used as an out parameter: TranControlv4 writes the sequence number it
        // assigned into seqno[0].
        int[] seqno = new int[1];
        boolean result = false;
        Gson gson = new Gson();

        // Request body is opt 1, the attribute path as URL, and no binary payload. urlSize is the
        // path's character count, e.g. 33 for "/SmartServer/Attribute/Retrograde".
        TransControlV4Param transControlv4Param = new TransControlV4Param();
        transControlv4Param.setOpt(1);
        transControlv4Param.setUrlSize( urldata.length() );
        transControlv4Param.setUrlData( urldata );
        transControlv4Param.setBinarySize( 0 );
        String string4Request = gson.toJson( transControlv4Param );

        LogUtils.e("==string4Request===="+string4Request);

        // A zero return means the send failed. Nothing is registered, so no reply is awaited.
        // The lock is held across the send so a fast reply waits until its seqno is registered.
        mLock4RequestMap.lock();
        if( CloudEyeAPI.TranControlv4(userId, string4Request, seqno) == 0 ) {
            mLock4RequestMap.unlock();
            LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());

        }else{
            // requstOpt (2 to 5 from onClick) is stored with the seqno so the reply loop knows
            // which screen the answer is for. For example, seqno 17 is stored under the key "17".
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt( requstOpt );
            requestParam.setSeqno( seqno[0] );

            String seqno_string = String.valueOf( seqno[0] );
            mRequestMap.put(seqno_string, requestParam);
            mLock4RequestMap.unlock();

            // true only when the request was both sent and registered; onClick does not use the
            // result.
            result = true;
        }


        return result;
    }

    // 收到API的回复(根据请求来)
    public void OnGetSmartAttributeRes( String response_string, int what )
    {
        Gson gson = new Gson();
        // The reply is parsed again, this time into the TranControl reply shape. A null result or
        // a missing param object means nothing is forwarded.
        Responsev24TranControl responseParam_TranControl = gson.fromJson( response_string, Responsev24TranControl.class );

        if( responseParam_TranControl != null && responseParam_TranControl.getParam() != null)
        {
            String string4BinaryData = responseParam_TranControl.getParam().getBinaryData();
            int size4BinaryData = responseParam_TranControl.getParam().getDataSize();

            // The payload must be non-null, have a declared size above 0, and be at least that
            // long. With dataSize 10 and a 12-character string, the first 10 characters are
            // forwarded. With dataSize 0, or 14 for that string, nothing is sent and no screen
            // opens.
            if ( string4BinaryData != null && size4BinaryData > 0 && size4BinaryData <= string4BinaryData.length() )
            {
                string4BinaryData = string4BinaryData.substring(0, size4BinaryData);

                // Posted to the UI-thread handler because this method runs on the reply loop; what
                // carries the request's opt, which selects the editor screen.
                Message message = mSmartConfigHandler.obtainMessage();
                message.what = what;
                message.obj = string4BinaryData;
                mSmartConfigHandler.sendMessage( message );
            }
        }
    }

    // 检查请求信息
    public class CheckRequestThread implements Runnable
    {
        @Override
        public void run()
        {
            // Runs about once a second. Each pass ages every pending request by one and purges
            // those already above 45, so a counter raised from 45 to 46 on one pass is removed on
            // the next.
            while( mCheckResponseThreadFlag )
            {
                ConcurrentHashMap<String, RequestParam> invalid_request_map = new ConcurrentHashMap<String, RequestParam>();

                // Expired keys are gathered into a separate map and removed after the scan. Both
                // loops run under the lock, so the reply loop cannot claim an entry while a pass
                // is ageing or purging it.
                mLock4RequestMap.lock();
                for( Map.Entry<String, RequestParam> entry : mRequestMap.entrySet() )
                {
                    String seqno_string = entry.getKey();
                    RequestParam requestParam = entry.getValue();

                    int curTime = requestParam.getTime();
                    if ( curTime > 45 )
                    {
                        invalid_request_map.put(seqno_string, requestParam);
                    }
                    else
                    {
                        requestParam.setTime( curTime + 1);
                        mRequestMap.replace(seqno_string, requestParam);
                    }
                }

                for( Map.Entry<String, RequestParam> entry : invalid_request_map.entrySet() )
                {
                    String seqno_string = entry.getKey();
                    mRequestMap.remove( seqno_string );
                }
                mLock4RequestMap.unlock();

                try
                {
                    // An interrupt from stopResponseThread ends this sleep early; the loop then
                    // finds its flag cleared and exits.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Last step of the checker; stopResponseThread's second wait loop ends when it sees
            // this.
            mCheckResponseThreadExitFlag = true;
        }
    }

    // 收取API回复的线程体
    public class ResponseThread implements Runnable
    {
        @Override
        public void run()
        {
            while ( mResposeThreadFlag )
            {
                // Waits at most one GetResponse call with argument 40, so a cleared run flag is
                // noticed within that wait. A null or empty result just starts the next poll.
                String response_string = CloudEyeAPI.GetResponse( 40 );
                if ( response_string != null && !TextUtils.isEmpty(response_string) )
                {
                    Gson gson = new Gson();

                    Responsev2Param responsev2Param = gson.fromJson(response_string, Responsev2Param.class);

                    // Every reply is first read through the generic v2 header. The seqno pairs it
                    // with a pending request, and cmd and result decide whether it is handled.
                    int seqno = responsev2Param.getHeader().getSeqNo();
                    int cmd_result = responsev2Param.getHeader().getResult();
                    int cmd = responsev2Param.getHeader().getCmd();

                    String seqno_string = String.valueOf(seqno);
                    // Lookup and removal happen in one lock hold, so a reply is claimed at most
                    // once. A seqno not in the map is skipped: never registered, already expired,
                    // or cleared on pause.
                    mLock4RequestMap.lock();
                    RequestParam requestParam = mRequestMap.get(seqno_string);
                    if( requestParam == null )
                    {
                        mLock4RequestMap.unlock();
                        continue;
                    }else{
                        mRequestMap.remove(seqno_string);
                        mLock4RequestMap.unlock();
                    }
                    LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + cmd_result + ":" +cmd +response_string+ "]");

                    // Only opts 2 to 5 with result 0 and command 40985 reach
                    // OnGetSmartAttributeRes. Any other matched reply is logged and dropped, and
                    // its entry is already gone.
                    int opt_type = requestParam.getOpt();
                    switch ( opt_type )
                    {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        {
                            if ( cmd_result == 0 )
                            {
                                if (cmd == 40985)
                                {// 智能属性
                                    OnGetSmartAttributeRes(response_string, opt_type);
                                }
                            }
                        }
                        break;
                    }
                }
            }

            // Last step of the reply loop; stopResponseThread's first wait loop ends when it sees
            // this.
            mResposeThreadExitFlag = true;
        }
    }

    /**
     * Routes each forwarded payload to its editor screen by msg.what. It passes the device id
     * under "Uid" and the payload under a key named after the screen; what values other than 2 to
     * 5 are ignored.
     */
    private class  SmartConfigHandler extends Handler{
        private final WeakReference<SmartConfigActivity> smartConfigActivity;

        public SmartConfigHandler(SmartConfigActivity configActivity) {
            smartConfigActivity = new WeakReference<>(configActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch ( msg.what )
            {
                case 2:
                {
                    Intent intent = new Intent( SmartConfigActivity.this, CounterWireActivity.class );
                    Bundle bundle = new Bundle();
                    bundle.putString("Uid", mUid );
                    bundle.putString( "CounterWire", msg.obj.toString() );
                    intent.putExtras( bundle );
                    startActivity(intent);
                }
                break;
                case 3:
                {
                    Intent intent = new Intent( SmartConfigActivity.this, DetectRegionActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Uid", mUid );
                    bundle.putString("DetectRegion", msg.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
                case 4:
                {
                    Intent intent = new Intent( SmartConfigActivity.this, RetrogradeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Uid", mUid );
                    bundle.putString("Retrograde", msg.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
                case 5:
                {
                    Intent intent = new Intent( SmartConfigActivity.this, DetectAbsentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Uid", mUid );
                    bundle.putString("DetectAbsent", msg.obj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
                default:
                    break;
            }
        }
    }
}
