/*
 * Process-wide holder that passes send-failure reports, as JSON, to one pluggable IFailedLogger.
 */
package com.lantalio.tools.send;

import org.json.JSONObject;

/**
 * failed log collector
 */
public class QSendFailedLogger {
    private static final QSendFailedLogger INSTANCE = new QSendFailedLogger();
    private IFailedLogger logger;

    public static QSendFailedLogger getInstance() {
        return INSTANCE;
    }

    public void setLogger(IFailedLogger logger) {
        this.logger = logger;
    }

    /**
     * Reports are dropped while no logger is set, and a later setLogger call replaces the earlier
     * logger.
     */
    public void logFailed(JSONObject failedJson) {
        if (logger != null) {
            logger.log(failedJson);
        }
    }

    public interface IFailedLogger {
        /**
         * log failed task
         * @param failedJson
         */
        void log(JSONObject failedJson);
    }

}
