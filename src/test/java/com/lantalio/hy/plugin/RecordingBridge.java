/*
 * Implements IBridge for the plugin tests by acting only on response. Each answer overwrites the
 * public fields and increments the answer count, while the other bridge methods do nothing. call
 * builds the ContextParam that PluginManager.receiverMsg takes and points it back at this bridge,
 * so a plugin's answer lands here.
 */
package com.lantalio.hy.plugin;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.Project;
import com.lantalio.hy.bridge.IBridge;
import com.lantalio.hy.context.IHyWebView;

/** Keeps the last answer that a plugin sent back through the bridge, as a page would get it. */
public class RecordingBridge implements IBridge {
    /**
     * These fields hold only the latest answer. A test that makes two calls sees the second call's
     * values here and the total in answers.
     */
    public String id;
    public boolean success;
    public int errorCode;
    public String errorMsg;
    public JSONObject data;
    public int answers;

    /** A call from a page, as the bridge hands it to the plugins. */
    public ContextParam call(IHyWebView view, String handlerName, JSONObject data) {
        ContextParam param = new ContextParam();
        param.hyView = view;
        // Every call carries the same callback id, "cb1", so id cannot tell two answers apart.
        param.id = "cb1";
        param.handlerName = handlerName;
        // A null payload becomes an empty JSONObject, so a plugin never receives null data from
        // this helper.
        param.data = data == null ? new JSONObject() : data;
        param.bridge = this;
        return param;
    }

    @Override
    public void response(IHyWebView webView, String id, boolean success, int errorCode, String errorMsg, JSONObject data) {
        this.id = id;
        this.success = success;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.data = data;
        answers++;
    }

    @Override
    public void destory() {
    }

    @Override
    public void receive(IHyWebView webView, String message) {
    }

    @Override
    public void sendAll(Project project, String handlerName, JSONObject data) {
    }

    @Override
    public void sendTo(IHyWebView webView, String handlerName, JSONObject data) {
    }

    @Override
    public void sendTo(IHyWebView webView, String handlerName, JSONObject data, String hybridId) {
    }

    @Override
    public void requestTo(IHyWebView webView, String handlerName, INativeResponse response, JSONObject data) {
    }

    @Override
    public void requestTo(IHyWebView webView, String handlerName, INativeResponse response, JSONObject data, String hybridId) {
    }
}
