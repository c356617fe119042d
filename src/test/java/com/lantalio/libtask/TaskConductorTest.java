/*
 * Subclasses AbsConductor with a conductor that does its own work and hands it to ChiefGuard. A
 * Recorder callback collects the result, error and end events. run submits one task, then idles
 * the main looper until "end" is seen or five seconds pass. A non-empty request must give its
 * upper-cased text followed by end. An empty one throws inside perform and must give error -1
 * followed by end.
 */
package com.lantalio.libtask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A conductor that does its own work in place of an HTTP call hands its result, or its failure, to its callback. */
@RunWith(RobolectricTestRunner.class)
public class TaskConductorTest {

    /** Answers its request's text upper-cased, as a chat socket's request would answer an ack. */
    static class EchoConductor extends AbsConductor {
        EchoConductor(TaskCallback callback) {
            super(callback);
        }

        @Override
        protected void perform(long timeoutMillis) throws Exception {
            // The request comes from setParams in run: params[0] is the string passed there.
            String request = (String) params[0];
            if (request.isEmpty()) {
                // Throwing here is the failure path: the callback then receives onMsgError instead
                // of onMsgResult.
                throw new IllegalStateException("no answer");
            }
            // Whatever perform stores in result is what the callback reads through getResult.
            result = request.toUpperCase();
        }
    }

    /**
     * Records only the events the test checks: result, error and end; the other callbacks do
     * nothing.
     */
    static class Recorder implements TaskCallback<AbsConductor> {
        final List<String> events = new ArrayList<String>();

        public void onMsgStart(AbsConductor c, boolean fromCache) {}
        public void onMsgRequest(AbsConductor c, boolean fromCache) {}
        public void onMsgProgress(AbsConductor c, boolean fromCache) {}
        public void onMsgResult(AbsConductor c, boolean fromCache) { events.add("result " + c.getResult()); }
        public void onMsgCacheHit(AbsConductor c, boolean fromCache) {}
        public void onMsgError(AbsConductor c, boolean fromCache) { events.add("error " + c.getError()); }
        public void onMsgCancel(AbsConductor c, boolean fromCache) {}
        public void onMsgEnd(AbsConductor c, boolean fromCache) { events.add("end"); }
    }

    private static List<String> run(String request) throws InterruptedException {
        Recorder recorder = new Recorder();
        EchoConductor conductor = new EchoConductor(recorder);
        conductor.setParams(request);
        ChiefGuard.getInstance().addTask(RuntimeEnvironment.getApplication(), conductor);
        long until = System.currentTimeMillis() + 5000;
        // Stops at "end" or at the 5-second deadline; each turn idles the main looper so the
        // callbacks posted there run.
        while (!recorder.events.contains("end") && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return recorder.events;
    }

    @Test
    public void taskResultOrFailureReachesTheCallback() throws Exception {
        // "ack" becomes "ACK", followed by end.
        assertEquals("[result ACK, end]", run("ack").toString());
        // The empty request throws, and getError reports -1 before end.
        assertEquals("[error -1, end]", run("").toString());
    }
}
