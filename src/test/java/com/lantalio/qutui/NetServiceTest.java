/*
 * Runs an in-memory Moquette broker on a free local port and starts NetService against it with the
 * client id device-1. One IM listener puts every callback into a single queue, marking connect and
 * close with the bytes "connected" and "closed", so the asserts also check their order. After
 * OneKeyCremation() returns true, a second MQTT client publishes to the device's topic. The queue
 * must then yield the connect marker and that payload. Destroying the service must turn
 * OneKeyCremation() false and deliver the close marker.
 */
package com.lantalio.qutui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The push channel: NetService connects to the broker, hands the device's messages to IM and tells
 * it when the connection opens and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class NetServiceTest {

    @Test
    public void messagesOnTheDevicesTopicReachTheImListeners() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed at once so the
        // broker can bind the same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Properties config = new Properties();
        config.setProperty("host", "localhost");
        config.setProperty("port", String.valueOf(port));
        // Anonymous access lets both NetService and the sender connect without credentials, and
        // disabled persistence keeps the broker wholly in memory.
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        Server broker = new Server();
        broker.startServer(new MemoryConfig(config));
        try {
            // One queue for all three callbacks keeps them in arrival order, which the polls below
            // rely on.
            final BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
            PushManager.getInstance().registerImListner(new PushManager.OnImMessageListener() {
                @Override
                public void onImMessage(byte[] response) {
                    received.add(response);
                }

                @Override
                public void onConnected() {
                    received.add("connected".getBytes(StandardCharsets.UTF_8));
                }

                @Override
                public void onClosed() {
                    received.add("closed".getBytes(StandardCharsets.UTF_8));
                }
            });
            // The extras carry the client id, host and port that the service connects with.
            Intent start = new Intent(RuntimeEnvironment.getApplication(), NetService.class)
                    .putExtra(NetService.EXTRA_CLIENT_ID, "device-1")
                    .putExtra(NetService.EXTRA_HOST, "localhost")
                    .putExtra(NetService.EXTRA_PORT, port);
            // The service is created and then started with flags 0 and start id 1, as a started
            // service would be.
            ServiceController<NetService> service = Robolectric.buildService(NetService.class, start).create().startCommand(0, 1);

            long end = System.currentTimeMillis() + 10000;
            // Waits up to 10 seconds for OneKeyCremation() to return true before anything is
            // published.
            while (!PushManager.getInstance().OneKeyCremation() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertTrue(PushManager.getInstance().OneKeyCremation());

            // The sender uses its own client id, so it does not take the place of device-1 on the
            // broker.
            MqttClient sender = new MqttClient("tcp://localhost:" + port, "sender", new MemoryPersistence());
            sender.connect();
            // retained, so that it also reaches a subscription made just after; a kind of frame that
            // the chat's own listener leaves alone
            sender.publish("/topic/push/deviceid/device-1", "{\"t\":100}".getBytes(StandardCharsets.UTF_8), 0, true);
            sender.disconnect();

            assertEquals("connected", new String(received.poll(10, TimeUnit.SECONDS), StandardCharsets.UTF_8));
            byte[] message = received.poll(10, TimeUnit.SECONDS);
            assertNotNull(message);
            assertEquals("{\"t\":100}", new String(message, StandardCharsets.UTF_8));

            // Destroying the service must turn the flag off at once and deliver onClosed to the
            // listener.
            service.destroy();
            assertFalse(PushManager.getInstance().OneKeyCremation());
            assertEquals("closed", new String(received.poll(10, TimeUnit.SECONDS), StandardCharsets.UTF_8));
        } finally {
            // Stopping the broker in finally frees its port even when an assert above fails.
            broker.stopServer();
        }
    }
}
