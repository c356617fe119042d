package com.lantalio.pay.inner.minipay.protocol;

import com.lantalio.pay.inner.minipay.view.area.BasePayArea;

/**
 * Told when the user taps one pay way's area.
 */
public interface OnPayAreaClickListener {

    void onPayAreaClick(BasePayArea payArea);
}
