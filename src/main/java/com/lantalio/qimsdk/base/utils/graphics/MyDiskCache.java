package com.lantalio.qimsdk.base.utils.graphics;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qimsdk.utils.MD5;

import java.io.File;

/**
 * Where the chat keeps fetched files: under the app's cache folder, voice messages in "voice",
 * other files in "files".
 */
public class MyDiskCache {

    /** Where a fetched file of that address is kept (named by the address's MD5). */
    public static File getFile(String url) {
        File dir = new File(QApplication.getContext().getCacheDir(), "qim/files");
        dir.mkdirs();
        return new File(dir, MD5.hex(url == null ? "" : url));
    }

    public static File getVoiceFile(String fileName) {
        File dir = new File(QApplication.getContext().getCacheDir(), "qim/voice");
        dir.mkdirs();
        return new File(dir, fileName == null ? "" : fileName);
    }
}
