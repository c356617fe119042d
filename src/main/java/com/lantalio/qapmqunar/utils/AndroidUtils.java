/*
 * Each method reads an Android system service and reduces it to a short label. Any exception falls
 * back to "unknown", so callers always get a non-null string.
 */
package com.lantalio.qapmqunar.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * The network facts that QAPM's network records carry.
 */
public class AndroidUtils {

    private static final String UNKNOWN = "unknown";

    /**
     * "wifi", the mobile network's generation ("2g", "3g", "4g", "5g"), "none" without a connection,
     * or "unknown".
     */
    public static String wanType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Connectivity is checked before type, so a network that is present but not connected
            // is reported as "none".
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            // Connected types other than Wi-Fi and mobile, such as Ethernet or Bluetooth, get
            // "unknown".
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return UNKNOWN;
            }
            // The mobile subtype picks the generation; for example NETWORK_TYPE_HSPAP gives "3g".
            // Subtypes not listed, including NETWORK_TYPE_UNKNOWN, give "unknown".
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4g";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5g";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return "3g";
                default:
                    return UNKNOWN;
            }
        } catch (Exception e) {
            return UNKNOWN;
        }
    }

    /**
     * Returns the operator name of the registered network, or "unknown" when that name is null or
     * empty or the service call throws.
     */
    public static String carrierNameFromContext(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm.getNetworkOperatorName();
            return TextUtils.isEmpty(name) ? UNKNOWN : name;
        } catch (Exception e) {
            return UNKNOWN;
        }
    }
}
