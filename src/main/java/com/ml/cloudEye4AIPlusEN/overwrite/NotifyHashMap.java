/*
 * Extends ConcurrentHashMap so that put, remove, replace and clear each notify one optional
 * NotifyMapListen after the map has changed. Each callback receives the value the map returned, so
 * a put reports the previous value (null for a new key), not the one just stored.
 */
package com.ml.cloudEye4AIPlusEN.overwrite;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.concurrent.ConcurrentHashMap;

public class NotifyHashMap<K, V> extends ConcurrentHashMap<K, V> {

    /**
     * Holds a single listener; setNotifyMapListen replaces any earlier one, and null turns
     * notification off.
     */
    NotifyMapListen<K, V> listen = null;

    public void setNotifyMapListen(NotifyMapListen<K, V> notifyMapListen) {
        listen = notifyMapListen;
    }

    @Override
    public V put(K key, V value) {
        final V v = super.put(key, value);
        if (listen != null) {
            listen.put(key, v);
        }
        return v;
    }

    @Override
    public V remove(Object key) {
        final V v = super.remove(key);
        // Only removals that actually found an entry are reported.
        if (v != null && listen != null) {
            try {
                listen.remove((K) key, v);
            } catch (ClassCastException e) {
            }
        }
        return v;
    }

    @Override
    @TargetApi(24)
    public V replace(K key, V newV) {
        V v;
        // Below API 24 the listener hears replace with the old value; from 24 on, the listener
        // hears put with the old value instead, and only when an entry was replaced.
        if (Build.VERSION.SDK_INT < 24) {
            v = super.replace(key, newV);
            if (listen != null) {
                listen.replace(key, v);
            }
        } else {
            v = super.replace(key, newV);
            if (v != null && listen != null) {
                listen.put(key, v);
            }
        }
        return v;
    }

    @Override
    public void clear() {
        super.clear();
        if (listen != null)
            listen.clear();

    }


}
