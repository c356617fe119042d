/*
 * Writes login user-center events to QAVLog as one JSON record each. Every record holds a tag
 * (dataIndex), an optional payload, and an environment snapshot with the user id, ids from
 * GlobalEnv and the current time. The three typed helpers fill the same five-key map and pass it
 * through logWithData. fastjson serialises the result, which goes to QAVLog under "ucLogContent".
 */
package com.lantalio.atom.uc.utils.ucqavlog;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.qav.uelog.QAVLog;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public final class UCLogEngine {
    private Context context;


    public UCLogEngine(Context context) {
        this.context = context;
    }

    /**
     * Sends the tag alone; the record's data field stays null.
     */
    public final void log(String dataIndex) {
        logWithData(dataIndex, null);
    }

    public final void logWithData(String dataIndex, Object data) {
        // Any exception while building, serialising or writing is caught and passed to QLog, so
        // logging never throws to the caller.
        try {
            UCLogContent ucLogContent = new UCLogContent();
            // The snapshot is built again on every call, so the ids and time match the moment of
            // each record.
            ucLogContent.env =  buildEnv();
            ucLogContent.dataIndex = dataIndex;
            ucLogContent.data = data;
            String result = JSON.toJSONString(ucLogContent);

            // With a null context the record is still built, but it is dropped.
            if (context != null) {
                new QAVLog(context).log("ucLogContent", result);
            }

        } catch (Exception e) {
            QLog.e(e);
        }

    }

    /** The login page was asked for, by the caller's source and origin. */
    public final void logPageRequest(String source, String origin) {
        logWithData("pageRequest", buildData(null, null, null, source, origin));
    }

    /** A step of a login page: what was done, how it ended and why it failed, if it did. */
    public final void logEvent(String keyword, String result, String errorMessage, String source, String origin) {
        logWithData("event", buildData(keyword, result, errorMessage, source, origin));
    }

    /** The login page led to the registration. */
    public final void logRegister(String source, String origin) {
        logWithData("register", buildData(null, null, null, source, origin));
    }

    private static Map<String, String> buildData(String keyword, String result, String errorMessage,
            String source, String origin) {
        // LinkedHashMap keeps the insertion order keyword, result, errorMessage, source, origin.
        // All five keys are put even when their values are null.
        Map<String, String> data = new LinkedHashMap<String, String>();
        data.put("keyword", keyword);
        data.put("result", result);
        data.put("errorMessage", errorMessage);
        data.put("source", source);
        data.put("origin", origin);
        return data;
    }

    private static Env buildEnv() {
        Env env = new Env();
        env.userId = UCUtils.getInstance().getUserid();
        env.did = GlobalEnv.getInstance().getUid();
        env.gid = GlobalEnv.getInstance().getGid();
        env.vid = GlobalEnv.getInstance().getVid();
        // Milliseconds since the epoch, stored as a decimal string.
        env.time = String.valueOf(System.currentTimeMillis());
        return env;
    }

    /**
     * fastjson reads the public fields, so renaming one changes the key in the logged JSON.
     */
    public static class UCLogContent implements Serializable {
        private static final long serialVersionUID = 1L;
        public Env env;
        public String dataIndex;
        public Object data;
    }

    private static class Env implements Serializable {
        private static final long serialVersionUID = 1L;
        public String userId;
        public String did;
        public String gid;
        public String vid;
        public String time;
    }

}
