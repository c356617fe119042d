package com.lantalio.hy.plugin;

import com.alibaba.fastjson.JSONObject;

/**
 * A plugin's answer to one call; it goes back through the call's bridge under the call's id.
 */
public class JSResponse {
    private final ContextParam contextParam;

    public JSResponse(ContextParam contextParam) {
        this.contextParam = contextParam;
    }

    public ContextParam getContextParam() {
        return contextParam;
    }

    public void success(JSONObject data) {
        contextParam.bridge.response(contextParam.hyView, contextParam.id, true, 0, null, data);
    }

    public void error(int errorCode, String errorMsg, JSONObject data) {
        contextParam.bridge.response(contextParam.hyView, contextParam.id, false, errorCode, errorMsg, data);
    }
}
