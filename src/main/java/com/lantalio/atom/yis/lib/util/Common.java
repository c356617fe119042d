package com.lantalio.atom.yis.lib.util;

import android.content.Context;
import android.os.Looper;

import com.lantalio.hy.ProjectManager;

/**
 * The app context and thread checks that the yis library shares.
 */
public class Common {

    public static Context getContext() {
        return ProjectManager.getInstance().getContext();
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
