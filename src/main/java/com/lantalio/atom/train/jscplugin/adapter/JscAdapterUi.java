/*
 * Implements the hybrid web-view interface for plugins that run without any real web view. Only
 * getContext and getUserAgent return real values: the context is an activity when one passes
 * FragmentUtil's validity check, otherwise the application context, and the user agent is one
 * fixed string. Every other method does nothing or returns null, false or 0, except
 * addHyPageStatus, which throws, so plugin code that asks for page state, URLs, the project or a
 * plugin handler gets empty answers here.
 */
package com.lantalio.atom.train.jscplugin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.lantalio.atom.train.common.manager.ActivityLifecycleObserver;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.hy.Project;
import com.lantalio.hy.context.IHyPageStatus;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.context.PluginHandler;
import com.lantalio.hy.context.WebViewState;
import com.lantalio.hy.filter.IFilter;
import com.lantalio.hy.hywebview.HyWebViewInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class JscAdapterUi implements IHyWebView {

    /**
     * Registered objects are dropped; nothing is ever exposed.
     */
    @Override
    public void addJavascriptInterface(Object object, String name, IHyWebView hyWebView) {

    }

    @Override
    public Context getContext() {
        // Tries the activity tracked by the lifecycle observer first, then UIUtil's activity, and
        // uses each only if FragmentUtil.checkFragmentValid accepts it.
        Activity activity = ActivityLifecycleObserver.getCurActivity();
        if(FragmentUtil.checkFragmentValid(activity)){
            return activity;
        }
        activity = UIUtil.getActivity();
        if(FragmentUtil.checkFragmentValid(activity)){
            return activity;
        }
        // Reached when neither activity qualifies.
        return UIUtil.getAppContext();
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // No view exists, so both the layout params and createView return null.
        return null;
    }

    @Override
    public View createView(Context context) {
        return null;
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {

    }

    @Override
    public PluginHandler getPluginHandler() {
        // Plugins that ask for a plugin handler get null, and setPluginHandler below discards
        // whatever is passed to it.
        return null;
    }

    @Override
    public String getUserAgent() {
        // The same fixed string is returned on every call; setUserAgent and appendUserAgent never
        // change it.
        return "Mozilla/5.0 (Linux; Android 4.4.2; HUAWEI P6-C00 Build/HuaweiP6-C00) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36/Worklight/6.0.0";
    }

    @Override
    public void setUserAgent(String userAgent) {

    }

    @Override
    public void appendUserAgent(String userAgent) {

    }

    @Override
    public void setMixedContentMode(int mode) {

    }

    @Override
    public void setPluginHandler(PluginHandler pluginHandler) {

    }

    @Override
    public void onDestory() {

    }

    @Override
    public void loadUrl(String url, Map<String, String> header) {

    }

    @Override
    public void loadUrl(String url) {

    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimiType, String encoding, String historyUrl) {

    }

    @Override
    public void reload() {

    }

    @Override
    public void goBack() {

    }

    @Override
    public boolean canGoBack() {
        // There is no navigation history, so canGoBack and canGoForward both report false and the
        // navigation methods do nothing.
        return false;
    }

    @Override
    public void goForward() {

    }

    @Override
    public boolean canGoForward() {
        return false;
    }

    @Override
    public void clearHistory() {

    }

    @Override
    public void postUrl(String url, byte[] data) {

    }

    @Override
    public void setBackgoundColor(int white) {

    }

    @Override
    public int getVisibility() {
        // 0 equals View.VISIBLE, so the view reports itself visible even though setVisibility has
        // no effect.
        return 0;
    }

    @Override
    public void setVisibility(int visibility) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void setDebugable(boolean debugable) {

    }

    @Override
    public void setJavaScriptEnabled(boolean enable) {

    }

    @Override
    public void setCacheMode(int cacheMode) {

    }

    @Override
    public void setBuiltInZoomControls(boolean b) {

    }

    @Override
    public float getScale() {
        return 0;
    }

    @Override
    public int getContentHeight() {
        return 0;
    }

    @Override
    public void setLoadWithOverviewMode(boolean load) {

    }

    @Override
    public String getUrl() {
        // No page is ever loaded: getUrl and getOriginalUrl return null, and the loadUrl, postUrl
        // and loadDataWithBaseURL calls above are ignored.
        return null;
    }

    @Override
    public String getOriginalUrl() {
        return null;
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        // Intents are never consumed here.
        return false;
    }

    @Override
    public void saveState(Bundle savedInstanceState) {

    }

    @Override
    public void restoreState(Bundle bundle) {

    }

    @Override
    public HyWebViewInfo getHyWebViewInfo() {
        // Returns null, as getProject does; setProject keeps nothing.
        return null;
    }

    @Override
    public void setProject(Project hyProject) {

    }

    @Override
    public Project getProject() {
        return null;
    }

    @Override
    public void addWebViewState(WebViewState state) {
        //XXX 此处不用处理
    }

    @Override
    public void removeWebViewState(WebViewState state) {
        //XXX 此处不用处理
    }

    @Override
    public void addFilter(IFilter filter) {
        //XXX 此处不用处理
    }

    @Override
    public void removeFilter(IFilter filter) {
        //XXX 此处不用处理
    }

    @Override
    public List<IFilter> getFilters() {
        //XXX 此处不用处理
        return null;
    }

    @Override
    public boolean addHyPageStatus(IHyPageStatus pageStatus) {
        // The other page-status methods return false or null, but this one throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("not impl addHyPageStatus");
    }

    @Override
    public boolean removePageStatus(IHyPageStatus pageStatus) {
        //XXX 此处不用处理
        return false;
    }

    @Override
    public boolean constainsPageStatus(IHyPageStatus pageStatus) {
        //XXX 此处不用处理
        return false;
    }

    /**
     * Callers get null, not an empty set.
     */
    @Override
    public Set<IHyPageStatus> getHyPageStatusSet() {
        //XXX 此处不用处理
        return null;
    }

    @Override
    public void clearViewStatus() {
        //XXX 此处不用处理
    }

    @Override
    public void clearPageStatus() {
        //XXX 此处不用处理
    }
}
