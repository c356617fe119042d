package com.lantalio.tools.permission;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

/**
 * Receives the user's answer to a permission rationale prompt. perms holds at least one
 * permission.
 */
public interface IRationaleCallback {

    /**
     * callback when click 同意
     *
     * @param requestCode request code
     * @param perms       Permissions list
     */
    void onRationaleAccepted(int requestCode, @NonNull @Size(min = 1) String[] perms);

    /**
     * callback when click 拒绝
     *
     * @param requestCode request code
     * @param perms       Permissions list
     */
    void onRationaleDenied(int requestCode, @NonNull @Size(min = 1) String[] perms);
}
