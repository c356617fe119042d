package com.lantalio.atomenv;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lantalio.core.basectx.application.QApplication;

/**
 * Facts about the device's network.
 */
public class AndroidUtils {

    /** The kind of the active network ("WIFI", "MOBILE", …), or "" when offline. */
    public static String getApnName() {
        ConnectivityManager cm = (ConnectivityManager) QApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }
}
