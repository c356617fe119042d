/*
 * Stand-in for the China Mobile one-tap login SDK (com.cmic.sso.sdk), which no registry serves.
 * The carrier's gateway that reads the SIM's number cannot be reached from here, so every call
 * answers as the real SDK does when the gateway refuses: a resultCode other than "" and no token,
 * which sends the app to its other login ways.
 */
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {

    /** The answer of a refused request: the gateway could not identify the number. */
    public static final String CODE_UNAVAILABLE = "200010";

    private static AuthnHelper instance;

    private AuthnHelper() {
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    /** Asks for the masked number of the SIM ("securityphone"). */
    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        refuse(listener);
    }

    /** Asks for the login token of the SIM's number ("token"). */
    public void loginAuth(String appId, String appKey, TokenListener listener) {
        refuse(listener);
    }

    private static void refuse(final TokenListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = new JSONObject();
                try {
                    result.put("resultCode", CODE_UNAVAILABLE);
                    result.put("resultString", "number not identified");
                } catch (JSONException e) {
                    // cannot happen with these values
                }
                listener.onGetTokenComplete(result);
            }
        });
    }
}
