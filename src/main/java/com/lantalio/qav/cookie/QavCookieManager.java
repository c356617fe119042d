package com.lantalio.qav.cookie;

import android.net.Uri;
import android.webkit.CookieManager;

import com.lantalio.qav.QAV;
import com.lantalio.qav.uelog.QAVLog;

/**
 * Writes a cookie for the app's web and network layers and, once QAV runs, records which cookie was
 * set for which host (never its value).
 */
public class QavCookieManager {

    public static void setCookie(CookieManager manager, String url, String cookie) {
        manager.setCookie(url, cookie);
        if (QAV.getContext() != null && cookie != null) {
            int eq = cookie.indexOf('=');
            String name = eq < 0 ? cookie : cookie.substring(0, eq).trim();
            String host = url == null ? null : Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
            QAVLog.getInstance(QAV.getContext()).log("COOKIE", host + "|" + name);
        }
    }
}
