package com.lantalio.atom.uc.access.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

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
 * The passenger list opened by its route: tapping "add" opens the passenger editor.
 */
@RunWith(RobolectricTestRunner.class)
public class UCTravellerListActivityTest {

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
    public void addOpensThePassengerEditor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UCTravellerListActivity.class)
                .setData(Uri.parse("qunaraphone://uc/travellerList?source=mine&origin=test"));
        UCTravellerListActivity page = Robolectric.buildActivity(UCTravellerListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.atom_uc_ll_traveller_add).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(UCEditPassengerInfoActivity.class.getName(), next.getComponent().getClassName());
    }
}
