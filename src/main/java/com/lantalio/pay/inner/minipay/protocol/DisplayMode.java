package com.lantalio.pay.inner.minipay.protocol;

/**
 * How tall a frame's panel is inside its group: the whole screen, or the mini cashier's fixed
 * share of it.
 */
public enum DisplayMode {
    MATCH_PARENT,
    EXACTLY_HEIGHT
}
