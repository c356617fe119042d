package com.lantalio.dispatcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lantalio.network.okhttp.QOkHttpClient;
import com.lantalio.tools.log.QLog;

/**
 * Registered by the app at start for the device's connectivity changes: a change of network
 * leaves the pooled connections of the app's HTTP client dead, so they are dropped and the next
 * request opens a fresh one.
 */
public class GlobalConnectChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        QLog.d("GlobalConnectChangedReceiver", "connectivity changed, noConnectivity=%s",
                intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        QOkHttpClient.evictIdleConnections();
    }
}
