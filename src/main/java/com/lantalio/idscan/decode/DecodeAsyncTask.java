package com.lantalio.idscan.decode;

import android.os.AsyncTask;

/**
 * Closes the scanner after five minutes without a result, so an idle camera does not run on.
 */
final class DecodeAsyncTask extends AsyncTask<Object, Object, Object> {

    private static final long IDLE_MILLIS = 5 * 60 * 1000L;
    private final DecodeTaskController controller;

    DecodeAsyncTask(DecodeTaskController controller, byte marker) {
        this.controller = controller;
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            Thread.sleep(IDLE_MILLIS);
            controller.activity.finish();
        } catch (InterruptedException e) {
            // restarted or stopped
        }
        return null;
    }
}
