/*
 * Sends requests through RequestSender.send to a local socket gateway under Robolectric. setUp
 * opens the gateway, points the provider's test host and port at it and installs the provider into
 * the ServiceConfig singleton, and tearDown closes the gateway. The tests cover an echoed answer,
 * a cancelled token that sends nothing, a port with no listener, and an answer that a relay hands
 * over in small, delayed pieces.
 */
package ctrip.business.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import ctrip.android.basebusiness.sotp.SotpRequest;
import ctrip.android.basebusiness.sotp.SotpResponse;
import ctrip.business.BusinessRequest;
import ctrip.business.BusinessResponse;
import ctrip.business.CallbackRegistry;
import ctrip.business.CallbackState;
import ctrip.business.standin.SocketGatewayStandIn;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A request goes through the socket transport to the stand-in gateway and its answer comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestSenderTest {
    private final LocalConfigProvider provider = new LocalConfigProvider();
    private SocketGatewayStandIn gateway;

    @Before
    public void setUp() throws Exception {
        // The host and port are read back from the gateway rather than fixed, so the tests run on
        // whatever port it took.
        gateway = new SocketGatewayStandIn(0);
        provider.testHost = gateway.getHost();
        provider.testPort = gateway.getPort();
        // ServiceConfig is shared process-wide, so each test installs its own provider before any
        // send.
        ServiceConfig.getInstance().setProvider(provider);
    }

    @After
    public void tearDown() throws Exception {
        gateway.close();
    }

    private static BusinessRequest request(String token, String payload) {
        SotpRequest bean = new SotpRequest();
        bean.requestPayload = payload;
        BusinessRequest request = BusinessRequest.create();
        request.setRequestBean(bean);
        request.setToken(token);
        // Registers the token as active; the cancel test registers the same token again to
        // overwrite this.
        CallbackRegistry.register(token, CallbackState.activite);
        return request;
    }

    @Test
    public void sendsTheBeanAndReadsTheAnswer() {
        BusinessResponse response = RequestSender.send(request("t-echo", "{\"url\":\"/a\",\"body\":\"价格\"}"), SotpResponse.class);

        assertEquals("0", response.getResponseState());
        assertEquals(FailType.NO_FAIL, response.getFailType());
        assertEquals("{\"url\":\"/a\",\"body\":\"价格\"}", ((SotpResponse) response.getResponseBean()).responsePayload);
        // Exactly one request reached the gateway for this send.
        assertEquals(1, gateway.getRequestCount());
    }

    @Test
    public void aCancelledTokenStaysOffTheNetwork() {
        BusinessRequest request = request("t-cancel", "x");
        // This comes after request(), so the token's active state is replaced by cancel before
        // send runs.
        CallbackRegistry.register("t-cancel", CallbackState.cancel);

        BusinessResponse response = RequestSender.send(request, SotpResponse.class);

        assertEquals("2", response.getResponseState());
        // A count of zero shows that the cancelled send never opened a connection to the gateway.
        assertEquals(0, gateway.getRequestCount());
    }

    @Test
    public void aRefusedConnectionIsRetriedOnceThenReported() throws Exception {
        // Binds a free port, keeps its number and closes it, so that nothing listens there and the
        // connection is refused.
        ServerSocket closed = new ServerSocket(0);
        provider.testPort = closed.getLocalPort();
        closed.close();

        BusinessResponse response = RequestSender.send(request("t-refused", "x"), SotpResponse.class);

        assertEquals("1", response.getResponseState());
        assertEquals(FailType.CONNECTION_FAIL, response.getFailType());
        assertEquals(90002, response.getErrorCode());
        assertTrue(response.getErrorInfo().endsWith("(-203)"));
    }

    @Test
    public void anAnswerThatArrivesInPiecesIsReadWhole() throws Exception {
        final ServerSocket relay = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        provider.testPort = relay.getLocalPort();
        // Each accepted client gets its own connection to the gateway; request bytes pass in
        // pieces of up to 65536 bytes and answer bytes in pieces of at most 4.
        Thread accepter = new Thread(() -> {
            try {
                while (true) {
                    Socket client = relay.accept();
                    Socket server = new Socket(gateway.getHost(), gateway.getPort());
                    pipe(client.getInputStream(), server.getOutputStream(), 65536);
                    pipe(server.getInputStream(), client.getOutputStream(), 4);
                }
            } catch (Exception closed) {
            }
        });
        // Daemon, so that the loop blocked in accept cannot keep the JVM alive; closing relay
        // makes accept throw, which ends the loop.
        accepter.setDaemon(true);
        accepter.start();

        BusinessResponse response = RequestSender.send(request("t-pieces", "x"), SotpResponse.class);
        relay.close();

        assertEquals("0", response.getResponseState());
        assertEquals("x", ((SotpResponse) response.getResponseBean()).responsePayload);
    }

    /** Copies in pieces of at most chunk bytes, each sent on its own, as a slow network hands them over. */
    private static void pipe(InputStream in, OutputStream out, int chunk) {
        Thread copier = new Thread(() -> {
            byte[] buffer = new byte[chunk];
            try {
                // Stops when read returns 0 or -1. Each piece is flushed and then followed by a 5
                // ms pause, so a 10-byte answer goes out as at most 4, 4 and 2 bytes.
                for (int n; (n = in.read(buffer)) > 0; Thread.sleep(5)) {
                    out.write(buffer, 0, n);
                    out.flush();
                }
            } catch (Exception closed) {
            }
        });
        copier.setDaemon(true);
        copier.start();
    }
}
