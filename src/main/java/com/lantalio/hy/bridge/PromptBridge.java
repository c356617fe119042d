/*
 * Bridges pages of the hybrid container to native plugins: receive turns a prompt message into a
 * ContextParam for the project's plugin manager, while response and sendTo wrap answers and events
 * as JSON and run them as scripts on the page through the main thread. The hybridId variant of
 * sendTo forwards to the plain one.
 */
package com.lantalio.hy.bridge;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.lantalio.hy.Project;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.INativeResponse;
import com.lantalio.hy.util.LogUtil;

/**
 * The bridge of the container's pages. A page calls a plugin with
 * prompt('{"id":…,"handlerName":…,"data":{…}}'); the plugin's answer goes back to the page's
 * hyBridge.onResponse({id, success, errorCode, errorMsg, data}), and events that native code sends
 * to hyBridge.onMessage({handlerName, data}).
 */
public class PromptBridge implements IBridge {

    @Override
    public void receive(IHyWebView webView, String message) {
        ContextParam call = new ContextParam();
        try {
            // OrderedField keeps the keys of the call in the order the page wrote them.
            JSONObject json = JSON.parseObject(message, Feature.OrderedField);
            call.id = json.getString("id");
            call.handlerName = json.getString("handlerName");
            // A call without data gets an empty object rather than null.
            call.data = json.containsKey("data") ? json.getJSONObject("data") : new JSONObject();
        } catch (RuntimeException e) {
            // Malformed JSON or another runtime failure while reading drops the call after
            // logging; no answer goes back to the page.
            LogUtil.e("PromptBridge", "not a plugin call: " + message, e);
            return;
        }
        call.hyView = webView;
        call.bridge = this;
        webView.getProject().getPluginManager().receiverMsg(call);
    }

    @Override
    public void response(IHyWebView webView, String id, boolean success, int errorCode, String errorMsg, JSONObject data) {
        JSONObject answer = new JSONObject();
        answer.put("id", id);
        answer.put("success", success);
        answer.put("errorCode", errorCode);
        answer.put("errorMsg", errorMsg);
        answer.put("data", data);
        callPage(webView, "onResponse", answer);
    }

    @Override
    public void sendTo(IHyWebView webView, String handlerName, JSONObject data) {
        JSONObject event = new JSONObject();
        event.put("handlerName", handlerName);
        event.put("data", data);
        callPage(webView, "onMessage", event);
    }

    @Override
    public void sendTo(IHyWebView webView, String handlerName, JSONObject data, String hybridId) {
        // The hybridId is not used; the event goes to the given web view only.
        sendTo(webView, handlerName, data);
    }

    /** Plugins answer from any thread; the page takes scripts on the main thread only. */
    private static void callPage(final IHyWebView webView, String function, JSONObject argument) {
        // The window.hyBridge&& guard makes the script do nothing on a page that has not defined
        // hyBridge, instead of throwing there.
        final String script = "javascript:window.hyBridge&&hyBridge." + function + "(" + argument.toJSONString() + ")";
        // Posting to the main looper's queue keeps scripts sent from one thread in the order they
        // were sent.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }

    @Override
    public void destory() {
    }

    @Override
    public void sendAll(Project project, String handlerName, JSONObject data) {
    }

    @Override
    public void requestTo(IHyWebView webView, String handlerName, INativeResponse response, JSONObject data) {
    }

    @Override
    public void requestTo(IHyWebView webView, String handlerName, INativeResponse response, JSONObject data, String hybridId) {
    }
}
