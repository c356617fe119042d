package com.lantalio.network;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * The app's web cookies.
 */
public class NetCookieUtils {

    /** Drops the cookies that last only for a session, as a new start of the app should. */
    public static void clearSessionCookie(Context context) {
        CookieManager.getInstance().removeSessionCookies(null);
    }
}
