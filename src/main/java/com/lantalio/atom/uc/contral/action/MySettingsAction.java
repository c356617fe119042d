/*
 * Opens a fixed web page through the hybrid scheme, with a navigation bar described in JSON: a
 * left icon button and a text title. The page address and the navigation JSON are URL-encoded
 * separately, so the hybrid handler receives them as two distinct query values.
 */
package com.lantalio.atom.uc.contral.action;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.annotation.Routers;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.CommonResult;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

import java.net.URLEncoder;

/**
 * uc://uc/useraccount
 */
@Routers({@Router(host = "mob.uc.vallalia.com", scheme = "http", path = "/userinfo"),
        @Router(host = "uc", path = "/useraccount")})
public class MySettingsAction implements RouterAction {
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback resultCallback) {
        try {
            // Encoding the page address keeps its own ':' and '/' from being read as part of the
            // outer link.
            String url = "qunaraphone://hy?url=" + URLEncoder.encode("https://pay.vallalia.com/mobile/h5/personalcenter/myaccount/mysettings.htm", "UTF-8");
            JSONObject navigation = new JSONObject();
            JSONObject left = new JSONObject();
            left.put("style", "icon");
            left.put("icon", "\uf07d");

            JSONObject middle = new JSONObject();
            middle.put("style", "text");
            middle.put("text", "设置");

            navigation.put("left", left);
            navigation.put("title", middle);

            // The '&' added here stays unencoded so it separates url from navigation, while the
            // braces and quotes of the JSON are encoded inside its value.
            url = url + "&navigation=" + URLEncoder.encode(navigation.toString(), "UTF-8");
            SchemeDispatcher.sendSchemeForResult(routerContext, url, routerParams.getRequestCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits after the try, so the router gets a result even when building or sending the link
        // threw and nothing opened.
        resultCallback.onResult(new CommonResult());
    }
}
