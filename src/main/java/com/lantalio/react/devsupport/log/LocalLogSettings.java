package com.lantalio.react.devsupport.log;

/**
 * The developer log settings that the log screen edits and keeps: whether log lines go to the
 * log server at url, whether they print to the device log, and the tags followed.
 */
public class LocalLogSettings {

    private String url = "";
    private boolean canSendLogForServer;
    private boolean canPrintLogForAS = true;
    private LogFilter logFilter = new LogFilter();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isCanSendLogForServer() {
        return canSendLogForServer;
    }

    public void setCanSendLogForServer(boolean canSendLogForServer) {
        this.canSendLogForServer = canSendLogForServer;
    }

    public boolean isCanPrintLogForAS() {
        return canPrintLogForAS;
    }

    public void setCanPrintLogForAS(boolean canPrintLogForAS) {
        this.canPrintLogForAS = canPrintLogForAS;
    }

    public LogFilter getLogFilter() {
        return logFilter;
    }

    public void setLogFilter(LogFilter logFilter) {
        this.logFilter = logFilter;
    }
}
