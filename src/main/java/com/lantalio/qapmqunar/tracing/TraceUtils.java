/*
 * Supplies CPU, memory and battery trace settings: getTraceConfig reads a JSON string from the
 * "pp" cross-component storage and parses it with fastjson into a TraceConfig. In non-release
 * builds the built-in defaultConfig replaces the stored value unless a debug setting found by
 * reflection turns it off. The deprecated switch reads an A/B result from the same storage and
 * defaults to on.
 */
package com.lantalio.qapmqunar.tracing;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.qapm.domain.TraceConfig;
import com.lantalio.qapmqunar.Qapm_Qunar;
import com.lantalio.qapmqunar.loging.AgentLogManager;
import com.lantalio.storage.Storage;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class TraceUtils {

    @Deprecated
    public static boolean cpuAndMemorySwitch(Context context) {
        Storage mPPPreferences = Storage.newCrossComponentsStorage(context, "pp");
        String abValue = mPPPreferences.getString("pp_predict_ab_result", "");

        // Missing A/B data, a missing key, an empty result or bad JSON all count as on; only a
        // result other than "A" turns it off.
        if (TextUtils.isEmpty(abValue)) {
            return true;
        }

        try {
            JSONObject abJson = new JSONObject(abValue);
            String abResult = abJson.getString("20200415_app_info_switch");
            return TextUtils.isEmpty(abResult) || "A".equals(abResult);
        } catch (JSONException e) {
            return true;
        }
    }

    /**
     * Used in non-release builds: battery, CPU and memory are each switched on with their own
     * delay and duration values.
     */
    private static String defaultConfig = "{\"battery\":{\"delay\":0,\"duration\":3000,\"switchValue\":true},\"cpu\":{\"delay\":8000,\"duration\":5000,\"switchValue\":true},\"memory\":{\"delay\":5000,\"duration\":3000,\"switchValue\":true}}";

    public static TraceConfig getTraceConfig(Context context) {
        Storage mPPPreferences = Storage.newCrossComponentsStorage(context, "pp");
        String traceConfigStr = mPPPreferences.getString("deviceSwitch", "");
        // Release builds use the stored value; other builds use defaultConfig unless the debug
        // setting says otherwise.
        if (!Qapm_Qunar.isRelease() && isBetaTraceConfigEnabled()) {
            traceConfigStr = defaultConfig;
        }
        AgentLogManager.getAgentLog().info("cpu&mem config = " + traceConfigStr);
        TraceConfig traceConfig = null;

        // An empty string leaves the result null rather than an empty config.
        if (!TextUtils.isEmpty(traceConfigStr)) {
            traceConfig = JSON.parseObject(traceConfigStr, TraceConfig.class);
        }

        return traceConfig;
    }

    private static boolean isBetaTraceConfigEnabled() {
        boolean finallyResult = true;
        String traceConfig = null;
        try {
            // Looked up by reflection, so when the debug class is absent the exception is caught
            // and traceConfig stays null.
            Class<?> clz = Class.forName("com.lantalio.atomenv.env.debug.BetaSetting");
            Method getInstance = clz.getDeclaredMethod("getInstance");
            Object betaSetting = getInstance.invoke(null);
            Method get = clz.getDeclaredMethod("get", String.class);
            traceConfig = (String) get.invoke(betaSetting, "traceConfig");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(traceConfig)) {
            // Boolean.parseBoolean is true only for "true" in any letter case, so any other
            // non-empty value, such as "no", disables the default config.
            if (!Boolean.parseBoolean(traceConfig)) {
                finallyResult = false;
            }
        }
        return finallyResult;
    }

}
