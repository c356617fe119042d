/*
 * Follows the contact link with a JSON param that holds one contact, checks that the resolved
 * intent opens ContactSelectActivity, and checks that its list has exactly one row.
 */
package com.lantalio.atom.uc.act;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.lantalio.atom.uc.access.UCAccessTests;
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
        // The contacts sit under contactListResult.data.contacts; there is one entry, so one row
        // is expected.
        String param = "{\"contactListResult\":{\"data\":{\"contacts\":[{\"name\":\"张三\",\"tel\":\"13800000000\"}]}}}";
        // Uri.encode escapes the JSON's braces, quotes and colons so the whole object stays one
        // query value.
        Intent opened = UCAccessTests.follow("http://mob.uc.vallalia.com/contact?param=" + Uri.encode(param));
        assertEquals(ContactSelectActivity.class.getName(), opened.getComponent().getClassName());
        ContactSelectActivity page = Robolectric.buildActivity(ContactSelectActivity.class, opened).setup().get();
        // The count is read from the adapter, so it does not depend on rows having been laid out.
        assertEquals(1, ((ListView) page.findViewById(android.R.id.list)).getAdapter().getCount());
    }
}
