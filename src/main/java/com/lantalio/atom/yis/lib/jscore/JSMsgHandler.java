/*
 * Routes messages between a JS engine and native code. Plugin calls go to the plugin receiver.
 * Native-to-JS messages are turned into a script and evaluated in the target page's JS executor.
 * JS-originated messages are dispatched by handler name, and the only handled name loads a module
 * script by URL. Each entry point first returns silently when the engine is destroyed, and
 * exceptions are caught and logged; receivePlugin and receiveMsg also fail the response with code
 * 10011.
 */
package com.lantalio.atom.yis.lib.jscore;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lantalio.atom.yis.hy.plugin.PluginMsgReceiver;
import com.lantalio.atom.yis.hy.view.YisPageHolder;
import com.lantalio.atom.yis.hy.view.js.JSValueCallback;
import com.lantalio.atom.yis.lib.bridge.JSResponse;
import com.lantalio.atom.yis.lib.bridge.Params;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.atom.yis.lib.page.JSExecuteManager;
import com.lantalio.atom.yis.lib.resource.ResourceManager;
import com.lantalio.atom.yis.lib.resource.ResourceParams;
import com.lantalio.atom.yis.lib.util.JSCodeUtil;

public class JSMsgHandler {

    protected JSCoreLoader jsCore;

    protected PluginMsgReceiver pluginMsgReceiver;

    private Handler handler = new Handler(Looper.getMainLooper());

    public JSMsgHandler(JSCoreLoader jsCore, PluginMsgReceiver pluginMsgReceiver) {
        this.pluginMsgReceiver = pluginMsgReceiver;
        this.jsCore = jsCore;
    }

    public void receivePlugin(Params params, final JSResponse jsResponse) {
        try {
            // Returning here never completes jsResponse, so the JS side gets no success or failure
            // after the engine is destroyed.
            if (jsCore.isDestroyed()) {
                return;
            }
            pluginMsgReceiver.receive(params, jsResponse);
        } catch (Exception e) {
            // The failure text is the fixed prefix plus the exception message, so a null message
            // ends in ":null".
            jsResponse.fail(10011,
                    "插件执行失败" + ":" + e.getMessage()
            );
            YisLog.e(e);
        }
    }

    public void deliveryMsg(String handlerName, String data, String pageId) {
        try {
            if (jsCore.isDestroyed()) {
                return;
            }

            YisLog.perf("JSCoreMsg", "deliveryMsg" + pageId);
            // The handler name and payload are wrapped into one script string, and the page id
            // only selects which executor runs it.
            final String js = JSCodeUtil.buildHandlerNativeMsgJs(handlerName, data);
            YisLog.perf("JSCoreMsg", "deliveryMsg");
            JSExecuteManager jsExecuteManager = YisPageHolder.getInstance().getOrCreateJsExecuteManager(
                    pageId);
            // The executor can still be null even from getOrCreate, and then the message is
            // dropped without notice.
            if (jsExecuteManager != null) {
                evaluateJavascript(js, jsExecuteManager);
            }
        } catch (Exception e) {
            YisLog.e(e);
        }
    }

    private static final String MODULE_LOAD = "module.load";

    public void receiveMsg(Params params, final JSResponse jsResponse) {
        try {
            if (jsCore.isDestroyed()) {
                return;
            }
            String handlerName = params.getHandlerName();
            // A null handler name makes the String switch throw NullPointerException, which is
            // caught below and reported as a 10011 failure.
            switch (handlerName) {
                case MODULE_LOAD:
                    moduleLoad(params, jsResponse);
                    break;
                // Unknown handler names are ignored and their response is never completed.
                default:
                    break;
            }

        } catch (Exception e) {
            YisLog.e(e);
            jsResponse.fail(10011, e.getMessage());
        }
    }

    private void moduleLoad(Params params, final JSResponse jsResponse) {
        String url = params.getData().getString("url");
        String pageId = params.getData().getString("pageId");
        // The resource is looked up by this core's hybrid id plus the page id and URL taken from
        // the message data.
        ResourceParams resourceParams = new ResourceParams(getHybridId(), pageId, url);
        String resource = ResourceManager.getInstance().getResource(resourceParams);
        // Both null and empty resource text count as missing and fail with 10102 before any script
        // runs.
        if (TextUtils.isEmpty(resource)) {
            jsResponse.fail(10102, "empty resource!");
        } else {
            jsCore.executeScriptIfCanSync(resource, new ResultCallback<Object>() {
                @Override
                public void onResult(Object result, boolean success, ErrorInfo errorInfo) {
                    // On success the response carries no data, and on failure it uses -102 with
                    // the engine's message, or an empty string when no ErrorInfo was given.
                    if (success) {
                        jsResponse.success(null);
                    } else {
                        jsResponse.fail(-102,
                                errorInfo == null ? "" : errorInfo.msg
                        );
                    }
                }
            });
        }
    }

    protected String getHybridId() {
        return jsCore.getHybridId();
    }

    private void evaluateJavascript(String js, JSExecuteManager jsExecuteManager) {
        if (jsExecuteManager == null) {
            return;
        }
        YisLog.perf("WebViewExec", js);
        // The evaluation result is only logged and is not passed back to any caller.
        jsExecuteManager.evaluateJS(js, new JSValueCallback() {
            @Override
            public void onReceiveValue(String value) {
                YisLog.perf("WebViewExec", value);
            }
        });
    }

}
