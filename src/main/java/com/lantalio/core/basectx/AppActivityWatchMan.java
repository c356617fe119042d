/*
 * Tracks the app's activities through the platform's lifecycle callbacks: a stack of pages created
 * and not yet destroyed, and a count of started pages. The count going from zero to one fires
 * appForeground, and back to zero fires appBackground. The stack emptying fires
 * appAllActivityDestoryed. Whether the process's first page was created from saved state is noted
 * then, handed to the next foreground event and cleared.
 */
package com.lantalio.core.basectx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lantalio.core.basectx.application.ActivityLifecycleDispatcher;
import com.lantalio.core.basectx.application.QApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the app's activities: the stack of open ones, and when the app comes to the foreground
 * (telling whether the system had killed it in the background), goes to the background, or closes
 * its last page.
 */
public class AppActivityWatchMan implements Application.ActivityLifecycleCallbacks {

    public static class ActivityInfo {
        public final String name;
        public final String simpleName;
        public final int hashCode;

        ActivityInfo(Activity activity) {
            name = activity.getClass().getName();
            simpleName = activity.getClass().getSimpleName();
            hashCode = activity.hashCode();
        }
    }

    public interface EventListener {
        void appForeground(Activity activity, boolean isBackgroundKill);

        void appBackground(Activity activity);

        void appAllActivityDestoryed();
    }

    private static final AppActivityWatchMan INSTANCE = new AppActivityWatchMan();

    /**
     * Guarded by the instance lock. getCurrActivityStack returns a copy, so callers can neither
     * change the stack nor see it change.
     */
    private final List<ActivityInfo> stack = new ArrayList<ActivityInfo>();
    /**
     * Copy-on-write, so a listener can be added while an event loop walks the list.
     */
    private final List<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();
    private int started;
    /**
     * Set only when a page is created into an empty stack with no started pages. The next start
     * that moves the count off zero reads it and clears it.
     */
    private boolean restoredStart;

    public static AppActivityWatchMan getInstance() {
        QApplication.getApplication();
        // The watcher is registered with the dispatcher here, so it must be fetched once before
        // the pages it should see are created.
        ActivityLifecycleDispatcher.getInstance().registerActivityLifecycleCallbacks(INSTANCE);
        return INSTANCE;
    }

    public void addEventListener(EventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized List<ActivityInfo> getCurrActivityStack() {
        return new ArrayList<ActivityInfo>(stack);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (this) {
            if (stack.isEmpty() && started == 0) {
                // The first page of a process coming back with saved state: the system had killed
                // the app in the background.
                restoredStart = savedInstanceState != null;
            }
            stack.add(new ActivityInfo(activity));
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment, so the test sees the old count. Only the step from 0 to 1, for example
        // the app coming back from the background, reports foreground.
        if (started++ == 0) {
            boolean killed = restoredStart;
            restoredStart = false;
            for (EventListener l : listeners) {
                l.appForeground(activity, killed);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going below zero when a stop comes without a start having
        // been counted.
        if (started > 0 && --started == 0) {
            for (EventListener l : listeners) {
                l.appBackground(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        boolean empty;
        synchronized (this) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                // Matched by hash code from the top, so the newest entry for that activity is
                // removed. With no match the stack is unchanged, but the emptiness check still
                // runs.
                if (stack.get(i).hashCode == activity.hashCode()) {
                    stack.remove(i);
                    break;
                }
            }
            empty = stack.isEmpty();
        }
        if (empty) {
            for (EventListener l : listeners) {
                l.appAllActivityDestoryed();
            }
        }
    }
}
