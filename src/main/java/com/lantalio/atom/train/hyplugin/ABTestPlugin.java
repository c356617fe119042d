/*
 * Answers the train.abtest bridge call with the A/B plan for each requested experiment ID, read
 * from ABTestManager and keyed by that ID in one JSON object.
 */
package com.lantalio.atom.train.hyplugin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.manager.ABTestManager;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;
import com.lantalio.tools.log.QLog;

@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class ABTestPlugin extends BaseHyPlugin {

    @Override
    @PluginAnnotation(name = "train.abtest")
    public void receiveJsMsg(JSResponse response, String param) {
        super.receiveJsMsg(response, param);

        ContextParam contextParam = response.getContextParam();
        // Missing context or data ends the call with no reply at all, only a warning log.
        if (contextParam == null || contextParam.data == null) {
            QLog.w(TAG, "receiveJsMsg , param == null || param.data == null !  param = " + contextParam);
            return;
        }

        JSONArray keys = contextParam.data.getJSONArray("expIds");
        // An absent or empty expIds array gets error -1 "no_expIds". For example, ["a","b"] yields
        // {"a": plan of a, "b": plan of b}, and a repeated ID is written only once.
        if (keys != null && keys.size() > 0) {
            JSONObject dataJson = new JSONObject();
            for (int index = 0; index < keys.size(); index++) {
                String exprid = keys.getString(index);
                dataJson.put(exprid, ABTestManager.getInstance().getPlanByKey(exprid));
            }

            response.success(dataJson);
        } else {
            response.error(-1, "no_expIds",null);
        }
    }
}
