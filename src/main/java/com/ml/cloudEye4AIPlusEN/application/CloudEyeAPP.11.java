package com.ml.cloudEye4AIPlusEN.application;
import android.app.Application;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ml.cloudEye4AIPlusEN.model.AlarmRecord;
import com.ml.cloudEye4AIPlusEN.model.AlarmRecordProcessParam;
import com.ml.cloudEye4AIPlusEN.model.AlarmRuleParam;
import com.ml.cloudEye4AIPlusEN.model.FindFileRecord;
import com.ml.cloudEye4AIPlusEN.model.LocalConfigParam;
import com.ml.cloudEye4AIPlusEN.model.PullAlarmRuleRecord;
import com.ml.cloudEye4AIPlusEN.model.PushTag;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

public class CloudEyeAPP extends Application
{
    /**
     * 报警事件订阅接口管理队列
     */
    public static ConcurrentLinkedQueue<AlarmRuleParam> mAlarmRuleParamQueue = new ConcurrentLinkedQueue<>();

    /**
     * 报警数据存储对象队列
     */
    public static ConcurrentLinkedQueue<AlarmRecord> mAlarmRecordQueue = new ConcurrentLinkedQueue<>();

    /**
     * 报警数据处理对象队列
     */
    public static ConcurrentLinkedQueue<AlarmRecordProcessParam> mAlarmRecordProcessQueue = new ConcurrentLinkedQueue<>();

    /**
     * 设备注销管理队列
     */
    public static ConcurrentHashMap<String, Long> mLogoutMap = new ConcurrentHashMap<>();

    /**
     * 文件查找记录管理队列
     */
    public static ConcurrentHashMap<String, FindFileRecord> mFileRecordMap = new ConcurrentHashMap<>();

    /**
     * 设备注销线程标志
     */
    public static boolean mLogoutThreadFlag = true;

    /**
     * 报警事件订阅接口注册线程标志
     */
    public static boolean mAlarmSubcribeThreadFlag = true;

    /**
     * 报警事件存储线程标志
     */
    public static boolean mAlarmRecordThreadFlag = true;

    /**
     * 设备注销线程结束标志
     */
    public static boolean mLogoutThreadEndFlag = false;

    /**
     * 报警事件订阅接口注册线程结束标志
     */
    public static boolean mAlarmSubcribeThreadEndFlag = false;

    /**
     * 报警事件存储线程结束标志
     */
    public static boolean mAlarmRecordThreadEndFlag = false;

    /**
     * mAlarmRuleParamQueue操作队列锁
     */
    public static ReentrantLock mLock4AlarmRuleParamQueue = new ReentrantLock(true);

    /**
     * mAlarmRecordQueue操作队列锁
     */
    public static ReentrantLock mLock4AlarmRecordQueue =  new ReentrantLock(true);

    /**
     * mAlarmRecordProcessQueue操作队列锁
     */
    public static ReentrantLock mLock4AlarmRecordProcessQueue = new ReentrantLock(true);

    /**
     * 本地配置文件参数锁
     */
    public static ReentrantLock mLock4LocalConfigParam = new ReentrantLock(true);

    /**
     * 本地配置文件参数
     */
    public static LocalConfigParam mLocalConfigParam = new LocalConfigParam();

    /**
     * 旧的本地配置文件参数
     */
    public static LocalConfigParam mLocalConfigParam4Old = new LocalConfigParam();

    /**
     * 标签推送控制标志
     */
    public static boolean mPushTagFlag = true;

    /**
     * 标签清除标志，第一次清除
     */
    public static boolean mCleanTagFlag = true;

    /**
     * Gson对象
     */
    public static Gson gson = new GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd").
            disableInnerClassSerialization().generateNonExecutableJson().disableHtmlEscaping().
            setPrettyPrinting().create();

