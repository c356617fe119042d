/*
 * Converts J2V8 values into fastjson structures and frees native V8 handles. The parse methods
 * walk keys or indexes and convert each element by its V8 type. They recurse into nested arrays
 * and objects and release each nested handle once it is converted. The top-level handle stays with
 * the caller unless an AndRelease variant is used. parseParams copies trailing arguments into a
 * new V8Array, and getParams pairs with releaseV8Objects to pull out call arguments and free any
 * handles among them.
 */
package com.lantalio.atom.yis.lib.jscore.v8;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;
import com.eclipsesource.v8.V8Value;
import com.lantalio.atom.yis.lib.log.YisLog;

public class Utils {

    /**
     * Undefined slots and any exception both give null. The cast is unchecked, so a wrong T fails
     * where the caller uses the value, not here.
     */
    static <T> T getValue(V8Array v8Array, int index) {
        try {
            boolean isUndefined = v8Array.getType(index) == V8Value.UNDEFINED;
            if (isUndefined) {
                return null;
            }
            return (T) v8Array.get(index);
        } catch (Exception e) {
            YisLog.e(e);
            return null;
        }
    }

    static JSONObject parseV8Object(V8Object v8Object) {
        if (v8Object == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        String[] keys = v8Object.getKeys();
        for (String key : keys) {
            // Nested arrays and objects come back already converted, and their V8 handles are
            // released inside getObjectItem.
            jsonObject.put(key, getObjectItem(v8Object, key));
        }
        return jsonObject;
    }

    static JSONObject parseV8ObjectAndRelease(V8Object v8Object) {
        JSONObject jsonObject = parseV8Object(v8Object);
        release(v8Object);
        return jsonObject;
    }

    static JSONArray parseV8Array(V8Array v8Array) {
        if (v8Array == null) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        int len = v8Array.length();
        for (int i = 0; i < len; i++) {
            jsonArray.add(getArrayItem(v8Array, i));
        }
        return jsonArray;
    }

    static JSONArray parseV8ArrayAndRelease(V8Array v8Array) {
        JSONArray jsonArray = parseV8Array(v8Array);
        release(v8Array);
        return jsonArray;
    }

    /**
     * Numbers, booleans and strings become Java values, undefined becomes the text "undefined",
     * and null or unlisted types give null. Raw type codes 7 and 10 become fixed marker strings,
     * and 8 is treated like an array.
     */
    private static Object getArrayItem(V8Array v8Array, int index) {
        try {
            switch (v8Array.getType(index)) {
                case V8Value.INTEGER:
                    return v8Array.getInteger(index);
                case V8Value.DOUBLE:
                    return v8Array.getDouble(index);
                case V8Value.BOOLEAN:
                    return v8Array.getBoolean(index);
                case V8Value.STRING:
                    return v8Array.getString(index);
                case V8Value.V8_ARRAY: // 数组 通过v8转为普通数组
                case 8:
                    return parseV8ArrayAndRelease(v8Array.getArray(index));
                case V8Value.V8_OBJECT:
                    return parseV8ObjectAndRelease(v8Array.getObject(index));
                case V8Value.NULL:
                    return null;
                case V8Value.UNDEFINED:
                    return "undefined";
                case 7:
                    return "jsFunction";
                case 10:
                    return "array_buffer";
                default:
                    return null;
            }
        } catch (V8ResultUndefined ignore) {

        }
        return null;
    }

    /**
     * Uses the same type mapping as getArrayItem but reads the value by property key.
     */
    private static Object getObjectItem(V8Object v8Array, String key) {
        try {
            switch (v8Array.getType(key)) {
                case V8Value.INTEGER:
                    return v8Array.getInteger(key);
                case V8Value.DOUBLE:
                    return v8Array.getDouble(key);
                case V8Value.BOOLEAN:
                    return v8Array.getBoolean(key);
                case V8Value.STRING:
                    return v8Array.getString(key);
                case V8Value.V8_ARRAY: // 数组 通过v8转为普通数组
                case 8:
                    return parseV8ArrayAndRelease(v8Array.getArray(key));
                case V8Value.V8_OBJECT:
                    return parseV8ObjectAndRelease(v8Array.getObject(key));
                case V8Value.NULL:
                    return null;
                case V8Value.UNDEFINED:
                    return "undefined";
                case 7:
                    return "jsFunction";
                case 10:
                    return "array_buffer";
                default:
                    return null;
            }
        } catch (V8ResultUndefined ignore) {

        }
        return null;
    }

    /**
     * Keeps only the arguments after the first two. For example, four arguments (f, 100, a, b)
     * give a new array [a, b], and two or fewer give null.
     */
    static V8Array parseTimerParams(V8 v8, V8Array v8Array) {
        return parseParams(v8, v8Array, 2);
    }

    static V8Array parseParams(V8 v8, V8Array v8Array, int index) {
        if (v8Array != null) {
            int len = v8Array.length();
            if (len > index) {
                V8Array params = new V8Array(v8);
                while (index < len) {
                    // The new array holds the value inside V8, so the Java-side handle returned by
                    // get is released right after pushing.
                    Object item = v8Array.get(index++);
                    params.push(item);
                    releaseV8Objects(item);
                }
                return params;
            }
        }
        return null;
    }

    static void release(V8Value v8Value) {
        try {
            // Checking isReleased first lets this be called on a handle that may already be freed
            // without a second release.
            if (v8Value != null && !v8Value.isReleased()) {
                v8Value.release();
            }
        } catch (Exception e) {
            YisLog.e(e);
        }
    }

    /**
     * Returns null for a null or released array. Elements can be V8 handles that the caller must
     * later release, as V8JSCore does with releaseV8Objects.
     */
    static Object[] getParams(V8Array args) {
        if (args == null || args.isReleased()) {
            return null;
        }
        Object[] params = new Object[args.length()];
        for (int i = 0; i < params.length; i++) {
            params[i] = args.get(i);
        }
        return params;
    }

    /**
     * Only Releasable items are released, and strings, numbers and a null array are skipped.
     */
    static void releaseV8Objects(Object... params) {
        if (params == null) {
            return;
        }
        try {
            for (Object param : params) {
                if (param instanceof Releasable) {
                    ((Releasable) param).release();
                }
            }
        } catch (Exception e) {
            YisLog.e(e);
        }
    }

}
