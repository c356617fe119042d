package com.lantalio.atom.train.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.activity.SchemeActivity;
import com.lantalio.atom.train.activity.TrainMainActivity;
import com.lantalio.atom.train.module.calendar.WeekView;
import com.lantalio.atom.train.module.main_search.InternationalFragment;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentActivityBase;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.react.TestReactSdk;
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

import java.time.Duration;

/** Links of the railway host run train's router actions. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class RailwayRouterTest {

    @Before
    public void routeTheAppsLinks() {
        // With ASM off, fastjson's global serializer and parser work by reflection instead of
        // generating classes at runtime.
        SerializeConfig.getGlobalInstance().setAsmEnable(false);
        ParserConfig.getGlobalInstance().setAsmEnable(false);
        // as the app's start does
        TestReactSdk.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopRouting() {
        // Clears the SDK state that init set up, so the next test starts from a fresh init.
        TestReactSdk.reset(RuntimeEnvironment.getApplication());
    }

    /**
     * Sends from a new blank QFragmentActivity and returns the first intent it starts. The test
     * fails, with the link as its message, if nothing starts.
     */
    private static Intent send(String link) throws InterruptedException {
        QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        SchemeDispatcher.sendScheme(from, link);
        return started(from, link);
    }

    /**
     * Polls up to 100 times, sleeping 10 ms and running the main looper each time, so dispatch
     * work that ends on another thread still gets posted and run. Each intent found is taken off
     * the activity's queue, and the test fails with what as its message if none comes.
     */
    private static Intent started(Activity from, String what) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(what, started);
        return started;
    }

    @Test
    public void theSmsLinkOpensTheMessagingAppWithRecipientAndText() throws Exception {
        Intent sms = send("qunaraphone://railway/sms?recipient=12306&body=CXCP&skipMainPage=1");
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The recipient parameter becomes the smsto: data of the SENDTO intent, and body becomes
        // the sms_body extra.
        assertEquals("smsto:12306", sms.getDataString());
        assertEquals("CXCP", sms.getStringExtra("sms_body"));
    }

    @Test
    public void beforeTheHomePageExistsALinkOpensItFirstWithTheLinkToFollow() throws Exception {
        String link = "qunaraphone://railway/sms?recipient=12306&body=CXCP";
        // Without skipMainPage the router starts TrainMainActivity instead of the SMS app.
        Intent home = send(link);

        assertEquals(TrainMainActivity.class.getName(), home.getComponent().getClassName());
        TrainMainActivity.FragmentInfo info =
                (TrainMainActivity.FragmentInfo) home.getSerializableExtra("FRAGMENT_PARAM_KEY");
        // directScheme keeps the whole link unchanged for the home page to follow once it is open.
        assertEquals(link, info.directScheme);
    }

    @Test
    public void thePersonalCentreLinkOpensTheUserCentreUnderItsTitleBarWhose12306RowOpensTheAccountPage() throws Exception {
        Intent centre = send("qunaraphone://railway/personalCenter?skipMainPage=1");
        assertEquals(LauncherFragmentActivityBase.class.getName(), centre.getComponent().getClassName());

        ActivityController<LauncherFragmentActivityBase> page =
                Robolectric.buildActivity(LauncherFragmentActivityBase.class, centre).setup();
        // Runs posted work so that the user centre has filled its views before their texts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        String shown = UCAccessTests.texts(page.get().getWindow().getDecorView());
        page.get().findViewById(R.id.atom_train_user_center_ll_my_12306).performClick();
        Intent account = started(page.get(), "我的12306");
        // Destroyed before the assertions, so a failing assertion still leaves no page open.
        page.pause().stop().destroy();
        assertTrue(shown, shown.contains("个人中心"));
        assertTrue(shown, shown.contains("关于我们"));
        // The URI form of the intent is also the failure message, so a wrong target shows in full.
        assertTrue(account.toUri(0), account.toUri(0).contains("accountMge"));
    }

    @Test
    public void theInternationalLinkOpensTheInternationalSearchForm() throws Exception {
        Intent form = send("qunaraphone://railway/intlMain?skipMainPage=1");
        // The launcher activity picks its fragment from this extra, so the class name it holds is
        // what the page will show.
        assertEquals(InternationalFragment.class.getName(), form.getStringExtra(LauncherFragmentUtils.EXTRA_FRAGMENT));
    }

    @Test
    public void aCalendarLinkWithARangeButNoDateShowsItsDays() throws Exception {
        // the calendar asks the server for the holidays before it shows its days
        ApiServerStandIn server = ApiServerStandIn.start();
        try {
            // The link gives a source and a range but no date.
            Intent calendar = send("qunaraphone://railway/calendar?source=5&range=10&skipMainPage=1");
            ActivityController<LauncherFragmentActivityBase> page =
                    Robolectric.buildActivity(LauncherFragmentActivityBase.class, calendar).setup();
            ViewGroup days = page.get().findViewById(R.id.atom_train_alv_calendar);
            // Waits up to ten seconds for the holiday answer. A row count above one, with a
            // WeekView last, shows that the days were drawn.
            UCAccessTests.waitFor(() -> days.getChildCount() > 1);
            View lastRow = days.getChildAt(days.getChildCount() - 1);
            page.pause().stop().destroy();
            assertTrue(String.valueOf(lastRow), lastRow instanceof WeekView);
        } finally {
            // Stops the server even when a step above fails.
            server.stop();
        }
    }

    @Test
    public void aLinkBackToTheUserCentreGoesBackToItsPageNotToTheAboutUsPageOpenAboveIt() throws Exception {
        ActivityController<LauncherFragmentActivityBase> centre = Robolectric.buildActivity(
                LauncherFragmentActivityBase.class, send("qunaraphone://railway/personalCenter?skipMainPage=1")).setup();
        // Opens the about-us page above the user centre.
        SchemeDispatcher.sendScheme(centre.get(), "qunaraphone://railway/aboutUs?skipMainPage=1");
        ActivityController<LauncherFragmentActivityBase> about = Robolectric.buildActivity(
                LauncherFragmentActivityBase.class, started(centre.get(), "关于我们")).setup();

        // The only difference from the first centre link is launchMode=1, and the intent it starts
        // carries FLAG_ACTIVITY_CLEAR_TOP.
        SchemeDispatcher.sendScheme(about.get(), "qunaraphone://railway/personalCenter?skipMainPage=1&launchMode=1");
        Intent back = started(about.get(), "个人中心");
        // Both finishing states are read before the pages are destroyed.
        boolean aboutCloses = about.get().isFinishing();
        boolean centreCloses = centre.get().isFinishing();
        about.pause().stop().destroy();
        centre.pause().stop().destroy();
        // clear-top goes back to the nearest page of the intent's class that isn't closing
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(aboutCloses);
        assertFalse(centreCloses);
    }

    @Test
    public void theAboutUsLinkShowsTheMailAddressThatATapCopies() throws Exception {
        Intent about = send("qunaraphone://railway/aboutUs?skipMainPage=1");
        ActivityController<LauncherFragmentActivityBase> page =
                Robolectric.buildActivity(LauncherFragmentActivityBase.class, about).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // This view shows the mail address, and tapping it copies the address to the clipboard.
        TextView mail = page.get().findViewById(R.id.atom_train_about_us_tv_description_section4);
        mail.performClick();
        ClipboardManager clipboard = (ClipboardManager) page.get().getSystemService(Context.CLIPBOARD_SERVICE);
        page.pause().stop().destroy();
        // The clipboard text must appear within the view's text, and the view's text is also the
        // failure message.
        assertTrue(mail.getText().toString(), mail.getText().toString().contains(clipboard.getText()));
    }

    @Test
    public void aBookingLinkWithUnreadablePassengersStillOpensTheOrderForm() throws Exception {
        // The router can't read this passengers value, yet the link still ends at the order form,
        // named by the module extra.
        Intent form = send("qunaraphone://railway/bookingFromSearch?skipMainPage=1&passengers=zhangsan");
        assertEquals("QunarOrderFillView", form.getStringExtra("module"));
    }

    @Test
    public void thePayResultOfAnOrderThatArrivesNextDayShowsItsDepartureDate() throws Exception {
        // In this order the train starts one day and arrives the next.
        String data = "{\"orderNo\":\"T1\",\"trainNo\":\"Z1\",\"trainStartDate\":\"2026-12-24\","
                + "\"arrDate\":\"2026-12-25\",\"contactPhoneObj\":{\"value\":\"13800000000\"},\"passengerInfos\":[]}";
        // Encoded so the whole JSON object survives as a single query value.
        Intent page = send("qunaraphone://railway/payFinish?skipMainPage=1&from=2&data=" + Uri.encode(data));
        // The started page's props arrive as a JSON string under qJsonInitProps in the initProps
        // bundle.
        JSONObject props = JSON.parseObject(page.getBundleExtra("initProps").getString("qJsonInitProps"));
        // trainInfo's date must be trainStartDate, not arrDate.
        assertEquals("2026-12-24", props.getJSONObject("param").getJSONObject("trainInfo").getString("date"));
    }

    @Test
    public void aBookingLinkForAResultWithUnreadablePassengersStillOpensTheOrderForm() throws Exception {
        // With needResult=true the first started intent is used to build a SchemeActivity, and the
        // form is looked for among the intents that activity starts.
        Intent scheme = send("qunaraphone://railway/bookingFromSearch?skipMainPage=1&needResult=true&passengers=zhangsan");
        ActivityController<SchemeActivity> page = Robolectric.buildActivity(SchemeActivity.class, scheme).setup();
        Intent form = started(page.get(), "订单填写");
        assertEquals("QunarOrderFillView", form.getStringExtra("module"));
    }

    @Test
    public void aWebPageThatFinishesLoadingOnceIsShownInPlaceOfTheLoadingState() throws Exception {
        // openData carries encoded HTML for the web view to show.
        Intent web = send("qunaraphone://railway/openWebView?skipMainPage=1&openData=" + Uri.encode("<p>hello</p>"));
        ActivityController<LauncherFragmentActivityBase> page =
                Robolectric.buildActivity(LauncherFragmentActivityBase.class, web).setup();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = findWebView(page.get().getWindow().getDecorView());
        // the page finishes loading once, with no redirect, as a plain page does
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        // Runs the main looper through two seconds of posted work, so delayed steps that switch
        // views can run before visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int shown = webView.getVisibility();
        page.pause().stop().destroy();
        assertEquals(View.VISIBLE, shown);
    }

    /**
     * Searches depth first in child order and returns the first WebView found, or null when there
     * is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aJumpToATrainWebPageKeepsAValueThatHoldsAnAmpersand() throws Exception {
        // goToPage carries its own query, and the title contains an ampersand. Both are encoded so
        // neither splits the outer link's parameters.
        Intent web = send("qunaraphone://railway/jump?skipMainPage=1&goToPage="
                + Uri.encode("hy?url=https://m.train.example/refund") + "&title=" + Uri.encode("退票 & 改签"));
        // The started intent's data URI carries url and title as its own query parameters,
        // decoded, and the title comes back whole with its ampersand.
        assertEquals("https://m.train.example/refund", web.getData().getQueryParameter("url"));
        assertEquals("退票 & 改签", web.getData().getQueryParameter("title"));
    }
}
