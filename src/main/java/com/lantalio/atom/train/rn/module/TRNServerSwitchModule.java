/*
 * Gives JavaScript the server switch configuration kept in StoreManager under the file
 * TRAIN_SERVER_CONFIG_FILE and the key TRAIN_SERVER_CONFIG_KEY. getConstants exports the stored
 * switches once, as AllSwitches. updateServerSwitches asks ServerConfigManager to refresh the
 * config, then reads the same stored entry back for its callback.
 */
package com.lantalio.atom.train.rn.module;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.atom.train.common.manager.ServerConfigManager;
import com.lantalio.atom.train.common.manager.StoreManager;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.protocol.ConfigProtocol;
import com.lantalio.react.utils.ArgumentsExtend;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

@ReactModule(name = TRNServerSwitchModule.NAME)
public class TRNServerSwitchModule extends ReactContextBaseJavaModule {

    public static final String NAME = "TrainServerSwitchManager";

    public TRNServerSwitchModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void updateServerSwitches(final Callback callback) {
        // With no callback there is nothing to report to, so no request is made.
        if (callback == null) {
            return;
        }
        ServerConfigManager.getInstance().requestConfig(new ServerConfigManager.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // The store is read only inside onCompletion, so it reflects whatever the refresh
                // request left there.
                ConfigProtocol.BizTypeConfig configMap = (ConfigProtocol.BizTypeConfig) StoreManager.getInstance()
                        .get("TRAIN_SERVER_CONFIG_FILE",
                                "TRAIN_SERVER_CONFIG_KEY", null);
                WritableMap response = new WritableNativeMap();
                // The callback gets (status, switches): code 1 with the converted configMap, or
                // code -1, "empty data" and null when nothing is stored or the map is empty.
                if (configMap != null && !ArrayUtil.isEmpty(configMap.configMap)) {
                    response.putInt("code", 1);
                    response.putString("msg", "success");
                    JSONObject data = ConvertUtil.objToJson(configMap.configMap);
                    callback.invoke(response, ArgumentsExtend.fromJsonToMap(data));
                } else {
                    response.putInt("code", -1);
                    response.putString("msg", "empty data");
                    callback.invoke(response, null);
                }
            }
        });
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> map = new HashMap<>();
        ConfigProtocol.BizTypeConfig configMap = (ConfigProtocol.BizTypeConfig) StoreManager.getInstance()
                .get("TRAIN_SERVER_CONFIG_FILE",
                        "TRAIN_SERVER_CONFIG_KEY", null);
        // Starts as an empty object, so AllSwitches is always present, as an empty map when no
        // config is stored.
        JSONObject data = new JSONObject();
        if (configMap != null && !ArrayUtil.isEmpty(configMap.configMap)) {
            data = ConvertUtil.objToJson(configMap.configMap);
        }
        map.put("AllSwitches", ArgumentsExtend.fromJsonToMap(data));
        return map;
    }
}
