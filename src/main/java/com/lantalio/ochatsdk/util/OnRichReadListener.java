package com.lantalio.ochatsdk.util;

/**
 * Told when a rich message has been read (one of its items or its button was tapped).
 */
public interface OnRichReadListener {
    void onRichRead();
}
