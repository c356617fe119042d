package com.lantalio.react.bridge;

import android.app.Application;

import com.lantalio.react.base.QRNConfigure;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.bridge.loader.DevJsBundleLoaderWorker;
import com.lantalio.react.bridge.loader.IJsBundleLoaderWorker;
import com.lantalio.react.bridge.loader.ReleaseJsBundleLoaderWorker;
import com.lantalio.react.bridge.unit.IReactInstanceManagerWorkerUnit;
import com.lantalio.react.devsupport.HybridIdConfigure;
import com.lantalio.react.env.EnvType;

/**
 * Picks the worker that builds a hybrid id's ReactInstanceManager: bundles come from the
 * developer's packager in a dev environment, else from the app's configured bundle loader, else
 * from the release bundle loader. The worker then loads them as one bundle, or as the platform
 * bundle and the business bundle, through the shared units of QReactInstanceManagerWorkerHelper.
 */
public final class QReactInstanceManagerWorkerFactory {

    private static final IReactInstanceManagerWorker DEV_WORKER = new Worker(new DevJsBundleLoaderWorker());
    private static final IReactInstanceManagerWorker RELEASE_WORKER = new Worker(new ReleaseJsBundleLoaderWorker());

    private QReactInstanceManagerWorkerFactory() {
    }

    public static IReactInstanceManagerWorker worker(EnvType envType) {
        if (envType == EnvType.DEV) {
            return DEV_WORKER;
        }
        QRNConfigure configure = QRNRuntime.getInstance().getQRNConfigure();
        if (configure != null && configure.getCustomJsBundleLoaderWorker() != null) {
            return new Worker(configure.getCustomJsBundleLoaderWorker());
        }
        return RELEASE_WORKER;
    }

    private static final class Worker implements IReactInstanceManagerWorker {
        private final IJsBundleLoaderWorker mLoaderWorker;

        Worker(IJsBundleLoaderWorker loaderWorker) {
            mLoaderWorker = loaderWorker;
        }

        @Override
        public void createReactInstanceManager(Application application, HybridIdConfigure hybridIdConfigure,
                boolean fitSystemWindow, Callback callback) {
            IReactInstanceManagerWorkerUnit unit = mLoaderWorker.isOneBundle(hybridIdConfigure)
                    ? QReactInstanceManagerWorkerHelper.ONEBUNDLE_UNIT
                    : QReactInstanceManagerWorkerHelper.NONONEBUNDLE_UNIT;
            unit.createReactInstanceManager(application, hybridIdConfigure, this, mLoaderWorker, fitSystemWindow, callback);
        }

        @Override
        public void preLoadPLT(Application application, HybridIdConfigure hybridIdConfigure, Callback callback) {
            QReactInstanceManagerWorkerHelper.PLTBUNDLE_UNIT.createReactInstanceManager(application, hybridIdConfigure,
                    this, mLoaderWorker, false, callback);
        }
    }
}
