/*
 * Calls an AnlCallback with a result flag and message, logging instead of throwing when the
 * callback is null or fails, so callers never see an exception from the callback.
 */
package com.cmcc.allnetlogin.utils;

import com.cmcc.allnetlogin.client.AnlCallback;
import com.lantalio.atom.im.base.util.StringBuilderFactory;

public class CallbackUtil {

    public static final String TAG = "CallbackUtil";

    public static void doCallback(AnlCallback callback, boolean result, String message) {
        if (callback != null) {
            try {
                callback.onResult(result, message);
            } catch (Exception e) {
                // Any exception from onResult is caught here and only logged, so a failing
                // callback cannot break whoever called doCallback.
                Logger.force(TAG, StringBuilderFactory.create("doCallback error:").append(e.getMessage()).toString());
                e.printStackTrace();
            }
        } else {
            Logger.w(TAG, "call back is null");
        }
    }

}
