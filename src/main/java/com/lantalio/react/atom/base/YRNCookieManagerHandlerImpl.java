/*
 * Connects the React Native cookie-manager hooks to HyWebSynCookieUtil. Each setCookie,
 * removeCookie and query override passes its arguments straight through. onSync instead asks
 * QSyncCookieUtil to sync all cookies using the application context. The callback overloads do the
 * same work as their plain versions and then report true at once, without checking any result from
 * the util.
 */
package com.lantalio.react.atom.base;

import android.webkit.ValueCallback;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.util.HyWebSynCookieUtil;
import com.lantalio.qcookie.QSyncCookieUtil;
import com.lantalio.react.base.YRNCookieManagerHandler;

/**
 * Encapsulates YRNCookieManagerHandler to support cookie management
 * synchronizing cookie to webview
 * synchronizing to qcookie
 */
public class YRNCookieManagerHandlerImpl extends YRNCookieManagerHandler {

    @Override
    public void setCookie(String domain, String name, String value) {
        HyWebSynCookieUtil.setCookie(domain, name, value);
    }

    @Override
    public void setCookie(String domain, String name, String value, ValueCallback<Boolean> callback) {
        HyWebSynCookieUtil.setCookie(domain, name, value);
        // The callback runs on the calling thread after the util call returns. A null callback
        // throws, but only after the cookie has already been written.
        callback.onReceiveValue(true);
    }

    @Override
    public void setCookie(String url, String value) {
        HyWebSynCookieUtil.setCookie(url, value);
    }

    @Override
    public void setCookie(String url, String value, ValueCallback<Boolean> callback) {
        HyWebSynCookieUtil.setCookie(url, value);
        // Same pattern as the domain/name overload: the write happens first, then true is reported
        // unconditionally.
        callback.onReceiveValue(true);
    }

    @Override
    public void removeCookie(String url, String name) {
        HyWebSynCookieUtil.removeCookie(url, name);
    }

    @Override
    public void removeCookie(String url, String name, ValueCallback<Boolean> callback) {
        HyWebSynCookieUtil.removeCookie(url, name);
        callback.onReceiveValue(true);
    }

    @Override
    public boolean acceptCookie() {
        return HyWebSynCookieUtil.acceptCookie();
    }

    @Override
    public String getCookie(String url) {
        return HyWebSynCookieUtil.getCookie(url);
    }

    @Override
    public boolean hasCookies() {
        return HyWebSynCookieUtil.hasCookies();
    }

    @Override
    public void removeExpiredCookie() {
        HyWebSynCookieUtil.removeExpiredCookie();
    }

    @Override
    public void onSync() {
        // Unlike the other overrides, sync uses QSyncCookieUtil and the application-wide context,
        // not any per-call input.
        QSyncCookieUtil.syncAllCookie(QApplication.getContext());
    }
}
