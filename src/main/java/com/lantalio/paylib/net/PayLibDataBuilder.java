/*
 * Chooses the request body builder for a call and tests whether the device is on a 2G-class mobile
 * network. createDataBuilder sets the request's host path and returns the secure builder unless
 * the switch, a 2G network and the need for a sign key all hold. The static block sets the default
 * user agent once, when the class loads.
 */
package com.lantalio.paylib.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lantalio.patch.task.NetworkParam;
import com.lantalio.paylib.utils.Globals;
import com.lantalio.paylib.utils.PLUtils;
import com.lantalio.tools.log.QLog;

public class PayLibDataBuilder {
    public static boolean SECURE_HTTP_OPEN_STATUS = false; // 2G网络下改用 SecureHttpDataBuilder 的开关，默认关闭
    static {
        PLUtils.initDefaultUserAgent();
    }

    /**
     * Short form with alphabetical key sorting off.
     */
    public static NetworkParam.DataBuilder createDataBuilder(NetworkParam np, String url, boolean bNeedSignKey) {
        return createDataBuilder(np, url, bNeedSignKey, false);
    }

    /**
     * Always writes url into np.hostPath before choosing the builder; with the switch off, as it
     * is by default, the result is always a SecureDataBuilder.
     */
    public static NetworkParam.DataBuilder createDataBuilder(NetworkParam np, String url, boolean bNeedSignKey, boolean needAlphabetSort) {
        np.hostPath = url;
        if (SECURE_HTTP_OPEN_STATUS && isNetwork2GClass(Globals.getInstance().getContext()) && bNeedSignKey) {
            np.hostPath = np.hostPath.replaceFirst("https", "http");
            np.hostPath = np.hostPath.replaceFirst("HTTPS", "http");
            return new SecureHttpDataBuilder(needAlphabetSort);
        } else {
            return new SecureDataBuilder(needAlphabetSort);
        }
    }

    //是否是2G环境
    public static boolean isNetwork2GClass(Context context) {
        // Returns true only for an active non-WiFi connection whose telephony network type is one
        // of five 2G types. No active network, an exception during lookup, WiFi, or a missing
        // TelephonyManager all give false.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = null;

        try {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            QLog.e(e);
        }

        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                TelephonyManager telephonyManager
                        = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {

                    int phoneType = telephonyManager.getNetworkType();

                    return isNetwork2GClass(phoneType);
                }
            }
        }

        return false;
    }

    /**
     * For example, NETWORK_TYPE_EDGE gives true, while LTE or UNKNOWN reaches default and gives
     * false.
     */
    private static boolean isNetwork2GClass(int phoneType) {

        switch (phoneType) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:

                return true;

            default:
                return false;
        }

    }
}
