/*
 * Receives the three outcomes that FingerprintAuthCallback forwards from the platform.
 */
package com.lantalio.atom.uc.fingerprint.manager;

public interface IFingerprintCallback {

    void onAuthenticationError(int errMsgId, CharSequence errString);

    void onAuthenticationSucceeded();

    void onAuthenticationFailed();

}
