package com.lantalio.pay.inner.maxpay.frame;

import com.lantalio.pay.inner.minipay.view.frame.BankCardPayFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

/**
 * The max cashier's new-card page, opened after the card number's card bin: the same full-screen
 * page as the mini cashier's, which the max cashier's logics tell apart by its class.
 */
public class MaxBankPayFrame extends BankCardPayFrame {

    public MaxBankPayFrame(GlobalContext globalContext) {
        super(globalContext);
    }
}
