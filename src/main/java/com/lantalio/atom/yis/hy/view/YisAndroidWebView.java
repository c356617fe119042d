/*
 * Wraps a platform android.webkit.WebView behind the AbstractHyWebView contract: createView builds
 * and configures the WebView, installs the inner OriginalWebViewClient and
 * OriginalWebChromeClient, and returns the view for the caller to place in a layout. Navigation
 * and setting calls are forwarded to that WebView, and most of them become no-ops once onDestory
 * has set the isDestroy flag. Page events from both inner clients are fanned out to the registered
 * WebViewState listeners, while resource requests and URL navigations are first offered to the
 * filters from getFilters. The last http or file URL passed to a load method is kept in
 * originalUrl, so filters and SSL logging can see which page issued a request. createView must run
 * before any other call, since the context, settings and WebView fields are only set there.
 */
package com.lantalio.atom.yis.hy.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lantalio.atom.yis.hy.view.js.JSExecute;
import com.lantalio.atom.yis.hy.view.js.JSValueCallback;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.hy.Project;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.context.AbstractHyWebView;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.context.WebViewState;
import com.lantalio.hy.debug.DebugSettingHelper;
import com.lantalio.hy.env.HyEnvManager;
import com.lantalio.hy.filter.IFilter;
import com.lantalio.hy.hywebview.HyWebViewInfo;
import com.lantalio.hy.hywebview.WebViewLongClickControler;
import com.lantalio.hy.platform.HyBaseWebChromeClient;
import com.lantalio.hy.platform.HyBaseWebViewClient;
import com.lantalio.hy.util.LogUtil;
import com.lantalio.hy.util.QunarWebResourceResponse;
import com.lantalio.hy.util.StatisticsUtil;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Also implements JSExecute, so callers can run script through evaluateJS on the same WebView that
 * this object configures and forwards to.
 */
public class YisAndroidWebView extends AbstractHyWebView implements JSExecute {

    public YisAndroidWebView() {
    }

    /**
     * Cap handed to setAppCacheMaxSize in createView: 8 * 1024 * 1024 = 8,388,608 bytes.
     */
    private static int appCacheMaxSize = 8 * 1024 * 1024; // 8M

    /**
     * True on API 21 and up; getWebResourceResponse uses it to choose the WebResourceResponse
     * constructor that also carries status code, reason phrase and headers.
     */
    public static boolean hasL = Build.VERSION.SDK_INT >= 21;
    /**
     * True only above API 18, that is on API 19 (KitKat) and newer.
     */
    public static boolean moreThanJELLY_BEAN_MR2 = Build.VERSION.SDK_INT > 18;

    private Context context;
    private WebView oriWebView = null;
    private boolean SDK_17_FLG = Build.VERSION.SDK_INT >= 17;
    /**
     * Listeners notified by both inner clients on page start, finish, error, progress, title and
     * JS prompt; null entries are skipped when events are sent out.
     */
    private List<WebViewState> webViewStates = new ArrayList<WebViewState>();
    private WebSettings settings = null;

    private OriginalWebChromeClient chromeClient = null;

    private OriginalWebViewClient webViewClient = null;

    /**
     * Last http or file URL given to loadUrl or postUrl; it is passed to each filter as the page
     * context for intercepted requests and is URL-encoded into the SSL error log. Starts as an
     * empty string.
     */
    private String originalUrl = "";

    /**
     * Set at the end of onDestory and checked at the top of most methods, so calls after teardown
     * return early or return a default instead of touching the destroyed WebView.
     */
    private AtomicBoolean isDestroy = new AtomicBoolean(false);

    private HyWebViewInfo hyWebViewInfo = new HyWebViewInfo();
    /**
     * Created in createView; it decides what a long press does from the WebView's hit test result.
     */
    private WebViewLongClickControler longClickControler = null;

