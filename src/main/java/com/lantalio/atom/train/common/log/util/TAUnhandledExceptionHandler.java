/*
 * Wraps the default uncaught-exception handler so a crash first sends the exit notification to
 * every log held by TABizManager and only then goes on to the previous handler.
 * monitorUnhandledException installs the wrapper once per process, guarded by a static flag.
 */
package com.lantalio.atom.train.common.log.util;

import com.lantalio.atom.train.common.log.IUserLog;
import com.lantalio.atom.train.common.log.TABizManager;
import com.lantalio.tools.log.QLog;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TAUnhandledExceptionHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Static, so every instance delegates to the handler given to the most recently constructed
     * one.
     */
    private static Thread.UncaughtExceptionHandler mOriginHandler;
    private static boolean sUnderWatching;

    public TAUnhandledExceptionHandler(Thread.UncaughtExceptionHandler originHandler) {
        mOriginHandler = originHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // Notifying first matters because the original handler may end the process.
        notifyCrash();
        if (mOriginHandler != null) {
            mOriginHandler.uncaughtException(thread, e);
        }
    }

    private void notifyCrash() {
        Set<Map.Entry<String, IUserLog>> allLog = TABizManager.get().getAllLog();
        if (allLog == null || allLog.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<String, IUserLog>> it = allLog.iterator();
        Map.Entry<String, IUserLog> entry;
        IUserLog userLog;
        while (it.hasNext()) {
            entry = it.next();
            // Null entries and null logs are skipped so one missing sink does not stop the others
            // from being notified.
            if (entry != null) {
                userLog = entry.getValue();
                if (userLog != null) {
                    userLog.noticeEvent("kTAAppExitNotification");
                }
            }
        }
    }

    public static void monitorUnhandledException() {
        if (sUnderWatching) {
            return;
        }
        sUnderWatching = true;

        // If no default handler exists, no wrapper is installed, yet sUnderWatching stays true, so
        // later calls do not try again.
        Thread.UncaughtExceptionHandler originHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (originHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(new TAUnhandledExceptionHandler
                    (originHandler));
        }
        QLog.d("UnhandledException", "monitorUnhandledException");

    }

}
