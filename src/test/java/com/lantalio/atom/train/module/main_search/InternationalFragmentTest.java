/*
 * Covers the international search form hosted in LauncherFragmentActivityBase in three ways. Tests
 * open it from its deep link, pick dates in its calendar by raw touches on WeekView rows, and
 * start it directly with a route to check what it shows and what it hands to the train list. setUp
 * initializes Fresco, reports a connected Wi-Fi network and starts an ApiServerStandIn server.
 * tearDown destroys the form held in page, when one was built, and stops the server. openTheForm
 * is public and static, so the list tests open the form the same way.
 */
package com.lantalio.atom.train.module.main_search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.utils.CalendarUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.module.calendar.WeekView;
import com.lantalio.atom.train.module.calendar.model.Day;
import com.lantalio.atom.train.module.calendar.model.Week;
import com.lantalio.atom.train.module.intl_train_list.IntlTrainListFragment;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentActivityBase;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;
import com.lantalio.standin.ApiServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * The international search form, hosted as train's dispatcher hosts a native page: it shows the
 * route it is given, or the server's default route when its link gives none, and hands the search
 * on to the train list.
 */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class InternationalFragmentTest {

    private ApiServerStandIn server;
    /**
     * Set by each test so that tearDown can destroy the form; stays null if a test never builds
     * one.
     */
    private ActivityController<LauncherFragmentActivityBase> page;

    @Before
    public void setUp() throws Exception {
        SerializeConfig.getGlobalInstance().setAsmEnable(false);
        ParserConfig.getGlobalInstance().setAsmEnable(false);
        Application app = RuntimeEnvironment.getApplication();
        // Fresco is initialized before any page is built, because its drawee views need it before
        // use.
        Fresco.initialize(app);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        server = ApiServerStandIn.start();
    }

    @After
    public void tearDown() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        server.stop();
    }

    /** Sends the form's link as a tap would and waits until the form shows its route. */
    public static ActivityController<LauncherFragmentActivityBase> openTheForm() throws InterruptedException {
        // UCAccessTests.follow turns the link into the intent that opening it would start, and the
        // form is built from that intent.
        Intent opened = UCAccessTests.follow("qunaraphone://railway/intlMain?skipMainPage=1");
        ActivityController<LauncherFragmentActivityBase> form =
                Robolectric.buildActivity(LauncherFragmentActivityBase.class, opened).setup();
        // The route arrives asynchronously, so the wait lasts until the departure city view
        // exists, is visible and holds text.
        UCAccessTests.waitFor(() -> {
            TextView dep = form.get().findViewById(R.id.atom_train_tv_dep_city);
            return dep != null && dep.isShown() && dep.getText().length() > 0;
        });
        return form;
    }

    private static String shown(LauncherFragmentActivityBase page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theLinkShowsTheServersDefaultRouteWithItsDateAndPassengers() throws Exception {
        page = openTheForm();

        assertEquals("巴黎", shown(page.get(), R.id.atom_train_tv_dep_city));
        assertEquals("伦敦", shown(page.get(), R.id.atom_train_tv_arr_city));
        // The expected date is seven days from today, formatted as month and day without leading
        // zeros, as the pattern M月d日 gives.
        assertEquals(LocalDate.now().plusDays(7).format(DateTimeFormatter.ofPattern("M月d日")),
                shown(page.get(), R.id.atom_train_tv_date));
        assertEquals("07:00", shown(page.get(), R.id.atom_train_tv_time));
        assertEquals("2", shown(page.get(), R.id.atom_train_tv_people_count));
    }

    /**
     * A depth-first walk that collects every WeekView under the given view, in layout order.
     */
    private static void weekRows(View view, List<View> out) {
        if (view instanceof WeekView) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                weekRows(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void touch(View row, int action, float x) {
        // The event sits at the row's vertical middle. Its x is in the row's own coordinates
        // because it is sent to the row directly, and it is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, row.getHeight() / 2f, 0);
        row.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Opens the form's calendar from its date row, as a tap does. */
    private ActivityController<LauncherFragmentActivityBase> openTheCalendar(LauncherFragmentActivityBase form) {
        // Clicking the date row starts the calendar as a new activity; idling the main looper runs
        // the posted work before the intent is read.
        form.findViewById(R.id.atom_train_rl_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<LauncherFragmentActivityBase> calendar = Robolectric.buildActivity(
                LauncherFragmentActivityBase.class, shadowOf(form).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return calendar;
    }

    @Test
    public void aTapOnTheRightPartOfADayInTheCalendarPicksThatDayForTheSearch() throws Exception {
        page = openTheForm();
        ActivityController<LauncherFragmentActivityBase> calendar = openTheCalendar(page.get());
        try {
            // a laid-out row where a day that can be picked has another one right of it
            View[] row = new View[1];
            // The lambda must record the row and the left day's column in one-element arrays,
            // because a captured local has to be effectively final.
            int[] column = new int[1];
            // Waits for a laid-out row (width above zero) that holds two enabled days side by
            // side, keeping the first such pair found.
            UCAccessTests.waitFor(() -> {
                List<View> rows = new ArrayList<>();
                weekRows(calendar.get().getWindow().getDecorView(), rows);
                for (View candidate : rows) {
                    Day[] days = ((Week) ReflectionHelpers.getField(candidate, "mData")).days;
                    for (int c = 0; c + 1 < days.length && candidate.getWidth() > 0; c++) {
                        if (days[c] != null && days[c].isEnable && days[c + 1] != null && days[c + 1].isEnable) {
                            row[0] = candidate;
                            column[0] = c;
                            return true;
                        }
                    }
                }
                return false;
            });
            assertNotNull(row[0]);
            // The day that the form should show afterwards.
            Day picked = ((Week) ReflectionHelpers.getField(row[0], "mData")).days[column[0]];
            // the cells start 8dp in; 3dp short of the next cell is still on this day, drawn up
            // to 2dp short of it
            float cellWidth = (row[0].getWidth() - 2 * UIUtil.dip2px(8)) / 7f;
            // For example, with a 1080 px row and 8 dp as 24 px, a cell is (1080 - 48) / 7 ≈ 147.4
            // px. For column 2 and 3 dp as 9 px, x = 24 + 3 × 147.4 - 9 ≈ 457.3, still inside the
            // third cell near its right edge.
            float x = UIUtil.dip2px(8) + (column[0] + 1) * cellWidth - UIUtil.dip2px(3);
            // A down and an up at the same x make a tap on that spot of the row.
            touch(row[0], MotionEvent.ACTION_DOWN, x);
            touch(row[0], MotionEvent.ACTION_UP, x);
            shadowOf(Looper.getMainLooper()).idle();
            // the date needs a time: the first tap on one marks it, the second confirms
            TextView time = calendar.get().findViewById(R.id.atom_train_tv_time_8);
            time.performClick();
            time.performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // The form now shows the picked day, formatted with the same M月d日 pattern.
            assertEquals(CalendarUtil.calendarToString(picked.calendar, "M月d日"),
                    shown(page.get(), R.id.atom_train_tv_date));
        } finally {
            // The calendar is destroyed here because tearDown only handles the form.
            calendar.pause().stop().destroy();
        }
    }

    @Test
    public void aFingerDraggedOffTheCalendarsLeftEdgePicksNoDay() throws Exception {
        page = openTheForm();
        ActivityController<LauncherFragmentActivityBase> calendar = openTheCalendar(page.get());
        try {
            List<View> rows = new ArrayList<>();
            weekRows(calendar.get().getWindow().getDecorView(), rows);
            View row = null;
            // Takes the first week row whose first cell holds a day, so the touch below starts on
            // a real cell.
            for (int r = 0; r < rows.size() && row == null; r++) {
                if (((Week) ReflectionHelpers.getField(rows.get(r), "mData")).days[0] != null) {
                    row = rows.get(r);
                }
            }
            assertNotNull(row);
            float cellWidth = (row.getWidth() - 2 * UIUtil.dip2px(8)) / 7f;
            // The finger goes down in the middle of the first cell.
            touch(row, MotionEvent.ACTION_DOWN, UIUtil.dip2px(8) + cellWidth / 2);
            // It lifts two cell widths left of the row's edge, outside every cell.
            touch(row, MotionEvent.ACTION_UP, -2 * cellWidth);
            shadowOf(Looper.getMainLooper()).idle();

            // The calendar stays open, so no day was taken, and the form still shows its default
            // date seven days ahead.
            assertFalse(calendar.get().isFinishing());
            assertEquals(LocalDate.now().plusDays(7).format(DateTimeFormatter.ofPattern("M月d日")),
                    shown(page.get(), R.id.atom_train_tv_date));
        } finally {
            calendar.pause().stop().destroy();
        }
    }

    /**
     * Appends the text of each shown TextView in brackets, so an assertion can match a whole field
     * such as [2] rather than a 2 inside another text.
     */
    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theFormShowsItsRouteAndSearchHandsItToTheTrainList() throws Exception {
        InternationalFragment.FragmentInfo route = new InternationalFragment.FragmentInfo();
        route.depCity = "巴黎";
        route.depCityCode = "PAR";
        route.depCountryCode = "FR";
        route.arrCity = "伦敦";
        route.arrCityCode = "LON";
        route.arrCountryCode = "GB";
        // Three days after today, in CalendarUtil's own string form; it must come back unchanged
        // as the list's departure date.
        route.defaultDate = CalendarUtil.getAfterDate(CalendarUtil.getCurrentStrDate(), 3);
        route.defaultTime = "09:00";
        route.adults = 2;
        Bundle args = new Bundle();
        // The route travels under FRAGMENT_PARAM_KEY, the same key the list's intent uses for its
        // own FragmentInfo.
        args.putSerializable("FRAGMENT_PARAM_KEY", route);
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // startFragment starts the hosting activity from a plain FragmentActivity; the shadow then
        // yields that intent for building the form.
        LauncherFragmentUtils.startFragment(from, InternationalFragment.class, args);

        page = Robolectric.buildActivity(LauncherFragmentActivityBase.class, shadowOf(from).getNextStartedActivity());
        LauncherFragmentActivityBase form = page.setup().get();
        // Polls for up to ten seconds, idling the main looper on each pass, until the fragment's
        // views are in place; on a timeout the loop ends and the assertions decide.
        long until = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < until && form.findViewById(R.id.atom_train_tv_dep_city) == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle lets posted work fill the fields before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder shown = new StringBuilder();
        texts(form.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.toString().contains("[巴黎]"));
        assertTrue(shown.toString(), shown.toString().contains("[伦敦]"));
        assertTrue(shown.toString(), shown.toString().contains("[09:00]"));
        assertTrue(shown.toString(), shown.toString().contains("[2]"));

        form.findViewById(R.id.atom_train_btn_search_s2s).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent list = shadowOf(form).getNextStartedActivity();
        assertNotNull(list);
        // The list intent names IntlTrainListFragment as the fragment its host should show.
        assertEquals(IntlTrainListFragment.class.getName(), list.getStringExtra(LauncherFragmentUtils.EXTRA_FRAGMENT));
        IntlTrainListFragment.FragmentInfo search =
                (IntlTrainListFragment.FragmentInfo) list.getSerializableExtra("FRAGMENT_PARAM_KEY");
        // The form hands on city codes rather than names, together with the chosen date, time and
        // adult count.
        assertEquals("PAR", search.fromCityCode);
        assertEquals("LON", search.toCityCode);
        assertEquals(route.defaultDate, search.departureDate);
        assertEquals("09:00", search.departureTimeLow);
        assertEquals(2, search.adults);
    }
}
