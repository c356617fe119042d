/*
 * Walks values recursively in both directions. Toward the bridge, putValue and pushValue pick a
 * typed put or push for each Java value and recurse into nested JSON objects, maps, arrays and
 * Bundles. From the bridge, fromMapToJson and fromMapArrayToJsonArray switch on each entry's
 * ReadableType, and number() turns whole doubles back into int or long. Each public method treats
 * a null input as empty and returns a container rather than null. Values with no bridge type are
 * written as their toString() text.
 */
package com.lantalio.react.utils;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

/**
 * Converts between the bridge's maps and arrays, fastjson's objects and Bundles, for the values
 * the bridge carries (null, booleans, numbers, strings, maps and arrays, nested).
 */
public class ArgumentsExtend {

    private ArgumentsExtend() {
    }

    /**
     * Always returns a new map, which is empty when json is null.
     */
    public static WritableMap fromJsonToMap(JSONObject json) {
        return fromJsonToMap(json, Arguments.createMap());
    }

    /** Puts json's entries into map, over the ones it has, and returns map. */
    public static WritableMap fromJsonToMap(JSONObject json, WritableMap map) {
        // A null json leaves map unchanged.
        if (json == null) {
            return map;
        }
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            putValue(map, entry.getKey(), entry.getValue());
        }
        return map;
    }

    /**
     * Elements keep their order, and a null array gives an empty one.
     */
    public static WritableArray fromJsonArrayToMap(JSONArray json) {
        WritableArray array = Arguments.createArray();
        if (json == null) {
            return array;
        }
        for (Object value : json) {
            pushValue(array, value);
        }
        return array;
    }

    public static WritableArray fromJsonArray(JSONObject[] objects) {
        WritableArray array = Arguments.createArray();
        if (objects == null) {
            return array;
        }
        // Each element goes through pushValue, so a null entry becomes a null in the array and a
        // JSONObject becomes a nested map.
        for (JSONObject object : objects) {
            pushValue(array, object);
        }
        return array;
    }

    public static JSONObject fromMapToJson(ReadableMap map) {
        JSONObject json = new JSONObject();
        if (map == null) {
            return json;
        }
        ReadableMapKeySetIterator iterator = map.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            // Every ReadableType has a case, so each key is copied, and nested maps and arrays
            // recurse.
            switch (map.getType(key)) {
                case Null:
                    // The key is kept with a null value rather than dropped.
                    json.put(key, null);
                    break;
                case Boolean:
                    json.put(key, map.getBoolean(key));
                    break;
                case Number:
                    // A whole number comes back as an integer type: 3.0 becomes Integer 3, while
                    // 3.5 stays a Double.
                    json.put(key, number(map.getDouble(key)));
                    break;
                case String:
                    json.put(key, map.getString(key));
                    break;
                case Map:
                    json.put(key, fromMapToJson(map.getMap(key)));
                    break;
                case Array:
                    json.put(key, fromMapArrayToJsonArray(map.getArray(key)));
                    break;
            }
        }
        return json;
    }

    public static JSONArray fromMapArrayToJsonArray(ReadableArray array) {
        JSONArray json = new JSONArray();
        if (array == null) {
            return json;
        }
        // The index runs from 0 to size minus 1, so the JSON array has the same length and order.
        for (int i = 0; i < array.size(); i++) {
            switch (array.getType(i)) {
                case Null:
                    json.add(null);
                    break;
                case Boolean:
                    json.add(array.getBoolean(i));
                    break;
                case Number:
                    json.add(number(array.getDouble(i)));
                    break;
                case String:
                    json.add(array.getString(i));
                    break;
                case Map:
                    json.add(fromMapToJson(array.getMap(i)));
                    break;
                case Array:
                    json.add(fromMapArrayToJsonArray(array.getArray(i)));
                    break;
            }
        }
        return json;
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = Arguments.createMap();
        if (bundle == null) {
            return map;
        }
        // Each value goes through putValue, so a nested Bundle becomes a nested map.
        for (String key : bundle.keySet()) {
            putValue(map, key, bundle.get(key));
        }
        return map;
    }

    /** Puts the bundle's entries into json, or into a new object when json is null. */
    public static JSONObject fromBundleToJson(JSONObject json, Bundle bundle) {
        // A json that is passed in is filled in place and returned, and its other entries stay.
        JSONObject result = json == null ? new JSONObject() : json;
        if (bundle == null) {
            return result;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Nested Bundles become new nested objects. Arrays, lists and other types take their
            // String.valueOf text, so they arrive as strings and not as JSON arrays.
            if (value instanceof Bundle) {
                result.put(key, fromBundleToJson(null, (Bundle) value));
            } else if (value == null || value instanceof Boolean || value instanceof Number
                    || value instanceof String) {
                result.put(key, value);
            } else {
                result.put(key, String.valueOf(value));
            }
        }
        return result;
    }

    /** The bridge carries every number as a double: whole values go back as integers. */
    private static Object number(double value) {
        // The rint equality picks out whole values. NaN fails it and infinity is excluded, so both
        // stay doubles. For example, 5e9 is whole but above Integer.MAX_VALUE, so it returns Long
        // 5000000000, while 1e20 is beyond the long range and stays a double.
        if (value == Math.rint(value) && !Double.isInfinite(value)) {
            if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
                return (int) value;
            }
            if (value >= Long.MIN_VALUE && value <= Long.MAX_VALUE) {
                return (long) value;
            }
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static void putValue(WritableMap map, String key, Object value) {
        // The order of checks matters. Integer, Short and Byte go in as ints, while Long, Float,
        // Double and other Numbers fall through to putDouble. JSONObject and JSONArray are tested
        // before Map and Iterable, which they also implement, so they recurse without being copied
        // first.
        if (value == null) {
            map.putNull(key);
        } else if (value instanceof Boolean) {
            map.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            map.putInt(key, ((Number) value).intValue());
        } else if (value instanceof Number) {
            map.putDouble(key, ((Number) value).doubleValue());
        } else if (value instanceof String || value instanceof Character) {
            map.putString(key, value.toString());
        } else if (value instanceof JSONObject) {
            map.putMap(key, fromJsonToMap((JSONObject) value));
        } else if (value instanceof Map) {
            // Any other Map is wrapped in a fastjson JSONObject so the same recursion applies,
            // with its keys used as strings.
            map.putMap(key, fromJsonToMap(new JSONObject((Map<String, Object>) value)));
        } else if (value instanceof JSONArray) {
            map.putArray(key, fromJsonArrayToMap((JSONArray) value));
        } else if (value instanceof Iterable || value.getClass().isArray()) {
            // Lists, sets and Java arrays are first turned into a JSONArray by JSONArray.toJSON,
            // then recursed.
            map.putArray(key, fromJsonArrayToMap((JSONArray) JSONArray.toJSON(value)));
        } else if (value instanceof Bundle) {
            map.putMap(key, fromBundle((Bundle) value));
        } else {
            // Anything else, such as an enum, is stored as its toString() text.
            map.putString(key, value.toString());
        }
    }

    @SuppressWarnings("unchecked")
    private static void pushValue(WritableArray array, Object value) {
        // Uses the same type order as putValue, except that there is no Bundle case: a Bundle
        // element falls through to its toString() text.
        if (value == null) {
            array.pushNull();
        } else if (value instanceof Boolean) {
            array.pushBoolean((Boolean) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            array.pushInt(((Number) value).intValue());
        } else if (value instanceof Number) {
            array.pushDouble(((Number) value).doubleValue());
        } else if (value instanceof String || value instanceof Character) {
            array.pushString(value.toString());
        } else if (value instanceof JSONObject) {
            array.pushMap(fromJsonToMap((JSONObject) value));
        } else if (value instanceof Map) {
            array.pushMap(fromJsonToMap(new JSONObject((Map<String, Object>) value)));
        } else if (value instanceof JSONArray) {
            array.pushArray(fromJsonArrayToMap((JSONArray) value));
        } else if (value instanceof Iterable || value.getClass().isArray()) {
            array.pushArray(fromJsonArrayToMap((JSONArray) JSONArray.toJSON(value)));
        } else {
            array.pushString(value.toString());
        }
    }
}
