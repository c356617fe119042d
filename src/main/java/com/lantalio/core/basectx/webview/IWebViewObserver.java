/*
 * Page-event callbacks whose signatures match the WebViewClient methods of the same names,
 * including the older int-code form of onReceivedError.
 */
package com.lantalio.core.basectx.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * Hears a web view's page events (see WebViewClientSDK8).
 */
public interface IWebViewObserver {

    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
}
