/*
 * Holds one JsonConverter for the whole SDK; it wraps a single Gson that turns objects into JSON
 * and back, and can also read a JSON array element by element.
 */
package com.lantalio.qimsdk.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * One Gson for the IM code: message bodies and their JSON payloads.
 */
public class JsonUtils {
    private static final JsonConverter converter = new JsonConverter();

    public static JsonConverter getGson() {
        return converter;
    }

    public static class JsonConverter {
        private final Gson gson = new Gson();

        public <T> T fromJson(String json, Class<T> clazz) {
            return gson.fromJson(json, clazz);
        }

        public String toJson(Object o) {
            return gson.toJson(o);
        }

        /**
         * A JSON array of objects, each read as clazz.
         */
        public <T> List<T> fromJsonArray(String json, Class<T> clazz) {
            List<T> list = new ArrayList<T>();
            // Throws if the text isn't a JSON array; each element is bound to clazz on its own, so
            // the list keeps the array's order and length.
            JsonArray array = JsonParser.parseString(json).getAsJsonArray();
            for (JsonElement element : array) {
                list.add(gson.fromJson(element, clazz));
            }
            return list;
        }
    }
}
