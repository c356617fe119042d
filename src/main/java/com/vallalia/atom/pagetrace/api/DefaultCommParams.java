/*
 * Builds the common upload params from the Android context alone: pid is the package name, vid the
 * installed version name, did the secure Android id, and isDebug reads the debuggable flag. The
 * group, channel, user, origin channel and product getters return empty strings, and getServiceUrl
 * returns null. Each getter that reads the context first checks it for null.
 */
package com.vallalia.atom.pagetrace.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;

/**
 * The common parameters used when the app gives none: the package's version and the device's
 * Android id; debug when the app is debuggable. Without a context all are empty.
 */
public class DefaultCommParams implements IPageTraceParams {

    private final Context context;

    public DefaultCommParams(Context context) {
        this.context = context;
    }

    @Override
    public String getPid() {
        return context == null ? "" : context.getPackageName();
    }

    @Override
    public String getVid() {
        if (context == null) {
            return "";
        }
        // A failed PackageManager lookup, such as NameNotFoundException, is caught and read as "",
        // so callers get a string instead of an exception.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getGid() {
        return "";
    }

    @Override
    public String getCid() {
        return "";
    }

    @Override
    public String getDid() {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure can return null for ANDROID_ID, so null is mapped to "".
        return id == null ? "" : id;
    }

    @Override
    public String getUserId() {
        return "";
    }

    @Override
    public String getOrgChannel() {
        return "";
    }

    @Override
    public String getProduct() {
        return "";
    }

    @Override
    public boolean isDebug() {
        // FLAG_DEBUGGABLE is one bit of flags, so it is masked out; for example, flags 0x2 & 0x2
        // is non-zero, which means debuggable.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public String getServiceUrl() {
        return null;
    }
}
