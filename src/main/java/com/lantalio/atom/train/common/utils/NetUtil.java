/*
 * Reports whether the app is online and which kind of connection it uses, read from the
 * application context.
 */
package com.lantalio.atom.train.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.AndroidUtils;

public class NetUtil {

    public static boolean isNetworkConnected() {
        return AndroidUtils.isNetworkConnected(QApplication.getContext());
    }

    /** "wifi", "mobile", … of the active connection, lower case; "none" with no connection. */
    public static String getNetworkType() {
        Context context = QApplication.getContext();
        // A missing context or ConnectivityManager leads to "none" instead of an exception.
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // The platform's type name is lower-cased, so "WIFI" becomes "wifi" and "MOBILE" becomes
        // "mobile".
        return info.getTypeName().toLowerCase();
    }
}
