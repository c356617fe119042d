/*
 * Five public string fields for one request: app id, auth type, merchant code, token and version.
 * Each stays null until set.
 */
package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

public class GetThirdAuthInfoParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String appId;
    public String authType;
    public String merchantCode;
    public String token;
    public String version;
}
