/*
 * Picks and applies a preview size on an opened camera, then keeps it for the frame readers. The
 * screen's dimensions are taken once, in landscape order, and each supported size is checked
 * against them.
 */
package com.lantalio.idscan.capture;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sets the camera up for the scanner's preview: the largest preview size that the screen can show.
 */
public final class PreviewHost {

    /**
     * x is always the longer screen side and y the shorter, to match the camera's landscape sizes.
     */
    private final Point screen;
    private Camera.Size previewSize;

    public PreviewHost(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // the camera's sizes are landscape
        screen = new Point(Math.max(metrics.widthPixels, metrics.heightPixels),
                Math.min(metrics.widthPixels, metrics.heightPixels));
    }

    @SuppressWarnings("unchecked")
    public void configure(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = new ArrayList<>(parameters.getSupportedPreviewSizes());
        // Sorted on a copy, so the camera's own list is left unchanged.
        Collections.sort(sizes, new CameraSizeComparator(this));
        // Fallback when no size fits the screen: the last size in sorted order, or the camera's
        // current size if none are listed.
        previewSize = sizes.isEmpty() ? parameters.getPreviewSize() : sizes.get(sizes.size() - 1);
        for (Camera.Size size : sizes) {
            // The first size in the comparator's order that fits wins. On a 1080×1920 screen the
            // limit is 1920×1080, so 1920×1080 passes and 2560×1440 does not.
            if (size.width <= screen.x && size.height <= screen.y) {
                previewSize = size;
                break;
            }
        }
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        camera.setParameters(parameters);
        // Turns the landscape preview upright on a portrait screen; the frame data itself stays
        // landscape.
        camera.setDisplayOrientation(90);
    }

    public Camera.Size getPreviewSize() {
        return previewSize;
    }
}
