/*
 * Adapts the platform WebView to the container's web view calls. createView makes and configures
 * the WebView and must run before any call that reaches it; most other methods pass straight
 * through. Loads record the asked-for address in originalUrl and in the HyWebViewInfo that filters
 * read. The inner Client asks the filters, newest first, to take over navigations or answer
 * requests, and tells the WebViewState listeners of start, finish and errors; ChromeClient hands
 * page prompts to the project's bridge and reports progress and titles. onDestory ends it all:
 * after it the view is destroyed.
 */
package com.lantalio.hy.hywebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lantalio.hy.context.AbstractHyWebView;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.context.WebViewState;
import com.lantalio.hy.filter.IFilter;
import com.lantalio.hy.platform.HyBaseWebChromeClient;
import com.lantalio.hy.platform.HyBaseWebViewClient;
import com.lantalio.hy.util.QunarWebResourceResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The container's engine on the platform WebView: the filters see every navigation and request
 * first, and the web view states hear the page's load.
 */
public class HyAndroidWebView extends AbstractHyWebView {
    private Context context;
    /**
     * Null until createView; every pass-through call needs it set.
     */
    private WebView oriWebView;
    /**
     * Starts as a fresh object so getHyWebViewInfo has one before any load; HyFilter reads its
     * hybrid id to pick the package.
     */
    private HyWebViewInfo hyWebViewInfo = new HyWebViewInfo();
    /**
     * A list, so a listener added twice hears each event twice and one remove takes off one copy.
     */
    private final List<WebViewState> webViewStates = new ArrayList<WebViewState>();
    /**
     * The address last handed to a load call, empty before any; each filter's
     * shouldInterceptRequest gets it as its third argument.
     */
    private String originalUrl = "";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View createView(Context context) {
        this.context = context;
        oriWebView = new WebView(context);
        WebSettings settings = oriWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(false);
        // The clients are set here once; they reach the filters and listeners of this object
        // through the outer instance.
        oriWebView.setWebViewClient(new Client());
        oriWebView.setWebChromeClient(new ChromeClient());
        return oriWebView;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public HyWebViewInfo getHyWebViewInfo() {
        return hyWebViewInfo;
    }

    public void setHyWebViewInfo(HyWebViewInfo hyWebViewInfo) {
        this.hyWebViewInfo = hyWebViewInfo;
    }

    @Override
    public void setDebugable(boolean debug) {
        // A static WebView switch: it applies to every WebView in the app's process, not just this
        // one.
        WebView.setWebContentsDebuggingEnabled(debug);
    }

    @Override
    public void setLayerType(int type, Paint paint) {
        oriWebView.setLayerType(type, paint);
    }

    @Override
    public void loadUrl(String url) {
        // Null or empty addresses are dropped without a load.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("javascript:")) {
            // a script for the page on show, not a new page
            oriWebView.evaluateJavascript(url.substring("javascript:".length()), null);
            return;
        }
        // Recorded only for real loads; e.g. loadUrl("javascript:go()") runs "go()" and keeps the
        // previous address.
        originalUrl = url;
        hyWebViewInfo.setUrl(url);
        oriWebView.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        // Set before the load starts so the filters asked for the load's requests already see the
        // new address.
        originalUrl = url;
        hyWebViewInfo.setUrl(url);
        oriWebView.loadUrl(url, headers);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        originalUrl = url;
        hyWebViewInfo.setUrl(url);
        oriWebView.postUrl(url, postData);
    }

