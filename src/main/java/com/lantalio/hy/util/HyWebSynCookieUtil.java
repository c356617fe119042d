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

    public static void setCookie(String domain, String name, String value) {
        addCookie(domain, name, value);
    }

    /**
     * value is a whole cookie line, such as "name=value; path=/".
     */
    public static void setCookie(String url, String value) {
        try {
            CookieManager.getInstance().setCookie(url, value);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Ends the cookie at once: it is set again, empty and expired.
     */
    public static void removeCookie(String url, String name) {
        setCookie(url, name + "=; expires=Thu, 01 Jan 1970 00:00:00 GMT");
    }

    public static void removeExpiredCookie() {
        try {
            CookieManager.getInstance().removeExpiredCookie();
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    public static boolean hasCookies() {
        try {
            return CookieManager.getInstance().hasCookies();
        } catch (Exception e) {
            LogUtil.e(e);
            return false;
        }
    }

    public static boolean acceptCookie() {
        try {
            return CookieManager.getInstance().acceptCookie();
        } catch (Exception e) {
            LogUtil.e(e);
            return false;
        }
    }

    public static void setAcceptCookie(boolean accept) {
        try {
            CookieManager.getInstance().setAcceptCookie(accept);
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
