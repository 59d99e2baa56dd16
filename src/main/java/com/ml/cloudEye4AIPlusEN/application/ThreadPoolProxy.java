/*
 * Wraps one ThreadPoolExecutor with an unbounded queue. getPool makes a new pool when there is
 * none yet or the old one was shut down. Because the queue never fills, tasks wait in it once the
 * core threads are busy, and no thread beyond the core count is started.
 */
package com.ml.cloudEye4AIPlusEN.application;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池代理:第一次提交任务时才创建线程池,keepAliveTime 单位为毫秒
 */
public class ThreadPoolProxy {

    private ThreadPoolExecutor mPool;
    private int mCorePoolSize;
    private int mMaximumPoolSize;
    private long mKeepAliveTime;

    public ThreadPoolProxy(int corePoolSize, int maximumPoolSize, int keepAliveTime) {
        mCorePoolSize = corePoolSize;
        // The maximum is raised to at least the core size, which the executor constructor
        // requires; for example, (3, 1) becomes (3, 3).
        mMaximumPoolSize = Math.max(corePoolSize, maximumPoolSize);
        mKeepAliveTime = keepAliveTime;
    }

    public ThreadPoolProxy() {
        // Defaults: 3 core threads, a maximum of 5 and a keep-alive of 5000 ms.
        this(3, 5, 5000);
    }

    /**
     * Synchronized so that two first calls at the same time cannot create two pools.
     */
    private synchronized ThreadPoolExecutor getPool() {
        if (mPool == null || mPool.isShutdown()) {
            mPool = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize, mKeepAliveTime,
                    TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }
        return mPool;
    }

    /** 执行任务 **/
    public void excute(Runnable runnable) {
        if (runnable != null) {
            getPool().execute(runnable);
        }
    }

    /** 移除还在队列中等待的任务,已经开始执行的任务不受影响 **/
    public void remove(Runnable runnable) {
        // Before the first excute, mPool is null and nothing is removed. Removal matches by
        // equals, so the same Runnable instance given to excute is needed.
        if (runnable != null && mPool != null) {
            mPool.getQueue().remove(runnable);
        }
    }
}
