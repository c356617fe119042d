package com.lantalio.react.utils.animation;

/**
 * The app's choice of page transition animations, handed to QRNConfigure.
 */
public interface AnimationType {
}
