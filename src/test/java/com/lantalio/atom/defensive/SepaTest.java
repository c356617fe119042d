/*
 * Checks that an A/B strategy stored in ABTestStorage under ABUtils.BD_STRATEGY_KEY with type "d"
 * is the value Sepa.lif() ends up caching in ABUtils.AB_STRATEGY_CACHE_VALUE. The cached value
 * changes off the calling thread, so the test polls it while the server from
 * ApiServerStandIn.start() runs, and stops that server in finally.
 */
package com.lantalio.atom.defensive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lantalio.atom.defensive.utils.ABUtils;
import com.lantalio.framework.abtest.ABTestStorage;
import com.lantalio.framework.abtest.Strategy;
import com.lantalio.standin.ApiServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SepaTest {

    @Test
    public void strategyFromTheServerPicksTheFingerprintLibrary() throws Exception {
        Strategy strategy = new Strategy();
        strategy.id = ABUtils.BD_STRATEGY_KEY;
        strategy.ab_type = "d";
        ABTestStorage.getInstance().saveABData(Collections.singletonList(strategy));
        ApiServerStandIn server = ApiServerStandIn.start();
        try {
            Sepa.lif();
            // Waits while the cache still reads "default", for at most 100 rounds of 50 ms with
            // the main looper idled each round.
            for (int i = 0; i < 100 && "default".equals(ABUtils.AB_STRATEGY_CACHE_VALUE); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop();
        }
        assertEquals("d", ABUtils.AB_STRATEGY_CACHE_VALUE);
        assertTrue(ABUtils.isBDStrategy());
    }
}
