/*
 * A React Native bridge module that lets JavaScript read, write, remove and sync cookies by
 * delegating to a cookie manager handler taken from the runtime configuration when the module is
 * constructed. Every bridge method checks that handler first; when it is null, the callback gets a
 * fixed message string instead of a map. Reading and domain lookup both split the handler's cookie
 * string on semicolons and parse each piece with spiltCookie. Writing and removal build a
 * Set-Cookie style string from the map's fields; removal writes a cookie whose expiry is already
 * past and then asks the handler to purge expired cookies.
 */
package com.lantalio.react.modules.cookie;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.base.YRNCookieManagerHandler;
import com.cyvabex.core.log.Timber;

import java.util.Date;

@ReactModule(name = CookieModule.NAME)
public class CookieModule extends ReactContextBaseJavaModule {
    public static final String NAME = "CookieManager";

    /**
     * Resolved once per module instance and never reassigned here, so it can stay null for the
     * module's whole lifetime.
     */
    private YRNCookieManagerHandler yrnCookieManager = QRNRuntime.getInstance().getQRNConfigure().getCookieManagerHandler();


    public CookieModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void getCookieForKey(String key, String url, Callback onSuccess, Callback onFailure) {
        if (yrnCookieManager == null) {
            onFailure.invoke("todo 尚未实现通用CookieModule");
            return;
        }
        // The handler returns a header-style string such as "a=1; uid=42"; a null or empty result
        // yields an empty map rather than a failure.
        String value = yrnCookieManager.getCookie(url);
        if (TextUtils.isEmpty(value)) {
            onSuccess.invoke(Arguments.createMap());
            return;
        }
        String[] cookieList = value.split(";");
        for (String cookie : cookieList) {
            cookie = cookie.trim();
            Pair<String, String> keyValueP = spiltCookie(cookie);
            // Trace for key "uid" and cookie "a=1; uid=42": the piece " uid=42" is trimmed and
            // parsed to ("uid","42"), which matches. The first match wins, and a piece like "uid="
            // with an empty value is skipped as if absent.
            if (keyValueP != null && keyValueP.first != null && keyValueP.first.equals(key) && !TextUtils.isEmpty(keyValueP.second)) {
                String getValue = keyValueP.second;
                Uri uri = Uri.parse(url);
                WritableMap cookieInfo = Arguments.createMap();
                cookieInfo.putString("key", key);
                cookieInfo.putString("value", getValue);
                // The domain reported is the host of the requested url, not the domain the cookie
                // was stored under.
                cookieInfo.putString("domain", uri.getHost());
                onSuccess.invoke(cookieInfo);
                return;
            }
        }
        onSuccess.invoke(Arguments.createMap());
        return;
    }

    /**
     * Splits only at the first '=', so "t=a=b" gives ("t","a=b"); empty input and pieces without
     * '=' give null.
     */
    private Pair<String, String> spiltCookie(String cookie) {
        if (TextUtils.isEmpty(cookie)) {
            return null;
        }
        int nIndex = cookie.indexOf("=");
        // 没有 '=' 的片段不是 key=value 形式
        if (nIndex < 0) {
            return null;
        }
        return new Pair(cookie.substring(0, nIndex), cookie.substring(nIndex + 1));
    }


