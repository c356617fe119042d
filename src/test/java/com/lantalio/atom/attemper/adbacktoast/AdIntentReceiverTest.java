/*
 * Robolectric tests of AdIntentReceiver. A launch from a partner app, forwarded as a broadcast,
 * leads the receiver to ask a server for an ad answer and to add a back-link float window, which a
 * screen-off broadcast removes. openFromPartner serves the answer from a loopback HTTP server and
 * points QOkHttpClient at it through a system property. It then sends the broadcast and pumps the
 * main looper until shownNew sees a new visible window compared with a snapshot. Each test
 * initializes AttemperApp and the image loader first.
 */
package com.lantalio.atom.attemper.adbacktoast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.soloader.SoLoader;
import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.R;
import com.lantalio.imagecache.ImageLoader;
import com.lantalio.network.okhttp.QOkHttpClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdIntentReceiverTest {
    @After
    public void dropAttemperReceivers() throws Exception {
        // LocalBroadcastManager is one per process: the receivers AttemperApp registered would
        // get the later tests' broadcasts.
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Nulling the static instance makes the next LocalBroadcastManager.getInstance build a
        // fresh manager with no receivers.
        instance.set(null, null);
    }


    /** The ad server's answer for the partner app: show the back-link float. */
    private static final String AD = "{\"bstatus\":{\"code\":0},\"data\":{\"showStatus\":1,"
            + "\"floatName\":\"PartnerTrip\",\"partnerLink\":\"partner://back\"}}";

    @Test
    public void openingFromAnotherAppShowsItsBackLinkUntilTheScreenGoesOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AttemperApp.getInstance().init(app);
        // The JVM has no native image libraries: Fresco runs in its test mode.
        SoLoader.setInTestMode();
        ImageLoader.getInstance(app);
        AdIntentReceiver receiver = new AdIntentReceiver(app);
        // The shadow window manager lists the views added as windows, which is how the float is
        // found and its removal checked.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = openFromPartner(app, receiver, AD);
        assertEquals(1, views.size());
        View floatView = views.get(0);
        assertEquals(View.VISIBLE, floatView.getVisibility());
        // The 11-character name "PartnerTrip" is expected as four characters plus "...".
        assertEquals("Part...", ((TextView) floatView.findViewById(R.id.atom_atte_floatad_app_name)).getText().toString());

        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        // Screen-off must remove the window itself, not merely hide the float.
        assertTrue(windows.getViews().isEmpty());
    }

    /** Opens the app from the partner app with the server's answer: the views on screen once a new float shows. */
    private static List<View> openFromPartner(Application app, AdIntentReceiver receiver, String answer) throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back for the URL below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The client takes its server base from this property, so the ad request reaches the local
        // server. The finally block clears it for later tests.
        System.setProperty(QOkHttpClient.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The copy is taken before the broadcast, so windows left by earlier calls are not counted
        // as new.
        List<View> before = new java.util.ArrayList<>(windows.getViews());
        List<View> views;
        try {
            Intent launch = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("qunaraphone://home?channel_app=partner&partner_link=partner%3A%2F%2Fback"));
            // The launch intent travels as the "intent" extra of the forwarding broadcast.
            receiver.onReceive(app, new Intent("GO_INTENT_EVENT_FROM_com.Qunar").putExtra("intent", launch));
            views = windows.getViews();
            // Polls at most 100 rounds. The 50 ms sleep gives the network thread real time, and
            // idleFor runs main-looper work due within 200 ms of shadow time, so real waiting tops
            // out near 5 s.
            for (int i = 0; i < 100 && !shownNew(views, before); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                views = windows.getViews();
            }
        } finally {
            System.clearProperty(QOkHttpClient.SERVER_PROPERTY);
            server.stop(0);
        }
        // The whole window list is returned, so a caller's size check of 1 also shows that no
        // earlier float stayed.
        return views;
    }

    /**
     * True once any view missing from the snapshot is visible. An added but hidden view does not
     * count.
     */
    private static boolean shownNew(List<View> views, List<View> before) {
        for (View view : views) {
            if (!before.contains(view) && view.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aBackLinkWithoutANameShowsWithAnEmptyName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AttemperApp.getInstance().init(app);
        SoLoader.setInTestMode();
        ImageLoader.getInstance(app);
        AdIntentReceiver receiver = new AdIntentReceiver(app);

        List<View> views = openFromPartner(app, receiver,
                "{\"bstatus\":{\"code\":0},\"data\":{\"showStatus\":1,\"partnerLink\":\"partner://back\"}}");

        assertEquals(1, views.size());
        assertEquals(View.VISIBLE, views.get(0).getVisibility());
        // Without floatName in the answer, the name view is left empty.
        assertEquals("", ((TextView) views.get(0).findViewById(R.id.atom_atte_floatad_app_name)).getText().toString());
    }

    @Test
    public void openingFromAnotherAppAgainShowsOneBackLinkThatTheScreenOffRemoves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AttemperApp.getInstance().init(app);
        SoLoader.setInTestMode();
        ImageLoader.getInstance(app);
        AdIntentReceiver receiver = new AdIntentReceiver(app);
        assertEquals(1, openFromPartner(app, receiver, AD).size());

        // A second launch over an existing float must still leave one window, and screen-off must
        // then clear it.
        List<View> views = openFromPartner(app, receiver, AD);

        assertEquals(1, views.size());
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(windows.getViews().isEmpty());
    }
}
