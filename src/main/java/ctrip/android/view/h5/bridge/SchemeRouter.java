package ctrip.android.view.h5.bridge;

import android.net.Uri;
import android.text.TextUtils;

import ctrip.android.pay.base.config.PayConfig;
import ctrip.android.pay.qrcode.request.QRCodeSender;
import ctrip.android.view.h5.H5Launcher;
import ctrip.foundation.AppContext;
import ctrip.foundation.util.StringUtils2;
import ctrip.foundation.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

public class SchemeRouter {
    public static boolean handleScheme(String url) {
        if(TextUtils.isEmpty(url)){
            return false;
        }
        Uri uri = Uri.parse(Uri.decode(url));

        // The raw URL is checked, not the decoded one. An incompatible URL returns true, so it is
        // swallowed rather than passed on.
        if(!checkMinAppVersion(url)){
            return true;
        }

        if(UrlUtils.isCrnUrl(url)){
            H5Launcher.tryOpenUrl(AppContext.getContext(), url, null);
            return true;
        }

        if (uri != null) {
            boolean finished = "ctrip".equals(uri.getScheme()) && "wireless".equals(uri.getHost());

            String originString = uri.toString();
            String ctripscheme = "ctrip://wireless/destination";
            if (!StringUtils2.isEmptyString(originString) && !StringUtils2.isEmptyString(ctripscheme) && originString.startsWith(ctripscheme)){
                finished = true;
            }

            if (finished) {
                AppContext.getContext();
                return true;
            }
        }

        return false;

    }

    /**
     * 判断schmema需要的minAppVer 和实际的appVer的对比.
     * {@code true} 如果兼容版本
     * {@code false} 如果不兼容版本
     */
    public static boolean checkMinAppVersion(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Lowercasing lets the parameter name match in any case; the version value is
            // lowercased too.
            String schemaStr = url.toLowerCase();
            if (schemaStr != null && schemaStr.contains("minappver")) {
                String minAppver = Uri.parse(schemaStr).getQueryParameter("minappver");
                if (!TextUtils.isEmpty(minAppver)) {
                    if (compareVersion(PayConfig.appVersion, minAppver) < 0) {
                        Map<String, Object> infoMap = new HashMap<>();
                        infoMap.put("url", url);
                        infoMap.put("minAppver", minAppver);
                        infoMap.put("currentVer", PayConfig.appVersion);
                        QRCodeSender.INSTANCE.sendExceptionLog("o_schema_not_support_app" + " url " + url + "minAppver "+minAppver + "currentVer " + PayConfig.appVersion );
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Each segment keeps only its leading digits and loses leading zeros, so "010beta"
            // becomes "10". A missing segment counts as "", so "1.0" equals "1".
            String p = i < x.length ? x[i].replaceAll("\\D.*", "").replaceFirst("^0+", "") : "";
            String q = i < y.length ? y[i].replaceAll("\\D.*", "").replaceFirst("^0+", "") : "";
            // Without leading zeros, a longer digit string is the larger number: "8.10" vs "8.9"
            // compares "10" with "9" and returns 1. Equal lengths fall through to a digit-by-digit
            // comparison.
            if (p.length() != q.length()) {
                return p.length() - q.length();
            }
            int c = p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
