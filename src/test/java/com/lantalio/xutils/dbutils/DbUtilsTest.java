/*
 * Each test opens its own database file through a DaoConfig and DbUtils.create, then drives one
 * feature through the annotated entity classes. Msg covers saving with key binding, selector
 * queries and updates limited to chosen columns; a version bump reaches the upgrade listener;
 * Friend covers merge; and Member's Foreign field stores a Friend's key. The entities carry their
 * table and column names in annotations, and the selectors query by those column names, not by
 * field names.
 */
package com.lantalio.xutils.dbutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lantalio.xutils.dbutils.annotation.Column;
import com.lantalio.xutils.dbutils.annotation.Foreign;
import com.lantalio.xutils.dbutils.annotation.Id;
import com.lantalio.xutils.dbutils.annotation.Table;
import com.lantalio.xutils.dbutils.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** Entities are stored, found, updated column by column and deleted through their tables. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbUtilsTest {

    @Table(name = "msg")
    public static class Msg {
        /**
         * Key column; after saveBindingId the stored row's key is written back into this field, so
         * it is zero until then.
         */
        @Id
        @Column(column = "_id")
        public int id;
        @Column(column = "session_id")
        public String sessionId;
        @Column(column = "read_mark")
        public int readMark;
    }

    /** A row whose identity is its user id, as the chat's friend rows are. */
    @Table(name = "friend")
    public static class Friend {
        @Id
        @Column(column = "id")
        public int id;
        @Column(column = "user_id")
        public String userId;
        @Column(column = "name")
        public String name;

        static Friend of(String userId, String name) {
            Friend f = new Friend();
            f.userId = userId;
            f.name = name;
            return f;
        }

        /**
         * Equality and hash use only userId, so two Friend objects with different keys but one
         * user id compare equal; userId must not be null here.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof Friend && userId.equals(((Friend) o).userId);
        }

        @Override
        public int hashCode() {
            return userId.hashCode();
        }
    }

    /** A group member row, pointing at its friend row by the friend's key. */
    @Table(name = "member")
    public static class Member {
        @Id
        @Column(column = "_id")
        public int id;
        @Foreign(column = "friend_id", foreign = "id")
        public Friend friend;
    }

    /**
     * Builds an unsaved Msg whose id is still 0.
     */
    private static Msg msg(String sessionId, int readMark) {
        Msg m = new Msg();
        m.sessionId = sessionId;
        m.readMark = readMark;
        return m;
    }

    @Test
    public void savesFindsUpdatesAndDeletes() throws Exception {
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(RuntimeEnvironment.getApplication());
        config.setDbName("test_msg.db");
        DbUtils db = DbUtils.create(config);

        Msg first = msg("s1", 0);
        // saveBindingId returns true and fills first.id; the later queries by _id depend on that
        // key.
        assertTrue(db.saveBindingId(first));
        assertTrue(first.id > 0);
        // Three rows now: (s1, 0), (s1, 1) and (s2, 0), which the test expects to get keys 1, 2
        // and 3 in a fresh file.
        db.saveAll(Arrays.asList(msg("s1", 1), msg("s2", 0)));

        // Of the three rows only (s1, 0) has both read_mark 0 and session s1, so the count is 1.
        assertEquals(1, db.count(Selector.from(Msg.class).where("read_mark", "=", 0).and("session_id", "=", "s1")));
        // The test expects orderBy with true to sort by _id descending: the s1 rows are key 1
        // (mark 0) and key 2 (mark 1), and the first one returned has mark 1.
        List<Msg> s1 = db.findAll(Selector.from(Msg.class).where("session_id", "=", "s1").orderBy("_id", true));
        assertEquals(2, s1.size());
        assertEquals(1, s1.get(0).readMark);
        // An in condition takes an array of keys; all three rows match.
        assertEquals(3, db.findAll(Selector.from(Msg.class).where("_id", "in", new long[]{1, 2, 3})).size());

        first.readMark = 5;
        first.sessionId = "changed";
        // Only read_mark is written, so the changed sessionId stays in memory and the stored row
        // keeps s1, as the checks below show.
        db.update(first, "read_mark");
        Msg read = db.findFirst(Selector.from(Msg.class).where("_id", "=", first.id));
        assertEquals(5, read.readMark);
        assertEquals("s1", read.sessionId);

        db.delete(read);
        // After delete the key finds no row and findFirst returns null.
        assertNull(db.findFirst(Selector.from(Msg.class).where("_id", "=", first.id)));
    }

    @Test
    public void newVersionRunsTheUpgradeListener() throws Exception {
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(RuntimeEnvironment.getApplication());
        config.setDbName("test_upgrade.db");
        DbUtils db = DbUtils.create(config);
        // The first create uses the default version, which the listener below reports as 1.
        db.save(msg("s1", 0));
        // Closing lets the next create reopen the same file at a new version.
        db.close();

        // The anonymous listener can only change an effectively final holder, so it writes the
        // versions it gets into this array.
        final int[] versions = new int[2];
        // Version and listener are set on the same config before the second create, which must see
        // both to call onUpgrade.
        config.setDbVersion(3);
        config.setDbUpgradeListener(new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
                versions[0] = oldVersion;
                versions[1] = newVersion;
            }
        });
        db = DbUtils.create(config);
        assertEquals(1, versions[0]);
        assertEquals(3, versions[1]);
        // The listener does nothing to the tables, so the saved row is still there after the
        // upgrade.
        assertEquals(1, db.count(Selector.from(Msg.class)));
    }

    @Test
    public void mergeUpdatesTheStoredRowAndInsertsANewOne() throws Exception {
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(RuntimeEnvironment.getApplication());
        config.setDbName("test_merge.db");
        DbUtils db = DbUtils.create(config);
        db.merge(Friend.of("u1", "Ann"));

        // Neither object has its key set, yet the test expects u1 to be updated to Anna and u2
        // inserted, leaving two rows, not three.
        db.mergeAll(Arrays.asList(Friend.of("u1", "Anna"), Friend.of("u2", "Bo")));
        Friend byId = db.findFirst(Selector.from(Friend.class).where("user_id", "=", "u2"));
        byId.name = "Bob";
        // This object was loaded, so it carries its key; merging it rewrites the name of that row.
        db.merge(byId);

        List<Friend> all = db.findAll(Friend.class);
        assertEquals(2, all.size());
        Friend u1 = db.findFirst(Selector.from(Friend.class).where("user_id", "=", "u1"));
        assertEquals("Anna", u1.name);
        // Looking up by the key read at the earlier query shows the merge changed that same row.
        Friend u2 = db.findFirst(Selector.from(Friend.class).where("id", "=", byId.id));
        assertEquals("Bob", u2.name);
    }

    @Test
    public void foreignColumnStoresTheKeyAndLoadsTheEntity() throws Exception {
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(RuntimeEnvironment.getApplication());
        config.setDbName("test_foreign.db");
        DbUtils db = DbUtils.create(config);
        Friend friend = Friend.of("u7", "Cy");
        // The friend is saved first, with its key bound, because the member stores that key in
        // friend_id.
        db.saveBindingId(friend);
        Member member = new Member();
        member.friend = friend;
        // Per the Foreign mapping onto Friend's id column, saving the member writes friend.id into
        // friend_id.
        db.save(member);

        // The query uses the raw key column friend_id.
        Member read = db.findFirst(Selector.from(Member.class).where("friend_id", "=", friend.id));
        // Reading the member loads the Friend row behind the key, so its name is filled.
        assertEquals("Cy", read.friend.name);
    }
}
