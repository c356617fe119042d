package com.lantalio.atom.train.protocol.old;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Param of the check before a train order is paid (t_tOrderBeforePaymentCheck): the order, the
 * price the cashier shows and the pay type the user picked.
 */
public class RailwayPrePayParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String orderNo;
    public String totalPrice;
    public String contactPhone;
    public String extra;
    public String payToken;
    public String payType;
    public String payVendorId;
    public String bankId;
    public String cardNo;
    public String payExtra;
    public String pluginPayType;
    public String orderExtraInfo;
    /** The card holder's data, when the user pays with a bank card. */
    public UserPayThrough userPayThrough;

    public static class UserPayThrough extends BaseParam {
        private static final long serialVersionUID = 1L;

        public String idType;
        public String cardNo;
        public String cardHolderId;
    }
}
