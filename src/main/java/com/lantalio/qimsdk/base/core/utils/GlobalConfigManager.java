/*
 * Static holder for app-wide values: a shared Context taken from QApplication when the class loads
 * and replaceable through setGlobalContext, a public appVersion that getAppVersion returns as a
 * string, and fixed platform and PB version strings.
 */
package com.lantalio.qimsdk.base.core.utils;

import android.content.Context;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qimsdk.base.common.CommonConfig;

public class GlobalConfigManager {

    /**
     * Volatile so a context swapped in by setGlobalContext on one thread is seen by getPackageName
     * and getGlobalContext on other threads.
     */
    private static volatile Context globalContext = QApplication.getContext();

    public static int appVersion;

    public static String getAppVersion() {
        return String.valueOf(appVersion);
    }

    public static String getAppName() {
        return CommonConfig.currentPlat;
    }


    public static String getPBVersion() {
        return "1.0";
    }

    public static String getAppPlatform() {
        return "android";
    }

    public static String getPackageName() {
        return globalContext.getApplicationInfo().packageName;
    }

    public static Context getGlobalContext() {
        return globalContext;
    }

    public static void setGlobalContext(Context context) {
        GlobalConfigManager.globalContext = context;
    }

}
