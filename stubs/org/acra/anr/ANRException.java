/* Stand-in for the modified ACRA (see ACRA.java): an ANR of this process, as ACRA reports it. */
package org.acra.anr;

import org.acra.util.ReportUtils;

import java.util.GregorianCalendar;

public class ANRException extends RuntimeException {

    /** How the ANR was found: ANRUtil.FILEOBSERVER or ANRUtil.WATCHDOG. */
    public int monitorMode;
    /** "alive" when the app got over it, "killed" when it is reported from its dump. */
    public String anrType;
    public String anrTime;
    public String ANRInfo;
    public String mainThreadInfo;
    public String tracesFilePath;
    public String anrFilePath;
    public String appStartDate;
    public String anrCreateDate;
    public Thread thread;

    /** @param info the system's long message of the ANR */
    public ANRException(String info) {
        super(info);
        ANRInfo = info;
        anrTime = ReportUtils.getTimeString(new GregorianCalendar());
    }
}
