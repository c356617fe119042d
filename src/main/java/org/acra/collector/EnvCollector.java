/*
 * Maps ACRA.PACKAGE_ENV to an environment label: 1 gives "release", and every other value,
 * including 2 and 3, gives "beta".
 */
package org.acra.collector;

import androidx.annotation.NonNull;

import org.acra.ACRA;

public class EnvCollector {
    @NonNull
    static String collect() {
        String packageEnv;
        switch (ACRA.PACKAGE_ENV) {
            case 1:
                packageEnv = "release";
                break;
            case 2:
                packageEnv = "beta";
                break;
            case 3:
                packageEnv = "beta";
                break;
            default:
                packageEnv = "beta";
                break;
        }
        return packageEnv;
    }
}
