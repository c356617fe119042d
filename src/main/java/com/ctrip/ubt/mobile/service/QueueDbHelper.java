package com.ctrip.ubt.mobile.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The message store: one table of queued messages with their type, priority, offer and expiry
 * times, version and encoded batch.
 */
class QueueDbHelper extends SQLiteOpenHelper {

    QueueDbHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ubt_mobile_msg (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT NOT NULL,"
                + " priority INTEGER NOT NULL, offer_time INTEGER, expire_time INTEGER, version TEXT, msg_data BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
