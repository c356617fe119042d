/*
 * Lets JavaScript keep the screen awake through the shared WakeLockManager and release it again,
 * settling the promise through PromiseUtil with success or failure.
 */
package com.lantalio.atom.train.rn.module;

import android.os.Build;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.atom.train.common.manager.WakeLockManager;
import com.lantalio.atom.train.rn.PromiseUtil;

@ReactModule(name = TRNScreenLightManager.NAME)
public class TRNScreenLightManager extends ReactContextBaseJavaModule {

    public static final String NAME = "TRNScreenLight";

    public TRNScreenLightManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void open(Promise promise) {
        String brand = Build.BRAND;
        // A device whose brand contains huawei or honor, in any letter case, gets a failure
        // result, and no wake lock is taken.
        if (!TextUtils.isEmpty(brand)) {
            String brandLowercase = brand.toLowerCase();
            if (brandLowercase.contains("huawei") || brandLowercase.contains("honor")) {
                PromiseUtil.resolveFail(promise, "err", "this brand is not support");
                return;
            }
        }
        WakeLockManager.getInstance().acquireWakeLock();
        PromiseUtil.resolveSuccess(promise, null);
    }

    @ReactMethod
    public void close(Promise promise) {
        // Close always releases and reports success, even if open was refused.
        WakeLockManager.getInstance().releaseWakeLock();
        PromiseUtil.resolveSuccess(promise, null);
    }
}
