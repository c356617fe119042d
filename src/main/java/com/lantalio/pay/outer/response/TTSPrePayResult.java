package com.lantalio.pay.outer.response;

import com.lantalio.pay.outer.model.BasePrePayData;

import java.io.Serializable;

/**
 * The cashier's own pre-pay answer (a hybrid order's check): status, the order's query keys, and
 * when the order changed, how to refresh the cashier.
 */
public class TTSPrePayResult extends BasePrePayResult {
    private static final long serialVersionUID = 1L;

    public TTSPrePayData data;

    @Override
    public BasePrePayData getPrePayData() {
        return data;
    }

    public static class TTSPrePayData extends BasePrePayData {
        private static final long serialVersionUID = 1L;

        public QueryInfo queryInfo;
        public RefreshCashier refreshCashier;
    }

    public static class RefreshCashier implements Serializable {
        private static final long serialVersionUID = 1L;

        public String code;
        public String hbToken;
        public String fKey;
        public String newPrice;
        public String title;
        public String msg;
    }
}
