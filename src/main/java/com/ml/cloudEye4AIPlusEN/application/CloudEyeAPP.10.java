package com.ml.cloudEye4AIPlusEN.application;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ml.cloudEye4AIPlusEN.model.AlarmResult;
import com.ml.cloudEye4AIPlusEN.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.LoginInfoParam;
import com.ml.cloudEye4AIPlusEN.model.Message4MQTTParam;
import com.ml.cloudEye4AIPlusEN.model.PullAlarmParam;
import com.ml.cloudEye4AIPlusEN.model.ServerAddr4Dev;
import com.ml.cloudEye4AIPlusEN.model.Uid4Time;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;
import com.ml.cloudEye4AIPlusEN.utils.SharedPreferencesUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public class CloudEyeAPP extends Application {
    public static boolean mLoginThreadFlag = true;
    public static boolean mServer4DevThreadFlag = true;
    public static boolean mLoginThreadEndFlag = false;
    public static boolean mServer4DevThreadEndFlag = false;
    public static boolean mMessage4MQTTThreadFlag = true;
    public static boolean mMessage4MQTTThreadEndFlag = false;
    public static ConcurrentLinkedQueue<Message4MQTTParam> mMessageParam4MQTTQueue = new ConcurrentLinkedQueue<>();
    public static ReentrantLock mLock4MessageParam4MQTTQueue = new ReentrantLock(true);
    public static Gson gson = new GsonBuilder()
            .serializeNulls()
            .setDateFormat("yyyy-MM-dd")
            .disableInnerClassSerialization()
            .generateNonExecutableJson()
            .disableHtmlEscaping()
            .setPrettyPrinting()
            .create();

    public static LinkedList<String> mLoginUidList = new LinkedList<>();
    public static ConcurrentHashMap<String, DeviceLoginInfo> mLoginMap = new ConcurrentHashMap<>();// 登录设备信息列表


    int mRuleCount = 0;


    /* SDK 报警数据回调，类型 6 为 JSON 报警消息 */
    public int AlarmDataCallBack(long hUserId, byte[] byInBuffer1, int nBufSize1, byte[] byInBuffer2, int nBufSize2, Object lpUser) {
        if (DataConvertUtil.byteArray2Short(byInBuffer1, 2) == 6) {
            String result_stringv1 = new String(byInBuffer2);
            String result_stringv2 = "{" + result_stringv1.substring("{".length(), result_stringv1.lastIndexOf("}")) + "}";
            LogUtils.e("====byInBuffer2====" + result_stringv2);
            AlarmResult alarmResult = gson.fromJson(result_stringv2, AlarmResult.class);
            addMessage2Queue(alarmResult.getUid(), result_stringv2);
        }
        return 0;
    }

    /* 获取规则表达式 */
    public class RuleFilterThread implements Runnable {
        @Override
        public void run() {
            while (mRuleCount < 3) {
                String url = "http://rules.cloud-service.example:8100/admin/rule/getRuleFilter";
                Map<String, String> params = new HashMap<>();
                params.put("app_key", "YOUR_APP_KEY");
                OkHttpUtils
                        .postString()
                        .url(url)
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .content(new Gson().toJson(params))
                        .build()
                        .connTimeOut(30000)
                        .execute(new Callback() {
                            @Override
                            public Object parseNetworkResponse(Response response, int i) throws Exception {
                                String xml = response.body().string();
                                LogUtils.e("==xml=====" + xml);
                                SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "rule", xml);
                                mRuleCount = 3;
                                return null;
                            }

                            @Override
                            public void onError(Call call, Exception e, int i) {
                                mRuleCount++;
                            }

                            @Override
                            public void onResponse(Object o, int i) {
                                mRuleCount++;
                            }
                        });
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*  登录线程 通过uid登录 */
    public class LoginThreadV2 implements Runnable {
        @Override
        public void run() {
            while (mLoginThreadFlag) {
                String string4Uid = "";
                String string4OldUid = "";
                DeviceLoginInfo devLoginInfo = null;
                DeviceRecord deviceRecord = null;
                byte byDevInfo[] = new byte[1024];
                String[] string4Temps = null;
                synchronized (mLoginMap) {
                    if (mLoginUidList.size() == 0) {
                        for (Map.Entry<String, DeviceLoginInfo> entry : mLoginMap.entrySet()) {
                            String string4Uid4Temp = entry.getKey();
                            DeviceLoginInfo devLoginInfo4Temp = entry.getValue();
                            if (devLoginInfo4Temp.getState() == 0 || (devLoginInfo4Temp.getState() == 3 && devLoginInfo4Temp.getErrorCode() != 29 && devLoginInfo4Temp.getErrorCode() != 55)) {
                                mLoginUidList.add(string4Uid4Temp);
                            }
                        }
                    }

                    if (mLoginUidList.size() > 0) {
                        string4Uid = mLoginUidList.getFirst();
                        mLoginUidList.remove(string4Uid);
                        devLoginInfo = mLoginMap.get(string4Uid);
                        if (devLoginInfo != null) {
                            devLoginInfo.setState(1);
                            // state = 1 正在尝试登录
                            mLoginMap.replace(string4Uid, devLoginInfo);
                        }
                    }
                }

                if (devLoginInfo == null) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                if (devLoginInfo.getErrorCode() == 29 || devLoginInfo.getErrorCode() == 55) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                switch (devLoginInfo.getState()) {
                    case 1: //正在登陆
                        long hUserId = 0;
                        if (string4Uid.contains(":")) {  //直连设备的登录信息
                            string4Temps = string4Uid.split(":");
                            LogUtils.e("===string4Temps====" + string4Uid);
                            if (string4Temps.length < 3 || TextUtils.isEmpty(string4Temps[2]) || string4Temps[2].contains(".")) {
                                continue;
                            }
                            LogUtils.e("===string4Temps====" + string4Temps[2]);
                            hUserId = CloudEyeAPI.Login4Direct(string4Temps[1], Integer.valueOf(string4Temps[2]), devLoginInfo.getUsername(), devLoginInfo.getPassword(), byDevInfo, 5000);
                            devLoginInfo.setErrorCode(CloudEyeAPI.GetLastError());
                            if (hUserId != 0) {
                                devLoginInfo.setOnline(true);
                            }
                        } else {// 通过P2P服务器登录
                            if (devLoginInfo.getTryCount() > 9) { // 本地登陆失败次数达到10次
                                devLoginInfo.setTryCount(0);  //清空登陆次数
                                devLoginInfo.setOnline(false); //认定为离线状态
                                String string4Time = "";
                                ServerAddr4Dev serverAddr4Dev1 = new ServerAddr4Dev();
                                serverAddr4Dev1.setUid(string4Uid);
                                serverAddr4Dev1.setSuperServerAddr("");
                                serverAddr4Dev1.setP2PServerAddr("");
                                serverAddr4Dev1.setTime(string4Time);
                                getInstance().updateServerAddr4Dev(serverAddr4Dev1);
                            }
                            Uid4Time uid4Time = new Uid4Time();
                            uid4Time.setBeforeserver(System.currentTimeMillis());
                            updateUid4Time(string4Uid, uid4Time, 5);
                            if (!devLoginInfo.isOnline()) {
                                if (!getP2PAddress(string4Uid)) {//没有获取到地址串
                                    devLoginInfo.setState(0);
                                    devLoginInfo.setHandle(0);
                                    devLoginInfo.setOnline(false);
                                    synchronized (mLoginMap) {
                                        mLoginMap.replace(string4Uid, devLoginInfo);
                                    }
                                    Intent intent = new Intent();
                                    intent.setAction("notify_update_device_all");
                                    sendBroadcast(intent);

                                    try {
                                        Thread.sleep(3000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    continue;

                                }
                            }
                            Uid4Time uid4Time2 = new Uid4Time();
                            uid4Time2.setAfterserver(System.currentTimeMillis());
                            updateUid4Time(string4Uid, uid4Time2, 6);
                            devLoginInfo.setOnline(true);
                            devLoginInfo.setTryCount(devLoginInfo.getTryCount() + 1);
                            Intent intent = new Intent();
                            intent.setAction("notify_update_device_all");
                            sendBroadcast(intent);
                            /*获取设备的P2P服务器地址*/
                            ServerAddr4Dev serverAddr4Dev = getServerAddr4DevDB().getServerAddr4Dev(string4Uid);
                            if (serverAddr4Dev == null || serverAddr4Dev.getP2PServerAddr() == null) {
                                continue;
                            }
                            Uid4Time uid4Time3 = new Uid4Time();
                            uid4Time3.setBeforelogin(System.currentTimeMillis());
                            updateUid4Time(string4Uid, uid4Time3, 1);
                            hUserId = CloudEyeAPI.Login4P2PServer(serverAddr4Dev.getP2PServerAddr(), string4Uid, devLoginInfo.getUsername(), devLoginInfo.getPassword(), byDevInfo, 5000);
                            devLoginInfo.setErrorCode(CloudEyeAPI.GetLastError());
                            LogUtils.e(AppUtil.getTopStackInfo() + "==hUserId===" + hUserId + "=error==" + devLoginInfo.getErrorCode() + "===" + serverAddr4Dev.getP2PServerAddr() + "=uid=" + string4Uid);
                        }

                        if (hUserId != 0) {
                            devLoginInfo.setState(2);
                            devLoginInfo.setHandle(hUserId);
                            devLoginInfo.setTryCount(0);

                            try {
                                String result_stringv1 = new String(byDevInfo, "UTF-8");
                                String result_stringv2 = "{" + result_stringv1.substring("{".length(), result_stringv1.lastIndexOf("}")) + "}";
                                LogUtils.e("====result_stringv2====" + result_stringv2);
                                Gson gson = new Gson();
                                LoginInfoParam loginInfoParam = gson.fromJson(result_stringv2, LoginInfoParam.class);
                                devLoginInfo.setNatType(loginInfoParam.getNatType());
                                devLoginInfo.setDevType(loginInfoParam.getDevType());
                                devLoginInfo.setAlarmInNum(loginInfoParam.getAlarmInNum());
                                devLoginInfo.setDiskNum(loginInfoParam.getDiskNum());
                                devLoginInfo.setAbility(loginInfoParam.getAbility());
                                devLoginInfo.setFaceChannels(loginInfoParam.getFaceChannels());
                                devLoginInfo.setAlarmOutNum(loginInfoParam.getAlarmOutNum());
                                devLoginInfo.setVersion(loginInfoParam.getVersion());
                                devLoginInfo.setBuildDate(loginInfoParam.getBuildDate());
                                devLoginInfo.setUpgrade(loginInfoParam.getUpgrade());

                                if (string4Temps == null || string4Temps[0].equals(loginInfoParam.getSerialNo())) {
                                    getDeviceDB().updateDeviceRecord(string4Uid, loginInfoParam.getLinkModel(), loginInfoParam.getChanNum(), loginInfoParam.getDevType(), devLoginInfo.getState());
                                    onAddAlarmRule(string4Uid, loginInfoParam.getChanNum(), loginInfoParam.getAlarmInNum(), loginInfoParam.getDiskNum(), loginInfoParam.getFaceChannels());
                                    onSubcribeAlarm(1, string4Uid);
                                    subAlarm(hUserId, string4Uid);
                                    CloudEyeAPI.SetAlarmDataCallBack(CloudEyeAPP.getInstance(), hUserId);
                                    Intent intent = new Intent();
                                    intent.setAction("notify_update_device");
                                    sendBroadcast(intent);
                                    LogUtils.e("==intent=" + intent.getAction());
                                } else {
                                    CloudEyeAPI.Logout(hUserId);
                                    devLoginInfo.setState(0);
                                    devLoginInfo.setHandle(0);
                                    devLoginInfo.setOnline(false);
                                    devLoginInfo.setErrorCode(55);
                                }
                                uploadDevice("2", string4Uid);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Uid4Time uid4Time = new Uid4Time();
                            uid4Time.setAfterlogin(System.currentTimeMillis());
                            updateUid4Time(string4Uid, uid4Time, 2);


                        } else {
                            devLoginInfo.setState(0);
                            devLoginInfo.setHandle(0);
                            devLoginInfo.setNatType(0);
                            devLoginInfo.setDevType(255);
                            devLoginInfo.setAlarmInNum(0);
                            devLoginInfo.setDiskNum(0);
                            devLoginInfo.setVersion(0);
                            devLoginInfo.setBuildDate(0);
                            devLoginInfo.setUpgrade(0);
                        }

                        synchronized (mLoginMap) {
                            if (!TextUtils.isEmpty(string4OldUid)) {
                                mLoginMap.remove(string4OldUid);
                                devLoginInfo.setDevname(deviceRecord.getDevName());
                                devLoginInfo.setUsername(deviceRecord.getUserName());
                                devLoginInfo.setPassword(deviceRecord.getPassword());
                                mLoginMap.put(string4Uid, devLoginInfo);
                            } else {
                                mLoginMap.replace(string4Uid, devLoginInfo);
                            }
                        }
                        break;
                    default:
                        break;
                }
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mLoginThreadEndFlag = true;
        }
    }

    /*服务器地址更新，每秒钟查询一次*/
    public class Server4DevThread implements Runnable {
        @Override
        public void run() {
            while (mServer4DevThreadFlag) {
                ArrayList<DeviceRecord> deviceRecordList = CloudEyeAPP.getDeviceDB().getDeviceRecords();
                if (deviceRecordList != null && deviceRecordList.size() > 0) {
                    for (int index = 0; index < deviceRecordList.size(); index++) {
                        DeviceRecord deviceRecord = deviceRecordList.get(index);
                        if (deviceRecord != null) {
                            if (deviceRecord.getUid().contains(":")) {
                                continue;
                            }
                            ServerAddr4Dev serverAddr4Dev = getServerAddr4DevDB().getServerAddr4Dev(deviceRecord.getUid());
                            if (serverAddr4Dev == null) {
                                serverAddr4Dev = getInstance().getServerAddr(deviceRecord.getUid(), 30);
                                if (serverAddr4Dev != null) {
                                    getInstance().updateServerAddr4Dev(serverAddr4Dev);
                                }
                                continue;
                            }
                            if (System.currentTimeMillis() - Long.parseLong(serverAddr4Dev.getTime()) > 24 * 7 * 3600000) {
                                ServerAddr4Dev serverAddr4Dev2 = getInstance().getServerAddr(deviceRecord.getUid(), 30);
                                if (serverAddr4Dev2 != null) {
                                    getInstance().updateServerAddr4Dev(serverAddr4Dev2);
                                }
                            }
                        }
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mServer4DevThreadEndFlag = true;
        }
    }

    public class MessageProcessThread implements Runnable {
        @Override
        public void run() {
            Gson gson = new GsonBuilder()
                    .serializeNulls()
                    .setDateFormat("yyyy-MM-dd")
                    .disableInnerClassSerialization()
                    .generateNonExecutableJson()
                    .disableHtmlEscaping()
                    .setPrettyPrinting()
                    .create();
            while (mMessage4MQTTThreadFlag) {
                Message4MQTTParam message4MQTTParam = null;
                mLock4MessageParam4MQTTQueue.lock();
                if (!mMessageParam4MQTTQueue.isEmpty()) {
                    message4MQTTParam = mMessageParam4MQTTQueue.poll();
                }
                mLock4MessageParam4MQTTQueue.unlock();

                if (message4MQTTParam != null) {
                    PullAlarmParam pullAlarmParam = gson.fromJson(message4MQTTParam.getMessage(), PullAlarmParam.class);
                    if (pullAlarmParam != null) {
                        pushAlarmRecord(gson, pullAlarmParam, message4MQTTParam.getTopic());
                    }
                } else {
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            mMessage4MQTTThreadEndFlag = true;
        }
    }
}
