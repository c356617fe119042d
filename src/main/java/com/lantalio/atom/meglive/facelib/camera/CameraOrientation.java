package com.lantalio.atom.meglive.facelib.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

/**
 * Angles between the screen and the front camera's sensor.
 */
public final class CameraOrientation {

    private CameraOrientation() {
    }

    /** The sensor's own orientation in degrees, 0 when there is no camera. */
    public static int getOrientation(Activity activity) {
        int id = CameraManager.findFrontCamera();
        if (id < 0) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        return info.orientation;
    }

    /** The rotation that shows the front camera's preview upright on the current screen. */
    public static int getDisplayOrientation(Activity activity) {
        int degrees;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        // the front camera's preview is mirrored
        return (360 - (getOrientation(activity) + degrees) % 360) % 360;
    }
}
