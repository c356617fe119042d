package com.lantalio.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How the app was entered this time: the first start after install, the first after an update
 * (the version id changed), or a normal start. The answer holds for the whole process.
 */
public class EnterTypeUtil {

    public enum InstallationType {
        FIRST_INSTALL, COVER_INSTALL, NORMAL
    }

    private static InstallationType type;

    public static synchronized InstallationType getEnterType(Context context, String vid) {
        if (type == null) {
            SharedPreferences sp = context.getSharedPreferences("enter_type", Context.MODE_PRIVATE);
            String last = sp.getString("vid", null);
            if (last == null) {
                type = InstallationType.FIRST_INSTALL;
            } else if (!last.equals(vid)) {
                type = InstallationType.COVER_INSTALL;
            } else {
                type = InstallationType.NORMAL;
            }
            sp.edit().putString("vid", vid).apply();
        }
        return type;
    }
}
