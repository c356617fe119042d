package com.lantalio.tools;

import android.content.Context;
import android.text.TextUtils;

/**
 * The device's id: the IMEI when the system gives it, else the Android id.
 */
public class DeviceUtils {

    public static String getDeviceID(Context context) {
        String imei = AndroidUtils.getIMEI(context);
        return TextUtils.isEmpty(imei) ? AndroidUtils.getADID(context) : imei;
    }
}
