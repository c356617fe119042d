package com.lantalio.pay.inner.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.core.basectx.launcherfragment.TransparentFragmentActivityBase;
import com.lantalio.patch.util.DataUtils;
import com.lantalio.pay.inner.activity.core.SchemeActivity;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;
import com.lantalio.standin.ApiServerStandIn;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The pay scheme page's UnionPay and scanned-code links, after the app's start: the UnionPay page
 * hands its result back to the link's caller, and a pay code leads on to the hybrid cashier.
 */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class UnionPayAndQrCodeLinkTest {

    private ApiServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiServerStandIn.start();
        StartsTheApp.waitForTheStart();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Sends the link as a page of the app does and opens the scheme page that it starts. */
    private static SchemeActivity open(String link) {
        Intent intent = UCAccessTests.follow(link);
        assertNotNull(link, intent);
        return Robolectric.buildActivity(SchemeActivity.class, intent).setup().get();
    }

    /**
     * Signs the user in, sends the app's QR-code pay link (which sets the app's controller; ctrip's
     * init then stops at the missing codec library) and then the pay library's authuser link.
     */
    private static ShadowActivity.IntentForResult authUser(String user, String link) throws Exception {
        UCAccessTests.signIn(user);
        try {
            open("qunaraphone://pay/qrcodepay?type=scan");
        } catch (LinkageError expected) {
        }
        com.lantalio.paylib.activity.SchemeActivity scheme = Robolectric.buildActivity(
                com.lantalio.paylib.activity.SchemeActivity.class, UCAccessTests.follow(link)).setup().get();
        ShadowActivity.IntentForResult check;
        // the list holds the pages started without a result too (request -1)
        do {
            check = shadowOf(scheme).getNextStartedActivityForResult();
        } while (check != null && check.requestCode == -1);
        return check;
    }

    @Test
    public void anAuthUserLinkOpensTheUserCentresCheckForItsResult() throws Exception {
        ShadowActivity.IntentForResult check = authUser("uu-qrpay-check", "com.lantalio.spider.qunarqrcode://ferry/authuser?openId=O1");
        assertNotNull(check);
        assertEquals(144, check.requestCode);
        assertEquals(TransparentFragmentActivityBase.class.getName(), check.intent.getComponent().getClassName());
    }

    @Test
    public void anAuthUserLinkWithoutAnOpenIdKeepsTheOneTheUserGotBefore() throws Exception {
        authUser("uu-qrpay", "com.lantalio.spider.qunarqrcode://ferry/authuser?openId=O1");
        authUser("uu-qrpay", "com.lantalio.spider.qunarqrcode://ferry/authuser");
        assertEquals("O1", DataUtils.getPreferences("uu-qrpay", ""));
    }

    @Test
    public void theUnionPayLinkEndsCancelledWithNothingPaid() {
        SchemeActivity scheme = open("qunaraphone://pay/unpaycfp?tn=T1");
        ShadowActivity.IntentForResult pay = shadowOf(scheme).getNextStartedActivityForResult();
        assertNotNull(pay);
        assertEquals(10, pay.requestCode);
        PayActivity sdkPage = Robolectric.buildActivity(PayActivity.class, pay.intent).setup().get();
        shadowOf(scheme).receiveResult(pay.intent, shadowOf(sdkPage).getResultCode(), shadowOf(sdkPage).getResultIntent());
        assertTrue(scheme.isFinishing());
        assertEquals("cancel", shadowOf(scheme).getResultIntent().getStringExtra("pay_result"));
    }

    @Test
    public void aLinkWithoutAPathOrAKnownModuleClosesTheSchemePage() {
        assertTrue(open("qunaraphone://pay").isFinishing());
        assertTrue(open("qunaraphone://pay/browser?url=http%3A%2F%2Fwww.example.com").isFinishing());
        assertTrue(open("qunaraphone://pay/qr").isFinishing());
    }

    @Test
    public void aPayCodeOpensTheCashierOfItsTokenAndOneWithoutATokenShowsTheRefusal() throws Exception {
        String path = "&path=http%3A%2F%2Fmpay.travel.example%2Fqrcode%2FgetSchema";
        SchemeActivity refused = open("qunaraphone://pay/qr?module=cashier&token=" + path);
        UCAccessTests.waitFor(() -> String.valueOf(UCAccessTests.latestDialogText()).contains("付款码缺少令牌"));
        assertTrue(String.valueOf(UCAccessTests.latestDialogText()).contains("付款码缺少令牌"));
        // the dialog's buttons drop a tap within 500 ms of the clock's start; a user reads first
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        UCAccessTests.tapInDialog("确定");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refused.isFinishing());

        SchemeActivity scheme = open("qunaraphone://pay/qr?module=cashier&token=T1" + path);
        Intent[] next = new Intent[1];
        UCAccessTests.waitFor(() -> (next[0] = shadowOf(scheme).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        assertTrue(next[0].getDataString(), next[0].getDataString().startsWith("qunaraphone://pay/hybridCashier?hbToken=T1&"));
        assertTrue(scheme.isFinishing());
        SchemeActivity cashierLink = Robolectric.buildActivity(SchemeActivity.class, next[0]).setup().get();
        ShadowActivity.IntentForResult[] cashier = new ShadowActivity.IntentForResult[1];
        // the list hands back the latest start first, and holds the pages started without a result
        UCAccessTests.waitFor(() -> (cashier[0] = shadowOf(cashierLink).getNextStartedActivityForResult()) != null
                && cashier[0].requestCode != -1);
        assertNotNull(cashier[0]);
        assertEquals(CashierActivity.class.getName(), cashier[0].intent.getComponent().getClassName());
        assertEquals(723, cashier[0].requestCode);
    }

    @Test
    public void theAlipayTaskLinkHandsAlipaysResultCodeToThePageThatAsked() throws Exception {
        SchemeActivity scheme = open("qunaraphone://pay/payTask?payUrl=app_id%3D1");
        // the clock stays still: the SDK answers a payment asked within 3 s of it as a repeat (5000)
        for (int i = 0; i < 100 && !scheme.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(scheme.isFinishing());
        Intent result = shadowOf(scheme).getResultIntent();
        assertEquals("5000", result.getStringExtra("resultStatus"));
        assertEquals(5000, result.getIntExtra("status", 0));
    }
}
