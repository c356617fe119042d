package com.lantalio.atom.train.common.utils.ui;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.protocol.model.WebViewInfo;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.webview.WebViewClientSDK8;
import com.lantalio.tools.log.QLog;

import java.net.URLEncoder;

public class WebViewUtil {

    public static final String TAG = "WebViewUtil";

    /**
     * Acts only on API 11 to 18; removeJavascriptInterface exists from API 11, and outside that
     * range nothing is removed.
     */
    public static void setWebviewSafer(WebView webView) {
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 19) {
            if (webView == null)
                return;
            try {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    /**
     * android webview https ssl error
     */
    public static void handlerSslError(WebView webView, final SslErrorHandler handler, final SslError error) {
        // The SSL error is left entirely to a new WebViewClientSDK8, which warns and cancels the
        // load.
        WebViewClientSDK8 client = new WebViewClientSDK8();
        client.onReceivedSslError(webView, handler, error);
    }

    /**
     * Does nothing for an empty url or when no valid activity exists. The url is wrapped in a JSON
     * object, UTF-8 URL-encoded into the params query value, and dispatched as a scheme; failures
     * are only logged.
     */
    public static void getWebview(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Activity activity = UIUtil.getActivity();
        if (activity == null) return;
        try {
            JSONObject json = new JSONObject();
            json.put("url", url);
            String scheme = "http://browser.app.example/get/nativeJs?params=" + URLEncoder.encode(json.toString(), "utf-8");
            SchemeDispatcher.sendScheme(activity, scheme);
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    /**
     * Sets a train page's web view up: made safer, SSL errors handled as the app handles them, and
     * links that are not web addresses sent to the app's scheme dispatcher from the page. client,
     * when given, hears the page events first; it returning true for a link keeps the link.
     */
    public static void configWebView(final TrainBaseFragment fragment, WebView webView, final WebViewClient client) {
        if (webView == null) {
            return;
        }
        setWebviewSafer(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (client != null && client.shouldOverrideUrlLoading(view, url)) {
                    return true;
                }
                if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
                    if (fragment != null && fragment.getActivity() != null) {
                        SchemeDispatcher.sendScheme(fragment.getActivity(), url);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (client != null) {
                    client.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handlerSslError(view, handler, error);
            }
        });
    }

    /** Shows the notice page (info.srcUrl) of a train page in container, in a web view set up as above. */
    public static void showNoticeWebView(TrainBaseFragment fragment, LinearLayout container, WebViewInfo info) {
        if (container == null || info == null || TextUtils.isEmpty(info.srcUrl)) {
            return;
        }
        container.removeAllViews();
        WebView webView = new WebView(container.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        configWebView(fragment, webView, null);
        container.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        webView.loadUrl(info.srcUrl);
    }
}
