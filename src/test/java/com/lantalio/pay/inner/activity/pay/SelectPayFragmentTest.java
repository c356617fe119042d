/*
 * Opens a CashierActivity the way a business page would, replaces the fragment it first shows with
 * a SelectPayFragment, and checks the pay rows built from a two-entry PayInfo. Data flows from the
 * JSON in payData through SimulatePayData into the cashier's intent. From there it reaches the
 * GlobalContext that the page, its pay views and the pay selector share. The test then clicks the
 * balance row and checks three things: the card row, whose payCombineType is unCombineMode, is
 * unchecked; its card number field is hidden; and the selector's single pay type becomes 4.
 */
package com.lantalio.pay.inner.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.debug.simulation.SimulatePayController;
import com.lantalio.pay.inner.debug.simulation.SimulatePayData;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.view.BalancePayOnOffView;
import com.lantalio.pay.inner.view.BankCardPayView;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.standin.ApiServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The older select cashier, which no page of the app opens: hosted on the cashier as the cashier
 * hosts its pages, on an order with two pay rows (a new bank card and the balance).
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPayFragmentTest {

    private ApiServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 128.50 to pay by a new bank card (the default, which combines with nothing) or the balance. */
    private SimulatePayData payData() {
        // Type 1 is the card row and the default pay type; type 4 is the balance row, with 200.
        // selectPayTypeList lists both types, and the card's payUrl points at the server running
        // for this test.
        String payInfo = "{\"orderNo\":\"T200\",\"payAmount\":\"128.50\",\"payToken\":\"tok\",\"domain\":\"train\","
                + "\"payTypeList\":[{\"type\":1,\"menu\":\"银行卡\",\"payCombineType\":\"unCombineMode\","
                + "\"payType\":\"DIRECTPAY\",\"payUrl\":\"" + server.baseUrl() + "/pay\"},"
                + "{\"type\":4,\"menu\":\"余额\",\"balance\":200,\"payCombineType\":\"combineMode\",\"payType\":\"DIRECTPAY\"}],"
                + "\"payThrough\":{\"pwdActiveType\":\"0\",\"frontCashier\":{\"defaultPayType\":{\"type\":1},"
                + "\"selectPayTypeList\":[{\"type\":1},{\"type\":4}]}}}";
        SimulatePayData data = new SimulatePayData();
        data.payInfo = JSON.parseObject(payInfo, PayInfo.class);
        // The pre-pay and post-pay check URLs also point at that server, so any check the cashier
        // makes is sent there.
        data.prePayCheckUrl = server.baseUrl() + "/prePayCheck";
        data.postPayCheckUrl = server.baseUrl() + "/postPayCheck";
        return data;
    }

    /**
     * Depth-first search returning every view of the given type under view, the view itself first,
     * then its children in order; an empty list means none was found.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    @Test
    public void theTwoPayRowsShowAndPickingTheBalanceUnpicksTheCardThatCombinesWithNothing() {
        Activity business = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric only records the intent that startAvtivity sends from the business activity,
        // so the real cashier is built here from that recorded intent.
        CashierActivity.startAvtivity(business, payData(), SimulatePayController.class, 7);
        Intent intent = shadowOf(business).getNextStartedActivity();
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, intent).setup().get();
        // Moves the clock 3 seconds forward and runs the looper so that delayed work queued during
        // creation has run before the fragments are swapped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        shadowOf(Looper.getMainLooper()).idle();

        // in place of the mini cashier that the order opened, as PayFragmentManager adds a cashier
        cashier.getSupportFragmentManager().popBackStackImmediate();
        // The fragment is added to pub_pay_fragmentContainer under TAG and put on the back stack;
        // commit is asynchronous, so the looper is idled before the page is read.
        cashier.getSupportFragmentManager().beginTransaction()
                .add(R.id.pub_pay_fragmentContainer, new SelectPayFragment(), SelectPayFragment.TAG)
                .addToBackStack(SelectPayFragment.TAG).commit();
        shadowOf(Looper.getMainLooper()).idle();
        // The shared context must now report the SelectPayFragment as its local fragment, which
        // confirms that the swap took effect before its view is searched.
        GlobalContext context = cashier.getGlobalContext();
        assertTrue(context.getLocalFragment() instanceof SelectPayFragment);
        View page = context.getLocalFragment().getView();

        BankCardPayView card = find(page, BankCardPayView.class).get(0);
        BalancePayOnOffView balance = find(page, BalancePayOnOffView.class).get(0);
        List<String> names = new ArrayList<String>();
        // Only visible TextViews are collected; the list is printed in the failure message to show
        // what was on screen.
        for (TextView text : find(page, TextView.class)) {
            if (text.isShown()) {
                names.add(text.getText().toString());
            }
        }
        assertTrue(names.toString(), names.contains("银行卡"));
        // The balance of 200 appears with two decimals in the balance row's label.
        assertTrue(names.toString(), names.contains("我的余额 ¥200.00"));
        // Before any click, the card row, which is the default, is checked and its card number
        // field is visible.
        assertTrue(card.getPayTypeInfo().cIsChecked);
        assertTrue(card.mBankCardNoEt.isShown());

        // The click goes to the pub_pay_pay_type_row inside the balance view, and the looper is
        // idled so any posted updates reach both rows and the selector.
        balance.findViewById(R.id.pub_pay_pay_type_row).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(balance.getPayTypeInfo().cIsChecked);
        assertFalse(card.getPayTypeInfo().cIsChecked);
        assertFalse(card.mBankCardNoEt.isShown());
        assertEquals(4, context.getPaySelector().getSinglePayTypeInfo().type);
    }
}
