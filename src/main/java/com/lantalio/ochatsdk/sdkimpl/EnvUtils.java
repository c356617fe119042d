/*
 * Picks and caches the IEnvironment for the current GlobalEnv mode: dev and beta map to BetaEnv,
 * and release and every other mode map to AlexEnv. The single static instance is reused while its
 * class still fits the mode and is replaced when the mode changes. For example, a switch from beta
 * to release yields a fresh AlexEnv on the next call.
 */
package com.lantalio.ochatsdk.sdkimpl;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.ochatsdk.env.IEnvironment;

public class EnvUtils {
    private static IEnvironment env;

    public static IEnvironment getEnv() {
        // isDev is tested before isBeta and isRelease, so it decides the result if several flags
        // are set.
        if (GlobalEnv.getInstance().isDev()) {
            boolean alexFlag = true;
            try {
                if (Class.forName("com.lantalio.core.BaseApkLoader") != null) {
                    alexFlag = false;
                }
            } catch (Throwable e) {
                alexFlag = true;
            }
            if (alexFlag) {
                if (env == null || !(env instanceof BetaEnv)) {
                    env = new BetaEnv();
                }
            } else {
                if (env == null || !(env instanceof BetaEnv)) {
                    env = new BetaEnv();
                }
            }
        } else if (GlobalEnv.getInstance().isBeta()) {
            if (env == null || !(env instanceof BetaEnv)) {
                env = new BetaEnv();
            }
        } else if (GlobalEnv.getInstance().isRelease()) {
            if (env == null || !(env instanceof AlexEnv)) {
                env = new AlexEnv();
            }
        } else {
            if (env == null || !(env instanceof AlexEnv)) {
                env = new AlexEnv();
            }
        }
        return env;
    }
}
