/*
 * Sends native events to the JS worker: only the three-argument sendTo acts, wrapping the event
 * and its data in a Message and handing it to JsWorkerManager. Every other bridge call, the sendTo
 * that takes a callback included, does nothing.
 */
package com.lantalio.atom.train.jscplugin.adapter;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.manager.JsWorkerManager;
import com.lantalio.atom.train.js.model.Message;
import com.lantalio.hy.Project;
import com.lantalio.hy.bridge.IBridge;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.plugin.INativeResponse;

public class JscBridge implements IBridge {

    @Override
    public void requestTo(IHyWebView hyWebview, String event, INativeResponse listener, JSONObject params) {
        //XXX 此处不用处理
    }

    @Override
    public void requestTo(IHyWebView hyWebview, String event, INativeResponse listener, JSONObject params, String callback) {
        //XXX 此处不用处理
    }

    @Override
    public void sendTo(IHyWebView hyWebview, String event, JSONObject data) {
        // The web-view argument is ignored; the new Message keeps its default empty callback, so
        // hasCallback() is false, and its timestamp is the time of this call.
        Message message = new Message();
        message.eventName = event;
        // data is stored as given, replacing the message's default empty JSONObject.
        message.params = data;
        JsWorkerManager.getInstance().sendMsgToJs(message);
    }

    @Override
    public void sendTo(IHyWebView hyWebview, String event, JSONObject data, String callback) {
        //XXX 此处不用处理
    }

    @Override
    public void sendAll(Project project, String event, JSONObject data) {
        //XXX 此处不用处理
    }

    @Override
    public void response(IHyWebView hyWebview, String event, boolean success, int errorCode, String errorMsg, JSONObject params) {
        //XXX 此处不用处理
    }

    @Override
    public void receive(IHyWebView hyWebView, String event) {
        //XXX 此处不用处理
    }

    @Override
    public void destory() {
        //XXX 此处不用处理
    }
}
