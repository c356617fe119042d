/*
 * Checks DAOHelper against a fresh in-memory SQLite database: it stores an entity one column per
 * field and reads it back. Each test builds an open helper whose onCreate and onUpgrade do
 * nothing, so the table exists only because DAOHelper.createTable is called before any insert. One
 * test round-trips a PublishPlatform looked up by its id. The other shows that a second
 * insertEntity of a row that carries its stored id replaces that row, and that selectExists
 * matches rows whose column value is in a given list.
 */
package com.lantalio.imsdk.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lantalio.imsdk.core.module.DepartmentItem;
import com.lantalio.imsdk.core.module.PublishPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The chat's store keeps a public platform, one column a field, and reads it back by its id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DAOHelperTest {

    @Test
    public void aStoredPlatformIsReadBackByItsId() {
        // A null name makes SQLite open an in-memory database, so each test starts empty and
        // nothing carries over to the next test.
        SQLiteOpenHelper db = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase database) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        };
        DAOHelper<PublishPlatform> helper = new DAOHelper<>(db, PublishPlatform.class, "");
        // Must come before insertEntity, because the helper's own onCreate makes no tables.
        helper.createTable();
        PublishPlatform platform = new PublishPlatform();
        platform.setId("rbt-notice@chat");
        platform.setName("notice");
        // 0x2 | 0x1 is 3, the value asserted after the read-back, so both bits survive the store.
        platform.setExtentionFlag(0x2 | 0x1);
        assertTrue(helper.insertEntity(platform));

        // Only the id is set; selectById fills the other fields of this same object and returns
        // whether a row matched.
        PublishPlatform found = new PublishPlatform();
        found.setId("rbt-notice@chat");
        assertTrue(helper.selectById(found));
        assertEquals("notice", found.getName());
        assertEquals(3, found.getExtentionFlag());
    }

    /** A department row stored again under its own id is updated in place, and is found by a list of user ids. */
    @Test
    public void aStoredDepartmentRowIsUpdatedInPlaceAndFoundByUserId() {
        SQLiteOpenHelper db = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase database) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        };
        DAOHelper<DepartmentItem> helper = new DAOHelper<>(db, DepartmentItem.class, "");
        helper.createTable();
        DepartmentItem item = new DepartmentItem();
        item.userId = "alice";
        item.fullName = "Alice";
        assertTrue(helper.insertEntity(item));
        // Reading the row back through getAll gives the item the id the store holds for it, so the
        // next insertEntity updates that row instead of adding a second one.
        item = helper.getAll().get(0);
        item.fullName = "Alice B";
        assertTrue(helper.insertEntity(item));

        // "bob" has no row, so only alice's matches; a size of 1 also shows the second insert did
        // not duplicate her row.
        List<DepartmentItem> found = helper.selectExists("userId", Arrays.asList("alice", "bob"));
        assertEquals(1, found.size());
        assertEquals("Alice B", found.get(0).fullName);
    }
}
