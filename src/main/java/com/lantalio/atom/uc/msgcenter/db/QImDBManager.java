/*
 * Reads chat data from the local message database for the message center, choosing the table for
 * an id through QImSqliteOpenHelper.getTableName. Each query is limited to rows owned by the
 * current user id from UCUtils, and each method falls back to null or 0 when the database cannot
 * be opened or no row matches.
 */
package com.lantalio.atom.uc.msgcenter.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantalio.patch.util.UCUtils;

public final class QImDBManager {
	/**
	 * Returns only the newest message text and server time for the session, or null when nothing
	 * is found.
	 */
	public static QImMessage getLatestMessageBySid(Context context, long sid) {
		// The helper's getReadableDatabase returns null instead of throwing when opening fails, so
		// the null check below is required.
		SQLiteDatabase db = QImSqliteOpenHelper.getHelper(context).getReadableDatabase();
		if (db != null && db.isOpen()) {
			// Rows are sorted by server_time DESC, so the first row read is the newest one.
			Cursor cursor = db.query(true, QImSqliteOpenHelper.getTableName(sid), new String[] { "msg", "server_time" },
				"belong=? and belong_sid=?", new String[] { UCUtils.getInstance().getUserid(), String.valueOf(sid) }, null, null,
				"server_time DESC", null);
			if (cursor != null) {
				try {
					if (cursor.moveToNext()) {
						QImMessage entity = new QImMessage();
						entity.message = cursor.getString(cursor.getColumnIndex("msg"));
						entity.send_time = cursor.getLong(cursor.getColumnIndex("server_time"));
						return entity;
					}
				} finally {
					cursor.close();
				}
			}
		}
		return null;

	}

	/**
	 * Counts the rows for this uid whose read_mark is 0.
	 */
	public static int getUnreadMessageCount(Context context, long uid) {
		SQLiteDatabase db = QImSqliteOpenHelper.getHelper(context).getReadableDatabase();
		if (db != null && db.isOpen()) {
			// The table is picked by uid here, so a uid and a sid with the same remainder modulo
			// the table count land in the same table.
			Cursor cursor = db.query(true, QImSqliteOpenHelper.getTableName(uid), new String[] { "count(*)" }, "belong=? and uid=? and read_mark=0",
				new String[] { UCUtils.getInstance().getUserid(), String.valueOf(uid) }, null, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToNext()) {
						return cursor.getInt(0);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return 0;
	}

}
