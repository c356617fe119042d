/*
 * These tests boot the app class under Robolectric and check what its init leaves behind. setUp
 * starts a local API server and clears LlamaAppInitHelper's private initStarted flag by
 * reflection, because the init otherwise runs once per process and each test calls app.onCreate()
 * again. Part of the init runs on background threads, so waitForTheInit polls isLoadDone before
 * anything is checked. tearDown stops the server and puts back the default uncaught exception
 * handler the init may have replaced.
 */
package com.lantalio.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.uc.act.AboutUsActivity;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.dispatcher.GlobalConnectChangedReceiver;
import com.lantalio.dispatcher.RouterApp;
import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.hy.browser.HyWebBaseProcessorController;
import com.lantalio.lib.Sherlock;
import com.lantalio.lib.riskcontrol.RC;
import com.lantalio.llama.base.LlamaAppInitHelper;
import com.lantalio.llama.base.OnLlamaAppInitListener;
import com.lantalio.router.core.QRouter;
import com.lantalio.standin.ApiServerStandIn;
import com.lantalio.storage.Storage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** The app's init, which QunarApp runs through QunarAppLike: each part's start, the router it sets up, the tasks a page's creation runs, and a failing step. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class AppInitTest {

    /**
     * The handler is captured when the test object is built, before any init runs, so tearDown can
     * restore it.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
    private Application app;
    /**
     * Its recorded requests are what the login test searches.
     */
    private ApiServerStandIn server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ApiServerStandIn.start();
        // The init runs once a process; each test here has a new Application to start.
        Field started = LlamaAppInitHelper.class.getDeclaredField("initStarted");
        started.setAccessible(true);
        // initStarted is static, so null is passed as the target.
        started.setBoolean(null, false);
    }

    @After
    public void tearDown() {
        server.stop();
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void bootingTheAppRunsEachPartsInit() throws Exception {
        // Both values are written before onCreate, so the init reads them.
        Storage.newStorage(app, "SpiderSplashActivity").putBoolean("isPrivacyShow", false);
        Storage.newStorage(app, "qunar_sys").putString("sys_loaded_atom", "atom_train");

        app.onCreate();
        waitForTheInit();

        String scheme = GlobalEnv.getInstance().getScheme();
        HyWebBaseProcessorController processors = HyWebBaseProcessorController.getInstance();
        // A processor is built only for a key the init registered, built from the environment's
        // scheme and a host.
        assertNotNull(processors.createHyWebBaseProcessor(HyWebBaseProcessorController.buildProcessorKey(scheme, "hy"), scheme + "://hy?url=x"));
        assertNotNull(processors.createHyWebBaseProcessor(HyWebBaseProcessorController.buildProcessorKey(scheme, "yis"), scheme + "://yis"));
        assertSame(app, AttemperApp.getContext());
        assertSame(app, Sherlock.getContext());
        boolean connectivity = false;
        // The init must have registered a GlobalConnectChangedReceiver among the app's receivers.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            connectivity |= wrapper.broadcastReceiver instanceof GlobalConnectChangedReceiver;
        }
        assertTrue(connectivity);
        // The init copies the loaded atom into sys_pre_loaded_atom.
        assertEquals("atom_train", Storage.newStorage(app, "qunar_sys").getString("sys_pre_loaded_atom", ""));
        // The IM's init gave the chat core its servers (without them login reads "no navigation config").
        assertNotNull(QunarIMApp.getQunarIMApp().getConfiguration());
    }

    @Test
    public void aRouterLinkOpensItsPageAfterTheAppsStart() throws Exception {
        // a new process: no router yet
        ReflectionHelpers.setStaticField(QRouter.class, "instance", null);
        ReflectionHelpers.<AtomicBoolean>getStaticField(RouterApp.class, "initialized").set(false);

        app.onCreate();
        waitForTheInit();

        QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        SchemeDispatcher.sendScheme(from, "qunaraphone://uc/aboutus");
        shadowOf(Looper.getMainLooper()).idle();
        // After the init, the link opens AboutUsActivity.
        assertEquals(AboutUsActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPagesCreationRunsTheAttempersTasks() throws Exception {
        app.onCreate();
        waitForTheInit();

        Robolectric.buildActivity(QFragmentActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // the login task tells the server who uses the app
        for (int i = 0; i < 100 && !server.requests().toString().contains(" p_login"); i++) {
            Thread.sleep(50);
        }
        // On failure the message shows every recorded request.
        assertTrue(server.requests().toString(), server.requests().toString().contains(" p_login"));
    }

    @Test
    public void theStartUpLoginsAnswerRunsTheWorkAfterLogin() throws Exception {
        Storage.newStorage(app, "SpiderSplashActivity").putBoolean("isPrivacyShow", false);
        app.onCreate();
        waitForTheInit();
        // an earlier start's login answer in this JVM may still come in; only the broadcast sets it
        RC.javaString = null;
        Robolectric.buildActivity(QFragmentActivity.class).setup();
        // p_login's answer goes out as the mobile-login broadcast: Sherlock runs its local checks
        for (int i = 0; i < 100 && RC.javaString == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(RC.javaString);
    }

    @Test
    public void aFailingInitStepGoesThroughInitExceptionHelper() throws Exception {
        RuntimeException failure = new RuntimeException("step failed");
        AtomicReference<Throwable> delegateFail = new AtomicReference<>();

        // The listener is wrapped in BaseLlamaAppInitListener, and its first main-thread step
        // throws.
        LlamaAppInitHelper.onCreate(app, new BaseLlamaAppInitListener(new OnLlamaAppInitListener() {
            @Override
            public void onInitStartInMainThread() {
                throw failure;
            }

            @Override
            public void onInitInMainThread() {
            }

            @Override
            public void onInitInBgThread() {
            }

            @Override
            public void onInitFinishInBgThread() {
            }

            @Override
            public void onFail(Throwable e) {
                delegateFail.set(e);
            }
        }));

        // The same exception reaches the wrapped listener's onFail, the load still counts as done,
        // and the crash welcome url is written to the spider_spash preferences.
        assertSame(failure, delegateFail.get());
        assertTrue(LlamaAppInitHelper.isLoadDone());
        assertEquals("http://touch.example?bd_source=appcrash",
                app.getSharedPreferences("spider_spash", Context.MODE_PRIVATE).getString("sys_welcome_url_crash", null));
    }

    /**
     * This polls up to 200 times 50 ms, about 10 s, and then asserts, so a stalled init fails here
     * instead of in a later check.
     */
    private static void waitForTheInit() throws InterruptedException {
        for (int i = 0; i < 200 && !LlamaAppInitHelper.isLoadDone(); i++) {
            Thread.sleep(50);
        }
        assertTrue(LlamaAppInitHelper.isLoadDone());
    }
}
