/*
 * Stand-in for the signed-in HUAWEI ID account of Huawei Mobile Services: only the authorization
 * code that the login sends to the server.
 */
package com.huawei.hms.support.hwid.result;

public class AuthHuaweiId {

    private final String authorizationCode;

    public AuthHuaweiId(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
