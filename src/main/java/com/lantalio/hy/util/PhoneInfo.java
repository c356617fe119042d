package com.lantalio.hy.util;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's identifiers as far as an app may read them: the Android id stands in for the
 * IMEI, which apps may no longer read.
 */
public class PhoneInfo {
    private static final PhoneInfo INSTANCE = new PhoneInfo();

    private String imei = "";

    public static PhoneInfo getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context == null) {
            return;
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        imei = id == null ? "" : id;
    }

    public String getIMEI() {
        return imei;
    }
}
