package com.lantalio.react.deprecated;

import com.facebook.react.bridge.JSBundleLoader;

/**
 * Told when a bundle fetched from a qp package or the network is ready to load, or why it isn't.
 */
public interface JSBundleLoaderListener {
    void onJSBundleLoaderSuccess(JSBundleLoader jsBundleLoader);

    void onJSBundleLoaderFailure(String message);
}
