package com.lantalio.hy.hywebview;

import android.content.Context;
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
import java.util.Set;

/**
 * The container's web view: it shows the view of its engine (the app's engine from
 * ProjectManager, else a HyAndroidWebView) and hands every call on to it. Subclasses pick another
 * engine and their own default filters.
 */
public class HyWebView extends FrameLayout implements IHyWebView {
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
        oriWebView = getOriWebView(context);
        View view = oriWebView.createView(context);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addDefaultFilter();
        initQPUpdateMsgController();
        initDebugFloatView();
    }

    protected IHyWebViewV1 getOriWebView(Context context) {
        IHyWebViewControler controler = ProjectManager.getInstance().getHyWebViewControler();
        IHyWebViewV1 webView = controler == null ? null : controler.init(context);
        return webView == null ? new HyAndroidWebView() : webView;
    }

    protected void addDefaultFilter() {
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

    public IHyWebViewV1 getOriWebView() {
        return oriWebView;
    }

    @Override
    public HyWebViewInfo getHyWebViewInfo() {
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
    public void addHyPageStatus(IHyPageStatus pageStatus) {
        oriWebView.addHyPageStatus(pageStatus);
    }

    @Override
    public void removeHyPageStatus(IHyPageStatus pageStatus) {
        oriWebView.removeHyPageStatus(pageStatus);
    }

    @Override
    public Set<IHyPageStatus> getHyPageStatusSet() {
        return oriWebView.getHyPageStatusSet();
    }

    @Override
    public void addFilter(IFilter filter) {
        oriWebView.addFilter(filter);
    }

    public void removeFilter(IFilter filter) {
        oriWebView.getFilters().remove(filter);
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

    public void setJavaScriptEnabled(boolean enabled) {
        oriWebView.setJavaScriptEnabled(enabled);
    }

    public void setMixedContentMode(int mode) {
        oriWebView.setMixedContentMode(mode);
    }

    public void appendUserAgent(String userAgent) {
        oriWebView.appendUserAgent(userAgent);
    }

    public void clearHistory() {
        oriWebView.clearHistory();
    }

    public float getScale() {
        return oriWebView.getScale();
    }

    public boolean canGoBack() {
        return oriWebView.canGoBack();
    }

    public void goBack() {
        oriWebView.goBack();
    }

    public void reload() {
        oriWebView.reload();
    }

    @Override
    public void onDestory() {
        oriWebView.onDestory();
    }
}
