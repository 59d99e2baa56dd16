package com.ml.cloudEye4AIPlusEN.application;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity.MessageNoticeActivity;
import com.ml.cloudEye4AIPlusEN.model.AlarmRecord;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.LocalConfigParam;
import com.ml.cloudEye4AIPlusEN.model.PreOpenChannel;
import com.ml.cloudEye4AIPlusEN.model.QueryServerParam;
import com.ml.cloudEye4AIPlusEN.model.ServerAddr2Dev;
import com.ml.cloudEye4AIPlusEN.model.ServerAddr4Dev;
import com.ml.cloudEye4AIPlusEN.model.WindowParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.zhy.http.okhttp.OkHttpUtils;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import okhttp3.Response;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CloudEyeAPP extends Application
{
    public static ConcurrentHashMap<String, ServerAddr2Dev> mServerAddrMap = new ConcurrentHashMap<>();

    public static int mSplitScreenNum = 2;

    public static ReentrantLock mLock4LocalConfigParam = new ReentrantLock(true);

    public static WindowParam[] mWindowParams = new WindowParam[16];

    public static Notification mNotification = null;//消息通知栏

    public static NotificationManager mNotificationManager = null;

    public static NotificationCompat.Builder mBuilder = null;

    public static LocalConfigParam mLocalConfigParam = new LocalConfigParam();
    public static LocalConfigParam mLocalConfigParam4Old = new LocalConfigParam();

    public static PreOpenChannel mPreOpenChannel = new PreOpenChannel();
    public static boolean mPreOpenChannelFlag = false;//预览flag.
    public static boolean mTryPreDeviceFlag = false;//预览预览flag.

    public static int mLoginModel = 1;//默认云访设备模式

    public static Gson gson = new GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd")
            .disableInnerClassSerialization().generateNonExecutableJson().disableHtmlEscaping().setPrettyPrinting()
            .create();

    public static void startNotification(AlarmRecord alarmRecord)
    {
        if(alarmRecord == null)
            return;

        mLock4LocalConfigParam.lock();
        int nNoticeModel = mLocalConfigParam.getNoticeModel();
        mLock4LocalConfigParam.unlock();

        if(nNoticeModel == 1)
        {
            Intent appIntent = new Intent(getInstance().getApplicationContext(), MessageNoticeActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(getInstance().getApplicationContext(), 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews remoteViews = new RemoteViews(getInstance().getPackageName(), R.layout.item_new_notification);
            remoteViews.setTextViewText(R.id.new_notification_title, alarmRecord.getTitle());
            remoteViews.setTextViewText(R.id.new_notification_content, alarmRecord.getMessage());

            String uri4capture = null;
            String[] string4Contents = alarmRecord.getContent().split(",");
            if(string4Contents.length >= 6)
            {
                String string4Uid = string4Contents[4];
                if(!TextUtils.isEmpty(string4Uid))
                {
                    DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(string4Uid);
                    // skip the notice for unknown devices or devices without a user
                    if(deviceRecord == null || CloudEyeAPP.getUserId(deviceRecord.getUid()) == 0)
                    {
                        return;
                    }
                }
            }

            switch((int)Integer.valueOf(string4Contents[0]))
            {
                case 10:
                {
                    if(string4Contents.length >= 7)
                    {
                        uri4capture = string4Contents[6];
                    }

                    if(!TextUtils.isEmpty(uri4capture) && uri4capture.contains("capture"))
                    {
                        try {
                            remoteViews.setImageViewBitmap(R.id.new_notification_iv, BitmapFactory.decodeByteArray(AppUtil.readStream(uri4capture), 0, AppUtil.readStream(uri4capture).length));
                        }
                        catch (Exception e)
                        {
                            remoteViews.setViewVisibility(R.id.new_notification_iv, View.GONE);
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        //隐藏图标
                        remoteViews.setViewVisibility(R.id.new_notification_iv, View.GONE);
                    }
                    break;
                }
                case 26:
                {
                    if(string4Contents.length >= 10)
                    {
                        uri4capture = string4Contents[9];
                    }

                    if(!TextUtils.isEmpty(uri4capture) && uri4capture.contains("capture"))
                    {
                        try {
                            remoteViews.setImageViewBitmap(R.id.new_notification_iv, BitmapFactory.decodeByteArray(AppUtil.readStream(uri4capture), 0, AppUtil.readStream(uri4capture).length));
                        }
                        catch (Exception e)
                        {
                            remoteViews.setViewVisibility(R.id.new_notification_iv, View.GONE);
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        //隐藏图标
                        remoteViews.setViewVisibility(R.id.new_notification_iv, View.GONE);
                    }
                    break;
                }
                case 34:
                {
                    if(string4Contents.length >= 7)
                    {
                        uri4capture = string4Contents[6];
                    }

                    if(!TextUtils.isEmpty(uri4capture) && uri4capture.contains("capture"))
                    {
                        try {
                            remoteViews.setImageViewBitmap(R.id.new_notification_iv, BitmapFactory.decodeByteArray(AppUtil.readStream(uri4capture), 0, AppUtil.readStream(uri4capture).length));
                        }
                        catch (Exception e)
                        {
                            remoteViews.setViewVisibility(R.id.new_notification_iv, View.GONE);
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        //隐藏图标
                        remoteViews.setViewVisibility(R.id.new_notification_iv, View.GONE);
                    }
                    break;
                }
                case 38:
                {
                    if(string4Contents.length >= 7)
                    {
                        uri4capture = string4Contents[6];
                    }

                    if(!TextUtils.isEmpty(uri4capture) && uri4capture.contains("capture"))
                    {
                        try {
                            remoteViews.setImageViewBitmap(R.id.new_notification_iv, BitmapFactory.decodeByteArray(AppUtil.readStream(uri4capture), 0, AppUtil.readStream(uri4capture).length));
                        }
                        catch (Exception e)
                        {
                            remoteViews.setViewVisibility(R.id.new_notification_iv, View.GONE);
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        //隐藏图标
                        remoteViews.setViewVisibility(R.id.new_notification_iv, View.GONE);
                    }
                    break;
                }
                default:
                {
                    break;
                }
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                String string4IdMQTT = "cloudeye"+System.currentTimeMillis();
                NotificationChannel mChannel = null;

                mLock4LocalConfigParam.lock();
                nNoticeModel = mLocalConfigParam.getNoticeModel();
                mLock4LocalConfigParam.unlock();

                if(nNoticeModel == 1)
                {
                    mChannel = new NotificationChannel(string4IdMQTT, alarmRecord.getTitle(), NotificationManager.IMPORTANCE_HIGH);
                }
                else
                {
                    mChannel = new NotificationChannel(string4IdMQTT, alarmRecord.getTitle(), NotificationManager.IMPORTANCE_NONE);
                }
                mNotificationManager.createNotificationChannel(mChannel);
                mBuilder.setContentIntent(contentIntent)
                        .setChannelId(string4IdMQTT)
                        .setContent(remoteViews)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_MAX)
                        .setGroupSummary(false)
                        .setGroup("group");
                mNotification = mBuilder.build();
            }
            else
            {
                mBuilder.setContentIntent(contentIntent)
                        .setContent(remoteViews)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_MAX);
                mLock4LocalConfigParam.lock();
                nNoticeModel = mLocalConfigParam.getNoticeModel();
                mLock4LocalConfigParam.unlock();

                if(nNoticeModel == 1)
                {
                    Uri sound = Uri.parse("android.resource://com.ml.cloudeye/raw/beep");//raw下的beep文件
                    mBuilder.setSound(sound);
                    mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                }
                else
                {
                    mBuilder.setSound(null);
                    mBuilder.setDefaults(8);
                }
                mNotification = mBuilder.build();
            }
            mNotificationManager.notify((int)System.currentTimeMillis(), mNotification);
        }
    }

    public void getLocalConfigParam4File(String string4LocalConfigFile)
    {
        Gson gson = new Gson();
        if(!TextUtils.isEmpty(AppUtil.getFile(string4LocalConfigFile)))
        {
            mLock4LocalConfigParam.lock();
            mLocalConfigParam = gson.fromJson(AppUtil.getFile(string4LocalConfigFile), LocalConfigParam.class);
            mLocalConfigParam4Old = gson.fromJson(AppUtil.getFile(string4LocalConfigFile), LocalConfigParam.class);
            mLock4LocalConfigParam.unlock();
        }
        else
        {
            mLock4LocalConfigParam.lock();
            mLocalConfigParam.setReplay4Sec(10);
            mLocalConfigParam.setNoticeModel(2);
            mLocalConfigParam.setDiskReservation(1024);
            mLocalConfigParam.setRecordSegment(5);
            mLocalConfigParam.setVideoLoop(1);
            mLocalConfigParam.setScreenRotate(1);

            mLocalConfigParam4Old.setReplay4Sec(10);
            mLocalConfigParam4Old.setNoticeModel(2);
            mLocalConfigParam4Old.setDiskReservation(1024);
            mLocalConfigParam4Old.setRecordSegment(5);
            mLocalConfigParam4Old.setVideoLoop(1);
            mLocalConfigParam4Old.setScreenRotate(1);
            mLock4LocalConfigParam.unlock();

            AppUtil.saveFileV3(gson.toJson(mLocalConfigParam), string4LocalConfigFile);
        }
    }

    public static void getSplitScreenNum()
    {
        String dir="";

        if(mLoginModel == 1)
        {
            dir = "/preopenchannel.dat";
        }
        else if(mLoginModel == 2)
        {
            dir = "/localpreopenchannel.dat";
        }

        String string4Openchannel = AppUtil.getFile(dir);
        if(!TextUtils.isEmpty(string4Openchannel))
        {
            LogUtils.e("===dir===="+dir+"==="+string4Openchannel);
            Gson gson = new Gson();
            mPreOpenChannel = gson.fromJson(string4Openchannel, PreOpenChannel.class);
            mSplitScreenNum = mPreOpenChannel.getSplitScreenNum();
            WindowParam[] windowParams = mPreOpenChannel.getWindowParams();

            if(windowParams.length == 16)
            {
                mWindowParams = windowParams;
            }
            else
            {
                for(int i = 0; i < windowParams.length; i++)
                {
                    mWindowParams[i] = windowParams[i];
                }
            }

            mTryPreDeviceFlag = mPreOpenChannel != null;
            mPreOpenChannelFlag = false;
        }
        else
        {
            mPreOpenChannel = null;
            mSplitScreenNum = 2;
        }
    }

    public int getReadSplitScreenNum()
    {
        String dir="";

        if(mLoginModel == 1)
        {
            dir = "/preopenchannel.dat";
        }
        else if(mLoginModel == 2)
        {
            dir = "/localpreopenchannel.dat";
        }

        String string4Openchannel = AppUtil.getFile(dir);
        int splitScreenNum;
        if(!TextUtils.isEmpty(string4Openchannel))
        {
            Gson gson = new Gson();
            PreOpenChannel mPreOpenChannel = gson.fromJson(string4Openchannel, PreOpenChannel.class);
            splitScreenNum = mPreOpenChannel.getSplitScreenNum();
        }
        else
        {
            splitScreenNum = -1;
        }

        return splitScreenNum;
    }

    public static ServerAddr4Dev getServerAddr(String uid, int time)
    {
        ServerAddr4Dev serverAddr4Dev = null;

        byte[] serverInfo = new byte[1024];
        if(CloudEyeAPI.QueryServer(uid, serverInfo, time) == 1)
        {
            try
            {
                String result_stringv1 = new String(serverInfo,"UTF-8");
                String result_stringv2 = "{"+result_stringv1.substring("{".length(), result_stringv1.indexOf("}"))+"}";
                LogUtils.e(AppUtil.getTopStackInfo()+"===="+"result_stringv2====="+result_stringv2);
                QueryServerParam queryServerParam = gson.fromJson(result_stringv2, QueryServerParam.class);

                serverAddr4Dev = new ServerAddr4Dev();
                serverAddr4Dev.setUid(uid);
                serverAddr4Dev.setSuperServerAddr(queryServerParam.getSuperServer());

                serverAddr4Dev.setP2PServerAddr(queryServerParam.getP2PServer());

                serverAddr4Dev.setTime(String.valueOf(System.currentTimeMillis()));
            }
            catch(UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
        LogUtils.e(AppUtil.getTopStackInfo()+"=CloudEyeAPI.QueryServer="+CloudEyeAPI.GetLastError());

        return serverAddr4Dev;
    }

    public static boolean getServerAddrV2(String uid, int time)
    {
        boolean flag = false;

        byte[] serverInfo = new byte[1024];
        if(CloudEyeAPI.QueryServer(uid, serverInfo, time) == 1)
        {
            try
            {
                String result_stringv1 = new String(serverInfo,"UTF-8");
                String result_stringv2 = "{"+result_stringv1.substring("{".length(), result_stringv1.indexOf("}"))+"}";
                QueryServerParam queryServerParam = gson.fromJson(result_stringv2, QueryServerParam.class);
                if(TextUtils.isEmpty(queryServerParam.getSuperServer()))
                {
                    return flag;
                }
                if(TextUtils.isEmpty(queryServerParam.getP2PServer()))
                {
                    return flag;
                }
                if(queryServerParam.getP2PPort() == 0)
                {
                    return flag;
                }
                if(queryServerParam.getSuperPort() == 0)
                {
                    return flag;
                }

                ServerAddr2Dev serverAddr2Dev = new ServerAddr2Dev();
                serverAddr2Dev.setUid(uid);
                serverAddr2Dev.setSuperServerAddr(queryServerParam.getSuperServer());
                serverAddr2Dev.setP2PServerAddr(queryServerParam.getP2PServer());
                serverAddr2Dev.setOnlineFlag(true);
                serverAddr2Dev.setTryCount(0);

                synchronized(mServerAddrMap)
                {
                    ServerAddr2Dev serverAddr2DevV2 = mServerAddrMap.get(uid);
                    if(serverAddr2DevV2!=null)
                    {
                        mServerAddrMap.replace(uid, serverAddr2Dev);
                    }
                    else
                    {
                        mServerAddrMap.put(uid, serverAddr2Dev);
                    }
                }
            }
            catch(UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }

            flag = true;
        }

        return flag;
    }

    public static ServerAddr4Dev getServerAddr(String superServerAddr, String uid, long time)
    {
        ServerAddr4Dev serverAddr4Dev = null;

        try
        {
            Response response = OkHttpUtils.get().url("http://"+superServerAddr+":8000/index.php?role=client&")
                    .addParams("uid", uid).build().connTimeOut(time).execute();
            if(response!=null)
            {
                String response_xml = response.body().string();
                String string4P2PServerAddr = null;
                if(response_xml!=null)
                {
                    string4P2PServerAddr = readXML(response_xml, "p2p_server");
                }

                if(TextUtils.isEmpty(string4P2PServerAddr))
                {
                    return null;
                }

                Response responseV2 = OkHttpUtils.get().url("http://"+string4P2PServerAddr+":8000/querydev.php?")
                        .addParams("uid", uid).build().connTimeOut(time).execute();
                if(responseV2!=null)
                {
                    int state = 1;//2 online
                    String response_xmlV2 = responseV2.body().string();
                    if(response_xmlV2!=null)
                    {
                        state = readXMLV2(response_xmlV2, "device");
                    }

                    if(state == 2)
                    {
                        serverAddr4Dev = new ServerAddr4Dev();
                        serverAddr4Dev.setUid(uid);
                        serverAddr4Dev.setSuperServerAddr(superServerAddr);
                        serverAddr4Dev.setP2PServerAddr(string4P2PServerAddr);
                        serverAddr4Dev.setTime(String.valueOf(System.currentTimeMillis()));
                    }
                }
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

        return serverAddr4Dev;
    }

    public static String readXML(String xmlData, String versionString)
    {
        String string4P2PServerAddr = null;

        // strip a UTF-8 BOM, otherwise start at the first tag
        String str = "";
        if((xmlData.charAt(0) == (char)0xef)&&(xmlData.charAt(1) == (char)0xbb)&&(xmlData.charAt(2) == (char)0xbf))
        {
            str = xmlData.substring(3, xmlData.length());
        }
        else
        {
            str = xmlData.substring(xmlData.indexOf("<"));
        }

        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = factory.newPullParser();

            xmlPullParser.setInput(new StringReader(str));

            int evenType = xmlPullParser.getEventType();
            while(evenType != XmlPullParser.END_DOCUMENT)
            {
                switch(evenType)
                {
                    case XmlPullParser.START_TAG:
                    {
                        String tag = xmlPullParser.getName();

                        if(!tag.equalsIgnoreCase(versionString))
                        {
                            break;
                        }

                        string4P2PServerAddr = xmlPullParser.getAttributeValue(null, "global_ip"); //ip

                        break;
                    }

                    default:
                    {
                        break;
                    }
                }

                //指向下一个对象evenType
                evenType = xmlPullParser.next();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return string4P2PServerAddr;
    }

    public static int readXMLV2(String xmlData, String versionString)
    {
        int state = 1;

        // strip a UTF-8 BOM, otherwise start at the first tag
        String str = "";
        if((xmlData.charAt(0) == (char)0xef)&&(xmlData.charAt(1) == (char)0xbb)&&(xmlData.charAt(2) == (char)0xbf))
        {
            str = xmlData.substring(3, xmlData.length());
        }
        else
        {
            str = xmlData.substring(xmlData.indexOf("<"));
        }

        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = factory.newPullParser();

            xmlPullParser.setInput(new StringReader(str));

            int evenType = xmlPullParser.getEventType();
            while(evenType != XmlPullParser.END_DOCUMENT)
            {
                switch(evenType)
                {
                    case XmlPullParser.START_TAG:
                    {
                        String tag = xmlPullParser.getName();

                        if(!tag.equalsIgnoreCase(versionString))
                        {
                            if(tag.equalsIgnoreCase("status"))
                            {
                                //获取标签值
                                String nextText = xmlPullParser.nextText();

                                state = Integer.parseInt(nextText);

                                break;
                            }
                        }
                        break;
                    }

                    default:
                    {
                        break;
                    }
                }

                //指向下一个对象evenType
                evenType = xmlPullParser.next();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return state;
    }

    public static void updateServerAddr4Dev(ServerAddr4Dev serverAddr4Dev)
    {
        if(getServerAddr4DevDB().getServerAddr4Dev(serverAddr4Dev.getUid())!=null)
        {
            getServerAddr4DevDB().updateServerAddr4Dev(serverAddr4Dev.getUid(), serverAddr4Dev.getSuperServerAddr(),
                    serverAddr4Dev.getP2PServerAddr(), serverAddr4Dev.getTime());
        }
        else
        {
            getServerAddr4DevDB().addServerAddr4Dev(serverAddr4Dev);
        }
    }
}
