package com.lantalio.react.env;

/**
 * Which bundles and servers the React Native layer runs against.
 */
public enum EnvType {
    RELEASE,
    BETA,
    DEV
}
