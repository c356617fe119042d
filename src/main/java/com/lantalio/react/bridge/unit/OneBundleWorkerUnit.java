/*
 * Builds or reuses a ReactInstanceManager for a hybrid id in the mode where a single bundle holds
 * all of the JS code. createReactInstanceManager first checks the cache for a Dirty instance with
 * this id's configuration. Otherwise isNeedCreateCommonJsBundle lets one builder through, which
 * loads the one bundle and creates the manager. The instance counts as finished as soon as its
 * context loads, with no separate business step. recreateReactInstanceManager reloads the one
 * bundle into an existing manager through YReactInstanceManagerFork. Both methods assert that the
 * loader worker reports the id as one-bundle.
 */
package com.lantalio.react.bridge.unit;

import com.facebook.react.YCoreTable;
import com.facebook.react.YReactInstanceManagerFork;

import android.app.Application;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.lantalio.react.base.QRNInfo;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.bridge.IReactInstanceManagerWorker;
import com.lantalio.react.bridge.QReactInstanceManagerWorkerHelper;
import com.lantalio.react.bridge.loader.IJsBundleLoaderWorker;
import com.lantalio.react.devsupport.HybridIdConfigure;
import com.lantalio.react.env.QGlobalEnv;
import com.cyvabex.core.base.YCore;
import com.cyvabex.core.base.YInstanceState;
import com.cyvabex.core.base.YLoadContextListener;
import com.cyvabex.core.base.YReactInstanceManagerCreator;
import com.cyvabex.core.cache.CacheManagerInterface;
import com.cyvabex.core.cache.YReactCacheManager;
import com.cyvabex.core.log.Timber;

import java.util.List;

/**
 * 用于ONE Bundle模式，该方式下只加载一个JsBundle
 */
public class OneBundleWorkerUnit extends AbstractReactInstanceManagerWorkerUnit {

    /**
     * 尝试从缓存中找到，如果没找到，那么加载OneJsBundle，然后再创建ReactInstanceManager
     */
    @Override
    public void createReactInstanceManager(final Application application, final HybridIdConfigure hybridId, final IReactInstanceManagerWorker instanceManagerWorker,
                                           final IJsBundleLoaderWorker jsBundleLoaderWorker, final boolean fitSystemWindow, final IReactInstanceManagerWorker.Callback callback) {
        // Callers must send only one-bundle ids here; assertCondition fails for any other.
        Assertions.assertCondition(jsBundleLoaderWorker.isOneBundle(hybridId));

        final String hybridIdStr = hybridId.hybridId;
        // This uses the same filter as the two-bundle unit: the core is present, the state is
        // Dirty, and the attached QRNInfo holds an equal HybridIdConfigure.
        ReactInstanceManager manager = YReactCacheManager.getInstance().findReactInstanceManager(new CacheManagerInterface.CacheFilter() {

            @Override
            public boolean hitIt(ReactInstanceManager instance) {
                return YCoreTable.has(instance) && YCoreTable.of(instance).instanceState == YInstanceState.Dirty &&
                        YCoreTable.of(instance).getExt() != null && hybridId.equals(YCoreTable.of(instance).getExt(QRNInfo.class).hybridIdConf);
            }
        });
        if (manager != null) {
            Timber.tag("YRN").d("从内存中找到已缓存业务Js的ReactInstanceManager，上次使用时间: %s", YCoreTable.of(manager).lastUsedTime);
            YCoreTable.of(manager).lastUsedTime = System.currentTimeMillis();
            callback.onSuccess(manager);
            return;
        }

        // Only the first concurrent request continues. The others are queued and answered by
        // loadSuccessAndReset or loadErrorAndReset.
        if (!isNeedCreateCommonJsBundle(hybridIdStr, callback)) {
            return;
        }
        jsBundleLoaderWorker.createOneJsBundleLoader(application, hybridId, new IJsBundleLoaderWorker.Callback() {

            @Override
            public void onSuccess(JavaScriptExecutorFactory jsExecutorFactory, JSBundleLoader jsBundleLoader) {
                // Unlike the two-bundle unit there is no PLT cache branch here: the loader and the
                // executor factory always come from createOneJsBundleLoader.
                YReactInstanceManagerCreator.Builder builder = YReactInstanceManagerCreator.newBuilder()
                        .app(application)
                        .jsBundlerLoader(jsBundleLoader)
                        .loadContextListener(new YLoadContextListener() {

                            @Override
                            public void onYCoreCreated(YCore yCore) {
                                QRNInfo qrnInfo = new QRNInfo();
                                qrnInfo.hybridIdConf = hybridId;
                                qrnInfo.setFitSystemWindow(fitSystemWindow);
                                yCore.setExt(qrnInfo);
                            }

                            @Override
                            public void onLoadContextSuccess(ReactInstanceManager reactInstanceManager) {
                                Timber.tag("YRN").d("onLoadContextSuccess");
                                // A context success ends the build here. Marking the instance
                                // Dirty makes it a cache hit for later requests, and the worker is
                                // stored on the QRNInfo attached in onYCoreCreated.
                                YCore yCore = YCoreTable.of(reactInstanceManager);
                                yCore.instanceState = YInstanceState.Dirty;
                                yCore.lastUsedTime = System.currentTimeMillis();
                                QRNInfo qrnInfo = yCore.getExt(QRNInfo.class);
                                qrnInfo.reactInstanceManagerWorker = instanceManagerWorker;
                                // The first caller is notified directly because it was not queued;
                                // loadSuccessAndReset then answers the waiters and resets the id.
                                callback.onSuccess(reactInstanceManager);
                                loadSuccessAndReset(hybridIdStr, reactInstanceManager);
                            }

                            @Override
                            public void onLoadContextError(String errorMsg) {
                                Timber.tag("YRN").d("onLoadContextError, msg: %s", errorMsg);
                                callback.onError(errorMsg);
                                loadErrorAndReset(hybridIdStr, errorMsg);
                            }
                        })
                        .devSupportInterface(QReactInstanceManagerWorkerHelper.createDevSupportInterface())
                        .errorReportListener(QReactInstanceManagerWorkerHelper.createErrorReportListener())
                        .patch(QReactInstanceManagerWorkerHelper.createYPatch(true))
                        .performenceReportListener(QReactInstanceManagerWorkerHelper.createPerformenceListener())
                        .useDeveloperSupport(QGlobalEnv.getInstance().isNativeDebug())
                        .jsExecutorFactory(jsExecutorFactory);

                // Add global ReactPackage
                List<ReactPackage> globalReactPackages = QRNRuntime.getInstance().getQRNConfigure().getGlobalReactPackage();
                for (ReactPackage reactPackage : globalReactPackages) {
                    builder.addPackage(reactPackage);
                }

                List<ReactPackage> reactPackages = QRNRuntime.getInstance().getQRNConfigure().getReactPackageByHybridId(hybridId.hybridId);
                if (reactPackages != null) {
                    for (ReactPackage reactPackage : reactPackages) {
                        // Per-id packages use addPackage here, the same call the global packages
                        // use.
                        builder.addPackage(reactPackage);
                    }
                } else {
                    // The builder gets a cache filter, one that accepts Ready instances, only when
                    // the id has no extra packages. With extra packages no filter is set.
                    builder.cacheFilter(new CacheManagerInterface.CacheFilter() {

                        @Override
                        public boolean hitIt(ReactInstanceManager instance) {
                            return YCoreTable.has(instance) && YCoreTable.of(instance).instanceState == YInstanceState.Ready;
                        }
                    });
                }
                builder.create();
            }

            @Override
            public void onError(String errorMsg) {
                // The first caller is told directly, then the waiters, and the id is reset so a
                // later request can retry.
                callback.onError(errorMsg);
                loadErrorAndReset(hybridIdStr, errorMsg);
            }
        });
    }

