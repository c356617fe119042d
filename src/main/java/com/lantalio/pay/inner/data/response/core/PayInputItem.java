package com.lantalio.pay.inner.data.response.core;

import java.io.Serializable;

/**
 * One value the cashier fills into a payment field for the user.
 */
public class PayInputItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String value;
    /** "N" when the user may not change the value. */
    public String isEdit;
}
