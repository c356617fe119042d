package ctrip.android.basebusiness.sotp.model;

import java.io.Serializable;

/**
 * The handle of a sent task: the token its outcome and its cancellation go by.
 */
public class BusinessRequest implements Serializable {
    private final String token;

    public BusinessRequest(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * A handle of a submitted task has a token; one without a token stands for no request.
     */
    public boolean isNetworkRequest() {
        return token != null && token.length() > 0;
    }
}
