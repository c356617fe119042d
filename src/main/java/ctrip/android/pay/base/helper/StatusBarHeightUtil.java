/*
 * Reads the status bar height in pixels by finding status_bar_height in the platform's internal
 * dimen class through reflection and resolving that id with the app context's resources; any
 * failure along the way is printed, and the method then returns 0.
 */
package ctrip.android.pay.base.helper;

import java.lang.reflect.Field;

import ctrip.foundation.AppContext;

public class StatusBarHeightUtil {
    /*
    * 获取状态栏高度
    */
    public static int getSystemStatusBarHeight() {
        int statusBarHeight = 0;
        try {

            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = AppContext.getContext().getResources().getDimensionPixelSize(x);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
}
