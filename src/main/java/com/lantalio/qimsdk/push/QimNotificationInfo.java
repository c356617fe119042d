/*
 * Plain data holder for one in-app notification; the string constants name its category, and
 * duration defaults to 5000 ms, which the manager passes on as the snackbar duration.
 */
package com.lantalio.qimsdk.push;

public class QimNotificationInfo {
    public static final String COMMON="COMMON";
    public static final String OCHAT="OCHAT";
    public static final String MSGBOX="MSGBOX";
    public static final String QCHAT="QCHAT";
    public static final String IM="IM";

    public String type;
    public String sid;
    public String msgid;
    public boolean editEnable;
    public String title;
    public String message;
    public long duration = 5000;
    public String clickScheme;
    public String editScheme;

}
