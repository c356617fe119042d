/*
 * Parses JSON array text into a typed list with fastjson, returning null when the text is null or
 * empty, the class is null, or parsing throws JSONException.
 */
package ctrip.foundation.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.List;

public class JsonUtils2 {
    public static final <T> List<T> parseList(String json, Class<T> clazz) {
        if (StringUtils2.isEmptyString(json) || clazz == null) {
            return null;
        }
        List<T> list = null;
        try {
            list = JSON.parseArray(json, clazz);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
