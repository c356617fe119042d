/*
 * Picks which IEnvironment implementation to use from the GlobalEnv flags. The chosen object is
 * kept in a static field and reused as long as the chosen type stays the same.
 */
package com.lantalio.qimsdk.env.sdkimpl;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.qimsdk.env.IEnvironment;

/**
 * 服务器环境工具类
 *
 */
public class EnvUtils {
    private static IEnvironment env;

    public static IEnvironment getEnv() {
        // Every dev path yields BetaEnv, whether or not the BaseApkLoader class is found. The
        // class lookup only sets isAtom, and a failed lookup leaves it true.
        if (GlobalEnv.getInstance().isDev()) {
            boolean isAtom = true;
            try {
                Class<?> cls = Class.forName("com.lantalio.core.BaseApkLoader");
                if (cls != null) {
                    isAtom = false;
                }
            } catch (Throwable e) {

            }
            if (isAtom) {
                if (!(env instanceof BetaEnv)) {
                    env = new BetaEnv();
                }
            } else {
                if (!(env instanceof BetaEnv)) {
                    env = new BetaEnv();
                }
            }
        } else {
            // 非Dev环境
            if (GlobalEnv.getInstance().isBeta()) {// Beta包采取此逻辑
                if (!(env instanceof BetaEnv)) {
                    env = new BetaEnv();
                }
            } else {// 线上包采取此逻辑，
                // Outside dev and beta, release and non-release builds both get AlexEnv.
                if (GlobalEnv.getInstance().isRelease()) {
                    if (!(env instanceof AlexEnv)) {
                        env = new AlexEnv();
                    }
                } else {
                    if (!(env instanceof AlexEnv)) {
                        env = new AlexEnv();
                    }
                }
            }
        }
        return env;
    }
}
