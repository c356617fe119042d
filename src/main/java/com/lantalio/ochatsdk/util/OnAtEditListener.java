package com.lantalio.ochatsdk.util;

/**
 * Told when an '@' is typed into an EditAtText, with the index where it stands.
 */
public interface OnAtEditListener {

    void doWhenAtEdit(int start);
}
