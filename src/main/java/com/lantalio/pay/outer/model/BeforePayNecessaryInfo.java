package com.lantalio.pay.outer.model;

import java.io.Serializable;

/**
 * What the cashier tells a business line before it pays, for the line's pre-pay check.
 */
public class BeforePayNecessaryInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The pay type (scene) the user pays with. */
    public int clientPayType;
    public String payType;
    public String venderId;
    public String bankId;
    public String cardNo;
    public String extra;
    /** "pluginapp" or "pluginwap" for a payment that a third party's app or page takes. */
    public String pluginPayType;
    public boolean requestBankWap;
    /** "1" when the order's price changed since the cashier opened. */
    public String changePrice;
    public String orderExtraInfo;
    public String bizExtraInfo;
    public String bankCardIndex;
    public String bankCardMobile;
    public UserPayThrough userPayThrough;

    public static class UserPayThrough implements Serializable {
        private static final long serialVersionUID = 1L;

        public String idType;
        public String cardNo;
        public String cardHolderId;
    }
}
