/*
 * Keeps a process-wide table of named event callbacks grouped by owner object, and hands each
 * dispatched event to every owner's callback registered under that name. Owners maintain their
 * entries with register and unregister, and any code can call dispatch with a name and a JSON
 * payload. All three operations lock the same map, so they are serialized, and callbacks run while
 * that lock is held.
 */
package ctrip.android.basebusiness.callback;

import ctrip.foundation.util.StringUtils2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

public class CallbackRegistry {
    /**
     * Keyed by owner, which this map references strongly until unregistered; each set holds at
     * most one Entry per event name, since Entry equality looks only at the name.
     */
    private final HashMap<Object, HashSet<Entry>> listeners;
    private static CallbackRegistry instance;

    private CallbackRegistry() {
        listeners = new HashMap<Object, HashSet<Entry>>();
    }

    public static CallbackRegistry getInstance() {
        if (instance == null) {
            instance = new CallbackRegistry();
        }
        return instance;
    }

    /**
     * A probe Entry carrying only the name is enough to remove the owner's callback for that
     * event. The owner key is removed from the map once its set becomes empty.
     */
    public void unregister(Object object, String eventName) {
        if (object == null || //
                StringUtils2.isEmptyString(eventName)) {
            return;
        }

        synchronized (listeners) {
            if (listeners.containsKey(object)) {
                HashSet<Entry> entrys = listeners.get(object);
                if (entrys == null) {
                    return;
                }
                Entry entry = new Entry();
                entry.eventName = eventName;
                entrys.remove(entry);
                if (entrys.isEmpty()) {
                    listeners.remove(object);
                }
            }
        }
    }

    public boolean register(Object object, String eventName, Callback2 callback) {
        if (object == null || //
                StringUtils2.isEmptyString(eventName) || //
                callback == null)
            return false;

        synchronized (listeners) {
            HashSet<Entry> entrys = listeners.get(object);
            if (entrys == null) {
                entrys = new HashSet<Entry>();
            }
            Entry entry = new Entry();
            entry.eventName = eventName;
            entry.callback = callback;
            // If the owner already has an entry for this name, HashSet.add keeps the old entry and
            // drops this one, so the first callback stays while the method still returns true.
            entrys.add(entry);
            // Needed when the set was just created; otherwise it re-stores the same reference.
            listeners.put(object, entrys);
            return true;
        }
    }

    public boolean dispatch(String eventName, JSONObject data) {
        if (StringUtils2.isNullOrEmpty(eventName)) {
            return false;
        }

        synchronized (listeners) {
            // Example: owners A and B both registered for "login", so dispatch("login", d) calls
            // both callbacks with d in the map's unspecified iteration order.
            Iterator<Object> iterator = listeners.keySet().iterator();
            while (iterator.hasNext()) {
                Object object = iterator.next();
                HashSet<Entry> entrys = listeners.get(object);
                if (entrys == null) {
                    continue;
                }
                for (Entry entry : entrys) {
                    if (entry != null && eventName.equals(entry.eventName)) {
                        entry.callback.onEvent(eventName, data);
                    }
                }
            }
            // True means only that the name was non-empty, not that any callback ran.
            return true;
        }
    }

    public interface Callback2 {
        public void onEvent(String eventName, JSONObject data);
    }

    private static class Entry {
        public String eventName;
        public Callback2 callback;

        @Override
        public boolean equals(Object o) {
            if (o != null && ((o instanceof Entry))) {
                return eventName != null && eventName.equals(((Entry) o).eventName);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Matches equals, so a probe carrying only the name lands in the stored entry's
            // bucket.
            return eventName == null ? super.hashCode() : eventName.hashCode();
        }
    }
}
