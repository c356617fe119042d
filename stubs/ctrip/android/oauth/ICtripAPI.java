/*
 * Stand-in for the Ctrip OAuth SDK (ctrip.android.oauth), which no registry serves.
 */
package ctrip.android.oauth;

import android.content.Intent;

import ctrip.android.oauth.model.auth.SendAuthRequest;

public interface ICtripAPI {
    /** 1: test environment, 2: production. */
    void setEnv(int env);

    boolean registerApp(String appId);

    /** Starts the Ctrip app's authorization page; false when it cannot be started. */
    boolean sendCtripOAuthReq(SendAuthRequest request);

    /** Hands the answer that came back in the intent to the handler; false when there is none. */
    boolean handleIntent(Intent intent, ICtripAPIEventHandler handler);
}
