/*
 * Exposes text height measurement to React Native as QRCTMeasureText, handing each heights call,
 * with its parameters and promise, to a QRCTMeasureTextHelperImpl created along with the module.
 */
package com.lantalio.react.modules.measuretext;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = QMeasureTextModule.NAME)
public class QMeasureTextModule extends ReactContextBaseJavaModule {
    public static final String NAME = "QRCTMeasureText";

    private IQRCTMeasureTextHelper mMeasureHelper;

    public QMeasureTextModule(ReactApplicationContext context) {
        super(context);
        mMeasureHelper = new QRCTMeasureTextHelperImpl();
    }

    @ReactMethod
    public void heights(ReadableMap params, Promise promise) {
        // The promise is passed straight through, so the result comes from the helper and not from
        // this method.
        mMeasureHelper.heights(params, promise);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
