/*
 * Answers the user-info request with a snapshot built from UCUtils (user name, uuid, user id and
 * the userValidate result) plus the GID from GlobalEnv, turned into a JSONObject by a JSON round
 * trip.
 */
package com.lantalio.atom.train.hyplugin;

import com.alibaba.fastjson.JSON;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.plugin.annotation.QPlugin;

/**
 * HyPlugin:train.getQunarUserInfo
 */
@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class GetQAccountPlugin extends BaseHyPlugin {

    /**
     * Window.ajaxMainRequest("train.getQunarUserInfo", {
     * }, function(result) {})
     */
    @Override
    @PluginAnnotation(name = "train.getQunarUserInfo")
    public void receiveJsMsg(JSResponse jsToNativeMsg, String methodName) {
        // It neither calls super.receiveJsMsg nor reads any context data, so it answers even a
        // message without data.
        QunarAccountInfo info = new QunarAccountInfo();
        info.userName = UCUtils.getInstance().getUsername();
        info.uuid = UCUtils.getInstance().getUuid();
        info.qunarID = UCUtils.getInstance().getUserid();
        info.GID = GlobalEnv.getInstance().getGid();
        info.isValid = UCUtils.getInstance().userValidate();
        jsToNativeMsg.success(JSON.parseObject(JSON.toJSONString(info)));
    }

    // Field names become the JSON keys the page reads, so renaming a field changes the response.
    static class QunarAccountInfo {
        public String userName;
        public String uuid;
        public String qunarID;
        public String GID;
        public boolean isValid;
    }
}
