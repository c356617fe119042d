/*
 * Holds the optional input-field descriptors returned for a payment and reports whether any of a
 * fixed subset is enabled. Each field may be null when the JSON omits it, and isNeedFieldValid
 * checks only the first seven fields through isItemValid.
 */
package com.lantalio.pay.inner.data.response.core;

import java.io.Serializable;

public class PayNeedItems implements Serializable {
    private static final long serialVersionUID = 1L;

    // 参与 isNeedFieldValid 判断的字段
    public PayNeedItem cvv2;
    public PayNeedItem expiredDate;
    public PayNeedItem idType;
    public PayNeedItem cardHolderId;
    public PayNeedItem cardHolderName;
    public PayNeedItem phone;
    public PayNeedItem telCode;

    /**
     * Fields from here on are not consulted by isNeedFieldValid.
     */
    public PayNeedItem email;
    public PayNeedItem password;
    public PayNeedItem lastName;
    public PayNeedItem middleName;
    public PayNeedItem firstName;
    public PayNeedItem cardNo;
    public PayNeedItem billingAddressItem;
    public PayNeedItem phonepwd;
    public PayNeedItem areaCode;

    /**
     * 上述必输字段中是否有任一字段有效
     */
    public boolean isNeedFieldValid() {
        // Short-circuits at the first valid field, so with cvv2 valid the other six are never
        // checked.
        return isItemValid(cvv2) || isItemValid(expiredDate) || isItemValid(idType)
                || isItemValid(cardHolderId) || isItemValid(cardHolderName) || isItemValid(phone) || isItemValid(telCode);
    }

    /**
     * 该输入框是否有效：在json数据中存在&&有效
     */
    public boolean isItemValid(PayNeedItem payNeedItem) {
        // The comparison is exact and case-sensitive, so a null item, a null valid, "TRUE" or "1"
        // all yield false.
        return payNeedItem != null && "true".equals(payNeedItem.valid);
    }

}
