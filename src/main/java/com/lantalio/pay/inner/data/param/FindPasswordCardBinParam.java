/*
 * Three public string fields for one request (card number, phone and user). Each stays null until
 * set.
 */
package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

public class FindPasswordCardBinParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String cardNo;
    public String phone;
    public String userId;
}
