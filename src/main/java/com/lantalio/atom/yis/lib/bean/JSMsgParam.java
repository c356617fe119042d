/*
 * Carries one message between the JS side and native code: the action name and data JSON given at
 * construction, plus optional page info, meta JSON, a native response and a typed result callback
 * set afterward. The fields are plain state with no checks. setYisInfo, setActionName and
 * setCallback return the same object so calls can be chained, while the other setters return void.
 */
package com.lantalio.atom.yis.lib.bean;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.lib.bridge.NativeResponse;
import com.lantalio.atom.yis.lib.jscore.ResultCallback;

/**
 * JS 消息参数
 */

public class JSMsgParam<T> {
    private String actionName;
    private JSONObject dataJson;
    private YisInfo yisInfo;
    private JSONObject metaJson;
    private NativeResponse nativeResponse;
    private ResultCallback<T> callback;

    public JSMsgParam(String actionName, JSONObject dataJson) {
        // Delegates with a null callback, so getCallback returns null until setCallback is called.
        this(actionName, dataJson, null);
    }

    public JSMsgParam(String actionName, JSONObject dataJson, ResultCallback<T> callback) {
        this.dataJson = dataJson;
        this.actionName = actionName;
        this.callback = callback;
    }

    public JSONObject getData() {
        return dataJson;
    }

    public void setData(JSONObject dataJson) {
        this.dataJson = dataJson;
    }

    public YisInfo getYisInfo() {
        return yisInfo;
    }

    /**
     * Returns the raw type JSMsgParam, so a chain that continues after this call no longer carries
     * the type parameter T.
     */
    public JSMsgParam setYisInfo(YisInfo yisInfo) {
        this.yisInfo = yisInfo;
        return this;
    }

    public String getActionName() {
        return actionName;
    }

    public JSMsgParam setActionName(String actionName) {
        this.actionName = actionName;
        return this;
    }

    public ResultCallback<T> getCallback() {
        return callback;
    }

    public JSMsgParam setCallback(ResultCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    public JSONObject getMeta() {
        return metaJson;
    }

    public void setMeta(JSONObject metaJson) {
        this.metaJson = metaJson;
    }

    public NativeResponse getNativeResponse() {
        return nativeResponse;
    }

    public void setNativeResponse(NativeResponse nativeResponse) {
        this.nativeResponse = nativeResponse;
    }
}
