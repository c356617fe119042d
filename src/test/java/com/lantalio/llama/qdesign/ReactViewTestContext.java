package com.lantalio.llama.qdesign;

import android.app.Activity;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.modules.core.ReactChoreographer;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A React context for view managers under the JVM, where no JavaScript engine runs: a catalyst
 * instance that runs every queue's work at once and holds a real UIManagerModule, whose events
 * the test reads back as (view tag, name, payload).
 */
public final class ReactViewTestContext {

    public final ReactApplicationContext app;
    public final ThemedReactContext context;
    public final UIManagerModule uiManager;
    public final List<Object[]> events = new ArrayList<>();

    public ReactViewTestContext(Activity activity) {
        app = new ReactApplicationContext(activity.getApplication());
        final UIManagerModule[] module = new UIManagerModule[1];
        final MessageQueueThread queue = proxy(MessageQueueThread.class, (p, m, a) -> {
            if (m.getName().equals("runOnQueue")) {
                ((Runnable) a[0]).run();
            }
            return m.getName().equals("isOnThread") ? Boolean.TRUE : null;
        });
        // No JavaScript runs here: work for the JS thread (events going out to the page) is dropped.
        final MessageQueueThread jsQueue = proxy(MessageQueueThread.class, (p, m, a) -> null);
        final ReactQueueConfiguration queues = proxy(ReactQueueConfiguration.class, (p, m, a) ->
                m.getName().equals("getJSQueueThread") ? jsQueue : m.getName().startsWith("get") ? queue : null);
        CatalystInstance instance = proxy(CatalystInstance.class, (p, m, a) -> {
            switch (m.getName()) {
                case "getReactQueueConfiguration": return queues;
                case "getNativeModule": return a[0] == UIManagerModule.class ? module[0] : null;
                case "hasNativeModule": return a[0] == UIManagerModule.class;
                case "isDestroyed": return false;
                default: return null;
            }
        });
        // The host starts the frame scheduler before any UI manager, as ReactInstanceManager does.
        ReactChoreographer.initialize();
        app.initializeWithInstance(instance);
        module[0] = new UIManagerModule(app, Collections.<ViewManager>emptyList(), -1);
        uiManager = module[0];
        // Their frame loops would only carry work to JavaScript, and repost themselves forever.
        app.removeLifecycleEventListener(uiManager);
        app.removeLifecycleEventListener(uiManager.getEventDispatcher());
        uiManager.getEventDispatcher().onHostPause();
        app.onHostResume(activity);
        context = new ThemedReactContext(app, activity);
        uiManager.getEventDispatcher().addListener(this::record);
    }

    private void record(Event event) {
        event.dispatch(new RCTEventEmitter() {
            @Override
            public void receiveEvent(int targetTag, String eventName, WritableMap payload) {
                events.add(new Object[]{targetTag, eventName, payload});
            }

            @Override
            public void receiveTouches(String eventName, com.facebook.react.bridge.WritableArray touches,
                                       com.facebook.react.bridge.WritableArray changedIndices) {
            }
        });
    }

    /** The names of the events sent so far, in order. */
    public List<String> eventNames() {
        List<String> names = new ArrayList<>();
        for (Object[] event : events) {
            names.add((String) event[1]);
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }
}
