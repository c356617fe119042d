package com.lantalio.hy.util;

import android.net.Uri;
import android.text.TextUtils;

import com.lantalio.hy.res.HybridManager;

/**
 * Reads what a page address says about its project.
 */
public class URLHelper {

    /**
     * The "hybridid" parameter of the address, else the project whose package serves it.
     */
    public static String getHybridId(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String hybridId = null;
        try {
            hybridId = Uri.parse(url).getQueryParameter("hybridid");
        } catch (Exception e) {
            LogUtil.e(e);
        }
        if (TextUtils.isEmpty(hybridId)) {
            hybridId = HybridManager.getInstance().getHybrididByUrl(url);
        }
        return hybridId == null ? "" : hybridId;
    }
}
