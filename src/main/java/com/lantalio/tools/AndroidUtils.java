/*
 * Reads the device identifiers and whether a network is up, each through one static call on the
 * given context. A missing system service, no active network or a refused permission gives false
 * or "" instead of throwing.
 */
package com.lantalio.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device ids and network state.
 */
public class AndroidUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The Android id of the device. */
    @SuppressLint("HardwareIds")
    public static String getADID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The IMEI, when the system gives it to this app; else "". */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            // Null from the system becomes "", so DeviceUtils can fall back to the Android id
            // after a single emptiness check.
            return id == null ? "" : id;
        } catch (SecurityException e) {
            // Without the phone-state permission the call throws SecurityException, which also
            // gives "".
            return "";
        }
    }
}
