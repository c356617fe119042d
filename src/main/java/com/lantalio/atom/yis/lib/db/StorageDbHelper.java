/*
 * Opens the atom_yis_storage.db SQLite file through SQLiteOpenHelper and defines its two tables.
 * The storage table holds hybridId, a global integer, userId, keyId and value, along with create
 * and update times. The size table holds hybridId, global and size, with the same time columns.
 */
package com.lantalio.atom.yis.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 存储数据库帮助类
 */

public class StorageDbHelper extends SQLiteOpenHelper {
    private volatile static StorageDbHelper singleDbHelper = null;

    public static final String DB_NAME = "atom_yis_storage.db";
    public static final String STORAGE_TABLE_NAME = "atom_yis_storage";
    public static final String STORAGE_SIZE_TABLE_NAME = "atom_yis_storage_size";

    private StorageDbHelper (Context context, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DB_NAME, factory, version);
    }


    @Override
    public void onCreate (SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when the database file is first created, and "if
        // not exists" keeps the statements harmless when a table is already there.
        String sql = "create table if not exists " + STORAGE_TABLE_NAME + "(_id integer primary key autoincrement, hybridId varchar Not NULL, global integer Not NULL, userId varchar, value varchar, keyId varchar, createTime varchar, updateTime varchar);";
        db.execSQL(sql);

        String createStorageSizeSql = "create table if not exists " + STORAGE_SIZE_TABLE_NAME + "(_id integer primary key autoincrement, hybridId varchar Not NULL, global integer Not NULL, size integer, createTime varchar, updateTime varchar);";
        db.execSQL(createStorageSizeSql);
    }

    @Override
    public void onUpgrade (SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public static StorageDbHelper getSingleInstance (Context context, SQLiteDatabase.CursorFactory factory, int version) {
        // Because creation is double-checked, the context, factory and version from the first call
        // take effect, and arguments passed in later calls are ignored.
        if (singleDbHelper == null) {
            synchronized (StorageDbHelper.class) {
                if (singleDbHelper == null) {
                    singleDbHelper = new StorageDbHelper(context, factory, version);
                }
            }
        }
        return singleDbHelper;
    }
}
