/*
 * Stands in for the project's modified ACRA core, which no registry serves: an ANR of this
 * process, as ANRUtil fills it and the ANR report chain reads it.
 */
package org.acra.anr;

public class ANRException extends Exception {

    /** ANRUtil.FILEOBSERVER or ANRUtil.WATCHDOG. */
    public int monitorMode;
    /** "alive" (reported while the app runs) or "killed". */
    public String anrType;
    /** How long the main thread was blocked, in ms. */
    public String anrTime;
    public String appStartDate;
    public String anrCreateDate;
    public String tracesFilePath;
    public String anrFilePath;
    /** The system's description of the ANR. */
    public String ANRInfo;
    public String mainThreadInfo;
    public Thread thread;

    public ANRException(String anrInfo) {
        super(anrInfo);
        ANRInfo = anrInfo;
    }
}
