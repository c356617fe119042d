/*
 * Reports screen sizes in pixels for the default display. The width and height getters read its
 * DisplayMetrics, which can leave out system decoration areas, while getScreenRealHeight uses
 * getRealSize for the full physical height. getFullActivityHeight picks between the two heights
 * using isAllScreenDevice. Real sizes are cached per orientation in realSizeCache, and the
 * tall-screen verdict is computed once and kept in two volatile flags.
 */
package com.lantalio.qimsdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantalio.core.basectx.application.QApplication;

public class ScreenUtils {

    /**
     * 获取屏幕的高度(px)
     */
    public static int getScreenHeight(Context context){
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * 获取屏幕的宽度(px)
     */
    public static int getScreenWidth(Context context){
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Only tall screens get the full physical height, so their extra area beyond the metrics
     * height is counted.
     */
    public static int getFullActivityHeight(Context context) {
        if (isAllScreenDevice(context)) {
            return ScreenUtils.getScreenRealHeight(context);
        } else {
            return ScreenUtils.getScreenHeight(context);
        }
    }

    public static int getScreenRealHeight(@Nullable Context context) {
        if (context == null) {
            context = QApplication.getContext();
        }
        // getRealSize needs API 17, so older systems fall back to the metrics height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getScreenHeight(context);
        }
        // 竖屏缓存在下标0，其余方向缓存在下标1
        int type = 1;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            type = 0;
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            type = 1;
        }
        // Each slot is filled once and never refreshed; this block holds no lock, so concurrent
        // first callers may each measure, and the last write wins.
        if (realSizeCache[type] == null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                // Nothing is cached here, so a later call tries again.
                return getScreenHeight(context);
            }
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            realSizeCache[type] = point;
        }
        return realSizeCache[type].y;
    }

    private static volatile boolean allScreenChecked = false;
    private static volatile boolean allScreenResult = false;


    /**
     * 判断设备是否为全面屏（长边与短边之比不小于1.97），结果只计算一次
     */
    public static synchronized boolean isAllScreenDevice(Context context) {
        if (allScreenChecked) { return allScreenResult; }
        // The flag is set before measuring, so the early returns below fix the result as false for
        // good.
        allScreenChecked = true;
        allScreenResult = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            float width , height ;
            // Sorting the sides makes the ratio independent of orientation, e.g. 1080x2340 gives
            // 2340/1080 ≈ 2.17, which is at least 1.97 and so true, while 1080x1920 gives about
            // 1.78, which is false.
            if (point.x < point.y){
                width = point.x;
                height = point.y;
            } else {
                width = point.y;
                height = point.x;
            }
            if (height / width >= 1.97f){
                allScreenResult = true;
            }
        }

        return allScreenResult;
    }

    /**
     * Slots stay null until getScreenRealHeight measures them.
     */
    @NonNull
    private static volatile Point[] realSizeCache = new Point[2];

}
