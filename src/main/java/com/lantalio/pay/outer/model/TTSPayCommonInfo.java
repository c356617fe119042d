package com.lantalio.pay.outer.model;

import java.io.Serializable;

/**
 * The order facts every payment request carries, assembled by the pay controller.
 */
public class TTSPayCommonInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String domain;
    public String wrapperIdforVerifyCodeForPay;
    public String payToken;
    public String orderNo;
    public String qOrderId;
    public double orderPrice;
    public String mobile;
    public String extparams;
    public String wrapperid;
    public String wrapperIdforCardBin;
    public String guaranteePrice;
    public String guaranteeRule;
}
