package com.lantalio.qcookie;

import android.content.Context;
import android.webkit.CookieManager;

import java.util.List;

/**
 * Writes the app's cookies into the WebView cookie store, where its web pages and network layer
 * read them.
 */
public class QCookieUtil {

    /**
     * One cookie: its domain, name and value. The value may carry attributes after it, such as
     * "; expires=...".
     */
    public static class QCookie {
        public final String domain;
        public final String name;
        public final String value;

        public QCookie(String domain, String name, String value) {
            this.domain = domain;
            this.name = name;
            this.value = value;
        }
    }

    public static void setCookieList(List<QCookie> cookies, Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (QCookie cookie : cookies) {
            cookieManager.setCookie(cookie.domain,
                    cookie.name + "=" + cookie.value + "; domain=" + cookie.domain + "; path=/");
        }
        cookieManager.flush();
    }
}
