/*
 * Hands a WeChat pay return link to subscribers of the TrainOTAPay event. It implements
 * RouterAction directly, so it needs no parsed route info and works on the raw URI.
 */
package com.lantalio.atom.train.router.action;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

@Router(host = "railway", path = WXPayAction.PATH)
public class WXPayAction implements RouterAction {

    static final String PATH = "/wxpay";

    @Override
    public void run(RouterContext context, RouterParams params, ResultCallback callback) {
        JSONObject obj = new JSONObject();
        // The whole URI string is sent under the data key, and the listener does the parsing.
        obj.put("data", params.getUri().toString());
        EventManager.getInstance().publish("TrainOTAPay", obj);
    }
}
