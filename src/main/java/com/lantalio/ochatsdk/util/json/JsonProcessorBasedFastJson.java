/*
 * Turns objects into UTF-8 JSON bytes with fastjson and turns them back. The byte reader returns
 * null for null input, and the string reader returns null for null or empty input, before fastjson
 * is called.
 */
package com.lantalio.ochatsdk.util.json;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;

/**
 * The chat SDK's JSON (de)serializer, on fastjson: frames and message payloads are UTF-8 JSON.
 */
public class JsonProcessorBasedFastJson {

    public byte[] serialize(Object value) {
        return JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8);
    }

    public <T> T deserialize(byte[] data, Class<T> clazz) {
        return deserializeStatic(data, clazz);
    }

    public static <T> T deserializeStatic(byte[] data, Class<T> clazz) {
        return data == null ? null : deserializeStatic(new String(data, StandardCharsets.UTF_8), clazz);
    }

    public static <T> T deserializeStatic(String data, Class<T> clazz) {
        return data == null || data.isEmpty() ? null : JSON.parseObject(data, clazz);
    }
}
