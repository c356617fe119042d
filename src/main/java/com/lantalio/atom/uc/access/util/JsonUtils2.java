/*
 * Wraps JSON parsing and serialization so that empty input and any thrown error produce a null
 * result, with the error logged instead of thrown.
 */
package com.lantalio.atom.uc.access.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.tools.log.QLog;

/**
 * Utils for parsing JSON
 *
 */
public final class JsonUtils2 {

    public static <T> T fromJson(String jsonStr, final Class<T> clazz) {
        // Null or empty text returns null without calling the parser.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        T bean = null;
        try {
            // Any failure, including malformed JSON, is logged and leaves bean null, so callers
            // must check for null.
            bean = JSON.parseObject(jsonStr, clazz);
        } catch (Throwable e) {
            QLog.e(e);
        }
        return bean;
    }

    public static String toJson(Object obj) {
        if (obj == null) {
            return null;
        }

        String jsonStr = null;
        try {
            jsonStr = JSON.toJSONString(obj);
        } catch (Throwable e) {
            QLog.e(e);
        }

        return jsonStr;
    }
}
