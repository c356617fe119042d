package com.lantalio.qapmqunar.loging;

import android.util.Log;

import com.lantalio.qapm.logging.AgentLog;

/**
 * QAPM's messages in logcat, for builds that are not releases.
 */
public class AndroidAgentLog implements AgentLog {

    private static final String TAG = "QAPM";

    @Override
    public void info(String message) {
        Log.i(TAG, message);
    }

    @Override
    public void error(String message) {
        Log.e(TAG, message);
    }
}
