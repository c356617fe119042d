/*
 * Gives JS read-only access to two debug flags held in `StoreManager`. `sim12306WorkTime` resolves
 * whether the stored `is_working_time` mode is "non-work", and `getConstants` exports `isRelease`
 * from a JSON-wrapped boolean under `DEBUG_RELEASE_TYPE`.
 */
package com.lantalio.atom.train.rn.module;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.atom.train.common.manager.StoreManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

@ReactModule(name = TRNDebugSwitch.NAME)
public class TRNDebugSwitch extends ReactContextBaseJavaModule {

    public static final String NAME = "TRNDebugSwitch";
    public static final String DEBUG_RELEASE_TYPE = "DEBUG_RELEASE_TYPE";
    public static final String DEBUG_ENABLE_JSC = "DEBUG_ENABLE_JSC_DEBUG";
    public static final String DEBUG_ENABLE_WDYU = "DEBUG_ENABLE_WDYU";
    public static final String DEBUG_CRUMBS_LOG = "DEBUG_ENABLE_CRUMBS_LOG";

    private static final String KEY_12306_WORK_TIME = "is_working_time";

    public TRNDebugSwitch(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void sim12306WorkTime(Promise promise) {
        // Resolves true only for the exact value "non-work"; the default "auto" and any other
        // value resolve false.
        promise.resolve("non-work".equals(StoreManager.getInstance().get(KEY_12306_WORK_TIME, "auto")));
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        boolean isRelease = getStoreParseJsonObject(TRNDebugSwitch.DEBUG_RELEASE_TYPE);
        Map<String, Object> constants = new HashMap<>();
        constants.put("isRelease", isRelease);
        return constants;
    }

    /**
     * The stored value is expected as a JSONObject whose `data` field holds the flag. The default
     * {data: false} covers a missing key, and any non-JSONObject value also yields false.
     */
    private Boolean getStoreParseJsonObject(String key) {
        JSONObject obj = new JSONObject();
        obj.put("data", false);
        if (StoreManager.getInstance().get(key, obj) instanceof JSONObject) {
            return ((JSONObject) StoreManager.getInstance().get(key, obj)).getBoolean("data");
        } else {
            return false;
        }
    }

    @Override
    public String getName() {
        return NAME;
    }
}
