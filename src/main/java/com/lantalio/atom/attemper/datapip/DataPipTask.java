package com.lantalio.atom.attemper.datapip;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.attemper.Config;
import com.lantalio.atom.attemper.Task;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;

/**
 * Fetches the app's switches from the server ("mk_appConfigs") into DataPipStorage, once a run
 * of the app; e.g. Config.KEY_DATA_PIP_PERMISSION_DIALOG.
 */
public class DataPipTask extends Task {

    @Override
    public void run(Intent intent) {
        if (necessary()) {
            request(Config.MK_APP_CONFIGS, "{\"key\":\"" + Config.KEY_DATA_PIP_CONFIG + "\"}");
        }
    }

    @Override
    protected boolean onResult(String body) {
        JSONObject result = JSON.parseObject(body);
        JSONObject data = result == null ? null : result.getJSONObject("data");
        if (data == null) {
            return false;
        }
        // The store that DataPipStorage.getDataByID reads.
        Storage storage = Storage.newStorage(QApplication.getContext(), "data_pip");
        for (String key : data.keySet()) {
            storage.putString(key, data.getString(key));
        }
        return true;
    }
}
