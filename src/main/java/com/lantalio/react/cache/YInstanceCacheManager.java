/*
 * Keeps reusable ReactInstanceManager instances in a set, plus a separate slot for one preloaded
 * platform manager. cacheReactInstanceManager puts managers whose YCoreTable ext carries the
 * platform hybrid id into the slot and adds all others to the pool, then runs
 * garbageCollectionIfNeed. That pass destroys Error-state managers and, when more than
 * MAX_IDLE_DIRTY_LIMIT idle Dirty ones exist, also the least recently used of them.
 * findReactInstanceManager returns the first filter hit, or destroys it and returns null when its
 * module is offline or outdated and it may be destroyed. Every public method is synchronized on
 * this object, while destroy() calls are posted to the UI thread.
 */
package com.lantalio.react.cache;

import com.facebook.react.YCoreTable;

import androidx.annotation.Nullable;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.UiThreadUtil;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.react.base.QRNInfo;
import com.lantalio.react.base.stack.QActivityStackManager;
import com.lantalio.react.bridge.loader.HybridMessage;
import com.lantalio.react.devsupport.HybridIdConfigure;
import com.cyvabex.core.base.YInstanceState;
import com.cyvabex.core.cache.CacheManagerInterface;
import com.cyvabex.core.cache.YReactCacheManager;
import com.cyvabex.core.log.Timber;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

public class YInstanceCacheManager implements CacheManagerInterface {

    /**
     * The comparison is strictly greater-than: three idle Dirty instances cause one destruction,
     * two cause none.
     */
    private static final int MAX_IDLE_DIRTY_LIMIT = 2; //空闲的 Dirty 实例超过此数量时销毁最久未使用的一个

    /**
     * Because this is a HashSet, adding the same manager twice keeps one entry and the iteration
     * order is unspecified; the capacity 3 is only a sizing hint.
     */
    private Set<ReactInstanceManager> mManagerCachedPool = new HashSet<>(3);
    /**
     * Declared volatile, although every access shown is inside a synchronized method. It holds at
     * most one manager because cachePltManager never overwrites it.
     */
    private volatile ReactInstanceManager preLoadPltManager;

    @Override
    public synchronized void cacheReactInstanceManager(final ReactInstanceManager reactInstanceManager) {
        // The ext must be present and its QRNInfo must carry the platform hybrid id; any manager
        // that fails this check goes to the pool.
        if (YCoreTable.has(reactInstanceManager) && Objects.nonNull(YCoreTable.of(reactInstanceManager).getExt()) && YCoreTable.of(reactInstanceManager).getExt(QRNInfo.class).hybridIdConf.hybridId.equals("qunar_react_native_platform")) {
            Timber.tag("YRN").d("YReactCacheManager, cacheReactInstanceManager cachePltManager，manager: %s, hybridId: %s", reactInstanceManager, mManagerCachedPool.size(), YCoreTable.of(reactInstanceManager).getExt(QRNInfo.class).hybridIdConf.hybridId);
            // Platform managers never enter the pool and skip the garbage collection pass below.
            cachePltManager(reactInstanceManager);
        } else {
            if (!mManagerCachedPool.contains(reactInstanceManager)) {
                mManagerCachedPool.add(reactInstanceManager);
                Timber.tag("YRN").d("YReactCacheManager, cacheReactInstanceManageran mManagerCachedPool.add(manager)，manager: %s, total cached: %s, hybridId: %s", reactInstanceManager, mManagerCachedPool.size(), YCoreTable.of(reactInstanceManager).getExt(QRNInfo.class).hybridIdConf.hybridId);
            } else {
                Timber.tag("YRN").d("YReactCacheManager, cacheReactInstanceManageranm ManagerCachedPool.contains(manager)，manager: %s, total cached: %s, hybridId: %s", reactInstanceManager, mManagerCachedPool.size(), YCoreTable.of(reactInstanceManager).getExt(QRNInfo.class).hybridIdConf.hybridId);
            }
            // Runs after every pool insert attempt, including a duplicate that added nothing.
            garbageCollectionIfNeed();
        }
    }

