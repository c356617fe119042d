/*
 * Three public string fields for one request (mobile, token and userId). Each stays null until
 * set.
 */
package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

public class QrCodeSchemaParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String mobile;
    public String token;
    public String userId;
}
