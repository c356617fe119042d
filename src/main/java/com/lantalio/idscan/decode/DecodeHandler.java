package com.lantalio.idscan.decode;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.lantalio.idscan.R;
import com.lantalio.idscan.activity.CaptureActivity;
import com.lantalio.idscan.algo.IdCardScanner;

/**
 * Reads the zone in each preview frame, on the decode thread: a result goes to the screen, no
 * result asks for the next frame, and a scanner without its engine ("-200") tells the user and
 * closes the screen.
 */
final class DecodeHandler extends Handler {

    static final int DECODE = 1;
    static final String ENGINE_MISSING = "-200";

    final CaptureActivity activity;

    DecodeHandler(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what != DECODE) {
            return;
        }
        int[] frame = activity.getFrameRect();
        final String result = IdCardScanner.recognizeFrame((byte[]) message.obj, message.arg1, message.arg2,
                frame[0], frame[1], frame[2], frame[3]);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ENGINE_MISSING.equals(result)) {
                    showEngineMissing();
                } else if (result != null) {
                    activity.handleDecode(result);
                } else {
                    activity.requestNextFrame();
                }
            }
        });
    }

    private void showEngineMissing() {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.idscan_camera_framework_bug)
                .setPositiveButton(R.string.idscan_sure, new DialogDismissListener(this))
                .setCancelable(false)
                .show();
    }
}
