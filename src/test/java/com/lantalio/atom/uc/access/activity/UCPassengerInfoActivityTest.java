/*
 * Opens the frequent-info page through its route. The test checks that the tab group holds four
 * tabs, that the third tab carries the address label, and that tapping it turns the pager to page
 * 2 once the main looper has run.
 */
package com.lantalio.atom.uc.access.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The frequent-info page opened by its route: one tab each for passengers, contacts, addresses
 * and invoices, and a tapped tab turns the pager to its list.
 */
@RunWith(RobolectricTestRunner.class)
public class UCPassengerInfoActivityTest {

    @Rule
    public final UCAccessTests.ApiStandIn api = new UCAccessTests.ApiStandIn();

    @Test
    public void aTappedTabTurnsThePagerToItsList() {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), UCPassengerInfoActivity.class)
                .setData(Uri.parse("qunaraphone://uc/passengerInfo"));
        UCPassengerInfoActivity page = Robolectric.buildActivity(UCPassengerInfoActivity.class, link).setup().get();
        RadioGroup tabs = page.findViewById(R.id.atom_uc_ac_info_radiogroup_tab);
        assertEquals(4, tabs.getChildCount());
        // Index 2 is the third of the four tabs, so after the tap the pager's current item must
        // also be 2.
        RadioButton address = (RadioButton) tabs.getChildAt(2);
        assertEquals(page.getString(R.string.atom_uc_ac_info_address), address.getText().toString());
        address.performClick();
        // Runs the tasks queued on the main looper so that the click's pager change has happened
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewPager) page.findViewById(R.id.atom_uc_ac_info_viewpager)).getCurrentItem());
    }
}
