/*
 * Delegates are kept in one list per event name, guarded by the instance lock. A post from the
 * main thread is delivered at once, inside the call; from any other thread it is queued on the
 * main looper and delivered later. Delivery walks a snapshot of the list, so a delegate may add or
 * remove observers while being notified.
 */
package com.lantalio.qimsdk.base.core.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat engine's event hub: delegates register for an event name, and a post reaches each of
 * them on the main thread with the post's arguments.
 */
public class IMNotificaitonCenter {

    public interface NotificationCenterDelegate {
        void didReceivedNotification(String key, Object... args);
    }

    private static final IMNotificaitonCenter INSTANCE = new IMNotificaitonCenter();

    /**
     * A list is created on the first addObserver for its key and is never removed, even once
     * emptied.
     */
    private final Map<String, List<NotificationCenterDelegate>> observers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static IMNotificaitonCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void addObserver(NotificationCenterDelegate delegate, String key) {
        List<NotificationCenterDelegate> list = observers.get(key);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(key, list);
        }
        // Adding the same delegate twice for a key registers it once.
        if (!list.contains(delegate)) {
            list.add(delegate);
        }
    }

    public synchronized void removeObserver(NotificationCenterDelegate delegate, String key) {
        List<NotificationCenterDelegate> list = observers.get(key);
        if (list != null) {
            list.remove(delegate);
        }
    }

    public void postMainThreadNotificationName(final String key, final Object... args) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            postNotificationName(key, args);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    postNotificationName(key, args);
                }
            });
        }
    }

    private void postNotificationName(String key, Object... args) {
        List<NotificationCenterDelegate> copy;
        synchronized (this) {
            List<NotificationCenterDelegate> list = observers.get(key);
            if (list == null) {
                // An event nobody has registered for is dropped.
                return;
            }
            copy = new ArrayList<>(list);
        }
        for (NotificationCenterDelegate delegate : copy) {
            delegate.didReceivedNotification(key, args);
        }
    }
}
