package com.lantalio.hy.util;

import android.text.TextUtils;
import android.webkit.CookieManager;

/**
 * Shares cookies between the app's HTTP client and its web views, through the web views' store.
 */
public class HyWebSynCookieUtil {

    public static void addCookie(String domain, String name, String value) {
        try {
            CookieManager manager = CookieManager.getInstance();
            manager.setAcceptCookie(true);
            manager.setCookie(domain, name + "=" + (value == null ? "" : value) + "; domain=" + domain + "; path=/");
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    public static String getCookie(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        try {
            return CookieManager.getInstance().getCookie(host);
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        }
    }

    /**
     * Writes the cookies set so far to storage, so the next page load sends them.
     */
    public static void synCookie() {
        try {
            CookieManager.getInstance().flush();
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }
}
