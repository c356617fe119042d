package com.lantalio.atom.yis.lib.main;

/**
 * The app environment that yis pages run in.
 */
public interface YisEnv {
    String getScheme();

    String getVersionCode();

    boolean isRelease();

    boolean isBeta();

    boolean isDev();
}