    /**
     * 扫描缓存的ReactInstanceManager，看是否有可复用的。清理失效的ReactInstanceManager
     */
    @Override
    public synchronized ReactInstanceManager findReactInstanceManager(CacheFilter filter) {
        // Scans in set iteration order and acts only on the first entry the filter hits. Entries
        // the filter misses are neither examined nor cleaned here.
        if (mManagerCachedPool.isEmpty()) {
            return null;
        }
        Iterator<ReactInstanceManager> iterator = mManagerCachedPool.iterator();
        while (iterator.hasNext()) {
            ReactInstanceManager managerTmp = iterator.next();
            if (managerTmp != null) {
                boolean hitIt = filter.hitIt(managerTmp);
                if (hitIt) {
                    HybridIdConfigure managerHybridIdConfigure = YCoreTable.of(managerTmp).getExt(QRNInfo.class).hybridIdConf;
                    final String managerHybridId = managerHybridIdConfigure.hybridId;
                    int mangerVersion = managerHybridIdConfigure.version;
                    String adrHybridId = HybridMessage.getAdrHybridId(managerHybridId);
                    int currentVersion = HybridManager.getInstance().getHybridVersionById(adrHybridId);
                    Timber.tag("YRN").d("YReactCacheManager, findReactInstanceManager hitIt managerHybridId:%s ,mangerVersion:%s, currentVersion:%s,total cached: %s", managerHybridId, mangerVersion, currentVersion, mManagerCachedPool.size());
                    // A module that is neither available nor empty in HybridManager gets its
                    // manager destroyed and the module dropped, but only if canDestroy allows.
                    // Otherwise the scan falls through to the version test.
                    if (!HybridManager.getInstance().isAvailableOrEmpty(adrHybridId)) {
                        boolean canDestroy = canDestroy(managerTmp, managerHybridId);
                        if (canDestroy) {
                            destroyBridge(managerTmp);
                            iterator.remove();
                            Timber.tag("YRN").d("YReactCacheManager, an fourceUpdate/offLine react instance manager has destroyed and removed, manager: %s, total cached: %s", managerTmp, mManagerCachedPool.size());
                            HybridManager.getInstance().removeInvalidModule(adrHybridId);
                            // Returns null right after the removal rather than searching on for
                            // another hit.
                            return null;
                        }
                    }
                    // A currentVersion of 0 never counts as an update. Example: a manager at 5
                    // with current 6 is updated, while current 0 is not updated whatever the
                    // manager's version.
                    boolean updated = currentVersion != 0 && mangerVersion != currentVersion;
                    //若使用了新的版本，则删除原来版本，创建新的版本
                    if (updated) {
                        boolean canDestroy = canDestroy(managerTmp, managerHybridId);
                        //用缓存池中的ReactInstanceManager清除
                        if (canDestroy) {
                            destroyBridge(managerTmp);
                            iterator.remove();
                            Timber.tag("YRN").d("YReactCacheManager, an versionUpdate react instance manager has destroyed and removed, manager: %s, total cached: %s", managerTmp, mManagerCachedPool.size());
                            return null;
                        }
                    }
                    Timber.tag("YRN").d("YReactCacheManager, no react instance manager has destroyed and removed, manager: %s, total cached: %s", managerTmp, mManagerCachedPool.size());
                    // A hit that could not be destroyed is still returned for reuse, even when it
                    // is offline or outdated.
                    return managerTmp;
                }
            }
        }
        Timber.tag("YRN").d("YReactCacheManager, no react instance manager cached");
        return null;
    }

    @Override
    public synchronized ReactInstanceManager getPreLoadPltManager() {
        // Reading takes the manager out of the slot, so a second call returns null until another
        // platform manager is cached.
        ReactInstanceManager cached = preLoadPltManager;
        resetPltManager();
        return cached;
    }

    @Override
    public synchronized void cachePltManager(ReactInstanceManager manager) {
        // The first manager wins; while the slot is full, later ones are ignored, not destroyed.
        if (preLoadPltManager == null) {
            preLoadPltManager = manager;
        }
    }

    @Override
    public synchronized void resetPltManager() {
        if (preLoadPltManager != null) {
            preLoadPltManager = null;
        }
    }

    @Override
    public synchronized boolean hasPltManager() {
        return preLoadPltManager != null;
    }

