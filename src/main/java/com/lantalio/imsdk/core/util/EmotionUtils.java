package com.lantalio.imsdk.core.util;

import android.content.Context;

import com.lantalio.qimsdk.views.faceGridView.EmoticonEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat's emoticons: the shipped packages, which the chat SDK's EmotionUtils reads, and the
 * user's own (favorite) emoticons, pictures kept in EMOJICON_DIR of the app's files.
 */
public class EmotionUtils extends com.lantalio.qimsdk.utils.EmotionUtils {
    public static final String EMOJICON_DIR = "emojicon";

    /** The packages of the emoticon panel other than the default one, by id. */
    public static Map<String, List<EmoticonEntity>> getExtEmotionsMap(Context context) {
        return getExtEmotionsMap(context, false);
    }

    /** The emoticon packages that are here, each as its "name". */
    public static List<Map<String, String>> getEmotions(Context context) {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        for (String name : getExtEmotionsMap(context, true).keySet()) {
            Map<String, String> pkg = new HashMap<String, String>();
            pkg.put("name", name);
            result.add(pkg);
        }
        return result;
    }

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
