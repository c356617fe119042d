package com.lantalio.atom.meglive;

import android.content.Context;

import com.lantalio.core.basectx.application.QApplication;

/**
 * Holds what the face and camera module needs app-wide: the application context, set when its
 * link screen first opens.
 */
public final class MegliveManager {
    private static Context context;

    private MegliveManager() {
    }

    public static void init() {
        if (context == null) {
            context = QApplication.getContext();
        }
    }

    public static Context getContext() {
        return context;
    }
}
