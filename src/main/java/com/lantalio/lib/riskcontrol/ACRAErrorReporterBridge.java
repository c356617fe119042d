package com.lantalio.lib.riskcontrol;

import com.lantalio.tools.log.QLog;

import org.acra.ACRA;

/**
 * Hands the risk-control library's errors to ACRA, which reports them without stopping the app.
 * Before ACRA is started they only go to the log.
 */
public class ACRAErrorReporterBridge {

    private static final ACRAErrorReporterBridge INSTANCE = new ACRAErrorReporterBridge();

    public static ACRAErrorReporterBridge getInstance() {
        return INSTANCE;
    }

    public void handleSilentException(Throwable e) {
        if (ACRA.isInitialised()) {
            ACRA.getErrorReporter().handleSilentException(e);
        } else {
            QLog.e(e);
        }
    }
}
