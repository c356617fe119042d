package com.lantalio.idscan;

import android.content.Context;

import com.lantalio.core.basectx.application.QApplication;

/**
 * The context the scanner reads its data files with: the application's.
 */
public final class ContextProvider {

    private ContextProvider() {
    }

    public static Context getContext() {
        return QApplication.getContext();
    }
}
