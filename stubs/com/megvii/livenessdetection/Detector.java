// Stand-in for the Megvii liveness SDK's detector (com.megvii.livenessdetection), which no registry
// serves. It runs no face engine: every previewed frame is reported to the listener as a frame in
// which no face was found, so the app's own prompts and timers run as they would with an empty
// camera view.
package com.megvii.livenessdetection;

import android.content.Context;

import com.megvii.livenessdetection.bean.FaceIDDataStruct;

import java.util.ArrayList;
import java.util.HashMap;

public class Detector {

    /** The order follows the app's action codes: 1 blink, 2 mouth, ... 8 pitch down. */
    public enum DetectionType {
        NONE, BLINK, MOUTH, POS_YAW, POS_PITCH, POS_YAW_LEFT, POS_YAW_RIGHT, POS_PITCH_UP,
        POS_PITCH_DOWN, DONE
    }

    public enum DetectionFailedType {
        ACTIONBLEND, NOTVIDEO, TIMEOUT, FACELOSTNOTCONTINUOUS, TOOMANYFACELOST, FACENOTCONTINUOUS,
        MASK
    }

    public interface DetectionListener {
        DetectionType onDetectionSuccess(DetectionFrame frame);

        void onDetectionFailed(DetectionFailedType type);

        void onFrameDetected(long timeout, DetectionFrame frame);
    }

    private DetectionListener listener;
    private DetectionType type = DetectionType.NONE;
    private final ArrayList<DetectionFrame> validFrames = new ArrayList<>();

    public Detector(Context context, DetectionConfig config) {
    }

    /** Needs a model: an empty one fails. */
    public boolean init(Context context, byte[] model, String license) {
        return model != null && model.length > 0;
    }

    public void setDetectionListener(DetectionListener listener) {
        this.listener = listener;
    }

    public void doDetection(byte[] data, int width, int height, int rotation) {
        if (listener != null && type != DetectionType.DONE) {
            listener.onFrameDetected(10000L, new DetectionFrame(null));
        }
    }

    public DetectionType getCurDetectType() {
        return type;
    }

    public void changeDetectionType(DetectionType type) {
        this.type = type;
    }

    public void resetAction() {
    }

    public void reset() {
        type = DetectionType.NONE;
        validFrames.clear();
    }

    public ArrayList<DetectionFrame> getValidFrame() {
        return validFrames;
    }

    public FaceIDDataStruct getFaceIDDataStruct() {
        FaceIDDataStruct data = new FaceIDDataStruct();
        data.delta = "";
        data.images = new HashMap<>();
        return data;
    }

    public void release() {
        listener = null;
    }
}
