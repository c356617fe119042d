/*
 * Holds string constants naming several pages and a scheme key, in a serializable class with no
 * instance fields or methods.
 */
package com.lantalio.pay.inner.data.log;

import java.io.Serializable;

public class WatcherRecord implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    // 订单验证页
    public static final String ORDER_VALIDATE_ACTIVITY = "OrderValidateActivity";
    
    // 找回支付密码界面 
    public static final String FIND_PASSWORD_ACTIVITY = "FindPasswordActivity";
    
    // 我的红包兑换
    public static final String REDENVELOPE_EXCHANGE_ACTIVITY = "RedEnvelopeExchangeActivity";
    
    public static final String WATCHER_SCHEME = "watcher_scheme";
}
