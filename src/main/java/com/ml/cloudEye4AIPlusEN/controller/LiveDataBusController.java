/*
 * Keeps a map from string keys to lists of callbacks, and delivers each message sent to a key to
 * every callback under it on the main thread. Delivery is direct when the sender is already on the
 * main thread; otherwise it is posted through a main-looper handler. A callback can be tied to a
 * LifecycleOwner so that it is removed on ON_DESTROY. The lists are copy-on-write, so registering
 * or removing during a delivery loop does not disturb the loop.
 */
package com.ml.cloudEye4AIPlusEN.controller;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息总线:按 key 登记回调,sendBusMessage 在主线程把消息交给该 key 的所有回调
 */
public class LiveDataBusController {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile LiveDataBusController mInstance;
    /**
     * Once created, a key's list stays in the map even after it is emptied.
     */
    private final Map<String, List<LiveDataBusCallBack>> mCallBackMap = new ConcurrentHashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public interface LiveDataBusCallBack {
        /**
         * sendBusMessage ignores the returned boolean.
         */
        boolean handleMessage(Message msg);
    }

    private LiveDataBusController() {
    }

    public static LiveDataBusController getInstance() {
        if (mInstance == null) {
            synchronized (LiveDataBusController.class) {
                if (mInstance == null) {
                    mInstance = new LiveDataBusController();
                }
            }
        }
        return mInstance;
    }

    /**
     * 登记回调;owner 不为空时,owner 销毁后自动注销
     */
    public void addRegister(final String key, final LiveDataBusCallBack callBack, LifecycleOwner owner) {
        if (key == null || callBack == null) {
            return;
        }
        // Double-checked creation under the map lock ensures one list per key, even when two
        // threads register the first callback for a key at the same time.
        List<LiveDataBusCallBack> list = mCallBackMap.get(key);
        if (list == null) {
            synchronized (mCallBackMap) {
                list = mCallBackMap.get(key);
                if (list == null) {
                    list = new CopyOnWriteArrayList<>();
                    mCallBackMap.put(key, list);
                }
            }
        }
        // A callback already under the key is not added again, so it receives one copy per send.
        if (!list.contains(callBack)) {
            list.add(callBack);
        }
        if (owner != null) {
            // On ON_DESTROY the observer first removes itself and then this callback; the null
            // owner passed on is not used by removeRegister.
            owner.getLifecycle().addObserver(new GenericLifecycleObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        source.getLifecycle().removeObserver(this);
                        removeRegister(key, callBack, null);
                    }
                }
            });
        }
    }

    /**
     * owner is not read. A null callBack clears every callback under the key, and an unknown key
     * does nothing.
     */
    public void removeRegister(String key, LiveDataBusCallBack callBack, LifecycleOwner owner) {
        if (key == null) {
            return;
        }
        List<LiveDataBusCallBack> list = mCallBackMap.get(key);
        if (list != null) {
            if (callBack == null) {
                list.clear();
            } else {
                list.remove(callBack);
            }
        }
    }

    /**
     * 发送消息到 key 对应的回调,在主线程执行;没有回调时返回 false
     */
    public boolean sendBusMessage(String key, final Message msg) {
        if (key == null || msg == null) {
            return false;
        }
        List<LiveDataBusCallBack> list = mCallBackMap.get(key);
        if (list == null || list.isEmpty()) {
            return false;
        }
        // Iterates a snapshot of the list, so callbacks added during the loop do not receive this
        // message.
        for (final LiveDataBusCallBack callBack : list) {
            // 每个回调拿到一份拷贝,互不影响
            final Message message = Message.obtain(msg);
            // Checked for each callback. On the main thread, delivery is synchronous and in list
            // order. From other threads the callbacks run later, so true only means callbacks were
            // found, not that they have run.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                callBack.handleMessage(message);
            } else {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.handleMessage(message);
                    }
                });
            }
        }
        return true;
    }
}
