/*
 * Guards three reads of private device data with one flag. Each getter answers null until
 * setCanRequestPrivacyInfo(true) has been called, or when its argument is null. A read that the
 * system refuses also gives null.
 */
package com.lantalio.tools;

import android.annotation.SuppressLint;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * Reads private phone facts only once the user has agreed to the privacy policy
 * (setCanRequestPrivacyInfo); before that, and when the system refuses, it answers null.
 */
public class QTelephonyManager {

    /**
     * Volatile, so consent recorded on one thread is seen at once by reads on other threads; the
     * flag is false until it is set.
     */
    private static volatile boolean canRequestPrivacyInfo;

    public static void setCanRequestPrivacyInfo(boolean can) {
        canRequestPrivacyInfo = can;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getLine1Number(TelephonyManager tm) {
        // The flag is checked on every call, so setting it back to false blocks later reads.
        if (!canRequestPrivacyInfo || tm == null) {
            return null;
        }
        try {
            return tm.getLine1Number();
        } catch (SecurityException e) {
            // Without the permission the system throws SecurityException, and that becomes null
            // like any other refused read.
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    public static CellLocation getCellLocation(TelephonyManager tm) {
        if (!canRequestPrivacyInfo || tm == null) {
            return null;
        }
        try {
            return tm.getCellLocation();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static byte[] getHardwareAddress(NetworkInterface networkInterface) {
        if (!canRequestPrivacyInfo || networkInterface == null) {
            return null;
        }
        try {
            return networkInterface.getHardwareAddress();
        } catch (SocketException e) {
            // An I/O error while reading the interface also gives null.
            return null;
        }
    }
}
