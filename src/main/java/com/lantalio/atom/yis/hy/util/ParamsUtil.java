/*
 * Merges default parameters into a JSON object without overwriting keys it already has.
 */
package com.lantalio.atom.yis.hy.util;

import com.alibaba.fastjson.JSONObject;

public class ParamsUtil {

    /**
     * 将默认参数填充进原有参数（不会覆盖原有的参数值）
     *
     * @param json        原有参数
     * @param defaultJson 默认参数
     */
    public static JSONObject fillJSONByDefault(JSONObject json, JSONObject defaultJson) {
        if (defaultJson == null) {
            return json;
        }
        // When json is null the defaultJson instance itself is returned, not a copy.
        if (json == null) {
            return defaultJson;
        }

        for (String key : defaultJson.keySet()) {
            // Only missing keys are filled; a key that is present with a null value keeps it.
            if (!json.containsKey(key)) {
                json.put(key, defaultJson.get(key));
            }
        }
        // json is changed in place and the same object is returned.
        return json;
    }
}
