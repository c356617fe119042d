/*
 * Stand-in for the YCore field that the React Native fork's ReactInstanceManager (getYCore,
 * setYCore, hasYCore, the builder's setYCore) and ReactContext (getYCore) carry, which the served
 * React Native 0.61.5 lacks: a table beside the managers, filled where a manager is built. A
 * context's core is that of the manager whose current context it is.
 */
package com.facebook.react;

import androidx.annotation.Nullable;

import com.cyvabex.core.base.YCore;
import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

public final class YCoreTable {

    private static final Map<ReactInstanceManager, YCore> CORES = new WeakHashMap<>();

    private YCoreTable() {
    }

    public static synchronized void set(ReactInstanceManager manager, YCore core) {
        CORES.put(manager, core);
    }

    public static synchronized @Nullable YCore of(ReactInstanceManager manager) {
        return CORES.get(manager);
    }

    public static synchronized boolean has(ReactInstanceManager manager) {
        return CORES.get(manager) != null;
    }

    public static @Nullable YCore of(ReactContext context) {
        ArrayList<Map.Entry<ReactInstanceManager, YCore>> entries;
        synchronized (YCoreTable.class) {
            entries = new ArrayList<>(CORES.entrySet());
        }
        for (Map.Entry<ReactInstanceManager, YCore> entry : entries) {
            if (context != null && entry.getKey().getCurrentReactContext() == context) {
                return entry.getValue();
            }
        }
        return null;
    }
}
