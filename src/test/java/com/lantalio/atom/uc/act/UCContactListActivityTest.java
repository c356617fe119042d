package com.lantalio.atom.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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

/** http://mob.uc.vallalia.com/city: the common contacts page opens with its list. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class UCContactListActivityTest {

    @Test
    public void cityLinkOpensTheContactList() {
        Intent opened = UCAccessTests.follow("http://mob.uc.vallalia.com/city");
        assertEquals(UCContactListActivity.class.getName(), opened.getComponent().getClassName());
        UCContactListActivity page = Robolectric.buildActivity(UCContactListActivity.class, opened).setup().get();
        assertTrue(page.findViewById(android.R.id.list) instanceof ListView);
    }
}
