/*
 * Answers "train.nativeStorageGetKeys" with {"keys": [...]}, the keys that StoreManager lists for
 * one store. When no store name is given it uses "TRAIN_DEFAULT_STORAGE_NAME". The call takes no
 * key, so unlike the get, set and remove plugins it has no error reply.
 */
package com.lantalio.atom.train.hyplugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.manager.StoreManager;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;
import com.lantalio.tools.log.QLog;

import java.util.List;

@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class StorageListKeysPlugin extends BaseHyPlugin {

    @Override
    @PluginAnnotation(name = "train.nativeStorageGetKeys")
    public void receiveJsMsg(JSResponse response, String action) {
        super.receiveJsMsg(response, action);

        ContextParam param = response.getContextParam();
        // A call with no data gets no reply at all, neither success nor error, only this warning
        // log.
        if (param == null || param.data == null) {
            QLog.w(TAG, "receiveJsMsg , param == null || param.data == null !  param = " + param);
            return;
        }

        String storeKey = param.data.getString("storeKey");
        //传递或者none，给默认的storeKey
        if (TextUtils.isEmpty(storeKey)) {
            storeKey = "TRAIN_DEFAULT_STORAGE_NAME";
        }


        // The list from StoreManager goes into the JSON reply unchanged.
        List<String> keys = StoreManager.getInstance().listKey(storeKey);
        JSONObject resultJo = new JSONObject();
        resultJo.put("keys", keys);
        response.success(resultJo);
    }
}
