/*
 * Helpers for URL query strings and list lookups. addTapTimeToUrl splits a URL's query into
 * parameters with IntentUtils, passes them through CipherParamParser.decryptParams, stamps the
 * current time into either the initProps JSON or a nested http URL, and then rebuilds the query
 * with buildQueryString. Any exception along that path returns the input URL unchanged.
 */
package com.lantalio.atom.uc.access.util;

import android.net.Uri;

import com.lantalio.atom.uc.access.model.bean.RedDotBean;
import com.lantalio.atom.uc.common.utils.IntentUtils;
import com.lantalio.atom.uc.utils.CipherParamParser;
import com.lantalio.tools.log.QLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UrlParamUtils {
    /**
     * Keys by the bean's name, so a later bean with the same name replaces an earlier one; null or
     * empty input gives an empty map.
     */
    public static HashMap<String, RedDotBean> toRedDotMap(List<RedDotBean> redDotList) {
        HashMap<String, RedDotBean> result = new HashMap<>();
        if (redDotList == null || redDotList.size() <= 0) {
            return result;
        }
        for (RedDotBean remind : redDotList) {
            result.put(remind.name, remind);
        }
        return result;
    }

    public static String addTapTimeToUrl(String url) {
        try {
            String splitStr = "?";
            // A URL without '?' makes indexOf return -1, so substring throws and the catch returns
            // the original URL.
            String urlWithoutQuery = url.substring(0, url.indexOf(splitStr));
            Uri uri = Uri.parse(url);
            Map<String, String> data = IntentUtils.splitParams(uri);
            Map<String, String> ndata = CipherParamParser.decryptParams(data);
            // Only the first matching entry in iteration order is changed, because both branches
            // break after updating the map.
            for (Map.Entry<String, String> entry : ndata.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key.equals("initProps")) {
                    Map<String, Object> ndataMap = JsonUtils2.fromJson(value, Map.class);
                    // A missing "param" object makes put throw, and the catch then returns the
                    // original URL.
                    Map<String, Long> newMap = (Map<String, Long>) ndataMap.get("param");
                    newMap.put("tapTime", new Date().getTime());
                    QLog.v(JsonUtils2.toJson(ndataMap));
                    ndata.put("initProps", JsonUtils2.toJson(ndataMap));
                    break;
                }
                if (key.equals("url")
                        && urlWithoutQuery.contains("hy")
                        && value.startsWith("http")) {
                    if (indexOfQuery(value) != -1) {
                        splitStr = "&";
                    }
                    value = Uri.decode(value) + splitStr + "tapTime=" + new Date().getTime();
                    QLog.v(value);
                    ndata.put("url", value);
                    break;
                }
            }
            // Reset because the nested-URL branch may have set it to "&", but the outer URL always
            // needs '?'.
            splitStr = "?";
            // Logs the unencoded form; only the returned string has its values encoded.
            QLog.v(urlWithoutQuery + splitStr + buildQueryString(ndata, false));
            return urlWithoutQuery + splitStr + buildQueryString(ndata, true);
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * Joins pairs with '&' and no trailing separator, in the map's key order; only values are
     * encoded, never keys.
     */
    private static String buildQueryString(Map<String, String> data, boolean encode) {
        List<String> keyList =  new ArrayList<>(data.keySet());
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            String value = data.get(key);
            if (encode) {
                try {
                    value = URLEncoder.encode(value, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (i == keyList.size() - 1) {
                builder.append(key).append("=").append(value);
            } else {
                builder.append(key).append("=").append(value).append("&");
            }
        }
        return builder.toString();
    }

    /**
     * Works on the decoded text, so an encoded "%3F" also counts as a query start.
     */
    private static int indexOfQuery(String url) {
        String decodedUrl = Uri.decode(url);
        for (int i = 0; i < decodedUrl.toCharArray().length; i++) {
            char ch = decodedUrl.charAt(i);
            if (ch == '?') {
                return i;
            }
        }
        return -1;
    }
}
