package com.lantalio.qimsdk.utils;

import com.lantalio.imsdk.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The icon of a file bubble by the file's suffix: archives and videos have theirs, other files the
 * plain file icon.
 */
public class FileTypeUtil {

    private static final FileTypeUtil INSTANCE = new FileTypeUtil();
    private final Set<String> zipOrVideo = new HashSet<>(Arrays.asList(
            "zip", "rar", "7z", "gz", "tar", "mp4", "avi", "mov", "mkv", "3gp", "wmv", "flv"));

    public static FileTypeUtil getInstance() {
        return INSTANCE;
    }

    public int getFileTypeBySuffix(String suffix) {
        return suffix != null && zipOrVideo.contains(suffix.toLowerCase(Locale.ROOT))
                ? R.drawable.pub_imsdk_icon_zip_video : R.drawable.pub_imsdk_file_new;
    }
}
