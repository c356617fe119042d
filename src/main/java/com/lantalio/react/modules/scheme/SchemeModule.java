/*
 * Declares a bridge module reached from JavaScript as QRCTJumpHandleManager. Both the @ReactModule
 * annotation and getName() read NAME, so a rename there changes the module's name everywhere.
 */
package com.lantalio.react.modules.scheme;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

/**
 * Opens scheme links from React Native pages. Registered by QMainReactPackage under QRCTJumpHandleManager.
 */
@ReactModule(name = SchemeModule.NAME)
public class SchemeModule extends ReactContextBaseJavaModule {
    public static final String NAME = "QRCTJumpHandleManager";

    /**
     * The base class stores this context for the module.
     */
    public SchemeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
