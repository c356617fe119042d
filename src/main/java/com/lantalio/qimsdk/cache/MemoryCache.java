package com.lantalio.qimsdk.cache;

import android.util.LruCache;

/**
 * The chat's in-memory cache of decoded emoticon pictures (bitmaps and GIF drawables), by file;
 * it keeps the 64 last used.
 */
public class MemoryCache {

    private static final LruCache<String, Object> CACHE = new LruCache<>(64);

    public static Object getMemoryCache(String key) {
        return key == null ? null : CACHE.get(key);
    }

    public static void addObjToMemoryCache(String key, Object value) {
        if (key != null && value != null) {
            CACHE.put(key, value);
        }
    }
}
