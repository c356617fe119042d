package com.lantalio.pay.inner.data.response;

import java.io.Serializable;

/**
 * The page where a WeChat friend pays for the order.
 */
public class WechatDaifuResult extends BasePayResult {
    private static final long serialVersionUID = 1L;

    public DaifuData data;

    public static class DaifuData implements Serializable {
        private static final long serialVersionUID = 1L;

        public String wechatDaifuVM;
    }
}
