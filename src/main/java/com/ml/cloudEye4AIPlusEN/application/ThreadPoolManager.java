/*
 * Holds one shared ThreadPoolProxy in a volatile static field and creates it lazily with
 * double-checked locking on a private lock object. Both getLongPool overloads fill the same field,
 * so whichever call runs first decides how the pool is built.
 */
package com.ml.cloudEye4AIPlusEN.application;

public class ThreadPoolManager {

    public static volatile ThreadPoolProxy mLongPool;
    private static byte[] mLongLock = new byte[0];

    /**
     * 这里使用懒汉式单例模式
     * 单例模式之双重检查 double-check
     */
    public static ThreadPoolProxy getLongPool(int threadSize, int maxThreadSize,
                                              int time) {
        // After the pool exists, the arguments are ignored: getLongPool(3, 5, 10) followed by
        // getLongPool(8, 8, 8) returns the first pool.
        if (mLongPool == null) {
            synchronized (mLongLock) {
                if (mLongPool == null) {
                    mLongPool = new ThreadPoolProxy(threadSize, maxThreadSize,
                            time);
                }
            }

        }
        return mLongPool;
    }

    // 双重检查, 获取唯一约束的对象
    public static ThreadPoolProxy getLongPool() {
        if (mLongPool == null) {
            synchronized (mLongLock) {
                if (mLongPool == null) {
                    mLongPool = new ThreadPoolProxy();
                }
            }

        }
        return mLongPool;
    }
}
