package com.lantalio.qimsdk.base.utils.graphics;

import com.lantalio.core.basectx.application.QApplication;

import java.io.File;

/**
 * Where the chat keeps fetched files: under the app's cache folder, voice messages in "voice".
 */
public class MyDiskCache {

    public static File getVoiceFile(String fileName) {
        File dir = new File(QApplication.getContext().getCacheDir(), "qim/voice");
        dir.mkdirs();
        return new File(dir, fileName == null ? "" : fileName);
    }
}
