package com.ml.cloudEye4AIPlusEN.application;
import android.app.Application;
import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ml.cloudEye4AIPlusEN.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.Devices4Server;
import com.ml.cloudEye4AIPlusEN.model.PhoneResult;
import com.ml.cloudEye4AIPlusEN.model.PullAlarmRuleRecord;
import com.ml.cloudEye4AIPlusEN.model.ServerAddr4Dev;
import com.ml.cloudEye4AIPlusEN.utils.AndroidDes3Util;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.SharedPreferencesUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CloudEyeAPP extends Application {

    //1: sync the device list with the server
    public static int mLoginModel = 1;

    public static ConcurrentHashMap<String, DeviceLoginInfo> mLoginMap = new ConcurrentHashMap<String, DeviceLoginInfo>();

    public static Gson gson = new GsonBuilder()
            .serializeNulls()
            .setDateFormat("yyyy-MM-dd")
            .disableInnerClassSerialization()
            .generateNonExecutableJson()
            .disableHtmlEscaping()
            .setPrettyPrinting()
            .create();

    public static void downDeviceList(){
        /**
         * download device list from server
         */
        if (mLoginModel==1) {
            ArrayList<DeviceRecord> tdevList = getDeviceDB().getDeviceRecords();
            LogUtils.e("==0000==" + tdevList);
            int deviceCount = tdevList.size();
            if (deviceCount != 0) {
                synchronized (mLoginMap) {
                    for (int i = 0; i < deviceCount; i++) {
                        DeviceLoginInfo loginInfo = new DeviceLoginInfo();
                        loginInfo.setHandle(0L);
                        loginInfo.setState(tdevList.get(i).getDevState());
                        loginInfo.setDevname(tdevList.get(i).getDevName());
                        loginInfo.setUsername(tdevList.get(i).getUserName());
                        loginInfo.setPassword(tdevList.get(i).getPassword());
                        loginInfo.setNatType(0);
                        loginInfo.setDevType(255);
                        loginInfo.setAlarmInNum(0);
                        loginInfo.setDiskNum(0);
                        loginInfo.setTryCount(0);
                        loginInfo.setOnline(false);
                        loginInfo.setErrorCode(0);
                        loginInfo.setVersion(0);
                        loginInfo.setBuildDate(0);
                        loginInfo.setUpgrade(0);

                        mLoginMap.put(tdevList.get(i).getUid(), loginInfo);
                    }
                }
            }

            String isoCode = null;
            if (AppUtil.getSysLanguage().contains("zh")) {
                isoCode = "CN";
            } else {
                isoCode = "EN";
            }
            //get account and password
            String account = (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "email", "");
            String password = (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "password", "");
            String acc_pwd = isoCode + "&" + account + "&" + password;

            //get request
            String url = "http://device-cloud.example:8001/api/v1/devices?account=" + AndroidDes3Util.encode2(acc_pwd) + "&vendor=10";
            OkHttpUtils
                    .get()
                    .url(url)
                    .build()
                    .connTimeOut(30 * 1000)
                    .execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            Gson gson = new Gson();
                            String xml = response.body().string();
                            LogUtils.e("==xml=====" + xml);
                            PhoneResult result = gson.fromJson(xml, PhoneResult.class);
                            //1.if the device list is null; then upload local device list to server
                            if (result == null || TextUtils.isEmpty(result.getDevicedata())) {
                                uploadDeviceList();
                            } else {
                                String tempString = AppUtil.Base64Decode(result.getDevicedata()).toString();
                                LogUtils.e("-====tempString111==" + tempString);
                                if (tempString.length() > 20) {
                                    if (tempString.substring(16, 19).equals("[],")) {
                                        tempString = tempString.replaceFirst("\\[],", "");
                                    }
                                }
                                LogUtils.e("-====tempString222==" + tempString);
                                if (tempString.equals("[]")) {
                                    LogUtils.e("==4444444==");
                                    uploadDeviceList();
                                }
                                Devices4Server devices4Server = gson.fromJson(tempString, Devices4Server.class);
                                if (devices4Server == null || devices4Server.getDevice_list() == null) {
                                    uploadDeviceList();
                                } else {
                                    List<Devices4Server.DeviceListBean> device_list = devices4Server.getDevice_list();
                                    for (int i = 0; i < device_list.size(); i++) {
                                        String uid = device_list.get(i).getUid();
                                        if (uid.contains(":")) {
                                            String string4Temp[] = uid.split(":");
                                            if (string4Temp.length == 3) {
                                                uid = string4Temp[0];
                                            }
                                        }
                                        DeviceLoginInfo loginInfo = new DeviceLoginInfo();
                                        loginInfo.setHandle(0L);
                                        loginInfo.setState(3);
                                        loginInfo.setDevname(device_list.get(i).getDevname());
                                        loginInfo.setUsername(device_list.get(i).getName());
                                        loginInfo.setPassword(device_list.get(i).getPassword());
                                        loginInfo.setNatType(0);
                                        loginInfo.setDevType(255);
                                        loginInfo.setAlarmInNum(0);
                                        loginInfo.setDiskNum(0);
                                        loginInfo.setTryCount(0);
                                        loginInfo.setOnline(false);
                                        loginInfo.setErrorCode(0);
                                        loginInfo.setVersion(0);
                                        loginInfo.setBuildDate(0);
                                        loginInfo.setUpgrade(0);
                                        DeviceRecord deviceRecord = new DeviceRecord();
                                        deviceRecord.setUid(device_list.get(i).getUid());
                                        deviceRecord.setDevName(device_list.get(i).getDevname());
                                        deviceRecord.setUserName(device_list.get(i).getName());
                                        deviceRecord.setPassword(device_list.get(i).getPassword());
                                        deviceRecord.setDevType(255);
                                        deviceRecord.setDevState(3);
                                        if (getDeviceDB().getDeviceRecordByUid(uid) == null) {
                                            getDeviceDB().addDeviceRecord(deviceRecord);
                                        } else {
                                            getDeviceDB().updateDeviceRecord(deviceRecord.getUid(), deviceRecord.getDevName(), deviceRecord.getUserName(), deviceRecord.getPassword());
                                        }
                                        ServerAddr4Dev serverAddr4Dev = new ServerAddr4Dev();
                                        serverAddr4Dev.setUid(device_list.get(i).getUid());
                                        serverAddr4Dev.setSuperServerAddr(device_list.get(i).getSuperserver());
                                        serverAddr4Dev.setP2PServerAddr(device_list.get(i).getP2pserver());
                                        serverAddr4Dev.setTime(String.valueOf(System.currentTimeMillis()));
                                        if (getServerAddr4DevDB().getServerAddr4Dev(uid) == null) {
                                            getServerAddr4DevDB().addServerAddr4Dev(serverAddr4Dev);
                                        } else {
                                            getServerAddr4DevDB().updateServerAddr4Dev(serverAddr4Dev.getUid(), serverAddr4Dev.getSuperServerAddr(), serverAddr4Dev.getP2PServerAddr(), serverAddr4Dev.getTime());
                                        }
                                        PullAlarmRuleRecord pullAlarmRecord = new PullAlarmRuleRecord();
                                        pullAlarmRecord.setUid(device_list.get(i).getUid());
                                        if (getAlarmRuleDB().getAlarmRuleRecord(uid) == null) {
                                            if (!TextUtils.isEmpty(device_list.get(i).getAlarmrule())) {
                                                pullAlarmRecord.setContent(device_list.get(i).getAlarmrule());
                                                getAlarmRuleDB().addAlarmRuleRecord(pullAlarmRecord);
                                            }
                                        } else {
                                            if (!TextUtils.isEmpty(device_list.get(i).getAlarmrule())) {
                                                pullAlarmRecord.setContent(device_list.get(i).getAlarmrule());
                                                getAlarmRuleDB().updateAlarmRuleRecord(pullAlarmRecord.getUid(), pullAlarmRecord.getContent());
                                            }
                                        }
                                    }
                                    ArrayList<DeviceRecord> tlocalDeviceList = getDeviceDB().getDeviceRecords();
                                    if (tlocalDeviceList.size() != device_list.size() && tlocalDeviceList.size() > 0) {
                                        uploadDeviceList();
                                    }
                                }
                            }
                            ArrayList<DeviceRecord> tdevList = getDeviceDB().getDeviceRecords();
                            int deviceCount = tdevList.size();
                            if (deviceCount != 0) {
                                synchronized (mLoginMap) {
                                    for (int i = 0; i < deviceCount; i++) {
                                        DeviceLoginInfo loginInfo = new DeviceLoginInfo();
                                        loginInfo.setHandle(0L);
                                        loginInfo.setState(0);
                                        loginInfo.setDevname(tdevList.get(i).getDevName());
                                        loginInfo.setUsername(tdevList.get(i).getUserName());
                                        loginInfo.setPassword(tdevList.get(i).getPassword());
                                        loginInfo.setNatType(0);
                                        loginInfo.setDevType(255);
                                        loginInfo.setAlarmInNum(0);
                                        loginInfo.setDiskNum(0);
                                        loginInfo.setTryCount(0);
                                        loginInfo.setOnline(false);
                                        loginInfo.setErrorCode(0);
                                        loginInfo.setVersion(0);
                                        loginInfo.setBuildDate(0);
                                        loginInfo.setUpgrade(0);

                                        // keep entries that are already in the login map
                                        if (mLoginMap.get(tdevList.get(i).getUid()) == null) {
                                            mLoginMap.put(tdevList.get(i).getUid(), loginInfo);
                                        }
                                    }
                                }
                            }
                            return null;
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(Object response, int id) {
                        }
                    });
        }
    }

    public static void uploadDeviceList() {
        /**
         * upload local device list to server
         */
        if (mLoginModel == 1) {
            //put data to server
            Gson mGson = new Gson();
            ArrayList<DeviceRecord> tdevList = getDeviceDB().getDeviceRecords();
            List<Devices4Server.DeviceListBean> deviceList = new ArrayList<>();
            if (tdevList != null && tdevList.size() != 0) {
                for (int i = 0; i < tdevList.size(); i++) {
                    Devices4Server.DeviceListBean devListBean = new Devices4Server.DeviceListBean();
                    devListBean.setUid(tdevList.get(i).getUid());
                    devListBean.setName(tdevList.get(i).getUserName());
                    devListBean.setDevname(tdevList.get(i).getDevName());
                    devListBean.setPassword(tdevList.get(i).getPassword());
                    devListBean.setLinkmode("1");
                    if (getServerAddr4DevDB().getServerAddr4Dev(tdevList.get(i).getUid()) == null) {
                        devListBean.setSuperserver("10.0.0.1");
                    } else {
                        devListBean.setSuperserver(getServerAddr4DevDB().getServerAddr4Dev(tdevList.get(i).getUid()).getSuperServerAddr());
                    }
                    if (getServerAddr4DevDB().getServerAddr4Dev(tdevList.get(i).getUid()) == null) {
                        devListBean.setP2pserver("10.0.0.1");
                    } else {
                        devListBean.setP2pserver(getServerAddr4DevDB().getServerAddr4Dev(tdevList.get(i).getUid()).getP2PServerAddr());
                    }
                    if (getAlarmRuleDB().getAlarmRuleRecord(tdevList.get(i).getUid()) == null) {
                        devListBean.setAlarmrule("");
                    } else {
                        devListBean.setAlarmrule(getAlarmRuleDB().getAlarmRuleRecord(tdevList.get(i).getUid()).getContent());
                    }
                    deviceList.add(devListBean);
                }
                Devices4Server devices4Server = new Devices4Server();
                devices4Server.setDevice_list(deviceList);

                String devicedata = mGson.toJson(devices4Server).toString();
                String isoCode = null;
                if (AppUtil.getSysLanguage().contains("zh")) {
                    isoCode = "CN";
                } else {
                    isoCode = "EN";
                }
                Map<String, Object> mapData = new HashMap<String, Object>();

                mapData.put("vendor", 10);
                mapData.put("isoCode", isoCode);
                mapData.put("account", (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "email", ""));
                mapData.put("password", AppUtil.Base64Encode((String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "password", "")));
                mapData.put("deviceData", AppUtil.Base64Encode(devicedata));
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mGson.toJson(mapData));
                OkHttpUtils
                        .put()
                        .url("http://device-cloud.example:8001/api/v1/devices")
                        .requestBody(body)
                        .build()
                        .connTimeOut(30 * 1000)
                        .execute(new Callback() {
                            @Override
                            public Object parseNetworkResponse(Response response, int id) throws Exception {
                                String xml = response.body().string();
                                LogUtils.e("====xml==" + xml);
                                return null;
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                LogUtils.e("====e==" + e);
                            }

                            @Override
                            public void onResponse(Object response, int id) {
                            }
                        });
            }
        }
    }

    public static void uploadDevice(String opt, String uid) {
        /**
         * add/alter/delete a device
         */
        if (mLoginModel == 1) {
            //put data to server
            Gson mGson = new Gson();
            DeviceRecord tdeviceRecord = getDeviceDB().getDeviceRecordByUid(uid);
            if (tdeviceRecord != null) {
                Devices4Server.DeviceListBean devListBean = new Devices4Server.DeviceListBean();
                devListBean.setUid(tdeviceRecord.getUid());
                devListBean.setName(tdeviceRecord.getUserName());
                devListBean.setDevname(tdeviceRecord.getDevName());
                devListBean.setPassword(tdeviceRecord.getPassword());
                devListBean.setLinkmode("1");
                if (getServerAddr4DevDB().getServerAddr4Dev(tdeviceRecord.getUid()) == null) {
                    devListBean.setSuperserver("10.0.0.1");
                } else {
                    devListBean.setSuperserver(getServerAddr4DevDB().getServerAddr4Dev(tdeviceRecord.getUid()).getSuperServerAddr());
                }
                if (getServerAddr4DevDB().getServerAddr4Dev(tdeviceRecord.getUid()) == null) {
                    devListBean.setP2pserver("10.0.0.1");
                } else {
                    devListBean.setP2pserver(getServerAddr4DevDB().getServerAddr4Dev(tdeviceRecord.getUid()).getP2PServerAddr());
                }
                if (getAlarmRuleDB().getAlarmRuleRecord(tdeviceRecord.getUid()) == null) {
                    devListBean.setAlarmrule("");
                } else {
                    devListBean.setAlarmrule(getAlarmRuleDB().getAlarmRuleRecord(tdeviceRecord.getUid()).getContent());
                }
                String devicedata = mGson.toJson(devListBean).toString();
                String isoCode = null;
                if (AppUtil.getSysLanguage().contains("zh")) {
                    isoCode = "CN";
                } else {
                    isoCode = "EN";
                }
                Map<String, Object> mapData = new HashMap<String, Object>();

                if (opt.equals("1")) {
                    //-----add device to server
                    mapData.clear();
                    mapData.put("vendor", 10);
                    mapData.put("isoCode", isoCode);
                    mapData.put("account", (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "email", ""));
                    mapData.put("password", AppUtil.Base64Encode((String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "password", "")));
                    mapData.put("deviceData", AppUtil.Base64Encode(devicedata));
                    OkHttpUtils
                            .postString()
                            .url("http://device-cloud.example:8001/api/v1/device")
                            .mediaType(MediaType.parse("application/json; charset=utf-8"))
                            .content(mGson.toJson(mapData))
                            .build()
                            .connTimeOut(30 * 1000)
                            .execute(new Callback() {
                                @Override
                                public Object parseNetworkResponse(Response response, int id) throws Exception {
                                    String xml = response.body().string();
                                    LogUtils.e("=add==" + xml);
                                    return null;
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                }

                                @Override
                                public void onResponse(Object response, int id) {
                                }
                            });
                } else if (opt.equals("2")) {
                    //-----alter a device to server
                    mapData.clear();
                    mapData.put("vendor", 10);
                    mapData.put("isoCode", isoCode);
                    mapData.put("account", (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "email", ""));
                    mapData.put("password", AppUtil.Base64Encode((String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "password", "")));
                    mapData.put("deviceData", AppUtil.Base64Encode(devicedata));
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mGson.toJson(mapData));
                    OkHttpUtils
                            .put()
                            .url("http://device-cloud.example:8001/api/v1/device")
                            .requestBody(body)
                            .build()
                            .connTimeOut(30 * 1000)
                            .execute(new Callback() {
                                @Override
                                public Object parseNetworkResponse(Response response, int id) throws Exception {
                                    String xml = response.body().string();
                                    LogUtils.e("=alter==" + xml);
                                    return null;
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                }

                                @Override
                                public void onResponse(Object response, int id) {
                                }
                            });
                } else if (opt.equals("3")) {
                    //-----delete a device from server
                    mapData.clear();
                    mapData.put("vendor", 10);
                    mapData.put("isoCode", isoCode);
                    mapData.put("account", (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "email", ""));
                    mapData.put("password", AppUtil.Base64Encode((String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "password", "")));
                    String tempUid = uid;
                    if (uid.contains(":")) {
                        String string4Temp[] = uid.split(":");
                        if (string4Temp.length > 1) {
                            tempUid = string4Temp[0];
                        }
                    }
                    mapData.put("uid", tempUid);
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mGson.toJson(mapData));
                    OkHttpUtils
                            .delete()
                            .url("http://device-cloud.example:8001/api/v1/device")
                            .requestBody(body)
                            .build()
                            .connTimeOut(30 * 1000)
                            .execute(new Callback() {
                                @Override
                                public Object parseNetworkResponse(Response response, int id) throws Exception {
                                    String xml = response.body().string();
                                    LogUtils.e("=delete==" + xml);
                                    return null;
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                }

                                @Override
                                public void onResponse(Object response, int id) {
                                }
                            });
                }
            }
        }
    }

}
