package com.lantalio.react.modules.vc;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

/**
 * The view controllers (screens) of React Native pages. Registered by QMainReactPackage under QRCTVCManager.
 */
@ReactModule(name = VCManager.NAME)
public class VCManager extends ReactContextBaseJavaModule {
    public static final String NAME = "QRCTVCManager";

    public VCManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
