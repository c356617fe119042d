package com.lantalio.ochatsdk.util;

/**
 * Gets what a LocalMessageExecutor fetched from the local message store, on the main thread.
 */
public interface LocalMessageCallback {
    void onFetchComplete(LocalMessageExecutor.LocalMessageResult result);
}
