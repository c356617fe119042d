/*
 * Stands in for the project's modified ACRA core, which no registry serves: a native crash as the
 * native monitor hands it on (the folder of its dump, and the files kept when the dump is not
 * sent). This build has no native monitor (its library isn't shipped), so none is raised here.
 */
package org.acra.ne;

public class NativeException extends Exception {

    public boolean noSendDmp;
    private final String crashFileDirectory;
    private final String noSendMemPath;
    private final String noSendLogcatPath;

    public NativeException(String message, String crashFileDirectory, boolean noSendDmp,
                           String noSendMemPath, String noSendLogcatPath) {
        super(message);
        this.crashFileDirectory = crashFileDirectory;
        this.noSendDmp = noSendDmp;
        this.noSendMemPath = noSendMemPath;
        this.noSendLogcatPath = noSendLogcatPath;
    }

    public String getCrashFileDirectory() {
        return crashFileDirectory;
    }

    public String getNoSendMemPath() {
        return noSendMemPath;
    }

    public String getNoSendLogcatPath() {
        return noSendLogcatPath;
    }
}
