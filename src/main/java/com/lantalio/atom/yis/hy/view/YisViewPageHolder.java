/*
 * Builds and owns one view-pager page, which is a pull-to-refresh layout wrapped around a loading
 * web view for a single page item. createView assembles the page once. It wires the plugin
 * handlers, filters, the "__YBridge" JS interface and display settings, then registers the web
 * view and the JS executor with the shared YisPageHolder under the page id. loadUrl is a separate
 * step that runs at most once and picks GET or POST from the item. destroy unregisters those
 * entries and tears the web view down. createView must run before loadUrl, because loadUrl reads
 * pageItem and loadingWebView, which only createView sets.
 */
package com.lantalio.atom.yis.hy.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lantalio.atom.yis.hy.view.loading.YisLoadingWebView;
import com.lantalio.atom.yis.hy.view.pluginhandler.PageRefreshPluginHandler;
import com.lantalio.atom.yis.hy.view.refresh.PullRefreshLayout;
import com.lantalio.atom.yis.hy.view.viewpager.ViewPagerHolder;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.atom.yis.lib.page.JSExecuteManager;
import com.lantalio.atom.yis.lib.page.JSInterface;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.browser.view.HyFilter;
import com.lantalio.hy.context.LoadingViewPluginHandler;
import com.lantalio.hy.filter.IFilter;

public class YisViewPageHolder implements ViewPagerHolder<YisViewPageInfo.YisViewPageItem> {

    PullRefreshLayout refreshLayout;

    YisLoadingWebView loadingWebView;
    private boolean isCreated;
    YisViewPageInfo.YisViewPageItem pageItem;
    JSExecuteManager jsExecuteManager;
    LoadingViewPluginHandler loadingViewPluginHandler;
    PageRefreshPluginHandler pageRefreshPluginHandler;

    /**
     * Later calls return the same layout and ignore pos and item, so one holder serves exactly one
     * page item.
     */
    @Override public View createView(Context context, int pos, YisViewPageInfo.YisViewPageItem item) {
        if (isCreated) {
            return refreshLayout;
        }
        YisLog.perf("YisViewPageHolder", "createView begin");
        isCreated = true;
        pageItem = item;
        jsExecuteManager =
            YisPageHolder.getInstance().getOrCreateJsExecuteManager(item.yisInfo.getPageId());
        refreshLayout = new PullRefreshLayout(context);
        // Refresh starts disabled, and the layout is then handed to PageRefreshPluginHandler and
        // later to the JS interface.
        refreshLayout.setEnabled(false);
        pageRefreshPluginHandler = new PageRefreshPluginHandler(refreshLayout);
        pageRefreshPluginHandler.setYisInfo(item.yisInfo);
        loadingWebView = item.yisView.newLoadingWebView(context);
        loadingWebView.getYisWebView().setHyWebViewInfo(item.webViewInfo);
        // initLoadingWebView and addJsInterface read pageRefreshPluginHandler, refreshLayout and
        // jsExecuteManager, so they must run after those fields are assigned above.
        initLoadingWebView();
        refreshLayout.addView(loadingWebView);
        addJsInterface();
        configLoadingWebView();
        YisPageHolder.getInstance().putYisLoadingWebView(item.yisInfo.getPageId(), loadingWebView);
        // From here, JS run through this page's manager goes to this page's web view.
        jsExecuteManager.setJsExecute(loadingWebView.getYisWebView());
        YisLog.perf("YisViewPageHolder", "createView after");
        return refreshLayout;
    }

    /**
     * Ignores its arguments and returns null until createView has run.
     */
    @Override public View getView(int pos, YisViewPageInfo.YisViewPageItem item) {
        return refreshLayout;
    }

    public YisViewPageInfo.YisViewPageItem getPageItem() {
        return pageItem;
    }

    /**
     * Set on the first loadUrl call so that later calls return at once and the page loads only
     * once per holder.
     */
    private boolean isLoadUrl;
    public void loadUrl() {
        if (isLoadUrl) {
            return;
        }
        isLoadUrl = true;
        String method = pageItem.webViewInfo.getMethod();
        // Only a method of exactly "1" posts; null, empty or any other value such as "0" falls
        // through to a plain GET of the URL.
        if (TextUtils.isEmpty(method) || !method.equals("1")) {
            loadingWebView.loadUrl(pageItem.webViewInfo.getUrl());
            return;
        }
        String body = pageItem.webViewInfo.getPostData();
        // A missing post body is sent as an empty byte array, encoded with the platform default
        // charset like any other body.
        if (body == null) {
            body = "";
        }
        loadingWebView.postUrl(pageItem.webViewInfo.getUrl(), body.getBytes());
    }

    public void destroy() {
        // pageItem is set only in createView, so calling destroy before createView does nothing.
        if (pageItem == null) {
            return;
        }
        if (jsExecuteManager != null) {
            jsExecuteManager.destroy();
        }
        YisPageHolder.getInstance().removeYisLoadingWebView(pageItem.yisInfo.getPageId());
        YisPageHolder.getInstance().removeJsExecuteManager(pageItem.yisInfo.getPageId());
        pageItem.yisView.destroyJSCore(pageItem.yisInfo);
        loadingWebView.onDestory();
    }

    public void initLoadingWebView() {
        loadingViewPluginHandler = new LoadingViewPluginHandler(loadingWebView);
        loadingWebView.setPluginHandler(
            pageItem.yisView
                .new YisViewPluginHandler(pageRefreshPluginHandler, loadingViewPluginHandler));
        addFilter(new HyFilter());
    }

    public void addFilter(IFilter iFilter) {
        loadingWebView.addFilter(iFilter);
    }

    public void removeFilter(IFilter iFilter) {
        loadingWebView.removeFilter(iFilter);
    }

    /**
     * 注入JSInterface
     */
    protected void addJsInterface() {
        JSInterface jsInterface = pageItem.yisView.newJsInterface(pageItem.yisInfo);
        jsInterface.setWebViewStartTime(pageItem.yisView.getCreateTime());
        jsInterface.setRefreshLayout(refreshLayout);
        loadingWebView.getHyIWebView()
            .addJavascriptInterface(jsInterface, "__YBridge", loadingWebView.getHyIWebView());

        jsExecuteManager.setPageLifeManager(jsInterface.getPageLifeManager());
    }

    public void configLoadingWebView() {
        loadingWebView.setLoadviewType(pageItem.webViewInfo.getLoadViewModule());
        loadingWebView.setProject(
            ProjectManager.getInstance().getProject(pageItem.webViewInfo.getHybridId()));
        loadingWebView.getILoadingViewController()
            .setNotShowLoadButShowFail(!pageItem.webViewInfo.isShowLoading());
        // Mode 1 is kept when the item's value does not parse as an integer, for example null or
        // "abc"; the parse error is logged.
        int mixedMode = 1;
        try {
            mixedMode = Integer.parseInt(pageItem.webViewInfo.getMixedMode());
        } catch (Exception e) {
            YisLog.e(e);
        }
        loadingWebView.setMixedContentMode(mixedMode);
    }
}
