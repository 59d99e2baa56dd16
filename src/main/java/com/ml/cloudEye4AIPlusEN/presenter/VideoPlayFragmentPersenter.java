/*
 * Runs two background polling workers that retry live-preview reconnects and failed stops. One
 * worker drains a queue of reconnect requests. It waits until the device is in
 * CloudEyeAPP.mLoginMap and CloudEyeAPP.getUserId returns nonzero, then posts a reconnection
 * message to the view. The other worker takes one failed-stop record per second and posts a
 * retry-stop message if the record's leading handle matches a logged-in device.
 * startReconnectThread launches both, and stopReconnectThread clears their run flags and blocks
 * until both exit flags are set.
 */
package com.ml.cloudEye4AIPlusEN.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlusEN.model.Reconnect4RealPlayParam;
import com.ml.cloudEye4AIPlusEN.utils.InternalMessageTypeUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

public class VideoPlayFragmentPersenter extends BaseFragmentPersenter
{
    /**
     * Run flags are volatile, so a worker promptly sees a change made from another thread.
     */
    volatile boolean mReconnectThreadFlag = false;
    volatile boolean mRestopThreadFlag    = false;

    /**
     * Exit flags start true, meaning no worker is running. Start sets them false, each worker sets
     * its own back to true after its loop ends, and stopReconnectThread spins on them.
     */
    volatile boolean mReconnectThreadExitFlag = true;
    volatile boolean mRestopThreadExitFlag = true;

    private ReconnectThread mReconnectThread;
    private RestopThread mRestopThread;
    /**
     * Both locks are fair, so waiting threads acquire them in arrival order.
     */
    private final ReentrantLock mLock4ReconnectRealPlay = new ReentrantLock(true);
    private final ReentrantLock mLockStopRealPlay = new ReentrantLock(true);

    ConcurrentLinkedQueue<Reconnect4RealPlayParam> mReconnect4RealPlayQueue     = new ConcurrentLinkedQueue<>();
    /**
     * Being a set, identical failure strings collapse into one pending retry. The text before the
     * first "&" must parse as a long.
     */
    private HashSet<String>                        failStopRealPlayMessage = new HashSet<>();

