package com.lantalio.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The kind of build: "miniApk" for the slim build, else "fullApk"; the manifest's meta-data
 * "appType" says which.
 */
public class AppType {

    public static String getAppType(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("appType") != null) {
                return info.metaData.getString("appType");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "fullApk";
    }
}
