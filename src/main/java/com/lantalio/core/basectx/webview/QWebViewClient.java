package com.lantalio.core.basectx.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's WebViewClient: pages load in the view itself, except urls of the app's own scheme,
 * which open the screen they name.
 */
public class QWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
            com.lantalio.core.basectx.SchemeDispatcher.sendScheme(view.getContext(), url);
            return true;
        }
        return false;
    }
}
