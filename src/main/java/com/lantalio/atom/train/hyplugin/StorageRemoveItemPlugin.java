/*
 * Answers "train.nativeStorageRemoveItem" by deleting one key from a StoreManager store and
 * replying {"isSucc": ...} with StoreManager's result. An empty key is rejected with code -1. An
 * empty store name falls back to "TRAIN_DEFAULT_STORAGE_NAME".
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

@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class StorageRemoveItemPlugin extends BaseHyPlugin {

    @Override
    @PluginAnnotation(name = "train.nativeStorageRemoveItem")
    public void receiveJsMsg(JSResponse response, String action) {
        super.receiveJsMsg(response, action);

        ContextParam param = response.getContextParam();
        if (param == null || param.data == null) {
            QLog.w(TAG, "receiveJsMsg , param == null || param.data == null !  param = " + param);
            return;
        }

        String storeKey = param.data.getString("storeKey");
        String key = param.data.getString("key");
        //传递的关键key为空，报错提示
        if (TextUtils.isEmpty(key)) {
            response.error(-1, "key is empty", null);
            return;
        }
        //传递或者none，给默认的key
        if (TextUtils.isEmpty(storeKey)) {
            storeKey = "TRAIN_DEFAULT_STORAGE_NAME";
        }

        // isSucc reports whatever remove returns. A false result is still sent through success,
        // not error.
        boolean isSucc = StoreManager.getInstance().remove(storeKey, key);
        JSONObject resultJo = new JSONObject();
        resultJo.put("isSucc", isSucc);
        response.success(resultJo);
    }
}
