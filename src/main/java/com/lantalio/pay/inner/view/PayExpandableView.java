package com.lantalio.pay.inner.view;

import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

/**
 * A pay row whose own fields (a card number, …) open under it only while it is picked.
 */
public abstract class PayExpandableView extends BasePayView {

    public PayExpandableView(GlobalContext globalContext, int layoutId, PayInfo.PayTypeInfo payTypeInfo) {
        super(globalContext, layoutId, payTypeInfo);
    }

    @Override
    public void refresh() {
        super.refresh();
        mContentView.setVisibility(mPayTypeInfo.cIsChecked ? VISIBLE : GONE);
    }
}
