package com.lantalio.pay.inner.data.response.core;

import java.io.Serializable;

/**
 * How the cashier gets an SMS code for a payment: the number it goes to (masked for display) and
 * the code's business type.
 */
public class SendVcode implements Serializable {
    private static final long serialVersionUID = 1L;

    public String url;
    public String showMobile;
    public String sendVCodeMoble;
    public String vcodeBusiType;
    public String vcodeType;
}
