/*
 * Handles "train.ajaxCleanCookie". It reads the JS data as a map from a key to an array of cookie
 * names, and for each key whose array is not null it copies the names into a list and passes them
 * to HttpManager.removeCookie.
 */
package com.lantalio.atom.train.hyplugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lantalio.atom.train.common.http.HttpManager;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * @description 删除cookie
 */
@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class RemoveCookiePlugin extends BaseHyPlugin {

    @Override
    @PluginAnnotation(name = "train.ajaxCleanCookie")
    public void receiveJsMsg(JSResponse jsResponse, String s) {
        super.receiveJsMsg(jsResponse, s);
        ContextParam contextParam = jsResponse.getContextParam();
        if (contextParam == null || contextParam.data == null) {
            return;
        }
        // The data is serialized and parsed again into a plain HashMap so that each value can be
        // read as a JSONArray.
        Map<String, JSONArray> cookieMap = JSON.parseObject(contextParam.data.toJSONString(), HashMap.class);
        // A null map still answers success.
        if (cookieMap == null) {
            jsResponse.success(null);
            return;
        }
        Set<String> keys = cookieMap.keySet();
        for (String key : keys) {
            JSONArray arraySt = cookieMap.get(key);
            if (arraySt != null) {
                // Each element becomes a String; for example, {"k":["sid","uid"]} calls
                // removeCookie("k", [sid, uid]).
                ArrayList<String> arrayList = new ArrayList<>(JSONArray.parseArray(arraySt.toJSONString(),
                        String.class));
                //删除特定cookie
                HttpManager.getInstance().removeCookie(key,arrayList);
            }
        }
        // Success is sent whether or not any key had names to remove.
        jsResponse.success(null);
    }
}
