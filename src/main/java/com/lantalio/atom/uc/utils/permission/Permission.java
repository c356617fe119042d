package com.lantalio.atom.uc.utils.permission;

import android.Manifest;

/**
 * The runtime permissions the user centre asks for, with the words that name them to the user.
 */
public enum Permission {
    READ_PHONE_STATE(Manifest.permission.READ_PHONE_STATE, "phone state"),
    READ_CONTACT_STATE(Manifest.permission.READ_CONTACTS, "contacts");

    private final String key;
    private final String desc;

    Permission(String key, String desc) {
        this.key = key;
        this.desc = desc;
    }

    public String getKey() {
        return key;
    }

    public String getDesc() {
        return desc;
    }

    /** Null when no constant has that key. */
    public static Permission findPermissionByKey(String key) {
        for (Permission p : values()) {
            if (p.key.equals(key)) {
                return p;
            }
        }
        return null;
    }
}
