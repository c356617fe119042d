/*
 * Resolves React Native promises with a map holding code and msg, where success uses code "0".
 * Failures also call resolve and never reject, so the JavaScript side must check code to learn the
 * outcome.
 */
package com.lantalio.atom.train.rn;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import javax.annotation.Nullable;

public class PromiseUtil {
    public static void resolveSuccess(Promise promise,@Nullable WritableMap data) {
        WritableMap result = new WritableNativeMap();
        result.putString("code", "0");
        result.putString("msg", "success");
        // When data is null, the "data" key is left out entirely rather than being set to null.
        if (data != null) {
            result.putMap("data", data);
        }
        promise.resolve(result);
    }

    public static void resolveFail(Promise promise,String code,String msg) {
        WritableMap result = new WritableNativeMap();
        result.putString("code", code);
        result.putString("msg", msg);
        promise.resolve(result);
    }
}
