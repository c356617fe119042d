package com.ctrip.ubt.mobile.util;

import android.content.Context;

import java.util.UUID;

/**
 * The visitor id: made once on the device and kept, so all runs of the app share it.
 */
public class AppInfo {
    public static synchronized String getVid(Context context, boolean isMainProcess) {
        android.content.SharedPreferences store = context.getSharedPreferences("ubt_visitor", Context.MODE_PRIVATE);
        String vid = store.getString("vid", "");
        if (vid.length() == 0) {
            vid = System.currentTimeMillis() + "." + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            store.edit().putString("vid", vid).commit();
        }
        return vid;
    }
}
