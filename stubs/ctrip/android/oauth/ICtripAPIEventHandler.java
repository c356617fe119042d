/*
 * Stand-in for the Ctrip OAuth SDK (ctrip.android.oauth), which no registry serves.
 * Receives the requests and answers that the Ctrip app hands back.
 */
package ctrip.android.oauth;

import ctrip.android.oauth.model.CtripBaseRequest;
import ctrip.android.oauth.model.CtripBaseResponse;

public interface ICtripAPIEventHandler {
    void onRequest(CtripBaseRequest request);

    void onResponse(CtripBaseResponse response);
}
