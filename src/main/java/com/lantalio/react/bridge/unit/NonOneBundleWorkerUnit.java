/*
 * Gets a ReactInstanceManager for a hybrid id in normal mode and loads that id's business JS into
 * it. A cached manager that already holds business JS for an equal config is returned at once.
 * Otherwise a manager is built either on the platform-manager cache or on a freshly loaded common
 * bundle, and the business bundle is loaded only once the common context succeeds. Recreation
 * reuses an existing manager and its YCore, swapping the core's load listener before rebuilding
 * the context in the background. Every failure runs the same steps: callback.onError, then
 * loadErrorAndReset, then logErrorToQAV.
 */
package com.lantalio.react.bridge.unit;

import com.facebook.react.YCoreTable;
import com.facebook.react.YReactInstanceManagerFork;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.bridge.UiThreadUtil;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.react.QReactNative;
import com.lantalio.react.base.QRNInfo;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.bridge.IReactInstanceManagerWorker;
import com.lantalio.react.bridge.QReactInstanceManagerWorkerHelper;
import com.lantalio.react.bridge.loader.DevJsBundleLoaderWorker;
import com.lantalio.react.bridge.loader.HybridMessage;
import com.lantalio.react.bridge.loader.IJsBundleLoaderWorker;
import com.lantalio.react.devsupport.HybridIdConfigure;
import com.lantalio.react.env.QGlobalEnv;
import com.lantalio.react.proxy.StatisticsHelper;
import com.lantalio.react.proxy.StatisticsProxy;
import com.cyvabex.core.base.YCore;
import com.cyvabex.core.base.YInstanceState;
import com.cyvabex.core.base.YLoadContextListener;
import com.cyvabex.core.base.YReactInstanceManagerCreator;
import com.cyvabex.core.base.YReactStaticsManager;
import com.cyvabex.core.cache.CacheManagerInterface;
import com.cyvabex.core.cache.YReactCacheManager;
import com.cyvabex.core.log.Timber;

import java.util.List;

/**
 * 非ONEBundle模式-即普通模式
 */
public class NonOneBundleWorkerUnit extends AbstractReactInstanceManagerWorkerUnit {

    /**
     * 尝试从缓存中找到，如果没找到，先加载公共js并创建ReactInstanceManager，然后加载业务js
     */
    @Override
    public void createReactInstanceManager(final Application application, final HybridIdConfigure hybridId, final IReactInstanceManagerWorker instanceManagerWorker,
                                           final IJsBundleLoaderWorker jsBundleLoaderWorker, final boolean fitSystemWindow, final IReactInstanceManagerWorker.Callback callback) {
        final String hybridIdStr = hybridId.hybridId;

        // A cache hit needs a manager that already ran business JS (state Dirty) for an equal
        // HybridIdConfigure. It goes straight to the callback with its last-used time refreshed,
        // and no bundle is loaded.
        ReactInstanceManager manager = findCache(hybridId);
        if (manager != null) {
            StatisticsHelper.getInstance().setCacheStatue(hybridIdStr, "all");
            Timber.tag("YRN").d("从内存中找到已缓存业务Js的ReactInstanceManager，上次使用时间: %s", YCoreTable.of(manager).lastUsedTime);
            YCoreTable.of(manager).lastUsedTime = System.currentTimeMillis();
            callback.onSuccess(manager);
            return;
        }

        // When this check returns false the method stops here; any reporting is left to the
        // helper, which is handed the callback.
        if (!isNeedCreateCommonJsBundle(hybridIdStr, callback)) {
            return;
        }
        // With a platform manager cached and a non-dev loader, creation starts with usePltCache
        // true and a null loader and executor factory, so no common bundle is loaded on this path.
        // Statistics record the hit as "onlyPL".
        if (YReactCacheManager.getInstance().hasPltManager() && !(jsBundleLoaderWorker instanceof DevJsBundleLoaderWorker)) {
            createInstanceManagerInternal(application, hybridId, fitSystemWindow, jsBundleLoaderWorker,
                    instanceManagerWorker, callback, true, null, null);
            StatisticsHelper.getInstance().setCacheStatue(hybridId.hybridId, "onlyPL");
            return;
        }
        // Otherwise the common bundle loader is built first, and only its success leads to
        // creating the manager with the returned loader and executor factory.
        jsBundleLoaderWorker.createCommonJsBundleLoader(application, hybridId, new IJsBundleLoaderWorker.Callback() {

            @Override
            public void onSuccess(JavaScriptExecutorFactory jsExecutorFactory, JSBundleLoader jsBundleLoader) {
                createInstanceManagerInternal(application, hybridId, fitSystemWindow, jsBundleLoaderWorker,
                        instanceManagerWorker, callback, false, jsBundleLoader, jsExecutorFactory);
            }

            @Override
            public void onError(String errorMsg) {
                // The failure order here is callback first, then reset, then the statistics log,
                // and every other error path keeps that order.
                callback.onError(errorMsg);
                loadErrorAndReset(hybridIdStr, errorMsg);
                logErrorToQAV(hybridId.hybridId, errorMsg);
            }
        });
    }

