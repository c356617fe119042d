/*
 * Wraps a caller's response listener so that the plugin which handled a call is released as soon
 * as it reports success or failure, then passes the result on; the caller's listener may be null.
 */
package com.lantalio.atom.train.jscplugin;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.hyplugin.BaseHyPlugin;
import com.lantalio.atom.train.jscplugin.adapter.JscResponse;

public class JsInvokeFinish implements JscResponse.OnJsResponseCompleteListener {

    BaseHyPlugin plugin;
    JscResponse.OnJsResponseCompleteListener listener;

    public JsInvokeFinish(BaseHyPlugin plugin, JscResponse.OnJsResponseCompleteListener listener) {
        super();
        this.plugin = plugin;
        this.listener = listener;
    }

    @Override
    public void onJsResponseSucc(JSONObject object) {
        // Release comes before forwarding, so the plugin is already released when the caller's
        // listener runs.
        plugin.release();
        if(listener != null) {
            listener.onJsResponseSucc(object);
        }
    }

    @Override
    public void onJsResponseFail(int errcode, String errmsg) {
        plugin.release();
        if(listener != null) {
            listener.onJsResponseFail(errcode, errmsg);
        }
    }
}
