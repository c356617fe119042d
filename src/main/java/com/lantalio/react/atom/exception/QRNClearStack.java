/*
 * Serves as the stack manager's clear-task callback for the case where no activity is left for
 * React Native use. A non-empty list of stack entries is logged under a fixed event tag and sent
 * to ACRA as a silent exception that carries the whole list.
 */
package com.lantalio.react.atom.exception;

import android.app.Activity;

import com.lantalio.react.base.stack.QActivityStackManager;
import com.lantalio.tools.log.QLog;

import java.util.List;

import org.acra.ACRA;

public class QRNClearStack implements QActivityStackManager.ClearTaskCallback {
    private static final String EVENT_NAME = "PT-APP-NoActivityForRNUsed";

    @Override
    public void handleClearTask(Activity activity, List<String> stack) {
        reportLog(activity, stack);
    }

    private void reportLog(Activity activity, List<String> stack) {
        // A null or empty stack produces neither a log line nor a report.
        if (stack == null || stack.isEmpty()) {
            return;
        }

        String reason = "There is no any available activity for rn use! Used stack=" + stack.toString();
        QLog.d(EVENT_NAME, reason);
        ACRA.getErrorReporter().handleSilentException(new RuntimeException(reason));
    }
}
