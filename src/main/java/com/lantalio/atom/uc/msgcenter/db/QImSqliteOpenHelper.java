/*
 * Opens and versions the local chat database as a single shared helper, and spreads message rows
 * over several tables with the same columns. The right table is found by taking an id modulo the
 * table count. The database getters are overridden to return null on most failures instead of
 * throwing, so callers must check for null before querying.
 */
package com.lantalio.atom.uc.msgcenter.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lantalio.tools.log.QLog;

public class QImSqliteOpenHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;
	private static final String DB_NAME = "qim_chats.db";
	/**
	 * Number of message tables created in onCreate and the modulus used by getTableName.
	 */
	private static final int TABLE_COUNT = 5;
	private static final String TABLE_NAME_FORMAT = "message_table_%d";
	private static QImSqliteOpenHelper instance;
    private static Object lock = new Object();
	/**
	 * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
	 * and the second check inside the lock stops two threads from each building a helper.
	 */
	public static QImSqliteOpenHelper getHelper(Context context) {
        if (QImSqliteOpenHelper.instance == null) {
            synchronized (lock) {
                if (QImSqliteOpenHelper.instance == null) {
                	QImSqliteOpenHelper.instance = new QImSqliteOpenHelper(context);
                }
            }
        }
        return instance;
    }
	protected QImSqliteOpenHelper(Context context) {
		this(context, DB_NAME, null, VERSION);
	}

	protected QImSqliteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Creates every table inside one transaction, so if a statement fails the catch logs it and
	 * endTransaction runs without setTransactionSuccessful, which rolls back the tables already
	 * created.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.beginTransaction();
			for (int i = 0; i < TABLE_COUNT; i++) {
				StringBuilder appendSql = new StringBuilder();
				appendSql.append("CREATE TABLE IF NOT EXISTS ");
				appendSql.append(getTableName(i));
				appendSql.append(" (");
				appendSql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");

				appendSql.append("uid INTEGER,");
				appendSql.append("sid INTEGER,");
				appendSql.append("did INTEGER,");

				appendSql.append("type INTEGER,");
				appendSql.append("mid INTEGER,");
				appendSql.append("send_time INTEGER,");
				appendSql.append("server_time INTEGER,");
				appendSql.append("show INTEGER,");
				appendSql.append("msg TEXT,");
				appendSql.append("hint TEXT,");
				appendSql.append("timeShow INTEGER,");
				appendSql.append("read_mark INTEGER,");
				appendSql.append("belong_sid INTEGER,");
				appendSql.append("belong INTEGER");
				appendSql.append(")");
				db.execSQL(appendSql.toString());
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			QLog.d("create table error:" + e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Left empty, so a later VERSION bump would keep the existing tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Maps an id to its table by remainder, for example uid 12 gives 12 % 5 = 2 and so
	 * message_table_2.
	 */
	public static String getTableName(long uid) {
		return String.format(TABLE_NAME_FORMAT, uid%TABLE_COUNT);
	}

	/**
	 * Any failure to open is logged or printed and turned into null, and a database that opened
	 * but is closed also yields null.
	 */
	@Override
	public SQLiteDatabase getReadableDatabase() {
		SQLiteDatabase result = null;
		try {
			result = super.getReadableDatabase();
		} catch (Exception e) {
			QLog.e("SQLiteDatabase Exception", e.getMessage());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (result != null && result.isOpen()) {
			return result;
		}
		return null;
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase result = null;
		try {
			result = super.getWritableDatabase();
		} catch (Exception e) {
			// A failure caused by a corrupt database is rethrown to the caller, while other
			// failures are logged and end in a null result.
			if (e.getCause() instanceof SQLiteDatabaseCorruptException) {
				throw (SQLiteException) e;
			}
			QLog.e("SQLiteDatabase Exception", e.getMessage());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (result != null && result.isOpen()) {
			return result;
		}
		return null;
	}
}
