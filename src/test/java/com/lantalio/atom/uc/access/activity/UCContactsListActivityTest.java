package com.lantalio.atom.uc.access.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.standin.ApiServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opening the contact list by its route: the list is asked of the server (the API stand-in), and
 * an answer with no contacts shows the empty view with its text.
 */
@RunWith(RobolectricTestRunner.class)
public class UCContactsListActivityTest {

    private ApiServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listWithNoContactsShowsTheEmptyView() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UCContactsListActivity.class)
                .setData(Uri.parse("qunaraphone://uc/contactsList?source=mine&origin=test"));
        UCContactsListActivity page = Robolectric.buildActivity(UCContactsListActivity.class, intent).setup().get();
        View empty = page.findViewById(R.id.atom_uc_ac_info_list_empty_ll);
        TextView info = page.findViewById(R.id.atom_uc_ac_info_list_empty_tv);
        long until = System.currentTimeMillis() + 10000;
        while (info.getText().length() == 0 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(page.getString(R.string.atom_uc_ac_info_empty_contacts), info.getText().toString());
    }
}
