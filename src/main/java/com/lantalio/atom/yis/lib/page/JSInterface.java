/*
 * Exposes methods that page JavaScript can call through Android's JavascriptInterface, and passes
 * them on to native handling. deliveryMsg first records the message key in a PageLifeManager. It
 * then wraps the key, value and app info JSON into script and sends it through the JSCore bridge
 * found by hybrid id, logging any failed result. invoke sends two action names to the refresh and
 * logging handlers, while getAppInfo and getDeviceInfo return JSON strings. setRefreshLayout and
 * setWebViewStartTime should run before the page uses them; otherwise refresh changes are ignored
 * and nativeStart reads 0.
 */
package com.lantalio.atom.yis.lib.page;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.hy.debug.controller.DevController;
import com.lantalio.atom.yis.hy.util.QAVLogUtil;
import com.lantalio.atom.yis.hy.view.refresh.PullRefreshLayout;
import com.lantalio.atom.yis.lib.bean.YisInfo;
import com.lantalio.atom.yis.lib.bridge.Bridge;
import com.lantalio.atom.yis.lib.jscore.JSCore;
import com.lantalio.atom.yis.lib.jscore.JSCoreManager;
import com.lantalio.atom.yis.lib.jscore.ResultCallback;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.atom.yis.lib.main.YisEnvManager;
import com.lantalio.atom.yis.lib.util.Common;
import com.lantalio.atom.yis.lib.util.DeviceUtil;
import com.lantalio.atom.yis.lib.util.JSCodeUtil;

/**
 * js 原生交互
 */
public class JSInterface {

    /* 设置下拉刷新属性 */
    public static final String PAGE_REFRESH_ATTR = "pageRefresh.setAttr";
    protected YisInfo yisInfo;
    protected PullRefreshLayout refreshLayout;
    protected Handler handler;
    private PageLifeManager pageLifeManager;
    private long webViewStartTime;

    public JSInterface(YisInfo yisInfo) {
        this.yisInfo = yisInfo;
        // Handler() binds to the looper of the constructing thread, so this object must be built
        // on a thread that has one.
        handler = new Handler();
        pageLifeManager = new PageLifeManager();
    }

    public void setRefreshLayout(PullRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    public void setWebViewStartTime(long webViewStartTime) {
        this.webViewStartTime = webViewStartTime;
    }

    public PageLifeManager getPageLifeManager() {
        return pageLifeManager;
    }

    @JavascriptInterface
    public void deliveryMsg(String key, String value) {
        try {
            // Page life state is updated before the script is built, so "PageReady" listeners fire
            // even if delivery later throws.
            pageLifeManager.onMsgReceived(key);
            // Subclass hook; the base version is empty.
            deliveryMsg(key);
            YisLog.perf("webviewMsg", "deliveryMsg==");
            String jsCode = JSCodeUtil.buildHandlerNativeMsgJs(key, value, yisInfo.toJson());
            deliveryJs(yisInfo.getHybridId(), jsCode);
            YisLog.perf("webviewMsg", "deliveryMsg==" + key);
        } catch (Exception e) {
            YisLog.jsError("JSInterFace_deliveryMsg", e);
        }
    }

    @JavascriptInterface
    public void invoke(String actionName, String params) {
        try {
            // Unknown action names are ignored; a null actionName makes the switch throw, and the
            // catch logs it.
            switch (actionName) {
                case "pageRefresh.setAttr":
                    pageRefreshAttr(params);
                    break;
                case "qav.log":
                    ueLog(params);
                    break;
            }
        } catch (Exception e) {
            QAVLogUtil.webViewBridgeLog(yisInfo == null ? "" : yisInfo.getHybridId(), "invoke", "" + e);
            YisLog.e(e);
        }
    }

    private void ueLog(String params) {
        // Expects a JSON object holding a "logArr" array; any other payload fails here and is
        // logged by invoke.
        JSONObject paramJson = (JSONObject) JSON.parse(params);
        QAVLogUtil.qavLog(paramJson.getJSONArray("logArr"));
    }

    /**
     * 设置刷新属性
     * {"enable":boolean}
     */
    private void pageRefreshAttr(String params) {
        // With no refresh layout set, the request is silently dropped.
        if (refreshLayout != null) {
            JSONObject jsonObject = JSON.parseObject(params);
            // A missing "enable" key yields a null Boolean whose unboxing throws, which invoke
            // catches and logs.
            boolean enable = jsonObject.getBoolean("enable");
            refreshLayout.setCanPullRefresh(enable);
        }
    }

    @JavascriptInterface
    public String getAppInfo() {
        return yisInfo.toJson().toJSONString();
    }

    /**
     * 注入的设备信息
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        JSONObject jsonObject = DeviceUtil.getInjectInfo(Common.getContext());
        // Holds whatever setWebViewStartTime stored, or 0 if it was never called.
        jsonObject.put("nativeStart", webViewStartTime);
        // localIp is added only in local server debug mode.
        if (DevController.getInstance().isLocalServerMode()) {
            jsonObject.put("localIp", DevController.getInstance().getLocalServer());
        }
        return jsonObject.toJSONString();
    }

    @JavascriptInterface
    public void testJS(String jsCode) {
        // Runs arbitrary script only when the environment is not release.
        if (!YisEnvManager.getInstance().getYisEnv().isRelease()) {
            loadJs(yisInfo.getHybridId(), jsCode);
        }
    }

    @JavascriptInterface
    public void testInvoke(String name, String jsonParams) {
        if (!YisEnvManager.getInstance().getYisEnv().isRelease()) {
            // Backslashes in jsonParams are doubled and double quotes get a backslash so the JSON fits inside the JS string.
            // Example: name "a" with {"x":1} gives __YBridge.invokePlugin('a','',"{\"x\":1}").
            String jsCode = String.format("__YBridge.invokePlugin('%s','',\"%s\")",
                    name, jsonParams.replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\""));
            loadJs(yisInfo.getHybridId(), jsCode);
        }
    }

    private void loadJs(String hybridId, String jsCode) {
        try {
            // hybridId selects the JS core; if lookup or sending throws, the script is dropped and
            // the error logged.
            JSCore jsCore = JSCoreManager.getInstance().getJSCore(hybridId);
            Bridge bridge = jsCore.getBridge();
            bridge.sendJsCode(jsCode, null);
        } catch (Exception e) {
            YisLog.jsError("JSInterFace_loadJs", e);
        }
    }

    private void deliveryJs(final String hybridId, String jsCode) {
        try {
            JSCore jsCore = JSCoreManager.getInstance().getJSCore(hybridId);
            Bridge bridge = jsCore.getBridge();
            // Only failures are reported, with the error message or an empty string when no
            // ErrorInfo is given.
            bridge.sendJsCode(jsCode, new ResultCallback() {
                @Override
                public void onResult(Object result, boolean success, ErrorInfo errorInfo) {
                    if (!success) {
                        QAVLogUtil.webViewBridgeLog(hybridId, "deliveryMsg", errorInfo == null ? "" : errorInfo.msg);
                    }
                }
            });
        } catch (Exception e) {
            YisLog.jsError("JSInterFace_loadJs", e);
        }
    }

    /**
     * Receives each message key from deliveryMsg after the page life state is updated and before
     * the script is sent.
     */
    protected void deliveryMsg(String key) {

    }
}
