/*
 * Builds a version-10 message file by hand with one row, then opens it through IMMessageDbHelper
 * and expects the table to be empty, meaning the file was rebuilt, not migrated. A row inserted
 * after the rebuild must still be there after the helper is destroyed and the file reopened, and
 * the CommentMessage table must exist. destroy() is called around each open so that getInstance
 * builds a new helper that reads the file from disk.
 */
package com.lantalio.imsdk.core.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The chat's per-user message file: upgrades of an older file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMMessageDbHelperTest {

    @After
    public void close() {
        // Drops the cached helper so the next test opens its own file.
        IMMessageDbHelper.destroy();
    }

    @Test
    public void aFileOlderThanVersion11IsRebuiltAndKeepsNewMessages() {
        Application app = RuntimeEnvironment.getApplication();
        IMMessageDbHelper.destroy();
        // getInstance("msg_u10") below is expected to open this msg_u10_msg.db file; the hand-made
        // table lacks columns the current schema has.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("msg_u10_msg.db"), null);
        old.execSQL("CREATE TABLE IM_Message(id TEXT PRIMARY KEY, conversationID TEXT, body TEXT, time INTEGER)");
        old.execSQL("INSERT INTO IM_Message VALUES('m0','a@host','old',1)");
        old.setVersion(10);
        old.close();

        SQLiteDatabase db = IMMessageDbHelper.getInstance("msg_u10", app, "pwd").getWritableDatabase();
        // The old row 'm0' is gone, so version 10 was rebuilt, not carried over.
        assertEquals(0, count(db, "SELECT count(*) FROM IM_Message"));
        db.execSQL("INSERT INTO IM_Message(id, conversationID, body) VALUES('m1','a@host','new')");
        IMMessageDbHelper.destroy();
        // The file is now at the current version, so reopening must not rebuild it again; the
        // count of 1 proves 'm1' survived.
        db = IMMessageDbHelper.getInstance("msg_u10", app, "pwd").getWritableDatabase();
        assertEquals(1, count(db, "SELECT count(*) FROM IM_Message"));
        // The query would fail if CommentMessage were missing; 0 shows the rebuild created it
        // empty.
        assertEquals(0, count(db, "SELECT count(*) FROM CommentMessage"));
    }

    private static int count(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }
}