    @ReactMethod
    public void setCookie(ReadableMap cookie, Callback onSuccess) {
        if (yrnCookieManager == null) {
            onSuccess.invoke("todo 尚未实现通用CookieModule");
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Always starts with key, value and Domain, e.g. "sid=abc; Domain=.example.com"; each
        // optional attribute below is appended only when present and non-empty or true.
        stringBuilder.append(cookie.getString("key") + "=" + cookie.getString("value") + "; " +
                "Domain=" + cookie.getString("domain"));
        if (cookie.hasKey("path")) {
            String path = cookie.getString("path");
            if (!TextUtils.isEmpty(path)) {
                stringBuilder.append("; Path=" + path);
            }
        }
        if (cookie.hasKey("expires")) {
            String expires = cookie.getString("expires");
            if (!TextUtils.isEmpty(expires)) {
                stringBuilder.append("; Expires=" + expires);
            }
        }
        if (cookie.hasKey("secure")) {
            boolean secure = cookie.getBoolean("secure");
            if (secure) {
                stringBuilder.append("; Secure");
            }
        }
        if (cookie.hasKey("httpOnly")) {
            boolean httpOnly = cookie.getBoolean("httpOnly");
            if (httpOnly) {
                stringBuilder.append("; HttpOnly");
            }
        }
        // Stored under the map's domain field, which is also the Domain attribute inside the
        // string.
        yrnCookieManager.setCookie(cookie.getString("domain"), stringBuilder.toString());
        onSuccess.invoke(Arguments.createMap());
    }

    @ReactMethod
    public void removeCookieForKey(String key, String url, Callback callback) {
        if (yrnCookieManager != null) {
            Uri uri = Uri.parse(url);
            // Looks up which parent domain actually holds the key, since the cookie may be stored
            // under a broader domain than the url's host.
            String findDomain = findDomainByKey(key, uri.getHost());
            if (findDomain != null) {
                yrnCookieManager.removeCookie(findDomain, key);
            } else {
                Timber.w("没有找到要删除的相对应的Key, Key: %s, Url: %s", key, url);
            }
            // The callback gets an empty map whether or not a matching domain was found; a miss is
            // only logged.
            callback.invoke(Arguments.createMap());
        } else {
            callback.invoke("todo 尚未实现通用CookieModule");
        }
    }

    // 通过写入已过期的 Cookie 移除指定的 Cookie
    @ReactMethod
    public void removeCookie(ReadableMap readableMap, Callback callback) {
        if (yrnCookieManager != null) {
            // All three fields are needed to rebuild the cookie string, and a missing one is
            // reported as a map with a "fail" entry.
            if (!readableMap.hasKey("key") || !readableMap.hasKey("domain") || !readableMap.hasKey("value")) {
                WritableMap result = Arguments.createMap();
                // 删除不成功，需要传递 key domain value
                result.putString("fail", " key or domain is null");
                callback.invoke(result);
                return;
            }

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(readableMap.getString("key") + "=" + readableMap.getString("value"));
            if (readableMap.hasKey("path")) {
                String path = readableMap.getString("path");
                if (!TextUtils.isEmpty(path)) {
                    stringBuilder.append("; Path=" + path);
                }
            }

            // Setting the expiry ten seconds before now makes the rewritten cookie already expired
            // when it is stored.
            stringBuilder.append("; Expires=" + new Date(System.currentTimeMillis() - (10*1000)).toGMTString());

            yrnCookieManager.setCookie(readableMap.getString("domain"), stringBuilder.toString());
            // The purge must follow the write, so the cookie just marked expired is dropped.
            yrnCookieManager.removeExpiredCookie();
            callback.invoke(Arguments.createMap());
        } else {
            // 没有初始化 CookieManager 报错
            callback.invoke("todo 尚未实现通用CookieModule");
        }
    }


    @ReactMethod
    public void syncCookie(Callback onSuccess) {
        if (yrnCookieManager == null) {
            onSuccess.invoke("todo 尚未实现通用CookieModule");
            return;
        }
        yrnCookieManager.onSync();
        onSuccess.invoke(Arguments.createMap());
    }


    /**
     * Returns the text after '=' only when splitting yields exactly two parts; "a" or "a=b=c" give
     * an empty string.
     */
    private String getValue(String cookiePair) {
        String[] parts = cookiePair.split("=");
        if (parts.length == 2) {
            return parts[1];
        }
        return "";
    }


    // 从二级域名开始逐级向上查找包含该 key 的域名
    private String findDomainByKey(String key, String originDomain) {
        if (TextUtils.isEmpty(originDomain)) {
            return null;
        }
        String[] domains = originDomain.split("\\.");
        // Index of the second-to-last label; a single-label host like "localhost" gives -1 and
        // returns null.
        int level = domains.length - 2;
        if (level < 0) {
            return null;
        } else {
            StringBuilder domain = new StringBuilder(originDomain.length());
            domain.append('.');
            domain.append(domains[level]);
            domain.append('.');
            domain.append(domains[level + 1]);
            String currentDomain = domain.toString();
            // Trace for "m.shop.example.com": ".example.com" is checked first, then
            // ".shop.example.com". Once the next level would be 0, the full host
            // "m.shop.example.com" is checked without a leading dot.
            while (true) {
                if (yrnCookieManager != null) {
                    String totalCookie = yrnCookieManager.getCookie(currentDomain);
                    if (totalCookie != null && containsUseTrim(totalCookie.split(";"), key)) {
                        return currentDomain;
                    }
                }

                int nextLevel = level - 1;
                // The label at index 0 is never prefixed with a dot; the bare original host is the
                // last candidate. If the key is not there either, the result is null.
                if (nextLevel <= 0) {
                    String originCookie = yrnCookieManager != null ? yrnCookieManager.getCookie(originDomain) : null;
                    return originCookie == null || !containsUseTrim(originCookie.split(";"), key) ? null : originDomain;
                }
                // Prepends the next label and a dot to the same builder, so each pass widens the
                // candidate by one label toward the full host.
                currentDomain = domain.insert(0, domains[nextLevel]).insert(0, '.').toString();
                level = nextLevel;
            }
        }
    }

    private boolean containsUseTrim(String[] arr, String key) {
        // A null or empty array, or a null key, never matches.
        if (arr != null && arr.length != 0) {
            for (String s : arr) {
                // Matches the exact key after trimming, so key "uid" does not match an entry "uid2=x".
                Pair<String, String> keyValueP = spiltCookie(s == null ? null : s.trim());
                if (keyValueP != null && key != null && key.equals(keyValueP.first)) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }
}
