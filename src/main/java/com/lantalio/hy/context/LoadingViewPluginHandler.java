package com.lantalio.hy.context;

import com.lantalio.hy.hywebview.HyLoadingWebView;

/**
 * The plugin handler of a page's loading view. The pages' loading view follows the page's own
 * load (see HyLoadingWebView), and no plugin of this app addresses it, so it takes no action.
 */
public class LoadingViewPluginHandler implements PluginHandler {
    private final HyLoadingWebView loadingWebView;

    public LoadingViewPluginHandler(HyLoadingWebView loadingWebView) {
        this.loadingWebView = loadingWebView;
    }

    @Override
    public void receive(String action, Object result) {
    }
}
