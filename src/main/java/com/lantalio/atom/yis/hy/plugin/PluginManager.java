/*
 * Routes named calls from a hybrid web page to plugin classes. Annotated plugin classes are parsed
 * into handler-name entries, either in a static table shared by every manager (GLOBAL) or in this
 * instance's own table (PROJECT). On receiverMsg, the project table is checked before the global
 * one; one plugin instance per class is then created by reflection, cached under each of its
 * handler names, and called on the main thread. Names found in neither table but listed in
 * hyPluginNameMap are looked up once more in the library's own global table, and any other name
 * gets error 10001.
 */
package com.lantalio.atom.yis.hy.plugin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.hy.yis.HyBridge;
import com.lantalio.atom.yis.lib.bean.YisInfo;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.atom.yis.lib.page.MessageSenderUtil;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.hywebview.HyWebViewInfo;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HandlerNameInfo;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAuthorityEnum;
import com.lantalio.hy.plugin.PluginInfoUtil;
import com.lantalio.hy.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginManager {

    /**
     * Shared by all managers because it is static; several handler names can point to the same
     * instance, and globalPluginDestroy empties it.
     */
    private final static Map<String, HyPlugin> pluginInstanceGlobal = Collections.synchronizedMap(new HashMap<String, HyPlugin>());
    //全局方法名与各自对应的方法
    private static Map<String, HandlerNameInfo> globalHandlerNameInfos = Collections.synchronizedMap(new HashMap<String, HandlerNameInfo>());

    /**
     * Cache of project-scope plugin instances for this manager only, keyed by handler name;
     * projectPluginDestroy empties it.
     */
    private Map<String, HyPlugin> pluginInstanceProject = Collections.synchronizedMap(new HashMap<String, HyPlugin>());
    /**
     * Bound to the main looper, so every receiveJsMsg call in dispatchPlugin runs on the UI
     * thread, whatever thread delivered the message.
     */
    private Handler handler = null;
    //项目外部接口方法名与各自对应的方法
    private Map<String, HandlerNameInfo> projectHandlerNameInfos = null;
    //内部方法名对应的方法
    private Map<String, String> hyPluginNameMap = new HashMap<>();

    public PluginManager() {
        handler = new Handler(Looper.getMainLooper());
        projectHandlerNameInfos = Collections.synchronizedMap(new HashMap<String, HandlerNameInfo>());
        initHyPlugin();
    }

    /**
     * Builds a new list in a fixed order: built-in names, then global, then project. It is not
     * deduplicated, so a name registered in two sources appears twice.
     */
    public List<String> getHanderNameInfo() {
        List<String> handlerList = new ArrayList<>();
        handlerList.addAll(hyPluginNameMap.keySet());
        handlerList.addAll(globalHandlerNameInfos.keySet());
        handlerList.addAll(projectHandlerNameInfos.keySet());
        return handlerList;
    }

    static {
        // Runs once when the class loads and registers one listener on the HyBridge singleton for
        // all managers.
        HyBridge.getInstance().setOnPluginMsgSendListener(new HyBridge.OnPluginMsgSendListener() {
            @Override
            public void sendTo(IHyWebView webView, String msgName, JSONObject json, String hybridId) {
                try {
                    // Only this message name is forwarded to the JS core; every other name is
                    // dropped without logging.
                    if ("onReceiveScreenshot".equals(msgName)) {
                        dispatchMsgToJSCore(webView.getHyWebViewInfo(), msgName, json);
                    }
                } catch (Exception e) {
                    YisLog.e(e);
                }
            }

            private void dispatchMsgToJSCore(HyWebViewInfo info, String msgName, JSONObject param) {
                // Page identity is copied from the web view info, and a null payload becomes an
                // empty JSON object, so the receiver always gets an object.
                YisInfo yisInfo = new YisInfo(info.getHybridId(), info.getPageName(), info.getPageId());
                MessageSenderUtil.sendPluginMessage(msgName, param == null ? new JSONObject() : param, yisInfo);
            }
        });
    }

    private void initHyPlugin() {
        hyPluginNameMap.put("webview.setName", "webview.setName");
        hyPluginNameMap.put("geolocation.getCurrentPosition", "geolocation.getCurrentPosition");
        hyPluginNameMap.put("app.getNetworkType", "app.getNetworkType");
        hyPluginNameMap.put("riskControlInfo", "riskControlInfo");
        hyPluginNameMap.put("schemeForResult", "schemeForResult");
        hyPluginNameMap.put("business.openScheme", "business.openScheme");
        hyPluginNameMap.put("login.start", "login.start");
        hyPluginNameMap.put("share.share", "share.share");
        hyPluginNameMap.put("share.shareToPlatform", "share.shareToPlatform");
        hyPluginNameMap.put("native.cvparam", "native.cvparam");
        hyPluginNameMap.put("touchidaction", "touchidaction");
        hyPluginNameMap.put("touchIDDataInteration", "touchIDDataInteration");
        hyPluginNameMap.put("tool.setClipboard", "tool.setClipboard");
        hyPluginNameMap.put("tool.getClipboard", "tool.getClipboard");
        hyPluginNameMap.put("insertCalendarEvent", "insertCalendarEvent");
        hyPluginNameMap.put("deleteCalendarEvent", "deleteCalendarEvent");
        hyPluginNameMap.put("openLocation", "openLocation");
        hyPluginNameMap.put("toWifiSettings", "toWifiSettings");
        hyPluginNameMap.put("autoConnectWifi", "autoConnectWifi");
        hyPluginNameMap.put("tool.checkInstalledApp", "tool.checkInstalledApp");
        hyPluginNameMap.put("tool.chooseContact", "tool.chooseContact");
        hyPluginNameMap.put("business.scanQRCode", "business.scanQRCode");
        hyPluginNameMap.put("abTest", "abTest");
        hyPluginNameMap.put("hbCashier", "hbCashier");
        hyPluginNameMap.put("downloadImage", "downloadImage");
        hyPluginNameMap.put("chooseImage.v1", "chooseImage.v1");
        hyPluginNameMap.put("uploadImage.v1", "uploadImage.v1");
        hyPluginNameMap.put("image.convertPath", "image.convertPath");
        hyPluginNameMap.put("registerScreenshot", "registerScreenshot");
        hyPluginNameMap.put("unregisterScreenshot", "unregisterScreenshot");
        hyPluginNameMap.put("registerScreenshotShare", "registerScreenshotShare");
        hyPluginNameMap.put("unregisterScreenshotShare", "unregisterScreenshotShare");
        hyPluginNameMap.put("screenshotAndShare", "screenshotAndShare");
        hyPluginNameMap.put("app.setStatusBarStyle", "app.setStatusBarStyle");
        hyPluginNameMap.put("longPic.share", "longPic.share");
    }

    /**
     * Parsing finishes before putAll, so a class that fails to parse adds nothing and the error is
     * only logged; a name already registered is overwritten by the newer class.
     */
    public static void addGlobalPlugin(Class<?> cls) {
        try {
            Map<String, HandlerNameInfo> projectHandlerNameInfos = PluginInfoUtil.parseMethodAnnotationCls(cls, PluginAuthorityEnum.GLOBAL);
            globalHandlerNameInfos.putAll(projectHandlerNameInfos);
        } catch (Exception ex) {
            LogUtil.e("TEST", ex.getMessage());
        }
    }

    public static void addGlobalPlugins(List<Class> clsList) {
        try {
            Map<String, HandlerNameInfo> projectHandlerNameInfos = PluginInfoUtil.parseMethodAnnotationCls(clsList, PluginAuthorityEnum.GLOBAL);
            globalHandlerNameInfos.putAll(projectHandlerNameInfos);
        } catch (Exception ex) {
            LogUtil.e("TEST", ex.getMessage());
        }
    }

    /**
     * Entries land only in this manager's table, and dispatch consults it first, so a project name
     * hides a global one with the same name.
     */
    public void addPlugin(Class<?> cls) {
        try {
            Map<String, HandlerNameInfo> projectHandlerNameInfos = PluginInfoUtil.parseMethodAnnotationCls(cls, PluginAuthorityEnum.PROJECT);
            this.projectHandlerNameInfos.putAll(projectHandlerNameInfos);
        } catch (Exception ex) {
            LogUtil.e("TEST", ex.getMessage());
        }
    }

    public void addPlugins(List<Class> cls) {
        try {
            Map<String, HandlerNameInfo> projectHandlerNameInfos = PluginInfoUtil.parseMethodAnnotationCls(cls, PluginAuthorityEnum.PROJECT);
            this.projectHandlerNameInfos.putAll(projectHandlerNameInfos);
        } catch (Exception ex) {
            LogUtil.e("TEST", ex.getMessage());
        }
    }


    /**
     * The class is parsed again to learn its handler names, and only those keys are removed from
     * the project table; instances already in pluginInstanceProject stay until
     * projectPluginDestroy.
     */
    public void removePlugin(Class<?> cls) {
        try {
            Map<String, HandlerNameInfo> projectHandlerNameInfos = PluginInfoUtil.parseMethodAnnotationCls(cls, PluginAuthorityEnum.PROJECT);
            for (Map.Entry<String, HandlerNameInfo> projectHandlerNameInfoEntry : projectHandlerNameInfos.entrySet()) {
                this.projectHandlerNameInfos.remove(projectHandlerNameInfoEntry.getKey());
            }
        } catch (Exception ex) {
            LogUtil.e("TEST", ex.getMessage());
        }
    }

    /**
     * 接收订阅消息
     *
     * @param contextParam
     */
    public void receiverMsg(ContextParam contextParam) {
        try {
            // Reflection failures while creating a plugin propagate to here and are only logged,
            // so no reply is sent from this path.
            dispatchReceiveMessage(contextParam, projectHandlerNameInfos, globalHandlerNameInfos, pluginInstanceProject, pluginInstanceGlobal);
        } catch (Exception e) {
            YisLog.e("PluginReceiveMessage", e);
        }
    }

    private void dispatchReceiveMessage(ContextParam contextParam, Map<String, HandlerNameInfo> projectHandlerNameInfos, Map<String, HandlerNameInfo> globalHandlerNameInfos, Map<String, HyPlugin> pluginInstanceProject, Map<String, HyPlugin> pluginInstanceGlobal) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        final String handlerName = contextParam.handlerName;
        // An empty or null handler name is ignored without any response to the page.
        if (TextUtils.isEmpty(handlerName)) {
            return;
        }
        HyPlugin plugin = null;
        HandlerNameInfo handlerNameInfo = null;
        // A null project table happens only on the second, built-in pass, which then searches only
        // the table passed in.
        if (projectHandlerNameInfos != null) {
            handlerNameInfo = projectHandlerNameInfos.get(handlerName);
        }
        if (handlerNameInfo == null) {
            handlerNameInfo = globalHandlerNameInfos.get(handlerName);
        }
        if (handlerNameInfo != null) {
            PluginAuthorityEnum authorityEnum = handlerNameInfo.getAuthority();
            // A Collections.synchronizedMap locks on itself, so holding its monitor makes lookup
            // plus creation atomic with the map's own methods; two concurrent calls for one name
            // cannot both create an instance.
            Object instanceLock = authorityEnum == PluginAuthorityEnum.PROJECT ? pluginInstanceProject : pluginInstanceGlobal;
            synchronized (instanceLock) {
            if (authorityEnum == PluginAuthorityEnum.GLOBAL) {
                plugin = pluginInstanceGlobal.get(handlerName);
            } else if (authorityEnum == PluginAuthorityEnum.PROJECT) {
                plugin = pluginInstanceProject.get(handlerName);
            }
            if (plugin == null) {
                String clsName = handlerNameInfo.getClassName();
                List<String> methodNameList = handlerNameInfo.getHandlerNames();
                // The class needs an accessible no-argument constructor; any failure here throws
                // out of this method and aborts the dispatch.
                plugin = (HyPlugin) Class.forName(clsName).newInstance();
                // onCreate runs once per instance, before it is cached, so later calls on any of
                // its names skip it.
                plugin.onCreate();
                if (authorityEnum == PluginAuthorityEnum.GLOBAL) {
                    if (methodNameList != null) {
                        // With a class handling "a.x" and "a.y", the first call to "a.x" stores
                        // one instance under both keys, so a later "a.y" reuses it without another
                        // onCreate.
                        for (String methodNameItem : methodNameList) {
                            synchronized (pluginInstanceGlobal) {
                                pluginInstanceGlobal.put(methodNameItem, plugin);
                            }
                        }
                    }
                } else if (authorityEnum == PluginAuthorityEnum.PROJECT) {
                    if (methodNameList != null) {
                        for (String methodNameItem : methodNameList) {
                            synchronized (pluginInstanceProject) {
                                pluginInstanceProject.put(methodNameItem, plugin);
                            }
                        }
                    }
                }
            }
            }
            // Runs outside the lock, so slow plugin code does not block lookups for other names.
            dispatchPlugin(handlerName, plugin, contextParam);
        } else {
            //判断内部方法 (once: a name the library's table lacks too is unknown)
            if (projectHandlerNameInfos != null && hyPluginNameMap.containsKey(contextParam.handlerName)) {
                contextParam.handlerName = hyPluginNameMap.get(contextParam.handlerName);
                dispatchReceiveMessage(contextParam, null, com.lantalio.hy.plugin.PluginManager.getGlobalhandlerNameInfos(), pluginInstanceProject, pluginInstanceGlobal);
            } else {
                // The reply carries code 10001 and the handler name in its message.
                contextParam.bridge.response(contextParam.hyView, contextParam.id, false, 10001, "api: " + handlerName + " not exist!", null);
            }
        }
    }

    /**
     * One JSResponse is shared by both calls. A YisBackGroundPlugin first gets
     * receiveJsMsgInBackGround synchronously on the caller's thread, and then every plugin,
     * background ones included, gets receiveJsMsg posted to the main thread. An exception in
     * either call is sent back as error 10011 and logged.
     */
    private void dispatchPlugin(final String handlerName, final HyPlugin plugin, ContextParam contextParam) {
        final JSResponse jsResponse = new JSResponse(contextParam);
        if (plugin instanceof YisBackGroundPlugin) {
            try {
                ((YisBackGroundPlugin) plugin).receiveJsMsgInBackGround(jsResponse, handlerName);
            } catch (Exception ex) {
                errorResponse(jsResponse, ex);
                YisLog.e("Plugin dispatchPlugin", ex);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    plugin.receiveJsMsg(jsResponse, handlerName);
                } catch (Exception ex) {
                    errorResponse(jsResponse, ex);
                    YisLog.e("Plugin dispatchPlugin", ex);
                }
            }
        });
    }

    private void errorResponse(JSResponse jsResponse, Exception e) {
        // The message appends the exception's toString, so its class name and message reach the
        // page.
        jsResponse.error(10011, "执行异常:" + e, null);
    }

    /**
     * 销毁项目插件
     */
    public void projectPluginDestroy() {
        // One instance is stored under several names, so class names already seen are skipped, and
        // onDestory runs once per class; null values are passed over.
        List<String> pluginNameList = new ArrayList<>();
        synchronized (pluginInstanceProject) {
        for (HyPlugin plugin : pluginInstanceProject.values()) {
            if (plugin == null) continue;
            String className = plugin.getClass().getName();
            if (pluginNameList.contains(className)) continue;
            LogUtil.i("TEST", "plugin=" + plugin.toString());
            pluginNameList.add(className);
            plugin.onDestory();
        }
        }

        pluginNameList.clear();
        // The cache is cleared only after every onDestory call, so the next dispatch of a project
        // name creates a new instance and calls onCreate again.
        pluginInstanceProject.clear();
        YisLog.e("ProjectPlugin_destroy", "ProjectPlugin_destroy");
    }

    /**
     * 销毁插件实例
     */
    public static void globalPluginDestroy() {
        // Same per-class rule as the project version, but the static cache is emptied for every
        // manager at once, and the next use of any global name recreates its plugin.
        List<String> pluginNameList = new ArrayList<>();
        synchronized (pluginInstanceGlobal) {
            for (HyPlugin plugin : pluginInstanceGlobal.values()) {
                String className = plugin.getClass().getName();
                if (pluginNameList.contains(className)) continue;
                LogUtil.i("TEST", "plugin=" + plugin.toString());
                pluginNameList.add(className);
                plugin.onDestory();
            }
        }
        pluginNameList.clear();
        pluginInstanceGlobal.clear();
        YisLog.e("GlobalPlugin_destroy", "GlobalPlugin_destroy");
    }
}
