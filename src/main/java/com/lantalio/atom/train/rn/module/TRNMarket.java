/*
 * Exposes one RN method, openMarket. It passes the package name to MarketPlugin.openMarket and
 * answers the JS promise through PromiseUtil, reporting success or a "-1" failure.
 */
package com.lantalio.atom.train.rn.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.atom.train.hyplugin.MarketPlugin;
import com.lantalio.atom.train.rn.PromiseUtil;

/**
 * Opens an app's page in the app market for RN pages (this app's when none is named).
 */
@ReactModule(name = TRNMarket.NAME)
public class TRNMarket extends ReactContextBaseJavaModule {
    /**
     * Used both by the annotation and by getName, so the JS module name is defined in one place.
     */
    public static final String NAME = "TRNMarket";

    public TRNMarket(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void openMarket(String packageName, Promise promise) {
        android.app.Activity activity = getCurrentActivity();
        // Falls back to the application context when no activity is in front, so the call still
        // goes ahead while the app is in the background.
        boolean opened = MarketPlugin.openMarket(activity != null ? activity : getReactApplicationContext(), packageName);
        if (opened) {
            PromiseUtil.resolveSuccess(promise, null);
        } else {
            // The failure goes through PromiseUtil.resolveFail with code "-1" rather than
            // promise.reject, so the JS side checks the answer it receives instead of catching an
            // error.
            PromiseUtil.resolveFail(promise, "-1", "no app market");
        }
    }
}
