package com.lantalio.pay.inner.data.response.core;

import java.io.Serializable;

/**
 * The values the cashier fills into a payment's fields (back-fill), by field.
 */
public class PayInputItems implements Serializable {
    private static final long serialVersionUID = 1L;

    public PayInputItem phone;
}
