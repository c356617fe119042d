/*
 * Opens one SQLite message database per user and shares a single helper for it. getInstance builds
 * the helper on first use and returns that helper until destroy closes and clears it. For a new
 * file, SQLiteOpenHelper calls onCreate, which makes IM_Message and CommentMessage with their
 * indexes. For an older file it calls onUpgrade, which replays each version step newer than the
 * stored one, and checkTableExist and checkColumnExist let a step skip schema that is already
 * present.
 */
package com.lantalio.imsdk.core.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.module.CommentMessage;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.util.LogUtil;

public class IMMessageDbHelper extends SQLiteOpenHelper {
    private static final String TAG = IMMessageDbHelper.class.getSimpleName();
    /**
     * Volatile, so a helper built under the lock in createInstance is seen fully built by threads
     * that read it without the lock in getInstance.
     */
    private static volatile IMMessageDbHelper instance;
    String userId;
    Context context;
    String password;

    private static final int VERSION = 17;

    /**
     * The arguments count only when no helper exists. After that the existing helper is returned,
     * even for another userId, until destroy clears it.
     */
    public static IMMessageDbHelper getInstance(String userId, Context context, String password) {

        if (instance == null) {
            createInstance(userId, context, password);
        }
        return instance;
    }

    /**
     * A failed close is only logged. The field is cleared either way, so the next getInstance
     * builds a fresh helper.
     */
    public static void destroy() {
        if (instance != null) {
            try {
                instance.close();
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }
        instance = null;
    }

    private static synchronized void createInstance(String userId, Context context, String password) {
        // Checked again under the lock so that two threads that both saw null in getInstance don't
        // each build a helper.
        if (instance == null) {
            instance = new IMMessageDbHelper(userId, context, password);
        }
    }

    private IMMessageDbHelper(String userId, Context context, String password) {
        // One file per user: userId u1 opens u1_msg.db.
        super(context, userId + "_msg.db", null, VERSION);
        this.userId = userId;
        this.context = context;
        this.password = password;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("PRAGMA cache_size = 8000;");
        database.execSQL("PRAGMA temp_store = MEMORY;");
        DAOHelper fh = new DAOHelper<>(this, IMMessage.class, password);
        fh.setTableName("IM_Message");
        fh.createTable(database);
        database.execSQL("CREATE INDEX idx_cid ON IM_Message(conversationID);");
        database.execSQL("CREATE INDEX idx_time ON IM_Message(time);");
        new DAOHelper<>(this, CommentMessage.class, password).createTable(database);
        // The index statements name the table CommentMessage, so the table DAOHelper creates for
        // that class must carry that name.
        database.execSQL("CREATE INDEX idx_comment_rid ON CommentMessage(replyMsgId);");
        database.execSQL("CREATE INDEX idx_comment_cid ON CommentMessage(conversationId);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (database.isReadOnly())
            return;
        // Files older than 11 are rebuilt empty. The return skips the later steps because onCreate
        // has already made the current schema. The other steps add up in order: oldVersion 12 runs
        // the blocks for 13, 16 and 17.
        if (oldVersion < 11) {
            database.execSQL("DROP TABLE IF EXISTS IM_Message");
            database.execSQL("DROP TABLE IF EXISTS CommentMessage");
            onCreate(database);
            return;
        }
        if (oldVersion < 12) {
            database.execSQL("CREATE INDEX idx_cid ON IM_Message(conversationID);");
            database.execSQL("CREATE INDEX idx_time ON IM_Message(time);");
        }
        if (oldVersion < 13) {
            new DAOHelper<>(this, CommentMessage.class, password).createTable(database);
            database.execSQL("CREATE INDEX idx_comment_rid ON CommentMessage(replyMsgId);");
            database.execSQL("CREATE INDEX idx_comment_cid ON CommentMessage(conversationId);");
        }
        // Replaces IM_Message with an empty table and recreates its indexes, so stored messages
        // are discarded.
        if (oldVersion < 16) {
            database.execSQL("DROP INDEX IF EXISTS idx_cid");
            database.execSQL("DROP INDEX IF EXISTS idx_time");
            database.execSQL("DROP TABLE IF EXISTS IM_Message");
            DAOHelper fh = new DAOHelper<>(this, IMMessage.class, password);
            fh.setTableName("IM_Message");
            fh.createTable(database);
            database.execSQL("CREATE INDEX idx_cid ON IM_Message(conversationID);");
            database.execSQL("CREATE INDEX idx_time ON IM_Message(time);");
        }
        if (oldVersion < 17) {
            // Adds displaytype only when a UserVCard table exists in this file and lacks that
            // column, so a file without the table, or a repeat run, is left alone.
            if (IMMessageDbHelper.checkTableExist(database, "UserVCard") && !IMMessageDbHelper.checkColumnExist
                    (database, "UserVCard", "displaytype")) {
                database.execSQL
                        ("ALTER TABLE UserVCard add displaytype integer default 0");
            }
        }
    }

    /**
     * 检测表是否存在
     */
    public static boolean checkTableExist(SQLiteDatabase db, String tableName) {
        // When the query succeeds, count(*) over sqlite_master yields exactly one row, so
        // moveToFirst and then getInt(0) read 1 for an existing table and 0 otherwise. Any
        // exception is logged and gives false.
        Cursor cursor = null;
        boolean result = false;
        try {
            cursor = db
                    .rawQuery(
                            "SELECT count(*) FROM sqlite_master where type='table' AND name='"
                                    + tableName + "'", null);
            cursor.moveToFirst();
            if (cursor.getInt(0) > 0) {
                result = true;
            }
        } catch (Exception e) {
            com.lantalio.hy.util.LogUtil.e("checkTableExist...", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    // 判断字段是否存在
    public static boolean checkColumnExist(SQLiteDatabase db, String tableName, String colName) {
        Cursor cursor = null;
        boolean result = false;
        try {
            //LIMIT 0，只读取列信息
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            if (cursor == null) {
                return result;
            }
            // LIMIT 0 returns no rows but still carries the column names. getColumnIndex gives -1
            // for an absent name, and a missing table throws into the catch, which also gives
            // false.
            result = cursor.getColumnIndex(colName) != -1 ? true
                    : false;
        } catch (Exception e) {
            com.lantalio.hy.util.LogUtil.e("checkColumnExists...", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * An empty body replaces the base class's throwing on downgrade, so a file whose stored
     * version is higher than VERSION opens with its schema unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }

}
