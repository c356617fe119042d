/*
 * Hands each touch event, in the order of registration, to every consumer added before
 * lockAddConsumer. Adds after the lock, and null consumers, are dropped without notice.
 */
package com.lantalio.core.basectx.activity;

import android.app.Activity;
import android.view.MotionEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every touch on the app's pages (QFragmentActivity) to the registered consumers. Once
 * lockAddConsumer has run, no more consumers are taken.
 */
public class BaseTouchEventDispatcher {

    public interface TouchEventConsumer {
        void consume(Activity activity, MotionEvent event);
    }

    private static final BaseTouchEventDispatcher INSTANCE = new BaseTouchEventDispatcher();

    /**
     * Copy-on-write, so dispatch can walk the list while another thread adds to it, without
     * locking.
     */
    private final List<TouchEventConsumer> consumers = new CopyOnWriteArrayList<TouchEventConsumer>();
    /**
     * Volatile so that a lock set on one thread stops adds on the others. Nothing here ever clears
     * it.
     */
    private volatile boolean locked;

    public static BaseTouchEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void addTouchEventConsumer(TouchEventConsumer consumer) {
        if (!locked && consumer != null) {
            consumers.add(consumer);
        }
    }

    public void lockAddConsumer() {
        locked = true;
    }

    void dispatch(Activity activity, MotionEvent event) {
        for (TouchEventConsumer c : consumers) {
            c.consume(activity, event);
        }
    }
}
