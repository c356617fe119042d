/*
 * Asks for storage write, storage read and camera permissions on behalf of an activity and reports
 * the outcome to an OnPermissionListener. checkPermissions reports success at once when all three
 * are held, or on Android before M. Otherwise it starts a system request with code 201. The
 * activity must pass its permission-result arguments to onPermissionResult, which turns the answer
 * into success, cancel, or a dialog offering the settings page.
 */
package com.lantalio.atom.meglive.qmpcamera.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lantalio.atom.meglive.qmpcamera.R;

import java.util.ArrayList;
import java.util.List;

public final class PermissionHelper {
	Activity activity;
	/**
	 * The permissions checked; all must be granted for success.
	 */
	private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
	OnPermissionListener listener;

	public PermissionHelper(@NonNull Activity activity, OnPermissionListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public final void checkPermissions() {
		boolean allGranted;

		Activity activity = this.activity;
		String[] permissions = this.permissions;
		// Below Android M nothing is checked and the null-activity exception is never thrown.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			allGranted = true;
		} else if (activity == null) {
			throw new IllegalArgumentException("Can't check permissions for null context");
		} else {
			boolean granted = true;
			for (String permission : permissions) {
				// Stops at the first permission not granted, since one is enough to trigger the
				// request.
				if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
					granted = false;
					break;
				}
			}
			allGranted = granted;
		}

		if (!allGranted) {
			// Requests only what PermissionFilter returns for this activity; 201 must match the
			// code onPermissionResult accepts.
			ActivityCompat.requestPermissions(this.activity, PermissionFilter.getPermissionsToRequest(this.activity, this.permissions), 201);
		} else if (this.listener != null) {
			this.listener.onPermissionSuccess();
		}
	}

	public final void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 201) {
			boolean hasPermissionChecked = false;
			List<String> permissionList = new ArrayList<>();
			// Assumes permissions and grantResults are parallel; an empty grantResults leaves the
			// list empty and so reports success.
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					permissionList.add(permissions[i]);
				}
			}
			if (permissionList.size() > 0) {
				String[] shouldShowTipPermissions = permissionList.toArray(new String[0]);
				for (String permission : shouldShowTipPermissions) {
					// One denied permission for which no rationale would be shown is enough to
					// open the settings dialog instead of reporting cancel.
					if (!ActivityCompat.shouldShowRequestPermissionRationale(this.activity, permission)) {
						hasPermissionChecked = true;
					}
				}
				if (hasPermissionChecked) {
					new AlertDialog.Builder(this.activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(R.string.qmp_camera_dialog_title).setMessage(this.activity.getString(R.string.qmp_camera_detection_no_permission)).setCancelable(false).setNegativeButton(R.string.qmp_camera_cancel, new PermissionCancelListener(this)).setPositiveButton(R.string.qmp_camera_go_setting, new GoSettingListener(this)).show();
					return;
				} else if (this.listener != null) {
					this.listener.onPermissionCancel();
					return;
				} else {
					return;
				}
			} else if (this.listener != null) {
				this.listener.onPermissionSuccess();
				return;
			} else {
				return;
			}
		}
	}
}
