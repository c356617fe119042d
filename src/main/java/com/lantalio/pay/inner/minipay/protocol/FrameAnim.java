package com.lantalio.pay.inner.minipay.protocol;

/**
 * How a frame slides in; it leaves the way it came.
 */
public enum FrameAnim {
    ANIM_UP_TO_VISIBLE,
    ANIM_RIGHT_TO_VISIBLE
}