    @Override
    public void recreateReactInstanceManager(ReactInstanceManager instanceManager, final HybridIdConfigure hybridIdConfigure, final IJsBundleLoaderWorker jsBundleLoaderWorker, final IReactInstanceManagerWorker.Callback callback) {
        // This check runs before the assertion, so a null configuration is reported through the
        // callback instead of reaching isOneBundle.
        if (hybridIdConfigure == null) {
            callback.onError("HybridId is null!");
            return;
        }
        Assertions.assertCondition(jsBundleLoaderWorker.isOneBundle(hybridIdConfigure));

        if (instanceManager == null || instanceManager.getCurrentReactContext() == null || !YCoreTable.has(instanceManager)) {
            callback.onError("Manager or yCore is null!");
            return;
        }
        // The core's listener is swapped so the rebuilt context reports to this recreation. The
        // manager is captured for the error callback.
        final YCore core = YCoreTable.of(instanceManager);
        final ReactInstanceManager manager = instanceManager;
        jsBundleLoaderWorker.createOneJsBundleLoader(instanceManager.getCurrentReactContext(), hybridIdConfigure,
                new IJsBundleLoaderWorker.Callback() {

                    @Override
                    public void onSuccess(JavaScriptExecutorFactory jsExecutorFactory, JSBundleLoader jsBundleLoader) {
                        core.loadContextListener = new YLoadContextListener() {

                            @Override
                            public void onYCoreCreated(YCore yCore) {
                            }

                            @Override
                            public void onLoadContextSuccess(ReactInstanceManager reactInstanceManager) {
                                // Marks the instance Dirty again and refreshes its time. The
                                // QRNInfo and the worker from first creation stay as they are, and
                                // BundleStatus is not touched because recreation never registered
                                // with it.
                                YCore yCore = YCoreTable.of(reactInstanceManager);
                                yCore.instanceState = YInstanceState.Dirty;
                                yCore.lastUsedTime = System.currentTimeMillis();
                                callback.onSuccess(reactInstanceManager);
                            }

                            @Override
                            public void onLoadContextError(String errorMsg) {
                                callback.onError(errorMsg);
                            }
                        };
                        // This rebuilds the existing manager's context from the freshly loaded one
                        // bundle; the listener set above receives the result.
                        YReactInstanceManagerFork.createReactContextInBackground(manager, jsExecutorFactory, jsBundleLoader);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Marked Error so the cache lookup, which accepts only Dirty, no longer
                        // returns it, then the cache manager is asked to collect garbage.
                        YCoreTable.of(manager).instanceState = YInstanceState.Error;
                        YReactCacheManager.getInstance().garbageCollectionIfNeed();
                        callback.onError(errorMsg);
                    }
                });

    }

}
