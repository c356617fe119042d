/*
 * Request parameters, extending BaseParam, carrying an exchange code with the user's mobile
 * number, id, name and uuid.
 */
package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

public class RedEnvelopeExchangeParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String exchgCode;
    public String mobileNo;
    public String userId;
    public String username;
    public String uuid;
}
