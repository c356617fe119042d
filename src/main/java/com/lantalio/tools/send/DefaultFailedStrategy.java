/*
 * Default retry and cache policy for log sending. Up to three failures need no delay; after that
 * the delay grows by one minute per extra failure, up to ten minutes. On the first dealLogFileDir
 * call it lists the log files whose names match and deletes the lowest-sorted ones beyond the
 * 15000 limit. Later calls on the same instance skip this trimming.
 */
package com.lantalio.tools.send;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

/**
 * send failed logs strategy
 */
public class DefaultFailedStrategy implements ISendFailedStrategy {
    private static final long MIN_TO_MILLS = 60000L;
    protected static int MAX_SEND_FAILED_TIMES = 3;
    protected static long MAX_DELAY_TIME = 10 * MIN_TO_MILLS;
    protected static int MAX_SEND_FAILED_FILE_SIZE = 15000;

    /**
     * Set after the first trimming pass so that dealLogFileDir does not list the directory again
     * on this instance; volatile so that other threads see the change.
     */
    private volatile boolean mDealFileCache;

    @Override
    public long delaySendTime(int failedTimes) {
        // Failures up to MAX_SEND_FAILED_TIMES give 0. Each failure beyond that adds one minute,
        // with a cap: 5 failures give (5-3)*60000 = 120000 ms, while 20 failures give 1020000,
        // which is capped to 600000.
        return Math.min(failedTimes <= MAX_SEND_FAILED_TIMES
                ? 0 : (failedTimes - MAX_SEND_FAILED_TIMES) * MIN_TO_MILLS, MAX_DELAY_TIME);
    }

    @Override
    public int maxSendFailedTimes() {
        return MAX_SEND_FAILED_TIMES;
    }

    @Override
    public int maxLogFileLength() {
        return MAX_SEND_FAILED_FILE_SIZE;
    }

    /**
     * log file name match rule, default as containing 'v' and '_'
     * @param name log file name
     * @return matched or not
     */
    public boolean matchLogFileName(String name) {

        // This is only a substring test, so a name matches when it has both characters anywhere in
        // it.
        return name.contains("v") && name.contains("_");
    }

    /**
     * get exceeded log files
     * default as the first names in sorted order
     * @param parent file parent dir
     * @param nameList log file name list
     */
    public File[] filterExceedFiles(File parent, String[] nameList) {
        Arrays.sort(nameList);
        // The sort reorders the caller's array in place. The first length - maxLogFileLength()
        // names in that order are picked, so 15003 names yield 3 files and the last 15000 stay.
        // Callers must pass more names than the limit, or the array size is negative.
        File nameFiles[] = new File[nameList.length - maxLogFileLength()];

        for(int i = 0 ; i < nameFiles.length ; i++) {
            nameFiles[i] = new File(parent, nameList[i]);
        }

        return nameFiles;
    }

    @Override
    public void dealLogFileDir(File logFileDir) {
        if(needClearExceedLogCache() && !mDealFileCache) {
            String[] nameList = logFileDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    try {
                        // A matcher that throws only leaves that file out; the listing itself goes
                        // on.
                        return matchLogFileName(filename);
                    } catch (Exception e) {
                        return false;
                    }
                }
            });

            if(nameList.length > maxLogFileLength()) {
                File nameFiles[] = filterExceedFiles(logFileDir, nameList);
                for(File file : nameFiles) {

                    file.delete();
                }
            }

            mDealFileCache = true;
        }
    }

    @Override
    public boolean needClearExceedLogCache() {
        return true;
    }
}
