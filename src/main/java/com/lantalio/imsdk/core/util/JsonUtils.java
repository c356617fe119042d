package com.lantalio.imsdk.core.util;

import com.lantalio.qimsdk.base.utils.JsonUtils.JsonConverter;

import java.util.Map;

/**
 * The IM SDK's JSON reader and writer: the chat SDK's converter, which can also read an object
 * into a map.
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
        @SuppressWarnings("unchecked")
        public Map<String, Object> json2Map(String json) {
            return fromJson(json, Map.class);
        }
    }
}
