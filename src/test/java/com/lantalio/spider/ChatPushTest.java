/*
 * Boots the app once per test and checks two ways messages reach the user. A push handled while an
 * activity is in front shows the in-app banner view in that activity instead of a system
 * notification. The push service is started by the init with the install's gid as client id. It
 * connects to an MQTT broker run inside the test and forwards a chat frame published on its device
 * topic as a local broadcast. setUp repeats AppInitTest's reset of the init flag and waits up to
 * about ten seconds for the init to finish. find searches a view tree by type.
 */
package com.lantalio.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.im.push.thridimpush.ThirdCommonPush;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.llama.base.LlamaAppInitHelper;
import com.lantalio.ochatsdk.net.Message;
import com.lantalio.qimsdk.push.QIMNotificationView;
import com.lantalio.qutui.NetService;
import com.lantalio.qutui.PushManager;
import com.lantalio.standin.ApiServerStandIn;
import com.lantalio.storage.Storage;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/** What reaches the user once the app has started: in-app banners, and the push channel's chat frames. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class ChatPushTest {

    private Application app;
    private ApiServerStandIn server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ApiServerStandIn.start();
        // The init runs once a process; each test here has a new Application to start.
        Field started = LlamaAppInitHelper.class.getDeclaredField("initStarted");
        started.setAccessible(true);
        started.setBoolean(null, false);
        // The privacy prompt flag is stored before onCreate so the init reads it.
        Storage.newStorage(app, "SpiderSplashActivity").putBoolean("isPrivacyShow", false);
        app.onCreate();
        for (int i = 0; i < 200 && !LlamaAppInitHelper.isLoadDone(); i++) {
            Thread.sleep(50);
        }
        assertTrue(LlamaAppInitHelper.isLoadDone());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPushWhileAPageIsOpenShowsTheInAppBanner() {
        // The page stays open while the push is handled and is finished at the end of the test.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject push = new JSONObject();
        push.put("msgid", "c1");
        push.put("title", "Sale");
        push.put("content", "Seats on the 9:00 train");

        // The push carries a message id, a title and content as JSON fields.
        new ThirdCommonPush().dealCommonMsg(push);

        // The banner is found inside the open page's window, and the notification manager holds no
        // notifications.
        assertNotNull(find(page.getWindow().getDecorView(), QIMNotificationView.class));
        assertTrue(shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications().isEmpty());
        page.finish();
    }

    @Test
    public void thePushChannelConnectsWithTheInstallsIdAndHandsAChatFrameToTheRoom() throws Exception {
        String gid = GlobalEnv.getInstance().getGid();
        assertFalse(gid.isEmpty());
        // Started services are taken from the shadow's queue until the NetService start appears.
        // Any other services the init started are skipped, and a missing NetService start leaves
        // start null.
        Intent start = null;
        for (Intent started = shadowOf(app).getNextStartedService(); started != null && start == null;
             started = shadowOf(app).getNextStartedService()) {
            if (NetService.class.getName().equals(started.getComponent().getClassName())) {
                start = started;
            }
        }
        assertNotNull(start);
        // The client id extra carries the install's gid.
        assertEquals(gid, start.getStringExtra(NetService.EXTRA_CLIENT_ID));

        int port;
        // Binding to port 0 picks a free port. The socket is closed again at once so the broker
        // can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Anonymous access, no persistence and no telemetry keep the broker in memory and open to
        // the test's own clients.
        Properties config = new Properties();
        config.setProperty("host", "localhost");
        config.setProperty("port", String.valueOf(port));
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        Server broker = new Server();
        broker.startServer(new MemoryConfig(config));
        ServiceController<NetService> service = null;
        try {
            // The receiver adds to this list and the polling loop reads it, so a copy-on-write
            // list is used.
            final List<Message> arrived = new CopyOnWriteArrayList<>();
            LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only broadcasts whose message_what extra is 4 are collected, and their
                    // message_obj extra is read as a Message.
                    if (intent.getIntExtra("message_what", 0) == 4) {
                        arrived.add((Message) intent.getSerializableExtra("message_obj"));
                    }
                }
            }, new IntentFilter("android.intent.action.MESSAGE_NOTIFIED"));
            // the broker this machine runs (plain MQTT), in place of the one the settings name
            start.putExtra(NetService.EXTRA_HOST, "localhost").putExtra(NetService.EXTRA_PORT, port)
                    .putExtra(NetService.EXTRA_TLS, false);
            // The service is created and started with the patched intent. The loop then checks
            // OneKeyCremation on the PushManager singleton until it is true, for up to 200 tries
            // 50 ms apart.
            service = Robolectric.buildService(NetService.class, start).create().startCommand(0, 1);
            for (int i = 0; i < 200 && !PushManager.getInstance().OneKeyCremation(); i++) {
                Thread.sleep(50);
            }
            assertTrue(PushManager.getInstance().OneKeyCremation());

            // A second client connects under its own client id and publishes the frame on the
            // device topic named after the gid, at QoS 0.
            MqttClient sender = new MqttClient("tcp://localhost:" + port, "sender", new MemoryPersistence());
            sender.connect();
            String frame = "{\"t\":7,\"frm\":\"f1\",\"to\":\"u1\",\"sId\":\"f1\",\"mode\":1,\"mId\":1,\"dId\":1,\"tp\":1,"
                    + "\"st\":1,\"tm\":1,\"ctnt\":\"Your train leaves at nine\"}";
            // retained, so that it also reaches a subscription made just after
            sender.publish("/topic/push/deviceid/" + gid, frame.getBytes(StandardCharsets.UTF_8), 0, true);
            sender.disconnect();

            // Each try idles the main looper before sleeping, so broadcasts queued there are
            // delivered.
            for (int i = 0; i < 200 && arrived.isEmpty(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            // The delivered Message keeps the frame's content text in its ctnt field.
            assertEquals("Your train leaves at nine", arrived.get(0).ctnt);
        } finally {
            // The service is null when the failure came before it was built. The broker is stopped
            // either way, so neither outlives the test.
            if (service != null) {
                service.destroy();
            }
            broker.stopServer();
        }
    }

    /**
     * Depth-first search, including the root, that returns the first view of the given type or
     * null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
