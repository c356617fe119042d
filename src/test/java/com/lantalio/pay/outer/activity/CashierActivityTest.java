/*
 * Tests that CashierActivity opens a mini cashier from pay info given as JSON and shows the amount
 * and the default card, that it still opens when its default way cannot pay, and that paying ends
 * in an unpaid answer. A fresh API server runs for each test. Its base URL feeds the pay URL and
 * the pre- and post-pay check URLs, so the cashier's requests go to that server. openCashier
 * starts the cashier as a business page would, through startAvtivity with SimulatePayController,
 * and builds it from the recorded intent. texts and awaitDialogWith read the shown text of the
 * window and of dialogs.
 */
package com.lantalio.pay.outer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.debug.simulation.SimulatePayController;
import com.lantalio.pay.inner.debug.simulation.SimulatePayData;
import com.lantalio.pay.inner.minipay.MiniPayFragment;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.standin.ApiServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CashierActivityTest {

    /**
     * One server per test, started in setUp and stopped in tearDown; its base URL goes into the
     * pay data.
     */
    private ApiServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A mini cashier order of 128.50: a saved card (the default) and Alipay. */
    private SimulatePayData payData() {
        // Type 3 is the card way with card c1, whose pay URL points at the server; type 5 is a
        // jump-pay way. frontCashier names type 3 with card c1 as the default, which the first
        // test reads back.
        return payData("{\"orderNo\":\"T100\",\"payAmount\":\"128.50\",\"payToken\":\"tok\",\"domain\":\"train\","
                + "\"payTypeList\":[{\"type\":3,\"menu\":\"储蓄卡\",\"payCombineType\":\"combineMode\",\"payType\":\"DIRECTPAY\",\"payUrl\":\""
                + server.baseUrl() + "/pay\",\"bankCards\":[{\"cardIndex\":\"c1\",\"pbankId\":\"p1\","
                + "\"bankCard\":\"6225881234\",\"bankName\":\"招商银行\",\"bankCardTail\":\"1234\",\"pwdActiveType\":\"0\"}]},"
                + "{\"type\":5,\"menu\":\"支付宝\",\"payCombineType\":\"combineMode\",\"payType\":\"JUMPPAY\"}],"
                + "\"payThrough\":{\"pwdActiveType\":\"0\",\"frontCashier\":{\"defaultPayType\":{\"type\":3,"
                + "\"cardIndex\":\"c1\"},\"selectPayTypeList\":[{\"type\":3},{\"type\":5}]}}}");
    }

    private SimulatePayData payData(String payInfo) {
        SimulatePayData data = new SimulatePayData();
        // fastjson fills PayInfo from the JSON, and both check URLs go to the server, so the
        // server answers the pre-pay check in payingEndsUnpaid.
        data.payInfo = JSON.parseObject(payInfo, PayInfo.class);
        data.prePayCheckUrl = server.baseUrl() + "/prePayCheck";
        data.postPayCheckUrl = server.baseUrl() + "/postPayCheck";
        return data;
    }

    private CashierActivity openCashier() {
        return openCashier(payData());
    }

    private CashierActivity openCashier(SimulatePayData payData) {
        Activity business = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the cashier with request code 7, and the business page's shadow records the
        // intent.
        CashierActivity.startAvtivity(business, payData, SimulatePayController.class, 7);
        Intent intent = shadowOf(business).getNextStartedActivity();
        assertEquals(CashierActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the cashier through create, start and resume.
        ActivityController<CashierActivity> controller = Robolectric.buildActivity(CashierActivity.class, intent).setup();
        // The cashier refuses a second start within two seconds; let that window pass.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // Runs what was posted on the main looper during setup, including tasks timed within the
        // three seconds just passed.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static List<String> texts(View view) {
        // Collects the text of every shown TextView, depth-first in child order; isShown also
        // needs every ancestor visible, so text under a hidden group is left out.
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The texts of the first dialog that shows text, waiting for the stand-in's answers. */
    private static String awaitDialogWith(String text) throws InterruptedException {
        // Polls for about five seconds, 100 rounds of 50 ms, idling the main looper each time so
        // answers posted back from the server run.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                String shown = texts(dialog.getWindow().getDecorView()).toString();
                // The shown-dialogs list can still hold dialogs that were dismissed, so isShowing
                // is checked too; the method returns null when no showing dialog has the text in
                // time.
                if (dialog.isShowing() && shown.contains(text)) {
                    return shown;
                }
            }
        }
        return null;
    }

    @Test
    public void theCashierOpensOnTheOrderAndShowsItsPayWay() {
        CashierActivity cashier = openCashier();

        // The global context is set up, and the mini pay fragment holds the home frame.
        assertTrue(cashier.getGlobalContext().isInitialized());
        assertTrue(cashier.getGlobalContext().getLocalFragment() instanceof MiniPayFragment);
        BaseFrame home = cashier.getGlobalContext().findTopFrame();
        assertNotNull(home);
        String shown = texts(cashier.getWindow().getDecorView()).toString();
        // 128.50 contains 128.5, so this check passes whether or not the trailing zero is shown.
        assertTrue(shown, shown.contains("128.5"));
        assertTrue(shown, shown.contains("招商银行(1234)"));
        // The selected way is type 3, the default that frontCashier names.
        assertEquals(3, cashier.getGlobalContext().getPaySelector().getSinglePayTypeInfo().type);
    }

    @Test
    public void theCashierOpensWhenItsDefaultGiftCardCannotPay() {
        // The default way is a gift card with no usable card, so the home frame builds no pay area.
        CashierActivity cashier = openCashier(payData("{\"orderNo\":\"T101\",\"payAmount\":\"88.00\",\"payToken\":\"tok\","
                + "\"domain\":\"train\",\"payTypeList\":[{\"type\":28,\"menu\":\"礼品卡\",\"payCombineType\":\"combineMode\","
                + "\"ctripCardList\":[{\"name\":\"礼品卡\",\"usable\":\"N\",\"avaliableBalance\":\"10.00\"}]},"
                + "{\"type\":5,\"menu\":\"支付宝\",\"payCombineType\":\"combineMode\",\"payType\":\"JUMPPAY\"}],"
                + "\"payThrough\":{\"pwdActiveType\":\"0\",\"frontCashier\":{\"defaultPayType\":{\"type\":28},"
                + "\"selectPayTypeList\":[{\"type\":28},{\"type\":5}]}}}"));

        // The cashier neither finishes nor loses its top frame: it opens on the amount 88 without
        // a pay area.
        assertFalse(cashier.isFinishing());
        assertNotNull(cashier.getGlobalContext().findTopFrame());
        String shown = texts(cashier.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("88"));
    }

    @Test
    public void payingEndsUnpaid() throws Exception {
        CashierActivity cashier = openCashier();
        BaseFrame home = cashier.getGlobalContext().findTopFrame();

        // The home frame's action button starts paying with the default card.
        home.getActionButton().getButton().performClick();

        // The business line's pre-pay check passes, then the card payment is answered unpaid.
        assertNotNull("no unpaid answer shown", awaitDialogWith("未付款"));
        // After the unpaid answer the cashier stays open.
        assertFalse(cashier.isFinishing());
    }
}
