/*
 * Loads every emoticon package once, on first use, into a static map from package id to a
 * shortcut-keyed map, and serves all lookups from it. The loader is synchronized, so concurrent
 * first calls build it only once, and later calls return the same map. A failure while listing or
 * parsing stops loading and keeps the packages read so far; later calls do not retry.
 */
package com.lantalio.qimsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.views.faceGridView.EmoticonEntity;
import com.lantalio.tools.log.QLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The emoticon packages that the app ships: assets/emoticons/&lt;package id&gt;.json, each a JSON list
 * of EmoticonEntity. A shortcut is looked up in the named package, or in every package when none is
 * named; packages are read once.
 */
public class EmotionUtils {

    private static final String DEFAULT_PACKAGE = "default";

    /**
     * Null until the first call to packages(); afterwards shared and returned directly, so
     * getFavoriteMap hands out a cached inner map itself.
     */
    private static Map<String, Map<String, EmoticonEntity>> packages;

    private static synchronized Map<String, Map<String, EmoticonEntity>> packages() {
        if (packages == null) {
            packages = new HashMap<>();
            try {
                String[] files = QApplication.getContext().getAssets().list("emoticons");
                // A null listing is treated as no packages.
                for (String file : files == null ? new String[0] : files) {
                    if (!file.endsWith(".json")) {
                        continue;
                    }
                    Map<String, EmoticonEntity> byShortCut = new LinkedHashMap<>();
                    // Strips ".json": "favorite.json" gives package id "favorite".
                    String packageId = file.substring(0, file.length() - 5);
                    for (EmoticonEntity entity : JsonUtils.getGson().fromJsonArray(read("emoticons/" + file), EmoticonEntity.class)) {
                        entity.pkgId = packageId;
                        // LinkedHashMap keeps file order; a repeated shortcut keeps the later
                        // entity at the earlier position.
                        byShortCut.put(entity.shortCut, entity);
                    }
                    // The outer map is a HashMap, so package order in getExtEmotionsMap and in the
                    // search-all scan is hash order, not file order.
                    packages.put(packageId, byShortCut);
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
            // read returns -1 at end of stream, which the > 0 test also stops on.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Assets are decoded as UTF-8.
            return out.toString("UTF-8");
        }
    }

    /** The emoticon with that shortcut (in the package, when one is named), or null. */
    public static EmoticonEntity getEmoticionByShortCut(String shortCut, String packageId, boolean searchAll) {
        Map<String, Map<String, EmoticonEntity>> all = packages();
        // A named, known package is tried first. Example: a shortcut present only in "favorite",
        // looked up with packageId "default" and searchAll false, gives null; with searchAll true
        // the scan over all packages finds it.
        if (!TextUtils.isEmpty(packageId) && all.containsKey(packageId)) {
            EmoticonEntity entity = all.get(packageId).get(shortCut);
            if (entity != null || !searchAll) {
                return entity;
            }
        }
        // A named but unknown package reaches the scan only when searchAll is set; otherwise the
        // result is null. The scan returns the first match it meets.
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

    /** The packages for the emoticon panel, by id: all of them, or all but the default ones. */
    public static Map<String, List<EmoticonEntity>> getExtEmotionsMap(Context context, boolean withDefaults) {
        Map<String, List<EmoticonEntity>> result = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, EmoticonEntity>> entry : packages().entrySet()) {
            // Prefix test: "default" and "default1" are both left out when withDefaults is false.
            if (withDefaults || !entry.getKey().startsWith(DEFAULT_PACKAGE)) {
                result.put(entry.getKey(), new ArrayList<>(entry.getValue().values()));
            }
        }
        return result;
    }

    public static List<EmoticonEntity> getDefaultEmotion(Context context) {
        return packageList(DEFAULT_PACKAGE);
    }

    public static List<EmoticonEntity> getDefaultEmotion1(Context context) {
        return packageList(DEFAULT_PACKAGE + "1");
    }

    /** The favourite emoticons by shortcut (the "favorite" package). */
    public static Map<String, EmoticonEntity> getFavoriteMap(Context context) {
        Map<String, EmoticonEntity> favorites = packages().get("favorite");
        // A missing package gives a fresh empty map, so callers never get null.
        return favorites == null ? new HashMap<String, EmoticonEntity>() : favorites;
    }

    private static List<EmoticonEntity> packageList(String packageId) {
        Map<String, EmoticonEntity> byShortCut = packages().get(packageId);
        // Copies the values, so changing the list leaves the cache alone.
        return byShortCut == null ? new ArrayList<EmoticonEntity>() : new ArrayList<>(byShortCut.values());
    }
}
