/*
 * Wraps one process-wide Application, created on first request, and passes callbacks straight to
 * its registerActivityLifecycleCallbacks.
 */
package com.lantalio.qav.module.lifecycle;

import android.app.Application;
import android.content.Context;

/**
 * Registers QAV's activity callbacks on the application.
 */
public class LifecycleCreator {

    private static volatile LifecycleCreator instance;
    private final Application application;

    private LifecycleCreator(Application application) {
        this.application = application;
    }

    /**
     * Double-checked locking on a volatile field builds the instance once; only the first caller's
     * context is used, and its application context must be an Application or the cast throws
     * ClassCastException.
     */
    public static LifecycleCreator getInstance(Context context) {
        if (instance == null) {
            synchronized (LifecycleCreator.class) {
                if (instance == null) {
                    instance = new LifecycleCreator((Application) context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        application.registerActivityLifecycleCallbacks(callbacks);
    }
}
