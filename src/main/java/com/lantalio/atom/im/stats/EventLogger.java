/*
 * Sends app events to a log trigger. logEvent passes a tag and a key-value string to a newly
 * created trigger. logInteractiveEvent packs the page, model, action and note, together with the
 * app version and a fixed hybrid id, into a JSON object logged under one fixed tag. dumpThread
 * renders a thread and its stack as text.
 */
package com.lantalio.atom.im.stats;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.qav.uelog.QAVLog;

public class EventLogger {
    private static final QAVLog qavLog = QAVLog.getInstance(QApplication.getContext());

    public static void logEvent(String tag, String kv) {
        QTrigger.newLogTrigger(QApplication.getContext()).log(tag,kv);
    }

    public static void logInteractiveEvent(String pagename, String req1, String req2, String note) {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("qpVer", GlobalEnv.getInstance().getVid());
        jsonObj.put("hybridId", "adr_llama_lottie_lib");
        jsonObj.put("page", pagename);
        // req1 is stored as "model" and req2 as "action".
        jsonObj.put("model", req1);
        jsonObj.put("action", req2);
        jsonObj.put("content", note);
        EventLogger.logEvent("FlightStats_InteractiveEvents", jsonObj.toString());
    }
    public static String dumpThread(Thread t) {
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append(t.toString()+"\n");
            // The output mimics a Java stack trace, with one "\tat" line per frame. An exception
            // while building it is returned as a message string instead of being thrown.
            for (StackTraceElement ste : t.getStackTrace()) {
                buffer.append("\tat " + ste + "\n");
            }
            return buffer.toString();
        } catch (Exception e) {
            return "get ExceptionInfo error..." + e.getMessage();
        }
    }
}
