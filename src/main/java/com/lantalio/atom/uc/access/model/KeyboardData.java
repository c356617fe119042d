package com.lantalio.atom.uc.access.model;

import com.lantalio.atom.uc.access.adapter.KeyboardAdapter;

/**
 * One key of the number keyboard: what it shows, what it types and, for the delete key, its icon.
 */
public class KeyboardData {

    private final KeyboardAdapter.KeyboardType keyboardType;
    private final String displayName;
    private final String transferValue;
    private final int displayIconRes;

    public KeyboardData(KeyboardAdapter.KeyboardType keyboardType, String displayName, String transferValue,
                        int displayIconRes) {
        this.keyboardType = keyboardType;
        this.displayName = displayName;
        this.transferValue = transferValue;
        this.displayIconRes = displayIconRes;
    }

    public KeyboardAdapter.KeyboardType getKeyboardType() {
        return keyboardType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getDisplayIconRes() {
        return displayIconRes;
    }
}
