/*
 * Collects timing entries for React Native pages' requests, keyed first by hybrid id and then by
 * callback id, until the request's answer reads them out with getTimingMap. putTiming and
 * getTimingMap are synchronized on the one shared instance, so a lookup and the insert that
 * follows it happen together.
 */
package com.lantalio.react.atom.modules.http;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The timings of React Native pages' requests (when each step happened), per hybrid id and
 * request, which a request's answer hands back to JS.
 */
public class QHotDogTimingUtil {
    private static final QHotDogTimingUtil INSTANCE = new QHotDogTimingUtil();

    private final Map<String, Map<String, Map<String, String>>> mTimings = new ConcurrentHashMap<>();

    public static QHotDogTimingUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the two inner maps on first use; a key put twice for the same request keeps its first
     * place and takes the later value.
     */
    public synchronized void putTiming(String hybridId, String callbackId, String key, String value) {
        Map<String, Map<String, String>> requests = mTimings.get(hybridId);
        if (requests == null) {
            requests = new ConcurrentHashMap<>();
            mTimings.put(hybridId, requests);
        }
        Map<String, String> timing = requests.get(callbackId);
        if (timing == null) {
            timing = new LinkedHashMap<>();
            requests.put(callbackId, timing);
        }
        timing.put(key, value);
    }

    /** The request's timings, which are then forgotten. */
    public synchronized WritableMap getTimingMap(String hybridId, String callbackId) {
        WritableMap map = Arguments.createMap();
        Map<String, Map<String, String>> requests = mTimings.get(hybridId);
        // A missing hybrid id or request gives an empty map, and removing the entry means a second
        // call for the same request also gives an empty map.
        Map<String, String> timing = requests == null ? null : requests.remove(callbackId);
        if (timing != null) {
            for (Map.Entry<String, String> entry : timing.entrySet()) {
                map.putString(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }

    public void removeTiming(String hybridId) {
        mTimings.remove(hybridId);
    }
}
