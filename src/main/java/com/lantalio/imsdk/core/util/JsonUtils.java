package com.lantalio.imsdk.core.util;

import com.alibaba.fastjson.JSON;
import com.lantalio.qimsdk.base.utils.JsonUtils.JsonConverter;

import java.util.Map;

/**
 * The IM SDK's JSON reader and writer: the chat SDK's converter, which can also read an object
 * into a map. The map is fastjson's, as its readers expect: nested objects and arrays come as
 * JSONObject and JSONArray, whole numbers as Integer.
 */
public class JsonUtils {
    private static final Converter converter = new Converter();

    public static Converter getGson() {
        return converter;
    }

    public static class Converter extends JsonConverter {

        /**
         * A JSON object's members by name; null for null or empty text.
         */
        public Map<String, Object> json2Map(String json) {
            return JSON.parseObject(json);
        }
    }
}
