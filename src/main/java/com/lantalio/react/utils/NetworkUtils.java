/*
 * Reports whether the device currently has a usable network connection, querying
 * ConnectivityManager through the application context from ReactSdk.
 */
package com.lantalio.react.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.lantalio.react.ReactSdk;

public class NetworkUtils {
    public static boolean isNetworkAvailable() {
        final ConnectivityManager connMgr =
                (ConnectivityManager) ReactSdk.getApplication().getApplicationContext().getApplicationContext().
                        getSystemService(Context.CONNECTIVITY_SERVICE);

        // From API 24 the active network must offer internet and be validated, meaning the system
        // confirmed it actually reaches the internet; missing capabilities give false.
        if (Build.VERSION.SDK_INT > 23) {
            final Network network = connMgr.getActiveNetwork();
            NetworkCapabilities networkCapabilities = connMgr.getNetworkCapabilities(network);
            return networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } else {
            // Up to API 23 a connected active network is enough, with no validation check.
            @SuppressLint("MissingPermission") final NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
            return activeInfo != null && activeInfo.isConnected();
        }
    }
}
