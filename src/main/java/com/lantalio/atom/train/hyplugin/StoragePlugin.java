/*
 * Backs four JS actions with one Storage file named by CACHE_FILE_ID, which is separate from the
 * StoreManager stores the other storage plugins use. Each annotated entry point forwards to
 * receiveJsMsg, which picks the operation by the action string. The keys of the request's data
 * object name the entries to act on. Each helper opens the Storage afresh on every call.
 */
package com.lantalio.atom.train.hyplugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;
import com.lantalio.storage.Storage;
import com.lantalio.tools.log.QLog;

import java.util.Set;

@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class StoragePlugin extends BaseHyPlugin {

    // File name shared by all four operations. Changing it makes data saved under the old name
    // unreachable from here.
    private static final String CACHE_FILE_ID = "hy_data_plugin";

    @Override
    @PluginAnnotation(name = "train.restoreData")
    public void receiveJsMsg(JSResponse response, String action) {
        super.receiveJsMsg(response, action);
        ContextParam param = response.getContextParam();
        if (param == null || param.data == null) {
            QLog.w(TAG, "receiveJsMsg , param == null || param.data == null !  param = " + param);
            return;
        }

        // An empty action gets no reply. So does an action that matches none of the four branches
        // below.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // Logs the whole payload, stored values included.
        QLog.i(TAG, "receiveJsMsg storage, " + param.data.toJSONString());
        if ("train.restoreData".equals(action)) {

            // Each key/value pair of the data is written as a string, so {"a":1} stores "1".
            restoreData(param.data);
            response.success(new JSONObject());

        } else if ("train.getData".equals(action)) {

            // Only the request's keys matter here and their values are ignored. Each key maps to
            // its stored string, or to "" if absent; after storing "a" as "1", {"a":0,"b":0}
            // returns {"a":"1","b":""}.
            response.success(getData(param.data));

        } else if ("train.removeData".equals(action)) {

            removeData(param.data);
            response.success(new JSONObject());

        } else if ("train.removeAllData".equals(action)) {

            removeAllData();
            response.success(new JSONObject());

        }
    }

    // Registered under its own name but runs the same dispatcher, so action must equal
    // "train.getData" for anything to happen.
    @PluginAnnotation(name = "train.getData")
    public void receiveJsMsgGetData(JSResponse response, String action) {
        receiveJsMsg(response, action);
    }

    @PluginAnnotation(name = "train.removeData")
    public void receiveJsMsgRemoveData(JSResponse response, String action) {
        receiveJsMsg(response, action);
    }

    @PluginAnnotation(name = "train.removeAllData")
    public void receiveJsMsgRemoveAllData(JSResponse response, String action) {
        receiveJsMsg(response, action);
    }

    private void restoreData(JSONObject dataObject) {
        Storage storage = Storage.newStorage(QApplication.getContext(), CACHE_FILE_ID);

        Set<String> keys = dataObject.keySet();
        for (String key : keys) {
            storage.putString(key, dataObject.getString(key));
        }
    }

    private JSONObject getData(JSONObject dataObject) {
        JSONObject result = new JSONObject();
        Storage storage = Storage.newStorage(QApplication.getContext(), CACHE_FILE_ID);

        Set<String> keys = dataObject.keySet();
        for (String key : keys) {
            result.put(key, storage.getString(key, ""));
        }
        return result;
    }

    private void removeData(JSONObject dataObject) {
        Storage storage = Storage.newStorage(QApplication.getContext(), CACHE_FILE_ID);

        Set<String> keys = dataObject.keySet();
        for (String key : keys) {
            storage.remove(key);
        }
    }

    // Removes each listed key one at a time.
    private void removeAllData() {
        Storage storage = Storage.newStorage(QApplication.getContext(), CACHE_FILE_ID);

        for (String key : storage.getKeys()) {
            storage.remove(key);
        }
    }
}
