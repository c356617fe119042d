/*
 * Adds an AuthVerifyData payload, under data, to the common fields it inherits from BaseResult.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.inner.data.model.AuthVerifyData;

public class AuthVerifyTokenResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public AuthVerifyData data;

}
