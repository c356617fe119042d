/*
 * Answers keepLive and stopLive calls from JavaScript. Both ignore their input and always resolve
 * the promise with null, so callers can await them.
 */
package com.lantalio.atom.train.rn.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.atom.train.rn.PromiseUtil;

/**
 * Module that provides live service api.
 */
@ReactModule(name = TRNLiveManager.NAME)
public class TRNLiveManager extends ReactContextBaseJavaModule {

    public static final String NAME = "TRNLiveManager";

    public TRNLiveManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    // 不做任何处理，直接返回成功
    @ReactMethod
    public void keepLive(final ReadableMap params, final Promise promise) {
        // params is never read.
        PromiseUtil.resolveSuccess(promise, null);
    }

    // 不做任何处理，直接返回成功
    @ReactMethod
    public void stopLive(final Promise promise) {
        PromiseUtil.resolveSuccess(promise, null);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
