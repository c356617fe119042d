package com.lantalio.pay.inner.skeleton.logic.logicdata;

/**
 * How a payment is confirmed (a pay type's or the order's pwdActiveType): no password, the
 * six-digit simple password, a face check, or an SMS code in the fields.
 */
public enum PwdType {

    PWD_NONE("0"),
    PWD_SIM("2"),
    PWD_FACE("5"),
    PWD_SMSFIELD("6");

    private final String code;

    PwdType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
