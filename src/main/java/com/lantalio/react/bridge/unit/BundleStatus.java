/*
 * Tracks for each hybrid id whether a load is under way, and queues the callbacks of callers who
 * ask while it runs, so that one load can answer all of them. setStatusInitializing marks an id
 * busy, and it stays busy until reset clears both its flag and its queued callbacks.
 */
package com.lantalio.react.bridge.unit;

import com.lantalio.react.bridge.IReactInstanceManagerWorker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Which hybrid ids are loading, and the callbacks waiting for each load. Not thread-safe: the
 * worker unit guards it.
 */
class BundleStatus {

    /**
     * Holds the ids whose load has started and not yet been reset.
     */
    private final Set<String> initializing = new HashSet<>();
    private final Map<String, List<IReactInstanceManagerWorker.Callback>> callbacks = new HashMap<>();

    boolean isIdle(String hybridId) {
        return !initializing.contains(hybridId);
    }

    void setStatusInitializing(String hybridId) {
        initializing.add(hybridId);
    }

    void addCallback(String hybridId, IReactInstanceManagerWorker.Callback callback) {
        // A null callback is dropped, so no null entry is ever queued here.
        if (callback == null) {
            return;
        }
        List<IReactInstanceManagerWorker.Callback> list = callbacks.get(hybridId);
        if (list == null) {
            list = new ArrayList<>();
            callbacks.put(hybridId, list);
        }
        list.add(callback);
    }

    List<IReactInstanceManagerWorker.Callback> getCallbacks(String hybridId) {
        List<IReactInstanceManagerWorker.Callback> list = callbacks.get(hybridId);
        // Returns the live list when one exists, so callbacks added later show through it. An id
        // with no callbacks gets an immutable empty list.
        return list == null ? Collections.<IReactInstanceManagerWorker.Callback>emptyList() : list;
    }

    /**
     * Removing both the flag and the queue lets a later request for the same id start a fresh load
     * with no stale callbacks.
     */
    void reset(String hybridId) {
        initializing.remove(hybridId);
        callbacks.remove(hybridId);
    }
}
