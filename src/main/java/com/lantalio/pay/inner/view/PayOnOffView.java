package com.lantalio.pay.inner.view;

import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

/**
 * A pay row that is switched on or off beside the others (an account's balance paid first): a
 * tap switches it, and its icon tells which way it stands.
 */
public abstract class PayOnOffView extends BasePayView {

    public PayOnOffView(GlobalContext globalContext, int layoutId, PayInfo.PayTypeInfo payTypeInfo) {
        super(globalContext, layoutId, payTypeInfo);
        mIndicatorIv.setVisibility(GONE);
    }

    /** Shows the row as switched on or off. */
    public abstract void iconUpdate(boolean isChecked);

    @Override
    public void refresh() {
        super.refresh();
        iconUpdate(mPayTypeInfo.cIsChecked);
    }
}
