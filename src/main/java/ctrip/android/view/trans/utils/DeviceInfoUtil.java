/*
 * Converts density-independent pixels to whole pixels, using either the application's display
 * metrics or metrics the caller supplies.
 */
package ctrip.android.view.trans.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import ctrip.foundation.AppContext;

public class DeviceInfoUtil {
    public DeviceInfoUtil() {
    }

    public static int getPixelFromDip(float dip) {
        return getPixelFromDip(AppContext.getApplication().getResources().getDisplayMetrics(), dip);
    }

    public static int getPixelFromDip(DisplayMetrics metrics, float dip) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP; adding 0.5 before the cast rounds positive
        // results to nearest, e.g. 10.3 dip at density 2.0 gives 20.6 + 0.5 = 21.1, so 21.
        return (int) (TypedValue.applyDimension(1, dip, metrics) + 0.5F);
    }
}
