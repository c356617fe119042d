/*
 * Robolectric tests of PUpgradeActivity, which offers an upgrade described by an
 * UpdateResult.UpgradeInfo passed as the "upgradeinfo" extra. The download tests serve bytes from
 * a loopback HttpServer and point the info's URLs and MD5 at them. They press the upgrade button,
 * then pump the main looper until the installer activity starts or, in the failure test, until the
 * download's notification is gone. Other tests check that putting an upgrade off hides it for the
 * day through UpgradeUtil.showPUpgradeActivity, and that a forced upgrade cannot be dismissed. The
 * @After hook resets the process-wide LocalBroadcastManager and FileProvider's path cache.
 */
package com.lantalio.atom.attemper.pupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.R;
import com.lantalio.atom.attemper.utils.UpgradeUtil;
import com.lantalio.upgrader.model.UpdateResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PUpgradeActivityTest {
    @After
    public void dropAttemperReceivers() throws Exception {
        // LocalBroadcastManager is one per process: the receivers AttemperApp registered would
        // get the later tests' broadcasts.
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // The next LocalBroadcastManager.getInstance then builds a fresh manager without the
        // receivers from this test.
        instance.set(null, null);
        // FileProvider keeps the paths of the first test's files folder, for every later test.
        java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // Once cleared, FileProvider builds the paths again for the current test's files folder.
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
    }


    /**
     * Both flags are set to 1 and force is chosen by the caller. The download tests replace
     * upgradeUrl with their local server's address.
     */
    private static UpdateResult.UpgradeInfo info(boolean force) {
        UpdateResult.UpgradeInfo info = new UpdateResult.UpgradeInfo();
        info.upgradeFlag = 1;
        info.upgradeDialogFlag = 1;
        info.force = force;
        info.nversion = "9.9.9";
        info.upgradeUrl = "http://127.0.0.1:9/app.apk";
        return info;
    }

    @Test
    public void upgradeDownloadsTheNewVersionAndOpensTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AttemperApp.getInstance().init(app);
        byte[] apk = "new version package".getBytes(StandardCharsets.UTF_8);
        // Port 0 picks a free loopback port, and every path gets the same package bytes.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        UpdateResult.UpgradeInfo info = info(false);
        info.upgradeUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
        // The digest becomes 32 lowercase hex digits. BigInteger with signum 1 reads it as
        // positive, and %032x pads it, so a digest starting with byte 0x0a still gives "0a…"
        // rather than dropping the zero.
        info.md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        Intent installer = null;
        try {
            PUpgradeActivity activity = Robolectric.buildActivity(PUpgradeActivity.class,
                    new Intent().putExtra("upgradeinfo", info)).setup().get();
            activity.findViewById(R.id.atom_atte_upgrade_ok).performClick();
            // The dialog finishes as soon as the button is pressed, and the download continues
            // without it.
            assertTrue(activity.isFinishing());
            // Up to 100 rounds of 50 ms. idle runs posted main-thread work, and
            // getNextStartedActivity gives the installer intent once started, otherwise null.
            for (int i = 0; i < 100 && installer == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                installer = shadowOf(app).getNextStartedActivity();
            }
        } finally {
            server.stop(0);
        }
        // The started intent must carry the APK MIME type.
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void anAnswerWithADifferenceFileStillInstallsTheFullPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AttemperApp.getInstance().init(app);
        byte[] apk = "new version package".getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Only paths ending in .apk get the package. The .xdiff path gets three other bytes.
            byte[] body = exchange.getRequestURI().getPath().endsWith(".apk") ? apk : new byte[]{1, 2, 3};
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        UpdateResult.UpgradeInfo info = info(false);
        info.upgradeUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/full.apk";
        info.patchUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/diff.xdiff";
        // The MD5 matches the full package only, so the install must come from the full download.
        info.md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        Intent installer = null;
        try {
            Robolectric.buildActivity(PUpgradeActivity.class, new Intent().putExtra("upgradeinfo", info)).setup().get()
                    .findViewById(R.id.atom_atte_upgrade_ok).performClick();
            for (int i = 0; i < 100 && installer == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                installer = shadowOf(app).getNextStartedActivity();
            }
        } finally {
            server.stop(0);
        }
        // The null check turns a missing installer into an assertion failure rather than a
        // NullPointerException.
        assertEquals("application/vnd.android.package-archive", installer == null ? null : installer.getType());
    }

    @Test
    public void upgradePutOffTodayIsNotOfferedAgainToday() {
        AttemperApp.getInstance().init(RuntimeEnvironment.getApplication());
        UpdateResult.UpgradeInfo info = info(false);
        // Before the ignore click the upgrade is due to be shown. After it, the same info is not.
        assertTrue(UpgradeUtil.showPUpgradeActivity(info));
        PUpgradeActivity activity = Robolectric.buildActivity(PUpgradeActivity.class,
                new Intent().putExtra("upgradeinfo", info)).setup().get();

        activity.findViewById(R.id.atom_atte_upgrade_ignore).performClick();

        assertTrue(activity.isFinishing());
        assertFalse(UpgradeUtil.showPUpgradeActivity(info));
    }

    @Test
    public void forcedUpgradeCanNotBeDismissed() {
        // This test does not call AttemperApp.init. Only the dialog's layout and back handling are
        // checked.
        PUpgradeActivity activity = Robolectric.buildActivity(PUpgradeActivity.class,
                new Intent().putExtra("upgradeinfo", info(true))).setup().get();
        // With force set, the later button is gone and back leaves the activity open.
        assertTrue(activity.findViewById(R.id.atom_atte_upgrade_later).getVisibility() == View.GONE);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFailedDownloadLeavesTheAppsOtherNotifications() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AttemperApp.getInstance().init(app);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.createNotificationChannel(new NotificationChannel("chat", "chat", NotificationManager.IMPORTANCE_DEFAULT));
        // An unrelated notification with id 7 on its own channel must survive the download's
        // failure.
        notifications.notify(7, new Notification.Builder(app, "chat").setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle("New message").build());
        AtomicBoolean served = new AtomicBoolean();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            served.set(true);
            // Status 500 with length -1 sends no body, so the download fails.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        UpdateResult.UpgradeInfo info = info(false);
        info.upgradeUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
        try {
            PUpgradeActivity activity = Robolectric.buildActivity(PUpgradeActivity.class,
                    new Intent().putExtra("upgradeinfo", info)).setup().get();
            activity.findViewById(R.id.atom_atte_upgrade_ok).performClick();
            // the download's own notification shows at its start and goes at its error
            for (int i = 0; i < 100 && !(served.get() && shadowOf(notifications).getAllNotifications().size() < 2); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop(0);
        }
        // Exactly one notification remains, and its id 7 and title show it is the chat one.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals("New message", shadowOf(notifications).getNotification(7).extras.getString(Notification.EXTRA_TITLE));
    }
}
