/*
 * Tests that run AbsConductor subclasses through ChiefGuard and compare the callback events they
 * produce, in order. A Recorder keeps one string for each result, cache hit, error, cancel and end
 * callback, and ignores the start, request and progress callbacks. awaitEvent runs the main looper
 * until a chosen event appears, so callbacks queued there get delivered. EchoConductor covers
 * success and failure. A pair of CachedConductors sharing a cache key covers cancelling a task
 * after its cached answer has arrived.
 */
package com.lantalio.libtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
            // params holds whatever setParams was given before addTask; these conductors expect a
            // single String.
            String request = (String) params[0];
            if (request.isEmpty()) {
                // A thrown exception is reported to the callback as an error; the test then
                // expects getError() to read -1.
                throw new IllegalStateException("no answer");
            }
            // onMsgResult reads this value back through getResult().
            result = request.toUpperCase();
        }
    }

    static class Recorder implements TaskCallback<AbsConductor> {
        /**
         * Callbacks append to this list, and awaitEvent checks it for the event it waits on.
         */
        final List<String> events = new ArrayList<String>();

        public void onMsgStart(AbsConductor c, boolean fromCache) {}
        public void onMsgRequest(AbsConductor c, boolean fromCache) {}
        public void onMsgProgress(AbsConductor c, boolean fromCache) {}
        public void onMsgResult(AbsConductor c, boolean fromCache) { events.add("result " + c.getResult()); }
        public void onMsgCacheHit(AbsConductor c, boolean fromCache) { events.add("cache"); }
        public void onMsgError(AbsConductor c, boolean fromCache) { events.add("error " + c.getError()); }
        public void onMsgCancel(AbsConductor c, boolean fromCache) { events.add("cancel"); }
        public void onMsgEnd(AbsConductor c, boolean fromCache) { events.add("end"); }
    }

    /** Answers bytes and is cached under its request's text; waits for hold before answering. */
    static class CachedConductor extends AbsConductor {
        /**
         * A latch counted down to zero lets perform answer at once; a count of 1 holds perform
         * until the test counts it down.
         */
        final CountDownLatch hold;

        CachedConductor(TaskCallback callback, CountDownLatch hold) {
            super(callback);
            this.hold = hold;
        }

        @Override
        protected String getCacheKey() {
            // The key is the request text, so two conductors given the same params share one cache
            // entry.
            return (String) params[0];
        }

        @Override
        protected void perform(long timeoutMillis) throws Exception {
            // The wait is bounded at 5 seconds and its boolean is ignored, so a latch that is
            // never released delays the answer instead of hanging the test.
            hold.await(5, TimeUnit.SECONDS);
            result = ((String) params[0]).toUpperCase().getBytes();
        }
    }

    private static List<String> run(String request) throws InterruptedException {
        Recorder recorder = new Recorder();
        EchoConductor conductor = new EchoConductor(recorder);
        conductor.setParams(request);
        ChiefGuard.getInstance().addTask(RuntimeEnvironment.getApplication(), conductor);
        // If "end" never arrives within the wait, the events recorded so far are returned, and the
        // caller's assertion shows what was missing.
        awaitEvent(recorder, "end");
        return recorder.events;
    }

    private static void awaitEvent(Recorder recorder, String event) throws InterruptedException {
        // The deadline is 5000 ms. Each pass runs everything queued on the main looper, then
        // sleeps 10 ms so the worker thread can move on.
        long until = System.currentTimeMillis() + 5000;
        while (!recorder.events.contains(event) && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void taskResultOrFailureReachesTheCallback() throws Exception {
        assertEquals("[result ACK, end]", run("ack").toString());
        // An empty request makes perform throw, so the callback gets an error and an end but no
        // result.
        assertEquals("[error -1, end]", run("").toString());
    }

    @Test
    public void cancelAfterTheCachedAnswerStopsTheNetworkRequest() throws Exception {
        Ticket cacheThenNetwork = new Ticket(Ticket.RequestFeature.CACHE_DOB);
        Recorder first = new Recorder();
        // This first run has an open latch, so it answers "CACHE-THEN-NETWORK" at once and fills
        // the cache entry that the second run will hit.
        CachedConductor filler = new CachedConductor(first, new CountDownLatch(0));
        filler.setParams("cache-then-network");
        ChiefGuard.getInstance().addTask(RuntimeEnvironment.getApplication(), filler, cacheThenNetwork);
        awaitEvent(first, "end");

        Recorder recorder = new Recorder();
        CountDownLatch hold = new CountDownLatch(1);
        CachedConductor conductor = new CachedConductor(recorder, hold);
        conductor.setParams("cache-then-network");
        ChiefGuard.getInstance().addTask(RuntimeEnvironment.getApplication(), conductor, cacheThenNetwork);
        // The cache hit comes from the first run's stored answer while this run's perform is still
        // blocked on hold.
        awaitEvent(recorder, "cache");
        // cancel returns true here because the task has not finished yet.
        assertTrue(conductor.cancel());
        // Releasing hold lets perform finish after the cancel. The sleep and the idle give any
        // late result time to be delivered, so the assertion proves that none arrives.
        hold.countDown();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cache, cancel, end]", recorder.events.toString());
    }
}
