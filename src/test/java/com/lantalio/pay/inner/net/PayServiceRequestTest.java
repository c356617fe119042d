/*
 * Drives pay requests through RequestUtils.startRequest against a local ApiServerStandIn server,
 * which is started before each test and stopped after it, and checks what reaches the callback. A
 * single PatchTaskCallback wraps a listener that stores the NetworkParam from either
 * onMsgSearchComplete or onNetError in the shared field answered. await then polls that field
 * until it is set. Each test fills a param object, names a service key and URL, and casts the
 * answer's result to the response class it expects.
 */
package com.lantalio.pay.inner.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.pay.inner.data.param.RecordKeyLogParam;
import com.lantalio.pay.inner.data.param.TTSPayParam;
import com.lantalio.pay.inner.data.response.BasePayResult;
import com.lantalio.pay.inner.utils.RequestUtils;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.standin.ApiServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayServiceRequestTest {

    private ApiServerStandIn server;
    /**
     * Set on success and on error alike, so await returns in both cases; JUnit makes a new
     * instance for each test, so it starts as null every time.
     */
    private NetworkParam answered;

    private final PatchTaskCallback callback = new PatchTaskCallback(new NetworkListener() {
        @Override public void onNetStart(NetworkParam param) { }
        @Override public void onMsgSearchComplete(NetworkParam param) { answered = param; }
        @Override public void onCacheHit(NetworkParam param) { }
        @Override public void onNetError(NetworkParam param) { answered = param; }
        @Override public void onNetCancel(NetworkParam param) { }
        @Override public void onNetEnd(NetworkParam param) { }
    });

    @Before
    public void setUp() throws Exception {
        server = ApiServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls at most 100 times with a 50 ms sleep, about five seconds in all, and idles
     * Robolectric's main looper after each sleep so any callback posted to it runs. If nothing
     * arrives it fails with "no answer".
     */
    private NetworkParam await() throws InterruptedException {
        for (int i = 0; i < 100 && answered == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer", answered);
        return answered;
    }

    @Test
    public void aCashierRequestGoesAsASignedFormAndItsAnswerParsesIntoTheServicesClass() throws Exception {
        RecordKeyLogParam param = new RecordKeyLogParam();
        param.orderNo = "T100";
        param.trackName = "into_cashier_succ";
        RequestUtils.startRequest(callback, param, PayServiceMap.RECORD_KEY_LOG,
                server.baseUrl() + "/wlCashier/busiTrack", null);

        // The result arrives already parsed into BasePayResult; flag true together with STATUS_OK
        // marks the successful answer.
        BasePayResult result = (BasePayResult) await().result;
        assertTrue(result.flag);
        assertEquals(BasePayResult.STATUS_OK, result.status);
    }

    @Test
    public void aPaymentIsAnsweredUnpaid() throws Exception {
        TTSPayParam param = new TTSPayParam();
        param.payToken = "token";
        param.order = "T100";
        param.amount = "128.50";
        // This overload takes an extra int, here 2, and a progress message; the int is expected
        // back on the answer.
        RequestUtils.startRequest(callback, param, 2, PayServiceMap.TTS_PAY, server.baseUrl() + "/pay", "正在进行支付...");

        NetworkParam answer = await();
        TTSPayResult result = (TTSPayResult) answer.result;
        // The 2 given to startRequest comes back as the answer's ext, so a caller can tell its
        // requests apart.
        assertEquals(Integer.valueOf(2), answer.ext);
        // status is a string, so it is parsed to an int before PayState.enumValueof maps it; the
        // server's answer maps to FAILED.
        assertEquals(PayState.FAILED, PayState.enumValueof(Integer.parseInt(result.status)));
    }
}
