/*
 * Sends one monitor point through WatcherManager and checks that the QAV log grew by one. It then
 * pops the log to disk and reads the last file listed under files/qav, looking for the train tag
 * and the point's key, value and type.
 */
package com.lantalio.atom.train.common.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lantalio.qav.uelog.QAVLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Train's monitor points go into the QAV log under the train tag. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatcherManagerTest {

    @Test
    public void aMonitorPointIsLoggedWithItsValueAndType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QAVLog log = QAVLog.getInstance(app);
        // Counting from the current size lets the check pass even if the shared instance already
        // holds entries.
        int before = log.size();
        WatcherManager.sendMonitor("ta_log_send", false, null);
        assertEquals(before + 1, log.size());

        log.pop("test");
        File[] files = new File(app.getFilesDir(), "qav").listFiles();
        // Reads the last file that listFiles returns from the qav directory that pop writes into.
        String written = new String(Files.readAllBytes(files[files.length - 1].toPath()), StandardCharsets.UTF_8);
        assertTrue(written, written.contains("*TrainQAVTrace*"));
        assertTrue(written, written.contains("\"key\":\"ta_log_send\""));
        assertTrue(written, written.contains("\"value\":false"));
        // The null type argument is expected to appear as an empty string.
        assertTrue(written, written.contains("\"type\":\"\""));
    }
}
