package com.lantalio.react.modules.cameraroll;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.annotations.ReactModule;

/**
 * The photo library (list, save, delete photos and videos) under the name that this app's pages
 * call: the community camera roll module does the work.
 */
@ReactModule(name = CameraRollModule.NAME)
public class CameraRollModule extends com.reactnativecommunity.cameraroll.CameraRollModule {
    public static final String NAME = "QRCTPhotoManager";

    public CameraRollModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
