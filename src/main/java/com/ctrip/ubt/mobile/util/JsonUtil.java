package com.ctrip.ubt.mobile.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the values the agent is handed into the text pairs it sends.
 */
public class JsonUtil {
    /**
     * Text stays as it is, null becomes "", anything else its JSON form.
     */
    public static String toStr(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof String) {
            return (String) value;
        }
        return JSON.toJSONString(value);
    }

    /**
     * A map or an object (or JSON text of one) as name/text pairs; anything else gives an empty map.
     */
    public static Map<String, String> toStringMap(Object value) {
        Map<String, String> result = new HashMap<>();
        if (value == null) {
            return result;
        }
        JSONObject json;
        try {
            json = value instanceof String ? JSON.parseObject((String) value) : (JSONObject) JSON.toJSON(value);
        } catch (RuntimeException e) {
            return result;
        }
        if (json != null) {
            for (Map.Entry<String, Object> entry : json.entrySet()) {
                result.put(entry.getKey(), toStr(entry.getValue()));
            }
        }
        return result;
    }

    public static String getString(Map<String, String> map, String key) {
        return map == null || map.get(key) == null ? "" : map.get(key);
    }
}
