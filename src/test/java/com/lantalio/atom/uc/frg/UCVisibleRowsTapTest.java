/*
 * Drives two pages through real window touches. It opens the region picker by its scheme link,
 * taps the first province row where it is drawn, and expects the city list to get a new adapter.
 * It then adds a traveller through the add form, reopens the traveller list, taps the edit item
 * and then the first row's delete view, and expects a confirm dialog that names that traveller.
 * next() turns each recorded activity start into a built page, and touch() taps a view's centre
 * through its root view, so a row that is zero-sized or lies past the window's edge fails an
 * assertion instead of being clicked.
 */
package com.lantalio.atom.uc.frg;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * A finger's tap, at the place where a row shows in its window, reaches the region picker's first
 * province and a listed traveller's 删除: the rows are laid out within the window, not 0 high or
 * pushed below it by the views around them.
 */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class UCVisibleRowsTapTest {

    @Rule
    public final UCAccessTests.ApiStandIn api = new UCAccessTests.ApiStandIn("uu-visible-rows");

    /**
     * The cast of the Class.forName result to an Activity class is unchecked, and the annotation
     * silences that warning.
     */
    @SuppressWarnings("unchecked")
    private static Activity next(Activity from) throws Exception {
        // Idling first lets a start that was posted by sendScheme or by a click be recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity returns the recorded start and gives null if there is none; the
        // assertion below turns that null into a failure.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        // Robolectric records started activities without launching them, so the class named in the
        // intent is built with that same intent, which lets its extras reach the page; setup()
        // takes the page through create, start, resume and visible.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()),
                intent).setup().get();
    }

    /** Touches the window at the middle of the view, where a user sees it. */
    private static void touch(View view) {
        // getLocationInWindow fills the view's top-left corner in window coordinates. For example,
        // a row at (0, 300) that is 720 wide and 96 high gives the tap point (360, 348).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // This fails if the view has no size, or if its centre lies at or beyond the right or
        // bottom edge of the window.
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0 && x < window.getWidth() && y < window.getHeight());
        long now = SystemClock.uptimeMillis();
        // Dispatching the events to the root view rather than to the view lets hit testing run
        // through every parent, so a view covering the row would take the tap instead of the row.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Advancing the clock by a second runs the click handling that Android posts after
        // ACTION_UP, and anything that handling delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aTapReachesTheFirstProvinceAndATravellersDelete() throws Exception {
        StartsTheApp.waitForTheStart();
        // This bare activity serves only as the context that scheme links are sent from and whose
        // recorded starts next() reads.
        QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        SchemeDispatcher.sendScheme(from, "qunaraphone://pcenter/selectArea");
        Activity picker = next(from);
        ListView provinces = (ListView) picker.findViewById(R.id.atom_uc_province_listview);
        ListView cities = (ListView) picker.findViewById(R.id.atom_uc_city_listview);
        // The rows and the city adapter appear only after the page's load completes, so the test
        // waits for both before tapping.
        UCAccessTests.waitFor(() -> provinces.getChildCount() > 0 && cities.getAdapter() != null);
        assertTrue(provinces.getChildCount() > 0); // a list 0 high shows no row
        // The current adapter is kept so the test can check by identity that the tap replaced it.
        Object shown = cities.getAdapter();
        touch(provinces.getChildAt(0)); // its cities are listed anew
        assertNotNull(cities.getAdapter());
        assertNotSame(shown, cities.getAdapter());

        SchemeDispatcher.sendScheme(from, "qunaraphone://uc/passenger");
        Activity list = next(from);
        // Clicking add records the start of the add form, which next(list) then builds.
        list.findViewById(R.id.atom_uc_travel_add_btn).performClick();
        Activity form = next(list);
        ((EditText) form.findViewById(R.id.atom_uc_travel_add_chname)).setText("张三");
        ((EditText) form.findViewById(R.id.atom_uc_travel_add_mobilenum)).setText("13812345678");
        form.findViewById(R.id.atom_uc_travel_save_btn).performClick();
        // The test waits for the form to finish before it reopens the list, so that the save runs
        // before the list loads.
        UCAccessTests.waitFor(form::isFinishing);

        // The list is opened afresh so that it loads again, this time including the traveller just
        // saved.
        SchemeDispatcher.sendScheme(from, "qunaraphone://uc/passenger");
        list = next(from);
        ListView travellers = (ListView) list.findViewById(R.id.atom_uc_travel_list);
        // The test waits for at least two child views of the list before it goes into edit mode.
        UCAccessTests.waitFor(() -> travellers.getChildCount() > 1);
        assertTrue(travellers.getChildCount() > 1);
        // The edit item is found by its visible text anywhere in the decor view and is tapped the
        // way a user would; after that, the first row's delete view is expected to show the delete
        // string.
        touch(UCAccessTests.findText(list.getWindow().getDecorView(), list.getString(R.string.atom_uc_edit_item)));
        View delete = travellers.getChildAt(0).findViewById(R.id.atom_uc_travel_delete);
        assertTrue(UCAccessTests.texts(delete).contains(list.getString(R.string.atom_uc_delete)));
        touch(delete);
        // getLatestDialog returns the most recently shown dialog; the cast fails if that dialog is
        // not an AlertDialog.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message must contain the name saved in the form, which ties the dialog to the row
        // that was tapped.
        assertTrue(String.valueOf(((TextView) confirm.findViewById(android.R.id.message)).getText()).contains("张三"));
    }
}
