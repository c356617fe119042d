package com.lantalio.hy.platform;

import android.webkit.WebChromeClient;

/**
 * The chrome client that the container's engines extend.
 */
public class HyBaseWebChromeClient extends WebChromeClient {
}
