/*
 * Drives the traveller list end to end under Robolectric. Each test builds the list from its route
 * intent, waits for the server's first answer, clicks through to the passenger editor, and hands
 * the editor's result back to the list by hand. The helpers read the list through its
 * PullToRefreshListView adapter and count only UCTravellerResult.Traveller items, so rows of other
 * types never show up as names. Order matters: an editor is built from the list's next started
 * intent, so it must be taken right after the click that started it. The list shows changes only
 * once saveAndReturn delivers the result.
 */
package com.lantalio.atom.uc.access.activity;

import static com.lantalio.atom.uc.access.UCAccessTests.latestToast;
import static com.lantalio.atom.uc.access.UCAccessTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.access.fragment.UCTravellerFragment;
import com.lantalio.atom.uc.access.model.response.UCTravellerResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The passenger list opened by its route, for a signed-in user: travellers added, edited and
 * deleted through the editor are kept by the server (the API stand-in) and shown by the list.
 */
@RunWith(RobolectricTestRunner.class)
public class UCTravellerListActivityTest {

    /**
     * Rule that serves the account requests for each test. The string it is given is passed to
     * UCAccessTests.ApiStandIn, and travellers saved during a test are still there when another
     * list is opened later in that test.
     */
    @Rule
    public final UCAccessTests.ApiStandIn api = new UCAccessTests.ApiStandIn("uu-travellers");

