/*
 * Opens the camera once the preview surface exists and asks it for one preview frame at a time.
 * Each frame is decoded on a new thread, and the text comes back to the main thread in onDecoded.
 * An empty result asks for the next frame, so scanning goes on until a code is read; mScanning
 * then stops the loop. sCurrent points to the live screen so restartQrCodeScan can reach it from
 * outside, and releaseCamera and onDestroy stop scanning and drop both the camera and that
 * reference.
 */
package com.lantalio.pay.inner.activity.qrcode;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.pay.inner.activity.core.BasePayActivity;
import com.lantalio.tools.log.QLog;

/**
 * Scans a pay code with the camera (ZXing reads each preview frame). With "needResult" 1 the
 * code's text goes back to the caller as "result"; otherwise the code, a pay link, is opened, and
 * scanning waits until the link's handling asks for another code (restartQrCodeScan) or the user
 * leaves.
 */
public class QrScanActivity extends BasePayActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Set in onCreate, and cleared in onDestroy only while it still holds this instance, so a
     * newer screen's reference survives.
     */
    private static QrScanActivity sCurrent;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Camera mCamera;
    /**
     * True while a frame is wanted; frames and decode results that arrive while it is false are
     * dropped.
     */
    private boolean mScanning;
    private boolean mNeedResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than 1, or no value, means the code is opened as a link.
        mNeedResult = myBundle.getInt("needResult", 0) == 1;
        FrameLayout root = new FrameLayout(this);
        SurfaceView preview = new SurfaceView(this);
        root.addView(preview);
        TextView hint = new TextView(this);
        hint.setText("将二维码放入框内，即可自动扫描");
        hint.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        root.addView(hint);
        setContentView(root);
        preview.getHolder().addCallback(this);
        sCurrent = this;
    }

    @Override
    protected void initViewById() {
    }

    /** The pay link of the last code failed: scan again. */
    public static void restartQrCodeScan() {
        // Copied to a local first, so the null check and the call use the same instance.
        QrScanActivity current = sCurrent;
        if (current != null) {
            current.startScan();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none; that case and any exception both end the screen with a toast.
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new IllegalStateException("no camera");
            }
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            // The first frame is requested only once the preview is running.
            startScan();
        } catch (Exception e) {
            QLog.e(e);
            showToast("无法打开相机，请检查相机权限");
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is let go whenever the surface goes; surfaceCreated opens it again when a
        // surface comes back.
        releaseCamera();
    }

    private void startScan() {
        mScanning = true;
        if (mCamera != null) {
            // One-shot: the camera delivers a single frame and then stops calling back, so each
            // further frame needs another startScan.
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!mScanning || data == null) {
            return;
        }
        // Read on the camera's callback thread while the camera is still open, before the frame is
        // handed to the worker.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Decoding runs off the main thread; the result is posted back, so onDecoded and
                // the fields it changes are only touched on the main thread.
                final String text = decode(data, size.width, size.height);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDecoded(text);
                    }
                });
            }
        }).start();
    }

    /** A preview frame (NV21: its luminance plane first) read as a QR code; null when none. */
    static String decode(byte[] yuv, int width, int height) {
        try {
            // The whole frame is the crop area, and only its first width*height bytes, the
            // luminance, are read; for example, a 640x480 frame uses 307200 of its 460800 bytes.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0,
                    width, height, false);
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }

    void onDecoded(String text) {
        // Drops results that arrive after scanning stopped or while the screen is closing.
        if (!mScanning || isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            // Nothing was read, so the next frame is requested.
            startScan();
            return;
        }
        // Stops before acting, so nothing more is taken until restartQrCodeScan or a new surface
        // starts scanning again.
        mScanning = false;
        if (mNeedResult) {
            Intent intent = new Intent();
            intent.putExtra("result", text);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // The screen stays open after the link is sent, waiting for restartQrCodeScan or the
            // user.
            SchemeDispatcher.sendScheme(this, text);
        }
    }

    private void releaseCamera() {
        mScanning = false;
        if (mCamera != null) {
            // The callback is cleared before the preview stops, so no frame arrives for a camera
            // that is being released.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            // Set to null, so a second release, from surfaceDestroyed and then onDestroy, does
            // nothing.
            mCamera = null;
        }
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        // Clears the reference only while it still points to this screen.
        if (sCurrent == this) {
            sCurrent = null;
        }
        super.onDestroy();
    }
}
