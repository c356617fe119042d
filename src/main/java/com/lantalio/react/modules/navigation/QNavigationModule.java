/*
 * Registers a bridge module that JavaScript looks up by the string QNavigation. The one NAME
 * constant feeds both the @ReactModule annotation and getName(), so the two names stay the same.
 */
package com.lantalio.react.modules.navigation;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

/**
 * Navigation between React Native pages. Registered by QMainReactPackage under QNavigation.
 */
@ReactModule(name = QNavigationModule.NAME)
public class QNavigationModule extends ReactContextBaseJavaModule {
    public static final String NAME = "QNavigation";

    /**
     * The base class keeps the application context for the module's later calls.
     */
    public QNavigationModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
