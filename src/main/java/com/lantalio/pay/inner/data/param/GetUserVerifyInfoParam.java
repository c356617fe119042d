/*
 * Four public string fields for one request: alipayFPage, authCode, token and userId. Each stays
 * null until set.
 */
package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

public class GetUserVerifyInfoParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String alipayFPage;
    public String authCode;
    public String token;
    public String userId;
}
