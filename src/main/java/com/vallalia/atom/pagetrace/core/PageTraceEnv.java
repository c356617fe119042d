package com.vallalia.atom.pagetrace.core;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The log files waiting for upload, and those being uploaded now. */
public final class PageTraceEnv {

    private static final PageTraceEnv INSTANCE = new PageTraceEnv();

    private final ArrayList<String> logFiles = new ArrayList<>();
    private final Set<String> uploadingFiles = Collections.synchronizedSet(new HashSet<String>());

    public static PageTraceEnv getInstance() {
        return INSTANCE;
    }

    /** The live list: the upload pass takes its paths from the end. */
    public ArrayList<String> getLogFiles() {
        return logFiles;
    }

    public Set<String> getUploadingFiles() {
        return uploadingFiles;
    }

    public void addUploading(String path) {
        uploadingFiles.add(path);
    }

    public boolean removeUploading(String path) {
        return uploadingFiles.remove(path);
    }

    public static void removeLogFile(String path) {
        synchronized (INSTANCE.logFiles) {
            INSTANCE.logFiles.remove(path);
        }
    }

    void addLogFile(String path) {
        synchronized (logFiles) {
            if (!logFiles.contains(path)) {
                logFiles.add(path);
            }
        }
    }

    /** Takes in the files that an earlier run left. */
    void loadLogFiles() {
        File[] files = LogFileStore.getCacheFiles();
        if (files != null) {
            for (File file : files) {
                addLogFile(file.getAbsolutePath());
            }
        }
    }
}
