/*
 * Declares a bridge module that JavaScript reaches as QRCTVideoCompresser. One NAME constant is
 * read by both the @ReactModule annotation and getName(), so the registered name and the reported
 * name always match.
 */
package com.lantalio.react.modules.video.compresser;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

/**
 * Video compression for React Native pages. Registered by QMainReactPackage under QRCTVideoCompresser.
 */
@ReactModule(name = QVideoCompresserModule.NAME)
public class QVideoCompresserModule extends ReactContextBaseJavaModule {
    public static final String NAME = "QRCTVideoCompresser";

    /**
     * The base class keeps this context for the module.
     */
    public QVideoCompresserModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
