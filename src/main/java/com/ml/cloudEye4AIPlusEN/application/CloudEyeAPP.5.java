package com.ml.cloudEye4AIPlusEN.application;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ml.cloudEye4AIPlusEN.activity.AboutActivity;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.Devices4Server;
import com.ml.cloudEye4AIPlusEN.model.PullAlarmRuleRecord;
import com.ml.cloudEye4AIPlusEN.model.ServerAddr4Dev;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class CloudEyeAPP extends Application {
    public static LinkedList<String> mStopRealPlayList = new LinkedList<>();


    public static ReentrantLock mLock4DatabaseFile = new ReentrantLock(true);
    public static String mRoot = "" + Environment.getExternalStorageDirectory();//sd卡路径


    //解析json数据
    public static Gson gson = new GsonBuilder().serializeNulls().
            setDateFormat("yyyy-MM-dd").
            disableInnerClassSerialization().
            generateNonExecutableJson().
            disableHtmlEscaping().
            setPrettyPrinting().
            create();


    public static void setDataBase2File() {
        Gson gson = new Gson();

        ArrayList<DeviceRecord> deviceRecordList = getDeviceDB().getDeviceRecords();

        //设置数据
        List<Devices4Server.DeviceListBean> deviceListBeans = new ArrayList<>();

        if (deviceRecordList == null || deviceRecordList.size() == 0) {
            return;
        } else {
            for (int i = 0; i < deviceRecordList.size(); i++) {
                Devices4Server.DeviceListBean deviceListBean = new Devices4Server.DeviceListBean();
                deviceListBean.setUid(deviceRecordList.get(i).getUid());
                deviceListBean.setName(deviceRecordList.get(i).getUserName());
                deviceListBean.setDevname(deviceRecordList.get(i).getDevName());
                deviceListBean.setPassword(deviceRecordList.get(i).getPassword());
                deviceListBean.setLinkmode("1");
                if (getServerAddr4DevDB().getServerAddr4Dev(deviceRecordList.get(i).getUid()) == null) {
                    deviceListBean.setSuperserver("10.0.0.1");
                } else {
                    deviceListBean.setSuperserver(getServerAddr4DevDB().getServerAddr4Dev(deviceRecordList.get(i).getUid()).getSuperServerAddr());
                }
                if (getServerAddr4DevDB().getServerAddr4Dev(deviceRecordList.get(i).getUid()) == null) {
                    deviceListBean.setP2pserver("10.0.0.1");
                } else {
                    deviceListBean.setP2pserver(getServerAddr4DevDB().getServerAddr4Dev(deviceRecordList.get(i).getUid()).getP2PServerAddr());
                }
                if (getAlarmRuleDB().getAlarmRuleRecord(deviceRecordList.get(i).getUid()) == null) {
                    deviceListBean.setAlarmrule("");
                } else {
                    deviceListBean.setAlarmrule(getAlarmRuleDB().getAlarmRuleRecord(deviceRecordList.get(i).getUid()).getContent());
                }
                deviceListBeans.add(deviceListBean);
            }
        }
        Devices4Server userBean = new Devices4Server();
        userBean.setDevice_list(deviceListBeans);
        //1.用Gson直接转换成Json




        String devicedata = gson.toJson(userBean);


        mLock4DatabaseFile.lock();
        AppUtil.saveFileV2(devicedata, mRoot + "/cloudeye/" + AboutActivity.mKey + ".dat");
        mLock4DatabaseFile.unlock();
    }

    public static void getDataBase4File() {
        {
            ArrayList<DeviceRecord> deviceRecordList = getDeviceDB().getDeviceRecords();
            if (deviceRecordList != null && deviceRecordList.size() > 0) {
                return;
            }
        }
        Gson gson = new Gson();
        String deviceDataBaseStr = AppUtil.getFileV2(mRoot + "/cloudeye/" + AboutActivity.mKey + ".dat");
        if (TextUtils.isEmpty(deviceDataBaseStr)) {
            return;
        } else {
            Devices4Server deviceDataBase = gson.fromJson(deviceDataBaseStr, Devices4Server.class);
            if (deviceDataBase == null) {
                return;
            } else {
                if (deviceDataBase.getDevice_list() == null) {
                    return;
                } else {



                    List<Devices4Server.DeviceListBean> deviceListBeans = deviceDataBase.getDevice_list();



                    for (int i = 0; i < deviceListBeans.size(); i++) {
                        DeviceRecord deviceRecord = new DeviceRecord();
                        deviceRecord.setUid(deviceListBeans.get(i).getUid());
                        deviceRecord.setDevName(deviceListBeans.get(i).getDevname());
                        deviceRecord.setUserName(deviceListBeans.get(i).getName());
                        deviceRecord.setPassword(deviceListBeans.get(i).getPassword());
                        deviceRecord.setDevType(255);
                        deviceRecord.setDevState(3);

                        getDeviceDB().addDeviceRecord(deviceRecord);


                        ServerAddr4Dev serverAddr4Dev = new ServerAddr4Dev();
                        serverAddr4Dev.setUid(deviceListBeans.get(i).getUid());
                        serverAddr4Dev.setSuperServerAddr(deviceListBeans.get(i).getSuperserver());
                        serverAddr4Dev.setP2PServerAddr(deviceListBeans.get(i).getP2pserver());
                        serverAddr4Dev.setTime(String.valueOf(System.currentTimeMillis()));

                        getServerAddr4DevDB().addServerAddr4Dev(serverAddr4Dev);

                        PullAlarmRuleRecord pullAlarmRuleRecord = new PullAlarmRuleRecord();
                        pullAlarmRuleRecord.setUid(deviceListBeans.get(i).getUid());
                        if (TextUtils.isEmpty(deviceListBeans.get(i).getAlarmrule())) {

                        } else {
                            pullAlarmRuleRecord.setContent(deviceListBeans.get(i).getAlarmrule());
                            getAlarmRuleDB().addAlarmRuleRecord(pullAlarmRuleRecord);
                        }


                    }
                }
            }
        }
    }


    public static void cleanStopRealPlay(long hUserId) {
        synchronized (mStopRealPlayList) {
            if (mStopRealPlayList.size() > 0) {
                String stopTemp = "";
                for (int i = 0; i < mStopRealPlayList.size(); i++) {
                    if (mStopRealPlayList.get(i).contains("" + hUserId)) {
                        stopTemp = mStopRealPlayList.get(i);
                        break;
                    }
                }
                if (TextUtils.isEmpty(stopTemp)) {

                } else {
                    mStopRealPlayList.remove(stopTemp);
                }

            }
        }
    }


}
