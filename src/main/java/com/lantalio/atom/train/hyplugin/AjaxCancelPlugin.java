/*
 * Handles train.ajaxCancel by reading reqId from the call data, passing it to
 * HttpPlugin.cancelRequest, and then replying success with no data.
 */
package com.lantalio.atom.train.hyplugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;
import com.lantalio.tools.log.QLog;

@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class AjaxCancelPlugin extends BaseHyPlugin {

    @Override
    @PluginAnnotation(name = "train.ajaxCancel")
    public void receiveJsMsg(JSResponse response, String s) {
        super.receiveJsMsg(response, s);

        QLog.i(TAG, "receiveJsMsg ,  s = " + s);
        ContextParam contextParam = response.getContextParam();
        // Missing context or data returns without any reply.
        if (contextParam == null || contextParam.data == null) {
            return;
        }
        // The data is parsed into HttpPlugin.HttpParams only to read its reqId field. An empty or
        // missing reqId gets error -1, and nothing is cancelled.
        HttpPlugin.HttpParams httpParams = JSON.parseObject(contextParam.data.toJSONString(), HttpPlugin.HttpParams.class);

        if (TextUtils.isEmpty(httpParams.reqId)) {
            response.error(-1, "reqId is empty !", null);
        } else {
            HttpPlugin.cancelRequest(httpParams.reqId);
            response.success(null);
        }
    }
}
