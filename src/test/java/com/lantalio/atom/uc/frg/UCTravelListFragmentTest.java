/*
 * Tests the traveller list and its add form against the ApiStandIn rule created for the user
 * "uu-travellers". The open helper checks that an intent names the expected fragment, then builds
 * the generic host activity from it; openTravellers and addTraveller build on open. The tests
 * cover a save round trip, the form's launch flags, a card stopped before saving, and two saved
 * travellers listed with one deleted. They also cover a passport-only picker and card numbers kept
 * while scrolling. The list adapter carries one extra bottom row, so its count is travellers plus
 * one.
 */
package com.lantalio.atom.uc.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.act.UCPassengerListActivity;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.model.req.TravelBaseParam.Crendential;
import com.lantalio.atom.uc.model.res.TravelResult;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentActivityBase;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The traveller list that qunaraphone://uc/passenger opens, and its add form: the list loads from
 * the API stand-in, "add" opens the form, and a saved traveller goes to the server and back to the
 * list; the list shows the travellers kept and deletes one. The frequent-passenger list opens.
 */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class UCTravelListFragmentTest {

    @Rule
    public final UCAccessTests.ApiStandIn api = new UCAccessTests.ApiStandIn("uu-travellers");

    /**
     * Polls for up to ten seconds, idling the main looper with short sleeps. It ends silently on
     * timeout, so the following assertion is what fails.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long until = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Fails before building anything if the link resolved to no intent, or to an intent for a
     * different fragment.
     */
    private static LauncherFragmentActivityBase open(Intent intent, Class<?> fragment) {
        assertNotNull(intent);
        assertEquals(fragment.getName(), intent.getStringExtra(LauncherFragmentUtils.EXTRA_FRAGMENT));
        return Robolectric.buildActivity(LauncherFragmentActivityBase.class, intent).setup().get();
    }

    @Test
    public void passengerLinkListsTravellersAndAddSavesOneOnTheServer() throws Exception {
        final LauncherFragmentActivityBase list = open(UCAccessTests.follow("qunaraphone://uc/passenger"), UCTravelListFragment.class);
        final ListView travellers = (ListView) list.findViewById(R.id.atom_uc_travel_list);
        // Rows are counted only once the adapter is set; before that, getAdapter returns null and
        // the count would throw.
        waitFor(() -> travellers.getAdapter() != null);
        assertEquals(1, travellers.getAdapter().getCount()); // the bottom line alone: no traveller yet

        list.findViewById(R.id.atom_uc_travel_add_btn).performClick();
        final LauncherFragmentActivityBase form = open(shadowOf(list).getNextStartedActivity(), UCTravelAddOrEditFragment.class);
        ((EditText) form.findViewById(R.id.atom_uc_travel_add_chname)).setText("张 三");
        ((EditText) form.findViewById(R.id.atom_uc_travel_add_mobilenum)).setText("138 0000 0000");
        // The name and phone above contain spaces, and the save is still expected to finish with
        // RESULT_OK and a bstatus code of 0.
        form.findViewById(R.id.atom_uc_travel_save_btn).performClick();
        waitFor(form::isFinishing);

        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The form hands back the server's answer as a serializable TravelResult under the key
        // TravelResult.
        TravelResult saved = (TravelResult) shadowOf(form).getResultIntent().getSerializableExtra("TravelResult");
        assertNotNull(saved);
        assertEquals(0, saved.bstatus.code);
    }

    @Test
    public void addOpensTheFormOverTheListWhichStaysToTakeItsResult() throws Exception {
        LauncherFragmentActivityBase list = openTravellers();
        list.findViewById(R.id.atom_uc_travel_add_btn).performClick();
        Intent form = shadowOf(list).getNextStartedActivity();
        // clear-top would close the nearest page of the form's host class: the list's own
        assertEquals(0, form.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void aPassportWithoutGenderOrBirthdayIsStoppedBeforeSaving() throws Exception {
        LauncherFragmentActivityBase list = open(UCAccessTests.follow("qunaraphone://uc/passenger"), UCTravelListFragment.class);
        list.findViewById(R.id.atom_uc_travel_add_btn).performClick();
        LauncherFragmentActivityBase form = open(shadowOf(list).getNextStartedActivity(), UCTravelAddOrEditFragment.class);
        ((EditText) form.findViewById(R.id.atom_uc_travel_add_chname)).setText("张三");
        ((EditText) form.findViewById(R.id.atom_uc_travel_add_mobilenum)).setText("13800000000");
        // The form's fragment is the first in its manager. Its cardAdapter is changed directly,
        // setting the first card's type and number without going through the card picker.
        UCTravelAddOrEditFragment page = (UCTravelAddOrEditFragment) form.getSupportFragmentManager().getFragments().get(0);
        page.cardAdapter.getCredentials().get(0).credentialsType = 2;
        page.cardAdapter.getCredentials().get(0).credentialsNo = "E12345678";
        form.findViewById(R.id.atom_uc_travel_save_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The save is expected to stop at an alert asking for gender and birth date, with the form
        // still open.
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        assertEquals("请选择性别和出生日期", String.valueOf(((TextView) tip.findViewById(android.R.id.message)).getText()));
        assertTrue(!form.isFinishing());
    }

    private static LauncherFragmentActivityBase openTravellers() {
        return open(UCAccessTests.follow("qunaraphone://uc/passenger"), UCTravelListFragment.class);
    }

    /**
     * Each call opens a fresh list and form and waits for the form to finish, so a later list sees
     * these travellers only through what the API server kept.
     */
    private static void addTraveller(String name, String phone) throws Exception {
        LauncherFragmentActivityBase list = openTravellers();
        list.findViewById(R.id.atom_uc_travel_add_btn).performClick();
        LauncherFragmentActivityBase form = open(shadowOf(list).getNextStartedActivity(), UCTravelAddOrEditFragment.class);
        ((EditText) form.findViewById(R.id.atom_uc_travel_add_chname)).setText(name);
        ((EditText) form.findViewById(R.id.atom_uc_travel_add_mobilenum)).setText(phone);
        form.findViewById(R.id.atom_uc_travel_save_btn).performClick();
        waitFor(form::isFinishing);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string, taking
     * children in order; returns null when none matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The ViewGroup test is part of the loop condition, so a plain View ends the search at
        // once with null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void twoAddedTravellersAreListedAndOneIsDeleted() throws Exception {
        StartsTheApp.waitForTheStart();
        addTraveller("张三", "13812345678");
        addTraveller("李四", "13912345678");

        LauncherFragmentActivityBase list = openTravellers();
        ListView travellers = (ListView) list.findViewById(R.id.atom_uc_travel_list);
        // A count of three means two travellers plus the bottom line. The extra idle lets the rows
        // be laid out before getChildAt reads them.
        waitFor(() -> travellers.getAdapter() != null && travellers.getAdapter().getCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, travellers.getAdapter().getCount()); // two travellers and the bottom line
        assertTrue(UCAccessTests.texts(travellers.getChildAt(0)).contains("张三 手机号 +86  13812345678"));
        assertTrue(UCAccessTests.texts(travellers.getChildAt(1)).contains("李四 手机号 +86  13912345678"));

        // The edit control is found by the text of its string resource, and the click goes to its
        // parent view; in edit mode each row's delete button is expected to be visible.
        View edit = withText(list.getWindow().getDecorView(), list.getString(R.string.atom_uc_edit_item));
        ((View) edit.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View delete = travellers.getChildAt(0).findViewById(R.id.atom_uc_travel_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation message must name the first row's traveller, which shows that the
        // delete targets that row.
        assertTrue(String.valueOf(((TextView) confirm.findViewById(android.R.id.message)).getText()).contains("张三"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the positive button, the list must drop to two rows with the second traveller
        // first, and the server log must show a p_omDelTraveller request.
        waitFor(() -> travellers.getAdapter().getCount() == 2);
        assertEquals(2, travellers.getAdapter().getCount());
        assertEquals("李四", ((TravelResult.Traveller) travellers.getAdapter().getItem(0)).name);
        assertTrue(api.server().requests().stream().anyMatch(r -> r.endsWith(" p_omDelTraveller")));

        // UCPassengerListActivity is started by an explicit intent rather than a link, and for
        // this user it is expected to show an empty adapter and a visible empty view.
        UCPassengerListActivity passengers = Robolectric.buildActivity(UCPassengerListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UCPassengerListActivity.class)).setup().get();
        ListView passengerList = (ListView) passengers.findViewById(android.R.id.list);
        waitFor(() -> passengerList.getAdapter() != null);
        assertEquals(0, passengerList.getAdapter().getCount());
        assertEquals(View.VISIBLE, passengers.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void aPickerForPassportsShowsNoIdCardOfTheTraveller() throws Exception {
        LauncherFragmentActivityBase list = openTravellers();
        list.findViewById(R.id.atom_uc_travel_add_btn).performClick();
        LauncherFragmentActivityBase form = open(shadowOf(list).getNextStartedActivity(), UCTravelAddOrEditFragment.class);
        ((EditText) form.findViewById(R.id.atom_uc_travel_add_chname)).setText("张三");
        ((EditText) form.findViewById(R.id.atom_uc_travel_add_mobilenum)).setText("13812345678");
        // Position 1 is the first card row under the list header; after save, the typed number is
        // confirmed in a dialog before the form finishes.
        cardNumberAt((ListView) form.findViewById(R.id.atom_uc_travel_add_cardlist), 1).setText("110101199003074514");
        form.findViewById(R.id.atom_uc_travel_save_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.atom_uc_traver_save_btn).performClick(); // confirms the card
        waitFor(form::isFinishing);

        // The param value is URI-encoded JSON restricting the picker to passports, and the picker
        // is the same UCTravelListFragment.
        LauncherFragmentActivityBase picker = open(UCAccessTests.follow("qunaraphone://uc/contacter?param="
                + android.net.Uri.encode("{\"showCredentialses\":\"护照\"}")), UCTravelListFragment.class);
        ListView travellers = (ListView) picker.findViewById(R.id.atom_uc_travel_list);
        waitFor(() -> travellers.getAdapter() != null && travellers.getAdapter().getCount() == 2);
        // The row is built straight from the adapter, so its texts can be read even if the list
        // has not laid that row out.
        String row = UCAccessTests.texts(travellers.getAdapter().getView(0, null, travellers));
        // The row must name the traveller but not the ID card type, because this picker shows
        // passports only.
        assertTrue(row, row.contains("张三") && !row.contains("身份证"));
    }

    /** Scrolls the form's card list to the position and gives the number field of the row shown there. */
    private static EditText cardNumberAt(ListView cards, int position) {
        cards.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt indexes only the views on screen, so the first visible position is
        // subtracted. For example, with one row shown after setSelection(3), the first visible
        // position is 3 and the index is 0.
        return (EditText) cards.getChildAt(position - cards.getFirstVisiblePosition()).findViewById(R.id.atom_uc_travel_carditem_num);
    }

    @Test
    public void threeCardNumbersTypedWhileScrollingAreEachKept() throws Exception {
        LauncherFragmentActivityBase list = openTravellers();
        list.findViewById(R.id.atom_uc_travel_add_btn).performClick();
        LauncherFragmentActivityBase form = open(shadowOf(list).getNextStartedActivity(), UCTravelAddOrEditFragment.class);
        // The fragment is kept so the card models can be read after typing, independently of the
        // recycled row views.
        UCTravelAddOrEditFragment page = (UCTravelAddOrEditFragment) form.getSupportFragmentManager().getFragments().get(0);
        ListView cards = (ListView) form.findViewById(R.id.atom_uc_travel_add_cardlist);
        // The click target is the footer's parent; two clicks add two card rows to the one already
        // there, giving three cards in all.
        View addCard = (View) form.findViewById(R.id.atom_uc_travel_footer_view).getParent();
        addCard.performClick();
        addCard.performClick();

        // the list shows one row at a time here, and position 0 is its header
        cardNumberAt(cards, 1).setText("110101199003074514");
        cardNumberAt(cards, 2).setText("E12345678");
        cardNumberAt(cards, 3).setText("G87654321");

        // Reading the models rather than the views checks that each typed number stayed with its
        // own card while rows were reused during scrolling.
        List<String> numbers = new ArrayList<>();
        for (Crendential card : page.cardAdapter.getCredentials()) {
            numbers.add(card.credentialsNo);
        }
        assertEquals(Arrays.asList("110101199003074514", "E12345678", "G87654321"), numbers);
    }
}
