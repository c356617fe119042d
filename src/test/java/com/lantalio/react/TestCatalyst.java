/*
 * Lets native modules and views run in a ReactApplicationContext with no JS engine. The
 * constructor builds a UIManagerModule and proxies for the event emitter, the queue configuration
 * and the CatalystInstance, then installs the instance in the context. From then on, asking the
 * context for a native module yields the UI manager, and asking for a JS module yields the
 * emitter, whose receiveEvent calls fill events. nativeViews reads the UI manager's private
 * operations queue by reflection to reach the native view registry.
 */
package com.lantalio.react;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIImplementation;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The bridge as native modules and views see it when no JS runs: it hands out a UI manager and
 * keeps the events that views send to JS, each as "tag name {data}".
 */
public final class TestCatalyst {

    public final UIManagerModule uiManager;
    /**
     * Filled by the emitter proxy in the order views send events.
     */
    public final List<String> events = new ArrayList<>();

    public TestCatalyst(ReactApplicationContext context) {
        uiManager = new UIManagerModule(context, new ArrayList<ViewManager>(), -1);
        final RCTEventEmitter emitter = (RCTEventEmitter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{RCTEventEmitter.class}, (proxy, method, args) -> {
                    if (method.getName().equals("receiveEvent")) {
                        WritableMap data = (WritableMap) args[2];
                        // For tag 5, name topChange and a map {a=1} this records "5 topChange
                        // {a=1}"; a null map leaves an empty end after the name.
                        events.add(args[0] + " " + args[1] + " " + (data == null ? "" : data.toHashMap()));
                    }
                    // Every other emitter call does nothing and returns null.
                    return null;
                });
        final ReactQueueConfiguration queues = (ReactQueueConfiguration) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{ReactQueueConfiguration.class}, (proxy, method, args) -> null);
        context.initializeWithInstance((CatalystInstance) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{CatalystInstance.class}, (proxy, method, args) -> {
                    // Requests for any native module class get the UI manager, and requests for
                    // any JS module class get the emitter.
                    switch (method.getName()) {
                        case "getNativeModule":
                            return uiManager;
                        case "getJSModule":
                            return emitter;
                        case "getReactQueueConfiguration":
                            return queues;
                        case "hashCode":
                            // hashCode and equals get real answers, because the default below
                            // returns null, which cannot be unboxed to int or boolean.
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            // Methods returning boolean get false, since a null would fail to
                            // unbox; every other call returns null.
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                }));
    }

    /** The UI manager's native view registry, where the views of mounted tags live. */
    public NativeViewHierarchyManager nativeViews() throws Exception {
        // mOperationsQueue is a private field of UIImplementation, and
        // getNativeViewHierarchyManager is looked up on the queue object's own class, so both need
        // setAccessible.
        Field queue = UIImplementation.class.getDeclaredField("mOperationsQueue");
        queue.setAccessible(true);
        Object operations = queue.get(uiManager.getUIImplementation());
        Method views = operations.getClass().getDeclaredMethod("getNativeViewHierarchyManager");
        views.setAccessible(true);
        return (NativeViewHierarchyManager) views.invoke(operations);
    }
}
