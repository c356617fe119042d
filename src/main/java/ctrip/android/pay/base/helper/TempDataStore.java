/*
 * Keeps values in a static concurrent map for one-time handoff. put stores a non-null value, and
 * take returns it while removing it, so a second take for the same key gives null.
 * ConcurrentHashMap rejects null keys with NullPointerException.
 */
package ctrip.android.pay.base.helper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TempDataStore {
    private static Map<String, Object> cache = new ConcurrentHashMap<>();

    /**
     * get value once
     */
    public static Object take(String key) {
        if (cache != null && cache.containsKey(key)) {
            return cache.remove(key);
        }
        return null;
    }

    /**
     * @param value 为 null 时，该次存储不生效
     */
    public static void put(String key, Object value) {
        if (value == null) {
            return;
        }
        if (cache == null) {
            cache = new ConcurrentHashMap<>();
        }
        cache.put(key, value);
    }
}
