/*
 * Exposes A/B test plans to JavaScript through ABTestManager and StoreManager. allTests hands its
 * callback to the manager on the UI queue thread. slotForTest answers synchronously for one key.
 * getConstants publishes the fixed plan labels together with the test list cached under
 * "AB_TEST_CACHE_KEY".
 */
package com.lantalio.atom.train.rn.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.atom.train.common.manager.ABTestManager;
import com.lantalio.atom.train.common.manager.StoreManager;
import com.lantalio.react.utils.ArgumentsExtend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

@ReactModule(name = TRNABTestModule.NAME)
public class TRNABTestModule extends ReactContextBaseJavaModule {
    /**
     * Used both by the annotation and by getName. It must equal the "TRNABTestManager" case in
     * TrainRNPackage.getModule.
     */
    public static final String NAME = "TRNABTestManager";

    public TRNABTestModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void allTests(final Callback callback) {
        // The request is posted to the UI queue thread. The callback is passed to requestConfig,
        // so invoking it is left to ABTestManager.
        getReactApplicationContext().runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                ABTestManager.getInstance().requestConfig(callback);
            }
        });
    }

    @ReactMethod
    public void slotForTest(String key, Callback callback) {
        // A null or empty key answers "A" immediately without consulting ABTestManager.
        if (TextUtils.isEmpty(key)) {
            callback.invoke("A");
            return;
        }
        callback.invoke(
                ABTestManager.getInstance().getPlanByKey(key)
        );
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<String, Object>();
        Map<String, String> resultMap = new HashMap<String, String>();
        // Falls back to an empty ArrayList when nothing is stored, so a missing cache still yields
        // an empty ABTestCache.
        List simple = (List) StoreManager.getInstance().get("AB_TEST_CACHE_KEY", new ArrayList());
        JSONArray list = null;
        try {
            // Round-trips the cached list through a JSON string to obtain a JSONArray. If that
            // fails, an empty array is used instead. For example, an empty cache serializes to
            // "[]" and parses to a zero-length array.
            list = JSONArray.parseArray(JSON.toJSONString(simple));
        } catch (Exception e) {
            list = new JSONArray();
        }
        // Each label maps to itself, so JavaScript can compare a slotForTest result against Result
        // constants.
        resultMap.put("A", "A");
        resultMap.put("B", "B");
        resultMap.put("C", "C");
        resultMap.put("D", "D");
        resultMap.put("E", "E");
        constants.put("Result", resultMap);
        constants.put("ABTestCache", ArgumentsExtend.fromJsonArrayToMap(list));
        return constants;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
