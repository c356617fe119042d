package com.lantalio.hy.env;

/**
 * The app environment the hybrid container runs in.
 */
public interface IHyEnv {
    String getScheme();

    String getVersionCode();

    boolean isRelease();

    boolean isBeta();

    boolean isDev();
}
