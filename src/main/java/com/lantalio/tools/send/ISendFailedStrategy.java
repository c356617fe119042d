package com.lantalio.tools.send;

import java.io.File;

/**
 * strategy of log file cache
 */
public interface ISendFailedStrategy {

    /**
     * delay send logs time
     * @param failedTimes failed times
     * @return
     */
    long delaySendTime(int failedTimes);

    /**
     * max failed send times
     * more than it will delay send
     * @return an reasonable item
     */
    int maxSendFailedTimes();

    /**
     * max length of log files
     * more than it will delete extra log files
     * @return an reasonable item
     */
    int maxLogFileLength();

    /**
     * open deleting over maxLogFileLength logs
     * if set 'false', outer is responsible for deleting logs
     * @return
     */
    boolean needClearExceedLogCache();

    /**
     * deal log files cache
     * such as delete over maxLogFileLength logs
     * @param logFileDir
     */
    void dealLogFileDir(File logFileDir);
}
