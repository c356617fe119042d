/*
 * Null-tolerant lookups on a fastjson JSONObject that return fallbacks: an empty string, a new
 * empty JSONArray, or false. The object lookup still returns null when the key is missing.
 */
package com.lantalio.llama.qdesign.cityList.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * JSONObject修饰类
 */
public class JSONs {


    /**
     * 安全获取字符串，避免NPE
     */
    public static String safeGetString(JSONObject json, String key) {
        if (json == null) return "";
        String val = json.getString(key);
        return val == null ? "" : val;
    }

    /**
     * 安全获取Jsonarray，避免NPE
     */
    public static JSONArray safeGetArray(JSONObject json, String key) {
        // Each fallback is a fresh JSONArray, so no two callers share one.
        if (json == null || json.isEmpty() || !json.containsKey(key)) return new JSONArray();
        JSONArray jsonArray = json.getJSONArray(key);
        return jsonArray == null ? new JSONArray() : jsonArray;
    }

    /**
     * 安全获取Boolean，避免NPE
     */
    public static boolean safeGetBool(JSONObject json, String key) {
        if (json == null) return false;

        // Boolean.TRUE.equals maps both a null value and false to false.
        return (json.isEmpty() || !json.containsKey(key)) ? false: Boolean.TRUE.equals(json.getBoolean(key));
    }


    /**
     * 安全获取Jsonobject，避免NPE
     */
    public static JSONObject safeGetJsonObj(JSONObject json, String key){
        // Returns null for a null or empty json or a missing key.
        if(json == null || json.isEmpty() || !json.containsKey(key)) return null;
        return json.getJSONObject(key);
    }

}
