package com.lantalio.pay.inner.maxpay.frame;

import com.lantalio.pay.inner.minipay.protocol.DisplayMode;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

/**
 * A frame of the max cashier: it fills the screen, and its title may carry the pay way's icon.
 */
public abstract class MaxBaseFrame extends BaseFrame {

    public MaxBaseFrame(GlobalContext context) {
        super(context);
    }

    @Override
    protected DisplayMode generateDisplayMode() {
        return DisplayMode.MATCH_PARENT;
    }

    /** An icon before the title, a drawable resource. */
    protected void setTitleLeftDrawable(int resId) {
        getTitleView().setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }
}
