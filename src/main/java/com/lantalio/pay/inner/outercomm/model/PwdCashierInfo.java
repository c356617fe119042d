package com.lantalio.pay.inner.outercomm.model;

import java.io.Serializable;
import java.util.List;

/**
 * The password cashier's pay types, as another app shows them (its first one, with logo and
 * description).
 */
public class PwdCashierInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<PwdPayTypeInfo> pwdPayTypeInfoList;

    public static class PwdPayTypeInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        /** the cashier's pay type code (4 balance, 15 camel card, 16/17 loan, …) */
        public int payType;
        public String payTypeLogo;
        public String payTypeDesc;
    }
}
