/*
 * Returns the app's native library directory from its own ApplicationInfo. Any failure in the
 * lookup, such as a null context or an unknown package, returns null.
 */
package com.lantalio.atom.defensive.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AdrInfo {

    public static String getdir(Context context){

        try {
            String pkgName = context.getPackageName();

            PackageManager pm = context.getPackageManager();

            ApplicationInfo dirInfo = pm.getApplicationInfo(pkgName, 0);

            return dirInfo.nativeLibraryDir;
        } catch (Exception e) {

            return null;
        }
    }
}
