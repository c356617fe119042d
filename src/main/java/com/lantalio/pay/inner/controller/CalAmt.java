/*
 * Amount categories that PayCalculator tracks, each with a Chinese display name returned by
 * getName.
 */
package com.lantalio.pay.inner.controller;

/**
 * 计算可抵扣金额的类型
 */
public enum CalAmt {

    LOAN("拿去花"), 
    CAMELCARD("礼品卡"), 
    BALANCE("余额"),
    CTRIPCARD("携程礼品卡"),
    REMAIN("还需支付");
    
    private final String mAmtName;

    private CalAmt(String amtName) {
        this.mAmtName = amtName;
    }
    
    public final String getName () {
        return this.mAmtName;
    }

}
