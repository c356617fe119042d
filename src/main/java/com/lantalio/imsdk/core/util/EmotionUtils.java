package com.lantalio.imsdk.core.util;

import android.content.Context;

import java.io.File;
import java.util.List;

/**
 * The chat's emoticons: the shipped packages, which the chat SDK's EmotionUtils reads, and the
 * user's own (favorite) emoticons, pictures kept in EMOJICON_DIR of the app's files.
 */
public class EmotionUtils extends com.lantalio.qimsdk.utils.EmotionUtils {
    public static final String EMOJICON_DIR = "emojicon";

    /** Copies the pictures into the user's own emoticons (a picture already there is replaced). */
    public static void saveImgToFavoriteEmojiconDir(Context context, List<String> paths) {
        File dir = new File(context.getFilesDir(), EMOJICON_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        for (String path : paths) {
            File source = new File(path);
            FileUtils.copy(source, new File(dir, source.getName()));
        }
    }
}
