package com.lantalio.pay.inner.data.response;

import java.io.Serializable;

/**
 * The discount a card's bin check finds for the entered card.
 */
public class CardBinBankReduceInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String activityNo;
    public String payAmount;
    public String reduceAmount;
    public String reduceTitle;
}
