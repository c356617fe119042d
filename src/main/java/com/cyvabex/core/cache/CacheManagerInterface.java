/*
 * Declares what a cache of ReactInstanceManager objects must offer: lookup by a caller-supplied
 * predicate, traversal with a callback, storage of ordinary and preloaded managers, and an
 * on-demand collection check.
 */
package com.cyvabex.core.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.ReactInstanceManager;

/**
 * 缓存管理类
 */
public interface CacheManagerInterface {

    /**
     * 查找ReactInstanceManager
     */
    ReactInstanceManager findReactInstanceManager(CacheFilter filter);

    /**
     * The filter may be null; what a null filter selects, and what the returned boolean means, is
     * left to the implementation.
     */
    boolean walk(@Nullable CacheFilter filter, Callback callback);

    /**
     * 缓存 PltManager
     */
    void cachePltManager(ReactInstanceManager manager);

    /**
     * 重置 PltManager
     */
    void resetPltManager();

    /**
     * 预加载的PltManager
     */
    ReactInstanceManager getPreLoadPltManager();

    /**
     * 判断是否有 PltManager
     */
    boolean hasPltManager();

    interface CacheFilter {
        boolean hitIt(@NonNull ReactInstanceManager manager);
    }

    interface Callback {
        void apply(@NonNull ReactInstanceManager manager);
    }

    /**
     * 检查是否需要执行gc
     */
    void garbageCollectionIfNeed();

    /**
     * 缓存 ReactInstanceManager
     */
    void cacheReactInstanceManager(ReactInstanceManager manager);
}
