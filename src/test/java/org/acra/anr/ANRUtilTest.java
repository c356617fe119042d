package org.acra.anr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.annotation.ReportsCrashesParameters;
import org.acra.util.IOUtils;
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

/** ANR reports: ANRUtil hands a confirmed ANR to ACRA, whose report chain adds its details. */
@RunWith(RobolectricTestRunner.class)
public class ANRUtilTest {

    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
    private final AtomicReference<Throwable> handedOn = new AtomicReference<>();
    private Application app;

    @Before
    public void startAcra() {
        app = RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.set(e));
        ACRA.init(app, 1, Collections.<String, String>emptyMap(), new ReportsCrashesParameters());
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void aWatchdogAnrIsReportedWithItsTracesAndItsLogIsDropped() throws Exception {
        ANRException anr = anr(ANRUtil.WATCHDOG);

        ANRUtil.throwCatchANRException(anr);

        JSONObject report = onlyReport();
        assertEquals("main thread dump", report.getString("TRACES_FILE"));
        JSONObject custom = new JSONObject(report.getString("CUSTOM_DATA"));
        assertEquals("WatchDog", custom.getString("ANR MONITOR"));
        assertEquals("alive", custom.getString("anrType"));
        assertEquals("release", report.getString("ENV"));
        assertFalse(new File(anr.anrFilePath).exists());
        assertNull(handedOn.get());
    }

    @Test
    public void aKilledAnrKeepsTheDatesOfTheRunItEnded() throws Exception {
        ANRException anr = anr(ANRUtil.FILEOBSERVER);
        anr.appStartDate = "2020-11-18T15:39:19.000+08:00";
        anr.anrCreateDate = "2020-11-18T15:40:02.000+08:00";

        ANRUtil.throwCatchANRCrash(anr);

        JSONObject report = onlyReport();
        assertEquals(anr.appStartDate, report.getString("USER_APP_START_DATE"));
        assertEquals(anr.anrCreateDate, report.getString("USER_CRASH_DATE"));
        assertEquals("FileObserver", new JSONObject(report.getString("CUSTOM_DATA")).getString("ANR MONITOR"));
    }

    private ANRException anr(int monitorMode) {
        File traces = new File(app.getCacheDir(), "traces.txt");
        IOUtils.stringToFile("main thread dump", traces);
        File log = new File(ANRUtil.getANRFilePath(app), "1");
        IOUtils.stringToFile("{}", log);
        ANRException anr = new ANRException("ANR in com.lantalio.spider");
        anr.monitorMode = monitorMode;
        anr.tracesFilePath = traces.getAbsolutePath();
        anr.anrFilePath = log.getAbsolutePath();
        anr.thread = Thread.currentThread();
        return anr;
    }

    private JSONObject onlyReport() throws Exception {
        File[] files = new File(app.getFilesDir(), ErrorReporter.REPORTS_DIR).listFiles();
        assertEquals(1, files.length);
        return new JSONObject(new String(Files.readAllBytes(files[0].toPath()), "UTF-8"));
    }
}
