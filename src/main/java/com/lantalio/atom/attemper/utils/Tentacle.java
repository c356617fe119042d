/*
 * Gathers device and environment details and turns each into a string, mostly JSON: Wi-Fi scan
 * results, system properties, /proc/cpuinfo and /proc/meminfo as line arrays, and a telephony and
 * SIM snapshot through TelHeh. One shared instance holds the Wi-Fi and telephony managers taken
 * from the first Context it was given. All getters except getProp catch exceptions and return
 * null. InfoCollection is a plain holder for four of these strings.
 */
package com.lantalio.atom.attemper.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import com.lantalio.json.JsonUtils;
import com.lantalio.tools.DeviceUtils;
import com.lantalio.tools.QTelephonyManager;

import java.util.List;

public class Tentacle {

    /**
     * The instance is created lazily, so a Context passed on any later call is ignored. The check
     * is not synchronized.
     */
    public static Tentacle getInstance(Context context) {
        if (instance == null) {
            instance = new Tentacle(context);
        }
        return instance;
    }

    private static Tentacle instance;

    private final WifiManager wifiManager;

    private final TelephonyManager telephonyManager;

    public Tentacle(Context context) {
        wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * startScan only asks for a scan, and getScanResults returns the latest stored results, which
     * may come from an earlier scan.
     */
    public String getAWifiInfo() {
        try {
            wifiManager.startScan();
            List<ScanResult> scanResults = wifiManager.getScanResults();
            return scanResults != null ? JsonUtils.toJsonString(scanResults) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the raw exec output rather than JSON, so it begins with the stderr/stdout separator
     * newline.
     */
    public String getProp() {
        String command = "getprop";

        return QunarUtils.exec(new String[]{command});
    }

    public String cpuInfo() {
        try {
            String result = QunarUtils.exec(new String[]{"cat", "/proc/cpuinfo"});
            // Tabs become spaces and newline pairs collapse; the pairs are matched without
            // overlap, so three newlines become two. Then the separator newline that exec adds at
            // the start is removed. Example: "\nprocessor\t: 0\n\nprocessor\t: 1\n" becomes
            // ["processor : 0","processor : 1"], because split drops the trailing empty entry.
            String shortString = result.replaceAll("\t", " ").replaceAll("\n\n", "\n").replaceAll("^\n", "");
            return JsonUtils.toJsonString(shortString.split("\n"));
        } catch (Exception e) {
            return null;
        }
    }

    public String memInfo() {
        try {
            String result = QunarUtils.exec(new String[]{"cat", "/proc/meminfo"});
            // Uses the same cleanup as cpuInfo, giving one JSON array element per meminfo line.
            String shortString = result.replaceAll("\t", " ").replaceAll("\n\n", "\n").replaceAll("^\n", "");
            return JsonUtils.toJsonString(shortString.split("\n"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the stored TelephonyManager for every telephony field, and the given context only to
     * read the device ID.
     */
    public String getSimInfo(Context context) {
        try {
            return JsonUtils.toJsonString(new TelHeh(telephonyManager, context));
        } catch (Exception e) {
            return null;
        }
    }

    public static class InfoCollection {
        public String simInfo;

        public String wifiInfo;

        public String cpuInfo;

        public String memInfo;

        public InfoCollection(String simInfo, String wifiInfo, String cpuInfo,
                              String memInfo) {
            this.simInfo = simInfo;
            this.wifiInfo = wifiInfo;
            this.cpuInfo = cpuInfo;
            this.memInfo = memInfo;
        }

    }

    /**
     * Takes an immutable snapshot of telephony and SIM values when it is built. JsonUtils
     * serializes it through its public fields.
     */
    public static class TelHeh {
        public final String deviceId;
        public final String line1Number;
        public final String networkOperator;
        public final String subscriberId;
        public final String simSerialNumber;
        public final int networkType;
        public final String simOperator;
        public final String simOperatorName;
        public final String simCountryIso;
        public final String networkOperatorName;
        public final CellLocation cellLocation;
        public final String networkCountryIso;
        public final int phoneType;
        public final List<NeighboringCellInfo> neighboringCellInfo;

        public TelHeh(TelephonyManager telephonyManager, Context context) {
            cellLocation = QTelephonyManager.getCellLocation(telephonyManager);
            String deviceId = "";
            // If reading the device ID fails, deviceId stays "".
            try {
                deviceId = DeviceUtils.getDeviceID(context);
            } catch (Exception e) {
            }
            this.deviceId = deviceId;
            this.line1Number = QTelephonyManager.getLine1Number(telephonyManager);
            this.networkOperatorName = telephonyManager.getNetworkOperatorName();
            this.networkOperator = telephonyManager.getNetworkOperator();

            this.networkCountryIso = telephonyManager.getNetworkCountryIso();

            this.simCountryIso = telephonyManager.getSimCountryIso();
            this.simOperator = telephonyManager.getSimOperator();
            this.simOperatorName = telephonyManager.getSimOperatorName();
            String ssn = null;
            // If permission is denied, the SIM serial is left null. Unguarded calls that throw
            // instead make getSimInfo return null.
            try {
                ssn = telephonyManager.getSimSerialNumber();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            this.simSerialNumber = ssn;
            this.networkType = telephonyManager.getNetworkType();
            this.phoneType = telephonyManager.getPhoneType();

            String subscriberId = null;
            try {
                subscriberId = telephonyManager.getSubscriberId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            this.subscriberId = subscriberId;
            this.neighboringCellInfo = telephonyManager.getNeighboringCellInfo();
        }

    }


}
