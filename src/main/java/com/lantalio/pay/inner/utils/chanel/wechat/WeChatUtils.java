package com.lantalio.pay.inner.utils.chanel.wechat;

import com.lantalio.atomenv.GlobalEnv;

/**
 * WeChat pay's settings for the cashier.
 */
public class WeChatUtils {

    /** The app's id at WeChat, which pays and the pay-for-me link are opened under. */
    public static String getWechatAppID() {
        return GlobalEnv.getInstance().getWXAppId();
    }
}
