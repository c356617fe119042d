/*
 * Keeps one process-wide instance that is hooked into an Application at most once and counts
 * activities that have started and not yet stopped. Listeners hear only the moves from zero to one
 * started activity and from one to zero, so switching between two activities of the app fires
 * nothing. The listener list is copy-on-write, so a listener may remove itself while being called
 * back.
 */
package com.lantalio.react.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether the app has a started activity, and tells listeners when the app moves between
 * foreground and background. It counts activities once {@link #init(Application)} has run.
 */
public class ForegroundUtil implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static final ForegroundUtil INSTANCE = new ForegroundUtil();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Before init runs, this stays zero, so isForeground reports false.
     */
    private int startedActivities = 0;
    private boolean registered = false;

    public static ForegroundUtil init(Application application) {
        // Locking on the shared instance lets concurrent calls register it only once; a later call
        // with another Application is ignored and gets the same instance back.
        synchronized (INSTANCE) {
            if (!INSTANCE.registered) {
                application.registerActivityLifecycleCallbacks(INSTANCE);
                INSTANCE.registered = true;
            }
        }
        return INSTANCE;
    }

    public static ForegroundUtil get() {
        return INSTANCE;
    }

    public boolean isForeground() {
        return startedActivities > 0;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The old value is tested, so only the first start fires foreground: with A started (0 to
        // 1), starting B gives 1 to 2 and no event.
        if (startedActivities++ == 0) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going negative when a stop has no counted start, such as
        // an activity started before init: the count stays 0 and no background event fires.
        if (startedActivities > 0 && --startedActivities == 0) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
