/*
 * Turns stored device records into login-queue entries and starts background logins for entries
 * that need one. The constructor registers this controller as the listener of its NotifyHashMap.
 * Its put and replace callbacks call checkNeedLoginDev, which marks a qualifying entry with state
 * 1 and hands it to a three-thread pool. At construction, every record in the device database is
 * converted and stored in CloudEyeAPP.mLoginMap under its uid.
 */
package com.ml.cloudEye4AIPlusEN.controller;

import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.overwrite.NotifyHashMap;
import com.ml.cloudEye4AIPlusEN.overwrite.NotifyMapListen;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DevLoginController extends BaseController implements NotifyMapListen<String, DeviceLoginInfo> {

    /**
     * Callers reach this map through getHashMap.
     */
    private NotifyHashMap<String, DeviceLoginInfo> mHashMap = new NotifyHashMap<>();
    private DeviceLoginInfo mNowDeviceLoginInfo = null;
    /**
     * Fixed pool of three threads: at most three logins run at once, and any further logins wait
     * in the pool's queue.
     */
    private final ExecutorService mExecutorService;
    public DevLoginController() {
        super();
        mHashMap.setNotifyMapListen(this);
        mExecutorService=Executors.newFixedThreadPool(3);
        initDeviceLoginInfoMap();
    }

    public NotifyHashMap<String, DeviceLoginInfo> getHashMap() {
        return mHashMap;
    }

    //初始化登录队列信息
    private void initDeviceLoginInfoMap() {
        int i;
        ArrayList<DeviceRecord> nDeviceRecordList = CloudEyeAPP
                .getDeviceDB().getDeviceRecords();
        for (i = 0; i < nDeviceRecordList.size(); i++) {
            DeviceLoginInfo devLoginInfo = DeviceRecordToDeviceLoginInfo(nDeviceRecordList
                    .get(i));
            // A null entry here only comes from a null record in the list, and it is skipped.
            if (devLoginInfo == null)
                continue;
            CloudEyeAPP.mLoginMap.put(nDeviceRecordList.get(i).getUid(),
                    devLoginInfo);
        }
    }

    /**
     * 将devicrecord 信息转化为登录队列devicLoginInfo 信息
     */
    public DeviceLoginInfo DeviceRecordToDeviceLoginInfo(
            DeviceRecord mDeviceRecord) {
        if (mDeviceRecord == null)
            return null;
        DeviceLoginInfo devLoginInfo = new DeviceLoginInfo();
        // Only state, device name, user name and password come from the record. Handle, counters,
        // versions and error code start at zero, online starts false, and device type starts at
        // 255.
        devLoginInfo.setHandle(0L);
        devLoginInfo.setState(mDeviceRecord.getDevState());
        devLoginInfo.setDevname(mDeviceRecord.getDevName());
        devLoginInfo.setUsername(mDeviceRecord.getUserName());
        devLoginInfo.setPassword(mDeviceRecord.getPassword());
        devLoginInfo.setNatType(0);
        devLoginInfo.setDevType(255);
        devLoginInfo.setAlarmInNum(0);
        devLoginInfo.setDiskNum(0);
        devLoginInfo.setTryCount(0);
        devLoginInfo.setOnline(false);
        devLoginInfo.setErrorCode(0);
        devLoginInfo.setVersion(0);
        devLoginInfo.setBuildDate(0);
        devLoginInfo.setUpgrade(0);
        return devLoginInfo;
    }

    /**
     * 未实现，总是返回null
     */
    public DeviceLoginInfo DeviceLoginInfoToDeviceRecord(
            DeviceLoginInfo mDeviceLoginInfo) {
        return null;
    }

    /**
     * 监听添加
     */
    @Override
    public void put(String key, DeviceLoginInfo val) {
        //设备添加，将未登录的设备添加到登录队列中
        checkNeedLoginDev(key, val);
    }

    /**
     * 监听删除
     */
    @Override
    public void remove(String key, DeviceLoginInfo val) {

    }

    /**
     * 监听替换
     */
    @Override
    public void replace(String key, DeviceLoginInfo val) {
        //检查是否需要登录
        checkNeedLoginDev(key,val);
    }

    /**
     * 监听清空
     */
    @Override
    public void clear() {

    }

    /**
     * 检查需要登录的设备
     */
    private void checkNeedLoginDev(String device_id, DeviceLoginInfo loginInfo) {
        //判断添加的设备是否需要服务器登录
        if (loginInfo== null ||!checkNeedLoginStaus(loginInfo))
            return;
        //发起登录
        loginInfo.setState(1);
        // The state is set to 1 before queueing, so a later put or replace of the same object
        // fails checkNeedLoginStaus and is not queued twice.
        startLogin(device_id,loginInfo);
    }

    /**
     * 在线程池中发起登录
     */
    private void startLogin(String key, DeviceLoginInfo value) {
        if(value!=null) {
            // The arguments are copied into final locals for the anonymous Runnable. loginRun then
            // runs on a pool thread, not on the caller's thread.
            final String uid=key;
            final DeviceLoginInfo devLoginInfo=value;
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    loginRun(uid,devLoginInfo);
                }
            });
        }
    }

    /**
     * 校验是否需要登录
     */
    private boolean checkNeedLoginStaus(DeviceLoginInfo value) {

        // Returns true for state 0, or for state 3 unless the error code is 29 or 55. For example,
        // state 3 with error 12 qualifies, state 3 with error 55 does not, and state 1 never does.
        return (value.getState() == 0
                || (value.getState() == 3
                && value.getErrorCode() != 29
                && value.getErrorCode() != 55)
        );
    }

    /**
     * 子线程登录
     */
    private void loginRun(String key, DeviceLoginInfo value) {
    }
}
