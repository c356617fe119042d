package com.lantalio.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the share screen of the share atom with what to share.
 */
public class ShareUtils {

    /**
     * What to do: "comm_share" shares params (and shareBmp), "web_wxAuth2" asks WeChat for a login.
     */
    public static final String BUNDLE_KEY_SHARETYPE = "shareType";
    /**
     * The share content, as JSON.
     */
    public static final String BUNDLE_KEY_PARAMS = "params";
    /**
     * The picture to share, a Bitmap.
     */
    public static final String BUNDLE_KEY_SHAREBMP = "shareBmp";

    private static final String SHARE_ACTIVITY = "com.lantalio.atom.share.ShareActivity";

    /** Throws ClassNotFoundException when the app holds no share screen. */
    public static void startShareActivity(Context context, Bundle bundle) throws ClassNotFoundException {
        Class.forName(SHARE_ACTIVITY);
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), SHARE_ACTIVITY);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
