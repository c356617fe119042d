/*
 * Splits the query part of a URL string into a key-to-value map and looks up keys
 * case-insensitively. A separate check detects orientation hints anywhere in the URL.
 */
package ctrip.android.view.h5.url;

import android.text.TextUtils;

import ctrip.foundation.util.Logger2;
import ctrip.foundation.util.StringUtils2;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UrlQueryUtil {

    /**
     * Compares every parsed key case-insensitively. It returns "" when the url is empty or no key
     * matches, but null when the key is present without a value, as in "?a=".
     */
    public static String getQueryValue(String key, String url){
        if(TextUtils.isEmpty(url)) {return "";}
        Map<String, String> queryMap = parseQueryMap(url);
        for (String currentKey : queryMap.keySet()) {
            if (StringUtils2.equalsIgnoreCaseNullSafe(currentKey, key)) {
                return queryMap.get(currentKey);
            }
        }
        return "";
    }

    public static boolean isLandscapeUrl(String url) {
        // This is a plain substring test on the lowercased URL, so the hint counts anywhere, not
        // only as a query parameter.
        return !StringUtils2.isNullOrEmpty(url) && (url.toLowerCase().contains("orientation=right") || url.toLowerCase().contains("orientation=left"));
    }

    public static Map<String, String> parseQueryMap(String url) {
        Map<String, String> queryMap = new HashMap<String, String>();
        try {
            if (url != null && url.contains("?") && url.length() > 1) {
                // Everything after the first '?' is taken, so "x?a=1&b=2" gives the pairs "a=1"
                // and "b=2".
                String queryStr = url.substring(url.indexOf("?") + 1, url.length());
                String[] pairs = queryStr.split("&");
                for (String pair : pairs) {
                    String[] arr = new String[2];
                    if(!TextUtils.isEmpty(pair)) {
                        int indexOfEqual = pair.indexOf("=");
                        // A pair without '=', such as "a", leaves both slots null and stores a
                        // null key. The pair "a=" stores key "a" with a null value. Later
                        // duplicate keys overwrite earlier ones.
                        if (indexOfEqual > 0 && indexOfEqual < pair.length()) {
                            arr[0] = pair.substring(0, indexOfEqual);
                        }
                        indexOfEqual = indexOfEqual + 1;
                        if (indexOfEqual > 0 && indexOfEqual < pair.length()) {
                            arr[1] = pair.substring(indexOfEqual, pair.length());
                        }
                        // Only values are URL-decoded. A malformed escape throws, and the catch
                        // then returns whatever pairs were stored before it.
                        queryMap.put(arr[0], arr[1] == null ? null : URLDecoder.decode(arr[1]));
                    }
                }
            }
        } catch (Exception e) {
            Logger2.exceptionWithTag("error when parse querymap", e);
        }
        return queryMap;
    }
}
