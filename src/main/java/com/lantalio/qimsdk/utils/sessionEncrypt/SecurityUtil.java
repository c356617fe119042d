package com.lantalio.qimsdk.utils.sessionEncrypt;

import android.text.TextUtils;

/**
 * Tells the sessions of the holiday ("dujia") business line by their id, whose user part the line
 * prefixes with "dujia".
 */
public class SecurityUtil {

    public static boolean isDujia(String sid) {
        return !TextUtils.isEmpty(sid) && sid.toLowerCase().startsWith("dujia");
    }
}
