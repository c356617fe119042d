/*
 * Reports whether the device is online from the active network that the system connectivity
 * service names.
 */
package com.lantalio.imsdk.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device is online.
 */
public class NetworkUtils {

    public enum ConnectStatus {
        connected, disconnected
    }

    public static ConnectStatus isConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as disconnected; only an active
        // network that is connected counts as connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? ConnectStatus.connected : ConnectStatus.disconnected;
    }
}
