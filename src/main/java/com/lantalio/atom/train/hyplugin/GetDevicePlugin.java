/*
 * Answers "train.deviceInfo" with the object DeviceInfoManager returns, turned into a JSONObject
 * by serializing it to a string and parsing that back.
 */
package com.lantalio.atom.train.hyplugin;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.train.common.manager.DeviceInfoManager;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;

/**
 * HyPlugin:train.deviceInfo
 */
@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class GetDevicePlugin extends BaseHyPlugin {

    /**
     * Window.ajaxMainRequest("train.deviceInfo", {
     * }, function(result) {})
     */
    @Override
    @PluginAnnotation(name = "train.deviceInfo")
    public void receiveJsMsg(JSResponse jsToNativeMsg, String methodName) {
        super.receiveJsMsg(jsToNativeMsg, methodName);
        ContextParam param = jsToNativeMsg.getContextParam();
        // The request carries no fields, yet a message without context data is dropped and never
        // answered.
        if (param == null || param.data == null) {
            return;
        }
        jsToNativeMsg.success(JSON.parseObject(JSON.toJSONString(DeviceInfoManager.getInstance().getDeviceInfo())));
    }
}
