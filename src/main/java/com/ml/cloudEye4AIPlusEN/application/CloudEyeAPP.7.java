package com.ml.cloudEye4AIPlusEN.application;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ml.cloudEye4AIPlusEN.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.LoginInfoParam;
import com.ml.cloudEye4AIPlusEN.model.PreOpenChannel;
import com.ml.cloudEye4AIPlusEN.model.ServerAddr4Dev;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import java.util.concurrent.ConcurrentHashMap;

public class CloudEyeAPP extends Application {
    /**
     * Shared across the process and keyed by device uid. Writers lock on the map itself when
     * replacing entries.
     */
    public static ConcurrentHashMap<String, DeviceLoginInfo> mLoginMap = new ConcurrentHashMap<String, DeviceLoginInfo>();
    public static PreOpenChannel mPreOpenChannel = new PreOpenChannel();
    public static boolean mTryPreDeviceFlag = false;

    /**
     * serializeNulls writes null fields, and generateNonExecutableJson adds a prefix, so readers
     * of this output need a Gson with the same setting.
     */
    public static Gson gson = new GsonBuilder()
            .serializeNulls()//null也要序列化
            .setDateFormat("yyyy-MM-dd")
            .disableInnerClassSerialization()
            .generateNonExecutableJson()
            .disableHtmlEscaping()
            .setPrettyPrinting()
            .create();

