/*
 * Rewrites one query parameter of a Uri and takes the file extension from a URL's path. Both
 * public changers delegate to the private method and differ only in whether a missing key is
 * appended.
 */
package com.lantalio.atom.yis.hy.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Set;

public class UriUtil {

    /**
     * 如果key存在，替换其值；否则isAppend为true时追加，为false时不变
     */
    private static String changeUriParameterValue(Uri uri, String parameter, String newValue, boolean isAppend) {
        Uri.Builder builder = uri.buildUpon();
        // A key present without a value, as in "a=", gives "" rather than null, so it counts as
        // present and is replaced.
        String value = uri.getQueryParameter(parameter);//如果是空，说明key不在Uri里
        Set<String> keySet = uri.getQueryParameterNames();
        if (value == null) {
            if (isAppend) {
                return builder.appendQueryParameter(parameter, newValue).build().toString();
            } else {
                return uri.toString();
            }
        }
        // The query is rebuilt in the order of getQueryParameterNames with one value per name, so
        // "a=1&a=2&b=3" with b set to 4 becomes "a=1&b=4".
        Uri.Builder builder2 = builder.clearQuery();
        for (String key : keySet) {
            String value2 = key.equals(parameter) ? newValue : uri.getQueryParameter(key);
            builder2.appendQueryParameter(key, value2);
        }
        return builder2.build().toString();
    }

    public static String changeUriParameterValue(Uri uri, String parameter, String newValue) {
        return changeUriParameterValue(uri, parameter, newValue, false);
    }

    public static String changeUriParameterValueAndAppend(Uri uri, String parameter, String newValue) {
        return changeUriParameterValue(uri, parameter, newValue, true);
    }

    /**
     * 获取url最后的文件类型 <br>
     * 否则 ("")
     */
    public static String getUrlType(String url) {
        String path = Uri.parse(url).getPath();
        // A path with no dot gives "", e.g. "/a/b".
        if (TextUtils.isEmpty(path) || !path.contains(".")) {
            return "";
        }
        if (path.endsWith("/")) {
            // A trailing slash is dropped so "/dir/page.html/" still gives "html";
            // "/static/app.min.js" gives "js", the text after the last dot.
            path = path.substring(0, path.length() - 1);// 去除分隔符
        }
        return (path.substring(path.lastIndexOf(".") + 1));
    }
}
