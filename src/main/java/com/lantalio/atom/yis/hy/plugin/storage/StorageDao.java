/*
 * Stores key-value entries for the storage bridge in the atom_yis_storage table, matched by
 * hybridId, userId, keyId and global, and keeps a size total in StorageSizeDao in step. Each write
 * opens a transaction on DbDao's writable database, changes the size table first and then the
 * entry table. insert and delete mark the transaction successful only when an entry row changed;
 * update and clear do so whenever the size step passes and nothing throws. Failures come back as
 * -1, and Long.MAX_VALUE from the size table is passed through unchanged.
 */
package com.lantalio.atom.yis.hy.plugin.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.lib.db.DbDao;
import com.lantalio.atom.yis.lib.log.YisLog;

import java.util.ArrayList;
import java.util.List;

public class StorageDao {

    private static String TABLE_NAME = "atom_yis_storage";
    private static volatile StorageDao storageDao;
    /**
     * Column names passed with args to DbDao.getSelection and getSelectionArgs to match exactly
     * one entry.
     */
    private String[] selection = new String[] { "hybridId", "userId", "keyId", "global" };
    /**
     * Matches a whole global or private scope; clear applies it to both tables.
     */
    private String clearSelection = "global = ?";

    private StorageDao() {
    }

    /**
     * Double-checked locking on a volatile field, so only one instance is created.
     */
    public static StorageDao getInstance() {
        if (storageDao == null) {
            synchronized (StorageDao.class) {
                if (storageDao == null) {
                    storageDao = new StorageDao();
                }
            }
        }
        return storageDao;
    }

    /**
     * getIntValue turns a missing global into 0; the string columns take null when their key is
     * absent.
     */
    private ContentValues json2ContentValues(JSONObject obj) {
        ContentValues values = new ContentValues();
        values.put("hybridId", obj.getString("hybridId"));
        values.put("global", obj.getIntValue("global"));
        values.put("userId", obj.getString("userId"));
        values.put("value", obj.getString("value"));
        values.put("keyId", obj.getString("keyId"));
        return values;
    }

    public long insert(JSONObject args) {
        long rowId = -1;
        DbDao dao = DbDao.getInstance();

        if (!args.containsKey("value")) {
            YisLog.e(StorageDao.class.getName(), "参数value为空");
            return rowId;
        }
        // An existing row means overwrite: update gets the old value's length as the offset for
        // StorageSizeDao.update.
        String preValue = select(args);
        if (preValue != null) {
            rowId = update(args, preValue.length());
        } else {
            try {
                dao.getWritableDatabase().beginTransaction();
                // The size table is written first; Long.MAX_VALUE or -1 from it ends the insert,
                // and the finally block ends the transaction without marking it successful.
                long sizeDaoRowId = StorageSizeDao.getInstance()
                        .insert(args);
                if (sizeDaoRowId == Long.MAX_VALUE
                        || sizeDaoRowId == -1L) {
                    return sizeDaoRowId;
                }
                rowId = dao.insert(TABLE_NAME, json2ContentValues(args));
                // Only a positive row id marks the transaction successful.
                if (rowId > 0) {
                    dao.getWritableDatabase().setTransactionSuccessful();
                }
            } catch (Exception e) {
                YisLog.e(e);
                rowId = -1;
            } finally {
                dao.getWritableDatabase().endTransaction();
            }
        }
        return rowId;
    }

    /**
     * Reads the stored value and the size total, writes back the total minus the value's length,
     * then deletes the row. For a total of 120 and the stored value "hello", size becomes 115.
     */
    public synchronized long delete(JSONObject args) {
        DbDao dao = DbDao.getInstance();
        StorageSizeDao sizeDao = StorageSizeDao.getInstance();

        long rowId = -1;
        try {
            dao.getWritableDatabase().beginTransaction();
            String value = select(args);
            if (value == null) {
                return -1;
            }
            // The stored value is copied into args before the size-table calls; a non-numeric size
            // string makes parseInt throw, which the catch turns into -1.
            args.put("value", value);
            String sizeStr = sizeDao.select(args);
            if (sizeStr == null) {
                return -1;
            }
            int size = Integer.parseInt(sizeStr) - value.length();
            args.put("size", size);
            long sizeRowId = sizeDao.update(args, 0);
            if (sizeRowId >= 0) {
                rowId = dao.delete(TABLE_NAME, dao.getSelection(selection),
                        dao.getSelectionArgs(selection, args));
                if (rowId > 0) {
                    dao.getWritableDatabase().setTransactionSuccessful();
                }
            } else {
                return sizeRowId;
            }
        } catch (Exception e) {
            YisLog.e(e);
            rowId = -1;
        } finally {
            dao.getWritableDatabase().endTransaction();
        }
        return rowId;
    }

