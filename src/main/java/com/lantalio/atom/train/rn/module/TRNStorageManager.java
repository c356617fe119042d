/*
 * Gives React Native scripts a native key-value store backed by StoreManager, in two forms. The
 * older key-only API (saveObject, getObjectForKey, removeObjectForKey) holds JSON objects. The
 * store-file plus key API (getObject, getString, saveString, remove) uses
 * "TRAIN_DEFAULT_STORAGE_NAME" when the store name is empty. Results reach scripts through
 * callbacks shaped (error, value), except the success call of saveObject, which passes no
 * arguments. While the bridge lives, the module also publishes two stored objects as constants,
 * serves view parameters from TrainRNLauncher, and on a server-config event asks TrainRNLauncher
 * to refresh its page parameters.
 */
package com.lantalio.atom.train.rn.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.manager.StoreManager;
import com.lantalio.atom.train.rn.TrainRNLauncher;
import com.lantalio.react.utils.ArgumentsExtend;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * rn中原生存储
 */
@ReactModule(name = TRNStorageManager.NAME)
public class TRNStorageManager extends ReactContextBaseJavaModule implements EventManager.OnEventObserver {
    public static final String NAME = "TrainNativeLocalStorageManager";

    /**
     * Keys of the two stored objects that getConstants publishes; both are read through the
     * key-only lookup in getJsonObject.
     */
    private static final String KTrainCityListResultKey = "kTrainCityListResultKey";
    private static final String KHistorySuggestKey = "trainHistorySuggestList";

    public TRNStorageManager(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registration is undone in onCatalystInstanceDestroy, so each module instance listens
        // only while its bridge is alive.
        EventManager.getInstance().regist("EVENT_SERVER_CONFIG_UPDATED", this);
    }

    @ReactMethod
    public void saveObject(ReadableMap readableMap, String key, Callback callback) {
        // A null map is stored as an empty object rather than rejected.
        if (readableMap == null) {
            readableMap = Arguments.createMap();
        }

        // An empty key never writes anything; the error object here is {cause: "invalid key"},
        // unlike the {res, cause} shape used by the store-file methods.
        if (TextUtils.isEmpty(key)) {
            if (callback != null) {
                JSONObject errorJson = new JSONObject();
                errorJson.put("cause", "invalid key");
                // 错误回调
                callback.invoke(ArgumentsExtend.fromJsonToMap(errorJson));
            }
            return;
        }

        // 存储
        StoreManager.getInstance().put(key, ArgumentsExtend.fromMapToJson(readableMap));

        // 成功回调
        if (callback != null) {
            // Success is signalled by a callback with no arguments, so scripts tell the outcomes
            // apart by whether a first argument is present.
            callback.invoke();
        }
    }

    @ReactMethod
    public void getObjectForKey(String key, Callback callback) {
        // Without a callback nobody can receive the value, so nothing is read.
        if (callback == null) {
            return;
        }

        if (TextUtils.isEmpty(key)) {
            JSONObject errorJson = new JSONObject();
            errorJson.put("cause", "invalid key");
            // 错误回调
            callback.invoke(ArgumentsExtend.fromJsonToMap(errorJson), null);
            return;
        }

        // A key with nothing stored yields the conversion of an empty object from getJsonObject,
        // not null.
        callback.invoke(null, getJsonObject(key));
    }

    @ReactMethod
    public void removeObjectForKey(String key) {
        // Empty keys are ignored silently because this method has no callback to report errors.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // 删除缓存
        StoreManager.getInstance().remove(key);
    }

    /**
     * 新的getobject方法，get没有key或者没有store的时候不会抛空指针
     * 此外还能在key里存任意类型
     */
    @ReactMethod
    public void getObject(String storeFile, String key, Callback callback) {
        if (callback == null) {
            return;
        } else if (TextUtils.isEmpty(key)) {
            invokeCallbackForInvalidKey(callback);
            return;
        }
        // 原始值经JSON解析后放在data字段中
        WritableMap resultObject = getOriginStorageObject(storeFile, key);
        callback.invoke(null, resultObject);
    }

