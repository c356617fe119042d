package com.lantalio.core.basectx.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app as each module sees it: its context, its component versions, and the stack of its open
 * activities. The Application is the one the process runs (ActivityThread), so no module has to
 * hand it in.
 */
public class QApplication {

    private static final QApplication INSTANCE = new QApplication();
    private static Application application;
    private static String versionInfo;
    private static final List<Activity> STACK = new ArrayList<Activity>();

    public static QApplication getInstance() {
        return INSTANCE;
    }

    @SuppressLint("PrivateApi")
    public static synchronized Application getApplication() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null && app != application) {
                track(app);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
        return application;
    }

    public static Context getContext() {
        Application app = getApplication();
        return app == null ? null : app.getApplicationContext();
    }

    private static void track(Application app) {
        application = app;
        synchronized (STACK) {
            STACK.clear();
        }
        app.registerActivityLifecycleCallbacks(ActivityLifecycleDispatcher.getInstance());
        ActivityLifecycleDispatcher.getInstance().registerActivityLifecycleCallbacks(STACK_WATCHER);
    }

    private static final Application.ActivityLifecycleCallbacks STACK_WATCHER =
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        synchronized (STACK) {
                            STACK.add(activity);
                        }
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
                        synchronized (STACK) {
                            STACK.remove(activity);
                        }
                    }
                };

    /** The JSON list of the app's components and their versions. */
    public static String getVersionInfo() {
        return versionInfo;
    }

    public static void setVersionInfo(String info) {
        versionInfo = info;
    }

    /** How many activities of the app are open. */
    public static int getStackCount() {
        getApplication();
        synchronized (STACK) {
            return STACK.size();
        }
    }

    /** The app's open activities, the first opened first. */
    public static List<Activity> getActivities() {
        getApplication();
        synchronized (STACK) {
            return new ArrayList<Activity>(STACK);
        }
    }

    /** The class name of the activity on top, or "" when none is open. */
    public static String getInStackName() {
        getApplication();
        synchronized (STACK) {
            return STACK.isEmpty() ? "" : STACK.get(STACK.size() - 1).getClass().getName();
        }
    }
}
