/*
 * Lets JavaScript set the app icon badge number through module QRCTChooseBadger. setBadgerCount
 * reads badgerCount from the params map and passes it to ShortcutBadger.applyCount. Success
 * invokes callback. Missing input or a false return from applyCount invokes error. Both callbacks
 * receive an empty map.
 */
package com.lantalio.react.atom.modules.badger;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.tools.shortcutbadger.ShortcutBadger;

@ReactModule(name = BadgerModule.NAME)
public class BadgerModule extends ReactContextBaseJavaModule {

    public static final String NAME = "QRCTChooseBadger";

    private static final String KEY_COUNT = "badgerCount";

    public BadgerModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void setBadgerCount(ReadableMap params, final Callback callback, final Callback error) {
        // A null params map, a missing badgerCount key or a missing React context all fail early
        // through error, before any count is read.
        if (params == null || !params.hasKey(KEY_COUNT) || getReactApplicationContext() == null) {
            error.invoke(Arguments.createMap());
            return;
        }
        int count = params.getInt(KEY_COUNT);
        // The outcome rests only on applyCount's boolean, so JS learns nothing beyond success or
        // failure.
        if (ShortcutBadger.applyCount(getReactApplicationContext(), count)) {
            callback.invoke(Arguments.createMap());
        } else {
            error.invoke(Arguments.createMap());
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
