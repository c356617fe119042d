/*
 * Debug-only logging helpers for the transport layer. Each active method first calls isProduction
 * and returns without output when the provider reports the production environment. logExchange
 * writes the request, response and exception records of one RequestContext to the Android debug
 * log, printing {} for any record that could not be built.
 */
package ctrip.business.transport;

import android.util.Log;

import java.util.HashMap;

public class NetLog {

    public static void logExchange(RequestContext ctx) {

        if (isProduction()) {
            return;
        }

        LogEntry requestLog = LogEntry.createFromRawLog(ctx,ctx.getParsedPacket());
        NetLog.debugLog("comm_log","requestLog: " + (requestLog == null ? "{}" : requestLog.toJson().toString()));

        LogEntry respLog = LogEntry.createFromLog(ctx,ctx.getResponseData());
        NetLog.debugLog("comm_log","responseLog: " + (respLog == null ? "{}" : respLog.toJson().toString()));
        
        ExceptionLog excepLog = ExceptionLog.create(ctx);
        NetLog.debugLog("comm_log","commExpLog: " + (excepLog == null ? "{}" : excepLog.toString()));

    }

    public static void logObject(String tag, Object obj) {
    }

    public static void debugLog(String tag, String message) {

        if (isProduction()) {
            return;
        }
        
        Log.d(tag, message);

    }

    public static void errorLog(String tag, String message) {

        if (isProduction()) {
            return;
        }
        
        Log.e(tag, message);
    }
    
    
    public static void logMetric(String aName,Number aValue,HashMap<String,String> dimFiled) {
     }

    /**
     * Runs on every log call, so a provider must be set on ServiceConfig before any logging; the
     * environment is re-read each time, not cached.
     */
    public static boolean isProduction() {
        return ServiceConfig.getInstance().getProvider().getEnvType() == ServiceConfig.EnvType.ENV_TYPE_PRODUCT;
    }
}
