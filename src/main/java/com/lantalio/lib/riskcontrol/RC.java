package com.lantalio.lib.riskcontrol;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.lib.Sherlock;

/**
 * The device's risk-control info: what the platform tells of the device, the phone number that
 * quick login found, and the local checks that ShLocalTask ran (javaString). nativeJson is the
 * report built for the gateway; both are cleared once the gateway has taken it.
 */
public class RC {

    /** The local checks' results as JSON, set by ShLocalTask. */
    public static volatile String javaString;
    /** The report last built for the gateway. */
    public static volatile String nativeJson;

    private static volatile String phoneNumber;

    public static void setPhoneNumber(String phone) {
        phoneNumber = phone;
    }

    /** The report for the gateway, built once until it is cleared. */
    public static String getNativeJson() {
        String json = nativeJson;
        if (json == null) {
            String local = javaString;
            json = getRiskControlInfo(Sherlock.getContext());
            nativeJson = json;
            if (javaString != local) {
                nativeJson = null;
            }
        }
        return json;
    }

    /** The device's risk-control info as a JSON object's text. */
    public static String getRiskControlInfo(Context context) {
        JSONObject info = new JSONObject();
        info.put("platform", "android");
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("sdkInt", Build.VERSION.SDK_INT);
        info.put("brand", Build.BRAND);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("fingerprint", Build.FINGERPRINT);
        if (phoneNumber != null) {
            info.put("phone", phoneNumber);
        }
        if (context != null) {
            info.put("packageName", context.getPackageName());
            info.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            info.put("screen", dm.widthPixels + "x" + dm.heightPixels);
        }
        String local = javaString;
        if (local != null) {
            info.put("local", JSON.parseObject(local));
        }
        return info.toJSONString();
    }
}
