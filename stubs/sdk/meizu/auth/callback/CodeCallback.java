/*
 * Stand-in for the Meizu Flyme account SDK (sdk.meizu.auth), which no registry serves.
 */
package sdk.meizu.auth.callback;

import sdk.meizu.auth.OAuthError;

public interface CodeCallback {
    void onError(OAuthError error);

    void onGetCode(String code);
}