    @Override
    public void onCreat()
    {
    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onDestory()
    {

    }


    public class ReconnectThread implements Runnable
    {
        @Override
        public void run()
        {
            while (mReconnectThreadFlag)
            {
                boolean bContinue = false;
                Reconnect4RealPlayParam reconnect4RealPlayParam = null;

                // Taking the head under the lock keeps it in step with the lock-guarded clear
                // calls.
                mLock4ReconnectRealPlay.lock();
                if (!mReconnect4RealPlayQueue.isEmpty())
                {
                    reconnect4RealPlayParam = mReconnect4RealPlayQueue.poll();
                }
                mLock4ReconnectRealPlay.unlock();

                if (reconnect4RealPlayParam == null)
                {
                    try
                    {
                        Thread.sleep(40);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }

                    continue;
                }

                // Polls every 40 ms until the device leaves the login map (request dropped) or
                // gets a nonzero user id (request proceeds). If the run flag is cleared meanwhile,
                // the loop also ends with bContinue false, so nothing is posted.
                while (mReconnectThreadFlag)
                {
                    if (!isValidDev4LoginMap(reconnect4RealPlayParam.getDevUid()))
                    {
                        LogUtils.i(reconnect4RealPlayParam.getDevUid() + " invalid");

                        bContinue = false;
                        break;
                    }

                    if (CloudEyeAPP.getUserId(reconnect4RealPlayParam.getDevUid()) == 0)
                    {
                        try
                        {
                            Thread.sleep(40);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        LogUtils.i(reconnect4RealPlayParam.getDevUid() + " online");

                        bContinue = true;
                        break;
                    }
                }

                if (bContinue)
                {
                    // A request with channel 0xFFFF or stream type 0 is consumed without posting
                    // anything.
                    if ((reconnect4RealPlayParam.getChannel() != 0xFFFF) && (reconnect4RealPlayParam.getStreamType() != 0))
                    {
                        MessageToView(Message.obtain(null, InternalMessageTypeUtil.PREVIEW_THE_RECONNECTION, reconnect4RealPlayParam));
                    }
                }
            }

            // Lets stopReconnectThread know this worker has left its loop.
            mReconnectThreadExitFlag = true;
        }
    }


    public class RestopThread implements Runnable
    {

        @Override
        public void run()
        {
            while (mRestopThreadFlag)
            {
                String stopTemp = "";

                // 取出一条待停止记录
                mLockStopRealPlay.lock();

                // Removes at most one arbitrary element per pass, because HashSet iteration order
                // is unspecified.
                for (Iterator<String> stringIterator = failStopRealPlayMessage.iterator(); stringIterator.hasNext(); )
                {
                    stopTemp = stringIterator.next();
                    stringIterator.remove();
                    break;
                }

                mLockStopRealPlay.unlock();

                // For example, "123&2" splits into ["123", "2"], and 123 is the handle compared
                // below. An empty record splits into [""], but the isEmpty check below skips it.
                String stopTemps[] = stopTemp.split("&");

                // 如果队列非空，则进行停止操作
                if (!TextUtils.isEmpty(stopTemp))
                {
                    boolean bValid = false;

                    // Iterates under the map's monitor, the same one isValidDev4LoginMap locks, so
                    // the map cannot be modified through those synchronized paths mid-scan.
                    synchronized (CloudEyeAPP.mLoginMap)
                    {
                        for (Map.Entry<String, DeviceLoginInfo> stringDeviceLoginInfoEntry : CloudEyeAPP.mLoginMap.entrySet())
                        {
                            DeviceLoginInfo devLoginInfo = stringDeviceLoginInfoEntry.getValue();
                            if (devLoginInfo != null)
                            {
                                if (devLoginInfo.getHandle() == Long.parseLong(stopTemps[0]))
                                {
                                    bValid = true;

                                    break;
                                }
                            }
                        }
                    }

                    if (bValid)
                    {
                        // The message carries the whole original record, not just the handle.
                        MessageToView(Message.obtain(null, InternalMessageTypeUtil.TAUTOLOGY_STOPREALPLAY, stopTemp));
                    }
                }

                try
                {
                    // Sleeping even after doing work caps retries at one record per second.
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }

            mRestopThreadExitFlag = true;
        }
    }


    public void startReconnectThread()
    {
        // The null checks make repeated calls harmless while the workers are alive.
        if (mReconnectThread == null)
        {
            mReconnectThreadFlag = true;
            mReconnectThreadExitFlag = false;
            mReconnectThread = new ReconnectThread();
            new Thread(mReconnectThread).start();
        }

        if(mRestopThread == null)
        {
            mRestopThreadFlag = true;
            mRestopThreadExitFlag = false;
            mRestopThread = new RestopThread();
            new Thread(mRestopThread).start();
        }
    }


    /**
     * Blocks the caller until both workers finish. Because RestopThread may be inside its 1000 ms
     * sleep, this can take about a second.
     */
    public void stopReconnectThread()
    {
        mReconnectThreadFlag = false;
        mRestopThreadFlag = false;

        while (!mReconnectThreadExitFlag)
        {
            try
            {
                Thread.sleep(40);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        while (!mRestopThreadExitFlag)
        {
            try
            {
                Thread.sleep(500);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        // Resetting the references lets the next startReconnectThread create fresh workers.
        mRestopThread = null;
        mRestopThreadExitFlag = true;

        mReconnectThreadFlag = false;
        mReconnectThreadExitFlag = true;

        mReconnectThread = null;

        // Clearing after both workers have exited stops stale requests replaying on the next
        // start. Failed-stop records are kept until clear() runs.
        mLock4ReconnectRealPlay.lock();
        mReconnect4RealPlayQueue.clear();
        mLock4ReconnectRealPlay.unlock();
    }


    public void addReconnect4RealPlayParam(Reconnect4RealPlayParam param)
    {
        mLock4ReconnectRealPlay.lock();
        mReconnect4RealPlayQueue.add(param);
        mLock4ReconnectRealPlay.unlock();
    }


    public void clear()
    {
        mLock4ReconnectRealPlay.lock();
        mReconnect4RealPlayQueue.clear();
        mLock4ReconnectRealPlay.unlock();

        mLockStopRealPlay.lock();
        failStopRealPlayMessage.clear();
        mLockStopRealPlay.unlock();
    }


    public void addStopFail(String msg)
    {
        // Null or empty messages are ignored, so every stored record has at least a handle field
        // to split.
        if (!TextUtils.isEmpty(msg))
        {
            mLockStopRealPlay.lock();
            failStopRealPlayMessage.add(msg);
            mLockStopRealPlay.unlock();
        }
    }

    /**
     * Returns true only if the UID is a key with a non-null value in the shared login map.
     */
    public boolean isValidDev4LoginMap(String string4DevUid)
    {
        synchronized (CloudEyeAPP.mLoginMap)
        {
            DeviceLoginInfo deviceLoginInfo = CloudEyeAPP.mLoginMap.get(string4DevUid);

            return deviceLoginInfo != null;
        }
    }
}
