/*
 * Reports whether the device has a connected active network. A null context, a missing
 * connectivity service or no active network each give false.
 */
package com.ctrip.ubt.mobile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static boolean isAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Gives the same result as isAvailable, which it calls directly.
     */
    public static boolean isNetworkAvailable(Context context) {
        return isAvailable(context);
    }
}
