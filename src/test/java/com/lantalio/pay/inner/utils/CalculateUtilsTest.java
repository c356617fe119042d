package com.lantalio.pay.inner.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CalculateUtilsTest {

    /** The PayPal fee on the cashier: an order of 20.10 at a 10% charge costs 2.01, not 2.02. */
    @Test
    public void aFeeOnAnOrderPriceIsTheExactDecimalProduct() {
        assertEquals("2.01", CalculateUtils.formatBigDecimal2ForPaypal(CalculateUtils.multiply(20.1, "0.1")));
    }
}
