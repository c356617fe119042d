/*
 * A CookieJar wrapper that maps a request host given as an IP back to a registered host name
 * before delegating. Cookies for requests sent straight to an IP are therefore saved and loaded
 * under that name. HostManager is a lazily created singleton holding the IP-to-host table, filled
 * through setIpHost. Both cookie callbacks look the host up and overwrite the host field of a
 * freshly built HttpUrl by reflection.
 */
package com.lantalio.atom.train.common.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieHelper implements CookieJar {

    /**
     * Name of the HttpUrl field that ReflectUtil.setField overwrites.
     */
    public static final String HOST_Field = "host";

    private CookieJar mRealCookieJar;

    public CookieHelper(CookieJar realCookieJar) {
        mRealCookieJar = realCookieJar;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
        String host = httpUrl.url().getHost();
        // Returns null when the IP has no entry; the empty check then leaves the URL's host
        // unchanged.
        host = HostManager.getInstance().getHostByIp(host);
        // A new HttpUrl is built from the java.net.URL, so the caller's instance is never
        // modified.
        HttpUrl url = HttpUrl.get(httpUrl.url());
        if (!TextUtils.isEmpty(host)) {
            ReflectUtil.setField(url, HOST_Field, host);
        }
        mRealCookieJar.saveFromResponse(url, list);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl httpUrl) {
        String host = httpUrl.url().getHost();
        host = HostManager.getInstance().getHostByIp(host);
        // Same host rewrite as in saveFromResponse, so loading finds cookies under the same name
        // they were saved under.
        HttpUrl url = HttpUrl.get(httpUrl.url());
        if (!TextUtils.isEmpty(host)) {
            ReflectUtil.setField(url, HOST_Field, host);
        }
        return mRealCookieJar.loadForRequest(url);
    }

    public static class HostManager {
        private static HostManager hostManager;
        private HashMap<String, String> ipHostMap = new HashMap<>();

        private HostManager() {
        }

        public static HostManager getInstance() {
            if (hostManager == null) {
                synchronized (HostManager.class) {
                    if (hostManager == null) {
                        hostManager = new HostManager();
                    }
                }
            }
            return hostManager;
        }

        public void setIpHost(String ip, String host) {
            if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(host)) {
                return;
            }
            // A later call for the same IP replaces the earlier host.
            ipHostMap.put(ip, host);
        }

        public String getHostByIp(String ip) {
            if (TextUtils.isEmpty(ip)) {
                return "";
            }
            return ipHostMap.get(ip);
        }
    }
}
