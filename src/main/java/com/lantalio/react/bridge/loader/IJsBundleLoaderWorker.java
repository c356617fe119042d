/*
 * Contract for building JSBundleLoaders per environment: the common platform bundle, a single
 * combined bundle, and business bundles, each reported through Callback. isOneBundle tells callers
 * which path a given configuration takes.
 */
package com.lantalio.react.bridge.loader;

import android.content.Context;

import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.lantalio.react.devsupport.HybridIdConfigure;

public interface IJsBundleLoaderWorker {
    void createCommonJsBundleLoader(
            Context context,
            HybridIdConfigure hybridIdConfigure,
            IJsBundleLoaderWorker.Callback callback);

    void createOneJsBundleLoader(
            Context context,
            HybridIdConfigure hybridIdConfigure,
            IJsBundleLoaderWorker.Callback callback);

    void createBizJsBundleLoader(
            HybridIdConfigure hybridIdConfigure,
            IJsBundleLoaderWorker.Callback callback);

    boolean isOneBundle(HybridIdConfigure hybridIdConfigure);

    interface Callback {
        /**
         * Both implementations pass a null executor factory, except DEV Chrome debugging, which
         * supplies a proxy factory.
         */
        void onSuccess(JavaScriptExecutorFactory jsExecutorFactory, JSBundleLoader bundleLoader);

        void onError(String message);
    }

}
