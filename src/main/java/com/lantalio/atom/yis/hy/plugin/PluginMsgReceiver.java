/*
 * Adapts plugin calls that arrive as Params with a lib JSResponse into the ContextParam form
 * PluginManager dispatches, and routes replies back through a ResponseBridge. The manager is
 * picked by hybrid id from PluginManagerHandler. destroy tears down this manager's project
 * plugins, and the global ones too when no JS core is in use.
 */
package com.lantalio.atom.yis.hy.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.hy.view.YisPageHolder;
import com.lantalio.atom.yis.lib.bridge.JSResponse;
import com.lantalio.atom.yis.lib.bridge.Params;
import com.lantalio.atom.yis.lib.jscore.JSCoreManager;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.hy.Project;
import com.lantalio.hy.bridge.IBridge;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.INativeResponse;

public class PluginMsgReceiver {
    private PluginManager pluginManager;
    private String hybridId;
    public void setHybridId(String hybridId) {
        this.hybridId = hybridId;
    }
    public PluginManager getPluginManager() {
        // Without a hybrid id the default manager is returned on each call and not stored in the
        // field, so a later setHybridId still takes effect.
        if (TextUtils.isEmpty(this.hybridId)) {
            return PluginManagerHandler.getInstance().getPluginManager(null);
        }
        pluginManager = pluginManager == null ? PluginManagerHandler.getInstance().getPluginManager(this.hybridId) : pluginManager;
        return pluginManager;
    }

    /**
     * Only response does anything: success passes the JSON to jsResponse.success, and failure
     * passes the code and message to jsResponse.fail. The web view and handle-name arguments are
     * ignored, and every other bridge method is empty.
     */
    static class ResponseBridge implements IBridge{

        private JSResponse jsResponse;
        public ResponseBridge(JSResponse jsResponse) {
            this.jsResponse = jsResponse;
        }
        @Override
        public void response(IHyWebView iHyWebView, String handleName, boolean bSuccess, int errorCode, String errorMsg, JSONObject jsonObject) {
            if (bSuccess) {
                jsResponse.success(jsonObject);
            } else {
                jsResponse.fail(errorCode, errorMsg);
            }
            YisLog.w("PluginResponse", bSuccess, jsonObject, errorCode, errorMsg);
        }

        @Override
        public void destory() {

        }

        @Override
        public void receive(IHyWebView iHyWebView, String s) {

        }

        @Override
        public void sendAll(Project project, String s, JSONObject jsonObject) {

        }

        @Override
        public void sendTo(IHyWebView iHyWebView, String s, JSONObject jsonObject) {

        }

        @Override
        public void sendTo(IHyWebView iHyWebView, String s, JSONObject jsonObject, String s1) {

        }

        @Override
        public void requestTo(IHyWebView iHyWebView, String s, INativeResponse iNativeResponse, JSONObject jsonObject) {

        }

        @Override
        public void requestTo(IHyWebView iHyWebView, String s, INativeResponse iNativeResponse, JSONObject jsonObject, String s1) {

        }

    }

    public void receive(Params params, final JSResponse jsResponse) {
        ContextParam contextParam = new ContextParam();
        contextParam.bridge = new ResponseBridge(jsResponse);
        contextParam.data = params.getData();
        contextParam.handlerName = params.getHandlerName();
        contextParam.id = "";
        // The pageId option chooses which page's web view plugins receive as hyView.
        String pageId = params.getOption().getString("pageId");
        contextParam.hyView = YisPageHolder.getInstance().getYisWebView(pageId);
        YisLog.w("PluginReceiveMessage", params.getHandlerName(), params.getData(), params.getOption());
        getPluginManager().receiverMsg(contextParam);
    }

    public void destroy() {
        try {
            // This manager's project plugins are destroyed on every call; an exception here or in
            // the global teardown is logged and swallowed.
            getPluginManager().projectPluginDestroy();
            //没有在用的JSCore时，就销毁全局实例
            if (JSCoreManager.getInstance().usedJSCoreSize() == 0) {
                PluginManager.globalPluginDestroy();
            }
            YisLog.e("PluginManager_destroy", "PluginManager destroy");
        } catch (Exception ex) {
            YisLog.e(ex);
        }
    }
}
