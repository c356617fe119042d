/*
 * Builds the JSON head object; BaseHttpRequest gets its default head from it through
 * CtripHttpClient.sendJson(null).
 */
package ctrip.android.http;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public interface JsonSender {
    JSONObject send(Map<String, Object> params);
}
