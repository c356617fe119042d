/*
 * Static checks that combine the device fingerprint manager with per-user token storage. The
 * storage key is CryptoUtils.encodeText of a prefix joined to the username, the same for all three
 * username methods.
 */
package com.lantalio.atom.uc.fingerprint.support;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.crypto.UcStorage;
import com.lantalio.atom.uc.fingerprint.manager.FingerprintManagerFactory;
import com.lantalio.atom.uc.fingerprint.manager.IFingerprintManager;

public final class FingerprintHelper {

    public static boolean isFingerprintAvailable(Context context) {
        // A fresh manager is created on each call; below API 23 it is null and the result is
        // false.
        IFingerprintManager fingerprintManager = FingerprintManagerFactory.create(context);
        return (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager
                .hasEnrolledFingerprints());
    }

    public static boolean isFingerprintEnabled(String username) {
        return UcStorage.remove(CryptoUtils.encodeText("fpToken" + username));
    }

    public static String getFingerprintToken(String username) {
        // Defaults to the empty string, which hasFingerprintToken treats as no token.
        return UcStorage.getString(CryptoUtils.encodeText("fpToken" + username), "");
    }

    public static boolean hasFingerprintToken(String username) {
        return !TextUtils.isEmpty(getFingerprintToken(username));
    }

}
