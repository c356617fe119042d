/*
 * Request parameters, extending BaseParam, that report one named user action with device, product,
 * session, user and uuid identifiers.
 */
package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

public class UserActionCollectParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String actionName;
    public String deviceId;
    public String deviceName;
    public String productId;
    public String sessionId;
    public String userId;
    public String uuid;
}
