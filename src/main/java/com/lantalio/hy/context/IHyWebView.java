package com.lantalio.hy.context;

import android.content.Context;

import com.lantalio.hy.Project;
import com.lantalio.hy.filter.IFilter;
import com.lantalio.hy.hywebview.HyWebViewInfo;

import java.util.List;
import java.util.Set;

/**
 * A web view of the hybrid container as plugins and bridges see it.
 */
public interface IHyWebView {
    Context getContext();

    HyWebViewInfo getHyWebViewInfo();

    Project getProject();

    void setProject(Project project);

    PluginHandler getPluginHandler();

    void setPluginHandler(PluginHandler pluginHandler);

    void addHyPageStatus(IHyPageStatus pageStatus);

    void removeHyPageStatus(IHyPageStatus pageStatus);

    Set<IHyPageStatus> getHyPageStatusSet();

    void addFilter(IFilter filter);

    List<IFilter> getFilters();

    void addWebViewState(WebViewState webViewState);

    void removeWebViewState(WebViewState webViewState);

    void loadUrl(String url);

    String getUrl();

    void addJavascriptInterface(Object object, String name, IHyWebView webView);

    void onDestory();
}
