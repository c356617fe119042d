package com.lantalio.pay.inner.data.response;

import java.io.Serializable;

/**
 * The answer to opening the loan from the pay success guide.
 */
public class LoanGuideConfirmResult extends BasePayResult {
    private static final long serialVersionUID = 1L;

    public ConfirmData data;

    public static class ConfirmData implements Serializable {
        private static final long serialVersionUID = 1L;

        public String activateStatus;
    }
}
