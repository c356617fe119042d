/*
 * Stand-in for the Ctrip OAuth SDK (ctrip.android.oauth), which no registry serves.
 */
package ctrip.android.oauth.model.auth;

import ctrip.android.oauth.model.CtripBaseResponse;

public class SendAuthResponse extends CtripBaseResponse {
    public static final int ERR_USER_DENIED = -2;

    public String code;
    public String extJson;
}
