/*
 * Reads, rewrites and flushes cookies held by the process-wide WebView CookieManager singleton,
 * which every method shares. Reading fetches a URL's cookie string and parses it into a key-value
 * map with cookie2Map. Each write method changes that map and expires any removed keys. It then
 * serializes the map with map2cookie and hands it to setCookie. setCookie snapshots the cookie
 * strings of the URLs listed in elseKeys, turns cookie acceptance on, and writes the new string
 * through QavCookieManager. It then writes each snapshot back and syncs through CookieSyncManager.
 */
package com.lantalio.atom.train.common.utils;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.lantalio.qav.cookie.QavCookieManager;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * cookie 工具类
 */
public class CookieUtils {
    /**
     * 获取Cookie的信息
     * 
     * @param url
     * @return
     */
    public static String getCookie(String url) {
        if (TextUtils.isEmpty(url)) return "";
        CookieManager manager = CookieManager.getInstance();
        // Android returns null when the URL has no cookies; cookie2Map treats null the same as an
        // empty string.
        return manager.getCookie(url);
    }

    public static Map<String, String> getCookieMap(String url) {
        // The result is never null, because cookie2Map always returns a new map, which is empty
        // when there are no cookies.
        return CookieUtils.cookie2Map(CookieUtils.getCookie(url));
    }

    /**
     * 获取cookie中的某个key对应的值
     * 
     * @param url
     * @param key
     * @return
     */
    public static String getCookie(String url, String key) {
        String value = "";
        Map<String, String> map = CookieUtils.getCookieMap(url);

        if (map != null) {
            // A key missing from the map yields null rather than the empty default.
            value = map.get(key);
        }

        return value;
    }

