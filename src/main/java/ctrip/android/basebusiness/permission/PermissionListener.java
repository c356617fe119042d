/*
 * Callbacks PermissionUtil2 uses to report a request by its type: all granted, any denied, a
 * rationale due before asking, or an empty answer treated as an error.
 */
package ctrip.android.basebusiness.permission;

/**
 * Hears how a permission request of one type ended.
 */
public interface PermissionListener {
    void onPermissionsGranted(int type, int[] grantResults, String... permissions);

    void onPermissionsDenied(int type, int[] grantResults, String... permissions);

    void onShowRequestPermissionRationale(int type, boolean hasPermission, String... permissions);

    void onPermissionsError(int type, int[] grantResults, String showPermission, String... permissions);
}
