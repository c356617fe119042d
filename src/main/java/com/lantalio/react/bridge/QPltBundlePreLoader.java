/*
 * Enum singleton that starts a preload of the platform bundle, using the fixed platform hybrid id
 * and the application context. Only one preload runs at a time, and the call does nothing while
 * the cache already holds a platform manager. Both callbacks set state back to idle, so after a
 * failure a later call can try again. The state field is a plain unsynchronized field.
 */
package com.lantalio.react.bridge;

import com.facebook.react.ReactInstanceManager;
import com.lantalio.react.ReactSdk;
import com.lantalio.react.base.QRNInfo;
import com.lantalio.react.devsupport.HybridIdConfigure;
import com.cyvabex.core.cache.YReactCacheManager;
import com.cyvabex.core.log.Timber;

/**
 * 尝试加载框架JS, 该类与业务JS彻底分离
 */
public enum QPltBundlePreLoader {
    INSTANCE;

    private static final String IDLE = "idle";
    private static final String WORKING = "working";
    /**
     * Read by preLoadPlt and written from its callbacks; WORKING blocks a second concurrent
     * request.
     */
    private String state = IDLE;

    public static QPltBundlePreLoader getInstance() {
        return INSTANCE;
    }

    /**
     * 异步预加载框架JS, 该框架JS应该在整个APP无论游走在何处均可使用
     * 故, 使用Application
     * <p>
     * 正在加载或已存在框架实例时跳过
     */
    public void preLoadPlt() {
        if (!state.equals(WORKING)) {
            if (!YReactCacheManager.getInstance().hasPltManager()) {
                state = WORKING;
                // Captured before the worker starts, so the logged cost covers the whole
                // asynchronous preload.
                final long initTime = System.currentTimeMillis();

                // Same id string as ReleaseJsBundleLoaderWorker.PATCH_HYBRIDID, so its
                // configuration decides DEV or release loading for the platform bundle.
                HybridIdConfigure conf = QRNInfo.findHybridIdConfigure("qunar_react_native_platform");
                QReactInstanceManagerWorkerFactory.worker(conf.envType).preLoadPLT(
                        ReactSdk.getApplication(),
                        conf,
                        new IReactInstanceManagerWorker.Callback() {

                            @Override
                            public void onSuccess(ReactInstanceManager instanceManager) {
                                state = IDLE;
                                Timber.tag("YRN").d("预加载框架 JS 完毕，耗时: " + (System.currentTimeMillis() - initTime) + "ms");
                            }

                            @Override
                            public void onError(String message) {
                                // The error message is dropped; only the idle reset matters,
                                // allowing a retry on the next call.
                                state = IDLE;
                                Timber.tag("YRN").d("预加载框架 JS 失败");
                            }
                        }
                );
            }
        }
    }

}
