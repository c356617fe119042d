package ctrip.android.basebusiness.sotp.model;

/**
 * The handle of a sent task: the token its outcome and its cancellation go by.
 */
public class BusinessRequest {
    private final String token;

    public BusinessRequest(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
