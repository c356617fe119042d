package com.lantalio.atom.yis.lib.bridge;

import com.alibaba.fastjson.JSONObject;

/**
 * The answer to a call that JS made of native code.
 */
public interface JSResponse {
    void success(JSONObject data);

    void fail(int errorCode, String errorMsg);
}
