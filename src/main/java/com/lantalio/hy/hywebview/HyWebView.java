/*
 * Wraps an IHyWebViewV1 engine in a FrameLayout so the rest of the container can treat any engine
 * as one IHyWebView view. init picks the engine through getOriWebView and adds the engine's own
 * view at full size. It then runs three hooks in order: addDefaultFilter,
 * initQPUpdateMsgController and initDebugFloatView. Each overriding method except createView
 * passes its call and its result unchanged to the held engine. Since the engine is this class's
 * only field, filters, page statuses, project and history all live in the engine.
 */
package com.lantalio.hy.hywebview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lantalio.hy.DefaultFilter;
import com.lantalio.hy.Project;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.context.IHyPageStatus;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.context.IHyWebViewV1;
import com.lantalio.hy.context.PluginHandler;
import com.lantalio.hy.context.WebViewState;
import com.lantalio.hy.filter.IFilter;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The container's web view: it shows the view of its engine (the app's engine from
 * ProjectManager, else a HyAndroidWebView) and hands every call on to it. Subclasses pick another
 * engine and their own default filters.
 */
public class HyWebView extends FrameLayout implements IHyWebView {
    /**
     * Assigned once in init and never replaced afterwards.
     */
    private IHyWebViewV1 oriWebView;

    public HyWebView(Context context) {
        super(context);
        init(context);
    }

