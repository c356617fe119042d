package com.lantalio.pay.inner.minipay.view.frame;

import com.lantalio.pay.inner.maxpay.frame.MaxCommonCardPayFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

/**
 * The mini cashier's frame for a saved card's missing fields. It is the max cashier's common-card
 * frame (already a panel over the home frame), opened from the mini cashier; the cashiers tell the
 * two apart by class.
 */
public class CommonCardPayFrame extends MaxCommonCardPayFrame {

    public CommonCardPayFrame(GlobalContext globalContext) {
        super(globalContext);
    }
}
