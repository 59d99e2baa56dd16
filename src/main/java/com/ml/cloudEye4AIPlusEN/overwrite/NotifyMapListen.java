/*
 * Callbacks that NotifyHashMap invokes after its contents change.
 */
package com.ml.cloudEye4AIPlusEN.overwrite;

public interface NotifyMapListen<K, V> {
    public void put(K key, V v);

    public void remove(K key, V v);

    public void replace(K key, V v);

    public void clear();
}
