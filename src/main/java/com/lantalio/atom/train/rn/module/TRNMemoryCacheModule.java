/*
 * Exposes a per-hybridId key/value cache to JavaScript, storing each id's entries as a JSON object
 * in the MemoryCacheManager singleton. add converts a bridge map to JSON before storing it. get
 * and getAll read the stored object back and convert it to a bridge map, and get wraps its answer
 * in a status envelope. remove and removeAll pass their arguments straight to the manager without
 * checks.
 */
package com.lantalio.atom.train.rn.module;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.atom.train.common.manager.MemoryCacheManager;
import com.lantalio.react.utils.ArgumentsExtend;

import java.util.HashMap;
import java.util.Map;

@ReactModule(name = TRNMemoryCacheModule.NAME)
public class TRNMemoryCacheModule extends ReactContextBaseJavaModule {
    public static final String NAME = "TRNMemoryCache";

    public TRNMemoryCacheModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public static Map<String, JSONObject> sCaches = new HashMap<>();

    @ReactMethod
    public void add(String hybridId,ReadableMap arguments){
        // An empty id or missing arguments make the call a no-op, and the void method gives
        // JavaScript no signal either way.
        if (TextUtils.isEmpty(hybridId) || arguments == null) return;
        JSONObject jsonObject = ArgumentsExtend.fromMapToJson(arguments);
        MemoryCacheManager.getInstance().add(hybridId, jsonObject);
    }

    @ReactMethod
    public void get(String hybridId, String key, Promise promise) {
        // Status codes: -2 for an empty hybridId or key, -1 when the id has no data or lacks the
        // key, 0 with the value under "data"; the promise is resolved in all three cases.
        JSONObject result = new JSONObject();
        if (TextUtils.isEmpty(hybridId) || TextUtils.isEmpty(key)) {
            result.put("status",-2);
            result.put("msg","invalid key or hybridId");
            promise.resolve(ArgumentsExtend.fromJsonToMap(result));
            return;
        }
        JSONObject data = MemoryCacheManager.getInstance().getAll(hybridId);
        // containsKey separates a key stored with a null value, which still yields status 0, from
        // a key that was never stored.
        if(data != null && data.containsKey(key)) {
            result.put("status", 0);
            result.put("data", data.get(key));
        }else {
            result.put("status",-1);
            result.put("msg","target data does not exist");
        }
        promise.resolve(ArgumentsExtend.fromJsonToMap(result));
    }

    /**
     * Resolves an empty map when hybridId is empty or has no data in MemoryCacheManager. Otherwise the data
     * comes from MemoryCacheManager.
     */
    @ReactMethod
    public void getAll(String hybridId, Promise promise) {
        JSONObject result = new JSONObject();
        JSONObject data = TextUtils.isEmpty(hybridId) ? null : MemoryCacheManager.getInstance().getAll(hybridId);
        if(data == null) {
            promise.resolve(ArgumentsExtend.fromJsonToMap(result));
            return;
        }
        promise.resolve(ArgumentsExtend.fromJsonToMap(data));
    }

    @ReactMethod
    public void remove(String hybridId, String key) {
        // Unlike add and get, this does no empty checks; the arguments go to the manager as they
        // arrive.
        MemoryCacheManager.getInstance().remove(hybridId, key);
    }

    @ReactMethod
    public void removeAll(String hybridId) {
        MemoryCacheManager.getInstance().removeAll(hybridId);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
