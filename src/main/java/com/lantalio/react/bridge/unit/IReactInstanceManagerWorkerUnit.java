/*
 * Declares one way of turning a hybrid id's bundles into a ReactInstanceManager. The factory's
 * worker chooses a unit and passes in itself and its bundle loader, so the unit fetches bundles
 * through that loader.
 */
package com.lantalio.react.bridge.unit;

import android.app.Application;

import com.facebook.react.ReactInstanceManager;
import com.lantalio.react.bridge.IReactInstanceManagerWorker;
import com.lantalio.react.bridge.loader.IJsBundleLoaderWorker;
import com.lantalio.react.devsupport.HybridIdConfigure;

/**
 * One way of loading bundles into a ReactInstanceManager (one bundle, split bundles, platform).
 */
public interface IReactInstanceManagerWorkerUnit {

    void createReactInstanceManager(Application application, HybridIdConfigure hybridIdConfigure,
            IReactInstanceManagerWorker instanceManagerWorker, IJsBundleLoaderWorker jsBundleLoaderWorker,
            boolean fitSystemWindow, IReactInstanceManagerWorker.Callback callback);

    /**
     * Loads bundles into an existing manager instead of building a new one, and reports through
     * the same callback type.
     */
    void recreateReactInstanceManager(ReactInstanceManager instanceManager, HybridIdConfigure hybridIdConfigure,
            IJsBundleLoaderWorker jsBundleLoaderWorker, IReactInstanceManagerWorker.Callback callback);
}
