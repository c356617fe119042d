package ctrip.foundation.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.os.Build;
import android.provider.Settings;

import java.io.File;

import ctrip.foundation.AppContext;

/**
 * Device facts: screen density, SDK level and the parts of the generated device id.
 */
public class DensityUtil2 {

    /**
     * Density-independent pixels of the current screen as whole pixels, rounded.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The maker and model, which start every generated device id.
     */
    public static String getDeviceIdPrefix() {
        return Build.MANUFACTURER + "_" + Build.MODEL + "_";
    }

    /**
     * The Android id, for SDK levels that still give it.
     */
    public static String getDeviceIdSuffix() {
        if (AppContext.getContext() == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getPixelFromDip(float dip) {
        return dipToPixels(Resources.getSystem().getDisplayMetrics(), dip);
    }

    public static int dipToPixels(DisplayMetrics metrics, float dip) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics) + 0.5f);
    }

    /**
     * A tablet: the screen's smallest width is at least 600dp.
     */
    public static boolean isPad() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600
                || (Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * WebViews before KitKat drop the JavaScript interfaces on navigation, so the plug-ins are
     * added again when a page has finished.
     */
    public static boolean needInitPluginsOnPageFinished() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    /**
     * Apps may no longer read the IMEI or IMSI; both are empty.
     */
    public static String getImei() {
        return "";
    }

    public static String getImsi() {
        return "";
    }

    /**
     * Android hands apps this fixed address instead of the real one.
     */
    public static String getMacAddress() {
        return "02:00:00:00:00:00";
    }

    public static String getAndroidId() {
        return getDeviceIdSuffix();
    }

    /**
     * A su binary in one of the usual places.
     */
    public static boolean isRooted() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/data/local/xbin/", "/data/local/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The window's own brightness (0 to 1), or the system's scaled to 0 to 1 while the window
     * follows the system.
     */
    public static double getScreenBrightness(Activity activity) {
        float own = activity.getWindow().getAttributes().screenBrightness;
        if (own >= 0) {
            return own;
        }
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255.0;
    }

    public static void setScreenBrightness(Activity activity, Float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness;
        activity.getWindow().setAttributes(params);
    }
}
