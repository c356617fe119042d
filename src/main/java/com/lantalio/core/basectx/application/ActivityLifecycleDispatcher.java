/*
 * Fans out the Android activity lifecycle: registered with the Application, this single instance
 * forwards each event, in registration order, to every callback in its list. Callbacks can be
 * added or removed at any time, even from inside a callback, because the list is copy-on-write and
 * each loop walks the snapshot taken when it began.
 */
package com.lantalio.core.basectx.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the app's activity lifecycle to every registered callback.
 */
public class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

    private static final ActivityLifecycleDispatcher INSTANCE = new ActivityLifecycleDispatcher();

    /**
     * Copy-on-write, so a callback that registers or unregisters during a dispatch changes only
     * later events; the running loop still calls the set it started with.
     */
    private final List<Application.ActivityLifecycleCallbacks> callbacks =
            new CopyOnWriteArrayList<Application.ActivityLifecycleCallbacks>();

    public static ActivityLifecycleDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Null is ignored and a callback already in the list isn't added twice, so repeated
     * registration from several callers still delivers each event once.
     */
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Removing a callback that was never added does nothing.
     */
    public void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (Application.ActivityLifecycleCallbacks c : callbacks) {
            c.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (Application.ActivityLifecycleCallbacks c : callbacks) {
            c.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks c : callbacks) {
            c.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (Application.ActivityLifecycleCallbacks c : callbacks) {
            c.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (Application.ActivityLifecycleCallbacks c : callbacks) {
            c.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (Application.ActivityLifecycleCallbacks c : callbacks) {
            c.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks c : callbacks) {
            c.onActivityDestroyed(activity);
        }
    }
}
