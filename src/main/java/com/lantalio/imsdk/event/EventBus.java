package com.lantalio.imsdk.event;

/**
 * The chat's event bus: subscribers' onEvent / onEventMainThread methods receive the events that
 * are posted. Hands on to greenrobot's EventBus, one bus for the whole chat.
 */
public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    private final de.greenrobot.event.EventBus bus = new de.greenrobot.event.EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return bus.isRegistered(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