    private ReactInstanceManager findCache(final HybridIdConfigure hybridId) {
        // The filter checks YCoreTable.has before any YCoreTable.of call, and checks getExt for
        // null before reading the QRNInfo. This way, instances without a core or extension are
        // skipped rather than dereferenced.
        return YReactCacheManager.getInstance().findReactInstanceManager(new CacheManagerInterface.CacheFilter() {

            @Override
            public boolean hitIt(ReactInstanceManager instance) {
                return YCoreTable.has(instance) && YCoreTable.of(instance).instanceState == YInstanceState.Dirty &&
                        YCoreTable.of(instance).getExt() != null && hybridId.equals(YCoreTable.of(instance).getExt(QRNInfo.class).hybridIdConf);
            }

        });
    }

    /**
     * The new manager is never returned from here; it reaches the caller only through the
     * load-context listener once business JS has loaded. jsBundleLoader and jsExecutorFactory are
     * null on the platform-cache path.
     */
    private void createInstanceManagerInternal(final Application application, final HybridIdConfigure hybridId, final boolean fitSystemWindow,
                                               final IJsBundleLoaderWorker jsBundleLoaderWorker, final IReactInstanceManagerWorker instanceManagerWorker, final IReactInstanceManagerWorker.Callback callback,
                                               boolean usePltCache, JSBundleLoader jsBundleLoader, JavaScriptExecutorFactory jsExecutorFactory) {
        // Timing starts only when a loader exists and is keyed by the loader's hash as a string.
        // For example, a loader whose hashCode is 12345 begins "pl_load_time" under key "12345".
        if (jsBundleLoader != null) {
            YReactStaticsManager.getInstance().signBegin("pl_load_time", jsBundleLoader.hashCode() + "");
        }
        YReactInstanceManagerCreator.Builder builder = YReactInstanceManagerCreator.newBuilder()
                .app(application)
                .jsBundlerLoader(jsBundleLoader)
                .loadContextListener(new YLoadContextListener() {

                    @Override
                    public void onYCoreCreated(YCore yCore) {
                        // QRNInfo is attached when the core is created because findCache matches
                        // on its hybridIdConf and loadBusinessJsBundle reads and updates it.
                        // Without it, a cached manager could never be found again.
                        QRNInfo qrnInfo = new QRNInfo();
                        qrnInfo.hybridIdConf = hybridId;
                        qrnInfo.setFitSystemWindow(fitSystemWindow);
                        yCore.setExt(qrnInfo);
                    }

                    @Override
                    public void onLoadContextSuccess(ReactInstanceManager reactInstanceManager) {
                        Timber.tag("YRN").d("onLoadContextSuccess");
                        // The business bundle is loaded only after the common context is ready,
                        // since it runs inside that context's catalyst instance.
                        loadBusinessJsBundle(hybridId, reactInstanceManager, jsBundleLoaderWorker, instanceManagerWorker, callback);
                    }

                    @Override
                    public void onLoadContextError(String errorMsg) {
                        Timber.tag("YRN").d("onLoadContextError, msg: %s", errorMsg);
                        callback.onError(errorMsg);
                        loadErrorAndReset(hybridId.hybridId, errorMsg);
                        logErrorToQAV(hybridId.hybridId, errorMsg);
                    }
                })
                .devSupportInterface(QReactInstanceManagerWorkerHelper.createDevSupportInterface())
                .errorReportListener(QReactInstanceManagerWorkerHelper.createErrorReportListener())
                .patch(QReactInstanceManagerWorkerHelper.createYPatch(false))
                .performenceReportListener(QReactInstanceManagerWorkerHelper.createPerformenceListener())
                .useDeveloperSupport(QGlobalEnv.getInstance().isNativeDebug())
                .jsExecutorFactory(jsExecutorFactory);
        // Add global ReactPackage
        List<ReactPackage> globalReactPackages = QRNRuntime.getInstance().getQRNConfigure().getGlobalReactPackage();
        // Global packages go in through addPackage before the per-hybrid-id packages go in through
        // additionPackage. A null per-id list leaves only the global ones.
        for (ReactPackage reactPackage : globalReactPackages) {
            builder.addPackage(reactPackage);
        }

        List<ReactPackage> reactPackages = QRNRuntime.getInstance().getQRNConfigure().getReactPackageByHybridId(hybridId.hybridId);
        if (reactPackages != null) {
            for (ReactPackage reactPackage : reactPackages) {
                builder.additionPackage(reactPackage);
            }
        }
        // The dev-loader check is repeated here, so the platform cache is not tried with a
        // DevJsBundleLoaderWorker even when usePltCache is true.
        if (usePltCache && !(jsBundleLoaderWorker instanceof DevJsBundleLoaderWorker)) {
            builder.tryUsePltCache();
        }
        builder.create();
    }

