package com.lantalio.pay.inner.auth.hytive.plugin;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.patch.util.UCUtils;

/**
 * The loan's own pages (sign-up, activation), wherever they open, ask the app for the common
 * values every pay request carries: the client's ids and the signed-in user.
 */
public class NaquhuaCommonPlugin extends BaseAuthPlugin {

    @PluginAnnotation(name = "pay.naquhuaCommonHandler")
    @Override
    public void receiveJsMsg(JSResponse response, String handlerName) {
        super.receiveJsMsg(response, handlerName);
        JSONObject data = new JSONObject();
        data.put("vid", GlobalEnv.getInstance().getVid());
        data.put("pid", GlobalEnv.getInstance().getPid());
        data.put("cid", GlobalEnv.getInstance().getCid());
        data.put("uid", GlobalEnv.getInstance().getUid());
        data.put("userId", UCUtils.getInstance().getUserid());
        response.success(data);
    }
}
