package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

/**
 * Whether the third party's authorization has come through (authStatus 2), polled after the user
 * comes back from it.
 */
public class GetThirdAuthStatusResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public ThirdAuthStatus data;

    public boolean isAlreadyAuth() {
        return data != null && "2".equals(data.authStatus);
    }

    /** "1": the account may now sign. */
    public boolean isCanAuth() {
        return data != null && "1".equals(data.canAuth);
    }

    public static class ThirdAuthStatus implements Serializable {
        private static final long serialVersionUID = 1L;

        public String authStatus;
        public String canAuth;
    }
}
