/*
 * Declares a bridge module found from JavaScript by the string QRCTPermission. NAME is shared by
 * the @ReactModule annotation and getName(), so changing it renames the module in both places.
 */
package com.lantalio.react.modules.permission;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

/**
 * Runtime permissions for React Native pages. Registered by QMainReactPackage under QRCTPermission.
 */
@ReactModule(name = QPermissionModule.NAME)
public class QPermissionModule extends ReactContextBaseJavaModule {
    public static final String NAME = "QRCTPermission";

    /**
     * The base class holds on to the given context.
     */
    public QPermissionModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
