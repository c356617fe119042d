// Stand-in for the Megvii liveness SDK's face quality check (com.megvii.livenessdetection).
package com.megvii.livenessdetection;

import java.util.ArrayList;
import java.util.List;

public class FaceQualityManager {

    public enum FaceQualityErrorType {
        FACE_NOT_FOUND, FACE_POS_DEVIATED, FACE_NONINTEGRITY, FACE_TOO_DARK, FACE_TOO_BRIGHT,
        FACE_TOO_SMALL, FACE_TOO_LARGE, FACE_TOO_BLURRY, FACE_OUT_OF_RECT
    }

    public float faceMaxSizeRatioThreshold;

    public FaceQualityManager(float minBrightness, float maxBrightness) {
    }

    /** A frame without a face fails with FACE_NOT_FOUND; one with a face passes. */
    public List<FaceQualityErrorType> feedFrame(DetectionFrame frame) {
        List<FaceQualityErrorType> errors = new ArrayList<>();
        if (frame == null || frame.getFaceInfo() == null) {
            errors.add(FaceQualityErrorType.FACE_NOT_FOUND);
        }
        return errors;
    }
}