    /**
     * Deletes the scope's size rows, then its entries, and returns the entry count; an empty scope
     * gives 0.
     */
    public synchronized int clear(JSONObject args) {
        DbDao dao = DbDao.getInstance();
        StorageSizeDao sizeDao = StorageSizeDao.getInstance();

        int rowNums = -1;
        try {
            dao.getWritableDatabase().beginTransaction();
            // After StoragePlugin.parseParamGlobal, global is stored as an int, so getString gives
            // "1" or "0".
            rowNums = sizeDao.delete(clearSelection,
                    new String[] { args.getString("global") });
            if (rowNums >= 0) {
                rowNums = dao.delete(TABLE_NAME, clearSelection,
                        new String[] { args.getString("global") });
                dao.getWritableDatabase().setTransactionSuccessful();
            }
        } catch (Exception e) {
            YisLog.e(e);
            rowNums = -1;
        } finally {
            dao.getWritableDatabase().endTransaction();
        }
        return rowNums;
    }

    /**
     * beginTransaction runs before the try, so an exception from it leaves no transaction to end.
     */
    public long update(JSONObject args, int offset) {
        long rowId = -1;
        DbDao dao = DbDao.getInstance();
        StorageSizeDao sizeDao = StorageSizeDao.getInstance();
        dao.getWritableDatabase().beginTransaction();
        try {
            ContentValues values = json2ContentValues(args);
            long sizeRowId = sizeDao.update(args, offset);
            if (sizeRowId == Long.MAX_VALUE
                    || sizeRowId == -1L) {
                return sizeRowId;
            }
            rowId = dao.update(TABLE_NAME, dao.getSelection(selection),
                    dao.getSelectionArgs(selection, args), values);
            // Marked successful even when no entry row matched and rowId is 0.
            dao.getWritableDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            YisLog.e(e);
            rowId = -1;
        } finally {
            dao.getWritableDatabase().endTransaction();
        }
        return rowId;
    }

    /**
     * Null means either no matching row or a failed query; callers cannot tell these apart.
     */
    public String select(JSONObject args) {
        DbDao dao = DbDao.getInstance();
        return select(dao.getSelection(selection),
                dao.getSelectionArgs(selection, args), null);

    }

    public String select(String selection, String[] selectionArgs, String limit) {
        String value = null;
        DbDao dao = DbDao.getInstance();
        Cursor cursor = null;
        try {
            cursor = dao.select(TABLE_NAME, selection, selectionArgs, null, limit);
            // Only the first matching row is read.
            if (cursor.moveToNext()) {
                value = cursor.getString(cursor.getColumnIndex("value"));
            }
        } catch (Exception e) {
            YisLog.e(e);
            value = null;
        } finally {
            try {
                // Wrapped because cursor is still null if dao.select threw.
                cursor.close();
            } catch (Exception e) {
                // ignore
            }
        }

        return value;
    }

    /**
     * Only global is matched, so keys of every hybridId and user in that scope are returned.
     */
    public List<String> getAllKeys(JSONObject args) {
        DbDao dao = DbDao.getInstance();

        List<String> keyIdList = new ArrayList<String>();
        Cursor cursor = dao.select(TABLE_NAME, new String[] { "keyId" }, "global = ?", new String[] { args.getString("global") });
        while (cursor.moveToNext()) {
            keyIdList.add(cursor.getString(0));
        }
        cursor.close();
        return keyIdList;
    }

}
