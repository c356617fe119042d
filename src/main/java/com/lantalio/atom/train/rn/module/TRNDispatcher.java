/*
 * Connects JS to the app-wide EventManager. postMessage publishes JS data under an event name.
 * addObserver registers a handler that forwards the next such event to a JS callback once and then
 * unregisters itself. handlerMap indexes handlers by observer id and event name, so they can be
 * removed per pair, per observer, or all at once when the React instance is destroyed.
 * Registration, removal and delivery are posted to the UI queue thread.
 */
package com.lantalio.atom.train.rn.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.react.utils.ArgumentsExtend;

import java.util.HashMap;
import java.util.Map;

@ReactModule(name = TRNDispatcher.NAME)
public class TRNDispatcher extends ReactContextBaseJavaModule implements LifecycleEventListener {

    public static final String NAME = "TRNDispatcher";
    public static final String DEFAULT_MESSAGE_NAME = "defaultMessageName";
    /**
     * Observer id to (event name to handler); each pair holds at most one handler, replaced
     * whenever it is added again.
     */
    private final Map<String, Map<String, RNEventHandler>> handlerMap = new HashMap<>();

    public TRNDispatcher(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void initialize() {
        super.initialize();
        getReactApplicationContext().addLifecycleEventListener(this);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void postMessage(final String eventName, ReadableMap data) {
        // Converted on the calling thread so only the ready JSON object is handed to the UI queue.
        final JSONObject obj = ArgumentsExtend.fromMapToJson(data);
        getReactApplicationContext().runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                EventManager.getInstance().publish(eventName, obj);
            }
        });
    }

    @ReactMethod
    public void addObserver(String self, String eventName, Callback callback) {
        getReactApplicationContext().runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                // The handler constructor itself drops any earlier handler for the same pair and
                // records the new one in handlerMap, before it is registered with EventManager.
                RNEventHandler handler = new RNEventHandler(callback, eventName, self);
                EventManager.getInstance().regist(eventName, handler);
            }
        });
    }

    @ReactMethod
    public void removeObserver(String observer, String eventName) {
        getReactApplicationContext().runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                // An empty eventName removes every handler of that observer.
                if (TextUtils.isEmpty(eventName)) {
                    removeHandlerByObserver(observer);
                } else {
                    removeHandlerByEventName(observer, eventName);
                }
            }
        });
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {

    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Posted to the main thread, where the other handlerMap changes run, before every handler
        // is unregistered.
        UIUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                removeAllHandler();
            }
        });
    }

    private class RNEventHandler implements EventManager.OnEventObserver {

        /**
         * Cleared on first delivery, since a JS callback can be invoked only once.
         */
        private Callback callback;
        private String id;
        private String eventName;

        RNEventHandler(Callback callback, String eventName, String id) {
            // For example, calling addObserver("A", "x") twice leaves only the second handler
            // registered for A/x.
            removeHandlerByEventName(id, eventName);
            this.callback = callback;
            this.id = id;
            this.eventName = eventName;
            synchronized (handlerMap) {
                if (!handlerMap.containsKey(id)) {
                    handlerMap.put(id, new HashMap<>());
                }
                handlerMap.get(id).put(eventName, this);
            }
        }

        @Override
        public boolean onEventChanged(String group, String event, Object data) {
            // Delivery is kept on the main thread; events published elsewhere are posted to the UI
            // queue.
            if (UIUtil.isRunInMainThread()) {
                callEvent(group, event, data);
            } else {
                getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                    @Override
                    public void run() {
                        callEvent(group, event, data);
                    }
                });
            }
            return false;
        }

        private void callEvent(String group, String event, Object data) {
            Callback cb = callback;
            callback = null;
            if (cb != null) {
                JSONObject jsonObject;
                // Non-JSON payloads are wrapped, so a published string "ok" reaches JS as {"data":
                // "ok"}.
                if (!(data instanceof JSONObject)) {
                    jsonObject = new JSONObject();
                    jsonObject.put("data", data);
                } else {
                    jsonObject = (JSONObject) data;
                }
                cb.invoke(ArgumentsExtend.fromJsonToMap(jsonObject));
            }
            Map<String, RNEventHandler> map = handlerMap.get(id);
            // The identity check keeps a newer handler added for the same pair from being removed
            // by an older one's delivery.
            if (map != null && map.get(eventName) == this) {
                removeHandlerByEventName(id, eventName);
            }
        }
    }

    // 移除指定观察者的指定事件监听
    private void removeHandlerByEventName(String id, String eventName) {
        if (ArrayUtil.isEmpty(handlerMap)) {
            return;
        }

        Map<String, RNEventHandler> map = handlerMap.get(id);
        if (ArrayUtil.isEmpty(map)) {
            return;
        }

        // Only this event's entry is removed; the observer's inner map stays, even when empty.
        RNEventHandler handler = map.remove(eventName);
        if (handler != null) {
            EventManager.getInstance().unregist(handler.eventName, handler);
        }
    }

    // 移除指定观察者
    private void removeHandlerByObserver(String id) {
        if (ArrayUtil.isEmpty(handlerMap)) {
            return;
        }

        // The observer's whole entry is taken out first, then each of its handlers is unregistered
        // from EventManager.
        Map<String, RNEventHandler> map = handlerMap.remove(id);
        if (ArrayUtil.isEmpty(map)) {
            return;
        }

        for (RNEventHandler handler : map.values()) {
            EventManager.getInstance().unregist(handler.eventName, handler);
        }
    }

    // 移除所有监听
    private void removeAllHandler() {
        if (ArrayUtil.isEmpty(handlerMap)) {
            return;
        }

        for (String id : handlerMap.keySet()) {
            Map<String, RNEventHandler> map = handlerMap.get(id);
            if (ArrayUtil.isEmpty(map)) {
                continue;
            }

            for (RNEventHandler handler : map.values()){
                EventManager.getInstance().unregist(handler.eventName, handler);
            }
        }

        // Cleared only after every handler is unregistered, so none stays subscribed without an
        // entry.
        handlerMap.clear();
    }
}
