package com.lantalio.hy.media.utils;

import com.lantalio.hy.ProjectManager;
import com.lantalio.qav.uelog.QAVLog;

/**
 * The photo selector's use records: which page it entered, and the confirm button shown and used.
 */
public class QavUtils {
    private static final String TAG = "hy_photo_picker";

    public static void qavPhotoEnter(String page) {
        log("enter:" + page);
    }

    public static void qavPhotoConfirm(String page, String action) {
        log("confirm:" + page + ":" + action);
    }

    private static void log(String content) {
        if (ProjectManager.getInstance().getContext() != null) {
            QAVLog.getInstance(ProjectManager.getInstance().getContext()).log(TAG, content);
        }
    }
}
