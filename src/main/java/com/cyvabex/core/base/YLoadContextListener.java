package com.cyvabex.core.base;

import com.facebook.react.ReactInstanceManager;

/**
 * Told how loading a React context went.
 */
public interface YLoadContextListener {
    void onYCoreCreated(YCore core);

    void onLoadContextSuccess(ReactInstanceManager instanceManager);

    void onLoadContextError(String error);
}
