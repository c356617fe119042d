package com.ctrip.ubt.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ctrip.ubt.mobile.common.AgentConfig;
import com.ctrip.ubt.standin.CollectorStandIn;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's analytics calls go through the agent: a realtime trace is sent to the collector at
 * once, and the agent's limits drop a flood of the same event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UBTMobileAgentTest {
    private CollectorStandIn collector;

    @Before
    public void setUp() throws Exception {
        collector = new CollectorStandIn(0);
        AgentConfig.getInstance().putValue("DISPATCH_URL", collector.getUrl());
        AgentConfig.getInstance().putValue("EVENT_THRESHOLD_MAXREPEAT", "200");
        // stored events go out every half second rather than every 15
        AgentConfig.getInstance().putValue("SYNC_INTERVAL", "500");
        UBTMobileAgent.getInstance().init(RuntimeEnvironment.getApplication(), "5125", "client-1", false, Environment.UAT);
        // another event type first, so a run of traces starts at 1 whatever ran before
        UBTMobileAgent.getInstance().sendMetric("o_reset", 1, Collections.<String, String>emptyMap());
    }

    @After
    public void tearDown() {
        // the agent and its settings outlive a test: the next one starts with the default limit
        AgentConfig.getInstance().putValue("EVENT_THRESHOLD_MAXREPEAT", "200");
        collector.stop();
    }

    private JSONArray collected(String type) throws InterruptedException {
        return collected(type, "");
    }

    /** The first package of the type whose JSON holds the text. */
    private JSONArray collected(String type, String text) throws InterruptedException {
        // stored events wait for the queue's dump (after 4 s) and the next send cycle
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            for (JSONArray pkg : collector.getPackages()) {
                if (type.equals(pkg.getJSONArray(0).getString(0)) && pkg.toJSONString().contains(text)) {
                    return pkg;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void aRealtimeTraceReachesTheCollector() throws Exception {
        UBTMobileAgent.getInstance().trace("o_pay_qrcode_show", Collections.singletonMap("openId", "open-1"), (short) 99);

        JSONArray pkg = collected("m_trace");
        assertTrue(pkg != null);
        assertEquals("5125", pkg.getJSONArray(1).getString(0));
        assertEquals("client-1", pkg.getJSONArray(1).getString(2));
    }

    @Test
    public void anOrdinaryEventAndAMetricAreQueuedAndSent() throws Exception {
        UBTMobileAgent.getInstance().sendEvent("click", "pay_button", "1", Collections.<String, Object>singletonMap("page", "cashier"));
        UBTMobileAgent.getInstance().sendMetric("o_pay_time", 12, Collections.singletonMap("page", "cashier"));

        assertTrue("no action sent", collected("m_action", "pay_button") != null);
        assertTrue("no metric sent", collected("m_metric", "o_pay_time") != null);
    }

    @Test
    public void aFloodOfOneEventIsCutAtTheRepeatLimit() throws Exception {
        AgentConfig.getInstance().putValue("EVENT_THRESHOLD_MAXREPEAT", "3");
        // the agent starts every run anew at each second's turn: the flood stays within one second
        while (System.currentTimeMillis() % 1000 > 300) {
            Thread.sleep(10);
        }
        UBTMobileAgent.getInstance().sendMetric("o_reset", 1, Collections.<String, String>emptyMap());
        for (int i = 0; i < 5; i++) {
            UBTMobileAgent.getInstance().trace("o_flood", Collections.singletonMap("i", String.valueOf(i)), (short) 99);
        }

        assertTrue(collected("m_trace", "o_flood") != null);
        Thread.sleep(500);
        // only the flood's own traces: the agent is one per JVM, and what earlier tests queued
        // goes out to this collector too
        int traces = 0;
        for (JSONArray pkg : collector.getPackages()) {
            if ("m_trace".equals(pkg.getJSONArray(0).getString(0))) {
                for (Object trace : pkg.getJSONArray(2)) {
                    if (JSON.toJSONString(trace).contains("\"o_flood\"")) {
                        traces++;
                    }
                }
            }
        }
        assertEquals(3, traces);
    }
}
