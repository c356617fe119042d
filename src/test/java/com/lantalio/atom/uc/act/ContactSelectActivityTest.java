/*
 * Sends the train module's contact picker link with one contact encoded as JSON in its param
 * query, builds ContactSelectActivity from the routed intent, and checks that the list shows
 * exactly that contact.
 */
package com.lantalio.atom.uc.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** http://mob.uc.vallalia.com/contact (train's contact picker link): the contacts handed in are listed. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class ContactSelectActivityTest {

    @Test
    public void contactLinkListsTheContactsHandedIn() {
        QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        // The contacts sit under contactListResult, then data, then contacts; a single entry means
        // the list should have exactly one row.
        String param = "{\"contactListResult\":{\"data\":{\"contacts\":[{\"name\":\"张三\",\"tel\":\"13800000000\"}]}}}";
        // Uri.encode keeps the JSON's quotes, braces and colons inside a single query value.
        SchemeDispatcher.sendScheme(from, "http://mob.uc.vallalia.com/contact?param=" + Uri.encode(param));
        // The scheme is dispatched through the main looper, so it is idled before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(ContactSelectActivity.class.getName(), opened.getComponent().getClassName());
        ContactSelectActivity page = Robolectric.buildActivity(ContactSelectActivity.class, opened).setup().get();
        // The page's list uses the platform list id, and its adapter count equals the number of
        // contacts handed in.
        assertEquals(1, ((ListView) page.findViewById(android.R.id.list)).getAdapter().getCount());
    }
}
