/*
 * The full set of calls that plugins, bridges and filters make on a container web view: project
 * and plugin handler, page-status and load-state listeners, filters, and the loading, history,
 * settings and lifecycle calls of the view beneath. HyAndroidWebView carries these out on the
 * platform WebView, with AbstractHyWebView keeping the shared state.
 */
package com.lantalio.hy.context;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.lantalio.hy.Project;
import com.lantalio.hy.filter.IFilter;
import com.lantalio.hy.hywebview.HyWebViewInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A web view of the hybrid container as plugins and bridges see it, with the calls its pages
 * and plugins make on the view.
 */
public interface IHyWebView {
    Context getContext();

    HyWebViewInfo getHyWebViewInfo();

    Project getProject();

    void setProject(Project project);

    PluginHandler getPluginHandler();

    void setPluginHandler(PluginHandler pluginHandler);

    boolean addHyPageStatus(IHyPageStatus pageStatus);

    boolean removePageStatus(IHyPageStatus pageStatus);

    boolean constainsPageStatus(IHyPageStatus pageStatus);

    void clearPageStatus();

    Set<IHyPageStatus> getHyPageStatusSet();

    void addFilter(IFilter filter);

    void removeFilter(IFilter filter);

    List<IFilter> getFilters();

    void addWebViewState(WebViewState webViewState);

    void removeWebViewState(WebViewState webViewState);

    /**
     * In the platform engine an empty address is ignored, and a "javascript:" address runs as a
     * script without changing the recorded address.
     */
    void loadUrl(String url);

    String getUrl();

    void addJavascriptInterface(Object object, String name, IHyWebView webView);

    /**
     * Clears filters, page listeners and the plugin handler; the platform engine also detaches and
     * destroys its view, so no call should follow.
     */
    void onDestory();

    /**
     * Must come before the calls that reach the view beneath, which it creates.
     */
    View createView(Context context);

    void setDebugable(boolean debug);

    void setLayerType(int type, Paint paint);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    boolean canGoBack();

    void goBack();

    boolean canGoForward();

    void goForward();

    void setJavaScriptEnabled(boolean enabled);

    void setCacheMode(int cacheMode);

    void setLoadWithOverviewMode(boolean overviewMode);

    int getContentHeight();

    float getScale();

    void setBuiltInZoomControls(boolean enabled);

    void clearHistory();

    void postUrl(String url, byte[] postData);

    void loadUrl(String url, Map<String, String> headers);

    void restoreState(Bundle bundle);

    void saveState(Bundle bundle);

    void reload();

    void onResume();

    void onPause();

    void clearViewStatus();

    ViewGroup.LayoutParams getLayoutParams();

    void setVisibility(int visibility);

    int getVisibility();

    String getUserAgent();

    void setUserAgent(String userAgent);

    void appendUserAgent(String userAgent);

    /**
     * The address last asked for by loadUrl or postUrl, where getUrl reports what the view shows
     * now.
     */
    String getOriginalUrl();

    void setBackgoundColor(int color);

    void setMixedContentMode(int mode);

    boolean onNewIntent(Intent intent);
}