    /**
     * 新的getstring方法，get没有key或者没有store的时候不会抛空指针
     */
    @ReactMethod
    public void getString(String storeFile, String key, Callback callback) {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            invokeCallbackForInvalidKey(callback);
            return;
        }
        // 过滤掉不创建store的异常情况
        if (TextUtils.isEmpty(storeFile)) {
            storeFile = "TRAIN_DEFAULT_STORAGE_NAME";
        }
        // Absent keys come back as the default empty string.
        String value = (String) StoreManager.getInstance().get(storeFile, key, "");
        callback.invoke(null, value);
    }

    @ReactMethod
    public void saveString(String storeFile, String key, String data, Callback callback) {
        // The callback is required here: with none, the method returns before writing, so the data
        // is not saved.
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            invokeCallbackForInvalidKey(callback);
            return;
        }
        // 过滤掉不创建store的异常情况
        if (TextUtils.isEmpty(storeFile)) {
            storeFile = "TRAIN_DEFAULT_STORAGE_NAME";
        }
        StoreManager.getInstance().put(storeFile, key, data);
        // Success reports true as the second argument, with null first for no error.
        callback.invoke(null, true);
    }

    /**
     * 删除指定的store或key中的缓存
     */
    @ReactMethod
    public void remove(String storeFile, String key, Callback callback) {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            invokeCallbackForInvalidKey(callback);
            return;
        }
        // 过滤掉不创建store的异常情况
        if (TextUtils.isEmpty(storeFile)) {
            storeFile = "TRAIN_DEFAULT_STORAGE_NAME";
        }
        // The boolean from StoreManager is passed through unchanged as the second argument of the
        // callback.
        boolean success = StoreManager.getInstance().remove(storeFile, key);
        callback.invoke(null, success);
    }

    @ReactMethod
    public void getViewParam(String key, Promise promise) {
        // Whatever TrainRNLauncher returns for the key is converted and resolved; this method has
        // no rejection path of its own.
        JSONObject data = TrainRNLauncher.getViewParam(key);
        promise.resolve(ArgumentsExtend.fromJsonToMap(data));
    }

    @Override
    public @Nullable
    Map<String, Object> getConstants() {
        // The constants are snapshots of the two stored objects, taken when React Native asks for
        // them.
        Map<String, Object> constants = new HashMap<>();

        constants.put("CityListData", getJsonObject(KTrainCityListResultKey)); //城市列表数据
        constants.put("CityHistoryList", getJsonObject(KHistorySuggestKey)); //历史搜索记录
        return constants;
    }

    private WritableMap getJsonObject(String key) {
        // Uses the key-only StoreManager lookup with a null default, then swaps null for an empty
        // object so that an empty object is converted instead of null.
        JSONObject jsonObject = (JSONObject) StoreManager.getInstance().get(key, null);
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        return ArgumentsExtend.fromJsonToMap(jsonObject);
    }

    /**
     * 返回原始值 data字段是原始值
     */
    private WritableMap getOriginStorageObject(String storeFile, String key) {
        try {
            if (TextUtils.isEmpty(storeFile)) {
                storeFile = "TRAIN_DEFAULT_STORAGE_NAME";
            }
            JSONObject jsonObject = new JSONObject();
            // 读取原始值
            Object object = StoreManager.getInstance().get(storeFile, key, null);
            // The stored value is serialized to a JSON string and parsed back, so whatever type
            // was stored is placed under data as plain JSON values.
            jsonObject.put("data", JSON.parse(JSON.toJSONString(object)));
            return ArgumentsExtend.fromJsonToMap(jsonObject);
        } catch (Exception e) {
            // 失败时data为null
            WritableMap map = new WritableNativeMap();
            map.putString("data", null);
            return map;
        }
    }

    private void invokeCallbackForInvalidKey(Callback callback) {
        if (callback != null) {
            JSONObject errorJSON = new JSONObject();
            // Error shape for the store-file methods: {res: false, cause: "Invalid Key"} as the
            // first argument and null as the second.
            errorJSON.put("res", false);
            errorJSON.put("cause", "Invalid Key");
            callback.invoke(ArgumentsExtend.fromJsonToMap(errorJSON), null);
        }
    }

    /**
     * 事件回调
     */
    @Override
    public boolean onEventChanged(String eventType, String eventName, Object data) {
        // Only the server-config event name is acted on; the event type argument is not checked.
        if ("EVENT_SERVER_CONFIG_UPDATED".equals(eventName)) {
            TrainRNLauncher.updatePagesToStoreParam();
        }
        // Returns false for every event, including the one it handles.
        return false;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Pairs with the registration in the constructor so a destroyed module stops receiving
        // events.
        EventManager.getInstance().unregist("EVENT_SERVER_CONFIG_UPDATED", this);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
