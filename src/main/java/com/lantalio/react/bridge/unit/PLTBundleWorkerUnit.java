/*
 * Builds a React instance manager for the shared common JS bundle and reports the outcome through
 * the caller's callback. A guard first decides whether creation is needed. The loader worker then
 * asynchronously supplies an executor factory and a bundle loader. On success, a
 * YReactInstanceManagerCreator builder is set up with helper-made listeners, the global packages
 * and a context listener, then created. A context-load success or error goes to the callback first
 * and then to the base class reset methods for the hybrid id.
 */
package com.lantalio.react.bridge.unit;

import android.app.Application;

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
import com.cyvabex.core.base.YLoadContextListener;
import com.cyvabex.core.base.YReactInstanceManagerCreator;
import com.cyvabex.core.base.YReactStaticsManager;
import com.cyvabex.core.log.Timber;

import java.util.List;

public class PLTBundleWorkerUnit extends AbstractReactInstanceManagerWorkerUnit {

    @Override
    public void createReactInstanceManager(final Application app, final HybridIdConfigure hybridIdConf, IReactInstanceManagerWorker worker, IJsBundleLoaderWorker loaderWorker, final boolean isFitSystemWindow, final IReactInstanceManagerWorker.Callback callback) {
        final String hybridId = hybridIdConf.hybridId;
        // If the base-class guard returns false, nothing is loaded and the method returns at once;
        // the guard is given the callback, so any reporting in that case is up to it.
        if (!isNeedCreateCommonJsBundle(hybridId, callback)) {
            return;
        }
        loaderWorker.createCommonJsBundleLoader(app, hybridIdConf, new IJsBundleLoaderWorker.Callback() {
            @Override
            public void onSuccess(JavaScriptExecutorFactory executorFactory, JSBundleLoader loader) {
                // Starts a pl_load_time timing mark keyed by the loader's hash code as a string,
                // so separate loads get separate keys.
                YReactStaticsManager.getInstance().signBegin("pl_load_time", loader.hashCode() + "");
                YReactInstanceManagerCreator.Builder builder = YReactInstanceManagerCreator.newBuilder()
                        .app(app)
                        .jsBundlerLoader(loader)
                        .loadContextListener(new YLoadContextListener() {
                            @Override
                            public void onYCoreCreated(YCore yCore) {
                                // Attaches the hybrid config and fit-system-window flag to the new
                                // core as its extension object.
                                QRNInfo<HybridIdConfigure> qrnInfo = new QRNInfo<>();
                                qrnInfo.hybridIdConf = hybridIdConf;
                                qrnInfo.setFitSystemWindow(isFitSystemWindow);
                                yCore.setExt(qrnInfo);
                            }

                            @Override
                            public void onLoadContextSuccess(ReactInstanceManager reactInstanceManager) {
                                Timber.tag("YRN").d("onLoadContextSuccess");
                                callback.onSuccess(reactInstanceManager);
                                // The callback receives the manager before the base class runs its
                                // success-and-reset step for this hybrid id.
                                loadSuccessAndReset(hybridId, reactInstanceManager);
                            }

                            @Override
                            public void onLoadContextError(String errorMsg) {
                                Timber.tag("YRN").d("onLoadContextError, msg: %s", errorMsg);
                                // Same order as on success: the callback is told first, then the
                                // error reset runs.
                                callback.onError(errorMsg);
                                loadErrorAndReset(hybridId, errorMsg);
                            }
                        })
                        .devSupportInterface(QReactInstanceManagerWorkerHelper.createDevSupportInterface())
                        .errorReportListener(QReactInstanceManagerWorkerHelper.createErrorReportListener())
                        .patch(QReactInstanceManagerWorkerHelper.createYPatch(false))
                        .performenceReportListener(QReactInstanceManagerWorkerHelper.createPerformenceListener())
                        .useDeveloperSupport(QGlobalEnv.getInstance().isNativeDebug())
                        .jsExecutorFactory(executorFactory);

                //load plugin
                List<ReactPackage> packages = QRNRuntime.getInstance().getQRNConfigure().getGlobalReactPackage();
                // Every global package from the runtime configure is added to the builder; an
                // empty list adds none.
                for(ReactPackage p : packages) {
                    builder.addPackage(p);
                }
                // create() runs only after all settings and packages are in place; its result
                // arrives later through the context listener above.
                builder.create();
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
                // Loader-worker errors are reset under a fixed platform hybrid id string rather
                // than the requested hybridId used by the context error path.
                loadErrorAndReset("qunar_react_native_platform", error);
            }
        });
    }

    @Override
    public void recreateReactInstanceManager(ReactInstanceManager manager, HybridIdConfigure configure, IJsBundleLoaderWorker loaderWorker, IReactInstanceManagerWorker.Callback callback) {
    }

}