    @Override
    public void recreateReactInstanceManager(ReactInstanceManager instanceManager, final HybridIdConfigure hybridIdConfigure,
                                             final IJsBundleLoaderWorker jsBundleLoaderWorker, final IReactInstanceManagerWorker.Callback callback) {
        // Recreation needs a config, a live ReactContext and a registered YCore. Each failed check
        // reports through the callback only, without reset or statistics logging.
        if (hybridIdConfigure == null) {
            callback.onError("HybridId is null!");
            return;
        }
        if (instanceManager == null || instanceManager.getCurrentReactContext() == null || !YCoreTable.has(instanceManager)) {
            callback.onError("Manager or yCore is null!");
            return;
        }

        final YCore core = YCoreTable.of(instanceManager);
        final ReactInstanceManager manager = instanceManager;
        // The manager's current ReactContext, not an Application, is passed as the context for
        // building the common loader.
        jsBundleLoaderWorker.createCommonJsBundleLoader(instanceManager.getCurrentReactContext(),
                hybridIdConfigure, new IJsBundleLoaderWorker.Callback() {
                    @Override
                    public void onSuccess(JavaScriptExecutorFactory jsExecutorFactory, JSBundleLoader jsBundleLoader) {
                        YReactStaticsManager.getInstance().signBegin("pl_load_time", jsBundleLoader.hashCode() + "");
                        // Assigning a new listener to the existing core redirects the next context
                        // load to this recreate flow. onYCoreCreated is left empty because the
                        // core already carries its QRNInfo extension.
                        core.loadContextListener = new YLoadContextListener() {

                            @Override
                            public void onYCoreCreated(YCore yCore) {
                            }

                            @Override
                            public void onLoadContextSuccess(ReactInstanceManager reactInstanceManager) {
                                // A null worker is passed so that the QRNInfo keeps whatever
                                // reactInstanceManagerWorker it already holds.
                                loadBusinessJsBundle(hybridIdConfigure, reactInstanceManager, jsBundleLoaderWorker,
                                        null, callback);
                            }

                            @Override
                            public void onLoadContextError(String errorMsg) {
                                callback.onError(errorMsg);
                                loadErrorAndReset(hybridIdConfigure.hybridId, errorMsg);
                                logErrorToQAV(hybridIdConfigure.hybridId, errorMsg);
                            }

                        };

                        // The new context is built in the background with the fresh executor
                        // factory and loader, and its outcome arrives at the listener set just
                        // above.
                        YReactInstanceManagerFork.createReactContextInBackground(manager, jsExecutorFactory, jsBundleLoader);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // The core is marked Error before garbageCollectionIfNeed runs, so that
                        // pass sees this manager in its failed state.
                        YCoreTable.of(manager).instanceState = YInstanceState.Error;
                        YReactCacheManager.getInstance().garbageCollectionIfNeed();
                        callback.onError(errorMsg);
                        loadErrorAndReset(hybridIdConfigure.hybridId, errorMsg);
                        logErrorToQAV(hybridIdConfigure.hybridId, errorMsg);
                    }
                });


    }

