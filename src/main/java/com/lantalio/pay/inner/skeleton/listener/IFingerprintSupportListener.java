package com.lantalio.pay.inner.skeleton.listener;

/**
 * Told when the device and the user's account can pay by fingerprint.
 */
public interface IFingerprintSupportListener {

    void onFingerprintSupport();
}
