/*
 * Keeps one PluginManager per hybrid id and creates it on first request; the shared instance comes
 * from getInstance.
 */
package com.lantalio.atom.yis.hy.plugin;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PluginManagerHandler {

    public static final String DEFAULT_HYBRID_ID = "default_yis_hybrid";
    private static final PluginManagerHandler PLUGIN_MANAGER_HANDLER = new PluginManagerHandler();
    private Map<String, PluginManager> pluginManagerMap = null;

    public static PluginManagerHandler getInstance() {
        return PLUGIN_MANAGER_HANDLER;
    }
    public PluginManagerHandler() {
        this.pluginManagerMap = new HashMap<>();
    }



    public PluginManager getPluginManager(String hybridId) {
        // A null or empty id falls back to DEFAULT_HYBRID_ID, so all callers that pass no id share
        // one manager.
        hybridId = TextUtils.isEmpty(hybridId) ? DEFAULT_HYBRID_ID : hybridId;
        if (pluginManagerMap.containsKey(hybridId)) {
            return pluginManagerMap.get(hybridId);
        } else {
            PluginManager pluginManager = new PluginManager();
            pluginManagerMap.put(hybridId, pluginManager);
            return pluginManager;
        }
    }
}
