package com.lantalio.pay.outer.model;

import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.data.response.core.PayNeedItems;
import com.lantalio.pay.inner.data.response.core.SendVcode;

/**
 * Paying from the account balance (pay type 4).
 */
public class AccountBalancePayTypeInfo extends PayInfo.PayTypeInfo {
    private static final long serialVersionUID = 1L;

    public double balance;
    public String pwdActiveType;
    public PayNeedItems payNeedItems;
    public SendVcode sendVcodeInfo;
    /** What the user entered for an SMS-verified payment. */
    public String cPhone;
    public String cTelCode;
    public String cVcodeBusiType;

    /** The balance payment is verified by an SMS code when the server asks for one. */
    public boolean isSupportSMSVerify() {
        return payNeedItems != null && payNeedItems.isItemValid(payNeedItems.telCode);
    }
}
