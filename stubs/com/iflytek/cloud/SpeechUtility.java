/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: only the
 * members the chat room's voice input calls. There is no speech engine on this machine, so a
 * recognizer answers each listening with an error and never with text.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    /** Takes the app's key ("appid=...") once; the engine it would start isn't here. */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
