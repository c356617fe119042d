package com.lantalio.idscan.decode;

import android.os.Message;

import com.lantalio.idscan.activity.CaptureActivity;

/**
 * Starts the scanner's decode thread and hands it the preview frames, one at a time.
 */
public final class CaptureActivityHandler {

    private final DecodeThread decodeThread;

    public CaptureActivityHandler(CaptureActivity activity) {
        decodeThread = new DecodeThread(activity);
        decodeThread.start();
    }

    public void decode(byte[] frame, int width, int height) {
        Message.obtain(decodeThread.awaitHandler(), DecodeHandler.DECODE, width, height, frame).sendToTarget();
    }

    public void quit() {
        decodeThread.awaitHandler().getLooper().quit();
    }
}
