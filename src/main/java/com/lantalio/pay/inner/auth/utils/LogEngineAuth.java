package com.lantalio.pay.inner.auth.utils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.tools.log.QLog;

/**
 * 授权流程 - log工具类: one event key with optional data, written as JSON.
 */
public class LogEngineAuth {
    private static final String TAG = "LogEngineAuth";
    public static final String AUTH_LOG_KEY = "authLogContent";

    public static void log(String key) {
        log(key, null);
    }

    public static void log(String key, Object data) {
        try {
            JSONObject content = new JSONObject();
            content.put("dataIndex", key);
            content.put("data", data);
            content.put("time", String.valueOf(System.currentTimeMillis()));
            QLog.d(TAG, AUTH_LOG_KEY + ": " + content.toJSONString());
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    /**
     * The end of an auth contract: its result code and the page url that came with it.
     */
    public static void logAuthResult(int code, String url) {
        JSONObject data = new JSONObject();
        data.put("code", code);
        data.put("url", url);
        log("auth_result", data);
    }
}
