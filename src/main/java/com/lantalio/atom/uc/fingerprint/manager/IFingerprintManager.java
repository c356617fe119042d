/*
 * Fingerprint operations, implemented by FingerprintManagerImpl and returned by
 * FingerprintManagerFactory.
 */
package com.lantalio.atom.uc.fingerprint.manager;

public interface IFingerprintManager {

    void authenticate(IFingerprintCallback fingerprintCallback);

    void cancel();

    boolean hasEnrolledFingerprints();

    boolean isHardwareDetected();

}
