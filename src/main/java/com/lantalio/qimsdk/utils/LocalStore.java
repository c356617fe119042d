/*
 * Persists IM identity values, session versions, picture paths and UI measurements as static
 * key-value pairs in one storage area named im_share_prefs, opened once when the class loads. Each
 * value has a save/get pair that uses the same key constant, and reads pass a default of 0 for
 * ints and null for strings. Picture paths and session versions get one key per item, built by
 * prefixing the caller's key or session id.
 */
package com.lantalio.qimsdk.utils;

import android.text.TextUtils;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;

public class LocalStore {
    public static final String SHARE_PREFS_NAME = "im_share_prefs";
    private static final String KEY_BOARD_HEIGHT = "keyBoardHeight";
    private static final String LIST_VIEW_TOTAL_HEIGHT = "listViewTotalHeight";
    private static final String LIST_VIEW_HEIGHT = "listViewHeight";
    private static final String SESSION_VERSION = "sesver";
    private static final String IM_UID = "uid";
    private static final String IM_TOKEN = "imtoken";
    private static final String IM_USERID_NEW = "imuseridnew";
    private static final String UNREAD_COUNT = "unread_count";
    private static final String PIC_ = "picUrl_";

    /**
     * Created during class initialisation, so QApplication's context must already be available the
     * first time any LocalStore method runs.
     */
    private static Storage storage = Storage.newStorage(
            QApplication.getContext(), SHARE_PREFS_NAME);

    public static void savePic(String key, String path) {
        // Empty or null paths are skipped, so any entry already stored for the key is left
        // unchanged rather than cleared.
        if (!TextUtils.isEmpty(path)) {
            storage.putString(PIC_ + key, path);
        }
    }

    public static String getPic(String key) {
        return storage.getString(PIC_ + key, null);
    }

    public static void saveKeyBoardHeight(int keyBoardHeight) {
        storage.putInt(KEY_BOARD_HEIGHT, keyBoardHeight);
    }

    public static int getKeyBoardHeight() {
        return storage.getInt(KEY_BOARD_HEIGHT, 0);
    }

    public static void saveListViewTotalHeight(int listViewTotalHeight) {
        storage.putInt(LIST_VIEW_TOTAL_HEIGHT, listViewTotalHeight);
    }

    public static int getListViewTotalHeight() {
        return storage.getInt(LIST_VIEW_TOTAL_HEIGHT, 0);
    }

    public static void saveListViewHeight(int listViewHeight) {
        storage.putInt(LIST_VIEW_HEIGHT, listViewHeight);
    }

    public static int getListViewHeight() {
        return storage.getInt(LIST_VIEW_HEIGHT, 0);
    }

    public static void saveSessionVersion(String sessionId, int version) {
        // Empty ids are skipped, so nothing is ever written under the bare prefix key.
        if (!TextUtils.isEmpty(sessionId)) {
            storage.putInt(SESSION_VERSION + sessionId, version);
        }
    }

    public static int getSessionVersion(String sessionId) {

        // There is no empty check here: id "42" reads key sesver42, while a null id concatenates
        // to the key sesvernull.
        return storage.getInt(SESSION_VERSION + sessionId, 0);
    }

    public static void saveUid(String uid) {
        storage.putString(IM_UID, uid);
    }
    public static void saveImToken(String uid) {
        storage.putString(IM_TOKEN, uid);
    }
    public static String getImToken() {
        return storage.getString(IM_TOKEN, null);
    }
    public static void saveImUserIdNew(String imuseridNew) {
        storage.putString(IM_USERID_NEW, imuseridNew);
    }
    public static String getImUserIdNew() {
        return storage.getString(IM_USERID_NEW, null);
    }

    public static String getUid() {
        return storage.getString(IM_UID, null);
    }

    public static boolean setUnreadCount(int unreadCount) {
        // The result of putInt is handed back to the caller, which none of the other setters do.
        return storage.putInt(UNREAD_COUNT, unreadCount);
    }

    public static int getUnreadCount() {
        return storage.getInt(UNREAD_COUNT, 0);
    }

    public static void saveString(String key, String value) {
        // This uses the same store as the fixed keys above, so a caller key such as uid would
        // overwrite the saved uid.
        storage.putString(key, value);
    }

    public static String getString(String key) {
        return storage.getString(key, null);
    }
}
