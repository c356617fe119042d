/*
 * Keeps one process-wide instance that owns at most one open Camera: openCamera first closes any
 * camera it holds, then opens the index chosen by findFrontCamera, and closeCamera stops the
 * preview before releasing. startPreview expects openCamera to have returned a camera.
 */
package com.lantalio.atom.meglive.facelib.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

/**
 * Holds the one camera that the liveness screen films the face with: the front camera, else the
 * first one.
 */
public final class CameraManager {
    private static CameraManager instance;
    private Camera camera;

    private CameraManager() {
    }

    public static synchronized CameraManager getInstance(Context context) {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    static int findFrontCamera() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        // Example: with a back camera at 0 and a front one at 1 the result is 1; with only a back
        // camera it is 0; with none it is -1.
        return count > 0 ? 0 : -1;
    }

    /** Null when there is no camera or it can't be opened, e.g. when it is in use. */
    public Camera openCamera() {
        // Closing first means reopening never leaves an earlier camera held.
        closeCamera();
        int id = findFrontCamera();
        if (id < 0) {
            return null;
        }
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            camera = null;
        }
        return camera;
    }

    public Camera getCamera() {
        return camera;
    }

    public void startPreview(SurfaceTexture texture, Camera.PreviewCallback callback) throws IOException {
        camera.setPreviewTexture(texture);
        camera.setPreviewCallback(callback);
        camera.startPreview();
    }

    public void stopPreview() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    public void closeCamera() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }
}
