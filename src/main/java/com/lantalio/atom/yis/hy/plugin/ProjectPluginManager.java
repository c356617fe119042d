/*
 * Singleton front end that forwards project-level plugin registration and removal to the
 * PluginManager for the given hybrid id, creating that manager if needed; an empty id targets the
 * default manager.
 */
package com.lantalio.atom.yis.hy.plugin;

import java.util.List;

/**
 * 项目级插件管理类
 */
public class ProjectPluginManager {

    private static final ProjectPluginManager PLUGIN_MANAGER_HANDLER = new ProjectPluginManager();
    private PluginManagerHandler pluginManagerHandler = PluginManagerHandler.getInstance();
    public static ProjectPluginManager getInstance() {
        return PLUGIN_MANAGER_HANDLER;
    }
    public void addPlugin(String hybridId, Class<?> clazz) {
        pluginManagerHandler.getPluginManager(hybridId).addPlugin(clazz);
    }

    public void addPlugins(String hybridId, List<Class> clsList) {
        pluginManagerHandler.getPluginManager(hybridId).addPlugins(clsList);
    }

    public void removePlugin(String hybridId, Class<?> clazz) {
        pluginManagerHandler.getPluginManager(hybridId).removePlugin(clazz);
    }


}
