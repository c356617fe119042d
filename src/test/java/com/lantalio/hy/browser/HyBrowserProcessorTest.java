/*
 * Follows one round trip through the container. A hy link opens the order page, and a
 * train.checkout bridge call sent by JS prompt starts the cashier. The cashier is closed by its
 * top-left button, and its result is handed back to the container screen. The page's status
 * listeners are checked for the order in which they hear hide, the result and show: first the
 * checkout plug-in, then the Heard listener added after it. The screen must neither start anything
 * further nor finish.
 */
package com.lantalio.hy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.hyplugin.CheckoutPlugin;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.hy.context.IHyPageStatus;
import com.lantalio.hy.hywebview.HyWebView;
import com.lantalio.pay.R;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A page's plug-ins hear the container screen's life: the result of a screen they opened, its hiding and showing. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class HyBrowserProcessorTest {

    /** A listener of the page, after the checkout plug-in: writes down what it hears. */
    private static class Heard implements IHyPageStatus {
        /**
         * Entries are kept in arrival order, and the test compares the whole list at once.
         */
        final List<String> heard = new ArrayList<String>();

        @Override
        public void onBeforeShow() {
            heard.add("before show");
        }

        @Override
        public void onShow() {
            heard.add("show");
        }

        @Override
        public void onBeforeHide() {
            heard.add("before hide");
        }

        @Override
        public void onHide() {
            heard.add("hide");
        }

        @Override
        public void onNewIntent(Intent intent) {
            heard.add("new intent");
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Records the request code, the result code and the intent's action extra, 0 when
            // absent. data is read without a null check, so this listener expects a result intent.
            heard.add("result " + requestCode + " " + resultCode + " action " + data.getIntExtra("action", 0));
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            heard.add("permissions");
        }
    }

    @Test
    public void theCashiersResultOnItsCloseReachesThePagesCheckoutAndThePageHearsTheScreenHideAndShow() throws Exception {
        // The cashier and the checkout plug-in need the app's start to have finished.
        StartsTheApp.waitForTheStart();
        QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        String url = "https://m.vallalia.com/train/orderfill.html?hybridid=train_sino_hy";
        // The order page's address goes in encoded as the hy link's url parameter.
        SchemeDispatcher.sendScheme(from, "qunaraphone://hy?url=" + URLEncoder.encode(url, "utf-8"));
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<HyWebBaseActivity> screen =
                Robolectric.buildActivity(HyWebBaseActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        HyWebView webView = (HyWebView) ((HyBrowserProcessor) screen.get().getHyWebBaseProcessor()).getHyIWebView();
        // The chrome client listens on the WebView inside the HyWebView.
        WebView page = (WebView) webView.getChildAt(0);

        // the order page calls "train.checkout" with its submitted order, by prompt
        JSONObject call = JSON.parseObject("{\"id\":\"1\",\"handlerName\":\"train.checkout\",\"data\":{\"from\":\"orderfill\","
                + "\"submitResult\":{\"orderInfo\":{\"orderNo\":\"T100\",\"totalPrice\":\"553.50\"},\"payInfo\":{\"orderNo\":\"T100\","
                + "\"payAmount\":\"553.50\",\"payToken\":\"tok\",\"domain\":\"train\",\"payTypeList\":[{\"type\":3,\"menu\":\"储蓄卡\","
                + "\"payType\":\"DIRECTPAY\",\"payCombineType\":\"unCombineMode\",\"bankCards\":[{\"cardIndex\":\"c1\",\"pbankId\":\"p1\","
                + "\"bankCard\":\"6225881234\",\"bankName\":\"招商银行\",\"bankCardTail\":\"1234\",\"pwdActiveType\":\"0\"}]}],"
                + "\"payThrough\":{\"pwdActiveType\":\"0\",\"frontCashier\":{\"defaultPayType\":{\"type\":3,\"cardIndex\":\"c1\"},"
                + "\"selectPayTypeList\":[{\"type\":3}]}}}}}}");
        // onJsPrompt returns true when it has taken the message as a bridge call. The receiver
        // does nothing, since the prompt's answer is not checked.
        assertTrue(shadowOf(page).getWebChromeClient().onJsPrompt(page, url, call.toJSONString(), "",
                new JsPromptResult(new JsResult.ResultReceiver() {
                    @Override
                    public void onJsResultComplete(JsResult result) {
                    }
                })));
        shadowOf(Looper.getMainLooper()).idle();

        // Handling the call starts the cashier from the container screen.
        Intent opened = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(CashierActivity.class.getName(), opened.getComponent().getClassName());
        // The checkout plug-in comes first in the page's listener set, so it hears each event
        // before Heard, which is added after it.
        assertTrue(webView.getHyPageStatusSet().iterator().next() instanceof CheckoutPlugin);
        Heard listener = new Heard();
        webView.addHyPageStatus(listener);

        // Pausing the container before the cashier is built gives the before hide and hide
        // entries.
        screen.pause();
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, opened).setup().get();
        // The cashier refuses a second start within two seconds; let that window pass.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // Runs the posted work after the clock has moved on, so the cashier is ready for the
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        // The left button in the cashier's top frame closes it, and isFinishing confirms that.
        cashier.getGlobalContext().findTopFrame().findViewById(R.id.pub_pay_flex_frame_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cashier.isFinishing());
        // Robolectric does not return results by itself, so the cashier's result code and intent
        // are handed to the screen against the intent it opened.
        shadowOf(screen.get()).receiveResult(opened, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
        // Resuming gives before show and show, after the result has been delivered.
        screen.resume();

        // the checkout plug-in, first in the page's set, got the result (its request 41) before this listener did
        assertEquals(Arrays.asList("before hide", "hide", "result 41 -1 action 4", "before show", "show"), listener.heard);
        // the user left the cashier (action 4): the plug-in opens neither the order list nor the pay result
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        assertFalse(screen.get().isFinishing());
    }
}
