package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

/**
 * A third party's (Alipay, WeChat, the loan) auth state for this user and the url that opens its
 * authorization. authStatus as in AuthPageInfoResult: 1 not authorized, 2 authorized.
 */
public class GetThirdAuthInfoResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public ThirdAuthData data;

    public boolean isNotAuth() {
        return data != null && "1".equals(data.authStatus);
    }

    public boolean isAlreadyAuth() {
        return data != null && "2".equals(data.authStatus);
    }

    /** "1": the account may sign without going to the third party. */
    public boolean isCanAuth() {
        return data != null && "1".equals(data.canAuth);
    }

    public static class ThirdAuthData implements Serializable {
        private static final long serialVersionUID = 1L;

        public String url;
        public String authStatus;
        public String canAuth;
    }
}
