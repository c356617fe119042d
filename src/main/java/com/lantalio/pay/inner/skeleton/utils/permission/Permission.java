package com.lantalio.pay.inner.skeleton.utils.permission;

import android.Manifest;

/**
 * The permissions the cashier asks for, with the name the user is shown when one is refused.
 */
public enum Permission {
    CAMERA(Manifest.permission.CAMERA, "相机"),
    READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE, "存储");

    private final String mKey;
    private final String mDesc;

    Permission(String key, String desc) {
        mKey = key;
        mDesc = desc;
    }

    public String getKey() {
        return mKey;
    }

    /** The name for the permission string, or null for one the cashier does not ask for. */
    static String descOf(String key) {
        for (Permission permission : values()) {
            if (permission.mKey.equals(key)) {
                return permission.mDesc;
            }
        }
        return null;
    }
}
