package com.lantalio.pay.inner.skeleton.global;

/**
 * Told when the cashier has worked out the amounts again.
 */
public interface OnCalculateCompleteListener {

    void onCalculateComplete();
}
