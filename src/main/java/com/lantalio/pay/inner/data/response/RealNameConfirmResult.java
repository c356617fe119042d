package com.lantalio.pay.inner.data.response;

/**
 * The answer to confirming the user's real name (status "0" confirmed).
 */
public class RealNameConfirmResult extends BasePayResult {
    private static final long serialVersionUID = 1L;
}
