/*
 * Adapts the platform FingerprintManager callback to IFingerprintCallback, forwarding success,
 * failure and error after calling the superclass. The AuthenticationResult is dropped, so
 * listeners learn only that a match occurred.
 */
package com.lantalio.atom.uc.fingerprint.manager;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;

@TargetApi(23)
public final class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {

    /**
     * May be null, in which case each override only calls super.
     */
    private IFingerprintCallback callback;

    public FingerprintAuthCallback(IFingerprintCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        if (callback != null) {
            callback.onAuthenticationSucceeded();
        }
    }

    @Override
    public final void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        if (callback != null) {
            callback.onAuthenticationFailed();
        }
    }

    @Override
    public final void onAuthenticationError(int errMsgId, CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);
        if (callback != null) {
            callback.onAuthenticationError(errMsgId, errString);
        }
    }

}
