/*
 * Opens per-user meta files through QunarIMMetaDBHelper and checks what it leaves on disk. A new
 * file is expected to hold the two seeded PublishPlatform rows, and a RecentConversation stored
 * twice under the same id is replaced, not duplicated. Older files are written by hand at a chosen
 * user version and closed. Opening them through the helper then runs its upgrade: at 29 the
 * Dictionary is collapsed to one row per key and category, and below 9 the file is emptied and
 * re-seeded. destroy() around each open forces getInstance to build a new helper instead of
 * reusing a cached one.
 */
package com.lantalio.imsdk.core.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantalio.imsdk.core.module.RecentConversation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The chat's per-user meta file: the tables its models make, the seeded platforms, upgrades. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QunarIMMetaDBHelperTest {

    @After
    public void close() {
        // Clears the cached helper so another test's file name is not reused.
        QunarIMMetaDBHelper.destroy();
    }

    @Test
    public void aNewUserFileHoldsTheSeededPlatformsAndKeepsConversations() {
        Application app = RuntimeEnvironment.getApplication();
        QunarIMMetaDBHelper.destroy();
        QunarIMMetaDBHelper helper = QunarIMMetaDBHelper.getInstance("meta_u1", app, "pwd");
        SQLiteDatabase db = helper.getWritableDatabase();
        // Both platform ids are seeded when the file is first created, before the test writes
        // anything.
        assertEquals(2, count(db, "SELECT count(*) FROM PublishPlatform WHERE id IN ('rbt-system','rbt-notice')"));

        // The DAO wraps the same helper, so it reads and writes the file that db points at.
        DAOHelper<RecentConversation> dao = new DAOHelper<RecentConversation>(helper, RecentConversation.class, "pwd");
        RecentConversation older = conversation("a@host", 100L, 2);
        RecentConversation newer = conversation("b@host", 200L, 0);
        dao.insertEntity(older);
        dao.insertEntity(newer);
        older.setUnread_msg_cont(5);
        // Same id as before, so this replaces the first row: the sum below is 5 + 0 = 5, not 2 + 0
        // + 5.
        dao.insertEntity(older);

        // With true, the asserts expect newest first: b@host (200) comes before a@host (100).
        List<RecentConversation> rows = dao.getAllOrderBy("lastMsgTime", true);
        assertEquals(2, rows.size());
        assertEquals("b@host", rows.get(0).getId());
        assertEquals(5, rows.get(1).getUnread_msg_cont());
        assertEquals(5, count(db, "SELECT sum(unread_msg_cont) FROM RecentConversation"));
    }

    @Test
    public void upgradingFrom29KeysTheDictionaryAndCollapsesRepeatedEntries() {
        Application app = RuntimeEnvironment.getApplication();
        QunarIMMetaDBHelper.destroy();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("meta_u29.db"), null);
        old.execSQL("CREATE TABLE Dictionary(key TEXT, value TEXT, version INTEGER, category INTEGER)");
        old.execSQL("INSERT INTO Dictionary VALUES('a','first',1,1)");
        old.execSQL("INSERT INTO Dictionary VALUES('a','second',2,1)");
        // Category 2 makes this a different entry from the two rows above, so it is kept.
        old.execSQL("INSERT INTO Dictionary VALUES('a','other',1,2)");
        old.setVersion(29);
        old.close();

        SQLiteDatabase db = QunarIMMetaDBHelper.getInstance("meta_u29", app, "pwd").getWritableDatabase();
        // Three rows become two: the pair ('a', 1) collapses into one row, and ('a', 2) is kept.
        assertEquals(2, count(db, "SELECT count(*) FROM Dictionary"));
        // The kept row for ('a', 1) is 'second', the one inserted last and with the higher
        // version.
        assertEquals(1, count(db, "SELECT count(*) FROM Dictionary WHERE key='a' AND category=1 AND value='second'"));
        // No table named Dictionary_temp is left after the upgrade.
        assertEquals(0, count(db, "SELECT count(*) FROM sqlite_master WHERE name='Dictionary_temp'"));
    }

    @Test
    public void aFileOlderThanVersion9IsRebuiltInPlace() {
        Application app = RuntimeEnvironment.getApplication();
        QunarIMMetaDBHelper.destroy();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("meta_u8.db"), null);
        old.execSQL("CREATE TABLE RecentConversation(id TEXT PRIMARY KEY)");
        old.execSQL("INSERT INTO RecentConversation VALUES('a@host')");
        old.setVersion(8);
        old.close();

        // The first open upgrades the version-8 file; destroying and reopening then checks what is
        // read back from disk.
        QunarIMMetaDBHelper.getInstance("meta_u8", app, "pwd").getWritableDatabase();
        QunarIMMetaDBHelper.destroy();
        SQLiteDatabase db = QunarIMMetaDBHelper.getInstance("meta_u8", app, "pwd").getWritableDatabase();
        // The hand-inserted conversation is gone, so the file was rebuilt rather than migrated,
        // and the seeds are written again.
        assertEquals(0, count(db, "SELECT count(*) FROM RecentConversation"));
        assertEquals(2, count(db, "SELECT count(*) FROM PublishPlatform WHERE id IN ('rbt-system','rbt-notice')"));
    }

    private static RecentConversation conversation(String id, long time, int unread) {
        RecentConversation c = new RecentConversation();
        c.setId(id);
        c.setLastMsgTime(time);
        c.setUnread_msg_cont(unread);
        return c;
    }

    /**
     * Returns the first column of the first row; every caller passes a single count or sum.
     */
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
