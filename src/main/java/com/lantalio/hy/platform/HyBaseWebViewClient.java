package com.lantalio.hy.platform;

import android.webkit.WebViewClient;

/**
 * The web view client that the container's engines extend.
 */
public class HyBaseWebViewClient extends WebViewClient {
}
