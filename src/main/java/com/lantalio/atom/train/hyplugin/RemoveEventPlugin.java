/*
 * Handles "train.removeEvent" by unregistering the JS event listener that belongs to the calling
 * web view. It looks up the observers for the named event in EventManager's "EVENT_DEFAULT_GROUP"
 * and picks the first AddEventPlugin.JsEventHandler whose web view is the caller's. Only that one
 * is unregistered, so listeners added by other web views stay in place. Success is reported
 * whether or not a listener was found.
 */
package com.lantalio.atom.train.hyplugin;

import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;
import com.lantalio.tools.log.QLog;

import java.util.List;

/**
 * @description 移除事件监听的插件
 */
@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class RemoveEventPlugin extends BaseHyPlugin {

    @Override
    @PluginAnnotation(name = "train.removeEvent")
    public void receiveJsMsg(JSResponse jsResponse, String s) {
        super.receiveJsMsg(jsResponse, s);
        ContextParam contextParam = jsResponse.getContextParam();
        if (contextParam == null || contextParam.data == null) {
            return;
        }
        // A missing "event" key yields a null event name, which is passed on to the lookup
        // unchanged.
        String eventName = contextParam.data.getString("event");
        QLog.i(TAG, "receiveJsMsg , eventName = " + eventName);
        EventManager.OnEventObserver observer = findCurObserver(eventName, contextParam.hyView);
        if (observer != null) {
            EventManager.getInstance().unregist(eventName, observer);
        }
        jsResponse.success(null);
    }

    // Matching uses reference equality on the web view, so only a handler tied to this exact view
    // instance qualifies. Null entries and observers of other types are skipped, and an empty list
    // gives null.
    private EventManager.OnEventObserver findCurObserver(String eventName, IHyWebView webView) {
        List<EventManager.OnEventObserver> observerList
                = EventManager.getInstance().getEventObserver("EVENT_DEFAULT_GROUP", eventName);
        if (!ArrayUtil.isEmpty(observerList)) {
            for (EventManager.OnEventObserver o : observerList) {
                if (o != null && o instanceof AddEventPlugin.JsEventHandler) {
                    if (webView == ((AddEventPlugin.JsEventHandler) o).getHyWebView()) {
                        return o;
                    }
                }
            }
        }
        return null;
    }

}
