/*
 * Checks how ServerSelector chooses hosts and ports in the production environment. Before each
 * test, the hosts are scored 9000, 9500 and -1000 and both ports 10000. The tests cover the
 * exclusion argument, decayScore on positive and negative scores, and first-try versus retry
 * ports.
 */
package ctrip.business.transport;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import ctrip.business.BusinessRequest;
import ctrip.business.CallbackRegistry;
import ctrip.business.CallbackState;
import ctrip.android.basebusiness.sotp.SotpRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** In production the transport picks the best-scored host and port, and a failure lowers a score. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerSelectorTest {
    private final LocalConfigProvider provider = new LocalConfigProvider();
    private RequestContext context;

    @Before
    public void setUp() {
        // Set before installing the provider, so selection works on the production candidates.
        provider.envType = ServiceConfig.EnvType.ENV_TYPE_PRODUCT;
        ServiceConfig.getInstance().setProvider(provider);
        BusinessRequest request = BusinessRequest.create();
        request.setRequestBean(new SotpRequest());
        request.setToken("t-select");
        CallbackRegistry.register("t-select", CallbackState.activite);
        context = new RequestContext(request);
        ServerSelector.setHostScore("127.0.0.2", 9000);
        ServerSelector.setHostScore("127.0.0.3", 9500);
        ServerSelector.setHostScore("127.0.0.4", -1000);
        ServerSelector.setPortScore(8080, 10000);
        ServerSelector.setPortScore(443, 10000);
    }

    @Test
    public void theBestScoredHostWinsAndTheExcludedOneIsSkipped() {
        assertEquals("127.0.0.3", ServerSelector.getHost(context, null));
        assertEquals("127.0.0.2", ServerSelector.getHost(context, "127.0.0.3"));
    }

    @Test
    public void decayHalvesAPositiveScoreAndDoublesANegativeOne() {
        ServerSelector.decayScore("127.0.0.3", 8080);
        assertEquals("127.0.0.2", ServerSelector.getHost(context, null));

        ServerSelector.setHostScore("127.0.0.2", -100);
        ServerSelector.setHostScore("127.0.0.3", -150);
        ServerSelector.decayScore("127.0.0.2", 443);
        assertEquals("127.0.0.3", ServerSelector.getHost(context, null));
    }

    @Test
    public void aFirstTryTakesThePrimaryPortAndARetryTheBestOtherPort() {
        // The port scores are equal, so true gives the primary port 443 and false the other port,
        // 8080.
        assertEquals(443, ServerSelector.getPort(context, 0, true));
        assertEquals(8080, ServerSelector.getPort(context, 0, false));

        // After 8080's score is lowered, a retry prefers 443, unless 443 is passed as the port to
        // avoid, in which case 8080 is left.
        ServerSelector.decayScore("127.0.0.9", 8080);
        assertEquals(443, ServerSelector.getPort(context, 0, false));
        assertEquals(8080, ServerSelector.getPort(context, 443, false));
    }
}
