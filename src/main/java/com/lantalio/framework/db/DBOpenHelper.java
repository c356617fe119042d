package com.lantalio.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lantalio.core.basectx.application.QApplication;

/**
 * The app's shared database of public data, such as the countries' phone prefixes (prenum) that
 * the login and contact pages offer; the pages fill it from the server when it is empty.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    static final String DB_NAME = "pub_fw_public.db";
    private static final int DB_VERSION = 1;

    private static DBOpenHelper instance;

    private DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DBOpenHelper getInstance() {
        if (instance == null) {
            instance = new DBOpenHelper(QApplication.getContext().getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS prenum (cname TEXT, ename TEXT, ishot INTEGER, prenum TEXT, pinyin TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
