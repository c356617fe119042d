package com.lantalio.core.basectx.webview;

import android.webkit.WebChromeClient;

/**
 * The app's WebChromeClient.
 */
public class QWebChromeClient extends WebChromeClient {
}
