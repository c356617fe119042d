package com.lantalio.atom.uc.access.ctscan.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;

/**
 * Passes one preview frame to the handler that asked for it: the message carries the preview's
 * width and height as arg1 and arg2 and the NV21 bytes as obj.
 */
final class PreviewFrameCallback implements Camera.PreviewCallback {

    private final CameraConfigManager configManager;
    private Handler handler;
    private int message;

    PreviewFrameCallback(CameraConfigManager configManager) {
        this.configManager = configManager;
    }

    void setHandler(Handler handler, int message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point resolution = configManager.getCameraResolution();
        Handler target = handler;
        if (target != null && resolution != null) {
            target.obtainMessage(message, resolution.x, resolution.y, data).sendToTarget();
            handler = null;
        }
    }
}
