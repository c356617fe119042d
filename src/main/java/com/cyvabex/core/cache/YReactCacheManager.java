/*
 * Holds one process-wide registry that forwards React instance cache calls to an installed
 * CacheManagerInterface and keeps a map of named DestroyCallBack objects. setCacheManagerInterface
 * must be called before any forwarding method, because each of them calls the installed
 * implementation directly. The callback map is filled and read only by key, and the forwarding
 * methods never read it.
 */
package com.cyvabex.core.cache;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.react.ReactInstanceManager;

import java.util.HashMap;
import java.util.Map;

public class YReactCacheManager {

    /**
     * It is volatile so that a thread reading a non-null reference outside the lock sees a fully
     * constructed object.
     */
    private static volatile YReactCacheManager sInstances = null;

    /**
     * This is a plain HashMap with no locking; the methods below keep every key non-empty and
     * every added value non-null.
     */
    private Map<String, DestroyCallBack> destroyCallBackMap = new HashMap<>();

    private CacheManagerInterface cacheManagerInterface;

    private YReactCacheManager() {
    }

    public static YReactCacheManager getInstance() {

        // The fast path returns without locking, and the second null check inside the lock keeps
        // two racing first callers from creating two instances.
        if (sInstances != null) {
            return sInstances;
        }
        synchronized (YReactCacheManager.class) {
            if (sInstances == null) {
                sInstances = new YReactCacheManager();
            }
        }
        return sInstances;
    }

    public void setCacheManagerInterface(CacheManagerInterface cacheManagerInterface) {
        this.cacheManagerInterface = cacheManagerInterface;
    }
    public void cacheReactInstanceManager(ReactInstanceManager manager) {
        cacheManagerInterface.cacheReactInstanceManager(manager);
    }
    public ReactInstanceManager findReactInstanceManager(CacheManagerInterface.CacheFilter filter) {
        return cacheManagerInterface.findReactInstanceManager(filter);
    }

    public ReactInstanceManager getPreLoadPltManager() {
        return cacheManagerInterface.getPreLoadPltManager();
    }

    public boolean hasPltManager() {
        return cacheManagerInterface.hasPltManager();
    }


    public boolean walk(@Nullable CacheManagerInterface.CacheFilter filter, CacheManagerInterface.Callback callback) {
        return cacheManagerInterface.walk(filter, callback);
    }

    public void garbageCollectionIfNeed() {
        cacheManagerInterface.garbageCollectionIfNeed();
    }

    /**
     * 添加对缓存实例的控制，外部根据业务需要自行控制映射逻辑，以及自己的缓存策略
     *
     * @param key      key
     * @param callBack value
     * @return DestroyCallBack 返回上次添加
     */
    public DestroyCallBack addDestoryCallBack(String key, DestroyCallBack callBack) {
        if (TextUtils.isEmpty(key) || callBack == null) {
            throw new IllegalArgumentException("缓存 CallBack 参数异常, 值不能为空");
        }
        // Returns the callback stored earlier under this key, or null if there was none; adding
        // twice with the same key replaces the first callback.
        return destroyCallBackMap.put(key, callBack);
    }

    public DestroyCallBack removeCallBack(String key) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("缓存 CallBack 参数异常, 值不能为空");
        }
        return destroyCallBackMap.remove(key);
    }

    public DestroyCallBack getCallBack(String key) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("缓存 CallBack 参数异常, 值不能为空");
        }
        return destroyCallBackMap.get(key);
    }

    public interface DestroyCallBack {
        boolean canDestroy();
    }
}
