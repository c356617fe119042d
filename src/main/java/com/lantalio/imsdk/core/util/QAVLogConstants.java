/*
 * Defines event keys for log reporting, each made of one shared prefix plus an event name, and
 * formats a report line that joins a key with the current user's id and a caller-given sid.
 */
package com.lantalio.imsdk.core.util;

import com.lantalio.imsdk.core.common.CurrentPreference;

/**
 * 日志上报常量
 */
public class QAVLogConstants {

    /**
     * Every key below starts with this prefix.
     */
    private static final String ADR_PRIFIX = "QIM_LOG_ADR_";
    public static final String SHOW_NOTIFICATION_FAILED_BACKGROUD = ADR_PRIFIX + "SHOW_NOTIFICATION_FAILED_BACKGROUD";
    public static final String SHOW_NOTIFICATION_FAILED_NOPERMISSION = ADR_PRIFIX + "SHOW_NOTIFICATION_FAILED_NOPERMISSION";
    public static final String SHOW_NOTIFICATION_FAILED_ACTIVITYNULL = ADR_PRIFIX + "SHOW_NOTIFICATION_FAILED_ACTIVITYNULL";
    public static final String SHOW_NOTIFICATION_FAILED_EXCEPTION = ADR_PRIFIX + "SHOW_NOTIFICATION_FAILED_EXCEPTION";
    public static final String SHOW_NOTIFICATION_FAILED_PARENTVIEWNULL = ADR_PRIFIX + "SHOW_NOTIFICATION_FAILED_PARENTVIEWNULL";

    public static final String PUSH_CLICK = ADR_PRIFIX + "PUSH_CLICK";
    public static final String PUSH_SHOW = ADR_PRIFIX + "PUSH_SHOW";

    public static final String FLOAT_SHOW = ADR_PRIFIX + "FLOAT_SHOW";
    public static final String FLOAT_JUMP_ALL = ADR_PRIFIX + "FLOAT_JUMP_ALL";
    public static final String FLOAT_CLOSE = ADR_PRIFIX + "FLOAT_CLOSE";
    public static final String FLOAT_SHOW_DURATION = ADR_PRIFIX + "FLOAT_SHOW_DURATION";

    /**
     * The user id is read on each call, so it reflects the current user; e.g. type PUSH_SHOW and
     * sid "a1" give ":type=QIM_LOG_ADR_PUSH_SHOW;username=<id>;sid=a1", with null arguments
     * written as "null".
     */
    public static String logInfo(String type, String sid) {
        return String.format(":type=%s;username=%s;sid=%s", type, CurrentPreference.getInstance().getUserId(), sid);
    }
}
