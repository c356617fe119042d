package com.lantalio.react.atom.modules.screenshotshare;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

/**
 * Sharing a screenshot of a React Native page. Registered by AtomReactPackage under
 * QRCTScreenshotShare.
 */
@ReactModule(name = QScreenshotShareModule.NAME)
public class QScreenshotShareModule extends ReactContextBaseJavaModule {
    public static final String NAME = "QRCTScreenshotShare";

    public QScreenshotShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