    private void loadBusinessJsBundle(final HybridIdConfigure hybridId, final ReactInstanceManager manager, final IJsBundleLoaderWorker jsBundleLoaderWorker,
                                      final IReactInstanceManagerWorker instanceManagerWorker, final IReactInstanceManagerWorker.Callback callback) {
        // Both creation and recreation end here. On success the manager gets the business script,
        // is marked Dirty and goes to the callback.
        jsBundleLoaderWorker.createBizJsBundleLoader(hybridId, new IJsBundleLoaderWorker.Callback() {

            @Override
            public void onSuccess(JavaScriptExecutorFactory jsExecutorFactory, JSBundleLoader jsBundleLoader) {
                // The business bundle runs inside the live catalyst instance. If the context or
                // that instance is gone, this reports an error and returns.
                if (manager.getCurrentReactContext() == null || manager.getCurrentReactContext().getCatalystInstance() == null) {
                    String errorMsg = "ReactContext or CatalystInstance is null!";
                    callback.onError(errorMsg);
                    loadErrorAndReset(hybridId.hybridId, errorMsg);
                    logErrorToQAV(hybridId.hybridId, errorMsg);
                    return;
                }

                // "b_load_time" is keyed by the business loader's hash, the same way
                // "pl_load_time" is keyed for the common loader.
                YReactStaticsManager.getInstance().signBegin("b_load_time", jsBundleLoader.hashCode() + "");
                // The script runs directly on the current catalyst instance, which is cast to
                // CatalystInstanceImpl because loadScript takes that type.
                jsBundleLoader.loadScript((CatalystInstanceImpl) manager.getCurrentReactContext().getCatalystInstance());
                YReactInstanceManagerFork.dispatchMeasuredRootViewAttachToInstanceEvent(manager);
                YCore yCore = YCoreTable.of(manager);
                yCore.lastUsedTime = System.currentTimeMillis();
                // Dirty is the only state findCache accepts, so this line makes the manager
                // reusable for later requests with an equal config.
                yCore.instanceState = YInstanceState.Dirty;
                QRNInfo qrnInfo = yCore.getExt(QRNInfo.class);
                if (instanceManagerWorker != null) {
                    qrnInfo.reactInstanceManagerWorker = instanceManagerWorker;
                }
                // The version is looked up by the id that HybridMessage.getAdrHybridId maps to and
                // written into the QRNInfo's hybridIdConf. On the create path that is the same
                // object the caller passed in, so the caller's config changes too.
                String adrHybridId = HybridMessage.getAdrHybridId(hybridId.hybridId);
                qrnInfo.hybridIdConf.version = HybridManager.getInstance().getHybridVersionById(adrHybridId);
                Timber.tag("YRN").d("YReactCacheManager, createBizJsBundleLoader onSuccess. hybridId:%s ,version:%s.", hybridId.hybridId, qrnInfo.hybridIdConf.version);

                // Success is reported before loadSuccessAndReset.
                callback.onSuccess(manager);
                loadSuccessAndReset(hybridId.hybridId, manager);
                // QReactNative.preloadPLT is queued on the UI thread with a 2000 ms delay, so it
                // runs only after the callback has already been handed the manager.
                UiThreadUtil.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        QReactNative.preloadPLT();
                    }
                }, 2000);
            }

            @Override
            public void onError(String errorMsg) {
                // As in recreation, the failed manager is marked Error before the
                // garbage-collection pass, and only then are the callback, reset and log run.
                YCoreTable.of(manager).instanceState = YInstanceState.Error;
                YReactCacheManager.getInstance().garbageCollectionIfNeed();
                callback.onError(errorMsg);
                loadErrorAndReset(hybridId.hybridId, errorMsg);
                logErrorToQAV(hybridId.hybridId, errorMsg);
            }
        });
    }

    /**
     * Sends a "b_load_error" event whose JSON carries the hybrid id and error text. The JSON is
     * built even when no statistics proxy is configured, in which case nothing is sent.
     */
    private void logErrorToQAV(String hybridId, String errorMsg) {
        StatisticsProxy statisticsProxy = QRNRuntime.getInstance().getQRNConfigure().getStatisticsProxy();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("hybridId", hybridId);
        jsonObject.put("errorInfo", errorMsg);
        if (statisticsProxy != null)
            statisticsProxy.invokeQAVLog("b_load_error", jsonObject.toJSONString());
    }

}
