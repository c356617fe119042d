package com.lantalio.atom.train.common.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The train part's in-process event bus. Observers register for an event name in a group (the
 * default group unless named); publish hands the event to them in registration order, on the
 * publisher's thread, until one returns true to say it consumed the event. An observer may
 * unregister itself while it handles an event.
 */
public class EventManager {

    public static final String EVENT_DEFAULT_GROUP = "EVENT_DEFAULT_GROUP";

    public interface OnEventObserver {
        /**
         * @return true when the event is consumed and later observers should not see it
         */
        boolean onEventChanged(String group, String event, Object data);
    }

    private static volatile EventManager sInstance;

    private final Map<String, Map<String, CopyOnWriteArrayList<OnEventObserver>>> mGroups = new HashMap<>();

    public static EventManager getInstance() {
        if (sInstance == null) {
            synchronized (EventManager.class) {
                if (sInstance == null) {
                    sInstance = new EventManager();
                }
            }
        }
        return sInstance;
    }

    public void regist(String event, OnEventObserver observer) {
        regist(EVENT_DEFAULT_GROUP, event, observer);
    }

    public synchronized void regist(String group, String event, OnEventObserver observer) {
        if (event == null || observer == null) {
            return;
        }
        Map<String, CopyOnWriteArrayList<OnEventObserver>> events = mGroups.get(group);
        if (events == null) {
            events = new HashMap<>();
            mGroups.put(group, events);
        }
        CopyOnWriteArrayList<OnEventObserver> observers = events.get(event);
        if (observers == null) {
            observers = new CopyOnWriteArrayList<>();
            events.put(event, observers);
        }
        observers.addIfAbsent(observer);
    }

    public void unregist(String event, OnEventObserver observer) {
        unregist(EVENT_DEFAULT_GROUP, event, observer);
    }

    public synchronized void unregist(String group, String event, OnEventObserver observer) {
        List<OnEventObserver> observers = find(group, event);
        if (observers != null) {
            observers.remove(observer);
        }
    }

    public synchronized List<OnEventObserver> getEventObserver(String group, String event) {
        List<OnEventObserver> observers = find(group, event);
        return observers == null ? new ArrayList<OnEventObserver>() : new ArrayList<>(observers);
    }

    public void publish(String event) {
        publish(event, null);
    }

    public void publish(String event, Object data) {
        publish(EVENT_DEFAULT_GROUP, event, data);
    }

    public void publish(String group, String event, Object data) {
        List<OnEventObserver> observers;
        synchronized (this) {
            observers = find(group, event);
        }
        if (observers == null) {
            return;
        }
        for (OnEventObserver observer : observers) {
            if (observer.onEventChanged(group, event, data)) {
                break;
            }
        }
    }

    private List<OnEventObserver> find(String group, String event) {
        Map<String, CopyOnWriteArrayList<OnEventObserver>> events = mGroups.get(group);
        return events == null ? null : events.get(event);
    }
}
