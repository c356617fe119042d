package com.lantalio.hy;

import com.lantalio.hy.bridge.IBridge;
import com.lantalio.hy.plugin.PluginManager;

import java.util.List;

/**
 * One hybrid project (a hybrid id): its own plugins and the bridge that its pages talk through.
 */
public class Project {
    private final String hybridId;
    private final PluginManager pluginManager = new PluginManager();
    private IBridge bridge;

    public Project(String hybridId) {
        this.hybridId = hybridId;
    }

    public String getHybridId() {
        return hybridId;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void addPlugins(List<String> pluginClassNames) {
        if (pluginClassNames == null) {
            return;
        }
        for (String className : pluginClassNames) {
            pluginManager.addPlugin(className);
        }
    }

    public IBridge getBridge() {
        return bridge;
    }

    public void setBridge(IBridge bridge) {
        this.bridge = bridge;
    }
}