    /**
     * 设备注销处理线程
     */
    public class LogoutThread implements Runnable
    {
        @Override
        public void run()
        {
            while (mLogoutThreadFlag)
            {
                //1. 注销设备
                List<Long> hUserIdList = new ArrayList<>();
                List<String> UidList = new ArrayList<>();
                // Copying and clearing the map under its monitor means an entry is handled once.
                // Entries added after the clear wait for the next pass.
                synchronized (mLogoutMap)
                {
                    for (Map.Entry<String, Long> entry : mLogoutMap.entrySet())
                    {
                        String Uid = entry.getKey();
                        long hUserId = entry.getValue();

                        //加入队列，方便后续执行注销接口
                        UidList.add(Uid);
                        hUserIdList.add(hUserId);

                        //停止相关的接口
                        cleanStopRealPlay(hUserId);

                        LogUtils.i("Offline Dev Uid->" + Uid + " Handle->" + hUserId);
                    }
                    mLogoutMap.clear();
                }

                for (int i = 0; i < hUserIdList.size(); i++)
                {
                    long hUserId = hUserIdList.get(i);
                    // A handle of 0 is never passed to Logout, but its Uid is still used to drop
                    // file records.
                    if (hUserId != 0)
                    {
                        CloudEyeAPI.Logout(hUserId);
                    }
                }

                //2. 删除文件查找内存队列数据
                List<String> KeyList = new ArrayList<>();
                for(int i=0; i<UidList.size();i++)
                {
                    String Uid = UidList.get(i);
                    if (Uid == null)
                    {
                        continue;
                    }

                    //查找需要释放的key
                    synchronized (mFileRecordMap)
                    {
                        if (mFileRecordMap != null)
                        {
                            //遍历查找
                            for (Map.Entry<String, FindFileRecord> entry : mFileRecordMap.entrySet())
                            {
                                // Matching is by substring. Any key that contains the Uid is
                                // removed, including keys that belong to a longer Uid that
                                // contains this one.
                                if (entry.getKey().contains(Uid))
                                {
                                    //回收相关key值
                                    LogUtils.i("FindFile Invalid Key->" + entry.getKey());
                                    KeyList.add(entry.getKey());
                                }
                            }
                        }
                    }

                    //删除
                    synchronized (mFileRecordMap)
                    {
                        for(int k=0; k<KeyList.size();k++)
                        {
                            String key = KeyList.get(k);
                            if (key == null)
                            {
                                continue;
                            }
                            LogUtils.i("Delete FindFile Key->" + key);
                            mFileRecordMap.remove(key);
                        }
                    }

                    // KeyList is cleared after each Uid so the next Uid does not remove the same
                    // keys again.
                    KeyList.clear();
                }

                //3. 等待执行下次任务...
                try {
                    // A 40 ms pause between passes keeps the loop from spinning while the map is
                    // empty.
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Set only after the loop leaves because mLogoutThreadFlag was cleared. It lets a
            // stopper wait for the thread to finish.
            mLogoutThreadEndFlag = true;
        }
        }

    /**
     * 报警事件订阅注册线程
     */
    public class AlarmSubcribeThread implements Runnable
    {
        @Override
        public void run()
        {
            // curTime records when the last tag request was sent. It starts at 0, so a cleared
            // mPushTagFlag with no request yet recovers on the next check.
            long curTime = 0;
            PullAlarmRuleRecord pullAlarmRecord = null;
            while (mAlarmSubcribeThreadFlag)
            {
                //1. 判断队列是否有数据，有则出队列，并订阅报警处理
                AlarmRuleParam alarmRuleParam = null;
                // The poll is done under the fair lock, so the emptiness check and the poll act as
                // one step for anyone else using this lock.
                mLock4AlarmRuleParamQueue.lock();
                if (!mAlarmRuleParamQueue.isEmpty())
                {
                    alarmRuleParam = mAlarmRuleParamQueue.poll();
                }
                mLock4AlarmRuleParamQueue.unlock();

                if (alarmRuleParam == null)
                {
                    try
                    {
                        //无数据，释放CPU
                        Thread.sleep(40);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    continue;
                }


                //第一次启动，清除标签
                if (mCleanTagFlag)
                {
                    mCleanTagFlag = false;
                    JPushInterface.cleanTags(getInstance(), 3);
                }

                //上次标签推送未完成时跳过本次处理，超过20秒则恢复推送标志
                if (!mPushTagFlag)
                {
                    if ((System.currentTimeMillis() - curTime) > 20 * 1000)
                    {
                        mPushTagFlag = true;
                    }
                    continue;
                }

                //2. 注册or注销
                switch (alarmRuleParam.getOpt())
                {
                    case 1://注册
                    {
                        // curTime is updated only when pushTag returns true.
                        if (pushTag(alarmRuleParam, pullAlarmRecord))
                        {
                            curTime = System.currentTimeMillis();
                        }
                    }
                    break;

                    case 2://注销
                    {
                        // A rule with opt 2 is handled only if the per-Uid file "/<uid>.txt" has
                        // content. The file is read twice: once to test it and once to parse it.
                        if(!TextUtils.isEmpty(AppUtil.getFile("/" + alarmRuleParam.getUid() + ".txt")))
                        {
                            //删除标签
                            PushTag pushTag = gson.fromJson(AppUtil.getFile("/" + alarmRuleParam.getUid() + ".txt"), PushTag.class);
                            if (pushTag != null)
                            {
                                Set<String> pushTagSet = pushTag.getSets();
                                // The push flag is cleared before the delete request. This holds
                                // off further rule handling until the flag is restored or the 20
                                // second limit passes.
                                mPushTagFlag = false;
                                curTime = System.currentTimeMillis();

                                if (pushTagSet != null)
                                {
                                    JPushInterface.deleteTags(getInstance(), 2, pushTagSet);
                                }
                            }
                        }

                    }
                    break;
                    default:
                        break;
                }

                //3. 等待执行下次任务...
                try {
                    // After each handled or skipped rule, the loop waits one second. So at most
                    // about one rule is handled per second.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Set once the loop exits, to signal that the subscribe thread has finished.
            mAlarmSubcribeThreadEndFlag = true;
        }
    }

    /**
     * 报警信息存储管理、本地配置文件写入线程
     */
    public class AlarmRecordThread implements Runnable
    {
        @Override
        public void run()
        {
            // Starts at 5 so the first loop flushes the record queue at once. After that it
            // flushes every 5th pass, about every 5 seconds at one second per pass.
            int nSleepCounter = 5;//报警数据每5次循环批量存储一次
            long preTime = 0;
            while (mAlarmRecordThreadFlag)
            {
                //0. 每3秒，判定本地配置文件参数是否发生了改变，有的话需要存储
                long curTime = System.currentTimeMillis();
                if (curTime - preTime >= 3 * 1000)
                {
                    Gson gson = new Gson();
                    // The compare, copy and save all happen under mLock4LocalConfigParam, so
                    // writers holding this lock cannot change the parameters between the
                    // comparison and the save. If anything inside throws, the lock stays held,
                    // because unlock is not in a finally block.
                    mLock4LocalConfigParam.lock();
                    String string4LocalConfigv1 = gson.toJson(mLocalConfigParam4Old);
                    String string4LocalConfigv2 = gson.toJson(mLocalConfigParam);

                    // Comparing the JSON strings detects a change in any serialized field. The
                    // copy is rebuilt from that same string, so the next comparison matches until
                    // mLocalConfigParam changes again.
                    if (!string4LocalConfigv1.equals(string4LocalConfigv2))
                    {
                        //数据发生改变，需要重新存储到配置文件中
                        mLocalConfigParam4Old = gson.fromJson(string4LocalConfigv2, LocalConfigParam.class);

                        //存储到本地配置文件中
                        AppUtil.saveFileV3(string4LocalConfigv2, "/localconfig.dat");
                    }
                    mLock4LocalConfigParam.unlock();

                    preTime = curTime;
                }

                //1. 判断处理队列是否有数据，有则在数据库中处理
                AlarmRecordProcessParam alarmDataParam = null;
                mLock4AlarmRecordProcessQueue.lock();
                if (!mAlarmRecordProcessQueue.isEmpty())
                {
                    alarmDataParam = mAlarmRecordProcessQueue.poll();
                }
                mLock4AlarmRecordProcessQueue.unlock();
                if (alarmDataParam != null)
                {
                    switch (alarmDataParam.getOpt()) {
                        case 2://删除记录
                        {
                            getAlarmDataDB().delAlarmRecords(alarmDataParam.getAlarmIdList());
                        }
                        break;

                        case 3://更新记录
                        {
                            getAlarmDataDB().updateReadFlags(alarmDataParam.getAlarmIdList());
                        }
                        break;

                        default:
                            break;
                    }
                }

                //2. 批量存储报警数据
                if (nSleepCounter >= 5)
                {
                    nSleepCounter = 0;

                    mLock4AlarmRecordQueue.lock();
                    // The queue is sized, copied and cleared under the lock. Records added by
                    // holders of the lock therefore cannot be cleared before they are copied. The
                    // array may be empty when nothing is queued.
                    AlarmRecord[] alarmRecords = new AlarmRecord[mAlarmRecordQueue.size()];
                    mAlarmRecordQueue.toArray(alarmRecords);
                    mAlarmRecordQueue.clear();
                    mLock4AlarmRecordQueue.unlock();

                    //存储报警记录
                    getAlarmDataDB().addAlarmRecord(alarmRecords);
                }
                nSleepCounter++;

                //3. 等待执行下次任务...
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Set once the loop exits. Records queued after the last flush are not stored by this
            // thread.
            mAlarmRecordThreadEndFlag = true;
        }
    }
}
