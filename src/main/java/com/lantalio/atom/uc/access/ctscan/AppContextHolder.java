package com.lantalio.atom.uc.access.ctscan;

import android.content.Context;

/**
 * The application context for the scanner's libraries and storage, set when a scan starts.
 */
public final class AppContextHolder {

    public static Context context;

    private AppContextHolder() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
