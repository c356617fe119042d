/*
 * Stand-in for the China Mobile one-tap login SDK (com.cmic.sso.sdk), which no registry serves:
 * the callback that receives its answers as JSON.
 */
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject result);
}
