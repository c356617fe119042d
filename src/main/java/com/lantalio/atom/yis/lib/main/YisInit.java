/*
 * Initializes the hybrid layer once per process: the builder carries a YisEnv, and the first build
 * stores it in YisEnvManager and then creates the JSCoreManager singleton.
 */
package com.lantalio.atom.yis.lib.main;

import com.lantalio.atom.yis.lib.jscore.JSCoreManager;

/**
 * webview hybrid 初始化
 */
public class YisInit {
    /**
     * Static guard; every build after the first is ignored, including its environment.
     */
    private static boolean hasInit = false;

    private YisInit(Build build) {
        init(build);
    }

    private void init(Build build) {
        if (hasInit) {
            return;
        }
        hasInit = true;
        // 初始化YisEnv
        YisEnvManager.getInstance().setYisEnv(build.yisEnv);
        JSCoreManager.getInstance(); // 初始化JSCoreManager
    }

    public static class Build {
        private YisEnv yisEnv;

        public Build setYisEnv(YisEnv yisEnv) {
            this.yisEnv = yisEnv;
            return this;
        }

        public YisInit build() {
            return new YisInit(this);
        }
    }
}
