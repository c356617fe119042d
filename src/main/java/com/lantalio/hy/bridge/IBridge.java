package com.lantalio.hy.bridge;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.Project;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.plugin.INativeResponse;

/**
 * Carries messages between pages and native code: answers to calls, events sent to pages, and
 * requests that native code makes of a page.
 */
public interface IBridge {
    void response(IHyWebView webView, String id, boolean success, int errorCode, String errorMsg, JSONObject data);

    void destory();

    void receive(IHyWebView webView, String message);

    void sendAll(Project project, String handlerName, JSONObject data);

    void sendTo(IHyWebView webView, String handlerName, JSONObject data);

    void sendTo(IHyWebView webView, String handlerName, JSONObject data, String hybridId);

    void requestTo(IHyWebView webView, String handlerName, INativeResponse response, JSONObject data);

    void requestTo(IHyWebView webView, String handlerName, INativeResponse response, JSONObject data, String hybridId);
}
