/*
 * Builds a train order that carries pay's PayInfo, converts it with SdkCompatUtil and starts
 * CashierActivity with RailwayPayController as its controller class. The tests then drive the
 * cashier's frames under Robolectric. Each test begins with openCashier, which builds the cashier
 * from the intent the order page started and moves the clock past the cashier's start guard. The
 * order's card pay type posts to the /pay path of the ApiServerStandIn server, and the last test
 * waits for the resulting dialog.
 */
package com.lantalio.atom.train.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.lantalio.atom.train.common.utils.SdkCompatUtil;
import com.lantalio.atom.train.protocol.OrderDetailProtocol;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.controller.BasePayController;
import com.lantalio.standin.ApiServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Train's order opens in pay's cashier, run by train's pay controller. */
@RunWith(RobolectricTestRunner.class)
public class RailwayPayControllerTest {

    private ApiServerStandIn server;

    @Before
    public void setUp() throws Exception {
        SerializeConfig.getGlobalInstance().setAsmEnable(false);
        ParserConfig.getGlobalInstance().setAsmEnable(false);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        server = ApiServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A minimal order with number T100 and price 553.50. Its PayInfo holds one debit-card pay type
     * (type 3) with card c1, which the front cashier's defaultPayType also selects.
     */
    private OrderDetailProtocol.Result.OrderDetailData order() {
        OrderDetailProtocol.Result.OrderDetailData order = new OrderDetailProtocol.Result.OrderDetailData();
        order.orderNo = "T100";
        order.orderPrice = "553.50";
        order.trainNo = "G1";
        // payUrl is built from the server's base URL, so the card payment is sent to the server
        // started in setUp.
        order.payInfo = JSON.parseObject("{\"orderNo\":\"T100\",\"payAmount\":\"553.50\",\"payToken\":\"tok\","
                + "\"domain\":\"train\",\"payTypeList\":[{\"type\":3,\"menu\":\"储蓄卡\",\"payType\":\"DIRECTPAY\",\"payCombineType\":\"unCombineMode\","
                + "\"payUrl\":\"" + server.baseUrl() + "/pay\",\"bankCards\":[{\"cardIndex\":\"c1\",\"pbankId\":\"p1\","
                + "\"bankCard\":\"6225881234\",\"bankName\":\"招商银行\",\"bankCardTail\":\"1234\",\"pwdActiveType\":\"0\"}]}],"
                + "\"payThrough\":{\"pwdActiveType\":\"0\",\"frontCashier\":{\"defaultPayType\":{\"type\":3,"
                + "\"cardIndex\":\"c1\"},\"selectPayTypeList\":[{\"type\":3}]}}}", PayInfo.class);
        return order;
    }

    /**
     * Returns the bracketed texts of the shown TextViews under the view, depth first; a hidden
     * view adds nothing.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private CashierActivity openCashier() {
        Activity orderPage = Robolectric.buildActivity(Activity.class).setup().get();
        // The order page starts the cashier, and the intent is then taken from that page's shadow.
        CashierActivity.startAvtivity(orderPage, SdkCompatUtil.convertPayData(order()), RailwayPayController.class, 41);
        Intent intent = shadowOf(orderPage).getNextStartedActivity();
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, intent).setup().get();
        // The cashier refuses a second start within two seconds; let that window pass.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // Idling the main looper after the clock jump runs what the cashier had posted.
        shadowOf(Looper.getMainLooper()).idle();
        return cashier;
    }

    /** The texts of the first shown dialog that holds text, waiting for the stand-in's answers. */
    private static String awaitDialogWith(String text) throws InterruptedException {
        // Makes up to 100 passes of 50 ms, about five seconds. Each pass idles the main looper so
        // answer callbacks run, then checks every dialog shown so far. Returns null if none held
        // the text in time.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                String shown = texts(dialog.getWindow().getDecorView());
                // getShownDialogs can also list dialogs already dismissed, so isShowing filters
                // those out.
                if (dialog.isShowing() && shown.contains(text)) {
                    return shown;
                }
            }
        }
        return null;
    }

    @Test
    public void theCashierOpensOnTrainsOrderWithTrainsController() throws Exception {
        CashierActivity cashier = openCashier();
        assertTrue(cashier.getGlobalContext().isInitialized());
        String shown = texts(cashier.getWindow().getDecorView());
        // The price 553.50 is shown as ¥553.5, without the trailing zero.
        assertTrue(shown, shown.contains("[¥553.5]"));

        // The cashier creates the controller from the class passed when it was started.
        BasePayController controller = cashier.getGlobalContext().getPayController();
        assertTrue(controller instanceof RailwayPayController);
        // train's controller fills the cashier's order from train's pay data
        assertEquals("T100", controller.payCommonInfo.orderNo);
        // orderPrice is numeric: the string 553.50 arrives as 553.5 and is compared within 0.001.
        assertEquals(553.5, controller.payCommonInfo.orderPrice, 0.001);
    }

    @Test
    public void theHomeFramesCloseButtonLeavesTheCashierWithItsResult() {
        CashierActivity cashier = openCashier();
        BaseFrame home = cashier.getGlobalContext().findTopFrame();

        // Clicks the home frame's left title button, the one that closes the cashier.
        home.findViewById(R.id.pub_pay_flex_frame_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(cashier.isFinishing());
        // what the order page gets back: the user left the cashier (action 4)
        Intent result = shadowOf(cashier).getResultIntent();
        // The result code is RESULT_OK even though nothing was paid; the action extra carries the
        // outcome, and it reads back as 0 if absent.
        assertEquals(Activity.RESULT_OK, shadowOf(cashier).getResultCode());
        assertEquals(4, result.getIntExtra("action", 0));
    }

    @Test
    public void payingThroughTrainsPrePayCheckEndsUnpaid() throws Exception {
        CashierActivity cashier = openCashier();

        // The home frame's action button starts payment with the default card c1, and train's
        // pre-pay check runs before it.
        cashier.getGlobalContext().findTopFrame().getActionButton().getButton().performClick();

        // train's pre-pay check goes through the gateway and passes; the card payment is unpaid.
        assertNotNull("no unpaid answer shown", awaitDialogWith("未付款"));
    }
}
