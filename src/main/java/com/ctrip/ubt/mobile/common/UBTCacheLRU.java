package com.ctrip.ubt.mobile.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small map that forgets its least recently used entry once it holds more than maxSize.
 */
public class UBTCacheLRU<K, V> extends LinkedHashMap<K, V> {
    private final int maxSize;

    public UBTCacheLRU(int initialCapacity, int maxSize) {
        super(initialCapacity, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
