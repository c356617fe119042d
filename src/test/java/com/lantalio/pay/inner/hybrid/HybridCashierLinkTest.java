package com.lantalio.pay.inner.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.SchemeActivity;
import com.lantalio.pay.inner.minipay.view.frame.PaySelectFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.outer.activity.CashierActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * A hybrid page's cashier link, after the app's start: the cashier opens on the pay server's
 * order, its payment ends unpaid, and the scheme page gets the cashier's result.
 */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class HybridCashierLinkTest {

    private ApiServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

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

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first shown dialog whose texts hold text, waiting for the stand-in's answers. */
    private static Dialog awaitDialogWith(String text, int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                    return dialog;
                }
            }
        }
        return null;
    }

    @Test
    public void theLinkOpensTheCashierWhosePaymentEndsUnpaidAndTheSchemePageGetsItsResult() throws Exception {
        StartsTheApp.waitForTheStart();
        // the balance is a signed-in user's
        UCAccessTests.signIn("uu-hybrid");
        QFragmentActivity page = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        SchemeDispatcher.sendScheme(page, "qunaraphone://pay/hybridCashier?hbToken=t1&fKey=k1");
        shadowOf(Looper.getMainLooper()).idle();
        Intent link = shadowOf(page).getNextStartedActivity();
        assertNotNull(link);
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, link).setup().get();

        // the pay server's cashier info opens the cashier, and the scheme page's progress closes
        ShadowActivity.IntentForResult opened = null;
        for (int i = 0; i < 100 && opened == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(scheme).getNextStartedActivityForResult();
        }
        assertNotNull(opened);
        assertNull(awaitDialogWith("正在请求数据", 1));
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, opened.intent).setup().get();
        // The cashier refuses a second start within two seconds; let that window pass.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cashier.getGlobalContext().getPayController() instanceof HybridPayController);
        String shown = texts(cashier.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[余额]") && shown.contains("[¥100]"));
        assertEquals(2, cashier.getGlobalContext().getDataSource().getPayTypeList().size());

        // pay from the balance with the pay password: the payment is answered unpaid
        cashier.getGlobalContext().findTopFrame().getActionButton().getButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.pub_pay_et_balance_password)).setText("123456");
        password.findViewById(R.id.pub_pay_btn_balance_ok).performClick();
        Dialog unpaid = awaitDialogWith("not paid", 100);
        assertNotNull("no unpaid answer shown", unpaid);
        find(unpaid.getWindow().getDecorView(), "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cashier.isFinishing());

        // leaving the cashier hands its result (left unpaid, status 3) to the scheme page
        cashier.getGlobalContext().findTopFrame().findViewById(R.id.pub_pay_flex_frame_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cashier.isFinishing());
        shadowOf(scheme).receiveResult(opened.intent, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
        assertTrue(scheme.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scheme).getResultCode());
        assertEquals("{\"status\":3}", shadowOf(scheme).getResultIntent().getStringExtra("hybrid_pay_result"));
    }

    @Test
    public void aTapOnThePayRowsChangeWordOpensThePayTypes() throws Exception {
        StartsTheApp.waitForTheStart();
        // a signed-in user has two pay types here, so the row can be changed
        UCAccessTests.signIn("uu-hybrid-row");
        QFragmentActivity page = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        SchemeDispatcher.sendScheme(page, "qunaraphone://pay/hybridCashier?hbToken=t2&fKey=k2");
        shadowOf(Looper.getMainLooper()).idle();
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult opened = null;
        for (int i = 0; i < 100 && opened == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(scheme).getNextStartedActivityForResult();
        }
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, opened.intent).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        shadowOf(Looper.getMainLooper()).idle();

        // the word shows inside the window, and a finger on it reaches the row's click
        View decor = cashier.getWindow().getDecorView();
        View change = find(decor, "更换支付方式");
        assertTrue(change != null && change.isShown() && change.getHeight() > 0);
        int[] at = new int[2];
        change.getLocationInWindow(at);
        float x = at[0] + change.getWidth() / 2f;
        float y = at[1] + change.getHeight() / 2f;
        assertTrue(y > 0 && y < decor.getHeight());
        long now = SystemClock.uptimeMillis();
        cashier.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        cashier.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cashier.getGlobalContext().findTopFrame() instanceof PaySelectFrame);
    }
}
