/*
 * Fields for an account payment from a card: amount, password with its mobilePwdType, payDate, the
 * hybrid cashier's hbToken and fKey, and card balance and type. All are public strings, null until
 * a caller sets them.
 */
package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

public class CtripCardPayParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String amount;
    public String cashierType;
    public String clientVid;
    public String ctripCardBalance;
    public String ctripCardType;
    public String domain;
    public String fKey;
    public String hbToken;
    public String mobilePwdType;
    public String openIdentity;
    public String orderExtraInfo;
    public String orderNo;
    public String password;
    public String payDate;
    public String payForm;
    public String payToken;
    public String payWrapperId;
    public String qmpExtraInfo;
    public String userId;
    public String venderId;
}
