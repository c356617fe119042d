/*
 * Detects a display notch and its height for the current window. On API 28 and above it reads the
 * DisplayCutout from the insets of the decor view of the Activity found by unwrapping the context.
 * Below 28 it dispatches on Build.MANUFACTURER to vendor checks, mostly reflective, that fall back
 * to false or 0 when the vendor API is absent. hasNotchInScreen and getNotchHeight are the entry
 * points, and the other public methods are their building blocks.
 */
package com.lantalio.pay.inner.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.RequiresApi;

import com.lantalio.tools.ImmersiveStatusBarUtils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 刘海屏全面屏相关适配
 */

@Deprecated
public class NotchInScreenUtils {

    /**
     * 判断是否是刘海屏
     *
     * @param context Context
     * @return true or false
     */
    public static boolean hasNotchInScreen(Context context) {
        // The API 28 path needs the context to resolve to an Activity whose decor view is
        // attached; otherwise it reports no notch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 28
            return hasNotchAbove28(context);
        } else {

            return hasNotchBelow28(context);
        }
    }

    public static Activity getActivityFromViewContext(Context context) {
        try {
            // Walks the ContextWrapper chain through getBaseContext until an Activity appears; a
            // context that is not a wrapper, or a chain that ends without an Activity, gives null.
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                } else {
                    context = ((ContextWrapper) context).getBaseContext();
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 华为刘海屏判断
     *
     * @param context Context
     * @return true or false
     */
    private static boolean hasNotchInScreenForHuaWei(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // Calls the vendor class's static hasNotchInScreen by reflection; a missing class or
            // method, or any other Throwable, leaves the result false.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {

        }
        return ret;
    }

    /**
     * 小米刘海屏判断
     */
    private static boolean hasNotchInScreenForXiaomi() {
        boolean ret = false;
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            // Reads the system property "ro.miui.notch" through the hidden SystemProperties.getInt
            // with a default of 0; only the value 1 counts as a notch, and any failure gives
            // false.
            Method getInt = systemProperties.getMethod("getInt", String.class, int.class);
            ret = (Integer) getInt.invoke(systemProperties, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {

        }
        return ret;
    }

    /**
     * 获取刘海的高度
     *
     * @param context 上下文Context
     * @return 刘海的高度
     */
    public static int getNotchHeight(Context context) {
        // Uses the same API 28 split as hasNotchInScreen; with no cutout or no attached Activity,
        // the newer path returns 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 28
            return getNotchHeightAbove28(context);
        } else {

            return getNotchHeightBelow28(context);
        }

    }

    /**
     * 获取华为刘海屏的高度
     */
    public static int getNotchSizeForHuaWei(Context context) {
        // The default {0, 0} survives any failure, so the result is 0 in that case; on success the
        // second element of the vendor array is returned.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            ExceptionUtils.printLog(e);
        } catch (Throwable t) {

        }
        return ret[1];
    }

    /**
     * 获取小米刘海高度
     */
    public static int getNotchHeightForMIUI(Context context) {
        // Looks up the framework dimen "notch_height"; getIdentifier returns 0 when no such
        // resource exists, which makes the method return 0.
        int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 获取小米刘海宽度
     */
    public static int getNotchWidthForMIUI(Context context) {
        // Same lookup for "notch_width", giving 0 when the resource is absent.
        int resourceId = context.getResources()
                .getIdentifier("notch_width", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * OPPO刘海屏适配
     */
    public static boolean hasNotchInScreenForOPPO(Context context) {
        // True when the package manager reports this vendor feature name; no reflection is
        // involved.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * VIVO刘海屏适配
     */
    public static boolean hasNotchInScreenForVIVO(Context context) {
        final int VIVO_NOTCH = 0x00000020;//是否有刘海
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Passes the VIVO_NOTCH flag to the vendor isFeatureSupport by reflection; any
            // Throwable leaves the result false.
            ret = (boolean) get.invoke(FtFeature, VIVO_NOTCH);
        } catch (Throwable e) {

        }
        return ret;
    }


    /**
     * Android 官方 P(9.0) 以下的刘海屏适配
     *
     * @param context Context
     * @return true or false
     */
    public static boolean hasNotchBelow28(Context context) {

        // Manufacturer names are matched ignoring case, and any other maker is treated as having
        // no notch.
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            return hasNotchInScreenForHuaWei(context);
        } else if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return hasNotchInScreenForXiaomi();
        } else if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
            return hasNotchInScreenForVIVO(context);
        } else if ("oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
            return hasNotchInScreenForOPPO(context);
        } else {
            return false;
        }
    }

    /**
     * Android 官方 P(9.0)+ 以上的刘海屏适配
     *
     * @param context Context
     * @return true or false
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public static boolean hasNotchAbove28(Context context) {
        DisplayCutout displayCutout = getDisplayCutout(context);
        if (displayCutout != null) {
            List<Rect> boundingRects = displayCutout.getBoundingRects();
            // A cutout with at least one bounding rectangle counts as a notch; an empty list means
            // none.
            if (boundingRects != null && boundingRects.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Android 官方 P(9.0)以下的刘海屏适配，刘海高度的获取
     *
     * @param context Context
     * @return 刘海高度
     */
    public static int getNotchHeightBelow28(Context context) {

        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            return getNotchSizeForHuaWei(context);
        } else if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return getNotchHeightForMIUI(context);
        } else if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
            // These two makers have no height lookup here, so the status bar height is used
            // instead.
            return ImmersiveStatusBarUtils.getStatusBarHeight(context);
        } else if ("oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
            return ImmersiveStatusBarUtils.getStatusBarHeight(context);
        } else {
            return 0;
        }
    }

    /**
     * Android 官方 P(9.0)+的刘海屏适配，刘海高度的获取
     *
     * @param context Context
     * @return 刘海高度
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public static int getNotchHeightAbove28(Context context) {
        DisplayCutout displayCutout = getDisplayCutout(context);
        int height = 0;
        if (displayCutout != null) {
            // The safe top inset is the space content must avoid at the top edge, so a cutout on
            // another edge can give 0 here.
            height = displayCutout.getSafeInsetTop();
        }

        return height;
    }

    /**
     * 针对 Android P 提供的官方解决方案的获取
     *
     * @param context Context
     * @return DisplayCutout
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public static DisplayCutout getDisplayCutout(Context context) {
        View decorView = null;
        // The Activity lookup runs twice, once to test and once to use; its window's decor view
        // supplies the insets.
        if (getActivityFromViewContext(context) != null) {
            decorView = getActivityFromViewContext(context).getWindow().getDecorView();
        }

        if (decorView != null) {
            // getRootWindowInsets returns null while the view is not attached to a window, so
            // calls made too early get null, which callers read as no notch.
            WindowInsets windowInsets = decorView.getRootWindowInsets();

            if (windowInsets != null) {
                return windowInsets.getDisplayCutout();
            }
        }

        return null;
    }
}
