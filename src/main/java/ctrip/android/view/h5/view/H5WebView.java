package ctrip.android.view.h5.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import ctrip.android.basebusiness.env.EnvConfig;
import ctrip.android.pay.R;
import ctrip.android.pay.base.config.PayConfig;
import ctrip.android.pay.qrcode.request.QRCodeSender;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5.H5Launcher;
import ctrip.android.view.h5.bridge.BridgeCallbacks;
import ctrip.android.view.h5.jsbridge.AppCheckPlugin;
import ctrip.android.view.h5.jsbridge.BaseBridge;
import ctrip.android.view.h5.jsbridge.DeviceInfoPlugin;
import ctrip.android.view.h5.jsbridge.EncryptPlugin;
import ctrip.android.view.h5.jsbridge.EventPlugin;
import ctrip.android.view.h5.jsbridge.HybridJsBridge;
import ctrip.android.view.h5.jsbridge.JsApiHandler;
import ctrip.android.view.h5.jsbridge.LocationPlugin;
import ctrip.android.view.h5.jsbridge.NavBarController;
import ctrip.android.view.h5.jsbridge.NavBarPlugin;
import ctrip.android.view.h5.jsbridge.NavigationPlugin;
import ctrip.android.view.h5.jsbridge.NetworkBridge;
import ctrip.android.view.h5.jsbridge.PageBridge;
import ctrip.android.view.h5.jsbridge.PageInfoBridge;
import ctrip.android.view.h5.jsbridge.SchemePlugin;
import ctrip.android.view.h5.jsbridge.StorageBridge;
import ctrip.android.view.h5.jsbridge.UserBridge;
import ctrip.foundation.AppContext;
import ctrip.foundation.appinfo.AppInfo;
import ctrip.foundation.util.DensityUtil2;
import ctrip.foundation.util.Logger2;
import ctrip.foundation.util.StringUtils2;
import ctrip.foundation.util.UrlUtils;
import ctrip.foundation.util.thread.ThreadPool;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView 封装
 *
 */
public class H5WebView extends WebView {

    /** JS 桥接插件列表 */
    protected ArrayList<BaseBridge> plugins = new ArrayList<BaseBridge>();
    // web业务插件
    protected HybridJsBridge businessPlugin;
    // 工具类插件
    protected JsApiHandler utilPlugin;
    // hybrid插件
    protected SchemePlugin hyBusinessPlugin;
    // hybrid工具类插件
    protected AppCheckPlugin hyToolPlugin;
    // hybrid设备应用插件
    protected DeviceInfoPlugin hyAppPlugin;
    // hybrid定位插件
    protected LocationPlugin geoLocationPlugin;
    // 标题栏插件
    protected NavBarController navBarPlugin;
    /**
     * The URL this view treats as its page. loadValidUrl sets it for every non-empty,
     * non-javascript URL before the scheme check, and loadPage sets it too. shouldUseBridge,
     * isQunitTest, reload and the HTTP error metrics read it.
     */
    protected String currentUrl;
    // webview监听
    private WebViewEventListener eventListener;
    /**
     * Finished by normalizeUrl when a relative-path URL is blocked. It comes from the fragment in
     * loadPage or from setCurrentActivity, and release clears it.
     */
    private Activity currentActivity;
    /**
     * Host given to setupPlugins. It is kept so that later setupPlugins calls from the
     * WebViewClient can reuse it, and so that reload can cast it to H5Fragment to get a backup
     * URL.
     */
    private Object hostObject;
    /**
     * View handed to each plugin's bind together with the host. loadPage passes null here.
     */
    private H5WebView hostView;
    /**
     * Called when the bridge is confirmed, both from the polling callback and from onAppReady.
     */
    private OnJsLoadFinishCallback jsLoadFinishCallback;
    /**
     * Filled lazily by getResourceHeaders with two CORS response headers.
     */
    private Map<String, String> resourceHeaders;
    /**
     * Stamped by startLoad on every load or reload and subtracted in reportLoadSuccess to give the
     * page load time.
     */
    private long pageLoadStartTime;
    /**
     * Number of failed detection attempts for the current page. resetBridgeState sets it back to
     * zero at every onPageStarted.
     */
    private int jsCheckRetryCount = 0;
    /**
     * With 500 ms between attempts, 30 retries after the first check bound the polling to about 15
     * seconds: 31 evaluations in all.
     */
    private final int maxJsCheckRetries = 30;
    /**
     * Set true at the end of onPageFinished and false by onReceivedError.
     */
    public boolean pageLoaded = false;
    /**
     * Cleared by startLoad and onPageFinished, set by onReceivedError.
     */
    public boolean loadFailed = false;
    /**
     * True once the page has shown it can receive bridge callbacks, either from a detection result
     * or from onAppReady. It is cleared at each page start and in destroyPlugins. While it is
     * true, startBridgeCheck returns at once.
     */
    public boolean bridgeSupported = false;
    private boolean pageReadyFlag = false;
    /**
     * Set in onPageStarted for server-rendered or http(s) pages. It is cleared when content first
     * becomes visible, or on the first resource load below API 23, where onPageCommitVisible is
     * never called.
     */
    private boolean waitingForPageCommit = false;
    /**
     * Set only after a qualifying setupPlugins run, so later calls neither register interfaces
     * again nor rebuild the plugin list.
     */
    private boolean pluginsInitialized = false;
    /**
     * After the first onPageFinished this stays true, so reportLoadSuccess logs timing only once
     * per view.
     */
    private boolean loadTimeReported = false;
    private boolean ignoredFlag = false;
    /**
     * Last URL seen by shouldOverrideUrlLoading. shouldUseBridge falls back to it when currentUrl
     * is neither a file URL nor a trusted domain.
     */
    private String locationUrl = null;
    /**
     * Counts the normal reloads done through reload(). While it is 1, the next reload first tries
     * the host's backup URL.
     */
    private int reloadCount = 0;
    public String pageDescription = "";
    /**
     * 滚动监听
     */
    public OnScrollChangedListener scrollListener;
    /**
     * Pairs of request paths and replacement paths filled at construction. Several keys share one
     * value, and release clears the map.
     */
    private HashMap<String, String> resourceMappings;
    private long startLoadTimestamp;

