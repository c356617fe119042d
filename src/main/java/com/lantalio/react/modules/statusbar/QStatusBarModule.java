/*
 * Declares a bridge module found from JavaScript under QRCTStatusBarManager. The @ReactModule
 * annotation and getName() share NAME, so the module is known by one name only.
 */
package com.lantalio.react.modules.statusbar;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

/**
 * The status bar of the page's screen. Registered by QMainReactPackage under QRCTStatusBarManager.
 */
@ReactModule(name = QStatusBarModule.NAME)
public class QStatusBarModule extends ReactContextBaseJavaModule {
    public static final String NAME = "QRCTStatusBarManager";

    /**
     * The base class holds the context for later calls.
     */
    public QStatusBarModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
