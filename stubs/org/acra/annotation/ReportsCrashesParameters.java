/*
 * Stands in for the project's modified ACRA core, which no registry serves: what the app asks the
 * reporter to watch besides Java crashes.
 */
package org.acra.annotation;

public class ReportsCrashesParameters {

    private boolean monitorNativeCrash;
    private boolean monitorANR;

    public void setMonitorNativeCrash(boolean monitorNativeCrash) {
        this.monitorNativeCrash = monitorNativeCrash;
    }

    public boolean isMonitorNativeCrash() {
        return monitorNativeCrash;
    }

    public void setMonitorANR(boolean monitorANR) {
        this.monitorANR = monitorANR;
    }

    public boolean isMonitorANR() {
        return monitorANR;
    }
}
