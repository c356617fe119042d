/*
 * Runs real requests through Request.startRequest against an ApiServerStandIn that is started
 * before each test and stopped after it. A Recorder logs every NetworkListener callback that
 * PatchTaskCallback forwards. Each test waits in awaitEnd until the end event arrives, running the
 * main looper so that callbacks posted there are delivered. It then checks the order of events and
 * the NetworkParam of the last one. The Service enum gives each service its request key, result
 * class and conductor type, and the layer uses these to decide what to send and how to parse the
 * answer.
 */
package com.lantalio.patch.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.standin.ApiServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The network task layer end to end: Request, a gateway conductor, ChiefGuard, the API stand-in, PatchTaskCallback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestTest {

    /**
     * Both constants parse into EchoResult and run on PatchHotdogConductor; they differ only in
     * the key from getDesc, and refusedCallReportsItsHttpStatus expects the NO_KEY call to be
     * answered with HTTP 400.
     */
    enum Service implements IServiceMap {
        ECHO("p_echo"), NO_KEY("");

        private final String desc;

        Service(String desc) {
            this.desc = desc;
        }

        @Override
        public String getDesc() {
            return desc;
        }

        @Override
        public Class<? extends BaseResult> getClazz() {
            return EchoResult.class;
        }

        @Override
        public Class<? extends AbsConductor> getTaskType() {
            return PatchHotdogConductor.class;
        }
    }

    public static class EchoParam extends BaseParam {
        public String name;
    }

    /**
     * The echo answer carries the sent param back in data, so the name sent can be compared with
     * the name returned.
     */
    public static class EchoResult extends BaseResult {
        public EchoParam data;
    }

    /**
     * Collects callback names in arrival order and keeps the NetworkParam of the latest callback,
     * so once end has arrived, last holds the end event's param.
     */
    static class Recorder implements NetworkListener {
        final List<String> events = new ArrayList<String>();
        NetworkParam last;

        private void on(String event, NetworkParam param) {
            events.add(event);
            last = param;
        }

        @Override
        public void onNetStart(NetworkParam param) {
            on("start", param);
        }

        @Override
        public void onMsgSearchComplete(NetworkParam param) {
            on("complete", param);
        }

        @Override
        public void onCacheHit(NetworkParam param) {
            on("cache", param);
        }

        @Override
        public void onNetError(NetworkParam param) {
            on("error", param);
        }

        @Override
        public void onNetCancel(NetworkParam param) {
            on("cancel", param);
        }

        @Override
        public void onNetEnd(NetworkParam param) {
            on("end", param);
        }
    }

    private ApiServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls for up to 10 seconds: each pass runs the tasks queued on the paused main looper, so
     * callbacks posted there reach the recorder, then sleeps 10 ms. On timeout it returns quietly
     * and leaves the failure to the event assertions.
     */
    private static void awaitEnd(Recorder recorder) throws InterruptedException {
        long until = System.currentTimeMillis() + 10000;
        while (!recorder.events.contains("end") && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static EchoParam param(String name) {
        EchoParam p = new EchoParam();
        p.name = name;
        return p;
    }

    @Test
    public void gatewayCallIsParsedIntoTheServiceResult() throws Exception {
        Recorder recorder = new Recorder();
        // ADD_ONORDER is passed as a feature; the expected sequence is only start, complete and
        // end, with no cache or error event.
        Request.startRequest(new PatchTaskCallback(recorder), param("lantalio"), Service.ECHO, RequestFeature.ADD_ONORDER);
        awaitEnd(recorder);

        assertEquals(Arrays.asList("start", "complete", "end"), recorder.events);
        // The end event's param still carries the parsed answer, as the EchoResult class that
        // Service.ECHO names.
        EchoResult result = (EchoResult) recorder.last.result;
        assertEquals(0, result.bstatus.code);
        assertEquals("lantalio", result.data.name);
    }

    @Test
    public void refusedCallReportsItsHttpStatus() throws Exception {
        Recorder recorder = new Recorder();
        // No features are passed here; the refused call gives start, error and end, with HTTP
        // status 400 stored in errCode.
        Request.startRequest(new PatchTaskCallback(recorder), param("x"), Service.NO_KEY);
        awaitEnd(recorder);

        assertEquals(Arrays.asList("start", "error", "end"), recorder.events);
        assertEquals(400, recorder.last.errCode);
    }

    @Test
    public void cancelByCallbackEndsTheCallWithoutAResult() throws Exception {
        Recorder recorder = new Recorder();
        PatchTaskCallback callback = new PatchTaskCallback(recorder);
        Request.startRequest(callback, param("x"), Service.ECHO, RequestFeature.CANCELABLE);
        // Cancels right after starting, before the looper has run anything. With CANCELABLE set, a
        // cancel event is expected and no complete event. Only contains is checked, because the
        // order of events around cancel is not asserted.
        ChiefGuard.getInstance().cancelTaskByCallback(callback, false);
        awaitEnd(recorder);

        assertTrue(recorder.events.contains("cancel"));
        assertFalse(recorder.events.contains("complete"));
    }
}
