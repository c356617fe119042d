package com.lantalio.pay.inner.data.response;

import java.io.Serializable;

/**
 * The card check of the find-password flow: the card's bin info and, for a large card, a notice.
 */
public class FindPasswordCardBinResult extends BasePayResult {
    private static final long serialVersionUID = 1L;

    public CardBinData data;

    public static class CardBinData implements Serializable {
        private static final long serialVersionUID = 1L;

        /** The card number the user entered (kept on this side, not sent back by the server). */
        public String localCardNo;
        public String amountNotice;
    }
}
