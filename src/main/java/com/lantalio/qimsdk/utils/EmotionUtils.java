package com.lantalio.qimsdk.utils;

import android.text.TextUtils;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.views.faceGridView.EmoticonEntity;
import com.lantalio.tools.log.QLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The emoticon packages that the app ships: assets/emoticons/&lt;package id&gt;.json, each a JSON list
 * of EmoticonEntity. A shortcut is looked up in the named package, or in every package when none is
 * named; packages are read once.
 */
public class EmotionUtils {

    private static Map<String, Map<String, EmoticonEntity>> packages;

    private static synchronized Map<String, Map<String, EmoticonEntity>> packages() {
        if (packages == null) {
            packages = new HashMap<>();
            try {
                String[] files = QApplication.getContext().getAssets().list("emoticons");
                for (String file : files == null ? new String[0] : files) {
                    if (!file.endsWith(".json")) {
                        continue;
                    }
                    Map<String, EmoticonEntity> byShortCut = new HashMap<>();
                    for (EmoticonEntity entity : JsonUtils.getGson().fromJsonArray(read("emoticons/" + file), EmoticonEntity.class)) {
                        byShortCut.put(entity.shortCut, entity);
                    }
                    packages.put(file.substring(0, file.length() - 5), byShortCut);
                }
            } catch (Exception e) {
                QLog.e(e, "emoticon packages unreadable");
            }
        }
        return packages;
    }

    private static String read(String asset) throws Exception {
        try (InputStream in = QApplication.getContext().getAssets().open(asset)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /** The emoticon with that shortcut (in the package, when one is named), or null. */
    public static EmoticonEntity getEmoticionByShortCut(String shortCut, String packageId, boolean searchAll) {
        Map<String, Map<String, EmoticonEntity>> all = packages();
        if (!TextUtils.isEmpty(packageId) && all.containsKey(packageId)) {
            EmoticonEntity entity = all.get(packageId).get(shortCut);
            if (entity != null || !searchAll) {
                return entity;
            }
        }
        if (TextUtils.isEmpty(packageId) || searchAll) {
            for (Map<String, EmoticonEntity> byShortCut : all.values()) {
                if (byShortCut.containsKey(shortCut)) {
                    return byShortCut.get(shortCut);
                }
            }
        }
        return null;
    }

    public static boolean isExistsEmoticon(String shortCut, String packageId, boolean searchAll) {
        return getEmoticionByShortCut(shortCut, packageId, searchAll) != null;
    }
}
