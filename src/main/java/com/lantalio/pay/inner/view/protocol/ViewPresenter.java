package com.lantalio.pay.inner.view.protocol;

import com.lantalio.pay.inner.data.response.core.PayInfo;

/**
 * A view that shows one pay way and takes what the user enters for it. The cashier's view
 * collection asks every such view to check, collect and refresh.
 */
public interface ViewPresenter {

    PayInfo.PayTypeInfo getPayTypeInfo();

    /** Redraws the view from its pay type. */
    void doRefresh();

    /** Copies what the user entered onto the pay type. */
    void collectPayParam();

    /** Whether enough is entered to enable paying. */
    boolean validateValue();

    /** Whether what is entered is right; shows the user what is not. */
    boolean strictValidateValue();
}
