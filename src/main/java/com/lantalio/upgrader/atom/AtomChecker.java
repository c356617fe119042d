package com.lantalio.upgrader.atom;

/**
 * The screen that shows the progress of a blocking download, while one is open.
 */
public class AtomChecker {

    private static volatile ProgressListener progressListener;

    public static ProgressListener getProgressListener() {
        return progressListener;
    }

    public static void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    /**
     * Told the progress of the blocking download, in percent.
     */
    public interface ProgressListener {
        void onProgress(int percent);
    }
}
