package com.lantalio.atom.uc.sdk;

/**
 * Which third-party login SdkLoginFactory starts: "flyme", "wechat$$$pay" or "alipay".
 */
public class SdkParam {
    public String mSdkCode;
}
