package com.lantalio.pay.inner.utils.chanel.alipay;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lantalio.tools.log.QLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Alipay helpers of the cashier.
 */
public class AlipayUtils {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static boolean isAliPayInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Reads Alipay's "key=value" result text, pairs split by separator, into an object; a value
     * keeps any quotes it has. Example: "success=true&sign_type=\"RSA\"" with "&".
     */
    public static JSONObject string2JSON(String src, String separator) {
        JSONObject json = new JSONObject();
        if (TextUtils.isEmpty(src)) {
            return json;
        }
        for (String pair : src.split(separator)) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    json.put(pair.substring(0, eq), pair.substring(eq + 1));
                } catch (JSONException e) {
                    QLog.e(e);
                }
            }
        }
        return json;
    }
}
