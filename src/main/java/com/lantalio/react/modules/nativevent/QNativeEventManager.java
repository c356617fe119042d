package com.lantalio.react.modules.nativevent;

import com.facebook.react.bridge.ReadableMap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands the events that JS sends through {@link NativeEventModule} to the native listener waiting
 * under the event's name. Each listener answers once and is then dropped.
 */
public class QNativeEventManager {

    public interface OnNativeEventListener {
        void onNativeEventReceived(ReadableMap readableMap);
    }

    private static final QNativeEventManager INSTANCE = new QNativeEventManager();

    private final Map<String, OnNativeEventListener> listeners = new ConcurrentHashMap<>();

    public static QNativeEventManager getInstance() {
        return INSTANCE;
    }

    public void addNativeEventListener(String eventName, OnNativeEventListener listener) {
        listeners.put(eventName, listener);
    }

    public void onNativeEventReceived(String eventName, ReadableMap params) {
        if (eventName == null) {
            return;
        }
        OnNativeEventListener listener = listeners.remove(eventName);
        if (listener != null) {
            listener.onNativeEventReceived(params);
        }
    }
}