    /** Opens the list and waits for the server's answer: so many travellers, or the empty view's text. */
    private static UCTravellerListActivity openList(int travellers) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UCTravellerListActivity.class)
                .setData(Uri.parse("qunaraphone://uc/travellerList?source=mine&origin=test"));
        UCTravellerListActivity page = Robolectric.buildActivity(UCTravellerListActivity.class, intent).setup().get();
        TextView empty = page.findViewById(R.id.atom_uc_ac_info_list_empty_tv);
        // The wait differs by count. With zero travellers there is no row to count, so the empty
        // view gaining text marks that the answer arrived. For n > 0 it waits until names()
        // reports exactly n; for example, openList(2) returns only once both saved travellers are
        // listed.
        waitFor(() -> travellers == 0 ? empty.getText().length() > 0 : names(page).size() == travellers);
        return page;
    }

    private static ListView list(Activity page) {
        return ((PullToRefreshListView) page.findViewById(R.id.atom_uc_ac_info_listview)).getRefreshableView();
    }

    private static List<String> names(Activity page) {
        List<String> names = new ArrayList<>();
        // The adapter is read afresh on each pass and checked for null, because before the first
        // answer the list may have none. In that case the result is an empty list rather than an
        // exception.
        for (int i = 0; list(page).getAdapter() != null && i < list(page).getAdapter().getCount(); i++) {
            Object item = list(page).getAdapter().getItem(i);
            // Only Traveller items are collected, so header or other rows in the adapter neither
            // pad the list nor shift the names.
            if (item instanceof UCTravellerResult.Traveller) {
                names.add(((UCTravellerResult.Traveller) item).name);
            }
        }
        return names;
    }

    /**
     * Returns the adapter position that performItemClick and onItemLongClick expect. An absent
     * name fails the test with that name instead of yielding -1.
     */
    private static int position(Activity page, String name) {
        for (int i = 0; i < list(page).getAdapter().getCount(); i++) {
            Object item = list(page).getAdapter().getItem(i);
            if (item instanceof UCTravellerResult.Traveller && name.equals(((UCTravellerResult.Traveller) item).name)) {
                return i;
            }
        }
        throw new AssertionError(name + " is not in the list");
    }

    private static UCEditPassengerInfoActivity editorOpenedBy(Activity list) {
        // Takes the most recent intent the list started and checks that it targets the editor. The
        // editor is then built from that same intent, so whether it adds or edits is decided by
        // what the list put in it.
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(UCEditPassengerInfoActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(UCEditPassengerInfoActivity.class, opened).setup().get();
    }

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * Runs pending main-looper work after the click so that validation and any toast happen before
     * the latest toast is read. The test uses the return value alone to see a rejection message.
     */
    private static String save(Activity page) {
        page.findViewById(R.id.atom_uc_info_btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return latestToast();
    }

    /** Saves the form and hands its answer back to the list, as the system does when it closes. */
    private static void saveAndReturn(Activity form, Activity list) throws InterruptedException {
        save(form);
        // Waiting for the form to finish ensures the save request was answered and the form closed
        // itself before its result is read.
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Robolectric does not deliver a finished activity's result to its caller. So the code and
        // data come from the form's shadow and are passed to the list, with the form's own intent
        // serving as the request.
        shadowOf(list).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void travellersAddedEditedAndDeletedAreKeptByTheServer() throws Exception {
        // Starting from an empty list means the later name assertions count only the travellers
        // this test adds.
        UCTravellerListActivity page = openList(0);
        page.findViewById(R.id.atom_uc_ll_traveller_add).performClick();
        UCEditPassengerInfoActivity first = editorOpenedBy(page);
        type(first, R.id.atom_uc_passenger_chinese_name_edit, "张三");
        type(first, R.id.atom_uc_passenger_identity_edit, "110105198001010016");
        saveAndReturn(first, page);

        page.findViewById(R.id.atom_uc_ll_traveller_add).performClick();
        UCEditPassengerInfoActivity second = editorOpenedBy(page);
        // The identity number goes in without a name. The save is rejected with the toast saying
        // the name must match the document held, and the form stays open, so the same editor is
        // completed and saved again.
        type(second, R.id.atom_uc_passenger_identity_edit, "310104199002020027");
        assertEquals("姓名需与所持证件一致", save(second));
        assertFalse(second.isFinishing());
        type(second, R.id.atom_uc_passenger_chinese_name_edit, "李四");
        saveAndReturn(second, page);
        // The list keeps the order in which travellers were added.
        assertEquals(List.of("张三", "李四"), names(page));

        // a list opened afresh asks the server, which kept both
        UCTravellerListActivity again = openList(2);
        assertEquals(List.of("张三", "李四"), names(again));
        int li = position(again, "李四");
        // Clicking the stored position opens the editor for that traveller. Renaming must replace
        // the entry rather than add one, so the list still has two names.
        list(again).performItemClick(null, li, li);
        UCEditPassengerInfoActivity edit = editorOpenedBy(again);
        type(edit, R.id.atom_uc_passenger_chinese_name_edit, "王五");
        saveAndReturn(edit, again);
        assertEquals(List.of("张三", "王五"), names(again));

        int zhang = position(again, "张三");
        // Deletion starts from a long click, called directly on the listener with a null view.
        // Nothing is sent until the confirm button in the dialog is tapped.
        list(again).getOnItemLongClickListener().onItemLongClick(list(again), null, zhang, zhang);
        UCAccessTests.tapInDialog(again.getString(R.string.atom_uc_ac_continue_to_confirm));
        // Waits until the row leaves this page, then opens a new list to check that the server
        // dropped it too.
        waitFor(() -> names(again).size() == 1);
        assertEquals(List.of("王五"), names(openList(1)));
    }

    @Test
    public void anOpenedTravellersDocumentsHideTheHintThatAsksForOne() throws Exception {
        Intent link = UCAccessTests.follow("qunaraphone://uc/travellerList?source=mine&origin=test");
        UCTravellerListActivity page = Robolectric.buildActivity(UCTravellerListActivity.class, link).setup().get();
        TextView empty = page.findViewById(R.id.atom_uc_ac_info_list_empty_tv);
        waitFor(() -> empty.getText().length() > 0);
        page.findViewById(R.id.atom_uc_ll_traveller_add).performClick();
        UCEditPassengerInfoActivity add = editorOpenedBy(page);
        type(add, R.id.atom_uc_passenger_chinese_name_edit, "张三");
        type(add, R.id.atom_uc_passenger_identity_edit, "110105198001010016");
        saveAndReturn(add, page);

        int zhang = position(page, "张三");
        list(page).performItemClick(null, zhang, zhang);
        UCEditPassengerInfoActivity edit = editorOpenedBy(page);
        // A traveller who already has a document number opens with the identity hint hidden.
        // INVISIBLE, not GONE, is what the form sets, so the hint still takes its space.
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.atom_uc_identity_hint_word).getVisibility());
    }

    @Test
    public void aListRecreatedAfterARotationHoldsOneList() throws Exception {
        Intent link = UCAccessTests.follow("qunaraphone://uc/travellerList?source=mine&origin=test");
        ActivityController<UCTravellerListActivity> page = Robolectric.buildActivity(UCTravellerListActivity.class, link).setup();
        TextView empty = page.get().findViewById(R.id.atom_uc_ac_info_list_empty_tv);
        waitFor(() -> empty.getText().length() > 0);
        // recreate() replays destruction and creation as a rotation does, and the fragment manager
        // restores its fragments. If creation also added a new UCTravellerFragment, two would be
        // counted.
        page.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int lists = 0;
        for (Fragment fragment : page.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UCTravellerFragment) {
                lists++;
            }
        }
        assertEquals(1, lists);
    }
}
