/*
 * Collects device details into a JSON string. The platform tag, model, OS release and a
 * colon-separated MAC address are always included. The Android ID, active network type, Wi-Fi
 * SSID/BSSID and screen size are added only when a Context is given. Each private getter catches
 * its own failures and returns the empty defaultValue, or null for Wi-Fi, so one unreadable detail
 * does not stop the rest. The lazily created instance sits in a volatile field guarded by
 * double-checked locking.
 */
package com.lantalio.atom.meglive.facelib.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lantalio.tools.QTelephonyManager;

import java.net.NetworkInterface;

import org.json.JSONObject;

public class DeviceInfo {
    /**
     * Empty fallback returned by the getters whenever a value cannot be read.
     */
    static String defaultValue = "";
    private static volatile DeviceInfo instance;

    private static DeviceInfo getInstance() {
        if (null == instance) {
            synchronized (DeviceInfo.class) {
                if (null == instance) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }


    /**
     * A null Context skips every key that needs a system service. Any Throwable while building the
     * object yields the literal "{}". JSONObject.put with a null value drops the key, so "wifi" is
     * absent whenever getWifiInfo returns null.
     */
    public static String getDeviceInfo(Context cxt) {
        try {
            JSONObject info = new JSONObject();
            info.put("platform", "adr");
            getInstance();
            info.put("model", Build.MODEL);
            getInstance();
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("mac", getInstance().getMacAddress());
            if (cxt != null) {
                info.put("adid", getInstance().getAndroidId(cxt));
                info.put("network", getInstance().getNetworkType(cxt));
                info.put("wifi", getInstance().getWifiInfo(cxt));
                info.put("wh", getInstance().getScreenSize(cxt));
            }
            return info.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "{}";
    }

    @TargetApi(Build.VERSION_CODES.DONUT)
    private static String getScreenSize(Context cxt) {
        // The result is width x height x density, so a 1080 by 2340 display at 440 dpi gives
        // "1080x2340x440".
        String _screen = defaultValue;
        try {
            WindowManager wm = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            _screen = dm.widthPixels + "x" + dm.heightPixels + "x" + dm.densityDpi;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return _screen;
    }


    /**
     * 获取android 设备唯一标识
     */
    private static String getAndroidId(Context cxt) {
        try {
            String id = Settings.Secure.getString(cxt.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Both the hard-coded ID value and an empty or null ID are reported as an empty
            // string.
            if ("9774d56d682e549c".equalsIgnoreCase(id) || TextUtils.isEmpty(id)) {
                return "";
            }
            return id;
        } catch (Throwable e) {
            return defaultValue;
        }
    }


    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static String getMacAddress() {

        StringBuilder macAddress = new StringBuilder();
        try {
            // Interface "eth1" is tried first and "wlan0" only if it does not exist; with neither,
            // the empty default is returned.
            NetworkInterface networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }

            if (networkInterface == null) {
                return defaultValue;
            }

            byte[] addr = QTelephonyManager.getHardwareAddress(networkInterface);
            // Each byte becomes two uppercase hex digits and a colon, so bytes 0x0A, 0x1B give
            // "0A:1B:" before the trailing colon is removed. A null array throws inside the try
            // and yields the empty default.
            for (byte b : addr) {
                macAddress.append(String.format("%02X:", b));
            }
            if (macAddress.length() > 0) {
                macAddress.deleteCharAt(macAddress.length() - 1);
            }

            return macAddress.toString();
        } catch (Throwable e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    private static String getNetworkType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // Only a connected active network counts, and its type name is returned; otherwise the
            // empty default is returned.
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                return activeNetInfo.getTypeName();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultValue;
    }


    private static JSONObject getWifiInfo(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            boolean hasPermission = context.getApplicationContext()
                    .getPackageManager()
                    .checkPermission(Manifest.permission.ACCESS_WIFI_STATE,
                            context.getApplicationContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;
            // Wi-Fi details are read only when ACCESS_WIFI_STATE is granted to this package and
            // Wi-Fi is enabled; otherwise null is returned.
            if (hasPermission && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {

                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                JSONObject json = new JSONObject();
                // Double quotes are stripped from the SSID, so a quoted office name becomes
                // office.
                json.put("ssid", wifiInfo.getSSID().replace("\"", ""));
                json.put("bssid", wifiInfo.getBSSID());
                return json;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }
}
