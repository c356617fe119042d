/*
 * Process-wide singleton, created lazily by its holder class, that records for each hybrid id the
 * last time it was tagged or checked, so uses closer than 500 ms together are rejected.
 */
package com.lantalio.react.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HybridUseCache {

    private HybridUseCache() {
    }

    public static HybridUseCache getInstance() {
        return UseCacheHolder.INSTANCE;
    }

    private Map<String, Long> map = new ConcurrentHashMap<>();
    private static final long TIME = 500;

    public void setTag(String hybridId) {
        map.put(hybridId, System.currentTimeMillis());
    }

    public boolean isValid(String hybridId) {
        Long lastTime = map.get(hybridId);
        if (lastTime == null) {
            return true;
        }
        // Example: tagged at 1000 ms and checked at 1300 gives 300 < 500, so the result is false.
        // The stamp moves to 1300 on every check, so repeated checks keep extending the window.
        boolean isOut = System.currentTimeMillis() - lastTime < TIME;
        map.put(hybridId, System.currentTimeMillis());
        return !isOut;
    }

    private static class UseCacheHolder {
        private static final HybridUseCache INSTANCE = new HybridUseCache();
    }
}
