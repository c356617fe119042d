/*
 * Stand-in for the modified ACRA (see ACRA.java): a native crash, as its handler hands it to ACRA.
 * No native crash handler is shipped, so nothing raises one here.
 */
package org.acra.ne;

public class NativeException extends RuntimeException {

    /** The crash's dump was not sent; its memory and logcat files are reported instead. */
    public boolean noSendDmp;
    private final String crashFileDirectory;

    public NativeException(String message, String crashFileDirectory) {
        super(message);
        this.crashFileDirectory = crashFileDirectory;
    }

    /** The folder with the crash's dump. */
    public String getCrashFileDirectory() {
        return crashFileDirectory;
    }

    public String getNoSendMemPath() {
        return crashFileDirectory + "/mem.txt";
    }

    public String getNoSendLogcatPath() {
        return crashFileDirectory + "/logcat.txt";
    }
}
