/*
 * Keeps recently used H5Fragment instances in a process-wide LRU cache keyed by uid, and tears
 * down the web view of any fragment that capacity pushes out.
 */
package ctrip.android.view.h5;

import android.util.LruCache;

import ctrip.android.view.h5.view.H5Fragment;
import ctrip.foundation.util.DensityUtil2;
import ctrip.foundation.util.Logger2;

public class H5FragmentCache {
    private static H5FragmentCache instance;

    private H5FragmentCache() {
    }

    public static H5FragmentCache getInstance() {
        if (instance == null) {
            instance = new H5FragmentCache();
        }
        return instance;
    }

    private LruCache<Integer, H5Fragment> cache = null;
    /**
     * Capacity is read once, when the cache is created on the first put, so later changes to this
     * value have no effect; LruCache counts entries here, so 8 fragments fit.
     */
    private int cacheSize = 8;

    /**
     * 根据uid将缓存的H5Fragment移除
     */
    public void remove(int uid) {
        if (cache != null)
            cache.remove(uid);
    }

    /**
     * 缓存H5Fragment
     */
    public void put(int uid, H5Fragment fragment) {
        if ("R7Plusm".equalsIgnoreCase(DensityUtil2.getDeviceModel())) {
            cacheSize = 3;
        }
        if (cache == null) {
            cache = new LruCache<Integer, H5Fragment>(cacheSize) {
                @Override
                protected void entryRemoved(boolean evicted, Integer key, H5Fragment oldValue, H5Fragment newValue) {
                    super.entryRemoved(evicted, key, oldValue, newValue);

                    // Only capacity evictions call removeWebView; remove(uid) and a put that
                    // replaces an existing uid pass evicted as false and leave the old fragment's
                    // web view alone.
                    if (evicted && oldValue != null) {
                        oldValue.removeWebView();
                        Logger2.errorWithTag("CtripH5ContainerHelper", "entryRemoved------");
                    }
                }
            };
        }
        cache.put(uid, fragment);
    }
}
