/*
 * Wraps a token reply: data holds username, uid, token and a nested rollback holder of two flags.
 */
package com.lantalio.qimsdk.base.jsonbean;

public class QVT2TokenResponse extends BaseJsonResult {


    public TokenResponse data;

    public static class TokenResponse {
        public String username;
        public String uid;
        public String token;
        public RollBack rollback;

        /**
         * Both flags are primitive, so they read false when unset.
         */
        public static class RollBack {
            public boolean android_app_rollback;
            public boolean android_app_rollback0526;
        }
    }
}
