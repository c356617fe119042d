/*
 * Sends the newest cached location's latitude and longitude, as strings, through Task.request
 * once. With no cached location it returns without changing status, so a later run tries again.
 */
package com.lantalio.atom.attemper.geodata;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.attemper.Config;
import com.lantalio.atom.attemper.Task;

import qunar.sdk.location.LocationFacade;
import qunar.sdk.location.QLocation;

/**
 * Uploads the newest known location once, when there is one.
 */
public class GeoDataTask extends Task {

    @Override
    public void run(Intent intent) {
        if (!necessary()) {
            return;
        }
        QLocation location = LocationFacade.getNewestCacheLocation();
        if (location == null) {
            // Status stays 0 here, not 3, and necessary() stays true.
            return;
        }
        JSONObject data = new JSONObject();
        data.put("lat", String.valueOf(location.getLatitude()));
        data.put("lgt", String.valueOf(location.getLongitude()));
        request(Config.PARAM_T_LOCATION_UPLOAD, data.toJSONString());
    }
}
