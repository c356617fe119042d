/*
 * Sends OrderDetailProtocol through the app's network layer and waits for its callback while
 * pumping the main looper. Setup reports a connected Wi-Fi network and starts ApiServerStandIn
 * before each test; teardown stops it. The first test checks that fields set on the request come
 * back in the result with code 0. The second points the network layer at a port with no listener
 * through QOkHttpClient.SERVER_PROPERTY and expects the error callback with a nonzero error code.
 */
package com.lantalio.atom.train.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.lantalio.network.okhttp.QOkHttpClient;
import com.lantalio.standin.ApiServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** A train protocol goes through the gateway (the API stand-in) and reads its answer back. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailProtocolTest {

    private ApiServerStandIn server;

    @Before
    public void setUp() throws Exception {
        // On a device fastjson serializes without generated classes, as here.
        SerializeConfig.getGlobalInstance().setAsmEnable(false);
        ParserConfig.getGlobalInstance().setAsmEnable(false);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection because newInstance takes no name argument.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        server = ApiServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Turns the callback into a string: "success", "error", or null when neither arrived within
     * the wait.
     */
    private static String await(OrderDetailProtocol protocol) throws InterruptedException {
        // A one-element array lets the anonymous callback write the outcome, since a captured
        // local must be effectively final.
        final String[] outcome = new String[1];
        protocol.request(null, new ProtocolCallback<OrderDetailProtocol>() {
            @Override
            public void onSuccess(OrderDetailProtocol answered) {
                outcome[0] = "success";
            }

            @Override
            public void onError(OrderDetailProtocol failed) {
                outcome[0] = "error";
            }
        });
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper so a callback
        // posted from the network thread can run.
        for (int i = 0; i < 500 && outcome[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome[0];
    }

    @Test
    public void theOrderIsFetchedByItsTokenAndReadBack() throws Exception {
        OrderDetailProtocol protocol = new OrderDetailProtocol();
        // token, extra and refer all go into the request; extra and refer are read back from the
        // result below.
        protocol.getParam().token = "order-token-1";
        protocol.getParam().extra = "from-link";
        protocol.getParam().refer = 2;

        assertEquals("success", await(protocol));
        // A successful answer must carry result code 0.
        assertEquals(0, protocol.getResultCode());
        // the stand-in answers with the request itself as data
        assertEquals("from-link", protocol.getResult().data.extra);
        assertEquals(2, protocol.getResult().data.refer);
    }

    @Test
    public void anUnreachableServerEndsInAnError() throws Exception {
        // nothing listens on port 1
        System.setProperty(QOkHttpClient.SERVER_PROPERTY, "http://127.0.0.1:1");
        OrderDetailProtocol protocol = new OrderDetailProtocol();

        assertEquals("error", await(protocol));
        // Any nonzero code passes; the exact value depends on how the network layer reports a
        // refused connection.
        assertNotEquals(0, protocol.getErrCode());
    }
}
