/*
 * Lets a hybrid page subscribe to named app events. train.addEvent registers a JsEventHandler with
 * EventManager, and when that event fires the handler forwards it to the page through the bridge
 * as train.onTrainEvent. The handler holds the event name, web view and bridge only through soft
 * references, so it stops forwarding once the view or the bridge has been cleared. For
 * JscAdapterUi containers, hasRegisted prevents a second registration of the same event. For other
 * containers it returns false, so each call passes a new handler to regist.
 */
package com.lantalio.atom.train.hyplugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.jscplugin.adapter.JscAdapterUi;
import com.lantalio.hy.bridge.IBridge;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;
import com.lantalio.tools.log.QLog;

import java.lang.ref.SoftReference;
import java.util.List;

@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class AddEventPlugin extends BaseHyPlugin {

    private static final String TAG = "AddEventPlugin";

    @Override
    @PluginAnnotation(name = "train.addEvent")
    public void receiveJsMsg(JSResponse response, String param) {
        super.receiveJsMsg(response, param);

        ContextParam contextParam = response.getContextParam();
        if (contextParam == null || contextParam.data == null) {
            return;
        }
        String eventName = contextParam.data.getString("event");
        QLog.i(TAG, "receiveJsMsg , eventName = " + eventName);
        //同一JscAdapterUi容器对同一事件只注册一次

        if (!hasRegisted(eventName, contextParam.hyView)) {
            // The handler captures mHyWebView and this call's bridge. The page always gets
            // success, whether or not a new handler was registered.
            JsEventHandler observer = new JsEventHandler(eventName, mHyWebView, contextParam.bridge);
            EventManager.getInstance().regist(eventName, observer);
        }

        response.success(null);
    }


    // Looks through the default event group's observers for the first JsEventHandler bound to a
    // JscAdapterUi, and reports whether that view is hyView; the answer rests on that first match
    // only.
    private boolean hasRegisted(String eventName, IHyWebView hyView) {
        if (!(hyView instanceof JscAdapterUi)) {
            return false;
        }
        boolean hasRegisted = false;
        List<EventManager.OnEventObserver> onEventObserver = EventManager.getInstance().getEventObserver("EVENT_DEFAULT_GROUP", eventName);
        if (!ArrayUtil.isEmpty(onEventObserver)) {
            for (EventManager.OnEventObserver eventObserver : onEventObserver) {
                if (eventObserver != null && eventObserver instanceof JsEventHandler) {
                    IHyWebView eventHandleWebView = ((JsEventHandler) eventObserver).getHyWebView();
                    if (eventHandleWebView instanceof JscAdapterUi) {
                        hasRegisted = (hyView == eventHandleWebView);
                        break;
                    }
                }
            }
        }
        return hasRegisted;
    }


    // Observer that turns an event into a bridge message. Two handlers are equal only when they
    // have the same non-empty event name and the same web view instance, so handlers whose
    // references were cleared never compare equal.
    public static class JsEventHandler implements EventManager.OnEventObserver {
        private SoftReference<String> mEventName;
        private SoftReference<IHyWebView> mHyWebViewRef;
        private SoftReference<IBridge> mHyBridgeRef;

        public JsEventHandler(String eventName, IHyWebView hyWebView, IBridge bridge) {
            mEventName = new SoftReference<>(eventName);
            mHyWebViewRef = new SoftReference<>(hyWebView);
            mHyBridgeRef = new SoftReference<>(bridge);
        }

        @Override
        public boolean onEventChanged(String eventGroup, String event, Object data) {
            // Both referents are read once into locals, so they cannot be collected between the
            // check and the send. If either is already cleared, the event is dropped.
            IHyWebView mHyWebView = mHyWebViewRef.get();
            IBridge mHyBridge = mHyBridgeRef.get();
            if (mHyWebView == null || mHyBridge == null) {
                return false;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("event", event);
            // The payload must be a JSONObject or null, because any other data type makes this
            // cast throw a ClassCastException. The method returns false in every case.
            jsonObject.put("data", (JSONObject) data);
            mHyBridge.sendTo(mHyWebView, "train.onTrainEvent", jsonObject);

            return false;
        }

        @Override
        public boolean equals(Object object) {
            if (object == null || !(object instanceof JsEventHandler)) {
                return false;
            }
            JsEventHandler otherEventHandler = (JsEventHandler) object;
            String otherEventName = otherEventHandler.mEventName.get();
            String eventName = mEventName.get();
            IHyWebView otherHyWebView = otherEventHandler.mHyWebViewRef.get();
            IHyWebView hyWebView = mHyWebViewRef.get();
            boolean isEqual = false;
            isEqual = !TextUtils.isEmpty(otherEventName) && !TextUtils.isEmpty(eventName) && otherEventName.equals(eventName);
            isEqual &= otherHyWebView != null && hyWebView != null && otherHyWebView == hyWebView;
            return isEqual;
        }

        /**
         * 获取关联容器
         */
        public IHyWebView getHyWebView() {
            return mHyWebViewRef != null ? mHyWebViewRef.get() : null;
        }
    }

}
