/*
 * For each of the four lists, deal calls update with that list's service and version. update
 * compares the version with the one stored under "<service>_ver"; when they differ, it sends a
 * one-off Task request whose onResult stores the data under the service name and then the new
 * version. Each list is checked and fetched on its own, so one failing does not stop the others.
 */
package com.lantalio.atom.attemper.pubdb;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.atom.attemper.Config;
import com.lantalio.atom.attemper.Task;
import com.lantalio.storage.Storage;

import android.content.Intent;

/**
 * Keeps the shared data lists (country calling codes, holidays, hotel cities, hot cities) at the
 * versions the server names: each outdated list is fetched again and stored with its version in
 * the "qunar_sys" storage.
 */
public class DataBaseUpdateDeal {

    public void deal(String prenumVer, String hdver, String hotelCityVer, String hotcityVer) {
        update(Config.PARAM_T_COUNTRY_PRENUM, prenumVer);
        update(Config.PARAM_T_HOLIDAYS, hdver);
        update(Config.PARAM_T_HOTELCITY, hotelCityVer);
        update(Config.PARAM_T_HOTEL_HOTCITY, hotcityVer);
    }

    private void update(final String serviceType, final String version) {
        final Storage storage = Storage.newStorage(QApplication.getContext(), Config.STORAGE_OWNER_SYS);
        // An empty version, or one equal to the stored one, means there is nothing to fetch. For
        // example, server "5" with stored "5" returns, while stored "4" fetches.
        if (TextUtils.isEmpty(version) || version.equals(storage.getString(serviceType + "_ver", null))) {
            return;
        }
        new Task() {
            @Override
            public void run(Intent intent) {
                // The version is put into the JSON by string concatenation.
                request(serviceType, "{\"version\":\"" + version + "\"}");
            }

            @Override
            protected boolean onResult(String body) {
                JSONObject result = JSON.parseObject(body);
                // An answer without a "data" field is not taken, so nothing is stored.
                if (result == null || result.get("data") == null) {
                    return false;
                }
                storage.putString(serviceType, result.getString("data"));
                // The version is written after the data, so until it is written the list counts as
                // outdated and is fetched again.
                storage.putString(serviceType + "_ver", version);
                return true;
            }
        }.run(null);
    }
}
