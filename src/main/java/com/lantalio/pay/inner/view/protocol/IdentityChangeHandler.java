package com.lantalio.pay.inner.view.protocol;

import com.lantalio.pay.inner.view.common.NeedFieldPayView;

/**
 * Told when the user picks another kind of identity document in a card's field form.
 */
public interface IdentityChangeHandler {

    void handleIdentityChangeEvent(NeedFieldPayView needFieldPayView, String certCode, int certIndex);
}
