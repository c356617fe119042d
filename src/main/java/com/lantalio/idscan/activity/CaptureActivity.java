/*
 * Ties the camera's lifetime to the surface and to the resume and pause calls. The camera opens
 * only once both the surface exists and the screen is resumed, and closeCamera undoes everything
 * that openCamera set up. Frames are pulled one at a time: requestNextFrame arms a one-shot
 * callback, onPreviewFrame sends the frame to the decode thread, and the decode side either
 * delivers handleDecode or asks for another frame.
 */
package com.lantalio.idscan.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.lantalio.R;
import com.lantalio.idscan.capture.BeepManager;
import com.lantalio.idscan.capture.PreviewHost;
import com.lantalio.idscan.capture.ScanController;
import com.lantalio.idscan.decode.CaptureActivityHandler;
import com.lantalio.idscan.decode.DecodeTaskController;
import com.lantalio.tools.log.QLog;

/**
 * The camera screen of the document scanner: shows the preview with the frame to hold the
 * document's machine-readable zone in, reads preview frames until the zone is read, then beeps and
 * hands the zone to handleDecode.
 */
public abstract class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;
    private PreviewHost previewHost;
    private ScanController scanController;
    private CaptureActivityHandler captureHandler;
    private DecodeTaskController idleTimer;
    private BeepManager beepManager;
    private SurfaceView previewView;
    /**
     * Whether the preview surface currently exists. It lets onResume open the camera at once
     * instead of waiting for surfaceCreated.
     */
    private boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idscan_layout_activity_passport_scan);
        previewView = findViewById(R.id.idscan_preview_view);
        findViewById(R.id.idscan_iv_scan_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        previewHost = new PreviewHost(this);
        idleTimer = new DecodeTaskController(this);
        beepManager = new BeepManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the idle task each time the screen comes forward; onPause stops it.
        idleTimer.startTask();
        SurfaceHolder holder = previewView.getHolder();
        if (hasSurface) {
            openCamera(holder);
        } else {
            // The surface is not ready yet, so surfaceCreated opens the camera.
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        idleTimer.stopTask();
        // Releases the camera before the screen is paused, so it is never held in the background.
        closeCamera();
        if (!hasSurface) {
            // When the surface still exists, the callback stays registered so surfaceDestroyed can
            // clear hasSurface.
            previewView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        idleTimer.release();
        super.onDestroy();
    }

    private void openCamera(SurfaceHolder holder) {
        // The guard prevents a second open when onResume and surfaceCreated both reach this point.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // The preview size must be set before startPreview. getFrameRect and onPreviewFrame
            // later read that size from previewHost.
            previewHost.configure(camera);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Autofocus is started only after the preview is running.
            scanController = new ScanController(camera);
            captureHandler = new CaptureActivityHandler(this);
            findViewById(R.id.idscan_ll_qrcode_progress).setVisibility(View.GONE);
            requestNextFrame();
        } catch (Exception e) {
            // On any failure, everything that was already opened is released and the screen
            // closes.
            QLog.e(e);
            closeCamera();
            finish();
        }
    }

    private void closeCamera() {
        if (scanController != null) {
            scanController.stop();
            scanController = null;
        }
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        if (camera != null) {
            // The callback is cleared and the preview stopped before release, so no frame arrives
            // for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Asks the camera for one more preview frame to read. */
    public void requestNextFrame() {
        if (camera != null) {
            // A one-shot callback delivers a single frame, so at most one frame is waiting for
            // decoding at a time.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = previewHost.getPreviewSize();
        // After closeCamera the handler is null, so a frame that arrives late is dropped.
        if (captureHandler != null && size != null) {
            idleTimer.restartTask();
            captureHandler.decode(data, size.width, size.height);
        }
    }

    /**
     * The part of the frame that holds the zone: {left, top, width, height}, the lower third of the
     * preview across its width.
     */
    public int[] getFrameRect() {
        Camera.Size size = previewHost.getPreviewSize();
        // The size is in the camera's landscape axes. For 1920×1080, height = 360 and the rect is
        // {0, 720, 1920, 360}.
        int height = size.height / 3;
        return new int[]{0, size.height - height, size.width, height};
    }

    /** The zone was read. */
    public void handleDecode(String mrz) {
        // Runs on the UI thread, because DecodeHandler posts the result through runOnUiThread.
        beepManager.playBeepAndVibrate();
        onScanResult(mrz);
    }

    /** What the screen does with the zone it read. */
    protected abstract void onScanResult(String mrz);

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera itself is closed in onPause.
        hasSurface = false;
    }
}
