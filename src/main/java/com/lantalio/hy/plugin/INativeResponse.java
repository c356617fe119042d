package com.lantalio.hy.plugin;

import com.alibaba.fastjson.JSONObject;

/**
 * The page's answer to a request that native code sent it.
 */
public interface INativeResponse {
    void onResponse(JSONObject result);
}
