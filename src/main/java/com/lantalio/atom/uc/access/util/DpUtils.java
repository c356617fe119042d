package com.lantalio.atom.uc.access.util;

import android.util.TypedValue;

import com.lantalio.core.basectx.application.QApplication;

/**
 * Utils for convert 'dp' to 'pixel'
 *
 */
public final class DpUtils {

    /**
     * Convert from 'dp' to 'pixel'
     *
     * @param dp number of 'dp' to convert
     * @return number of 'pixel' after converted
     */
    public static int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds positive values to nearest: 15dp at density 1.5 is
        // 22.5, giving 23.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                QApplication.getContext().getResources().getDisplayMetrics()) + 0.5f);
    }

}
