/* Stand-in for the modified ACRA (see ACRA.java): what ACRA.init watches besides Java crashes. */
package org.acra.annotation;

public class ReportsCrashesParameters {

    /** Kept only: no native crash handler is shipped, so native crashes aren't watched. */
    private boolean monitorNativeCrash;
    private boolean monitorANR;

    public void setMonitorNativeCrash(boolean monitorNativeCrash) {
        this.monitorNativeCrash = monitorNativeCrash;
    }

    public void setMonitorANR(boolean monitorANR) {
        this.monitorANR = monitorANR;
    }

    public boolean isMonitorANR() {
        return monitorANR;
    }
}