    /**
     * Must be called first: it stores the context and creates the WebView, settings, clients and
     * long-click controller that the other methods use, then returns the WebView so the caller can
     * add it to a layout.
     */
    @Override
    public View createView(Context ctx) {
        this.context = ctx;
        oriWebView = new WebView(ctx);

        longClickControler = new WebViewLongClickControler(ctx);

        settings = oriWebView.getSettings();
        // 设置自适应屏幕，两者合用
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSavePassword(false);
        settings.setSupportZoom(true);
        settings.setAppCacheMaxSize(appCacheMaxSize);
        // Pages in this WebView cannot read local files through file access.
        settings.setAllowFileAccess(false);
        settings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        // Below KitKat the Web SQL database path is set to the app's databases folder, built from
        // the package name as /data/data/<package>/databases/.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            settings.setDatabasePath("/data/data/"
                    + oriWebView.getContext().getPackageName() + "/databases/");
        }

        // getContext returns the context stored at the top of this method, so the cache directory
        // lookup works here; the app cache is placed in that directory only when one exists.
        if (getContext().getCacheDir() != null) {
            // Unique app cache directory
            String appCachePath = getContext().getCacheDir()
                    .getAbsolutePath();
            settings.setAppCachePath(appCachePath);
        }

        // Built-in zoom controls are turned on only for API 11 through 15; every other level keeps
        // them off until setBuiltInZoomControls changes them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            settings.setBuiltInZoomControls(true);
        } else {
            settings.setBuiltInZoomControls(false);
        }

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);

        webViewClient = new OriginalWebViewClient();
        oriWebView.setWebViewClient(webViewClient);
        chromeClient = new OriginalWebChromeClient();
        oriWebView.setWebChromeClient(chromeClient);

        // Downloads are not handled in-app: the URL is handed to an external activity that can
        // VIEW it.
        oriWebView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(url));
                PackageManager pm = getContext().getPackageManager();
                List<ResolveInfo> plist = pm.queryIntentActivities(intent, 0);
                String def = null;
                // Walks the resolving activities in the order PackageManager returns them; the
                // first one flagged as system is launched at once, otherwise the last whose
                // package or activity name contains browser or chrome is remembered as the
                // preferred target.
                for (ResolveInfo info : plist) {
                    String packagename = info.activityInfo.packageName;

                    boolean system = false;
                    // Reads a field named system from ResolveInfo by reflection; if the field is
                    // missing or unreadable the exception is swallowed and the entry counts as
                    // non-system.
                    try {
                        Field field = info.getClass()
                                .getDeclaredField("system");
                        system = field.getBoolean(info);
                    } catch (Exception e) {
                    }

                    if (system) {
                        intent.setPackage(packagename);
                        getContext().startActivity(intent);
                        return;
                    } else {
                        String activityName = info.activityInfo.name;
                        if (activityName.contains("browser")
                                || activityName.contains("chrome")
                                || packagename.contains("browser")
                                || packagename.contains("chrome")) {
                            def = packagename;
                        }
                    }
                }
                // With no preferred package the intent stays implicit, so the platform chooses the
                // handler.
                if (def != null) {
                    intent.setPackage(def);
                }
                getContext().startActivity(intent);
            }
        });
        oriWebView.setHorizontalScrollBarEnabled(false); // 去掉 native webview的滚动条
        oriWebView.setVerticalScrollBarEnabled(false);
        // Long presses go to the long-click controller, whose boolean return tells the view
        // whether the press was consumed.
        oriWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return longClickControler.performLongClick(oriWebView.getHitTestResult());
            }
        });
        return oriWebView;
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Replaces the info object that updateOriginalUrl writes each accepted URL into.
     */
    public void setHyWebViewInfo(HyWebViewInfo hyWebViewInfo) {
        this.hyWebViewInfo = hyWebViewInfo;
    }

    @Override
    public HyWebViewInfo getHyWebViewInfo() {
        return hyWebViewInfo;
    }

    @SuppressLint("InlinedApi")
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setDebugable(boolean DEBUG) {
        boolean isKitKatOrNewer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (isKitKatOrNewer) {
            WebView.setWebContentsDebuggingEnabled(DEBUG);
        }
    }

    @Override
    public void setLayerType(int type, Paint paint) {
        if (isDestroy.get()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            oriWebView.setLayerType(type, paint);
        }
    }

    @Override
    public void loadUrl(String url) {
        if (isDestroy.get()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        updateOriginalUrl(url);
        oriWebView.loadUrl(url);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void evaluateJS(String javascript, final JSValueCallback callback) {
        oriWebView.evaluateJavascript(javascript, callback);
    }


    @Override
    public String getTitle() {
        if (isDestroy.get()) {
            return "";
        }
        return oriWebView.getTitle();
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data,
                                    String mimeType, String encoding, String failUrl) {
        if (isDestroy.get()) {
            return;
        }
        oriWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding,
                failUrl);
    }

    @Override
    public boolean canGoBack() {
        if (isDestroy.get()) {
            return false;
        }
        return oriWebView.canGoBack();
    }

    @Override
    public void goBack() {
        if (isDestroy.get()) {
            return;
        }
        oriWebView.goBack();
    }

    @Override
    public boolean canGoForward() {
        if (isDestroy.get()) {
            return false;
        }
        return oriWebView.canGoForward();
    }

    @Override
    public void goForward() {
        if (isDestroy.get()) {
            return;
        }
        oriWebView.goForward();
    }

    @SuppressLint({"JavascriptInterface", "NewApi"})
    @Override
    public void addJavascriptInterface(Object object, String name, IHyWebView webView) {
        if (isDestroy.get()) {
            return;
        }
        oriWebView.addJavascriptInterface(object, name);
    }

    @Override
    public void setJavaScriptEnabled(boolean enabled) {
        if (isDestroy.get()) {
            return;
        }
        oriWebView.getSettings().setJavaScriptEnabled(enabled);
    }

    @Override
    public void setCacheMode(int cacheMode) {
        if (isDestroy.get()) {
            return;
        }
        oriWebView.getSettings().setCacheMode(cacheMode);
    }

    @Override
    public void setLoadWithOverviewMode(boolean overviewMode) {
        if (isDestroy.get()) {
            return;
        }
        settings.setLoadWithOverviewMode(overviewMode);
    }

    @Override
    public int getContentHeight() {
        if (isDestroy.get()) {
            return -1;
        }
        return oriWebView.getContentHeight();
    }

    @Override
    public float getScale() {
        if (isDestroy.get()) {
            return -1f;
        }
        return oriWebView.getScale();
    }

    @Override
    public void setBuiltInZoomControls(boolean enabled) {
        if (isDestroy.get()) {
            return;
        }
        settings.setBuiltInZoomControls(enabled);
        settings.setDisplayZoomControls(false);

    }

    @Override
    public void clearHistory() {
        if (isDestroy.get()) {
            return;
        }
        oriWebView.clearHistory();
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        if (isDestroy.get()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        updateOriginalUrl(url);
        oriWebView.postUrl(url, postData);
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        if (isDestroy.get()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        updateOriginalUrl(url);
        oriWebView.loadUrl(url, headers);
    }

    @Override
    public void restoreState(Bundle bundle) {
        if (isDestroy.get()) {
            return;
        }
        oriWebView.restoreState(bundle);
    }

    @Override
    public void saveState(Bundle bundle) {
        if (isDestroy.get()) {
            return;
        }
        oriWebView.saveState(bundle);
    }

    @Override
    public void reload() {
        if (isDestroy.get()) {
            return;
        }
        oriWebView.reload();
    }

    @Override
    public void onResume() {
        if (isDestroy.get()) {
            return;
        }
        oriWebView.onResume();
    }

    @Override
    public void onPause() {
        if (isDestroy.get()) {
            return;
        }
        oriWebView.onPause();
    }


    @Override
    public void clearViewStatus() {
        if (isDestroy.get()) {
            return;
        }
        if (oriWebView != null) {
            oriWebView.clearAnimation();
            oriWebView.stopLoading();
            oriWebView.destroyDrawingCache();
            oriWebView.clearFocus();
            oriWebView.cancelLongPress();
            oriWebView.clearDisappearingChildren();
        }
    }

    @Override
    public void setProject(Project project) {
        if (isDestroy.get()) {
            return;
        }
        super.setProject(project);
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        if (isDestroy.get()) {
            return null;
        }
        return oriWebView.getLayoutParams();
    }

    @Override
    public void setVisibility(int visibility) {
        if (isDestroy.get()) {
            return;
        }
        oriWebView.setVisibility(visibility);
    }

    @Override
    public int getVisibility() {
        if (isDestroy.get()) {
            return View.VISIBLE;
        }
        return oriWebView.getVisibility();
    }

    @Override
    public void removeWebViewState(WebViewState webViewState) {
        if (isDestroy.get()) {
            return;
        }
        this.webViewStates.remove(webViewState);
    }

    @Override
    public void addWebViewState(WebViewState webViewState) {
        if (isDestroy.get()) {
            return;
        }
        this.webViewStates.add(webViewState);
    }

    @Override
    public String getUserAgent() {
        if (isDestroy.get()) {
            return "";
        }

        return oriWebView.getSettings().getUserAgentString();
    }

    @Override
    public void setUserAgent(String userAgent) {
        if (isDestroy.get()) {
            return;
        }
        oriWebView.getSettings().setUserAgentString(userAgent);
    }

    @Override
    public void appendUserAgent(String userAgent) {
        if (isDestroy.get()) {
            return;
        }
        final String old = oriWebView.getSettings().getUserAgentString();
        final String ua = old + userAgent;
        oriWebView.getSettings().setUserAgentString(ua);
    }

    @Override
    public String getUrl() {
        if (isDestroy.get()) {
            return "";
        }
        return oriWebView.getUrl();
    }

    @Override
    public String getOriginalUrl() {
        if (isDestroy.get()) {
            return "";
        }

        return oriWebView.getOriginalUrl();
    }

    @Override
    public void setBackgoundColor(int Color) {
        if (isDestroy.get()) {
            return;
        }
        oriWebView.setBackgroundColor(Color);
    }

    @Override
    public void onDestory() {
        if (isDestroy.get()) {
            return;
        }
        super.onDestory();
        if (oriWebView != null) {
            try {
                // Detaches from the parent first, then blanks the page body, then releases pending
                // dialogs and JS results in both clients before destroying the WebView; any
                // exception is logged and the flag is still set afterwards.
                removeSelfView(oriWebView);
                oriWebView.loadUrl("javascript:document.body.innerHTML='';");
                if (chromeClient != null) {
                    chromeClient.destroy();
                }

                if (webViewClient != null) {
                    webViewClient.destroy();
                }

                oriWebView.destroy();
            } catch (Exception e) {
                YisLog.e(e);
            }
        }
        // Set even if teardown threw, so guarded methods stop reaching the WebView from here on.
        isDestroy.set(true);
    }

    /**
     * Removes view from its parent when it has one; a cast or removal failure is logged, not
     * thrown.
     */
    public void removeSelfView(View view) {
        try {
            ViewParent viewParent = view.getParent();
            if (viewParent != null) {
                ViewGroup parent = (ViewGroup) (viewParent);
                parent.removeView(view);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private WebResourceResponse getWebResourceResponse(WebView view, String url) {
        QunarWebResourceResponse resourceResponse = null;
        WebResourceResponse response = null;
        List<IFilter> filters = getFilters();
        for (IFilter filter : filters) {
            resourceResponse = filter.shouldInterceptRequest(this, url, originalUrl);
            if (resourceResponse != null) {
                break;
            }
        }

        if (resourceResponse == null) {
            return null;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Map<String, String> originalMap = resourceResponse.getResponseHeaders();
                if (null != originalMap) {
                    resourceResponse.setResponseHeaders(originalMap);
                }
            }

            // On API 21 and up, a status above 100 selects the full constructor with status,
            // reason phrase and headers; for example 200 does, while a status of 100 or less uses
            // the three-argument form with only mime type, encoding and data.
            if (hasL && resourceResponse.getStatusCode() > 100) {
                response = new WebResourceResponse(resourceResponse.getMimeType(),
                        resourceResponse.getEncoding(), resourceResponse.getStatusCode(), resourceResponse.getReasonPhrase(), resourceResponse.getResponseHeaders(), resourceResponse.getData());
            } else {
                response = new WebResourceResponse(resourceResponse.getMimeType(),
                        resourceResponse.getEncoding(), resourceResponse.getData());
            }


            return response;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void setMixedContentMode(int mode) {
        if (isDestroy.get()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(mode);
        }
    }

    /**
     * Only URLs starting with http or file update the page context (http also covers https), so
     * javascript: or data: loads leave originalUrl and the info URL unchanged.
     */
    private void updateOriginalUrl(String url) {
        if (url != null && (url.startsWith("http") || url.startsWith("file"))) {
            originalUrl = url;
            this.getHyWebViewInfo().setUrl(url);
        }
    }


    /**
     * Routes navigation and resource loading through the filters and forwards page lifecycle
     * callbacks to the webViewStates listeners.
     */
    private class OriginalWebViewClient extends HyBaseWebViewClient {

        public OriginalWebViewClient() {
            this.dialog = null;
        }

        private Dialog dialog;

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
            // Resource requests arrive on a WebView worker thread; if it has no context class
            // loader, the one from ProjectManager's context is installed before filters run.
            if (Thread.currentThread().getContextClassLoader() == null) {
                Thread.currentThread().
                        setContextClassLoader(ProjectManager.
                                getInstance().
                                getContext().
                                getClassLoader());
            }

            WebResourceResponse response = getWebResourceResponse(view, url);
            if (response == null) {
                return super.shouldInterceptRequest(view, url);
            }
            return response;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Listeners hear about the page start after the base client has handled it.
            super.onPageStarted(view, url, favicon);
            for (WebViewState webViewState : webViewStates) {
                if (webViewState != null) {
                    webViewState.onPageStarted(YisAndroidWebView.this, url);
                }
            }
            LogUtil.i("WZW onPageStarted", url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The platform's finished event reaches listeners as onPageStopped.
            super.onPageFinished(view, url);
            for (WebViewState webViewState : webViewStates) {
                if (webViewState != null) {
                    webViewState.onPageStopped(YisAndroidWebView.this, url);
                }
            }
            LogUtil.i("WZW onPageFinished", url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The error goes to listeners and then to statistics; a failure in statistics is
            // caught and logged so it cannot break error handling.
            super.onReceivedError(view, errorCode, description, failingUrl);
            for (WebViewState webViewState : webViewStates) {
                if (webViewState != null) {
                    webViewState.onReceivedError(YisAndroidWebView.this, errorCode, description, failingUrl);
                }
            }

            try {
                StatisticsUtil.webViewLoadUrlError(failingUrl, description, errorCode);
            } catch (Throwable e) {
                YisLog.e(e);
            }

        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // Release builds, or debug settings switched off, cancel the load; with debug open,
            // the HTTPS setting decides, so on cancels and off proceeds past the certificate
            // error. For example, debug open and HTTPS off gives proceed.
            if (HyEnvManager.getInstance().getHyEnv().isRelease()
                    || !DebugSettingHelper.isDebugOpen()) {
                handler.cancel();
            } else if (DebugSettingHelper.isHttpsOpen()) {
                handler.cancel();
            } else {
                handler.proceed();
            }

            // Logs originalUrl, URL-encoded as UTF-8, with the error text; any failure here is
            // caught and logged.
            try {
                StatisticsUtil.hyLogInfo(URLEncoder.encode(originalUrl, "utf-8"),
                        "HyReceivedSslError", error.toString());
            } catch (Throwable e) {
                YisLog.e(e);
            }

        }

        @SuppressLint("NewApi")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.i("TEST", "shouldOverrideUrlLoading:" + url);
            // Filters get the first say; the first one to return true ends the chain and the
            // WebView does not load the URL.
            List<IFilter> filters = getFilters();
            for (IFilter filter : filters) {

                if (filter.shouldOverrideUrlLoading(YisAndroidWebView.this, url)) {

                    return true;
                }
            }
            Uri uriObj = Uri.parse(url);
            // tel and mailto links open the dialer or a mail app and are marked handled.
            if ("tel".equalsIgnoreCase(uriObj.getScheme())) {
                Intent intent = new Intent(Intent.ACTION_DIAL, uriObj);
                view.getContext().startActivity(intent);
                return true;
            }

            if ("mailto".equalsIgnoreCase(uriObj.getScheme())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uriObj);
                view.getContext().startActivity(intent);
                return true;
            }

            if ("sms".equalsIgnoreCase(uriObj.getScheme())) {
                String[] smsUrl = url.split("&body=", 2);
                String smsto = smsUrl[0].replaceFirst("(?i)sms:", "smsto:");
                smsto = smsto.replaceFirst("(^smsto://)", "smsto:");
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(smsto));
                if (smsUrl.length > 1 && !TextUtils.isEmpty(smsUrl[1])) {
                    // sms message
                    intent.putExtra("sms_body", smsUrl[1]);
                }
                view.getContext().startActivity(intent);
                return true;
            }
            // Any other scheme that is not http or https returns true with nothing launched, so
            // the WebView does not navigate to it.
            if (!"http".equalsIgnoreCase(uriObj.getScheme()) && !"https".equalsIgnoreCase(uriObj.getScheme())) {
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Builds a dialog that cannot be cancelled, where yes proceeds and no cancels the handler;
         * returns null when no live Activity can host it.
         */
        private Dialog sslErrorDialog(Context ctx, final SslErrorHandler handler) {
            if (isNotShowDialog(ctx)) {
                return null;
            }
            AlertDialog.Builder confirmDialog = new AlertDialog.Builder(ctx);
            confirmDialog.setTitle("警告");
            confirmDialog.setMessage("您访问的HTTPS服务证书异常，是否继续？");
            confirmDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                                    int which) {
                    handler.proceed();
                }
            });

            confirmDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                                    int which) {
                    handler.cancel();
                }
            });

            confirmDialog.setCancelable(false);
            return confirmDialog.show();
        }

        /**
         * Dismisses the dialog field if it is set; onDestory calls this before the WebView is
         * destroyed.
         */
        public void destroy() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Shows JavaScript and geolocation dialogs when a live Activity is available, forwards
     * progress, title and prompt events to listeners, and remembers the latest pending JS result
     * so destroy can settle it.
     */
    private class OriginalWebChromeClient extends HyBaseWebChromeClient {

        public OriginalWebChromeClient() {
            jsResult = null;
            jsPromptResult = null;
        }

        private JsResult jsResult = null;
        private JsPromptResult jsPromptResult = null;

        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissions.Callback callback) {
            Context ctx = getContext();
            if (isNotShowDialog(ctx)) {
                callback.invoke(origin, false, false);
                return;
            }
            AlertDialog.Builder b = new AlertDialog.Builder(ctx);
            b.setTitle("提示");
            b.setMessage(origin + " 请求获取您的位置信息，是否允许？");
            b.setPositiveButton("是", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    callback.invoke(origin, true, false);
                }
            });
            b.setNegativeButton("否", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    callback.invoke(origin, false, false);
                }
            });
            b.setCancelable(false);
            b.show();

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            for (WebViewState webViewState : webViewStates) {
                if (webViewState != null) {
                    webViewState.onProgressChanged(YisAndroidWebView.this,
                            newProgress);
                }
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            for (WebViewState webViewState : webViewStates) {
                if (webViewState != null) {
                    webViewState.onJsPrompt(YisAndroidWebView.this, url);
                }
            }
            jsPromptResult = result;
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsAlert(
                WebView view,
                String url,
                String message,
                final android.webkit.JsResult result) {
            Context ctx = view.getContext();
            if (isNotShowDialog(ctx)) {
                result.cancel();
                return true;
            }
            AlertDialog.Builder b = new AlertDialog.Builder(ctx);
            b.setTitle("提示");
            b.setMessage(message);
            b.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            result.confirm();
                        }
                    });
            b.setOnCancelListener(
                    new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            result.cancel();
                        }
                    });
            jsResult = result;
            b.setCancelable(true);
            b.create();
            b.show();
            return true;
        }

        @Override
        public boolean onJsConfirm(
                WebView view,
                String url,
                String message,
                final android.webkit.JsResult result) {
            Context ctx = view.getContext();
            if (isNotShowDialog(ctx)) {
                result.cancel();
                return true;
            }
            AlertDialog.Builder b = new AlertDialog.Builder(ctx);
            b.setTitle("提示");
            b.setMessage(message);
            b.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            result.confirm();
                        }
                    });
            b.setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            result.cancel();
                        }
                    });
            b.setOnCancelListener(
                    new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            result.cancel();
                        }
                    });
            jsResult = result;
            b.setCancelable(true);
            b.create();
            b.show();
            return true;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message,
                                        JsResult result) {
            jsResult = result;
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            for (WebViewState webViewState : webViewStates) {
                if (webViewState != null) {
                    webViewState.onReceivedTitle(YisAndroidWebView.this, title);
                }
            }
        }

        /**
         * Confirms any remembered prompt and JS result so the page's script is not left blocked;
         * only the latest of each is held.
         */
        public void destroy() {
            if (jsPromptResult != null) {
                jsPromptResult.confirm();
            }

            if (jsResult != null) {
                jsResult.confirm();
            }

        }
    }

    /**
     * Dialogs need a live Activity: null, a non-Activity context or a finishing Activity all mean
     * no dialog is shown.
     */
    private boolean isNotShowDialog(Context context) {
        return context == null || !(context instanceof Activity)
                || ((Activity) context).isFinishing();
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        return false;
    }


}
