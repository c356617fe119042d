package ctrip.foundation.util;

import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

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
}
