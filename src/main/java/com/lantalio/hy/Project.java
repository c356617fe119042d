package com.lantalio.hy;

import com.lantalio.hy.bridge.IBridge;
import com.lantalio.hy.bridge.PromptBridge;
import com.lantalio.hy.hywebview.HyWebView;
import com.lantalio.hy.plugin.PluginManager;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * One hybrid project (a hybrid id): its own plugins, its pages, and the bridge that its pages talk
 * through.
 */
public class Project {
    private final String hybridId;
    private final PluginManager pluginManager = new PluginManager();
    /** Pages call plugins by prompt unless the project's pages take another bridge (yis's). */
    private IBridge bridge = new PromptBridge();
    /** Held weakly: a page that its screen dropped leaves the project. */
    private final Set<HyWebView> hyWebViews = Collections.newSetFromMap(new WeakHashMap<HyWebView, Boolean>());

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

    public synchronized void addHyWebView(HyWebView hyWebView) {
        if (hyWebView != null) {
            hyWebViews.add(hyWebView);
        }
    }

    public IBridge getBridge() {
        return bridge;
    }

    public void setBridge(IBridge bridge) {
        this.bridge = bridge;
    }
}
