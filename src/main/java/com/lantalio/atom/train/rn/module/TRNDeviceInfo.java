/*
 * Sends the device information from `DeviceInfoManager` to JS as a success promise. The info
 * object is serialized to a JSON string and parsed back into a `JSONObject` so `ArgumentsExtend`
 * can convert it into a bridge map.
 */
package com.lantalio.atom.train.rn.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.atom.train.common.manager.DeviceInfoManager;
import com.lantalio.atom.train.rn.PromiseUtil;
import com.lantalio.react.utils.ArgumentsExtend;

@ReactModule(name = TRNDeviceInfo.NAME)
public class TRNDeviceInfo extends ReactContextBaseJavaModule {

    public static final String NAME = "TRNDeviceInfo";

    public TRNDeviceInfo(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void getDeviceInfo(Promise promise) {
        // The JSON round trip turns the info bean into a generic `JSONObject` with the same
        // fields.
        JSONObject deviceInfo = JSON.parseObject(JSON.toJSONString(DeviceInfoManager.getInstance().getDeviceInfo()));
        PromiseUtil.resolveSuccess(promise, ArgumentsExtend.fromJsonToMap(deviceInfo));
    }
}
