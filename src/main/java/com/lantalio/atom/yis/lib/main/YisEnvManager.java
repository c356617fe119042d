/*
 * Keeps one process-wide YisEnv. Once setYisEnv has supplied one, getYisEnv returns it. Until
 * then, each call builds a new adapter that forwards every question to the hybrid container's
 * IHyEnv.
 */
package com.lantalio.atom.yis.lib.main;

import com.lantalio.hy.env.HyEnvManager;
import com.lantalio.hy.env.IHyEnv;

/**
 * Holds the YisEnv that YisInit sets; before that it answers from the hybrid container's env.
 */
public class YisEnvManager {
    private static final YisEnvManager INSTANCE = new YisEnvManager();

    private YisEnv yisEnv;

    public static YisEnvManager getInstance() {
        return INSTANCE;
    }

    public void setYisEnv(YisEnv yisEnv) {
        this.yisEnv = yisEnv;
    }

    public YisEnv getYisEnv() {
        if (yisEnv != null) {
            return yisEnv;
        }
        // Fetched once per call and captured, so the returned adapter keeps answering from this
        // IHyEnv even if the container's env is replaced later.
        final IHyEnv hyEnv = HyEnvManager.getInstance().getHyEnv();
        return new YisEnv() {
            @Override
            public String getScheme() {
                return hyEnv.getScheme();
            }

            @Override
            public String getVersionCode() {
                return hyEnv.getVersionCode();
            }

            @Override
            public boolean isRelease() {
                return hyEnv.isRelease();
            }

            @Override
            public boolean isBeta() {
                return hyEnv.isBeta();
            }

            @Override
            public boolean isDev() {
                return hyEnv.isDev();
            }
        };
    }
}
