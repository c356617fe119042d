/*
 * Tests UCContactListActivity, opened from the city link, and the edit path that starts from it.
 * The second test starts a local API server, signs in as uu-contacts and saves a contact with no
 * region through UCAddContactActivity. It then opens the list, taps the first row and checks the
 * finish button on UCModifyContactActivity as a region and then a street are set. The server is
 * stopped in a finally block, so a failing assert does not leave it running.
 */
package com.lantalio.atom.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.model.req.UCAddContactParam;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;
import com.lantalio.standin.ApiServerStandIn;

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
        // Only the list view's type is checked; nothing is loaded in this test.
        assertTrue(page.findViewById(android.R.id.list) instanceof ListView);
    }

    @Test
    public void aRegionAddedToAContactAsksForItsStreetUntilOneIsTyped() throws Exception {
        // Started inside the test rather than in a setUp, since only this test needs it.
        ApiServerStandIn server = ApiServerStandIn.start();
        try {
            UCAccessTests.signIn("uu-contacts");
            UCAddContactActivity add = Robolectric.buildActivity(UCAddContactActivity.class,
                    UCAccessTests.follow("http://mob.uc.vallalia.com/address")).setup().get();
            ((EditText) add.findViewById(R.id.atom_pub_et_contact_name)).setText("张三");
            ((EditText) add.findViewById(R.id.atom_pub_et_contact_phone)).setText("13800000000");
            // A contact with a name and phone but no region is saved first, so the list has a row
            // to tap.
            add.findViewById(R.id.atom_pub_btn_finish).performClick();
            // Saving ends with the page finishing, and the test waits for that before going on.
            UCAccessTests.waitFor(add::isFinishing);
            assertTrue(add.isFinishing());

            Intent opened = UCAccessTests.follow("http://mob.uc.vallalia.com/city");
            UCContactListActivity page = Robolectric.buildActivity(UCContactListActivity.class, opened).setup().get();
            final ListView list = (ListView) page.findViewById(android.R.id.list);
            // Requires at least one row as well as an adapter, since the tap below is on position
            // 0.
            UCAccessTests.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            list.performItemClick(null, 0, 0);
            Intent modifyPage = shadowOf(page).getNextStartedActivity();
            assertEquals(UCModifyContactActivity.class.getName(), modifyPage.getComponent().getClassName());
            UCModifyContactActivity modify = Robolectric.buildActivity(UCModifyContactActivity.class, modifyPage).setup().get();
            Button finish = modify.findViewById(R.id.atom_pub_btn_finish);
            // The saved contact has no region, and finish starts enabled for it.
            assertTrue(finish.isEnabled());

            modify.findViewById(R.id.atom_pub_selcity_lay).performClick();
            Intent pickerIntent = shadowOf(modify).getNextStartedActivity();
            UCAddContactParam.Address picked = new UCAddContactParam.Address();
            picked.provinceName = "广东";
            picked.cityName = "深圳市";
            picked.districtName = "南山区";
            // The region comes back as the picker's RESULT_OK, so the picker pages are not walked.
            shadowOf(modify).receiveResult(pickerIntent, Activity.RESULT_OK, new Intent().putExtra("qAddress", picked));
            // Once a region is set, an empty street must disable finish.
            assertFalse("finish is enabled with a region and no street", finish.isEnabled());
            ((EditText) modify.findViewById(R.id.atom_pub_et_contact_street)).setText("科技园路一号");
            // Typing a street must enable finish again.
            assertTrue("finish stays disabled after the street is typed", finish.isEnabled());
        } finally {
            server.stop();
        }
    }
}
