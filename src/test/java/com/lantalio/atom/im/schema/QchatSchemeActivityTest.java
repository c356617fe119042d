/*
 * Checks that opening QchatSchemeActivity with the getunreadcount link reads the session rows in
 * the local database, returns their summed unread count as the activity result, and finishes while
 * it is being created. The rows are written before the activity is built because it only gets the
 * create step.
 */
package com.lantalio.atom.im.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lantalio.qimsdk.base.core.helper.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** qchat/getunreadcount answers the caller with the chat's unread count, and the page closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QchatSchemeActivityTest {

    @Test
    public void theUnreadCountLinkAnswersTheSumOfTheSessionsUnreadMessages() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        // The expected 5 is 2 from s1 plus 3 from s2, so adding or changing a row here changes the
        // asserted sum.
        db.execSQL("insert or replace into IM_SessionList(sid, UnreadCount) values(?, ?)", new Object[]{"s1", 2});
        db.execSQL("insert or replace into IM_SessionList(sid, UnreadCount) values(?, ?)", new Object[]{"s2", 3});

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("qunaraphone://qchat/getunreadcount"));
        // Only create() is driven, so the result and the finish must already be in place when
        // onCreate returns.
        ActivityController<QchatSchemeActivity> controller =
                Robolectric.buildActivity(QchatSchemeActivity.class, link).create();

        QchatSchemeActivity page = controller.get();
        assertTrue(page.isFinishing());
        assertEquals(QchatSchemeActivity.UNREAD, shadowOf(page).getResultCode());
        // The -1 default makes a missing extra fail the check instead of reading as zero.
        assertEquals(5, shadowOf(page).getResultIntent().getIntExtra("unreadCount", -1));
    }
}
