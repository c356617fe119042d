package com.lantalio.atom.uc.access.ctscan.decode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.lantalio.atom.uc.access.ctscan.AppContextHolder;
import com.lantalio.atom.uc.access.ctscan.CTScanResultModel;
import com.lantalio.atom.uc.access.ctscan.act.CaptureActivity;
import com.lantalio.atom.uc.access.ctscan.act.ScanNoFrameActivity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Runs the recognition of preview frames off the main thread, one frame at a time: a frame goes
 * to the scanner screen's recognizeFrame, and the outcome goes back to its capture handler.
 */
public final class DecodeManager implements Handler.Callback {

    static final int MSG_DECODE = 1;

    private static final Map<CaptureActivity, DecodeManager> RUNNING = new WeakHashMap<>();

    private final CaptureActivity activity;
    private HandlerThread thread;
    private Handler handler;
    private volatile boolean running;

    public DecodeManager(CaptureActivity activity) {
        this.activity = activity;
    }

    /** Starts the decode thread once; the recognition libraries read the app context set here. */
    public void prepare() {
        AppContextHolder.setContext(activity);
        if (thread == null) {
            thread = new HandlerThread("ctscan-decode");
            thread.start();
            handler = new Handler(thread.getLooper(), this);
        }
        synchronized (RUNNING) {
            RUNNING.put(activity, this);
        }
    }

    public void start() {
        running = true;
    }

    /** Frames still queued are dropped. */
    public void stop() {
        running = false;
        if (handler != null) {
            handler.removeMessages(MSG_DECODE);
        }
    }

    public void release() {
        stop();
        synchronized (RUNNING) {
            RUNNING.remove(activity);
        }
        if (thread != null) {
            thread.quit();
            thread = null;
            handler = null;
        }
    }

    /** The handler that takes the activity's preview frames, or null while it doesn't decode. */
    static Handler frameHandlerOf(CaptureActivity activity) {
        synchronized (RUNNING) {
            DecodeManager manager = RUNNING.get(activity);
            return manager != null && manager.running ? manager.handler : null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != MSG_DECODE || !running) {
            return false;
        }
        CTScanResultModel result = null;
        if (activity instanceof ScanNoFrameActivity) {
            result = ((ScanNoFrameActivity) activity).recognizeFrame((byte[]) msg.obj, msg.arg1, msg.arg2);
        }
        Handler capture = activity.getCaptureHandler();
        if (capture != null && running) {
            if (result != null) {
                capture.obtainMessage(CaptureActivityHandler.MSG_DECODE_SUCCEEDED, result).sendToTarget();
            } else {
                capture.sendEmptyMessage(CaptureActivityHandler.MSG_DECODE_FAILED);
            }
        }
        return true;
    }
}
