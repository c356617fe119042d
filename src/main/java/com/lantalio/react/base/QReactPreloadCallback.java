package com.lantalio.react.base;

/**
 * Told whether preloading a hybrid id's bridge succeeded.
 */
public interface QReactPreloadCallback {

    void onPreloadSuccess();

    void onPreloadError(String errMsg);
}
