/*
 * Declares the cookie operations a host supplies: setting by domain and name or by url with a raw
 * value, removing by url and name, reading, and housekeeping for expiry and sync. Every setter and
 * remover also has a form that reports its result through a ValueCallback<Boolean>.
 */
package com.lantalio.react.base;

import android.webkit.ValueCallback;

/**
 * The cookie store that the React Native cookie and upload modules read and write.
 */
public abstract class YRNCookieManagerHandler {

    public abstract void setCookie(String domain, String name, String value);

    public abstract void setCookie(String domain, String name, String value, ValueCallback<Boolean> callback);

    public abstract void setCookie(String url, String value);

    public abstract void setCookie(String url, String value, ValueCallback<Boolean> callback);

    public abstract void removeCookie(String url, String name);

    public abstract void removeCookie(String url, String name, ValueCallback<Boolean> callback);

    public abstract boolean acceptCookie();

    public abstract String getCookie(String url);

    public abstract boolean hasCookies();

    public abstract void removeExpiredCookie();

    public abstract void onSync();
}
