/*
 * Sends event records to QAVLog.logForYis as string arrays, with fixed leading tags for each kind
 * of event. Exceptions from logging are written to YisLog and not thrown. Error text is cut to at
 * most 500 characters before it is sent.
 */
package com.lantalio.atom.yis.hy.util;

import com.alibaba.fastjson.JSONArray;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.atom.yis.lib.util.Common;
import com.lantalio.qav.uelog.QAVLog;

public class QAVLogUtil {
    private static final int errorMaxNum = 500;

    public static void qavLog(String... params) {
        try {
            QAVLog.getInstance(Common.getContext()).logForYis(params);
        } catch (Exception e) {
            YisLog.e(e);
        }
    }

    /**
     * Each element must itself be an array; it is turned into a String[] and logged as one record.
     */
    public static void qavLog(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONArray params = jsonArray.getJSONArray(i);
            qavLog(params.toArray(new String[params.size()]));
        }
    }

    public static void resNotFoundLog(String hybridId, String info) {
        qavLog("error", "qp", "notFound", hybridId, info);
    }

    public static void webViewBridgeLog(String pluginName, String hybridId, String errorInfo) {
        qavLog("error", "wb", "plugin", hybridId, pluginName, subErrorMsg(errorInfo));
    }

    public static void jsCoreBridgeLog(String pluginName, String hybridId, String errorInfo) {
        qavLog("error", "jsc", "plugin", hybridId, pluginName, subErrorMsg(errorInfo));
    }

    public static void jsCoreRunTimeLog(String hybridId, String errorInfo) {
        qavLog("error", "jsc", "runTimeUncatch", hybridId, subErrorMsg(errorInfo));
    }

    public static void errorPageLog(String hybridId) {
        qavLog("yis", hybridId, "pv", "ntverrpage");
    }

    public static void retryLoadLog(String hybridId) {
        qavLog("yis", hybridId, "clk", "ntverrtry");
    }

    private static String subErrorMsg(String msg) {
        // Example: an 800-char message keeps its first 500 chars; null and short messages pass
        // through unchanged.
        return msg!=null && msg.length()>errorMaxNum ? msg.substring(0, errorMaxNum) : msg;
    }
}
