/*
 * Gathers network and radio identifiers for the device as plain strings through static methods
 * that share only the application context from QApplication: the preferred APN, local IPv4
 * addresses, the connected Wi-Fi, the active network type name, a hardware address, up to ten
 * scanned access points, the serving cell and the Bluetooth address. Each method catches its own
 * failures and returns a fixed fallback instead of throwing. Most use an empty string, while the
 * Wi-Fi scan and cell methods use "jnull". The methods need no particular call order.
 */
package com.lantalio.atom.defensive.utils;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.QTelephonyManager;
import com.lantalio.tools.log.QLog;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetData {

    public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * Tries three sources in turn. It first queries the preferred APN row for its "apn" column. If
     * that query gives no cursor, it queries again with all columns and reads "user" instead. If
     * an exception is thrown, it falls back to the extra info of the active network.
     */
    public static String getApn() {
        String apn = "";
        Cursor cursor = null;
        try {
            cursor = QApplication.getContext().getContentResolver().query(PREFERRED_APN_URI, new String[]{"_id", "apn", "type"}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // The row is read only when the cursor has rows and still points at one after
                // moveToFirst, so an empty result leaves apn as "".
                if (cursor.getCount() != 0 && !cursor.isAfterLast()) {// 游标指向第一行
                    apn = cursor.getString(cursor.getColumnIndex("apn"));
                }
                cursor.close();
            } else {
                Cursor mCursor = QApplication.getContext().getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
                if (mCursor != null) {
                    try {
                        mCursor.moveToFirst();
                        apn = mCursor.getString(mCursor.getColumnIndex("user"));
                    } finally {
                        mCursor.close();
                    }
                }
            }
        } catch (Exception e) {
            // An exception can occur after the cursor is opened, so the cursor is closed here
            // before the fallback runs.
            if (cursor != null) {
                cursor.close();
            }
            try {
                ConnectivityManager manager = (ConnectivityManager) QApplication.getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
                apn = activeNetworkInfo.getExtraInfo();
            } catch (Exception ee) {
                apn = "";
            }

        }
        // Either fallback can produce null, so this normalises it to "" before the quote
        // characters are removed.
        if (apn == null) {
            apn = "";
        }
        return apn.replace("\"", "");
    }


    public static String getIp() {

        StringBuilder sb = new StringBuilder();
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            // This flag puts a comma only between entries, so the result never starts with a
            // comma.
            boolean empty = true;

            while (en.hasMoreElements()) {
                NetworkInterface networkInterface = en.nextElement();
                Enumeration<InetAddress> address = networkInterface.getInetAddresses();
                while (address.hasMoreElements()) {
                    InetAddress ip = address.nextElement();
                    if (!ip.isLoopbackAddress() && !(ip instanceof Inet6Address)) {
                        if (!empty) {
                            sb.append(',');
                        }
                        sb.append(ip.getHostAddress());
                        empty = false;
                    }
                }
            }

            return sb.toString();
        } catch (Throwable e) {
            return "";
        }
    }


    /**
     * Returns the current connection as a JSON object with "ssid" and "bssid". Any failure, such
     * as a missing Wi-Fi service, gives "".
     */
    public static String getLinkedWifi() {

        try {
            WifiManager wifiManager = (WifiManager) QApplication.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ssid", connectionInfo.getSSID().replace("\"", ""));
            jsonObject.put("bssid", connectionInfo.getBSSID());
            return jsonObject.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Gives the type name of the active network only while it is connected. A missing or
     * disconnected network gives "".
     */
    public static String getNetwork() {
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) QApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return activeNetworkInfo.getTypeName();
            }
            return "";
        } catch (Throwable throwable) {
            return "";
        }
    }

    public static String getNetworkType() {
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) QApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return activeNetworkInfo.getTypeName();
            }
            return "";
        } catch (Throwable throwable) {
            return "";
        }
    }

    /**
     * The "eth1" interface takes priority, and "wlan0" is used only when "eth1" is absent.
     */
    public static String getMacAddress() {
        StringBuilder sb = new StringBuilder();
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface == null) {
                return "";
            }
            // Each byte becomes two upper-case hex digits plus a colon, so the bytes 0x0A and 0xFF
            // build "0A:FF:". The trailing colon is removed below, giving "0A:FF".
            for (byte b : QTelephonyManager.getHardwareAddress(networkInterface)) {
                sb.append(String.format("%02X:", Byte.valueOf(b)));
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        } catch (Throwable th) {
            return "";
        }
    }

    /**
     * Returns "jnull" when the fine-location permission is denied (-1) or when scanning fails.
     * Otherwise it returns a JSON array of the strongest access points.
     */
    public static String getWifiList() {
        try {
            int judge_normal = ActivityCompat.checkSelfPermission(QApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            if (judge_normal != -1) {
                JSONArray jsonArray = new JSONArray();
                WifiManager mWifiManager = (WifiManager) QApplication.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                List<ScanResult> list = mWifiManager.getScanResults();
                // The sort is descending by RSSI, so a level of -40 comes before -70 and the first
                // ten entries are the strongest.
                Collections.sort(list, new Comparator<ScanResult>() {
                    @Override
                    public int compare(ScanResult o1, ScanResult o2) {
                        return o2.level - o1.level;
                    }
                });

                // The list is capped at ten entries; a shorter scan list is emitted in full.
                for (int i = 0; i < list.size() && i < 10; i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ssid", list.get(i).SSID);
                    // 对bssid做字符替换
                    jsonObject.put("bssid", list.get(i).BSSID.replace("2", "1").replace("a", "b"));
                    // Maps the raw RSSI onto 1001 buckets, giving an integer from 0 to 1000.
                    int level = WifiManager.calculateSignalLevel(list.get(i).level, 1001);
                    jsonObject.put("level", level);        // 信号强度 0 - 1000
                    jsonArray.put(jsonObject);
                }
                return jsonArray.toString();
            }

        } catch (Throwable e) {
            QLog.e(e);
            return "jnull";
        }
        return "jnull";
    }


    /**
     * With READ_PHONE_STATE granted, it returns "baseStationId,networkId" for CDMA phones and
     * "cid,lac" for all other phone types.
     */
    public static String getBaseStationId() {

        try {
            TelephonyManager myTelManger = (TelephonyManager) QApplication.getContext().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            int judge_normal = ActivityCompat.checkSelfPermission(QApplication.getContext(), Manifest.permission.READ_PHONE_STATE);
            if (judge_normal != -1) {
                if (myTelManger.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) QTelephonyManager.getCellLocation(myTelManger);
                    return cdmaCellLocation.getBaseStationId() + "," + cdmaCellLocation.getNetworkId();
                }
                // Any non-CDMA phone is assumed to give a GSM location. A failed cast or a null
                // location throws, and the catch returns "jnull".
                GsmCellLocation gsmCellLocation = (GsmCellLocation) QTelephonyManager.getCellLocation(myTelManger);
                return gsmCellLocation.getCid() + "," + gsmCellLocation.getLac();
            }
        } catch (Throwable e) {
            QLog.e(e);
            return "jnull";
        }
        return "jnull";
    }

    /**
     * Reads the secure setting "bluetooth_address". When that value is empty, it returns the fixed
     * string "02:00:00:00:00:00", and it returns "" only if the read throws an Exception.
     */
    public static String getBluetoothAddress() {
        try {
            String s = Settings.Secure.getString(QApplication.getContext().getContentResolver(), "bluetooth_address");
            return TextUtils.isEmpty(s) ? "02:00:00:00:00:00" : s;
        } catch (Exception e) {
            QLog.e(e);
        }
        return "";
    }


}