    /**
     * Tries to log in to the device named by mPreOpenChannel's uid, only while mTryPreDeviceFlag
     * is set. devInfo receives the device's JSON login reply, which is parsed after a successful
     * login.
     */
    public void preChannel4Login(byte[] devInfo) {
        if (mPreOpenChannel == null || mTryPreDeviceFlag == false) {
            return;
        }
        long hUserId = 0;
        String string4Uid = mPreOpenChannel.getUid();
        DeviceLoginInfo devLoginInfo = new DeviceLoginInfo();
        String[] string4Temps = null;
        // At most 8 passes. Each pass reads the record again, so a deleted record or one already
        // in state 2 ends the loop.
        int nTryCnt = 8;
        while (nTryCnt > 0) {
            nTryCnt--;

            DeviceRecord deviceRecord = getDeviceDB().getDeviceRecordByUid(string4Uid);
            if (deviceRecord == null) {
                mTryPreDeviceFlag = false;
                return;
            }

            // State 2 is the state a successful login below writes, so that device needs no
            // further login.
            if (deviceRecord.getDevState() == 2) {
                mTryPreDeviceFlag = false;
                return;
            }

            devLoginInfo.setHandle(0);
            devLoginInfo.setState(deviceRecord.getDevState());
            devLoginInfo.setDevname(deviceRecord.getDevName());
            devLoginInfo.setUsername(deviceRecord.getUserName());
            devLoginInfo.setPassword(deviceRecord.getPassword());
            devLoginInfo.setNatType(0);
            devLoginInfo.setDevType(255);
            devLoginInfo.setAlarmInNum(0);
            devLoginInfo.setDiskNum(0);
            devLoginInfo.setTryCount(0);
            devLoginInfo.setVersion(0);
            devLoginInfo.setBuildDate(0);
            devLoginInfo.setUpgrade(0);
            LogUtils.e("==string4Uid==" + string4Uid);
            // Direct address. string4Temps stays null for the serial-only path, and the rekeying
            // below depends on that.
            if (string4Uid.contains(":")) {//序列号:IP或域名:端口
                string4Temps = string4Uid.split(":");
                LogUtils.e("===string4Temps====" + string4Temps);
                // A missing port, or one containing ".", uses up an attempt instead of reaching
                // Integer.valueOf, which would throw on such text.
                if (string4Temps.length < 3 || TextUtils.isEmpty(string4Temps[2])) {
                    continue;
                }
                if (string4Temps[2].contains(".")) {
                    continue;
                }
                LogUtils.e("===string4Temps====" + string4Temps[2]);
                hUserId = CloudEyeAPI.Login4Direct(string4Temps[1], Integer.valueOf(string4Temps[2]), devLoginInfo.getUsername(), devLoginInfo.getPassword(), devInfo, 5000);
            } else {//序列号
                ServerAddr4Dev serverAddr4Dev = getServerAddr4DevDB().getServerAddr4Dev(string4Uid);
                if (serverAddr4Dev == null) {
                    continue;
                }
                if (serverAddr4Dev.getP2PServerAddr() == null) {
                    continue;
                }
                hUserId = CloudEyeAPI.Login4P2PServer(serverAddr4Dev.getP2PServerAddr(), string4Uid, devLoginInfo.getUsername(), devLoginInfo.getPassword(), devInfo, 5000);
                // The stored address is refreshed at most once per call, because TryCount becomes
                // 1 only when a new address was fetched and saved.
                if (hUserId == 0 && devLoginInfo.getTryCount() == 0) {//此地址无法登录,重新去服务器上拉取最新的
                    ServerAddr4Dev serverAddr4Dev2 = getInstance().getServerAddr(string4Uid, 30);
                    if (serverAddr4Dev2 != null) {
                        getInstance().updateServerAddr4Dev(serverAddr4Dev2);
                        devLoginInfo.setTryCount(1);
                    }
                }
            }

            if (hUserId != 0) {//登录成功
                LogUtils.e(AppUtil.getTopStackInfo() + "==hUserId===" + hUserId + "=error==" + CloudEyeAPI.GetLastError() + "=uid=" + string4Uid);
                devLoginInfo.setState(2);
                devLoginInfo.setHandle(hUserId);
                try {
                    String result_stringv1 = new String(devInfo, "UTF-8");
                    // Keeps the text up to the first "}" and closes it again, e.g. "{"a":1}xyz"
                    // becomes "{"a":1}". This assumes the reply starts with "{" and has no nested
                    // object. Parse errors land in the catch below.
                    String result_stringv2 = "{" + result_stringv1.substring("{".length(), result_stringv1.indexOf("}")) + "}";
                    // This local Gson shadows the shared pretty-printing instance.
                    Gson gson = new Gson();
                    LoginInfoParam loginInfoParam = gson.fromJson(result_stringv2, LoginInfoParam.class);
                    devLoginInfo.setNatType(loginInfoParam.getNatType());
                    devLoginInfo.setDevType(loginInfoParam.getDevType());
                    devLoginInfo.setAlarmInNum(loginInfoParam.getAlarmInNum());
                    devLoginInfo.setDiskNum(loginInfoParam.getDiskNum());
                    devLoginInfo.setAbility(loginInfoParam.getAbility());
                    devLoginInfo.setFaceChannels(loginInfoParam.getFaceChannels());
                    devLoginInfo.setVersion(0);
                    devLoginInfo.setBuildDate(0);
                    devLoginInfo.setUpgrade(0);

                    // The device reported a different serial than the one in the direct uid. The
                    // record is re-keyed as newSerial:host:port.
                    if (string4Temps != null && !string4Temps[0].equals(loginInfoParam.getSerialNo())) {
                        String string4OldUid = string4Uid;
                        string4Uid = loginInfoParam.getSerialNo() + ":" + string4Temps[1] + ":" + string4Temps[2];
                        String string4Key = loginInfoParam.getSerialNo() + ":" + string4Temps[1];
                        deviceRecord.setUid(string4Uid);

                        deviceRecord.setDevName(devLoginInfo.getDevname());
                        deviceRecord.setUserName(devLoginInfo.getUsername());
                        deviceRecord.setPassword(devLoginInfo.getPassword());
                        deviceRecord.setDevType(loginInfoParam.getDevType());
                        deviceRecord.setDevState(devLoginInfo.getState());
                        deviceRecord.setLinkModel(loginInfoParam.getLinkModel());
                        deviceRecord.setChanNum(loginInfoParam.getChanNum());

                        // If a device with the same serial and host is already stored, the old
                        // record is dropped and this session is logged out rather than kept as a
                        // duplicate.
                        if (getDeviceDB().checkValidDeviceByKey(string4Key)) {//序列号和地址相同的设备已存在
                            getDeviceDB().delDeviceRecord(string4OldUid);
                            CloudEyeAPI.Logout(hUserId);//退出该设备
                        } else {
                            getDeviceDB().delDeviceRecord(string4OldUid);
                            getDeviceDB().addDeviceRecord(deviceRecord);
                            // Alarm subscription and rules move from the old uid to the new one.
                            // Action 2 is applied to the old uid and action 1 to the new uid.
                            onSubcribeAlarm(2, string4OldUid);
                            getAlarmRuleDB().delAlarmRuleRecord(string4OldUid);
                            onAddAlarmRule(string4Uid, loginInfoParam.getChanNum(), loginInfoParam.getAlarmInNum(), loginInfoParam.getDiskNum(), loginInfoParam.getFaceChannels());
                            onSubcribeAlarm(1, string4Uid);
                            Intent intent = new Intent();
                            intent.setAction("notify_update_device");
                            sendBroadcast(intent);
                        }
                    } else {
                        getDeviceDB().updateDeviceRecord(string4Uid, loginInfoParam.getLinkModel(), loginInfoParam.getChanNum(), loginInfoParam.getDevType(), devLoginInfo.getState());
                        onAddAlarmRule(string4Uid, loginInfoParam.getChanNum(), loginInfoParam.getAlarmInNum(), loginInfoParam.getDiskNum(), loginInfoParam.getFaceChannels());
                        onSubcribeAlarm(1, string4Uid);
                        Intent intent = new Intent();
                        intent.setAction("notify_update_device");
                        sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Clearing the flag makes any later call return at once.
                mTryPreDeviceFlag = false;
                synchronized (mLoginMap) {
                    // replace changes only an existing entry. A uid not yet in mLoginMap, such as
                    // a re-keyed one, is left out.
                    mLoginMap.replace(string4Uid, devLoginInfo);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
