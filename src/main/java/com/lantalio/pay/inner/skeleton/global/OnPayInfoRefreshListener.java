package com.lantalio.pay.inner.skeleton.global;

import com.lantalio.pay.outer.response.TTSPayResult;

/**
 * Told when new pay info has come and the cashier's data has been updated.
 */
public interface OnPayInfoRefreshListener {

    void onPayInfoRefresh(TTSPayResult result);
}
