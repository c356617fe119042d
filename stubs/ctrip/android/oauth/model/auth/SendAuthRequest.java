/*
 * Stand-in for the Ctrip OAuth SDK (ctrip.android.oauth), which no registry serves.
 */
package ctrip.android.oauth.model.auth;

import ctrip.android.oauth.model.CtripBaseRequest;

/**
 * Holds one authorization request's nine values, each set once by the constructor and never
 * changed.
 */
public class SendAuthRequest extends CtripBaseRequest {
    public final String appId;
    public final String redirectUrl;
    public final String scope;
    public final String state;
    public final String sceneType;
    public final String pretoken;
    public final String pretokenType;
    public final String thirdCode;
    public final String ext;

    public SendAuthRequest(String appId, String redirectUrl, String scope, String state, String sceneType,
                           String pretoken, String pretokenType, String thirdCode, String ext) {
        this.appId = appId;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
        this.state = state;
        this.sceneType = sceneType;
        this.pretoken = pretoken;
        this.pretokenType = pretokenType;
        this.thirdCode = thirdCode;
        this.ext = ext;
    }
}
