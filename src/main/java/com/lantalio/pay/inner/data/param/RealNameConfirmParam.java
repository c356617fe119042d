/*
 * Five public string fields for one request: identity code and type, name, token and user. Each
 * stays null until set.
 */
package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

public class RealNameConfirmParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String identityCode;
    public String identityType;
    public String name;
    public String token;
    public String userId;
}
