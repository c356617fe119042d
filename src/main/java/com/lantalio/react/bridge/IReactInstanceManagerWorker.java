/*
 * Declares how a ReactInstanceManager is built for a hybrid id, either for its pages or through
 * preLoadPLT, with each request answered through a Callback.
 */
package com.lantalio.react.bridge;

import android.app.Application;

import com.facebook.react.ReactInstanceManager;
import com.lantalio.react.devsupport.HybridIdConfigure;

/**
 * Creates the ReactInstanceManager that runs a hybrid id's bundles.
 */
public interface IReactInstanceManagerWorker {

    void createReactInstanceManager(Application application, HybridIdConfigure hybridIdConfigure,
            boolean fitSystemWindow, Callback callback);

    void preLoadPLT(Application application, HybridIdConfigure hybridIdConfigure, Callback callback);

    /**
     * Gets the built manager on success, or a message that describes the failure.
     */
    interface Callback {

        void onSuccess(ReactInstanceManager reactInstanceManager);

        void onError(String message);
    }
}
