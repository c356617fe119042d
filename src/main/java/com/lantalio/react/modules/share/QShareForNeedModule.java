/*
 * Declares a bridge module that JavaScript looks up as QRCTSocialShare. NAME feeds both the
 * @ReactModule annotation and getName(), keeping the annotated and reported names the same.
 */
package com.lantalio.react.modules.share;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

/**
 * Social share from React Native pages. Registered by QMainReactPackage under QRCTSocialShare.
 */
@ReactModule(name = QShareForNeedModule.NAME)
public class QShareForNeedModule extends ReactContextBaseJavaModule {
    public static final String NAME = "QRCTSocialShare";

    /**
     * The base class keeps the context given here.
     */
    public QShareForNeedModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
