/*
 * Lets a hybrid page show a native alert through train.showAlert and reports back which button was
 * pressed. receiveJsMsg copies title, content and buttons into a Bundle and sends it to a
 * railway/showDialog scheme. The answer comes later, when EventManager delivers a
 * CLICK_ALERT_BUTTON event to onEventChanged, which replies on mJsResponse. The observer is
 * registered in onCreate and removed in onDestory, so clicks are forwarded only between those two
 * calls.
 */
package com.lantalio.atom.train.hyplugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.manager.QAVLogManager;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;
import com.lantalio.tools.log.QLog;

@QPlugin(hybridId = {
        "flight_train_app1",
        "train_sino_hy",
        "trainapp_intl"})
public class DialogPlugin extends BaseHyPlugin implements EventManager.OnEventObserver {

    @PluginAnnotation(name = "train.showAlert")
    @Override
    public void receiveJsMsg(final JSResponse jsResponse, String param) {
        super.receiveJsMsg(jsResponse, param);
        final ContextParam contextParam = jsResponse.getContextParam();
        if (contextParam != null && contextParam.data != null) {
            // The dialog scheme is sent only from an Activity context. Otherwise the call is
            // logged remotely through QAVLogManager and returns without answering the page.
            if (!(mHyWebView.getContext() instanceof Activity)) {
                QAVLogManager.upload("Calling from outside of an Activity context, param = " + contextParam.data.toJSONString());
                return;
            }
            Context context = mHyWebView.getContext();
            Bundle bundle = new Bundle();
            String title = contextParam.data.getString("title");
            String content = contextParam.data.getString("content");
            // All three values are read with getString, so a key that is absent puts a null entry
            // in the bundle.
            String buttons = contextParam.data.getString("buttons");
            bundle.putString("title", title);
            bundle.putString("content", content);
            bundle.putString("buttons", buttons);
            SchemeDispatcher.sendScheme(context, VDNSDispatcher.PHONE_SCHEME + "railway/showDialog", bundle);
        } else {
            // In this branch nothing is sent back to the page; only a warning is logged.
            QLog.w(TAG, "receiveJsMsg , param == null || param.data == null !  param = " + contextParam);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventManager.getInstance().regist("CLICK_ALERT_BUTTON", this);
    }

    @Override
    public void onDestory() {
        super.onDestory();
        EventManager.getInstance().unregist("CLICK_ALERT_BUTTON", this);
    }

    @Override
    public boolean onEventChanged(String source, String event, Object data) {
        // The event's data object is returned to the page under "index". Any other event returns
        // false to signal that this observer did not handle it.
        if ("CLICK_ALERT_BUTTON".equals(event)){
            JSONObject object = new JSONObject();
            object.put("index", data);
            mJsResponse.success(object);
            return true;
        }
        return false;
    }
}
