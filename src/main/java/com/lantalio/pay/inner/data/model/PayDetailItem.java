package com.lantalio.pay.inner.data.model;

import java.io.Serializable;

/**
 * One line of the cashier's price detail: what is taken off (name) and how much (amount, as
 * shown).
 */
public class PayDetailItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String amount;

    public PayDetailItem(String name, String amount) {
        this.name = name;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }
}
