/*
 * Shows the network settings of one remote device interface and lets the user switch interfaces.
 * onCreate turns the interface capability JSON from the intent into two parallel lists of
 * descriptions and interface numbers. init binds the views, starts two background threads and
 * requests data for the first interface. getInterfaceInfo sends a wrapped request through
 * CloudEyeAPI and records its sequence number in mRequestMap. ResponseThread matches replies to
 * those sequence numbers and hands decoded payloads to DeviceNetInfoHandler (message 212), which
 * fills the text views, while CheckRequestThread ages and drops unanswered entries. A 513 message
 * carries a new interface index and triggers another request.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.Body;
import com.ml.cloudEye4AIPlusEN.model.Header;
import com.ml.cloudEye4AIPlusEN.model.InterfaceCapabilityParam;
import com.ml.cloudEye4AIPlusEN.model.InterfaceInfoParam;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class InterfaceInfoActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Shared index into both mIfDescribeNameList and mIfNoList. Message 513 changes it, and the
     * 212 handler reads it when a reply arrives, so the name shown is the latest selection rather
     * than the one the request was sent for.
     */
    int mPosition = 0;//当前界面选中的网卡名PopWindow中的对应索引值
    String mCurUid = null;//当前设备的UID

    /**
     * Each inner list is read at index 0 (description) and index 1 (interface number) in onCreate.
     * An inner list with fewer than two items throws IndexOutOfBoundsException there.
     */
    List<List<String>> mIfCapabilityList = null;//interface capability JSON format 1st.index is describe,2nd.index is InterfaceNo
    /**
     * mIfDescribeNameList and mIfNoList are filled together in onCreate, so the same index refers
     * to the same interface in both; a popup position can therefore pick a number from mIfNoList.
     */
    List<String> mIfDescribeNameList = new ArrayList<>();//interface capability JSON format 1st.index is describe which is the content string of the array below
    List<String> mIfNoList = new ArrayList<>();//interface capability JSON format 2nd.index is InterfaceNo which is the content string of the array below

    /**
     * Each thread has a run flag, which its loop checks, and an exit flag, which the thread sets
     * to true as its last step. stopResponseThread clears the run flags and then polls the exit
     * flags until both threads have finished.
     */
    volatile boolean mResposeThreadFlag = false;//开启或结束请求应答线程的标志
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;//请求应答线程退出了标志
    volatile boolean mCheckResponseThreadExitFlag = true;
    /**
     * A non-null reference marks the thread as started. startResponseThread only creates a thread
     * while the reference is null, and stopResponseThread sets it back to null.
     */
    ResponseThread mResponseThread = null;//请求应答线程对象
    CheckRequestThread mCheckRequestThread = null;//请求时效性监测线程对象
    /**
     * Built during field initialisation, so it is bound to the looper of the thread that
     * constructs the activity, which is where view updates from message 212 run.
     */
    DeviceNetInfoHandler mDeviceNetInfoHandler = new DeviceNetInfoHandler(this);//消息处理handler

    //请求消息的MAP<客户端请求消息的seq，消息内容参数>
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    /**
     * Fair lock around compound operations on mRequestMap: get-then-remove in ResponseThread and
     * iterate-then-remove in CheckRequestThread. It ensures that a reply and an expiry can never
     * both act on the same entry.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);

    //网卡名名下拉列表
    TextView mNetCardNameTextView;
    TextView mIPTextView;//IP地址文本
    TextView mSubnetMaskTextView;//子网掩码
    TextView mPhyAddrTextView;//物理地址
    TextView mHttpTextView;//设备HTTP端口号
    TextView mRtspTextView;//设备RTSP端口号
    TextView mRtmpTextView;//设备RTMP端口号
    TextView mMainDnsTextView;//主DNS
    TextView mSubDnsTextView;//副DNS
    TextView mDefaultRouteTextView;//默认路由

    TextView mNetCardNameTextViewt;//网卡标题
    TextView mIPTextViewt;//IP地址文本
    TextView mSubnetMaskTextViewt;//子网掩码
    TextView mPhyAddrTextViewt;//物理地址
    TextView mHttpTextViewt;//设备HTTP端口号
    TextView mRtspTextViewt;//设备RTSP端口号
    TextView mRtmpTextViewt;//设备RTMP端口号
    TextView mMainDnsTextViewt;//主DNS
    TextView mSubDnsTextViewt;//副DNS
    TextView mDefaultRouteTextViewt;//默认路由

    LinearLayout mIPLayout;//IP地址文本
    LinearLayout mSubnetMaskLayout;//子网掩码
    LinearLayout mPhyAddrLayout;//物理地址
    LinearLayout mHttpLayout;//设备HTTP端口号
    LinearLayout mRtspLayout;//设备RTSP端口号
    LinearLayout mRtmpLayout;//设备RTMP端口号
    LinearLayout mMainDnsLayout;//主DNS
    LinearLayout mSubDnsLayout;//副DNS
    LinearLayout mDefaultRouteLayout;//默认路由

    ImageView mNetCardNameImageView;
    ImageView mBackImageView;//退出
    CheckBox mDhcpCheckBox;//查询界面与选中网卡对应的开启dhcp的状态
    CheckBox mDnsCheckBox;//查询界面与选中网卡对应的开启dns的状态

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // With no intent or no extras, mCurUid stays null and both lists stay empty. init then
        // sends no request and the interface popup never opens.
        final Intent intent = getIntent();
        Bundle bundle = null;
        if(intent != null){
            bundle = intent.getExtras();
        }

        if(bundle != null){
            mCurUid = bundle.getString("DevUid");//获取当前设备的UID存放到全局变量中
            String string4IfCap = bundle.getString("InterfaceCapability");
            if(string4IfCap != null) {
                Gson gson = new Gson();
                // The capability JSON must expose a body with an IfCap list of string lists; only
                // that list is kept.
                InterfaceCapabilityParam interfaceCapabilityParam = gson.fromJson(string4IfCap,InterfaceCapabilityParam.class);
                mIfCapabilityList = interfaceCapabilityParam.getBody().getIfCap();
                if(mIfCapabilityList != null && mIfCapabilityList.size() > 0){
                    for(int index = 0;index < mIfCapabilityList.size();index ++){
                        mIfDescribeNameList.add(mIfCapabilityList.get(index).get(0));//依次加入interface describe列表
                        mIfNoList.add(mIfCapabilityList.get(index).get(1));//依次加入interface编号列表
                    }
                }
            }
        }

        // The layout must be set before init, because init looks up every view with findViewById.
        setContentView(R.layout.device_info_net2);
        init();
    }

    public void init(){

        mNetCardNameTextView = (TextView)findViewById(R.id.net_tv1);
        mIPTextView = (TextView)findViewById(R.id.net_tv2);
        mSubnetMaskTextView = (TextView)findViewById(R.id.net_tv3);
        mPhyAddrTextView = (TextView)findViewById(R.id.net_tv4);
        mHttpTextView = (TextView)findViewById(R.id.net_tv5);
        mRtspTextView = (TextView)findViewById(R.id.net_tv6);
        mRtmpTextView = (TextView)findViewById(R.id.net_tv7);
        mMainDnsTextView = (TextView)findViewById(R.id.net_tv8);
        mSubDnsTextView = (TextView)findViewById(R.id.net_tv9);
        mDefaultRouteTextView = (TextView)findViewById(R.id.net_tv10);

        mNetCardNameTextViewt = (TextView)findViewById(R.id.net_tvt1);
        mIPTextViewt =(TextView)findViewById(R.id.net_tvt2);
        mSubnetMaskTextViewt = (TextView)findViewById(R.id.net_tvt3);
        mPhyAddrTextViewt = (TextView)findViewById(R.id.net_tvt4);
        mHttpTextViewt = (TextView)findViewById(R.id.net_tvt5);
        mRtspTextViewt =(TextView)findViewById(R.id.net_tvt6);
        mRtmpTextViewt = (TextView)findViewById(R.id.net_tvt7);
        mMainDnsTextViewt = (TextView)findViewById(R.id.net_tvt8);
        mSubDnsTextViewt = (TextView)findViewById(R.id.net_tvt9);
        mDefaultRouteTextViewt = (TextView)findViewById(R.id.net_tvt10);

        mIPLayout =(LinearLayout)findViewById(R.id.net_ly2);
        mSubnetMaskLayout =(LinearLayout)findViewById(R.id.net_ly3);
        mPhyAddrLayout =(LinearLayout)findViewById(R.id.net_ly4);
        mHttpLayout =(LinearLayout)findViewById(R.id.net_ly5);
        mRtspLayout =(LinearLayout)findViewById(R.id.net_ly6);
        mRtmpLayout =(LinearLayout)findViewById(R.id.net_ly7);
        mMainDnsLayout = (LinearLayout)findViewById(R.id.net_ly8);
        mSubDnsLayout = (LinearLayout)findViewById(R.id.net_ly9);
        mDefaultRouteLayout = (LinearLayout)findViewById(R.id.net_ly10);

        mBackImageView = (ImageView)findViewById(R.id.net_back);

        mNetCardNameImageView = (ImageView)findViewById(R.id.net_iv);

        mDhcpCheckBox = (CheckBox)findViewById(R.id.net_cb1);//查询界面与选中网卡对应的开启dhcp的状态
        mDnsCheckBox = (CheckBox)findViewById(R.id.net_cb2);//查询界面与选中网卡对应的开启dns的状态

        // The activity is the single click listener for the back icon, the interface name views
        // and every value row; onClick routes clicks by view id.
        mBackImageView.setOnClickListener(this);
        mNetCardNameTextView.setOnClickListener(this);
        mNetCardNameTextViewt.setOnClickListener(this);

        mIPLayout.setOnClickListener(this);
        mSubnetMaskLayout.setOnClickListener(this);
        mPhyAddrLayout.setOnClickListener(this);
        mHttpLayout.setOnClickListener(this);
        mRtspLayout.setOnClickListener(this);
        mRtmpLayout.setOnClickListener(this);
        mMainDnsLayout.setOnClickListener(this);
        mSubDnsLayout.setOnClickListener(this);
        mDefaultRouteLayout.setOnClickListener(this);

        mNetCardNameImageView.setOnClickListener(this);

        // Both threads start before the first request, so the reply can be read. The map entry is
        // added only after TranControl returns, and any reply whose sequence number is not yet in
        // the map is dropped.
        mPosition = 0;
        startResponseThread();//开启请求应答线程实时获取设备的请求应答信令消息数据内容
        if(mIfDescribeNameList != null && mIfDescribeNameList.size()>0){
            // A userId of 0 is treated as having nothing to send on, so the screen stays empty.
            long userId = CloudEyeAPP.getUserId(mCurUid);
            if(userId != 0 && mIfNoList != null && mIfNoList.size() > 0) {//获取第一个网卡的信息
                mPosition = 0;
                // Requests the first interface with command value 4100; the 513 handler passes the
                // same command value.
                getInterfaceInfo(userId, 4100,mIfNoList.get(mPosition));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startResponseThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks the calling thread until both worker loops notice their cleared flags. Because
        // CheckRequestThread may be in its 1000 ms sleep, this can take about a second. Threads
        // are started only from init, which runs from onCreate.
        stopResponseThread();
        AppUtil.saveLog();
        ShowLoadWindowUtil.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Closes any open value popup first, so a new click never stacks a second text window on
        // top of the old one.
        if(Popup4PortraitUtil.mTextWindow != null){
            Popup4PortraitUtil.mTextWindow.dismiss();
        }

        switch (v.getId()) {
            // Finishes the activity and shows a loading dialog; onPause dismisses that dialog
            // through ShowLoadWindowUtil.dismiss.
            case R.id.net_back:
                finish();
                ShowLoadWindowUtil.showLoadDialogPB(0.5f,this,getString(R.string.string_destroy));
                break;
            // Shows the title label and the current value of this row in a text popup with an "ok"
            // flag; the row cases below follow the same pattern.
            case R.id.net_tvt1://网卡
            {
                String describe = mNetCardNameTextViewt.getText().toString();
                String content = mNetCardNameTextView.getText().toString();
                String flag = "ok";
                Popup4PortraitUtil.initTextWindow2(this,describe,content,flag);
            }
            break;
            // Opens the interface chooser with mDeviceNetInfoHandler, whose 513 case reads the
            // chosen index from the "ChanNo" extra. It does nothing while there are no interfaces.
            case R.id.net_tv1://网卡下拉框中对应的值
            {
                if(mIfDescribeNameList != null && mIfDescribeNameList.size() > 0){
                    Popup4PortraitUtil.initSwitchInterfaceWindow2(this,mDeviceNetInfoHandler,mIfDescribeNameList,R.string.network_if_describe, mNetCardNameTextViewt.getText().toString());
                }
            }
            break;
            // The icon beside the interface name opens the same chooser as the name text itself.
            case R.id.net_iv://对应于上面的图标
            {
                if(mIfDescribeNameList != null && mIfDescribeNameList.size() > 0){
                    Popup4PortraitUtil.initSwitchInterfaceWindow2(this,mDeviceNetInfoHandler,mIfDescribeNameList,R.string.network_if_describe, mNetCardNameTextViewt.getText().toString());
                }
            }
            break;
            // The rows for IP, mask, physical address, ports, DNS and default route each show
            // their own title/value pair in the same popup.
            case R.id.net_ly2://IP
            {
                String describe = mIPTextViewt.getText().toString();
                String content = mIPTextView.getText().toString();
                String flag = "ok";
                Popup4PortraitUtil.initTextWindow2(this,describe,content,flag);
            }
            break;
            case R.id.net_ly3://子网
            {
                String describe = mSubnetMaskTextViewt.getText().toString();
                String content = mSubnetMaskTextView.getText().toString();
                String flag = "ok";
                Popup4PortraitUtil.initTextWindow2(this,describe,content,flag);
            }
            break;
            case R.id.net_ly4://物理地址
            {
                String describe = mPhyAddrTextViewt.getText().toString();
                String content = mPhyAddrTextView.getText().toString();
                String flag = "ok";
                Popup4PortraitUtil.initTextWindow2(this,describe,content,flag);
            }
            break;
            case R.id.net_ly5://HTTP端口
            {
                String describe = mHttpTextViewt.getText().toString();
                String content = mHttpTextView.getText().toString();
                String flag = "ok";
                Popup4PortraitUtil.initTextWindow2(this,describe,content,flag);
            }
            break;
            case R.id.net_ly6://RTSP端口
            {
                String describe = mRtspTextViewt.getText().toString();
                String content = mRtspTextView.getText().toString();
                String flag = "ok";
                Popup4PortraitUtil.initTextWindow2(this,describe,content,flag);
            }
            break;
            case R.id.net_ly7://RTMP端口
            {
                String describe = mRtmpTextViewt.getText().toString();
                String content = mRtmpTextView.getText().toString();
                String flag = "ok";
                Popup4PortraitUtil.initTextWindow2(this,describe,content,flag);
            }
            break;
            case R.id.net_ly8://主DNS
            {
                String describe = mMainDnsTextViewt.getText().toString();
                String content = mMainDnsTextView.getText().toString();
                String flag = "ok";
                Popup4PortraitUtil.initTextWindow2(this,describe,content,flag);
            }
            break;
            case R.id.net_ly9://副DNS
            {
                String describe = mSubDnsTextViewt.getText().toString();
                String content = mSubDnsTextView.getText().toString();
                String flag = "ok";
                Popup4PortraitUtil.initTextWindow2(this,describe,content,flag);
            }
            break;
            case R.id.net_ly10://默认路由
            {
                String describe = mDefaultRouteTextViewt.getText().toString();
                String content = mDefaultRouteTextView.getText().toString();
                String flag = "ok";
                Popup4PortraitUtil.initTextWindow2(this,describe,content,flag);
            }
            break;
            default:
                break;
        }
    }

    //开启请求应答线程
    public void startResponseThread(){
        LogUtils.i("startResponseThread begin");
        // Flags are set before each thread starts so that its loop does not exit at once. The null
        // checks make repeated calls start no second copy of either thread.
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
            new Thread(mCheckRequestThread).start();
        }
        LogUtils.i("startResponseThread end");
    }
    //结束请求应答线程
    public void stopResponseThread(){
        LogUtils.i("stopResponseThread begin");
        // Clearing the run flags ends each loop after its current pass: a pending GetResponse call
        // for ResponseThread, or a sleep for CheckRequestThread.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        // Polls every 40 ms instead of joining, because the Runnables are started on anonymous
        // Thread objects whose references are not kept.
        while(!mResposeThreadExitFlag) {
            try {
                Thread.sleep(40);//40ms后查询
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        while(!mCheckResponseThreadExitFlag){
            try {
                Thread.sleep(40);//40ms后查询
            }catch (InterruptedException e){
                e.printStackTrace();
            }
        }

        // Resets every flag and reference so a later startResponseThread starts fresh threads. The
        // map is cleared under the lock, so no pending sequence number outlives the threads.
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

    //获取设备的网卡信息
    public boolean getInterfaceInfo(long userId,int cmd,String interfaceNo){
        boolean bRet = true;
        // One-element array used as an out parameter: TranControl writes the sequence number it
        // assigned into slot 0.
        int[] usrSetSeq = new int[1];

        Gson gson = new Gson();
        Header header = new Header();
        Body body = new Body();

        header.setCmd(cmd);
        body.setIfName(interfaceNo);//要查询的网卡编号

        RequestTranControl requestTranControl = new RequestTranControl();
        requestTranControl.setHeader(header);
        requestTranControl.setBody(body);

        // The request is wrapped twice. The header/body JSON is Base64-encoded and placed in
        // TranControlParam with DataSize equal to the encoded length, e.g. 48 JSON characters
        // become 64 Base64 characters and DataSize 64.
        String requestP2PString = gson.toJson(requestTranControl);
        String base64P2PString = AppUtil.Base64Encode(requestP2PString);
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(base64P2PString.length());
        tranControlParam.setBinaryData(base64P2PString);
        String requestParamString = gson.toJson(tranControlParam);
        // A return value of 0 is treated as failure. The error is logged and reported to Bugly, no
        // map entry is made and the method returns false, so no reply will be accepted for this
        // request.
        if (CloudEyeAPI.TranControl(userId,requestParamString,usrSetSeq) == 0) {
            String errorString = AppUtil.getTopStackInfo()+"=getInterfaceInfo="+CloudEyeAPI.GetLastError()+"]["+mCurUid+"]["+cmd+"]["+userId;
            CrashReport.postCatchedException(new Exception(errorString));
            LogUtils.e(AppUtil.getTopStackInfo() + "=getInterfaceInfo=" + "]["+ mCurUid + "][" + cmd + "][" + userId);
            bRet = false;
        }else{
            RequestParam requestParam = new RequestParam();
            // Opt 10 is the value ResponseThread switches on to handle this reply. Time 0 starts
            // the age counter that CheckRequestThread increments.
            requestParam.setOpt(10);
            requestParam.setChannel(0);
            requestParam.setStreamType(0);
            requestParam.setSeqno(usrSetSeq[0]);
            requestParam.setCtrlCmd(cmd);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);
            // The key is the decimal text of the sequence number (57 becomes "57"), converted the
            // same way in ResponseThread so lookups match.
            String seqNoString = String.valueOf(usrSetSeq[0]);
            mLock4RequestMap.lock();
            mRequestMap.put(seqNoString,requestParam);
            mLock4RequestMap.unlock();
        }
        return bRet;
    }

    /**
     * Non-static inner class, so handleMessage uses the outer activity's fields directly. The
     * WeakReference it stores is never read in the shown code.
     */
    private class DeviceNetInfoHandler extends Handler{
        private final WeakReference<InterfaceInfoActivity> deviceNetInfoActivity;

        public DeviceNetInfoHandler(InterfaceInfoActivity activity){
            deviceNetInfoActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){
                // msg.obj holds the Base64-decoded reply JSON posted by ResponseThread.
                case 212://网卡信息应答
                {
                    Gson gson = new Gson();
                    InterfaceInfoParam interfaceInfoParam = gson.fromJson(msg.obj.toString(),InterfaceInfoParam.class);
                    if((interfaceInfoParam != null) && (interfaceInfoParam.getBody() != null)) {

                        // Bounds check because a 513 message may have set mPosition outside the
                        // list; the name text is then left as it was.
                        if(mIfDescribeNameList != null && mIfDescribeNameList.size() > 0 && mPosition < mIfDescribeNameList.size()) {
                            mNetCardNameTextView.setText(mIfDescribeNameList.get(mPosition));//网卡名称
                        }

                        // Only 1 and 0 change the checkbox; any other value leaves the previous
                        // state on screen. The DNS checkbox follows the same rule.
                        if(interfaceInfoParam.getBody().getDHCP() == 1){
                            mDhcpCheckBox.setChecked(true);
                        }else if(interfaceInfoParam.getBody().getDHCP() == 0){
                            mDhcpCheckBox.setChecked(false);
                        }

                        if(interfaceInfoParam.getBody().getEnableDNS() == 1){
                            mDnsCheckBox.setChecked(true);
                        }else if(interfaceInfoParam.getBody().getEnableDNS() == 0){
                            mDnsCheckBox.setChecked(false);
                        }

                        // Concatenating with an empty string shows numbers in decimal and shows a
                        // missing field as the text "null".
                        mIPTextView.setText(""+interfaceInfoParam.getBody().getIP());                                 //IP地址
                        mSubnetMaskTextView.setText(""+interfaceInfoParam.getBody().getMask());                              //子网掩码
                        mPhyAddrTextView.setText(""+interfaceInfoParam.getBody().getMac());                       //物理地址
                        mHttpTextView.setText(""+interfaceInfoParam.getBody().getHttpPort());                           //设备HTTP端口号
                        mRtspTextView.setText(""+interfaceInfoParam.getBody().getRtspPort());                           //设备RTSP端口号
                        mRtmpTextView.setText(""+interfaceInfoParam.getBody().getRtmpPort());                          //设备RTMP端口号
                        mMainDnsTextView.setText(""+interfaceInfoParam.getBody().getMainDNS());                   //主DNS
                        mSubDnsTextView.setText(""+interfaceInfoParam.getBody().getSubDNS());                         //副DNS

                        // Looks up the device's default route among the known interface numbers so
                        // its description can be shown instead of the raw number.
                        if(mIfDescribeNameList != null && mIfNoList != null && mIfDescribeNameList.size() > 0 && mIfNoList.size() > 0){
                            int i = 0 ,j = 0;
                            for(j = 0;j < mIfNoList.size();j ++){
                                if(interfaceInfoParam.getBody().getDefaultRoute().equals(mIfNoList.get(j))){
                                    i = j;
                                    break;
                                }
                            }

                            // j reaches the list size only when no number matched; the default
                            // route text then keeps its old value. Example: numbers ["3","5"] with
                            // route "5" stop at j=1, so the description at index 1 is shown.
                            if(j < mIfNoList.size()){//显示默认路由对应的网卡名称
                                mDefaultRouteTextView.setText(mIfDescribeNameList.get(i));                    //默认路由
                            }
                        }
                    }
                }
                break;
                // Stores the chosen index before checking it, then requests that interface. An
                // out-of-range index sends nothing, and it also stops later 212 replies from
                // updating the name.
                case 513://状态小窗口中取得的position值
                {
                    Bundle bundle = msg.getData();
                    // getInt returns 0 when "ChanNo" is missing, which selects the first
                    // interface.
                    mPosition = bundle.getInt("ChanNo");
                    long userId = CloudEyeAPP.getUserId(mCurUid);
                    if(userId != 0 && mIfNoList != null && mIfNoList.size() > 0 && mPosition < mIfNoList.size()) {
                        getInterfaceInfo(userId, 4100, mIfNoList.get(mPosition));
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    public class ResponseThread implements Runnable{

        @Override
        public void run() {
            while(mResposeThreadFlag) {
                // Called with 40 on each pass. A null or empty result just loops again, so the run
                // flag is rechecked regularly.
                String response_string = CloudEyeAPI.GetResponse(40);
                if((response_string == null) || TextUtils.isEmpty(response_string)){
                    continue;
                }
                Gson gson = new Gson();
                Responsev2Param responsev2Param = Responsev2Param.parse(gson, response_string);
                if (responsev2Param == null){
                    continue;
                }
                int seqNo = responsev2Param.getHeader().getSeqNo();
                int result = responsev2Param.getHeader().getResult();
                int cmd = responsev2Param.getHeader().getCmd();
                String seqNoString = String.valueOf(seqNo);
                // Lookup and removal happen under one lock hold, so CheckRequestThread cannot
                // expire the entry in between. Each sequence number is handled at most once, and
                // replies for unknown or expired numbers are skipped.
                mLock4RequestMap.lock();
                RequestParam requestParam = mRequestMap.get(seqNoString);
                if(requestParam == null){
                    mLock4RequestMap.unlock();
                    continue;
                }
                mRequestMap.remove(seqNoString);
                mLock4RequestMap.unlock();
                int opt = requestParam.getOpt();
                switch (opt) {
                    case 10: {
                        // Only a reply with result 0 and cmd 40979 is used. Any other reply is
                        // dropped silently, and its map entry has already been removed.
                        if((result == 0) && (cmd == 40979)){
                            Responsev24TranControl responsev24TranControl = gson.fromJson(response_string,Responsev24TranControl.class);
                            if((responsev24TranControl != null) && (responsev24TranControl.getParam() != null)){
                                int dataSize = responsev24TranControl.getParam().getDataSize();
                                String binaryData = responsev24TranControl.getParam().getBinaryData();
                                // dataSize must be positive and no longer than the string; the
                                // text is cut to dataSize before decoding. Example: 70 characters
                                // with dataSize 64 decode only the first 64.
                                if((binaryData != null) && (dataSize > 0) && (dataSize <= binaryData.length())){
                                    binaryData = binaryData.substring(0,dataSize);// 包括头不包括尾
                                    Message msg = new Message();
                                    msg.what = 212;
                                    msg.obj = AppUtil.Base64Decode(binaryData);
                                    // The payload goes to the handler because views may only be
                                    // changed on the handler's looper thread, not on this worker
                                    // thread.
                                    mDeviceNetInfoHandler.sendMessage(msg);
                                }
                            }
                        }
                    }
                    break;
                    default: {
                    }
                    break;
                }
            }
            mResposeThreadExitFlag = true;
        }
    }
    //请求时效性检测线程
    public class CheckRequestThread implements Runnable{

        @Override
        public void run() {
            while (mCheckResponseThreadFlag){
                // Expired keys are gathered first and removed in a second loop, so the scan over
                // mRequestMap never removes entries while it walks them.
                ConcurrentHashMap<String,RequestParam> invalidRequestMap = new ConcurrentHashMap<String, RequestParam>();
                mLock4RequestMap.lock();
                for(Map.Entry<String,RequestParam> entry:mRequestMap.entrySet()){
                    String seqNoString = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int curTime = requestParam.getTime();
                    // Age counts one per pass. An entry starts at 0 and is set to 46 on pass 46;
                    // on pass 47, 46 > 45, so it is dropped, about 46 seconds after it was
                    // registered.
                    if(curTime > 45){
                        invalidRequestMap.put(seqNoString,requestParam);
                        continue;
                    }
                    requestParam.setTime(curTime + 1);
                    // The counter is changed on the same object that is already stored, so replace
                    // leaves the map pointing to the same entry.
                    mRequestMap.replace(seqNoString,requestParam);
                }

                for(Map.Entry<String,RequestParam> entry:invalidRequestMap.entrySet()){
                    String seqNoString = entry.getKey();
                    mRequestMap.remove(seqNoString);
                }
                mLock4RequestMap.unlock();
                try{
                    // One-second interval between passes, which makes each age unit roughly one
                    // second.
                    Thread.sleep(1000);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
            // Set only after the loop ends, so stopResponseThread waits for the final pass and its
            // unlock to complete.
            mCheckResponseThreadExitFlag = true;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key does the same as the back icon: finish, then show the loading dialog
        // that onPause dismisses.
        finish();
        ShowLoadWindowUtil.showLoadDialogPB(0.5f,this,getString(R.string.string_destroy));
    }
}
