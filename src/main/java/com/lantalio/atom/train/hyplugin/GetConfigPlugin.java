/*
 * Answers train.getConfig by looking up server configuration for the keys the page sends and
 * returning it as a JSON object. The key array becomes a String[] for ServerConfigManager, and its
 * string result is parsed and passed to success.
 */
package com.lantalio.atom.train.hyplugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.manager.ServerConfigManager;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

/**
 * HyPlugin:train.getConfig
 */
@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class GetConfigPlugin extends BaseHyPlugin {

    /**
     * Window.ajaxMainRequest("train.getConfig", {
     * keys: [<configKey>, <configKey1>]
     * }, function(result) {})
     */
    @Override
    @PluginAnnotation(name = "train.getConfig")
    public void receiveJsMsg(JSResponse jsToNativeMsg, String methodName) {
        super.receiveJsMsg(jsToNativeMsg, methodName);
        ContextParam param = jsToNativeMsg.getContextParam();
        if (param == null || param.data == null) {
            // Without a param or data it returns without calling success or error.
            return;
        }
        JSONArray keysJsonArray = param.data.getJSONArray("keys");
        if (keysJsonArray == null) {
            QLog.w(TAG, "receiveJsMsg, param.data is error  !");
            // A missing keys array still gets an answer, null, so the page callback runs.
            jsToNativeMsg.success(null);
            return;
        }
        // Writing the array out and parsing it back gives a typed list; for example ["a","b"]
        // becomes the array {"a","b"}.
        List<String> tempList = JSONArray.parseArray(keysJsonArray.toJSONString(), String.class);
        String[] keys = new ArrayList<>(tempList).toArray(new String[0]);
        QLog.i(TAG, "getConfig , keys = " + keys);
        String value = ServerConfigManager.getInstance().getServerConfig(keys);
        JSONObject config = JSON.parseObject(value);
        jsToNativeMsg.success(config);
    }
}
