/*
 * Checks that a crash on a background thread, with ACRA initialized from the app's environment and
 * with an AcraCrashParamAdder registered before writing, is written as one report file and then
 * still reaches the default handler that was set before init. The report's custom data carries a
 * vid entry from the adder and not the un entry given to init. The test swaps the default handler
 * for a recorder and puts the earlier one back afterwards, so later tests in the same JVM keep
 * their handler.
 */
package com.lantalio.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lantalio.llama.base.ParamUtils;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashesParameters;
import org.acra.util.IOUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/** A crash with ACRA started as the app starts it: reported with the app's crash params, then handed on. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    /**
     * Captured when the instance is built, before the test replaces the handler, so restoreHandler
     * can put it back.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void aCrashIsWrittenWithTheAddersParamsAndHandedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        // Set before ACRA.init, so the handler the crash is passed on to is this recorder;
        // handedOn then shows whether the crash went on.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.set(e));
        assertTrue(ACRA.init(app, ParamUtils.getACRAEnv(), Collections.singletonMap("un", "at-start"),
                new ReportsCrashesParameters()));
        ACRA.getErrorReporter().addBeforeWriteCrashAdder(new AcraCrashParamAdder());

        IllegalStateException boom = new IllegalStateException("boom");
        Thread thread = new Thread(() -> {
            throw boom;
        });
        thread.start();
        // join returns only after the thread has died, and its uncaught handler runs before that,
        // so the report file and handedOn are ready to check.
        thread.join();

        File[] reports = new File(app.getFilesDir(), "ACRA-reports").listFiles();
        // Exactly one file: the report of this crash, and nothing else under ACRA-reports.
        assertEquals(1, reports.length);
        JSONObject report = new JSONObject(IOUtils.fileToString(reports[0].getPath()));
        assertTrue(report.getString("STACK_TRACE").contains("boom"));
        assertEquals("false", report.getString("IS_SILENT"));
        String custom = report.getString("CUSTOM_DATA");
        // The message argument prints the whole custom data when either check fails.
        assertTrue(custom, custom.contains("vid = "));
        assertFalse(custom, custom.contains("un = at-start"));
        assertSame(boom, handedOn.get());
    }
}
