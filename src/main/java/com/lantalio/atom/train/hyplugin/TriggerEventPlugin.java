/*
 * Relays a "train.triggerEvent" call from the page to EventManager. It publishes the payload's
 * "data" object under the name given in its "event" field, then replies success with a null body.
 */
package com.lantalio.atom.train.hyplugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;
import com.lantalio.tools.log.QLog;

@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class TriggerEventPlugin extends BaseHyPlugin {

    @Override
    @PluginAnnotation(name = "train.triggerEvent")
    public void receiveJsMsg(JSResponse response, String action) {
        super.receiveJsMsg(response, action);
        ContextParam param = response.getContextParam();
        JSONObject data = param != null ? param.data : null;
        // A call without data ends silently, with no reply and, unlike the storage plugins, no
        // log.
        if (param == null || data == null) {
            return;
        }

        String eventName = data.getString("event");
        QLog.i(TAG, "receiveJsMsg , eventName = " + eventName);
        // Reading "data" can throw when it is not an object. The catch only logs it, so the
        // success reply below is sent whether or not the event was published.
        try {
            JSONObject eventData = data.getJSONObject("data");
            QLog.i(TAG, "receiveJsMsg , data = " + JSON.toJSONString(eventData));
            EventManager.getInstance().publish(eventName, eventData);
        } catch (Exception e) {
            QLog.e(e);
        }

        response.success(null);
    }
}
