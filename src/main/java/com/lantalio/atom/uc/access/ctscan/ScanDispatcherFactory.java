package com.lantalio.atom.uc.access.ctscan;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Hands a scanner's outcome to whoever started it. The starter registers a callback and passes
 * the returned id to the scanner screen as "ScanManagerID"; the screen looks its dispatcher up by
 * that id. A dispatcher answers once: its callback is dropped after the result or the cancel.
 */
public final class ScanDispatcherFactory {

    private static final Map<String, CTScanResultCallback> CALLBACKS = new HashMap<>();

    private final String id;

    private ScanDispatcherFactory(String id) {
        this.id = id;
    }

    public static synchronized String register(CTScanResultCallback callback) {
        String id = UUID.randomUUID().toString();
        CALLBACKS.put(id, callback);
        return id;
    }

    /** Null when no callback stands under the id. */
    public static synchronized ScanDispatcherFactory create(String id) {
        return id != null && CALLBACKS.containsKey(id) ? new ScanDispatcherFactory(id) : null;
    }

    private static synchronized CTScanResultCallback take(String id) {
        return CALLBACKS.remove(id);
    }

    public void onResult(Activity context, CTScanResultModel result) {
        CTScanResultCallback callback = take(id);
        if (callback != null) {
            callback.onComplete(context, result);
        }
    }

    public void onCancel(Activity context) {
        CTScanResultCallback callback = take(id);
        if (callback != null) {
            callback.onCancel(context);
        }
    }
}
