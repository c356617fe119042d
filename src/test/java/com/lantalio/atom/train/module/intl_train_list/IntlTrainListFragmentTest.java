/*
 * Drives the international train list end to end. Each test opens the search form through
 * InternationalFragmentTest.openTheForm, optionally swaps the route by a touch, presses search and
 * builds the activity the form started. It then waits until the list shows either fares or its
 * no-result text. Every activity built along the way is recorded in pages and torn down newest
 * first. The ApiServerStandIn server started in setUp answers the list's requests. Assertions read
 * the list's visible texts or the extras of the popups it starts.
 */
package com.lantalio.atom.train.module.intl_train_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.manager.StoreManager;
import com.lantalio.atom.train.module.intl_train_list.popup.PriceDetailFragment;
import com.lantalio.atom.train.module.intl_train_list.popup.PriceDetailModel;
import com.lantalio.atom.train.module.main_search.InternationalFragmentTest;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentActivityBase;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The international train list, reached as a user reaches it: the search form's link, then 搜索.
 */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class IntlTrainListFragmentTest {

    private ApiServerStandIn server;
    /**
     * Every controller built by search or next, in creation order; tearDown reverses the list so a
     * page closes before the one that opened it.
     */
    private final List<ActivityController<? extends Activity>> pages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Turns off fastjson's ASM code generation globally for serializing and parsing, so JSON
        // goes through its reflection path in these tests.
        SerializeConfig.getGlobalInstance().setAsmEnable(false);
        ParserConfig.getGlobalInstance().setAsmEnable(false);
        Application app = RuntimeEnvironment.getApplication();
        // Makes the connectivity service report a connected Wi-Fi network to any code that checks
        // before sending a request.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Sets the private type-name field by reflection, so the network also reports itself as
        // WIFI by name.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        server = ApiServerStandIn.start();
    }

    @After
    public void tearDown() {
        Collections.reverse(pages);
        for (ActivityController<? extends Activity> page : pages) {
            page.pause().stop().destroy();
        }
        server.stop();
        // the swap keeps its route as the user's last search, in a cache that outlives the test
        StoreManager.getInstance().remove("RECENT_INPUT_INTERNATIONAL_CITY");
    }

    /** Opens the page that the activity started last (a train page or popup), as the system would. */
    private Activity next(Activity from) {
        // Takes the intent the activity started most recently and removes it from the shadow's
        // queue; if nothing was started, it is null and the next line fails the test.
        Intent started = shadowOf(from).getNextStartedActivity();
        ActivityController<? extends Activity> page;
        try {
            // Builds the class the intent names and passes the intent itself, so the page gets its
            // extras; setup runs it through to a resumed, visible state.
            page = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                    .asSubclass(Activity.class), started).setup();
        } catch (ClassNotFoundException e) {
            // An unknown class name turns into a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
        // Recorded so that tearDown destroys it.
        pages.add(page);
        return page.get();
    }

    /** The form's link, then 搜索: the list once it has its answer. */
    private Activity search(boolean swap) throws InterruptedException {
        // openTheForm returns only after the departure city shows text, so the form's route is
        // already loaded here.
        ActivityController<LauncherFragmentActivityBase> form = InternationalFragmentTest.openTheForm();
        pages.add(form);
        if (swap) {
            // a finger on 换: the touch goes to what takes it there
            View swapWord = form.get().findViewById(R.id.atom_train_btn_swap_s2s);
            // The centre of the swap view in window coordinates, used as the point of the touch.
            int[] at = new int[2];
            swapWord.getLocationInWindow(at);
            long now = SystemClock.uptimeMillis();
            // A down and an up at the same place and time make a tap; both go through the decor
            // view, so the normal touch routing picks the receiver.
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                form.get().getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                        at[0] + swapWord.getWidth() / 2f, at[1] + swapWord.getHeight() / 2f, 0));
            }
            // Waits until the departure field, as UCAccessTests.texts renders it, reads 伦敦
            // followed by a space, meaning the former arrival city has moved to departure.
            UCAccessTests.waitFor(() -> UCAccessTests.texts(form.get().findViewById(R.id.atom_train_tv_dep_city)).equals("伦敦 "));
        }
        // The search button starts the list activity, and next builds it from that intent.
        form.get().findViewById(R.id.atom_train_btn_search_s2s).performClick();
        Activity list = next(form.get());
        // Either 人票价 from a priced row or 抱歉 from an empty result ends the wait, so the same
        // helper serves the swapped route that finds nothing.
        UCAccessTests.waitFor(() -> UCAccessTests.texts(list.getWindow().getDecorView()).contains("人票价")
                || UCAccessTests.texts(list.getWindow().getDecorView()).contains("抱歉"));
        return list;
    }

    @Test
    public void theSearchListsTheTimetablesTrainsOfTheRouteWithTimesStationsAndPrices() throws Exception {
        String shown = UCAccessTests.texts(search(false).getWindow().getDecorView());

        // The full text of the 07:13 row fixes the order of its fields: departure and arrival
        // times, both stations, starting fare, the passenger count the fare covers, and travel
        // time.
        assertTrue(shown, shown.contains("07:13 09:30 巴黎北站 伦敦圣潘克拉斯站 ¥1170起 2人票价 2小时17分"));
        assertTrue(shown, shown.contains("10:13 12:30 巴黎北站 伦敦圣潘克拉斯站 ¥1170起"));
        // A train via 布鲁塞尔 must not appear; only trains of the searched route are listed.
        assertTrue(shown, !shown.contains("布鲁塞尔"));
    }

    @Test
    public void aTappedTrainShowsItsSeatsWhoseRulesAndPriceOpenTheirPopups() throws Exception {
        Activity list = search(false);
        View row = UCAccessTests.findText(list.getWindow().getDecorView(), "07:13");
        // Climbs from the 07:13 text to the nearest ancestor with a click listener, which is the
        // row that expands on a tap.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The seats are considered shown once their 退改规则 link appears.
        UCAccessTests.waitFor(() -> UCAccessTests.findText(list.getWindow().getDecorView(), "退改规则") != null);
        View seatRules = UCAccessTests.findText(list.getWindow().getDecorView(), "退改规则");
        assertNotNull("the tapped train shows its seats", seatRules);

        seatRules.performClick();
        // The rules popup opens as a started activity. Runs of whitespace are collapsed so that
        // the expected sentence compares across line breaks.
        String rules = UCAccessTests.texts(next(list).getWindow().getDecorView()).replaceAll("\\s+", " ");
        assertTrue(rules, rules.contains("第一程 车票类型 标准座 改签 发车前可改签一次，收取差价 退票说明 发车前退票收取票价20%手续费，发车后不可退票"));

        UCAccessTests.findText(list.getWindow().getDecorView(), "价格明细").performClick();
        // The price popup is not built. Its FRAGMENT_PARAM_KEY extra already holds the popup's
        // data, and the next started intent is the price one because next() has taken the rules
        // intent off the queue.
        PriceDetailFragment.FragmentInfo price = (PriceDetailFragment.FragmentInfo)
                shadowOf(list).getNextStartedActivity().getSerializableExtra("FRAGMENT_PARAM_KEY");
        // models holds one list per leg. The first leg has two lines, 1 adult at 780 and 1 child
        // at 390, which add up to the ¥1170 shown as the row's starting fare.
        List<PriceDetailModel> leg = price.models.get(0);
        assertEquals(2, leg.size());
        assertEquals("成人 1 780 儿童 1 390", leg.get(0).passengerType + " " + leg.get(0).numberOfPassengers + " "
                + leg.get(0).price + " " + leg.get(1).passengerType + " " + leg.get(1).numberOfPassengers + " " + leg.get(1).price);
    }

    @Test
    public void aSecondTapOnAnOpenTrainHidesItsSeats() throws Exception {
        Activity list = search(false);
        View row = UCAccessTests.findText(list.getWindow().getDecorView(), "07:13");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        UCAccessTests.waitFor(() -> UCAccessTests.texts(list.getWindow().getDecorView()).contains("退改规则"));
        assertTrue("the tapped train shows its seats", UCAccessTests.texts(list.getWindow().getDecorView()).contains("退改规则"));

        // Clicking the same row again collapses it; the wait ends once 退改规则 is no longer among the
        // shown texts.
        row.performClick();
        UCAccessTests.waitFor(() -> !UCAccessTests.texts(list.getWindow().getDecorView()).contains("退改规则"));
        String shown = UCAccessTests.texts(list.getWindow().getDecorView());
        assertTrue(shown, !shown.contains("退改规则"));
    }

    @Test
    public void aRouteTheTimetableDoesNotJoinFindsNoTrain() throws Exception {
        // search(true) swaps the default route before searching, so it runs from 伦敦 to 巴黎.
        String shown = UCAccessTests.texts(search(true).getWindow().getDecorView());

        assertTrue(shown, shown.contains("抱歉，没有符合条件的搜索结果"));
        // No priced row is shown, so no 人票价 text appears.
        assertTrue(shown, !shown.contains("人票价"));
    }
}