    /**
     * Code-only constructor. It delegates with no XML attributes, so both paths run the same
     * setup.
     */
    public H5WebView(Context context) {
        this(context, null);
    }

    public H5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setBackgroundColor(0xFFF5F5F5);
        disableHardwareLayerOnMiui();
        setupDefaultResourceMappings();
        startLoadTimestamp = System.currentTimeMillis();
        // Downloads are not handled inside the view. The download URL is parsed and handed to any
        // app that handles ACTION_VIEW for it, and the remaining arguments are ignored.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s2, String s3, String s4,
                                        long l) {
                if (context != null) {
                    Uri uri = Uri.parse(s);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * 检查是否为hybrid环境，遇到about:blank页面时自动重新加载一次
     */
    private static final String HYBRID_CHECK_SCRIPT =
            new StringBuilder("function checkIsHybrid() {")
                    .append("isHybrid=(window.app!=undefined)&&(window.app.callback!=undefined);")
                    .append(EnvConfig.isTest() ?
                            "console.log(\"Check isHybrid:\"+isHybrid);" : "")
                    .append("pxjson={callback_tagname:\"auto_x_reloadCurrentPage\"};var href=location.href;if(href == \"about:blank\" || href == undefined ){")
                    .append(EnvConfig.isTest() ?
                            "console.log(\"Found about:blank page, force reload it\");" : "")
                    .append("if (window.autoReloadCount == 1) { console.log(\"Already auto reload, exit!\")} else {window.autoReloadCount = 1;window.Page_a.reloadCurrentPage(JSON.stringify(pxjson));}}")
                    .append("return isHybrid;};checkIsHybrid();")
                    .toString();

    private static final HashMap<String, String> staticResourceMap = new HashMap<>();

    /**
     * Debug-only logging of window.name below KITKAT. On those versions evaluateJs routes through
     * utilPlugin, so nothing runs until setupPlugins has created it.
     */
    private void readWindowName(WebView webView) {
        if (Logger2.checkDebugEnabled() && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            {
                try {
                    ((H5WebView) webView).evaluateJs("window.name", new JsApiHandler.JsCallback() {

                        @Override
                        public void onResult(String value) {
                            Logger2.error("windowName- js execute:" + value);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void startLoad(String url, Map<String, String> header, boolean reload) {
        loadFailed = false;
        pageLoadStartTime = System.currentTimeMillis();
        loadNormalizedUrl(url, header, reload);
    }

    /**
     * Both loadUrl overloads route through loadValidUrl, so outside callers always get the
     * javascript: routing, the scheme filter and normalizeUrl.
     */
    @Override
    public void loadUrl(String url) {
        loadValidUrl(url, null, false);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        loadValidUrl(url, additionalHttpHeaders, false);
    }

    /**
     * Wraps the params as {tagname, param}, encodes the JSON in Base64 without line breaks and
     * stores it in window.finished_load with the app version. Base64 output uses only letters,
     * digits, '+', '/' and '=', so it can sit inside the double-quoted JS literal without
     * escaping. The callback runs once that script has been evaluated.
     */
    private void notifyFinishedLoad(JSONObject jsonObject, JsApiHandler.JsCallback callback) {
        try {
            JSONObject object = new JSONObject();
            object.put("tagname", "web_view_finished_load");
            object.put("param", jsonObject);
            String encode = Base64.encodeToString(object.toString().getBytes(), Base64.NO_WRAP);
            evaluateJs("window.finished_load=\"" + encode + "\"; " +
                    "window.native_ctrip_inner_version=\"" + PayConfig.appVersion + "\"", callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadValidUrl(String url, Map<String, String> additionalHttpHeaders, boolean reload) {
        if (StringUtils2.isEmptyString(url)) {
            return;
        }
        if (url.toLowerCase().startsWith("javascript:")) {
            loadJavascript(url);
            return;
        }
        currentUrl = url;
        if (UrlUtils.isHttpUrl(url) || url.startsWith("file://")) {
            startLoad(url, additionalHttpHeaders, reload);
        }
    }

    private String normalizeUrl(String url) {
        if (StringUtils2.isEmptyString(url))
            return url;
        if (url.contains("../") && !UrlUtils.isHttpUrl(url)) {
            Map<String, String> map = new HashMap<>();
            map.put("hijackedURL", url);
            Logger2.logMetric("o_error_hijacked_url", 1, map);
            if (currentActivity != null) {
                currentActivity.finish();
            }
            return "";
        } else {
            if (!url.contains("disable_redirect_https=1")) {
                try {
                    URL urlObj = new URL(url);
                    String protocol = urlObj.getProtocol();
                    String host = urlObj.getHost();
                    if (protocol.toLowerCase().equals("http") && (host.endsWith("ctrip.com") || host.endsWith("c-ctrip.com") || host.endsWith("ctriptravel.com"))) {
                        url = url.replace("http://", "https://");
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            return url;
        }
    }

    /**
     * On reload the normalized URL is not used: the base reload() reloads whatever page the
     * WebView currently holds, and the headers apply only to the loadUrl path.
     */
    private void loadNormalizedUrl(String url, Map<String, String> additionalHttpHeaders, boolean reload) {
        if (StringUtils2.isEmptyString(url)) {
            return;
        }
        Logger2.debug("load url " + url);
        String normalizedUrl = normalizeUrl(url);
        // 只有没加载url时，才记录加载url
        if (StringUtils2.isEmptyString(currentUrl)) {
            currentUrl = normalizedUrl;
        }
        if (reload) {
            super.reload();
        } else {
            super.loadUrl(normalizedUrl, additionalHttpHeaders);
        }
    }

    /**
     * Only a lowercase javascript: prefix runs. Exceptions from the base loadUrl are printed and
     * swallowed, so script injection never fails the caller.
     */
    private void loadJavascript(String url) {
        if (StringUtils2.isEmptyString(url)) {
            return;
        }
        if (url.startsWith("javascript:")) {
            try {
                super.loadUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called at every page start and in destroyPlugins, so each new page must prove its bridge
     * again and the retry budget starts from zero.
     */
    private void resetBridgeState() {
        bridgeSupported = false;
        jsCheckRetryCount = 0;
    }

    private void reportLoadSuccess(String currentUrl) {
        if (!loadTimeReported) {
            double pageLoadTime = (System.currentTimeMillis() - pageLoadStartTime) / 1000F;
            Map<String, String> extra = new HashMap<>();
            double packageLoadTime = 0.0;
            if (currentUrl.startsWith("file://")) {
                String isFileUrl = "true";
                extra.put("isFileURL", isFileUrl);
                if (startLoadTimestamp != 0) {
                    packageLoadTime = (pageLoadStartTime - startLoadTimestamp) / 1000F;
                    extra.put("pkgLoadTime", String.valueOf(packageLoadTime));
                    startLoadTimestamp = 0;
                }
            }
            extra.put("domReadyTime", String.valueOf(packageLoadTime));
            Logger2.error(String.format("H5WebView-loadSuccess:pkgLoadTime=%.2f, page load time==%.2f",
                    packageLoadTime, pageLoadTime));
        }
        loadTimeReported = true;
    }

    /**
     * Only outside production builds. There, a currentUrl containing hapi/qunit in any case lets
     * setupPlugins register the bridges even when shouldUseBridge is false.
     */
    private boolean isQunitTest() {
        if (!EnvConfig.isPrd() && !StringUtils2.isEmptyString(currentUrl)) {
            return currentUrl.toLowerCase().contains("hapi/qunit");
        }
        return false;
    }

    /**
     * Applies the WebView settings and then installs a fresh WebViewClient as the last step, so
     * page callbacks start only after the settings are in place.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings() {
        WebSettings settings = getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Pages loaded from file URLs may not read other file URLs or cross-origin content
            // through script.
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        // 开启WebView调试
        if (EnvConfig.isTest() && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            setWebContentsDebuggingEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some insecure subresources such as
            // images, instead of blocking all of them.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Marker added to the user agent only on tablets.
        String isPad = "";
        if (DensityUtil2.isPad()) {
            isPad = "_Ctrip_Pad_App_";
        }
        // 设置userAgent
        if (StringUtils2.isEmptyString(AppInfo.getSourceId()) ||
                !AppInfo.getSourceId().contains("CtripWireless_")) {
            String appName = getCustomAppName();
            AppInfo.setSourceId(settings.getUserAgentString() + "_eb64_" + isPad
                    + appName + "CtripWireless_" + JsApiHandler.getAppVersionName(getContext()));
        }
        settings.setUserAgentString(AppInfo.getSourceId());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setAllowContentAccess(true);
        }
        // 启用js支持
        settings.setJavaScriptEnabled(true);
        // 启动 DOM Storage API 功能
        settings.setDomStorageEnabled(true);
        // 设置 Database 缓存路径
        String appCachePath = getContext().getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(appCachePath);
        //调整WEBVIEW的缩放
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 开启 Application Cache 功能
        settings.setAppCacheEnabled(true);
        settings.setAppCacheMaxSize(10506250L); // 最大约10M
        settings.setAppCachePath(appCachePath);
        //设置WebView文本大小
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        CookieManager.getInstance().setAcceptCookie(true);
        setWebViewClient(getWebClient());
    }

    /**
     * Reads a vendor UI version system property through the hidden Build.getString method via
     * reflection. Only the exact value "V6" switches the view to a software layer. Any reflection
     * failure is caught, so other devices keep their default layer type.
     */
    @SuppressLint("NewApi")
    private void disableHardwareLayerOnMiui() {
        // 对Miui v6禁用硬件加速
        try {
            java.lang.reflect.Method get = android.os.Build.class.getDeclaredMethod("getString", String.class);
            get.setAccessible(true);
            String versionName = (String) (get.invoke(null, "ro.miui.ui.version.name"));
            if ("V6".equals(versionName)) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Constant fragment placed between the pad marker and the wireless marker in the user agent.
     */
    private String getCustomAppName() {
        return "_Ctrip_";
    }

    /**
     * The map is created once and the same instance is returned after that, so a change made by a
     * caller shows up in later calls.
     */
    private Map<String, String> getResourceHeaders() {
        if (resourceHeaders == null) {
            resourceHeaders = new HashMap<>();
            resourceHeaders.put("Access-Control-Allow-Origin", "*");
            resourceHeaders.put("Access-Control-Allow-Headers", "Content-Type");
        }
        return resourceHeaders;
    }

    /**
     * Each call builds a new client that reads and writes this view's fields directly.
     * configureSettings installs it, and destroyPlugins detaches it.
     */
    private WebViewClient getWebClient() {
        return new WebViewClient() {

            @Override
            public void doUpdateVisitedHistory(WebView view, String url,
                                               boolean isReload) {
                Logger2.debugWithTag("H5WebView", "doUpdateVisitedHistory:" + url);
                super.doUpdateVisitedHistory(view, url, isReload);

                // The base history update runs first, then the listener sees the same URL and
                // reload flag.
                if (eventListener != null) {
                    eventListener.onUpdateVisitedHistory(view, url, isReload);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Logger2.debugWithTag("H5WebView", "onLoadResource---");
                if (waitingForPageCommit) {
                    // onPageCommitVisible exists only from API 23, so on older versions the first
                    // resource load stands in for the first visible commit.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        waitingForPageCommit = false;
                    }
                }
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                Logger2.debugWithTag("H5WebView", "onPageCommitVisible---");
                if (waitingForPageCommit) {
                    waitingForPageCommit = false;
                }
                super.onPageCommitVisible(view, url);
            }

            // Order matters here. Plugins may be set up first, then timing is reported, and then
            // the ready path is chosen by the remote Hybrid_Load_Opt switch. Enabled means a
            // single __bridge_callback check plus the finished event, and disabled means the
            // polling detection script. The listener is notified before pageLoaded and loadFailed
            // are updated.
            @Override
            public void onPageFinished(WebView view, String url) {
                Logger2.debugWithTag("H5WebView", "onPageFinished-url：" + url);
                super.onPageFinished(view, url);
                // Some devices need the bridges registered only after the page finishes. This
                // reuses the host stored by an earlier setupPlugins call.
                if (DensityUtil2.needInitPluginsOnPageFinished()) {
                    // 加载结束再初始化插件
                    setupPlugins(hostObject, hostView);
                }
                reportLoadSuccess(url);
                if (isHybridLoadOptEnabled()) {
                    onPageReady();
                } else {
                    startBridgeCheck();
                }
                readWindowName(view);
                String msg = "页面加载完成: " + url;
                if (eventListener != null) {
                    eventListener.onLogMessage(msg);
                    eventListener.onPageFinished(view, url, canGoForward(), canGoBack());
                }

                pageLoaded = true;
                loadFailed = false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger2.debugWithTag("H5WebView", "onPageStarted:" + url);
                if (StringUtils2.isTrustedDomain(url) || url.startsWith("file://")) {
                    setWindowNameIfNeed(view);
                }
                // 初始化H5Bridge状态
                resetBridgeState();
                if (eventListener != null) {
                    eventListener.onPageStarted(view, url, favicon);
                }
                // Server-rendered and network pages are marked as waiting for their first visible
                // content, and the flag is cleared by the two callbacks above.
                if (url.contains("isServerRender=YES") || url.startsWith("http://") || url.startsWith("https://")) {
                    waitingForPageCommit = true;
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // The failure is sent through the exception log sender, then the flags are flipped
                // so loadFailed wins over any earlier pageLoaded, and then the listener is told.
                super.onReceivedError(webView, errorCode, description, failingUrl);
                String msg = "o_pay_webview_onReceivedError:errorCode=" + errorCode + " failingUrl=" + failingUrl;
                QRCodeSender.INSTANCE.sendExceptionLog(msg);
                loadFailed = true;
                pageLoaded = false;
                if (eventListener != null) {
                    eventListener.onReceivedError(webView, errorCode, description, failingUrl);
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest,
                                            WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                // Runs only on API 23 and later, where this callback is delivered. The metric's
                // value is the HTTP status code, and its extras record the reason phrase, request
                // URL, response headers and currentUrl. Any exception while reading these is
                // caught.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        Logger2.errorWithTag("H5WebView", "onReceivedHttpError: req" + webResourceRequest.toString() + ", errorResponse:" + webResourceResponse.getReasonPhrase());
                        Map<String, String> extra = new HashMap<>();
                        extra.put("errorDesc", webResourceResponse.getReasonPhrase());
                        extra.put("requestURL", webResourceRequest.getUrl().toString());
                        extra.put("responseHeader", webResourceResponse.getResponseHeaders().toString());
                        extra.put("loadURL", currentUrl);
                        Logger2.logMetric("o_hy_received_http_error", webResourceResponse.getStatusCode(), extra);
                        String msg = "o_pay_webview_onReceivedHttpError:requestURL=" + webResourceRequest.getUrl().toString() + " loadURL=" + currentUrl;
                        QRCodeSender.INSTANCE.sendExceptionLog(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Logs the SSL error and shows a dialog with the invalid-certificate message. The
            // request stays pending until one of the two buttons is tapped.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // 默认处理方式WebViewClient会取消这次请求,但是不会给出提示页面,这里覆盖默认的处理方式
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                String msg = "o_pay_webview_onReceivedSslError:SslError=" + error.toString();
                QRCodeSender.INSTANCE.sendExceptionLog(msg);
                builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            handler.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            // locationUrl is recorded before shouldUseBridge is asked, so a trusted navigation
            // target can allow the bridge even when currentUrl does not. A listener can take over
            // the navigation by returning true. Otherwise the base decision applies.
            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger2.debugWithTag("H5WebView", "shouldOverrideUrlLoading:" + url);
                locationUrl = url;
                if (shouldUseBridge()) {
                    // 需要桥接时初始化插件
                    setupPlugins(hostObject, hostView);
                }
                String msg = "加载URL :" + url;
                if (eventListener != null) {
                    eventListener.onLogMessage(msg);
                    if (eventListener.onShouldOverrideUrl(view, url)) {
                        return true;
                    }
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
    }

    /**
     * The one-shot alternative to polling. It runs only when the current or last navigated URL
     * allows the bridge.
     */
    private void onPageReady() {
        if (shouldUseBridge()) {
            checkBridgeAvailable();
            sendWebViewFinishedLoad();
        }
    }

    /**
     * Asks the page whether __bridge_callback is a function. The evaluation result is the JSON
     * text "true" or "false", and only "true" sets the flag. It relies on utilPlugin having been
     * created by setupPlugins.
     */
    private void checkBridgeAvailable() {
        // Re-check whether __bridge_callback exists
        if (!bridgeSupported) {
            utilPlugin.evaluateJs("typeof __bridge_callback === \"function\"", new JsApiHandler.JsCallback() {
                @Override
                public void onResult(String value) {
                    bridgeSupported = "true".equals(value);
                }
            });
        }
    }

    /**
     * The remote config is looked up on every call. A missing config, unparsable content or an
     * absent AndroidEnable key all count as false.
     */
    private boolean isHybridLoadOptEnabled() {
        CtripMobileConfigManager.MobileConfigModel config = CtripMobileConfigManager.findConfig("Hybrid_Load_Opt");
        if (config != null) {
            JSONObject json = config.parseContent();
            return json != null && json.optBoolean("AndroidEnable");
        }
        return false;
    }

    /**
     * Sends version, platform and OS level as the web_view_finished_load event. With the load
     * switch on, the same payload is first stored in window.finished_load, and the event is sent
     * only after that script has run.
     */
    private void sendWebViewFinishedLoad() {
        try {
            final JSONObject params = new JSONObject();
            params.put("version", JsApiHandler.getAppVersionName(getContext()));
            params.put("platform", "2");
            params.put("osVersion", "Android_" + Build.VERSION.SDK_INT);
            if (isHybridLoadOptEnabled()) {
                notifyFinishedLoad(params, new JsApiHandler.JsCallback() {
                    @Override
                    public void onResult(String s) {
                        sendJsonEvent("web_view_finished_load", params);
                    }
                });
            } else
                sendJsonEvent("web_view_finished_load", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to the main looper, so detection retries always run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single shared instance, so removeCallbacks in the detection callback and in release can
     * cancel a pending retry.
     */
    private Runnable checkBridgeRunnable = new Runnable() {

        @Override
        public void run() {
            startBridgeCheck();
        }
    };

    /**
     * Evaluates the detection script. It defines and calls checkIsHybrid, which returns whether
     * window.app and window.app.callback both exist. If location.href is about:blank or undefined,
     * it calls window.Page_a.reloadCurrentPage once per page, using window.autoReloadCount to
     * avoid a second reload. Page_a is the PageBridge registered in setupPlugins.
     */
    private void startBridgeCheck() {
        // H5代码ready回调之后不再checkJs
        if (bridgeSupported) {
            return;
        }
        Logger2.debugWithTag("js check", "Start checkBridgeIsSupport: " + currentUrl);
        evaluateJs(HYBRID_CHECK_SCRIPT, bridgeCheckCallback);
    }

    /**
     * evaluateJavascript returns the script result as JSON text, so a true result arrives as
     * "true". Anything else, including "false" or "null", counts as unsupported and schedules a
     * retry. For example, after the first check fails the count becomes 1 and a retry is posted
     * 500 ms later. When the count reaches 31, polling stops.
     */
    private JsApiHandler.JsCallback bridgeCheckCallback = new JsApiHandler.JsCallback() {
        @Override
        public void onResult(String value) {
            Logger2.debugWithTag("js check", "End checkBridgeIsSupport: " + value);
            bridgeSupported = Boolean.parseBoolean(value);
            if (bridgeSupported) {
                mainHandler.removeCallbacks(checkBridgeRunnable);
                sendWebViewFinishedLoad();
                if (jsLoadFinishCallback != null) {
                    jsLoadFinishCallback.onJsLoadFinished();
                }
            } else {
                jsCheckRetryCount++;
                if (jsCheckRetryCount <= maxJsCheckRetries) {
                    mainHandler.postDelayed(checkBridgeRunnable, 500);
                } else {
                    mainHandler.removeCallbacks(checkBridgeRunnable);
                }
            }
        }
    };

    /**
     * Keys are request paths and values are the replacement paths. The beta and web variants of a
     * file map to the same web path.
     */
    private void setupDefaultResourceMappings() {
        resourceMappings = new HashMap<>();
        resourceMappings.put("/code/lizard/2.2/web/lizard.seed.js", "/lizard/webresource/code/lizard/2.2/web/lizard.seed.js");
        resourceMappings.put("/code/lizard/2.2/beta/lizard.seed.js", "/lizard/webresource/code/lizard/2.2/web/lizard.seed.js");
        resourceMappings.put("/code/lizard/2.2/web/lizard.common.js", "/lizard/webresource/code/lizard/2.2/web/lizard.common.js");
        resourceMappings.put("/code/lizard/2.2/beta/lizard.common.js", "/lizard/webresource/code/lizard/2.2/web/lizard.common.js");
        resourceMappings.put("/code/lizard/libs/lizard.libs.js", "/lizard/webresource/code/lizard/libs/lizard.libs.js");
        resourceMappings.put("/code/lizard/2.2/web/lite/lizard.lite.js", "/lizard/webresource/code/lizard/2.2/web/lizard.lite.js");
        resourceMappings.put("/code/lizard/2.2/web/lizard.lite.js", "/lizard/webresource/code/lizard/2.2/web/lizard.lite.js");
        resourceMappings.put("/code/lizard/2.2/web/lizard.lite.min.js", "/lizard/webresource/code/lizard/2.2/web/lizard.lite.js");
        resourceMappings.put("/code/lizard/libs/bridge.js", "/lizard/webresource/code/lizard/libs/bridge.js");
        resourceMappings.put("/code/lizard/2.2/web/3rdlibs/bridge.js", "/lizard/webresource/code/lizard/libs/bridge.js");
        resourceMappings.put("/code/ubt/_mubt.min.js", "/ubt/_mubt.min.js");
    }

    /**
     * 把用户信息和开始加载时间写入window.name
     *
     * @param webView WebView
     */
    private synchronized void setWindowNameIfNeed(WebView webView) {
        // Skipped when a URL is already known but not allowed to use the bridge. With an empty
        // currentUrl it always writes.
        if (!StringUtils2.isEmptyString(currentUrl) && !shouldUseBridge()) {
            return;
        }
        try {
            // The user info object gets the construction timestamp and is embedded as a JSON
            // literal, so the page reads window.name back as a JSON string. No result callback is
            // needed.
            JSONObject userObject = UserBridge.buildUserInfo(AppContext.getContext());
            userObject.put("startLoadTimestamp", startLoadTimestamp);
            String jfoo = "window.name=JSON.stringify(" + userObject.toString() + ")";
            logMessage("设置window.name:" + jfoo);
            Logger2.debug("windowName-start js execute---:" + jfoo);
            ((H5WebView) webView).evaluateJs(jfoo, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * destroyPlugins also destroys the underlying WebView, so the view cannot be used after
     * release. The pending detection retry is removed last, so it cannot fire on the destroyed
     * view.
     */
    public void release() {
        destroyPlugins();
        if (resourceMappings != null) {
            resourceMappings.clear();
            resourceMappings = null;
        }
        currentActivity = null;
        mainHandler.removeCallbacks(checkBridgeRunnable);
    }

    /**
     * 绑定H5Fragment并初始化WebView
     *
     * @param h5Fragment fragment
     * @param url        url
     * @param eventListener event listener
     */
    public void loadPage(H5Fragment h5Fragment, String url, WebViewEventListener eventListener) {
        // The activity is taken only when a fragment is given, and the fragment becomes the plugin
        // host. No separate host view is passed.
        if (h5Fragment != null) {
            currentActivity = h5Fragment.getActivity();
        }
        currentUrl = url;
        init(h5Fragment, null, eventListener);
    }

    /**
     * Registers the fixed set of JavaScript interfaces once the page qualifies. Until then, later
     * calls from onPageFinished or shouldOverrideUrlLoading try again with the stored host.
     */
    protected void setupPlugins(Object host, H5WebView hostView) {
        if (this.pluginsInitialized) {
            return;
        }
        this.hostObject = host;
        this.hostView = hostView;
        // 在4.3及以下版本移除searchBoxJavaBridge_
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            removeJavascriptInterface("searchBoxJavaBridge_");
        }

        // Qualifies when no URL is known yet, when the URL allows the bridge, or in a
        // non-production QUnit page.
        if (StringUtils2.isEmptyString(currentUrl) || shouldUseBridge() || isQunitTest()) {
            // Field-held plugins are created only once and reused, so their getters keep returning
            // the same instances. The plugins created below are new each time.
            if (utilPlugin == null) {
                utilPlugin = new JsApiHandler();
            }
            if (businessPlugin == null) {
                businessPlugin = new HybridJsBridge();
            }
            if (hyBusinessPlugin == null) {
                hyBusinessPlugin = new SchemePlugin();
            }
            if (hyToolPlugin == null) {
                hyToolPlugin = new AppCheckPlugin();
            }
            if (hyAppPlugin == null) {
                hyAppPlugin = new DeviceInfoPlugin();
            }
            if (geoLocationPlugin == null) {
                geoLocationPlugin = new LocationPlugin(this);
            }
            if (navBarPlugin == null) {
                navBarPlugin = new NavBarController();
            }

            UserBridge userPlugin = new UserBridge();
            PageBridge pagePlugin = new PageBridge();
            StorageBridge storagePlugin = new StorageBridge();
            EventPlugin eventPlugin = new EventPlugin();
            PageInfoBridge pageInfoPlugin = new PageInfoBridge();
            NavigationPlugin navigationPlugin = new NavigationPlugin();
            // This local NavBarPlugin is a different object from the NavBarController field, which
            // is why the field is referenced through this.navBarPlugin below.
            NavBarPlugin navBarPlugin = new NavBarPlugin();

            // Each object is exposed to page script under the given window name, for example
            // Page_a for the PageBridge.
            addJavascriptInterface(utilPlugin, JsApiHandler.jsInterfaceName);
            addJavascriptInterface(businessPlugin, "Business_a");
            addJavascriptInterface(userPlugin, UserBridge.moduleName);
            addJavascriptInterface(this.navBarPlugin, NavBarController.TAG);
            addJavascriptInterface(pagePlugin, "Page_a");
            addJavascriptInterface(storagePlugin, StorageBridge.moduleName);
            addJavascriptInterface(eventPlugin, "Event_a");
            addJavascriptInterface(pageInfoPlugin, "UBT_a");
            addJavascriptInterface(hyAppPlugin, "HyApp_a");
            addJavascriptInterface(hyBusinessPlugin, "HyBusiness_a");
            addJavascriptInterface(hyToolPlugin, "HyTool_a");
            addJavascriptInterface(navigationPlugin, "HyWebView_a");
            addJavascriptInterface(geoLocationPlugin, "HyGeoLocation_a");
            NetworkBridge networkBridge = new NetworkBridge();
            addJavascriptInterface(networkBridge, NetworkBridge.moduleName);

            // plugins is null after destroyPlugins. It is rebuilt here so that notifyPlugins and
            // destroyPlugins see exactly the objects created in this run.
            if (plugins == null) {
                plugins = new ArrayList<BaseBridge>();
            }
            plugins.clear();
            plugins.add(utilPlugin);
            plugins.add(businessPlugin);
            plugins.add(userPlugin);
            plugins.add(this.navBarPlugin);
            plugins.add(pagePlugin);
            plugins.add(networkBridge);
            plugins.add(storagePlugin);
            plugins.add(eventPlugin);
            plugins.add(pageInfoPlugin);
            plugins.add(hyAppPlugin);
            plugins.add(hyBusinessPlugin);
            plugins.add(hyToolPlugin);
            plugins.add(navigationPlugin);
            plugins.add(geoLocationPlugin);
            plugins.add(navBarPlugin);
            // 绑定宿主
            if (host != null) {
                if (host instanceof H5Fragment) {
                    EncryptPlugin encryptPlugin = new EncryptPlugin();
                    addJavascriptInterface(encryptPlugin, EncryptPlugin.encryptTag);
                    plugins.add(encryptPlugin);
                    notifyPlugins(host, hostView);
                } else if (host instanceof Fragment) {
                    EncryptPlugin encryptPlugin = new EncryptPlugin();
                    plugins.add(encryptPlugin);
                    notifyPlugins(host, hostView);
                } else if (host instanceof Activity) {
                    EncryptPlugin encryptPlugin = new EncryptPlugin();
                    plugins.add(encryptPlugin);
                    notifyPlugins(host, hostView);
                }
            }
            Logger2.debugWithTag("JS", "PluginList: " + plugins.toString());
            // Set only inside the qualifying branch, so a call that did not qualify leaves later
            // calls free to try again.
            this.pluginsInitialized = true;
        }
    }

    /**
     * Plugins are registered before the listener is stored and before the settings and
     * WebViewClient are installed, so page callbacks reach the listener only after init returns.
     */
    protected void init(Object host, H5WebView hostView, WebViewEventListener eventListener) {

        setupPlugins(host, hostView);

        this.eventListener = eventListener;
        // 配置WebView
        configureSettings();
    }

    public void logMessage(String msg) {
        if (eventListener != null) {
            eventListener.onLogMessage(msg);
        }
    }

    /**
     * On API 19 and later, the script is posted to the UI thread and run with evaluateJavascript,
     * and the callback gets the JSON-encoded result: a string value abc arrives as "abc" with
     * quotes. Below API 19, it delegates to utilPlugin, and when that is null the script is
     * dropped and the callback never runs.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void evaluateJs(final String script, final JsApiHandler.JsCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                @TargetApi(Build.VERSION_CODES.KITKAT)
                public void run() {
                    H5WebView.this.evaluateJavascript(script, new ValueCallback() {
                        /**
                         * Invoked when the WebView finishes executing Javascript.
                         * Calls the callback if it's set.
                         *
                         * @param result A string in JSON format.
                         */
                        public void handleResult(String result) {
                            if (callback != null) {
                                callback.onResult(result);
                            }
                        }

                        @Override
                        public void onReceiveValue(Object value) {
                            // The raw ValueCallback hands an Object, which is cast to String
                            // because evaluateJavascript results are strings.
                            handleResult((String) value);
                        }
                    });
                }
            });
        } else if (utilPlugin != null) {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    utilPlugin.evaluateJs(script, callback);
                }
            });
        }
    }

    /**
     * Plain event with no error code. It takes the same gate and payload path as
     * sendEventWithError.
     */
    public void sendEvent(String tagName, Object param) {
        sendEventWithError(tagName, null, param);
    }

    public void sendEventWithError(String tagName, String errorCode, Object param) {
        // Proceeds when the bridge is allowed or not yet confirmed. The event is skipped only when
        // the bridge is confirmed but the URL is not allowed. An empty tag is ignored.
        if (shouldUseBridge() || !bridgeSupported) {
            if (tagName == null || tagName.length() == 0) {
                return;
            }
            // Builds the callback payload. For example, tag x with param {"a":1} and error code E1
            // gives {"tagname":"x","param":{"a":1},"error_code":"E1"}. The
            // from_sotp_send_http_requst marker is never sent as error_code.
            Map<String, Object> callbackJSON = new HashMap<>();
            callbackJSON.put("tagname", tagName);
            if (param != null) {
                callbackJSON.put("param", param);
            }
            if (!StringUtils2.isEmptyString(errorCode) && !"from_sotp_send_http_requst".equals(errorCode)) {
                callbackJSON.put("error_code", errorCode);
            }
            Logger2.debugWithTag("ZZ", "js = " + callbackJSON.toString());
            JSONObject callbackParam = new JSONObject(callbackJSON);

            String bridgeCallbackJS = BridgeCallbacks.buildCallbackScript(callbackParam);
            String js = callbackParam.toString();
            Logger2.debugWithTag("ZZ", "js = " + js);
            // This text is only a log line and is not the script that actually runs.
            logMessage("执行js try{ __bridge_callback(\"" + js + "\");} catch(e){;}");
            // The marker error code sends the script through evaluateJs, while every other event
            // goes through a javascript: URL on the UI thread. Neither path returns a result to
            // the caller.
            if ("from_sotp_send_http_requst".equals(errorCode)) {
                evaluateJs(bridgeCallbackJS, null);
            } else {
                runJavascript(bridgeCallbackJS);
            }
        }
    }


    /**
     * 加载URL，空URL忽略
     *
     * @param url url
     * @param additionalHttpHeaders headers
     */
    public void loadUrlChecked(String url, HashMap<String, String> additionalHttpHeaders) {
        // An empty URL is ignored here, and anything else takes the normal loadUrl path.
        if (StringUtils2.isEmptyString(url)) {
            return;
        }
        loadUrl(url, additionalHttpHeaders);
    }

    public void sendJsonEvent(String tagName, JSONObject jsonObject) {
        sendEventWithError(tagName, null, jsonObject);
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    /**
     * Binds every non-null plugin in the current list to the host and host view. plugins must be
     * non-null, which holds from setupPlugins until destroyPlugins.
     */
    protected void notifyPlugins(Object host, H5WebView hostView) {
        for (BaseBridge plugin : plugins) {
            if (plugin != null) {
                plugin.bind(host, hostView);
            }
        }
    }

    /**
     * Fire-and-forget: the script is prefixed with javascript: and loaded on the UI thread, so no
     * result comes back. Empty scripts are ignored.
     */
    public void runJavascript(final String script) {
        if (script == null || script.length() == 0) {
            return;
        }

        // 不能在非UI线程中调用
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadJavascript("javascript:" + script);
            }
        });
    }

    /**
     * Always goes through utilPlugin, whatever the API level. It does nothing when the script is
     * empty, the callback is null or the plugins are not set up yet.
     */
    public void evaluateJsWithCallback(String script, JsApiHandler.JsCallback callback) {
        if (StringUtils2.isEmptyString(script) || callback == null) {
            return;
        }
        if (utilPlugin != null) {
            utilPlugin.evaluateJs(script, callback);
        }
    }

    public boolean shouldUseBridge() {
        boolean shouldUseBridge = false;
        if (Logger2.checkDebugEnabled() || EnvConfig.isTest()) {
            return true;
        }
        if (!StringUtils2.isEmptyString(currentUrl)) {
            boolean isLocalFileUrl = currentUrl.startsWith("file://");
            boolean isCtripURL = StringUtils2.isTrustedDomain(currentUrl);
            shouldUseBridge = isLocalFileUrl || isCtripURL;
            if (!shouldUseBridge) {
                shouldUseBridge = StringUtils2.isTrustedDomain(locationUrl);
            }
            Logger2.debugWithTag("load url", "isLocalFileURL=====" + isLocalFileUrl + " isCtripURL=" + isCtripURL + " locationURL=" + locationUrl);
        }
        return shouldUseBridge;
    }

    /**
     * Resets every plugin, clears the list and sets it to null. It then detaches the listener and
     * both clients and destroys the WebView, so no page callback can reach this object afterwards.
     */
    public void destroyPlugins() {
        resetBridgeState();
        if (plugins != null) {
            for (int i = 0; i < plugins.size(); i++) {
                BaseBridge plugin = plugins.get(i);
                if (plugin != null) {
                    plugin.reset();
                }
            }
            plugins.clear();
            plugins = null;
        }
        this.eventListener = null;
        setWebChromeClient(null);
        setWebViewClient(null);
        removeAllViews();
        destroy();
        Logger2.debugWithTag("ZZ", "destroyWebViewPlugin ");
    }

    /**
     * Marks the bridge confirmed from the page side. A detection retry already posted will return
     * at once when it runs, and the load-finish callback is told.
     */
    public void onAppReady() {
        this.bridgeSupported = true;
        Logger2.logMetricError("o_app_ready", 0, null);
        if (jsLoadFinishCallback != null) {
            jsLoadFinishCallback.onJsLoadFinished();
        }
    }

    /**
     * These getters return null until setupPlugins has created the field-held plugins.
     */
    public HybridJsBridge getH5BusinessPlugin() {
        return businessPlugin;
    }

    public DeviceInfoPlugin getH5HyAppPlugin() {
        return hyAppPlugin;
    }

    public SchemePlugin getH5HyBusinessPlugin() {
        return hyBusinessPlugin;
    }

    public LocationPlugin getH5HyGeoLocationPlugin() {
        return geoLocationPlugin;
    }

    public AppCheckPlugin getH5HyToolPlugin() {
        return hyToolPlugin;
    }

    public NavBarController getH5NavBarPlugin() {
        return navBarPlugin;
    }

    public JsApiHandler getH5UtilPlugin() {
        return utilPlugin;
    }

    public WebViewEventListener getWebViewEventListener() {
        return eventListener;
    }

    /**
     * Replaces the constructor's background with a state list whose only entry is transparent
     * while focused. Focus is then requested, so the page can receive key input once attached.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(Color.TRANSPARENT));
        this.setBackground(drawable);
        requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.debugWithTag("ZZ", "H5WebView onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.debugWithTag("ZZ", "H5WebView onResume");
    }

    public void setOnJSLoadFinishCallback(OnJsLoadFinishCallback callback) {
        this.jsLoadFinishCallback = callback;
    }

    @Override
    protected void onScrollChanged(int newl, int newt, int oldl, int oldt) {
        super.onScrollChanged(newl, newt, oldl, oldt);
        // Scroll offsets are forwarded unchanged after the base class has handled them.
        if (scrollListener != null) {
            scrollListener.onScrollChanged2(newl, newt, oldl, oldt);
        }
    }

    /**
     * The first reload is normal. On the second, when the host is an H5Fragment with a non-empty
     * backup URL, that URL is opened and the hosting activity finished instead. A failed cast or
     * an empty backup URL falls through to a normal reload, and so does every later call.
     */
    @Override
    public void reload() {
        if (reloadCount == 1) {
            try {
                String bakUrl = ((H5Fragment) hostObject).getBakUrl();
                // 通过bakUrl打开
                if (!TextUtils.isEmpty(bakUrl)) {
                    H5Launcher.tryOpenUrl(getContext(), bakUrl, "");
                    ((Activity) getContext()).finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loadValidUrl(currentUrl, null, true);
        reloadCount++;
    }

    public void setWebViewEventListener(WebViewEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Fired when the page's bridge is confirmed, from the polling check or from onAppReady.
     */
    public interface OnJsLoadFinishCallback {
        void onJsLoadFinished();
    }

    /**
     * WebView事件的监听
     *
     */
    public interface WebViewEventListener {
        /**
         * WebView加载某个过程中产生错误
         *
         * @param view WebView
         * @param errorCode 错误码
         * @param description 错误描述
         * @param failingUrl 访问页面产生错误的URL
         */
        public void onReceivedError(WebView view, int errorCode, String description,
                                     String failingUrl);

        /**
         * WebView开始加载页面
         *
         * @param view WebView
         * @param url 开始加载的URL
         * @param favicon icon
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon);

        /**
         * WebView更新当前加载的URL
         *
         * @param view WebView
         * @param url 设置当前加载的URl
         * @param isReload 当前URL是否重新加载的
         */
        public void onUpdateVisitedHistory(WebView view, String url, boolean isReload);

        /**
         * 页面加载结束
         *
         * @param view WebView
         * @param url 页面加载完成的URL
         * @param canGoForward 是否可以向前访问
         * @param canGoBack 是否可以向后访问
         */
        public void onPageFinished(WebView view, String url, boolean canGoForward,
                                    boolean canGoBack);

        /**
         * 记录日志消息
         *
         * @param msg 消息
         */
        public void onLogMessage(String msg);

        /**
         * 供业务层进行WebView重定向URL的接管
         *
         * @param view WebView
         * @param url 将要加载的URL
         * @return 是否接管这次URL的加载
         */
        public boolean onShouldOverrideUrl(WebView view, String url);

    }

    /// 滚动监听
    public interface OnScrollChangedListener {
        /**
         * Receives the same four values as onScrollChanged: the new horizontal and vertical
         * offsets, then the old ones.
         */
        void onScrollChanged2(int newl, int newt, int oldl, int oldt);
    }
}
