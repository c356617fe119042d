/*
 * Returns FingerprintManagerImpl on API 23 or higher and null below, so callers such as
 * FingerprintHelper must null-check.
 */
package com.lantalio.atom.uc.fingerprint.manager;

import android.content.Context;
import android.os.Build;

public final class FingerprintManagerFactory {

    public static IFingerprintManager create(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            return new FingerprintManagerImpl(context);
        }
        return null;
    }

}
