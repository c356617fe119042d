/*
 * Builds JSON object strings for outgoing parameters: from one key and value, from a map, or from
 * any object through the shared JSON serializer.
 */
package com.lantalio.atom.uc.contral;

import com.lantalio.json.JsonUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SenderUtils {

    /**
     * Always returns an object string; if put throws, the object stays empty and {} comes back.
     */
    public static String gen(String key, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        } catch (JSONException e) {

        }
        return json.toString();
    }

    /**
     * Returns an empty string rather than {} for a null or empty map; an entry whose put throws is
     * left out while the other entries still go in.
     */
    public static String gen(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return "";
        }
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (Throwable e) {

            }
        }
        return json.toString();
    }
    
    public static String toJsonString(Object obj) {
        return JsonUtils.toJsonString(obj);
    }

}
