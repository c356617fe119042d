/*
 * The ApiStandIn rule is built with "uu-contacts" and answers each test's requests.
 * openListAndWait opens the list with its route as the intent's data. It then runs the main looper
 * until the empty-view text is set or ten seconds pass, and the assertions read the page that
 * results. A refused connection is produced by stopping the server and pointing the client,
 * through a system property, at the address it had. The recreation test follows the route through
 * UCAccessTests, waits for the first load, recreates the page and counts the contact fragments.
 */
package com.lantalio.atom.uc.access.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.access.fragment.UCContactsFragment;
import com.lantalio.network.okhttp.QOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Opening the contact list by its route: the list is asked of the server (the API stand-in), and
 * an answer with no contacts shows the empty view with its text; no answer at all, the retry view.
 */
@RunWith(RobolectricTestRunner.class)
public class UCContactsListActivityTest {

    /**
     * JUnit builds a new instance of this class for each test method, so each test gets its own
     * rule instance.
     */
    @Rule
    public final UCAccessTests.ApiStandIn api = new UCAccessTests.ApiStandIn("uu-contacts");

    @Test
    public void listWithNoContactsShowsTheEmptyView() throws Exception {
        UCContactsListActivity page = openListAndWait();
        View empty = page.findViewById(R.id.atom_uc_ac_info_list_empty_ll);
        TextView info = page.findViewById(R.id.atom_uc_ac_info_list_empty_tv);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(page.getString(R.string.atom_uc_ac_info_empty_contacts), info.getText().toString());
    }

    /** A server that can't be reached (nothing listens on its port) is a network error: retry view. */
    @Test
    public void unreachableServerShowsTheRetryView() throws Exception {
        // The address has to be read before stop, while the server still reports it.
        String address = api.server().baseUrl();
        api.server().stop();
        // The HTTP client is pointed at the stopped server's address, so the list request finds
        // nothing listening there.
        System.setProperty(QOkHttpClient.SERVER_PROPERTY, address);
        UCContactsListActivity page = openListAndWait();
        TextView info = page.findViewById(R.id.atom_uc_ac_info_list_empty_tv);
        // The empty line shows the network error text, not the empty-contacts text that the other
        // test expects.
        assertEquals(page.getString(R.string.atom_uc_ac_net_error_msg), info.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.atom_uc_ac_info_list_retry_tv).getVisibility());
    }

    @Test
    public void aListRecreatedAfterARotationHoldsOneList() throws Exception {
        Intent link = UCAccessTests.follow("qunaraphone://uc/contactsList?source=mine&origin=test");
        ActivityController<UCContactsListActivity> page = Robolectric.buildActivity(UCContactsListActivity.class, link).setup();
        TextView info = page.get().findViewById(R.id.atom_uc_ac_info_list_empty_tv);
        // The test waits for the first answer so the recreation happens after the fragment has
        // loaded.
        UCAccessTests.waitFor(() -> info.getText().length() > 0);
        // Restored fragments plus one added again on create would make two lists; the count below
        // checks this.
        page.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int lists = 0;
        for (Fragment fragment : page.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UCContactsFragment) {
                lists++;
            }
        }
        assertEquals(1, lists);
    }

    private UCContactsListActivity openListAndWait() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UCContactsListActivity.class)
                .setData(Uri.parse("qunaraphone://uc/contactsList?source=mine&origin=test"));
        UCContactsListActivity page = Robolectric.buildActivity(UCContactsListActivity.class, intent).setup().get();
        TextView info = page.findViewById(R.id.atom_uc_ac_info_list_empty_tv);
        // The ten-second limit stops the loop if the text never arrives. The page is returned
        // either way, and the caller's assertions report what it shows.
        long until = System.currentTimeMillis() + 10000;
        while (info.getText().length() == 0 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives the request time to finish between idles.
            Thread.sleep(10);
        }
        return page;
    }
}
