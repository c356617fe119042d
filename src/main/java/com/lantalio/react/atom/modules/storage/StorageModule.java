/*
 * Exposes a React Native module that saves, reads and removes values in a named key-value store,
 * obtained from QStorageHelper anew on every call. saveData picks a typed put from the JS type of
 * the "value" entry, and stores maps and arrays as fastjson objects through putSerializable.
 * getData relies on the caller's type string to choose the matching typed read and to convert the
 * result back to bridge types. saveData and getData report through a success and a failure
 * callback, while removeData reports nothing.
 */
package com.lantalio.react.atom.modules.storage;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.react.utils.ArgumentsExtend;

/**
 * <br>type: 基础功能
 * <br>签名：
 * saveData(storageName:string, key:string, data:{value:any}, saveSuccessCallback:()=>, saveFailureCallback:()=>)
 * getData(storageName:string, key:string， type:string, getSuccessCallback， getFailureCallback:())
 * removeData(storageName:string, key:string)
 * <p>
 * <br> 插件说明
 * 存储数据进本地的keyValue里
 */
@ReactModule(name = StorageModule.NAME)
public class StorageModule extends ReactContextBaseJavaModule {

    public static final String NAME = "StorageManager";

    /**
     * Key of the entry in saveData's map that holds the value to store.
     */
    private static final String VALUE = "value";

    public StorageModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void saveData(String storageName, String key, ReadableMap map, Callback saveSuccessCallBack, Callback saveFailureCallBack) {
        RCTIStorage storage = QStorageHelper.obtain(getReactApplicationContext(), storageName);
        // The bridge reports every JS number as Number, whether integer or fractional, so all
        // numbers are stored with putDouble.
        ReadableType stringType = map.getType(VALUE);
        boolean result = false;
        switch (stringType) {
            case Null:
                // nothing is stored and neither callback is invoked
                return;
            case Boolean:
                result = storage.putBoolean(key, map.getBoolean(VALUE));
                break;
            case Number:
                result = storage.putDouble(key, map.getDouble(VALUE));
                break;
            case String:
                result = storage.putString(key, map.getString(VALUE));
                break;
            case Map:
                // Maps and arrays are converted to fastjson values before storing; to read them
                // back, getData must be called with "object" or "array" respectively.
                result = storage.putSerializable(key, ArgumentsExtend.fromMapToJson(map.getMap(VALUE)));
                break;
            case Array:
                result = storage.putSerializable(key, ArgumentsExtend.fromMapArrayToJsonArray(map.getArray(VALUE)));
                break;
            // result stays false on this path, so the failure callback fires.
            default:
                break;
        }
        // Exactly one of the two callbacks is invoked, each with an empty map, so a failure
        // carries no detail about its cause.
        if (result) {
            saveSuccessCallBack.invoke(Arguments.createMap());
        } else {
            saveFailureCallBack.invoke(Arguments.createMap());
        }
    }

    @ReactMethod
    public void getData(String storageName, String key, String stringType, Callback fetchSuccessCallBack, Callback fetchFailureCallBack) {
        RCTIStorage storage = QStorageHelper.obtain(getReactApplicationContext(), storageName);
        try {
            // A missing key goes to the failure callback before any typed read is tried.
            if (!storage.contains(key)) {
                fetchFailureCallBack.invoke(Arguments.createMap());
                return;
            }
            // stringType must be "number", "bool", "string", "object" or "array"; any other value
            // with the key present invokes neither callback, and a null stringType throws here,
            // which the catch turns into a failure.
            if (stringType.equals("number")) {
                fetchSuccessCallBack.invoke(storage.getDouble(key));
            } else if (stringType.equals("bool")) {
                fetchSuccessCallBack.invoke(storage.getBoolean(key));
            } else if (stringType.equals("string")) {
                fetchSuccessCallBack.invoke(storage.getString(key, ""));
            } else if (stringType.equals("object")) {
                // toJSON turns the stored serializable back into a fastjson value before the cast;
                // a value saved as an array yields a JSONArray, so the cast throws and the catch
                // reports failure.
                fetchSuccessCallBack.invoke(ArgumentsExtend.fromJsonToMap((JSONObject) JSONObject.toJSON(storage.getSerializable(key))));
            } else if (stringType.equals("array")) {
                fetchSuccessCallBack.invoke(ArgumentsExtend.fromJsonArrayToMap((JSONArray) JSONObject.toJSON(storage.getSerializable(key))));
            }
        } catch (Exception e) {
            fetchFailureCallBack.invoke(Arguments.createMap());
        }
    }


    @ReactMethod
    public void removeData(String storageName, String key) {
        // No callback is given, so the caller never learns whether the key existed or was actually
        // removed.
        QStorageHelper.obtain(getReactApplicationContext(), storageName).remove(key);
    }


    @Override
    public String getName() {
        return NAME;
    }
}
