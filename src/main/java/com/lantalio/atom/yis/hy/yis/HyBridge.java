/*
 * Implements the hybrid bridge by passing every outgoing send and request through send, which
 * hands the webview, handler name, data and hybrid id to one registered listener. While no
 * listener is set, such messages are dropped. The single shared instance holds that listener, so
 * each setOnPluginMsgSendListener call replaces the previous one.
 */
package com.lantalio.atom.yis.hy.yis;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.Project;
import com.lantalio.hy.bridge.IBridge;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.plugin.INativeResponse;

/**
 * The bridge of yis projects. Yis pages call plugins through the JS core, whose responses travel
 * back there; what native code sends a page through this bridge goes to the one listener that
 * forwards it to the JS core.
 */
public class HyBridge implements IBridge {
    private static final HyBridge INSTANCE = new HyBridge();

    private OnPluginMsgSendListener onPluginMsgSendListener;

    public interface OnPluginMsgSendListener {
        void sendTo(IHyWebView webView, String msgName, JSONObject json, String hybridId);
    }

    public static HyBridge getInstance() {
        return INSTANCE;
    }

    public void setOnPluginMsgSendListener(OnPluginMsgSendListener listener) {
        this.onPluginMsgSendListener = listener;
    }

    @Override
    public void response(IHyWebView webView, String id, boolean success, int errorCode, String errorMsg, JSONObject data) {
    }

    @Override
    public void destory() {
    }

    @Override
    public void receive(IHyWebView webView, String message) {
    }

    @Override
    public void sendAll(Project project, String handlerName, JSONObject data) {
        // A broadcast carries a null webview, so the listener has only the project's hybrid id to
        // address; a null project yields a null id as well.
        send(null, handlerName, data, project == null ? null : project.getHybridId());
    }

    @Override
    public void sendTo(IHyWebView webView, String handlerName, JSONObject data) {
        // The hybrid id is null when there is no webview or the webview has no info; otherwise it
        // is read from that info.
        send(webView, handlerName, data, webView == null || webView.getHyWebViewInfo() == null ? null : webView.getHyWebViewInfo().getHybridId());
    }

    @Override
    public void sendTo(IHyWebView webView, String handlerName, JSONObject data, String hybridId) {
        send(webView, handlerName, data, hybridId);
    }

    @Override
    public void requestTo(IHyWebView webView, String handlerName, INativeResponse response, JSONObject data) {
        // Going through sendTo means the hybrid id is derived from the webview, as in the
        // three-argument sendTo.
        sendTo(webView, handlerName, data);
    }

    @Override
    public void requestTo(IHyWebView webView, String handlerName, INativeResponse response, JSONObject data, String hybridId) {
        send(webView, handlerName, data, hybridId);
    }

    private void send(IHyWebView webView, String handlerName, JSONObject data, String hybridId) {
        // Copied to a local so that the null check and the call see the same listener even if the
        // field changes in between.
        OnPluginMsgSendListener listener = onPluginMsgSendListener;
        if (listener != null) {
            listener.sendTo(webView, handlerName, data, hybridId);
        }
    }
}
