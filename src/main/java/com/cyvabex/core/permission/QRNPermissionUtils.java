/*
 * Routes a runtime permission request to the activity and passes the showRequestView flag only
 * when the activity supports it.
 */
package com.cyvabex.core.permission;

import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

public class QRNPermissionUtils {

    /**
     * 请求权限
     * @param activity
     * @param permissions
     * @param requestCode
     * @param listener
     */
    public static void requestPermissions(
            PermissionAwareActivity activity,
            String[] permissions,
            boolean showRequestView,
            int requestCode,
            PermissionListener listener) {
        // Extended activities receive the flag, plain ones get the three-argument request without
        // it, and a null activity is ignored.
        if (activity instanceof QPermissionAwareActivity) {
            QPermissionAwareActivity activity1 = (QPermissionAwareActivity) activity;
            activity1.requestPermissions(permissions,requestCode,listener,showRequestView);
        } else if (activity != null) {
            activity.requestPermissions(permissions,requestCode,listener);
        }
    }

}
