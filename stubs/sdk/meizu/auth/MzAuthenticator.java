/*
 * Stand-in for the Meizu Flyme account SDK (sdk.meizu.auth), which no registry serves.
 * There is no Flyme account on this device, so a code request always ends in an error.
 */
package sdk.meizu.auth;

import android.app.Activity;

import sdk.meizu.auth.callback.CodeCallback;

public class MzAuthenticator {

    public MzAuthenticator(String clientId, String redirectUrl) {
    }

    public void requestCodeAuth(Activity activity, String scope, CodeCallback callback) {
        callback.onError(new OAuthError("no_flyme_account"));
    }
}
