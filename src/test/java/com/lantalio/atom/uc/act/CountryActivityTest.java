/*
 * Signs in, opens the traveller list, adds a passenger and picks 护照 as the ID type from a popup.
 * It then opens the nationality picker and types jp into its search. The single result row is
 * tapped with tapRow, which climbs from a matched text to its row and clicks it the way a real
 * list tap would arrive. The picker's result is handed to the form by hand, and the form's country
 * field must then read 日本.
 */
package com.lantalio.atom.uc.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.access.activity.UCEditPassengerInfoActivity;
import com.lantalio.atom.uc.access.activity.UCTravellerListActivity;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * qunaraphone://uc/travellerList, 新增旅客, a passport: 国籍 opens the nationality list, whose
 * search finds a country by its two-letter code, and the picked one shows on the form.
 */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class CountryActivityTest {

    @Rule
    public final UCAccessTests.ApiStandIn api = new UCAccessTests.ApiStandIn();

    /** Taps the row of a list that shows the text. */
    private static void tapRow(View in, String text) {
        // Climbs from the matched text view up to the child that sits directly in the AdapterView,
        // because item clicks are given by that child's position; if no ancestor is an AdapterView
        // the climb runs past the root and fails.
        View row = UCAccessTests.findText(in, text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // Position and item id come from the list itself, so the item listener gets the same
        // values a real tap would give it.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    @Test
    public void aNationalityFoundByItsCodeIsPicked() throws Exception {
        StartsTheApp.waitForTheStart();
        UCAccessTests.signIn("uu-nationality");
        Activity list = Robolectric.buildActivity(UCTravellerListActivity.class,
                UCAccessTests.follow("qunaraphone://uc/travellerList")).setup().get();
        // Tapping add only records the started intent; the form is built from that intent by hand.
        list.findViewById(R.id.atom_uc_ll_traveller_add).performClick();
        Activity form = Robolectric.buildActivity(UCEditPassengerInfoActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        form.findViewById(R.id.atom_uc_passenger_identity_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The ID-type choices appear in a popup window, not a dialog, so the row is searched in
        // the application's latest popup content.
        tapRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "护照");

        form.findViewById(R.id.atom_uc_passenger_country_select_tv).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        CountryActivity countries = Robolectric.buildActivity(CountryActivity.class, pick).setup().get();
        ListView results = countries.findViewById(R.id.atom_pub_listview);
        ((EditText) countries.findViewById(R.id.atom_pub_et_suggest)).setText("jp");
        // Waits until the result list is shown and has at least one laid-out child.
        UCAccessTests.waitFor(() -> results.isShown() && results.getChildCount() > 0);
        // The expected value is the whole text of the result list, so any second match would make
        // it differ.
        assertEquals("日本 (JPJapan) ", UCAccessTests.texts(results));
        tapRow(results, "日本 (JPJapan)");

        // Built activities do not pass results to each other, so the picker's result code and
        // intent are delivered to the form with the same intent that started the picker.
        shadowOf(form).receiveResult(pick, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("日本", ((TextView) form.findViewById(R.id.atom_uc_passenger_country_select_tv)).getText().toString());
    }
}
