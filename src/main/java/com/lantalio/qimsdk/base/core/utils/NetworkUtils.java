/*
 * Reports connectivity through one cached ConnectivityManager, fetched from the first Context
 * passed to isConnection or isWifi and reused afterwards; getNetworkType takes no Context and
 * reads that cached manager, so one of the other two must have run first.
 */
package com.lantalio.qimsdk.base.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static ConnectivityManager connectivityManager;

    public static ConnectStatus isConnection(Context context) {
        // If the service lookup returns null the cache stays null, so the next call tries again;
        // only this case yields unkown.
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return NetworkUtils.ConnectStatus.unkown;
            }
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A missing active network counts as disconnected, the same as a network that exists but
        // is not connected.
        boolean connected = info != null ? info.isConnected() : false;
        return connected ? ConnectStatus.connected : ConnectStatus.disconnected;
    }

    public static int getNetworkType() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            // no active network
            return -100;
        }
        return info.getType();
    }

    public static boolean isWifi(Context context) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public enum ConnectStatus {
        connected, disconnected, unkown
    }
}
