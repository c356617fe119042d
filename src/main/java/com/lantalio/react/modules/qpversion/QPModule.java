/*
 * Declares the bridge module that JavaScript finds as QRCTQpInfoManager. One NAME constant serves
 * both the @ReactModule annotation and getName(), so they cannot differ.
 */
package com.lantalio.react.modules.qpversion;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

/**
 * Versions of the installed qp packages. Registered by QMainReactPackage under QRCTQpInfoManager.
 */
@ReactModule(name = QPModule.NAME)
public class QPModule extends ReactContextBaseJavaModule {
    public static final String NAME = "QRCTQpInfoManager";

    /**
     * The base class keeps the context passed in.
     */
    public QPModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
