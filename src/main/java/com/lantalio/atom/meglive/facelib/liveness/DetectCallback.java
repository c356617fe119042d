package com.lantalio.atom.meglive.facelib.liveness;

import com.megvii.livenessdetection.Detector;

/**
 * Hears the detection steps, to show them, and the session's JSON result at the end.
 */
public interface DetectCallback {
    void onDetectStart();

    void onPromptStepChange(String errorText, String stepText, Detector.DetectionType type);

    void onTimeCountdown(int seconds);

    void onIdentityStart();

    void onDetectFinish(String result);
}
