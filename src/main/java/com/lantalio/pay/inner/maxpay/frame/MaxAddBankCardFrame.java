package com.lantalio.pay.inner.maxpay.frame;

import com.lantalio.pay.inner.minipay.view.frame.combine.AddBankCardFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

/**
 * The max cashier's page where a new card's number is typed, before its card bin: the same
 * full-screen page as the mini cashier's, which the max cashier's checks and countdown tell apart
 * by its class.
 */
public class MaxAddBankCardFrame extends AddBankCardFrame {

    public MaxAddBankCardFrame(GlobalContext globalContext) {
        super(globalContext);
    }
}
