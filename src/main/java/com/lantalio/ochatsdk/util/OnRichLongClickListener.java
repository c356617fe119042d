package com.lantalio.ochatsdk.util;

/**
 * Told when a rich message is long-pressed.
 */
public interface OnRichLongClickListener {
    void onRichLongClick();
}
