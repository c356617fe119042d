/*
 * Checks that Watcher.sendMonitor adds one entry to the process-wide QAVLog, and that the JSON
 * written when the log is popped to disk records the monitor key with a true value. The log is
 * fetched by application context and may already hold entries, so the test reads its size before
 * the call and compares after, rather than assuming it starts at zero.
 */
package com.elderia.nfsrr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lantalio.qav.uelog.QAVLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The relay's monitor points reach the QAV log through train's monitor, as successes. */
@RunWith(RobolectricTestRunner.class)
public class WatcherTest {

    @Test
    public void aChannelEventIsLoggedAsASuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QAVLog log = QAVLog.getInstance(app);
        int before = log.size();
        Watcher.sendMonitor(MonitorKeys.FORWARD_CHANNEL_CONNECTION);
        assertEquals(before + 1, log.size());

        // Popping writes the queued entries under filesDir/qav; the test then reads the file at
        // the end of that listing as UTF-8 text.
        log.pop("test");
        File[] files = new File(app.getFilesDir(), "qav").listFiles();
        String written = new String(Files.readAllBytes(files[files.length - 1].toPath()), StandardCharsets.UTF_8);
        assertTrue(written, written.contains("\"key\":\"forward_channel_connection\""));
        assertTrue(written, written.contains("\"value\":true"));
    }
}