    @Override
    public synchronized boolean walk(@Nullable CacheFilter cacheFilter, Callback callback) {
        // Returns true when the callback ran at least once, and a null filter applies it to every
        // non-null entry. The callback runs under this lock inside a for-each over the HashSet, so
        // adding or removing pool entries from it would break the iteration.
        if (mManagerCachedPool.isEmpty()) {
            return false;
        }
        boolean result = false;
        for (ReactInstanceManager instanceManager : mManagerCachedPool) {
            if (instanceManager != null) {
                if (cacheFilter == null) {
                    callback.apply(instanceManager);
                    result = true;
                } else if (cacheFilter.hitIt(instanceManager)) {
                    callback.apply(instanceManager);
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public synchronized void garbageCollectionIfNeed() {
        ReactInstanceManager clearOne = null;
        long start = System.currentTimeMillis();
        int dirtyIdleCount = 0;
        Iterator<ReactInstanceManager> iterator = mManagerCachedPool.iterator();
        while (iterator.hasNext()) {
            ReactInstanceManager instanceManager = iterator.next();
            if (instanceManager != null) {
                String hybridId = YCoreTable.of(instanceManager).getExt(QRNInfo.class).hybridIdConf.hybridId;
                YReactCacheManager.DestroyCallBack cb = YReactCacheManager.getInstance().getCallBack(hybridId);
                boolean dirtyIdle = false;
                // Error-state managers are destroyed and removed at once; Dirty ones are only
                // counted and compared, and managers in any other state are kept.
                if (YCoreTable.of(instanceManager).instanceState == YInstanceState.Error) {
                    destroyBridge(instanceManager);
                    Timber.tag("YRN").d("YReactCacheManager, an error react instance manager has destroyed and removed, manager: %s, total cached: %s", instanceManager, mManagerCachedPool.size());
                    iterator.remove();
                } else if (YCoreTable.of(instanceManager).instanceState == YInstanceState.Dirty) {
                    if (cb != null) {
                        // A DestroyCallBack registered for the hybrid id decides idleness; without
                        // one, the activity stack's isIdle answers.
                        dirtyIdle = cb.canDestroy();
                    } else {
                        dirtyIdle = QActivityStackManager.getInstance().isIdle(hybridId);
                    }
                    if (dirtyIdle) {
                        dirtyIdleCount++;
                        // Keeps the smallest lastUsedTime. Example: idle Dirty managers last used
                        // at 100, 40 and 70 leave clearOne at the one used at 40, and on a tie the
                        // one seen first stays.
                        if (clearOne == null || YCoreTable.of(clearOne).lastUsedTime > YCoreTable.of(instanceManager).lastUsedTime) {
                            clearOne = instanceManager;
                        }
                    }
                }
            }
        }
        Timber.tag("YRN").d("YReactCacheManager 缓存销毁遍历耗时： " + (System.currentTimeMillis() - start));
        //空闲的 Dirty 实例过多时，销毁最久未使用的一个
        if (dirtyIdleCount > MAX_IDLE_DIRTY_LIMIT) {
            // At most one instance is removed per pass, so five idle Dirty managers leave four
            // until a later pass. It leaves the pool immediately, while destroy() runs later on
            // the UI thread.
            mManagerCachedPool.remove(clearOne);
            final ReactInstanceManager destroyFirst = clearOne;
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This destroy() is not wrapped in a try as in destroyBridge, so an exception
                    // from it propagates on the UI thread.
                    destroyFirst.destroy();
                    Timber.tag("YRN").d("YReactCacheManager, an idle dirty instance manager has destroyed and removed. manager: %s, total cached: %s", destroyFirst, mManagerCachedPool.size());
                }
            });
        }
    }

    /**
     * Posts destroy() to the UI thread and swallows any Throwable it throws; callers remove the
     * manager from the pool themselves.
     */
    private void destroyBridge(ReactInstanceManager mng) {
        if (mng != null) {
            final ReactInstanceManager finalMng = mng;
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        finalMng.destroy();
                    } catch (Throwable e) {
                        //忽略销毁时的异常
                    }
                }
            });
        }
    }

    /**
     * Only a Dirty manager can be destroyed. For it, a registered DestroyCallBack decides, or else
     * the activity stack's isIdleTemp, not the isIdle check that garbage collection uses.
     */
    private boolean canDestroy(ReactInstanceManager manager, String managerHybridId) {
        YReactCacheManager.DestroyCallBack cb = YReactCacheManager.getInstance().getCallBack(managerHybridId);
        if (YCoreTable.of(manager).instanceState == YInstanceState.Dirty) {
            if (cb != null) {
                Timber.tag("YRN").d("YReactCacheManager, canDestroy. hybridId: " + managerHybridId + " destroyCallBack.canDestroy(): " + cb.canDestroy());
                // canDestroy() is called once for the log and again for the result, so the two
                // calls can give different answers.
                return cb.canDestroy();
            }
            return QActivityStackManager.getInstance().isIdleTemp(managerHybridId);
        }
        return false;
    }
}
