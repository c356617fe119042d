package com.lantalio.pay.inner.skeleton.listener;

/**
 * The answer to the offer of fingerprint payment after a payment: no offer was needed, or the
 * offer's outcome (a result code and its message).
 */
public interface IFingerprintGuideListener {

    void onGuideNotNeeded();

    void onGuideReceive(int guideResultCode, String errorMsg);
}
