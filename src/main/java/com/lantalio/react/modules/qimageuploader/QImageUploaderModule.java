/*
 * Declares a bridge module that JavaScript reaches under QRCTImageUploader. The annotation and
 * getName() both read NAME, which keeps the module's registered name and its reported name
 * identical.
 */
package com.lantalio.react.modules.qimageuploader;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

/**
 * Image upload for React Native pages. Registered by QMainReactPackage under QRCTImageUploader.
 */
@ReactModule(name = QImageUploaderModule.NAME)
public class QImageUploaderModule extends ReactContextBaseJavaModule {
    public static final String NAME = "QRCTImageUploader";

    /**
     * The base class stores the context for later use.
     */
    public QImageUploaderModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
