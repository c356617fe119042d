/*
 * Single access point to the storage SQLite database: it opens writable and readable handles from
 * StorageDbHelper once and passes table operations straight to them. getSelection and
 * getSelectionArgs turn a key list and a JSON object into a matching where clause and argument
 * array. destroy closes everything and resets the singleton.
 */
package com.lantalio.atom.yis.lib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.lib.util.Common;
import com.lantalio.hy.util.LogUtil;

/**
 * 数据库操作
 */
public class DbDao {

    private static int VERSION = 1;
    private static volatile DbDao dbDao = null;
    private StorageDbHelper dbHelper = null;
    private SQLiteDatabase writableDatabase = null;
    SQLiteDatabase readableDatabase = null;

    private DbDao() {
        // VERSION is the schema version handed to SQLiteOpenHelper, but the helper is a singleton,
        // so only the version from its first creation applies.
        dbHelper = StorageDbHelper.getSingleInstance(Common.getContext(), null, VERSION);
        writableDatabase = dbHelper.getWritableDatabase();
        readableDatabase = dbHelper.getReadableDatabase();
    }

    public static DbDao getInstance() {
        if (dbDao == null) {
            synchronized (DbDao.class) {
                if (dbDao == null) {
                    dbDao = new DbDao();
                }
            }
        }
        return dbDao;
    }

    public long insert(String table, ContentValues values) {
        // insertOrThrow raises an SQLException on failure instead of returning -1, and on success
        // returns the new row id.
        return writableDatabase.insertOrThrow(table, null, values);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return writableDatabase.delete(table, whereClause, whereArgs);
    }

    public int update(String table, String whereClause, String[] whereArgs, ContentValues values) {
        return writableDatabase.update(table, values, whereClause, whereArgs);
    }

    /**
     * Passes null columns, so every column is returned. The caller owns the returned Cursor and
     * must close it.
     */
    public Cursor select(String table, String selection, String[] selectionArgs, String groupBy, String orderBy) {
        return readableDatabase.query(table, null, selection, selectionArgs, groupBy, null, orderBy);
    }

    public Cursor select(String table, String[] columns, String selection, String[] selectionArgs) {
        return readableDatabase.query(table, columns, selection, selectionArgs, null, null, null);
    }

    public Cursor sum(String table, String key) {
        // The cursor has one row with a single column holding the sum, which is SQL NULL when the
        // table has no rows.
        return readableDatabase.rawQuery("select sum(" + key + ") from " + table, null);
    }

    public String[] getSelectionArgs(String[] selectionkeyArray, JSONObject selectionObject) {
        String[] selectionArgs = new String[selectionkeyArray.length];
        for (int i = 0; i < selectionkeyArray.length; i++) {
            // Arguments follow key order, matching the placeholders that getSelection builds from
            // the same array. Each value becomes text through toString, and any missing key aborts
            // the operation.
            if (selectionObject.containsKey(selectionkeyArray[i])) {
                selectionArgs[i] = selectionObject.get(selectionkeyArray[i]).toString();
            } else {
                LogUtil.e(DbDao.class.getName(), "参数为空");
                throw new IllegalArgumentException("数据库 使用条件操作数据库是部分条件没有提供值，请重新设置");
            }
        }
        return selectionArgs;
    }

    public String getSelection(String[] selectionkeyArray) {
        StringBuilder selection = new StringBuilder();
        for (String selStr : selectionkeyArray) {
            selection.append(selStr);
            // Each key becomes "key = ?", and the keys are joined with " and ": {"hybridId",
            // "keyId"} gives "hybridId = ? and keyId = ?".
            if (selStr.equals(selectionkeyArray[selectionkeyArray.length - 1])) {
                selection.append(" = ?");
            } else {
                selection.append(" = ?")
                        .append(" and ");
            }
        }
        return selection.toString();
    }

    public void destroy() {
        if (writableDatabase != null) {
            writableDatabase.close();
        }
        if (readableDatabase != null) {
            readableDatabase.close();
        }
        if (dbHelper != null) {
            dbHelper.close();
        }
        // Clearing the singleton makes the next getInstance build a new DbDao that reopens the
        // database handles.
        dbDao = null;
    }

    public SQLiteDatabase getWritableDatabase() {
        return writableDatabase;
    }

    public SQLiteDatabase getReadableDatabase() {
        return readableDatabase;
    }
}