    @Override
    public String getTitle() {
        return oriWebView.getTitle();
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // Loaded data leaves originalUrl and the info's address as they were.
        oriWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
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
    public boolean canGoForward() {
        return oriWebView.canGoForward();
    }

    @Override
    public void goForward() {
        oriWebView.goForward();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object object, String name, IHyWebView webView) {
        oriWebView.addJavascriptInterface(object, name);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setJavaScriptEnabled(boolean enabled) {
        oriWebView.getSettings().setJavaScriptEnabled(enabled);
    }

    @Override
    public void setCacheMode(int cacheMode) {
        oriWebView.getSettings().setCacheMode(cacheMode);
    }

    @Override
    public void setLoadWithOverviewMode(boolean overviewMode) {
        oriWebView.getSettings().setLoadWithOverviewMode(overviewMode);
    }

    @Override
    public int getContentHeight() {
        return oriWebView.getContentHeight();
    }

    @Override
    public float getScale() {
        return oriWebView.getScale();
    }

    @Override
    public void setBuiltInZoomControls(boolean enabled) {
        oriWebView.getSettings().setBuiltInZoomControls(enabled);
        // Pinch zoom stays possible without the on-screen zoom buttons.
        oriWebView.getSettings().setDisplayZoomControls(false);
    }

    @Override
    public void clearHistory() {
        oriWebView.clearHistory();
    }

    @Override
    public void restoreState(Bundle bundle) {
        oriWebView.restoreState(bundle);
    }

    @Override
    public void saveState(Bundle bundle) {
        oriWebView.saveState(bundle);
    }

    @Override
    public void reload() {
        oriWebView.reload();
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
        // Stops the current load and drops focus; the view and its history stay.
        oriWebView.stopLoading();
        oriWebView.clearFocus();
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return oriWebView.getLayoutParams();
    }

    @Override
    public void setVisibility(int visibility) {
        oriWebView.setVisibility(visibility);
    }

    @Override
    public int getVisibility() {
        return oriWebView.getVisibility();
    }

    @Override
    public void addWebViewState(WebViewState webViewState) {
        webViewStates.add(webViewState);
    }

    @Override
    public void removeWebViewState(WebViewState webViewState) {
        webViewStates.remove(webViewState);
    }

    @Override
    public String getUserAgent() {
        return oriWebView.getSettings().getUserAgentString();
    }

    @Override
    public void setUserAgent(String userAgent) {
        oriWebView.getSettings().setUserAgentString(userAgent);
    }

    @Override
    public void appendUserAgent(String userAgent) {
        // Appended with no separator, so the caller supplies a leading space, e.g. " app/1".
        oriWebView.getSettings().setUserAgentString(oriWebView.getSettings().getUserAgentString() + userAgent);
    }

    @Override
    public String getUrl() {
        // The view's current address, which can differ from getOriginalUrl after redirects or
        // in-page navigation.
        return oriWebView.getUrl();
    }

    @Override
    public String getOriginalUrl() {
        return originalUrl;
    }

    @Override
    public void setBackgoundColor(int color) {
        oriWebView.setBackgroundColor(color);
    }

    @Override
    public void setMixedContentMode(int mode) {
        oriWebView.getSettings().setMixedContentMode(mode);
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        // Reports every intent as unhandled by this engine.
        return false;
    }

    @Override
    public void onDestory() {
        // Clears filters, page listeners and the plugin handler first, then the load listeners;
        // the view leaves its parent before destroy, and after this no call may reach it.
        super.onDestory();
        webViewStates.clear();
        if (oriWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) oriWebView.getParent()).removeView(oriWebView);
        }
        oriWebView.destroy();
    }

    private class Client extends HyBaseWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A copy, so a filter may add or remove filters while being asked. The list holds the
            // last-added filter first; the first to return true stops the loop and the WebView
            // does not load the address.
            for (IFilter filter : new ArrayList<IFilter>(getFilters())) {
                if (filter.shouldOverrideUrlLoading(HyAndroidWebView.this, url)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // The same order over a copy, since this callback can run off the main thread while
            // filters change. The first non-null answer wins, and null from all lets the WebView
            // fetch the address itself.
            for (IFilter filter : new ArrayList<IFilter>(getFilters())) {
                QunarWebResourceResponse response = filter.shouldInterceptRequest(HyAndroidWebView.this, url, originalUrl);
                if (response != null) {
                    // A status code above 100 builds the full response with status, reason phrase
                    // and headers, e.g. 404; 0 or any code up to 100 builds the plain response
                    // with data, MIME type and encoding only.
                    if (response.getStatusCode() > 100) {
                        return new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getStatusCode(),
                                response.getReasonPhrase(), response.getResponseHeaders(), response.getData());
                    }
                    return new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData());
                }
            }
            return null;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The superclass runs first, then each listener in the order added, over a copy so
            // listeners may remove themselves.
            for (WebViewState state : new ArrayList<WebViewState>(webViewStates)) {
                state.onPageStarted(HyAndroidWebView.this, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A finished page is reported to the listeners as onPageStopped.
            for (WebViewState state : new ArrayList<WebViewState>(webViewStates)) {
                state.onPageStopped(HyAndroidWebView.this, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            for (WebViewState state : new ArrayList<WebViewState>(webViewStates)) {
                state.onReceivedError(HyAndroidWebView.this, errorCode, description, failingUrl);
            }
        }
    }

    private class ChromeClient extends HyBaseWebChromeClient {
        /** A page's prompt is its call of a plugin: the bridge of the page's project takes it. */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Listeners hear every prompt message, whether or not the bridge takes it.
            for (WebViewState state : new ArrayList<WebViewState>(webViewStates)) {
                state.onJsPrompt(HyAndroidWebView.this, message);
            }
            // Without a project or bridge the prompt goes to the superclass handling.
            if (getProject() == null || getProject().getBridge() == null) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
            getProject().getBridge().receive(HyAndroidWebView.this, message);
            // Confirming releases the page's waiting prompt call; returning true tells the
            // platform the prompt was handled here, so it shows no dialog.
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress as the platform gives it, from 0 to 100.
            for (WebViewState state : new ArrayList<WebViewState>(webViewStates)) {
                state.onProgressChanged(HyAndroidWebView.this, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Each new page title is passed on to the listeners after the superclass has it.
            for (WebViewState state : new ArrayList<WebViewState>(webViewStates)) {
                state.onReceivedTitle(HyAndroidWebView.this, title);
            }
        }
    }
}
