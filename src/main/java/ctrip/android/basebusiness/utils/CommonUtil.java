package ctrip.android.basebusiness.utils;

import android.widget.Toast;

import com.lantalio.tools.ToastCompat;

import ctrip.foundation.AppContext;

import java.util.Collection;

/**
 * Small helpers of the pay pages: a short toast and an empty-list check.
 */
public class CommonUtil {
    /**
     * Shows nothing for empty text or before the app context is known.
     */
    public static void showToast(String text) {
        if (text == null || text.length() == 0 || AppContext.getContext() == null) {
            return;
        }
        ToastCompat.showToast(Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT));
    }

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
