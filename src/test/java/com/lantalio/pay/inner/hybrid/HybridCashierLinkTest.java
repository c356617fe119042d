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
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.SchemeActivity;
import com.lantalio.pay.inner.minipay.view.frame.BankCardPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.PaySelectFrame;
import com.lantalio.pay.inner.minipay.view.widget.ActionButton;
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
import java.util.ArrayList;
import java.util.List;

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

    private SchemeActivity scheme;
    private ShadowActivity.IntentForResult opened;

    /** Sends the link after the app's start and opens the cashier that its scheme page starts. */
    private CashierActivity openCashier(String link) throws Exception {
        StartsTheApp.waitForTheStart();
        QFragmentActivity page = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        SchemeDispatcher.sendScheme(page, link);
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertNotNull(sent);
        scheme = Robolectric.buildActivity(SchemeActivity.class, sent).setup().get();

        // the pay server's cashier info opens the cashier, and the scheme page's progress closes;
        // the list hands back the latest start first, and holds the pages started without a result
        opened = null;
        for (int i = 0; i < 100 && (opened == null || opened.requestCode == -1); i++) {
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
        return cashier;
    }

    @Test
    public void theLinkOpensTheCashierWhosePaymentEndsUnpaidAndTheSchemePageGetsItsResult() throws Exception {
        // the balance is a signed-in user's
        UCAccessTests.signIn("uu-hybrid");
        CashierActivity cashier = openCashier("qunaraphone://pay/hybridCashier?hbToken=t1&fKey=k1");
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
        Dialog unpaid = awaitDialogWith("未付款", 100);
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
    public void theBalancePasswordDialogShowsItsWordsAndItsCloseLeavesTheCashier() throws Exception {
        UCAccessTests.signIn("uu-hybrid-close");
        CashierActivity cashier = openCashier("qunaraphone://pay/hybridCashier?hbToken=t3&fKey=k3");
        cashier.getGlobalContext().findTopFrame().getActionButton().getButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog password = ShadowDialog.getLatestDialog();
        String shown = texts(password.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[忘记密码]") && shown.contains("[确定]"));
        // the dialog can't be cancelled: its close word is the way back to the cashier
        find(password.getWindow().getDecorView(), "关闭").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(password.isShowing());
        assertFalse(cashier.isFinishing());
    }

    @Test
    public void aTapOnThePayRowsChangeWordOpensThePayTypes() throws Exception {
        // a signed-in user has two pay types here, so the row can be changed
        UCAccessTests.signIn("uu-hybrid-row");
        CashierActivity cashier = openCashier("qunaraphone://pay/hybridCashier?hbToken=t2&fKey=k2");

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

    @Test
    public void aNewCardsNumberGoesOnToTheCardFormWhosePaymentEndsUnpaid() throws Exception {
        // signed out, as a new user is: the cashier offers the new card alone
        UCUtils.getInstance().removeCookie();
        CashierActivity cashier = openCashier("qunaraphone://pay/hybridCashier?hbToken=t9&fKey=k9");
        ((EditText) cashier.findViewById(R.id.pub_pay_bank_card_no)).setText("6222 0212 3456 7894");
        cashier.getGlobalContext().findTopFrame().getActionButton().getButton().performClick();

        // the card-bin lookup names the card's bank and type, and the card form asks what it needs
        BaseFrame form = cashier.getGlobalContext().findTopFrame();
        for (int i = 0; i < 100 && !(form instanceof BankCardPayFrame); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            form = cashier.getGlobalContext().findTopFrame();
        }
        assertTrue(String.valueOf(form), form instanceof BankCardPayFrame);
        String shown = texts(form);
        assertTrue(shown, shown.contains("[银行 储蓄卡]"));
        // the card bin offers no binding or quick payment: their check boxes don't show
        assertFalse(form.findViewById(R.id.pub_pay_maxpay_bank_cb_bind).isShown());
        assertFalse(form.findViewById(R.id.pub_pay_maxpay_cb_fast_payment).isShown());
        List<EditText> fields = new ArrayList<>();
        ViewGroup needed = ((BankCardPayFrame) form).getNeedFieldPayView();
        collectShownFields(needed, fields);
        assertEquals(3, fields.size());
        fields.get(0).setText("张三");
        fields.get(1).setText("11010519491231002X");
        fields.get(2).setText("13800138000");

        // paying from it is answered unpaid
        ActionButton pay = (ActionButton) form.findViewById(R.id.pub_pay_maxpay_payframe_actionbtn);
        assertTrue(pay.getButton().isEnabled());
        pay.getButton().performClick();
        assertNotNull("no unpaid answer shown", awaitDialogWith("未付款：本机没有支付服务", 100));
        assertFalse(cashier.isFinishing());
    }

    private static void collectShownFields(ViewGroup group, List<EditText> fields) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child instanceof EditText) {
                fields.add((EditText) child);
            } else if (child instanceof ViewGroup) {
                collectShownFields((ViewGroup) child, fields);
            }
        }
    }
}
