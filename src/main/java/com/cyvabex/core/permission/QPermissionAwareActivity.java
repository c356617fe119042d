package com.cyvabex.core.permission;

import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

/**
 * QPermissionAwareActivity is an extension of {@link PermissionAwareActivity}. A react context
 * passes permission requests to a class implementing this interface to request permissions to be
 * granted for the activity.
 */
public interface QPermissionAwareActivity extends PermissionAwareActivity {

    /**
     * Make requests to be granted for the activity for having access to a specific permission. The
     * result of the permission request will be handled by the permissionListener and the requested
     * permissions will be delivered.
     *
     * @param permissions        permission to be granted
     * @param requestCode        this code will be delivered with the result
     * @param listener           will be the recipient of the result
     * @param showRequestView    展示引导授权界面
     */
    void requestPermissions(
            String[] permissions,
            int requestCode,
            PermissionListener listener,
            boolean showRequestView);
}
