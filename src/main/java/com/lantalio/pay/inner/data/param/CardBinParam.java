/*
 * Public string fields for one request: a card number with the order, the token, the amount and
 * the hybrid cashier's hbToken and fKey. Each field stays null until a caller sets it.
 */
package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

public class CardBinParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String amount;
    public String cardNo;
    public String domain;
    public String fKey;
    public String hbToken;
    public String identityType;
    public String insurance;
    public String isSupportReduce;
    public String orderExtraInfo;
    public String orderNo;
    public String payMode;
    public String payToken;
    public String userId;
    public String venderList;
    public String wrapperId;
}
