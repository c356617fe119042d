/*
 * Declares a native module that keeps, through its parent class, the ReactApplicationContext it
 * was built with.
 */
package com.lantalio.react.modules.broadcast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

/**
 * Broadcasts between React Native pages. Registered by QMainReactPackage under QRCTBroadCastManager.
 */
@ReactModule(name = BroadCastModule.NAME)
public class BroadCastModule extends ReactContextBaseJavaModule {
    /**
     * The annotation and getName both read this constant, so changing it renames the module for
     * every JS caller.
     */
    public static final String NAME = "QRCTBroadCastManager";

    public BroadCastModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
