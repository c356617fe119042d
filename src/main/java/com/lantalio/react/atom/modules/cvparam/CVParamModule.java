/*
 * Builds c and v parameters for JavaScript as module QRCTCVParam. getCVParam flattens each params
 * entry to a string and passes the map to HotdogConductor.buildCVwithParams. It then splits the
 * returned query-style string to pull out its first two values. A nested value, an empty result or
 * a malformed result goes to the error callback with an empty map instead.
 */
package com.lantalio.react.atom.modules.cvparam;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.libtask.HotdogConductor;
import com.cyvabex.core.log.Timber;

import java.util.HashMap;
import java.util.Map;

@ReactModule(name = CVParamModule.NAME)
public class CVParamModule extends ReactContextBaseJavaModule {
    public static final String NAME = "QRCTCVParam";

    public CVParamModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getCVParam(ReadableMap params, final Callback callback, final Callback error) {
        // Every value becomes a String because the conductor takes a Map<String, String>.
        Map<String, String> paramsMap = new HashMap<String, String>();
        ReadableMapKeySetIterator iterator = params.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType type = params.getType(key);
            switch (type) {
                case Null:
                    // A JS null keeps its key and is sent to the builder as an empty string.
                    paramsMap.put(key, "");
                    break;
                case Boolean:
                    paramsMap.put(key, String.valueOf(params.getBoolean(key)));
                    break;
                case Number:
                    // Numbers are read as doubles, so a JS 5 arrives as "5.0" and 2.5 as "2.5".
                    paramsMap.put(key, String.valueOf(params.getDouble(key)));
                    break;
                case String:
                    paramsMap.put(key, params.getString(key));
                    break;
                // The first array or map found aborts the whole call; entries already converted
                // are discarded.
                case Array:
                    error.invoke(Arguments.createMap());
                    return;
                case Map:
                    error.invoke(Arguments.createMap());
                    return;
            }
        }
        String result = "";
        try {
            result = HotdogConductor.buildCVwithParams(getReactApplicationContext(), paramsMap);
        } catch (Exception e) {
            // A builder exception is only logged. result stays "" and is caught by the empty check
            // below.
            Timber.d(e);
        }
        if (TextUtils.isEmpty(result)) {
            error.invoke(Arguments.createMap());
            return;
        }
        String c = "";
        String v = "";
        try {
            // Only position matters; key names are not checked. For "c=abc&v=xyz", splitting on &
            // gives ["c=abc", "v=xyz"], and index 1 of each "=" split gives c="abc" and v="xyz".
            // Fewer than two pieces, or a piece like "c=" that has no text after the "=", throws
            // ArrayIndexOutOfBoundsException, which is caught below and reported through error.
            String[] str = result.split("&");
            c = str[0].split("=")[1];
            v = str[1].split("=")[1];
        } catch (Exception e) {
            error.invoke(Arguments.createMap());
            return;
        }
        // JS receives {cParam: c, vParam: v}.
        WritableMap wmap = Arguments.createMap();
        wmap.putString("cParam", c);
        wmap.putString("vParam", v);
        callback.invoke(wmap);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
