/*
 * Checks that the Producer delivers an event once to a consumer, even after two SDK inits and two
 * registrations of the same consumer. The event is the quit-group event for session s1, and the
 * consumer records the action and its payload.
 */
package com.lantalio.ochatsdk.msgtransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.net.Message;
import com.lantalio.ochatsdk.sdkimpl.EnvUtils;
import com.lantalio.ochatsdk.sdkimpl.UCUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProducerTest {

    @Test
    public void productReachesEachConsumerOnceAfterTheSdkInit() {
        Application app = RuntimeEnvironment.getApplication();
        // both chat apps init the SDK
        ImEnv.getInstance().init(app, EnvUtils.getEnv(), new UCUtils(), true);
        // Repeated init is part of the case; double delivery would show up as four recorded
        // entries instead of two.
        ImEnv.getInstance().init(app, EnvUtils.getEnv(), new UCUtils(), true);
        final List<Object> heard = new ArrayList<>();
        IEvent consumer = new IEvent() {
            @Override
            public void onEvent(IMAction event, Object msgObj) {
                heard.add(event);
                heard.add(msgObj);
            }
        };
        Producer producer = Producer.getProducer();
        producer.register(consumer);
        // The same object is registered a second time, and the count below expects this to add no
        // second delivery.
        producer.register(consumer);
        try {
            producer.sendEventQuitGroup("s1");
            // Delivery happens through the main looper, so the looper is idled before counting.
            ShadowLooper.idleMainLooper();

            // Two entries mean exactly one call, holding the action and its Message.
            assertEquals(2, heard.size());
            assertSame(IMAction.GOURP_QUIT, heard.get(0));
            assertEquals("s1", ((Message) heard.get(1)).sId);
        } finally {
            // The finally block removes this consumer from the shared Producer even if an
            // assertion fails.
            producer.unregister(consumer);
        }
    }
}
