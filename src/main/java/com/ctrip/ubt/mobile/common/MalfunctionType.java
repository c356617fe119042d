package com.ctrip.ubt.mobile.common;

/**
 * The kinds of malfunction the agent reports; the ordinal is sent as the type.
 */
public enum MalfunctionType {
    CRASH,
    ANR,
    JS_ERROR,
    NETWORK
}
