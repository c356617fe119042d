/*
 * Stores one PublishPlatform through DAOHelper in an in-memory SQLite database, then reads it back
 * by id into a fresh object. It checks that the name and the flag value both come back intact.
 */
package com.lantalio.imsdk.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lantalio.imsdk.core.module.PublishPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The chat's store keeps a public platform, one column a field, and reads it back by its id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DAOHelperTest {

    @Test
    public void aStoredPlatformIsReadBackByItsId() {
        // A null name makes SQLiteOpenHelper open an in-memory database, so every run starts
        // empty; the empty onCreate and onUpgrade leave table creation to helper.createTable()
        // below.
        SQLiteOpenHelper db = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase database) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        };
        DAOHelper<PublishPlatform> helper = new DAOHelper<>(db, PublishPlatform.class, "");
        helper.createTable();
        PublishPlatform platform = new PublishPlatform();
        platform.setId("rbt-notice@chat");
        platform.setName("notice");
        // 0x2 | 0x1 is 3, the value the last assertion expects to read back.
        platform.setExtentionFlag(0x2 | 0x1);
        assertTrue(helper.insertEntity(platform));

        // Only the id is set here; selectById fills the other fields into this same object and
        // returns true when a row matches.
        PublishPlatform found = new PublishPlatform();
        found.setId("rbt-notice@chat");
        assertTrue(helper.selectById(found));
        assertEquals("notice", found.getName());
        assertEquals(3, found.getExtentionFlag());
    }
}
