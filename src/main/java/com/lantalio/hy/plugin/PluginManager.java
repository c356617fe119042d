/*
 * Resolves handler names to plugin instances for the page bridge. The global maps are static and
 * shared by every manager; each manager has its own project maps. Registration reads names by
 * reflection through PluginInfoUtil and only logs a class that fails to load. On the first call to
 * a name, getPlugin creates the plugin with its no-argument constructor, calls onCreate, and
 * caches it under all of that class's names, so sibling names reuse one instance.
 */
package com.lantalio.hy.plugin;

import android.text.TextUtils;

import com.lantalio.hy.util.LogUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The container's plugin table: global plugins for every project, and each project's own. Calls
 * by handler name go to the plugin registered for it, made on first call and kept.
 */
public class PluginManager {
    /**
     * Static, so a global plugin's registration and single instance are shared across all
     * managers.
     */
    private static final Map<String, HandlerNameInfo> globalHandlerNameInfos = Collections.synchronizedMap(new HashMap<String, HandlerNameInfo>());
    private static final Map<String, HyPlugin> globalInstances = Collections.synchronizedMap(new HashMap<String, HyPlugin>());

    private final Map<String, HandlerNameInfo> projectHandlerNameInfos = Collections.synchronizedMap(new HashMap<String, HandlerNameInfo>());
    private final Map<String, HyPlugin> projectInstances = Collections.synchronizedMap(new HashMap<String, HyPlugin>());

    /**
     * Returns the live synchronized map, not a copy.
     */
    public static Map<String, HandlerNameInfo> getGlobalhandlerNameInfos() {
        return globalHandlerNameInfos;
    }

    public static void addGlobalPlugin(String className) {
        try {
            // A class that cannot be loaded is only logged, and its names stay unregistered; names
            // already present are overwritten.
            globalHandlerNameInfos.putAll(PluginInfoUtil.parseMethodAnnotationCls(Class.forName(className), PluginAuthorityEnum.GLOBAL));
        } catch (Exception e) {
            LogUtil.e("PluginManager", "addGlobalPlugin " + className, e);
        }
    }

    public void addPlugin(String className) {
        try {
            projectHandlerNameInfos.putAll(PluginInfoUtil.parseMethodAnnotationCls(Class.forName(className), PluginAuthorityEnum.PROJECT));
        } catch (Exception e) {
            LogUtil.e("PluginManager", "addPlugin " + className, e);
        }
    }

    /**
     * Project plugins shadow global ones of the same name. An unknown name is answered with
     * error 10001, a plugin that throws with 10011.
     */
    public void receiverMsg(ContextParam contextParam) {
        String handlerName = contextParam.handlerName;
        // An empty handler name gets no response at all.
        if (TextUtils.isEmpty(handlerName)) {
            return;
        }
        JSResponse response = new JSResponse(contextParam);
        try {
            HyPlugin plugin = getPlugin(handlerName);
            if (plugin == null) {
                response.error(10001, "api: " + handlerName + " not exist!", null);
                return;
            }
            plugin.receiveJsMsg(response, handlerName);
        } catch (Exception e) {
            LogUtil.e("PluginManager", handlerName, e);
            // Covers failures in loading the class, the constructor, onCreate and receiveJsMsg,
            // with the exception text in the message.
            response.error(10011, "执行异常:" + e, null);
        }
    }

    private HyPlugin getPlugin(String handlerName) throws Exception {
        // Looks in the project table first, and in the global one only when the name is missing
        // there; the instance map is chosen to match the table the name came from.
        HandlerNameInfo info = projectHandlerNameInfos.get(handlerName);
        Map<String, HyPlugin> instances = projectInstances;
        if (info == null) {
            info = globalHandlerNameInfos.get(handlerName);
            instances = globalInstances;
        }
        if (info == null) {
            return null;
        }
        // A synchronizedMap uses itself as its lock, so locking it makes the check and the
        // creation one step, and a class gets only one instance per map.
        synchronized (instances) {
            HyPlugin plugin = instances.get(handlerName);
            if (plugin == null) {
                plugin = (HyPlugin) Class.forName(info.getClassName()).newInstance();
                plugin.onCreate();
                // The instance is stored under each name of its class, so a later call to any of
                // them skips creation.
                for (String name : info.getHandlerNames()) {
                    instances.put(name, plugin);
                }
            }
            return plugin;
        }
    }
}
