/*
 * Records whether the WeChat package is installed. init looks it up through PackageManager and
 * stores the answer in a static flag, which isNotInstalled reads.
 */
package com.lantalio.atom.uc.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether WeChat is installed, checked once by init and read by isNotInstalled.
 */
public class WeixinInstallUtils {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    /**
     * False until init runs, so isNotInstalled returns true before any check.
     */
    private static boolean installed;

    public static void init(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
    }

    public static boolean isNotInstalled() {
        return !installed;
    }
}
