/*
 * Wraps the platform FingerprintManager obtained from the context, guarding each call with null
 * checks and logging any SecurityException instead of throwing it. authenticate starts a scan only
 * when hardware and enrolled fingerprints are present. It keeps the CancellationSignal so that
 * cancel can stop that scan.
 */
package com.lantalio.atom.uc.fingerprint.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.lantalio.tools.log.QLog;

@TargetApi(23)
public final class FingerprintManagerImpl implements IFingerprintManager {

    private FingerprintManager fingerprintManager;
    /**
     * Signal of the latest scan; cancel consumes and clears it, so a second cancel does nothing.
     */
    private CancellationSignal cancellationSignal;

    public FingerprintManagerImpl(Context context) {
        try {
            fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    @Override
    public final void authenticate(IFingerprintCallback fingerprintCallback) {
        // Returns silently when fingerprint is unavailable, so the caller's callback is not
        // invoked in that case.
        if (fingerprintManager == null || !isHardwareDetected() || !hasEnrolledFingerprints()) {
            return;
        }
        cancellationSignal = new CancellationSignal();
        try {
            // Authenticates with no crypto object, flags 0 and no handler; outcomes reach the
            // caller through FingerprintAuthCallback.
            fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintAuthCallback(fingerprintCallback), null);
        } catch (SecurityException e) {
            QLog.e(e);
        }
    }

    @Override
    public final void cancel() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public final boolean isHardwareDetected() {
        if (fingerprintManager != null) {
            try {
                return fingerprintManager.isHardwareDetected();
            } catch (SecurityException e) {
                QLog.e(e);
            }
        }
        return false;
    }

    @Override
    public final boolean hasEnrolledFingerprints() {
        if (fingerprintManager != null) {
            try {
                return fingerprintManager.hasEnrolledFingerprints();
            } catch (SecurityException e) {
                QLog.e(e);
            }
        }
        return false;
    }

}
