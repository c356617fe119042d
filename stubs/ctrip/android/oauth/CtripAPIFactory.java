/*
 * Stand-in for the Ctrip OAuth SDK (ctrip.android.oauth), which no registry serves.
 * The Ctrip app is not installed here, so an authorization request cannot be started, and an
 * intent that comes back is answered as a refused authorization (errCode -2).
 */
package ctrip.android.oauth;

import android.content.Context;
import android.content.Intent;

import ctrip.android.oauth.model.auth.SendAuthRequest;
import ctrip.android.oauth.model.auth.SendAuthResponse;

public class CtripAPIFactory {

    public static ICtripAPI createCtripAPI(Context context, final String appId) {
        return new ICtripAPI() {
            @Override
            public void setEnv(int env) {
            }

            @Override
            public boolean registerApp(String id) {
                return id != null && id.length() > 0;
            }

            @Override
            public boolean sendCtripOAuthReq(SendAuthRequest request) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, ICtripAPIEventHandler handler) {
                if (intent == null || handler == null) {
                    return false;
                }
                SendAuthResponse response = new SendAuthResponse();
                response.errCode = SendAuthResponse.ERR_USER_DENIED;
                response.extJson = intent.getStringExtra("extJson");
                handler.onResponse(response);
                return true;
            }
        };
    }
}
