/*
 * Gathers OS and device facts into a string map. Screen size and network type are added only when
 * a context is given. getNetworkType reads the active network from ConnectivityManager.
 */
package com.ctrip.ubt.mobile.metric;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * The device facts sent with every batch.
 */
public class DeviceMetrics {
    public static Map<String, String> getDeviceInfo(Context context) {
        // A new map is built on each call, so callers may change it freely.
        Map<String, String> info = new HashMap<>();
        info.put("os", "Android");
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        if (context != null) {
            // Width, then height, in pixels from the current display metrics, for example
            // "1080*2340".
            info.put("screen", context.getResources().getDisplayMetrics().widthPixels + "*" + context.getResources().getDisplayMetrics().heightPixels);
            info.put("access", getNetworkType(context));
        }
        return info;
    }

    /**
     * Apps no longer see the hardware address; nothing is sent for it.
     */
    public static String getMacAddress() {
        return "";
    }

    /**
     * WIFI, the mobile network's subtype name (e.g. LTE), or NONE.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // NONE covers a null context, a missing connectivity service, no active network, or a
        // network that is not connected.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Networks other than Wi-Fi use their subtype name when it is present and otherwise the
        // type name, such as MOBILE.
        return info.getSubtypeName() == null || info.getSubtypeName().length() == 0 ? info.getTypeName() : info.getSubtypeName();
    }
}