    public HyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public HyWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Hooks called from the constructor run before a subclass's own fields are assigned, so
        // overrides of getOriWebView and the three hooks must not rely on those fields.
        oriWebView = getOriWebView(context);
        // The engine builds its own view with this context; that view, not the engine object, is
        // what sits inside this layout.
        View view = oriWebView.createView(context);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Must follow the engine assignment, because addFilter forwards to the engine and would
        // meet a null engine before it.
        addDefaultFilter();
        initQPUpdateMsgController();
        initDebugFloatView();
    }

    protected IHyWebViewV1 getOriWebView(Context context) {
        // With a controler set on ProjectManager, each new view asks it for an engine. If there is
        // no controler, or it returns null, the view falls back to a HyAndroidWebView.
        IHyWebViewControler controler = ProjectManager.getInstance().getHyWebViewControler();
        IHyWebViewV1 webView = controler == null ? null : controler.init(context);
        return webView == null ? new HyAndroidWebView() : webView;
    }

    protected void addDefaultFilter() {
        // Each view gets its own DefaultFilter; an override that does not call super leaves it
        // out.
        addFilter(new DefaultFilter());
    }

    /**
     * Where a subclass tells its pages of newer packages; plain pages are not told.
     */
    protected void initQPUpdateMsgController() {
    }

    /**
     * Where a subclass adds its debug button; plain pages have none.
     */
    protected void initDebugFloatView() {
    }

    /**
     * Gives the engine itself, for callers that need it rather than this wrapper.
     */
    public IHyWebViewV1 getOriWebView() {
        return oriWebView;
    }

    @Override
    public HyWebViewInfo getHyWebViewInfo() {
        // The wrapper keeps no page info of its own, so it and its engine always report the same
        // HyWebViewInfo.
        return oriWebView.getHyWebViewInfo();
    }

    @Override
    public Project getProject() {
        return oriWebView.getProject();
    }

    @Override
    public void setProject(Project project) {
        oriWebView.setProject(project);
    }

    @Override
    public PluginHandler getPluginHandler() {
        return oriWebView.getPluginHandler();
    }

    @Override
    public void setPluginHandler(PluginHandler pluginHandler) {
        oriWebView.setPluginHandler(pluginHandler);
    }

    @Override
    public boolean addHyPageStatus(IHyPageStatus pageStatus) {
        // The boolean is the engine's own answer, passed through unchanged.
        return oriWebView.addHyPageStatus(pageStatus);
    }

    @Override
    public boolean removePageStatus(IHyPageStatus pageStatus) {
        return oriWebView.removePageStatus(pageStatus);
    }

    @Override
    public boolean constainsPageStatus(IHyPageStatus pageStatus) {
        return oriWebView.constainsPageStatus(pageStatus);
    }

    @Override
    public void clearPageStatus() {
        oriWebView.clearPageStatus();
    }

    @Override
    public Set<IHyPageStatus> getHyPageStatusSet() {
        return oriWebView.getHyPageStatusSet();
    }

    @Override
    public void addFilter(IFilter filter) {
        oriWebView.addFilter(filter);
    }

    @Override
    public void removeFilter(IFilter filter) {
        oriWebView.removeFilter(filter);
    }

    @Override
    public List<IFilter> getFilters() {
        return oriWebView.getFilters();
    }

    @Override
    public void addWebViewState(WebViewState webViewState) {
        oriWebView.addWebViewState(webViewState);
    }

    @Override
    public void removeWebViewState(WebViewState webViewState) {
        oriWebView.removeWebViewState(webViewState);
    }

    @Override
    public void loadUrl(String url) {
        oriWebView.loadUrl(url);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        oriWebView.postUrl(url, postData);
    }

    @Override
    public String getUrl() {
        return oriWebView.getUrl();
    }

    @Override
    public void addJavascriptInterface(Object object, String name, IHyWebView webView) {
        oriWebView.addJavascriptInterface(object, name, webView);
    }

    @Override
    public void setJavaScriptEnabled(boolean enabled) {
        oriWebView.setJavaScriptEnabled(enabled);
    }

    @Override
    public void setMixedContentMode(int mode) {
        oriWebView.setMixedContentMode(mode);
    }

    @Override
    public void appendUserAgent(String userAgent) {
        oriWebView.appendUserAgent(userAgent);
    }

    @Override
    public void clearHistory() {
        oriWebView.clearHistory();
    }

    @Override
    public float getScale() {
        return oriWebView.getScale();
    }

    @Override
    public boolean canGoBack() {
        return oriWebView.canGoBack();
    }

    @Override
    public void goBack() {
        oriWebView.goBack();
    }

    @Override
    public void reload() {
        oriWebView.reload();
    }

    @Override
    public void onDestory() {
        // Only forwards to the engine; this layout is not removed from its parent here.
        oriWebView.onDestory();
    }

    /** The container is the view that its engine's view sits in. */
    @Override
    public View createView(Context context) {
        // No new view is built and the context is not used, so repeated calls give the same
        // object.
        return this;
    }

    @Override
    public void setDebugable(boolean debug) {
        oriWebView.setDebugable(debug);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        oriWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public boolean canGoForward() {
        return oriWebView.canGoForward();
    }

    @Override
    public void goForward() {
        oriWebView.goForward();
    }

    @Override
    public void setCacheMode(int cacheMode) {
        oriWebView.setCacheMode(cacheMode);
    }

    @Override
    public void setLoadWithOverviewMode(boolean overviewMode) {
        oriWebView.setLoadWithOverviewMode(overviewMode);
    }

    @Override
    public int getContentHeight() {
        return oriWebView.getContentHeight();
    }

    @Override
    public void setBuiltInZoomControls(boolean enabled) {
        oriWebView.setBuiltInZoomControls(enabled);
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        oriWebView.loadUrl(url, headers);
    }

    @Override
    public void restoreState(Bundle bundle) {
        // The caller's bundle is handed to the engine as is; what it stores or reads is up to the
        // engine.
        oriWebView.restoreState(bundle);
    }

    @Override
    public void saveState(Bundle bundle) {
        oriWebView.saveState(bundle);
    }

    @Override
    public void onResume() {
        oriWebView.onResume();
    }

    @Override
    public void onPause() {
        oriWebView.onPause();
    }

    @Override
    public void clearViewStatus() {
        oriWebView.clearViewStatus();
    }

    @Override
    public String getUserAgent() {
        return oriWebView.getUserAgent();
    }

    @Override
    public void setUserAgent(String userAgent) {
        oriWebView.setUserAgent(userAgent);
    }

    @Override
    public String getOriginalUrl() {
        return oriWebView.getOriginalUrl();
    }

    @Override
    public void setBackgoundColor(int color) {
        oriWebView.setBackgoundColor(color);
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        // Returns whatever the engine reports about handling the intent.
        return oriWebView.onNewIntent(intent);
    }
}
