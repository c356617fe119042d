package com.lantalio.pay.inner.minipay.view.frame;

import com.lantalio.pay.inner.minipay.protocol.DisplayMode;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

/**
 * The "paid" frame over the whole screen; the after-pay logic picks it for combined payments and
 * for pay results of types 1 and 9.
 */
public class UnifySuccessFullFrame extends UnifySuccessFrame {

    public UnifySuccessFullFrame(GlobalContext context) {
        super(context);
    }

    @Override
    protected DisplayMode generateDisplayMode() {
        return DisplayMode.MATCH_PARENT;
    }
}
