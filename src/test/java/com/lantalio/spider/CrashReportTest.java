package com.lantalio.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lantalio.llama.base.ParamUtils;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.annotation.ReportsCrashesParameters;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/** Crash reports: ACRA started as the app starts it, with the app's crash param adder. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
    private final AtomicReference<Throwable> handedOn = new AtomicReference<>();
    private Application app;

    @Before
    public void startAcra() {
        app = RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.set(e));
        assertTrue(ACRA.init(app, ParamUtils.getACRAEnv(), Collections.singletonMap("un", "at-start"),
                new ReportsCrashesParameters()));
        ACRA.getErrorReporter().addBeforeWriteCrashAdder(new AcraCrashParamAdder());
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void aCrashIsWrittenWithTheAddersParamsAndHandedOn() throws Exception {
        IllegalStateException boom = new IllegalStateException("boom");
        Thread thread = new Thread(() -> {
            throw boom;
        });
        thread.start();
        thread.join();

        JSONObject report = onlyReport("");
        assertTrue(report.getString("STACK_TRACE").contains("boom"));
        assertEquals("false", report.getString("IS_SILENT"));
        JSONObject custom = new JSONObject(report.getString("CUSTOM_DATA"));
        assertTrue(custom.has("vid"));
        assertNotEquals("at-start", custom.getString("un"));
        assertSame(boom, handedOn.get());
    }

    @Test
    public void aSilentReportLetsTheAppGoOn() throws Exception {
        ACRA.getErrorReporter().handleSilentException(new RuntimeException("quiet"));

        JSONObject report = onlyReport("-silent");
        assertEquals("true", report.getString("IS_SILENT"));
        assertTrue(report.getString("STACK_TRACE").contains("quiet"));
        assertNull(handedOn.get());
    }

    private JSONObject onlyReport(String suffix) throws Exception {
        File[] files = new File(app.getFilesDir(), ErrorReporter.REPORTS_DIR).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(suffix + ".json"));
        return new JSONObject(new String(Files.readAllBytes(files[0].toPath()), "UTF-8"));
    }
}