    /**
     * 保持cookie的所有信息和第三方信息
     * 
     * @param key
     * @param value
     */
    public static void setCookie(String key, String value, List<String> elseKeys) {
        // The snapshot is taken before anything is written, so the listed URLs' cookie strings can
        // be restored afterwards. Callers pass a URL as key, matching how getCookies keys its map.
        Map<String, String> valueMap = getCookies(elseKeys);
        cleanCookie();
        CookieManager manager = CookieManager.getInstance();

        // A null or empty value writes nothing for this URL; removeCookie(url, elseKeys) relies on
        // this after expiring every key.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            QavCookieManager.setCookie(manager, key, value);
        }
        // 其他cookie还原
        if (valueMap != null && valueMap.size() > 0) {
            for (Map.Entry<String, String> entry : valueMap.entrySet()) {
                String keyStr = entry.getKey();
                String valueStr = entry.getValue();

                if (!TextUtils.isEmpty(keyStr) && !TextUtils.isEmpty(valueStr)) {
                    QavCookieManager.setCookie(manager, keyStr, valueStr);
                }
            }
        }
        syncCookie();
    }

    /**
     * 添加cookie
     * 
     * @param url
     * @param cookieKey
     * @param cookieValue
     */
    public static void addCookie(String url, String cookieKey, String cookieValue) {
        CookieManager manager = CookieManager.getInstance();
        if (!TextUtils.isEmpty(url)) {
            // An empty URL skips the write, but the sync still runs.
            QavCookieManager.setCookie(manager, url, cookieKey + "=" + cookieValue);
        }

        syncCookie();
    }

    // 添加cookie
    public static void addCookie(String url, Map<String, String> valueMap, List<String> elseKeys) {
        // Entries in valueMap override existing keys of the same name, and the merged map is
        // written back as a single string.
        Map<String, String> cookieMap = CookieUtils.getCookieMap(url);
        if (cookieMap == null) {
            cookieMap = new HashMap<String, String>();
        }
        for (Map.Entry<String, String> entry : valueMap.entrySet()) {
            cookieMap.put(entry.getKey(), entry.getValue());
        }

        CookieUtils.setCookie(url, CookieUtils.map2cookie(cookieMap), elseKeys);

    }

    public static void removeCookie(String url, List<String> elseKeys) {
        // Each stored key is expired one by one. The final write then passes a null value, so only
        // the elseKeys snapshots are restored.
        for (String key : getCookieMap(url).keySet()) {
            expireCookie(url, key);
        }
        setCookie(url, null, elseKeys);
    }

    /**
     * 移除某个cookie
     */
    public static void removeCookie(String url, String key, List<String> elseKeys) {
        Map<String, String> cookieMap = CookieUtils.getCookieMap(url);
        if (cookieMap != null && !TextUtils.isEmpty(key)) {
            // Only a key that is present gets expired before the remaining entries are rewritten.
            // If nothing remains, the map serializes to "", which setCookie skips.
            if (cookieMap.containsKey(key)) {
                cookieMap.remove(key);
                expireCookie(url, key);
            }
        }
        CookieUtils.setCookie(url, CookieUtils.map2cookie(cookieMap), elseKeys);
    }

    /**
     * 移除某些cookie
     */
    public static void removeCookie(String url, List<String> keys, List<String> elseKeys) {
        Map<String, String> cookieMap = CookieUtils.getCookieMap(url);
        if (cookieMap != null && !ArrayUtils.isEmpty(keys)) {
            for (int i = 0; i < keys.size(); i++) {
                // Every listed key is expired, whether or not it was present in the map.
                cookieMap.remove(keys.get(i));
                expireCookie(url, keys.get(i));
            }
        }
        CookieUtils.setCookie(url, CookieUtils.map2cookie(cookieMap), elseKeys);
    }

    /**
     * An already expired cookie of the same name replaces the one stored for url, which removes it.
     */
    private static void expireCookie(String url, String key) {
        QavCookieManager.setCookie(CookieManager.getInstance(), url, key + "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
    }

    /**
     * 允许接收cookie并同步
     */
    public static void cleanCookie() {
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        syncCookie();
    }

    public static void syncCookie() {
            // CookieSyncManager.getInstance throws IllegalStateException unless createInstance was
            // called earlier, so that setup must happen before any write here.
            CookieSyncManager.getInstance().sync();
    }


    public static Map<String, String> getCookies(List<String> elseKeys) {
        Map<String, String> map = new HashMap<String, String>();
        if (!ArrayUtils.isEmpty(elseKeys)) {
            for (int i = 0; i < elseKeys.size(); i++) {
                String elseKey = elseKeys.get(i);
                // Each entry of elseKeys is used as a URL, and the map stores that URL's full
                // cookie string. URLs without cookies are left out.
                String elseValue = CookieUtils.getCookie(elseKey);
                if (!TextUtils.isEmpty(elseValue)) {
                    map.put(elseKey, elseValue);
                }
            }
        }
        return map;
    }


    public static Map<String, String> cookie2Map(String cookie) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            if (!TextUtils.isEmpty(cookie)) {
                String[] cookies = cookie.split(";");
                for (int i = 0; i < cookies.length; i++) {
                    // Only parts that split into exactly two pieces on "=" are kept, so a value
                    // containing "=" or an empty value is dropped. Keys are trimmed:
                    // "a=1; b=2" gives "a" and "b".
                    String[] valStr = cookies[i].split("=");
                    if (valStr.length == 2) {
                        map.put(valStr[0].trim(), valStr[1]);
                    }
                }
            }
        } catch (Exception e) {

            QLog.e(e);
        }

        return map;
    }

    public static String map2cookie(Map<String, String> map) {
        String cookieStr = "";
        if (map != null && map.size() > 0) {
            StringBuilder cookieBuilder = new StringBuilder();
            for (Map.Entry<String, String> cookie : map.entrySet()) {
                cookieBuilder.append(cookie.getKey())
                        .append("=")
                        .append(cookie.getValue())
                        .append(";");
            }
            // Drops the trailing ';', so {a=1, b=2} becomes "a=1;b=2", in HashMap iteration order.
            // A null or empty map gives "".
            cookieBuilder.delete(cookieBuilder.length() - 1, cookieBuilder.length());
            cookieStr = cookieBuilder.toString();
        }
        return cookieStr;
    }
}
