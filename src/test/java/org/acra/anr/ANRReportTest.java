/*
 * Checks ACRA's report output for two kinds of report. An ANR report carries its monitor, traces
 * and dates. A silent error report carries none of these. The test initialises ACRA with one
 * custom value. It writes a traces file and an ANR log, fills an ANRException and reports it. It
 * then reports a silent exception. onlyReport reads and deletes the single report file after each
 * step, so each check sees one report.
 */
package org.acra.anr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashesParameters;
import org.acra.util.IOUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

/** ACRA's report chains: an ANR brings its monitor, traces and dates; a plain error none of them. */
@RunWith(RobolectricTestRunner.class)
public class ANRReportTest {

    @Test
    public void anrAndSilentErrorReports() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The custom map adds "vid = v1" to every report's CUSTOM_DATA, ANR or not.
        ACRA.init(app, 2, Collections.singletonMap("vid", "v1"), new ReportsCrashesParameters());
        File traces = new File(app.getFilesDir(), "traces.txt");
        // The traces file's text is copied verbatim into the report's TRACES_FILE field.
        IOUtils.stringToFile("\"main\" prio=5 Blocked", traces);
        File anrLog = new File(ANRUtil.getANRFilePath(app), "1");
        // The ANR log sits under ANRUtil's ANR directory; reporting the ANR deletes it, as checked
        // further on.
        IOUtils.stringToFile("{}", anrLog);
        ANRException anr = new ANRException("ANR in com.lantalio.spider");
        anr.monitorMode = ANRUtil.WATCHDOG;
        anr.tracesFilePath = traces.getPath();
        anr.anrFilePath = anrLog.getPath();
        anr.thread = Thread.currentThread();
        anr.appStartDate = "2020-11-18T15:00:00.000+08:00";
        anr.anrCreateDate = "2020-11-18T15:39:19.000+08:00";

        // Reporting writes one report file, which onlyReport then reads and deletes.
        ANRUtil.throwCatchANRCrash(anr);

        JSONObject report = onlyReport(app);
        assertEquals("beta", report.getString("PACKAGE_ENV"));
        assertEquals("\"main\" prio=5 Blocked", report.getString("TRACES_FILE"));
        assertEquals("2020-11-18T15:00:00.000+08:00", report.getString("USER_APP_START_DATE"));
        assertEquals("2020-11-18T15:39:19.000+08:00", report.getString("USER_CRASH_DATE"));
        String custom = report.getString("CUSTOM_DATA");
        assertTrue(custom, custom.contains("ANR MONITOR = WatchDog\n"));
        assertTrue(custom, custom.contains("anrType = killed\n"));
        assertTrue(custom, custom.contains("vid = v1\n"));
        assertFalse("the ANR log goes once reported", anrLog.exists());

        // Sent after the ANR report, so the missing TRACES_FILE and monitor line show that no ANR
        // data carries over.
        ACRA.getErrorReporter().handleSilentException(new IllegalStateException("list index 3"));

        report = onlyReport(app);
        assertEquals("true", report.getString("IS_SILENT"));
        assertTrue(report.getString("STACK_TRACE").contains("IllegalStateException: list index 3"));
        assertFalse(report.has("TRACES_FILE"));
        assertFalse(report.getString("CUSTOM_DATA").contains("ANR MONITOR"));
    }

    /** The one report written, taken away so that the next one stands alone. */
    private static JSONObject onlyReport(Application app) throws Exception {
        // The report is read and its file deleted, so the next report can be checked alone; more
        // or fewer than one file fails the check.
        File[] reports = new File(app.getFilesDir(), "ACRA-reports").listFiles();
        assertEquals(1, reports.length);
        JSONObject report = new JSONObject(IOUtils.fileToString(reports[0].getPath()));
        assertTrue(reports[0].delete());
        return report;
    }
}
