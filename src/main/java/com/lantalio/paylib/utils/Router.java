package com.lantalio.paylib.utils;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.AppUtils;

/**
 * Which host app the pay library runs in.
 */
public class Router {

    public static boolean isQunarApp() {
        return AppUtils.isQunarApp(QApplication.getContext());
    }

    /** The finance app is the library's other host; this app is not it. */
    public static boolean isFinanceApp() {
        return false;
    }
}
