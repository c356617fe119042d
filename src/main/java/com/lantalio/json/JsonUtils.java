/*
 * Static wrappers over fastjson's JSON, so callers turn objects into JSON text and back through
 * this class alone.
 */
package com.lantalio.json;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON text to and from objects.
 */
public class JsonUtils {

    public static String toJsonString(Object o) {
        return JSON.toJSONString(o);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        return JSON.parseArray(text, clazz);
    }
}
