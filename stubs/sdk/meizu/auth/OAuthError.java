/*
 * Stand-in for the Meizu Flyme account SDK (sdk.meizu.auth), which no registry serves.
 */
package sdk.meizu.auth;

public class OAuthError {
    private final String error;

    public OAuthError(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }
}
