/*
 * Keeps a per-row character count for each hybridId and global pair in one SQLite table, and
 * limits each hybridId's total to MAX_SIZE. insert and update work out the new row size from
 * select's row size and getTotalSize4HybridId's sum, then write it back into the given JSON under
 * "size" before saving. The single instance from getInstance sends all database work through
 * DbDao's shared instance.
 */
package com.lantalio.atom.yis.hy.plugin.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.lib.db.DbDao;
import com.lantalio.atom.yis.lib.log.YisLog;

public class StorageSizeDao {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile StorageSizeDao storageSizeDao;
    private static String TABLE_NAME = "atom_yis_storage_size";
    /**
     * These key columns identify a row; DbDao builds the where clause from the names, and the
     * arguments from the json's matching values.
     */
    private String[] selection = new String[]{"hybridId", "global"};
    /**
     * The cap is 1,048,576 and is compared against String.length(), so it counts UTF-16 chars, not
     * bytes.
     */
    private static int MAX_SIZE = 1024 * 1024;

    private StorageSizeDao() {
    }

    public static StorageSizeDao getInstance() {
        if (storageSizeDao == null) {
            synchronized (StorageDao.class) {
                if (storageSizeDao == null) {
                    storageSizeDao = new StorageSizeDao();
                }
            }
        }
        return storageSizeDao;
    }

    /**
     * Only the key columns and size are copied, so the value text itself is never written to this
     * table; fastjson's getIntValue gives 0 for a missing global or size.
     */
    private ContentValues json2ContentValues(JSONObject json) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("hybridId", json.getString("hybridId"));
        contentValues.put("global", json.getIntValue("global"));
        contentValues.put("size", json.getIntValue("size"));
        return contentValues;
    }

    /**
     * Returns Long.MAX_VALUE when the value would push the hybridId's total over MAX_SIZE, and the
     * insert (or, when the hybridId and global have a row, update) result otherwise. No stored
     * total counts as 0. For example, a total of 1,048,000 plus a 600-character value is refused.
     */
    public long insert(JSONObject json) {
        // The hybridId and global's row, where there is one, grows by the value's length (update
        // checks the cap).
        if (select(json) != null) {
            return update(json, 0);
        }
        String totalSizeStr = getTotalSize4HybridId(json);
        int totalSize = totalSizeStr == null ? 0 : Integer.parseInt(totalSizeStr);
        String value = json.getString("value");
        if (totalSize + value.length() > MAX_SIZE) {
            return Long.MAX_VALUE;
        }
        json.put("size", value.length());
        DbDao dbDao = DbDao.getInstance();
        return dbDao.insert(TABLE_NAME, json2ContentValues(json));
    }

    /**
     * oldSize is the length the row's previous value had, and the row becomes size - oldSize + new
     * length. For example, with row 100, oldSize 100 and a 40-char value, the row becomes 40 and
     * the cap test uses total + 40 - 100. Returns -1 when there is no row or sum, or on any
     * exception.
     */
    public long update(JSONObject json, int oldSize) {
        long result = -1l;
        try {
            DbDao dbDao = DbDao.getInstance();
            // If the json already carries a "size", the cap test is skipped and that size is
            // written unchanged.
            if (!json.containsKey("size")) {
                String value = json.getString("value");
                String totalSizeStr = getTotalSize4HybridId(json);
                String sizeStr = select(json);
                if (totalSizeStr == null || sizeStr == null) {
                    return result;
                }
                int totalSize = Integer.parseInt(totalSizeStr);
                if (totalSize + value.length() - oldSize > MAX_SIZE) {
                    return Long.MAX_VALUE;
                }
                int size = Integer.parseInt(sizeStr);
                json.put("size", size - oldSize + value.length());
            }

            String whereClause = dbDao.getSelection(selection);
            String[] whereArgs = dbDao.getSelectionArgs(selection, json);
            result = dbDao.update(TABLE_NAME, whereClause, whereArgs,
                json2ContentValues(json));
        } catch (Exception e) {
            YisLog.e(e);
        }
        return result;
    }

    public int delete(String whereClause, String[] whereArgs) {
        DbDao dbDao = DbDao.getInstance();
        return dbDao.delete(TABLE_NAME, whereClause, whereArgs);
    }

    /**
     * Returns the size column, as text, of the first row matching the json's hybridId and global.
     * Null means no row, arguments that could not be built, or a failed query; insert reads null
     * as a cue to insert a new row.
     */
    public String select(JSONObject json) {
        DbDao dbDao = DbDao.getInstance();
        Cursor cursor = null;
        try {
            String whereClause = dbDao.getSelection(selection);
            String[] selectionArgs;
            try {
                selectionArgs = dbDao.getSelectionArgs(selection, json);
            } catch (IllegalArgumentException e) {
                YisLog.e(e);
                return null;
            }
            cursor = dbDao.select(TABLE_NAME, whereClause, selectionArgs, null, null);
            String result = null;
            if (cursor.moveToNext()) {
                int index = cursor.getColumnIndex("size");
                result = cursor.getString(index);
            }
            return result;
        } catch (Exception e) {
            YisLog.e(e);
        } finally {
            // cursor is still null if the failure came before the query; the nested catch swallows
            // that and any close error.
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    public String getTotalSize4HybridId(JSONObject json) {
        DbDao dbDao = DbDao.getInstance();
        Cursor cursor = null;
        try {
            // SQLite's sum over no rows is NULL, so getString returns null; insert and getSize
            // count that as 0, while update returns -1.
            String sql = "select sum(size) from " + TABLE_NAME + " where hybridId = ?";
            SQLiteDatabase db = dbDao.getReadableDatabase();
            String[] whereArgs = new String[]{json.getString("hybridId")};
            cursor = db.rawQuery(sql, whereArgs);
            String result = null;
            if (cursor.moveToNext()) {
                result = cursor.getString(0);
            }
            return result;
        } catch (Exception e) {
            YisLog.e(e);
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 获取已用大小和总大小: the json's hybridId's summed sizes, and its cap MAX_SIZE.
     */
    public synchronized JSONObject getSize(JSONObject json) {
        JSONObject result = new JSONObject();
        String sum = getTotalSize4HybridId(json);
        result.put("usedSize", sum == null ? 0 : Integer.parseInt(sum));
        result.put("totalSize", MAX_SIZE);
        return result;
    }
}
