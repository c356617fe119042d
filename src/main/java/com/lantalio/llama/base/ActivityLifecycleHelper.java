/*
 * Registers, once per process, a lifecycle listener on the application that passes every newly
 * created activity to one shared ActivityLaunchProcess. Every other lifecycle event is ignored.
 */
package com.lantalio.llama.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lantalio.core.basectx.application.QApplication;

/**
 * Holds every activity that is created while the app's start is still running until the start is
 * done (see ActivityLaunchProcess); the entrance screens pass through.
 */
public class ActivityLifecycleHelper {

    private static boolean registered;

    /**
     * The static flag and the class lock together ensure that repeated or concurrent calls
     * register only one listener. QApplication must already hold its application when this runs.
     */
    public static synchronized void init() {
        if (registered) {
            return;
        }
        registered = true;
        // One instance serves every activity for the life of the process.
        final ActivityLaunchProcess launchProcess = new ActivityLaunchProcess();
        QApplication.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                launchProcess.processActivityWhenNotLoadDone(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
