/*
 * Holds login request codes, a fast-login URL prefix and a lookup for the current user id.
 */
package com.lantalio.imsdk.core.util;

import com.lantalio.atomenv.GlobalEnv;

public class QchatConstants {
    public static final int REQUEST_LOGIN_CODE_APPEND = 21840;
    public static final int REQUEST_LOGIN_CODE_APPEND_FOR_CC = 21841;
    public static final String SCHEME_FAST_LOGIN = "http://mob.uc.vallalia.com/fastlogin?param=";

    /**
     * Returns the uid from GlobalEnv, or the gid when the uid is null; the result can still be
     * null.
     */
    public static String getUid() {
        String uid = GlobalEnv.getInstance().getUid();

        if (uid == null) {
            uid = GlobalEnv.getInstance().getGid();
        }

        if (uid == null) {
            uid = GlobalEnv.getInstance().getGid();
        }

        return uid;
    }
}
