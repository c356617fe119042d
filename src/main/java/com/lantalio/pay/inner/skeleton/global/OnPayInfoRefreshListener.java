package com.lantalio.pay.inner.skeleton.global;

import com.lantalio.pay.outer.response.TTSPayResult;

/**
 * Told when the cashier's pay info was fetched again (result: the payment answer that caused it,
 * if any).
 */
public interface OnPayInfoRefreshListener {

    void onPayInfoRefresh(TTSPayResult result);
}
