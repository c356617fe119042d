/*
 * Checks connectivity through ConnectivityManager's active network info, and returns false when
 * the context, the service or the info is missing.
 */
package com.vallalia.atom.pagetrace.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil2 {

    private NetworkUtil2() {
    }

    /** Whether a network is connected; false without a context. */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            // Any exception from the service, such as a SecurityException when the network-state
            // permission is missing, is logged and read as no network.
            ErrorLogger.printException(e);
            return false;
        }
    }
}
