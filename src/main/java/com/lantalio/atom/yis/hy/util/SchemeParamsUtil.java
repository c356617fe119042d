package com.lantalio.atom.yis.hy.util;

import android.net.Uri;
import android.text.TextUtils;

import com.lantalio.atom.yis.lib.bean.YisInfo;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.util.HySchemeParse;

public class SchemeParamsUtil {

    public static YisInfo getYisInfoByScheme(String schemeUrl) {
        Uri uri = Uri.parse(schemeUrl);
        HySchemeParse hyParse = new HySchemeParse(uri);
        String url = hyParse.getUrl();
        return getYisInfoByUrl(url);
    }

    public static YisInfo getYisInfoByUrl(String url) {
        String hybridId = getValue(url, "hybridid");
        String page = getValue(url, "page");
        return new YisInfo(hybridId, page);
    }

    /**
     * Looks up the query parameter first. If "hybridid" is missing or empty, it falls back to the
     * hybrid id for the URL; a missing "page" stays null. An empty URL gives null. On an
     * exception, whatever was found before it is returned.
     */
    public static String getValue(String url, String key) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String value = null;
        try {
            value = uri.getQueryParameter(key);
            if (TextUtils.isEmpty(value) && "hybridid".equals(key)) {
                value = HybridManager.getInstance().getHybrididByUrl(url);
            }
        } catch (Exception e) {
            YisLog.e(e);
        }
        return value;
    }
}
