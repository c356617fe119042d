package com.lantalio.pay.inner.data.param;

/**
 * A loan (拿去花) payment: the account payment's form with the instalment chosen, as the loan's
 * page gave it (JSON) or, on the cashier's own terms list, the term's data.
 */
public class TTSLoanPayParam extends TTSBalancePayParam {
    private static final long serialVersionUID = 1L;

    public String instalmentInfo;
}
