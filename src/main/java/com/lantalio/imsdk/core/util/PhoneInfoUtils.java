package com.lantalio.imsdk.core.util;

import android.provider.Settings;

import com.lantalio.core.basectx.application.QApplication;

import java.io.File;

/**
 * The device's identity for the chat: the Android id stands in for the IMEI, which apps may no
 * longer read, and deviceUnique is the file that keeps the id this install made for itself.
 */
public class PhoneInfoUtils {
    public static final File deviceUnique = new File(QApplication.getContext().getFilesDir(), "im_device_unique");

    public static String getIMEI() {
        String id = Settings.Secure.getString(QApplication.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
