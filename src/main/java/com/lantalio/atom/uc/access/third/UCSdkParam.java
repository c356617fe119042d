package com.lantalio.atom.uc.access.third;

/**
 * Names the third-party platform of a login: "wechat$$$pay", "alipay", "flyme" or "hwapp".
 */
public class UCSdkParam {

    public String mSdkCode;
}
