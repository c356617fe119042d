// Stand-in for the Megvii liveness SDK's analysed camera frame (com.megvii.livenessdetection).
package com.megvii.livenessdetection;

import android.graphics.Rect;

import com.megvii.livenessdetection.bean.FaceInfo;

public class DetectionFrame {
    private final FaceInfo faceInfo;

    public DetectionFrame(FaceInfo faceInfo) {
        this.faceInfo = faceInfo;
    }

    /** Null when no face was found in the frame. */
    public FaceInfo getFaceInfo() {
        return faceInfo;
    }

    /** No image is kept by the stand-in: the area is left empty and no bytes come back. */
    public byte[] getImageData(Rect area, boolean rotate, int quality, int size, boolean mirror,
            boolean grey, int padding) {
        return new byte[0];
    }
}
