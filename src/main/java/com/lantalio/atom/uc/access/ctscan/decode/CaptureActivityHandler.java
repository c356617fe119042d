/*
 * Runs on the main looper as the scanner screen's decode loop. The constructor starts the preview
 * and asks for a first frame. The DecodeManager thread answers each frame with
 * MSG_DECODE_SUCCEEDED or MSG_DECODE_FAILED, and a failure asks for the next frame, so frames are
 * decoded one at a time. After quit sets done, no frame is requested and every message is ignored.
 */
package com.lantalio.atom.uc.access.ctscan.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.ctscan.CTScanResultModel;
import com.lantalio.atom.uc.access.ctscan.act.CaptureActivity;
import com.lantalio.atom.uc.access.ctscan.camera.CameraManager;

/**
 * The scanner screen's main-thread loop: starts the preview, asks for a frame, and either hands a
 * recognized card to the screen or asks for the next frame.
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * DecodeManager's thread sends these two codes after each frame it decodes.
     */
    static final int MSG_DECODE_SUCCEEDED = 2;
    static final int MSG_DECODE_FAILED = 3;

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private boolean done;

    public CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        cameraManager.startPreview();
        requestFrame();
    }

    /**
     * frameHandlerOf gives null until the DecodeManager is prepared and started; no frame is then
     * asked for, and the loop stays idle until a scan_restart_preview message arrives.
     */
    private void requestFrame() {
        Handler decoder = DecodeManager.frameHandlerOf(activity);
        if (!done && decoder != null) {
            cameraManager.requestPreviewFrame(decoder, DecodeManager.MSG_DECODE);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (done) {
            return;
        }
        if (msg.what == R.id.scan_restart_preview) {
            cameraManager.startPreview();
            requestFrame();
        } else if (msg.what == MSG_DECODE_SUCCEEDED) {
            activity.onScanComplete((CTScanResultModel) msg.obj);
        } else if (msg.what == MSG_DECODE_FAILED) {
            requestFrame();
        }
    }

    /** Stops the preview; messages still queued are dropped. */
    public void quit() {
        done = true;
        cameraManager.stopPreview();
        // A null token removes every pending message and callback of this handler.
        removeCallbacksAndMessages(null);
    }
}
