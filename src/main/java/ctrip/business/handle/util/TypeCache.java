package ctrip.business.handle.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread-safe lookup from a type to what handles it.
 */
public class TypeCache<K, V> {
    private final ConcurrentHashMap<K, V> map = new ConcurrentHashMap<K, V>();

    public V get(K key) {
        return key == null ? null : map.get(key);
    }

    public void put(K key, V value) {
        map.put(key, value);
    }
}
