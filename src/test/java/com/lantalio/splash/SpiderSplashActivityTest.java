/*
 * Drives the splash screen under Robolectric through its paths: the home-screen shortcut
 * broadcast, the privacy dialog and its decline dialog, the permission explanation and system
 * request, and the move to the main screen by its URL. Most tests first run the app's init through
 * LlamaAppInitHelper and wait for its done flag, then build the splash and advance the main looper
 * so its dialogs show. What the splash keeps between runs is read back from a Storage named
 * "SpiderSplashActivity". Tests preset its "isPrivacyShow" flag to skip the privacy dialog, and
 * grant permissions on the shadow Application to skip the request.
 */
package com.lantalio.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.PrivacyMonitor;
import com.lantalio.llama.base.LlamaAppInitHelper;
import com.lantalio.llama.base.OnLlamaAppInitListener;
import com.lantalio.spider.R;
import com.lantalio.storage.Storage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The splash: its one-time shortcut, its privacy dialogs and the answers to its permission request. */
@RunWith(RobolectricTestRunner.class)
public class SpiderSplashActivityTest {

    /**
     * The three permissions the splash must request, in the order the request is asserted to list
     * them; the denial test answers with an array of the same length.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the app's init, as the Application does at start, so that the splash may go on. */
    private void finishInit() {
        // The callbacks are left empty because the test only needs the init to run; completion is
        // read from isLoadDone rather than from a callback.
        LlamaAppInitHelper.onCreate(app, new OnLlamaAppInitListener() {
            public void onInitStartInMainThread() {
            }

            public void onInitInMainThread() {
            }

            public void onInitInBgThread() {
            }

            public void onInitFinishInBgThread() {
            }

            public void onFail(Throwable e) {
            }
        });
        // Waits up to 5 s for the init's background work; the assert then fails the test at once
        // instead of leaving the splash waiting on an unfinished init.
        long end = System.currentTimeMillis() + 5000;
        while (!LlamaAppInitHelper.isLoadDone() && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        assertTrue(LlamaAppInitHelper.isLoadDone());
    }

    private SpiderSplashActivity openSplash() {
        // setup() takes the activity through create, start and resume; the 1600 ms idle then runs
        // what the splash posted with a delay on the main looper.
        ActivityController<SpiderSplashActivity> controller = Robolectric.buildActivity(SpiderSplashActivity.class).setup();
        // past the camel's stay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return controller.get();
    }

    private Storage storage() {
        // The assertions rely on the splash keeping its "isPrivacyShow" and "IS_SHOWN" flags under
        // this storage name.
        return Storage.newStorage(app, "SpiderSplashActivity");
    }

    private static AlertDialog shownDialog() {
        // The cast assumes the latest dialog is an AlertDialog; any other dialog type throws
        // ClassCastException instead of failing an assert.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void click(AlertDialog dialog, int button) {
        // Idling after the click runs what the button's handler posted, such as showing the next
        // dialog.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app explains the permissions it asks for; the user's "got it" lets the system ask. */
    private static void passPermissionExplanation() {
        // Looks the button up in the latest dialog only, so the explanation dialog must be the one
        // shown last when this is called.
        ShadowDialog.getLatestDialog().findViewById(R.id.tools_privacy_got_it_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Intent> shortcutBroadcasts() {
        List<Intent> found = new ArrayList<>();
        // Keeps only install-shortcut broadcasts; anything else the app broadcasts is ignored.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    @Test
    public void shortcutIsAskedForOnlyOnce() {
        // Two splashes built in a row without the init: the second must find what the first stored
        // and send nothing, so exactly one broadcast is expected.
        Robolectric.buildActivity(SpiderSplashActivity.class).setup();
        Robolectric.buildActivity(SpiderSplashActivity.class).setup();

        List<Intent> shortcuts = shortcutBroadcasts();
        assertEquals(1, shortcuts.size());
        assertEquals(app.getString(R.string.spider_app_name), shortcuts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = shortcuts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SpiderSplashActivity.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void acceptingPrivacyIsStoredAndAsksForPermissions() {
        finishInit();
        SpiderSplashActivity splash = openSplash();
        AlertDialog privacy = shownDialog();
        assertEquals(app.getString(R.string.spider_splash_privacy_content), message(privacy));

        // Accepting shows the permission explanation, whose button then leads to the system
        // request.
        click(privacy, AlertDialog.BUTTON_POSITIVE);
        passPermissionExplanation();

        // The default true makes this pass only if false was actually written.
        assertFalse(storage().getBoolean("isPrivacyShow", true));
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void acceptingPrivacyLetsTheWorkWaitingForItGoOn() {
        finishInit();
        final List<Boolean> answers = new ArrayList<>();
        // Registered before the splash opens, so the empty list shows that no answer came earlier;
        // after accepting it must hold exactly one true.
        AttemperApp.getInstance().getPrivacyMonitor().addPrivacyListener(new PrivacyMonitor.IPrivacyListener() {
            @Override
            public void result(boolean agree) {
                answers.add(agree);
            }
        });
        assertTrue(answers.isEmpty());
        openSplash();

        click(shownDialog(), AlertDialog.BUTTON_POSITIVE);

        assertEquals(Arrays.asList(true), answers);
    }

    @Test
    public void decliningPrivacyExplainsAndOffersThePolicyAgain() {
        finishInit();
        SpiderSplashActivity splash = openSplash();

        // Declining brings a second dialog; its positive button goes back to the policy rather
        // than closing the splash, and the privacy flag stays unwritten.
        click(shownDialog(), AlertDialog.BUTTON_NEGATIVE);
        AlertDialog disagree = shownDialog();
        assertEquals(app.getString(R.string.spider_splash_disagree_content), message(disagree));

        click(disagree, AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.spider_splash_privacy_content), message(shownDialog()));
        assertTrue(storage().getBoolean("isPrivacyShow", true));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void aRecreatedSplashLeavesNoDeadPolicyDialog() {
        finishInit();
        ActivityController<SpiderSplashActivity> controller = Robolectric.buildActivity(SpiderSplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // recreate() destroys and rebuilds the activity; after the new one's dialogs are passed,
        // every dialog ever shown, the first instance's included, must be closed.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));

        click(shownDialog(), AlertDialog.BUTTON_POSITIVE);
        passPermissionExplanation();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void anyPermissionAnswerOpensTheMainScreen() {
        finishInit();
        // With privacy already answered, the splash goes straight to the explanation and then the
        // permission request.
        storage().putBoolean("isPrivacyShow", false);
        SpiderSplashActivity splash = openSplash();
        passPermissionExplanation();
        assertNotNull(shadowOf(splash).getLastRequestedPermission());
        // only the system's permission screen opened, not the main screen
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // Every permission is denied, yet the main screen must still open and the shown flag be
        // stored.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        splash.onRequestPermissionsResult(1, PERMISSIONS, denied);

        Intent main = shadowOf(splash).getNextStartedActivity();
        assertNotNull(main);
        assertEquals("qunaraphone://railway/main", main.getDataString());
        assertTrue(storage().getBoolean("IS_SHOWN", false));
    }

    @Test
    public void aSplashLeftWhileTheAppStartsGoesOnOnlyWhenItIsBack() throws Exception {
        storage().putBoolean("isPrivacyShow", false);
        shadowOf(app).grantPermissions(PERMISSIONS);
        // the app's init is still running: it ends by setting this flag
        Field loadDone = LlamaAppInitHelper.class.getDeclaredField("loadDone");
        loadDone.setAccessible(true);
        boolean before = loadDone.getBoolean(null);
        // Forced false so the splash sees an unfinished init; the previous value is put back in
        // the finally block so later tests in the same process are unaffected.
        loadDone.setBoolean(null, false);
        try {
            ActivityController<SpiderSplashActivity> controller = Robolectric.buildActivity(SpiderSplashActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
            // The splash goes to the background before the init ends; the 1000 ms idle after the
            // flag is set must then start nothing.
            controller.pause().stop();
            loadDone.setBoolean(null, true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertNull(shadowOf(controller.get()).getNextStartedActivity());

            // Coming back to the foreground is what lets the splash go on and start the main
            // screen.
            controller.restart().resume();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("qunaraphone://railway/main", shadowOf(controller.get()).getNextStartedActivity().getDataString());
        } finally {
            loadDone.setBoolean(null, before);
        }
    }

    @Test
    public void grantedPermissionsGoStraightToTheMainScreen() {
        finishInit();
        storage().putBoolean("isPrivacyShow", false);
        // With all three already granted, no request is made and the main screen is started while
        // openSplash idles.
        shadowOf(app).grantPermissions(PERMISSIONS);
        SpiderSplashActivity splash = openSplash();

        assertEquals(null, shadowOf(splash).getLastRequestedPermission());
        assertEquals("qunaraphone://railway/main", shadowOf(splash).getNextStartedActivity().getDataString());
    }
}
